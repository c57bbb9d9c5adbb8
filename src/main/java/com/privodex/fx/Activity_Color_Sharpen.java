/*
 * Lets the user sharpen the current picture with two sliders, one for strength and one for
 * opacity, and then apply or discard the result. On start it copies the shared preview into
 * compare, runs Juliet's blur, high-pass and overlay calls at preview size, and shows the result
 * above the untouched copy. Releasing the strength slider reruns that sequence, while the opacity
 * slider only changes the view's alpha. Apply repeats the sequence at full size, blends it by the
 * opacity setting, records undo state and installs the result as the new original and preview.
 * Cancel and back hand compare back as the preview, and every exit returns to Activity_Main and
 * finishes.
 */
package com.privodex.fx;

import static com.privodex.fx_sub.PictureController.apiVersion;
import static com.privodex.fx_sub.PictureController.height;
import static com.privodex.fx_sub.PictureController.preview_height;
import static com.privodex.fx_sub.PictureController.preview_width;
import static com.privodex.fx_sub.PictureController.width;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.privodex.fx_sub.FlurryLogEventCommon;
import com.privodex.fx_sub.PictureController;
import com.privodex.fx_sub.UndoRedo;

public class Activity_Color_Sharpen  extends Activity {

	private ImageView sharpen_picture, sharpen_picture_original;
	private ImageView sharpen_button_sub, sharpen_button_compare;
	private TextView sharpen_value ;
	private TextView sharpen_compare_info;
	private LinearLayout sharpen_sub;
	private SeekBar sharpen_seekbar1,sharpen_seekbar2;
	private ImageView empty_view;
	private TextView empty_text_view;

	/**
	 * isStrong is set only by the strength bar, so the expensive resharpen on release is skipped
	 * when only opacity moved; isSubOn remembers the panel state so the compare gesture can
	 * restore it.
	 */
	private boolean isStrong, isSubOn;
	/**
	 * The strength bar's progress divided by 100, for example 50 gives 0.5; it is squared in
	 * setStrongToRadius.
	 */
	private float strong = 0.0f;

	private Bitmap compare, preview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a loaded picture there is nothing to sharpen, so shared state is cleared and the
		// user is sent back to the main screen.
		if (!PictureController.hasBitmap) {

			PictureController.clearAllData();
			startActivity(new Intent(getApplicationContext(), Activity_Main.class));
			finish();

		} else {

			setContentView(R.layout.activity_color_sharpen);

			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			sharpen_picture_original = (ImageView) findViewById(R.id.sharpen_picture_original);
			sharpen_picture = (ImageView) findViewById(R.id.sharpen_picture);

			sharpen_button_sub = (ImageView) findViewById(R.id.sharpen_button_sub);
			sharpen_button_compare = (ImageView) findViewById(R.id.sharpen_button_compare);
			sharpen_value = (TextView) findViewById(R.id.sharpen_value);
			sharpen_compare_info = (TextView) findViewById(R.id.sharpen_compare_info);

			sharpen_sub = (LinearLayout) findViewById(R.id.sharpen_sub);
			sharpen_sub.setOnTouchListener(none_listener);
			sharpen_seekbar1 = (SeekBar) findViewById(R.id.sharpen_seekbar1);
			sharpen_seekbar2 = (SeekBar) findViewById(R.id.sharpen_seekbar2);
			empty_view = (ImageView) findViewById(R.id.empty_view);
			empty_text_view = (TextView) findViewById(R.id.empty_text_view);

			// Before API 11 the view alpha takes an int from 0 to 255, and from 11 on it takes a
			// float from 0 to 1, so 150 and 0.7f give roughly the same dimming.
			if (apiVersion<11) {
				empty_view.setAlpha(150);
			} else {
				empty_view.setAlpha(0.7f);
			}

			empty_text_view.setText(getString(R.string.basic_process));

			// Both overlay views swallow touches, so while they are shown the controls beneath
			// can't be used during processing.
			empty_view.setOnTouchListener(none_listener);
			empty_text_view.setOnTouchListener(none_listener);

			sharpen_seekbar1.setOnSeekBarChangeListener(progressListener);
			sharpen_seekbar2.setOnSeekBarChangeListener(progressListener);

			sharpen_button_compare.setOnTouchListener(compare_Listener);
			sharpen_picture.setOnTouchListener(compare_Listener);

			sharpen_seekbar1.setThumbOffset(0);
			sharpen_seekbar2.setThumbOffset(0);

			getPreview();

			sharpen_picture.setImageBitmap(preview);
			sharpen_picture_original.setImageBitmap(compare);
		}

		
		
	}

	private void getPreview() {

		// Recycles any bitmaps from an earlier call before new ones are allocated.
		removeBitmap();

		compare = Bitmap.createBitmap(preview_width, preview_height, Bitmap.Config.ARGB_8888);
		// compare keeps the preview as it was before any sharpening; cancel and back restore it,
		// and the original image view shows it.
		Juliet.getPreviewIndex(compare.getWidth(), compare.getHeight(), compare);

		setSharpen(preview_width,preview_height);

		preview = Bitmap.createBitmap(preview_width,preview_height, Bitmap.Config.ARGB_8888);
        // The sharpened result is read back into a fresh bitmap of the same preview size.
        Juliet.getPreviewIndex(preview_width,preview_height, preview);

	}

	/**
	 * Scales the radius to the longer side so the same strength looks alike at preview and full
	 * size; for example w=1000, h=800 and strong=0.5 give 1000*0.25/10 = 25, and strong=0 gives
	 * radius 0.
	 */
	private int setStrongToRadius(int w , int h){
		int radius;
		if ( w > h) {
			radius = (int) (w * Math.pow(strong,2) / 10);
		} else {
			radius = (int) (h * Math.pow(strong, 2) / 10);
		}

		return radius;
	}

	// Sharpens the preview: blur, high-pass, then overlay onto the image
	private void setSharpen(int w, int h) {

		empty_view.setVisibility(View.VISIBLE);
		
		// Each pass first hands the same compare bitmap to setPreviewIndex and only then runs the
		// blur, high-pass and overlay calls.
		Juliet.setPreviewIndex(compare);

		Juliet.setStackBlurAllIndex(setStrongToRadius(w, h),w,h);
		Juliet.setHighPassAllIndex(w,h);
		Juliet.setOverlayAllIndex(w,h);
		
		// The overlay is shown only while the calls run; they block the UI thread, so it is hidden
		// again before control returns.
		Juliet.removeStackBlur();
		empty_view.setVisibility(View.INVISIBLE);
	}


	public void removeBitmap() {

		if (preview != null) {

			sharpen_picture.setImageBitmap(null);
			preview.recycle();
			preview = null;
		}

		if (compare != null) {

			sharpen_picture_original.setImageBitmap(null);
			compare.recycle();
			compare = null;
		}
	}

	/**
	 * Drops only the sharpened preview and keeps compare, which later passes and cancel still
	 * need.
	 */
	public void removePreviewBitmap() {

		if (preview != null) {

			sharpen_picture.setImageBitmap(null);
			preview.recycle();
			preview = null;
		}
	}

	/**
	 * SeekBar change listener for sharpen strength and opacity
	 */
	private OnSeekBarChangeListener progressListener = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			sharpen_value.setVisibility(View.INVISIBLE);

			// Recomputing only on release, not on every progress step, keeps slider dragging
			// responsive.
			if ( isStrong ) {

				removePreviewBitmap();

				setSharpen(preview_width, preview_height);

				preview = Bitmap.createBitmap(preview_width, preview_height, Bitmap.Config.ARGB_8888);
		        Juliet.getPreviewIndex(preview_width,preview_height, preview);

				sharpen_picture.setImageBitmap(preview);
			}

			isStrong = false;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

			sharpen_value.setVisibility(View.VISIBLE);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			switch (seekBar.getId()) {

			case R.id.sharpen_seekbar1:

				isStrong = true;

				// The displayed value, Math.round(progress/100*100), equals progress, so 37 shows
				// as 37.
				strong = (float) progress / 100;

				sharpen_value.setText(getString(R.string.color_progress_sharpen)
                        + " : " + Math.round(((float)progress / 100) * 100));

				break;

			case R.id.sharpen_seekbar2:

				if (apiVersion<11){
					// Opacity maps progress 0 to 255 onto alpha; the label shows a percentage, for
					// example 128 gives Math.round(50.196) = 50.
					sharpen_picture.setAlpha(progress);
				} else {
					sharpen_picture.setAlpha((float)progress/255);
				}

				sharpen_value.setText(getString(R.string.color_progress_opacity)
						+ " : " + Math.round(((float)progress / 255) * 100));

				break;
			}


		}
	};
	
	/**
	 * Returning true consumes the event, so touches stop at the view that has this listener.
	 */
	private OnTouchListener none_listener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};

	private OnTouchListener compare_Listener = new OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {

			// Hiding the sharpened view shows the original view with the unsharpened compare
			// bitmap while the finger is down; the slider panel is hidden too.
			case MotionEvent.ACTION_DOWN:

				sharpen_picture.setVisibility(View.INVISIBLE);
				sharpen_button_compare.setImageResource(R.drawable.fx_sub_compare_on);
				sharpen_compare_info.setText("Before");
				sharpen_compare_info.setVisibility(View.VISIBLE);

				if (sharpen_sub.isShown()) {

					sharpen_sub.setAnimation(AnimationUtils.loadAnimation(
							getApplicationContext(),R.anim.fade_out));

					sharpen_sub.setVisibility(View.INVISIBLE);

					// isSubOn is set only if the panel was visible, so release brings it back only
					// in that case.
					isSubOn = true;
				}

				break;

			// Cancel is handled like release so the sharpened view is not left hidden when the
			// gesture is taken away.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:

				sharpen_picture.setVisibility(View.VISIBLE);
				sharpen_button_compare.setImageResource(R.drawable.fx_sub_compare);
				sharpen_compare_info.setVisibility(View.INVISIBLE);

				if (isSubOn) {

					sharpen_sub.setAnimation(AnimationUtils.loadAnimation(
							getApplicationContext(),R.anim.fade_in));

					sharpen_sub.setVisibility(View.VISIBLE);
				}

				break;

			default:
				// Other actions, such as moves, are not consumed.
				return false;
			}

			return true;
		}
	};

	/**
	 * Created on the UI thread, so handleMessage runs there too.
	 */
	private final Handler apply_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			removeBitmap();

			UndoRedo urDo = new UndoRedo();

			// With an empty undo list, the untouched full-size original is saved first as the base
			// entry, so the sharpen step can be undone.
			if (UndoRedo.list.size() == 0) {

				preview = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Juliet.getOriginalIndex(preview.getWidth(), preview.getHeight(), preview);
				urDo.saveUnReImage(
						getApplicationContext(),
						preview,
						getString(R.string.main_color_sharpen));
				removeBitmap();
			}

			// The unsharpened picture, which the opacity bar blends back in.
			preview = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Juliet.getOriginalIndex(width, height, preview);

			Juliet.removePreviewIndex();

			Juliet.changeBitmapIndex();

			// The radius comes from the full width and height, matching the strength seen in the
			// preview.
			Juliet.setStackBlurAllIndex(setStrongToRadius(width, height),width,height);
			Juliet.setHighPassAllIndex(width,height);
			Juliet.setOverlayAllIndex(width,height);

			Juliet.removeStackBlur();
			// As the preview shows it: the sharpened view at alpha progress/255 over the original.
			Juliet.setAlphaBlendIndex(255 - sharpen_seekbar2.getProgress(), preview);

			// The full-size original copy is recycled only after the blend call has used it.
			removeBitmap();

			preview = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
			Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);

			// A new edit invalidates any redo history, so it is cleared before the result is
			// saved.
			urDo.removeRedoList(getApplicationContext());
			urDo.saveUnReImage(
					getApplicationContext(),preview,
					getString(R.string.main_color_sharpen));

			Juliet.removeAllIndex();

			// The sharpened full-size image becomes the new original, and a scaled copy becomes
			// the new preview.
			Juliet.setOriginalIndex(preview);

			Bitmap full = preview;
			preview = Bitmap.createScaledBitmap(full, preview_width,preview_height, true);
			// createScaledBitmap may return the same bitmap when the size already matches, so full
			// is recycled only if a new one was made.
			if (full != preview) full.recycle();

			Juliet.setPreviewIndex(preview);

			removeBitmap();

			Intent intent_main = new Intent(getApplicationContext(), Activity_Main.class);
			startActivity(intent_main);

			finish();

			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
	};

	/**
	 * Toggles the slider panel with a fade and updates the button image and isSubOn to match.
	 */
	public void sharpen_button_sub_listener(View v) {

		if (sharpen_sub.isShown()) {

			sharpen_sub.setAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(),
					R.anim.fade_out));

			sharpen_sub.setVisibility(View.INVISIBLE);
			sharpen_button_sub.setImageResource(R.drawable.fx_sub_bar_off);
			isSubOn = false;

		} else {

			sharpen_sub.setAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(),
					R.anim.fade_in));

			sharpen_sub.setVisibility(View.VISIBLE);
			sharpen_button_sub.setImageResource(R.drawable.fx_sub_bar_on);
			isSubOn = true;
		}
	}

	public void sharpen_button_apply_listener(View v) {

		empty_view.setVisibility(View.VISIBLE);
		empty_text_view.setVisibility(View.VISIBLE);

		FlurryLogEventCommon.logEventFlurryDate("Sharpen", "Sharpen value", "Apply");

		// Posting the work instead of calling it lets this click handler return first, with the
		// processing overlay already set visible.
		apply_handler.sendEmptyMessage(0);
	}

	public void sharpen_button_cancel_listener(View v) {

		empty_view.setVisibility(View.VISIBLE);

		// Putting compare back as the preview discards the sharpened preview, so the main screen
		// shows the picture as it was.
		Juliet.removePreviewIndex();
		Juliet.setPreviewIndex(compare);

		removeBitmap();

		Intent intent_main = new Intent(this, Activity_Main.class);
		startActivity(intent_main);

		finish();

		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * Back does the same as cancel, so leaving by either route drops the change.
	 */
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
