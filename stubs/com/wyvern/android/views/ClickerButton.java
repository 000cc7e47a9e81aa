package com.wyvern.android.views;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * Stand-in for the outside repeat button (not served by any registry): it clicks once when
 * pressed and again every 100 ms while held, until released or stopCallbacks is called.
 */
public class ClickerButton extends Button {
	private static final int REPEAT_MS = 100;

	private final Runnable repeat = new Runnable() {
		@Override public void run() {
			// Posted before the click, so a listener's stopCallbacks removes it.
			postDelayed(this, REPEAT_MS);
			performClick();
		}
	};

	public ClickerButton(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getActionMasked()){
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			repeat.run();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			stopCallbacks();
			break;
		}
		return true;
	}

	public void stopCallbacks(){
		removeCallbacks(repeat);
	}
}
