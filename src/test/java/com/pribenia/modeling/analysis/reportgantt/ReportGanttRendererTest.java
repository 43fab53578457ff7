/*
 * Loads the catalogue and gantt stub data into an in-memory repository before each test, then
 * generates chapter GanttChap2 through AnalysisPlugin and checks what comes out. The HTML test
 * takes the chart's XML out of a JavaScript variable in the page, parses it with DOM, and uses
 * statesOf to list each resource's periods as text. The PDF test reads the written file back to
 * count the plan's name on page one and to look for an embedded object.
 */
package com.pribenia.modeling.analysis.reportgantt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.mem.MemCom;
import com.pribenia.modeling.api.mem.MemRepository;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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

/** The report gantt view of stubs/data/gantt.json (chapter GanttChap2, with a snapshot view), generated through AnalysisPlugin. */
public class ReportGanttRendererTest {

	/**
	 * Each test gets a fresh directory, removed after it, as the folder where generation writes
	 * its files.
	 */
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	private MegaRoot m_root;

	@Before
	public void load() throws Exception {
		// Reloaded before every test, so each test starts from freshly loaded data.
		m_root = MemRepository.load("stubs/data/catalogue.json", "stubs/data/gantt.json").root();
	}

	@Test
	public void interactiveChartHoldsTheStatesOfThePlanObjects() throws Exception {
		String strHtml = new AnalysisPlugin().newAnalysisFromReportString("(GanttChap2)", m_root)
				.Generate("HTML", MemCom.generationContext(3, m_folder.getRoot().getPath()), "");

		// The lazy group with DOTALL stops at the first "';" followed by a newline, so group 1
		// holds the first chart variable's literal even across lines; it is JavaScript-escaped,
		// hence the unescape before XML parsing.
		Matcher m = Pattern.compile("data\\w+ = '(.*?)';\n", Pattern.DOTALL).matcher(strHtml);
		assertTrue("no AnyGantt chart in the page", m.find());
		Document lChart = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(StringEscapeUtils.unescapeJavaScript(m.group(1)))));
		assertEquals(Arrays.asList("Production 01/01/2024-31/12/2024", "Maintenance 01/01/2025-30/09/2025", "Retirement 01/10/2025-31/03/2026"),
				statesOf(lChart, "Mainframe"));
		// consecutive periods in the same state make one bar; no lifecycle status means production
		assertEquals(Arrays.asList("Preparation 01/04/2024-31/03/2025", "Production 01/04/2025-31/12/2026"), statesOf(lChart, "New platform"));
		assertEquals(Arrays.asList("Production 01/01/2024-31/12/2025"), statesOf(lChart, "Storage array"));
		// the snapshot view reads the states computed for the same plan
		assertTrue(strHtml.contains("<td align=\"left\" class=\"nae\">Preparation</td>"));
	}

	@Test
	public void pdfHoldsTheChartImage() throws Exception {
		MemCom.generationContext(2, m_folder.getRoot().getPath());
		String strPdf = new AnalysisPlugin().newAnalysisFromReportString("(GanttChap2)", m_root).PDFGenerate();

		assertTrue(new File(strPdf).isFile());
		PdfReader lReader = new PdfReader(strPdf);
		// the plan's name above the chart, as the chart's title and above the snapshot
		assertEquals(3, new PdfTextExtractor(lReader).getTextFromPage(1).split("Data center exit plan", -1).length - 1);
		// A non-null XObject dictionary in page one's resources shows the page draws an external
		// object such as the chart image.
		assertTrue(lReader.getPageN(1).getAsDict(com.lowagie.text.pdf.PdfName.RESOURCES).getAsDict(com.lowagie.text.pdf.PdfName.XOBJECT) != null);
	}

	// "state start-end" of the periods on the object's line
	private static List<String> statesOf(Document pChart, String pObject) {
		// If several resources share the name, the last one's id wins; if none match, this stays
		// null and no period's resource_id equals it, so the list is empty.
		String strResource = null;
		NodeList lResources = pChart.getElementsByTagName("resource");
		for (int i = 0; i < lResources.getLength(); i++) {
			if (((Element) lResources.item(i)).getAttribute("name").equals(pObject))
				strResource = ((Element) lResources.item(i)).getAttribute("id");
		}
		List<String> lStates = new ArrayList<String>();
		NodeList lPeriods = pChart.getElementsByTagName("period");
		for (int i = 0; i < lPeriods.getLength(); i++) {
			Element e = (Element) lPeriods.item(i);
			// Periods are added in document order, the order the assertions compare against.
			if (e.getAttribute("resource_id").equals(strResource))
				lStates.add(e.getAttribute("name") + " " + e.getAttribute("start") + "-" + e.getAttribute("end"));
		}
		return lStates;
	}
}
