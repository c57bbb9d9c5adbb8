/*
 * Exercises the text screen end to end. typeNewText adds a text and draws the window, the
 * sub-icons open the colour and font pages, and title OK turns the text into a stamp view in
 * text_stamp_layer. The first test drags that stamp and maps its PNG into picture pixels through
 * the stamp's size and position, the inverted image matrix and a preview-to-picture scale. textBox
 * then finds the coloured letters in the saved picture. The other tests check that the chosen font
 * is written to the font.db history and offered on its page, and that cancel leaves the picture
 * and undo list unchanged and removes the stamp folder.
 */
package com.privodex.fx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.privodex.fx_sub.PictureController;
import com.privodex.fx_sub.UndoRedo;
import com.privodex.fx_text_sub.ListViewFontAdapter;
import com.privodex.fx_text_sub.TextPreviousView;
import com.privodex.fx_text_sub.TextStampControlView;

public class TextTest extends AppTest {

	@Test
	public void appliedTextIsInTheSavedPictureWhereItWasMoved() throws Exception {
		Activity_Border_Text text = open(startWithPicture(quarters(300, 200)), R.id.main_button_border, R.id.main_border_text, Activity_Border_Text.class);
		typeNewText(text, "HI");
		text.findViewById(R.id.text_icon_sub_3).performClick();
		idle(1);
		item((AdapterView<?>) text.findViewById(R.id.color_gridview), 17);	// #00C105
		text.findViewById(R.id.text_title_ok).performClick();
		idle(2);

		// drag the stamp up and right with one finger
		View touch = text.findViewById(R.id.scrollView);
		// The first child of the stamp layer is the stamp created by title OK.
		TextStampControlView stamp = (TextStampControlView) ((ViewGroup) text.findViewById(R.id.text_stamp_layer)).getChildAt(0);
		// The finger goes down at the stamp's centre; the stamp's start (top-left) must then move
		// by the same offset as the finger.
		float x = stamp.getCenterX(), y = stamp.getCenterY(), x0 = stamp.getStartX(), y0 = stamp.getStartY();
		touch(touch, MotionEvent.ACTION_DOWN, x, y);
		// Five moves of (4, -6) add up to the (20, -30) where ACTION_UP lands, so the expected
		// shift is 20 right and 30 up.
		for (int i = 1; i <= 5; i++)
			touch(touch, MotionEvent.ACTION_MOVE, x + 4 * i, y - 6 * i);
		touch(touch, MotionEvent.ACTION_UP, x + 20, y - 30);
		idle(2);
		assertEquals(x0 + 20, stamp.getStartX(), 1);
		assertEquals(y0 - 30, stamp.getStartY(), 1);

		// the stamp image as it lies over the picture on screen, in picture pixels
		Bitmap png = BitmapFactory.decodeFile(stamp.getPath());
		Matrix toPicture = new Matrix();
		// Scales the PNG's pixels to the stamp's on-screen size, then shifts them to its on-screen
		// top-left.
		toPicture.setScale(stamp.getStampW() / (float) png.getWidth(), stamp.getStampH() / (float) png.getHeight());
		toPicture.postTranslate(stamp.getStartX(), stamp.getStartY());
		Matrix fromScreen = new Matrix();
		((ImageView) text.findViewById(R.id.text_picture)).getImageMatrix().invert(fromScreen);
		toPicture.postConcat(fromScreen);
		// Scales by 300 / preview_width on both axes, taking preview pixels to pixels of the
		// 300-wide picture.
		toPicture.postScale(300f / PictureController.preview_width, 300f / PictureController.preview_width);
		RectF put = new RectF(0, 0, png.getWidth(), png.getHeight());
		toPicture.mapRect(put);
		// The green letters' bounds inside the stamp image, mapped the same way, give where the
		// letters should appear in the saved picture.
		RectF letters = textBox(png, new RectF(0, 0, png.getWidth(), png.getHeight()));
		toPicture.mapRect(letters);

		text.findViewById(R.id.text_button_apply).performClick();
		idle(1);
		assertEquals(2, UndoRedo.list.size());	// the picture before, then with the text
		Bitmap saved = save(back(text));
		assertEquals(300, saved.getWidth());

		// Searching only within 8 pixels of the expected letters stops green pixels elsewhere from
		// widening the found box; the 3-pixel tolerance absorbs scaling and rounding.
		RectF found = textBox(saved, new RectF(letters.left - 8, letters.top - 8, letters.right + 8, letters.bottom + 8));
		assertEquals(letters.left, found.left, 3);
		assertEquals(letters.top, found.top, 3);
		assertEquals(letters.right, found.right, 3);
		assertEquals(letters.bottom, found.bottom, 3);
		Bitmap before = quarters(300, 200);
		for (int py = 0; py < 200; py++) {
			for (int px = 0; px < 300; px++) {
				// Every pixel outside the stamp's area plus a 4-pixel margin, and more than 3
				// pixels from both x = 150 and y = 100, must stay within 30 per channel of the
				// original.
				if (!(px > put.left - 4 && px < put.right + 4 && py > put.top - 4 && py < put.bottom + 4) && Math.abs(px - 150) > 3 && Math.abs(py - 100) > 3) {
					int c = saved.getPixel(px, py), b = before.getPixel(px, py);
					assertTrue(px + "," + py, Math.abs(Color.red(c) - Color.red(b)) < 30 && Math.abs(Color.green(c) - Color.green(b)) < 30
							&& Math.abs(Color.blue(c) - Color.blue(b)) < 30);
				}
			}
		}
	}

	@Test
	public void fontChosenIsWrittenToHistoryAndOfferedOnItsPage() throws Exception {
		Activity_Border_Text text = open(startWithPicture(quarters(300, 200)), R.id.main_button_border, R.id.main_border_text, Activity_Border_Text.class);
		typeNewText(text, "A");
		text.findViewById(R.id.text_icon_sub_2).performClick();
		idle(1);
		text.findViewById(R.id.sub_font_page_all).performClick();
		idle(1);
		ListView all = fontList(text, 0);
		// The font's index in the adapter's font array is its position on the all-fonts page.
		int pacifico = Arrays.asList(ListViewFontAdapter.fonts).indexOf("Pacifico.ttf");
		item(all, pacifico);
		TextPreviousView preview = (TextPreviousView) text.findViewById(R.id.editText_preview);
		assertEquals("Pacifico.ttf", preview.getFontName());
		text.findViewById(R.id.text_title_ok).performClick();
		idle(2);

		// Reads the app's database file directly, so the history row must already exist once title
		// OK has been idled.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(text.getDatabasePath("font.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor rows = db.rawQuery("SELECT fontName FROM FONT", null);
		// Choosing the font once writes exactly one history row.
		assertEquals(1, rows.getCount());
		rows.moveToFirst();
		assertEquals("Pacifico.ttf", rows.getString(0));
		rows.close();
		db.close();

		// a new text starts in the default font; the history page offers the one used
		typeNewText(text, "B");
		assertEquals("Bangers.ttf", preview.getFontName());
		text.findViewById(R.id.text_icon_sub_2).performClick();
		idle(1);
		text.findViewById(R.id.sub_font_page_history).performClick();
		idle(1);
		ListView history = fontList(text, 2);
		// The history page lists only the one font that was used.
		assertEquals(1, history.getAdapter().getCount());
		item(history, 0);
		assertEquals("Pacifico.ttf", preview.getFontName());
		leaveAndReturn(text); // the history it wrote and read comes back with the screen
	}

	@Test
	public void cancelKeepsThePictureAndDropsTheStamps() throws Exception {
		Activity_Main main = startWithPicture(quarters(300, 200));
		Bitmap before = original();
		Activity_Border_Text text = open(main, R.id.main_button_border, R.id.main_border_text, Activity_Border_Text.class);
		typeNewText(text, "HI");
		text.findViewById(R.id.text_title_ok).performClick();
		idle(2);
		File stamps = new File(Environment.getExternalStorageDirectory(), "PicsPlay Pro/.text");
		// Title OK writes one stamp file into the hidden text folder, and cancel must remove that
		// folder.
		assertEquals(1, stamps.list().length);

		text.findViewById(R.id.text_button_cancel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(1);
		assertEquals(Activity_Main.class.getName(), Shadows.shadowOf(text).getNextStartedActivity().getComponent().getClassName());
		assertTrue(text.isFinishing());
		// The two bitmaps compare equal when the picture state did not change across the cancel.
		assertTrue(before.sameAs(original()));
		assertEquals(0, UndoRedo.list.size());
		assertFalse(stamps.exists());
	}

	/** Add, then the keys as the keyboard sends them; the screen is drawn as a device draws it. */
	private static void typeNewText(Activity_Border_Text text, String msg) {
		text.findViewById(R.id.text_icon_main_1).performClick();
		idle(1);
		((EditText) text.findViewById(R.id.editText)).setText(msg);
		idle(1);
		draw(text);
	}

	/** Robolectric lays the window out but does not draw it; the text preview sizes its text when drawn. */
	private static void draw(Activity a) {
		View d = a.getWindow().getDecorView();
		d.draw(new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	private static ListView fontList(Activity_Border_Text text, int page) {
		ViewPager pager = (ViewPager) text.findViewById(R.id.sub_font_pager);
		assertEquals(page, pager.getCurrentItem());
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i);
			// The pager's children are not looked up by index; each list is matched by comparing
			// its item count with the fonts array (page 0) or the history array (any other page).
			// If two lists had the same count, the first match would be returned.
			if (list.getAdapter().getCount() == (page == 0 ? ListViewFontAdapter.fonts : ListViewFontAdapter.history).length)
				return list;
		}
		throw new AssertionError("no font page " + page);
	}

	private static void item(AdapterView<?> list, int position) {
		list.setSelection(position);
		idle(1);
		// setSelection brings the row into view first. The child index is the position minus the
		// first visible position, because a ListView has children only for visible rows.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		idle(1);
	}

	/** The box of the opaque pixels in the picked colour #00C105 within area. */
	private static RectF textBox(Bitmap b, RectF area) {
		// The box starts inverted so that union can move each edge toward the matching pixels;
		// when nothing matches, it stays inverted.
		RectF box = new RectF(area.right, area.bottom, area.left, area.top);
		for (int y = (int) Math.max(0, area.top); y < Math.min(b.getHeight(), area.bottom); y++) {
			for (int x = (int) Math.max(0, area.left); x < Math.min(b.getWidth(), area.right); x++) {
				int c = b.getPixel(x, y);
				// Opaque, with red and blue low and green within 40 of 0xC1: the picked colour,
				// with room for antialiased and scaled edges.
				if (Color.alpha(c) > 200 && Color.red(c) < 50 && Math.abs(Color.green(c) - 0xC1) < 40 && Color.blue(c) < 50)
					box.union(x, y);
			}
		}
		return box;
	}

	private static Bitmap original() {
		// Builds a bitmap at PictureController's current width and height and passes it to
		// Juliet.getOriginalIndex; the cancel test compares two such bitmaps, one taken before and
		// one after.
		Bitmap b = Bitmap.createBitmap(PictureController.width, PictureController.height, Bitmap.Config.ARGB_8888);
		Juliet.getOriginalIndex(b.getWidth(), b.getHeight(), b);
		return b;
	}
}
