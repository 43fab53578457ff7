// A plain stand-in for the commercial chart renderer (ChartDirector).
package ChartDirector;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/** A measured text of a DrawArea; its size is that of the turned text (width and height swap at 90 degrees). */
public class TTFText {
	private final DrawArea m_area;
	private final String m_text;
	private final Font m_font;
	private final double m_angle;
	private final Rectangle m_bounds;

	TTFText(DrawArea pArea, String pText, Font pFont, double pAngle) {
		m_area = pArea;
		m_text = pText;
		m_font = pFont;
		m_angle = pAngle;
		m_bounds = Chart.text(null, pText, pFont, null, pAngle, 0, 0, Chart.TopLeft);
	}

	/** Draws the text with its top left corner at (pX, pY). */
	public void draw(int pX, int pY, int pColor) {
		Graphics2D g = m_area.graphics();
		Chart.text(g, m_text, m_font, Chart.color(pColor), m_angle, pX, pY, Chart.TopLeft);
		g.dispose();
	}

	public int getWidth() {
		return m_bounds.width;
	}

	public int getHeight() {
		return m_bounds.height;
	}
}
