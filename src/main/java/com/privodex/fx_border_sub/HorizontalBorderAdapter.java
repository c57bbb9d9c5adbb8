/*
 * Feeds the horizontal list of border thumbnails from a fixed list of drawable ids built once in
 * the constructor, inflating one row per id. A selection marker shows on the row whose position
 * equals Activity_Border_LiveBorder.selected_border, so list positions double as border numbers.
 * Once the basic entries are added, the list size is recorded as the start position for purchased
 * items.
 */
package com.privodex.fx_border_sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privodex.fx.Activity_Border_LiveBorder;
import com.privodex.fx.R;

import java.util.ArrayList;

public class HorizontalBorderAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Drawable ids in display order, so position i shows border_index.get(i).
     */
    private ArrayList<Integer> border_index = new ArrayList<Integer>();

    /**
     * Holds -1 only until the constructor's addBasicBorder call sets it to the list size, 34.
     */
    private int purchased_item_start_position = -1;

    public HorizontalBorderAdapter(Context c) {
        mInflater = LayoutInflater.from(c);
        context = c;

        addBasicBorder();
    }

    @Override
    public int getCount() {
        return border_index.size();
    }

    /**
     * Returns null for every position, so a click handler has to work from the position or id
     * rather than the item.
     */
    @Override
    public Object getItem(int index) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses a recycled row through its ViewHolder, which skips repeated findViewById lookups,
     * then binds the thumbnail and the selection marker.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sub_menu_border, null);

            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.select = (ImageView) convertView.findViewById(R.id.select);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.image.setImageResource(border_index.get(position));

        // Both branches are needed because a recycled row keeps whatever visibility its previous
        // position left. The marker changes only when getView runs again, so after selected_border
        // changes the rows have to be rebound before the marker moves.
        if(Activity_Border_LiveBorder.selected_border == position) {
            holder.select.setVisibility(View.VISIBLE);
        }
        else {
            holder.select.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    public int getPurchasedItemStartPosition() {
        return this.purchased_item_start_position;
    }

    /**
     * Adds the 34 built-in thumbnails as positions 0 to 33, then records the end of them as the
     * first purchased position.
     */
    private void addBasicBorder() {
        border_index.add(R.drawable.border_1);
        border_index.add(R.drawable.border_2);
        border_index.add(R.drawable.border_3);
        border_index.add(R.drawable.border_4);
        border_index.add(R.drawable.border_5);
        border_index.add(R.drawable.border_6);
        border_index.add(R.drawable.border_7);
        border_index.add(R.drawable.border_8);
        border_index.add(R.drawable.border_9);
        border_index.add(R.drawable.border_10);
        border_index.add(R.drawable.border_11);
        border_index.add(R.drawable.border_12);
        border_index.add(R.drawable.border_13);
        border_index.add(R.drawable.border_14);
        border_index.add(R.drawable.border_15);
        border_index.add(R.drawable.border_16);
        border_index.add(R.drawable.border_17);
        border_index.add(R.drawable.border_18);
        border_index.add(R.drawable.border_19);
        border_index.add(R.drawable.border_20);
        border_index.add(R.drawable.border_21);
        border_index.add(R.drawable.border_22);
        border_index.add(R.drawable.border_23);
        border_index.add(R.drawable.border_24);
        border_index.add(R.drawable.border_25);
        border_index.add(R.drawable.border_26);
        border_index.add(R.drawable.border_27);
        border_index.add(R.drawable.border_28);
        border_index.add(R.drawable.border_29);
        border_index.add(R.drawable.border_30);
        border_index.add(R.drawable.border_31);
        border_index.add(R.drawable.border_32);
        border_index.add(R.drawable.border_33);
        border_index.add(R.drawable.border_34);

        purchased_item_start_position = border_index.size();
    }

    /**
     * Holds the two child views of an inflated row, stored in the row's tag so later binds can
     * reach them without another lookup.
     */
    class ViewHolder {
        ImageView image;
        ImageView select;
    }
}
