/*
 * Appends a MegaObjectProperty to a StringBuffer as HTML in one of three forms. An editable
 * property gets a field built with its property page class id. An in-place editable property gets
 * an in-place editing field. Any other property gets read-only HTML with its optional icon.
 * Editability is tested before in-place editability, so a property with both flags gets the
 * editable field.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

public class MegaObjectPropertyHTMLRenderer implements ViewRenderer {

	@Override
	public boolean Generate(Object p_oTarget, ReportContent p_oContent,
			Item p_oParam, MegaCOMObject p_oCOMObject, Object p_oOptions,
			MegaRoot p_oRoot) {
		if(p_oParam instanceof MegaObjectProperty){ 
			if(((MegaObjectProperty) p_oParam).isEditable())
			{
				// The edit branches resolve the stored object ID to a MegaObject through the root,
				// while the read-only branch passes the ID itself to the toolbox.
				MegaObject oObject = p_oRoot.getObjectFromID(((MegaObjectProperty) p_oParam).getObject());
				String sField = AnalysisRenderingToolbox.getFormatedWithEdit(oObject, ((MegaObjectProperty) p_oParam).getProperty(), p_oCOMObject, ((MegaObjectProperty) p_oParam).getPropertyPageClsId(), 
											"", "HTML", "");
				
				((StringBuffer)p_oTarget).append(sField);
			}
			else if(((MegaObjectProperty) p_oParam).isInPlaceEditable())
			{
				MegaObject oObject = p_oRoot.getObjectFromID(((MegaObjectProperty) p_oParam).getObject());
				String sField = AnalysisRenderingToolbox.getFormatedWithInPlaceEdit(oObject, ((MegaObjectProperty) p_oParam).getProperty(), p_oCOMObject, 
						"", "", "");

				((StringBuffer)p_oTarget).append(sField);
			}
			else
			{
				((StringBuffer)p_oTarget).append(
					AnalysisRenderingToolbox.getMegaObjectHTML(((MegaObjectProperty) p_oParam).getObject(), 
												((MegaObjectProperty) p_oParam).getProperty(), 
												((MegaObjectProperty) p_oParam).getName(), 
												p_oRoot,
												((MegaObjectProperty) p_oParam).isHasIcon(),
												p_oCOMObject));
			}
			return true;
		}
		// Items of any other type append nothing and return false.
		return false;
	}

}
