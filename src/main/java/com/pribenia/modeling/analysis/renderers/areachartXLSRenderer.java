/*
 * Writes a two-dimension dataset into a spreadsheet worksheet as a labelled grid and adds an area
 * chart over it. Generate puts row-dimension labels in the first column of a cell range,
 * column-dimension labels in its first row and values in the body. It keeps the names of the first
 * and last value and label cells, and these become the chart's series and category ranges. It
 * shares the static counters Analysis.IndexActiveSheet and Analysis.chapterViewIndex with other
 * renderers: the first picks the target sheet, the second suffixes the sheet name, and both
 * advance whether rendering succeeds or fails.
 */
package com.pribenia.modeling.analysis.renderers;

import com.aspose.cells.BackgroundType;
import com.aspose.cells.Cell;
import com.aspose.cells.Cells;
import com.aspose.cells.Chart;
import com.aspose.cells.ChartCollection;
import com.aspose.cells.Color;
import com.aspose.cells.Font;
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

public class areachartXLSRenderer implements ViewRenderer {

	public areachartXLSRenderer() {
		super();
	}

	/**
	 * pXLS must be a Workbook. Returns true once the grid and chart are written, and false for a
	 * non-View item, a dataset without exactly two dimensions, or any exception.
	 */
	public boolean Generate(java.lang.Object pXLS,
			ReportContent pReportContent, Item pViewItem,
			MegaCOMObject pContextObject,
			Object pContextObjectList, MegaRoot root) {

		if (pViewItem instanceof View) {
			View lView = (View)pViewItem;

			Dataset lData = pReportContent.getDataset(lView.getDatasetId());
			int lDimCount = lData.getDimensionCount();

			// Any other dimension count falls through to false without touching the workbook or
			// the shared counters.
			if (lDimCount==2) {
				Item lItem = null;

				try {
					short genMode = AnalysisRenderingToolbox.getGenerationMode(pContextObject);

					//Sheet creation
					Workbook lWorkbook = (Workbook)pXLS;
					WorksheetCollection sheets = lWorkbook.getWorksheets();
					// Index 0 reuses the workbook's existing first sheet. Later views append a
					// sheet and then fetch it by the counter, so the counter must equal the new
					// sheet's position.
					if (Analysis.IndexActiveSheet!=0)
						sheets.add();
					Worksheet sheet = sheets.get(Analysis.IndexActiveSheet);
					
					Cells lCells = sheet.getCells();
					Dimension lDimRow = lData.getDimension(0);
					Dimension lDimCol = lData.getDimension(1);
					String lChartTitle = "";
					int lRow = lDimRow.getItemCount();
					int lCol = lDimCol.getItemCount();

					lChartTitle = AnalysisRenderingToolbox.getCodeTemplate(lData.getCodeTemplateID(), root);
					// With no code template, the dataset's title item text is used; the title
					// later becomes the sheet name.
					if (lChartTitle==null)
						lChartTitle = AnalysisRenderingToolbox.getItemText(lData.getTitleItem(), root);
					
					int lDataStartingRow = 0, lDataStartingCol = 0;
					boolean lSkipXDim = false, lSkipYDim = false;
					int lTitleStartingCol = 1;
					Boolean firstValue = true;
					Boolean firstItem = true;
					String firstValueCell = "";
					String lastValueCell = "";
					String firstItemCell = "";
					String lastItemCell = "";
					// There is one slot per column item, filled only when the column dimension is
					// not skipped; a null slot leaves that series unnamed.
					String[] nameOfSeriesCell = new String[lCol];
					Style lStyle = null;
					Font lFont = null;
					
					lStyle = new Style();
					lFont =  lStyle.getFont();
	               	lFont.setName("Times New Roman");
	               	lStyle.setTextWrapped(true);

	               	// The colour list is used only when longer than one character. It is split on
	               	// commas and passed to getColorChart, indexed by series number.
	               	String lCSVforColors = ((View)pViewItem).getParameterForRenderer("colors", "~9Cgd5)PqBX40[areachart]");
					String[] lSerieColor = null;
					if ((lCSVforColors!=null)&&(lCSVforColors.length()>1))
						lSerieColor = lCSVforColors.split(",");
					
					//Is first dimension empty?
					lItem = lDimRow.getItem(0);
					// A null first item marks the dimension as empty. Skipping the row labels
					// moves the title to column 0 and lets data start there.
					if (lItem==null) {
						lTitleStartingCol = 0;
						lSkipXDim = true;
					}
					
					lItem = lDimCol.getItem(0);
					if (lItem==null) {
						lSkipYDim = true;
					}

					//Is there a title?
					String lChartTable = ((View)pViewItem).getParameterForRenderer("tabletitle", "~9Cgd5)PqBX40[areachart]");
					// A non-empty table title takes row 0, merged across lCol cells, and shifts
					// the whole grid down one row through lDataStartingRow.
					if ((lChartTable!=null)&&(lChartTable.length()>0)) {
						lDataStartingRow = 1;
						//the title takes the first row
						lCells.merge(0, lTitleStartingCol, 1, lCol);
						lStyle.setForegroundColor(Color.fromArgb(186, 186, 186));
						lStyle.setPattern(BackgroundType.SOLID);
						Cell cell = sheet.getCells().get(0, lTitleStartingCol);
						cell.setValue(lChartTable);
						cell.setStyle(lStyle);
					}

					//Pour le range d'items
					Range rItem =
						lCells.createRange(lDataStartingRow,lDataStartingCol, lRow+1,lCol+1);

					//Dimension X d'items
					if (!lSkipXDim) {
						for (int i=0; i<lRow; i++) {
							int l;
							// When column labels exist they occupy range row 0, so row label i
							// goes to range row i+1.
							if (lSkipYDim)
								l =i;
							else
								l = i+1;
							lItem = lDimRow.getItem(i);
							
							Cell cItem = AnalysisRenderingToolbox.getItemXLS(sheet,
									rItem.get(l,0), lItem,
									root, pContextObject);
							
							//Set fill
							lStyle = cItem.getStyle();
							lStyle.setForegroundColor(Color.fromArgb(220,220,220));
							lStyle.setPattern(BackgroundType.SOLID);
							cItem.setStyle(lStyle);
							
							//Record range of the Item (exluding dimension item)
							if (firstItem) 
							{
								firstItemCell = cItem.getName();
								firstItem = false;
							}
							if (i == lRow-1)
							{
								lastItemCell = cItem.getName();
							}
						}
					}
						
					//Dimension Y + data
					for (int j=0; j<lCol; j++) {
						// The column label for j is rewritten on every pass of i with the same
						// result, and its cell name is kept as the series name.
						for (int i=0; i<lRow; i++) {
							int c2;
							//Dimension Y
							if (lSkipXDim)
								c2 = j;
							else
								c2 = j+1;

							if (!lSkipYDim) {
								Item lItem2 = lDimCol.getItem(j);
								Cell cItem2 = AnalysisRenderingToolbox.getItemXLS(sheet,
										rItem.get(0,c2), lItem2,
										root, pContextObject);
								nameOfSeriesCell[j] = cItem2.getName();
								
								//Set fill
								lStyle = cItem2.getStyle();
								lStyle.setForegroundColor(Color.fromArgb(220, 220, 220));
								lStyle.setPattern(BackgroundType.SOLID);
								cItem2.setStyle(lStyle);
							}
							
							//Data
							int l;
							//Cell Row
							if (lSkipYDim)
								l = i;
							else
								l = i+1;

							// Data items are keyed by 1-based "row,column" strings; i=0 and j=2
							// look up "1,3".
							Item lDataItem = lData.getItem((i+1)+","+(j+1));
							Cell dItem = rItem.get(l,c2);

							
							//Record range of the Populated Cells (exluding dimension items)
							if (firstValue) 
							{
								firstValueCell = dItem.getName();
								firstValue = false;
							}
							if ((j == lCol-1 && i == lRow-1))
							{
								lastValueCell = dItem.getName();
							}
							
						    dItem.putValue(AnalysisRenderingToolbox.getDoubleValueContent(lDataItem,pContextObject,root));

							//Set cell color
							String lClrKey = "";
							if (lDataItem!=null) {
								lClrKey = lDataItem.getItemRenderer().getParameter("color");
							}
							// A six-character colour key is read as three hex pairs; "FF8000"
							// gives 255, 128, 0. An empty key leaves the cell style unchanged.
							if (lClrKey.length()==6)
							{
								lStyle.setForegroundColor(Color.fromArgb(java.lang.Short.parseShort(lClrKey.substring(0, 2), 16),
										  	  								java.lang.Short.parseShort(lClrKey.substring(2, 4), 16),
										  	  								java.lang.Short.parseShort(lClrKey.substring(4, 6), 16)));
								lStyle.setPattern(BackgroundType.SOLID);
							    dItem.setStyle(lStyle);
							}
						}
					}
					
					
					//Chart creation				
					ChartCollection ccc = sheet.getCharts();
					
					//get axis titles
					String codeTmpX = AnalysisRenderingToolbox.getCodeTemplate(lDimRow.getCodeTemplateID(), root);
					if ((codeTmpX==null)||(codeTmpX.length()==0))
						codeTmpX = AnalysisRenderingToolbox.getItemText(lDimRow.getTitleItem(),root);

					String codeTmpY = AnalysisRenderingToolbox.getCodeTemplate(lDimCol.getCodeTemplateID(), root);
					if ((codeTmpY==null)||(codeTmpY.length()==0))
						codeTmpY = AnalysisRenderingToolbox.getItemText(lDimCol.getTitleItem(),root);
									
					//set chart parameters
					String lWidth = ((View)pViewItem).getParameterForRenderer("width", "~9Cgd5)PqBX40[areachart]");
					int intWidth = 900;
					// A width of one character is ignored and 900 is kept. A non-numeric value
					// throws, which the outer catch turns into a false result.
					if ((lWidth!=null)&&(lWidth.length()>1))
						intWidth = Integer.parseInt(lWidth);

					//Create chart
					Chart chart = ccc.get(ccc.add(3, (rItem.getRowCount()+2), 0, 35, 15));
					chart = AnalysisRenderingToolbox.setStdParameters(chart, intWidth, codeTmpX, codeTmpY, true, false, lSkipYDim, root);
					AnalysisRenderingToolbox.setChartLegend(chart.getLegend(), "", "", "");
					
					SeriesCollection seriesCol = chart.getNSeries();
					//Add chart values
					String rangeChartValues = firstValueCell + ":" + lastValueCell;
					String rangeChartName = firstItemCell + ":" + lastItemCell;
					
					// The true flag reads each column of the value block as one series, which
					// matches the per-column nameOfSeriesCell slots.
					seriesCol.add(rangeChartValues, true);

					
					//Set series names and colors
					for (int k = 0; k < seriesCol.getCount(); k++) 
					{
						if (nameOfSeriesCell[k] != null) 
							seriesCol.get(k).setName("=" + nameOfSeriesCell[k]);
						
						// Each series takes its colour by index from the CSV list, or from
						// getColorChart's own choice when none is given. Half transparency is
						// applied only in that default case.
						short colorSerie[] = AnalysisRenderingToolbox.getColorChart(k, lSerieColor, new short[3], false,
								 													 genMode,root);
						seriesCol.get(k).getArea()
						.setForegroundColor(Color.fromArgb(colorSerie[0], colorSerie[1], colorSerie[2]));
						
						if (lSerieColor == null) 
						{
							seriesCol.get(k).getArea().setTransparency(0.5);
						}
					}
					
					// Category labels are set only when row labels were written; otherwise the
					// first-item names were never filled.
					if (!lSkipXDim)
						seriesCol.setCategoryData(rangeChartName);
					
					//No border in plot area
					chart.getPlotArea().getBorder().setVisible(false);
					
					// Values are drawn on the tick marks rather than between them, so the area
					// reaches both ends of the axis.
					chart.getCategoryAxis().setAxisBetweenCategories(false);
					
					// A failed auto-fit is printed but does not fail the render.
					try {
						sheet.autoFitRows();
						sheet.autoFitColumns();
					}
					catch(Exception ex) {
						ex.printStackTrace();
					}
											
					//managing sheet name
					String name = AnalysisRenderingToolbox.getFeuilleName(lChartTitle);
					// The chapter index suffix keeps sheet names distinct when several views share
					// a title.
					sheet.setName(name + "_"+Integer.toString(Analysis.chapterViewIndex));
					Analysis.IndexActiveSheet++;
					Analysis.chapterViewIndex++;

					return true;
				}
				catch(Exception e) {
					ErrorLogFormater lErrorLogFormater = new ErrorLogFormater();
				    lErrorLogFormater.openSession(root);
				    lErrorLogFormater.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Generate");
				    lErrorLogFormater.logMessage("XLS Errors");
				    lErrorLogFormater.logMessage("Analysis generation failed:");
				    lErrorLogFormater.logError(e);
				   lErrorLogFormater.closeSession();
				   Analysis.IndexActiveSheet++;
				   Analysis.chapterViewIndex++;
				   return false;
				}
			}
		}
		return false;
	}
}
