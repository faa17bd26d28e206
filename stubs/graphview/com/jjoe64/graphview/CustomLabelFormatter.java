// Stand-in for the graph library's label formatter (own code, written from Results, its caller).
package com.jjoe64.graphview;

/** Turns an axis value into its label text. */
public interface CustomLabelFormatter {
	String formatLabel(double value, boolean isValueX);
}
