package com.privodex.fx_sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privodex.fx.Activity_Border_LiveBorder;
import com.privodex.fx.Activity_Border_Paint;
import com.privodex.fx.R;

/**
 * The colour row of LiveBorder (menu 100) and Paint (menu 200). Rows follow ColorIconList, and the
 * row whose colour equals the screen's selected colour is marked. Paint's "" (no list colour)
 * marks none.
 */
public class HorizontalColorIconListAdapter extends BaseAdapter {

	public static final int LIVE_BORDER = 100;
	public static final int PAINT = 200;

	private LayoutInflater mInflater;
	private int menu;

	public HorizontalColorIconListAdapter(Context context, int menu) {
		mInflater = LayoutInflater.from(context);
		this.menu = menu;
	}

	/**
	 * "#RRGGBB" of the row at position.
	 */
	public String getColor(int position) {
		return ColorIconList.color_list[position];
	}

	/**
	 * Read on every bind, so notifyDataSetChanged after a pick moves the mark.
	 */
	private String getSelectedColor() {
		if (menu == LIVE_BORDER)
			return Activity_Border_LiveBorder.selected_border_color;
		else
			return Activity_Border_Paint.selected_paint_color;
	}

	@Override
	public int getCount() {
		return ColorIconList.color_list.length;
	}

	@Override
	public Object getItem(int position) {
		return ColorIconList.color_list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ColorIcon_ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sub_menu_color_icon_list, null);

			holder = new ColorIcon_ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.select = (ImageView) convertView.findViewById(R.id.select);

			convertView.setTag(holder);
		} else {
			holder = (ColorIcon_ViewHolder) convertView.getTag();
		}

		holder.image.setImageResource(ColorIconList.color_icon_list[position]);

		// LiveBorder keeps its default in lower case ("#ffa300"), the list is upper case.
		String selected = getSelectedColor();
		if (selected != null && selected.equalsIgnoreCase(ColorIconList.color_list[position])) {
			holder.select.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps every row the same size.
			holder.select.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	class ColorIcon_ViewHolder {
		ImageView image;
		ImageView select;
	}
}
