/*
 * A three-state button built on ImageView: the on, half and off flags are added as custom drawable
 * states, and a StateListDrawable picks the image for them. The label is split on spaces. The
 * first two words are drawn as separate lines, each centred and shrunk until it fits the drawing
 * width.
 */
package com.quatatra.ledcommand;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class myToggleButton extends ImageView {

	/**
	 * The three flags are independent: a setter changes only its own flag, so several can be true
	 * at once.
	 */
	private boolean isOn = false;
	private boolean isHalf = false;
	private boolean isOff = false;

	int resOn, resOff, resHalf;
	int resOnPressed, resOffPressed, resHalfPressed;
	String[] text;
	StateListDrawable selector;
	Paint textPaint;
	Rect bounds = new Rect();

	private static final int[] STATE_ON = {R.attr.state_on};
	private static final int[] STATE_HALF = {R.attr.state_half};
	private static final int[] STATE_OFF = {R.attr.state_off};

	public myToggleButton(Context context, int resOn, int resOff, int resHalf, int resOnPressed, int resOffPressed, int resHalfPressed, String text)
	{
		super(context);
		this.text = text.split(" ");
		this.resOn = resOn;
		this.resOff = resOff;
		this.resHalf = resHalf;
		this.resOnPressed = resOnPressed;
		this.resOffPressed = resOffPressed;
		this.resHalfPressed = resHalfPressed;
		// Starts in the half state; setImageDrawable in Initialize later picks up the current
		// drawable state.
		setHalf(true);

		Initialize();
	}

	public myToggleButton(Context context, AttributeSet attrs){
		super(context, attrs);

		// Attribute positions: 0 is the label, then images for on, half and off at 1 to 3, their
		// pressed images at 4 to 6, and the on, off and half flags at 7 to 9. Half defaults to
		// true.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.myToggleButton);

		text = array.getString(0).split(" ");
		resOn = array.getResourceId(1, -1);
		resOff = array.getResourceId(3, -1);
		resHalf = array.getResourceId(2, -1);

		resOnPressed = array.getResourceId(4, -1);
		resOffPressed = array.getResourceId(6, -1);
		resHalfPressed = array.getResourceId(5, -1);

		isOn = array.getBoolean(7, false);
		isOff = array.getBoolean(8, false);
		isHalf = array.getBoolean(9, true);
		array.recycle();

		Initialize();
	}

	public boolean isOn(){
		return isOn;
	}

	public void setOn(boolean isOn){
		this.isOn = isOn;
		refreshDrawableState();
	}

	public boolean isHalf(){
		return isHalf;
	}

	public void setHalf(boolean isHalf){
		this.isHalf = isHalf;
		refreshDrawableState();
	}

	public boolean isOff(){
		return isOff;
	}

	public void setOff(boolean isOff){
		this.isOff = isOff;
		refreshDrawableState();
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// Reserves 3 extra slots so all three custom states can be merged without overflowing the
		// array.
		final int[] ret = super.onCreateDrawableState(extraSpace + 3);
		if (isOn)
			mergeDrawableStates(ret, STATE_ON);
		if (isHalf)
			mergeDrawableStates(ret, STATE_HALF);
		if (isOff)
			mergeDrawableStates(ret, STATE_OFF);
		return ret;
	}

	public void setText( String newtext){
		this.text = newtext.split(" ");
		invalidate();
	}

	private void Initialize()
	{
		selector = new StateListDrawable();
		// The pressed entries come first, then on, off and half, so if several flags are set the
		// on image wins, then off, then half.
		selector.addState(new int[] {
				R.attr.state_on, android.R.attr.state_pressed
		}, getResources().getDrawable(resOnPressed));
		selector.addState(new int[] {
				R.attr.state_half, android.R.attr.state_pressed
		}, getResources().getDrawable(resHalfPressed));
		selector.addState(new int[] {
				R.attr.state_on
		}, getResources().getDrawable(resOn));
		selector.addState(new int[] {
				R.attr.state_off
		}, getResources().getDrawable(resOff));
		selector.addState(new int[] {
				R.attr.state_half
		}, getResources().getDrawable(resHalf));
		setClickable(true);
		setImageDrawable(selector);
		setScaleType(ScaleType.FIT_XY);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		textPaint.setFakeBoldText(true);
	}

	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);

		int w = getWidth();
		int h = getHeight();

		// All sizes scale from a 302 by 172 layout. At that size the drawing width is 282, the
		// left margin 10, the top 77 and the text size 43, and a single-word label moves 21 px
		// lower to sit centred.
		float rajzW = w * 282f/302f;
		float startX = w * 10f/302f;
		float top = h * 77f/172f;
		int textSize = h/4;
		int startY = text.length == 1 ? h/8 : 0;

		textPaint.setTextSize(textSize);
		textPaint.getTextBounds(text[0], 0, text[0].length(), bounds);

		// Shrinks the text 1 px at a time until the word fits the drawing width.
		while(bounds.width()>rajzW){
			textPaint.setTextSize(textPaint.getTextSize()-1);
			textPaint.getTextBounds(text[0], 0, text[0].length(), bounds);
		}

		float leftX = startX + (rajzW-bounds.width())/2;
		// The baseline is set at the top plus the measured word height, so the word's visible
		// height sits below the top line.
		canvas.drawText(text[0], leftX, top+startY + bounds.height(), textPaint);

		if(text.length>1){
			// The second line starts 3 px below the first word's height. The text size is reset,
			// so each word shrinks on its own.
			startY = bounds.height()+3;
			textPaint.setTextSize(textSize);
			// Words past the second are never drawn. Two spaces in a row give an empty second
			// element, which leaves the second line blank.
			textPaint.getTextBounds(text[1], 0, text[1].length(), bounds);

			while(bounds.width()>rajzW){
				textPaint.setTextSize(textPaint.getTextSize()-1);
				textPaint.getTextBounds(text[1], 0, text[1].length(), bounds);
			}

			leftX = startX + (rajzW-bounds.width())/2;
			canvas.drawText(text[1], leftX, top+startY + bounds.height(), textPaint);
		}
	}
}
