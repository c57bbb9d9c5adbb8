/*
 * Runs the ad view against a local ad server that is started once for the class, with its base URL
 * passed through a system property. Heard counts the listener callbacks, await polls a condition
 * while idling the main looper, and call finds the first request the server logged with a given
 * prefix. One test loads, shows, clicks and closes an ad, then does the same with a second ad
 * fetched fresh after the shared cache's prefetched request is dropped. The other test uses an
 * unknown API key and expects the server's error for it.
 */
package com.veldetix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.veldetix.adserver.AdServerStandIn;

/** The ad view against the ad server's stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {

	private static final String API_KEY = "TEST_API_KEY";
	private static AdServerStandIn server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new AdServerStandIn(API_KEY);
		System.setProperty("veldetix.baseURL", server.baseUrl());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** What a caller's listeners hear. */
	static class Heard implements AdListener, AdExceptionListener {
		/**
		 * await polls these fields while callbacks may arrive from other threads, hence volatile
		 * counts and a copy-on-write error list.
		 */
		volatile int loaded, closed;
		final List<AdException> errors = new CopyOnWriteArrayList<AdException>();

		public void onAdLoaded(VeldeTixView view) {
			loaded++;
		}

		public void onAdClosed(VeldeTixView view) {
			closed++;
		}

		public void onExceptionCaught(AdException e) {
			errors.add(e);
		}
	}

	private static VeldeTixView adView(Activity activity, String apiKey, Heard heard) {
		VeldeTixView view = VeldeTixView.sharedAdView(activity, apiKey);
		view.setAdListener(heard);
		view.setAdExceptionListener(heard);
		return view;
	}

	/** Idles the main looper until done holds (the requests run on the view's own threads). */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// Allows at most 500 rounds of 10 ms, about five seconds; after that, the final assertTrue
		// fails if the condition still does not hold.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	private static String call(String prefix) {
		// Returns the first recorded request that starts with prefix, or null if none does.
		for (String call : server.calls()) {
			if (call.startsWith(prefix)) {
				return call;
			}
		}
		return null;
	}

	@Test
	public void loadsShowsClicksAndClosesAnAd() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Heard heard = new Heard();
		VeldeTixView view = adView(activity, API_KEY, heard);

		view.startSession();
		view.loadAd();
		view.showAd();
		// Waiting for both the load callback and visibility makes sure the ad is on screen before
		// it is inspected.
		await(() -> heard.loaded == 1 && view.getVisibility() == View.VISIBLE);

		assertTrue(heard.errors.toString(), heard.errors.isEmpty());
		// The view attaches itself to the activity's content frame.
		assertSame(activity.findViewById(android.R.id.content), view.getParent());
		// the ad's image in its frame is the one the server gave for this ad
		String image = call("GET /images/");
		// Removes every non-digit from the request line, leaving the ad id used in the impression
		// paths; for example, GET /images/42.png gives 42.
		String id = image.replaceAll("\\D", "");
		// Fetches the same image again so its pixels can be compared with the bitmap the view
		// draws.
		Bitmap served = BitmapFactory.decodeStream(new URL(server.baseUrl() + image.substring("GET ".length())).openStream());
		ImageView ad = (ImageView) view.findViewById(101); // AD_VIEW_ID
		assertTrue(served.sameAs(((BitmapDrawable) ad.getDrawable()).getBitmap()));

		// a tap opens the click URL and reports the click; the display was reported too
		ad.performClick();
		Intent open = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertTrue(open.getDataString().startsWith(server.baseUrl()));
		// The click and the display are reported to the server on background threads, so the test
		// waits until both requests appear.
		await(() -> call("GET /ad_impressions/" + id + "/clicked") != null && call("PUT /ad_impressions/" + id) != null);

		// a tap on the dimmed background closes it, and the next ad is fetched for later
		view.getChildAt(0).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, heard.closed);
		assertNotEquals(View.VISIBLE, view.getVisibility());
		// After closing, the view prefetches into the shared cache, and the test waits until that
		// request holds valid ad info.
		await(() -> VeldeTixCache.getSharedCache().getRequest(VeldeTixView.SLOT_TYPE_DEFAULT) != null
				&& VeldeTixCache.getSharedCache().getRequest(VeldeTixView.SLOT_TYPE_DEFAULT).adInfo.isValid());

		// a later ad, fetched anew rather than from the prefetch, reports its click too
		VeldeTixCache.getSharedCache().removeRequest(VeldeTixView.SLOT_TYPE_DEFAULT);
		view.loadAd();
		view.showAd();
		await(() -> heard.loaded == 2 && view.getVisibility() == View.VISIBLE);
		view.findViewById(101).performClick();
		// Two clicked requests in total show that the second ad reported its own click.
		await(() -> server.calls().stream().filter(c -> c.startsWith("GET /ad_impressions/") && c.contains("/clicked")).count() == 2);
	}

	@Test
	public void unknownApiKeyGetsTheServersError() throws Exception {
		// a new process has no prefetched ad
		VeldeTixCache.getSharedCache().removeRequest(VeldeTixView.SLOT_TYPE_DEFAULT);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Heard heard = new Heard();
		VeldeTixView view = adView(activity, "UNKNOWN_KEY", heard);

		view.startSession();
		view.loadAd();
		// await stops at two errors; the extra second of idling lets any later callbacks run
		// before loaded and visibility are checked.
		await(() -> heard.errors.size() == 2);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		for (AdException e : heard.errors) {
			// Each error must carry the server's API-key error type and name the key that was
			// sent.
			assertEquals(AdServerStandIn.ERROR_API_KEY, e.getType());
			assertTrue(e.getMessage().contains("UNKNOWN_KEY"));
		}
		assertEquals(0, heard.loaded);
		assertNotEquals(View.VISIBLE, view.getVisibility());
	}
}
