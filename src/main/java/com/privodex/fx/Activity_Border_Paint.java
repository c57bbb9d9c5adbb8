/*
 * Runs a painting screen over the current picture. Strokes, patterns, stamp brushes and erasing
 * are drawn on a PaintView; on apply they are replayed at full resolution and written back as the
 * new picture. Touch and click listeners share flags (isSubOn, isPattern, isColorPicker,
 * current_preview, tab_position) that decide which panel is visible: the sub menu, size row, color
 * list, eyedropper panel or pattern grid. The listeners open and close these panels with slide and
 * fade animations. A delayed message after onCreate records panel heights, and later animations
 * fall back on them when a hidden view reports zero height. Applying renders every recorded path
 * onto a full-size bitmap, saves undo images, hands the full and preview images to Juliet and
 * returns to Activity_Main; cancelling discards the paths and returns as well.
 */
package com.privodex.fx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privodex.fx_paint_sub.PaintPickerPreview;
import com.privodex.fx_paint_sub.PaintView;
import com.privodex.fx_sub.ColorIconList;
import com.privodex.fx_sub.FlurryLogEventCommon;
import com.privodex.fx_sub.HorizontalColorIconListAdapter;
import com.privodex.fx_sub.HorizontialListView;
import com.privodex.fx_sub.PictureController;
import com.privodex.fx_sub.UndoRedo;
import com.privodex.fx_text_sub.TextSpoidView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity owns the preview and compare bitmaps and frees them through removeBitmap before
 * replacing them or leaving. All panel logic runs on the main thread, through view listeners and
 * three Handler instances.
 */
public class Activity_Border_Paint extends Activity {
	
	/**
	 * preview is the editable image shown in paint_picture, and compare is a mutable copy shown
	 * only while the compare button is held. Both are recycled by removeBitmap, so any code that
	 * reads their size or pixels must run before that call.
	 */
	private Bitmap			preview, compare;
	
	private int 			tab_position;
	/**
	 * isEmpty snapshots at touch down whether no paths existed yet. isSubOn records whether the
	 * sub menu should come back after a stroke or a compare press. isPattern remembers whether the
	 * pattern grid was open. isFirst stays true until the eraser or a grid item is chosen, and
	 * only while it holds do compare presses count toward paint_picture.hidden.
	 */
	private boolean 		isEmpty, isSubOn = true, isPattern, isFirst = true;
	
	/**
	 * Dialog ids passed to createDialog; any other value makes it return null.
	 */
	private final int 		CLEAR = 111;
	private final int 		CANCEL = 222;
	
	/**
	 * Modes stored in current_preview and read by size_preview_listener: PATTERN toggles the grid,
	 * COLOR toggles the brush menu, and ERASE makes a tap on the preview icon do nothing.
	 */
	private final int 		PATTERN = 1111, COLOR = 2222, ERASE = 3333;
	
	/**
	 * title_size is the measured title bar height passed to paint_picture. remove_alpha is the 0
	 * to 255 opacity of the color info label, stepped down by fadeout_text_handler.
	 */
	private int title_size, remove_alpha = 255, current_preview = COLOR;
	
	private PaintView 		paint_picture;
	private PaintView 		paint_compare;
	
	private ImageView 		paint_button_sub;
	private ImageView 		paint_button_compare;
	
	private TextView 		paint_compare_info;
	private TextView 		paint_color_info;
	private ImageView		tab1;
	private ImageView		tab2;
	private ImageView		tab3;
	private ImageView		tab4;
	private ImageView		tab5;
	private ImageView		tab6;
	
	private ImageView		empty_view;
	private TextView		empty_text_view;
	
	private LinearLayout	paint_title_tab_layout;
	private LinearLayout	paint_sub_layout;
	private ImageView		paint_size_preview;
	private PaintPickerPreview paint_picker_preview;
	private ImageView       paint_sub_pattern;
    private ImageView		paint_sub_brush;
    private ImageView		paint_sub_erase;
    private ImageView		paint_sub_undo;
    private ImageView		paint_sub_clear;
    
    /**
     * Runs once, 1000 ms after onCreate, so that the layout has been measured. It reads the
     * measured heights of the spoid view and the color panel before setting both GONE. Later
     * toggles fall back on these heights when getHeight returns 0 for a view that is not laid out.
     * Hiding empty_view at the end removes the overlay that blocked touches during setup.
     */
    private final Handler view_size_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RelativeLayout paint_title_layout = (RelativeLayout)findViewById(R.id.paint_title_layout);
			title_size = paint_title_layout.getHeight();
			
			paint_picture.setTitleSize(title_size);
			
			spoidView_height = paint_spoidView.getMeasuredHeight();
			colorListView_height = paint_color_layout.getMeasuredHeight();
			
			paint_spoidView.setVisibility(View.GONE);
			paint_color_layout.setVisibility(View.GONE);
			
			paint_sub_layout.setVisibility(View.VISIBLE);
			
			empty_view.setVisibility(View.INVISIBLE);
		}
	};
	
	/**
	 * Shared static selection. It holds a "#rrggbb" string for a chosen color and is set to ""
	 * when erase, a grid item or an eyedropper drag replaces it. Apply and goBack reset it to
	 * "#ffa300". The color list adapter is refreshed after most changes.
	 */
	public static String 	selected_paint_color = "#ffa300";
	
	/**
	 * Consumes every touch, so the overlay views block input to the canvas beneath them while they
	 * are shown.
	 */
	private OnTouchListener	none_listener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};
	/**
	 * Every event is forwarded to paint_picture and consumed; this listener only adjusts the
	 * panels. On down, a visible sub menu hides, sliding and fading when the eyedropper panel is
	 * open and fading otherwise. On up it reappears only if isSubOn is set.
	 */
	private OnTouchListener	draw_listener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isEmpty = paint_picture.totalPaths.isEmpty();
				if (paint_sub_layout.isShown()) {
					if (paint_spoidView.isShown()) {
						Animation a = get_push_down_with_fade_out_animation();
						paint_sub_layout.startAnimation(a);
						paint_sub_layout.setVisibility(View.INVISIBLE);
					} else {
						paint_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
						paint_sub_layout.setVisibility(View.INVISIBLE);
					}
				}
				break;
				
			case MotionEvent.ACTION_MOVE:
				break;
				
			case MotionEvent.ACTION_UP:
				if (isSubOn) {
					paint_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
					paint_sub_layout.setVisibility(View.VISIBLE);
				}
				
				// isEmpty was taken at this gesture's down, so the test passes only for the first
				// stroke on an empty canvas; the undo and clear icons then switch to their active
				// drawables. When paint_picture.isMulti is set the icons are left as they are.
				if (isEmpty && !paint_picture.isMulti) {
					
					paint_sub_undo.setImageResource(R.drawable.paint_undo_switch);
					paint_sub_clear.setImageResource(R.drawable.paint_del_switch);
					
				}
				
				isEmpty = false;
				
				break;
			}
			
			paint_picture.onTouchEvent(event);
			
			return true;
		}
	};
	
	/**
	 * Checks three cases in order. If the pattern grid is open, it closes with the tab bar and the
	 * sub menu, and the size row is restored. If instead the sub menu is visible, it closes with
	 * the color panel and isSubOn is cleared, so later strokes no longer bring it back. Otherwise
	 * the sub menu fades in and isSubOn is set.
	 */
	private OnClickListener	sub_listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if (gridview.isShown()) {
				gridview.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_push_up_out));
				gridview.setVisibility(View.INVISIBLE);
				
				paint_title_tab_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_push_down_out));
				paint_title_tab_layout.setVisibility(View.INVISIBLE);
				
				paint_sub_pattern.setImageResource(R.drawable.paint_ptrn_off);
				isPattern = false;
				
				paint_button_sub.setImageResource(R.drawable.paint_bt_off);
				
				paint_size.setVisibility(View.VISIBLE);
				paint_color_layout.setVisibility(View.GONE);
				
				paint_sub_layout.setVisibility(View.INVISIBLE);
			} else if (paint_sub_layout.isShown()) {
				paint_color_toggle(false);
				
				isSubOn = false;
				paint_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
				paint_sub_layout.setVisibility(View.INVISIBLE);
				
				paint_button_sub.setImageResource(R.drawable.paint_bt_off);
			} else {
				isSubOn = true;
				
				Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
				fadeIn.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    	// The brush icon is refreshed only after the fade ends, and only if the
                    	// color panel is visible at that moment.
                    	if(paint_color_layout.isShown()) {
                    		paint_sub_brush.setImageResource(R.drawable.paint_drw_on);
						}
                    }
                });
				
				paint_sub_layout.startAnimation(fadeIn);
                paint_sub_layout.setVisibility(View.VISIBLE);
				
				paint_button_sub.setImageResource(R.drawable.paint_bt_on);
			}
		}
	};
	
	/**
	 * While the button is held, paint_compare (the untouched copy) is shown and the sub menu and
	 * grid are hidden; on up or cancel, each is restored. isPattern records at down whether the
	 * grid was open, so release knows to reopen it.
	 */
	private OnTouchListener compare_listener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				
				// While isFirst holds, each press raises paint_picture.hidden. Once hidden passes
				// 2, tab 3 of the grid lists tab_4_ThumbIds_hidden, and applied pattern paths are
				// blurred and drawn at alpha 60.
				if (isFirst) {
					paint_picture.hidden++;
				}
				
				paint_button_compare.setImageResource(R.drawable.fx_sub_compare_on);
				paint_compare_info.setVisibility(View.VISIBLE);
				paint_compare.setVisibility(View.VISIBLE);
				
				if (paint_sub_layout.isShown()) {
					
					paint_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
					paint_sub_layout.setVisibility(View.INVISIBLE);
				}
				
				if (gridview.isShown()) {
					isPattern = true;
					
					gridview.setVisibility(View.INVISIBLE);
				} else {
					isPattern = false;
				}
				
				// Copies the canvas zoom and pan onto the compare view, so the before image lines
				// up with the painted one.
				paint_compare.setImageMatrix(paint_picture.getImageViewMatrix());
				
				break;
				
			case MotionEvent.ACTION_MOVE:
				break;
				
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				paint_button_compare.setImageResource(R.drawable.fx_sub_compare);
				paint_compare_info.setVisibility(View.INVISIBLE);
				paint_compare.setVisibility(View.INVISIBLE);
				
				if (isSubOn) {
					
					paint_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
					paint_sub_layout.setVisibility(View.VISIBLE);
				}
				
				if (isPattern) {
					
					gridview.setVisibility(View.VISIBLE);
					
				}
				
				break;
			}
			return true;
		}
	};
	
	/**
	 * Collapses the color panel first if the sub menu shows, then toggles the grid. Opening hides
	 * the size row and slides in the grid and tab bar; closing slides both out. isPattern is not
	 * changed here.
	 */
	private OnClickListener pattern_listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if (paint_sub_layout.isShown()) {
				paint_color_toggle(false);
			}
			
			if (gridview.isShown()) {
				gridview.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_push_up_out));
				gridview.setVisibility(View.INVISIBLE);
				
				paint_title_tab_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_push_down_out));
				paint_title_tab_layout.setVisibility(View.INVISIBLE);
				
				paint_sub_pattern.setImageResource(R.drawable.paint_ptrn_off);
				
				paint_button_sub.setImageResource(R.drawable.paint_bt_off);
			} else {
				paint_size.setVisibility(View.INVISIBLE);
				
				gridview.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_push_up_in));
				gridview.setVisibility(View.VISIBLE);
				
				paint_title_tab_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_push_down_in));
				paint_title_tab_layout.setVisibility(View.VISIBLE);
				
				paint_sub_pattern.setImageResource(R.drawable.paint_ptrn_on);
				
				paint_button_sub.setImageResource(R.drawable.paint_bt_on);
			}
		}
	};
	
	/**
	 * True when the eyedropper is the chosen color source. It decides whether opening the brush
	 * menu also brings up the spoid view, and whether the erase and brush buttons close that view.
	 */
	private boolean isColorPicker;
	/**
	 * Closes an open pattern grid (restoring the size row) or clears a leftover isPattern flag,
	 * then leaves setBrushMenuToggle to open or close the color panels.
	 */
	private OnClickListener brush_listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if (gridview.isShown()) {
				paint_size_toggle(true);
				
				gridview.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_push_up_out));
				gridview.setVisibility(View.INVISIBLE);
				
				paint_title_tab_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_push_down_out));
				paint_title_tab_layout.setVisibility(View.INVISIBLE);
				
				paint_sub_pattern.setImageResource(R.drawable.paint_ptrn_off);
				isPattern = false;
			} else if (isPattern) {
				
				paint_sub_pattern.setImageResource(R.drawable.paint_ptrn_off);
				isPattern = false;
			}
			
			setBrushMenuToggle();
		}
	};
	
	/**
	 * Makes sure the sub menu is showing with the size row, closing any color or eyedropper panel,
	 * then switches paint_picture to erase mode. selected_paint_color is set to "" before the
	 * color list is refreshed. current_preview ERASE makes later taps on the preview icon do
	 * nothing.
	 */
	private OnClickListener erase_listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!paint_sub_layout.isShown()) {
				
				paint_color_layout.setVisibility(View.GONE);
				paint_spoidView.setVisibility(View.GONE);
				
				isSubOn = true;
				paint_sub_layout.setVisibility(View.VISIBLE);
				paint_size_toggle(true);
			} else if (paint_sub_layout.isShown() && paint_color_horizontal.isShown()) {
				// With the eyedropper chosen, a shown spoid view slides away together with the
				// color list. Otherwise the visible color list is collapsed.
				if(isColorPicker) {
					if (paint_spoidView.isShown()) {
						picker_view_toggle(false, false);
					}
				} else if (paint_color_horizontal.isShown()){
					paint_color_toggle(false);
				}
			}
			
			isFirst = false;
			current_preview = ERASE;
			
			if (gridview.isShown()) {
				paint_size_toggle(true);
				
				gridview.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_push_up_out));
				gridview.setVisibility(View.INVISIBLE);
				
				paint_title_tab_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_push_down_out));
				paint_title_tab_layout.setVisibility(View.INVISIBLE);
				
				paint_sub_pattern.setImageResource(R.drawable.paint_ptrn_off);
				isPattern = false;
			} else if (isPattern) {
				
				paint_sub_pattern.setImageResource(R.drawable.paint_ptrn_off);
				isPattern = false;
			}
			
			setPickerPreviewToggle(false);
			
			paint_size_preview.setImageResource(R.drawable.paint_ers_on);
			
			paint_picture.setEraseOn();
			selected_paint_color = "";
			
			((HorizontalColorIconListAdapter)paint_color_horizontal.getAdapter()).notifyDataSetChanged();
			
			paint_button_sub.setImageResource(R.drawable.paint_bt_on);
		}
	};
	
	/**
	 * If the grid is open, a tap only closes it. Otherwise one step is undone; when no paths
	 * remain, the undo and clear icons go inactive, the reverse of the switch draw_listener makes
	 * on the first stroke.
	 */
	private OnClickListener undo_listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if (gridview.isShown()) {
				paint_size_toggle(true);
				
				gridview.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_push_up_out));
				gridview.setVisibility(View.INVISIBLE);
				
				paint_title_tab_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_push_down_out));
				paint_title_tab_layout.setVisibility(View.INVISIBLE);
				
			} else {
				paint_picture.onClickUndo();
				
				if (paint_picture.totalPaths.size() == 0) {
					
					paint_sub_undo.setImageResource(R.drawable.paint_undo_inactive);
					paint_sub_clear.setImageResource(R.drawable.paint_delete_inactive);
				}
			}
		}
	};
	
	/**
	 * The confirmation is offered only when there is something to clear; on an empty canvas the
	 * tap does nothing.
	 */
	private OnClickListener clear_listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (paint_picture.totalPaths.size() > 0) {
				createDialog(CLEAR).show();
			}
		}
	};
	
	/**
	 * Supplies the grid thumbnails for the current tab_position and must be notified after a tab
	 * change.
	 */
	private TabImageAdapter adapter;
	private GridView 		gridview;
	/**
	 * Picking an item closes the grid and color panels, shows the size row and applies the item to
	 * paint_picture. Tabs 3, 4 and 5 call setStyle with exactly one flag set: the third for tab 3,
	 * the second for tab 4, the first for tab 5. Tabs 0 to 2 call setColor with a color from
	 * getLineColor. The id is the thumbnail drawable from TabImageAdapter.getItemId, reused as the
	 * size preview icon.
	 */
	private AdapterView.OnItemClickListener grid_listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                isPattern = true;
                isFirst = false;
                current_preview = PATTERN;

                gridview.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_push_up_out));
                gridview.setVisibility(View.INVISIBLE);

                paint_title_tab_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_push_down_out));
                paint_title_tab_layout.setVisibility(View.INVISIBLE);

                paint_size_toggle(true);
                paint_color_toggle(false);

                paint_sub_pattern.setImageResource(R.drawable.paint_ptrn_off);

                if (tab_position == 3) {
                    paint_picture.setStyle(false, false, true, tab_position, position);
                } else if (tab_position == 4) {
                    paint_picture.setStyle(false, true, false, tab_position, position);
                } else if (tab_position == 5) {
                    paint_picture.setStyle(true, false, false, tab_position, position);
                } else {
                    paint_picture.setColor(tab_position, position, getLineColor(position));
                }

            paint_size_preview.setImageResource((int)id);

			setPickerPreviewToggle(false);
			
			selected_paint_color = "";
			
			((HorizontalColorIconListAdapter)paint_color_horizontal.getAdapter()).notifyDataSetChanged();
		}
	};
	
	private LinearLayout		paint_size;
	private LinearLayout		paint_color_layout;
	
	private ImageView			paint_color_horizontal_picker;
	private HorizontialListView paint_color_horizontal;
	
	private ImageView			paint_size_1;
	private ImageView			paint_size_2;
	private ImageView			paint_size_3;
	private ImageView			paint_size_4;
	private ImageView			paint_size_5;
	private ImageView			paint_size_6;
	
	private TextSpoidView paint_spoidView;
	
	private boolean isAnimationWorking;
	private int spoidView_height;
	private int colorListView_height;
	
	/**
	 * Sixteen colors indexed by grid position modulo 16. Entry 0 is never returned, because
	 * getLineColor substitutes its own color for that slot.
	 */
	private final String[] grid_color_list = {
        "#ffa300", "#ffd76d", "#ffee00", "#ff8400", "#ffac93", "#ff715e", "#ff0000", "#ff5fb2", "#b100e4", "#0084ff",
        "#5bb8ff", "#b9ee5c", "#00b34f", "#663200", "#808080", "#000000"
    };
	/**
	 * Wraps the grid position into 0..15 and looks up grid_color_list, except that slot 0 yields
	 * "#e5e5e5" on tab 0 and "#ffffff" on any other tab. Example: position 17 gives 17 % 16 = 1,
	 * so "#ffd76d"; position 32 on tab 1 gives 0, so "#ffffff".
	 */
	private String getLineColor(int position) {
        String color;

        position = position % 16;

        if(position == 0) {
            if(tab_position == 0) {
                color = "#e5e5e5";
            } else {
                color = "#ffffff";
            }
        } else {
            color = grid_color_list[position];
        }

        return color;
    }
	
	/**
	 * Drives the eyedropper panel: down either grabs the picker or jumps it to a palette point,
	 * move drags it, and up commits the color. The preview swatch shows pixel_pre on down and
	 * pixel_cur while moving. Only up writes selected_paint_color and calls
	 * paint_picture.setColor.
	 */
	private OnTouchListener color_spoid_listener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			float ex = event.getX();
			float ey = event.getY();
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The grab area is the picker position widened by 1.25 times the picker size on
				// each side. With picker_w 40, a touch within 50 px left or right of moveX grabs
				// it.
				float l = ((TextSpoidView)v).moveX - ((TextSpoidView)v).picker_w*1.25f;
				float t = ((TextSpoidView)v).moveY - ((TextSpoidView)v).picker_h*1.25f;
				float r = ((TextSpoidView)v).moveX + ((TextSpoidView)v).picker_w*1.25f;
				float b = ((TextSpoidView)v).moveY + ((TextSpoidView)v).picker_h*1.25f;
				
				RectF picker_rect = new RectF(l, t, r, b);
				// On a grab, gap_x and gap_y store the offset between picker and touch for
				// touch_move_picker. A touch inside palette_area sets no offset, and a touch in
				// neither area leaves the picker in place.
				if(picker_rect.contains(ex, ey)){
					((TextSpoidView)v).isPicker = true;
					((TextSpoidView)v).gap_x = ((TextSpoidView)v).moveX-ex;
					((TextSpoidView)v).gap_y = ((TextSpoidView)v).moveY-ey;
					
					((TextSpoidView)v).touch_move_picker(ex, ey);
					((TextSpoidView)v).invalidate();
				} else if(((TextSpoidView)v).palette_area.contains(ex, ey)) {
					((TextSpoidView)v).isPicker = false;
					
					((TextSpoidView)v).touch_move_picker(ex, ey);
					((TextSpoidView)v).invalidate();
				}

				int color0 = ((TextSpoidView)v).pixel_pre;
				
				paint_picker_preview.setColor(color0);
				paint_picker_preview.invalidate();
				
				((HorizontalColorIconListAdapter)paint_color_horizontal.getAdapter()).notifyDataSetChanged();
				// The selection is cleared while picking, and setPickerPreviewToggle(true) swaps
				// the size icon for the live swatch.
				selected_paint_color = "";
				setPickerPreviewToggle(true);
				
				fadeInText();
				// The mask drops the alpha byte before formatting, so a pixel of 0xFF12AB34 shows
				// as "#12AB34".
				paint_color_info.setText(String.format("#%06X", (0xFFFFFF & ((TextSpoidView)v).pixel_cur)));
				
				break;
				
			case MotionEvent.ACTION_MOVE:
				((TextSpoidView)v).touch_move_picker(ex, ey);
				((TextSpoidView)v).invalidate();
				
				int color1 = ((TextSpoidView)v).pixel_cur;
				paint_picker_preview.setColor(color1);
				paint_picker_preview.invalidate();
				
				paint_color_info.setText(String.format("#%06X", (0xFFFFFF & ((TextSpoidView)v).pixel_cur)));
				
				break;
			// Commits the pick: pixel_cur becomes pixel_pre and the drag state is reset. The same
			// hex string shown in the label is handed to paint_picture.setColor with true, and the
			// label starts fading 700 ms later.
			case MotionEvent.ACTION_UP:
				((TextSpoidView)v).pixel_pre = ((TextSpoidView)v).pixel_cur;
				((TextSpoidView)v).mPaintPreCircle.setColor(((TextSpoidView)v).pixel_pre);
				((TextSpoidView)v).isPicker = false;
				((TextSpoidView)v).gap_x = 0;
				((TextSpoidView)v).gap_y = 0;
				((TextSpoidView)v).invalidate();
				
				int color2 = ((TextSpoidView)v).pixel_pre;
				paint_picker_preview.setColor(color2);
				paint_picker_preview.invalidate();
				
				current_preview = COLOR;
				selected_paint_color = String.format("#%06X", (0xFFFFFF & color2));
                paint_picture.setColor(selected_paint_color, true);
				
				fadeOutText(700);
				paint_color_info.setText(String.format("#%06X", (0xFFFFFF & ((TextSpoidView)v).pixel_cur)));
				
				break;
			}
			return true;
		}
    };
    /**
     * Choosing from the color list hides the picker swatch and turns isColorPicker off, then
     * applies the adapter's color with setColor(..., false). The size icon comes from
     * ColorIconList.color_icon_list at the same position, so that array must follow the adapter's
     * order.
     */
    private AdapterView.OnItemClickListener paint_color_listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long l_position) {
        	
        	if (paint_picker_preview.isShown()) {
        		setPickerPreviewToggle(false);
        		
        		isColorPicker = false;
        	}
        	
        	current_preview = COLOR;
            selected_paint_color = ((HorizontalColorIconListAdapter)(parent.getAdapter())).getColor(position);
            ((HorizontalColorIconListAdapter)(parent.getAdapter())).notifyDataSetChanged();

            paint_picture.setColor(selected_paint_color, false);
            paint_size_preview.setImageResource(ColorIconList.color_icon_list[position]);

            fadeInText();
            paint_color_info.setText(selected_paint_color);
            fadeOutText(700);
        }
    };
	
	/**
	 * Renders every recorded path onto a new bitmap at the full PictureController size, makes it
	 * the current picture and returns to Activity_Main. It is reached only from
	 * paint_button_apply_listener, and only when at least one path exists.
	 */
	private final Handler apply_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			paint_picture.clearPreview();
			
			int preview_w = preview.getWidth();
			int preview_h = preview.getHeight();
			
			// The ratio is read before removeBitmap recycles preview. Paths were drawn over the
			// preview-sized image, so the canvas matrix scales them by the smaller of the two
			// ratios. Example: a 2000 x 1500 picture with an 800 x 600 preview gives sw = sh =
			// 2.5, so s = 2.5.
			float sw = (float) PictureController.width / (float) preview_w;
			float sh = (float) PictureController.height / (float) preview_h;
			float s = Math.min(sw, sh);
			
			removeBitmap();
			
			Juliet.removePreviewIndex();
			UndoRedo un = new UndoRedo();
			// With an empty undo history, the unedited full-size image is saved first, so the
			// history holds a state from before this session; that temporary bitmap is freed right
			// away.
			if(UndoRedo.list.size() == 0) {
				preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Bitmap.Config.ARGB_8888);
				Juliet.getOriginalIndex(PictureController.width, PictureController.height, preview);
				un.saveUnReImage(getApplicationContext(), preview, getString(R.string.main_border_paint));
				
				removeBitmap();
			}
			
			// The final image starts as a blank full-size bitmap, and the matrix lets the loop
			// below draw in preview coordinates.
			preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Bitmap.Config.ARGB_8888);
			Matrix matrix = new Matrix();
			matrix.postScale(s, s);
			
			Canvas canvas = new Canvas(preview);
			canvas.setMatrix(matrix);
			
			// Paths are drawn in recorded order, each by its kind: stamp or bokeh bitmaps, shader
			// pattern, erase, or a plain or styled stroke. Each branch puts a description into
			// flurry_values under "Brush" or "Pattern". The keys repeat, so only the last value
			// written to each key is logged.
			for(int i = 0; i < paint_picture.totalPaths.size(); i++){
				if(paint_picture.totalPaths.get(i).isBitmap || paint_picture.totalPaths.get(i).isBokeh) {
					
					// 색칠된 리스트의 길이
					int size = paint_picture.totalPaths.get(i).point.size();
					
					// 만들어둔 비트맵 삭제
					paint_picture.removeBitmap();
					
					// Frames are decoded unscaled in ARGB_8888; each point is resized from them
					// below.
					BitmapFactory.Options op = new BitmapFactory.Options();
					op.inSampleSize = 1;
					op.inPreferredConfig = Bitmap.Config.ARGB_8888;
					
					// 포지션 세부적으로 처리할 수 있는 곳
					int position = paint_picture.totalPaths.get(i).selected_position;
					// Bokeh brushes use four consecutive frames, so position 2 reads bokeh_idx 8
					// to 11. Stamp brushes instead read bitmap_count[position] frames starting at
					// bitmap_start_number[position] in bitmap_idx.
					int po = position*4;
					if (!paint_picture.totalPaths.get(i).isBokeh) {
						for (int j = 0; j < paint_picture.resource_id.bitmap_count[position]; j++) {
							paint_picture.bitmap.add(j, BitmapFactory.decodeResource(getResources(),paint_picture.resource_id.bitmap_idx[paint_picture.resource_id.bitmap_start_number[position]+j], op));
						}
						
						flurry_values.put("Brush", "Bitmap " + (position + 1));
					} else {
						paint_picture.bitmap.add(0, BitmapFactory.decodeResource(getResources(), paint_picture.resource_id.bokeh_idx[po+0], op));
						paint_picture.bitmap.add(1, BitmapFactory.decodeResource(getResources(), paint_picture.resource_id.bokeh_idx[po+1], op));
						paint_picture.bitmap.add(2, BitmapFactory.decodeResource(getResources(), paint_picture.resource_id.bokeh_idx[po+2], op));
						paint_picture.bitmap.add(3, BitmapFactory.decodeResource(getResources(), paint_picture.resource_id.bokeh_idx[po+3], op));
						
						flurry_values.put("Brush", "Bokeh " + (position + 1));
					}
					
					// For each recorded point, the frame chosen by order_count is scaled by the
					// path size and drawn with its top-left at the point minus centerW and
					// centerH, then recycled. Bokeh points use a per-point alpha. Stamp points are
					// rotated by degree around the point inside save and restore, so the rotation
					// does not carry over to the next point.
					for (int k = 0; k < size; k++) {
						Bitmap b = paint_picture.bitmap.get(paint_picture.totalPaths.get(i).order_count.get(k));
						int width = (int) (paint_picture.totalPaths.get(i).size*paint_picture.bitmap.get(paint_picture.totalPaths.get(i).order_count.get(k)).getWidth());
						int height = (int) (paint_picture.totalPaths.get(i).size*paint_picture.bitmap.get(paint_picture.totalPaths.get(i).order_count.get(k)).getHeight());
						
						Bitmap resize = Bitmap.createScaledBitmap(b, width, height, true);
						if (paint_picture.totalPaths.get(i).isBokeh) {
							paint_picture.totalPaths.get(i).paint.setAlpha(paint_picture.totalPaths.get(i).alpha.get(k));
							
							canvas.drawBitmap(resize, (int)(paint_picture.totalPaths.get(i).point.get(k).x-paint_picture.totalPaths.get(i).centerW), (int)(paint_picture.totalPaths.get(i).point.get(k).y-paint_picture.totalPaths.get(i).centerH), paint_picture.totalPaths.get(i).paint);
						} else {
							canvas.save();
							canvas.rotate(paint_picture.totalPaths.get(i).degree.get(k), (int)(paint_picture.totalPaths.get(i).point.get(k).x), (int)(paint_picture.totalPaths.get(i).point.get(k).y));
							canvas.drawBitmap(resize, (int)(paint_picture.totalPaths.get(i).point.get(k).x-paint_picture.totalPaths.get(i).centerW), (int)(paint_picture.totalPaths.get(i).point.get(k).y-paint_picture.totalPaths.get(i).centerH), paint_picture.totalPaths.get(i).paint);
							canvas.restore();
						}
						
						resize.recycle();
					}
				} else if (paint_picture.totalPaths.get(i).isPattern) {
					// Once paint_picture.hidden passes 2, pattern paths get a 10 px normal blur
					// and alpha 60 before the shader is set.
					if (paint_picture.hidden > 2) {
						MaskFilter f = new BlurMaskFilter(10F, BlurMaskFilter.Blur.NORMAL);
						paint_picture.totalPaths.get(i).paint.setMaskFilter(f);
						paint_picture.totalPaths.get(i).paint.setAlpha(60);
					}
					
					paint_picture.totalPaths.get(i).paint.setShader(paint_picture.totalPaths.get(i).shader);
					canvas.drawPath(paint_picture.totalPaths.get(i).path, paint_picture.totalPaths.get(i).paint);
					flurry_values.put("Pattern", "Pattern " + (paint_picture.totalPaths.get(i).selected_position+1));
				} else if (paint_picture.totalPaths.get(i).isErase) {
					paint_picture.totalPaths.get(i).paint.setMaskFilter(null);
					paint_picture.totalPaths.get(i).paint.setShader(null);
					paint_picture.totalPaths.get(i).paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
					canvas.drawPath(paint_picture.totalPaths.get(i).path, paint_picture.totalPaths.get(i).paint);
					flurry_values.put("Brush", "Erase brush");
				} else {
					// A tab_position of -1 marks a plain stroke drawn with its own paint. Any
					// other value is drawn by paint_picture.drawStyleBrush, whose returned text is
					// logged before the color.
					if (paint_picture.totalPaths.get(i).tab_position == -1) {
						canvas.drawPath(paint_picture.totalPaths.get(i).path, paint_picture.totalPaths.get(i).paint);
						
						if(paint_picture.totalPaths.get(i).isPalette) {
							flurry_values.put("Brush", "Palette " + paint_picture.totalPaths.get(i).color);
						} else {
							flurry_values.put("Brush", "Normal " + paint_picture.totalPaths.get(i).color);
						}
					} else {
						String tmp = paint_picture.drawStyleBrush(i, canvas);
						
						flurry_values.put("Brush", tmp + " " + paint_picture.totalPaths.get(i).color);
					}
				}
			}
			
			// The steps that follow run in a fixed order. The recorded paths are dropped and the
			// image is blended through Juliet. The redo list is emptied and the result is saved as
			// the newest undo image. The result then replaces Juliet's original, and a
			// preview-sized copy is derived from it last.
			paint_picture.clearAll();
			
			Juliet.setAlphaBlendIndexForPainting(preview);
			un.removeRedoList(getApplicationContext());
			un.saveUnReImage(getApplicationContext(), preview, getString(R.string.main_border_paint));
			
			Juliet.removeAllIndex();
			Juliet.setOriginalIndex(preview);
			Bitmap full = preview;
			preview = Bitmap.createScaledBitmap(preview, PictureController.preview_width, PictureController.preview_height, true);
			// createScaledBitmap may return its source when the size already matches, so the
			// full-size bitmap is recycled only if a distinct copy came back.
			if (full != preview) {
				full.recycle();
			}
			Juliet.setPreviewIndex(preview);
			
			removeBitmap();
			
			// The static selection goes back to its default, so the next paint session starts from
			// "#ffa300".
			selected_paint_color = "#ffa300";
			
			FlurryLogEventCommon.logEventFlurryDate("Paint", flurry_values);
			
			
			// Main Page 로 돌아가는 곳
			Intent intent = new Intent(getApplicationContext(), Activity_Main.class);
			startActivity(intent);
			finish();
			
			Activity_Border_Paint.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	};
	
	/**
	 * Filled during apply with the last value for each key and logged once as the "Paint" event
	 * before leaving.
	 */
	Map<String, String> flurry_values = new HashMap<String, String>();
	
	/**
	 * Without a loaded picture, the activity clears PictureController data and returns to
	 * Activity_Main without inflating the layout, so no view field is set. Otherwise it wires
	 * views and listeners and loads the bitmaps. It also makes sure paint_picture.imgPath exists
	 * as a directory and schedules view_size_handler.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(!PictureController.hasBitmap) {
			PictureController.clearAllData();
			
			Intent intent = new Intent(getApplicationContext(), Activity_Main.class);
			startActivity(intent);
			finish();
		} else {
			setContentView(R.layout.activity_border_paint);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			paint_picture = (PaintView)findViewById(R.id.paint_picture);
			paint_picture.setOnTouchListener(draw_listener);
			
			paint_compare = (PaintView)findViewById(R.id.paint_compare);
			
			paint_button_sub = (ImageView) findViewById(R.id.paint_button_sub);
			paint_button_compare = (ImageView) findViewById(R.id.paint_button_compare);
			paint_button_compare.setOnTouchListener(compare_listener);
			paint_button_sub.setOnClickListener(sub_listener);
			paint_compare_info = (TextView) findViewById(R.id.paint_compare_info);
			paint_color_info = (TextView) findViewById(R.id.paint_color_info);
			
			empty_view = (ImageView) findViewById(R.id.empty_view);
			empty_text_view = (TextView) findViewById(R.id.empty_text_view);
			
			// View.setAlpha(float) exists only from API 11, so older devices use
			// ImageView.setAlpha(int) on a 0 to 255 scale.
			if(PictureController.apiVersion < 11) {
				empty_view.setAlpha(150);
			} else {
				empty_view.setAlpha(0.7f);
			}
			
			empty_text_view.setText(getString(R.string.basic_process));
			
			// Both overlay views swallow touches until view_size_handler hides empty_view a second
			// later.
			empty_view.setOnTouchListener(none_listener);
			empty_text_view.setOnTouchListener(none_listener);
			empty_view.setVisibility(View.VISIBLE);
			
			
			paint_sub_pattern = (ImageView) findViewById(R.id.paint_sub_pattern);
			paint_sub_brush = (ImageView) findViewById(R.id.paint_sub_brush);
			paint_sub_erase = (ImageView) findViewById(R.id.paint_sub_erase);
			paint_sub_undo = (ImageView) findViewById(R.id.paint_sub_undo);
			paint_sub_clear = (ImageView) findViewById(R.id.paint_sub_clear);
			
			paint_sub_pattern.setOnClickListener(pattern_listener);
			paint_sub_brush.setOnClickListener(brush_listener);
			paint_sub_erase.setOnClickListener(erase_listener);
			paint_sub_undo.setOnClickListener(undo_listener);
			paint_sub_clear.setOnClickListener(clear_listener);
			
			paint_size_1 = (ImageView) findViewById(R.id.paint_size_1);
			paint_size_2 = (ImageView) findViewById(R.id.paint_size_2);
			paint_size_3 = (ImageView) findViewById(R.id.paint_size_3);
			paint_size_4 = (ImageView) findViewById(R.id.paint_size_4);
			paint_size_5 = (ImageView) findViewById(R.id.paint_size_5);
			paint_size_6 = (ImageView) findViewById(R.id.paint_size_6);
			
			gridview = (GridView) findViewById(R.id.gridview);
			adapter = new TabImageAdapter(getApplicationContext());
			gridview.setAdapter(adapter);
			gridview.setOnItemClickListener(grid_listener);
			
			paint_sub_layout = (LinearLayout) findViewById(R.id.paint_sub_layout);
			paint_size = (LinearLayout) findViewById(R.id.paint_size);
			paint_size_preview = (ImageView) findViewById(R.id.paint_size_preview);
			paint_picker_preview = (PaintPickerPreview) findViewById(R.id.paint_picker_preview);
			
			paint_color_layout = (LinearLayout) findViewById(R.id.paint_color_layout);
			paint_color_horizontal_picker = (ImageView) findViewById(R.id.paint_color_horizontal_picker);
			paint_color_horizontal = (HorizontialListView) findViewById(R.id.paint_color_horizontal);
			paint_color_horizontal.setAdapter(new HorizontalColorIconListAdapter(getApplicationContext(), HorizontalColorIconListAdapter.PAINT));
			paint_color_horizontal.setOnItemClickListener(paint_color_listener);
			
			paint_spoidView = (TextSpoidView) findViewById(R.id.paint_spoidView);
			paint_spoidView.setOnTouchListener(color_spoid_listener);
			
			paint_title_tab_layout = (LinearLayout) findViewById(R.id.paint_title_tab_layout);
			tab1 = (ImageView) findViewById(R.id.tab_1);
			tab2 = (ImageView) findViewById(R.id.tab_2);
			tab3 = (ImageView) findViewById(R.id.tab_3);
			tab4 = (ImageView) findViewById(R.id.tab_4);
			tab5 = (ImageView) findViewById(R.id.tab_5);
			tab6 = (ImageView) findViewById(R.id.tab_6);
			
			// getBitmap must run before the two setImageBitmapReset calls, since it creates
			// preview and compare.
			getBitmap();
			
			paint_picture.setImageBitmapReset(preview, true);
			paint_compare.setImageBitmapReset(compare, true);
			
			final String sDir = paint_picture.imgPath;
			File dir = new File(sDir);
			if(!dir.exists()) {
				dir.mkdirs();
			}
			
			view_size_handler.sendEmptyMessageDelayed(0, 1000);
		}
	}
	
	/**
	 * Builds, without showing, the clear or cancel confirmation; callers call show. Clear resets
	 * paint_picture and deactivates the undo and clear icons, and cancel leaves through goBack.
	 */
	private Dialog createDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		case CLEAR:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.main_border_paint_clear).setMessage(R.string.main_border_paint_clear_msg).setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					paint_picture.resetAll();
					
					paint_sub_undo.setImageResource(R.drawable.paint_undo_inactive);
					paint_sub_clear.setImageResource(R.drawable.paint_delete_inactive);
				}
			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
			break;
		case CANCEL:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.stamp_cancel_title).setMessage(R.string.stamp_cancel_msg).setPositiveButton("OK", new DialogInterface.OnClickListener() {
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
		return dialog;
	}
	
	/**
	 * Shows exactly one of the picker swatch and the size preview icon. Turning the swatch off
	 * also resets its color to 0.
	 */
	private void setPickerPreviewToggle(boolean on) {
		if(on) {
			paint_picker_preview.setVisibility(View.VISIBLE);
			paint_size_preview.setVisibility(View.INVISIBLE);
		} else {
			paint_picker_preview.setColor(0);
			paint_picker_preview.setVisibility(View.INVISIBLE);
			paint_size_preview.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Turns every tab background off, then maps the tapped view's id to tab_position 0 to 5 and
	 * highlights that tab. An id that matches no tab leaves all tabs off and tab_position
	 * unchanged.
	 */
	private void tab_toggle(View v) {
		tab_off();
		
		switch(v.getId()) {
		case R.id.tab_1:
			tab_position = 0;
			tab1.setBackgroundResource(R.drawable.paint_tab1_on);
			break;
			
		case R.id.tab_2:
			tab_position = 1;
			tab2.setBackgroundResource(R.drawable.paint_tab2_on);
			break;
			
		case R.id.tab_3:
			tab_position = 2;
			tab3.setBackgroundResource(R.drawable.paint_tab3_on);
			break;
			
			
		case R.id.tab_4:
			tab_position = 3;
			tab4.setBackgroundResource(R.drawable.paint_tab4_on);
			break;
			
		case R.id.tab_5:
			tab_position = 4;
			tab5.setBackgroundResource(R.drawable.paint_tab5_on);
			break;
		case R.id.tab_6:
			tab_position = 5;
			tab6.setBackgroundResource(R.drawable.paint_tab6_on);
			break;
		}
	}
	
	private void tab_off() {
		tab1.setBackgroundResource(R.drawable.paint_tab1_off);
		tab2.setBackgroundResource(R.drawable.paint_tab2_off);
		tab3.setBackgroundResource(R.drawable.paint_tab3_off);
		tab4.setBackgroundResource(R.drawable.paint_tab4_off);
		tab5.setBackgroundResource(R.drawable.paint_tab5_off);
		tab6.setBackgroundResource(R.drawable.paint_tab6_off);
	}
	
	/**
	 * Tabs 0 to 3 use a four-column grid with paint_pattern_bg1, while tabs 4 and 5 use two
	 * columns with paint_pattern_bg. Notifying the adapter reloads thumbnails for the new tab.
	 */
	public void tab_listener(View v) {
		tab_toggle(v);
		
		if (tab_position >= 0 && tab_position < 4) {
			gridview.setNumColumns(4);
			gridview.setBackgroundResource(R.drawable.paint_pattern_bg1);
		} else {
			gridview.setNumColumns(2);
			gridview.setBackgroundResource(R.drawable.paint_pattern_bg);
		}
		
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Flips isColorPicker, then slides the spoid view in or out depending on whether it is shown.
	 * It passes true so that closing leaves the color list and the brush icon as they are.
	 */
	public void paint_color_horizontal_picker_listener(View view) {
		isColorPicker = (isColorPicker) ? false : true;
		
		if(paint_spoidView.isShown()) {
			picker_view_toggle(false, true);
		} else {
			picker_view_toggle(true, true);
		}
	}
	
	/**
	 * A tap on the preview icon reopens whatever set it. In PATTERN mode the grid toggles as with
	 * pattern_listener, without touching the sub button icon. In COLOR mode the brush menu
	 * toggles, and in ERASE mode nothing happens.
	 */
	public void size_preview_listener(View v) {
		if (current_preview == PATTERN) {
			paint_color_toggle(false);

            if (gridview.isShown()) {
                paint_size_toggle(true);

                gridview.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_push_up_out));
                gridview.setVisibility(View.INVISIBLE);

                paint_title_tab_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_push_down_out));
                paint_title_tab_layout.setVisibility(View.INVISIBLE);

                paint_sub_pattern.setImageResource(R.drawable.paint_ptrn_off);
            } else {
                paint_size.setVisibility(View.INVISIBLE);

                gridview.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_push_up_in));
                gridview.setVisibility(View.VISIBLE);

                paint_title_tab_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_push_down_in));
                paint_title_tab_layout.setVisibility(View.VISIBLE);

                paint_sub_pattern.setImageResource(R.drawable.paint_ptrn_on);
            }
		} else if (current_preview == COLOR) {
			setBrushMenuToggle();
		}
	}
	
	/**
	 * Reads the tapped view's tag, "1" to "6", and sets brush size 5, 10, 15, 20, 30 or 40,
	 * highlighting only that button. Any other tag leaves all six off and the size unchanged.
	 */
	public void size_listener(View v) {
		paint_size_1.setImageResource(R.drawable.paint_brush_1_off);
		paint_size_2.setImageResource(R.drawable.paint_brush_2_off);
		paint_size_3.setImageResource(R.drawable.paint_brush_3_off);
		paint_size_4.setImageResource(R.drawable.paint_brush_4_off);
		paint_size_5.setImageResource(R.drawable.paint_brush_5_off);
		paint_size_6.setImageResource(R.drawable.paint_brush_6_off);
		
		if (v.getTag().equals("1")) {
			paint_picture.setSize(5);
			
			paint_size_1.setImageResource(R.drawable.paint_brush_1_on);
		} else if (v.getTag().equals("2")) {
			paint_picture.setSize(10);
			
			paint_size_2.setImageResource(R.drawable.paint_brush_2_on);
		} else if (v.getTag().equals("3")) {
			paint_picture.setSize(15);
			
			paint_size_3.setImageResource(R.drawable.paint_brush_3_on);
		} else if (v.getTag().equals("4")) {
			paint_picture.setSize(20);

			paint_size_4.setImageResource(R.drawable.paint_brush_4_on);
		} else if (v.getTag().equals("5")) {
			paint_picture.setSize(30);
			
			paint_size_5.setImageResource(R.drawable.paint_brush_5_on);
		} else if (v.getTag().equals("6")) {
			paint_picture.setSize(40);
			
			paint_size_6.setImageResource(R.drawable.paint_brush_6_on);
		}
	}
	
	/**
	 * If the grid is open, the tap only closes it and the sub menu. Otherwise unsaved paths bring
	 * up the CANCEL dialog, while a null or empty path list returns at once.
	 */
	public void paint_button_cancel_listener(View v) {
		
		if (gridview.isShown()) {
			gridview.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_push_up_out));
			gridview.setVisibility(View.INVISIBLE);
			
			paint_title_tab_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_push_down_out));
			paint_title_tab_layout.setVisibility(View.INVISIBLE);
			
			paint_sub_pattern.setImageResource(R.drawable.paint_ptrn_off);
			isPattern = false;
			
			paint_button_sub.setImageResource(R.drawable.paint_bt_off);
			
			paint_size.setVisibility(View.VISIBLE);
			paint_color_layout.setVisibility(View.GONE);
			
			paint_sub_layout.setVisibility(View.INVISIBLE);
		} else {
			if (paint_picture.totalPaths != null) {
				if (paint_picture.totalPaths.size() > 0) {
					createDialog(CANCEL).show();
				} else {
					goBack();
				}	
			} else {
				goBack();
			}
		}
	}
	
	/**
	 * Shows the busy overlay and posts to apply_handler, so rendering runs in a later main-thread
	 * message after this click returns. With no paths nothing is rendered and goBack returns.
	 */
	public void paint_button_apply_listener(View v) {
		empty_view.setVisibility(View.VISIBLE);
		empty_text_view.setVisibility(View.VISIBLE);
		
		if (paint_picture.totalPaths.size() > 0) {
			apply_handler.sendEmptyMessage(0);
		} else {
			goBack();
		}
	}
	
	/**
	 * On: if the sub menu was hidden, it is shown with the color panel GONE and isSubOn set; then
	 * the size row slides up. Off: the size row slides down and becomes GONE.
	 */
	private void paint_size_toggle(boolean on) {
		if(on) {
			if(!paint_sub_layout.isShown()) {
				paint_color_layout.setVisibility(View.GONE);
				isSubOn = true;
				paint_sub_layout.setVisibility(View.VISIBLE);
			}
			
			paint_size.setVisibility(View.VISIBLE);
			paint_size.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
		} else {
			paint_size.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_down_out));
			paint_size.setVisibility(View.GONE);
			
		}
	}
	
	/**
	 * On: opens the sub menu if needed. With the eyedropper chosen, both spoid view and color list
	 * become visible and the whole sub menu slides up by their combined height; otherwise only the
	 * list slides up. Off: the sub menu slides down by the open panels' height, and they become
	 * GONE only when that animation ends, with isAnimationWorking true meanwhile.
	 */
	private void paint_color_toggle(boolean on) {
		if(on) {
			if(!paint_sub_layout.isShown()) {
				isSubOn = true;
				paint_sub_layout.setVisibility(View.VISIBLE);
			}
			
			if(isColorPicker) {
				paint_spoidView.setVisibility(View.VISIBLE);
				paint_color_layout.setVisibility(View.VISIBLE);
				
				int height = paint_color_layout.getHeight()+paint_spoidView.getHeight();
				
				// Views that have just become VISIBLE may not be laid out yet and report 0. The
				// heights recorded by view_size_handler are used instead, so 0 becomes
				// spoidView_height + colorListView_height.
				if(height == 0) {
					height = spoidView_height+colorListView_height;
				}
				
				Animation push_up_animation = get_push_up_animation(height);
				paint_sub_layout.setAnimation(push_up_animation);
			} else {
				paint_color_layout.setVisibility(View.VISIBLE);
				paint_color_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
			}
			
			paint_sub_brush.setImageResource(R.drawable.paint_drw_on);
			
			paint_button_sub.setImageResource(R.drawable.paint_bt_on);
		} else {
			if(paint_spoidView.isShown()) {
				int heightAll = paint_spoidView.getHeight()+paint_color_layout.getHeight();
				Animation push_down_animation = get_push_down_animation(heightAll);
				
				push_down_animation.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						isAnimationWorking = true;
					}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {
						isAnimationWorking = false;
						paint_color_layout.setVisibility(View.GONE);
						paint_spoidView.setVisibility(View.GONE);
					}
				});
				paint_sub_layout.startAnimation(push_down_animation);
				paint_color_horizontal_picker.setImageResource(R.drawable.paint_color_paletteoff_switch);
			} else {
				int height = paint_color_layout.getHeight();
				Animation push_down_animation = get_push_down_animation(height);
				
				push_down_animation.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						isAnimationWorking = true;
					}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {
						isAnimationWorking = false;
						paint_color_layout.setVisibility(View.GONE);
					}
				});
				paint_sub_layout.startAnimation(push_down_animation);
			}
			paint_sub_brush.setImageResource(R.drawable.paint_drw_off);
		}
	}
	
	/**
	 * On: sets isColorPicker and slides the sub menu up by the spoid height. Off: with
	 * isSubMenuIconToggle, it slides down by the spoid height and hides only the spoid view.
	 * Without it, it slides down by spoid plus list height, hides both and turns the brush icon
	 * off. Closing never clears isColorPicker.
	 */
	private void picker_view_toggle(boolean on, final boolean isSubMenuIconToggle) {
		if(on) {
			isColorPicker = true;
			int heightAll = paint_spoidView.getHeight();
			
			if(heightAll == 0) {
				heightAll = spoidView_height;
			}
			
			paint_spoidView.setVisibility(View.VISIBLE);
			Animation push_up_animation = get_push_up_animation(heightAll);
			
			paint_sub_layout.setAnimation(push_up_animation);
			paint_color_horizontal_picker.setImageResource(R.drawable.paint_color_paletteon_switch);
		} else {
			int heightAll = 0;
			
			// 서브 Icon 클릭한 경우
			if(isSubMenuIconToggle) {
				heightAll = paint_spoidView.getHeight();
				
				if(heightAll == 0) {
					heightAll = spoidView_height;
				}
			} else {
				heightAll = paint_spoidView.getHeight()+paint_color_layout.getHeight();
				
				if(heightAll == 0) {
					heightAll = spoidView_height+colorListView_height;
				}
			}
			
			Animation push_down_animation = get_push_down_animation(heightAll);
			
			push_down_animation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) { isAnimationWorking = true; }
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					isAnimationWorking = false;
					if (!isSubMenuIconToggle)
						paint_color_layout.setVisibility(View.GONE);
					paint_spoidView.setVisibility(View.GONE);
				}
			});
			paint_sub_layout.setAnimation(push_down_animation);
			paint_sub_layout.invalidate();
			
			paint_color_horizontal_picker.setImageResource(R.drawable.paint_color_paletteoff_switch);
			
			if (!isSubMenuIconToggle) {
				paint_sub_brush.setImageResource(R.drawable.paint_drw_off);
			}
		}
	}
	
	/**
	 * The branch depends on isColorPicker. With it set, the spoid view's visibility decides
	 * between closing both panels and opening spoid, size row and list together. With it clear, a
	 * visible color list is collapsed, or else the size row and list are opened.
	 */
	private void setBrushMenuToggle() {
		if(isColorPicker) {
			if(paint_spoidView.isShown()) {
				picker_view_toggle(false, false);
			} else {
				picker_view_toggle(true, false);
				
				paint_size_toggle(true);
				paint_color_toggle(true);
			}
		} else {
			if(paint_color_horizontal.isShown()) {
				paint_color_toggle(false);
			} else {
				paint_size_toggle(true);
				paint_color_toggle(true);
			}
		}
	}
	
	/**
	 * Starts fromHeight pixels below and slides up to rest over 300 ms.
	 */
	private Animation get_push_up_animation(int fromHeight) {
		Animation animation = new TranslateAnimation(0, 0, fromHeight, 0);
		
		animation.setDuration(300);
		return animation;
	}
	
	/**
	 * Slides the view from rest to toHeight px below over 300 ms. Without fill-after, the view
	 * returns to its place when the animation ends, so callers set the panels GONE in the end
	 * listener.
	 */
	private Animation get_push_down_animation(int toHeight) {
		Animation animation = new TranslateAnimation(0, 0, 0, toHeight);
		
		animation.setFillBefore(true);
		animation.setFillEnabled(true);
		animation.setDuration(300);
		
		return animation;
	}
	
	/**
	 * Slides down by the spoid height (the recorded height when it reads 0) while fading out over
	 * the same 300 ms, with one shared interpolator. At the end the spoid view is GONE and the
	 * palette icon switches off. draw_listener uses it when a stroke starts with the eyedropper
	 * open.
	 */
	private Animation get_push_down_with_fade_out_animation() {
		int height = paint_spoidView.getHeight();
		if(height == 0) {
			height = spoidView_height;
		}
		
		Animation translate = new TranslateAnimation(0, 0, 0, height);
		translate.setDuration(300);
		
		Animation fade_out = new AlphaAnimation(1.0f, 0.0f);
		fade_out.setDuration(300);
		
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(translate);
		animationSet.addAnimation(fade_out);
		
		animationSet.setFillBefore(true);
		animationSet.setFillEnabled(true);
		animationSet.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isAnimationWorking = true;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimationWorking = false;
				paint_spoidView.setVisibility(View.GONE);
				
				paint_color_horizontal_picker.setImageResource(R.drawable.paint_color_paletteoff_switch);
			}
		});
		return animationSet;
	}
	
	/******************
	 * Grid Adapter *
	 ******************/
	class TabImageAdapter extends BaseAdapter {
		
		/**
		 * The adapter serves grid thumbnails for the outer activity's tab_position and reads
		 * paint_picture.hidden to choose tab 3's list.
		 */
		private Context context;
		private LayoutInflater mInflater;
		
		public TabImageAdapter(Context c) {
            context = c;
            mInflater = LayoutInflater.from(context);
		}
		
		/**
		 * tab_position 1 to 5 select their own array, and any other value falls back to tab 0.
		 * getCount and getItemId must pick the same array for every tab, or positions go out of
		 * range.
		 */
		public int getCount() {
			if (tab_position == 1) {
				return tab_2_ThumbIds.length;
			} else if (tab_position == 2) {
				return tab_3_ThumbIds.length;
			} else if (tab_position == 3) {
				if (paint_picture.hidden > 2) {
					return tab_4_ThumbIds_hidden.length;
				} else {
					return tab_4_ThumbIds.length;
				}
			} else if(tab_position == 4){
				return tab_5_ThumbIds.length;
			} else if(tab_position == 5){
				return tab_6_ThumbIds.length;
			} else {
				return tab_1_ThumbIds.length;
			}
		}
		
		/**
		 * getItem returns null; grid_listener relies on getItemId, which returns the thumbnail's
		 * drawable resource id.
		 */
		public Object getItem(int position) {
			return null;
		}
		
		public long getItemId(int position) {
			if (tab_position == 1) {
				return tab_2_ThumbIds[position];
			} else if (tab_position == 2) {
				return tab_3_ThumbIds[position];
			} else if (tab_position == 3) {
				if (paint_picture.hidden > 2) {
					return tab_4_ThumbIds_hidden[position];
				} else {
					return tab_4_ThumbIds[position];
				}
			} else if(tab_position == 4){
				return tab_5_ThumbIds[position];
			} else if(tab_position == 5){
				return tab_6_ThumbIds[position];
			} else {
				return tab_1_ThumbIds[position];
			}
		}
		
		/**
		 * Caches the row's two child views in its tag, so recycled rows skip findViewById.
		 */
		class LineHolder {
			ImageView thumb;
			ImageView line;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LineHolder holder;
			
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.paint_list_layout, null);
				
				holder = new LineHolder();
				holder.thumb = (ImageView)convertView.findViewById(R.id.thumb);
				holder.line = (ImageView)convertView.findViewById(R.id.line);
				
				convertView.setTag(holder);
			} else {
				holder = (LineHolder) convertView.getTag();
			}
			
			// This chain has no fallback branch; for a tab_position outside 0 to 5, a recycled row
			// keeps its previous thumbnail.
			if(tab_position == 0) {
				holder.thumb.setImageResource(tab_1_ThumbIds[position]);
			} else if (tab_position == 1) {
				holder.thumb.setImageResource(tab_2_ThumbIds[position]);
			} else if (tab_position == 2) {
				holder.thumb.setImageResource(tab_3_ThumbIds[position]);
			} else if (tab_position == 3) {
				if (paint_picture.hidden > 2) {
					holder.thumb.setImageResource(tab_4_ThumbIds_hidden[position]);
				} else {
					holder.thumb.setImageResource(tab_4_ThumbIds[position]);
				}
			} else if(tab_position == 4){
				holder.thumb.setImageResource(tab_5_ThumbIds[position]);
			} else if(tab_position == 5){
				holder.thumb.setImageResource(tab_6_ThumbIds[position]);
			}
			
			// The marker line is hidden on every call because rows are recycled. With four columns
			// on tabs 0 to 3, positions 12 to 15 and 28 to 31 are the fourth and eighth rows. On
			// tab 4, with two columns, the listed positions are rows 3, 6, 9 and 12. Tab 5 shows
			// no markers.
			holder.line.setVisibility(View.GONE);
			
			if(tab_position < 4) {
				if(position == 12 || position == 13 || position == 14 || position == 15 ||
						position == 28 || position == 29 || position == 30 || position == 31) {
					holder.line.setBackgroundResource(R.drawable.paint_pattern_bg1_line);
					holder.line.setVisibility(View.VISIBLE);
				}
			} else if(tab_position == 4){
				if(position == 4 || position == 5 || position == 10 || position == 11||
						position == 16 || position == 17 || position == 22 || position == 23) {
					holder.line.setBackgroundResource(R.drawable.paint_pattern_bg_line);
					holder.line.setVisibility(View.VISIBLE);
				}
			}
			
			return convertView;
		}
		
		/**
		 * Thumbnail drawables per tab: 48 each for tabs 0 to 3, 30 for tab 4 and 20 for tab 5. A
		 * grid position indexes the same array that grid_listener's setColor or setStyle call
		 * refers to.
		 */
		private Integer[] tab_1_ThumbIds = {
				R.drawable.draw_line_t_1, R.drawable.draw_line_t_2, R.drawable.draw_line_t_3, R.drawable.draw_line_t_4,
				R.drawable.draw_line_t_5, R.drawable.draw_line_t_6, R.drawable.draw_line_t_7, R.drawable.draw_line_t_8,
				R.drawable.draw_line_t_9, R.drawable.draw_line_t_10, R.drawable.draw_line_t_11, R.drawable.draw_line_t_12,
				R.drawable.draw_line_t_13, R.drawable.draw_line_t_14, R.drawable.draw_line_t_15, R.drawable.draw_line_t_16,
				R.drawable.draw_line_t_17, R.drawable.draw_line_t_18, R.drawable.draw_line_t_19, R.drawable.draw_line_t_20,
				R.drawable.draw_line_t_21, R.drawable.draw_line_t_22, R.drawable.draw_line_t_23, R.drawable.draw_line_t_24,
				R.drawable.draw_line_t_25, R.drawable.draw_line_t_26, R.drawable.draw_line_t_27, R.drawable.draw_line_t_28,
				R.drawable.draw_line_t_29, R.drawable.draw_line_t_30, R.drawable.draw_line_t_31, R.drawable.draw_line_t_32,
				R.drawable.draw_line_t_33, R.drawable.draw_line_t_34, R.drawable.draw_line_t_35, R.drawable.draw_line_t_36,
				R.drawable.draw_line_t_37, R.drawable.draw_line_t_38, R.drawable.draw_line_t_39, R.drawable.draw_line_t_40,
				R.drawable.draw_line_t_41, R.drawable.draw_line_t_42, R.drawable.draw_line_t_43, R.drawable.draw_line_t_44,
				R.drawable.draw_line_t_45, R.drawable.draw_line_t_46, R.drawable.draw_line_t_47, R.drawable.draw_line_t_48
		};
		private Integer[] tab_2_ThumbIds = {
				R.drawable.draw_blur_t_1, R.drawable.draw_blur_t_2, R.drawable.draw_blur_t_3, R.drawable.draw_blur_t_4,
				R.drawable.draw_blur_t_5, R.drawable.draw_blur_t_6, R.drawable.draw_blur_t_7, R.drawable.draw_blur_t_8,
				R.drawable.draw_blur_t_9, R.drawable.draw_blur_t_10, R.drawable.draw_blur_t_11, R.drawable.draw_blur_t_12,
				R.drawable.draw_blur_t_13, R.drawable.draw_blur_t_14, R.drawable.draw_blur_t_15, R.drawable.draw_blur_t_16,
				R.drawable.draw_blur_t_17, R.drawable.draw_blur_t_18, R.drawable.draw_blur_t_19, R.drawable.draw_blur_t_20,
				R.drawable.draw_blur_t_21, R.drawable.draw_blur_t_22, R.drawable.draw_blur_t_23, R.drawable.draw_blur_t_24,
				R.drawable.draw_blur_t_25, R.drawable.draw_blur_t_26, R.drawable.draw_blur_t_27, R.drawable.draw_blur_t_28,
				R.drawable.draw_blur_t_29, R.drawable.draw_blur_t_30, R.drawable.draw_blur_t_31, R.drawable.draw_blur_t_32,
				R.drawable.draw_blur_t_33, R.drawable.draw_blur_t_34, R.drawable.draw_blur_t_35, R.drawable.draw_blur_t_36,
				R.drawable.draw_blur_t_37, R.drawable.draw_blur_t_38, R.drawable.draw_blur_t_39, R.drawable.draw_blur_t_40,
				R.drawable.draw_blur_t_41, R.drawable.draw_blur_t_42, R.drawable.draw_blur_t_43, R.drawable.draw_blur_t_44,
				R.drawable.draw_blur_t_45, R.drawable.draw_blur_t_46, R.drawable.draw_blur_t_47, R.drawable.draw_blur_t_48
				
		};
		
		private Integer[] tab_3_ThumbIds = {
				R.drawable.draw_dash_t_1, R.drawable.draw_dash_t_2, R.drawable.draw_dash_t_3, R.drawable.draw_dash_t_4,
				R.drawable.draw_dash_t_5, R.drawable.draw_dash_t_6, R.drawable.draw_dash_t_7, R.drawable.draw_dash_t_8,
				R.drawable.draw_dash_t_9, R.drawable.draw_dash_t_10, R.drawable.draw_dash_t_11, R.drawable.draw_dash_t_12,
				R.drawable.draw_dash_t_13, R.drawable.draw_dash_t_14, R.drawable.draw_dash_t_15, R.drawable.draw_dash_t_16,
				R.drawable.draw_dash_t_17, R.drawable.draw_dash_t_18, R.drawable.draw_dash_t_19, R.drawable.draw_dash_t_20,
				R.drawable.draw_dash_t_21, R.drawable.draw_dash_t_22, R.drawable.draw_dash_t_23, R.drawable.draw_dash_t_24,
				R.drawable.draw_dash_t_25, R.drawable.draw_dash_t_26, R.drawable.draw_dash_t_27, R.drawable.draw_dash_t_28,
				R.drawable.draw_dash_t_29, R.drawable.draw_dash_t_30, R.drawable.draw_dash_t_31, R.drawable.draw_dash_t_32,
				R.drawable.draw_dash_t_33, R.drawable.draw_dash_t_34, R.drawable.draw_dash_t_35, R.drawable.draw_dash_t_36,
				R.drawable.draw_dash_t_37, R.drawable.draw_dash_t_38, R.drawable.draw_dash_t_39, R.drawable.draw_dash_t_40,
				R.drawable.draw_dash_t_41, R.drawable.draw_dash_t_42, R.drawable.draw_dash_t_43, R.drawable.draw_dash_t_44,
				R.drawable.draw_dash_t_45, R.drawable.draw_dash_t_46, R.drawable.draw_dash_t_47, R.drawable.draw_dash_t_48
		};
		
		private Integer[] tab_4_ThumbIds = {
				R.drawable.draw_pattern_t_1, R.drawable.draw_pattern_t_2, R.drawable.draw_pattern_t_3, R.drawable.draw_pattern_t_4,
				R.drawable.draw_pattern_t_5, R.drawable.draw_pattern_t_6, R.drawable.draw_pattern_t_7, R.drawable.draw_pattern_t_8,
				R.drawable.draw_pattern_t_9, R.drawable.draw_pattern_t_10, R.drawable.draw_pattern_t_11, R.drawable.draw_pattern_t_12,
				R.drawable.draw_pattern_t_13, R.drawable.draw_pattern_t_14, R.drawable.draw_pattern_t_15, R.drawable.draw_pattern_t_16,
				R.drawable.draw_pattern_t_17, R.drawable.draw_pattern_t_18, R.drawable.draw_pattern_t_19, R.drawable.draw_pattern_t_20,
				R.drawable.draw_pattern_t_21, R.drawable.draw_pattern_t_22, R.drawable.draw_pattern_t_23, R.drawable.draw_pattern_t_24,
				R.drawable.draw_pattern_t_25, R.drawable.draw_pattern_t_26, R.drawable.draw_pattern_t_27, R.drawable.draw_pattern_t_28,
				R.drawable.draw_pattern_t_29, R.drawable.draw_pattern_t_30, R.drawable.draw_pattern_t_31, R.drawable.draw_pattern_t_32,
				R.drawable.draw_pattern_t_33, R.drawable.draw_pattern_t_34, R.drawable.draw_pattern_t_35, R.drawable.draw_pattern_t_36,
				R.drawable.draw_pattern_t_37, R.drawable.draw_pattern_t_38, R.drawable.draw_pattern_t_39, R.drawable.draw_pattern_t_40,
				R.drawable.draw_pattern_t_41, R.drawable.draw_pattern_t_42, R.drawable.draw_pattern_t_43, R.drawable.draw_pattern_t_44,
				R.drawable.draw_pattern_t_45, R.drawable.draw_pattern_t_46, R.drawable.draw_pattern_t_47, R.drawable.draw_pattern_t_48
		};
		
		/**
		 * Sixteen alternates that replace tab 3's list once paint_picture.hidden passes 2.
		 */
		private Integer[] tab_4_ThumbIds_hidden = {
				R.drawable.border_27, R.drawable.border_28, R.drawable.border_29, R.drawable.border_30,
				R.drawable.border_11, R.drawable.border_9, R.drawable.border_31, R.drawable.border_32,
				R.drawable.border_19, R.drawable.border_20, R.drawable.border_23, R.drawable.border_12,
				R.drawable.border_15, R.drawable.border_16, R.drawable.border_17, R.drawable.border_24
		};
		
		private Integer[] tab_5_ThumbIds = {
				R.drawable.pattern_bokeh_1, R.drawable.pattern_bokeh_2, R.drawable.pattern_bokeh_3, R.drawable.pattern_bokeh_4,
				R.drawable.pattern_bokeh_5, R.drawable.pattern_bokeh_6, R.drawable.pattern_bokeh_7, R.drawable.pattern_bokeh_8,
				R.drawable.pattern_bokeh_9, R.drawable.pattern_bokeh_10, R.drawable.pattern_bokeh_11, R.drawable.pattern_bokeh_12,
				R.drawable.pattern_bokeh_13, R.drawable.pattern_bokeh_14, R.drawable.pattern_bokeh_15, R.drawable.pattern_bokeh_16,
				R.drawable.pattern_bokeh_17, R.drawable.pattern_bokeh_18, R.drawable.pattern_bokeh_19, R.drawable.pattern_bokeh_20,
				R.drawable.pattern_bokeh_21, R.drawable.pattern_bokeh_22, R.drawable.pattern_bokeh_23, R.drawable.pattern_bokeh_24,
				R.drawable.pattern_bokeh_25, R.drawable.pattern_bokeh_26, R.drawable.pattern_bokeh_27, R.drawable.pattern_bokeh_28,
				R.drawable.pattern_bokeh_29, R.drawable.pattern_bokeh_30
		};
		
		private Integer[] tab_6_ThumbIds = {
				R.drawable.pattern_bit_1, R.drawable.pattern_bit_2, R.drawable.pattern_bit_3, R.drawable.pattern_bit_4,
				R.drawable.pattern_bit_5, R.drawable.pattern_bit_6, R.drawable.pattern_bit_7, R.drawable.pattern_bit_8,
				R.drawable.pattern_bit_9, R.drawable.pattern_bit_10, R.drawable.pattern_bit_11, R.drawable.pattern_bit_12,
				R.drawable.pattern_bit_13, R.drawable.pattern_bit_14, R.drawable.pattern_bit_15, R.drawable.pattern_bit_16,
				R.drawable.pattern_bit_17, R.drawable.pattern_bit_18, R.drawable.pattern_bit_19, R.drawable.pattern_bit_20,
		};
	}
	
	/**
	 * Frees any old bitmaps, then creates preview at preview size and fills it through
	 * Juliet.getPreviewIndex. compare is a separate mutable copy, so it keeps the pre-paint image
	 * while preview is painted on.
	 */
	private void getBitmap() {
		removeBitmap();
		
		// RGB 풀어서 들고 오는 비트맵 생성
		preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
		Juliet.getPreviewIndex(PictureController.preview_width, PictureController.preview_height, preview);
		
		compare = preview.copy(Bitmap.Config.ARGB_8888, true);
	}
	
	/**
	 * Checks in order of priority. An open grid is closed. An open spoid view is closed, except
	 * that back is ignored while a panel animation runs. Otherwise the same cancel flow as the
	 * cancel button applies.
	 */
	@Override
	public void onBackPressed() {
		if (gridview.isShown()) {
			gridview.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_push_up_out));
			gridview.setVisibility(View.INVISIBLE);
			
			paint_title_tab_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_push_down_out));
			paint_title_tab_layout.setVisibility(View.INVISIBLE);
			
			paint_sub_pattern.setImageResource(R.drawable.paint_ptrn_off);
			isPattern = false;
			
			paint_button_sub.setImageResource(R.drawable.paint_bt_off);
			
			paint_size.setVisibility(View.VISIBLE);
			paint_color_layout.setVisibility(View.GONE);
			
			paint_sub_layout.setVisibility(View.INVISIBLE);
			return;
		}
		
		if(paint_spoidView.isShown()) {
			if (!isAnimationWorking) {
				picker_view_toggle(false, false);
			}
		} else {
			if (paint_picture.totalPaths != null) {
				if (paint_picture.totalPaths.size() > 0) {
					createDialog(CANCEL).show();
				} else {
					goBack();
				}	
			} else {
				goBack();
			}
		}
	}
	
	/**
	 * Disposes the owning view before recycling each bitmap and nulls the field. A repeated call
	 * does nothing, and later null checks skip the freed image.
	 */
	private void removeBitmap() {
		if (preview != null) {
			paint_picture.dispose();
			preview.recycle();
			preview = null;
		}
		if (compare != null) {
			paint_compare.dispose();
			compare.recycle();
			compare = null;
		}
	}
	
	/**
	 * Discards all paths and bitmaps without saving, resets the color and returns to Activity_Main
	 * with a fade.
	 */
	private void goBack() {
		empty_view.setVisibility(View.VISIBLE);
		
		removeBitmap();
		
		paint_picture.clearPreview();
		paint_picture.clearAll();
		
		selected_paint_color = "#ffa300";
		
		Intent intent = new Intent(this, Activity_Main.class);
		startActivity(intent);
		finish();
		
		Activity_Border_Paint.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 * Cancels any pending fade step and restores full opacity before showing the label.
	 */
	public void fadeInText() {
		if(fadeout_text_handler.hasMessages(0)) {
			fadeout_text_handler.removeMessages(0);
		}
		
		remove_alpha = 255;
		if(PictureController.apiVersion < 11) {
			paint_color_info.setTextColor(Color.argb(remove_alpha, 255, 255, 255));
		} else {
			paint_color_info.setAlpha(remove_alpha / 255.0f);
		}
		paint_color_info.invalidate();
		paint_color_info.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Keeps at most one pending fade message, so a new call restarts the countdown from time ms.
	 */
	public void fadeOutText(int time) {
		if(fadeout_text_handler.hasMessages(0)) {
			fadeout_text_handler.removeMessages(0);
		}
		
		fadeout_text_handler.sendEmptyMessageDelayed(0, time);
	}
	
	/**
	 * Each message lowers remove_alpha by 10 and posts the next step at once. From 255 it takes 26
	 * steps to reach 0: 25 leave 5, and the 26th clamps -5 to 0. The 27th message then hides the
	 * label.
	 */
	private final Handler fadeout_text_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(remove_alpha > 0) {
				remove_alpha -= 10;
				
				if(remove_alpha < 0) {
					remove_alpha = 0;
				}
				
				// Before API 11 the fade goes through the text color's alpha instead of
				// View.setAlpha(float).
				if(PictureController.apiVersion < 11) {
					paint_color_info.setTextColor(Color.argb(remove_alpha, 255, 255, 255));
				} else {
					paint_color_info.setAlpha(remove_alpha / 255.0f);
				}
				paint_color_info.invalidate();
				
				fadeout_text_handler.sendEmptyMessage(0);
			} else {
				paint_color_info.setVisibility(View.INVISIBLE);
			}
		}
	};
}
