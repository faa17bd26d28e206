// Stand-in for the graph library's line graph (own code, written from Results, its caller).
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/** A graph that joins each series' points with straight lines. */
public class LineGraphView extends GraphView {

	public LineGraphView(Context context, String title) {
		super(context, title);
	}

	@Override
	protected void drawSeries(Canvas canvas, GraphViewSeries series, Paint paint) {
		GraphViewData[] values = series.values;
		for (int i = 1; i < values.length; i++) {
			canvas.drawLine(toX(values[i - 1].x), toY(values[i - 1].y), toX(values[i].x), toY(values[i].y), paint);
		}
	}
}
