/*
 * Stores the settings of one drawn stroke or bitmap stroke and builds the Paint used to draw it.
 * setBrushInfo or setBitmapInfo must run first, because each builds a fresh Paint from the current
 * color and size; setEraseOn then attaches a shader to that Paint, and calling it earlier fails on
 * a null paint.
 */
package com.privodex.fx_sub;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;

import java.util.ArrayList;

public class PaintTotalValueList {

    public boolean isErase;
    public boolean isPattern;
    public boolean isBitmap;
    public boolean isBokeh;
    public int tab_position;
    public int selected_position;
    public float size;
    public Paint paint;
    public String color = "#000000";
    public Path path;
    public Shader shader;
    public ArrayList<PointF> point;
    public ArrayList<Integer> order_count;
    public ArrayList<Integer> alpha;
    public ArrayList<Float> degree;

    public int centerW;
    public int centerH;

    public void setBrushInfo(int tab, float sz, String co, int order, boolean isPattern, Shader shader) {

        this.tab_position = tab;
        this.size = sz;
        this.isPattern = isPattern;
        this.shader = shader;
        this.isBitmap = false;

        this.selected_position = order;

        this.color = co;

        setPaintInfo();
    }

    /**
     * Doesn't touch color, so the Paint uses the default black or whatever an earlier setBrushInfo
     * left; the four lists start empty for callers to fill.
     */
    public void setBitmapInfo(int tab, float sz, int order, boolean isBitmap, boolean isBokeh, int w, int h) {

        this.tab_position = tab;
        this.size = sz;
        this.selected_position = order;
        this.isBitmap = isBitmap;
        this.isBokeh = isBokeh;

        this.centerW = w;
        this.centerH = h;

        this.point = new ArrayList<>();
        this.order_count = new ArrayList<>();
        this.alpha = new ArrayList<>();
        this.degree = new ArrayList<>();


        setPaintInfo();
    }

    /**
     * Replaces the Paint each time, so a shader set by setEraseOn is lost; Color.parseColor throws
     * IllegalArgumentException on a malformed color string.
     */
    private void setPaintInfo() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.parseColor(color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(size);
    }

    public void setEraseOn(Shader s) {
        isErase = true;
        shader = s;
        paint.setShader(shader);
    }


}
