/*
 * Start and end callbacks for a document, an analysis and a report, plus a lookup returning the
 * ViewRenderer for a type name; EndDocument returns a string.
 */
package com.pribenia.modeling.analysis;

import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

public interface DocumentRenderer{
	public Object StartDocument(Object document, Object cache);
	public void StartAnalysis(Object currentRoot, Analysis currentAnalysis, Object owner);
	public void StartReport(ReportContent rc, Object ro, MegaObject moCurrentObject, Object owner);
	public void EndReport(ReportContent rc, Object ro, Object owner);
	public void EndAnalysis(Object currentRoot, Object owner);
	public String EndDocument(Object document, Object cache);
	public ViewRenderer getRenderer(String sType, MegaRoot meRoot);
}
