// Stand-in for the commercial spreadsheet library (com.aspose.cells), writing through Apache POI.
package com.aspose.cells;

/** One data point's formatting, recorded only. */
public class ChartPoint {
	final Area m_area = new Area();
	final DataLabels m_dataLabels = new DataLabels();
	int m_explosion;

	ChartPoint() {
	}

	public Area getArea() {
		return m_area;
	}

	public DataLabels getDataLabels() {
		return m_dataLabels;
	}

	public void setExplosion(int pExplosion) {
		m_explosion = pExplosion;
	}
}
