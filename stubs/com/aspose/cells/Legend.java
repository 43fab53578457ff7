// Stand-in for the commercial spreadsheet library (com.aspose.cells), writing through Apache POI.
package com.aspose.cells;

/** Legend formatting, recorded only (whether a legend is shown is Chart.setShowLegend). */
public class Legend {
	final Font m_textFont = new Font();
	final Area m_area = new Area();
	int m_position;

	Legend() {
	}

	public Font getTextFont() {
		return m_textFont;
	}

	public Area getArea() {
		return m_area;
	}

	public void setPosition(int pPosition) {
		m_position = pPosition;
	}
}
