// Stand-in for the commercial PDF library (aspose.pdf), writing through OpenPDF.
package aspose.pdf;

public class Row {

	final Cells m_cells = new Cells();
	BorderInfo m_border;

	Row() {
	}

	public Cells getCells() { return m_cells; }
	/** the border of the row's cells that set none */
	public void setBorder(BorderInfo pBorder) { m_border = pBorder; }
	/** rows are never split across pages */
	public void isBroken(boolean pBroken) { }
}
