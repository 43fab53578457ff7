/*
 * Appends the HTML for a list view to the StringBuffer passed as output, wrapped between the
 * toolbox's show/hide start and end markup. When bullets are "no", each dataset item becomes a
 * paragraph; otherwise the items form a "nae" unordered list. In the deliverable generation mode,
 * list entries for object properties can also get a click script. Returns true for any View and
 * false for other items.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

public class listHTMLRenderer implements ViewRenderer {

	/** 
	 * generates the content of a list view as HTML into the specified buffer
	 * return true if no error occurs during generation
	 */
	public boolean Generate(Object output, ReportContent content, Item item, MegaCOMObject moDocument, Object writer, MegaRoot root) {
		View view;
		Dataset dataset;
		if (item instanceof View) {
			view = (View) item;
			short nGenerationMode = AnalysisRenderingToolbox.getGenerationMode(moDocument);

			dataset = content.getDataset(view.getDatasetId());
			StringBuffer buffer = (StringBuffer)output;

			AnalysisRenderingToolbox.getShowHideStart(root, buffer, content, view, dataset, moDocument);

			// Only the exact value "no" turns bullets off; any other value produces the list.
			if (view.getParameterForRenderer("bullets", "~YEgdzIQqB1E1[list]").equals("no")) {
				for (int i = 0; i < dataset.getItemCount(); i++) {
					Item listItem = dataset.getItem(i);
					buffer.append("<p>" + AnalysisRenderingToolbox.getItemHTML(listItem, root, moDocument) + "</p>");
				}
			}
			else {
				buffer.append("<ul class=\"nae\">");
				for (int i = 0; i < dataset.getItemCount(); i++) {
					Item listItem = dataset.getItem(i);
					String onclickScript = "";
					String styleSup = "";
					if(listItem instanceof MegaObjectProperty) {	
						// Click handling is added only in the cAnywhereDeliverable mode and only
						// when the referenced object exists. The script is built from that
						// object's absolute identifier.
						if(nGenerationMode==AnalysisReportToolbox.cAnywhereDeliverable){
							String objectAbsid = ((MegaObjectProperty)listItem).getObject();
							MegaObject mega=root.getObjectFromID(objectAbsid);
							String script="";
							if(mega.exists()){
								script= AnalysisRenderingToolbox.buildCurrentPropertiesScript(mega.getProp("~310000000D00[Absolute Identifier]"));
							}
							// An empty script leaves the entry without an onClick handler and with
							// an empty style attribute.
							if(!script.equals("")){
								onclickScript = " onClick=\"" + script + "\"";
								styleSup = " cursor:pointer; ";
							}	
						}
					}
					buffer.append("<li style=\""+ styleSup +"\" " + onclickScript + ">");
					buffer.append(AnalysisRenderingToolbox.getItemHTML(listItem, root, moDocument));
					buffer.append("</li>");
				}
				buffer.append("</ul>");
			}
			AnalysisRenderingToolbox.getShowHideEnd(buffer, view);
			return true;
		}
		return false;	
	}
}
