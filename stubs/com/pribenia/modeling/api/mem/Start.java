// Stand-in for the host program's API: the start, doing the host's part of a run (load the repository, make the generation context, call AnalysisPlugin).
package com.pribenia.modeling.api.mem;

import java.util.HashMap;
import java.util.Map;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

/**
 * Usage: Start [--data a.json,b.json] (--report ID | --xml FILE | --chapters ID,ID) [--format HTML|JSON|PDF|XLS] [--mode N] [--out DIR]
 * <br>Prints the HTML or JSON text, or the path of the PDF or Excel file written.
 */
public class Start {
	private static final String USAGE = "usage: Start [--data a.json,b.json] (--report ID | --xml FILE | --chapters ID,ID)"
			+ " [--format HTML|JSON|PDF|XLS] [--mode N] [--out DIR]";

	public static void main(String[] pArgs) throws Exception {
		Map<String, String> lArgs = new HashMap<>();
		for (int i = 0; i + 1 < pArgs.length; i += 2) {
			if (!pArgs[i].startsWith("--"))
				fail(USAGE);
			lArgs.put(pArgs[i].substring(2), pArgs[i + 1]);
		}
		if (pArgs.length % 2 != 0)
			fail(USAGE);

		MemRepository lRepository = MemRepository.load(lArgs.getOrDefault("data", "stubs/data/catalogue.json,stubs/data/sample.json").split(","));
		MegaRoot lRoot = lRepository.root();
		MemCom lContext = null;
		if (lArgs.containsKey("mode") || lArgs.containsKey("out"))
			lContext = MemCom.generationContext(Integer.parseInt(lArgs.getOrDefault("mode", "3000")),
					lArgs.getOrDefault("out", System.getProperty("java.io.tmpdir")));

		AnalysisPlugin lPlugin = new AnalysisPlugin();
		Analysis lAnalysis;
		if (lArgs.containsKey("report")) {
			MegaObject lReport = lRoot.getObjectFromID(lArgs.get("report"));
			if (!lReport.exists())
				fail("no object " + lArgs.get("report") + " in the data");
			lAnalysis = lPlugin.newAnalysisFromMegaInstance(lReport, false);
		} else if (lArgs.containsKey("xml"))
			lAnalysis = lPlugin.newAnalysisFromXMLFileWithPath(lRoot, lContext, lArgs.get("xml"));
		else if (lArgs.containsKey("chapters"))
			lAnalysis = lPlugin.newAnalysisFromReportString(lArgs.get("chapters"), lRoot);
		else
			lAnalysis = fail(USAGE);
		if (lAnalysis == null)
			fail("the analysis could not be made (see the error log above)");

		String lResult = lAnalysis.Generate(lArgs.getOrDefault("format", "HTML").toUpperCase(), lContext, "");
		if (lResult == null)
			fail("nothing was generated (see the error log above)");
		System.out.println(lResult);
	}

	private static <T> T fail(String pMessage) {
		System.err.println(pMessage);
		System.exit(1);
		return null;
	}
}
