// Stand-in for the commercial spreadsheet library (com.aspose.cells), writing through Apache POI.
package com.aspose.cells;

/** A chart or axis title; the text is written, the placement recorded. */
public class Title {
	String m_text;
	int m_rotationAngle;
	int m_x;
	int m_y;

	Title() {
	}

	public void setText(String pText) {
		m_text = pText;
	}

	public void setRotationAngle(int pAngle) {
		m_rotationAngle = pAngle;
	}

	public void setX(int pX) {
		m_x = pX;
	}

	public void setY(int pY) {
		m_y = pY;
	}
}
