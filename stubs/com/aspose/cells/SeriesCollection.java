// Stand-in for the commercial spreadsheet library (com.aspose.cells), writing through Apache POI.
package com.aspose.cells;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.poi.ss.util.CellRangeAddress;

public class SeriesCollection {
	final Chart m_chart;
	final List<Series> m_series = new ArrayList<>();
	String m_categoryData;

	SeriesCollection(Chart pChart) {
		m_chart = pChart;
	}

	/**
	 * Adds one series per column of an A1 area (per row when pIsVertical is false), or one series for a
	 * literal array such as "{1,2,3}"; returns the index of the first series added.
	 */
	public int add(String pArea, boolean pIsVertical) {
		int lFirst = m_series.size();
		if (CellArea.isLiteral(pArea)) {
			m_series.add(new Series(this, pArea));
			return lFirst;
		}
		String lArea = pArea.trim();
		if (lArea.startsWith("=")) {
			lArea = lArea.substring(1);
		}
		String lSheet = lArea.substring(0, lArea.lastIndexOf('!') + 1);
		CellRangeAddress lRange = CellRangeAddress.valueOf(lArea.substring(lSheet.length()).replace("$", ""));
		if (pIsVertical) {
			for (int c = lRange.getFirstColumn(); c <= lRange.getLastColumn(); c++) {
				CellRangeAddress lPart = new CellRangeAddress(lRange.getFirstRow(), lRange.getLastRow(), c, c);
				m_series.add(new Series(this, lSheet + lPart.formatAsString()));
			}
		} else {
			for (int r = lRange.getFirstRow(); r <= lRange.getLastRow(); r++) {
				CellRangeAddress lPart = new CellRangeAddress(r, r, lRange.getFirstColumn(), lRange.getLastColumn());
				m_series.add(new Series(this, lSheet + lPart.formatAsString()));
			}
		}
		return lFirst;
	}

	public Series get(int pIndex) {
		return m_series.get(pIndex);
	}

	public int getCount() {
		return m_series.size();
	}

	/** Swaps two series (the callers reverse the order by swapping from both ends). */
	public void changeSeriesOrder(int pSourceIndex, int pDestIndex) {
		Collections.swap(m_series, pSourceIndex, pDestIndex);
	}

	/** The category labels of every series: an A1 area or a literal array. */
	public void setCategoryData(String pArea) {
		m_categoryData = pArea;
	}
}
