// Stand-in for the commercial spreadsheet library (com.aspose.cells), writing through Apache POI.
package com.aspose.cells;

/**
 * A chart as the callers describe it. Written as a native chart in .xlsx for the types POI can draw;
 * the formatting calls are recorded only.
 */
public class Chart {
	final Worksheet m_sheet;
	int m_type;
	final int m_row;
	final int m_column;
	final int m_left;
	final int m_top;
	final ChartShape m_chartObject = new ChartShape();
	final SeriesCollection m_nSeries = new SeriesCollection(this);
	final Title m_title = new Title();
	final Axis m_categoryAxis = new Axis();
	final Axis m_valueAxis = new Axis();
	final Axis m_secondValueAxis = new Axis();
	final Legend m_legend = new Legend();
	final PlotArea m_plotArea = new PlotArea();
	final Area m_floor = new Area();
	final Area m_walls = new Area();
	boolean m_showLegend = true;
	boolean m_autoScaling;
	boolean m_rightAngleAxes;
	int m_depthPercent;
	int m_elevation;
	int m_heightPercent;

	Chart(Worksheet pSheet, int pType, int pRow, int pColumn, int pLeft, int pTop) {
		m_sheet = pSheet;
		m_type = pType;
		m_row = pRow;
		m_column = pColumn;
		m_left = pLeft;
		m_top = pTop;
	}

	public void setType(int pType) {
		m_type = pType;
	}

	public ChartShape getChartObject() {
		return m_chartObject;
	}

	public SeriesCollection getNSeries() {
		return m_nSeries;
	}

	public Title getTitle() {
		return m_title;
	}

	public Axis getCategoryAxis() {
		return m_categoryAxis;
	}

	public Axis getValueAxis() {
		return m_valueAxis;
	}

	public Axis getSecondValueAxis() {
		return m_secondValueAxis;
	}

	public Legend getLegend() {
		return m_legend;
	}

	public PlotArea getPlotArea() {
		return m_plotArea;
	}

	public Area getFloor() {
		return m_floor;
	}

	public Area getWalls() {
		return m_walls;
	}

	public void setShowLegend(boolean pShow) {
		m_showLegend = pShow;
	}

	public void setAutoScaling(boolean pAutoScaling) {
		m_autoScaling = pAutoScaling;
	}

	public void setRightAngleAxes(boolean pRightAngleAxes) {
		m_rightAngleAxes = pRightAngleAxes;
	}

	public void setDepthPercent(int pPercent) {
		m_depthPercent = pPercent;
	}

	public void setElevation(int pElevation) {
		m_elevation = pElevation;
	}

	public void setHeightPercent(int pPercent) {
		m_heightPercent = pPercent;
	}
}
