// Stand-in for the Google Play licensing library (LVL) LicenseChecker; it stands for a licence server that refuses every check.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * There is no licence server on this host. Each checkAccess is answered NOT_LICENSED, posted on
 * the main looper the way a server reply would arrive. allow is never called.
 */
public class LicenseChecker {

	private static final String TAG = "LicenseChecker";

	private final Context mContext;
	private final Policy mPolicy;
	private final String mPublicKey;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
		mContext = context;
		mPolicy = policy;
		mPublicKey = encodedPublicKey;
	}

	public synchronized void checkAccess(final LicenseCheckerCallback callback) {
		Log.i(TAG, "Checking licence for " + mContext.getPackageName() + ": no licence server, not licensed");
		mHandler.post(new Runnable() {
			public void run() {
				callback.dontAllow(Policy.NOT_LICENSED);
			}
		});
	}

	/**
	 * Drops a reply not yet delivered, so no callback arrives after the caller is gone.
	 */
	public synchronized void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
	}
}
