/*
 * Lists the filters of one group as rows, each with a rendered preview thumbnail and a favorite
 * toggle. The constructor fixes how many filters the group holds, then builds filter, which maps
 * each row position to an index into filterAdapter.total; every later lookup goes through that
 * map. getView renders a row's preview only once: it hands the thumbnail (and, for some filters, a
 * texture) to Juliet, runs the filter's process, and copies the result into thumb_list, which
 * keeps it until bitmap_recycle frees it. Tapping the star adds or removes the filter in the
 * favorites table through SQLlite and animates the row.
 */
package com.privodex.fx_filter_sub;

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
import com.privodex.fx.R;
import com.privodex.fx_sub.PictureController;
import com.privodex.fx_sub.SQLlite;

public class ListViewFilterAdapter extends BaseAdapter{
	/**
	 * Row position to index in filterAdapter.total, e.g. if entries 3 and 7 are the only Grunge
	 * ones, filter starts {3, 7}.
	 */
	private int[] filter;
	private int filterCount;
	/**
	 * Set once a dropped favorite belongs to this group, so the list redraws after the add
	 * animation ends.
	 */
	private boolean isRefresh;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Per-row cache of rendered previews; a null slot means the row is rendered on its next
	 * getView.
	 */
	private Bitmap[] thumb_list;
	public Bitmap thumbnail;
	public FilterAdapter filterAdapter;
	private Animation push_out;
	private String group;
	
	/**
	 * Decode options for textures; only the Grunge branch of getFilterCount changes them from
	 * defaults.
	 */
	private BitmapFactory.Options options = new BitmapFactory.Options();
	/**
	 * Holds a decoded texture only between setTexture and removeTextureBitmap inside getView.
	 */
	public Bitmap texture;
	
	
	
	private SQLlite sql;
	
	
	public ListViewFilterAdapter(Context context, final String group, Bitmap thumbnail, FilterAdapter filterAdapter){
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.group = group;
		
		this.thumbnail = thumbnail;
		this.filterAdapter = filterAdapter;
		
		sql = new SQLlite(context);
		
		// Must run before getFilterName, which sizes filter from filterCount.
		getFilterCount(group);
		
		getFilterName();
				
		push_out = AnimationUtils.loadAnimation(context, R.anim.push_up_out);
	}
	
	/**
	 * An unmatched group name leaves filterCount at 0, giving empty arrays and zero rows, provided
	 * no entry in total carries that group name.
	 */
	private void getFilterCount(String group){
		if(group.equals("Scene")){
			filterCount = 20;
		} else if(group.equals("HDR")) {
			filterCount = 15;
		} else if(group.equals("Blur")){
			filterCount = 10;
		} else if(group.equals("Art")){
			filterCount = 20;
		} else if(group.equals("Vintage")){
			filterCount = 25;
		} else if(group.equals("Beauty")){
			filterCount = 25;
		} else if(group.equals("Grunge")){
			filterCount = 15;
			
			// textures for grunge filters are decoded at a quarter size
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inScaled = false;
			options.inSampleSize = 4;
		} else if(group.equals("Professional")){
			filterCount = 25;
		} else if(group.equals("Color Splash")){
			filterCount = 20;
		} else if(group.equals("Black & White")){
			filterCount = 25;
		} 
		
		thumb_list = new Bitmap[filterCount];
	}
	
	/**
	 * filterCount must be at least the number of matching entries in total, or the write past the
	 * end throws; if it is larger, the trailing slots stay 0 and point at entry 0.
	 */
	private void getFilterName(){
		filter = new int[filterCount];
				
		for(int i = 0, num = 0; i < filterAdapter.total.size(); i++){
			if(filterAdapter.total.get(i).groupName.equals(this.group)){
				filter[num++] = i;
			}
		}
		
	}
	
	/**
	 * Picks a bitmap by the filter's name; Sketch and Cartoon use a mutable ARGB_8888 copy of the
	 * thumbnail, and any other name leaves texture unchanged.
	 */
	private void setTexture(int position){
		String ID = filterAdapter.total.get(filter[position]).filterName;
		if(ID.equals("Concrete"))
    		texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.concrete, options);
    	else if(ID.equals("Dirt"))
    		texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.dirt, options);
    	else if(ID.equals("Daguerreo"))
    		texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.daggereo, options);
    	else if(ID.equals("Aged"))
    		texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.grungepaper, options);
    	else if(ID.equals("80s Video"))
    		texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.oldfilm, options);
    	else if(ID.equals("Overdue"))
    		texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.paper, options);
    	else if(ID.equals("Sack"))
    		texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.sack_fx, options);
    	else if(ID.equals("Vertigo"))
    		texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.crack, options);
    	else if(ID.equals("Scratching"))
    		texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.spray, options);
    	else if(ID.equals("Slasher"))
    		texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.splash, options);
    	else if(ID.equals("Old Paper"))
    		texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.vintagepaper, options);
    	else if(ID.equals("Storm"))
    		texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.watercolor, options);
    	else if(ID.equals("Bark"))
    		texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.filmgrain, options);    	
    	else if(ID.equals("Sketch") || ID.equals("Cartoon"))
    		texture = thumbnail.copy(Bitmap.Config.ARGB_8888, true);
	}
	
	private void removeTextureBitmap(){	
		if(texture != null){
			texture.recycle();
			texture = null;
		}
	}
	
	/**
	 * Opens the favorites table, trims it when it holds 30 or more rows, then inserts this row's
	 * filter and closes the database.
	 */
	private void insertFavorite(int position){
		sql.setMenu(SQLlite.FAVORITES);
		sql.openDb();
		sql.createT();
		
		String DB = "SELECT FilterNumber FROM " + sql.TNAME;
        Cursor cursor = sql.db.rawQuery(DB, null);

        // favorites are full: drop the oldest one before adding
        if(cursor.getCount() > 29 && cursor!=null){
        	if(cursor.moveToFirst()){
        		// The stored FilterNumber is an index into total, so it clears that entry's flag
        		// even if it belongs to another group.
        		int filter_number = cursor.getInt(cursor.getColumnIndex("FilterNumber"));
        		filterAdapter.total.get(filter_number).isFavorites = false;
            	sql.deleteD(filter_number, null);
            	
            	if(filterAdapter.total.get(filter_number).groupName.equals(group))
            		isRefresh = true; 
        		
        		Toast.makeText(context, context.getString(R.string.fx_fav_full), Toast.LENGTH_SHORT).show();	
        	}
        }
        cursor.close();
        
		// Stores filter[position], the index into total, matching what the lookup above reads
		// back.
		sql.insertD(filter[position], null);
		
		sql.closeDb();
	}
	
	@Override
	public int getCount() {
		// One row per slot of filter, i.e. filterCount.
		return filter.length;
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position itself boxed; rows are identified only by position.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	static class ViewHolder {
		ImageView iv;
		TextView text_name;
		TextView text_group;
		ImageView cBox;
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ViewHolder holder;
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.filter_listview_layout, null);
			holder = new ViewHolder();
			
			holder.iv = (ImageView)convertView.findViewById(R.id.list_img);
			holder.text_name = (TextView)convertView.findViewById(R.id.textView_name);
			holder.text_group = (TextView)convertView.findViewById(R.id.textView_group);
			holder.cBox = (ImageView)convertView.findViewById(R.id.cBox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Same holder, kept under a separate name for the click listener and animation callbacks
		// below.
		final ViewHolder capturedHolder = holder;
		

		// Created on the thread calling getView, so the image is set when this message is handled
		// on that thread's looper, after getView returns.
		Handler mHandler = new Handler( ) {
        	@Override
        	public void handleMessage(Message msg) {
            	holder.iv.setImageBitmap((Bitmap) msg.obj);
        	}
    	};
    
    	// Only uncached rows are rendered; a cached bitmap is reused as is.
    	if(thumb_list[position] == null) {
    		// Grunge filters needing a texture clear both Juliet slots, pass the decoded texture
    		// through setBlurIndex, then pass the thumbnail as preview.
    		if( (filterAdapter.total.get(filter[position]).groupName.equals("Grunge")) && filterAdapter.total.get(filter[position]).needTexture)
    		{
    			setTexture(position);
    			
    			Juliet.removeTextureIndex();
    			Juliet.removePreviewIndex();
				
    			
    			Juliet.setBlurIndex(texture);
    			
    			
    			// The local texture is recycled right after being passed, so no texture Bitmap
    			// outlives this row.
    			removeTextureBitmap();
    			
            	Juliet.setPreviewIndex(thumbnail);
            	

    			filterAdapter.total.get(filter[position]).setSize(thumbnail.getWidth(), thumbnail.getHeight());
    			filterAdapter.total.get(filter[position]).process();
    			
    			// Result bitmap has the thumbnail's size; getPreviewIndex fills it after process
    			// runs.
    			thumb_list[position] = Bitmap.createBitmap(thumbnail.getWidth(), thumbnail.getHeight(), Bitmap.Config.ARGB_8888);
				Juliet.getPreviewIndex(thumbnail.getWidth(), thumbnail.getHeight(), thumb_list[position]);
				
				
    		} else if(filterAdapter.total.get(filter[position]).filterName.equals("Sketch") || filterAdapter.total.get(filter[position]).filterName.equals("Cartoon")) 
    		{ 
    			setTexture(position);
    			
    			Juliet.removeTextureIndex();
    			Juliet.removePreviewIndex();
    			
    			Juliet.setTextureIndex(texture.getWidth(),texture.getHeight(), texture);
    			
    			removeTextureBitmap();
    			
            	Juliet.setPreviewIndex(thumbnail);
            	
    			filterAdapter.total.get(filter[position]).setSize(thumbnail.getWidth(), thumbnail.getHeight());
    			filterAdapter.total.get(filter[position]).process();
    		
    			thumb_list[position] = Bitmap.createBitmap(thumbnail.getWidth(), thumbnail.getHeight(), Bitmap.Config.ARGB_8888);
    			Juliet.getPreviewIndex(thumbnail.getWidth(), thumbnail.getHeight(), thumb_list[position]);
    		}
    		else {
    			
    			// Plain filters clear only the preview slot; the texture slot is left as the last
    			// textured row set it.
    			Juliet.removePreviewIndex();
    			
            	Juliet.setPreviewIndex(thumbnail);
    			
   			filterAdapter.total.get(filter[position]).setSize(thumbnail.getWidth(), thumbnail.getHeight());
    			filterAdapter.total.get(filter[position]).process();
    			
    			thumb_list[position] = Bitmap.createBitmap(thumbnail.getWidth(), thumbnail.getHeight(), Bitmap.Config.ARGB_8888);
    			Juliet.getPreviewIndex(thumbnail.getWidth(), thumbnail.getHeight(), thumb_list[position]);
    		}
    	} 
    		Message msg = mHandler.obtainMessage(1, thumb_list[position]);
    		mHandler.sendMessage(msg);
    		
			// Shows name and ID, e.g. "Dirt [5]".
			holder.text_name.setText(filterAdapter.total.get(filter[position]).filterName + " [" + filterAdapter.total.get(filter[position]).filterID + "]");
			
			// The star icon and group line follow the entry's isFavorites flag each time the row
			// is bound, so recycled rows show the right state.
			if(filterAdapter.total.get(filter[position]).isFavorites){
				holder.cBox.setImageResource(R.drawable.fx_favorite_on);
				holder.text_group.setText(Html.fromHtml(filterAdapter.total.get(filter[position]).groupName+" <font color=#ff4433>"+" "+" Favorite!"+"</font>"));
			} else{
				holder.cBox.setImageResource(R.drawable.fx_favorite_off);
				holder.text_group.setText(filterAdapter.total.get(filter[position]).groupName);
			}
			
			holder.cBox.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Removing deletes the row from the favorites table, clears the flag and
					// restores the plain group text without an animation chain.
					if(filterAdapter.total.get(filter[position]).isFavorites){
    					sql.setMenu(SQLlite.FAVORITES);
    					sql.openDb();
    					sql.createT();
    					sql.deleteD(filter[position], null);
    					sql.closeDb();

        				filterAdapter.total.get(filter[position]).isFavorites = false;
        				
        				capturedHolder.text_group.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
        				capturedHolder.text_group.setText(filterAdapter.total.get(filter[position]).groupName);
        				capturedHolder.cBox.setImageResource(R.drawable.fx_favorite_off);
        				
        				// Flag read elsewhere to learn the favorites set changed.
        				PictureController.isFavoriteChange = true;
					}else{
						// Runs before the flag is set so a full table is trimmed first; the trim
						// may clear another entry's flag.
						insertFavorite(position);
						
        				filterAdapter.total.get(filter[position]).isFavorites = true;
        				capturedHolder.cBox.setImageResource(R.drawable.fx_favorite_on);
						
        				capturedHolder.cBox.setAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate));
						capturedHolder.text_name.setAnimation(push_out);
						capturedHolder.text_group.setAnimation(push_out);
						
						// push_out is shared by every row, and each click replaces its listener.
						// Starting it on the name also starts a copy on the group line; at its end
						// both lines slide back in with the favorite label.
						Animation.AnimationListener aniListener = new Animation.AnimationListener() {
            				@Override
            				public void onAnimationStart(Animation animation) {
            					capturedHolder.text_group.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_up_out));
            				}
							@Override
							public void onAnimationRepeat(Animation animation) { }
							@Override
							public void onAnimationEnd(Animation animation) {
								capturedHolder.text_name.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_up_in));
								capturedHolder.text_group.setText(Html.fromHtml(filterAdapter.total.get(filter[position]).groupName+" <font color=#ff4433>"+" "+" Favorite!"+"</font>"));
								capturedHolder.text_group.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_up_in));
							
								// Redraws the whole list so a row whose favorite was just dropped
								// shows its cleared star.
								if(isRefresh)
									notifyDataSetChanged();
							}
        				};
        				push_out.setAnimationListener(aniListener);	
	        			capturedHolder.text_name.startAnimation(push_out);
	        			
	    				PictureController.isFavoriteChange = true;
					}
				}
			});
			
			// Clears animations left on a reused row by earlier clicks so binding it does not
			// replay them.
			holder.cBox.setAnimation(null);
			holder.text_name.setAnimation(null);
			holder.text_group.setAnimation(null);
		
		return convertView;
}
	
	/**
	 * Frees every cached preview and nulls its slot, so any row shown afterwards is rendered
	 * again.
	 */
	public void bitmap_recycle() {     
    	for( int i = 0 ; i < thumb_list.length ; i++ )
    	{
    		if(thumb_list[i] != null)
    		{
    			thumb_list[i].recycle();
    			thumb_list[i] = null;
    		}
    	}
    }

}
