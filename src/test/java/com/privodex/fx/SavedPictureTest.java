package com.privodex.fx;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

/** What the blur and colour tests share: the user's gestures and a channel's mean. */
public abstract class SavedPictureTest extends AppTest {

	/** The finger puts the seekbar's thumb at progress and lifts. */
	protected static void slide(SeekBar bar, int progress) {
		int room = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
		float x = bar.getPaddingLeft() + room * progress / (float) bar.getMax();
		drag(bar, x, bar.getHeight() / 2f, x, bar.getHeight() / 2f);
	}

	/** Two fingers at (cx,cy) -/+ (dx,dy), turned in steps by degrees (clockwise on screen) and spread by scale. */
	protected static void twoFingers(View v, float cx, float cy, float dx, float dy, float degrees, float scale) {
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		props[1].id = 1;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		for (int i = 0; i <= 10; i++) {
			double a = Math.toRadians(degrees * i / 10);
			float s = 1 + (scale - 1) * i / 10;
			float ex = (float) (dx * Math.cos(a) - dy * Math.sin(a)) * s, ey = (float) (dx * Math.sin(a) + dy * Math.cos(a)) * s;
			at[0].x = cx - ex; at[0].y = cy - ey;
			at[1].x = cx + ex; at[1].y = cy + ey;
			if (i == 0) {
				v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
				v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
			}
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 + 20 * i, MotionEvent.ACTION_MOVE, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 260, MotionEvent.ACTION_UP, 1, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
		idle(1);
	}

	/** Mean of the channel at bit shift 16 (red), 8 (green) or 0 (blue) over a 20 px square around (x,y). */
	protected static double mean(Bitmap b, int x, int y, int shift) {
		long sum = 0;
		for (int j = y - 10; j < y + 10; j++)
			for (int i = x - 10; i < x + 10; i++)
				sum += (b.getPixel(i, j) >> shift) & 0xff;
		return sum / 400.0;
	}
}
