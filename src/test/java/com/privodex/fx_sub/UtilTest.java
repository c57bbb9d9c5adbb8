/*
 * Writes a small JPEG into the cache directory, rewrites its EXIF orientation tag for each case
 * through ExifInterface, and checks the degrees returned by Util.getOrientationFromExif. An
 * untagged file, a missing file and a null path all give 0.
 */
package com.privodex.fx_sub;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.graphics.Bitmap;
import android.media.ExifInterface;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	/** The EXIF tag becomes the degrees that turn a loaded picture upright; none or no file is 0. */
	@Test
	public void exifOrientationInDegrees() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "exif.jpg");
		FileOutputStream out = new FileOutputStream(file);
		// A JPEG produced by Bitmap.compress has no orientation tag, which gives the untagged
		// case.
		Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		assertEquals(0, Util.getOrientationFromExif(file.getPath()));

		int[][] cases = { { ExifInterface.ORIENTATION_ROTATE_90, 90 }, { ExifInterface.ORIENTATION_ROTATE_180, 180 },
				{ ExifInterface.ORIENTATION_ROTATE_270, 270 }, { ExifInterface.ORIENTATION_NORMAL, 0 } };
		for (int[] c : cases) {
			// A new ExifInterface for each case reads the file as the previous case saved it;
			// saveAttributes then rewrites the tag in place before the check.
			ExifInterface exif = new ExifInterface(file.getPath());
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(c[0]));
			exif.saveAttributes();
			assertEquals(c[1], Util.getOrientationFromExif(file.getPath()));
		}
		// A path to a file that does not exist must give 0 rather than an exception.
		assertEquals(0, Util.getOrientationFromExif(new File(file.getParent(), "none.jpg").getPath()));
		assertEquals(0, Util.getOrientationFromExif(null));
	}
}
