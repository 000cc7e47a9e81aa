/*
 * Drives the activity under Robolectric and reaches its widgets by child index in the layout built
 * in code. The helpers mirror showSliders' page-and-slot indexing and read a slider's label
 * through its tag. The tests cover launching, touch input, the plus and minus buttons, moving a
 * colour through the label's long press, the help screen, and the widgets' XML attributes.
 */
package com.quatatra.ledcommand;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wyvern.android.views.ClickerButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static MainActivity start(){
		// setup runs create, start and resume, so the slider pages exist.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static NewSlider slider(MainActivity a, int pos){
		// Page pos / 5, slot pos % 5, the same indexing as showSliders.
		return a.sliderAdapter.getActiveFragment(a.sliderPager, pos / 5).sliders[pos % 5];
	}

	static String label(MainActivity a, int pos){
		return ((TextView) slider(a, pos).getTag()).getText().toString();
	}

	static int channel(int color){
		// Reads channel color - 1 of the first unit, which is the one the preview shows.
		return MainActivity.units.get(0).getChannel(color - 1).value;
	}

	static void touch(View v, int action, float y){
		// Touches at x = 5 and the given y.
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, y, 0));
	}

	/** The column of a slider: label, plus, slider, minus */
	static View columnChild(MainActivity a, int pos, int index){
		return ((ViewGroup) slider(a, pos).getParent()).getChildAt(index);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void launcherOpensSliderPagesAndPreview() throws Exception {
		// Resolves the launcher activity from the manifest instead of naming MainActivity.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.quatatra.ledcommand");
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		MainActivity a = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
		assertTrue(a.getApplication() instanceof myApplication);
		// Six default colours need two pages of five sliders each.
		assertEquals(2, a.sliderAdapter.getCount());
		for(int pos = 0; pos < 6; pos++) assertEquals("000", label(a, pos));
		assertArrayEquals(new int[]{1, 2, 3, 4, 5, 6}, MainActivity.sliderColors);
		// Page 1 has only one slider, so slot 1 is empty.
		assertNull(a.sliderAdapter.getActiveFragment(a.sliderPager, 1).sliders[1]);
		assertTrue(new java.io.File(myApplication.CERRGB_DIRECTORY).isDirectory());
	}

	@Test
	public void touchingSliderSetsLabelChannelAndPreview() {
		MainActivity a = start();
		NewSlider s = slider(a, 0);
		// The slider must be laid out, otherwise touch positions cannot map to values.
		assertTrue(s.getHeight() > 0);
		// A tap at the top of the track jumps to full
		touch(s, MotionEvent.ACTION_DOWN, 0);
		touch(s, MotionEvent.ACTION_UP, 0);
		assertEquals(255, s.getValue());
		assertEquals("255", label(a, 0));
		assertEquals(255, MainActivity.sliderValues[0]);
		assertEquals(255, channel(1));
		// Dragging the knob halfway down
		touch(s, MotionEvent.ACTION_DOWN, 1);
		touch(s, MotionEvent.ACTION_MOVE, 1 + s.getHeight() / 4f);
		assertTrue(s.getValue() < 255 && s.getValue() > 0);
		assertEquals(s.getValue(), channel(1));
		ColorView preview = (ColorView) ((ViewGroup) a.findViewById(R.id.program_frame).getParent()).getChildAt(0);
		// Red is channel 1 of the first unit, which is what the preview shows.
		assertEquals(s.getValue(), preview.getRed());
	}

	@Test
	public void plusAndMinusStepAndStopAtEnds() {
		MainActivity a = start();
		// Column children are label, plus, slider and minus, at indices 0 to 3.
		ClickerButton plus = (ClickerButton) columnChild(a, 5, 1), minus = (ClickerButton) columnChild(a, 5, 3);
		plus.performClick();
		assertEquals("001", label(a, 5));
		assertEquals(1, channel(6));
		minus.performClick();
		// Two steps down from 1 stop at 0 instead of going negative.
		minus.performClick();
		assertEquals(0, slider(a, 5).getValue());
		slider(a, 5).setValue(254);
		// Held: one click at once, then one every 100 ms, none past 255
		touch(plus, MotionEvent.ACTION_DOWN, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
		touch(plus, MotionEvent.ACTION_UP, 1);
		assertEquals(255, slider(a, 5).getValue());
		assertEquals(255, MainActivity.sliderValues[5]);
	}

	@Test
	public void labelLongPressMovesColourBetweenSliders() {
		MainActivity a = start();
		columnChild(a, 0, 0).performLongClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// Dialog index 6 is uv, which slider 5 on page 2 had
		shadowOf(d).clickOnItem(6);
		assertEquals(6, MainActivity.sliderColors[0]);
		// Slider 5 gave uv away and now has colour 0, so it drives nothing.
		assertEquals(0, MainActivity.sliderColors[5]);
		assertFalse(d.isShowing());
		slider(a, 0).setValue(77);
		assertEquals(77, channel(6));
		// Red no longer has a slider feeding it, and it stays at zero.
		assertEquals(0, channel(1));
		slider(a, 5).setValue(40);
		// Moving the colour-0 slider leaves uv alone.
		assertEquals(77, channel(6));
	}

	@Test
	public void helpClosesWithHideAnimationAndToastsWithoutViewer() {
		start();
		HelpActivity h = Robolectric.buildActivity(HelpActivity.class).setup().get();
		ViewGroup l = (ViewGroup) ((ViewGroup) h.findViewById(android.R.id.content)).getChildAt(0);
		l = (ViewGroup) l.getChildAt(0);
		// With activity checking on, a start that no activity can handle fails, which sends the
		// PDF button down the toast path.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		l.getChildAt(1).performClick();
		assertEquals(h.getString(R.string.no_application_available_to_view_pdf), ShadowToast.getTextOfLatestToast());
		assertFalse(h.isFinishing());
		// Tapping the layout itself closes help.
		l.performClick();
		assertTrue(h.isFinishing());
		assertEquals(R.anim.hide_in, shadowOf(h).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void widgetsReadXmlAttributesByIndex() {
		Activity a = Robolectric.buildActivity(Activity.class).get();
		myButton b = new myButton(a, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.text, "Go")
				.addAttribute(R.attr.drawable, "@drawable/button")
				.addAttribute(R.attr.drawablePressed, "@drawable/button_pressed").build());
		assertEquals("Go", b.text);
		assertEquals(R.drawable.button, b.res);
		assertEquals(R.drawable.button_pressed, b.resPressed);
		myToggleButton t = new myToggleButton(a, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.text, "Two words")
				.addAttribute(R.attr.drawableOn, "@drawable/toggle_on")
				.addAttribute(R.attr.drawableHalf, "@drawable/toggle_half")
				.addAttribute(R.attr.drawableOff, "@drawable/toggle_off")
				.addAttribute(R.attr.drawableOnPressed, "@drawable/toggle_on_pressed")
				.addAttribute(R.attr.drawableHalfPressed, "@drawable/toggle_half_pressed")
				.addAttribute(R.attr.drawableOffPressed, "@drawable/toggle_off_pressed")
				.addAttribute(R.attr.isOn, "true")
				.addAttribute(R.attr.isHalf, "false").build());
		// The toggle's text is split into words at the spaces.
		assertArrayEquals(new String[]{"Two", "words"}, t.text);
		assertArrayEquals(new int[]{R.drawable.toggle_on, R.drawable.toggle_half, R.drawable.toggle_off},
				new int[]{t.resOn, t.resHalf, t.resOff});
		assertArrayEquals(new int[]{R.drawable.toggle_on_pressed, R.drawable.toggle_half_pressed, R.drawable.toggle_off_pressed},
				new int[]{t.resOnPressed, t.resHalfPressed, t.resOffPressed});
		assertTrue(t.isOn());
		assertFalse(t.isHalf());
		assertFalse(t.isOff());
	}
}
