/*
 * Lets the user adjust one pair of settings on the loaded picture: brightness and contrast, hue
 * and saturation, or colour temperature and tint, chosen by the "menuID" intent extra. Two
 * preview-sized bitmaps are kept: compare holds the unedited preview and preview holds the edited
 * result. Each slider release reloads Juliet's preview from compare, applies both committed values
 * to it and reads the result back into preview, so edits never stack. Apply reruns the effect at
 * full size, records it with UndoRedo, reseeds Juliet's original and preview images and returns to
 * Activity_Main. Cancel and back restore Juliet's preview from compare before returning.
 */
package com.privodex.fx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.privodex.fx_sub.FlurryLogEventCommon;
import com.privodex.fx_sub.PictureController;
import com.privodex.fx_sub.UndoRedo;

/**
 * Every branch keyed on menu_index compares it against "Exposure", "Color" or "White Balance"; any
 * other value leaves the sliders at their layout defaults and makes setEffect do nothing.
 */
public class Activity_Color_Color extends Activity {
	
	private ImageView color_pic, color_icon_first, color_icon_second, color_button_compare;
	private TextView color_text_title, color_seekbar_txt1, color_seekbar_txt2, color_value, color_compare_info;
	private SeekBar color_seekbar_first, color_seekbar_second;
	private LinearLayout color_sub_layout;
	/**
	 * preview is the edited image on screen and compare the unedited baseline; getBitmap creates
	 * both at preview size as ARGB_8888.
	 */
	private Bitmap preview, compare;

	private ImageView empty_view;
	private TextView empty_text_view;
	private String temp_string, menu_index;
	/**
	 * gap is the centre of the slider being dragged, temp_int is that slider's offset from its
	 * centre, and value_first and value_second are the committed offsets that setEffect uses.
	 */
	private int temp_int, gap, value_first, value_second;
	/**
	 * isSubOn remembers whether the sub panel was showing, so a compare press can restore it
	 * afterwards; isReset makes setProgressValue keep the stored values instead of copying
	 * temp_int.
	 */
	private boolean isSubOn, isReset;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// With no picture loaded, the activity goes back to the main screen instead of building
		// its views.
		if (!PictureController.hasBitmap) {
			PictureController.clearAllData();
            Intent intent_main = new Intent(getApplicationContext(), Activity_Main.class);
            startActivity(intent_main);
            finish();
        } else {
		
	        setContentView(R.layout.activity_color_color);
			
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			getIntentValue();
			
			color_pic = (ImageView) findViewById(R.id.color_picture);
			color_sub_layout = (LinearLayout) findViewById(R.id.color_sub_layout);
			color_sub_layout.setOnTouchListener(none_listener);
			color_text_title = (TextView) findViewById(R.id.color_text_title);
			
			color_icon_first = (ImageView) findViewById(R.id.color_icon_first);
			color_icon_second = (ImageView) findViewById(R.id.color_icon_second);
			
			color_seekbar_first = (SeekBar) findViewById(R.id.color_seekbar_first);
			color_seekbar_second = (SeekBar) findViewById(R.id.color_seekbar_second);
			color_seekbar_txt1 = (TextView) findViewById(R.id.color_seekbar_txt1);
			color_seekbar_txt2 = (TextView) findViewById(R.id.color_seekbar_txt2);
			color_value = (TextView) findViewById(R.id.color_value);
			color_compare_info = (TextView) findViewById(R.id.color_compare_info);
			color_button_compare = (ImageView) findViewById(R.id.color_button_compare);
			
			color_seekbar_first.setThumbOffset(0);
			color_seekbar_second.setThumbOffset(0);
			
			
			empty_view = (ImageView) findViewById(R.id.empty_view);
			empty_text_view = (TextView) findViewById(R.id.empty_text_view);

			// Below API 11 the int overload is used, taking 0 to 255, so 150 is about 59% opacity;
			// later versions take a float, here 0.7.
			if(PictureController.apiVersion < 11){
				empty_view.setAlpha(150);
			}else{
				empty_view.setAlpha((float) 0.7);
			}
			
			empty_text_view.setText(getString(R.string.basic_process));
			// The processing overlay consumes every touch, so nothing beneath it can be used while
			// apply runs.
			empty_view.setOnTouchListener(none_listener);
			empty_text_view.setOnTouchListener(none_listener);
			
			// compare and preview are both read from Juliet's current preview, and that preview is
			// then released; setJNIPreview loads compare back into it before every effect.
			getBitmap();
			Juliet.removePreviewIndex();
			color_pic.setImageBitmap(preview);
			
			// Each mode starts its sliders at max/2 and treats that point as zero; for Color, hue
			// runs 0 to 254 from 127, giving offsets of -127 to 127.
			if (menu_index.equals("Exposure")) {
				color_text_title.setText(getString(R.string.main_color_exposure));
				color_icon_first.setBackgroundResource(R.drawable.color_exposure);
				color_icon_second.setBackgroundResource(R.drawable.color_contrast);
				color_seekbar_first.setMax(200);
				color_seekbar_first.setProgress(100);
				color_seekbar_second.setMax(100);
				color_seekbar_second.setProgress(50);
				color_seekbar_txt1.setText(getString(R.string.color_progress_brightness));
				color_seekbar_txt2.setText(getString(R.string.color_progress_contrast));
			} else if (menu_index.equals("Color")) {
				color_text_title.setText(getString(R.string.main_color_color));
				color_icon_first.setBackgroundResource(R.drawable.color_hue);
				color_icon_second.setBackgroundResource(R.drawable.color_saturation);
				color_seekbar_first.setMax(254);
				color_seekbar_first.setProgress(127);
				color_seekbar_second.setMax(200);
				color_seekbar_second.setProgress(100);
				color_seekbar_txt1.setText(getString(R.string.color_progress_hue));
				color_seekbar_txt2.setText(getString(R.string.color_progress_saturation));
			} else if (menu_index.equals("White Balance")) {
				color_text_title.setText(getString(R.string.main_color_wb));
				color_icon_first.setBackgroundResource(R.drawable.color_colortemp);
				color_icon_second.setBackgroundResource(R.drawable.color_tint);
				color_seekbar_first.setMax(20);
				color_seekbar_first.setProgress(10);
				color_seekbar_second.setMax(20);
				color_seekbar_second.setProgress(10);
				color_seekbar_txt1.setText(getString(R.string.color_progress_temp));
				color_seekbar_txt2.setText(getString(R.string.color_progress_tint));
			}
			
			color_seekbar_first.setOnSeekBarChangeListener(progress_Listener);
			color_seekbar_second.setOnSeekBarChangeListener(progress_Listener);
			
			color_icon_first.setOnClickListener(icon_Listener);
			color_icon_second.setOnClickListener(icon_Listener);
			
			color_button_compare.setOnTouchListener(compare_Listener);
			color_pic.setOnTouchListener(compare_Listener);
		}
	}
	
	private void getIntentValue() {
		Intent intent_get = getIntent();
		menu_index = intent_get.getStringExtra("menuID");
	}
	
	private void setProgressValue() {
		// Reloading the unedited compare first means both values are applied to the original
		// pixels, not on top of the previous result.
		setJNIPreview();
		// Save the added value
		if (!isReset) {
			// temp_string was set in onStartTrackingTouch, so it identifies which slider was just
			// released and which stored value receives temp_int.
			if (menu_index.equals("Exposure")) {
				if (temp_string.equals(getString(R.string.color_progress_brightness)))
					value_first = temp_int;
				else if (temp_string.equals(getString(R.string.color_progress_contrast)))
					value_second = temp_int;
			} else if (menu_index.equals("Color")) {
				if (temp_string.equals(getString(R.string.color_progress_hue)))
					value_first = temp_int;
				else if (temp_string.equals(getString(R.string.color_progress_saturation)))
					value_second = temp_int;
			} else if (menu_index.equals("White Balance")) {
				if (temp_string.equals(getString(R.string.color_progress_temp)))
					value_first = temp_int;
				else if (temp_string.equals(getString(R.string.color_progress_tint)))
					value_second = temp_int;
			}
		}
		
		// Set the effect with added value
		setEffect(true);
		// Setting the preview
		preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height,
				Bitmap.Config.ARGB_8888);
		// A new bitmap is allocated because setJNIPreview recycled the old preview; Juliet fills
		// it with the processed pixels.
		Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);
		color_pic.setImageBitmap(preview);
	}
	
	
	/**
	 * Returning true consumes the touch, so touches on the sub panel or the overlay do not reach
	 * the views underneath.
	 */
	private OnTouchListener none_listener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};
	
	private OnSeekBarChangeListener progress_Listener = new OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Hide the value label and apply the new value
			color_value.setVisibility(View.INVISIBLE);
			// A value is committed only on release; dragging just updates the label.
			setProgressValue();
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Each gap equals the starting progress set in onCreate, so a centred slider gives 0.
			// For Exposure brightness, progress 130 minus gap 100 gives +30.
			if (menu_index.equals("Exposure")) {
				switch (seekBar.getId()) {
					case R.id.color_seekbar_first:
						gap = 100;
						temp_string = getString(R.string.color_progress_brightness);
						break;
					case R.id.color_seekbar_second:
						gap = 50;
						temp_string = getString(R.string.color_progress_contrast);
						break;
				}
			} else if (menu_index.equals("Color")) {
				switch (seekBar.getId()) {
					case R.id.color_seekbar_first:
						gap = 127;
						temp_string = getString(R.string.color_progress_hue);
						break;
					case R.id.color_seekbar_second:
						gap = 100;
						temp_string = getString(R.string.color_progress_saturation);
						break;
				}
			} else if (menu_index.equals("White Balance")) {
				switch (seekBar.getId()) {
					case R.id.color_seekbar_first:
						gap = 10;
						temp_string = getString(R.string.color_progress_temp);
						break;
					case R.id.color_seekbar_second:
						gap = 10;
						temp_string = getString(R.string.color_progress_tint);
						break;
				}
			}
			// temp_int is set on touch-down as well, so a tap with no movement still commits the
			// slider's current offset.
			temp_int = seekBar.getProgress() - gap;
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Show the current value relative to the center of the seekbar
			color_value.setVisibility(View.VISIBLE);
			// This also fires for the programmatic setProgress in icon_Listener, using whatever
			// gap and temp_string were last set; the click handler hides the label afterwards.
			temp_int = progress - gap;
			color_value.setText(temp_string + " : " + temp_int);
		}
	};
	
	private OnClickListener icon_Listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tapped icon's stored value is zeroed directly; isReset stops setProgressValue
			// from overwriting the other value with a stale temp_string.
			temp_int = 0;
			switch (v.getId()) {
				case R.id.color_icon_first:
					value_first = 0;
					// max/2 matches the centre chosen in onCreate: 200/2 = 100, 254/2 = 127 and
					// 20/2 = 10 for the first sliders, and 100/2 = 50, 200/2 = 100 and 20/2 = 10
					// for the second.
					color_seekbar_first.setProgress(color_seekbar_first.getMax() / 2);
					break;
				case R.id.color_icon_second:
					value_second = 0;
					color_seekbar_second.setProgress(color_seekbar_second.getMax() / 2);
					break;
			}
			// Hide the value label
			color_value.setVisibility(View.INVISIBLE);
			// When int value is 0, it effect is reset
			isReset = true;
			// The preview is re-rendered right away, with the zeroed value and the other slider's
			// stored value left unchanged.
			setProgressValue();
			isReset = false;
			
			Toast toast_reset = Toast.makeText(getApplicationContext(), "Reset", Toast.LENGTH_SHORT);
			toast_reset.setGravity(Gravity.CENTER, 0, 0);
			toast_reset.show();
		}
	};
	
	public OnTouchListener compare_Listener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Down, up and cancel return true so the view keeps getting the gesture's events; any
			// other action, such as a move, returns false.
			boolean check = true;
			
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// When the image is pushed, original image is displayed.
					color_button_compare.setImageResource(R.drawable.fx_sub_compare_on);
					// The unedited compare bitmap is shown directly, and preview stays intact for
					// the release.
					color_pic.setImageBitmap(compare);
					color_compare_info.setText("Before");
					color_compare_info.setVisibility(View.VISIBLE);
					// The panel is hidden only if it is showing, and isSubOn is set so release
					// brings it back; if the sub button had hidden it, isSubOn is false and it
					// stays hidden.
					if (color_sub_layout.isShown()) {
						color_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
								R.anim.fade_out));
						color_sub_layout.setVisibility(View.INVISIBLE);
						isSubOn = true;
					}
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// When the image is not pushed, edited image is displayed.
					color_button_compare.setImageResource(R.drawable.fx_sub_compare);
					color_pic.setImageBitmap(preview);
					color_compare_info.setVisibility(View.INVISIBLE);
					if (isSubOn) {
						color_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
								R.anim.fade_in));
						color_sub_layout.setVisibility(View.VISIBLE);
					}
					break;
				default:
					check = false;
					break;
			}
			
			return check;
		}
	};
	
	/**
	 * isPreview chooses preview size or full size. Exposure passes contrast before brightness.
	 * Color triples saturation, so an offset of +40 becomes 120. White balance divides by 10, so
	 * an offset of +5 becomes 0.5, and a zero offset skips its call.
	 */
	private void setEffect(boolean isPreview) {
		if (isPreview) {
			if (menu_index.equals("Exposure")) {
				Juliet.setContrastBrightnessAllIndex(value_second, value_first, PictureController.preview_width,
						PictureController.preview_height);
			} else if (menu_index.equals("Color")) {
				Juliet.setHueSaturationAllIndex(value_first, value_second * 3, PictureController.preview_width,
						PictureController.preview_height);
			} else if (menu_index.equals("White Balance")) {
				// With a 0 to 20 slider centred at 10, offsets run from -10 to 10, so the float
				// runs from -1.0 to 1.0.
				float value_temp = value_first / 10.0f;
				if (value_temp != 0)
					Juliet.setWhiteBalanceAllIndex(value_first / 10.0f, PictureController.preview_width,
							PictureController.preview_height);
				if (value_second / 10.0f != 0)
					Juliet.setTintAllIndex(value_second / 10.0f, PictureController.preview_width,
							PictureController.preview_height);
			}
		} else {
			if (menu_index.equals("Exposure")) {
				Juliet.setContrastBrightnessAllIndex(value_second, value_first, PictureController.width,
						PictureController.height);
			} else if (menu_index.equals("Color")) {
				Juliet.setHueSaturationAllIndex(value_first, value_second * 3, PictureController.width,
						PictureController.height);
			} else if (menu_index.equals("White Balance")) {
				float value_temp = value_first / 10.0f;
				if (value_temp != 0)
					Juliet.setWhiteBalanceAllIndex(value_first / 10.0f, PictureController.width,
							PictureController.height);
				if (value_second / 10.0f != 0)
					Juliet.setTintAllIndex(value_second / 10.0f, PictureController.width, PictureController.height);
			}
		}
	}
	
	/**
	 * v is cast to ImageView, and its icon switches between on and off to show the panel's state;
	 * isSubOn tracks the same state for compare_Listener.
	 */
	public void color_button_sub_listener(View v) {
		if (color_sub_layout.isShown()) {
			color_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
			color_sub_layout.setVisibility(View.INVISIBLE);
			((ImageView) v).setImageResource(R.drawable.fx_sub_bar_off);
			isSubOn = false;
		} else {
			color_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
			color_sub_layout.setVisibility(View.VISIBLE);
			((ImageView) v).setImageResource(R.drawable.fx_sub_bar_on);
			isSubOn = true;
		}
	}
	
	/**
	 * Old bitmaps are released first; preview then starts as a mutable copy of compare, so the two
	 * begin identical.
	 */
	private void getBitmap() {
		removeBitmap();
		
		compare = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height,
				Bitmap.Config.ARGB_8888);
		Juliet.getPreviewIndex(compare.getWidth(), compare.getHeight(), compare);
		preview = compare.copy(Bitmap.Config.ARGB_8888, true);
	}
	
	/**
	 * The edited preview is released and Juliet's preview is replaced by the unedited compare,
	 * giving setEffect a clean base.
	 */
	private void setJNIPreview() {
		removePreviewBitmap();
		Juliet.removePreviewIndex();
		Juliet.setPreviewIndex(compare);
	}
	
	private void removePreviewBitmap() {
		if (preview != null) {
			color_pic.setImageBitmap(null);
			preview.recycle();
			preview = null;
		}
	}
	
	/**
	 * Unlike removePreviewBitmap, this also recycles compare, after detaching it from the
	 * ImageView.
	 */
	private void removeBitmap() {
		if (preview != null) {
			color_pic.setImageBitmap(null);
			preview.recycle();
			preview = null;
		}
		if (compare != null) {
			color_pic.setImageBitmap(null);
			compare.recycle();
			compare = null;
		}
	}
	
	// Applies the effect to the full-size image when the apply button is pressed
	private final Handler apply_handler = new Handler() {
		// The work runs from the message queue, after color_button_apply_listener has returned,
		// rather than inside the click.
		@Override
		public void handleMessage(Message msg) {
			removeBitmap();
			UndoRedo urDo = new UndoRedo();
			// When the undo list is empty, the unedited full-size original is saved first so undo
			// can return to it.
			if (UndoRedo.list.size() == 0) {
				preview = Bitmap.createBitmap(PictureController.width, PictureController.height,
						Bitmap.Config.ARGB_8888);
				Juliet.getOriginalIndex(preview.getWidth(), preview.getHeight(), preview);
				urDo.saveUnReImage(getApplicationContext(), preview, color_text_title.getText().toString());
				removeBitmap();
			}
			
			Juliet.removePreviewIndex();
			Juliet.changeBitmapIndex();
			// The committed values are applied at full width and height, so the final image
			// matches what the preview showed.
			setEffect(false);
			removeBitmap();
			
			// Creating the original
			preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Bitmap.Config.ARGB_8888);
			Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);
			// A new edit clears the redo list before the edited full-size image is saved as an
			// undo step.
			urDo.removeRedoList(getApplicationContext());
			urDo.saveUnReImage(getApplicationContext(), preview, color_text_title.getText().toString());
			
			// Juliet's state is cleared; the full-size result becomes the new original and a
			// scaled copy becomes the new preview.
			Juliet.removeAllIndex();
			// Original
			Juliet.setOriginalIndex(preview);
			// Preview
			Bitmap original = preview;
			preview = Bitmap.createScaledBitmap(original, PictureController.preview_width,
					PictureController.preview_height, true);
			// createScaledBitmap can return the same object when the size already matches, and
			// recycling only a different object avoids recycling the new preview.
			if (original != preview)
				original.recycle();
			Juliet.setPreviewIndex(preview);
			// setPreviewIndex is called before removeBitmap recycles preview, so the handoff
			// happens while the bitmap is still usable.
			removeBitmap();
			
			Intent intent_main = new Intent(getApplicationContext(), Activity_Main.class);
			startActivity(intent_main);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	};
	
	/**
	 * The overlay is shown and the event logged before the apply work is queued.
	 */
	public void color_button_apply_listener(View v) {
		empty_view.setVisibility(View.VISIBLE);
		empty_text_view.setVisibility(View.VISIBLE);

		// The event records which mode was applied, using menu_index.
		FlurryLogEventCommon.logEventFlurryDate("Color", "Color value", menu_index);

		apply_handler.sendEmptyMessage(0);
	}
	
	/**
	 * Juliet's preview is restored from the unedited compare, so the main screen shows no change;
	 * this must come before removeBitmap, which recycles compare.
	 */
	public void color_button_cancel_listener(View v) {
		empty_view.setVisibility(View.VISIBLE);
		Juliet.removePreviewIndex();
		Juliet.setPreviewIndex(compare);
		removeBitmap();
		
		Intent intent_main = new Intent(this, Activity_Main.class);
		startActivity(intent_main);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	@Override
	public void onBackPressed() {
		empty_view.setVisibility(View.VISIBLE);
		Juliet.removePreviewIndex();
		Juliet.setPreviewIndex(compare);
		removeBitmap();
		
		Intent intent_main = new Intent(this, Activity_Main.class);
		startActivity(intent_main);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
