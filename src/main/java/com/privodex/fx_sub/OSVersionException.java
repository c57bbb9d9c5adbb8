/*
 * Removes a global-layout listener from a view's tree observer, calling the API 16 method on Jelly
 * Bean and later and the older name on earlier releases.
 */
package com.privodex.fx_sub;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;

/**
 * Calls whose name changed between Android versions.
 */
public class OSVersionException {

	/**
	 * removeGlobalOnLayoutListener was renamed removeOnGlobalLayoutListener in API 16.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static void removeOnGlobalLayoutListener(View v, OnGlobalLayoutListener listener) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
		} else {
			// Only reached below API 16, where the newer method does not exist.
			v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		}
	}
}
