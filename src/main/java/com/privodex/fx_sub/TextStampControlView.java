/*
 * Shows a movable text stamp bitmap on a view, drawn scaled, rotated and optionally mirrored about
 * the centre of stamp_rect, with a yellow frame and three corner buttons that can fade out.
 * Callers move it with scrollBy or setStartXY, which keep stamp_rect in step with startX/startY,
 * change rotation and size through rotate_move, and hit-test touches with checkTouch, which undoes
 * the current angle and scale first. Nothing is drawn until a caller sets isViewSet to true. The
 * frame is shown by fadeInLines and hidden either gradually by fadeOutLines, which starts the
 * handler's alpha countdown, or at once by setOffLines.
 */
package com.privodex.fx_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.privodex.fx.R;

public class TextStampControlView extends View {
	
	private Paint paint = new Paint();

	private Drawable text;
	private int stampW, stampH;
	public boolean isStampClick = false;

	private Context context;	
	private int viewW, viewH;
	private Bitmap text_stamp;
	
	private float startX, startY;
	private float angle;
	public boolean isViewSet = false;
	public boolean drawFlag = false;
	private int buttonW;
	private Bitmap button;
	
	private float startAngle, startDistance;
	
	private Rect stamp_rect;
	private Paint paint_line = new Paint();
	private float scale=1;
	private float flip=1;
	
	/**
	 * Current alpha of the frame and buttons, 0 to 255; onDraw reapplies it on every frame.
	 */
	private int remove_alpha = 255;
	// Fades the frame lines out step by step until fully transparent
	private final Handler fadeout_line_handler = new Handler() {
		public void handleMessage(Message msg) {
			if (remove_alpha>0){
				remove_alpha = remove_alpha-10;
				
				if (remove_alpha<0){
					remove_alpha = 0;
					// Clearing drawFlag stops onDraw from drawing the frame at all once it is
					// fully transparent.
					drawFlag = false;
					isStampClick = false;
					
				}
				
				paint_line.setAlpha(remove_alpha);
				invalidate();
				
				// Reposts with no delay until alpha reaches 0; from 255 that takes 26 steps, the
				// last one clamped from -5 to 0.
				fadeout_line_handler.sendEmptyMessage(0);
			}
		}
	};
	
	public TextStampControlView(Context context, int viewW, int viewH, Bitmap text_stamp){
		super(context);
		this.context = context;
		
		this.viewW = viewW;
		this.viewH = viewH;
		this.text_stamp = text_stamp;
		stampW = text_stamp.getWidth();
		stampH = text_stamp.getHeight();
		
		text = new BitmapDrawable(getResources(), text_stamp);
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setDither(true);
		
		paint_line = new Paint();
		paint_line.setStyle(Paint.Style.STROKE);
		paint_line.setColor(0xffffff00);
		paint_line.setAntiAlias(true);

		// Integer division centres the stamp: a 1080x1920 view with a 200x101 stamp starts at
		// (440, 910).
		startX = viewW/2 - stampW/2;
		startY = viewH/2 - stampH/2;
		stamp_rect = new Rect();
		setStampPosition();

		BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inPreferredConfig = Bitmap.Config.RGB_565;
	    button = BitmapFactory.decodeResource(getResources(), R.drawable.stamp_substamp_size,options);
	    // Half the button image width, used as the half-size of each square corner button and its
	    // hit area.
	    buttonW = button.getWidth()/2;

		// Reference vector from the top-right corner to the centre; rotate_move measures touches
		// against it, so a touch on that corner gives angle 0 and scale 1. For a 200x100 stamp
		// startDistance is sqrt(50*50+100*100), about 111.8.
		float basicRadian = (float) Math.atan2(stamp_rect.centerY() - stamp_rect.top, stamp_rect.centerX() - stamp_rect.right);
	    startAngle=(float) Math.toDegrees(basicRadian);
	    float basicDX = Math.abs(stamp_rect.centerY() - stamp_rect.top);
	    float basicDY = Math.abs(stamp_rect.centerX() - stamp_rect.right);
	    startDistance = (float) Math.sqrt(basicDX*basicDX+basicDY*basicDY);
		
	}
	
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewW = w;
		viewH = h;
	}
	
	public void setNewStamp(Bitmap new_stamp){
		// The old bitmap is recycled, so callers must not draw it again; isViewSet is cleared
		// during the swap so onDraw skips, then set true even if it was false before.
		if (text_stamp!=null){
			isViewSet = false;
			text_stamp.recycle();
			text_stamp = new_stamp;
			text = new BitmapDrawable(getResources(), text_stamp);
			stampW = text_stamp.getWidth();
			stampH = text_stamp.getHeight();

			// Recomputed from the old rect's centre with the new size, so the stamp keeps its
			// centre.
			startX = stamp_rect.centerX() - stampW/2;
			startY = stamp_rect.centerY() - stampH/2;
			setStampPosition();

			isViewSet = true;
			invalidate();
		}
	}
	
	// Maps the touch point back into the unrotated, unscaled stamp space and reports which part was hit
	public int checkTouch(float mX, float mY){
		// The vector from touch to centre is rotated back by angle and divided by scale, giving
		// the point in the unrotated layout where stamp_rect and the buttons are defined. Flip is
		// not undone, matching the frame and buttons, which onDraw draws without flip.
		float cane_X = stamp_rect.centerX()-mX;
		float cane_Y = stamp_rect.centerY()-mY;
		float temp_distance = (float) (Math.sqrt(cane_X*cane_X+cane_Y*cane_Y)/scale);
		float temp_radian = (float) -(Math.toRadians(angle)-Math.atan2(cane_Y, cane_X)+Math.PI);
		mX = (int) (temp_distance*Math.cos(temp_radian))+stamp_rect.centerX();
		mY = (int) (temp_distance*Math.sin(temp_radian))+stamp_rect.centerY();

		// Square areas of side 2*buttonW centred on the top-left, top-right and bottom-left
		// corners.
		float s_1 = (float) (startX-buttonW);
		float s_2 = (float) (startY-buttonW);
		float s_3 = (float) (stamp_rect.right-buttonW);
		float s_4 = (float) (stamp_rect.bottom-buttonW);
		
		
		Rect add_rect = new Rect((int)s_1, (int)s_2, (int)s_1+buttonW*2, (int)s_2+buttonW*2);
		Rect remove_rect = new Rect((int)s_3, (int)s_2,  (int)s_3+buttonW*2, (int)s_2+buttonW*2);
		Rect rotate_rect = new Rect((int)s_1, (int)s_4,  (int)s_1+buttonW*2, (int)s_4+buttonW*2);

		// Corner areas overlap the stamp, so they are tested first; 100 then means a hit on the
		// body only, and -1 means outside everything.
		if (remove_rect.contains((int)mX, (int)mY)){
			return 200;
		}else if (add_rect.contains((int)mX, (int)mY)){
			return 300;
		}else if (rotate_rect.contains((int)mX, (int)mY)){
			return 400;
		}else if (stamp_rect.contains((int)mX, (int)mY)){
			return 100;
		}else {
			return -1;
		}
	}
	
	public boolean checkRemove(){
		// True once the centre has been dragged below the bottom edge of the view.
		if (stamp_rect.centerY()>viewH){
			return true;
		}else {
			return false;
		}
	}
	
	public void scrollBy(float dX, float dY){
		// stamp_rect is rebuilt so the centre used for drawing and hit-testing follows the move.
		startX += dX;
		startY += dY;
		
		setStampPosition();
		
		invalidate();
	}
	
	private void setStampPosition(){	
		stamp_rect.set(
				(int)startX, 
				(int)startY, 
				(int)(startX+(float)stampW), 
				(int)(startY+(float)stampH)
				);
	}
	
	public void rotate_move(float mX, float mY){
		// Angle is relative to startAngle and scale is distance over startDistance, so with a
		// 200x100 stamp a touch 223.6 px from the centre gives scale 2. Neither value is clamped.
		float rotation_centerX = stamp_rect.centerX();
		float rotation_centerY = stamp_rect.centerY();
		
		float newRadian = (float) Math.atan2(rotation_centerY - mY, rotation_centerX - mX);
		float newAngle=(float) Math.toDegrees(newRadian);
		angle = (float) (newAngle-startAngle);
		
		float newDX = Math.abs(rotation_centerX - mX);
		float newDY = Math.abs(rotation_centerY - mY);
		float newDistance = (float) Math.sqrt(newDX*newDX+newDY*newDY);
		scale = (float) (newDistance/startDistance);
		
		invalidate();
	}

	public void setStartXY(float x, float y){
		startX = x;
		startY = y;
		setStampPosition();
	}
	
	public float getStartX(){
		return startX;
	}
	
	public float getStartY(){
		return startY;
	}
	
	public void setFlip(){
		// Toggles between 1 and -1; onDraw multiplies the horizontal scale and the angle by it. No
		// redraw is requested here.
		flip = flip*-1;
	}
	
	public float getFlip(){
		return flip;
	}
	
	public float getAngle(){
		return angle;
	}
	
	public float getScale(){
		return scale;
	}
	
	public void setAngle(float value) {
		angle = value;
	}
	
	public void setScale(float value){
		scale = value;
	}	

	public float getCenterX(){
		return stamp_rect.centerX();
	}
	
	public float getCenterY(){
		return stamp_rect.centerY();
	}

	public float getHalfStampW(){
		// Integer halves: a 201 px wide stamp gives 100.
		return stampW/2;
	}
	
	public float getHalfStampH(){
		return stampH/2;
	}
	
	public int getViewW(){
		return viewW;
	}
	
	public int getViewH(){
		return viewH;
	}
	
	public void fadeInLines(){
		// Cancels any running fade and shows the frame at full alpha.
		if (fadeout_line_handler.hasMessages(0)) {
			fadeout_line_handler.removeMessages(0);
		}
		remove_alpha = 255;
		paint_line.setAlpha(remove_alpha);
		drawFlag = true;
		invalidate();
	}
	
	public void fadeOutLines(int delay){
		if (fadeout_line_handler.hasMessages(0)){
			fadeout_line_handler.removeMessages(0);
		}
		// Only starts when the frame is showing; delay is milliseconds before the first fade step.
		if (drawFlag){
			fadeout_line_handler.sendEmptyMessageDelayed(0, delay);
		}
	}

	public void setOffLines(){
		if (fadeout_line_handler.hasMessages(0)){
			fadeout_line_handler.removeMessages(0);
		}
		
		// Hides the frame immediately; remove_alpha stays 0 until fadeInLines restores it.
		remove_alpha = 0;
		drawFlag = false;		
		invalidate();
	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (isViewSet){
			
			canvas.save();
			// Flip is applied to the x scale and to the angle, since a mirrored canvas turns
			// rotations the other way.
			canvas.scale((float)scale*flip, (float)scale, stamp_rect.centerX(), stamp_rect.centerY());
			canvas.rotate((float)angle*flip, stamp_rect.centerX(), stamp_rect.centerY());
			text.setBounds(stamp_rect);
			text.draw(canvas);
			canvas.restore();

			if (drawFlag){

				canvas.save();
				// Same pivot and angle as the stamp but without flip, so the frame lines up with
				// checkTouch.
				canvas.scale((float)scale, (float)scale, stamp_rect.centerX(), stamp_rect.centerY());
				canvas.rotate((float)angle, stamp_rect.centerX(), stamp_rect.centerY());
				// Dividing by scale keeps the stroke 5 px on screen after the canvas scale;
				// buttonWW does the same for the button size.
				paint_line.setStrokeWidth(5/scale);
				paint_line.setAlpha(remove_alpha);
				canvas.drawRect(stamp_rect, paint_line);

				Drawable test =  new BitmapDrawable(getResources(), button);
				
				int buttonWW = (int) (buttonW/scale);
				int s_1 = (int) (startX-buttonWW);
				int s_2 = (int) (startY-buttonWW);
				int s_3 = stamp_rect.right-buttonWW;
				int s_4 = stamp_rect.bottom-buttonWW;

				// One drawable is reused for all three corner buttons, with alpha following the
				// fade.
				test.setAlpha(remove_alpha);
				test.setBounds(s_1, s_2, s_1+buttonWW*2, s_2+buttonWW*2);
				test.draw(canvas);
				
				test.setBounds(s_3, s_2, s_3+buttonWW*2, s_2+buttonWW*2);
				test.draw(canvas);
				
				test.setBounds(s_1, s_4, s_1+buttonWW*2, s_4+buttonWW*2);
				test.draw(canvas);

				canvas.restore();
			}
		}
	}
}
