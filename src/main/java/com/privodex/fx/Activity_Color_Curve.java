/*
 * Curve-adjustment screen: it draws the current picture at preview size, lets the user pick a
 * colour channel (RGB, R, G or B), toggle black-and-white, drag points in a CurveView, and set the
 * effect strength with a seek bar. Every edit renders a new preview by handing a source bitmap to
 * Juliet with setPreviewIndex, applying the curve through the CurveView, then reading the result
 * back with getPreviewIndex into a fresh bitmap. While a point is being dragged, a smaller scaled
 * copy is rendered through a Handler to keep up with the finger. Apply renders the curve over the
 * full-size original, blends it, records undo history, stores the result in Juliet, and returns to
 * Activity_Main; cancel or back restores the untouched preview instead.
 */
package com.privodex.fx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.privodex.fx_curve_sub.CurveView;
import com.privodex.fx_sub.FlurryLogEventCommon;
import com.privodex.fx_sub.PictureController;
import com.privodex.fx_sub.UndoRedo;

public class Activity_Color_Curve extends Activity{
	/**
	 * compare is the unedited preview-size image captured once in getBitmap; preview is the bitmap
	 * on screen, recycled and rebuilt on every render; live_preview is compare scaled down for
	 * drag rendering.
	 */
	private Bitmap preview, compare, live_preview;
	private int live_w, live_h;

	private ImageView curve_pic, curve_rgb, curve_r, curve_g, curve_b, curve_bw, empty_view, color_button_compare, curve_compare;
	private TextView empty_text_view;

	private RelativeLayout curve_sub_layout;
	private RelativeLayout curve_sub_seekbar;
	private SeekBar curve_seekbar;
	private TextView curve_value;
	private TextView curve_compare_info;

	private LinearLayout curve_info_layout;
	private WebView curve_info_webview;
	private CurveView cv;

	private final int EFFECT_RGB = 0;
	private final int EFFECT_R = 1;
	private final int EFFECT_G = 2;
	private final int EFFECT_B =3;
	/**
	 * Set to 255 minus the seek bar progress and passed to setAlphaBlendIndex on apply; it stays 0
	 * until the seek bar moves.
	 */
	private int opacity = 0;

	/**
	 * Holds one of the EFFECT_ constants; setOffBG reads it to clear the highlight of the channel
	 * that was selected.
	 */
	private int curRGB;
	private boolean isBW;
	/**
	 * Remembers that the sub panel was visible before a seek drag or a compare press hid it, so
	 * the panel is shown again afterwards.
	 */
	private boolean isSubOn;
	private String country;
	
	/**
	 * Flips on each move event while a point is selected, so only every second move queues a live
	 * render.
	 */
	private boolean toggle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no loaded picture, the screen clears shared data and returns to the main activity
		// without inflating views.
		if(!PictureController.hasBitmap){
			PictureController.clearAllData();

			startActivity(new Intent(getApplicationContext(), Activity_Main.class));
			finish();
		}else{
			// Layout choice by density: 160 or below uses the _s layout, 161 to 240 the _m layout,
			// and anything higher the default.
			if(PictureController.densityDPI <= 160){
				setContentView(R.layout.activity_color_curve_s);
			}else if(PictureController.densityDPI > 160 && PictureController.densityDPI <= 240){
				setContentView(R.layout.activity_color_curve_m);
			}else{
				setContentView(R.layout.activity_color_curve);
			}

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			cv = (CurveView)findViewById(R.id.cv);
			curve_pic = (ImageView)findViewById(R.id.curve_picture);

			curve_rgb = (ImageView)findViewById(R.id.curve_rgb);
			curve_r = (ImageView)findViewById(R.id.curve_r);
			curve_g = (ImageView)findViewById(R.id.curve_g);
			curve_b = (ImageView)findViewById(R.id.curve_b);

			curve_bw = (ImageView)findViewById(R.id.curve_bw);

			curve_compare = (ImageView)findViewById(R.id.curve_compare);

			curve_rgb.setOnClickListener(rgbListener);
			curve_r.setOnClickListener(rgbListener);
			curve_g.setOnClickListener(rgbListener);
			curve_b.setOnClickListener(rgbListener);

			curve_bw.setOnClickListener(bwListener);

			curve_sub_layout = (RelativeLayout)findViewById(R.id.curve_sub_layout);
			curve_sub_seekbar = (RelativeLayout)findViewById(R.id.curve_sub_seekbar);
			curve_seekbar = (SeekBar)findViewById(R.id.curve_seekbar);
			curve_seekbar.setOnSeekBarChangeListener(progressListener);
			curve_value = (TextView)findViewById(R.id.curve_value);
			curve_seekbar.setThumbOffset(0);

			color_button_compare = (ImageView)findViewById(R.id.color_button_compare);

			curve_compare_info = (TextView)findViewById(R.id.curve_compare_info);

			curve_info_layout = (LinearLayout)findViewById(R.id.curve_info_layout);
			curve_info_webview = (WebView)findViewById(R.id.curve_info_webview);
			curve_info_webview.setVerticalScrollbarOverlay(true);
			country = getResources().getConfiguration().locale.getCountry();

			empty_view = (ImageView)findViewById(R.id.empty_view);
			empty_text_view = (TextView)findViewById(R.id.empty_text_view);

			// Below API 11 setAlpha takes an int from 0 to 255; from 11 on, the float form from 0
			// to 1 is used.
			if(PictureController.apiVersion < 11)
				empty_view.setAlpha(150);
			else
				empty_view.setAlpha((float)0.7);
			empty_text_view.setText(getString(R.string.basic_process));

			// The overlay consumes every touch, so controls beneath it cannot be used while it is
			// shown during apply.
			empty_view.setOnTouchListener(none_listener);
			empty_text_view.setOnTouchListener(none_listener);

			color_button_compare.setOnTouchListener(compare_Listener);
			curve_pic.setOnTouchListener(compare_Listener);

			// Must run before the image views are filled, because it creates the preview and
			// compare bitmaps they show.
			getBitmap();
			curve_pic.setImageBitmap(preview);
			curve_compare.setImageBitmap(compare);

			cv.setOnTouchListener(curveListener);
		}
	}
	/**
	 * Returning true marks every event as handled, which blocks touches from reaching the views
	 * behind.
	 */
	private OnTouchListener none_listener = new OnTouchListener() {        
		@Override
		public boolean onTouch (View v, MotionEvent event) { 
			return true;
		} 
	}; 

	public void info_none_listener(View v){}

	public OnClickListener bwListener = new OnClickListener(){
		public void onClick(View v){
			// Called before isBW flips; it recycles the shown preview and sets compare as the
			// source, so the render starts from the unedited image.
			setJNIPreview();

			if(isBW){
				curve_bw.setImageResource(R.drawable.color_bnw_off);
				isBW = false;

				setCurveEffect(true);
			}else{
				curve_bw.setImageResource(R.drawable.color_bnw_on);
				isBW = true;

				setCurveEffect(true);
			}
		}
	};


	public OnClickListener rgbListener = new OnClickListener(){
		public void onClick(View v){
			// Runs while curRGB still holds the old channel, so the highlight is removed from the
			// previous button and not from the new one.
			setOffBG();

			switch(v.getId()){
			case R.id.curve_rgb:
				curve_rgb.setBackgroundResource(R.drawable.color_curves_on);
				curRGB = EFFECT_RGB;
				cv.setCurRGB(curRGB);
				changeChannel();
				break;
			case R.id.curve_r:
				curve_r.setBackgroundResource(R.drawable.color_curves_on);
				curRGB = EFFECT_R;
				cv.setCurRGB(curRGB);
				changeChannel();
				break;
			case R.id.curve_g:
				curve_g.setBackgroundResource(R.drawable.color_curves_on);
				curRGB = EFFECT_G;
				cv.setCurRGB(curRGB);
				changeChannel();
				break;
			case R.id.curve_b:
				curve_b.setBackgroundResource(R.drawable.color_curves_on);
				curRGB = EFFECT_B;
				cv.setCurRGB(curRGB);
				changeChannel();
				break;
			}
		}
	};

	public OnTouchListener curveListener = new OnTouchListener(){
		public boolean onTouch(View v, MotionEvent event){

			boolean bRet = false;
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				bRet = cv.onTouch(v,event);
				break;
			case MotionEvent.ACTION_MOVE:
				// Condition where no point is selected but one was removed during the move: a
				// pending live render is dropped and a full-size render is done at once.
				if(cv.selectedPoint == -1 && cv.isPointRemoved){

					if(touch_live_handler.hasMessages(0)){
						touch_live_handler.removeMessages(0);
					}

					setJNIPreview();
					cv.setFinalPoint();
					setCurveEffect(true);
				}else{
					// Live preview is refreshed on every other move event
					if(cv.selectedPoint != -1){
						if(!toggle){
							touch_live_handler.sendEmptyMessage(0);
							toggle = true;
						}else{
							toggle = false;
						}
					}
					bRet = cv.onTouch(v,event);
				}

				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// On release of a dragged point that was not removed, any queued live render is
				// dropped so it cannot overwrite the full-size result drawn here.
				if(cv.selectedPoint!=-1){
					if(!cv.isPointRemoved){
						if(touch_live_handler.hasMessages(0)){
							touch_live_handler.removeMessages(0);
						}

						setJNIPreview();
						cv.setFinalPoint();
						setCurveEffect(true);
					}					
				}
				bRet = cv.onTouch(v,event);
				break;
			}

			return bRet;
		}
	};

	private OnSeekBarChangeListener progressListener = new OnSeekBarChangeListener(){
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (PictureController.apiVersion < 11) {
				curve_pic.setAlpha(progress);
			} else {
				curve_pic.setAlpha(progress / 255f);
			}

			// Example: progress 128 gives a view alpha of about 0.5, opacity 127, and a label of
			// round(128 / 255 * 100) = 50.
			opacity =255-progress;

			int count_opacity = Math.round((((float)progress/255)*100));

			curve_value.setText(getString(R.string.fx_progress_text)+" : "+count_opacity);

		}
		public void onStartTrackingTouch(SeekBar seekbar){
			// The panel is hidden only if it was visible, so isSubOn is set only in that case.
			if(curve_sub_layout.isShown()){
				isSubOn = true;
				curve_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
				curve_sub_layout.setVisibility(View.INVISIBLE);
			}

			curve_value.setVisibility(View.VISIBLE);
		}
		public void onStopTrackingTouch(SeekBar seekbar){
			curve_value.setVisibility(View.INVISIBLE);

			if(isSubOn){
				curve_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
				curve_sub_layout.setVisibility(View.VISIBLE);
			}
		}
	};

	public OnTouchListener compare_Listener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// While pressed, the edited image is hidden so the compare image under it shows; the
			// sub panel and seek bar are hidden as well and come back on release.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				color_button_compare.setImageResource(R.drawable.fx_sub_compare_on);
				curve_pic.setVisibility(View.INVISIBLE);
				curve_compare_info.setText("Before");
				curve_compare_info.setVisibility(View.VISIBLE);

				if (curve_sub_layout.isShown()){
					curve_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
					curve_sub_layout.setVisibility(View.INVISIBLE);	

					curve_sub_seekbar.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
					curve_sub_seekbar.setVisibility(View.INVISIBLE);

					isSubOn = true;
				}

				return true;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				color_button_compare.setImageResource(R.drawable.fx_sub_compare);
				curve_pic.setVisibility(View.VISIBLE);
				curve_compare_info.setVisibility(View.INVISIBLE);

				if (isSubOn){
					curve_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
					curve_sub_layout.setVisibility(View.VISIBLE);

					curve_sub_seekbar.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
					curve_sub_seekbar.setVisibility(View.VISIBLE);
				}
				return true;
			}
			// Other actions such as ACTION_MOVE return false.
			return false;
		}
	};

	/**
	 * Renders at the reduced live_w by live_h size, so drags redraw faster than the full preview
	 * render.
	 */
	private final Handler touch_live_handler = new Handler() { 
		@Override public void handleMessage(Message message) 
		{
			setJNIPreviewForLive();
			cv.setFinalPoint();
			setCurveEffectForLive();
		} 
	}; 

	private void changeChannel(){
		// setGraph runs before rendering, and invalidate afterwards redraws the view for the new
		// channel.
		cv.setGraph();
		setJNIPreview();
		setCurveEffect(true);
		cv.invalidate();
	}

	private void setJNIPreview(){
		// The bitmap is detached from the ImageView before recycle, since a view must not draw a
		// recycled bitmap.
		removePreviewBitmap();
		Juliet.removePreviewIndex();
		Juliet.setPreviewIndex(compare);
	}

	private void setJNIPreviewForLive(){
		removePreviewBitmap();
		Juliet.removePreviewIndex();
		Juliet.setPreviewIndex(live_preview);
	}
	
	/**
	 * isPreview is true for every on-screen render; apply passes false to the same CurveView call.
	 */
	private void setCurveEffect(boolean isPreview){
		cv.setCurveIndex(isBW, isPreview);

		// A new bitmap is made for each render because removePreviewBitmap recycled the old one.
		preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Config.ARGB_8888);
		Juliet.getPreviewIndex(PictureController.preview_width, PictureController.preview_height, preview);
		curve_pic.setImageBitmap(preview);
	}

	private void setCurveEffectForLive(){
		cv.setCurveIndexForLive(isBW, live_w, live_h);

		preview = Bitmap.createBitmap(live_w, live_h, Config.ARGB_8888);
		Juliet.getPreviewIndex(live_w, live_h, preview);
		curve_pic.setImageBitmap(preview);
	}

	private void setOffBG(){
		switch(curRGB){
		case EFFECT_RGB:
			curve_rgb.setBackgroundColor(Color.TRANSPARENT);
			break;
		case EFFECT_R:
			curve_r.setBackgroundColor(Color.TRANSPARENT);
			break;
		case EFFECT_G:
			curve_g.setBackgroundColor(Color.TRANSPARENT);
			break;
		case EFFECT_B:
			curve_b.setBackgroundColor(Color.TRANSPARENT);
			break;
		}
	}

	private void getBitmap(){
		// 이미지 세팅
		removeBitmap();

		// compare is filled from Juliet's preview, and preview is a mutable RGB_565 copy of it, so
		// the two are separate bitmaps.
		compare = Bitmap.createBitmap(PictureController.preview_width,PictureController.preview_height, Config.ARGB_8888);
		Juliet.getPreviewIndex(compare.getWidth(), compare.getHeight(), compare);
		preview = compare.copy(Bitmap.Config.RGB_565, true);

		// Example: an 800 by 600 preview has a longest side above 400, so it scales by 0.4 to 320
		// by 240; a 400 by 300 preview is not above 400 and scales by 0.6 to 240 by 180.
		if(Math.max(PictureController.preview_width, PictureController.preview_height) > 400){
			live_preview = Bitmap.createScaledBitmap(compare, (int)(compare.getWidth()*0.4f), (int)(compare.getHeight()*0.4f), true);
		}else{
			live_preview = Bitmap.createScaledBitmap(compare, (int)(compare.getWidth()*0.6f), (int)(compare.getHeight()*0.6f), true);
		}

		live_w = live_preview.getWidth();
		live_h = live_preview.getHeight();
	}

	/**
	 * Does nothing when preview is already null, so calling it twice in a row is harmless.
	 */
	private void removePreviewBitmap(){
		if(preview != null){
			curve_pic.setImageBitmap(null);
			preview.recycle();
			preview = null;
		}
	}
	
	/**
	 * Each field is nulled after recycle, which lets later calls skip bitmaps already freed.
	 */
	private void removeBitmap(){
		if(preview != null){
			curve_pic.setImageBitmap(null);
			preview.recycle();
			preview = null;
		}
		if(compare != null){
			curve_compare.setImageBitmap(null);
			compare.recycle();
			compare = null;
		}
		if(live_preview != null){
			live_preview.recycle();
			live_preview = null;
		}
	}

	/**
	 * The overlay is made visible here, and the heavy work runs later in apply_handler, so the
	 * overlay is posted before the work starts.
	 */
	public void color_button_apply_listener(View v){		
		empty_view.setVisibility(View.VISIBLE);
		empty_text_view.setVisibility(View.VISIBLE);

		FlurryLogEventCommon.logEventFlurryDate("Curve","Curve value","Apply");

		apply_handler.sendEmptyMessage(0);
	}

	public void curveResetListener(View v){
		cv.resetAllPoint();
		cv.setFirstPoint();

		// Reset also turns black-and-white off and updates its button.
		if(isBW){
			isBW = false;
			curve_bw.setImageResource(R.drawable.color_bnw_off);
		}

		// Same render order as the other edits: pick the compare source, commit the points, then
		// draw the result.
		setJNIPreview();
		cv.setFinalPoint();
		setCurveEffect(true);
		cv.invalidate();
	}

	public void color_button_sub_listener(View v){
		if (curve_sub_layout.isShown()){
			curve_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
			curve_sub_layout.setVisibility(View.INVISIBLE);

			curve_sub_seekbar.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
			curve_sub_seekbar.setVisibility(View.INVISIBLE);

			((ImageView)v).setImageResource(R.drawable.color_curves_graph_off);
			// isSubOn follows the button state here, so the seek and compare handlers restore the
			// panel only when the user left it open.
			isSubOn = false;
		} else {
			curve_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
			curve_sub_layout.setVisibility(View.VISIBLE);

			curve_sub_seekbar.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
			curve_sub_seekbar.setVisibility(View.VISIBLE);
			((ImageView)v).setImageResource(R.drawable.color_curves_graph_on);
			isSubOn = true;
		}
	}

	public void curveInfoListener(View v){
		curve_info_layout.setVisibility(View.VISIBLE);

		// The locale country code from onCreate picks the help page; any code other than KR, JP or
		// CN, including an empty one, loads the English page.
		if(country.equals("KR")){
			curve_info_webview.loadUrl("file:///android_asset/curves_kr.html");
		}else if(country.equals("JP")){
			curve_info_webview.loadUrl("file:///android_asset/curves_jp.html");
		}else if(country.equals("CN")){
			curve_info_webview.loadUrl("file:///android_asset/curves_cns.html");
		}else{
			curve_info_webview.loadUrl("file:///android_asset/curves_en.html");
		}
	}

	private void clearWebView(){
		curve_info_webview.clearView();
		curve_info_webview.clearCache(true);
		curve_info_webview.clearHistory();
	}
	public void curve_info_button_listener(View v){
		clearWebView();

		curve_info_layout.setVisibility(View.GONE);
	}

	public void color_button_cancel_listener(View v){
		goBack();
	}

	public void onBackPressed(){
		// Back first closes the help panel when it is open, and leaves the screen only on a second
		// press.
		if(curve_info_layout.isShown()){
			clearWebView();
			curve_info_layout.setVisibility(View.GONE);
		} else{
			goBack();
		}
	}

	private void goBack(){
		empty_view.setVisibility(View.VISIBLE);

		cv.resetCurveValues();

		// compare is given to Juliet as the preview before removeBitmap recycles it, so the main
		// screen gets the unedited preview back.
		Juliet.removePreviewIndex();
		Juliet.setPreviewIndex(compare);

		removeBitmap();

		Intent intent_main = new Intent(this,Activity_Main.class);
		startActivity(intent_main);
		finish();

		// Applied right after startActivity and finish, so the switch uses the fade animations.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	private final Handler apply_handler = new Handler() { 
		@Override public void handleMessage(Message message) 
		{  
			clearWebView();

			removeBitmap();

			// Full-size bitmap at PictureController.width by height, filled with the original
			// picture before the curve is applied.
			preview = Bitmap.createBitmap(PictureController.width,PictureController.height, Config.ARGB_8888);
			Juliet.getOriginalIndex(preview.getWidth(), preview.getHeight(),preview);

			UndoRedo urDo = new UndoRedo();

			// The unedited original is stored only when the undo list is empty, so the first undo
			// entry is the image before any edit.
			if(UndoRedo.list.size() == 0){
				urDo.saveUnReImage(getApplicationContext(), preview, getString(R.string.main_color_curves));
			}

			Juliet.removePreviewIndex();
			Juliet.changeBitmapIndex();
			cv.setCurveIndex(isBW, false);
			// The curve is applied at full size with isPreview false and then blended with the
			// unedited copy using opacity.
			Juliet.setAlphaBlendIndex(opacity,preview);

			removeBitmap();

			preview = Bitmap.createBitmap(PictureController.width,PictureController.height, Config.ARGB_8888);
			Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);

			// A new edit clears the redo history before the result is stored as the next undo
			// entry.
			urDo.removeRedoList(getApplicationContext());
			urDo.saveUnReImage(getApplicationContext(), preview, getString(R.string.main_color_curves));

			// The result becomes Juliet's new original, so later edits start from the curved
			// image.
			Juliet.removeAllIndex();
			Juliet.setOriginalIndex(preview);

			Bitmap full = preview;
			preview = Bitmap.createScaledBitmap(full, PictureController.preview_width, PictureController.preview_height, true);
			// createScaledBitmap can return the same instance when the size already matches, so
			// full is recycled only when a new bitmap was made.
			if (full != preview) full.recycle();
			Juliet.setPreviewIndex(preview);

			cv.isStop = true;
			cv.resetAllPoint();
			cv.rP = null;
			// Fields on cv are cleared and cv itself is nulled, so the finishing activity keeps no
			// reference to the curve view.
			cv = null;

			removeBitmap();

			Intent intent_main = new Intent(getApplicationContext(),Activity_Main.class);

			startActivity(intent_main);
			finish();

			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} 
	}; 
}
