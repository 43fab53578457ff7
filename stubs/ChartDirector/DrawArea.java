// A plain stand-in for the commercial chart renderer (ChartDirector).
package ChartDirector;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;

/** An image canvas: resizing keeps what is drawn; out(path) writes PNG or JPEG by the file name. */
public class DrawArea {
	BufferedImage m_image;
	int m_bgColor = 0xFFFFFF;
	int m_transparent = -1;

	public DrawArea() {
		m_image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
	}

	DrawArea(int pWidth, int pHeight) {
		m_image = new BufferedImage(Math.max(1, pWidth), Math.max(1, pHeight), BufferedImage.TYPE_INT_ARGB);
		m_bgColor = Chart.Transparent;
	}

	public void setSize(int pWidth, int pHeight) {
		setSize(pWidth, pHeight, m_bgColor);
	}

	public void setSize(int pWidth, int pHeight, int pBgColor) {
		m_bgColor = pBgColor;
		BufferedImage lImage = new BufferedImage(Math.max(1, pWidth), Math.max(1, pHeight), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = lImage.createGraphics();
		Color lBg = Chart.color(pBgColor);
		if (lBg != null) {
			g.setColor(lBg);
			g.fillRect(0, 0, lImage.getWidth(), lImage.getHeight());
		}
		g.drawImage(m_image, 0, 0, null);
		g.dispose();
		m_image = lImage;
	}

	public void setTransparentColor(int pColor) {
		m_transparent = pColor;
	}

	/** An ellipse centred on (pX, pY) with radii pRx, pRy. */
	public void circle(int pX, int pY, int pRx, int pRy, int pEdgeColor, int pFillColor) {
		Graphics2D g = graphics();
		Ellipse2D.Double lShape = new Ellipse2D.Double(pX - pRx, pY - pRy, 2.0 * pRx, 2.0 * pRy);
		Color lFill = Chart.color(pFillColor), lEdge = Chart.color(pEdgeColor);
		if (lFill != null) {
			g.setColor(lFill);
			g.fill(lShape);
		}
		if (lEdge != null) {
			g.setColor(lEdge);
			g.draw(lShape);
		}
		g.dispose();
	}

	/** A text in font pFont of size pHeight (or pSize when pHeight is 0), turned pAngle degrees anticlockwise; pStyle and pVertical are recorded only. */
	public TTFText text(String pText, String pFont, int pStyle, int pSize, int pHeight, int pAngle, boolean pVertical) {
		return new TTFText(this, Chart.strip(pText), Chart.font(pFont, pHeight > 0 ? pHeight : pSize), pAngle);
	}

	public boolean out(String pPath) {
		return Chart.write(m_image, pPath, m_transparent);
	}

	Graphics2D graphics() {
		Graphics2D g = m_image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		return g;
	}
}
