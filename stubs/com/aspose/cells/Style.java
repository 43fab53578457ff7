// Stand-in for the commercial spreadsheet library (com.aspose.cells), writing through Apache POI.
package com.aspose.cells;

/** A cell format; a cell keeps its own copy, taken when the style is applied. */
public class Style {
	Font m_font = new Font();
	Color m_foreground;
	int m_pattern;
	int m_horizontalAlignment;
	int m_number;
	String m_custom;
	int m_rotation;
	boolean m_textWrapped;

	public Font getFont() {
		return m_font;
	}

	public void setForegroundColor(Color pColor) {
		m_foreground = pColor;
	}

	public void setPattern(int pPattern) {
		m_pattern = pPattern;
	}

	public void setHorizontalAlignment(int pAlignment) {
		m_horizontalAlignment = pAlignment;
	}

	/** A built-in number format id (2 "0.00", 4 "#,##0.00", 9 "0%", 49 "@"). */
	public void setNumber(int pNumber) {
		m_number = pNumber;
	}

	public void setCustom(String pFormat) {
		m_custom = pFormat;
	}

	public void setRotationAngle(int pAngle) {
		m_rotation = pAngle;
	}

	public void setTextWrapped(boolean pWrapped) {
		m_textWrapped = pWrapped;
	}

	Style copy() {
		Style lStyle = new Style();
		lStyle.m_font = m_font.copy();
		lStyle.m_foreground = m_foreground;
		lStyle.m_pattern = m_pattern;
		lStyle.m_horizontalAlignment = m_horizontalAlignment;
		lStyle.m_number = m_number;
		lStyle.m_custom = m_custom;
		lStyle.m_rotation = m_rotation;
		lStyle.m_textWrapped = m_textWrapped;
		return lStyle;
	}

	String key() {
		return m_font.key() + "|" + (m_foreground == null ? "-" : m_foreground.key()) + "|" + m_pattern + "|"
				+ m_horizontalAlignment + "|" + m_number + "|" + m_custom + "|" + m_rotation + "|" + m_textWrapped;
	}
}
