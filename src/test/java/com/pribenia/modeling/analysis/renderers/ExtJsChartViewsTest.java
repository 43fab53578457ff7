package com.pribenia.modeling.analysis.renderers;

import static com.pribenia.modeling.analysis.renderers.ChartViewsTest.extJsCharts;
import static com.pribenia.modeling.analysis.renderers.ChartViewsTest.generate;
import static com.pribenia.modeling.analysis.renderers.ViewsReport.dataset;
import static org.junit.Assert.assertEquals;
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

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The views that only have an Ext JS renderer: generated through AnalysisPlugin in mode 4 with the user
 * option "Use ExtJS" on, from the chapter of src/test/resources/charts/charts.json and its three applications.
 */
public class ExtJsChartViewsTest {
	/**
	 * These ids name the objects by Short Name; Billing, Ledger and Payroll are what the node
	 * names and texts assertions expect.
	 */
	private static final String BILLING = "~(ChartApp01)[Billing]", LEDGER = "~(ChartApp02)[Ledger]", PAYROLL = "~(ChartApp03)[Payroll]";

	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/** Objects of both dimensions are the nodes (once each), a text at "from,to" is a link of that mode. */
	@Test
	public void graphChartNodesAndLinks() throws Exception {
		Dataset lDataset = new Dataset("");
		Dimension lFrom = new Dimension(""), lTo = new Dimension("");
		lDataset.addDimension(lFrom);
		lDataset.addDimension(lTo);
		lFrom.addItem(object(BILLING));
		lFrom.addItem(object(LEDGER));
		lTo.addItem(object(LEDGER));
		lTo.addItem(object(PAYROLL));
		Text lInvoices = new Text(graphchartEXTJSRenderer.MODE_DIRECTED, false);
		lInvoices.getItemRenderer().addParameter("label", "invoices");
		// Position "1,1" is the first from-item to the first to-item, Billing to Ledger. That
		// makes nodes[0] the source and nodes[1] the target of link 0.
		lDataset.addItem(lInvoices, "1,1");
		// Position "2,2" is Ledger to Payroll, so link 1 targets nodes[2].
		lDataset.addItem(new Text(graphchartEXTJSRenderer.MODE_NON_DIRECTED, false), "2,2");
		ChartReport.show("~AO7C4ApvQPnL[graphchart]", lDataset, "height=300");

		String strHtml = generate(m_folder.getRoot(), "HTML", true);
		JsonNode lGraph = extJsCharts(strHtml).get(0);
		assertEquals("graph", lGraph.get("type").getTextValue());
		// Ledger is in both dimensions but becomes one node. Nodes keep the order in which they
		// first appear.
		assertEquals("[Billing, Ledger, Payroll]", texts(lGraph.get("nodes"), "name").toString());
		JsonNode lLinks = lGraph.get("links");
		assertEquals(2, lLinks.size());
		assertEquals(lGraph.get("nodes").get(0).get("id"), lLinks.get(0).get("source"));
		assertEquals(lGraph.get("nodes").get(1).get("id"), lLinks.get(0).get("target"));
		// A directed link has nonDirected "0"; the non-directed one asserted below has "1".
		assertEquals("0 invoices", lLinks.get(0).get("nonDirected").getTextValue() + " " + lLinks.get(0).get("label").getTextValue());
		assertEquals(lGraph.get("nodes").get(2).get("id"), lLinks.get(1).get("target"));
		assertEquals("1", lLinks.get(1).get("nonDirected").getTextValue());
		// the canvas is at least 400 high; zoom reset and "hide lonely nodes" controls are in the page
		assertTrue(strHtml.contains("height='400 '") && strHtml.contains("id='reset_zoom") && strHtml.contains("id='hideAloneNodes"));
	}

	/**
	 * A link's path follows the lines of the path view's dataset from the link's source; lines that never reach its target
	 * give an empty path. The chapter is the views chapter, whose content can hold the path's own dataset.
	 */
	@Test(timeout = 10000)
	public void graphChartPathWithoutChainToTheTarget() throws Exception {
		ReportContent lContent = new ReportContent("");
		// the path's lines: from ERP to CRM only
		Dataset lLines = dataset(new Item[] { object("~(AppCRM)0001"), object("~(AppERP)0001") }, new Item[] { object("~(AppCRM)0001"), object("~(AppERP)0001") });
		// The link below runs CRM to ERP, but the only line runs ERP to CRM. Nothing chains from
		// CRM to ERP, so the path is empty.
		lLines.addItem(new Text("", false), "2,1");
		View lPath = new View(lContent.addDataset(lLines));
		lPath.getItemRenderer().addParameter("pathId", "crm-erp");
		Dataset lDataset = dataset(new Item[] { object("~(AppCRM)0001") }, new Item[] { object("~(AppERP)0001") });
		Text lLink = new Text(graphchartEXTJSRenderer.MODE_DIRECTED, false);
		lLink.getItemRenderer().addParameter("pathId", "crm-erp");
		lDataset.addItem(lLink, "1,1");
		lDataset.addItem(lPath, "1,2"); // the path's view, among the graph's items
		View lView = new View(lContent.addDataset(lDataset));
		lView.addRenderer("~AO7C4ApvQPnL[graphchart]");
		lContent.addView(lView);

		MegaRoot lRoot = MemRepository.load("stubs/data/catalogue.json", ViewsReport.DATA, "src/test/resources/charts/extjs.json").root();
		// Settings are forgotten before generating and again in finally. This way other tests'
		// settings do not reach this run, and this run's do not outlive it, even if generation
		// throws.
		ChartViewsTest.forgetProcessSettings();
		String strHtml;
		try {
			// Whatever the root, the report content is the one built above.
			strHtml = ViewsReport.generate(lRoot, "HTML", MemCom.generationContext(4, m_folder.getRoot().getPath()), pRoot -> lContent);
		} finally {
			ChartViewsTest.forgetProcessSettings();
		}
		JsonNode lLinks = extJsCharts(strHtml).get(0).get("links");
		assertEquals(1, lLinks.size());
		assertEquals(0, lLinks.get(0).get("path").size());
	}

	/** Items of one dimension (objects or texts) with levels: each item is a child of the last item one level up. */
	@Test
	public void dendrogramTreeFromLevels() throws Exception {
		Dataset lDataset = new Dataset("");
		Dimension lTree = new Dimension("");
		lDataset.addDimension(lTree);
		// Each item's parent is the last item one level up. Billing(1) holds Ledger(2), Ledger
		// holds Payroll(3), Billing holds the second Payroll(2), and that Payroll holds the
		// text(3).
		lTree.addItem(object(BILLING), 1);
		lTree.addItem(object(LEDGER), 2);
		lTree.addItem(object(PAYROLL), 3);
		// The same object a second time makes a second node, not a reuse of the first.
		lTree.addItem(object(PAYROLL), 2);
		lTree.addItem(new Text("Monthly run", false), 3);
		// With unfoldlevel=2 only level-1 nodes are expanded, as the "true false" assertion shows.
		ChartReport.show("~FsQuNJUXOXHK[dendrogram]", lDataset, "unfoldlevel=2");

		JsonNode lChart = extJsCharts(generate(m_folder.getRoot(), "HTML", true)).get(0);
		assertEquals("dendrogram", lChart.get("type").getTextValue());
		JsonNode lRoots = lChart.get("data");
		assertEquals(1, lRoots.size());
		JsonNode lBilling = lRoots.get(0);
		assertEquals("Billing", lBilling.get("name").getTextValue());
		assertEquals("[Ledger, Payroll]", texts(lBilling.get("children"), "name").toString());
		JsonNode lLedger = lBilling.get("children").get(0);
		assertEquals("[Payroll]", texts(lLedger.get("children"), "name").toString());
		// The Payroll under Ledger has no children, so it is a leaf.
		assertTrue(lLedger.get("children").get(0).get("leaf").getBooleanValue());
		// a text item is a node too, here under the second Payroll
		assertEquals(1, lBilling.get("children").get(1).get("children").size());
		// unfolded above level 2 only
		assertEquals("true false", lBilling.get("expanded") + " " + lLedger.get("expanded"));
	}

	/** Sources and targets are cities (each once), a text at "source,target,category" a flow coloured by its category (from the view's palette). */
	@Test
	public void geoChartCitiesAndFlows() throws Exception {
		Dataset lDataset = new Dataset("");
		Dimension lSources = new Dimension(""), lTargets = new Dimension(""), lKinds = new Dimension("");
		lDataset.addDimension(lSources);
		lDataset.addDimension(lTargets);
		lDataset.addDimension(lKinds);
		lSources.addItem(new Text("Paris", false));
		lTargets.addItem(new Text("London", false));
		lTargets.addItem(new Text("Paris", false));
		lKinds.addItem(new Text("Data", false));
		lKinds.addItem(new Text("Money", false));
		// Position "source,target,kind": "1,1,1" is Paris to London as Data, and "1,2,2" is Paris
		// to Paris as Money.
		lDataset.addItem(new Text("customer files", false), "1,1,1");
		lDataset.addItem(new Text("payments", false), "1,2,2");
		ChartReport.show("~kywDaY31QjvS[geo]", lDataset, "palette=(ChartPal02)");

		String strHtml = generate(m_folder.getRoot(), "HTML", true);
		JsonNode lChart = extJsCharts(strHtml).get(0);
		assertEquals("geo", lChart.get("type").getTextValue());
		// City names are upper-cased. Paris appears in both dimensions but is listed once, in
		// order of first appearance.
		assertEquals("[PARIS, LONDON]", texts(lChart.get("cities"), "legend").toString());
		JsonNode lFlows = lChart.get("data");
		assertEquals(2, lFlows.size());
		// The colour is the one the palette gives the flow's category, not one set on the flow.
		assertEquals("PARIS LONDON customer files Data #8e44ad", flow(lFlows.get(0)));
		assertEquals("PARIS PARIS payments Money #f39c12", flow(lFlows.get(1)));
		// the legend table beside the map
		assertTrue(strHtml.contains("fill=\"#f39c12\" /></svg></td><td>Money</td>"));
	}

	/** The line chart (job of ChartViewsTest) in Ext JS: a series without a value in a row leaves the next series' value in its own field. */
	@Test
	public void lineChartRowWithoutValueForASeries() throws Exception {
		Dataset lDataset = dataset(new Item[] { new Text("North", false), new Text("South", false) }, new Item[] { new Text("2023", false), new Text("2024", false) });
		// North has no value at "1,1", so its row gets no field "1". Fields are named by column
		// position, not by the year label, and values are written as doubles.
		lDataset.addItem(new Value(20), "1,2");
		lDataset.addItem(new Value(30), "2,1");
		lDataset.addItem(new Value(5), "2,2");
		ChartReport.show(ChartViewsTest.LINE, lDataset);

		JsonNode lChart = extJsCharts(generate(m_folder.getRoot(), "HTML", true)).get(0);
		assertEquals("[{\"name\":\"North\",\"2\":20.0},{\"name\":\"South\",\"1\":30.0,\"2\":5.0}]", lChart.get("data").toString());
	}

	private static MegaObjectProperty object(String pId) {
		return new MegaObjectProperty(pId, "~Z20000000D60[Short Name]");
	}

	/**
	 * The texts keep the array's order, so list comparisons check order as well as content.
	 */
	private static List<String> texts(JsonNode pArray, String pField) {
		List<String> lTexts = new ArrayList<>();
		for (JsonNode lOne : pArray)
			lTexts.add(lOne.get(pField).getTextValue());
		return lTexts;
	}

	private static String flow(JsonNode pFlow) {
		return pFlow.get("source").getTextValue() + " " + pFlow.get("target").getTextValue() + " " + pFlow.get("legend").getTextValue() + " "
				+ pFlow.get("flowType").getTextValue() + " " + pFlow.get("color").getTextValue();
	}
}
