// Stand-in for the graph library's style settings (own code, written from Results, its caller).
package com.jjoe64.graphview;

import android.graphics.Color;

/** Label colours, text size and how many labels each axis shows. */
public class GraphViewStyle {
	int horizontalLabelsColor = Color.WHITE;
	int verticalLabelsColor = Color.WHITE;
	float textSize = 30;
	int numHorizontalLabels = 5;
	int numVerticalLabels = 5;

	public void setHorizontalLabelsColor(int color) {
		horizontalLabelsColor = color;
	}

	public void setVerticalLabelsColor(int color) {
		verticalLabelsColor = color;
	}

	public void setTextSize(float size) {
		textSize = size;
	}

	public void setNumHorizontalLabels(int num) {
		numHorizontalLabels = num;
	}

	public void setNumVerticalLabels(int num) {
		numVerticalLabels = num;
	}
}
