// Stand-in for the Naver app store licence client (LicClient); there is no Naver store or login on this host.
package com.nhn.android.lclient;

import android.content.Context;
import android.util.Log;

/**
 * The real client opens the Naver login and the Naver store's install page, both outside apps.
 * Neither exists here: each call logs that it was asked and logs no one in.
 */
public class LicClient {

	private static final String TAG = "LicClient";

	private static LicClient sInstance;

	public static synchronized LicClient getInstance() {
		if (sInstance == null)
			sInstance = new LicClient();
		return sInstance;
	}

	public void requestNaverLogin(Context context) {
		Log.i(TAG, "requestNaverLogin from " + context.getPackageName() + ": no Naver login on this device, not logged in");
	}

	public static void openAppStoreInstallPage(Context context) {
		Log.i(TAG, "openAppStoreInstallPage from " + context.getPackageName() + ": no Naver app store on this device");
	}
}
