/*
 * Lets the user pick one of thirteen bundled texture images, preview it over the current picture
 * at an adjustable opacity, and then apply or discard it before returning to Activity_Main.
 * onCreate runs getPreview, setTexture and getTexturePreview in that order: compare is filled
 * first, setTexture needs compare to exist, and getTexturePreview reads what setTexture handed to
 * Juliet. Tapping a different swatch repeats setTexture and getTexturePreview. The seek bar only
 * changes the preview view's alpha until apply_handler redoes the work at full size with the
 * stored opacity and saves undo images. The preview, compare and texture bitmaps are owned here
 * and are recycled and nulled only through the remove helpers, which also detach them from their
 * views.
 */
package com.privodex.fx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privodex.fx_sub.FlurryLogEventCommon;
import com.privodex.fx_sub.PictureController;
import com.privodex.fx_sub.UndoRedo;

public class Activity_Border_Texture extends Activity {
	/**
	 * Keys 0 to 12 stored in current_texture and matched by setCurrentTexture and
	 * texture_select_listener; swatch views 1 to 13 map onto them in order.
	 */
	private final int Concrete = 0,
					  Dirt = 1,
					  Daggereo = 2,
					  Grungepaper = 3,
					  Oldfilm = 4,
					  Paper = 5,
					  Sack = 6,
					  Crack = 7,
					  Spray = 8,
					  Splash = 9,
					  Vintagepaper = 10,
					  Watercolor = 11,
					  Filmgrain = 12;
	
	/**
	 * Preview-sized picture with the texture overlaid, shown in texture_picture whenever the
	 * compare touch is not held.
	 */
	private Bitmap preview;
	/**
	 * Picture before the texture, shown in texture_picture_original and in texture_picture while
	 * compare is held; apply_handler reuses it at full size.
	 */
	private Bitmap compare;
	/**
	 * Scratch bitmap: the decoded drawable, then full-size copies for Juliet, and finally the
	 * applied result scaled to preview size.
	 */
	private Bitmap texture;
	private ImageView texture_picture;
	private ImageView texture_picture_original;
	private ImageView texture_select1;
	private ImageView texture_select2;
	private ImageView texture_select3;
	private ImageView texture_select4;
	private ImageView texture_select5;
	private ImageView texture_select6;
	private ImageView texture_select7;
	private ImageView texture_select8;
	private ImageView texture_select9;
	private ImageView texture_select10;
	private ImageView texture_select11;
	private ImageView texture_select12;
	private ImageView texture_select13;
	private ImageView texture_button_sub;
	private ImageView texture_button_compare;
	private ImageView texture_icon;
	private ImageView empty_view;
	private TextView texture_value;
	private TextView texture_compare_info;
	private TextView empty_text_view;
	private SeekBar texture_seekbar;
	private LinearLayout texture_sub;
	
	/**
	 * Starts as Concrete to match the "concrete" name below; setCurrentTexture updates both
	 * together, so a new default must change both.
	 */
	private int current_texture = Concrete;
	private String current_texture_name = "concrete";
	/**
	 * Value from 0 to 255 passed to setAlphaBlendIndex on apply; the seek bar stores 255 -
	 * progress, so progress 200 gives 55.
	 */
	private int opacity = 127;
	/**
	 * 버튼이 눌렸는지 Check
	 */
	private boolean isSubOn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 원본 이미지가 없으면 Main으로 돌아감
		if (!PictureController.hasBitmap) {
			// Without a source picture nothing below is initialised, so the activity clears shared
			// data and goes straight back to the main screen.
			PictureController.clearAllData();
			startActivity(new Intent(getApplicationContext(), Activity_Main.class));
			finish();
		}
		else {
			setContentView(R.layout.activity_border_texture);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			// View ID
			texture_picture = (ImageView)findViewById(R.id.texture_picture);
			texture_picture_original = (ImageView)findViewById(R.id.texture_picture_original);
			texture_select1 = (ImageView)findViewById(R.id.texture_select1);
			texture_select2 = (ImageView)findViewById(R.id.texture_select2);
			texture_select3 = (ImageView)findViewById(R.id.texture_select3);
			texture_select4 = (ImageView)findViewById(R.id.texture_select4);
			texture_select5 = (ImageView)findViewById(R.id.texture_select5);
			texture_select6 = (ImageView)findViewById(R.id.texture_select6);
			texture_select7 = (ImageView)findViewById(R.id.texture_select7);
			texture_select8 = (ImageView)findViewById(R.id.texture_select8);
			texture_select9 = (ImageView)findViewById(R.id.texture_select9);
			texture_select10 = (ImageView)findViewById(R.id.texture_select10);
			texture_select11 = (ImageView)findViewById(R.id.texture_select11);
			texture_select12 = (ImageView)findViewById(R.id.texture_select12);
			texture_select13 = (ImageView)findViewById(R.id.texture_select13);
			texture_sub = (LinearLayout)findViewById(R.id.texture_sub);
			// Consumes touches on the swatch panel so they never reach the picture or the compare
			// listener beneath it.
			texture_sub.setOnTouchListener(none_listener);
			texture_button_sub = (ImageView)findViewById(R.id.texture_button_sub);
			texture_icon = (ImageView)findViewById(R.id.texture_icon);
			texture_button_compare = (ImageView)findViewById(R.id.texture_button_compare);
			texture_value = (TextView)findViewById(R.id.texture_value);
			texture_compare_info = (TextView)findViewById(R.id.texture_compare_info);
			texture_seekbar = (SeekBar)findViewById(R.id.texture_seekbar);
			
			// Before Honeycomb setAlpha takes an int from 0 to 255, so 150 is about 59 percent;
			// later versions take a float, here 0.7.
			empty_view = (ImageView)findViewById(R.id.empty_view);
			empty_text_view = (TextView)findViewById(R.id.empty_text_view);
			if (PictureController.apiVersion < Build.VERSION_CODES.HONEYCOMB)
				empty_view.setAlpha(150);
			else
				empty_view.setAlpha((float) 0.7);
			
			// The dimmed overlay and this text are shown during apply, cancel and back;
			// none_listener makes them swallow every touch while visible.
			empty_text_view.setText(getString(R.string.basic_process));
			empty_view.setOnTouchListener(none_listener);
			empty_text_view.setOnTouchListener(none_listener);
			
			// 초기 preview 생성
			getPreview();
			// 초기 Texture 가져오기 
			setTexture();
			// Texture 적용된 preview 생성
			getTexturePreview();
			
			// SeekBar Padding Fix
			texture_seekbar.setThumbOffset(0);
			// compare picture 초기화 
			texture_picture_original.setImageBitmap(compare);
			// alpha값 초기화
			if (PictureController.apiVersion < Build.VERSION_CODES.HONEYCOMB)
				texture_picture.setAlpha(opacity);
			else 
				texture_picture.setAlpha(opacity / (float)255);
			
			// onTouch, onSeekBar Preview
			texture_seekbar.setOnSeekBarChangeListener(opacity_listener);
			// The compare button and the picture share one listener, so holding either shows the
			// before image.
			texture_icon.setOnClickListener(reset_listener);
			texture_button_compare.setOnTouchListener(compare_listener);
			texture_picture.setOnTouchListener(compare_listener);
		}
	}

	
	/****** preview ******/
	
	private void getPreview() {
		// Allocates a blank preview-sized bitmap and passes it with its size to
		// Juliet.getPreviewIndex; the result becomes the before image.
		compare = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
		Juliet.getPreviewIndex(compare.getWidth(), compare.getHeight(), compare);
	}
	
	/**
	 * Takes Juliet's preview slot out, decodes the chosen drawable and passes it to
	 * setTextureIndex at full size. It then reads a full-size texture back, passes it on either
	 * directly or resized to preview size, and ends with changePreTextureToBlurIndex. The last
	 * step passes compare back through setPreviewIndex, so compare must not be null here.
	 */
	private void setTexture() {
		Juliet.removePreviewIndex();
		// Recycles any texture left from an earlier call before setCurrentTexture overwrites the
		// field, so the old bitmap is not leaked.
		removeTextureBitmap();
		setCurrentTexture();
		Juliet.setTextureIndex(PictureController.width, PictureController.height, texture);
		removeTextureBitmap();
		
		// When the picture and preview sizes match, the full-size texture goes straight to
		// setPreviewIndex. Otherwise setResizeBilinearIndex receives it with the preview width and
		// height.
		if (PictureController.isSameSize) {
			texture = Bitmap.createBitmap(PictureController.width, PictureController.height, Bitmap.Config.ARGB_8888);
			Juliet.getTextureIndex(texture);
			Juliet.setPreviewIndex(texture);
			removeTextureBitmap();
		}
		else {
			texture = Bitmap.createBitmap(PictureController.width, PictureController.height, Bitmap.Config.ARGB_8888);
			Juliet.getTextureIndex(texture);
			Juliet.setResizeBilinearIndex(true, PictureController.preview_width, PictureController.preview_height, texture);
			removeTextureBitmap();
		}

		Juliet.changePreTextureToBlurIndex();
		Juliet.setPreviewIndex(compare);
	}
	
	/**
	 * Recycles the previous preview, then allocates a preview-sized bitmap and calls
	 * setOverlayAllIndex with that size. getPreviewIndex fills the bitmap, which is then shown in
	 * texture_picture. It must follow every setTexture call.
	 */
	private void getTexturePreview() {
		removePreviewBitmap();
		
		preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
		Juliet.setOverlayAllIndex(preview.getWidth(), preview.getHeight());
		Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);
		texture_picture.setImageBitmap(preview);
	}
	
	/**
	 * Detaches both image views before recycling, so neither is left drawing a recycled bitmap.
	 * Nulling each field makes repeated calls and later null checks harmless.
	 */
	private void removeBitmap() {
		texture_picture.setImageBitmap(null);
		texture_picture_original.setImageBitmap(null);
		
		if (preview != null) {
			preview.recycle();
			preview = null;
		}
		if (compare != null){
			compare.recycle();
			compare = null;
		}
		if (texture != null) {
			texture.recycle();
			texture = null;
		}
	}
	
	/**
	 * Used in apply_handler once compare has been passed to setAlphaBlendIndex, freeing the
	 * full-size before image early.
	 */
	private void removeCompareBitmap() {
		 texture_picture_original.setImageBitmap(null);
		 
		 if (compare != null){
		 compare.recycle();
		 compare = null;
		 }
	}

	/**
	 * Clears texture_picture only when a preview exists; getTexturePreview sets a new one straight
	 * after.
	 */
	private void removePreviewBitmap() {
		 if (preview != null){
			 texture_picture.setImageBitmap(null);
			 preview.recycle();
			 preview = null;
		 }
	}
	
	private void removeTextureBitmap() {
		 if (texture != null){
			 texture.recycle();
			 texture = null;
		 }
	}
	
	/**
	 * inScaled false decodes at the drawable's own pixel size without density scaling. A value
	 * outside 0 to 12 hits default, leaving texture null and the name unchanged.
	 */
	private void setCurrentTexture() {
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inScaled = false;
		
		switch (current_texture) {
		case Concrete:
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.concrete, options);
			current_texture_name = "concrete";
			break;
		case Dirt:
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.dirt, options);
			current_texture_name = "dirt";
			break;
		case Daggereo:
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.daggereo, options);
			current_texture_name = "daggereo";
			break;
		case Grungepaper:
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.grungepaper, options);
			current_texture_name = "grungepaper";
			break;
		case Oldfilm:
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.oldfilm, options);
			current_texture_name = "oldfilm";
			break;
		case Paper:
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.paper, options);
			current_texture_name = "paper";
			break;
		case Sack:
			// The logged name follows the drawable resource name, "sack_fx", not the constant
			// name.
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.sack_fx, options);
			current_texture_name = "sack_fx";
			break;
		case Crack:
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.crack, options);
			current_texture_name = "crack";
			break;
		case Spray:
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.spray, options);
			current_texture_name = "spray";
			break;
		case Splash:
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.splash, options);
			current_texture_name = "splash";
			break;
		case Vintagepaper:
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.vintagepaper, options);
			current_texture_name = "vintagepaper";
			break;
		case Watercolor:
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.watercolor, options);
			current_texture_name = "watercolor";
			break;
		case Filmgrain:
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.filmgrain, options);
			current_texture_name = "filmgrain";
			break;
		default:
			break;
		}
	}
	
	/*****************************/
	
	
	
	
	/*****TextView On Handler*****/
	private final Handler text_handler = new Handler() {
		// Message 0 fades out and hides the selection label; setTextViewOn schedules it.
		public void handleMessage(Message msg) {
			texture_value.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
			texture_value.setVisibility(View.INVISIBLE);
		}
	};
	
	/**
	 * Shows the label and schedules a hide 1300 ms later. Removing a pending message first lets
	 * rapid taps restart the full 1.3 s instead of an older hide cutting the new label short.
	 */
	private void setTextViewOn() {
		texture_value.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
		texture_value.setVisibility(View.VISIBLE);
		
		if (text_handler.hasMessages(0)) {
			text_handler.removeMessages(0);
		}		
		text_handler.sendEmptyMessageDelayed(0, 1300);
	}
	
	
	
	
	/*****펼쳐진 하단 Listener*****/
	
	/**
	 * 외부에서 선택된 뒷부분 터치 막기
	 */
	private View.OnTouchListener none_listener = new View.OnTouchListener() {
		// Returning true consumes every event, which is how the overlay and panel block touches to
		// views behind them.
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};
	
	/**
	 * textView setText
	 */	
	private SeekBar.OnSeekBarChangeListener opacity_listener = new SeekBar.OnSeekBarChangeListener() {
		// Hides and empties the label when the drag ends; onStartTrackingTouch shows it again for
		// the next drag.
		public void onStopTrackingTouch(SeekBar seekBar) {
			texture_value.setVisibility(View.INVISIBLE);
			texture_value.setText("");
		}
		public void onStartTrackingTouch(SeekBar seekBar) {
			texture_value.setVisibility(View.VISIBLE);
		}
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// View alpha follows progress directly: an int before Honeycomb, otherwise progress /
			// 255, so 191 gives about 0.749.
			if (PictureController.apiVersion < Build.VERSION_CODES.HONEYCOMB)
				texture_picture.setAlpha(progress);
			else
				texture_picture.setAlpha(progress / (float)255);
			
			// Stored as the complement: progress 0 gives opacity 255 and progress 255 gives 0.
			opacity = 255 - progress;
			
			// Percentage for the label, for example progress 127 gives 127 / 255 * 100 = 49.8,
			// rounded to 50.
			int count_opacity =  Math.round(((float) progress / (float)255) * 100);
			texture_value.setText(getString(R.string.fx_progress_text) + " : " + count_opacity);
		}
	};
	
	private View.OnTouchListener compare_listener = new View.OnTouchListener() {
		// Pressing swaps in compare with a "Before" caption and hides the panel if it was showing.
		// Release or cancel restores preview and re-shows the panel only when isSubOn is set.
		// Other actions such as move return false.
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			
			case MotionEvent.ACTION_DOWN:
				
				texture_button_compare.setImageResource(R.drawable.fx_sub_compare_on);
				texture_picture.setImageBitmap(compare);
				
				texture_compare_info.setText("Before");		
				texture_compare_info.setVisibility(View.VISIBLE);
				
				if (texture_sub.isShown()) {
					texture_sub.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
					texture_sub.setVisibility(View.INVISIBLE);
					
					// Records that the panel was open so release can bring it back; the same flag
					// is set by the panel toggle button.
					isSubOn = true;
				}
				return true;

			// Cancel falls through to the up case, so an interrupted gesture still restores the
			// preview and panel.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				
				texture_button_compare.setImageResource(R.drawable.fx_sub_compare);
				texture_picture.setImageBitmap(preview);
				
				if (isSubOn) {
					texture_sub.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
					texture_sub.setVisibility(View.VISIBLE);
				}
				
				texture_compare_info.setVisibility(View.INVISIBLE);

				return true;
			}

			return false;
		}
	};
	
	
	
	
	/**
	 * Listener Reset
	 */
	private View.OnClickListener reset_listener = new View.OnClickListener() {
		// Sets opacity to 127, then calls setProgress(127). If the progress actually changes,
		// onProgressChanged runs and stores 255 - 127 = 128 into opacity.
		public void onClick(View v) {

			opacity = 127;
			
			// alpha값 초기화
			if (PictureController.apiVersion < Build.VERSION_CODES.HONEYCOMB)
				texture_picture.setAlpha(opacity);
			else 
				texture_picture.setAlpha(opacity / (float)255);
			
			texture_seekbar.setProgress(opacity);
			
			Toast reset = Toast.makeText(getApplicationContext(), "Reset", Toast.LENGTH_SHORT);
			reset.setGravity(Gravity.CENTER, 0, 0);
			reset.show();
		}
	};

	
	
	
	/*****texture 선택 Listener*****/
	
	public void texture_select_listener(View v) {
		// Remembers the old key, clears every swatch highlight, then shows a numbered label, sets
		// current_texture and highlights the tapped swatch. The texture is rebuilt only when the
		// key changed, so tapping the active swatch just re-highlights it and shows the label.
		int past_texture = current_texture;
		String info = getString(R.string.main_border_texture);
		
		// Clearing all highlights first leaves only the tapped swatch marked; an unknown view id
		// falls to default and leaves none marked.
		setOffButton();
		
		switch (v.getId()) {
		case R.id.texture_select1:
			
			texture_value.setText(info + " 1");
			setTextViewOn();
			
			current_texture = Concrete;
			texture_select1.setImageResource(R.drawable.border_select);
			break;
			
		case R.id.texture_select2:
			
			texture_value.setText(info + " 2");
			setTextViewOn();
			
			current_texture = Dirt;
			texture_select2.setImageResource(R.drawable.border_select);
			break;

		case R.id.texture_select3:
			
			texture_value.setText(info + " 3");
			setTextViewOn();
			
			current_texture = Daggereo;
			texture_select3.setImageResource(R.drawable.border_select);
			break;

		case R.id.texture_select4:
			
			texture_value.setText(info + " 4");
			setTextViewOn();
			
			current_texture = Grungepaper;
			texture_select4.setImageResource(R.drawable.border_select);
			break;
			
		case R.id.texture_select5:
			
			texture_value.setText(info + " 5");
			setTextViewOn();
			
			current_texture = Oldfilm;
			texture_select5.setImageResource(R.drawable.border_select);
			break;

		case R.id.texture_select6:
			
			texture_value.setText(info + " 6");
			setTextViewOn();
			
			current_texture = Paper;
			texture_select6.setImageResource(R.drawable.border_select);
			break;

		case R.id.texture_select7:
			
			texture_value.setText(info + " 7");
			setTextViewOn();
			
			current_texture = Sack;
			texture_select7.setImageResource(R.drawable.border_select);
			break;
			
		case R.id.texture_select8:
			
			texture_value.setText(info + " 8");
			setTextViewOn();
			
			current_texture = Crack;
			texture_select8.setImageResource(R.drawable.border_select);
			break;

		case R.id.texture_select9:
			
			texture_value.setText(info + " 9");
			setTextViewOn();
			
			current_texture = Spray;
			texture_select9.setImageResource(R.drawable.border_select);
			break;

		case R.id.texture_select10:
			
			texture_value.setText(info + " 10");
			setTextViewOn();
			
			current_texture = Splash;
			texture_select10.setImageResource(R.drawable.border_select);
			break;

		case R.id.texture_select11:
			
			texture_value.setText(info + " 11");
			setTextViewOn();
			
			current_texture = Vintagepaper;
			texture_select11.setImageResource(R.drawable.border_select);
			break;

		case R.id.texture_select12:
			
			texture_value.setText(info + " 12");
			setTextViewOn();
			
			current_texture = Watercolor;
			texture_select12.setImageResource(R.drawable.border_select);
			break;
		
		case R.id.texture_select13:
			
			texture_value.setText(info + " 13");
			setTextViewOn();
			
			current_texture = Filmgrain;
			texture_select13.setImageResource(R.drawable.border_select);
			break;	
			
		default:
			break;
		}
		
		/*이미 적용된 Texture와 동일한 버튼을 선택한 경우 texture갱신 안함*/
		if (!(current_texture == past_texture)) {
			// Rebuilds Juliet's texture and then the overlaid preview, in that order, for the
			// newly chosen key.
			setTexture();
			getTexturePreview();
		}
	}
	/**
	 * Button Off
	 */
	private void setOffButton() {
		// Removes the border_select image that texture_select_listener puts on the active swatch.
		texture_select1.setImageBitmap(null);
		texture_select2.setImageBitmap(null);
		texture_select3.setImageBitmap(null);
		texture_select4.setImageBitmap(null);
		texture_select5.setImageBitmap(null);
		texture_select6.setImageBitmap(null);
		texture_select7.setImageBitmap(null);
		texture_select8.setImageBitmap(null);
		texture_select9.setImageBitmap(null);
		texture_select10.setImageBitmap(null);
		texture_select11.setImageBitmap(null);
		texture_select12.setImageBitmap(null);
		texture_select13.setImageBitmap(null);
	}
	
	
	/*****하단 Button Listener*****/
	/**
	 * 하단 button Listener
	 */
	public void texture_button_sub_listener(View v) {
		
		// Toggles the panel, its button icon and isSubOn together, so compare_listener's release
		// restores the panel only if the user left it open.
		if (texture_sub.isShown()) {
			texture_sub.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
			texture_sub.setVisibility(View.INVISIBLE);
			
			texture_button_sub.setImageResource(R.drawable.fx_sub_bar_off);
			isSubOn = false;
		}
		else {
			texture_sub.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
			texture_sub.setVisibility(View.VISIBLE);
			
			texture_button_sub.setImageResource(R.drawable.fx_sub_bar_on);
			isSubOn = true;
		}
	}
	
	/**
	 * 하단 button Listener
	 */
	public void texture_button_apply_listener(View v) {
		// Shows the busy overlay and text, logs the chosen texture name, then queues
		// apply_handler. The heavy work runs in a later turn of the main thread's message loop,
		// after this click handler returns.
		empty_view.setVisibility(View.VISIBLE);
		empty_text_view.setVisibility(View.VISIBLE);
		
		FlurryLogEventCommon.logEventFlurryDate("Texture", "Texture value", current_texture_name);
		apply_handler.sendEmptyMessage(0);
	}
	
	/**
	 * 하단 button Listener
	 */
	public void texture_button_cancel_listener(View v) {
		
		// Drops Juliet's preview and texture and passes compare back as the preview before
		// removeBitmap recycles compare, so this order must stay.
		empty_view.setVisibility(View.VISIBLE);
		
		Juliet.removePreviewIndex();
		Juliet.removeTextureIndex();
		Juliet.setPreviewIndex(compare);
		
		removeBitmap();
		
		Intent intent_main = new Intent(this, Activity_Main.class);
		startActivity(intent_main);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	
	private final Handler apply_handler = new Handler() {
		public void handleMessage(Message msg) {
			
			removeBitmap();
			// Fetches the full-size original into a new compare bitmap. Only when the undo list is
			// empty is it saved as the first entry, giving the edit a before state.
			compare = Bitmap.createBitmap(PictureController.width, PictureController.height, Bitmap.Config.ARGB_8888);
			Juliet.getOriginalIndex(compare.getWidth(), compare.getHeight(), compare);
			UndoRedo urDo = new UndoRedo();
			if(UndoRedo.list.size() == 0) urDo.saveUnReImage(getApplicationContext(), compare, getString(R.string.main_border_texture));
			
			Juliet.removePreviewIndex();
			// With the full-size original in hand, Juliet blurs and swaps its data and overlays at
			// full size. It then blends at the stored opacity against compare, for example the
			// default 127.
			Juliet.changeOriTextureToBlurIndex();
			Juliet.changeBitmapIndex();
			Juliet.setOverlayAllIndex(PictureController.width, PictureController.height);
			Juliet.setAlphaBlendIndex(opacity, compare);
			
			removeCompareBitmap();
			
			// Reads the full-size result back, clears Juliet, removes the redo list and saves the
			// result as the newest undo image.
			texture = Bitmap.createBitmap(PictureController.width, PictureController.height, Bitmap.Config.ARGB_8888);
			Juliet.getPreviewIndex(texture.getWidth(), texture.getHeight(), texture);
			
			Juliet.removeAllIndex();
			
			urDo.removeRedoList(getApplicationContext());
			urDo.saveUnReImage(getApplicationContext(), texture, getString(R.string.main_border_texture));
			
			Juliet.removeAllIndex();
			// The result becomes Juliet's new original, then a preview-sized copy becomes its new
			// preview.
			Juliet.setOriginalIndex(texture);
			
			Bitmap full = texture;
			texture = Bitmap.createScaledBitmap(full, PictureController.preview_width, PictureController.preview_height, true);
			// createScaledBitmap returns the source itself when the sizes already match, so full
			// is recycled only when a separate copy was made.
			if (full != texture) full.recycle();
			Juliet.setPreviewIndex(texture);
			
			// Frees every bitmap field before returning to the main screen; Juliet keeps the
			// applied result.
			removeBitmap();
			
			Intent intent_main = new Intent(getApplicationContext(), Activity_Main.class);
			startActivity(intent_main);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	};
	
	/*****뒤로가기 버튼*****/
	@Override
	public void onBackPressed() {
		// Same sequence as the cancel button: restore compare as Juliet's preview, drop the
		// texture, free the bitmaps and return to the main screen.
		empty_view.setVisibility(View.VISIBLE);
		
		Juliet.removePreviewIndex();
		Juliet.removeTextureIndex();
		Juliet.setPreviewIndex(compare);
		
		removeBitmap();
		
		Intent intent_main = new Intent(this, Activity_Main.class);
		startActivity(intent_main);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
