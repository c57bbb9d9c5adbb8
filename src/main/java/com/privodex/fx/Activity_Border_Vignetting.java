/*
 * Lets the user preview and apply a border vignette to the current picture in one of four modes:
 * plain or elliptical, each with color argument 1 or 255. Pixel work goes through static Juliet
 * calls that act on shared index state, and PictureController supplies the sizes, view type and
 * loaded-picture flag. onCreate builds compare from the untouched preview index and a first
 * preview at strength 0.5. Each later change re-seeds the preview index with compare, applies the
 * current mode and reads the result into a newly allocated preview bitmap. Apply repeats the
 * effect at full size, records undo images and returns to Activity_Main; cancel and back only
 * restore the preview index and leave.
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
 * Holds two preview-sized bitmaps: compare stays as first read and is shown while the user presses
 * to compare, while preview is recycled and reallocated after every change.
 */
public class Activity_Border_Vignetting extends Activity
{
	// 변수 초기 선언.
	private SeekBar vignetting_seekbar;
	private ImageView vignetting_select1, vignetting_select2, vignetting_select3, vignetting_select4,
	vignetting_button_compare, vignetting_icon, vignetting_button_sub, vignetting_pic;
	private ImageView empty_view;
	private TextView vignetting_value, vignetting_compare_info, empty_text_view;
	private LinearLayout vignetting_sub;
	private Bitmap preview, compare;
	/**
	 * Strength in tenths, produced by onProgressChanged; the 0.5 default matches the strength
	 * getPreview uses for the first preview and the value the reset listener restores.
	 */
	private float progress_value = 0.5f; 
	/**
	 * Mode codes: ORIGINAL and ELLIPS_ORI pass color argument 1, WHITE and ELLIPS_WHITE pass 255,
	 * and the apply listener logs the code as a plain number.
	 */
	private final int ORIGINAL = 0;
	private final int WHITE = 1;
	private final int ELLIPS_ORI = 2;
	private final int ELLIPS_WHITE = 3;
	private int current_vignetting = ORIGINAL;
	/**
	 * Tells compare_Listener, on release, whether to fade the sub panel back in.
	 */
	private boolean isSubOn; 

	/**
	 * Written by setSize and passed straight to the ellipse call; they are pixel lengths, not
	 * fractions.
	 */
	private float inner_short, inner, outter, slope;

	/**
	 * Returning true consumes every touch, so touches on the overlay or the panel are not passed
	 * on to views underneath.
	 */
	private OnTouchListener none_listener = new OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			return true;
		}
	};

	// 실행 => activity_border_vignetting layout 을 설정해 준다.
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 저장된 사진이 없을경우에는 처음화면으로 돌아간다.
		if(PictureController.hasBitmap)
		{
			setContentView(R.layout.activity_border_vignetting);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			// ImageView layout 설정.
			vignetting_pic = (ImageView) this.findViewById(R.id.vignetting_picture);
			vignetting_icon = (ImageView) this.findViewById(R.id.vignetting_icon);
			vignetting_button_sub = (ImageView) this.findViewById(R.id.vignetting_button_sub);
			vignetting_button_compare = (ImageView) this.findViewById(R.id.vignetting_button_compare);
			// 소스.
			vignetting_select1 = (ImageView) this.findViewById(R.id.vignetting_select1);
			vignetting_select2 = (ImageView) this.findViewById(R.id.vignetting_select2);
			vignetting_select3 = (ImageView) this.findViewById(R.id.vignetting_select3);
			vignetting_select4 = (ImageView) this.findViewById(R.id.vignetting_select4);
			// TextView layout 설정.
			vignetting_value = (TextView) this.findViewById(R.id.vignetting_value);
			vignetting_compare_info = (TextView) this.findViewById(R.id.vignetting_compare_info);
			
			vignetting_sub = (LinearLayout) this.findViewById(R.id.vignetting_sub);
			// The sub panel consumes its own touches rather than letting them reach views below
			// it.
			vignetting_sub.setOnTouchListener(none_listener);
			// SeekBar layout 설정.
			vignetting_seekbar = (SeekBar) this.findViewById(R.id.vignetting_seekbar);
			empty_view = (ImageView) this.findViewById(R.id.empty_view);
			empty_text_view = (TextView) this.findViewById(R.id.empty_text_view);
			// View.setAlpha(float) exists only from API 11; older versions use ImageView's int
			// form on a 0–255 scale, where 150 is about 59% opacity against 0.7 on newer ones.
			if(PictureController.apiVersion < 11)
			{
				empty_view.setAlpha(150);
			}
			else
			{
				empty_view.setAlpha(0.7f);
			}
			empty_text_view.setText(getString(R.string.basic_process));
			empty_view.setOnTouchListener(none_listener);
			empty_text_view.setOnTouchListener(none_listener);
			// SeekBar 변경시 해당 Event.
			vignetting_seekbar.setOnSeekBarChangeListener(progressListener);
			// it compare with original.
			vignetting_button_compare.setOnTouchListener(compare_Listener);
			// Both the compare button and the picture itself show the before image while pressed.
			vignetting_pic.setOnTouchListener(compare_Listener);
			// 아이콘 이미지 누를시 기본값으로 Set.
			vignetting_icon.setOnClickListener(resetListener);

			// seekbar thumb 설정.
			vignetting_seekbar.setThumbOffset(0);


			// 미리보기에 사용할 데이터를 JNI 쪽에서 가져온다.
			getPreview();
			// 원본으로 부터 미리보기 데이터를 얻어와 이미지화 시킨다.
			vignetting_pic.setImageBitmap(preview);
		}
		else
		{
			PictureController.clearAllData();
			Intent intent_preview = new Intent(this.getApplicationContext(), Activity_Main.class);
			startActivity(intent_preview);
			this.finish();
		}
	}

	// Ellipse 의 명암을 조절하기위한 길이 값을 설정한다.
	private void setSize(float progress_value, int width, int height)
	{
		float inner_short_value = 1.0f, inner_value = 1.0f, outter_value = 1.0f;
		// Exact equality works because onProgressChanged divides a whole number of tenths by 10 in
		// float, which rounds to the same float as these literals; a value matching no branch
		// keeps all three fractions at 1.0.
		if(progress_value == 0.0f)
		{
			inner_short_value = 1.0f;
			inner_value = 1.0f;
			outter_value = 1.0f;
		}
		else if(progress_value == 0.1f)
		{
			inner_short_value = 0.4f;
			inner_value = 0.6f;
			outter_value = 0.9f;
		}
		else if(progress_value == 0.2f)
		{
			inner_short_value = 0.3f;
			inner_value = 0.5f;
			outter_value = 0.9f;
		}
		else if(progress_value == 0.3f)
		{
			inner_short_value = 0.2f;
			inner_value = 0.4f;
			outter_value = 0.9f;
		}
		else if(progress_value == 0.4f)
		{
			inner_short_value = 0.1f;
			inner_value = 0.3f;
			outter_value = 0.9f;
		}
		else if(progress_value == 0.5f)
		{
			inner_short_value = 0.1f;
			inner_value = 0.3f;
			outter_value = 0.8f;
		}
		else if(progress_value == 0.6f)
		{
			inner_short_value = 0.1f;
			inner_value = 0.3f;
			outter_value = 0.7f;
		}
		else if(progress_value == 0.7f)
		{
			inner_short_value = 0.1f;
			inner_value = 0.3f;
			outter_value = 0.65f;
		}
		else if(progress_value == 0.8f)
		{
			inner_short_value = 0.1f;
			inner_value = 0.3f;
			outter_value = 0.6f;
		}
		else if(progress_value == 0.9f)
		{
			inner_short_value = 0.1f;
			inner_value = 0.3f;
			outter_value = 0.55f;
		}
		else if(progress_value == 1.0f)
		{
			inner_short_value = 0.1f;
			inner_value = 0.3f;
			outter_value = 0.5f;
		}
		// If viewType is none of these, the four fields keep whatever an earlier call left.
		if(PictureController.viewType == PictureController.WIDTH || PictureController.viewType == PictureController.SQUARE)
		{
			inner_short = height * inner_short_value;
			inner = height * inner_value;
			outter = height * outter_value;
			slope = 0;
		}
		else if(PictureController.viewType == PictureController.HEIGHT)
		{
			inner_short = width * inner_short_value;
			inner = width * inner_value;
			outter = width * outter_value;
			slope = degreesToRadian(90);
		}
	}
	
	/**
	 * Computed in double, then narrowed to float; 90 gives π/2, about 1.5708.
	 */
	private float degreesToRadian(float angle)
	{
		return (float) (Math.PI * angle / 180.0);
	}

	// 비교용 compare 와 미리보기용 preview 를 만든다.
	private void getPreview()
	{
		// Read once before any vignette is applied, so compare keeps the untouched preview used
		// for comparison and re-seeding.
		compare = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
		Juliet.getPreviewIndex(compare.getWidth(), compare.getHeight(), compare);

		preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);

		// Strength 0.5 with color argument 1 matches the initial progress_value and ORIGINAL mode,
		// so the first preview agrees with the controls.
		Juliet.setVignettingWithColorAllIndex(0.5f, 1, PictureController.preview_width, PictureController.preview_height);
		Juliet.getPreviewIndex(PictureController.preview_width, PictureController.preview_height, preview);
	}

	// Bitmap 메모리 해제.
	private void removeBitmap()
	{
		if(preview != null)
		{
			vignetting_pic.setImageBitmap(null);
			preview.recycle();
			preview = null;
		}
		if(compare != null)
		{
			vignetting_pic.setImageBitmap(null);
			compare.recycle();
			compare = null;
		}
	}
	/**
	 * Leaves compare alive, since the listeners still need it for re-seeding and the before view.
	 */
	private void removePreviewBitmap()
	{
		if(preview != null)
		{
			vignetting_pic.setImageBitmap(null);
			preview.recycle();
			preview = null;
		}
	}

	// SeekBar 조절에 따른 처리 값.
	private SeekBar.OnSeekBarChangeListener progressListener = new OnSeekBarChangeListener() {
		// The effect is applied only once, when the finger lifts, rather than on every progress
		// step during a drag.
		public void onStopTrackingTouch(SeekBar seekBar) {
			vignetting_value.setVisibility(View.INVISIBLE);
			removePreviewBitmap();

			// 미리 보기용 Index 를 제거하고 원본 이미지를 보기용 Index로 설정하는 부분.
			Juliet.removePreviewIndex();
			Juliet.setPreviewIndex(compare);

			// Vignetting 적용하는 부분.
			setVignetting(compare.getWidth(), compare.getHeight());

			// preview 를 만드는 부분.
			preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
			Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);
			vignetting_pic.setImageBitmap(preview);
		}
		public void onStartTrackingTouch(SeekBar seekBar)
		{
			vignetting_value.setVisibility(View.VISIBLE);
		}
		// Also fires for setProgress calls with fromUser false. Integer division truncates to
		// tenths before the float division: progress 57 gives 57/10 = 5, then 5.0/10 = 0.5. Only
		// the label changes here.
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			progress_value = progress/10;
			progress_value = progress_value/10;
			vignetting_value.setText(getString(R.string.fx_progress_text) + " : " + progress_value);
		}
	};

	// Vignetting을 적용시키는 함수.
	private void setVignetting(int width, int height)
	{
		if(current_vignetting == ORIGINAL)
		{
			Juliet.setVignettingWithColorAllIndex(progress_value, 1, width, height);
		}
		else if(current_vignetting == WHITE)
		{
			Juliet.setVignettingWithColorAllIndex(progress_value, 255, width, height);
		}
		else if(current_vignetting == ELLIPS_ORI)
		{
			setSize(progress_value, width, height);
			Juliet.setEllipseVignettingWithColorAllIndex(1, width/2, height/2, width, height, inner_short, inner, outter, slope);
		}
		else if(current_vignetting == ELLIPS_WHITE)
		{
			setSize(progress_value, width, height);
			Juliet.setEllipseVignettingWithColorAllIndex(255, width/2, height/2, width, height, inner_short, inner, outter, slope);
		}
	}

	// Vignetting을 적용시킬 대상을 선택하는 Listener.
	public void vignetting_select_listener(View v)
	{
		// preview 메모리를 제거.
		removePreviewBitmap();
		// 미리 보기용 Index 를 제거하고 원본 이미지를 보기용 Index로 설정하는 부분.
		Juliet.removePreviewIndex();
		Juliet.setPreviewIndex(compare);
		switch(v.getId())
		{
		case R.id.vignetting_select1:
			current_vignetting = ORIGINAL;
			Juliet.setVignettingWithColorAllIndex(progress_value, 1, compare.getWidth(), compare.getHeight());
			// Clearing all four highlights before marking the chosen one leaves only the chosen
			// mode shown as selected.
			setOffButton();
			vignetting_select1.setImageResource(R.drawable.border_select);
			break;
		case R.id.vignetting_select2:
			current_vignetting = WHITE;
			Juliet.setVignettingWithColorAllIndex(progress_value, 255, compare.getWidth(), compare.getHeight());
			setOffButton();
			vignetting_select2.setImageResource(R.drawable.border_select);
			break;
		case R.id.vignetting_select3:
			current_vignetting = ELLIPS_ORI;
			// ellipse vignetting 크기 설정.
			setSize(progress_value, compare.getWidth(), compare.getHeight());
			Juliet.setEllipseVignettingWithColorAllIndex(1, compare.getWidth()/2, compare.getHeight()/2, compare.getWidth(), compare.getHeight(), inner_short, inner, outter, slope);
			setOffButton();
			vignetting_select3.setImageResource(R.drawable.border_select);
			break;
		case R.id.vignetting_select4:
			current_vignetting = ELLIPS_WHITE;
			// ellipse vignetting 크기 설정.
			setSize(progress_value, compare.getWidth(), compare.getHeight());
			Juliet.setEllipseVignettingWithColorAllIndex(255, compare.getWidth()/2, compare.getHeight()/2, compare.getWidth(), compare.getHeight(), inner_short, inner, outter, slope);
			setOffButton();
			vignetting_select4.setImageResource(R.drawable.border_select);
			break;
		}
		// preview 를 만드는 부분.
		preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
		Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);
		vignetting_pic.setImageBitmap(preview);
	}

	// source button을 눌렀을때, 모든 버튼이 선택되지 않은 모습.
	private void setOffButton()
	{
		vignetting_select1.setImageBitmap(null);
		vignetting_select2.setImageBitmap(null);
		vignetting_select3.setImageBitmap(null);
		vignetting_select4.setImageBitmap(null);
	}
	
	// 아래 숨겨진 seekbar와 soucre 를 표시될 수 있게 해주는 함수.
	public void vignetting_button_sub_listener(View v)
	{
		// isShown is false when this view or any ancestor is hidden, so the else branch also runs
		// in that case.
		if(vignetting_sub.isShown())
		{
			vignetting_sub.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
			vignetting_sub.setVisibility(View.INVISIBLE);
			vignetting_button_sub.setImageResource(R.drawable.fx_sub_bar_off);
			isSubOn = false;
		}
		else
		{
			vignetting_sub.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
			vignetting_sub.setVisibility(View.VISIBLE);
			vignetting_button_sub.setImageResource(R.drawable.fx_sub_bar_on);
			isSubOn = true;
		}
	}

	// preview를 비교하기 위해 원본 데이터를 불러오는 Listener.
	private OnTouchListener compare_Listener = new OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Actions other than down, up and cancel, such as moves, return false.
			boolean return_value = false;

			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				vignetting_button_compare.setImageResource(R.drawable.fx_sub_compare_on);
				vignetting_pic.setImageBitmap(compare);
				vignetting_compare_info.setText("Before");
				vignetting_compare_info.setVisibility(View.VISIBLE);
				if(vignetting_sub.isShown())
				{
					vignetting_sub.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
					vignetting_sub.setVisibility(View.INVISIBLE);
					// Remembers that the panel was open, so the release branch reopens the panel
					// this press hid.
					isSubOn = true;
				}
				return_value = true;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				vignetting_button_compare.setImageResource(R.drawable.fx_sub_compare);
				vignetting_pic.setImageBitmap(preview);
				vignetting_compare_info.setVisibility(View.INVISIBLE);
				if(isSubOn)
				{
					vignetting_sub.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
					vignetting_sub.setVisibility(View.VISIBLE);
				}
				return_value = true;
				break;
			}

			return return_value;
		}
	};

	// Seekbar 조절한 값을 Default 값으로 돌려주는 Listener.
	private OnClickListener resetListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// setProgress fires onProgressChanged only when the value actually changes, so
			// progress_value is also set directly to guarantee the effect below uses 0.5.
			vignetting_seekbar.setProgress(50);
			progress_value = 0.5f;
			// preview 메모리를 제거.
			removePreviewBitmap();
			// 미리 보기용 Index 를 제거하고 원본 이미지를 보기용 Index로 설정하는 부분.
			Juliet.removePreviewIndex();
			Juliet.setPreviewIndex(compare);
			// Vignetting 적용하는 부분.
			setVignetting(compare.getWidth(), compare.getHeight());
			// preview 를 만드는 부분.
			preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
			Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);
			vignetting_pic.setImageBitmap(preview);
			Toast reset = Toast.makeText(getApplicationContext(), "Reset", Toast.LENGTH_SHORT);
			reset.setGravity(Gravity.CENTER, 0, 0);
			reset.show();
		}
	};
	/**
	 * Created during construction, so the handler is bound to the activity thread's looper and
	 * runs after the apply click has returned. If the undo list is empty, a full-size copy of the
	 * original is saved first; then the effect is applied at full size, saved as a new undo step
	 * after the redo list is cleared, and made the new original and preview.
	 */
	private final Handler apply_handler = new Handler()
	{
		public void handleMessage(Message message)
		{
			removeBitmap();

			UndoRedo urDo = new UndoRedo();
			if(UndoRedo.list.size() == 0)
			{
				preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Bitmap.Config.ARGB_8888);
				Juliet.getOriginalIndex(preview.getWidth(), preview.getHeight(), preview);
				urDo.saveUnReImage(getApplicationContext(), preview, getString(R.string.main_border_vignetting));
				removeBitmap();
			}
			Juliet.removePreviewIndex();
			Juliet.changeBitmapIndex();
			// Uses the same mode and strength as the preview; setSize now scales by the full
			// dimensions, so the ellipse keeps its proportions.
			setVignetting(PictureController.width, PictureController.height);

			preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Bitmap.Config.ARGB_8888);
			Juliet.getPreviewIndex(PictureController.width, PictureController.height, preview);
			urDo.removeRedoList(getApplicationContext());
			urDo.saveUnReImage(getApplicationContext(), preview, getString(R.string.main_border_vignetting));
			// The full-size result replaces all index data as the new original, and a scaled copy
			// then becomes the preview index.
			Juliet.removeAllIndex();
			Juliet.setOriginalIndex(preview);
			Bitmap full = preview;
			preview = Bitmap.createScaledBitmap(full, PictureController.preview_width, PictureController.preview_height, true);
			// createScaledBitmap may return its source when the sizes already match; this check
			// keeps the bitmap now held in preview from being recycled.
			if (full != preview) full.recycle();
			Juliet.setPreviewIndex(preview);
			// compare is already null from the first call, so only the scaled preview is released
			// here, after setPreviewIndex has been given it.
			removeBitmap();

			Intent intent_main = new Intent(getApplicationContext(), Activity_Main.class);
			startActivity(intent_main);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	};
	public void vignetting_button_apply_listener(View v)
	{
		// The overlay consumes touches and shows the processing text; queuing a message instead of
		// calling directly lets this click return first, so the overlay can be drawn before the
		// full-size work occupies the thread.
		empty_view.setVisibility(View.VISIBLE);
		empty_text_view.setVisibility(View.VISIBLE);
		String value = "Vignetting " + current_vignetting;
		// The logged value carries the mode code, for example "Vignetting 2" for ELLIPS_ORI.
		FlurryLogEventCommon.logEventFlurryDate("Vignetting", "Vignetting value", value);
		apply_handler.sendEmptyMessage(0);
	}
	// 선택을 취소하고 Main 화면으로 돌아가는 Listener.
	public void vignetting_button_cancel_listener(View v)
	{
		empty_view.setVisibility(View.VISIBLE);
		Juliet.removePreviewIndex();
		// setPreviewIndex(compare) has to come before removeBitmap, because removeBitmap recycles
		// compare; nothing is applied at full size.
		Juliet.setPreviewIndex(compare);
		removeBitmap();

		Intent intent_main = new Intent(this, Activity_Main.class);
		startActivity(intent_main);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	/**
	 * Mirrors the cancel listener and does not call super, so the default back handling is not
	 * used.
	 */
	@Override
	public void onBackPressed()
	{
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
