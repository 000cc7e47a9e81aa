/*
 * Decrements the bound slider by one per click and notifies its listener; at zero it stops the
 * repeating ClickerButton's callbacks instead of going below zero.
 */
package com.quatatra.ledcommand;

import android.view.View;

import com.wyvern.android.views.ClickerButton;

class MinusClickListener implements View.OnClickListener {

	final MainActivity.SliderFragment fragment;
	MinusClickListener(MainActivity.SliderFragment sliderFragment, NewSlider slider, ClickerButton minus) {
		this.fragment = sliderFragment;
		this.slider = slider;
		this.minus = minus;
	}

	@Override
	public void onClick(View v) {
		if (slider.getValue() == 0)
			minus.stopCallbacks();
		else
			slider.setValue(slider.getValue() - 1, true, true);
	}

	private final NewSlider slider;
	private final ClickerButton minus;
}
