/*
 * Shows one text stamp from a list as an editing preview, draws a blinking cursor over it, and
 * writes the finished stamp out as a PNG. Almost every public method forwards to the Text at
 * selected_preview_stamp, so that index must point into text_value first. addText, copyTextValue,
 * sortList and removeStamp are the calls that reshape the list and move the selection. A Handler
 * keeps lowering the cursor paint's alpha and asking for redraws, and the attach and detach
 * callbacks pause and resume it. getTextStamp renders the selected stamp and hands its bitmap to
 * saveStampImage, which stores the file and registers it with MediaStore.
 */
package com.privodex.fx_text_sub;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.privodex.fx_sub.PictureController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

public class TextPreviousView extends ImageView {

    private Context context;

    public ArrayList<Text> text_value = new ArrayList<Text>();

    // TEXTSUB
    public int viewW, viewH;
    /**
     * Index into text_value that every delegate acts on. -1 means none; onDraw and getTextColor
     * check for it, while the other delegates throw from ArrayList.get.
     */
    public int selected_preview_stamp = -1;
    public boolean isCursorOn = true;
    private Paint mPaintCursor;
    /**
     * Snapshot taken by saveTextValue and put back by returnToSavedTextValue, which then sets it
     * to null.
     */
    public Text saved_text_value;

    public TextPreviousView(Context context) {
        this(context, null);
    }

    public TextPreviousView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        mPaintCursor = new Paint();
        mPaintCursor.setStyle(Paint.Style.STROKE);
        mPaintCursor.setStrokeWidth(3f);
        mPaintCursor.setColor(Color.WHITE);

        // Field initializers run before the constructor body, so the handler already exists here
        // even though it is declared further down.
        fadeout_cursor_handler.sendEmptyMessage(0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // addText and copyTextValue size new stamps to this size, which is 0 before the first
        // layout.
        viewW = w;
        viewH = h;
    }

    // TEXTSUB
    public void resetAllValues() {
        text_value.get(selected_preview_stamp).resetAllValues();
    }

    public void setPageValues(int value_color, int value_font, int value_label, int value_style) {
        text_value.get(selected_preview_stamp).setPageValues(value_color, value_font, value_label, value_style);
    }

    public int[] getPageValues() {
        return text_value.get(selected_preview_stamp).getPageValues();
    }

    /**
     * Appends a fresh stamp sized to the view, selects it, and picks a default font by app
     * language. Locale.KOREAN.toString() is "ko" and Locale.JAPANESE.toString() is "ja"; any other
     * value gets the third font.
     */
    public void addText() {
        text_value.add(new Text(getContext(), viewW, viewH));
        selected_preview_stamp = text_value.size()-1;

        if(PictureController.language.equals(Locale.KOREAN.toString()))
            text_value.get(selected_preview_stamp).setFont(Typeface.createFromAsset(context.getAssets(), "fonts/" + "BM-HANNA.otf"), "BM-HANNA.otf");
        else if (PictureController.language.equals(Locale.JAPANESE.toString()))
            text_value.get(selected_preview_stamp).setFont(Typeface.createFromAsset(context.getAssets(), "fonts/" + "RiiPopkaku_Regular.otf"), "RiiPopkaku_Regular.otf");
        else
            text_value.get(selected_preview_stamp).setFont(Typeface.createFromAsset(context.getAssets(), "fonts/" + "Bangers.ttf"), "Bangers.ttf");
    }

    public void setSelectedStampIndex(int index) {
        selected_preview_stamp = index;
    }

    public void setMsg(String text) {
        text_value.get(selected_preview_stamp).setMsg(text, false);
    }

    public void setColorItemIndex(int index) {
        text_value.get(selected_preview_stamp).setColorItemIndex(index);
    }

    public void setColorValue(int index, boolean isPalette) {
        text_value.get(selected_preview_stamp).setColorValue(index, isPalette);
    }

    public void setPatternValue(int index, Integer pattern_bitmap) {
        text_value.get(selected_preview_stamp).setPatternValue(index, pattern_bitmap);
    }

    public void setTextureValue(int index, int texture_bitmap) {
        text_value.get(selected_preview_stamp).setTextureValue(index , texture_bitmap);
    }

    public void setShadowStyle(boolean blur) {
        text_value.get(selected_preview_stamp).setShadowStyle(blur);
    }

    public boolean getShadowStyle() {
        return text_value.get(selected_preview_stamp).getShadowStyle();
    }

    public void setShadow(int index) {
        text_value.get(selected_preview_stamp).setShadow(index);
    }

    public void setStroke(int index) {
        text_value.get(selected_preview_stamp).setStroke(index);
    }

    public boolean setShadowToggle() {
        return text_value.get(selected_preview_stamp).setShadowToggle();
    }

    public boolean getShadowToggle() {
        return text_value.get(selected_preview_stamp).getShadowToggle();
    }

    public int getShadowProgress() {
        return text_value.get(selected_preview_stamp).getShadowProgress();
    }

    public boolean setStrokeToggle() {
        return text_value.get(selected_preview_stamp).setStrokeToggle();
    }

    public boolean getStrokeToggle() {
        return text_value.get(selected_preview_stamp).getStrokeToggle();
    }

    public int getStrokeProgress() {
        return text_value.get(selected_preview_stamp).getStrokeProgress();
    }

    public void setShadowDistance(int index, float value) {
        text_value.get(selected_preview_stamp).setShadowDistance(index, value);
    }

    public void setStrokeWidth(int index, float value) {
        text_value.get(selected_preview_stamp).setStrokeWidth(index, value);
    }

    public void setLabel(int index) {
        text_value.get(selected_preview_stamp).setLabel(index);
    }

    public void setLabelColor(int color) {
        text_value.get(selected_preview_stamp).setLabelColor(color);
    }

    public void setLabelAlpha(int value) {
        text_value.get(selected_preview_stamp).setLabelAlpha(value);
    }

    /**
     * recently chooses the array: 0 reads ListViewFontAdapter.fonts, 1 reads recommend, and any
     * other value reads history. index must be in range for that array, and the file name is
     * passed to Text along with the Typeface.
     */
    public void setFont(int recently, int index) {
        if(recently==0)
            text_value.get(selected_preview_stamp).setFont(Typeface.createFromAsset(context.getAssets(), "fonts/" + ListViewFontAdapter.fonts[index]), ListViewFontAdapter.fonts[index]);
        else if(recently==1)
            text_value.get(selected_preview_stamp).setFont(Typeface.createFromAsset(context.getAssets(), "fonts/" + ListViewFontAdapter.recommend[index]), ListViewFontAdapter.recommend[index]);
        else
            text_value.get(selected_preview_stamp).setFont(Typeface.createFromAsset(context.getAssets(), "fonts/" + ListViewFontAdapter.history[index]), ListViewFontAdapter.history[index]);
        // Unlike most setters here, this one asks for a redraw itself; after the others the caller
        // must invalidate.
        invalidate();
    }

    public void setFontSpace(int value) {
        text_value.get(selected_preview_stamp).setFontSpace(value);
    }

    public void setStyle(int position) {
        text_value.get(selected_preview_stamp).setStyle(position);
    }

    /**
     * Each message is one fade step: alpha drops by 5, the view redraws, and the next step is
     * queued with no delay. From the opaque start set by Color.WHITE, 51 steps take it from 255 to
     * 0, and then it jumps back to 255.
     */
    private final Handler fadeout_cursor_handler = new Handler() {
        public void handleMessage(Message msg){
            int alpha = mPaintCursor.getAlpha();
            alpha = alpha - 5;

            if(alpha == 0)
                alpha = 255;
            mPaintCursor.setAlpha(alpha);
            invalidate();
            // 255 can only come from the reset above, so the 250 ms pause falls at full
            // brightness.
            if(alpha == 255)
                fadeout_cursor_handler.sendEmptyMessageDelayed(0, 250);
            else
                fadeout_cursor_handler.sendEmptyMessage(0);
        }
    };

    /**
     * Queued steps are cancelled first so two fade chains never run at once. With onStart true the
     * fade resumes from the current alpha; with false the cursor stays at the given alpha.
     */
    public void setCursorState(boolean onStart, int alpha) {
        if(fadeout_cursor_handler.hasMessages(0))
            fadeout_cursor_handler.removeMessages(0);

        if(onStart)
            fadeout_cursor_handler.sendEmptyMessage(0);
        else
            mPaintCursor.setAlpha(alpha);
    }

    /**
     * Records across a detach whether a fade step was queued, so reattaching resumes only a
     * running blink and leaves a frozen cursor frozen.
     */
    private boolean cursorBlinkPending;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cursorBlinkPending) {
            cursorBlinkPending = false;
            fadeout_cursor_handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The chain reposts itself without end, so it is stopped here after its state is recorded.
        cursorBlinkPending = fadeout_cursor_handler.hasMessages(0);
        fadeout_cursor_handler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    public void setToggleVertical() {
        text_value.get(selected_preview_stamp).setToggleVertical();
    }

    public void setCursorPosition() {
        text_value.get(selected_preview_stamp).setCursorPosition();
    }

    public int getStylePosition() {
        return text_value.get(selected_preview_stamp).style_position;
    }

    public int getLabelPosition() {
        return text_value.get(selected_preview_stamp).label_position;
    }

    public int getTextLength() {
        return text_value.get(selected_preview_stamp).msg.length();
    }

    public String getMsg() {
        return text_value.get(selected_preview_stamp).msg;
    }

    /**
     * drawCanvas runs with a null canvas and zero size before getStamp. saveStampImage then writes
     * the bitmap and recycles it, and an empty path means the write failed.
     */
    public String getTextStamp() {
        text_value.get(selected_preview_stamp).drawCanvas(null, 0, 0);
        return saveStampImage(text_value.get(selected_preview_stamp).getStamp());
    }
    
    /**
     * Moves the selected stamp to the end and reselects it. Example: with three stamps and 0
     * selected, the order 0,1,2 becomes 1,2,0 and the selection becomes 2.
     */
    public void sortList(){
    	Text sort = text_value.remove(selected_preview_stamp);
        text_value.add(text_value.size(), sort);
        selected_preview_stamp = text_value.size()-1;
    }

    /**
     * Must run before returnToSavedTextValue; the copy is sized to the current view.
     */
    public void saveTextValue() {
        saved_text_value = text_value.get(selected_preview_stamp).copyForTextStamp(viewW, viewH);
    }

    public String getFontName() {
        return text_value.get(selected_preview_stamp).getFontName();
    }

    public void copyTextValue(int index) {
        text_value.add(text_value.size(), text_value.get(index).copyForTextStamp(viewW, viewH));
        selected_preview_stamp = text_value.size()-1;
    }

    /**
     * The saved copy goes to the end of the list while selected_preview_stamp stays put. It points
     * at the copy only if the replaced stamp was already last.
     */
    public void returnToSavedTextValue() {
        text_value.remove(selected_preview_stamp);
        text_value.add(saved_text_value);
        saved_text_value = null;
    }

    /**
     * Frees the stamp's bitmaps before dropping it, then selects the new last stamp. Removing the
     * only stamp leaves -1, so onDraw stops drawing.
     */
    public void removeStamp() {
        text_value.get(selected_preview_stamp).removeAllBitmap();
        text_value.remove(selected_preview_stamp);
        selected_preview_stamp = text_value.size()-1;
    }

    public void setCursorPosition(float value) {
        text_value.get(selected_preview_stamp).setCursorPosition(value);
        invalidate();
    }

    public int getCursorPosition() {
        return text_value.get(selected_preview_stamp).getCursorPosition();
    }

    public int getFontProgressValue() {
        return text_value.get(selected_preview_stamp).getFontProgressValue();
    }

    public int getColorType() {
        return text_value.get(selected_preview_stamp).getColorType();
    }

    public int getColorItemIndex() {
        return text_value.get(selected_preview_stamp).getColorItemIndex();
    }

    public int getLabelColor() {
        return text_value.get(selected_preview_stamp).getLabelColor();
    }

    /**
     * The only delegate that copes with no selection; it returns white in that case.
     */
    public int getTextColor() {
        if (selected_preview_stamp != -1)
            return text_value.get(selected_preview_stamp).getTextColor();
        return Color.WHITE;
    }

    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);

        // TEXTSUB CANVAS
        if(selected_preview_stamp != -1) {
            text_value.get(selected_preview_stamp).drawCanvas(canvas, viewW, viewH);

            if(!text_value.get(selected_preview_stamp).getCursor().isEmpty() && isCursorOn) {

                // Vertical start and end of the cursor line, relative to the text height
                float cursor_x = text_value.get(selected_preview_stamp).getTextHeight() * 0.25f;
                // Example: with a text height of 40, the line runs from y = 10 to y = 50.
                float cursor_y = text_value.get(selected_preview_stamp).getTextHeight() * 1.25f;

                for(int i = 0 ; i < text_value.get(selected_preview_stamp).getCursor().size() ; i ++) {
                    // The x comes from the getCursor list at the index given by getCursorPosition.
                    // The blink handler's alpha fades the line.
                    float cursor_position = text_value.get(selected_preview_stamp).getCursor().get(text_value.get(selected_preview_stamp).getCursorPosition());
                    canvas.drawLine(cursor_position, cursor_x, cursor_position, cursor_y, mPaintCursor);
                }
            }
        }
    }

    private final String imgPath = Environment.getExternalStorageDirectory().toString() + "/PicsPlay Pro/.text/";
    public String getTempFolderPath() {
        return imgPath;
    }

    /**
     * Writes a PNG named Text_ plus the current milliseconds, creating the folder if needed, and
     * returns its path, or an empty string if opening or writing fails. On success it adds a
     * MediaStore row with the file size.
     */
    private String saveStampImage(Bitmap bitmap) {
        String date_time = String.format("Text_%d.png", System.currentTimeMillis());
        String file_path = imgPath + "/" + date_time;

        File file = new File(imgPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        OutputStream fOut = null;

        try {
            file = new File(imgPath, date_time);
            fOut = new FileOutputStream(file);

            // A null bitmap still leaves a zero-length file, whose path is registered and
            // returned.
            if( bitmap != null )
                bitmap.compress(Bitmap.CompressFormat.PNG, 85, fOut);

            fOut.close();

        } catch (FileNotFoundException e) {
            Log.e("test", "file not found");
            return "";
        } catch (IOException e) {
            Log.e("test", "IO");
            return "";
        }

        // Read after a successful write. A failed write returns an empty path, which
        // TextStampControlView.setNewStamp ignores.
        long size = new File(imgPath, date_time).length();
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file_path);
        values.put(MediaStore.Images.Media.TITLE, "PicsPlay Pro");
        values.put(MediaStore.Images.Media.DISPLAY_NAME, date_time);
        values.put(MediaStore.Images.Media.ORIENTATION, 0);
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.SIZE, size);
        values.put(MediaStore.Images.Media.DESCRIPTION, "ExampleStudio");
        cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Recycled only on the success path; the early returns above leave the bitmap alive, but
        // here the caller loses it.
        if( bitmap != null )
            bitmap.recycle();

        return file_path;
    }
}
