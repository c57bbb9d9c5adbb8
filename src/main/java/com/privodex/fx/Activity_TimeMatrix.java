/*
 * Shows a time line picker that offers three filtered thumbnails of the current picture for the
 * year chosen on it. onCreate goes to Activity_Main when PictureController has no picture.
 * Otherwise it builds a preview and a thumbnail through Juliet and, 300 ms later, sizes the views
 * and renders thumbnails, either for a filter passed in the intent or for a year list passed in.
 * year_list holds indices into filterAdapter.total whose year range covers
 * time_controller.current_year, and its first three entries fill the three thumbnail slots in
 * order. Dragging the controller line rebuilds that list and renders again after a 1.5 s pause,
 * and tapping a thumbnail, cancel or back recycles the preview, thumbnail and rendered bitmaps
 * before the next activity starts.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.privodex.fx_filter_sub.FilterAdapter;
import com.privodex.fx_sub.PictureController;
import com.privodex.fx_time_sub.TimeControlView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Activity_TimeMatrix extends Activity {
	
	private ImageView time_thumb_first, time_thumb_second, time_thumb_third;
	
	private TextView time_text_first, time_text_second, time_text_third;
	
	private LinearLayout time_filter_layout, time_filter_bg_layout;

	private ImageView bg_mid, bg_top, time_picture;
	
	/**
	 * Covers the screen and consumes every touch through none_listener until the delayed layout
	 * step hides it, so no input reaches the controls before their sizes are set.
	 */
	private ImageView empty_view;

	/**
	 * texture is decoded for one filter inside startProcess and recycled right after it is passed
	 * to Juliet; preview is shown in time_picture.
	 */
	private Bitmap texture, preview;

	/**
	 * thumbnail is the source for every filter render; the three processed bitmaps back the
	 * thumbnail slots and are recycled and recreated on each render.
	 */
	private Bitmap thumbnail, processed_first, processed_second, processed_third;
		
	private BitmapFactory.Options options = new BitmapFactory.Options();	// texture decode options
	
	/**
	 * Holds indices into filterAdapter.total, not years; positions 0, 1 and 2 map to the first,
	 * second and third slot, and the same order is sent on as the "list" extra.
	 */
	private ArrayList<Integer> year_list = new ArrayList<Integer>();
	
	private FilterAdapter filterAdapter;

	private TimeControlView time_controller;

	/**
	 * isProcess is true while thumbnails render and is checked by the touch, cancel and back
	 * handlers; isViewSet turns true once the delayed layout step has run, and back is ignored
	 * before that.
	 */
	private boolean isProcess, isViewSet;
	/**
	 * Index of the filter passed in as the "filterID" extra; setSingleProcess puts it at the front
	 * of year_list.
	 */
	private int filterID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a loaded picture there is nothing to render, so the activity clears the shared
		// data, opens Activity_Main and finishes without inflating its layout.
		if(PictureController.hasBitmap == false) {
			PictureController.clearAllData();
			startActivity(new Intent(getApplicationContext(), Activity_Main.class));
			finish();
		} else {
	    	// Must come before setContentView, since requesting a window feature after content is
	    	// set throws.
	    	requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_timematrix);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			if(filterAdapter == null) filterAdapter = new FilterAdapter(getApplicationContext());

			time_filter_layout = (LinearLayout) findViewById(R.id.time_filter_layout);
			time_filter_bg_layout = (LinearLayout) findViewById(R.id.time_filter_bg_layout);
			
			time_picture = (ImageView) findViewById(R.id.time_picture);
			
			time_controller = (TimeControlView) findViewById(R.id.time_controller);

			time_thumb_first = (ImageView) findViewById(R.id.time_thumb_first);
			time_thumb_second = (ImageView) findViewById(R.id.time_thumb_second);
			time_thumb_third = (ImageView) findViewById(R.id.time_thumb_third);
			
			time_text_first = (TextView) findViewById(R.id.time_text_first);
			time_text_second = (TextView) findViewById(R.id.time_text_second);
			time_text_third = (TextView) findViewById(R.id.time_text_third);
			
			bg_top = (ImageView) findViewById(R.id.bg_top);
			bg_mid = (ImageView) findViewById(R.id.bg_mid);
			
			empty_view = (ImageView) findViewById(R.id.empty_view);
			empty_view.setOnTouchListener(none_listener);
			empty_view.setVisibility(View.VISIBLE);
			
			// inSampleSize 4 decodes each texture at a quarter of its width and height, e.g. a
			// 1024x1024 resource becomes 256x256; inScaled false skips density scaling, so that
			// size holds on every screen.
			options.inSampleSize = 4;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inScaled = false;
			
			// Fills preview and thumbnail before the preview is shown and before any render reads
			// thumbnail.
			getBitmap();
			
			time_picture.setImageBitmap(preview);

			time_thumb_first.setOnClickListener(filter_listener);
			time_thumb_second.setOnClickListener(filter_listener);
			time_thumb_third.setOnClickListener(filter_listener);
			
			time_controller.setOnTouchListener(controller_listener);
			
			// View sizes are 0 until the first layout pass, so sizing and the first render run
			// from handler 300 ms later.
			handler.sendEmptyMessageDelayed(0, 300);
		}
	}
	
	/**
	 * Allocates preview at PictureController's preview size and thumbnail at its thumb size, and
	 * passes each to Juliet.getPreviewIndex; between the two it calls setResizeBilinearThumbnail
	 * with both sizes and then changeThumbPreviewIndex. Each exit path later calls
	 * changeThumbPreviewIndex and removeThumnailIndex.
	 */
	private void getBitmap() {
		preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
		Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);
		
		thumbnail = Bitmap.createBitmap(PictureController.thumb_w, PictureController.thumb_h, Bitmap.Config.ARGB_8888);
		Juliet.setResizeBilinearThumbnail(preview.getWidth(), preview.getHeight(), PictureController.thumb_w, PictureController.thumb_h);
		
		Juliet.changeThumbPreviewIndex();
		Juliet.getPreviewIndex(thumbnail.getWidth(), thumbnail.getHeight(), thumbnail);
	}
	
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			// Passes the measured heights of the two background images to the controller before
			// any year is read from it.
			time_controller.setControllViewSize(bg_top.getHeight(), bg_mid.getHeight());
			
			// set layout
			int thumb_size = (int)((time_filter_bg_layout.getWidth()-time_filter_bg_layout.getPaddingRight())/3.0f);
			
			// thumb_size is a third of the panel width less its right padding, e.g. (723 - 3) / 3
			// = 240 px; each thumb is that size square with a 2 px left margin.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumb_size, thumb_size);
			params.setMargins(2, 0, 0, 0);

			time_thumb_first.setLayoutParams(params);
			time_thumb_second.setLayoutParams(params);
			time_thumb_third.setLayoutParams(params);
			
			// Labels get the same width as the thumbs and wrap their height.
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(thumb_size, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			time_text_first.setLayoutParams(params2);
			time_text_second.setLayoutParams(params2);
			time_text_third.setLayoutParams(params2);

			// A "filterID" extra renders with that filter in the first slot. A "list" extra
			// instead restores a line position and a thumbnail order with no new shuffle. With
			// neither extra, no thumbnails are rendered.
			if(getIntent().hasExtra("filterID")) {
				filterID = getIntent().getIntExtra("filterID", 0);
				
				time_controller.setPointY(filterAdapter.total.get(filterID).startY);
				
				singleProcess_handler.sendEmptyMessage(0);
			
			} else if(getIntent().hasExtra("list")) {
				
				if(!year_list.isEmpty()) year_list.clear();
				
				int[] list = getIntent().getIntArrayExtra("list");
				
				for(int i=0; i<list.length; i++) {
					year_list.add(list[i]);
				}
				
				// current_year is derived from the restored line position through setYear, so
				// later year filtering matches where the line is drawn.
				time_controller.line_y = getIntent().getFloatExtra("line", 0.0f);
				time_controller.current_year = time_controller.setYear(time_controller.line_y);
				
				process_handler.sendEmptyMessage(0);
			}
			
			time_controller.invalidate();
			
			// Hiding the blocking overlay only now lets touches reach the controller.
			empty_view.setVisibility(View.INVISIBLE);
			
			isViewSet = true;
		}
	};
	
	private final Handler process_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// setProcess runs synchronously on the main thread; the flag is read by the touch,
			// cancel and back handlers.
			isProcess = true;
			
			setProcess();
			
			isProcess = false;
			
			setFilterLayout();
			
			// sequence thumbs show up
			if(!time_thumb_second.isShown()) {
				// isShown is false if the view or any ancestor is hidden, so the second and third
				// thumbs are revealed together after a render.
				time_thumb_second.setVisibility(View.VISIBLE);
				time_thumb_third.setVisibility(View.VISIBLE);
			}
		}
	};
	
	private final Handler singleProcess_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			isProcess = true;
			
			year_list.clear();
			
			for(int i=0; i<filterAdapter.total.size(); i++) {
				if(filterAdapter.total.get(i).startY <= time_controller.current_year
						&& time_controller.current_year <= filterAdapter.total.get(i).endY) {
					
					year_list.add(i);
				}
			}
			Collections.shuffle(year_list);

			// setSingleProcess reorders year_list so the filter from the intent fills the first
			// slot.
			setSingleProcess();
			
			isProcess = false;
			
			setFilterLayout();
			
			// sequence thumbs show up
			if(!time_thumb_second.isShown()) {
				time_thumb_second.setVisibility(View.VISIBLE);
				time_thumb_third.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * Collects the index of each filter whose startY..endY range contains current_year, both ends
	 * inclusive, in random order; e.g. with current_year 1965 a filter covering 1950-1970 is kept
	 * and one covering 1970-1990 is not.
	 */
	private void setTimeLine() {
		year_list.clear();
		
		for(int i=0; i<filterAdapter.total.size(); i++) {
			if(filterAdapter.total.get(i).startY <= time_controller.current_year
					&& time_controller.current_year <= filterAdapter.total.get(i).endY) {
				
				year_list.add(i);
			}
		}
		
		Collections.shuffle(year_list);
	}
	
	/**
	 * Places both panels at the controller line. For years before 1970, the panel's bottom sits on
	 * the line (top margin line_y minus panel height, e.g. 600 - 200 = 400); otherwise its top
	 * sits on it (margin 600). Both layouts get the same LayoutParams object, so they overlap
	 * exactly.
	 */
	private void setFilterLayout() {
		int w = time_filter_layout.getWidth();
		int h = time_filter_layout.getHeight();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
		if(time_controller.current_year < 1970) {
			params.setMargins(0, (int)time_controller.line_y-time_filter_layout.getHeight(), 0, 0);
		} else {
			params.setMargins(0, (int)(time_controller.line_y), 0, 0);
		}
		
		time_filter_layout.setLayoutParams(params);
		time_filter_bg_layout.setLayoutParams(params);
		
		time_filter_layout.setVisibility(View.VISIBLE);
		time_filter_bg_layout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Collects the other in-range filters (excluding filterID), shuffles them and inserts filterID
	 * at index 0. Slots 1 and 2 therefore read entries that need at least two other matching
	 * filters.
	 */
	private void setSingleProcess() {
		removeThumbBitmap();

		// The previous render's bitmaps were recycled by removeThumbBitmap just above; the new
		// ones are allocated at the thumbnail's size.
		processed_first = Bitmap.createBitmap(thumbnail.getWidth(), thumbnail.getHeight(), Bitmap.Config.ARGB_8888);
		processed_second = Bitmap.createBitmap(thumbnail.getWidth(), thumbnail.getHeight(), Bitmap.Config.ARGB_8888);
		processed_third = Bitmap.createBitmap(thumbnail.getWidth(), thumbnail.getHeight(), Bitmap.Config.ARGB_8888);
		
		if(!year_list.isEmpty()) year_list.clear();
		
		for(int i=0; i<filterAdapter.total.size(); i++) {
			if(filterAdapter.total.get(i).startY <= time_controller.current_year
					&& time_controller.current_year <= filterAdapter.total.get(i).endY) {
				if(i != filterID) year_list.add(i);
			}
		}
		
		Collections.shuffle(year_list);
		year_list.add(0, filterID);
		
		// Each slot follows the same order: startProcess prepares Juliet and runs the filter,
		// getPreviewIndex is called with the slot's bitmap, then the bitmap and the "No." label go
		// to the slot's views.
		startProcess(0);
		Juliet.getPreviewIndex(thumbnail.getWidth(), thumbnail.getHeight(), processed_first);
		time_thumb_first.setImageBitmap(processed_first);
		time_text_first.setText("No. " + filterAdapter.total.get(year_list.get(0)).filterID);
		
		startProcess(1);
		Juliet.getPreviewIndex(thumbnail.getWidth(), thumbnail.getHeight(), processed_second);
		time_thumb_second.setImageBitmap(processed_second);
		time_text_second.setText("No. " + filterAdapter.total.get(year_list.get(1)).filterID);
		
		startProcess(2);
		Juliet.getPreviewIndex(thumbnail.getWidth(), thumbnail.getHeight(), processed_third);
		time_thumb_third.setImageBitmap(processed_third);
		time_text_third.setText("No. " + filterAdapter.total.get(year_list.get(2)).filterID);
	}
	
	/**
	 * Renders the first three entries of year_list in their current order, with no reshuffle, as
	 * left by setTimeLine or restored from the intent; year_list must hold at least three indices.
	 */
	private void setProcess() {
		removeThumbBitmap();
		
		processed_first = Bitmap.createBitmap(thumbnail.getWidth(), thumbnail.getHeight(), Bitmap.Config.ARGB_8888);
		processed_second = Bitmap.createBitmap(thumbnail.getWidth(), thumbnail.getHeight(), Bitmap.Config.ARGB_8888);
		processed_third = Bitmap.createBitmap(thumbnail.getWidth(), thumbnail.getHeight(), Bitmap.Config.ARGB_8888);
		
		startProcess(0);
		Juliet.getPreviewIndex(thumbnail.getWidth(), thumbnail.getHeight(), processed_first);
		time_thumb_first.setImageBitmap(processed_first);
		time_text_first.setText("No. " + filterAdapter.total.get(year_list.get(0)).filterID);
		
		startProcess(1);
		Juliet.getPreviewIndex(thumbnail.getWidth(), thumbnail.getHeight(), processed_second);
		time_thumb_second.setImageBitmap(processed_second);
		time_text_second.setText("No. " + filterAdapter.total.get(year_list.get(1)).filterID);
		
		startProcess(2);
		Juliet.getPreviewIndex(thumbnail.getWidth(), thumbnail.getHeight(), processed_third);
		time_thumb_third.setImageBitmap(processed_third);
		time_text_third.setText("No. " + filterAdapter.total.get(year_list.get(2)).filterID);
	}
	
	/**
	 * Calls removePreviewIndex and setPreviewIndex with thumbnail, loads a texture when the filter
	 * needs one, then sets the filter's size to the thumbnail and calls process. Grunge filters
	 * with needTexture pass the texture to setBlurIndex; Sketch and Cartoon pass a thumbnail copy
	 * to setTextureIndex. The texture is recycled right after that call, so none is kept across
	 * filters.
	 */
	private void startProcess(int id) {
		Juliet.removePreviewIndex();
		Juliet.setPreviewIndex(thumbnail);
		
		if (filterAdapter.total.get(year_list.get(id)).groupName.equals("Grunge") && filterAdapter.total.get(year_list.get(id)).needTexture) {
			setTexture(id);
			Juliet.setBlurIndex(texture);
			removeTextureBitmap();
			
		} else if(filterAdapter.total.get(year_list.get(id)).filterName.equals("Sketch") || filterAdapter.total.get(year_list.get(id)).filterName.equals("Cartoon")){
			setTexture(id);
			Juliet.setTextureIndex(PictureController.thumb_w, PictureController.thumb_h, texture);
			removeTextureBitmap();
		}
		
		filterAdapter.total.get(year_list.get(id)).setSize(thumbnail.getWidth(), thumbnail.getHeight());
		filterAdapter.total.get(year_list.get(id)).process();
	}
	
	/**
	 * Chooses the texture by filterName: each listed name decodes its drawable with options, and
	 * Sketch or Cartoon take a mutable ARGB_8888 copy of thumbnail. Any other name leaves texture
	 * as it was, which is null after removeTextureBitmap.
	 */
	private void setTexture(int id) {
		if (filterAdapter.total.get(year_list.get(id)).filterName.equals("Concrete")) {
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.concrete, options);
			
		} else if (filterAdapter.total.get(year_list.get(id)).filterName.equals("Dirt")) {
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.dirt, options);
			
		} else if (filterAdapter.total.get(year_list.get(id)).filterName.equals("Daguerreo")) {
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.daggereo, options);
			
		} else if (filterAdapter.total.get(year_list.get(id)).filterName.equals("Aged")) {
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.grungepaper, options);
			
		} else if (filterAdapter.total.get(year_list.get(id)).filterName.equals("80s Video")) {
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.oldfilm, options);
			
		} else if (filterAdapter.total.get(year_list.get(id)).filterName.equals("Overdue")) {
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.paper, options);
			
		} else if (filterAdapter.total.get(year_list.get(id)).filterName.equals("Sack")) {
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.sack_fx, options);
			
		} else if (filterAdapter.total.get(year_list.get(id)).filterName.equals("Vertigo")) {
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.crack, options);
			
		} else if (filterAdapter.total.get(year_list.get(id)).filterName.equals("Scratching")) {
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.spray, options);
			
		} else if (filterAdapter.total.get(year_list.get(id)).filterName.equals("Slasher")) {
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.splash, options);
			
		} else if (filterAdapter.total.get(year_list.get(id)).filterName.equals("Old Paper")) {
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.vintagepaper, options);
		
		} else if (filterAdapter.total.get(year_list.get(id)).filterName.equals("Storm")) {
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.watercolor, options);
			
		} else if (filterAdapter.total.get(year_list.get(id)).filterName.equals("Bark")) {
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.filmgrain, options);
			
		} else if(filterAdapter.total.get(year_list.get(id)).filterName.equals("Sketch") || filterAdapter.total.get(year_list.get(id)).filterName.equals("Cartoon")){
			texture = thumbnail.copy(Bitmap.Config.ARGB_8888, true);
		}
	}
	
	private final OnClickListener filter_listener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Flurry event: chosen year rounded down to its decade
			int edit_m = time_controller.current_year/10;
			// Integer division drops the last digit: 1987 / 10 = 198, times 10 = 1980.
			int matrix_value = 10*edit_m;

			Map<String, String> matrixMap = new HashMap<String, String>();
			matrixMap.put("TimeMatrix value", String.valueOf(matrix_value));
			FlurryAgent.logEvent("TimeMatrix", matrixMap);
			
			time_filter_layout.setVisibility(View.INVISIBLE);
			
			// Makes the same Juliet calls as the other exit paths and recycles the bitmaps, since
			// this activity finishes right after.
			Juliet.changeThumbPreviewIndex();
			Juliet.removeThumnailIndex();
			
			removeBitmap();
			
			// Maps the tapped slot to its filter index; a view other than the three thumbs keeps
			// index 0.
			int id = 0;
			
			if(view.getId() == R.id.time_thumb_first) {
				id = year_list.get(0);
				
			} else if(view.getId() == R.id.time_thumb_second) {
				id = year_list.get(1);
				
			} else if(view.getId() == R.id.time_thumb_third) {
				id = year_list.get(2);
			}
			
			Intent intent_filter = new Intent(getApplicationContext(), Activity_Filter.class);
			intent_filter.putExtra("filterID", id);
			intent_filter.putExtra("matrix", "matrix");
			
			float line = time_controller.line_y;
			intent_filter.putExtra("line_y", line);
			
			int[] list = null;
			
			// Sends the first three indices when more than two are listed, otherwise only the
			// first one.
			if(year_list.size() > 2) list = new int[3];
			else list = new int[1];
		
			for (int i=0; i<list.length; i++) {
				list[i] = year_list.get(i);
			}
			year_list.clear();
			
			intent_filter.putExtra("list", list);
			startActivity(intent_filter);
			
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	};
	
	private final OnTouchListener controller_listener = new OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Returning true on ACTION_DOWN keeps the rest of the gesture coming to this listener;
			// returning false there drops it, so touches away from the line are not handled here.
			boolean check = false;
		
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Down is only forwarded when no render is running; the controller's isLine then
				// decides whether the gesture drags the line.
				if(!isProcess) {
					time_controller.onTouchEvent(event);
						
					if(time_controller.isLine) {
						check = true;
						
						// A new drag cancels a render still waiting from the previous release and
						// hides the panels while the line moves.
						if(process_handler.hasMessages(0)) process_handler.removeMessages(0);
						
						time_filter_layout.setVisibility(View.INVISIBLE);
						time_filter_bg_layout.setVisibility(View.INVISIBLE);
					}
				}
				break;
     		case MotionEvent.ACTION_MOVE:
     			if(time_controller.isLine) {
     				check = true;
     				time_controller.onTouchEvent(event);
     			}
    			break;
    		case MotionEvent.ACTION_UP:
    			if(time_controller.isLine) {
    				check = true;
	    			time_controller.onTouchEvent(event);
	    			
	    			// Rebuilds the candidates for the year at the release point, but rendering
	    			// waits 1500 ms; a new ACTION_DOWN in that window removes the message, so
	    			// quick successive drags render only once.
	    			setTimeLine();
	    			
	    			process_handler.sendEmptyMessageDelayed(0, 1500);
    			}
    			break;
			}
			
			return check;
		}
	};
	
	private final OnTouchListener none_listener = new OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {						
			return true;
		}		
	};
	
	/**
	 * Views are cleared before recycling so none of them draws a recycled bitmap, which would
	 * throw.
	 */
	private void removeBitmap() {
		time_thumb_first.setImageBitmap(null);
		time_thumb_second.setImageBitmap(null);
		time_thumb_third.setImageBitmap(null);
		
		if(preview != null) 
		{
			time_picture.setImageBitmap(null);
			preview.recycle();
			preview = null;
		}
		
		if(thumbnail != null)
		{
			thumbnail.recycle();
			thumbnail = null;
		}
		
		removeThumbBitmap();
	}
	
	private void removeThumbBitmap() {		
		if(processed_first != null) {
			processed_first.recycle();
			processed_first = null;
		}
		
		if(processed_second != null) {
			processed_second.recycle();
			processed_second = null;
		}
		
		if(processed_third != null) {
			processed_third.recycle();
			processed_third = null;
		}
	}
	
	private void removeTextureBitmap() {
		if(texture != null) {
			texture.recycle();
			texture = null;
		}
	}

	/**
	 * Does not call super, so back does nothing until layout is done or while a render runs;
	 * otherwise it cancels a pending render, recycles the bitmaps and returns to Activity_Main.
	 */
	@Override
	public void onBackPressed() {
		if(isViewSet && !isProcess) {
			if(process_handler.hasMessages(0)) process_handler.removeMessages(0);
			
			time_filter_layout.setVisibility(View.INVISIBLE);
			time_filter_bg_layout.setVisibility(View.INVISIBLE);
			
			Juliet.changeThumbPreviewIndex();
			Juliet.removeThumnailIndex();
			
			removeBitmap();
			
			Intent intent_main = new Intent(this, Activity_Main.class);
			startActivity(intent_main);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}
	
	/**
	 * Has the public void (View) signature Android uses for onClick handlers named in layout XML;
	 * unlike onBackPressed, it does not wait for isViewSet.
	 */
	public void time_button_cancel_listener(View view) {
		if(!isProcess) {
			if(process_handler.hasMessages(0)) process_handler.removeMessages(0);
			
			time_filter_layout.setVisibility(View.INVISIBLE);
			time_filter_bg_layout.setVisibility(View.INVISIBLE);
			
			Juliet.changeThumbPreviewIndex();
			Juliet.removeThumnailIndex();
			
			removeBitmap();
			
			Intent intent_main = new Intent(this, Activity_Main.class);
			startActivity(intent_main);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}
}
