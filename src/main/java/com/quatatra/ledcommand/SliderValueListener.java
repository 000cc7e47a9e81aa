package com.quatatra.ledcommand;

import android.widget.TextView;

class SliderValueListener implements NewSlider.OnValueChangedListener{
	final MainActivity.SliderFragment fragment;
	SliderValueListener(MainActivity.SliderFragment sliderFragment) {
		this.fragment = sliderFragment;
	}
	@Override
	public void onValueChanged(NewSlider v, int newValue) {
		// The slider's position is kept in its content description, its value label in its tag
		int pos = Integer.parseInt(v.getContentDescription().toString());
		TextView val = (TextView)v.getTag();
		// The shared value is stored before the activity is told; the label is zero-padded to
		// three digits, e.g. 7 shows "007".
		MainActivity.sliderValues[pos] = newValue;
		val.setText(String.format("%03d", newValue));
		((MainActivity)fragment.getActivity()).sliderValueChanged(pos, newValue);
	}
}
