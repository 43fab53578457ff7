// A plain stand-in for the commercial chart renderer (ChartDirector).
package ChartDirector;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** A gauge: a scale on an arc (angles in degrees clockwise from 12 o'clock), coloured zones and pointers. */
public class AngularMeter extends BaseChart {
	int m_cx = -1, m_cy, m_radius;
	double m_startAngle = -135, m_endAngle = 135;
	double m_low = 0, m_high = 100, m_major = 10, m_minor, m_micro;
	String m_labelFormat = "{value}";
	final List<double[]> m_zones = new ArrayList<>();
	final List<double[]> m_pointers = new ArrayList<>();
	final Map<Double, String> m_labels = new TreeMap<>();

	public AngularMeter(int pWidth, int pHeight) {
		super(pWidth, pHeight, 0xFFFFFF, Chart.Transparent);
	}

	public void addLabel(double pValue, String pText) {
		m_labels.put(pValue, pText);
	}

	public void addPointer(double pValue, int pColor, int pBackColor) {
		// The third value, the pointer's edge colour in the library, is stored here but paint
		// never reads it, so no pointer outline is drawn.
		m_pointers.add(new double[] { pValue, pColor, pBackColor });
	}

	public void addZone(double pLow, double pHigh, int pInnerRadius, int pOuterRadius, int pColor) {
		m_zones.add(new double[] { pLow, pHigh, pInnerRadius, pOuterRadius, pColor });
	}

	public void setLabelFormat(String pFormat) {
		m_labelFormat = pFormat;
	}

	public void setMeter(int pX, int pY, int pRadius, int pStartAngle, int pEndAngle) {
		m_cx = pX;
		m_cy = pY;
		m_radius = pRadius;
		m_startAngle = pStartAngle;
		m_endAngle = pEndAngle;
	}

	public void setScale(double pLow, double pHigh, double pMajor, double pMinor, double pMicro) {
		m_low = pLow;
		m_high = pHigh;
		m_major = pMajor;
		m_minor = pMinor;
		m_micro = pMicro;
	}

	private double angle(double pValue) {
		double f = m_high == m_low ? 0 : (Math.max(m_low, Math.min(m_high, pValue)) - m_low) / (m_high - m_low);
		return Math.toRadians(m_startAngle + f * (m_endAngle - m_startAngle));
	}

	@Override
	void legendKeys(List<String> pTexts, List<Integer> pColors) {
	}

	@Override
	void paint(Graphics2D g) {
		int cx = m_cx >= 0 ? m_cx : m_width / 2, cy = m_cx >= 0 ? m_cy : m_height - 20;
		int r = m_cx >= 0 ? m_radius : Math.min(m_width / 2, m_height) - 20;
		for (double[] lZone : m_zones) {
			Color lColor = Chart.color((int) lZone[4]);
			if (lColor == null)
				continue;
			double a0 = Math.toDegrees(angle(lZone[0])), a1 = Math.toDegrees(angle(lZone[1]));
			double ro = lZone[3] > 0 ? lZone[3] : r, ri = lZone[2];
			Area lArea = new Area(new Arc2D.Double(cx - ro, cy - ro, 2 * ro, 2 * ro, 90 - a0, -(a1 - a0), Arc2D.PIE));
			if (ri > 0)
				lArea.subtract(new Area(new Ellipse2D.Double(cx - ri, cy - ri, 2 * ri, 2 * ri)));
			g.setColor(lColor);
			g.fill(lArea);
		}
		g.setColor(Color.BLACK);
		g.setStroke(new BasicStroke(2));
		g.draw(new Arc2D.Double(cx - r, cy - r, 2 * r, 2 * r, 90 - m_startAngle, -(m_endAngle - m_startAngle), Arc2D.OPEN));
		g.setStroke(new BasicStroke(1));
		TextBox lLabelStyle = new TextBox(null, "Arial", 9);
		// Only minor and major ticks are drawn: the micro tick step given to setScale is kept but
		// never used, unlike the library, which draws micro ticks as well.
		for (double[] lTick : new double[][] { { m_minor, 5 }, { m_major, 10 } })
			for (int i = 0; lTick[0] > 0 && i <= (m_high - m_low) / lTick[0] + 1e-9 && i < 1000; i++) {
				double v = m_low + i * lTick[0], a = angle(v);
				double sin = Math.sin(a), cos = -Math.cos(a);
				g.drawLine(cx + (int) Math.round(r * sin), cy + (int) Math.round(r * cos), cx + (int) Math.round((r - lTick[1]) * sin), cy + (int) Math.round((r - lTick[1]) * cos));
				if (lTick[1] == 10 && m_labels.isEmpty())
					lLabelStyle.drawAt(g, Chart.fill(m_labelFormat, v, null, null, 0, null, i), cx + (int) Math.round((r - 14) * sin), cy + (int) Math.round((r - 14) * cos), Chart.Center);
			}
		for (Map.Entry<Double, String> lLabel : m_labels.entrySet()) {
			double a = angle(lLabel.getKey());
			lLabelStyle.drawAt(g, lLabel.getValue(), cx + (int) Math.round((r - 14) * Math.sin(a)), cy - (int) Math.round((r - 14) * Math.cos(a)), Chart.Center);
		}
		for (double[] lPointer : m_pointers) {
			double a = angle(lPointer[0]);
			Color lColor = Chart.color((int) lPointer[1]);
			g.setColor(lColor != null ? lColor : Color.BLACK);
			g.setStroke(new BasicStroke(3, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			g.drawLine(cx, cy, cx + (int) Math.round(r * 0.9 * Math.sin(a)), cy - (int) Math.round(r * 0.9 * Math.cos(a)));
			g.fillOval(cx - 5, cy - 5, 10, 10);
		}
		g.setStroke(new BasicStroke(1));
	}
}
