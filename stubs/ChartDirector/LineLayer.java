// A plain stand-in for the commercial chart renderer (ChartDirector).
package ChartDirector;

/** Lines through the data points; an area layer is a line layer filled down to the axis. */
public class LineLayer extends Layer {
	final boolean m_area;
	int m_depth;

	LineLayer(boolean pArea) {
		m_area = pArea;
	}

	public void setLineWidth(int pWidth) {
		m_lineWidth = pWidth;
	}
}
