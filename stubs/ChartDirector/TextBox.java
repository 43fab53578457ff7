// A plain stand-in for the commercial chart renderer (ChartDirector).
package ChartDirector;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/** A text with its style: titles, free texts, label and data label styles. */
public class TextBox {
	String m_text;
	String m_font;
	double m_size;
	int m_color = Chart.TextColor;
	double m_angle;
	int m_align;
	int m_maxWidth;
	int m_truncate;
	int m_zOrder;
	int m_x, m_y;

	TextBox(String pText, String pFont, double pSize) {
		m_text = pText;
		m_font = pFont;
		m_size = pSize;
	}

	public void setAlignment(int pAlign) {
		m_align = pAlign;
	}

	public void setFontAngle(double pAngle) {
		m_angle = pAngle;
	}

	public void setFontColor(int pColor) {
		m_color = pColor;
	}

	public void setFontSize(double pSize) {
		m_size = pSize;
	}

	public void setMaxWidth(int pWidth) {
		m_maxWidth = pWidth;
	}

	public void setTruncate(int pWidth) {
		m_truncate = pWidth;
	}

	public void setZOrder(int pZOrder) {
		m_zOrder = pZOrder;
	}

	Font font() {
		return Chart.font(m_font, m_size);
	}

	/** Draws pText in this style at (pX, pY), with this box's alignment unless it has none. */
	Rectangle draw(Graphics2D pGraphics, String pText, int pX, int pY, int pDefaultAlign) {
		return drawAt(pGraphics, pText, pX, pY, m_align != 0 ? m_align : pDefaultAlign);
	}

	Rectangle drawAt(Graphics2D pGraphics, String pText, int pX, int pY, int pAlign) {
		String strText = Chart.fit(Chart.strip(pText), font(), m_maxWidth, m_truncate);
		return Chart.text(pGraphics, strText, font(), Chart.color(m_color), m_angle, pX, pY, pAlign);
	}
}
