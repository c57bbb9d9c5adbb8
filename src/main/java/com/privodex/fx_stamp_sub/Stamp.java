/*
 * Holds one placed stamp: its drawable, size, screen rectangle, and the angle, scale and distance
 * values used while it is moved, rotated or resized. The constructor centers the stamp in the
 * shown area and, for non-copies, records the starting corner angle and half-diagonal. copyStamp
 * duplicates the geometry into a new instance.
 */
package com.privodex.fx_stamp_sub;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class Stamp {

	public int childPosition, stamp_index;

	public boolean isPhotoStamp;

	public int remove_alpha;

	public float scale = 1;

	public int bitmapIdx = 0;

	public String path, groupName;

	public Drawable bitmap;

	private int shownW, shownH;

	public float curX, curY;

	public RectF rect;

	public float bmCenterX, bmCenterY, bmW, bmH;

	public float curAngle;
	public float startAngle;
	public float basicDegree;
	public float startDegree;
	public float multiDegree;

	public float startScale, multiScale;

	public float startDistance;

	public Stamp(){

	}

	public Stamp(Drawable bitmap, int width, int height, int shownW, int shownH, boolean isPhotoStamp, boolean isCopy) {
		this.bitmap = bitmap;
		this.isPhotoStamp = isPhotoStamp;
		this.shownW = shownW;
		this.shownH = shownH;
		this.bmW = width;
		this.bmH = height;
		this.bmCenterX = width / 2f;
		this.bmCenterY = height / 2f;

		// shownW / 2 is integer division; a 200×100 stamp in a 1000×800 area gives the rect (400,
		// 350, 600, 450).
		this.rect = new RectF(shownW / 2 - bmCenterX, shownH / 2 - bmCenterY, shownW / 2 + bmCenterX, shownH / 2 + bmCenterY);
		this.curX = rect.centerX();
		this.curY = rect.centerY();

		if (!isCopy) {
			// Angle from the center to the top-right corner, in atan2(dy, dx) order; for the
			// example, atan2(50, -100) ≈ 153.4°.
			float basicRadian = (float) Math.atan2(rect.centerY() - rect.top, rect.centerX() - rect.right);
			startAngle = basicDegree = (float) Math.toDegrees(basicRadian);

			// Half-diagonal: √(100² + 50²) ≈ 111.8 for the example.
			float basicDX = Math.abs(rect.centerX() - rect.right);
			float basicDY = Math.abs(rect.centerY() - rect.top);

			startDistance = (float) Math.sqrt(basicDX * basicDX + basicDY * basicDY);
		}
		
		// Copies start with remove_alpha 0, originals with 255.
		if(isCopy){
			this.remove_alpha = 0;
		}else{
			this.remove_alpha = 255;
		}
	}

	public void setPhotoStampPath(String path) {
		this.path = path;
	}

	/**
	 * Geometry and gesture state are copied, while bitmap, childPosition, stamp_index, groupName,
	 * bitmapIdx and remove_alpha keep the no-argument constructor's defaults.
	 */
	public Stamp copyStamp() {
		Stamp copy = new Stamp();

		copy.isPhotoStamp = isPhotoStamp;
		copy.shownW = shownW;
		copy.shownH = shownH;
		copy.bmW = bmW;
		copy.bmH = bmH;
		copy.bmCenterX = bmCenterX;
		copy.bmCenterY = bmCenterY;

		// A new RectF, so moving the copy leaves the original's rect unchanged.
		copy.rect = new RectF(rect);
		copy.curX = rect.centerX();
		copy.curY = rect.centerY();

		copy.curAngle = curAngle;
		copy.startAngle = startAngle;
		copy.basicDegree = basicDegree;

		copy.startDegree = startDegree;
		copy.multiDegree = multiDegree;

		copy.scale = scale;
		copy.startScale = startScale;
		copy.multiScale = multiScale;

		copy.startDistance = startDistance;

		copy.path = path;

		return copy;
	}
}
