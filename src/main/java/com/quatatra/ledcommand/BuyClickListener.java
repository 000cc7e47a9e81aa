/*
 * Shows an informational dialog when the bound view is tapped, with the purchase title and message
 * taken from the fragment's resources and a single Ok button that only dismisses it.
 */
package com.quatatra.ledcommand;

import android.app.AlertDialog;
import android.view.View;

class BuyClickListener implements View.OnClickListener{

	BuyClickListener(MainActivity.ProgramFragment programFragment, MainActivity activity) {
		this.fragment = programFragment;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(activity)
	    .setTitle(fragment.getResources().getString(R.string.buy_title))
	    .setMessage(fragment.getResources().getString(R.string.buy_msg))
	    .setPositiveButton("Ok", null)
	     .show();
	}
	final MainActivity.ProgramFragment fragment;
	private final MainActivity activity;
}
