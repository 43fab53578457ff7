// Stand-in for the commercial spreadsheet library (com.aspose.cells), writing through Apache POI.
package com.aspose.cells;

import java.util.ArrayList;
import java.util.List;

public class WorksheetCollection {
	final List<Worksheet> m_sheets = new ArrayList<>();

	WorksheetCollection() {
	}

	/** Appends a sheet named "SheetN"; returns its index. */
	public int add() {
		Worksheet lSheet = new Worksheet(this);
		lSheet.setName("Sheet" + (m_sheets.size() + 1));
		m_sheets.add(lSheet);
		return m_sheets.size() - 1;
	}

	public Worksheet get(int pIndex) {
		return m_sheets.get(pIndex);
	}

	Worksheet find(String pName) {
		for (Worksheet lSheet : m_sheets) {
			if (lSheet.getName().equalsIgnoreCase(pName)) {
				return lSheet;
			}
		}
		return null;
	}
}
