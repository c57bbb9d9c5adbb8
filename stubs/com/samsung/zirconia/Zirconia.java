// Stand-in for the Samsung Apps licence client (Zirconia); it stands for a licence service that finds no purchase.
package com.samsung.zirconia;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * There is no Samsung Apps licence service on this host. Each checkLicense reports
 * licenseCheckedAsInvalid on the main looper, with getError() giving ERROR_NOT_PURCHASED (11).
 */
public class Zirconia {

	private static final String TAG = "Zirconia";

	/** Error code of an application that was not bought. */
	private static final int ERROR_NOT_PURCHASED = 11;

	private final Activity mActivity;
	private LicenseCheckListener mListener;
	private int mError = 0;

	public Zirconia(Activity activity) {
		mActivity = activity;
	}

	public void setLicenseCheckListener(LicenseCheckListener listener) {
		mListener = listener;
	}

	/**
	 * The two flags choose how the real service checks; with no service here both lead to the
	 * same answer.
	 */
	public void checkLicense(boolean flag1, boolean flag2) {
		Log.i(TAG, "Checking licence for " + mActivity.getPackageName() + ": no licence service, not purchased");
		final LicenseCheckListener listener = mListener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mError = ERROR_NOT_PURCHASED;
				if (listener != null)
					listener.licenseCheckedAsInvalid();
			}
		});
	}

	public int getError() {
		return mError;
	}
}
