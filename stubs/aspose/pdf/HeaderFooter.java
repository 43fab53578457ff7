// Stand-in for the commercial PDF library (aspose.pdf), writing through OpenPDF.
package aspose.pdf;

/** a page header or footer; "$p" in its texts is the page number */
public class HeaderFooter {

	final Paragraphs m_paragraphs = new Paragraphs();

	public HeaderFooter() {
	}

	public Paragraphs getParagraphs() { return m_paragraphs; }
}
