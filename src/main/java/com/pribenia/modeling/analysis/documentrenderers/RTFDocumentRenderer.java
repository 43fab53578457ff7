/*
 * Implements the DocumentRenderer callbacks with empty bodies: the start and end hooks for
 * document, analysis and report keep no state and write nothing, and each method that returns a
 * value returns null.
 */
package com.pribenia.modeling.analysis.documentrenderers;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.DocumentRenderer;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

public class RTFDocumentRenderer implements DocumentRenderer {

    @Override
    public Object StartDocument(Object context, Object options) {
        // No document object is created, so the caller receives null as the context.
        return null;
    }

    @Override
    public void StartAnalysis(Object context, Analysis analysis, Object options) {

    }

    @Override
    public void StartReport(ReportContent reportcontent, Object context, MegaObject report, Object options) {

    }

    @Override
    public void EndReport(ReportContent reportcontent, Object context, Object options) {

    }

    @Override
    public void EndAnalysis(Object context, Object options) {

    }

    @Override
    public String EndDocument(Object context, Object options) {
        // Yields null instead of any rendered text.
        return null;
    }

    @Override
    public ViewRenderer getRenderer(String strViewRenderer, MegaRoot root) {
        // Neither strViewRenderer nor root is examined; every lookup returns null.
        return null;
    }

}
