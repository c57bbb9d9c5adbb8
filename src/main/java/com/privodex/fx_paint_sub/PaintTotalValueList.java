/*
 * Holds the settings of one stroke: a Path and a Paint, plus size, color string, tab and item
 * selection, and mode flags. For bitmap strokes it also keeps lists of points, order counts,
 * degrees and alphas. setBrushInfo or setBitmapInfo store their arguments and rebuild the Paint
 * through setPaintInfo. setEraseOn must come after one of them, because it writes to that Paint.
 */
package com.privodex.fx_paint_sub;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;

import java.util.ArrayList;

public class PaintTotalValueList {
    public Path path;
    public Paint paint;
    public String color = "#000000";
    public float size;
    public int tab_position;

    public Shader shader;
    public int selected_position;
    public int centerW,centerH;
    public ArrayList<PointF> point;
    public ArrayList<Integer> order_count;
    public ArrayList<Float> degree;
    public ArrayList<Integer> alpha;
    public boolean isPattern;
    public boolean isBitmap;
    public boolean isBokeh;
    public boolean isErase;
    public boolean isPalette;

    /**
     * The shader is only stored here, and setPaintInfo builds a Paint without it. isBitmap is
     * cleared, but isBokeh keeps its previous value.
     */
    public void setBrushInfo(int tab_position,float size,String color,int selected_position, boolean isPattern, Shader shader, boolean isPalette)
    {
        this.tab_position = tab_position;
        this.size = size;
        this.isPattern = isPattern;
        this.shader=shader;
        this.isPalette = isPalette;
        isBitmap = false;

        this.selected_position = selected_position;

        this.color=color;
        setPaintInfo();
    }
    /**
     * Each call starts with empty lists. The Paint takes the current color field, which is
     * "#000000" unless it was set earlier.
     */
    public void setBitmapInfo(int tab_position,float size,int selected_position,boolean isBitmap,boolean isBokeh,int centerW,int centerH)
    {
        this.tab_position = tab_position;
        this.size = size;
        this.selected_position = selected_position;
        this.isBitmap = isBitmap;
        this.isBokeh = isBokeh;

        this.centerW = centerW;
        this.centerH = centerH;

        point = new ArrayList<PointF>();
        order_count = new ArrayList<Integer>();
        alpha = new ArrayList<Integer>();
        degree = new ArrayList<Float>();
        setPaintInfo();
    }

    private void setPaintInfo()
    {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        paint.setColor(Color.parseColor(color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(this.size);
    }

    public void setEraseOn(Shader shader)
    {
        this.isErase = true;
        this.shader=shader;
        this.paint.setShader(shader);
    }
}
