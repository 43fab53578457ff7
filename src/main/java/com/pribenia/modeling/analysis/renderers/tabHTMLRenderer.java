/*
 * Renders a one-dimension dataset view as HTML tabs. Each dimension item becomes a numbered div,
 * filled either by running its child view through the HTML document renderer's renderer list or
 * with the child item's HTML. A closing NAEmanageTabs script call receives the tabs id, the tab
 * count and the escaped tab names. All output is appended to the StringBuffer passed as the
 * writer, between the show/hide start and end markup.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.DocumentRenderer;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.documentrenderers.AnalysisSingleton;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;

/*
 * This renderer supports multiple tab elements in a view, each element
 * being rendered in its own tab
 */
public class tabHTMLRenderer implements ViewRenderer {

	/**
	 * Escapes text for a single-quoted JavaScript string inside an HTML script block. Backslashes
	 * and quotes get a backslash, and line breaks and U+2028/U+2029 become escape sequences. The
	 * characters < and > become \x3C and \x3E, so the text cannot close the script element. A null
	 * argument becomes the text null through String.valueOf.
	 */
	private static String escapeJsString(String s) {
		String in = String.valueOf(s);
		StringBuilder sb = new StringBuilder(in.length() + 16);
		for (int i = 0; i < in.length(); i++) {
			char c = in.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\x3C"); break;
				case '>': sb.append("\\x3E"); break;
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	public boolean Generate(Object aWriterWrapper,      
			ReportContent reportContent,
			Item theItem,
			MegaCOMObject comObject,
			Object scratchPad,
			MegaRoot root) {

		if (theItem instanceof View) {
			Dataset aDataset = reportContent.getDataset(((View)theItem).getDatasetId());

			if (aDataset.getDimensionCount() == 1) {

				short tGenerationMode=AnalysisRenderingToolbox.getGenerationMode(comObject);
				/*
				 * insert code for the show/hide mechanism if needed 
				 */
				AnalysisRenderingToolbox.getShowHideStart(root, (StringBuffer)aWriterWrapper, reportContent, ((View)theItem), aDataset, comObject);

				// A newly generated ID keeps the div ids apart on the page: the menu is <id>_M and
				// the tabs are <id>_1, <id>_2 and so on.
				String aTabsId = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());

				Dimension aDimension=aDataset.getDimension(0);
				int aTabCount = 1;

				String tabNames = "";

				((StringBuffer)aWriterWrapper).append("<div id=\""+ aTabsId +"_M\" class=\"NAEtabmenu\"></div>");

				for (int ib =0;ib<aDimension.getItemCount();ib++)
				{
					Item aCurrentItem=aDimension.getItem(ib);	

					AnalysisRenderingToolbox.getItemHTML(aCurrentItem, root, comObject);

					String aText="";	
					// Child items are keyed by the 1-based position of the dimension item, so item
					// 0 reads the key "1".
					Item aCurrentChild = aDataset.getItem(""+(ib+1));	

					aText+= "<div id=\""+aTabsId+"_"+aTabCount+"\">";
					aTabCount++;

					// Each name is followed by a bar, so two tabs A and B give A|B|.
					tabNames += escapeJsString(AnalysisRenderingToolbox.getItemHTML(aCurrentItem, root, comObject))+"|";

					if (aCurrentChild instanceof View) {
						// First call renderers for the child element

						String aChartID = ((View)aCurrentChild).getChartdentifier();
						if(!aChartID.equals("")) {
							aText+="<span id=\""+aChartID+"\">";
							aText+="</span>";
						}

						boolean childHandled=false;
						// Renderers are tried in their order for the current generation mode until
						// one returns true. Every attempt writes to the same buffer, and the
						// buffer is copied into the tab only once a renderer succeeds.
						ArrayList renderers = ((View)aCurrentChild).getOrderedRenderers(tGenerationMode);
						int rendererCount = 0;
						StringBuffer writerWrapper = new StringBuffer("");
						try {
							DocumentRenderer docRenderer= null;
							// The HTML document renderer is loaded by class name and started so
							// that it can resolve renderer names. Any exception is logged and
							// leaves the child unhandled, which then writes the error marker.
							docRenderer= (DocumentRenderer) AnalysisSingleton.getNamedClass("com.pribenia.modeling.analysis.documentrenderers.HTMLDocumentRenderer").newInstance();
							docRenderer.StartDocument(comObject,scratchPad);
							while (!childHandled && rendererCount<renderers.size()) {
								ViewRenderer aRenderer = docRenderer.getRenderer((String)renderers.get(rendererCount), root);
								if (aRenderer!=null) {
									if (aRenderer.Generate(writerWrapper, reportContent, aCurrentChild, comObject, scratchPad, root)) 
										childHandled=true;
								}
								if (childHandled)
									aText += writerWrapper.toString();
								rendererCount++;
							}
						} catch (Exception e) {
							ErrorLogFormater anErrorFormater = new ErrorLogFormater();
							anErrorFormater.openSession(root);
							anErrorFormater.addSessionInfo("Component", "Report Engine: tabHTMLRenderer");
							anErrorFormater.logError(e);
							anErrorFormater.closeSession();
						}
						if (!childHandled)
							aText+= "[ERROR: No renderer for this view in a view!]";
						aText+= "</div>";
					} 
					else {
						// For the output, get the HTML of the item
						String aViewText = AnalysisRenderingToolbox.getItemHTML(aCurrentChild, root, comObject);
						aText+= aViewText;
						aText+= "</div>";
					}
					((StringBuffer)aWriterWrapper).append(aText);
				}

				// aTabCount started at 1 and grew once per item, so aTabCount - 1 is the number of
				// tabs. The call is wrapped by writeExtJsInitFunc only in cAnywhereDeliverable
				// mode with ExtJs in use; otherwise it runs inline.
				if (tGenerationMode==AnalysisReportToolbox.cAnywhereDeliverable && AnalysisRenderingToolbox.isUseExtJs(root)) {
					((StringBuffer)aWriterWrapper).append("<script type=\"text/javascript\">");
					((StringBuffer)aWriterWrapper).append(AnalysisRenderingToolbox.writeExtJsInitFunc("NAEmanageTabs('" + aTabsId + "'," + (aTabCount - 1) + ",'" + tabNames + "');"));
					((StringBuffer)aWriterWrapper).append("</script>");
				} else
					((StringBuffer)aWriterWrapper).append(
							"<script type=\"text/javascript\">NAEmanageTabs('" + aTabsId + "'," + (aTabCount - 1) + ",'" + tabNames + "');</script>");


				AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)aWriterWrapper, (View)theItem);

				return true;
			} else {
				// Inappropriate Dataset - wrong number of dimensions. Return false so that the
				// document renderer will use the next renderer on the list
				return false;
			}
		} else {
			return false;
		}
	}

}
