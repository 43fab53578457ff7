/*
 * Renders a two-dimensional dataset view as a line chart. Generate reads display options from the
 * View's renderer parameters and draws one line series per item of one dimension over the items of
 * the other. It saves the chart as a PNG in the generation folder and appends HTML for it to the
 * StringBuffer passed as object. Cell values, colors, scale units, currency formats and the
 * show/hide wrapper around the HTML all come through AnalysisRenderingToolbox. Every chart setting
 * must be made on the XYChart before makeChart writes the image, and the image map is read from
 * the chart afterwards, so all drawing comes before the HTML output.
 */
package com.pribenia.modeling.analysis.renderers;

import ChartDirector.Chart;
import ChartDirector.DataSet;
import ChartDirector.LegendBox;
import ChartDirector.LineLayer;
import ChartDirector.Mark;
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
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaToolkit;

/**
 * Holds no fields; all work happens within a single Generate call.
 */
public class linechartHTMLRenderer implements ViewRenderer {

	public linechartHTMLRenderer() {
	}

	/**
	 * Returns true only after a chart has been written and its HTML appended. When item is not a
	 * View, or its dataset does not have exactly two dimensions, it returns false and writes
	 * nothing. object must be a StringBuffer, since the HTML is appended through a cast. Numeric
	 * parameters go straight to Integer.parseInt, Long.parseLong or Double.parseDouble, so a
	 * non-numeric value throws NumberFormatException out of this method.
	 */
	public boolean Generate(Object object, ReportContent reportContent, Item item, MegaCOMObject analyzeServiceObject, Object charts, MegaRoot megaRoot) {
		if (item instanceof View) {
			Dataset dataset = reportContent.getDataset(((View) item).getDatasetId());
			if (dataset.getDimensionCount() == 2) {
				String width;
				// ID Chart Director
				AnalysisRenderingToolbox.setChartDirectorLicense(megaRoot);

				// The generation mode later decides whether drill-down URLs are collected (only
				// for cAnywhereDeliverable), and it is passed on to the default series color
				// lookup.
				short gen_mode = AnalysisRenderingToolbox.getGenerationMode(analyzeServiceObject);
				width = ((View) item).getParameterForRenderer("width", "~vFgdPIQqBj51[linechart]"); // $NON-NLS-1$ //$NON-NLS-2$ 
				String ol = ((View) item).getParameterForRenderer("fontangle", "~vFgdPIQqBj51[linechart]"); //$NON-NLS-1$ //$NON-NLS-2$
				String jsp = ((View) item).getParameterForRenderer("DataLabelFormat", "~vFgdPIQqBj51[linechart]"); //$NON-NLS-1$ //$NON-NLS-2$
				// ipo is reused below for several other parameters, so the markers value is
				// captured first in mycharts, which turns on symbols for every series.
				String ipo = ((View) item).getParameterForRenderer("markers", "~vFgdPIQqBj51[linechart]"); //$NON-NLS-1$ //$NON-NLS-2$
				boolean mycharts = false;
				if (ipo != null && ipo.equals("true")) //$NON-NLS-1$ //$NON-NLS-2$
					mycharts = true;
				// fresh stays true unless showaxes is exactly "no"; when it is false, the axes and
				// the plot area edge are drawn in Chart.Transparent.
				boolean fresh = true;
				ipo = ((View) item).getParameterForRenderer("showaxes", "~vFgdPIQqBj51[linechart]"); //$NON-NLS-1$ //$NON-NLS-2$
				if (ipo != null && ipo.equals("no")) { //$NON-NLS-1$
					fresh = false;
				}
				ipo = ((View) item).getParameterForRenderer("truncate", "~vFgdPIQqBj51[linechart]"); //$NON-NLS-1$ //$NON-NLS-2$
				boolean truncate = false;
				if (ipo != null && ipo.equals("true")) { //$NON-NLS-1$
					truncate = true;
				}

				int nwidth = 600;

				// The width defaults to 600 pixels both when the parameter is empty and when it
				// parses to 0; every other layout size below is derived from nwidth.
				if (width != null && width.length() > 0) {
					nwidth = Integer.parseInt(width);
					if (nwidth == 0)
						nwidth = 600;
				}
				String typo = "Arial Bold"; //$NON-NLS-1$
				int typoSize = 10;          

				String typo_tmp = ((View) item).getParameterForRenderer("font", "~vFgdPIQqBj51[linechart]"); //$NON-NLS-1$ //$NON-NLS-2$
				String typoSize_tmp = ((View) item).getParameterForRenderer("fontsize", "~vFgdPIQqBj51[linechart]"); //$NON-NLS-1$ //$NON-NLS-2$

				// A font name of one character is ignored and Arial Bold is kept.
				if (typo_tmp != null && typo_tmp.length() > 1)
					typo = typo_tmp;
				if (typoSize_tmp != null && typoSize_tmp.length() > 0)
					typoSize = Integer.parseInt(typoSize_tmp);

				// An empty fontcolor keeps the default colors. Otherwise it is parsed as hex each
				// time it is applied, e.g. "FF0000" gives 0xFF0000 for the legend, title, axis
				// labels and data labels.
				String fontcolor = ""; //$NON-NLS-1$
				String tempColor = ((View) item).getParameterForRenderer("fontcolor", "~vFgdPIQqBj51[linechart]"); //$NON-NLS-1$ //$NON-NLS-2$
				if (tempColor != null && tempColor.length() > 0)
					fontcolor = tempColor;

				double tmp = 1.0;
				String scale = ((View) item).getParameterForRenderer("scale", "~vFgdPIQqBj51[linechart]"); //$NON-NLS-1$ //$NON-NLS-2$
				// scale is a power-of-ten exponent: scale "3" gives tmp 1000, so a value of 2500
				// is plotted as 2.5 and the Y title gets the matching unit.
				if (scale != null && scale.length() > 0)
					tmp = Math.pow(10.0,Integer.parseInt(scale));

				double tmpY2 = 1.0;
				// scaleY2 works the same way, but it applies only to series whose item carries an
				// AxisY2 parameter.
				String scaleY2 = ((View) item).getParameterForRenderer("scaleY2", "~vFgdPIQqBj51[linechart]"); //$NON-NLS-1$ //$NON-NLS-2$
				if (scaleY2 != null && scaleY2.length() > 0)
					tmpY2 = Math.pow(10.0,Integer.parseInt(scaleY2));

				long spacingGrid = 0;

				String tempSpacingGrid = ((View) item).getParameterForRenderer("hgridlinesspacing", "~vFgdPIQqBj51[linechart]"); //$NON-NLS-1$ //$NON-NLS-2$
				// A value of zero keeps the minimum tick increment of 1 that is set on the Y axis
				// below.
				if (tempSpacingGrid != null && tempSpacingGrid.length() > 0)
					spacingGrid = Long.valueOf(tempSpacingGrid);

				String milestones = ((View) item).getParameterForRenderer("milestones", "~vFgdPIQqBj51[linechart]"); //$NON-NLS-1$ //$NON-NLS-2$
				String drillDownAction = ((View) item).getParameterForRenderer("drilldownaction", "~vFgdPIQqBj51[linechart]"); //$NON-NLS-1$ //$NON-NLS-2$
				String drillDownBehavior = ((View) item).getParameterForRenderer("drilldownbehavior", "~vFgdPIQqBj51[linechart]"); //$NON-NLS-1$ //$NON-NLS-2$
				String showLegend = ((View) item).getParameterForRenderer("showlegend", "~vFgdPIQqBj51[linechart]"); //$NON-NLS-1$ //$NON-NLS-2$

				Dimension I = dataset.getDimension(0);
				Dimension J = dataset.getDimension(1);
				String invertAxes = ((View) item).getParameterForRenderer("invertaxes", "~vFgdPIQqBj51[linechart]"); //$NON-NLS-1$ //$NON-NLS-2$
				boolean invert = false;
				if (invertAxes!=null && invertAxes.equals("yes")) { 								 //$NON-NLS-1$
					invert = true;
					I = dataset.getDimension(1);
					J = dataset.getDimension(0);
				}
				int iLength = I.getItemCount();
				int jLength = J.getItemCount();
				String[] labels = new String[iLength];
				for (int i = 0; i < iLength; i++) {
					labels[i] = AnalysisRenderingToolbox.getItemText(I.getItem(i), megaRoot);
				}

				Boolean tmpLegend = true;
				if(showLegend!=null && showLegend.equals("no")) //$NON-NLS-1$
					tmpLegend = false;

				// bottom: the legend spans the chart width below the plot area
				// otherwise: the legend sits at the top right
				String legend = ((View)item).getParameterForRenderer("legend","~vFgdPIQqBj51[linechart]"); //$NON-NLS-1$ //$NON-NLS-2$
				int legendMaxX = 0;
				int sizeLegend = 0;
				// The chart grows 24 pixels per series here, e.g. 3 series add 72 to the base
				// height of nwidth/2.31 (259 for width 600), giving 331.
				if (legend!=null && legend.equals("bottom")) {  //$NON-NLS-1$
					legendMaxX = 1;								 
					sizeLegend = 24 * jLength;
				}
				int maxYValueLength = 0;

				for (int j = 0; j < jLength; j++) {
					String s = AnalysisRenderingToolbox.getItemText(J.getItem(j), megaRoot);
					if (s != null)
						maxYValueLength = Math.max(maxYValueLength, s.length());
				}
				// Estimates the legend height from the font size, the series count and the longest
				// series name, relative to a 600-pixel width. For font 10, 3 series, a longest
				// name of 12 characters and width 600, it gives 60 + (int)(15 * 3 * 1.48) = 126.
				// It is used only as the lower bound of the bottom legend's Y position.
				int sizeJArray = 60 + (int) ((typoSize * 1.5) * jLength * (1 + maxYValueLength * (600d / nwidth) / 25d));
				// Color Palette
				MegaObject palette = null;
				String colour = ((View) item).getParameterForRenderer("seriescolorpalette", "~vFgdPIQqBj51[linechart]"); //$NON-NLS-1$ //$NON-NLS-2$
				if (colour!=null && colour.length()>0) {
					// The palette is looked up by the parameter value prefixed with "~", and it is
					// used for series colors only if the returned object exists.
					palette = megaRoot.getCollection("~eiLa7G9zKTXG[HOPEX Color Palette]").get("~"+colour); 		 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				}

				// Size depending on width
				XYChart c = new XYChart(nwidth, sizeLegend + (int) (nwidth / 2.31));

				// Transparent
				c.setTransparentColor(0xffffff);

				if (!fontcolor.equals("")) //$NON-NLS-1$
					c.getLegend().setFontColor((int) Long.parseLong(fontcolor, 16));

				// Axis titles are resolved in rising priority: the dimension's code template, then
				// the text of its title item when the template is empty, then the xaxistitle or
				// yaxistitle parameter.
				String xAxisTitle = AnalysisRenderingToolbox.getCodeTemplate(I.getCodeTemplateID(), megaRoot);

				if (xAxisTitle == null || xAxisTitle.length() == 0) {
					xAxisTitle = AnalysisRenderingToolbox.getItemText(I.getTitleItem(), megaRoot);
				}

				ipo = ((View) item).getParameterForRenderer("xaxistitle", "~vFgdPIQqBj51[linechart]"); //$NON-NLS-1$ //$NON-NLS-2$
				if (ipo != null && ipo.length() > 0)
					xAxisTitle = ipo;

				String yAxisTitle = AnalysisRenderingToolbox.getCodeTemplate(J.getCodeTemplateID(), megaRoot);

				if (yAxisTitle == null || yAxisTitle.length() == 0) {
					yAxisTitle = AnalysisRenderingToolbox.getItemText(J.getTitleItem(), megaRoot);
				}

				ipo = ((View) item).getParameterForRenderer("yaxistitle", "~vFgdPIQqBj51[linechart]"); //$NON-NLS-1$ //$NON-NLS-2$
				if (ipo != null && ipo.length() > 0)
					yAxisTitle = ipo;

				ipo = ((View) item).getParameterForRenderer("charttitle", "~vFgdPIQqBj51[linechart]"); //$NON-NLS-1$ //$NON-NLS-2$
				if (ipo != null && ipo.length() > 0) {
					TextBox title = c.addTitle(ipo);

					if (!fontcolor.equals("")) //$NON-NLS-1$
						title.setFontColor((int) Long.parseLong(fontcolor, 16));
				}

				// When a Y scale is set, the unit from getScaleUnit is added to the Y title, e.g.
				// "Cost" becomes "Cost (unit)", and an empty title becomes the unit alone.
				if (tmp != 1)
					yAxisTitle = (yAxisTitle == null || yAxisTitle.length() == 0 ? "%scale%" : yAxisTitle + " (%scale%)")	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							.replace("%scale%", AnalysisRenderingToolbox.getScaleUnit(megaRoot,scale)); 					 //$NON-NLS-1$

				c.yAxis().setTitle(yAxisTitle);
				// Keeps Y ticks at least 1 unit apart, unless hgridlinesspacing replaces the
				// increment just below.
				c.yAxis().setMinTickInc(1);

				// hgridlinesspacing parameter
				if (spacingGrid!=0)
					c.yAxis().setMinTickInc(spacingGrid);

				if (!fontcolor.equals("")) //$NON-NLS-1$
					c.yAxis().setLabelStyle().setFontColor((int) Long.parseLong(fontcolor, 16));

				c.xAxis().setTitle(xAxisTitle);
				if (!fresh)
					c.xAxis().setColors(Chart.Transparent);

				if (!fontcolor.equals("")) //$NON-NLS-1$
					c.xAxis().setLabelStyle().setFontColor((int) Long.parseLong(fontcolor, 16));

				// The returned TextBox styles the X labels. It is kept so that its width,
				// truncation and font angle can be set after the series are built.
				TextBox caption = c.xAxis().setLabels(labels);

				// milestones is a comma list of label or label:text entries, and each entry draws
				// a red mark at the first X label equal to the part before the colon. E.g.
				// "Jan:Launch,Mar" marks Jan with "Launch" and Mar with no text. An entry shorter
				// than three characters, such as "Q3", is skipped, and an entry matching no label
				// adds nothing.
				if (milestones != null && milestones.length() > 0) {
					String[] jalons = milestones.split(","); //$NON-NLS-1$
					for (int i = 0; i < jalons.length; i++) {
						if (jalons[i].length() < 3)
							continue;
						String[] donne = jalons[i].split(":"); //$NON-NLS-1$
						boolean trouve = false;
						for (int j = 0; j < iLength && !trouve; j++) {
							String legende = labels[j];
							if (donne[0].equals(legende)) {
								Mark sl = null;
								if (donne.length == 2) {
									sl = c.xAxis().addMark(j, 0xff0000, donne[1]);
								} else
									sl = c.xAxis().addMark(j, 0xff0000, ""); //$NON-NLS-1$
								sl.setAlignment(Chart.BottomRight);
								trouve = true;
							}
						}
					}
				}

				// Creation zone du graph
				LineLayer lineN = c.addLineLayer2();

				// All series share this one line layer, so the line width of 2 and the
				// DataLabelFormat set here are defaults that a series' own linewidth and
				// DataLabelFormat override below.
				if (!fontcolor.equals("")) //$NON-NLS-1$
					lineN.setDataLabelStyle().setFontColor((int) Long.parseLong(fontcolor, 16));

				lineN.setLineWidth(2);
				if (jsp != null && jsp.length() > 0)
					lineN.setDataLabelFormat(jsp);

				// Series colors given by the colors parameter
				String[] couleur = null; 
				// colors is a comma list of hex colors taken by series index; a value of one
				// character or less is ignored.
				String tempColors = ((View) item).getParameterForRenderer("colors", "~vFgdPIQqBj51[linechart]"); //$NON-NLS-1$ //$NON-NLS-2$
				if (tempColors != null && tempColors.length() > 1)
					couleur = tempColors.split(","); //$NON-NLS-1$

				boolean drillDownActivated = false;
				boolean legendHasText = false;
				boolean y2Activated = false;
				boolean y2Left = false;
				boolean y2Right = false;
				// maximum tracks the largest scaled value of the main-axis series only. It feeds
				// both the default Y range and the width reserved for the axis labels.
				double maximum = Double.MIN_VALUE;
				// Keeps the first currency unit found in any cell, for the currency label format
				// built after the loop.
				Object unit = null;

				// Each pass builds one series from J's item j, with one value and one drill-down
				// URL per X label.
				for (int j = 0; j < jLength; j++) {
					double[] dataY = new double[iLength];
					String[] drilldownUrl = new String[iLength];
					boolean hasCurrency = false;
					Item legend_item = J.getItem(j);
					String y2Title = ""; //$NON-NLS-1$
					// Axis Y2
					if (legend_item != null) {
						// A non-empty AxisY2 parameter on the series item sends the series to the
						// second Y axis, divides its values by tmpY2 instead of tmp, and also
						// serves as that axis's title.
						y2Title = legend_item.getItemRenderer().getParameter("AxisY2"); //$NON-NLS-1$
					}
					for (int i = 0; i < iLength; i++) {
						Item item_chart = null;

						if (!invert) {						
							// Dataset item keys are 1-based "row,column" in the dataset's own
							// dimension order, so inverting swaps the indices: for i = 0, j = 2
							// the key is "1,3", or "3,1" when inverted.
							item_chart = dataset.getItem(i + 1 + "," + (j + 1)); //$NON-NLS-1$
						}
						else {
							item_chart = dataset.getItem(j + 1 + "," + (i + 1)); //$NON-NLS-1$
						}
					
						// A missing cell comes back as the default 1.7E308, which marks a point
						// with no value.
						dataY[i] = (Double) AnalysisRenderingToolbox.getDoubleValueContent(item_chart,analyzeServiceObject, megaRoot, Double.valueOf(1.7E308));

						// The marker is left unscaled so it stays exactly 1.7E308, which also
						// keeps it out of the maximum below.
						if (dataY[i] == 1.7E308) { /* no value: keep the marker */ }
						else if (y2Title!=null && y2Title.length()>0) 	dataY[i] = dataY[i] / tmpY2;
						else 					dataY[i] = dataY[i] / tmp;							  

						// A cell counts as currency when its value is an Object array whose third
						// element is true. A fourth element, if present, is taken as the unit, and
						// only the first unit seen across all series is kept.
						if (item_chart instanceof Value && !hasCurrency && ((Value) item_chart).getType().equals(Object[].class) && (Boolean) ((Object[]) ((Value) item_chart).getValue())[2]) {
							hasCurrency = true;
							if (unit == null && ((Object[]) ((Value) item_chart).getValue()).length == 4)
								unit = ((Object[]) ((Value) item_chart).getValue())[3];
						}
						if (dataY[i] != 1.7E308 && (y2Title == null || y2Title.length() == 0))
							maximum = Math.max(maximum, dataY[i]);

						drilldownUrl[i] = ""; //$NON-NLS-1$
						// URLs are collected only in cAnywhereDeliverable mode, and only when the
						// cell's drilldown parameter is longer than 8 characters. Other points
						// keep an empty string, so the array stays aligned with the X labels.
						if (item_chart != null &&												
								gen_mode == AnalysisReportToolbox.cAnywhereDeliverable){
							String params = item_chart.getItemRenderer().getParameter("drilldown"); //$NON-NLS-1$
							if (params != null && params.length() > 8) {
								drillDownActivated = true;
								drilldownUrl[i] = params;
							}
						}
					}
					// The legend is added later only if at least one series has non-empty text.
					String asText = AnalysisRenderingToolbox.getItemText(legend_item, megaRoot);
					if (asText != null && asText.length() > 0)
						legendHasText = true;

					DataSet dataSet = null;
					boolean createDataSet = false;

					// Hexadecimal Color
					if (legend_item != null) {
						// Series color precedence: the item's own seriescolor hex, then the
						// palette color for index j, then the j-th entry of colors, then the
						// toolbox default for index j.
						String hexaColor = legend_item.getItemRenderer().getParameter("seriescolor"); //$NON-NLS-1$
						if (hexaColor != null && hexaColor.length() > 0) {
							dataSet = lineN.addDataSet(dataY, (int) Long.parseLong(hexaColor, 16), asText);
							createDataSet = true;
						}			
					}
					// Colour Palette
					if (!createDataSet && palette!=null && palette.exists()) {
						dataSet = lineN.addDataSet(dataY, AnalysisRenderingToolbox.getHexaColorFromPalette(j,palette), asText);
						createDataSet = true;
					}
					if (!createDataSet) {
						if (couleur != null && j < couleur.length) {
							dataSet = lineN.addDataSet(dataY, (int)Long.parseLong(couleur[j],16), asText);
						} else
							dataSet = lineN.addDataSet(dataY, AnalysisRenderingToolbox.getHexaColor(j, false, gen_mode, megaRoot), asText);
					}

					boolean internSeriesMarks = false;
					if (legend_item!=null) {
						String linewidth  = legend_item.getItemRenderer().getParameter("linewidth"); //$NON-NLS-1$
						if (linewidth!=null &&  linewidth.length()>0)	
							dataSet.setLineWidth(Integer.parseInt(linewidth));

						ipo = legend_item.getItemRenderer().getParameter("markers"); //$NON-NLS-1$
						if (ipo!=null && ipo.equals("true")) internSeriesMarks = true; //$NON-NLS-1$
					}

					// Symbols are drawn when markers is true for the whole view or for this
					// series. By default they cycle through five shapes by series index, e.g.
					// series 6 gets 6 % 5 = 1, the cross. A markersstyle code of SQ, CI, DI, TR or
					// CR picks a shape directly, and any other code gives a circle.
					if (mycharts || internSeriesMarks) {
						int[] symbolsDators = new int[5];
						symbolsDators[0] = Chart.CircleSymbol;
						symbolsDators[1] = Chart.CrossShape(0.2);
						symbolsDators[2] = Chart.DiamondSymbol;
						symbolsDators[3] = Chart.SquareSymbol;
						symbolsDators[4] = Chart.TriangleSymbol;
						int cursor = symbolsDators[j % symbolsDators.length];
						if (legend_item!=null) {
							String markStyle = legend_item.getItemRenderer().getParameter("markersstyle");					 					 //$NON-NLS-1$
							if (markStyle!=null && markStyle.length()>0) {
								switch (markStyle) {
								case "SQ" :
									cursor = Chart.SquareSymbol;
									break;
								case "CI" :
									cursor = Chart.CircleSymbol;
									break;
								case "DI" :
									cursor = Chart.DiamondSymbol;
									break;
								case "TR" :
									cursor = Chart.TriangleSymbol;
									break;
								case "CR" :
									cursor = Chart.CrossShape(0.2);
									break;
								default:
									cursor = Chart.CircleSymbol;
								}
							}
						}	
						dataSet.setDataSymbol(cursor);
					}

					// The drill-down URLs are attached to the layer as an extra field, which the
					// image map's onclick template below reads as {dsdiField0}.
					lineN.addExtraField(drilldownUrl);
					// Zone Y2 checked only if we have a second axis on Y (Axis Y2)
					if (legend_item!=null) {
						ipo = legend_item.getItemRenderer().getParameter("DataLabelFormat"); //$NON-NLS-1$
						if (ipo!=null && ipo.length()>0) dataSet.setDataLabelFormat(ipo);

						// For a Y2 series the axis title gets the scaleY2 unit and the axis is
						// styled like the main one. maximumY2, divided by tmpY2 like the data,
						// fixes the range from 0. When several series use Y2, the title of the
						// last one stays.
						if (y2Title!=null && y2Title.length()>0) {
							if (tmpY2 != 1) {
								String scaleUnit = AnalysisRenderingToolbox.getScaleUnit(megaRoot,scaleY2);
								y2Title += " " + scaleUnit; //$NON-NLS-1$
							}

							c.yAxis2().setTitle(y2Title);
							if (!fresh) c.yAxis2().setColors(Chart.Transparent);
							if (!fontcolor.equals("")) //$NON-NLS-1$
								c.yAxis2().setLabelStyle().setFontColor((int) Long.parseLong(fontcolor, 16));
							dataSet.setUseYAxis2();
							
							String max = ((View) item).getParameterForRenderer("maximumY2",	"~vFgdPIQqBj51[linechart]"); //$NON-NLS-1$ //$NON-NLS-2$
							if (max!=null && max.length()>0) {
								double maxY2 = Double.parseDouble(max)/tmpY2;
								c.yAxis2().setLinearScale(0,maxY2);
							}
							y2Activated = true;
							if (hasCurrency) y2Right = true;
						}
					}
					// y2Right and y2Left decide which axis gets currency labels; y2Left is set
					// only while no Y2 currency series has been seen so far.
					if (hasCurrency && !y2Right) y2Left = true;
				}
				if (y2Left || y2Right) {
					String currencyFormat = AnalysisRenderingToolbox.getChartDirectorCurrencyString(megaRoot, unit);
					if (y2Left) c.yAxis().setLabelFormat(currencyFormat);
					if (y2Right) c.yAxis2().setLabelFormat(currencyFormat);						
				}
				int maxWidthLegend=0;
				// At the bottom, the legend starts at the larger of nwidth/2.3 and sizeJArray, and
				// the plot may use nwidth - 40. Otherwise it sits top right, at most nwidth/3 - 40
				// wide (160 for width 600), and the plot keeps nwidth/1.5, i.e. 400.
				if (tmpLegend && legendHasText) {
					if (legendMaxX != 0) {
						LegendBox b = c.addLegend2(20, Math.max((int) (nwidth/2.3), sizeJArray), -2, typo, typoSize);
						b.setWidth(nwidth - 50);
						b.setBackground(Chart.silverColor(), Chart.Transparent, 1);
						maxWidthLegend = nwidth-40;
					} else {
						maxWidthLegend = (int) (nwidth/1.5);
						LegendBox b = c.addLegend(nwidth - 30, 30, true, typo, typoSize);
						b.setMaxWidth((nwidth / 3) - 40);
						b.setAlignment(Chart.TopRight);
						b.setBackground(Chart.silverColor(), Chart.Transparent, 1);
					}
				} else {
					maxWidthLegend = nwidth-40;
				}	

				// sizeY is the character count of maximum as a Java double string, so label room
				// grows with it: 2.5 gives "2.5", 3 characters, and a left offset of 3 * 5 + 20 =
				// 35 pixels.
				int sizeY = Double.toString(maximum).length();
				// Leave room on the right for the Y2 axis labels
				if (y2Activated) {
					// For sizeY 3 this narrows the plot by 10 + 3 * 5 = 25 pixels.
					maxWidthLegend -= 10 + (sizeY * 5);
				}

				int minimum = 0;
				String min = ((View) item).getParameterForRenderer("minimum", "~vFgdPIQqBj51[linechart]"); //$NON-NLS-1$ //$NON-NLS-2$
				if (min!=null && min.length()>0) {					
					minimum = Integer.parseInt(min);
				}				
				
				// By default the Y axis runs from minimum to 1.1 times the largest main-axis
				// value. The minimum parameter is parsed as an integer, and maximum is divided by
				// the scale factor like the data, so "5000" with scale 3 gives 5.
				double max = 1.1 * maximum;
				String maximum1 = ((View) item).getParameterForRenderer("maximum",	"~vFgdPIQqBj51[linechart]"); //$NON-NLS-1$ //$NON-NLS-2$
				if (maximum1!=null && maximum1.length()>0) {					
					max = Double.parseDouble(maximum1)/tmp;
				}
				c.yAxis().setLinearScale(minimum, max);

				if (!fresh) c.yAxis().setColors(Chart.Transparent);
				// X labels are limited to 70 pixels wide and, with truncate "true", are cut at 70.
				caption.setMaxWidth(70);
				if (truncate) caption.setTruncate(70);

				// A font angle rotates the X labels, so 130 pixels instead of 80 are taken off the
				// plot height to make room for them.
				int heightx = 80;
				if (ol != null && ol.length() > 0) {
					int os = Integer.parseInt(ol);
					heightx = 130;
					caption.setFontAngle(os);
				}

				// Color by default
				int pc = (int) Long.parseLong("C0C0C0", 16); //$NON-NLS-1$
				// Horizontal grid lines are silver unless displaygrid or hgridlines is "no";
				// vertical grid lines stay transparent unless vgridlines is "yes".
				int coloryEnd = pc;
				int colorX = Chart.Transparent;
				boolean displayGrid = true;
				String param = ((View)item).getParameterForRenderer("displaygrid","~vFgdPIQqBj51[linechart]"); //$NON-NLS-1$ //$NON-NLS-2$
				if (param!=null && param.equals("no")) //$NON-NLS-1$ 
					displayGrid = false;

				boolean hGridLines = true;
				param = ((View)item).getParameterForRenderer("hgridlines","~vFgdPIQqBj51[linechart]");	//$NON-NLS-1$ //$NON-NLS-2$
				if (param!=null && param.equals("no")) //$NON-NLS-1$
					hGridLines = false;

				if (!displayGrid || !hGridLines)
					coloryEnd = Chart.Transparent;

				param = ((View)item).getParameterForRenderer("vgridlines","~vFgdPIQqBj51[linechart]"); //$NON-NLS-1$ //$NON-NLS-2$
				if (param!=null && param.equals("yes")) colorX = pc; //$NON-NLS-1$			 

				Mark mLine = null;

				// Plot area; the edge is hidden when the axes are not shown
				if (fresh) {	    		
					// The plot height is nwidth/2.3 minus the X label room, e.g. 260 - 80 = 180
					// for width 600. The two calls differ only in the edge color, which is
					// transparent when the axes are off.
					c.setPlotArea(sizeY * 5 + 20 , 30, maxWidthLegend - (sizeY * 5 + 20), (int) (nwidth/2.3) - heightx, Chart.Transparent, 0xFFFFFFFF, 0xFFFFFFFF, coloryEnd, colorX);
				} else
					c.setPlotArea(sizeY * 5 + 20 , 30, maxWidthLegend - (sizeY * 5 + 20), (int) (nwidth/2.3) - heightx, Chart.Transparent, 0xFFFFFFFF, Chart.Transparent, coloryEnd, colorX);

				MegaCurrentEnvironment currentEnv = megaRoot.currentEnvironment();
				MegaToolkit toolKit = currentEnv.toolkit();
				// One new ID names both the PNG file and the image map, which ties the img usemap
				// attribute to its map element. The toolkit and environment are released once the
				// ID string has been taken.
				String id = toolKit.getStringFromID(toolKit.generateID());
				toolKit.release();
				currentEnv.release();
				String fileName = id+".png"; //$NON-NLS-1$ 
				// The image is written through the generation folder's write path, while the HTML
				// below refers to it through the read path.
				c.makeChart(AnalysisRenderingToolbox.getGenerationFolderWrite(analyzeServiceObject,megaRoot) + fileName);


				String dblclick = ""; //$NON-NLS-1$
				if (drillDownActivated) {
					// The image map is built only when at least one point has a drill-down URL;
					// otherwise an empty map element is still written.
					dblclick = c.getHTMLImageMap(""," ", 
							"onclick=\""+AnalysisRenderingToolbox.buildDrillDownJavascript(megaRoot,"{dsdiField0}",drillDownAction,drillDownBehavior)+"\" style=\"cursor:pointer;\""); //$NON-NLS-1$ //$NON-NLS-2$  
				}

				//		 		End chart management.

				// HTML management.
				/*	$COMMENT$
				 *	uses AnalysisRenderingToolbox for opening the show/hide section.
				 *	$END$
				 */				
				AnalysisRenderingToolbox.getShowHideStart(megaRoot,(StringBuffer)object, reportContent, (View)item, dataset,analyzeServiceObject);
				
				/*	$COMMENT$
				 *	writes html code for displaying chart.
				 *	$END$
				 */				
				((StringBuffer)object).append("<p><img src=\""+AnalysisRenderingToolbox.getGenerationFolderRead(analyzeServiceObject, megaRoot, fileName)+"\" usemap=\"#map"+id+"\"/></p>"); 									 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				/*	$COMMENT$
				 *	writes the image map used for drill-down on the chart.
				 *	$END$
				 */			
				((StringBuffer)object).append("<map name=\"map"+id+"\">"+dblclick+"</map>");

				/*	$COMMENT$
				 *	uses AnalysisRenderingToolbox for closing the show/hide section.
				 *	$END$
				 */				
				AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)object,(View)item);
				// Reached only after the chart file and its HTML have both been produced.
				return true;
			}
			else return false;
		}
		return false;
	}
}
