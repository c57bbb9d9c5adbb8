/*
 * Builds the list rows for one filter group: the constructor sizes the row count from the group
 * name and gathers the matching indexes of filterAdapter.total, then getView renders each row's
 * preview once by running that filter through Juliet on the shared thumbnail and caching it in
 * thumb_list. The favorite icon writes to SQLlite and flips isFavorites on the shared entry in
 * filterAdapter.total, with animations. filterAdapter.total must already be filled before
 * construction, and bitmap_recycle frees the cached previews.
 */
package com.privodex.fx_sub;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privodex.fx.Juliet;
import com.telmeza.arm.R;

public class ListViewAdapter extends BaseAdapter {
	private SQLlite sql; 
	private Context context;
	private LayoutInflater mInflater; 
	/**
	 * Maps a row position to an index in filterAdapter.total, so every lookup by row goes through
	 * filter[position].
	 */
	private int[] filter;
	private String group;
	/**
	 * One cached preview per row; a null slot means getView has not rendered that row yet.
	 */
	private Bitmap[] thumb_list;
	private Animation push_out;
	/**
	 * Set when a favorite eviction removed an entry of this group, so the list is redrawn after
	 * the favorite animation ends.
	 */
	private boolean isRefresh;
	/**
	 * Decode options used only for texture bitmaps; getFilterCount changes them only for Grunge.
	 */
	private BitmapFactory.Options options = new BitmapFactory.Options();
	public FilterAdapter filterAdapter;
	public Bitmap texture;
	public Bitmap thumbnail;
	private int filterCount;

	public ListViewAdapter(Context c, String group ,Bitmap thumb ,FilterAdapter adapter){

		mInflater = LayoutInflater.from(c);
		context = c;
		this.group = group ;
		thumbnail = thumb;
		filterAdapter = adapter;
		sql = new SQLlite(c);
		// getFilterCount must run first, because it sets filterCount, which sizes both filter and
		// thumb_list.
		getFilterCount(group);
		getFilterName();
		push_out = AnimationUtils.loadAnimation(c, R.anim.push_up_out);
	}

	private void getFilterCount(String group){

		// Each count must equal the number of entries in total with that groupName. If it is
		// larger, the extra slots of filter stay 0 and point at total's first entry. If it is
		// smaller, getFilterName writes past the array. An unknown group leaves the count at 0,
		// giving an empty list.
		if(group.equals("Scene"))filterCount = 20;
		else if(group.equals("HDR"))filterCount = 15;
		else if(group.equals("Blur"))filterCount = 10;
		else if(group.equals("Art"))filterCount = 20;
		else if(group.equals("Vintage"))filterCount = 25;
		else if(group.equals("Beauty"))filterCount = 25;
		else if(group.equals("Grunge")){filterCount = 15;
		// Grunge textures decode at full color and unscaled, with inSampleSize 4 quartering each
		// side, so a 1024x1024 drawable becomes 256x256.
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inScaled = false;
		options.inSampleSize = 4;}
		else if(group.equals("Professional"))filterCount = 25;
		else if(group.equals("Color Splash"))filterCount = 20;
		else if(group.equals("Black & White"))filterCount = 25;
		thumb_list = new Bitmap[filterCount];
	} 

	private void getFilterName(){

		filter = new int[filterCount];
		int num = 0;
		// total is scanned in order, so rows keep total's order: filter[k] is the index of the
		// k-th entry in this group.
		for (int i = 0; i < filterAdapter.total.size(); i++) 
			if(filterAdapter.total.get(i).groupName.equals(group))filter[num++] = i;
	}

	private void setTexture(int position){

		// The texture is chosen by filter name. A name not listed here leaves texture unchanged.
		String selectedIndex = filterAdapter.total.get(filter[position]).filterName;
		if      (selectedIndex.equals("Concrete"))   texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.concrete,options);
		else if (selectedIndex.equals("Dirt"))       texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.dirt,options);
		else if (selectedIndex.equals("Daguerreo"))  texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.daggereo,options);
		else if (selectedIndex.equals("Aged"))       texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.grungepaper,options);
		else if (selectedIndex.equals("80s Video"))  texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.oldfilm,options);
		else if (selectedIndex.equals("Overdue"))    texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.paper,options);
		else if (selectedIndex.equals("Sack"))       texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.sack_fx,options);
		else if (selectedIndex.equals("Vertigo"))    texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.crack,options);
		else if (selectedIndex.equals("Scratching")) texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.spray,options);
		else if (selectedIndex.equals("Slasher"))    texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.splash,options);
		else if (selectedIndex.equals("Old Paper"))  texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.vintagepaper,options);
		else if (selectedIndex.equals("Storm"))      texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.watercolor,options);
		else if (selectedIndex.equals("Bark"))       texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.filmgrain,options);
	}

	private void removeTextureBitmap(){

		if(texture != null){
			texture.recycle();
			texture = null;
		}
	}

	/**
	 * Adds filter[position] to the favorites table, which is capped at 30 rows. When 30 or more
	 * rows exist (getCount > 29), the first row the query returns is deleted and its entry
	 * un-favorited. For example, 30 rows become 29 and then 30 again after the insert. Only one
	 * row is evicted per call.
	 */
	private void insertFavorite(int position){

		sql.setMenu(true);
		sql.openDb();
		sql.createT();
		Cursor cu = sql.db.rawQuery("SELECT FilterNumber FROM "+sql.TNAME,null);
		// When the favorites list is full, drop the oldest entry first
		if(cu.getCount() > 29){
			if (cu != null && cu.moveToFirst()) {
				int filter_number = cu.getInt(cu.getColumnIndex("FilterNumber"));
				filterAdapter.total.get(filter_number).isFavorites = false;
				sql.deleteD(filter_number);
				// The evicted filter's row in this list may still show as a favorite, so the list
				// is flagged for a redraw.
				if (filterAdapter.total.get(filter_number).groupName.equals(group)) isRefresh = true;
				Toast.makeText(context, context.getString(R.string.fx_fav_full), Toast.LENGTH_SHORT).show();
			}
		}
		cu.close();
		// The table stores indexes into total, the same values read back as FilterNumber.
		sql.insertD(filter[position]);
		sql.closeDb();
	}

	@Override
	public int getCount() { return filter.length; }

	/**
	 * The item is the position itself; callers resolve the filter through filter[position].
	 */
	@Override
	public Object getItem(int position) { return position; }

	@Override
	public long getItemId(int position) { return position; }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) { 

		final ViewHolder holder;
		// Reuses a recycled row's ViewHolder so findViewById runs only when the row is first
		// inflated.
		if (convertView == null){
			convertView = mInflater.inflate(R.layout.filter_listview_layout, null);
			holder = new ViewHolder();
			holder.iv = (ImageView)convertView.findViewById(R.id.list_img);	
			holder.text_name = (TextView)convertView.findViewById(R.id.textView_name);
			holder.text_group = (TextView)convertView.findViewById(R.id.textView_group);
			holder.cBox = (ImageView)convertView.findViewById(R.id.cBox);
			convertView.setTag(holder);
		}else holder = (ViewHolder)convertView.getTag();

		final ViewHolder holder1 = holder;
		// The bitmap is posted to the current thread's message queue, so the image is set after
		// getView returns.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				holder1.iv.setImageBitmap((Bitmap)msg.obj);
			}
		};

		// Rendering happens on the calling thread when a row is first shown. Juliet's preview is
		// replaced by the thumbnail, the filter is processed at thumbnail size, and the output is
		// copied into a new ARGB_8888 bitmap.
		if(thumb_list[position] == null){
			if(filterAdapter.total.get(filter[position]).groupName.equals("Grunge") && 
					filterAdapter.total.get(filter[position]).needTexture){
				// Textured Grunge filters also hand Juliet a decoded texture. The local bitmap is
				// recycled right after setBlurIndex, before process runs.
				setTexture(position);
				Juliet.removeTextureIndex();
				Juliet.removePreviewIndex();
				Juliet.setBlurIndex(texture);
				removeTextureBitmap();
				Juliet.setPreviewIndex(thumbnail);
				filterAdapter.total.get(filter[position]).setSize(thumbnail.getWidth(), thumbnail.getHeight());
				filterAdapter.total.get(filter[position]).process();
				thumb_list[position] = Bitmap.createBitmap(thumbnail.getWidth(), thumbnail.getHeight(), Bitmap.Config.ARGB_8888);
				Juliet.getPreviewIndex(thumbnail.getWidth(), thumbnail.getHeight(), thumb_list[position]);
			}else{
				Juliet.removePreviewIndex();
				Juliet.setPreviewIndex(thumbnail);
				filterAdapter.total.get(filter[position]).setSize(thumbnail.getWidth(), thumbnail.getHeight());
				filterAdapter.total.get(filter[position]).process();
				thumb_list[position] = Bitmap.createBitmap(thumbnail.getWidth(), thumbnail.getHeight(), Bitmap.Config.ARGB_8888);
				Juliet.getPreviewIndex(thumbnail.getWidth(), thumbnail.getHeight(), thumb_list[position]);
			}
		}

		Message messagePreview = handler.obtainMessage(1, thumb_list[position]);
		handler.sendMessage(messagePreview);
		// Shown as "Name [ID]".
		holder.text_name.setText(filterAdapter.total.get(filter[position]).filterName+" ["+filterAdapter.total.get(filter[position]).filterID+"]");
		if(filterAdapter.total.get(filter[position]).isFavorites){
			holder.cBox.setImageResource(R.drawable.fx_favorite_on);
			holder.text_group.setText(Html.fromHtml(filterAdapter.total.get(filter[position]).groupName+" " +
					"<font color=#ff4433>"+" "+" Favorite!"+"</font>"));
		}else {
			holder.cBox.setImageResource(R.drawable.fx_favorite_off);
			holder.text_group.setText(filterAdapter.total.get(filter[position]).groupName);
		}
		// A new listener is attached on every bind so it captures the current position and holder.
		holder.cBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Un-favoriting deletes the row, updates the shared entry, and restores the plain
				// group text.
				if(filterAdapter.total.get(filter[position]).isFavorites){
					sql.setMenu(true);
					sql.openDb();
					sql.createT();
					sql.deleteD(filter[position]);
					sql.closeDb();
					filterAdapter.total.get(filter[position]).isFavorites = false;
					holder1.text_group.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
					holder1.text_group.setText(filterAdapter.total.get(filter[position]).groupName);
					holder1.cBox.setImageResource(R.drawable.fx_favorite_off);
					PictureController.isFavoriteChange = true;
				}else{ 
					// insertFavorite runs before this entry is marked, since an eviction inside it
					// may un-favorite another entry.
					insertFavorite(position);
					filterAdapter.total.get(filter[position]).isFavorites = true;
					holder1.cBox.setImageResource(R.drawable.fx_favorite_on);
					holder1.cBox.setAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate));
					holder1.text_name.setAnimation(push_out);
					holder1.text_group.setAnimation(push_out);
					// Animation chain: text_name starts push_out, onAnimationStart also starts it
					// on text_group, and onAnimationEnd swaps in the favorite text with
					// push_up_in. push_out is one shared instance, so each click replaces its
					// listener.
					Animation.AnimationListener aniListener = new Animation.AnimationListener() {
						public void onAnimationStart(Animation animation) { 
							holder1.text_group.startAnimation(push_out);
						}
						public void onAnimationRepeat(Animation animation) {}
						public void onAnimationEnd(Animation animation) { 
							holder1.text_name.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_up_in));
							holder1.text_group.setText(Html.fromHtml(filterAdapter.total.get(filter[position]).groupName+" " +
									"<font color=#ff4433>"+" "+" Favorite!"+"</font>"));
							holder1.text_group.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_up_in));
							// Rebinding makes an evicted row in this group show its icon as off.
							if(isRefresh)notifyDataSetChanged();
						}
					};
					push_out.setAnimationListener(aniListener);
					holder1.text_name.startAnimation(push_out);
					PictureController.isFavoriteChange = true;
				}
			}
		});
		// Clears animations left on a recycled view so a new row does not replay them.
		holder.cBox.setAnimation(null);
		holder.text_name.setAnimation(null);
		holder.text_group.setAnimation(null);
		return convertView;    	
	}

	/**
	 * Frees every cached preview. Later getView calls render them again, because the slots are set
	 * back to null.
	 */
	public void bitmap_recycle(){

		for (int i = 0; i < thumb_list.length; i++) {
			if(thumb_list[i]!=null)	{
				thumb_list[i].recycle();
				thumb_list[i] = null;
			}	
		}
	}

	/**
	 * Holds one row's child views so rebinding skips the view lookups.
	 */
	static class ViewHolder {
		TextView text_name;
		TextView text_group;
		ImageView cBox;
		ImageView iv;
	}
}
