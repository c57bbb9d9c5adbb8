/*
 * Holds a list of stickers, text stickers and photos ("stamps"), draws each one rotated and scaled
 * about its own center, and lets the user select, drag, rotate-and-resize by a corner button,
 * pinch-rotate with two fingers, and throw stamps into a trash point. onTouchEvent sets one of
 * three mode flags, and those flags send each event to rotate_move, to the GestureDetector (whose
 * onScroll calls touch_move), or to multi_touch_move. The stamp list is static and outlives the
 * view, while each Stamp's bitmapIdx points into this instance's drawable list, so the two lists
 * must change together. Handlers run the trash animations and hide the selection frame a second
 * after the finger lifts.
 */
package com.privodex.fx_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.telmeza.arm.R;

import java.util.ArrayList;

public class StampControllView extends View {

	/**
	 * When true, onDraw outlines the selected stamp and draws its corner button; drawFlag_handler
	 * clears it one second after touch up.
	 */
	public boolean drawFlag = true;
	public Paint mLinePaintSingleTouch = new Paint();
	protected GestureListener mGestureListener;
	protected GestureDetector mGestureDetector;
	
	/**
	 * Touched stamps are moved to the end of stampList, so while a stamp is selected this is
	 * usually the last index.
	 */
	private int selectedStamp = -1;  //touch한 stamp
	
	/**
	 * isButtonTouch, isStampTouch and isMultiTouch pick the handler after the switch in
	 * onTouchEvent; isRightFirst records that pointer 0 was right of pointer 1 at pinch start so
	 * multi_touch_move swaps them.
	 */
	public boolean isButtonTouch = false;
	public boolean isMultiTouch = false;
	public boolean isStampTouch = false;
	public boolean isRightFirst = false;
	/**
	 * onDraw draws nothing until this is true.
	 */
	public boolean isViewSet = false;
	
	//multi touch 사용 변수
	private float startMultiX=0;
	/**
	 * Last two-finger midpoint; the pair (0,0) means no midpoint has been taken yet, and
	 * pointer-up resets it to that.
	 */
	private float startMultiY=0;
	
	private Bitmap button;
	/**
	 * Half the button bitmap's width, used as the half side of the square rect_but hit box around
	 * the button position.
	 */
	public static int but_center = 0;
	
        /**
         * addStamp's id indexes this table for sticker stamps; an id outside it throws.
         */
        private Integer[] stamp_idx = {
			R.drawable.sticker_strawberry_01,R.drawable.sticker_cake_02,R.drawable.sticker_cupcake_03,R.drawable.sticker_cake1_04,
			R.drawable.sticker_ribbon1_05,R.drawable.sticker_ribbon_06,R.drawable.sticker_heart1_07,R.drawable.sticker_heart2_08,
			R.drawable.sticker_heart3_09,R.drawable.sticker_heart4_10,
			R.drawable.sticker_heart5_11,R.drawable.sticker_heart6_12,R.drawable.sticker_heart7_13,
			R.drawable.sticker_heart8_14,R.drawable.sticker_heart9_15,R.drawable.sticker_heart10_16,
			R.drawable.sticker_star1_17,R.drawable.sticker_star2_18,R.drawable.sticker_star4_19,R.drawable.sticker_star3_20,
			R.drawable.sticker_star5_21,R.drawable.sticker_star6_22,R.drawable.sticker_star7_23,R.drawable.sticker_star8_24,
			R.drawable.sticker_flower1_25,R.drawable.sticker_flower2_26,R.drawable.sticker_flower3_27,
			R.drawable.sticker_flower4_28,R.drawable.sticker_flower5_29,R.drawable.sticker_flower6_30,
			R.drawable.sticker_flower7_31,R.drawable.sticker_flower8_32,R.drawable.sticker_flower9_33,R.drawable.sticker_flower10_34,
			R.drawable.sticker_flower11_35,R.drawable.sticker_flower12_36,
			R.drawable.sticker_twinkle1_37,R.drawable.sticker_twinkle2_38,R.drawable.sticker_twinkle3_39,
			R.drawable.sticker_twinkle4_40,R.drawable.sticker_twinkle5_41,R.drawable.sticker_twinkle6_42,
			R.drawable.sticker_twinkle7_43,R.drawable.sticker_twinkle8_44,R.drawable.sticker_foot_45,R.drawable.sticker_bone_46,
			R.drawable.sticker_band_47,R.drawable.sticker_fire_48,R.drawable.sticker_redlips_49,R.drawable.sticker_pinklips_50,
			R.drawable.sticker_mouth_51,R.drawable.sticker_candy_52,R.drawable.sticker_suyeom_53,R.drawable.sticker_suyeom2_54,
			R.drawable.sticker_suyeom1_55,R.drawable.sticker_ddong_56
	};
	/**
	 * addStamp's id indexes this table when isTextStamp is true.
	 */
	private Integer[] text_idx = {
			R.drawable.sticker_bb_heart_01,R.drawable.sticker_bb_heart_02,R.drawable.sticker_sing_03,R.drawable.sticker_qa_04,
			R.drawable.sticker_huk_05,R.drawable.sticker_hi1_06,
			R.drawable.sticker_hi2_07,R.drawable.sticker_good_08,R.drawable.sticker_wow_09,R.drawable.sticker_morning_10,
			R.drawable.sticker_night_11,R.drawable.sticker_lovely_12,R.drawable.sticker_happyday_13,R.drawable.sticker_chu_14,
			R.drawable.sticker_happyday_15,R.drawable.sticker_loveyou1_16,R.drawable.sticker_loveyou2_17,
			R.drawable.sticker_beautiful_18,R.drawable.sticker_cool_19,R.drawable.sticker_thanks_20,
			R.drawable.sticker_thanks1_21,R.drawable.sticker_yummy_22,R.drawable.sticker_oops_23,R.drawable.sticker_omg_24,
			R.drawable.sticker_sorry_25,R.drawable.sticker_like_26,R.drawable.sticker_hate_27
	};

	/**
	 * Only the AttributeSet constructor creates the lists, paint, gesture detector and button
	 * bitmap.
	 */
	public StampControllView(Context context) {
		super(context);
	}

	/**
	 * This is the constructor used by layout inflation; the lists are created only if earlier code
	 * left them null.
	 */
	public StampControllView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if(stampList==null){
			stampList = new ArrayList<Stamp>();
		}
		if(bitmap == null){
			bitmap = new ArrayList<Drawable>();
		}
        mLinePaintSingleTouch.setColor(Color.WHITE);
        mLinePaintSingleTouch.setStrokeWidth(3);
        mLinePaintSingleTouch.setStyle(Paint.Style.STROKE);    //선 스타일
        mLinePaintSingleTouch.setAntiAlias(true);        //anti-alias
        mLinePaintSingleTouch.setDither(true);            //dither
        
        mGestureListener = new GestureListener();
        mGestureDetector = new GestureDetector(getContext(),
                mGestureListener, null, true /* ignoreMultitouch */);
        
        // The view is not laid out yet here, so both are 0; onSizeChanged later sets the real
        // size.
        viewW=getWidth();
        viewH=getHeight();
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 decodes the button without an alpha channel, using two bytes per pixel.
        options.inPreferredConfig=Bitmap.Config.RGB_565;
        button = BitmapFactory.decodeResource(getResources(), R.drawable.stamp_substamp_size,options);
        but_center = button.getWidth()/2;
        
        // A stamp list kept from an earlier instance gets its drawables rebuilt in list order, so
        // bitmapIdx values become 0..n-1; the last stamp is selected and its frame hides after one
        // second.
        if(!stampList.isEmpty()){
        	selectedStamp = stampList.size()-1;
        	isViewSet = true;
        	drawFlag_handler.sendEmptyMessageDelayed(0,1000);
        	for(int i=0;i<stampList.size();i++){
        		// Photo stamps are loaded from their file path; others reload their resource id
        		// from stamp_index.
        		if(stampList.get(i).isPhotoStamp){
        			stampList.get(i).bitmapIdx = bitmap.size();
        			bitmap.add(bitmap.size(),new BitmapDrawable(stampList.get(i).path));
        		}else{
        			stampList.get(i).bitmapIdx = bitmap.size();
            		bitmap.add(bitmap.size(), getResources().getDrawable(stampList.get(i).stamp_index));	
        		}
        	}
        	
        }
        
        
	}
	
	/**
	 * Static, so viewH is shared; the trash animations use it as their lower limit.
	 */
	public static int viewW,viewH;
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewW=w;
		viewH=h;
	}
	public static ArrayList<Stamp> stampList;
	/**
	 * Drawables addressed by Stamp.bitmapIdx; after touches reorder stampList, this list no longer
	 * follows stampList order.
	 */
	public ArrayList<Drawable> bitmap;
	
	//stamp 추가
	public void addStamp(int id,boolean isTextStamp){
		
		// The new drawable is appended, so its index is size-1, and the stamp's box is 70% of the
		// drawable's intrinsic size, e.g. 200x100 gives 140x70.
		if(isTextStamp){
			//text stamp
			//drawable size 변경으로 인한 변수 변경 
			bitmap.add(bitmap.size(), getResources().getDrawable(text_idx[id]));
			int sizeW = (int)(bitmap.get(bitmap.size()-1).getIntrinsicWidth()*0.7f);
			int sizeH = (int)(bitmap.get(bitmap.size()-1).getIntrinsicHeight()*0.7f);
			// The last argument is false for both kinds of stamp; isTextStamp is set afterwards.
			stampList.add(new Stamp(bitmap.size()-1, sizeW, sizeH, false));
			stampList.get(stampList.size()-1).stamp_index = text_idx[id];
		}else{
			//sticker stamp
			//drawable size 변경으로 인한 변수 변경 
			bitmap.add(bitmap.size(), getResources().getDrawable(stamp_idx[id]));
			int sizeW = (int)(bitmap.get(bitmap.size()-1).getIntrinsicWidth()*0.7f);
			int sizeH = (int)(bitmap.get(bitmap.size()-1).getIntrinsicHeight()*0.7f);
			stampList.add(new Stamp(bitmap.size()-1, sizeW, sizeH, false));
			stampList.get(stampList.size()-1).stamp_index = stamp_idx[id];
		}
		
		// The new stamp is last in the list, so it is selected and drawn on top of the others.
		selectedStamp = stampList.size()-1;
		stampList.get(selectedStamp).isTextStamp=isTextStamp;
		isViewSet = true;
		drawFlag = true;
	}
	
	/**
	 * Empties the static list, which also empties it for any other instance.
	 */
	public void clearAll(){
		if(stampList!=null){
			stampList.removeAll(stampList);
			stampList.clear();
		}
	}
	
	public void clearBitmap(){
		// Turning isViewSet off stops onDraw before the drawable list is emptied.
		isViewSet = false;
		if(bitmap!=null){
			bitmap.removeAll(bitmap);
			bitmap.clear();
		}
	}
	
	/**
	 * Frees the button's pixel memory and drops the reference.
	 */
	public void removeButton(){
		if(button!=null){
			button.recycle();
			button=null;
		}
	}
	
	/**
	 * Nulls the static stamp list as well, so the next AttributeSet constructor starts with a new
	 * empty list.
	 */
	public void setValueNull(){
		stampList=null;
		bitmap=null;
		stamp_idx=null;
		text_idx=null;
	}
	
	//touch event
	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		// Raw coordinates of the first pointer, used for the hit test, the trash check and
		// rotate_move.
		float x = event.getX();
		float y = event.getY();
		
		// getAction() keeps the pointer index bits, so the POINTER_2 constants match pointer index
		// 1 going down or up, and a third finger matches no case.
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			// Cancelling the pending hide keeps the frame visible while the finger is down.
			if(drawFlag_handler.hasMessages(0)){
				drawFlag_handler.removeMessages(0);
			}
			drawFlag=true;
			// Walks from the end because later stamps are drawn on top, so the topmost stamp under
			// the finger wins.
			for(int i=stampList.size()-1;i>=0;i--){

				// rotate the touch point back into the stamp's unrotated frame
				float dis_x = stampList.get(i).rect.centerX() - x;
				float dis_y = stampList.get(i).rect.centerY() - y;
				// Example: center (100,100), touch (150,100), curAngle 90 gives distance 50 and
				// radian -π/2, so the point maps to (100,50), above the center in the unrotated
				// stamp.
				float distance = (float)Math.sqrt((double) (dis_x * dis_x + dis_y * dis_y));
				float radian = (float) (-Math.atan2(dis_y, dis_x)
						+ Math.toRadians(stampList.get(i).curAngle));
				float rot_x = (float)(distance * Math.cos(radian))+stampList.get(i).rect.centerX();
				float rot_y = (float)(distance * Math.sin(radian))+stampList.get(i).rect.centerY();
			
				// The body test uses the rotated-back point against rect_size, the scaled box; the
				// button test uses raw x,y because rect_but is kept in screen coordinates.
				if(stampList.get(i).rect_size.contains(rot_x,rot_y)){
					//선택한 stamp를 가장 위로 다시 그리는 작업
					isStampTouch=true;
					// Moving the stamp to the end makes it draw last, on top, and keeps
					// selectedStamp equal to the last index.
					Stamp sort = stampList.remove(i);
					stampList.add(stampList.size(),sort);
					selectedStamp = stampList.size()-1;
					break;
				}else if(stampList.get(i).rect_but.contains(x,y)){
					//button touch true
					isButtonTouch = true;
					Stamp sort = stampList.remove(i);
					stampList.add(stampList.size(),sort);
					selectedStamp = stampList.size()-1;
					break;
				}else{
					continue;
				}
			}
			invalidate();
			break;

		case MotionEvent.ACTION_UP:
			// Releasing the finger below trashY throws the selected stamp into the trash.
			if(y>trashY){
				removeStamp();
			}
			isButtonTouch = false;
			isStampTouch = false;
			isMultiTouch = false;
			isRightFirst = false;
			drawFlag_handler.sendEmptyMessageDelayed(0,1000);
			break;
		
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_2_DOWN:
			// A pinch starts only with a selected stamp; its angle and scale are saved so
			// multi_touch_move applies changes relative to them.
			if(!(selectedStamp==-1)){
				
					// 모두 false 로 해준 다음에 multi touch 설정
					isButtonTouch = false;
					isStampTouch = false;
					isMultiTouch = true;
					
					stampList.get(selectedStamp).startDegree=stampList.get(selectedStamp).curAngle;
					stampList.get(selectedStamp).startScale = stampList.get(selectedStamp).scale;
					
					 if (event.getX(0) > event.getX(1)) {
						isRightFirst = true;
					};
					
				}		
			break;
		case MotionEvent.ACTION_POINTER_2_UP:
		case MotionEvent.ACTION_POINTER_1_UP: //touch 하지 않은 손가락 up
			// When one of two fingers lifts, the remaining finger drags the stamp again through
			// the gesture detector.
			if(!(selectedStamp==-1)){
				isStampTouch = true;
				
				startMultiX=0;
				startMultiY=0;
				
				if (isMultiTouch) {
				//multi touch end: move the button back to the rotated corner of the stamp
				float radius_x  = Math.abs(stampList.get(selectedStamp).rect_size.centerX()-stampList.get(selectedStamp).rect_size.right);
				float radius_y  = Math.abs(stampList.get(selectedStamp).rect_size.centerY()-stampList.get(selectedStamp).rect_size.top);
				radius_x = (float) Math.sqrt(radius_x*radius_x + radius_y*radius_y);
				float start_angle =stampList.get(selectedStamp).curAngle;
				float radian = (float) Math.toRadians(stampList.get(selectedStamp).basicDegree+start_angle);
				float rot_x = (float) (stampList.get(selectedStamp).rect_size.centerX()-radius_x*Math.cos(radian));
				float rot_y = (float) (stampList.get(selectedStamp).rect_size.centerY()-radius_x*Math.sin(radian));

				stampList.get(selectedStamp).rect_but.left=rot_x - but_center;
				stampList.get(selectedStamp).rect_but.top=rot_y - but_center;
				stampList.get(selectedStamp).rect_but.right=rot_x + but_center;
				stampList.get(selectedStamp).rect_but.bottom=rot_y + but_center;
				// With startAngle equal to basicDegree, rotate_move's first event on this button
				// gives back the current curAngle, so the stamp does not jump.
				stampList.get(selectedStamp).startAngle=stampList.get(selectedStamp).basicDegree;
				invalidate();
				}
				
				isMultiTouch = false;
				isRightFirst = false;
				// Zero marks that the next pinch takes its baseline distance and angle from its
				// first move event.
				stampList.get(selectedStamp).multiDegree=0;
				stampList.get(selectedStamp).multiScale=0;

			}
			
			break;
		}
		
		// ACTION_MOVE has no case above, so moves reach the handlers only here; the down event
		// also reaches the detector so it can measure scroll distances from it.
		if(isButtonTouch){
			rotate_move(x,y);
		}else if(isStampTouch){
			mGestureDetector.onTouchEvent(event);
		}else if(isMultiTouch){
			multi_touch_move(event);
		}	
		// Consuming every event keeps the later move and up events coming to this view.
		return true;
	}
	
	public void removeStamp(){
		// Each of the per-step moves is 1/11 of the distance from the stamp center to (trashX,
		// viewH); e.g. center x 100 and trashX 320 give 20 per step.
		if(stampList.size()>0){
			isRemove = true;
			
			removeX =(trashX-(stampList.get(selectedStamp).curX + stampList.get(selectedStamp).bmCenterX)) / 11;
			removeY =(viewH-(stampList.get(selectedStamp).curY + stampList.get(selectedStamp).bmCenterY)) / 11;
			// The direction is saved so the handler can tell when the center has crossed trashX.
			if(removeX>0){
				isStampLeft = true;
			}else{
				isStampLeft = false;
			}
			// Stamps below scale 0.5 keep their size; larger ones lose scale/16 per step.
			if(stampList.get(selectedStamp).scale < 0.5f){
				removeScale = 0f;
			}else{
				removeScale =stampList.get(selectedStamp).scale /16f;
			}
			
			remove_stamp_handler.sendEmptyMessageDelayed(0,0);
		}
	}
	public float trashX,trashY;
	private float removeX,removeY,removeScale;
	private boolean isRemove,isStampLeft;
	
	/**
	 * Each message moves the selected stamp one step and posts the next with no delay, until its
	 * center passes trashX in its direction of travel or reaches viewH.
	 */
	private final Handler remove_stamp_handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			if ((isStampLeft && stampList.get(selectedStamp).curX
					+ stampList.get(selectedStamp).bmCenterX < trashX && stampList
					.get(selectedStamp).curY
					+ stampList.get(selectedStamp).bmCenterY < viewH)
					|| (!isStampLeft && stampList.get(selectedStamp).curX
							+ stampList.get(selectedStamp).bmCenterX > trashX && stampList
							.get(selectedStamp).curY
							+ stampList.get(selectedStamp).bmCenterY < viewH)) {
				stampList.get(selectedStamp).curX += removeX;
				stampList.get(selectedStamp).curY += removeY;
				stampList.get(selectedStamp).scale -= removeScale;
				remove_stamp_handler
						.sendEmptyMessage(selectedStamp);
				invalidate();
			} else {
				if(remove_stamp_handler.hasMessages(0))
					remove_stamp_handler.removeMessages(0);
				// Removing a drawable shifts the later ones down by one, so every stamp whose
				// index is above the removed one is decremented; e.g. removing 2 from indices 0..3
				// turns 3 into 2.
				int bitmapIdx = stampList.get(selectedStamp).bitmapIdx;
				bitmap.remove(stampList.get(selectedStamp).bitmapIdx);
				stampList.remove(selectedStamp);
				for (int i = 0; i < stampList.size(); i++) {
					if (stampList.get(i).bitmapIdx >= bitmapIdx)
						stampList.get(i).bitmapIdx--;
				}
				isRemove = false;
				// The new top stamp becomes selected, or -1 if the list is now empty.
				selectedStamp = stampList.size() - 1;
				invalidate();
			}	
		}
	};
	
	/**
	 * Per-stamp step sizes for clearStamp, indexed like stampList.
	 */
	float[] clearX,clearY,clearScale;
	boolean[] isStampLeft_clear;
	/**
	 * Moves every stamp toward the trash at once, each with its own step sizes worked out as in
	 * removeStamp.
	 */
	public void clearStamp(){
		
		if(stampList.size()>0){
			
			clearX = new float[stampList.size()];
			clearY = new float[stampList.size()];
			clearScale = new float[stampList.size()];
			isStampLeft_clear = new boolean[stampList.size()];
			
			isRemove = true;
			for(int i=0;i<stampList.size();i++){
				clearX[i] =(trashX-(stampList.get(i).curX + stampList.get(i).bmCenterX)) / 11;
				clearY[i] =(viewH-(stampList.get(i).curY + stampList.get(i).bmCenterY)) / 11;
				if(clearX[i]>0){
					isStampLeft_clear[i] = true;
				}else{
					isStampLeft_clear[i] = false;
				}
				if(stampList.get(i).scale < 0.5f){
					clearScale[i] = 0f;
				}else{
					clearScale[i] =stampList.get(i).scale /16f;
				}
			}
			
			clear_stamp_handler.sendEmptyMessage(0);
		}
	}
	
	private final Handler clear_stamp_handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			// keep moving only while every stamp has not yet reached the trash
			boolean isMoving = false;
			for(int i=0;i<stampList.size();i++){
				if((isStampLeft_clear[i]&&stampList.get(i).curX+stampList.get(i).bmCenterX < trashX
						&&stampList.get(i).curY+stampList.get(i).bmCenterY < viewH)
						||(!isStampLeft_clear[i]&&stampList.get(i).curX+stampList.get(i).bmCenterX>trashX
								&&stampList.get(i).curY+stampList.get(i).bmCenterY < viewH)){
					// The loop stops at the first stamp that has arrived, so the whole animation
					// ends as soon as any one stamp reaches the trash.
					isMoving = true;
				}else{
					isMoving = false;
					break;
				}
			}
			
			if(isMoving){
				for(int i=0;i<stampList.size();i++){
					stampList.get(i).curX += clearX[i];
					stampList.get(i).curY += clearY[i];
					stampList.get(i).scale -= clearScale[i];
				}
				clear_stamp_handler.sendEmptyMessage(0);
			}else{
				if(clear_stamp_handler.hasMessages(0))
					clear_stamp_handler.removeMessages(0);
				isRemove = false;
				selectedStamp = -1;
				// All stamps are dropped together, including those that had not reached the trash,
				// and clearBitmap stops further drawing.
				clearAll();
				clearBitmap();
			}
			invalidate();
		}
	};
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	
		// Both transforms pivot on the stamp center; a uniform scale and a rotation about the same
		// point give the same result in either order.
		if(isViewSet&&!(bitmap.size()<=0)){
			
				
			for(int i=0;i<stampList.size();i++){
				if(isRemove){
					canvas.save();
					canvas.scale(stampList.get(i).scale,stampList.get(i).scale, stampList.get(i).curX+stampList.get(i).bmCenterX, stampList.get(i).curY+stampList.get(i).bmCenterY);
					canvas.rotate(stampList.get(i).curAngle, stampList.get(i).curX+stampList.get(i).bmCenterX, stampList.get(i).curY+stampList.get(i).bmCenterY);
					// Bounds use the unscaled size bmW by bmH at curX,curY; the canvas transform
					// adds rotation and scale.
					bitmap.get(stampList.get(i).bitmapIdx).setBounds((int)stampList.get(i).curX,(int)stampList.get(i).curY,(int)(stampList.get(i).curX+stampList.get(i).bmW),(int)(stampList.get(i).curY+stampList.get(i).bmH));
					bitmap.get(stampList.get(i).bitmapIdx).draw(canvas);
					canvas.restore();
				}else{
					canvas.save();
					canvas.rotate(stampList.get(i).curAngle, stampList.get(i).curX+stampList.get(i).bmCenterX, stampList.get(i).curY+stampList.get(i).bmCenterY);
					canvas.scale(stampList.get(i).scale,stampList.get(i).scale, stampList.get(i).curX+stampList.get(i).bmCenterX, stampList.get(i).curY+stampList.get(i).bmCenterY);
					bitmap.get(stampList.get(i).bitmapIdx).setBounds((int)stampList.get(i).curX,(int)stampList.get(i).curY,(int)(stampList.get(i).curX+stampList.get(i).bmW),(int)(stampList.get(i).curY+stampList.get(i).bmH));
			
					bitmap.get(stampList.get(i).bitmapIdx).draw(canvas);
					
					
					//선택된 stamp와 선택 안된 stamp 구분
					mLinePaintSingleTouch.setStrokeWidth(3/Math.abs(stampList.get(i).scale));
					if(selectedStamp==i&&drawFlag){
						// The frame is drawn before restore, so it rotates and scales with the
						// stamp.
						canvas.drawRect(stampList.get(i).rect, mLinePaintSingleTouch); 
					}
					canvas.restore();
					// The button is drawn after restore, in screen coordinates, and is hidden
					// during a pinch.
					if(selectedStamp==i&&!isMultiTouch&&drawFlag){
						canvas.drawBitmap(button, stampList.get(i).rect_but.left, stampList.get(i).rect_but.top, mLinePaintSingleTouch);
					}
					
				}   
				
			}

		}
	}
	
	private void rotate_move(float x,float y){
		
		// The angle is that of the vector from the finger to the box center, taken relative to
		// startAngle.
		float radian = (float) Math.atan2(stampList.get(selectedStamp).rect.centerY()-y,stampList.get(selectedStamp).rect.centerX()-x);
		float degree = (float) Math.toDegrees(radian);
		stampList.get(selectedStamp).curAngle = degree-stampList.get(selectedStamp).startAngle;
		
		float scale_x = Math.abs(stampList.get(selectedStamp).rect.centerX()-x);
		float scale_y = Math.abs(stampList.get(selectedStamp).rect.centerY()-y);
		float scale_distance = (float) Math.sqrt(scale_x*scale_x + scale_y*scale_y);
		// Scale is the finger's distance from the center over startDistance, e.g. 150 over 100
		// gives 1.5.
		stampList.get(selectedStamp).scale=scale_distance/stampList.get(selectedStamp).startDistance;
		
		float rec_centerx = stampList.get(selectedStamp).rect.centerX();
		float rec_centery = stampList.get(selectedStamp).rect.centerY();
		
		float small_width = stampList.get(selectedStamp).rect.width() *stampList.get(selectedStamp).scale;
		small_width /= 2;
		float small_height= stampList.get(selectedStamp).rect.height() *stampList.get(selectedStamp).scale;
		small_height /= 2;
		// With a negative scale the half sizes are negative, so the edges are swapped to keep left
		// below right and top below bottom.
		if(stampList.get(selectedStamp).scale>0){
			stampList.get(selectedStamp).rect_size.left = rec_centerx-small_width;
			stampList.get(selectedStamp).rect_size.right = rec_centerx+small_width;
			stampList.get(selectedStamp).rect_size.top = rec_centery-small_height;
			stampList.get(selectedStamp).rect_size.bottom = rec_centery+small_height;
		}else{
			stampList.get(selectedStamp).rect_size.left = rec_centerx+small_width;
			stampList.get(selectedStamp).rect_size.right = rec_centerx-small_width;
			stampList.get(selectedStamp).rect_size.top = rec_centery+small_height;
			stampList.get(selectedStamp).rect_size.bottom = rec_centery-small_height;	
		}
			// The button follows the finger directly.
			stampList.get(selectedStamp).rect_but.set(x - but_center, y - but_center, x + but_center, y + but_center);
			invalidate();
	}
	
	private void touch_move(float x,float y){

		// Moves by a delta: rect is rebuilt at the unscaled size, rect_size is recentered keeping
		// its scaled size, and rect_but is shifted by the same amount.
		stampList.get(selectedStamp).curX += x;
		stampList.get(selectedStamp).curY += y;
		stampList.get(selectedStamp).rect.set(stampList.get(selectedStamp).curX
				, stampList.get(selectedStamp).curY
				, stampList.get(selectedStamp).curX+stampList.get(selectedStamp).bmW, stampList.get(selectedStamp).curY+stampList.get(selectedStamp).bmH);
		float size_width = stampList.get(selectedStamp).rect_size.width()/2;
		float size_height = stampList.get(selectedStamp).rect_size.height()/2;
		stampList.get(selectedStamp).rect_size.set(stampList.get(selectedStamp).rect.centerX()-(size_width)
				, stampList.get(selectedStamp).rect.centerY()-(size_height)
				, stampList.get(selectedStamp).rect.centerX()+(size_width)
				, stampList.get(selectedStamp).rect.centerY()+(size_height));
		stampList.get(selectedStamp).rect_but.set(stampList.get(selectedStamp).rect_but.left+x,stampList.get(selectedStamp).rect_but.top+y
				,stampList.get(selectedStamp).rect_but.right+x,stampList.get(selectedStamp).rect_but.bottom+y);
	}
	
	
	private void multi_touch_move(MotionEvent event){

		float x1_rot=event.getX(0);
		float x2_rot=event.getX(1);
		float y1_rot=event.getY(0);
		float y2_rot=event.getY(1);
		// Swapping keeps the pointer that started on the left as point 1 for the whole pinch.
		if(isRightFirst){
			x1_rot=event.getX(1);
			x2_rot=event.getX(0);
			y1_rot=event.getY(1);
			y2_rot=event.getY(0);
		}
		
		// Equal to the average of the two coordinates.
		float midPointX = Math.abs((x1_rot - x2_rot)/2) + Math.min(x1_rot,x2_rot);
		float midPointY = Math.abs((y1_rot - y2_rot)/2) + Math.min(y1_rot,y2_rot);
		
		// The first move of a pinch only sets the midpoint, so its delta is zero; a midpoint of
		// exactly (0,0) is also taken as unset.
		if(startMultiX == 0 && startMultiY == 0){
			startMultiX = midPointX;
			startMultiY = midPointY;
		}
		
		//move by the change of the midpoint since the last event
		float dx = midPointX - startMultiX;
		float dy = midPointY - startMultiY;
		
		touch_move(dx,dy);
		
		startMultiX = midPointX;
		startMultiY = midPointY;
		
		//scale값 변경
		float multiScale_x = Math.abs(x1_rot-x2_rot);
		float multiScale_y = Math.abs(y1_rot-y2_rot);
		float multiScale_distance = (float) Math.sqrt(multiScale_x*multiScale_x
				+ multiScale_y*multiScale_y);
		if(stampList.get(selectedStamp).multiScale==0){
			stampList.get(selectedStamp).multiScale=multiScale_distance;
		}
		// Scale changes by adding the distance ratio minus one; e.g. startScale 1.2 with fingers
		// going from 200 to 300 apart gives 1.7.
		stampList.get(selectedStamp).scale=stampList.get(selectedStamp).startScale+(multiScale_distance/stampList.get(selectedStamp).multiScale-1);
		//scale 보정
		float rec_centerx = stampList.get(selectedStamp).rect.centerX();
		float rec_centery = stampList.get(selectedStamp).rect.centerY();
		float small_width = stampList.get(selectedStamp).rect.width() *stampList.get(selectedStamp).scale;
		small_width /= 2;
		float small_height= stampList.get(selectedStamp).rect.height() *stampList.get(selectedStamp).scale;
		small_height /= 2;
		if(stampList.get(selectedStamp).scale>0){
			stampList.get(selectedStamp).rect_size.left = rec_centerx-small_width;
			stampList.get(selectedStamp).rect_size.right = rec_centerx+small_width;
			stampList.get(selectedStamp).rect_size.top = rec_centery-small_height;
			stampList.get(selectedStamp).rect_size.bottom = rec_centery+small_height;
		}else{
			stampList.get(selectedStamp).rect_size.left = rec_centerx+small_width;
			stampList.get(selectedStamp).rect_size.right = rec_centerx-small_width;
			stampList.get(selectedStamp).rect_size.top = rec_centery+small_height;
			stampList.get(selectedStamp).rect_size.bottom = rec_centery-small_height;	
		}
		
		//angle 값 변경
		float radian = (float) Math.atan2(y1_rot - y2_rot,x1_rot-x2_rot);
		float degree = (float) Math.toDegrees(radian);
		
		if(stampList.get(selectedStamp).multiDegree==0){
			stampList.get(selectedStamp).multiDegree=degree;
		}
		// Example: startDegree 30 with the finger line turning from 10 to 55 degrees gives
		// curAngle 75.
		stampList.get(selectedStamp).curAngle=degree-stampList.get(selectedStamp).multiDegree+stampList.get(selectedStamp).startDegree;
		// Pointer-up later sets startAngle to basicDegree when it moves the button back.
		stampList.get(selectedStamp).startAngle=stampList.get(selectedStamp).curAngle;
		
		invalidate();
	}
	
	/**
	 * Used only while isStampTouch routes events here, to drag the selected stamp with one finger.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener{

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            boolean result = false;
            // Events with two or more pointers are ignored so pinches are left to
            // multi_touch_move.
            if (   e1 != null && e2 != null
                && e1.getPointerCount() <= 1 && e2.getPointerCount() <= 1) {
            	// onScroll distances are the previous position minus the current one, so they are
            	// negated to follow the finger.
            	touch_move(-distanceX, -distanceY);
            	invalidate();
            	result = super.onScroll(e1, e2, distanceX, distanceY);
            }
            return result;
        }
        
    }
	
	/**
	 * Posted one second after a touch ends, and cancelled on the next touch down, to hide the
	 * frame and button.
	 */
	private final Handler drawFlag_handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			drawFlag=false;
			invalidate();
		}	
	};
}
