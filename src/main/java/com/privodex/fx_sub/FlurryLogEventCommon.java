/*
 * Wraps the Flurry analytics agent: it opens a session with a key string chosen by
 * MarketValue.market, closes that session through endFlurrySession, and logs events as string
 * key-value maps under a category name. Both logging overloads send the event and then pass a
 * summary line to Util.setLogMessage.
 */
package com.privodex.fx_sub;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.privodex.fx.MarketValue;

import java.util.HashMap;
import java.util.Map;

public class FlurryLogEventCommon {

    private static final String TAG = "FlurryLogEventCommon";
    private static final boolean isLogMsgOn = false;

	public static void startFlurrySession(Context context) {

		// LVL and TEST share one key; a market value that matches none of these branches starts no
		// session at all.
		if (MarketValue.market == MarketValue.MARKET.LVL || MarketValue.market == MarketValue.MARKET.TEST) {
			FlurryAgent.onStartSession(context, "FLURRY_API_KEY_DEFAULT");
		} else if (MarketValue.market == MarketValue.MARKET.TSTORE) {
			FlurryAgent.onStartSession(context, "FLURRY_API_KEY_TSTORE");
		} else if (MarketValue.market == MarketValue.MARKET.AMAZON) {
			FlurryAgent.onStartSession(context, "FLURRY_API_KEY_AMAZON");
		} else if (MarketValue.market == MarketValue.MARKET.SAMSUNG) {
			FlurryAgent.onStartSession(context, "FLURRY_API_KEY_SAMSUNG");
		} else if (MarketValue.market == MarketValue.MARKET.LGU) {
			FlurryAgent.onStartSession(context, "FLURRY_API_KEY_LGU");
		} else if (MarketValue.market == MarketValue.MARKET.KT) {
			FlurryAgent.onStartSession(context, "FLURRY_API_KEY_KT");
		} else if (MarketValue.market == MarketValue.MARKET.NAVER) {
			FlurryAgent.onStartSession(context, "FLURRY_API_KEY_NAVER");
		}

	}

	public static void endFlurrySession(Context context) {
		FlurryAgent.onEndSession(context);
	}


	public static void logEventFlurryDate(String category, String key, String value)
	{
		Map<String, String> flurry_value = new HashMap<String, String>();
		// A one-entry map, so each call sends exactly one parameter under the category.
		flurry_value.put(key, value);


		FlurryAgent.logEvent(category, flurry_value);

		Util.setLogMessage(isLogMsgOn, 4, TAG, category+" / values : "+flurry_value.toString());
	}

	public static void logEventFlurryDate(String category, Map<String, String> flurry_values)
	{
		// Copies the caller's map, so later changes to that map cannot alter what was handed to
		// FlurryAgent.
		Map<String, String> sendItem = new HashMap<String, String>(flurry_values);

		FlurryAgent.logEvent(category, sendItem);

		Util.setLogMessage(isLogMsgOn, 4, TAG, category+" / values : "+sendItem.toString());
	}
}
