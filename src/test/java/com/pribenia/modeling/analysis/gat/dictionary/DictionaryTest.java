package com.pribenia.modeling.analysis.gat.dictionary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.mem.MemRepository;

import org.junit.Test;

/**
 * The object dictionary chapter of src/test/resources/dictionary/dictionary.json: its report macro DictionaryReport builds a
 * generic and an ArchiMate dictionary of two applications; the chapter is generated in HTML through AnalysisPlugin.
 */
public class DictionaryTest {
	/**
	 * The chapter's report macro is DictionaryReport; the catalogue file is loaded before this one
	 * in every test.
	 */
	private static final String DATA = "src/test/resources/dictionary/dictionary.json";

	/** The page's text, tags left out, spaces collapsed. */
	private static String chapterText(String... pData) throws Exception {
		// Files are loaded in the given order. The extra file in the second test brings the user's
		// object limit.
		MegaRoot lRoot = MemRepository.load(pData).root();
		String strHtml = new AnalysisPlugin().newAnalysisFromReportString("(DicChap)001", lRoot).Generate("HTML", null, "");
		// Tags become spaces so adjacent cells don't run together; each run of spaces and &nbsp;
		// becomes one space.
		return strHtml.replaceAll("<[^>]*>", " ").replaceAll("(&nbsp;|\\s)+", " ");
	}

	/** Each part found after the previous one. */
	private static void assertInOrder(String pText, String... pParts) {
		// Every part is searched for from the end of the previous match, so a name listed twice,
		// like "Sales", must really occur twice, in that order.
		int lFrom = 0;
		for (String strPart : pParts) {
			int lAt = pText.indexOf(strPart, lFrom);
			assertTrue("'" + strPart + "' not found after position " + lFrom + " in: " + pText, lAt >= 0);
			lFrom = lAt + strPart.length();
		}
	}

	@Test
	public void dictionaryListsObjectsTheirLinksAndDiagrams() throws Exception {
		String strText = chapterText("stubs/data/catalogue.json", DATA);

		// the objects' table: short name and name (they differ for Billing), a property, a property read through a link
		assertInOrder(strText, "Application dictionary", "The applications of the study.", "Application dictionary (2)",
				"Short Name", "Name", "Criticality", "Users", "Billing Finance::Billing High", "Accounting", "Sales", "CRM CRM Low", "Sales",
				// the global diagram list: the plugin leaves the draft out
				"The diagrams of the applications.", "Billing architecture",
				// one chapter per object: direct link, indirect link through the processes, the object's diagrams
				"Billing Finance::Billing", "Users (2)", "Comment", "Accounting Accounting Keeps the books.", "Sales Sales Sells the products.",
				// (the org-units of both processes, one named with a dollar sign)
				"Performing org-units (2)", "Accounting", "As in (Invoicing)", "Keeps the books.", "Sends the invoices.", "Sales", "As in (US$ invoicing)",
				"Billing architecture", "Draft billing flows",
				"CRM CRM", "Users (1)", "Sales Sales Sells the products.",
				// the ArchiMate dictionary: the elements, then per element its diagrams in the notation and the linked elements
				// the notation accepts (org-units, not processes)
				"ArchiMate elements of the study.", "Contained Object (2)", "Billing Finance::Billing Invoices the customers.",
				"CRM CRM Keeps the customer relationships.",
				"Billing Finance::Billing", "Billing architecture", "Linked Objects (2)", "Accounting", "Sales",
				"CRM CRM", "Linked Objects (1)", "Sales Sales Sells the products.");
		// The draft diagram shows up only in Billing's own chapter, which starts at "Users (2)",
		// never in the global list above it.
		assertFalse(strText.substring(0, strText.indexOf("Users (2)")).contains("Draft billing flows"));
		// CRM has no process, so neither its chapter nor the ArchiMate part that follows has a
		// "Performing org-units" heading.
		assertFalse(strText.substring(strText.indexOf("Users (1)")).contains("Performing org-units"));
		// Processes are not linked elements of the ArchiMate dictionary, so the process name never
		// appears there.
		assertFalse(strText.substring(strText.indexOf("Contained Object")).contains("Invoicing"));
	}

	@Test
	public void objectsBeyondTheUserLimitAreLeftOutWithAWarning() throws Exception {
		String strText = chapterText("stubs/data/catalogue.json", DATA, "src/test/resources/dictionary/one-object-max.json");

		// The heading still counts both objects, (2), although only Billing is listed, below the
		// limit warning.
		assertInOrder(strText, "Application dictionary", "The report is limited to 1 objects.", "Application dictionary (2)", "Billing Finance::Billing High",
				"Billing Finance::Billing", "Users (2)");
		// The limit is checked on the generic dictionary only, everything before the ArchiMate
		// heading.
		String strGeneric = strText.substring(0, strText.indexOf("ArchiMate elements"));
		assertFalse(strGeneric.contains("CRM CRM"));
		assertFalse(strGeneric.contains("Users (1)"));
	}
}
