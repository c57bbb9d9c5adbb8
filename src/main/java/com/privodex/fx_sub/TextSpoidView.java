/*
 * A two-dimensional color picker: a palette image is centred in the upper part of the view, a back
 * image sits below it, and a picker graphic follows the touch. The color is sampled from the
 * palette at a point spoideY above the picker's position. That pixel becomes pixel_cur and colors
 * a full ring, while a lower half-ring shows pixel_pre, or pixel_cur when pixel_pre is 0.
 * onSizeChanged must run before touch_move_picker or onDraw, since it scales the bitmaps and sets
 * the layout fields they use.
 */
package com.privodex.fx_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.privodex.fx.R;

public class TextSpoidView extends View {

    public Paint mPaintTouch = new Paint();
    public Paint mPaintCurCircle = new Paint();
    public Paint mPaintPreCircle = new Paint();

    public boolean isPicker;
    public float gap_x, gap_y;
    /**
     * These fields are static, so they are shared by every instance.
     */
    public static int viewW, viewH;
    public float spoideY;
    public boolean isSwipe = false;
    public boolean isViewSet;
    public Bitmap palette;
    public Bitmap picker;
    public Bitmap back;
    public float startX, startY;
    public float backY;
    public int picker_w, picker_h;
    public float moveX, moveY;
    public float spoideR;
    public int pixel_cur;
    public int pixel_pre;
    public RectF palette_area;
    public RectF back_area;

    public TextSpoidView(Context c) {
        super(c);

        // load the palette, picker and back images
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        palette = BitmapFactory.decodeResource(getResources(), R.drawable.text_color_palette, opts);
        picker = BitmapFactory.decodeResource(getResources(), R.drawable.text_color_palette_picker, opts);
        back = BitmapFactory.decodeResource(getResources(), R.drawable.text_color_palette_back, opts);

        mPaintTouch.setColor(Color.BLUE);
        mPaintTouch.setStrokeWidth(3);
        mPaintTouch.setStyle(Paint.Style.STROKE);
        mPaintTouch.setAntiAlias(true);

        // create circle paint
        mPaintCurCircle.setStyle(Paint.Style.STROKE);
        mPaintCurCircle.setAntiAlias(true);

        mPaintPreCircle.setStyle(Paint.Style.STROKE);
        mPaintPreCircle.setAntiAlias(true);

        isViewSet = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewW = w;
        viewH = h;

        // The palette is fitted to 90% of the view width but only ever shrunk: a 1000 px view and
        // a 1200 px palette give width 900 and rate 0.75, and the picker is scaled by the same
        // rate.
        float rate = 0.9f;
        float width = viewW * rate;
        rate = width / palette.getWidth();
        float height = palette.getHeight() * rate;

        if(rate < 1) {
            palette = Bitmap.createScaledBitmap(palette, (int)width, (int)height, true);
            picker = Bitmap.createScaledBitmap(picker, (int)(picker.getWidth() * rate), (int)(picker.getHeight() * rate), true);
        }

        startX = (viewW / 2) - (palette.getWidth() / 2);
        // The palette is centred on 40% of the view height rather than the middle, which leaves
        // room for the back image below it.
        startY = ((viewH / 2) * 0.8f) - (palette.getHeight() / 2);

        palette_area = new RectF(0, 0, palette.getWidth(), palette.getHeight());
        palette_area.offset(startX, startY);

        // The picker starts at the view centre, and the initial color is sampled from there.
        moveX = (viewW / 2);
        moveY = (viewH / 2);

        picker_w = picker.getWidth() / 2;
        picker_h = picker.getHeight() / 2;

        // The back image is vertically centred in the space between the palette bottom and the
        // view bottom, and left-aligned with the palette.
        backY = palette_area.bottom + (((viewH - palette_area.bottom) / 2) - (back.getHeight() / 2));
        back_area = new RectF(startX, backY, startX + back.getWidth(), backY + back.getHeight());

        // The sampling point sits 16% of the picker height above its centre, matching the ring
        // drawn in onDraw.
        spoideY = picker.getHeight() * 0.16f;
        spoideR = picker_w * 0.8f;

        mPaintCurCircle.setStrokeWidth(picker.getWidth() * 0.12f);
        mPaintPreCircle.setStrokeWidth(picker.getWidth() * 0.12f);

        getPixelColor();
    }

    private void getPixelColor() {

        // Converts the sampling point to palette coordinates and clamps each axis into the bitmap,
        // so getPixel cannot go out of range.
        int pixel_cur_x = (int)(moveX - startX);
        int pixel_cur_y = (int)(moveY - spoideY - startY);

        if(pixel_cur_x < 0) {
            pixel_cur_x = 0;
        } else if(pixel_cur_x >= palette.getWidth()) {
            pixel_cur_x = palette.getWidth() - 1;
        }

        if(pixel_cur_y < 0) {
            pixel_cur_y = 0;
        } else if(pixel_cur_y >= palette.getHeight()) {
            pixel_cur_y = palette.getHeight() - 1;
        }

        pixel_cur = palette.getPixel(pixel_cur_x, pixel_cur_y);
        mPaintCurCircle.setColor(pixel_cur);

        if(pixel_pre == 0){
            mPaintPreCircle.setColor(pixel_cur);
        } else {
            mPaintPreCircle.setColor(pixel_pre);
        }
    }

    public void touch_move_picker(float x, float y) {

        if(isPicker) {
            moveX = gap_x + x;
            moveY = gap_y + y;
        } else {
            moveX = x;
            moveY = y;
        }

        // Clamping moveY with spoideY added keeps the sampled point, moveY - spoideY, on the
        // palette.
        if(moveX < startX) {
            moveX = startX;
        } else if(moveX > palette.getWidth() + startX) {
            moveX = palette.getWidth() + startX;
        }

        if(moveY < startY + spoideY) {
            moveY = startY + spoideY;
        } else if(moveY > palette.getHeight() + startY + spoideY) {
            moveY = palette.getHeight() + startY + spoideY;
        }

        getPixelColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(isViewSet) {

            canvas.drawBitmap(palette, startX, startY, mPaintTouch);
            canvas.drawBitmap(back, startX, backY, mPaintTouch);
            float circle_y = moveY - spoideY;
            canvas.drawCircle(moveX, circle_y, spoideR, mPaintCurCircle);

            RectF pre_rect = new RectF(moveX - spoideR, circle_y - spoideR, moveX + spoideR, circle_y + spoideR);

            // Android sweeps clockwise from the 3 o'clock position, so 0 to 180 degrees draws the
            // lower half of the ring.
            canvas.drawArc(pre_rect, 0, 180, false, mPaintPreCircle);
            canvas.drawBitmap(picker, moveX - picker_w, moveY - picker_h, mPaintTouch);
        }
    }
}
