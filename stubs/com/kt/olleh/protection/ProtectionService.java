// Stand-in for the KT olleh market protection (anti-copy licence) service; it refuses every app.
package com.kt.olleh.protection;

import android.content.Context;
import android.util.Log;

/**
 * There is no olleh market on this host, so verifyApp answers MARKET_NOT_INSTALLED (-3). It never
 * answers 0, the code of a verified app.
 */
public class ProtectionService {

	private static final String TAG = "ProtectionService";

	/** The olleh market is not installed. */
	private static final int MARKET_NOT_INSTALLED = -3;

	private static ProtectionService sProtection;

	public static synchronized ProtectionService getProtection() {
		if (sProtection == null)
			sProtection = new ProtectionService();
		return sProtection;
	}

	public int verifyApp(Context context) {
		Log.i(TAG, "verifyApp " + context.getPackageName() + ": olleh market not installed");
		return MARKET_NOT_INSTALLED;
	}
}
