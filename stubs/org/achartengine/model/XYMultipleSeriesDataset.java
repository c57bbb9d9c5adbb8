// Stand-in for the AChartEngine chart library's XYMultipleSeriesDataset: the series one chart draws.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Series in the order they were added; series i is drawn with the renderer's series renderer i.
 */
public class XYMultipleSeriesDataset {

	private final List<XYSeries> mSeries = new ArrayList<XYSeries>();

	public synchronized void addSeries(XYSeries series) {
		mSeries.add(series);
	}

	public synchronized int getSeriesCount() {
		return mSeries.size();
	}

	public synchronized XYSeries getSeriesAt(int index) {
		return mSeries.get(index);
	}
}
