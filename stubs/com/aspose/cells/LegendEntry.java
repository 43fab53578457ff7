// Stand-in for the commercial spreadsheet library (com.aspose.cells), writing through Apache POI.
package com.aspose.cells;

public class LegendEntry {
	boolean m_deleted;

	LegendEntry() {
	}

	/** A deleted entry is left out of the legend. */
	public void setDeleted(boolean pDeleted) {
		m_deleted = pDeleted;
	}
}
