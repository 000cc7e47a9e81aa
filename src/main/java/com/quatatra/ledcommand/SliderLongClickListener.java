/*
 * On a long press, shows a single-choice dialog of slider colors, titled with the slider's 1-based
 * number and with its current color preselected. The choice is handled by
 * SliderColorDialogListener, and tapping outside the dialog cancels it. Returning true consumes
 * the long press.
 */
package com.quatatra.ledcommand;

import android.app.AlertDialog;
import android.view.View;

import com.quatatra.ledcommand.config.CerrgbConfig;

class SliderLongClickListener implements View.OnLongClickListener {

	final MainActivity.SliderFragment fragment;
	
	SliderLongClickListener(MainActivity.SliderFragment sliderFragment, int sliderPos, NewSlider slider) {
		this.fragment = sliderFragment;
		this.sliderPos = sliderPos;
		this.slider = slider;
	}

	@Override
	public boolean onLongClick(View v) {
		new AlertDialog.Builder(v.getContext())
	    .setTitle((sliderPos + 1) + ". " + fragment.getResources().getString(R.string.Slider_color))
	    .setSingleChoiceItems(CerrgbConfig.getConfig().getDialogColorNames(fragment.getResources()), CerrgbConfig.getConfig().translateDialogColorToIndex(MainActivity.sliderColors[sliderPos]) , new SliderColorDialogListener(this, sliderPos, slider))
	     .show().setCanceledOnTouchOutside(true);
		return true;
	}
	private final int sliderPos;
	private final NewSlider slider;
}
