/*
 * Lists font files as rows in three modes: every file under assets/fonts, a recommended list, or a
 * history list. The font arrays and selected_font_name are static, so all instances and outside
 * code share them. The constructor fills fonts or recommend depending on its mode, and history is
 * only read here. getView loads each row's typeface from assets, shows a display name made from
 * the file name, and paints the row whose file name starts selected_font_name.
 */
package com.privodex.fx_text_sub;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privodex.fx.Activity_Border_Text;
import com.privodex.fx.R;
import com.privodex.fx_sub.PictureController;

import java.io.IOException;
import java.util.Locale;

public class ListViewFontAdapter extends BaseAdapter
{
	public static final int ALL = 0;
	public static final int RECOMMEND = 1;
	public static final int HISTORY = 2;

	private LayoutInflater mInflater;
	private Context context;

	/**
	 * Filled only by an ALL-mode constructor; getCount and getView in ALL mode read its length, so
	 * such an instance must have been built before rows are drawn.
	 */
	public static String[] fonts;
	public static String[] recommend;
	/**
	 * Never assigned in this class; getCount and getView treat null, or a first entry of "empty",
	 * as no history.
	 */
	public static String[] history;
	public static String selected_font_name; 

	private int menu;

	private String[] locale_fonts = new String[2];
	/**
	 * 25 shared file names; RECOMMEND mode copies them in after any locale fonts.
	 */
	public static String[] recommend_all_list = { "AmaticSC-Regular.ttf", 
		"Bangers.ttf", "Blackout Sunrise.ttf", "Blackout Two AM.ttf",  "Chunk.ttf", "Dancing Script.ttf", 
		"Fanwood Text.otf", "Iceberg-Regular.ttf", "Impact Label Reversed.ttf", "Journal.ttf", "Knewave.ttf", 
		"LeagueGothic-Regular.otf", "LeagueScript.otf", "Linden Hill.otf", "LobsterTwo-Regular.ttf", 
		"Monoton-Regular.ttf", "Orbitron Medium.ttf", "Ostrich Bold.ttf", "Pacifico.ttf", "PressStart2P.ttf", 
		"RacingSansOne-Regular.ttf", "Raleway Thin.ttf", "SixCaps.ttf", "Sniglet Regular.ttf", "SpecialElite.ttf" };

	public ListViewFontAdapter(Context context, int menu)
	{
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.menu = menu;
		int locale_font_length = 0;

		// An IOException while listing assets is swallowed, leaving fonts with whatever value it
		// already had.
		if (menu == ALL)
		{
			try {
				fonts = context.getAssets().list("fonts");
			} catch (IOException e) {}
		}
		else if (menu == RECOMMEND)
		{
			if (PictureController.language
					.equals(Locale.KOREAN.toString())) {
				// For Korean or Japanese, two locale fonts take indexes 0 and 1, and
				// locale_font_length 2 makes setRecommendList copy the shared list into 2 to 26,
				// 27 entries in all.
				recommend = new String[recommend_all_list.length + 2];
				recommend[0] = "DaraeHand.ttf";
				recommend[1] = "BM-HANNA.otf";
				locale_font_length = 2;
			} else if (PictureController.language
					.equals(Locale.JAPANESE.toString())) {
				recommend = new String[recommend_all_list.length + 2];
				recommend[0] = "Mutsuki.ttf";
				recommend[1] = "RiiPopkaku_Regular.otf";
				locale_font_length = 2;
			} else {
				recommend = new String[recommend_all_list.length];
			}

			locale_fonts[0] = recommend[0];
			locale_fonts[1] = recommend[1];
			setRecommendList(locale_font_length);
			// Every RECOMMEND construction resets the shared selection to the language default,
			// dropping any earlier choice.
			setDefaultFontPosition();
		}
	}

	/*
	 * Select the default font for the current language
	 */
	public static void setDefaultFontPosition() {

		// Each default is recommend[1] for its language: BM-HANNA for Korean, RiiPopkaku_Regular
		// for Japanese, and otherwise Bangers, which is recommend_all_list[1] copied with no
		// offset.
		if (PictureController.language
				.equals(Locale.KOREAN.toString())) {
			selected_font_name = "BM-HANNA.otf";
		} else if (PictureController.language
				.equals(Locale.JAPANESE.toString())) {
			selected_font_name = "RiiPopkaku_Regular.otf";
		} else {
			selected_font_name = "Bangers.ttf";
		}
	}

	/*
	 * Set the selected font name
	 */
	public void setFontName(String font_name) {
		selected_font_name = font_name;
	}

	/*
	 * Set selected font position.
	 * The position is matched to each font list
	 */
	public void setSelectedFontPosition(int list_menu, int position)
	{
		// The position must be valid for the chosen list; any list_menu other than ALL or
		// RECOMMEND reads history.
		if (list_menu == ALL) {
			selected_font_name = fonts[position];
		} else if (list_menu == RECOMMEND) {
			selected_font_name = recommend[position];
		} else {
			selected_font_name = history[position];
		}
	}

	/*
	 * Set recommend font list
	 */
	private void setRecommendList(int start_index)
	{
		// start_index advances once per copy, so recommend needs at least start_index + 25 slots.
		for (int i = 0; i < recommend_all_list.length ; i++) {
			recommend[start_index++] = recommend_all_list[i];
		}
	}

	@Override
	public int getCount()
	{
		if (menu == ALL) {
			return fonts.length;
		} else if (menu == RECOMMEND && recommend != null) {
			return recommend.length;
		} else if ((menu == HISTORY && history != null) ) {
			return history.length;
		} else if (menu == HISTORY) {
			// One row, so the empty-history placeholder is shown
			return 1;
		}

		return -1;
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		Typeface tf;
		String font_name;

		// Each inflated row stores its ViewHolder as its tag, so recycled rows skip the
		// findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.text_font_listview_layout, null);
			holder = new ViewHolder();

			holder.text_font = (TextView) convertView.findViewById(R.id.text_font);
			holder.iv = (ImageView) convertView.findViewById(R.id.text_new);
			holder.text_history_empty = (ImageView) convertView.findViewById(R.id.text_history_empty);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (menu == ALL)
		{
			tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + fonts[position]);
			// The display name is the file name up to its first '.', e.g. "Blackout Two AM.ttf"
			// gives "Blackout Two AM", then checkLocaleFont swaps or pads it.
			font_name = checkLocaleFont(fonts[position].substring(0, fonts[position].indexOf(".")));
			holder.text_font.setText(font_name);
			holder.text_font.setTypeface(tf);

			// Compared with startsWith against the full file name, e.g. selected "Bangers.ttf"
			// marks the "Bangers.ttf" row; both branches set the background so a recycled row
			// loses an old highlight.
			if (selected_font_name.startsWith(fonts[position]))
				convertView.setBackgroundColor(Color.parseColor("#ff9600"));
			else
				convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		else if (menu == RECOMMEND)
		{
			tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + recommend[position]);
			font_name = checkLocaleFont(recommend[position].substring(0, recommend[position].indexOf(".")));
			holder.text_font.setText(font_name);
			holder.text_font.setTypeface(tf);
			holder.iv.setVisibility(View.VISIBLE);

			if (selected_font_name.startsWith(recommend[position]))
				convertView.setBackgroundColor(Color.parseColor("#ff9600"));
			else
				convertView.setBackgroundColor(Color.TRANSPARENT);

		}
		else
		{
			// For null history getCount returns 1, so only position 0 reaches the placeholder
			// branch.
			if (history != null && history[0].equals("empty") == false)
			{
				holder.text_history_empty.setVisibility(View.GONE);
				tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + history[position]);
				font_name = checkLocaleFont(history[position].substring(0, history[position].indexOf(".")));
				holder.text_font.setText(font_name);
				holder.text_font.setTypeface(tf);

				if (selected_font_name.startsWith(history[position]))
					convertView.setBackgroundColor(Color.parseColor("#ff9600"));
				else
					convertView.setBackgroundColor(Color.TRANSPARENT);
			}
			else
			{
				holder.text_history_empty.setVisibility(View.VISIBLE);
				// Padding is 30% of Activity_Border_Text.keyboard_h above and below, e.g. 600
				// gives 180.
				int padding = (int)(Activity_Border_Text.keyboard_h * 0.3f);
				holder.text_history_empty.setPadding(0, padding, 0, padding);
			}
		}
		// Applied after every branch, so placeholder rows are centred as well.
		holder.text_font.setGravity(Gravity.CENTER);
		return convertView;
	}

	/*
	 * Display name of a font: the localized name for locale fonts,
	 * otherwise the file name itself
	 */
	private String checkLocaleFont(String text_name) {
		// Four locale file names map to string resources and any other name is kept; every result
		// ends with one space.
		if (text_name.startsWith("BM-HANNA")) {
			text_name = context.getString(R.string.text_locale_font_hanna) + " ";
		} else if (text_name.startsWith("DaraeHand")) {
			text_name = context.getString(R.string.text_locale_font_darae) + " ";
		} else if (text_name.startsWith("Mutsuki")) {
			text_name = context.getString(R.string.text_locale_font_mutsuki) + " ";
		} else if (text_name.startsWith("RiiPopkaku_Regular")) {
			text_name = context.getString(R.string.text_locale_font_RiiPopkaku) + " ";
		} else {
			text_name = text_name + " ";
		}

		return text_name;
	}

	/**
	 * Holds the three child views looked up once per inflated row.
	 */
	class ViewHolder
	{
		TextView text_font;
		ImageView iv;
		ImageView text_history_empty;
	}
}
