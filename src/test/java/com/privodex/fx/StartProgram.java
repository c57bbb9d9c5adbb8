/*
 * Starts Activity_Main under Robolectric with the package's launcher intent, or with a share
 * intent carrying the file named by the picture property. It lets the main looper run for up to
 * five seconds and then renders the window's decor view into a bitmap. If a dialog is showing, it
 * is drawn centred on top, and its visible text is gathered by collectText and printed. The bitmap
 * is written as a PNG to the path in the shot property, start.png by default.
 */
package com.privodex.fx;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Starts the program the way Android does: the manifest's launcher intent (or, with
 * -Dpicture=FILE, a SEND of that picture) creates PicsPlayApplication, then Activity_Main.
 * Run: mvn -q test -Dtest=StartProgram [-Dpicture=photo.jpg] [-Dshot=start.png]
 * It writes a PNG of what the window shows and prints the text of any dialog on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

	@Test
	public void start() throws Exception {
		// the state a phone has: external storage mounted, with free space
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers storage stats with 1<<20 blocks, of which 1<<19 are free and available, so
		// free-space queries see half the storage free.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);

		android.content.Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		String picture = System.getProperty("picture");
		// An empty property counts as unset, so -Dpicture= with no value still uses the launcher
		// intent.
		if (picture != null && picture.length() > 0) {
			intent = new Intent(Intent.ACTION_SEND).setType("image/*").setPackage(app.getPackageName())
					.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(picture).getAbsoluteFile()));
			intent.setClassName(app, Activity_Main.class.getName());
		}
		Activity activity = Robolectric.buildActivity(Activity_Main.class, intent).setup().get();
		ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);

		View root = activity.getWindow().getDecorView();
		// Math.max(1, …) keeps createBitmap from getting a zero size when the decor view reports
		// no width or height.
		Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		root.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View d = dialog.getWindow().getDecorView();
			canvas.save();
			// Centres the dialog within the shot, clamped at 0 so a dialog larger than the window
			// is drawn from the top-left corner.
			canvas.translate(Math.max(0, (shot.getWidth() - d.getWidth()) / 2), Math.max(0, (shot.getHeight() - d.getHeight()) / 2));
			d.draw(canvas);
			canvas.restore();
			StringBuilder text = new StringBuilder();
			collectText(d, text);
			System.out.println("Dialog on screen:" + text);
		} else {
			System.out.println("No dialog on screen.");
		}
		File out = new File(System.getProperty("shot", "start.png")).getAbsoluteFile();
		FileOutputStream os = new FileOutputStream(out);
		// PNG is lossless, so the quality argument of 100 has no effect.
		shot.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
		System.out.println("Window written to " + out + " (" + shot.getWidth() + "x" + shot.getHeight() + ")");
	}

	/**
	 * Walks the view tree depth-first and appends each visible, non-empty TextView's text on its
	 * own indented line; the visibility of ancestors is not checked.
	 */
	private static void collectText(View v, StringBuilder text) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0)
			text.append("\n  ").append(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collectText(((ViewGroup) v).getChildAt(i), text);
	}
}
