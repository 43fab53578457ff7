// Stand-in for the commercial PDF library (aspose.pdf), writing through OpenPDF.
package aspose.pdf;

public class ListLevelFormat {

	float m_leftMargin;
	TextInfo m_textInfo = new TextInfo();

	public ListLevelFormat() {
	}

	public void setLeftMargin(int pMargin) { m_leftMargin = pMargin; }
	/** the leader is always a dotted line */
	public void setTabLeaderType(int pType) { }
	public void setTextInfo(TextInfo pInfo) { m_textInfo = pInfo; }
}
