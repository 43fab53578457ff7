// A plain stand-in for the commercial chart renderer (ChartDirector).
package ChartDirector;

/** Bars side by side (Chart.Side), stacked (Chart.Stack) or stacked to 100% (Chart.Percentage). */
public class BarLayer extends Layer {
	final int m_mode;
	final int m_depth;
	int m_shape;
	int m_lighting;
	String m_aggregateFormat;

	BarLayer(int pMode, int pDepth) {
		m_mode = pMode;
		m_depth = pDepth;
	}

	public void setAggregateLabelFormat(String pFormat) {
		m_aggregateFormat = pFormat;
	}

	public void setBarShape(int pShape) {
		m_shape = pShape;
	}

	public void setBorderColor(int pColor, int pLighting) {
		m_borderColor = pColor;
		m_lighting = pLighting;
	}
}
