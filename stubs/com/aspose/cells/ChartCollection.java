// Stand-in for the commercial spreadsheet library (com.aspose.cells), writing through Apache POI.
package com.aspose.cells;

import java.util.ArrayList;
import java.util.List;

public class ChartCollection {
	private final Worksheet m_sheet;
	final List<Chart> m_charts = new ArrayList<>();

	ChartCollection(Worksheet pSheet) {
		m_sheet = pSheet;
	}

	/** A chart over the cell rectangle given; returns its index. */
	public int add(int pType, int pUpperLeftRow, int pUpperLeftColumn, int pLowerRightRow, int pLowerRightColumn) {
		Chart lChart = new Chart(m_sheet, pType, pUpperLeftRow, pUpperLeftColumn, 0, 0);
		if (pLowerRightColumn > pUpperLeftColumn) {
			lChart.m_chartObject.m_width = (pLowerRightColumn - pUpperLeftColumn) * ChartShape.COLUMN_PIXELS;
		}
		if (pLowerRightRow > pUpperLeftRow) {
			lChart.m_chartObject.m_height = (pLowerRightRow - pUpperLeftRow) * ChartShape.ROW_PIXELS;
		}
		m_charts.add(lChart);
		return m_charts.size() - 1;
	}

	/** A chart placed in pixels from the sheet's top-left corner; returns its index. */
	public int addFloatingChart(int pType, int pLeft, int pTop, int pWidth, int pHeight) {
		Chart lChart = new Chart(m_sheet, pType, 0, 0, pLeft, pTop);
		lChart.m_chartObject.m_width = pWidth;
		lChart.m_chartObject.m_height = pHeight;
		m_charts.add(lChart);
		return m_charts.size() - 1;
	}

	public Chart get(int pIndex) {
		return m_charts.get(pIndex);
	}
}
