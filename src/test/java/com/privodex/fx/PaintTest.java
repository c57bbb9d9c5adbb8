/*
 * Tests for the border paint editor on a 600×400 quarters picture. Strokes are given in picture
 * coordinates and mapped to the canvas through the preview scale and the image matrix. Results are
 * checked on the saved picture: a painted spot's colour, the undo history, and a grid of points
 * outside the stroke that must keep the original colours. A colour is picked from the list, from
 * the palette, or not at all, and the edit is either applied or cancelled.
 */
package com.privodex.fx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.privodex.fx_paint_sub.PaintView;
import com.privodex.fx_sub.ColorIconList;
import com.privodex.fx_sub.PictureController;
import com.privodex.fx_sub.UndoRedo;
import com.privodex.fx_text_sub.TextSpoidView;

public class PaintTest extends AppTest {

	static final int W = 600, H = 400;

	@Test
	public void strokeInChosenListColourIsSaved() throws Exception {
		Activity_Border_Paint paint = openPaint();
		paint.findViewById(R.id.paint_sub_brush).performClick();
		idle(1);
		// The index of yellow in the colour list, so the tap hits that item wherever it sits.
		int yellow = Arrays.asList(ColorIconList.color_list).indexOf("#FFFF00");
		pickColour(paint, yellow);
		assertEquals(View.VISIBLE, colourRow(paint).getChildAt(yellow).findViewById(R.id.select).getVisibility());
		stroke(paint, 60, 300, 240, 300);

		Bitmap saved = applyAndSave(paint);
		// Applying a paint edit adds two history entries.
		assertEquals(2, UndoRedo.list.size());	// the unpainted baseline, then the painting
		assertNear(Color.YELLOW, saved.getPixel(150, 300));
		// The rect brackets the stroke from (60,300) to (240,300) with 20 px to spare on each
		// side.
		assertUnchangedOutside(saved, new Rect(40, 280, 260, 320));
	}

	/** The whole palette shows, its colour paints and no row of the list stays marked; undo drops the last stroke. */
	@Test
	public void paletteColourAndUndo() throws Exception {
		Activity_Border_Paint paint = openPaint();
		paint.findViewById(R.id.paint_sub_brush).performClick();
		idle(1);
		// A list colour is picked first, so the later check shows that a palette pick clears the
		// list's mark.
		pickColour(paint, 3);
		paint.findViewById(R.id.paint_color_horizontal_picker).performClick();
		idle(1);
		TextSpoidView spoid = (TextSpoidView) paint.findViewById(R.id.paint_spoidView);
		// The palette must lie within the view's height, or the tap below could miss it.
		assertTrue(spoid.palette_area.top >= 0 && spoid.palette_area.bottom <= spoid.getHeight());	// all of it in reach
		tap(spoid, spoid.palette_area.centerX(), spoid.palette_area.centerY());
		ViewGroup row = colourRow(paint);
		for (int i = 0; i < row.getChildCount(); i++)
			assertEquals(View.INVISIBLE, row.getChildAt(i).findViewById(R.id.select).getVisibility());
		stroke(paint, 60, 300, 240, 300);
		// Outside the checked rect, so after the undo this area must match the original again.
		stroke(paint, 360, 125, 540, 125);
		paint.findViewById(R.id.paint_sub_undo).performClick();	// the second stroke goes
		idle(1);

		Bitmap saved = applyAndSave(paint);
		// The stroke must have the palette's picked colour.
		assertNear(spoid.pixel_pre, saved.getPixel(150, 300));
		assertUnchangedOutside(saved, new Rect(40, 280, 260, 320));
	}

	@Test
	public void cancelKeepsThePicture() throws Exception {
		Activity_Border_Paint paint = openPaint();
		stroke(paint, 60, 300, 240, 300);
		paint.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(1);
		// An empty Rect contains no point, so every grid point is checked.
		assertUnchangedOutside(save(back(paint)), new Rect());
	}

	private Activity_Border_Paint openPaint() throws Exception {
		return open(startWithPicture(quarters(W, H)), R.id.main_button_border, R.id.main_border_paint, Activity_Border_Paint.class);
	}

	private static ViewGroup colourRow(Activity paint) {
		return (ViewGroup) paint.findViewById(R.id.paint_color_horizontal);
	}

	/** A tap on the colour row's item, as the finger gives it. */
	private static void pickColour(Activity paint, int position) {
		ViewGroup row = colourRow(paint);
		View item = row.getChildAt(position);
		// Item positions are in the row's content, so the row's scroll is subtracted to get a
		// point on screen.
		tap(row, item.getLeft() + item.getWidth() / 2 - row.getScrollX(), item.getTop() + item.getHeight() / 2);
	}

	/** A finger stroke on the canvas between two points of the picture. */
	private static void stroke(Activity paint, float x0, float y0, float x1, float y1) {
		PaintView canvas = (PaintView) paint.findViewById(R.id.paint_picture);
		// Picture coordinates are scaled to the preview, then mapped through the image matrix to
		// view coordinates. With a preview width of 300, r is 0.5 and (60,300) becomes (30,150)
		// before the matrix.
		float r = (float) PictureController.preview_width / W;
		float[] p = {x0 * r, y0 * r, x1 * r, y1 * r};
		canvas.getImageViewMatrix().mapPoints(p);
		drag(canvas, p[0], p[1], p[2], p[3]);
	}

	private Bitmap applyAndSave(Activity paint) {
		return save(finishWith(paint, R.id.paint_button_apply));
	}

	static void assertNear(int expected, int actual) {
		// Each of red, green and blue may differ by at most 39, which allows for JPEG and scaling
		// error.
		assertTrue(String.format("%08X vs %08X", expected, actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 40 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
	}

	/** The saved W×H picture keeps the test picture's colours on a grid of points outside the rect. */
	static void assertUnchangedOutside(Bitmap saved, Rect changed) {
		assertEquals(W, saved.getWidth());
		Bitmap original = quarters(W, H);
		// Points are checked every 50 px from 25, giving 12 columns by 8 rows, and any point
		// inside the changed rect is skipped.
		for (int y = 25; y < H; y += 50)
			for (int x = 25; x < W; x += 50)
				if (!changed.contains(x, y))
					assertNear(original.getPixel(x, y), saved.getPixel(x, y));
	}
}
