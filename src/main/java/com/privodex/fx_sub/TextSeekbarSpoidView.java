/*
 * A horizontal color strip: a palette image is stretched to fill the view, and a touch x position
 * is mapped back to a palette column. The pixel in that column's middle row becomes pixel_cur and
 * the color of mPaintTouch. touch_down_picker takes an x relative to the view, while
 * touch_move_picker takes an x that still includes the view's on-screen left edge and subtracts it
 * first.
 */
package com.privodex.fx_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.privodex.fx.R;

public class TextSeekbarSpoidView extends View {

    public Paint mPaintTouch = new Paint();

    private float ratio;
    public float spoideX;
    /**
     * These fields are static, so the size is shared by every instance of this view.
     */
    public static int viewW, viewH;
    public boolean isViewSet;
    public boolean isPalette = false;
    public Bitmap palette;
    Drawable palette_preview;
    public int pixel_cur;
    public RectF palette_area;

    public TextSeekbarSpoidView(Context c, AttributeSet attrs) {
        super(c, attrs, 0);

        // load the palette image
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 stores no alpha, so sampled colors come back opaque.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        palette = BitmapFactory.decodeResource(getResources(), R.drawable.text_style_c_color, opts);
        palette_preview = new BitmapDrawable( getResources(), palette);

        mPaintTouch.setColor(Color.BLUE);
        mPaintTouch.setStrokeWidth(3);
        mPaintTouch.setStyle(Paint.Style.FILL);
        mPaintTouch.setAntiAlias(true);

        isViewSet = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewW = w;
        viewH = h;
        getBasicSetting();
    }

    private void getBasicSetting() {
        // Stretches the palette to the full view bounds, so drawn and sampled positions line up
        // through ratio.
        palette_preview.setBounds(0, 0, viewW, viewH);
    }

    public void touch_move_picker(float moveX) {

        Rect global_rect = new Rect();
        getGlobalVisibleRect(global_rect);
        moveX -= global_rect.left;

        // ratio is view pixels per palette pixel; for example, a 600 px view over a 300 px palette
        // gives 2, so x 250 samples column 125.
        ratio = (float)viewW / (float)palette.getWidth();

        int pixel_cur_x;
        int pixel_cur_y = palette.getHeight() / 2;

        pixel_cur_x = (int) (moveX / ratio);

        // Positions at or left of zero map to column 1, and positions past the right edge map to
        // the last column, which keeps getPixel in range.
        if(pixel_cur_x <= 0) {
            pixel_cur_x = 1;
        } else if(pixel_cur_x >= palette.getWidth()) {
            pixel_cur_x = palette.getWidth() - 1;
        }

        pixel_cur = palette.getPixel(pixel_cur_x, pixel_cur_y);
        mPaintTouch.setColor(pixel_cur);

        invalidate();
    }

    public void touch_down_picker(float moveX) {

        ratio = (float)viewW / (float)palette.getWidth();

        int pixel_cur_x;
        int pixel_cur_y = palette.getHeight() / 2;

        pixel_cur_x = (int) (moveX / ratio);

        if(pixel_cur_x <= 0) {
            pixel_cur_x = 1;
        } else if(pixel_cur_x >= palette.getWidth()) {
            pixel_cur_x = palette.getWidth() - 1;
        }

        pixel_cur = palette.getPixel(pixel_cur_x, pixel_cur_y);
        mPaintTouch.setColor(pixel_cur);

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(isViewSet) {
            palette_preview.draw(canvas);
        }
    }

}
