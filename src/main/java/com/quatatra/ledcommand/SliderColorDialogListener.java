/*
 * Applies a color chosen in the slider color dialog. The dialog index is translated to a color
 * code, any other slider holding that color is reset to the plain knob, and the chosen slider gets
 * the color and its knob image.
 */
package com.quatatra.ledcommand;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;

import com.quatatra.ledcommand.config.CerrgbConfig;

class SliderColorDialogListener implements DialogInterface.OnClickListener {

	SliderColorDialogListener(SliderLongClickListener sliderLongClickListener, int sliderPos, NewSlider slider) {
		this.listener = sliderLongClickListener;
		this.sliderPos = sliderPos;
		this.slider = slider;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MainActivity.SliderPagerAdapter adapter = ((MainActivity)listener.fragment.getActivity()).sliderAdapter;
		ViewPager pager = ((MainActivity)listener.fragment.getActivity()).sliderPager;
		int color = CerrgbConfig.getConfig().translateDialogIndexToColor(which);
		// A color can be assigned to one slider only; clear it from any other slider first
		if(color != 0)
		for(int j = 0; j < MainActivity.sliderColors.length; j++){
			if(MainActivity.sliderColors[j] == color){
				MainActivity.sliderColors[j] = 0;
				// sliderColors is indexed across pages with five sliders per page, so index 7 is
				// page 1, slider 2. Sliders on pages without a live fragment only have their
				// stored color cleared.
				MainActivity.SliderFragment f = adapter.getActiveFragment(pager, j / 5);
				if(f != null && f.sliders[j % 5] != null){
					f.sliders[j % 5].setKnobResource(MainActivity.SliderFragment.knobRes[0]);
				}
			}
		}
		MainActivity.sliderColors[sliderPos] = color;
		slider.setKnobResource(MainActivity.SliderFragment.knobRes[color]);
		dialog.dismiss();
	}
	
	final SliderLongClickListener listener;
	private final int sliderPos;
	private final NewSlider slider;
}
