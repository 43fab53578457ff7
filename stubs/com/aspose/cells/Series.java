// Stand-in for the commercial spreadsheet library (com.aspose.cells), writing through Apache POI.
package com.aspose.cells;

public class Series {
	private final SeriesCollection m_collection;
	String m_values;
	String m_xValues;
	String m_bubbleSizes;
	String m_name;
	/** The series' own chart type, or -1 for the chart's. */
	int m_type = -1;
	boolean m_plotOnSecondAxis;
	final Area m_area = new Area();
	final Line m_line = new Line();
	final DataLabels m_dataLabels = new DataLabels();
	final LegendEntry m_legendEntry = new LegendEntry();
	final ChartPointCollection m_points = new ChartPointCollection(this);
	int m_bar3DShapeType;
	int m_bubbleScale;
	int m_gapWidth;
	int m_firstSliceAngle;

	Series(SeriesCollection pCollection, String pValues) {
		m_collection = pCollection;
		m_values = pValues;
	}

	int type() {
		return m_type >= 0 ? m_type : m_collection.m_chart.m_type;
	}

	/** "=B1" names the series after a cell; other text is the name itself. */
	public void setName(String pName) {
		m_name = pName;
	}

	public void setType(int pType) {
		m_type = pType;
	}

	public void setValues(String pArea) {
		m_values = pArea;
	}

	public void setXValues(String pArea) {
		m_xValues = pArea;
	}

	public void setBubbleSizes(String pArea) {
		m_bubbleSizes = pArea;
	}

	public void setPlotOnSecondAxis(boolean pSecond) {
		m_plotOnSecondAxis = pSecond;
	}

	public int getCountOfDataValues() {
		return CellArea.count(m_values);
	}

	public ChartPointCollection getPoints() {
		return m_points;
	}

	public Area getArea() {
		return m_area;
	}

	public Line getLine() {
		return m_line;
	}

	public DataLabels getDataLabels() {
		return m_dataLabels;
	}

	public LegendEntry getLegendEntry() {
		return m_legendEntry;
	}

	public void setBar3DShapeType(int pShape) {
		m_bar3DShapeType = pShape;
	}

	public void setBubbleScale(int pScale) {
		m_bubbleScale = pScale;
	}

	public void setGapWidth(int pGapWidth) {
		m_gapWidth = pGapWidth;
	}

	public void setFirstSliceAngle(int pAngle) {
		m_firstSliceAngle = pAngle;
	}
}
