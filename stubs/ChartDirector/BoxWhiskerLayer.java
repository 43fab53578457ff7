// A plain stand-in for the commercial chart renderer (ChartDirector).
package ChartDirector;

import java.util.HashMap;
import java.util.Map;

/** Boxes from a low to a high value (gantt bars when the axes are swapped). */
public class BoxWhiskerLayer extends Layer {
	int m_dataWidth;
	final Map<String, String> m_customLabels = new HashMap<>();

	BoxWhiskerLayer() {
	}

	public void addCustomDataLabel(int pDataSet, int pIndex, String pText) {
		m_customLabels.put(pDataSet + ":" + pIndex, pText);
	}

	public void setBorderColor(int pColor) {
		m_borderColor = pColor;
	}

	public void setDataWidth(int pWidth) {
		m_dataWidth = pWidth;
	}

	public void setXData(double[] pData) {
		m_xData = pData;
	}
}
