package com.privodex.fx_text_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

import com.privodex.fx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One text of the Text screen: its message, font, fill (colour, pattern or texture), style, label
 * and the settings of the custom style. It draws itself centred on a view canvas (the edit preview
 * and the style thumbnails) or, with a null canvas, into its own bitmap for a stamp.
 *
 * Styles: 0 is no style, 1 the custom style (shadow and stroke from the custom page), 2 to 13 the
 * fixed styles. Labels: 0 is no label, 1 the colour label (label colour and opacity), 2 to 10 are
 * drawn boxes (10 in the text colour), 11 to 33 are built from the label_N_1/2/3 pieces (left cap,
 * body, right cap; label_N_v_1/2/3 for vertical text).
 */
public class Text {

    public static final int COLOR = 100, PATTERN = 200, TEXTURE = 300;

    private static final int STYLE_CUSTOM = 1;
    private static final int LABEL_COLOR = 1;

    /**
     * Custom shadow offset per unit of distance at first_text_size. The default distance 1.65
     * gives about 5 px, close to the fixed styles' offsets.
     */
    private static final float SHADOW_UNIT = 3f;

    /**
     * Pieces of labels 11 to 33: left cap, body, right cap, then top cap, body, bottom cap for
     * vertical text.
     */
    private static final int[][] LABEL_PIECES = {
            {R.drawable.label_11_1, R.drawable.label_11_2, R.drawable.label_11_3, R.drawable.label_11_v_1, R.drawable.label_11_v_2, R.drawable.label_11_v_3},
            {R.drawable.label_12_1, R.drawable.label_12_2, R.drawable.label_12_3, R.drawable.label_12_v_1, R.drawable.label_12_v_2, R.drawable.label_12_v_3},
            {R.drawable.label_13_1, R.drawable.label_13_2, R.drawable.label_13_3, R.drawable.label_13_v_1, R.drawable.label_13_v_2, R.drawable.label_13_v_3},
            {R.drawable.label_14_1, R.drawable.label_14_2, R.drawable.label_14_3, R.drawable.label_14_v_1, R.drawable.label_14_v_2, R.drawable.label_14_v_3},
            {R.drawable.label_15_1, R.drawable.label_15_2, R.drawable.label_15_3, R.drawable.label_15_v_1, R.drawable.label_15_v_2, R.drawable.label_15_v_3},
            {R.drawable.label_16_1, R.drawable.label_16_2, R.drawable.label_16_3, R.drawable.label_16_v_1, R.drawable.label_16_v_2, R.drawable.label_16_v_3},
            {R.drawable.label_17_1, R.drawable.label_17_2, R.drawable.label_17_3, R.drawable.label_17_v_1, R.drawable.label_17_v_2, R.drawable.label_17_v_3},
            {R.drawable.label_18_1, R.drawable.label_18_2, R.drawable.label_18_3, R.drawable.label_18_v_1, R.drawable.label_18_v_2, R.drawable.label_18_v_3},
            {R.drawable.label_19_1, R.drawable.label_19_2, R.drawable.label_19_3, R.drawable.label_19_v_1, R.drawable.label_19_v_2, R.drawable.label_19_v_3},
            {R.drawable.label_20_1, R.drawable.label_20_2, R.drawable.label_20_3, R.drawable.label_20_v_1, R.drawable.label_20_v_2, R.drawable.label_20_v_3},
            {R.drawable.label_21_1, R.drawable.label_21_2, R.drawable.label_21_3, R.drawable.label_21_v_1, R.drawable.label_21_v_2, R.drawable.label_21_v_3},
            {R.drawable.label_22_1, R.drawable.label_22_2, R.drawable.label_22_3, R.drawable.label_22_v_1, R.drawable.label_22_v_2, R.drawable.label_22_v_3},
            {R.drawable.label_23_1, R.drawable.label_23_2, R.drawable.label_23_3, R.drawable.label_23_v_1, R.drawable.label_23_v_2, R.drawable.label_23_v_3},
            {R.drawable.label_24_1, R.drawable.label_24_2, R.drawable.label_24_3, R.drawable.label_24_v_1, R.drawable.label_24_v_2, R.drawable.label_24_v_3},
            {R.drawable.label_25_1, R.drawable.label_25_2, R.drawable.label_25_3, R.drawable.label_25_v_1, R.drawable.label_25_v_2, R.drawable.label_25_v_3},
            {R.drawable.label_26_1, R.drawable.label_26_2, R.drawable.label_26_3, R.drawable.label_26_v_1, R.drawable.label_26_v_2, R.drawable.label_26_v_3},
            {R.drawable.label_27_1, R.drawable.label_27_2, R.drawable.label_27_3, R.drawable.label_27_v_1, R.drawable.label_27_v_2, R.drawable.label_27_v_3},
            {R.drawable.label_28_1, R.drawable.label_28_2, R.drawable.label_28_3, R.drawable.label_28_v_1, R.drawable.label_28_v_2, R.drawable.label_28_v_3},
            {R.drawable.label_29_1, R.drawable.label_29_2, R.drawable.label_29_3, R.drawable.label_29_v_1, R.drawable.label_29_v_2, R.drawable.label_29_v_3},
            {R.drawable.label_30_1, R.drawable.label_30_2, R.drawable.label_30_3, R.drawable.label_30_v_1, R.drawable.label_30_v_2, R.drawable.label_30_v_3},
            {R.drawable.label_31_1, R.drawable.label_31_2, R.drawable.label_31_3, R.drawable.label_31_v_1, R.drawable.label_31_v_2, R.drawable.label_31_v_3},
            {R.drawable.label_32_1, R.drawable.label_32_2, R.drawable.label_32_3, R.drawable.label_32_v_1, R.drawable.label_32_v_2, R.drawable.label_32_v_3},
            {R.drawable.label_33_1, R.drawable.label_33_2, R.drawable.label_33_3, R.drawable.label_33_v_1, R.drawable.label_33_v_2, R.drawable.label_33_v_3}
    };
    private static final int FIRST_PIECE_LABEL = 11;

    private Typeface font;
    private String font_name = "";
    private Shader labelShader;

    private Paint
            mPaintText = new Paint(),
            mPaintText_sub_1 = new Paint(),
            mPaintText_sub_2 = new Paint(),
            mPaintLabel = new Paint()
                    ;

    private int
            viewW, viewH, color = Color.WHITE, shadow_color = Color.BLACK, stroke_color = Color.BLACK
                    ;

    /**
     * style_position 2 and label_position 0 start with the Soft style and no label.
     */
    public int
            textW, textH, style_position = 2, label_position = 0, label_cap_size
                    ;

    /**
     * shadow_x, shadow_y and stroke_xy are the fixed styles' offsets at first_text_size and are
     * scaled with the text in drawCanvas.
     */
    private float
            text_size, textX, textY, shadow_x = 4.0f, shadow_y = 7.0f, stroke_xy = 4.0f, first_text_size
                    ;

    private Context
            context
                    ;

    public String
            msg = ""
                    ;

    /**
     * What the fill is, for the log: "Color #RRGGBB", "Palette #RRGGBB", "Pattern n" or
     * "Texture n".
     */
    public String
            color_type_name = "Color #FFFFFF"
                    ;

    private boolean
            isSoft, isThumbnail, isVertical, shadowToggle = true, strokeToggle
                    ;

    // Fill: color_type 100 colour, 200 pattern, 300 texture. fill_value is a drawable id, or for
    // the generated patterns (ListViewColorAdapter positions 2 to 31) the position itself.
    private int color_type = COLOR, color_item_index = 0, fill_value;
    private Bitmap fill_bitmap;

    // Custom style and label page values, with the seekbar positions they came from.
    private int shadow_progress = 133, stroke_progress = 60, font_progress = 50;
    private float shadow_distance = (133 - 100) * 0.05f, stroke_width = 60 * 0.05f;
    private int label_color = Color.WHITE, label_alpha = 125;

    private int[] page_values = new int[4];

    // Cursor of the edit preview: x of each caret place in box coordinates, and the place it is at.
    private ArrayList<Float> cursor = new ArrayList<Float>();
    private int cursor_position;
    private float moveX;
    private int thumb_msg_count;

    // Decoded pieces of the current piece label, kept between draws.
    private Bitmap[] label_pieces;
    private int label_pieces_key = -1;

    private Bitmap stamp;

    public Text(Context c, int _viewW, int _viewH) {

        // Text is centred horizontally at 65% of the view height; text_size, 20% of viewW, is the
        // largest size fitting allows, e.g. 216 for a width of 1080.
        context = c; viewW = _viewW; viewH = _viewH; textX = viewW * .5f; textY = viewH * .65f; text_size = viewW * .2f;

        first_text_size = text_size;

        resetPaintValues();

    }

    private void resetPaintValues() {

        //mPaintText
        mPaintText.setColor(Color.WHITE);
        mPaintText.setStyle(Paint.Style.FILL);
        mPaintText.setTextAlign(Paint.Align.CENTER);
        mPaintText.setAntiAlias(true);
        mPaintText.setDither(true);
        mPaintText.setAlpha(255);
        mPaintText.clearShadowLayer();
        mPaintText.setMaskFilter(null);
        mPaintText.setShader(null);

        //mPaintText_sub_1
        mPaintText_sub_1.setColor(Color.WHITE);
        mPaintText_sub_1.setStyle(Paint.Style.FILL);
        mPaintText_sub_1.setTextAlign(Paint.Align.CENTER);
        mPaintText_sub_1.setAntiAlias(true);
        mPaintText_sub_1.setAlpha(255);
        mPaintText_sub_1.clearShadowLayer();
        mPaintText_sub_1.setMaskFilter(null);
        mPaintText_sub_1.setShader(null);

        //mPaintText_sub_2
        mPaintText_sub_2.setColor(Color.WHITE);
        mPaintText_sub_2.setStyle(Paint.Style.FILL);
        mPaintText_sub_2.setTextAlign(Paint.Align.CENTER);
        mPaintText_sub_2.setAntiAlias(true);
        mPaintText_sub_2.setAlpha(255);
        mPaintText_sub_2.clearShadowLayer();
        mPaintText_sub_2.setMaskFilter(null);
        mPaintText_sub_2.setShader(null);

        //mPaintLabel
        mPaintLabel.setAntiAlias(true); mPaintLabel.setDither(true); mPaintLabel.setStyle(Paint.Style.FILL);
        mPaintLabel.setColor(Color.WHITE); mPaintLabel.setStrokeWidth(5); mPaintLabel.setAlpha(255);
        mPaintLabel.setShader(null);

    }

    /**
     * Back to the defaults of a new text; the message and the font stay.
     */
    public void resetAllValues() {

        releaseFill();
        color = Color.WHITE; color_type = COLOR; color_item_index = 0; color_type_name = "Color #FFFFFF";
        style_position = 2; label_position = 0; label_color = Color.WHITE; label_alpha = 125;
        isSoft = false; shadowToggle = true; strokeToggle = false;
        shadow_color = Color.BLACK; stroke_color = Color.BLACK;
        shadow_progress = 133; shadow_distance = (133 - 100) * 0.05f;
        stroke_progress = 60; stroke_width = 60 * 0.05f;
        font_progress = 50;
        isVertical = false;
        page_values = new int[4];

    }

    /**
     * The four menu pages the text was edited on, kept in the order given.
     */
    public void setPageValues(int value_1, int value_2, int value_3, int value_4) {

        page_values = new int[] {value_1, value_2, value_3, value_4};

    }

    public int[] getPageValues() {

        return page_values.clone();

    }

    public void setViewSize(int w, int h) {

        viewW = w; viewH = h;

        textX = viewW * .5f;
        textY = viewH * .65f;

        if (isThumbnail) {
            setThumbSize(thumb_msg_count);
        } else {
            text_size = viewW * .2f;
        }

        // A text made before its view had a size gets its effect scale now.
        if (first_text_size <= 0) {
            first_text_size = text_size;
        }

    }

    /**
     * Typing changes the message at the edit field's cursor, so the preview cursor moves by the
     * change in length.
     */
    public void setMsg(String _msg, boolean isList) {

        int old_length = msg.length();

        msg = (_msg == null) ? "" : _msg;

        if (isList) {
            setThumbMsg(msg);
        } else {
            cursor_position = Math.max(0, Math.min(msg.length(), cursor_position + msg.length() - old_length));
        }

    }

    private void setThumbMsg(String _msg) {

        isThumbnail = true;

        int msg_count = _msg.length();

        // Longer text is cut to its first 8 chars and sized as 8.
        if (msg_count > 8) {

            msg = _msg.substring(0, 8);

            setThumbSize(8);

        } else {

            msg = _msg;

            setThumbSize(msg_count);

        }

    }

    private void setThumbSize(int msg_count) {

        thumb_msg_count = msg_count;

        int temp_1 = 32;

        // Longer messages get smaller thumbnails: 0 characters give a factor of 1, 8 give 0.75.
        float test_size = ((1 - (msg_count/(float)temp_1)));

        text_size = (viewW * .7f) * test_size; first_text_size = text_size;

        mPaintText.setTextSize(text_size * .25f);
        mPaintText_sub_1.setTextSize(text_size * .25f);
        mPaintText_sub_2.setTextSize(text_size * .25f);

        // first_text_size keeps the unquartered size while the paints use a quarter of it, so
        // thumbnail effects start from a text_r of 0.25. For 8 characters and viewW 200: 140 ×
        // 0.75 = 105, and the paint size is 26.25.
        text_size = mPaintText.getTextSize();

    }

    public void setFont(Typeface _f, String name) {

        font = _f; font_name = name;
        applyFont();

    }

    private void applyFont() {

        mPaintText.setTypeface(font); mPaintText_sub_1.setTypeface(font); mPaintText_sub_2.setTypeface(font);

    }

    public String getFontName() {

        return font_name;

    }

    /**
     * Letter spacing from the font seekbar: 50 is normal, each step is 1% of the text size.
     */
    public void setFontSpace(int progress) {

        font_progress = progress;

    }

    public int getFontProgressValue() {

        return font_progress;

    }

    private void applyFontSpace() {

        float spacing = (font_progress - 50) * 0.01f;
        mPaintText.setLetterSpacing(spacing); mPaintText_sub_1.setLetterSpacing(spacing); mPaintText_sub_2.setLetterSpacing(spacing);

    }

    // Fill

    public void setColorItemIndex(int index) {

        color_item_index = index;

    }

    public int getColorItemIndex() {

        return color_item_index;

    }

    public int getColorType() {

        return color_type;

    }

    /**
     * A solid fill; isPalette marks a colour picked on the custom page.
     */
    public void setColorValue(int _c, boolean isPalette) {

        releaseFill();
        color_type = COLOR;
        color = _c;
        color_type_name = (isPalette ? "Palette " : "Color ") + String.format("#%06X", 0xFFFFFF & _c);

    }

    /**
     * pattern is a drawable id, or a number below 256 for a generated gradient pattern.
     */
    public void setPatternValue(int index, Integer pattern) {

        setFill(PATTERN, pattern);
        color_type_name = "Pattern " + index;

    }

    public void setTextureValue(int index, int texture) {

        setFill(TEXTURE, texture);
        color_type_name = "Texture " + index;

    }

    private void setFill(int type, int value) {

        releaseFill();
        color_type = type;
        fill_value = value;

        if (!isGeneratedPattern()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            fill_bitmap = BitmapFactory.decodeResource(context.getResources(), value, options);
        }

    }

    private boolean isGeneratedPattern() {

        return color_type == PATTERN && fill_value < 256;

    }

    private void releaseFill() {

        if (fill_bitmap != null) {
            fill_bitmap.recycle();
            fill_bitmap = null;
        }

    }

    /**
     * The last solid colour, also while a pattern or texture fills the text.
     */
    public int getTextColor() {

        return color;

    }

    // Custom style

    /**
     * Choosing a shadow style or colour, or a stroke colour, turns that effect back on if it was
     * toggled off.
     */
    public void setShadowStyle(boolean _b) {

        isSoft = _b;

        if (!shadowToggle) {
            shadowToggle = true;
        }

    }

    public boolean getShadowStyle() {

        return isSoft;

    }

    public void setShadow(int _c) {

        shadow_color = _c;

        if (!shadowToggle) {
            shadowToggle = true;
        }

    }

    public void setStroke(int _c) {

        stroke_color = _c;

        if (!strokeToggle) {
            strokeToggle = true;
        }

    }

    /**
     * Flips the flag and returns its new state.
     */
    public boolean setShadowToggle() {

        shadowToggle = !shadowToggle;

        return shadowToggle;

    }

    public boolean getShadowToggle() {

        return shadowToggle;

    }

    public boolean setStrokeToggle() {

        strokeToggle = !strokeToggle;

        return strokeToggle;

    }

    public boolean getStrokeToggle() {

        return strokeToggle;

    }

    /**
     * distance is the shadow offset in units of SHADOW_UNIT, negative up and left. Like the
     * screen's toggle image, moving the bar turns the shadow on.
     */
    public void setShadowDistance(int progress, float distance) {

        shadow_progress = progress;
        shadow_distance = distance;
        shadowToggle = true;

    }

    public int getShadowProgress() {

        return shadow_progress;

    }

    /**
     * width is the stroke width at first_text_size. Moving the bar turns the stroke on.
     */
    public void setStrokeWidth(int progress, float width) {

        stroke_progress = progress;
        stroke_width = width;
        strokeToggle = true;

    }

    public int getStrokeProgress() {

        return stroke_progress;

    }

    public void setStyle(int _i) {

        style_position = _i;

    }

    // Label

    public void setLabel(int _i) {

        label_position = _i;

    }

    public void setLabelColor(int _c) {

        label_color = _c;

    }

    public int getLabelColor() {

        return label_color;

    }

    /**
     * Opacity of the colour label, 0 to 255.
     */
    public void setLabelAlpha(int alpha) {

        label_alpha = alpha;

    }

    /**
     * Switches between one line and one character per row. The vertical form is used for the
     * stamp image; the edit preview and the thumbnails stay on one line.
     */
    public void setToggleVertical() {

        isVertical = !isVertical;

    }

    // Cursor

    /**
     * Puts the cursor after the last character.
     */
    public void setCursorPosition() {

        cursor_position = msg.length();

    }

    /**
     * Puts the cursor at the caret place nearest to x, in the preview view's coordinates.
     */
    public void setCursorPosition(float x) {

        if (cursor.isEmpty()) {
            return;
        }

        float box_x = x - moveX;
        int nearest = 0;
        for (int i = 1; i < cursor.size(); i++) {
            if (Math.abs(cursor.get(i) - box_x) < Math.abs(cursor.get(nearest) - box_x)) {
                nearest = i;
            }
        }
        cursor_position = Math.min(nearest, msg.length());

    }

    public int getCursorPosition() {

        return Math.max(0, Math.min(cursor_position, msg.length()));

    }

    /**
     * Caret x places of the last preview draw, in the translated canvas it left: one before each
     * character and one after the last. Empty until the text is drawn on a view.
     */
    public List<Float> getCursor() {

        return cursor;

    }

    public float getTextHeight() {

        return mPaintText.getTextSize();

    }

    // Drawing

    /**
     * With a canvas, draws the text centred at textX, textY of a w × h view and leaves the canvas
     * translated to the text box, so the caller can draw the cursor in box coordinates. With a
     * null canvas, draws the text into a new bitmap that getStamp returns.
     */
    public Canvas drawCanvas(Canvas canvas, int w, int h) {

        if (w > 0 && h > 0 && (w != viewW || h != viewH)) {
            setViewSize(w, h);
        }

        // drawText and drawLabel change style, alpha, shadow layers, mask filters and shaders on
        // the paints, so they are reset before each draw. The reset does not touch text size or
        // typeface.
        resetPaintValues();
        mPaintText.setColor(color);
        applyFont();
        applyFontSpace();
        adjustTextSize();

        boolean vertical = isVertical && canvas == null;

        float text_gap = mPaintText.getTextSize();

        // Box around the text with a quarter-size margin on each side.
        float font_w, font_h, line_h = 0, col_w = 0;
        Rect bounds = new Rect();
        Paint.FontMetrics fm = mPaintText.getFontMetrics();
        if (vertical) {
            line_h = (fm.descent - fm.ascent) * (1 + (font_progress - 50) * 0.01f);
            for (int i = 0; i < msg.length(); i += Character.charCount(msg.codePointAt(i))) {
                col_w = Math.max(col_w, mPaintText.measureText(msg, i, i + Character.charCount(msg.codePointAt(i))));
            }
            font_w = col_w;
            font_h = line_h * msg.codePointCount(0, msg.length());
            bounds.top = (int) fm.ascent;
        } else {
            // "Ab" gives every message the same cap height, so the box does not jump while
            // typing.
            String measure_msg = msg + "Ab";
            mPaintText.getTextBounds(measure_msg, 0, measure_msg.length(), bounds);
            font_w = mPaintText.measureText(msg);
            font_h = bounds.height();
        }

        textW = Math.max(1, (int)(font_w + (text_gap/2)));
        textH = Math.max(1, (int)(font_h + (text_gap/2)));

        // Effect sizes scale with the current text size over first_text_size.
        float text_r = (first_text_size > 0) ? text_gap / first_text_size : 1;

        mPaintText_sub_1.setStrokeWidth(3 * text_r);
        mPaintText_sub_2.setStrokeWidth(3 * text_r);
        mPaintLabel.setStrokeWidth(5 * text_r);

        float baseline = (text_gap/4) - (vertical ? fm.ascent : bounds.top);

        if (canvas != null) {
            // The baseline of a line lands on textY.
            moveX = textX - (textW * 0.5f);
            float moveY = textY - baseline;
            canvas.translate(moveX, moveY);

            if (!isThumbnail) {
                setCursor(text_gap);
                drawLabel(canvas, false);
            }
            drawText(canvas, baseline, line_h, text_r);
        } else {
            // Room for the label caps and the shadows around the box.
            int pad = (int) Math.ceil((Math.abs(shadow_distance) * SHADOW_UNIT + 20) * text_r) + 2;
            int pad_x = pad, pad_y = pad;
            int cap = getLabelCapSize(vertical);
            if (vertical) pad_y += cap; else pad_x += cap;

            stamp = Bitmap.createBitmap(textW + pad_x * 2, textH + pad_y * 2, Bitmap.Config.ARGB_8888);
            Canvas stamp_canvas = new Canvas(stamp);
            stamp_canvas.translate(pad_x, pad_y);
            if (!isThumbnail) {
                drawLabel(stamp_canvas, vertical);
            }
            drawText(stamp_canvas, baseline, vertical ? line_h : 0, text_r);
        }

        return canvas;

    }

    /**
     * The bitmap of the last drawCanvas with a null canvas.
     */
    public Bitmap getStamp() {

        return stamp;

    }

    private void setCursor(float text_gap) {

        cursor.clear();
        float start = (textW * 0.5f) - (mPaintText.measureText(msg) * 0.5f);
        for (int i = 0; i <= msg.length(); i++) {
            cursor.add(start + mPaintText.measureText(msg, 0, i));
        }

    }

    public void adjustTextSize() {

        float new_size;

        // Empty text measures zero width, so the ratio below would divide by zero; the upper limit
        // is used instead.
        if (msg.length() == 0) {
            new_size = text_size;
            setNewSize(new_size);
        } else {
            setNewSize(text_size);
            float font_w = mPaintText.measureText(msg);
            // Scales the size so the measured width becomes 85% of viewW; e.g. viewW 1000 with
            // 1200 px at size 200 gives 141 after int truncation. The result only applies when it
            // does not exceed text_size, which acts as the upper limit.
            new_size = (int)((viewW * .85f) / font_w * mPaintText.getTextSize());
            if (new_size <= text_size) {
                setNewSize(new_size);
            }

            Paint.FontMetricsInt fontMetrics = mPaintText.getFontMetricsInt();

            float fontHeight = fontMetrics.descent - fontMetrics.ascent;

            // If the line height (descent - ascent) exceeds the view height, the size is scaled
            // down by the same ratio.
            if(fontHeight > viewH){
                new_size = (int)((viewH / fontHeight) * mPaintText.getTextSize());
                setNewSize(new_size);
            }
        }

    }

    private void setNewSize(float new_size) {

        mPaintText.setTextSize(new_size);
        mPaintText_sub_1.setTextSize(new_size);
        mPaintText_sub_2.setTextSize(new_size);

    }

    /**
     * A copy with every setting, for a stamp's own text, the copy of a stamp and the value kept
     * while editing. It decodes its own fill, so either one may be released.
     */
    public Text copyForTextStamp(int w, int h) {

        Text stamp = new Text(context, w, h);

        copySettingsTo(stamp);
        stamp.msg = msg;
        stamp.style_position = style_position;
        stamp.label_position = label_position;
        stamp.label_color = label_color;
        stamp.label_alpha = label_alpha;
        stamp.isVertical = isVertical;
        stamp.page_values = page_values.clone();
        stamp.cursor_position = cursor_position;
        stamp.color_item_index = color_item_index;
        stamp.textW = textW;
        stamp.textH = textH;

        return stamp;

    }

    /**
     * A thumbnail of this text in style: the first 8 characters, sized for the thumbnail, without
     * label.
     */
    public Text copyForThumb(int w, int h, int style) {

        Text stamp = new Text(context, w, h);

        copySettingsTo(stamp);
        stamp.setMsg(msg, true);
        stamp.setStyle(style);
        stamp.label_position = label_position;

        return stamp;

    }

    private void copySettingsTo(Text t) {

        t.setFont(font, font_name);
        t.font_progress = font_progress;
        t.color = color;
        if (color_type != COLOR) {
            t.setFill(color_type, fill_value);
        }
        t.color_type_name = color_type_name;
        t.isSoft = isSoft;
        t.shadowToggle = shadowToggle;
        t.strokeToggle = strokeToggle;
        t.shadow_color = shadow_color;
        t.stroke_color = stroke_color;
        t.shadow_progress = shadow_progress;
        t.shadow_distance = shadow_distance;
        t.stroke_progress = stroke_progress;
        t.stroke_width = stroke_width;

    }

    /**
     * Frees the fill, the label pieces and the stamp bitmap.
     */
    public void removeAllBitmap() {

        releaseFill();
        releaseLabelPieces();
        if (stamp != null) {
            stamp.recycle();
            stamp = null;
        }

    }

    /**
     * The fill of mPaintText: the colour, or the pattern or texture tiled and scaled with the
     * text, or a generated two-colour gradient from top to bottom of the box.
     */
    private void applyFill(float text_r) {

        if (color_type == COLOR) {
            return;
        }

        if (isGeneratedPattern()) {
            // Positions 2 to 31 step the hue round the colour wheel, light at the top and deep at
            // the bottom.
            float hue = ((fill_value - 2) * 12) % 360;
            int top = Color.HSVToColor(new float[] {hue, 0.35f, 1f});
            int bottom = Color.HSVToColor(new float[] {hue, 1f, 0.85f});
            mPaintText.setShader(new LinearGradient(0, 0, 0, textH, top, bottom, Shader.TileMode.CLAMP));
        } else if (fill_bitmap != null && !fill_bitmap.isRecycled()) {
            BitmapShader shader = new BitmapShader(fill_bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            Matrix m = new Matrix();
            m.setScale(text_r, text_r);
            shader.setLocalMatrix(m);
            mPaintText.setShader(shader);
        }

    }

    /**
     * Draws msg with p: one centred line at baseline, or one centred character per row of height
     * line_h when line_h is above 0.
     */
    private void drawString(Canvas canvas, float baseline, float line_h, Paint p) {

        float x = textW / 2f;
        if (line_h > 0) {
            int row = 0;
            for (int i = 0; i < msg.length(); i += Character.charCount(msg.codePointAt(i))) {
                canvas.drawText(msg, i, i + Character.charCount(msg.codePointAt(i)), x, baseline + (row * line_h), p);
                row++;
            }
        } else {
            canvas.drawText(msg, x, baseline, p);
        }

    }

    private Canvas drawText(Canvas canvas, float y, float line_h, float text_r) {

        float
                shadow_size = 8 * text_r,
                cur_blur_size = 10 * text_r,
                cur_shadow_x = shadow_x * text_r,
                cur_shadow_y = shadow_y * text_r,
                cur_stroke_w = stroke_xy * text_r;

        // Keeps the shadow blur radius at 2 or more for small text.
        if (shadow_size < 2) shadow_size = 2;

        applyFill(text_r);

        // Values outside 0 to 13 draw no text. Styles with extra layers draw them first and the
        // plain fill last so it stays on top.
        switch (style_position) {

            case 0://Normal

                drawString(canvas, y, line_h, mPaintText);
                break;

            case STYLE_CUSTOM://Custom

                // isSoft picks a blurred offset shadow or a hard one; the layer is set either way
                // but only drawn while shadowToggle is on.
                float custom_offset = shadow_distance * SHADOW_UNIT * text_r;
                if (isSoft) {
                    mPaintText_sub_1.setShadowLayer(shadow_size, custom_offset, custom_offset, shadow_color);
                } else {
                    mPaintText_sub_1.setShadowLayer(1, custom_offset, custom_offset, shadow_color);
                }
                if (shadowToggle) {
                    drawString(canvas, y, line_h, mPaintText_sub_1);
                }

                mPaintText_sub_2.setColor(stroke_color); mPaintText_sub_2.setStyle(Paint.Style.STROKE);
                mPaintText_sub_2.setStrokeWidth(stroke_width * text_r);
                if (strokeToggle) {
                    drawString(canvas, y, line_h, mPaintText_sub_2);
                }
                drawString(canvas, y, line_h, mPaintText);
                break;

            case 2://Soft

                mPaintText_sub_1.setShadowLayer(shadow_size, cur_shadow_x, cur_shadow_y, Color.BLACK);
                drawString(canvas, y, line_h, mPaintText_sub_1);
                drawString(canvas, y, line_h, mPaintText);
                break;

            case 3://Soft_line

                // A shadow radius of 1 offset by the stroke width gives a hard offset copy rather
                // than a soft shadow.
                mPaintText_sub_1.setShadowLayer(1, cur_stroke_w, cur_stroke_w, Color.BLACK);
                drawString(canvas, y, line_h, mPaintText_sub_1);
                drawString(canvas, y, line_h, mPaintText);
                break;

            case 4://White_line

                mPaintText_sub_2.setColor(Color.WHITE); mPaintText_sub_2.setStyle(Paint.Style.STROKE);
                drawString(canvas, y, line_h, mPaintText_sub_2);
                drawString(canvas, y, line_h, mPaintText);
                break;

            case 5://Black_line

                mPaintText_sub_2.setColor(Color.BLACK); mPaintText_sub_2.setStyle(Paint.Style.STROKE);
                drawString(canvas, y, line_h, mPaintText_sub_2);
                drawString(canvas, y, line_h, mPaintText);
                break;

            case 6://Soft_Black_line

                mPaintText_sub_1.setShadowLayer(shadow_size, cur_shadow_x, cur_shadow_y, Color.BLACK);
                drawString(canvas, y, line_h, mPaintText_sub_1);

                mPaintText_sub_2.setColor(Color.BLACK); mPaintText_sub_2.setStyle(Paint.Style.STROKE);
                drawString(canvas, y, line_h, mPaintText_sub_2);
                drawString(canvas, y, line_h, mPaintText);
                break;

            case 7://Soft_Line_Black

                mPaintText_sub_1.setShadowLayer(1, cur_stroke_w, cur_stroke_w, Color.BLACK);
                drawString(canvas, y, line_h, mPaintText_sub_1);

                mPaintText_sub_2.setColor(Color.BLACK); mPaintText_sub_2.setStyle(Paint.Style.STROKE);
                drawString(canvas, y, line_h, mPaintText_sub_2);
                drawString(canvas, y, line_h, mPaintText);
                break;

            case 8://Soft_Line_White

                mPaintText_sub_1.setShadowLayer(shadow_size, cur_shadow_x, cur_shadow_y, Color.BLACK);
                drawString(canvas, y, line_h, mPaintText_sub_1);

                mPaintText_sub_2.setColor(Color.WHITE); mPaintText_sub_2.setStyle(Paint.Style.STROKE);
                drawString(canvas, y, line_h, mPaintText_sub_2);
                drawString(canvas, y, line_h, mPaintText);
                break;

            case 9://Soft_Black_Line_White

                mPaintText_sub_2.setColor(Color.WHITE); mPaintText_sub_2.setStyle(Paint.Style.STROKE);
                mPaintText_sub_2.setShadowLayer(1, cur_stroke_w, cur_stroke_w, Color.BLACK);
                drawString(canvas, y, line_h, mPaintText_sub_2);
                drawString(canvas, y, line_h, mPaintText);
                break;

            case 10://Blur

                // A blurred copy in the text colour, drawn under the sharp text, gives a glow.
                BlurMaskFilter blur_1 = new BlurMaskFilter(cur_blur_size, BlurMaskFilter.Blur.NORMAL);
                mPaintText_sub_1.setMaskFilter(blur_1); mPaintText_sub_1.setColor(color);
                drawString(canvas, y, line_h, mPaintText_sub_1);
                drawString(canvas, y, line_h, mPaintText);
                break;

            case 11://Line

                mPaintText.setStyle(Paint.Style.STROKE);
                drawString(canvas, y, line_h, mPaintText);
                break;

            case 12://Blur_White_Line

                BlurMaskFilter blur_sub = new BlurMaskFilter(cur_blur_size, BlurMaskFilter.Blur.NORMAL);
                mPaintText_sub_1.setMaskFilter(blur_sub); mPaintText_sub_1.setColor(color);
                drawString(canvas, y, line_h, mPaintText_sub_1);

                mPaintText_sub_2.setColor(Color.WHITE); mPaintText_sub_2.setStyle(Paint.Style.STROKE);
                drawString(canvas, y, line_h, mPaintText_sub_2);
                drawString(canvas, y, line_h, mPaintText);
                break;

            case 13://Shadow

                // The shadow colour is the text colour at 60% per channel and fully opaque; e.g.
                // (200, 100, 50) becomes (120, 60, 30).
                float c_r = 0.60f, c_g = 0.60f, c_b = 0.60f;
                int red = (int) (Color.red(color) * c_r),
                        green = (int) (Color.green(color) * c_g),
                        blue = (int) (Color.blue(color) * c_b);
                int style_shadow_color = Color.rgb(red, green, blue);

                mPaintText.setShadowLayer(1, cur_stroke_w, cur_stroke_w, style_shadow_color);
                drawString(canvas, y, line_h, mPaintText_sub_1);
                drawString(canvas, y, line_h, mPaintText);
                break;

        }

        return canvas;

    }

    private Canvas drawLabel(Canvas canvas, boolean vertical) {

        // 0 draws no label, 1 the colour label, 2 to 10 the drawn labels, 11 and up the piece
        // labels.
        switch (label_position) {

            case 0:
                /* No Label */
                break;

            case LABEL_COLOR:
                /* Colour Label */

                mPaintLabel.setColor(label_color); mPaintLabel.setAlpha(label_alpha);
                canvas.drawRect(0, 0, textW, textH, mPaintLabel);

                break;

            case 2:
                /* Black - White Stroke Label */

                mPaintLabel.setColor(Color.BLACK); mPaintLabel.setAlpha(125);
                canvas.drawRect(0, 0, textW, textH, mPaintLabel);

                // setColor also replaces alpha, so alpha is set again after each colour change.
                mPaintLabel.setStyle(Paint.Style.STROKE); mPaintLabel.setColor(Color.WHITE); mPaintLabel.setAlpha(125);
                canvas.drawRect(0, 0, textW, textH, mPaintLabel);

                break;

            case 3:
                /* White - Black Stroke Label */

                mPaintLabel.setColor(Color.WHITE); mPaintLabel.setAlpha(125);
                canvas.drawRect(0, 0, textW, textH, mPaintLabel);

                mPaintLabel.setStyle(Paint.Style.STROKE); mPaintLabel.setColor(Color.BLACK); mPaintLabel.setAlpha(125);
                canvas.drawRect(0, 0, textW, textH, mPaintLabel);

                break;

            case 4:
                /* Black - White Label */

                mPaintLabel.setColor(Color.BLACK);
                canvas.drawRect(0, 0, textW, textH, mPaintLabel);

                mPaintLabel.setStyle(Paint.Style.STROKE); mPaintLabel.setColor(Color.WHITE);
                canvas.drawRect(0, 0, textW, textH, mPaintLabel);

                break;

            case 5:
                /* White - Black Label */

                mPaintLabel.setColor(Color.WHITE);
                canvas.drawRect(0, 0, textW, textH, mPaintLabel);

                mPaintLabel.setStyle(Paint.Style.STROKE); mPaintLabel.setColor(Color.BLACK);
                canvas.drawRect(0, 0, textW, textH, mPaintLabel);

                break;

            case 6:
                /* Black - White Reflect Label */

                drawReflectLabel(canvas, 120, Color.BLACK, Color.WHITE);

                break;

            case 7:
                /* White - Black Reflect Label */

                drawReflectLabel(canvas, 120, Color.WHITE, Color.BLACK);

                break;

            case 8:
                /* Black - White Soft Reflect Label */

                drawReflectLabel(canvas, 200, Color.BLACK, Color.WHITE);

                break;

            case 9:
                /* White - Black Soft Reflect Label */

                drawReflectLabel(canvas, 200, Color.WHITE, Color.BLACK);

                break;

            case 10:
                /* Color Stroke Label */

                mPaintLabel.setStyle(Paint.Style.STROKE); mPaintLabel.setColor(color);
                canvas.drawRect(0, 0, textW, textH, mPaintLabel);

                break;

            default://Piece Label

                drawPieceLabel(canvas, vertical);

                break;

        }

        return canvas;

    }

    private void drawReflectLabel(Canvas canvas, int alpha, int fill, int line) {

        mPaintLabel.setAlpha(alpha);

        // The gradient runs from transparent at the left edge to full colour at textW/2, and
        // MIRROR fades it back out toward the right edge. Shaders are cleared after each draw so
        // they do not carry over.
        labelShader = new LinearGradient(0, 0, textW/2, 0, Color.TRANSPARENT, fill, Shader.TileMode.MIRROR);
        mPaintLabel.setShader(labelShader);

        canvas.drawRect(0, 0, textW, textH, mPaintLabel); mPaintLabel.setShader(null);

        labelShader = new LinearGradient(0, 0, textW/2, 0, Color.TRANSPARENT, line, Shader.TileMode.MIRROR);
        mPaintLabel.setShader(labelShader);

        // Only the top and bottom edges get a border line.
        mPaintLabel.setStyle(Paint.Style.STROKE);
        canvas.drawLine(0, 0, textW, 0, mPaintLabel);
        canvas.drawLine(0, textH, textW, textH, mPaintLabel); mPaintLabel.setShader(null);

    }

    /**
     * Decodes the three pieces of the current piece label for the given direction, once per
     * label. Null when the label is not a piece label.
     */
    private Bitmap[] getLabelPieces(boolean vertical) {

        int index = label_position - FIRST_PIECE_LABEL;
        if (index < 0 || index >= LABEL_PIECES.length) {
            return null;
        }

        int key = label_position * 2 + (vertical ? 1 : 0);
        if (label_pieces == null || label_pieces_key != key) {
            releaseLabelPieces();
            int first = vertical ? 3 : 0;
            label_pieces = new Bitmap[3];
            for (int i = 0; i < 3; i++) {
                label_pieces[i] = BitmapFactory.decodeResource(context.getResources(), LABEL_PIECES[index][first + i]);
            }
            label_pieces_key = key;
        }
        return label_pieces;

    }

    private void releaseLabelPieces() {

        if (label_pieces != null) {
            for (Bitmap b : label_pieces) {
                if (b != null) b.recycle();
            }
            label_pieces = null;
        }
        label_pieces_key = -1;

    }

    /**
     * Size of a cap outside the box: its width for a line, its height for vertical text, after
     * scaling the pieces to the box.
     */
    private int getLabelCapSize(boolean vertical) {

        Bitmap[] pieces = getLabelPieces(vertical);
        if (pieces == null || pieces[0] == null || pieces[1] == null) {
            return 0;
        }
        if (vertical) {
            return (int) (pieces[0].getHeight() * (textW / (float) pieces[1].getWidth()));
        }
        return (int) (pieces[0].getWidth() * (textH / (float) pieces[1].getHeight()));

    }

    private void drawPieceLabel(Canvas canvas, boolean vertical) {

        Bitmap[] pieces = getLabelPieces(vertical);
        if (pieces == null || pieces[0] == null || pieces[1] == null || pieces[2] == null) {
            return;
        }

        // The pieces are scaled so the body matches the box across the text: its height for a
        // line, its width for vertical text. The body is tiled along the text and the caps sit
        // outside the box at both ends.
        float r = vertical ? textW / (float) pieces[1].getWidth() : textH / (float) pieces[1].getHeight();
        label_cap_size = getLabelCapSize(vertical);

        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);

        BitmapShader body = new BitmapShader(pieces[1], Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        Matrix m = new Matrix();
        m.setScale(r, r);
        body.setLocalMatrix(m);
        mPaintLabel.setShader(body);
        canvas.drawRect(0, 0, textW, textH, mPaintLabel);
        mPaintLabel.setShader(null);

        if (vertical) {
            canvas.drawBitmap(pieces[0], null, new RectF(0, -label_cap_size, textW, 0), p);
            canvas.drawBitmap(pieces[2], null, new RectF(0, textH, textW, textH + label_cap_size), p);
        } else {
            canvas.drawBitmap(pieces[0], null, new RectF(-label_cap_size, 0, 0, textH), p);
            canvas.drawBitmap(pieces[2], null, new RectF(textW, 0, textW + label_cap_size, textH), p);
        }

    }

}
