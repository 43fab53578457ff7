// Stand-in for the commercial PDF library (aspose.pdf), writing through OpenPDF.
package aspose.pdf;

public class MarginInfo {

	private float m_left, m_right, m_top, m_bottom;

	public MarginInfo() {
	}

	public float getLeft() { return m_left; }
	public float getRight() { return m_right; }
	public float getTop() { return m_top; }
	public float getBottom() { return m_bottom; }

	public void setLeft(float pValue) { m_left = pValue; }
	public void setRight(float pValue) { m_right = pValue; }
	public void setTop(float pValue) { m_top = pValue; }
	public void setBottom(float pValue) { m_bottom = pValue; }
}
