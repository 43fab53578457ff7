// Stand-in for the commercial spreadsheet library (com.aspose.cells), writing through Apache POI.
package com.aspose.cells;

import java.util.ArrayList;
import java.util.List;

public class HyperlinkCollection {
	/** firstRow, firstColumn, rowCount, columnCount and the address */
	final List<Object[]> m_links = new ArrayList<>();

	HyperlinkCollection() {
	}

	public void add(int pFirstRow, int pFirstColumn, int pRowCount, int pColumnCount, String pAddress) {
		m_links.add(new Object[] { pFirstRow, pFirstColumn, pRowCount, pColumnCount, pAddress });
	}
}
