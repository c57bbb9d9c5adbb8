/*
 * Shows a full-screen preview of one photo filter and lets the user swipe to neighbouring filters,
 * hold to compare with the unfiltered image, set opacity with a seek bar, mark favorites, and
 * apply the filter. onCreate builds compare (the unfiltered preview) and preview (the filtered
 * preview) through Juliet calls and the FilterAdapter entry at filterID. Swipes rebuild preview,
 * and every exit discards the bitmaps. The compare, preview and texture fields are shared by all
 * paths and recycled by the remove* helpers, so a bitmap must be created again before it is shown.
 * Applying runs the filter at full size, blends by opacity, records history and undo state, then
 * returns to Activity_Main. The other exits go to Activity_FX or Activity_TimeMatrix.
 */
package com.privodex.fx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.privodex.fx_filter_sub.FilterAdapter;
import com.privodex.fx_sub.FlurryLogEventCommon;
import com.privodex.fx_sub.PictureController;
import com.privodex.fx_sub.SQLlite;
import com.privodex.fx_sub.UndoRedo;

import java.util.HashMap;
import java.util.Map;

public class Activity_Filter extends Activity {

	/** Variables - Filter Preview */
	private ImageView filter_pic;
	/**
	 * Receives compare in onCreate and is cleared in removeBitmap; nothing else here reads it.
	 */
	private ImageView filter_picture_original;
	/**
	 * Shows compare and is the view that slides in during a swipe; it is made visible while the
	 * next filter's preview is computed.
	 */
	private ImageView filter_picture_flip;
	private LinearLayout filter_title_layout;
	private TextView filter_text_title;
	private TextView filter_text_title_group;

	/** Variables - Filter Sub Menu */
	private ImageView filter_button_compare;
	private LinearLayout filter_sub;
	private TextView filter_compare_info;
	private TextView filter_value;
	private SeekBar filter_seekbar;
	private ImageView filter_icon;
	private ImageView empty_view;
	private TextView empty_text_view;
	/**
	 * One Toast created in onCreate and reused for every message; each caller sets gravity and
	 * text before show().
	 */
	public Toast toast;

	/**
	 * Backed by the "pref" file; only the "isFilterFirst" key is read and written here, to control
	 * the first-run help overlay.
	 */
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	private RelativeLayout filter_info;
	private ImageView filter_info_ok;
	/**
	 * True until the help overlay's OK button has been pressed once.
	 */
	private boolean isOkFirst;


	/**
	 * Unfiltered preview-sized image, used for the "Before" view and as the input each time a
	 * filter is recomputed.
	 */
	private Bitmap compare;
	/**
	 * Decoded texture or a copy of compare; only set by setTextureBitmap and recycled as soon as
	 * it has been passed on.
	 */
	private Bitmap texture;
	/**
	 * Filtered result shown in filter_pic; recreated for each filter and for the full-size apply.
	 */
	private Bitmap preview;

	/** Variables - Others*/
	public FilterAdapter filterAdapter;
	/**
	 * Remembers whether the sub menu was showing when the compare button was pressed, so release
	 * can show it again.
	 */
	private boolean isSubOn;
	/**
	 * Origin of this screen: taken from the "menu" extra or from the "matrix" extra. The values
	 * "Favorites", "History" and "matrix" change swipe and back navigation.
	 */
	private String menu;
	/**
	 * True while a slide animation or setNewPreview is running. Swipes, apply, cancel and back are
	 * ignored until it clears.
	 */
	private boolean isFlipping;
	/**
	 * Direction of the last swipe: true when the finger moved right, which selects the previous
	 * filter.
	 */
	private boolean isLeft;
	private Animation ani;
	/**
	 * Index into filterAdapter.total, used both as the filter position and as the key stored in
	 * the favorites and history tables.
	 */
	private int filterID;
	/**
	 * Position of filterID inside list, used only when swiping through Favorites or History.
	 */
	private int filterID_index;
	/**
	 * Ordered filter IDs passed in by the caller, or null when neither extra was given.
	 */
	private int[] list;
	private Dialog mDialog;
	/**
	 * Received with the "matrix" extra and sent back unchanged to Activity_TimeMatrix as "line".
	 */
	private float line_y;
	private float startX;
	/**
	 * Set once a drag passes 50 px horizontally; decides on release whether to switch filter or
	 * just restore alpha.
	 */
	private boolean isMove;
	/**
	 * Drag feedback alpha on a 0..255 scale, clamped to 30..255.
	 */
	private int alpha;
	/**
	 * filterID at entry from the matrix screen; if the user swipes away from it, the matrix return
	 * path is dropped.
	 */
	private int pastFilterID;
	/**
	 * Seek bar complement, 255 - progress. 0 means the filtered preview is fully opaque. It is
	 * reapplied after each swipe and passed to the alpha blend on apply.
	 */
	private int opacity = 0;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// Without a loaded picture there is nothing to filter, so shared state is cleared and the
		// user is sent back to the main screen.
		if(!PictureController.hasBitmap)
		{
			PictureController.clearAllData();

			Intent intent_main = new Intent(getApplicationContext(), Activity_Main.class);
			startActivity(intent_main);

			finish();

		}
		else{
			setContentView(R.layout.activity_filter_detail);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			// The adapter's total list holds the filter objects, indexed by filterID, that every
			// later step reads.
			if(filterAdapter == null)
				filterAdapter = new FilterAdapter(getApplicationContext());


			//Filter Preview
			filter_pic = (ImageView) findViewById(R.id.filter_picture);
			filter_picture_original = (ImageView) findViewById(R.id.filter_picture_original);
			filter_picture_flip = (ImageView) findViewById(R.id.filter_picture_flip);
			filter_title_layout = (LinearLayout) findViewById(R.id.filter_title_layout);
			filter_text_title = (TextView) findViewById(R.id.filter_text_title);
			filter_text_title_group = (TextView) findViewById(R.id.filter_text_title_group);
			filter_title_layout.setOnClickListener(title_listener);

			//Filter Sub Menu
			filter_button_compare = (ImageView) findViewById(R.id.filter_button_compare);
			filter_sub = (LinearLayout) findViewById(R.id.filter_sub);
			filter_compare_info = (TextView) findViewById(R.id.filter_compare_info);
			filter_value = (TextView) findViewById(R.id.filter_value);
			filter_seekbar = (SeekBar) findViewById(R.id.filter_seekbar);
			filter_icon = (ImageView) findViewById(R.id.filter_icon);
			empty_view = (ImageView) findViewById(R.id.empty_view);
			empty_text_view = (TextView) findViewById(R.id.empty_text_view);

			// Below API 11 the int setAlpha on a 0..255 scale is used; otherwise it is
			// View.setAlpha on a 0..1 scale. The same split appears wherever alpha is set.
			if(PictureController.apiVersion < 11)
				empty_view.setAlpha(150);
			else
				empty_view.setAlpha(0.7f);

			empty_text_view.setText(getString(R.string.basic_process));

			// empty_view and its text form a dimming overlay; none_listener swallows touches so
			// controls underneath cannot be used while it is up.
			empty_view.setOnTouchListener(none_listener);
			empty_text_view.setOnTouchListener(none_listener);


			toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);

			// A zero offset keeps the thumb inside the bar's bounds at both ends.
			filter_seekbar.setThumbOffset(0);

			filter_info = (RelativeLayout) findViewById(R.id.filter_info);
			filter_info_ok = (ImageView) findViewById(R.id.filter_info_ok);

			filter_info.setOnTouchListener(none_listener);
			filter_info_ok.setOnClickListener(help_listener);

			// Mode 0 is Context.MODE_PRIVATE.
			pref = getSharedPreferences("pref", 0);
			editor = pref.edit();

			// Defaults to true, so the help overlay appears until help_listener stores false.
			isOkFirst = pref.getBoolean("isFilterFirst", true);
			if(isOkFirst){
				filter_info.setVisibility(View.VISIBLE);
			}else{
				filter_info.setVisibility(View.GONE);

				empty_view.setVisibility(View.INVISIBLE);
				if(PictureController.apiVersion < 11)
					empty_view.setAlpha(150);
				else
					empty_view.setAlpha(0.7f);

			}

			//Get FilterID
			filterID = getIntent().getIntExtra("filterID", 0);
			// Finds filterID's position in list for Favorites/History swiping. For example, list
			// {5, 9, 12} with filterID 9 gives filterID_index 1. If filterID is not found, the
			// index stays 0.
			if(getIntent().hasExtra("menu")){
				menu = getIntent().getStringExtra("menu");
				list = getIntent().getIntArrayExtra("list");

				for (int i = 0; i < list.length; i++) {
					if(list[i] == filterID){
						filterID_index = i;
						break;
					}
				}
			}

			// The matrix entry stores list and line_y for the return trip and records pastFilterID
			// so checkTimeIntent can tell whether the filter changed.
			if(getIntent().hasExtra("matrix")){
				menu = getIntent().getStringExtra("matrix");
				list = getIntent().getIntArrayExtra("list");
				line_y = getIntent().getFloatExtra("line_y", 0);
				pastFilterID = filterID;
			}

			// The title reads "name [id]", using the filter's own filterID field.
			filter_text_title.setText(filterAdapter.total.get(filterID).filterName + " " + "[" + filterAdapter.total.get(filterID).filterID + "]");
			filter_text_title_group.setText(filterAdapter.total.get(filterID).groupName);

			// getBitmap must run first, because startProcess hands compare to Juliet and the
			// Sketch/Cartoon path copies it.
			getBitmap();
			startProcess();
			filter_pic.setImageBitmap(preview);

			if(PictureController.apiVersion < 11)
				filter_pic.setAlpha(255);
			else
				filter_pic.setAlpha(1f);

			// Both image views under the filtered preview show the unfiltered image.
			filter_picture_flip.setImageBitmap(compare);
			filter_picture_original.setImageBitmap(compare);

			filter_pic.setOnTouchListener(flipTouchListener);

			//Filter Sub Menu
			filter_button_compare.setOnTouchListener(compare_listener);
			filter_seekbar.setOnSeekBarChangeListener(opacity_listener);
			filter_sub.setOnTouchListener(none_listener);

			// Favorite flags are loaded from the database before the icon check below reads them.
			getFavoriteFilterList();

			if(filterAdapter.total.get(filterID).isFavorites){
				filter_icon.setImageResource(R.drawable.fx_favorite_on_filter);
			}
			filter_icon.setOnClickListener(checkbox_listener);

		}
	}

	/**
	 * Creates compare at preview size, passes it to Juliet.getPreviewIndex, and keeps it as the
	 * unfiltered "Before" image.
	 */
	private void getBitmap() {
		compare = Bitmap.createBitmap(PictureController.preview_width,  PictureController.preview_height, Config.ARGB_8888);
		Juliet.getPreviewIndex(compare.getWidth(), compare.getHeight(), compare);
	}

	/**
	 * Runs the current filter at preview size and captures the result in a new preview bitmap.
	 * There are three routes: Grunge filters that need a texture, Sketch and Cartoon, and
	 * everything else. setNewPreview repeats the same branching for later filters.
	 */
	private void startProcess() {

		//Start Processing
		removePreviewBitmap();

		if(filterAdapter.total.get(filterID).groupName.equals("Grunge") && filterAdapter.total.get(filterID).needTexture){
			setTextureBitmap();
			setTexture();
			filterAdapter.total.get(filterID).setSize(PictureController.preview_width,  PictureController.preview_height);
			filterAdapter.total.get(filterID).process();
		}
		else if(filterAdapter.total.get(filterID).filterName.equals("Sketch") || filterAdapter.total.get(filterID).filterName.equals("Cartoon"))
		{
			setTextureBitmap();
			setTexture_forCartoon();
			filterAdapter.total.get(filterID).setSize(PictureController.preview_width,  PictureController.preview_height);
			filterAdapter.total.get(filterID).process();
		}
		else
		{
			filterAdapter.total.get(filterID).setSize(PictureController.preview_width,  PictureController.preview_height);
			filterAdapter.total.get(filterID).process();
		}

		preview = Bitmap.createBitmap(PictureController.preview_width,  PictureController.preview_height, Config.ARGB_8888);
		Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);

	}

	/**
	 * Passes texture to Juliet at full photo size and recycles it. A full-size bitmap is then
	 * filled from getTextureIndex and passed on, either as the preview input when the sizes match
	 * or through a bilinear resize to preview size. Afterwards the preview input is set back to
	 * compare so the filter runs on the unfiltered image. Requires setTextureBitmap to have set
	 * texture.
	 */
	private void setTexture() {

		Juliet.removePreviewIndex();
		Juliet.setTextureIndex(PictureController.width, PictureController.height, texture);
		removeTextureBitmap();

		//비율이 같은 사진일때.
		if(PictureController.isSameSize){

			texture = Bitmap.createBitmap(PictureController.width, PictureController.height, Config.ARGB_8888);
			Juliet.getTextureIndex(texture);
			Juliet.setPreviewIndex(texture);
			removeTextureBitmap();

		}
		//비율이 다른 사진일때
		else{
			texture = Bitmap.createBitmap(PictureController.width, PictureController.height, Config.ARGB_8888);
			Juliet.getTextureIndex(texture);

			Juliet.setResizeBilinearIndex(true, PictureController.preview_width, PictureController.preview_height, texture);
			removeTextureBitmap();
		}

		// The blur step comes after the texture is in place, and setPreviewIndex(compare) must
		// come last so that the filter's input is the photo, not the texture.
		Juliet.changePreTextureToBlurIndex();
		Juliet.setPreviewIndex(compare);
	}

	/**
	 * For Sketch and Cartoon the texture is a copy of compare, so it is handed over at its own
	 * preview size, then recycled, and compare becomes the preview input again.
	 */
	private void setTexture_forCartoon() {

		Juliet.removeTextureIndex();
		Juliet.removePreviewIndex();

		Juliet.setTextureIndex(texture.getWidth(), texture.getHeight(), texture);
		removeTextureBitmap();

		Juliet.setPreviewIndex(compare);
	}

	/**
	 * Picks the texture by exact filter name. inScaled false keeps the drawable at its pixel size
	 * regardless of screen density. A name that matches none of the cases leaves texture as it
	 * was.
	 */
	private void setTextureBitmap() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inScaled = false;

		String filterName = filterAdapter.total.get(filterID).filterName;

		if(filterName.equals("Concrete"))
		{
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.concrete, options);
		}
		else if(filterName.equals("Dirt"))
		{
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.dirt, options);
		}
		else if(filterName.equals("Daguerreo"))
		{
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.daggereo, options);
		}
		else if(filterName.equals("Aged"))
		{
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.grungepaper, options);
		}
		else if(filterName.equals("80s Video"))
		{
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.oldfilm, options);
		}
		else if(filterName.equals("Overdue"))
		{
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.paper, options);
		}
		else if(filterName.equals("Sack"))
		{
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.sack_fx, options);
		}
		else if(filterName.equals("Vertigo"))
		{
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.crack, options);
		}
		else if(filterName.equals("Scratching"))
		{
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.spray, options);
		}
		else if(filterName.equals("Slasher"))
		{
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.splash, options);
		}
		else if(filterName.equals("Old Paper"))
		{
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.vintagepaper, options);
		}
		else if(filterName.equals("Storm"))
		{
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.watercolor, options);
		}
		else if(filterName.equals("Bark"))
		{
			texture = BitmapFactory.decodeResource(getResources(), R.drawable.filmgrain, options);
		}
		else if(filterName.equals("Sketch") || filterName.equals("Cartoon"))
		{
			// A mutable copy is used so that recycling texture later leaves compare intact.
			texture = compare.copy(Bitmap.Config.ARGB_8888, true);
		}
	}

	/** Getting SQL data */
	private void getFavoriteFilterList() {
		// Sets isFavorites on each filter whose number is stored in the FAVORITES table.
		// FilterNumber is used directly as an index into total, and the reverse walk order does
		// not matter because only flags are set.
		SQLlite sql = new SQLlite(this);

		sql.setMenu(SQLlite.FAVORITES);
		sql.openDb();
		sql.createT();
		Cursor cursor = sql.db.rawQuery("SELECT FilterNumber FROM " + sql.TNAME, null);
		startManagingCursor(cursor);


		if(cursor != null && cursor.moveToLast()){
			do{
				int index = cursor.getInt(cursor.getColumnIndex("FilterNumber"));
				filterAdapter.total.get(index).isFavorites = true;
			}while(cursor.moveToPrevious());
		}
		// The cursor is released from activity management before it is closed here.
		stopManagingCursor(cursor);
		cursor.close();

		sql.closeDb();

	}

	/** Setting listeners, etc. */
	private OnClickListener checkbox_listener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// Toggles the favorite: removes the row and clears the flag, or delegates to
			// insertFavorite and plays a rotate animation on the icon.
			if(filterAdapter.total.get(filterID).isFavorites){

				SQLlite sql = new SQLlite(getApplicationContext());
				sql.setMenu(SQLlite.FAVORITES);
				sql.openDb();
				sql.createT();
				sql.deleteD(filterID, null);
				sql.closeDb();

				filterAdapter.total.get(filterID).isFavorites = false;
				filter_icon.setImageResource(R.drawable.fx_favorite_off_filter);

			}else{

				insertFavorite();

				filterAdapter.total.get(filterID).isFavorites = true;
				filter_icon.setImageResource(R.drawable.fx_favorite_on_filter);

				Animation anim = android.view.animation.AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
				filter_icon.setAnimation(anim);

			}
		}

	};

	/**
	 * Keeps the favorites table at 30 rows at most. When 30 or more rows exist, the first row
	 * returned by the query is deleted and a "full" toast is shown before the new row is added.
	 * For example, with 30 favorites one is removed and the insert brings the count back to 30.
	 */
	private void insertFavorite() {

		SQLlite sql = new SQLlite(getApplicationContext());
		sql.setMenu(SQLlite.FAVORITES);
		sql.openDb();
		sql.createT();

		Cursor cursor = sql.db.rawQuery("SELECT FilterNumber FROM " + sql.TNAME, null);

		if(cursor.getCount() > 29){

			if(cursor != null && cursor.moveToFirst()){
				int index = cursor.getInt(cursor.getColumnIndex("FilterNumber"));
				sql.deleteD(index, null);

				toast.setGravity(Gravity.CENTER|Gravity.CENTER, 0, 0);
				toast.setText(getString(R.string.fx_fav_full));
				toast.show();
			}
		}else{
			toast.setGravity(Gravity.CENTER|Gravity.CENTER, 0, 0);
			toast.setText("Favorite!");
			toast.show();
		}
		// The count check is complete before the insert, so the new row is never the one removed.
		cursor.close();
		sql.insertD(filterID, null);
		sql.closeDb();

	}

	private OnTouchListener flipTouchListener = new OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent e) {
			switch (e.getAction()){
			// While a flip is running the gesture is rejected at ACTION_DOWN, so no later events
			// of that gesture arrive here.
			case MotionEvent.ACTION_DOWN:
				if(!isFlipping)
				{
					startX = e.getX();
					filter_picture_flip.setVisibility(View.INVISIBLE);
					return true;
				}
				return false;

			// A drag only counts after 50 px. Alpha fades with distance: width 600 and a 200 px
			// drag gives 600 - 200 = 400, then 400 / 600 * 255 = 170. A full-width drag gives 0,
			// which is clamped to 30.
			case MotionEvent.ACTION_MOVE:
				// A finger moving left clears isLeft, which selects the next filter on release.
				if(e.getX() < startX){
					if(startX - e.getX() > 50){
						isLeft = false;
						isMove = true;
						alpha = (int) (startX - e.getX());
						alpha = filter_pic.getWidth() - alpha;
					}else{
						isMove = false;
						return false;
					}
				}else{
					if(e.getX() - startX > 50){
						isLeft = true;
						isMove = true;
						alpha = (int) (e.getX() - startX);
						alpha = filter_pic.getWidth() - alpha;
					}else{
						isMove = false;
						return false;
					}
				}
				alpha = (int) ((float) alpha / (float) filter_pic.getWidth() * 255f);
				if(alpha < 30)
					alpha = 30;
				if(alpha > 255)
					alpha = 255;

				if(PictureController.apiVersion < 11)
					filter_pic.setAlpha(alpha);
				else
					filter_pic.setAlpha((float)alpha / 255f);

				return true;

			// A real swipe switches filter: by list position for Favorites and History, by
			// adjacent ID otherwise. A short drag just restores the opacity-based alpha.
			case MotionEvent.ACTION_UP:
				if(isMove){
					if(menu != null && (menu.equals("Favorites") || menu.equals("History"))){
						flipFilterFavHis(isLeft);
					}else{
						flipFilter(isLeft);
					}
					isMove = false;
					return true;
				}else
				{
					if(PictureController.apiVersion < 11)
						filter_pic.setAlpha(255 - opacity);
					else
						filter_pic.setAlpha((255 - opacity) / 255f);
				}
				return false;
			}
			return false;
		}
	};

	/**
	 * Steps filterID down when l is true and up otherwise, within 0..199. At either end the alpha
	 * is restored and a start or end toast is shown. checkGroup runs before filterID is
	 * overwritten because it needs both the old and new IDs.
	 */
	private void flipFilter(boolean l){
		if(l){
			int check = filterID - 1;
			if(check >= 0){

				// The flip view covers the area while the new preview is computed synchronously,
				// then is hidden. The animation listener shows filter_pic again when the slide
				// ends.
				filter_picture_flip.setVisibility(View.VISIBLE);
				filter_pic.setVisibility(View.INVISIBLE);

				checkGroup(filterID, check);
				filterID = check;
				setAnimation();
				setNewPreview();
				filter_picture_flip.setVisibility(View.INVISIBLE);
			}else{
				if(PictureController.apiVersion < 11)
					filter_pic.setAlpha(255 - opacity);
				else
					filter_pic.setAlpha((255 - opacity) / 255f);
				toast.setGravity(Gravity.CENTER|Gravity.CENTER, 0, 0);
				toast.setText(getString(R.string.fx_flip_start));
				toast.show();
			}
		}else{
			int check = filterID + 1;
			if(check < 200){
				filter_picture_flip.setVisibility(View.VISIBLE);
				filter_pic.setVisibility(View.INVISIBLE);

				checkGroup(filterID, check);
				filterID = check;
				setAnimation();
				setNewPreview();
				filter_picture_flip.setVisibility(View.INVISIBLE);
			}else{
				if(PictureController.apiVersion < 11)
					filter_pic.setAlpha(255 - opacity);
				else
					filter_pic.setAlpha((255 - opacity) / 255f);
				toast.setGravity(Gravity.CENTER|Gravity.CENTER, 0, 0);
				toast.setText(getString(R.string.fx_flip_end));
				toast.show();
			}

		}
	}

	/**
	 * Shows the new group's name when a swipe crosses from one filter group into another.
	 */
	private void checkGroup(int past, int current) {
		if(!filterAdapter.total.get(past).groupName.equals(filterAdapter.total.get(current).groupName)){
			toast.setGravity(Gravity.CENTER|Gravity.CENTER, 0, 0);
			toast.setText(filterAdapter.total.get(current).groupName.toString());
			toast.show();
		}
	}

	/**
	 * Moves filterID_index one step through list and takes the filter ID found there. A left swipe
	 * stops at index 0 and a right swipe stops at the last index. For example, with list length 3,
	 * index 2 cannot move right.
	 */
	private void flipFilterFavHis(boolean l){
		if(l){
			if(filterID_index == 0 || filterID_index >= list.length){
				if(PictureController.apiVersion < 11)
					filter_pic.setAlpha(255 - opacity);
				else
					filter_pic.setAlpha((255 - opacity) / 255f);
				toast.setGravity(Gravity.CENTER|Gravity.CENTER, 0, 0);
				toast.setText(getString(R.string.fx_flip_start));
				toast.show();
			}else{
				filter_picture_flip.setVisibility(View.VISIBLE);
				filter_pic.setVisibility(View.INVISIBLE);

				filterID_index --;
				filterID = list[filterID_index];

				setAnimation();
				setNewPreview();
				filter_picture_flip.setVisibility(View.INVISIBLE);
			}
		}else{
			if(filterID_index < 0 || filterID_index >= list.length -1){
				if(PictureController.apiVersion < 11)
					filter_pic.setAlpha(255 - opacity);
				else
					filter_pic.setAlpha((255 - opacity) / 255f);
				toast.setGravity(Gravity.CENTER|Gravity.CENTER, 0, 0);
				toast.setText(getString(R.string.fx_flip_end));
				toast.show();
			}else{
				filter_picture_flip.setVisibility(View.VISIBLE);
				filter_pic.setVisibility(View.INVISIBLE);

				filterID_index ++;
				filterID = list[filterID_index];

				setAnimation();
				setNewPreview();
				filter_picture_flip.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Slides in from the side that matches the swipe direction. aniListener holds isFlipping true
	 * during the slide and updates the title only when it ends.
	 */
	private void setAnimation(){

		if(isLeft)
			ani = AnimationUtils.loadAnimation(Activity_Filter.this, R.anim.slide_right_in);
		else
			ani = AnimationUtils.loadAnimation(Activity_Filter.this, R.anim.slide_left_in);

		ani.setAnimationListener(aniListener);
		filter_picture_flip.startAnimation(ani);
	}

	/**
	 * Shared by every slide animation; the end callback makes the filtered preview visible again,
	 * because the flip methods hid it.
	 */
	AnimationListener aniListener = new AnimationListener(){

		@Override
		public void onAnimationStart(Animation animation) {
			isFlipping = true;
		}
		@Override
		public void onAnimationRepeat(Animation animation) {}
		@Override
		public void onAnimationEnd(Animation animation) {
			isFlipping = false;
			filter_pic.setVisibility(View.VISIBLE);

			filter_title_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));

			filter_text_title.setText(filterAdapter.total.get(filterID).filterName + " " + "[" + filterAdapter.total.get(filterID).filterID + "]");
			filter_text_title_group.setText(filterAdapter.total.get(filterID).groupName);

		}
	};

	/**
	 * Rebuilds preview for the new filterID. Juliet's preview input is reset to compare so each
	 * filter starts from the unfiltered image, then the same three routes as startProcess run. The
	 * favorite icon is set either way, and the current opacity is reapplied so the slider setting
	 * carries over between filters.
	 */
	private void setNewPreview() {
		isFlipping = true;

		removePreviewBitmap();
		Juliet.removePreviewIndex();
		Juliet.setPreviewIndex(compare);

		if(filterAdapter.total.get(filterID).groupName.equals("Grunge") && filterAdapter.total.get(filterID).needTexture){
			setTextureBitmap();
			setTexture();
			filterAdapter.total.get(filterID).setSize(PictureController.preview_width,  PictureController.preview_height);
			filterAdapter.total.get(filterID).process();
		}
		else if(filterAdapter.total.get(filterID).filterName.equals("Sketch") || filterAdapter.total.get(filterID).filterName.equals("Cartoon"))
		{
			setTextureBitmap();
			setTexture_forCartoon();
			filterAdapter.total.get(filterID).setSize(PictureController.preview_width,  PictureController.preview_height);
			filterAdapter.total.get(filterID).process();
		}
		else
		{
			filterAdapter.total.get(filterID).setSize(PictureController.preview_width,  PictureController.preview_height);
			filterAdapter.total.get(filterID).process();
		}

		if(filterAdapter.total.get(filterID).isFavorites){
			filter_icon.setImageResource(R.drawable.fx_favorite_on_filter);
		}else{
			filter_icon.setImageResource(R.drawable.fx_favorite_off_filter);
		}

		preview = Bitmap.createBitmap(PictureController.preview_width,  PictureController.preview_height, Config.ARGB_8888);
		Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);

		filter_pic.setImageBitmap(preview);

		if(PictureController.apiVersion < 11)
			filter_pic.setAlpha(255 - opacity);
		else
			filter_pic.setAlpha((255 - opacity) / 255f);

		isFlipping = false;
	}

	/**
	 * Recycles all three bitmaps, fills a full-size bitmap from getOriginalIndex, and passes it to
	 * a bilinear resize at preview size after dropping the old preview input. Every exit to
	 * another screen calls it and then removeBitmap.
	 */
	private void new_preview(){
		removeBitmap();

		preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Config.ARGB_8888);
		Juliet.getOriginalIndex(preview.getWidth(), preview.getHeight(), preview);
		Juliet.removePreviewIndex();

		Juliet.setResizeBilinearIndex(true, PictureController.preview_width, PictureController.preview_height, preview);
	}

	/**
	 * Reopens the help overlay with a darker dim (205, or 0.8) than the default.
	 */
	private OnClickListener title_listener = new OnClickListener(){
		@Override
		public void onClick(View v) {

			if(PictureController.apiVersion < 11)
				empty_view.setAlpha(205);
			else
				empty_view.setAlpha(0.8f);

			filter_info.setVisibility(View.VISIBLE);
			empty_view.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * Stores isFilterFirst false so onCreate will not show the overlay again, then hides it and
	 * restores the default dim.
	 */
	private OnClickListener help_listener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			editor.putBoolean("isFilterFirst", false);
			editor.commit();

			filter_info.setVisibility(View.GONE);

			empty_view.setVisibility(View.INVISIBLE);
			if(PictureController.apiVersion < 11)
				empty_view.setAlpha(150);
			else
				empty_view.setAlpha(0.7f);

		}
	};
	/**
	 * While pressed, shows compare as "Before" and hides the sub menu if it was visible. Release
	 * or cancel puts preview back and shows the sub menu again only if isSubOn is set.
	 */
	private OnTouchListener compare_listener = new OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent e) {
			switch(e.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				filter_button_compare.setImageResource(R.drawable.fx_sub_compare_on);
				filter_pic.setImageBitmap(compare);

				filter_compare_info.setText("Before");
				filter_compare_info.setVisibility(View.VISIBLE);

				if(filter_sub.isShown())
				{
					filter_sub.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
					filter_sub.setVisibility(View.INVISIBLE);
					isSubOn = true;
				}

				return true;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				filter_button_compare.setImageResource(R.drawable.fx_sub_compare);
				filter_pic.setImageBitmap(preview);

				filter_compare_info.setVisibility(View.INVISIBLE);

				if(isSubOn)
				{
					filter_sub.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
					filter_sub.setVisibility(View.VISIBLE);
				}

				return true;
			}
			return false;
		}
	};
	/**
	 * Consumes every touch so views under overlays and the sub menu do not receive it.
	 */
	private OnTouchListener none_listener = new OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent e) {
			return true;
		}
	};
	private OnSeekBarChangeListener opacity_listener = new OnSeekBarChangeListener(){
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			filter_value.setVisibility(View.INVISIBLE);
			filter_value.setText("");
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			filter_value.setVisibility(View.VISIBLE);
		}
		// Treats progress on a 0..255 scale. Progress 191 gives alpha 191 / 255 ≈ 0.75, opacity
		// 64, and a label of Math.round(74.9) = 75.
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if(PictureController.apiVersion < 11)
				filter_pic.setAlpha(progress);
			else
				filter_pic.setAlpha(progress / 255f);

			opacity = 255 - progress;

			int count_opacity = Math.round(((float) progress / 255f) * 100);
			filter_value.setText(getString(R.string.fx_progress_text) + " : " + count_opacity);
		}
	};
	/**
	 * Performs the full-size apply. History is saved and bitmaps are dropped. compare is refilled
	 * at full size from getOriginalIndex, and if the undo list is empty it is saved as the first
	 * step. The filter then runs at full size and is blended with compare by opacity. The result
	 * is stored as a new undo step after the redo list is cleared, and becomes both the original
	 * and, scaled down, the preview input before the activity returns to Activity_Main.
	 */
	private final Handler apply_handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {

			saveHistory();
			removeBitmap();

			compare = Bitmap.createBitmap(PictureController.width, PictureController.height, Config.ARGB_8888);
			Juliet.getOriginalIndex(compare.getWidth(), compare.getHeight(), compare);
			Juliet.removePreviewIndex();

			Juliet.changeBitmapIndex();

			UndoRedo urDo = new UndoRedo();

			if(UndoRedo.list.size() == 0){
				urDo.saveUnReImage(getApplicationContext(), compare, filterAdapter.total.get(filterID).filterName);
			}

			if(filterAdapter.total.get(filterID).groupName.equals("Grunge") && filterAdapter.total.get(filterID).needTexture){
				Juliet.changeOriTextureToBlurIndex();
				filterAdapter.total.get(filterID).setSize(PictureController.width,  PictureController.height);
				filterAdapter.total.get(filterID).process();
			}
			else if(filterAdapter.total.get(filterID).filterName.equals("Sketch") || filterAdapter.total.get(filterID).filterName.equals("Cartoon"))
			{
				Juliet.removeStackBlur();
				Juliet.removeTextureIndex();
				Juliet.setOriginalIndex(compare);

				filterAdapter.total.get(filterID).setSize(PictureController.width,  PictureController.height);
				filterAdapter.total.get(filterID).process();
			}
			else
			{
				filterAdapter.total.get(filterID).setSize(PictureController.width,  PictureController.height);
				filterAdapter.total.get(filterID).process();
			}

			//opacity
			Juliet.setAlphaBlendIndex(opacity, compare);

			removeBitmap();
			preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Config.ARGB_8888);
			Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);

			urDo.removeRedoList(getApplicationContext());
			urDo.saveUnReImage(getApplicationContext(), preview, filterAdapter.total.get(filterID).filterName);
			Juliet.removeAllIndex();
			Juliet.setOriginalIndex(preview);

			// createScaledBitmap can return the same object when the size already matches, so the
			// full bitmap is recycled only when a new one was made.
			Bitmap full = preview;
			preview = Bitmap.createScaledBitmap(full, PictureController.preview_width, PictureController.preview_height, true);
			if (full != preview) full.recycle();
			Juliet.setPreviewIndex(preview);
			removeBitmap();


			filterAdapter = null;
			list  = null;

			Intent intent_main = new Intent(getApplicationContext(), Activity_Main.class);
			startActivity(intent_main);
			finish();

			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}

	};

	/** Methods, Function related with UI */
	public void filter_button_apply_listener(View v) {

		// Ignored while a flip is running. Otherwise the processing overlay is shown, the group
		// and name are logged, and the apply work is queued on apply_handler so it runs after this
		// click handler returns.
		if(!isFlipping){

			empty_view.setVisibility(View.VISIBLE);
			empty_text_view.setVisibility(View.VISIBLE);

			Map<String, String> flurry_values = new HashMap<String, String>();
			flurry_values.put("Filter Group", filterAdapter.total.get(filterID).groupName);
			flurry_values.put("Filter Name", filterAdapter.total.get(filterID).filterName);
			FlurryLogEventCommon.logEventFlurryDate("Filter", flurry_values);

			apply_handler.sendEmptyMessage(0);
		}

	}

	/**
	 * Keeps the history table at 20 rows at most. With 20 or more rows, the first row returned is
	 * deleted before any insert. The current filterID is then deleted and inserted again.
	 */
	private void saveHistory() {

		SQLlite sql = new SQLlite(this);
		sql.setMenu(SQLlite.HISTORY);

		// The table is created only when openDb reports success.
		if(sql.openDb())
			sql.createT();

		Cursor cursor = sql.db.rawQuery("SELECT FilterNumber FROM " + sql.TNAME, null);
		startManagingCursor(cursor);

		if(cursor.getCount() > 19){
			if(cursor != null){
				if(cursor.moveToFirst()){
					int index = cursor.getInt(cursor.getColumnIndex("FilterNumber"));
					sql.deleteD(index, null);
				}
			}
		}

		cursor.close();

		sql.deleteD(filterID, null);
		sql.insertD(filterID, null);
		sql.closeDb();

	}

	/**
	 * Views are detached before recycling so none of them draws a recycled bitmap. Each field is
	 * nulled so later null checks skip it.
	 */
	private void removeBitmap(){

		filter_pic.setImageBitmap(null);
		filter_picture_original.setImageBitmap(null);
		filter_picture_flip.setImageBitmap(null);

		if(preview != null)
		{
			preview.recycle();
			preview = null;
		}

		if(compare != null)
		{
			compare.recycle();
			compare = null;
		}

		if(texture != null)
		{
			texture.recycle();
			texture = null;
		}

	}

	/**
	 * Only the filtered preview is released; compare stays available for the next filter run.
	 */
	private void removePreviewBitmap(){
		if(preview != null)
		{
			filter_pic.setImageBitmap(null);
			preview.recycle();
			preview = null;
		}
	}

	private void removeTextureBitmap(){
		if(texture != null)
		{
			texture.recycle();
			texture = null;
		}
	}

	/**
	 * Returns to the filter list. The group name goes under the "filterID" key, and a "matrix"
	 * origin is dropped so the list does not treat the visit as coming from the matrix.
	 */
	public void fx_listener(View v) {
		empty_view.setVisibility(View.VISIBLE);

		if(menu != null && menu.equals("matrix"))
			menu = null;

		new_preview();
		removeBitmap();

		Intent intent_fx = new Intent(getApplicationContext(), Activity_FX.class);
		intent_fx.putExtra("filterID", filterAdapter.total.get(filterID).groupName);
		intent_fx.putExtra("menu", menu);
		startActivity(intent_fx);

		finish();

		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

	}

	public void time_listener(View v) {
		empty_view.setVisibility(View.VISIBLE);
		checkTimeIntent();
	}

	/**
	 * If the user swiped away from the filter chosen on the matrix, the matrix origin is dropped.
	 * A matrix return with more than two IDs sends back list and line; every other case sends just
	 * the current filterID.
	 */
	private void checkTimeIntent() {

		if(menu != null && menu.equals("matrix") && filterID != pastFilterID)
			menu = null;

		if(menu != null && menu.equals("matrix") && list.length > 2){

			new_preview();
			removeBitmap();

			Intent intent_time = new Intent(getApplicationContext(), Activity_TimeMatrix.class);
			intent_time.putExtra("list", list);
			intent_time.putExtra("line", line_y);
			startActivity(intent_time);
			finish();

			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

		}else
		{
			new_preview();
			removeBitmap();

			Intent intent_time = new Intent(getApplicationContext(), Activity_TimeMatrix.class);
			intent_time.putExtra("filterID", filterID);
			startActivity(intent_time);
			finish();

			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

		}
	}

	/**
	 * Toggles the sub menu with a fade and swaps the clicked icon; isSubOn tracks the resulting
	 * visibility for compare_listener.
	 */
	public void filter_button_sub_listener(View v) {
		if(filter_sub.isShown())
		{
			filter_sub.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
			filter_sub.setVisibility(View.INVISIBLE);
			((ImageView)v).setImageResource(R.drawable.fx_sub_bar_off);
			isSubOn = false;
		}
		else
		{
			filter_sub.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
			filter_sub.setVisibility(View.VISIBLE);
			((ImageView)v).setImageResource(R.drawable.fx_sub_bar_on);
			isSubOn = true;
		}
	}

	/**
	 * Offers two choices while no flip is running: go to the main screen, or go back to where the
	 * user came from, which is the matrix for a matrix origin and the filter list otherwise.
	 */
	public void filter_button_cancel_listener(View v) {
		if(!isFlipping){

			String[] items = {getString(R.string.fx_back_main), getString(R.string.fx_back_back)};
			mDialog = new AlertDialog.Builder(this).setTitle("Cancel").setSingleChoiceItems(items, -1
					,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					switch(which){
					case 0:
						new_preview();
						removeBitmap();

						Intent intent_main = new Intent(getApplicationContext(), Activity_Main.class);
						startActivity(intent_main);

						finish();

						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						break;

					case 1:
						if(menu != null && menu.equals("matrix")){
							checkTimeIntent();
						}else{

							if(menu != null && menu.equals("matrix"))
								menu = null;

							new_preview();
							removeBitmap();

							Intent intent_fx = new Intent(getApplicationContext(), Activity_FX.class);
							intent_fx.putExtra("filterID", filterAdapter.total.get(filterID).groupName);
							intent_fx.putExtra("menu", menu);

							filterAdapter = null;
							list = null;

							mDialog.dismiss();
							startActivity(intent_fx);
							finish();

							overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						}
						break;
					}
				}
			}).create();
			mDialog.show();

		}

	}

	/**
	 * Acts like the cancel dialog's back choice without asking, and is ignored while a flip is
	 * running.
	 */
	@Override
	public void onBackPressed() {

		if(!isFlipping){
			empty_view.setVisibility(View.VISIBLE);

			if(menu != null && menu.equals("matrix")){
				checkTimeIntent();

			}else{
				if(menu != null && menu.equals("matrix"))
					menu = null;

				new_preview();
				removeBitmap();

				Intent intent_fx = new Intent(this, Activity_FX.class);
				intent_fx.putExtra("filterID", filterAdapter.total.get(filterID).groupName);
				intent_fx.putExtra("menu", menu);

				filterAdapter = null;
				list  = null;

				startActivity(intent_fx);
				finish();

				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}

	}

}
