// Stand-in for the commercial PDF library (aspose.pdf), writing through OpenPDF.
package aspose.pdf;

public class BorderInfo {

	/** sides as a 4-bit mask, 15 = all four */
	final int m_sides;
	final float m_width;
	final Color m_color;

	public BorderInfo(int pSides, float pWidth) {
		this(pSides, pWidth, null);
	}

	public BorderInfo(int pSides, Color pColor) {
		this(pSides, 1f, pColor);
	}

	public BorderInfo(int pSides, float pWidth, Color pColor) {
		m_sides = pSides;
		m_width = pWidth;
		m_color = pColor;
	}
}
