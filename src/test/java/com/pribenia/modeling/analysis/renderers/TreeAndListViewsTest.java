/*
 * Builds small list and tree report contents and checks how the list and tree renderers write them
 * as HTML, PDF text and Excel sheets. Each builder returns a ReportContent with one view, made by
 * the shared helper oneView over a dataset. Each test passes a builder to generate with the format
 * and an optional generation context (null, or MemCom contexts for modes 2 and 4), then reads the
 * output back through report, pdfText or workbook. The repository loaded before each test is the
 * one the object properties are resolved against.
 */
package com.pribenia.modeling.analysis.renderers;

import static com.pribenia.modeling.analysis.renderers.ViewsReport.DATA;
import static com.pribenia.modeling.analysis.renderers.ViewsReport.cell;
import static com.pribenia.modeling.analysis.renderers.ViewsReport.count;
import static com.pribenia.modeling.analysis.renderers.ViewsReport.dataset;
import static com.pribenia.modeling.analysis.renderers.ViewsReport.generate;
import static com.pribenia.modeling.analysis.renderers.ViewsReport.oneView;
import static com.pribenia.modeling.analysis.renderers.ViewsReport.pdfText;
import static com.pribenia.modeling.analysis.renderers.ViewsReport.report;
import static com.pribenia.modeling.analysis.renderers.ViewsReport.workbook;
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
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.mem.MemCom;
import com.pribenia.modeling.api.mem.MemRepository;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Test;

/** The list and tree views of the test chapter, generated through AnalysisPlugin. */
public class TreeAndListViewsTest {
	/**
	 * Renderer identifiers also used as the renderer key when view parameters such as bullets,
	 * unfold or tabletitle are added.
	 */
	private static final String LIST = "~YEgdzIQqB1E1[list]";
	private static final String TREE = "~IFgdENQqBnl1[tree]";
	private MegaRoot m_root;

	@Before
	public void load() throws Exception {
		// Reloaded before every test, so parameters one test adds to views or items cannot leak
		// into another.
		m_root = MemRepository.load("stubs/data/catalogue.json", DATA).root();
	}

	static ReportContent list(MegaRoot pRoot) {
		// A one-dimensional dataset: items are addressed by a single index, here "1" to "3".
		Dataset lDataset = dataset(new Item[0]);
		lDataset.addItem(new MegaObjectProperty("~(AppCRM)0001", "~Z20000000D60[Short Name]"), "1");
		lDataset.addItem(new Text("Billing", false), "2");
		lDataset.addItem(new Value(42), "3");
		return oneView(lDataset, LIST);
	}

	@Test
	public void listViewInEveryFormat() throws Exception {
		String strHtml = report(generate(m_root, "HTML", null, TreeAndListViewsTest::list));
		assertEquals(3, count(strHtml, "<li "));
		// The object property comes first with an image tag whose src is empty, followed by a
		// non-breaking space before its name.
		assertTrue(strHtml.contains("<ul class=\"nae\"><li style=\"\" ><img src=\"\"/>&nbsp;"));
		// The tests expect the object property to render as CRM, and numeric values to be
		// right-aligned inside a div.
		assertTrue(strHtml.contains(">CRM</SPAN></li><li style=\"\" >Billing</li><li style=\"\" ><div align=\"right\">42</div></li></ul>"));

		String strPdf = pdfText(generate(m_root, "PDF", null, TreeAndListViewsTest::list));
		assertEquals("a bullet per item", 3, count(strPdf, " -"));
		assertTrue(strPdf.contains("CRM") && strPdf.contains("Billing") && strPdf.contains("42"));

		// In Excel, the three items go down column A, one per row, starting at row 1.
		Sheet lSheet = workbook(generate(m_root, "XLS", null, TreeAndListViewsTest::list)).getSheetAt(0);
		assertEquals("CRM", cell(lSheet, "A1"));
		assertEquals("Billing", cell(lSheet, "A2"));
		assertEquals("42", cell(lSheet, "A3"));
	}

	@Test
	public void listWithoutBullets() throws Exception {
		ReportContent lContent = list(m_root);
		((View) lContent.getRenderItem(0)).addParameterForRenderer("bullets", "no", LIST);
		// The lambda reuses the content whose view was just changed, instead of a fresh one from
		// list.
		String strHtml = report(generate(m_root, "HTML", null, pRoot -> lContent));
		// Without bullets the items are written as paragraphs, so HTML has no list element and PDF
		// has no dash markers.
		assertFalse(strHtml.contains("<ul"));
		assertTrue(strHtml.contains("<p>Billing</p><p><div align=\"right\">42</div></p>"));
		assertEquals(0, count(pdfText(generate(m_root, "PDF", null, pRoot -> lContent)), " -"));
	}

	/** A tree: Domain > CRM > Module, Domain > ERP, with a column of users. */
	static ReportContent tree(MegaRoot pRoot) {
		// Delegates to the overload below with a text column header.
		return tree(new Text("Users", false));
	}

	/** The tree, its column headed by the item given (null: no column header). */
	static ReportContent tree(Item pColumn) {
		// The second argument to addItem is the tree level: Domain 1, CRM 2, Module 3, ERP 2,
		// giving a depth of three.
		Dimension lRows = new Dimension("");
		lRows.addItem(new Text("Domain", false), 1);
		lRows.addItem(new MegaObjectProperty("~(AppCRM)0001", "~Z20000000D60[Short Name]"), 2);
		lRows.addItem(new Text("Module", false), 3);
		lRows.addItem(new MegaObjectProperty("~(AppERP)0001", "~Z20000000D60[Short Name]"), 2);
		Dataset lDataset = new Dataset("");
		lDataset.addDimension(lRows);
		// Borrows the single dimension of a throwaway dataset to make the column; with a null item
		// the column has no header.
		lDataset.addDimension(dataset(new Item[] { pColumn }).getDimension(0));
		// Row indexes follow insertion order of the row items, so "3,1" is Module's value of 20.
		lDataset.addItem(new Value(300), "1,1");
		lDataset.addItem(new Value(120), "2,1");
		lDataset.addItem(new Value(20), "3,1");
		lDataset.addItem(new Value(80), "4,1");
		return oneView(lDataset, TREE);
	}

	@Test
	public void treeViewInEveryFormat() throws Exception {
		String strHtml = report(generate(m_root, "HTML", null, TreeAndListViewsTest::tree));
		// One row per row item, four in all.
		assertEquals(4, count(strHtml, "<tr class=\"nae\" id=\"ST_"));
		assertTrue(strHtml.contains("<th class=\"nae\" align=\"left\" bgcolor=\"#DCDCDC\">Users</th>"));
		assertTrue(strHtml.contains("<td style=\"\">Module</td>") && strHtml.contains("<div align=\"right\">20</div>"));
		// the rows below the first level are folded
		assertEquals(3, count(strHtml, "style=\"visibility:hidden;display:none;\""));

		String strPdf = pdfText(generate(m_root, "PDF", null, TreeAndListViewsTest::tree));
		assertTrue(strPdf.contains("Users") && strPdf.contains("Module") && strPdf.contains("ERP 80"));

		// Excel: each row holds the path of its ancestors, the values are in the column after the deepest level
		Sheet lSheet = workbook(generate(m_root, "XLS", null, TreeAndListViewsTest::tree)).getSheetAt(0);
		// Depth three puts the ancestor path in columns A to C and the values in D; row 1 holds
		// the header.
		assertEquals("Users", cell(lSheet, "D1"));
		assertEquals("Domain|300", cell(lSheet, "A2") + "|" + cell(lSheet, "D2"));
		assertEquals("Domain|CRM|Module|20", cell(lSheet, "A4") + "|" + cell(lSheet, "B4") + "|" + cell(lSheet, "C4") + "|" + cell(lSheet, "D4"));
		// ERP sits at level 2, so column C stays empty on its row.
		assertEquals("Domain|ERP||80", cell(lSheet, "A5") + "|" + cell(lSheet, "B5") + "|" + cell(lSheet, "C5") + "|" + cell(lSheet, "D5"));
		// with a table title above and no column header, each value is still on the row of its label
		ReportContent lTitled = tree((Item) null);
		((View) lTitled.getRenderItem(0)).addParameterForRenderer("tabletitle", "Users", TREE);
		// With the title taking the header place, the values must still line up with rows 2 to 5
		// as before.
		lSheet = workbook(generate(m_root, "XLS", null, pRoot -> lTitled)).getSheetAt(0);
		assertEquals("Users", cell(lSheet, "D1"));
		assertEquals("Domain|300", cell(lSheet, "A2") + "|" + cell(lSheet, "D2"));
		assertEquals("Domain|ERP||80", cell(lSheet, "A5") + "|" + cell(lSheet, "B5") + "|" + cell(lSheet, "C5") + "|" + cell(lSheet, "D5"));

		// in a web page (mode 4), an object's row header opens its properties, the values of its row do not
		strHtml = report(generate(m_root, "HTML", MemCom.generationContext(4, System.getProperty("java.io.tmpdir")), TreeAndListViewsTest::tree));
		// Only the two object rows, CRM and ERP, get the properties click; the Domain and Module
		// texts and all values do not.
		assertEquals(2, count(strHtml, "onClick=\"NAECurrentProperties("));
	}

	@Test
	public void treeRowsFoldByLevel() throws Exception {
		// each row is numbered after its path; only a row followed by a deeper one gets the unfold button
		String strHtml = report(generate(m_root, "HTML", null, TreeAndListViewsTest::tree));
		// Captures the numeric suffix of each row id, lazily skipping the id prefix so the whole
		// path of underscored numbers is kept.
		Matcher lRows = Pattern.compile("<tr class=\"nae\" id=\"ST_\\w+?((?:_\\d+)+)\"").matcher(strHtml);
		StringBuilder sbPaths = new StringBuilder();
		while (lRows.find())
			sbPaths.append(lRows.group(1)).append(' ');
		// Paths trace the levels: Domain _1, CRM _1_1, Module _1_1_1 under CRM, ERP _1_2 as CRM's
		// sibling.
		assertEquals("_1 _1_1 _1_1_1 _1_2 ", sbPaths.toString());
		// Domain and CRM each have a deeper row after them, so two buttons; Module and ERP have
		// none.
		assertEquals(2, count(strHtml, "onClick=\"NAEShowSubTree("));
		assertTrue(strHtml.matches("(?s).*NAEShowSubTree\\('\\w+_1_1'\\).*") && !strHtml.matches("(?s).*NAEShowSubTree\\('\\w+_1_2'\\).*"));

		// unfolded: every row shown, the buttons fold
		ReportContent lUnfolded = tree(m_root);
		((View) lUnfolded.getRenderItem(0)).addParameterForRenderer("unfold", "true", TREE);
		strHtml = report(generate(m_root, "HTML", null, pRoot -> lUnfolded));
		assertFalse(strHtml.contains("display:none"));
		// The same two rows keep a button, now the fold one.
		assertEquals(2, count(strHtml, "onClick=\"NAEHideSubTree("));

		// for RTF (mode 2): every row shown, no buttons
		strHtml = report(generate(m_root, "HTML", MemCom.generationContext(2, System.getProperty("java.io.tmpdir")), TreeAndListViewsTest::tree));
		assertFalse(strHtml.contains("display:none") || strHtml.contains("SubTree("));
		// Three matches, the same as the number of rows below the first level.
		assertEquals(3, count(strHtml, "treeelem.gif"));
	}
}
