package com.pribenia.modeling.analysis.gat.hierarchy;

import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.modeling.api.MegaObject;

/** Test drawing plugin: leaves out of the chapters' diagram lists the diagrams whose name starts with "Draft". */
public class NoDraftDiagramPlugin implements InsertableDrawingPlugin {

	@Override
	public boolean insertDiagram(MegaObject pDiagram) {
		// The prefix check is case-sensitive: "draft ..." in lower case stays in. False leaves the
		// diagram out.
		return !pDiagram.getProp("~210000000900[Name]").startsWith("Draft");
	}

	@Override
	public void OnLoadDrawing(MegaDrawing pDrawing) {
	}
}
