package com.pribenia.modeling.analysis.studioV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.analysis.XmlAnalysisBuilder;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.mem.MemCom;
import com.pribenia.modeling.api.mem.MemRepository;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.commons.lang.StringEscapeUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Report Studio V2 on stubs/data/studio.json: the stored Report 5354554449000021 whose chapter holds one container with a
 * table view (and its bar chart) over a Report DataSet; Instant Reports V2 built with XmlAnalysisBuilder over the same
 * data set; the page's refresh of a view or a filter through StudioReportV2Toolbox.
 */
public class StudioReportV2Test {
	/**
	 * Object ids of studio.json. The refresh records below are built from them, so they must match
	 * the data.
	 */
	private static final String REPORT = "5354554449000021";
	private static final String TABLE_VIEW = "5354554449000037";
	private static final String CONTAINER = "5354554449000038";
	private static final String DEFINITION = "5354554449000031";
	private static final String DATASET = "5354554449000032";
	private static final String ITEM_NAME = "5354554449000033";
	private static final String ITEM_COST = "5354554449000034";
	// the first colour of the palette, drawn by the first series of a chart
	private static final int FIRST_SERIES_RGB = 0x365F91;

	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	private MegaRoot m_root;
	private MegaCOMObject m_context;

	@Before
	public void load() throws Exception {
		m_root = MemRepository.load("stubs/data/catalogue.json", "stubs/data/studio.json").root();
		// Mode 4 with a temporary folder; chart images are written there and read back by
		// chartImage.
		m_context = MemCom.generationContext(4, m_folder.getRoot().getPath());
	}

	@Test
	public void chapterOfAStoredReportShowsItsTableAndBarChart() throws Exception {
		String strHtml = new AnalysisPlugin().newAnalysisFromMegaInstance(m_root.getObjectFromID(REPORT), false).Generate("HTML", m_context, "");
		assertTrue(text(strHtml), text(strHtml).contains("Application Yearly cost Invoicing 120 Payroll 80 Web Shop 200"));
		assertTrue(strHtml.contains("'Bar Chart|Data|'"));
		// More than 100 pixels in the first series colour is taken as bars being drawn.
		assertTrue("no bar drawn", countPixels(chartImage(strHtml), FIRST_SERIES_RGB) > 100);
	}

	// style.json: the table view's style condition "Odd rows" (id,&CurrentRow,is,odd) gives the cells a Report Style's background colour
	@Test(timeout = 10000)
	public void styleConditionOfAStoredTableViewColoursTheOddRows() throws Exception {
		m_root = MemRepository.load("stubs/data/catalogue.json", "stubs/data/studio.json", "src/test/resources/studio/style.json").root();
		String strHtml = new AnalysisPlugin().newAnalysisFromMegaInstance(m_root.getObjectFromID(REPORT), false).Generate("HTML", m_context, "");
		StringBuilder lCells = new StringBuilder();
		// Captures a cell's background colour and its text, skipping one optional div around the
		// text.
		Matcher m = Pattern.compile("<td[^>]*background-color:#(\\w{6});[^>]*>(?:<div[^>]*>)?([^<]+)").matcher(strHtml);
		while (m.find())
			lCells.append(m.group(2)).append(':').append(m.group(1)).append(' ');
		// Rows 1 and 3, odd when counting from 1, take FFE699; row 2 keeps white.
		assertEquals("Invoicing:FFE699 120:FFE699 Payroll:ffffff 80:ffffff Web Shop:FFE699 200:FFE699 ", lCells.toString());
	}

	// tabs.json: the chapter also holds a tab group whose tab is a vertical group of the table's container
	@Test
	public void verticalGroupInATabGroupShowsItsView() throws Exception {
		m_root = MemRepository.load("stubs/data/catalogue.json", "stubs/data/studio.json", "src/test/resources/studio/tabs.json").root();
		String strText = text(new AnalysisPlugin().newAnalysisFromMegaInstance(m_root.getObjectFromID(REPORT), false).Generate("HTML", m_context, ""));
		// The limit -1 makes the part count one more than the occurrences: the table in its
		// container and again in the tab.
		assertEquals(strText, 2, strText.split("Application Yearly cost Invoicing 120 Payroll 80 Web Shop 200", -1).length - 1);
	}

	@Test
	public void instantReportFromAnXmlDefinition() throws Exception {
		// formatted as a caller writes it: one element a line
		String strXml = instantReport(tableView("V1", "TG", "B", " Legend=\"" + "COST" + "\" Category=\"NAME\"", "ReportColumnSort=\"D\"", "")).replace("><", ">\n\t<");
		String strHtml = new AnalysisPlugin().newAnalysisFromXMLString(m_root, strXml).Generate("HTML", m_context, "");
		// the name column sorts the rows, descending
		assertTrue(text(strHtml), text(strHtml).contains("Application Yearly cost Web Shop 200 Payroll 80 Invoicing 120"));
		assertTrue(countPixels(chartImage(strHtml), FIRST_SERIES_RGB) > 100);
		// the page keeps the definition for its refreshes
		assertTrue(strHtml.contains("var xmlreport = '1';") && strHtml.contains("InstanceId=&quot;" + DATASET + "&quot;"));
		// The page stores the XML escaped, newlines included, exactly as it was sent.
		assertEquals(StringEscapeUtils.escapeXml(strXml), pageVariable(strHtml, "reportxml"));
	}

	@Test
	public void everyViewOfAnInstantReportFindsItsDataSet() throws Exception {
		// Two views over the same data set and definition; each must find its data set.
		String strXml = instantReport(tableView("V1", "T", "", "", "", "") + tableView("V2", "T", "", "", "", ""));
		String strText = text(new AnalysisPlugin().newAnalysisFromXMLString(m_root, strXml).Generate("HTML", m_context, ""));
		assertFalse(strText, strText.contains("inconsistency"));
		assertEquals(strText, 2, strText.split("Application Yearly cost Invoicing 120 Payroll 80 Web Shop 200", -1).length - 1);
	}

	@Test
	public void refreshOfAViewOfAStoredReport() throws Exception {
		String strPage = new AnalysisPlugin().newAnalysisFromMegaInstance(m_root.getObjectFromID(REPORT), false).Generate("HTML", m_context, "");
		// the view, then the views' "view%%_%%data set%%_%%definition%%_%%collections%%_%%properties%%_%%container%%_%%" records
		String strInfo = TABLE_VIEW + "##" + TABLE_VIEW + "%%_%%" + DATASET + "%%_%%" + DEFINITION + "%%_%%empty%%_%%empty%%_%%" + CONTAINER + "%%_%%";
		String strView = new StudioReportV2Toolbox().getReportDataViewCode(m_root, m_context, pageVariable(strPage, "reportxml"), strInfo);
		assertTrue(text(strView), text(strView).contains("Application Yearly cost Invoicing 120 Payroll 80 Web Shop 200"));
		assertTrue(countPixels(chartImage(strView), FIRST_SERIES_RGB) > 100);
	}

	@Test
	public void refreshOfAnInstantReportViewAppliesTheFilterValueOfThePage() throws Exception {
		// The filter name holds escaped angle brackets: the page must show them as text, and the
		// filter JSON as plain characters.
		String strFilter = "<ReportFilter FilterId=\"F1\" Name=\"Cost &lt;Tier 1&gt;\" ReportDataSourceElementId=\"" + ITEM_COST
				+ "\" ReportFilterBehavior=\"A\" ReportFilterInputType=\"C\" ReportFilterVisibility=\"RW\" ValueInferiorTo=\"150\"></ReportFilter>";
		String strPage = new AnalysisPlugin().newAnalysisFromXMLString(m_root, instantReport(tableView("V1", "T", "", "", "", strFilter)))
				.Generate("HTML", m_context, "");
		// ValueInferiorTo 150 removes Web Shop at 200 and keeps the other two.
		assertTrue(text(strPage), text(strPage).contains("Application Yearly cost Invoicing 120 Payroll 80") && !strPage.contains("Web Shop"));
		// the filter's name shows as text
		assertTrue(text(strPage), text(strPage).contains(" Cost &lt;Tier 1&gt; "));

		// the filter's page data: "immediate,binding,view records,type"; the user sets "less than 100"
		String strRecords = pageVariable(strPage, "filterdataF1").split(",")[2];
		// The view, the records read from the page, then the filter id and the value set by the
		// user.
		String strInfo = "T_V1##" + strRecords + "##F1%_%IT_100";
		StudioReportV2Toolbox lToolbox = new StudioReportV2Toolbox();
		String strView = text(lToolbox.getReportDataViewCodeXML(m_root, m_context, pageVariable(strPage, "reportxml"), strInfo));
		// Below 100 only Payroll at 80 remains; Invoicing at 120 drops out.
		assertTrue(strView, strView.contains("Application Yearly cost Payroll 80") && !strView.contains("Invoicing"));
		String strFilterCode = lToolbox.getReportFilterCodeXML(m_root, m_context, pageVariable(strPage, "reportxml"), strInfo, "T_V1", DATASET, "F1", "");
		// Whitespace is stripped before the comparison, so the JSON's layout does not matter.
		assertTrue(strFilterCode, strFilterCode.contains("\"title\": \"Cost <Tier 1>\"") && strFilterCode.replaceAll("\\s", "").contains("\"operator\":\"inferior\",\"text\":\"Lessthan\",\"value\":{\"internal\":\"0\",\"external\":\"100\"}"));
	}

	@Test
	public void virtualDataSetOfADefinitionHoldsTheGivenCollectionAndProperty() {
		// The name item takes two objects' hex ids joined by ':' between "_Val_" and "_End_". The
		// cost item takes the literal 42.
		MegaObject lDataSet = StudioReportV2Toolbox.buildVirtualReportDataSet(m_root, DEFINITION, "",
				ITEM_NAME + "_Val_" + hex("(StApp)Bill1") + ":" + hex("(StApp)Shop1") + "_End_", ITEM_COST + "_Val_42_End_");
		MegaObject lDefinition = m_root.getObjectFromID(DEFINITION);
		assertTrue(lDataSet.getCollection("~rLU9sCZtKLx6[Report DataSet Definition]").get(lDefinition.getID()).exists());
		assertTrue(lDefinition.getCollection("~sLU9sCZtKPx6[Report DataSet Result]").get(lDataSet.getID()).exists());
		// Both objects given for the name item end up in its collection.
		assertEquals(2, lDataSet.getCollection(m_root.getObjectFromID(ITEM_NAME).megaField()).size());
		assertEquals("42", lDataSet.getProp(m_root.getObjectFromID(ITEM_COST).megaField()));
	}

	private String hex(String pId) {
		return m_root.getObjectFromID(pId).getProp("~H20000000550[_HexaIdAbs]");
	}

	// An Instant Report V2 as the page's scripts write it: the chapter content after the generator id
	private static String instantReport(String pViews) {
		XmlAnalysisBuilder lBuilder = new AnalysisPlugin().getXmlAnalysisBuilder();
		lBuilder.setAnalysisTitle("Instant application costs");
		// The content begins by closing an attribute and its tag with \">, so the builder must
		// write the element start before it.
		lBuilder.setChapterContentXML("~cLXt2yTgMT83[Instant Report V2]\"><ReportContainerSimple ContainerId=\"C1\">" + pViews + "</ReportContainerSimple>");
		return lBuilder.xmlAnalysis();
	}

	// A table view over the sample data set: the name and cost columns, then pMore (filters)
	private static String tableView(String pId, String pContent, String pGraphic, String pChart, String pNameSort, String pMore) {
		// The COST and NAME placeholders become "C_<id>_" column ids, so the chart of each view
		// names that view's own columns.
		return "<ReportTableView ViewId=\"" + pId + "\" ReportTableViewContent=\"" + pContent + "\" ReportTableViewGraphic=\"" + pGraphic + "\""
				+ pChart.replace("COST", "C_" + pId + "_COST").replace("NAME", "C_" + pId + "_NAME") + ">"
				+ "<ReportDataSet DefinitionId=\"" + DEFINITION + "\" InstanceId=\"" + DATASET + "\" Virtual=\"0\"></ReportDataSet>"
				+ "<ReportTableColumn ColumnId=\"C_" + pId + "_NAME\" Name=\"Application\" ReportDataSourceElementId=\"" + ITEM_NAME + "\" " + pNameSort + "></ReportTableColumn>"
				+ "<ReportTableColumn ColumnId=\"C_" + pId + "_COST\" Name=\"Yearly cost\" ReportDataSourceElementId=\"" + ITEM_COST + "\"></ReportTableColumn>"
				+ pMore + "</ReportTableView>";
	}

	private static String text(String pHtml) {
		return pHtml.replaceAll("<[^>]+>", " ").replaceAll("(&nbsp;|\\s)+", " ");
	}

	// The value of a script variable of the page as the browser reads it: var name = '...' (a literal in the literal of the script's text, on one line) or var name = \"...\"
	private static String pageVariable(String pPage, String pName) {
		// Either a single-quoted literal on one line, or a \"...\" literal whose text holds no
		// backslash.
		Matcher m = Pattern.compile("var " + pName + " = (?:'([^'\n]*)'|\\\\\"([^\\\\]*)\\\\\")").matcher(pPage);
		assertTrue("no variable " + pName + " in the page", m.find());
		// Unescaped twice because the single-quoted literal sits inside another script literal.
		return m.group(1) != null ? StringEscapeUtils.unescapeJavaScript(StringEscapeUtils.unescapeJavaScript(m.group(1))) : m.group(2);
	}

	private BufferedImage chartImage(String pHtml) throws Exception {
		// A bare file name with no slash: the image is resolved inside the temporary folder.
		Matcher m = Pattern.compile("<img src=\"([^\"/]+\\.png)\"").matcher(pHtml);
		assertTrue("no chart image in the page", m.find());
		return ImageIO.read(new File(m_folder.getRoot(), m.group(1)));
	}

	private static int countPixels(BufferedImage pImage, int pRgb) {
		int iCount = 0;
		for (int x = 0; x < pImage.getWidth(); x++)
			for (int y = 0; y < pImage.getHeight(); y++)
				if ((pImage.getRGB(x, y) & 0xFFFFFF) == pRgb)
					iCount++;
		return iCount;
	}
}
