/* Stand-in for achartengine (served by no registry): a small working replacement with only the members this app calls. */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/** Draws the dataset as line charts on the renderer's axes, scaled to the data's range. */
public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Takes the dataset and renderer directly in this stub, unlike achartengine, whose view is
	 * built from a chart object, usually through ChartFactory.
	 */
	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int[] m = renderer.margins;
		float left = m[1], top = m[0] + renderer.chartTitleTextSize, right = getWidth() - m[3], bottom = getHeight() - m[2]
				- renderer.labelsTextSize;
		canvas.drawColor(renderer.marginsColor);
		if (renderer.applyBackgroundColor) {
			paint.setColor(renderer.backgroundColor);
			canvas.drawRect(left, top, right, bottom, paint);
		}
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				minX = Math.min(minX, series.getX(i));
				maxX = Math.max(maxX, series.getX(i));
				minY = Math.min(minY, series.getY(i));
				maxY = Math.max(maxY, series.getY(i));
			}
		}
		double spanX = maxX > minX ? maxX - minX : 1, spanY = maxY > minY ? maxY - minY : 1;
		paint.setTextSize(renderer.chartTitleTextSize);
		paint.setColor(renderer.labelsColor);
		canvas.drawText(renderer.chartTitle, (left + right - paint.measureText(renderer.chartTitle)) / 2, m[0] + renderer.chartTitleTextSize * 0.8f, paint);
		if (renderer.showGrid) {
			paint.setColor(renderer.gridColor);
			for (int i = 1; i < 5; i++) {
				canvas.drawLine(left, top + (bottom - top) * i / 5, right, top + (bottom - top) * i / 5, paint);
				canvas.drawLine(left + (right - left) * i / 5, top, left + (right - left) * i / 5, bottom, paint);
			}
		}
		paint.setColor(renderer.axesColor);
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);
		if (minX <= maxX) {
			paint.setTextSize(renderer.labelsTextSize);
			paint.setColor(renderer.yLabelsColor);
			canvas.drawText(String.valueOf((long) maxY), left + renderer.yLabelsPadding, top + renderer.labelsTextSize, paint);
			canvas.drawText(String.valueOf((long) minY), left + renderer.yLabelsPadding, bottom, paint);
			paint.setColor(renderer.xLabelsColor);
			canvas.drawText(String.valueOf((long) maxX), right - paint.measureText(String.valueOf((long) maxX)), bottom + renderer.labelsTextSize, paint);
		}
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer r = s < renderer.seriesRenderers.size() ? renderer.seriesRenderers.get(s) : new XYSeriesRenderer();
			paint.setColor(r.color);
			paint.setStyle(r.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
			float px = 0, py = 0, lastLabel = -Float.MAX_VALUE;
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = (float) (left + (series.getX(i) - minX) / spanX * (right - left));
				float y = (float) (bottom - (series.getY(i) - minY) / spanY * (bottom - top));
				if (i > 0) {
					canvas.drawLine(px, py, x, y, paint);
				}
				if (r.pointStyle != null) {
					// Every non-null point style is drawn as a circle in this stub, unlike
					// achartengine, which draws each style's own shape.
					canvas.drawCircle(x, y, renderer.pointSize, paint);
				}
				if (r.displayChartValues && x - lastLabel >= r.displayChartValuesDistance) {
					canvas.drawText(String.valueOf((long) series.getY(i)), x, y - renderer.pointSize - 2, paint);
					lastLabel = x;
				}
				px = x;
				py = y;
			}
		}
	}
}
