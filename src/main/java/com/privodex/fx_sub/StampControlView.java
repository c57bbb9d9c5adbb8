/*
 * Draws a stack of stickers, each rotated and scaled about its own center, and lets the user
 * select, drag, rotate and resize them, then animates removed stickers toward a trash point. On
 * ACTION_DOWN, onTouchEvent hit-tests stickers from the top of the stack down. The hit sticker
 * moves to the end of stampList so it draws last and becomes selectedStamp. Later events go to
 * rotate_move for the corner handle, to the GestureDetector and touch_move for body drags, or to
 * multi_touch_move for two-finger pinches. Each Stamp points into the per-instance bitmap list
 * through bitmapIdx, so every removal must renumber the indices above it. Handler messages step
 * the removal animations, and drawFlag_handler hides the outline and handle one second after the
 * finger lifts.
 */
package com.privodex.fx_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.privodex.fx.R;

import java.util.ArrayList;

public class StampControlView extends View {
	/**
	 * While true, onDraw skips the outline and handle and applies scale before rotation;
	 * removeStamp and clearStamp set it, and the finishing step of each animation clears it.
	 */
	private boolean isRemove;
	public boolean isMultiTouch;
	public boolean isButtonTouch;
	public boolean isStampTouch;
	/**
	 * Set when pointer 0 is right of pointer 1 as the second finger lands; multi_touch_move then
	 * swaps the pointers so the angle keeps one orientation for the whole pinch.
	 */
	public boolean isRightFirst;
	/**
	 * Static and refreshed in onSizeChanged; viewH is the vertical target of both removal
	 * animations.
	 */
	public static int viewW;
	public static int viewH;
	/**
	 * Set from outside; lifting a finger below trashY triggers removeStamp, and trashX is the
	 * horizontal target of the removal animations.
	 */
	public float trashX,trashY;
	public boolean isViewSet;
	/**
	 * Two-finger midpoint from the previous pinch event; (0,0) means no pinch baseline yet, and
	 * the next pinch event seeds it.
	 */
	private float startMultiX, startMultiY;
	/**
	 * Controls whether the selection outline and the handle bitmap are drawn.
	 */
	public boolean drawFlag = true;
	public Paint mLinePaintSingleTouch = new Paint();
	private Bitmap button;
	/**
	 * Index into stampList, or -1 for no selection; after a successful hit test it is always the
	 * last index.
	 */
	private int selectedStamp = -1;
	/**
	 * Half the handle bitmap's width, used to center rect_but on a point.
	 */
	public static int but_center;
	private boolean isStampLeft;
	/**
	 * Per-step deltas for the single-sticker removal animation, computed once in removeStamp.
	 */
	private float removeX,removeY,removeScale;
	/**
	 * Parallel to stampList by index, filled by clearStamp for the clear-all animation.
	 */
	float [] clearX,clearY,clearScale;
	boolean[] isStampLeft_clear;
	/**
	 * Static, so it is shared by every instance and outlives a single view; the constructor
	 * rebuilds drawables for whatever it already holds.
	 */
	public static ArrayList<Stamp> stampList;
	/**
	 * Drawables addressed by each Stamp's bitmapIdx; entry order does not follow stampList order
	 * after reordering.
	 */
	public ArrayList<Drawable> bitmap;
	
	/**
	 * addStamp(id, false) picks the resource with index id from this array.
	 */
	private Integer[] stamp_idx = {
		    R.drawable.sticker_strawberry_01,
		    R.drawable.sticker_cake_02,
		    R.drawable.sticker_cupcake_03,
		    R.drawable.sticker_cake1_04,
		    R.drawable.sticker_ribbon1_05,
		    R.drawable.sticker_ribbon_06,
		    R.drawable.sticker_heart1_07,
		    R.drawable.sticker_heart2_08,
		    R.drawable.sticker_heart3_09,
		    R.drawable.sticker_heart4_10,
		    R.drawable.sticker_heart5_11,
		    R.drawable.sticker_heart6_12,
		    R.drawable.sticker_heart7_13,
		    R.drawable.sticker_heart8_14,
		    R.drawable.sticker_heart9_15,
		    R.drawable.sticker_heart10_16, 
		    R.drawable.sticker_star1_17,
		    R.drawable.sticker_star2_18, 
		    R.drawable.sticker_star4_19, 
		    R.drawable.sticker_star3_20, 
		    R.drawable.sticker_star5_21, 
		    R.drawable.sticker_star6_22, 
		    R.drawable.sticker_star7_23,
		    R.drawable.sticker_star8_24,
		    R.drawable.sticker_flower1_25,
		    R.drawable.sticker_flower2_26,
		    R.drawable.sticker_flower3_27,
		    R.drawable.sticker_flower4_28,
		    R.drawable.sticker_flower5_29,
		    R.drawable.sticker_flower6_30,
		    R.drawable.sticker_flower7_31,
		    R.drawable.sticker_flower8_32,
		    R.drawable.sticker_flower9_33,
		    R.drawable.sticker_flower10_34,
		    R.drawable.sticker_flower11_35,
		    R.drawable.sticker_flower12_36,
		    R.drawable.sticker_twinkle1_37,
		    R.drawable.sticker_twinkle2_38,
		    R.drawable.sticker_twinkle3_39,
		    R.drawable.sticker_twinkle4_40,
		    R.drawable.sticker_twinkle5_41,
		    R.drawable.sticker_twinkle6_42,
		    R.drawable.sticker_twinkle7_43,
		    R.drawable.sticker_twinkle8_44,
		    R.drawable.sticker_foot_45,
		    R.drawable.sticker_bone_46,
		    R.drawable.sticker_band_47,
		    R.drawable.sticker_fire_48,
		    R.drawable.sticker_redlips_49,
		    R.drawable.sticker_pinklips_50,
		    R.drawable.sticker_mouth_51,
		    R.drawable.sticker_candy_52,
		    R.drawable.sticker_suyeom_53,
		    R.drawable.sticker_suyeom2_54,
		    R.drawable.sticker_suyeom1_55,
		    R.drawable.sticker_ddong_56,
	};
	
	/**
	 * addStamp(id, true) picks the resource with index id from this array.
	 */
	private Integer[] text_idx = {
		R.drawable.sticker_bb_heart_01,
		R.drawable.sticker_bb_heart_02,
		R.drawable.sticker_sing_03,
		R.drawable.sticker_qa_04,
		R.drawable.sticker_huk_05,
		R.drawable.sticker_hi1_06,
		R.drawable.sticker_hi2_07,
		R.drawable.sticker_good_08,
		R.drawable.sticker_wow_09,
		R.drawable.sticker_morning_10,
		R.drawable.sticker_night_11,
		R.drawable.sticker_lovely_12,
		R.drawable.sticker_happyday_13,
		R.drawable.sticker_chu_14,
		R.drawable.sticker_happyday_15,
		R.drawable.sticker_loveyou1_16,
		R.drawable.sticker_loveyou2_17,
		R.drawable.sticker_beautiful_18,
		R.drawable.sticker_cool_19,
		R.drawable.sticker_thanks_20,
		R.drawable.sticker_thanks1_21,
		R.drawable.sticker_yummy_22,
		R.drawable.sticker_oops_23,
		R.drawable.sticker_omg_24,
		R.drawable.sticker_sorry_25,
		R.drawable.sticker_like_26,
		R.drawable.sticker_hate_27,
	};
	
	public StampControlView(Context c) {
		this(c, null);

	}

	public StampControlView(Context c, AttributeSet attrs) {
		super(c, attrs);
		if (stampList == null) stampList = new ArrayList<Stamp>();
		if (bitmap == null) bitmap = new ArrayList<Drawable>();
		
		
		mLinePaintSingleTouch.setColor(Color.WHITE);
		mLinePaintSingleTouch.setStrokeWidth(3);
		mLinePaintSingleTouch.setStyle(Paint.Style.STROKE);
		mLinePaintSingleTouch.setAntiAlias(true);
		mLinePaintSingleTouch.setDither(true);

		mGestureListener = new GestureListener();
		mGestureDetector = new GestureDetector(getContext(), mGestureListener, null, true);

		// Before layout getWidth and getHeight return 0; onSizeChanged supplies the real size
		// later.
		viewW = getWidth();
		viewH = getHeight();

		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		// The handle bitmap is decoded as RGB_565, two bytes per pixel, with no alpha channel.
		bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		button = BitmapFactory.decodeResource(getResources(), R.drawable.stamp_substamp_size, bitmapOptions);
		but_center = button.getWidth()/2;
		
		// Stickers left in the shared list from an earlier view get fresh drawables here in list
		// order, so with an empty bitmap list sticker i receives bitmapIdx i; photo stickers load
		// from their file path, the rest from their stamp_index resource. The top sticker is
		// selected and its outline hides after one second.
		if(!stampList.isEmpty()){
			selectedStamp = stampList.size() - 1;
			drawFlag_handler.sendEmptyMessageDelayed(0, 1000);
			for(int i=0;i<stampList.size();i++){
				if(stampList.get(i).isPhotoStamp){
					stampList.get(i).bitmapIdx = bitmap.size();
					bitmap.add(bitmap.size(), new BitmapDrawable(stampList.get(i).path));
				}
				else{
					stampList.get(i).bitmapIdx = bitmap.size();
					bitmap.add(bitmap.size(), getResources().getDrawable(stampList.get(i).stamp_index));
				}
				
			}
		}
	}

	/**
	 * Keeps the static size current, because the constructor's values come from before layout.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewW = w;
		viewH = h;
	}
	
	/**
	 * Appends the drawable and a Stamp pointing at it, sized to 70% of the intrinsic size; a
	 * 200x100 drawable becomes 140x70. stamp_index is stored so a later constructor can reload the
	 * drawable. The new sticker becomes the selection, and drawing is enabled.
	 */
	public void addStamp(int id, boolean isTextStamp) {
		if(isTextStamp){
			bitmap.add(bitmap.size(), getResources().getDrawable(text_idx[id]));
			int sizeW = (int)(bitmap.get(bitmap.size()-1).getIntrinsicWidth() * 0.7f); 
			int sizeH = (int)(bitmap.get(bitmap.size()-1).getIntrinsicHeight() *0.7f);
			stampList.add(new Stamp(bitmap.size()-1, sizeW, sizeH, false));
			stampList.get(stampList.size()-1).stamp_index = text_idx[id];
			
		}
		else{
			bitmap.add(bitmap.size(), getResources().getDrawable(stamp_idx[id]));
			
			int sizeW = (int)(bitmap.get(bitmap.size()-1).getIntrinsicWidth() * 0.7f); 
			int sizeH = (int)(bitmap.get(bitmap.size()-1).getIntrinsicHeight() *0.7f);
			stampList.add(new Stamp(bitmap.size()-1, sizeW, sizeH, false));
			stampList.get(stampList.size()-1).stamp_index = stamp_idx[id];
		}
		
		
		selectedStamp = stampList.size() - 1;
		stampList.get(selectedStamp).isTextStamp = isTextStamp;
		
		isViewSet = true;
		drawFlag = true;
	}
	
	/**
	 * Empties the shared sticker list; drawables stay in bitmap until clearBitmap runs.
	 */
	public void clearAll(){
		if (stampList != null) {
			stampList.removeAll(stampList);
			stampList.clear();
		}
	}
	
	/**
	 * Clearing isViewSet stops onDraw from drawing anything until addStamp sets it again.
	 */
	public void clearBitmap(){
		isViewSet = false;
		if (bitmap != null) {
			bitmap.removeAll(bitmap);
			bitmap.clear();
		}
	}

	public void removeButton() {
		if (button != null) {
			button.recycle();
			button = null;
		}
	}
	
	/**
	 * Dropping the static list lets the next constructor create a new one.
	 */
	public void setValueNull(){
		stampList = null;
		bitmap = null;
		stamp_idx = null;
		text_idx = null;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		// Masking strips the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
		// match for any pointer.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// A new touch cancels the pending outline hide and shows the outline and handle at
				// once.
				if (drawFlag_handler.hasMessages(0)) drawFlag_handler.removeMessages(0);
				drawFlag = true;
				
				float dx, dy, distance, radian, radianX, radianY;
				
				//터치 좌표를 스탬프 회전각만큼 되돌려서 스탬프 영역과 비교
				for (int i=stampList.size()-1;i>=0 ;i--) {
					// With curAngle 0, center (100,100) and a touch at (110,120), the mapped point
					// is (90,120), the touch mirrored about the center; it lies in rect_size
					// exactly when the touch does, because the code keeps rect_size centered on
					// rect's center.
					dx = stampList.get(i).rect.centerX() - x;
					dy = stampList.get(i).rect.centerY() - y;
					distance = (float) Math.sqrt((dx * dx) + (dy * dy));
					radian = -(float) Math .atan2(dy, dx) + (float) Math .toRadians(stampList.get(i).curAngle);
					radianX = (float) (distance * Math.cos(radian)) + stampList.get(i).rect.centerX();
					radianY = (float) (distance * Math.sin(radian)) + stampList.get(i).rect.centerY();
					
					// Only the first hit from the top counts, and it is moved to the list end so
					// it draws above the others. The body is tested with the mapped point, but
					// rect_but holds screen coordinates, so the handle is tested with the raw
					// touch.
					if (stampList.get(i).rect_size.contains(radianX, radianY)) {
						this.isStampTouch = true;
						Stamp sort = stampList.remove(i);
						stampList.add(stampList.size(), sort);
						selectedStamp = stampList.size() - 1;
						break;
					} 
					else if (stampList.get(i).rect_but.contains(x, y)) {
						this.isButtonTouch = true;
						Stamp sort = stampList.remove(i);
						stampList.add(stampList.size(), sort);
						selectedStamp = stampList.size() - 1;
						break;
					} 
					
					
				}
				invalidate();
				
				break;

			case MotionEvent.ACTION_UP:
				// A lift below trashY sends the selected sticker into the removal animation.
				if(y > trashY){
					removeStamp();
				}
				
				
				this.isButtonTouch = false;
				this.isStampTouch = false;
				this.isMultiTouch = false;
				this.isRightFirst = false;
				// The outline and handle disappear one second after the last finger lifts unless a
				// new ACTION_DOWN cancels the message.
				drawFlag_handler.sendEmptyMessageDelayed(0, 1000);
				
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger switches to pinch mode. It snapshots the angle and scale so
				// multi_touch_move changes them relative to these values, not absolutely.
				if (selectedStamp != -1) {
					this.isButtonTouch = false;
					this.isStampTouch = false;
					this.isMultiTouch = true;
					stampList.get(selectedStamp).startDegree = stampList.get(selectedStamp).curAngle;
					stampList.get(selectedStamp).startScale = stampList.get(selectedStamp).scale;
					if (event.getX(0) > event.getX(1)) this.isRightFirst = true;
				}
				break;

			case MotionEvent.ACTION_POINTER_UP:
				// Dropping back to one finger resumes body dragging through the GestureDetector,
				// and the zeroed midpoint makes the next pinch start with a zero move.
				if (selectedStamp != -1) {
					this.isStampTouch = true;
					this.startMultiX = this.startMultiY = 0;
					if (isMultiTouch) {
						float ddx, ddy, ddistance, ddegree;
						// Puts the handle at the corner of rect_size: the distance is half its
						// diagonal, so a 200x100 rect gives about 111.8, and the angle is curAngle
						// plus basicDegree. ddy ends up holding the x coordinate and ddx the y.
						dx = Math.abs( stampList.get(selectedStamp).rect_size.centerX() - stampList.get(selectedStamp).rect_size.right);
						dy = Math.abs( stampList.get(selectedStamp).rect_size.centerY() - stampList.get(selectedStamp).rect_size.top);
						ddistance = (float) Math.sqrt((dx * dx)+ (dy * dy));
						ddegree = stampList.get(selectedStamp).curAngle;
						ddx = (float) Math.toRadians(ddegree + stampList.get(selectedStamp).basicDegree);
						ddy = (float) (stampList.get(selectedStamp).rect_size.centerX() - (ddistance * Math.cos(ddx)));
						ddx = (float) (stampList.get(selectedStamp).rect_size.centerY() - (ddistance * Math.sin(ddx)));
						
						stampList.get(selectedStamp).rect_but.left = ddy - but_center;
						stampList.get(selectedStamp).rect_but.top = ddx - but_center;
						stampList.get(selectedStamp).rect_but.right = but_center + ddy;
						stampList.get(selectedStamp).rect_but.bottom = but_center + ddx;
						// Resetting startAngle to basicDegree makes rotate_move measure rotation
						// from the handle's resting direction.
						stampList.get(selectedStamp).startAngle = stampList.get(selectedStamp).basicDegree;
						invalidate();
					}
					isMultiTouch = false;
					isRightFirst = false;
					// Zero means no baseline, so the next pinch captures new reference angle and
					// distance values on its first move.
					stampList.get(selectedStamp).multiDegree = 0;
					stampList.get(selectedStamp).multiScale = 0;
				}
			default:
				break;
		}

		
		// At most one mode runs: handle drag first, then body drag, then pinch. Body drags reach
		// touch_move only through onScroll.
		if (this.isButtonTouch) {
			rotate_move(x, y);
		} 
		else if (this.isStampTouch) {
			mGestureDetector.onTouchEvent(event);
		} 
		else if (this.isMultiTouch) {
			multi_touch_move(event);
		}
		return true;
	}
	
	/**
	 * Each message moves the selected sticker one step toward (trashX, viewH) and reposts at once.
	 * This continues until its center reaches or passes trashX from its starting side, or reaches
	 * viewH, which takes about eleven steps. A scale of 1.0 shrinks by 0.0625 per step to about
	 * 0.31.
	 */
	private final Handler remove_stamp_handler = new Handler() {
		public void handleMessage(Message msg) {
			if((isStampLeft && (stampList.get(selectedStamp).curX + stampList.get(selectedStamp).bmCenterX < trashX) && (stampList.get(selectedStamp).curY + stampList.get(selectedStamp).bmCenterY < viewH))
			|| (!isStampLeft && (stampList.get(selectedStamp).curX + stampList.get(selectedStamp).bmCenterX > trashX) && (stampList.get(selectedStamp).curY + stampList.get(selectedStamp).bmCenterY < viewH)))
			{
				stampList.get(selectedStamp).curX += removeX;
				stampList.get(selectedStamp).curY += removeY;
				stampList.get(selectedStamp).scale -= removeScale;
				remove_stamp_handler.sendEmptyMessage(selectedStamp);
				invalidate();
			}else{
				if (remove_stamp_handler.hasMessages(0)) {
					remove_stamp_handler.removeMessages(0);
				}

				// Removing a drawable shifts later entries down, so stickers whose index was above
				// the removed one are decremented; indices 0,1,2,3 with 1 removed leave 0,1,2.
				int idx = stampList.get(selectedStamp).bitmapIdx;
				bitmap.remove(stampList.get(selectedStamp).bitmapIdx);
				stampList.remove(selectedStamp);
				for (int i=0;i<stampList.size();i++) if (stampList.get(i).bitmapIdx >= idx) stampList.get(i).bitmapIdx--;
				
				isRemove = false;
				selectedStamp = stampList.size()-1;
				invalidate();
			}
		}
	};
	
	/**
	 * All stickers step together. The loop continues only while every sticker is still short of
	 * its target, so the first one to arrive ends the animation and clears everything. An empty
	 * list goes straight to clearing.
	 */
	private final Handler clear_stamp_handler = new Handler() {
		public void handleMessage(Message msg) {
			boolean isAllOK = false;
			for(int i=0;i<stampList.size();i++){
				if((isStampLeft_clear[i] && (stampList.get(i).curX + stampList.get(i).bmCenterX < trashX) && (stampList.get(i).curY + stampList.get(i).bmCenterY < viewH))
					|| (!isStampLeft_clear[i] && (stampList.get(i).curX + stampList.get(i).bmCenterX > trashX) && (stampList.get(i).curY + stampList.get(i).bmCenterY < viewH)))
				{
					isAllOK = true;
				}else{
					isAllOK = false;
					break;
				}
			}
			
			if(isAllOK){
				for(int i=0;i<stampList.size();i++){
					
					stampList.get(i).curX += clearX[i];
					stampList.get(i).curY += clearY[i];
					stampList.get(i).scale -= clearScale[i];
				}
				clear_stamp_handler.sendEmptyMessage(0);
			}else{
				if (clear_stamp_handler.hasMessages(0)) {
					clear_stamp_handler.removeMessages(0);
				}

				isRemove = false;
				selectedStamp = -1;
				clearAll();
				clearBitmap();
			}
			
			invalidate();
		}
	};
	
	/**
	 * Only hides the outline and handle; selection is unchanged.
	 */
	private final Handler drawFlag_handler = new Handler() {
		public void handleMessage(Message msg) {
			drawFlag = false;
			invalidate();
		}
	};
	
	/**
	 * Splits the distance from the sticker's center to (trashX, viewH) into eleven steps. With
	 * center (100,300), trashX 320 and viewH 520, each step moves 20 in x and 20 in y. A positive
	 * removeX means the sticker starts left of the trash. Stickers already below scale 0.5 keep
	 * their size.
	 */
	public void removeStamp(){
		if(stampList.size() > 0){
    		this.isRemove= true;
    		removeX = ((trashX - (stampList.get(selectedStamp).curX + stampList.get(selectedStamp).bmCenterX))/11.0f);
    		removeY = ((viewH - (stampList.get(selectedStamp).curY + stampList.get(selectedStamp).bmCenterY))/11.0f);
    		if(removeX > 0) isStampLeft = true;
    		else isStampLeft = false;
    		
    		if(stampList.get(selectedStamp).scale < 0.5f) removeScale = 0;
    		else removeScale = stampList.get(selectedStamp).scale/16.0f;
    		
    		remove_stamp_handler.sendEmptyMessageDelayed(0, 0);
    	}
	}
	
	/**
	 * Applies the same eleven-step split and one-sixteenth shrink as removeStamp to every sticker,
	 * storing per-index values for clear_stamp_handler.
	 */
	public void clearStamp(){
		if(stampList.size() > 0){
			clearX = new float[stampList.size()];
			clearY = new float[stampList.size()];
			clearScale = new float[stampList.size()];
			isStampLeft_clear = new boolean[stampList.size()];
			this.isRemove= true;
			for(int i=0;i<stampList.size();i++){
				clearX[i] = ((trashX - (stampList.get(i).curX + stampList.get(i).bmCenterX))/11.0f);
				clearY[i] = ((viewH - (stampList.get(i).curY + stampList.get(i).bmCenterY))/11.0f);
				if(clearX[i] > 0) isStampLeft_clear[i] = true;
				else isStampLeft_clear[i] = false;
				
				if(stampList.get(i).scale < 0.5f) clearScale[i] = 0;
				else clearScale[i] = stampList.get(i).scale/16.0f;
			}
			clear_stamp_handler.sendEmptyMessage(0);
			
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Bounds use the unscaled position and size, and the canvas transform rotates and scales
		// about the sticker center (curX+bmCenterX, curY+bmCenterY). Uniform scaling and rotation
		// about the same pivot commute, so both branches place the image the same way.
		if (isViewSet && bitmap.size()>0) {
			for (int i=0;i<stampList.size() ; i++) {
				if(isRemove){
					canvas.save();
					canvas.scale(stampList.get(i).scale, stampList.get(i).scale, stampList.get(i).curX+stampList.get(i).bmCenterX, stampList.get(i).curY + stampList.get(i).bmCenterY);
					canvas.rotate(stampList.get(i).curAngle,stampList.get(i).curX+stampList.get(i).bmCenterX, stampList.get(i).curY + stampList.get(i).bmCenterY);
					
					bitmap.get(stampList.get(i).bitmapIdx).setBounds((int)stampList.get(i).curX,
							(int)stampList.get(i).curY,
							(int)(stampList.get(i).curX + stampList.get(i).bmW),
							(int)(stampList.get(i).curY + stampList.get(i).bmH));
					bitmap.get(stampList.get(i).bitmapIdx).draw(canvas);
					canvas.restore();
				}
				else{
					canvas.save();
					canvas.rotate(stampList.get(i).curAngle,stampList.get(i).curX+stampList.get(i).bmCenterX, stampList.get(i).curY + stampList.get(i).bmCenterY);
					canvas.scale(stampList.get(i).scale, stampList.get(i).scale, stampList.get(i).curX+stampList.get(i).bmCenterX, stampList.get(i).curY + stampList.get(i).bmCenterY);
					
					bitmap.get(stampList.get(i).bitmapIdx).setBounds((int)stampList.get(i).curX,
							(int)stampList.get(i).curY,
							(int)(stampList.get(i).curX + stampList.get(i).bmW),
							(int)(stampList.get(i).curY + stampList.get(i).bmH));
					bitmap.get(stampList.get(i).bitmapIdx).draw(canvas);
					
					// The outline is drawn inside the scaled canvas, so the stroke is divided by
					// the scale to stay about 3 pixels on screen; at scale 2 it is 1.5 units.
					mLinePaintSingleTouch.setStrokeWidth(3 / Math.abs(stampList.get(i).scale));
					if (selectedStamp == i) {
						if (this.drawFlag) canvas.drawRect(stampList.get(i).rect, mLinePaintSingleTouch);
					}

					canvas.restore();

					// The handle is drawn after restore, in screen coordinates, and is hidden
					// during a pinch.
					if (selectedStamp == i && !isMultiTouch) {
						if (this.drawFlag) canvas.drawBitmap(button,stampList.get(i).rect_but.left, stampList.get(i).rect_but.top,mLinePaintSingleTouch);
					}
				}
			}
		}
	}


	private void rotate_move(float x, float y) {
		// curAngle is the finger's angle around the center minus startAngle, so a finger at the
		// handle's resting direction gives no rotation.
		float radian = (float) Math.atan2(stampList.get(selectedStamp).rect.centerY() - y, stampList.get(selectedStamp).rect.centerX() - x);
		float degree = (float) Math.toDegrees(radian);
		stampList.get(selectedStamp).curAngle = degree - stampList.get(selectedStamp).startAngle;

		//비트맵 스케일 조정
		float dx = Math.abs(stampList.get(selectedStamp).rect.centerX() - x);
		float dy = Math.abs(stampList.get(selectedStamp).rect.centerY() - y);
		// Scale is the finger's distance from the center over startDistance; a startDistance of
		// 100 and a finger 150 away give 1.5.
		float distance = (float) Math.sqrt((dx * dx)+ (dy * dy));
		stampList.get(selectedStamp).scale = (distance / stampList.get(selectedStamp).startDistance);

		float w = (stampList.get(selectedStamp).rect.width() * stampList.get(selectedStamp).scale) / 2;
		float h = (stampList.get(selectedStamp).rect.height() * stampList.get(selectedStamp).scale) / 2;
		// For a negative scale w and h are negative, so the sides are swapped to keep rect_size's
		// left at or below right.
		if (stampList.get(selectedStamp).scale > 0) {
			stampList.get(selectedStamp).rect_size.left = stampList.get(selectedStamp).rect.centerX() - w;
			stampList.get(selectedStamp).rect_size.right = stampList.get(selectedStamp).rect.centerX() + w;
			stampList.get(selectedStamp).rect_size.top = stampList.get(selectedStamp).rect.centerY() - h;
			stampList.get(selectedStamp).rect_size.bottom = stampList.get(selectedStamp).rect.centerY() + h;
		} else {
			stampList.get(selectedStamp).rect_size.left = stampList.get(selectedStamp).rect.centerX() + w;
			stampList.get(selectedStamp).rect_size.right = stampList.get(selectedStamp).rect.centerX() - w;
			stampList.get(selectedStamp).rect_size.top = stampList.get(selectedStamp).rect.centerY() + h;
			stampList.get(selectedStamp).rect_size.bottom = stampList.get(selectedStamp).rect.centerY() - h;
		}
		// The handle follows the finger directly.
		stampList.get(selectedStamp).rect_but.set(x - but_center, y - but_center, but_center + x, but_center + y);
		invalidate();
	}

	/**
	 * Moves the sticker and rebuilds rect at the unscaled size, recenters rect_size without
	 * changing its size, and shifts the handle by the same amount. It does not invalidate; callers
	 * do.
	 */
	private void touch_move(float dx, float dy) {
		stampList.get(selectedStamp).curX += dx;
		stampList.get(selectedStamp).curY += dy;
		stampList.get(selectedStamp).rect.set(stampList.get(selectedStamp).curX, stampList.get(selectedStamp).curY,
				stampList.get(selectedStamp).curX + stampList.get(selectedStamp).bmW,
				stampList.get(selectedStamp).curY + stampList.get(selectedStamp).bmH);

		float w = stampList.get(selectedStamp).rect_size.width() / 2;
		float h = stampList.get(selectedStamp).rect_size.height() / 2;
		stampList.get(selectedStamp).rect_size.set(stampList.get(selectedStamp).rect.centerX() - w, stampList.get(selectedStamp).rect.centerY() - h,
				stampList.get(selectedStamp).rect.centerX() + w,
				stampList.get(selectedStamp).rect.centerY() + h);
		stampList.get(selectedStamp).rect_but.set(stampList.get(selectedStamp).rect_but.left + dx, stampList.get(selectedStamp).rect_but.top + dy, stampList.get(selectedStamp).rect_but.right + dx, stampList.get(selectedStamp).rect_but.bottom + dy);
	}

	private void multi_touch_move(MotionEvent event) {
		float x0 = event.getX(0);
		float x1 = event.getX(1);
		float y0 = event.getY(0);
		float y1 = event.getY(1);
		if (this.isRightFirst) {
			x0 = event.getX(1);
			x1 = event.getX(0);
			y0 = event.getY(1);
			y1 = event.getY(0);
		}
		
		//현재 멀티터치된 객체의 중심좌표
		float centerX = Math.min(x0, x1) + Math.abs((x0 - x1) / 2);
		float centerY = Math.min(y0, y1) + Math.abs((y0 - y1) / 2);

		if (this.startMultiX == 0 && this.startMultiY == 0) {
			this.startMultiX = centerX;
			this.startMultiY = centerY;
		}

		// Moves the sticker by the midpoint's change since the last pinch event.
		float dx = centerX - startMultiX;
		float dy = centerY - startMultiY;
		touch_move(dx, dy);
		this.startMultiX = centerX;
		this.startMultiY = centerY;

		//멀티터치된 객체의 회전각 구하기(두개의 좌표로 현재 기울어진 각도를 구하기에..)
		float radian = (float) Math.atan2((y0 - y1), (x0 - x1));
		float degree = (float) Math.toDegrees(radian);
		// The first pinch event records the finger angle; with a sticker at 30°, a start angle of
		// 10° and fingers now at 25°, curAngle becomes 45°.
		if (stampList.get(selectedStamp).multiDegree == 0) stampList.get(selectedStamp).multiDegree = degree;
		stampList.get(selectedStamp).curAngle = stampList.get(selectedStamp).startAngle = degree - stampList.get(selectedStamp).multiDegree + stampList.get(selectedStamp).startDegree;

		//멀티터치 객체의 스케일 구하기
		float ddx = Math.abs(x0 - x1);
		float ddy = Math.abs(y0 - y1);
		float distance = (float) Math.sqrt((ddx * ddx)+ (ddy * ddy));
		// Scale grows by the distance ratio minus one. Starting at 1.0 with 200 apart and now 300
		// apart gives 1.5; from 0.5, squeezing to zero gives -0.5.
		if (stampList.get(selectedStamp).multiScale == 0) stampList.get(selectedStamp).multiScale = distance;
		stampList.get(selectedStamp).scale = ((distance / stampList.get(selectedStamp).multiScale) - 1) + stampList.get(selectedStamp).startScale;

		float w = (stampList.get(selectedStamp).rect.width() * stampList.get(selectedStamp).scale) / 2;
		float h = (stampList.get(selectedStamp).rect.height() * stampList.get(selectedStamp).scale) / 2;
		// Keeps rect_size's left at or below right when the pinch drives scale negative.
		if (stampList.get(selectedStamp).scale > 0) {
			stampList.get(selectedStamp).rect_size.left = stampList.get(selectedStamp).rect.centerX() - w;
			stampList.get(selectedStamp).rect_size.right = stampList.get(selectedStamp).rect.centerX() + w;
			stampList.get(selectedStamp).rect_size.top = stampList.get(selectedStamp).rect.centerY() - h;
			stampList.get(selectedStamp).rect_size.bottom = stampList.get(selectedStamp).rect.centerY() + h;
		} else {
			stampList.get(selectedStamp).rect_size.left = stampList.get(selectedStamp).rect.centerX() + w;
			stampList.get(selectedStamp).rect_size.right = stampList.get(selectedStamp).rect.centerX() - w;
			stampList.get(selectedStamp).rect_size.top = stampList.get(selectedStamp).rect.centerY() + h;
			stampList.get(selectedStamp).rect_size.bottom = stampList.get(selectedStamp).rect.centerY() - h;
		}
		invalidate();
	}

	protected GestureDetector mGestureDetector;
	protected GestureListener mGestureListener;

	/**
	 * Turns single-finger scrolls on a selected sticker into touch_move calls.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// distanceX and distanceY are the previous position minus the current, so they are
			// negated to follow the finger; scrolls with more than one pointer are ignored.
			if ((e1 != null && e2 != null)
					&& (e1.getPointerCount() <= 1 && e2.getPointerCount() <= 1)) {
				touch_move(-distanceX, -distanceY);
				invalidate();
				return super.onScroll(e1, e2, distanceX, distanceY);
			}
			return false;
		}
	}
}
