package com.privodex.fx_paint_sub;

import android.graphics.Bitmap;

/**
 * Holder of the bitmap a PaintController shows. It keeps the caller's bitmap itself, not a copy,
 * so drawing into getBitmap() changes what is on screen.
 */
public class PaintBitmap {

	private Bitmap mBitmap;

	public PaintBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	/**
	 * Recycles the held bitmap and forgets it.
	 */
	public void recycle() {
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}
}
