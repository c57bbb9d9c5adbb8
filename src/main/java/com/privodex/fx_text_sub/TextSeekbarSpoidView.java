/*
 * Picks a color from a horizontal strip. A palette image is stretched across the view, and each
 * touch x is mapped back to a column of the unscaled image. That column's pixel on the middle row
 * becomes the picked color in pixel_cur and mPaintTouch. spoideX keeps the touch position, clamped
 * to stay inside the view.
 */
package com.privodex.fx_text_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.privodex.fx.R;
import com.privodex.fx_sub.PictureController;

public class TextSeekbarSpoidView extends View {

    public Paint mPaintTouch = new Paint();
    public boolean isPalette = false, isViewSet;

    private int viewW, viewH;
    public float spoideX, spoideY;
    private float ratio;

    //TEXT
    public Bitmap palette;
    private BitmapDrawable palette_preview;

    public int pixel_cur;
    public RectF palette_area;
    private int viewCenterH;
    private Bitmap palette_border;
    private BitmapDrawable palette_border_preview;

    public TextSeekbarSpoidView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores no alpha, so every sampled color is opaque.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        //TEXT
        palette = BitmapFactory.decodeResource(getResources(), R.drawable.text_style_c_color_in, options);
        palette_preview = new BitmapDrawable(getResources(), palette);
        // Every sample is read from this middle row of the palette image.
        viewCenterH = palette.getHeight() / 2;

        palette_border = BitmapFactory.decodeResource(getResources(), R.drawable.text_style_c_color_out, options);
        palette_border_preview = new BitmapDrawable(getResources(), palette_border);

        // TOUCH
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
        // Both drawables are stretched to fill the view, so the palette's aspect ratio is not
        // kept.
        getBasicSetting();
    }

    private void getBasicSetting() {
        palette_preview.setBounds(0, 0, viewW, viewH);
        palette_border_preview.setBounds(0, 0, viewW, viewH);
    }

    /**
     * Takes a screen x and subtracts the view's left edge from getGlobalVisibleRect;
     * touch_down_picker instead expects an x already relative to the view.
     */
    public void touch_move_picker(float eventX) {
        Rect r = new Rect();
        getGlobalVisibleRect(r);
        eventX = eventX - r.left;
        int target;
        ratio = (float) viewW / (float) palette.getWidth();
        // ratio is view pixels per palette column. Example: a 600 px view over a 300 px palette
        // gives ratio 2, so x = 150 samples column 75.
        target = (int) (eventX / ratio);

        // Columns are held to 1 through width-1, so column 0 is never read and a touch past the
        // right end gets the last column.
        if(target <= 0)
            target = 1;
        else if(target >= palette.getWidth())
            target = palette.getWidth() - 1;

        pixel_cur = palette.getPixel(target, viewCenterH);
        spoideX = eventX;
        clampingIndicatorPosition();
        mPaintTouch.setColor(pixel_cur);
        invalidate();
    }

    public void touch_down_picker(float eventX) {
        int target;
        ratio = (float) viewW / (float) palette.getWidth();
        target = (int) (eventX / ratio);

        if(target <= 0)
            target = 1;
        else if(target >= palette.getWidth())
            target = palette.getWidth() - 1;

        pixel_cur = palette.getPixel(target, viewCenterH);
        spoideX = eventX;
        clampingIndicatorPosition();
        mPaintTouch.setColor(pixel_cur);
        invalidate();
    }

    /**
     * Keeps spoideX between 1 dp from the left edge and 3 dp from the right edge, converted to
     * pixels for this screen.
     */
    private void clampingIndicatorPosition() {
        float min_gap = PictureController.changeDipToPixels(getContext(), 1);
        float max_gap = PictureController.changeDipToPixels(getContext(), 3);

        if(spoideX < min_gap)
            spoideX = min_gap;
        else if(spoideX >= viewW - max_gap)
            spoideX = viewW - max_gap;
    }

    /**
     * Call only once the picker will no longer be touched or drawn, since both read these bitmaps.
     */
    public void removeAllBitmap() {
        if(palette != null) {
            palette.recycle();
            palette = null;
        }
        if(palette_preview != null) {
            palette_preview.getBitmap().recycle();
            palette_preview = null;
        }
        if(palette_border!=null) {
            palette_border.recycle();
            palette_border=null;
        }
        if(palette_border_preview!=null) {
            palette_border_preview.getBitmap().recycle();
            palette_border_preview=null;
        }
    }

    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);

        if(isViewSet) {
            // The border image is drawn over the palette, both within the bounds set in
            // getBasicSetting.
            palette_preview.draw(canvas);
            palette_border_preview.draw(canvas);
        }
    }
}
