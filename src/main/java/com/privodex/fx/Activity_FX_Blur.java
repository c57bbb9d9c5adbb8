/*
 * Runs the blur screen: it fills a blurred preview and an unblurred comparison bitmap through
 * Juliet, lets the user pick a linear, circle or oval focus shape on BlurControlView and set
 * strength and edge width with two seek bars, then renders the result at full size. Sizes come
 * from PictureController and feed the Juliet calls, whose output blur_pic draws. On apply, the
 * view's position, size and angle values are divided by the preview-to-full ratio to place the
 * full-size mask. Handlers time the steps: one waits for layout, one hides the type label, one
 * does the full-size work. Apply and cancel both free the bitmaps and return to Activity_Main.
 */
package com.privodex.fx;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.privodex.fx_blur_sub.BlurControlView;
import com.privodex.fx_sub.FlurryLogEventCommon;
import com.privodex.fx_sub.PictureController;
import com.privodex.fx_sub.UndoRedo;

import java.util.HashMap;
import java.util.Map;

public class Activity_FX_Blur extends Activity {

	private LinearLayout blur_info;
	private ImageView blur_info_ok;
	private LinearLayout blur_sub_layout;
	private SeekBar blur_seekbar_first;
	private SeekBar blur_seekbar_second;
	private BlurControlView blur_pic;
	private ImageView blur_compare;
	private TextView blur_title;
	private TextView blur_compare_info;
	private TextView blur_value;
	private TextView blur_type_value;
	private ImageView blur_icon_1;
	private ImageView blur_icon_2;
	private ImageView blur_icon_3;
	private ImageView blur_button_sub;
	private ImageView blur_button_compare;
	private ImageView empty_view;
	private TextView empty_text_view;
	
	/**
	 * Holds the "isBlurFirst" flag that decides whether the help panel opens on start.
	 */
	private SharedPreferences pref;
	private Editor editor;
	
	private Bitmap preview;
	private Bitmap compare;
	/**
	 * Stays false until the strength seek bar moves, so releasing only the edge seek bar never
	 * recomputes the blur.
	 */
	private boolean isStrong;
	/**
	 * Fraction from 0 to 1 (seek progress times .01) that setStrongToRadius scales into a blur
	 * radius.
	 */
	private float blurStrong;
	private int max_blurStrong;
	/**
	 * Copied from the pref at creation; when false, view_size_handler hides the busy overlay once
	 * the preview is set.
	 */
	private boolean isOkFirst;
	/**
	 * Lets touch and compare handlers restore the seek-bar panel on release unless the toggle
	 * button turned it off.
	 */
	private boolean isSubOn = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a loaded picture there is nothing to blur, so shared data is cleared and control
		// goes back to Activity_Main.
		if (!PictureController.hasBitmap) {
			PictureController.clearAllData();
			startActivity(new Intent(getApplicationContext(), Activity_Main.class));				
			finish();
		} else {			
			setContentView(R.layout.activity_fx_blur);
			
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			empty_view = (ImageView) findViewById(R.id.empty_view);
			empty_text_view = (TextView) findViewById(R.id.empty_text_view);
			// Older APIs take the int 0–255 alpha overload; newer ones take the float form.
			if (PictureController.apiVersion < 11) {
				empty_view.setAlpha(150);
			} else {
				empty_view.setAlpha(.7f);		
			}
			empty_text_view.setText(getString(R.string.basic_process));
			// Swallowing touches makes the overlay block input to the views beneath it while it is
			// shown.
			empty_view.setOnTouchListener(none_listener);
			empty_text_view.setOnTouchListener(none_listener);
			
			blur_pic = (BlurControlView) findViewById(R.id.blur_picture);
			blur_pic.setOnTouchListener(draw_listener);
			blur_compare = (ImageView) findViewById(R.id.blur_compare);
			blur_title = (TextView) findViewById(R.id.blur_title);
			blur_title.setOnClickListener(title_listener);
			blur_value = (TextView) findViewById(R.id.blur_value);
			blur_type_value = (TextView) findViewById(R.id.blur_type_value);
			blur_compare_info = (TextView) findViewById(R.id.blur_compare_info);
			blur_compare_info.setText("Before");
			blur_sub_layout = (LinearLayout) findViewById(R.id.blur_sub_layout);
			
			blur_seekbar_first = (SeekBar) findViewById(R.id.blur_seekbar_first);
			blur_seekbar_second = (SeekBar) findViewById(R.id.blur_seekbar_second);
			blur_seekbar_first.setOnSeekBarChangeListener(progress_Listener);
			blur_seekbar_second.setOnSeekBarChangeListener(progress_Listener);
			blur_seekbar_first.setThumbOffset(0);
			blur_seekbar_second.setThumbOffset(0);
			
			blur_icon_1 = (ImageView) findViewById(R.id.blur_icon_1);
			blur_icon_2 = (ImageView) findViewById(R.id.blur_icon_2);
			blur_icon_3 = (ImageView) findViewById(R.id.blur_icon_3);
			blur_sub_layout.setOnTouchListener(none_listener);
			blur_icon_1.setOnClickListener(icon_listener);
			blur_icon_2.setOnClickListener(icon_listener);
			blur_icon_3.setOnClickListener(icon_listener);
			
			blur_button_sub = (ImageView) findViewById(R.id.blur_button_sub);
			blur_button_compare = (ImageView) findViewById(R.id.blur_button_compare);
			blur_button_sub.setOnClickListener(blur_button_sub_listener);
			blur_button_compare.setOnTouchListener(compare_Listener);
			
			blur_info = (LinearLayout) findViewById(R.id.blur_info);
			blur_info_ok = (ImageView) findViewById(R.id.blur_info_ok);
			
			blur_info.setOnTouchListener(none_listener);
			blur_info_ok.setOnClickListener(help_listener);
			
			pref = getSharedPreferences("pref", 0);
			editor = pref.edit();
			isOkFirst = pref.getBoolean("isBlurFirst", true);
			// On first use the help panel is shown and the overlay stays visible until
			// help_listener hides it.
			if (isOkFirst) {
				blur_info.setVisibility(View.VISIBLE);
			} else {
				blur_info.setVisibility(View.GONE);
				empty_view.setAlpha(150);
			}
			
			// Builds the bitmaps now; a delayed message later hands them to the view, once layout
			// has given the title bar a height.
			getPreview();
			view_size_handler.sendEmptyMessageDelayed(0, 1000);
		}
	}
	
	/**
	 * Runs one second after onCreate so the title layout has been measured; it passes that height
	 * to blur_pic, shows the preview and sets isViewSet, which onBackPressed waits for.
	 */
	private final Handler view_size_handler = new Handler() {
		public void handleMessage(Message msg) {
			RelativeLayout blur_title_layout = (RelativeLayout) findViewById(R.id.blur_title_layout);
			blur_pic.setTitleSize(blur_title_layout.getHeight());
			blur_pic.setImageBitmapReset(preview, true);
			blur_pic.isViewSet = true;
			blur_pic.invalidate();
			if (!isOkFirst) {
				empty_view.setVisibility(View.INVISIBLE);
				empty_text_view.setVisibility(View.INVISIBLE);
			}
		}
	};
	
	/**
	 * Shows the label with a fade-in and restarts a single one-second timer; removing a pending
	 * message means quick repeated calls hide the label only one second after the last call.
	 */
	private void text_show(String msg) {
		blur_type_value.setText(msg);
		blur_type_value.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
		blur_type_value.setVisibility(View.VISIBLE);		
		if (text_handler.hasMessages(0)) {
			text_handler.removeMessages(0);
		}
		text_handler.sendEmptyMessageDelayed(0, 1000);		
	}
	
	private final Handler text_handler = new Handler() {
		public void handleMessage(Message msg) {
			blur_type_value.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));			
			blur_type_value.setVisibility(View.INVISIBLE);
		}
	};
	
	/**
	 * Starts at strength .01 with radius 3, the same floor setStrongToRadius clamps to. It then
	 * fills preview through the Juliet blur calls and compare through getPreviewIndex at preview
	 * size.
	 */
	private void getPreview() {
		blurStrong = .01f;
		preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Config.ARGB_8888);
		Juliet.setStackBlurAllIndex(3, PictureController.preview_width, PictureController.preview_height);
		Juliet.getBlurIndex(preview);
		
		compare = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Config.ARGB_8888);
		Juliet.getPreviewIndex(PictureController.preview_width, PictureController.preview_height, compare);
		blur_compare.setImageBitmap(compare);
	}
	
	private OnClickListener help_listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Committing false keeps the help panel from opening on later visits; the title can
			// still reopen it.
			editor.putBoolean("isBlurFirst", false);
			editor.commit();
			blur_info.setVisibility(View.GONE);
			empty_view.setVisibility(View.INVISIBLE);
			empty_text_view.setVisibility(View.INVISIBLE);
			empty_view.setAlpha(150);
		}
	};
	
	private OnClickListener title_listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			empty_view.setAlpha(205);
			empty_view.setVisibility(View.VISIBLE);
			blur_info.setVisibility(View.VISIBLE);
		}
	};
	
	/**
	 * Shows the comparison image only while the button is held. Returning true keeps the UP event
	 * coming. CANCEL is handled like UP so the image cannot stay on screen after an interrupted
	 * gesture.
	 */
	private OnTouchListener compare_Listener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN :
				blur_compare.setVisibility(View.VISIBLE);
				blur_button_compare.setImageResource(R.drawable.fx_sub_compare_on);
				blur_compare_info.setVisibility(View.VISIBLE);
				if(blur_sub_layout.isShown()) {
					blur_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
					blur_sub_layout.setVisibility(View.INVISIBLE);
					isSubOn = true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP :
				blur_compare.setVisibility(View.GONE);
				blur_button_compare.setImageResource(R.drawable.fx_sub_compare);
				blur_compare_info.setVisibility(View.INVISIBLE);
				if (isSubOn) {
					blur_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
					blur_sub_layout.setVisibility(View.VISIBLE);				
				}
				break;
			default :
				break;
			}
			return true;
		}
	};
	
	/**
	 * Hides the seek-bar panel while a finger is on the picture and restores it on release. Every
	 * event is then forwarded to blur_pic, which handles the dragging.
	 */
	private OnTouchListener draw_listener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN :
				if(blur_sub_layout.isShown()) {
					blur_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
					blur_sub_layout.setVisibility(View.INVISIBLE);
					isSubOn = true;
				}
				break;
			case MotionEvent.ACTION_UP :
				if (isSubOn) {
					blur_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
					blur_sub_layout.setVisibility(View.VISIBLE);
				}
				break;
			default :
				break;
			}
			blur_pic.onTouchEvent(event);
			return true;
		}
	};
	
	private OnSeekBarChangeListener progress_Listener = new OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Re-runs the blur at the new radius only after the finger lifts, not on each progress
			// tick; then the guide lines fade out over 1700 ms.
			blur_value.setVisibility(View.INVISIBLE);
			if (isStrong) {
				Juliet.setStackBlurAllIndex(setStrongToRadius(true, 1f), PictureController.preview_width, PictureController.preview_height);
				Juliet.getBlurIndex(preview);
			}
			blur_pic.fadeOutLines(1700);
			blur_pic.invalidate();
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			blur_pic.fadeInLines();
			blur_value.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			
			switch (seekBar.getId()) {
			case R.id.blur_seekbar_first :	
				isStrong = true;
				// Progress 0–100 becomes 0.0–1.0; e.g. 40 gives .4.
				blurStrong = progress * .01f;
				blur_value.setText(getString(R.string.main_fx_blur_strong) + " : " + progress);
				break;
			case R.id.blur_seekbar_second :
				// Distance is inverted from progress, e.g. progress 30 gives 70. Below 5 it is
				// pinned at 95, so progress 3 gives 95, not 97.
				int p_radius = 100 - progress;
				if (progress < 5) p_radius = 95;
				blur_pic.setDistance(p_radius);
				blur_value.setText(getString(R.string.main_fx_blur_outsideline) + " : " + progress);
				break;
				
			default :
				break;
			}
		}
	};
	
	private OnClickListener icon_listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String type;
			
			// Turns all three icons off before turning on the clicked one, so exactly one shows as
			// selected.
			blur_icon_1.setImageResource(R.drawable.blur_straight_off);
			blur_icon_2.setImageResource(R.drawable.blur_circle_off);
			blur_icon_3.setImageResource(R.drawable.blur_oval_off);
			
			switch (v.getId()) {
			case R.id.blur_icon_1 :
				blur_icon_1.setImageResource(R.drawable.blur_straight_on);
				blur_pic.setCurrentType(BlurControlView.LINEAR);	
				// Linear and oval shapes reset the rectangle values; circle keeps its current
				// ones.
				blur_pic.setRectValues();
				break;
			case R.id.blur_icon_2 :
				blur_icon_2.setImageResource(R.drawable.blur_circle_on);
				blur_pic.setCurrentType(BlurControlView.CIRCLE);
				break;
			case R.id.blur_icon_3 :
				blur_icon_3.setImageResource(R.drawable.blur_oval_on);
				blur_pic.setCurrentType(BlurControlView.OVAL);	
				blur_pic.setRectValues();
				break;
			default :
				break;
			}
			blur_pic.fadeInLines();
			blur_pic.fadeOutLines(1700);
			blur_pic.invalidate();
			
			// The label is taken from the view's selected type rather than the clicked id; any
			// value other than circle or oval is labelled linear.
			if (blur_pic.selected_blur == BlurControlView.CIRCLE) {
				type = getString(R.string.main_fx_blur_circle);
			} else if (blur_pic.selected_blur == BlurControlView.OVAL) {
				type = getString(R.string.main_fx_blur_oval);
			} else {
				type = getString(R.string.main_fx_blur_linear);
			}
			text_show(type);
		}
	};
	
	private OnClickListener blur_button_sub_listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(blur_sub_layout.isShown()) {
				blur_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
				blur_sub_layout.setVisibility(View.INVISIBLE);
				((ImageView)v).setImageResource(R.drawable.fx_sub_bar_off);
				isSubOn = false;
				blur_pic.drawFlag = true;
			} else {
				blur_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
				blur_sub_layout.setVisibility(View.VISIBLE);
				((ImageView)v).setImageResource(R.drawable.fx_sub_bar_on);
				isSubOn = true;
				blur_pic.drawFlag = true;
			}
		}
	};
	
	/**
	 * Maximum radius is the larger preview side over 50, scaled by blurStrong and floored at 3.
	 * Example: a 1000×750 preview gives 20; strength .5 gives 10, .01 gives 0 raised to 3. For
	 * full size the radius is divided by the ratio: 10 at ratio .25 becomes 40.
	 */
	private int setStrongToRadius(boolean isPreview, float r) {
		 max_blurStrong = Math.max(PictureController.preview_width, PictureController.preview_height) / 50;
		 int strong = (int)(max_blurStrong * blurStrong);
		 if (strong < 3) strong = 3;
		 if (!isPreview) strong = (int)(strong / r);
		return strong;
	}
	
	private OnTouchListener none_listener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};
	
	/**
	 * The null check makes repeated calls harmless, which apply_handler relies on. The view's
	 * dispose runs before the bitmap is recycled.
	 */
	private void removeBitmap() {
		if (preview != null) {
			blur_pic.dispose();
			preview.recycle();
			preview = null;
		}
	}
	
	private void removeCompareBitmap() {
		if (compare != null) {
			blur_compare.setImageBitmap(null);
			compare.recycle();
			compare = null;
		}
	}
	
	/**
	 * Its public (View) signature matches what a layout onClick attribute needs. It shows the busy
	 * overlay, logs the chosen shape as an analytics event, and posts the heavy work so this click
	 * returns before apply_handler runs.
	 */
	public void blur_button_apply_listener(View v) {
		empty_view.setVisibility(View.VISIBLE);
		empty_text_view.setVisibility(View.VISIBLE);
		String blurName;
		if (blur_pic.selected_blur == BlurControlView.CIRCLE) {
			blurName = "Circle";
		} else if (blur_pic.selected_blur == BlurControlView.OVAL) {
			blurName = "Oval";
		} else {
			blurName = "Linear";
		}

		Map<String, String> flurry_values = new HashMap<String, String>();
		flurry_values.put("Blur value", blurName);
		FlurryLogEventCommon.logEventFlurryDate("Blur", flurry_values);
		apply_handler.sendEmptyMessage(0);
	}
	
	/**
	 * Frees the preview-size bitmaps and Juliet's preview-size buffers before allocating full-size
	 * bitmaps. It then builds the mask for the selected shape at full size, saves the result to
	 * undo, and seeds Juliet with it.
	 */
	private final Handler apply_handler = new Handler() {
		public void handleMessage(Message msg) {
			removeBitmap();
			removeCompareBitmap();
			blur_pic.removeBitmap();
			Juliet.removeStackBlur();
			Juliet.removePreviewIndex();
			Juliet.changeBitmapIndex();
			UndoRedo urDo = new UndoRedo();
			
			// With an empty undo list, a full-size snapshot is saved before any mask call, so the
			// list gains an entry ahead of the blurred one.
			if (UndoRedo.list.size() == 0) {
				preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Config.ARGB_8888);
				Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);
				urDo.saveUnReImage(getApplicationContext(), preview, getString(R.string.main_fx_blur));
				removeBitmap();
			}
			
			float ratio;
			// The ratio uses the side that fits the view, e.g. preview width 1000 over full width
			// 4000 gives .25. Dividing preview coordinates by it scales them up, so x = 200 maps
			// to 800.
			if (PictureController.viewType == PictureController.WIDTH) {
				ratio = (float) PictureController.preview_width / PictureController.width;
			} else {
				ratio = (float) PictureController.preview_height / PictureController.height;
			}
			Juliet.setStackBlurAllIndex(setStrongToRadius(false, ratio), PictureController.width, PictureController.height);
			int x = (int)(blur_pic.previousX[blur_pic.selected_blur] / ratio);
			int y = (int)(blur_pic.previousY[blur_pic.selected_blur] / ratio);
			
			// The edge width is scaled up and doubled: an outter_size of 20 at ratio .25 gives
			// 160.
			float outsideline = blur_pic.outter_size / ratio * 2;

			float inner_w;
			float inner_h;
			float p_angle;
			
			if (blur_pic.selected_blur == BlurControlView.CIRCLE) {
				// Only the circle multiplies its inner size by the view's current scale factor
				// before scaling to full size.
				float radius = blur_pic.inner_size[BlurControlView.CIRCLE] * blur_pic.mCurrentScaleFactor[BlurControlView.CIRCLE] / ratio;
				Juliet.setOutfocusMaskAllIndex(x, y, PictureController.width, PictureController.height, radius, outsideline);
			} else if (blur_pic.selected_blur == BlurControlView.OVAL) {
				inner_w = blur_pic.inner_size_long / ratio;
				inner_h = blur_pic.inner_size[BlurControlView.OVAL] / ratio;
				// The oval passes its angle in radians. The linear branch below passes the tangent
				// instead, so 45 degrees becomes 1.
				p_angle = (float) Math.toRadians(blur_pic.angle[BlurControlView.OVAL]);
				Juliet.setEllipseOutfocusMaskAllIndex(x, y, PictureController.width, PictureController.height, inner_h, inner_w, outsideline, p_angle);
			} else if (blur_pic.selected_blur == BlurControlView.LINEAR) {
				inner_h = blur_pic.linear_inner_rect.height() / 2.0f / ratio;
				p_angle = (float) Math.tan(Math.toRadians(blur_pic.angle[BlurControlView.LINEAR]));
				Juliet.setMiniatureMaskAllIndex(x, y, PictureController.width, PictureController.height, inner_h, outsideline, p_angle);
			}
	
			preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Config.ARGB_8888);
			Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);
			// Clearing the redo list before saving keeps redo from replaying states from before
			// this blur.
			urDo.removeRedoList(getApplicationContext());
			urDo.saveUnReImage(getApplicationContext(), preview, getString(R.string.main_fx_blur));
			
			Juliet.removeAllIndex();
			Juliet.setOriginalIndex(preview);

			Bitmap fullResult = preview;
			// createScaledBitmap can return the source itself when sizes already match, so the
			// full-size bitmap is recycled only when a new one was made.
			preview = Bitmap.createScaledBitmap(fullResult, PictureController.preview_width, PictureController.preview_height, true);
			if (fullResult != preview) {
				fullResult.recycle();
			}
			Juliet.setPreviewIndex(preview);
			removeBitmap();
			
			Intent intent_main = new Intent(getApplicationContext(), Activity_Main.class);				
			startActivity(intent_main);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	};
	
	public void blur_button_cancel_listener(View v) {
		goBack();
	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored until view_size_handler has set the view up, so it does nothing during
		// the first second.
		if (blur_pic.isViewSet) {
			goBack();
		}
	}
	
	/**
	 * Releases the view's bitmap, the preview and the comparison image before returning to
	 * Activity_Main without applying anything.
	 */
	private void goBack() {
		empty_view.setVisibility(View.VISIBLE);
		blur_pic.removeBitmap();
		removeBitmap();
		removeCompareBitmap();
		Intent intent_main = new Intent(this, Activity_Main.class);
		startActivity(intent_main);				
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
}
