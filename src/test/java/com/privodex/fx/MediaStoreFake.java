/*
 * An in-memory media store for the tests, kept as a list of rows. A row's id is always its list
 * position plus one: insert assigns it, query by id reads it back, and delete empties a matched
 * row in place instead of removing it, so the ids of later rows stay valid. Tests read rows
 * directly to check what the app stored or cleared.
 */
package com.privodex.fx;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/** The host's media store for the tests: rows kept in memory, queried by id or whole. */
public class MediaStoreFake extends ContentProvider {

	/**
	 * Index n - 1 holds the row with id n. Deleted rows stay in the list as empty ContentValues.
	 */
	public final List<ContentValues> rows = new ArrayList<ContentValues>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		// The id is the new size, so the first insert into an empty list gets id 1, and the
		// returned URI ends in /1.
		row.put("_id", (long) rows.size() + 1);
		rows.add(row);
		return ContentUris.withAppendedId(uri, rows.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		List<ContentValues> hits = new ArrayList<ContentValues>();
		String last = uri.getLastPathSegment();
		// A numeric last segment selects one row by id; any other URI returns every row, cleared
		// rows included. An id out of range, such as 7 with three rows, gives an empty cursor.
		if (last != null && last.matches("\\d+")) {
			int i = Integer.parseInt(last) - 1;
			if (i >= 0 && i < rows.size())
				hits.add(rows.get(i));
		} else {
			hits.addAll(rows);
		}
		if (projection == null)
			projection = new String[] { "_id", "_data", "orientation", "_display_name" };
		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues row : hits) {
			Object[] values = new Object[projection.length];
			for (int c = 0; c < projection.length; c++)
				values[c] = row.get(projection[c]);
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		int n = 0;
		for (ContentValues row : rows) {
			// Only a single "column=?" selection is understood. "_DATA=?" becomes "_data", which
			// is matched against args[0]. With a null selection or null args, nothing is deleted.
			String column = selection == null ? null : selection.replace("=?", "").trim().toLowerCase();
			if (column != null && args != null && args[0].equals(row.getAsString(column))) {
				// Emptied rather than removed, so ids still equal positions plus one.
				row.clear();
				n++;
			}
		}
		return n;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		// Updates are ignored, and zero rows are reported.
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}
}
