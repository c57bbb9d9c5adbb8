/*
 * Lets the user drag a crop rectangle over a scaled-down preview, optionally locked to one of five
 * fixed aspect ratios, and applies that crop to the full-size picture. onCreate builds the preview
 * and posts a delayed message; its handler measures the size the image is shown at and fits the
 * CropViewController over it. Ratio buttons reshape the controller's rectangle through ratioRect.
 * Apply scales the rectangle from screen to full-image pixels, has Juliet crop, records an undo
 * step, rebuilds the preview and returns to Activity_Main, as cancel and back do without changes.
 * Image sizes live in static PictureController fields shared with other screens.
 */
package com.privodex.fx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.privodex.fx_crop_sub.CropViewController;
import com.privodex.fx_sub.FlurryLogEventCommon;
import com.privodex.fx_sub.PictureController;
import com.privodex.fx_sub.ThumbnailController;
import com.privodex.fx_sub.UndoRedo;

public class Activity_Crop_Crop extends Activity {

    /**
     * Shows the preview; its measured width and height are what tc compares with the preview size.
     */
    private ImageView crop_pic;
    /**
     * Stays false until the layout handler has run once, and until then onBackPressed does
     * nothing.
     */
    private boolean isViewSet;
    /**
     * The one bitmap this screen owns; removeBitmap detaches it from crop_pic and recycles it, so
     * only one is held at a time.
     */
    private Bitmap preview;

    private RelativeLayout pictureSpace;

    public LinearLayout crop_sub_layout;
    private ImageView crop_ratio_free;
    private ImageView crop_ratio_11;
    private ImageView crop_ratio_23;
    private ImageView crop_ratio_32;
    private ImageView crop_ratio_34;
    private ImageView crop_ratio_43;

    private CropViewController controller;
    private ImageView crop_button_sub;

    /**
     * View id of the selected ratio button, used to turn off its highlight when another is picked.
     */
    private int current_ratio;
    /**
     * Label for the selected ratio, sent with the apply event.
     */
    private String current_ratio_for_flurry;

    private ImageView empty_view;
    private TextView empty_text_view;

    /**
     * Relates the preview size to the size it is shown at; ratioRect and apply_handler read its
     * shown width and height.
     */
    private ThumbnailController tc = new ThumbnailController();

    /**
     * Handles the delayed message from onCreate, when crop_pic has been laid out and has a real
     * width and height.
     */
    private final Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            tc.setScaleShownSize(PictureController.preview_width, PictureController.preview_height, crop_pic.getWidth(), crop_pic.getHeight());

            // If tc does not yet report a set view, measuring is retried every second until it
            // does.
            if (tc.isViewSet()) resettingCropView();
            else {
                handler.sendEmptyMessageDelayed(0, 1000);
            }

            // Hides the processing overlay that covered the screen while the view was being
            // measured.
            empty_view.setVisibility(View.INVISIBLE);

            isViewSet = true;
        }
    };


    /**
     * Returns true for every touch, so the overlay swallows input instead of passing it to the
     * views below it.
     */
    private OnTouchListener none_listener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            return true;
        }
    };


    /**
     * Shared by all six ratio buttons, telling them apart by view id.
     */
    private OnClickListener crop_ratio_listener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Turns off the old highlight only when a different button was tapped; tapping the
            // current one again still reapplies its ratio below.
            if (v.getId() != current_ratio) {
                if (current_ratio == crop_ratio_free.getId()) crop_ratio_free.setBackgroundResource(R.drawable.crop_crop_select_off);
                else if (current_ratio == crop_ratio_11.getId()) crop_ratio_11.setBackgroundResource(R.drawable.crop_crop_select_off);
                else if (current_ratio == crop_ratio_23.getId()) crop_ratio_23.setBackgroundResource(R.drawable.crop_crop_select_off);
                else if (current_ratio == crop_ratio_32.getId()) crop_ratio_32.setBackgroundResource(R.drawable.crop_crop_select_off);
                else if (current_ratio == crop_ratio_34.getId()) crop_ratio_34.setBackgroundResource(R.drawable.crop_crop_select_off);
                else if (current_ratio == crop_ratio_43.getId()) crop_ratio_43.setBackgroundResource(R.drawable.crop_crop_select_off);
            }

            // Reshapes the crop rectangle before current_ratio changes, because checkRatioID reads
            // the controller's present rectangle.
            checkRatioID(v.getId());

            v.setBackgroundResource(R.drawable.crop_crop_select_on);

            current_ratio = v.getId();

            changeMainButtonratio(v.getId());
        }
    };


    /**
     * Runs the crop on the main thread after crop_button_apply_listener has shown the overlay.
     */
    private final Handler apply_handler = new Handler() {

        public void handleMessage(Message msg) {

            // Frees the on-screen preview first so the full-size bitmaps below are not held at the
            // same time.
            removeBitmap();

            int start_x;
            int start_y;

            int end_x;
            int end_y;

            int diff_w;
            int diff_h;

            UndoRedo urDo = new UndoRedo();

            // With an empty undo list, the uncropped picture is saved first as an undo entry, so
            // the crop can be undone back to it.
            if (UndoRedo.list.size() == 0) {
                preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Config.ARGB_8888);

                Juliet.getOriginalIndex(preview.getWidth(), preview.getHeight(), preview);

                urDo.saveUnReImage(getApplicationContext(), preview, getString(R.string.main_crop_crop));

                removeBitmap();
            }

            RectF rect = controller.getRect();
            // Screen-to-image scale factors; for a 3000-pixel-wide picture shown 600 wide, ratio_w
            // is 5, so rect.left 100.2 becomes start_x 501.
            float ratio_w = (float) PictureController.width/tc.getShownWidth();
            float ratio_h = (float) PictureController.height/tc.getShownHeight();

            start_x = Math.round(rect.left * ratio_w);
            start_y = Math.round(rect.top * ratio_h);

            end_x = Math.round(rect.right * ratio_w);
            end_y = Math.round(rect.bottom * ratio_h);

            // Crop size in full-image pixels, which becomes the new picture size.
            diff_w = end_x - start_x;
            diff_h = end_y - start_y;

            Juliet.changeBitmapIndex();

            // PictureController.width is passed as it still holds the pre-crop width; sizeChange
            // below replaces it with diff_w.
            Juliet.setCropAllIndex(PictureController.width, start_y, end_y, start_x, end_x);

            PictureController.setPictureType(diff_w, diff_h);
            PictureController.sizeChange(diff_w, diff_h);

            removeBitmap();

            // The cropped result, diff_w by diff_h, is first read back at full size to be stored
            // as the undo image.
            preview = Bitmap.createBitmap(diff_w, diff_h, Config.ARGB_8888);
            Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);

            // A new edit drops any redo entries before this crop is saved as the newest undo step.
            urDo.removeRedoList(getApplicationContext());
            urDo.saveUnReImage(getApplicationContext(), preview, getString(R.string.main_crop_crop));

            Juliet.removeAllIndex();

            // The full-size cropped bitmap becomes the new original before being scaled down for
            // the preview.
            Juliet.setOriginalIndex(preview);

            Bitmap full = preview;
            preview = Bitmap.createScaledBitmap(full, PictureController.preview_width, PictureController.preview_height, true);
            // createScaledBitmap can hand back the same object when no scaling is needed, so the
            // full bitmap is recycled only when it differs.
            if (full != preview) full.recycle();

            Juliet.setPreviewIndex(preview);

            removeBitmap();

            Intent intent_main = new Intent(getApplicationContext(), Activity_Main.class);
            startActivity(intent_main);
            finish();

            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a loaded picture the screen cannot work, so shared data is cleared and the app
        // returns to Activity_Main.
        if (!PictureController.hasBitmap) {

            PictureController.clearAllData();

            startActivity(new Intent(getApplicationContext(), Activity_Main.class));

            finish();

        } else {

            // The window feature must be requested before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_crop_crop);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            pictureSpace = (RelativeLayout)findViewById(R.id.pictureSpace);
            crop_pic = (ImageView) findViewById(R.id.crop_picture);

            crop_sub_layout = (LinearLayout)findViewById(R.id.crop_sub_layout);

            crop_ratio_free = (ImageView) findViewById(R.id.crop_ratio_free);
            crop_ratio_11 = (ImageView) findViewById(R.id.crop_ratio_11);
            crop_ratio_23 = (ImageView) findViewById(R.id.crop_ratio_23);
            crop_ratio_32 = (ImageView) findViewById(R.id.crop_ratio_32);
            crop_ratio_34 = (ImageView) findViewById(R.id.crop_ratio_34);
            crop_ratio_43 = (ImageView) findViewById(R.id.crop_ratio_43);

            crop_ratio_free.setOnClickListener(crop_ratio_listener);
            crop_ratio_11.setOnClickListener(crop_ratio_listener);
            crop_ratio_23.setOnClickListener(crop_ratio_listener);
            crop_ratio_32.setOnClickListener(crop_ratio_listener);
            crop_ratio_34.setOnClickListener(crop_ratio_listener);
            crop_ratio_43.setOnClickListener(crop_ratio_listener);

            // Free is the starting mode, matching the Free label below.
            current_ratio = crop_ratio_free.getId();
            current_ratio_for_flurry = "Free";

            empty_view = (ImageView) findViewById(R.id.empty_view);
            empty_text_view = (TextView) findViewById(R.id.empty_text_view);
            // The overlay starts fully transparent but visible, blocking touches during the first
            // layout without dimming the screen.
            empty_view.setAlpha(0);
            empty_text_view.setText(getString(R.string.basic_process));
            empty_view.setOnTouchListener(none_listener);
            empty_text_view.setOnTouchListener(none_listener);
            empty_view.setVisibility(View.VISIBLE);

            crop_button_sub = (ImageView)findViewById(R.id.crop_button_sub);

            controller = (CropViewController)findViewById(R.id.controller);
            // Hands the ratio panel to the controller, whose setSubToggle calls later track that
            // panel's visibility.
            controller.setSubLayer(crop_sub_layout);

            // An empty bitmap at preview size is filled through Juliet.getPreviewIndex before it
            // is shown.
            preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Config.ARGB_8888);
            Juliet.getPreviewIndex(PictureController.preview_width, PictureController.preview_height, preview);
            crop_pic.setImageBitmap(preview);

            // Measuring is deferred by a second so crop_pic has been laid out before the handler
            // reads its size.
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }


    /**
     * Sizes the controller one pixel larger than the shown image in each direction and centers it,
     * then gives it the container and image sizes.
     */
    private void resettingCropView() {

        LayoutParams param = new LayoutParams(tc.getShownWidth() +1, tc.getShownHeight() +1);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);

        controller.setLayoutParams(param);

        controller.setControllViewSize(pictureSpace.getWidth(), pictureSpace.getHeight(), tc.getShownWidth(), tc.getShownHeight());

        controller.invalidate();
    }


    private void changeMainButtonratio(int id) {

        switch (id) {

            case R.id.crop_ratio_free :
                crop_button_sub.setImageResource(R.drawable.crop_crop_free);
                break;

            case R.id.crop_ratio_11 :
                crop_button_sub.setImageResource(R.drawable.crop_crop_11);
                break;

            case R.id.crop_ratio_23 :
                crop_button_sub.setImageResource(R.drawable.crop_crop_23);
                break;

            case R.id.crop_ratio_32 :
                crop_button_sub.setImageResource(R.drawable.crop_crop_32);
                break;

            case R.id.crop_ratio_34 :
                crop_button_sub.setImageResource(R.drawable.crop_crop_34);
                break;

            case R.id.crop_ratio_43 :
                crop_button_sub.setImageResource(R.drawable.crop_crop_43);
                break;

            default :
                break;
        }
    }

    /**
     * Free only turns ratio mode off and keeps the current rectangle; every fixed ratio replaces
     * it through ratioRect.
     */
    private void checkRatioID(int id) {

        if (id == crop_ratio_free.getId()) {

            controller.setRatioMode(false);
            current_ratio_for_flurry = "Free";

        } else if (id == crop_ratio_11.getId()) {

            controller.resetPoints(ratioRect(1, 1));
            current_ratio_for_flurry = "1 : 1";

        } else if (id == crop_ratio_23.getId()) {

            controller.resetPoints(ratioRect(2, 3));
            current_ratio_for_flurry = "2 : 3";

        } else if (id == crop_ratio_32.getId()) {

            controller.resetPoints(ratioRect(3, 2));
            current_ratio_for_flurry = "3 : 2";

        } else if (id == crop_ratio_34.getId()) {

            controller.resetPoints(ratioRect(3, 4));
            current_ratio_for_flurry = "3 : 4";

        } else if (id == crop_ratio_43.getId()) {

            controller.resetPoints(ratioRect(4, 3));
            current_ratio_for_flurry = "4 : 3";
        }

        controller.invalidate();
    }


    /**
     * Builds a rectangle with width to height x:y, kept inside the shown image and at least
     * minSize on its short side, with ratio mode and the ratio set on the controller.
     */
    private RectF ratioRect(float x, float y) {

        controller.setRatioMode(true);

        RectF rect = controller.getRect();
        // Twice the controller's minimum size is used as the smallest edge a ratio rectangle may
        // have.
        float minSize = controller.getMinSize() * 2.0F;
        float changedValueW;
        float changedValueH;
        float w = rect.width();
        float h = rect.height();

        // A landscape or square rectangle keeps its height and derives its width; a portrait one
        // keeps its width and derives its height.
        if (w >= h) {

            float ratio = x/y;

            // A height under minSize becomes half the shown height, or minSize if that half is no
            // larger.
            if (h < minSize) {
                if (tc.getShownHeight()/2 <=  minSize) h = minSize;
                else h = tc.getShownHeight()/2;
            }

            // Example: a 400 by 300 rectangle with 3:2 gives ratio 1.5, so 450 by 300, kept if the
            // shown image is at least that big.
            changedValueW = h*ratio;
            changedValueH = h;

            // If x:y does not fit in the shown area, the width is kept and the height follows.
            if (changedValueW > tc.getShownWidth() || changedValueH > tc.getShownHeight()) {
                changedValueW = w;
                changedValueH = w/ratio;
            }

            // If the derived width is under minSize it is raised to minSize and the height scaled
            // by the same factor, keeping the ratio.
            if (changedValueW < minSize) {
                changedValueH = changedValueH * minSize / changedValueW;
                changedValueW = minSize;
            }

        } else {

            float ratio = y/x;

            // In portrait a width that is too small or fills the shown width is reset, to half the
            // shown width or minSize if that half is no larger.
            if (w < minSize || w >= tc.getShownWidth()) {
                if (tc.getShownWidth()/2 <= minSize) w = minSize;
                else w = tc.getShownWidth()/2;
            }

            changedValueW = w;
            changedValueH = w*ratio;

            // If x:y does not fit, the height is kept and the width follows.
            if (changedValueW > tc.getShownWidth() || changedValueH > tc.getShownHeight()) {
                changedValueW = h/ratio;
                changedValueH = h;
            }

            if (changedValueH < minSize) {
                changedValueW = changedValueW * minSize / changedValueH;
                changedValueH = minSize;
            }
        }

        // Keeps the rectangle inside the shown image: if it would cross the right edge it is
        // shifted left; at left 200 a 450-wide rectangle in a 600-wide image becomes 150 to 600.
        if (rect.left + changedValueW > tc.getShownWidth()) {
            rect.right = tc.getShownWidth();
            rect.left = tc.getShownWidth() - changedValueW;
        } else {
            rect.right = rect.left + changedValueW;
        }

        if (rect.top + changedValueH > tc.getShownHeight()) {
            rect.bottom = tc.getShownHeight();
            rect.top = tc.getShownHeight() - changedValueH;
        } else {
            rect.bottom = rect.top + changedValueH;
        }

        controller.setRatio(x, y);

        return rect;
    }


    /**
     * Toggles the ratio panel with a fade and tells the controller whether it is visible.
     */
    public void crop_button_sub_listener(View v) {

        if (crop_sub_layout.isShown()) {
            v.setBackgroundResource(R.drawable.crop_crop_off);
            crop_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
            crop_sub_layout.setVisibility(View.INVISIBLE);
            controller.setSubToggle(false);
        } else {
            v.setBackgroundResource(R.drawable.crop_crop_on);
            crop_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
            crop_sub_layout.setVisibility(View.VISIBLE);
            controller.setSubToggle(true);
        }
    }


    public void crop_button_apply_listener(View v) {

        // Dims and shows the overlay so no touches reach the screen while the crop runs.
        empty_view.setAlpha(150);
        empty_view.setVisibility(View.VISIBLE);
        empty_text_view.setVisibility(View.VISIBLE);

        FlurryLogEventCommon.logEventFlurryDate("Crop", "Crop value", current_ratio_for_flurry);

        // The crop runs from a posted message, so the overlay can be drawn before the work starts.
        apply_handler.sendEmptyMessage(0);
    }


    private void removeBitmap() {
        if (preview != null) {
            crop_pic.setImageBitmap(null);
            preview.recycle();
            preview = null;
        }
    }


    /**
     * Leaves without cropping; the preview is recycled before returning to Activity_Main.
     */
    public void crop_button_cancel_listener(View v) {

        empty_view.setVisibility(View.VISIBLE);

        removeBitmap();

        Intent intent_main = new Intent(this, Activity_Main.class);
        startActivity(intent_main);
        finish();

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    @Override
    public void onBackPressed() {

        // Back is ignored until the first layout pass has set up the crop view.
        if (isViewSet) {

            empty_view.setVisibility(View.VISIBLE);

            removeBitmap();

            Intent intent_main = new Intent(this, Activity_Main.class);
            startActivity(intent_main);
            finish();

            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

}
