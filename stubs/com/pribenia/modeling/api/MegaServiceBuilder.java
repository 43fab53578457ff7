// Stand-in for the host program's API (modeling repository), see stubs/com/pribenia/modeling/api/mem for the in-memory implementation.
package com.pribenia.modeling.api;

import com.pribenia.modeling.api.jni.MegaDrawingProxy;

public final class MegaServiceBuilder {
	private MegaServiceBuilder() {
	}

	public static MegaDrawing getDrawingOf(MegaObject pDiagram) {
		return new MegaDrawingProxy(pDiagram, "RO");
	}

	public static MegaDrawing getDrawingOf(MegaObject pDiagram, MegaDrawing.DrawingPlugin pPlugin) {
		MegaDrawing lDrawing = new MegaDrawingProxy(pDiagram, "RO");
		if (pPlugin != null)
			pPlugin.OnLoadDrawing(lDrawing);
		return lDrawing;
	}

	public static MegaDrawing getDrawingOf(MegaObject pDiagram, MegaCOMObject pComPlugin) {
		return new MegaDrawingProxy(pDiagram, "RO");
	}
}
