package com.pribenia.modeling.analysis.gat.hierarchy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.mem.MemRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import org.junit.Test;

/**
 * The object hierarchy chapter of src/test/resources/hierarchy/hierarchy.json: its report macro HierarchyReport describes the
 * org-unit tree under the company; the chapter is generated in HTML through AnalysisPlugin.
 */
public class HierarchyTest {
	private static final String DATA = "src/test/resources/hierarchy/hierarchy.json";
	/**
	 * Group 1 is the first object name shown in a SPAN. Group 2 is the "..." marker of an object
	 * already above in its branch.
	 */
	private static final Pattern NAME = Pattern.compile(">([^<>]+)</SPAN>|(\\.\\.\\.)<");

	private static String generateChapter(String pFormat, String... pData) throws Exception {
		MegaRoot lRoot = MemRepository.load(pData).root();
		return new AnalysisPlugin().newAnalysisFromReportString("(HieChap)001", lRoot).Generate(pFormat, null, "");
	}

	/** The tree's rows: the row's path in the tree (e.g. 1_2_1), then the first object name (or "...") in the row. */
	private static List<String> treeRows(String pHtml) {
		List<String> lRows = new ArrayList<>();
		// Each row carries an id "ST_<hex>_<path>". The split leaves the path at the start of each
		// part, and part 0 is the text before the first row.
		String[] lParts = pHtml.split("id=\"ST_[0-9A-F]+_");
		for (int i = 1; i < lParts.length; i++) {
			Matcher m = NAME.matcher(lParts[i]);
			// The path ends at the id's closing quote. A row with no name and no marker gets an
			// empty name.
			lRows.add(lParts[i].substring(0, lParts[i].indexOf('"')) + " " + (m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : ""));
		}
		return lRows;
	}

	private static String text(String pHtml) {
		return pHtml.replaceAll("<[^>]*>", " ").replaceAll("(&nbsp;|\\s)+", " ");
	}

	@Test
	public void hierarchyShowsTheTreeItsColumnsAndDiagrams() throws Exception {
		String strHtml = generateChapter("HTML", "stubs/data/catalogue.json", DATA);

		// sub-units; only the owned applications (not the process); the holder of a position, reached through the position;
		// the company met again below accounting is cut short, accounting met again below sales is not
		assertEquals("[1 Company, 1_1 Finance, 1_1_1 Accounting, 1_1_1_1 Company, 1_1_1_1_1 ..., 1_1_2 Billing, 1_2 Sales, 1_2_1 Accounting, 1_2_1_1 Company, 1_2_1_1_1 ..., 1_2_2 Alice]",
				treeRows(strHtml).toString());
		String strText = text(strHtml);
		// one organization diagram: the draft is left out by the plugin, the flow diagram by its nature
		assertTrue(strText, strText.contains("The organization's diagram: Company org chart"));
		assertFalse(strText.contains("Draft org chart") || strText.contains("Finance flows"));
		assertTrue(strText.contains("The organization of the company.") && strText.contains("Legend ...: the object is already above"));
		// columns: the level, the sites (org-units only), the comment; the holder's row shows the position it holds
		assertTrue(strText.contains("Level Sites Comment"));
		assertTrue(strText.contains("Company 1 Lyon Paris The whole company."));
		assertTrue(strText.contains("Alice (Sales manager) Held as Held as Leads the sales team."));
		// each cell is in the content once
		String strJson = generateChapter("JSON", "stubs/data/catalogue.json", DATA);
		for (JsonNode lDataset : new ObjectMapper().readTree(strJson).get("chapters").get(0).get("contents").get("datasets"))
			assertEquals(lDataset.get("items").size(), lDataset.get("itemEntries").size());
	}

	@Test
	public void objectsBeyondTheUserLimitAreLeftOutWithAWarning() throws Exception {
		String strHtml = generateChapter("HTML", "stubs/data/catalogue.json", DATA, "src/test/resources/hierarchy/two-objects-max.json");

		// With a limit of 2 objects, only the root and its first child remain: later rows are
		// dropped, whatever their depth.
		assertEquals("[1 Company, 1_1 Finance]", treeRows(strHtml).toString());
		assertTrue(text(strHtml).contains("The report is limited to 2 objects."));
	}
}
