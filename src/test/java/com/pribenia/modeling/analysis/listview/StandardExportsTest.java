/*
 * Tests the export buttons of an application list view. Each push runs StandardExports on a
 * MemListView built over a freshly loaded repository, then reads the one file the environment was
 * asked to open. The PDF is checked as extracted text and the workbooks are checked through POI.
 * Each file is deleted once it has been read.
 */
package com.pribenia.modeling.analysis.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.pribenia.modeling.api.mem.MemEnv;
import com.pribenia.modeling.api.mem.MemListView;
import com.pribenia.modeling.api.mem.MemRepository;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Test;

/**
 * The export buttons of a list view (src/test/resources/listview/listview.json: three applications shown with their name,
 * start date and criticality; the owner column is implicit), pushed in the host stand-in's list view.
 */
public class StandardExportsTest {
	private static final String DATA = "src/test/resources/listview/listview.json";
	private static final String EXPORT_PDF = "~dC3AXD3wFLCF[Export PDF]";
	private static final String EXPORT_EXCEL = "~(ExportXls)1[Export Excel]";

	/** Pushes the button on the list of applications; the file the host is then asked to open. */
	private static String push(MemRepository pRepository, String pButton, String... pSelected) {
		// The list view carries the pushed button and the identifiers of the selected rows; the
		// command reads both from it.
		new StandardExports().OnCommand(new MemListView(pRepository, "(LvApps)0001", "~MrUiM9B5iyM0[Application]", pButton, pSelected), 1, 0);
		List<String> lOpened = ((MemEnv) pRepository.root().currentEnvironment()).openedFiles();
		// Exactly one file must have been opened; a fresh repository per push keeps earlier pushes
		// out of this list.
		assertEquals(1, lOpened.size());
		return lOpened.get(0);
	}

	@Test
	public void listExportedAsPdfOrExcelTable() throws Exception {
		// more than one row selected: the selected rows only
		String strPdf = push(MemRepository.load("stubs/data/catalogue.json", DATA), EXPORT_PDF, "(AppBill)001", "(AppERP)0001");
		PdfReader lReader = new PdfReader(strPdf);
		String strText = new PdfTextExtractor(lReader).getTextFromPage(1).replaceAll("[\\s\\u00a0]+", " ");
		// A rotation of 90 means the page is turned a quarter turn.
		assertEquals(90, lReader.getPageRotation(1));
		lReader.close();
		// The reader is closed before the delete so the file is no longer held open.
		new File(strPdf).delete();
		assertTrue(strText, strText.contains("Application Since Criticality") && strText.contains("Billing") && strText.contains("ERP") && strText.contains("High"));
		// CRM was not selected, and the implicit owner column must not be exported.
		assertFalse(strText, strText.contains("CRM") || strText.contains("Owner") || strText.contains("Finance"));

		// one row selected: every row; the user option Report/ExcelFormat gives the format
		String strXls = push(MemRepository.load("stubs/data/catalogue.json", DATA), EXPORT_EXCEL, "(AppCRM)0001");
		// The upper-case extension separates this format from the wizard's lower-case ".xlsx".
		assertTrue(strXls, strXls.endsWith(".XLSX"));
		try (Workbook lWorkbook = WorkbookFactory.create(new File(strXls))) {
			Sheet lSheet = lWorkbook.getSheetAt(0);
			DataFormatter lFormat = new DataFormatter();
			// getLastRowNum is zero-based, so 3 means a header row plus the three applications.
			assertEquals(3, lSheet.getLastRowNum());
			assertEquals("Application", lFormat.formatCellValue(lSheet.getRow(0).getCell(0)));
			assertEquals("Criticality", lFormat.formatCellValue(lSheet.getRow(0).getCell(2)));
			// A null fourth header cell shows that only the three shown columns are written.
			assertEquals(null, lSheet.getRow(0).getCell(3));
			assertEquals("CRM", lFormat.formatCellValue(lSheet.getRow(2).getCell(0)));
			// The start date is written as a date-formatted numeric cell, not as text.
			assertTrue(DateUtil.isCellDateFormatted(lSheet.getRow(2).getCell(1)));
			assertEquals(new SimpleDateFormat("yyyy/MM/dd").parse("2021/06/15"), lSheet.getRow(2).getCell(1).getDateCellValue());
		}
		new File(strXls).delete();
	}

	@Test
	public void excelExportWizardWritesAWorksheetPerMetaclass() throws Exception {
		MemRepository lRepository = MemRepository.load("stubs/data/catalogue.json", DATA, "src/test/resources/listview/wizard.json");
		String strXls = push(lRepository, EXPORT_EXCEL, "(AppBill)001", "(AppERP)0001");

		// The wizard also writes a companion workbook named with "_t" beside the main one.
		assertTrue(strXls, strXls.endsWith(".xlsx") && new File(strXls.replace(".xlsx", "_t.xlsx")).isFile());
		try (Workbook lWorkbook = WorkbookFactory.create(new File(strXls))) {
			assertEquals(1, lWorkbook.getNumberOfSheets());
			Sheet lSheet = lWorkbook.getSheet("Application");
			DataFormatter lFormat = new DataFormatter();
			// Here 2 means a header row plus the two selected rows, so the selection is honoured.
			assertEquals(2, lSheet.getLastRowNum());
			assertEquals("Application|Since|Criticality|", row(lSheet, 0, lFormat));
			assertEquals("Billing|2019/03/01|High|", row(lSheet, 1, lFormat));
			assertEquals("ERP|2015/01/10|High|", row(lSheet, 2, lFormat));
		}
		new File(strXls).delete();
		new File(strXls.replace(".xlsx", "_t.xlsx")).delete();
	}

	private static String row(Sheet pSheet, int pRow, DataFormatter pFormat) {
		StringBuilder sb = new StringBuilder();
		// Row iteration visits only the cells that exist, and every cell value is followed by '|',
		// hence the trailing bar.
		pSheet.getRow(pRow).forEach(c -> sb.append(pFormat.formatCellValue(c)).append('|'));
		return sb.toString();
	}
}
