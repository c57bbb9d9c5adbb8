/*
 * Shows one text style preview: on first layout it builds text_value from preview_text_value via
 * copyForThumb with the view size and style_position, and onDraw draws it with drawCanvas.
 */
package com.privodex.fx_sub;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

public class TextStyleView extends ImageView {

	public Text text_value;
	public Text preview_text_value;
	
	private int style_position;
	
	/**
	 * Static, so all instances share them and the last view resized sets them.
	 */
	public static int viewW;
	public static int viewH;
	
	public TextStyleView(Context context, int style_position, Text preview_text_value) {
		super(context);
		
		this.style_position = style_position;
		this.preview_text_value = preview_text_value;
		
	}
	
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		viewW = w;
		viewH = h;
		
		// Built only once; onDraw uses text_value, which exists only after the first size change.
		if (text_value == null){
			text_value = preview_text_value.copyForThumb(viewW, viewH, style_position);
		}
	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		text_value.drawCanvas(canvas, false);

	}

}
