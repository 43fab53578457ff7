// A host macro of the host stand-in ("Analysis.OpenAs.Macro"): makes the file of a stored analysis in a format through the plug-in and gives its path.
package com.pribenia.modeling.api.mem;

import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.api.MegaObject;

public class AnalysisOpenAsMacro {
	public String OpenAnalysisAs(MegaObject pAnalysis, String pFormat) {
		return ExportAnalysis(pAnalysis, pFormat);
	}

	public String ExportAnalysis(MegaObject pAnalysis, String pFormat) {
		return new AnalysisPlugin().newAnalysisFromMegaInstance(pAnalysis, false).Generate(pFormat, MemRepository.context(), "");
	}
}
