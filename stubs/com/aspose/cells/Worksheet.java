// Stand-in for the commercial spreadsheet library (com.aspose.cells), writing through Apache POI.
package com.aspose.cells;

import org.apache.poi.ss.util.WorkbookUtil;

public class Worksheet {
	final WorksheetCollection m_sheets;
	private String m_name;
	final Cells m_cells = new Cells();
	final HyperlinkCollection m_hyperlinks = new HyperlinkCollection();
	final PictureCollection m_pictures = new PictureCollection();
	final ChartCollection m_charts = new ChartCollection(this);
	boolean m_autoFitColumns;
	boolean m_autoFitRows;

	Worksheet(WorksheetCollection pSheets) {
		m_sheets = pSheets;
	}

	public String getName() {
		return m_name;
	}

	/** Applies Excel's sheet-name rules (31 characters, no []*?/\:) and keeps names unique. */
	public void setName(String pName) {
		String lBase = WorkbookUtil.createSafeSheetName(pName);
		String lName = lBase;
		for (int i = 2; m_sheets.find(lName) != null && m_sheets.find(lName) != this; i++) {
			String lSuffix = "(" + i + ")";
			lName = lBase.substring(0, Math.min(lBase.length(), 31 - lSuffix.length())) + lSuffix;
		}
		m_name = lName;
	}

	public Cells getCells() {
		return m_cells;
	}

	public HyperlinkCollection getHyperlinks() {
		return m_hyperlinks;
	}

	public PictureCollection getPictures() {
		return m_pictures;
	}

	public ChartCollection getCharts() {
		return m_charts;
	}

	/** Column widths are fitted to the contents when the workbook is saved. */
	public void autoFitColumns() {
		m_autoFitColumns = true;
	}

	/** Recorded; row heights are left to the spreadsheet program. */
	public void autoFitRows() {
		m_autoFitRows = true;
	}
}
