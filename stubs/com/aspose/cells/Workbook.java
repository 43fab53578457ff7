// Stand-in for the commercial spreadsheet library (com.aspose.cells), writing through Apache POI.
package com.aspose.cells;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/** An in-memory workbook, written to .xls (HSSF) or .xlsx (XSSF) by Apache POI when saved. */
public class Workbook {
	/** The save format code the callers pass for .xlsx. */
	private static final int FORMAT_XLSX = 6;

	private final WorksheetCollection m_worksheets = new WorksheetCollection();
	private String m_fileName = "Book1";

	/** A new workbook holds one sheet. */
	public Workbook() {
		m_worksheets.add();
	}

	public WorksheetCollection getWorksheets() {
		return m_worksheets;
	}

	public String getFileName() {
		return m_fileName;
	}

	public void setFileName(String pFileName) {
		m_fileName = pFileName;
	}

	/** Writes .xlsx when the name ends with ".xlsx", else .xls. */
	public void save(String pPath) {
		try (OutputStream lStream = new FileOutputStream(pPath)) {
			WorkbookWriter.write(this, lStream, pPath.toLowerCase().endsWith(".xlsx"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Format 6 writes .xlsx; the stream is left open. */
	public void save(OutputStream pStream, int pFormat) {
		if (pFormat != FORMAT_XLSX) {
			throw new IllegalArgumentException("Unsupported save format: " + pFormat);
		}
		WorkbookWriter.write(this, pStream, true);
	}
}
