// Stand-in for the Samsung Apps licence client (Zirconia) listener interface.
package com.samsung.zirconia;

/**
 * Told the outcome of Zirconia.checkLicense. After licenseCheckedAsInvalid, Zirconia.getError()
 * gives the reason.
 */
public interface LicenseCheckListener {

	public void licenseCheckedAsValid();

	public void licenseCheckedAsInvalid();
}
