package com.pribenia.modeling.analysis.gat.hierarchy;

import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.modeling.api.MegaObject;

/**
 * Drawing plugin that can insert objects into a drawing.
 */
public interface InsertableDrawingPlugin extends MegaDrawing.DrawingPlugin {

	/**
	 * insert a list of object in the current drawing
	 * 
	 * @param object the list of object.
	 * @return boolean true if object was inserted.
	 */
	boolean insertDiagram(MegaObject object);
	
}
