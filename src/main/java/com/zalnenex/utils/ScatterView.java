/*
 * Draws a scatter chart of dated values: dates along x, values along y, with eight horizontal
 * bands, a mean label, date gridlines and a legend beneath. SetData stores a QcLJPara and its
 * point lists, then requests a redraw. onDraw rebuilds everything each time. init sets the
 * margins, the plot size, the x/y ranges (from para, or 0 to 10 with no data) and fresh paints.
 * AxisDraw, DrawLegend and Draw then paint in that order. XCoord and YCoord turn dates and values
 * into pixels using the ranges init stored, so they are only meaningful after init has run. Draw
 * reuses solidPaint in whatever color AxisDraw left on it.
 */
package com.zalnenex.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.zalnenex.bean.QcLJPara;
import com.zalnenex.uii.finecareplus.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ScatterView extends View {
	/**
	 * init resets all four margins on every draw (left 50, right 50, top 10, bottom 120 px), so
	 * values given through the margin setters last only until the next onDraw.
	 */
	private int leftMargins; // 1. 控件左边外边距
	private int rightMargins; // 2. 控件右边外边距
	private int bottomMargins;
	private int textSize; // 3. 文本大小
	private int topMargins; // 4. 控件上面外边距
	/**
	 * yLength and xLength are the plot area in pixels, recomputed from the view size on each draw,
	 * so their setters are likewise overwritten.
	 */
	private int yLength; // 5. Y轴长度
	private int YScale; // 6. Y轴刻度数
	/**
	 * Value range that YCoord maps onto the plot height; taken from para, or 0 to 10 when there is
	 * no data.
	 */
	private float yMin;//最小值
	private float yMax;//最大值
	private int xLength; // 7. X轴长度
	private float XScale; // 8. X轴刻度数
	/**
	 * Epoch milliseconds of the first and last chart day, parsed from para's yyyy-MM-dd strings;
	 * XCoord maps them to the left and right plot edges.
	 */
	private long xMin ;//最小值
	private long xMax;//最大值
	private Context context;
	private Paint solidPaint;
	private Paint dashedPaint;
	private Paint dotPaint;
	private Paint textPaint;

	/**
	 * Set together by SetData. Draw indexes xData, yData and para's dot colors at the same
	 * position, so xData and the color list must be at least as long as yData.
	 */
	private ArrayList<String> xData;
	private ArrayList<Float> yData;
	private int[] dotColor;

	private QcLJPara para;

	/**
	 * Stores the data source and its point lists, then requests a redraw; all scaling happens
	 * later in onDraw.
	 */
	public void SetData(QcLJPara _para) {
		this.para = _para;
		xData = this.para.GetXData();
		yData = this.para.GetYData();
		invalidate();
	}

	/**
	 * Drops the data source so the next draw shows only the empty grid and legend; the point lists
	 * stay referenced, but Draw is skipped while para is null.
	 */
	public void Clear() {
		this.para = null;
		invalidate();
	}

	public ScatterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ScatterView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.TRANSPARENT);
		// Order matters. init rebuilds the paints with text size 11, so initPaint must follow it
		// for a custom size to stick. Both must precede the drawing calls, which read the ranges
		// and paints they set.
		init();// 初始化
		initPaint(); // 画笔初始化
		AxisDraw(canvas); // 画坐标轴
		DrawLegend(canvas);// draw legend
		if (para != null) Draw(canvas); // 画点
	}

	private void init() {
		setLeftMargins(50);
		setRightMargins(50);
		setTopMargins(10);
		setBottomMargins(120);
		// Plot size in pixels; e.g. a 600 px wide, 400 px high view gives yLength 400 - 120 - 10 =
		// 270 and xLength 600 - 50 - 50 = 500.
		yLength = this.getHeight() - getBottomMargins() - getTopMargins();
		xLength = this.getWidth() - getLeftMargins() - getRightMargins();

		if (para != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		    // A parse failure is only printed; xMin or xMax then keeps its value from the previous
		    // draw.
		    try{
		    	Date myDate = sdf.parse(para.GetXMin()); xMin = myDate.getTime();
		    	myDate = sdf.parse(para.GetXMax()); xMax = myDate.getTime();
		    }catch(ParseException e){e.printStackTrace();}
		    
			yMax = para.GetYMax();
			yMin = para.GetYMin();
		}
		else{
			xMax = 10; 
			yMax = 10.0f;
			xMin = 0;
			yMin = 0.0f;
		}
		
		// Paints are rebuilt on every draw, so color changes AxisDraw made in the previous frame
		// do not carry over.
		solidPaint = new Paint();
		solidPaint.setStyle(Paint.Style.STROKE);
		solidPaint.setAntiAlias(true);
		solidPaint.setColor(Color.GRAY);
		solidPaint.setStrokeWidth(1);
		
		dashedPaint = new Paint();
		dashedPaint.setStyle(Paint.Style.STROKE);
		dashedPaint.setPathEffect(new DashPathEffect(new float[] { 3, 3 }, 0)); // 3表示线段的长度，3表示线段之间的间隔距离
		dashedPaint.setStrokeWidth(1);

		dotPaint = new Paint();
		dotPaint.setStyle(Paint.Style.FILL);
		dotPaint.setAntiAlias(true);
		dotPaint.setColor(Color.BLACK);
		
		textPaint = new Paint();
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(11);
		// With right alignment, the x passed to drawText is where the text ends, which is why
		// labels using this paint are offset to the right of their anchor.
		textPaint.setTextAlign(Paint.Align.RIGHT);
	}

	private void initPaint() {
		// A text size of 0 means none was set, which keeps the 11 px default from init.
		if (getTextSize() != 0) textPaint.setTextSize(getTextSize());
	}

	/**
	 * Draws the frame, the eight horizontal bands with the mean and level labels, and the vertical
	 * date gridlines; it also leaves solidPaint's color set for Draw's connecting lines.
	 */
	private void AxisDraw(Canvas canvas) {
		/* 坐标轴 */
		// Y轴
		canvas.drawLine(getLeftMargins(), getTopMargins() + yLength, getLeftMargins(), getTopMargins(), solidPaint);
		// X轴
		canvas.drawLine(getLeftMargins(), getTopMargins() + yLength, getLeftMargins() + xLength, getTopMargins() + yLength, solidPaint);

		/* Y轴 */
		for (int i = 0; i <= 8; i++) {
			// Row i sits at i/8 of the plot height from the top, so row 4 is the middle; e.g.
			// yLength 270 and top 10 put row 2 at 77.5. Row 8 would fall on the x axis, so it is
			// not drawn.
			if (i < 8) {
				float x = getLeftMargins();
				float y = (yLength * i / 8f) + getTopMargins();
				Path path = new Path();
				path.moveTo(x, y);
				path.lineTo(x + xLength, y);
				// Rows 1 and 7 (solid) and rows 2 and 6 (dashed) are red, matching the legend's
				// red solid 3sd and red dashed 2sd samples.
				solidPaint.setColor((i == 1 || i == 7) ? Color.RED : Color.GRAY);
				dashedPaint.setColor((i == 2 || i == 6) ? Color.RED : Color.GRAY);
				// With a zero standard deviation, only the top border and the middle line are
				// drawn.
				if (para != null && para.GetSd() == 0) {
					if (i == 0 || i == 4) canvas.drawPath(path, solidPaint);
				}
				else
					canvas.drawPath(path, (i == 0 || i == 1 || i == 4 || i == 7) ? solidPaint : dashedPaint);
			}
			/* Mean */
			if (i == 4 && para != null) {
				// The mean is printed with two decimals to the right of the plot. The level text
				// is looked up by a resource name built from the level value, e.g. level 2 gives
				// qc_level2, and is drawn right-aligned so it ends 5 px left of the y axis.
				String mean = "AV:" + String.format("%.2f", para.GetMean());
				String levelStr = "qc_level" + para.GetLevel();
				int resId = context.getResources().getIdentifier(levelStr, "string", context.getPackageName());
				String level = context.getString(resId);
				canvas.drawText(level, getLeftMargins() - 5, yLength * i / 8f + getTopMargins()+5, textPaint);
				canvas.drawText(mean, getLeftMargins() + xLength + 40, yLength * i / 8f + getTopMargins() + 5, textPaint);
			}
		}

		/* X轴 */
		if (para == null) for (int i = 0; i <= 5; i++) { // paint vertical dash lines
			// With no data, the plot is split into five equal columns; nothing is drawn for i = 0,
			// and the line at i = 5 is the solid right border.
			if (i > 0) {
				solidPaint.setColor(Color.GRAY);
				dashedPaint.setColor(Color.GRAY);
				float x = getLeftMargins() + (xLength * i / 5f);
				float y = getTopMargins();
				Path path = new Path();
				path.moveTo(x, y);
				path.lineTo(x, y + yLength);
				canvas.drawPath(path, i == 5 ? solidPaint : dashedPaint);
			}
		}
		
		if(para!=null){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			Date startDate = null, endDate = null;
		    try{
		    	startDate = sdf.parse(para.GetXMin());
		    	endDate = sdf.parse(para.GetXMax());
		    	Log.i("qcdraw", "para.GetXMin()： "+para.GetXMin()+" "+para.GetXMax());
		    }catch(ParseException e){e.printStackTrace();}
		    
		    // There are at most three date divisions, fewer when the range is under three days.
		    // A same-day range gets no divisions. Example: 10 days gives a step of 10/3 = 3 and
		    // gridlines at +3, +6, +9.
		    int maxDivisions = 3;
			long duration = endDate.getTime() - startDate.getTime();
			// Rounding to whole days absorbs an hour gained or lost when a daylight-saving change
			// falls between the two local-midnight dates.
			long diffDays = Math.round(duration / (double) TimeUnit.DAYS.toMillis(1));
			Log.i("qcdraw", "daysDiff： "+diffDays);
			if(diffDays < maxDivisions)maxDivisions = (int)diffDays;
			
			// Integer division drops the remainder, so the last gridline can fall before the end
			// date; e.g. 3 days gives a step of 1, and the third line lands on the end date
			// itself.
			long incrementalDays = maxDivisions > 0 ? diffDays/maxDivisions : 0; 
			Log.i("qcdraw", "segmentDays： "+incrementalDays);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(startDate);
			for (int i = 0; i <= maxDivisions; i++) {
				if (i > 0) {
					solidPaint.setColor(Color.GRAY);
					dashedPaint.setColor(Color.GRAY);
					// The calendar advances cumulatively, so line i is i steps after the start
					// date; the date is formatted back to text because XCoord takes a date string.
					calendar.add(Calendar.DATE, (int)incrementalDays);
					String dateStr = sdf.format(calendar.getTime());
					float x = XCoord(dateStr);
					float y = getTopMargins();
					Path path = new Path();
					path.moveTo(x, y);
					path.lineTo(x, y + yLength);
					canvas.drawPath(path, dashedPaint);
					// Because of right alignment, the date label ends 10 px right of its gridline,
					// just below the x axis.
					canvas.drawText(dateStr, x + 10, getTopMargins() + yLength + 15, textPaint);
				}
			}
			// The end date gets a solid closing line whether or not a gridline landed there. Its
			// color is gray after any date gridline, otherwise the red left over from row 7.
			float x = XCoord(para.GetXMax());
			float y = getTopMargins();
			Path path = new Path();
			path.moveTo(x, y);
			path.lineTo(x, y + yLength);
			canvas.drawPath(path, solidPaint);
		}
	}
	
	/**
	 * Lays out a legend row 30 px below the x axis (the axis y plus the top margin plus 20): three
	 * colored status dots from the left margin, then three line samples starting right of
	 * mid-width.
	 */
	private void DrawLegend(Canvas canvas) {
		int dotDiameter = 10; int distance = 30; int legendMargin = 40; int colorLabelDistance = 10;

		// 图例使用独立的画笔，不影响坐标轴画笔
		Paint dotPaint = new Paint();
	    dotPaint.setStyle(Paint.Style.FILL);
		Paint solidPaint = new Paint();
		solidPaint.setStyle(Paint.Style.STROKE);
		solidPaint.setStrokeWidth(1);
		
		Paint dashedPaint = new Paint();
		dashedPaint.setStyle(Paint.Style.STROKE);
		dashedPaint.setPathEffect(new DashPathEffect(new float[] { 3, 3 }, 0)); // 3表示线段的长度，3表示线段之间的间隔距离
		dashedPaint.setStrokeWidth(1);
		
		Paint paint = new Paint(); paint.setTextSize(14);

		List<Integer> dotLegends = Arrays.asList(Color.GREEN, Color.YELLOW, Color.RED);
		List<String> dotTexts = Arrays.asList(context.getString(R.string.normal), context.getString(R.string.qc_warning), context.getString(R.string.qc_outofctrl));
		List<Integer> lineLegends = Arrays.asList(Color.BLACK, Color.RED, Color.RED);
		List<String> lineTexts = Arrays.asList("1sd", "2sd", "3sd");
		// Both dashed entries share one Paint; this works because the loop sets its color right
		// before each drawPath.
		List<Paint> linePaints = Arrays.asList(dashedPaint, dashedPaint, solidPaint);
	
		//Draw horizontal legends
		for (int i = 0; i < dotLegends.size(); i++) {
		    int legendColor = dotLegends.get(i);
		    String legendText = dotTexts.get(i);
		    // Dots step 74 px apart (60 plus the 14 px text size); e.g. the second dot sits at 50
		    // + 74 + 10 = 134.
		    float leftX = (getLeftMargins() + i * (60+paint.getTextSize())) + dotDiameter;
		    float legendY = (getHeight()-getBottomMargins() + getTopMargins()) + 20;
		    dotPaint.setColor(legendColor);
		    canvas.drawCircle(leftX, legendY, 5, dotPaint);
		    // Adding a third of the text size to the baseline roughly centers the label on the
		    // dot.
		    canvas.drawText(legendText, colorLabelDistance+leftX, legendY+paint.getTextSize() / 3, paint);
	    }
	    
	  //Draw vertical legends
	    for (int i = 0; i < lineLegends.size(); i++) {
	    	int legendColor = lineLegends.get(i);
	    	String legendText = lineTexts.get(i);
	    	Paint pathPaint = linePaints.get(i);
	    	// Line samples start 40 px right of mid-width and step 91 px apart (70 plus 1.5 × 14).
	    	float leftX = (getWidth()/2 + i * (70+paint.getTextSize()*1.5f)) + legendMargin;
	    	float legendY = (getHeight()-getBottomMargins() + getTopMargins()) + 20;
	    	
	    	Path path = new Path();
	    	path.moveTo(leftX, legendY);
			path.lineTo(leftX + distance, legendY);
			pathPaint.setColor(legendColor);
			canvas.drawPath(path, pathPaint);
	    	
	    	 canvas.drawText(legendText, leftX + distance + 10, legendY+paint.getTextSize() / 3, paint);
	    }
	}

	/**
	 * Plots each point as a radius-5 dot colored from para's dot color at the same index and
	 * labels it with its value to two decimals. From the second point on, it also joins each point
	 * to the previous one.
	 */
	private void Draw(Canvas canvas) {
		int len = yData.size();
		Log.i("qcdraw", "point len： "+len);
		for (int j = 0; j < len; j++) {
			String preX = null;
			float preY = 0;
			String x = xData.get(j);
			float y = yData.get(j);
			float xCoord = XCoord(x), yCoord = YCoord(y);
			dotPaint.setColor((Integer) para.GetDotColor().get(j));
			canvas.drawCircle(xCoord, yCoord, 5, dotPaint); // radius is 5
			String value = String.format("%.2f", y);
			// Right-aligned, so the value ends 8 px right of the dot center and sits 15 px below
			// it.
			canvas.drawText(value, 8+xCoord, 15+yCoord, textPaint);
			
			if (j > 0) { // not first point
				preX = xData.get(j - 1);
				preY = yData.get(j - 1);
				Log.i("qc", "preY: " + preY + " preX： " + preX);
				canvas.drawLine(XCoord(preX), YCoord(preY), XCoord(x), YCoord(y), solidPaint);
			}
		}
	}

	/**
	 * Linear map with yMin at the bottom edge (top + yLength) and yMax at the top; e.g. range 0 to
	 * 10, yLength 270 and top 10 give 280 - 27 × 5 = 145 for the value 5.
	 */
	private float YCoord(float y) {
		float yMaxmin = yMax - yMin;
		float pY = y - yMin;
		return yLength + topMargins - yLength / yMaxmin * pY;
	}
	
	/**
	 * Parses a yyyy-MM-dd string and maps its time linearly from xMin..xMax onto
	 * leftMargins..leftMargins + xLength. E.g. a 10-day range over 500 px puts day 3 at 50 + 50 ×
	 * 3 = 200. An unparsable string returns 0, the view's left edge.
	 */
	private float XCoord(String x) {
		float preX = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		try{
			Date xParse = sdf.parse(x);
			long xx = xParse.getTime();
			float xxMin = xx - xMin;
			float xxMax = xMax - xMin;		
			preX = leftMargins + xLength / xxMax * xxMin;
		}catch(ParseException e){e.printStackTrace();}
		return preX;
	}

	public int[] getDotColor() {
		return dotColor;
	}

	public void setDotColor(int[] dotColor) {
		this.dotColor = dotColor;
	}

	/**
	 * Picks dotPaint's style from dotColor[i]: 1 fills, 2 outlines, anything else leaves it
	 * unchanged. dotPaint exists only after the first draw, and init recreates it as filled on
	 * every draw.
	 */
	public void setDotStyle(int i) {
		switch (dotColor[i]) {
		case 1:
			dotPaint.setStyle(Paint.Style.FILL);
			break;
		case 2:
			dotPaint.setStyle(Paint.Style.STROKE);
			break;
		default:
			break;
		}
	}

	public float getXScale() {
		return XScale;
	}

	public void setXScale(float xScale) {
		XScale = xScale;
	}

	public int getXLength() {
		return xLength;
	}

	public void setXLength(int xLength) {
		this.xLength = xLength;
	}

	public int getYScale() {
		return YScale;
	}

	public void setYScale(int yScale) {
		YScale = yScale;
	}

	public int getYLength() {
		return yLength;
	}

	public void setYLength(int yLength) {
		this.yLength = yLength;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getLeftMargins() {
		return leftMargins;
	}

	public void setLeftMargins(int leftMargins) {
		this.leftMargins = leftMargins;
	}

	public int getRightMargins() {
		return rightMargins;
	}

	public void setRightMargins(int rightMargins) {
		this.rightMargins = rightMargins;
	}

	public int getBottomMargins() {
		return bottomMargins;
	}

	public void setBottomMargins(int buttomMargins) {
		this.bottomMargins = buttomMargins;
	}

	public int getTopMargins() {
		return topMargins;
	}

	public void setTopMargins(int topMargins) {
		this.topMargins = topMargins;
	}

}
