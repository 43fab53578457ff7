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
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.mem.MemCom;
import com.pribenia.modeling.api.mem.MemRepository;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.Before;
import org.junit.Test;

/** The table views (table, vertical text table, Exhibit 300 tables) of the test chapter, generated through AnalysisPlugin. */
public class TableViewsTest {
	/**
	 * The table renderer. Parameters added for this renderer reach it and no other renderer of the
	 * view.
	 */
	private static final String TABLE = "~WCgdfMQqBzc1[table]";
	private MegaRoot m_root;

	@Before
	public void load() throws Exception {
		m_root = MemRepository.load("stubs/data/catalogue.json", DATA).root();
	}

	/** Users and cost of two applications: rows CRM, ERP; columns Users, Cost. */
	static Dataset costs() {
		// Rows come from the first dimension and columns from the second. A cell address is
		// "row,column", counted from 1. CRM has 120 users and a cost of 3.5; ERP has 80 and 7.25.
		Dataset lDataset = dataset(
				new Item[] { new MegaObjectProperty("~(AppCRM)0001", "~Z20000000D60[Short Name]"), new MegaObjectProperty("~(AppERP)0001", "~Z20000000D60[Short Name]") },
				new Item[] { new Text("Users", false), new Text("Cost", false) });
		lDataset.addItem(new Value(120), "1,1");
		lDataset.addItem(new Value(3.5), "1,2");
		lDataset.addItem(new Value(80), "2,1");
		lDataset.addItem(new Value(7.25), "2,2");
		return lDataset;
	}

	static ReportContent tables(MegaRoot pRoot) {
		ReportContent lContent = new ReportContent("");
		// The dataset is added once, and all four views render the same index.
		int iCosts = lContent.addDataset(costs());
		View lTable = new View(iCosts);
		lTable.addRenderer(TABLE);
		lTable.addParameterForRenderer("tabletitle", "Application costs", TABLE);
		lContent.addView(lTable);
		View lVertical = new View(iCosts);
		lVertical.addRenderer("~1FgdsOQqB5u1[verticaltexttable]");
		lContent.addView(lVertical);
		View lSectionB = new View(iCosts);
		lSectionB.addRenderer("~(Exhibit3B)0[Exhibit 300 section B table 1]");
		// A plain view parameter, given to whichever renderer the view uses; "tabletitle" above
		// reaches the table renderer only.
		lSectionB.addParameter("title", "Summary of spending");
		lContent.addView(lSectionB);
		View lSectionC = new View(iCosts);
		lSectionC.addRenderer("~(Exhibit3C)0[Exhibit 300 section C table 1]");
		lSectionC.addParameter("title", "Performance information");
		lSectionC.addParameter("styleDataCell", "color:navy;");
		lContent.addView(lSectionC);
		return lContent;
	}

	@Test
	public void tableViewsInEveryFormat() throws Exception {
		String strHtml = report(generate(m_root, "HTML", null, TableViewsTest::tables));
		assertEquals("four tables, each closed", 4, count(strHtml, "<table id=\"T_"));
		// Every opened table tag must be closed, nested tables included.
		assertEquals(count(strHtml, "<table"), count(strHtml, "</table>"));
		assertTrue(strHtml.contains("<b>Application costs</b>"));
		assertTrue(strHtml.contains(">CRM</SPAN>") && strHtml.contains("<div align=\"right\">7.25</div>"));
		// vertical text table: the column headers are images of the turned text
		assertTrue(strHtml.contains("<p><img alt=\"Users\" src=\""));
		// Exhibit 300 tables: the title row, upper-case headers in section B, the styles of section C
		assertTrue(strHtml.contains(">Summary of spending</td>") && strHtml.contains(">USERS</td>"));
		assertTrue(strHtml.contains(">Performance information</td>") && strHtml.contains("<td style=\"color:navy;\"><div align=\"right\">120</div></td>"));

		// PDF: the table and the vertical text table (the Exhibit 300 tables have no PDF renderer)
		String strPdf = pdfText(generate(m_root, "PDF", null, TableViewsTest::tables));
		assertTrue(strPdf.contains("Application costs") && strPdf.contains("Users") && strPdf.contains("ERP"));
		// The value is printed once by the table and once by the vertical text table.
		assertEquals(2, count(strPdf, "7.25"));

		// Excel: one sheet per view; without an Excel renderer the Exhibit 300 tables fall back to the table renderer
		Workbook lWorkbook = workbook(generate(m_root, "XLS", null, TableViewsTest::tables));
		assertEquals(4, lWorkbook.getNumberOfSheets());
		// The sheets are named after the chapter and the view position, counted from 1.
		Sheet lTable = lWorkbook.getSheet("Views chapter_1");
		assertEquals("Application costs", cell(lTable, "B1"));
		assertEquals("Users", cell(lTable, "B2"));
		assertEquals("CRM", cell(lTable, "A3"));
		assertEquals("120", cell(lTable, "B3"));
		assertEquals("7.25", cell(lTable, "C4"));
		Sheet lVertical = lWorkbook.getSheet("Views chapter_2");
		assertEquals("Cost", cell(lVertical, "C1"));
		// The vertical headers are rotated by 90 degrees.
		assertEquals(90, lVertical.getRow(0).getCell(2).getCellStyle().getRotation());
		assertEquals("80", cell(lVertical, "B3"));
		assertEquals("ERP", cell(lWorkbook.getSheet("Views chapter_4"), "A3"));
	}

	@Test
	public void onlyTablesWithoutSpanningCellsCanBeSorted() throws Exception {
		String strHtml = report(generate(m_root, "HTML", null, pRoot -> {
			Dataset lCosts = costs();
			// Only "Users" is orderable. Together with the row header column, that gives two sort
			// buttons; "Cost" gets none.
			lCosts.getDimension(1).getItem(0).setOrderable(true);
			return oneView(lCosts, TABLE);
		}));
		// the row headers and the orderable column "Users" get a sort button
		assertEquals(2, count(strHtml, "onClick=\"NAEsortTable('T_"));
		assertTrue(strHtml.matches("(?s).*<tr><th><span id=\"T_\\w+_C_0\".*"));
		assertTrue(strHtml.matches("(?s).*NAEsortTable\\('T_\\w+', 1, 0, false,false\\).*"));

		// a spanning cell (here the first cell given) makes the table unsortable; the cell it covers is not shown
		ReportContent lSpanned = oneView(spanned(), TABLE);
		strHtml = report(generate(m_root, "HTML", null, pRoot -> lSpanned));
		assertEquals(0, count(strHtml, "NAEsortTable"));
		// The colspan of 2 on cell "1,1" covers cell "1,2", so its 3.5 appears neither in HTML nor
		// in PDF.
		assertTrue(strHtml.contains("colspan=2 rowspan=1") && strHtml.contains("All of CRM"));
		assertFalse(strHtml.contains("3.5"));
		String strPdf = pdfText(generate(m_root, "PDF", null, pRoot -> lSpanned));
		assertTrue(strPdf.contains("All of CRM") && strPdf.contains("7.25") && !strPdf.contains("3.5"));
	}

	@Test
	public void rowSpanningTwoLinesInExcel() throws Exception {
		// CRM over two lines (its users inside and outside), then a line without a header, then ERP
		Dataset lCosts = dataset(
				new Item[] { new MegaObjectProperty("~(AppCRM)0001", "~Z20000000D60[Short Name]"), null, new MegaObjectProperty("~(AppERP)0001", "~Z20000000D60[Short Name]") },
				new Item[] { new Text("Users", false) });
		// The CRM header spans two lines, and the second row header is null. Cell "1,1" holds two
		// values, one per line.
		lCosts.getDimension(0).getItem(0).getItemRenderer().addParameter("rowspan", "2");
		lCosts.addItems(new Item[] { new Value(120), new Value(30) }, "1,1");
		lCosts.addItem(new Value(15), "2,1");
		lCosts.addItem(new Value(80), "3,1");
		Sheet lSheet = workbook(generate(m_root, "XLS", null, pRoot -> oneView(lCosts, TABLE))).getSheetAt(0);
		// ERP and its value must land on the same sheet line after the spanning header and the
		// line without a header.
		assertEquals("ERP|80", cell(lSheet, "A5") + "|" + cell(lSheet, "B5"));
	}

	/** The costs with a first cell spanning the two columns of the CRM row. */
	private static Dataset spanned() {
		Dataset lDataset = dataset(
				new Item[] { new MegaObjectProperty("~(AppCRM)0001", "~Z20000000D60[Short Name]"), new MegaObjectProperty("~(AppERP)0001", "~Z20000000D60[Short Name]") },
				new Item[] { new Text("Users", false), new Text("Cost", false) });
		Text lAll = new Text("All of CRM", false);
		lAll.getItemRenderer().addParameter("colspan", "2");
		lDataset.addItem(lAll, "1,1");
		lDataset.addItem(new Value(3.5), "1,2");
		lDataset.addItem(new Value(80), "2,1");
		lDataset.addItem(new Value(7.25), "2,2");
		return lDataset;
	}

	@Test
	public void headerLinesHiddenColumnsAndTotals() throws Exception {
		ReportContent lContent = oneView(withHiddenColumn(), TABLE);
		View lView = (View) lContent.getRenderItem(0);
		// Settings: one header line above the columns; sum and average lines at the bottom; sum
		// and average columns at the end.
		lView.addParameterForRenderer("headercolnum", "1", TABLE);
		lView.addParameterForRenderer("bottomline", "sum,avg", TABLE);
		lView.addParameterForRenderer("endcol", "sum,avg", TABLE);

		String strHtml = report(generate(m_root, "HTML", null, pRoot -> lContent));
		// the header line above the columns: "Budget" over the two visible columns
		assertTrue(strHtml.contains("<th colspan=\"2\" class=\"nae\""));
		assertTrue(strHtml.contains(">Budget</th>"));
		assertFalse("the hidden column is left out", strHtml.contains("Internal") || strHtml.contains("999"));
		// totals and averages per line (hidden column not counted), then sum and average per column
		assertTrue(strHtml.contains(">Table - Sum</th>") && strHtml.contains(">Table - Average</th>"));
		// Line totals, with the hidden 999 left out: CRM 120 + 3.5 = 123.5 (average 61.75), ERP 80
		// + 7.25 = 87.25 (average 43.625).
		assertTrue(strHtml.contains(">123.5</th>") && strHtml.contains(">87.25</th>"));
		assertTrue(strHtml.contains(">61.75</th>") && strHtml.contains(">43.625</th>"));
		// Column totals: Users 120 + 80 = 200 (average 100), Cost 3.5 + 7.25 = 10.75 (average
		// 5.375).
		assertTrue(strHtml.contains(">200</th>") && strHtml.contains(">10.75</th>"));
		assertTrue(strHtml.contains(">100</th>") && strHtml.contains(">5.375</th>"));

		String strPdf = pdfText(generate(m_root, "PDF", null, pRoot -> lContent));
		assertFalse(strPdf.contains("Internal") || strPdf.contains("999"));
		// The PDF keeps ".0" on whole totals (200.0, 100.0), while the HTML writes 200 and 100.
		for (String strTotal : new String[] { "123.5", "87.25", "61.75", "43.625", "200.0", "10.75", "100.0", "5.375" })
			assertTrue(strTotal, strPdf.contains(strTotal));

		// a header line over some of the columns only: an empty header cell over the others
		Dataset lCosts = costs();
		// The number after "#_#" is how many columns the header covers. Here it is 1, so Cost gets
		// an empty header cell.
		lCosts.getDimension(1).getItem(0).getItemRenderer().addParameter("headercol1", "Budget#_#1");
		ReportContent lPartial = oneView(lCosts, TABLE);
		((View) lPartial.getRenderItem(0)).addParameterForRenderer("headercolnum", "1", TABLE);
		strHtml = report(generate(m_root, "HTML", null, pRoot -> lPartial));
		assertTrue(strHtml.contains(" >Budget</th><th class=\"empty\"></th></tr>"));
	}

	/** The costs with a third column "Internal" hidden, and a header line "Budget" over Users and Cost. */
	private static Dataset withHiddenColumn() {
		Dataset lDataset = costs();
		Text lInternal = new Text("Internal", false);
		lInternal.getItemRenderer().addParameter("hiddencolumn", "yes");
		lDataset.getDimension(1).addItem(lInternal);
		// "#_#2" makes Budget span Users and Cost, which gives colspan="2".
		lDataset.getDimension(1).getItem(0).getItemRenderer().addParameter("headercol1", "Budget#_#2");
		lDataset.addItem(new Value(999), "1,3");
		lDataset.addItem(new Value(999), "2,3");
		return lDataset;
	}

	@Test
	public void viewsNestedInCells() throws Exception {
		ReportContent lContent = new ReportContent("");
		Dataset lInner = dataset(new Item[] { new Text("Q1", false) }, new Item[] { new Text("Tickets", false) });
		lInner.addItem(new Value(17), "1,1");
		View lInnerView = new View(lContent.addDataset(lInner));
		lInnerView.addRenderer("~YEgdzIQqB1E1[list]");
		// The inner view has two renderers. On a page each one gets a tab; in RTF and PDF only the
		// first, the list, is used.
		lInnerView.addRenderer(TABLE);
		Dataset lOuter = dataset(new Item[] { new Text("Support", false) }, new Item[] { new Text("Load", false) });
		lOuter.addItem(lInnerView, "1,1");
		View lView = new View(lContent.addDataset(lOuter));
		lView.addRenderer(TABLE);
		lContent.addView(lView);

		// on a page, each renderer able to show the inner view gets a tab
		String strHtml = report(generate(m_root, "HTML", null, pRoot -> lContent));
		assertTrue(strHtml.contains("class=\"NAEtabmenu\"") && strHtml.matches("(?s).*NAEmanageTabs\\('\\w+',2,'list\\|table\\|'\\).*"));
		assertTrue(strHtml.contains("<ul class=\"nae\"><li style=\"\" ><div align=\"right\">17</div></li></ul>"));
		// The outer table plus the table tab of the inner view.
		assertEquals(2, count(strHtml, "<table id=\"T_"));
		// for RTF (mode 2), the first renderer only
		strHtml = report(generate(m_root, "HTML", MemCom.generationContext(2, System.getProperty("java.io.tmpdir")), pRoot -> lContent));
		assertFalse(strHtml.contains("NAEmanageTabs"));
		// Only the outer table remains, because the inner view is rendered as a list.
		assertEquals(1, count(strHtml, "<table id=\"T_"));
		assertTrue(strHtml.contains("<ul class=\"nae\">"));
		// PDF: the first renderer, inside the cell
		String strPdf = pdfText(generate(m_root, "PDF", null, pRoot -> lContent));
		assertTrue(strPdf.contains("Support") && strPdf.contains("17"));
	}

	@Test
	public void cellsCallTheDatasetMacroBack() throws Exception {
		// a dataset with a callback macro: each cell of a table or a tree calls it with its column and row objects and its data
		Dataset lTable = costs();
		lTable.setCallback("~(CallbackM)1");
		// Cell "2,2" becomes "C_<id>_1_1", since the cell ids count from 0. The column item Cost
		// has no object (''), the row object is ERP, and the cell's data is passed last.
		lTable.getItem("2,2").getItemRenderer().addParameter("callbackdata", "erp-cost");
		String strHtml = report(generate(m_root, "HTML", null, pRoot -> oneView(lTable, TABLE)));
		// All four data cells call the macro back.
		assertEquals(4, count(strHtml, "onClick=\"NAECallback('~(CallbackM)1', 'C_"));
		assertTrue(strHtml.matches("(?s).*NAECallback\\('~\\(CallbackM\\)1', 'C_(\\w+)_1_1','','~\\(AppERP\\)0001','erp-cost'\\).*"));

		Dataset lTree = costs();
		// The levels make the rows a tree for the tree renderer. Its cells call back the same way;
		// CRM's cost cell is "_0_1" and has empty data.
		lTree.getDimension(0).getItem(0).setLevel(1);
		lTree.getDimension(0).getItem(1).setLevel(2);
		lTree.setCallback("~(CallbackM)1");
		strHtml = report(generate(m_root, "HTML", null, pRoot -> oneView(lTree, "~IFgdENQqBnl1[tree]")));
		assertEquals(4, count(strHtml, "onClick=\"NAECallback('~(CallbackM)1', 'C_"));
		assertTrue(strHtml.matches("(?s).*NAECallback\\('~\\(CallbackM\\)1', 'C_\\w+_0_1','','~\\(AppCRM\\)0001',''\\).*"));

		// not in a static document (RTF, mode 2)
		strHtml = report(generate(m_root, "HTML", MemCom.generationContext(2, System.getProperty("java.io.tmpdir")), pRoot -> oneView(lTable, TABLE)));
		assertFalse(strHtml.contains("NAECallback"));
	}
}
