/*
 * Tests for editing on the main screen: comparing with the original by holding the picture, undo,
 * redo, reset, and leaving with two back presses. Each test loads a 300×200 quarters picture and
 * turns it once with rotateOnce, so the history has two entries. The undo folder is taken from the
 * first history entry's path. It must exist while editing and be gone after a reset or after
 * leaving.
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
import org.robolectric.shadows.ShadowToast;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.privodex.fx_sub.PictureController;
import com.privodex.fx_sub.UndoRedo;

public class MainEditTest extends MainScreen {

	/** The undo and redo counts the badges show (0: none). */
	private static void assertBadges(Activity_Main main, int undo, int redo) {
		int[] ids = { R.id.main_undo_count, R.id.main_redo_count };
		int[] counts = { undo, redo };
		for (int i = 0; i < 2; i++) {
			ImageView badge = (ImageView) main.findViewById(ids[i]);
			if (counts[i] == 0)
				assertNull(badge.getDrawable());
			else
				assertEquals(R.drawable.main_count_1 + counts[i] - 1, Shadows.shadowOf(badge.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void compareUndoRedoAndResetAfterAnEdit() throws Exception {
		Activity_Main main = rotateOnce(startWithPicture(quarters(300, 200)));
		// The undo folder is the parent folder of the first history entry's file. The test checks
		// later that a reset deletes it.
		File undo = new File(UndoRedo.list.get(0).path).getParentFile();
		View pic = main.findViewById(R.id.main_pic), info = main.findViewById(R.id.main_compare_info);
		assertQuarters(shown(main), true);
		// holding the picture shows the original with its label; releasing, the edit
		touch(pic, MotionEvent.ACTION_DOWN, 5, 5);
		assertQuarters(shown(main), false);
		assertEquals(View.VISIBLE, info.getVisibility());
		touch(pic, MotionEvent.ACTION_UP, 5, 5);
		assertQuarters(shown(main), true);
		assertEquals(View.INVISIBLE, info.getVisibility());

		// the history holds the picture and the turn
		assertEquals(2, UndoRedo.list.size());
		assertBadges(main, 1, 0);
		main.findViewById(R.id.main_undo).performClick();
		assertBadges(main, 0, 1);
		assertQuarters(shown(main), false);
		assertEquals("Undo : " + main.getString(R.string.main_crop_rotate), ShadowToast.getTextOfLatestToast());
		// Undoing again with nothing left to undo changes nothing: the badges stay at 0 and 1.
		main.findViewById(R.id.main_undo).performClick();
		assertBadges(main, 0, 1);
		main.findViewById(R.id.main_redo).performClick();
		assertBadges(main, 1, 0);
		assertQuarters(shown(main), true);

		// reset: OK reloads the picture as loaded and clears the history
		main.findViewById(R.id.main_reset).performClick();
		// Confirms the reset dialog. Until OK is pressed, neither the picture nor the history
		// changes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(1);
		assertQuarters(shown(main), false);
		// The size goes back to 300×200 as loaded, not the turned 200×300.
		assertEquals(300, PictureController.width);
		assertEquals(200, PictureController.height);
		assertTrue(UndoRedo.list.isEmpty());
		assertFalse(undo.exists());
		assertBadges(main, 0, 0);
	}

	@Test
	public void backTwiceLeavesAndClearsThePictureAndTheUndoFolder() throws Exception {
		Activity_Main main = rotateOnce(startWithPicture(quarters(300, 200)));
		File undo = new File(UndoRedo.list.get(0).path).getParentFile();
		assertTrue(undo.exists());
		// an open menu closes first
		main.findViewById(R.id.main_button_fx).performClick();
		main.onBackPressed();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.flipper_SubMenu).getVisibility());
		// a second press counts only within 3 s of the first
		main.onBackPressed();
		assertEquals(main.getString(R.string.alert_exit), ShadowToast.getTextOfLatestToast());
		// After idle(4) the 3 s window has passed, so the press that follows starts over instead
		// of finishing.
		idle(4);
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();

		assertTrue(main.isFinishing());
		assertFalse(undo.exists());
		assertTrue(UndoRedo.list.isEmpty());
		// No gallery row may still point at a file under a "/.temp/" folder once the app has left.
		for (ContentValues row : media.rows)
			assertFalse(String.valueOf(row.get(MediaStore.Images.ImageColumns.DATA)).contains("/.temp/"));
		assertNull(PictureController.path);
		assertEquals(0, PictureController.width);
	}
}
