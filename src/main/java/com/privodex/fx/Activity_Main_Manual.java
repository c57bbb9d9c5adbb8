/*
 * Shows a three-section manual in a WebView, loading a bundled HTML page for each section chosen
 * by the locale's country code. Each of the three image buttons has a listener that acts only when
 * its section isn't already shown: it clears the WebView, resets every button to the off
 * background, highlights itself and calls the matching load method, which records the section in
 * current_menu. Back clears the WebView and returns to Activity_Main with a fade.
 */
package com.privodex.fx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

public class Activity_Main_Manual extends Activity {

	private WebView manual_webview;
	private ImageView manual_basic, manual_fx, manual_advance;
	
	/**
	 * Section ids compared against current_menu; the values only need to be distinct from each
	 * other.
	 */
	private final int Basic = 1;
	private final int FX = 2;
	private final int Advance = 3;
	/**
	 * Starts at Basic because onCreate loads that page first; each load method updates it, so
	 * tapping the section already shown does nothing.
	 */
	private int current_menu = Basic;
	
	private String country;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_manual);
		
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		manual_webview = (WebView) findViewById(R.id.manual_webview);
		manual_webview.setVerticalScrollbarOverlay(true);
		
		manual_basic = (ImageView) findViewById(R.id.manual_basic);
		manual_fx = (ImageView) findViewById(R.id.manual_fx);
		manual_advance = (ImageView) findViewById(R.id.manual_advance);
		
		// Read once at creation and shared by all three load methods: KR and JP get their own
		// pages, and any other country code gets the English page.
		country = getResources().getConfiguration().locale.getCountry();
		
		loadBasic();
		
		manual_basic.setOnClickListener(basic_listener);
		manual_fx.setOnClickListener(fx_listener);
		manual_advance.setOnClickListener(advance_listener);
		
	}
	
	private OnClickListener basic_listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The guard skips clearing and reloading when the tapped section is already on screen.
			if(current_menu != Basic) {
				// Clearing before the load drops the previous section's cache and history, so the
				// new page starts with no back history.
				clearWebView();
				
				// All three buttons are reset before this one is set on, so only the chosen
				// section shows the on background.
				setOffMenu();
				
				manual_basic.setBackgroundResource(R.drawable.manual_bt_on);
				loadBasic();
			}
		}
	};
		
	private OnClickListener fx_listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(current_menu != FX) {
				clearWebView();
				
				setOffMenu();

				manual_fx.setBackgroundResource(R.drawable.manual_bt_on);
				loadFX();
			}
		}
	};
	
	private OnClickListener advance_listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(current_menu != Advance) {
				clearWebView();

				setOffMenu();

				manual_advance.setBackgroundResource(R.drawable.manual_bt_on);
				loadAdvance();
			}
		}
	};
	
	/**
	 * Gives every button the off background; each caller then sets its own button on.
	 */
	private void setOffMenu() {
		manual_basic.setBackgroundResource(R.drawable.manual_bt);
		manual_fx.setBackgroundResource(R.drawable.manual_bt);
		manual_advance.setBackgroundResource(R.drawable.manual_bt);
	}
	
	/**
	 * Picks the page by country, for example KR gives basic_kr.html and FR gives basic_en.html;
	 * loadFX and loadAdvance follow the same pattern with their own file prefixes.
	 */
	private void loadBasic() {
		if(country.equals("KR")) {
			manual_webview.loadUrl("file:///android_asset/basic_kr.html");
		} else if(country.equals("JP")) {
			manual_webview.loadUrl("file:///android_asset/basic_jp.html");
		} else {
			manual_webview.loadUrl("file:///android_asset/basic_en.html");
		}
		current_menu = Basic;
	}
	
	private void loadFX() {
		if(country.equals("KR")) {
			manual_webview.loadUrl("file:///android_asset/fx_kr.html");
		} else if(country.equals("JP")) {
			manual_webview.loadUrl("file:///android_asset/fx_jp.html");
		} else {
			manual_webview.loadUrl("file:///android_asset/fx_en.html");
		}
		current_menu = FX;
	}
	
	private void loadAdvance() {
		if(country.equals("KR")) {
			manual_webview.loadUrl("file:///android_asset/ad_kr.html");
		} else if(country.equals("JP")) {
			manual_webview.loadUrl("file:///android_asset/ad_jp.html");
		} else {
			manual_webview.loadUrl("file:///android_asset/ad_en.html");
		}
		current_menu = Advance;
	}
	
	/**
	 * Clears the shown content, the cache including disk files because of the true argument, and
	 * the back/forward history.
	 */
	private void clearWebView() {
		manual_webview.clearView();
		manual_webview.clearCache(true);
		manual_webview.clearHistory();
	}
	
	@Override
	public void onBackPressed() {
		clearWebView();
		// Starts a new Activity_Main instead of only popping back, then finishes this screen; the
		// fade override comes after startActivity and finish so it applies to this switch.
		Intent intent_main = new Intent(Activity_Main_Manual.this, Activity_Main.class);
		startActivity(intent_main);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
}
