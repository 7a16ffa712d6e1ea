/* Stand-in for achartengine (served by no registry): a small working replacement with only the members this app calls. */
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * The chart's look: background, margins, axes, title, labels and grid, and one renderer per series. Panning, zooming
 * and clicking are kept as settings; the stand-in's view is a still picture.
 */
public class XYMultipleSeriesRenderer {
	public boolean applyBackgroundColor;
	public int backgroundColor = Color.BLACK;
	public int marginsColor = Color.TRANSPARENT;
	public int axesColor = Color.GRAY;
	public String chartTitle = "";
	public float chartTitleTextSize = 15;
	public int labelsColor = Color.GRAY;
	public float labelsTextSize = 10;
	public float legendTextSize = 12;
	public boolean showLegend = true;
	public int[] margins = {20, 30, 10, 20};
	public float pointSize = 3;
	public float yLabelsPadding;
	public int yLabelsColor = Color.GRAY;
	public int xLabelsColor = Color.GRAY;
	public boolean showGrid;
	public int gridColor = Color.GRAY;
	public boolean inScroll, panEnabled, zoomEnabled, zoomButtonsVisible, clickEnabled;
	public int selectableBuffer;
	public final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public void setChartTitle(String title) {
		chartTitle = title;
	}

	public void setChartTitleTextSize(float size) {
		chartTitleTextSize = size;
	}

	public void setInScroll(boolean inScroll) {
		this.inScroll = inScroll;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public void setLegendTextSize(float size) {
		legendTextSize = size;
	}

	public void setShowLegend(boolean show) {
		showLegend = show;
	}

	/** top, left, bottom, right */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public void setPanEnabled(boolean enabled) {
		panEnabled = enabled;
	}

	public void setZoomEnabled(boolean enabled) {
		zoomEnabled = enabled;
	}

	public void setZoomButtonsVisible(boolean visible) {
		zoomButtonsVisible = visible;
	}

	public void setPointSize(float size) {
		pointSize = size;
	}

	public void setYLabelsPadding(float padding) {
		yLabelsPadding = padding;
	}

	public void setYLabelsColor(int scale, int color) {
		// The scale argument is ignored in this stub, unlike achartengine, which keeps one Y label
		// colour per scale.
		yLabelsColor = color;
	}

	public void setXLabelsColor(int color) {
		xLabelsColor = color;
	}

	public void setShowGrid(boolean show) {
		showGrid = show;
	}

	public void setGridColor(int color) {
		gridColor = color;
	}

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public void setClickEnabled(boolean enabled) {
		clickEnabled = enabled;
	}

	public void setSelectableBuffer(int buffer) {
		selectableBuffer = buffer;
	}
}
