// A plain stand-in for the commercial chart renderer (ChartDirector).
package ChartDirector;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.ArrayList;
import java.util.List;

/** A radar chart: one spoke per angular label, one polygon per area or line layer. */
public class PolarChart extends BaseChart {
	int m_cx = -1, m_cy, m_radius;
	int m_plotBg = Chart.Transparent;
	final Axis m_angularAxis = new Axis();
	final Axis m_radialAxis = new Axis();
	final List<LineLayer> m_layers = new ArrayList<>();

	public PolarChart(int pWidth, int pHeight) {
		super(pWidth, pHeight, 0xFFFFFF, Chart.Transparent);
	}

	/**
	 * Returns nothing in this stub, whereas ChartDirector returns the new area layer so that it
	 * can be styled further.
	 */
	public void addAreaLayer(double[] pData, int pColor, String pName) {
		LineLayer lLayer = new LineLayer(true);
		lLayer.addDataSet(pData, pColor, pName);
		m_layers.add(lLayer);
	}

	public LineLayer addLineLayer(double[] pData, int pColor) {
		return addLineLayer(pData, pColor, null);
	}

	public LineLayer addLineLayer(double[] pData, int pColor, String pName) {
		LineLayer lLayer = new LineLayer(false);
		lLayer.addDataSet(pData, pColor, pName);
		m_layers.add(lLayer);
		return lLayer;
	}

	public Axis angularAxis() {
		return m_angularAxis;
	}

	public void setPlotArea(int pX, int pY, int pRadius) {
		setPlotArea(pX, pY, pRadius, Chart.Transparent);
	}

	public void setPlotArea(int pX, int pY, int pRadius, int pBgColor) {
		m_cx = pX;
		m_cy = pY;
		m_radius = pRadius;
		m_plotBg = pBgColor;
	}

	@Override
	void legendKeys(List<String> pTexts, List<Integer> pColors) {
		for (LineLayer lLayer : m_layers)
			for (DataSet lDataSet : lLayer.m_dataSets)
				if (lDataSet.m_name != null && !lDataSet.m_name.trim().isEmpty()) {
					pTexts.add(lDataSet.m_name);
					pColors.add(lDataSet.m_color);
				}
	}

	@Override
	void paint(Graphics2D g) {
		int cx = m_cx >= 0 ? m_cx : m_width / 2, cy = m_cx >= 0 ? m_cy : m_height / 2;
		int r = m_cx >= 0 ? m_radius : Math.min(m_width, m_height) / 3;
		int n = m_angularAxis.m_labels != null ? m_angularAxis.m_labels.length : 0;
		double dMax = -Double.MAX_VALUE;
		for (LineLayer lLayer : m_layers)
			for (DataSet lDataSet : lLayer.m_dataSets) {
				n = Math.max(n, lDataSet.m_values.length);
				for (double v : lDataSet.m_values)
					if (DataSet.valid(v))
						dMax = Math.max(dMax, v);
			}
		n = Math.max(n, 3);
		m_radialAxis.scale(0, Math.max(dMax, 0));
		double dHigh = m_radialAxis.m_high;
		Color lBg = Chart.color(m_plotBg);
		if (lBg != null) {
			g.setColor(lBg);
			g.fill(polygon(cx, cy, r, n, null, 1));
		}
		g.setStroke(new BasicStroke(1));
		g.setColor(new Color(0xC0C0C0));
		for (double t : m_radialAxis.ticks())
			if (t > 0)
				g.draw(polygon(cx, cy, r * t / dHigh, n, null, 1));
		for (int i = 0; i < n; i++) {
			double a = 2 * Math.PI * i / n;
			g.setColor(new Color(0xC0C0C0));
			g.drawLine(cx, cy, cx + (int) Math.round(r * Math.sin(a)), cy - (int) Math.round(r * Math.cos(a)));
			String strLabel = m_angularAxis.label(i);
			int nAlign = Math.abs(Math.sin(a)) < 0.1 ? (Math.cos(a) > 0 ? Chart.BottomCenter : 8) : (Math.sin(a) > 0 ? 4 : 6);
			m_angularAxis.m_labelStyle.drawAt(g, strLabel, cx + (int) Math.round((r + 6) * Math.sin(a)), cy - (int) Math.round((r + 6) * Math.cos(a)), nAlign);
		}
		for (int k = m_layers.size() - 1; k >= 0; k--) {
			LineLayer lLayer = m_layers.get(k);
			for (DataSet lDataSet : lLayer.m_dataSets) {
				Color lColor = Chart.color(lDataSet.m_color);
				if (lColor == null)
					continue;
				Polygon lShape = polygon(cx, cy, r / dHigh, n, lDataSet.m_values, 0);
				if (lLayer.m_area) {
					// Area fills are forced to half transparency here whatever alpha the colour
					// has, unlike ChartDirector, which fills the area with the colour as given.
					g.setColor(new Color(lColor.getRed(), lColor.getGreen(), lColor.getBlue(), 128));
					g.fill(lShape);
				} else {
					g.setColor(lColor);
					g.setStroke(new BasicStroke(Math.max(1, lLayer.m_lineWidth)));
					g.draw(lShape);
				}
			}
		}
		g.setStroke(new BasicStroke(1));
	}

	/** The polygon through n spokes at pScale * value (or pScale * pDefault without values). */
	private static Polygon polygon(int cx, int cy, double pScale, int n, double[] pValues, double pDefault) {
		Polygon lPolygon = new Polygon();
		for (int i = 0; i < n; i++) {
			double v = pValues == null ? pDefault : i < pValues.length && DataSet.valid(pValues[i]) ? Math.max(0, pValues[i]) : 0;
			double a = 2 * Math.PI * i / n;
			lPolygon.addPoint(cx + (int) Math.round(pScale * v * Math.sin(a)), cy - (int) Math.round(pScale * v * Math.cos(a)));
		}
		return lPolygon;
	}
}
