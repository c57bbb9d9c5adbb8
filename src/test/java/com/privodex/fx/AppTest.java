package com.privodex.fx;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.privodex.fx_sub.PictureController;
import com.privodex.fx_sub.UndoRedo;

/** What every test of the app shares: a phone's host state and the program's start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected MediaStoreFake media;

	@Before
	public void host() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		media = Robolectric.setupContentProvider(MediaStoreFake.class, "media");
		// the statics of one process start out as they do in a new one
		PictureController.isAllow = false;
		PictureController.hasBitmap = false;
		PictureController.resetPictureInfo();
		UndoRedo.list.clear();
	}

	/** Starts Activity_Main with the launcher intent. */
	protected Activity_Main startMain() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(Activity_Main.class, intent);
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		idle(1);
		return controller.get();
	}

	protected static void idle(int seconds) {
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
	}

	/** A tap as the user's finger gives it: down and up on the view. */
	protected static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		idle(1);
	}

	/** Writes a JPEG of the bitmap to external storage and returns the file. */
	protected static File jpeg(Bitmap bitmap, String name) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return file;
	}
}
