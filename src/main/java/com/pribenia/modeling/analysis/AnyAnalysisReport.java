package com.pribenia.modeling.analysis;

/**
 * Common marker interface of AnalysisReport and AnalysisReportWithContext.
 */
public interface AnyAnalysisReport {    
}
