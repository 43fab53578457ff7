// Stand-in for the commercial spreadsheet library (com.aspose.cells), writing through Apache POI.
package com.aspose.cells;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.poi.ss.util.CellReference;

/** The cells of a sheet; rows and columns are 0-based. */
public class Cells {
	final TreeMap<Long, Cell> m_cells = new TreeMap<>();
	/** firstRow, firstColumn, rowCount, columnCount */
	final List<int[]> m_merges = new ArrayList<>();

	private static long key(int pRow, int pColumn) {
		return ((long) pRow << 20) | pColumn;
	}

	public Cell get(int pRow, int pColumn) {
		return m_cells.computeIfAbsent(key(pRow, pColumn), k -> new Cell(pRow, pColumn));
	}

	public Cell get(String pName) {
		CellReference lRef = new CellReference(pName);
		return get(lRef.getRow(), lRef.getCol());
	}

	/** The cell if it was ever touched, else null (reading does not create cells). */
	Cell find(int pRow, int pColumn) {
		return m_cells.get(key(pRow, pColumn));
	}

	public void merge(int pFirstRow, int pFirstColumn, int pRowCount, int pColumnCount) {
		m_merges.add(new int[] { pFirstRow, pFirstColumn, pRowCount, pColumnCount });
	}

	public Range createRange(int pFirstRow, int pFirstColumn, int pRowCount, int pColumnCount) {
		return new Range(this, pFirstRow, pFirstColumn, pRowCount, pColumnCount);
	}
}
