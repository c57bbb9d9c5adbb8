/*
 * Draws a crop overlay for straightening a rotated picture: a translucent black band, a white
 * frame and a rule-of-thirds grid, all scaled about the center of the shown area by ratio times
 * viewScale. Callers first set the shown size and the control size, after which setPoints builds
 * the frame on a resize or on the first draw. Each intersectPoint method measures how far the line
 * from one corner toward the center runs before it meets an edge of the rotated picture, and
 * stores that as a fraction of the full corner-to-center length. selectRatio picks one corner's
 * fraction, and nothing is drawn until setDrawFlag(true).
 */
package com.privodex.fx_rotate_sub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.privodex.fx_sub.PictureController;

@SuppressLint("DrawAllocation")
public class StraightenView extends ImageView {

	/**
	 * Frame in view pixels, rebuilt by setPoints; null until that runs.
	 */
	private RectF mRect;
	private int shownW, shownH;
	private float rectWidth, rectHeight;
	/**
	 * Set only by setControllViewSize; onDraw and onSizeChanged leave the frame alone until it is
	 * true.
	 */
	private boolean isViewSet;
	private int ratioApplyImage_width, ratioApplyImage_height;
	private float onethirdWidth, twothirdsWidth, onethirdHeight, twothirdsHeight;
	/**
	 * Starting at 1 draws the overlay unscaled until an intersectPoint method has run for that
	 * corner.
	 */
	private float reductionRatioLT = 1.0f, reductionRatioRT = 1.0f, reductionRatioLB = 1.0f, reductionRatioRB = 1.0f;
	private float intersectPointToCenterPointDistanceLT, intersectPointToCenterPointDistanceRT;
	private float intersectPointToCenterPointDistanceLB, intersectPointToCenterPointDistanceRB;
	/**
	 * Overwritten by every call to getIntersectPointToCenterPointDistance, so each reduction ratio
	 * divides by the length measured in that same call.
	 */
	private float vertexPointToCenterPointDistance;
	private float viewScale = 1.0f;

	private float MIN_SIZE = 50;

	/**
	 * Chosen by selectRatio or forced to 1 by a pending reset; the overlay is scaled by this value
	 * times viewScale.
	 */
	private float ratio;

	private boolean drawFlag;



	private boolean resetFlag;

	public StraightenView(Context context) {
		super(context);
	}

	public StraightenView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StraightenView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setShownSize(int w, int h){
		shownW = w;
		shownH = h;
	}

	public RectF getRect() {
		return mRect;
	}

	/**
	 * The stored width and height are later compared in selectRatio to choose between the top and
	 * bottom corners.
	 */
	public void setControllViewSize(int viewW, int viewH, int w, int h){
		ratioApplyImage_width = w;
		ratioApplyImage_height = h;
		
		Matrix m = new Matrix();
		m.setRectToRect(new RectF(0, 0, viewW, viewH), new RectF(0, 0, ratioApplyImage_width, ratioApplyImage_height), Matrix.ScaleToFit.CENTER);
		
		isViewSet = true;
	}

	private boolean pointsSet = false;

	/**
	 * Uses the shown size, so setShownSize must run first; with a zero size every length here is
	 * 0.
	 */
	public void setPoints() {
		mRect = new RectF(0, 0,  shownW, shownH);
		if(PictureController.viewType == PictureController.WIDTH || PictureController.viewType == PictureController.SQUARE){
			resetMinSize(mRect.height());
		}else{
			resetMinSize(mRect.width());
		}
		
		rectWidth = mRect.right - mRect.left;
		rectHeight = mRect.bottom - mRect.top;
		onethirdWidth = rectWidth / 3;
		twothirdsWidth = rectWidth*2 / 3;
		onethirdHeight = rectHeight / 3;
		twothirdsHeight = rectHeight*2 / 3;
		pointsSet = true;
	}
	
	/**
	 * With MIN_SIZE 50, a side of 80 is under 100, so MIN_SIZE becomes 40.
	 */
	private void resetMinSize(float f) {
		if(f < MIN_SIZE * 2){
			MIN_SIZE = f / 2;
		}		
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A resize before setControllViewSize leaves the frame unbuilt; onDraw builds it on its
		// first pass.
		if(isViewSet){
			setPoints();
		}		
	}

	public void intersectPointLT(Point leftTopPoint, Point centerPoint, Point rotateLeftTopPoint, Point rotateRightTopPoint) {
		intersectPointToCenterPointDistanceLT = getIntersectPointToCenterPointDistance(leftTopPoint, centerPoint, rotateLeftTopPoint, rotateRightTopPoint);
		reductionRatioLT = intersectPointToCenterPointDistanceLT / vertexPointToCenterPointDistance;
	}

	public void intersectPointRT(Point rightTopPoint, Point centerPoint, Point rotateLeftTopPoint, Point rotateRightTopPoint) {
		intersectPointToCenterPointDistanceRT = getIntersectPointToCenterPointDistance(rightTopPoint, centerPoint, rotateLeftTopPoint, rotateRightTopPoint);
		reductionRatioRT = intersectPointToCenterPointDistanceRT / vertexPointToCenterPointDistance;
	}

	public void intersectPointLB(Point leftBottomPoint, Point centerPoint, Point rotateLeftTopPoint, Point rotateLeftBottomPoint) {
		intersectPointToCenterPointDistanceLB = getIntersectPointToCenterPointDistance(leftBottomPoint, centerPoint, rotateLeftTopPoint, rotateLeftBottomPoint);
		reductionRatioLB = intersectPointToCenterPointDistanceLB / vertexPointToCenterPointDistance;
	}

	public void intersectPointRB(Point rightBottomPoint, Point centerPoint, Point rotateRightTopPoint, Point rotateRightBottomPoint) {
		intersectPointToCenterPointDistanceRB = getIntersectPointToCenterPointDistance(rightBottomPoint, centerPoint, rotateRightTopPoint, rotateRightBottomPoint);
		reductionRatioRB = intersectPointToCenterPointDistanceRB / vertexPointToCenterPointDistance;
	}

	/**
	 * Intersects the corner-to-center line AP1→AP2 with the edge BP1→BP2; t is how far along
	 * AP1→AP2 the crossing lies. Example: AP1 (0,0), AP2 (10,0), BP1 (5,-5), BP2 (5,5) give under
	 * 100 and t 50/100 = 0.5. The crossing is (5,0), 5 from the center, and the vertex distance is
	 * 10, so the caller's ratio is 0.5.
	 */
	public float getIntersectPointToCenterPointDistance(Point AP1, Point AP2, Point BP1, Point BP2) {
		// Point coordinates are ints, so these products are computed in int before becoming float;
		// parallel lines give under 0, making t infinite or NaN.
		float under = (BP2.y - BP1.y) * (AP2.x - AP1.x) - (BP2.x - BP1.x) * (AP2.y - AP1.y);

		float t = (BP2.x - BP1.x) * (AP1.y - BP1.y) - (BP2.y - BP1.y) * (AP1.x - BP1.x);
		float s = (AP2.x - AP1.x) * (AP1.y - BP1.y) - (AP2.y - AP1.y) * (AP1.x - BP1.x);

		t /= under;
		s /= under;

		float intersectPoint_x = AP1.x + (AP2.x - AP1.x) * t;
		float intersectPoint_y = AP1.y + (AP2.y - AP1.y) * t;

		float intersectPointToCenterPointDistance = (float) (Math.sqrt(Math.pow(AP2.x - intersectPoint_x, 2) + Math.pow(AP2.y - intersectPoint_y, 2)));
		vertexPointToCenterPointDistance = (float) (Math.sqrt(Math.pow(AP2.x - AP1.x, 2) + Math.pow(AP2.y - AP1.y, 2)));

		return intersectPointToCenterPointDistance;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(isViewSet && drawFlag){
			if(!pointsSet){
				setPoints();
			}
	
			selectRatio();
			
			Paint p = new Paint();
			p.setColor(Color.BLACK);
			p.setAntiAlias(true);
			// Alpha 100 of 255 leaves the picture visible under the band.
			p.setAlpha(100);
			
			canvas.save();
			// Clips to the frame, then removes the view bounds as mapped through the scale, so
			// drawPaint darkens only the band between the frame and its scaled copy.
			canvas.clipRect(mRect, Region.Op.INTERSECT);
			canvas.scale(ratio*viewScale, ratio*viewScale, shownW/2, shownH/2);
			canvas.clipRect(0, 0, getWidth(), getHeight(), Region.Op.DIFFERENCE);
			canvas.drawPaint(p);
			canvas.restore();
	
			//        Rect
			canvas.save();
			p.setStyle(Paint.Style.STROKE);
			// Stroke width 0 draws a one-pixel hairline at any canvas scale.
			p.setStrokeWidth(0);
			p.setColor(Color.WHITE);
			canvas.scale(ratio*viewScale, ratio*viewScale, shownW/2, shownH/2);
			canvas.drawRect(mRect, p);
			canvas.restore();
	
	
			canvas.save();
			canvas.scale(ratio*viewScale, ratio*viewScale, shownW/2, shownH/2);
	
			// Inner Line
			Path onethirdWidthInnerPath = new Path();
			Path twothirdsWidthInnerPath = new Path();
			Path onethirdHeightInnerPath = new Path();
			Path twothirdsHeightInnerPath = new Path();
	
			// The lines start at 0 rather than mRect.left, which matches because setPoints always
			// puts the frame's left and top at 0.
			onethirdHeightInnerPath.moveTo(onethirdWidth, 0);
			onethirdHeightInnerPath.lineTo(onethirdWidth, rectHeight);
	
			twothirdsHeightInnerPath.moveTo(twothirdsWidth, 0);
			twothirdsHeightInnerPath.lineTo(twothirdsWidth, rectHeight);
	
			onethirdWidthInnerPath.moveTo(0, onethirdHeight);
			onethirdWidthInnerPath.lineTo(rectWidth, onethirdHeight);
	
			twothirdsWidthInnerPath.moveTo(0, twothirdsHeight);
			twothirdsWidthInnerPath.lineTo(rectWidth, twothirdsHeight);
	
			canvas.drawPath(onethirdWidthInnerPath, p);
			canvas.drawPath(twothirdsWidthInnerPath, p);
			canvas.drawPath(onethirdHeightInnerPath, p);
			canvas.drawPath(twothirdsHeightInnerPath, p);
	
			canvas.restore();
		}
	}

	/**
	 * When the target is at least as wide as it is tall, the top corner whose crossing lies nearer
	 * the center wins; otherwise the nearer bottom corner wins.
	 */
	private void selectRatio() {
		if (ratioApplyImage_width >= ratioApplyImage_height) {
			if (intersectPointToCenterPointDistanceLT < intersectPointToCenterPointDistanceRT) {
				ratio = reductionRatioLT;
			} else {
				ratio = reductionRatioRT;
			}
		} else {
			if (intersectPointToCenterPointDistanceLB < intersectPointToCenterPointDistanceRB) {
				ratio = reductionRatioLB;
			} else {
				ratio = reductionRatioRB;
			}
		}
	}

	public void setViewScale(float scale) {
		viewScale = scale;
		invalidate();
	}

	/**
	 * true 일때, 최초 표시 모양 1배로 변경
	 */
	public void setResetFlag(boolean flag){
		resetFlag = flag;
	}
	
	public void setDrawFlag(boolean flag){
		drawFlag = flag;
	}
	
	/**
	 * A pending reset returns 1 once and clears itself, so the next call chooses from the corners
	 * again.
	 */
	public float getRatio() {
		if(resetFlag){
			ratio = 1;
			resetFlag = false;
		} else {
			selectRatio();
		}
		return ratio;
	}

	/**
	 * Reciprocal of the same ratio, so 0.8 gives 1.25; a ratio of 0 would give infinity.
	 */
	public float getExpandRatio() {
		if(resetFlag){
			ratio = 1;
			resetFlag = false;
		} else {
			selectRatio();
		}
		return 1 / ratio;
	}
}
