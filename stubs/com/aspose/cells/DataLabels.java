// Stand-in for the commercial spreadsheet library (com.aspose.cells), writing through Apache POI.
package com.aspose.cells;

/** Data label settings, recorded only. */
public class DataLabels {
	final Font m_font = new Font();
	String m_linkedSource;
	String m_text;
	int m_position;
	boolean m_showBubbleSize;
	boolean m_showCategoryName;
	boolean m_showPercentage;
	boolean m_showValue;

	DataLabels() {
	}

	public Font getFont() {
		return m_font;
	}

	public Font getTextFont() {
		return m_font;
	}

	public void setLinkedSource(String pSource) {
		m_linkedSource = pSource;
	}

	public void setText(String pText) {
		m_text = pText;
	}

	public void setPosition(int pPosition) {
		m_position = pPosition;
	}

	public void setShowBubbleSize(boolean pShow) {
		m_showBubbleSize = pShow;
	}

	public void setShowCategoryName(boolean pShow) {
		m_showCategoryName = pShow;
	}

	public void setShowPercentage(boolean pShow) {
		m_showPercentage = pShow;
	}

	public void setShowValue(boolean pShow) {
		m_showValue = pShow;
	}
}
