// Stand-in for the commercial spreadsheet library (com.aspose.cells), writing through Apache POI.
package com.aspose.cells;

/** A fill, recorded only. */
public class Area {
	Color m_foregroundColor;
	double m_transparency;

	Area() {
	}

	public void setForegroundColor(Color pColor) {
		m_foregroundColor = pColor;
	}

	public void setTransparency(double pTransparency) {
		m_transparency = pTransparency;
	}
}
