/*
 * Draws a vertical slider whose line and button can be dragged between a top and bottom bound,
 * mapping the position to a year from 1950 to 2010 in six equal decade bands. setControllViewSize
 * must run first: it loads the bitmaps, fixes the track and sets isViewSet, and onDraw draws
 * nothing until then. Touch events move line_y, derive current_year from the finger position and
 * swap the button image and line colour per decade. setPointY goes the other way, placing the line
 * for a given year.
 */
package com.privodex.fx_time_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.privodex.fx.R;

public class TimeControlView extends View {
	private final int START_YEAR = 2010;
	/**
	 * Stays false until setControllViewSize runs, so onDraw skips drawing before the bitmaps and
	 * geometry exist.
	 */
	private boolean isViewSet;
	private float max_top = 0;
	private float max_bottom = 0;
	private float touch_size;
	/**
	 * Height of one decade band, a sixth of the track, since the track spans 2010 down to 1950.
	 */
	private float year_size;
	public float line_x;
	public float line_y;
	public float button_x;
	private float bm_center;
	private int textSize;
	public int current_year = START_YEAR;

	/**
	 * Set only when a press lands near the line, so ACTION_MOVE drags the line only if the press
	 * started on it.
	 */
	public boolean isLine;
	private Bitmap matrix_button;
	private Bitmap matrix_button_sub;
	private String colorString = "#ffffff";
	private Rect bounds = new Rect();
	
	public TimeControlView(Context context) {
		super(context);
	}
	
	public TimeControlView(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	/**
	 * Reads getWidth(), so call it after layout; at width zero the button and line end sit at
	 * negative x.
	 */
	public void setControllViewSize(float py, float size){
		isViewSet = true;
		matrix_button = BitmapFactory.decodeResource(getResources(),R.drawable.timematrix_bt_off);
		matrix_button_sub = BitmapFactory.decodeResource(getResources(),R.drawable.timematrix_bt);
		bm_center = matrix_button.getHeight() / 2;
		
		max_top = py ;
		max_bottom = max_top + size ;
		touch_size = size;
		year_size = touch_size / 6;
		
		line_x = getWidth() - matrix_button.getWidth() + 3;
		line_y = max_top;
		button_x = getWidth()-matrix_button.getWidth();
		
		textSize = (int)(matrix_button.getHeight()*0.3f);
	}
	
	/**
	 * Returns true for down, move and up so later events of the gesture keep arriving; any other
	 * action returns false.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN: 
				selectLine(event.getY());
				break;
			
			case MotionEvent.ACTION_MOVE: 				
				if(isLine){
					float tempLine = line_y;
					// This sets tempLine to the finger's y, so the line jumps straight under the
					// finger before clipping to the track.
					tempLine += (event.getY() - tempLine);
					line_y = clipValue(tempLine);
					
					//year
					current_year = setYear(event.getY());
					setBitmapYear();
				}
				invalidate();
				break; 
			
			case MotionEvent.ACTION_UP:
				// Releasing always restores the off image and white line, whichever decade image
				// was showing.
				matrix_button.recycle();
				matrix_button = BitmapFactory.decodeResource(getResources(),R.drawable.timematrix_bt_off);
				colorString = "#ffffff";
				isLine = false;
				invalidate();
				break;

			default:
				return false;
		}
		return true; 	
	}
	
	private void selectLine(float ty){
		// A press counts as grabbing the line within 40 pixels above or below it.
		if(ty > line_y-40 && ty < line_y+40){
			isLine = true;
		}
	}
	
	private float clipValue(float value){
		if(value < max_top){
			value = max_top;
		}else if(value > max_bottom){
			value = max_bottom;
		}
		return value;
	}
	
	/**
	 * Example with max_top 0 and year_size 100: ty 250 hits the third band, temp_py becomes 50 and
	 * temp_year 20; 50/100*10 adds 5, giving 2010-25 = 1985.
	 */
	public int setYear(float ty){
		int temp_year = 0;
		float temp_py = ty - max_top;
		
		if (temp_py <= year_size + max_top) {	/// 2010
			temp_year = 0;
		}else if (temp_py > year_size + max_top
				&& temp_py <= (year_size * 2) + max_top) { /// 2000
			temp_py -= year_size;
			temp_year = 10;
		} else if (temp_py > (year_size * 2) + max_top
				&& temp_py <= (year_size * 3) + max_top) { /// 1990
			temp_py -= (year_size * 2);
			temp_year = 20;
		} else if (temp_py > (year_size * 3) + max_top
				&& temp_py <= (year_size * 4) + max_top) { /// 1980
			temp_py -= (year_size * 3);
			temp_year = 30;
		} else if (temp_py > (year_size * 4) + max_top
				&& temp_py <= (year_size * 5) + max_top) { /// 1970
			temp_py -= (year_size * 4);
			temp_year = 40;
		} else if (temp_py > (year_size * 5) + max_top
				&& temp_py <= (year_size * 6) + max_top) { /// 1960
			temp_py -= (year_size * 5);
			temp_year = 50;
		} else if (temp_py > (year_size * 6) + max_top
				&& temp_py <= (year_size * 7) + max_top) { /// 1950
			temp_py -= (year_size * 6);
			temp_year = 60;
		}
		// Converts the offset within the band to 0–10 years, so each band spans one decade
		// linearly.
		temp_py = temp_py / year_size * 10;
		temp_year += (int)temp_py;
		
		temp_year = START_YEAR - temp_year;
		
		// Clamps the result to 1950–2010, which also covers a y past every band, where temp_year
		// stays 0 and the whole offset is scaled.
		if(temp_year > START_YEAR){
			temp_year = START_YEAR;
		}else if(temp_year < START_YEAR-60){
			temp_year = START_YEAR-60;
		}
		
		return temp_year;
	}
	
	
	/**
	 * Example: 1985 gives (2010-1985)/10 = 2.5 bands, so line_y = max_top + 2.5 * year_size.
	 */
	public void setPointY(int setYear){
		float temp_year = (START_YEAR - setYear)/10.0f;
		line_y = max_top + temp_year * year_size;
		current_year = setYear;
	}
	
	
	/**
	 * Each branch frees the current button bitmap before loading the decade image; a year below
	 * 1950 keeps the image and colour unchanged.
	 */
	private void setBitmapYear() {
		if (current_year >= 2000 ) { /// 2010
			matrix_button.recycle();
			matrix_button = BitmapFactory.decodeResource(getResources(),R.drawable.timematrix_bt_100s);
			colorString = "#00bfff";
		} else if (current_year < 2000 && current_year >= 1990) {
			matrix_button.recycle();
			matrix_button = BitmapFactory.decodeResource(getResources(),R.drawable.timematrix_bt_90s);
			colorString = "#807fff";
		} else if (current_year < 1990 && current_year >= 1980) {
			matrix_button.recycle();
			matrix_button = BitmapFactory.decodeResource(getResources(),R.drawable.timematrix_bt_80s);
			colorString = "#ac59ff";
		} else if (current_year < 1980 && current_year >= 1970) {
			matrix_button.recycle();
			matrix_button = BitmapFactory.decodeResource(getResources(),R.drawable.timematrix_bt_70s);
			colorString = "#ff0055";
		} else if (current_year < 1970 && current_year >= 1960) {
			matrix_button.recycle();
			matrix_button = BitmapFactory.decodeResource(getResources(),R.drawable.timematrix_bt_60s);
			colorString = "#ff1500";
		} else if (current_year < 1960 && current_year >= 1950) {
			matrix_button.recycle();
			matrix_button = BitmapFactory.decodeResource(getResources(),R.drawable.timematrix_bt_50s);
			colorString = "#ff7f00";
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) { 
		if(isViewSet) {
			Paint paint = new Paint(); 
			
			/// line
			paint.setColor(Color.parseColor(colorString));
			paint.setStrokeWidth(1);
			canvas.drawLine(0, line_y, line_x, line_y, paint);
			
			/// button 
			canvas.drawBitmap(matrix_button_sub, 0, line_y-bm_center, null);
			canvas.drawBitmap(matrix_button, button_x, line_y-bm_center, null);
			
			/// text
			paint.setDither(true);
			paint.setColor(Color.WHITE);
			paint.setTextSize(textSize);
			
			String temp = "";
			if (current_year == START_YEAR){
				temp += "Present";
			} else {
				temp += current_year;
			}
			
			paint.getTextBounds(temp, 0, temp.length(), bounds);
			// Centres the label within the left three quarters of the button image.
			float text_x = button_x+((matrix_button.getWidth()*0.75f)-bounds.width())/2;
			// Moves the baseline below the line so the text sits roughly centred on it vertically.
			float text_y = line_y + textSize*0.4f;
			canvas.drawText(temp, text_x, text_y, paint);
		}
    } 
}
