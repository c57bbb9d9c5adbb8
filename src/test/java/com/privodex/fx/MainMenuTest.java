/*
 * Tests for the manual and settings screens that the main screen's camera menu opens. The manual
 * test runs with a Japanese locale and checks which _jp.html asset each tab loads. The settings
 * test follows each link row, then picks the camera folder. It restarts the main screen from the
 * intent the settings screen starts on back, to check that the next save lands in DCIM/Camera.
 */
package com.privodex.fx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.privodex.fx_sub.PictureController;

public class MainMenuTest extends MainScreen {

	@Test
	@Config(qualifiers = "ja-rJP")
	public void manualTabsShowThePagesForTheDevicesCountry() throws Exception {
		PictureController.isAllow = true;
		Activity_Main main = startMain();
		tap(main.findViewById(R.id.main_camera_user));
		Activity_Main_Manual manual = start(Activity_Main_Manual.class, Shadows.shadowOf(main).getNextStartedActivity());
		WebView web = (WebView) manual.findViewById(R.id.manual_webview);
		int[] tabs = { R.id.manual_fx, R.id.manual_advance, R.id.manual_basic };
		String[] pages = { "fx_jp.html", "ad_jp.html", "basic_jp.html" };
		// The manual opens on the basic page.
		assertEquals("file:///android_asset/basic_jp.html", Shadows.shadowOf(web).getLastLoadedUrl());
		for (int i = 0; i < 3; i++) {
			manual.findViewById(tabs[i]).performClick();
			assertEquals("file:///android_asset/" + pages[i], Shadows.shadowOf(web).getLastLoadedUrl());
			// Opening the asset fails if the page named in the URL is missing from the assets.
			manual.getAssets().open(pages[i]).close();
		}
		manual.onBackPressed();
		// Pressing back on the manual starts the main screen again.
		assertEquals(Activity_Main.class.getName(), Shadows.shadowOf(manual).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsStoreTheSaveFolderAndOpenTheLinks() throws Exception {
		Activity_Main main = startWithPicture(quarters(300, 200));
		tap(main.findViewById(R.id.main_camera_setting));
		Activity_Main_Setting setting = start(Activity_Main_Setting.class, Shadows.shadowOf(main).getNextStartedActivity());
		ListView list = (ListView) setting.findViewById(R.id.setting_listview);
		// List rows 1 to 4 map in order to these ACTION_VIEW targets. Row 0 is the folder choice.
		String[] links = { "vnd.youtube:AbCdEfGh123", "https://www.facebook.com/SampleFxApp", "http://www.maker.example",
				"market://search?q=SampleDev Inc.&c=apps" };
		for (int row = 1; row <= 4; row++) {
			Shadows.shadowOf(list).performItemClick(row);
			Intent link = Shadows.shadowOf(setting).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, link.getAction());
			assertEquals(links[row - 1], link.getDataString());
		}

		Shadows.shadowOf(list).performItemClick(0);
		// Item 1 of the folder dialog turns isFxFolder off. The default passed to getBoolean is
		// true, so only a stored false passes this check.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertFalse(setting.getSharedPreferences("pref", 0).getBoolean("isFxFolder", true));
		// the next save goes to the camera folder
		setting.onBackPressed();
		// The main screen is restarted from the intent that the settings screen starts on back.
		main = start(Activity_Main.class, Shadows.shadowOf(setting).getNextStartedActivity());
		save(main, R.id.main_save_save);
		assertEquals(main.getString(R.string.main_save_camera_msg), ((TextView) main.findViewById(R.id.save_text)).getText().toString());
		idle(2);
		File saved = savedFile();
		assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), saved.getParentFile());
		assertQuarters(BitmapFactory.decodeFile(saved.getPath()), false);
	}
}
