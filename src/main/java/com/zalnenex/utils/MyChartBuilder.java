/*
 * Supplies the data and styling hooks for an XYChartBuilder line chart built from an int array.
 * initData turns the array into one series, and initRender sets colours, text sizes, pan, zoom and
 * click behaviour. The constructor replaces the field colour defaults with colour resources, so
 * both hooks draw with those.
 */
package com.zalnenex.utils;

import android.content.Context;
import android.graphics.Color;

import com.zalnenex.uii.finecareplus.R;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class MyChartBuilder extends XYChartBuilder {
    private int[] array = null;
    private int bgColor = 0xFF7F00;
    private int xyText = 0xFF7F00;
    private int textbg = 0xFFEBCD;
    private Context context;

    public MyChartBuilder(Context context, int[] array) {
        super(context);
        this.array = array;
        this.bgColor = context.getResources().getColor(R.color.text_orange);
        this.xyText = context.getResources().getColor(R.color.text_xy);
        this.textbg = context.getResources().getColor(R.color.text_bg);
        this.context = context;
    }

    @Override
    public void initData(XYMultipleSeriesDataset mDataset) {
        // The title counts existing series, so a dataset already holding 2 series gets "Series 3".
        String seriesTitle = "Series " + (mDataset.getSeriesCount() + 1);

        XYSeries series = new XYSeries(seriesTitle);

        // Steps by two, so only even indices are plotted with x equal to the index: {5, 7, 9, 11}
        // gives (0,5) and (2,9). An empty array yields an empty series.
        for (int i = 0; i < array.length && i < array.length; i += 2) {
            series.add(i, array[i]);
        }

        mDataset.addSeries(series);


    }

    @Override
    public void initRender(XYMultipleSeriesRenderer mRenderer) {
        // 以下都是曲线的样式和属性等等设置，renderer相当于一个用来给图表做渲染的句柄
        mRenderer.setApplyBackgroundColor(true);

        mRenderer.setBackgroundColor(textbg);
        // Alpha 0 makes the area outside the plot fully transparent.
        mRenderer.setMarginsColor(Color.argb(0, 11, 11, 11));
        mRenderer.setAxesColor(bgColor);//设置坐标轴颜色
        mRenderer.setChartTitle(context.getString(R.string.ori_cure));
        mRenderer.setChartTitleTextSize(20);
        mRenderer.setInScroll(true);
        mRenderer.setLabelsColor(bgColor);
        mRenderer.setLabelsTextSize(18);
        mRenderer.setLegendTextSize(18);
        mRenderer.setShowLegend(false);
        // AChartEngine reads the margins as top, left, bottom, right.
        mRenderer.setMargins(new int[]{30, 30, 5, 25});
        mRenderer.setPanEnabled(true); // 可以滚动
        mRenderer.setZoomEnabled(true);
        mRenderer.setZoomButtonsVisible(false);// 是否显示放大缩小按钮
        mRenderer.setPointSize(3);
        mRenderer.setYLabelsPadding(-5);// 设置Y轴距数值的距离
        // Index 0 is the first Y scale.
        mRenderer.setYLabelsColor(0, xyText);
        mRenderer.setXLabelsColor(xyText);
        mRenderer.setShowGrid(true);
        mRenderer.setGridColor(0xFFBEBEBE);
        XYSeriesRenderer r = new XYSeriesRenderer();
        // The renderer is added before it is configured; the dataset holds the same object, so the
        // later settings still take effect.
        mRenderer.addSeriesRenderer(r);
        r.setPointStyle(org.achartengine.chart.PointStyle.CIRCLE);// 曲线坐标点样式
        r.setFillPoints(true);// true则绘出的点不为空心的

        // 这两行让点上显示出数字
        r.setDisplayChartValues(true);
        r.setDisplayChartValuesDistance(10);
        mRenderer.setClickEnabled(true);
        // Widens the tap area around each point by 10 so clicks near a point can select it.
        mRenderer.setSelectableBuffer(10);

    }
}
