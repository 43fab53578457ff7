package com.pribenia.modeling.analysis.renderers;

import static com.pribenia.modeling.analysis.renderers.ViewsReport.DATA;
import static com.pribenia.modeling.analysis.renderers.ViewsReport.count;
import static com.pribenia.modeling.analysis.renderers.ViewsReport.dataset;
import static com.pribenia.modeling.analysis.renderers.ViewsReport.generate;
import static com.pribenia.modeling.analysis.renderers.ViewsReport.oneView;
import static com.pribenia.modeling.analysis.renderers.ViewsReport.pdfPages;
import static com.pribenia.modeling.analysis.renderers.ViewsReport.report;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.mem.MemCom;
import com.pribenia.modeling.api.mem.MemRepository;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

/** The layout views (tab, table of contents, nested analysis, box in box) and the text and property items of the test chapter. */
public class LayoutViewsTest {
	/**
	 * The analysis renderer. It is used both to give the view its renderer and as the target of
	 * the parameters that only this renderer should receive.
	 */
	private static final String ANALYSIS = "~eh4WBG8fCnv0[analysis]";
	private MegaRoot m_root;

	@Before
	public void load() throws Exception {
		// Each test starts from a freshly loaded catalogue, so no test sees objects or settings
		// left behind by another.
		m_root = MemRepository.load("stubs/data/catalogue.json", DATA).root();
	}

	/**
	 * Mode 2 is the RTF generation context, with the temporary folder as output. In this mode the
	 * report is a static document: there are no tabs, and the chapters of nested analyses are
	 * generated.
	 */
	private static MegaCOMObject rtfMode() {
		return MemCom.generationContext(2, System.getProperty("java.io.tmpdir"));
	}

	/** A tab view: a tab holding a list view, a tab holding a text. */
	static ReportContent tabs(MegaRoot pRoot) {
		// The list view is not added to the content itself. It exists only as a cell of the tab
		// dataset, so it is rendered only inside its tab.
		ReportContent lContent = new ReportContent("");
		Dataset lListed = dataset(new Item[0]);
		lListed.addItem(new Text("first listed", false), "1");
		View lList = new View(lContent.addDataset(lListed));
		lList.addRenderer("~YEgdzIQqB1E1[list]");
		// The items of the first dimension become the tab titles, and cells "1" and "2" hold the
		// content of each tab. The script call gets the count 2 and the titles joined with a
		// trailing '|'.
		Dataset lTabs = dataset(new Item[] { new Text("List tab", false), new Text("Text tab", false) });
		lTabs.addItem(lList, "1");
		lTabs.addItem(new Text("just text", false), "2");
		View lTab = new View(lContent.addDataset(lTabs));
		lTab.addRenderer("~nheZk(ugFLNB[tab]");
		lContent.addView(lTab);
		return lContent;
	}

	/** A table of contents over the headings of the chapter, followed by headings, paragraphs and object properties. */
	static ReportContent headings(MegaRoot pRoot) {
		ReportContent lContent = new ReportContent("");
		// The table of contents comes first, before any heading. Everything up to the first "<h1>"
		// is therefore the table of contents, and it still lists the headings added after it.
		View lToc = new View(lContent.addDataset(dataset(new Item[0])));
		lToc.addRenderer("~Ch4WLE8fCXl0[toc]");
		lContent.addView(lToc);
		lContent.addText(new Text("Title", false, 1));
		lContent.addText(new Text("Scope", false, 2));
		lContent.addText(new Text("Goals", false, 3));
		lContent.addText(new Text("Risks", false, 3));
		lContent.addText(new Text("Plan", false, 2));
		lContent.addText(new Text("A paragraph", false));
		lContent.addText(new Text("A link", false, "http://example.org/plan"));
		lContent.addMegaObject(new MegaObjectProperty("~(AppCRM)0001", "~f10000000b20[Comment]"));
		lContent.addMegaObject(new MegaObjectProperty("~(AppERP)0001", "~Z20000000D60[Short Name]", false, "Renamed ERP"));
		return lContent;
	}

	@Test
	public void tabAndTableOfContentsViews() throws Exception {
		String strHtml = report(generate(m_root, "HTML", null, LayoutViewsTest::tabs));
		Matcher lTabs = Pattern.compile("<div id=\"(\\w+)_M\" class=\"NAEtabmenu\"></div>").matcher(strHtml);
		assertTrue(lTabs.find());
		String strId = lTabs.group(1);
		assertTrue(strHtml.contains("<div id=\"" + strId + "_1\"><ul class=\"nae\"><li style=\"\" >first listed</li></ul></div>"));
		assertTrue(strHtml.contains("<div id=\"" + strId + "_2\">just text</div>"));
		assertTrue(strHtml.contains("NAEmanageTabs('" + strId + "',2,'List tab|Text tab|');"));

		// the table of contents: the headings below the title, numbered, linked to their anchors, the lists closed
		strHtml = report(generate(m_root, "HTML", null, LayoutViewsTest::headings));
		String strToc = strHtml.substring(0, strHtml.indexOf("<h1>"));
		// One list holds the level-2 headings and one nested list holds the level-3 headings. Each
		// list must be closed.
		assertEquals(2, count(strToc, "<ul class=\"nae\">"));
		assertEquals(2, count(strToc, "</ul>"));
		// The link targets depend on the user folder and on generated anchor names. They are
		// reduced to "<a>" so only the structure and numbering are compared.
		String strEntries = strToc.replaceAll("<a href=\"[^\"]*#\\w+\">", "<a>");
		// Level-2 headings are numbered 1., 2. and level-3 headings 1.1., 1.2. The nested list
		// follows its parent entry; it is not placed inside it.
		assertTrue(strEntries, strEntries.contains("<li class=\"nae\"><a>1. Scope</a></li><ul class=\"nae\"><li class=\"nae\"><a>1.1. Goals</a></li>"
				+ "<li class=\"nae\"><a>1.2. Risks</a></li></ul><li class=\"nae\"><a>2. Plan</a></li></ul>"));
		// The anchor name is taken from the table of contents and must be the one the h3 heading
		// carries.
		Matcher lLink = Pattern.compile("#(\\w+)\">1.1. Goals").matcher(strToc);
		assertTrue(lLink.find());
		assertTrue(strHtml.contains("<h3><a name=\"" + lLink.group(1) + "\">Goals</a></h3>"));
		// no context (the desktop, mode 3000): the entries link into the page the host shows from the user folder
		assertTrue(strToc.contains("<a href=\"" + m_root.currentEnvironment().userPath() + File.separator + "anls.mega.html.2.html#" + lLink.group(1) + "\">"));
	}

	@Test
	public void textAndPropertyItemsInHtmlAndPdf() throws Exception {
		String strHtml = report(generate(m_root, "HTML", null, LayoutViewsTest::headings));
		// A heading of level n is written as hn, with an anchor.
		assertTrue(strHtml.matches("(?s).*<h1><a name=\"\\w+\">Title</a></h1><h2><a name=\"\\w+\">Scope</a></h2><h3>.*"));
		assertTrue(strHtml.contains("<p>A paragraph</p><p><a href=\"http://example.org/plan\">A link</a></p>"));
		// "Customer relations" is the stored Comment of CRM. For ERP, the value given to the
		// property replaces its stored short name.
		assertTrue(strHtml.contains(">Customer relations</SPAN>"));
		assertTrue(strHtml.contains(">Renamed ERP</SPAN>"));

		// PDF: a heading of level 1 or 2 starts a page (the table of contents view has no PDF renderer)
		String[] astrPages = pdfPages(generate(m_root, "PDF", null, LayoutViewsTest::headings));
		// The four pages: page 0 comes before the first heading, page 1 starts at Title (level 1),
		// page 2 starts at Scope (level 2) and keeps the level-3 headings Goals and Risks, and
		// page 3 starts at Plan (level 2) and holds the rest.
		assertEquals(4, astrPages.length);
		assertTrue(astrPages[1].contains("Title"));
		assertTrue(astrPages[2].contains("Scope") && astrPages[2].contains("Goals") && astrPages[2].contains("Risks"));
		for (String strText : new String[] { "Plan", "A paragraph", "A link", "Customer relations", "Renamed ERP" })
			assertTrue(strText, astrPages[3].contains(strText));
	}

	/** An analysis view over the stored report "Nested report" (one chapter: reports.BasicReport). */
	static ReportContent nested(MegaRoot pRoot) {
		return oneView(dataset(new Item[] { new MegaObjectProperty("~(NestRep)001", "~Z20000000D60[Short Name]") }), ANALYSIS);
	}

	@Test
	public void nestedAnalysisInHtmlAndPdf() throws Exception {
		String strHtml = report(generate(m_root, "HTML", rtfMode(), LayoutViewsTest::nested));
		// In RTF mode the nested chapter is generated, down to its table.
		assertTrue(strHtml.contains("<h2>Nested basic chapter</h2>"));
		assertTrue(strHtml.contains(">Title 4/5</th>") && strHtml.contains("<div align=\"right\">20</div>"));
		// PDF: the view is accepted and nothing is written
		String[] astrPages = pdfPages(generate(m_root, "PDF", null, LayoutViewsTest::nested));
		assertEquals(1, astrPages.length);
		assertFalse(astrPages[0].contains("Nested") || astrPages[0].contains("Title"));
	}

	@Test
	public void nestedAnalysisChapterLevelAndNumbering() throws Exception {
		// on a page, the chapters of the nested analysis are listed, not generated
		String strHtml = report(generate(m_root, "HTML", null, LayoutViewsTest::nested));
		// The chapter name appears, but not its table.
		assertTrue(strHtml.contains("Nested basic chapter") && !strHtml.contains("Title 4/5"));
		// unless the view names the chapter to generate
		ReportContent lOneChapter = nested(m_root);
		((View) lOneChapter.getRenderItem(0)).addParameterForRenderer("chapter", "~(NestChap)01", ANALYSIS);
		strHtml = report(generate(m_root, "HTML", null, pRoot -> lOneChapter));
		assertTrue(strHtml.contains(">Title 4/5</th>"));
		// level and numbering of the nested headings
		ReportContent lNumbered = nested(m_root);
		((View) lNumbered.getRenderItem(0)).addParameterForRenderer("level", "2", ANALYSIS);
		((View) lNumbered.getRenderItem(0)).addParameterForRenderer("numbering", "1", ANALYSIS);
		strHtml = report(generate(m_root, "HTML", rtfMode(), pRoot -> lNumbered));
		// Level 2 writes the nested chapter heading as h3, and numbering prefixes it with "1.1.".
		assertTrue(strHtml.contains("<h3>1.1. Nested basic chapter</h3>"));
	}

	/** Box in box: the report card holds the CRM card, which holds the ERP leaf; one legend column gives the background. */
	static ReportContent boxes(MegaRoot pRoot) {
		// The levels 1, 2 and 3 make the nesting: each card holds the following items of the next
		// level. Only the ERP item is marked as a leaf.
		Dimension lCards = new Dimension("");
		lCards.addItem(new MegaObjectProperty("~(NestRep)001", "~Z20000000D60[Short Name]"), 1);
		lCards.addItem(new MegaObjectProperty("~(AppCRM)0001", "~Z20000000D60[Short Name]"), 2);
		MegaObjectProperty lLeaf = new MegaObjectProperty("~(AppERP)0001", "~Z20000000D60[Short Name]");
		lLeaf.getItemRenderer().addParameter("leaf", "yes");
		lCards.addItem(lLeaf, 3);
		Dataset lDataset = new Dataset("");
		lDataset.addDimension(lCards);
		lDataset.addDimension(new Dimension(""));
		// The second dimension holds the legend columns. Its first column, Status, gives the card
		// background.
		lDataset.getDimension(1).addItem(legend("Status", "backgroundColor"));
		// The cell "2,1" is row 2 (CRM) in column 1 (Status), so only the CRM card is coloured.
		lDataset.addItem(color(200, 30, 30, "Critical"), "2,1");
		return oneView(lDataset, "~b0w37X1PSjER[boxinbox]");
	}

	private static Text legend(String pText, String pKind) {
		Text lLegend = new Text(pText, false);
		lLegend.getItemRenderer().addParameter(pKind, "yes");
		lLegend.getItemRenderer().addParameter("description", pText + " colour");
		return lLegend;
	}

	private static Value color(int pRed, int pGreen, int pBlue, String pDescription) {
		Value lColor = new Value((short) pRed, (short) pGreen, (short) pBlue);
		lColor.getItemRenderer().addParameter("description", pDescription);
		return lColor;
	}

	@Test
	public void boxInBoxView() throws Exception {
		String strHtml = report(generate(m_root, "HTML", null, LayoutViewsTest::boxes));
		// The container id is appended to every card and row id, as in "card_0" + id. Card 0 is
		// the report and card 1 is CRM.
		Matcher lId = Pattern.compile("<div id='container_(\\w+)'>").matcher(strHtml);
		assertTrue(lId.find());
		String strId = lId.group(1);
		// a level choice per level above the leaves, then all levels
		assertTrue(strHtml.contains("<option value='1'>1</option>    <option value='2' selected='selected'>All levels</option>"));
		// the legend: the column's description, one coloured box per colour used
		assertTrue(strHtml.contains("<td>Status colour</td>"));
		assertTrue(strHtml.contains("background-color: rgb(200, 30, 30);' class='tooltipImg border'><span class='tooltiptext'>Critical</span>"));
		// the cards nest: report card > its row > the CRM card > its table of leaves > the ERP leaf
		int iReport = strHtml.indexOf("id='card_0" + strId + "'");
		int iRow = strHtml.indexOf("<div class='row' id='row_0" + strId + "'>");
		int iCrm = strHtml.indexOf("id='card_1" + strId + "'");
		int iLeaves = strHtml.indexOf("id='collapseTableLeaf_1" + strId + "'");
		int iErp = strHtml.indexOf(">ERP</span>");
		// The check "0 < iReport" also proves that the report card was found, since indexOf
		// returns -1 when it fails.
		assertTrue(0 < iReport && iReport < iRow && iRow < iCrm && iCrm < iLeaves && iLeaves < iErp);
		// the CRM card takes its colour from the legend column, the others the default colours
		assertTrue(strHtml.contains("style='background-color: rgb(200, 30, 30);' id='cardHeader_1" + strId + "'"));
		assertTrue(strHtml.contains("style='background-color: rgb(65, 147, 171);' id='cardHeader_0" + strId + "'"));
		assertTrue(strHtml.contains("color:rgb(0,0,0);background-color:rgb(255, 255, 255);border-radius:5px;"));
		// the legend dimension is optional: the cards alone
		Dataset lCardsOnly = new Dataset("");
		// The card dimension is taken from a fresh content, so the legend dimension is simply left
		// out.
		lCardsOnly.addDimension(boxes(m_root).getDataset(0).getDimension(0));
		strHtml = report(generate(m_root, "HTML", null, pRoot -> oneView(lCardsOnly, "~b0w37X1PSjER[boxinbox]")));
		assertTrue(strHtml.contains(">ERP</span>") && !strHtml.contains("<div id='legends_"));
	}

	@Test
	public void boxInBoxBordersAndPictograms() throws Exception {
		ReportContent lContent = boxes(m_root);
		Dataset lDataset = lContent.getDataset(0);
		// This adds legend column 2 (border) and legend column 3 (pictogram). The CRM cells "2,2"
		// and "2,3" fill them.
		lDataset.getDimension(1).addItem(legend("Owner", "borderColor"));
		Text lRisk = legend("Risk", "pictogram");
		lRisk.getItemRenderer().addParameter("pictogram", "star");
		lDataset.getDimension(1).addItem(lRisk);
		lDataset.addItem(color(0, 128, 0, "Team A"), "2,2");
		lDataset.addItem(color(0, 0, 255, "High"), "2,3");

		String strHtml = report(generate(m_root, "HTML", null, pRoot -> lContent));
		assertTrue(strHtml.contains("<div class='card h-100' style='border-color: rgb(0, 128, 0);' id='card_1"));
		// the pictogram of the CRM card, recoloured by an SVG filter declared once in the page
		Matcher lPicto = Pattern.compile("src='[^']*boxinbox_star.ico' style='filter: url\\(#(recolor_\\w+)\\);'").matcher(strHtml);
		assertTrue(lPicto.find());
		// Each channel of the colour is divided by 255. For example, rgb(0, 0, 255) gives 0.0, 0.0
		// and 1.0 on the diagonal of the matrix.
		assertTrue(strHtml.contains("<filter id='" + lPicto.group(1) + "'>  <feColorMatrix type='matrix' values='0.0 0 0 0 0 0 0.0 0 0 0 0 0 1.0 0 0 0 0 0 1 0'/></filter>"));
		assertTrue(strHtml.contains("<td>Owner colour</td>") && strHtml.contains("<td>Risk colour</td>"));
	}
}
