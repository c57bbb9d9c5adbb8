// Stand-in for the AChartEngine chart library's point shapes.
package org.achartengine.chart;

/**
 * Shape drawn at each data point when the renderer's point size is above 0.
 */
public enum PointStyle {
	SQUARE
}
