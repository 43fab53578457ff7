package com.pribenia.modeling.analysis.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.mem.MemRepository;

import java.util.Set;

import org.junit.Test;

/**
 * Report Studio V1 chapters generated through AnalysisPlugin: the sample chapter of stubs/data/studio.json (a table of the
 * applications of a stored query against two property columns) and, from src/test/resources/studio/studio-fetch.json,
 * a chapter whose cells fetch the objects linked to the row's application.
 */
public class StudioReportTest {
	private static final String CATALOGUE = "stubs/data/catalogue.json";
	private static final String STUDIO = "stubs/data/studio.json";

	@Test
	public void tableOfAQueryAgainstPropertyColumns() throws Exception {
		MegaRoot lRoot = MemRepository.load(CATALOGUE, STUDIO).root();
		String strHtml = new AnalysisPlugin().newAnalysisFromReportString("5354554449000001", lRoot).Generate("HTML", null, "");
		// Tags become spaces, then every run of spaces and &nbsp; becomes one space, so the
		// expected texts are plain words.
		String strText = strHtml.replaceAll("<[^>]+>", " ").replaceAll("(&nbsp;|\\s)+", " ");
		assertTrue(strText, strText.contains("The applications and their yearly cost."));
		// one row per application of the query (sorted by name); the column's MetaAttribute gives the property shown
		assertTrue(strText, strText.contains("Name Cost Invoicing Invoicing 120 Payroll Payroll 80 Web Shop Web Shop 200"));
	}

	// the computation's second input, a query, matches no parameter, dimension or item: it adds nothing to the cells
	@Test
	public void fetchedObjectsFillOneCellPerObjectSpanningTheRowHeader() throws Exception {
		MegaRoot lRoot = MemRepository.load(CATALOGUE, STUDIO, "src/test/resources/studio/studio-fetch.json").root();
		String strHtml = new AnalysisPlugin().newAnalysisFromReportString("5354554449000003", lRoot).Generate("HTML", null, "");
		// rows as "{row span} header;cell;|": the first row of an application carries its header
		String strRows = strHtml.substring(strHtml.lastIndexOf("<tbody>")).replaceAll("<th[^>]*rowspan=\"(\\d+)\"[^>]*>", "{$1}")
				.replaceAll("</t[dh]>", ";").replaceAll("</tr>", "|").replaceAll("<[^>]+>", "").replaceAll("(&nbsp;|\\s)+", " ");
		// Invoicing has two fetched objects, so its header spans two rows. Web Shop has none and
		// its cell is blank.
		assertEquals("{2} Invoicing;srv-billing-1;|srv-billing-2;|{1} Payroll;srv-payroll;|{1} Web Shop; ;|", strRows.trim());
	}

	// studio-fetch.json: the chapter's computation reads an item of another data set, so the report fails after its dimension's threads ran
	@Test
	public void failedReportLeavesNoThreadAlive() throws Exception {
		MegaRoot lRoot = MemRepository.load(CATALOGUE, STUDIO, "src/test/resources/studio/studio-fetch.json").root();
		// Snapshot of the live threads, so threads started by this generation can be told apart.
		Set<Thread> lBefore = Thread.getAllStackTraces().keySet();
		String strHtml = new AnalysisPlugin().newAnalysisFromReportString("5354554449000004", lRoot).Generate("HTML", null, "");
		assertTrue(strHtml, strHtml.contains("Report generation failed"));
		for (Thread lThread : Thread.getAllStackTraces().keySet())
			if (lThread.getName().startsWith("pool-") && !lBefore.contains(lThread)) {
				// Each new pool thread gets up to two seconds to end before it counts as left
				// alive.
				lThread.join(2000);
				assertFalse(lThread.getName(), lThread.isAlive());
			}
	}
}
