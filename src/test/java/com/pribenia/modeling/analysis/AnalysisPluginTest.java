package com.pribenia.modeling.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.mem.MemRepository;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Before;
import org.junit.Test;

/**
 * The analysis jobs through AnalysisPlugin, on the host stand-in loaded with the renderer catalogue and
 * src/test/resources/analysis-test.json: a report type, a stored Report, and two chapters (BasicReport and EchoReport).
 */
public class AnalysisPluginTest {
	private static final String XML_FILE = "src/test/resources/analysis-test.xml";
	private static final String BASIC = "7E57000000000011";
	private static final String ECHO = "7E57000000000012";

	private final AnalysisPlugin m_plugin = new AnalysisPlugin();
	private MegaRoot m_root;

	@Before
	public void load() throws Exception {
		m_root = MemRepository.load("stubs/data/catalogue.json", "src/test/resources/analysis-test.json").root();
	}

	@Test
	public void reportObjectInHtml() {
		String strHtml = m_plugin.newAnalysisFromMegaInstance(m_root.getObjectFromID("(TestReport)"), false).Generate("HTML", null, "");
		assertTrue(strHtml.contains("Stored test report"));
		assertTrue(strHtml.contains("Basic chapter") && strHtml.contains("Echo chapter"));
		assertTrue(strHtml.contains("Title 4/4") && strHtml.contains(">20<"));
		assertTrue("the Report's parameter value reaches the chapter", strHtml.contains("Analyzed objects = Alpha"));
	}

	@Test
	public void xmlStringInJson() throws Exception {
		String strXml = new String(Files.readAllBytes(Paths.get(XML_FILE)), StandardCharsets.UTF_8);
		JsonNode lChapters = new ObjectMapper().readTree(m_plugin.newAnalysisFromXMLString(m_root, strXml).Generate("JSON", null, "")).get("chapters");
		assertEquals(2, lChapters.size());
		assertTrue(lChapters.get(0).get("chapter").getTextValue().contains("Basic chapter"));
		assertTrue(lChapters.get(0).get("contents").toString().contains("Title 4/4"));
		assertTrue(lChapters.get(1).get("contents").toString().contains("Analyzed objects = Beta"));
	}

	@Test
	public void xmlFileInPdf() throws Exception {
		String strPdf = m_plugin.newAnalysisFromXMLFileWithPath(m_root, null, XML_FILE).Generate("PDF", null, "");
		PdfReader lReader = new PdfReader(strPdf);
		StringBuilder sbText = new StringBuilder();
		for (int i = 1; i <= lReader.getNumberOfPages(); i++)
			sbText.append(new PdfTextExtractor(lReader).getTextFromPage(i));
		lReader.close();
		new File(strPdf).delete();
		assertTrue(sbText.indexOf("Basic chapter") >= 0 && sbText.indexOf("Echo chapter") >= 0);
		assertTrue(sbText.indexOf("Title 4/4") >= 0 && sbText.indexOf("second item") >= 0);
	}

	@Test
	public void chapterListInXls() throws Exception {
		String strXls = m_plugin.newAnalysisFromReportString(BASIC + "," + ECHO, m_root).Generate("XLS", null, "");
		try (Workbook lWorkbook = WorkbookFactory.create(new File(strXls))) {
			// BasicReport: a table and an area chart; EchoReport: a list
			assertEquals(3, lWorkbook.getNumberOfSheets());
			assertEquals("Basic chapter_1", lWorkbook.getSheetName(0));
			assertEquals("Echo chapter_1", lWorkbook.getSheetName(2));
		}
		new File(strXls).delete();
	}

	@Test
	public void typeOfXmlStringIsTheFrameworkVersion() throws Exception {
		String strXml = new String(Files.readAllBytes(Paths.get(XML_FILE)), StandardCharsets.UTF_8);
		assertEquals("2", m_plugin.getTypeOfXmlString(m_root, strXml));
	}

	@Test
	public void firstRendererThatRendersWins() {
		String strHtml = m_plugin.newAnalysisFromReportString(ECHO, m_root).Generate("HTML", null, "");
		// the unknown type is passed over, the list renders, the table is not tried
		assertTrue(strHtml.contains("<ul class=\"nae\">") && strHtml.contains("second item"));
		assertFalse(strHtml.contains("NAEsortTable"));
	}

	@Test
	public void unknownChapterIdIsLeftOut() {
		Analysis lAnalysis = m_plugin.newAnalysisFromReportString("(NoChapter)1," + BASIC, m_root);
		assertEquals(1, lAnalysis.getChapters().size());
		assertTrue(lAnalysis.Generate("HTML", null, "").contains("Title 4/4"));
	}

	@Test
	public void reportWithOneChapterOrWithAnInstance() {
		Analysis lChapterOnly = m_plugin.newAnalysisReportFromMegaInstance(m_root.getObjectFromID("(TestReport)"), m_root.getObjectFromID("(ChapEcho)01"));
		String strHtml = lChapterOnly.Generate("HTML", null, "");
		assertTrue(strHtml.contains("second item") && !strHtml.contains("Title 4/4"));
		// an instance replaces the Report's value of the template's first parameter
		Analysis lOnInstance = m_plugin.newAnalysisReportFromMegaInstance(m_root.getObjectFromID("(TestReport)"), m_root.getObjectFromID("(AppBeta)001"));
		strHtml = lOnInstance.Generate("HTML", null, "");
		assertTrue(strHtml.contains("Analyzed objects = Beta") && !strHtml.contains("Analyzed objects = Alpha"));
	}
}
