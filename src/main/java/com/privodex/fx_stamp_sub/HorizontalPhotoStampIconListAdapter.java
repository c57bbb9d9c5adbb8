/*
 * Supplies a horizontal list of twelve fixed photo-stamp icons and marks one position as selected
 * by showing a second image over it. setSelectedItem only stores the position, so a row shows the
 * change the next time getView binds it.
 */
package com.privodex.fx_stamp_sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privodex.fx.R;

public class HorizontalPhotoStampIconListAdapter extends BaseAdapter{
 
	/**
	 * The list position is the index into this array, so getCount is 12.
	 */
	private Integer[] icon_index = {R.drawable.i_us_0, R.drawable.i_us_1, R.drawable.i_us_2, R.drawable.i_us_3, R.drawable.i_us_4, R.drawable.i_us_5,
									R.drawable.i_us_6, R.drawable.i_us_7, R.drawable.i_us_8, R.drawable.i_us_9, R.drawable.i_us_10, R.drawable.i_us_11};
	
	private LayoutInflater mInflater;
	private int selected_item = 0;
	
	public HorizontalPhotoStampIconListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}
	
	public void setSelectedItem(int position){
		selected_item = position;
	}

	@Override
	public int getCount() {
		return icon_index.length;
	}
 
	@Override
	public Object getItem(int index) { return null; }
 
	@Override
	public long getItemId(int position) { return position; }
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		PhotoStamp_ViewHolder holder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.sub_menu_photo_stamp_icon_list, null);
			
			holder = new PhotoStamp_ViewHolder();
			holder.image = (ImageView)convertView.findViewById(R.id.image);
			holder.select = (ImageView)convertView.findViewById(R.id.select);
			
			convertView.setTag(holder);
		}else{
			holder = (PhotoStamp_ViewHolder)convertView.getTag();
		}
		
		holder.image.setImageResource(icon_index[position]);
		// The else branch clears a marker left on a recycled row; INVISIBLE keeps the marker's
		// space, so row size does not change.
		if(position == selected_item){
			holder.select.setVisibility(View.VISIBLE);
		}else{
			holder.select.setVisibility(View.INVISIBLE);
		}
 
		return convertView;
	}
	
	class PhotoStamp_ViewHolder {
		ImageView image;
		ImageView select;
	}
}
