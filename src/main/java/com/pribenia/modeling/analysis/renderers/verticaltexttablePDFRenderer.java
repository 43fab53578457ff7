package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

/**
 * Renderer to transform a view in a vertical text table.
 * 
 * 
 */
public class verticaltexttablePDFRenderer implements ViewRenderer {

    @Override
    public boolean Generate(Object _relativeDestination, ReportContent _content, Item _view, MegaCOMObject _transformationObject, Object _detailDepth, MegaRoot _root) {

        if (_view instanceof View) {
            // Add a new argument on the definition of the table.
            ((View) _view).addParameter("verticaltext", "true");

            // Use the same code that the standard tablePDFRenderer
            tablePDFRenderer addr = new tablePDFRenderer();
            return addr.Generate(_relativeDestination, _content, _view, _transformationObject, _detailDepth, _root);
        }

        return false;
    }
}
