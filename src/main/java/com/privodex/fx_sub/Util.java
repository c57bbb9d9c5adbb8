package com.privodex.fx_sub;

import android.media.ExifInterface;
import android.util.Log;

import java.io.IOException;

/**
 * Small static helpers shared by the screens: EXIF rotation, switchable logging and the bitmap
 * config used for the stamp buttons.
 */
public class Util {

	private static final String TAG = "Util";

	/**
	 * Heaps below this size decode the stamp buttons as RGB_565 to save memory.
	 */
	private static final long STAMP_ARGB_MIN_HEAP = 48L * 1024 * 1024;

	/**
	 * Rotation in degrees (0, 90, 180 or 270) that turns the picture at path upright, read from
	 * its EXIF orientation tag. A null path, an unreadable file or a missing tag gives 0. The
	 * mirrored orientations give the rotation part only.
	 */
	public static int getOrientationFromExif(String path) {
		if(path == null)
			return 0;

		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
			case ExifInterface.ORIENTATION_TRANSVERSE:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
			case ExifInterface.ORIENTATION_TRANSPOSE:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			Log.e(TAG, "exif read fail : " + path);
			return 0;
		} catch (RuntimeException e) {
			Log.e(TAG, "exif read fail : " + path);
			return 0;
		}
	}

	/**
	 * Writes msg to the log at level (Log.INFO is 4) only while isOn is set.
	 */
	public static void setLogMessage(boolean isOn, int level, String tag, String msg) {
		if(isOn)
			Log.println(level, tag, msg);
	}

	/**
	 * True when the stamp buttons may be decoded as ARGB_8888, which keeps their transparent
	 * edges. Devices with a small heap get false and use RGB_565.
	 */
	public static boolean checkDeviceExceptionStampChild() {
		return Runtime.getRuntime().maxMemory() >= STAMP_ARGB_MIN_HEAP;
	}
}
