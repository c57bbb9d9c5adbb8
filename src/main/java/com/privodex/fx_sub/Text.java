package com.privodex.fx_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;

import com.privodex.fx.R;

/**
 * Draws a single-line caption onto a canvas in one of 15 text styles, with an optional label box
 * behind it.
 */
public class Text {

    private Typeface font;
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
     * shadow_x, shadow_y and stroke_xy apply at first_text_size and are scaled with the text in
     * drawCanvas.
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

    private boolean
            isSoft, isThumbnail, shadowToggle = true, strokeToggle = true
                    ;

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

    public void setViewSize(int w, int h) {

        viewW = w; viewH = h;

        textX = viewW * .5f;
        textY = viewH * .65f;
        text_size = viewW * .2f;

    }

    public void setMsg(String _msg, boolean isList) {

        msg = _msg;

        if (isList) {
            setThumbMsg(msg);
        }

    }

    private void setThumbMsg(String _msg) {

        isThumbnail = true;

        int msg_count = _msg.length();

        // Longer text is cut to its first 8 chars and sized as 8; each pass copies the same 8
        // chars and appends the i-th one.
        if (msg_count > 8) {

            char[] split_msg = new char[8];

            msg = "";
            for (int i = 0; i < 8; i++) {
                _msg.getChars(0, 8, split_msg, 0);
                msg = msg + split_msg[i];
            }

            setThumbSize(8);

        } else {

            msg = _msg;

            setThumbSize(msg_count);

        }

    }

    private void setThumbSize(int msg_count) {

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

    public void setFont(Typeface _f) {

        font = _f; mPaintText.setTypeface(font); mPaintText_sub_1.setTypeface(font); mPaintText_sub_2.setTypeface(font);

    }

    public void setColor(int _c) {

        color = _c; mPaintText.setColor(color);

    }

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

    public boolean setStrokeToggle() {

        strokeToggle = !strokeToggle;

        return strokeToggle;

    }

    public void setStyle(int _i) {

        style_position = _i;

    }

    public void setLabel(int _i) {

        label_position = _i;

    }

    public Canvas drawCanvas(Canvas canvas, boolean isBitmap) {

        // drawText and drawLabel change style, alpha, shadow layers, mask filters and shaders on
        // the paints, so they are reset before each draw. The reset does not touch text size or
        // typeface.
        resetPaintValues();

        setMsg(msg, false);
        // The reset set the fill colour to white, so the chosen colour is reapplied.
        setColor(color);
        setFont(font);
        adjustTextSize();

        // a trailing marker keeps trailing spaces in the measured bounds; its width is subtracted afterwards
        String add_msg = (msg + ".a.b.");

        Rect bounds = new Rect();
        mPaintText.getTextBounds(add_msg, 0, add_msg.length(), bounds);

        int
                font_h = bounds.height(),
                font_w = bounds.width();

        float plus_font_w = mPaintText.measureText(".a.b.");

        // Compound assignment to an int truncates the result, dropping the fraction left after
        // subtracting the marker width.
        font_w -= plus_font_w;

        msg = msg.replace(".a.b.", "");

        float
                text_gap_w = mPaintText.getTextSize(), text_gap_h = mPaintText.getTextSize();

        // Centres the box on textX with a quarter-text-size margin; e.g. textX 540, font_w 400,
        // size 100 gives 540 - 200 - 25 = 315. bounds.top is negative, so moveY lifts the origin
        // to the top of the glyphs plus the margin.
        float moveX = textX - (font_w * 0.5f) - (text_gap_w/4);
        float moveY = textY + bounds.top - (text_gap_h/4);

        // For bitmap output the canvas origin is left as the caller set it.
        if (!isBitmap) {
            canvas.translate(moveX, moveY);
        }

        // The box adds half the text size, a quarter on each side: font_w 400 at size 100 gives
        // textW 450.
        textW = (int)(font_w + (text_gap_w/2)); textH = (int)(font_h + (text_gap_h/2));

        // Effect sizes scale with the current text size over first_text_size. setViewSize does not
        // update first_text_size, so after a resize the ratio still refers to the size set at
        // construction or by setThumbSize.
        float
                text_r = text_gap_w / first_text_size;

        float
                shadow_size = 8 * text_r,
                cur_blur_size = 10 * text_r,
                cur_shadow_x = shadow_x * text_r,
                cur_shadow_y = shadow_y * text_r,
                cur_stroke_w = stroke_xy * text_r;

        // Keeps the shadow blur radius at 2 or more for small text.
        if (shadow_size < 2) shadow_size = 2;

        mPaintText_sub_1.setStrokeWidth(3 * text_r);
        mPaintText_sub_2.setStrokeWidth(3 * text_r);
        mPaintLabel.setStrokeWidth(5 * text_r);

        // isThumbnail is only set by setThumbMsg and never cleared, so thumbnail instances never
        // draw labels.
        if (!isThumbnail) {
            drawLabel(canvas, isBitmap);
        }

        drawText(canvas, font_w, font_h, text_gap_w, text_gap_h, shadow_size, cur_stroke_w, cur_shadow_x, cur_shadow_y, cur_blur_size);

        return canvas;

    }

    public void adjustTextSize() {

        float new_size;

        // Empty text measures zero width, so the ratio below would divide by zero; the upper limit
        // is used instead.
        if (msg.length() == 0) {
            new_size = text_size;
            setNewSize(new_size);
        } else {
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
                new_size = (int)((viewH / fontHeight) * new_size);
                setNewSize(new_size);
            }
        }

    }

    private void setNewSize(float new_size) {

        mPaintText.setTextSize(new_size);
        mPaintText_sub_1.setTextSize(new_size);
        mPaintText_sub_2.setTextSize(new_size);

    }

    public Text copyForTextStamp(int w, int h) {

        Text stamp = new Text(context, w, h);

        stamp.setMsg(msg, false);
        stamp.setFont(font);
        stamp.setColor(color);
        stamp.setStyle(style_position);
        // Applies the stamp's upper size limit, 20% of w, to its paints.
        stamp.setNewSize(stamp.text_size);
        stamp.label_position = label_position;
        // textW and textH come from the source's last draw until the stamp draws and recomputes
        // them. Shadow and stroke colours, toggles and isSoft are not copied, so the Custom style
        // draws with their defaults.
        stamp.textW = textW;
        stamp.textH = textH;

        return stamp;

    }

    public Text copyForThumb(int w, int h, int style) {

        Text stamp = new Text(context, w, h);

        // The message is cut to 8 characters and sized for a thumbnail. label_position is copied,
        // but thumbnails never draw labels.
        stamp.setMsg(msg, true);
        stamp.setFont(font);
        stamp.setColor(color);
        stamp.setStyle(style);
        stamp.label_position = label_position;

        return stamp;

    }

    private Canvas drawText(Canvas canvas, int w, int h, float text_gap_w, float text_gap_h, float shadow_size, float cur_stroke_w, float cur_shadow_x, float cur_shadow_y, float cur_blur_size) {

        // Values outside 0 to 14 draw no text.
        switch (style_position) {

            case 0://Normal

                // With centre alignment x is the middle of the box after translation, and the
                // baseline sits one text size below its top. Styles with extra layers draw them
                // first and the plain fill last so it stays on top.
                canvas.drawText(msg, (w/2) + (text_gap_w/4), (text_gap_h), mPaintText);
                break;

            case 1://Bright

                mPaintText.setAlpha(150); canvas.drawText(msg, (w/2) + (text_gap_w/4), (text_gap_h), mPaintText);
                break;

            case 2://Soft

                mPaintText_sub_1.setShadowLayer(shadow_size, cur_shadow_x, cur_shadow_y, Color.BLACK);
                canvas.drawText(msg, (w/2) + (text_gap_w/4), (text_gap_h), mPaintText_sub_1);
                canvas.drawText(msg, (w/2) + (text_gap_w/4), (text_gap_h), mPaintText);
                break;

            case 3://Soft_line

                // A shadow radius of 1 offset by the stroke width gives a hard offset copy rather
                // than a soft shadow.
                mPaintText_sub_1.setShadowLayer(1, cur_stroke_w, cur_stroke_w, Color.BLACK);
                canvas.drawText(msg, (w/2) + (text_gap_w/4), (text_gap_h), mPaintText_sub_1);
                canvas.drawText(msg, (w/2) + (text_gap_w/4), (text_gap_h), mPaintText);
                break;

            case 4://White_line

                mPaintText_sub_2.setColor(Color.WHITE); mPaintText_sub_2.setStyle(Paint.Style.STROKE);
                canvas.drawText(msg, (w/2) + (text_gap_w/4), (text_gap_h), mPaintText_sub_2);
                canvas.drawText(msg, (w/2) + (text_gap_w/4), (text_gap_h), mPaintText);
                break;

            case 5://Black_line

                mPaintText_sub_2.setColor(Color.BLACK); mPaintText_sub_2.setStyle(Paint.Style.STROKE);
                canvas.drawText(msg, (w/2) + (text_gap_w/4), (text_gap_h), mPaintText_sub_2);
                canvas.drawText(msg, (w/2) + (text_gap_w/4), (text_gap_h), mPaintText);
                break;

            case 6://Soft_Black_line

                mPaintText_sub_1.setShadowLayer(shadow_size, cur_shadow_x, cur_shadow_y, Color.BLACK);
                canvas.drawText(msg, (w/2) + (text_gap_w/4), (text_gap_h), mPaintText_sub_1);

                mPaintText_sub_2.setColor(Color.BLACK); mPaintText_sub_2.setStyle(Paint.Style.STROKE);
                canvas.drawText(msg, (w/2) + (text_gap_w/4), (text_gap_h), mPaintText_sub_2);
                canvas.drawText(msg, (w/2) + (text_gap_w/4), (text_gap_h), mPaintText);
                break;

            case 7://Soft_Line_Black

                mPaintText_sub_1.setShadowLayer(1, cur_stroke_w, cur_stroke_w, Color.BLACK);
                canvas.drawText(msg, (w/2) + (text_gap_w/4), (text_gap_h), mPaintText_sub_1);

                mPaintText_sub_2.setColor(Color.BLACK); mPaintText_sub_2.setStyle(Paint.Style.STROKE);
                canvas.drawText(msg, (w/2) + (text_gap_w/4), (text_gap_h), mPaintText_sub_2);
                canvas.drawText(msg, (w/2) + (text_gap_w/4), (text_gap_h), mPaintText);
                break;

            case 8://Soft_Line_White

                mPaintText_sub_1.setShadowLayer(shadow_size, cur_shadow_x, cur_shadow_y, Color.BLACK);
                canvas.drawText(msg, (w/2) + (text_gap_w/4), (text_gap_h), mPaintText_sub_1);

                mPaintText_sub_2.setColor(Color.WHITE); mPaintText_sub_2.setStyle(Paint.Style.STROKE);
                canvas.drawText(msg, (w/2) + (text_gap_w/4), (text_gap_h), mPaintText_sub_2);
                canvas.drawText(msg, (w/2) + (text_gap_w/4), (text_gap_h), mPaintText);
                break;

            case 9://Soft_Black_Line_White

                mPaintText_sub_2.setColor(Color.WHITE); mPaintText_sub_2.setStyle(Paint.Style.STROKE);
                mPaintText_sub_2.setShadowLayer(1, cur_stroke_w, cur_stroke_w, Color.BLACK);
                canvas.drawText(msg, (w/2) + (text_gap_w/4), (text_gap_h), mPaintText_sub_2);
                canvas.drawText(msg, (w/2) + (text_gap_w/4), (text_gap_h), mPaintText);
                break;

            case 10://Blur

                // A blurred copy in the text colour, drawn under the sharp text, gives a glow.
                BlurMaskFilter blur_1 = new BlurMaskFilter(cur_blur_size, BlurMaskFilter.Blur.NORMAL);
                mPaintText_sub_1.setMaskFilter(blur_1); mPaintText_sub_1.setColor(color);
                canvas.drawText(msg, (w/2) + (text_gap_w/4), (text_gap_h), mPaintText_sub_1);
                canvas.drawText(msg, (w/2) + (text_gap_w/4), (text_gap_h), mPaintText);
                break;

            case 11://Line

                mPaintText.setStyle(Paint.Style.STROKE);
                canvas.drawText(msg, (w/2) + (text_gap_w/4), (text_gap_h), mPaintText);
                break;

            case 12://Blur_White_Line

                BlurMaskFilter blur_sub = new BlurMaskFilter(cur_blur_size, BlurMaskFilter.Blur.NORMAL);
                mPaintText_sub_1.setMaskFilter(blur_sub); mPaintText_sub_1.setColor(color);
                canvas.drawText(msg, (w/2) + (text_gap_w/4), (text_gap_h), mPaintText_sub_1);

                mPaintText_sub_2.setColor(Color.WHITE); mPaintText_sub_2.setStyle(Paint.Style.STROKE);
                canvas.drawText(msg, (w/2) + (text_gap_w/4), (text_gap_h), mPaintText_sub_2);
                canvas.drawText(msg, (w/2) + (text_gap_w/4), (text_gap_h), mPaintText);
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
                canvas.drawText(msg, (w/2) + (text_gap_w/4), (text_gap_h), mPaintText_sub_1);
                canvas.drawText(msg, (w/2) + (text_gap_w/4), (text_gap_h), mPaintText);
                break;

            case 14://Custom

                // isSoft picks a blurred offset shadow or a hard one; the layer is set either way
                // but only drawn while shadowToggle is on.
                if (isSoft) {
                    mPaintText_sub_1.setShadowLayer(shadow_size, cur_shadow_x, cur_shadow_y, shadow_color);
                } else {
                    mPaintText_sub_1.setShadowLayer(1, cur_stroke_w, cur_stroke_w, shadow_color);
                }
                if (shadowToggle) {
                    canvas.drawText(msg, (w/2) + (text_gap_w/4), (text_gap_h), mPaintText_sub_1);
                }

                mPaintText_sub_2.setColor(stroke_color); mPaintText_sub_2.setStyle(Paint.Style.STROKE);
                if (strokeToggle) {
                    canvas.drawText(msg, (w/2) + (text_gap_w/4), (text_gap_h), mPaintText_sub_2);
                }
                canvas.drawText(msg, (w/2) + (text_gap_w/4), (text_gap_h), mPaintText);
                break;

        }

        return canvas;

    }

    private Canvas drawLabel(Canvas canvas, boolean isBitmap) {

        // Values 0 and 1 draw no label, 2 to 10 draw the fixed labels, and anything else draws the
        // pattern label.
        switch (label_position) {

            case 0:
            case 1:
                /* No Label */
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

                mPaintLabel.setAlpha(120);

                // The gradient runs from transparent at the left edge to full colour at textW/2,
                // and MIRROR fades it back out toward the right edge. Shaders are cleared after
                // each draw so they do not carry over.
                labelShader = new LinearGradient(0, 0, textW/2, 0, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.MIRROR);
                mPaintLabel.setShader(labelShader);

                canvas.drawRect(0, 0, textW, textH, mPaintLabel); mPaintLabel.setShader(null);

                labelShader = new LinearGradient(0, 0, textW/2, 0, Color.TRANSPARENT, Color.WHITE, Shader.TileMode.MIRROR);
                mPaintLabel.setShader(labelShader);

                // Only the top and bottom edges get a border line.
                mPaintLabel.setStyle(Paint.Style.STROKE);
                canvas.drawLine(0, 0, textW, 0, mPaintLabel);
                canvas.drawLine(0, textH, textW, textH, mPaintLabel); mPaintLabel.setShader(null);

                break;

            case 7:
                /* White - Black Reflect Label */

                mPaintLabel.setAlpha(120);

                labelShader = new LinearGradient(0, 0, textW/2, 0, Color.TRANSPARENT, Color.WHITE, Shader.TileMode.MIRROR);
                mPaintLabel.setShader(labelShader);

                canvas.drawRect(0, 0, textW, textH, mPaintLabel); mPaintLabel.setShader(null);

                labelShader = new LinearGradient(0, 0, textW/2, 0, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.MIRROR);
                mPaintLabel.setShader(labelShader);

                mPaintLabel.setStyle(Paint.Style.STROKE);
                canvas.drawLine(0, 0, textW, 0, mPaintLabel);
                canvas.drawLine(0, textH, textW, textH, mPaintLabel); mPaintLabel.setShader(null);

                break;

            case 8:
                /* Black - White Soft Reflect Label */

                mPaintLabel.setAlpha(200);

                labelShader = new LinearGradient(0, 0, textW/2, 0, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.MIRROR);
                mPaintLabel.setShader(labelShader);

                canvas.drawRect(0, 0, textW, textH, mPaintLabel); mPaintLabel.setShader(null);

                labelShader = new LinearGradient(0, 0, textW/2, 0, Color.TRANSPARENT, Color.WHITE, Shader.TileMode.MIRROR);
                mPaintLabel.setShader(labelShader);

                mPaintLabel.setStyle(Paint.Style.STROKE);
                canvas.drawLine(0, 0, textW, 0, mPaintLabel);
                canvas.drawLine(0, textH, textW, textH, mPaintLabel); mPaintLabel.setShader(null);

                break;

            case 9:
                /* White - Black Soft Reflect Label */

                mPaintLabel.setAlpha(200);

                labelShader = new LinearGradient(0, 0, textW/2, 0, Color.TRANSPARENT, Color.WHITE, Shader.TileMode.MIRROR);
                mPaintLabel.setShader(labelShader);

                canvas.drawRect(0, 0, textW, textH, mPaintLabel); mPaintLabel.setShader(null);

                labelShader = new LinearGradient(0, 0, textW/2, 0, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.MIRROR);
                mPaintLabel.setShader(labelShader);

                mPaintLabel.setStyle(Paint.Style.STROKE);
                canvas.drawLine(0, 0, textW, 0, mPaintLabel);
                canvas.drawLine(0, textH, textW, textH, mPaintLabel); mPaintLabel.setShader(null);

                break;

            case 10:
                /* Color Stroke Label */

                mPaintLabel.setStyle(Paint.Style.STROKE); mPaintLabel.setColor(color);
                canvas.drawRect(0, 0, textW, textH, mPaintLabel);

                break;

            default://Pattern Label

                drawPatternLabel(canvas, isBitmap);

                break;

        }

        return canvas;

    }

    private Canvas drawPatternLabel(Canvas canvas, boolean isBitmap) {

        // Bitmap.createBitmap requires textW and textH above zero, and drawCanvas sets them before
        // any label is drawn.
        Bitmap label_bg = Bitmap.createBitmap(textW, textH, Bitmap.Config.ARGB_8888);
        Canvas sub_canvas = new Canvas(label_bg);

        Bitmap
                label_test1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.label_16_1),
                label_test2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.label_16_2);


        // Both pieces are scaled by the height ratio of label_16_2 so the body matches textH; e.g.
        // a 50 px tall image with textH 100 gives r_size 2, and a 30 px wide cap becomes 60 px.
        if (label_test2.getHeight() != textH) {

            float
                    label_height_size = label_test2.getHeight();

            float
                    r_size = textH / label_height_size;

            label_test1 = Bitmap.createScaledBitmap(label_test1, (int) (label_test1.getWidth() * r_size), textH, true);
            label_test2 = Bitmap.createScaledBitmap(label_test2, (int) (label_test2.getWidth() * r_size), textH, true);

        }

        label_cap_size = label_test1.getWidth();

        labelShader = new BitmapShader(label_test2, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        mPaintLabel.setShader(labelShader);

        sub_canvas.drawPaint(mPaintLabel);

        if (isBitmap) {
            canvas.drawBitmap(label_test1, 0, 0, new Paint());
            // The translation is not undone here, so on bitmap output everything drawn afterwards,
            // including the text, is shifted right by the cap width.
            canvas.translate(label_cap_size, 0);
        } else {
            // On screen the left cap sits at negative x, to the left of the translated text box.
            canvas.drawBitmap(label_test1, -label_cap_size, 0, new Paint());
        }

        canvas.drawBitmap(label_bg, 0, 0, mPaintLabel);

        canvas.save();
        canvas.scale(-1, 1);
        // Under scale(-1, 1) an x of -textW - label_cap_size maps to the span from textW to textW
        // + label_cap_size, so the left cap appears mirrored as the right cap.
        canvas.drawBitmap(label_test1, -textW - label_cap_size, 0, new Paint());
        canvas.restore();

        label_test2.recycle(); label_bg.recycle();

        return canvas;

    }

}
