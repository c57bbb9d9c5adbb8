/*
 * Checks the two ways Activity_Main starts, depending on the static PictureController.isAllow
 * flag. With the flag false, a non-cancelable licence-failure dialog appears over a full-width
 * empty_view, and its OK button finishes the activity. With the flag set true before the start, no
 * dialog appears and the camera submenu opens with no picture loaded.
 */
package com.privodex.fx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.privodex.fx_sub.PictureController;

public class StartTest extends AppTest {

	@Test
	public void launcherStartShowsTheLicenceRefusal() {
		Activity_Main main = startMain();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.lvl_fail), Shadows.shadowOf(dialog).getMessage().toString());
		assertFalse(PictureController.isAllow);
		// not cancelable: back leaves it up
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		// empty_view covers the screen and swallows touches
		View empty = main.findViewById(R.id.empty_view);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(main.getWindow().getDecorView().findViewById(android.R.id.content).getWidth(), empty.getWidth());
		// OK ends the app
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(1);
		assertTrue(main.isFinishing());
	}

	@Test
	public void startBehindTheCheckOpensTheCameraMenu() {
		// The flag is static and is read during start, so it has to be set before startMain.
		PictureController.isAllow = true;
		Activity_Main main = startMain();

		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.flipper_SubMenu);
		assertEquals(View.VISIBLE, flipper.getVisibility());
		// The flipper showing submenu1, together with the selected camera button, is what
		// identifies the camera menu.
		assertEquals(R.id.submenu1, flipper.getCurrentView().getId());
		assertTrue(main.findViewById(R.id.main_button_camera).isSelected());
		assertFalse(PictureController.hasBitmap);
		assertNull(((ImageView) main.findViewById(R.id.main_pic)).getDrawable());
		// A hidden empty_view lets touches reach the menu.
		assertTrue(main.findViewById(R.id.empty_view).getVisibility() != View.VISIBLE);
	}
}
