/*
 * Holds placement and gesture state for one stamp on the stamp view, centering it in the view on
 * creation and placing a handle square on its top-right corner.
 */
package com.privodex.fx_sub;

import android.graphics.RectF;

public class Stamp {
    public float curX;
    public float curY;
    public float bmW;
    public float bmH;
    public float bmCenterX;
    public float bmCenterY;
    public RectF rect;
    public RectF rect_but;
    public RectF rect_size;
    public boolean isPhotoStamp;
    public boolean isTextStamp;
    public float startAngle;
    public float curAngle;
    public float basicDegree;
    public float startDistance;
    public float scale = 1.0f;
    public float startScale;
    public float startDegree;
    public int bitmapIdx = 0;
    public String path;
    public int stamp_index;
    public float multiScale;
    public float multiDegree;
    public Stamp(int resource, int width, int height , boolean photo){
        bitmapIdx = resource;
        isPhotoStamp = photo;
        bmW = width;
        bmH = height;
        // Integer division: width 101 gives 50, so odd sizes sit half a pixel off center.
        bmCenterX = width/2;
        bmCenterY = height/2;
        curX = StampControllView.viewW/2 - bmCenterX;
        curY = StampControllView.viewH/2 - bmCenterY;
        rect = new RectF(curX,curY,curX+bmW,curY+bmH);
        int but_cneter = StampControllView.but_center;
        // Square of side 2 * but_center centered on the rect's top-right corner.
        rect_but = new RectF(
                rect.right-but_cneter,
                rect.top-but_cneter,
                rect.right+but_cneter,
                rect.top+but_cneter
        );
        rect_size  = new RectF(rect);
        // Angle from the handle center to the stamp center; for a 100 x 100 stamp the offset is
        // (-50, 50), giving 135 degrees, and startDistance is about 70.71.
        basicDegree = (float) Math.toDegrees( Math.atan2(rect.centerY()-rect_but.centerY(),rect.centerX()-rect_but.centerX()) );
        startAngle = basicDegree;
        float dx = Math.abs(rect.centerX() - rect_but.centerX());
        float dy = Math.abs(rect.centerY() - rect_but.centerY());
        startDistance = (float) Math.sqrt(dx*dx + dy*dy);

    }

    public void setPhotoStampPath(String p){
        path = p;
    }

}
