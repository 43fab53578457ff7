// Stand-in for the commercial PDF library (aspose.pdf), writing through OpenPDF.
package aspose.pdf;

public class Section {

	final Paragraphs m_paragraphs = new Paragraphs();
	boolean m_newPage = true;
	/** null: as the document */
	Boolean m_landscape;
	HeaderFooter m_oddHeader, m_evenHeader, m_oddFooter, m_evenFooter;

	Section() {
	}

	public Paragraphs getParagraphs() { return m_paragraphs; }
	/** starts the section on a new page */
	public void isNewPage(boolean pNewPage) { m_newPage = pNewPage; }
	public void isLandscape(boolean pLandscape) { m_landscape = pLandscape; }
	public void setOddHeader(HeaderFooter pHeader) { m_oddHeader = pHeader; }
	public void setEvenHeader(HeaderFooter pHeader) { m_evenHeader = pHeader; }
	public void setOddFooter(HeaderFooter pFooter) { m_oddFooter = pFooter; }
	public void setEvenFooter(HeaderFooter pFooter) { m_evenFooter = pFooter; }
}
