// A plain stand-in for the commercial chart renderer (ChartDirector).
package ChartDirector;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/** The legend: one key (colour and text) per named data set, pie sector or added key. */
public class LegendBox extends TextBox {
	boolean m_shown;
	boolean m_vertical = true;
	int m_width;
	int m_bgColor = Chart.Transparent, m_edgeColor = Chart.Transparent;
	int m_keyWidth, m_keyHeight;
	final List<String> m_keyTexts = new ArrayList<>();
	final List<Integer> m_keyColors = new ArrayList<>();

	LegendBox() {
		super("{label}", "Arial", 10);
	}

	void place(int pX, int pY, boolean pVertical, String pFont, double pSize) {
		m_shown = true;
		m_x = pX;
		m_y = pY;
		m_vertical = pVertical;
		m_font = pFont;
		m_size = pSize;
	}

	public void addKey(String pText, int pColor) {
		m_keyTexts.add(pText);
		m_keyColors.add(pColor);
	}

	public void setBackground(int pColor) {
		m_bgColor = pColor;
	}

	public void setBackground(int pColor, int pEdgeColor) {
		m_bgColor = pColor;
		m_edgeColor = pEdgeColor;
	}

	/**
	 * pRaised is ignored in this stub, unlike ChartDirector, where the third argument gives the
	 * legend box a raised 3D border.
	 */
	public void setBackground(int pColor, int pEdgeColor, int pRaised) {
		setBackground(pColor, pEdgeColor);
	}

	public void setKeySize(int pWidth, int pHeight) {
		m_keyWidth = pWidth;
		m_keyHeight = pHeight;
	}

	/** The key text template, e.g. "{label}: {percent}%" for pie sectors. */
	public void setText(String pTemplate) {
		m_text = pTemplate;
	}

	public void setWidth(int pWidth) {
		m_width = pWidth;
	}

	/** Lays the keys out in a column (vertical) or in rows within the width, and draws them. */
	void paint(Graphics2D pGraphics, List<String> pTexts, List<Integer> pColors, int pChartWidth) {
		List<String> lTexts = new ArrayList<>(pTexts);
		List<Integer> lColors = new ArrayList<>(pColors);
		lTexts.addAll(m_keyTexts);
		lColors.addAll(m_keyColors);
		if (!m_shown || lTexts.isEmpty())
			return;
		Font lFont = font();
		int nKeyW = m_keyWidth > 0 ? m_keyWidth : (int) Math.max(6, m_size);
		int nKeyH = m_keyHeight > 0 ? m_keyHeight : nKeyW;
		int nPad = 5, nGap = 10;
		int nLimit = m_width > 0 ? m_width : m_maxWidth > 0 ? m_maxWidth : pChartWidth - m_x - 5;
		if (m_vertical && (m_align == Chart.TopRight || m_align == 6 || m_align == Chart.BottomRight) && m_width <= 0 && m_maxWidth <= 0)
			nLimit = m_x - 5;
		int nTextLimit = Math.max(20, nLimit - 2 * nPad - nKeyW - 4);
		List<String> lFitted = new ArrayList<>();
		List<Rectangle> lItems = new ArrayList<>();
		int x = nPad, y = nPad, nRowH = 0, nBoxW = 0;
		for (String strText : lTexts) {
			String strFitted = Chart.fit(Chart.strip(strText), lFont, nTextLimit, 0);
			Rectangle lSize = Chart.text(null, strFitted, lFont, null, 0, 0, 0, Chart.TopLeft);
			int w = nKeyW + 4 + lSize.width, h = Math.max(nKeyH, lSize.height);
			if (!lItems.isEmpty() && (m_vertical || x + w > nLimit - nPad)) {
				x = nPad;
				y += nRowH + 2;
				nRowH = 0;
			}
			lItems.add(new Rectangle(x, y, w, h));
			lFitted.add(strFitted);
			nBoxW = Math.max(nBoxW, x + w + nPad);
			x += w + nGap;
			nRowH = Math.max(nRowH, h);
		}
		if (m_width > 0)
			nBoxW = m_width;
		int nBoxH = y + nRowH + nPad;
		int nCol = m_align >= 1 && m_align <= 9 ? (m_align - 1) % 3 : 0;
		int nLeft = m_x - nCol * nBoxW / 2, nTop = m_y;
		Color lBg = Chart.color(m_bgColor), lEdge = Chart.color(m_edgeColor), lText = Chart.color(m_color);
		if (lBg != null) {
			pGraphics.setColor(lBg);
			pGraphics.fillRect(nLeft, nTop, nBoxW, nBoxH);
		}
		if (lEdge != null) {
			pGraphics.setColor(lEdge);
			pGraphics.drawRect(nLeft, nTop, nBoxW, nBoxH);
		}
		for (int i = 0; i < lItems.size(); i++) {
			Rectangle r = lItems.get(i);
			Color lKey = Chart.color(lColors.get(i));
			int nKeyTop = nTop + r.y + (r.height - nKeyH) / 2;
			if (lKey != null) {
				pGraphics.setColor(lKey);
				pGraphics.fillRect(nLeft + r.x, nKeyTop, nKeyW, nKeyH);
			}
			pGraphics.setColor(Color.DARK_GRAY);
			pGraphics.drawRect(nLeft + r.x, nKeyTop, nKeyW, nKeyH);
			Chart.text(pGraphics, lFitted.get(i), lFont, lText, 0, nLeft + r.x + nKeyW + 4, nTop + r.y + r.height / 2, 4);
		}
	}
}
