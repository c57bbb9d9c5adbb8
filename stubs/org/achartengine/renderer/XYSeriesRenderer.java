// Stand-in for the AChartEngine chart library's XYSeriesRenderer: how one series is drawn.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/**
 * Line colour, point shape and fill, and the optional fill between the line and the bottom of the
 * chart.
 */
public class XYSeriesRenderer {

	private int mColor = Color.BLUE;
	private PointStyle mPointStyle = PointStyle.SQUARE;
	private boolean mFillPoints = true;
	private boolean mFillBelowLine = false;
	private int mFillBelowLineColor = Color.argb(125, 0, 0, 200);

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}

	public void setPointStyle(PointStyle style) {
		mPointStyle = style;
	}

	public PointStyle getPointStyle() {
		return mPointStyle;
	}

	/** true draws the points filled, false as outlines. */
	public void setFillPoints(boolean fill) {
		mFillPoints = fill;
	}

	public boolean isFillPoints() {
		return mFillPoints;
	}

	public void setFillBelowLine(boolean fill) {
		mFillBelowLine = fill;
	}

	public boolean isFillBelowLine() {
		return mFillBelowLine;
	}

	public void setFillBelowLineColor(int color) {
		mFillBelowLineColor = color;
	}

	public int getFillBelowLineColor() {
		return mFillBelowLineColor;
	}
}
