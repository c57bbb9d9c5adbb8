/*
 * Custom View that fills an inset rounded rectangle with the most recently set color, as a swatch.
 */
package com.privodex.fx_paint_sub;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PaintPickerPreview  extends View {

    private Paint pickedColorPaint = new Paint();
    private RectF rect = new RectF();
    private boolean isViewSet;
    private int viewW,viewH;

    public PaintPickerPreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        pickedColorPaint.setStyle(Paint.Style.FILL);
        // Color 0 is fully transparent, so nothing shows until setColor is called.
        pickedColorPaint.setColor(0);

        isViewSet = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewW = w;
        viewH = h;

        // The rectangle is inset by proportion. For a 200 x 100 view it runs from 30,17 to 172,83.
        rect.set(viewW*0.15f, viewH*0.17f, viewW*0.86f, viewH*0.83f);
    }

    public void setColor(int col) {
        // This only updates the paint, so the new color appears on the next onDraw.
        pickedColorPaint.setColor(col);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(isViewSet)
            canvas.drawRoundRect(rect, 12, 12, pickedColorPaint);
    }

}
