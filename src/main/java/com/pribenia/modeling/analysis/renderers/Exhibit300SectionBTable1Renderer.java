/*
 * Renders a two-dimension dataset as a fixed-style HTML table and appends it to a StringBuffer
 * target, wrapped by the show/hide start and end from AnalysisRenderingToolbox. A title row comes
 * first, then a header row with an empty corner cell and the upper-cased items of the second
 * dimension. Each item of the first dimension then becomes a row label followed by its data cells.
 * After the fifth data row (i == 4), a fixed note row is inserted. Returns false, appending
 * nothing, when the item is not a View or the dataset does not have exactly two dimensions.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

/**
 * Hard-coded view renderer for section B module 1.
 * 
 * 
 */
public class Exhibit300SectionBTable1Renderer implements ViewRenderer {

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.analysis.ViewRenderer#Generate(java.lang.Object, com.pribenia.modeling.analysis.content.ReportContent, com.pribenia.modeling.analysis.content.Item, com.pribenia.modeling.api.MegaCOMObject, java.lang.Object, com.pribenia.modeling.api.MegaRoot)
	 */
	@Override
	public boolean Generate(Object p_oTarget, ReportContent p_oContent,
			Item p_oParam, MegaCOMObject p_oCOMObject, Object p_oOptions,
			MegaRoot p_oRoot) {

		// p_oTarget is cast to StringBuffer throughout, so this renderer only works with HTML
		// string targets.
		if(p_oParam instanceof View){ 
			
			Dataset oDS = p_oContent.getDataset(((View)p_oParam).getDatasetId());
			// The check runs before anything is written, so a false return leaves the target
			// untouched.
			if(oDS.getDimensionCount() != 2){
				return false;
			}
			
			String sHeaderStyle = "font-weight:bold;font-size:x-small;color:black;font-style:normal;font-family:Verdana,Arial;border:1px solid black;background-color:#D3D3D3;vertical-align:middle;text-align:center;";
			// The first-column style and the data-cell style are identical strings, so the row
			// labels look like the data cells.
			String sFirstColumnStyle = "display:inline;font-weight:normal;font-size:x-small;color:black;font-style:normal;font-family:Verdana,Arial;vertical-align:middle;text-align:left;border:1px solid black;padding:0.5em;";
			String sCellStyle = "display:inline;font-weight:normal;font-size:x-small;color:black;font-style:normal;font-family:Verdana,Arial;vertical-align:middle;text-align:left;border:1px solid black;padding:0.5em;";
			
			AnalysisRenderingToolbox.getShowHideStart(p_oRoot, (StringBuffer)p_oTarget, p_oContent, (View) p_oParam, oDS, p_oCOMObject);
			
			// A freshly generated ID is used on each call, giving each rendered table its own "T_"
			// id.
			String sTID = p_oRoot.currentEnvironment().toolkit().getStringFromID(p_oRoot.currentEnvironment().toolkit().generateID());
			((StringBuffer)p_oTarget).append("<table id=\"T_" + sTID + "\"><caption>" + AnalysisRenderingToolbox.getCodeTemplate(oDS.getCodeTemplateID(), p_oRoot) + "</caption>");		
			Dimension oFirstDim = oDS.getDimension(0);
			Dimension oSecondDim = oDS.getDimension(1);
			
			//first header row
			String sTitle = ((View)p_oParam).getParameter("title");
			
			((StringBuffer)p_oTarget).append("<tr><td colspan=10 width=100% style=\"" + sHeaderStyle +"\">" +sTitle+ "</td></tr>");
			
			//second header row
			((StringBuffer)p_oTarget).append("<tr><td style=\"" + sHeaderStyle +"\"></td>");
			// The title row uses a fixed colspan of 10, while this loop emits one header cell per
			// second-dimension item after the corner cell.
			for(int i=0;i<oSecondDim.getItemCount();i++){					
				String sRow = AnalysisRenderingToolbox.getItemHTML(oSecondDim.getItem(i), p_oRoot, p_oCOMObject);
				((StringBuffer)p_oTarget).append("<td style=\"" + sHeaderStyle +"\">" + sRow.toUpperCase() + "</td>");
			}
			((StringBuffer)p_oTarget).append("</tr>");
			//dataset rows
			
			for(int i=0;i<oFirstDim.getItemCount();i++){
				// Row labels come from the first dimension, in the same order as the data rows.
				String sRow = AnalysisRenderingToolbox.getItemHTML(oFirstDim.getItem(i), p_oRoot, p_oCOMObject);
				((StringBuffer)p_oTarget).append("<tr><td style=\"" + sFirstColumnStyle +"\">" + sRow + "</td>");
				Item oDSItem = null;
				for(int j=0;j<oSecondDim.getItemCount();j++){	
					// Dataset cells are keyed "row,column" starting at 1, so i=0 and j=2 look up
					// "1,3".
					oDSItem = oDS.getItem((i+1) + "," + (j+1));
					sRow = AnalysisRenderingToolbox.getItemHTML(oDSItem, p_oRoot, p_oCOMObject);
					((StringBuffer)p_oTarget).append("<td style=\"" + sCellStyle +"\">" + sRow + "</td>");
				}
				//specific for this table
				if(i == 4){
					((StringBuffer)p_oTarget).append("</tr><tr><td style=\"" + sHeaderStyle + "\" colspan=10>Government FTE Costs should not be included in the amounts provided above.</td>");
				}
				((StringBuffer)p_oTarget).append("</tr>");
			}
			((StringBuffer)p_oTarget).append("</table>");
			// Closes the show/hide wrapper opened before the table and must follow the closing
			// table tag.
			AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)p_oTarget,(View)p_oParam);
			return true;
		}
		
		
		return false;
	}

}
