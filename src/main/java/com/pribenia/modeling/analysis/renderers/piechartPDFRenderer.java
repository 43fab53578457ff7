/*
 * Draws a one- or two-dimension dataset view as a ChartDirector pie chart, saves it as a PNG in
 * the generation folder and appends that image to a new section of the Aspose PDF document.
 * Generate first reads sector labels and optional per-item RGB colors from the dataset's first
 * dimension. It then reads the view's renderer parameters to size the chart and to set the legend,
 * title, 3D, start angle and exploded sector. Last, it loads the values and picks each sector's
 * color. It returns true only when the image has been added; if the item is not a View or the
 * dataset does not have one or two dimensions, it returns false.
 */
package com.pribenia.modeling.analysis.renderers;

import ChartDirector.Chart;
import ChartDirector.LegendBox;
import ChartDirector.PieChart;
import ChartDirector.TextBox;

import aspose.pdf.Image;
import aspose.pdf.Pdf;
import aspose.pdf.Section;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.io.File;

public class piechartPDFRenderer
implements ViewRenderer
{
    public piechartPDFRenderer()
    {
    }

    /**
     * The output object is cast to Pdf only at the end, so everything before that is built against
     * ChartDirector alone; a non-numeric parameter value makes Integer, Long or Double parsing
     * throw, and nothing in this method catches it.
     */
    public boolean Generate(Object poeoOutputObject, ReportContent prc, Item pi, MegaCOMObject poeCOMMegaObject, Object poeView, MegaRoot mRoot)
    {
        if(pi instanceof View)
        {
            Dataset pds = prc.getDataset(((View)pi).getDatasetId());
            if(pds.getDimensionCount() == 1 || pds.getDimensionCount() == 2)
            {
                PieChart pc = null;
                // With two dimensions, only the first column of the second dimension is charted,
                // through keys such as "3,1"; with one dimension the key is just "3".
                boolean is3dy = pds.getDimensionCount() == 2;
                // The license is applied before any ChartDirector object is created.
                AnalysisRenderingToolbox.setChartDirectorLicense(mRoot);
                // The generation mode is used only later, to pick default sector colors when no
                // palette or colors list applies.
                short nGenerationMode = AnalysisRenderingToolbox.getGenerationMode(poeCOMMegaObject);
                int nChartHeight = 600;
                int nChartWidth = 600;
                String fontColor = "";
                // fontcolor is parsed as base-16 text with no '#' stripped, and is applied to the
                // legend, the title and the sector labels.
                String tempColor = ((View)pi).getParameterForRenderer("fontcolor", "~pEgd7LQqBLM1[piechart]");
                if(tempColor != null && tempColor.length() > 0)
                    fontColor = tempColor;
                MegaObject mPalette = null;
                String colorPaletteID = ((View)pi).getParameterForRenderer("seriescolorpalette", "~pEgd7LQqBLM1[piechart]");
                // The palette object is found by prefixing '~' to the parameter value; if it
                // exists, it replaces both the colors list and the attribute-value colors for
                // every sector that has no item-level seriescolor.
                if(colorPaletteID != null && colorPaletteID.length() > 0)
                    mPalette = mRoot.getCollection("~eiLa7G9zKTXG[HOPEX Color Palette]", new Object[0]).get((new StringBuilder(String.valueOf('~'))).append(colorPaletteID).toString());
                Item ic = null;
                MegaObject mo = null;
                MegaObject moLit = null;
                // Each item of the first dimension becomes one sector in the same order, so index
                // j matches across asLabels, astrColors, dVal and pc.sector(j).
                Dimension pdRows = pds.getDimension(0);
                int numCols = pdRows.getItemCount();
                String asLabels[] = new String[numCols];
                int maxlength = 0;
                int nLabelNonEmpty = 0;
                String astrColors[] = new String[numCols];
                MegaCollection mcValues = mRoot.getCollection("~a20000000I20[MetaAttributeValue]", new Object[0]);
                MegaCollection mcLitValues = mRoot.getCollection("~Okke3IQiHXfI[MetaLiteralValue]", new Object[0]);
                for(int i = 0; i < numCols; i++)
                {
                    ic = pdRows.getItem(i);
                    String itext = AnalysisRenderingToolbox.getItemText(ic, mRoot);
                    if(itext != null && itext.length() > 0)
                        nLabelNonEmpty = 1;
                    asLabels[i] = itext;
                    // maxlength keeps the longest label length, which later widens the minimum
                    // chart height.
                    if(asLabels[i] != null)
                        maxlength = Math.max(maxlength, asLabels[i].length());
                    astrColors[i] = null;
                    if(ic instanceof MegaObjectProperty)
                    {
                        // The item's object is looked up as an attribute value first, and as a
                        // literal value only when no attribute value exists.
                        mo = mcValues.get(((MegaObjectProperty)ic).getObject());
                        if(mo.exists())
                        {
                            String strRGB = (String)mo.getProp("~i30000000nA0[RGBColor]", "External");
                            // The first character is dropped, so "#FF8000" becomes "FF8000", which
                            // is later parsed in base 16 as the sector color.
                            if(strRGB != null && strRGB.length() > 1)
                                astrColors[i] = strRGB.substring(1);
                        } else
                        {
                            moLit = mcLitValues.get(((MegaObjectProperty)ic).getObject());
                            if(moLit.exists())
                            {
                                String strRGB = (String)moLit.getProp("~i30000000nA0[RGBColor]", "External");
                                if(strRGB != null && strRGB.length() > 1)
                                    astrColors[i] = strRGB.substring(1);
                            }
                            moLit.release();
                        }
                        mo.release();
                    }
                }

                // Both collections are released once every label and color has been read.
                mcValues.release();
                mcLitValues.release();
                int fontsize = 10;
                String nSizeparam = ((View)pi).getParameterForRenderer("fontsize", "~pEgd7LQqBLM1[piechart]");
                if(nSizeparam != null && nSizeparam.length() > 0)
                    fontsize = Integer.parseInt(nSizeparam);
                int show_legend = 1;
                String legendparam = ((View)pi).getParameterForRenderer("showlegend", "~pEgd7LQqBLM1[piechart]");
                // The legend is shown unless the parameter is exactly "no".
                if(legendparam != null && legendparam.equals("no"))
                    show_legend = 0;
                boolean bLegendPosBottom = false;
                legendparam = ((View)pi).getParameterForRenderer("legend", "~pEgd7LQqBLM1[piechart]");
                int additionalHeight = 0;
                if(legendparam != null && legendparam.equals("bottom"))
                {
                    bLegendPosBottom = true;
                    // A bottom legend adds 24 pixels of height per item; for example, 5 items add
                    // 120.
                    additionalHeight = 24 * numCols;
                }
                // Minimum height needed to list every label
                int nMinHeight = 50 + (int)((double)fontsize * 1.5D * (double)numCols * (double)(1 + maxlength / 20));
                // The chart is always 600 wide; its height is additionalHeight + max(400,
                // nMinHeight). With fontsize 10, 12 items and a 45-character longest label,
                // nMinHeight = 50 + 10*1.5*12*(1+2) = 590, which gives 600x590 with a right-side
                // legend.
                pc = new PieChart(nChartWidth, additionalHeight + Math.max((int)((double)nChartHeight / 1.5D), nMinHeight));
                // The pie is centred at (200,200) whatever height is computed; the radius is
                // (int)(600/3.3) - 40 = 181 - 40 = 141.
                pc.setPieSize((int)((double)nChartWidth / 3D), (int)((double)nChartHeight / 3D), (int)((double)nChartWidth / 3.2999999999999998D) - 40);
                if(!fontColor.equals(""))
                    pc.getLegend().setFontColor((int)Long.parseLong(fontColor, 16));
                String fontName = "Arial Bold";
                int bgColorBox = Chart.silverColor();
                // By default the legend shows label and percent, and the sector label format is a
                // single space, so sectors show no visible text until labelformat is set.
                String strLegendFormat = "{label}: {percent}%";
                String strLabelFormat = " ";
                // -1 means no label hiding; hidelabel sets a threshold, and sectors at or below it
                // get a blank label.
                double dCutOff = -1D;
                String param = ((View)pi).getParameterForRenderer("font", "~pEgd7LQqBLM1[piechart]");
                tempColor = ((View)pi).getParameterForRenderer("legendbgcolor", "~pEgd7LQqBLM1[piechart]");
                String tempLegendFormat = ((View)pi).getParameterForRenderer("legendformat", "~pEgd7LQqBLM1[piechart]");
                String tempLabelFormat = ((View)pi).getParameterForRenderer("labelformat", "~pEgd7LQqBLM1[piechart]");
                String tempHideLabel = ((View)pi).getParameterForRenderer("hidelabel", "~pEgd7LQqBLM1[piechart]");
                String tempExplodeSector = ((View)pi).getParameterForRenderer("explodesector", "~pEgd7LQqBLM1[piechart]");
                int d3 = -1;
                // font and legendbgcolor need at least two characters to apply, while the format
                // and hide parameters need only one.
                if(param != null && param.length() > 1)
                    fontName = param;
                if(tempColor != null && tempColor.length() > 1)
                    bgColorBox = (int)Long.parseLong(tempColor.replace("#", ""), 16);
                if(tempLegendFormat != null && tempLegendFormat.length() > 0)
                    strLegendFormat = tempLegendFormat;
                if(tempLabelFormat != null && tempLabelFormat.length() > 0)
                    strLabelFormat = tempLabelFormat;
                if(tempHideLabel != null && tempHideLabel.length() > 0)
                    dCutOff = Double.parseDouble(tempHideLabel);
                String tempTitle = ((View)pi).getParameterForRenderer("charttitle", "~pEgd7LQqBLM1[piechart]");
                if(tempTitle != null && tempTitle.length() > 0)
                {
                    TextBox t = pc.addTitle(tempTitle);
                    if(!fontColor.equals(""))
                        t.setFontColor((int)Long.parseLong(fontColor, 16));
                }
                if(show_legend != 0)
                    if(bLegendPosBottom)
                    {
                        // The bottom legend starts at x=20 and at the y where the pie area ends,
                        // so it falls into the additionalHeight strip added below.
                        LegendBox leg = pc.addLegend2(20, Math.max((int)((double)nChartHeight / 1.5D), nMinHeight), -2, fontName, fontsize);
                        leg.setText(strLegendFormat);
                        leg.setMaxWidth(nChartWidth - 50);
                        leg.setBackground(bgColorBox, Chart.Transparent, 1);
                    } else
                    {
                        // The right-side legend is anchored at (550,30) with TopRight alignment
                        // and a maximum width of 170 pixels.
                        LegendBox leg = pc.addLegend(nChartWidth - 50, 30, true, fontName, fontsize);
                        leg.setText(strLegendFormat);
                        leg.setMaxWidth((int)((double)nChartWidth / 3D) - 30);
                        leg.setAlignment(Chart.TopRight);
                        leg.setBackground(bgColorBox, Chart.Transparent, 1);
                    }
                double dVal[] = new double[numCols];
                boolean bAllZeros = true;
                // Dataset value keys are 1-based, so sector j reads key j+1.
                for(int j = 0; j < numCols; j++)
                {
                    Item dataItem = null;
                    if(!is3dy)
                        dataItem = pds.getItem((new StringBuilder(String.valueOf(j + 1))).append("").toString());
                    else
                        dataItem = pds.getItem((new StringBuilder(String.valueOf(j + 1))).append(",1").toString());
                    dVal[j] = AnalysisRenderingToolbox.getDoubleValueContent(dataItem, poeCOMMegaObject, mRoot);
                    // Only a value above zero clears bAllZeros, so data made only of zeros and
                    // negatives counts as empty.
                    if(dVal[j] > 0.0D)
                        bAllZeros = false;
                }

                String tempDepth = ((View)pi).getParameterForRenderer("3Ddepth", "~pEgd7LQqBLM1[piechart]");
                String tempAngle = ((View)pi).getParameterForRenderer("3Dangle", "~pEgd7LQqBLM1[piechart]");
                if(tempDepth != null && tempDepth.length() > 0)
                {
                    // 3D is applied only for a positive depth; the angle is optional and is passed
                    // only when given.
                    d3 = Integer.parseInt(tempDepth);
                    if(d3 > 0)
                    {
                        if(tempAngle != null && tempAngle.length() > 0)
                            pc.set3D(d3, Integer.parseInt(tempAngle));
                        else
                            pc.set3D(d3);
                    }
                }
                String startAngle = ((View)pi).getParameterForRenderer("startangle", "~pEgd7LQqBLM1[piechart]");
                // Only start angles of two or more characters are applied; "45" is used, "5" is
                // not.
                if(startAngle != null && startAngle.length() > 1)
                    pc.setStartAngle(Integer.parseInt(startAngle));
                String sectorStyle = ((View)pi).getParameterForRenderer("sectorstyle", "~pEgd7LQqBLM1[piechart]");
                if(sectorStyle != null && sectorStyle.length() > 0)
                    pc.setSectorStyle(Integer.parseInt(sectorStyle));
                if(tempExplodeSector != null && tempExplodeSector.length() > 0)
                {
                    int nExplodeSectorNo = Integer.parseInt(tempExplodeSector);
                    // A negative sector number leaves every sector in place.
                    if(nExplodeSectorNo >= 0)
                        pc.setExplode(nExplodeSectorNo);
                }
                if(!bAllZeros)
                    pc.setData(dVal, asLabels);
                else
                {
                    // Empty data is replaced by one zero-valued sector labelled with the
                    // empty-drilldown template text; numCols drops to 1, so the loops below touch
                    // only sector 0.
                    numCols = 1;
                    dVal = (new double[] {
                        0.0D
                    });
                    String sEmpty = AnalysisReportToolbox.getCodeTemplate("~Diib5ZfRHH4J[DrillDown Empty]", mRoot);
                    pc.setData(dVal, (new String[] {
                        sEmpty
                    }));
                }
                pc.setLabelFormat(strLabelFormat);
                // Label hiding is skipped for empty data, because the single placeholder sector
                // keeps its text.
                if(!bAllZeros && dCutOff > -1D)
                    for(int j = 0; j < numCols; j++)
                        if(dVal[j] <= dCutOff)
                            pc.sector(j).setLabelFormat(" ");

                TextBox labels = pc.setLabelStyle(fontName, fontsize);
                if(!fontColor.equals(""))
                    labels.setFontColor((int)Long.parseLong(fontColor, 16));
                // Color order per sector: the item's own seriescolor wins, then the palette;
                // otherwise the colors list or a generated color, which the item's attribute RGB
                // color then replaces if one was read.
                for(int j = 0; j < numCols; j++)
                {
                    Boolean bHasImageDefinedColor = Boolean.valueOf(false);
                    ic = pdRows.getItem(j);
                    if(ic != null)
                    {
                        String param_color = ic.getItemRenderer().getParameter("seriescolor");
                        if(param_color != null && param_color.length() > 0)
                        {
                            pc.sector(j).setColor((int)Long.parseLong(param_color, 16));
                            bHasImageDefinedColor = Boolean.valueOf(true);
                        }
                    }
                    if(!bHasImageDefinedColor.booleanValue())
                        if(mPalette != null && mPalette.exists())
                        {
                            int nColorHex = AnalysisRenderingToolbox.getHexaColorFromPalette(j, mPalette);
                            pc.sector(j).setColor(nColorHex);
                        } else
                        {
                            String param_color = ((View)pi).getParameterForRenderer("colors", "~pEgd7LQqBLM1[piechart]");
                            if(param_color != null && param_color.length() > 1)
                            {
                                String aColorsString[] = param_color.split(",");
                                // Sectors beyond the end of the comma list keep ChartDirector's
                                // default color, unless an attribute color applies below.
                                if(j < Math.min(aColorsString.length, numCols))
                                    pc.sector(j).setColor((int)Long.parseLong(aColorsString[j], 16));
                            } else
                            {
                                pc.sector(j).setColor(AnalysisRenderingToolbox.getHexaColor(j, true, nGenerationMode, mRoot));
                            }
                            // This runs after the list or generated color, so an attribute or
                            // literal RGB color takes priority over both.
                            if(j < astrColors.length && astrColors[j] != null)
                                pc.sector(j).setColor((int)Long.parseLong(astrColors[j], 16));
                        }
                }

                // The file name comes from a freshly generated id, so each chart gets its own PNG
                // and repeated calls do not overwrite each other.
                String exp = mRoot.currentEnvironment().toolkit().getStringFromID(mRoot.currentEnvironment().toolkit().generateID());
                String strChartFile = (new StringBuilder(String.valueOf(exp))).append(".png").toString();
                File fChartFile = new File((new StringBuilder(String.valueOf(AnalysisRenderingToolbox.getGenerationFolderWrite(poeCOMMegaObject, mRoot)))).append(strChartFile).toString());
                // The PNG is deleted only when the JVM exits, so it still exists when the PDF
                // later reads the image path.
                fChartFile.deleteOnExit();
                pc.makeChart(fChartFile.getAbsolutePath());
                Pdf pdf = (Pdf)poeoOutputObject;
                Section sect = pdf.getSections().add();
                // The chart section continues on the current page and does not start a new one.
                sect.isNewPage(false);
                Image i = new Image(sect);
                // The image title is the dataset's code template text, or the title item's text
                // when that is null or empty.
                String strTitle = AnalysisRenderingToolbox.getCodeTemplate(pds.getCodeTemplateID(), mRoot);
                if(strTitle == null || strTitle.length() == 0)
                    strTitle = AnalysisRenderingToolbox.getItemText(pds.getTitleItem(), mRoot);
                i.getImageInfo().setTitle(strTitle);
                i.getImageInfo().setFixWidth(400F);
                sect.getParagraphs().add(i);
                i.getImageInfo().setFile(fChartFile.getAbsolutePath());
                return true;
            }
        }
        return false;
    }
}
