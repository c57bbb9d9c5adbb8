/*
 * Shows a palette bitmap with a draggable picker marker and samples the palette colour at a point
 * a little above the marker. onSizeChanged scales the palette bitmaps to the view and lays them
 * out. touch_move_picker clamps the marker to the palette and calls getPixelColor. onDraw paints
 * the palette, its border, a circle in the current colour, a lower half-arc in the earlier colour,
 * and finally the marker.
 */
package com.privodex.fx_text_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.privodex.fx.R;

public class TextSpoidView extends View {
	
	public Paint mPaintTouch = new Paint();
	public Paint mPaintCurCircle = new Paint();
	public Paint mPaintPreCircle = new Paint();
	
	public Bitmap palette, picker, palette_border;
	public int picker_w, picker_h;
	public boolean isViewSet;
	public float spoideR, spoideY;
	/**
	 * These are static, so every instance shares them, and the most recent onSizeChanged of any
	 * instance sets them.
	 */
	public static int viewW, viewH;
	
	public float moveX;
	public float moveY; // picker position
	
	public float startX;
	public float startY; // start position for palette

	public boolean isPicker; // if touch picker == true
	public float gap_x, gap_y; // gap for preview palette between finger and damgi
	public int pixel_pre, pixel_cur;
	public float backY;
	
	
	private float border_startX; // border bitmap position for draw 
	private float border_startY;
	
	public RectF palette_area; // only working area
	public boolean isSwipe = false;

	
	public TextSpoidView(Context c) {
		super(c);
		setBasicInfo();
	}
	
	public TextSpoidView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBasicInfo();
	}	
	
	
	private void setBasicInfo() {
		 
		  final BitmapFactory.Options options = new BitmapFactory.Options();
		  // RGB_565 has no alpha channel, so sampled pixels come back fully opaque.
		  options.inPreferredConfig = Bitmap.Config.RGB_565;
		  
		  palette = BitmapFactory.decodeResource(getResources(), R.drawable.text_color_palette, options);
		  picker = BitmapFactory.decodeResource(getResources(), R.drawable.text_color_palette_picker, options);
		  palette_border = BitmapFactory.decodeResource(getResources(), R.drawable.text_color_palette_shadow, options);
		  
		  mPaintTouch.setColor(Color.BLUE);
		  mPaintTouch.setStrokeWidth(3f);
		  mPaintTouch.setStyle(Style.STROKE);
		  mPaintTouch.setAntiAlias(true);
		  
		  mPaintCurCircle.setStyle(Style.STROKE);
		  mPaintCurCircle.setAntiAlias(true);
		  mPaintPreCircle.setStyle(Style.STROKE);
		  mPaintPreCircle.setAntiAlias(true);
		  
		  
		  isViewSet = true;
	}
	
	public void resetSpoidPosition() {
		moveX = viewW/2;
		// Centres the marker horizontally and raises it by spoideY; pixel_cur is not resampled
		// here.
		moveY = (viewH/2)-spoideY;

		// Transparent paints hide the circle and the half-arc until the next getPixelColor call
		// colours them again.
		mPaintCurCircle.setColor(Color.TRANSPARENT);
		mPaintPreCircle.setColor(Color.TRANSPARENT);
		invalidate();
		
	}

  	
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		

		
		viewW = w;
    	viewH = h;
    	
    	float palette_w = viewW * 0.9f;
    	// Example: a 720-wide view and an 800-wide palette give a target width of 648 and a ratio
    	// of 0.81, so all three bitmaps shrink by 0.81. A ratio of 1 or more leaves them at their
    	// decoded size, so they are never enlarged.
    	float ratio = palette_w / palette.getWidth();
    	float palette_h = palette.getHeight() * ratio;
    	
    	if (ratio < 1) {
    		palette = Bitmap.createScaledBitmap(palette, (int)palette_w, (int)palette_h, true);
    		picker = Bitmap.createScaledBitmap(picker, (int)(picker.getWidth() * ratio), (int)(picker.getHeight() * ratio), true);
    		palette_border = Bitmap.createScaledBitmap(palette_border, (int)(palette_border.getWidth() * ratio), (int)(palette_border.getHeight() * ratio), true);
    	}
    	
    	// Centres the palette horizontally and puts its centre at 45% of the view height.
    	startX = (viewW/2) - (palette.getWidth()/2);
    	startY = ((viewH/2)*0.9f) - (palette.getHeight() / 2);
    	
    	
    	palette_area = new RectF(0, 0, palette.getWidth(), palette.getHeight());
    	palette_area.offset(startX, startY);
    	
    	// These locals centre the shadow border on the palette, e.g. a 680-wide border around a
    	// 648-wide palette starts 16 pixels further left.
    	float gap_x = (palette_border.getWidth() - palette.getWidth() )/2;
		float gap_y = (palette_border.getHeight() - palette.getHeight() )/2;
		
		border_startX = startX - gap_x;
		border_startY = startY - gap_y;
		
		moveX = viewW/2;
		moveY = viewH/2;
		
		picker_w = picker.getWidth() / 2; // because of spoid center position of picker is bitmap's centor
		picker_h = picker.getHeight() / 2;
		
		// Example: a 100x150 picker gives a sampling offset of 24, a circle radius of 40 and a
		// stroke width of 12.
		spoideY = picker.getHeight() * 0.16f; // vertical offset of the circle from the picker position
		spoideR = picker_w * 0.8f; // circle's radius
		
		mPaintCurCircle.setStrokeWidth(picker.getWidth() * 0.12f); // circle's strokewidth
		mPaintPreCircle.setStrokeWidth(picker.getWidth() * 0.12f); // circle's strokewidth
		

    	
    	getPixelColor();
		
	}
	
	private void getPixelColor() {

    	// Converts the sampling point, spoideY above the marker, into palette pixel coordinates
    	// and clamps it, because getPixel rejects coordinates outside the bitmap.
    	int curX = (int) (moveX-startX);
    	int curY = (int) ((moveY-spoideY) - startY);
    	if (curX < 0 ) curX = 0;
    	else if (curX >= palette.getWidth())  curX = palette.getWidth() -1;
    	if (curY < 0 ) curY = 0;
		else if (curY >= palette.getHeight())  curY = palette.getHeight() -1;
		
		pixel_cur = palette.getPixel(curX, curY);

		mPaintCurCircle.setColor(pixel_cur);
		// While pixel_pre is 0, the lower arc shows the current colour as well.
		if (pixel_pre==0) mPaintPreCircle.setColor(pixel_cur);
		else mPaintPreCircle.setColor(pixel_pre);

	}
	
	public void touch_move_picker(float x, float y) {

		
		// With isPicker set, gap_x and gap_y are added, so the marker keeps its offset from the
		// finger instead of jumping under it.
		if (isPicker) {
			moveX = gap_x + x;
			moveY = gap_y + y;						
		} else {
			moveX = x;
			moveY = y;			
		}
		
		// Keeps the sampling point on the palette vertically. Horizontally, moveX may reach startX
		// plus the palette width; getPixelColor then clamps that to the last column, so a width of
		// 648 samples column 647.
		if (moveX < startX) moveX = startX;
		else if (moveX > palette.getWidth() + startX) moveX = palette.getWidth() + startX;
		
		if (moveY < startY + spoideY) moveY = startY + spoideY;
		else if (moveY > palette.getHeight() + startY + spoideY) moveY = palette.getHeight() + startY + spoideY;
        
		getPixelColor();	
	}

    
    public void removeAllBitmap() {
      	
    	if (picker != null) {
    		picker.recycle();
    		picker = null;
    	}
    	if (palette != null) {
    		palette.recycle();
    		palette = null;
    	}
    	if (palette_border != null) {
    		palette_border.recycle();
    		palette_border = null;
    	}
    	
    	
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		
		
		if(isViewSet){ // draw here
			
			canvas.drawBitmap(palette, startX, startY, mPaintTouch);
			canvas.drawBitmap(palette_border, border_startX, border_startY, mPaintTouch);
		
			float top_y = moveY - spoideY;
			
			canvas.drawCircle(moveX, top_y, spoideR, mPaintCurCircle);
			// Android sweeps clockwise from 3 o'clock, so 0 to 180 degrees is the lower half,
			// drawn over the current-colour ring.
			RectF previous_color = new RectF(moveX-spoideR, top_y-spoideR, moveX+spoideR, top_y+spoideR);
			canvas.drawArc(previous_color, 0, 180, false, mPaintPreCircle);
			
			canvas.drawBitmap(picker, moveX - picker_w, moveY - picker_h, mPaintTouch);
		}
		
	}
	
}
