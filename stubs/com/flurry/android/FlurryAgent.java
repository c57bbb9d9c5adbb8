// Stand-in for the Flurry analytics agent; it sends nothing and writes the sessions and events it is given to the log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Analytics with the log as its only sink: a session start with its API key, the session end, and
 * each event with its parameters.
 */
public class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private static String sApiKey = null;

	public static synchronized void onStartSession(Context context, String apiKey) {
		sApiKey = apiKey;
		Log.i(TAG, "Session start: " + context.getPackageName() + " key " + apiKey);
	}

	public static synchronized void onEndSession(Context context) {
		Log.i(TAG, "Session end: " + context.getPackageName() + " key " + sApiKey);
		sApiKey = null;
	}

	public static synchronized void logEvent(String eventId, Map<String, String> parameters) {
		Log.i(TAG, "Event: " + eventId + " " + parameters + (sApiKey == null ? " (no session)" : ""));
	}
}
