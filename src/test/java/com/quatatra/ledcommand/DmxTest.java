/*
 * Checks the DMX frames that the app sends over UDP. A loopback DatagramSocket receives the
 * frames, the target address is typed into the UDP dialog, and the main looper is advanced so the
 * sending runs. The first test checks Master scaling and the all-zero frame under Blackout. The
 * second checks that the target comes back after a restart and that channels of a unit past the
 * end of the 512-slot frame are cut off.
 */
package com.quatatra.ledcommand;

import static com.quatatra.ledcommand.MainActivityTest.slider;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DmxTest {
	private DatagramSocket lamp;

	@Before
	public void openLamp() throws Exception {
		// Port 0 lets the system pick a free port, which enterTarget then reads back.
		lamp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
	}

	@After
	public void closeLamp() {
		lamp.close();
	}

	/** The panel: preview, connection line, UDP and Blackout row, programs */
	private static ViewGroup panel(MainActivity a){
		return (ViewGroup) a.findViewById(R.id.program_frame).getParent();
	}

	private static String status(MainActivity a){
		// Child 1 of the panel is the connection label.
		return ((TextView) panel(a).getChildAt(1)).getText().toString();
	}

	private void enterTarget(MainActivity a){
		((ViewGroup) panel(a).getChildAt(2)).getChildAt(0).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(android.R.id.edit)).setText("127.0.0.1:" + lamp.getLocalPort());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the dialog, so the connection state is updated before the next
		// check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first frame sent after the ones already waiting */
	private byte[] nextFrame() throws Exception {
		byte[] frame = new byte[1024];
		DatagramPacket packet = new DatagramPacket(frame, frame.length);
		// A 1 ms timeout empties frames that were already queued, so the frame asserted next
		// reflects the current values.
		lamp.setSoTimeout(1);
		try{
			while(true) lamp.receive(packet);
		} catch(SocketTimeoutException e){
			// drained
		}
		// Advancing the looper 40 ms lets the app send at least one new frame.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
		lamp.setSoTimeout(2000);
		// Restores the full buffer length, because the previous receive shrank it.
		packet.setLength(frame.length);
		lamp.receive(packet);
		assertEquals(512, packet.getLength());
		return frame;
	}

	@Test
	public void framesCarryLampValuesScaledByMasterAndZerosUnderBlackout() throws Exception {
		MainActivity a = MainActivityTest.start();
		assertEquals("not connected", status(a));
		// Slider 0 is red and slider 5 is uv with the default colours.
		slider(a, 0).setValue(200);
		slider(a, 5).setValue(100);
		// The Master column is root child 1, and its slider follows the label.
		ViewGroup masterColumn = (ViewGroup) ((ViewGroup) a.sliderPager.getParent()).getChildAt(1);
		((NewSlider) masterColumn.getChildAt(1)).setValue(127);
		enterTarget(a);
		assertEquals("UDP", status(a));
		byte[] frame = nextFrame();
		// 200 and 100 scaled by 127/255, truncated; red is DMX address 0, uv 5
		assertEquals(99, frame[0]);
		assertEquals(49, frame[5]);
		// Green was never moved, so it stays zero.
		assertEquals(0, frame[1]);
		((ViewGroup) panel(a).getChildAt(2)).getChildAt(1).performClick();
		assertArrayEquals(new byte[512], java.util.Arrays.copyOf(nextFrame(), 512));
	}

	@Test
	public void targetIsSavedAtCloseAndUsedAtNextStart() throws Exception {
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		enterTarget(first.get());
		first.pause().stop().destroy();
		MainActivity a = MainActivityTest.start();
		assertEquals("UDP", status(a));
		// A lamp patched at 510 has only two of its channels inside the frame
		MainActivity.units.add(new cUnit(510, 5));
		slider(a, 1).setValue(9);
		byte[] frame = nextFrame();
		// Slider 1 is green, channel 1: address 0 + 1 for the first unit and 510 + 1 for the
		// second.
		assertEquals(9, frame[1]);
		assertEquals(9, frame[511]);
	}
}
