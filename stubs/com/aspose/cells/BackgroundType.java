// Stand-in for the commercial spreadsheet library (com.aspose.cells), writing through Apache POI.
package com.aspose.cells;

public final class BackgroundType {
	/** Solid fill of the style's foreground colour (the callers use 1 and SOLID interchangeably). */
	public static final int SOLID = 1;

	private BackgroundType() {
	}
}
