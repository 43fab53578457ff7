// A plain stand-in for the commercial chart renderer (ChartDirector).
package ChartDirector;

/** The plot area of an XYChart (its rectangle and colours are kept by the chart). */
public class PlotArea {
	int[] m_gridWidths = { 1, 1, 1, 1 };

	PlotArea() {
	}

	public void setGridWidth(int pHGrid, int pVGrid, int pMinorHGrid, int pMinorVGrid) {
		m_gridWidths = new int[] { pHGrid, pVGrid, pMinorHGrid, pMinorVGrid };
	}
}
