/*
 * Holds one placed text stamp: its bitmap, size, top-left position, rotation and scale, plus the
 * corner angle and half-diagonal that rotation and scaling are measured from.
 */
package com.privodex.fx_text_sub;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class TextStamp {
	
	public RectF rect_stamp;

	public float startX, startY, startDistance, startAngle;
	public float scale = 1f, angle;
	
	public int width, height, buttonSize;
	
	public Bitmap stamp;
	
	public Text text_value;
	
	TextStamp(Text text_value, Bitmap stampBitmap, int w, int h, float x, float y, int button) {
		
		this.text_value = text_value;
		
		stamp = stampBitmap;
		width= w;
		height = h;
		startX = x;
		startY = y;
		buttonSize = button/2;
		
		setRectValues();
		setAngle();
		setDistance();
		
	}
	
	public void setRectValues() {

		if (rect_stamp == null) rect_stamp = new RectF(startX, startY, startX + width, startY + height);
		else rect_stamp.set(startX, startY, startX + width, startY + height);

	}

	private void setAngle() {
		// Direction from the top-right corner to the centre. A 200x100 stamp gives atan2(50,
		// -100), about 153.4 degrees, and a half-diagonal of about 111.8.
		float radian = (float)Math.atan2(rect_stamp.centerY() - rect_stamp.top, rect_stamp.centerX() - rect_stamp.right);
		startAngle = (float)Math.toDegrees(radian);

	}
	
	private void setDistance() {
		float dx = Math.abs(rect_stamp.centerX() - rect_stamp.right );
		float dy = Math.abs(rect_stamp.centerY() - rect_stamp.top );
		startDistance = (float)(Math.sqrt( dx*dx + dy*dy ));
	}
	
	/**
	 * The bitmap becomes a new mutable ARGB_8888 copy, while text_value is shared with the
	 * original.
	 */
	public TextStamp copyStamp() {
		
		// the constructor halves the button size, so pass the full size back
		return new TextStamp(text_value, stamp.copy(Bitmap.Config.ARGB_8888, true) , width, height, startX, startY, buttonSize*2);
		
	}
}
