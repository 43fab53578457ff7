// A plain stand-in for the commercial chart renderer (ChartDirector).
package ChartDirector;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A pie: one sector per value, clockwise from 12 o'clock (plus the start angle). */
public class PieChart extends BaseChart {
	double[] m_data = new double[0];
	String[] m_labels = new String[0];
	final Map<Integer, Sector> m_sectors = new HashMap<>();
	int m_cx = -1, m_cy, m_radius;
	int m_depth, m_angle3D;
	int m_startAngle, m_sectorStyle, m_explode = -1;
	String m_labelFormat = "{label}";
	final TextBox m_labelStyle = new TextBox(null, "Arial", 8);

	public PieChart(int pWidth, int pHeight) {
		super(pWidth, pHeight, 0xFFFFFF, Chart.Transparent);
	}

	public Sector sector(int pIndex) {
		return m_sectors.computeIfAbsent(pIndex, k -> new Sector());
	}

	public void set3D(int pDepth) {
		m_depth = pDepth;
	}

	public void set3D(int pDepth, int pAngle) {
		m_depth = pDepth;
		// The angle is stored but paint never reads it, so the pie is always drawn flat with a
		// downward depth offset, unlike ChartDirector, which tilts the pie by this view angle.
		m_angle3D = pAngle;
	}

	public void setData(double[] pData, String[] pLabels) {
		m_data = pData == null ? new double[0] : pData;
		m_labels = pLabels == null ? new String[0] : pLabels;
	}

	public void setExplode(int pSector) {
		m_explode = pSector;
	}

	public void setLabelFormat(String pFormat) {
		m_labelFormat = pFormat;
	}

	public TextBox setLabelStyle(String pFont, int pSize) {
		m_labelStyle.m_font = pFont;
		m_labelStyle.m_size = pSize;
		return m_labelStyle;
	}

	public void setPieSize(int pX, int pY, int pRadius) {
		m_cx = pX;
		m_cy = pY;
		m_radius = pRadius;
	}

	public void setSectorStyle(int pStyle) {
		// The style is stored but paint never reads it, so sectors are plain flat fills, unlike
		// ChartDirector, which shades sectors by this style.
		m_sectorStyle = pStyle;
	}

	public void setStartAngle(int pAngle) {
		m_startAngle = pAngle;
	}

	private double total() {
		double dTotal = 0;
		for (double v : m_data)
			if (DataSet.valid(v) && v > 0)
				dTotal += v;
		return dTotal;
	}

	private int colorOf(int i) {
		Sector lSector = m_sectors.get(i);
		return lSector != null && lSector.m_color != null ? lSector.m_color : Chart.PALETTE[i % Chart.PALETTE.length];
	}

	private String label(int i) {
		return i < m_labels.length && m_labels[i] != null ? m_labels[i] : "";
	}

	@Override
	void legendKeys(List<String> pTexts, List<Integer> pColors) {
		double dTotal = total();
		for (int i = 0; i < m_data.length; i++) {
			pTexts.add(Chart.fill(m_legend.m_text, m_data[i], label(i), null, dTotal == 0 ? 0 : m_data[i] / dTotal * 100, null, i));
			pColors.add(colorOf(i));
		}
	}

	@Override
	void paint(Graphics2D g) {
		int cx = m_cx >= 0 ? m_cx : m_width / 2, cy = m_cx >= 0 ? m_cy : m_height / 2;
		int r = m_cx >= 0 ? m_radius : Math.min(m_width, m_height) / 3;
		double dTotal = total();
		// pass 0 draws the 3D sides, pass 1 the sectors and their labels
		for (int nPass = m_depth > 0 ? 0 : 1; nPass < 2; nPass++) {
			double dAngle = m_startAngle;
			for (int i = 0; i < m_data.length; i++) {
				double v = DataSet.valid(m_data[i]) && m_data[i] > 0 ? m_data[i] : 0;
				double dSweep = dTotal == 0 ? (m_data.length == 1 ? 360 : 0) : v / dTotal * 360;
				double dMid = Math.toRadians(dAngle + dSweep / 2);
				int dx = i == m_explode ? (int) Math.round(10 * Math.sin(dMid)) : 0, dy = i == m_explode ? (int) Math.round(-10 * Math.cos(dMid)) : 0;
				Color lColor = dTotal == 0 ? Color.LIGHT_GRAY : Chart.color(colorOf(i));
				// java.awt angles run anticlockwise from 3 o'clock
				Arc2D.Double lArc = new Arc2D.Double(cx - r + dx, cy - r + dy, 2 * r, 2 * r, 90 - dAngle, -dSweep, Arc2D.PIE);
				dAngle += dSweep;
				if (lColor != null && dSweep > 0 && nPass == 0) {
					g.setColor(lColor.darker());
					for (int d = m_depth; d > 0; d--)
						g.fill(new Arc2D.Double(lArc.x, lArc.y + d, lArc.width, lArc.height, lArc.start, lArc.extent, Arc2D.PIE));
				}
				if (nPass == 0)
					continue;
				if (lColor != null && dSweep > 0) {
					g.setColor(lColor);
					g.fill(lArc);
					g.setColor(Color.WHITE);
					g.draw(lArc);
				}
				Sector lSector = m_sectors.get(i);
				String strFormat = lSector != null && lSector.m_labelFormat != null ? lSector.m_labelFormat : m_labelFormat;
				String strText = Chart.fill(strFormat, m_data[i], label(i), null, dTotal == 0 ? 0 : v / dTotal * 100, null, i);
				if (!Chart.strip(strText).trim().isEmpty()) {
					int lx = cx + dx + (int) Math.round((r + 8) * Math.sin(dMid)), ly = cy + dy + (int) Math.round(-(r + 8) * Math.cos(dMid));
					int nAlign = Math.sin(dMid) >= 0 ? 4 : 6;
					java.awt.Rectangle lBox = m_labelStyle.drawAt(null, strText, lx, ly, nAlign);
					lx += Math.max(0, -lBox.x) - Math.max(0, lBox.x + lBox.width - m_width);
					m_labelStyle.drawAt(g, strText, lx, ly, nAlign);
				}
			}
		}
	}
}
