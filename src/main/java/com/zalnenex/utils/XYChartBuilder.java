/*
 * Holds one chart dataset and one renderer per builder and wraps them in an AChartEngine view.
 * Subclasses define initData and initRender to fill the objects they are handed.
 */
package com.zalnenex.utils;

import android.content.Context;
import android.view.View;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 曲线图：子类填入数据与样式，getView得到图表
 */
public abstract class XYChartBuilder {
	private final Context context;
	/**
	 * Created once, and the getters return these same objects, so series or styles added through
	 * them appear in views made later.
	 */
	private final XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
	private final XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

	public XYChartBuilder(Context context) {
		this.context = context;
	}

	public abstract void initData(XYMultipleSeriesDataset dataset);

	public abstract void initRender(XYMultipleSeriesRenderer renderer);

	public XYMultipleSeriesDataset getDataSetInstance() {
		return dataset;
	}

	public XYMultipleSeriesRenderer getRenderInstance() {
		return renderer;
	}

	public View getView() {
		// Each call makes a new view over the shared dataset and renderer.
		return new GraphicalView(context, dataset, renderer);
	}
}
