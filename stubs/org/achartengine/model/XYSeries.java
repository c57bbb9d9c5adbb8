// Stand-in for the AChartEngine chart library's XYSeries: one titled run of (x, y) points.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Points in the order they were added, with the running bounds of x and y.
 */
public class XYSeries {

	private final String mTitle;
	private final List<double[]> mPoints = new ArrayList<double[]>();
	private double mMinX = Double.MAX_VALUE;
	private double mMaxX = -Double.MAX_VALUE;
	private double mMinY = Double.MAX_VALUE;
	private double mMaxY = -Double.MAX_VALUE;

	public XYSeries(String title) {
		mTitle = title;
	}

	public synchronized void add(double x, double y) {
		mPoints.add(new double[] { x, y });
		mMinX = Math.min(mMinX, x);
		mMaxX = Math.max(mMaxX, x);
		mMinY = Math.min(mMinY, y);
		mMaxY = Math.max(mMaxY, y);
	}

	public String getTitle() {
		return mTitle;
	}

	public synchronized int getItemCount() {
		return mPoints.size();
	}

	public synchronized double getX(int index) {
		return mPoints.get(index)[0];
	}

	public synchronized double getY(int index) {
		return mPoints.get(index)[1];
	}

	/** The bounds are only meaningful once a point was added. */
	public double getMinX() {
		return mMinX;
	}

	public double getMaxX() {
		return mMaxX;
	}

	public double getMinY() {
		return mMinY;
	}

	public double getMaxY() {
		return mMaxY;
	}
}
