/*
 * Draws a preview of the current light mix as side-by-side blocks: RGB, amber, white and, when
 * built with UV, a UV block, each filled by its own Paint. Setters change one Paint and call
 * invalidate so that onDraw repaints, and getters read the channel back from the stored color.
 * uvPaint is only created when hasUv is true, and each later branch tests it for null to choose
 * the layout and the setter.
 */
package com.quatatra.ledcommand;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class ColorView extends View{
	 
	private Paint rgbPaint = new Paint();
	/**
	 * setUv and getUv use this Paint directly, so they may only be called on views built with UV.
	 */
	private Paint uvPaint;
	private Paint ambPaint;
	private Paint wPaint;
	
	 public ColorView(Context context, boolean hasUv) {
	        super(context);
	        rgbPaint.setColor(Color.BLACK);
	        
	        ambPaint = new Paint();
	        ambPaint.setColor(Color.rgb(0, 0, 0));
	        
	        wPaint = new Paint();
	        wPaint.setColor(Color.rgb(0, 0, 0));
	        
	        if(hasUv){
	        	uvPaint = new Paint();
	        	uvPaint.setColor(Color.rgb(0, 0, 0));
	        }
	        
	        setBackgroundColor(Color.BLACK);
	    }

	 @Override
	 protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);
	        int h = getHeight();
	        int w = getWidth();
	        
	        // Without UV, the RGB block takes the left half and amber and white a quarter each;
	        // with UV, all four take a quarter. Each rectangle is inset by 2 px on every side,
	        // which leaves a 4 px black gap between blocks. For w = 400 without UV, RGB spans
	        // 2..198, amber 202..298 and white 302..398.
	        if (uvPaint == null) {
				canvas.drawRect(2, 2, w / 2f - 2, h - 2, rgbPaint);
				canvas.drawRect(w / 2f + 2, 2, w * 3 / 4f - 2, h - 2,
						ambPaint);
				canvas.drawRect(w * 0.75f + 2, 2, w - 2, h - 2,
						wPaint);
			} else {
				canvas.drawRect(2, 2, w / 4f - 2, h - 2, rgbPaint);
				canvas.drawRect(w / 4f + 2, 2, w * 2 / 4f - 2, h - 2,
						ambPaint);
				canvas.drawRect(w * 0.5f + 2, 2, w * 3 / 4f - 2, h - 2,
						wPaint);
				canvas.drawRect(w * 0.75f + 2, 2, w - 2, h - 2,
						uvPaint);
			}
	    }
	 
	 private void setRGBAW(int red, int green, int blue, int amber, int white){
		 rgbPaint.setColor(Color.rgb(red, green, blue));
		 // Amber is shown as full red plus half green, so 200 becomes rgb(200, 100, 0), and
		 // getAmber reads it back from the red component.
		 ambPaint.setColor(Color.rgb(amber, amber / 2 , 0));
		 wPaint.setColor(Color.rgb(white, white, white));
		 invalidate();
	 }
	 
	 private void setRGBAWU(int red, int green, int blue, int amber, int white, int uv){
		 rgbPaint.setColor(Color.rgb(red, green, blue));
		 ambPaint.setColor(Color.rgb(amber, amber / 2 , 0));
		 wPaint.setColor(Color.rgb(white, white, white));
		 uvPaint.setColor(Color.rgb(uv /2, 0, uv));
		 invalidate();
	 }
	 
	 /**
	  * Expects red, green, blue, amber and white in that order, plus a sixth UV entry when the
	  * view was built with UV.
	  */
	 public void setColorArray(int[] array){
		 if(uvPaint == null){
			 setRGBAW(array[0], array [1], array[2], array[3], array[4]);
		 } else {
			 setRGBAWU(array[0], array [1], array[2], array[3], array[4], array[5]);
		 }
	 }
	 
	 public void setRed(int val){
		 int color = rgbPaint.getColor();
		 rgbPaint.setColor(Color.rgb(val, Color.green(color), Color.blue(color)));
		 invalidate();
	 }
	 
	 public void setGreen(int val){
		 int color = rgbPaint.getColor();
		 rgbPaint.setColor(Color.rgb(Color.red(color), val, Color.blue(color)));
		 invalidate();
	 }
	 
	 public void setBlue(int val){
		 int color = rgbPaint.getColor();
		 rgbPaint.setColor(Color.rgb(Color.red(color), Color.green(color) , val));
		 invalidate();
	 }
	 
	 public void setAmber(int value){
		 ambPaint.setColor(Color.rgb(value, value / 2, 0));
		 invalidate();
	 }
	 
	 public void setWhite(int value){
		 wPaint.setColor(Color.rgb(value, value, value));
		 invalidate();
	 }
	 
	 public void setUv(int value){
		 uvPaint.setColor(Color.rgb(value / 2, 0, value));
		 invalidate();
	 }
	 
	 public int getRed(){
		 return Color.red(rgbPaint.getColor());
	 }
	 
	 public int getGreen(){
		 return Color.green(rgbPaint.getColor());
	 }
	 
	 public int getBlue(){
		 return Color.blue(rgbPaint.getColor());
	 }
	 
	 public int getAmber(){
		 return Color.red(ambPaint.getColor());
	 }
	 
	 public int getWhite(){
		 return Color.red(wPaint.getColor());
	 }
	 
	 public int getUv(){
		return Color.blue(uvPaint.getColor()); 
	 }
	
}
