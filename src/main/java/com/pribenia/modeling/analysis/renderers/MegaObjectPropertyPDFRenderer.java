/*
 * Writes a MegaObjectProperty into a Pdf document target. Each call adds a new section that
 * continues on the current page rather than starting a new one. That section holds one paragraph
 * built by the toolbox from the property's object, property, name and icon flag.
 */
package com.pribenia.modeling.analysis.renderers;

import aspose.pdf.Paragraph;
import aspose.pdf.Pdf;
import aspose.pdf.Section;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

public class MegaObjectPropertyPDFRenderer implements ViewRenderer {

	@Override
	public boolean Generate(Object p_oTarget, ReportContent p_oContent,
			Item p_oParam, MegaCOMObject p_oCOMObject, Object p_oOptions,
			MegaRoot p_oRoot) {
		if(p_oParam instanceof MegaObjectProperty){ 
			Section oSect;
			oSect = ((Pdf)p_oTarget).getSections().add();
			// Without this, every rendered property would start a new page, since each call adds a
			// section.
			oSect.isNewPage(false);
			Paragraph oText = AnalysisRenderingToolbox.getMegaObjectPDFParagraph(((MegaObjectProperty) p_oParam).getObject(), 
																((MegaObjectProperty) p_oParam).getProperty(), 
																((MegaObjectProperty) p_oParam).getName(), 
																p_oRoot, 
																((MegaObjectProperty) p_oParam).isHasIcon(),
																p_oCOMObject);
			oSect.getParagraphs().add(oText);
			return true;
		}
		// Other item types add no section and return false.
		return false;
	}

}
