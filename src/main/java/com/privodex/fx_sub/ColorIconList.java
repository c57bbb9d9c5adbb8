/*
 * Holds fixed color tables as public static arrays: a 32-entry palette of "#RRGGBB" strings, a
 * 32-entry list of drawable resource IDs of the same length, and two longer, separate sets of
 * shadow colors. Nothing here computes anything; callers read the entries by index.
 */
package com.privodex.fx_sub;

import com.privodex.fx.R;

public class ColorIconList {
	/**
	 * 32 entries in "#RRGGBB" form, the format android.graphics.Color.parseColor accepts; the
	 * array is not final, so any code can replace an element at run time.
	 */
	public static String[] color_list = 
		{"#FFFFFF", "#A8A8A8", "#545454", "#000000", "#FF0000", "#FF5500", "#FFA300", "#FFFF00" , "#FFFF95",
			"#CCFF2F" , "#8AFF00"  ,"#00C105"  ,"#007F03"  ,"#007C52"  ,"#0094AA"  ,"#01C3FF","#008AFF","#0049FF","#4800FF"  ,"#8900A5"
			,"#E300C0","#D3005F","#FF3A6D","#FFB8CA","#FF9E4F","#FFCF69","#60D380","#486D7D","#9551B1","#796947","#683300","#2C1600"};

	/**
	 * Also 32 entries, so any index that is valid in color_list is valid here too; adding to one
	 * array without the other breaks that match.
	 */
	public static Integer[] color_icon_list = 
		{R.drawable.paint_color_1, R.drawable.paint_color_2, R.drawable.paint_color_3, R.drawable.paint_color_4, R.drawable.paint_color_5,
			R.drawable.paint_color_6, R.drawable.paint_color_7, R.drawable.paint_color_8, R.drawable.paint_color_9, R.drawable.paint_color_10,
			R.drawable.paint_color_11, R.drawable.paint_color_12, R.drawable.paint_color_13, R.drawable.paint_color_14, R.drawable.paint_color_15,
			R.drawable.paint_color_16, R.drawable.paint_color_17, R.drawable.paint_color_18, R.drawable.paint_color_19, R.drawable.paint_color_20,
			R.drawable.paint_color_21, R.drawable.paint_color_22, R.drawable.paint_color_23, R.drawable.paint_color_24, R.drawable.paint_color_25,
			R.drawable.paint_color_26, R.drawable.paint_color_27, R.drawable.paint_color_28, R.drawable.paint_color_29, R.drawable.paint_color_30, R.drawable.paint_color_31, R.drawable.paint_color_32};

	/**
	 * 42 shadow colors, indexed on their own, so positions here do not line up with color_list.
	 */
	public static String[] shadow_color_pattern_list =
		{"#000000", "#282828", "#282828", "#7c6900", "#543e00", "#6b2f00", "#501900", "#881a2e",
			"#4a010e", "#360100", "#3c7b06", "#283900", "#003d07", "#003927", "#004a7a",
			"#003257", "#2d0060", "#20083d", "#311e08", "#101010", "#000000", "#a61a00", "#863200", "#5e281d",
			"#6d1504", "#2f7572", "#174757", "#395c00", "#2c6335", "#512347", "#4c0a31", "#2c2753", "#514d4f",
			"#4c4d4a", "#564921", "#3b7142", "#1d9162", "#184a68", "#434326", "#743a0e", "#4b0600", "#313131"};
	/**
	 * 16 shadow colors, likewise indexed on their own.
	 */
	public static String[] shadow_color_texture_list =
		{"#6d5026", "#3f362d", "#303436", "#413218", "#564413", "#3d371f",
			"#917b14", "#696836", "#314832", "#1b4a1e", "#1a4a67", "#013877", "#61260a", "#411c54", "#711532",
			"#3c321f"};
}
