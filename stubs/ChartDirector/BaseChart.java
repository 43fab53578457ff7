// A plain stand-in for the commercial chart renderer (ChartDirector).
package ChartDirector;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/** What all charts share: size, background, title, free texts, legend, and makeChart. */
public abstract class BaseChart {
	final int m_width, m_height;
	final int m_bgColor, m_edgeColor;
	int m_transparent = -1;
	TextBox m_title;
	final LegendBox m_legend = new LegendBox();
	final List<TextBox> m_texts = new ArrayList<>();

	BaseChart(int pWidth, int pHeight, int pBgColor, int pEdgeColor) {
		m_width = pWidth;
		m_height = pHeight;
		m_bgColor = pBgColor;
		m_edgeColor = pEdgeColor;
	}

	public TextBox addTitle(String pText) {
		m_title = new TextBox(pText, "Arial Bold", 12);
		return m_title;
	}

	public TextBox addText(int pX, int pY, String pText) {
		return addText(pX, pY, pText, "Arial", 8, Chart.TextColor, Chart.TopLeft);
	}

	public TextBox addText(int pX, int pY, String pText, String pFont, int pSize, int pColor, int pAlign) {
		TextBox lText = new TextBox(pText, pFont, pSize);
		lText.m_x = pX;
		lText.m_y = pY;
		lText.m_color = pColor;
		lText.m_align = pAlign;
		m_texts.add(lText);
		return lText;
	}

	public LegendBox addLegend(int pX, int pY, boolean pVertical, String pFont, int pSize) {
		m_legend.place(pX, pY, pVertical, pFont, pSize);
		return m_legend;
	}

	/** pColumns is recorded as a flowing (horizontal) layout. */
	public LegendBox addLegend2(int pX, int pY, int pColumns, String pFont, int pSize) {
		m_legend.place(pX, pY, false, pFont, pSize);
		return m_legend;
	}

	public LegendBox getLegend() {
		return m_legend;
	}

	public void setTransparentColor(int pColor) {
		m_transparent = pColor;
	}

	/** Writes the chart as PNG or JPEG (by the file name) of exactly the declared size; false if it cannot be written. */
	public boolean makeChart(String pPath) {
		return Chart.write(render(), pPath, m_transparent);
	}

	BufferedImage render() {
		BufferedImage lImage = new BufferedImage(m_width, m_height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = lImage.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		Color lBg = Chart.color(m_bgColor), lEdge = Chart.color(m_edgeColor);
		if (lBg != null) {
			g.setColor(lBg);
			g.fillRect(0, 0, m_width, m_height);
		}
		if (lEdge != null) {
			g.setColor(lEdge);
			g.drawRect(0, 0, m_width - 1, m_height - 1);
		}
		paint(g);
		for (TextBox lText : m_texts)
			lText.draw(g, lText.m_text, lText.m_x, lText.m_y, Chart.TopLeft);
		if (m_title != null)
			m_title.draw(g, m_title.m_text, m_width / 2, 4, 8);
		List<String> lTexts = new ArrayList<>();
		List<Integer> lColors = new ArrayList<>();
		legendKeys(lTexts, lColors);
		m_legend.paint(g, lTexts, lColors, m_width);
		g.dispose();
		return lImage;
	}

	/** Draws the chart's own content (plot, data, axes). */
	abstract void paint(Graphics2D pGraphics);

	/** The legend keys the chart's data give. */
	abstract void legendKeys(List<String> pTexts, List<Integer> pColors);

	int titleHeight() {
		return m_title == null ? 0 : Chart.text(null, Chart.strip(m_title.m_text), m_title.font(), null, 0, 0, 0, 7).height + 6;
	}
}
