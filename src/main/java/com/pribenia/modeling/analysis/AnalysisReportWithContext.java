/*
 * Report type that builds its ReportContent from a root, parameters grouped under string keys, the
 * analysis and an analysis object.
 */
package com.pribenia.modeling.analysis;

import com.pribenia.modeling.analysis.content.ReportContent;

import java.util.List;
import java.util.Map;

public interface AnalysisReportWithContext extends AnyAnalysisReport{
    public ReportContent getReportContent(com.pribenia.modeling.api.MegaRoot sRoot, Map<String,List<AnalysisParameter>> parameters, Analysis anaAnalysis, Object objAnalysis);
}
