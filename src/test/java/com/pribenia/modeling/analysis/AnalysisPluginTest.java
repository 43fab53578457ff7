/*
 * Runs AnalysisPlugin end to end against an in-memory repository that is reloaded before each
 * test. Each test builds an Analysis through one of the plugin's entry points: a stored Report, a
 * chapter list or string, an XML string or file, or the XML builder. It then checks the HTML, PDF,
 * XLS or JSON it generates by their text. MemCom.generationContext sets the generation mode and
 * output folder, and the PDF tests set one before generating. PDF and workbook results come back
 * as file paths; the helpers read those files and then delete them.
 */
package com.pribenia.modeling.analysis;

import static com.pribenia.modeling.analysis.AnalysisTestData.BASIC;
import static com.pribenia.modeling.analysis.AnalysisTestData.CHART;
import static com.pribenia.modeling.analysis.AnalysisTestData.ECHO;
import static com.pribenia.modeling.analysis.AnalysisTestData.OPTIONS;
import static com.pribenia.modeling.analysis.AnalysisTestData.PARAMETER;
import static com.pribenia.modeling.analysis.AnalysisTestData.TYPE;
import static com.pribenia.modeling.analysis.AnalysisTestData.XML_FILE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.mem.MemCom;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** AnalysisPlugin: the host creates an analysis and generates it in HTML, PDF, Excel or JSON. */
public class AnalysisPluginTest {
	/**
	 * Each test gets a fresh folder, and the generation contexts point into it, so pictures and
	 * copied XML files go away with the test.
	 */
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/**
	 * JUnit builds a new test object for each test method, so every test gets its own plugin.
	 */
	private final AnalysisPlugin m_plugin = new AnalysisPlugin();
	private MegaRoot m_root;

	@Before
	public void load() throws Exception {
		// Reloaded before each test, so a test that replaces m_root with the OPTIONS data leaves
		// the other tests on the default repository.
		m_root = AnalysisTestData.load();
	}

	@Test
	public void analysisOfARepositoryObject() {
		MegaObject lReport = m_root.getObjectFromID("(TestReport)");
		// With false the Report's chapters are run; with true, further down, they are only listed.
		// A null context means the HTML is generated without a generation mode or folder.
		String strHtml = m_plugin.newAnalysisFromMegaInstance(lReport, false).Generate("HTML", null, "");
		assertTrue(strHtml.contains("Stored test report"));
		assertTrue(strHtml.contains("Basic chapter") && strHtml.contains("Echo chapter"));
		// ">20<" only matches 20 as an element's whole text, not as part of a longer number.
		assertTrue(strHtml.contains("Title 4/4") && strHtml.contains(">20<"));
		assertTrue("the Report's parameter value reaches the chapter", strHtml.contains("Analyzed objects = Alpha"));
		// as a workspace chapter, the chapters are listed but not run
		strHtml = m_plugin.newAnalysisFromMegaInstance(lReport, true).Generate("HTML", null, "");
		// "second item" comes from the echo chapter's list, so its absence shows that the chapter
		// was listed but not run.
		assertTrue(strHtml.contains("Echo chapter") && !strHtml.contains("second item"));
		// a Report without a report template
		strHtml = m_plugin.newAnalysisFromMegaInstance(m_root.getObjectFromID("(BareReport)"), false).Generate("HTML", null, "");
		assertTrue(strHtml, strHtml.contains("Report without template"));
		// an empty analysis, filled by the host
		Analysis lAnalysis = m_plugin.newAnalysis(m_root);
		// The analysis starts with no chapters; here it gets one chapter and one parameter value,
		// and the output shows Beta, the value just given.
		lAnalysis.addReport(m_root.getObjectFromID("(ChapEcho)01"));
		lAnalysis.addParameter(m_root.getObjectFromID(PARAMETER), m_root.getObjectFromID("(AppBeta)001"));
		assertTrue(lAnalysis.Generate("HTML", null, "").contains("Analyzed objects = Beta"));
	}

	@Test
	public void reportRestrictedToOneChapterOrAppliedToAnInstance() {
		MegaObject lReport = m_root.getObjectFromID("(TestReport)");
		// When the second argument is a chapter of the Report, only that chapter is generated, so
		// Basic's "Title 4/4" is absent.
		String strHtml = m_plugin.newAnalysisReportFromMegaInstance(lReport, m_root.getObjectFromID("(ChapEcho)01")).Generate("HTML", null, "");
		assertTrue(strHtml.contains("second item") && !strHtml.contains("Title 4/4"));
		// an instance replaces the Report's value of the template's first parameter
		strHtml = m_plugin.newAnalysisReportFromMegaInstance(lReport, m_root.getObjectFromID("(AppBeta)001")).Generate("HTML", null, "");
		assertTrue(strHtml.contains("Analyzed objects = Beta") && !strHtml.contains("Analyzed objects = Alpha"));
	}

	// (the whole XML string: xmlStringInJson)
	@Test
	public void oneChapterOfAnXmlString() throws Exception {
		String strXml = read(XML_FILE); // written by hand, with line breaks
		// only the generator named, without chapter titles
		String strHtml = m_plugin.newAnalysisReportFromXMLString(m_root, strXml, ECHO).Generate("HTML", null, "");
		// The XML file's parameter value is Beta, which differs from the stored Report's Alpha.
		assertTrue(strHtml.contains("Analyzed objects = Beta"));
		assertFalse(strHtml.contains("Title 4/4") || strHtml.contains("Echo chapter"));
		// the page refreshing one of its chapters
		strHtml = m_plugin.newAnalysisFromXMLStringForSingleChapter(m_root, BASIC, strXml).Generate("HTML", null, "");
		// Unlike newAnalysisReportFromXMLString, the chapter id comes before the XML here, and the
		// chapter's title is kept.
		assertTrue(strHtml.contains("Basic chapter") && strHtml.contains("Title 4/4"));
		assertFalse(strHtml.contains("Echo chapter"));
	}

	@Test
	public void analysisFromAnXmlFile() throws Exception {
		// Mode 4 with the temporary folder as the generation folder, where the name below is
		// looked up.
		MemCom lContext = MemCom.generationContext(4, m_folder.getRoot().getPath());
		// a 16-character path is a name in the generation folder; the page's buttons name the file
		String strName = "7E570000000000AA";
		// Copied as name + ".xml", so the 16-character name resolves inside the generation folder.
		Files.copy(Paths.get(XML_FILE), m_folder.getRoot().toPath().resolve(strName + ".xml"));
		String strHtml = m_plugin.newAnalysisFromXMLFileWithPath(m_root, lContext, strName).Generate("HTML", lContext, "");
		assertTrue(strHtml.contains("Analyzed objects = Beta") && strHtml.contains("Title 4/4"));
		// In the page, the quotes around the file name are escaped with a backslash.
		assertTrue(strHtml.contains("NAEReportSave(\\'" + strName + "\\'"));
		// any other path is read as is, and the page holds the XML itself
		strHtml = m_plugin.newAnalysisFromXMLFileWithPath(m_root, lContext, XML_FILE).Generate("HTML", lContext, "");
		assertTrue(strHtml.contains("Analyzed objects = Beta"));
		// For a plain path, the XML is written into an HTML comment that starts with the Analysis
		// element and its type id.
		assertTrue(strHtml.contains("<!--<Analysis typeId=\"" + TYPE + "\">"));
	}

	@Test
	public void analysisOfAChapterList() {
		// "(NoChapter)1" does not exist in the repository; the other chapters keep the order of
		// the array.
		Analysis lAnalysis = m_plugin.newAnalysisFromReportArray(new String[] { ECHO, "(NoChapter)1", BASIC }, m_root);
		assertEquals("an unknown chapter is left out", 2, lAnalysis.getChapters().size());
		String strHtml = lAnalysis.Generate("HTML", null, "");
		assertTrue(strHtml.indexOf("Echo chapter") < strHtml.indexOf("Basic chapter"));
		assertTrue(strHtml.contains("second item") && strHtml.contains("Title 4/4"));
	}

	@Test
	public void frameworkVersionOfAnXmlAnalysis() throws Exception {
		// The sample XML reads as "2", while text that is not XML, and a file that is absent, both
		// give an empty string.
		assertEquals("2", m_plugin.getTypeOfXmlString(m_root, read(XML_FILE)));
		MemCom lContext = MemCom.generationContext(4, m_folder.getRoot().getPath());
		Files.copy(Paths.get(XML_FILE), m_folder.getRoot().toPath().resolve("saved.xml"));
		// The file is named without its extension and is found as "saved.xml" in the context's
		// folder.
		assertEquals("2", m_plugin.getTypeOfXmlFile(m_root, lContext, "saved"));
		assertEquals("", m_plugin.getTypeOfXmlFile(m_root, lContext, "absent"));
		assertEquals("", m_plugin.getTypeOfXmlString(m_root, "no xml"));
	}

	@Test
	public void xmlOfTheBuilderReadBack() throws Exception {
		XmlAnalysisBuilder lBuilder = m_plugin.getXmlAnalysisBuilder();
		MegaObject lType = m_root.getObjectFromID("(TestType)01");
		lBuilder.setAnalysisType(lType);
		// The quotes in the title must survive writing the XML and reading it back.
		lBuilder.setAnalysisTitle("Apps \"2024\"");
		lBuilder.addReportGenerator(ECHO);
		lBuilder.addAnalysisParameterValue(m_root.getObjectFromID(PARAMETER), m_root.getObjectFromID("(AppAlpha)01"));
		// The parameter is given as an object first and by its id here, and both values reach the
		// chapter.
		lBuilder.addAnalysisParameterValue(PARAMETER, m_root.getObjectFromID("(AppBeta)001"));
		// Going by the expected texts, type "L" gives an Integer, "X" a String and "D" a Date. The
		// quotes and ampersand in the "X" value test escaping again.
		lBuilder.addSimpleTypeAnalysisParameterValue(PARAMETER, "L", 42, m_root);
		lBuilder.addSimpleTypeAnalysisParameterValue(PARAMETER, "X", "R&D \"core\"", m_root);
		Date lAfternoon = new GregorianCalendar(2024, Calendar.MARCH, 5, 15, 30).getTime();
		lBuilder.addSimpleTypeAnalysisParameterValue(PARAMETER, "D", lAfternoon, m_root);
		// The returned context is not kept; the call is made for its effect on the PDF generation
		// that follows, which takes no context.
		MemCom.generationContext(3, m_folder.getRoot().getPath());
		String strText = pdfText(m_plugin.newAnalysisFromXMLString(m_root, lBuilder.xmlAnalysis()).PDFGenerate());
		assertTrue(strText.contains("Apps \"2024\""));
		assertTrue(strText.contains("Analyzed objects = Alpha") && strText.contains("Analyzed objects = Beta"));
		assertTrue(strText.contains("Analyzed objects = 42 (Integer)") && strText.contains("Analyzed objects = R&D \"core\" (String)"));
		// The expected text uses Date.toString, so it follows the default time zone and locale
		// just as the chapter output does.
		assertTrue(strText, strText.contains("Analyzed objects = " + lAfternoon + " (Date)"));
		// written by hand: an entity in the title
		strText = pdfText(m_plugin.newAnalysisFromXMLString(m_root, "<Analysis typeId=\"" + TYPE + "\"><AnalysisTitle>R&amp;D apps</AnalysisTitle>"
				+ "<AnalysisReportGenerator generatorId=\"" + ECHO + "\"></AnalysisReportGenerator></Analysis>").PDFGenerate());
		assertTrue(strText, strText.contains("R&D apps"));
		// the same title over two chapters, in HTML: each chapter closes the divs it opens
		String strHtml = m_plugin.newAnalysisFromXMLString(m_root, "<Analysis typeId=\"" + TYPE + "\"><AnalysisTitle>R&amp;D apps</AnalysisTitle>"
				+ "<AnalysisReportGenerator generatorId=\"" + BASIC + "\"></AnalysisReportGenerator><AnalysisReportGenerator generatorId=\"" + ECHO
				+ "\"></AnalysisReportGenerator></Analysis>").Generate("HTML", null, "");
		// With limit -1, split keeps trailing empty pieces, so each count is the number of
		// occurrences plus one; equal counts mean as many "<div" as "</div>". "</div>" never
		// matches "<div".
		assertEquals(strHtml.split("<div", -1).length, strHtml.split("</div>", -1).length);
	}

	// (mode 3000, no context: analysisOfARepositoryObject)
	@Test
	public void htmlInTheGenerationModes() throws Exception {
		// The OPTIONS data carries the user options; this test uses Ext JS and the XLSX test uses
		// the Excel format.
		m_root = AnalysisTestData.load(OPTIONS); // Ext JS on
		String strFolder = m_folder.getRoot().getPath();
		String strChapters = BASIC + "," + CHART;
		// 0, web site: resources copied into the site, no page buttons
		String strHtml = m_plugin.newAnalysisFromReportString(strChapters, m_root).Generate("HTML", MemCom.generationContext(0, strFolder), "");
		assertTrue(strHtml.contains("<img src=\"" + strFolder + File.separator + "analysis_closereport.gif\"/> Chart chapter"));
		assertFalse(strHtml.contains("roundrefresh.png"));
		// Captures the first PNG used with an image map, meaning the bar chart's picture, and
		// checks that the file exists at the captured path.
		Matcher lImage = Pattern.compile("<img src=\"([^\"]+\\.png)\" usemap=").matcher(strHtml);
		assertTrue("the bar chart as an image, where the page points", lImage.find() && new File(lImage.group(1)).exists());
		// the page's pictures are deleted
		m_plugin.cleanupFromHTML(strHtml);
		assertFalse(new File(lImage.group(1)).exists());
		// 3, property page: a refresh button; Ext JS is for mode 4 only
		strHtml = m_plugin.newAnalysisFromReportString(strChapters, m_root).Generate("HTML", MemCom.generationContext(3, strFolder), "");
		assertTrue(strHtml.contains("refreshPropertyPage();"));
		assertTrue(strHtml.contains(".png\" usemap=") && !strHtml.contains("ChartFactory.buildChart"));
		// 4, Anywhere with Ext JS: the bar chart by its Ext JS renderer; the table has none and stays HTML
		strHtml = m_plugin.newAnalysisFromReportString(strChapters, m_root).Generate("HTML", MemCom.generationContext(4, strFolder), "");
		// The Ext JS configuration sits inside an escaped string, hence the backslashed quotes;
		// key "1" holds the Sales row's first series value, 10.0.
		assertTrue(strHtml.contains("ChartFactory.buildChart(") && strHtml.contains("{\\\"name\\\":\\\"Sales\\\",\\\"1\\\":10.0"));
		assertFalse(strHtml.contains(".png\" usemap="));
		// NAEsortTable shows the table renderer's HTML is still there beside the Ext JS chart.
		assertTrue(strHtml.contains("NAEsortTable") && strHtml.contains("Title 4/4"));
	}

	@Test
	public void pdfOfAStoredReportAndOfAReportType() throws Exception {
		MemCom.generationContext(3, m_folder.getRoot().getPath());
		// The result is the PDF's path; pdfText reads it and then deletes it.
		String strText = pdfText(m_plugin.GeneratePDFAnalysisFromMegaInstance(m_root.getObjectFromID("(TestReport)")));
		assertTrue(strText.contains("Stored test report") && strText.contains("Basic chapter") && strText.contains("Echo chapter"));
		assertTrue(strText.contains("Title 4/4") && strText.contains("Analyzed objects = Alpha"));
		// a report type applied to an object: its chapters, the object as its first parameter's value
		strText = pdfText(m_plugin.GeneratePDFAnalysisFromTemplate(m_root.getObjectFromID("(AppBeta)001"), TYPE));
		assertTrue(strText.contains("Basic chapter") && strText.contains("Title 4/4"));
		assertTrue(strText.contains("Analyzed objects = Beta") && !strText.contains("Stored test report"));
	}

	@Test
	public void excelWorkbookXlsOrXlsx() throws Exception {
		// XLS generation returns the workbook's path, which is an .xls (HSSF) file by default.
		String strXls = m_plugin.newAnalysisFromReportString(BASIC + "," + ECHO, m_root).Generate("XLS", null, "");
		try (Workbook lWorkbook = WorkbookFactory.create(new File(strXls))) {
			assertTrue(lWorkbook instanceof HSSFWorkbook);
			// BasicReport: a table and an area chart; EchoReport: a list
			assertEquals(3, lWorkbook.getNumberOfSheets());
			assertEquals("Basic chapter_1", lWorkbook.getSheetName(0));
			// Sheet 1 holds Basic's area chart, so Echo's list lands at index 2; each sheet name
			// is the chapter title plus "_1".
			assertEquals("Echo chapter_1", lWorkbook.getSheetName(2));
		}
		new File(strXls).delete();
		// user option Report/ExcelFormat = XLSX: an .xlsx workbook, where the area chart is a native chart
		m_root = AnalysisTestData.load(OPTIONS);
		String strXlsx = m_plugin.newAnalysisFromReportString(BASIC, m_root).Generate("XLS", null, "");
		// The extension is upper case.
		assertTrue(strXlsx.endsWith(".XLSX"));
		try (XSSFWorkbook lWorkbook = new XSSFWorkbook(new File(strXlsx))) {
			assertEquals(2, lWorkbook.getNumberOfSheets());
			// The area chart's sheet has a drawing that holds exactly one native chart.
			XSSFDrawing lDrawing = lWorkbook.getSheetAt(1).getDrawingPatriarch();
			assertEquals(1, lDrawing.getCharts().size());
		}
		new File(strXlsx).delete();
	}

	@Test
	public void xmlStringInJson() throws Exception {
		String strJson = m_plugin.newAnalysisFromXMLString(m_root, read(XML_FILE)).Generate("JSON", null, "");
		// The JSON is an object whose "chapters" array has one element per chapter, each with a
		// "chapter" title and its "contents".
		JsonNode lChapters = new ObjectMapper().readTree(strJson).get("chapters");
		assertEquals(2, lChapters.size());
		assertTrue(lChapters.get(0).get("chapter").getTextValue().contains("Basic chapter"));
		assertTrue(lChapters.get(0).get("contents").toString().contains("Title 4/4"));
		assertTrue(lChapters.get(1).get("contents").toString().contains("Analyzed objects = Beta"));
		// a chapter name with quotes
		strJson = m_plugin.newAnalysisFromReportString("7E57000000000014", m_root).Generate("JSON", null, "");
		assertTrue(strJson, new ObjectMapper().readTree(strJson).get("chapters").get(0).get("chapter").getTextValue().contains("Echo \"as is\""));
	}

	@Test
	public void firstRendererThatRendersWins() {
		// The echo chapter's view lists renderer types in order: an unknown one, then the list,
		// then the table.
		String strHtml = m_plugin.newAnalysisFromReportString(ECHO, m_root).Generate("HTML", null, "");
		// the unknown type is passed over, the list renders, the table is not tried
		assertTrue(strHtml.contains("<ul class=\"nae\">") && strHtml.contains("second item"));
		assertFalse(strHtml.contains("NAEsortTable"));
	}

	private static String read(String pFile) throws Exception {
		// Reads the whole file as UTF-8, keeping its line breaks.
		return new String(Files.readAllBytes(Paths.get(pFile)), StandardCharsets.UTF_8);
	}

	/**
	 * Extracts the text of every page (numbered from 1), adding a newline after each, then closes
	 * the reader and deletes the file. The path cannot be read again afterwards.
	 */
	private static String pdfText(String pFile) throws Exception {
		PdfReader lReader = new PdfReader(pFile);
		StringBuilder sbText = new StringBuilder();
		for (int i = 1; i <= lReader.getNumberOfPages(); i++)
			sbText.append(new PdfTextExtractor(lReader).getTextFromPage(i)).append('\n');
		lReader.close();
		new File(pFile).delete();
		return sbText.toString();
	}
}
