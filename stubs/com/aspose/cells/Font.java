// Stand-in for the commercial spreadsheet library (com.aspose.cells), writing through Apache POI.
package com.aspose.cells;

public class Font {
	String m_name;
	int m_size;
	boolean m_bold;

	public void setName(String pName) {
		m_name = pName;
	}

	public void setSize(int pSize) {
		m_size = pSize;
	}

	public void setBold(boolean pBold) {
		m_bold = pBold;
	}

	Font copy() {
		Font lFont = new Font();
		lFont.m_name = m_name;
		lFont.m_size = m_size;
		lFont.m_bold = m_bold;
		return lFont;
	}

	String key() {
		return m_name + "|" + m_size + "|" + m_bold;
	}
}
