// Stand-in for the commercial PDF library (aspose.pdf), writing through OpenPDF.
package aspose.pdf;

/** text settings; what is not set here is taken from the enclosing text, cell or document */
public class TextInfo {

	String m_fontName;
	Integer m_fontSize;
	Boolean m_bold;
	Color m_color;
	Integer m_alignment;

	public TextInfo() {
	}

	public void setFontName(String pName) { m_fontName = pName; }
	public void setFontSize(int pSize) { m_fontSize = pSize; }
	public void isTrueTypeFontBold(boolean pBold) { m_bold = pBold; }
	public void setColor(Color pColor) { m_color = pColor; }
	/** 0 left, 1 centre, 2 right */
	public void setAlignment(int pAlignment) { m_alignment = pAlignment; }
	/** every font is written with Unicode encoding */
	public void isUnicode(boolean pUnicode) { }

	/** these settings, the ones not set taken from pBase */
	TextInfo over(TextInfo pBase) {
		TextInfo lInfo = new TextInfo();
		lInfo.m_fontName = m_fontName != null ? m_fontName : pBase.m_fontName;
		lInfo.m_fontSize = m_fontSize != null ? m_fontSize : pBase.m_fontSize;
		lInfo.m_bold = m_bold != null ? m_bold : pBase.m_bold;
		lInfo.m_color = m_color != null ? m_color : pBase.m_color;
		lInfo.m_alignment = m_alignment != null ? m_alignment : pBase.m_alignment;
		return lInfo;
	}
}
