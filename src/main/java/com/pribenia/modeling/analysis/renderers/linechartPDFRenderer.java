/*
 * Renders a two-dimensional dataset view as a ChartDirector line chart and places it as a PNG
 * image in a new section of an Aspose PDF document. Generate first reads the view's renderer
 * parameters. It then builds the XYChart: titles and axes, milestone marks, the legend, one line
 * series per item of the Y dimension (scaled, and bound to a second y-axis when asked), then the y
 * scale, currency label format and plot area. The chart is written to a uniquely named file in the
 * generation folder, and the PDF image points at that file.
 */
package com.pribenia.modeling.analysis.renderers;

import ChartDirector.Chart;
import ChartDirector.DataSet;
import ChartDirector.LegendBox;
import ChartDirector.LineLayer;
import ChartDirector.Mark;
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
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.io.File;

/**
 * Has no fields: every setting lives in locals of Generate, so one instance can serve any number
 * of views.
 */
public class linechartPDFRenderer implements ViewRenderer {

	/**
	 * object must be the Pdf that receives the new section. Returns true once a chart image has
	 * been added, and false when item is not a View or its dataset does not have exactly two
	 * dimensions.
	 */
	@Override
	public boolean Generate(Object object, ReportContent rc, Item item, MegaCOMObject project, Object cache,
			MegaRoot env) {

		if (item instanceof View) {
			Dataset ds = rc.getDataset(((View) item).getDatasetId());

			if (ds.getDimensionCount() == 2) {
				// We have 2 dimensions, display a CHART

				// Apply license to ChartDirector
				AnalysisRenderingToolbox.setChartDirectorLicense(env);

				// Get generation mode
				short nGenerationMode = AnalysisRenderingToolbox.getGenerationMode(project);

				// Get parametric parameters if any

				String fontangle = ((View) item).getParameterForRenderer("fontangle", "~vFgdPIQqBj51[linechart]");
				String datalabelformat = ((View) item).getParameterForRenderer("DataLabelFormat",
						"~vFgdPIQqBj51[linechart]");
				String markers = ((View) item).getParameterForRenderer("markers", "~vFgdPIQqBj51[linechart]");
				// Only the exact string "true" turns markers on for every series; any other value
				// leaves them to each series' own "markers" parameter.
				boolean drawmarkers = false;
				if ((markers != null) && (markers.equals("true")))
					drawmarkers = true;

				String truncate = ((View) item).getParameterForRenderer("truncate", "~vFgdPIQqBj51[linechart]");
				boolean truncateLabels = false;
				if ((truncate != null) && (truncate.equals("true")))
					truncateLabels = true;

				String fontcolorhexa = "";
				String fontcolor = ((View) item).getParameterForRenderer("fontcolor", "~vFgdPIQqBj51[linechart]");
				if ((fontcolor != null) && (fontcolor.length() > 0))
					fontcolorhexa = fontcolor;

				double scaleX = 1;
				String scale = ((View) item).getParameterForRenderer("scale", "~vFgdPIQqBj51[linechart]");
				if ((scale != null) && (scale.length() > 0))
					scaleX = Math.pow(10, Integer.parseInt(scale));

				double scaleY2 = 1;
				String scaleY2S = ((View) item).getParameterForRenderer("scaleY2", "~vFgdPIQqBj51[linechart]");
				if ((scaleY2S != null) && (scaleY2S.length() > 0))
					scaleY2 = Math.pow(10, Integer.parseInt(scaleY2S));

				long hgridlinesspacing = 0;
				String hgridlines = ((View) item).getParameterForRenderer("hgridlinesspacing", "~vFgdPIQqBj51[linechart]");
				if ((hgridlines != null) && (hgridlines.length() > 0))
					hgridlinesspacing = Long.valueOf(hgridlines);
				
				String milestones = ((View) item).getParameterForRenderer("milestones", "~vFgdPIQqBj51[linechart]");

				String legend = ((View) item).getParameterForRenderer("showlegend", "~vFgdPIQqBj51[linechart]");

				Dimension dimensionX = ds.getDimension(0);
				Dimension dimensionY = ds.getDimension(1);

				String invertaxes = ((View) item).getParameterForRenderer("invertaxes", "~vFgdPIQqBj51[linechart]");
				boolean isInvertaxes = false;
				// With "yes" the dimensions swap roles, and the cell key built inside the series
				// loop is swapped to match.
				if ((invertaxes != null) && (invertaxes.equals("yes"))) {
					isInvertaxes = true;
					dimensionX = ds.getDimension(1);
					dimensionY = ds.getDimension(0);
				}

				// nCountX is the number of points per line, and nCountY is the number of lines.
				int nCountX = dimensionX.getItemCount();
				int nCountY = dimensionY.getItemCount();
				String[] labels = new String[nCountX];

				String rendererParameter;

				// Collect x axis labels
				for (int i = 0; i < nCountX; i++) {
					labels[i] = AnalysisRenderingToolbox.getItemText(dimensionX.getItem(i), env);
				}

				Boolean displaylegend = true;
				// The legend is hidden only by the exact value "no".
				if ((legend != null) && (legend.equals("no")))
					displaylegend = false;

				String positionlegend = ((View) item).getParameterForRenderer("legend", "~vFgdPIQqBj51[linechart]");
				int bottomheight = 0;
				// This only makes the canvas taller: 3 series give 72 px, so the canvas is 600 x
				// 332. The legend box itself stays anchored at the top right.
				if ((positionlegend != null) && (positionlegend.equals("bottom")))
					bottomheight = 24 * nCountY;

				boolean showaxe = true;
				String showaxes = ((View) item).getParameterForRenderer("showaxes", "~vFgdPIQqBj51[linechart]");
				if ((showaxes != null) && (showaxes.equals("no")))
					showaxe = false;

				// The body runs exactly once and always ends in the return below.
				do {
					// Get seriescolorpalette parameter and retrieve palette object
					MegaObject moColorPalette = null;
					String palettename=((View)item).getParameterForRenderer("seriescolorpalette", "~vFgdPIQqBj51[linechart]");
					// The palette is looked up by name with a "~" prefix. The result may be null
					// or not exist, and both are checked before it is used.
					if (palettename!=null && palettename.length()>0) {
						// There is a color palette parameter, retrieve the palette object
						moColorPalette=env.getCollection("~eiLa7G9zKTXG[HOPEX Color Palette]", new Object[0]).get("~"+palettename);
					}


					// Create a XYChart object of size 600 x (260 + bottomheight) pixels
					XYChart c = new XYChart(600, 220 + 40 + bottomheight);

					if (!fontcolorhexa.equals("")) {
						// The colour is a hex string: "FF0000" gives 0xFF0000. Text that is not
						// hex throws NumberFormatException.
						c.getLegend().setFontColor((int) Long.parseLong(fontcolorhexa, 16));
					}

					// Add a title to the y-axis
					String yAxisTitle = AnalysisRenderingToolbox.getCodeTemplate(dimensionY.getCodeTemplateID(), env);
					// The title comes from the dimension's code template first, then from its
					// title item. The explicit parameter below overrides both.
					if ((yAxisTitle == null) || (yAxisTitle.length() == 0))
						yAxisTitle = AnalysisRenderingToolbox.getItemText(dimensionY.getTitleItem(), env);

					String yAxisTitleParameter = ((View) item).getParameterForRenderer("yaxistitle",
							"~vFgdPIQqBj51[linechart]");

					if ((yAxisTitleParameter != null) && (yAxisTitleParameter.length() > 0))
						yAxisTitle = yAxisTitleParameter;

					// Add a title to the x-axis
					String xAxisTitle = AnalysisRenderingToolbox.getCodeTemplate(dimensionX.getCodeTemplateID(), env);
					if ((xAxisTitle == null) || (xAxisTitle.length() == 0))
						xAxisTitle = AnalysisRenderingToolbox.getItemText(dimensionX.getTitleItem(), env);

					String xAxisTitleParameter = ((View) item).getParameterForRenderer("xaxistitle",
							"~vFgdPIQqBj51[linechart]");
					if ((xAxisTitleParameter != null) && (xAxisTitleParameter.length() > 0))
						xAxisTitle = xAxisTitleParameter;

					String chartTitleParameter = ((View) item).getParameterForRenderer("charttitle",
							"~vFgdPIQqBj51[linechart]");
					if ((chartTitleParameter != null) && (chartTitleParameter.length() > 0)) {
						TextBox chtitle = c.addTitle(chartTitleParameter);
						if (!fontcolorhexa.equals(""))
							chtitle.setFontColor((int) Long.parseLong(fontcolorhexa, 16));
					}

					// With a scale, the unit is appended: "Cost" becomes "Cost (%scale%)", and the
					// placeholder is then replaced by the unit text for the scale exponent.
					if (scaleX != 1F) {
						if ((yAxisTitle == null) || (yAxisTitle.length() == 0))
							yAxisTitle = "%scale%";
						else
							yAxisTitle += " (%scale%)";
						yAxisTitle = yAxisTitle
								.replace("%scale%", AnalysisRenderingToolbox.getScaleUnit(env, scale));
					}

					c.yAxis().setTitle(yAxisTitle);
					// The tick step defaults to 1 and is replaced by the hgridlinesspacing
					// parameter when that is set.
					c.yAxis().setMinTickInc(1);
					if (hgridlinesspacing != 0)
						c.yAxis().setMinTickInc(hgridlinesspacing);

					if (!fontcolorhexa.equals(""))
						c.yAxis().setLabelStyle().setFontColor((int) Long.parseLong(fontcolorhexa, 16));

					c.xAxis().setTitle(xAxisTitle);

					if (!showaxe)
						c.xAxis().setColors(Chart.Transparent);

					if (!fontcolorhexa.equals(""))
						c.xAxis().setLabelStyle().setFontColor((int) Long.parseLong(fontcolorhexa, 16));

					TextBox xaxe = c.xAxis().setLabels(labels);

					// X labels are wrapped at 70 px, and are also cut to that width when truncate
					// is "true".
					int maxlabellength = 70;
					xaxe.setMaxWidth(maxlabellength);

					if (truncateLabels)
						xaxe.setTruncate(maxlabellength);

					if ((milestones != null) && (milestones.length() > 0)) {
						// Milestones are a comma list of "label" or "label:caption". For
						// "Q1:Launch,Q3", Q1 gets a red mark captioned Launch at its index, and
						// "Q3" is skipped because it is shorter than three characters. Only the
						// first label with matching display text is marked.
						String[] allmilestones = milestones.split(",");
						for (String milestone : allmilestones) {
							if (milestone.length() >= 3) {
								String[] mil = milestone.split(":");
								boolean def = false;
								for (int j = 0; j < nCountX && !def; j++) {
									if (mil[0].equals(labels[j])) {
										Mark m = null;
										if (mil.length == 2) {
											m = c.xAxis().addMark(j, 0xFF0000, mil[1]);
										} else {
											m = c.xAxis().addMark(j, 0xFF0000, "");
										}
										m.setAlignment(Chart.BottomRight);
										def = true;
									}
								}
							}
						}
					}

					int fontang = 0;
					if ((fontangle != null) && (fontangle.length() > 0)) {
						// Any angle sets fontang to 60, whatever its value, and this later
						// shortens the plot height from 180 to 120 px.
						int ang = Integer.parseInt(fontangle);
						fontang = 60;
						xaxe.setFontAngle(ang);
					}

					// Add a legend box aligned by its top-right corner at (570, 30)
					if (displaylegend) {
						// The legend's top-right corner sits at (570, 30), and the box is at most
						// 200 px wide.
						LegendBox b = c.addLegend(570, 30, true, "Arial Bold", 10);
						b.setMaxWidth(200);
						b.setAlignment(Chart.TopRight);
						b.setBackground(Chart.silverColor(), Chart.Transparent, 1);
					}

					// Add a line chart layer using the given data
					LineLayer layer = c.addLineLayer2();

					if (!fontcolorhexa.equals(""))
						layer.setDataLabelStyle().setFontColor((int) Long.parseLong(fontcolorhexa, 16));

					layer.setLineWidth(2);


					if ((datalabelformat != null) && (datalabelformat.length() > 0))
						layer.setDataLabelFormat(datalabelformat);

					String colors = ((View) item).getParameterForRenderer("colors", "~vFgdPIQqBj51[linechart]");
					String[] rgbcolors = null;
					// A comma list of hex colours, matched to series by position. It is used only
					// when longer than one character.
					if ((colors != null) && (colors.length() > 1))
						rgbcolors = colors.split(",");

					int itemcolor;

					boolean useY2Axis = false;
					boolean currencyY1 = false;
					boolean currencyY2 = false;
					// Holds the largest scaled value on the primary axis. It sets the default y
					// maximum and the left margin width.
					double nCountMax = Double.MIN_VALUE;
					Object currencyType = null;

					for (int j = 0; j < nCountY; j++) {
						double[] rgbLayout = new double[nCountX];

						boolean bCurrencyFound = false;

						Item itemY = dimensionY.getItem(j);
						String y2Title = "";
						if (itemY != null) {
							 // A non-empty AxisY2 parameter sends this series to the second y-axis
							 // and becomes that axis' title.
							 y2Title = itemY.getItemRenderer().getParameter("AxisY2");
						}

						for (int i = 0; i < nCountX; i++) {
							Item itemAtI;
							// Cell keys are 1-based "x,y": point 0 of series 2 is "1,3", or "3,1"
							// when the axes are inverted.
							if (!isInvertaxes)
								itemAtI = ds.getItem((i + 1) + "," + (j + 1));
							else
								itemAtI = ds.getItem((j + 1) + "," + (i + 1));

							// A missing cell comes back as 1.7E308, the default passed here.
							rgbLayout[i] = (Double) AnalysisRenderingToolbox.getDoubleValueContent(itemAtI, project, env,
									Double.valueOf(1.7E308));

							// The sentinel is never divided, so the equality test further down
							// still recognises it.
							if (rgbLayout[i] == 1.7E308) { /* no value: keep the marker */ }
							else if ((y2Title != null) && (y2Title.length() > 0))
								rgbLayout[i] /= scaleY2;
							else
								rgbLayout[i] /= scaleX;

							// A cell counts as currency when its Value holds an Object[] whose
							// element 2 is Boolean true. The currency type is taken from the first
							// such cell in the chart that has four elements, and later series
							// never replace it.
							if (itemAtI instanceof Value && !bCurrencyFound && ((Value) itemAtI).getType().equals(new Object[0].getClass())
									&& ((Boolean) ((Object[]) ((Value) itemAtI).getValue())[2]).booleanValue() == true) {
								bCurrencyFound = true;

								// Let's take the currency from here
								if (currencyType == null && ((Object[]) ((Value) itemAtI).getValue()).length == 4)
									currencyType = ((Object[]) ((Value) itemAtI).getValue())[3];
							}

							// Second-axis series and missing cells do not change the primary
							// maximum.
							if (rgbLayout[i] != 1.7E308 && (y2Title == null || y2Title.length() == 0))
								nCountMax = Math.max(nCountMax, rgbLayout[i]);

						}

						String name = AnalysisRenderingToolbox.getItemText(itemY, env);
						DataSet datasetLayer = null;

						boolean colorDone = false;

						// Colour precedence: the series' own seriescolor, then the palette entry
						// at index j, then the colors list, then the toolbox default.
						if (itemY != null) {
							rendererParameter = itemY.getItemRenderer().getParameter("seriescolor");
							if ((rendererParameter != null) && (rendererParameter.length() > 0)) {
								itemcolor = (int) Long.parseLong(rendererParameter, 16);
								datasetLayer = layer.addDataSet(rgbLayout, itemcolor, name);
								colorDone = true;
							}
						}

						if (!colorDone && moColorPalette != null && moColorPalette.exists()) {
							// Let's use the color palette object
							itemcolor = AnalysisRenderingToolbox.getHexaColorFromPalette(j, moColorPalette);
							datasetLayer = layer.addDataSet(rgbLayout, itemcolor, name);
							colorDone = true;
						}

						if (!colorDone) {
							if ((rgbcolors != null) && (j < rgbcolors.length)) {
								itemcolor = (int) Long.parseLong(rgbcolors[j], 16);
								datasetLayer = layer.addDataSet(rgbLayout, itemcolor, name);
							} else {
								// The fallback colour depends on the series index and the
								// generation mode.
								itemcolor = AnalysisRenderingToolbox.getHexaColor(j, false, nGenerationMode, env);
								datasetLayer = layer.addDataSet(rgbLayout, itemcolor, name);
							}
						}

						boolean istranslucent = false;

						// Per-series line width and marker switch. A non-integer width throws
						// NumberFormatException.
						if (itemY != null) {
							rendererParameter = itemY.getItemRenderer().getParameter("linewidth");
							if ((rendererParameter != null) && (rendererParameter.length() > 0))
								datasetLayer.setLineWidth(Integer.parseInt(rendererParameter));

							rendererParameter = itemY.getItemRenderer().getParameter("markers");

							if ((rendererParameter != null) && (rendererParameter.equals("true")))
								istranslucent = true;
						}

						// Draw symbols
						if (drawmarkers || istranslucent) {
							int crossShape = Chart.CrossShape(0.2);
							int[] defaultShapes = new int[] { Chart.CircleSymbol, crossShape, Chart.DiamondSymbol, Chart.SquareSymbol, Chart.TriangleSymbol };
							// Shapes cycle through five symbols by series index: the sixth series
							// (j = 5) gets a circle again.
							int thechart = defaultShapes[j % defaultShapes.length];

							if (itemY != null) {
								rendererParameter = itemY.getItemRenderer().getParameter("markersstyle");
								if ((rendererParameter != null) && (rendererParameter.length() > 0)) {
									// A markersstyle code overrides the cycle. Any non-empty code
									// that is not listed falls back to a circle.
									switch (rendererParameter) {
									case "CI":
										thechart = Chart.CircleSymbol;
										break;
									case "CR":
										thechart = crossShape;
										break;
									case "DI":
										thechart = Chart.DiamondSymbol;
										break;
									case "SQ":
										thechart = Chart.SquareSymbol;
										break;
									case "TR":
										thechart = Chart.TriangleSymbol;
										break;
									default:
										thechart = Chart.CircleSymbol;
									}
								}
							}

							datasetLayer.setDataSymbol(thechart);

						}

						if (itemY != null) {
							rendererParameter = itemY.getItemRenderer().getParameter("DataLabelFormat");
							if ((rendererParameter != null) && (rendererParameter.length() > 0))
								datasetLayer.setDataLabelFormat(rendererParameter);

							// The second-axis setup runs again for each Y2 series, so the title of
							// the last such series is the one shown.
							if ((y2Title != null) && (y2Title.length() > 0)) {
								if (scaleY2 != 1F) {
									y2Title += " " + AnalysisRenderingToolbox.getScaleUnit(env, scaleY2S);
								}

								c.yAxis2().setTitle(y2Title);

								if (!showaxe)
									c.yAxis2().setColors(Chart.Transparent);

								if (!fontcolorhexa.equals(""))
									c.yAxis2().setLabelStyle().setFontColor((int) Long.parseLong(fontcolorhexa, 16));

								// bind this data set to yAxis2 so it will be based upon
								// yAxis2's scale.
								datasetLayer.setUseYAxis2();

								String maximumY2p = ((View) item).getParameterForRenderer("maximumY2",
										"~vFgdPIQqBj51[linechart]");

								// maximumY2 is given in raw units and divided like the data:
								// "5000" with scaleY2 = 1000 yields an axis from 0 to 5.
								if ((maximumY2p != null) && (maximumY2p.length() > 0)) {
									double maximumY2 = Double.parseDouble(maximumY2p);

									maximumY2 /= scaleY2;

									// Set the y2 axis to display values from 0 to maximum
									c.yAxis2().setLinearScale(0, maximumY2);
								}

								useY2Axis = true;
								if (bCurrencyFound)
									currencyY2 = true;
							}
						}

						// This tests the chart-wide currencyY2 flag. Once any earlier second-axis
						// series has carried currency, later primary series no longer set
						// currencyY1.
						if (bCurrencyFound && !currencyY2)
							currencyY1 = true;

					}

					int min = 0;
					String minimum = ((View) item).getParameterForRenderer("minimum", "~vFgdPIQqBj51[linechart]");
					if ((minimum != null) && (minimum.length() > 0)) {
						min = Integer.parseInt(minimum);
					}

					// By default the maximum is 10% above the largest value: 200 gives 220. An
					// explicit maximum is in raw units and is divided by scaleX, but minimum is
					// parsed as an integer and used unscaled.
					double max = nCountMax * 1.10d;
					String maximum = ((View) item).getParameterForRenderer("maximum", "~vFgdPIQqBj51[linechart]");
					if ((maximum != null) && (maximum.length() > 0)) {
						max = Double.parseDouble(maximum);
						max /= scaleX;
					}

					c.yAxis().setLinearScale(min, max);

					if (!showaxe)
						c.yAxis().setColors(Chart.Transparent);

					// Both axes use the same format string, built from the first currency type
					// found.
					if (currencyY1 || currencyY2) {
						// This chart needs to display currency
						String currencyFormat = AnalysisRenderingToolbox.getChartDirectorCurrencyString(env, currencyType);
						if (currencyY1)
							c.yAxis().setLabelFormat(currencyFormat);
						if (currencyY2)
							c.yAxis2().setLabelFormat(currencyFormat);
					}

					// The left margin grows with the text length of the maximum: 1234.5 has 6
					// characters, so offset = 50. The plot width is then 340 − 50 = 290, or 250
					// when a second axis takes 40 more px.
					int charNumber = Double.toString(nCountMax).length();
					int offset = 20 + charNumber * 5;
					int width = 340;
					// Leave room for the second y-axis
					if (useY2Axis)
						width -= 10 + charNumber * 5;

					// Silver is used for the grid lines.
					int labelColor = (int) Long.parseLong("C0C0C0", 16);

					int backGroundColor = labelColor;
					int labelColorX = Chart.Transparent;

					boolean displaygrid = true;
					String displaygridp = ((View) item).getParameterForRenderer("displaygrid",
							"~vFgdPIQqBj51[linechart]");
					if ((displaygridp != null) && (displaygridp.equals("no")))
						displaygrid = false;

					boolean displayx = true;
					String hgrid = ((View) item).getParameterForRenderer("hgridlines", "~vFgdPIQqBj51[linechart]");
					if ((hgrid != null) && (hgrid.equals("no")))
						displayx = false;

					// Horizontal grid lines are drawn only if neither displaygrid nor hgridlines
					// is "no". Vertical lines appear only when vgridlines is "yes".
					if (!displaygrid || !displayx)
						backGroundColor = Chart.Transparent;

					String vgrid = ((View) item).getParameterForRenderer("vgridlines", "~vFgdPIQqBj51[linechart]");
					if ((vgrid != null) && (vgrid.equals("yes")))
						labelColorX = labelColor;

					int plotbgcolor = Chart.Transparent;
					if (!showaxe) {
						// The plot starts at (offset, 30) and is 180 px tall, or 120 with rotated
						// labels. Hiding the axes also makes the plot edge transparent.
						c.setPlotArea(offset, 30, width - offset, (180 - fontang), plotbgcolor, -1, Chart.Transparent, backGroundColor, labelColorX);
					} else {
						c.setPlotArea(offset, 30, width - offset, (180 - fontang), plotbgcolor, -1, -1, backGroundColor, labelColorX);
					}

					// Get a unique ID
					final String stringFromID = env.currentEnvironment().toolkit()
							.getStringFromID(env.currentEnvironment().toolkit().generateID());
					// A freshly generated ID gives each chart its own file, so several charts in
					// one generation folder do not overwrite each other.
					final String sImageDetailsCodeGraphics = stringFromID + ".png";

					// Define image location
					File file = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(project, env)
							+ sImageDetailsCodeGraphics);
					// The image file stays on disk until the JVM exits.
					file.deleteOnExit();

					// Output the chart
					c.makeChart(file.getAbsolutePath());

					// The chart goes into a new section that continues on the current page instead
					// of starting a new one.
					Section sec = ((Pdf) object).getSections().add();
					sec.isNewPage(false);
					Image image2 = new Image(sec);
					String title = AnalysisRenderingToolbox.getCodeTemplate(ds.getCodeTemplateID(), env);
					if ((title == null) || (title.length() == 0))
						title = AnalysisRenderingToolbox.getItemText(ds.getTitleItem(), env);

					image2.getImageInfo().setTitle(title);
					// The 600 px chart is shown at a fixed width of 400. Its title comes from the
					// dataset's code template, or else from its title item.
					image2.getImageInfo().setFixWidth(400);
					sec.getParagraphs().add(image2);
					image2.getImageInfo().setFile(file.getAbsolutePath());

					return true;
				} while (false);
			}
		}

		// Reached when item is not a View or its dataset is not two-dimensional; nothing is added
		// to the PDF.
		return false;
	}
}
