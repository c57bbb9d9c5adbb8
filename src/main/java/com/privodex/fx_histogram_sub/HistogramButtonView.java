/*
 * Draws three draggable button bitmaps along one horizontal strip and moves them by touch.
 * setControllViewSize must run first: it stores the width, decodes both bitmaps and places the
 * outer buttons at the two ends with the middle one halfway, and until then onDraw draws nothing.
 * A touch down picks the button under the finger, moves shift that button within limits, and
 * lifting ends the drag. When an outer button moves, the middle one keeps the same fraction,
 * center_ratio, of the span between the outer two; that fraction changes only when the middle
 * button is dragged or the points are reset.
 */
package com.privodex.fx_histogram_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.privodex.fx.R;

public class HistogramButtonView extends View {

	private Bitmap button;
	private Bitmap button_on;
	/**
	 * Half the bitmap width; the code subtracts button_center/2, which with integer division is a
	 * quarter of the width, e.g. 10/2 = 5 for a 20-pixel bitmap.
	 */
	private int button_center;

	/**
	 * Left x of each button bitmap in view pixels: button1 is the left end, button3 the right end
	 * and button2 the middle.
	 */
	public float button1;
	public float button2;
	public float button3;
	private final int B1=1;
	private final int B2=2;
	private final int B3=3;

	
	public boolean isLine;

	public int button_index;

	private float center_ratio; // 센터의 가로 비율 값

	private int width;
	
	private boolean isRecycle;
 	
	private boolean isViewSet;

	public HistogramButtonView(Context c) {
		super(c);

	}
	/**
	 * isRecycle is set before recycling so that onDraw stops drawing the freed bitmaps.
	 */
	public void removeBitmap() {
		isRecycle=true;
		button.recycle();
		button_on.recycle();
	}
	

	/**
	 * 히스토그램 boolean 값에 따라 x 위치 지정 하는 함수
	 */
	public void setAutoPosition(float value1, float value2, float value3) {
		// Each value is shifted left by a quarter of the button width, and center_ratio is not
		// recomputed, so the next outer drag places button2 by the earlier ratio.
		button1=value1-button_center/2;
		button2=value2-button_center/2;
		button3=value3-button_center/2;
	 
	}
	
	public void resetPoint () {
        // The right end sits one bitmap width from the edge so the whole bitmap stays inside, and
        // the recomputed ratio is 0.5 again.
        button1 = 0f;
        button3 = width - button.getWidth();
        button2 = getCenter();
		getCenterRatio();
		invalidate();
	}
	
	/**
	 * 히스토그램 터치 사이즈 세팅 함수
	 */
	public void setControllViewSize(int w, int h) {

		width=w;
		isViewSet = true;

		button_on = BitmapFactory.decodeResource(getResources(), R.drawable.color_histogram_button_on1);
		button = BitmapFactory.decodeResource(getResources(), R.drawable.color_histogram_button);
		button_center=button.getWidth()/2;

		// 초기 점에 대한 정보 부여
		button1 = 0f;
		button3 = width - button.getWidth();
		button2 = getCenter();
		getCenterRatio();

	}

	public int getButtonSize() {
		return button.getWidth();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every ACTION_DOWN keeps this view receiving the following move and up
		// events even when no button was hit.
		boolean check = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			selectedButton(event.getX());
			check = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if(isLine == true) {
                if(button_index == B1) {
                    // This reduces to the touch x before the quarter-width offset. Button1 stays
                    // at least two widths left of button3, which leaves room for button2. Example:
                    // width 300, 20-pixel bitmap, button3 280 and a touch at 100 give 95, under
                    // 240, so button1 is 95 and button2 moves to (280 - 95) * 0.5 + 95 = 187.5.
                    float temp = button1 + (event.getX() - button1);
                    temp = temp - button_center/2;
                    if(temp < button3-button.getWidth() * 2) {
                        button1 = clipValue(temp);
                    }
                    else {
                        temp = button3 - button.getWidth() * 2;
                        button1 = temp;
                    }
                    setCenter();
                }
                else if(button_index == B2) {
                    float temp = button2 + (event.getX() - button2);
                    temp = temp - button_center/2;

                    // The middle button stays at least one width clear of each outer button;
                    // outside that band it is pinned to the nearer limit.
                    if(temp < button3-button.getWidth() && temp > button1+button.getWidth()) {
                        button2 = clipValue(temp);
                    }
                    else if(temp > button3-button.getWidth()) {
                        button2 = button3-button.getWidth();
                    }
                    else if(temp < button1+button.getWidth()) {
                        button2 = button1+button.getWidth();
                    }
                }
                else if(button_index == B3) {
                    float temp = button3 + (event.getX() - button3);
                    temp = temp - button_center/2;
                    // This mirrors the button1 rule: button3 stays at least two widths right of
                    // button1.
                    if(temp > button1 + button.getWidth() * 2) {
                        button3 = clipValue(temp);
                    }
                    else {
                        temp = button1 + button.getWidth() * 2;
                        button3 = temp;
                    }
                    setCenter();
                }
                check = true;
                invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if(isLine == true) {

                // Only a middle drag changes the ratio, because outer drags already moved button2
                // by it.
                if(button_index == B2) {
                    getCenterRatio();
                }
				isLine = false;
				button_index = 0;
				check = true;
                invalidate();
			}
			break;
		default:
			break;
		}

		return check;
	}

	/**
	 * 버튼의 이동 범위 결정 함수
	 *
	 * @param f 터치 좌표
	 */
	private float clipValue(float f) {
		// Keeps the whole bitmap inside [0, width] by pulling a left edge past width minus the
		// bitmap width back to that value.
		if(f < 0) {
			f = 0;
		}
		else if(f + button.getWidth() > width) {
			f = width - button.getWidth();
		}
		return f;
	}

	/**
	 * 해당 버튼 터치 활성화 함수
	 *
	 * @param x 터치한 x좌표
	 */
	private void selectedButton(float x) {
		// The buttons are tested in order with open bounds, so where two overlap the earlier one
		// wins, and a touch exactly on an edge selects nothing.
		if(x > button1 && x < button1 + button.getWidth()) {
			isLine = true;
			button_index = B1;
		}
        else if(x > button2 && x < button2 + button.getWidth()) {
            isLine = true;
            button_index = B2;
        }
		else if(x > button3 && x < button3 + button.getWidth()) {
			isLine = true;
			button_index = B3;
		}
		else {
			isLine = false;
			button_index = 0;
		}
	}

	/**
	 * 가운데 버튼 위치 구하는 함수
	 */
	private float getCenter() {
		return ((button3 - button1) / 2) + button1;
	}

	/**
	 * 가운데 버튼 비율 값 구하는 함수
	 */
	private void getCenterRatio() {
		// The divisor is the outer span, which the drag limits keep at two widths or more.
		center_ratio = (button2 - button1)/(button3 - button1);
	}

	/**
	 * 가운데 버튼 x 값 결정 함수
	 */
	private void setCenter() {
		button2 = ((button3 - button1)*center_ratio) + button1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The dragged button is drawn with the highlighted bitmap; later draws paint over earlier
		// ones where they overlap.
		if(isViewSet == true && isRecycle==false) {
			if(isLine == true) {
                if(button_index == B1) {  //버튼1 이동
                    canvas.drawBitmap(button, button2, 0, null);
                    canvas.drawBitmap(button_on, button1, 0, null);
                    canvas.drawBitmap(button, button3, 0, null);
                }
                else if(button_index == B2) {  //버튼2 이동
                    canvas.drawBitmap(button_on, button2, 0, null);
                    canvas.drawBitmap(button, button1, 0, null);
                    canvas.drawBitmap(button, button3, 0, null);
                }
                else if(button_index == B3){ //버튼3 이동
                    canvas.drawBitmap(button, button2, 0, null);
                    canvas.drawBitmap(button, button1, 0, null);
                    canvas.drawBitmap(button_on, button3, 0, null);
                }
            }
			else {
                canvas.drawBitmap(button, button2, 0, null);
                canvas.drawBitmap(button, button1, 0, null);
                canvas.drawBitmap(button, button3, 0, null);
            }
		}
	}
}
