/*
 * Builds the settings list and routes each tapped row by its position to a dialog or to an outside
 * link. onCreate reads the saved-folder flag from the "pref" preferences into current_folder,
 * fills the list with four fixed entries plus a More Apps entry unless the market is SAMSUNG, and
 * attaches list_listener. Row 0 opens the single-choice folder dialog, which writes the choice
 * back to the same flag; rows 1 to 3 open video, Facebook and homepage links; row 4 calls
 * linkMoreApps, which builds an intent for the store named by MarketValue.market. Back starts
 * Activity_Main and finishes this screen.
 */
package com.privodex.fx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.privodex.fx_sub.PicsPlayCommon;

import java.util.ArrayList;

public class Activity_Main_Setting extends Activity {

	private ArrayList<String> menu_list;
	private ArrayAdapter<String> adapter;
	private ListView setting_listview;
	
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	
	/**
	 * Index of the checked entry in the folder dialog: 0 for the app-name folder and 1 for Camera;
	 * it stays -1 only until onCreate reads the preference.
	 */
	private int current_folder = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_setting);
		
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setting_listview = (ListView) findViewById(R.id.setting_listview);
		
		// Mode 0 is private mode; the editor created here is reused by every choice made in the
		// folder dialog.
		pref = getSharedPreferences("pref", 0);
		editor = pref.edit();
		// The flag defaults to true when unset, so the first folder option is checked until the
		// user picks Camera.
		if(pref.getBoolean("isFxFolder", true)) {
			current_folder = 0;
		}else {
			current_folder = 1;
		}
		
		menu_list = new ArrayList<String>();
		menu_list.add(getString(R.string.setting_menu_save));
		menu_list.add(getString(R.string.setting_menu_tutorial));
		menu_list.add(getString(R.string.setting_menu_fb));
		menu_list.add(getString(R.string.setting_menu_home));
		// The switch in list_listener matches this insertion order, so adding or reordering
		// entries here must be mirrored there; with the SAMSUNG market the list has four rows and
		// position 4 is never delivered.
		if(MarketValue.market != MarketValue.MARKET.SAMSUNG) {
			menu_list.add(getString(R.string.setting_menu_more));
		}
		
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, menu_list);
		setting_listview.setAdapter(adapter);
		
		setting_listview.setOnItemClickListener(list_listener);
		
	}
	
	private OnItemClickListener list_listener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (position) {
				case 0:		//Save Folder 설정
					folderDialog().show();
					break;
					
				case 1:		//튜토리얼 동영상
					Intent tuto;
					// The app-scheme URI is tried first; if startActivity throws because no app
					// handles it, the same video is opened through a web URL instead.
					try {
						tuto = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:AbCdEfGh123"));
						startActivity(tuto);
					}catch (Exception e) {
						tuto = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=AbCdEfGh123"));
						startActivity(tuto);
					}
					break;
					
				case 2:		//Facebook
					Intent facebook_intent;
					try {
						// getPackageInfo throws when the Facebook app isn't installed, which
						// switches to the web page instead of the fb: page URI; either intent is
						// then started after the try.
						getPackageManager().getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
						facebook_intent =  new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
					} catch (Exception e) {
						facebook_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/SampleFxApp"));
					}
					startActivity(facebook_intent);
					break;
					
				case 3:		//Homepage
					Intent jelly_home = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.maker.example"));
					startActivity(jelly_home);
					break;
					
				case 4:		//More Apps
					linkMoreApps();
					break;
			}
		}
	};
	
	/**
	 * Branches on MarketValue.market; each branch builds one intent for that store and starts it
	 * at once, and the final else covers Google Play and any market not listed.
	 */
	private void linkMoreApps() {
		Intent link;
		
		//Link tstore setting
		if(MarketValue.market == MarketValue.MARKET.TSTORE) {
			// This store receives its search query as bytes in an extra, sent with a custom action
			// to an explicitly named component rather than as a URI.
			String query = "SEARCH_ACTION/0/SampleDev";
			link = new Intent();
			link.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			link.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
			link.setAction("COLLAB_ACTION");
			link.putExtra("com.skt.skaf.COL.URI", query.getBytes());
			link.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
			startActivity(link);
		}
		//Link kt olleh setting
		else if(MarketValue.market == MarketValue.MARKET.KT) {
			link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.olleh.com/appList?cp_no=00000&category=seller"));
			startActivity(link);
		}
		//Link lgu market setting
		else if(MarketValue.market == MarketValue.MARKET.LGU) {
			// Also targets an explicit activity by class name, with the search term passed as
			// extras.
			Intent lgu_intent = new Intent();
			lgu_intent.setClassName("android.lgt.appstore", "android.lgt.appstore.SearchResultList"); 
			lgu_intent.putExtra("Recognition", true);
			lgu_intent.putExtra("SearchWord", "SampleDev");
			startActivity(lgu_intent);
		}
		//Link naver setting
		else if(MarketValue.market == MarketValue.MARKET.NAVER) {
			link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.nstore.naver.com/appstore/web/subHome.nhn?developerEnglishId=sampledev"));
			startActivity(link);
		}
		//Link amazon setting
		else if(MarketValue.market == MarketValue.MARKET.AMAZON) {
			link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/s/ref=nb_sb_noss?url=search-alias%3Dmobile-apps&field-keywords=SampleDev Inc."));
			startActivity(link);
		}
		//Link samsung setting
		else if(MarketValue.market == MarketValue.MARKET.SAMSUNG) { 
			link = new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/com.example.sampleapp"));
			startActivity(link);
		}
		//Link google play setting
		else {
			link = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=SampleDev Inc.&c=apps"));
			startActivity(link);
		}
	}
	
	//Save 폴더 선택 다이얼로그
	private Dialog folderDialog() {
		// Item order fixes the indexes: 0 is the app's own folder and 1 is Camera, matching
		// current_folder and the switch below.
		String[] items = new String[]{ PicsPlayCommon.APP_NAME, "Camera" };
		
		// current_folder preselects the checked item; picking an item saves it and dismisses the
		// dialog at once, so the dialog needs no confirm button.
		return new AlertDialog.Builder(this)
				.setTitle(getString(R.string.setting_menu_save))
				.setSingleChoiceItems(items, current_folder, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
	                            case 0:
	                                    current_folder = 0;
	                                    // commit writes synchronously before the dialog is
	                                    // dismissed, so the choice is stored even if the screen
	                                    // closes right after.
	                                    editor.putBoolean("isFxFolder", true);
										editor.commit();
										dialog.dismiss();
	                                    break;
	
	                            case 1:
	                                    current_folder = 1;
	                                    editor.putBoolean("isFxFolder", false);
										editor.commit();
										dialog.dismiss();
	                                    break;
						}
					}
				}).create();
	}
	
	@Override
	public void onBackPressed() {
		// Opens a new Activity_Main instead of popping back to it and finishes this screen, with
		// the fade set after finish.
		Intent intent_main = new Intent(Activity_Main_Setting.this, Activity_Main.class);
		startActivity(intent_main);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
