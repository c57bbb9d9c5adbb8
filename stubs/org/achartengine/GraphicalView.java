// Stand-in for the AChartEngine chart library's GraphicalView: a View that draws a line chart.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Draws series i of the dataset with series renderer i, inside the view less the renderer's
 * margins. x runs from the smallest to the largest x of all series; y from the smaller of 0 and
 * the smallest y up to the largest y, so a count series stands on the bottom edge. Under each line
 * whose renderer asks for it, the area down to the bottom edge is filled. The background is left
 * clear.
 */
public class GraphicalView extends View {

	private static final float LINE_WIDTH = 1f;
	private static final float TEXT_SIZE = 12f;
	private static final int AXIS_COLOR = Color.LTGRAY;

	private final XYMultipleSeriesDataset mDataset;
	private final XYMultipleSeriesRenderer mRenderer;
	private final Paint mPaint = new Paint();
	private final Path mPath = new Path();

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		mDataset = dataset;
		mRenderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int[] margins = mRenderer.getMargins();
		float legendHeight = mRenderer.isShowLegend() ? TEXT_SIZE * 1.5f : 0;
		float left = margins[1];
		float top = margins[0];
		float right = getWidth() - margins[3];
		float bottom = getHeight() - margins[2] - (mRenderer.isFitLegend() ? legendHeight : 0);
		if (right <= left || bottom <= top)
			return;

		int count = Math.min(mDataset.getSeriesCount(), mRenderer.getSeriesRendererCount());

		// Common ranges of all drawn series.
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
		double minY = 0, maxY = -Double.MAX_VALUE;
		for (int i = 0; i < count; i++) {
			XYSeries series = mDataset.getSeriesAt(i);
			if (series.getItemCount() == 0)
				continue;
			minX = Math.min(minX, series.getMinX());
			maxX = Math.max(maxX, series.getMaxX());
			minY = Math.min(minY, series.getMinY());
			maxY = Math.max(maxY, series.getMaxY());
		}

		mPaint.reset();
		mPaint.setAntiAlias(mRenderer.isAntialiasing());
		mPaint.setTextSize(TEXT_SIZE);

		if (mRenderer.isShowAxes()) {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(LINE_WIDTH);
			mPaint.setColor(AXIS_COLOR);
			canvas.drawLine(left, bottom, right, bottom, mPaint);
			canvas.drawLine(left, top, left, bottom, mPaint);
		}

		if (minX > maxX)
			return; // no points
		double rangeX = maxX > minX ? maxX - minX : 1;
		double rangeY = maxY > minY ? maxY - minY : 1;
		float scaleX = (float) ((right - left) / rangeX);
		float scaleY = (float) ((bottom - top) / rangeY);

		for (int i = 0; i < count; i++) {
			XYSeries series = mDataset.getSeriesAt(i);
			XYSeriesRenderer r = mRenderer.getSeriesRendererAt(i);
			int n = series.getItemCount();
			if (n == 0)
				continue;

			float[] pts = new float[n * 2];
			for (int k = 0; k < n; k++) {
				pts[2 * k] = left + (float) (series.getX(k) - minX) * scaleX;
				pts[2 * k + 1] = bottom - (float) (series.getY(k) - minY) * scaleY;
			}

			if (r.isFillBelowLine()) {
				mPath.reset();
				mPath.moveTo(pts[0], bottom);
				for (int k = 0; k < n; k++)
					mPath.lineTo(pts[2 * k], pts[2 * k + 1]);
				mPath.lineTo(pts[2 * (n - 1)], bottom);
				mPath.close();
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(r.getFillBelowLineColor());
				canvas.drawPath(mPath, mPaint);
			}

			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(LINE_WIDTH);
			mPaint.setColor(r.getColor());
			if (n == 1) {
				canvas.drawPoint(pts[0], pts[1], mPaint);
			} else {
				mPath.reset();
				mPath.moveTo(pts[0], pts[1]);
				for (int k = 1; k < n; k++)
					mPath.lineTo(pts[2 * k], pts[2 * k + 1]);
				canvas.drawPath(mPath, mPaint);
			}

			float size = mRenderer.getPointSize();
			if (size > 0 && r.getPointStyle() == PointStyle.SQUARE) {
				mPaint.setStyle(r.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
				for (int k = 0; k < n; k++)
					canvas.drawRect(pts[2 * k] - size, pts[2 * k + 1] - size, pts[2 * k] + size, pts[2 * k + 1] + size, mPaint);
			}
		}

		if (mRenderer.isShowLabels()) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(AXIS_COLOR);
			mPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(format(maxY), left + 2, top + TEXT_SIZE, mPaint);
			canvas.drawText(format(minX), left + 2, bottom - 2, mPaint);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(format(maxX), right - 2, bottom - 2, mPaint);
		}

		if (mRenderer.isShowLegend()) {
			// One row at the bottom of the view: each series' title in its colour.
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setTextAlign(Paint.Align.LEFT);
			float x = left;
			float y = getHeight() - margins[2] - TEXT_SIZE * 0.4f;
			for (int i = 0; i < count; i++) {
				String title = mDataset.getSeriesAt(i).getTitle();
				if (title == null)
					continue;
				mPaint.setColor(mRenderer.getSeriesRendererAt(i).getColor());
				canvas.drawText(title, x, y, mPaint);
				x += mPaint.measureText(title) + TEXT_SIZE;
			}
		}
	}

	private static String format(double value) {
		return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf((float) value);
	}
}
