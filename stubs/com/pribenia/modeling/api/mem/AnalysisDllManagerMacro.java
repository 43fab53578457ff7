// A host macro of the host stand-in ("Analysis - dllManager"): hands out the plug-in's XML analysis builder, as the host does by COM.
package com.pribenia.modeling.api.mem;

import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.analysis.XmlAnalysisBuilder;

public class AnalysisDllManagerMacro {
	public XmlAnalysisBuilder newXmlAnalysisBuilder() {
		return new AnalysisPlugin().getXmlAnalysisBuilder();
	}
}
