/* Stand-in for achartengine (served by no registry): a small working replacement with only the members this app calls. */
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/** How one series is drawn: a line through its points, the points as circles, optionally with their values. */
public class XYSeriesRenderer {
	public int color = Color.BLUE;
	public PointStyle pointStyle;
	public boolean fillPoints;
	public boolean displayChartValues;
	public float displayChartValuesDistance = 100;

	public void setPointStyle(PointStyle pointStyle) {
		this.pointStyle = pointStyle;
	}

	public void setFillPoints(boolean fillPoints) {
		this.fillPoints = fillPoints;
	}

	public void setDisplayChartValues(boolean displayChartValues) {
		this.displayChartValues = displayChartValues;
	}

	public void setDisplayChartValuesDistance(int distance) {
		this.displayChartValuesDistance = distance;
	}
}
