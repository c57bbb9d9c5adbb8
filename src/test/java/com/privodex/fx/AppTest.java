package com.privodex.fx;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.privodex.fx_stamp_sub.StampControlView;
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
		PictureController.save_count = 0;
		StampControlView.stampList = null;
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
		controllers.put(controller.get(), controller);
		idle(1);
		return controller.get();
	}

	private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

	/** The user leaves the screen (home) and comes back to it. */
	protected void leaveAndReturn(Activity a) {
		controllers.get(a).pause().stop();
		// Robolectric keeps the managed cursors aside; Android requeries them on restart, as here
		for (Cursor c : Shadows.shadowOf(a).getManagedCursors())
			if (!c.requery())
				throw new IllegalStateException("trying to requery an already closed cursor " + c);
		controllers.get(a).restart().start().resume();
		idle(1);
	}

	protected static void idle(int seconds) {
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
	}

	/** A tap as the user's finger gives it: down and up on the view. */
	protected static void tap(View v) {
		tap(v, 1, 1);
	}

	/** The same at (x,y) of the view. */
	protected static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(1);
	}

	/** One touch event of the action at (x,y). */
	protected static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** The activity that from started, checked to be of the type, started as Android would. */
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		Intent next = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	/** The main screen's menu button, then its submenu item; returns the editor that starts. */
	protected <T extends Activity> T open(Activity_Main main, int menu, int item, Class<T> type) {
		main.findViewById(menu).performClick();
		idle(1);
		tap(main.findViewById(item));
		T editor = next(main, type);
		idle(1);
		return editor;
	}

	/** One finger down at (x0,y0), moved in steps to (x1,y1), and up. */
	protected static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x1, y1, 0));
		idle(2);
	}

	/** The main screen the editor starts when it finishes. */
	protected Activity_Main back(Activity editor) {
		return next(editor, Activity_Main.class);
	}

	/** Clicks the editor's apply or cancel button; returns the main screen it goes back to. */
	protected Activity_Main finishWith(Activity editor, int button) {
		editor.findViewById(button).performClick();
		idle(2);
		return back(editor);
	}

	/** The save menu's save or share item; the save animation is then running. */
	protected static void save(Activity_Main main, int item) {
		main.findViewById(R.id.main_button_save).performClick();
		idle(1);
		tap(main.findViewById(item));
	}

	/** Saves through the main screen's save menu and decodes the newest "PicsPlay Pro/PicsPlay_*.jpg". */
	protected static Bitmap save(Activity_Main main) {
		save(main, R.id.main_save_save);
		idle(3);
		File newest = null;
		for (File f : new File(Environment.getExternalStorageDirectory(), "PicsPlay Pro").listFiles())
			if (f.getName().startsWith("PicsPlay_") && (newest == null || f.getName().compareTo(newest.getName()) > 0))
				newest = f;
		return BitmapFactory.decodeFile(newest.getPath());
	}

	/** The bitmap an image view shows now. */
	protected static Bitmap shown(View image) {
		return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
	}

	/** The picture the main screen shows. */
	protected static Bitmap shown(Activity_Main main) {
		return shown(main.findViewById(R.id.main_pic));
	}

	/** Puts the picture in the media store as the gallery would and returns its row's uri. */
	protected Uri addToGallery(File file, int orientation) {
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
		row.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
		row.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "Camera");
		row.put(MediaStore.Images.ImageColumns.DATE_TAKEN, 0L);
		row.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
		return media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
	}

	/** Starts the app behind the licence check and loads the picture as the user does: the
	 *  camera menu's gallery button, then the gallery's answer. */
	protected Activity_Main startWithPicture(Bitmap picture) throws Exception {
		PictureController.isAllow = true;
		Activity_Main main = startMain();
		Uri uri = addToGallery(jpeg(picture, "DCIM/picture.jpg"), 0);
		tap(main.findViewById(R.id.main_camera_load));
		ShadowActivity shadow = Shadows.shadowOf(main);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		idle(2);
		return main;
	}

	/** Loads a picture larger than the preview and picks its full size, the load-size dialog's last row. */
	protected Activity_Main startFullSize(Bitmap picture) throws Exception {
		Activity_Main main = startWithPicture(picture);
		ListView sizes = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		sizes.getChildAt(sizes.getChildCount() - 1).performClick();
		idle(2);
		return main;
	}

	/** A picture with a red top-left quarter, a blue bottom-right quarter and grey elsewhere. */
	protected static Bitmap quarters(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(Color.GRAY);
		Paint p = new Paint();
		p.setColor(Color.RED);
		c.drawRect(0, 0, w / 2, h / 2, p);
		p.setColor(Color.BLUE);
		c.drawRect(w / 2, h / 2, w, h, p);
		return b;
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
