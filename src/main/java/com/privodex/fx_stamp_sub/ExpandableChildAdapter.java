package com.privodex.fx_stamp_sub;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privodex.fx.Activity_Border_Stamp;

/**
 * The grid of one stamp group: the group's thumbnails from StampIndexList. The grid itself is not
 * clickable, so each cell calls Activity_Border_Stamp.child_click_listener(group, position).
 */
public class ExpandableChildAdapter extends BaseAdapter {

	/**
	 * Cell height in dp. ExpandableGroupAdapter gives each grid row 75dp, which includes the
	 * vertical spacing.
	 */
	private final int CELL_HEIGHT_DP = 55;

	private Context context;
	private int group;
	private int cell_h;

	/**
	 * context must be the Activity_Border_Stamp that owns the list.
	 */
	public ExpandableChildAdapter(Context context, int group) {
		this.context = context;
		this.group = group;
		cell_h = (int)(CELL_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public int getCount() {
		return StampIndexList.getStampGroupSize(group);
	}

	@Override
	public Object getItem(int position) {
		return StampIndexList.getStampIndexItemThumbnail(group, position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView image;
		if (convertView == null) {
			image = new ImageView(context);
			image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cell_h));
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			image = (ImageView) convertView;
		}

		image.setImageResource(StampIndexList.getStampIndexItemThumbnail(group, position));
		// Set on every bind, so a recycled cell reports its new position.
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity_Border_Stamp) context).child_click_listener(group, position);
			}
		});

		return image;
	}
}
