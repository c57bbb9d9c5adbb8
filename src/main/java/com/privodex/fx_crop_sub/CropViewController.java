/*
 * Draws a crop rectangle over a darkened surround and lets the user move it by its interior or
 * resize it by its edges and corners, optionally keeping a fixed aspect ratio. setControllViewSize
 * must run first: it stores the bounds and sets isViewSet, after which onSizeChanged or the first
 * onDraw builds the starting rectangle through setPoints. On touch-down, selectLine flags the
 * edges within TOUCH_TOLERANCE, or checkCenter flags an interior move in mDrag[0]. touchMove then
 * reshapes mRect within bounds and a minimum size, and touchUp clears the flags. The layer from
 * setSubLayer fades out while a touch is down; onTouchEvent uses it without a null check, so it
 * must be set before the first touch.
 */
package com.privodex.fx_crop_sub;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.privodex.fx.R;
import com.privodex.fx_sub.PictureController;

public class CropViewController extends View{
	
	private Context context;
	
	public CropViewController(Context c) {
		super(c);
		
		// context
        context = c;
    }
	
	public CropViewController(Context c, AttributeSet attrs) {
		super(c, attrs);
		
		// context
        context = c;
    }

	public String getSize() {
		return getWidth() + " / " + getHeight();
	}
	
	private boolean isSubOn = true;
	
	public void setSubToggle(boolean isOn) {
		isSubOn = isOn;
	}
	
	private View crop_sub_layout;
	
	public void setSubLayer(View layout) {
		crop_sub_layout = layout;
	}
	
	
	private RectF mRect;
    
	public RectF getRect() {
		
		return mRect;	
	}
	
	/**
	 * Half the smallest allowed edge length, because edges are kept at least MIN_SIZE*2 apart.
	 * resetMinSize can lower it, so it is not final.
	 */
	private float MIN_SIZE = 50;
	/**
	 * LEFT to BOTTOM are 1 to 4 and index mDrag; slot 0 of mDrag flags a move of the whole
	 * rectangle.
	 */
	private final int LEFT = 1;
    private final int TOP = LEFT + 1;
    private final int RIGHT = TOP + 1;
    private final int BOTTOM = RIGHT + 1;
	
	private boolean[] mDrag = new boolean[5];
	
	private boolean isViewSet;
	
	private int width;
	private int height;

	private boolean pointsSet = false;
	
	public float getMinSize() {
		
		return MIN_SIZE;
	}
	
	private PointF mCenter;
	
	/**
	 * startXY is the touch-down point for edge drags, so their deltas are totals since the down
	 * event. A centre drag overwrites it on every move, which makes its deltas step by step.
	 * startRectXY holds the grabbed edge or corner coordinates at touch-down, and the new
	 * positions are built from it.
	 */
	private PointF startXY = new PointF();
	private PointF startRectXY = new PointF();
	private static final float TOUCH_TOLERANCE = 30;
	
	private boolean isRatioMode;
	
	public void setRatioMode(boolean isRatio) {
		isRatioMode = isRatio;
	}
	
	// longer side / shorter side, always >= 1
	private float ratio = 1;
	/**
	 * In ratio mode this names the edge whose delta drives the other dimension.
	 */
	private int selectedLine;
	/**
	 * Minimum width and height in ratio mode, computed at touch-down. The shorter side gets
	 * MIN_SIZE*2 and the longer side that value times ratio; with MIN_SIZE 50, a ratio of 1.5 and
	 * a wider shape, minW is 150 and minH is 100.
	 */
	private float ratio_minW;
	private float ratio_minH;
	
	private boolean isWidthBigRatio;
	
	/**
	 * Stores the ratio as larger over smaller and records which side is larger. For example, 16
	 * and 9 give about 1.78 with a wider shape, and 3 and 4 give about 1.33 with a taller shape.
	 * Equal inputs take the else branch: ratio 1, not width-big.
	 */
	public void setRatio(float w_r, float h_r) {
		if (w_r > h_r) {
			ratio = w_r / h_r;
			isWidthBigRatio = true;
		}
		else {
			ratio = h_r / w_r;
			isWidthBigRatio = false;
		}
	}
	
	/**
	 * Only w and h are kept; they bound every clamp and size the starting rectangle.
	 */
	public void setControllViewSize(int viewW,int viewH, int w,int h) {
		width = w;
		height = h;
		
		Matrix m = new Matrix();
		m.setRectToRect(new RectF(0, 0, viewW, viewH), 
                new RectF(0, 0, width, height), 
                Matrix.ScaleToFit.CENTER);
		
		isViewSet = true;
	}
	 
	/**
	 * Builds a starting square about three quarters of the shorter span, using integer division.
	 * For example, with width 800 and height 1200 in the first branch, the result is left 100, top
	 * 300, right 700, bottom 900.
	 */
	private void setPoints() {
		
		if (PictureController.viewType != PictureController.WIDTH && PictureController.viewType != PictureController.SQUARE) {
			mRect = new RectF(width/8, height/2-width*3/8,
					width*7/8, height/2+width*3/8);
			
			resetMinSize(mRect.width());
		}
		else {
			mRect = new RectF(width/2-height*3/8, height/8,
					width/2+height*3/8, height*7/8);
			resetMinSize(mRect.height());
		}
		
		mCenter = new PointF(mRect.centerX(),mRect.centerY());
		
		pointsSet = true;	
	}
	
	/**
	 * Adopts the caller's RectF itself, so later drags mutate that object. pointsSet is left
	 * unchanged, so a call made before the first draw is replaced by setPoints in onDraw.
	 */
	public void resetPoints(RectF rect) {
		mRect = null;
		mRect = rect;
		mCenter = new PointF(mRect.centerX(),mRect.centerY());
	}
	
	/**
	 * Only ever lowers MIN_SIZE, so that the starting edge is not under MIN_SIZE*2; an edge of 80
	 * gives MIN_SIZE 40.
	 */
	private void resetMinSize(float edge_size) {
		if (edge_size < MIN_SIZE*2) {
			MIN_SIZE = edge_size/2;
		}
	}

	
	 /**
	  * Once the bounds are set, every size change rebuilds the default rectangle and drops any
	  * user crop.
	  */
	 @Override
     protected void onSizeChanged(int w, int h, int oldw, int oldh) {
         super.onSizeChanged(w, h, oldw, oldh);
         
         if (isViewSet)
        	 setPoints();
	 }

	 /**
	  * Returns true for every event, so the view keeps getting the rest of the gesture.
	  */
	 @Override
    public boolean onTouchEvent(MotionEvent event) {
        
		float x = event.getX(); // touch
        float y = event.getY();
        
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	// Edges are tested before the interior; checkCenter refuses a move once any edge flag
        	// is set, so edge grabs take priority.
        	selectLine(x,y);
        	
        	startXY.set(x, y);
        	
        	if (checkCenter(x, y)) {
        		startXY.set(x, y);
        		mDrag[0] = true;
        	}
        	if (crop_sub_layout.isShown()) {
        		Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
    	    	crop_sub_layout.setAnimation(fadeOut);
    			crop_sub_layout.setVisibility(View.INVISIBLE);
        	}
        	
        	break;
        case MotionEvent.ACTION_MOVE:
        	touchMove(x,y);
        	
        	invalidate();
        	break;
        case MotionEvent.ACTION_CANCEL:
        // Cancel ends the drag the same way as lifting the finger. The layer fades back in only
        // when the toggle is on, but it fades out on touch-down either way.
        case MotionEvent.ACTION_UP:
        	touchUp();
        	if (isSubOn) {
        		Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        		crop_sub_layout.setAnimation(fadeIn);
        		crop_sub_layout.setVisibility(View.VISIBLE);
        	}
        	break;
        }
        
        return true;
	 }
	 
	 private void touchUp() {
		for (int i=0; i< mDrag.length; i++) {
			mDrag[i] = false;
		}
        startXY.set(0, 0);
        startRectXY.set(0, 0);
	 }
	 
	 
	 /**
	  * Inclusive check: with the side at 100 and dist 30, any x from 70 to 130 counts as a hit.
	  */
	 private boolean interceptSide(float side, float x, float dist) {
		 boolean result = false;
		 	
	        if (Math.abs(side - x) <= dist)
	            result = true;
	        
	        return result;
	}
	 
	 private boolean checkCenter(float x,float y) {
		
		 for (int i=0; i< mDrag.length; i++) {
			 if (mDrag[i]) return false;
		 }
		 return isInCenterBoundaries(x,y);		 
	 }
	 
	 /**
	  * Strict comparisons, so a touch exactly on an edge is not an interior hit.
	  */
	 private boolean isInCenterBoundaries(float x ,float y) {
		 
		 if (mRect.left < x && x < mRect.right) {
			  if (mRect.top < y && y < mRect.bottom) {
					  return true;
				  }
			  }
		 return false;
	 }

	/**
	 * Strict bounds: with padding 0, a move that would land exactly on 0 or width is rejected
	 * entirely, and that axis stays put for this step.
	 */
	private boolean isInBoundariesX(float moveLeft, float moveRight, float padding) {
        boolean result = false;
        if (moveLeft > padding && moveRight < width - padding)
            result = true;
        
        return result;
	}
	
	private boolean isInBoundariesY(float moveTop, float moveBottom, float padding) {
        boolean result = false;
        if (moveTop > padding && moveBottom < height - padding)
            result = true;
        
        return result;
	}
      
	 
	 /**
	  * Two adjacent edges can both be flagged, which grabs a corner. In ratio mode, LEFT and TOP
	  * anchor startRectXY at the top-left corner and RIGHT and BOTTOM at the bottom-right, because
	  * each of those pairs moves together while the opposite corner stays fixed.
	  */
	 private void selectLine(float x, float y) {
		 
		 if (!mDrag[LEFT]) {
			 if (interceptSide(mRect.left, x, TOUCH_TOLERANCE)) {
				 mDrag[LEFT] = true;
				 startRectXY.set(mRect.left, 0);
				 if (isRatioMode) {
					 selectedLine = LEFT;
					 startRectXY.set(mRect.left, mRect.top);
					 if (isWidthBigRatio) {
						 ratio_minW = MIN_SIZE*2 * ratio;
						 ratio_minH = MIN_SIZE*2;
					 }
					 else {
						 ratio_minW = MIN_SIZE*2;
						 ratio_minH = MIN_SIZE*2 * ratio;
					 }
					 
				 }
			}
		 }
		 if (!mDrag[TOP]) {
			 if (interceptSide(mRect.top, y, TOUCH_TOLERANCE)) {
				 mDrag[TOP] = true;
				 startRectXY.set(0, mRect.top);
				 if (isRatioMode) {
					 selectedLine = TOP;
					 startRectXY.set(mRect.left, mRect.top);
					 if (isWidthBigRatio) {
						 ratio_minW = MIN_SIZE*2 * ratio;
						 ratio_minH = MIN_SIZE*2;
					 }
					 else {
						 ratio_minW = MIN_SIZE*2;
						 ratio_minH = MIN_SIZE*2 * ratio;
					 }
				 }
			}
		 }
		 
		 if (!mDrag[RIGHT]) {
			 if (interceptSide(mRect.right, x, TOUCH_TOLERANCE)) {
				 mDrag[RIGHT] = true;
				 startRectXY.set(mRect.right, 0);
				 if (isRatioMode) {
					 selectedLine = RIGHT;
					 startRectXY.set(mRect.right, mRect.bottom);
					 if (isWidthBigRatio) {
						 ratio_minW = MIN_SIZE*2 * ratio;
						 ratio_minH = MIN_SIZE*2;
					 }
					 else {
						 ratio_minW = MIN_SIZE*2;
						 ratio_minH = MIN_SIZE*2 * ratio;
					 }
				 }
			}
		 }
		 if (!mDrag[BOTTOM]) {
			 if (interceptSide(mRect.bottom, y, TOUCH_TOLERANCE)) {
				 mDrag[BOTTOM] = true;
				 startRectXY.set(0, mRect.bottom);
				 if (isRatioMode) {
					 selectedLine = BOTTOM;
					 startRectXY.set(mRect.right, mRect.bottom);
					 if (isWidthBigRatio) {
						 ratio_minW = MIN_SIZE*2 * ratio;
						 ratio_minH = MIN_SIZE*2;
					 }
					 else {
						 ratio_minW = MIN_SIZE*2;
						 ratio_minH = MIN_SIZE*2 * ratio;
					 }
				 }
			}
		 }
		 
		 if (mDrag[LEFT] && mDrag[TOP]) {
			 startRectXY.set(mRect.left, mRect.top);
		 }
		 else if (mDrag[RIGHT] && mDrag[TOP]) {
			 startRectXY.set(mRect.right,mRect.top);
			 if (isRatioMode) {
				 startRectXY.set(mRect.right,0);
				 
				 startRectXY.set(mRect.right,mRect.bottom);
				 mDrag[TOP] = false;
				 mDrag[BOTTOM] = true;
				 selectedLine = RIGHT;
			 }
		 }
		 else if (mDrag[RIGHT] && mDrag[BOTTOM]) {
			 startRectXY.set(mRect.right,mRect.bottom);
		 }
		 else if (mDrag[LEFT] && mDrag[BOTTOM]) {
			 startRectXY.set(mRect.left,mRect.bottom);
			 if (isRatioMode) {
				 startRectXY.set(mRect.left,0);
				 
				 startRectXY.set(mRect.left,mRect.top);
				 mDrag[BOTTOM] = false;
				 mDrag[TOP] = true;
				 selectedLine = LEFT;
			 }
		 }
	 }
	 
	private void touchMove(float x, float y) {
		 
		 // Each axis is checked on its own, so the rectangle can keep sliding along a wall it has
		 // reached on the other axis.
		 if (mDrag[0]) {
			 
			 PointF moveXY = new PointF(mRect.left+(x-startXY.x), mRect.right+(x-startXY.x));
			 PointF moveXY2 = new PointF(mRect.top+(y-startXY.y), mRect.bottom+(y-startXY.y));
				 startXY.set(x, y);
			 
			 if (isInBoundariesX(moveXY.x, moveXY.y,0)) {
				 mRect.left = moveXY.x;
				 mRect.right = moveXY.y;
			 }
			 if (isInBoundariesY(moveXY2.x, moveXY2.y,0)) {
				 mRect.top = moveXY2.x;
				 mRect.bottom = moveXY2.y;
			 }
			 
		 }
		 else {
			 
			 float dx = x-startXY.x;
			 float dy = y-startXY.y;
			 
			 // Replaces the secondary delta so the aspect holds. For example, with a wider shape,
			 // ratio 2, a 200x100 rectangle and dx 40 from a side edge, the new height is 240/2 =
			 // 120, so dy becomes 20.
			 if (isRatioMode) {
				 if (selectedLine == LEFT || selectedLine == RIGHT) {
					 if (isWidthBigRatio) {
						 float movedHeight = (mRect.width() + dx) / ratio;
						 dy = movedHeight - mRect.height();
					 }
					 else {
						 float movedHeight = (mRect.width() + dx) * ratio;
						 dy = movedHeight - mRect.height();
					 }
				 }
				 else if (selectedLine == TOP || selectedLine == BOTTOM) {
					 if (isWidthBigRatio) {
						 float movedWidth = (mRect.height() + dy) * ratio;
						 dx = movedWidth - mRect.width();
					 }
					 else {
						 float movedWidth = (mRect.height() + dy) / ratio;
						 dx = movedWidth - mRect.width();
					 }
				 }
			 }
			
			 if (mDrag[LEFT]) {
				 if (isRatioMode) {
					 mRect.left = startRectXY.x+(dx);
					 mRect.top = startRectXY.y+(dy);
					 
					 maxSizeLT();
					 
					 // If the ratio-driven corner would shrink the rectangle below the ratio
					 // minimum, it snaps to exactly ratio_minW by ratio_minH from the fixed
					 // bottom-right corner.
					 if (mRect.right - mRect.left < ratio_minW) {
						 mRect.left = mRect.right - ratio_minW;
						 mRect.top = mRect.bottom - ratio_minH;
					 }
				 }
				 else {
					 mRect.left = startRectXY.x+(dx);
					 
					 // In free mode each edge is clamped to the bounds first; the minimum-size
					 // check runs after it and has the last word.
					 if (mRect.left <= 0) {
						 mRect.left = 0;
					 }
					 if (mRect.right - mRect.left < MIN_SIZE*2) { 
						 mRect.left = mRect.right - MIN_SIZE*2;
					 }
				 }
			 }
			 if (mDrag[TOP]) {
				 if (isRatioMode) {
					 mRect.left = startRectXY.x+(dx);
					 mRect.top = startRectXY.y+(dy);
					 
					 maxSizeLT();
					 
					 if (mRect.bottom - mRect.top < ratio_minH) {
						 mRect.top = mRect.bottom - ratio_minH;
						 mRect.left = mRect.right - ratio_minW;
					 }
				 } else {
					 mRect.top = startRectXY.y+(dy);
					 
					 if (mRect.top <= 0) {
						 mRect.top = 0;
					 }
					 if (mRect.bottom - mRect.top < MIN_SIZE*2) {
						 mRect.top = mRect.bottom - MIN_SIZE*2;
					 }
				 }
			 }
			 if (mDrag[RIGHT]) {
				 if (isRatioMode) {
					 mRect.right = startRectXY.x+(dx);
					 mRect.bottom = startRectXY.y+(dy);
					 
					 maxSizeRB();
					 if (mRect.right - mRect.left < ratio_minW) {
						 mRect.right = mRect.left + ratio_minW;
						 mRect.bottom = mRect.top + ratio_minH;
					 }
				 }
				 else {
					 mRect.right = startRectXY.x+(dx);
					 
					 if (mRect.right > width) {
						 mRect.right = width;
					 }
					 if (mRect.right - mRect.left < MIN_SIZE*2) {
						 mRect.right = mRect.left + (MIN_SIZE*2);
					 }
				 }
			 }
			 if (mDrag[BOTTOM]) {
				 if (isRatioMode) {
					 mRect.right = startRectXY.x+(dx);
					 mRect.bottom = startRectXY.y+(dy);
					 
					 maxSizeRB();
					 if (mRect.bottom - mRect.top < ratio_minH) {
						 mRect.right = mRect.left + ratio_minW;
						 mRect.bottom = mRect.top + ratio_minH;
					 }
					 
				 }
				 else {
					 mRect.bottom = startRectXY.y+(dy);
					 
					 if (mRect.bottom > height) {
						 mRect.bottom = height;
					 }
					 if (mRect.bottom - mRect.top < MIN_SIZE*2) {
						 mRect.bottom = mRect.top + (MIN_SIZE*2);
					 }
				 }
			 }
			 // mCenter is re-centred only when an edge drag leaves it outside the rectangle.
			 if(!mRect.contains(mCenter.x, mCenter.y)) {
	 				mCenter.set(mRect.centerX(), mRect.centerY());
	 			}
		 }
	 }
	 
	 /**
	  * When the moving top-left corner crosses 0, that side is pinned and the other is recomputed
	  * from the fixed bottom-right corner to keep the ratio. For example, with ratio 2, a wider
	  * shape, right 300 and bottom 500, left becomes 0 and top becomes 500 - 150 = 350.
	  */
	 private void maxSizeLT() {
		 if (isWidthBigRatio) {
			 if (mRect.left <= 0) {
				 mRect.left = 0;
								
				 float moveLeftToP = mRect.right;
				 float width_adjust = moveLeftToP / ratio;
				 mRect.top = mRect.bottom - width_adjust;
			 } 
		 }
		 else {
			 if (mRect.left <= 0) {
				 mRect.left = 0;
								
				 float moveLeftToP = mRect.right;
				 float height_adjust = moveLeftToP * ratio;
				 mRect.top = mRect.bottom - height_adjust;
			 } 
		 }
		 if (mRect.top <= 0) {
			 mRect.top = 0;
			 
			if (isWidthBigRatio) {
				 float moveTopToP = mRect.bottom;
				 float width_adjust = moveTopToP * ratio;
				 mRect.left = mRect.right - width_adjust;
			 } 
			else {
				 float moveTopToP = mRect.bottom;
				 float width_adjust = moveTopToP / ratio;
				 mRect.left = mRect.right - width_adjust;
			 } 
		 }
	 }
	 
	 /**
	  * Mirror of maxSizeLT against width and height, with the top-left corner fixed. For example,
	  * with width 720, ratio 2, a wider shape, left 320 and top 100, right becomes 720 and bottom
	  * becomes 100 + 400/2 = 300.
	  */
	 private void maxSizeRB() {
		 if (mRect.right > width) {
			 mRect.right = (float) width;
			
			if (isWidthBigRatio) {
				float moveRightToP = mRect.width();
				float height_adjust = moveRightToP / ratio;
				mRect.bottom = mRect.top + height_adjust;
			} 
			else {
				float moveRightToP = mRect.width();
				float width_adjust = moveRightToP * ratio;
				mRect.bottom = mRect.top + width_adjust;
			}
		}
		
		if (mRect.bottom > height) {
		 	mRect.bottom = (float) height;
		 	
		 	if (isWidthBigRatio) {
		 		float moveBottomToP = mRect.height();
				float width_adjust = moveBottomToP * ratio;
				mRect.right = mRect.left + width_adjust;
			} 
		 	else {
				float moveBottomToP = mRect.height();
				float height_adjust = moveBottomToP / ratio;
				mRect.right = mRect.left + height_adjust;
			}
		 		
		 }
	 }
	 
	 @Override
    protected void onDraw(Canvas canvas) {
		 
		 if (isViewSet) {
			 
			// Builds the rectangle on the first draw if onSizeChanged has not already done so.
			if (!pointsSet) {
				setPoints();
			}
			Paint p = new Paint();
			
			// The DIFFERENCE clip shades only the area outside mRect with black at alpha 150 of
			// 255. The save and restore pair removes that clip before the outline is drawn.
			canvas.save();
			p.setColor(Color.BLACK); 
			p.setAlpha(150);
			canvas.clipRect(mRect, Region.Op.DIFFERENCE);
			canvas.drawPaint(p);
			canvas.restore();
			
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(3);
			p.setColor(Color.LTGRAY); 
			canvas.drawRoundRect(mRect, 5, 5, p);

		 }
	 }
	
}
