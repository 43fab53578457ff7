// Stand-in for the commercial spreadsheet library (com.aspose.cells), writing through Apache POI.
package com.aspose.cells;

public class Range {
	private final Cells m_cells;
	private final int m_firstRow;
	private final int m_firstColumn;
	private final int m_rowCount;

	Range(Cells pCells, int pFirstRow, int pFirstColumn, int pRowCount, int pColumnCount) {
		m_cells = pCells;
		m_firstRow = pFirstRow;
		m_firstColumn = pFirstColumn;
		m_rowCount = pRowCount;
	}

	/** A cell relative to the range's first cell. */
	public Cell get(int pRow, int pColumn) {
		return m_cells.get(m_firstRow + pRow, m_firstColumn + pColumn);
	}

	public int getRowCount() {
		return m_rowCount;
	}
}
