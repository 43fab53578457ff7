/*
 * Draws a two-dimension view as a fixed-size ChartDirector area chart and adds it as an image in a
 * new section of an Aspose Pdf document. Row items label the x axis, and each column item becomes
 * an area series read from dataset cells keyed "row,col". Font, colors and palette come from the
 * view's renderer parameters. The chart is saved as a PNG in the generation folder, and the PDF
 * image refers to that file by path. Non-View items and datasets without exactly two dimensions
 * return false.
 */
package com.pribenia.modeling.analysis.renderers;

import ChartDirector.Chart;
import ChartDirector.LegendBox;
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
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.io.File;

public class areachartPDFRenderer implements ViewRenderer {

	/**
	 * Generate an area chart image for the given AnalysisContent
	 * @param _contentRoot
	 * @param _content
	 * @param _gencontext
	 * @param _param
	 * @param _root
	 */
	public boolean Generate(Object _Document, ReportContent _contentRoot,
			Item _content, MegaCOMObject _gencontext, Object _param,
			MegaRoot _root) {
		if (_content instanceof View) {

			Dataset _dataset = _contentRoot
					.getDataset(((View) _content).getDatasetId());

			if (_dataset.getDimensionCount() == 2) {
				
				AnalysisRenderingToolbox.setChartDirectorLicense(_root);
				short _generationmode=AnalysisRenderingToolbox.getGenerationMode(_gencontext);

				Dimension oDimRow = _dataset.getDimension(0);
				Dimension oDimCol = _dataset.getDimension(1);

				int nbrow = oDimRow.getItemCount();
				int nbcol = oDimCol.getItemCount();

				int i;

				String items[] = new String[nbrow];
				for (i = 0; i < nbrow; i++)
					items[i] = AnalysisRenderingToolbox.getItemText(oDimRow
							.getItem(i), _root);

				// The size is fixed at 600 by 260. No width parameter is read, and the legend is
				// always added whether or not any series has a label.
				XYChart c = new XYChart(600, 260);

				// Axis titles prefer the dimension's code template and fall back to its title item
				// text when that is null or empty.
				String coltitle=AnalysisRenderingToolbox.getCodeTemplate(oDimCol.getCodeTemplateID(), _root);
				if (coltitle==null || coltitle.length()==0)
					coltitle=AnalysisRenderingToolbox.getItemText(oDimCol.getTitleItem(), _root);
				
				String rowtitle=AnalysisRenderingToolbox.getCodeTemplate(oDimRow.getCodeTemplateID(), _root);
				if (rowtitle==null || rowtitle.length()==0)
					rowtitle=AnalysisRenderingToolbox.getItemText(oDimRow.getTitleItem(), _root);
				
				c.yAxis().setTitle(coltitle);
				c.xAxis().setTitle(rowtitle);
				c.xAxis().setLabels(items);

				// The plot area is 340 by 180 from (40,30). This leaves room on the right for the
				// legend, which is anchored top right at x 570 and at most 200 wide.
				c.setPlotArea(40, 30, 340, 180);

				String font = "Arial Bold";

				int fontsize = 10;

				String sfont = ((View) _content).getParameterForRenderer(
						"font", "~9Cgd5)PqBX40[areachart]");
				String sfontsize = ((View) _content).getParameterForRenderer(
						"fontsize", "~9Cgd5)PqBX40[areachart]");

				// A font name needs at least two characters to replace Arial Bold. A non-empty
				// font size must parse as an int, or parseInt throws.
				if (sfont != null && sfont.length()>1)
					font = sfont;
				if (sfontsize != null && sfontsize.length()>0)
					fontsize = Integer.parseInt(sfontsize);

				LegendBox b = c.addLegend(570, 30, true, font, fontsize);

				b.setMaxWidth(200);
				b.setAlignment(Chart.TopRight);
				b.setBackground(Chart.silverColor(), Chart.Transparent, 1);
				c.addLineLayer2().setLineWidth(2);

				String colors = ((View) _content).getParameterForRenderer(
						"colors", "~9Cgd5)PqBX40[areachart]");
				String mycolors[] = null;
				// Comma-separated hex colors are used by series position. A one-character value is
				// ignored.
				if (colors != null && colors.length() > 1) {
					mycolors = colors.split(",");
				}

				com.pribenia.modeling.api.MegaObject oPalette = null;
				String seriescolorpalette = ((View) _content)
						.getParameterForRenderer("seriescolorpalette",
								"~9Cgd5)PqBX40[areachart]");
				if (seriescolorpalette != null
						&& seriescolorpalette.length() > 0) {
					// The palette is fetched by the parameter value prefixed with a tilde. It
					// applies only if the object exists.
					oPalette = _root.getCollection(
							"~eiLa7G9zKTXG[HOPEX Color Palette]",
							new Object[] {}).get("~" + seriescolorpalette);
				}

				// Series i reads cells "j,i" with j running from 1 to the row count, so the first
				// value of series 2 comes from key "1,2".
				for (i = 1; i <= nbcol; i++) {
					double data[] = new double[nbrow];
					for (int j = 1; j <= nbrow; j++)
						data[j - 1] = AnalysisRenderingToolbox
								.getDoubleValueContent(_dataset.getItem(j + ","
										+ i), _gencontext, _root);

					String dimi = AnalysisRenderingToolbox.getItemText(oDimCol
							.getItem(i - 1), _root);

					Boolean bcolor = false;
					Item oDimItem = oDimCol.getItem(i - 1);
					if (oDimItem != null) {
						// Colors are chosen in this order: the column item's seriescolor, then the
						// palette, then the colors list by position, then the toolbox default. Hex
						// values parse as a long and are cast to int.
						String seriescolor = oDimItem.getItemRenderer()
								.getParameter("seriescolor");
						if (seriescolor != null && seriescolor.length() > 0) {
							c.addAreaLayer(data, (int) Long.parseLong(
									seriescolor, 16), dimi, 3);
							bcolor = true;
						}
					}
					if (!bcolor && oPalette != null && oPalette.exists()) {
						c.addAreaLayer(data, AnalysisRenderingToolbox
								.getHexaColorFromPalette(i - 1, oPalette), dimi, 3);
						bcolor = true;
					}
					if (!bcolor) {

						if (mycolors != null && i - 1 < mycolors.length)
							c.addAreaLayer(data, (int) Long.parseLong(
									mycolors[i - 1], 16), dimi, 3);
						else
							c.addAreaLayer(
									data,
									AnalysisRenderingToolbox.getHexaColor(
											i - 1, false, _generationmode, _root),
									dimi, 3);
					}
				}

				String imagestring = _root.currentEnvironment().toolkit()
						.getStringFromID(_root.currentEnvironment().toolkit().generateID());
				// The PNG is named with a newly generated ID string and placed in the write
				// folder.
				File f = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(_gencontext,
						_root)						
						+ imagestring + ".png");
				// Deletion is deferred to JVM exit because the PDF image below refers to this file
				// by path. Deleting it now would leave that path pointing at nothing.
				f.deleteOnExit();
				
				c.makeChart(f.getAbsolutePath());

				// Each chart gets its own section, which continues on the current page instead of
				// starting a new one.
				Section section = (Section) ((Pdf) _Document).getSections()
						.add();
				section.isNewPage(false);

				Image img = new Image(section);

				// The image title prefers the dataset's code template and falls back to its title
				// item text.
				String title = AnalysisRenderingToolbox.getCodeTemplate(_dataset.getCodeTemplateID(), _root);
				if (title==null || title.length()==0)
					title=AnalysisRenderingToolbox.getItemText(_dataset.getTitleItem(), _root);
				
				img.getImageInfo().setTitle(title);

				// The image is drawn at a fixed width of 400 in the PDF.
				img.getImageInfo().setFixWidth((float) 400);
				section.getParagraphs().add(img);
				img.getImageInfo().setFile(f.getAbsolutePath());

				return true;

			}
			return false;
		}
		return false;
	}

}
