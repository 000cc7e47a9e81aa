/*
 * Tests the program grid: adding, running, blinking, freezing, editing and reloading programs from
 * their files. Before each test, all program files are deleted and the static frozen and running
 * flags are reset, because files and static state outlive each activity. Saved files are written
 * and read directly to check the one-line format of space-separated values.
 */
package com.quatatra.ledcommand;

import static com.quatatra.ledcommand.MainActivityTest.channel;
import static com.quatatra.ledcommand.MainActivityTest.label;
import static com.quatatra.ledcommand.MainActivityTest.slider;
import static com.quatatra.ledcommand.MainActivityTest.start;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ProgramsTest {

	@Before
	public void clearPrograms() {
		File[] files = new File(myApplication.CERRGB_DIRECTORY).listFiles();
		if(files != null) for(File f : files) f.delete();
		// Static flags would otherwise carry over from an earlier test.
		myApplication.frozen = false;
		myApplication.running = false;
	}

	private static File file(int id){
		return new File(myApplication.CERRGB_DIRECTORY, id + myApplication.CERRGB_EXTENSION);
	}

	private static void write(int id, String line) throws Exception {
		new File(myApplication.CERRGB_DIRECTORY).mkdirs();
		Files.write(file(id).toPath(), line.getBytes());
	}

	private static String read(int id) throws Exception {
		return new String(Files.readAllBytes(file(id).toPath()));
	}

	/** Add, Buy and Freeze, below the program grid */
	private static View control(MainActivity a, int i){
		ViewGroup v = (ViewGroup) a.findViewById(R.id.program_frame);
		while(v.getChildCount() == 1) v = (ViewGroup) v.getChildAt(0);
		return ((ViewGroup) v.getChildAt(1)).getChildAt(i);
	}

	private static void idle(int ms){
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void addKeepsAChangedProgramAndDropsAnUntouchedOne() throws Exception {
		MainActivity a = start();
		control(a, 0).performClick();
		// Lets the work posted by the Add click run.
		idle(10);
		cProgram p = a.programs.get(0);
		assertNotNull(p.button.getParent());
		assertArrayEquals(new String[]{"Program", "1"}, p.button.text);
		slider(a, 1).setValue(60);
		a.onBackPressed();
		assertFalse(a.isFinishing());
		// Six channels in unit order, with green (channel 2) at 60.
		assertEquals("0 60 0 0 0 0", read(0));
		control(a, 0).performClick();
		// The next program takes the next id after the last one, which is 1.
		assertEquals(1, a.programs.get(1).getId());
		// This new program was never changed, so Back drops it and no file is written.
		a.onBackPressed();
		assertEquals(1, a.programs.size());
		assertFalse(file(1).exists());
		// With editing over, Back now finishes the activity.
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void tapRunsBlinksStopsAndSwitchesPrograms() throws Exception {
		write(0, "10 0 0 0 0 0");
		write(1, "0 20 0 0 0 0");
		MainActivity a = start();
		// Slider 2 is blue, set before any program runs.
		slider(a, 2).setValue(30);
		cProgram p0 = a.programs.get(0), p1 = a.programs.get(1);
		p0.button.performClick();
		assertTrue(p0.isRunning());
		assertEquals(10, channel(1));
		assertEquals(0, channel(3));
		// One blink tick turns the running program's button on.
		idle(500);
		assertTrue(p0.button.isOn());
		p1.button.performClick();
		assertFalse(p0.isRunning());
		// Switching programs stops p0 and removes it from blinking, leaving it off.
		assertFalse(p0.button.isOn());
		assertEquals(20, channel(2));
		assertEquals(0, channel(1));
		p1.button.performClick();
		assertFalse(p1.isRunning());
		// Tapping the running program again stops it, and reset gives the lamp back to the
		// sliders, bringing back blue at 30.
		assertEquals(30, channel(3));
		assertEquals(0, channel(2));
		idle(1000);
		assertFalse(p0.button.isOn() || p1.button.isOn());
		// The stopped program's button stays in its half state.
		assertTrue(p1.button.isHalf());
	}

	@Test
	public void frozenProgramBlinksWithoutReachingTheLamp() throws Exception {
		write(0, "10 0 0 0 0 0");
		MainActivity a = start();
		// Control 2 is Freeze.
		control(a, 2).performClick();
		assertTrue(myApplication.frozen);
		cProgram p = a.programs.get(0);
		p.button.performClick();
		assertSame(p, a.program);
		// While frozen, the program is selected but its values do not reach the lamp.
		assertEquals(0, channel(1));
		idle(500);
		assertTrue(p.button.isOn());
	}

	@Test
	public void longPressEditsAProgramAndSavesTheChange() throws Exception {
		write(0, "10 20 30 40 50 60");
		MainActivity a = start();
		cProgram p = a.programs.get(0);
		p.button.performClick();
		// A long press while the program runs stops it before editing begins.
		p.button.performLongClick();
		assertFalse(p.isRunning());
		// The labels show the program's values: red 10 and uv 60.
		assertEquals("010", label(a, 0));
		assertEquals("060", label(a, 5));
		// The lamp keeps the reset slider state until a slider moves.
		assertEquals(0, channel(1));
		// Slot 3 is amber, the fourth channel
		slider(a, 3).setValue(44);
		assertEquals(44, channel(4));
		a.onBackPressed();
		assertEquals("10 20 30 44 50 60", read(0));
	}

	@Test
	public void savedProgramsComeBackInIdOrder() throws Exception {
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		control(first.get(), 0).performClick();
		slider(first.get(), 0).setValue(5);
		first.get().onBackPressed();
		// The first run leaves program 0 saved with red at 5.
		first.pause().stop().destroy();
		write(10, "1 1 1 1 1 1");
		write(2, "2 2 2 2 2 2");
		// A file whose contents cannot be parsed is skipped.
		write(5, "not a program");
		MainActivity a = start();
		assertEquals(3, a.programs.size());
		// Loaded in numeric id order, so 2 comes before 10.
		assertArrayEquals(new int[]{0, 2, 10}, new int[]{a.programs.get(0).getId(), a.programs.get(1).getId(), a.programs.get(2).getId()});
		assertArrayEquals(new int[]{5, 0, 0, 0, 0, 0}, a.programs.get(0).values);
		control(a, 0).performClick();
		// A new id follows the highest loaded id, 10, so it is 11.
		assertEquals(11, a.programs.get(3).getId());
	}

	@Test
	public void buyShowsTitleAndMessage() {
		MainActivity a = start();
		control(a, 1).performClick();
		ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(a.getString(R.string.buy_title), d.getTitle().toString());
		assertEquals(a.getString(R.string.buy_msg), d.getMessage().toString());
	}
}
