/*
 * Holds a rendered text bitmap together with its Text source, size and top-left position. From
 * these it derives rect_stamp and the starting angle and distance from the rectangle's centre to
 * its top-right corner. copyStamp clones the bitmap as a mutable ARGB_8888 copy but shares the
 * same Text.
 */
package com.privodex.fx_sub;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class TextStamp {

    public Bitmap stamp;
    public int width, height;
    public float startX, startY;
    public RectF rect_stamp;
    public float scale;
    public float startDistance;
    public float angle, startAngle;
    public int buttonSize;
    public Text text_value;

    TextStamp( Text text_value, Bitmap stamp, int width, int height, float startX, float startY, int buttonSize) {

        this.scale = 1;
        this.text_value = text_value;
        this.stamp = stamp;
        this.width = width;
        this.height = height;
        this.startX = startX;
        this.startY = startY;
        // The value is stored halved, and copyStamp doubles it back so the copy keeps the same
        // value.
        this.buttonSize = buttonSize / 2;

        setRectValues();
        setAngle();
        setDistance();
    }

    public void setRectValues() {
        if(rect_stamp == null)
            rect_stamp = new RectF(startX, startY, startX + width, startY + height);
        else
            rect_stamp.set(startX, startY, startX + width, startY + height);
    }

    private void setAngle() {
        // Measures the vector from the top-right corner to the centre: a 200 x 100 rect gives
        // atan2(50, -100), about 153.4 degrees, and a startDistance of about 111.8.
        float basicRadian = (float)Math.atan2((rect_stamp.centerY() - rect_stamp.top), (rect_stamp.centerX() - rect_stamp.right));
        startAngle = (float)Math.toDegrees(basicRadian);
    }

    private void setDistance() {
        float basicDX = Math.abs(rect_stamp.centerX() - rect_stamp.right);
        float basicDY = Math.abs(rect_stamp.centerY() - rect_stamp.top);
        startDistance = (float) Math.sqrt(basicDX * basicDX + basicDY * basicDY);
    }

    public TextStamp copyStamp() {
        return new TextStamp(text_value, stamp.copy(Bitmap.Config.ARGB_8888, true), width, height, startX, startY, buttonSize * 2);
    }
}
