/*
 * Draws a bubble chart from a report dataset with the ChartDirector library, saves it as a PNG in
 * the generation folder, and appends it as an image to an Aspose PDF document. Generate reads the
 * view's renderer parameters first, then branches on how many dimensions the dataset has. With two
 * dimensions, each row is one bubble whose x, y, size and colour come from four columns. With
 * three, each first-dimension item is a series whose points carry x, y and size values. The
 * private getColor helper supplies the colour scale that both the per-bubble colours and the
 * colour legend use.
 */
package com.pribenia.modeling.analysis.renderers;

import ChartDirector.Chart;
import ChartDirector.DrawArea;
import ChartDirector.LegendBox;
import ChartDirector.LineLayer;
import ChartDirector.Mark;
import ChartDirector.ScatterLayer;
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
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Renderer registered for bubble chart views; it keeps no fields, so each Generate call builds its
 * chart from scratch.
 */
public class bubblechartPDFRenderer implements ViewRenderer {

    @Override
    public boolean Generate(Object pdf, ReportContent mydoc, Item rendobject,MegaCOMObject workgen, Object extradata, MegaRoot root) {
        if (rendobject instanceof View) {
            Dataset data = mydoc.getDataset(((View) rendobject).getDatasetId());
            short mode = AnalysisRenderingToolbox.getGenerationMode(workgen);
            // The shape parameter becomes the ChartDirector symbol id passed to every
            // addScatterLayer call, defaulting to 7; a value that is not an integer throws
            // NumberFormatException out of Generate.
            String shape = ((View) rendobject).getParameterForRenderer("shape", "~cDgdSDQqBXW0[bubblechart]");
            int mdsize = 7;
            if (shape != null && shape.length() > 0) {
                mdsize = Integer.parseInt(shape);
            }

            String axes = ((View) rendobject).getParameterForRenderer("axes", "~cDgdSDQqBXW0[bubblechart]");
            String axesvalues = ((View) rendobject).getParameterForRenderer("axesvalues", "~cDgdSDQqBXW0[bubblechart]");
            int showaxes = 0;
            // The length check lets only the exact value "yes" turn on the red centre axes that
            // are drawn later.
            if (axes != null && axes.length() > 1) {
                if (axes.equals("yes")) {
                    showaxes = 1;
                }
            }

            int keysToShow = 1;
            String showlegend = ((View) rendobject).getParameterForRenderer("showlegend", "~cDgdSDQqBXW0[bubblechart]");
            // The legend is shown unless the parameter is exactly "no"; a missing value keeps it
            // on.
            if (showlegend != null && showlegend.equals("no")) {
                keysToShow = 0;
            }

            // These four bounds stay 0 when unset, and the later axis logic reads 0 as "not
            // given", so a real minimum or maximum of 0 cannot be requested.
            double xmaximum = 0;
            String xmax = ((View) rendobject).getParameterForRenderer("maximumX", "~cDgdSDQqBXW0[bubblechart]");
            if (xmax != null && xmax.length() > 0) {
                xmaximum = Double.parseDouble(xmax);
            }
            double ymaximum = 0;
            String ymax = ((View) rendobject).getParameterForRenderer("maximumY", "~cDgdSDQqBXW0[bubblechart]");
            if (ymax != null && ymax.length() > 0) {
                ymaximum = Double.parseDouble(ymax);
            }

            double xminimum = 0;
            String xmin = ((View) rendobject).getParameterForRenderer("minimumX", "~cDgdSDQqBXW0[bubblechart]");
            if (xmin != null && xmin.length() > 0) {
                xminimum = Double.parseDouble(xmin);
            }
            double yminimum = 0;
            String ymin = ((View) rendobject).getParameterForRenderer("minimumY", "~cDgdSDQqBXW0[bubblechart]");
            if (ymin != null && ymin.length() > 0) {
                yminimum = Double.parseDouble(ymin);
            }
            
            String color = "";
            // Hex RGB text such as "3399FF"; when set it replaces the default blue for every
            // bubble that has no colour column of its own.
            String bubblecolor = ((View) rendobject).getParameterForRenderer("bubblescolor", "~cDgdSDQqBXW0[bubblechart]");
            if (bubblecolor != null && bubblecolor.length() > 0) {
            	color = bubblecolor;
            }

            // Spacings are minimum tick increments for the y axis (horizontal grid lines) and the
            // x axis (vertical grid lines); 0 keeps the increment of 1 set below.
            long hgridlinesspace = 0;
            String hgridls = ((View) rendobject).getParameterForRenderer("hgridlinesspacing", "~cDgdSDQqBXW0[bubblechart]");
            if (hgridls != null && hgridls.length() > 0) {
                hgridlinesspace = new Long(hgridls);
            }
            long vgridlinesspace = 0;
            String vgridls = ((View) rendobject).getParameterForRenderer("vgridlinesspacing", "~cDgdSDQqBXW0[bubblechart]");
            if (vgridls != null && vgridls.length() > 0) {
                vgridlinesspace = new Long(vgridls);
            }

            // dim1g sizes the data labels in the 2-dimension chart and dim1e sizes the legend in
            // the 3-dimension chart; fontsize overrides both at once.
            int dim1e = 10, dim1g = 8;
            String fontfamily = "Arial Bold";
            String font = ((View) rendobject).getParameterForRenderer("font", "~cDgdSDQqBXW0[bubblechart]");
            String fontsize = ((View) rendobject).getParameterForRenderer("fontsize", "~cDgdSDQqBXW0[bubblechart]");
            // Font names of a single character are ignored and the bold default is kept.
            if (font != null && font.length() > 1) {
                fontfamily = font;
            }
            if (fontsize != null && fontsize.length() > 0) {
                dim1e = Integer.parseInt(fontsize);
                dim1g = Integer.parseInt(fontsize);
            }

            // In this layout the first dimension holds one item per bubble, and the second
            // dimension holds the columns: 1 is x, 2 is y, 3 is size and 4 is colour. Cells are
            // looked up by the string "row,column", with both indices starting at 1.
            if (data.getDimensionCount() == 2) {
                String key;

                AnalysisRenderingToolbox.setChartDirectorLicense(root);

                int dim1count, dim2g, Dconst = -1, Dconst2 = -1;

                String dim2width = ((View) rendobject).getParameterForRenderer("width", "~cDgdSDQqBXW0[bubblechart]");
                int width = 600;
                if (dim2width != null)
                {
                    // Widths written with one digit are ignored, so 600 stays. The canvas is width
                    // by width+100 so that the legends drawn at width+20 and width+30 fit below
                    // the plot.
                    if (dim2width.length() > 1)
                    {
                        width = Integer.parseInt(dim2width);
                    }
                }

                Dimension d1 = data.getDimension(0);
                Dimension d2 = data.getDimension(1);

                dim1count = d1.getItemCount();
                dim2g = d2.getItemCount();

                // At least the x and y columns are needed, because their item texts become the
                // default axis titles.
                if (dim2g < 2) {
                    return false;
                }

                // minItemvalue starts at MAX_VALUE and only positive sizes lower it, so it stays
                // MAX_VALUE when no size is positive.
                double maxItemvalue = 0, minItemvalue = java.lang.Double.MAX_VALUE, itemvalue;

                // Create a XYChart object of size width x (width + 100) pixels
                XYChart pdfchart = new XYChart(width, width+100);

                int itemColor;

                String title = ((View) rendobject).getParameterForRenderer("charttitle", "~cDgdSDQqBXW0[bubblechart]");
                if (title != null && title.length() > 0) {
                    pdfchart.addTitle(title);
                }

                // The second-dimension item texts act as column headers: item 0 titles the x axis
                // and item 1 titles the y axis, unless the view overrides them.
                pdfchart.setAxisAtOrigin();
                String titlexaxis = AnalysisRenderingToolbox.getItemText(d2.getItem(0), root);
                String xaxistitle = ((View) rendobject).getParameterForRenderer("xaxistitle", "~cDgdSDQqBXW0[bubblechart]");
                if (xaxistitle != null && xaxistitle.length() > 0) {
                    titlexaxis = xaxistitle;
                }

                String titleyaxis = AnalysisRenderingToolbox.getItemText(d2.getItem(1), root);
                String yaxistitle = ((View) rendobject).getParameterForRenderer("yaxistitle", "~cDgdSDQqBXW0[bubblechart]");
                if (yaxistitle != null && yaxistitle.length() > 0) {
                    titleyaxis = yaxistitle;
                }

                pdfchart.yAxis().setTitle(titleyaxis);
                // An increment of 1 keeps ticks on whole numbers, which matches the integer
                // positions given to text labels further down.
                pdfchart.yAxis().setMinTickInc(1);
                if (hgridlinesspace != 0) {
                    pdfchart.yAxis().setMinTickInc(hgridlinesspace);
                }

                pdfchart.xAxis().setTitle(titlexaxis);
                pdfchart.xAxis().setMinTickInc(1);

                if (vgridlinesspace != 0) {
                    pdfchart.xAxis().setMinTickInc(vgridlinesspace);
                }

                // Dconst is the grid line colour used when a grid is on. Dconst2 is used when it
                // is off, so switching a grid off only makes its lines invisible.
                long l = new Long(Long.parseLong("C0C0C0", 16));
                Dconst = (int) l;

                // Transparent
                l = new Long(Long.parseLong("FF000000", 16));
                Dconst2 = (int) l;

                // Horizontal grid lines are on unless hgridlines is "no"; vertical ones are off
                // unless vgridlines is "yes".
                int hgridlines = Dconst;

                String hgrid = ((View) rendobject).getParameterForRenderer("hgridlines", "~cDgdSDQqBXW0[bubblechart]");
                if (hgrid != null && hgrid.equals("no")) {
                    hgridlines = Dconst2;
                }
                int vgridlines = Dconst2;

                String vgrid = ((View) rendobject).getParameterForRenderer("vgridlines", "~cDgdSDQqBXW0[bubblechart]");
                if (vgrid != null && vgrid.equals("yes")) {
                    vgridlines = Dconst;
                }
                // Plot area at (80, 40) of size (width-120) by (width-100). For width 600 that is
                // 480 by 500 and ends at y 540, leaving the area under it for legends.
                pdfchart.setPlotArea(80, 40, width - 120, width - 100, Chart.Transparent, -1, -1, hgridlines, vgridlines);

                LineLayer layer = pdfchart.addLineLayer2();
                layer.setLineWidth(2);

                Item dcItem = null;

                boolean groupingpresent = false;
                boolean colormod = false;

                // Bubble size range
                for (int i = 1; i <= dim1count; i++) {
                    // Scans column 3 of every row once before plotting, because each bubble's
                    // scale is relative to the largest size. Rows whose size cell is missing or
                    // not a Value are skipped.
                    dcItem = data.getItem(i + "," + 3);
                    if (dcItem != null && dcItem instanceof Value) {
                        itemvalue = Double.parseDouble(((Value) dcItem).getValue().toString());
                        maxItemvalue = Math.max(maxItemvalue, itemvalue);
                        if (itemvalue > 0) {
                            minItemvalue = Math.min(minItemvalue, itemvalue);
                        }
                    }
                }

                // offsetX and offsetY track the largest x and y in use, from numbers or from label
                // positions. They become the axis upper bounds and the position of the centre
                // marks.
                double offsetX = 0, offsetY = 0;

                // Maps each text x or y value to the axis position it was first given. Positions
                // are used only when no explicit order parameter exists.
                Map<String, Integer> XItemsLabels = new HashMap<String, Integer>();
                Map<String, Integer> YItemsLabels = new HashMap<String, Integer>();

                HashMap<String, Integer> xValuesOrder = null;
                HashMap<String, Integer> yValuesOrder = null;

                // XValuesOrder lists the x labels separated by "::"; for example "Low::Mid::High"
                // puts Low at 1, Mid at 2 and High at 3. It adds the rotated axis marks up front
                // and raises offsetX to the label count.
                String dv = ((View) rendobject).getParameterForRenderer("XValuesOrder", "~cDgdSDQqBXW0[bubblechart]");

                if(dv != null && dv.length() > 0) {
                    xValuesOrder = new HashMap<String, Integer>();

                    String[] dvv = dv.split("::");
                    int xValuePosition = 1;
                    for (String value : dvv) {
                        xValuesOrder.put(value, xValuePosition);
                        offsetX = Math.max(offsetX, xValuePosition);

                        // Each label is a mark at its integer position, rotated 90 degrees and
                        // wrapped at 60 pixels. Auto scale margins of zero stop the axis from
                        // padding past the first and last label.
                        Mark m = pdfchart.xAxis().addMark(xValuePosition, 0, value);
                        m.setFontAngle(90);
                        m.setMaxWidth(60);
                        pdfchart.xAxis().setAutoScale(0.00, 0.00, 0.00);

                        xValuePosition++;
                    }
                }

                // The same as XValuesOrder but for the y axis; the loop reuses the xValuePosition
                // name for the y positions.
                dv = ((View) rendobject).getParameterForRenderer("YValuesOrder", "~cDgdSDQqBXW0[bubblechart]");

                if(dv != null && dv.length() > 0) {
                    yValuesOrder = new HashMap<String, Integer>();

                    String[] dvv = dv.split("::");
                    int xValuePosition = 1;
                    for (String value : dvv) {
                        yValuesOrder.put(value, xValuePosition);
                        offsetY = Math.max(offsetY, xValuePosition);

                        Mark m = pdfchart.yAxis().addMark(xValuePosition, 0, value);
                        m.setFontAngle(90);
                        m.setMaxWidth(60);
                        pdfchart.yAxis().setAutoScale(0.00, 0.00, 0.00);

                        xValuePosition++;
                    }
                }

                // Each row becomes its own scatter layer with one point. This lets every bubble
                // carry its own colour, size and label.
                for (int i = 1; i <= dim1count; i++) {
                    int size = 1;
                    double[] x, y, s;
                    x = new double[size];
                    x[0] = 0;
                    y = new double[size];
                    y[0] = 0;
                    s = new double[size];
                    // Size 10 is kept when column 3 is absent, so such a row still passes the
                    // plotting test below even if x and y are 0.
                    s[0] = 10;

                    // The colour is chosen in priority order: the default 0x3399FF, then the
                    // bubblescolor parameter, then this row's column 4.
                    int cl = 0x3399FF;

                    if(color.length() > 0) {
                    	cl = (int) Long.parseLong(color, 16);
                    }

                    String itemv = "x";

                    Item citem, citem2, citem3, citem4, citem5;

                    // The first-dimension item at index i-1 (0-based) names the row; the data
                    // cells use 1-based row numbers.
                    citem = data.getItem(i + "," + 1);
                    citem2 = data.getItem(i + "," + 2);
                    citem3 = data.getItem(i + "," + 3);
                    citem4 = data.getItem(i + "," + 4);
                    citem5 = d1.getItem(i - 1);

                    if(citem != null) {
                        if (citem instanceof Value) {
                            x[0] = Double.parseDouble(((Value) citem).getValue().toString());
                            offsetX = Math.max(offsetX, x[0]);
                        }else{
                            if (citem instanceof Text) {
                                String xValueItem = AnalysisRenderingToolbox.getText((Text) citem, root, false);
                                int valuePosition = 1;

                                // Text x values without an order take the next free position: the
                                // first new label gets 1, the second gets 2, and a repeat reuses
                                // its stored position. Each new label also adds one axis mark.
                                if (xValuesOrder == null) {
                                    if (XItemsLabels.containsKey(xValueItem)) {
                                        valuePosition = XItemsLabels.get(xValueItem);
                                        x[0] = valuePosition;

                                    } else {
                                        offsetX = offsetX + 1;
                                        valuePosition = XItemsLabels.size() + 1;
                                        x[0] = valuePosition;
                                        XItemsLabels.put(xValueItem, valuePosition);

                                        Mark m = pdfchart.xAxis().addMark(valuePosition, 0, xValueItem);
                                        m.setFontAngle(90);
                                        m.setMaxWidth(60);
                                        pdfchart.xAxis().setAutoScale(0.00, 0.00, 0.00);
                                    }
                                } else {
                                    // With an explicit order, a label not in the list leaves x at
                                    // 0 and adds no mark.
                                    if (xValuesOrder.containsKey(xValueItem)) {
                                        valuePosition = xValuesOrder.get(xValueItem);
                                        x[0] = valuePosition;
                                    }
                                }
                            }
                        }
                    }

                    if(citem2 != null) {
                        if (citem2 instanceof Value) {
                            // Numeric y values raise offsetY in the same way x values raise
                            // offsetX; text y values follow the x label rules, but their marks are
                            // not rotated.
                            y[0] = Double.parseDouble(((Value) citem2).getValue().toString());
                            offsetY = Math.max(offsetY, y[0]);
                        } else {
                            if (citem2 instanceof Text) {
                                String yValueItem = AnalysisRenderingToolbox.getText((Text) citem2, root, false);
                                int valuePosition = 1;


                                if (yValuesOrder == null) {
                                    if (YItemsLabels.containsKey(yValueItem)) {
                                        valuePosition = YItemsLabels.get(yValueItem);
                                        y[0] = valuePosition;

                                    } else {
                                        offsetY = offsetY + 1;
                                        valuePosition = YItemsLabels.size() + 1;
                                        y[0] = valuePosition;
                                        YItemsLabels.put(yValueItem, valuePosition);

                                        Mark m = pdfchart.yAxis().addMark(valuePosition, 0, yValueItem);
                                        m.setMaxWidth(60);
                                        pdfchart.yAxis().setAutoScale(0.00, 0.00, 0.00);
                                    }
                                } else {
                                    if (yValuesOrder.containsKey(yValueItem)) {
                                        valuePosition = yValuesOrder.get(yValueItem);
                                        y[0] = valuePosition;
                                    }
                                }
                            }
                        }
                    }

                    // groupingpresent is set by any numeric size, and it switches on the size
                    // legend later.
                    if(citem3 != null) {
                        if (citem3 instanceof Value) {
                            s[0] = Double.parseDouble(((Value) citem3).getValue().toString());
                        	groupingpresent = true;
                        }
                    }

                    if(citem4 != null) {
                        if (citem4 instanceof Value) {
                            try {
                                // An RGB colour cell is read as a short array and packed as
                                // red<<16 + green<<8 + blue; for example {255, 128, 0} gives
                                // 0xFF8000.
                                short[] sc = (short[]) ((Value) citem4).getValue();
                                int color2 = (sc[0] << 16) + (sc[1] << 8) + (sc[2]);

                                cl = color2;
                            } catch (Exception ex) {
                                // When the value is not an RGB array, it is read as a number on
                                // the getColor scale. This happens only for bubbles with a
                                // positive size, and it marks colormod so the colour legend is
                                // drawn.
                                double scv = Double.parseDouble(((Value) citem4).getValue().toString());
                                if (s[0] > 0) {
                                    cl = getColor(scv);
                                    colormod = true;
                                }
                            }

                        }
                    }

                    // The row label is used both as the series name and, through extra field 0, as
                    // the text printed under the bubble.
                    key = AnalysisRenderingToolbox.getItemText(citem5, root);

                    // A row is skipped only when size, x and y are all 0.
                    if (s[0] != 0 || x[0] != 0 || y[0] != 0) {
                        ScatterLayer scatterPDF = pdfchart.addScatterLayer(x, y, key, mdsize, 10, cl);
                        // The symbol scale is 5 plus up to 50 in proportion to the largest size;
                        // for example, size 50 with a maximum of 200 gives 5 + 12.5 = 17.5. When
                        // the maximum is 0, every bubble gets 5.
                        scatterPDF.setSymbolScale(new double[]{5 + (maxItemvalue > 0 ? 50 * (s[0] / maxItemvalue) : 0)});

                        scatterPDF.addExtraField(new String[]{key});
                        scatterPDF.setDataLabelFormat("{field0}");

                        TextBox tb = scatterPDF.setDataLabelStyle(fontfamily, dim1g);
                        tb.setAlignment(Chart.BottomCenter);
                        tb.setMaxWidth(120);
                    }
                }

                // With axes on, two red marks split the plot into quadrants. axesvalues "x,y"
                // places them explicitly; otherwise they go at half of each axis' extent.
                if(showaxes != 0){
                    boolean asigned = false;

                    if(axesvalues != null && axesvalues.length() > 0) {
                        String[] axesvalues2 = axesvalues.split(",");
                        if(axesvalues2.length == 2){
                            asigned = true;
                            pdfchart.xAxis().addMark(Double.parseDouble(axesvalues2[0]),0xff0000,"");
                            pdfchart.yAxis().addMark(Double.parseDouble(axesvalues2[1]),0xff0000,"");

                            // A custom y range is applied only when both bounds are positive and
                            // the y mark lies strictly between them. For example, minimumY 1,
                            // maximumY 10 and a mark at 5 gives a scale of 1 to 10; a mark at 12
                            // keeps the automatic scale.
                            if(yminimum > 0){
                                if(yminimum < Double.parseDouble(axesvalues2[1])){
                                    if(ymaximum > 0){
                                        if(ymaximum > Double.parseDouble(axesvalues2[1]))
                                            pdfchart.yAxis().setLinearScale(yminimum, ymaximum);
                                    }
                                }
                            }
                            if(xminimum > 0){
                                if(xminimum < Double.parseDouble(axesvalues2[0])){
                                    if(xmaximum > 0){
                                        if(xmaximum > Double.parseDouble(axesvalues2[0]))
                                            pdfchart.xAxis().setLinearScale(xminimum, xmaximum);
                                    }
                                }
                            }
                        }
                    }

                    // Without explicit axis values, a set maximum replaces the tracked offset. For
                    // example, three x labels and no maximumX give a scale from xminimum to 3 with
                    // the mark at 1.5.
                    if(asigned == false) {
                        if (ymaximum > 0) {
                            offsetY = ymaximum;
                        }
                        if (xmaximum > 0) {
                            offsetX = xmaximum;
                        }

                        pdfchart.xAxis().addMark(offsetX / 2, 0xff0000, "");
                        pdfchart.xAxis().setLinearScale(xminimum, offsetX);

                        pdfchart.yAxis().addMark(offsetY / 2, 0xff0000, "");
                        pdfchart.yAxis().setLinearScale(yminimum, offsetY);
                    }
                }else {
                    // With axes off, a scale is forced only if a bound was given; otherwise
                    // ChartDirector scales the axes from the data.
                    if (ymaximum > 0) {
                        offsetY = ymaximum;

                    }
                    if (xmaximum > 0) {
                        offsetX = xmaximum;
                    }

                    if(ymaximum > 0 || yminimum > 0)
                        pdfchart.yAxis().setLinearScale(yminimum, offsetY);

                    if(xmaximum > 0 || xminimum > 0)
                        pdfchart.xAxis().setLinearScale(xminimum, offsetX);
                }
                
                // Both legends are drawn straight onto the draw area under the plot, at y
                // width+20, with value texts at width+30 and titles at width-10.
                if (keysToShow == 1) {
                    DrawArea d = pdfchart.getDrawArea();
                    if (groupingpresent == true) {
                        // The size legend title is the text of column header item 2; three grey
                        // circles stand for the minimum, middle and maximum sizes at 1/8, 2/8 and
                        // 3/8 of the width.
                        pdfchart.addText(width/4,width - 10, AnalysisRenderingToolbox.getItemText(d2.getItem(2), root));
                        pdfchart.addText((int) Math.round(1.0 * width / 8.0), width + 30, "" + minItemvalue);
                        pdfchart.addText((int) Math.round(2.0 * width / 8.0), width + 30, "" + (minItemvalue + maxItemvalue) / 2.0);
                        pdfchart.addText((int) Math.round(3.0 * width / 8.0), width + 30, "" + maxItemvalue);

                        // The radius is 5 + 25·min/max. For example, min 20 and max 200 give 5 +
                        // round(2.5) = 8.
                        d.circle((int) Math.round(1.0 * width / 8.0), width + 20, 5 + (int) Math.round(minItemvalue * (25.0 / maxItemvalue)), 5 + (int) Math.round(minItemvalue * (25.0 / maxItemvalue)), 0xCCCCCC, 0xCCCCCC);
                        // The middle radius is 5 + 12.5·min/max + 12.5, which is the size for
                        // (min+max)/2 on the same 5-to-30 scale. With min 20 and max 200 it is 5 +
                        // round(13.75) = 19.
                        d.circle((int) Math.round(2.0 * width / 8.0), width + 20, 5 + (int) Math.round((minItemvalue * (12.5 / maxItemvalue) + 12.5)), 5 + (int) Math.round((minItemvalue * (12.5 / maxItemvalue) + 12.5)), 0xCCCCCC, 0xCCCCCC);
                        // The maximum size always maps to 5 + 25 = 30.
                        d.circle((int) Math.round(3.0 * width / 8.0), width + 20, 30, 30, 0xCCCCCC, 0xCCCCCC);
                    }

                    // The colour legend is titled by column header item 3 and labelled 0 and 1 at
                    // 5/8 and 7/8 of the width.
                    if (colormod == true) {
                        pdfchart.addText((int) Math.round(3.0 * width / 4.0) - 20, width - 10, AnalysisRenderingToolbox.getItemText(d2.getItem(3), root));
                        pdfchart.addText((int) Math.round(5.0 * width / 8.0), width + 30, "0");
                        pdfchart.addText((int) Math.round(7.0 * width / 8.0), width + 30, "1");

                        // Steps the scale from 0 by 0.1 while it is at most 1, drawing dots of
                        // radius 10 from 5/8 of the width across a quarter of the width. For width
                        // 600 they run from x 375 toward 525.
                        itemvalue = 0;
                        while (itemvalue <= 1) {
                            itemColor = getColor(itemvalue);
                            d.circle((int) Math.round(5.0 * width / 8.0 + (width / 4.0) * itemvalue), width + 20, 10, 10, itemColor, itemColor);
                            itemvalue += 0.1;
                        }
                    }
                }

                // The background resource is drawn as a CDML image over the plot area's top-left
                // corner at (80, 40), (width-120) pixels square. A z-order of 256 places it among
                // the chart layers instead of on top.
                String background = ((View) rendobject).getParameterForRenderer("background", "~cDgdSDQqBXW0[bubblechart]");
                if (background != null && background.length() > 1 && !AnalysisRenderingToolbox.getResourceURL(background, workgen, root).equals("")) {
                    String trueurl = AnalysisRenderingToolbox.getResourceURL(background, workgen, root);
                    TextBox v = pdfchart.addText(80, 40, "<*img=" + trueurl + ",width=" + (width - 120) + ",height=" + (width - 120) + "*>", "", 8, 0x000000, Chart.TopLeft);
                    v.setZOrder(256);
                }

                // A freshly generated ID names the PNG, so charts rendered in the same run do not
                // overwrite each other's files.
                key = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
                key = key + ".png";
                File temp = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(workgen,root) + key);
                // The file must outlive this call because the PDF reads it by path. It is only
                // removed when the JVM exits.
                temp.deleteOnExit();
                pdfchart.makeChart(temp.getAbsolutePath());

                // The chart goes in a new section that does not start a page, so it follows the
                // previous content.
                Section s = ((Pdf) pdf).getSections().add();
                s.isNewPage(false);
                Image pi = new Image(s);

                // The image caption comes from the dataset's code template and falls back to the
                // title item only when the template is null.
                String actemplate = AnalysisRenderingToolbox.getCodeTemplate(data.getCodeTemplateID(), root);
                if (actemplate == null) {
                    actemplate = AnalysisRenderingToolbox.getItemText(data.getTitleItem(), root);
                }
                pi.getImageInfo().setTitle(actemplate);
                // The image is shown at a fixed width of 400 whatever the chart width, so wider
                // charts are scaled down in the PDF.
                pi.getImageInfo().setFixWidth(400);
                s.getParagraphs().add(pi);

                // The image file is attached after the paragraph is added; the PNG already exists
                // because makeChart ran above.
                pi.getImageInfo().setFile(temp.getAbsolutePath());

                return true;
            }else if (data.getDimensionCount() == 3) { //case of bubble chart with 3 dims
                String key;

                AnalysisRenderingToolbox.setChartDirectorLicense(root);

                Dimension dcX, dcY, dcBubbleX;
                dcX = data.getDimension(0);
                dcY = data.getDimension(1);
                dcBubbleX = data.getDimension(2);

                int dimensionX = dcX.getItemCount();
                int dimensionY = dcY.getItemCount();
                int dimensionBubbleX = dcBubbleX.getItemCount();

                if (dimensionBubbleX != 3) {    // Hardcoded !
                    return false;
                }

                // Legend names for each series, taken from the first-dimension item texts in
                // order.
                String serie[] = new String[dimensionX];

                for (int i = 0; i < dimensionX; i++) {     //Serie to be shown
                    serie[i] = AnalysisRenderingToolbox.getItemText(dcX.getItem(i), root);
                }

                // Create a XYChart object of size 600 x 400 pixels
                XYChart pdfchart = new XYChart(600, 400);
                // The fixed 600 by 400 canvas keeps x from 380 to 600 free for the legend box
                // anchored at (570, 30).
                pdfchart.setPlotArea(40, 30, 340, 340);

                String datavalues;

                // Add a legend box at (570, 30)
                LegendBox b = pdfchart.addLegend(570, 30, true, fontfamily, dim1e);
                // Legend entries use dim1e and wrap at 200 pixels; TopRight alignment makes (570,
                // 30) the box's top-right corner.
                b.setMaxWidth(200);
                b.setAlignment(Chart.TopRight);
                b.setBackground(Chart.silverColor(), Chart.Transparent, 1);

                LineLayer layer = pdfchart.addLineLayer2();
                layer.setLineWidth(2);

                // Axis titles come from each dimension's code template; a null or empty template
                // falls back to the dimension's title item.
                datavalues = AnalysisRenderingToolbox.getCodeTemplate(dcX.getCodeTemplateID(), root);

                if (datavalues == null || datavalues.length() == 0) {
                    datavalues = AnalysisRenderingToolbox.getItemText(dcX.getTitleItem(), root);
                }
                String titlexaxis = datavalues;

                datavalues = AnalysisRenderingToolbox.getCodeTemplate(dcY.getCodeTemplateID(), root);

                if (datavalues == null || datavalues.length() == 0) {
                    datavalues = AnalysisRenderingToolbox.getItemText(dcY.getTitleItem(), root);
                }

                String titleyaxis = datavalues;
                pdfchart.yAxis().setTitle(titleyaxis);
                pdfchart.yAxis().setMinTickInc(1);

                pdfchart.xAxis().setTitle(titlexaxis);
                pdfchart.xAxis().setMinTickInc(1);

                // Colours are comma-separated hex RGB values, one per series in order. A string of
                // one character is treated as not set.
                String colorPalette = ((View) rendobject).getParameterForRenderer("colors", "~cDgdSDQqBXW0[bubblechart]");

                String[] paletteColors = null;
                if (colorPalette != null && colorPalette.length() > 1) {
                    paletteColors = colorPalette.split(",");
                }

                // For each series, the arrays are filled point by point through field k. Field 1
                // goes to x, 2 to y and 3 to the size array z.
                for (int i = 1; i <= dimensionX; i++) {      //By serie
                    double x[] = new double[dimensionY];
                    double y[] = new double[dimensionY];
                    double z[] = new double[dimensionY];

                for (int j = 1; j <= dimensionY; j++) {
                        for (int k = 1; k <= 3; k++) {  //bubble

                            Item citem = data.getItem(i + "," + j + "," + k);
                            Item it;
                            it = citem;

                            // The toolbox turns each cell into a double, so a missing or text cell
                            // still gives a value for its point.
                            double valuecontent = AnalysisRenderingToolbox.getDoubleValueContent(it, workgen, root);

                            switch(k) {
                                case 1:
                                    x[j-1] = valuecontent;
                                    break;
                                case 2:
                                    y[j-1] = valuecontent;
                                    break;
                                case 3:
                                    z[j-1] = valuecontent;
                                    break;
                            }
                        }
                    }

                    // Series past the end of the palette, or all series when no palette is given,
                    // take the toolbox's colour for their index in the current generation mode.
                    // Fill and edge use the same colour.
                    if (paletteColors != null && i - 1 < paletteColors.length) {
                        ScatterLayer scatterPDF = pdfchart.addScatterLayer(x, y, serie[i - 1], mdsize, 9, (int) Long.parseLong(paletteColors[i - 1], 16), (int) Long.parseLong(paletteColors[i - 1], 16));

                        // The z values are passed as the per-point symbol scale, with no
                        // normalisation such as the 2-dimension case applies.
                        scatterPDF.setSymbolScale(z);
                    } else {
                        ScatterLayer scatterPDF = pdfchart.addScatterLayer(x, y, serie[i - 1], mdsize, 9, AnalysisRenderingToolbox.getHexaColor(i - 1, false, mode, root), AnalysisRenderingToolbox.getHexaColor(i - 1, false, mode, root));
                        scatterPDF.setSymbolScale(z);
                    }
                }

                // The output steps match the 2-dimension case, except that an empty caption
                // template also falls back to the dataset title.
                key = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
                key = key + ".png";
                File temp = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(workgen,root) + key);
                temp.deleteOnExit();
                pdfchart.makeChart(temp.getAbsolutePath());

                Section s = ((Pdf) pdf).getSections().add();
                s.isNewPage(false);
                Image pi = new Image(s);

                String actemplate = AnalysisRenderingToolbox.getCodeTemplate(data.getCodeTemplateID(), root);
                if (actemplate == null || actemplate.length() == 0) {
                    actemplate = AnalysisRenderingToolbox.getItemText(data.getTitleItem(), root);
                }
                pi.getImageInfo().setTitle(actemplate);
                pi.getImageInfo().setFixWidth(400);
                s.getParagraphs().add(pi);

                pi.getImageInfo().setFile(temp.getAbsolutePath());

                return true;
            }
            // Reached for datasets with any dimension count other than 2 or 3; nothing is added to
            // the PDF.
            return false;
        }else{
            return false;
        }
    }

    /**
     * Maps a progress value in 0..1 to a green-to-red colour. Red rises to 255 by 0.5 and green
     * falls from 255 after 0.5: 0 gives green only, 0.5 gives red and green at 255, 1 gives red
     * only, and 0.25 gives red 128 with green 255.
     */
    private int getColor(double progress) {
        int r, g, b;
        // Adding Integer.MIN_VALUE sets the top bit of the alpha byte in ChartDirector's ARGB
        // integer, on top of the red channel shifted into bits 16 to 23.
        r = Integer.MIN_VALUE + ((short) (Math.round(255 * Math.min(progress * 2, 1.0))) << 16);
        // Green is shifted into bits 8 to 15. Blue stays 0, so the scale only mixes red and green.
        g = ((short) (Math.round(255 * Math.min((1.0 - progress) * 2, 1))) << 8);
        b = 0;

        return r + g + b;
    }
}
