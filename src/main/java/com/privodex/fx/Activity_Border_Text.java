/*
 * Lets the user type and style text, place it as movable, scalable and rotatable stamps over the
 * current picture, and draw them into the full-size image. onCreate wires the listeners, and one
 * second later view_size_handler builds the font, color, style and label pagers and sizes the
 * picture, so those lists and grids are null until then. text_list holds the stamp views in
 * drawing order and selected_stamp indexes it. editText_preview.text_value is read with that same
 * index, so reorders and removals here call matching methods on editText_preview. apply_listener
 * draws every stamp into the image and saves an UndoRedo step, and goBack frees resources and
 * returns to Activity_Main.
 */
package com.privodex.fx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privodex.fx_sub.FlurryLogEventCommon;
import com.privodex.fx_sub.OSVersionException;
import com.privodex.fx_sub.PictureController;
import com.privodex.fx_sub.SQLlite;
import com.privodex.fx_sub.ThumbnailController;
import com.privodex.fx_sub.UndoRedo;
import com.privodex.fx_text_sub.ListViewColorAdapter;
import com.privodex.fx_text_sub.ListViewFontAdapter;
import com.privodex.fx_text_sub.Text;
import com.privodex.fx_text_sub.TextKey_EditText;
import com.privodex.fx_text_sub.TextPreviousView;
import com.privodex.fx_text_sub.TextSeekbarSpoidView;
import com.privodex.fx_text_sub.TextSeekbarSpoidView_Indicator;
import com.privodex.fx_text_sub.TextSpoidView;
import com.privodex.fx_text_sub.TextStampControlView;
import com.privodex.fx_text_sub.TextStyleView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

/**
 * NewApi lint is silenced for the whole class because it calls float setAlpha, setX, setY and
 * setLayerType. These calls sit behind runtime checks of PictureController.apiVersion or
 * Build.VERSION.SDK_INT instead of annotations.
 */
@SuppressLint("NewApi")
public class Activity_Border_Text extends Activity {

    private ImageView text_button_apply, text_button_cancel, text_button_compare;
    private ImageView text_icon_main_1, text_icon_main_2, text_icon_main_3, text_icon_main_4, text_icon_main_5, text_icon_main_6;
    private ImageView text_icon_sub_1, text_icon_sub_2, text_icon_sub_3, text_icon_sub_4,text_icon_sub_5;
    private ImageView text_title_cancel, text_title_ok;
    /**
     * text_options_info is the short-lived readout for the value being changed (hex color,
     * spacing, opacity, style name), and fadeInText and fadeOutText show and hide it.
     * text_compare_info shows "Before" only while the compare button is held.
     */
    private TextView text_compare_info, text_title, text_options_info;

    private RelativeLayout text_base_layout;
    private TextSeekbarSpoidView_Indicator text_spoide_indicator;
    /**
     * touch_control_view is made visible while the edit layer is open and consumes touches through
     * none_listener, so the stamps under it do not react. text_picture shows the preview bitmap
     * and, like scrollView, sends its touches to stamp_listener.
     */
    private ImageView empty_view, touch_control_view, text_picture;
    private TextView empty_text_view;

    /**
     * Containers for the font, color, style and label panels; setKeyboardView shows at most one of
     * them at a time inside keyboard_layout.
     */
    private LinearLayout text_submenu1, text_submenu2, text_submenu3, text_submenu4;
    private LinearLayout text_edit_layout, text_bot_main_layout;
    private RelativeLayout keyboard_layout, text_text_title, text_stamp_layer;

    private ScrollView scrollView;

    /**
     * Takes the real keyboard input but draws its text transparent. The watcher copies the text
     * into editText_preview, which draws what the user sees, and cursor_listener moves this view's
     * selection to match taps on the preview.
     */
    public TextKey_EditText editText;
    private TextPreviousView editText_preview;

    /**
     * Each pager shows prebuilt views from a Vector through MyPagerAdapter. The color, style and
     * label pagers have a grid on page 0 and a custom picker on page 1; the font pager has three
     * lists (0 all, 1 recommended, 2 history).
     */
    private ViewPager sub_font_pager, sub_color_pager, sub_style_pager, sub_label_pager;
    private ImageView sub_font_page_history, sub_font_page_recommend, sub_font_page_all;

    /**
     * font_list stays null until setFontList first runs, and setFontList uses that null to tell a
     * first build from a history refresh.
     */
    private Vector<ListView> font_list;
    private Vector<View> color_list, style_list, label_list;
    private GridView color_grid, style_grid, label_grid;
    private TextSpoidView color_spoidView, label_spoidView;
    private TextSeekbarSpoidView style_spoidView1, style_spoidView2;

    private SeekBar font_seekbar, style_shadow_seekbar, style_stroke_seekbar, label_seekbar;
    private ImageView color_color,color_pattern, color_texture;
    private ImageView style_shadow_toggle, style_stroke_toggle, style_setSoft, style_setSolid, style_back;
    private ImageView label_submenu_back, color_submenu_back;

    /**
     * Size in pixels of the picture as fitted inside text_picture. It is copied from tc at the end
     * of view_size_handler and stays 0 before that.
     */
    public float shownW, shownH;
    /**
     * editText's text size, read once in view_size_handler; returnToTextMain hands it back to
     * editText.setTextSize when the edit layer closes.
     */
    private float text_original_w;
    /**
     * Current alpha of text_options_info, from 0 to 255. fadeInText sets it to 255 and
     * fadeout_text_handler lowers it in steps of 10.
     */
    private int remove_alpha = 255;
    /**
     * Pinch baselines. touch_scale and touch_degree hold the finger distance and angle at the
     * first two-finger move, with 0 meaning not captured yet. previous_scale, previous_degree and
     * previous_gap_x/y hold the stamp's scale, angle and offset from the finger midpoint at the
     * moment the second finger went down.
     */
    private float touch_scale, previous_scale, previous_gap_x, previous_gap_y, touch_degree, previous_degree;
    /**
     * Last target point of a two-finger move; 0 means there is no earlier point, and in that case
     * no scroll is applied.
     */
    private float previousX, previousY;

    /**
     * True only while the font panel is the open sub menu, as set by setKeyboardView(1).
     * font_pager_listener does nothing otherwise, so page changes made by code while the panel is
     * hidden raise no toast.
     */
    private boolean isFontMenuOn = false;
    private Bitmap preview;

    private Toast toast;

    /**
     * Grid position of the eyedropper cell in the plain-color menu (menu 100). Tapping it opens
     * the custom color page instead of applying a color, and returnFromColorCustomToGridList marks
     * it selected after a custom pick.
     */
    private final int COLOR_SPOIDE = 41;
    /**
     * isColorSpoid chooses what color_spoid_listener writes: true for the text color, false for
     * the label color, taken by swipe_spoid_listener from the pager's id. isColorChanged is set
     * when an ACTION_DOWN lands on the picker or the palette.
     */
    private boolean isColorSpoid, isColorChanged;

    /**
     * isResetFlag is true while setAllPageValues and resetAllPageValues set the seekbars from
     * code. The seekbar listeners skip their work during that time, so restoring a control does
     * not write the value back into editText_preview.
     */
    private boolean isSoft = true, isResetFlag, shadowToggle = true, strokeToggle = true;

    /**
     * Placed stamps in drawing order, with the last one on top. stamp_listener hit-tests from the
     * end, so the topmost stamp under the finger wins.
     */
    private ArrayList<TextStampControlView> text_list = new ArrayList<TextStampControlView>();

    /**
     * Index into text_list of the stamp being worked on. The clear dialog resets it to 0, and
     * removal sets it to the new last index.
     */
    private int selected_stamp = 0;
    /**
     * Per-gesture modes, set on ACTION_DOWN from the stamp area that was hit (body, scale handle,
     * vertical toggle, edit handle) or by a second finger (isMulti), and cleared again on release.
     * isAnimationWorking makes stamp_listener, apply_listener and icon_main_listener ignore input
     * while a stamp animation runs.
     */
    private boolean isStamp, isEdit, isScale, isMulti, isRemove, isVertical, isAnimationWorking;
    /**
     * Reused to receive the trash icon's bounds in screen coordinates, which give the target of
     * the remove animation.
     */
    private Rect remove_rect = new Rect();

    /**
     * Soft keyboard height in pixels. Because it is static it outlives this activity, so
     * getKeyboardHeight measures only while it is 0, and goBack sets it back to 0 so the next
     * visit measures again.
     */
    public static int keyboard_h; // For keyboard height


    /**
     * The detector sees events only while a stamp body or scale handle is being dragged. It
     * supplies the single-tap, double-tap and single-finger scroll callbacks in GestureListener.
     */
    protected GestureListener mGestureListener;
    protected GestureDetector mGestureDetector;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a loaded picture there is nothing to place text on, so the shared picture state
        // is cleared and the main screen started. finish() keeps this screen off the back stack.
        if(!PictureController.hasBitmap) {
            PictureController.clearAllData();
            startActivity(new Intent(getApplicationContext(), Activity_Main.class));
            finish();
        } else {
            setContentView(R.layout.activity_border_text);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            text_base_layout = (RelativeLayout) findViewById(R.id.text_base_layout);
            text_spoide_indicator = (TextSeekbarSpoidView_Indicator) findViewById(R.id.text_spoide_indicator);

            empty_view = (ImageView) findViewById(R.id.empty_view);
            empty_text_view = (TextView) findViewById(R.id.empty_text_view);

            // Before API 11 only the integer ImageView.setAlpha (0 to 255) exists; from API 11 the
            // float View.setAlpha (0 to 1) is used. The same split recurs throughout the class.
            if(PictureController.apiVersion < 11) {
                empty_view.setAlpha(150);
            } else {
                empty_view.setAlpha((float) 0.7);
            }

            text_button_apply = (ImageView) this.findViewById(R.id.text_button_apply);
            text_button_apply.setOnClickListener(apply_listener);

            text_button_cancel = (ImageView) this.findViewById(R.id.text_button_cancel);
            text_button_cancel.setOnClickListener(cancel_listener);

            text_button_compare = (ImageView) this.findViewById(R.id.text_button_compare);
            text_button_compare.setOnTouchListener(compare_listener);

            touch_control_view = (ImageView) this.findViewById(R.id.touch_control_view);

            if(PictureController.apiVersion < 11) {
                touch_control_view.setAlpha(80);
            } else {
                touch_control_view.setAlpha((float) 0.3);
            }
            // none_listener returns true for every event, so while this overlay is visible touches
            // stop here and never reach the stamp layer below.
            touch_control_view.setOnTouchListener(none_listener);

            text_compare_info = (TextView) this.findViewById(R.id.text_compare_info);
            text_options_info = (TextView) this.findViewById(R.id.text_options_info);
            text_picture = (ImageView) this.findViewById(R.id.text_picture);
            // Stamp dragging, pinching and tapping start from touches on the picture view and on
            // scrollView, both routed to stamp_listener.
            text_picture.setOnTouchListener(stamp_listener);

            text_title = (TextView) findViewById(R.id.text_title);
            text_title_cancel = (ImageView) findViewById(R.id.text_title_cancel);
            text_title_ok = (ImageView) findViewById(R.id.text_title_ok);

            text_title_cancel.setOnClickListener(text_title_listener);
            text_title_ok.setOnClickListener(text_title_listener);

            text_icon_main_1 = (ImageView) this.findViewById(R.id.text_icon_main_1);
            text_icon_main_2 = (ImageView) this.findViewById(R.id.text_icon_main_2);
            text_icon_main_3 = (ImageView) this.findViewById(R.id.text_icon_main_3);
            text_icon_main_4 = (ImageView) this.findViewById(R.id.text_icon_main_4);
            text_icon_main_5 = (ImageView) this.findViewById(R.id.text_icon_main_5);
            text_icon_main_6 = (ImageView) this.findViewById(R.id.text_icon_main_6);

            text_icon_main_1.setOnClickListener(icon_main_listener);
            text_icon_main_2.setOnClickListener(icon_main_listener);
            text_icon_main_3.setOnClickListener(icon_main_listener);
            text_icon_main_4.setOnClickListener(icon_main_listener);
            text_icon_main_5.setOnClickListener(icon_main_listener);
            text_icon_main_6.setOnClickListener(icon_main_listener);

            // A long press on the remove icon asks to clear all stamps, showing the same dialog as
            // the clear-all icon.
            text_icon_main_5.setOnLongClickListener(remove_long_listener);

            text_icon_sub_1 = (ImageView) this.findViewById(R.id.text_icon_sub_1);
            text_icon_sub_2 = (ImageView) this.findViewById(R.id.text_icon_sub_2);
            text_icon_sub_3 = (ImageView) this.findViewById(R.id.text_icon_sub_3);
            text_icon_sub_4 = (ImageView) this.findViewById(R.id.text_icon_sub_4);
            text_icon_sub_5 = (ImageView) this.findViewById(R.id.text_icon_sub_5);

            text_icon_sub_1.setOnClickListener(icon_sub_listener);
            text_icon_sub_2.setOnClickListener(icon_sub_listener);
            text_icon_sub_3.setOnClickListener(icon_sub_listener);
            text_icon_sub_4.setOnClickListener(icon_sub_listener);
            text_icon_sub_5.setOnClickListener(icon_sub_listener);

            // The font, color, style and label icons start dimmed because the text is empty.
            // afterTextChanged in watcher brightens them once there is text and dims them again
            // when it is deleted.
            if(PictureController.apiVersion < 11) {
                text_icon_sub_2.setAlpha(100);
                text_icon_sub_3.setAlpha(100);
                text_icon_sub_4.setAlpha(100);
                text_icon_sub_5.setAlpha(100);
            } else {
                text_icon_sub_2.setAlpha((float) 0.4);
                text_icon_sub_3.setAlpha((float) 0.4);
                text_icon_sub_4.setAlpha((float) 0.4);
                text_icon_sub_5.setAlpha((float) 0.4);
            }

            text_submenu1 = (LinearLayout) findViewById(R.id.text_submenu1);
            text_submenu2 = (LinearLayout) findViewById(R.id.text_submenu2);
            text_submenu3 = (LinearLayout) findViewById(R.id.text_submenu3);
            text_submenu4 = (LinearLayout) findViewById(R.id.text_submenu4);

            // For Layer : None touch layer
            text_edit_layout = (LinearLayout) findViewById(R.id.text_edit_layout);

            // For Layer
            editText = (TextKey_EditText) findViewById(R.id.editText);
            // Direct touches on editText are consumed; taps on editText_preview drive the
            // selection through cursor_listener instead.
            editText.setOnTouchListener(none_listener);
            editText.addTextChangedListener(watcher);
            editText.setTextColor(Color.TRANSPARENT);
            editText.setOnEditorActionListener(enter_listener);

            // For Layer
            text_bot_main_layout = (LinearLayout) findViewById(R.id.text_bot_main_layout);
            keyboard_layout = (RelativeLayout) findViewById(R.id.keyboard_layout);

            // For Layer : ViewPager
            sub_font_pager = (ViewPager) findViewById(R.id.sub_font_pager);
            sub_color_pager = (ViewPager) findViewById(R.id.sub_color_pager);
            sub_style_pager = (ViewPager) findViewById(R.id.sub_style_pager);
            sub_label_pager = (ViewPager) findViewById(R.id.sub_label_pager);
            sub_font_pager.setOnPageChangeListener(font_pager_listener);

            // The color and label pagers share swipe_spoid_listener. It acts only on their custom
            // page (item 1) and otherwise returns false, so the pager can still be swiped.
            sub_color_pager.setOnTouchListener(swipe_spoid_listener);
            sub_style_pager.setOnTouchListener(swipe_style_listener);
            sub_label_pager.setOnTouchListener(swipe_spoid_listener);

            sub_font_page_history = (ImageView) findViewById(R.id.sub_font_page_history);
            sub_font_page_recommend = (ImageView) findViewById(R.id.sub_font_page_recommend);
            sub_font_page_all = (ImageView) findViewById(R.id.sub_font_page_all);
            sub_font_page_history.setOnClickListener(font_sub_page_listener);
            sub_font_page_recommend.setOnClickListener(font_sub_page_listener);
            sub_font_page_all.setOnClickListener(font_sub_page_listener);

            // For Text Preview
            editText_preview = (TextPreviousView) findViewById(R.id.editText_preview);
            if(Build.VERSION.SDK_INT >= 11) {
                editText_preview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            editText_preview.setOnTouchListener(cursor_listener);

            text_text_title = (RelativeLayout) findViewById(R.id.text_text_title);
            text_stamp_layer = (RelativeLayout) findViewById(R.id.text_stamp_layer);

            mGestureListener = new GestureListener();
            // The fourth argument asks the detector to ignore multitouch. onScroll also rejects
            // events with more than one pointer, and stamp_listener handles two-finger moves
            // itself.
            mGestureDetector = new GestureDetector(this, mGestureListener, null, true);

            scrollView = (ScrollView) findViewById(R.id.scrollView);
            scrollView.setOnTouchListener(stamp_listener);



            // Building the pagers and sizing the picture need measured view sizes, so that work
            // waits one second in view_size_handler. Until it runs, font_list, color_grid,
            // style_grid and label_grid are unset and tc has no shown size.
            view_size_handler.sendEmptyMessageDelayed(0, 1000);

            // One Toast is created and reused. font_pager_listener only changes its text and shows
            // it again, so quick page changes replace the message instead of queuing new toasts.
            toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);

            // Starts the one-time keyboard height measurement if no height has been stored yet.
            getKeyboardHeight();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

        // On every resume, keyboard_handler requests the soft keyboard and selects the key panel
        // 500 ms later.
        keyboard_handler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Default font file for new text, set from the current language by setDefaultFontName. Being
     * public and static, it lives beyond this instance.
     */
    public static String selected_font_name;

    /**
     * Chooses the default font file by comparing PictureController.language with the Korean and
     * Japanese locale codes; any other language gets the Latin font. It runs when the font lists
     * are first built and again each time the edit layer closes.
     */
    private void setDefaultFontName() {
        if(PictureController.language.equals(Locale.KOREAN.toString())) {
            selected_font_name = "BM-HANNA.otf";
        } else if(PictureController.language.equals(Locale.JAPANESE.toString())) {
            selected_font_name = "RiiPopkaku_Regular.otf";
        } else {
            selected_font_name = "BANGERS.ttf";
        }
    }

    /**
     * Handles a Back key-down ahead of the IME. A visible custom page (color, style or label page
     * 1) is stepped back to its grid, and only when none is open does the edit layer close without
     * applying. Every Back key-down returns true; other keys return false.
     */
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            isFontMenuOn = false;

            if(sub_color_pager.isShown() && sub_color_pager.getCurrentItem() == 1) {
                sub_color_pager.setCurrentItem(0, true);
            } else if(sub_style_pager.isShown() && sub_style_pager.getCurrentItem() == 1) {
                sub_style_pager.setCurrentItem(0, true);
            } else if(sub_label_pager.isShown() && sub_label_pager.getCurrentItem() == 1) {
                sub_label_pager.setCurrentItem(0, true);
            } else {
                returnToTextMain(false);
            }
            handled = true;
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * After a custom color was picked, switches the color grid back to plain colors with the
     * eyedropper cell selected, so the grid shows that the text uses a custom color. Nothing
     * changes if the last ACTION_DOWN missed both the picker and the palette.
     */
    private void returnFromColorCustomToGridList(){
        if(isColorChanged){
            color_color.setBackgroundResource(R.drawable.text_color_but1_off);
            color_pattern.setBackgroundResource(R.drawable.text_color_but1_off);
            color_texture.setBackgroundResource(R.drawable.text_color_but1_off);

            // After the three resets above, only the plain-color button is highlighted; the grid
            // goes to 7 columns, as in every plain-color case.
            color_color.setBackgroundResource(R.drawable.text_color_but1_on);
            color_grid.setNumColumns(7);

            ((ListViewColorAdapter)color_grid.getAdapter()).setMenu(100);
            ((ListViewColorAdapter)color_grid.getAdapter()).setSelectedItemIndex(COLOR_SPOIDE);
            ((ListViewColorAdapter)color_grid.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Moves the floating color indicator to the picker of a TextSeekbarSpoidView and gives it the
     * picked color.
     */
    private void setIndicatorPosition(View v) {
        Rect rect = new Rect();
        v.getGlobalVisibleRect(rect);

        // x is the bar's left edge on screen plus the picker's offset, shifted left by 30% of the
        // indicator width, and y centres the indicator on the bar's top edge. Example: bar left
        // 100, spoideX 50 and an indicator 40 wide give x = 100 + 50 - 12 = 138.
        float spoidX = rect.left + (((TextSeekbarSpoidView)v).spoideX) - (text_spoide_indicator.getWidth() * 0.3f);
        float spoidY = rect.top - (text_spoide_indicator.getHeight() / 2);

        // x is kept between half an indicator width left of the bar and one indicator width past
        // its right edge. Example: for a bar from 100 to 500 and an indicator 40 wide, x below 80
        // becomes 80 and x above 540 becomes 540.
        if(spoidX < rect.left - (text_spoide_indicator.getWidth() / 2)) {
            spoidX = rect.left - (text_spoide_indicator.getWidth() / 2);
        } else if(spoidX > rect.right + text_spoide_indicator.getWidth()) {
            spoidX = rect.right + text_spoide_indicator.getWidth();
        }


        // There is no setX/setY before API 11, so the position is applied as layout margins
        // instead.
        if(PictureController.apiVersion < 11) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) text_spoide_indicator.getLayoutParams();
            params.leftMargin = (int)spoidX;
            params.topMargin = (int)spoidY;

            text_spoide_indicator.setLayoutParams(params);
        } else {
            text_spoide_indicator.setX(spoidX);
            text_spoide_indicator.setY(spoidY);
        }

        // The indicator takes the bar's pixel_cur color and is redrawn.
        text_spoide_indicator.setCurrentColor(((TextSeekbarSpoidView)v).pixel_cur);
        text_spoide_indicator.invalidate();
    }

    private void setIndicatorShownState(boolean isTurnOn) {
        if(isTurnOn){
            text_spoide_indicator.setVisibility(View.VISIBLE);
        } else{
            text_spoide_indicator.setVisibility(View.GONE);
        }

    }


    ///////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////// For Multi Touch Listener //////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////

    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * A confirmed single tap (one not followed by a second tap) moves the selected stamp to
         * the top and plays the pulse in selectStamp_toBig_handler. Sorting first makes
         * selected_stamp point at the stamp's new last index.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            sortingTextStamp();
            selectStamp_toBig_handler.sendEmptyMessage(0);

            return super.onSingleTapConfirmed(e);
        }
        /**
         * A double tap opens the selected stamp for editing. The stamp is raised to the top, its
         * values are saved so cancel can restore them, its view is detached from the layer
         * (addTextStamp or returnToTextMain attaches it again), and the sub menus are set to its
         * values. Releasing on the edit handle in stamp_listener runs the same steps.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            sortingTextStamp();
            isEdit = true;
            editText_preview.saveTextValue();
            text_stamp_layer.removeView(text_list.get(selected_stamp));
            textAddButton(true);
            text_list.get(selected_stamp).isStampClick = false;
            setAllPageValues();

            return super.onDoubleTap(e);
        }

        /**
         * Handles one-finger drags only. distanceX/Y are the last position minus the current one,
         * so the body drag negates them to move the stamp with the finger. A scale-handle drag
         * passes the finger's absolute position to rotate_move. Every accepted scroll also clears
         * the edit and vertical modes.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean result = false;
            if((e1 != null) && (e2 != null)){
                if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
                    result = false;
                }
                else {
                    isEdit = false;
                    isVertical = false;
                    text_list.get(selected_stamp).isStampClick = false;
                    text_list.get(selected_stamp).isClipping = false;
                    // The result of checkRemove switches the trash icon image and sets isRemove,
                    // which makes the coming ACTION_UP in stamp_listener call textRemoveButton.
                    if(text_list.get(selected_stamp).checkRemove()) {
                        isRemove = true;
                        text_icon_main_5.setImageResource(R.drawable.stamp_subtrash_on);
                    } else {
                        isRemove = false;
                        text_icon_main_5.setImageResource(R.drawable.stamp_remove_switch);
                    }
                    if(isStamp) {
                        text_list.get(selected_stamp).scrollBy(-distanceX, -distanceY);
                    } else if(isScale) {
                        text_list.get(selected_stamp).rotate_move(e2.getX(), e2.getY());
                    }

                    result = super.onScroll(e1, e2, distanceX, distanceY);
                }
            }
            return result;
        }
    }

    /**
     * Commits editText_preview's current stamp. In edit mode the existing view gets the new image
     * and is attached again, because editing detached it. Otherwise a new view as large as
     * text_picture, centred in the layer, is appended as the topmost stamp and selected.
     * copy_selected_stamp keeps the old index, the copy source, before selected_stamp moves.
     */
    private void addTextStamp(boolean isCopy) {
        int copy_selected_stamp = selected_stamp;
        if(isEdit) {
            // Edit Case
            text_list.get(selected_stamp).setNewStamp(editText_preview.getTextStamp(), false);
            text_stamp_layer.addView(text_list.get(selected_stamp));
        } else {
            // Add and Copy Case
            TextStampControlView text_stamp_view = new TextStampControlView(
                    getApplicationContext(),
                    text_stamp_layer.getWidth(),
                    text_stamp_layer.getHeight(),
                    tc.getShownWidth(),
                    tc.getShownHeight(),
                    editText_preview.getTextStamp()
            );

            // Set layout params
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(text_picture.getWidth(), text_picture.getHeight());
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            text_stamp_view.setLayoutParams(params);

            text_stamp_layer.addView(text_stamp_view);
            // Appending puts the new stamp last both in text_list and in the layer's child order,
            // so it draws on top and is hit-tested first.
            text_list.add(text_list.size(), text_stamp_view);

            selected_stamp = text_list.size() - 1;
            editText_preview.setSelectedStampIndex(selected_stamp);
        }
        // Copies slide out from their source, while new and edited stamps pulse in place.
        if(isCopy) {
            copyAnimation(copy_selected_stamp);
        } else {
            addAnimation();
        }
        // Edit mode ends here. When this was called from the OK button, the returnToTextMain call
        // that follows takes its non-edit path.
        isEdit = false;
    }

    /**
     * Pulses the selected stamp to 115% about its centre and back, 150 ms each way, starting 300
     * ms after the call.
     */
    private void addAnimation(){
        if(PictureController.apiVersion > 11) {
            // On newer platforms the stamp is hidden until onAnimationStart, so it does not appear
            // before the pulse begins.
            text_list.get(selected_stamp).setVisibility(View.INVISIBLE);
        }
        // The Handler is created on the UI thread, so the delayed message runs the animation setup
        // on that thread 300 ms later.
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Animation scale = new ScaleAnimation(1.0f, 1.15f, 1.0f, 1.15f, text_list.get(selected_stamp).getCenterX(), text_list.get(selected_stamp).getCenterY());

                scale.setDuration(150);
                // REVERSE with one repeat plays the scale-up once and then the same scale back
                // down, so the stamp ends at its normal size.
                scale.setRepeatMode(Animation.REVERSE);
                scale.setRepeatCount(1);
                scale.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimationWorking = true;
                        text_list.get(selected_stamp).setVisibility(View.VISIBLE);
                        text_list.get(selected_stamp).isViewSet = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // When the pulse ends, the selection lines appear and then fade over 1000
                        // ms.
                        isAnimationWorking = false;
                        text_list.get(selected_stamp).fadeInLines();
                        text_list.get(selected_stamp).fadeOutLines(1000);
                    }

                });
                text_list.get(selected_stamp).startAnimation(scale);
            }
        }.sendEmptyMessageDelayed(0, 300);
    }

    /**
     * Moves the fresh copy from the source's start point to a random nearby start point and
     * animates the slide over 300 ms, keeping the copy's centre inside the shown picture.
     */
    private void copyAnimation(final int copy_selected_stamp){
        text_list.get(selected_stamp).setVisibility(View.INVISIBLE);
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                float oldX = text_list.get(copy_selected_stamp).getStartX();
                float oldY = text_list.get(copy_selected_stamp).getStartY();
                float newX = text_list.get(copy_selected_stamp).getStartX() + getRandomValue();
                float newY = text_list.get(copy_selected_stamp).getStartY() + getRandomValue();

                // getViewW()/2 plus or minus shownWidth/2 are the left and right edges of the
                // fitted picture in view coordinates, and newX plus half the width is the copy's
                // centre. Example: a view 1080 wide with 900 shown has edges 90 and 990. A half
                // width of 100 and newX 950 put the centre at 1050, so newX becomes 890 and the
                // centre 990.
                if((newX + text_list.get(selected_stamp).getHalfStampW()) > (text_list.get(selected_stamp).getViewW() / 2) + (tc.getShownWidth() / 2)) {
                    newX = (text_list.get(selected_stamp).getViewW() / 2) + (tc.getShownWidth() / 2) - text_list.get(selected_stamp).getHalfStampW();
                } else if((newX + text_list.get(selected_stamp).getHalfStampW()) < ((text_list.get(selected_stamp).getViewW() / 2) - (tc.getShownWidth() / 2))) {
                    newX = (text_list.get(selected_stamp).getViewW() / 2) - (tc.getShownWidth() / 2) - text_list.get(selected_stamp).getHalfStampW();
                }
                // The same clamp keeps the centre between the picture's top and bottom edges.
                if((newY + text_list.get(selected_stamp).getHalfStampH()) > (text_list.get(selected_stamp).getViewH() / 2) + (tc.getShownHeight() / 2)) {
                    newY = (text_list.get(selected_stamp).getViewH() / 2) + (tc.getShownHeight() / 2) - text_list.get(selected_stamp).getHalfStampH();
                } else if((newY + text_list.get(selected_stamp).getHalfStampH()) < ((text_list.get(selected_stamp).getViewH() / 2) - (tc.getShownHeight() / 2))) {
                    newY = (text_list.get(selected_stamp).getViewH() / 2) - (tc.getShownHeight() / 2) - text_list.get(selected_stamp).getHalfStampH();
                }
                text_list.get(selected_stamp).setStartXY(newX, newY);
                text_list.get(selected_stamp).setOffLines();
                text_list.get(copy_selected_stamp).setOffLines();
                // The view already sits at the new point, so the animation starts offset back by
                // (old - new), where the source is, and eases to zero offset. The copy therefore
                // appears to slide out of its source.
                Animation translate = new TranslateAnimation(oldX - newX, 0, oldY - newY, 0);
                translate.setDuration(300);
                translate.setInterpolator(AnimationUtils.loadInterpolator(getApplicationContext(), android.R.anim.decelerate_interpolator));
                translate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        text_list.get(selected_stamp).isClipping = false;
                        isAnimationWorking = true;
                        text_list.get(selected_stamp).setVisibility(View.VISIBLE);
                        text_list.get(selected_stamp).isViewSet = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimationWorking = false;
                        text_list.get(selected_stamp).fadeOutLines(500);
                    }
                });
                text_list.get(selected_stamp).startAnimation(translate);
            }
        }.sendEmptyMessageDelayed(0, 0);

    }

    /**
     * Returns a random offset at least 50 in size. nextInt gives 0 to 199, and subtracting 100
     * gives -100 to 99. Negative values then get -50 and the rest +50, so results fall in -150 to
     * -51 or 50 to 149. Example: 30 gives -70 and then -120; 150 gives 50 and then 100.
     */
    private float getRandomValue(){
        Random random = new Random();
        int rand_num = random.nextInt(200);
        rand_num = rand_num - 100;

        float default_distance = 50;
        if(rand_num < 0) {
            default_distance = -50;
        }
        return rand_num + default_distance;
    }

    /**
     * Closes the edit layer and shows the main bar again; isApply is true only when called from
     * the OK button.
     */
    private void returnToTextMain(boolean isApply) {
        // This runs first because, when applying or leaving an edit, it stores the pagers'
        // positions into editText_preview before setting them back to defaults.
        resetAllPageValues(isApply);

        // If edit mode is still set here, the edit was cancelled: the detached view is attached
        // again and its saved values restored. After OK, addTextStamp has already attached the
        // view and cleared isEdit. A brand-new text that was cancelled is dropped from
        // editText_preview.
        if(isEdit) {
            text_stamp_layer.addView(text_list.get(selected_stamp));
            editText_preview.returnToSavedTextValue();
        } else {
            if(!isApply)
                editText_preview.removeStamp();
        }

        text_edit_layout.setVisibility(View.INVISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        text_title.setText(getString(R.string.main_border_text));
        text_title_cancel.setVisibility(View.INVISIBLE);
        text_title_ok.setVisibility(View.INVISIBLE);

        // Resets the sub-menu icons and hides every panel, ready for the next edit.
        setKeyboardView(0);

        editText.setTextSize(text_original_w);

        text_bot_main_layout.setVisibility(View.VISIBLE);

        isEdit = false;
        // The style grid loses its adapter while no text is being edited; textAddButton gives it a
        // new one when editing starts.
        setStyleAdapterState(true);
        touch_control_view.setVisibility(View.GONE);
        // If any stamps exist, the selected one briefly shows its selection lines, which fade over
        // 1000 ms.
        if(text_list != null && text_list.size() > 0) {
            text_list.get(selected_stamp).fadeInLines();
            text_list.get(selected_stamp).fadeOutLines(1000);
        }
        setDefaultFontName();
    }

    /**
     * Brings every sub-menu control in line with the stamp about to be edited, using values stored
     * in editText_preview. isResetFlag stays true throughout, so the seekbar listeners ignore the
     * progress set here.
     */
    private void setAllPageValues(){
        isResetFlag = true;
        // page_values holds one saved page per pager: index 1 is color, 2 style and 3 label. Index
        // 0 is not used here, because the font pager always opens on page 1.
        int[] page_values = editText_preview.getPageValues();

        ListViewFontAdapter.selected_font_name = editText_preview.getFontName();


        sub_font_pager.setCurrentItem(1, false);

        sub_color_pager.setCurrentItem(page_values[1], false);
        sub_style_pager.setCurrentItem(page_values[2], false);
        sub_label_pager.setCurrentItem(page_values[3], false);

        // Spacing progress runs from 0 to 100, with 50 meaning no change, which is how
        // font_seekbar_listener reads it.
        font_seekbar.setProgress(editText_preview.getFontProgressValue());

        ((ListViewFontAdapter)font_list.get(1).getAdapter()).notifyDataSetChanged();

        font_list.get(0).setSelection(0);
        font_list.get(1).setSelection(0);
        font_list.get(2).setSelection(0);

        color_color.setBackgroundResource(R.drawable.text_color_but1_off);
        color_pattern.setBackgroundResource(R.drawable.text_color_but1_off);
        color_texture.setBackgroundResource(R.drawable.text_color_but1_off);

        // The color type chooses the grid menu: COLOR shows menu 100 in 7 columns, PATTERN shows
        // menu 200 in 7 columns, and anything else shows texture menu 300 in 4 columns. These are
        // the same codes color_sub_listener uses.
        if(editText_preview.getColorType() == Text.COLOR) {
            color_color.setBackgroundResource(R.drawable.text_color_but1_on);
            color_grid.setNumColumns(7);
            // Color
            ((ListViewColorAdapter)color_grid.getAdapter()).setMenu(100);
        } else if(editText_preview.getColorType() == Text.PATTERN) {
            color_pattern.setBackgroundResource(R.drawable.text_color_but1_on);
            color_grid.setNumColumns(7);
            // Pattern
            ((ListViewColorAdapter)color_grid.getAdapter()).setMenu(200);
        } else {
            color_texture.setBackgroundResource(R.drawable.text_color_but1_on);
            color_grid.setNumColumns(4);
            // Texture
            ((ListViewColorAdapter)color_grid.getAdapter()).setMenu(300);
        }

        ((ListViewColorAdapter)color_grid.getAdapter()).setSelectedItemIndex(editText_preview.getColorItemIndex());
        ((ListViewColorAdapter)color_grid.getAdapter()).notifyDataSetChanged();

        if(editText_preview.getShadowToggle()) {
            style_shadow_toggle.setImageResource(R.drawable.text_style_c_on);
        } else {
            style_shadow_toggle.setImageResource(R.drawable.text_style_c_off);
        }

        // getShadowStyle returning true means the soft shadow, matching style_sub_listener, where
        // the soft button passes isSoft = true.
        if(editText_preview.getShadowStyle()) {
            style_setSoft.setImageResource(R.drawable.text_style_c_b1_on);
            style_setSolid.setImageResource(R.drawable.text_style_c_b2_off);
        } else {
            style_setSoft.setImageResource(R.drawable.text_style_c_b1_off);
            style_setSolid.setImageResource(R.drawable.text_style_c_b2_on);
        }

        style_shadow_seekbar.setProgress(editText_preview.getShadowProgress());

        if(editText_preview.getStrokeToggle()) {
            style_stroke_toggle.setImageResource(R.drawable.text_style_c_on);
        } else {
            style_stroke_toggle.setImageResource(R.drawable.text_style_c_off);
        }

        style_stroke_seekbar.setProgress(editText_preview.getStrokeProgress());

        sub_font_pager.setCurrentItem(1, false);
        ((ListViewFontAdapter)font_list.get(0).getAdapter()).setFontName(editText_preview.getFontName());
        ((ListViewFontAdapter)font_list.get(0).getAdapter()).notifyDataSetChanged();
        ((ListViewFontAdapter)font_list.get(1).getAdapter()).notifyDataSetChanged();
        ((ListViewFontAdapter)font_list.get(2).getAdapter()).notifyDataSetChanged();

        font_list.get(0).setSelection(0);
        font_list.get(1).setSelection(0);
        font_list.get(2).setSelection(0);

        isResetFlag = false;
    }

    /**
     * Returns every sub menu to its defaults for the next text.
     */
    private void resetAllPageValues(boolean isApply) {
        isResetFlag = true;
        // When applying or leaving an edit, editText_preview first records the font and label page
        // positions (color and style are recorded as 0) and the cursor position. A cancelled new
        // text has its values reset instead.
        if(isApply || isEdit) {
            editText_preview.setPageValues(sub_font_pager.getCurrentItem(), 0, 0, sub_label_pager.getCurrentItem());
            editText_preview.setCursorPosition();
        } else {
            editText_preview.resetAllValues();
        }

        sub_font_pager.setCurrentItem(1, false);
        sub_font_page_all.setImageResource(R.drawable.text_font_all_off);
        sub_font_page_recommend.setImageResource(R.drawable.text_font_fav_on);
        sub_font_page_history.setImageResource(R.drawable.text_font_history_off);

        // Color
        sub_color_pager.setCurrentItem(0, false);
        sub_style_pager.setCurrentItem(0, false);
        sub_label_pager.setCurrentItem(0, false);

        // 50 is neutral spacing: font_seekbar_listener shows progress minus 50, which is 0 here.
        font_seekbar.setProgress(50);

        // Color
        color_color.setBackgroundResource(R.drawable.text_color_but1_on);
        color_pattern.setBackgroundResource(R.drawable.text_color_but1_off);
        color_texture.setBackgroundResource(R.drawable.text_color_but1_off);
        color_grid.setNumColumns(7);
        ((ListViewColorAdapter)color_grid.getAdapter()).setMenu(100);
        ((ListViewColorAdapter)color_grid.getAdapter()).setSelectedItemIndex(0);
        ((ListViewColorAdapter)color_grid.getAdapter()).notifyDataSetChanged();

        // Puts the custom color picker back at its starting point for the next edit.
        color_spoidView.resetSpoidPosition();

        // Style
        style_shadow_toggle.setImageResource(R.drawable.text_style_c_on);
        style_stroke_toggle.setImageResource(R.drawable.text_style_c_off);
        style_setSoft.setImageResource(R.drawable.text_style_c_b1_off);
        style_setSolid.setImageResource(R.drawable.text_style_c_b2_on);
        // Traced through the listeners: shadow 133 gives a distance of (133 - 100) × 0.05 = 1.65,
        // stroke 60 gives a thickness of 3.0, and the label value 125 below gives 49% opacity.
        // isResetFlag keeps these values from reaching editText_preview.
        style_shadow_seekbar.setProgress(133);
        style_stroke_seekbar.setProgress(60);

        // Label
        label_seekbar.setProgress(125);
        label_grid.smoothScrollToPosition(0);
        label_spoidView.resetSpoidPosition();
        isResetFlag = false;
    }

    /**
     * isReset true drops the style grid's adapter. False gives page 0 of style_list, which is
     * style_grid itself, a new TextStyleAdapter so its previews draw the text now being edited.
     * Before setStyleList has run, style_list is null and nothing happens.
     */
    private void setStyleAdapterState(boolean isReset) {
        if(style_list != null && !style_list.isEmpty()) {
            if(isReset) {
                style_grid.setAdapter(null);
            } else {
                ((GridView)style_list.get(0)).setAdapter(new TextStyleAdapter(getApplicationContext()));
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////// For Listener /////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////

    private OnTouchListener none_listener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    /**
     * While the compare button is held, every stamp is hidden and "Before" is shown; ACTION_UP or
     * ACTION_CANCEL brings the stamps back. Returning true keeps the whole gesture on this button,
     * so the release arrives here.
     */
    private OnTouchListener compare_listener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    // change image
                    text_button_compare.setImageResource(R.drawable.fx_sub_compare_on);

                    // visible text info
                    for(int i = 0; i < text_list.size(); i++) {
                        // change visiblity
                        text_list.get(i).setVisibility(View.INVISIBLE);
                    }
                    text_compare_info.setText("Before");
                    text_compare_info.setVisibility(View.VISIBLE);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // change image
                    text_button_compare.setImageResource(R.drawable.fx_sub_compare);

                    //change visiblity
                    for(int i = 0; i < text_list.size(); i++) {
                        // change visiblity
                        text_list.get(i).setVisibility(View.VISIBLE);
                    }
                    text_compare_info.setVisibility(View.INVISIBLE);
                    break;
            }
            return true;
        }
    };

    /**
     * Given the preview size and the picture view's size through setScaleShownSize in
     * view_size_handler. Stamp placement, copying and apply read its getShownWidth and
     * getShownHeight.
     */
    private ThumbnailController tc = new ThumbnailController();

    /**
     * Draws every stamp into a full-size copy of the picture, stores the result as an undo step
     * and as the new picture, then leaves the screen.
     */
    private OnClickListener apply_listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignored while an animation is moving a stamp, because the stamp's position would not
            // be final.
            if(!isAnimationWorking) {
                // Delete Text Layer
                for (int i = 0; i < text_list.size(); i++) {
                    // dispose is called on every stamp view first; the drawing loop below still
                    // reads geometry and getPath from these views.
                    text_list.get(i).dispose();
                }

                // Remove Text Layer
                removeBitmap();

                // Draw Image
                UndoRedo urDo = new UndoRedo();
                // When the undo history is empty, the picture as it was before any text is saved
                // first, so that step comes ahead of the text step.
                if (UndoRedo.list.size() == 0) {
                    preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Bitmap.Config.ARGB_8888);
                    Juliet.getOriginalIndex(preview.getWidth(), preview.getHeight(), preview);
                    urDo.saveUnReImage(getApplicationContext(), preview, getString(R.string.main_border_text));
                    removeBitmap();
                }

                // Changed original index
                preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Bitmap.Config.ARGB_8888);
                Juliet.getOriginalIndex(PictureController.width, PictureController.height, preview);
                Juliet.removePreviewIndex();
                Juliet.changeBitmapIndex();

                // ratio converts screen pixels to full-image pixels along the side that
                // PictureController.viewType marks as filling the view. Example: an image 3000
                // pixels wide shown 750 wide gives a ratio of 4.
                float ratio;
                if (PictureController.viewType == PictureController.WIDTH) {
                    ratio = (float) PictureController.width / tc.getShownWidth();
                } else {
                    ratio = (float) PictureController.height / tc.getShownHeight();
                }
                // These are the margins between text_picture and the fitted picture. Stamp
                // positions are in text_picture coordinates, so the margin is removed before
                // scaling. Example: a view 1080 wide with 900 shown gives gap_w 90, and a stamp at
                // x 290 lands at (290 - 90) × 4 = 800.
                float gap_w = (text_picture.getWidth() - tc.getShownWidth()) / 2f;
                float gap_h = (text_picture.getHeight() - tc.getShownHeight()) / 2f;

                Canvas canvas = new Canvas(preview);
                for (int i = 0; i < text_list.size(); i++) {
                    float flip = text_list.get(i).getFlip();
                    float scale = text_list.get(i).getScale();
                    float angle = text_list.get(i).getAngle();

                    float startX = (text_list.get(i).getStartX() - gap_w) * ratio;
                    float startY = (text_list.get(i).getStartY() - gap_h) * ratio;

                    // The stamp's on-screen size times ratio gives its size in the full image;
                    // half of that locates the centre used as the pivot below.
                    float stamp_w = text_list.get(i).getStampW() * ratio;
                    float stamp_h = text_list.get(i).getStampH() * ratio;

                    float w = stamp_w / 2;
                    float h = stamp_h / 2;

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                    // Each stamp image is read back from its file, scaled to full-image size,
                    // drawn and then recycled, so one stamp bitmap is held at a time.
                    Bitmap stamp = BitmapFactory.decodeFile(text_list.get(i).getPath(), options);
                    stamp = Bitmap.createScaledBitmap(stamp, (int) stamp_w, (int) stamp_h, true);

                    canvas.save();
                    // Scale and rotation pivot on the stamp's centre. flip multiplies the x scale
                    // and the angle, so a flip of -1 mirrors horizontally and reverses the
                    // rotation. save and restore keep one stamp's transform from carrying over to
                    // the next.
                    canvas.scale(scale * flip, scale, startX + w, startY + h);
                    canvas.rotate(angle * flip, startX + w, startY + h);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setFilterBitmap(true);
                    canvas.drawBitmap(stamp, startX, startY, paint);
                    stamp.recycle();
                    canvas.restore();
                }

                // removeRedoList runs before the new step is saved under this tool's title.
                urDo.removeRedoList(getApplicationContext());
                urDo.saveUnReImage(getApplicationContext(), preview, getString(R.string.main_border_text));

                // Save Preview Index
                Juliet.removeAllIndex();
                // The full-size result becomes the new original, and a preview-sized copy is then
                // made from it.
                Juliet.setOriginalIndex(preview);

                // createScaledBitmap may return the same object when the size already matches, so
                // the full bitmap is recycled only if a new one was made.
                Bitmap full = preview;
                preview = Bitmap.createScaledBitmap(full, PictureController.preview_width, PictureController.preview_height, true);
                if (full != preview) full.recycle();
                Juliet.setPreviewIndex(preview);
                preview.recycle();

                // goBack disposes the stamps again, clears the lists and deletes the temporary
                // folder before leaving.
                goBack();
            }
        }
    };

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // do nothing
        }
        // Every change copies the whole text into editText_preview and redraws it.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            editText_preview.setMsg(editText.getText().toString());
            editText_preview.invalidate();
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Empty text dims the OK button and the font, color, style and label icons.
            // text_title_listener and icon_sub_listener also refuse to act on empty text.
            if(editText.length() == 0) {
                text_title_ok.setImageResource(R.drawable.text_ok_off);

                if(PictureController.apiVersion < 11) {
                    text_title_ok.setAlpha(100);
                    text_icon_sub_2.setAlpha(100);
                    text_icon_sub_3.setAlpha(100);
                    text_icon_sub_4.setAlpha(100);
                    text_icon_sub_5.setAlpha(100);
                } else {
                    text_title_ok.setAlpha((float) 0.4);
                    text_icon_sub_2.setAlpha((float) 0.4);
                    text_icon_sub_3.setAlpha((float) 0.4);
                    text_icon_sub_4.setAlpha((float) 0.4);
                    text_icon_sub_5.setAlpha((float) 0.4);
                }
            } else {
                text_title_ok.setImageResource(R.drawable.text_ok_switch);

                if(PictureController.apiVersion < 11) {
                    text_title_ok.setAlpha(255);
                    text_icon_sub_2.setAlpha(255);
                    text_icon_sub_3.setAlpha(255);
                    text_icon_sub_4.setAlpha(255);
                    text_icon_sub_5.setAlpha(255);
                } else {
                    text_title_ok.setAlpha(1.0f);
                    text_icon_sub_2.setAlpha(1.0f);
                    text_icon_sub_3.setAlpha(1.0f);
                    text_icon_sub_4.setAlpha(1.0f);
                    text_icon_sub_5.setAlpha(1.0f);
                }
            }
        }
    };

    /**
     * The keyboard's action key opens the font panel when there is text. Returning true consumes
     * the action, so editText does not handle it further.
     */
    private TextView.OnEditorActionListener enter_listener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if(editText_preview.getMsg().length() > 0) {
                setButtonEnable(R.id.text_icon_sub_2);
            }
            return true;
        }
    };


    /**
     * Shared by the color and label pagers; it acts only on the custom page (item 1).
     */
    public OnTouchListener swipe_spoid_listener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean result = false;
            // On that page the touch goes to color_spoid_listener with the matching TextSpoidView,
            // and isColorSpoid tells it whether to set the text or the label color.
            // color_spoid_listener returns false and sets isSwipe when ACTION_DOWN misses both
            // picker and palette. Later events then skip it until ACTION_UP clears the flags,
            // leaving the gesture to the pager.
            if(((ViewPager) v).getCurrentItem() == 1) {
                TextSpoidView temp;
                if(v.getId() == R.id.sub_color_pager) {
                    temp = color_spoidView;
                    isColorSpoid = true;
                    returnFromColorCustomToGridList();
                } else {
                    temp = label_spoidView;
                    isColorSpoid = false;
                }
                if(temp.isSwipe) {
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        temp.isPicker = false;
                        temp.isSwipe = false;
                    }
                } else {
                    result = color_spoid_listener.onTouch(temp, event);
                }
            }
            return result;
        }
    };

    /**
     * On the custom style page, touches go to style_spoid_listener for whichever color bar has
     * isPalette set; style_spoid_default_listener sets that flag on ACTION_DOWN. Otherwise
     * setStyleList rebuilds the style grid's adapter. The result is false unless the touch was
     * forwarded, so the pager can still swipe.
     */
    public OnTouchListener swipe_style_listener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean result = false;
            if(sub_style_pager.getCurrentItem() == 1) {
                if(style_spoidView1.isPalette || style_spoidView2.isPalette) {
                    if (style_spoidView1.isPalette) {
                        result = style_spoid_listener.onTouch(style_spoidView1, event);
                    } else {
                        result = style_spoid_listener.onTouch(style_spoidView2, event);
                    }
                } else {
                    setStyleList();
                }
            }
            return result;
        }
    };

    /**
     * Drives the two-dimensional TextSpoidView pickers for custom text and label colors.
     * ACTION_DOWN chooses between dragging the picker, jumping to a palette point, or handing the
     * gesture back for swiping. ACTION_MOVE and ACTION_UP apply pixel_cur as the text or label
     * color, depending on isColorSpoid; ACTION_DOWN applies no color.
     */
    private OnTouchListener color_spoid_listener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float touchX = event.getX();
            float touchY = event.getY();

            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // check picker move or palette drop
                    float picker_left = ((TextSpoidView)v).moveX - ((TextSpoidView)v).picker_w * 1.25f;
                    // The grab box reaches 1.25 picker sizes on each side of the picker's point.
                    // Example: a 40 × 40 picker at (200, 100) gives a box from 150 to 250 across
                    // and from 50 to 150 down.
                    float picker_top = ((TextSpoidView)v).moveY - ((TextSpoidView)v).picker_h * 1.25f;
                    float picker_right = ((TextSpoidView)v).moveX + ((TextSpoidView)v).picker_w * 1.25f;
                    float picker_bottom = ((TextSpoidView)v).moveY + ((TextSpoidView)v).picker_h * 1.25f;

                    RectF picker_rect = new RectF(picker_left, picker_top, picker_right,picker_bottom);
                    isColorChanged = false;
                    ((TextSpoidView)v).isSwipe = false;

                    // Grabbing the picker stores the offset between picker and finger as gap_x and
                    // gap_y. A touch elsewhere on the palette moves the picker to that point
                    // instead.
                    if(picker_rect.contains(touchX, touchY)) {
                        ((TextSpoidView)v).isPicker = true;

                        ((TextSpoidView)v).gap_x = ((TextSpoidView)v).moveX-event.getX();
                        ((TextSpoidView)v).gap_y = ((TextSpoidView)v).moveY-event.getY();
                        ((TextSpoidView)v).touch_move_picker(event.getX(), event.getY());
                        ((TextSpoidView)v).invalidate();
                        isColorChanged = true;
                    } else {
                        if(((TextSpoidView)v).palette_area.contains(touchX, touchY)) {
                            ((TextSpoidView)v).isPicker = false;
                            ((TextSpoidView)v).touch_move_picker(event.getX(), event.getY());
                            ((TextSpoidView)v).invalidate();
                            isColorChanged = true;
                        } else {
                            ((TextSpoidView)v).isSwipe = true;

                            // For swipe
                            return false;
                        }
                    }

                    fadeInText();
                    // Masking with 0xFFFFFF drops the alpha, so the readout has six hex digits.
                    // Example: 0xFF3366CC shows as #3366CC.
                    text_options_info.setText(String.format("#%06X", 0xFFFFFF & ((TextSpoidView)v).pixel_cur));
                    break;

                case MotionEvent.ACTION_MOVE:
                    if(isColorSpoid) {
                        editText_preview.setColorValue(((TextSpoidView)v).pixel_cur, true);
                    } else {
                        editText_preview.setLabelColor(((TextSpoidView)v).pixel_cur);
                    }
                    ((TextSpoidView)v).touch_move_picker(event.getX(), event.getY());
                    ((TextSpoidView)v).invalidate();
                    text_options_info.setText(String.format("#%06X", 0xFFFFFF & ((TextSpoidView)v).pixel_cur));
                    break;

                // The final color becomes pixel_pre and the color of mPaintPreCircle, and the grab
                // state is cleared for the next touch.
                case MotionEvent.ACTION_UP:
                    ((TextSpoidView)v).pixel_pre = ((TextSpoidView)v).pixel_cur;
                    ((TextSpoidView)v).mPaintPreCircle.setColor(((TextSpoidView)v).pixel_pre);

                    ((TextSpoidView)v).isPicker = false;
                    ((TextSpoidView)v).isSwipe = false;
                    ((TextSpoidView)v).gap_x = 0;
                    ((TextSpoidView)v).gap_y = 0;
                    ((TextSpoidView)v).invalidate();


                    if(isColorSpoid) {
                        editText_preview.setColorValue(((TextSpoidView)v).pixel_cur, true);
                    } else {
                        editText_preview.setLabelColor(((TextSpoidView)v).pixel_cur);
                    }
                    fadeOutText(700);
                    text_options_info.setText(String.format("#%06X", 0xFFFFFF & ((TextSpoidView)v).pixel_cur));
                    break;
            }
            return true;
        }
    };

    /**
     * Receives moves that swipe_style_listener forwards for a TextSeekbarSpoidView. ACTION_DOWN
     * does nothing because style_spoid_default_listener already handled it. The view's id decides
     * whether the picked color becomes the shadow color (style_spoidView1) or the stroke color.
     */
    private OnTouchListener style_spoid_listener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float touchX = event.getX();

            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;

                case MotionEvent.ACTION_MOVE:
                    ((TextSeekbarSpoidView)v).touch_move_picker(touchX);
                    if(v.getId() == R.id.style_spoidView1) {
                        editText_preview.setShadow(((TextSeekbarSpoidView)v).pixel_cur);
                    } else {
                        editText_preview.setStroke(((TextSeekbarSpoidView)v).pixel_cur);
                    }
                    setIndicatorPosition(v);
                    text_options_info.setText(String.format("#%06X", 0xFFFFFF & ((TextSeekbarSpoidView)v).pixel_cur));
                    break;

                // Releasing ends the palette drag, hides the indicator and fades the readout after
                // 700 ms.
                case MotionEvent.ACTION_UP:
                    ((TextSeekbarSpoidView)v).isPalette = false;
                    setIndicatorShownState(false);
                    fadeOutText(700);
                    text_options_info.setText(String.format("#%06X", 0xFFFFFF & ((TextSeekbarSpoidView)v).pixel_cur));
                    break;
            }
            return true;
        }
    };

    /**
     * Attached directly to both color bars of the custom style page. ACTION_DOWN switches the text
     * to free style (1), marks the bar as being dragged, applies the color under the finger to the
     * shadow or stroke, and shows the indicator there. Moves keep updating it through
     * touch_down_picker.
     */
    private OnTouchListener style_spoid_default_listener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float touchX = event.getX();

            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ((TextSeekbarSpoidView)v).isPalette = true;
                    editText_preview.setStyle(1);
                    ((TextSeekbarSpoidView)v).touch_down_picker(touchX);
                    if(v.getId() == R.id.style_spoidView1) {
                        editText_preview.setShadow(((TextSeekbarSpoidView)v).pixel_cur);
                        style_shadow_toggle.setImageResource(R.drawable.text_style_c_on);
                    } else {
                        editText_preview.setStroke(((TextSeekbarSpoidView)v).pixel_cur);
                        style_stroke_toggle.setImageResource(R.drawable.text_style_c_on);
                    }
                    setIndicatorShownState(true);
                    setIndicatorPosition(v);
                    fadeInText();
                    text_options_info.setText(String.format("#%06X", 0xFFFFFF & ((TextSeekbarSpoidView)v).pixel_cur));
                    break;

                case MotionEvent.ACTION_MOVE:
                    ((TextSeekbarSpoidView)v).touch_down_picker(touchX);
                    if(v.getId() == R.id.style_spoidView1) {
                        editText_preview.setShadow(((TextSeekbarSpoidView)v).pixel_cur);
                    } else {
                        editText_preview.setStroke(((TextSeekbarSpoidView)v).pixel_cur);
                    }
                    setIndicatorPosition(v);
                    break;

                case MotionEvent.ACTION_UP:
                    ((TextSeekbarSpoidView)v).isPalette = false;

                    setIndicatorShownState(false);
                    fadeOutText(700);
                    text_options_info.setText(String.format("#%06X", 0xFFFFFF & ((TextSeekbarSpoidView)v).pixel_cur));
                    break;
            }
            return true;
        }
    };

    /**
     * Handles the shadow-distance and stroke-thickness seekbars of the custom style page; it skips
     * its work while isResetFlag is set.
     */
    private SeekBar.OnSeekBarChangeListener style_seekbar_listener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // do nothing
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // do nothing
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(!isResetFlag) {
                switch(seekBar.getId()) {
                    case R.id.style_shadow_seekbar:
                        // Progress from 96 to 104 snaps to 100, which means zero distance.
                        // setProgress re-enters this listener once with 100; the bar already holds
                        // 100 by then, so the inner setProgress triggers no further callback.
                        if(progress > 95 && progress < 105) {
                            progress = 100;
                            try {
                                seekBar.setProgress(progress);
                            } catch (StackOverflowError e) {
                                progress = 100;
                            }
                        }

                        // The distance is (progress - 100) × 0.05, so 140 gives 2.0 and 60 gives
                        // -2.0. The raw progress is passed along too, and the shadow toggle icon
                        // turns on.
                        editText_preview.setShadowDistance(progress, (progress - 100) * 0.05f);
                        style_shadow_toggle.setImageResource(R.drawable.text_style_c_on);
                        fadeInText();
                        text_options_info.setText(getString(R.string.text_style_distance) + " " + String.format("%.1f", (progress - 100) * 0.05f));
                        fadeOutText(700);
                        break;

                    case R.id.style_stroke_seekbar:
                        // The thickness is progress × 0.05, so 60 gives 3.0; the stroke toggle
                        // icon turns on.
                        editText_preview.setStrokeWidth(progress, progress * 0.05f);
                        style_stroke_toggle.setImageResource(R.drawable.text_style_c_on);
                        fadeInText();
                        text_options_info.setText(getString(R.string.text_style_thickness) + " " + String.format("%.1f", progress * 0.05f));
                        fadeOutText(700);
                        break;
                }
            }
        }
    };


    /**
     * Letter-spacing seekbar: the readout shows while the thumb is held and fades 700 ms after
     * release.
     */
    private SeekBar.OnSeekBarChangeListener font_seekbar_listener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            fadeOutText(700);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            fadeInText();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(!isResetFlag) {
                // Progress from 48 to 52 snaps to 50, the neutral point. The readout shows
                // progress minus 50, so 70 reads 20 and 30 reads -20.
                if(progress > 47 && progress < 53) {
                    progress = 50;
                    try {
                        seekBar.setProgress(progress);
                    } catch (StackOverflowError e) {
                        progress = 50;
                    }
                }
                editText_preview.setFontSpace(progress);
                text_options_info.setText(getString(R.string.text_font_spacing) + " : " + (progress - 50));
            }
        }
    };

    /**
     * Label opacity seekbar; its progress, 0 to 255, goes straight to setLabelAlpha.
     */
    private SeekBar.OnSeekBarChangeListener label_seekbar_listener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            fadeOutText(700);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            fadeInText();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(!isResetFlag) {
                editText_preview.setLabelAlpha(progress);
                // The percentage is truncated: 125 gives 49% and 255 gives 100%.
                text_options_info.setText(getString(R.string.text_font_label_opacity) + " : " + (int) ((progress / 255f) * 100) + "%");
            }
        }
    };

    /**
     * OK commits the typed text and cancel discards the edit; OK with empty text does nothing.
     */
    private OnClickListener text_title_listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isApply = false;
            if(v.getId() == R.id.text_title_ok) {
                if(editText_preview.getMsg().length() > 0) {
                    // Adding the first stamp switches the copy, straighten, flip, remove and clear
                    // icons to their active images.
                    if(text_list.size() == 0) {
                        setActiveSubButtons();
                    }

                    // addTextStamp moves selected_stamp to the new or edited stamp, so the
                    // text_value lookups below read that stamp.
                    addTextStamp(false);
                    isApply = true;

                    saveFontHistory(editText_preview.text_value.get(selected_stamp).getFontName());
                    returnToTextMain(isApply);

                    // Reports the applied font, spacing, color, style and label choices as an
                    // analytics event.
                    sendFlurryEvent();
                }
            } else if(v.getId() == R.id.text_title_cancel) {
                returnToTextMain(isApply);
            }
        }
    };

    // Main
    private View.OnTouchListener stamp_listener = new View.OnTouchListener() {
        // Main stamp handler. ACTION_DOWN picks the stamp and the mode, single-finger moves reach
        // GestureListener through mGestureDetector, and two-finger moves are handled here. Nothing
        // happens while an animation runs or when no stamp exists, and returning true keeps the
        // whole gesture here.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(!isAnimationWorking) {
                float touchX = event.getX();
                float touchY = event.getY();
                if (!text_list.isEmpty()) {

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            // Checks from the topmost stamp down and stops at the first one whose
                            // checkTouch reports a body, scale handle, vertical toggle or edit
                            // handle. If none is hit, the selection stays where it was and only
                            // its lines fade in.
                            for (int i = text_list.size() - 1; i >= 0; i--) {
                                int touch_area = text_list.get(i).checkTouch(touchX, touchY);
                                // Every hit first turns off the lines of the previous selection
                                // and then moves the selection.
                                if (touch_area == STAMP) {
                                    // Selected Stamp Check
                                    if (selected_stamp == i) {
                                        // Touching the stamp that is already selected, while its
                                        // drawFlag is set, marks it as clicked.
                                        if (text_list.get(i).drawFlag) {
                                            text_list.get(selected_stamp).isStampClick = true;
                                        }
                                    }
                                    text_list.get(selected_stamp).setOffLines();
                                    selected_stamp = i;
                                    editText_preview.setSelectedStampIndex(i);
                                    isStamp = true;
                                    break;
                                } else if (touch_area == SCALE) {
                                    text_list.get(selected_stamp).setOffLines();
                                    selected_stamp = i;
                                    editText_preview.setSelectedStampIndex(i);
                                    isScale = true;
                                    break;
                                } else if (touch_area == VERTICAL) {
                                    text_list.get(selected_stamp).setOffLines();
                                    selected_stamp = i;
                                    editText_preview.setSelectedStampIndex(i);
                                    isVertical = true;
                                    break;
                                } else if (touch_area == EDIT) {
                                    text_list.get(selected_stamp).setOffLines();
                                    selected_stamp = i;
                                    editText_preview.setSelectedStampIndex(i);
                                    isEdit = true;
                                    break;
                                }
                            }
                            text_list.get(selected_stamp).fadeInLines();

                            break;

                        // Release ends the mode chosen on ACTION_DOWN. A stamp over the trash is
                        // removed, the edit handle opens the editor, and the vertical toggle
                        // redraws the stamp in the other orientation; otherwise the lines fade
                        // out.
                        case MotionEvent.ACTION_UP:
                            if (isRemove) {
                                text_icon_main_5.setImageResource(R.drawable.stamp_remove_switch);
                                textRemoveButton();
                            } else {
                                // These are the same steps as onDoubleTap, and isStamp is cleared
                                // so the gesture detector below sees no drag mode.
                                if (isEdit) {
                                    sortingTextStamp();
                                    isStamp = false;
                                    isEdit = true;
                                    editText_preview.saveTextValue();
                                    text_stamp_layer.removeView(text_list.get(selected_stamp));
                                    textAddButton(true);
                                    text_list.get(selected_stamp).isStampClick = false;
                                    setAllPageValues();
                                } else if(isVertical) {
                                    text_stamp_layer.removeView(text_list.get(selected_stamp));
                                    editText_preview.setToggleVertical();
                                    text_list.get(selected_stamp).setToggleVertical();
                                    text_list.get(selected_stamp).setNewStamp(editText_preview.getTextStamp(), true);
                                    text_stamp_layer.addView(text_list.get(selected_stamp));
                                    text_list.get(selected_stamp).fadeOutLines(500);
                                } else{
                                    text_list.get(selected_stamp).fadeOutLines(1000);
                                }
                            }
                            isRemove = false;
                            isScale = false;
                            isVertical = false;
                            break;

                        // Only two-finger moves are handled here; single-finger drags go through
                        // the gesture detector.
                        case MotionEvent.ACTION_MOVE:
                            if (isMulti) {
                                // Set Multi touch value
                                float multiX0 = event.getX(0);
                                float multiY0 = event.getY(0);
                                float multiX1 = event.getX(1);
                                float multiY1 = event.getY(1);

                                // Midpoint between the two fingers. Adding the offset saved at
                                // ACTION_POINTER_DOWN turns it into the point where the stamp's
                                // start should be, so the stamp keeps its place relative to the
                                // fingers. Example: a start of 300 and a first midpoint of 500
                                // give an offset of -200; a midpoint of 540 then targets 340, so
                                // the stamp scrolls by 40.
                                float multi_touchX = multiX1 + ((multiX0 - multiX1) * 0.5f);
                                float multi_touchY = multiY1 + ((multiY0 - multiY1) * 0.5f);

                                multi_touchX = multi_touchX + previous_gap_x;
                                multi_touchY = multi_touchY + previous_gap_y;

                                // Move
                                if (previousX != 0 && previousY != 0) {
                                    text_list.get(selected_stamp).scrollBy(multi_touchX - previousX, multi_touchY - previousY);
                                }

                                // Check value
                                previousX = multi_touchX;
                                previousY = multi_touchY;

                                // Scale
                                float scaleX = Math.abs(multiX0 - multiX1);
                                float scaleY = Math.abs(multiY0 - multiY1);
                                float touch_distance = (float) Math.sqrt(scaleX * scaleX + scaleY * scaleY);

                                if (touch_scale == 0) {
                                    touch_scale = touch_distance;
                                }
                                // The new scale is the scale at pinch start plus the relative
                                // change in finger distance. Starting at 1.0 with fingers 200 px
                                // apart, spreading them to 300 px gives 1.0 + (300 / 200 - 1) =
                                // 1.5. A pinch that would bring the scale to 0 or below leaves it as
                                // it was.
                                float scale = previous_scale + ((touch_distance / touch_scale) - 1);
                                if (scale > 0) text_list.get(selected_stamp).setScale(scale);


                                // Rotate
                                float dx = multiX0 - multiX1;
                                float dy = multiY0 - multiY1;

                                // Rotation follows the change in angle of the line between the
                                // fingers. Example: if the line starts at 10°, now lies at 40°,
                                // and the stamp began at 15°, the new angle is 45°.
                                float radian = (float) Math.atan2(dy, dx);
                                float degree = (float) Math.toDegrees(radian);

                                if (touch_degree == 0) {
                                    touch_degree = degree;
                                }
                                text_list.get(selected_stamp).setAngle(previous_degree + (degree - touch_degree));

                                // is Remove
                                if (text_list.get(selected_stamp).checkRemove()) {
                                    isRemove = true;
                                    text_icon_main_5.setImageResource(R.drawable.stamp_subtrash_on);
                                } else {
                                    isRemove = false;
                                    text_icon_main_5.setImageResource(R.drawable.stamp_remove_switch);
                                }
                            }
                            break;

                        // A second finger switches to pinch mode and clears the one-finger modes.
                        // It records the stamp's start point, its offset from the finger midpoint,
                        // its scale and its angle as baselines.
                        case MotionEvent.ACTION_POINTER_DOWN:
                            if (selected_stamp != -1) {
                                isMulti = true;
                                isStamp = false;
                                isScale = false;
                                isEdit = false;
                                isVertical = false;
                                previousX = text_list.get(selected_stamp).getStartX();
                                previousY = text_list.get(selected_stamp).getStartY();

                                float ddX0 = event.getX(0);
                                float ddY0 = event.getY(0);
                                float ddX1 = event.getX(1);
                                float ddY1 = event.getY(1);

                                float tX = ddX1 + ((ddX0 - ddX1) * 0.5f);
                                float tY = ddY1 + ((ddY0 - ddY1) * 0.5f);

                                previous_gap_x = previousX - tX;
                                previous_gap_y = previousY - tY;

                                previous_scale = text_list.get(selected_stamp).getScale();
                                previous_degree = text_list.get(selected_stamp).getAngle();

                                text_list.get(selected_stamp).isClipping = false;
                            }
                            break;
                        // Lifting a finger ends the pinch and zeroes every baseline, so the next
                        // pinch captures fresh ones. The remaining finger does not drag the stamp
                        // because isStamp was cleared when the pinch began.
                        case MotionEvent.ACTION_POINTER_UP:
                            isMulti = false;
                            previousX = 0;
                            previousY = 0;

                            touch_scale = 0;
                            previous_scale = 0;

                            touch_degree = 0;
                            previous_degree = 0;

                            break;
                        case MotionEvent.ACTION_CANCEL:
                            break;
                    }

                    // Gesture Listener
                    if (isStamp || isScale) {
                        // The detector is fed only during body or handle drags. isStamp is cleared
                        // after the detector has seen ACTION_UP, so it can still report the tap.
                        mGestureDetector.onTouchEvent(event);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // For reset
                            isStamp = false;
                        }
                    }
                }
            }
            return true;
        }
    };

    /**
     * Pulses the selected stamp to 115% and back after a single tap. isAnimationWorking blocks
     * input for the duration, and at the end the lines fade over 500 ms.
     */
    private Handler selectStamp_toBig_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Animation scale = new ScaleAnimation(1.0f, 1.15f, 1.0f, 1.15f, text_list.get(selected_stamp).getCenterX(), text_list.get(selected_stamp).getCenterY());

            scale.setDuration(150);
            scale.setRepeatMode(Animation.REVERSE);
            scale.setRepeatCount(1);
            scale.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    text_list.get(selected_stamp).isClipping = false;
                    text_list.get(selected_stamp).invalidate();
                    isAnimationWorking = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimationWorking = false;
                    text_list.get(selected_stamp).fadeOutLines(500);
                }

            });
            text_list.get(selected_stamp).startAnimation(scale);
        }
    };

    /**
     * Lets taps and drags on editText_preview place the text cursor.
     */
    private OnTouchListener cursor_listener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The first tap while cursor mode is off focuses editText, shows the keyboard
                    // and selects the key panel, which turns cursor mode on.
                    if(!editText_preview.isCursorOn) {
                        if(!editText.hasFocus()) {
                            editText.requestFocus();
                        }

                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editText, 0);
                        setKeyboardView(0);
                    }
                    editText_preview.setCursorState(false, 255);
                // ACTION_DOWN has no break and falls through to here, so the tap position also
                // places the cursor, and editText's selection is set to match.
                case MotionEvent.ACTION_MOVE:
                    if(editText_preview.isCursorOn) {
                        editText_preview.setCursorPosition(event.getX());
                        editText.setSelection(editText_preview.getCursorPosition());
                    }
                    break;
                // On release the cursor is shown again at full alpha.
                case MotionEvent.ACTION_UP:
                    if(editText_preview.isCursorOn) {
                        editText_preview.setCursorState(true, 255);
                    }
                    break;
            }
            return true;
        }
    };

    private OnClickListener icon_main_listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Add works with no stamps, while copy, straighten, flip, remove and clear need at
            // least one. All of them are ignored while a stamp is animating.
            if(!isAnimationWorking) {
                switch (v.getId()) {
                    case R.id.text_icon_main_1:
                        // Add
                        textAddButton(false);
                        break;
                    case R.id.text_icon_main_2:
                        // Copy
                        if (!text_list.isEmpty()) {
                            textCopyButton();
                        }
                        break;
                    case R.id.text_icon_main_3:
                        // Horizontal
                        if (!text_list.isEmpty()) {
                            textHorizontalButton();
                        }
                        break;
                    case R.id.text_icon_main_4:
                        // Flip
                        if (!text_list.isEmpty()) {
                            textFlipButton();
                        }
                        break;
                    case R.id.text_icon_main_5:
                        // Remove
                        if (!text_list.isEmpty()) {
                            textRemoveButton();
                        }
                        break;
                    case R.id.text_icon_main_6:
                        // Remove All
                        if (!text_list.isEmpty()) {
                            createDialog(CLEAR).show();
                        }
                        break;
                }
            }
        }
    };

    private OnLongClickListener remove_long_listener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returning false when there are no stamps leaves the long press unconsumed.
            if(text_list.isEmpty()) {
                return false;
            } else {
                createDialog(CLEAR).show();
                return true;
            }
        }
    };

    /**
     * CLEAR and CANCEL select a dialog in createDialog. STAMP, SCALE, EDIT and VERTICAL are
     * compared with checkTouch's result in stamp_listener, so they must match what checkTouch
     * returns.
     */
    public static final int CLEAR = 500;
    public static final int CANCEL = 600;
    public static final int SCALE = 200;
    public static final int STAMP = 100;
    public static final int EDIT = 300;
    public static final int VERTICAL = 400;

    /**
     * The key icon opens the keyboard and the key panel; the other four icons open their panel
     * only when there is text.
     */
    private OnClickListener icon_sub_listener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId() == R.id.text_icon_sub_1) {
                if(!editText.hasFocus()) {
                    editText.requestFocus();
                }

                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
                setKeyboardView(0);
            } else {
                if(editText_preview.getTextLength() > 0) {
                    setButtonEnable(view.getId());
                }
            }
        }
    };

    private OnGlobalLayoutListener getKeyboardHeightListener = null;

    /**
     * Measures the keyboard height by watching layouts of the base layout; it does anything only
     * while keyboard_h is 0.
     */
    private void getKeyboardHeight() {
        if(keyboard_h == 0) {
            getKeyboardHeightListener = new OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Once a height is stored, the next layout callback unregisters this listener,
                    // though it still measures once more that time.
                    if(keyboard_h != 0) {
                        OSVersionException.removeOnGlobalLayoutListener(text_base_layout, this);
                    }

                    Rect r = new Rect();
                    text_base_layout.getWindowVisibleDisplayFrame(r);

                    // The root view's height minus the visible window frame; a difference of 150
                    // pixels or more is taken as the keyboard. Example: a root of 1920 and a
                    // visible frame of 1180 give 740.
                    int heightDiff = text_base_layout.getRootView().getHeight() - r.height();

                    // A large enough difference means the soft keyboard is shown
                    if (heightDiff >= 150) {
                        // keyboard_size_handler then resizes keyboard_layout to this height.
                        keyboard_h = heightDiff;
                        keyboard_size_handler.sendEmptyMessage(0);
                    }
                }
            };
            text_base_layout.getViewTreeObserver().addOnGlobalLayoutListener(getKeyboardHeightListener);
        }
    }

    /**
     * Hides the keyboard and, for the given icon id, opens panel 1 (font), 2 (color), 3 (style) or
     * 4 (label). The font panel also refreshes its history page, and the style panel rebuilds its
     * previews.
     */
    private void setButtonEnable(int id){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        switch(id) {
            case R.id.text_icon_sub_2:
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                setKeyboardView(1);
                setFontList();
                break;
            case R.id.text_icon_sub_3:
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                setKeyboardView(2);
                break;
            case R.id.text_icon_sub_4:
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                setKeyboardView(3);
                setStyleList();
                break;
            case R.id.text_icon_sub_5:
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                setKeyboardView(4);
                break;
        }
    }

    /**
     * Shows menu 0 (key panel: every sub panel hidden, cursor mode on), 1 (font), 2 (color), 3
     * (style) or 4 (label). Every icon is reset to off first and only the chosen one is lit, while
     * keyboard_layout stays visible in every case.
     */
    private void setKeyboardView(int menu) {
        text_icon_sub_1.setImageResource(R.drawable.text_key_off);
        text_icon_sub_2.setImageResource(R.drawable.text_font_off);
        text_icon_sub_3.setImageResource(R.drawable.text_color_off);
        text_icon_sub_4.setImageResource(R.drawable.text_style_off);
        text_icon_sub_5.setImageResource(R.drawable.text_label_off);

        editText_preview.isCursorOn = false;
        isFontMenuOn = false;
        keyboard_layout.setVisibility(View.VISIBLE);

        if(menu == 0) {
            text_icon_sub_1.setImageResource(R.drawable.text_key_touch);
            text_submenu1.setVisibility(View.INVISIBLE);
            text_submenu2.setVisibility(View.INVISIBLE);
            text_submenu3.setVisibility(View.INVISIBLE);
            text_submenu4.setVisibility(View.INVISIBLE);
            editText_preview.isCursorOn = true;
        } else if(menu == 1) {
            isFontMenuOn = true;
            text_icon_sub_2.setImageResource(R.drawable.text_font_touch);
            text_submenu1.setVisibility(View.VISIBLE);
            text_submenu2.setVisibility(View.INVISIBLE);
            text_submenu3.setVisibility(View.INVISIBLE);
            text_submenu4.setVisibility(View.INVISIBLE);
        } else if(menu == 2) {
            text_icon_sub_3.setImageResource(R.drawable.text_color_touch);
            text_submenu1.setVisibility(View.INVISIBLE);
            text_submenu2.setVisibility(View.VISIBLE);
            text_submenu3.setVisibility(View.INVISIBLE);
            text_submenu4.setVisibility(View.INVISIBLE);
        } else if(menu == 3) {
            text_icon_sub_4.setImageResource(R.drawable.text_style_touch);
            text_submenu1.setVisibility(View.INVISIBLE);
            text_submenu2.setVisibility(View.INVISIBLE);
            text_submenu3.setVisibility(View.VISIBLE);
            text_submenu4.setVisibility(View.INVISIBLE);
        } else if(menu == 4) {
            text_icon_sub_5.setImageResource(R.drawable.text_label_touch);
            text_submenu1.setVisibility(View.INVISIBLE);
            text_submenu2.setVisibility(View.INVISIBLE);
            text_submenu3.setVisibility(View.INVISIBLE);
            text_submenu4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posted with a delay from onResume: opens the keyboard and selects the key panel.
     */
    private Handler keyboard_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);

            setKeyboardView(0);
        }
    };

    /**
     * Switches the main-bar icons to their active images; called when the first stamp is added.
     */
    private void setActiveSubButtons(){
        text_icon_main_2.setImageResource(R.drawable.text_copy_switch);
        text_icon_main_3.setImageResource(R.drawable.text_horizontal_switch);
        text_icon_main_4.setImageResource(R.drawable.text_flip_switch);
        text_icon_main_5.setImageResource(R.drawable.stamp_remove_switch);
        text_icon_main_6.setImageResource(R.drawable.stamp_clear_switch);
    }

    /**
     * Greys out the main-bar icons, but only once no stamp is left.
     */
    private void setInactiveSubButtons(){
        if(text_list.isEmpty()) {
            text_icon_main_2.setImageResource(R.drawable.text_copy_inactive);
            text_icon_main_3.setImageResource(R.drawable.text_st_inactive);
            text_icon_main_4.setImageResource(R.drawable.text_flip_inactive);
            text_icon_main_5.setImageResource(R.drawable.stamp_subtrash_inactive);
            text_icon_main_6.setImageResource(R.drawable.stamp_subdelete_inactive);
        }
    }

    /**
     * Deferred setup that runs once layouts have sizes. It builds the four sub-menu pagers, sizes
     * the picture area, loads the preview bitmap and computes the fitted picture size.
     */
    private Handler view_size_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Display mDisplay = getWindowManager().getDefaultDisplay();

            int size_w;
            int size_h;

            Point size_ver_13 = new Point();
            // Display.getSize exists from API 13; older platforms use the deprecated getWidth and
            // getHeight.
            if(android.os.Build.VERSION.SDK_INT >= 13) {
                mDisplay.getSize(size_ver_13);
                size_w = size_ver_13.x;
                size_h = size_ver_13.y;
            } else {
                size_w = mDisplay.getWidth();
                size_h = mDisplay.getHeight();
            }

            setFontList();
            setColorList(size_w);
            setStyleList();
            setLabelList();

            // The picture area is the screen height minus the title bar and the bottom bar.
            // Example: 1920 - 150 - 250 = 1520. The picture, scroll view, overlay and stamp layer
            // all get this height, so their coordinates line up.
            int h = size_h - text_text_title.getHeight() - text_bot_main_layout.getHeight();
            text_picture.getLayoutParams().height = h;

            scrollView.getLayoutParams().height = h;
            touch_control_view.getLayoutParams().height = h;
            text_stamp_layer.getLayoutParams().height = h;

            // Preview Settting
            preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
            // Juliet.getPreviewIndex is given a preview-sized bitmap, which is then shown in
            // text_picture.
            Juliet.getPreviewIndex(PictureController.preview_width, PictureController.preview_height, preview);

            text_picture.setImageBitmap(preview);
            editText.setMaxWidth(size_w);

            text_bot_main_layout.setVisibility(View.VISIBLE);
            // The empty_view cover fades out and the hint text is hidden.
            empty_view.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
            empty_view.setVisibility(View.INVISIBLE);

            if(PictureController.apiVersion < 11) {
                empty_view.setAlpha(150);
            } else {
                empty_view.setAlpha((float) 0.7);
            }
            empty_text_view.setVisibility(View.INVISIBLE);

            text_original_w = editText.getTextSize();

            // tc fits the preview size into the picture view's width and the computed height h,
            // and the result becomes shownW and shownH.
            tc.setScaleShownSize(PictureController.preview_width, PictureController.preview_height, text_picture.getWidth(), h);

            shownW = tc.getShownWidth();
            shownH = tc.getShownHeight();
        }
    };

    /**
     * Gives keyboard_layout the full width and the measured keyboard height.
     */
    private Handler keyboard_size_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, keyboard_h);
            keyboard_layout.setLayoutParams(params);
            keyboard_layout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Tapping a font applies it to the text and marks it in the list. On the history page (2),
     * taps are ignored while the history holds only the "empty" placeholder.
     */
    private OnItemClickListener font_listener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long l_position) {
            if(sub_font_pager.getCurrentItem() != 2 || (ListViewFontAdapter.history != null && !ListViewFontAdapter.history[0].equals("empty"))){
                editText_preview.setFont(sub_font_pager.getCurrentItem(), position);
                ((ListViewFontAdapter)parent.getAdapter()).setSelectedFontPosition(sub_font_pager.getCurrentItem(), position);
                ((ListViewFontAdapter)parent.getAdapter()).notifyDataSetChanged();
            }
        }
    };

    private OnPageChangeListener font_pager_listener = new OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
            // do nothing
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // do nothing
        }
        @Override
        public void onPageSelected(int state) {
            // Acts only while the font panel is open and visible, so page changes made by code
            // stay silent.
            if(isFontMenuOn && (font_list != null) && (!font_list.isEmpty()) && (keyboard_layout.isShown())) {
                int position = state;

                sub_font_page_history.setImageResource(R.drawable.text_font_history_off);
                sub_font_page_recommend.setImageResource(R.drawable.text_font_fav_off);
                sub_font_page_all.setImageResource(R.drawable.text_font_all_off);

                String page_name = "";
                // Page 0 is all fonts, 1 is recommended and 2 is history. The matching tab lights
                // up, that page's list refreshes and its name is shown in the toast.
                switch (position) {
                    case 0 :
                        sub_font_page_all.setImageResource(R.drawable.text_font_all_on);
                        page_name = getString(R.string.text_font_list_all);
                        break;
                    case 1 :
                        sub_font_page_recommend.setImageResource(R.drawable.text_font_fav_on);
                        page_name = getString(R.string.text_font_list_recommend);
                        break;
                    case 2 :
                        sub_font_page_history.setImageResource(R.drawable.text_font_history_on);
                        page_name = getString(R.string.text_font_list_history);
                        break;
                }
                ((ListViewFontAdapter)font_list.get(position).getAdapter()).notifyDataSetChanged();

                toast.setText(page_name);
                toast.show();
            }
        }
    };

    /**
     * The tab icons switch the font pager with animation; onPageSelected then updates the tabs
     * again when the panel is open.
     */
    private OnClickListener font_sub_page_listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            sub_font_page_history.setImageResource(R.drawable.text_font_history_off);
            sub_font_page_recommend.setImageResource(R.drawable.text_font_fav_off);
            sub_font_page_all.setImageResource(R.drawable.text_font_all_off);

            switch(v.getId()) {
                case R.id.sub_font_page_history:
                    sub_font_page_history.setImageResource(R.drawable.text_font_history_on);
                    sub_font_pager.setCurrentItem(2, true);
                    break;
                case R.id.sub_font_page_recommend:
                    sub_font_page_recommend.setImageResource(R.drawable.text_font_fav_on);
                    sub_font_pager.setCurrentItem(1, true);
                    break;
                case R.id.sub_font_page_all:
                    sub_font_page_all.setImageResource(R.drawable.text_font_all_on);
                    sub_font_pager.setCurrentItem(0, true);
                    break;
            }
        }
    };

    /**
     * Applies the tapped grid cell according to the grid's current menu and marks it selected.
     */
    private OnItemClickListener color_listener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,  long l_position) {
            ((ListViewColorAdapter)color_grid.getAdapter()).setSelectedItemIndex(position);
            ((ListViewColorAdapter)color_grid.getAdapter()).notifyDataSetChanged();

            int menu = ((ListViewColorAdapter)color_grid.getAdapter()).getMenu();

            fadeInText();

            if(menu == 100) {
                // The eyedropper cell opens the custom color page. Any other plain cell gives a
                // color string that Color.parseColor reads and that is shown as it is.
                if(position == COLOR_SPOIDE) {
                    sub_color_pager.setCurrentItem(1, true);
                } else {
                    editText_preview.setColorValue(Color.parseColor(((ListViewColorAdapter)color_grid.getAdapter()).getColorValue(position)), false);
                    text_options_info.setText(((ListViewColorAdapter)color_grid.getAdapter()).getColorValue(position));
                }
            } else if(menu == 200) {
                // Patterns and textures are numbered from 1 for editText_preview and for the
                // readout, so cell 0 reads as pattern 1.
                editText_preview.setPatternValue(position + 1, ((ListViewColorAdapter)color_grid.getAdapter()).getPatternValue(position));
                text_options_info.setText(getString(R.string.text_color_pattern) + " " + String.valueOf(position + 1));
            } else if(menu == 300){
                editText_preview.setTextureValue(position + 1, ((ListViewColorAdapter)color_grid.getAdapter()).getTextureValue(position));
                text_options_info.setText(getString(R.string.text_color_texture) + " " + String.valueOf(position + 1));
            }
            fadeOutText(700);

            // The label grid is refreshed because TextLabelAdapter tints label cell 10 with the
            // text color.
            editText_preview.setColorItemIndex(position);
            ((TextLabelAdapter)label_grid.getAdapter()).notifyDataSetChanged();
        }
    };

    /**
     * Switches the color grid between plain colors (menu 100, 7 columns), patterns (200, 7
     * columns) and textures (300, 4 columns).
     */
    private OnClickListener color_sub_listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // change the menu
            color_color.setBackgroundResource(R.drawable.text_color_but1_off);
            color_pattern.setBackgroundResource(R.drawable.text_color_but1_off);
            color_texture.setBackgroundResource(R.drawable.text_color_but1_off);

            switch(v.getId()) {
                case R.id.color_color:
                    color_color.setBackgroundResource(R.drawable.text_color_but1_on);
                    color_grid.setNumColumns(7);
                    ((ListViewColorAdapter)color_grid.getAdapter()).setMenu(100);
                    break;
                case R.id.color_pattern:
                    color_pattern.setBackgroundResource(R.drawable.text_color_but1_on);
                    color_grid.setNumColumns(7);
                    ((ListViewColorAdapter)color_grid.getAdapter()).setMenu(200);
                    break;
                case R.id.color_texture:
                    color_texture.setBackgroundResource(R.drawable.text_color_but1_on);
                    color_grid.setNumColumns(4);
                    ((ListViewColorAdapter)color_grid.getAdapter()).setMenu(300);
                    break;
            }
            ((ListViewColorAdapter)color_grid.getAdapter()).notifyDataSetChanged();
        }
    };

    /**
     * Cell 0 means no style, and cell 1 is free style, which opens the custom page. Cells from 2
     * up read as style n - 1, so cell 5 reads "style 4".
     */
    private OnItemClickListener style_listener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long l_position) {
            ((TextStyleAdapter)parent.getAdapter()).notifyDataSetChanged();
            // The adapter refresh redraws the cells, and the tapped cell's highlight is set
            // directly so it shows at once.
            view.setBackgroundResource(R.drawable.text_stylebg_on);

            editText_preview.setStyle(position);
            fadeInText();
            if(position == 1) {
                sub_style_pager.setCurrentItem(1, true);
                text_options_info.setText(getString(R.string.text_free_style));
            } else {
                if(position == 0) {
                    text_options_info.setText(getString(R.string.text_no_style));
                } else {
                    text_options_info.setText(getString(R.string.text_style) + " " + (position - 1));
                }
            }
            fadeOutText(700);
        }
    };

    /**
     * Every control except back switches the text to free style (1) first.
     */
    private OnClickListener style_sub_listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() != R.id.style_back) {
                editText_preview.setStyle(1);
            }
            switch(v.getId()) {
                case R.id.style_shadow_toggle:
                    shadowToggle = editText_preview.setShadowToggle();
                    fadeInText();
                    if(shadowToggle) {
                        style_shadow_toggle.setImageResource(R.drawable.text_style_c_on);
                        text_options_info.setText(getString(R.string.text_style_shadow) + " ON");
                    } else {
                        style_shadow_toggle.setImageResource(R.drawable.text_style_c_off);
                        text_options_info.setText(getString(R.string.text_style_shadow) + " OFF");
                    }
                    fadeOutText(700);
                    editText_preview.invalidate();
                    break;
                case R.id.style_setSoft:
                    // The soft and solid shadow choices turn the shadow on first if it was off.
                    if(!shadowToggle) {
                        turnOnShadowToggle(true);
                    }
                    isSoft = true;
                    editText_preview.setShadowStyle(isSoft);
                    editText_preview.invalidate();
                    style_setSoft.setImageResource(R.drawable.text_style_c_b1_on);
                    style_setSolid.setImageResource(R.drawable.text_style_c_b2_off);
                    break;
                case R.id.style_setSolid:
                    if(!shadowToggle) {
                        turnOnShadowToggle(true);
                    }
                    isSoft = false;
                    editText_preview.setShadowStyle(isSoft);
                    editText_preview.invalidate();
                    style_setSoft.setImageResource(R.drawable.text_style_c_b1_off);
                    style_setSolid.setImageResource(R.drawable.text_style_c_b2_on);
                    break;
                case R.id.style_stroke_toggle:
                    // The value returned by setStrokeToggle becomes the stroke state and picks the
                    // icon and readout.
                    strokeToggle = editText_preview.setStrokeToggle();
                    fadeInText();
                    if(strokeToggle) {
                        style_stroke_toggle.setImageResource(R.drawable.text_style_c_on);
                        text_options_info.setText(getString(R.string.text_style_stroke) + " ON");
                    } else {
                        style_stroke_toggle.setImageResource(R.drawable.text_style_c_off);
                        text_options_info.setText(getString(R.string.text_style_stroke) + " OFF");
                    }
                    fadeOutText(700);
                    editText_preview.invalidate();
                    break;
                case R.id.style_back:
                    sub_style_pager.setCurrentItem(0, true);
                    setStyleList();
                    break;
            }
        }
    };

    /**
     * Label cells use the same numbering as styles: 0 is none, 1 is the color label that opens the
     * custom page, and cells from 2 up read as label n - 1.
     */
    private OnItemClickListener label_listener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long l_position) {
            editText_preview.setLabel(position);
            editText_preview.invalidate();

            fadeInText();
            if(position == 1) {
                sub_label_pager.setCurrentItem(1, true);
                text_options_info.setText(getString(R.string.text_font_color_label));
            } else {
                if(position == 0) {
                    text_options_info.setText(getString(R.string.text_font_no_label));
                } else {
                    text_options_info.setText(getString(R.string.text_font_label) + " " + (position - 1));
                }
            }
            fadeOutText(700);
        }
    };

    /**
     * The back buttons on the custom color and label pages return their pager to the grid.
     */
    private OnClickListener custom_back_listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.color_submenu_back:
                    sub_color_pager.setCurrentItem(0, true);
                    break;
                case R.id.label_submenu_back:
                    sub_label_pager.setCurrentItem(0, true);
                    break;
            }
        }
    };

    /**
     * With stamps placed, leaving asks for confirmation first; with none, it leaves at once.
     */
    private OnClickListener cancel_listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(text_list != null && text_list.size() > 0) {
                createDialog(CANCEL).show();
            } else {
                goBack();
            }
        }
    };


    ///////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////// For View ////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////
    private void getFontHistoryList() {
        // Loads the font history into the static ListViewFontAdapter.history, newest first, by
        // walking the cursor from the last row back to the first. Example: rows A, B, C inserted
        // in that order give [C, B, A]. An empty table yields the single "empty" placeholder that
        // font_listener checks for.
        SQLlite sql = new SQLlite(getApplicationContext());
        sql.setMenu(SQLlite.FONTS);

        sql.openDb();
        sql.createT();

        Cursor cursor = sql.db.rawQuery("SELECT " + "fontName" + " FROM " + sql.TNAME, null);
        startManagingCursor(cursor);

        int count_his = cursor.getCount();
        String[] fonts_history = new String[count_his];

        int index = 0;
        if(cursor != null && cursor.moveToLast()) {
            do{
                fonts_history[index] = cursor.getString(cursor.getColumnIndex("fontName"));
                index++;
            }while(cursor.moveToPrevious());

            stopManagingCursor(cursor);
            cursor.close();
            sql.closeDb();

            ListViewFontAdapter.history = fonts_history;
        } else {
            // Empty state
            stopManagingCursor(cursor);
            cursor.close();
            sql.closeDb();

            ListViewFontAdapter.history = new String[] {"empty"};
        }
    }

    private void setFontList(){
        if(font_list == null) {
            setDefaultFontName();
            font_list = new Vector<ListView>();

            font_seekbar = (SeekBar) findViewById(R.id.font_seekbar);
            font_seekbar.setOnSeekBarChangeListener(font_seekbar_listener);

            // Builds three list pages: 0 all, 1 recommended, 2 history. The history page loads the
            // saved fonts before its adapter is made.
            for(int i = 0; i < 3; i++){
                ListView list = new ListView(getApplicationContext());
                list.setCacheColorHint(Color.TRANSPARENT);
                list.setScrollingCacheEnabled(false);
                list.setDrawSelectorOnTop(false);
                list.setDivider(null);

                if(i != 0 && i != 1) {
                    getFontHistoryList();
                    list.setAdapter(new ListViewFontAdapter(getApplicationContext(), i));
                } else {
                    list.setAdapter(new ListViewFontAdapter(getApplicationContext(), i));
                }
                list.setOnItemClickListener(font_listener);
                font_list.add(list);
            }

            // The font pager opens on page 1, recommended.
            sub_font_pager.setAdapter(new MyPagerAdapter(MyPagerAdapter.FONT));
            sub_font_pager.setCurrentItem(1, false);
            if(Build.VERSION.SDK_INT >= 11) {
                sub_font_pager.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } else {
            // Later calls only reload the history and refresh page 2.
            getFontHistoryList();
            ((ListViewFontAdapter)font_list.get(2).getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Builds the color pager anew on each call: page 0 is the inflated grid with its three menu
     * buttons, and page 1 is the custom color picker. The screen width goes to the grid's adapter.
     */
    private void setColorList(int sub_view_width){
        color_list = new Vector<View>();

        // For Color Grid
        LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
        View color_sub_view = mInflater.inflate(R.layout.text_submenu_colorlist, null);

        color_color = (ImageView) color_sub_view.findViewById(R.id.color_color);
        color_pattern = (ImageView) color_sub_view.findViewById(R.id.color_pattern);
        color_texture = (ImageView) color_sub_view.findViewById(R.id.color_texture);

        color_color.setOnClickListener(color_sub_listener);
        color_pattern.setOnClickListener(color_sub_listener);
        color_texture.setOnClickListener(color_sub_listener);

        color_list.add(color_sub_view);

        color_grid = (GridView) color_sub_view.findViewById(R.id.color_gridview);
        // The grid starts on plain colors with cell 0 selected.
        color_grid.setAdapter(new ListViewColorAdapter(getApplicationContext(), sub_view_width));
        color_grid.setOnItemClickListener(color_listener);

        ((ListViewColorAdapter)color_grid.getAdapter()).setSelectedItemIndex(0);
        ((ListViewColorAdapter)color_grid.getAdapter()).notifyDataSetChanged();

        // For Custom Color
        View color_custom_view = mInflater.inflate(R.layout.text_submenu_customcolor, null);
        color_spoidView = (TextSpoidView) color_custom_view.findViewById(R.id.color_spoidView);
        color_submenu_back = (ImageView) color_custom_view.findViewById(R.id.color_submenu_back);
        color_submenu_back.setOnClickListener(custom_back_listener);

        color_list.add(color_custom_view);
        sub_color_pager.setAdapter(new MyPagerAdapter(MyPagerAdapter.COLOR));
        if(Build.VERSION.SDK_INT >= 11) {
            sub_color_pager.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }

    /**
     * The first call builds the style pager. Page 0 is a two-column style grid, and page 1 is the
     * custom style view with two color bars, two toggles, soft and solid buttons, two seekbars and
     * a back button. Later calls only give the grid a new adapter, so the previews redraw with the
     * current text.
     */
    private void setStyleList() {
        if(style_list == null) {
            style_list = new Vector<View>();

            // For Style Grid
            style_grid = new GridView(getApplicationContext());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            style_grid.setNumColumns(2);
            style_grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            style_grid.setSelector(android.R.color.transparent);
            style_grid.setAdapter(new TextStyleAdapter(getApplicationContext()));
            style_grid.setLayoutParams(params);

            style_grid.setOnItemClickListener(style_listener);

            style_list.add(style_grid);

            // For Custom Style
            LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
            View style_sub_view = mInflater.inflate(R.layout.text_submenu_customstyle, null);
            style_spoidView1 = (TextSeekbarSpoidView) style_sub_view.findViewById(R.id.style_spoidView1);
            style_spoidView2 = (TextSeekbarSpoidView) style_sub_view.findViewById(R.id.style_spoidView2);
            style_spoidView1.setOnTouchListener(style_spoid_default_listener);
            style_spoidView2.setOnTouchListener(style_spoid_default_listener);

            style_shadow_toggle = (ImageView) style_sub_view.findViewById(R.id.style_shadow_toggle);
            style_stroke_toggle = (ImageView) style_sub_view.findViewById(R.id.style_stroke_toggle);
            style_setSoft = (ImageView) style_sub_view.findViewById(R.id.style_setSoft);
            style_setSolid = (ImageView) style_sub_view.findViewById(R.id.style_setSolid);

            style_shadow_seekbar = (SeekBar) style_sub_view.findViewById(R.id.style_shadow_seekbar);
            style_stroke_seekbar = (SeekBar) style_sub_view.findViewById(R.id.style_stroke_seekbar);

            style_back = (ImageView) style_sub_view.findViewById(R.id.style_back);

            style_shadow_toggle.setOnClickListener(style_sub_listener);
            style_stroke_toggle.setOnClickListener(style_sub_listener);
            style_setSoft.setOnClickListener(style_sub_listener);
            style_setSolid.setOnClickListener(style_sub_listener);
            style_back.setOnClickListener(style_sub_listener);

            style_shadow_seekbar.setOnSeekBarChangeListener(style_seekbar_listener);
            style_stroke_seekbar.setOnSeekBarChangeListener(style_seekbar_listener);

            style_list.add(style_sub_view);
            sub_style_pager.setAdapter(new MyPagerAdapter(MyPagerAdapter.STYLE));
            if(Build.VERSION.SDK_INT >= 11) {
                sub_style_pager.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

        } else {
            style_grid.setAdapter(null);
            style_grid.setAdapter(new TextStyleAdapter(getApplicationContext()));
        }
    }

    /**
     * Builds the label pager anew on each call. Page 0 is the label grid with a shade image over
     * it, and page 1 is the custom label view with the picker, the back button and the opacity
     * seekbar.
     */
    private void setLabelList(){
        label_list = new Vector<View>();

        RelativeLayout label_grid_layout = new RelativeLayout(getApplicationContext());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        label_grid_layout.setLayoutParams(params);

        // For Label Grid
        label_grid = new GridView(getApplicationContext());
        label_grid.setLayoutParams(params);

        label_grid.setNumColumns(2);
        label_grid.setAdapter(new TextLabelAdapter(getApplicationContext()));
        label_grid.setOnItemClickListener(label_listener);
        label_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        label_grid.setScrollingCacheEnabled(false);
        label_grid.setVerticalSpacing(10);

        ImageView shade = new ImageView(getApplicationContext());
        shade.setLayoutParams(params);
        shade.setBackgroundResource(R.drawable.text_labelbg_shade);

        // The shade is added after the grid, so it draws on top of it.
        label_grid_layout.addView(label_grid);
        label_grid_layout.addView(shade);

        label_list.add(label_grid_layout);

        // For Custom Label
        LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
        View label_sub_view = mInflater.inflate(R.layout.text_submenu_customlabel, null);
        label_spoidView = (TextSpoidView) label_sub_view.findViewById(R.id.label_spoidView);
        label_submenu_back = (ImageView) label_sub_view.findViewById(R.id.label_submenu_back);

        label_submenu_back.setOnClickListener(custom_back_listener);
        label_seekbar = (SeekBar) label_sub_view.findViewById(R.id.label_seekbar);
        label_seekbar.setOnSeekBarChangeListener(label_seekbar_listener);

        label_list.add(label_sub_view);
        sub_label_pager.setAdapter(new MyPagerAdapter(MyPagerAdapter.LABEL));

        if(Build.VERSION.SDK_INT >= 11) {
            sub_label_pager.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }

    /**
     * Turns on the shadow toggle (true) or the stroke toggle through editText_preview. It is
     * called only while shadowToggle is false, and its result is stored back into the flag.
     */
    private void turnOnShadowToggle(boolean isShadow){
        if(isShadow) {
            shadowToggle = editText_preview.setShadowToggle();
            style_shadow_toggle.setImageResource(R.drawable.text_style_c_on);
        } else {
            strokeToggle = editText_preview.setStrokeToggle();
            style_stroke_toggle.setImageResource(R.drawable.text_style_c_on);
        }
    }

    class TextLabelAdapter extends BaseAdapter {
        /**
         * One drawable per label cell, for positions 0 to 33.
         */
        private Integer[] label = {
                R.drawable.label_0_s_switch, R.drawable.label_1_s_switch, R.drawable.label_2_s_switch, R.drawable.label_3_s_switch, R.drawable.label_4_s_switch,
                R.drawable.label_5_s_switch, R.drawable.label_6_s_switch, R.drawable.label_7_s_switch, R.drawable.label_8_s_switch, R.drawable.label_9_s_switch,
                R.drawable.label_10_s_switch, R.drawable.label_11_s_switch, R.drawable.label_12_s_switch, R.drawable.label_13_s_switch, R.drawable.label_14_s_switch,
                R.drawable.label_15_s_switch, R.drawable.label_16_s_switch, R.drawable.label_17_s_switch, R.drawable.label_18_s_switch, R.drawable.label_19_s_switch,
                R.drawable.label_20_s_switch, R.drawable.label_21_s_switch, R.drawable.label_22_s_switch, R.drawable.label_23_s_switch, R.drawable.label_24_s_switch,
                R.drawable.label_25_s_switch, R.drawable.label_26_s_switch, R.drawable.label_27_s_switch, R.drawable.label_28_s_switch, R.drawable.label_29_s_switch,
                R.drawable.label_30_s_switch, R.drawable.label_31_s_switch, R.drawable.label_32_s_switch, R.drawable.label_33_s_switch
        };

        public TextLabelAdapter(Context c) {
            // nothing
        }

        public int getCount() {
            return label.length;
        }

        public Object getItem(int position) {
            return label[position];
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled ImageView when one is given. Cell 10 gets the RGB of the text color,
         * without alpha, as the background behind its image; other cells stay transparent.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image;
            if(convertView == null) {
                image = new ImageView(getApplicationContext());
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
                image.setLayoutParams(params);
            } else {
                image = (ImageView) convertView;
            }

            image.setImageResource(label[position]);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);

            if(position == 10) {
                int color = editText_preview.getTextColor();
                int c_red = Color.red(color);
                int c_green = Color.green(color);
                int c_blue = Color.blue(color);
                image.setBackgroundColor(Color.rgb(c_red, c_green, c_blue));
            } else {
                image.setBackgroundColor(Color.TRANSPARENT);
            }

            return image;
        }
    }

    /**
     * Serves the prebuilt page views from font_list, color_list, style_list or label_list, chosen
     * by menu. Pages are added to and removed from the pager, but the views themselves are taken
     * from the lists, not recreated.
     */
    public class MyPagerAdapter extends PagerAdapter {
        public static final int FONT = 1;
        public static final int COLOR = 2;
        public static final int STYLE = 3;
        public static final int LABEL = 4;

        private int menu;

        public MyPagerAdapter(int menu){
            this.menu = menu;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }

        @Override
        public void finishUpdate(View container) {
            // do nothing
        }

        @Override
        public int getCount() {
            // The count is read from the current list size, so the lists must stay filled while an
            // adapter is attached; goBack sets the adapters to null before clearing them.
            return menu == FONT ? font_list.size() : menu == COLOR ?
                    color_list.size() : menu == STYLE ? style_list.size() : label_list.size();
        }

        @Override
        public Object instantiateItem(View collection, int position) {
            View v;

            if(menu == FONT) {
                v = font_list.get(position);
            } else if (menu == COLOR) {
                v = color_list.get(position);
            } else if(menu == STYLE){
                v = style_list.get(position);
            } else {
                v = label_list.get(position);
            }

            ((ViewPager) collection).addView(v, 0);
            // The view itself is the key object, matching the identity check in isViewFromObject.
            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            // do nothing
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved.
            return null;
        }

        @Override
        public void startUpdate(View container) {
            // do nothing
        }
    }

    /**
     * Fourteen style previews, where cell 1 is the free style and shows the custom icon. Each cell
     * draws the text being edited in that style, and the current style gets the highlighted
     * background.
     */
    class TextStyleAdapter extends BaseAdapter {
        private final int count = 14;
        private final int CUSTOM_STYLE = 1;
        private LayoutInflater mInflater;

        public TextStyleAdapter(Context c) {
            mInflater = LayoutInflater.from(c);
        }

        public int getCount() {
            return count;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            TextStyle_ViewHolder holder;
            // View holder: a new cell is inflated and its two views looked up once, then kept in
            // the tag for reuse.
            if(convertView == null) {
                // Style Layout Inflate
                convertView = mInflater.inflate(R.layout.text_style_listview_layout, null);
                holder = new TextStyle_ViewHolder();

                holder.text_style_text = (TextStyleView) convertView.findViewById(R.id.text_style_text);
                holder.text_style_custom_icon = (ImageView) convertView.findViewById(R.id.text_style_custom_icon);

                convertView.setTag(holder);
            } else {
                holder = (TextStyle_ViewHolder)convertView.getTag();
            }

            // Without any text values, the cell is returned unfilled.
            if(!editText_preview.text_value.isEmpty()) {
                holder.text_style_text.setBasicInfo(position, editText_preview.text_value.get(editText_preview.selected_preview_stamp));
                if(position == CUSTOM_STYLE) {
                    holder.text_style_custom_icon.setVisibility(View.VISIBLE);
                } else {
                    holder.text_style_custom_icon.setVisibility(View.INVISIBLE);
                }

                if(editText_preview.getStylePosition() == position) {
                    holder.text_style_text.setBackgroundResource(R.drawable.text_stylebg_on);
                } else {
                    holder.text_style_text.setBackgroundResource(R.drawable.text_stylebg);
                }
            }

            return convertView;
        }

        class TextStyle_ViewHolder {
            TextStyleView text_style_text;
            ImageView text_style_custom_icon;
        }
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////// For Reset Data ////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////
    private void removeBitmap(){
        // text_picture is emptied before the bitmap is recycled, and preview is set to null, so a
        // second call does nothing.
        if(preview != null) {
            text_picture.setImageBitmap(null);
            preview.recycle();
            preview = null;
        }
    }

    /**
     * Back with stamps placed asks before discarding them.
     */
    @Override
    public void onBackPressed() {
        if(text_list != null && text_list.size() > 0) {
            createDialog(CANCEL).show();
        } else {
            goBack();
        }
    }

    /**
     * CLEAR removes all stamps after confirmation, and CANCEL leaves the screen after
     * confirmation. Any other index returns null.
     */
    private Dialog createDialog(int index) {
        AlertDialog alertDialog = null;

        switch (index) {
            case CLEAR :
                alertDialog = new AlertDialog.Builder(Activity_Border_Text.this)
                        .setTitle(R.string.main_border_stamp_clear)
                        .setMessage(R.string.text_font_clear_msg)
                        .setPositiveButton(
                                "OK",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Removing from the end keeps lower indices valid while
                                        // the list shrinks; each view is disposed and taken off
                                        // the layer.
                                        for(int i = text_list.size() - 1; i >= 0; i--) {
                                            text_list.get(i).dispose();
                                            text_stamp_layer.removeView(text_list.remove(i));
                                        }
                                        editText_preview.text_value.clear();
                                        // selected_stamp goes to 0, while editText_preview gets -1
                                        // as its selected index.
                                        selected_stamp = 0;
                                        editText_preview.setSelectedStampIndex(-1);
                                        setInactiveSubButtons();
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                break;
            case CANCEL :
                alertDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.stamp_cancel_title)
                        .setMessage(R.string.stamp_cancel_msg)
                        .setPositiveButton(
                                "OK",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        goBack();
                                    }
                                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                break;
        }
        return alertDialog;
    }

    /**
     * Tears the screen down and returns to the main screen.
     */
    private void goBack(){
        // The pager adapters are detached first, before the lists that their getCount reads are
        // cleared.
        sub_font_pager.setAdapter(null);
        sub_color_pager.setAdapter(null);
        sub_style_pager.setAdapter(null);
        sub_label_pager.setAdapter(null);

        for(int i = text_list.size() - 1; i >= 0; i--) {
            text_list.get(i).dispose();
            text_stamp_layer.removeView(text_list.remove(i));
        }

        editText_preview.text_value.clear();

        color_grid.setAdapter(null);
        style_grid.setAdapter(null);
        label_grid.setAdapter(null);
        color_list.clear();
        style_list.clear();
        label_list.clear();

        // Releases the bitmaps held by the color pickers and the indicator.
        color_spoidView.removeAllBitmap();
        label_spoidView.removeAllBitmap();
        style_spoidView1.removeAllBitmap();
        style_spoidView2.removeAllBitmap();
        text_spoide_indicator.removeAllBitmap();

        // Deletes the temporary folder whose path editText_preview reports.
        removeFolder(editText_preview.getTempFolderPath());
        // Cleared so the next visit measures the keyboard again.
        keyboard_h = 0;
        Intent intent_main = new Intent(this, Activity_Main.class);
        startActivity(intent_main);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Deletes a folder tree depth first: subfolders recursively, then files one by one, then the
     * folder itself. For each file, MediaStore image rows with the same display name are deleted
     * too.
     */
    private void removeFolder(String path) {
        File dir = new File(path);

        if(dir.exists()){
            File[] child_file = dir.listFiles();

            for(File childFile : child_file) {
                if (childFile.isDirectory()) {
                    // Recursive Call
                    removeFolder(childFile.getAbsolutePath());
                } else {
                    // delete file
                    getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_DISPLAY_NAME=?", new String[] {childFile.getName()});
                    childFile.delete();
                }
            }
            dir.delete();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////// For Fade in / out ///////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////
    public void fadeInText(){
        // A pending fade-out is cancelled, so the readout stays fully visible.
        if(fadeout_text_handler.hasMessages(0)) {
            fadeout_text_handler.removeMessages(0);
        }

        remove_alpha = 255;
        if(PictureController.apiVersion < 11) {
            text_options_info.setTextColor(Color.argb(remove_alpha, 255, 255, 255));
        } else {
            text_options_info.setAlpha((float) remove_alpha / 255);
        }
        text_options_info.invalidate();
        text_options_info.setVisibility(View.VISIBLE);
    }

    /**
     * Restarts the fade countdown: after delay ms, fadeout_text_handler begins lowering the
     * readout's alpha. Calling it again before then pushes the start back.
     */
    public void fadeOutText(int delay) {
        if(fadeout_text_handler.hasMessages(0)) {
            fadeout_text_handler.removeMessages(0);
        }
        fadeout_text_handler.sendEmptyMessageDelayed(0, delay);
    }

    /**
     * Each message lowers the alpha by 10 and posts the next message at once. From 255 that takes
     * 26 steps (245, 235, ..., 5, then 0 after clamping -5), and the message after that hides the
     * view.
     */
    private Handler fadeout_text_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(remove_alpha > 0) {
                // For Fade out
                remove_alpha = remove_alpha - 10;
                if(remove_alpha < 0) {
                    remove_alpha = 0;
                }
                if(PictureController.apiVersion < 11) {
                    text_options_info.setTextColor(Color.argb(remove_alpha, 255, 255, 255));
                } else {
                    text_options_info.setAlpha((float) remove_alpha / 255);
                }
                text_options_info.invalidate();
                fadeout_text_handler.sendEmptyMessage(0);
            } else {
                text_options_info.setVisibility(View.INVISIBLE);
            }
        }
    };



    /**
     * Opens the edit layer for a new text (false) or for the selected stamp (true). It shows the
     * overlay and the edit layout, focuses editText, shows the keyboard and switches the title bar
     * to edit mode.
     */
    private void textAddButton(boolean isEdit){
        // The current selection's lines are hidden while editing.
        if(text_list != null && text_list.size() > 0){
            text_list.get(selected_stamp).setOffLines();
        }
        touch_control_view.setVisibility(View.VISIBLE);

        text_edit_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
        text_edit_layout.setVisibility(View.VISIBLE);

        if(!editText.hasFocus()) {
            editText.requestFocus();
        }

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);

        text_title.setText(getString(R.string.main_border_text_edit));
        text_title_cancel.setVisibility(View.VISIBLE);
        text_title_ok.setVisibility(View.VISIBLE);

        text_bot_main_layout.setVisibility(View.INVISIBLE);

        // Editing loads the stamp's text and cursor position into editText. A new text adds an
        // entry in editText_preview, clears editText and resets the font lists to the default font
        // on page 1.
        if(isEdit) {
            editText.setText(editText_preview.getMsg());
            editText.setSelection(editText_preview.getCursorPosition());
        } else {
            editText_preview.addText();
            editText.setText(null);
            // Set Default Page Values
            ListViewFontAdapter.setDefaultFontPosition();

            sub_font_pager.setCurrentItem(1, false);

            ((ListViewFontAdapter)font_list.get(0).getAdapter()).notifyDataSetChanged();
            ((ListViewFontAdapter)font_list.get(1).getAdapter()).notifyDataSetChanged();
            ((ListViewFontAdapter)font_list.get(2).getAdapter()).notifyDataSetChanged();
            font_list.get(0).setSelection(0);
            font_list.get(1).setSelection(0);
            font_list.get(2).setSelection(0);
        }
        // Gives the style grid a fresh adapter for this text.
        setStyleAdapterState(false);
    }

    /**
     * Copies the selected stamp. addTextStamp(true) adds a new view with editText_preview's
     * current stamp image and posts the slide; then the angle, scale, flip and text values are
     * taken from the source. Because the slide is posted to a Handler, these setters run before it
     * starts.
     */
    private void textCopyButton(){ // Stamp Copy
        int copy_selected_stamp = selected_stamp;
        addTextStamp(true);

        text_list.get(selected_stamp).setAngle(text_list.get(copy_selected_stamp).getAngle());
        text_list.get(selected_stamp).setScale(text_list.get(copy_selected_stamp).getScale());
        text_list.get(selected_stamp).setFlip(text_list.get(copy_selected_stamp).getFlip());
        text_list.get(selected_stamp).invalidate();

        editText_preview.copyTextValue(copy_selected_stamp);
    }

    private void textHorizontalButton() { // Horizontal animation
        text_list.get(selected_stamp).setOffLines();
        // An upright stamp only wobbles to 5° and back using the cycle interpolator; a tilted
        // stamp turns back upright the short way.
        if (text_list.get(selected_stamp).getAngle() == 0) {
            RotateAnimation rotate = new RotateAnimation(0f, 5f, text_list.get(selected_stamp).getCenterX(), text_list.get(selected_stamp).getCenterY());
            rotate.setDuration(500);
            rotate.setInterpolator(getApplicationContext(), R.anim.cycle_1);
            rotate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    text_list.get(selected_stamp).isClipping = false;
                    text_list.get(selected_stamp).invalidate();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    text_list.get(selected_stamp).fadeOutLines(500);
                }
            });
            text_list.get(selected_stamp).startAnimation(rotate);
        } else {
            // Negative angles are first moved into the range 0 to 360. Angles above 180 turn
            // forward to 360, and the rest turn back to 0. Example: -30 becomes 330 and turns 30°
            // to 360, while 100 turns back to 0.
            float angle = text_list.get(selected_stamp).getAngle();
            if (angle < 0)
                angle += 360;
            RotateAnimation rotate;
            if (angle > 180.0f) {
                rotate = new RotateAnimation(angle, 360f, text_list.get(selected_stamp).getCenterX(), text_list.get(selected_stamp).getCenterY());

            } else {
                rotate = new RotateAnimation(angle, 0f, text_list.get(selected_stamp).getCenterX(), text_list.get(selected_stamp).getCenterY());
            }
            rotate.setDuration(500);
            rotate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    text_list.get(selected_stamp).isClipping = false;
                    text_list.get(selected_stamp).invalidate();
                    isAnimationWorking = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimationWorking = false;
                    text_list.get(selected_stamp).fadeOutLines(500);
                }
            });
            // The stored angle becomes 0 at once; the animation only shows the turn from the old
            // angle.
            text_list.get(selected_stamp).setAngle(0);
            text_list.get(selected_stamp).startAnimation(rotate);
        }
    }

    /**
     * Fades the stamp out over 100 ms, flips it, then fades it back in over 100 ms. Input is
     * blocked during the fade-out only.
     */
    private void textFlipButton(){ // Horizontal Flip animation
        text_list.get(selected_stamp).setOffLines();
        final Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(100);

        final Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(100);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                isAnimationWorking = false;

                text_list.get(selected_stamp).setFlip();
                text_list.get(selected_stamp).startAnimation(fadeIn);
            }

            public void onAnimationRepeat(Animation animation) {
                // do nothing
            }

            public void onAnimationStart(Animation animation) {
                isAnimationWorking = true;
            }
        });
        text_list.get(selected_stamp).startAnimation(fadeOut);
    }

    /**
     * Raises the selected stamp to the top, slides it to the centre of the trash icon over 500 ms,
     * then disposes of it and removes it.
     */
    private void textRemoveButton(){
        // To remove
        sortingTextStamp();
        // The icon's bounds are in screen coordinates.
        text_icon_main_5.getGlobalVisibleRect(remove_rect);
        float moveToX = remove_rect.centerX() - text_list.get(selected_stamp).getCenterX();
        float moveToY = remove_rect.centerY() - text_list.get(selected_stamp).getCenterY();

        Animation translate = new TranslateAnimation(0, moveToX, 0, moveToY);
        translate.setDuration(500);
        translate.setInterpolator(AnimationUtils.loadInterpolator(getApplicationContext(), android.R.anim.decelerate_interpolator));
        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimationWorking = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimationWorking = false;
                text_list.get(selected_stamp).dispose();

                text_stamp_layer.removeView(text_list.remove(selected_stamp));
                // The new last stamp becomes the selection. With an empty list this is -1, and the
                // main-bar icons grey out.
                selected_stamp = text_list.size() - 1;
                editText_preview.removeStamp();
                setInactiveSubButtons();
            }
        });
        text_list.get(selected_stamp).setOffLines();
        text_list.get(selected_stamp).startAnimation(translate);
    }

    /**
     * Moves the selected stamp to the end of text_list and to the top of the layer's children, so
     * list order and drawing order stay the same; editText_preview.sortList is called alongside.
     * Example: [A, B, C] with A selected becomes [B, C, A] with selected_stamp 2.
     */
    private void sortingTextStamp() {
        TextStampControlView sort = text_list.remove(selected_stamp);

        text_list.add(text_list.size(), sort);
        text_stamp_layer.removeView(sort);
        text_stamp_layer.addView(sort);

        selected_stamp = text_list.size() - 1;
        editText_preview.sortList();
        editText_preview.setSelectedStampIndex(selected_stamp);
    }

    /**
     * Records a font as the newest history entry, keeping the table to at most 20 rows.
     */
    private void saveFontHistory(String fontName) {
        // Save font history
        if(fontName != "" && fontName != null) {
            int MAX_HISTORY = 19;

            SQLlite sql = new SQLlite(this);
            sql.setMenu(SQLlite.FONTS);

            // Create DB
            if(sql.openDb()) {
                sql.createT();
            }

            // Delete history
            Cursor cursor = sql.db.rawQuery("SELECT " + "fontName" + " FROM " + sql.TNAME, null);
            startManagingCursor(cursor);

            // With more than 19 rows, the first row returned is deleted. Example: 20 rows drop to
            // 19, and the insert below brings the count back to 20.
            if(cursor.getCount() > MAX_HISTORY) {
                if(cursor != null && cursor.moveToFirst()) {
                    sql.deleteD(0, cursor.getString(cursor.getColumnIndex("fontName")));
                }
            }
            stopManagingCursor(cursor);
            cursor.close();

            // Insert history
            sql.deleteD(0, fontName); // check history
            // Deleting the font's existing row before inserting moves a repeated font to the
            // newest position instead of storing it twice.
            sql.insertD(0, fontName);

            sql.closeDb();
        }
    }

    /**
     * Builds the analytics event for the stamp just applied.
     */
    private void sendFlurryEvent() {
        Map<String, String> flurry_values = new HashMap<String, String>();

        flurry_values.put("FontName", editText_preview.text_value.get(selected_stamp).getFontName());
        // Spacing 50 is neutral, so any other value is reported as ON.
        if(editText_preview.text_value.get(selected_stamp).getFontProgressValue() == 50) {
            flurry_values.put("FontSpacing", "OFF");
        } else {
            flurry_values.put("FontSpacing", "ON");
        }
        flurry_values.put("Color", editText_preview.text_value.get(selected_stamp).color_type_name);

        // Style and label follow the menus: 1 is free style or color label, and 0 is none. Other
        // positions are sent as the raw grid position, one more than the number shown in
        // text_options_info.
        int style_position = editText_preview.text_value.get(selected_stamp).style_position;
        if(style_position == 1) {
            flurry_values.put("Style", "Free Style");
        } else if(style_position == 0){
            flurry_values.put("Style", "Style none");
        } else {
            flurry_values.put("Style", "Style " + style_position);
        }

        int label_position = editText_preview.text_value.get(selected_stamp).label_position;
        if(label_position == 1) {
            flurry_values.put("Label", "Color label");
        } else if(label_position == 0){
            flurry_values.put("Label", "Label none");
        } else {
            flurry_values.put("Label", "Label " + label_position);
        }

        FlurryLogEventCommon.logEventFlurryDate("Text", flurry_values);
    }
}
