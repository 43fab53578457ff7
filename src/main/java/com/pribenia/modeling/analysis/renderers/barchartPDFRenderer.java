/*
 * Renders a two-dimension dataset view as a ChartDirector bar chart, writes it to a PNG file and
 * appends that image to an Aspose PDF. The single Generate method reads renderer parameters from
 * the View, picks which dimension supplies the category labels and which supplies the series, and
 * sizes the chart from label lengths and item counts. It then fills bar and line layers series by
 * series, resolving colours, a secondary Y axis and currency formats along the way. Finally it
 * lays out the plot area, exports the image under a freshly generated ID and adds it to a new
 * section of the document.
 */
package com.pribenia.modeling.analysis.renderers;

import ChartDirector.BarLayer;
import ChartDirector.Chart;
import ChartDirector.DataSet;
import ChartDirector.LegendBox;
import ChartDirector.LineLayer;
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
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaToolkit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, so each call builds its own chart, image file and PDF section from the
 * arguments alone.
 */
public class barchartPDFRenderer implements ViewRenderer {

	/**
	 * Returns true only after the image has been added to the PDF. It returns false without
	 * touching the document when the item is not a View or its dataset does not have exactly two
	 * dimensions.
	 */
	@Override
	public boolean Generate(Object current, ReportContent reportContent, Item item, MegaCOMObject graphScript, Object oExtra, MegaRoot root) {

		if (item instanceof View) {
			Dataset dataset = reportContent.getDataset(((View) item).getDatasetId());
			// The dataset is addressed below with "row,column" keys, so only two-dimension
			// datasets are handled.
			if (dataset.getDimensionCount() == 2) {
				// The license is applied before any ChartDirector object is created.
				AnalysisRenderingToolbox.setChartDirectorLicense(root);
				Dimension dimension1, dimension2;
				// The generation mode is kept only to pick default series colours further down.
				short generationMode = AnalysisRenderingToolbox.getGenerationMode(graphScript);
				// CHART PARAMETERS
				String codeTemplate;
				// Each parameter is read with the same renderer identifier; a null or empty result
				// means the option is absent and a default applies.
				String direction = ((View) item).getParameterForRenderer("direction", "~)Cgd65QqBjF0[barchart]");
				String stacked = ((View) item).getParameterForRenderer("stacked", "~)Cgd65QqBjF0[barchart]");
				String barshape = ((View) item).getParameterForRenderer("barshape", "~)Cgd65QqBjF0[barchart]");
				String fontangle = ((View) item).getParameterForRenderer("fontangle", "~)Cgd65QqBjF0[barchart]");
				String percentage = ((View) item).getParameterForRenderer("percentage", "~)Cgd65QqBjF0[barchart]");
				String dataLabelFormat = ((View) item).getParameterForRenderer("DataLabelFormat", "~)Cgd65QqBjF0[barchart]");
				String aggregateLabelFormat = ((View) item).getParameterForRenderer("AggregateLabelFormat", "~)Cgd65QqBjF0[barchart]");
				String marks = ((View) item).getParameterForRenderer("marks", "~)Cgd65QqBjF0[barchart]");
				String softLighting = ((View) item).getParameterForRenderer("softlighting", "~)Cgd65QqBjF0[barchart]");
				String maximum = ((View) item).getParameterForRenderer("maximum", "~)Cgd65QqBjF0[barchart]");
				String maximumY2 = ((View) item).getParameterForRenderer("maximumY2", "~)Cgd65QqBjF0[barchart]");
				String showlegend = ((View) item).getParameterForRenderer("showlegend", "~)Cgd65QqBjF0[barchart]");
				boolean useSoftLighting = false;
				int iSoftLighting = -1;
				// A non-empty softlighting value is parsed as an int and later passed to
				// Chart.softLighting for the bar layer's border; a non-numeric value makes
				// Integer.parseInt throw.
				if (softLighting != null && softLighting.length() > 0) {
					useSoftLighting = true;
					iSoftLighting = Integer.parseInt(softLighting);
				}
				String truncate = ((View) item).getParameterForRenderer("truncate", "~)Cgd65QqBjF0[barchart]");
				boolean useTruncate = (truncate != null && truncate.equals("true"));
				// Default value
				String font = "Arial Bold";
				int fontsize = 10;
				String fontget = ((View) item).getParameterForRenderer("font", "~)Cgd65QqBjF0[barchart]");
				String fontsizeget = ((View) item).getParameterForRenderer("fontsize", "~)Cgd65QqBjF0[barchart]");
				// A custom font name needs at least two characters, so a single-character value
				// keeps "Arial Bold".
				if (fontget != null && fontget.length() > 1)
					font = fontget;
				if (fontsizeget != null && fontsizeget.length() > 0)
					fontsize = Integer.parseInt(fontsizeget);
				String font_color = "";
				String font_color_get = ((View) item).getParameterForRenderer("fontcolor", "~)Cgd65QqBjF0[barchart]");
				if (font_color_get != null && font_color_get.length() > 0)
					font_color = font_color_get;
				double scale = 1.0;
				String scaleget = ((View) item).getParameterForRenderer("scale", "~)Cgd65QqBjF0[barchart]");
				// The scale parameter is an exponent of ten: "3" gives 1000, and every plotted
				// value is then divided by 1000.
				if (scaleget != null && scaleget.length() > 0)
					scale = Math.pow(10, Integer.parseInt(scaleget));
				double scaleY2 = 1.0;
				String scaleget_Y2 = ((View) item).getParameterForRenderer("scaleY2", "~)Cgd65QqBjF0[barchart]");
				if (scaleget_Y2 != null && scaleget_Y2.length() > 0)
					scaleY2 = Math.pow(10, Integer.parseInt(scaleget_Y2));
				long hgridlinesspacing = 0;
				String hgridlinesspacingget = ((View) item).getParameterForRenderer("hgridlinesspacing", "~)Cgd65QqBjF0[barchart]");
				if (hgridlinesspacingget != null && hgridlinesspacingget.length() > 0)
					hgridlinesspacing = Long.valueOf(hgridlinesspacingget).longValue();
				long vgridlinesspacing = 0;
				String vgridlinesspacingget = ((View) item).getParameterForRenderer("vgridlinesspacing", "~)Cgd65QqBjF0[barchart]");
				if (vgridlinesspacingget != null && vgridlinesspacingget.length() > 0)
					vgridlinesspacing = Long.valueOf(vgridlinesspacingget).longValue();
				int width = 600;
				Boolean showlegend_ = true;
				if (showlegend != null && showlegend.equals("no"))
					showlegend_ = false;

				boolean invert = false;
				boolean orderlabel = false;
				// A horizontal direction sets invert, which later calls swapXY, so the y axis runs
				// across the page and the categories run down it.
				if (direction != null && direction.length() > 1 && direction.equals("horizontal"))
					invert = true;
				String orderlabelget = ((View) item).getParameterForRenderer("labelorder", "~)Cgd65QqBjF0[barchart]");
				// labelorder "1" reverses the categories: label i comes from item s1-i-1 and its
				// values from row s1-i.
				if (orderlabelget != null && orderlabelget.equals("1"))
					orderlabel = true;

				boolean drawAxis = true;
				String axisGet = ((View) item).getParameterForRenderer("showaxes", "~)Cgd65QqBjF0[barchart]");
				if (axisGet != null && axisGet.equals("no"))
					drawAxis = false;

				dimension1 = dataset.getDimension(0);
				dimension2 = dataset.getDimension(1);
				// With invertaxes "yes" the second dimension becomes the categories and the first
				// the series, so every dataset key below is written "series,category" instead of
				// "category,series".
				String swap = ((View) item).getParameterForRenderer("invertaxes", "~)Cgd65QqBjF0[barchart]");
				boolean swapAxes = false;
				if (swap != null && swap.equals("yes")) {
					swapAxes = true;
					dimension1 = dataset.getDimension(1);
					dimension2 = dataset.getDimension(0);
				}
				int s1 = dimension1.getItemCount();
				int s2 = dimension2.getItemCount();
				String valuesorder = "N";
				String valuesordergget = ((View) item).getParameterForRenderer("valuesorder", "~)Cgd65QqBjF0[barchart]");
				if (valuesordergget != null && valuesordergget.length() > 0) {
					valuesorder = valuesordergget;
				}
				// Sorting by value is only done when there is one series; with two or more,
				// valuesorder is forced back to "N".
				if (s2 > 1)
					valuesorder = "N";
				String items[] = new String[s1];
				String item_text;
				int maxlabel = 0, maxseries = 0;
				// maxlabel is the longest category label and later scales the height of horizontal
				// charts.
				for (int i = 0; i < s1; i++) {
					if (orderlabel)
						items[i] = AnalysisRenderingToolbox.getItemText(dimension1.getItem(s1 - i - 1), root);
					else
						items[i] = AnalysisRenderingToolbox.getItemText(dimension1.getItem(i), root);
					if (items[i] != null)
						maxlabel = Math.max(maxlabel, items[i].length());
				}
				for (int j = 0; j < s2; j++) {
					item_text = AnalysisRenderingToolbox.getItemText(dimension2.getItem(j), root);
					if (item_text != null)
						maxseries = Math.max(maxseries, item_text.length());
				}
				int index_legend = 0;
				// Default legend position
				int legend_space = 20, legend_space_ = 20;
				String position = ((View) item).getParameterForRenderer("legend", "~)Cgd65QqBjF0[barchart]");
				// A bottom legend reserves 24 pixels of extra chart height per series;
				// legend_space_ stays at 20 and serves as the legend's x position.
				if (position != null && position.equals("bottom")) {
					index_legend = 1;
					legend_space = s2 * 24;
				}

				// Bar Layer
				int styleBar;
				int y2ratio = 1;
				// Percentage takes precedence over stacked; the int given to addBarLayer2 is 4 for
				// percentage, 1 for stacked and 3 otherwise.
				if (percentage != null && percentage.length() > 1 && percentage.equals("yes")) {
					styleBar = 4;
				}
				else if (stacked != null && stacked.length() > 1 && stacked.equals("yes")) {
					styleBar = 1;
				}
				else {
					styleBar = 3;
					// Side-by-side bars take more room per category, so y2ratio grows with the
					// series count: 5 series gives 5/2 = 2, and a single series stays at 1.
					y2ratio = Math.max(1, s2 / 2);
				}

				// Palette
				MegaObject pOneColor = null;
				String colpal_get = ((View) item).getParameterForRenderer("seriescolorpalette", "~)Cgd65QqBjF0[barchart]");
				// The palette is fetched from the colour palette collection by its ID with "~"
				// prepended; it is only used if exists() later returns true.
				if (colpal_get != null && colpal_get.length() > 0) {
					MegaCollection collection = root.getCollection("~eiLa7G9zKTXG[HOPEX Color Palette]");
					pOneColor = collection.get("~" + colpal_get);
				}

				// Coef Height
				int y;
				boolean isLine;
				int coef_height = 90;
				// maxseries/20 is integer division. With fontsize 10, 3 series and a 25-character
				// longest series name: 10*1.5*3*(1+1) = 90, so coef_height = 180.
				coef_height += (int) (fontsize * 1.5 * s2 * (1 + maxseries / 20));
				y = coef_height;
				XYChart c;
				if (invert) {
					// For a horizontal chart with maxlabel 30, 2 series, 4 categories and y2ratio
					// 1: 70 + (1+1)*13*2*4 = 278. That exceeds 180, so the chart is 278 pixels
					// high plus the legend space.
					y = Math.max(y, 60 + 10 + (1 + maxlabel / 25) * 13 * s2 * s1 * y2ratio);
					c = new XYChart(width, y + legend_space);
				}
				else
					c = new XYChart(width, legend_space + Math.max(y, (int) (width / 2.3)));
				if (invert)
					c.swapXY();
				// fontcolor is parsed as a hexadecimal number and truncated to int. The same
				// conversion is repeated for every text element below.
				if (!font_color.equals("")) {
					c.getLegend().setFontColor((int) Long.parseLong(font_color, 16));
				}
				// The x-axis title comes from the first dimension's code template, then from its
				// title item; a non-empty xaxistitle parameter overrides both.
				codeTemplate = AnalysisRenderingToolbox.getCodeTemplate(dimension1.getCodeTemplateID(), root);
				if (codeTemplate == null || codeTemplate.length() == 0)
					codeTemplate = AnalysisRenderingToolbox.getItemText(dimension1.getTitleItem(), root);

				String xaxistitle = ((View) item).getParameterForRenderer("xaxistitle", "~)Cgd65QqBjF0[barchart]");
				if (xaxistitle != null && xaxistitle.length() > 0)
					codeTemplate = xaxistitle;
				String yaxistitle = AnalysisRenderingToolbox.getCodeTemplate(dimension2.getCodeTemplateID(), root);
				if (yaxistitle == null || yaxistitle.length() == 0)
					yaxistitle = AnalysisRenderingToolbox.getItemText(dimension2.getTitleItem(), root);
				String yaxistitle_ = ((View) item).getParameterForRenderer("yaxistitle", "~)Cgd65QqBjF0[barchart]");
				if (yaxistitle_ != null && yaxistitle_.length() > 0)
					yaxistitle = yaxistitle_;
				String title = ((View) item).getParameterForRenderer("charttitle", "~)Cgd65QqBjF0[barchart]");
				if (title != null && title.length() > 0) {
					TextBox t = c.addTitle(title);
					if (!font_color.equals(""))
						t.setFontColor((int) Long.parseLong(font_color, 16));
				}
				// Scale
				if (scale != 1.0) {
					String label_ = "%scale%";
					if (yaxistitle != null && yaxistitle.length() != 0)
						label_ = yaxistitle + " (%scale%)";
					String scaleUnit = AnalysisRenderingToolbox.getScaleUnit(root, scaleget);
					yaxistitle = label_.replace("%scale%", scaleUnit);

				}
				c.yAxis().setTitle(yaxistitle);
				// Ticks are at least 1 apart. Horizontal gridline spacing applies to vertical
				// charts and vertical spacing to horizontal ones, because swapXY turns the y axis
				// sideways.
				c.yAxis().setMinTickInc(1);
				if (!invert && hgridlinesspacing != 0)
					c.yAxis().setMinTickInc(hgridlinesspacing);
				else if (invert && vgridlinesspacing != 0)
					c.yAxis().setMinTickInc(vgridlinesspacing);
				// Draw axes is false
				if (!drawAxis)
					c.yAxis().setColors(-1 << 24);
				// The y-axis label TextBox is kept because horizontal charts set its font angle
				// near the end.
				TextBox t_ = c.yAxis().setLabelStyle();
				if (!font_color.equals(""))
					t_.setFontColor((int) Long.parseLong(font_color, 16));
				c.xAxis().setTitle(codeTemplate);
				if (showlegend_) {
					// A bottom legend sits at x 20 below the taller of 260 pixels and y. Otherwise
					// the legend is anchored top right at x width-30 and capped to a third of the
					// width.
					if (index_legend != 0) {
						LegendBox b = c.addLegend2(legend_space_, Math.max((int) (width / 2.3), y), -2, font, fontsize);
						b.setWidth(width - 50);
						b.setBackground(Chart.silverColor(), -1 << 24, 1);
					}
					else {
						LegendBox b = c.addLegend(width - 30, 30, true, font, fontsize);
						b.setMaxWidth((width / 3) - 40);
						b.setAlignment(Chart.TopRight);
						b.setBackground(Chart.silverColor(), -1 << 24, 1);
					}
				}
				// colors is a comma-separated list of hexadecimal values, used by series index
				// when no more specific colour applies.
				String colors = ((View) item).getParameterForRenderer("colors", "~)Cgd65QqBjF0[barchart]");
				String[] selectedColors = null;
				if (colors != null && colors.length() > 1) {
					selectedColors = colors.split(",");
				}
				// The line layer is added before the bar layer; series whose renderer has line
				// "true" are drawn here instead of as bars.
				LineLayer lineLayer = c.addLineLayer2();
				lineLayer.setLineWidth(2);
				if (!font_color.equals(""))
					lineLayer.setDataLabelStyle().setFontColor((int) Long.parseLong(font_color, 16));

				String depth3D = ((View) item).getParameterForRenderer("3Ddepth", "~)Cgd65QqBjF0[barchart]");
				int depth = 3;
				if (depth3D != null && depth3D.length() > 0)
					depth = Integer.parseInt(depth3D);

				// Without axes the bars are drawn with no 3D depth, overriding the 3Ddepth
				// parameter.
				if (!drawAxis)
					depth = 0;
				BarLayer layer = c.addBarLayer2(styleBar, depth);
				if (dataLabelFormat != null && dataLabelFormat.length() > 0) {
					layer.setDataLabelFormat(dataLabelFormat);
					if (!font_color.equals(""))
						layer.setDataLabelStyle().setFontColor((int) Long.parseLong(font_color, 16));
				}
				if (aggregateLabelFormat != null && aggregateLabelFormat.length() > 0)
					layer.setAggregateLabelFormat(aggregateLabelFormat);
				// marks is a list of "value:label" entries such as "50:Half,100:Full". Entries
				// shorter than three characters or without exactly one colon are skipped. Numeric
				// labels are blanked and the axis runs from 0 to the largest mark, here 100, or to
				// 1 if no mark is larger.
				if (marks != null && marks.length() > 0) {
					c.yAxis().setLabelFormat("");
					String[] allMarks = marks.split(",");
					double maxMark = 1;
					for (String m : allMarks) {
						if (m.length() >= 3) {
							String[] one_mark = m.split(":");
							if (one_mark.length == 2) {
								double d = Double.parseDouble(one_mark[0]);
								c.yAxis().addMark(d, 0, one_mark[1]);
								maxMark = Math.max(maxMark, d);
							}
						}
					}
					c.yAxis().setLinearScale(0, maxMark);
				}
				else {
					// maximum is given in unscaled units; with scale 1000, a maximum of 5000 ends
					// the axis at 5.
					if (maximum != null && maximum.length() > 0) {
						double max = Double.parseDouble(maximum) / scale;
						c.yAxis().setLinearScale(0, max);
					}
				}
				// Bar Shape
				if (barshape != null && barshape.length() > 0) {
					int costBar = 0;
					if (barshape.length() > 1)
						costBar = Integer.parseInt(barshape);
					else
						costBar = Integer.parseInt(barshape);
					layer.setBarShape(costBar);
				}

				boolean flag_axis_2 = false;
				boolean currency_y1 = false, currency_y2 = false;
				// mmax collects the largest scaled value across all series; its printed length
				// sizes the y-axis margins later.
				double mmax = Double.MIN_VALUE;
				Object elem_currency = null;
				// This collection is used to look up bar colours by property object and is
				// released after the series loop.
				MegaCollection colors_MEGA = root.getCollection("~a20000000I20[MetaAttributeValue]");
				// Sort
				List<Item> axisYItems = new ArrayList<Item>();
				// Sorting uses only the values of series 1, collected in category order, with
				// labelorder applied as in the label loop.
				if (valuesorder.equals("A") || valuesorder.equals("D")) {
					// item and value
					for (int i = 0; i < s1; i++) {
						Item item_ = null;
						if (orderlabel) {
							if (!swapAxes)
								item_ = dataset.getItem((s1 - i) + ",1");
							else
								item_ = dataset.getItem("1," + (s1 - i));
						}
						else {
							if (!swapAxes)
								item_ = dataset.getItem((i + 1) + ",1");
							else
								item_ = dataset.getItem("1," + (i + 1));
						}
						axisYItems.add(item_);
					}
					boolean isordered = false;
					// The bubble sort repeats full passes until a pass makes no swap, moving each
					// item and its label together so they stay paired.
					while (!isordered) {
						isordered = true;
						for (int i = 0; i < s1 - 1; i++) {
							Double v = AnalysisRenderingToolbox.getDoubleValueContent(axisYItems.get(i), graphScript, root);
							Double v1 = AnalysisRenderingToolbox.getDoubleValueContent(axisYItems.get(i + 1), graphScript, root);
							boolean shouldSwitch = false;
							if (valuesorder.equals("A") && v > v1)
								shouldSwitch = true;
							else if (valuesorder.equals("D") && v < v1)
								shouldSwitch = true;
							if (shouldSwitch) {
								Item i1 = axisYItems.get(i + 1);
								// List.set returns the element it replaces, so this single
								// statement exchanges positions i and i+1.
								axisYItems.set(i + 1, axisYItems.set(i, i1));
								String cache_label = items[i];
								items[i] = items[i + 1];
								items[i + 1] = cache_label;
								isordered = false;
							}
						}
					}
				}

				// Each series j produces one data array of s1 values and one dataset in either the
				// bar layer or the line layer.
				for (int j = 0; j < s2; j++) {
					double[] data = new double[s1];
					boolean containsCurrency = false;
					Item i = dimension2.getItem(j);
					String AxisY2 = "";
					if (i != null) {
						// A non-empty AxisY2 parameter on the series puts it on the secondary
						// axis; its text also becomes that axis's title.
						AxisY2 = i.getItemRenderer().getParameter("AxisY2");
					}
					for (int k = 0; k < s1; k++) {
						Item item_ = null;
						// Without sorting, values are fetched by key; sorted runs take them from
						// axisYItems, which only holds series 1.
						if (!valuesorder.equals("A") && !valuesorder.equals("D")) {
							if (orderlabel) {
								if (!swapAxes)
									item_ = dataset.getItem((s1 - k) + "," + (j + 1));
								else
									item_ = dataset.getItem((j + 1) + "," + (s1 - k));
							}
							else {
								if (!swapAxes)
									item_ = dataset.getItem((k + 1) + "," + (j + 1));
								else
									item_ = dataset.getItem((j + 1) + "," + (k + 1));
							}
						}
						else
							item_ = axisYItems.get(k);

						// Values are divided by scaleY2 on the secondary axis and by scale
						// otherwise, so the two axes can use different units.
						data[k] = AnalysisRenderingToolbox.getDoubleValueContent(item_, graphScript, root);

						if (AxisY2 != null && AxisY2.length() > 0)
							data[k] /= scaleY2;
						else
							data[k] /= scale;

						// A Value whose content is an Object[] with Boolean true at index 2 marks
						// the series as currency; the first such array that has four elements
						// supplies the currency element at index 3.
						if (item_ instanceof Value && !containsCurrency && ((Value) item_).getType().equals(Object[].class) && (Boolean) ((Object[]) ((Value) item_).getValue())[2]) {
							containsCurrency = true;
							if (elem_currency == null && (((Object[]) ((Value) item_).getValue()).length == 4)) {
								elem_currency = ((Object[]) ((Value) item_).getValue())[3];
							}
						}
						mmax = Math.max(mmax, data[k]);
					}

					item_text = AnalysisRenderingToolbox.getItemText(i, root);

					String line = null;
					if (i != null) {
						line = i.getItemRenderer().getParameter("line");
					}
					// Colour precedence for line series is the series' seriescolor, then the
					// palette by index, then the colors list, then a default colour for index j.
					isLine = line != null && line.equals("true") ? true : false;
					DataSet dataSet = null;
					if (isLine) {
						boolean isColored = false;
						if (i != null) {
							String serie_color_string = i.getItemRenderer().getParameter("seriescolor");
							if (serie_color_string != null && serie_color_string.length() > 0) {
								dataSet = lineLayer.addDataSet(data, (int) Long.parseLong(serie_color_string, 16), item_text);
								isColored = true;
							}
						}
						if (!isColored) {
							if (pOneColor != null && pOneColor.exists()) {
								dataSet = lineLayer.addDataSet(data, AnalysisRenderingToolbox.getHexaColorFromPalette(j, pOneColor), item_text);
								isColored = true;
							}
						}
						if (!isColored) {
							if (selectedColors != null && j < selectedColors.length)
								dataSet = lineLayer.addDataSet(data, (int) Long.parseLong(selectedColors[j], 16), item_text);
							else
								dataSet = lineLayer.addDataSet(data, AnalysisRenderingToolbox.getHexaColor(j, false, generationMode, root), item_text);
						}
					}
					else {
						boolean isColored = false;
						if (i != null) {
							String serie_color_string = i.getItemRenderer().getParameter("seriescolor");
							if (serie_color_string != null && serie_color_string.length() > 0) {
								dataSet = layer.addDataSet(data, (int) Long.parseLong(serie_color_string, 16), item_text);
								isColored = true;
							}
						}
						if (!isColored) {
							if (pOneColor != null && pOneColor.exists()) {
								dataSet = layer.addDataSet(data, AnalysisRenderingToolbox.getHexaColorFromPalette(j, pOneColor), item_text);
								isColored = true;
							}
						}
						if (!isColored) {
							// For bars, a series backed by a MegaObjectProperty can take its
							// colour from the RGBColor of the matching colour object, checked
							// before the colors list.
							if (i instanceof MegaObjectProperty) {
								MegaObject cobj = colors_MEGA.get(((MegaObjectProperty) i).getObject());
								if (cobj.exists()) {
									String colval = (String) cobj.getProp("~i30000000nA0[RGBColor]", "External");
									// The first character of the RGBColor value is dropped and the
									// rest is parsed as hexadecimal.
									if (colval != null && colval.length() > 1)
										dataSet = layer.addDataSet(data, (int) Long.parseLong(colval.substring(1), 16), item_text);

								}
								cobj.release();
							}
							// dataSet is still null if no colour object matched or its RGBColor
							// was too short, so the list or default colour is used.
							if (dataSet == null) {
								if (selectedColors != null && j < selectedColors.length)
									dataSet = layer.addDataSet(data, (int) Long.parseLong(selectedColors[j], 16), item_text);
								else
									dataSet = layer.addDataSet(data, AnalysisRenderingToolbox.getHexaColor(j, false, generationMode, root), item_text);
							}
						}
						// The border and soft lighting are set on the whole bar layer, so they are
						// reapplied for every bar series.
						if (useSoftLighting)
							layer.setBorderColor(-1 << 24, Chart.softLighting(iSoftLighting));
					}
					if (i != null) {
						String dataLabelFormatItem = i.getItemRenderer().getParameter("DataLabelFormat");
						// Every secondary-axis series rewrites the y2 title, so the last such
						// series decides it. A maximumY2 value is divided by scaleY2 just as
						// maximum is divided by scale.
						if (AxisY2 != null && AxisY2.length() > 0) {
							if (scaleY2 != 1.0) {
								String scaleUnit = AnalysisRenderingToolbox.getScaleUnit(root, scaleget_Y2);
								AxisY2 += " " + scaleUnit;
							}
							c.yAxis2().setTitle(AxisY2);
							if (!drawAxis)
								c.yAxis2().setColors(-1 << 24);
							if (!font_color.equals(""))
								c.yAxis2().setLabelStyle().setFontColor((int) Long.parseLong(font_color, 16));

							dataSet.setUseYAxis2();
							if (maximumY2 != null && maximumY2.length() > 0) {
								double max = Double.parseDouble(maximumY2) / scaleY2;
								c.yAxis2().setLinearScale(0, max);
							}
							flag_axis_2 = true;
							if (containsCurrency) {
								currency_y2 = true;
							}
						}
						// A series-level DataLabelFormat overrides the layer-wide format for that
						// dataset only.
						if (dataLabelFormatItem != null && dataLabelFormatItem.length() > 0)
							dataSet.setDataLabelFormat(dataLabelFormatItem);
					}
					// Currency counts for the primary axis only while no secondary-axis series has
					// been marked as currency.
					if (containsCurrency) {
						if (!currency_y2) {
							currency_y1 = true;
						}
					}
				}
				colors_MEGA.release();
				// Currency
				if (currency_y1 || currency_y2) {
					String currency = AnalysisRenderingToolbox.getChartDirectorCurrencyString(root, elem_currency);
					if (currency_y1 && styleBar != 4)
						c.yAxis().setLabelFormat(currency);
					if (currency_y2 && styleBar != 4)
						c.yAxis2().setLabelFormat(currency);
				}

				int add_y2_offset = 0;
				int coef_next_y2 = 0;
				// mmax_size is the length of the value as printed; 1234.0 gives 6 characters, so a
				// secondary axis reserves 10 + 30 = 40 pixels on the right.
				int mmax_size = Double.toString(mmax).length();
				if (flag_axis_2)
					coef_next_y2 = 10 + (mmax_size * 5);
				// Labels are set after sorting, so they follow the same order as the data arrays.
				TextBox t1 = c.xAxis().setLabels(items);
				if (!font_color.equals(""))
					t1.setFontColor((int) Long.parseLong(font_color, 16));
				if (!drawAxis)
					c.xAxis().setColors(-1 << 24);

				int gridlines = 0xc0c0c0;
				int xgrid = Chart.Transparent;
				boolean display_grid = true;
				String display_grid_get = ((View) item).getParameterForRenderer("displaygrid", "~)Cgd65QqBjF0[barchart]");
				if (display_grid_get != null && display_grid_get.equals("no"))
					display_grid = false;

				boolean hgridlines = true;
				String hgridlines_get = ((View) item).getParameterForRenderer("hgridlines", "~)Cgd65QqBjF0[barchart]");
				if (hgridlines_get != null && hgridlines_get.equals("no"))
					hgridlines = false;

				// Turning off either displaygrid or hgridlines makes the horizontal gridlines
				// transparent; vertical gridlines appear only when vgridlines is "yes".
				if (!display_grid || !hgridlines)
					gridlines = -1 << 24;

				String vgridlines = ((View) item).getParameterForRenderer("vgridlines", "~)Cgd65QqBjF0[barchart]");
				if (vgridlines != null && vgridlines.equals("yes"))
					xgrid = 0xc0c0c0;

				// Horizontal charts use a fixed 160-pixel label column, and their plot height
				// repeats the category and series term used for the chart height.
				if (invert) {
					if (fontangle != null && fontangle.length() > 0)
						t_.setFontAngle(Integer.parseInt(fontangle));
					t1.setMaxWidth(140);
					if (drawAxis)
						c.setPlotArea(160, 30, (int) (width / 1.5) - 160 - coef_next_y2, (1 + maxlabel / 25) * 13 * s2 * s1, Chart.Transparent, -1, -1, gridlines, xgrid);
					else
						c.setPlotArea(160, 30, (int) (width / 1.5) - 160 - coef_next_y2, (1 + maxlabel / 25) * 13 * s2 * s1, Chart.Transparent, -1, Chart.Transparent, gridlines, xgrid);
				}
				else {
					// For a 600-pixel width and mmax 1234.0, the left offset is 30 + 6*5 = 60 and
					// the plot is 400 - 60 - coef_next_y2 wide. It is 260 - 80 = 180 high, or 140
					// when a font angle is given.
					add_y2_offset = 30;
					t1.setMaxWidth(70);
					add_y2_offset += mmax_size * 5;
					if (useTruncate)
						t1.setTruncate(70);
					int offset = 80;
					if (fontangle != null && fontangle.length() > 0) {
						int i_angle = Integer.parseInt(fontangle);
						offset = 120;
						t1.setFontAngle(i_angle);
					}
					if (drawAxis)
						c.setPlotArea(add_y2_offset, 30, (int) (width / 1.5) - add_y2_offset - coef_next_y2, (int) (width / 2.3) - offset);
					else
						c.setPlotArea(add_y2_offset, 30, (int) (width / 1.5) - add_y2_offset - coef_next_y2, (int) (width / 2.3) - offset, Chart.Transparent, -1, Chart.Transparent);
				}

				// A toolkit-generated ID gives the PNG a unique name; the toolkit and environment
				// are released as soon as the string is obtained.
				MegaCurrentEnvironment env = root.currentEnvironment();
				MegaToolkit toolkit_ = env.toolkit();
				String id = toolkit_.getStringFromID(toolkit_.generateID());
				toolkit_.release();
				env.release();
				// Export Image
				String fileName = id + ".png";
				// The generation folder string is concatenated directly with the file name.
				File imageFile = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(graphScript, root) + fileName);
				// The PNG is only removed when the JVM exits, so it stays available while the PDF
				// is built from its path.
				imageFile.deleteOnExit();
				c.makeChart(imageFile.getAbsolutePath());
				// Add the image to PDF
				Section section = ((Pdf) current).getSections().add();
				section.isNewPage(false);
				Image img = new Image(section);
				// codeTemplate is reused here for the image title, taken from the dataset rather
				// than a dimension.
				codeTemplate = AnalysisRenderingToolbox.getCodeTemplate(dataset.getCodeTemplateID(), root);
				if (codeTemplate == null || codeTemplate.length() == 0)
					codeTemplate = AnalysisRenderingToolbox.getItemText(dataset.getTitleItem(), root);
				img.getImageInfo().setTitle(codeTemplate);
				img.getImageInfo().setFixWidth(400);
				section.getParagraphs().add(img);
				// The image file path is set after the image has been added to the section's
				// paragraphs.
				img.getImageInfo().setFile(imageFile.getAbsolutePath());
				return true;
			}
			else
				return false;
		}
		return false;
	}
}
