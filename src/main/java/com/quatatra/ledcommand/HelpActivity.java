/*
 * Shows a help screen built entirely in code: a black scroll view holding a vertical column with
 * the help text and a tappable line that opens a PDF manual in an external viewer. Tapping the
 * column closes the screen. Both that path and the Back key apply the same hide transition after
 * finishing.
 */
package com.quatatra.ledcommand;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

public class HelpActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScrollView helpScroll = new ScrollView(this);
		helpScroll.setFillViewport(true);
		helpScroll.setBackgroundColor(Color.BLACK);
		
		LinearLayout l = new LinearLayout(this);
		l.setOrientation(LinearLayout.VERTICAL);
		
		TextView helpText = new TextView(this);
		helpText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		helpText.setTextColor(Color.WHITE);
		helpText.setBackgroundColor(Color.BLACK);
		helpText.setText(R.string.help_text);
		helpText.setPadding(MainActivity.getXOnScreen(16, 2365), 0, MainActivity.getXOnScreen(16, 2365), 0);
		
		l.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// overridePendingTransition is called right after finish so that the hide
				// animation replaces the default exit transition.
				hideAnimateAfterFinish();
				
			}
		});
		
		l.addView(helpText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		TextView pdfText = new TextView(this);
		pdfText.setText(getResources().getString(R.string.click_detailed_manual_pdf));
		pdfText.setGravity(Gravity.CENTER_VERTICAL);
		// Text size and vertical padding follow the screen height: on a 1920 px tall screen the
		// text is 128 px, with 64 px above and below.
		pdfText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.dm.heightPixels / 15f);
		pdfText.setPadding(0, MainActivity.dm.heightPixels / 30, 0, MainActivity.dm.heightPixels / 30);
		pdfText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent webIntent = new Intent(Intent.ACTION_VIEW);
				webIntent.setData(Uri.parse("http://www.vendor.example/manual/cerrgbaw4/CerRGBAW_kezelesi_HU_rev2.pdf"));
				webIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				try{
					startActivity(webIntent);
				}catch(ActivityNotFoundException e){
					Toast.makeText(HelpActivity.this, R.string.no_application_available_to_view_pdf, Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		l.addView(pdfText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		helpScroll.addView(l, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		setContentView(helpScroll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	private void hideAnimateAfterFinish(){
	         overridePendingTransition(R.anim.hide_out, R.anim.hide_in);
	}
	
	@Override
	public void onBackPressed() {
		// The super call finishes the activity first, so the transition override then applies to
		// that exit.
		super.onBackPressed();
		hideAnimateAfterFinish();
	}
}
