/*
 * Increments the bound slider by one per click and notifies its listener; at the fixed limit of
 * 255 it stops the repeating ClickerButton's callbacks instead of stepping further.
 */
package com.quatatra.ledcommand;

import android.view.View;

import com.wyvern.android.views.ClickerButton;

class PlusClickListener implements View.OnClickListener {
	final MainActivity.SliderFragment fragment;
	PlusClickListener(MainActivity.SliderFragment sliderFragment, NewSlider slider, ClickerButton plus) {
		this.fragment = sliderFragment;
		this.slider = slider;
		this.plus = plus;
	}

	@Override
	public void onClick(View v) {
		if (slider.getValue() == 255)
			plus.stopCallbacks();
		else
			slider.setValue(slider.getValue() + 1, true, true);
	}

	private final NewSlider slider;
	private final ClickerButton plus;
}
