/*
 * Renders a one-dimension view as HTML by building an analysis for each row item that holds an
 * object property and appending its HTML output to the StringBuffer document. Each row item is
 * resolved to a repository object through the root. The view's chapter, level and numbering
 * renderer parameters configure each analysis. The method returns true only when the dataset has
 * exactly one dimension.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaGenerationContext;

public class analysisHTMLRenderer implements ViewRenderer {

	/**
	 * Generate the analysis of each object listed in the given AnalysisContent
	 * @param _contentRoot
	 * @param _content
	 * @param _gencontext
	 * @param _param
	 * @param _root
	 */
	public boolean Generate(Object _Document, ReportContent _contentRoot,
			Item _content, MegaCOMObject _gencontext, Object _param,
			MegaRoot _root) {

		if (_content instanceof View) {

			Dataset _dataset = _contentRoot
					.getDataset(((View) _content).getDatasetId());
			// Any other dimension count, zero included, appends nothing and returns false.
			if (_dataset.getDimensionCount() == 1) {
				Dimension oDimRow = _dataset.getDimension(0);

				for (int i = 0; i < oDimRow.getItemCount(); i++) {
					Item oRowHeader = oDimRow.getItem(i);
					// Row items that are not object properties are skipped without output.
					if (oRowHeader instanceof MegaObjectProperty) {
						MegaObject oObject = _root
								.getObjectFromID(((MegaObjectProperty) oRowHeader)
										.getObject());

						Analysis oAna;
						// In RTF and HTML deliverable modes the analysis is built with false.
						// Every other mode builds it with true and hides its title.
						if (AnalysisRenderingToolbox.getGenerationMode(_gencontext)==AnalysisReportToolbox.cRtfDeliverable ||
							AnalysisRenderingToolbox.getGenerationMode(_gencontext)==AnalysisReportToolbox.cHtmlDeliverable) {
							oAna = new Analysis(oObject, false);
						}
						else {
							oAna = new Analysis(oObject, true); // don't generate
																// anything by default
							oAna.setTitleToShow(null); // don't show anything
						}

						String chapterID = ((View) _content)
								.getParameterForRenderer("chapter",
										"~eh4WBG8fCnv0[analysis]");
						// A non-empty chapter ID that resolves to an existing object replaces the
						// mode-based analysis, so the hidden title set above is not carried over.
						if (chapterID != null && chapterID.length() > 0) {
							MegaObject chapters = _root
									.getObjectFromID(chapterID);
							if (chapters != null && chapters.exists())
								oAna = new Analysis(oObject, chapters);
						}

						String level = ((View) _content)
								.getParameterForRenderer("level",
										"~eh4WBG8fCnv0[analysis]");

						// An empty level keeps the analysis default. Any other text must parse as
						// an int, or parseInt throws NumberFormatException.
						if (level.length()>0)
							oAna.setLevel(Integer.parseInt(level));

						oAna.setNumbering(((View) _content)
								.getParameterForRenderer("numbering",
										"~eh4WBG8fCnv0[analysis]"));

						((StringBuffer) _Document).append(oAna.Generate("HTML",
								(MegaGenerationContext) _gencontext, ""));
					}
				}

				// Returns true even when nothing was appended, for example when the row dimension
				// has no items.
				return true;
			}
		}
		return false;
	}

}
