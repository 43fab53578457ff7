// Stand-in for the commercial spreadsheet library (com.aspose.cells), writing through Apache POI.
package com.aspose.cells;

public class Color {
	final int m_red;
	final int m_green;
	final int m_blue;

	private Color(int pRed, int pGreen, int pBlue) {
		m_red = pRed & 0xFF;
		m_green = pGreen & 0xFF;
		m_blue = pBlue & 0xFF;
	}

	public static Color fromArgb(int pRed, int pGreen, int pBlue) {
		return new Color(pRed, pGreen, pBlue);
	}

	public static Color getWhite() {
		return new Color(255, 255, 255);
	}

	public static Color getGray() {
		return new Color(128, 128, 128);
	}

	String key() {
		return m_red + "," + m_green + "," + m_blue;
	}
}
