// Stand-in for the AChartEngine chart library's XYMultipleSeriesRenderer: the look of a whole chart.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-series renderers plus the chart-wide settings: margins, point size, antialiasing, and
 * whether axes, labels and the legend are drawn.
 */
public class XYMultipleSeriesRenderer {

	private final List<XYSeriesRenderer> mRenderers = new ArrayList<XYSeriesRenderer>();
	/** top, left, bottom, right, in pixels */
	private int[] mMargins = new int[] { 0, 0, 0, 0 };
	private float mPointSize = 3f;
	private boolean mAntialiasing = true;
	private boolean mShowAxes = true;
	private boolean mShowLabels = true;
	private boolean mShowLegend = true;
	private boolean mFitLegend = false;

	public synchronized void addSeriesRenderer(XYSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public synchronized int getSeriesRendererCount() {
		return mRenderers.size();
	}

	public synchronized XYSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
	}

	/** margins: top, left, bottom, right, in pixels. */
	public void setMargins(int[] margins) {
		mMargins = margins.clone();
	}

	public int[] getMargins() {
		return mMargins;
	}

	/** Half the side of a point's square, in pixels; 0 draws no points. */
	public void setPointSize(float size) {
		mPointSize = size;
	}

	public float getPointSize() {
		return mPointSize;
	}

	public void setAntialiasing(boolean antialiasing) {
		mAntialiasing = antialiasing;
	}

	public boolean isAntialiasing() {
		return mAntialiasing;
	}

	public void setShowAxes(boolean show) {
		mShowAxes = show;
	}

	public boolean isShowAxes() {
		return mShowAxes;
	}

	public void setShowLabels(boolean show) {
		mShowLabels = show;
	}

	public boolean isShowLabels() {
		return mShowLabels;
	}

	public void setShowLegend(boolean show) {
		mShowLegend = show;
	}

	public boolean isShowLegend() {
		return mShowLegend;
	}

	/** true keeps the legend's row out of the plot area; false lets it overlap the plot. */
	public void setFitLegend(boolean fit) {
		mFitLegend = fit;
	}

	public boolean isFitLegend() {
		return mFitLegend;
	}
}
