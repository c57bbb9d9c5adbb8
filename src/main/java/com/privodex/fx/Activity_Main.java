/*
 * Runs the editor's home screen. On a cold start it checks storage and runs the license check
 * chosen by MarketValue.market, keeping a touch-blocking overlay up until handler_start marks the
 * process as allowed. It then loads a picture from a share intent, the gallery or the camera, lets
 * the user pick a decode size, and shows a preview that swaps to the unedited compare bitmap while
 * it is held. Six main buttons each open one panel of a ViewFlipper submenu. Submenu taps either
 * start an editing activity or save or share the full-size image. Picture state is kept in static
 * PictureController fields, pixel buffers in Juliet, and edit history in the static UndoRedo list,
 * so this activity can be finished and created again without losing the picture.
 */
package com.privodex.fx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.StatFs;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.privodex.fx_sub.FlurryLogEventCommon;
import com.privodex.fx_sub.HangoutManager;
import com.privodex.fx_sub.Intent_function;
import com.privodex.fx_sub.PicsPlayCommon;
import com.privodex.fx_sub.PictureController;
import com.privodex.fx_sub.UndoRedo;
import com.privodex.fx_sub.Util;
import com.kt.olleh.protection.ProtectionService;
import com.lgt.arm.LGUArmListener;
import com.lgt.arm.LGUArmManager;
import com.nhn.android.lclient.LicClient;
import com.samsung.zirconia.LicenseCheckListener;
import com.samsung.zirconia.Zirconia;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements LGUArmListener so that onArmResult receives the outcome of the MARKET.LGU check
 * started in setLGU.
 */
public class Activity_Main extends Activity implements LGUArmListener{

	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	// Placeholder salt
	private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    
	/**
	 * Sentinel for reset_main_button that clears every main button at once. Its value lies outside
	 * 0 to 5, so it cannot be mistaken for a submenu index.
	 */
	private static final int BACK_BUTTON = 100;
	
	/**
	 * The indexes 0 to 5 serve as values of check_main_button_isSelected and, through
	 * setDisplayedChild in check_view_id, as ViewFlipper child indexes. They must therefore follow
	 * the child order of flipper_SubMenu.
	 */
	private static final int CAMERA =0;
	private static final int CROP =1;
 	private static final int FX = 2;
	private static final int COLOR = 3;
	private static final int BORDER = 4;
	private static final int SAVE = 5;
	
	/**
	 * Index of the open main button, from CAMERA to SAVE, or NONE. sub_button, toggle_main_icon
	 * and sub_menu_action branch on it. NONE is a compile-time constant, so it may be used here
	 * before its declaration.
	 */
	private int check_main_button_isSelected = NONE;
	
	private static final int  NONE = -1;

	//LVL
	private LicenseCheckerCallback mLicenseCheckerCallback;
	/**
	 * Created in setLVL. It only exists on the MARKET.LVL path.
	 */
	private LicenseChecker mChecker;
	
	/**
	 * Created in startArmCheck for MARKET.SAMSUNG. The listener calls getError on it when a
	 * license turns out invalid.
	 */
	private Zirconia zirconia;
	/**
	 * Set only by licenseCheckedAsValid. zirconia_handler reads it to choose between handler_start
	 * and the ARM dialog.
	 */
	private static boolean isZirGood;
	
	// ARM
	private String armMsg;
	/**
	 * Read back in onArmResult for netState, resCode and resMsg, so it must be assigned before
	 * that callback can fire.
	 */
	private LGUArmManager lg_arm;
	private String LG_AID = "YOUR_LG_AID";
	/**
	 * State keys for createDialog. They share values with the main button indexes, but they only
	 * ever reach createDialog, so the two sets never mix.
	 */
	private final int ARM =0;
	private final int RESET =1;
	private final int SDCARD= 2;
	private final int MEMORY= 3;
	private final int REVIEW = 4;
	
	private final int NAVER_LOGIN = 5;
	private final int NAVER_APPSTORE = 6;
	private final int NAVER_DEFAULT = 7;
	
	//Samsung
	private static final int EZIRCONIA_LICENSE_MISMATCH   = 50; //라이선스를 확인하거나 조회할 수 없습니다.
	private static final int EZIRCONIA_RECEIVE_FAILED     = 61; //네트워크의 이상으로 라이선스 수신이 실패하였습니다.
	private static final int EZIRCONIA_SEND_FAILED        = 62; //네트워크의 이상으로 라이선스 전달이 실패하였습니다.
	private static final int EZIRCONIA_SERVER_MISMATCH    = 71; //서버 장애로 라이선스를 조회할 수 없습니다.
	private static final int EZIRCONIA_KEY_CREATION_FAILED= 81; //라이선스 또는 기기 오류로 디바이스에 라이선스를 저장할 수 없습니다.
	private static final int EZIRCONIA_NOT_PURCHASED      = 11; //정상적으로 구매하지 않은 어플리케이션입니다.

	//Undo, Redo
	private UndoRedo urDo = new UndoRedo();
	/**
	 * History position recorded when this screen last settled; -1 means none. It is handed to
	 * urDo.resetImage when leaving for an editor, and afterwards replaced by
	 * UndoRedo.currentIndex.
	 */
	private int startIndex = -1;
	
	//Main, Preview Bitmap
	private Bitmap preview;
	/**
	 * Unedited image at compare size. It is shown while the preview is held down and appears as
	 * the first image of the save overlay.
	 */
	private Bitmap compare;
	
	/**
	 * Set by the reset dialog before the decode is queued. bitmap_create_handler passes it to
	 * PictureController.setResizeBitmap and clears it after a successful decode.
	 */
	private boolean isReset;
	/**
	 * Re-read from preferences on every save. When true, or when never set, the image goes to the
	 * app folder; otherwise it goes to DCIM/Camera.
	 */
	private boolean isFxFolder;
	/**
	 * Set by the share button before saveImage runs. saveImage clears it on failure; save_handler
	 * clears it when the chooser opens.
	 */
	private boolean isShare;
	/**
	 * Set at the end of saveImage. save_handler closes the overlay only when this flag is set and
	 * the animation is on its last step.
	 */
	private boolean isSaveFin;
	
	/**
	 * Step of the save progress animation, from 0 to 3. save_handler advances it and resets it to
	 * 0 on close.
	 */
	private int page;
	
	private Intent_function intent_function;
	/**
	 * Static, so it survives a new instance. When true, the next decode reads
	 * PictureController.pictureURI as a stream, because the size could only be found through the
	 * hangout copy.
	 */
	private static boolean isHangout = false;
	
	//Sub Menu
	private int param_height_1;
	/**
	 * Each value is the height of one submenu panel's background bitmap. check_view_id copies the
	 * matching value into flipper_params so the flipper shrinks to the open panel.
	 */
	private int param_height_2;
	private int param_height_3;
	private int param_height_4;
	private int param_height_5;
	private int param_height_6;
	
	/**
	 * The flipper's own LayoutParams object, which is changed and applied again in check_view_id.
	 * It is cast to RelativeLayout.LayoutParams there, so the flipper's parent must be a
	 * RelativeLayout.
	 */
	private ViewGroup.LayoutParams flipper_params;
	private ViewFlipper flipper_SubMenu;

	/**
	 * Row of six indicator strips. check_view_id lights one strip and reads its position to centre
	 * the submenu; reset_main_bar turns all of them off.
	 */
	private LinearLayout main_bar_layout;
	private ImageView main_bar_1;
	private ImageView main_bar_2;
	private ImageView main_bar_3;
	private ImageView main_bar_4;
	private ImageView main_bar_5;
	private ImageView main_bar_6;
	
	// Main View Image
	private ImageView image;
	/**
	 * Overlay that swallows every touch through noneAction. It is shown during license checks,
	 * decoding, undo and redo, and saving, so no button can start a second job midway.
	 */
	private ImageView empty_view;
	
	//Main Button
	private ImageView main_button_camera;
	private ImageView main_button_crop;
	private ImageView main_button_fx;
	private ImageView main_button_color;
	private ImageView main_button_border;
	private ImageView main_button_save;
	
	//Camera Menu
	private ImageView main_camera_load;
	private ImageView main_camera_take;
	private ImageView main_camera_user;
	private ImageView main_camera_setting;

	//Crop Menu
	private ImageView main_crop_rotate;
	private ImageView main_crop_crop;
	
	//FX Menu
	private ImageView main_fx_timematrix;
	private ImageView main_fx_blur;
	private ImageView main_fx_fx;
	
	//Color Menu
	private ImageView main_color_exposure;
	private ImageView main_color_color;
	private ImageView main_color_wb;
	private ImageView main_color_curves;
	private ImageView main_color_histogram;
	private ImageView main_color_sharpen;
	
	//Border Menu
	private ImageView main_border_text;
	private ImageView main_border_paint;
	private ImageView main_border_stamp;
	private ImageView main_border_texture;
	private ImageView main_border_border;
	private ImageView main_border_vignetting;
	
	//Save Menu
	private ImageView main_save_save;
	private ImageView main_save_share;
	
	// Main Reset Function
	private ImageView main_reset;
	// Undo Index
	private ImageView main_undo;
	private ImageView main_redo;
	/**
	 * Badges that show how many undo or redo steps are left, using images from count_index.
	 */
	private ImageView main_undo_count;
	private ImageView main_redo_count;
	
	/**
	 * Drawable for each count. Entry 0 is 0, so setImageResource(0) clears the badge when no steps
	 * are left. The entries cover counts 0 to 9.
	 */
	private Integer[] count_index = new Integer[]{
			0,
			R.drawable.main_count_1,
			R.drawable.main_count_2,
			R.drawable.main_count_3,
			R.drawable.main_count_4,
			R.drawable.main_count_5,
			R.drawable.main_count_6,
			R.drawable.main_count_7,
			R.drawable.main_count_8,
			R.drawable.main_count_9
			};

	/**
	 * Views of the save overlay. save_bar steps through save_1 to save_5 while the original and
	 * edited images are shown side by side.
	 */
	private ImageView save_bg;
	private ImageView save_bar;
	private ImageView save_img1;
	private ImageView save_img2;
	private TextView save_text;
	private TextView main_compare_info;
	private RelativeLayout save_layout;
	
	/**
	 * The size-choice dialog. Each adapter row dismisses it before queueing the decode.
	 */
	private Dialog mDialog;
	/**
	 * Decode sizes from PictureController.getSizeList. They are shared with SizeListDialogAdapter,
	 * which reads both the label rows and the chosen size from this list.
	 */
	private ArrayList<Point> size;
	/**
	 * Half the width of the submenu background. check_view_id centres a panel by placing its left
	 * edge this far left of the chosen bar's centre.
	 */
	private int flipper_sub_w;

	/**
	 * True for three seconds after the first back press. A second press inside that window exits
	 * the app.
	 */
	private boolean isBackPressed;
	/**
	 * A single Toast reused by undo and redo, so quick repeated taps replace its text instead of
	 * queueing separate toasts.
	 */
	private Toast toast;

	/**
	 * File URI of the most recent successful save. save_handler attaches it to every share intent.
	 */
	private Uri savedFileURI;
	
	/**
	 * Preferences file holding the keys Version, isNewbie, isFxFolder and the NEW_ICON flags.
	 */
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	
	/**
	 * Badges on new features. A badge is hidden for good once its feature has been tapped, through
	 * toggleNewIcon.
	 */
	private ImageView new_icon_rotate;
	private ImageView new_icon_fx;
	private ImageView new_icon_text;
	private ImageView new_icon_paint;
	private ImageView new_icon_stamp;
	private ImageView new_icon_border;
	
	/**
	 * External images table. saveImage inserts each new file here, and
	 * set_camera_info_forException reads its last row.
	 */
	private static final Uri STORAGE_URI = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	
	/**
	 * Runs the device probes, view wiring, license check and picture loading in that order. The
	 * picture is loaded from a share intent, from the existing Juliet buffers, or not at all, in
	 * which case the camera submenu is opened.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Get_API_version, Get device_DPI
		PictureController.apiVersion = android.os.Build.VERSION.SDK_INT;
		// API level, density and language are stored in static PictureController fields before
		// anything reads them; the setAlpha branch below already depends on apiVersion.
		DisplayMetrics matrix = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(matrix);
		PictureController.densityDPI = matrix.densityDpi;
		PictureController.density = matrix.density;
		
		//get_Language;
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		PictureController.language = language;
		
		// The layout must be set before the findViewById calls that follow, or each of them
		// returns null.
		setContentView(R.layout.activity_main);
		
		// Keeps the display on while this screen is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		//get View
		image = (ImageView)findViewById(R.id.main_pic);

		//MainButton
		main_button_camera = (ImageView)findViewById(R.id.main_button_camera);
		main_button_fx = (ImageView)findViewById(R.id.main_button_fx);
		main_button_crop = (ImageView)findViewById(R.id.main_button_crop);
		main_button_color = (ImageView)findViewById(R.id.main_button_color);
		main_button_border = (ImageView)findViewById(R.id.main_button_border);
		main_button_save = (ImageView)findViewById(R.id.main_button_save);

		//Reset
		main_reset = (ImageView)findViewById(R.id.main_reset);
		main_undo = (ImageView)findViewById(R.id.main_undo);
		main_redo = (ImageView)findViewById(R.id.main_redo);
		main_undo_count = (ImageView)findViewById(R.id.main_undo_count);
		main_redo_count = (ImageView)findViewById(R.id.main_redo_count);
		// Made once with empty text; the undo and redo listeners set the text and call show on
		// this same instance.
		toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);

		//SubMenu
		flipper_SubMenu = (ViewFlipper)findViewById(R.id.flipper_SubMenu);
		flipper_params = flipper_SubMenu.getLayoutParams();

		LinearLayout submenu1 = (LinearLayout)findViewById(R.id.submenu1);
		LinearLayout submenu2 = (LinearLayout)findViewById(R.id.submenu2);
		LinearLayout submenu3 = (LinearLayout)findViewById(R.id.submenu3);
		LinearLayout submenu4 = (LinearLayout)findViewById(R.id.submenu4);
		LinearLayout submenu5 = (LinearLayout)findViewById(R.id.submenu5);
		LinearLayout submenu6 = (LinearLayout)findViewById(R.id.submenu6);
		
		// noneAction consumes every touch, so a touch on a submenu panel stops at the panel
		// instead of reaching the views beneath it.
		submenu1.setOnTouchListener(noneAction);
		submenu2.setOnTouchListener(noneAction);
		submenu3.setOnTouchListener(noneAction);
		submenu4.setOnTouchListener(noneAction);
		submenu5.setOnTouchListener(noneAction);
		submenu6.setOnTouchListener(noneAction);
		
		// Heights are read from the background bitmaps because no view has been measured yet in
		// onCreate. Each background must be a BitmapDrawable, or the cast throws.
		param_height_1 = ((BitmapDrawable)submenu1.getBackground()).getBitmap().getHeight();
		param_height_2 = ((BitmapDrawable)submenu2.getBackground()).getBitmap().getHeight();
		param_height_3 = ((BitmapDrawable)submenu3.getBackground()).getBitmap().getHeight();
		param_height_4 = ((BitmapDrawable)submenu4.getBackground()).getBitmap().getHeight();
		param_height_5 = ((BitmapDrawable)submenu5.getBackground()).getBitmap().getHeight();
		param_height_6 = ((BitmapDrawable)submenu6.getBackground()).getBitmap().getHeight();
		
		// The panels are assumed to share one width, so the first panel's half-width is used for
		// all of them.
		flipper_sub_w = ((BitmapDrawable)submenu1.getBackground()).getBitmap().getWidth()/2;

		main_bar_layout = (LinearLayout)findViewById(R.id.main_bar_layout);
		main_bar_1 = (ImageView)findViewById(R.id.main_bar_1);
		main_bar_2 = (ImageView)findViewById(R.id.main_bar_2);
		main_bar_3 = (ImageView)findViewById(R.id.main_bar_3);
		main_bar_4 = (ImageView)findViewById(R.id.main_bar_4);
		main_bar_5 = (ImageView)findViewById(R.id.main_bar_5);
		main_bar_6 = (ImageView)findViewById(R.id.main_bar_6);
		
		//Camera Menu
		main_camera_load = (ImageView)findViewById(R.id.main_camera_load);
		main_camera_take = (ImageView)findViewById(R.id.main_camera_take);
		main_camera_user = (ImageView)findViewById(R.id.main_camera_user);
		main_camera_setting = (ImageView)findViewById(R.id.main_camera_setting);
		
		//FX Menu
		main_fx_timematrix = (ImageView)findViewById(R.id.main_fx_timematrix);
		main_fx_blur = (ImageView)findViewById(R.id.main_fx_blur);
		main_fx_fx = (ImageView)findViewById(R.id.main_fx_fx);
		
		//Crop Menu
		main_crop_rotate = (ImageView)findViewById(R.id.main_crop_rotate);
		main_crop_crop = (ImageView)findViewById(R.id.main_crop_crop);
		
		//Color Menu
		main_color_exposure = (ImageView)findViewById(R.id.main_color_exposure);
		main_color_color = (ImageView)findViewById(R.id.main_color_color);
		main_color_wb = (ImageView)findViewById(R.id.main_color_wb);
		main_color_curves = (ImageView)findViewById(R.id.main_color_curves);
		main_color_histogram = (ImageView)findViewById(R.id.main_color_histogram);
		main_color_sharpen = (ImageView)findViewById(R.id.main_color_sharpen);
		
		//Border Menu
		main_border_text = (ImageView)findViewById(R.id.main_border_text);
		main_border_paint = (ImageView)findViewById(R.id.main_border_paint);
		main_border_stamp = (ImageView)findViewById(R.id.main_border_stamp);
		main_border_texture = (ImageView)findViewById(R.id.main_border_texture);
		main_border_border = (ImageView)findViewById(R.id.main_border_border);
		main_border_vignetting = (ImageView)findViewById(R.id.main_border_vignetting);
		
		//Save Menu
		main_save_save = (ImageView)findViewById(R.id.main_save_save);
		main_save_share = (ImageView)findViewById(R.id.main_save_share);
	
		new_icon_rotate = (ImageView)findViewById(R.id.new_icon_rotate);
		new_icon_fx= (ImageView)findViewById(R.id.new_icon_fx);
		new_icon_text = (ImageView)findViewById(R.id.new_icon_text);
		new_icon_paint = (ImageView)findViewById(R.id.new_icon_paint);
		new_icon_stamp = (ImageView)findViewById(R.id.new_icon_stamp);
		new_icon_border = (ImageView)findViewById(R.id.new_icon_border);
		
		empty_view = (ImageView)findViewById(R.id.empty_view);
		empty_view.setOnTouchListener(noneAction);
		
		save_layout = (RelativeLayout)findViewById(R.id.save_layout);
		save_text = (TextView)findViewById(R.id.save_text);
		save_bg = (ImageView)findViewById(R.id.save_bg);
		save_img1 = (ImageView)findViewById(R.id.save_img1);
		save_img2 = (ImageView)findViewById(R.id.save_img2);
		save_bar = (ImageView)findViewById(R.id.save_bar);
		
		// Before API 11 only the int form of setAlpha exists; 200 of 255 is about 0.78, close to
		// the 0.8f used on newer devices.
		if(PictureController.apiVersion < 11){
			save_bg.setAlpha(200);
		}else{
			save_bg.setAlpha(0.8f);
		}
		
		main_compare_info = (TextView)findViewById(R.id.main_compare_info);
		
		//Listener
		image.setOnTouchListener(imageture_listener);
		
		// Reset and undo/redo use click listeners, while the submenu icons use touch listeners so
		// they can show a pressed background.
		main_reset.setOnClickListener(reset_listener);
		main_undo.setOnClickListener(undo_listener);
		main_redo.setOnClickListener(redo_listener);
		
		main_button_camera.setOnClickListener(main_button_listener);
		main_button_fx.setOnClickListener(main_button_listener);
		main_button_crop.setOnClickListener(main_button_listener);
		main_button_color.setOnClickListener(main_button_listener);
		main_button_border.setOnClickListener(main_button_listener);
		main_button_save.setOnClickListener(main_button_listener);

		// main_button_listener reads isSelected to decide whether a tap opens or closes a menu, so
		// every button starts unselected.
		main_button_camera.setSelected(false);
		main_button_fx.setSelected(false);
		main_button_crop.setSelected(false);
		main_button_color.setSelected(false);
		main_button_border.setSelected(false);
		main_button_save.setSelected(false);
		
		// Every submenu icon shares sub_button, which picks the pressed background from
		// check_main_button_isSelected and the action from the view id.
		main_camera_load.setOnTouchListener(sub_button);
		main_camera_take.setOnTouchListener(sub_button);
		main_camera_user.setOnTouchListener(sub_button);
		main_camera_setting.setOnTouchListener(sub_button);
		
		main_fx_timematrix.setOnTouchListener(sub_button);
		main_fx_blur.setOnTouchListener(sub_button);
		main_fx_fx.setOnTouchListener(sub_button);
		
		main_crop_rotate.setOnTouchListener(sub_button);
		main_crop_crop.setOnTouchListener(sub_button);
		
		main_color_exposure.setOnTouchListener(sub_button);
		main_color_color.setOnTouchListener(sub_button);
		main_color_wb.setOnTouchListener(sub_button);
		main_color_curves.setOnTouchListener(sub_button);
		main_color_histogram.setOnTouchListener(sub_button);
		main_color_sharpen.setOnTouchListener(sub_button);
		
		main_border_text.setOnTouchListener(sub_button);
		main_border_paint.setOnTouchListener(sub_button);
		main_border_stamp.setOnTouchListener(sub_button);
		main_border_texture.setOnTouchListener(sub_button);
		main_border_border.setOnTouchListener(sub_button);
		main_border_vignetting.setOnTouchListener(sub_button);

		main_save_save.setOnTouchListener(sub_button);
		main_save_share.setOnTouchListener(sub_button);
		
		//intent_function
		intent_function = new Intent_function(Activity_Main.this);
		
		//preference
		pref = getSharedPreferences("pref", 0);
		// pref was opened with mode 0, which is Context.MODE_PRIVATE.
		editor = pref.edit();

		//ARM Check
		if(!PictureController.isAllow){
			// Runs only while the static PictureController.isAllow is false, so later instances in
			// the same process skip it. A missing SD card, or less than 10 MB free, shows a dialog
			// that ends the process; the license check starts either way.
			if(!CheckSDCardState()){
				createDialog(SDCARD).show();
			} else {
				if(getAvailableExternalMemorySize() < 10 )
					createDialog(MEMORY).show();
			}
			// setARM shows the touch-blocking overlay, which stays up until a successful check
			// reaches handler_start.
			setARM();
			// Compares the stored version with the installed one and resets the badges on any
			// change, so it must run before setNewIcon reads them.
			checkVersion();
		}

		removeBitmap();
		removeCompare();

		// Hides the badges of features already tapped; badges whose flag is still true keep the
		// visibility the layout gives them.
		setNewIcon();
		
		// Shared picture. The old history and hangout copy are cleared first. A file URI yields a
		// path and an EXIF angle and goes straight to size selection. A content URI is looked up
		// in MediaStore, and checkNullPointException then loads it unless both lookups failed.
		if(getIntent().hasExtra(Intent.EXTRA_STREAM)){
			undo_redo_reset();
			HangoutManager.removeHangoutFolder(getApplicationContext(), null);
			PictureController.pictureURI = (Uri) getIntent().getExtras().getParcelable(Intent.EXTRA_STREAM);
			if(PictureController.pictureURI.toString().startsWith("file://")){
				PictureController.path = PictureController.pictureURI.getPath();
				PictureController.setPictureDegree(String.valueOf(Util.getOrientationFromExif(PictureController.path)));
				setSizePictureBitmap();
			} else {
				set_camera_info();
				checkNullPointException();
				main_button_camera.setImageResource(R.drawable.main_button_camera_on);
				main_button_camera.setBackgroundResource(R.drawable.main_button_on);
				main_button_camera.setSelected(true);
				check_main_button_isSelected = check_view_id(main_button_camera.getId());
				flipper_SubMenu.setVisibility(View.VISIBLE);
				main_bar_layout.setVisibility(View.VISIBLE);
			}
		} else {
			// No picture yet, so the camera menu is opened here so that load and take are
			// reachable; main_button_listener ignores taps while preview is null.
			if(!PictureController.hasBitmap){
					main_button_camera.setImageResource(R.drawable.main_button_camera_on);
					main_button_camera.setBackgroundResource(R.drawable.main_button_on);
					main_button_camera.setSelected(true);
					check_main_button_isSelected = check_view_id(main_button_camera.getId());
					flipper_SubMenu.setVisibility(View.VISIBLE);
					main_bar_layout.setVisibility(View.VISIBLE);
			}else {
			
				// A picture is already loaded, as on return from an editor. Preview and compare
				// are rebuilt from the Juliet buffers at the sizes stored in PictureController.
				preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Config.ARGB_8888);
				Juliet.getPreviewIndex(PictureController.preview_width, PictureController.preview_height, preview);
				image.setImageBitmap(preview);
				
				compare = Bitmap.createBitmap(PictureController.compare_width, PictureController.compare_height, Config.ARGB_8888);
				Juliet.getCompareIndex(compare.getWidth(), compare.getHeight(), compare);
				
				// Switches the reset button to its active image, since a picture now exists.
				main_reset.setImageResource(R.drawable.main_reset_switch);
				
				// Restores the history badges. With n entries and current index c, undo shows c
				// and redo shows n-1-c. Example: n=4 and c=2 gives undo 2 and redo 1. Redo is lit
				// only when c < n-1.
				startIndex = -1;
				if(UndoRedo.list.size() > 1){
					startIndex = UndoRedo.currentIndex;
					// count_index[0] is 0, so the undo button stays off when the current index is
					// the first entry.
					if(count_index[startIndex] != 0)
						main_undo.setImageResource(R.drawable.undo_switch);
					main_undo_count.setImageResource(count_index[startIndex]);
					
					if(UndoRedo.list.size() - 1 >  startIndex){
						main_redo.setImageResource(R.drawable.redo_switch);
						main_redo_count.setImageResource(count_index[UndoRedo.list.size() - 1 - startIndex]);
					}
				}
			}
		}
	}
	
	/**
	 * The versionName is compared with the stored Version key. On any mismatch, including the
	 * first run, where the stored default is the string "null", isNewbie and every badge flag are
	 * reset to true. The current version is then always written. If the package lookup fails,
	 * "error" is compared and stored instead.
	 */
	private void checkVersion(){
		String version = "error";
		try{
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = info.versionName;
		} catch (NameNotFoundException e){}
		String savedVersion = pref.getString("Version", "null");
		if(!version.equals(savedVersion)){
			editor.putBoolean("isNewbie", true);
			resetNewIcon();
		}
		editor.putString("Version", version);
		editor.commit();
	}
	
	/**
	 * PictureController.save_count is static, so it counts saves within one process. The review
	 * dialog appears only on exactly the third save while isNewbie is true, and clearing isNewbie
	 * keeps it from appearing again until checkVersion sees a new version.
	 */
	private void checkSaveCountForReview(){
		PictureController.save_count++;
		boolean isNewbie = pref.getBoolean("isNewbie", true);
		if(isNewbie && PictureController.save_count == 3){
			editor.putBoolean("isNewbie", false);
			editor.commit();
			createDialog(REVIEW).show();
		}

	}
	
	/**
	 * The first tap on a badged feature stores false for its key and hides its badge. Later taps
	 * find false and do nothing, and ids without a badge fall through.
	 */
	private void toggleNewIcon(int id){
		switch(id){
		case R.id.main_crop_rotate:
			if(pref.getBoolean(PicsPlayCommon.NEW_ICON_STRAIGHTEN, true)){
				editor.putBoolean(PicsPlayCommon.NEW_ICON_STRAIGHTEN, false);
				editor.commit();
				new_icon_rotate.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.main_fx_fx:
			if(pref.getBoolean(PicsPlayCommon.NEW_ICON_FX, true)){
				editor.putBoolean(PicsPlayCommon.NEW_ICON_FX, false);
				editor.commit();
				new_icon_fx.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.main_border_text:
			if(pref.getBoolean(PicsPlayCommon.NEW_ICON_TEXT, true)){
				editor.putBoolean(PicsPlayCommon.NEW_ICON_TEXT, false);
				editor.commit();
				new_icon_text.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.main_border_paint:
			if(pref.getBoolean(PicsPlayCommon.NEW_ICON_PAINT, true)){
				editor.putBoolean(PicsPlayCommon.NEW_ICON_PAINT, false);
				editor.commit();
				new_icon_paint.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.main_border_stamp:
			if(pref.getBoolean(PicsPlayCommon.NEW_ICON_STAMP, true)){
				editor.putBoolean(PicsPlayCommon.NEW_ICON_STAMP, false);
				editor.commit();
				new_icon_stamp.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.main_border_border:
			if(pref.getBoolean(PicsPlayCommon.NEW_ICON_BORDER, true)){
				editor.putBoolean(PicsPlayCommon.NEW_ICON_BORDER, false);
				editor.commit();
				new_icon_border.setVisibility(View.INVISIBLE);
			}
			break;
		default : 
        	break;

		}
	}
	
	/**
	 * Each key defaults to true, so a badge is hidden here only after its feature has been tapped
	 * at least once.
	 */
	private void setNewIcon(){
		if(!pref.getBoolean(PicsPlayCommon.NEW_ICON_STRAIGHTEN, true))
			new_icon_rotate.setVisibility(View.INVISIBLE);
		if(!pref.getBoolean(PicsPlayCommon.NEW_ICON_FX, true))
			new_icon_fx.setVisibility(View.INVISIBLE);
		if(!pref.getBoolean(PicsPlayCommon.NEW_ICON_TEXT, true))
			new_icon_text.setVisibility(View.INVISIBLE);
		if(!pref.getBoolean(PicsPlayCommon.NEW_ICON_PAINT, true))
			new_icon_paint.setVisibility(View.INVISIBLE);
		if(!pref.getBoolean(PicsPlayCommon.NEW_ICON_STAMP, true))
			new_icon_stamp.setVisibility(View.INVISIBLE);
		if(!pref.getBoolean(PicsPlayCommon.NEW_ICON_BORDER, true))
			new_icon_border.setVisibility(View.INVISIBLE);
		
	}
	
	/**
	 * Only the stored flags change here. Badges that are already hidden stay hidden until the
	 * views are set up again in a new instance.
	 */
	private void resetNewIcon(){
		editor.putBoolean(PicsPlayCommon.NEW_ICON_STRAIGHTEN, true);
		editor.putBoolean(PicsPlayCommon.NEW_ICON_FX, true);
		editor.putBoolean(PicsPlayCommon.NEW_ICON_TEXT, true);
		editor.putBoolean(PicsPlayCommon.NEW_ICON_PAINT, true);
		editor.putBoolean(PicsPlayCommon.NEW_ICON_STAMP, true);
		editor.putBoolean(PicsPlayCommon.NEW_ICON_BORDER, true);
		editor.commit();
	}
	
	/**
	 * Returns free space in MiB, or 0 when storage is not mounted. Example: 2,560 free blocks of
	 * 4,096 bytes is 10,485,760 bytes, which divided by 1048576 gives 10 and passes the < 10 test.
	 * The product is formed in long, so large cards cannot overflow it.
	 */
	private long getAvailableExternalMemorySize(){
    	long availableSpace = 0;
    	if(CheckSDCardState() == true){
    		File path = Environment.getExternalStorageDirectory();
        	StatFs stat = new StatFs(path.getPath());
        	
        	long blockSize = stat.getBlockSize();
	    	long availableBlocks = stat.getAvailableBlocks();
	    	availableSpace = (availableBlocks * blockSize) / 1048576; 
	    		
    	}
    	return availableSpace;
    }
	
	/**
	 * Deletes the history files through urDo, empties the static list, and turns both buttons and
	 * both badges off. It is called before a new picture is loaded and when the picture is reset.
	 */
	private void undo_redo_reset(){
		urDo.removeFolder(getApplicationContext(), null);
		UndoRedo.list.removeAll(UndoRedo.list);
		UndoRedo.list.clear();
		main_undo.setImageResource(R.drawable.main_undo_off);
		main_redo.setImageResource(R.drawable.main_redo_off);
		
		main_undo_count.setImageResource(0);
		main_redo_count.setImageResource(0);
	}

	/**
	 * Settles the history before the screen changes. A save passes -1 to urDo.resetImage; leaving
	 * for an editor passes startIndex. UndoRedo.currentIndex then becomes the new startIndex. The
	 * caller has already recycled the bitmaps, so they are rebuilt from Juliet afterwards; on the
	 * editor path only when a picture exists.
	 */
	private void undo_redo_activity_action(boolean isSave){
		if(isSave){
			urDo.resetImage(-1);
			startIndex = UndoRedo.currentIndex;
			preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Config.ARGB_8888);
			Juliet.getPreviewIndex(PictureController.preview_width, PictureController.preview_height, preview);
			image.setImageBitmap(preview);
			
			compare = Bitmap.createBitmap(PictureController.compare_width, PictureController.compare_height, Config.ARGB_8888);
			Juliet.getCompareIndex(compare.getWidth(), compare.getHeight(), compare);
		} else {
			urDo.resetImage(startIndex);
			startIndex = UndoRedo.currentIndex;
			if(PictureController.hasBitmap){
				preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Config.ARGB_8888);
				Juliet.getPreviewIndex(PictureController.preview_width, PictureController.preview_height, preview);
				image.setImageBitmap(preview);
				
				compare = Bitmap.createBitmap(PictureController.compare_width, PictureController.compare_height, Config.ARGB_8888);
				Juliet.getCompareIndex(compare.getWidth(), compare.getHeight(), compare);
			}
		}
	}
	
	/**
	 * Attached to the non-cancelable license and memory dialogs, where MENU or SEARCH finishes the
	 * activity. It returns false so that other keys keep their default handling.
	 */
	DialogInterface.OnKeyListener onKey = new DialogInterface.OnKeyListener(){
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			switch (keyCode){
            case KeyEvent.KEYCODE_MENU:
				finish();
				break;
            case KeyEvent.KEYCODE_SEARCH:
				finish();
				break;
			default :
            	break;
			}
			return false;
		}
		
	};

	/**
	 * Builds a dialog for the given state key but does not show it; callers call show. An unknown
	 * key yields null. The ARM, SDCARD and MEMORY dialogs, and the Naver exits, finish the
	 * activity and kill the process, so the app cannot run past a failed license or storage check.
	 */
	private Dialog createDialog(int state){
		
		Dialog dlg = null;
		
		switch(state){
		case ARM: 
			dlg = new AlertDialog.Builder(this)
			.setTitle(R.string.basic_notice)
			.setMessage(armMsg)
			.setCancelable(false)
			.setOnKeyListener(onKey)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
						Activity_Main.this.finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
			})
			.create();
			break;
		case RESET:
			dlg = new AlertDialog.Builder(this)
			.setTitle(getString(R.string.main_reset_title))
			.setMessage(getString(R.string.main_reset_msg))
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				// The decode is only queued, so it runs after this click returns. isReset and the
				// cleared history are therefore already in place when bitmap_create_handler reads
				// them.
				public void onClick(DialogInterface dialog, int which) {
					FlurryLogEventCommon.logEventFlurryDate("Reset", "Reset value", "Reset");
					bitmap_create_handler.sendEmptyMessage(0);
					isReset = true;
					undo_redo_reset();
					dialog.dismiss();
				}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					}
				})
				.create();
				break;
		case SDCARD:
			dlg = new AlertDialog.Builder(this)
			.setTitle(getString(R.string.main_sdcard_title))
			.setMessage(getString(R.string.main_sdcard_msg))
			.setPositiveButton("OK",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Activity_Main.this.finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
			})
			.create();
			break;
		case MEMORY:
			dlg = new AlertDialog.Builder(this)
			.setTitle(R.string.basic_notice)
			.setMessage(R.string.main_memory)
			.setCancelable(false)
			.setOnKeyListener(onKey)
			.setPositiveButton("OK",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Activity_Main.this.finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
			})
			.create();
		    break;
		    
		case REVIEW:
			dlg = new AlertDialog.Builder(this)
			.setMessage(R.string.main_review_msg)
			.setPositiveButton("OK",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Uri uri = Uri.parse("market://details?id=com.privodex.fx");
					if(MarketValue.market == MarketValue.MARKET.AMAZON)
						uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.privodex.fx");
					else if(MarketValue.market == MarketValue.MARKET.TSTORE)
						uri = Uri.parse("http://tsto.re/0000279063");
					else if(MarketValue.market == MarketValue.MARKET.KT)
						uri = Uri.parse("http://market.olleh.com/appDetail?ptype=C&pid=51200009052345");
					else if(MarketValue.market == MarketValue.MARKET.LGU)
						uri = Uri.parse("http://adp.uplus.co.kr:8002/web/appraisal/appraisal_main.dn?pid=Q04010145025");
					else if(MarketValue.market == MarketValue.MARKET.PIT)
						uri = Uri.parse("http://www.androidpit.com/en/android/market/apps/app/com.privodex.fx/PicsPlay-Pro-FX-Photo-Editor");
					else if(MarketValue.market == MarketValue.MARKET.NAVER)
						uri = Uri.parse("http://nstore.naver.com/appstore/web/detail.nhn?productNo=509386");		
					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(i);
					dialog.dismiss();
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.create();
			break;
			
		// The Naver dialogs show armMsg. Their positive buttons hand control to LicClient, and
		// their negative buttons end the process.
		case NAVER_LOGIN:
			dlg = new AlertDialog.Builder(this)
			.setTitle("알림")
			.setMessage(armMsg)
			.setCancelable(false)
			.setOnKeyListener(onKey)
			.setPositiveButton("로그인 하기", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					LicClient.getInstance().requestNaverLogin(getApplicationContext());
				}
			})
			.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Activity_Main.this.finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			})
			.create();
			
			break;
			
		case NAVER_APPSTORE:
			dlg = new AlertDialog.Builder(this)
			.setTitle("알림")
			.setMessage(armMsg)
			.setCancelable(false)
			.setOnKeyListener(onKey)
			.setPositiveButton("앱스토어 설치하러 가기", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					LicClient.openAppStoreInstallPage(getApplicationContext());
				}
			})
			.setNegativeButton("나중에", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Activity_Main.this.finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			})
			.create();
			
			break;
			
		case NAVER_DEFAULT:
			dlg = new AlertDialog.Builder(this)
			.setTitle("알림")
			.setMessage(armMsg)
			.setCancelable(false)
			.setOnKeyListener(onKey)
			.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					Activity_Main.this.finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			})
			.create();
			
			break;
			
		}
		return dlg;
	}
    /**
     * Returns true for every event, so the views that use it absorb touches without acting on
     * them.
     */
    private View.OnTouchListener noneAction = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			return true;
		}
	};
	
	/**
	 * Press and hold shows the original image labelled Original; releasing restores the edited
	 * preview. Returning true on ACTION_DOWN is required to receive the matching ACTION_UP. With
	 * no preview, both events pass through.
	 */
	private View.OnTouchListener imageture_listener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				if(preview != null){
					image.setImageBitmap(compare);
					main_compare_info.setText("Original");
					main_compare_info.setVisibility(View.VISIBLE);
					return true;
				}
				return false;
			case MotionEvent.ACTION_UP:
				if(preview != null){
					image.setImageBitmap(preview);
					main_compare_info.setVisibility(View.INVISIBLE);
					return true;
				}
				return false;
			}
			
			return false;
		}
	};
	
	/**
	 * Only offers a reset when a compare image exists, so the dialog never appears before a
	 * picture is loaded.
	 */
	private View.OnClickListener reset_listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(compare != null){
				createDialog(RESET).show();
			}
		}
	};
	
	/**
	 * Steps back one history entry and decodes that entry's file into the preview. empty_view
	 * blocks taps while the file is decoded on the UI thread.
	 */
	private View.OnClickListener undo_listener = new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
			empty_view.setVisibility(View.VISIBLE);
			
			if(!UndoRedo.list.isEmpty()){
				// Only a true return from changeCurrentIndex updates the views; otherwise
				// everything is left as it was.
				if(urDo.changeCurrentIndex(true)){
					if(UndoRedo.currentIndex == 0)
						main_undo.setImageResource(R.drawable.main_undo_off);
					
					main_redo.setImageResource(R.drawable.redo_switch);
					
					main_undo_count.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.count_fade));
					main_redo_count.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.count_fade));
					
					// Badges are recomputed from the new index. Example: 5 entries going from
					// index 3 to 2 show undo 2 and redo 2.
					main_undo_count.setImageResource(count_index[UndoRedo.currentIndex]);
					main_redo_count.setImageResource(count_index[UndoRedo.list.size() - 1 - UndoRedo.currentIndex]);

					// The toast names the entry one above the new index, which is the step that
					// was just undone.
					toast.setText("Undo : " + UndoRedo.list.get(UndoRedo.currentIndex + 1).function);
					toast.show();
					
					// Decode options come from urDo.getSize for this entry, and the old preview is
					// recycled before the new one is decoded.
					BitmapFactory.Options options = urDo.getSize(UndoRedo.currentIndex);
			
					removeBitmap();
					
					preview = BitmapFactory.decodeFile(UndoRedo.list.get(UndoRedo.currentIndex).path, options);
					image.setImageBitmap(preview);
				}
			}
			
			empty_view.setVisibility(View.INVISIBLE);
		}
	};
	
	
	/**
	 * Mirrors undo_listener, but steps forward and lights undo. The toast names the entry now
	 * current, which is the step that was just reapplied.
	 */
	private View.OnClickListener redo_listener = new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
			empty_view.setVisibility(View.VISIBLE);
			
			if(!UndoRedo.list.isEmpty()){
				if(urDo.changeCurrentIndex(false)){
					if(UndoRedo.currentIndex == UndoRedo.list.size() -1)
						main_redo.setImageResource(R.drawable.main_redo_off);
					
					main_undo.setImageResource(R.drawable.undo_switch);
					
					main_undo_count.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.count_fade));
					main_redo_count.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.count_fade));
					
					main_redo_count.setImageResource(count_index[UndoRedo.list.size() - 1 - UndoRedo.currentIndex]);
					main_undo_count.setImageResource(count_index[UndoRedo.currentIndex]);
					
					toast.setText("Redo : " + UndoRedo.list.get(UndoRedo.currentIndex).function);
					toast.show();
					
					BitmapFactory.Options options = urDo.getSize(UndoRedo.currentIndex);
			
					removeBitmap();
					
					preview = BitmapFactory.decodeFile(UndoRedo.list.get(UndoRedo.currentIndex).path, options);
					image.setImageBitmap(preview);
				}
			}
			
			empty_view.setVisibility(View.INVISIBLE);
		}
	};
	
	/**
	 * Does nothing until a picture is loaded. A tap on the open button closes its menu; a tap on
	 * another button closes the old menu and opens the new one.
	 */
	private View.OnClickListener main_button_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if(preview != null){
				// toggle_main_icon(false) runs while check_main_button_isSelected still names this
				// button, so its icon goes off before the selection becomes NONE.
				if(v.isSelected()){
					toggle_main_icon(false);
					v.setBackgroundResource(R.drawable.main_button_off);
					v.setSelected(false);
					flipper_SubMenu.setVisibility(View.INVISIBLE);
					main_bar_layout.setVisibility(View.INVISIBLE);
					check_main_button_isSelected = NONE;
					reset_main_bar();
				} else {
					v.setBackgroundResource(R.drawable.main_button_on);
					v.setSelected(true);
					
					// Clears the old button's background and the bars before the new selection is
					// written; after that the old index would be lost.
					if(check_main_button_isSelected != NONE){
						reset_main_button(check_main_button_isSelected);
						reset_main_bar();
					}
					// Order matters: the first call turns off the icon of the old index,
					// check_view_id then sets the new index, and the second call lights the new
					// icon.
					toggle_main_icon(false);
					check_main_button_isSelected = check_view_id(v.getId());
					toggle_main_icon(true);
					flipper_SubMenu.setVisibility(View.VISIBLE);
					main_bar_layout.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	
	/**
	 * On press it paints the background for the open menu. It returns false when no menu is open,
	 * which also means no ACTION_UP arrives. On release it clears the background and runs the
	 * action for the icon.
	 */
	private View.OnTouchListener sub_button = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
			// Returning true on ACTION_DOWN is what lets this view receive the ACTION_UP that
			// triggers sub_menu_action.
			case MotionEvent.ACTION_DOWN:
				switch(check_main_button_isSelected){
				case CAMERA:
					v.setBackgroundResource(R.drawable.main_camera_on);
					return true;
				case BORDER:
					v.setBackgroundResource(R.drawable.main_border_on);
					return true;
				case FX:
					v.setBackgroundResource(R.drawable.main_fx_on);
					return true;
				case SAVE:
					v.setBackgroundResource(R.drawable.main_save_on);
					return true;
				case COLOR:
					v.setBackgroundResource(R.drawable.main_color_on);
					return true;
				case CROP:
					v.setBackgroundResource(R.drawable.main_crop_on);
					return true;
                default :
                	return false;
				}
			case MotionEvent.ACTION_UP:
				v.setBackgroundColor(Color.TRANSPARENT);
				sub_menu_action(v.getId());
				return true;
			}
			return false;
		}
	};

	/**
	 * Dispatches a submenu tap by the open menu and the icon id, then logs the event with Flurry.
	 * The editor branches free both bitmaps and settle the history before starting their activity
	 * and finishing this one.
	 */
	private void sub_menu_action(int view_idx){
		String eventName = null;
		String keyString = null;
		// Turns the icon's resource name into the value string for the analytics event.
		String valueString = PictureController.getResourceName(getPackageName(), getResources().getResourceName(view_idx));
				
		// Hides the tapped feature's badge for good before anything else runs.
		toggleNewIcon(view_idx);
		
		int submenu_idx = check_main_button_isSelected;
		if(submenu_idx == CAMERA){
			eventName = "Camera Menu";
			keyString = "Camera Menu value";
            
            switch(view_idx){
            case R.id.main_camera_load:
				// The result comes back in onActivityResult under REQ_IMAGE_SELECT.
				Intent intent_gallery = intent_function.load_gallery();
            	startActivityForResult(intent_gallery, Intent_function.REQ_IMAGE_SELECT);
            	break;
            case R.id.main_camera_take:
            	Intent intent_camera = intent_function.load_camera();
            	// load_camera returns null when no camera is available, which is reported with a
            	// centred toast instead.
            	if(intent_camera != null){
            		startActivityForResult(intent_camera, Intent_function.REQ_TAKE_PICTURE);
            	}else{
            		Toast hasNoCam = Toast.makeText(getApplicationContext(), getString(R.string.main_camera_hasNoCamera), Toast.LENGTH_SHORT);
            		hasNoCam.setGravity(Gravity.CENTER, 0, 0);
            		hasNoCam.show();
            	}
				break;
            case R.id.main_camera_user:
            	// Manual and settings free only the preview before settling the history, then
            	// replace this screen with the chosen activity.
            	removeBitmap();
            	undo_redo_activity_action(false);
            	Intent intent_manual = new Intent(this, Activity_Main_Manual.class);
            	startActivity(intent_manual);
            	finish();
            	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            	break;
            case R.id.main_camera_setting:
            	removeBitmap();
            	undo_redo_activity_action(false);
            	Intent intent_setting = new Intent(this, Activity_Main_Setting.class);
            	startActivity(intent_setting);
            	finish();
            	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            	break;
            }
		}
		else if(submenu_idx == CROP){
			// Every editor path frees both bitmaps and settles the history before finishing. When
			// this screen is created again, onCreate's hasBitmap branch rebuilds the views from
			// Juliet.
			eventName ="Main Menu";
			keyString = "Main Menu value";
			removeBitmap();
			removeCompare();
			undo_redo_activity_action(false);
			
        	switch(view_idx){
        	case R.id.main_crop_rotate:
        		Intent intent_rotate = new Intent(this, Activity_Crop_Rotate.class);
        		startActivity(intent_rotate);
        		finish();
        		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        		break;
        	case R.id.main_crop_crop:
        		Intent intent_crop = new Intent(this, Activity_Crop_Crop.class);
        		startActivity(intent_crop);
        		finish();
        		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        		break;
        	}
		} 
		else if(submenu_idx == FX){
			eventName ="Main Menu";
			keyString = "Main Menu value";
			removeBitmap();
			removeCompare();
			undo_redo_activity_action(false);
			
        	switch(view_idx){
        	case R.id.main_fx_fx:
        		Intent intent_fx = new Intent(this, Activity_FX.class);
        		startActivity(intent_fx);
        		finish();
        		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        		break;
        	case R.id.main_fx_blur:
        		Intent intent_blur= new Intent(this, Activity_FX_Blur.class);
        		startActivity(intent_blur);
        		finish();
        		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        		break;
        	case R.id.main_fx_timematrix:
        		Intent intent_time = new Intent(this, Activity_TimeMatrix.class);
        		startActivity(intent_time);
        		finish();
        		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        		break;
        	}
		} 
		else if(submenu_idx == COLOR){
			eventName ="Main Menu";
			keyString = "Main Menu value";
			removeBitmap();
			removeCompare();
			undo_redo_activity_action(false);
			
        	// One intent serves exposure, color and white balance, which differ only in the menuID
        	// extra. Sharpen, curves and histogram each start their own activity.
        	Intent intent_color = new Intent(this, Activity_Color_Color.class);
        	switch(view_idx){
        	case R.id.main_color_exposure:
				intent_color.putExtra("menuID", "Exposure");
				startActivity(intent_color);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.main_color_color:
				intent_color.putExtra("menuID", "Color");
				startActivity(intent_color);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.main_color_wb:
				intent_color.putExtra("menuID", "White Balance");
				startActivity(intent_color);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.main_color_sharpen:
				intent_color = new Intent(this, Activity_Color_Sharpen.class);
				startActivity(intent_color);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.main_color_curves:
				Intent intent_color1 = new Intent(this, Activity_Color_Curve.class);
				startActivity(intent_color1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.main_color_histogram:
				intent_color1 = new Intent(this, Activity_Color_Histogram.class);
				startActivity(intent_color1);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
        	}
        
		} else if(submenu_idx == BORDER){
			eventName ="Main Menu";
			keyString = "Main Menu value";
			removeBitmap();
			removeCompare();
			undo_redo_activity_action(false);
			
        	switch(view_idx){
			case R.id.main_border_text:
				Intent intent_text = new Intent(this, Activity_Border_Text.class);
				startActivity(intent_text);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.main_border_paint:
				Intent intent_paint = new Intent(this, Activity_Border_Paint.class);
				startActivity(intent_paint);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.main_border_stamp:
				Intent intent_stamp = new Intent(this, Activity_Border_Stamp.class);
				startActivity(intent_stamp);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.main_border_texture:
				Intent intent_texture = new Intent(this, Activity_Border_Texture.class);
				startActivity(intent_texture);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.main_border_vignetting:
				Intent intent_vignetting = new Intent(this, Activity_Border_Vignetting.class);
				startActivity(intent_vignetting);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.main_border_border:
				Intent intent_border = new Intent(this, Activity_Border_LiveBorder.class);
				startActivity(intent_border);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	        	break;
        	}
        } else if(submenu_idx == SAVE){
        	// undo_redo_activity_action(true) rebuilds the preview and compare after this branch
        	// frees them, and saveImage frees them again to make room for the full-size bitmap.
        	eventName ="Save Menu";
        	keyString = "Save Menu value";
        	removeBitmap();
			removeCompare();
			
			undo_redo_activity_action(true);
			
			// The overlay stays up until save_handler finishes the animation, so no other action
			// can start during a save.
			empty_view.setVisibility(View.VISIBLE);
			switch(view_idx){
			case R.id.main_save_save:
				saveImage();
				save_layout.setVisibility(View.VISIBLE);
				save_img1.setImageBitmap(compare);
				save_img2.setImageBitmap(preview);
				// saveImage has already run on the UI thread. The animation starts 800 ms later
				// and ends in save_handler.
				save_handler.sendEmptyMessageDelayed(0, 800);
				break;
			case R.id.main_save_share:
				// Set before saveImage, so that a failed save can clear it and the share sheet is
				// never shown.
				isShare = true;
				saveImage();
				save_layout.setVisibility(View.VISIBLE);
				save_img1.setImageBitmap(compare);
				save_img2.setImageBitmap(preview);
				save_handler.sendEmptyMessageDelayed(0, 800);
				break;
				
			}

		}
			
		// eventName and keyString come from the branch above, and valueString from the resource
		// name of the tapped icon.
		FlurryLogEventCommon.logEventFlurryDate(eventName, keyString, valueString);
	}
	
	/**
	 * Runs the save animation as a timed state machine. Page 0 goes to 1 after 700 ms, 1 to 2
	 * after 200 ms, and 2 to 3 after 700 ms. At page 3 it closes if isSaveFin is set; otherwise it
	 * shows save_5 and checks again every 350 ms. Since saveImage finishes first, the overlay
	 * closes about 2.4 s after the tap.
	 */
	private Handler save_handler = new Handler(){
		public void handleMessage(Message msg){
			// Closing resets the animation state, frees the overlay's image references, and closes
			// the menu so the next save starts from page 0.
			if(isSaveFin && page == 3){
				page = 0;
				isSaveFin = false;
				save_bar.setImageResource(R.drawable.save_1);
				save_layout.setVisibility(View.GONE);
				
				save_img1.setImageBitmap(null);
				save_img2.setImageBitmap(null);
				
				// BACK_BUTTON closes the submenu and clears every main button once the save
				// animation ends.
				reset_main_button(BACK_BUTTON);
				empty_view.setVisibility(View.INVISIBLE);
				
				if(isShare){
					isShare = false;
					
					// Share to every app except this app's own packages
					Intent intent_share = new Intent(Intent.ACTION_SEND);
			        // One intent per matching app, each with setPackage and the saved URI, so the
			        // chooser lists the apps individually.
			        intent_share.setType("image/png");
			        List<Intent> intent_share_target = new ArrayList<Intent>();
			        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent_share, PackageManager.MATCH_DEFAULT_ONLY);
			        for (ResolveInfo info : list){
			        	if( !info.activityInfo.packageName.equals("com.privodex.fx") 
			        			&& !info.activityInfo.packageName.equals("com.privodex.fxfree")
			        			&& !info.activityInfo.packageName.equals("com.appfree.privodex.fx") )
			        	{
			        		Intent intent_share_list = new Intent(Intent.ACTION_SEND);
			        	    intent_share_list.setType("image/png");
			        	    intent_share_list.putExtra(Intent.EXTRA_STREAM, savedFileURI);
			        	    intent_share_list.setPackage(info.activityInfo.packageName);
			        	    intent_share_target.add(intent_share_list);
			        	}
			        }
			        
			        // With no app left, the chooser is skipped and the share quietly ends.
			        if(intent_share_target.isEmpty())
			        	return;
			        // The first intent becomes the chooser's base and the rest are passed as
			        // EXTRA_INITIAL_INTENTS, so every target appears.
			        Intent chooserIntent = Intent.createChooser(intent_share_target.remove(0), getString(R.string.main_save_share_title));
			        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intent_share_target.toArray(new Parcelable[]{}));
			        startActivity(chooserIntent);
					
				} else {
					// Plain saves count toward the review prompt, except under MARKET.SAMSUNG;
					// shares do not.
					if(MarketValue.market != MarketValue.MARKET.SAMSUNG)
						checkSaveCountForReview();
				}
				
			} else {
			
				// Advances one step and posts the next message with that step's delay; at page 3
				// the step is polled until the save is done.
				int delay = 0;
				
				if(page == 0){
					save_bar.setImageResource(R.drawable.save_2);
					page = 1;
					delay = 700;
				} else if (page == 1){
					save_bar.setImageResource(R.drawable.save_3);
					page = 2;
					delay = 200;
				} else if (page == 2){
					save_bar.setImageResource(R.drawable.save_4);
					page = 3;
					delay = 700;
				} else if (page == 3){
					save_bar.setImageResource(R.drawable.save_5);
					delay = 350;
				}
				
				save_handler.sendEmptyMessageDelayed(0, delay);
			}
			
		}
	};
	
	/**
	 * Decodes the current picture and rebuilds both display bitmaps. Every bitmap and Juliet
	 * buffer is freed first, so only one full decode is in memory. On success it marks hasBitmap;
	 * any failure shows a toast and hides the overlay.
	 */
	private Handler bitmap_create_handler = new Handler(){
		public void handleMessage(Message msg){
			// empty_view blocks input for the whole decode, which runs on the UI thread.
			empty_view.setVisibility(View.VISIBLE);
			removeBitmap();
			removeCompare();
			Juliet.removeAllIndex();
			Juliet.removeCompareIndex();
			
			try{
				if(isHangout){
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Hangout path: the URI is read as a stream with default options, a copy is
					// saved through HangoutManager, and isHangout is cleared. If the stream fails,
					// isHangout stays true for the next try.
					try{
						InputStream ist = getContentResolver().openInputStream(PictureController.pictureURI);
						preview = BitmapFactory.decodeStream(ist, null, options);
						ist.close();
						HangoutManager.saveHangoutImage(getApplicationContext(), preview);
						isHangout = false;
					} catch (FileNotFoundException e){
						e.printStackTrace();
					} catch (IOException e){
						e.printStackTrace();
					}
				} else {
					preview = BitmapFactory.decodeFile(PictureController.path, PictureController.options);
				}
				
				// A null result means the source could not be decoded. The toast reports it and
				// the overlay is removed with GONE.
				if(preview == null){
					Toast.makeText(getApplicationContext(), getString(R.string.bitmap_create_error), Toast.LENGTH_SHORT).show();
					empty_view.setVisibility(View.GONE);
				} else {
					// The decoded bitmap goes to PictureController with the reset flag and is
					// recycled right after the call returns.
					PictureController.setResizeBitmap(isReset, preview);
					removeBitmap();
					
					preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Config.ARGB_8888);
					Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);
					image.setImageBitmap(preview);
					
					// compare takes the preview's size, and the compare dimensions are copied from
					// it before Juliet.setCopyCompareIndex, so both show the same area.
					compare = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Config.ARGB_8888);
					PictureController.compare_width = PictureController.preview_width;
					PictureController.compare_height = PictureController.preview_height;
					Juliet.setCopyCompareIndex(PictureController.compare_width, PictureController.compare_height);
					Juliet.getCompareIndex(compare.getWidth(), compare.getHeight(), compare);
					
					isReset = false;
					empty_view.setVisibility(View.INVISIBLE);
					main_reset.setImageResource(R.drawable.main_reset_switch);
					// Set only after both bitmaps exist; onCreate's rebuild branch and
					// undo_redo_activity_action depend on it.
					PictureController.hasBitmap = true;
				}
			} catch (Exception e){
				// Any other exception during decoding ends the same way as a null decode: toast
				// and overlay removed.
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), getString(R.string.bitmap_create_error), Toast.LENGTH_SHORT).show();
				empty_view.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * Sets the on or off icon for the button named by check_main_button_isSelected; NONE changes
	 * nothing. To turn off an old button, callers must call this before they change the selection.
	 */
	private void toggle_main_icon(boolean isSelected){
		
		if(isSelected){
			
			switch(check_main_button_isSelected){
			
			case CAMERA:
				main_button_camera.setImageResource(R.drawable.main_button_camera_on);
				break;
            case BORDER:
            	main_button_border.setImageResource(R.drawable.main_button_border_on);
				break;
            case FX:
            	main_button_fx.setImageResource(R.drawable.main_button_fx_on);
				break;
            case SAVE:
            	main_button_save.setImageResource(R.drawable.main_button_save_on);
				break;
            case COLOR:
            	main_button_color.setImageResource(R.drawable.main_button_color_on);
				break;
            case CROP:
            	main_button_crop.setImageResource(R.drawable.main_button_crop_on);
				break;
            default : 
            	break;
			}
			
		} else{
			
			switch(check_main_button_isSelected){
			
			case CAMERA:
				main_button_camera.setImageResource(R.drawable.main_button_camera);

				break;
            case BORDER:
            	main_button_border.setImageResource(R.drawable.main_button_border);
				break;
            case FX:
            	main_button_fx.setImageResource(R.drawable.main_button_fx);
				break;
            case SAVE:
            	main_button_save.setImageResource(R.drawable.main_button_save);
				break;
            case COLOR:
            	main_button_color.setImageResource(R.drawable.main_button_color);
				break;
            case CROP:
            	main_button_crop.setImageResource(R.drawable.main_button_crop);
				break;
            default : 
            	break;
			}
		}
	}
	
	/**
	 * Maps a main button id to its submenu index, lights its bar, sizes the flipper to that panel,
	 * and shows the panel. It also sets the panel's left margin so the panel is centred on the bar
	 * and kept on screen. It returns the index, or -1 for an unknown id.
	 */
	private int check_view_id(int v_index){
		int id = -1;
		int centerX = 0;
		switch(v_index){
		// CAMERA uses the half-width as its centre, so its margin works out to 0. It also reads no
		// view position, which is why onCreate can call it before layout.
		case R.id.main_button_camera:
			id = CAMERA;
			main_bar_1.setBackgroundResource(R.drawable.main_bar_on);
			flipper_params.height = param_height_1;
			centerX = flipper_sub_w;
			break;
			
		case R.id.main_button_fx:
			id = FX;
			main_bar_3.setBackgroundResource(R.drawable.main_bar_on);
			flipper_params.height = param_height_3;
			centerX = main_bar_3.getRight() - main_bar_3.getWidth()/2;
			break;
		case R.id.main_button_crop:
			id = CROP;
			main_bar_2.setBackgroundResource(R.drawable.main_bar_on);
			flipper_params.height = param_height_2;
			centerX = main_bar_2.getRight() - main_bar_2.getWidth()/2;
			break;
        case R.id.main_button_color:
        	id = COLOR;
        	main_bar_4.setBackgroundResource(R.drawable.main_bar_on);
			flipper_params.height = param_height_4;
			centerX = main_bar_4.getRight() - main_bar_4.getWidth()/2;
			break;
		case R.id.main_button_border:
			id = BORDER;
			main_bar_5.setBackgroundResource(R.drawable.main_bar_on);
			flipper_params.height = param_height_5;
			centerX = main_bar_5.getRight() - main_bar_5.getWidth()/2;
			break;
		case R.id.main_button_save:
			id = SAVE;
			main_bar_6.setBackgroundResource(R.drawable.main_bar_on);
			flipper_params.height = param_height_6;
			break;
        }
		// The margin below is written into the same params object the flipper already holds, so it
		// takes effect at the layout pass that setLayoutParams requested.
		flipper_SubMenu.setLayoutParams(flipper_params);
		flipper_SubMenu.setDisplayedChild(id);
		
		// Left edge is the centre minus half the panel, clamped at 0; if the right edge passes the
		// bar row, the panel shifts left by the overflow. Example: half 150, centre 700, row 720
		// gives 550, then 550 - 130 = 420, so the panel spans 420 to 720. SAVE leaves the centre
		// at 0, so its margin clamps to 0.
		int margin_l = centerX - flipper_sub_w;
		if(margin_l < 0)
			margin_l = 0;
		else if(margin_l != 0){
			if(flipper_sub_w + centerX > main_bar_layout.getWidth()){
				margin_l -= flipper_sub_w + centerX - main_bar_layout.getWidth();
			}
		} 
		((RelativeLayout.LayoutParams) flipper_params).leftMargin = margin_l;
		
		return id;
	}

	/**
	 * Handles gallery and camera results. Only RESULT_OK goes on; a cancel leaves the current
	 * picture untouched.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			// A new picture replaces the old one, so the history and the hangout copy are dropped
			// before anything else.
			undo_redo_reset();
			HangoutManager.removeHangoutFolder(getApplicationContext(), null);
			
			empty_view.setVisibility(View.VISIBLE);
			
			// Everything held is freed, and the garbage collector is requested, before decoding
			// the new picture.
			if(requestCode == Intent_function.REQ_IMAGE_SELECT || requestCode == Intent_function.REQ_TAKE_PICTURE){
				removeBitmap();
				removeCompare();
				Juliet.removeAllIndex();
				Juliet.removeCompareIndex();
				System.gc();
				
				if(requestCode == Intent_function.REQ_TAKE_PICTURE){
						
					// When intent_function reports a camera exception, the newest entry in
					// MediaStore is used instead of the returned URI.
					if(intent_function.camera_Exception())
						set_camera_info_forException();
					else 
						set_camera_info();
						
				} else if(requestCode == Intent_function.REQ_IMAGE_SELECT){
					// Gallery: stored picture info is cleared before the new URI is used. A file
					// URI supplies its path directly, with the angle read from EXIF; a content URI
					// is looked up in MediaStore.
					PictureController.resetPictureInfo();
					PictureController.pictureURI = data.getData();
					if(PictureController.pictureURI.toString().startsWith("file://")){
						PictureController.path = PictureController.pictureURI.getPath();
						PictureController.setPictureDegree(String.valueOf(Util.getOrientationFromExif(PictureController.path)));
					} else {
						set_camera_info();
					}
				}
				// Starts size selection unless both lookups have failed, and clears the failure
				// flags for the next load.
				checkNullPointException();
				
				empty_view.setVisibility(View.INVISIBLE);
			}
		} else {
			// Non-OK results are only logged.
			Log.i("test", "Intent Fail");
		}
	}
	
	/**
	 * Element [0] is set by the first NullPointerException in either lookup and element [1] by the
	 * second one, so both being true means both lookups failed.
	 */
	private boolean[] resultIntentFlag  = new boolean[2];
	// 첫번째: NullPointException, 두번째: 실패확인용
	
	private void checkNullPointException(){
		// With both flags set, size selection is skipped. The overlay is hidden and the flags are
		// cleared in every case, so the next load starts fresh.
		if(resultIntentFlag[0] && resultIntentFlag[1]){

		} else {
			setSizePictureBitmap();
		}
		empty_view.setVisibility(View.INVISIBLE);
		resultIntentFlag[0] = resultIntentFlag[1] = false;
	}
	
	/**
	 * Finds the original size, first from the path and then through the hangout copy; isHangout
	 * records that the second way was used. With more than one size, a chooser dialog opens; with
	 * a single size, it decodes at full size at once; with none, hasBitmap is cleared and a
	 * failure toast is shown.
	 */
	private void setSizePictureBitmap(){
		boolean resultGetOriginalSize = PictureController.getOriginalSize();
		isHangout = false;
		if(!resultGetOriginalSize){
			resultGetOriginalSize = PictureController.getOriginalSizeFromHangout(getApplicationContext());
			if(resultGetOriginalSize)
				isHangout = true;
		}
			
		
		if(resultGetOriginalSize){
			
			size = PictureController.getSizeList();
			
			// A single size needs no choice, so the else branch decodes it directly with
			// inSampleSize 1.
			if(size.size()>1){

			ListView list = new ListView(this);
			list.setAdapter(new SizeListDialogAdapter(this));
			list.setTranscriptMode(android.widget.ListView.TRANSCRIPT_MODE_DISABLED); 
			list.setScrollingCacheEnabled(false);
			list.setBackgroundColor(Color.WHITE);
			list.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Every touch on the list is rewritten to ACTION_UP and then handed on, since
					// returning false lets the ListView handle it.
					event.setAction(MotionEvent.ACTION_UP);
					return false;
				}
			});
			
			// The dialog cannot be cancelled, so one of its rows must be chosen before anything
			// else happens.
			mDialog = new Dialog(this);
			mDialog.setTitle(R.string.main_load_size_title);
			mDialog.setContentView(list);
			mDialog.setCancelable(false);
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
			mDialog.getWindow().setTitleColor(Color.WHITE);
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					PictureController.hasBitmap = false;
				}
			});
			mDialog.show();
			} else {
				// The single size becomes both the working size and the size used for a reset.
				PictureController.width = size.get(0).x;
				PictureController.height = size.get(0).y;
				PictureController.reset_width = size.get(0).x;
				PictureController.reset_height = size.get(0).y;
				PictureController.options.inSampleSize = 1;
				bitmap_create_handler.sendEmptyMessage(0);
			}
		} else {
			// No size could be read, so the screen keeps its no-picture state.
			PictureController.hasBitmap = false;
			Toast.makeText(Activity_Main.this, R.string.main_load_fail, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Lists the sizes in size: row 0 is fast, 1 normal, 2 max and 3 experimental, each with its
	 * own label and colour. Tapping a row sets the sample size and the working size and queues the
	 * decode.
	 */
	class SizeListDialogAdapter extends BaseAdapter{

		private LayoutInflater mInflater;
		
		public SizeListDialogAdapter(Context context){
			
			mInflater = LayoutInflater.from(context);
		}
		
		/**
		 * One row for each size in size.
		 */
		@Override
		public int getCount() {
			return size.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are reused through ViewHolderMain, and each call attaches a new click listener that
		 * holds this row's position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolderMain holder;
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.dialog_size_text, null);
				holder = new ViewHolderMain();
				holder.dialog_text_title = (TextView)convertView.findViewById(R.id.dialog_text_title);
				holder.dialog_text_size = (TextView)convertView.findViewById(R.id.dialog_text_size);
				holder.dialog_text_info = (TextView)convertView.findViewById(R.id.dialog_text_info);
				convertView.setTag(holder);
			} else{
				holder = (ViewHolderMain)convertView.getTag();
			}
			
			int w = 0;
			int h = 0;
			
			// At 90 or 270 degrees the width and height are swapped, so the label matches how the
			// picture appears. Example: 4000x3000 at 90 is shown as 3000 x 4000.
			if(PictureController.degree == 90 || PictureController.degree == 270){
				w = size.get(position).y;
				h = size.get(position).x;
			} else {
				w = size.get(position).x;
				h = size.get(position).y;
			}
			
			if(position == 0){
				holder.dialog_text_title.setText(getString(R.string.main_load_size_fast));
				holder.dialog_text_size.setText(w + " x " + h);
				holder.dialog_text_info.setText(getString(R.string.main_load_size_fast_text));
			} else if (position == 1) {
				holder.dialog_text_title.setText(Html.fromHtml("<font color=#00aaff>" + getString(R.string.main_load_size_normal) + "</font>"));
				holder.dialog_text_size.setText(Html.fromHtml("<font color=#00aaff>" + w + " x " + h + "</font>"));
				holder.dialog_text_info.setText(getString(R.string.main_load_size_normal_text));
			} else if (position == 2) {
				holder.dialog_text_title.setText(Html.fromHtml("<font color=#ffa300>" + getString(R.string.main_load_size_max) + "</font>"));
				holder.dialog_text_size.setText(Html.fromHtml("<font color=#ffa300>" + w + " x " + h + "</font>"));
				holder.dialog_text_info.setText(getString(R.string.main_load_size_max_text));
			} else if (position == 3){
				holder.dialog_text_title.setText(Html.fromHtml("<font color=#ff5500>" + getString(R.string.main_load_size_experimental) + "</font>"));
				holder.dialog_text_size.setText(Html.fromHtml("<font color=#ff5500>" + w + " x " + h + "</font>"));
				holder.dialog_text_info.setText(Html.fromHtml("<font color=#ff5500>" + getString(R.string.main_load_size_experimental_warn) + "</font>" + getString(R.string.main_load_size_experimental_text)));
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mDialog.isShowing())
						mDialog.dismiss();
					
					// The sample size is computed along PictureController.viewType, comparing the
					// original dimension with the chosen one on that axis.
					if(PictureController.viewType == PictureController.WIDTH)
						setSampleSize(PictureController.width, size.get(position).x);
					else 
						setSampleSize(PictureController.height, size.get(position).y);
					
					// The chosen size becomes both the working size and the size used by reset.
					PictureController.width = size.get(position).x;
					PictureController.height = size.get(position).y;
					PictureController.reset_width = size.get(position).x;
					PictureController.reset_height = size.get(position).y;
					
					FlurryLogEventCommon.logEventFlurryDate("Picture Size", "Size value", position + "");

					bitmap_create_handler.sendEmptyMessage(0);
				}
			});
			
			return convertView;
		}
		
		/**
		 * Picks the largest of 4, 2 or 1 for which the original is at least that many times the
		 * chosen size. Example: original 4000 with 1000 gives 4, with 1800 gives 2 (4000 >= 3600),
		 * and with 3000 gives 1.
		 */
		public void setSampleSize(int originalSize, int selectedSize){
			
			if(originalSize >= (selectedSize * 4))
				PictureController.options.inSampleSize = 4;
			else if(originalSize >= (selectedSize * 2))
				PictureController.options.inSampleSize = 2;
			else 
				PictureController.options.inSampleSize = 1;
		}
	}
	
	/**
	 * Holds a row's three TextViews in the view tag, so reused rows skip findViewById.
	 */
	static class ViewHolderMain{
		TextView dialog_text_title;
		TextView dialog_text_size;
		TextView dialog_text_info;
	}
	
	/**
	 * The image is detached before recycle so the ImageView never draws a recycled bitmap. The
	 * null check makes repeated calls harmless.
	 */
	private void removeBitmap(){
		if(preview != null){
			image.setImageBitmap(null);
			preview.recycle();
			preview = null;
		}
	}
	
	/**
	 * Same pattern for compare; the ImageView is cleared as well, since it may be showing compare
	 * while held down.
	 */
	private void removeCompare(){
		if(compare != null){
			image.setImageBitmap(null);
			compare.recycle();
			compare = null;
		}
	}
	
	/**
	 * Reads path, id and orientation for PictureController.pictureURI from MediaStore and stores
	 * them in PictureController.
	 */
	private void set_camera_info(){
		// The two flags tie this method to set_camera_info_forException. A NullPointerException
		// here, such as from a null cursor, sets the first flag and tries the other lookup. A
		// second one sets the second flag, which ends the tries with the load-fail toast.
		if(resultIntentFlag[0] && resultIntentFlag[1])
			Toast.makeText(this, "Load fail. Plz try again. lol", Toast.LENGTH_SHORT).show();
		else {
			Cursor cursor = null;
			try{
				String[] projection = new String[] {MediaStore.Images.ImageColumns._ID , 
						MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
						MediaStore.Images.ImageColumns.DATE_TAKEN,
						MediaStore.Images.ImageColumns.DATA,
						MediaStore.Images.ImageColumns.ORIENTATION};
	
				cursor = getContentResolver().query(PictureController.pictureURI, projection, null, null, null);
				
				// A null cursor from query throws here, which leads into the fallback lookup
				// below.
				cursor.moveToFirst();
				int idbucket = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
				int iddate =cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
				int _id = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
				int idpath =cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				int idorien = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
				String bucket_name = cursor.getString(idbucket);
				String date = cursor.getString(iddate);
				long id_long = cursor.getLong(_id);
				String path = cursor.getString(idpath);
				int orientation = cursor.getInt(idorien);
				
				int orientationExif = Util.getOrientationFromExif(path);
				// When MediaStore reports 0 but EXIF reports an angle, EXIF wins. Example:
				// orientation 0 with EXIF 90 stores 90.
				if(orientation == 0 && orientationExif != 0)
					orientation = orientationExif;

				PictureController.path = path;
				PictureController.id = id_long;
				PictureController.setPictureDegree(String.valueOf(orientation));

				cursor.close();
			} catch (NullPointerException e){
				// Bounded recursion: the first failure sets [0] and tries the other lookup; a
				// second failure there sets [1] and calls back here, and that call only shows the
				// toast. At most three calls run.
				if(cursor != null)
					cursor.close();
				if(resultIntentFlag[0])
					resultIntentFlag[1] = true;
				resultIntentFlag[0] = true;
				set_camera_info_forException();
			}
		}
	}
	
	/**
	 * Fallback lookup that takes the last row of the external images table in the provider's
	 * default order, then applies the same EXIF and flag rules as set_camera_info.
	 */
	private void set_camera_info_forException(){
		if(resultIntentFlag[0] && resultIntentFlag[1])
			Toast.makeText(this, "Load fail. Plz try again. lol", Toast.LENGTH_SHORT).show();
		else {
			Cursor cursor = null;
			try{
				// A null projection asks for every column, so DATA, ORIENTATION and _ID are all
				// present in the cursor.
				cursor = getContentResolver().query(STORAGE_URI, null, null, null, null);
				cursor.moveToLast();
				String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
				int orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
				long id_long =  cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
			  
				int orientationExif = Util.getOrientationFromExif(path);
				if(orientation == 0 && orientationExif != 0)
					orientation = orientationExif;
				
				PictureController.path = path;
				PictureController.id = id_long;
				PictureController.setPictureDegree(String.valueOf(orientation));
			  
				cursor.close();
			} catch (NullPointerException e){
				if(cursor != null)
					cursor.close();
				if(resultIntentFlag[0])
					resultIntentFlag[1] = true;
				resultIntentFlag[0] = true;
				set_camera_info();
			}
		}
	}
	
	/**
	 * Turns every bar off; callers light the new one afterwards through check_view_id.
	 */
	private void reset_main_bar(){
		main_bar_1.setBackgroundResource(R.drawable.main_bar_off);
		main_bar_2.setBackgroundResource(R.drawable.main_bar_off);
		main_bar_3.setBackgroundResource(R.drawable.main_bar_off);
		main_bar_4.setBackgroundResource(R.drawable.main_bar_off);
		main_bar_5.setBackgroundResource(R.drawable.main_bar_off);
		main_bar_6.setBackgroundResource(R.drawable.main_bar_off);
	}
	
	/**
	 * BACK_BUTTON clears every main button, the submenu and the selection. CAMERA to SAVE clear
	 * only that button's background and selected state.
	 */
	private void reset_main_button(int check){
		if(check == BACK_BUTTON){
			flipper_SubMenu.setVisibility(View.INVISIBLE);
			// Runs before check_main_button_isSelected becomes NONE, so the open button's icon is
			// turned off.
			toggle_main_icon(false);
			main_button_camera.setBackgroundResource(R.drawable.main_button_off);
			main_button_fx.setBackgroundResource(R.drawable.main_button_off);
			main_button_crop.setBackgroundResource(R.drawable.main_button_off);
			main_button_color.setBackgroundResource(R.drawable.main_button_off);
			main_button_border.setBackgroundResource(R.drawable.main_button_off);
			main_button_save.setBackgroundResource(R.drawable.main_button_off);
			
			main_button_camera.setSelected(false);
			main_button_fx.setSelected(false);
			main_button_crop.setSelected(false);
			main_button_color.setSelected(false);
			main_button_border.setSelected(false);
			main_button_save.setSelected(false);
			
			check_main_button_isSelected = NONE;
			reset_main_bar();
		} else {
			if(check == CAMERA){
				main_button_camera.setBackgroundResource(R.drawable.main_button_off);
				main_button_camera.setSelected(false);
			} else if(check == FX){
				main_button_fx.setBackgroundResource(R.drawable.main_button_off);
				main_button_fx.setSelected(false);
			} else if(check == CROP){
				main_button_crop.setBackgroundResource(R.drawable.main_button_off);
				main_button_crop.setSelected(false);
			} else if(check == COLOR){
				main_button_color.setBackgroundResource(R.drawable.main_button_off);
				main_button_color.setSelected(false);
			} else if(check == BORDER){
				main_button_border.setBackgroundResource(R.drawable.main_button_off);
				main_button_border.setSelected(false);
			} else if(check == SAVE){
				main_button_save.setBackgroundResource(R.drawable.main_button_off);
				main_button_save.setSelected(false);
			}
		}
	}

	/**
	 * The first back press closes an open menu. Otherwise, a second press within three seconds of
	 * the first exits the app.
	 */
	@Override
	public void onBackPressed() {
		// Only closes a menu when a picture exists, because without one the camera menu serves as
		// the home screen.
		if(check_main_button_isSelected != NONE && preview != null){
			reset_main_button(BACK_BUTTON);
		} else{
			if(!isBackPressed){
				isBackPressed = true;
	
				Toast.makeText(Activity_Main.this, getText(R.string.alert_exit), Toast.LENGTH_SHORT).show();
	
				// Only onFinish matters: it clears isBackPressed once the three-second window is
				// over.
				new CountDownTimer(3000, 1000) {
					
					@Override
					public void onTick(long millisUntilFinished) {
		
					}
					
					@Override
					public void onFinish() {
						isBackPressed = false;
					}
				}.start();
			} else{
				// On exit, hangout files, history files and the list, both bitmaps, the Juliet
				// buffers and the picture info are all freed.
				FlurryLogEventCommon.endFlurrySession(getApplicationContext());
				
				HangoutManager.removeHangoutFolder(getApplicationContext(), null);
				isHangout = false;
				urDo.removeFolder(getApplicationContext(), null);

				UndoRedo.list.removeAll(UndoRedo.list);
				UndoRedo.list.clear();
				
				removeBitmap();
				removeCompare();
				Juliet.removeAllIndex();
				Juliet.removeCompareIndex();
				
				PictureController.resetPictureInfo();
				
				System.gc();
				moveTaskToBack(true);
				finish();
				// Killing the process also discards the static state, such as isAllow and the
				// UndoRedo list, so the next launch starts fresh.
				android.os.Process.killProcess(android.os.Process.myPid());
				
			}
		}
	}
	
	/**
	 * Writes the full-size image to disk and registers it in MediaStore, then rebuilds the preview
	 * and compare that were freed to make room. isSaveFin is set whether or not the write worked,
	 * so save_handler always finishes the animation.
	 */
	private void saveImage(){
		removeBitmap();
		removeCompare();
		// Full size comes from PictureController.width and height, which Juliet.getOriginalIndex
		// fills.
		Bitmap saveImg = Bitmap.createBitmap(PictureController.width, PictureController.height, Config.ARGB_8888);
		Juliet.getOriginalIndex(saveImg.getWidth(), saveImg.getHeight(), saveImg);
		
		// The isFxFolder flag defaults to true, so the app folder is used until a different choice
		// is stored.
		isFxFolder = pref.getBoolean("isFxFolder", true);
		String imgPath = "";
		if(isFxFolder){
			imgPath = Environment.getExternalStorageDirectory().toString() + "/" + PicsPlayCommon.APP_NAME;
			save_text.setText(getString(R.string.main_save_fx_msg));
		} else {
			imgPath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
			save_text.setText(getString(R.string.main_save_camera_msg));
		}
			
		// The name embeds currentTimeMillis, so saves made at different milliseconds get different
		// files.
		String imgName = String.format("PicsPlay_%d.jpg", System.currentTimeMillis());
		String filePath = imgPath + "/" + imgName;
		File dir = new File(imgPath);
		// mkdirs creates any missing parent folders as well.
		if(!dir.exists()) dir.mkdirs();
		boolean isSaved = false;
		try{
			File file = new File(imgPath, imgName);
			OutputStream outputStream = new FileOutputStream(file);
			
			if (saveImg != null) {
				// JPEG at quality 85.
				saveImg.compress(CompressFormat.JPEG, 85, outputStream);
			}
			outputStream.close();
			
			savedFileURI = Uri.fromFile(file);
			isSaved = true;
		} catch (FileNotFoundException e) {
			Log.e("test", "file not found");
		} catch (IOException e) {
			Log.e("test", "IO");
		}
		
		// The new file is entered in the images table with its path, name, size and MIME type, so
		// it appears in the media store.
		if(isSaved){
			long size = new File(imgPath, imgName).length();
			
			ContentResolver cr = getContentResolver();  
			ContentValues values = new ContentValues();

			values.put(MediaStore.Images.Media.DATA, filePath); 

			values.put(MediaStore.Images.Media.TITLE, PicsPlayCommon.APP_NAME);  
			values.put(MediaStore.Images.Media.DISPLAY_NAME, imgName);
			values.put(MediaStore.Images.Media.ORIENTATION, 0);
			  
			values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis()); 
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");  
			values.put(MediaStore.Images.Media.SIZE, size);
			  
			cr.insert(STORAGE_URI, values);
		} else {
			// The share is cancelled and the overlay's text is replaced; the animation still runs
			// to the end.
			isShare = false;
			save_text.setText("Save fail. Plz try again.");
		}
		
		// The full-size bitmap is recycled before the display bitmaps are made again, so the two
		// sets never occupy memory together.
		saveImg.recycle();
		
		preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Config.ARGB_8888);
		Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);
		image.setImageBitmap(preview);
		
		compare = Bitmap.createBitmap(PictureController.compare_width, PictureController.compare_height, Config.ARGB_8888);
		Juliet.getCompareIndex(compare.getWidth(), compare.getHeight(), compare);
		
		// save_handler waits for this flag before closing the overlay.
		isSaveFin = true;
	}
	
	/**
	 * Accepts only the mounted state; read-only storage does not count as mounted.
	 */
	private boolean CheckSDCardState(){
    	return Environment.getExternalStorageState().equals("mounted");
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Blocks touches before starting the check; only handler_start removes the block.
	 */
	private void setARM(){
		empty_view.setVisibility(View.VISIBLE);
		startArmCheck();
	}
	
	// 마켓별 라이센서 체크 
	public void startArmCheck(){
		// TSTORE, AMAZON and TEST are allowed at once. LVL, SAMSUNG and LGU report back through
		// callbacks, while KT answers synchronously in setKT.
		if(MarketValue.market == MarketValue.MARKET.TSTORE || MarketValue.market == MarketValue.MARKET.AMAZON 
				|| MarketValue.market == MarketValue.MARKET.TEST)
		{
			handler_start.sendEmptyMessage(0);
		}
		else if(MarketValue.market == MarketValue.MARKET.LVL){
			setLVL();
		} else if(MarketValue.market == MarketValue.MARKET.SAMSUNG){

	        // checkLicense(false, false) starts the check, and MyLicenseCheckListener receives the
	        // result.
	        zirconia = new Zirconia(this);
	        MyLicenseCheckListener zlistener = new MyLicenseCheckListener();
	        zirconia.setLicenseCheckListener(zlistener);
	        zirconia.checkLicense(false, false);
		} else if(MarketValue.market == MarketValue.MARKET.LGU){
			setLGU();
		} else if(MarketValue.market == MarketValue.MARKET.KT){
			setKT();
		} else if(MarketValue.market == MarketValue.MARKET.NAVER){
		}
	}
	
	// 삼성 zirconia
	class MyLicenseCheckListener implements LicenseCheckListener {

  	  /**
  	   * A valid license sets isZirGood and goes through zirconia_handler to handler_start.
  	   */
  	  @Override
  	  public void licenseCheckedAsValid() {
  	    // 유효한 라이선스. 앱의 기능을 활성화.
  		  isZirGood = true;
  		  zirconia_handler.sendEmptyMessage(0);
  	  }

  	  /**
  	   * An invalid license maps getError to armMsg through setMessageSamsung, which also posts to
  	   * zirconia_handler.
  	   */
  	  @Override
  	  public void licenseCheckedAsInvalid() {
  	    // 유효하지 않은 라이선스. 오류 코드는 getError() 메소드를 통해서 가져올 수 있다.
  		  	setMessageSamsung(zirconia.getError());
  		
  	  } 
  	}
	
	/**
	 * Maps the error code to armMsg; unlisted codes get a general message. It then posts to
	 * zirconia_handler, which shows the ARM dialog because isZirGood is still false.
	 */
	private void setMessageSamsung(int errorCode){
  		switch(errorCode){

  		case EZIRCONIA_LICENSE_MISMATCH:
  			armMsg = "일시적인 장애로 라이선스를 검증하거나 조회할 수 없습니다.";
  			break;
  		case EZIRCONIA_RECEIVE_FAILED:
  			armMsg = "네트워크의 이상으로 라이선스 수신이 실패하였습니다.";
  			break;
  		case EZIRCONIA_SEND_FAILED:
  			armMsg = "네트워크의 이상으로 라이선스 전달이 실패하였습니다.";
  			break;
  		case EZIRCONIA_SERVER_MISMATCH:
  			armMsg = "서버 장애로 라이선스를 조회할 수 없습니다.";
  			break;
  		case EZIRCONIA_KEY_CREATION_FAILED:
  			armMsg = "라이선스 또는 기기 오류로 디바이스에 라이선스를 저장할 수 없습니다.";
  			break;
  		case EZIRCONIA_NOT_PURCHASED   : 
  			armMsg = "정상적으로 구매하지 않은 어플리케이션입니다.";
  			break;
  		default:
  			armMsg = "라이선스를 확인할 수 없습니다.";
  			break;
  		}
  		
    	zirconia_handler.sendEmptyMessage(0);
    }
	
	/**
	 * Created as a field on the UI thread, so handleMessage runs there and can show dialogs
	 * regardless of which thread posted.
	 */
	Handler zirconia_handler = new Handler() {
    	public void handleMessage(Message msg){
    		if(isZirGood)
    			handler_start.sendEmptyMessage(0);
    		else
    			createDialog(ARM).show();
    		
    		super.handleMessage(msg);
    	}
    };
	
	//LGU+ ARM
	private void setLGU(){
		// If setup throws, the error is only printed; no result reaches onArmResult.
		try{
		lg_arm = new LGUArmManager(this);
		lg_arm.setArmListener(this);
		lg_arm.ARM_Plugin_ExecuteARM(LG_AID);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onArmResult() {
		// netState 1 with resCode 1 grants access. netState 1 with another code, and netState 2 or
		// 3, show resMsg in the ARM dialog. Other netState values do nothing.
		switch(lg_arm.netState)
		{
		case 1 :
			if(lg_arm.resCode == 1 ){
				handler_start.sendEmptyMessage(0);
			} else {
				armMsg = lg_arm.resMsg;
				createDialog(ARM).show();
			}
			break;
		case 2 :
		case 3 :
			armMsg = lg_arm.resMsg;
			createDialog(ARM).show();
			break;
		}
	}

	//LVL
	private void setLVL(){
		mLicenseCheckerCallback = new MyLicenseCheckerCallback();
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
	    String deviceId = tm.getDeviceId();
	    
		mChecker = new LicenseChecker(
                this, new ServerManagedPolicy(this,
                        new AESObfuscator(SALT, getPackageName(), deviceId)),
                        BASE64_PUBLIC_KEY  // Your public licensing key.
        );
		mChecker.checkAccess(mLicenseCheckerCallback);
	}
	
    /**
     * allow goes to handler_start, dontAllow shows lvl_fail, and applicationError shows lvl_web,
     * each through the ARM dialog. The first two skip the UI when the activity is finishing.
     */
    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
        public void allow(int reason) {

            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            handler_start.sendEmptyMessage(0);

        }

        public void dontAllow(int reason) {

            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            
			armMsg = getString(R.string.lvl_fail);
			createDialog(ARM).show();

        }

        public void applicationError(int errorCode) {
			armMsg = getString(R.string.lvl_web);
			createDialog(ARM).show();
        }
    }
    
    /**
     * Hides the overlay and sets the static isAllow, so later onCreate calls in the same process
     * skip the checks.
     */
    public Handler handler_start = new Handler(){
    	public void handleMessage(Message msg){
    		empty_view.setVisibility(View.INVISIBLE);
    		PictureController.isAllow = true;
    	}
    };
    
    //KT
	private String getResultText(int result){
		// Returns text for verifyApp codes 0 down to -5; any other code yields an empty string.
		String resultText = "";
		switch(result){
			case 0 : resultText = "정상";
				break;
			case -1 : resultText = "불법 복제 앱";
				break;
			case -2 : resultText = "잘못된 Context";
				break;
			case -3 : resultText = "올레 마켓 설치 안됨";
				break;
			case -4 : resultText = "불법 복제 기능 초기화 중";
				break;
			case -5 : resultText = "알 수 없는 오류";
				break;
		}
		return resultText;
	}
	
	/**
	 * Checks synchronously: 0 goes to handler_start, and any other result shows its text in the
	 * ARM dialog.
	 */
	private void setKT(){
		int ret = verifyApp(this);
		if(ret == 0)
			handler_start.sendEmptyMessage(0);
		else {
			armMsg = getResultText(ret);
			createDialog(ARM).show();
		}
	}
	
	private int verifyApp(Context context){
		ProtectionService protectionService = ProtectionService.getProtection();
		// Starts at -5, so if the call throws, including an Error caught as Throwable, the caller
		// sees the code for an unknown failure.
		int ret = -5;
		try {
			ret = protectionService.verifyApp(this);
		} catch (Exception e){
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return ret;
	}
}
