/*
 * Turns a report dataset of start/end date pairs into a Gantt chart image with ChartDirector and
 * adds it to an Aspose.PDF document as an image paragraph in a new section. A one-dimension
 * dataset gives one bar layer with one bar per row. A two-dimension dataset gives one coloured,
 * legend-labelled layer per item of the second dimension, drawn over the rows of the first. Row
 * labels, task positions, width, date style, truncation, label angle, legend position and colours
 * come from the view's renderer parameters. The chart is written as a PNG into the generation
 * folder, and the PDF image points to that file path.
 */
package com.pribenia.modeling.analysis.renderers;

import ChartDirector.BoxWhiskerLayer;
import ChartDirector.Chart;
import ChartDirector.LegendBox;
import ChartDirector.TextBox;
import ChartDirector.XYChart;

import aspose.pdf.Image;
import aspose.pdf.Pdf;
import aspose.pdf.Section;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

import java.io.File;
import java.util.Date;

/**
 * Stateless renderer: everything it needs is passed to Generate, and each call writes its own
 * uniquely named PNG.
 */
public class ganttchartPDFRenderer implements ViewRenderer {

	/**
	* Called when the renderer is asked for an Aspose.PDF generation
	*
	* @param document The document of type Aspose.PDF.Pdf.
	* @param report Content of the report from which the current view is going to be generated
	* @param view View to generate from the report
	* @param genParams Generation parameters
	* @param context Additional parameter provided to this particular generation
	* @param root Reference to the MegaRoot
	*
	* @return True if the generation went OK, false otherwise.
	*/
	@Override
	public boolean Generate(Object document, ReportContent report, Item view, MegaCOMObject genParams, Object context, MegaRoot root) {
		// Any item that is not a View is rejected with false before the report is read.
		if (view instanceof View) {
			// Looking for the dataset matching this view
			int datasetID = ((View) view).getDatasetId();
			Dataset dataset = report.getDataset(datasetID);
			// Generation mode
			short generationMode = AnalysisRenderingToolbox.getGenerationMode(genParams);

			// The number of dimensions picks the layout: one dimension gives a single bar layer,
			// two give one layer per series, and any other count returns false.
			if (dataset.getDimensionCount()==1) {
				//	Setting the ChartDirector license codes
				AnalysisRenderingToolbox.setChartDirectorLicense(root);
				String[] tokensStr = new String[0];
				if (!((View) view).getParameterForRenderer("taskNo", "~6DgdqHQqBvy0[ganttchart]").isEmpty()) { 
					tokensStr = ((View) view).getParameterForRenderer("taskNo", "~6DgdqHQqBvy0[ganttchart]").split(",");
				}			
				// Each comma-separated taskNo token must parse as a double, so "1,2.5,4" gives
				// {1.0, 2.5, 4.0}; a token that is not a number throws NumberFormatException out
				// of Generate.
				double tokensDouble[] = new double[tokensStr.length];
				for(int n=0;n<tokensStr.length;n++)
				{
					tokensDouble[n] = Double.parseDouble(tokensStr[n]);
				}
				
				// Stays 0 unless a labelList is given, in which case it takes the count of taskNo
				// tokens.
				int tokensStr_length = 0;
				if (!((View) view).getParameterForRenderer("labelList", "~6DgdqHQqBvy0[ganttchart]").isEmpty()) { 
					tokensStr_length = ((View) view).getParameterForRenderer("taskNo", "~6DgdqHQqBvy0[ganttchart]").split(",").length;
				}		
				String configChartWidth = ((View) view).getParameterForRenderer("width", "~6DgdqHQqBvy0[ganttchart]");	
				String DateStyle = ((View) view).getParameterForRenderer("datestyle", "~6DgdqHQqBvy0[ganttchart]");				
				String configXlabelRotation = ((View) view).getParameterForRenderer("fontangle", "~6DgdqHQqBvy0[ganttchart]");
				int chartWidth=600;
				// The width parameter is only used when it has at least two characters, so a
				// one-digit value leaves the 600 px default; a non-numeric value throws
				// NumberFormatException.
				if(configChartWidth!=null && configChartWidth.length()>1)
				{
					chartWidth=Integer.parseInt(configChartWidth);
				}
				boolean dateStyleFR= false;
				// Only the exact value "francophone" switches the date axis to day-month-year
				// order; any other value keeps month-day-year.
				if(DateStyle!=null && DateStyle.length()>1 && DateStyle.equals("francophone"))
				{
					dateStyleFR= true;
				}
				Dimension dimY = dataset.getDimension(0);

				String configTruncate = ((View) view).getParameterForRenderer("truncate", "~6DgdqHQqBvy0[ganttchart]");
				boolean bTruncate = false;
				if(configTruncate!=null && configTruncate.equals("true"))
				{
					bTruncate=true;
				}
				
				int RowsIndex=0;
				int labelList_length=0;
				// With taskNo positions, the row labels come from the labelList parameter; without
				// them, there is one label per item of the first dimension.
				if(tokensDouble.length!=0){
					labelList_length=tokensStr_length;
				}else
				{
					labelList_length=dimY.getItemCount();
				}
				String labelList_tmp[] = new String[labelList_length];
				if(tokensDouble.length!=0){
					// Splitting on "##" replaces the array sized above, so with taskNo set the row
					// count is the number of "##"-separated labels, e.g. "Design##Build##Test"
					// gives 3 rows.
					labelList_tmp = ((View) view).getParameterForRenderer("labelList", "~6DgdqHQqBvy0[ganttchart]").split("##");
				}else
				{
					for (int i=0;i<labelList_length;i++)
						labelList_tmp[i] = AnalysisRenderingToolbox.getItemText(dimY.getItem(i), root);
				}	
				int nbRows=0;
				if(tokensDouble.length!=0){
					nbRows=labelList_tmp.length;
				}else
				{
					nbRows=labelList_length;
				}				
				//--Chart configuration--
				XYChart c = new XYChart(chartWidth, 50 + nbRows * 35);
				// The image is 50 px taller than the plot area, which gives each row 35 px: 4 rows
				// make a 190 px high image with a 140 px plot starting at y = 30.
				XYChart xychart = c;
				xychart.setPlotArea(80, 30, chartWidth-140, nbRows * 35, 16777215, 15658734, -65535, 12632256, 12632256).setGridWidth(2, 1, 1, 1);
				// Swapping the axes turns the bars horizontal: the label (x) axis runs down the
				// side and the date (y) axis runs across.
				xychart.swapXY();
				// Month starts show the full date in bold, and other day ticks show only "-day",
				// e.g. "1 Mar 2024" in francophone style versus "Mar 1 2024".
				if(dateStyleFR)
					xychart.yAxis().setMultiFormat(Chart.StartOfMonthFilter(), "<*font=Arial Bold*>{value|d mmm yyyy}", Chart.StartOfDayFilter(), "-{value|d}");
				else
					xychart.yAxis().setMultiFormat(Chart.StartOfMonthFilter(), "<*font=Arial Bold*>{value|mmm d yyyy}", Chart.StartOfDayFilter(), "-{value|d}");
				xychart.setYAxisOnRight();
				
				// Row labels are wrapped at 70 px here and are also cut to that width when the
				// truncate parameter is exactly "true".
				TextBox t = xychart.xAxis().setLabels(labelList_tmp); 
				t.setMaxWidth(70);				
				if(bTruncate)
					t.setTruncate(70);


				if(configXlabelRotation!=null && configXlabelRotation.length()>0){
					t.setFontAngle(Integer.parseInt(configXlabelRotation));
				}
				// Reversing the label axis puts the first label at the top of the swapped chart
				// instead of the bottom.
				xychart.xAxis().setReverse();
				
				//--Generate the chart layers-- 
				// Collecting the start and end dates
				int numItem = dimY.getItemCount();
				Date[] startDates = new Date[numItem];
				Date[] endDates = new Date[numItem];
				for (int i=0;i<numItem;i++) {
					// getting the current item value
					Item startendDatesItem = dataset.getItem(i+1+"");
					if(startendDatesItem instanceof Value){
						Object startendDatesObject = ((Value) startendDatesItem).getValue();
						try{
							// A value must be a Date array holding the start date at index 0 and
							// the end date at index 1; any other type ends the whole rendering
							// with false.
							Date startendDatesArray[] = (Date[])startendDatesObject;
							startDates[i] = startendDatesArray[0];
							endDates[i] = startendDatesArray[1];
						}catch(ClassCastException cce)
						{
							return false;
						}
					}
				}
				// add bar layers
				BoxWhiskerLayer layer = xychart.addBoxWhiskerLayer(Chart.CTime(startDates),Chart.CTime(endDates), null, null, null, AnalysisRenderingToolbox.getHexaColor(0, false, generationMode, root), -65529, -65529);
				// With taskNo positions, bars are placed at those x values instead of at their row
				// index.
				if(tokensDouble.length!=0)
					layer.setXData(tokensDouble);

				// A freshly generated ID gives a unique PNG name, so repeated renderings in the
				// same folder do not overwrite each other.
				String fileName = (root.currentEnvironment().toolkit()).getStringFromID((root.currentEnvironment().toolkit()).generateID()) + ".png";
				File f = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(genParams, root) + fileName);
				// The PNG is deleted only when the JVM exits, so it still exists when the PDF
				// later reads it through the path set on the image.
				f.deleteOnExit();
				c.makeChart(f.getAbsolutePath ());

				Section section = (((Pdf)document).getSections()).add();
				// The chart section continues on the current page instead of starting a new one.
				section.isNewPage(false);										
				Image image = new Image(section);
				String imageTitle = AnalysisRenderingToolbox.getCodeTemplate(dataset.getCodeTemplateID(), root); // Using the dataset code template
				// The title comes from the dataset's code template, and falls back to the
				// dataset's title item when that is null or empty.
				if(imageTitle==null || imageTitle.length()==0) {
					// Use the dataset title as title
					imageTitle = AnalysisRenderingToolbox.getItemText(dataset.getTitleItem(), root);
				}
				image.getImageInfo().setTitle(imageTitle);											
				// The image is placed at a fixed 400-unit width in the PDF, whatever chartWidth
				// was used to draw it.
				image.getImageInfo().setFixWidth(400);
				section.getParagraphs().add(image);										
				image.getImageInfo().setFile(f.getAbsolutePath ());		

				return true;
			}else if (dataset.getDimensionCount()==2){

				AnalysisRenderingToolbox.setChartDirectorLicense(root);

				String configTruncate = ((View) view).getParameterForRenderer("truncate", "~6DgdqHQqBvy0[ganttchart]");
				boolean bTruncate = false;
				if(configTruncate!=null && configTruncate.equals("true"))
				{
					bTruncate=true;
				}

				// Parameter handling below matches the one-dimension branch: taskNo positions,
				// label count, width, date style and angle.
				String[] tokensStr = new String[0];
				if (!((View) view).getParameterForRenderer("taskNo", "~6DgdqHQqBvy0[ganttchart]").isEmpty()) { 
					tokensStr = ((View) view).getParameterForRenderer("taskNo", "~6DgdqHQqBvy0[ganttchart]").split(",");
				}		
				double tokensDouble[] = new double[tokensStr.length];
				for(int n=0;n<tokensStr.length;n++)
				{
					tokensDouble[n] = Double.parseDouble(tokensStr[n]);
				}

				int tokensStr_length = 0;
				if (!((View) view).getParameterForRenderer("labelList", "~6DgdqHQqBvy0[ganttchart]").isEmpty()) { 
					tokensStr_length = ((View) view).getParameterForRenderer("taskNo", "~6DgdqHQqBvy0[ganttchart]").split(",").length;
				}				
				String configChartWidth = ((View) view).getParameterForRenderer("width", "~6DgdqHQqBvy0[ganttchart]");	
				String DateStyle = ((View) view).getParameterForRenderer("datestyle", "~6DgdqHQqBvy0[ganttchart]");				
				String configXlabelRotation = ((View) view).getParameterForRenderer("fontangle", "~6DgdqHQqBvy0[ganttchart]");
				int chartWidth=600;
				if(configChartWidth!=null && configChartWidth.length()>1)
				{
					chartWidth=Integer.parseInt(configChartWidth);
				}
				boolean dateStyleFR= false;
				if(DateStyle!=null && DateStyle.length()>1 && DateStyle.equals("francophone"))
				{
					dateStyleFR= true;
				}

				Dimension dimY0 = dataset.getDimension(0);
				Dimension dimY1 = dataset.getDimension(1);
				
				int RowsIndex=0;

				// Each item of the second dimension becomes one series, drawn as its own layer
				// with its own legend entry.
				int numSeries = dimY1.getItemCount();
				int labelList_length=0;
				if(tokensDouble.length!=0){
					labelList_length=tokensStr_length;
				}else
				{
					labelList_length=dimY0.getItemCount();
				}
				String labelList_tmp[] = new String[labelList_length];
				if(tokensDouble.length!=0){
					labelList_tmp = ((View) view).getParameterForRenderer("labelList", "~6DgdqHQqBvy0[ganttchart]").split("##");
				}else
				{
					for (int i=0;i<labelList_length;i++)
						labelList_tmp[i] = AnalysisRenderingToolbox.getItemText(dimY0.getItem(i), root);
				}
				int nbRows=0;
				if(tokensDouble.length!=0){
					nbRows=labelList_tmp.length;
				}else
				{
					nbRows=labelList_length;
				}
				//--Chart configuration--
				String configLegend = ((View) view).getParameterForRenderer("legend", "~6DgdqHQqBvy0[ganttchart]");	
				int iLegend=0;
				boolean legendAtBot = false;
				if(configLegend!=null && configLegend.equals("bottom"))
				{
					legendAtBot = true;
					// A bottom legend adds 32 px of height per series, so 3 series make the image
					// 96 px taller.
					iLegend=numSeries*32;
				}
				XYChart c = new XYChart(chartWidth, iLegend + 50 + nbRows * 35);
				XYChart xychart = c; 
				xychart.swapXY();
				if(dateStyleFR)
					xychart.yAxis().setMultiFormat(Chart.StartOfMonthFilter(), "<*font=Arial Bold*>{value|d mmm yyyy}", Chart.StartOfDayFilter(), "-{value|d}");
				else
					xychart.yAxis().setMultiFormat(Chart.StartOfMonthFilter(), "<*font=Arial Bold*>{value|mmm d yyyy}", Chart.StartOfDayFilter(), "-{value|d}");
				xychart.setYAxisOnRight();

				// Labels are allowed 130 px here, which matches the 140 px left margin set on the
				// plot area further down.
				TextBox t = xychart.xAxis().setLabels(labelList_tmp); 
				t.setMaxWidth(130);				
				if(bTruncate)
					t.setTruncate(130);

				if(configXlabelRotation!=null && configXlabelRotation.length()>0){
					t.setFontAngle(Integer.parseInt(configXlabelRotation));
				}
				xychart.xAxis().setReverse();
				//--Generate the chart layers-- 

				String colorListStr = ((View) view).getParameterForRenderer("colors", "~6DgdqHQqBvy0[ganttchart]");
				String[] colorList=null;
				// Colours are comma-separated hex values taken in series order, e.g.
				// "FF0000,00FF00" colours only the first two series; later series use toolbox
				// colours.
				if(colorListStr!=null && colorListStr.length()>1){					
					colorList=colorListStr.split(","); 
				}


				//add a legend, either below the plot area or at its top right
				String fontName = "Arial Bold";
				int fontSize = 10;
				int silverColor = Chart.silverColor();
				LegendBox b;
				if(legendAtBot){
					// The bottom legend starts right below the plot area (y = 50 + rows × 35) and
					// lays its entries out in a grid across the chart width.
					b = xychart.addLegend2(20, 50 + nbRows * 35, -2, fontName,fontSize);
					b.setWidth(chartWidth-50);
					b.setBackground(silverColor, Chart.Transparent, 1);
				}else
				{
					// The side legend is anchored by its top-right corner near the right edge,
					// limited to a third of the width minus 40 px (160 px for a 600 px chart).
					b = xychart.addLegend(chartWidth-30, 30, true, fontName,fontSize);
					b.setMaxWidth((chartWidth/3)-40);
					b.setAlignment(Chart.TopRight);
					b.setBackground(silverColor, Chart.Transparent, 1);
				}

				int numItem = dimY0.getItemCount();
				Date[] startDates;
				Date[] endDates;
				String msg="";
				// main loop to create series 
				for(int i=0; i<numSeries; i++) {
					// New arrays for each series, so a missing cell in one series leaves a null
					// date there rather than the previous series' value.
					startDates = new Date[numItem];
					endDates = new Date[numItem];	
					String[] labelsArray=new String[numItem];
					// main loop for datas (items)
					for (int j=0;j<numItem;j++) {
						// Cells are keyed "row,series" with both parts 1-based, e.g. "2,1" is the
						// second row of the first series.
						Item startendDatesItem = dataset.getItem((j+1)+","+(i+1));
						if(startendDatesItem instanceof Value){
							Object startendDatesObject = ((Value) startendDatesItem).getValue();
							try{
								Date startendDatesArray[] = (Date[])startendDatesObject;
								startDates[j] = startendDatesArray[0];
								endDates[j] = startendDatesArray[1];
								// An image parameter longer than two characters becomes
								// ChartDirector image markup at the start of the bar's data label;
								// otherwise the label starts with a single space.
								String imgPath=startendDatesItem.getItemRenderer().getParameter("image");
								if(imgPath!=null && imgPath.length()>2){
									labelsArray[j]="<*img="+imgPath+"*>";
									// Collects the image's folder (the full file path with the
									// image path removed, each backslash doubled) plus ";" for the
									// chart's image search path.
									msg += root.currentEnvironment().getMegaFilePath(imgPath, null).replaceAll("\\\\", "\\\\\\\\").replace(imgPath, "") + ";";
								}else
								{
									labelsArray[j]=" ";
								}		
								// A label parameter longer than two characters is appended after
								// the image markup or the leading space.
								String label_=startendDatesItem.getItemRenderer().getParameter("label");
								if(label_!=null && label_.length()>2){
									labelsArray[j]=labelsArray[j]+label_;
								}

							}catch(ClassCastException cce)
							{
								return false;
							}
						}
					}
					Item yTextItem = dimY1.getItem(i);					
					// add bar layers
					BoxWhiskerLayer boxWhiskerLayer;
					if (colorList != null && i < colorList.length){
						// Hex colours are parsed as a long and narrowed to int, so "FF0000"
						// becomes 0xFF0000; a value that is not hex throws NumberFormatException.
						boxWhiskerLayer = xychart.addBoxLayer(Chart.CTime(startDates),Chart.CTime(endDates), (int) Long.parseLong(colorList[i],16), AnalysisRenderingToolbox.getItemText(yTextItem, root));
					}else
						boxWhiskerLayer = xychart.addBoxLayer(Chart.CTime(startDates),Chart.CTime(endDates), AnalysisRenderingToolbox.getHexaColor(i, false, generationMode, root), AnalysisRenderingToolbox.getItemText(yTextItem, root));
					// Each bar of this layer gets the label built for its row.
					for (int j=0;j<numItem;j++) {
						boxWhiskerLayer.addCustomDataLabel(0, j, labelsArray[j]);
					}
					if(tokensDouble.length!=0)
						boxWhiskerLayer.setXData(tokensDouble);
					String barheight=null;
					if(yTextItem!=null)
						barheight = yTextItem.getItemRenderer().getParameter("barheight");
					// A barheight parameter on the series item sets the bar width directly;
					// otherwise the width is (20 + i × 20) / (rows × 0.5), e.g. with 4 rows series
					// 0 gets 10 and series 1 gets 20, so later series draw wider bars.
					if(barheight!=null && barheight.length()>0){
						boxWhiskerLayer.setDataWidth(Integer.parseInt(barheight));
					}else
						boxWhiskerLayer.setDataWidth((int)((20+i*20)/(nbRows*0.5)));
				}	
				// The search path is set after all layers, once the image folders from every
				// series are known.
				xychart.setSearchPath(msg);
				// The plot area is sized after the legend choice: with a side legend it is
				// chartWidth / 1.5 − 140 wide (260 px at 600), and with a bottom legend it is
				// chartWidth − 180 (420 px).
				if(!legendAtBot)
					xychart.setPlotArea(140, 30, (int)(chartWidth/1.5)-140, nbRows * 35, 16777215, 15658734, -65535, 12632256, 12632256).setGridWidth(2, 1, 1, 1);
				else
					xychart.setPlotArea(140, 30, chartWidth-180, nbRows * 35, 16777215, 15658734, -65535, 12632256, 12632256).setGridWidth(2, 1, 1, 1);
				// Output follows the one-dimension branch: a uniquely named PNG that is kept until
				// JVM exit, and a fixed-width titled image in a new section on the same page.
				String fileName = (root.currentEnvironment().toolkit()).getStringFromID((root.currentEnvironment().toolkit()).generateID()) + ".png";
				File f = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(genParams, root) + fileName);
				f.deleteOnExit();
				c.makeChart(f.getAbsolutePath ());

				Section section = (((Pdf)document).getSections()).add();
				section.isNewPage(false);										
				Image image = new Image(section);
				String imageTitle = AnalysisRenderingToolbox.getCodeTemplate(dataset.getCodeTemplateID(), root); // Using the dataset code template
				if(imageTitle==null || imageTitle.length()==0) {
					// Use the dataset title as title
					imageTitle = AnalysisRenderingToolbox.getItemText(dataset.getTitleItem(), root);
				}
				image.getImageInfo().setTitle(imageTitle);											
				image.getImageInfo().setFixWidth(400);
				section.getParagraphs().add(image);										
				image.getImageInfo().setFile(f.getAbsolutePath ());		
				return true;
			}else
			{
				return false;
			}
		} else {
			// Only View items can be rendered
			return false;
		}
	}
}
