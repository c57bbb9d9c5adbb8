/*
 * Draws a blurred copy of the preview image inside a movable, scalable, rotatable region of one of
 * three shapes (a straight band, a circle or an oval), with guide outlines, oval handles and a
 * center pin on top. Touches are turned into image coordinates by inverting the image matrix's
 * scale and translation. Scroll moves the center through touch_move, pinch changes the per-type
 * scale factor, two-finger turns and oval handle drags change the angle and half-axes, and every
 * path then rebuilds the rects through setRectValues before onDraw paints them. All per-type state
 * lives in arrays indexed by selected_blur. outter_size is both the blur radius and the gap
 * between inner and outer outlines. onSizeChanged must run before setRectValues or onDraw, because
 * it creates the rect objects they update.
 */
package com.privodex.fx_blur_sub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.privodex.fx.Juliet;
import com.privodex.fx.R;
import com.privodex.fx_paint_sub.PaintController;
import com.privodex.fx_sub.PictureController;

public class BlurControlView extends PaintController{
	
	/**
	 * Index into every per-type array (previousX, previousY, inner_size, angle, startDegree,
	 * mCurrentScaleFactor) and branch selector in setRectValues and onDraw; setDistance loops from
	 * LINEAR to OVAL, so the values must stay 0..2 and contiguous.
	 */
	public static final int LINEAR = 0;
	public static final int CIRCLE = 1;
	public static final int OVAL = 2;

	
	/**
	 * Static, so the size from the last onSizeChanged of any instance is what they hold.
	 */
	public static int viewW;
	public static int viewH;// 뷰사이즈 받을꺼
	
	/**
	 * Per-type pinch factor multiplied into the inner sizes when rects and circles are built;
	 * floored at MIN_ZOOM in onScale and reset to 1 for the current type in setFinalScale.
	 */
	public float[] mCurrentScaleFactor = new float[]{1.0f,1.0f,1.0f};
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	
		super.onSizeChanged(w, h, oldw, oldh);
		viewW = w;
		viewH = h;
		// Centers come from the preview size, not from w and h. Example: a 1080x1440 preview puts
		// every center at (540,720), gives big 2880 and min 1080, so band half-height 180, circle
		// radius 270, oval short half 154 (integer division 1080/7) and long half 270.
		previousX[LINEAR] = PictureController.preview_width/2;
		previousY[LINEAR] = PictureController.preview_height/2;
		previousX[CIRCLE] = PictureController.preview_width/2;
		previousY[CIRCLE] = PictureController.preview_height/2;
		
		previousX[OVAL] = PictureController.preview_width/2;
		previousY[OVAL] = PictureController.preview_height/2;
		// Twice the longer side exceeds the preview diagonal, so a band centered anywhere inside
		// the preview still reaches past every edge at any rotation.
		big = Math.max(PictureController.preview_width, PictureController.preview_height)*2;
		final int min = Math.min(PictureController.preview_width, PictureController.preview_height);

		inner_size[LINEAR] = min/6;
		// These rects are only created here; setRectValues and onDraw call set on them and draw
		// them.
		linear_inner_rect = new RectF(previousX[LINEAR] - big, previousY[LINEAR] - inner_size[LINEAR], previousX[LINEAR] + big, previousY[LINEAR] + inner_size[LINEAR]);
		linear_outter_rect = new RectF(previousX[LINEAR] - big, previousY[LINEAR] - inner_size[LINEAR] - outter_size, previousX[LINEAR] + big, previousY[LINEAR] + inner_size[LINEAR] + outter_size);
		
		
		inner_size[CIRCLE] = min / 4;

		inner_size[OVAL] = min/7; //short;
		inner_size_long = min/4; // long;
		
		oval_inner_rect = new RectF(previousX[OVAL] - inner_size_long, previousY[OVAL] - inner_size[OVAL], previousX[OVAL] + inner_size_long, previousY[OVAL] + inner_size[OVAL]);
		oval_outter_rect = new RectF(previousX[OVAL] - inner_size_long - outter_size, previousY[OVAL] - inner_size[OVAL] - outter_size, previousX[OVAL] + inner_size_long + outter_size, previousY[OVAL] + inner_size[OVAL] + outter_size);
		
		// Handle points in unrotated image coordinates: 0 left, 1 top, 2 right, 3 bottom;
		// setRotateAxisPoint later moves these same objects in place.
		oval_point[0] = new PointF(oval_inner_rect.left, previousY[OVAL]);
		oval_point[1] = new PointF(previousX[OVAL], oval_inner_rect.top);
		oval_point[2] = new PointF(oval_inner_rect.right, previousY[OVAL]);
		oval_point[3] = new PointF(previousX[OVAL], oval_inner_rect.bottom);
	}

	
	//필터 원본
	private Bitmap original;
	
	//필터 쉐이더 원본
	private Shader bitmapShader;
	
	//필터 뽀샤시 원본
	private MaskFilter blurFilter;
	
	//터치시 뽀샤시 필터 적용되는 부분
	private Paint mPaintTouch = new Paint();
	
	//안쪽 테두리
	private Paint mPaintInnerLine = new Paint();
	
	//바깥 테두리
	private Paint mPaintOutterLine = new Paint();
	
	//타원 크기 조절할 때 쓰는 포인트
	private Paint mPaintLinePoint = new Paint();
	
	//선택된 포인트 색상
	private Paint mPaintLinePointTouch = new Paint();
	
	//센터핀
	private Paint mPaintButton = new Paint();

	
	//뽀샤시 정도 조절 모서리 깡과 관련된 value
	public float outter_size = 50.0f;
	
	//타입별 안쪽 크기 (onSizeChanged에서 다시 설정)
	public float[] inner_size = new float[]{120,80,120};
	
	/**
	 * setDistance maps a slider value d to outter_size = 100 - d, so d = 30 gives a 70-unit blur
	 * band.
	 */
	private float OUTTER_MAX = 100.0f;
	
	/**
	 * When false, onDraw draws neither the blurred shape nor the guides, only the pin.
	 */
	public boolean drawFlag = true;
	
	//선형 영역의 가로 절반 크기
	private int big;
	
	/**
	 * onDraw paints nothing beyond the superclass unless this is true; removeBitmap clears it.
	 */
	public boolean isViewSet;
	
	/**
	 * Vertical offset added to the image matrix in onDraw before it is set on the canvas.
	 */
	private int title;
	
	public void setTitleSize(int t){
		title = t;
	}
	
	/**
	 * Current shape; used directly as an array index, so it must be LINEAR, CIRCLE or OVAL.
	 */
	public int selected_blur = CIRCLE;
	
	
	//타입별 회전 각도
	public float angle[] = new float[]{0.0f,0.0f,0.0f};
	
	/**
	 * Rotation is computed as startDegree plus (current finger angle minus multiDegree);
	 * multiDegree == 0 means the reference finger angle has not been captured yet for this
	 * gesture.
	 */
	private float[]startDegree = new float[]{0.0f,0.0f,0.0f};
	private float multiDegree;
	
	
	/**
	 * 0 for none, otherwise 1 to 4 for left, top, right, bottom, matching oval_point index + 1 and
	 * setPointColor's number argument.
	 */
	private int selected_point;
	private final int POINT_LEFT = 1;
	private final int POINT_TOP = 2;
	private final int POINT_RIGHT = 3;
	private final int POINT_BOTTOM = 4;

	private PointF[]oval_point = new PointF[4];
	
	/**
	 * During a corner-control drag, controll_scale is the current finger distance from the oval
	 * center divided by controller_distance, the distance at press.
	 */
	private float controll_scale = 1.0f;
	private float controller_distance;
	
	//선, 센터핀 알파 조절용 핸들러
	public void fadeInLines() {
		// Cancels any pending fade and restores full alpha on the four guide paints (the pin
		// drawable is not touched); it does not invalidate, so callers do.
		if(fadeout_line_handler.hasMessages(0))fadeout_line_handler.removeMessages(0);
		remove_alpha = 255;
		mPaintInnerLine.setAlpha(remove_alpha);
		mPaintOutterLine.setAlpha(remove_alpha);
		mPaintLinePoint.setAlpha(remove_alpha);
		mPaintLinePointTouch.setAlpha(remove_alpha);
		
		drawFlag = true;
	}
	
	
	/**
	 * Restarts the fade countdown; nothing is scheduled while drawFlag is false.
	 */
	public void fadeOutLines(int delay) {
		if(fadeout_line_handler.hasMessages(0))fadeout_line_handler.removeMessages(0);
		if(drawFlag)fadeout_line_handler.sendEmptyMessageDelayed(0, delay);
	}
	private int remove_alpha = 255;

	/**
	 * Each message lowers alpha by 100 and reposts itself at once, so 255 goes to 155, 55, then 0
	 * in three steps; the fourth message sees 0 and stops. The no-argument Handler binds to the
	 * looper of the thread that builds the view.
	 */
	private final Handler fadeout_line_handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(remove_alpha > 0){
				remove_alpha = remove_alpha-100;
				if(remove_alpha < 0 )remove_alpha = 0;
				mPaintInnerLine.setAlpha(remove_alpha);
				mPaintOutterLine.setAlpha(remove_alpha);
				mPaintLinePoint.setAlpha(remove_alpha);
				mPaintLinePointTouch.setAlpha(remove_alpha);
				invalidate();
				fadeout_line_handler.sendEmptyMessage(0);
			}else{
				// Once fully faded, handle-drag mode ends unless the center pin is still held.
				if(!isButton_center)isOvalPoint = false;
			}
		}
	};

	/**
	 * Half-length of the oval along its x axis before rotation; inner_size[OVAL] is the
	 * half-length along y.
	 */
	public float inner_size_long;
	
	public RectF linear_inner_rect, linear_outter_rect ;
	public RectF oval_inner_rect, oval_outter_rect;
	
	/**
	 * Pivot for rotation_point, copied from the oval center when a handle or the corner control is
	 * pressed.
	 */
	private float rotate_axis_x;
	private float rotate_axis_y;
	
	/**
	 * Records whether pointer 0 was to the right at second-finger down, so rotation_multi always
	 * measures from the finger that began on the right to the one that began on the left and the
	 * angle does not flip by 180 degrees.
	 */
	private boolean isRightFirst;
	
	private boolean isButton_center;
	
	/**
	 * isOvalPoint marks an oval handle drag and isButton_controll a corner-control drag; either
	 * one blocks scrolling in onScroll and sends ACTION_MOVE to rotation_point.
	 */
	public boolean isOvalPoint;
	private boolean isButton_controll;
	
	private Drawable button;
	/**
	 * Pin half-size in screen pixels; check_button_click and onDraw divide it by the image scale
	 * so it keeps this size on screen.
	 */
	private int but_center;
	
	public BlurControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// -------------------------------------- 생성자
		
		//touch point 선
		mPaintTouch.setColor(Color.BLUE); //기본
		mPaintTouch.setStrokeWidth(3);
		mPaintTouch.setStyle(Style.FILL);
		mPaintTouch.setAntiAlias(true);
		
		
		//안쪽 테두리
		mPaintInnerLine.setStrokeWidth(3);
		mPaintInnerLine.setColor(Color.parseColor("#ffbb00")); //기본
		mPaintInnerLine.setStyle(Style.STROKE);
		mPaintInnerLine.setAntiAlias(true);
		
		
		//필터 적용부분 테두리
		mPaintOutterLine.setStrokeWidth(1.5f);
		mPaintOutterLine.setColor(Color.parseColor("#ffbb00")); //기본
		mPaintOutterLine.setStyle(Style.STROKE);
		mPaintOutterLine.setAntiAlias(true);
		
		//회전 및 크기조절할 때 움직일 수 있는 axis
		mPaintLinePoint.setStrokeWidth(5);
		mPaintLinePoint.setColor(Color.parseColor("#ffbb00")); //기본
		mPaintLinePoint.setStyle(Style.FILL);
		mPaintLinePoint.setAntiAlias(true);
		
		
		mPaintLinePointTouch.setStrokeWidth(5);
		mPaintLinePointTouch.setColor(Color.WHITE); //기본
		mPaintLinePointTouch.setStyle(Style.FILL);
		mPaintLinePointTouch.setAntiAlias(true);
		
		mPaintButton.setColor(Color.WHITE); //기본
		mPaintButton.setStrokeWidth(3);
		mPaintButton.setStyle(Style.STROKE);
		mPaintButton.setAntiAlias(true);

		button = getResources().getDrawable(R.drawable.vignett_pin);
		
		// Density buckets: up to 160 dpi gives 30, up to 240 gives 35, anything higher gives 50.
		if(PictureController.densityDPI<=160){
			but_center = 30;
		}else if(PictureController.densityDPI>160 && PictureController.densityDPI<=240){
			but_center = 35;
		}else{
			but_center = 50;
		}
		
		mScaleListener = new ScaleListener();
	    mScaleDetector = new ScaleGestureDetector(getContext(), mScaleListener);
		
	    mGestureListener = new GestureListener();
		mGestureDetector = new GestureDetector(getContext(), mGestureListener, null, true);
        // Long press is off, so holding a finger still does not end the gesture stream early.
        mGestureDetector.setIsLongpressEnabled(false);
		
		
		mDoubleTapDirection = 1.0f;
		
		// Must run before the shader is built, since the shader wraps original; CLAMP repeats edge
		// pixels for any sample outside the bitmap.
		setOriginalBitmap();
		
        // set the original bitmap as the default image
		bitmapShader = new BitmapShader(original, TileMode.CLAMP, TileMode.CLAMP);
		mPaintTouch.setShader(bitmapShader);
		
		
		//뽀샤시 필터
		blurFilter = new BlurMaskFilter(outter_size, BlurMaskFilter.Blur.NORMAL);
        mPaintTouch.setMaskFilter(blurFilter);
		invalidate();
	}
	
	public BlurControlView(Context context) {
		this(context, null);
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	
		int action = event.getAction();
		// Masking removes the pointer index bits, so POINTER_DOWN and POINTER_UP match for any
		// finger.
		int pureaction = action & MotionEvent.ACTION_MASK;
		switch (pureaction) {
		case MotionEvent.ACTION_DOWN:
			
			fadeInLines();
			
			// Only the oval has handles to test first; other shapes test only the center pin.
			if(selected_blur == OVAL){
				touch_down(event);
			}else{
				check_button_click(event);
			}
			invalidate();
			
			break;
			
		case MotionEvent.ACTION_POINTER_DOWN:
			
			// A second finger cancels a pin hold and brings the guides back.
			if(isButton_center){
				fadeInLines();
				isButton_center = false;
			}
			
			if(event.getX(0)>event.getX(1)){
				isRightFirst = true;
			}else{
				isRightFirst = false;
			}
			
			// Snapshot of the angle that the two-finger delta is added to.
			startDegree[selected_blur] = angle[selected_blur];
			
			break;
			
		case MotionEvent.ACTION_POINTER_UP:
			// Clearing multiDegree makes the next move capture a new reference angle.
			multiDegree = 0;
			break;
			
		case MotionEvent.ACTION_UP:
		

			// A corner-control drag is committed into the oval base sizes only on finger lift.
			if(isButton_controll){
				setFinalScale(controll_scale);	
				isButton_controll = false;
			}
			
			selected_point = 0;
			
			if(isButton_center)isButton_center = false;
			
			fadeOutLines(1700);
			multiDegree = 0;
			break;
			
		case MotionEvent.ACTION_MOVE:
			
			// Circles are not rotated, so only LINEAR and OVAL take the two-finger turn.
			if(event.getPointerCount()>1){
				if(selected_blur != CIRCLE)rotation_multi(event);
			}
			
			
			if(isOvalPoint == true || isButton_controll == true){
			float[] value = new float[9];
			Matrix touch_matrix = getImageViewMatrix();
			touch_matrix.getValues(value);
			// Inverts scale and translation only: x_img = (x - transX) / scaleX, so scale 2,
			// transX 100 and touch x 500 give 200.
			float x_f = (event.getX() / value[Matrix.MSCALE_X]) - (value[Matrix.MTRANS_X] / value[Matrix.MSCALE_X]); 
			float y_f = (event.getY() / value[Matrix.MSCALE_Y]) - (value[Matrix.MTRANS_Y] / value[Matrix.MSCALE_Y]);
			rotation_point(x_f,y_f);
			
			invalidate();
			}
			break;
		}
		// Both detectors see every event after the switch, so pinch and scroll work in all states;
		// returning true keeps the event stream coming.
		mScaleDetector.onTouchEvent( event );
		mGestureDetector.onTouchEvent(event);
		return true;
	}
	
	private void touch_down(MotionEvent event){
		 float[] value = new float[9];
		 Matrix touch_matrix = getImageViewMatrix();
		 touch_matrix.getValues(value);
			
			 float x_f = (event.getX() / value[Matrix.MSCALE_X]) - (value[Matrix.MTRANS_X] / value[Matrix.MSCALE_X]); 
			float y_f = (event.getY() / value[Matrix.MSCALE_Y]) - (value[Matrix.MTRANS_Y] / value[Matrix.MSCALE_Y]);

			
		//각각의 포인트를 제어하기 위해 rectf 를 만듬
		RectF left,top,right,bottom,button_controll;
		
		// Handle hit boxes are 50x50 image units around each unrotated handle point.
		float range = 25.0f;
		left = new RectF(oval_point[0].x-range, oval_point[0].y-range, oval_point[0].x+range, oval_point[0].y+range);
		top = new RectF(oval_point[1].x-range, oval_point[1].y-range, oval_point[1].x+range, oval_point[1].y+range);
		right = new RectF(oval_point[2].x-range, oval_point[2].y-range, oval_point[2].x+range, oval_point[2].y+range);
		bottom = new RectF(oval_point[3].x-range, oval_point[3].y-range, oval_point[3].x+range, oval_point[3].y+range);
		
		button_controll = new RectF(oval_outter_rect.right-range, oval_outter_rect.top-range, oval_outter_rect.right+range, oval_outter_rect.top+range);
		
		//회전각만 구하기 위해 원점엣 값이 이동후의 원점을 만들어줌(cen) -> 이값은 원래 좌표계를 구하기 위함
		float distanceX = x_f - oval_inner_rect.centerX(); 
		float distanceY = y_f - oval_inner_rect.centerY();
		float distance = (float) Math.sqrt(distanceX * distanceX + distanceY * distanceY);
		float radian = (float) (Math.atan2(distanceY, distanceX) + Math.toRadians(-angle[selected_blur]));
		float cenX = (float) (distance * Math.cos(radian)) + oval_inner_rect.centerX();
		float cenY = (float) (distance * Math.sin(radian)) + oval_inner_rect.centerY();
		
		// Assumed true, then cleared by the branches that hit no handle.
		isOvalPoint = true;
		
		if(left.contains(cenX, cenY)){
			selected_point = POINT_LEFT;
			startDegree[selected_blur] = angle[selected_blur];
		}else if(top.contains(cenX, cenY)){
			selected_point = POINT_TOP;
			startDegree[selected_blur] = angle[selected_blur];
		}else if(right.contains(cenX, cenY)){
			selected_point = POINT_RIGHT;
			startDegree[selected_blur] = angle[selected_blur];
		}else if(bottom.contains(cenX, cenY)){
			selected_point = POINT_BOTTOM;
			startDegree[selected_blur] = angle[selected_blur];
		}else if(button_controll.contains(cenX, cenY)){
				isOvalPoint = false;
				// Measured from the inner rect center, which equals previousX/Y[OVAL] since the
				// rects are built symmetric about it, the point rotation_point measures from.
				controller_distance = distance;
				isButton_controll = true;
				
				startDegree[selected_blur] = angle[selected_blur];
		}else{
			isOvalPoint = false;
			selected_point = 0;
		}
		
		// Pivot is fixed at press so the angle in rotation_point is measured about a steady point.
		if(isOvalPoint || isButton_controll){
			rotate_axis_x = previousX[selected_blur];
			rotate_axis_y = previousY[selected_blur];
		}else{
			// Missing every handle falls back to the center pin test.
			check_button_click(event);	
		}
	}
	
	private void check_button_click(MotionEvent event){
		float[] value = new float[9];
		Matrix touch_matrix = getImageViewMatrix();
		touch_matrix.getValues(value);
		 
		 float x_f = (event.getX() / value[Matrix.MSCALE_X]) - (value[Matrix.MTRANS_X] / value[Matrix.MSCALE_X]); 
		 float y_f = (event.getY() / value[Matrix.MSCALE_Y]) - (value[Matrix.MTRANS_Y] / value[Matrix.MSCALE_Y]);
		
			// Converts the screen-pixel half-size to image units: at scale 2, 50 becomes 25, still
			// 50 pixels on screen.
			float hit_center = but_center / getScale(touch_matrix);
			RectF button_center = new RectF(previousX[selected_blur]-hit_center, previousY[selected_blur]-hit_center, previousX[selected_blur]+hit_center, previousY[selected_blur]+hit_center);
			
			if(button_center.contains(x_f, y_f)){
				// Pressing the pin starts the fade while it is held; ACTION_UP then restarts the
				// countdown.
				fadeOutLines(1700);
				isButton_center = true;
			}
	}

	public void setCurrentType(int radio){
		selected_blur = radio;
	}
	
	public void setDistance(float distance){
		// setRectValues updates only the selected type, so each type is selected in turn to resize
		// all of them, then the original is restored; CIRCLE has no rect and its circles are sized
		// in onDraw.
		outter_size = OUTTER_MAX-distance;
		final int current_blur = selected_blur;
		for(int t = LINEAR; t <= OVAL; t++){
			selected_blur = t;
			setRectValues();
		}
		selected_blur = current_blur;
		blurFilter = new BlurMaskFilter(outter_size, BlurMaskFilter.Blur.NORMAL);
        mPaintTouch.setMaskFilter(blurFilter);

		setRectValues();
		
		invalidate();
	}
	
	final float MIN_ZOOM = 0.2f;
	/**
	 * Center of each type's region in image coordinates, kept inside the preview by touch_move.
	 */
	public float[] previousX = new float[]{0.0f,0.0f,0.0f};
	public float[] previousY = new float[]{0.0f,0.0f,0.0f};
	
	
	private void touch_move(float dx, float dy) {
		 
		// Screen delta to image delta: a 40-pixel drag at scale 2 moves the center 20 units, then
		// clamps it to 0..preview_width and 0..preview_height.
		float rx = dx / getScale(getImageViewMatrix());
		float ry = dy / getScale(getImageViewMatrix());
		
			previousX[selected_blur] += rx;
			previousY[selected_blur] += ry;
			
			if(previousX[selected_blur]<0)previousX[selected_blur] = 0;
			if(previousY[selected_blur]<0)previousY[selected_blur] = 0;
			if(previousX[selected_blur]>PictureController.preview_width)previousX[selected_blur] = PictureController.preview_width;
			if(previousY[selected_blur]>PictureController.preview_height)previousY[selected_blur] = PictureController.preview_height;
			
			setRectValues();
	}
	
	private void rotation_multi(MotionEvent event) {

			float x1 =event.getX(0);
			float x2 =event.getX(1);
			float y1 =event.getY(0);
			float y2 =event.getY(1);
			
			// Swapping keeps x1/y1 on the finger that started on the left, whatever pointer index
			// it has.
			if(isRightFirst){
				x1 =event.getX(1);
				x2 =event.getX(0);
				y1 =event.getY(1);
				y2 =event.getY(0);
			}

			// atan2 in degrees gives (-180,180]; the first move stores it as the reference and
			// later moves add the change to the start angle.
			float nowRadian = (float)Math.atan2(y1 - y2, x1 - x2);
	        float nowDegree = (float)Math.toDegrees(nowRadian);
			
			if(multiDegree == 0){
				multiDegree = nowDegree;
			}
			
			angle[selected_blur] = clipAngle(startDegree[selected_blur] + (nowDegree - multiDegree));
			
			setRectValues();
	}
	
	private void rotation_point(float x, float y){
		// The finger's distance from the center becomes a half-axis directly; no 20/30 minimum is
		// applied here, setFinalScale and setRectValues apply it.
		float dx1 = Math.abs(x - previousX[OVAL]);
		float dy1 = Math.abs(y - previousY[OVAL]);
		float distance = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
		
		float resize_short=0;
		float resize_long=0;

		if(isButton_controll){
			// Example: pressed 200 from the center, now 300 away gives 1.5, so a short half of 100
			// draws as 150 until ACTION_UP commits it.
			controll_scale = distance/controller_distance;
			resize_short = inner_size[OVAL]*controll_scale;
			resize_long = inner_size_long*controll_scale;
		}else if(selected_point == POINT_LEFT || selected_point == POINT_RIGHT){
			resize_short = inner_size[OVAL];
			resize_long = distance;
			inner_size_long = distance;
		}else{
			resize_short = distance;
			resize_long = inner_size_long;
			inner_size[OVAL] = distance;
		}
		
		oval_inner_rect.set(previousX[OVAL] - resize_long, previousY[OVAL]-resize_short, previousX[OVAL] + resize_long, previousY[OVAL] + resize_short);
		oval_outter_rect.set(previousX[OVAL] - resize_long - outter_size, previousY[OVAL] - resize_short - outter_size, previousX[OVAL] + resize_long + outter_size, previousY[OVAL] + resize_short + outter_size);

		
		setRotateAxisPoint();
		
		// Dragging a handle both resizes and turns the oval, since the finger angle about the
		// pivot drives angle[OVAL].
		float nowRadian = (float)Math.atan2(y - rotate_axis_y, x - rotate_axis_x);
        float nowDegree = (float)Math.toDegrees(nowRadian);
		
		if(multiDegree == 0){
			multiDegree = nowDegree;
		}
		
		angle[OVAL] = clipAngle(startDegree[OVAL] + (nowDegree - multiDegree));
		
	}
	
	private float clipAngle(float angle){
		
		// Wraps by a single 360, so inputs in (-360,720] land in [0,360]: 370 gives 10 and -30
		// gives 330.
		if(angle > 360){
			angle = angle-360;
		}else if(angle < 0){
			angle = angle+360;
		}
		
		return angle;
	}

	//rect 값 모두 설정
	public void setRectValues(){
		// Band is 2*big wide, so only its half-height scales; the oval has minimum half-axes of 20
		// and 30, so 154 at factor 0.1 (15.4) becomes 20.
		if(selected_blur == LINEAR){
			float scaled_short = inner_size[LINEAR] * mCurrentScaleFactor[LINEAR];
			linear_inner_rect.set(previousX[LINEAR] - big, previousY[LINEAR] - scaled_short, previousX[LINEAR] + big, previousY[LINEAR] + scaled_short);
			linear_outter_rect.set(previousX[LINEAR] - big, previousY[LINEAR] - scaled_short - outter_size, previousX[LINEAR] + big, previousY[LINEAR] + scaled_short + outter_size);
		}else if(selected_blur == OVAL){
			float scaled_short;
			float scaled_long;
			scaled_short = inner_size[OVAL] * mCurrentScaleFactor[OVAL];
			scaled_long = inner_size_long * mCurrentScaleFactor[OVAL];
			
			if(scaled_short<20){
				scaled_short = 20;
			}
			
			if(scaled_long<30){
				scaled_long = 30;
			}
			
			oval_inner_rect.set(previousX[OVAL] - scaled_long, previousY[OVAL] - scaled_short, previousX[OVAL] + scaled_long, previousY[OVAL] + scaled_short);
			oval_outter_rect.set(previousX[OVAL] - scaled_long - outter_size, previousY[OVAL] - scaled_short - outter_size, previousX[OVAL] + scaled_long + outter_size, previousY[OVAL] + scaled_short + outter_size);
			
			//회전axis 같이 맞추기위해 하는 기본 값
			setRotateAxisPoint();
		}
	}
	
	//각도조절에 기준이 되는(단하나의 축) 축 좌표 4개 값 설정함수
	private void setRotateAxisPoint(){
		// Handles sit at the ends of both axes of the unrotated inner oval, on lines through the
		// center.
		oval_point[0].x = oval_inner_rect.left;
		oval_point[0].y = previousY[OVAL];
		oval_point[1].x = previousX[OVAL];
		oval_point[1].y = oval_inner_rect.top;
		oval_point[2].x = oval_inner_rect.right;
		oval_point[2].y = previousY[OVAL];
		oval_point[3].x = previousX[OVAL];
		oval_point[3].y = oval_inner_rect.bottom;
	}
	
	
	//크기조절이 끝났을 때 scale x 값 초기화하고 크기값을 최종적으로 적용하기 위한 함수
	private void setFinalScale(float s){
		
		// Folds the scale into the base sizes so a later rebuild at factor 1 gives the same size:
		// 154 at 1.5 becomes 231, with the same 20/30 minimums as setRectValues.
		inner_size[OVAL] *= s;
		inner_size_long *= s;

		if(inner_size[OVAL]<20){
			inner_size[OVAL] = 20;
		}
		
		if(inner_size_long<30){
			inner_size_long = 30;
		}
		
		
		// Reset so the factor is not applied twice on the next rebuild.
		mCurrentScaleFactor[selected_blur] = 1.0f;
		controll_scale = 1.0f;
	}
	
	
	
	@SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
            // Two passes: first the blurred shape, clipped to the preview; then the guides without
            // the clip; then the pin at fixed screen size.
            if(isViewSet){
            	
            	canvas.save();
            	Matrix touch_matrix = this.getImageViewMatrix();
            	touch_matrix.postTranslate(0, (float)title);
            	
            	canvas.setMatrix(touch_matrix);
                canvas.save();
                canvas.clipRect(0, 0, PictureController.preview_width, PictureController.preview_height);
	            	if (drawFlag) {
	        			if(selected_blur == LINEAR){
		                		// The shader is rotated by -angle and the canvas by +angle about
		                		// the same center, so the image stays aligned with the preview
		                		// underneath while only the shape turns.
		                		Matrix bm_matrix = new Matrix();
		                		bitmapShader.getLocalMatrix(bm_matrix);
		                		bm_matrix.setRotate(-angle[LINEAR],previousX[selected_blur], previousY[selected_blur]);
		                		bitmapShader.setLocalMatrix(bm_matrix);
		                		canvas.rotate(angle[LINEAR],previousX[selected_blur], previousY[selected_blur]);
		                	//1. blur 적용 영역
		                		canvas.drawRect(linear_outter_rect, mPaintTouch);
		                		
		                }else if(selected_blur == CIRCLE){
		                	bitmapShader.setLocalMatrix(null);
		                	// Radius is the inner size plus outter_size, so the blurred disc
		                	// reaches the outer guide circle.
		                	canvas.drawCircle(previousX[selected_blur], previousY[selected_blur], inner_size[selected_blur]*mCurrentScaleFactor[selected_blur] + outter_size, mPaintTouch);
		                
		                }else if(selected_blur == OVAL){
		                		Matrix bm_matrix = new Matrix();
		                		bitmapShader.getLocalMatrix(bm_matrix);
		                		bm_matrix.setRotate(-angle[OVAL],previousX[OVAL], previousY[OVAL]);
		                		bitmapShader.setLocalMatrix(bm_matrix);
		                		canvas.rotate(angle[OVAL],previousX[OVAL], previousY[OVAL]);
		                	
		                		canvas.drawOval(oval_outter_rect, mPaintTouch);
		                }
	                }
	           
               
                // Restoring drops the clip and the first pass rotation, so the guide pass applies
                // its own rotation from scratch.
                canvas.restore();
                canvas.save();
                
             if (drawFlag) {	
        			if(selected_blur == LINEAR){
		                	Matrix bm_matrix = new Matrix();
		                	bitmapShader.getLocalMatrix(bm_matrix);
		                	bm_matrix.setRotate(-angle[LINEAR],previousX[selected_blur], previousY[selected_blur]);
		                	bitmapShader.setLocalMatrix(bm_matrix);
		                	canvas.rotate(angle[LINEAR],previousX[selected_blur], previousY[selected_blur]);
		                	//3. 기본경계선
		                	canvas.drawRect(linear_inner_rect, mPaintInnerLine);
		                	canvas.drawRect(linear_outter_rect, mPaintOutterLine);
		                
		                }else if(selected_blur == CIRCLE){
		                	
		                	bitmapShader.setLocalMatrix(null);
		                	
		                	canvas.drawCircle(previousX[selected_blur], previousY[selected_blur], inner_size[selected_blur]*mCurrentScaleFactor[selected_blur], mPaintInnerLine);
		                	canvas.drawCircle(previousX[selected_blur], previousY[selected_blur], inner_size[selected_blur]*mCurrentScaleFactor[selected_blur]+outter_size, mPaintOutterLine);
		                	
		                
		                }else if(selected_blur == OVAL){
		                	Matrix bm_matrix = new Matrix();
		                	bitmapShader.getLocalMatrix(bm_matrix);
		                		bm_matrix.setRotate(-angle[OVAL],previousX[OVAL], previousY[OVAL]);
		                		bitmapShader.setLocalMatrix(bm_matrix);
		                		canvas.rotate(angle[OVAL],previousX[OVAL], previousY[OVAL]);
		                		
		                		canvas.drawOval(oval_inner_rect, mPaintInnerLine);
		                		canvas.drawOval(oval_outter_rect, mPaintOutterLine);
		                		// Handle dots of radius 8 image units; setPointColor lights both
		                		// dots on the axis being dragged.
		                		canvas.drawCircle(oval_inner_rect.left, previousY[selected_blur], 8, setPointColor(1));
		                		canvas.drawCircle(previousX[selected_blur], oval_inner_rect.top, 8, setPointColor(2));
		                		canvas.drawCircle(oval_inner_rect.right, previousY[selected_blur], 8, setPointColor(3));
		                		canvas.drawCircle(previousX[selected_blur], oval_inner_rect.bottom, 8, setPointColor(4));
		                		// Corner control at the outer rect's top-right, the same spot
		                		// touch_down tests.
		                		canvas.drawCircle(oval_outter_rect.right, oval_outter_rect.top, 10, mPaintInnerLine);
		                }
               		}
	             
                canvas.restore();
            	
            	float scale = getScale(touch_matrix);
                // Scaling by 1/scale about the center cancels the image zoom, so bounds in screen
                // pixels (but_center) draw at that size.
                canvas.scale(1/scale, 1/scale, previousX[selected_blur], previousY[selected_blur]);
                button.setBounds((int)(previousX[selected_blur]-but_center), (int)(previousY[selected_blur]-but_center), (int)(previousX[selected_blur]+but_center), (int)(previousY[selected_blur]+but_center));
                button.draw(canvas);
				
            	// Matches the save made before setMatrix.
            	canvas.restore();
            }
    }
	
	
	/**
	 * Picking left or right lights both left and right dots, and top or bottom lights both top and
	 * bottom; with nothing picked all four use the plain paint.
	 */
	private Paint setPointColor(int number){
		Paint temp;
		if(selected_point == POINT_LEFT || selected_point == POINT_RIGHT){
			if(number == POINT_LEFT || number == POINT_RIGHT){
				temp = mPaintLinePointTouch;
			}else{
				temp = mPaintLinePoint;
			}
			
		}else if(selected_point == POINT_TOP || selected_point == POINT_BOTTOM){
			if(number == POINT_TOP || number == POINT_BOTTOM){
				temp = mPaintLinePointTouch;
			}else{
				temp = mPaintLinePoint;
			}
		}else{
			temp = mPaintLinePoint;
		}
		return temp;
	}
	
	//Juliet 미리보기로부터 원본을 받습니다.
	private void setOriginalBitmap() {
				
		//기본 이미지뷰 사이즈와 같게 만듬
		original = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
		// Sized to the preview, so the image coordinates used by centers and rects map one to one
		// onto its pixels.
		Juliet.getPreviewIndex(PictureController.preview_width, PictureController.preview_height, original);
		
	}
	
	/**
	 * After this isViewSet is false, so onDraw no longer reaches the pin drawable or the released
	 * bitmap.
	 */
	public void removeBitmap() {
		//값 초기화
		
		if(fadeout_line_handler.hasMessages(0)) { 
			fadeout_line_handler.removeMessages(0); 
		} 
		isViewSet = false;
		button = null;
		original.recycle();
		mPaintTouch.reset();
		mPaintInnerLine.reset();
		mPaintOutterLine.reset();
	}
	
	protected ScaleListener mScaleListener;
	protected ScaleGestureDetector mScaleDetector;
	
	protected GestureDetector mGestureDetector;
    
    protected GestureListener mGestureListener;
    
    protected float mDoubleTapDirection;
	
	/**
	 * A pinch multiplies the current type's factor (1.0 times 1.1 gives 1.1, never below 0.2) and
	 * ends any handle or control drag so the pinch takes over.
	 */
	class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
	{
		@Override
		public boolean onScale( ScaleGestureDetector detector )
		{	
	
			mCurrentScaleFactor[selected_blur] *= detector.getScaleFactor();
			mCurrentScaleFactor[selected_blur] = Math.max( MIN_ZOOM, mCurrentScaleFactor[selected_blur]  );
			
			isOvalPoint = false;
			isButton_controll = false;
			
			if(selected_blur == LINEAR || selected_blur == OVAL){
				setRectValues();
			}

			invalidate();
			return true;
		}
		
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			
			// Only the oval commits its factor into base sizes; band and circle keep the factor in
			// mCurrentScaleFactor.
			if( selected_blur == OVAL )
			{
				setFinalScale(mCurrentScaleFactor[selected_blur]);	
			}
			
			super.onScaleEnd(detector);
		}
	}
	
	// ----------------------------------------------------------
    // GESTURES
    // ----------------------------------------------------------    

    class GestureListener extends GestureDetector.SimpleOnGestureListener
    {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            // Multi-finger scrolls and scrolls during a pinch are ignored; distances are previous
            // minus current, hence the negation in touch_move.
            if (e1 == null || e2 == null) return false;
            if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) return false;
            if (mScaleDetector.isInProgress()) return false;
            
            if (!isOvalPoint && !isButton_controll) {
            	touch_move(-distanceX, -distanceY);
	            invalidate();
	            return super.onScroll(e1, e2, distanceX, distanceY);
            }else{
            	return false;
            }
            
        }
        
    }
	
}
