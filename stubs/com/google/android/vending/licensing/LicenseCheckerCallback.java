// Stand-in for the Google Play licensing library (LVL) LicenseCheckerCallback.
package com.google.android.vending.licensing;

/**
 * Receives the outcome of LicenseChecker.checkAccess on the main thread.
 */
public interface LicenseCheckerCallback {

	/** The server found a licence; reason is the Policy reply code. */
	public void allow(int reason);

	/** The server found no licence; reason is the Policy reply code. */
	public void dontAllow(int reason);

	/** The check could not be made at all (bad package, key, permission...). */
	public void applicationError(int errorCode);
}
