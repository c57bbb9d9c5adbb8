/*
 * Tests for saving and sharing from the main screen. A 1200×800 load opens a size dialog, and the
 * chosen size sets the saved width and height. Each save shows a message, hides it after idle(2),
 * and adds a media row whose data path savedFile reads. Save count, folder preference and
 * installed apps decide whether a review prompt, a failure message or a share chooser follows.
 */
package com.privodex.fx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;


public class MainSaveTest extends MainScreen {

	@Test
	public void saveWritesTheChosenSizeAndTheThirdAsksForAReview() throws Exception {
		Activity_Main main = startWithPicture(quarters(1200, 800));
		// the size dialog offers 640, 1024 and the picture's own 1200; the middle row is chosen
		Dialog sizes = ShadowDialog.getLatestDialog();
		// The size dialog's list is the first child of its content view.
		ListView rows = (ListView) ((ViewGroup) sizes.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(3, rows.getAdapter().getCount());
		View normal = rows.getChildAt(1);
		// The height keeps the 3:2 shape: 800 × 1024 / 1200 = 682.67, which shows as 682.
		assertEquals("1024 x 682", ((TextView) normal.findViewById(R.id.dialog_text_size)).getText().toString());
		normal.performClick();
		idle(1);
		assertFalse(sizes.isShowing());
		assertQuarters(shown(main), false);

		save(main, R.id.main_save_save);
		assertEquals(View.VISIBLE, main.findViewById(R.id.save_layout).getVisibility());
		assertEquals(main.getString(R.string.main_save_fx_msg), ((TextView) main.findViewById(R.id.save_text)).getText().toString());
		idle(2);
		assertEquals(View.GONE, main.findViewById(R.id.save_layout).getVisibility());
		File saved = savedFile();
		// With the default preference, saves go to the app's own folder.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "PicsPlay Pro"), saved.getParentFile());
		Bitmap b = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(1024, b.getWidth());
		assertEquals(682, b.getHeight());
		assertQuarters(b, false);

		save(main, R.id.main_save_save);
		idle(2);
		// The second save asks for no review; the third does.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		save(main, R.id.main_save_save);
		idle(2);
		AlertDialog review = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.main_review_msg), Shadows.shadowOf(review).getMessage().toString());
		review.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(1);
		assertEquals(Uri.parse("market://details?id=com.privodex.fx"), Shadows.shadowOf(main).getNextStartedActivity().getData());
		// Each of the three saves wrote its own file, so none overwrote another.
		assertEquals(3, new File(Environment.getExternalStorageDirectory(), "PicsPlay Pro").list().length);
	}

	/** The camera folder chosen in the settings can't be made: the save says it failed and adds no gallery row. */
	@Test
	public void aSaveThatCannotBeWrittenSaysSo() throws Exception {
		Activity_Main main = startWithPicture(quarters(300, 200));
		main.getSharedPreferences("pref", 0).edit().putBoolean("isFxFolder", false).commit();
		// A plain file at DCIM/Camera stops the folder from being made there.
		new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").createNewFile();
		int rows = media.rows.size();
		save(main, R.id.main_save_save);
		assertEquals("Save fail. Plz try again.", ((TextView) main.findViewById(R.id.save_text)).getText().toString());
		// A failed save adds no gallery row.
		assertEquals(rows, media.rows.size());
	}

	@Test
	public void shareSavesThenOffersTheAppsThatTakeAPicture() throws Exception {
		Activity_Main main = startWithPicture(quarters(300, 200));
		// Clears earlier started activities, so the null check below sees only what the share
		// started.
		Shadows.shadowOf(main).clearNextStartedActivities();
		// only this app takes a picture: saved, nothing to offer
		save(main, R.id.main_save_share);
		idle(2);
		assertTrue(savedFile().exists());
		assertNull(Shadows.shadowOf(main).getNextStartedActivity());

		installApp("com.example.messenger", Intent.ACTION_SEND, "image/*");
		save(main, R.id.main_save_share);
		idle(2);
		File saved = savedFile();
		assertQuarters(BitmapFactory.decodeFile(saved.getPath()), false);
		Intent chooser = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.example.messenger", send.getPackage());
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
	}
}
