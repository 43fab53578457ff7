// Stand-in for the commercial spreadsheet library (com.aspose.cells), writing through Apache POI.
package com.aspose.cells;

/** Formatting of the plot area, recorded only. */
public class PlotArea extends ChartFrame {
	final Line m_border = new Line();
	boolean m_autoScaleFont = true;

	PlotArea() {
	}

	public Line getBorder() {
		return m_border;
	}

	public void setAutoScaleFont(boolean pAutoScale) {
		m_autoScaleFont = pAutoScale;
	}
}
