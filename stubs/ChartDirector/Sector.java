// A plain stand-in for the commercial chart renderer (ChartDirector).
package ChartDirector;

/** One sector of a PieChart. */
public class Sector {
	Integer m_color;
	String m_labelFormat;

	Sector() {
	}

	public void setColor(int pColor) {
		m_color = pColor;
	}

	public void setLabelFormat(String pFormat) {
		m_labelFormat = pFormat;
	}
}
