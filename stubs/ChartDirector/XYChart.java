// A plain stand-in for the commercial chart renderer (ChartDirector).
package ChartDirector;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/** Bar, line, area, scatter and box (gantt) charts on an x axis and one or two y axes. */
public class XYChart extends BaseChart {
	final Axis m_xAxis = new Axis(), m_yAxis = new Axis(), m_yAxis2 = new Axis();
	final List<Layer> m_layers = new ArrayList<>();
	final PlotArea m_plotArea = new PlotArea();
	int m_plotX, m_plotY, m_plotW = -1, m_plotH;
	int m_plotBg = Chart.Transparent, m_plotAlt = Chart.Transparent, m_plotEdge = 0x808080;
	int m_hGrid = 0xC0C0C0, m_vGrid = Chart.Transparent;
	boolean m_swap, m_yOnRight, m_axisAtOrigin;
	String m_searchPath;
	final List<int[]> m_dashColors = new ArrayList<>();
	DrawArea m_drawArea;
	List<Object[]> m_spots;
	private int m_px, m_py, m_pw, m_ph, m_count;
	private boolean m_categories;

	public XYChart(int pWidth, int pHeight) {
		this(pWidth, pHeight, 0xFFFFFF, Chart.Transparent, 0);
	}

	public XYChart(int pWidth, int pHeight, int pBgColor, int pEdgeColor, int pRaised) {
		// pRaised is ignored in this stub, unlike ChartDirector, where it gives the chart a raised
		// 3D border.
		super(pWidth, pHeight, pBgColor, pEdgeColor);
	}

	public LineLayer addAreaLayer(double[] pData, int pColor, String pName, int pDepth) {
		LineLayer lLayer = new LineLayer(true);
		// The depth is stored but paintLines never reads it, so the area is drawn flat, unlike
		// ChartDirector, which draws the area layer with this 3D depth.
		lLayer.m_depth = pDepth;
		lLayer.addDataSet(pData, pColor, pName);
		m_layers.add(lLayer);
		return lLayer;
	}

	public BarLayer addBarLayer2(int pMode) {
		return addBarLayer2(pMode, 0);
	}

	public BarLayer addBarLayer2(int pMode, int pDepth) {
		BarLayer lLayer = new BarLayer(pMode, pDepth);
		m_layers.add(lLayer);
		return lLayer;
	}

	/** Boxes from pStart to pEnd (any order). */
	public BoxWhiskerLayer addBoxLayer(double[] pStart, double[] pEnd, int pColor, String pName) {
		return addBox(pStart, pEnd, pColor, pName);
	}

	/** The whisker arrays are null at every caller and are not drawn. */
	public BoxWhiskerLayer addBoxWhiskerLayer(double[] pStart, double[] pEnd, double[] pMax, double[] pMin, double[] pMid, int pFillColor, int pWhiskerColor, int pEdgeColor) {
		// pWhiskerColor is ignored as well, unlike ChartDirector, which draws the whiskers and the
		// median line in that colour.
		BoxWhiskerLayer lLayer = addBox(pStart, pEnd, pFillColor, null);
		lLayer.m_borderColor = pEdgeColor;
		return lLayer;
	}

	/** As addBoxWhiskerLayer, with one fill colour per box. */
	public BoxWhiskerLayer addBoxWhiskerLayer2(double[] pStart, double[] pEnd, double[] pMax, double[] pMin, double[] pMid, int[] pColors) {
		BoxWhiskerLayer lLayer = addBox(pStart, pEnd, Chart.PALETTE[0], null);
		lLayer.m_dataSets.get(0).m_colors = pColors;
		return lLayer;
	}

	private BoxWhiskerLayer addBox(double[] pStart, double[] pEnd, int pColor, String pName) {
		BoxWhiskerLayer lLayer = new BoxWhiskerLayer();
		lLayer.addDataSet(pEnd, pColor, pName).m_lows = pStart == null ? new double[0] : pStart;
		m_layers.add(lLayer);
		return lLayer;
	}

	public LineLayer addLineLayer2() {
		LineLayer lLayer = new LineLayer(false);
		m_layers.add(lLayer);
		return lLayer;
	}

	public ScatterLayer addScatterLayer(double[] pX, double[] pY, String pName, int pSymbol, int pSize, int pFillColor) {
		return addScatterLayer(pX, pY, pName, pSymbol, pSize, pFillColor, Chart.Transparent);
	}

	public ScatterLayer addScatterLayer(double[] pX, double[] pY, String pName, int pSymbol, int pSize, int pFillColor, int pEdgeColor) {
		ScatterLayer lLayer = new ScatterLayer();
		lLayer.m_xData = pX;
		DataSet lDataSet = lLayer.addDataSet(pY, pFillColor, pName);
		lDataSet.m_symbol = pSymbol;
		lDataSet.m_symbolSize = pSize;
		lDataSet.m_edgeColor = pEdgeColor;
		m_layers.add(lLayer);
		return lLayer;
	}

	/** A colour code that draws pColor dashed (pPattern: low byte on, next byte off, in pixels); for Axis.addMark. */
	public int dashLineColor(int pColor, int pPattern) {
		m_dashColors.add(new int[] { pColor, pPattern });
		return 0xFFFE0000 | (m_dashColors.size() - 1);
	}

	/** A transparent canvas of the chart's size, drawn over the chart. */
	public DrawArea getDrawArea() {
		if (m_drawArea == null)
			m_drawArea = new DrawArea(m_width, m_height);
		return m_drawArea;
	}

	public void setAxisAtOrigin() {
		// Only sets a flag that paint never reads, so the axes stay on the edges of the plot area,
		// unlike ChartDirector, which moves the axes to pass through the origin.
		m_axisAtOrigin = true;
	}

	public PlotArea setPlotArea(int pX, int pY, int pWidth, int pHeight) {
		return setPlotArea(pX, pY, pWidth, pHeight, Chart.Transparent, Chart.Transparent, 0x808080);
	}

	public PlotArea setPlotArea(int pX, int pY, int pWidth, int pHeight, int pBgColor, int pAltBgColor, int pEdgeColor) {
		return setPlotArea(pX, pY, pWidth, pHeight, pBgColor, pAltBgColor, pEdgeColor, 0xC0C0C0, Chart.Transparent);
	}

	/** pHGridColor colours the value grid lines, pVGridColor the category (or x) grid lines. */
	public PlotArea setPlotArea(int pX, int pY, int pWidth, int pHeight, int pBgColor, int pAltBgColor, int pEdgeColor, int pHGridColor, int pVGridColor) {
		m_plotX = pX;
		m_plotY = pY;
		m_plotW = pWidth;
		m_plotH = pHeight;
		m_plotBg = pBgColor;
		m_plotAlt = pAltBgColor;
		m_plotEdge = pEdgeColor;
		m_hGrid = pHGridColor;
		m_vGrid = pVGridColor;
		return m_plotArea;
	}

	public void setSearchPath(String pPath) {
		m_searchPath = pPath;
	}

	public void setYAxisOnRight() {
		m_yOnRight = true;
	}

	public void swapXY() {
		swapXY(true);
	}

	public void swapXY(boolean pSwap) {
		m_swap = pSwap;
	}

	public Axis xAxis() {
		return m_xAxis;
	}

	public Axis yAxis() {
		return m_yAxis;
	}

	public Axis yAxis2() {
		return m_yAxis2;
	}

	/** One area per drawn data point; {fieldN}, {dsdiFieldN}, {value}, {label}, {dataSetName} are filled from the point. */
	public String getHTMLImageMap(String pUrl, String pQuery, String pExtraAttributes) {
		if (m_spots == null)
			render();
		StringBuilder lResult = new StringBuilder();
		for (Object[] lSpot : m_spots) {
			Rectangle r = (Rectangle) lSpot[0];
			DataSet lDataSet = (DataSet) lSpot[1];
			int i = (Integer) lSpot[2];
			double v = (Double) lSpot[3];
			String strLabel = (String) lSpot[4];
			lResult.append("<area shape=\"rect\" coords=\"").append(r.x).append(',').append(r.y).append(',')
					.append(r.x + r.width).append(',').append(r.y + r.height).append('"');
			if (pUrl != null && !pUrl.isEmpty()) {
				String strQuery = Chart.fill(pQuery, v, strLabel, lDataSet.m_name, 0, lDataSet.m_fields, i).trim();
				lResult.append(" href=\"").append(pUrl).append(strQuery.isEmpty() ? "" : (pUrl.contains("?") ? "&" : "?") + strQuery).append('"');
			}
			if (pExtraAttributes != null && !pExtraAttributes.isEmpty())
				lResult.append(' ').append(Chart.fill(pExtraAttributes, v, strLabel, lDataSet.m_name, 0, lDataSet.m_fields, i));
			lResult.append(">\n");
		}
		return lResult.toString();
	}

	@Override
	BufferedImage render() {
		BufferedImage lImage = super.render();
		if (m_drawArea != null) {
			Graphics2D g = lImage.createGraphics();
			g.drawImage(m_drawArea.m_image, 0, 0, null);
			g.dispose();
		}
		return lImage;
	}

	@Override
	void legendKeys(List<String> pTexts, List<Integer> pColors) {
		for (Layer lLayer : m_layers)
			for (DataSet lDataSet : lLayer.m_dataSets)
				if (lDataSet.m_name != null && !Chart.strip(lDataSet.m_name).trim().isEmpty()) {
					pTexts.add(lDataSet.m_name);
					pColors.add(lDataSet.m_color);
				}
	}

	@Override
	void paint(Graphics2D g) {
		m_px = m_plotX;
		m_py = m_plotY;
		m_pw = m_plotW;
		m_ph = m_plotH;
		if (m_plotW < 0) {
			m_px = 60;
			m_py = 20 + titleHeight();
			m_pw = m_width - m_px - 30;
			m_ph = m_height - m_py - 50;
		}
		scaleAxes();
		paintPlotBackground(g);
		List<List<Object[]>> lSpots = new ArrayList<>();
		for (int k = 0; k < m_layers.size(); k++)
			lSpots.add(new ArrayList<>());
		// the layer added first is drawn on top
		for (int k = m_layers.size() - 1; k >= 0; k--) {
			Layer lLayer = m_layers.get(k);
			if (lLayer instanceof BarLayer)
				paintBars(g, (BarLayer) lLayer, lSpots.get(k));
			else if (lLayer instanceof LineLayer)
				paintLines(g, (LineLayer) lLayer, lSpots.get(k));
			else if (lLayer instanceof ScatterLayer)
				paintScatter(g, (ScatterLayer) lLayer, lSpots.get(k));
			else
				paintBoxes(g, (BoxWhiskerLayer) lLayer, lSpots.get(k));
		}
		m_spots = new ArrayList<>();
		for (List<Object[]> lLayerSpots : lSpots)
			m_spots.addAll(lLayerSpots);
		paintMarks(g, m_xAxis, true);
		paintMarks(g, m_yAxis, false);
		paintMarks(g, m_yAxis2, false);
		Color lEdge = Chart.color(m_plotEdge);
		if (lEdge != null) {
			g.setColor(lEdge);
			g.setStroke(new BasicStroke(1));
			g.drawRect(m_px, m_py, m_pw, m_ph);
		}
		int nYSide = m_swap ? (m_yOnRight ? 2 : 0) : (m_yOnRight ? 3 : 1);
		paintAxis(g, m_xAxis, m_swap ? 1 : 0, true);
		paintAxis(g, m_yAxis, nYSide, false);
		if (usesY2())
			paintAxis(g, m_yAxis2, (nYSide + 2) % 4, false);
	}

	private boolean usesY2() {
		for (Layer lLayer : m_layers)
			for (DataSet lDataSet : lLayer.m_dataSets)
				if (lDataSet.m_useY2)
					return true;
		return m_yAxis2.m_title != null || m_yAxis2.m_labels != null;
	}

	/** The x axis is a category axis (one slot per label or data index) unless only scatter/box layers without labels use it. */
	private void scaleAxes() {
		m_categories = m_xAxis.m_labels != null;
		int n = m_categories ? m_xAxis.m_labels.length : 0;
		double[] lX = { Double.MAX_VALUE, -Double.MAX_VALUE }, lY = lX.clone(), lY2 = lX.clone();
		for (Layer lLayer : m_layers) {
			boolean bIndexed = lLayer instanceof BarLayer || lLayer instanceof LineLayer;
			int nLength = 0;
			for (DataSet lDataSet : lLayer.m_dataSets) {
				double[] lRange = lDataSet.m_useY2 ? lY2 : lY;
				nLength = Math.max(nLength, lDataSet.m_values.length);
				for (int i = 0; i < lDataSet.m_values.length; i++) {
					double x = xOf(lLayer, i);
					if (bIndexed)
						m_categories = true;
					else if (DataSet.valid(x)) {
						extend(lX, x);
						n = Math.max(n, (int) Math.floor(x) + 1);
					}
					if (!(lLayer instanceof BarLayer) || ((BarLayer) lLayer).m_mode == Chart.Side)
						extend(lRange, lDataSet.m_values[i]);
					if (lDataSet.m_lows != null && i < lDataSet.m_lows.length)
						extend(lRange, lDataSet.m_lows[i]);
				}
			}
			if (bIndexed)
				n = Math.max(n, nLength);
			if (lLayer instanceof BarLayer && ((BarLayer) lLayer).m_mode != Chart.Side && !lLayer.m_dataSets.isEmpty()) {
				double[] lRange = lLayer.m_dataSets.get(0).m_useY2 ? lY2 : lY;
				for (int i = 0; i < nLength; i++) {
					double dPos = 0, dNeg = 0;
					for (DataSet lDataSet : lLayer.m_dataSets)
						if (i < lDataSet.m_values.length && DataSet.valid(lDataSet.m_values[i]))
							if (lDataSet.m_values[i] >= 0)
								dPos += lDataSet.m_values[i];
							else
								dNeg += lDataSet.m_values[i];
					boolean bPercent = ((BarLayer) lLayer).m_mode == Chart.Percentage;
					extend(lRange, bPercent ? (dNeg < 0 ? -100 : 0) : dNeg);
					extend(lRange, bPercent ? (dPos > 0 ? 100 : 0) : dPos);
				}
			}
		}
		m_count = Math.max(1, n);
		if (!m_categories)
			m_xAxis.scale(lX[0], lX[1]);
		m_yAxis.scale(lY[0], lY[1]);
		m_yAxis2.scale(lY2[0], lY2[1]);
	}

	private static void extend(double[] pRange, double pValue) {
		if (DataSet.valid(pValue)) {
			pRange[0] = Math.min(pRange[0], pValue);
			pRange[1] = Math.max(pRange[1], pValue);
		}
	}

	private static double xOf(Layer pLayer, int pIndex) {
		return pLayer.m_xData != null ? (pIndex < pLayer.m_xData.length ? pLayer.m_xData[pIndex] : Double.NaN) : pIndex;
	}

	/** Pixel position of an x value along the category direction. */
	private double cat(double pX) {
		double f = m_categories ? (pX + 0.5) / m_count : (pX - m_xAxis.m_low) / (m_xAxis.m_high - m_xAxis.m_low);
		if (m_xAxis.m_reverse)
			f = 1 - f;
		return m_swap ? m_py + m_ph - f * m_ph : m_px + f * m_pw;
	}

	/** Pixel position of a value along the value direction. */
	private double val(Axis pAxis, double pValue) {
		double f = (pValue - pAxis.m_low) / (pAxis.m_high - pAxis.m_low);
		if (pAxis.m_reverse)
			f = 1 - f;
		return m_swap ? m_px + f * m_pw : m_py + m_ph - f * m_ph;
	}

	private double slot() {
		return m_categories ? (m_swap ? m_ph : m_pw) / (double) m_count : 10;
	}

	private double base(Axis pAxis) {
		return Math.max(pAxis.m_low, Math.min(pAxis.m_high, 0));
	}

	private Point2D.Double point(double pCat, double pVal) {
		return m_swap ? new Point2D.Double(pVal, pCat) : new Point2D.Double(pCat, pVal);
	}

	private Rectangle rect(double pCat0, double pCat1, double pVal0, double pVal1) {
		Point2D a = point(Math.min(pCat0, pCat1), Math.min(pVal0, pVal1));
		Point2D b = point(Math.max(pCat0, pCat1), Math.max(pVal0, pVal1));
		int x = (int) Math.round(a.getX()), y = (int) Math.round(a.getY());
		return new Rectangle(x, y, Math.max(1, (int) Math.round(b.getX()) - x), Math.max(1, (int) Math.round(b.getY()) - y));
	}

	private Axis axisOf(DataSet pDataSet) {
		return pDataSet.m_useY2 ? m_yAxis2 : m_yAxis;
	}

	private static Color dataColor(DataSet pDataSet, int pIndex) {
		if (pDataSet.m_colors != null)
			return pIndex < pDataSet.m_colors.length ? Chart.color(pDataSet.m_colors[pIndex]) : Chart.palette(pIndex);
		return Chart.color(pDataSet.m_color);
	}

	private static void spot(List<Object[]> pSpots, Rectangle pRect, DataSet pDataSet, int pIndex, double pValue, String pLabel) {
		pSpots.add(new Object[] { pRect, pDataSet, pIndex, pValue, pLabel });
	}

	private void fillRect(Graphics2D g, Rectangle r, Color pFill, Color pBorder) {
		if (pFill != null) {
			g.setColor(pFill);
			g.fill(r);
		}
		if (pBorder != null) {
			g.setColor(pBorder);
			g.setStroke(new BasicStroke(1));
			g.draw(r);
		}
	}

	private void paintPlotBackground(Graphics2D g) {
		fillRect(g, new Rectangle(m_px, m_py, m_pw, m_ph), Chart.color(m_plotBg), null);
		List<Double> lTicks = m_yAxis.ticks();
		Color lAlt = Chart.color(m_plotAlt);
		for (int k = 1; lAlt != null && k < lTicks.size(); k += 2)
			fillRect(g, rect(m_swap ? m_py : m_px, m_swap ? m_py + m_ph : m_px + m_pw, val(m_yAxis, lTicks.get(k - 1)), val(m_yAxis, lTicks.get(k))), lAlt, null);
		// Grid lines are always one pixel wide here, because the widths given to
		// PlotArea.setGridWidth are never read, unlike ChartDirector, which draws the grid lines
		// at those widths.
		g.setStroke(new BasicStroke(1));
		Color lHGrid = Chart.color(m_hGrid);
		for (double t : lTicks)
			if (lHGrid != null)
				line(g, lHGrid, val(m_yAxis, t), false);
		Color lVGrid = Chart.color(m_vGrid);
		if (lVGrid != null) {
			if (m_categories)
				for (int i = 0; i <= m_count; i++)
					line(g, lVGrid, cat(i - 0.5), true);
			else
				for (double t : m_xAxis.ticks())
					line(g, lVGrid, cat(t), true);
		}
	}

	/** A line across the plot area at a pixel position along the category (pCategory) or value direction. */
	private void line(Graphics2D g, Color pColor, double pPos, boolean pCategory) {
		g.setColor(pColor);
		int p = (int) Math.round(pPos);
		if (pCategory != m_swap)
			g.drawLine(p, m_py, p, m_py + m_ph);
		else
			g.drawLine(m_px, p, m_px + m_pw, p);
	}

	private void paintBars(Graphics2D g, BarLayer pLayer, List<Object[]> pSpots) {
		int k = pLayer.m_dataSets.size();
		int nLength = 0;
		for (DataSet lDataSet : pLayer.m_dataSets)
			nLength = Math.max(nLength, lDataSet.m_values.length);
		double dSlot = slot();
		Color lBorder = Chart.color(pLayer.m_borderColor);
		for (int i = 0; i < nLength; i++) {
			double dCentre = cat(i), dTotal = 0, dPos = 0, dNeg = 0;
			for (DataSet lDataSet : pLayer.m_dataSets)
				if (i < lDataSet.m_values.length && DataSet.valid(lDataSet.m_values[i]))
					dTotal += Math.abs(lDataSet.m_values[i]);
			Rectangle lTop = null;
			for (int j = 0; j < k; j++) {
				DataSet lDataSet = pLayer.m_dataSets.get(j);
				if (i >= lDataSet.m_values.length || !DataSet.valid(lDataSet.m_values[i]))
					continue;
				double v = lDataSet.m_values[i];
				Axis lAxis = axisOf(lDataSet);
				double c0, c1, dFrom, dTo;
				if (pLayer.m_mode == Chart.Side) {
					double dGroup = dSlot * 0.8, dBar = dGroup / k;
					c0 = dCentre - dGroup / 2 + j * dBar;
					c1 = c0 + dBar;
					dFrom = base(lAxis);
					dTo = v;
				} else {
					c0 = dCentre - dSlot * 0.3;
					c1 = dCentre + dSlot * 0.3;
					double dStacked = pLayer.m_mode == Chart.Percentage ? (dTotal == 0 ? 0 : v / dTotal * 100) : v;
					dFrom = dStacked >= 0 ? dPos : dNeg;
					dTo = dFrom + dStacked;
					if (dStacked >= 0)
						dPos = dTo;
					else
						dNeg = dTo;
				}
				Rectangle r = rect(c0, c1, val(lAxis, dFrom), val(lAxis, dTo));
				fillRect(g, r, dataColor(lDataSet, i), lBorder);
				spot(pSpots, r, lDataSet, i, v, m_xAxis.label(i));
				if (dTo >= 0)
					lTop = r;
				String strFormat = pLayer.labelFormat(lDataSet);
				if (strFormat != null) {
					String strText = Chart.fill(strFormat, v, m_xAxis.label(i), lDataSet.m_name, dTotal == 0 ? 0 : v / dTotal * 100, lDataSet.m_fields, i);
					if (pLayer.m_mode != Chart.Side || pLayer.m_labelStyle.m_align == Chart.Center)
						pLayer.m_labelStyle.drawAt(g, strText, (int) r.getCenterX(), (int) r.getCenterY(), Chart.Center);
					else
						outside(g, pLayer.m_labelStyle, strText, r, v >= 0);
				}
			}
			if (pLayer.m_mode != Chart.Side && lTop != null && pLayer.m_aggregateFormat != null && !pLayer.m_aggregateFormat.trim().isEmpty())
				outside(g, pLayer.m_labelStyle, Chart.fill(pLayer.m_aggregateFormat, pLayer.m_mode == Chart.Percentage ? 100 : dPos, m_xAxis.label(i), null, 100, null, i), lTop, true);
		}
	}

	/** A data label just beyond the value end of a bar. */
	private void outside(Graphics2D g, TextBox pStyle, String pText, Rectangle r, boolean pPositive) {
		if (m_swap)
			pStyle.drawAt(g, pText, pPositive ? r.x + r.width + 3 : r.x - 3, (int) r.getCenterY(), pPositive ? 4 : 6);
		else
			pStyle.drawAt(g, pText, (int) r.getCenterX(), pPositive ? r.y - 2 : r.y + r.height + 2, pPositive ? Chart.BottomCenter : 8);
	}

	private void paintLines(Graphics2D g, LineLayer pLayer, List<Object[]> pSpots) {
		for (DataSet lDataSet : pLayer.m_dataSets) {
			Axis lAxis = axisOf(lDataSet);
			Color lColor = Chart.color(lDataSet.m_color);
			Path2D.Double lPath = new Path2D.Double();
			List<Point2D.Double> lPoints = new ArrayList<>();
			List<Integer> lIndexes = new ArrayList<>();
			boolean bStarted = false;
			for (int i = 0; i < lDataSet.m_values.length; i++) {
				double x = xOf(pLayer, i), v = lDataSet.m_values[i];
				if (!DataSet.valid(x) || !DataSet.valid(v)) {
					bStarted = false;
					continue;
				}
				Point2D.Double p = point(cat(x), val(lAxis, v));
				if (bStarted)
					lPath.lineTo(p.x, p.y);
				else
					lPath.moveTo(p.x, p.y);
				bStarted = true;
				lPoints.add(p);
				lIndexes.add(i);
			}
			if (lColor == null || lPoints.isEmpty())
				continue;
			if (pLayer.m_area) {
				Path2D.Double lArea = new Path2D.Double();
				Point2D.Double lFirst = point(m_swap ? lPoints.get(0).y : lPoints.get(0).x, val(lAxis, base(lAxis)));
				lArea.moveTo(lFirst.x, lFirst.y);
				for (Point2D.Double p : lPoints)
					lArea.lineTo(p.x, p.y);
				Point2D.Double lLast = lPoints.get(lPoints.size() - 1);
				Point2D.Double lEnd = point(m_swap ? lLast.y : lLast.x, val(lAxis, base(lAxis)));
				lArea.lineTo(lEnd.x, lEnd.y);
				lArea.closePath();
				g.setColor(lColor);
				g.fill(lArea);
			}
			g.setColor(lColor);
			g.setStroke(new BasicStroke(lDataSet.m_lineWidth > 0 ? lDataSet.m_lineWidth : pLayer.m_lineWidth));
			g.draw(lPath);
			String strFormat = pLayer.labelFormat(lDataSet);
			for (int k = 0; k < lPoints.size(); k++) {
				Point2D.Double p = lPoints.get(k);
				int i = lIndexes.get(k);
				Rectangle r = lDataSet.m_symbol != 0 ? Chart.symbol(g, lDataSet.m_symbol, p.x, p.y, 7, lColor, lColor)
						: new Rectangle((int) p.x - 4, (int) p.y - 4, 8, 8);
				spot(pSpots, r, lDataSet, i, lDataSet.m_values[i], m_xAxis.label(i));
				if (strFormat != null)
					pLayer.m_labelStyle.draw(g, Chart.fill(strFormat, lDataSet.m_values[i], m_xAxis.label(i), lDataSet.m_name, 0, lDataSet.m_fields, i),
							(int) p.x, r.y - 2, Chart.BottomCenter);
			}
		}
	}

	private void paintScatter(Graphics2D g, ScatterLayer pLayer, List<Object[]> pSpots) {
		for (DataSet lDataSet : pLayer.m_dataSets) {
			String strFormat = pLayer.labelFormat(lDataSet);
			for (int i = 0; i < lDataSet.m_values.length; i++) {
				double x = xOf(pLayer, i), v = lDataSet.m_values[i];
				if (!DataSet.valid(x) || !DataSet.valid(v))
					continue;
				Point2D.Double p = point(cat(x), val(axisOf(lDataSet), v));
				double dSize = pLayer.m_symbolScale != null && i < pLayer.m_symbolScale.length ? pLayer.m_symbolScale[i] : lDataSet.m_symbolSize;
				Rectangle r = Chart.symbol(g, lDataSet.m_symbol, p.x, p.y, dSize, Chart.color(lDataSet.m_color), Chart.color(lDataSet.m_edgeColor));
				String strLabel = m_categories ? m_xAxis.label((int) Math.round(x)) : "";
				spot(pSpots, r, lDataSet, i, v, strLabel);
				if (strFormat != null) {
					String strText = Chart.fill(strFormat, v, strLabel, lDataSet.m_name, 0, lDataSet.m_fields, i);
					if (pLayer.m_labelStyle.m_align == Chart.Center)
						pLayer.m_labelStyle.drawAt(g, strText, (int) p.x, (int) p.y, Chart.Center);
					else
						pLayer.m_labelStyle.drawAt(g, strText, (int) p.x, r.y + r.height + 1, 8);
				}
			}
		}
	}

	private void paintBoxes(Graphics2D g, BoxWhiskerLayer pLayer, List<Object[]> pSpots) {
		Color lBorder = Chart.color(pLayer.m_borderColor);
		double dThickness = pLayer.m_dataWidth > 0 ? pLayer.m_dataWidth : slot() * 0.6;
		for (int j = 0; j < pLayer.m_dataSets.size(); j++) {
			DataSet lDataSet = pLayer.m_dataSets.get(j);
			Axis lAxis = axisOf(lDataSet);
			String strFormat = pLayer.labelFormat(lDataSet);
			for (int i = 0; i < lDataSet.m_values.length && i < lDataSet.m_lows.length; i++) {
				double x = xOf(pLayer, i), dHigh = lDataSet.m_values[i], dLow = lDataSet.m_lows[i];
				if (!DataSet.valid(x) || !DataSet.valid(dHigh) || !DataSet.valid(dLow))
					continue;
				double c = cat(x);
				Rectangle r = rect(c - dThickness / 2, c + dThickness / 2, val(lAxis, dLow), val(lAxis, dHigh));
				fillRect(g, r, dataColor(lDataSet, i), lBorder);
				String strLabel = m_categories ? m_xAxis.label((int) Math.round(x)) : "";
				spot(pSpots, r, lDataSet, i, dHigh, strLabel);
				String strText = strFormat == null ? "" : Chart.fill(strFormat, dHigh, strLabel, lDataSet.m_name, 0, lDataSet.m_fields, i);
				String strCustom = pLayer.m_customLabels.get(j + ":" + i);
				if (strCustom != null)
					strText = (strText + " " + Chart.strip(strCustom)).trim();
				if (!strText.isEmpty())
					pLayer.m_labelStyle.drawAt(g, strText, (int) r.getCenterX(), (int) r.getCenterY(), Chart.Center);
			}
		}
	}

	private void paintMarks(Graphics2D g, Axis pAxis, boolean pCategory) {
		for (Mark lMark : pAxis.m_marks) {
			double dPos = pCategory ? cat(lMark.m_value) : val(pAxis, lMark.m_value);
			int nColor = lMark.m_lineColor;
			if ((nColor & 0xFFFF0000) == 0xFFFE0000 && (nColor & 0xFFFF) < m_dashColors.size()) {
				int[] lDash = m_dashColors.get(nColor & 0xFFFF);
				float fOn = Math.max(1, lDash[1] & 0xFF), fOff = Math.max(1, (lDash[1] >> 8) & 0xFF);
				g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { fOn, fOff }, 0));
				nColor = lDash[0];
			} else
				g.setStroke(new BasicStroke(1));
			Color lColor = Chart.color(nColor);
			if (lColor != null)
				line(g, lColor, dPos, pCategory);
			g.setStroke(new BasicStroke(1));
		}
	}

	/** Axis line, labels (categories or ticks), mark texts and title on one side: 0 bottom, 1 left, 2 top, 3 right. */
	private void paintAxis(Graphics2D g, Axis pAxis, int pSide, boolean pXAxis) {
		Color lColor = Chart.color(pAxis.m_color);
		if (lColor != null) {
			g.setColor(lColor);
			g.setStroke(new BasicStroke(1));
			if (pSide % 2 == 0) {
				int y = pSide == 0 ? m_py + m_ph : m_py;
				g.drawLine(m_px, y, m_px + m_pw, y);
			} else {
				int x = pSide == 1 ? m_px : m_px + m_pw;
				g.drawLine(x, m_py, x, m_py + m_ph);
			}
		}
		int nExtent = 0;
		if (pXAxis && m_categories) {
			for (int i = 0; i < m_count; i++)
				nExtent = Math.max(nExtent, axisText(g, pAxis.m_labelStyle, pAxis.label(i), pSide, cat(i)));
		} else {
			Rectangle lLast = null;
			for (double t : pAxis.ticks()) {
				double dPos = pXAxis ? cat(t) : val(pAxis, t);
				String strLabel = pAxis.tickLabel(t);
				Rectangle r = labelBox(pAxis.m_labelStyle, strLabel, pSide, dPos);
				if (r != null && (lLast == null || !r.intersects(lLast))) {
					nExtent = Math.max(nExtent, axisText(g, pAxis.m_labelStyle, strLabel, pSide, dPos));
					lLast = r;
				}
			}
		}
		for (Mark lMark : pAxis.m_marks)
			nExtent = Math.max(nExtent, axisText(g, lMark, lMark.m_text, pSide, pXAxis ? cat(lMark.m_value) : val(pAxis, lMark.m_value)));
		if (pAxis.m_title != null && !Chart.strip(pAxis.m_title).trim().isEmpty()) {
			TextBox lTitle = new TextBox(pAxis.m_title, "Arial Bold", 9);
			lTitle.m_color = pAxis.m_labelStyle.m_color;
			int d = nExtent + 8;
			if (pSide == 0)
				lTitle.drawAt(g, pAxis.m_title, m_px + m_pw / 2, m_py + m_ph + d, 8);
			else if (pSide == 2)
				lTitle.drawAt(g, pAxis.m_title, m_px + m_pw / 2, m_py - d, Chart.BottomCenter);
			else {
				lTitle.m_angle = 90;
				lTitle.drawAt(g, pAxis.m_title, pSide == 1 ? m_px - d : m_px + m_pw + d, m_py + m_ph / 2, pSide == 1 ? 6 : 4);
			}
		}
	}

	/** Draws one axis label next to the side at a pixel position and returns how far it reaches from the plot area. */
	private int axisText(Graphics2D g, TextBox pStyle, String pText, int pSide, double pPos) {
		Rectangle r = labelBox(pStyle, pText, pSide, pPos);
		if (r == null)
			return 0;
		placeLabel(g, pStyle, pText, pSide, pPos);
		return (pSide % 2 == 0 ? r.height : r.width) + 4;
	}

	/** Where an axis label goes (null for an empty label). */
	private Rectangle labelBox(TextBox pStyle, String pText, int pSide, double pPos) {
		return pText == null || Chart.strip(pText).trim().isEmpty() ? null : placeLabel(null, pStyle, pText, pSide, pPos);
	}

	private Rectangle placeLabel(Graphics2D g, TextBox pStyle, String pText, int pSide, double pPos) {
		int p = (int) Math.round(pPos);
		if (pSide == 0)
			return pStyle.drawAt(g, pText, p, m_py + m_ph + 4, 8);
		if (pSide == 2)
			return pStyle.drawAt(g, pText, p, m_py - 4, Chart.BottomCenter);
		if (pSide == 1)
			return pStyle.drawAt(g, pText, m_px - 4, p, 6);
		return pStyle.drawAt(g, pText, m_px + m_pw + 4, p, 4);
	}
}
