/*
 * Drives each border screen as a user would, through AppTest's helpers: a test loads a generated
 * picture, opens a screen from the border menu or starts the frame screen directly, picks an
 * option, leaves by apply, cancel or back, then saves through the main screen and checks pixels of
 * the decoded JPEG. The 1280x800 pictures go through startFullSize so the saved file keeps that
 * size. The tests expect two undo entries after one apply and none after cancelling.
 */
package com.privodex.fx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.privodex.fx_sub.HorizontalColorIconListAdapter;
import com.privodex.fx_sub.HorizontialListView;
import com.privodex.fx_sub.UndoRedo;

/** The border menu's texture, vignetting and frame screens, and the frame screen no menu opens. */
public class BorderTest extends AppTest {

	@Test
	public void textureChangesThePictureByItsOpacity() throws Exception {
		// A 300x200 quarters picture is red where x<150 and y<100, blue where x>=150 and y>=100,
		// and grey in the other two quarters, which the loop below samples.
		Activity_Main main = startWithPicture(quarters(300, 200));
		Activity_Border_Texture texture = open(main, R.id.main_button_border, R.id.main_border_texture, Activity_Border_Texture.class);
		texture.findViewById(R.id.texture_select11).performClick();
		Bitmap before = shown(texture.findViewById(R.id.texture_picture_original)).copy(Bitmap.Config.ARGB_8888, false);
		Bitmap full = shown(texture.findViewById(R.id.texture_picture)).copy(Bitmap.Config.ARGB_8888, false);
		((SeekBar) texture.findViewById(R.id.texture_seekbar)).setProgress(200);
		Bitmap out = save(finishWith(texture, R.id.texture_button_apply));

		assertEquals(2, UndoRedo.list.size());
		// over the grey quarters the saved change is 200/255 of the fully textured preview's change
		double st = 0, tt = 0;
		// Samples 80x130 points in the top-right grey quarter, each with a partner 150 left and
		// 100 down in the bottom-left one, over the blue, green and red bytes (shifts 0, 8, 16),
		// leaving out alpha.
		for (int y = 10; y < 90; y++)
			for (int x = 160; x < 290; x++)
				for (int[] p : new int[][] { { x, y }, { x - 150, y + 100 } })
					for (int s = 0; s < 24; s += 8) {
						int b = before.getPixel(p[0], p[1]) >> s & 255;
						int dt = (full.getPixel(p[0], p[1]) >> s & 255) - b, ds = (out.getPixel(p[0], p[1]) >> s & 255) - b;
						// st and tt build a least-squares slope of the saved change against the
						// full change, so st/tt is the opacity the save applied.
						st += ds * dt;
						tt += dt * dt;
					}
		// The mean squared full change over the 62,400 samples must pass 100, so the ratio is
		// measured on a texture that really moves the pixels.
		assertTrue(tt / (80 * 130 * 2 * 3) > 100);
		assertEquals(200 / 255.0, st / tt, 0.05);
	}

	@Test
	public void vignettingDarkensTheCorners() throws Exception {
		Bitmap grey = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
		grey.eraseColor(Color.GRAY);
		// Plain grey at 1280x800 keeps that size through startFullSize, and no picture content
		// hides the darkening.
		Activity_Main main = startFullSize(grey);
		Activity_Border_Vignetting vignetting = open(main, R.id.main_button_border, R.id.main_border_vignetting, Activity_Border_Vignetting.class);
		((SeekBar) vignetting.findViewById(R.id.vignetting_seekbar)).setProgress(80);
		vignetting.findViewById(R.id.vignetting_select3).performClick();
		Bitmap out = save(finishWith(vignetting, R.id.vignetting_button_apply));

		assertEquals(1280, out.getWidth());
		assertEquals(800, out.getHeight());
		assertEquals(2, UndoRedo.list.size());
		int centre = Color.red(out.getPixel(640, 400));
		// The centre keeps grey's red channel within 6, while each corner 3 px in must lose more
		// than 60 against it.
		assertEquals(Color.red(Color.GRAY), centre, 6);
		for (int[] c : new int[][] { { 3, 3 }, { 1276, 3 }, { 3, 796 }, { 1276, 796 } })
			assertTrue(Color.red(out.getPixel(c[0], c[1])) < centre - 60);
	}

	@Test
	public void liveBorderFramesThePictureInTheChosenColour() throws Exception {
		Activity_Main main = startFullSize(quarters(1280, 800));
		Activity_Border_LiveBorder border = open(main, R.id.main_button_border, R.id.main_border_border, Activity_Border_LiveBorder.class);
		idle(2);
		tap(border.findViewById(R.id.border_horizontal));
		HorizontialListView colours = (HorizontialListView) border.findViewById(R.id.border_color_horizontal);
		// Item 7 of the colour row is tapped, and the same index of its adapter gives the colour
		// string the saved frame is compared with.
		tapItem(colours, 7);
		int colour = Color.parseColor(((HorizontalColorIconListAdapter) colours.getAdapter()).getColor(7));
		((SeekBar) border.findViewById(R.id.border_seekbar_second)).setProgress(100);
		SeekBar round = (SeekBar) border.findViewById(R.id.border_seekbar_first);
		// The rounding bar is set to a quarter of its range, enough for a corner the last check
		// can see.
		round.setProgress(round.getMax() / 4);
		Bitmap out = save(finishWith(border, R.id.border_button_apply));

		assertEquals(1280, out.getWidth());
		assertEquals(2, UndoRedo.list.size());
		for (int[] p : new int[][] { { 2, 2 }, { 640, 2 }, { 1277, 400 }, { 640, 797 }, { 2, 797 } })
			assertTrue(near(out.getPixel(p[0], p[1]), colour));
		assertTrue(near(out.getPixel(320, 200), Color.RED));
		assertTrue(near(out.getPixel(960, 600), Color.BLUE));
		// thick, and rounded: inside the frame's straight width the corner is still frame
		int t = 0;
		// t walks right along row 350 from x=0 and stops at the first pixel not near the frame
		// colour, so it ends as the frame's width there.
		while (near(out.getPixel(t, 350), colour))
			t++;
		assertTrue(t > 60);
		// Row 350 lies in the red top-left quarter, so the picture shows 12 px past the frame,
		// while at (t+12, t+12) the rounded corner still covers it.
		assertTrue(near(out.getPixel(t + 12, 350), Color.RED));
		assertTrue(near(out.getPixel(t + 12, t + 12), colour));
	}

	@Test
	public void liveBorderTextureFrameShowsThePictureInside() throws Exception {
		Activity_Main main = startFullSize(quarters(1280, 800));
		Activity_Border_LiveBorder border = open(main, R.id.main_button_border, R.id.main_border_border, Activity_Border_LiveBorder.class);
		idle(2);
		// Item 6 of the frame row is a texture frame: the edge midpoints must have a red channel
		// under 90 while the quarters' centres keep the picture.
		tapItem((HorizontialListView) border.findViewById(R.id.border_horizontal), 6);
		Bitmap out = save(finishWith(border, R.id.border_button_apply));

		for (int[] p : new int[][] { { 2, 400 }, { 640, 2 }, { 1277, 400 }, { 640, 797 } })
			assertTrue(Color.red(out.getPixel(p[0], p[1])) < 90);
		assertTrue(near(out.getPixel(320, 200), Color.RED));
		assertTrue(near(out.getPixel(960, 600), Color.BLUE));
	}

	@Test
	public void frameScreenFramesThePicture() throws Exception {
		Activity_Main main = startFullSize(quarters(1280, 800));
		Activity_Border_Border border = start(Activity_Border_Border.class, new Intent(main, Activity_Border_Border.class));
		border.findViewById(R.id.border_select4).performClick();
		Bitmap out = save(finishWith(border, R.id.border_button_apply));

		assertEquals(1280, out.getWidth());
		assertEquals(800, out.getHeight());
		for (int[] p : new int[][] { { 2, 400 }, { 640, 2 }, { 1277, 400 }, { 640, 797 } })
			assertTrue(near(out.getPixel(p[0], p[1]), Color.BLACK));
		// The picture shows 60 px in from the corners, so the black frame is narrower than that.
		assertTrue(near(out.getPixel(60, 60), Color.RED));
		assertTrue(near(out.getPixel(1220, 740), Color.BLUE));
	}

	@Test
	public void patternFrameLiesOnEverySide() throws Exception {
		Bitmap grey = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
		grey.eraseColor(Color.GRAY);
		Activity_Main main = startFullSize(grey);
		Activity_Border_Border border = start(Activity_Border_Border.class, new Intent(main, Activity_Border_Border.class));
		border.findViewById(R.id.border_select8).performClick();
		Bitmap out = save(finishWith(border, R.id.border_button_apply));

		for (int[] p : new int[][] { { 5, 400 }, { 640, 5 }, { 1274, 400 }, { 640, 794 } })
			assertTrue(!near(out.getPixel(p[0], p[1]), Color.GRAY));
		assertTrue(near(out.getPixel(640, 400), Color.GRAY));
	}

	@Test
	public void cancelKeepsThePicture() throws Exception {
		Activity_Main main = startFullSize(quarters(1280, 800));
		Activity_Border_Texture texture = open(main, R.id.main_button_border, R.id.main_border_texture, Activity_Border_Texture.class);
		texture.findViewById(R.id.texture_select3).performClick();
		main = finishWith(texture, R.id.texture_button_cancel);
		Activity_Border_Vignetting vignetting = open(main, R.id.main_button_border, R.id.main_border_vignetting, Activity_Border_Vignetting.class);
		vignetting.findViewById(R.id.vignetting_select2).performClick();
		main = finishWith(vignetting, R.id.vignetting_button_cancel);
		Activity_Border_LiveBorder live = open(main, R.id.main_button_border, R.id.main_border_border, Activity_Border_LiveBorder.class);
		idle(2);
		live.onBackPressed();
		main = back(live);
		Activity_Border_Border border = start(Activity_Border_Border.class, new Intent(main, Activity_Border_Border.class));
		border.findViewById(R.id.border_select6).performClick();
		border.onBackPressed();
		Bitmap out = save(back(border));

		assertEquals(0, UndoRedo.list.size());
		assertEquals(1280, out.getWidth());
		// Three corners and the blue quarter must match a freshly drawn quarters picture within
		// near's tolerance.
		for (int[] p : new int[][] { { 2, 2 }, { 1277, 2 }, { 2, 797 }, { 960, 600 } })
			assertTrue(near(out.getPixel(p[0], p[1]), quarters(1280, 800).getPixel(p[0], p[1])));
	}

	/** As a finger does: drags the row until its item is in view, then taps the item. */
	private static void tapItem(HorizontialListView row, int i) {
		View item = row.getChildAt(i);
		// x is the row's last visible column and dx how far the item's right edge reaches past it,
		// zero when the item already shows in full.
		float y = item.getTop() + item.getHeight() / 2, x = row.getWidth() - 1, dx = Math.max(0, item.getRight() - x);
		long t = SystemClock.uptimeMillis();
		if (dx > 0) {
			row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			row.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x - dx, y, 0));
			row.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x - dx, y, 0));
		}
		// The row's scroll is taken off the item's left edge so the tap lands on the item's centre
		// where it now shows.
		x = item.getLeft() + item.getWidth() / 2 - row.getScrollX();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_DOWN, x, y, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 3050, MotionEvent.ACTION_UP, x, y, 0));
		idle(1);
	}

	/**
	 * Red, green and blue must each differ by under 40, with alpha ignored, which lets JPEG error
	 * pass: (230,20,10) is near pure red.
	 */
	private static boolean near(int a, int b) {
		return Math.abs(Color.red(a) - Color.red(b)) < 40 && Math.abs(Color.green(a) - Color.green(b)) < 40
				&& Math.abs(Color.blue(a) - Color.blue(b)) < 40;
	}
}
