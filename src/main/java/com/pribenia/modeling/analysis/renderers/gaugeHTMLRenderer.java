/*
 * Renders a single-dimension dataset view as a static semicircular gauge image with
 * ChartDirector's AngularMeter. Generate reads the view's parameters, draws the meter, and writes
 * it as a PNG under a generated name into the generation folder. It then appends an img tag
 * pointing at that file, between the toolbox's show/hide wrapper calls. Zone colors come from the
 * zones parameter, or from the shared color palette when zones is absent or too short.
 */
package com.pribenia.modeling.analysis.renderers;

import ChartDirector.AngularMeter;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaToolkit;

public class gaugeHTMLRenderer implements ViewRenderer {

	public gaugeHTMLRenderer() {
	}


    /**
     * Returns false when the item is not a View or the dataset is not single-dimensional. The
     * ChartDirector license is set before any chart object is built. Width is not clamped here,
     * and the scale always starts at 0.
     */
    public boolean Generate(Object output, ReportContent report, Item item, MegaCOMObject mode, Object media, MegaRoot root) {

        if (item instanceof View) {
            Dataset dataset = report.getDataset(((View) item).getDatasetId());
            if (dataset.getDimensionCount() != 1) {
                return false;
            } else {
                AnalysisRenderingToolbox.setChartDirectorLicense(root);
                // Get parameters, set defaults values if not set
                int width = 600;
                String widthstring = ((View) item).getParameterForRenderer("width", "~ZNVQgkMEIvx9[gauge]");
                if (widthstring != null && widthstring.length() > 0) {
                    width = Integer.parseInt(widthstring);
                }

                int scale = 100; // 100
                String scalestring = ((View) item).getParameterForRenderer("scale", "~ZNVQgkMEIvx9[gauge]");
                if (scalestring != null && scalestring.length() > 0) {
                    scale = Integer.parseInt(scalestring);
                }
                int i_value = 0;// 0
                Double i = AnalysisRenderingToolbox.getDoubleValueContent(dataset.getItem(0), mode, root);
                // Positive values are truncated toward zero; zero or negative values show 0.
                if (i > 0) {
                    i_value = (int) i.longValue();
                }
                String titleGauge = "";
                String text = ((View) item).getParameterForRenderer("title", "~ZNVQgkMEIvx9[gauge]");
                if (text != null) {
                    titleGauge = text;
                }
                String zonesstr = ((View) item).getParameterForRenderer("zones", "~ZNVQgkMEIvx9[gauge]");

                String font = "Arial Bold";
                int fontSize = 12;
                String fontstring = ((View) item).getParameterForRenderer("font", "~ZNVQgkMEIvx9[gauge]");
                String fontsizestring = ((View) item).getParameterForRenderer("fontsize", "~ZNVQgkMEIvx9[gauge]");
                if (fontstring != null && fontstring.length() > 1) {
                    font = fontstring;
                }
                if (fontsizestring != null && fontsizestring.length() > 0) {
                    fontSize = Integer.parseInt(fontsizestring);
                }

                // The canvas is half as tall as it is wide, holding a semicircle. Width 600 gives
                // a 600x300 canvas with center (300, 280) and radius 280, sweeping from -90 to 90
                // degrees.
                AngularMeter a = new AngularMeter(width, width / 2);

                String currency = ((View) item).getParameterForRenderer("currency", "~ZNVQgkMEIvx9[gauge]");
                if (currency != null) {
                    if (currency.equals("yes")) {
                        a.setLabelFormat(AnalysisRenderingToolbox.getChartDirectorCurrencyString(root, null));
                    }
                }

                a.setMeter(width / 2, width / 2 - 20, width / 2 - 20, -90, 90);
                a.setTransparentColor(0xffffff);
                // Tick spacings use integer division of scale: scale 100 gives 20, 10 and 5.
                a.setScale(0, scale, scale / 5, scale / 10, scale / 20);

                // The title and the current value are drawn as two lines at the horizontal center,
                // a quarter of the width down.
                a.addText(width / 2, width / 4, titleGauge + "\r\n" + i_value, font, fontSize, 0xffff0002, 5);
                a.addPointer(i_value, 0, 0);
                // Zones must already be "from:color:to" entries with a hex color, such as
                // "20:00FF00:40"; the short "#color,limit%" form is not converted here. Strings of
                // three characters or fewer fall back to the palette.
                if (zonesstr != null && zonesstr.length() > 3) { // "20:00FF00:40,40:FFA700:60,60:FF0000:80,80:FF0000:100"							
                    for (String s : zonesstr.split(",")) {
                        String[] fs = s.split(":");
                        Double d0 = Double.parseDouble(fs[0]);
                        Double d1 = Double.parseDouble(fs[2]);
                        long colorhex = Long.parseLong(fs[1], 16);
                        a.addZone(d0, d1, 0, width / 2 - 20, (int) colorhex);
                    }
                } else {
                    // Color palette
                    int colorpalette = 0;
                    // Check color palette
                    if (AnalysisRenderingToolbox.currentColorPalette == null) { // Not initialized                    
                        AnalysisRenderingToolbox.checkColorPalette(AnalysisRenderingToolbox.getGenerationMode(mode), root);
                    }
                    // With an empty palette no zone is drawn; otherwise the first palette color,
                    // padded to six hex digits, fills the range from 0 to scale.
                    if (AnalysisRenderingToolbox.currentColorPalette.length > 0) {
                        String colorstring = "";
                        colorstring = "000000" + Integer.toHexString(AnalysisRenderingToolbox.currentColorPalette[0]);
                        colorstring = colorstring.substring(colorstring.length() - 6);
                        long colorhex = Long.parseLong(colorstring, 16);
                        a.addZone(0, scale, 0, width / 2 - 20, (int) colorhex);
                    }
                }

                // Labels
                String valuesNameStr = ((View) item).getParameterForRenderer("valuesname", "~ZNVQgkMEIvx9[gauge]");
                if (valuesNameStr != null && valuesNameStr.length() > 0) {
                    // Uses the same "value#_#name" entries, separated by "::", as the ExtJS
                    // renderer; each name becomes a label at its integer value.
                    String[] array = valuesNameStr.split("::");
                    for (String s : array) {
                        String[] data = s.split("#_#"); // value, name
                        a.addLabel(Integer.parseInt(data[0]), data[1]);
                    }
                }

                MegaCurrentEnvironment cur = root.currentEnvironment();
                MegaToolkit toolkit = cur.toolkit();
                // The toolkit and environment are released once the generated ID string has been
                // read; that ID becomes the image file name.
                String tmpFileName = toolkit.getStringFromID(toolkit.generateID());
                toolkit.release();
                cur.release();
                tmpFileName = tmpFileName + ".png";
                // The PNG is written through the write-side folder before the img tag refers to
                // the same name through the read-side path.
                a.makeChart(AnalysisRenderingToolbox.getGenerationFolderWrite(mode, root) + tmpFileName);

				AnalysisRenderingToolbox.getShowHideStart(root, (StringBuffer)output, report, (View)item, dataset, mode);
                ((StringBuffer) output).append("<p><img src=\"" + AnalysisRenderingToolbox.getGenerationFolderRead(mode, root, tmpFileName) + "\"/></p>");
				AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)output, (View)item);
                return true;
            }
        }
        return false;
    }
}
