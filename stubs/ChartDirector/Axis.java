// A plain stand-in for the commercial chart renderer (ChartDirector).
package ChartDirector;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** An axis: labels, title, linear or date scale, marks; it computes its range and ticks when the chart is drawn. */
public class Axis {
	String m_title;
	String[] m_labels;
	String m_labelFormat;
	final TextBox m_labelStyle = new TextBox(null, "Arial", 8);
	boolean m_linear;
	double m_linearLow, m_linearHigh;
	Date m_dateLow, m_dateHigh;
	double m_dateStep;
	int m_filter1, m_filter2;
	String m_format1, m_format2;
	double m_minTick;
	double[] m_autoScale;
	boolean m_reverse;
	double m_tickOffset;
	int m_color = 0x000000;
	final List<Mark> m_marks = new ArrayList<>();
	double m_low = 0, m_high = 1;

	Axis() {
	}

	public Mark addMark(double pValue, int pColor) {
		return addMark(pValue, pColor, "");
	}

	public Mark addMark(double pValue, int pColor, String pText) {
		Mark lMark = new Mark(pValue, pColor, pText);
		m_marks.add(lMark);
		return lMark;
	}

	public void setAutoScale(double pTopExtension, double pBottomExtension, double pZeroAffinity) {
		m_autoScale = new double[] { pTopExtension, pBottomExtension, pZeroAffinity };
	}

	public void setColors(int pAxisColor) {
		m_color = pAxisColor;
	}

	/** pStep is in seconds (chart time). */
	public void setDateScale(Date pLow, Date pHigh, double pStep) {
		m_dateLow = pLow;
		m_dateHigh = pHigh;
		m_dateStep = pStep;
	}

	public void setLabelFormat(String pFormat) {
		m_labelFormat = pFormat;
	}

	public TextBox setLabels(String[] pLabels) {
		m_labels = pLabels;
		return m_labelStyle;
	}

	public TextBox setLabelStyle() {
		return m_labelStyle;
	}

	public void setLinearScale(double pLow, double pHigh) {
		m_linear = true;
		m_linearLow = pLow;
		m_linearHigh = pHigh;
	}

	public void setMinTickInc(double pStep) {
		m_minTick = pStep;
	}

	/** Ticks matching pFilter1 get pFormat1, the other ticks matching pFilter2 get pFormat2. */
	public void setMultiFormat(int pFilter1, String pFormat1, int pFilter2, String pFormat2) {
		m_filter1 = pFilter1;
		m_format1 = pFormat1;
		m_filter2 = pFilter2;
		m_format2 = pFormat2;
	}

	public void setReverse() {
		m_reverse = true;
	}

	public void setTickOffset(double pOffset) {
		m_tickOffset = pOffset;
	}

	public void setTitle(String pTitle) {
		m_title = pTitle;
	}

	boolean isDate() {
		return m_dateLow != null || m_format1 != null;
	}

	/** Sets the range from the scale asked for, else from the data (pMin > pMax: no data). */
	void scale(double pMin, double pMax) {
		if (m_linear) {
			m_low = m_linearLow;
			m_high = m_linearHigh;
		} else if (m_dateLow != null && m_dateHigh != null) {
			m_low = Chart.CTime(m_dateLow);
			m_high = Chart.CTime(m_dateHigh);
		} else if (pMin > pMax) {
			m_low = 0;
			m_high = isDate() ? 30 * 86400 : 10;
		} else if (isDate()) {
			m_low = pMin;
			m_high = pMax > pMin ? pMax : pMin + 86400;
		} else {
			m_low = Math.min(0, pMin);
			m_high = Math.max(0, pMax);
			if (m_high <= m_low)
				m_high = m_low + 1;
			double dStep = step();
			m_low = Math.floor(m_low / dStep + 1e-9) * dStep;
			m_high = Math.ceil(m_high / dStep - 1e-9) * dStep;
		}
		if (!(m_high > m_low))
			m_high = m_low + 1;
	}

	private double step() {
		double dRaw = (m_high - m_low) / 5;
		double dPower = Math.pow(10, Math.floor(Math.log10(dRaw)));
		double dMant = dRaw / dPower;
		double dStep = (dMant <= 1 ? 1 : dMant <= 2 ? 2 : dMant <= 5 ? 5 : 10) * dPower;
		return Math.max(dStep, m_minTick);
	}

	List<Double> ticks() {
		List<Double> lTicks = new ArrayList<>();
		if (isDate()) {
			double dStep = m_dateStep > 0 ? m_dateStep : (m_high - m_low) / 12;
			Calendar lCal = Calendar.getInstance();
			lCal.setTimeInMillis((long) (m_low * 1000));
			lCal.set(Calendar.HOUR_OF_DAY, 0);
			lCal.set(Calendar.MINUTE, 0);
			lCal.set(Calendar.SECOND, 0);
			lCal.set(Calendar.MILLISECOND, 0);
			int nField = Calendar.DAY_OF_MONTH;
			int nAmount = (int) Math.max(1, Math.round(dStep / 86400));
			if (dStep >= 360 * 86400 - 1) {
				nField = Calendar.YEAR;
				nAmount = (int) Math.max(1, Math.round(dStep / (365 * 86400)));
				lCal.set(Calendar.DAY_OF_YEAR, 1);
			} else if (dStep >= 28 * 86400) {
				nField = Calendar.MONTH;
				nAmount = (int) Math.max(1, Math.round(dStep / (30 * 86400)));
				lCal.set(Calendar.DAY_OF_MONTH, 1);
			}
			for (int i = 0; i < 2000 && lCal.getTimeInMillis() / 1000.0 <= m_high; i++, lCal.add(nField, nAmount))
				if (lCal.getTimeInMillis() / 1000.0 >= m_low)
					lTicks.add(lCal.getTimeInMillis() / 1000.0);
		} else {
			double dStep = step();
			for (double v = Math.ceil(m_low / dStep - 1e-9) * dStep; v <= m_high + dStep * 1e-9 && lTicks.size() < 500; v += dStep)
				lTicks.add(Math.abs(v) < dStep * 1e-9 ? 0 : v);
		}
		return lTicks;
	}

	String tickLabel(double pValue) {
		String strFormat;
		// Without a label format, date ticks get a fixed month, day and year label in this stub,
		// whereas ChartDirector picks the date label format from the tick spacing.
		if (isDate()) {
			if (m_format1 != null && matches(m_filter1, pValue))
				strFormat = m_format1;
			else if (m_format2 != null && matches(m_filter2, pValue))
				strFormat = m_format2;
			else
				strFormat = m_labelFormat != null ? m_labelFormat : "{value|mmm d yyyy}";
		} else
			strFormat = m_labelFormat != null ? m_labelFormat : "{value}";
		return Chart.strip(Chart.fill(strFormat, pValue, null, null, 0, null, -1));
	}

	private static boolean matches(int pFilter, double pTime) {
		Calendar lCal = Calendar.getInstance();
		lCal.setTimeInMillis((long) (pTime * 1000));
		if (pFilter == Chart.StartOfYearFilter())
			return lCal.get(Calendar.DAY_OF_YEAR) == 1;
		if (pFilter == Chart.StartOfMonthFilter())
			return lCal.get(Calendar.DAY_OF_MONTH) == 1;
		// Filters other than start of year and start of month let every tick pass here, unlike
		// ChartDirector, whose other filters, such as StartOfDayFilter or NonePassFilter, select
		// ticks of their own.
		return true;
	}

	String label(int pIndex) {
		return m_labels != null && pIndex >= 0 && pIndex < m_labels.length && m_labels[pIndex] != null ? Chart.strip(m_labels[pIndex]) : "";
	}
}
