// Stand-in for the commercial spreadsheet library (com.aspose.cells), writing through Apache POI.
package com.aspose.cells;

import java.util.Date;
import java.util.regex.Pattern;

import org.apache.poi.ss.util.CellReference;

public class Cell {
	private static final Pattern NUMBER = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");

	private final int m_row;
	private final int m_column;
	/** null, a String, a Number, a Boolean or a Date. */
	Object m_value;
	Style m_style;

	Cell(int pRow, int pColumn) {
		m_row = pRow;
		m_column = pColumn;
	}

	public int getRow() {
		return m_row;
	}

	public int getColumn() {
		return m_column;
	}

	/** The A1 address, e.g. "B3". */
	public String getName() {
		return new CellReference(m_row, m_column).formatAsString();
	}

	public Object getValue() {
		return m_value;
	}

	/** The cell type follows the value's class: number, boolean, date, else text. */
	public void putValue(Object pValue) {
		if (pValue == null || pValue instanceof Number || pValue instanceof Boolean || pValue instanceof Date) {
			m_value = pValue;
		} else {
			m_value = pValue.toString();
		}
	}

	/** With pConvert, numeric text ("12.5", "12%") is stored as a number. */
	public void putValue(String pValue, boolean pConvert) {
		m_value = pValue;
		if (pConvert && pValue != null) {
			String lText = pValue.trim();
			boolean lPercent = lText.endsWith("%");
			if (lPercent) {
				lText = lText.substring(0, lText.length() - 1).trim();
			}
			if (NUMBER.matcher(lText).matches()) {
				double lNumber = Double.parseDouble(lText);
				m_value = lPercent ? lNumber / 100 : lNumber;
			}
		}
	}

	public void setValue(String pValue) {
		m_value = pValue;
	}

	/** Keeps the text of the HTML, tags removed (entities are left to the caller). */
	public void setHtmlString(String pHtml) {
		m_value = pHtml == null ? null : pHtml.replaceAll("<[^>]*>", "");
	}

	public Style getStyle() {
		return m_style == null ? new Style() : m_style.copy();
	}

	public void setStyle(Style pStyle) {
		m_style = pStyle == null ? null : pStyle.copy();
	}
}
