// Stand-in for the commercial PDF library (aspose.pdf), writing through OpenPDF.
package aspose.pdf;

/** page size and margins in points; A4 with one-inch margins until set */
public class PageSetup {

	private float m_width = 595f;
	private float m_height = 842f;
	private final MarginInfo m_margin = new MarginInfo();

	PageSetup() {
		m_margin.setLeft(72);
		m_margin.setRight(72);
		m_margin.setTop(72);
		m_margin.setBottom(72);
	}

	public MarginInfo getMargin() { return m_margin; }
	public float getPageWidth() { return m_width; }
	public float getPageHeight() { return m_height; }
	public void setPageWidth(float pWidth) { m_width = pWidth; }
	public void setPageHeight(float pHeight) { m_height = pHeight; }
}
