/*
 * A vertical slider that draws a background bitmap stretched over the knob's travel, plus a knob
 * placed by an integer value from 0 to maxVal, with 0 at the bottom. onSizeChanged and setAlign
 * place the knob horizontally and size the background, while onDraw derives the knob's top from
 * value on each frame. Touches either jump to the touched point or drag the knob, and every change
 * goes through setValue(int, boolean, boolean), which clamps the value, may vibrate and notifies
 * the listener.
 */
package com.quatatra.ledcommand;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

public class NewSlider extends View{
	private int value = 0;
	private static final int minVal = 0;
	private int maxVal = 255;
	private int paddingRight = 0;
	public static final int ALIGN_MIDDLE = 0;
    public static final int ALIGN_LEFT = 1;
	private int align = ALIGN_MIDDLE;
	/**
	 * These are the fractions of the background bitmap's height that lie outside its usable track:
	 * min at the top and max at the bottom. The bitmap is stretched so that its track spans the
	 * knob centre's travel.
	 */
	private float backMinPercent, backMaxPercent;

	private Bitmap background;

	private int knobWidth, knobHeight;
	private float y;
	private float startY; 
	private Bitmap knob;
	private final RectF knobRect;
	private final RectF backRect;
	private OnValueChangedListener onValueChangedListener;
	private Vibrator vibrator;

	public interface OnValueChangedListener{
		void onValueChanged(NewSlider v, int newValue);
	}
	public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {
		this.onValueChangedListener = onValueChangedListener;
	}
	public NewSlider(Context context, int backResId, float backMinPercent, float backMaxPercent, int knobResId, int knobW, int knobH) {
		super(context);
		this.backMinPercent = backMinPercent;
		this.backMaxPercent = backMaxPercent;
		background = BitmapFactory.decodeResource(getResources(), backResId);
		Bitmap knobT = BitmapFactory.decodeResource(getResources(), knobResId);
		knobWidth = knobW;
		knobHeight = knobH;
		knob = Bitmap.createScaledBitmap(knobT, knobW, knobH, true);
		knobRect = new RectF();
		backRect = new RectF();
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	public NewSlider(Context context, int backResId, float backMinPercent, float backMaxPercent, int knobResId, int knobW, int knobH, int value) {
		this(context, backResId, backMinPercent, backMaxPercent, knobResId, knobW, knobH);
		this.value = value;
	}
	
	public void setKnobResource(int resource, int knobWidth, int knobHeight){
		Bitmap knob = BitmapFactory.decodeResource(getResources(), resource);
		this.knobWidth = knobWidth;
		this.knobHeight = knobHeight;
		this.knob = Bitmap.createScaledBitmap(knob, knobWidth, knobHeight, true);
		setAlign(align);
		invalidate();
	}
	
	public void setKnobResource(int resource){
		setKnobResource(resource, knobWidth, knobHeight);
	}
	
	public void setBackBitmap(int resId, float backMinPercent, float backMaxPercent){
		this.backMinPercent = backMinPercent;
		this.backMaxPercent = backMaxPercent;
		background = BitmapFactory.decodeResource(getResources(), resId);
		// Stretch the background so that its track spans the knob's range of travel
		float freeSpace = getHeight();
		freeSpace = freeSpace - knobHeight;
		freeSpace = freeSpace / (1f - backMaxPercent - backMinPercent);
		backRect.top = knobHeight / 2 - backMinPercent * freeSpace;
		backRect.bottom = backRect.top + freeSpace;
		backRect.right = getWidth();
		invalidate();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		switch(align){
		case ALIGN_MIDDLE:
			knobRect.left = (w - knobWidth) / 2;
			knobRect.right = knobRect.left + knobWidth;
			break;
		case ALIGN_LEFT:
			knobRect.left = 0;
			knobRect.right = knobRect.left + knobWidth;
			break;
		}
		// For h = 300, knobHeight = 60, min = 0.1 and max = 0.2, the track needs 240 px. The
		// bitmap is then 240 / 0.7 ≈ 342.9 px tall and its top sits at 30 − 34.3 = −4.3, which
		// places the track from 30 to 270.
		float freeSpace = h;
		freeSpace = freeSpace - knobHeight;
		freeSpace = freeSpace / (1f - backMaxPercent - backMinPercent);
		backRect.top = knobHeight / 2 -  backMinPercent * freeSpace;
		backRect.bottom = backRect.top + freeSpace;
		backRect.right = w;
	}
	
	@Override protected void onDraw(Canvas canvas) {
		float freeSpace = getHeight();
		freeSpace = freeSpace - knobHeight;
		// A value of 0 gives percent 1, which puts the knob at the bottom, and maxVal puts it at
		// the top. For height 300, knob height 60 and value 51, percent is 0.8 and the knob's top
		// is 192.
		float percent = 1f - (float) value / (maxVal - minVal);
		knobRect.top = freeSpace * percent;
		knobRect.bottom = knobRect.top + knobHeight;
		backRect.right = getWidth() - paddingRight;
		canvas.drawBitmap(background, null, backRect, null);
		canvas.drawBitmap(knob, null, knobRect, null);
	}
	
	public void setPaddingRight(int padding){
		this.paddingRight = padding;
	}
	
	public void setAlign(int align){
		this.align = align;
		switch(align){
		case ALIGN_MIDDLE:
			knobRect.left = (getWidth() - knobWidth) / 2;
			knobRect.right = knobRect.left + knobWidth;
			break;
		case ALIGN_LEFT:
			knobRect.left = 0;
			knobRect.right = knobRect.left + knobWidth;
			break;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float range = getHeight();
		 range = range - knobHeight;
		float start = range *(1f- (float) value / (maxVal - minVal));
		
		// A press on the knob drags it, a press elsewhere jumps to the touched position
		switch(event.getActionMasked()){
		case MotionEvent.ACTION_DOWN:
			if(event.getY() < start || event.getY() > start + knobHeight){
				backTouch(event);
			} else knobTouch(event);
			break;
		default:
			knobTouch(event);
		}
		return true;
	}

	private void backTouch(MotionEvent event){
		float range = getHeight();
		range = range - knobHeight;
		y = event.getY();
		// The grab point is taken as the knob's centre, and the value is set so that the centre
		// lands at the touch. With a 60 px knob, a touch at y = 30 gives 1.0, the maximum.
		startY = knobHeight / 2f;
		setValue(1f - (y - knobHeight / 2)/range, true);
	}
	
	private void knobTouch(MotionEvent event){
		float range = getHeight();
		range = range - knobHeight;
		float start = range *(1f- (float) value / (maxVal - minVal));
		
		switch(event.getActionMasked()){
		case MotionEvent.ACTION_DOWN:
			y = event.getY();
			startY = event.getY() - start;
			break;
		case MotionEvent.ACTION_MOVE:
			// Each move adds only the distance since the previous event to the knob position
			// recomputed from the current value. The clamped y only serves as the reference for
			// the next event.
			float yDiff = event.getY() - y;
			y = event.getY();
			if(y < startY)
			y = startY;
			if(y > startY + range)
				y = startY + range;
			
			setValue(1f - (start + yDiff)/range, true);
			break;
		}
	}
	
	public void setValue(float newValue, boolean vibrate){
		// Float overloads treat the argument as a fraction of the range, so 0.5 becomes round(255
		// × 0.5) = 128.
		setValue(Math.round((this.maxVal - minVal) * newValue), vibrate);
	}
	public void setValue(float value){
		setValue(Math.round((this.maxVal - minVal) * value), false);
	}
	public void setValue(int value, boolean vibrate){
		setValue(value, vibrate, true);
	}
	public void setValue(int value){
		setValue(value, false, true);
	}
	public void setValue(int newValue, boolean vibrate, boolean callListener){
		// A request equal to the current value returns with no redraw or listener call. The
		// comparison uses the unclamped request, and the clamped value is what gets stored and
		// reported.
		if(newValue != value){
			if(newValue < minVal) newValue = minVal;
			if(newValue > maxVal) newValue = maxVal;
			
			// Vibrate briefly when an end of the range is reached
			if(vibrate){
				// Vibration fires only on arriving at an end, not while the value already rests
				// there: moving from 254 to 255 vibrates, but a request of 255 while already at
				// 255 never gets this far.
				if((newValue == maxVal && value < maxVal) || (newValue == minVal && value > minVal)){
					vibrator.vibrate(20);
				}
			}
			
			value = newValue;
			
			if(callListener)
			if(onValueChangedListener != null)
			onValueChangedListener.onValueChanged(this, newValue);
			invalidate();
		}
	}
	
	public int getValue(){
		return value;
	}
	
}
