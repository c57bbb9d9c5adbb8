/*
 * Draws a live frame preview over an image view. The frame is either a solid or tiled-pattern band
 * cut around a rounded rectangle, or a stretched texture bitmap with a stroked outer band. The
 * choice of style is read from the static Activity_Border_LiveBorder.selected_border and
 * selected_border_color. setCurrentBorder loads the matching pattern or texture bitmap, and
 * setScaleSize and setRoundSize adjust thickness and corner radius. onSizeChanged fixes the size
 * limits from the first view size and recomputes the image margins and rect on every resize, while
 * onDraw paints nothing until a caller sets isViewSet.
 */
package com.privodex.fx_border_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.privodex.fx.Activity_Border_LiveBorder;
import com.privodex.fx.R;
import com.privodex.fx_sub.PictureController;
import com.privodex.fx_sub.ThumbnailController;

// Live window에서 네모 및 다른 Border 무늬의 위치시키기 위해 사용
public class BorderView extends ImageView {
    /**
     * Border numbers as read from selected_border: 0 to 6 are solid or texture styles, every
     * number from PATTERN_START_NUM up selects a tiled pattern, and WHITE_SHADOW (25) is itself a
     * pattern number that also switches the outline to a white blurred shadow.
     */
    public static final int COLOR = 0,
                            BLACK = 1,
                            WHITE = 2,
                            FILM = 3,
                            POLA = 4,
                            TEXTURE_WHITE = 5,
                            TEXTURE_BLACK = 6,
                            WHITE_SHADOW = 25;

    /**
     * Offset from a border number to its index in border_idx: number 7 loads border_idx[0], and
     * since the array holds 27 entries the highest number in range is 33.
     */
    public final int PATTERN_START_NUM = 7;

    /**
     * isFirstStart limits the size derivation in onSizeChanged to one pass; isViewSet gates all
     * drawing in onDraw and is never set inside this class, so a caller must set it; every
     * setCurrentBorder call recomputes isWhiteShadow.
     */
    public boolean isFirstStart = true,
                   isWhite = true,
                   isWhiteShadow,
                   isViewSet;

    private int width,
                height;

    /**
     * Inner rounded rectangle that onDraw cuts out of the frame and then outlines; setRectSize and
     * setScaleSize rebuild it.
     */
    private RectF rect;
    /**
     * paint strokes the inner outline, rectPaint fills the frame with a colour or a pattern
     * shader, and mPaint only carries the DST_OUT cut-out.
     */
    private Paint paint,
                  rectPaint,
                  mPaint;

    private Shader mShader;

    /**
     * Current tile or texture bitmap, owned by this view: setCurrentBorder recycles it before
     * decoding a new one, and for border numbers 0 to 4 it is left as it was.
     */
    private Bitmap pattern;
    /**
     * Written by toGrayscale and released by removeGray.
     */
    private Bitmap gray;

    /**
     * Sizes in pixels: the two max values come from the first view size, the current sizes are a
     * percentage of them set by setScaleSize, border_round is the corner radius, and pattern_ratio
     * scales the pattern tiles.
     */
    public float border_max_size,
                 border_round,
                 pattern_ratio,
                 border_size,
                 border_vertical_max_size,
                 border_vertical_size;

    /**
     * Half of the gap between the view and the displayed image on each axis, so the frame follows
     * the image rather than the view when the image does not fill it.
     */
    private float changing_view_size_x,
                  changing_view_size_y;



    /**
     * Tile drawables for border numbers 7 and up, in order, so number n loads border_idx[n - 7].
     */
    public Integer[] border_idx = {R.drawable.border_ptrn_6,
            R.drawable.border_ptrn_7,
            R.drawable.border_ptrn_8,
            R.drawable.border_ptrn_9,
            R.drawable.border_ptrn_10,
            R.drawable.border_ptrn_11,
            R.drawable.border_ptrn_12,
            R.drawable.border_ptrn_13,
            R.drawable.border_ptrn_14,
            R.drawable.border_ptrn_15,
            R.drawable.border_ptrn_16,
            R.drawable.border_ptrn_17,
            R.drawable.border_ptrn_18,
            R.drawable.border_ptrn_19,
            R.drawable.border_ptrn_20,
            R.drawable.border_ptrn_21,
            R.drawable.border_ptrn_22,
            R.drawable.border_ptrn_23,
            R.drawable.border_ptrn_24,
            R.drawable.border_ptrn_25,
            R.drawable.border_ptrn_26,
            R.drawable.border_ptrn_27,
            R.drawable.border_ptrn_28,
            R.drawable.border_ptrn_29,
            R.drawable.border_ptrn_30,
            R.drawable.border_ptrn_31,
            R.drawable.border_ptrn_32};

    /**
     * Supplies the displayed image size for the preview dimensions and this view's size; only its
     * shown width and height are read here.
     */
    private ThumbnailController tc = new ThumbnailController();

    public BorderView(Context context) {
        this(context, null);
    }

    /**
     * Creates the paints and rect that onDraw, setCurrentBorder and setRectSize use.
     */
    public BorderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.5f);
        paint.setAlpha(70);

        rect = new RectF();
    }

    /**
     * Stores the new size, fixes the frame limits on the first call only, then recomputes the
     * image margins and rect on every call. The limits come from width or height depending on
     * PictureController.viewType: width 1080 with the WIDTH type gives border_max_size 97.2,
     * pattern_ratio 0.9 and a starting border_size of 19.44.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.width = w;
        this.height = h;


        if(isFirstStart) {
            if(PictureController.viewType == PictureController.WIDTH) {
                border_max_size = width * 0.09f;
            }
            else {
                border_max_size = height * 0.09f;
            }

            if(PictureController.viewType == PictureController.WIDTH) {
                // Tiles are scaled against a 1200-pixel reference, so a 600-pixel dimension halves
                // every tile.
                pattern_ratio = width/1200.0f;
            }
            else {
                pattern_ratio = height/1200.0f;
            }

            // The vertical limit always uses 40% of height, whatever the view type: height 1920
            // gives 768, and a starting vertical size of 153.6.
            border_vertical_max_size = height *0.4f;
            // Starting sizes are 20% of the limits, the same values that setScaleSize(20)
            // produces.
            border_size = border_max_size * 0.2f;
            border_vertical_size = border_vertical_max_size * 0.2f;

            isFirstStart = false;
        }

        // Runs on every resize so the margins follow the preview dimensions that PictureController
        // holds at that moment.
        tc.setScaleShownSize(PictureController.preview_width, PictureController.preview_height, width, height);

        // A 1080-wide view showing a 1000-wide image gets a margin of 40 on each side.
        changing_view_size_x = (width - tc.getShownWidth())/2;
        changing_view_size_y = (height - tc.getShownHeight())/2;

        // This must come after the margin update, because the default case of setRectSize insets
        // rect by these margins.
        setRectSize();
    }

    /**
     * For solid and pattern styles, draws a frame bitmap with the rounded rect cut out and then
     * outlines the rect; for the two texture styles, draws a stroked band and then the stretched
     * texture.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(isViewSet) {
            canvas.save();

            // Below 7 the fill is a plain colour; from 7 up it comes from the shader that
            // setCurrentBorder put on rectPaint, so the colour is left alone. Color.parseColor
            // throws IllegalArgumentException for a colour string it cannot parse.
            if(Activity_Border_LiveBorder.selected_border < PATTERN_START_NUM) {
                if(Activity_Border_LiveBorder.selected_border == COLOR) {
                    rectPaint.setColor(Color.parseColor(Activity_Border_LiveBorder.selected_border_color));
                }
                else if(Activity_Border_LiveBorder.selected_border == BLACK
                        || Activity_Border_LiveBorder.selected_border == FILM) {
                    rectPaint.setColor(Color.BLACK);
                }
                else {
                    // WHITE, POLA and both texture numbers land here, although the texture branch
                    // below never draws with rectPaint.
                    rectPaint.setColor(Color.WHITE);
                }
            }

            // Every style except the two textures goes through the offscreen cut-out, all patterns
            // included.
            if(Activity_Border_LiveBorder.selected_border != TEXTURE_WHITE
                    && Activity_Border_LiveBorder.selected_border != TEXTURE_BLACK) {
                // border 그려주는 부분
                Bitmap border = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvasResult = new Canvas(border);
                // The fill covers only the shown image area inside the margins, so the empty bands
                // beside the image stay clear.
                canvasResult.drawRect(changing_view_size_x, changing_view_size_y , width - changing_view_size_x, height - changing_view_size_y, rectPaint);

                // DST_OUT erases the destination wherever the rounded rect is drawn, which leaves
                // only the band between the image edge and rect. The mode is cleared right after,
                // so mPaint carries no transfer mode between draws.
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                canvasResult.drawRoundRect(rect, border_round, border_round, mPaint);
                mPaint.setXfermode(null);

                // A full-size ARGB bitmap is allocated on every draw and recycled as soon as it
                // has been drawn, so none is kept between frames.
                canvas.drawBitmap(border, 0.0f, 0.0f, rectPaint);
                border.recycle();

                // border shadow
                if(isWhiteShadow) {
                    BlurMaskFilter mBlur = new BlurMaskFilter(0.5f, BlurMaskFilter.Blur.NORMAL);
                    paint.setMaskFilter(mBlur);
                    // setColor also replaces the paint's alpha, so setAlpha has to come after it
                    // to take effect; the same order holds in the else branch.
                    paint.setColor(Color.WHITE);
                    paint.setAlpha(30);
                }
                else{
                    paint.setMaskFilter(null);
                    paint.setColor(Color.BLACK);
                    paint.setAlpha(50);
                }

                // The outline uses the same rect and corner radius as the cut-out, so it lies
                // exactly on the inner edge of the frame.
                canvas.drawRoundRect(rect, border_round, border_round, paint);
            }
            else {
                // Wraps the texture decoded by setCurrentBorder; a BitmapDrawable stretches its
                // bitmap to whatever bounds it is given.
                final Drawable texture = new BitmapDrawable(this.getResources(), pattern);
                // Truncated to int for setBounds: border_size 19.44 gives 18, so the texture
                // overlaps the stroked band by about a pixel and no gap shows.
                int texture_border_size = (int) (border_size - 1);

                Paint outter_paint = new Paint();
                outter_paint.setStyle(Paint.Style.STROKE);
                outter_paint.setStrokeWidth(border_size + 1);

                if(Activity_Border_LiveBorder.selected_border == TEXTURE_WHITE){
                    outter_paint.setColor(Color.WHITE);
                }
                else{
                    outter_paint.setColor(Color.BLACK);
                }

                // A stroke is centred on its path, so a stroke of width border_size + 1 set
                // border_size / 2 in from each edge covers the whole band. This branch spans the
                // full view and ignores the image margins and border_round.
                float outter_size = border_size / 2;

                // texture 그려주는 부분
                canvas.drawRect(outter_size, outter_size, width - outter_size, height - outter_size, outter_paint);
                texture.setBounds(texture_border_size, texture_border_size, width - texture_border_size, height - texture_border_size);

                texture.draw(canvas);
            }

            canvas.restore();
        }
    }

    /**
     * Scales the source to w by h, then draws it through a zero-saturation colour matrix into a
     * new RGB_565 bitmap held in gray, which drops both colour and alpha. createScaledBitmap may
     * return the source itself when the size already matches, so the scaled copy is recycled only
     * when it is a different object.
     */
    public void toGrayscale(Bitmap bmpOriginal, int w, int h) {
        Bitmap origin = Bitmap.createScaledBitmap(bmpOriginal, w, h, true);

        this.gray = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(this.gray);

        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);

        c.drawBitmap(origin, 0, 0, paint);

        if(origin != bmpOriginal) {
            origin.recycle();
        }
    }

    /**
     * Recycles the bitmap and nulls the field, so a second call does nothing.
     */
    public void removeGray() {
        if(this.gray != null) {
            this.gray.recycle();
            this.gray = null;
        }
    }

    /**
     * Same pattern as removeGray: setCurrentBorder calls it before each decode, so the old bitmap
     * is released before the new one is loaded.
     */
    public void removePattern() {
        if(this.pattern != null) {
            this.pattern.recycle();
            this.pattern = null;
        }
    }

    /**
     * Loads the bitmap that a border number needs, then refreshes the shadow flag and rect and
     * redraws. setRectSize reads Activity_Border_LiveBorder.selected_border rather than
     * border_number, so that field must already hold the new value. onSizeChanged must also run
     * first: while pattern_ratio is still 0 the tile size rounds to 0 and createScaledBitmap
     * throws IllegalArgumentException.
     */
    public void setCurrentBorder(int border_number) {
        // Cleared first so that switching from a pattern to a solid style does not keep painting
        // the old tile.
        rectPaint.setShader(null);

        if(border_number >= PATTERN_START_NUM) {
            // remove pattern
            removePattern();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // With inScaled off, screen density does not resize the tile, so pattern_ratio is the
            // only scaling: a 240-pixel tile at ratio 0.9 becomes 216.
            options.inScaled = false;

            // Numbers above 33 fall outside border_idx and throw ArrayIndexOutOfBoundsException.
            pattern = BitmapFactory.decodeResource(getResources(), border_idx[border_number - PATTERN_START_NUM], options);

            int w = pattern.getWidth();
            int h = pattern.getHeight();

            w = Math.round(w * pattern_ratio);
            h = Math.round(h * pattern_ratio);

            Bitmap decoded = pattern;
            pattern = Bitmap.createScaledBitmap(decoded, w, h, true);
            // At ratio 1.0 the scaled result is the decoded bitmap itself, and recycling it then
            // would destroy the tile just loaded.
            if(pattern != decoded) {
                decoded.recycle();
            }

            // REPEAT on both axes tiles the pattern across the whole frame fill drawn in onDraw.
            mShader = new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            rectPaint.setShader(mShader);
        }
        else if(border_number == TEXTURE_WHITE
                || border_number == TEXTURE_BLACK){
            removePattern();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Textures are decoded at their pixel size in RGB_565 and are not scaled here; onDraw
            // stretches them over the view.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inScaled = false;

            if(border_number == TEXTURE_WHITE){
                pattern = BitmapFactory.decodeResource(getResources(), R.drawable.border_5_s, options);
            }
            else{
                pattern = BitmapFactory.decodeResource(getResources(), R.drawable.border_6_s, options);
            }
        }

        // Runs for every border number, including 0 to 4 where nothing is decoded, so WHITE_SHADOW
        // is the only number that leaves isWhiteShadow true.
        checkBoderStyleForShadow(border_number);
        setRectSize();

        invalidate();
    }

    private void checkBoderStyleForShadow(int border_position) {
        if(border_position == WHITE_SHADOW) {
            isWhiteShadow = true;
        }
        else {
            isWhiteShadow = false;
        }
    }

    /**
     * Places rect for the current selected_border. FILM keeps the full width with bands of
     * border_vertical_size above and below, POLA insets border_size on three sides and
     * border_vertical_size at the bottom, and every other style insets border_size from the shown
     * image edges. With a 1080 by 1920 view, border_size 20 and margins of 40 and 0, the default
     * case gives rect 60, 20, 1020, 1900.
     */
    private void setRectSize() {
        // FILM and POLA measure from the view edges and ignore the image margins.
        if(Activity_Border_LiveBorder.selected_border == FILM) {
            rect.set(0.0f,
                     border_vertical_size,
                     width,
                     height - border_vertical_size);
        }
        else if(Activity_Border_LiveBorder.selected_border == POLA){
            rect.set(border_size,
                    border_size,
                    width - border_size,
                    height - border_vertical_size);
        }
        else {
            rect.set(border_size + changing_view_size_x,
                    border_size + changing_view_size_y,
                    width - border_size - changing_view_size_x,
                    height - border_size - changing_view_size_y);
        }
    }

    /**
     * Sets both thicknesses to progress percent of their limits and rebuilds rect with the same
     * three cases as setRectSize: progress 50 with border_max_size 97.2 gives 48.6. progress is
     * not clamped, so values above 100 exceed the limits and negative values give negative sizes.
     */
    public void setScaleSize(int progress) {
        border_size = border_max_size * (progress * 0.01f);
        border_vertical_size = border_vertical_max_size * (progress * 0.01f);

        if(Activity_Border_LiveBorder.selected_border == FILM) {
            rect.set(0.0f,
                    border_vertical_size,
                    width,
                    height - border_vertical_size);
        }
        else if(Activity_Border_LiveBorder.selected_border == POLA) {
            rect.set(border_size,
                    border_size,
                    width - border_size,
                    height - border_vertical_size);
        }
        else {
            rect.set(border_size + changing_view_size_x,
                    border_size + changing_view_size_y,
                    width - border_size - changing_view_size_x,
                    height - border_size - changing_view_size_y);
        }

        invalidate();
    }

    /**
     * The corner radius equals progress in pixels and applies to both the cut-out and the outline;
     * the texture styles draw square corners whatever its value.
     */
    public void setRoundSize(int progress) {
        border_round = progress;
        invalidate();
    }
}
