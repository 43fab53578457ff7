// Stand-in for the commercial spreadsheet library (com.aspose.cells), writing through Apache POI.
package com.aspose.cells;

import java.util.ArrayList;
import java.util.List;

public class ChartPointCollection {
	private final Series m_series;
	final List<ChartPoint> m_points = new ArrayList<>();

	ChartPointCollection(Series pSeries) {
		m_series = pSeries;
	}

	/** One point per data value of the series. */
	public int getCount() {
		return m_series.getCountOfDataValues();
	}

	public ChartPoint get(int pIndex) {
		while (m_points.size() <= pIndex) {
			m_points.add(new ChartPoint());
		}
		return m_points.get(pIndex);
	}
}
