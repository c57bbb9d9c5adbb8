/*
 * Backs an expandable list in which each stamp group has one header row and exactly one child, a
 * four-column grid of that group's stamps. The group count, icons and sizes come from
 * StampIndexList and the names from the stamp_group string array, so both must index groups the
 * same way. Header rows are recycled through a ViewHolder. Each child bind creates a new
 * ExpandableChildAdapter and sets the grid's height from its row count.
 */
package com.privodex.fx_stamp_sub;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privodex.fx.R;

public class ExpandableGroupAdapter extends BaseExpandableListAdapter{
	
	private final int COL_COUNT = 4;
	
	private Context context;
	private String[] stamp_group;
	private int grid_padding_horizontal, grid_padding_vertical;
	
	public ExpandableGroupAdapter(Context context) {
		this.context = context;
		stamp_group = context.getResources().getStringArray(R.array.stamp_group);
		setDefaultGroupView();
	}
	
	/**
	 * Converts dp to pixels; at density 2 the padding is 34 px on the sides and 27 px on top.
	 */
	public void setDefaultGroupView(){
		grid_padding_horizontal = (int)(17 * context.getResources().getDisplayMetrics().density);
		grid_padding_vertical = (int)(13.5f * context.getResources().getDisplayMetrics().density);
	}
	
	/**
	 * The row count is the group's stamp count divided by COL_COUNT in integer arithmetic, with
	 * each row 75 dp tall: 8 stamps at density 2 give 2 × 150 = 300 px.
	 */
	private int getChildHeight(int groupPosition) {
		int ROW_HEIGHT_DP = 75;
		int rowCount = StampIndexList.getStampGroupSize(groupPosition) / COL_COUNT;
		
		final float ROW_HEIGHT = ROW_HEIGHT_DP * context.getResources().getDisplayMetrics().density;
		
		return Math.round(rowCount * ROW_HEIGHT);
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return StampIndexList.getGroupTotalCount();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		
		ViewHolder holder;

		if (convertView == null) {
			convertView = getConvertView(convertView, R.layout.stamp_myshop_child_row);
			holder = new ViewHolder();
			holder.child_icon = (ImageView) convertView.findViewById(R.id.child_icon);
			holder.child_indicator = (ImageView) convertView.findViewById(R.id.child_indicator);
			holder.child_name = (TextView) convertView.findViewById(R.id.child_name);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every bind resets the icon, indicator and name, because a recycled row still shows its
		// previous group.
		holder.child_icon.setImageResource(StampIndexList.getStampGroupIcon_s(groupPosition));
		if(isExpanded){
			holder.child_indicator.setImageResource(R.drawable.stamp_my_bar_fold);
		}else{
			holder.child_indicator.setImageResource(R.drawable.stamp_my_bar_open);
		}
		holder.child_name.setText(stamp_group[groupPosition]);

		return convertView;
	}

	/**
	 * Inflates only when no view is given; otherwise it returns the given view unchanged.
	 */
	public View getConvertView(View v, int resourceId) {
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(resourceId, null);
		}
		return v;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewGroup item = getViewGroupChild(convertView, parent);
		final GridView gridview = (GridView) item.findViewById(R.id.gridview);
		gridview.setAdapter(new ExpandableChildAdapter(context, groupPosition));
		gridview.setNumColumns(COL_COUNT);
		gridview.setSelector(android.R.color.transparent);
		gridview.setVerticalSpacing(20);
		gridview.setPadding(grid_padding_horizontal, grid_padding_vertical, grid_padding_horizontal, 0);
		gridview.setVerticalScrollBarEnabled(false);
		gridview.setClickable(false);
		// The grid's layout params come from its parent in the inflated row, so this height
		// replaces whatever the layout declared.
		gridview.getLayoutParams().height = getChildHeight(groupPosition);
		
		// The white stamps' group gets the black pattern background; every other group gets the
		// white one.
		if(groupPosition == StampIndexList.STAMP_GROUP_WHITE){
			gridview.setBackgroundResource(R.drawable.stamp_group_pattern_black);
		}else{
			gridview.setBackgroundResource(R.drawable.stamp_group_pattern_white);
		}
		
		return item;
	}

	private ViewGroup getViewGroupChild(View convertView, ViewGroup parent){
		ViewGroup item;
		// Any ViewGroup handed back by the list is reused as a child row; otherwise the row layout
		// is inflated.
		if (convertView instanceof ViewGroup) {
			item = (ViewGroup) convertView;
		} else {
			Context context = parent.getContext();
			item = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.stamp_expandable_list_row, null);
		}
		return item;
	}
	
	@Override
	public boolean hasStableIds() {
		// The IDs are the group and child positions themselves.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is ignored rather than passed to the base class.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
	
	private class ViewHolder {
		ImageView child_icon;
		ImageView child_indicator;
		TextView child_name;
	}
}
