/*
 * Writes a two-dimension dataset into an Aspose worksheet as a table, then draws a bubble chart
 * from it, plus small legend charts for bubble size and, when present, colour. Generate lays out
 * the caption column, the header row and the data columns, and records the first and last cell
 * names of the X, Y, size and caption columns. It builds sheet references from those names for the
 * single chart series. It shares state with other renderers through the static
 * Analysis.IndexActiveSheet and Analysis.chapterViewIndex counters, which pick the sheet to write
 * and its name suffix. It advances both counters after each two-dimension attempt that gets past
 * the column check, whether it succeeds or fails.
 */
package com.pribenia.modeling.analysis.renderers;

import com.aspose.cells.BackgroundType;
import com.aspose.cells.Cell;
import com.aspose.cells.Cells;
import com.aspose.cells.Chart;
import com.aspose.cells.ChartCollection;
import com.aspose.cells.Color;
import com.aspose.cells.DataLabels;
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
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

/**
 * Renders a view whose dataset has dimension 0 as rows (one bubble each) and dimension 1 as
 * columns, read in order as X, Y, size and optional colour.
 */
public class bubblechartXLSRenderer implements ViewRenderer {
	
	/**
	 * Returns true when the chart was drawn or when the dataset has three dimensions (nothing is
	 * written then), and false for a non-View item, fewer than two columns, any other dimension
	 * count, or any exception inside the drawing block.
	 */
	@Override
	public boolean Generate(Object oGeneratorXL,
											    ReportContent oReport,
											    Item oItem,
											    MegaCOMObject oCurrentObject,
											    Object oIViewManager,
											    MegaRoot oRoot) {
		if(oItem instanceof View) {
			Dataset oDataSet = oReport.getDataset(((View)oItem).getDatasetId());
			
			if(oDataSet.getDimensionCount() == 2) {
				try {
					Dimension oVerticalDimension = oDataSet.getDimension(0);
					Dimension oHorizontalDimension = oDataSet.getDimension(1);
					
					int i, j;
					int iVerticalCount = oVerticalDimension.getItemCount();
					int iHorizontalCount = oHorizontalDimension.getItemCount();
					
					// Returns before any sheet is created or any counter is advanced, so the next
					// view reuses the same sheet index.
					if(iHorizontalCount < 2) {
						return false;
					}
					
					// iFinalCount is the number of data columns written and sets the width of the
					// table range.
					int iFinalCount = AnalysisRenderingToolbox.getDimensionSize(iHorizontalCount,
																	                         iVerticalCount,
																	                         oDataSet);
					
					WorksheetCollection oSheets = ((Workbook)oGeneratorXL).getWorksheets();
					
					// The first view writes into the workbook's existing sheet 0; each later one
					// appends a sheet, which then sits at the current index.
					if (Analysis.IndexActiveSheet != 0) {
						oSheets.add();
					} 
					
					Worksheet oSheet = oSheets.get(Analysis.IndexActiveSheet);
					Cells oACells = oSheet.getCells();
					
					String sCodeTemplate = AnalysisRenderingToolbox.getCodeTemplate(oDataSet.getCodeTemplateID(),
														                                                                   oRoot);
					// The sheet name comes from the code template, or from the dataset title text
					// when no template is found.
					if (sCodeTemplate == null) {
						sCodeTemplate = AnalysisRenderingToolbox.getItemText(oDataSet.getTitleItem(),
												                                                        oRoot);
					}
					
					String sVerticalCaptionsRef = "";
					String sVerticalSizesRef = "";
					String sVerticalValuesRef = "";
					String sHorizontalCaptionsRef = "";
					
					int iFirstRow = 0;
					int iFirstColumn = 0;
					Range oRange;
					
					boolean bVertical=false;
					boolean bVerticalHeaderEmpty = false;
					
					Item oCurrentItem = null;
					Item oNextItem = null;
					Cell oCurrentCell = null;
					Cell oEndCell = null;
					
					boolean bColorAxis=false;
					
					String sVerticalFirstCellCaption = "";
					String sVerticalLastCellCaption = "";
					String sVerticalFirstCellValue = "";
					String sVerticalLastCellValue = "";
					String sVerticalFirstCellSize = "";
					String sVerticalLastCellSize = "";
					String sHorizontalFirstCellCaption = "";
					String sHorizontalLastCellCaption = "";
					
					// There is one colour slot per row; a slot stays null when that row has no
					// colour value, and its bubble is then drawn in the default blue.
					Short[] oColor= new Short[oVerticalDimension.getItemCount()];			
					
					Style oStyle = new Style();
					oStyle.getFont().setName("Times New Roman");
					oStyle.setTextWrapped(true);
					
					// A null first item in the vertical dimension drops the caption column, so
					// data starts in range column 0; a null first horizontal item drops the header
					// row, so data starts in range row 0.
					if (oVerticalDimension.getItem(0)== null) {
						bVertical=true;
					}
					if (oHorizontalDimension.getItem(0) == null) {
						bVerticalHeaderEmpty = true;
					}
					
					// The merged title spans iFinalCount columns starting at column 1, or at
					// column 0 when there is no caption column.
					String sTableTitle=((View)oItem).getParameterForRenderer("tabletitle","~cDgdSDQqBXW0[bubblechart]");
					if(sTableTitle!=null && sTableTitle.length()>0){
						// the table is shifted one row down to leave room for the title
						iFirstRow = 1;
						int iTitleColumn = bVertical ? 0 : 1;
						oSheet.getCells().merge(0, iTitleColumn, 1, iFinalCount);
						oStyle.setForegroundColor(Color.fromArgb(186, 186, 186));
						oStyle.setPattern(BackgroundType.SOLID);
						oCurrentCell = oSheet.getCells().get(0, iTitleColumn);
						oCurrentCell.setValue(sTableTitle);
						oCurrentCell.setStyle(oStyle);
					}
					
					// The range starts at the table's top-left cell whatever iFirstRow is, so
					// every later oRange.get call uses positions relative to the table, not to the
					// sheet.
					oRange = oACells.createRange(iFirstRow, iFirstColumn, iVerticalCount + 1, iFinalCount + 1);
									
					/** filling cells for Vertical headers dimension*/
					if(bVertical==false){
						// Captions go in range column 0; the names of their first and last cells
						// give the reference used as the series name area.
						for(i=0;i<iVerticalCount;i++){
							int iRow=i;
							if(bVerticalHeaderEmpty==false){
								iRow=i+1;
							}
							oCurrentItem = oVerticalDimension.getItem(i);
							oCurrentCell = AnalysisRenderingToolbox.getItemXLS(oSheet,
											                                                                      oRange.get(iRow, 0),
																		                                        oCurrentItem,
																		                                        oRoot,
																		                                        oCurrentObject);
							oStyle = oCurrentCell.getStyle();
							oStyle.setForegroundColor(Color.fromArgb(220, 220, 220));
							oStyle.setPattern(BackgroundType.SOLID);
							oCurrentCell.setStyle(oStyle);
							if(i==0){
								sVerticalFirstCellCaption=oCurrentCell.getName();
							}
							if(i==iVerticalCount-1){
								sVerticalLastCellCaption=oCurrentCell.getName();
							}
						}
					}
					
						 /** filling cells for Horizontal  headers dimension*/
					for(i=0;i < iFinalCount;i++){
						int iCol=i;
						if(bVertical==false){
							iCol=i+1;
						}
														
							// j walks the rows and i the columns; dataset keys are 1-based
							// "row,column", so j=0, i=2 reads item "1,3" and, with header row and
							// caption column present, writes it to range cell (1,3), the first
							// size cell.
							for(j=0;j<iVerticalCount;j++){
								// the header cell of the column is written again for each row
								if(bVerticalHeaderEmpty==false){
									 oNextItem = oHorizontalDimension.getItem(i);
									 oCurrentCell = AnalysisRenderingToolbox.getItemXLS(oSheet,
																					oRange.get(0, iCol),
																					oNextItem,
																					oRoot,
																					oCurrentObject);
									 oStyle=oCurrentCell.getStyle();
									 oStyle.setForegroundColor(Color.fromArgb(220, 220, 220));
									 oStyle.setPattern(BackgroundType.SOLID);
									 oCurrentCell.setStyle(oStyle);
								}
								
								// Despite its name, iColumn is the range row index.
								int iColumn=j;
								if(bVerticalHeaderEmpty==false){
									iColumn=j+1;
								}
								
								oNextItem = oDataSet.getItem(j + 1 + "," + (i + 1));
								oEndCell = oRange.get(iColumn, iCol);
								// Text items go in as strings; everything else is converted to a
								// double so the chart can plot it.
								if(oNextItem instanceof Text) {
									oEndCell.putValue(AnalysisRenderingToolbox.getText((Text)oNextItem, oRoot, false));
								}else {
									oEndCell.putValue(AnalysisRenderingToolbox.getDoubleValueContent(oNextItem,
																							             oCurrentObject,
																							             oRoot));
								}
								
								// Only the first and last row of each of the first three columns
								// are named; with a caption column and header row at A1 and four
								// rows, this gives B2:B5 for X, C2:C5 for Y and D2:D5 for sizes.
								if(i==0){
									if(j==0){
										sHorizontalFirstCellCaption=oEndCell.getName();
									}
									if(j==iVerticalCount-1){
										sHorizontalLastCellCaption=oEndCell.getName();
									}
								}/**end X values column*/
								else if(i==1){
									if(j==0){
										sVerticalFirstCellValue=oEndCell.getName();
									}
									if(j==iVerticalCount-1){
										sVerticalLastCellValue=oEndCell.getName();
									}
								}/**end Y values column*/
								
								else if(i==2){
									if(j==0){
										sVerticalFirstCellSize=oEndCell.getName();
									}
									if(j==iVerticalCount-1){
										sVerticalLastCellSize=oEndCell.getName();
									}
								}/**end sizes column*/
								else if(i==3 && oNextItem != null && oNextItem instanceof Value){
									bColorAxis = true;
									try{
										// A short[] value is taken as a grey shade whose first
										// element fills red, green and blue alike; any other value
										// is cast to Double for getColor, and if that cast fails
										// the exception reaches the outer handler.
										short[] valArray = (short[])((Value)oNextItem).getValue();
										oColor[j] = new Short(valArray[0], valArray[0], valArray[0]);
									}catch(Exception e){
										// the colour is given as a number instead of a shade
										oColor=getColor(oColor,(Double)((Value)oNextItem).getValue(),j);
									}
								}			
									
							}
					}
					// Auto-fit failures are only printed, so a sizing problem does not stop the
					// chart.
					try {
						oSheet.autoFitColumns();
						oSheet.autoFitRows();
					}catch(Exception se) {
						se.printStackTrace();
					}
					
					String sFeuilleName = AnalysisRenderingToolbox.getFeuilleName(sCodeTemplate);
					// The sheet is renamed before the references below are built, since they embed
					// oSheet.getName().
					oSheet.setName(sFeuilleName + "_" + Analysis.chapterViewIndex);
					
					Chart oChart;
					ChartCollection oCharts = oSheet.getCharts();
					// Aspose's add takes the chart type code, then upper-left row and column and
					// lower-right row and column, so the chart starts two rows below the table
					// range.
					int iChartIndex = oCharts.add(37, oRange.getRowCount() + 2, 0, 35, 15) ;
					
					oChart = oCharts.get(iChartIndex);
					
					int iChartWidth = 900; 
					
					String sVerticalTitle = AnalysisRenderingToolbox.getCodeTemplate(oVerticalDimension.getCodeTemplateID(),
												                                                               oRoot);
					if(sVerticalTitle == null || sVerticalTitle.length() == 0) {
						sVerticalTitle = AnalysisRenderingToolbox.getItemText(oVerticalDimension.getTitleItem(),
											                                                                       oRoot);
					}
					
					String sHorizontalTitle = AnalysisRenderingToolbox.getCodeTemplate(oHorizontalDimension.getCodeTemplateID(),
												                                                                 oRoot);
					if(sHorizontalTitle == null || sHorizontalTitle.length() == 0) {
						sHorizontalTitle = AnalysisRenderingToolbox.getItemText(oHorizontalDimension.getTitleItem(),
											                                                                         oRoot);
					}
					
					String sColors= ((View)oItem).getParameterForRenderer("colors", "~cDgdSDQqBXW0[bubblechart]");
					
					Object oColorInfo = null;
					if(sColors !=null && sColors.length() > 1) {
						oColorInfo = sColors.split(",");
					}						
					
					String sChartWidth = ((View)oItem).getParameterForRenderer("width", "~cDgdSDQqBXW0[bubblechart]");
					
					// Only widths of two or more characters replace the 900 default; a non-numeric
					// value throws NumberFormatException, which ends in the outer handler and
					// returns false.
					if(sChartWidth != null && sChartWidth.length() > 1) {
						iChartWidth=Integer.parseInt(sChartWidth);
					}
					
					oChart = AnalysisRenderingToolbox.setStdParameters(oChart,
							                                                                      iChartWidth,
							                                                                      sVerticalTitle,
							                                                                      sHorizontalTitle,
								                                                                   false,
								                                                                   false,
								                                                                   bVerticalHeaderEmpty,
								                                                                   oRoot);
					
					oChart.getChartObject().setHeightPt(500);
					oChart.getChartObject().setWidthPt(600);
					oChart.setShowLegend(false);

					// Axis titles come from range cells (0,1) and (0,2), which are the headers
					// above the first two data columns when a caption column is present; without a
					// header row these lines set no title.
					Object oXTitle = bVerticalHeaderEmpty ? null : oRange.get(0, 1).getValue();
					Object oYTitle = bVerticalHeaderEmpty ? null : oRange.get(0, 2).getValue();
					if (oXTitle != null) {
						oChart.getCategoryAxis().getTitle().setText(oXTitle.toString());
					}
					if (oYTitle != null) {
						oChart.getValueAxis().getTitle().setText(oYTitle.toString());
					}
					
					SeriesCollection oSeries = oChart.getNSeries();

					// Each reference has the form SheetName!First:Last, for example Name_0!B2:B5.
					sVerticalCaptionsRef = oSheet.getName() + "!" + sVerticalFirstCellCaption + ":" + sVerticalLastCellCaption;
					sVerticalValuesRef = oSheet.getName() + "!" + sVerticalFirstCellValue + ":" + sVerticalLastCellValue;
					sVerticalSizesRef = oSheet.getName() + "!" + sVerticalFirstCellSize + ":" + sVerticalLastCellSize;
					sHorizontalCaptionsRef = oSheet.getName() + "!" + sHorizontalFirstCellCaption + ":" + sHorizontalLastCellCaption;
					
					// The series is created from the caption range and is then given its X values,
					// Y values and bubble sizes from the recorded column ranges.
					Series oSerie = oSeries.get(oSeries.add(sVerticalCaptionsRef,
																                                    true));
					oSerie.setType(13);
					oSerie.setBubbleScale(20);
					oSerie.setXValues(sHorizontalCaptionsRef);
	             oSerie.setValues(sVerticalValuesRef);
					oSerie.setBubbleSizes(sVerticalSizesRef);	
					
					// Label sources use column A of the sheet at row iCpt+2, so point 0 links to
					// A2, point 1 to A3, and so on.
					for(int iCpt = 0 ; iCpt < oSerie.getPoints().getCount() ; iCpt ++){
						// each bubble is labelled with the caption of its row
						String sCaptionsLegends=oSheet.getName() + "!" + "A" + (iCpt + 2);
						oSerie.getPoints().get(iCpt).getDataLabels().setLinkedSource(sCaptionsLegends);
						
						Object oChartFormat=null;
						DataLabels oChartLabel=oSerie.getPoints().get(iCpt).getDataLabels();
						oChartLabel.setPosition(4);
						oChartLabel.setShowBubbleSize(true);
						oChartLabel.getTextFont().setSize(8);
						oChartLabel.getTextFont().setBold(true);
						oChartLabel.setShowPercentage(true);
						
						// A coloured point gets the RGB of its slot at half transparency.
						if(bColorAxis && oColor[iCpt] != null) {
							oSerie.getPoints().get(iCpt).getArea().setForegroundColor(Color.fromArgb(oColor[iCpt].red,
												  									                                        oColor[iCpt].green,
												  									                                        oColor[iCpt].blue));
							oSerie.getPoints().get(iCpt).getArea().setTransparency(0.5);								
						}else {
							oSerie.getPoints().get(iCpt).getArea().setForegroundColor(Color.fromArgb(0,0,153));
						}
					}			
		
					/* small legend charts for bubble sizes and colours */
					double dYAxis[] = new double[2];
					double dMinYAxis[] = new double[2];
					
					// The legend charts start 41 rows below the main chart's upper-left row.
					int iLegendBegin = 41 + oRange.getRowCount() + 2;
					
					int iDummyChartIndex = oSheet.getCharts().add(37, iLegendBegin,0,iLegendBegin +5,4) ;
																				
					Chart oLegend = oSheet.getCharts().get(iDummyChartIndex);
					oLegend.setType(13);
								  
					// calMaxMin fills the two-element arrays, with the maximum when its flag is
					// true and the minimum when it is false; setBubbleSizeLegend uses them to
					// scale the size legend, titled with the third column's header.
					dYAxis = AnalysisRenderingToolbox.calMaxMin(dYAxis, iVerticalCount, oRoot, oDataSet, true); // y axis max value 
					dMinYAxis =AnalysisRenderingToolbox.calMaxMin(dMinYAxis, iVerticalCount, oRoot, oDataSet, false); // y axis min value 
	
					AnalysisRenderingToolbox.setBubbleSizeLegend(oLegend,oRoot,dMinYAxis,dYAxis,500,AnalysisRenderingToolbox.getItemText(oHorizontalDimension.getItem(2),oRoot));
	             
					// The colour legend is drawn only when at least one row had a colour Value,
					// and it is titled with the fourth column's header.
					if(bColorAxis) {
							int iDummyChartIndex2 = oSheet.getCharts().add(37, iLegendBegin,5,iLegendBegin +5,10) ;
							Chart oLegend2 = oSheet.getCharts().get(iDummyChartIndex2);
	
							oLegend2.setType(12);
		
							AnalysisRenderingToolbox.setColorLegend(oLegend2,oRoot,AnalysisRenderingToolbox.getItemText(oHorizontalDimension.getItem(3),oRoot),500);
					}
			
					// Both counters advance, so the next view writes to a new sheet with a new
					// name suffix.
					Analysis.IndexActiveSheet = Analysis.IndexActiveSheet + 1;
					Analysis.chapterViewIndex++;			  			

					return true;
				} catch(Exception eOuter) {
					ErrorLogFormater oLogFormater = new ErrorLogFormater();
					oLogFormater.openSession(oRoot);
					oLogFormater.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Generate");
					oLogFormater.logMessage("XLS Errors");
					oLogFormater.logMessage("Analysis generation failed:");
					oLogFormater.logError(eOuter);
					oLogFormater.closeSession();
				
					// The counters advance on failure too, which keeps the sheet index in step
					// with any sheet already added for this view.
					Analysis.IndexActiveSheet++;
					Analysis.chapterViewIndex++;
					
					return false;
				}
			}else if(oDataSet.getDimensionCount() == 3){
				// A three-dimension dataset is accepted without anything being written.
				return true;
			}else{
				return false;
			}
		} else {		
			return false;
		}
	}	
	
	/**
	 * Holds one RGB colour as three shorts; inside this class the simple name Short always means
	 * this type rather than java.lang.Short.
	 */
	static class Short {
		short red;
		short green;
		short blue;
		
	        public Short(short aRed,short aGreen,short aBlue) {
	            this.red=aRed;
	            this.green=aGreen;
	            this.blue=aBlue;
	        }
	}
	
	/** Maps a value between 0 and 1 to a colour going from green to red. */
	private Short[] getColor( Short[] pColors, double pColor, int pCount) {
			// Red reaches 255 at 0.5 and above, while green stays 255 up to 0.5: 0.25 gives (128,
			// 255, 0), 0.5 gives (255, 255, 0) and 0.75 gives (255, 128, 0).
			short iRed = (short)(int) Math.round(255 * Math.min(pColor * 2,1)); // red
	        short iGreen = (short)(int) Math.round(255 * Math.min((1-pColor) * 2, 1)); // green
	        
	        // The array is changed in place at index pCount and also returned.
	        pColors[pCount] = new Short(iRed, iGreen,(short)0);
	        
	        return pColors;
	}
}
