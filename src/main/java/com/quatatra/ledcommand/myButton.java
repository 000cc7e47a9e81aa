/*
 * An ImageView used as a button: it swaps between a normal and a pressed image and paints a white
 * bold label over the image, scaled to the view's size.
 */
package com.quatatra.ledcommand;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class myButton extends ImageView {
	String text;
	int res, resPressed;
	Paint textPaint;

    public myButton(Context context, String text, int res, int resPressed)
    {
       super(context);
       this.text = text;
       this.res = res;
       this.resPressed = resPressed;
       Initialize();
    }
    
    /**
     * The XML attributes are read by position: 0 is the label, 1 the normal image, 2 the pressed
     * image. A missing image id becomes -1. The array is recycled only after Initialize has used
     * the ids.
     */
    public myButton(Context context, AttributeSet attrs){
    	super(context, attrs);
    	TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.myButton);

    	text = array.getString(0);
    	res = array.getResourceId(1, -1);
    	resPressed = array.getResourceId(2, -1);
    	Initialize();
    	array.recycle();
    }

	private void Initialize()
    {
        StateListDrawable selector = new StateListDrawable();
        // The pressed entry must be added before the empty state set, because StateListDrawable
        // takes the first match and the empty set matches every state.
        selector.addState(new int[] {
            android.R.attr.state_pressed
        }, getResources().getDrawable(resPressed));
        selector.addState(new int[] {}, getResources().getDrawable(res));
        setImageDrawable(selector);
        setClickable(true);
        setScaleType(ScaleType.FIT_XY);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setFakeBoldText(true);
    }

    @Override
    protected void onDraw(Canvas canvas){
    	super.onDraw(canvas);
    	// All sizes are fractions of the view. At a height of 113 the text size is 42, and
    	// subtracting the negative ascent puts the top of the text about 33 px down.
    	float textSize = getHeight()*0.37168142f;
    	textPaint.setTextSize(textSize);
    	float startX = getWidth()*0.052213393f;
    	float startY = getHeight()*0.2920354f-textPaint.ascent();

    	canvas.drawText(text, startX, startY, textPaint);
    }
}
