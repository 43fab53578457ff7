/*
 * Renders a two-dimension dataset as an HTML table and appends it to a StringBuffer target, inside
 * the toolbox's show/hide wrapper. The header and data-cell styles come from the view parameters
 * "styleHeader" and "styleDataCell". The title row spans one column per second-dimension item.
 * Header cells come from the second dimension. Each data row holds only cells, without a label
 * column. Returns false when the item is not a View or the dataset does not have exactly two
 * dimensions, writing nothing in either case.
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
 * Hard-coded view renderer for section C table 1.
 * 
 * 
 */
public class Exhibit300SectionCTable1Renderer implements ViewRenderer {

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.analysis.ViewRenderer#Generate(java.lang.Object, com.pribenia.modeling.analysis.content.ReportContent, com.pribenia.modeling.analysis.content.Item, com.pribenia.modeling.api.MegaCOMObject, java.lang.Object, com.pribenia.modeling.api.MegaRoot)
	 */
	@Override
	public boolean Generate(Object p_oTarget, ReportContent p_oContent,
			Item p_oParam, MegaCOMObject p_oCOMObject, Object p_oOptions,
			MegaRoot p_oRoot) {

		if(p_oParam instanceof View){ 
			
			Dataset oDS = p_oContent.getDataset(((View)p_oParam).getDatasetId());
			// This is checked before the wrapper is opened, so a rejected dataset leaves the
			// target unchanged.
			if(oDS.getDimensionCount() != 2){
				return false;
			}
			
			String sHeaderStyle =((View)p_oParam).getParameter("styleHeader");
			String sCellStyle =((View)p_oParam).getParameter("styleDataCell");
			
			AnalysisRenderingToolbox.getShowHideStart(p_oRoot, (StringBuffer)p_oTarget, p_oContent, (View) p_oParam, oDS, p_oCOMObject);
			
			// A new generated ID per call keeps each table id distinct.
			String sTID = p_oRoot.currentEnvironment().toolkit().getStringFromID(p_oRoot.currentEnvironment().toolkit().generateID());
			((StringBuffer)p_oTarget).append("<table id=\"T_" + sTID + "\"><caption>" + AnalysisRenderingToolbox.getCodeTemplate(oDS.getCodeTemplateID(), p_oRoot) + "</caption>");		
			Dimension oFirstDim = oDS.getDimension(0);
			Dimension oSecondDim = oDS.getDimension(1);
			
			//first header row
			String sTitle = ((View)p_oParam).getParameter("title");
			((StringBuffer)p_oTarget).append("<tr><td colspan=" + oSecondDim.getItemCount() + " width=100% style=\"border:1px solid black;background-color:#D3D3D3\">" +sTitle+ "</td></tr>");
			
			//second header row
			((StringBuffer)p_oTarget).append("<tr>");
			// Header labels are not upper-cased here, unlike the section B table.
			for(int i=0;i<oSecondDim.getItemCount();i++){					
				String sRow = AnalysisRenderingToolbox.getItemHTML(oSecondDim.getItem(i), p_oRoot, p_oCOMObject);
				((StringBuffer)p_oTarget).append("<td style=\"" + sHeaderStyle +"\">" + sRow + "</td>");
			}
			((StringBuffer)p_oTarget).append("</tr>");
			//dataset rows
			
			for(int i=0;i<oFirstDim.getItemCount();i++){
				((StringBuffer)p_oTarget).append("<tr>");
				// The first dimension only sets the number of rows, because its items are never
				// rendered.
				Item oDSItem = null;
				for(int j=0;j<oSecondDim.getItemCount();j++){	
					// Cell keys are 1-based "row,column", so the second row's first cell is "2,1".
					oDSItem = oDS.getItem((i+1) + "," + (j+1));
					String sRow = AnalysisRenderingToolbox.getItemHTML(oDSItem, p_oRoot, p_oCOMObject);
					((StringBuffer)p_oTarget).append("<td style=\"" + sCellStyle +"\">" + sRow + "</td>");
				}
				((StringBuffer)p_oTarget).append("</tr>");
			}
			((StringBuffer)p_oTarget).append("</table>");
			// Closes the wrapper opened before the table.
			AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)p_oTarget,(View)p_oParam);
			return true;
		}
		
		
		return false;
	}

}
