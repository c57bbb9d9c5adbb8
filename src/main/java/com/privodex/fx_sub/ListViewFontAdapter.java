/*
 * Feeds a list of font names, each drawn in its own typeface. The names come either from every
 * file in the assets fonts folder or from a fixed recommended list, chosen by the mode passed to
 * the constructor. The constructor fills the shared static font list only in mode 0, and getCount
 * and getView then read whichever array the mode selects. Rows reuse inflated views through a
 * holder stored as the view's tag.
 */
package com.privodex.fx_sub;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privodex.fx.R;

import java.io.IOException;

public class ListViewFontAdapter extends BaseAdapter {
    public static String[] recommend = { "Blackout Sunrise.ttf", "Blackout Two AM.ttf", "Chunk.ttf",
			                    "Fanwood Text.otf", "Fanwood Text Italic.otf", "GoudyBookletter1911.otf",
			                    "Junction.otf", "knewave.ttf", "knewave-outline.ttf",
			                    "LeagueGothic-CondensedItalic.otf", "LeagueGothic-CondensedRegular.otf",
			                    "LeagueScriptNumberOne.otf", "Linden Hill.otf", "Linden Hill Italic.otf",
			                    "Orbitron Medium.ttf", "OFLGoudyStMTT-Italic.ttf", "Ostrich Black.ttf",
			                    "Ostrich Bold.ttf", "Raleway Thin.ttf", "Sniglet Regular.ttf"};
    /**
     * Static, so one listing is shared by every adapter instance and replaced each time a mode-0
     * adapter is built.
     */
    public static String[] fonts;

    /**
     * Caches a row's child views so findViewById runs only once per inflated row.
     */
    class ViewHolder {
    	TextView text_font;
    	ImageView iv;
    }

    private Context context;
    private LayoutInflater mInflater;
    // 0: every font in the assets "fonts" folder, 1: the recommended list
    private int menu;
    
    public ListViewFontAdapter(Context context, int menu) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.menu = menu;
        if (menu == 0) {
            try {
				fonts = context.getAssets().list("fonts");
			} catch (IOException e) { }
        }
    }
    
    @Override
    public int getCount() {
    	// Any mode other than 0 or 1 yields an empty list.
    	if (menu == 0)
    		return fonts.length;
    	else if (menu == 1)
    		return recommend.length;
    	else
    		return 0;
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
		// Only a row with no recycled view is inflated; a recycled row already carries its holder
		// in the tag, which the next step reads back.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.font_listview_layout, null);
			
			ViewHolder holder = new ViewHolder();
			holder.text_font = (TextView) convertView.findViewById(R.id.text_font);
			holder.iv = (ImageView) convertView.findViewById(R.id.text_new);
			
			convertView.setTag(holder);
		}
		
    	ViewHolder holder = (ViewHolder) convertView.getTag();
    	
    	if (menu == 0) {
    		// A new Typeface is loaded from the asset path on each bind, e.g. fonts[position] =
    		// "Chunk.ttf" opens "fonts/Chunk.ttf".
    		Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/"+fonts[position]);
    		
    		// The label is the file name cut at its first dot, so "Fanwood Text Italic.otf" shows
    		// as "Fanwood Text Italic".
    		holder.text_font.setText(fonts[position].substring(0,fonts[position].indexOf(".")));
    		holder.text_font.setTypeface(tf);  
    	} else if (menu == 1) {
    		Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/"+recommend[position]);

    		holder.text_font.setText(recommend[position].substring(0,recommend[position].indexOf(".")));
    		holder.text_font.setTypeface(tf);
    	}
		
		return convertView;
	}

}
