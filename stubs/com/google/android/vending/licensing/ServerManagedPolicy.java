// Stand-in for the Google Play licensing library (LVL) ServerManagedPolicy.
package com.google.android.vending.licensing;

import android.content.Context;

/**
 * The policy handed to LicenseChecker. The stand-in server never grants a licence, so there is
 * no reply to keep: the policy holds its context and obfuscator only.
 */
public class ServerManagedPolicy implements Policy {

	private final Context mContext;
	private final Obfuscator mObfuscator;

	public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
		mContext = context;
		mObfuscator = obfuscator;
	}
}
