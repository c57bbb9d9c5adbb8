/*
 * Turns a filter name into up to four 256-entry tone tables and hands them to Juliet.
 * setFilterCurve clears the instance's four slots, finds the filter's row in CURVES and fills a
 * slot only for each channel that has control points. getCurveTable builds each table by joining
 * the points with straight lines. process then passes each filled slot to
 * Juliet.setCurvesIndexRGBIndex in channel order. setFilterCurve must therefore run before
 * process, and whatever it loaded stays in effect until the next setFilterCurve or reset.
 */
package com.privodex.fx_filter_sub;

import android.util.Log;

import com.privodex.fx.Juliet;

/**
 * The tone curve of a filter's Curve step, chosen by filter name. Each curve is given as control
 * points (x0, y0, x1, y1, ...) for the channels RGB, R, G and B; straight lines join the points
 * into the 256-entry tables that Juliet.setCurvesIndexRGBIndex takes, the same form CurveView
 * passes (table[i] is the output for input i, 0..255). A null channel is left unchanged.
 *
 * The original curves of these filters are not in the source tree; the table below is new, one
 * plain curve per filter that follows its name.
 */
public class FilterCurveIndex {

	/**
	 * Log tag for the warning setFilterCurve writes when a filter name has no row.
	 */
	private static final String TAG = "FilterCurveIndex";

	// Shared shapes
	private static final int[] CONTRAST = {0, 0, 64, 48, 192, 208, 255, 255};
	/**
	 * Compared with CONTRAST, the quarter points move further apart (36 and 220 instead of 48 and
	 * 208). The middle segment's slope rises from 160/128 = 1.25 to 184/128 = 1.4375, and the
	 * shadows are pushed down harder.
	 */
	private static final int[] STRONG_CONTRAST = {0, 0, 64, 36, 192, 220, 255, 255};
	/**
	 * Lifts mid red from 128 to 140 and keeps both ends fixed. Only the Warmth row uses it, and
	 * getCurveTable only reads it, so rows may share the same array.
	 */
	private static final int[] WARM_R = {0, 0, 128, 140, 255, 255};
	/**
	 * The blue partner of WARM_R: mid blue drops from 128 to 114 and white blue is capped at 235.
	 */
	private static final int[] WARM_B = {0, 0, 128, 114, 255, 235};

	/**
	 * name, then RGB, R, G, B points.
	 */
	private static final Object[][] CURVES = {
		// HDR
		{"HDR Bright",		new int[]{0, 0, 128, 150, 255, 255}, null, null, null},
		{"HDR Darken",		new int[]{0, 0, 128, 105, 255, 245}, null, null, null},
		{"HDR Sunrise",		null, new int[]{0, 10, 128, 150, 255, 255}, new int[]{0, 0, 128, 130, 255, 250}, new int[]{0, 0, 128, 115, 255, 235}},
		{"HDR Sunset",		null, new int[]{0, 20, 128, 160, 255, 255}, new int[]{0, 0, 128, 120, 255, 240}, new int[]{0, 0, 128, 95, 255, 210}},
		{"HDR Afternoon",	CONTRAST, new int[]{0, 0, 128, 136, 255, 255}, null, new int[]{0, 0, 128, 120, 255, 245}},
		{"HDR Vintage",		new int[]{0, 30, 128, 128, 255, 230}, null, null, new int[]{0, 20, 255, 210}},
		// Art
		{"Negative",		new int[]{0, 255, 255, 0}, null, null, null},
		{"Flaming",			null, new int[]{0, 30, 128, 180, 255, 255}, new int[]{0, 0, 128, 110, 255, 235}, new int[]{0, 0, 128, 70, 255, 180}},
		{"Shocking",		STRONG_CONTRAST, new int[]{0, 0, 128, 150, 255, 255}, new int[]{0, 0, 128, 100, 255, 230}, new int[]{0, 40, 128, 150, 255, 255}},
		{"Purple Cow",		null, new int[]{0, 20, 128, 140, 255, 255}, new int[]{0, 0, 128, 100, 255, 220}, new int[]{0, 40, 128, 160, 255, 255}},
		{"Predator",		STRONG_CONTRAST, new int[]{0, 0, 128, 90, 255, 200}, new int[]{0, 30, 128, 170, 255, 255}, new int[]{0, 0, 128, 80, 255, 180}},
		{"Vanilla Sky",		new int[]{0, 30, 128, 150, 255, 255}, new int[]{0, 10, 255, 255}, null, new int[]{0, 0, 128, 120, 255, 230}},
		{"Yellow Sub",		null, new int[]{0, 0, 128, 150, 255, 255}, new int[]{0, 0, 128, 150, 255, 255}, new int[]{0, 0, 128, 90, 255, 200}},
		// Vintage
		{"Lomo",			STRONG_CONTRAST, null, null, new int[]{0, 30, 255, 220}},
		{"Lucid Dream",		new int[]{0, 40, 128, 140, 255, 240}, new int[]{0, 20, 255, 255}, new int[]{0, 0, 255, 230}, new int[]{0, 40, 255, 255}},
		{"Siesta",			new int[]{0, 30, 255, 240}, new int[]{0, 10, 128, 140, 255, 255}, null, new int[]{0, 0, 128, 110, 255, 220}},
		{"One Day",			new int[]{0, 50, 128, 135, 255, 235}, null, null, null},
		{"Miami",			null, new int[]{0, 20, 128, 145, 255, 255}, new int[]{0, 10, 128, 130, 255, 245}, new int[]{0, 40, 128, 140, 255, 240}},
		{"Pomade",			CONTRAST, new int[]{0, 0, 128, 135, 255, 255}, null, null},
		{"Enciel",			null, new int[]{0, 0, 128, 118, 255, 245}, null, new int[]{0, 20, 128, 150, 255, 255}},
		{"Sawyer",			null, new int[]{0, 20, 128, 145, 255, 250}, new int[]{0, 10, 128, 125, 255, 235}, new int[]{0, 0, 128, 95, 255, 200}},
		{"Fermata",			new int[]{0, 35, 128, 125, 255, 225}, null, new int[]{0, 10, 255, 245}, null},
		{"Humming",			new int[]{0, 10, 128, 145, 255, 255}, null, new int[]{0, 10, 128, 140, 255, 255}, new int[]{0, 0, 128, 115, 255, 235}},
		{"Camden",			CONTRAST, new int[]{0, 0, 128, 120, 255, 250}, null, new int[]{0, 20, 128, 140, 255, 250}},
		{"Sadness",			new int[]{0, 20, 128, 110, 255, 230}, null, null, new int[]{0, 30, 128, 140, 255, 255}},
		{"Classic",			CONTRAST, null, null, null},
		{"Expired",			new int[]{0, 40, 255, 225}, null, new int[]{0, 10, 128, 140, 255, 255}, new int[]{0, 30, 255, 210}},
		{"Warmth",			null, WARM_R, null, WARM_B},
		{"Pastel",			new int[]{0, 60, 128, 150, 255, 240}, null, null, null},
		{"Chic",			new int[]{0, 20, 64, 55, 192, 210, 255, 245}, null, null, null},
		{"Meadow",			null, new int[]{0, 0, 128, 120, 255, 245}, new int[]{0, 10, 128, 145, 255, 255}, null},
		{"Bicycle",			new int[]{0, 30, 128, 135, 255, 240}, new int[]{0, 15, 255, 255}, null, new int[]{0, 0, 255, 215}},
		{"PennyLane",		null, new int[]{0, 20, 128, 140, 255, 250}, new int[]{0, 20, 128, 135, 255, 245}, new int[]{0, 40, 128, 110, 255, 200}},
		{"Bailey",			null, new int[]{0, 10, 128, 135, 255, 255}, new int[]{0, 5, 128, 140, 255, 250}, new int[]{0, 0, 128, 115, 255, 230}},
		{"Toy",				STRONG_CONTRAST, new int[]{0, 0, 128, 140, 255, 255}, null, null},
		{"Milky",			new int[]{0, 70, 128, 170, 255, 255}, null, null, null},
		{"Leon",			CONTRAST, new int[]{0, 0, 128, 115, 255, 240}, null, new int[]{0, 15, 128, 140, 255, 255}},
		{"Jude",			CONTRAST, new int[]{0, 10, 128, 140, 255, 255}, null, new int[]{0, 0, 128, 112, 255, 230}},
		// Grunge
		{"Concrete",		new int[]{0, 20, 128, 120, 255, 230}, null, null, null},
		{"Dirt",			null, new int[]{0, 10, 128, 130, 255, 240}, new int[]{0, 5, 128, 115, 255, 225}, new int[]{0, 0, 128, 95, 255, 195}},
		{"Daguerreo",		CONTRAST, new int[]{0, 10, 128, 140, 255, 255}, null, new int[]{0, 0, 128, 110, 255, 220}},
		{"Aged",			null, new int[]{0, 20, 128, 140, 255, 245}, new int[]{0, 15, 128, 130, 255, 235}, new int[]{0, 10, 128, 100, 255, 190}},
		{"80s Video",		new int[]{0, 40, 128, 140, 255, 235}, new int[]{0, 10, 255, 255}, new int[]{0, 0, 255, 230}, new int[]{0, 20, 255, 245}},
		{"Overdue",			new int[]{0, 30, 128, 115, 255, 220}, null, null, null},
		{"Sack",			null, new int[]{0, 15, 128, 135, 255, 240}, new int[]{0, 10, 128, 120, 255, 220}, new int[]{0, 0, 128, 95, 255, 185}},
		{"Vertigo",			STRONG_CONTRAST, new int[]{0, 0, 255, 235}, null, new int[]{0, 20, 255, 255}},
		{"Scratching",		CONTRAST, null, null, null},
		{"Slasher",			new int[]{0, 0, 128, 100, 255, 235}, new int[]{0, 10, 128, 150, 255, 255}, new int[]{0, 0, 128, 110, 255, 220}, new int[]{0, 0, 128, 100, 255, 210}},
		{"Old Paper",		new int[]{0, 30, 128, 140, 255, 250}, null, null, new int[]{0, 10, 128, 105, 255, 200}},
		{"Sparta",			CONTRAST, new int[]{0, 10, 128, 140, 255, 255}, null, new int[]{0, 0, 128, 115, 255, 230}},
		// Beauty
		{"Blusher",			null, new int[]{0, 10, 128, 145, 255, 255}, new int[]{0, 0, 128, 125, 255, 245}, new int[]{0, 5, 128, 132, 255, 250}},
		{"April",			new int[]{0, 10, 128, 145, 255, 255}, null, new int[]{0, 5, 128, 135, 255, 255}, null},
		// Professional
		{"E-Chrome",		CONTRAST, new int[]{0, 0, 128, 124, 255, 250}, null, new int[]{0, 0, 128, 135, 255, 255}},
		{"K-Chrome",		CONTRAST, new int[]{0, 0, 128, 138, 255, 255}, null, new int[]{0, 0, 128, 118, 255, 240}},
		{"F-Chrome",		CONTRAST, new int[]{0, 0, 128, 124, 255, 250}, new int[]{0, 0, 128, 136, 255, 255}, null},
		{"Port-a",			new int[]{0, 15, 128, 132, 255, 245}, new int[]{0, 5, 128, 134, 255, 255}, null, new int[]{0, 0, 128, 122, 255, 240}},
		{"Cross Process",	null, new int[]{0, 0, 64, 40, 192, 220, 255, 255}, new int[]{0, 0, 64, 50, 192, 210, 255, 255}, new int[]{0, 40, 255, 210}},
		{"Bleach Bypass",	STRONG_CONTRAST, null, null, null},
		{"Hollywood I",		null, new int[]{0, 0, 64, 56, 192, 210, 255, 255}, null, new int[]{0, 20, 64, 80, 192, 180, 255, 230}},
		{"Hollywood II",	CONTRAST, new int[]{0, 0, 128, 120, 255, 245}, new int[]{0, 5, 128, 130, 255, 250}, new int[]{0, 25, 128, 150, 255, 255}},
		{"Fashion II",		new int[]{0, 20, 64, 60, 192, 205, 255, 240}, null, null, null},
		{"Seoul",			new int[]{0, 0, 128, 140, 255, 255}, null, null, new int[]{0, 5, 128, 135, 255, 255}},
		{"Milano",			CONTRAST, new int[]{0, 5, 128, 136, 255, 255}, new int[]{0, 0, 128, 130, 255, 250}, new int[]{0, 0, 128, 116, 255, 235}},
		{"Vancouver",		null, new int[]{0, 0, 128, 118, 255, 240}, new int[]{0, 5, 128, 134, 255, 255}, new int[]{0, 10, 128, 138, 255, 255}},
		{"Bakersfield",		null, new int[]{0, 10, 128, 145, 255, 255}, new int[]{0, 5, 128, 130, 255, 245}, new int[]{0, 0, 128, 100, 255, 215}},
		{"Koeln",			new int[]{0, 25, 128, 125, 255, 235}, null, null, new int[]{0, 15, 255, 250}},
		{"Osaka",			STRONG_CONTRAST, new int[]{0, 0, 128, 134, 255, 255}, null, null},
		{"Bangkok",			null, new int[]{0, 10, 128, 142, 255, 255}, new int[]{0, 5, 128, 136, 255, 250}, new int[]{0, 0, 128, 108, 255, 220}},
		{"Jakarta",			new int[]{0, 10, 255, 250}, null, new int[]{0, 10, 128, 138, 255, 255}, new int[]{0, 0, 128, 118, 255, 240}},
		{"Philadelphia",	STRONG_CONTRAST, null, null, null},
		{"Sevilla",			null, new int[]{0, 15, 128, 150, 255, 255}, new int[]{0, 5, 128, 128, 255, 245}, new int[]{0, 0, 128, 100, 255, 210}},
		{"Sao Paulo",		null, new int[]{0, 0, 128, 128, 255, 255}, new int[]{0, 10, 128, 130, 255, 250}, new int[]{0, 30, 128, 125, 255, 225}},
		{"Thane",			null, new int[]{0, 15, 128, 140, 255, 255}, new int[]{0, 0, 128, 120, 255, 240}, new int[]{0, 10, 128, 130, 255, 245}},
		{"Kuala Lumpur",	null, new int[]{0, 0, 128, 118, 255, 245}, new int[]{0, 10, 128, 140, 255, 255}, new int[]{0, 10, 128, 132, 255, 250}},
		// Black & White: the Gray step before makes R = G = B, so the channel curves tint it.
		{"Chaplain",		STRONG_CONTRAST, null, null, null},
		{"Sepia",			null, new int[]{0, 20, 128, 162, 255, 255}, new int[]{0, 10, 128, 130, 255, 240}, new int[]{0, 0, 128, 95, 255, 200}},
		{"Delta",			new int[]{0, 0, 64, 40, 192, 200, 255, 245}, null, null, null},
		{"Cyano",			null, new int[]{0, 0, 128, 70, 255, 180}, new int[]{0, 20, 128, 125, 255, 235}, new int[]{0, 60, 128, 170, 255, 255}},
		{"Retro",			new int[]{0, 40, 255, 230}, new int[]{0, 10, 255, 255}, null, new int[]{0, 0, 255, 220}},
		{"BlueJean",		null, new int[]{0, 0, 128, 100, 255, 220}, new int[]{0, 10, 128, 120, 255, 240}, new int[]{0, 40, 128, 160, 255, 255}},
		{"RedScale",		null, new int[]{0, 30, 128, 200, 255, 255}, new int[]{0, 0, 128, 90, 255, 200}, new int[]{0, 0, 128, 40, 255, 120}},
		{"Noir",			new int[]{0, 0, 64, 20, 128, 110, 192, 215, 255, 255}, null, null, null},
		{"Deep Blue",		null, new int[]{0, 0, 128, 60, 255, 160}, new int[]{0, 0, 128, 90, 255, 200}, new int[]{0, 30, 128, 170, 255, 255}},
		{"Reddish",			null, new int[]{0, 20, 128, 160, 255, 255}, new int[]{0, 0, 128, 115, 255, 235}, new int[]{0, 0, 128, 110, 255, 230}},
		{"RedScale#2",		null, new int[]{0, 20, 128, 180, 255, 255}, new int[]{0, 0, 128, 100, 255, 220}, new int[]{0, 0, 128, 60, 255, 160}},
		{"Vintage B&W",		new int[]{0, 35, 128, 130, 255, 230}, new int[]{0, 10, 255, 255}, null, new int[]{0, 0, 255, 225}},
		{"Little Sky",		new int[]{0, 15, 128, 145, 255, 255}, null, null, new int[]{0, 25, 128, 155, 255, 255}},
		{"Turquoise",		null, new int[]{0, 0, 128, 90, 255, 210}, new int[]{0, 20, 128, 150, 255, 255}, new int[]{0, 20, 128, 145, 255, 255}},
		{"Orchid",			null, new int[]{0, 20, 128, 150, 255, 255}, new int[]{0, 0, 128, 110, 255, 230}, new int[]{0, 25, 128, 150, 255, 255}},
		{"Plum",			null, new int[]{0, 10, 128, 130, 255, 240}, new int[]{0, 0, 128, 90, 255, 200}, new int[]{0, 15, 128, 125, 255, 235}},
	};

	/**
	 * Tables of the curve set by setFilterCurve, index 0 RGB, 1 R, 2 G, 3 B; null = unchanged.
	 */
	private int[][] curves = new int[4][];

	/**
	 * Loads the curve of filterName. An unknown name loads none, so process changes nothing.
	 */
	public void setFilterCurve(String filterName) {
		// Clearing first matters because a channel this filter leaves null would otherwise keep
		// the previous filter's table and be applied again by process.
		reset();
		// Linear scan with an exact, case-sensitive match on the name column. The first matching
		// row wins, and a null name matches nothing and falls through to the warning.
		for (int i = 0; i < CURVES.length; i++) {
			if (CURVES[i][0].equals(filterName)) {
				// Slot ch takes column ch + 1, so slot 0 is the RGB points, then R, G and B, which
				// are the slot meanings process and Juliet expect.
				for (int ch = 0; ch < 4; ch++) {
					// Every column after the name holds either an int[] or null, so this cast
					// cannot fail for the rows above.
					int[] points = (int[]) CURVES[i][ch + 1];
					// A null channel keeps the null that reset left, and process skips it.
					if (points != null)
						curves[ch] = getCurveTable(points);
				}
				// Returning here is what keeps a found filter from also logging the warning below.
				return;
			}
		}
		// Reached only when no row matched. All four slots are still null from reset, so a
		// following process makes no Juliet call at all.
		Log.w(TAG, "no curve for " + filterName);
	}

	/**
	 * Applies the loaded tables to the image Juliet holds, channel 0 (all of R, G, B) first and
	 * then R, G and B, as CurveView does.
	 */
	public void process(int width, int height) {
		// Goes from slot 0 to slot 3, so the all-channel table is handed over before the R, G and
		// B tables. width and height go to Juliet unchanged.
		for (int ch = 0; ch < 4; ch++) {
			// Channels without a table are skipped rather than sent as an identity table.
			if (curves[ch] != null)
				Juliet.setCurvesIndexRGBIndex(ch, curves[ch], width, height, false);
		}
	}

	/**
	 * After reset, process does nothing until setFilterCurve loads another filter.
	 */
	public void reset() {
		for (int ch = 0; ch < 4; ch++)
			curves[ch] = null;
	}

	/**
	 * Joins the control points with straight lines into a 256-entry table. Points must start at x
	 * 0 and end at x 255 in rising order.
	 */
	private static int[] getCurveTable(int[] points) {
		// Entries no segment reaches stay 0. Points that start at x 0 and end at x 255 make the
		// segments cover every index.
		int[] table = new int[256];
		// p + 3 < length stops when fewer than two full (x, y) pairs remain, so a trailing odd
		// value is ignored. Each segment runs from pair p to the next pair, and shared end points
		// are written twice with the same value.
		for (int p = 0; p + 3 < points.length; p += 2) {
			// An x outside 0..255 would index past the table and throw, so point x values must
			// stay in that range.
			int x0 = points[p], y0 = points[p + 1], x1 = points[p + 2], y1 = points[p + 3];
			for (int x = x0; x <= x1; x++) {
				// The product is computed in float before dividing, then rounded to the nearest
				// integer. For "Negative" {0, 255, 255, 0} at x 10, the offset is -255 * 10 / 255
				// = -10, so y = 245. For "HDR Bright" at x 200, on the segment (128, 150)-(255,
				// 255), the offset is 105 * 72 / 127 ≈ 59.53, which rounds to 60, so y = 210.
				int y = y0 + Math.round((float) (y1 - y0) * (x - x0) / (x1 - x0));
				// An interpolated y always lies between its two end y values. The clamp therefore
				// only changes anything when a control point's y is itself outside 0..255.
				table[x] = Math.max(0, Math.min(255, y));
			}
		}
		// The table is a new array on each call, so a shared point array such as CONTRAST yields a
		// separate table for each slot that uses it.
		return table;
	}
}
