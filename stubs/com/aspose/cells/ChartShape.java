// Stand-in for the commercial spreadsheet library (com.aspose.cells), writing through Apache POI.
package com.aspose.cells;

/** The chart's size in pixels. */
public class ChartShape {
	static final int COLUMN_PIXELS = 64;
	static final int ROW_PIXELS = 20;

	int m_width = 8 * COLUMN_PIXELS;
	int m_height = 20 * ROW_PIXELS;

	ChartShape() {
	}

	public int getHeight() {
		return m_height;
	}

	public void setHeight(int pPixels) {
		m_height = pPixels;
	}

	public void setWidth(int pPixels) {
		m_width = pPixels;
	}

	public void setHeightPt(int pPoints) {
		m_height = Math.round(pPoints * 4f / 3f);
	}

	public void setWidthPt(int pPoints) {
		m_width = Math.round(pPoints * 4f / 3f);
	}
}
