/*
 * Runs once at process start, before any activity, by starting the analytics session and then
 * removing the hangout folder, passing the application context to both.
 */
package com.privodex.fx;

import android.app.Application;

import com.privodex.fx_sub.FlurryLogEventCommon;
import com.privodex.fx_sub.HangoutManager;

public class PicsPlayApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Start the Flurry
        FlurryLogEventCommon.startFlurrySession(getApplicationContext());

        // Initial remove hangout folder.
        HangoutManager.removeHangoutFolder(getApplicationContext(), null);
    }




}
