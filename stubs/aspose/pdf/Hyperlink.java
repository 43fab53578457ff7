// Stand-in for the commercial PDF library (aspose.pdf), writing through OpenPDF.
package aspose.pdf;

public class Hyperlink {

	String m_url;

	public Hyperlink() {
	}

	public void setUrl(String pUrl) { m_url = pUrl; }
}
