package com.privodex.fx_paint_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Zoomable ImageView base of PaintView and BlurControlView. The shown matrix is the base matrix,
 * which fits the bitmap centred in the view, followed by the supplementary matrix that holds the
 * user's zoom and pan. ImageView draws the bitmap through it (scale type MATRIX).
 */
public class PaintController extends ImageView {

	/**
	 * Frame step of the animated zoomTo. Posted with a delay, so a paused test looper only runs
	 * the steps whose time has come.
	 */
	private static final int ZOOM_FRAME_MS = 10;

	protected Matrix mBaseMatrix = new Matrix();
	protected Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	private final float[] mMatrixValues = new float[9];

	protected PaintBitmap mBitmapDisplayed = new PaintBitmap(null);

	/**
	 * 1 until a bitmap is fitted, so no zoom happens before then.
	 */
	protected float mMaxZoom = 1f;
	private int mThisWidth = -1, mThisHeight = -1;

	protected Handler mHandler = new Handler();

	/**
	 * A bitmap set before the first layout is fitted once the view has a size.
	 */
	private Runnable mOnLayoutRunnable = null;

	public PaintController(Context context) {
		super(context);
		init();
	}

	public PaintController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Runs from the constructor, before the subclass's own field initialisers.
	 */
	protected void init() {
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int w = right - left, h = bottom - top;
		boolean sizeChanged = (w != mThisWidth || h != mThisHeight);
		mThisWidth = w;
		mThisHeight = h;

		Runnable r = mOnLayoutRunnable;
		if (r != null) {
			mOnLayoutRunnable = null;
			r.run();
		} else if (sizeChanged && mBitmapDisplayed.getBitmap() != null) {
			// Refit to the new size and keep the user's zoom.
			getProperBaseMatrix(mBitmapDisplayed, mBaseMatrix);
			mMaxZoom = maxZoom();
			setImageMatrix(getImageViewMatrix());
		}
	}

	/**
	 * Shows bitmap fitted to the view. With resetSupp true, zoom and pan return to the fitted
	 * view.
	 */
	public void setImageBitmapReset(Bitmap bitmap, boolean resetSupp) {
		setImageAllBitmapReset(new PaintBitmap(bitmap), resetSupp);
	}

	public void setImageAllBitmapReset(final PaintBitmap bitmap, final boolean resetSupp) {
		mBitmapDisplayed = bitmap;

		if (getWidth() <= 0) {
			// No size yet: show the bitmap now and fit it on the first layout, through this same
			// (overridable) method.
			setImageBitmap(bitmap.getBitmap());
			mOnLayoutRunnable = new Runnable() {
				public void run() {
					setImageAllBitmapReset(bitmap, resetSupp);
				}
			};
			return;
		}

		if (bitmap.getBitmap() != null) {
			getProperBaseMatrix(bitmap, mBaseMatrix);
		} else {
			mBaseMatrix.reset();
		}
		setImageBitmap(bitmap.getBitmap());

		if (resetSupp) {
			mSuppMatrix.reset();
		}
		setImageMatrix(getImageViewMatrix());
		mMaxZoom = maxZoom();
	}

	/**
	 * Fits the whole bitmap in the view, centred, keeping its aspect ratio.
	 */
	private void getProperBaseMatrix(PaintBitmap bitmap, Matrix matrix) {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float w = bitmap.getBitmap().getWidth();
		float h = bitmap.getBitmap().getHeight();

		matrix.reset();
		float scale = Math.min(viewWidth / w, viewHeight / h);
		matrix.postScale(scale, scale);
		matrix.postTranslate((viewWidth - w * scale) / 2f, (viewHeight - h * scale) / 2f);
	}

	/**
	 * A copy of base then supplementary matrix, the one the bitmap is drawn with. Callers may
	 * change the copy.
	 */
	public Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return new Matrix(mDisplayMatrix);
	}

	/**
	 * Largest zoom over the fitted view: four times the zoom at which one bitmap pixel fills one
	 * screen pixel, and never less than 4.
	 */
	protected float maxZoom() {
		Bitmap b = mBitmapDisplayed.getBitmap();
		if (b == null || getWidth() <= 0 || getHeight() <= 0) {
			return 1f;
		}
		float fw = (float) b.getWidth() / (float) getWidth();
		float fh = (float) b.getHeight() / (float) getHeight();
		return Math.max(fw, fh) * 4 < 4f ? 4f : Math.max(fw, fh) * 4;
	}

	public float getMaxZoom() {
		return mMaxZoom;
	}

	public float getScale(Matrix matrix) {
		matrix.getValues(mMatrixValues);
		return mMatrixValues[Matrix.MSCALE_X];
	}

	/**
	 * The user's zoom; 1 is the fitted view.
	 */
	public float getScale() {
		return getScale(mSuppMatrix);
	}

	/**
	 * Zooms to scale around (centerX, centerY) in view coordinates, capped at getMaxZoom, then
	 * re-centres.
	 */
	protected void zoomTo(float scale, float centerX, float centerY) {
		if (scale <= 0) {
			return;
		}
		if (scale > mMaxZoom) {
			scale = mMaxZoom;
		}
		float oldScale = getScale();
		float deltaScale = scale / oldScale;

		mSuppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		center(true, true);
		onZoom(getScale());
	}

	/**
	 * Animated zoom to scale around the view centre over durationMs, eased with Cubic.easeOut.
	 */
	protected void zoomTo(final float scale, final float durationMs) {
		final float centerX = getWidth() / 2f;
		final float centerY = getHeight() / 2f;
		final long startTime = SystemClock.uptimeMillis();
		final float oldScale = getScale();
		final float deltaScale = scale - oldScale;

		mHandler.post(new Runnable() {
			public void run() {
				float currentMs = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
				zoomTo(Cubic.easeOut(currentMs, oldScale, deltaScale, durationMs), centerX, centerY);
				if (currentMs < durationMs) {
					mHandler.postDelayed(this, ZOOM_FRAME_MS);
				}
			}
		});
	}

	/**
	 * Called after every zoom step with the new user scale.
	 */
	protected void onZoom(float scale) {
		invalidate();
	}

	/**
	 * Pans the bitmap by (x, y) view pixels.
	 */
	public void scrollBy(float x, float y) {
		mSuppMatrix.postTranslate(x, y);
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * Keeps the bitmap on screen: a side smaller than the view is centred, a larger side may not
	 * leave a gap at either edge.
	 */
	protected void center(boolean horizontal, boolean vertical) {
		Bitmap b = mBitmapDisplayed.getBitmap();
		if (b == null) {
			return;
		}

		Matrix m = getImageViewMatrix();
		RectF rect = new RectF(0, 0, b.getWidth(), b.getHeight());
		m.mapRect(rect);

		float height = rect.height();
		float width = rect.width();
		float deltaX = 0, deltaY = 0;

		if (vertical) {
			int viewHeight = getHeight();
			if (height < viewHeight) {
				deltaY = (viewHeight - height) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < viewHeight) {
				deltaY = viewHeight - rect.bottom;
			}
		}

		if (horizontal) {
			int viewWidth = getWidth();
			if (width < viewWidth) {
				deltaX = (viewWidth - width) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < viewWidth) {
				deltaX = viewWidth - rect.right;
			}
		}

		mSuppMatrix.postTranslate(deltaX, deltaY);
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * Stops any zoom animation and lets go of the shown bitmap. The bitmap belongs to whoever
	 * passed it in and is not recycled here.
	 */
	public void dispose() {
		mHandler.removeCallbacksAndMessages(null);
		mOnLayoutRunnable = null;
		setImageBitmap(null);
		mBitmapDisplayed.setBitmap(null);
	}
}
