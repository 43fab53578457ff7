// Stand-in for the commercial spreadsheet library (com.aspose.cells), writing through Apache POI.
package com.aspose.cells;

/** A line format, recorded only. */
public class Line {
	boolean m_visible = true;
	Color m_color;
	double m_transparency;
	double m_weightPt;

	Line() {
	}

	public void setVisible(boolean pVisible) {
		m_visible = pVisible;
	}

	public void setColor(Color pColor) {
		m_color = pColor;
	}

	public void setTransparency(double pTransparency) {
		m_transparency = pTransparency;
	}

	public void setWeightPt(double pWeight) {
		m_weightPt = pWeight;
	}
}
