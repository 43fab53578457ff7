package com.pribenia.modeling.analysis.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.analysis.XmlAnalysisBuilder;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.mem.MemCom;
import com.pribenia.modeling.api.mem.MemRepository;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The demo chapter TestReport (the sample Report of stubs/data/sample.json, over two applications) and its cell callback.
 * BasicReport is pinned by AnalysisPluginTest.
 */
public class DemoReportsTest {
	private static final String SAMPLE_REPORT = "5A4D504C00000021";
	/**
	 * Group 1 is the first argument, used below as an object id. Groups 2 to 4 are the third to
	 * fifth arguments; the second is skipped. Note the space after the first comma only.
	 */
	private static final Pattern CALLBACK = Pattern.compile("NAECallback\\('([^']*)', '[^']*','([^']*)','([^']*)','([^']*)'\\)");

	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	private MegaRoot m_root;

	@Before
	public void load() throws Exception {
		m_root = MemRepository.load("stubs/data/catalogue.json", "stubs/data/sample.json").root();
	}

	private String sampleHtml(MemCom pContext) {
		return new AnalysisPlugin().newAnalysisFromMegaInstance(m_root.getObjectFromID(SAMPLE_REPORT), false).Generate("HTML", pContext, "");
	}

	@Test
	public void testReportShowsChartsParametersTreeAndDiagrams() throws Exception {
		String strHtml = sampleHtml(null);
		// Starting at the chapter's heading leaves earlier chapters of the page out of every check
		// below.
		String strTest = strHtml.substring(strHtml.indexOf("> Test report<"));

		// one heading per parameter and per value set, then a table of the values
		assertTrue(strTest.contains("<h3><a name=\"") && strTest.contains(">Analyzed applications</a></h3>"));
		assertTrue(strTest.contains(">Applications of the sample report</a></h4>"));
		assertTrue(strTest.indexOf("Customer Relationship Management") < strTest.indexOf("Enterprise Resource Planning"));
		// area, line, bar, radar, bubble and gantt charts are images of their declared size; the pie chart has no HTML renderer
		List<String> lImages = new ArrayList<>();
		// Only the part before the first callback, which is where the tree starts. Images are the
		// generated "mega.tmp" PNGs, with an optional image map.
		Matcher m = Pattern.compile("<img src=\"([^\"]*mega\\.tmp[^\"]*\\.png)\"( usemap=\"[^\"]*\")?/>").matcher(strTest.substring(0, strTest.indexOf("NAECallback")));
		while (m.find())
			lImages.add(m.group(1));
		assertEquals(6, lImages.size());
		for (String strImage : lImages) {
			BufferedImage lImage = ImageIO.read(new File(strImage));
			// The path is the failure message; both sides above 100 pixels rule out an empty or
			// placeholder image.
			assertTrue(strImage, lImage.getWidth() > 100 && lImage.getHeight() > 100);
			// The images are written outside the temporary folder, so each is deleted once
			// checked.
			new File(strImage).delete();
		}
		// the tree: parameter, value set, then the two values; three diagrams
		assertTrue(strTest.matches("(?s).*NAECallback\\('~Jq\\(Ipv4W4P50\\[Analysis - Set of Parameters\\]'.*~\\(AppERP\\)0001\\[Enterprise Resource Planning\\].*"));
		assertTrue(strTest.contains(">Account Payable - Cause-and-Effect Diagram</SPAN>") && strTest.contains(">New APPCO.com - Project Objective and Requirement Diagram</SPAN>"));

		// a simple-typed value takes no row of the tree: each row's cell holds the row's object
		XmlAnalysisBuilder lBuilder = new AnalysisPlugin().getXmlAnalysisBuilder();
		lBuilder.setAnalysisType(m_root.getObjectFromID("(SmplType)01"));
		lBuilder.addReportGenerator("5A4D504C00000012");
		// The same parameter gets a simple-typed value, 42 of type "L", and then an object.
		lBuilder.addSimpleTypeAnalysisParameterValue("5A4D504C00000002", "L", 42, m_root);
		lBuilder.addAnalysisParameterValue("5A4D504C00000002", m_root.getObjectFromID("(AppERP)0001"));
		// The first part is the text before the first row, so four parts mean three rows.
		String[] lRows = new AnalysisPlugin().newAnalysisFromXMLString(m_root, lBuilder.xmlAnalysis()).Generate("HTML", null, "").split("<tr class=\"nae\" id=\"ST_");
		assertEquals(4, lRows.length);
		for (int i = 1; i < lRows.length; i++) {
			// In each row, the first SPAN text is the row header and the next one must be the same
			// object in the cell.
			m = Pattern.compile(">([^<>]+)</SPAN>").matcher(lRows[i]);
			assertTrue(m.find());
			String strRow = m.group(1);
			assertTrue("the cell of the row " + strRow, m.find() && m.group(1).equals(strRow));
		}
	}

	@Test
	public void clickedTreeCellIsAnsweredByTheDatasetsCallbackMacro() {
		Matcher m = CALLBACK.matcher(sampleHtml(null));
		// The third callback on the page is the one used below; its arguments point at CRM.
		assertTrue(m.find() && m.find() && m.find());
		// the host dispatches the page's call to the macro named by the dataset: its Java class answers Callback
		Object lAnswer = m_root.getObjectFromID(m.group(1)).callFunction("Callback", m_root, m.group(3), null, null, null);
		assertEquals("[TEST] Was called back successfully, was[~(AppCRM)0001[Customer Relationship Management]]", lAnswer);

		// no callback in the static web site, Advisor and RTF modes
		assertFalse(sampleHtml(MemCom.generationContext(2, m_folder.getRoot().getPath())).contains("NAECallback("));
		// Mode 3 keeps the callback that mode 2 drops.
		assertTrue(sampleHtml(MemCom.generationContext(3, m_folder.getRoot().getPath())).contains("NAECallback("));
	}
}
