package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

public class analysisPDFRenderer implements ViewRenderer {

	/**
	 * Accept a one-dimension view for the given AnalysisContent; nothing is written to the document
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
			if (_dataset.getDimensionCount() == 1) {
				return true;
			}
		}
		return false;
	}

}
