// Stand-in for the commercial PDF library (aspose.pdf), writing through OpenPDF.
package aspose.pdf;

public class Color {

	final java.awt.Color m_awt;

	public Color(int pRed, int pGreen, int pBlue) {
		m_awt = new java.awt.Color(pRed, pGreen, pBlue);
	}

	/** a colour by its name, e.g. "Black" */
	public Color(String pName) {
		m_awt = Layout.namedColor(pName, java.awt.Color.BLACK);
	}
}
