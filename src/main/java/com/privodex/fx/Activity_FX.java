/*
 * Shows a photo's filter effects in a three-page ViewPager: page 0 holds the full effect grid or
 * one group's filter list, page 1 holds favorites and page 2 holds history, with both lists read
 * from SQLite through SQLlite. onCreate goes back to Activity_Main when PictureController has no
 * bitmap. Otherwise it fills one thumbnail bitmap that every list adapter shares, builds the pages
 * and applies the "menu" extra. The page-change listener rebuilds the lists and keeps the title
 * and tab colours in step, while current_group_name and menu_temp record what is on screen and
 * what page 0 holds. Picking a filter frees all bitmaps and starts Activity_Filter with its index
 * into filterAdapter.total; back leaves a group for the full grid, and leaves the grid for
 * Activity_Main.
 */
package com.privodex.fx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privodex.fx_filter_sub.FilterAdapter;
import com.privodex.fx_filter_sub.ListViewFavoriteAdapter;
import com.privodex.fx_filter_sub.ListViewFilterAdapter;
import com.privodex.fx_filter_sub.ListViewHistoryAdapter;
import com.privodex.fx_sub.PictureController;
import com.privodex.fx_sub.SQLlite;

import java.util.ArrayList;

/**
 * The class-wide suppression lets newer-API calls such as View.setAlpha(float) build; that call is
 * reached only when PictureController.apiVersion is 11 or more.
 */
@SuppressLint("NewApi")
public class Activity_FX extends Activity {

	/* 전체 */
	public static final String ALL_EFFECTS = "All effects";
	
	/* 필터 그룹 */
	public static final String SCENE = "Scene";
	public static final String HDR = "HDR";
	public static final String BLUR = "Blur";
	public static final String ART = "Art";
	public static final String VINTAGE = "Vintage";
	public static final String GRUNGE = "Grunge";
	public static final String BEAUTY = "Beauty";
	public static final String PRO = "Professional";
	public static final String COLOR = "Color Splash";
	public static final String BNW = "Black & White";
		
	/* 아래 3가지 메뉴 */
	public static final String FAVORITES = "Favorites";		//기존 필터 리스트 '변경'이 있었을때만 다시 가져옴
															//변경이 없으면 기존 리스트를 남겨둠

	public static final String HISTORY = "History";
		
	private LayoutInflater mInflater;
	/**
	 * Always holds three pages: 0 grid or group list, 1 favorites, 2 history. Entries are swapped
	 * with remove(i) then add(i, ...), so positions never shift, and MyPagerAdapter reads them
	 * directly.
	 */
	private ArrayList<View> mLayerView;
	private ViewPager viewPager;
	private MyPagerAdapter adapter;
	/**
	 * One thumb_w x thumb_h bitmap filled in onCreate and handed to every list adapter;
	 * removeBitmap recycles it and sets it to null before the activity is left.
	 */
	private Bitmap thumbnail;
	private FilterAdapter filterAdapter; //그룹내 필터 가져오는 어댑타..
	
	private Animation ani;
	
	private ListViewFilterAdapter group_adapter;	//필터 그룹 리스트 어댑터
	private ListViewFavoriteAdapter fav_adapter;
	private ListViewHistoryAdapter his_adapter;
	
	private ListView listview_filter, listview1, listview2;
	
	/**
	 * Set only as a side effect of getFavoriteFilterList and getHistoryFilterList from the cursor
	 * row count, so the titles show the count of the latest query.
	 */
	private int count_fav, count_his; //갯수 타이틀 텍스트뷰에 사용
	
	/**
	 * Entries are indices into filterAdapter.total, newest row first, because the cursor is read
	 * from the last row backwards.
	 */
	private ArrayList<Integer> favorite_list; //즐겨찾기 리스트
	private ArrayList<Integer> history_list; //히스토리 리스트
	/**
	 * Runs parallel to history_list: element i is the DDATE of history entry i.
	 */
	private ArrayList<String> history_date_list; //히스토리 날짜 리스트
	
	private ImageView fx_button_back, fx_info_ok, empty_view;

	private LinearLayout fx_info;

	private TextView fx_text_title, fx_text_all, fx_text_fav, fx_text_his;
	private final String TextColorRed = "#ff4433", TextColorBlack = "#333333";
	/**
	 * Holds ALL_EFFECTS, a group name, FAVORITES or HISTORY, depending on which list the user is
	 * in.
	 */
	private String current_group_name = Activity_FX.ALL_EFFECTS; //현재 설정된 필터그룹 이름(타이틀에 문자열 대체용)_타이틀 설정에 필요
	/**
	 * Records what page 0 shows; when the pager returns to page 0 it is copied back into
	 * current_group_name.
	 */
	private String menu_temp = Activity_FX.ALL_EFFECTS; //그룹리스트 갱신용 변수

	private SQLlite sql;
	
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	/**
	 * True while the first-run help overlay is up; onBackPressed ignores back from a group,
	 * favorites or history while it stays true.
	 */
	private boolean isOkFirst;
	
	/**
	 * Same behaviour as onBackPressed, except that this button still works while the help overlay
	 * is shown.
	 */
	private View.OnClickListener top_button_back = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// At the top level the activity is left. The Juliet calls, thumbnail recycling, view
			// removal and adapter recycling all run before Activity_Main starts, because nothing
			// here touches those bitmaps afterwards.
			if(current_group_name.equals(Activity_FX.ALL_EFFECTS)){

				Juliet.changeThumbPreviewIndex();
				Juliet.removeThumnailIndex();
				removeBitmap();
				viewPager.removeAllViews();
				removeAdapterBitmap();
				System.gc();
				
				Intent intent_main = new Intent(getApplicationContext(), Activity_Main.class);
				startActivity(intent_main);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

			} else { //전체 리스트 보여줌
				if(group_adapter != null) group_adapter.bitmap_recycle();
				current_group_name = ALL_EFFECTS; //현재 설정된 필터그룹 이름(타이틀에 문자열 대체용)_타이틀 설정에 필요
				menu_temp = ALL_EFFECTS;
				// Page 0 is replaced by a freshly inflated grid. Setting the adapter again makes
				// the pager build its pages from mLayerView once more; with PagerAdapter's default
				// getItemPosition, notifyDataSetChanged alone would keep showing the old view.
				mLayerView.remove(0);
				mLayerView.add(0, mInflater.inflate(R.layout.fx_submenu1, null));
				viewPager.removeAllViews();
				viewPager.setAdapter(adapter);
						
				fx_text_all.setTextColor(Color.parseColor(TextColorRed));
				fx_text_fav.setTextColor(Color.parseColor(TextColorBlack));
				fx_text_his.setTextColor(Color.parseColor(TextColorBlack));
				
				// The count of 200 is a fixed text, not computed from filterAdapter.
				fx_text_title.setText("All effects (200)");
				fx_text_title.startAnimation(ani);
				
			}
		}
	}; //end of OnClickListener top_button_back

	/**
	 * Attached only to listview_filter, the group list shown on page 0.
	 */
	private AdapterView.OnItemClickListener filter_listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {
			
			Juliet.changeThumbPreviewIndex();
			Juliet.removeThumnailIndex();
			removeBitmap();
			viewPager.removeAllViews();
			removeAdapterBitmap();
			
			int filterID = 0;
			// Finds the first entry whose groupName is the current group and adds the tapped row.
			// For example, if the group starts at index 40 and row 3 is tapped, filterID is 43.
			// This works only when a group's filters are contiguous and in list order; if nothing
			// matches, filterID stays 0.
			for (int i=0; i< filterAdapter.total.size(); i++) {
		
				if((filterAdapter.total.get(i).groupName).equals(current_group_name)) {
					filterID = i+index;
					break;
				}
			}
			System.gc();
			Intent intent_filter = new Intent(getApplicationContext(), Activity_Filter.class);
			intent_filter.putExtra("filterID", filterID);
			startActivity(intent_filter);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

		}
	}; //end of OnItemClickListener filter_listener

	private AdapterView.OnItemClickListener favorite_listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {
			
			Juliet.changeThumbPreviewIndex();
			Juliet.removeThumnailIndex();
			removeBitmap();
			viewPager.removeAllViews();
			removeAdapterBitmap();
			
			// Row position maps straight to favorite_list, because the adapter is built from the
			// same list in the same newest-first order.
			int filterID = favorite_list.get(index);
			System.gc();
			
			Intent intent_filter = new Intent(getApplicationContext(), Activity_Filter.class);
			intent_filter.putExtra("filterID", filterID);
			intent_filter.putExtra("menu", FAVORITES);
			// favorite_listener is attached only in the branch of getFavoriteFilterList that has
			// just filled favorite_list, so getList(true) has a list to copy.
			intent_filter.putExtra("list", getList(true));
			startActivity(intent_filter);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}; //end of OnItemClickListener favorite_listener

	private AdapterView.OnItemClickListener history_listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {
			
			Juliet.changeThumbPreviewIndex();
			Juliet.removeThumnailIndex();
			removeBitmap();
			viewPager.removeAllViews();
			removeAdapterBitmap();

			int filterID = history_list.get(index);
			System.gc();
			
			Intent intent_filter = new Intent(getApplicationContext(), Activity_Filter.class);
			intent_filter.putExtra("filterID", filterID);
			intent_filter.putExtra("menu", HISTORY);
			// Sends the whole history order so Activity_Filter receives the list along with the
			// chosen filterID.
			intent_filter.putExtra("list", getList(false));
			startActivity(intent_filter);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}; //end of OnItemClickListener history_listener

	/**
	 * Attached instead of the real listeners when the favorites or history table has no rows.
	 */
	private AdapterView.OnItemClickListener none_listener = new AdapterView.OnItemClickListener() { //즐겨찾기, 히스토리 클릭 방지용..
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {}
	}; //end of OnItemClickListener none_listener
		
	/**
	 * Returning true consumes every touch, so the dim view and the help panel stop taps from
	 * reaching the lists beneath them.
	 */
	private View.OnTouchListener nonelistener = new View.OnTouchListener(){ //터치 방지용..
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	}; //end of OnTouchListener nonelistener

	/**
	 * Stores isFXFirst as false so the overlay stays hidden on later launches; commit writes the
	 * change synchronously before the views are hidden.
	 */
	private View.OnClickListener help_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			isOkFirst = false;
			editor.putBoolean("isFXFirst", isOkFirst);
			editor.commit();
			fx_info.setVisibility(View.GONE);
			empty_view.setVisibility(View.GONE);
			
		}
	}; //end of OnClickListener help_listener


	/**
	 * Each page object is the View from mLayerView itself, which is why isViewFromObject compares
	 * identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public MyPagerAdapter() {}
		@Override public void destroyItem(View collection, int position, Object view) { ((ViewPager) collection).removeView(mLayerView.get(position)); }
		@Override public void finishUpdate(View arg0) {}
		/**
		 * Returns 0 until onCreate has built mLayerView, so an early layout pass creates no pages.
		 */
		@Override public int getCount() { return ((mLayerView != null && !mLayerView.isEmpty())? mLayerView.size() : 0); }
		@Override public Object instantiateItem(View collection, int position) { ((ViewPager) collection).addView(mLayerView.get(position)); return mLayerView.get(position); }
		@Override public boolean isViewFromObject(View view, Object object) { return (view == object); }
		@Override public void restoreState(Parcelable state, ClassLoader loader) {}
		/**
		 * Returning null means the pager keeps no state of its own across recreation.
		 */
		@Override public Parcelable saveState() { return null; }
		@Override public void startUpdate(View arg0) {}
	} //end of PagerAdapter MyPagerAdapter

	/**
	 * The tabs only move the pager; onPageSelected then rebuilds the page and updates the title
	 * and colours.
	 */
	private View.OnClickListener bottom_button_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.fx_text_all) {
				viewPager.setCurrentItem(0);
			}
			else if(v.getId() == R.id.fx_text_fav) {
				viewPager.setCurrentItem(1);
			}
			else if(v.getId() == R.id.fx_text_his) {
				viewPager.setCurrentItem(2);
			}
		}
	}; //end of OnClickListener bottom_button_listener
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no picture loaded, the rest of onCreate is skipped, so the views, lists and sql
		// stay null for this instance.
		if(!PictureController.hasBitmap){
			
			/* 비트맵이 없으면 메인으로 돌아가야 한다. */
			PictureController.clearAllData(); //비트맵 관련 자료들 모두 깨끗이~

			startActivity(new Intent(getApplicationContext(), Activity_Main.class));
			finish();
			
		} else {
			setContentView(R.layout.activity_fx);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //스크린 전원 안끄고 유지


			if(filterAdapter == null) filterAdapter = new FilterAdapter(getApplicationContext());

			fx_button_back = (ImageView)findViewById(R.id.fx_button_back);
			fx_text_title = (TextView)findViewById(R.id.fx_text_title);
			fx_text_all = (TextView)findViewById(R.id.fx_text_all);
			fx_text_fav = (TextView)findViewById(R.id.fx_text_fav);
			fx_text_his = (TextView)findViewById(R.id.fx_text_his);

			fx_button_back.setOnClickListener(top_button_back);
			fx_text_all.setOnClickListener(bottom_button_listener);
			fx_text_fav.setOnClickListener(bottom_button_listener);
			fx_text_his.setOnClickListener(bottom_button_listener);

			// The same Animation object is restarted on every title change.
			ani = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
			ani.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator)); //끝에서 감속


			/* 썸네일 필터 적용된 비트맵 */
			// ARGB_8888 픽셀당 4바이트, RGB_565 픽셀당 2바이트
			thumbnail = Bitmap.createBitmap(PictureController.thumb_w, PictureController.thumb_h, Bitmap.Config.ARGB_8888);
			// The Juliet calls run in this order with the preview and thumbnail sizes, and
			// thumbnail is passed to getPreviewIndex; the exit paths later call
			// changeThumbPreviewIndex and removeThumnailIndex.
			Juliet.setResizeBilinearThumbnail(PictureController.preview_width, PictureController.preview_height, PictureController.thumb_w, PictureController.thumb_h);
			Juliet.changeThumbPreviewIndex();
			Juliet.getPreviewIndex(PictureController.thumb_w, PictureController.thumb_h, thumbnail);
			Juliet.removePreviewIndex();


			// One helper serves both the favorites and the history tables; each query method calls
			// setMenu before opening the database.
			sql = new SQLlite(this);

			// Built in code rather than inflated, so their adapters and click listeners are
			// attached later by the list methods.
			listview1 = new ListView(this);
			listview2 = new ListView(this);
			listview1.setCacheColorHint(0);
			listview2.setCacheColorHint(0);
			listview1.setBackgroundResource(R.drawable.fx_bg);
			listview2.setBackgroundResource(R.drawable.fx_bg);

			// This one ListView is page 0 whenever a group is chosen; setGroupView only gives it a
			// new adapter.
			listview_filter = new ListView(this); //previous 리스트뷰 재사용
			listview_filter.setCacheColorHint(0);
			listview_filter.setBackgroundResource(R.drawable.fx_bg);
			listview_filter.setOnItemClickListener(filter_listener);

			mInflater = getLayoutInflater();


			View all_list = mInflater.inflate(R.layout.fx_submenu1, null);
			
			//페이지: 0 전체(또는 그룹), 1 즐겨찾기, 2 히스토리
			mLayerView = new ArrayList<View>();
			// The insertion order gives pages 0, 1 and 2, which bottom_button_listener and
			// onPageSelected both rely on.
			mLayerView.add(all_list);
			mLayerView.add(listview1);
			mLayerView.add(listview2);


			viewPager = (ViewPager) findViewById(R.id.viewPager);
			adapter = new MyPagerAdapter();
			viewPager.setAdapter(adapter);

			// Returns null when the table is empty. It also sets isFavorites on the matching total
			// entries, so this loop repeats that marking.
			favorite_list = getFavoriteFilterList();
			if(favorite_list != null)
				for(int i=0; i<favorite_list.size(); i++)
					filterAdapter.total.get(favorite_list.get(i)).isFavorites = true;

			// "menu" set to FAVORITES or HISTORY opens that page. If the extra exists but
			// getStringExtra gives null, the filterID extra is read as a String and used as the
			// group name.
			if(getIntent().hasExtra("menu")) { //about favorite, recent, group
				current_group_name = getIntent().getStringExtra("menu");
				if(current_group_name != null) { //favorite or history
					// The page-change listener is registered only after this block, so setPage's
					// setCurrentItem does not call onPageSelected, and setPage sets the title and
					// colours itself.
					setPage();
				} else { //group menu
					if(getIntent().hasExtra("filterID")) {
						current_group_name = getIntent().getStringExtra("filterID");
						setGroupView();
					}
				}
			}

			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public void onPageSelected(int page) {
					
					if(page == 0){

						fx_text_all.setTextColor(Color.parseColor(TextColorRed));
						fx_text_fav.setTextColor(Color.parseColor(TextColorBlack));
						fx_text_his.setTextColor(Color.parseColor(TextColorBlack));
						
						// menu_temp can still be FAVORITES or HISTORY after setPage, so those
						// values count as the full grid in the check below.
						current_group_name = menu_temp;
						if(current_group_name.equals(ALL_EFFECTS) || current_group_name.equals(FAVORITES) || current_group_name.equals(HISTORY)) { //전체,즐겨찾기,history 아무페이지 리스트에서 온 경우
							
							fx_text_title.setText("All effects (200)");
						
						} else { //전체 리스트 -> 그룹 리스트
							
							setGroupView();
							
							if(current_group_name.equals(PRO))
								fx_text_title.setText("All> Pro ("+filterAdapter.getGroupCount(current_group_name)+")");
							else if(current_group_name.equals(COLOR))
								fx_text_title.setText("All> C.S ("+filterAdapter.getGroupCount(current_group_name)+")");
							else if(current_group_name.equals(BNW))
								fx_text_title.setText("All> B & W ("+filterAdapter.getGroupCount(current_group_name)+")");
							else fx_text_title.setText("All> "+current_group_name+" ("+filterAdapter.getGroupCount(current_group_name)+")");
							
						}
						
						
						
					} else if(page == 1) {
						
						// Case table: with no adapter and a favorite change, the list is reloaded
						// from the database; with no adapter and no change, the list from onCreate
						// is reused; with an adapter and a change, refreshList gets a fresh query.
						// The flag is cleared afterwards so a later visit skips the reload.
						mLayerView.remove(1);
						
						//즐겨찾기 리스트 화면 생성
						if(fav_adapter == null || PictureController.isFavoriteChange) {
							if(fav_adapter == null && PictureController.isFavoriteChange)
								fav_adapter = new ListViewFavoriteAdapter(getApplicationContext(), getFavoriteFilterList(), thumbnail, filterAdapter);
							else if(fav_adapter == null && !PictureController.isFavoriteChange)
								fav_adapter = new ListViewFavoriteAdapter(getApplicationContext(), favorite_list, thumbnail, filterAdapter);
							else fav_adapter.refreshList(getFavoriteFilterList());
							PictureController.isFavoriteChange = false;
						}
						listview1.setAdapter(fav_adapter);
						
						mLayerView.add(1, listview1);
						adapter.notifyDataSetChanged();
						
						// count_fav comes from the latest getFavoriteFilterList call, so it may
						// predate a change made elsewhere if the flag stayed false.
						fx_text_title.setText("Favorite ("+count_fav+")");

						fx_text_all.setTextColor(Color.parseColor(TextColorBlack));
						fx_text_fav.setTextColor(Color.parseColor(TextColorRed));
						fx_text_his.setTextColor(Color.parseColor(TextColorBlack));
						current_group_name = FAVORITES;
						
					} else if(page == 2) {
						
						// The history adapter is built once per activity, so the table is queried
						// only on the first visit and count_his keeps that count.
						mLayerView.remove(2);
						
						//히스토리 리스트 화면 생성
						if(his_adapter == null)
							his_adapter = new ListViewHistoryAdapter(getApplicationContext(), getHistoryFilterList(), history_date_list, thumbnail, filterAdapter);
						listview2.setAdapter(his_adapter);

						mLayerView.add(2, listview2);
						adapter.notifyDataSetChanged();
						
						fx_text_title.setText("History ("+count_his+")");
						
						fx_text_all.setTextColor(Color.parseColor(TextColorBlack));
						fx_text_fav.setTextColor(Color.parseColor(TextColorBlack));
						fx_text_his.setTextColor(Color.parseColor(TextColorRed));
						
						current_group_name = HISTORY;
						
					}

					// Runs for every page, including page 0 after a group rebuild, where
					// setGroupView has already started it.
					fx_text_title.startAnimation(ani);



				}
				public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {}
				public void onPageScrollStateChanged(int index) {}
			});


			empty_view = (ImageView) findViewById(R.id.empty_view);
			empty_view.setOnTouchListener(nonelistener);
			// Older APIs take an int alpha from 0 to 255, where 200 is about 78% opacity; newer
			// ones take the float 0.7.
			if(PictureController.apiVersion < 11) empty_view.setAlpha(200);
			else empty_view.setAlpha((float)0.7);
			fx_info = (LinearLayout) findViewById(R.id.fx_info);
			fx_info_ok = (ImageView) findViewById(R.id.fx_info_ok);
			fx_info.setOnTouchListener(nonelistener);
			fx_info_ok.setOnClickListener(help_listener);
			
			// Mode 0 is MODE_PRIVATE. isFXFirst defaults to true, so the overlay shows until the
			// OK button stores false.
			pref = getSharedPreferences("pref",0);
			editor = pref.edit();
			isOkFirst = pref.getBoolean("isFXFirst", true);
			
			if(isOkFirst) {
				fx_info.setVisibility(View.VISIBLE);
				empty_view.setVisibility(View.VISIBLE);
			} else {
				fx_info.setVisibility(View.GONE);
				empty_view.setVisibility(View.GONE);
			}
			
		}
	} //end of Activity onCreate()


	/**
	 * Returns a new newest-first list, or null when the table is empty. If the rows read 5, 12, 7
	 * in table order, the result is [7, 12, 5]. Side effects: count_fav is updated, the
	 * favorite_list field is replaced, listview1's click listener is set and isFavorites is marked
	 * on total.
	 */
	private ArrayList<Integer> getFavoriteFilterList() {

		ArrayList<Integer> list = null;

		sql.setMenu(SQLlite.FAVORITES);
		sql.openDb();
		// createT runs before the query, so a first launch with no table still gets a cursor with
		// zero rows.
		sql.createT();

		Cursor cursor = sql.db.rawQuery("SELECT FilterNumber FROM " + sql.TNAME, null);
		startManagingCursor(cursor);

		count_fav = cursor.getCount();
		if((cursor != null) && (cursor.moveToLast())) { //목록이 있는지 체크

			if (favorite_list != null) {
				favorite_list.clear();
				favorite_list = null;
			}
			
			favorite_list = new ArrayList<Integer>();

			do{
				favorite_list.add(cursor.getInt(cursor.getColumnIndex("FilterNumber")));
			} while(cursor.moveToPrevious());

			listview1.setOnItemClickListener(favorite_listener);
			// Managing stops before close, so the activity does not later try to requery a cursor
			// that is already closed.
			stopManagingCursor(cursor);
			cursor.close();
			sql.closeDb();
			
			list = favorite_list;

			for(int i=0; i<favorite_list.size(); i++) {
				filterAdapter.total.get(favorite_list.get(i)).isFavorites = true;
			}

		} else {

			listview1.setOnItemClickListener(none_listener);
			stopManagingCursor(cursor);
			cursor.close();
			sql.closeDb();
		
		}

		return list;
	} //end of getFavoriteFilterList()

	/**
	 * Same pattern as getFavoriteFilterList, but selects all columns so FilterNumber and DDATE are
	 * read row by row into the two parallel lists. When the table is empty it returns null and
	 * leaves the old lists and their contents as they were.
	 */
	private ArrayList<Integer> getHistoryFilterList() {

		ArrayList<Integer> list = null;

		sql.setMenu(SQLlite.HISTORY);
		sql.openDb();
		sql.createT(); 

		Cursor cursor = sql.db.rawQuery("SELECT * FROM " + sql.TNAME, null);
		startManagingCursor(cursor);

		count_his = cursor.getCount();
		if((cursor != null) && (cursor.moveToLast())) {

			if (history_list != null) {
				history_list.clear();
				history_list = null;
			}
			
			if (history_date_list != null) {
				history_date_list.clear();
				history_date_list = null;
			}
			
			history_list = new ArrayList<Integer>();
			history_date_list = new ArrayList<String>();

			do{
				history_list.add(cursor.getInt(cursor.getColumnIndex("FilterNumber")));
				history_date_list.add(cursor.getString(cursor.getColumnIndex("DDATE")));
			} while(cursor.moveToPrevious());

			listview2.setOnItemClickListener(history_listener);

			stopManagingCursor(cursor);
			cursor.close();
			sql.closeDb();
			
			list = history_list;

		} else {

			listview2.setOnItemClickListener(none_listener);
			stopManagingCursor(cursor);
			cursor.close();
			sql.closeDb();

		}

		return list;
	} //end of getHistoryFilterList()
	
	/**
	 * Copies the chosen list into an int[] for the intent extra, in the same order the rows are
	 * shown, so a row position is also an index into the array.
	 */
	private int[] getList(boolean isFavorite) {
		
		int[] list;
		if(isFavorite) {
			
			list = new int[favorite_list.size()];
			for(int i=0; i<list.length; i++)
				list[i] = favorite_list.get(i);
			
		} else {
			
			list = new int[history_list.size()];
			for(int i=0; i<list.length; i++)
				list[i] = history_list.get(i);
			
		}
		
		return list;
		
	} //end of getList()
	
	@Override
	public void onBackPressed() {
		
		// When not at the top level, the reset is skipped while isOkFirst is true, so the help
		// overlay has to be dismissed first.
		if(current_group_name.equals(Activity_FX.ALL_EFFECTS)){

			Juliet.changeThumbPreviewIndex();
			Juliet.removeThumnailIndex();
			removeBitmap();
			viewPager.removeAllViews();
			removeAdapterBitmap();
			System.gc();
			
			Intent intent_main = new Intent(this, Activity_Main.class);
			startActivity(intent_main);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

		} else { //전체 리스트 보여줌
			
			if(!isOkFirst) {
		
				if(group_adapter != null) group_adapter.bitmap_recycle();
				current_group_name = ALL_EFFECTS; //현재 설정된 필터그룹 이름(타이틀에 문자열 대체용)_타이틀 설정에 필요
				menu_temp = ALL_EFFECTS;
				mLayerView.remove(0);
				mLayerView.add(0, mInflater.inflate(R.layout.fx_submenu1, null));
				viewPager.removeAllViews();
				viewPager.setAdapter(adapter);
						
				fx_text_all.setTextColor(Color.parseColor(TextColorRed));
				fx_text_fav.setTextColor(Color.parseColor(TextColorBlack));
				fx_text_his.setTextColor(Color.parseColor(TextColorBlack));
				
				fx_text_title.setText("All effects (200)");
				fx_text_title.startAnimation(ani);
				
			}
			
		}
	} //end of onBackPressed()

	/**
	 * Maps the clicked view's id to a group name, then rebuilds page 0. An unknown id leaves
	 * current_group_name unchanged, so the previous value is shown again.
	 */
	public void group_button_listener(View v) {

		getFilterGroupIdx(v);

		setGroupView();
	} //end of group_button_listener()

	private void setGroupView() {
		
		// The old group adapter's bitmaps are freed before a new adapter replaces it, because no
		// reference to it is kept afterwards.
		if(group_adapter != null) group_adapter.bitmap_recycle();
		menu_temp = current_group_name;
		
		group_adapter = new ListViewFilterAdapter(this, current_group_name, thumbnail, filterAdapter);
		listview_filter.setAdapter(group_adapter);
		mLayerView.remove(0);
		mLayerView.add(0, listview_filter);
		viewPager.removeAllViews();
		viewPager.setAdapter(adapter);
		
		// Three long names are shortened; for example, "Color Splash" with 12 filters shows "All>
		// C.S (12)".
		if(current_group_name.equals(PRO))
			fx_text_title.setText("All> Pro ("+filterAdapter.getGroupCount(current_group_name)+")");
		else if(current_group_name.equals(COLOR))
			fx_text_title.setText("All> C.S ("+filterAdapter.getGroupCount(current_group_name)+")");
		else if(current_group_name.equals(BNW))
			fx_text_title.setText("All> B & W ("+filterAdapter.getGroupCount(current_group_name)+")");
		else fx_text_title.setText("All> "+current_group_name+" ("+filterAdapter.getGroupCount(current_group_name)+")");
		fx_text_title.startAnimation(ani);
		
	} //end of setGroupView()
	
	/**
	 * Any value other than FAVORITES is treated as HISTORY.
	 */
	private void setPage() { //즐겨: 현재페이지=>즐겨찾기, 히스: 현재페이지=>히스토리
		
		menu_temp = current_group_name;
		
		if(current_group_name.equals(FAVORITES)) {
			
			//즐겨찾기 리스트 화면 생성
			mLayerView.remove(1);
			listview1.setAdapter(new ListViewFavoriteAdapter(getApplicationContext(), getFavoriteFilterList(), thumbnail, filterAdapter));
			
			mLayerView.add(1, listview1);
			adapter.notifyDataSetChanged();
			viewPager.setCurrentItem(1);
			
			fx_text_title.setText("Favorite ("+count_fav+")");

			fx_text_all.setTextColor(Color.parseColor(TextColorBlack));
			fx_text_fav.setTextColor(Color.parseColor(TextColorRed));
			fx_text_his.setTextColor(Color.parseColor(TextColorBlack));
			
		} else {
			
			// The history branch also loads favorites, so the isFavorites flags and count_fav are
			// set even though page 1 was never opened.
			ArrayList<Integer> favorite_list = getFavoriteFilterList();
			if(favorite_list != null)
				for(int i=0; i<favorite_list.size(); i++)
					filterAdapter.total.get(favorite_list.get(i)).isFavorites = true;
	              
			//히스토리 리스트 화면 생성
			mLayerView.remove(2);
			// getHistoryFilterList must run before history_date_list is read, and Java evaluates
			// arguments left to right, so the date list is already filled when it is passed.
			listview2.setAdapter(new ListViewHistoryAdapter(getApplicationContext(), getHistoryFilterList(), history_date_list, thumbnail, filterAdapter));
			mLayerView.add(2, listview2);
			adapter.notifyDataSetChanged();
			viewPager.setCurrentItem(2);
			
			fx_text_title.setText("History ("+count_his+")");

			fx_text_all.setTextColor(Color.parseColor(TextColorBlack));
			fx_text_fav.setTextColor(Color.parseColor(TextColorBlack));
			fx_text_his.setTextColor(Color.parseColor(TextColorRed));
		}
		
		
	} //end of setPage()
	
	private void getFilterGroupIdx(View v) {
		
		switch(v.getId()) {
		case R.id.fx_scene:
			current_group_name = Activity_FX.SCENE;
			break;
		case R.id.fx_hdr:
			current_group_name = Activity_FX.HDR;
			break;
		case R.id.fx_blur:
			current_group_name = Activity_FX.BLUR;
			break;
		case R.id.fx_art:
			current_group_name = Activity_FX.ART;
			break;
		case R.id.fx_vintage:
			current_group_name = Activity_FX.VINTAGE;
			break;
		case R.id.fx_grunge:
			current_group_name = Activity_FX.GRUNGE;
			break;
		case R.id.fx_beauty:
			current_group_name = Activity_FX.BEAUTY;
			break;
		case R.id.fx_pro:
			current_group_name = Activity_FX.PRO;
			break;
		case R.id.fx_color:
			current_group_name = Activity_FX.COLOR;
			break;
		case R.id.fx_bnw:
			current_group_name = Activity_FX.BNW;
			break;
		default:
			break;
		}
		
	} //end of getFilterGroupIdx()

	/**
	 * Setting the field to null makes a second call skip the recycle.
	 */
	private void removeBitmap() { 
		if(thumbnail != null){
			thumbnail.recycle();
			thumbnail = null;
		}
		viewPager.removeAllViews();
	} //end of removeBitmap()
	
	/**
	 * Each adapter's own bitmaps and its thumbnail are recycled; every exit path calls this after
	 * removeBitmap.
	 */
	private void removeAdapterBitmap() {
		if(fav_adapter != null) {
			fav_adapter.bitmap_recycle();
			fav_adapter.thumbnail.recycle();
		}
		if(his_adapter != null) {
			his_adapter.bitmap_recycle();
			his_adapter.thumbnail.recycle();
		}
		if(group_adapter != null) {
			group_adapter.bitmap_recycle();
			group_adapter.thumbnail.recycle();
		}
	}
	
} //end of Activity_FX
