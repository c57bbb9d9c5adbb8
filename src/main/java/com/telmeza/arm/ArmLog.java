package com.telmeza.arm;

import android.util.Log;

/**
 * Debug log of the qiip ARM client under one tag.
 */
public class ArmLog {

	private static final String TAG = "qiip_ARM";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
