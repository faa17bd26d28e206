// Stand-in for the graph library's graph view (own code, written from Results, its caller): it
// draws the title, the axis labels, each series and the legend.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;

/** A titled graph of one or more series; subclasses draw a series between the axes. */
public abstract class GraphView extends View {

	/** One point of a series. */
	public static class GraphViewData {
		final double x;
		final double y;

		public GraphViewData(double x, double y) {
			this.x = x;
			this.y = y;
		}
	}

	/** Where the legend stands. */
	public enum LegendAlign {
		BOTTOM
	}

	private final String title;
	private final GraphViewStyle style = new GraphViewStyle();
	private final ArrayList<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean showLegend;
	private float legendWidth = 120;
	private boolean manualYAxis;
	private double manualMaxY, manualMinY;
	private CustomLabelFormatter formatter;
	// The data range and the plot area of the current drawing, for toX and toY.
	private double minX, maxX, minY, maxY;
	private float left, top, right, bottom;

	public GraphView(Context context, String title) {
		super(context);
		this.title = title;
	}

	public GraphViewStyle getGraphViewStyle() {
		return style;
	}

	public void addSeries(GraphViewSeries s) {
		series.add(s);
		invalidate();
	}

	public void setShowLegend(boolean showLegend) {
		this.showLegend = showLegend;
	}

	/** The legend always stands at the bottom, the one place there is. */
	public void setLegendAlign(LegendAlign align) {
	}

	public void setLegendWidth(float legendWidth) {
		this.legendWidth = legendWidth;
	}

	public void setManualYAxisBounds(double max, double min) {
		manualYAxis = true;
		manualMaxY = max;
		manualMinY = min;
	}

	/** The whole x range of the data is always shown, so there is nothing to scroll. */
	public void setScrollable(boolean scrollable) {
	}

	public void setCustomLabelFormatter(CustomLabelFormatter formatter) {
		this.formatter = formatter;
	}

	protected abstract void drawSeries(Canvas canvas, GraphViewSeries series, Paint paint);

	protected float toX(double x) {
		return (float) (left + (x - minX) * (right - left) / (maxX - minX));
	}

	protected float toY(double y) {
		return (float) (bottom - (y - minY) * (bottom - top) / (maxY - minY));
	}

	private String label(double value, boolean isValueX) {
		return formatter != null ? formatter.formatLabel(value, isValueX) : String.valueOf(value);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		minX = Double.MAX_VALUE; maxX = -Double.MAX_VALUE;
		minY = Double.MAX_VALUE; maxY = -Double.MAX_VALUE;
		for (GraphViewSeries s : series) {
			for (GraphViewData d : s.values) {
				minX = Math.min(minX, d.x); maxX = Math.max(maxX, d.x);
				minY = Math.min(minY, d.y); maxY = Math.max(maxY, d.y);
			}
		}
		if (minX > maxX) { minX = 0; maxX = 1; minY = 0; maxY = 1; }
		if (manualYAxis) { maxY = manualMaxY; minY = manualMinY; }
		if (maxX == minX) maxX = minX + 1;
		if (maxY == minY) maxY = minY + 1;

		float ts = style.textSize;
		float pad = ts / 2;
		paint.setTextSize(ts);
		paint.setStyle(Paint.Style.FILL);
		int nY = style.numVerticalLabels, nX = style.numHorizontalLabels;
		float labelWidth = 0;
		for (int i = 0; i < nY; i++) {
			labelWidth = Math.max(labelWidth, paint.measureText(label(maxY - i * (maxY - minY) / Math.max(1, nY - 1), false)));
		}
		float legendHeight = showLegend ? series.size() * ts * 1.5f + pad : 0;
		left = labelWidth + pad * 2;
		top = ts * 2 + pad;
		right = getWidth() - ts * 2;
		bottom = getHeight() - legendHeight - ts * 2;

		paint.setColor(style.horizontalLabelsColor);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(title, getWidth() / 2f, ts + pad, paint);

		for (int i = 0; i < nY; i++) {
			double v = maxY - i * (maxY - minY) / Math.max(1, nY - 1);
			float y = toY(v);
			paint.setColor(Color.LTGRAY);
			canvas.drawLine(left, y, right, y, paint);
			paint.setColor(style.verticalLabelsColor);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(label(v, false), left - pad, y + ts / 3, paint);
		}
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < nX; i++) {
			double v = minX + i * (maxX - minX) / Math.max(1, nX - 1);
			float x = toX(v);
			paint.setColor(Color.LTGRAY);
			canvas.drawLine(x, top, x, bottom, paint);
			paint.setColor(style.horizontalLabelsColor);
			canvas.drawText(label(v, true), x, bottom + ts * 1.5f, paint);
		}

		// Points outside the y bounds are cut off at the plot area's edge.
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		paint.setStyle(Paint.Style.STROKE);
		for (GraphViewSeries s : series) {
			paint.setColor(s.style.color);
			paint.setStrokeWidth(s.style.thickness);
			drawSeries(canvas, s, paint);
		}
		paint.setStrokeWidth(0);
		canvas.restore();

		if (showLegend) {
			float lx = (getWidth() - legendWidth) / 2, ly = getHeight() - legendHeight;
			paint.setColor(Color.GRAY);
			canvas.drawRect(lx, ly, lx + legendWidth, getHeight() - pad / 2, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextAlign(Paint.Align.LEFT);
			for (int i = 0; i < series.size(); i++) {
				float y = ly + pad / 2 + i * ts * 1.5f;
				paint.setColor(series.get(i).style.color);
				canvas.drawRect(lx + pad, y + ts * 0.25f, lx + pad + ts, y + ts * 1.25f, paint);
				paint.setColor(style.horizontalLabelsColor);
				canvas.drawText(series.get(i).description, lx + pad * 2 + ts, y + ts, paint);
			}
		}
	}
}
