// Stand-in for the commercial spreadsheet library (com.aspose.cells), writing through Apache POI.
package com.aspose.cells;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.util.CellRangeAddress;

/** A chart data reference: an A1 area ("B2:B5", "Sheet1!B2:B5", "=B1") or a literal array ("{1,2,3}"). */
final class CellArea {
	final Worksheet m_sheet;
	final CellRangeAddress m_range;
	private final List<Object> m_literal;

	private CellArea(Worksheet pSheet, CellRangeAddress pRange, List<Object> pLiteral) {
		m_sheet = pSheet;
		m_range = pRange;
		m_literal = pLiteral;
	}

	static boolean isLiteral(String pArea) {
		return pArea != null && pArea.trim().startsWith("{");
	}

	/** Unqualified areas refer to pDefault's sheet. */
	static CellArea of(String pArea, Worksheet pDefault) {
		String lArea = pArea.trim();
		if (isLiteral(lArea)) {
			List<Object> lValues = new ArrayList<>();
			for (String lToken : lArea.replaceAll("[{}]", "").split("[,;]")) {
				String lText = lToken.trim();
				try {
					lValues.add(Double.valueOf(lText));
				} catch (NumberFormatException e) {
					lValues.add(lText.replaceAll("^\"|\"$", ""));
				}
			}
			return new CellArea(null, null, lValues);
		}
		if (lArea.startsWith("=")) {
			lArea = lArea.substring(1);
		}
		Worksheet lSheet = pDefault;
		int lBang = lArea.lastIndexOf('!');
		if (lBang >= 0) {
			String lName = lArea.substring(0, lBang);
			if (lName.length() > 1 && lName.startsWith("'") && lName.endsWith("'")) {
				lName = lName.substring(1, lName.length() - 1).replace("''", "'");
			}
			lSheet = pDefault.m_sheets.find(lName);
			if (lSheet == null) {
				throw new IllegalArgumentException("No sheet named " + lName);
			}
		}
		return new CellArea(lSheet, CellRangeAddress.valueOf(lArea.substring(lBang + 1).replace("$", "")), null);
	}

	/** The number of values an area holds, without resolving its sheet. */
	static int count(String pArea) {
		if (pArea == null) {
			return 0;
		}
		if (isLiteral(pArea)) {
			return pArea.replaceAll("[{}]", "").split("[,;]").length;
		}
		String lArea = pArea.substring(pArea.lastIndexOf('!') + 1).replace("=", "").replace("$", "").trim();
		return CellRangeAddress.valueOf(lArea).getNumberOfCells();
	}

	/** The values, row by row; an empty cell gives null. */
	List<Object> values() {
		if (m_literal != null) {
			return m_literal;
		}
		List<Object> lValues = new ArrayList<>();
		for (int r = m_range.getFirstRow(); r <= m_range.getLastRow(); r++) {
			for (int c = m_range.getFirstColumn(); c <= m_range.getLastColumn(); c++) {
				Cell lCell = m_sheet.m_cells.find(r, c);
				lValues.add(lCell == null ? null : lCell.getValue());
			}
		}
		return lValues;
	}

	/** The absolute, sheet-qualified reference, or null for a literal. */
	String formula() {
		return m_literal != null ? null : m_range.formatAsString(m_sheet.getName(), true);
	}
}
