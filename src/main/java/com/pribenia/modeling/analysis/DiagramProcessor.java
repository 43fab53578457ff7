/*
 * Recolors a drawing when it loads. Each drawing object whose repository object's absolute hex id
 * is a map key gets that RGB target color, and the others are grayscaled. Any exception stops the
 * pass and is logged through an error-log session.
 */
package com.pribenia.modeling.analysis;

import java.util.Map;

public class DiagramProcessor implements com.pribenia.modeling.api.MegaDrawing.DrawingPlugin {

	/**
	 * Keyed by the _HexaIdAbs value; each array holds red, green and blue at indexes 0 to 2.
	 */
	private final Map<String,short[]> diagramMap;
	
	public DiagramProcessor(Map<String, short[]> diagMap)
	{
		diagramMap=diagMap;
	}
	
	@Override
	public void OnLoadDrawing(com.pribenia.modeling.api.MegaDrawing mdDrawing)
	{	
		try
		{
			com.pribenia.modeling.api.MegaDrawing.DrawingObjectCollection doCollection=mdDrawing.drawingObjects();
			for (int iDiagObjects=1;iDiagObjects<=doCollection.count();iDiagObjects++)
			{
				com.pribenia.modeling.api.MegaDrawing.DrawingObject dObject=doCollection.item(iDiagObjects);
				String szId=(String)dObject.repositoryObject().getProp("~H20000000550[_HexaIdAbs]");
				com.pribenia.modeling.api.MegaDrawing.ColorMatrix colorMatrix=dObject.drawingItem().colorMatrix();
				// Objects without a color matrix are left untouched; flush applies each change.
				if (colorMatrix!=null){
					if (diagramMap.containsKey(szId)){
						short[] rgb=diagramMap.get(szId);					
						colorMatrix.targetColorSet(rgb[0],rgb[1],rgb[2]);
						colorMatrix.flush();
					}else{
						//Diag not selected
						colorMatrix.grayscaleMatrix();
						colorMatrix.flush();						
					}
				}
			}
		}
		catch(Exception objErim)
		{
		    com.pribenia.toolkit.errmngt.ErrorLogFormater objElf= new com.pribenia.toolkit.errmngt.ErrorLogFormater();
		    objElf.openSession(mdDrawing.getRoot());
		    objElf.addSessionInfo("Component","(Java) New Analysis Engine: DiagramProcessor: onLoadDrawing");		    
		    objElf.logMessage("Diagram coloring failure:");
		    objElf.logError(objErim);
			objElf.closeSession();
		}
	}
}
