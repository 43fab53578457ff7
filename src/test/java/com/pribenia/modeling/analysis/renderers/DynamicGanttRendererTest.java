/*
 * Loads the catalogue and gantt data into an in-memory repository before each test, then generates
 * the report for "(GanttChap1)" through AnalysisPlugin. The HTML test pulls the chart's XML out of
 * the page script with anyGanttData and checks each period's start and end by name with
 * assertPeriod. The PDF test checks page 1 for the plan's title and for drawn objects.
 */
package com.pribenia.modeling.analysis.renderers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.mem.MemCom;
import com.pribenia.modeling.api.mem.MemRepository;

import java.io.File;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang.StringEscapeUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** The dynamic gantt view of stubs/data/gantt.json (chapter GanttChap1), generated through AnalysisPlugin. */
public class DynamicGanttRendererTest {

	/**
	 * Used as the generation directory, so generated files go to a per-test folder.
	 */
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	private MegaRoot m_root;

	@Before
	public void load() throws Exception {
		m_root = MemRepository.load("stubs/data/catalogue.json", "stubs/data/gantt.json").root();
	}

	@Test
	public void interactiveChartHoldsThePlanPeriodsMilestonesAndReferenceTimespots() throws Exception {
		String strHtml = new AnalysisPlugin().newAnalysisFromReportString("(GanttChap1)", m_root)
				.Generate("HTML", MemCom.generationContext(3, m_folder.getRoot().getPath()), "");

		Document lChart = anyGanttData(strHtml);
		assertPeriod(lChart, "CRM in production", "01/07/2024", "31/12/2026");
		assertPeriod(lChart, "ERP retirement", "01/07/2025", "31/12/2025");
		// without an end date, the period ends at its ending milestone
		assertPeriod(lChart, "Billing in production", "01/10/2025", "31/03/2027");
		assertPeriod(lChart, "Legacy shutdown", "31/03/2027", "31/03/2027");
		assertPeriod(lChart, "Audit window", "01/03/2026", "31/05/2026");
	}

	@Test
	public void pdfHoldsTheChartImage() throws Exception {
		// The returned context is not used; the call is made before PDFGenerate, which takes no
		// context argument.
		MemCom.generationContext(2, m_folder.getRoot().getPath());
		String strPdf = new AnalysisPlugin().newAnalysisFromReportString("(GanttChap1)", m_root).PDFGenerate();

		assertTrue(new File(strPdf).isFile());
		PdfReader lReader = new PdfReader(strPdf);
		assertTrue(new PdfTextExtractor(lReader).getTextFromPage(1).contains("Cloud migration plan"));
		// A page XObject dictionary means page 1 draws at least one image or form, the chart's
		// picture.
		assertTrue(lReader.getPageN(1).getAsDict(com.lowagie.text.pdf.PdfName.RESOURCES).getAsDict(com.lowagie.text.pdf.PdfName.XOBJECT) != null);
	}

	static Document anyGanttData(String pHtml) throws Exception {
		// DOTALL lets the quoted data span lines; the lazy group stops at the first "';" followed
		// by a newline, so only the first chart is read.
		Matcher m = Pattern.compile("data\\w+ = '(.*?)';\n", Pattern.DOTALL).matcher(pHtml);
		assertTrue("no AnyGantt chart in the page", m.find());
		DocumentBuilderFactory lFactory = DocumentBuilderFactory.newInstance();
		// The data sits in a JavaScript string literal, so it is unescaped before XML parsing.
		return lFactory.newDocumentBuilder().parse(new InputSource(new StringReader(StringEscapeUtils.unescapeJavaScript(m.group(1)))));
	}

	static void assertPeriod(Document pChart, String pName, String pStart, String pEnd) {
		Element lFound = null;
		NodeList lPeriods = pChart.getElementsByTagName("period");
		// With duplicate names, the last matching period wins.
		for (int i = 0; i < lPeriods.getLength(); i++) {
			if (((Element) lPeriods.item(i)).getAttribute("name").equals(pName))
				lFound = (Element) lPeriods.item(i);
		}
		assertNotNull("no period " + pName, lFound);
		// Joining start and end into one string, such as "01/10/2025-31/03/2027", reports both
		// dates in a single failure message.
		assertEquals(pName, pStart + "-" + pEnd, lFound.getAttribute("start") + "-" + lFound.getAttribute("end"));
	}
}
