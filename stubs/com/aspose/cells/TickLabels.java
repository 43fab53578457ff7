// Stand-in for the commercial spreadsheet library (com.aspose.cells), writing through Apache POI.
package com.aspose.cells;

/** Axis label formatting, recorded only. */
public class TickLabels {
	int m_rotationAngle;

	TickLabels() {
	}

	public void setRotationAngle(int pAngle) {
		m_rotationAngle = pAngle;
	}
}
