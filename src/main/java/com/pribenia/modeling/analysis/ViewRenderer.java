/*
 * Renders one report item into the given document with the current object and generation data,
 * returning a boolean result.
 */
package com.pribenia.modeling.analysis;

import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

public interface ViewRenderer {
	public boolean Generate(Object analysisDocument, ReportContent analysisReport, Item analysisView, MegaCOMObject mcoCurrentObject, Object oGenerationData, MegaRoot meContextRoot);
}
