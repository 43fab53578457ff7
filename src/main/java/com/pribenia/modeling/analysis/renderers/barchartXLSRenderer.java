/*
 * Turns a two-dimension dataset view into a data table and a bar chart on an Aspose Cells workbook
 * sheet. Generate writes the row labels, the column labels and the values into one range and
 * records the names of the first and last cells of the label and value blocks. It then builds a
 * chart from A1-style ranges made of those names and applies the view's renderer parameters.
 * Columns flagged "line" become line series, and an "AxisY2" title can trigger setSecondYaxe. The
 * static counters Analysis.IndexActiveSheet and Analysis.chapterViewIndex pick the sheet and
 * suffix its name, and both advance after success and after a caught failure.
 */
package com.pribenia.modeling.analysis.renderers;

import com.aspose.cells.BackgroundType;
import com.aspose.cells.Cell;
import com.aspose.cells.Cells;
import com.aspose.cells.Chart;
import com.aspose.cells.ChartCollection;
import com.aspose.cells.Color;
import com.aspose.cells.Range;
import com.aspose.cells.Series;
import com.aspose.cells.SeriesCollection;
import com.aspose.cells.Style;
import com.aspose.cells.Workbook;
import com.aspose.cells.Worksheet;
import com.aspose.cells.WorksheetCollection;
import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

/**
 * Holds no fields, so every call to Generate works only on its arguments and on Analysis's static
 * counters.
 */
public class barchartXLSRenderer implements ViewRenderer {

	/**
	 * Expects a chart whose first series exists. It adds two all-zero series, swaps positions 1
	 * and 3, puts series 1 and 3 on the secondary axis, hides legend entries 1 and 2 and shows the
	 * second value axis.
	 */
	private void setSecondYaxe(Chart barChart) {

		int i;
		// Starts with one zero and appends ",0.0" for each further value of series 0. With 3
		// values per series this gives "0.0,0.0,0.0".
		String sNullValues = "0.0"; //$NON-NLS-1$
		// number of values by series
		int XlimitStop = (barChart.getNSeries())
				.get(0).getCountOfDataValues();

		for (i = 1; i < XlimitStop; i++)
			sNullValues = sNullValues.concat(",0.0"); //$NON-NLS-1$

		// The braces make the string an inline array constant rather than a cell range, so the
		// added series carry literal zeros.
		sNullValues = "{" + sNullValues + "}"; //$NON-NLS-1$ //$NON-NLS-2$

		// add series without value on primary axes
		((barChart.getNSeries())).add(sNullValues, true);
		((barChart.getNSeries())).add(sNullValues, true);

		// reorder series
		(barChart.getNSeries()).changeSeriesOrder(1, 3);

		// Set series on secundary axe
		((barChart.getNSeries())).get(1).setPlotOnSecondAxis(true);
		((barChart.getNSeries())).get(3).setPlotOnSecondAxis(true);

		// remove two series from the legend
		(((barChart.getNSeries())).get(2)).getLegendEntry().setDeleted(true);

		(((barChart.getNSeries())).get(1)).getLegendEntry().setDeleted(true);

		// axis appearance
		barChart.getSecondValueAxis().setVisible(true);

		// axis position : "Automatic"
		barChart.getSecondValueAxis().setCrossType(0);
	}

	/**
	 * Returns true once the table and chart are on the sheet. It returns false for items that are
	 * not a View, for datasets without exactly two dimensions and after a logged exception.
	 */
	@Override
	public boolean Generate(Object oDestinationExtract, ReportContent content,
			Item renderedItem, MegaCOMObject oAnalysisObject, Object oInfo,
			MegaRoot mrRoot) {
		if (renderedItem instanceof View) {

			View view = (View) renderedItem;
			Dataset dataset = content.getDataset(view.getDatasetId());

			if (dataset.getDimensionCount() != 2)
				return false;

			try {

				Workbook workbook;
				short sGenerationMode;
				WorksheetCollection wcWorkSheets;
				Worksheet chartWorksheet;
				Cells cChartCells;
				Dimension dimensionRow;
				Dimension dimensionCol;
				int iNbLignes;
				int iNbCol;
				String sZoneName;
				Item Title;

				// Parsing Positions and Dimensions
				int iRowDimensionPos = 0;
				int iColDimensionPos = 0;
				int iRowStartPos = 0;
				int iColStartPos = 0;

				// Chart ranges and series state
				Boolean bFirst = true;
				Boolean bFirstItem = true;
				String sFirstCellValue = "";
				String sLastCellValue = "";
				int iLineFlag = 0;
				// Indexed by column: entry j holds j when column j is drawn as a line, and stays
				// null otherwise.
				Integer[] tbLineFlag = null;
				String sAxisTitle = "";
				String sFirstCellCat = "";
				String sLastCellCat = "";

				String[] tbCatTitle;
				Style first_style = new Style();
				first_style.getFont().setName("Times New Roman");
				first_style.setTextWrapped(true);

				short[] tbColorChart = null;
				String sColors;
				String[] tbColorsRvb = null;

				// A destination that is not a Workbook throws here and ends up in the error log
				// below.
				workbook = (Workbook) oDestinationExtract;

				sGenerationMode = AnalysisRenderingToolbox
						.getGenerationMode(oAnalysisObject);

				wcWorkSheets = workbook.getWorksheets();
				// The first view reuses sheet 0 of the workbook, and later views add a sheet and
				// then fetch it by the shared index.
				if (Analysis.IndexActiveSheet != 0) {
					wcWorkSheets.add();
				}

				chartWorksheet = wcWorkSheets.get(Analysis.IndexActiveSheet);
				cChartCells = chartWorksheet.getCells();

				dimensionRow = dataset.getDimension(0);
				dimensionCol = dataset.getDimension(1);

				iNbLignes = dimensionRow.getItemCount();
				iNbCol = dimensionCol.getItemCount();

				// The zone name comes from the dataset's code template or, failing that, from its
				// title item text. Later it becomes the sheet name.
				sZoneName = AnalysisRenderingToolbox.getCodeTemplate(
						dataset.getCodeTemplateID(), mrRoot);
				if (sZoneName == null) {
					Title = dataset.getTitleItem();
					sZoneName = AnalysisRenderingToolbox.getItemText(Title,
							mrRoot);
				}

				// Per column, holds the name of that column's header cell (for example "B1"),
				// which later becomes the series name formula.
				tbCatTitle = new String[iNbCol];

				// Series colors, comma separated
				sColors = view.getParameterForRenderer("colors", //$NON-NLS-1$
						"~)Cgd65QqBjF0[barchart]"); //$NON-NLS-1$
				// A value of length 0 or 1 is ignored and tbColorsRvb stays null, which later
				// switches series to computed colors with 0.5 transparency.
				if (sColors != null && sColors.length() > 1) {
					tbColorsRvb = sColors.split(","); //$NON-NLS-1$
				}

				if (dimensionRow.getItem(0) == null)
					iRowDimensionPos = 1;
				if (dimensionCol.getItem(0) == null)
					iColDimensionPos = 1;

				int iDecal = 0;

				String stableTitle = view.getParameterForRenderer("tabletitle", //$NON-NLS-1$
						"~)Cgd65QqBjF0[barchart]"); //$NON-NLS-1$
				// A table title takes row 0, merged over iNbCol columns, and starts at column 1
				// when row labels are present. iDecal = 1 pushes the whole table down one row.
				if (stableTitle != null && stableTitle.length() > 0) {
					iDecal = 1;

					cChartCells.merge(0, iRowDimensionPos != 0 ? 0 : 1, 1,
							iNbCol);

					first_style.setForegroundColor(Color
							.fromArgb(186, 186, 186));
					first_style.setPattern(BackgroundType.SOLID);

					Cell oTitleCell = chartWorksheet.getCells().get(0,
							iRowDimensionPos != 0 ? 0 : 1);
					oTitleCell.setValue(stableTitle);
					oTitleCell.setStyle(first_style);
				}

				// Putting values in worksheet
				// Selection of range according to parameters
				Range rCotaAnalysis = cChartCells.createRange(iDecal,
						iColStartPos, iNbLignes + 1, iNbCol + 1);

				// The range above spans iNbLignes+1 rows and iNbCol+1 columns so that one header
				// row and one label column fit. Indexes given to get are relative to its top-left
				// cell at row iDecal.
				int iICell;
				int iJCell;
				Cell oCurrentCell;
				Item oCurrentItem;

				// Row labels go in range column 0: at range row i+1 under the header row, or at
				// row i when there are no column labels.
				if (iRowDimensionPos == 0) {

					for (int i = 0; i < iNbLignes; i++) {
						if (iColDimensionPos != 0)
							iICell = i;
						else
							iICell = i + 1;

						oCurrentItem = dimensionRow.getItem(i);
						oCurrentCell = AnalysisRenderingToolbox.getItemXLS(
								chartWorksheet, rCotaAnalysis.get(iICell, 0),
								oCurrentItem, mrRoot, oAnalysisObject);

						// first_style is reused for each label cell's own style, so later
						// value-cell coloring builds on the last style held here.
						first_style = oCurrentCell.getStyle();
						first_style.setForegroundColor(Color.fromArgb(220, 220,
								220));

						first_style.setPattern(BackgroundType.SOLID);
						oCurrentCell.setStyle(first_style);

						// The first and last label cells bound the category range. With 4 rows, a
						// header row and no title this is "A2" to "A5".
						if (bFirstItem == true) { // doing only once
							sFirstCellCat = oCurrentCell.getName();
							bFirstItem = false;
						}
						if (i == iNbLignes - 1)
							sLastCellCat = oCurrentCell.getName();

					}

				}
				// For each column, reads the item's "line" and "AxisY2" parameters, then writes
				// its header and its values row by row.
				for (int j = 0; j < iNbCol; j++) {

					oCurrentItem = dimensionCol.getItem(j);
					if (oCurrentItem != null) {

						String sLin = oCurrentItem.getItemRenderer()
								.getParameter("line"); //$NON-NLS-1$
						if (sLin != null && sLin.equals("true")) { //$NON-NLS-1$

							if (tbLineFlag == null) {
								tbLineFlag = new Integer[iNbCol];
							}

							tbLineFlag[j] = j;
							iLineFlag = 1;

						}

						String sCurrentParam = oCurrentItem.getItemRenderer()
								.getParameter("AxisY2"); //$NON-NLS-1$
						// Each non-empty AxisY2 overwrites the one before, so the last such column
						// decides the secondary axis title.
						if (sCurrentParam != null && !sCurrentParam.equals("")) { //$NON-NLS-1$
							sAxisTitle = sCurrentParam;
						}

					}

					for (int i = 0; i < iNbLignes; i++) {

						// Here iICell is the range column of series j, shifted by one when column
						// 0 holds the row labels.
						if (iRowDimensionPos != 0) // # Row items are absent
							iICell = j;
						else
							iICell = j + 1;

						// The header cell is rewritten once per row with the same item, so its
						// name in tbCatTitle[j] is always the same.
						if (iColDimensionPos == 0) { // # Col items are present

							oCurrentItem = dimensionCol.getItem(j);
							oCurrentCell = AnalysisRenderingToolbox.getItemXLS(
									chartWorksheet,
									rCotaAnalysis.get(0, iICell), oCurrentItem,
									mrRoot, oAnalysisObject);

							first_style = oCurrentCell.getStyle();
							tbCatTitle[j] = oCurrentCell.getName();
							first_style.setForegroundColor(Color.fromArgb(220,
									220, 220));

							first_style.setPattern(BackgroundType.SOLID);
							oCurrentCell.setStyle(first_style);

						}

						if (iColDimensionPos != 0)
							iJCell = i;
						else
							iJCell = i + 1;

						// Dataset values are keyed by a 1-based "row,col" string: row 0, column 2
						// reads key "1,3".
						Item valueItem = dataset.getItem((i + 1) + ","
								+ (j + 1));

						Cell valueCell = rCotaAnalysis.get(iJCell, iICell);

						// The first and last value cells bound the rectangular data range, for
						// example "B2" to "D5" for 4 rows by 3 columns.
						if (bFirst == true) { // doing only once
							sFirstCellValue = valueCell.getName();
							bFirst = false;
						}
						if (j == iNbCol - 1 && i == iNbLignes - 1)
							sLastCellValue = valueCell.getName();

						valueCell.putValue(AnalysisRenderingToolbox
								.getDoubleValueContent(valueItem,
										oAnalysisObject, mrRoot));

						// cell color from the item's "color" parameter (RRGGBB)
						String sForeground = "";
						if (valueItem != null) {
							sForeground = valueItem.getItemRenderer()
									.getParameter("color"); //$NON-NLS-1$
						}

						// Only a six-character hex "RRGGBB" is applied: "FF8000" gives 255, 128,
						// 0. Non-hex text throws NumberFormatException into the outer catch.
						if (sForeground != null && sForeground.length() == 6) {

							short shR = Short.parseShort(
									sForeground.substring(0, 2), 16);
							short shG = Short.parseShort(
									sForeground.substring(2, 4), 16);
							short shB = Short.parseShort(
									sForeground.substring(4, 6), 16);

							first_style.setForegroundColor(Color.fromArgb(shR,
									shG, shB));
							first_style.setPattern(BackgroundType.SOLID);
							valueCell.setStyle(first_style);
						}

					}

				}

				ChartCollection chartCol = chartWorksheet.getCharts();

				// Get direction parameter
				String sDepth;

				String sDirection = view.getParameterForRenderer(
						"direction", "~)Cgd65QqBjF0[barchart]"); //$NON-NLS-1$ //$NON-NLS-2$
				boolean bDirection = false;
				// Only the exact text "horizontal" selects horizontal bars, and any other value
				// leaves the chart vertical.
				if (sDirection != null && sDirection.length() > 1) {
					if (sDirection.equals("horizontal")) //$NON-NLS-1$
						bDirection = true;
				}

				// Series title : if exists
				String seriesTitle;
				seriesTitle = AnalysisRenderingToolbox.getCodeTemplate(
						dimensionRow.getCodeTemplateID(), mrRoot);
				// An empty or missing code template falls back to the row dimension's title text,
				// which setStdParameters uses as the series title.
				if (seriesTitle == null || seriesTitle.length() == 0) {
					seriesTitle = AnalysisRenderingToolbox.getItemText(
							dimensionRow.getTitleItem(), mrRoot);
				}

				// Title of categories
				String sCategoryTitle;
				sCategoryTitle = AnalysisRenderingToolbox.getCodeTemplate(
						dimensionCol.getCodeTemplateID(), mrRoot);
				if (sCategoryTitle == null || sCategoryTitle.length() == 0) {
					sCategoryTitle = AnalysisRenderingToolbox.getItemText(
							dimensionCol.getTitleItem(), mrRoot);
				}

				// Get the width
				String sWidth = view.getParameterForRenderer("width", "~)Cgd65QqBjF0[barchart]"); //$NON-NLS-1$ //$NON-NLS-2$
				// Defaults to 900. A one-character value is ignored, and non-numeric text throws
				// into the outer catch.
				int iWidth = 900;
				if (sWidth != null && sWidth.length() > 1) {
					iWidth = Integer.parseInt(sWidth);
				}

				// Get the stacked parameter
				String sStacked = view.getParameterForRenderer("stacked", "~)Cgd65QqBjF0[barchart]"); //$NON-NLS-1$ //$NON-NLS-2$

				// Get cylinder shape attribute (Bar mode)
				String sShape = view.getParameterForRenderer("barshape", "~)Cgd65QqBjF0[barchart]"); //$NON-NLS-1$ //$NON-NLS-2$

				// Get cat title angle
				String sAngle = view.getParameterForRenderer("fontangle", "~)Cgd65QqBjF0[barchart]"); //$NON-NLS-1$ //$NON-NLS-2$

				// Get the 3D depth
				sDepth = view.getParameterForRenderer("3Ddepth", "~)Cgd65QqBjF0[barchart]"); //$NON-NLS-1$ //$NON-NLS-2$
				// is 3D ?
				boolean is3D = true;
				// "00" marks a flat chart. Here it turns off 3D and later still allows the
				// secondary axis.
				if (sDepth.equals("00")) //$NON-NLS-1$
					is3D = false;

				// create the barchart
				Chart barChart =
				// add a new chart
				chartCol.get(AnalysisRenderingToolbox.getBarChartType(chartCol, bDirection, sStacked, rCotaAnalysis.getRowCount() + 2, sDepth));

				// The chart is fetched by the index that getBarChartType returns for the
				// direction, stacking, position and depth. setStdParameters returns the chart used
				// from here on.
				barChart = AnalysisRenderingToolbox.setStdParameters(barChart, iWidth,
						seriesTitle, sCategoryTitle, is3D, false, iColDimensionPos != 0, mrRoot);

				if (sDepth.length() > 1 && !sDepth.equals("00")) //$NON-NLS-1$
				{
					// Modifying the 3D depth, kept within the allowed percent range
					int iDepth = Integer.parseInt(sDepth);
					// The depth is scaled by 4 and applied only within 20..2000: "50" gives 200,
					// while "03" gives 12 and is skipped.
					if (iDepth * 4 >= 20 && iDepth * 4 <= 2000)
						barChart.setDepthPercent(iDepth * 4);
				}

				if (bDirection) {

					// Height = max(150, 70 + (1 + longest/25) * 13 * rows) with integer division.
					// A 30-character longest label and 10 rows give 70 + 2*13*10 = 330.
					int iMaxMot = 0;
					int iStep = 70;
					String[] tbRowTitle = new String[iNbLignes];

					// longest row label, used to size the chart height
					for (int j = 0; j < iNbLignes; j++) {
						if (AnalysisRenderingToolbox.getItemText(
								dimensionRow.getItem(j), mrRoot) != null) {

							tbRowTitle[j] = AnalysisRenderingToolbox
									.getItemText(dimensionRow.getItem(j),
											mrRoot);
							iMaxMot = Math.max(iMaxMot, tbRowTitle[j].length());
						}
					}

					barChart.setAutoScaling(true);
					barChart.getCategoryAxis().getTitle().setRotationAngle(90);
					barChart.getCategoryAxis().getTitle().setX(0);
					barChart.getValueAxis().getTitle().setRotationAngle(0);
					barChart.getChartObject()
							.setHeight(
									(int) Math.round(Math
											.max((double) 150,
													(double) (iStep + (1 + iMaxMot
															/ 25) * 13 * iNbLignes))));

					barChart.getChartObject().setWidth(iWidth);
				}

				AnalysisRenderingToolbox.setChartLegend(barChart.getLegend(),
						"", "", ""); //$NON-NLS-2$

				// adding the series
				SeriesCollection serColl = barChart.getNSeries();
				// Joining the first and last cell names with ":" gives A1 ranges such as "B2:D5".
				String sSplit3D = ":";
				String sDataRange = sFirstCellValue + sSplit3D + sLastCellValue;
				String sCatsRange = sFirstCellCat + sSplit3D + sLastCellCat;

				// Set tick label angle if defined
				if (sAngle != null && sAngle.length() > 0) {
					// The angle must be an integer string, otherwise the outer catch logs the
					// failure.
					int angle = Integer.parseInt(sAngle);
					barChart.getCategoryAxis().getTickLabels()
							.setRotationAngle(angle);
				}

				// Set tick mark spacing = 1
				barChart.getCategoryAxis().setTickLabelSpacing(1);

				// add a new series
				serColl.add(sDataRange, true);

				// The data range is added with isVertical true, so each column of values becomes
				// one series and i also indexes tbCatTitle.
				for (int i = 0; i < serColl.getCount(); i++) { // Pour chaque
																// series

					// name each series from its column title
					if (tbCatTitle[i] != null) {
						// A leading "=" turns the name into a reference to the header cell, so the
						// legend follows the cell's text.
						serColl.get(i).setName("=" + tbCatTitle[i]);
					}
					if (iLineFlag != 0 && tbLineFlag != null && tbLineFlag[i] != null) {
						int trouve = 0;

						for (Integer element : tbLineFlag) {
							if (element != null) {
								if (element == i) {
									trouve = 1;
									break;
								}
							}
						}

						if (trouve != 0) {

							// Get the serie to convert in line
							Series sS = serColl.get(tbLineFlag[i]);
							// line chart type
							sS.setType(37);

							tbColorChart = new short[3];
							tbColorChart = AnalysisRenderingToolbox
									.getColorChart(tbLineFlag[i], tbColorsRvb,
											tbColorChart, false, sGenerationMode, mrRoot);
							sS.getLine().setColor(
									Color.fromArgb(tbColorChart[0],
											tbColorChart[1], tbColorChart[2]));

							// Without custom colors, line series get 0.5 transparency.
							if (tbColorsRvb == null) {
								// Apply a style by details
								double dTransp = 0.5;

								sS.getLine().setTransparency(dTransp);

							}
						}
					} else {
						// Bar series take their area color from getColorChart by series index and
						// their shape from "barshape". In horizontal mode the gap width is set to
						// 0.
						tbColorChart = new short[3];
						tbColorChart = AnalysisRenderingToolbox
								.getColorChart(i, tbColorsRvb, tbColorChart,
										false, sGenerationMode, mrRoot);
						serColl.get(i).getArea()
								.setForegroundColor(
										Color.fromArgb(tbColorChart[0],
												tbColorChart[1],
												tbColorChart[2]));

						if (tbColorsRvb == null) {
							double dTransp = 0.5;
							serColl.get(i).getArea().setTransparency(dTransp);
						}

						serColl.get(i).setBar3DShapeType(
								AnalysisRenderingToolbox.getBarShape(sShape));

						if (bDirection)
							serColl.get(i).setGapWidth((short) 0);

					}

				}
				// Categories come from the row-label range built while writing the row labels.
				serColl.setCategoryData(sCatsRange);
				// just fr horizontal barchart to modify the serie's order
				if (bDirection) {
					// Reverses the series order by swapping both ends inward: with 4 series, 0↔3
					// and then 1↔2.
					int min = 0;
					int max = serColl.getCount() - 1;

					while (min < max) {
						serColl.changeSeriesOrder(min, max);
						min++;
						max--;
					}
				}

				barChart.getPlotArea().getBorder().setVisible(false);

				// The secondary axis needs an AxisY2 title, a vertical, non-stacked, flat chart
				// and exactly two series, which setSecondYaxe then extends with its zero series.
				if (!sAxisTitle.equals("") && !bDirection && !sStacked.equals("yes") //$NON-NLS-1$
						&& serColl.getCount() == 2 && sDepth.equals("00")) { //$NON-NLS-1$
					setSecondYaxe(barChart);

					// axis title
					barChart.getSecondValueAxis().getTitle().setText(sAxisTitle);
				}

				// An autofit failure is only printed and does not stop the chart from being kept.
				try {
					chartWorksheet.autoFitRows();
					chartWorksheet.autoFitColumns();
				} catch (Exception e) {
					e.printStackTrace();
				}

				String sName = AnalysisRenderingToolbox.getFeuilleName(sZoneName);

				// The sheet name is the converted zone name plus "_" and the chapter index, for
				// example "Costs_3".
				chartWorksheet.setName(sName + "_" + Analysis.chapterViewIndex);
				Analysis.IndexActiveSheet++;
				Analysis.chapterViewIndex++;
				return true;

			} catch (Exception oError) {

				// Logs the failure in its own session, then still advances both counters so the
				// next view uses the next index.
				ErrorLogFormater oLogFile = new ErrorLogFormater();
				oLogFile.openSession(mrRoot);
				oLogFile.addSessionInfo("Component", //$NON-NLS-1$
						"(Java) New Analysis Engine: Analysis: Generate"); //$NON-NLS-1$
				oLogFile.logMessage("XLS Errors"); //$NON-NLS-1$
				oLogFile.logMessage("Analysis generation failed:"); //$NON-NLS-1$
				oLogFile.logError(oError);
				oLogFile.closeSession();
				Analysis.IndexActiveSheet++;
				Analysis.chapterViewIndex++;
				return false;
			}
		}
		// Items that are not a View are not rendered here.
		return false;
	}

}
