/*
 * Renders a two-dimension dataset view onto a worksheet as a table and draws a line chart from
 * that table. Dimension 0 items become row headers in column 0, dimension 1 items become column
 * headers in row 0, and each dataset value "i,j" is written where they cross, below an optional
 * title row. The names of the first and last header and value cells are kept so the chart's series
 * and category ranges can be passed as A1-style strings. It shares the static counters
 * Analysis.IndexActiveSheet and Analysis.chapterViewIndex with the other spreadsheet renderers;
 * both advance after each view, whether the try block completes or throws.
 */
package com.pribenia.modeling.analysis.renderers;

import com.aspose.cells.BackgroundType;
import com.aspose.cells.Cell;
import com.aspose.cells.Cells;
import com.aspose.cells.Chart;
import com.aspose.cells.ChartCollection;
import com.aspose.cells.Color;
import com.aspose.cells.Range;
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

public class linechartXLSRenderer implements ViewRenderer {

	/** 
	 * returns true if the view generation succeeded
	 */
	public boolean Generate(Object outputDocument, ReportContent content, Item item, MegaCOMObject moDocument, Object writer, MegaRoot root) {
		View view;
		Dataset dataset;
		if (item instanceof View) {
			view = (View) item;
			dataset = content.getDataset(view.getDatasetId());
			// Only datasets with exactly two dimensions are drawn; any other count returns false
			// without touching the workbook or the shared counters.
			if (dataset.getDimensionCount() == 2) {
				try {
					short nGenerationMode = AnalysisRenderingToolbox.getGenerationMode(moDocument);

					Workbook workbook = (Workbook) outputDocument;
					WorksheetCollection worksheets = workbook.getWorksheets();

					String fontAngle = view.getParameterForRenderer("fontangle", "~vFgdPIQqBj51[linechart]");
					// The first view reuses sheet 0 of the workbook and later views append a
					// sheet, so get(IndexActiveSheet) relies on the sheet count and the counter
					// staying in step.
					if (Analysis.IndexActiveSheet != 0)
						worksheets.add();
					Worksheet sheet = worksheets.get(Analysis.IndexActiveSheet);
					Cells cells = sheet.getCells();
					
					Dimension dimension0 = dataset.getDimension(0);
					Dimension dimension1 = dataset.getDimension(1);
					int nbDim0 = dimension0.getItemCount();
					int nbDim1 = dimension1.getItemCount();

					// The code template later names the sheet; the dataset title text is used when
					// no template is found.
					String codeTemplate = AnalysisRenderingToolbox.getCodeTemplate(dataset.getCodeTemplateID(), root);
					if (codeTemplate == null)
						codeTemplate = AnalysisRenderingToolbox.getItemText(dataset.getTitleItem(), root);

					// nbDim_0 becomes 1 when dimension 0 has no first item, which drops the
					// row-header column; bDim1 becomes true when dimension 1 has no first item,
					// which drops the column-header row. Either case shifts the value grid up or
					// left by one.
					int nbDim_0 = 0;
					boolean bDim1 = false;
					int colAdd = 0;
					int rowAdd = 0;
					// These flags record only the first row-header cell and the first value cell,
					// whose names start the category and series ranges.
					Boolean bCF = true;
					Boolean bCC = true;
					String firstCol = "";
					String lastCol = "";
					String firstLine = "";
					String lastLine = "";
	
					String additionalAxisName = "";
					// Indexed by dimension-1 position: a non-null entry marks that series for the
					// secondary axis. additionalAxisName keeps the last non-empty AxisY2 value
					// seen.
					Integer[] additionnalAxisDataSerie = null;
					
					// Holds each column-header cell name, so each series can be named by a formula
					// pointing at its header.
					String[] ltitles = new String[nbDim1];
					
					Style style = new Style();
					
					style.getFont().setName("Times New Roman");
					style.setTextWrapped(true);
					
					String strColors = view.getParameterForRenderer("colors", "~vFgdPIQqBj51[linechart]");

					String[] colortab = null;
					if (strColors != null && strColors.length() > 1) {
						colortab = strColors.split(",");
					}
					
					
					
					if (dimension0.getItem(0) == null)
						nbDim_0 = 1;
					if (dimension1.getItem(0) == null)
						bDim1 = true;

					String title = view.getParameterForRenderer("tabletitle", "~vFgdPIQqBj51[linechart]");
					// The title takes row 0, merged across nbDim1 columns starting at column 1, or
					// at column 0 when there are no row headers. rowAdd then pushes the whole
					// table down one row.
					if (title != null && title.length() > 0) {
						rowAdd = 1;
						int lg = 1;
						if (nbDim_0 != 0)
							lg = 0;
						cells.merge(0, lg, 1, nbDim1);
						style.setForegroundColor(Color.fromArgb(186,186,186));
						style.setPattern(BackgroundType.SOLID);
						Cell cel = worksheets.get(Analysis.IndexActiveSheet).getCells().get(0, lg);
						cel.setValue(title);
						cel.setStyle(style);
					}
					// The range has nbDim0+1 rows and nbDim1+1 columns, starting under the title.
					// For example, 3 by 4 items with a title cover rows 1 to 4 and columns 0 to 4.
					// All later get(row, col) indices are relative to this range.
					Range range = cells.createRange(rowAdd, colAdd, nbDim0 + 1, nbDim1 + 1);
					if (nbDim_0 == 0) {
						for (int i = 0; i < nbDim0; i++) {
							int lg;
							if (bDim1)
								lg = i;
							else
								lg = i + 1;							
							Item child = dimension0.getItem(i);
							Cell cellxls = AnalysisRenderingToolbox.getItemXLS(sheet, range.get(lg, 0), child, root, moDocument);
							style = cellxls.getStyle();
							style.setForegroundColor(Color.fromArgb(220,220,220));
							style.setPattern(BackgroundType.SOLID);
		  					cellxls.setStyle(style);
							// Without a title, three row headers land in A2 to A4, so the category
							// range becomes "A2:A4".
							if (bCF) {
								firstCol = cellxls.getName();
								bCF = false;
							}
							if (i == nbDim0 - 1) 
								lastCol = cellxls.getName();							
						}
					}

					for (int j = 0; j < nbDim1; j++) {
						Item child = dimension1.getItem(j);
						if (child != null) {
							// A non-empty AxisY2 renderer parameter on a dimension-1 item sends
							// that item's series to the secondary value axis.
							String str = child.getItemRenderer().getParameter("AxisY2");
							if (str != null && str.length() > 0) {
								if (additionnalAxisDataSerie == null)
									additionnalAxisDataSerie = new Integer[nbDim1];
								additionnalAxisDataSerie[j] = j;
								additionalAxisName = str;
							}
						}
						for (int i = 0; i < nbDim0; i++) {
							int lg;
							if (nbDim_0 != 0)
								lg = j;
							else
								lg = j + 1;							
							if (!bDim1) {
								child = dimension1.getItem(j);
								Cell cell = AnalysisRenderingToolbox.getItemXLS(sheet, range.get(0, lg), child, root, moDocument);
								ltitles[j] = cell.getName();
								style = cell.getStyle();
								style.setForegroundColor(Color.fromArgb(220,220,220));
								style.setPattern(BackgroundType.SOLID);
			  					cell.setStyle(style);
							}
							int cl;
							if (bDim1)
								cl = i;
							else
								cl = i+1;	
							// Dataset values are keyed by 1-based "row,column" text, so i=0 and
							// j=2 reads "1,3".
							child = dataset.getItem((i + 1) + "," + (j + 1));
							Cell cell = range.get(cl, lg);
							// firstLine is the top-left value cell and lastLine the bottom-right
							// one, so range1 spans the whole value block. With both headers, no
							// title and 3 by 4 items, that is "B2:E4".
							if (bCC) {
								firstLine = cell.getName();
								bCC = false;
							}
							if (j == nbDim1-1 && i == nbDim0-1)
								lastLine = cell.getName();							
							Object objValue = AnalysisRenderingToolbox.getDoubleValueContent(child, moDocument, root, "");
							// The value comes back either as text, which is stored as a string, or
							// as a Double, which is stored as a number.
							if (objValue instanceof String) {
								cell.putValue((String)objValue);
							}
							else {
								Double nbval = (Double)objValue;
								cell.putValue(nbval.doubleValue());
							}
							String color = "";
							if (child != null)
								color = child.getItemRenderer().getParameter("color");
							// A six-character "RRGGBB" parameter is read as three base-16 pairs,
							// so "FF8000" gives 255, 128, 0. Any other length leaves the cell's
							// style unchanged.
							if (color.length() == 6) {
								style.setForegroundColor(Color.fromArgb(Short.parseShort(color.substring(0,2),Short.parseShort("16")),Short.parseShort(color.substring(2,4),Short.parseShort("16")),Short.parseShort(color.substring(4,6),Short.parseShort("16"))));
								style.setPattern(BackgroundType.SOLID);
								cell.setStyle(style);	
							}
						}
					}



					ChartCollection charts = sheet.getCharts();
					// Each axis title falls back to the dimension's title item text when the code
					// template is null or empty.
					String titleX = AnalysisRenderingToolbox.getCodeTemplate(dimension0.getCodeTemplateID(), root);
					if (titleX == null || titleX.length() == 0) {
						titleX = AnalysisRenderingToolbox.getItemText(dimension0.getTitleItem(), root);
					}
					String titleY = AnalysisRenderingToolbox.getCodeTemplate(dimension1.getCodeTemplateID(), root);
					if (titleY == null || titleY.length() == 0) {
						titleY = AnalysisRenderingToolbox.getItemText(dimension1.getTitleItem(), root);
					}
					// Creates chart.
					String strWidth = view.getParameterForRenderer("width", "~vFgdPIQqBj51[linechart]");
					// The width defaults to 900. A width string of one character is ignored, and
					// non-numeric text throws into the catch below.
					int chartwidth = 900;
					if (strWidth != null && strWidth.length() > 1) {
						chartwidth = Integer.parseInt(strWidth);
					}
					
					// 37: line chart type
					int index = charts.add(37, range.getRowCount() + 2, 0, 35, 15);
					// Accessing the instance of the newly added chart.
					Chart chart = charts.get(index);
					chart = AnalysisRenderingToolbox.setStdParameters(chart, chartwidth, titleX, titleY, false, false, bDim1, root); 	
					AnalysisRenderingToolbox.setChartLegend(chart.getLegend(), "", "", "");

					// Turning this off places the line's points on the category tick marks rather
					// than between them.
					chart.getCategoryAxis().setAxisBetweenCategories(false);
					
					SeriesCollection series = chart.getNSeries();
					String range1 = firstLine + ":" + lastLine;
					String range2 = firstCol + ":" + lastCol;
					if (fontAngle != null && fontAngle.length() > 0) {
						int angle = Integer.parseInt(fontAngle);
						chart.getCategoryAxis().getTickLabels().setRotationAngle(angle);
					}
					// With true, each column of range1 becomes one series, so series i matches
					// dimension-1 position j = i in ltitles and additionnalAxisDataSerie.
					series.add(range1, true);
					
					if (additionnalAxisDataSerie != null) {
						chart.getSecondValueAxis().setVisible(true);
						chart.getSecondValueAxis().getTitle().setText(additionalAxisName);
					}
					// Each series gets a 2 pt line, a color from getColorChart by its index, and
					// its header cell as name when a header exists.
					for (int i = 0; i < series.getCount(); ++i) {
						if (ltitles[i] != null)
							series.get(i).setName("=" + ltitles[i]);
						short[] colorNumbers = new short[3];
						colorNumbers = AnalysisRenderingToolbox.getColorChart(i, colortab, colorNumbers, false,nGenerationMode, root);
						series.get(i).getLine().setWeightPt(2.0);
						series.get(i).getLine().setColor(Color.fromArgb((int) colorNumbers[0], (int) colorNumbers[1], (int) colorNumbers[2]));
						if (colortab == null)
							series.get(i).getLine().setTransparency(0.5);
						if (additionnalAxisDataSerie != null)
							if (additionnalAxisDataSerie[i] != null)
								series.get(i).setPlotOnSecondAxis(true);
					}
					series.setCategoryData(range2);

					// Autofit failures are only printed, so the sheet is still named and the
					// counters still advance.
					try {
						sheet.autoFitColumns();
						sheet.autoFitRows();
					} catch (Exception eee) {
						eee.printStackTrace();
					}
					String ss = AnalysisRenderingToolbox.getFeuilleName(codeTemplate);
					// The sheet name is the base returned by getFeuilleName, then "_", then the
					// chapter index. The index suffix keeps names distinct when two views share a
					// template.
					sheet.setName(ss + "_" + Analysis.chapterViewIndex);
					Analysis.IndexActiveSheet++;
					Analysis.chapterViewIndex++;
				} catch (Exception ex) {
					// Any failure inside the block is logged in an error session. The counters
					// still advance so the next view gets a fresh sheet and suffix, and the method
					// returns false.
					ErrorLogFormater logformater = new ErrorLogFormater();
					logformater.openSession(root);
					logformater.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Generate");
					logformater.logMessage("XLS Errors");
					logformater.logMessage("Analysis generation failed:");
					logformater.logError(ex);
					logformater.closeSession();
					Analysis.IndexActiveSheet++;
					Analysis.chapterViewIndex++;
					return false;
				}


				return true;
			}
			return false;
		}
		return false;
	}
}
