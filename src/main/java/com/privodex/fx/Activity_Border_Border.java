/*
 * Lets the user pick one of nineteen borders for the current picture, previews each choice on a
 * preview-sized bitmap, then renders the chosen one at full resolution. setMaxSize and
 * getBorderSize turn current_border into pixel widths from PictureController sizes (or, above
 * Border7, a decoded and scaled pattern tile). setBorder hands those to the matching Juliet frame
 * call, and a blank bitmap passed to Juliet.getPreviewIndex becomes the displayed preview. compare
 * holds the image captured before any border is drawn, and each new selection, cancel or back
 * press reseeds Juliet's preview from it. Applying runs through a Handler message that renders at
 * PictureController.width by height, stores the result as the new original and returns to
 * Activity_Main.
 */
package com.privodex.fx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.privodex.fx_sub.PictureController;

public class Activity_Border_Border extends Activity {

    private ImageView border_picture;

    /**
     * Selection indicators, one per border: setOffButton clears all nineteen and
     * border_select_listener puts the border_select drawable only on the chosen one.
     */
    private ImageView border_select1;
    private ImageView border_select2;
    private ImageView border_select3;
    private ImageView border_select4;
    private ImageView border_select5;
    private ImageView border_select6;
    private ImageView border_select7;
    private ImageView border_select8;
    private ImageView border_select9;
    private ImageView border_select10;
    private ImageView border_select11;
    private ImageView border_select12;
    private ImageView border_select13;
    private ImageView border_select14;
    private ImageView border_select15;
    private ImageView border_select16;
    private ImageView border_select17;
    private ImageView border_select18;
    private ImageView border_select19;

    /**
     * preview is what border_picture shows with the border drawn; compare is the image captured in
     * onCreate before any border, shown while the compare touch is held and used to reseed Juliet;
     * pattern is the tile for borders above Border7.
     */
    private Bitmap preview;
    private Bitmap compare;
    private Bitmap pattern;

    /**
     * Full and preview sizes of the dimension chosen by setMaxSize; every computed border width is
     * a fraction of these.
     */
    private int max_original_size;
    private int max_preview_size;

    private ImageView border_button_compare;
    private TextView border_compare_info;

    private ImageView empty_view;
    private TextView empty_text_view;

    /**
     * The split at Border7 matters: 1 to 7 are drawn from computed widths and anything above uses
     * a pattern bitmap, a test made in getBorderSize, setBorder and apply_handler.
     */
    private final int Border1 = 1;
    private final int Border2 = 2;
    private final int Border3 = 3;
    private final int Border4 = 4;
    private final int Border5 = 5;
    private final int Border6 = 6;
    private final int Border7 = 7;
    private final int Border8 = 8;
    private final int Border9 = 9;
    private final int Border10 = 10;
    private final int Border11 = 11;
    private final int Border12 = 12;
    private final int Border13 = 13;
    private final int Border14 = 14;
    private final int Border15 = 15;
    private final int Border16 = 16;
    private final int Border17 = 17;
    private final int Border18 = 18;
    private final int Border19 = 19;
    private int current_border = Border1;

    /**
     * Set only for Borders 1 to 4 (odd false, even true); other borders keep the previous value,
     * and setBorder reads it only for those four.
     */
    private boolean isBlack;

    /**
     * Border width in pixels for the full image and for the preview, from borderRatio; the _2 pair
     * from borderRatio2 is read only by the Border5 call.
     */
    private int border_original_size;
    private int border_preview_size;

    private int border_original_size_2;
    private int border_preview_size_2;

    /**
     * Scale factors from the 2048-pixel pattern resources to the full image and to the preview,
     * set by borderRadio_pattern.
     */
    private float border_original_ratio;
    private float border_preview_ratio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_border_border);
        // Keeps the display on while this screen is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        border_picture = (ImageView) findViewById(R.id.border_picture);

        border_select1 = (ImageView) findViewById(R.id.border_select1);
        border_select2 = (ImageView) findViewById(R.id.border_select2);
        border_select3 = (ImageView) findViewById(R.id.border_select3);
        border_select4 = (ImageView) findViewById(R.id.border_select4);
        border_select5 = (ImageView) findViewById(R.id.border_select5);
        border_select6 = (ImageView) findViewById(R.id.border_select6);
        border_select7 = (ImageView) findViewById(R.id.border_select7);
        border_select8 = (ImageView) findViewById(R.id.border_select8);
        border_select9 = (ImageView) findViewById(R.id.border_select9);
        border_select10 = (ImageView) findViewById(R.id.border_select10);
        border_select11 = (ImageView) findViewById(R.id.border_select11);
        border_select12 = (ImageView) findViewById(R.id.border_select12);
        border_select13 = (ImageView) findViewById(R.id.border_select13);
        border_select14 = (ImageView) findViewById(R.id.border_select14);
        border_select15 = (ImageView) findViewById(R.id.border_select15);
        border_select16 = (ImageView) findViewById(R.id.border_select16);
        border_select17 = (ImageView) findViewById(R.id.border_select17);
        border_select18 = (ImageView) findViewById(R.id.border_select18);
        border_select19 = (ImageView) findViewById(R.id.border_select19);

        border_button_compare = (ImageView) findViewById(R.id.border_button_compare);
        // The same listener on the picture and the compare button, so holding either shows the
        // image without the border.
        border_picture.setOnTouchListener(compare_listener);
        border_button_compare.setOnTouchListener(compare_listener);
        border_compare_info = (TextView) findViewById(R.id.texture_compare_info);

        empty_view = (ImageView) findViewById(R.id.empty_view);
        empty_text_view = (TextView) findViewById(R.id.empty_text_view);

        // ImageView.setAlpha(int) takes 0 to 255, so 150 leaves the overlay partly see-through.
        empty_view.setAlpha(150);
        empty_text_view.setText(getString(R.string.basic_process));

        // The overlay consumes every touch, so nothing under it reacts while it is visible.
        empty_view.setOnTouchListener(none_listener);
        empty_text_view.setOnTouchListener(none_listener);

        // Order matters: setMaxSize must run before getBorderSize reads its sizes, and getBitmap
        // must capture compare before Juliet.setSystemFrameIndex draws the first border.
        setMaxSize();

        getBorderSize();
        getBitmap();

        // Draws the default Border1 (isBlack false, border_preview_size) at preview dimensions
        // before the first preview is read back.
        Juliet.setSystemFrameIndex(isBlack, border_preview_size, PictureController.preview_width, PictureController.preview_height);

        preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
        Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);

        border_picture.setImageBitmap(preview);

        // Pattern ratios are set only here, after the first getBorderSize; that works because
        // current_border starts at Border1, but a pattern border as the default would scale its
        // tile by a ratio of 0.
        borderRadio_pattern(max_original_size, max_preview_size);
    }

    /**
     * Reads Juliet's current preview into compare; onCreate calls it once, before any border is
     * drawn.
     */
    private void getBitmap(){
        compare = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
        Juliet.getPreviewIndex(compare.getWidth(), compare.getHeight(), compare);
    }

    /**
     * Picks width or height by PictureController.viewType, pairing the full size with its preview
     * counterpart.
     */
    private void setMaxSize(){
        if(PictureController.viewType == PictureController.WIDTH){
            max_original_size = PictureController.width;
            max_preview_size = PictureController.preview_width;
        } else {
            max_original_size = PictureController.height;
            max_preview_size = PictureController.preview_height;
        }
    }

    /**
     * Converts current_border into what setBorder needs: a fraction of the max size for Borders 1
     * to 7, or a freshly decoded pattern for the rest. Example, Border3 with max_preview_size 1000
     * and max_original_size 4000 gives 25 and 100 pixels.
     */
    private void getBorderSize(){

        // 1, 2, 3, 4
        if(current_border == Border1){
            borderRatio(max_original_size, max_preview_size, 0.010f);
            isBlack = false;
        } else if(current_border == Border2){
            borderRatio(max_original_size, max_preview_size, 0.010f);
            isBlack = true;
        } else if(current_border == Border3){
            borderRatio(max_original_size, max_preview_size, 0.025f);
            isBlack = false;
        } else if(current_border == Border4){
            borderRatio(max_original_size, max_preview_size, 0.025f);
            isBlack = true;
        // 5
        } else if(current_border == Border5){
            borderRatio(max_original_size, max_preview_size, 0.041f);
            // Border5 also gets a second measure of 0.2, so a 1000-pixel preview yields 200 next
            // to its 41-pixel main width.
            borderRatio2(max_original_size, max_preview_size, 0.2f);
        // 6
        } else if(current_border == Border6){
            borderRatio(max_original_size, max_preview_size, 0.157f);
        // 7
        } else if(current_border == Border7){
            borderRatio(max_original_size, max_preview_size, 0.050f);
        // others
        } else {
            // Every ID above Border7 lands here; true sizes the tile for the preview, and
            // apply_handler later re-decodes it with false for the full image.
            resizePatternBitmap(true);
        }
    }

    /**
     * The int cast truncates, so small images can give 0: 0.010 of a 90-pixel preview is 0.9,
     * stored as 0.
     */
    private void borderRatio(int max_size, int max_preview_size, float ratio){
        border_original_size = (int)(max_size * ratio);
        border_preview_size = (int)(max_preview_size * ratio);
    }

    private void borderRatio2(int max_size, int max_preview_size, float ratio){
        border_original_size_2 = (int)(max_size * ratio);
        border_preview_size_2 = (int)(max_preview_size * ratio);
    }

    /**
     * Example: width 3000 gives 1.46, clamped to 1 so the tile is never enlarged for the full
     * image; preview_width 1024 gives 0.5. The preview ratio has no clamp, so a preview wider than
     * 2048 enlarges the tile.
     */
    private void borderRadio_pattern(int width, int preview_width) {
        // resource size : 2048

        float original = (float)width / (float)2048;

        if(original > 1f)
            original = 1f;

        border_original_ratio = original;

        float preview = (float)preview_width / (float)2048;

        border_preview_ratio = preview;
    }

    /**
     * Decodes the tile for current_border, passes it through Juliet.setBorderIndex, reads it back
     * into a square bitmap of the decoded width, then scales it by the preview or original ratio.
     * Only Border8 to Border19 decode anything; for other values pattern is still null after
     * removePatternBitmap and getWidth throws.
     */
    private void resizePatternBitmap(boolean isPreview) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // inScaled false keeps the resource at its stored pixel size instead of scaling it for
        // screen density, so the 2048-based ratios apply to the real width.
        options.inScaled = false;

        // Frees the previous tile before a new one replaces it.
        removePatternBitmap();

        if(current_border == Border8){
            pattern = BitmapFactory.decodeResource(Activity_Border_Border.this.getResources(), R.drawable.border_ptrn_1, options);
        } else if(current_border == Border9){
            pattern = BitmapFactory.decodeResource(Activity_Border_Border.this.getResources(), R.drawable.border_ptrn_2, options);
        } else if(current_border == Border10){
            pattern = BitmapFactory.decodeResource(Activity_Border_Border.this.getResources(), R.drawable.border_ptrn_3, options);
        } else if(current_border == Border11){
            pattern = BitmapFactory.decodeResource(Activity_Border_Border.this.getResources(), R.drawable.border_ptrn_4, options);
        } else if(current_border == Border12){
            pattern = BitmapFactory.decodeResource(Activity_Border_Border.this.getResources(), R.drawable.border_ptrn_5, options);
        } else if(current_border == Border13){
            pattern = BitmapFactory.decodeResource(Activity_Border_Border.this.getResources(), R.drawable.border_ptrn_6, options);
        } else if(current_border == Border14){
            pattern = BitmapFactory.decodeResource(Activity_Border_Border.this.getResources(), R.drawable.border_ptrn_7, options);
        } else if(current_border == Border15){
            pattern = BitmapFactory.decodeResource(Activity_Border_Border.this.getResources(), R.drawable.border_ptrn_8, options);
        } else if(current_border == Border16){
            pattern = BitmapFactory.decodeResource(Activity_Border_Border.this.getResources(), R.drawable.border_ptrn_9, options);
        } else if(current_border == Border17){
            pattern = BitmapFactory.decodeResource(Activity_Border_Border.this.getResources(), R.drawable.border_ptrn_10, options);
        } else if(current_border == Border18){
            pattern = BitmapFactory.decodeResource(Activity_Border_Border.this.getResources(), R.drawable.border_ptrn_11, options);
        } else if(current_border == Border19){
            pattern = BitmapFactory.decodeResource(Activity_Border_Border.this.getResources(), R.drawable.border_ptrn_12, options);
        }

        // Width is kept before pattern is recycled and replaced; the square read-back below uses
        // it for both sides.
        int width = pattern.getWidth();

        Juliet.setBorderIndex(pattern);
        pattern.recycle();

        pattern = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Juliet.getBorderIndex(width, width, pattern);

        // Preview
        if(isPreview) {
            // Example: a 2048-pixel tile with preview ratio 0.5 becomes 1024 by 1024; a width
            // truncated to 0 would make createScaledBitmap throw.
            width = (int)((float)width * border_preview_ratio);
            pattern = Bitmap.createScaledBitmap(pattern, width, width, true);
        // Original
        } else {
            width = (int)((float)width * border_original_ratio);
            pattern = Bitmap.createScaledBitmap(pattern, width, width, true);
        }

    }

    /**
     * Picks preview or full sizes and routes them to the Juliet call for current_border: frame
     * with isBlack for 1 to 4, a two-width call for 5, one-width calls for 6 and 7, and a pattern
     * frame otherwise, which needs pattern already sized by resizePatternBitmap.
     */
    private void setBorder(boolean isPreview, int width, int height){

        int size;
        int size_2;

        if(isPreview) {
            size = border_preview_size;
            size_2 = border_preview_size_2;
        } else {
            size = border_original_size;
            size_2 = border_original_size_2;
        }

        if(current_border == Border1 || current_border == Border2 || current_border == Border3 || current_border == Border4){
            Juliet.setSystemFrameIndex(isBlack, size, width, height);
        } else if(current_border == Border5) {
            Juliet.setSystemFramePolaroidIndex(size, size_2, width, height);
        } else if(current_border == Border6){
            Juliet.setSystemFrameCinemaIndex(size, width, height);
        } else if(current_border == Border7){
            Juliet.setSystemFrameGrayIndex(size, width, height);
        } else {
            Juliet.setPatternFrame(width, height, pattern.getWidth(), pattern);
        }
    }

    /**
     * Handles a tap on any selector: updates current_border and its indicator, recomputes sizes,
     * reseeds Juliet from compare and renders a new preview. An unmatched view ID leaves
     * current_border as it was but still redraws.
     */
    public void border_select_listener(View view) {

        // Clears every indicator so only the one set below is shown.
        setOffButton();

        switch (view.getId()) {

            case R.id.border_select1:
                current_border = Border1;
                border_select1.setImageResource(R.drawable.border_select);
                break;
            case R.id.border_select2:
                current_border = Border2;
                border_select2.setImageResource(R.drawable.border_select);
                break;
            case R.id.border_select3:
                current_border = Border3;
                border_select3.setImageResource(R.drawable.border_select);
                break;
            case R.id.border_select4:
                current_border = Border4;
                border_select4.setImageResource(R.drawable.border_select);
                break;
            case R.id.border_select5:
                current_border = Border5;
                border_select5.setImageResource(R.drawable.border_select);
                break;
            case R.id.border_select6:
                current_border = Border6;
                border_select6.setImageResource(R.drawable.border_select);
                break;
            case R.id.border_select7:
                current_border = Border7;
                border_select7.setImageResource(R.drawable.border_select);
                break;
            case R.id.border_select8:
                current_border = Border8;
                border_select8.setImageResource(R.drawable.border_select);
                break;
            case R.id.border_select9:
                current_border = Border9;
                border_select9.setImageResource(R.drawable.border_select);
                break;
            case R.id.border_select10:
                current_border = Border10;
                border_select10.setImageResource(R.drawable.border_select);
                break;
            case R.id.border_select11:
                current_border = Border11;
                border_select11.setImageResource(R.drawable.border_select);
                break;
            case R.id.border_select12:
                current_border = Border12;
                border_select12.setImageResource(R.drawable.border_select);
                break;
            case R.id.border_select13:
                current_border = Border13;
                border_select13.setImageResource(R.drawable.border_select);
                break;
            case R.id.border_select14:
                current_border = Border14;
                border_select14.setImageResource(R.drawable.border_select);
                break;
            case R.id.border_select15:
                current_border = Border15;
                border_select15.setImageResource(R.drawable.border_select);
                break;
            case R.id.border_select16:
                current_border = Border16;
                border_select16.setImageResource(R.drawable.border_select);
                break;
            case R.id.border_select17:
                current_border = Border17;
                border_select17.setImageResource(R.drawable.border_select);
                break;
            case R.id.border_select18:
                current_border = Border18;
                border_select18.setImageResource(R.drawable.border_select);
                break;
            case R.id.border_select19:
                current_border = Border19;
                border_select19.setImageResource(R.drawable.border_select);
                break;
        }

        // The old preview is freed before getBorderSize, which may decode and scale a new pattern.
        removePreviewBitmap();
        getBorderSize();

        // Reseeding from compare draws each choice on the image from before any border, not on top
        // of the last one.
        Juliet.removePreviewIndex();
        Juliet.setPreviewIndex(compare);

        setBorder(true, PictureController.preview_width, PictureController.preview_height);

        preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
        Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);

        border_picture.setImageBitmap(preview);
    }

    private void setOffButton() {
        border_select1.setImageBitmap(null);
        border_select2.setImageBitmap(null);
        border_select3.setImageBitmap(null);
        border_select4.setImageBitmap(null);
        border_select5.setImageBitmap(null);
        border_select6.setImageBitmap(null);
        border_select7.setImageBitmap(null);
        border_select8.setImageBitmap(null);
        border_select9.setImageBitmap(null);
        border_select10.setImageBitmap(null);
        border_select11.setImageBitmap(null);
        border_select12.setImageBitmap(null);
        border_select13.setImageBitmap(null);
        border_select14.setImageBitmap(null);
        border_select15.setImageBitmap(null);
        border_select16.setImageBitmap(null);
        border_select17.setImageBitmap(null);
        border_select18.setImageBitmap(null);
        border_select19.setImageBitmap(null);
    }

    /**
     * Detaches border_picture first so it never draws a recycled bitmap, then frees all three; the
     * null checks let it run more than once, as apply_handler does.
     */
    private void removeBitmap() {
        border_picture.setImageBitmap(null);

        if (preview != null) {
            preview.recycle();
            preview = null;
        }

        if (compare != null) {
            compare.recycle();
            compare = null;
        }

        if (pattern != null) {
            pattern.recycle();
            pattern = null;
        }
    }

    /**
     * Frees only the preview; compare and pattern stay for later selections and for the compare
     * touch.
     */
    private void removePreviewBitmap() {
        border_picture.setImageBitmap(null);
        if (preview != null) {
            preview.recycle();
            preview = null;
        }
    }

    private void removePatternBitmap() {
        if (pattern != null) {
            pattern.recycle();
            pattern = null;
        }
    }

    private View.OnTouchListener none_listener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            return true;
        }
    };

    /**
     * Press-and-hold comparison: ACTION_DOWN shows compare with a Before label, ACTION_UP or
     * ACTION_CANCEL restores preview; returning true on ACTION_DOWN keeps the gesture's later
     * events coming here, and other actions return false.
     */
    private View.OnTouchListener compare_listener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    border_button_compare.setImageResource(R.drawable.fx_sub_compare_on);
                    border_picture.setImageBitmap(compare);
                    border_compare_info.setText("Before");
                    border_compare_info.setVisibility(View.VISIBLE);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    border_button_compare.setImageResource(R.drawable.fx_sub_compare);
                    border_picture.setImageBitmap(preview);
                    border_compare_info.setVisibility(View.INVISIBLE);
                    return true;
            }
            return false;
        }
    };

    /**
     * Full-resolution render, run from the message queue rather than inside the click, so the
     * overlay shown by border_button_apply_listener can be drawn before the work starts.
     */
    private final Handler apply_handler = new Handler() {

        public void handleMessage(Message msg) {

            // Frees preview, compare and pattern before Juliet's preview index is removed and
            // changeBitmapIndex is called.
            removeBitmap();

            Juliet.removePreviewIndex();
            Juliet.changeBitmapIndex();

            // Pattern borders need the tile rescaled by border_original_ratio; borders 1 to 7
            // reuse the original widths getBorderSize already computed.
            if(current_border > Border7) {
                resizePatternBitmap(false);
            }

            setBorder(false, PictureController.width, PictureController.height);

            // The blank full-size bitmap is passed to Juliet.getPreviewIndex after the border is
            // set, the same read-back used for previews.
            preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Bitmap.Config.ARGB_8888);
            Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);

            // The bordered full image is stored as the new original after removeAllIndex, and a
            // bilinear resize to preview size is set from it for Activity_Main.
            Juliet.removeAllIndex();
            Juliet.setOriginalIndex(preview);
            Juliet.setResizeBilinearIndex(true, PictureController.preview_width, PictureController.preview_height, preview);

            // Frees the full-size bitmap after Juliet has been given it, then leaves.
            removeBitmap();

            Intent intent_main = new Intent(getApplicationContext(), Activity_Main.class);
            startActivity(intent_main);
            finish();

            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        }

    };

    /**
     * Shows the overlay and queues the apply work; the what value 0 is not read by handleMessage.
     */
    public void border_button_apply_listener(View view) {

        empty_view.setVisibility(View.VISIBLE);
        empty_text_view.setVisibility(View.VISIBLE);

        apply_handler.sendEmptyMessage(0);

    }

    /**
     * Discards the choice: reseeds Juliet's preview from compare, frees the bitmaps and returns to
     * Activity_Main.
     */
    public void border_button_cancel_listener(View view) {

        empty_view.setVisibility(View.VISIBLE);

        Juliet.removePreviewIndex();
        Juliet.setPreviewIndex(compare);

        removeBitmap();

        Intent intent_main = new Intent(Activity_Border_Border.this, Activity_Main.class);
        startActivity(intent_main);
        finish();

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Same steps as the cancel button, so back also discards the chosen border.
     */
    @Override
    public void onBackPressed() {
        empty_view.setVisibility(View.VISIBLE);

        Juliet.removePreviewIndex();
        Juliet.setPreviewIndex(compare);

        removeBitmap();

        Intent intent_main = new Intent(Activity_Border_Border.this, Activity_Main.class);
        startActivity(intent_main);
        finish();

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
