/*
 * Exercises the filter browser, a filter's screen, the favourites and history tables, and the time
 * matrix in a simulated app. Tests open the browser from the main screen, pick a group or a list
 * row, and follow the screens that open. Filter numbers are indexes into FilterAdapter.total and
 * show one higher in titles. Favourites and history live in database tables reached through
 * SQLlite, which fill seeds before a screen reads them and rows reads back afterwards. Results are
 * checked by sampling pixels of previews, thumbnails and the saved file made from quarters(300,
 * 200).
 */
package com.privodex.fx;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privodex.fx_filter_sub.FilterAdapter;
import com.privodex.fx_filter_sub.ListViewFavoriteAdapter;
import com.privodex.fx_filter_sub.ListViewFilterAdapter;
import com.privodex.fx_filter_sub.ListViewHistoryAdapter;
import com.privodex.fx_sub.PictureController;
import com.privodex.fx_sub.SQLlite;
import com.privodex.fx_sub.UndoRedo;
import com.privodex.fx_time_sub.TimeControlView;

/** The FX filter browser, a filter's screen, favourites and history, and the time matrix. */
public class FilterTest extends AppTest {

	/**
	 * Zero-based filter numbers: BNW 175 shows as "B&W [176]" and CHAPLAIN 176 as "Chaplain
	 * [177]".
	 */
	private static final int BNW = 175, CHAPLAIN = 176, NEGATIVE = 47, BLUR = 35, LOMO = 65, SEPIA = 177;

	private Activity_FX fx(Activity_Main main) {
		Activity_FX fx = open(main, R.id.main_button_fx, R.id.main_fx_fx, Activity_FX.class);
		// The browser opens with an info panel, and its OK button dismisses it before the groups
		// are used.
		fx.findViewById(R.id.fx_info_ok).performClick();
		return fx;
	}

	/** The pager page whose list shows adapter type. */
	private static ListView page(Activity a, Class<?> adapter) {
		// Only the pager's current child views are scanned, so a page not yet built fails the
		// test.
		ViewGroup pager = (ViewGroup) a.findViewById(R.id.viewPager);
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i) instanceof ListView && adapter.isInstance(((ListView) pager.getChildAt(i)).getAdapter()))
				return (ListView) pager.getChildAt(i);
		throw new AssertionError("no page with " + adapter.getSimpleName());
	}

	private static View row(ListView list, int position) {
		// Child views exist only for visible rows, so position is made relative to the first
		// visible one; a row off screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private Activity_Filter openRow(Activity_FX fx, ListView list, int position) {
		// position doubles as the item id; next picks up the Activity_Filter the click starts.
		list.performItemClick(row(list, position), position, position);
		return next(fx, Activity_Filter.class);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void swipe(View v, float x0, float x1) {
		// One move at a fixed y = 100, so only the horizontal distance counts.
		touch(v, MotionEvent.ACTION_DOWN, x0, 100);
		touch(v, MotionEvent.ACTION_MOVE, x1, 100);
		touch(v, MotionEvent.ACTION_UP, x1, 100);
		idle(2);
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField sees only fields declared by the object's own class, not inherited
		// ones.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The filter numbers a table holds, oldest first. */
	private static List<Integer> rows(int menu) {
		SQLlite sql = new SQLlite(RuntimeEnvironment.getApplication());
		// setMenu selects HISTORY or FAVORITES before the table is opened and read.
		sql.setMenu(menu);
		sql.openDb();
		sql.createT();
		Cursor c = sql.db.rawQuery("SELECT FilterNumber FROM " + sql.TNAME, null);
		List<Integer> out = new ArrayList<Integer>();
		while (c.moveToNext())
			out.add(c.getInt(0));
		c.close();
		sql.closeDb();
		return out;
	}

	private static void fill(int menu, int count) {
		SQLlite sql = new SQLlite(RuntimeEnvironment.getApplication());
		sql.setMenu(menu);
		sql.openDb();
		sql.createT();
		// Inserts filter numbers 0 to count - 1 in that order, so 0 is the oldest.
		for (int i = 0; i < count; i++)
			sql.insertD(i, null);
		sql.closeDb();
	}

	private static boolean grey(int c) {
		// Channels within 2 of each other count as grey.
		return Math.abs(Color.red(c) - Color.green(c)) <= 2 && Math.abs(Color.green(c) - Color.blue(c)) <= 2;
	}

	private static int lum(int c) {
		// Sum of the three channels, 0 to 765, used only to compare brightness.
		return Color.red(c) + Color.green(c) + Color.blue(c);
	}

	@Test
	public void groupsListTheirFiltersOnThumbnailsOfThePicture() throws Exception {
		Activity_FX fx = fx(startWithPicture(quarters(300, 200)));
		// The ten group buttons, in the order their filters appear in FilterAdapter.total.
		assertEquals("All effects (200)", text(fx, R.id.fx_text_title));
		FilterAdapter filters = new FilterAdapter(fx);
		int[] groups = {R.id.fx_scene, R.id.fx_hdr, R.id.fx_blur, R.id.fx_art, R.id.fx_vintage,
				R.id.fx_grunge, R.id.fx_beauty, R.id.fx_pro, R.id.fx_color, R.id.fx_bnw};
		// first is the running index of each group's first filter: the group's name is read from
		// that entry, its list must hold getGroupCount rows, and its top row is titled first + 1.
		int first = 0;
		for (int g : groups) {
			fx.findViewById(g).performClick();
			idle(1);
			ListView list = page(fx, ListViewFilterAdapter.class);
			String group = filters.total.get(first).groupName;
			assertEquals(filters.getGroupCount(group), list.getAdapter().getCount());
			View top = row(list, 0);
			assertEquals(filters.total.get(first).filterName + " [" + (first + 1) + "]", ((TextView) top.findViewById(R.id.textView_name)).getText().toString());
			Bitmap thumb = shown(top.findViewById(R.id.list_img));
			assertEquals(PictureController.thumb_w, thumb.getWidth());
			if (group.equals("Black & White")) { // B&W: the picture's quarters in grey
				int tl = thumb.getPixel(5, 5), br = thumb.getPixel(thumb.getWidth() - 5, thumb.getHeight() - 5);
				// The red quarter turns a lighter grey than the blue one, by more than 60 in
				// summed channels.
				assertTrue(grey(tl) && grey(br) && lum(tl) > lum(br) + 60);
			}
			first += list.getAdapter().getCount();
			fx.findViewById(R.id.fx_button_back).performClick();
			idle(1);
		}
		// The ten groups' counts must add up to the 200 in the title.
		assertEquals(200, first);
	}

	@Test
	public void filterScreenPreviewsSwipesComparesAndAppliesWithItsOpacity() throws Exception {
		Activity_FX fx = fx(startWithPicture(quarters(300, 200)));
		fx.findViewById(R.id.fx_bnw).performClick();
		idle(1);
		// History is seeded with 20 rows, numbers 0..19, so the apply below has to push one out.
		fill(SQLlite.HISTORY, 20);
		Activity_Filter f = openRow(fx, page(fx, ListViewFilterAdapter.class), 0);
		View pic = f.findViewById(R.id.filter_picture);
		int grey = shown(pic).getPixel(5, 5);
		assertTrue(grey(grey) && grey(shown(pic).getPixel(150, 100)));

		// Moving the finger from 250 to 100 goes left and shows the next filter; 100 to 250 goes
		// back.
		swipe(pic, 250, 100); // finger to the left: the next filter
		assertEquals("Chaplain [177]", text(f, R.id.filter_text_title));
		assertTrue(lum(shown(pic).getPixel(5, 5)) < lum(grey) - 30); // its stronger contrast
		swipe(pic, 100, 250);
		assertEquals("B&W [176]", text(f, R.id.filter_text_title));

		View compare = f.findViewById(R.id.filter_button_compare);
		// While compare is held down the unfiltered picture shows, red at (5, 5); on release the
		// filtered grey returns.
		touch(compare, MotionEvent.ACTION_DOWN, 1, 1);
		assertTrue(Color.red(shown(pic).getPixel(5, 5)) > 200 && Color.green(shown(pic).getPixel(5, 5)) < 60);
		touch(compare, MotionEvent.ACTION_UP, 1, 1);
		assertTrue(grey(shown(pic).getPixel(5, 5)));

		((SeekBar) f.findViewById(R.id.filter_seekbar)).setProgress(128);
		// 128 on the bar gives half opacity on the preview, within 0.01.
		assertEquals(0.5f, pic.getAlpha(), 0.01f);
		f.findViewById(R.id.filter_button_apply).performClick();
		idle(2);
		assertEquals(2, UndoRedo.list.size()); // the picture before, then the filtered one
		List<Integer> his = rows(SQLlite.HISTORY);
		// 0..19, minus the oldest, plus BNW leaves 1..19 then 175.
		assertEquals(20, his.size()); // capped: the oldest went, the applied filter is last
		assertEquals(1, (int) his.get(0));
		assertEquals(BNW, (int) his.get(19));

		Bitmap saved = save(back(f));
		// Counts files in that folder whose names start with the save prefix; exactly one means a
		// single save.
		assertEquals(1, new File(Environment.getExternalStorageDirectory(), "PicsPlay Pro").list((d, n) -> n.startsWith("PicsPlay_")).length);
		assertEquals(300, saved.getWidth());
		int red = saved.getPixel(20, 20); // half grey, half the red it was
		// Full red has red minus green near 255 and grey near 0, so half opacity falls between 80
		// and 180.
		assertTrue(Color.red(red) - Color.green(red) > 80 && Color.red(red) - Color.green(red) < 180);
	}

	@Test
	public void favouritesAreStarredOnBothScreensCappedAndListedWithTheHistory() throws Exception {
		// Favourites get 0..29, the 30 the cap below expects; history gets the single filter 0.
		fill(SQLlite.FAVORITES, 30);
		fill(SQLlite.HISTORY, 1);
		Activity_FX fx = fx(startWithPicture(quarters(300, 200)));
		fx.findViewById(R.id.fx_bnw).performClick();
		idle(1);
		Activity_Filter f = openRow(fx, page(fx, ListViewFilterAdapter.class), 1); // Chaplain
		leaveAndReturn(f); // the favourites it read come back with the screen
		f.findViewById(R.id.filter_icon).performClick();
		// With 30 favourites the star shows the full-table toast yet still adds Chaplain: 0 is
		// dropped, leaving 1..29 then 176.
		assertEquals(fx.getString(R.string.fx_fav_full), ShadowToast.getTextOfLatestToast());
		List<Integer> fav = rows(SQLlite.FAVORITES);
		assertEquals(30, fav.size()); // full: the oldest went
		assertEquals(1, (int) fav.get(0));
		assertEquals(CHAPLAIN, (int) fav.get(29));

		f.onBackPressed();
		fx = next(f, Activity_FX.class); // back in the B&W list
		// Row 2 of the B&W list is Sepia, 177; its star drops favourite 1 and adds Sepia last, and
		// a second click removes it again.
		View star = row(page(fx, ListViewFilterAdapter.class), 2).findViewById(R.id.cBox); // Sepia
		star.performClick();
		fav = rows(SQLlite.FAVORITES);
		assertEquals(30, fav.size());
		assertEquals(2, (int) fav.get(0));
		assertEquals(SEPIA, (int) fav.get(29));
		star.performClick();
		assertFalse(rows(SQLlite.FAVORITES).contains(SEPIA));

		fx.findViewById(R.id.fx_text_his).performClick();
		idle(1);
		// One history row, filter 0, whose name starts with "Auto".
		assertEquals("History (1)", text(fx, R.id.fx_text_title));
		leaveAndReturn(fx);
		ListView history = page(fx, ListViewHistoryAdapter.class);
		assertTrue(((TextView) row(history, 0).findViewById(R.id.textView_name)).getText().toString().startsWith("Auto"));
		fx.findViewById(R.id.fx_text_fav).performClick();
		idle(1);
		// 2..29 plus Chaplain, with Sepia removed, leaves 29.
		assertEquals("Favorite (29)", text(fx, R.id.fx_text_title));
		f = openRow(fx, page(fx, ListViewFavoriteAdapter.class), 0); // newest first
		assertEquals("Chaplain [177]", text(f, R.id.filter_text_title));
		// The star on a favourite's own screen removes it from the table.
		f.findViewById(R.id.filter_icon).performClick();
		assertFalse(rows(SQLlite.FAVORITES).contains(CHAPLAIN));
	}

	@Test
	public void timeMatrixLineShowsFiltersOfItsYearAndOpensThem() throws Exception {
		Activity_TimeMatrix tm = open(startWithPicture(quarters(300, 200)), R.id.main_button_fx, R.id.main_fx_timematrix, Activity_TimeMatrix.class);
		TimeControlView line = (TimeControlView) tm.findViewById(R.id.time_controller);
		// The touch starts on the line near its right end and drags 100 px down.
		float x = line.getWidth() - 20, y = line.line_y;
		touch(line, MotionEvent.ACTION_DOWN, x, y);
		touch(line, MotionEvent.ACTION_MOVE, x, y + 100);
		touch(line, MotionEvent.ACTION_UP, x, y + 100);
		idle(2);
		int year = line.current_year;
		// Only the range of the chosen year is checked, 1981 to 1999.
		assertTrue(year < 2000 && year > 1980);
		FilterAdapter filters = new FilterAdapter(tm);
		for (int id : new int[]{R.id.time_text_first, R.id.time_text_second, R.id.time_text_third}) {
			// Labels read "No. " then a one-based number, so substring(4) and - 1 give the index
			// into total.
			int n = Integer.parseInt(text(tm, id).substring(4)) - 1;
			assertTrue(filters.total.get(n).startY <= year && year <= filters.total.get(n).endY);
		}
		// the strip of thumbnails hangs from the line
		assertEquals((int) line.line_y, ((ViewGroup.MarginLayoutParams) tm.findViewById(R.id.time_filter_layout).getLayoutParams()).topMargin);
		// The second thumbnail opens its filter, whose title must carry the same number.
		int n = Integer.parseInt(text(tm, R.id.time_text_second).substring(4)) - 1;
		tm.findViewById(R.id.time_thumb_second).performClick();
		Activity_Filter f = next(tm, Activity_Filter.class);
		assertEquals(filters.total.get(n).filterName + " [" + (n + 1) + "]", text(f, R.id.filter_text_title));
	}

	@Test
	public void timeMatrixFromAFilterPutsThatFilterFirstAndOnce() throws Exception {
		Activity_FX fx = fx(startWithPicture(quarters(300, 200)));
		fx.findViewById(R.id.fx_bnw).performClick();
		idle(1);
		Activity_Filter f = openRow(fx, page(fx, ListViewFilterAdapter.class), 1); // Chaplain, 1950-1961, as is B&W before it
		f.findViewById(R.id.filter_time_button).performClick();
		Activity_TimeMatrix tm = next(f, Activity_TimeMatrix.class);
		// Opened from a filter, the time matrix puts that filter in the first slot and starts the
		// line at 1950.
		assertEquals("No. 177", text(tm, R.id.time_text_first));
		assertEquals(1950, ((TimeControlView) tm.findViewById(R.id.time_controller)).current_year);
		@SuppressWarnings("unchecked")
		List<Integer> shown = (List<Integer>) field(tm, "year_list");
		// indexOf equal to lastIndexOf means Chaplain is not repeated in year_list, read by
		// reflection.
		assertEquals(shown.indexOf(CHAPLAIN), shown.lastIndexOf(CHAPLAIN));
		assertTrue(shown.contains(BNW));
	}

	@Test
	public void filtersChangeThePictureAsTheirNamesSay() throws Exception {
		startWithPicture(quarters(300, 200));
		// Decoded from the picture file under DCIM, to compare against the filtered previews.
		Bitmap before = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "DCIM/picture.jpg").getPath());
		Bitmap grey = preview(BNW), negative = preview(NEGATIVE), blur = preview(BLUR), lomo = preview(LOMO);

		// Points in the red top-left, grey top-right and blue bottom-right quarters of the 300 by
		// 200 picture.
		for (int[] p : new int[][]{{5, 5}, {295, 5}, {295, 195}}) {
			assertTrue(grey(grey.getPixel(p[0], p[1])));
			int a = before.getPixel(p[0], p[1]), b = negative.getPixel(p[0], p[1]);
			// A negative is 255 minus each channel, within 3.
			assertEquals(255 - Color.red(a), Color.red(b), 3);
			assertEquals(255 - Color.green(a), Color.green(b), 3);
			assertEquals(255 - Color.blue(a), Color.blue(b), 3);
		}
		// the red / grey edge across the top row: from a step to a ramp of several pixels
		assertTrue(between(before, 140, 160) <= 2 && between(blur, 140, 160) >= 5);
		// the grey quarter: its outer corner ends darker than its middle
		assertTrue(lum(lomo.getPixel(297, 2)) + 60 < lum(lomo.getPixel(225, 50)));
	}

	/** How many pixels of row 50, x0 <= x < x1, are neither red nor grey in their red channel. */
	private static int between(Bitmap b, int x0, int x1) {
		// Grey's red is 0x88, below 150, and the red quarter's is near 255, so only pixels blended
		// across the edge count.
		int n = 0;
		for (int x = x0; x < x1; x++)
			if (Color.red(b.getPixel(x, 50)) > 150 && Color.red(b.getPixel(x, 50)) < 240)
				n++;
		return n;
	}

	/** A filter's screen as the browser opens it; returns its preview and goes back. */
	private Bitmap preview(int id) {
		// Starts the filter screen directly, with the filter number in the "filterID" extra,
		// rather than from a list.
		Activity_Filter f = start(Activity_Filter.class, new Intent(RuntimeEnvironment.getApplication(), Activity_Filter.class).putExtra("filterID", id));
		// The preview is copied into a new immutable ARGB_8888 bitmap before back is pressed, so
		// its pixels can still be read after the screen goes.
		Bitmap shown = shown(f.findViewById(R.id.filter_picture)).copy(Bitmap.Config.ARGB_8888, false);
		f.onBackPressed();
		return shown;
	}
}
