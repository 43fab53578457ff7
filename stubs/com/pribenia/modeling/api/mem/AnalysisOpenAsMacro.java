// A host macro of the host stand-in ("Analysis.OpenAs.Macro"): makes the file of a stored analysis in a format through the plug-in and gives its path.
// RTF is the analysis's HTML of generation mode 2, written to a .htm file; the host's conversion of that HTML into RTF is not rebuilt.
package com.pribenia.modeling.api.mem;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.api.MegaObject;

public class AnalysisOpenAsMacro {
	public String OpenAnalysisAs(MegaObject pAnalysis, String pFormat) throws IOException {
		return ExportAnalysis(pAnalysis, pFormat);
	}

	public String ExportAnalysis(MegaObject pAnalysis, String pFormat) throws IOException {
		if (!pFormat.equals("RTF"))
			return new AnalysisPlugin().newAnalysisFromMegaInstance(pAnalysis, false).Generate(pFormat, MemRepository.context(), "");
		MemCom lCaller = MemRepository.context();
		String strFolder = (String) lCaller.invokePropertyGet("Path");
		try {
			String strHtml = new AnalysisPlugin().newAnalysisFromMegaInstance(pAnalysis, false).Generate("HTML", MemCom.generationContext(2, strFolder), "");
			File lFile = new File(strFolder, pAnalysis.getProp("~H20000000550[_HexaIdAbs]") + ".htm");
			Files.write(lFile.toPath(), strHtml.getBytes(StandardCharsets.UTF_8));
			return lFile.getPath();
		} finally {
			MemRepository.setContext(lCaller);
		}
	}
}
