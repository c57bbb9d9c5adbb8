/*
 * Shows a picture so the user can straighten it by dragging around its center, turn it in 90°
 * steps and mirror it, then writes the result back and returns to Activity_Main. onCreate covers
 * the screen with a busy overlay and polls view_size_handler once a second until the
 * ThumbnailController reports a laid-out view; only then are views sized, the preview bitmap
 * loaded and the angle label formatter created. Touch moves feed rotation_point and pointMapping,
 * which update both the image matrix and StraightenView, while the zoom handlers animate the scale
 * between drags. The button handlers rebuild the shown bitmap from preview each time, and
 * apply_handler replays the turns, flips and straighten angle onto a full-size bitmap saved
 * through UndoRedo.
 */
package com.privodex.fx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privodex.fx_rotate_sub.StraightenView;
import com.privodex.fx_sub.FlurryLogEventCommon;
import com.privodex.fx_sub.PictureController;
import com.privodex.fx_sub.ThumbnailController;
import com.privodex.fx_sub.UndoRedo;

import java.text.DecimalFormat;

public class Activity_Crop_Rotate extends Activity {
	
	//관련 변수 객체 선언
	private ImageView rotate_pic;
	/**
	 * Half-transparent cover with a message, shown while the view is not ready or while apply
	 * runs; none_listener swallows its touches so the controls underneath cannot be used
	 * meanwhile.
	 */
	private ImageView empty_view;
	private TextView empty_text_view;
	
	/**
	 * Preview-sized source bitmap; getNewBitmap copies it for every rebuild, so it must stay alive
	 * until apply or exit.
	 */
	private Bitmap preview;
	/**
	 * The bitmap actually set on rotate_pic, scaled to fit the shown area.
	 */
	private Bitmap resized_Bmp;
	/**
	 * Copy of preview after the current 90° turn and flip, before scaling.
	 */
	private Bitmap rotated_Bmp;
	
	/**
	 * Fits the preview size into rotate_pic and reports the shown width and height that both views
	 * are sized to.
	 */
	private ThumbnailController tc = new ThumbnailController();
	
	private StraightenView straighten_view;
	
	/**
	 * Each is ±1, and flipSign is their product: -1 when exactly one axis is mirrored.
	 */
	private int flipH = 1;
	private int flipV = 1;
	private float flipSign = 1;
	
	private TextView rotate_angle_value;
	
	/**
	 * Zoom factor currently applied on top of the image matrix; each zoom step divides it out
	 * before applying the new one, so the net scale always equals this value.
	 */
	private float scale_ratio = 1;
	/**
	 * Scale handed to straighten_view for its grid; zooming out never takes it below 1.
	 */
	private float grid_scale_ratio = 1;
	
	private ImageView rotate_button_sub;
	private LinearLayout rotate_sub_layout;
	/**
	 * Set when the straighten angle was negated for a one-axis flip, so that returning to no flip
	 * negates it back.
	 */
	private boolean isPreFlip = false;
	
	/**
	 * Total of the 90° button presses, kept by rotate_listener between 0 and 360 (360 is left as
	 * is and treated like 0).
	 */
	private int imageRotateDegree; 
	/**
	 * Set by a rotate button so imageOuterFlip leaves the straighten angle's sign alone for that
	 * click.
	 */
	private boolean isRotate = false;
	/**
	 * Free straighten angle in degrees from dragging, passed through clipAngle.
	 */
	private float imageStraightenDegree;
	
	/**
	 * Finger angle around the view center on the latest move.
	 */
	private float touchDegree;
	/**
	 * imageStraightenDegree as it was at ACTION_DOWN.
	 */
	private float startDegree;
	/**
	 * Finger angle at the first move of a drag; 0 means not taken yet, and ACTION_UP resets it.
	 */
	private float preDegree;
	/**
	 * Shown size divided by preview size; the two fields below are the preview size multiplied by
	 * it.
	 */
	private float ratio;
	private int ratioApplyImage_width;
	private int ratioApplyImage_height;
	
	/**
	 * Size of straighten_view captured after layout; rotateImageResize fits quarter-turned images
	 * into it.
	 */
	private int imageSpace_width;
	private int imageSpace_height;
	
	private DecimalFormat dformat;
	/**
	 * True while a finger is down, which keeps grid_handler from hiding the grid.
	 */
	private boolean isDown = false;
	/**
	 * True when the sub menu was already hidden at ACTION_DOWN, so ACTION_UP does not reopen it.
	 */
	private boolean isToggle = false;
	/**
	 * These track the total drag angle shown in the label, separately from imageStraightenDegree
	 * and wrapped differently.
	 */
	private float notice_touchDegree;
	private float notice_preDegree;
	private float notice_degree_variation;
	private float notice_total_degree_variation;
	
	private float rotate_axis_x;
	private float rotate_axis_y;
	
	/**
	 * Used only as selectors for rotateImageResize: passing image_width returns the width, any
	 * other value the height; they just need to differ.
	 */
	private int image_width = 1;
	private int image_height = 2;
	
	/**
	 * Without a loaded picture there is nothing to edit, so shared data is cleared and the main
	 * screen is opened instead; otherwise views are bound and the size poll is started after one
	 * second, since view sizes are 0 before layout.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!PictureController.hasBitmap) {
        	PictureController.clearAllData();
        	Intent intent_main = new Intent(getApplicationContext(), Activity_Main.class);
            startActivity(intent_main);
            finish();
        } else {
        	setContentView(R.layout.activity_crop_rotate);
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    	
	    	// ImageView 또는 Background 설정
	    	rotate_pic = (ImageView) findViewById(R.id.rotate_picture);
	    	rotate_pic.setOnTouchListener(main_touch_listener);
	    	
	    	straighten_view = (StraightenView)findViewById(R.id.straighten_view);
	    	rotate_angle_value = (TextView) findViewById(R.id.rotate_angle_value);
	    	rotate_button_sub = (ImageView) findViewById(R.id.rotate_button_sub);
	    	rotate_sub_layout = (LinearLayout) findViewById(R.id.rotate_sub_layout);
	    	
	    	empty_view = (ImageView) findViewById(R.id.empty_view);
	    	empty_text_view = (TextView) findViewById(R.id.empty_text_view);
	    	// Below Honeycomb only the ImageView int overload (0–255) exists; later versions use
	    	// the float View alpha.
	    	if(PictureController.apiVersion < android.os.Build.VERSION_CODES.HONEYCOMB) {
	    		empty_view.setAlpha(150);
			} else {
				empty_view.setAlpha((float)0.7);
			}
	    	empty_text_view.setText(getString(R.string.basic_process));
	    	empty_view.setOnTouchListener(none_listener);
	    	empty_text_view.setOnTouchListener(none_listener);
	    	empty_view.setVisibility(View.VISIBLE);
	    	empty_text_view.setVisibility(View.VISIBLE);
	    	
	    	view_size_handler.sendEmptyMessageDelayed(0, 1000);
	    	
        }
        
    }

    private final Handler view_size_handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		// The shown size depends on rotate_pic's laid-out size; until tc accepts it the
    		// handler reposts itself below and tries again a second later.
    		tc.setScaleShownSize(PictureController.preview_width, PictureController.preview_height, rotate_pic.getWidth(), rotate_pic.getHeight());
    		if(tc.isViewSet()) {
	    		straighten_view.setShownSize(tc.getShownWidth(), tc.getShownHeight());
				
	    		resettingTouchView();
		    	
	    		empty_view.setVisibility(View.INVISIBLE);
		    	empty_text_view.setVisibility(View.INVISIBLE);
		    	
		    	rotate_pic.invalidate();
				text_show(getString(R.string.rotate_straighten));
				grid_show();
				
				// At most one decimal is printed, so 12.34 shows as 12.3; touch handling uses
				// dformat, so it must exist before the first touch.
				String degree_notice_pattern = "###.#";	
				dformat = new DecimalFormat(degree_notice_pattern);
				
				// Read here because straighten_view only has a real size after layout.
				imageSpace_width = straighten_view.getWidth();
				imageSpace_height = straighten_view.getHeight();
				
				// ratio follows the fitted side: with viewType WIDTH, a preview of 800x600 and a
				// shown width of 400 give ratio 0.5 and image sizes of 400x300.
				if(PictureController.viewType == PictureController.WIDTH || PictureController.viewType == PictureController.SQUARE) {
					ratio = (float)tc.getShownWidth() / (PictureController.preview_width);
				} else {
					ratio = (float)tc.getShownHeight() / (PictureController.preview_height);
				}
				ratioApplyImage_width = (int) (PictureController.preview_width * ratio);
				ratioApplyImage_height = (int) (PictureController.preview_height * ratio);
				
				// Must follow the ratioApplyImage sizes, which it passes to straighten_view.
				resettingCropView();
				// Allocates preview, which the next line scales from.
				getBitmap();
				
				resized_Bmp = Bitmap.createScaledBitmap(preview, ratioApplyImage_width, ratioApplyImage_height, false);
				// With MATRIX scale type the image matrix alone places the image, so the matrices
				// set by touch and buttons take effect directly; it starts as identity.
				rotate_pic.setScaleType(ScaleType.MATRIX);
				Matrix rotatePictureMatrix = new Matrix();
				
				rotate_pic.setImageBitmap(resized_Bmp);
				rotate_pic.setImageMatrix(rotatePictureMatrix);
				
				// Short rotation animation of up to 2° around the shown center, played once when
				// the image first appears.
				RotateAnimation rotate = new RotateAnimation(0, 2, 
						tc.getShownWidth()/2, tc.getShownHeight()/2);		
		
				rotate.setDuration(600);		
				rotate.setInterpolator(getApplicationContext(), R.anim.cycle_1);		
				rotate_pic.startAnimation(rotate);

    		} else {
    			view_size_handler.sendEmptyMessageDelayed(0, 1000);
    		}
    	}
	};
	
    /**
     * Fades the angle label out; text_show re-arms it and ACTION_DOWN cancels it so the label
     * stays up while dragging.
     */
    private final Handler text_handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		rotate_angle_value.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
			rotate_angle_value.setVisibility(View.INVISIBLE);
    	}
    };
    
    private void text_show(String msg) {
    	rotate_angle_value.setText(msg);
		rotate_angle_value.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
		rotate_angle_value.setVisibility(View.VISIBLE);
		
		// Dropping the pending hide makes each call restart the one-second display time.
		if(text_handler.hasMessages(0)) {
			text_handler.removeMessages(0);
		}
		text_handler.sendEmptyMessageDelayed(0, 1000);
    }
    
    /**
     * Hides the grid one second after grid_show unless a finger is down at that moment.
     */
    private final Handler grid_handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		if(!isDown) {
    			straighten_view.setDrawFlag(false);
    		}
    	}
    };
    
    private void grid_show() {
    	straighten_view.setDrawFlag(true);
    	if(grid_handler.hasMessages(0)) {
			grid_handler.removeMessages(0);
		}
		grid_handler.sendEmptyMessageDelayed(0, 1000);
    }
    
    /**
     * Sizes rotate_pic to tc's shown size and centers it; call after tc changes.
     */
    private void resettingTouchView() {
    	RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(tc.getShownWidth(), tc.getShownHeight());
    	param.addRule(RelativeLayout.CENTER_IN_PARENT);
    	rotate_pic.setLayoutParams(param);
		rotate_pic.invalidate();
    }
    
    /**
     * Same sizing for straighten_view, also passing rotate_pic's current size and the scaled image
     * size it measures against.
     */
    private void resettingCropView() {
    	RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(tc.getShownWidth(), tc.getShownHeight());
    	param.addRule(RelativeLayout.CENTER_IN_PARENT);
    	straighten_view.setLayoutParams(param);
    	straighten_view.setControllViewSize(rotate_pic.getWidth(), rotate_pic.getHeight(), ratioApplyImage_width, ratioApplyImage_height);
		straighten_view.invalidate();
    }
    
    /**
     * Down zooms out, move straightens, up zooms back in; every gesture starts a fresh label total
     * at 0°.
     */
    private OnTouchListener main_touch_listener = new OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            int X = (int)event.getX();
            int Y = (int)event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                	
                	//텍스트 안사라지게 하기 if문 
                	if(text_handler.hasMessages(0)) {
                    	text_handler.removeMessages(0);
                    }
                	
                	//down시 텍스트 보이게 하기
                	rotate_angle_value.setVisibility(View.VISIBLE);
                	
                	isDown = true;
                	
                	// Records the angle this drag starts from.
                	touch_down(event);
                	notice_total_degree_variation = 0;
                	rotate_angle_value.setText(dformat.format(notice_total_degree_variation) + "\u00B0");
                	
                	// The sub menu is hidden for the drag and shown again on release only if it
                	// was visible when the drag began.
                	if(rotate_sub_layout.isShown()) {
    					rotate_sub_layout.setVisibility(View.INVISIBLE);
    	            	rotate_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
    	                rotate_button_sub.setImageResource(R.drawable.crop_rotate_off);
    				} else {
    					isToggle = true;
    				}
    				
    				// 먼저 다른 쓰레드가 동작하는 것이 있다면 모두 kill 시킨다.
                	if(zoom_in_handler.hasMessages(0)) {
                		zoom_in_handler.removeMessages(0);
                		zoom_out_handler.removeMessages(0);
                		Matrix rotatePictureMatrix = rotate_pic.getImageMatrix();
                		rotatePictureMatrix.postScale((float) 1 / scale_ratio, (float) 1 / scale_ratio, rotate_pic.getWidth() / 2, rotate_pic.getHeight() / 2);
                		rotatePictureMatrix.postScale(straighten_view.getExpandRatio(), straighten_view.getExpandRatio(), rotate_pic.getWidth() / 2, rotate_pic.getHeight() / 2);
                		rotate_pic.setImageMatrix(rotatePictureMatrix);
                	}
                	
                	// Zoom out starts from 1 and steps down toward straighten_view.getRatio().
                	scale_ratio = 1;
                	straighten_view.setViewScale(grid_scale_ratio);
                	
                	//zoom out 함수 호출
                	zoom_out_handler.sendEmptyMessage(0);
                	// Grid stays drawn for the whole drag; grid_handler will not hide it while
                	// isDown is true.
                	straighten_view.setDrawFlag(true);
                	break;
                    
                case MotionEvent.ACTION_MOVE:
                	
                	// The label shows the total from the previous move; rotation_point updates it
                	// afterwards.
                	rotate_angle_value.setText(dformat.format(notice_total_degree_variation) + "\u00B0");
                	
                	// 먼저 다른 쓰레드가 동작하는 것이 있다면 모두 kill 시킨다.
		        	if(zoom_in_handler.hasMessages(0) || zoom_out_handler.hasMessages(0)) {
		        		// Any running zoom is stopped and the matrix snapped to the base ratio;
		        		// pointMapping below then replaces it with a rotation-only matrix anyway.
		        		zoom_in_handler.removeMessages(0);
                		zoom_out_handler.removeMessages(0);
		        		Matrix rotatePictureMatrix = rotate_pic.getImageMatrix();
		        		rotatePictureMatrix.postScale((float) 1 / scale_ratio, (float) 1 / scale_ratio, rotate_pic.getWidth() / 2, rotate_pic.getHeight() / 2);
		        		rotatePictureMatrix.postScale(straighten_view.getRatio(), straighten_view.getRatio(), rotate_pic.getWidth() / 2, rotate_pic.getHeight() / 2);
		        		rotate_pic.setImageMatrix(rotatePictureMatrix);
		        	}
		        	grid_scale_ratio = 1;
		        	scale_ratio = 1;
		        	straighten_view.setViewScale(grid_scale_ratio);
		        	
		        	
                	// Turns the finger position into a new straighten angle and updates the crop
                	// corners.
                	rotation_point(X, Y);
					rotate_pic.invalidate();
                    
                    break;
                    
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                	
                	//텍스트 사라지게하기
                	rotate_angle_value.setVisibility(View.INVISIBLE);
                	
                	// Zero marks "no previous sample", so the next drag starts its angle
                	// difference afresh.
                	preDegree = 0;
                	notice_preDegree = 0;
                	isDown = false;
                	if(isToggle) {
                		isToggle = false;
                	} else {
                		rotate_sub_layout.setVisibility(View.VISIBLE);
    	            	rotate_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
    	                rotate_button_sub.setImageResource(R.drawable.crop_rotate_on);
                	}
                	// 먼저 다른 쓰레드가 동작하는 것이 있다면 모두 kill 시킨다.
                	if(zoom_out_handler.hasMessages(0)) {
                		zoom_in_handler.removeMessages(0);
                		zoom_out_handler.removeMessages(0);
                		Matrix rotatePictureMatrix = rotate_pic.getImageMatrix();
                		rotatePictureMatrix.postScale((float) 1 / scale_ratio, (float) 1 / scale_ratio, rotate_pic.getWidth() / 2, rotate_pic.getHeight() / 2);
                		rotatePictureMatrix.postScale(straighten_view.getRatio(), straighten_view.getRatio(), rotate_pic.getWidth() / 2, rotate_pic.getHeight() / 2);
                	}
                	// Zoom in steps from 1 up to straighten_view.getExpandRatio().
                	scale_ratio = 1;
                	grid_scale_ratio = 1;
                	straighten_view.setViewScale(grid_scale_ratio);
                	//zoom in 함수 호출
                	zoom_in_handler.sendEmptyMessage(0);
                	break;
            }
            // Returning true for ACTION_DOWN is what makes the later move and up events of the
            // gesture arrive here.
            return true;
        }
    };
    
    /**
     * Each message grows the zoom by 10% and reposts itself, so one step runs per message-loop
     * turn; removeMessages(0) is how the touch code stops it. With an expand ratio of 1.25 the
     * steps are 1, 1.1, 1.21, then 1.331 clamped to 1.25; the next message finds no room left,
     * hides the grid and stops.
     */
    private final Handler zoom_in_handler = new Handler() {
		public void handleMessage(Message msg) {
			if (scale_ratio < straighten_view.getExpandRatio()) {
				Matrix rotatePictureMatrix = rotate_pic.getImageMatrix();
				rotatePictureMatrix.postScale((float) 1 / scale_ratio, (float) 1 / scale_ratio, rotate_pic.getWidth() / 2, rotate_pic.getHeight() / 2);
				straighten_view.setViewScale(grid_scale_ratio);
				scale_ratio *= 1.1f;
				grid_scale_ratio *= 1.1f;
				if (scale_ratio > straighten_view.getExpandRatio()) {
					scale_ratio = straighten_view.getExpandRatio();
				}
				
				if(grid_scale_ratio > straighten_view.getExpandRatio()) {
					grid_scale_ratio = straighten_view.getExpandRatio();
				}
				
				straighten_view.setViewScale(grid_scale_ratio);
				rotatePictureMatrix.postScale(scale_ratio, scale_ratio, rotate_pic.getWidth() / 2, rotate_pic.getHeight() / 2);
				rotate_pic.setImageMatrix(rotatePictureMatrix);
				rotate_pic.invalidate();
				zoom_in_handler.sendEmptyMessage(0);
			} else {
				straighten_view.setDrawFlag(false);
				straighten_view.invalidate();
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private final Handler zoom_out_handler = new Handler() {
		public void handleMessage(Message msg) {
			// Mirror of zoom_in_handler: shrinks by 10% per message down to getRatio(), e.g. 1,
			// 0.9, 0.81, 0.729, then 0.656 clamped to 0.7 when the ratio is 0.7; the grid scale is
			// floored at 1 instead.
			if (scale_ratio > straighten_view.getRatio()) {
				Matrix rotatePictureMatrix = rotate_pic.getImageMatrix();
				rotatePictureMatrix.postScale((float) 1 / scale_ratio, (float) 1 / scale_ratio, rotate_pic.getWidth() / 2, rotate_pic.getHeight() / 2);
				straighten_view.setViewScale(grid_scale_ratio);
				scale_ratio *= 0.9f;
				grid_scale_ratio *= 0.9f;
				if (scale_ratio < straighten_view.getRatio()) {
					scale_ratio = straighten_view.getRatio();
				}
				if(grid_scale_ratio < 1) {
					grid_scale_ratio = 1;
				}
				straighten_view.setViewScale(grid_scale_ratio);
				rotatePictureMatrix.postScale(scale_ratio, scale_ratio, rotate_pic.getWidth() / 2, rotate_pic.getHeight() / 2);
				rotate_pic.setImageMatrix(rotatePictureMatrix);
				rotate_pic.invalidate();
				zoom_out_handler.sendEmptyMessage(0);
			}
		}
	};
	
	/**
	 * Keeping the start angle lets a new drag continue from the current tilt instead of jumping to
	 * the finger's angle.
	 */
	private void touch_down(MotionEvent event) {
		startDegree = imageStraightenDegree;
	}
	
	/**
	 * View coordinates grow downward, so atan2 gives angles from -180 to 180 that increase
	 * clockwise: a point right of center is 0°, one straight below is 90°.
	 */
	private void rotation_point(float x, float y) {

		rotate_axis_x = rotate_pic.getWidth() / 2;
		rotate_axis_y = rotate_pic.getHeight() / 2;
		float radian = (float) Math.atan2(y - rotate_axis_y, x - rotate_axis_x);

		touchDegree = (float) Math.toDegrees(radian);
		
		notice_touchDegree = touchDegree;
		// A reading of exactly 0 is treated as no previous sample, so that single step is not
		// counted.
		if(notice_preDegree != 0) {
			notice_degree_variation = notice_touchDegree - notice_preDegree;
			// Crossing the ±180 seam would look like a jump of almost a full turn: going from 170°
			// to -170° gives -340, corrected to +20.
			if(notice_degree_variation > 180) {
				notice_degree_variation -= 360;
			}
			if(notice_degree_variation < -180) {
				notice_degree_variation += 360;
			}
			notice_total_degree_variation += notice_degree_variation;
		}
		
		// Keeps the label total within ±360.
		if (notice_total_degree_variation < -360) {
			notice_total_degree_variation += 360;
		} else if (notice_total_degree_variation > 360) {
			notice_total_degree_variation -= 360;
		}
		
		notice_preDegree = notice_touchDegree;
		
		// Tying the image angle to the change since the first move means touching anywhere does
		// not make the image jump.
		if (preDegree == 0) {
			preDegree = touchDegree;
		}
		
		// With startDegree 10, the first move at 45 and the finger now at 30, the result is 10 +
		// (30 - 45) = -5, clipped to 355.
		imageStraightenDegree = clipAngle(startDegree + (touchDegree - preDegree));
		pointMapping();
	}
	
	/**
	 * Corners are taken from the unrotated image centered in rotate_pic, then rotated by the
	 * straighten angle; each original corner, the view center and one edge of the rotated image
	 * are handed to straighten_view, and the rotation matrix becomes the image matrix, dropping
	 * any zoom scale.
	 */
	private void pointMapping() {
		// 이미지 회전시킨 사이각을 이용하여 4개의 꼭지점과 외부 중심점과의 교차점을 알기 위한 메소드
		
		Matrix imageRotateMatrix = new Matrix();
		imageRotateMatrix.postRotate(imageStraightenDegree, rotate_pic.getWidth() / 2, rotate_pic.getHeight() / 2);
		float[] imageVertex = new float[] {
				(rotate_pic.getWidth() / 2) - (ratioApplyImage_width / 2), (rotate_pic.getHeight() / 2) - (ratioApplyImage_height / 2),
				(rotate_pic.getWidth() / 2) + (ratioApplyImage_width / 2), (rotate_pic.getHeight() / 2) - (ratioApplyImage_height / 2),
				(rotate_pic.getWidth() / 2) - (ratioApplyImage_width / 2), (rotate_pic.getHeight() / 2) + (ratioApplyImage_height / 2),
				(rotate_pic.getWidth() / 2) + (ratioApplyImage_width / 2), (rotate_pic.getHeight() / 2) + (ratioApplyImage_height / 2)
		};

		float[] rotateImageVertex = new float[] {
				(rotate_pic.getWidth() / 2) - (ratioApplyImage_width / 2), (rotate_pic.getHeight() / 2) - (ratioApplyImage_height / 2),
				(rotate_pic.getWidth() / 2) + (ratioApplyImage_width / 2), (rotate_pic.getHeight() / 2) - (ratioApplyImage_height / 2),
				(rotate_pic.getWidth() / 2) - (ratioApplyImage_width / 2), (rotate_pic.getHeight() / 2) + (ratioApplyImage_height / 2),
				(rotate_pic.getWidth() / 2) + (ratioApplyImage_width / 2), (rotate_pic.getHeight() / 2) + (ratioApplyImage_height / 2)
		};

		// mapPoints rotates rotateImageVertex in place; imageVertex stays unrotated for the
		// comparison.
		imageRotateMatrix.mapPoints(rotateImageVertex);
		// straighten_view is sized the same as rotate_pic by the resetting methods, so its center
		// matches the rotation center.
		Point centerPoint = new Point(straighten_view.getWidth() / 2, straighten_view.getHeight() / 2);
		
		Point leftTopPoint = new Point((int) imageVertex[0], (int) imageVertex[1]);
		Point rightTopPoint = new Point((int) imageVertex[2], (int) imageVertex[3]);
		Point leftBottomPoint = new Point((int) imageVertex[4], (int) imageVertex[5]);
		Point rightBottomPoint = new Point((int) imageVertex[6], (int) imageVertex[7]);

		Point rotateLeftTopPoint = new Point((int) rotateImageVertex[0], (int) rotateImageVertex[1]);
		Point rotateRightTopPoint = new Point((int) rotateImageVertex[2], (int) rotateImageVertex[3]);
		Point rotateLeftBottomPoint = new Point((int) rotateImageVertex[4], (int) rotateImageVertex[5]);
		Point rotateRightBottomPoint = new Point((int) rotateImageVertex[6], (int) rotateImageVertex[7]);

		// Both top corners use the rotated top edge, the left-bottom corner the left edge and the
		// right-bottom corner the right edge.
		straighten_view.intersectPointLT(leftTopPoint, centerPoint, rotateLeftTopPoint, rotateRightTopPoint);
		straighten_view.intersectPointRT(rightTopPoint, centerPoint, rotateLeftTopPoint, rotateRightTopPoint);
		straighten_view.intersectPointLB(leftBottomPoint, centerPoint, rotateLeftTopPoint, rotateLeftBottomPoint);
		straighten_view.intersectPointRB(rightBottomPoint, centerPoint, rotateRightTopPoint, rotateRightBottomPoint);
		
		rotate_pic.setImageMatrix(imageRotateMatrix);
	}
	
	/**
	 * Wraps by a single turn: -5 becomes 355 and 365 becomes 5, while 360 itself is left
	 * unchanged.
	 */
	private float clipAngle(float degree) {
		if (degree > 360) {
			degree -= 360;
		} else if (degree < 0) {
			degree += 360;
		}
		return degree;
	}
    
    //90도 회전 및 좌우/상하 플립 버튼 처리
    public void rotate_listener(View v) {
    	// One click handler for all four buttons, told apart by view id. Each click rebuilds the
    	// shown bitmap from preview using the total turn and both flips, refits the views, fixes
    	// the straighten angle's sign and reinstalls the straighten and expand matrix.
    	switch(v.getId()) {
			case R.id.rotate_ccw:
				// flipSign is -1 when exactly one axis is mirrored. The step direction is then
				// reversed, because a mirror turns a clockwise step into a counterclockwise one as
				// seen on screen.
				imageRotateDegree = (int) (imageRotateDegree-90*flipSign);
				isRotate = true;
				break;
			case R.id.rotate_cw:
				imageRotateDegree = (int) (imageRotateDegree+90*flipSign);
				isRotate = true;
				break;
			case R.id.rotate_flip_h:
				flipH *= -1;
				flipSign *= -1;
				break;
			case R.id.rotate_flip_v:
				flipV *= -1;
				flipSign *= -1;
				break;
		}
    	
    	// -90 becomes 270 and 450 becomes 90.
    	if(imageRotateDegree < 0) {
    		imageRotateDegree += 360;
    	} else if(imageRotateDegree > 360) {
    		imageRotateDegree -= 360;
    	}
    	
    	// Starting over from preview applies the total turn once, so repeated clicks do not stack
    	// resampling.
    	getNewBitmap();
    	
    	if(imageRotateDegree != 0) {
    		rotated_Bmp = rotateBitmap(rotated_Bmp, imageRotateDegree);
    	}
    	
    	// Mirroring comes after the turn, on the already turned bitmap.
    	if(flipH != 1 || flipV != 1)
    		rotated_Bmp = flipBitmap(rotated_Bmp, flipH, flipV);
    	
    	// A quarter turn swaps the aspect ratio, so the size is refitted to the image space; half
    	// and full turns keep the preview's aspect and reuse the scaled sizes from setup.
    	if(imageRotateDegree == 90 || imageRotateDegree == 270) {
    		int rotateImage_width = rotateImageResize(rotated_Bmp, image_width);
    		int rotateImage_height = rotateImageResize(rotated_Bmp, image_height);
    		resized_Bmp = Bitmap.createScaledBitmap(rotated_Bmp, rotateImage_width, rotateImage_height, false);
    	} else if(imageRotateDegree == 180 || imageRotateDegree == 360 || imageRotateDegree == 0) {
    		resized_Bmp = Bitmap.createScaledBitmap(rotated_Bmp, ratioApplyImage_width, ratioApplyImage_height, false);
    	}
    	
    	// Must come before the two resetting calls, which size views from tc's new shown size.
    	setThumbnailImage();
    	resettingTouchView();
    	resettingCropView();
    	
    	// Must run before the matrix is built, because the matrix uses imageStraightenDegree.
    	imageOuterFlip(flipH, flipV);
		
		// 이미지를 그에 해당하는 메트릭스, 사이즈로 다시 셋팅해준다.
		Matrix matrix = new Matrix();
		matrix.postRotate(imageStraightenDegree, tc.getShownWidth() / 2, tc.getShownHeight() / 2);
		
		matrix.postScale(straighten_view.getExpandRatio(), straighten_view.getExpandRatio(), tc.getShownWidth() / 2, tc.getShownHeight() / 2);
		
		rotate_pic.setImageBitmap(resized_Bmp);
		rotate_pic.setImageMatrix(matrix);
		rotate_pic.invalidate();
    	
    }
    
    //회전에 따른 새로운 사이즈 얻기
    private int rotateImageResize(Bitmap b, int image) {
    	// Fits b inside the image space while keeping its aspect: with a space of 400x600 and b at
    	// 300x400, width fitting gives 400x533 and height fitting gives 450x600; the height fit is
    	// too wide, so 400x533 is chosen and 400 is returned for image_width, 533 otherwise.
    	int w = 0, h = 0;
		float widthRatio = (float)imageSpace_width/(float)b.getWidth();
		int widthRatioApplyImage_width = imageSpace_width;
		int widthRatioApplyImage_height = (int) (b.getHeight() * widthRatio);
		float heightRatio = (float)imageSpace_height/(float)b.getHeight();
		int heightRatioApplyImage_width = (int) (b.getWidth() * heightRatio);
		int heightRatioApplyImage_height = imageSpace_height;
		if (widthRatioApplyImage_width > imageSpace_width || widthRatioApplyImage_height > imageSpace_height) {
			w = heightRatioApplyImage_width;
			h = heightRatioApplyImage_height;
		} else if (heightRatioApplyImage_width > imageSpace_width || heightRatioApplyImage_height > imageSpace_height) {
			w = widthRatioApplyImage_width;
			h = widthRatioApplyImage_height;
		}
		
		// Callers pick the dimension with the selector, so the fit is computed once for each.
		if(image != image_width) {
			w = h;
		}
		
		return w;
	}
    
    //플립 상태에 따라 수평 보정 각도의 부호 조정
    private void imageOuterFlip(int flipH, int flipV) {
    	// Negates the straighten angle so the tilt follows a mirror: 10 becomes -10 after a
    	// horizontal flip, with isPreFlip set, and flipping back (both axes 1) negates it to 10
    	// again. The first branch skips a click that came from a rotate button; in the last branch
    	// exactly one axis differs from 1, so only one negation happens.
    	if(isRotate) {
    		isRotate = false;
    	} else if(flipH == 1 && flipV == 1) {
    		if(isPreFlip) {
    			imageStraightenDegree *= -1;
    			isPreFlip = false;
    		}
    	} else if(flipH != 1 && flipV != 1) {
    		imageStraightenDegree *= -1;
    	} else {
    		if(flipH != 1) {
    			imageStraightenDegree *= -1;
    			isPreFlip = true;
    		}
    		if(flipV != 1) {
    			imageStraightenDegree *= -1;
    			isPreFlip = true;
    		}
    	}
	}

    //Thumbnail Image 값 셋팅
    private void setThumbnailImage() {
    	// Both tc and straighten_view take the new bitmap size; resized_Bmp must already be built.
    	tc.sizeChange(resized_Bmp.getWidth(), resized_Bmp.getHeight());
		
		straighten_view.setShownSize(resized_Bmp.getWidth(), resized_Bmp.getHeight());
	}

    // Reset 외부 이벤트
    public void rotate_button_reset_listener(View v) {
    	// Returns turn, flips, straighten angle and grid scale to their start values; pointMapping
    	// with angle 0 resets the corner data and matrix before the bitmap is rebuilt at the setup
    	// size.
    	imageRotateDegree = 0;
    	imageStraightenDegree = 0;
    	flipH = 1;
    	flipV = 1;
    	flipSign = 1;
    	grid_scale_ratio = 1;
    	
    	text_show(getString(R.string.main_reset_title));
    	straighten_view.setResetFlag(true);
    	pointMapping();
    	getNewBitmap();
    	
    	Matrix rotatePictureMatrix = new Matrix();
    	rotate_pic.setImageMatrix(rotatePictureMatrix);
    	
    	resized_Bmp = Bitmap.createScaledBitmap(rotated_Bmp, ratioApplyImage_width, ratioApplyImage_height, false);
    	
    	setThumbnailImage();
    	resettingTouchView();
    	resettingCropView();
    	
    	rotate_pic.setImageBitmap(resized_Bmp);
		rotate_pic.invalidate();
    	
    }
    
    //Sub Menu Listener
    public void rotate_button_sub_listener(View v) {
    	// Toggles the sub menu and the button icon; v must be an ImageView because of the casts
    	// below.
    	if(rotate_sub_layout.isShown()) {
			rotate_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
			rotate_sub_layout.setVisibility(View.INVISIBLE);
            ((ImageView) v).setImageResource(R.drawable.crop_rotate_off);
		} else {
			rotate_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
            rotate_sub_layout.setVisibility(View.VISIBLE);
            ((ImageView) v).setImageResource(R.drawable.crop_rotate_on);
		}
        
    }

    // 적용 이벤트
    public void rotate_button_apply_listener(View v) {
    	// The overlay is shown and the work is queued as a message, so it runs after this click
    	// handler returns.
    	empty_view.setVisibility(View.VISIBLE);
		empty_text_view.setVisibility(View.VISIBLE);
    	FlurryLogEventCommon.logEventFlurryDate("Rotate", "Rotate value", "Apply");
    	apply_handler.sendEmptyMessage(0);
    }
    
    /**
     * Replays the whole edit at full size: saves the original once if the undo list is empty,
     * applies the quarter turn and flips through Juliet, draws the straighten angle and zoom onto
     * the result, stores it as a new undo step and as the new original and preview, then opens the
     * main screen.
     */
    private final Handler apply_handler = new Handler() {
		public void handleMessage(Message msg) {
            removeBitmap();
            
            UndoRedo urDo = new UndoRedo();
            
            // With no earlier undo step, the untouched full-size picture is saved first so the
            // first undo has something to return to.
            if(UndoRedo.list.size() == 0) {
            	preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Config.ARGB_8888);
                Juliet.getOriginalIndex(preview.getWidth(), preview.getHeight(), preview);
				urDo.saveUnReImage(getApplicationContext(), preview, getString(R.string.main_crop_rotate));
				removeBitmap();
            }
            
            Juliet.removePreviewIndex();
            Juliet.changeBitmapIndex();
            
    		// 90 and 270 swap PictureController's width and height, 180 keeps them; 0 and 360
    		// change nothing.
    		if(imageRotateDegree != 0) {
    			if(imageRotateDegree == 90) {
    				Juliet.rotate90Index(PictureController.width, PictureController.height);
    				PictureController.setPictureType(PictureController.height, PictureController.width);
    				PictureController.sizeChange(PictureController.height, PictureController.width);
    			} else if(imageRotateDegree == 180) {
    				Juliet.rotate180Index(PictureController.width, PictureController.height);
    				PictureController.setPictureType(PictureController.width, PictureController.height);
    				PictureController.sizeChange(PictureController.width, PictureController.height);
    			} else if(imageRotateDegree == 270) {
    				Juliet.rotate270Index(PictureController.width, PictureController.height);
    				PictureController.setPictureType(PictureController.height, PictureController.width);
    				PictureController.sizeChange(PictureController.height, PictureController.width);
    			}
    		}
    		
    		// The ±1 flip fields are turned into the booleans Juliet.flipBitmapIndex takes.
    		if(flipH != 1 || flipV != 1) {
    			boolean flip_h = false;
    			boolean flip_v = false;
    			
    			if(flipH == -1) {
    				flip_h = true;
    			}
    			if(flipV == -1) {
    				flip_v = true;
    			}
    			
    			Juliet.flipBitmapIndex(flip_h, flip_v, PictureController.width, PictureController.height);
    		}
    		
			// Stroke style only affects shapes; for the bitmap draw below the filter flag smooths
			// the rotated, scaled pixels.
			Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			_paint.setStyle(Paint.Style.STROKE);
			_paint.setColor(0xFF33FF00);
			_paint.setStrokeWidth(3.0f);
			_paint.setFilterBitmap(true);
			
			removeBitmap();
			
			// Full-size bitmap of the picture after the turn and flips, passed to
			// Juliet.getPreviewIndex.
			preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Config.ARGB_8888);
            Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);
            
            Matrix matrix = new Matrix();
            // A copy of preview is drawn back onto preview itself through a scale by the expand
            // ratio and a rotation by the straighten angle, both about the center; the copy is
            // needed because the canvas writes into preview.
            Canvas canvas = new Canvas(preview);
            canvas.save();
            canvas.scale(straighten_view.getExpandRatio(), straighten_view.getExpandRatio(), PictureController.width / 2, PictureController.height / 2);
			
            canvas.rotate(imageStraightenDegree, PictureController.width / 2, PictureController.height / 2);
			
			Bitmap straightenBitmap = Bitmap.createScaledBitmap(preview, PictureController.width, PictureController.height, true);
			canvas.drawBitmap(straightenBitmap, matrix, _paint);
			straightenBitmap.recycle();
			
			canvas.restore();
			
			// Redo steps are dropped before the new state is saved as an undo step.
			urDo.removeRedoList(getApplicationContext());
			urDo.saveUnReImage(getApplicationContext(), preview, getString(R.string.main_crop_rotate));
            
            // The full-size result becomes the new original, and a downscaled copy becomes the
            // preview.
            Juliet.removeAllIndex();
            Juliet.setOriginalIndex(preview);
            Bitmap full = preview;
            preview = Bitmap.createScaledBitmap(full, PictureController.preview_width, PictureController.preview_height, true);
            // The full-size bitmap is recycled only when scaling produced a separate bitmap.
            if (full != preview) full.recycle();
            Juliet.setPreviewIndex(preview);
			
			removeBitmap();
			
			Intent intent_main = new Intent(getApplicationContext(),
					Activity_Main.class);
			startActivity(intent_main);
			finish();
			
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    };

    // 취소 이벤트
    public void rotate_button_cancel_listener(View v) {
    	// Leaves without writing anything; only this screen's bitmaps are freed.
    	empty_view.setVisibility(View.VISIBLE);
    	removeBitmap();
        Intent intent_main = new Intent(this, Activity_Main.class);
        startActivity(intent_main);
        finish();
        
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
    
    // 비트맵 돌리기.
    public static Bitmap rotateBitmap(Bitmap b, int degrees) {
        // Returns b unchanged when degrees is 0, b is null or memory runs out; otherwise returns a
        // new bitmap whose bounds cover the turned image, so 90 swaps width and height. b itself
        // is not recycled.
        if(degrees != 0 && b != null) {
            Matrix m = new Matrix();
            m.setRotate(degrees, (float) b.getWidth()/2, (float) b.getHeight()/2);
            try {
                Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
                b = b2;
            }catch(OutOfMemoryError ex) {
                //Error 처리
            	Log.e("test", "Over Memory");
            }
        }
        return b;
    }
    
    //vertical, horizontal 인자 전달후 이미지 flip 시키는 함수
    public static Bitmap flipBitmap(Bitmap b, int h, int v) {
    	// A scale of (-1, 1) or (1, -1) mirrors the image, and createBitmap places the result back
    	// at the origin; on out of memory the input is returned unchanged.
    	if(b != null) {
    		Matrix m = new Matrix();
        	m.setScale(h, v);
        	
        	try {
        		Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
        		b = b2;
        	} catch(OutOfMemoryError ex) {
        		//메모리 부족 시 원본 비트맵 유지
        	}
    	}
    	
    	return b;
    }
    
    /**
     * Frees all three bitmaps, then allocates a preview-sized bitmap and passes it to
     * Juliet.getPreviewIndex.
     */
    private void getBitmap() {
    	removeBitmap();
    	preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Config.ARGB_8888);
        Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);
    }
    
    /**
     * Back behaves like cancel: nothing is written and the main screen opens.
     */
    @Override
    public void onBackPressed() {
    	empty_view.setVisibility(View.VISIBLE);
    	removeBitmap();
        Intent intent_main = new Intent(this, Activity_Main.class);
        startActivity(intent_main);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
    
/**
 * Consumes every touch so views under the overlay get none.
 */
private OnTouchListener none_listener = new OnTouchListener() {
	    
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	        return true;
	    }
	};
    
    //bitmap 메모리 해제
    private void removeBitmap() {
    	// Each bitmap is detached from rotate_pic before recycling, since drawing a recycled
    	// bitmap throws; nulling the fields makes repeated calls harmless.
    	if(preview != null) {
			rotate_pic.setImageBitmap(null);
			preview.recycle();
			preview = null;
		}
    	
    	if(rotated_Bmp != null) {
			rotate_pic.setImageBitmap(null);
			rotated_Bmp.recycle();
			rotated_Bmp = null;
		}
    	
    	if(resized_Bmp != null) {
			rotate_pic.setImageBitmap(null);
			resized_Bmp.recycle();
			resized_Bmp = null;
		}
	}
    
    //마지막 전 비트맵 메모리 해제
    private void removeRotatedBitmap() {
    	// Frees only the turned copy.
    	if(rotated_Bmp != null) {
			rotate_pic.setImageBitmap(null);
			rotated_Bmp.recycle();
			rotated_Bmp = null;
		}
    }

  //마지막 transform된 비트맵 메모리 해제
    private void removeResizedBitmap() {
    	// Frees only the shown bitmap.
    	if(resized_Bmp != null) {
			rotate_pic.setImageBitmap(null);
			resized_Bmp.recycle();
			resized_Bmp = null;
		}
    }
    
  //회전 객체 생성
    private void getNewBitmap() {
    	// Requires preview to be non-null; the RGB_565 copy is mutable but has no alpha channel.
    	removeRotatedBitmap();
    	removeResizedBitmap();
    	rotated_Bmp = preview.copy(Config.RGB_565, true);
    }
    
}
