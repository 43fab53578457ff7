// Stand-in for the commercial spreadsheet library (com.aspose.cells), writing through Apache POI.
package com.aspose.cells;

public final class TextAlignmentType {
	/** Centred (the callers use 1 and CENTER interchangeably for merged titles). */
	public static final int CENTER = 1;

	private TextAlignmentType() {
	}
}
