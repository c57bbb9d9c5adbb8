/*
 * Supplies a list or grid with one swatch view per entry of a drawable array, drawing a fixed
 * overlay image on top of each swatch. getItem and getItemId both just return the position. A
 * public static table of hex color strings sits alongside for other code to read by index.
 */
package com.privodex.fx_sub;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privodex.fx.R;

public class ListViewColorAdapter extends BaseAdapter {

    /**
     * Hex strings in #rrggbb form, read by index from outside this class; none of the adapter's
     * own methods touch this table.
     */
    public static String[] color_index = {
			"#ffffff","#d9d9d9","#a8a8a8","#545454","#262626",
			"#000000","#a30000","#ff0000","#ff5500","#ff8c00",
			"#ffa300","#ff9e4f","#ffcf69","#ffff00","#ffff95",
			"#ccff2f","#8aff00","#00c105","#0b9836","#00621e",
			"#004a31","#60d380","#6bdcff","#01c3ff","#008aff",
			"#0066ff","#003ebb","#002ab1","#4500e1","#420080",
			"#5c00b2","#9e36ff","#be00e7","#ca00a2","#ff3ed9",
			"#ff2f74","#ff6b91","#ff8db8","#796947","#683300",
			"#401f00"
    		};

    /**
     * Swatch backgrounds, one per list entry; getCount returns this array's length, so position
     * ranges over its indices.
     */
    private Integer[] color = {
			R.drawable.text_ptrn_1, R.drawable.text_ptrn_2, R.drawable.text_ptrn_3, R.drawable.text_ptrn_4, R.drawable.text_ptrn_5, R.drawable.text_ptrn_6,
			R.drawable.text_ptrn_7, R.drawable.text_ptrn_8, R.drawable.text_ptrn_9, R.drawable.text_ptrn_10, R.drawable.text_ptrn_11, R.drawable.text_ptrn_12,
			R.drawable.text_ptrn_13, R.drawable.text_ptrn_14, R.drawable.text_ptrn_15, R.drawable.text_ptrn_16, R.drawable.text_ptrn_17, R.drawable.text_ptrn_18,
			R.drawable.text_ptrn_19, R.drawable.text_ptrn_20, R.drawable.text_ptrn_21, R.drawable.text_ptrn_22, R.drawable.text_ptrn_23, R.drawable.text_ptrn_24,
	        R.drawable.text_ptrn_25, R.drawable.text_ptrn_26, R.drawable.text_ptrn_27, R.drawable.text_ptrn_28, R.drawable.text_ptrn_29, R.drawable.text_ptrn_30,
			R.drawable.text_ptrn_31, R.drawable.text_ptrn_32, R.drawable.text_ptrn_33, R.drawable.text_ptrn_34, R.drawable.text_ptrn_35, R.drawable.text_ptrn_36,
			R.drawable.text_ptrn_37, R.drawable.text_ptrn_38, R.drawable.text_ptrn_39, R.drawable.text_ptrn_40, R.drawable.text_ptrn_41, R.drawable.text_ptrn_42
    };

    private Context context;
    
    public ListViewColorAdapter(Context context) {
    	this.context = context;
    }
	@Override
	public int getCount() {
		return color.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh ImageView is built on every call and convertView is not reused, so no state
		// carries over between rows.
		ImageView iv = new ImageView(context);
		
		iv.setAdjustViewBounds(true);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// The overlay is set as the image and the swatch as the background, so the overlay draws
		// over the swatch, stretched to the view's full bounds by FIT_XY.
		iv.setImageResource(R.drawable.paint_color_off);
		iv.setBackgroundResource(color[position]);
		
		
		return iv;
	}


}
