/*
 * Drives the colour editors reached from the main screen's colour menu (exposure, colour, white
 * balance, sharpen, curves, levels and auto levels), then saves the picture and checks channel
 * means at known spots. Each test starts from a generated picture, opens an editor with open,
 * moves its controls, leaves with finishWith on the apply or cancel button, and reads the result
 * with save. The main screen returned is carried into the next editor, so applied edits stack in
 * order. UndoRedo.list holds the base picture plus one entry per applied edit, and stays empty
 * when every editor is cancelled.
 */
package com.privodex.fx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Shadows;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;

import com.privodex.fx_curve_sub.CurveView;
import com.privodex.fx_histogram_sub.HistogramGraphView;
import com.privodex.fx_sub.UndoRedo;

public class ColorTest extends SavedPictureTest {

	/**
	 * Bit shifts of the red, green and blue bytes in an ARGB colour int, passed to mean to choose
	 * which channel it averages.
	 */
	private static final int R_ = 16, G_ = 8, B_ = 0;

	@Test
	public void exposureColourAndWhiteBalanceMoveThePicture() throws Exception {
		// In quarters(200, 120) the point (50, 30) falls in the red quarter and (150, 30) in the
		// grey one with green 0x88, as cancelled checks, so those two points are sampled
		// throughout.
		Activity_Main main = startWithPicture(quarters(200, 120));

		Activity_Color_Color color = open(main, R.id.main_button_color, R.id.main_color_exposure, Activity_Color_Color.class);
		slide((SeekBar) color.findViewById(R.id.color_seekbar_first), 150);
		// the contrast bar touched where it stands: no contrast
		slide((SeekBar) color.findViewById(R.id.color_seekbar_second), 50);
		// main is replaced by the returned screen, so the next editor opens on the exposed
		// picture.
		Bitmap brighter = save(main = finishWith(color, R.id.color_button_apply));
		// The grey quarter must rise more than 30 above its starting 0x88.
		assertTrue(mean(brighter, 150, 30, G_) > 0x88 + 30);
		// The gap between the grey and red quarters' green stays about 0x88, so both quarters
		// shift alike; multiplying would leave red's green near 0 and widen the gap.
		assertEquals(0x88, mean(brighter, 150, 30, G_) - mean(brighter, 50, 30, G_), 6);

		color = open(main, R.id.main_button_color, R.id.main_color_color, Activity_Color_Color.class);
		// The colour screen's second bar at 0 removes saturation, so the red quarter must come out
		// with red, green and blue equal within 6.
		slide((SeekBar) color.findViewById(R.id.color_seekbar_second), 0);
		Bitmap grey = save(main = finishWith(color, R.id.color_button_apply));
		assertEquals(mean(grey, 50, 30, G_), mean(grey, 50, 30, R_), 6);
		assertEquals(mean(grey, 50, 30, G_), mean(grey, 50, 30, B_), 6);

		color = open(main, R.id.main_button_color, R.id.main_color_wb, Activity_Color_Color.class);
		// White balance's first bar at 20 warms the grey quarter, leaving red more than 30 above
		// blue there.
		slide((SeekBar) color.findViewById(R.id.color_seekbar_first), 20);
		Bitmap warmer = save(finishWith(color, R.id.color_button_apply));
		assertTrue(mean(warmer, 150, 30, R_) - mean(warmer, 150, 30, B_) > 30);
		// the picture before the first edit, then one entry per edit
		assertEquals(4, UndoRedo.list.size());
	}

	@Test
	public void sharpenSteepensEdgesAsOpaqueAsItsBar() throws Exception {
		// softEdge(200, 100) ramps from 80 at x = 92 to 176 at x = 108, inside the x = 60..139
		// span that row scans.
		Activity_Main main = startWithPicture(softEdge(200, 100));

		Activity_Color_Sharpen sharpen = open(main, R.id.main_button_color, R.id.main_color_sharpen, Activity_Color_Sharpen.class);
		slide((SeekBar) sharpen.findViewById(R.id.sharpen_seekbar1), 100);
		Bitmap sharper = save(main = finishWith(sharpen, R.id.sharpen_button_apply));
		int[] row = row(sharper, 50);
		// Full sharpening must overshoot both plateaus by more than 10, darker than 70 beside the
		// ramp's foot and lighter than 186 beside its top.
		assertTrue(row[0] < 80 - 10 && row[1] > 176 + 10);

		// at opacity 0 the sharpened picture is not blended in
		sharpen = open(main, R.id.main_button_color, R.id.main_color_sharpen, Activity_Color_Sharpen.class);
		// main now holds the sharpened picture, so a second pass at full strength but opacity 0
		// must leave the first pass's extremes within 3.
		slide((SeekBar) sharpen.findViewById(R.id.sharpen_seekbar1), 100);
		slide((SeekBar) sharpen.findViewById(R.id.sharpen_seekbar2), 0);
		int[] again = row(save(finishWith(sharpen, R.id.sharpen_button_apply)), 50);
		assertEquals(row[0], again[0], 3);
		assertEquals(row[1], again[1], 3);
	}

	@Test
	public void curveMapsLevelsAsDrawn() throws Exception {
		int[] levels = { 32, 64, 96, 160, 224 };
		Activity_Main main = startWithPicture(bands(levels));

		Activity_Color_Curve curve = open(main, R.id.main_button_color, R.id.main_color_curves, Activity_Color_Curve.class);
		CurveView cv = (CurveView) curve.findViewById(R.id.cv);
		// rP holds one y value per x step of the curve, so size is its last index; positions on
		// the view are offset by gap.
		int size = cv.rP.length - 1;
		// a point added in the middle of the line and pulled up near the top
		drag(cv, cv.gap + size / 2, cv.gap + size / 2, cv.gap + size / 2, cv.gap + size / 20);
		int[] drawn = cv.rP.clone();
		// rP stores distance from the top, so the dragged middle entry lands near size / 20.
		assertEquals(size / 20, drawn[size / 2], 2);
		Bitmap saved = save(finishWith(curve, R.id.color_button_apply));

		for (int i = 0; i < levels.length; i++) {
			// The level is scaled to an rP index, its height is read and flipped because y = 0
			// means 255; a height of size / 20 gives 255 - round(12.75) = 242.
			int out = 255 - Math.round(drawn[Math.round(levels[i] * size / 255f)] * 255f / size);
			// Bands are 40 px wide, so x = 20 + 40 * i is the middle of band i.
			assertEquals("level " + levels[i], out, mean(saved, 20 + 40 * i, 50, G_), 4);
		}
	}

	@Test
	public void redCurveOverBlackAndWhite() throws Exception {
		Activity_Main main = startWithPicture(quarters(200, 120));

		Activity_Color_Curve curve = open(main, R.id.main_button_color, R.id.main_color_curves, Activity_Color_Curve.class);
		// Black and white first, then the red channel, so the drag below bends only red over a
		// grey picture.
		curve.findViewById(R.id.curve_bw).performClick();
		curve.findViewById(R.id.curve_r).performClick();
		CurveView cv = (CurveView) curve.findViewById(R.id.cv);
		int size = cv.rP.length - 1;
		drag(cv, cv.gap + size / 2, cv.gap + size / 2, cv.gap + size / 2, cv.gap + size / 4);
		// the help page
		ViewGroup buttons = (ViewGroup) curve.findViewById(R.id.curve_button).getParent();
		// The help button is the sibling right after curve_button in the same parent.
		buttons.getChildAt(buttons.indexOfChild(curve.findViewById(R.id.curve_button)) + 1).performClick();
		String page = Shadows.shadowOf((WebView) curve.findViewById(R.id.curve_info_webview)).getLastLoadedUrl();
		assertEquals("file:///android_asset/curves_en.html", page);
		// Opening the asset throws if curves_en.html is not bundled, so the URL check is backed by
		// a real file.
		curve.getAssets().open("curves_en.html").close();
		// Back while help shows closes only the help layout; the editor stays open for the apply
		// below.
		curve.onBackPressed();
		assertEquals(View.GONE, curve.findViewById(R.id.curve_info_layout).getVisibility());

		Bitmap saved = save(finishWith(curve, R.id.color_button_apply));
		for (int[] at : new int[][] { { 50, 30 }, { 150, 30 }, { 150, 90 } }) {
			// Green equal to blue shows the grey base; red more than 10 above green shows the
			// raised red curve.
			assertEquals(mean(saved, at[0], at[1], G_), mean(saved, at[0], at[1], B_), 4);
			assertTrue(mean(saved, at[0], at[1], R_) > mean(saved, at[0], at[1], G_) + 10);
		}
	}

	@Test
	public void levelsStretchBetweenTheMarkers() throws Exception {
		int[] levels = { 40, 80, 120, 160, 200 };
		Activity_Main main = startWithPicture(bands(levels));

		Activity_Color_Histogram histogram = open(main, R.id.main_button_color, R.id.main_color_histogram, Activity_Color_Histogram.class);
		HistogramGraphView graph = graph(histogram);
		// the chart spans x = 10 .. width - 10 for levels 0 .. 255
		float step = (graph.getWidth() - 20) / 255f;
		// Each marker is grabbed just inside mRect; the left one is dropped at level 60, the right
		// one at 180.
		drag(graph, graph.mRect.left + 1, 20, 10 + 60 * step, 20);
		drag(graph, graph.mRect.right - 1, 20, 10 + 180 * step, 20);
		Bitmap saved = save(finishWith(histogram, R.id.histogram_button_apply));

		for (int i = 0; i < levels.length; i++) {
			// Levels 60..180 map to 0..255 with clamping, so 40 gives 0, 120 gives 127.5 and 200
			// gives 255.
			double out = Math.min(255, Math.max(0, (levels[i] - 60) * 255 / 120.0));
			assertEquals("level " + levels[i], out, mean(saved, 20 + 40 * i, 50, G_), 4);
		}
	}

	@Test
	public void autoLevelsStretchToBlackAndWhite() throws Exception {
		int[] levels = { 60, 90, 120, 150, 180 };
		Activity_Main main = startWithPicture(bands(levels));

		Activity_Color_Histogram histogram = open(main, R.id.main_button_color, R.id.main_color_histogram, Activity_Color_Histogram.class);
		// The third child of button_layout's parent is a row whose second child is auto levels and
		// whose third opens help.
		ViewGroup row = (ViewGroup) ((ViewGroup) histogram.findViewById(R.id.button_layout).getParent()).getChildAt(2);
		row.getChildAt(1).performClick();
		Bitmap shown = shown(histogram.findViewById(R.id.histogram_picture));
		int[] preview = new int[levels.length];
		// The preview's green at each band centre, read before applying, is compared with the
		// saved picture below.
		for (int i = 0; i < levels.length; i++) preview[i] = Color.green(shown.getPixel(20 + 40 * i, 50));
		// the help page
		row.getChildAt(2).performClick();
		assertEquals("file:///android_asset/histogram_en.html",
				Shadows.shadowOf((WebView) histogram.findViewById(R.id.histogram_info_webview)).getLastLoadedUrl());
		// Throws if histogram_en.html is not among the assets.
		histogram.getAssets().open("histogram_en.html").close();
		histogram.onBackPressed();

		Bitmap saved = save(finishWith(histogram, R.id.histogram_button_apply));
		// the darkest and lightest bands become black and white, and the rest stretch between
		// them; the saved picture is the one the screen showed
		for (int i = 0; i < levels.length; i++) {
			// With 60 and 180 as the extremes, 90 maps to 63.75 and 150 to 191.25.
			assertEquals("level " + levels[i], (levels[i] - 60) * 255 / 120.0, mean(saved, 20 + 40 * i, 50, G_), 4);
			assertEquals("level " + levels[i], preview[i], mean(saved, 20 + 40 * i, 50, G_), 4);
		}
	}

	@Test
	public void cancelRestoresThePicture() throws Exception {
		Activity_Main main = startWithPicture(quarters(200, 120));

		Activity_Color_Color color = open(main, R.id.main_button_color, R.id.main_color_exposure, Activity_Color_Color.class);
		// Each editor gets a strong change before its cancel, so an unchanged result shows the
		// cancel took effect.
		slide((SeekBar) color.findViewById(R.id.color_seekbar_first), 200);
		main = cancelled(color, R.id.color_button_cancel);
		Activity_Color_Sharpen sharpen = open(main, R.id.main_button_color, R.id.main_color_sharpen, Activity_Color_Sharpen.class);
		slide((SeekBar) sharpen.findViewById(R.id.sharpen_seekbar1), 100);
		main = cancelled(sharpen, R.id.sharpen_button_cancel);
		Activity_Color_Curve curve = open(main, R.id.main_button_color, R.id.main_color_curves, Activity_Color_Curve.class);
		curve.findViewById(R.id.curve_bw).performClick();
		main = cancelled(curve, R.id.color_button_cancel);
		Activity_Color_Histogram histogram = open(main, R.id.main_button_color, R.id.main_color_histogram, Activity_Color_Histogram.class);
		ViewGroup row = (ViewGroup) ((ViewGroup) histogram.findViewById(R.id.button_layout).getParent()).getChildAt(2);
		row.getChildAt(1).performClick();
		Bitmap saved = save(cancelled(histogram, R.id.histogram_button_cancel));

		// No editor was applied, so nothing was pushed, not even the base picture.
		assertEquals(0, UndoRedo.list.size());
		assertEquals(0x88, mean(saved, 150, 30, G_), 3);
		assertTrue(mean(saved, 50, 30, R_) > 240 && mean(saved, 50, 30, G_) < 15);
	}

	/** Cancels the editor; the main screen it returns to shows the picture as it was loaded. */
	private Activity_Main cancelled(Activity editor, int cancel) {
		Activity_Main main = finishWith(editor, cancel);
		Bitmap shown = shown(main);
		// Positions are taken relative to the shown bitmap's size, landing in the grey quarter
		// and, at (10, 10), the red one whatever its scale.
		int grey = shown.getPixel(shown.getWidth() * 3 / 4, shown.getHeight() / 4), red = shown.getPixel(10, 10);
		assertEquals(0x88, Color.green(grey), 3);
		assertTrue(Color.red(red) > 240 && Color.green(red) < 15);
		return main;
	}

	private static HistogramGraphView graph(Activity_Color_Histogram histogram) {
		// The first HistogramGraphView among image_layout's children is returned; an
		// AssertionError fails the test if there is none.
		ViewGroup chart = (ViewGroup) histogram.findViewById(R.id.image_layout);
		for (int i = 0; i < chart.getChildCount(); i++)
			if (chart.getChildAt(i) instanceof HistogramGraphView) return (HistogramGraphView) chart.getChildAt(i);
		throw new AssertionError("no markers");
	}

	/** Vertical grey bands 40 px wide, 100 px high, one per level. */
	private static Bitmap bands(int[] levels) {
		// 40 px per level, so five levels give a 200 px wide picture.
		Bitmap b = Bitmap.createBitmap(40 * levels.length, 100, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		Paint p = new Paint();
		for (int i = 0; i < levels.length; i++) {
			p.setColor(Color.rgb(levels[i], levels[i], levels[i]));
			c.drawRect(40 * i, 0, 40 * i + 40, 100, p);
		}
		return b;
	}

	/** Grey 80 on the left, 176 on the right, a 16 px ramp between them at the middle. */
	private static Bitmap softEdge(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < w; x++) {
			// x - w / 2 + 8 is clamped to 0..16, so with w = 200 the grey is 80 up to x = 92, 176
			// from x = 108, rising 6 per pixel between.
			int v = 80 + 96 * Math.min(16, Math.max(0, x - w / 2 + 8)) / 16;
			for (int y = 0; y < h; y++) b.setPixel(x, y, Color.rgb(v, v, v));
		}
		return b;
	}

	/** The darkest and brightest green in the middle row between 40 px left and right of the middle. */
	private static int[] row(Bitmap b, int y) {
		// lo starts at 255 and hi at 0, so the first pixel sets both; the result is {lo, hi}.
		int lo = 255, hi = 0;
		for (int x = b.getWidth() / 2 - 40; x < b.getWidth() / 2 + 40; x++) {
			lo = Math.min(lo, Color.green(b.getPixel(x, y)));
			hi = Math.max(hi, Color.green(b.getPixel(x, y)));
		}
		return new int[] { lo, hi };
	}
}
