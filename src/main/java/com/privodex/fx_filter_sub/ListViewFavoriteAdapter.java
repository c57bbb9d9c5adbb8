/*
 * Shows the user's favorite filters as list rows. Each row has a preview made by running that
 * filter over one shared thumbnail and a star that adds or removes the favorite. Entries in
 * favorite_list are indexes into filterAdapter.total, whose per-filter isFavorites flag this
 * adapter reads and writes. Favorites are stored through SQLlite in the FAVORITES table. Previews
 * are rendered through the static Juliet calls on first display and cached in thumb_list.
 * refreshList recycles that cache and rebuilds it for a new list. A list holding only -1 stands
 * for "no favorites" and shows an empty-state layout instead.
 */
package com.privodex.fx_filter_sub;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privodex.fx.Juliet;
import com.privodex.fx.R;
import com.privodex.fx_sub.PictureController;
import com.privodex.fx_sub.SQLlite;

import java.util.ArrayList;

public class ListViewFavoriteAdapter extends BaseAdapter {

	/**
	 * thumbnail is the source image for every preview. texture is short-lived: it is decoded for
	 * one row, handed to Juliet, then recycled and nulled.
	 */
	public Bitmap thumbnail, texture;
	public FilterAdapter filterAdapter;
	/**
	 * Holds one rendered preview per favorite_list slot; its length always equals
	 * favorite_list.size() because setFavoriteList allocates both together.
	 */
	private Bitmap[] thumb_list;
	private SQLlite sql;
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<Integer> favorite_list;
	private Animation push_out;
	/**
	 * inSampleSize 4 decodes textures at a quarter of their width and height, so a 2048x1536
	 * drawable arrives as 512x384 (1/16 of the pixels); inScaled false skips density scaling.
	 */
	private BitmapFactory.Options options = new BitmapFactory.Options();

	public ListViewFavoriteAdapter(Context c, ArrayList<Integer> list,
			Bitmap bm, FilterAdapter adapter) {

		mInflater = LayoutInflater.from(c);
		context = c;
		thumbnail = bm;
		filterAdapter = adapter;

		favorite_list = list;
		sql = new SQLlite(c);

		options.inSampleSize = 4;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inScaled = false;

		// Must run before any getView, since it allocates thumb_list and turns a null list into
		// the -1 placeholder.
		setFavoriteList();

		push_out = AnimationUtils.loadAnimation(c, R.anim.push_up_out);
	}

	/**
	 * Order matters: bitmap_recycle walks the old thumb_list, and only then does setFavoriteList
	 * replace it with an array sized for the new list.
	 */
	public void refreshList(ArrayList<Integer> list) {
		favorite_list = list;

		this.bitmap_recycle();
		setFavoriteList();
	}

	/**
	 * Only sets isFavorites to true for listed filters; filters absent from the list keep whatever
	 * flag they already had.
	 */
	private void setFavoriteList() {

		if (favorite_list != null) {

			for (int i = 0; i < favorite_list.size(); i++) {
				filterAdapter.total.get(favorite_list.get(i)).isFavorites = true;
			}
		} else {
			// -1 marks an empty favorite list
			favorite_list = new ArrayList<Integer>();
			favorite_list.add(-1);
		}

		// A null list becomes [-1], so this allocates a single unused slot for the placeholder
		// row.
		thumb_list = new Bitmap[favorite_list.size()];
	}

	/**
	 * Chooses the texture by exact filter name; a name not in this chain leaves texture as it was.
	 * Sketch and Cartoon take a mutable copy of thumbnail, so recycling texture later cannot
	 * recycle thumbnail itself.
	 */
	private void setTexture(int pos) {

		String filterName = filterAdapter.total.get(favorite_list.get(pos)).filterName;

		if (filterName.equals("Concrete")) {
			texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.concrete, options);
		} else if (filterName.equals("Dirt")) {
			texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.dirt, options);
		} else if (filterName.equals("Daguerreo")) {
			texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.daggereo, options);
		} else if (filterName.equals("Aged")) {
			texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.grungepaper, options);
		} else if (filterName.equals("80s Video")) {
			texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.oldfilm, options);
		} else if (filterName.equals("Overdue")) {
			texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.paper, options);
		} else if (filterName.equals("Sack")) {
			texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.sack_fx, options);
		} else if (filterName.equals("Vertigo")) {
			texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.crack, options);
		} else if (filterName.equals("Scratching")) {
			texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.spray, options);
		} else if (filterName.equals("Slasher")) {
			texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.splash, options);
		} else if (filterName.equals("Old Paper")) {
			texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.vintagepaper, options);
		} else if (filterName.equals("Storm")) {
			texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.watercolor, options);
		} else if (filterName.equals("Bark")) {
			texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.filmgrain, options);
		} else if (filterName.equals("Sketch") || filterName.equals("Cartoon")) {
			texture = thumbnail.copy(Bitmap.Config.ARGB_8888, true);
		}
	}

	/**
	 * Nulling after recycle lets later calls see that no texture is held, so it is never recycled
	 * twice.
	 */
	private void removeTextureBitmap() {

		if(texture != null) {
			texture.recycle();
			texture = null;
		}
	}

	/**
	 * Keeps the favorites table at 30 rows: with 30 rows stored (count > 29), the first row the
	 * query returns is deleted and a toast is shown, then the insert brings it back to 30.
	 */
	private void insertFavorite(int pos) {

		sql.setMenu(SQLlite.FAVORITES);
		sql.openDb();
		sql.createT();

		// 1. 즐겨찾기 30개 도면 하나 삭제
		Cursor cur = sql.db.rawQuery("SELECT FilterNumber FROM " + sql.TNAME, null);
		if (cur.getCount() > 29) {

			if (cur != null)
				if (cur.moveToFirst()) {

					int tNum = cur.getInt(cur.getColumnIndex("FilterNumber"));
					sql.deleteD(tNum, null);
					Toast.makeText(context, context.getString(R.string.fx_fav_full), 0).show();
				}

		}
		// The cursor is closed before the insert so the count query holds nothing open while the
		// table changes.
		cur.close();

		// 2. 즐찾 추가
		sql.insertD(favorite_list.get(pos), null);

		sql.closeDb();
	}

	/**
	 * A null list still yields one row here, for the empty-state placeholder.
	 */
	public int getCount() {
		return favorite_list.size();
	}

	/**
	 * Returns the position itself, not the filter object.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates one of two layouts. The empty-state layout is used when the list is the -1
	 * placeholder; otherwise a filter row is built with a preview, name, group and favorite
	 * toggle.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Only the first entry is checked; setFavoriteList produces -1 only as the sole element.
		if (favorite_list.get(0) == -1) {

			final ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.filter_empty_layout,
						null);

				holder = new ViewHolder();

				holder.empty_favorite_img = (ImageView) convertView
						.findViewById(R.id.empty_favorite_img);
				holder.empty_history_img = (ImageView) convertView
						.findViewById(R.id.empty_history_img);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.empty_favorite_img.setVisibility(View.VISIBLE);
			holder.empty_history_img.setVisibility(View.INVISIBLE);

		} else {

			final ViewHolder holder;

			// A recycled view whose holder has no iv came from the empty layout, so the row layout
			// is inflated fresh instead of reused.
			if (convertView == null || ((ViewHolder) convertView.getTag()).iv == null) {
				convertView = mInflater.inflate(R.layout.filter_listview_layout,
						null);

				holder = new ViewHolder();

				holder.iv = (ImageView) convertView.findViewById(R.id.list_img);
				holder.text_name = (TextView) convertView.findViewById(R.id.textView_name);
				holder.text_group = (TextView) convertView.findViewById(R.id.textView_group);
				holder.cBox = (ImageView) convertView.findViewById(R.id.cBox);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Renders each slot once; later binds of the same position reuse the cached bitmap
			// until bitmap_recycle clears it.
			if (thumb_list[position] == null) {

				// The three paths differ only in what is loaded before process(). Textured Grunge
				// filters pass the texture through setBlurIndex, Sketch and Cartoon pass it
				// through setTextureIndex with its size, and other filters pass nothing. Every
				// path then loads the thumbnail, sets the size, processes, and reads the result
				// into a new ARGB bitmap the size of the thumbnail.
				if (filterAdapter.total.get(favorite_list.get(position)).groupName
						.equals("Grunge")
						&& filterAdapter.total.get(favorite_list.get(position)).needTexture) {

					setTexture(position);

					Juliet.removeTextureIndex();
					Juliet.removePreviewIndex();

					Juliet.setBlurIndex(texture);

					// The texture is recycled right after being passed to Juliet and before
					// process() runs.
					removeTextureBitmap();

					Juliet.setPreviewIndex(thumbnail);

					filterAdapter.total.get(favorite_list.get(position)).setSize(
							thumbnail.getWidth(), thumbnail.getHeight());
					filterAdapter.total.get(favorite_list.get(position)).process();

					thumb_list[position] = Bitmap.createBitmap(thumbnail.getWidth(),
							thumbnail.getHeight(), Bitmap.Config.ARGB_8888);
					Juliet.getPreviewIndex(thumbnail.getWidth(),
							thumbnail.getHeight(), thumb_list[position]);

				} else if (filterAdapter.total.get(favorite_list.get(position)).filterName
						.equals("Sketch")
						|| filterAdapter.total.get(favorite_list.get(position)).filterName
								.equals("Cartoon")) {

					setTexture(position);

					Juliet.removeTextureIndex();
					Juliet.removePreviewIndex();

					Juliet.setTextureIndex(texture.getWidth(), texture.getHeight(), texture);

					removeTextureBitmap();

					Juliet.setPreviewIndex(thumbnail);

					filterAdapter.total.get(favorite_list.get(position)).setSize(
							thumbnail.getWidth(), thumbnail.getHeight());
					filterAdapter.total.get(favorite_list.get(position)).process();

					thumb_list[position] = Bitmap.createBitmap(thumbnail.getWidth(),
							thumbnail.getHeight(), Bitmap.Config.ARGB_8888);
					Juliet.getPreviewIndex(thumbnail.getWidth(),
							thumbnail.getHeight(), thumb_list[position]);
				}

				else {
					// 그 외 일반효과
					Juliet.removePreviewIndex();

					Juliet.setPreviewIndex(thumbnail);

					filterAdapter.total.get(favorite_list.get(position)).setSize(
							thumbnail.getWidth(), thumbnail.getHeight());
					filterAdapter.total.get(favorite_list.get(position)).process();

					thumb_list[position] = Bitmap.createBitmap(thumbnail.getWidth(),
							thumbnail.getHeight(), Bitmap.Config.ARGB_8888);
					Juliet.getPreviewIndex(thumbnail.getWidth(),
							thumbnail.getHeight(), thumb_list[position]);
				}
			}

			// Set in this call, so the row never keeps a thumbnail that refreshList recycled.
			holder.iv.setImageBitmap(thumb_list[position]);

			// Shows the name with its ID, e.g. "Dirt [12]".
			holder.text_name.setText(filterAdapter.total.get(favorite_list.get(position)).filterName + " [" + filterAdapter.total.get(favorite_list.get(position)).filterID + "]");

			// Driven by the flag rather than list membership: a row stays listed after being
			// unstarred until the list is refreshed.
			if (filterAdapter.total.get(favorite_list.get(position)).isFavorites) {
				holder.cBox.setImageResource(R.drawable.fx_favorite_on);
				holder.text_group.setText(Html.fromHtml(filterAdapter.total.get(favorite_list.get(position)).groupName
						+ " <font color=#ff4433>" + " " + " Favorite!" + "</font>"));
			} else {
				holder.cBox.setImageResource(R.drawable.fx_favorite_off);
				holder.text_group.setText(filterAdapter.total.get(favorite_list.get(position)).groupName);
			}

			// A new listener is set on every bind, capturing this position and holder.
			holder.cBox.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// Removing deletes the stored row, clears the flag, resets the label, and
					// raises PictureController.isFavoriteChange.
					if (filterAdapter.total.get(favorite_list.get(position)).isFavorites) {

						sql.setMenu(SQLlite.FAVORITES);
						sql.openDb();

						sql.createT();
						sql.deleteD(favorite_list.get(position), null);
						sql.closeDb();

						filterAdapter.total.get(favorite_list.get(position)).isFavorites = false;

						holder.text_group.setAnimation(AnimationUtils.loadAnimation(
								context, R.anim.fade_in));

						holder.text_group.setText(filterAdapter.total.get(favorite_list.get(position)).groupName);
						holder.cBox.setImageResource(R.drawable.fx_favorite_off);

						PictureController.isFavoriteChange = true;
					} else {

						// Adding may first evict a stored favorite when the table already holds 30
						// rows (see insertFavorite).
						insertFavorite(position);

						filterAdapter.total.get(favorite_list.get(position)).isFavorites = true;

						holder.cBox.setImageResource(R.drawable.fx_favorite_on);

						holder.cBox.setAnimation(AnimationUtils.loadAnimation(
								context, R.anim.rotate));

						// push_out is one Animation shared by the whole adapter;
						// setAnimationListener below replaces any listener attached by an earlier
						// click.
						holder.text_name.setAnimation(push_out);
						holder.text_group.setAnimation(push_out);

						Animation.AnimationListener aniListener = new Animation.AnimationListener() {

							public void onAnimationStart(Animation animation) {

								holder.text_group.startAnimation(AnimationUtils.loadAnimation(
										context, R.anim.push_up_out));
							}

							public void onAnimationRepeat(Animation animation) {
							}

							// The "Favorite!" label is swapped in only after the push-out
							// finishes, then both texts slide back in.
							public void onAnimationEnd(Animation animation) {

								holder.text_name.setAnimation(AnimationUtils
										.loadAnimation(context, R.anim.push_up_in));
								holder.text_group.setText(Html.fromHtml(filterAdapter.total.get(favorite_list.get(position)).groupName
														+ " <font color=#ff4433>"
														+ " "
														+ " Favorite!"
														+ "</font>"));
								holder.text_group.setAnimation(AnimationUtils
										.loadAnimation(context, R.anim.push_up_in));
							}
						};

						push_out.setAnimationListener(aniListener);
						holder.text_name.startAnimation(push_out);

						PictureController.isFavoriteChange = true;
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * Public so owners can free the previews; once the slots are null, getView renders them again
	 * on the next bind.
	 */
	public void bitmap_recycle() {

		for (int i = 0; i < thumb_list.length; i++) {
			if (thumb_list[i] != null) {
				thumb_list[i].recycle();
				thumb_list[i] = null;
			}
		}
	}

	/**
	 * Serves both layouts; only the fields found in the inflated layout are set, and the rest stay
	 * null.
	 */
	static class ViewHolder {
		ImageView iv, cBox, empty_history_img, empty_favorite_img;
		TextView text_name, text_group;
	}
}
