// A plain stand-in for the commercial chart renderer (ChartDirector).
package ChartDirector;

/** Symbols at (x, y) points; the symbol scale gives each point its own size. */
public class ScatterLayer extends Layer {
	double[] m_symbolScale;

	ScatterLayer() {
	}

	public void setSymbolScale(double[] pSizes) {
		m_symbolScale = pSizes;
	}
}
