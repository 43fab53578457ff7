/*
 * Renders a dataset view as a Gantt chart PNG with ChartDirector and writes an HTML img tag plus
 * an image map into the StringBuffer writer. Generate draws one bar per item for a one-dimension
 * dataset. For a two-dimension dataset it adds one box layer per item of the second dimension;
 * datasets with any other dimension count write nothing and return false. Each bar comes from a
 * Value holding a Date array of start and end, and the view's renderer parameters control width,
 * date style, labels, legend, colours and drilldown. The image is saved in the generation folder
 * under a freshly generated ID, and the same ID names the map.
 */
package com.pribenia.modeling.analysis.renderers;

import ChartDirector.BoxWhiskerLayer;
import ChartDirector.Chart;
import ChartDirector.LegendBox;
import ChartDirector.TextBox;
import ChartDirector.XYChart;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.Date;

/**
 * Renderer that creates Gantt chart
 */
public class ganttchartHTMLRenderer implements ViewRenderer {

	/**
	 * Key passed with every getParameterForRenderer call, so the view's parameters are read for
	 * this renderer.
	 */
	private static final String rendererId = "~6DgdqHQqBvy0[ganttchart]";

	/** Generates the view */
	@Override
	@SuppressWarnings("unused")
	public boolean Generate(Object _writer, ReportContent reportContent, Item itemView,
							MegaCOMObject paramTool, Object object, MegaRoot root) {
		// Stays false unless a branch finishes drawing. A non-View item, a dataset with other than
		// one or two dimensions, or a value that is not a Date array therefore yields false.
		boolean result = false;
		if (itemView instanceof View) {
			Dataset dataset = reportContent.getDataset(((View) itemView).getDatasetId());
			// Decides below whether drilldown parameters are read; only the anywhere-deliverable
			// mode collects them.
			short generationMode = AnalysisRenderingToolbox.getGenerationMode(paramTool);
			if (dataset.getDimensionCount() == 1) { //Only one Gantt bar per value
				AnalysisRenderingToolbox.setChartDirectorLicense(root);
				//format taskNo parameter
				String taskNo[] = new String[0];
				// taskNo is a comma list of numeric row positions. For example, "0,0,1" puts the
				// first two bars on row 0 and the third on row 1; a non-numeric entry makes
				// parseDouble throw.
				if (!((View) itemView).getParameterForRenderer("taskNo", rendererId).isEmpty()) {
					taskNo = ((View) itemView).getParameterForRenderer("taskNo", rendererId).split(",");
				}
				double nbTask[] = new double[taskNo.length];
				for (int i1 = 0; i1 < taskNo.length; i1++) {
					nbTask[i1] = Double.parseDouble(taskNo[i1]);
				}
				//get parameters
				String drillDownFUNCTION = ((View) itemView).getParameterForRenderer("drilldownaction", rendererId);
				String drillDown = ((View) itemView).getParameterForRenderer("drilldownbehavior", rendererId);
				String truncateStr = ((View) itemView).getParameterForRenderer("truncate", rendererId);
				// Only the exact lowercase "true" enables truncation.
				boolean truncate = (truncateStr != null && truncateStr.equals("true")) ? true : false;
				//List of label
				String labelList = "";
				int nbLabels = 0;
				if (!((View) itemView).getParameterForRenderer("labelList", rendererId).isEmpty()) {
					labelList = ((View) itemView).getParameterForRenderer("taskNo", rendererId);
					nbLabels = labelList.split(",").length;
				}
				String chartSize = ((View) itemView).getParameterForRenderer("width", rendererId);
				String dateStyle = ((View) itemView).getParameterForRenderer("datestyle", rendererId);
				String fontAngle = ((View) itemView).getParameterForRenderer("fontangle", rendererId);
				int width = 600;
				// The length must exceed one, so a one-character width such as "8" is ignored and
				// 600 stays.
				if (chartSize != null && chartSize.length() > 1) {
					width = Integer.parseInt(chartSize);
				}
				boolean francophone = false;
				// Any style other than "francophone" keeps the month-first date format.
				if (dateStyle != null && dateStyle.length() > 1) {
					francophone = dateStyle.equals("francophone");
				}
				Dimension dim = dataset.getDimension(0);
				int lineNb = 0;
				//Array of item labels
				String[] items = new String[nbTask.length != 0 ? nbLabels : dim.getItemCount()];
				if (nbTask.length != 0) {
					items = ((View) itemView).getParameterForRenderer("labelList", rendererId).split("##");

				} else {
					for (int i1 = 0; i1 < items.length; i1++) {
						items[i1] = AnalysisRenderingToolbox.getItemText(dim.getItem(i1), root);
					}
				}
				// The row count drives the chart height: 50 pixels of margin plus 35 per row, so 5
				// rows give 225.
				int nbLines = nbTask.length != 0 ? items.length : dim.getItemCount();
				//create chart
				XYChart c = new XYChart(width, 50 + nbLines * 35);
				c.setTransparentColor(0xFFFFFF);
				// The plot starts 80 px in and is 140 px narrower than the image, leaving room for
				// task labels on the left and for the date axis on the right.
				c.setPlotArea(80, /**/30, width - 140, nbLines * 35, 0xffffff, 0xeeeeee, 0xffff0001, 0xc0c0c0, 0xc0c0c0).setGridWidth(2, /**/1, 1, 1);
				// After swapping, xAxis carries the task labels vertically and yAxis the dates
				// horizontally, which is why dates are formatted on yAxis.
				c.swapXY();
				// Date axis: the start of a month shows the full date, other days only the day number
				if (francophone) {
					c.yAxis().setMultiFormat(Chart.StartOfMonthFilter(), "<*font=Arial Bold*>{value|d mmm yyyy}", Chart.StartOfDayFilter(), "-{value|d}");
				} else {
					c.yAxis().setMultiFormat(Chart.StartOfMonthFilter(), "<*font=Arial Bold*>{value|mmm d yyyy}", Chart.StartOfDayFilter(), "-{value|d}");
				}
				c.setYAxisOnRight();
				TextBox tBox = c.xAxis().setLabels(items);
				tBox.setMaxWidth(70);
				if (truncate) {
					tBox.setTruncate(70);
				}
				if (fontAngle != null && fontAngle.length() > 0) {
					tBox.setFontAngle(Integer.parseInt(fontAngle));
				}
				// Reversed so the first label appears at the top.
				c.xAxis().setReverse();
				int countValues = dim.getItemCount();
				Date[] xHighCMMI = new Date[countValues];
				Date[] xLowCMMI = new Date[countValues];
				String[] drilldown = new String[countValues];
				boolean hasDrilldown = false;
				// Dataset items are keyed by 1-based position as a string, so index 0 reads item
				// "1".
				for (int i1 = 0; i1 < countValues; i1++) {
					Item item = dataset.getItem((i1 + 1) + "");
					// The empty-string default keeps the extra field array free of nulls for rows
					// without drilldown.
					drilldown[i1] = "";
					if (item instanceof Value) {
						Object resultObject = ((Value) item).getValue();
						try {
							// Element 0 is the bar start and element 1 its end. Any other value
							// type aborts the whole render with false, before anything is written
							// to the writer.
							Date[] tabResult = (Date[]) resultObject;
							xHighCMMI[i1] = tabResult[1];
							xLowCMMI[i1] = tabResult[0];
							if (generationMode == AnalysisReportToolbox.cAnywhereDeliverable) {
								String strDrilldown = item.getItemRenderer().getParameter("drilldown");
								// A drilldown string of 8 characters or fewer counts as absent.
								if (strDrilldown != null && strDrilldown.length() > 8) {
									hasDrilldown = true;
									drilldown[i1] = strDrilldown;
								}
							}
						} catch (java.lang.ClassCastException e) {
							return false;
						}
					}
				}
				// Add a custom box whisker layer using the data.
				BoxWhiskerLayer c1 = c.addBoxWhiskerLayer(Chart.CTime(xLowCMMI),
						Chart.CTime(xHighCMMI),
						null,
						null,
						null,
						AnalysisRenderingToolbox.getHexaColor(0, false, generationMode, root),
						0xffff0007,
						0xffff0007);
				// Attaches the per-bar drilldown strings as an extra field, which the token in the
				// image map below draws from for each bar.
				c1.addExtraField(drilldown);
				if (nbTask.length != 0) {
					// With taskNo, bars are placed at the given row positions instead of one per
					// index, so several values can share a row.
					c1.setXData(nbTask);
				}
				// One generated ID names both the PNG file and the HTML map, keeping the img
				// usemap and the map name in step.
				String id = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID()); //Creation d'un ID;
				String nomImage = id + ".png";
				// The image must exist in the write folder before the HTML refers to it through
				// the read path.
				c.makeChart(AnalysisRenderingToolbox.getGenerationFolderWrite(paramTool, root) + nomImage);
				String drillDownHTML = "";
				// Without any drilldown the map is emitted empty, so the image has no clickable
				// areas.
				if (hasDrilldown) {
					drillDownHTML = c.getHTMLImageMap("", " ",
							"onclick=\""
									+ AnalysisRenderingToolbox.buildDrillDownJavascript(root, "{dsdiField0}", drillDownFUNCTION, drillDown)
									+ "\" style=\"cursor:pointer;\"");
				}
				// Draw the chart HTML
				AnalysisRenderingToolbox.getShowHideStart(root, (StringBuffer) _writer, reportContent,
						(View) itemView, dataset, paramTool);
				((StringBuffer) _writer).append("<p><img src=\"" + AnalysisRenderingToolbox.getGenerationFolderRead(paramTool, root, nomImage) + "\" usemap=\"#map" + id + "\"/></p>");
				((StringBuffer) _writer).append("<map name=\"map" + id + "\">" + drillDownHTML + "</map>");
				// Closes the section opened by getShowHideStart; the img and map must be appended
				// between the two calls.
				AnalysisRenderingToolbox.getShowHideEnd((StringBuffer) _writer, (View) itemView);
				result = true;

			} else if (dataset.getDimensionCount() == 2) { //One Gantt bar per series
				// Parameters are handled as in the single-dimension branch. Dimension 0 gives the
				// rows, and each item of dimension 1 becomes its own box layer.
				AnalysisRenderingToolbox.setChartDirectorLicense(root);
				//format taskNo parameter
				String taskNo[] = new String[0];
				if (!((View) itemView).getParameterForRenderer("taskNo", rendererId).isEmpty()) {
					taskNo = ((View) itemView).getParameterForRenderer("taskNo", rendererId).split(",");
				}
				double nbTask[] = new double[taskNo.length];
				for (int i1 = 0; i1 < taskNo.length; i1++) {
					nbTask[i1] = Double.parseDouble(taskNo[i1]);
				}
				//get parameters
				String drillDownFUNCTION = ((View) itemView).getParameterForRenderer("drilldownaction", rendererId);
				String drillDown = ((View) itemView).getParameterForRenderer("drilldownbehavior", rendererId);
				String truncateStr = ((View) itemView).getParameterForRenderer("truncate", rendererId);
				boolean truncate = (truncateStr != null && truncateStr.equals("true")) ? true : false;
				String labelList = "";
				int nbLabels = 0;
				if (!((View) itemView).getParameterForRenderer("labelList", rendererId).isEmpty()) {
					labelList = ((View) itemView).getParameterForRenderer("taskNo", rendererId);
					nbLabels = labelList.split(",").length;
				}
				String chartSize = ((View) itemView).getParameterForRenderer("width", rendererId);
				String dateStyle = ((View) itemView).getParameterForRenderer("datestyle", rendererId);
				String fontAngle = ((View) itemView).getParameterForRenderer("fontangle", rendererId);
				int width = 600;
				if (chartSize != null && chartSize.length() > 1) {
					width = Integer.parseInt(chartSize);
				}
				boolean francophone = false;
				if (dateStyle != null && dateStyle.length() > 1) {
					francophone = dateStyle.equals("francophone");
				}
				Dimension dim = dataset.getDimension(0);
				Dimension dimLegend = dataset.getDimension(1);
				int lineNb = 0;
				// The series count sets how many layers are added and, with a bottom legend, how
				// much height is reserved.
				int nbSeries = dimLegend.getItemCount();
				//Array of item labels
				String[] items = new String[nbTask.length != 0 ? nbLabels : dim.getItemCount()];
				if (nbTask.length != 0) {
					items = ((View) itemView).getParameterForRenderer("labelList", rendererId).split("##");
				} else {
					for (int i1 = 0; i1 < items.length; i1++) {
						items[i1] = AnalysisRenderingToolbox.getItemText(dim.getItem(i1), root);
					}
				}
				int nbLines = nbTask.length != 0 ? items.length : dim.getItemCount();
				//detect legend parameter
				String legend = ((View) itemView).getParameterForRenderer("legend", rendererId);  //Parametre de legende
				boolean isLegendBottom = false;
				int offsetHeight = 0;
				// A bottom legend adds 32 px per series under the plot, so 3 series add 96 px.
				if (legend != null && legend.equals("bottom")) {
					isLegendBottom = true;
					offsetHeight = 32 * nbSeries;
				}
				//create chart
				XYChart c = new XYChart(width, 50 + offsetHeight + nbLines * 35);
				c.setTransparentColor(0xFFFFFF);
				c.swapXY();
				// Date axis: the start of a month shows the full date, other days only the day number
				if (francophone) {
					c.yAxis().setMultiFormat(Chart.StartOfMonthFilter(), "<*font=Arial Bold*>{value|d mmm yyyy}", Chart.StartOfDayFilter(), "-{value|d}");
				} else {
					c.yAxis().setMultiFormat(Chart.StartOfMonthFilter(), "<*font=Arial Bold*>{value|mmm d yyyy}", Chart.StartOfDayFilter(), "-{value|d}");
				}
				c.setYAxisOnRight();
				TextBox tBox = c.xAxis().setLabels(items);
				// The label box is wider than in the single-dimension chart, matching the 140 px
				// left offset of the plot set later.
				tBox.setMaxWidth(130);
				if (truncate) {
					tBox.setTruncate(130);
				}
				if (fontAngle != null && fontAngle.length() > 0) {
					tBox.setFontAngle(Integer.parseInt(fontAngle));
				}
				c.xAxis().setReverse();
				//Color parameter
				String colorParam = ((View) itemView).getParameterForRenderer("colors", rendererId);  //Parametre de la couleur
				String[] colorTab = null;
				// Hex colours per series are comma-separated, such as "ff0000,00ff00". Series
				// beyond the list fall back to the toolbox colour for their index.
				if (colorParam != null && colorParam.length() > 1) {
					colorTab = colorParam.split(",");
				}
				//Add the legend
				String legendFont = "Arial Bold";
				int fontSize = 10;
				int backGrdColor = Chart.silverColor();
				LegendBox b = null;
				//To define Legend's position
				if (isLegendBottom == true) {
					// Placed directly under the plot rows at y = 50 + 35 per row, in the space
					// reserved by offsetHeight.
					b = c.addLegend2(20, 50 + nbLines * 35, /**/-2, legendFont, fontSize);
					b.setWidth(width - 50);
					b.setBackground(backGrdColor, /**/Chart.Transparent, 1);
				} else {
					// Otherwise the legend hangs from the right edge, capped at a third of the
					// width minus 40, which is 160 px for a width of 600.
					b = c.addLegend(width - 30, /**/30, /**/true, legendFont, fontSize);
					b.setMaxWidth((int) (width / 3.0) - 40);
					b.setAlignment(/**/9);//
					b.setBackground(backGrdColor, /**/Chart.Transparent, 1);
				}
				int countValues = dim.getItemCount();
				boolean hasDrilldown = false;
				boolean hasLegendText = false;
				String searchPath="";
				// Fresh arrays per series give each layer only its own bars. Items are keyed
				// "row,series", with both parts 1-based.
				for (int k = 0; k < nbSeries; k++) {
					Date[] xHighCMMI = new Date[countValues];
					Date[] xLowCMMI = new Date[countValues];
					String[] drilldown = new String[countValues];
					String[] iconBox = new String[countValues];
					for (int i1 = 0; i1 < countValues; i1++) {
						Item item = dataset.getItem((i1 + 1) + "," + (k + 1));
						drilldown[i1] = "";
						if (item instanceof Value) {
							Object resultObject = ((Value) item).getValue();
							try {
								Date[] tabResult = (Date[]) resultObject;
								xHighCMMI[i1] = tabResult[1];
								xLowCMMI[i1] = tabResult[0];
								if (generationMode == AnalysisReportToolbox.cAnywhereDeliverable) {
									String d = item.getItemRenderer().getParameter("drilldown");
									if (d != null && d.length() > 8) {
										hasDrilldown = true;
										drilldown[i1] = d;
									}
								}
								String img=item.getItemRenderer().getParameter("image");
								if (img!=null && img.length()>2) {
									// ChartDirector's img markup shows the icon in the bar label.
									// The file's folder, with backslashes doubled and the file
									// name removed, is appended to searchPath so the icon can be
									// found when the chart is drawn.
									iconBox[i1] = "<*img="+img+"*>";
									searchPath+=root.currentEnvironment().getMegaFilePath(img, null).replaceAll("\\\\", "\\\\\\\\").replace(img, "")+";";

								}
								else {
									// A single space gives the label a starting string that the
									// item label can be appended to.
									iconBox[i1]=" ";
								}
								String lbl=item.getItemRenderer().getParameter("label");
								if (lbl != null && lbl.length()>2) {
									// Label text follows the icon, so an item with both shows the
									// icon and then the text.
									iconBox[i1]+=lbl;
								}
							} catch (java.lang.ClassCastException e) {
								return false;
							}
						}
					}			
					// Add a box layer for this series
					Item legendItem = dimLegend.getItem(k);
					String legendName = AnalysisRenderingToolbox.getItemText(legendItem, root);
					// Any series with a non-empty name makes a side legend take width from the
					// plot later on.
					if (legendName != null && legendName.length() > 0) {
						hasLegendText = true;
					}
					BoxWhiskerLayer c1;
					if (colorTab != null && k < colorTab.length) {
						c1 = c.addBoxLayer(Chart.CTime(xLowCMMI),
								Chart.CTime(xHighCMMI),
								(int) Long.parseLong(colorTab[k], 16),
								legendName
						);
					} else {
						c1 = c.addBoxLayer(Chart.CTime(xLowCMMI),
								Chart.CTime(xHighCMMI),
								AnalysisRenderingToolbox.getHexaColor(k, false, generationMode, root),
								legendName
						);
					}
					for (int i=0; i < countValues ; i++) {
						// Adds one data label per bar of this layer; index i matches row i of the
						// arrays.
						c1.addCustomDataLabel(0, i, iconBox[i]);
					}
					if (nbTask.length != 0) {
						c1.setXData(nbTask);
					}
					//Drill down parameter
					c1.addExtraField(drilldown);
					//Height size by Box layer
					String directCalc = null;
					if (legendItem != null)
					{
						// A barheight parameter on the series item sets that series' bar thickness
						// directly.
						directCalc = legendItem.getItemRenderer().getParameter("barheight");
					}
					if (directCalc != null && directCalc.length() > 0) {
						c1.setDataWidth(Integer.parseInt(directCalc));
					} else {
						// Without barheight, thickness grows with the series index and shrinks
						// with the row count. With 4 rows, series 0 gets 20 / 2.0 = 10 and series
						// 1 gets 40 / 2.0 = 20, so later series draw thicker bars.
						c1.setDataWidth((int) ((20 + k * 20) / (nbTask.length != 0 ? nbLines * 0.5 : dim.getItemCount() * 0.5)));
					}
				}
				//set search path for images
				c.setSearchPath(searchPath);
				// The plot area is set only after all layers, once hasLegendText is known. With a
				// side legend and a width of 600 the plot is 400 - 140 = 260 px wide; otherwise it
				// is 600 - 180 = 420 px.
				if (hasLegendText &&  !isLegendBottom) {
					c.setPlotArea(/**/140, /**/30, (int)(width/1.5) - 140, nbLines * 35, 0xffffff, 0xeeeeee, 0xffff0001, 0xc0c0c0, 0xc0c0c0).setGridWidth(2, 1, 1, 1);
				} else {
					c.setPlotArea(/**/140, /**/30, width -180, nbLines * 35, 0xffffff, 0xeeeeee, 0xffff0001, 0xc0c0c0, 0xc0c0c0).setGridWidth(2, 1, 1, 1);
				}
				String id = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID()); //Creation d'un ID;
				String nomImage = id + ".png";
				c.makeChart(AnalysisRenderingToolbox.getGenerationFolderWrite(paramTool, root) + nomImage);
				String drillDownHTML = "";
				if (hasDrilldown) {
					// Builds the same drilldown map as the single-dimension branch, but passes the
					// token "{field0}".
					drillDownHTML = c.getHTMLImageMap("", " ",
							"onclick=\""
									+ AnalysisRenderingToolbox.buildDrillDownJavascript(root, "{field0}", drillDownFUNCTION, drillDown)
									+ "\" style=\"cursor:pointer;\"");
				}
				// Draw the chart HTML
				AnalysisRenderingToolbox.getShowHideStart(root, (StringBuffer) _writer, reportContent,
						(View) itemView, dataset, paramTool);
				((StringBuffer) _writer).append("<p><img src=\"" + AnalysisRenderingToolbox.getGenerationFolderRead(paramTool, root, nomImage) + "\" usemap=\"#map" + id + "\"/></p>");
				((StringBuffer) _writer).append("<map name=\"map" + id + "\">" + drillDownHTML + "</map>");
				AnalysisRenderingToolbox.getShowHideEnd((StringBuffer) _writer, (View) itemView);
				// Reached only when every value was a Date array; true tells the caller the view
				// was rendered.
				result = true;
			}
		}
		return result;
	}

}
