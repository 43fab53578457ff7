// Stand-in for the commercial PDF library (aspose.pdf), writing through OpenPDF.
package aspose.pdf;

/** the table of contents: one line per heading put in the list, with its page number */
public class ListSection extends Section {

	final FormatArray m_formats = new FormatArray();

	public ListSection(Pdf pPdf) {
	}

	public FormatArray getListFormatArray() { return m_formats; }

	/** only the table of contents is made */
	public void setListType(int pType) { }
}
