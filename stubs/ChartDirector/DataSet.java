// A plain stand-in for the commercial chart renderer (ChartDirector).
package ChartDirector;

import java.util.ArrayList;
import java.util.List;

/** The values of one series, with colour, name and the extra fields added after it. */
public class DataSet {
	final double[] m_values;
	double[] m_lows;
	int[] m_colors;
	final int m_color;
	int m_edgeColor = Chart.Transparent;
	final String m_name;
	final List<String[]> m_fields = new ArrayList<>();
	String m_labelFormat;
	int m_symbol;
	double m_symbolSize = 7;
	int m_lineWidth;
	boolean m_useY2;

	DataSet(double[] pValues, int pColor, String pName) {
		m_values = pValues == null ? new double[0] : pValues;
		m_color = pColor;
		m_name = pName;
	}

	public void setDataLabelFormat(String pFormat) {
		m_labelFormat = pFormat;
	}

	public void setDataSymbol(int pSymbol) {
		m_symbol = pSymbol;
	}

	public void setLineWidth(int pWidth) {
		m_lineWidth = pWidth;
	}

	public void setUseYAxis2() {
		m_useY2 = true;
	}

	static boolean valid(double pValue) {
		return !Double.isNaN(pValue) && !Double.isInfinite(pValue) && Math.abs(pValue) < Chart.NO_VALUE;
	}
}
