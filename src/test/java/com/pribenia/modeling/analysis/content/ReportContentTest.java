/*
 * Tests the ReportContent API on a repository rebuilt before each test from the stub catalogue,
 * sample data and a user options file. One test saves a content with many kinds of items as XML,
 * loads it back and compares. Another adds dataset items from four threads at once. The third
 * renders the shared two-by-two table to PDF and Excel and reads the files back with the PDF
 * library and Apache POI. Paper size and workbook format come from that options file.
 */
package com.pribenia.modeling.analysis.content;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.mem.MemRepository;

import java.io.File;
import java.util.Date;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;

/** The report author's API: a ReportContent built, saved as XML and loaded back; a stand-alone content saved as PDF and Excel. */
public class ReportContentTest {
	/**
	 * A text key rather than literal text: it is added with the flag true, and getCodeTemplate
	 * resolves it to "No data to display".
	 */
	private static final String NO_DATA = "~LshNx7Mw6zE0[No Data To Display]";
	/**
	 * The object id whose short name the PDF and Excel checks expect to render as "Customer
	 * Relationship Management".
	 */
	private static final String CRM = "~(AppCRM)0001[X]";

	private MegaRoot m_root;

	@Before
	public void load() throws Exception {
		m_root = MemRepository.load("stubs/data/catalogue.json", "stubs/data/sample.json", "src/test/resources/report-content/options.json").root();
	}

	/** Two columns, two rows: a text and an integer, an application's short name and a decimal. */
	private static ReportContent table() {
		// Shared by the XML and the PDF/Excel tests, so a change here changes what both of them
		// read back.
		ReportContent lContent = new ReportContent("~(Title)00002[X]");
		Dataset lDataset = new Dataset("");
		Dimension lRows = new Dimension("");
		Dimension lColumns = new Dimension("");
		// The rows get a size but no labels; the columns get two labels but no size.
		lRows.setSize(2);
		lColumns.addItem(new Text("Column A", false));
		lColumns.addItem(new Text("Column B", false));
		lDataset.addDimension(lRows);
		lDataset.addDimension(lColumns);
		// Coordinates are "row,column". The XML test reads the integer back at "1,2", and the
		// Excel test reads "2,1" and "2,2" from the third sheet row, under the header row.
		lDataset.addItem(new Text("first", false), "1,1");
		lDataset.addItem(new Value(12), "1,2");
		lDataset.addItem(new MegaObjectProperty(CRM, "~Z20000000D60[Short Name]"), "2,1");
		lDataset.addItem(new Value(3.5), "2,2");
		View lView = new View(lContent.addDataset(lDataset));
		lView.addRenderer(AnalysisReportToolbox.rTable);
		lContent.addView(lView);
		return lContent;
	}

	@Test
	public void contentSavedAsXmlLoadsBackAlike() {
		ReportContent lContent = table();
		// Render items are counted in the order they are added: the table view is 0, these three
		// texts are 1 to 3, the object is 4 and the tree view is 5. The getRenderItem checks below
		// rely on this order.
		lContent.addText(new Text("Heading", false, 2));
		lContent.addText(new Text(NO_DATA, true));
		// The accented letter, brackets, the greater-than sign and the ampersand in the link all
		// have to survive XML escaping, or the string comparison after reloading fails.
		lContent.addText(new Text("Café prices where p[q[0]]>1", false, "http://example.org/?lang=fr&page=2"));
		lContent.addMegaObject(new MegaObjectProperty(CRM, "~210000000900[Name]", false, "R&D portal"));
		Dataset lDataset = new Dataset("~(Title)00001[X]");
		lDataset.setCallback("~Jq(Ipv4W4P50[Analysis - Set of Parameters]");
		Dimension lDimension = new Dimension("");
		lDimension.addItem(new Text("parent", false), 1);
		lDimension.addItem(new Text("child", false), 2);
		lDataset.addDimension(lDimension);
		lDataset.addItem(new MegaObjectProperty(CRM, "~210000000900[Name]", "~(PropPage)01[X]"), "1");
		// A value holding two dates: the epoch and 86400000 ms later, one day. It comes back as a
		// Date array.
		lDataset.addItem(new Value(new Date(0), new Date(86400000L)), "2");
		// a view in a cell, with its own renderer types and parameters
		View lNested = new View(0);
		lNested.addRenderer(AnalysisReportToolbox.rTable);
		lNested.addParameter("borderWidth", "0");
		lDataset.addItem(lNested, "3");
		// an empty text, then two values at the same coordinates: the last one, with the ragged flag, is the one read
		lDataset.addItem(new Text("", false), "4");
		lDataset.addItem(new Value(2), "5");
		// Both values share coordinates "5". The reloaded item is expected as the array {3.5,
		// true, false}, so only this later value is kept.
		lDataset.addItem(new Value(3.5, true), "5");
		View lView = new View(lContent.addDataset(lDataset), true, false);
		lView.addRenderer(AnalysisReportToolbox.rTree);
		// Added second but bound to a deliverable: asked with 4, getOrderedRenderers is expected
		// to return the list before the tree.
		lView.addRenderer(AnalysisReportToolbox.cAnywhereDeliverable, AnalysisReportToolbox.rList);
		// The ampersand and the double quotes test escaping inside a parameter value.
		lView.addParameter("tabletitle", "R&D \"tree\"");
		lContent.addView(lView);

		String strXml = lContent.saveXMLanalysis();
		ReportContent lLoaded = AnalysisReportToolbox.loadReportContentFromXML(strXml, m_root);

		// Saving the loaded copy again must give the same XML, which shows that loading keeps
		// everything saving writes.
		assertEquals(strXml, lLoaded.saveXMLanalysis());
		assertEquals(12, ((Value) lLoaded.getDataset(0).getItem("1,2")).getValue());
		assertArrayEquals(new Date[] { new Date(0), new Date(86400000L) }, (Date[]) ((Value) lLoaded.getDataset(1).getItem("2")).getValue());
		assertArrayEquals(new Object[] { 3.5, true, false }, (Object[]) ((Value) lLoaded.getDataset(1).getItem("5")).getValue());
		assertEquals("~(PropPage)01[X]", ((MegaObjectProperty) lLoaded.getDataset(1).getItem("1")).getPropertyPageClsId());
		assertEquals(CRM, ((MegaObjectProperty) lLoaded.getRenderItem(4)).getObject());
		assertEquals("No data to display", AnalysisReportToolbox.getCodeTemplate(((Text) lLoaded.getRenderItem(2)).getText(), m_root));
		assertEquals("[~YEgdzIQqB1E1[list], ~IFgdENQqBnl1[tree]]", ((View) lLoaded.getRenderItem(5)).getOrderedRenderers(4).toString());
	}

	/** Report Studio's worker threads add to one dataset at once: every entry is kept. */
	@Test
	public void itemsAddedFromSeveralThreadsAreAllKept() throws Exception {
		// Four threads each add 5000 items under keys "thread,i", so all 20000 keys differ and no
		// item replaces another. The check then reads each index from 0 to 19999.
		Dataset lDataset = new Dataset("");
		Thread[] lThreads = new Thread[4];
		for (int t = 0; t < lThreads.length; t++) {
			// A per-pass copy of t, because the lambda can only capture an effectively final
			// variable.
			int iThread = t;
			lThreads[t] = new Thread(() -> {
				for (int i = 0; i < 5000; i++)
					lDataset.addItem(new Value(i), iThread + "," + i);
			});
			lThreads[t].start();
		}
		// Joining every thread before reading makes all of their additions visible to the checks.
		for (Thread lThread : lThreads)
			lThread.join();
		for (int i = 0; i < 4 * 5000; i++)
			assertNotNull("entry " + i, lDataset.getItem(i));
	}

	@Test
	public void standAloneContentSavedAsPdfAndExcel() throws Exception {
		ReportContent lContent = table();
		lContent.addText(new Text("Heading", false, 2));
		lContent.addMegaObject(new MegaObjectProperty(CRM, "~210000000900[Name]"));
		// saveAs returns a file path; the file is read and then deleted.
		String strPdf = lContent.saveAs("PDF", null, m_root);
		PdfReader lReader = new PdfReader(strPdf);
		// Runs of whitespace collapse to one space, so the checks don't depend on where the
		// extractor breaks lines.
		String strText = new PdfTextExtractor(lReader).getTextFromPage(1).replaceAll("\\s+", " ");
		// the user option "Paper size" (A5) sets the page
		Rectangle lPage = lReader.getPageSize(1);
		lReader.close();
		new File(strPdf).delete();
		assertTrue(strText, strText.contains("Column A") && strText.contains("first") && strText.contains("12")
				&& strText.contains("Customer Relationship Management") && strText.contains("3.5"));
		// A5 portrait in PDF points (1/72 inch) is about 420 by 595, checked to within one point.
		assertEquals(421f, lPage.getWidth(), 1f);
		assertEquals(595f, lPage.getHeight(), 1f);

		// the option "ExcelFormat" (XLSX) chooses the workbook format; the text and the property have no Excel renderer
		String strXls = lContent.saveAs("XLS", null, m_root);
		// The format comes from the XLSX option, so the expected suffix is the upper-case ".XLSX".
		assertTrue(strXls, strXls.endsWith(".XLSX"));
		try (Workbook lWorkbook = WorkbookFactory.create(new File(strXls))) {
			assertTrue(lWorkbook instanceof XSSFWorkbook);
			// Row 0 holds the column labels and row 2 the second data row; the property cell holds
			// its resolved short name and the decimal stays numeric.
			Sheet lSheet = lWorkbook.getSheetAt(0);
			DataFormatter lFormat = new DataFormatter();
			assertEquals("Column B", lFormat.formatCellValue(lSheet.getRow(0).getCell(1)));
			assertEquals("Customer Relationship Management", lFormat.formatCellValue(lSheet.getRow(2).getCell(0)));
			assertEquals(3.5, lSheet.getRow(2).getCell(1).getNumericCellValue(), 0);
		}
		new File(strXls).delete();

		// the older byte form, with a page header
		lReader = new PdfReader(table().saveAsPDF(null, m_root, "Header text"));
		strText = new PdfTextExtractor(lReader).getTextFromPage(1);
		assertTrue(strText, strText.contains("Header text") && strText.contains("Customer Relationship Management"));
	}
}
