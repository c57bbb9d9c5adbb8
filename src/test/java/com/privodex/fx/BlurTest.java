package com.privodex.fx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.privodex.fx_blur_sub.BlurControlView;
import com.privodex.fx_sub.UndoRedo;

public class BlurTest extends SavedPictureTest {

	/** Opens the blur screen with its first bar at 100; the tests load 1200x800 stripes at full size (the preview is 1024x682). */
	private Activity_FX_Blur openBlur(Activity_Main main) {
		Activity_FX_Blur blur = open(main, R.id.main_button_fx, R.id.main_fx_blur, Activity_FX_Blur.class);
		slide((SeekBar) blur.findViewById(R.id.blur_seekbar_first), 100);
		return blur;
	}

	/** Where the mask's centre (preview pixels) shows on the view, and the view's zoom. */
	private static float[] centreOnView(BlurControlView v) {
		Matrix m = v.getImageViewMatrix();
		float[] p = { v.previousX[v.selected_blur], v.previousY[v.selected_blur] };
		m.mapPoints(p);
		return new float[] { p[0], p[1], v.getScale(m) };
	}

	private Activity_Main apply(Activity_FX_Blur blur) {
		((ViewGroup) blur.findViewById(R.id.blur_title_layout)).getChildAt(2).performClick();
		idle(1);
		return back(blur);
	}

	@Test
	public void circleStaysSharpInsideAndBlursOutside() throws Exception {
		Activity_FX_Blur blur = openBlur(startFullSize(stripes(1200, 800)));
		BlurControlView view = (BlurControlView) blur.findViewById(R.id.blur_picture);
		float[] c = centreOnView(view);
		// pinched out: the sharp circle (a quarter of the short side, 200 px) grows about 1.45 times
		twoFingers(view, c[0], c[1], 0, 90, 0, 1.8f);
		// the edge bar at 0 leaves a 12 px soft edge beyond the drawn circle
		slide((SeekBar) blur.findViewById(R.id.blur_seekbar_second), 0);
		int r = Math.round(view.inner_size[1] * view.mCurrentScaleFactor[1] * 1200 / 1024f);

		Bitmap saved = save(apply(blur));
		assertEquals(1200, saved.getWidth());
		assertTrue(detail(saved, 600, 400) > 50);
		assertTrue(detail(saved, 860, 400) > 50);
		assertTrue(detail(saved, 600 + r + 40, 400) < 5);
		assertTrue(detail(saved, 100, 100) < 5);
		assertTrue(detail(saved, 1100, 700) < 5);
		assertEquals(2, UndoRedo.list.size());
	}

	@Test
	public void ovalAndLineFollowTheTurnAndTheMove() throws Exception {
		for (int icon : new int[] { R.id.blur_icon_3, R.id.blur_icon_1 }) {
			Activity_FX_Blur blur = openBlur(startFullSize(stripes(1200, 800)));
			blur.findViewById(icon).performClick();
			BlurControlView view = (BlurControlView) blur.findViewById(R.id.blur_picture);
			float[] c = centreOnView(view);
			// turned a quarter clockwise, then dragged left by 270 preview pixels
			twoFingers(view, c[0], c[1], 60, 20, 90, 1);
			drag(view, c[0] + 40, c[1] + 50, c[0] + 40 - 270 * c[2], c[1] + 50);

			Bitmap saved = save(apply(blur));
			int x = 600 - Math.round(270 * 1200 / 1024f);
			assertTrue(detail(saved, x, 400) > 50);
			// sharp along the turned long axis, blurred across it
			assertTrue(detail(saved, x, 570) > 50);
			assertTrue(detail(saved, x + 300, 400) < 5);
		}
	}

	@Test
	public void cancelKeepsThePicture() throws Exception {
		Activity_FX_Blur blur = openBlur(startFullSize(stripes(1200, 800)));
		// compare shows the picture before the blur while it is held
		View compare = blur.findViewById(R.id.blur_compare);
		View button = blur.findViewById(R.id.blur_button_compare);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(View.VISIBLE, compare.getVisibility());
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(View.GONE, compare.getVisibility());

		((ViewGroup) blur.findViewById(R.id.blur_title_layout)).getChildAt(0).performClick();
		idle(1);
		Bitmap saved = save(back(blur));
		assertTrue(detail(saved, 100, 100) > 50);
		assertTrue(detail(saved, 600, 400) > 50);
		assertEquals(0, UndoRedo.list.size());
	}

	/** Vertical black and white stripes, 4 px each. */
	private static Bitmap stripes(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(Color.WHITE);
		Paint p = new Paint();
		p.setColor(Color.BLACK);
		for (int x = 0; x < w; x += 8) c.drawRect(x, 0, x + 4, h, p);
		return b;
	}

	/** Mean step between horizontal neighbours in a 40 px square around (x, y): 64 for the sharp stripes. */
	private static double detail(Bitmap b, int x, int y) {
		long sum = 0;
		for (int j = y - 20; j < y + 20; j++)
			for (int i = x - 20; i < x + 20; i++)
				sum += Math.abs(Color.green(b.getPixel(i, j)) - Color.green(b.getPixel(i + 1, j)));
		return sum / 1600.0;
	}
}
