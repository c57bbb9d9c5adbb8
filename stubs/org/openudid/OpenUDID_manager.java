// Stand-in for the OpenUDID library's manager: a random device id made once per app and kept in its SharedPreferences.
package org.openudid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * sync reads the id kept in the app's preferences, making and storing a random one the first
 * time. getOpenUDID returns it, or null before any sync.
 */
public class OpenUDID_manager {

	private static final String TAG = "OpenUDID";
	private static final String PREFS_NAME = "openudid_prefs";
	private static final String PREF_KEY = "openudid";

	private static String sOpenUDID = null;

	public static synchronized void sync(Context context) {
		if (sOpenUDID != null)
			return;
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String id = prefs.getString(PREF_KEY, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(PREF_KEY, id).commit();
			Log.d(TAG, "New OpenUDID " + id);
		}
		sOpenUDID = id;
	}

	public static synchronized String getOpenUDID() {
		return sOpenUDID;
	}
}
