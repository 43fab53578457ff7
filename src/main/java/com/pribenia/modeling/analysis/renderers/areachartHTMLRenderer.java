/*
 * Draws a two-dimension view as a ChartDirector area chart, saves it as a PNG in the generation
 * folder and appends an HTML img tag for it to the StringBuffer document. Row items become x-axis
 * labels, and each column item becomes one area series whose values come from dataset cells keyed
 * "row,col". Width, font, colors and palette come from the view's renderer parameters. A legend is
 * drawn only when some series has a label.
 */
package com.pribenia.modeling.analysis.renderers;

import ChartDirector.Chart;
import ChartDirector.LegendBox;
import ChartDirector.XYChart;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

public class areachartHTMLRenderer implements ViewRenderer {

	public boolean Generate(Object _html, ReportContent _contentRoot,
			Item _content, MegaCOMObject _gencontext, Object _param,
			MegaRoot _root) {

		if (_content instanceof View) {

			Dataset _dataset = _contentRoot
					.getDataset(((View) _content).getDatasetId());

			// Only datasets with exactly two dimensions are drawn. Any other count returns false.
			if (_dataset.getDimensionCount() == 2) {

				AnalysisRenderingToolbox.setChartDirectorLicense(_root);
				short _generationmode = AnalysisRenderingToolbox
						.getGenerationMode(_gencontext);

				int imageWidth = 600;
				String width = ((View) _content).getParameterForRenderer(
						"width", "~9Cgd5)PqBX40[areachart]");
				// A width needs at least two characters to apply, so a one-digit value keeps 600.
				// The text must parse as an int.
				if (width != null && width.length()>1)
					imageWidth = Integer.parseInt(width);

				Dimension oDimRow = _dataset.getDimension(0);
				Dimension oDimCol = _dataset.getDimension(1);

				int nbrow = oDimRow.getItemCount();
				int nbcol = oDimCol.getItemCount();

				int i;

				String items[] = new String[nbrow];
				for (i = 0; i < nbrow; i++)
					items[i] = AnalysisRenderingToolbox.getItemText(oDimRow
							.getItem(i), _root);

				String chartfont = "Arial Bold";
				int chartfontsize = 10;

				String font = ((View) _content).getParameterForRenderer("font",
						"~9Cgd5)PqBX40[areachart]");
				String fontsize = ((View) _content).getParameterForRenderer(
						"fontsize", "~9Cgd5)PqBX40[areachart]");
				if (font != null && font.length()>1)
					chartfont = font;
				if (fontsize != null && fontsize.length()>0)
					chartfontsize = Integer.parseInt(fontsize);

				// Height is width divided by 2.3, truncated: width 600 gives 260. White is made
				// the transparent color of the image.
				XYChart c = new XYChart(imageWidth, ((int) (imageWidth / 2.3)));
				c.setTransparentColor(0xFFFFFF);

				// Axis titles prefer the dimension's code template text and fall back to its title
				// item text when that is null or empty. The column title goes on the y axis and
				// the row title on the x axis.
				String coltitle=AnalysisRenderingToolbox.getCodeTemplate(oDimCol.getCodeTemplateID(), _root);
				if (coltitle==null || coltitle.length()==0)
					coltitle=AnalysisRenderingToolbox.getItemText(oDimCol.getTitleItem(), _root);
				
				String rowtitle=AnalysisRenderingToolbox.getCodeTemplate(oDimRow.getCodeTemplateID(), _root);
				if (rowtitle==null || rowtitle.length()==0)
					rowtitle=AnalysisRenderingToolbox.getItemText(oDimRow.getTitleItem(), _root);
				
				c.yAxis().setTitle(coltitle);
				c.xAxis().setTitle(rowtitle);
				c.xAxis().setLabels(items);
				c.addLineLayer2().setLineWidth(2);

				String colors = ((View) _content).getParameterForRenderer(
						"colors", "~9Cgd5)PqBX40[areachart]");
				String mycolors[] = null;
				// The colors parameter is a comma-separated list of hex values, used by series
				// position. A one-character value is ignored.
				if (colors != null && colors.length() > 1) {
					mycolors = colors.split(",");
				}

				com.pribenia.modeling.api.MegaObject oPalette = null;
				String seriescolorpalette = ((View) _content)
						.getParameterForRenderer("seriescolorpalette",
								"~9Cgd5)PqBX40[areachart]");
				// The palette is looked up in the color palette collection by the parameter value
				// prefixed with a tilde. It is used later only if the returned object exists.
				if (seriescolorpalette != null
						&& seriescolorpalette.length() > 0) {

					oPalette = _root.getCollection(
							"~eiLa7G9zKTXG[HOPEX Color Palette]",
							new Object[] {}).get("~" + seriescolorpalette);
				}

				boolean bAddLegend=false;
				// Series indexes start at 1 to match the dataset cell keys. Series i takes column
				// item i-1 for its label and its color index.
				for (i = 1; i <= nbcol; i++) {
					double data[] = new double[nbrow];
					for (int j = 1; j <= nbrow; j++) {
						// Keys are "row,col" with both indexes counted from 1, so row 2 of series
						// 3 reads key "2,3".
						data[j - 1] = AnalysisRenderingToolbox
								.getDoubleValueContent(_dataset.getItem(j + ","
										+ i), _gencontext, _root);
					}

					String dimi = AnalysisRenderingToolbox.getItemText(oDimCol
							.getItem(i - 1), _root);
					// A single non-empty series label is enough to switch the legend on.
					if (dimi!=null && dimi.length()>0) bAddLegend=true;
					
					Boolean bcolor = false;
					Item oDimItem = oDimCol.getItem(i - 1);
					if (oDimItem != null) {
						// Colors are chosen in this order: the column item's own seriescolor, then
						// the palette, then the colors list by position, then the toolbox default
						// for the index and generation mode. Hex text such as "FF0000" gives
						// 16711680. Parsing as a long and then casting lets eight-digit values
						// such as "FFFFFFFF" become -1 rather than throw.
						String seriescolor = oDimItem.getItemRenderer()
								.getParameter("seriescolor");
						if (seriescolor != null && seriescolor.length() > 0) {
							c.addAreaLayer(data, (int) Long.parseLong(
									seriescolor, 16), dimi, 3);
							bcolor = true;
						}
					}
					if (!bcolor && oPalette != null && oPalette.exists()) {
						c.addAreaLayer(data,AnalysisRenderingToolbox
								.getHexaColorFromPalette(i - 1, oPalette), dimi, 3);
						bcolor = true;
					}
					// Positions past the end of the colors list fall back to the toolbox default
					// color.
					if (!bcolor) {
						if (mycolors != null && i - 1 < mycolors.length)
							c.addAreaLayer(data, (int) Long.parseLong(
									mycolors[i - 1], 16), dimi, 3);
						else
							c.addAreaLayer(
									data,
									AnalysisRenderingToolbox.getHexaColor(
											i - 1, false, _generationmode,
											_root), dimi, 3);
					}
				}

				// With a legend the plot takes about two thirds of the width: width 600 gives a
				// 360 by 180 plot, with a legend at most 160 wide anchored top right at x 570.
				if (bAddLegend) {
					c.setPlotArea(40, 30, ((int) (imageWidth / 1.5)) - 40,
							(int) (imageWidth / 2.3) - 80);

					LegendBox b = c.addLegend(imageWidth - 30, 30, true, chartfont,
							chartfontsize);

					b.setMaxWidth((imageWidth / 3) - 40);
					b.setAlignment(Chart.TopRight);
					b.setBackground(Chart.silverColor(), Chart.Transparent, 1);
				}
				else {
					// Without a legend the plot spans the width less 80: width 600 gives a 520 by
					// 200 plot.
					c.setPlotArea(40, 30, imageWidth - 80,
							(int) (imageWidth / 2.3) - 60);
				}

				// The file name is a freshly generated repository ID turned into a string, so each
				// chart writes its own PNG.
				String imagestring = _root.currentEnvironment().toolkit()
						.getStringFromID(_root.currentEnvironment().toolkit().generateID());
				c.makeChart(AnalysisRenderingToolbox.getGenerationFolderWrite(_gencontext,
						_root)
						+ imagestring + ".png");

				// The img tag is wrapped in the toolbox's show/hide start and end markup. Its src
				// is the read-folder path of the same file name written under the write folder.
				AnalysisRenderingToolbox.getShowHideStart(_root,
						((StringBuffer) _html), _contentRoot,
						(View) _content, _dataset, _gencontext);

				((StringBuffer) _html).append("<p><img src=\""
						+ AnalysisRenderingToolbox.getGenerationFolderRead(_gencontext, _root,
								imagestring + ".png") + "\"/></p>");

				AnalysisRenderingToolbox.getShowHideEnd(((StringBuffer) _html), (View)_content);

				return true;

			}
			return false;
		}
		return false;
	}
}
