/*
 * Draws a style thumbnail. setBasicInfo stores a style index and a source Text and builds a
 * thumbnail copy sized to the view; onSizeChanged rebuilds that copy and onDraw paints it.
 * setBasicInfo must run before the first layout and draw, since both use these fields.
 */
package com.privodex.fx_text_sub;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TextStyleView extends ImageView {
	
	public Text preview_text_value;
	private int style_position;
	
	public Text text_value;

	public TextStyleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		
	}
	
	public void setBasicInfo(int i, Text preview_text) {
		
		style_position = i;
		
		preview_text_value = preview_text;
		
		text_value = preview_text_value.copyForThumb(viewW, viewH, style_position);
    
	}
	
	/**
	 * Static and shared by every instance, so setBasicInfo builds with whatever size was set last.
	 */
	public static int viewW, viewH;
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	
		super.onSizeChanged(w, h, oldw, oldh);
		
		viewW = w;
    	viewH = h;
    	
		text_value = preview_text_value.copyForThumb(viewW, viewH, style_position);
    	
	}

    @Override
    protected void onDraw(Canvas canvas) { 
    	
    	super.onDraw(canvas);   
    	
    	text_value.drawCanvas(canvas, viewW, viewH);
    	
    }

	
}
