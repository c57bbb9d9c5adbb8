/*
 * Lets the user place stamps over a preview of the current picture and then draws them into the
 * full-size image. onCreate sends the user to Activity_Main if PictureController has no bitmap.
 * Otherwise it builds the views and starts view_size_handler, which retries every second until the
 * stamp view has a size and only then enables editing. The stamp list is the static
 * StampControlView.stampList, so it is shared with that view and outlives this screen.
 * mainButtonToggle swaps between the stamp group list and the editing controls, and group
 * expansion states are kept as JSON in SharedPreferences. Apply, cancel and back all end by
 * opening Activity_Main and finishing.
 */
package com.privodex.fx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privodex.fx_stamp_sub.ExpandableGroupAdapter;
import com.privodex.fx_stamp_sub.StampControlView;
import com.privodex.fx_stamp_sub.StampIndexList;
import com.privodex.fx_sub.FlurryLogEventCommon;
import com.privodex.fx_sub.PictureController;
import com.privodex.fx_sub.ThumbnailController;
import com.privodex.fx_sub.UndoRedo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("NewApi")
public class Activity_Border_Stamp extends Activity {
	
	/**
	 * Variable & Field 
	 */
	// Normal.
	private ImageView empty_view, stamp_button_compare, stamp_button_apply, stamp_icon_2, stamp_icon_4, stamp_icon_5;
	private TextView empty_text_view, stamp_compare_info;
	private StampControlView stamp_picture;
	private LinearLayout stamp_sub;
	// ExpandableListview 관련.
	private ExpandableListView expandable_listview;
	private ExpandableGroupAdapter expandable_adapter;
	// SharedPreferences (Expandablelistview 설정).
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	// 임시 저장 폴더 경로 (스티커).
	private final String imgPath = Environment.getExternalStorageDirectory().toString() + "/PicsPlay Pro/.stamp/";
	/**
	 * Dialog ids for createDialog, which returns null for any other value.
	 */
	private final int CLEAR = 1, CANCEL = 2;	// Dialog ID
	
	/**
	 * Preview-size bitmap shown in stamp_picture; apply_handler swaps in a full-size bitmap.
	 * Always release it through removeBitmap so the view never draws a recycled bitmap.
	 */
	private Bitmap preview;
	/**
	 * Stays false until view_size_handler succeeds, so back and cancel do nothing before the
	 * editor is ready.
	 */
	private boolean isViewSet;
	/**
	 * False while the group list is open; child_click_listener only adds a stamp while it is
	 * false.
	 */
	private boolean isStampClickable;

	private ThumbnailController tc;
	/**
	 * One "true"/"false" string per stamp group, indexed by group position. It is filled from
	 * preferences once the view is ready, updated by the expand and collapse listeners, and saved
	 * on apply and in goBack.
	 */
	private ArrayList<String> isExpand;
	private final String PREF_KEY_EXPAND_LIST = "Stamp Group Expand";
		
	/**
	 * Constructor
	 */
	public Activity_Border_Stamp() {
		this.tc = new ThumbnailController();
		this.isExpand = new ArrayList<String>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 이미지 존재 여부에 따라 메인 화면으로 이동.
		if (!PictureController.hasBitmap) {
			PictureController.clearAllData();
			startActivity(new Intent(getApplicationContext(), Activity_Main.class));
			finish();
		}else{
			setContentView(R.layout.activity_border_stamp);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// preference
			pref = getSharedPreferences("pref", 0);
			editor = pref.edit();
			stamp_sub = (LinearLayout) findViewById(R.id.stamp_sub);
			// Expandablelistview
			expandable_adapter = new ExpandableGroupAdapter(Activity_Border_Stamp.this);
			expandable_listview = (ExpandableListView) findViewById(R.id.expandable_listview);
			expandable_listview.setAdapter(expandable_adapter);
			expandable_listview.clearChoices();
			expandable_listview.setGroupIndicator(null);
			expandable_listview.setVerticalScrollBarEnabled(false);
			expandable_listview.setOnGroupExpandListener(expand_listener);
			expandable_listview.setOnGroupCollapseListener(collapse_listener);
			stamp_button_compare = (ImageView) findViewById(R.id.stamp_button_compare);
			stamp_button_apply = (ImageView) findViewById(R.id.stamp_button_apply);
			stamp_compare_info = (TextView) findViewById(R.id.stamp_compare_info);
			stamp_icon_2 = (ImageView) findViewById(R.id.stamp_icon_2);
			stamp_icon_4 = (ImageView) findViewById(R.id.stamp_icon_4);
			stamp_icon_5 = (ImageView) findViewById(R.id.stamp_icon_5);
			stamp_icon_4.setOnLongClickListener(remove_long_listener);
			empty_view = (ImageView) findViewById(R.id.empty_view);
			empty_text_view = (TextView) findViewById(R.id.empty_text_view);
			// Below API 11 the ImageView int overload (0–255 scale) is used, because
			// View.setAlpha(float) only exists from API 11.
			if (PictureController.apiVersion < 11)
				empty_view.setAlpha(150);
			else
				empty_view.setAlpha(0.7f);
			empty_text_view.setText(getString(R.string.basic_process));
			// none_listener consumes every touch, so the visible overlay blocks input to the views
			// beneath it until it is hidden.
			empty_view.setOnTouchListener(none_listener);
			empty_text_view.setOnTouchListener(none_listener);
			empty_view.setVisibility(View.VISIBLE);
			stamp_button_compare.setOnTouchListener(compare_Listener);
			// preview must exist before it is handed to stamp_picture on the next lines.
			getPreview();
			// 스티커 기능 컨트롤러.
			stamp_picture = (StampControlView) findViewById(R.id.stamp_picture);
            stamp_picture.setOnTouchListener(controller_Listener);
			stamp_picture.setImageBitmap(preview);
			// The first size check runs after one second; view_size_handler reschedules itself
			// until it succeeds.
			view_size_handler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	/**
	 * ArrayList<String> Preference getter.
	 */
	public ArrayList<String> getStringArrayPref(Context context, String key) {
		// With no stored value, every group defaults to "true" (expanded), one entry per
		// StampIndexList group. If the stored JSON does not parse, the JSONArray constructor
		// throws before any entry is added, so an empty list is returned. Reads use the pref
		// field, not the context argument.
		String json = pref.getString(key, null);
		ArrayList<String> urls = new ArrayList<String>();
		if (json != null) {
		  try {
		    JSONArray a = new JSONArray(json);
		    for (int i = 0; i < a.length(); i++) {
		      String url = a.optString(i);
		      urls.add(url);
		    }
		  } catch (JSONException e) {
		    e.printStackTrace();
		  }
		}else{
			for (int i = 0; i < StampIndexList.getGroupTotalCount(); i++) {
				urls.add("true");
			}
		}
		return urls;
	}

	/**
	 * ArrayList<String> Preference setter.
	 */
	public void setStringArrayPref(Context context, String key, ArrayList<String> values) {
		// An empty list stores null, which SharedPreferences treats as removing the key, so the
		// next read falls back to all groups expanded. commit writes synchronously.
		JSONArray a = new JSONArray();
		for (int i = 0; i < values.size(); i++) {
		  a.put(values.get(i));
		}
		if (!values.isEmpty()) 
		  editor.putString(key, a.toString());
		else 
		  editor.putString(key, null);
		editor.commit();
	}

	/**
	 * 폴더 삭제.
	 */
	private void removeFolder(String path) {
		// Deletes depth-first, because File.delete fails on a directory that still has children.
		File dir = new File(path);
		if (dir.exists()) {
			File[] childFileList = dir.listFiles();
			for (File childFile : childFileList) {
				if (childFile.isDirectory()) 
					removeFolder(childFile.getAbsolutePath()); //하위 디렉토리
				else {
					// Removes MediaStore image rows whose display name equals this file's name
					// before the file itself is deleted.
					getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_DISPLAY_NAME=?", new String[] { childFile.getName() });
					childFile.delete(); // 하위 파일
				}
			}
			dir.delete();
		}
	}

	/**
	 * 스탬프가 있을 경우 버튼 활성화 설정.
	 */
	private void setInactiveResource() {
		// Only switches the three sub icons to their active drawables when stamps exist;
		// setUnactivityResource performs the reverse.
		if (StampControlView.stampList.size() > 0) {
			stamp_icon_2.setImageResource(R.drawable.stamp_subcopy_switch);
			stamp_icon_4.setImageResource(R.drawable.stamp_remove_switch);
			stamp_icon_5.setImageResource(R.drawable.stamp_clear_switch);
		}
	}

	/**
	 * 서브 아이콘 비활성화.
	 */
	private void setUnactivityResource() {
		stamp_icon_2.setImageResource(R.drawable.stamp_subcopy_inactive);
		stamp_icon_4.setImageResource(R.drawable.stamp_subtrash_inactive);
		stamp_icon_5.setImageResource(R.drawable.stamp_subdelete_inactive);
	}

	/**
	 * LivePreview 호출.
	 */
	private void getPreview() {
		// A fresh preview-size ARGB_8888 bitmap is passed to Juliet.getPreviewIndex.
		preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
		Juliet.getPreviewIndex(PictureController.preview_width, PictureController.preview_height, preview);
	}
	
	/**
	 * 뷰 크기 설정.
	 */
	private final Handler view_size_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Passes the preview size and the current stamp view size to tc, then branches on
			// tc.isViewSet(); a view not yet laid out reports width and height 0.
			tc.setScaleShownSize(PictureController.preview_width, PictureController.preview_height, stamp_picture.getWidth(), stamp_picture.getHeight());
			if (tc.isViewSet()) {
				// Live Index 호출.
				Bitmap live = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
				Juliet.getPreviewIndex(PictureController.preview_width, PictureController.preview_height, live);
				Juliet.setLiveIndex(live);
				live.recycle();
				empty_view.setVisibility(View.INVISIBLE);
				empty_text_view.setVisibility(View.INVISIBLE);
				isViewSet = true;
				stamp_picture.isViewSet = isViewSet;
				stamp_picture.setDisplayBitmapSize(tc.getShownWidth(), tc.getShownHeight());
				// The trash line is the left edge of icon 4 and the bottom of the stamp view;
				// controller_Listener compares touch y against trashY.
				stamp_picture.trashX = stamp_icon_4.getLeft();
				stamp_picture.trashY = stamp_picture.getHeight();
				// Expansion states are restored only now that the adapter is attached and groups
				// can be expanded.
				isExpand = getStringArrayPref(getApplicationContext(), PREF_KEY_EXPAND_LIST);
				setExpandToggle();
				setInactiveResource();
				// Because stampList is static, it can already hold stamps when this screen opens;
				// the view is told to redraw them after 500 ms.
				if (StampControlView.stampList.size() > 0)
					stamp_picture.drawFlag_handler.sendEmptyMessageDelayed(0, 500);
			}else{
				view_size_handler.sendEmptyMessageDelayed(0, 1000);
			}
		}
	};
	
	/**
	 * Stamp 서브 메뉴에 따라 버튼 Visibilty 설정.
	 */
	private void mainButtonToggle(boolean turnOff) {
		// The list opens only for true while it is hidden. Any other call, including true while
		// the list is already shown, closes it and brings back the compare, apply and sub buttons.
		if (turnOff && !expandable_listview.isShown()) {
			isStampClickable = false;
			expandable_listview.startAnimation(AnimationUtils.loadAnimation(this, R.anim.grid_push_up_in));
			expandable_listview.setVisibility(View.VISIBLE);
			stamp_button_compare.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			stamp_button_apply.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			stamp_button_compare.setVisibility(View.INVISIBLE);
			stamp_button_apply.setVisibility(View.INVISIBLE);
			stamp_sub.setVisibility(View.GONE);
		}else{
			isStampClickable = true;
			expandable_listview.startAnimation(AnimationUtils.loadAnimation(this, R.anim.grid_push_up_out));
			expandable_listview.setVisibility(View.INVISIBLE);
			stamp_button_compare.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
			stamp_button_apply.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
			stamp_button_compare.setVisibility(View.VISIBLE);
			stamp_button_apply.setVisibility(View.VISIBLE);
			stamp_sub.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Preview 기존 비트맵 삭제.
	 */
	private void removeBitmap() {
		// The view is detached before recycle so it cannot draw the freed bitmap.
		if (preview != null) {
			stamp_picture.setImageBitmap(null);
			preview.recycle();
			preview = null;
		}
	}

	/**
	 * Sub button - remove setting.
	 */
	public void setTrashIconState(){
		// With exactly one stamp, all three sub icons go inactive; otherwise only the trash icon
		// is set active.
		if(StampControlView.stampList.size() == 1){
			setUnactivityResource();
		}else{
			stamp_icon_4.setImageResource(R.drawable.stamp_remove_switch);
		}
	}
	/**
	 * Stamp Group - 펼쳐짐 상태 컨트롤.
	 */
	private void setExpandToggle() {
		// expandGroup and collapseGroup fire expand_listener and collapse_listener, which write
		// the same value back into isExpand.
		for (int i = isExpand.size() - 1; i >= 0; i--) {
			if (Boolean.valueOf(isExpand.get(i))) 
				expandable_listview.expandGroup(i);
			else 
				expandable_listview.collapseGroup(i);
		}
		expandable_adapter.notifyDataSetChanged();
	}

	/**
	 * Expanbandable listview 그룹 타이틀 클릭 이벤트.
	 * 펼쳐진 그룹의 정보를 저장
	 */
	ExpandableListView.OnGroupExpandListener expand_listener = new ExpandableListView.OnGroupExpandListener() {
		@Override
		public void onGroupExpand(int groupPosition) {
			// Requires isExpand to already hold an entry at groupPosition; set never grows the
			// list.
			isExpand.set(groupPosition, "true");
		}
	};
	/**
	 * Expanbandable listview 그룹 타이틀 클릭 이벤트.
	 * 접혀진 그룹의 정보를 저장
	 */
	ExpandableListView.OnGroupCollapseListener collapse_listener = new ExpandableListView.OnGroupCollapseListener() {
		@Override
		public void onGroupCollapse(int groupPosition) {
			isExpand.set(groupPosition, "false");
		}
	};

	/**
	 * Expanbandable listview 이미지 클릭 이벤트.
	 * 스탬프 컨트롤러로 이동
	 */
	public void child_click_listener(int groupPosition, int childPosition) {
		// Acts only while the group list is open: it closes the list, shows the editor and adds
		// the chosen stamp.
		if (!isStampClickable) {
			mainButtonToggle(false);
			stamp_picture.setVisibility(View.VISIBLE);
			stamp_picture.addStamp(groupPosition, childPosition);
			setInactiveResource();
		}
	}

	/**
	 * Stamp 서브 메뉴 클릭 이벤트.
	 */
	public void sub_stamp_listener(View v) {
		// Opens the group list and hides the editor so a stamp can be picked.
		mainButtonToggle(true);
		stamp_picture.setVisibility(View.INVISIBLE);
	}

	/**
	 * Stamp 서브 메뉴 Copy Stamp.
	 */
	public void sub_copy_listener(View v) {
		// Copy is ignored while a copy or remove is still in progress in stamp_picture.
		if (!stamp_picture.isRemove && !stamp_picture.isCopy) 
			stamp_picture.copyStamp();
	}

	/**
	 * Stamp 서브 메뉴 User Stamp.
	 */
	public void sub_user_listener(View v) {
		// 현재 미리보기 화면 정보.
		int viewW = stamp_picture.getWidth(), viewH = stamp_picture.getHeight();
		// Preview 이미지 전송.
		Juliet.removePreviewIndex();
		// The current preview is handed to Juliet before removeBitmap recycles it. The view size
		// goes to the next screen as PreviewW and PreviewH; stampList is static, so placed stamps
		// survive finish().
		Juliet.setPreviewIndex(preview);
		removeBitmap();
		// 임시 버튼 삭제.
		stamp_picture.removeButton();
		stamp_picture.isViewSet = false;
		Intent user_stamp = new Intent(this, Activity_Border_Stamp_User.class);
		user_stamp.putExtra("PreviewW", viewW);
		user_stamp.putExtra("PreviewH", viewH);
		startActivity(user_stamp);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * Long Click - Remove Stamp.
	 */
	private View.OnLongClickListener remove_long_listener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Returning false with no stamps leaves the long-press unconsumed; with stamps it asks
			// to clear them all.
			if (StampControlView.stampList != null && StampControlView.stampList.size() > 0) {
				createDialog(CLEAR).show();
				return true;
			}
			return false;
		}
	};
	
	/**
	 * Stamp 서브 메뉴 Remove Stamp. - 임시 제거.
	 */
	public void sub_remove_listener(View v) {
		if (StampControlView.stampList != null && StampControlView.stampList.size() > 0) {
			// After removeStamp, a count of 1 turns every sub icon inactive.
			stamp_picture.removeStamp();
			if(StampControlView.stampList.size() == 1)
				setUnactivityResource();
		}
	}
	
	/**
	 * Stamp 서브 메뉴 Clear Stamp.
	 */
	public void sub_clear_listener(View v) {
		if (StampControlView.stampList != null && StampControlView.stampList.size() > 0) {
			createDialog(CLEAR).show();
		}
	}

	/**
	 * 메시지 박스 상태 설정.
	 */
	private Dialog createDialog(final int id) {
		// CLEAR wipes stamps and temp files but stays on this screen; CANCEL leaves through
		// goBack. Any other id returns null.
		AlertDialog dialog = null;
		switch (id) {
			// 초기화 메시지 박스.
			case CLEAR:
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.main_border_stamp_clear)
						.setMessage(R.string.main_border_stamp_clear_msg)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								stamp_picture.clearStamp();
								removeFolder(imgPath);
								setUnactivityResource();
								dialog.dismiss();
							}
						}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						})
						.create();
				break;
				// 취소 메시지 박스.
			case CANCEL:
				dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.stamp_cancel_title)
				.setMessage(R.string.stamp_cancel_msg)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						goBack();
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				})
				.create();
			break;
		}
		return dialog;
	}
	
	/**
	 * Main compare.
	 */
	private View.OnTouchListener compare_Listener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// While pressed, stamp_picture is redrawn with isViewSet false and the "Before" label
			// is shown. ACTION_CANCEL is handled like ACTION_UP, so a cancelled gesture cannot
			// leave the view in that state.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					stamp_picture.isViewSet = false;
					stamp_picture.invalidate();
					stamp_button_compare.setImageResource(R.drawable.fx_sub_compare_on);
					stamp_compare_info.setText("Before");
					stamp_compare_info.setVisibility(View.VISIBLE);
					return true;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					stamp_picture.isViewSet = true;
					stamp_picture.invalidate();
					stamp_button_compare.setImageResource(R.drawable.fx_sub_compare);
					stamp_compare_info.setVisibility(View.INVISIBLE);
					return true;
			}
			return false;
		}
	};
	
	/**
	 * Stamp Apply.
	 */
	public void stamp_button_apply_listener(View v) {
		// 복사 및 제거 진행 여부 판단.
		if (!stamp_picture.isCopy && !stamp_picture.isRemove) {
			// Ignored during a copy or remove. The overlay is shown so no further input reaches
			// the editor.
			empty_view.setVisibility(View.VISIBLE);
			empty_text_view.setVisibility(View.VISIBLE);
			if (StampControlView.stampList.size() > 0) {
				// Keys repeat across stamps, so the map keeps at most one "Photo Stamp" entry and
				// the last resource stamp's name. For example, stamps A, B, C log only {"Stamp":
				// C}.
				Map<String, String> flurry_values = new HashMap<String, String>();
				for (int i = 0; i < StampControlView.stampList.size(); i++) {
					if (StampControlView.stampList.get(i).isPhotoStamp) {
						flurry_values.put("Photo Stamp", "PhotoStamp");
					}else{
						String stampName = getResources().getResourceName(StampControlView.stampList.get(i).stamp_index);
						stampName = PictureController.getResourceName(getPackageName(), stampName);
						flurry_values.put("Stamp", stampName);
					}
				}
				FlurryLogEventCommon.logEventFlurryDate("Stamp", flurry_values);
				// The drawing runs in apply_handler on a later pass of the main looper, not
				// inline.
				apply_handler.sendEmptyMessage(0);
			} else {
				goBack();
			}
		}
	}

	/**
	 * Stamp Cancel.
	 */
	public void stamp_button_cancel_listener(View v) {
		// Same rules as onBackPressed.
		if (isViewSet) {
			if (expandable_listview.isShown()) {
				// Stamp 컨트롤러 화면일 경우.
				mainButtonToggle(false);
				stamp_picture.setVisibility(View.VISIBLE);
			} else {
				if ((StampControlView.stampList != null) && (StampControlView.stampList.size() > 0)) {
					createDialog(CANCEL).show();
				} else {
					goBack();
				}
			}
		}
	}

	/**
	 * Stamp Apply Handler.
	 */
	private final Handler apply_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 스티커 적용.
			if (!StampControlView.stampList.isEmpty()) {
				removeBitmap();
				// 저장객체 선언 및 호출.
				UndoRedo urDo = new UndoRedo();
				// When the undo list is empty, the full-size original is saved first. With the
				// save after drawing, an empty history ends with two entries.
				if (UndoRedo.list.size() == 0) {
					preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Bitmap.Config.ARGB_8888);
					Juliet.getOriginalIndex(preview.getWidth(), preview.getHeight(), preview);
					urDo.saveUnReImage(getApplicationContext(), preview, getString(R.string.main_border_stamp));
					removeBitmap();
				}
				Juliet.removePreviewIndex();
				Juliet.changeBitmapIndex();
				// 스티커 적용을 위한 페인트
				Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				_paint.setStyle(Paint.Style.STROKE);
				_paint.setColor(0xff340000);
				_paint.setStrokeWidth(3.0f);
				_paint.setFilterBitmap(true);
				// 비트맵 추출 옵션 설정.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				options.inPurgeable = true;
				// 스티커 그리기 설정.
				float r, gap_w, gap_h;
				// r converts shown-image pixels to full-image pixels on the axis chosen by
				// viewType. gap_w and gap_h are the margins between the view and the shown image.
				// Example: width 3000, shown width 750, view width 800 gives r = 4 and gap_w = 25,
				// so a stamp at curX 425 lands at (425 − 25) × 4 = 1600.
				if(PictureController.viewType == PictureController.WIDTH)
					r = (float)PictureController.width / (float) tc.getShownWidth();
				else
					r = (float)PictureController.height / (float) tc.getShownHeight();
				gap_w = ((float) stamp_picture.getWidth() - (float) tc.getShownWidth()) / 2;
				gap_h = ((float) stamp_picture.getHeight() - (float) tc.getShownHeight()) / 2;
				// 비트맵 생성.
				preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Bitmap.Config.ARGB_8888);
				Juliet.getPreviewIndex(PictureController.width, PictureController.height, preview);
				Canvas canvas = new Canvas(preview);
				// Stamp 그리기.
				float scale, curAngle, curX, curY, bmW, bmH, bmCenterX, bmCenterY;
				Bitmap stamp = null;
				for (int i = 0; i < StampControlView.stampList.size(); i++) {
					scale = StampControlView.stampList.get(i).scale;
					curAngle = StampControlView.stampList.get(i).curAngle;
					curX = (StampControlView.stampList.get(i).curX - gap_w) * r;
					curY = (StampControlView.stampList.get(i).curY - gap_h) * r;
					bmW = StampControlView.stampList.get(i).bmW * r;
					bmH = StampControlView.stampList.get(i).bmH * r;
					bmCenterX = bmW / 2;
					bmCenterY = bmH / 2;
					// Each stamp's scale and rotation are applied around its own centre between
					// save and restore, so they do not carry over to the next stamp. Example: bmW
					// 100 with scale 1.5 covers 150 px of output.
					canvas.save();
					// 스탬프 그리기 Canvas setting.
					canvas.scale(scale, scale, curX, curY);
					canvas.rotate(curAngle, curX, curY);
					if (StampControlView.stampList.get(i).isPhotoStamp) {
						stamp = BitmapFactory.decodeFile(StampControlView.stampList.get(i).path, options);
					}else{
						stamp = BitmapFactory.decodeResource(getResources(), StampControlView.stampList.get(i).stamp_index, options);
					}
					// The int casts truncate the target size; the scaled bitmap is recycled after
					// each draw.
					stamp = Bitmap.createScaledBitmap(stamp, (int)bmW, (int)bmH, true);
					canvas.drawBitmap(stamp, curX - bmCenterX, curY - bmCenterY, _paint);
					stamp.recycle();
					canvas.restore();
				}
				// 초기화.
				stamp_picture.clearAll();
				removeFolder(imgPath);
				urDo.removeRedoList(getApplicationContext());
				urDo.saveUnReImage(getApplicationContext(), preview, getString(R.string.main_border_stamp));
				setStringArrayPref(getApplicationContext(), PREF_KEY_EXPAND_LIST, isExpand);
				Juliet.removeAllIndex();
				Juliet.setOriginalIndex(preview);
				Bitmap full = preview;
				preview = Bitmap.createScaledBitmap(full, PictureController.preview_width, PictureController.preview_height, true);
				// createScaledBitmap can return the same object when the size already matches, so
				// full is recycled only when it differs.
				if (full != preview) full.recycle();
				Juliet.setPreviewIndex(preview);
				removeBitmap();
			}
			// Returns to the main screen even when stampList was empty.
			Intent intent_main = new Intent(getApplicationContext(), Activity_Main.class);
			startActivity(intent_main);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	};

	/**
	 * Return OnTouchListener - Disabled Main Control view.
	 */
	private View.OnTouchListener none_listener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};

	/**
	 * Stamp Control view.
	 */
	private View.OnTouchListener controller_Listener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

            // Every event is forwarded to the stamp view first. This listener then only tints the
            // trash icon while a touched stamp is dragged below trashY, and always consumes the
            // event.
            stamp_picture.onTouchEvent( event );

			if ((StampControlView.stampList != null) && (StampControlView.stampList.size() > 0)) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						// Stamp Movement.
						if (!StampControlView.stampList.isEmpty() && stamp_picture.isStampTouch) {
							if(event.getY() > stamp_picture.trashY)
								stamp_icon_4.setImageResource(R.drawable.stamp_subtrash_on);
							else
								stamp_icon_4.setImageResource(R.drawable.stamp_remove_switch);
						}
						break;
				}
			}
			return true;
		}
	};

	/**
	 * Back key.
	 */
	@Override
	public void onBackPressed() {
		// Ignored until the editor is ready. An open list is closed first; placed stamps require
		// confirmation; with none, it leaves at once.
		if (isViewSet) {
			if (expandable_listview.isShown()) {
				mainButtonToggle(false);
				stamp_picture.setVisibility(View.VISIBLE);
			} else {
				if ((StampControlView.stampList != null) && (StampControlView.stampList.size() > 0)) {
					createDialog(CANCEL).show();
				} else {
					goBack();
				}
			}
		}
	}

	/**
	 * "this Activity" 이전 화면으로 이동.
	 */
	private void goBack() {
		// Order matters: preferences are saved and stamps and temp files cleared, then preview is
		// handed to Juliet before removeBitmap recycles it.
		empty_view.setVisibility(View.VISIBLE);
		setStringArrayPref(this, PREF_KEY_EXPAND_LIST, isExpand);
		stamp_picture.clearStamp();
		stamp_picture.clearAll();
		removeFolder(imgPath);
		Juliet.removePreviewIndex();
		Juliet.setPreviewIndex(preview);
		removeBitmap();
		stamp_picture.removeButton();
		Intent intent_main = new Intent(this, Activity_Main.class);
		startActivity(intent_main);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
