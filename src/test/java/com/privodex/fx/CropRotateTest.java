package com.privodex.fx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.privodex.fx_crop_sub.CropViewController;
import com.privodex.fx_sub.UndoRedo;

/** Rotate, flip, straighten and crop from the main screen's crop menu. */
public class CropRotateTest extends AppTest {

	private static final int W = 600, H = 400;
	private static final int RED = Color.RED, BLUE = Color.BLUE, GREY = Color.GRAY;

	private static void drag(View v, float... xy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
		for (int i = 2; i < xy.length; i += 2)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
		int n = xy.length - 2;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * n + 10, MotionEvent.ACTION_UP, xy[n], xy[n + 1], 0));
		idle(2);
	}

	private static void assertColour(int expected, Bitmap b, int x, int y) {
		int c = b.getPixel(x, y);
		String at = "(" + x + "," + y + ") " + Integer.toHexString(c);
		assertEquals(at, Color.red(expected), Color.red(c), 40);
		assertEquals(at, Color.green(expected), Color.green(c), 40);
		assertEquals(at, Color.blue(expected), Color.blue(c), 40);
	}

	/** The four corners, clockwise from the top left. */
	private static void assertCorners(Bitmap b, int tl, int tr, int br, int bl) {
		int r = b.getWidth() - 6, d = b.getHeight() - 6;
		assertColour(tl, b, 5, 5);
		assertColour(tr, b, r, 5);
		assertColour(br, b, r, d);
		assertColour(bl, b, 5, d);
	}

	@Test
	public void rotateRightTurnsTheSavedPictureClockwise() throws Exception {
		Activity_Crop_Rotate rotate = open(startWithPicture(quarters(W, H)), R.id.main_button_crop, R.id.main_crop_rotate, Activity_Crop_Rotate.class);
		rotate.findViewById(R.id.rotate_cw).performClick();
		Bitmap saved = save(finishWith(rotate, R.id.rotate_button_apply));

		assertEquals(H, saved.getWidth());
		assertEquals(W, saved.getHeight());
		assertCorners(saved, GREY, RED, GREY, BLUE);
		assertEquals(2, UndoRedo.list.size()); // the original as base, then the rotated picture
	}

	@Test
	public void rotateLeftAfterAMirrorTurnsTheMirroredPictureAnticlockwise() throws Exception {
		// The picture shown after a mirror is turned as the user sees it: left/right mirror, then a
		// quarter turn anticlockwise; the top/bottom mirror alone only mirrors.
		Activity_Crop_Rotate rotate = open(startWithPicture(quarters(W, H)), R.id.main_button_crop, R.id.main_crop_rotate, Activity_Crop_Rotate.class);
		rotate.findViewById(R.id.rotate_flip_h).performClick();
		rotate.findViewById(R.id.rotate_ccw).performClick();
		Activity_Main main = finishWith(rotate, R.id.rotate_button_apply);
		Bitmap saved = save(main);
		assertEquals(H, saved.getWidth());
		assertEquals(W, saved.getHeight());
		assertCorners(saved, RED, GREY, BLUE, GREY);

		rotate = open(main, R.id.main_button_crop, R.id.main_crop_rotate, Activity_Crop_Rotate.class);
		rotate.findViewById(R.id.rotate_flip_v).performClick();
		saved = save(finishWith(rotate, R.id.rotate_button_apply));
		assertEquals(H, saved.getWidth());
		assertCorners(saved, GREY, BLUE, GREY, RED);
		assertEquals(3, UndoRedo.list.size());
	}

	@Test
	public void straightenByDraggingTiltsThePictureByTheFingersTurn() throws Exception {
		Activity_Crop_Rotate rotate = open(startWithPicture(quarters(W, H)), R.id.main_button_crop, R.id.main_crop_rotate, Activity_Crop_Rotate.class);
		View picture = rotate.findViewById(R.id.rotate_picture);
		float cx = picture.getWidth() / 2, cy = picture.getHeight() / 2;
		// the finger turns clockwise about the centre from atan(10/100) to atan(30/100)
		drag(picture, cx + 100, cy + 10, cx + 100, cy + 10, cx + 100, cy + 30);
		double turn = Math.atan(0.3) - Math.atan(0.1);
		Bitmap saved = save(finishWith(rotate, R.id.rotate_button_apply));

		assertEquals(W, saved.getWidth());
		assertEquals(H, saved.getHeight());
		// the edges through the centre tilt clockwise: red's right edge leans right at the top,
		// blue's left edge leans left at the bottom
		int lean = (int) (H / 2 * Math.tan(turn));
		assertColour(RED, saved, W / 2 + lean / 2, 5);
		assertColour(GREY, saved, W / 2 + lean * 3 / 2, 5);
		assertColour(BLUE, saved, W / 2 - lean / 2, H - 6);
		assertCorners(saved, RED, GREY, BLUE, GREY);
	}

	@Test
	public void cancelLeavesThePictureAsItWas() throws Exception {
		Activity_Crop_Rotate rotate = open(startWithPicture(quarters(W, H)), R.id.main_button_crop, R.id.main_crop_rotate, Activity_Crop_Rotate.class);
		rotate.findViewById(R.id.rotate_cw).performClick();
		Activity_Crop_Crop crop = open(finishWith(rotate, R.id.rotate_button_cancel), R.id.main_button_crop, R.id.main_crop_crop, Activity_Crop_Crop.class);
		crop.findViewById(R.id.crop_ratio_11).performClick();
		Bitmap saved = save(finishWith(crop, R.id.crop_button_cancel));

		assertEquals(W, saved.getWidth());
		assertEquals(H, saved.getHeight());
		assertCorners(saved, RED, GREY, BLUE, GREY);
		assertEquals(0, UndoRedo.list.size());
	}

	@Test
	public void cropKeepsWhatTheMovedBoxCovers() throws Exception {
		Activity_Crop_Crop crop = open(startWithPicture(quarters(W, H)), R.id.main_button_crop, R.id.main_crop_crop, Activity_Crop_Crop.class);
		CropViewController box = (CropViewController) crop.findViewById(R.id.controller);
		crop.findViewById(R.id.crop_ratio_32).performClick();
		RectF r = box.getRect();
		// moved by its middle towards the bottom right, so blue fills its bottom right
		drag(box, r.centerX(), r.centerY(), r.centerX(), r.centerY(), r.centerX() + 40, r.centerY() + 20);
		r = new RectF(box.getRect());
		float scale = (float) W / (box.getWidth() - 1);
		Bitmap saved = save(finishWith(crop, R.id.crop_button_apply));

		assertEquals(Math.round(r.width() * scale), saved.getWidth(), 1);
		assertEquals(Math.round(r.height() * scale), saved.getHeight(), 1);
		assertEquals(1.5, (double) saved.getWidth() / saved.getHeight(), 0.02);
		// the centre of the picture is at (W/2 - left, H/2 - top) in the crop
		int mx = Math.round(W / 2 - r.left * scale), my = Math.round(H / 2 - r.top * scale);
		assertColour(RED, saved, mx - 10, my - 10);
		assertColour(BLUE, saved, mx + 10, my + 10);
		assertColour(GREY, saved, mx + 10, my - 10);
		assertColour(GREY, saved, mx - 10, my + 10);
		assertCorners(saved, RED, GREY, BLUE, GREY);
		assertEquals(2, UndoRedo.list.size());
	}

	@Test
	public void ratioButtonsSetTheBoxAndDraggingMovesOrResizesIt() throws Exception {
		Activity_Crop_Crop crop = open(startWithPicture(quarters(H, W)), R.id.main_button_crop, R.id.main_crop_crop, Activity_Crop_Crop.class);
		CropViewController box = (CropViewController) crop.findViewById(R.id.controller);
		int shownW = box.getWidth() - 1, shownH = box.getHeight() - 1;
		// on an upright picture: 3:2 first is too wide at the box's height, the last 3:2 too low for the least size
		int[] ids = { R.id.crop_ratio_32, R.id.crop_ratio_43, R.id.crop_ratio_11, R.id.crop_ratio_34, R.id.crop_ratio_23, R.id.crop_ratio_32 };
		float[] ratios = { 3f / 2, 4f / 3, 1f, 3f / 4, 2f / 3, 3f / 2 };
		for (int i = 0; i < ids.length; i++) {
			crop.findViewById(ids[i]).performClick();
			RectF r = box.getRect();
			assertEquals(ratios[i], r.width() / r.height(), 0.01);
			assertTrue(r.toString(), r.left >= 0 && r.top >= 0 && r.right <= shownW && r.bottom <= shownH);
		}
		// a ratio box dragged by its bottom-right corner follows the finger down and keeps its ratio
		RectF r = new RectF(box.getRect());
		drag(box, r.right, r.bottom, r.right, r.bottom, r.right + 40, r.bottom + 30);
		assertEquals(3f / 2, box.getRect().width() / box.getRect().height(), 0.01);
		assertEquals(r.bottom + 30, box.getRect().bottom, 0.5);

		// free: the middle moves the box at its size, an edge moves that edge alone
		crop.findViewById(R.id.crop_ratio_free).performClick();
		RectF before = new RectF(box.getRect());
		drag(box, before.centerX(), before.centerY(), before.centerX(), before.centerY(), before.centerX() - 20, before.centerY() + 10);
		RectF moved = new RectF(box.getRect());
		assertEquals(before.left - 20, moved.left, 0.5);
		assertEquals(before.top + 10, moved.top, 0.5);
		assertEquals(before.width(), moved.width(), 0.5);
		assertEquals(before.height(), moved.height(), 0.5);
		drag(box, moved.right, moved.centerY(), moved.right, moved.centerY(), moved.right + 25, moved.centerY() + 40);
		assertEquals(moved.right + 25, box.getRect().right, 0.5);
		assertEquals(moved.left, box.getRect().left, 0.5);
		assertEquals(moved.top, box.getRect().top, 0.5);
		assertEquals(moved.bottom, box.getRect().bottom, 0.5);
	}
}
