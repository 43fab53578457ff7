// A plain stand-in for the commercial chart renderer (ChartDirector).
package ChartDirector;

/** A line across the plot area at one axis value, with its text. */
public class Mark extends TextBox {
	final double m_value;
	final int m_lineColor;

	Mark(double pValue, int pLineColor, String pText) {
		super(pText, "Arial", 8);
		m_value = pValue;
		m_lineColor = pLineColor;
	}
}
