/*
 * Supplies square image cells for a grid of text-fill choices, switching between three sets by a
 * menu code: 100 for solid colors, 200 for patterns, and any other value for textures. The
 * constructor fixes two cell sizes from the view width. setMenu picks the set that getCount and
 * getView read. setSelectedItemIndex records a position together with the menu active at that
 * moment, so the highlight appears only while that same menu is shown. getColorValue,
 * getPatternValue and getTextureValue turn a chosen position into the value the caller applies to
 * the text.
 */
package com.privodex.fx_text_sub;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privodex.fx.R;
import com.privodex.fx_sub.PictureController;

public class ListViewColorAdapter extends BaseAdapter
{
	private Context context;
	
	/**
	 * Menu code read by getCount and getView; setMenu does not notify the adapter's observers, so
	 * the grid shows the new set only once the caller refreshes it.
	 */
	private int menu = 100;
	/**
	 * -1 matches no position, so no cell is highlighted until setSelectedItemIndex is called.
	 */
	private int selected_item = -1;				// The item selected
	/**
	 * Copy of menu taken at selection time, so a position selected in one menu is not highlighted
	 * when another menu is shown.
	 */
	private int selected_menu = menu;			// The menu selected when the item selected
	
	/**
	 * 42 thumbnails: the first 41 line up with color_index, and the last is the palette entry,
	 * which getView treats specially.
	 */
	private Integer[] color_color = {
			R.drawable.text_color_1, R.drawable.text_color_2, R.drawable.text_color_3, R.drawable.text_color_4, R.drawable.text_color_5,
			R.drawable.text_color_6, R.drawable.text_color_7, R.drawable.text_color_8, R.drawable.text_color_9, R.drawable.text_color_10,
			R.drawable.text_color_11, R.drawable.text_color_12, R.drawable.text_color_13, R.drawable.text_color_14, R.drawable.text_color_15,
			R.drawable.text_color_16, R.drawable.text_color_17, R.drawable.text_color_18, R.drawable.text_color_19, R.drawable.text_color_20, 
			R.drawable.text_color_21, R.drawable.text_color_22, R.drawable.text_color_23, R.drawable.text_color_24, R.drawable.text_color_25, 
			R.drawable.text_color_26, R.drawable.text_color_27, R.drawable.text_color_28, R.drawable.text_color_29, R.drawable.text_color_30, 
			R.drawable.text_color_31, R.drawable.text_color_32, R.drawable.text_color_33, R.drawable.text_color_34, R.drawable.text_color_35, 
			R.drawable.text_color_36, R.drawable.text_color_37, R.drawable.text_color_38, R.drawable.text_color_39, R.drawable.text_color_40,
			R.drawable.text_color_41, R.drawable.text_color_palette_go};
	/**
	 * 42 pattern thumbnails, one per position that getPatternValue accepts (0 to 41).
	 */
	private Integer[] color_pattern = {
			R.drawable.text_ptrn_1, R.drawable.text_ptrn_2, R.drawable.text_ptrn_3, R.drawable.text_ptrn_4, R.drawable.text_ptrn_5,
			R.drawable.text_ptrn_6, R.drawable.text_ptrn_7, R.drawable.text_ptrn_8, R.drawable.text_ptrn_9, R.drawable.text_ptrn_10, 
			R.drawable.text_ptrn_11, R.drawable.text_ptrn_12, R.drawable.text_ptrn_13, R.drawable.text_ptrn_14, R.drawable.text_ptrn_15, 
			R.drawable.text_ptrn_16, R.drawable.text_ptrn_17, R.drawable.text_ptrn_18, R.drawable.text_ptrn_19, R.drawable.text_ptrn_20,
			R.drawable.text_ptrn_21, R.drawable.text_ptrn_22, R.drawable.text_ptrn_23, R.drawable.text_ptrn_24, R.drawable.text_ptrn_25, 
			R.drawable.text_ptrn_26, R.drawable.text_ptrn_27, R.drawable.text_ptrn_28, R.drawable.text_ptrn_29, R.drawable.text_ptrn_30,
			R.drawable.text_ptrn_31, R.drawable.text_ptrn_32, R.drawable.text_ptrn_33, R.drawable.text_ptrn_34, R.drawable.text_ptrn_35,
			R.drawable.text_ptrn_36, R.drawable.text_ptrn_37, R.drawable.text_ptrn_38, R.drawable.text_ptrn_39, R.drawable.text_ptrn_40, 
			R.drawable.text_ptrn_41, R.drawable.text_ptrn_42};
	/**
	 * 16 texture thumbnails, index-aligned with texture_index.
	 */
	private Integer[] color_texture = {
			R.drawable.text_texture_i_1, R.drawable.text_texture_i_2, R.drawable.text_texture_i_3,
			R.drawable.text_texture_i_4, R.drawable.text_texture_i_5, R.drawable.text_texture_i_6, 
			R.drawable.text_texture_i_7, R.drawable.text_texture_i_8, R.drawable.text_texture_i_9,
			R.drawable.text_texture_i_10, R.drawable.text_texture_i_11, R.drawable.text_texture_i_12,
			R.drawable.text_texture_i_13, R.drawable.text_texture_i_14, R.drawable.text_texture_i_15,
			R.drawable.text_texture_i_16};
	
	/**
	 * 41 color strings; color-menu position p maps to color_index[p], and the palette position 41
	 * has no entry here.
	 */
	private String[] color_index = {
			"#FFFFFF", "#D9D9D9", "#A8A8A8", "#545454", "#262626",
			"#000000", "#A30000", "#FF0000", "#FF5500", "#FF8C00", 
			"#FFA300", "#EBA65E", "#FFCF69", "#FFFF00", "#FFFF95", 
			"#CCFF2F", "#8AFF00", "#00C105", "#0B9836", "#00621E", 
			"#004A31", "#60D380", "#6BDCFF", "#01C3FF", "#008AFF", 
			"#0066FF", "#003EBB", "#002AB1", "#4500E1", "#420080", 
			"#5C00B2", "#9E36FF", "#BE00E7", "#CA00A2", "#FF3ED9", 
			"#FF2F74", "#FF6B91", "#FF8DB8", "#796947", "#683300", 
			"#401F00"};
	/**
	 * 12 resources read by getPatternValue for positions 0, 1 and 32 to 41.
	 */
	private Integer[] pattern_index = {
			R.drawable.text_pattern_1, R.drawable.text_pattern_2, R.drawable.text_pattern_33, R.drawable.text_pattern_34, R.drawable.text_pattern_35,
			R.drawable.text_pattern_36, R.drawable.text_pattern_37, R.drawable.text_pattern_38, R.drawable.text_pattern_39, R.drawable.text_pattern_40,
			R.drawable.text_pattern_41, R.drawable.text_pattern_42};
	private Integer[] texture_index = {
			R.drawable.text_texture_1, R.drawable.text_texture_2, R.drawable.text_texture_3,
			R.drawable.text_texture_4, R.drawable.text_texture_5, R.drawable.text_texture_6,
			R.drawable.text_texture_7, R.drawable.text_texture_8, R.drawable.text_texture_9,
			R.drawable.text_texture_10, R.drawable.text_texture_11, R.drawable.text_texture_12,
			R.drawable.text_texture_13, R.drawable.text_texture_14, R.drawable.text_texture_15,
			R.drawable.text_texture_16};
	
	private int size_7;
	private int size_4;
	
	public ListViewColorAdapter(Context context, int viewW)
	{
		this.context = context;
		// Cells share 65% of the given width; e.g. viewW 1080 gives grid_w 702, size_7 100 and
		// size_4 140 (702/5 = 140.4, truncated).
		float grid_w = (viewW * 0.65f);
		size_7 = (int)(grid_w / (float)7);
		size_4 = (int)(grid_w / (float)5);
	}
	
	public void setSelectedItemIndex(int selected)
	{
		selected_item = selected;
		selected_menu = menu;
	}
	
	public void setMenu(int m)
	{
		menu = m;
	}
	
	public int getMenu()
	{
		return menu;
	}
	
	public String getColorValue(int position)
	{
		return color_index[position];
	}
	
	/**
	 * Positions 0 and 1 read pattern_index directly, 2 to 31 return the position number itself
	 * rather than a resource id, and from 32 the index is shifted down by 30, so 32 gives
	 * pattern_index[2] (text_pattern_33) and 41 gives pattern_index[11] (text_pattern_42).
	 */
	public Integer getPatternValue(int position)
	{
		if (position > 1 && position < 32)
			return position;
		else if (position >= 32)
			return pattern_index[position-30];
		else
			return pattern_index[position];
	}
	
	public Integer getTextureValue(int position)
	{
		return texture_index[position];
	}

	public int getCount()
	{
		// Counts follow the menu: 42 for 100, 42 for 200, and 16 for any other code.
		return (menu == 100) ? color_color.length : (menu == 200) ? color_pattern.length : color_texture.length;
	}

	public Object getItem(int position)
	{
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView iv;

		// A recycled ImageView may carry another position's state, so every property below is set
		// again on each call.
		if (convertView == null)
			iv = new ImageView(context);
		else
			iv = (ImageView) convertView;
		
		AbsListView.LayoutParams params;
		// Only code 300 gets the larger size_4 cells; every other code, including texture codes
		// other than 300, uses size_7.
		if (menu == 300) {
			// The pixel size is divided by PictureController.density, truncated to int and passed
			// through changeDipToPixels for both width and height, so the cell stays square.
			int size = (int) (size_4 * (1/PictureController.density));
			params = new AbsListView.LayoutParams((int)PictureController.changeDipToPixels(context, size),
					(int)PictureController.changeDipToPixels(context, size));
		} else {
			int size = (int) (size_7 * (1/PictureController.density));
			params = new AbsListView.LayoutParams((int)PictureController.changeDipToPixels(context, size),
					(int)PictureController.changeDipToPixels(context, size));
		}
		iv.setLayoutParams(params);
		iv.setAdjustViewBounds(true);
		
		// Both checks are needed: with only the position test, selecting position 3 in colors
		// would also mark position 3 in patterns.
		if (position == selected_item && menu == selected_menu)
		{
			// The palette cell keeps the off overlay even when selected; its selection shows
			// through the background set below instead.
			if (menu == 100 && position == color_color.length-1)
				iv.setImageResource(R.drawable.text_color_i_off);
			else
				iv.setImageResource(R.drawable.text_color_i_on);
		}
		else
		{
			iv.setImageResource(R.drawable.text_color_i_off);
		}
		
		if (menu == 100)
		{
			// A selected palette cell swaps to the palette_go_on background; every other cell
			// shows its thumbnail from the current menu's array.
			if (selected_item == color_color.length-1 && position == selected_item && menu == selected_menu)	
				iv.setBackgroundResource(R.drawable.text_color_palette_go_on);
			else
				iv.setBackgroundResource(color_color[position]);
		}
		else if (menu == 200)
		{
			iv.setBackgroundResource(color_pattern[position]);
		}
		else
		{
			iv.setBackgroundResource(color_texture[position]);
		}
		return iv;
	}
}
