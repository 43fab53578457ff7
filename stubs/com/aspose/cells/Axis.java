// Stand-in for the commercial spreadsheet library (com.aspose.cells), writing through Apache POI.
package com.aspose.cells;

/** A chart axis; its title is written, the rest is recorded. */
public class Axis {
	final Title m_title = new Title();
	final TickLabels m_tickLabels = new TickLabels();
	final Line m_majorGridLines = new Line();
	boolean m_visible = true;
	boolean m_axisBetweenCategories = true;
	int m_crossType;
	int m_tickLabelPosition;
	int m_tickLabelSpacing;

	Axis() {
	}

	public Title getTitle() {
		return m_title;
	}

	public TickLabels getTickLabels() {
		return m_tickLabels;
	}

	public Line getMajorGridLines() {
		return m_majorGridLines;
	}

	public void setVisible(boolean pVisible) {
		m_visible = pVisible;
	}

	public void setAxisBetweenCategories(boolean pBetween) {
		m_axisBetweenCategories = pBetween;
	}

	public void setCrossType(int pCrossType) {
		m_crossType = pCrossType;
	}

	public void setTickLabelPosition(int pPosition) {
		m_tickLabelPosition = pPosition;
	}

	public void setTickLabelSpacing(int pSpacing) {
		m_tickLabelSpacing = pSpacing;
	}
}
