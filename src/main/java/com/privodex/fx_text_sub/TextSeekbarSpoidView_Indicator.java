/*
 * Draws the bubble that shows the current picked color. A rounded rectangle is filled with that
 * color, and the indicator image is drawn over it at the image's own size.
 */
package com.privodex.fx_text_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.privodex.fx.R;

public class TextSeekbarSpoidView_Indicator extends ImageView {

    private Paint mPaintTouch = new Paint();
    private boolean isViewSet;
    private RectF rect;

    private int viewW, viewH;
    private Bitmap indicator;
    private BitmapDrawable indicator_preview;

    public TextSeekbarSpoidView_Indicator(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mPaintTouch.setColor(Color.BLUE);
        mPaintTouch.setStrokeWidth(3);
        mPaintTouch.setStyle(Paint.Style.FILL);
        mPaintTouch.setAntiAlias(true);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // TEXT
        indicator = BitmapFactory.decodeResource(getResources(), R.drawable.text_style_pop, options);
        indicator_preview = new BitmapDrawable(getResources(), indicator);
        // Bounds use the bitmap's own size, not the view's, so the image is never stretched.
        indicator_preview.setBounds(0, 0, indicator.getWidth(), indicator.getHeight());

        rect = new RectF();
        // The fill is inset 2 px and covers the top 70% of the image. Example: a 60 x 80 image
        // gives a rectangle from (2, 2) to (58, 56).
        rect.set(2, 2, indicator.getWidth()-2, indicator.getHeight()*0.7f);

        isViewSet = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewW = w;
        viewH = h;
    }

    /**
     * Only the paint changes; the color shows on the next draw, which this method does not
     * request.
     */
    public void setCurrentColor(int color) {
        mPaintTouch.setColor(color);
    }

    public void removeAllBitmap() {
        if(indicator != null) {
            indicator.recycle();
            indicator = null;
        }
        if(indicator_preview != null) {
            indicator_preview.getBitmap().recycle();
            indicator_preview = null;
        }
        // With the flag cleared, onDraw skips both the swatch and the freed image.
        isViewSet = false;
    }

    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);

        if(isViewSet) {
            canvas.drawRoundRect(rect, 5, 5, mPaintTouch);
            indicator_preview.draw(canvas);
        }
    }
}
