// Stand-in for the graph library's data series (own code, written from Results, its caller).
package com.jjoe64.graphview;

import com.jjoe64.graphview.GraphView.GraphViewData;

/** A named set of points drawn in one colour and thickness. */
public class GraphViewSeries {

	/** Colour and line thickness of a series. */
	public static class GraphViewSeriesStyle {
		final int color;
		final int thickness;

		public GraphViewSeriesStyle(int color, int thickness) {
			this.color = color;
			this.thickness = thickness;
		}
	}

	final String description;
	final GraphViewSeriesStyle style;
	final GraphViewData[] values;

	public GraphViewSeries(String description, GraphViewSeriesStyle style, GraphViewData[] values) {
		this.description = description;
		this.style = style;
		this.values = values;
	}
}
