// Stand-in for the Google Play licensing library (LVL) AESObfuscator.
package com.google.android.vending.licensing;

/**
 * Keeps the salt, package name and device id the caller gives it. The device id may be null
 * (TelephonyManager.getDeviceId() returns null when the host has none); that is accepted.
 */
public class AESObfuscator implements Obfuscator {

	private final byte[] salt;
	private final String applicationId;
	private final String deviceId;

	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
		this.salt = salt.clone();
		this.applicationId = applicationId;
		this.deviceId = deviceId;
	}
}
