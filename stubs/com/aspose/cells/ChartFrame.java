// Stand-in for the commercial spreadsheet library (com.aspose.cells), writing through Apache POI.
package com.aspose.cells;

public class ChartFrame {
	final Area m_area = new Area();

	ChartFrame() {
	}

	public Area getArea() {
		return m_area;
	}
}
