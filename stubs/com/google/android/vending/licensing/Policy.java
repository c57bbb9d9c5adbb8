// Stand-in for the Google Play licensing library (LVL) Policy type: the licence-server reply codes a checker passes on.
package com.google.android.vending.licensing;

/**
 * The policy a LicenseChecker is given. Only the reply code the stand-in server sends is here.
 */
public interface Policy {

	/** Reply code of a server that finds no licence for this user and package. */
	public static final int NOT_LICENSED = 0x0231;
}
