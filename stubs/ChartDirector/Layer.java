// A plain stand-in for the commercial chart renderer (ChartDirector).
package ChartDirector;

import java.util.ArrayList;
import java.util.List;

/** What all layers share: data sets, extra fields, data labels. */
public abstract class Layer {
	final List<DataSet> m_dataSets = new ArrayList<>();
	private final List<String[]> m_pendingFields = new ArrayList<>();
	String m_labelFormat;
	final TextBox m_labelStyle = new TextBox(null, "Arial", 8);
	double[] m_xData;
	int m_lineWidth = 1;
	int m_borderColor = Chart.Transparent;

	public DataSet addDataSet(double[] pData, int pColor, String pName) {
		DataSet lDataSet = new DataSet(pData, pColor, pName);
		lDataSet.m_fields.addAll(m_pendingFields);
		m_pendingFields.clear();
		m_dataSets.add(lDataSet);
		return lDataSet;
	}

	/** An extra field belongs to the data set added last: {fieldN} / {dsdiFieldN} of a point read its N-th one. */
	public void addExtraField(String[] pTexts) {
		// ChartDirector keeps extra fields per layer; this stub gives each to one data set.
		if (m_dataSets.isEmpty())
			m_pendingFields.add(pTexts);
		else
			m_dataSets.get(m_dataSets.size() - 1).m_fields.add(pTexts);
	}

	public void setDataLabelFormat(String pFormat) {
		m_labelFormat = pFormat;
	}

	public TextBox setDataLabelStyle() {
		return m_labelStyle;
	}

	public TextBox setDataLabelStyle(String pFont, double pSize) {
		m_labelStyle.m_font = pFont;
		m_labelStyle.m_size = pSize;
		return m_labelStyle;
	}

	String labelFormat(DataSet pDataSet) {
		String strFormat = pDataSet.m_labelFormat != null ? pDataSet.m_labelFormat : m_labelFormat;
		return strFormat == null || strFormat.trim().isEmpty() ? null : strFormat;
	}
}
