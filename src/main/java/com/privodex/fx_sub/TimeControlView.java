/*
 * Vertical year picker: a horizontal line with a handle is dragged within a band, and its height
 * selects a year from 1950 to 2010. setControllViewSize must run first; it loads the button
 * bitmaps, sets the band and its per-decade step, and enables drawing. Touch events move line_y,
 * turn it into current_year through setYear and swap the handle bitmap and line colour per decade
 * through setBitmapYear; setPointY does the reverse, placing the line for a given year.
 */
package com.privodex.fx_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.privodex.fx.R;

public class TimeControlView extends View {
	private float year_size;


	private int textSize;

	private float max_top;
	private float max_bottom;
	private float touch_size;

	public float line_x;
	public float line_y;
	public float button_x;

	private final int START_YEAR=2010;
	
	private Bitmap matrix_button;
	private Bitmap matrix_button_sub;

	private float bm_center;
	
	public int current_year=START_YEAR;
	public boolean isLine;
	private String colorString="#ffffff";
	private final float DEFAULT_HDIP_DESTINY_SCALE = 1.5f;


	private boolean isViewSet;
	
	public TimeControlView(Context c){
		super(c);
	}

	public TimeControlView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * t and h are the band's top and height in view pixels, split into six decade steps, so h =
	 * 300 gives year_size 50. Call after layout, since the x positions use getWidth().
	 */
	public void setControllViewSize(float t, float h){
		isViewSet = true;
		matrix_button = BitmapFactory.decodeResource(getResources(), R.drawable.timematrix_bt_off);		
		matrix_button_sub = BitmapFactory.decodeResource(getResources(), R.drawable.timematrix_bt);
		bm_center = matrix_button.getHeight()/2;
	
		max_top = t;
		max_bottom = t+h;

		touch_size = h;
		int year_count = 6;
		year_size = touch_size/year_count;
	
		// Places the handle against the right edge, with the line ending 3 px inside it.
		line_x = getWidth()-matrix_button.getWidth()+3;
		line_y = max_top;
		button_x = getWidth()-matrix_button.getWidth();
		
		float scale = getResources().getDisplayMetrics().density;
		// 13.333 dp in pixels, e.g. 20 px at density 1.5.
		textSize = (int) (13.333333f * scale);

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()){
		case MotionEvent.ACTION_DOWN: 
			// A press grabs the line only within 40 px of it; returning true keeps the move and up
			// events coming.
			selectLine(event.getY()); 
			return true;
		case MotionEvent.ACTION_MOVE: 
			if (isLine){
				// line_y + move_y equals the touch y, so the line follows the finger clipped to
				// the band, while the year is computed from the unclipped y.
				float move_y = event.getY() - line_y;
				line_y = clipValue(line_y+move_y);
				current_year = setYear(event.getY());
				setBitmapYear();
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			
			// Releasing restores the off handle bitmap and white colour; year and line position
			// stay.
			matrix_button.recycle();
			matrix_button = BitmapFactory.decodeResource(getResources(), R.drawable.timematrix_bt_off);		
			colorString="#ffffff";
			isLine = false;
			invalidate();
			return true;
		}
		return false;
	}

	private void selectLine(float y){
		if(y>line_y-40 && y<line_y+40){isLine = true;}
	}

	private float clipValue(float k){
		if (k<max_top){ 
			return max_top;
		} else if (k>max_bottom) { 
			return max_bottom;	
		} else {
			return k;
		}
	}

	// Converts a vertical position into a year between 1950 and 2010, one decade per year_size step
	public int setYear(float f){
		int cur_year;			
				
		// With max_top 0 and year_size 50, f = 120 falls in the third test (100 to 150), so
		// year_added is 20, differ_y becomes 20, and the year is 2010 - (20/50*10 + 20) = 1986.
		float differ_y = f - max_top;

		int year_added=0;
		
		if (differ_y<=year_size+max_top){
			year_added = 0;
		}else if (differ_y>year_size+max_top && differ_y<=year_size*2+max_top){
			year_added = 10;
			differ_y -= year_size;
		}else if (differ_y>year_size*2+max_top && differ_y<=year_size*3+max_top){
			year_added = 20;
			differ_y -= year_size*2;
		}else if (differ_y>year_size*3+max_top && differ_y<=year_size*4+max_top){
			year_added = 30;
			differ_y -= year_size*3;
		}else if (differ_y>year_size*4+max_top && differ_y<=year_size*5+max_top){
			year_added = 40;
			differ_y -= year_size*4;						
		}else if (differ_y>year_size*5+max_top && differ_y<=year_size*6+max_top){
			year_added = 50;
			differ_y -= year_size*5;						
		}else if (differ_y>year_size*6+max_top && differ_y<=year_size*7+max_top){
			year_added = 60;
			differ_y -= year_size*6;						
		}
		
		cur_year = START_YEAR - ((int)((float)differ_y/year_size*10)+year_added);
		
		// A touch above the band gives a negative offset and a year past 2010; both ends are
		// clamped.
		if (cur_year > START_YEAR){ cur_year = START_YEAR;
		} else if (cur_year<1950) {cur_year = 1950;}

		
		return cur_year;
	}
	
	public void setPointY(int n_year){
		// Year 1990 with year_size 50 and max_top 100 puts the line at 100 + 20/10*50 = 200; the
		// result is not clipped and the handle bitmap is not changed.
		float temp_year = (START_YEAR-n_year)/10f*year_size;
		line_y = max_top+temp_year;
		 
		current_year = n_year;
	}
	
	private void setBitmapYear(){
		// Recycles the current handle before decoding the decade's bitmap and sets the matching
		// line colour; 2000 through 2010 share one image, and years outside 1950 to 2010 leave
		// both unchanged.
		if (current_year >= 2000){
			matrix_button.recycle();
			matrix_button = BitmapFactory.decodeResource(getResources(), R.drawable.timematrix_bt_100s);
			colorString="#00bfff";
			 
		}else if (current_year < 2000 && current_year >= 1990){
			matrix_button.recycle();
			matrix_button = BitmapFactory.decodeResource(getResources(), R.drawable.timematrix_bt_90s);
			colorString="#807fff";

		}else if (current_year < 1990 && current_year >= 1980){

			matrix_button.recycle();
			matrix_button = BitmapFactory.decodeResource(getResources(), R.drawable.timematrix_bt_80s);
			colorString="#ac59ff";

		}else if (current_year < 1980 && current_year >= 1970){
			
			matrix_button.recycle();
			matrix_button = BitmapFactory.decodeResource(getResources(), R.drawable.timematrix_bt_70s);
			colorString="#ff0055";

		}else if (current_year < 1970 && current_year >= 1960){
			
			matrix_button.recycle();
			matrix_button = BitmapFactory.decodeResource(getResources(), R.drawable.timematrix_bt_60s);
			colorString="#ff1500";

		}else if (current_year < 1960 && current_year >= 1950){

			matrix_button.recycle();
			matrix_button = BitmapFactory.decodeResource(getResources(), R.drawable.timematrix_bt_50s);
			colorString="#ff7f00";

		}
	}

	protected void onDraw(Canvas canvas) {
		if (isViewSet){
			
			Paint paint = new Paint ();
			// Parsed from colorString on every frame, so colour changes from touch handling show
			// on the next invalidate.
			paint.setColor(Color.parseColor(colorString));
			paint.setStrokeWidth(1);
			
			canvas.drawLine(0, line_y , line_x, line_y, paint);
			
			canvas.drawBitmap(matrix_button_sub, 0, line_y - bm_center , null); 	
			
			canvas.drawBitmap(matrix_button, button_x, line_y - bm_center, null);
			
			paint.setDither(true);
			paint.setColor(Color.WHITE);
			paint.setTextSize(textSize);
			
			// At the starting year the handle shows a fixed label instead of the number.
			if (current_year==START_YEAR){
				canvas.drawText("当前", button_x+28, line_y+7.5f, paint);
			}else {
				canvas.drawText(""+current_year, button_x+28, line_y+7.5f, paint);
			}
			
		}
	}
}
