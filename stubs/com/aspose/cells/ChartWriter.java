// Stand-in for the commercial spreadsheet library (com.aspose.cells), writing through Apache POI.
package com.aspose.cells;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.util.Units;
import org.apache.poi.xddf.usermodel.XDDFColor;
import org.apache.poi.xddf.usermodel.XDDFLineProperties;
import org.apache.poi.xddf.usermodel.XDDFSolidFillProperties;
import org.apache.poi.xddf.usermodel.chart.AxisCrossBetween;
import org.apache.poi.xddf.usermodel.chart.AxisCrosses;
import org.apache.poi.xddf.usermodel.chart.AxisPosition;
import org.apache.poi.xddf.usermodel.chart.BarDirection;
import org.apache.poi.xddf.usermodel.chart.BarGrouping;
import org.apache.poi.xddf.usermodel.chart.ChartTypes;
import org.apache.poi.xddf.usermodel.chart.LegendPosition;
import org.apache.poi.xddf.usermodel.chart.XDDFAreaChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFBarChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFCategoryAxis;
import org.apache.poi.xddf.usermodel.chart.XDDFCategoryDataSource;
import org.apache.poi.xddf.usermodel.chart.XDDFChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFChartLegend;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory;
import org.apache.poi.xddf.usermodel.chart.XDDFLegendEntry;
import org.apache.poi.xddf.usermodel.chart.XDDFLineChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFNumericalDataSource;
import org.apache.poi.xddf.usermodel.chart.XDDFPieChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFRadarChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFValueAxis;
import org.apache.poi.xssf.usermodel.XSSFChart;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTBarChart;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTUnsignedInt;
import org.openxmlformats.schemas.drawingml.x2006.chart.STBarGrouping;

/**
 * Writes a chart into an .xlsx drawing as a native chart, for the chart type codes the callers use that POI
 * can draw: 3 area, 9/10 bar (stacked), 14/15 and 18/19 column (stacked; 3-D drawn flat), 37 line,
 * 44/45 pie (3-D drawn flat), 57 radar. A chart with another type (12/13 bubble) is not written.
 * Series get the callers' colours: POI's .xlsx has no theme, and LibreOffice draws theme-coloured series invisible.
 * The other formatting is not written.
 */
final class ChartWriter {
	private static final String NS_C = "declare namespace c='http://schemas.openxmlformats.org/drawingml/2006/chart' ";
	/** For series and pie sectors the callers left uncoloured. */
	private static final int[] PALETTE = { 0x4472C4, 0xED7D31, 0xA5A5A5, 0xFFC000, 0x5B9BD5, 0x70AD47 };

	private ChartWriter() {
	}

	private static ChartTypes type(int pCode) {
		switch (pCode) {
		case 3:
			return ChartTypes.AREA;
		case 9: case 10: case 14: case 15: case 18: case 19:
			return ChartTypes.BAR;
		case 37:
			return ChartTypes.LINE;
		case 44: case 45:
			return ChartTypes.PIE;
		case 57:
			return ChartTypes.RADAR;
		default:
			return null;
		}
	}

	static void write(XSSFDrawing pDrawing, Chart pChart) {
		List<Series> lSeries = pChart.m_nSeries.m_series;
		// A chart with no series is left out of the saved file altogether, whereas Aspose.Cells
		// still saves the empty chart object.
		if (lSeries.isEmpty()) {
			return;
		}
		// Every series is checked before the drawing is touched, so one series of an unmapped type
		// drops the whole chart and leaves no half-built chart in the drawing; Aspose.Cells writes
		// such mixed charts instead.
		for (Series lOne : lSeries) {
			if (type(lOne.type()) == null) {
				return;
			}
		}
		XSSFChart lChart = pDrawing.createChart(anchor(pDrawing, pChart));
		if (!blank(pChart.m_title.m_text)) {
			lChart.setTitleText(pChart.m_title.m_text);
			lChart.setTitleOverlay(false);
		}
		boolean lHorizontal = pChart.m_type == 9 || pChart.m_type == 10;
		XDDFCategoryAxis[] lCategoryAxes = new XDDFCategoryAxis[2];
		XDDFValueAxis[] lValueAxes = new XDDFValueAxis[2];
		Map<String, XDDFChartData> lGroups = new LinkedHashMap<>();
		List<XDDFChartData.Series> lWritten = new ArrayList<>();
		for (Series lOne : lSeries) {
			int lCode = lOne.type();
			ChartTypes lType = type(lCode);
			int lAxes = lOne.m_plotOnSecondAxis && lType != ChartTypes.PIE ? 1 : 0;
			XDDFChartData lData = lGroups.get(lCode + "/" + lAxes);
			if (lData == null) {
				if (lType != ChartTypes.PIE && lCategoryAxes[lAxes] == null) {
					createAxes(lChart, pChart, lCategoryAxes, lValueAxes, lAxes, lHorizontal);
				}
				lData = lChart.createData(lType, lCategoryAxes[lAxes], lValueAxes[lAxes]);
				configure(lData, lCode);
				lGroups.put(lCode + "/" + lAxes, lData);
			}
			XDDFChartData.Series lWrittenSeries = lData.addSeries(categories(pChart, lOne), values(pChart, lOne));
			if (lOne.m_name != null) {
				if (lOne.m_name.startsWith("=")) {
					CellArea lArea = CellArea.of(lOne.m_name, pChart.m_sheet);
					Object lText = lArea.values().get(0);
					lWrittenSeries.setTitle(lText == null ? "" : text(lText), new CellReference(lArea.m_sheet.getName(),
							lArea.m_range.getFirstRow(), lArea.m_range.getFirstColumn(), true, true));
				} else {
					lWrittenSeries.setTitle(lOne.m_name, null);
				}
			}
			paint(lWrittenSeries, lOne, lType, lWritten.size());
			lWritten.add(lWrittenSeries);
		}
		for (XDDFChartData lData : lGroups.values()) {
			lChart.plot(lData);
		}
		// stacked bars overlap fully; written as text, POI's schema subset lacks the overlap value type
		for (CTBarChart lBar : lChart.getCTChart().getPlotArea().getBarChartList()) {
			if (lBar.isSetGrouping() && lBar.getGrouping().getVal() == STBarGrouping.STACKED) {
				try (XmlCursor lCursor = lBar.addNewOverlap().newCursor()) {
					lCursor.setAttributeText(new QName("val"), "100");
				}
			}
		}
		// series from several groups must not share an index: number them in the callers' order
		for (int i = 0; i < lWritten.size(); i++) {
			for (XmlObject lNumber : ctSeries(lWritten.get(i)).selectPath(NS_C + "./c:idx|./c:order")) {
				((CTUnsignedInt) lNumber).setVal(i);
			}
		}
		if (pChart.m_showLegend) {
			XDDFChartLegend lLegend = lChart.getOrAddLegend();
			lLegend.setPosition(LegendPosition.RIGHT);
			for (int i = 0; i < lSeries.size(); i++) {
				if (lSeries.get(i).m_legendEntry.m_deleted) {
					XDDFLegendEntry lEntry = lLegend.addEntry();
					lEntry.setIndex(i);
					lEntry.setDelete(true);
				}
			}
		}
	}

	private static void paint(XDDFChartData.Series pWritten, Series pSeries, ChartTypes pType, int pIndex) {
		if (pType == ChartTypes.PIE) {
			List<ChartPoint> lPoints = pSeries.m_points.m_points;
			for (int i = 0; i < pSeries.getCountOfDataValues(); i++) {
				Color lColor = i < lPoints.size() ? lPoints.get(i).m_area.m_foregroundColor : null;
				pWritten.getDataPoint(i).setFillProperties(fill(lColor, i));
			}
		} else if (pType == ChartTypes.LINE || pType == ChartTypes.RADAR) {
			Color lColor = pSeries.m_line.m_color != null ? pSeries.m_line.m_color : pSeries.m_area.m_foregroundColor;
			pWritten.setLineProperties(new XDDFLineProperties(fill(lColor, pIndex)));
		} else {
			Color lColor = pSeries.m_area.m_foregroundColor != null ? pSeries.m_area.m_foregroundColor : pSeries.m_line.m_color;
			pWritten.setFillProperties(fill(lColor, pIndex));
		}
	}

	private static XDDFSolidFillProperties fill(Color pColor, int pIndex) {
		int lRgb = pColor == null ? PALETTE[pIndex % PALETTE.length] : (pColor.m_red << 16) | (pColor.m_green << 8) | pColor.m_blue;
		return new XDDFSolidFillProperties(XDDFColor.from(new byte[] { (byte) (lRgb >> 16), (byte) (lRgb >> 8), (byte) lRgb }));
	}

	private static void createAxes(XSSFChart pChart, Chart pModel, XDDFCategoryAxis[] pCategoryAxes,
			XDDFValueAxis[] pValueAxes, int pAxes, boolean pHorizontal) {
		XDDFCategoryAxis lCategory;
		XDDFValueAxis lValue;
		if (pAxes == 0) {
			lCategory = pChart.createCategoryAxis(pHorizontal ? AxisPosition.LEFT : AxisPosition.BOTTOM);
			lValue = pChart.createValueAxis(pHorizontal ? AxisPosition.BOTTOM : AxisPosition.LEFT);
			if (!blank(pModel.m_categoryAxis.m_title.m_text)) {
				lCategory.setTitle(pModel.m_categoryAxis.m_title.m_text);
			}
			if (!blank(pModel.m_valueAxis.m_title.m_text)) {
				lValue.setTitle(pModel.m_valueAxis.m_title.m_text);
			}
		} else {
			lCategory = pChart.createCategoryAxis(AxisPosition.BOTTOM);
			lCategory.setVisible(false);
			lValue = pChart.createValueAxis(AxisPosition.RIGHT);
			lValue.setCrosses(AxisCrosses.MAX);
			if (!blank(pModel.m_secondValueAxis.m_title.m_text)) {
				lValue.setTitle(pModel.m_secondValueAxis.m_title.m_text);
			}
		}
		lCategory.crossAxis(lValue);
		lValue.crossAxis(lCategory);
		lValue.setCrossBetween(AxisCrossBetween.BETWEEN);
		pCategoryAxes[pAxes] = lCategory;
		pValueAxes[pAxes] = lValue;
	}

	private static void configure(XDDFChartData pData, int pCode) {
		if (pData instanceof XDDFBarChartData) {
			XDDFBarChartData lBar = (XDDFBarChartData) pData;
			lBar.setBarDirection(pCode == 9 || pCode == 10 ? BarDirection.BAR : BarDirection.COL);
			if (pCode == 10 || pCode == 15 || pCode == 19) {
				lBar.setBarGrouping(BarGrouping.STACKED);
			}
		}
		pData.setVaryColors(pData instanceof XDDFPieChartData);
	}

	private static XmlObject ctSeries(XDDFChartData.Series pSeries) {
		if (pSeries instanceof XDDFBarChartData.Series) {
			return ((XDDFBarChartData.Series) pSeries).getCTBarSer();
		} else if (pSeries instanceof XDDFLineChartData.Series) {
			return ((XDDFLineChartData.Series) pSeries).getCTLineSer();
		} else if (pSeries instanceof XDDFAreaChartData.Series) {
			return ((XDDFAreaChartData.Series) pSeries).getCTAreaSer();
		} else if (pSeries instanceof XDDFPieChartData.Series) {
			return ((XDDFPieChartData.Series) pSeries).getCTPieSer();
		}
		return ((XDDFRadarChartData.Series) pSeries).getCTRadarSer();
	}

	/** The series' own X values, else the collection's category data, else 1..n. */
	private static XDDFCategoryDataSource categories(Chart pChart, Series pSeries) {
		String lSource = pSeries.m_xValues != null ? pSeries.m_xValues : pChart.m_nSeries.m_categoryData;
		if (lSource == null) {
			String[] lNumbers = new String[pSeries.getCountOfDataValues()];
			for (int i = 0; i < lNumbers.length; i++) {
				lNumbers[i] = String.valueOf(i + 1);
			}
			return XDDFDataSourcesFactory.fromArray(lNumbers);
		}
		CellArea lArea = CellArea.of(lSource, pChart.m_sheet);
		List<Object> lValues = lArea.values();
		String[] lTexts = new String[lValues.size()];
		for (int i = 0; i < lTexts.length; i++) {
			lTexts[i] = lValues.get(i) == null ? "" : text(lValues.get(i));
		}
		return lArea.formula() == null ? XDDFDataSourcesFactory.fromArray(lTexts)
				: XDDFDataSourcesFactory.fromArray(lTexts, lArea.formula());
	}

	/** Numbers of the series' values; text and empty cells give no point. */
	private static XDDFNumericalDataSource<Double> values(Chart pChart, Series pSeries) {
		CellArea lArea = CellArea.of(pSeries.m_values, pChart.m_sheet);
		List<Object> lValues = lArea.values();
		Double[] lNumbers = new Double[lValues.size()];
		for (int i = 0; i < lNumbers.length; i++) {
			if (lValues.get(i) instanceof Number) {
				lNumbers[i] = ((Number) lValues.get(i)).doubleValue();
			}
		}
		return lArea.formula() == null ? XDDFDataSourcesFactory.fromArray(lNumbers)
				: XDDFDataSourcesFactory.fromArray(lNumbers, lArea.formula());
	}

	private static String text(Object pValue) {
		if (pValue instanceof Double && (Double) pValue == Math.rint((Double) pValue) && !((Double) pValue).isInfinite()) {
			return String.valueOf(((Double) pValue).longValue());
		}
		return pValue.toString();
	}

	private static boolean blank(String pText) {
		return pText == null || pText.trim().isEmpty();
	}

	/** The chart's place (cell plus pixel offset) and size in pixels, on the sheet's actual column widths. */
	private static org.apache.poi.xssf.usermodel.XSSFClientAnchor anchor(XSSFDrawing pDrawing, Chart pChart) {
		XSSFSheet lSheet = pDrawing.getSheet();
		int[] lStart = { pChart.m_column, pChart.m_left, pChart.m_row, pChart.m_top };
		columns(lSheet, lStart, 0);
		rows(lSheet, lStart, 2);
		int[] lEnd = { lStart[0], lStart[1] + pChart.m_chartObject.m_width, lStart[2], lStart[3] + pChart.m_chartObject.m_height };
		columns(lSheet, lEnd, 0);
		rows(lSheet, lEnd, 2);
		return pDrawing.createAnchor(lStart[1] * Units.EMU_PER_PIXEL, lStart[3] * Units.EMU_PER_PIXEL,
				lEnd[1] * Units.EMU_PER_PIXEL, lEnd[3] * Units.EMU_PER_PIXEL, lStart[0], lStart[2], lEnd[0], lEnd[2]);
	}

	/** Moves whole columns out of the pixel offset pPlace[pAt + 1] into the column pPlace[pAt]. */
	private static void columns(XSSFSheet pSheet, int[] pPlace, int pAt) {
		int lWidth;
		while (pPlace[pAt + 1] >= (lWidth = Math.max(1, Math.round(pSheet.getColumnWidthInPixels(pPlace[pAt]))))) {
			pPlace[pAt + 1] -= lWidth;
			pPlace[pAt]++;
		}
	}

	private static void rows(XSSFSheet pSheet, int[] pPlace, int pAt) {
		int lHeight;
		while (pPlace[pAt + 1] >= (lHeight = rowHeight(pSheet, pPlace[pAt]))) {
			pPlace[pAt + 1] -= lHeight;
			pPlace[pAt]++;
		}
	}

	private static int rowHeight(XSSFSheet pSheet, int pRow) {
		Row lRow = pSheet.getRow(pRow);
		float lPoints = lRow != null ? lRow.getHeightInPoints() : pSheet.getDefaultRowHeightInPoints();
		return Math.max(1, Math.round(lPoints * Units.PIXEL_DPI / Units.POINT_DPI));
	}
}
