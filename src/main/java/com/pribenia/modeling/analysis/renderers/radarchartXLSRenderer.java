/*
 * Renders a two-dimension dataset view into an Excel workbook with Aspose.Cells. It writes the
 * dataset as a table on a worksheet, then adds a chart whose series are the table's columns and
 * whose category labels are the first-column title cells. The table pass records the names of the
 * first and last value cells and title cells, and the chart pass builds its ranges from those
 * names, so the table must be written first. The static counters on Analysis choose and name the
 * worksheet, and both advance after each attempt, whether it succeeds or fails.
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

/*
 * Radar chart
 */

public class radarchartXLSRenderer implements ViewRenderer {

	@Override
	public boolean Generate(Object theExcelDocument,      
			ReportContent reportContent,
			Item theItem,
			MegaCOMObject comObject,
			Object scratchPad,
			MegaRoot root) {


		if (theItem instanceof View) {
			Dataset tDataset = reportContent.getDataset(((View)theItem).getDatasetId());


			// Only datasets with exactly two dimensions are handled. The first dimension gives the
			// table rows, with series titles in column 0, and the second gives the columns, with
			// item titles in the table's first row.
			if (tDataset.getDimensionCount() == 2) {

				try {
					short tGenerationMode=AnalysisRenderingToolbox.getGenerationMode(comObject);
					
					Workbook aWorkbook  = (Workbook)theExcelDocument;
					WorksheetCollection aSheets = aWorkbook.getWorksheets();
					// Sheet index 0 is the workbook's existing first sheet. Any later view adds a
					// sheet first and then reads the sheet at the shared index.
					if (Analysis.IndexActiveSheet!=0)
						aSheets.add();
					Worksheet aMainSheet = aSheets.get(Analysis.IndexActiveSheet);
					Cells aCells = aMainSheet.getCells();

					Dimension aDimension1=tDataset.getDimension(0);
					Dimension aDimension2=tDataset.getDimension(1);
					int tDimension1ItemCount=aDimension1.getItemCount();
					int tDimension2ItemCount=aDimension2.getItemCount();

					// The base of the sheet name comes from the dataset's code template, falling
					// back to the text of its title item.
					String aBookName=AnalysisRenderingToolbox.getCodeTemplate(tDataset.getCodeTemplateID(), root);
					if (aBookName==null)
						aBookName=AnalysisRenderingToolbox.getItemText(tDataset.getTitleItem(), root);

					int iA=0; // 1 when the series items have no title cells
					int iA2=0;
					int iA1=0; // Row offset of the table (1 when a table title is shown)

					boolean noSeriesTitle=false;

					Boolean temitaleit=true;
					Boolean temitsercel=true;
					String dataItemCel="";
					String lastDataItemCel="";
					String seriesItemCel="";
					String lastSeriesItemCel="";
					String[] valueRows=new String[tDimension2ItemCount];

					String[] colorlst=null;
					
					// Cell style used for the table cells
					Style styleCadre = new Style();
					Font fnt = styleCadre.getFont();
					fnt.setName("Times New Roman");
					styleCadre.setTextWrapped(true);

					/* get color list parameter */
					String tparcolors = ((View)theItem).getParameterForRenderer("colors", "~xDgdAMQqBfU1[radarchart]");
					// A color list is used only when the parameter has at least two characters. It
					// is split on commas and later passed to getColorChart with each series index.
					if (tparcolors!=null && tparcolors.length()>1)
						colorlst=tparcolors.split(","); 

					// A missing first item means there are no title cells for that dimension
					if(aDimension1.getItem(0)==null)
						iA=1;
					if(aDimension2.getItem(0)==null)
						noSeriesTitle=true;

					String tableTitle = ((View)theItem).getParameterForRenderer("tabletitle", "~xDgdAMQqBfU1[radarchart]");
					// A table title takes the row above the table. iA1 becomes 1, so the data
					// range starts one row lower, and row 0 is merged across tDimension2ItemCount
					// columns, starting at column 1 above the item titles, or at column 0 when
					// there is no series-title column.
					if (tableTitle!=null && tableTitle.length()>0) {
						iA1=1;
						int rowIndex = 1;
						if(iA!=0) rowIndex = 0;
						aCells.merge(0, rowIndex, 1, tDimension2ItemCount);
						styleCadre.setForegroundColor(com.aspose.cells.Color.fromArgb(186, 186, 186)); // Background of the table title
						styleCadre.setPattern(BackgroundType.SOLID);
						Cell aCellSerie1 = aMainSheet.getCells().get(0, rowIndex);
						aCellSerie1.setValue(tableTitle);
						aCellSerie1.setStyle(styleCadre);
					}

					// Section with series names  
					Range aCelZone=aCells.createRange(iA1, iA2,tDimension1ItemCount+1, tDimension2ItemCount+1);
					if(iA==0) {
						for (int l=0;l<tDimension1ItemCount;l++)
						{
							// Series titles start one row down when item titles occupy the first
							// row of the range.
							int lA=l;
							if(!noSeriesTitle)
								lA=l+1;
							Item aCurrentItem=aDimension1.getItem(l);
							Cell aCellSerie = AnalysisRenderingToolbox.getItemXLS(aMainSheet, aCelZone.get(lA, 0), aCurrentItem, root, comObject);
							
							// Highlight the title cell
							styleCadre = aCellSerie.getStyle();
							styleCadre.setForegroundColor(com.aspose.cells.Color.fromArgb(220, 220, 220)); // Background of series names
							styleCadre.setPattern(BackgroundType.SOLID);
							aCellSerie.setStyle(styleCadre);	
							// The names of the first and last series title cells are kept (A2 and
							// A4 in the example) and later become the chart's category labels.
							if(temitaleit) {
								seriesItemCel=aCellSerie.getName();
								temitaleit=false;
							}
							if(l==tDimension1ItemCount-1) 
								lastSeriesItemCel=aCellSerie.getName();
						}
					}

					// Section with item names and data
					for (int iItem=0; iItem<tDimension2ItemCount; iItem++)
					{
						for (int j=0;j<(tDimension1ItemCount);j++)
						{
							// Value and item-title columns shift right by one when the series
							// titles occupy column 0.
							int iAA = iItem;
							if (iA!=0)
							{
								iAA = iItem;
							}
							else
								iAA = iItem+1;

							if(!noSeriesTitle){
								Item aCurrentItem=aDimension2.getItem(iItem);
								Cell aCellSerie = AnalysisRenderingToolbox.getItemXLS(aMainSheet, aCelZone.get(0, iAA), aCurrentItem, root, comObject);
								// The name of each column's item title cell is kept by column
								// index so that the matching chart series can be named from it.
								valueRows[iItem]=aCellSerie.getName();

								// Highlight the title cell
								styleCadre = aCellSerie.getStyle();
								styleCadre.setForegroundColor(com.aspose.cells.Color.fromArgb(220, 220, 220)); // Background of item names
								styleCadre.setPattern(BackgroundType.SOLID);
								aCellSerie.setStyle(styleCadre);								
							}

							// Value rows shift down by one when item titles occupy the first row.
							int iAA2 = j;
							if (noSeriesTitle)
							{
								iAA2 = j;
							}
							else{
								iAA2 = j+1;
							}
							// Dataset items are keyed by 1-based positions in the form row,column.
							// For example, j=0 and iItem=2 read the key "1,3".
							Item aCurrentItem=tDataset.getItem((j+1)+","+(iItem+1));
							Cell aCellValue = aCelZone.get(iAA2, iAA);
							// The first value cell is written at j=0, iItem=0 and the last at the
							// final pair, so the two names span the whole value block: B2 and C4
							// in the example.
							if(temitsercel) {
								dataItemCel=aCellValue.getName();
								temitsercel=false;
							}
							if(iItem==tDimension2ItemCount-1 && j==tDimension1ItemCount-1) 
								lastDataItemCel=aCellValue.getName();
							aCellValue.putValue(AnalysisRenderingToolbox.getDoubleValueContent(aCurrentItem, comObject, root));
							String tempRgb=""; // Hexadecimal color for this cell
							if (aCurrentItem!=null)
								tempRgb=aCurrentItem.getItemRenderer().getParameter("color");
							// Only a six-character hex color is applied, split into two-digit red,
							// green and blue parts, so FF8000 gives 255, 128, 0. The style object
							// fetched last above is reused as the base.
							if (tempRgb.length() == 6) {
								styleCadre.setForegroundColor(com.aspose.cells.Color.fromArgb((short)Integer.parseInt(tempRgb.substring(0,2),16),
										(short)Integer.parseInt(tempRgb.substring(2,4),16),(short)Integer.parseInt(tempRgb.substring(4,6),16)));
								styleCadre.setPattern(BackgroundType.SOLID);
								aCellValue.setStyle(styleCadre);
							}
						}
					}	


					/* Create chart */
					ChartCollection theCharts = aMainSheet.getCharts();       
					String tmpPar = ((View)theItem).getParameterForRenderer(
					"direction", "~xDgdAMQqBfU1[radarchart]");
					boolean _HORIZONTAL = false;
					if (tmpPar!=null && tmpPar.length()>1 && tmpPar.equals("horizontal"))
						_HORIZONTAL = true;
										
					/* Get title values */
					String _TitleY = null;
					String _TitleX = null;

					// series results item
					_TitleY = AnalysisRenderingToolbox.getCodeTemplate(aDimension1.getCodeTemplateID(), root);
					if (_TitleY == null || _TitleY.length() == 0) {
						_TitleY = AnalysisRenderingToolbox.getItemText(aDimension1.getTitleItem(), root);
					}
					
					_TitleX = AnalysisRenderingToolbox.getCodeTemplate(aDimension2.getCodeTemplateID(), root);
					if (_TitleX == null || _TitleX.length() == 0) {
						_TitleX = AnalysisRenderingToolbox.getItemText(aDimension2.getTitleItem(), root);
					}
					
					/*Get chart width*/
					String _CHART_WIDTH = ((View)theItem).getParameterForRenderer("width", "~xDgdAMQqBfU1[radarchart]");
					// Chart width defaults to 900. A value is parsed only when it has at least two
					// characters, and a non-numeric value throws into the failure branch below.
					int wid = 900;
					if (_CHART_WIDTH!=null && _CHART_WIDTH.length()>1)
						wid = Integer.parseInt(_CHART_WIDTH);
					
					/* get LINE width  parameter */
					String lwdid = ((View)theItem).getParameterForRenderer("linewidth", "~xDgdAMQqBfU1[radarchart]");
					// Line width defaults to 2 points and is parsed from any non-empty value.
					int lid = 2;
					if (lwdid!=null && lwdid.length()>0)
						lid = Integer.parseInt(lwdid);


					// The chart is anchored at column 0, two rows past the range's row count, so
					// it sits below the table. With the 4-row example range it starts at row 6.
					int theChartIndex = theCharts.add(57, aCelZone.getRowCount()+2, 0, 35, 15);
					Chart theChart = theCharts.get(theChartIndex);
					// Set the standard options
					theChart = AnalysisRenderingToolbox.setStdParameters(theChart, wid, _TitleY, _TitleX, false, false, noSeriesTitle, root);

					/* Set legend */
					AnalysisRenderingToolbox.setChartLegend(theChart.getLegend(), "", "", "");

					/* create series collection */
					SeriesCollection theSeries = theChart.getNSeries();                   
					// The string category holds the value block (B2:C4) and values holds the
					// series title cells (A2:A4). The block is added with columns as series, so
					// each item column becomes one series at the same index as valueRows.
					String category = dataItemCel+":"+lastDataItemCel;
					String values = seriesItemCel+":"+lastSeriesItemCel;
					theSeries.add(category, true);

					/* Set series color */
					for (int col = 0; col < theSeries.getCount(); col++){
						 /* Set series titles */
						if (valueRows[col]!=null){
							Series series=theSeries.get(col);
							// A formula name such as =B1 links the series name to its item title
							// cell.
							series.setName("="+valueRows[col]);
						}
						/**** Series LINE Color *****/
						short[] tColor = new short[3]; /* will contain RGB color number) */
						// getColorChart returns the RGB triple for this series index. When no
						// color list was given, the line is also drawn at 0.5 transparency.
						tColor = AnalysisRenderingToolbox.getColorChart(col,colorlst,tColor,false, tGenerationMode, root);
						/* get color */
						theSeries.get(col).getLine().setColor(com.aspose.cells.Color.fromArgb(tColor[0], tColor[1], tColor[2]));
						/* LINE width */
						theSeries.get(col).getLine().setWeightPt(lid);
						/* Trasparency */
						if (colorlst==null){
							theSeries.get(col).getLine().setTransparency(0.5);
						}

					}

					// Category labels come from the series title cells, so each category is
					// labelled with one table row's title.
					theSeries.setCategoryData(values);

					// Automatically fit rows and columns
					try{
						// Auto-fit failures are only printed, so they do not abort the chart.
						aMainSheet.autoFitColumns();
						aMainSheet.autoFitRows();
					} catch (Exception e) {
						e.printStackTrace();
					}

					String feuilleName = AnalysisRenderingToolbox.getFeuilleName(aBookName);
					// The sheet name joins the base name with the shared view counter, for example
					// base_3. Both shared counters then advance so that the next view gets a new
					// sheet.
					aMainSheet.setName(feuilleName + "_"+ Analysis.chapterViewIndex);
					Analysis.IndexActiveSheet++;
					Analysis.chapterViewIndex = Analysis.chapterViewIndex + 1;
					return true;
				} catch (Exception e) {
					ErrorLogFormater anErrorFormater = new ErrorLogFormater();
					anErrorFormater.openSession(root);
					anErrorFormater.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Generate");
					anErrorFormater.logMessage("XLS Errors");
					anErrorFormater.logMessage("Analysis generation failed:");
					anErrorFormater.logError(e);
					anErrorFormater.closeSession();
					// The counters also advance on failure, which keeps the sheet index and view
					// numbering in step with the views attempted.
					Analysis.IndexActiveSheet = Analysis.IndexActiveSheet + 1;
					Analysis.chapterViewIndex = Analysis.chapterViewIndex + 1;
					return false;
				}

			} else {
				// Inappropriate Dataset - wrong number of dimensions. Return false so that the
				// document renderer will use the next renderer on the list
				return false;
			}
		} else {
			// Items that are not views are never rendered here.
			return false;
		}
	}

}
