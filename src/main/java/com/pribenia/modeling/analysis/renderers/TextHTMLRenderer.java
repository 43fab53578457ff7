/*
 * Appends a Text item to a StringBuffer as HTML. Positive levels become a numbered, anchored
 * heading offset by the Analysis passed as options. Level zero or below becomes a paragraph: a
 * link when the text has a non-empty link, otherwise the item's generic HTML.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

public class TextHTMLRenderer implements ViewRenderer {

	@Override
	public boolean Generate(Object p_oTarget, ReportContent p_oContent,
			Item p_oParam, MegaCOMObject p_oCOMObject, Object p_oOptions,
			MegaRoot p_oRoot) {
		if(p_oParam instanceof Text){ 
			
			int i = ((Text)p_oParam).getLevel();			
			
			if(i > 0 ){
				// The heading level is shifted by the analysis level, so text level 2 inside an
				// analysis at level 3 gives h4. p_oOptions must be an Analysis.
				i = i-1 + ((Analysis)p_oOptions).getLevel();
				((StringBuffer)p_oTarget).append("<h" + i + "><a name=\"" + ((Text)p_oParam).getUID(p_oRoot) + "\">" + ((Analysis)p_oOptions).getNumbering(i) + AnalysisRenderingToolbox.getText((Text)p_oParam, p_oRoot, false) + "</a></h" +i + ">");
			}
			else{
				String sLink = ((Text)p_oParam).getLink();
				// getLink must return a non-null string here, and an empty one selects the plain
				// paragraph.
				if(sLink.length() > 0){
					((StringBuffer)p_oTarget).append("<p><a href=\"" + sLink + "\">" + AnalysisRenderingToolbox.getText((Text)p_oParam, p_oRoot, false) + "</a></p>");
				}
				else{
					((StringBuffer)p_oTarget).append("<p>" + AnalysisRenderingToolbox.getItemHTML(p_oParam, p_oRoot, p_oCOMObject) + "</p>");
				}
			}
			return true;
		}
		return false;
	}

}
