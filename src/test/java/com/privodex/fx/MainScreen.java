package com.privodex.fx;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.provider.MediaStore;

/** What the main screen's tests share: reading the picture, an edit, the saved file, another app. */
public abstract class MainScreen extends AppTest {

	/** The quarters picture as it stands, or turned a quarter clockwise: where red and blue are. */
	protected static void assertQuarters(Bitmap b, boolean turned) {
		int w = b.getWidth(), h = b.getHeight();
		int red = turned ? b.getPixel(w - 5, 5) : b.getPixel(5, 5);
		int blue = turned ? b.getPixel(5, h - 5) : b.getPixel(w - 5, h - 5);
		assertTrue(Color.red(red) > 200 && Color.blue(red) < 60 && Color.green(red) < 60);
		assertTrue(Color.blue(blue) > 200 && Color.red(blue) < 60 && Color.green(blue) < 60);
	}

	/** A camera's JPEG of the picture held sideways: the EXIF tag says turn it 90 degrees. */
	protected static File sideways(Bitmap picture, String name) throws Exception {
		File file = jpeg(picture, name);
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		return file;
	}

	/** Installs another app with an activity that takes the action (and the type, if given). */
	protected static void installApp(String pkg, String action, String type) throws Exception {
		ComponentName cn = new ComponentName(pkg, pkg + ".Main");
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		if (type != null)
			filter.addDataType(type);
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(cn);
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cn, filter);
	}

	/** The crop menu's rotate editor: one clockwise turn, applied; back at the main screen. */
	protected Activity_Main rotateOnce(Activity_Main main) {
		Activity_Crop_Rotate rotate = open(main, R.id.main_button_crop, R.id.main_crop_rotate, Activity_Crop_Rotate.class);
		rotate.findViewById(R.id.rotate_cw).performClick();
		return finishWith(rotate, R.id.rotate_button_apply);
	}

	/** The file of the newest media row. */
	protected File savedFile() {
		return new File(media.rows.get(media.rows.size() - 1).getAsString(MediaStore.Images.ImageColumns.DATA));
	}
}
