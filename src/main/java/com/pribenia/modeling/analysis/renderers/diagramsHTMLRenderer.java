package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.DiagramProcessor;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaServiceBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Render HTML diagrams for the objects of the first dimension of a 1D or 2D dataset.
 * With a second dimension, the dataset values give the status of the objects shown in the diagrams.
 */
public class diagramsHTMLRenderer implements ViewRenderer {

	
	/**
	 * Generate.
	 * function called to generate the html
	 * @param out the result of the generation.
	 * @param report The report layout.
	 * @param item The view object to convert.
	 * @param obj The report generation object.
	 * @param resource (not used)
	 * @param connectionRoot The mega connection
	 * @return True when the normal generation was done.
	 */
	public boolean Generate(Object out, ReportContent report, Item item, MegaCOMObject obj, Object resource, MegaRoot connectionRoot) {
		if (item instanceof View) {
			//get the dataset
			int datasetId = ((View)item).getDatasetId();
			Dataset data = report.getDataset(datasetId);
			//check if we have a 1D or 2D array
			int aDimensions = data.getDimensionCount();
			boolean managed = false;
			// Any other dimension count writes nothing and returns false.
			if (aDimensions == 1 || aDimensions == 2) {
				managed = true;
			}
			
			//supported one or two dimensions
			if (managed) {
				// Opened only for supported datasets. It is closed after the loop.
				AnalysisRenderingToolbox.getShowHideStart(connectionRoot, (StringBuffer)out, report, (View)item, data, obj);
				//get the parameter
				String showCollapsedParameter = ((View)item).getParameterForRenderer("showByDefault", "~EFgd7GQqBHi0[diagrams]");
				boolean showCollapsed = false;
				// Only the exact value "true" counts. When it is true, the diagram block starts
				// open with a hide action. Otherwise it starts hidden with a show action.
				if (showCollapsedParameter!=null && showCollapsedParameter.length()>2) {
					showCollapsed = showCollapsedParameter.equals("true");
				}
				String showCommentParameter = ((View)item).getParameterForRenderer("showComment","~EFgd7GQqBHi0[diagrams]");
				boolean showComment = false;
				if (showCommentParameter!=null && showCommentParameter.length()>2) {
					showComment = showCommentParameter.equals("true");
				}
				//fom all the objects generate the picture
				Dimension dim = data.getDimension(0);
				//check the generation mode
				short generationMode = AnalysisRenderingToolbox.getGenerationMode(obj);
				for (int i = 0 ; i < dim.getItemCount() ; i++) {
					Item dItem = dim.getItem(i);
					// Items that are not object properties produce no diagram.
					if (dItem instanceof MegaObjectProperty) {
						//get the object
						String objectId = ((MegaObjectProperty)dItem).getObject();
						MegaObject objCon = connectionRoot.getObjectFromID(objectId);
						MegaDrawing drw = null;
						// The status map is keyed by the hexadecimal absolute id of each
						// second-dimension object. It is filled before getDrawingOf is called.
						if (aDimensions == 2) {
							//Need to build the map
							Map<String, short[]> lMap = new HashMap<>();
							//now can create the diagram processor to use the status
							DiagramProcessor proc = new DiagramProcessor(lMap);
							//get the second dimension
							Dimension lDim = data.getDimension(1);
							//add all items
							for (int j = 0 ; j < lDim.getItemCount() ; j++) {
								// Every second-dimension item must be a MegaObjectProperty, or
								// this cast throws.
								String idObjCon = ((MegaObjectProperty)lDim.getItem(j)).getObject();
								MegaObject omCon = connectionRoot.getObjectFromID(idObjCon);
								//get the hexadecimal absolute identifier
								String abIden = omCon.getProp("~H20000000550[_HexaIdAbs]");
								// Dataset cells are addressed "row,column" from 1. For example,
								// diagram i=0 with object j=1 reads "1,2". The value must be a
								// short[].
								short[] lStatus = (short[])((Value)data.getItem((i + 1) + "," + (j + 1))).getValue();
								//add in the map
								lMap.put(abIden, lStatus);
							}
							//Create the graphic now
							drw = MegaServiceBuilder.getDrawingOf(objCon, proc);
						} else {
							//get the graphic
							drw = DiagramRendererUtils.getDrawing(objCon, (View)item);
						}
						//save file
						String idCon = connectionRoot.currentEnvironment().toolkit().getStringFromID(connectionRoot.currentEnvironment().toolkit().generateID());
						// Each diagram gets its own file, named after a new generated id. It is
						// written through the write folder and referenced through the read folder.
						String lFile = idCon ;//$NON-NLS-1$
						lFile+=".png";
						AnalysisRenderingToolbox.SaveAsPicture(drw, AnalysisRenderingToolbox.getGenerationFolderWrite(obj, connectionRoot) + lFile);
						//write the html
						String lComment = "";
						if(showComment){
							// The comment is taken already formatted as HTML.
							String comment = objCon.getAttribute("~f10000000b20[Comment]").getFormated("~LQDYO58M6tmC[HTML]" , "");
							lComment = "<p>"+comment+"</p>";
						}
						//append the html
						if (generationMode == AnalysisReportToolbox.cRtfDeliverable) {
							// RTF output sizes the image for an A4 page. It has no image map and
							// no show/hide toggle.
							long lPixels[] = AnalysisRenderingToolbox.GetPixelDiagramSizeForA4(drw);
							long width = lPixels[0];
							long height = lPixels[1];
							((StringBuffer)out).append(
								"<p>"+AnalysisRenderingToolbox.getMegaObjectHTML(objCon.megaField(), "~210000000900[Name]", null, connectionRoot,true,obj)+"</p>"+//$NON-NLS-1$
								"<p align=\"center\"><img width=\""+width+"px\" height=\""+height+"px\" src=\""+AnalysisRenderingToolbox.getGenerationFolderRead(obj, connectionRoot, lFile)+"\"/></p>"+lComment
							);
						} else {
							// A separate id links the image map to the img usemap.
							String idMap = connectionRoot.currentEnvironment().toolkit().getStringFromID(connectionRoot.currentEnvironment().toolkit().generateID());
							//Create the map
							String lMap = AnalysisRenderingToolbox.getDiagramMap(drw, obj, idMap);
							((StringBuffer)out).append("<p><span id=\"SH_"+idCon+"_"+datasetId+"\" style=\"cursor:pointer\" onClick=\"");//$NON-NLS-1$
							//Add collapsed or opened
							if(showCollapsed){
								((StringBuffer)out).append("NAEHide('" + idCon + "_" + datasetId +"')\"><img src=\""+AnalysisRenderingToolbox.getResourceURL("analysis_closereport.gif", obj, connectionRoot)+"\"/></span>&nbsp;");
								((StringBuffer)out).append(AnalysisRenderingToolbox.getMegaObjectHTML(objCon.megaField(), "~210000000900[Name]", null, connectionRoot,true,obj));
								((StringBuffer)out).append("<div style=\"visibility:visible;display:block;\"");
							}
							else{
								((StringBuffer)out).append("NAEShow('" + idCon + "_" + datasetId +"')\"><img src=\""+AnalysisRenderingToolbox.getResourceURL("analysis_openreport.gif", obj, connectionRoot)+"\"/></span>&nbsp;");
								((StringBuffer)out).append(AnalysisRenderingToolbox.getMegaObjectHTML(objCon.megaField(), "~210000000900[Name]", null, connectionRoot,true,obj));
								((StringBuffer)out).append("<div style=\"visibility:hidden;display:none;\"");
							}
					
							((StringBuffer)out).append(" id=\"RC_" + idCon + "_" + datasetId +"\"><br/>");
							((StringBuffer)out).append(lMap + "<img usemap=\"#" + idMap + "\" src=\""+AnalysisRenderingToolbox.getGenerationFolderRead(obj, connectionRoot, lFile)+"\"/>"+lComment+"</div></p>");//$NON-NLS-1$
						}
					}
				}
				// Closes the block opened by getShowHideStart.
				AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)out, (View)item);
				return true;
			}
		}
		return false;
	}

	
	

}
