/*
 * Renders a view whose dataset has one or two dimensions as a pie chart inside an Aspose Cells
 * workbook. Generate writes the labels of the first dimension's items into column A and the
 * matching values into column B. It then builds a chart with one series read from column B, using
 * column A as its categories, and styles it from the view's piechart renderer parameters. The
 * static sheet and chapter counters on Analysis are shared across calls, and every exit from the
 * try block advances both, so the next view goes to the next sheet.
 */
package com.pribenia.modeling.analysis.renderers;

import com.aspose.cells.BackgroundType;
import com.aspose.cells.Cell;
import com.aspose.cells.Cells;
import com.aspose.cells.Chart;
import com.aspose.cells.ChartCollection;
import com.aspose.cells.Color;
import com.aspose.cells.SeriesCollection;
import com.aspose.cells.Style;
import com.aspose.cells.Workbook;
import com.aspose.cells.Worksheet;
import com.aspose.cells.WorksheetCollection;
import com.pribenia.modeling.analysis.Analysis;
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
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

/**
 * Holds no fields; state that outlives a call lives only in the static counters on Analysis.
 */
public class piechartXLSRenderer
implements ViewRenderer
{
    public piechartXLSRenderer()
    {
    }

    /**
     * Returns true only when the chart was built and the sheet renamed. It returns false for items
     * that are not Views, for datasets without one or two dimensions, for an empty row dimension,
     * and after any exception inside the try block. The output object must be an Aspose Workbook.
     */
    public boolean Generate(Object poeoOutputObject, ReportContent prc, Item pi, MegaCOMObject poeCOMMegaObject, Object poeView, MegaRoot mRoot)
    {
        if(pi instanceof View)
        {
            Dataset pds = prc.getDataset(((View)pi).getDatasetId());
            if(pds.getDimensionCount() == 1 || pds.getDimensionCount() == 2)
            {
                // With two dimensions, only the first column of the second dimension is charted,
                // through keys of the form "row,1".
                boolean is3dy = pds.getDimensionCount() == 2;
                try
                {
                    short nGenerationMode = AnalysisRenderingToolbox.getGenerationMode(poeCOMMegaObject);
                    Boolean bIsFirst = Boolean.valueOf(true);
                    Boolean bIsFirstItem = Boolean.valueOf(true);
                    String strStartCol = "";
                    String strEndCol = "";
                    String strStartRow = "";
                    String strEndRow = "";
                    Item ic = null;
                    Dimension pdRows = pds.getDimension(0);
                    int numRows = pdRows.getItemCount();
                    String strTemplates = AnalysisRenderingToolbox.getCodeTemplate(pds.getCodeTemplateID(), mRoot);
                    // Without a code template, the title item's text is used instead; either
                    // string later becomes the sheet name.
                    if(strTemplates == null)
                        strTemplates = AnalysisRenderingToolbox.getItemText(pds.getTitleItem(), mRoot);
                    Workbook wb = (Workbook)poeoOutputObject;
                    WorksheetCollection wsc = wb.getWorksheets();
                    // The first view writes to the sheet already at index 0; each later view adds
                    // a sheet before fetching the one at the counter's index.
                    if(Analysis.IndexActiveSheet != 0)
                        wsc.add();
                    Worksheet ws = wsc.get(Analysis.IndexActiveSheet);
                    Cells cs = ws.getCells();
                    // This style is replaced inside the first loop by each label cell's own style.
                    // After that loop it holds the last label cell's style, which the value loop
                    // reuses.
                    Style cellStyle = new Style();
                    cellStyle.getFont().setName("Times New Roman");
                    cellStyle.setTextWrapped(true);
                    for(int i = 0; i < numRows; i++)
                    {
                        ic = pdRows.getItem(i);
                        Cell c = AnalysisRenderingToolbox.getItemXLS(ws, cs.get(i, 0), ic, mRoot, poeCOMMegaObject);
                        cellStyle = c.getStyle();
                        // Each label cell first gets a light gray background, which the item's own
                        // color parameter may then override.
                        cellStyle.setForegroundColor(Color.fromArgb(220, 220, 220));
                        cellStyle.setPattern(BackgroundType.SOLID);
                        c.setStyle(cellStyle);
                        if(bIsFirstItem.booleanValue())
                        {
                            // The first and last label cell names become the category range, for
                            // example "A1" and "A5".
                            strStartRow = c.getName();
                            bIsFirstItem = Boolean.valueOf(false);
                        }
                        if(i == numRows - 1)
                            strEndRow = c.getName();
                        String sColor = "";
                        if(ic != null)
                            sColor = ic.getItemRenderer().getParameter("color");
                        // Only a six-character hex RRGGBB value is applied; for example "FF8000"
                        // gives 255, 128, 0. Other lengths leave the gray background.
                        if(sColor.length() == 6)
                        {
                            cellStyle.setForegroundColor(Color.fromArgb(Short.parseShort(sColor.substring(0, 2), 16), Short.parseShort(sColor.substring(2, 4), 16), Short.parseShort(sColor.substring(4, 6), 16)));
                            cellStyle.setPattern(BackgroundType.SOLID);
                            c.setStyle(cellStyle);
                        }
                    }

                    for(int i = 0; i < numRows; i++)
                    {
                        Item dataItem = null;
                        if(!is3dy)
                            dataItem = pds.getItem((new StringBuilder(String.valueOf(i + 1))).append("").toString());
                        else
                            dataItem = pds.getItem((new StringBuilder(String.valueOf(i + 1))).append(",1").toString());
                        Cell c = cs.get(i, 1);
                        if(bIsFirst.booleanValue())
                        {
                            strStartCol = c.getName();
                            bIsFirst = Boolean.valueOf(false);
                        }
                        if(i == numRows - 1)
                            strEndCol = c.getName();
                        // A missing or non-Value item writes 0, so every label still has a value
                        // cell.
                        if(dataItem instanceof Value)
                            c.putValue(((Value)dataItem).getValue());
                        else
                            c.putValue(0);
                        String sColor = "";
                        if(dataItem != null)
                            sColor = dataItem.getItemRenderer().getParameter("color");
                        if(sColor.length() == 6)
                        {
                            // The colored value cell takes the last label cell's style with this
                            // color applied on top.
                            cellStyle.setForegroundColor(Color.fromArgb(Short.parseShort(sColor.substring(0, 2), 16), Short.parseShort(sColor.substring(2, 4), 16), Short.parseShort(sColor.substring(4, 6), 16)));
                            cellStyle.setPattern(BackgroundType.SOLID);
                            c.setStyle(cellStyle);
                        }
                    }

                    ChartCollection cc = ws.getCharts();
                    String tempParamPalette = "";
                    // Every chart option below is read from the view under the same piechart
                    // renderer key.
                    String exp = ((View)pi).getParameterForRenderer("explodesector", "~pEgd7LQqBLM1[piechart]");
                    String startAngle = ((View)pi).getParameterForRenderer("startangle", "~pEgd7LQqBLM1[piechart]");
                    String param = ((View)pi).getParameterForRenderer("font", "~pEgd7LQqBLM1[piechart]");
                    String tempFontSize = ((View)pi).getParameterForRenderer("fontsize", "~pEgd7LQqBLM1[piechart]");
                    String legendBgColor = ((View)pi).getParameterForRenderer("legendbgcolor", "~pEgd7LQqBLM1[piechart]");
                    String strLabelFormat = ((View)pi).getParameterForRenderer("labelformat", "~pEgd7LQqBLM1[piechart]");
                    String name = "";
                    String sWidth = ((View)pi).getParameterForRenderer("width", "~pEgd7LQqBLM1[piechart]");
                    int nDim1 = 800;
                    // The width is parsed only when it has at least two characters, so "5" keeps
                    // the default of 800. Text that is not a number throws and ends in the catch
                    // block.
                    if(sWidth != null && sWidth.length() > 1)
                        nDim1 = Integer.parseInt(sWidth);
                    String colors = ((View)pi).getParameterForRenderer("colors", "~pEgd7LQqBLM1[piechart]");
                    String aColorsString[] = null;
                    if(colors != null && colors.length() > 1)
                        aColorsString = colors.split(",");
                    int nOffs = 35;
                    String tempDepth = ((View)pi).getParameterForRenderer("3Ddepth", "~pEgd7LQqBLM1[piechart]");
                    String tempAngle = ((View)pi).getParameterForRenderer("3Dangle", "~pEgd7LQqBLM1[piechart]");
                    int d3 = -1;
                    // A positive 3D depth selects a floating chart with 3D settings; otherwise the
                    // chart is anchored to cells.
                    if(tempDepth != null && tempDepth.length() > 0)
                        d3 = Integer.parseInt(tempDepth);
                    int d = 0;
                    if(d3 > 0)
                    {
                        // The top offset grows in steps of 66 for every four rows, using integer
                        // division; for example 8 rows gives (12/4)*66 = 198.
                        d = cc.addFloatingChart(45, 0, (numRows + 4) / 4 * 66, nDim1 - 50, nDim1 - 50);
                    } else
                    {
                        short skip_bits = 0;
                        skip_bits = 44;
                        // The chart is anchored from column 0 of the row two below the last data
                        // row, as far as row 35 and column 15.
                        d = cc.add(skip_bits, numRows + 2, 0, nOffs, 15);
                    }
                    Chart chart = cc.get(d);
                    chart = AnalysisRenderingToolbox.setStdParameters(chart, nDim1, tempParamPalette, name, false, true, false, mRoot);
                    // The size is derived from the width; for 800 this gives 727 by 533 after
                    // truncation.
                    chart.getChartObject().setWidth((int)((double)nDim1 / 1.1D));
                    chart.getChartObject().setHeight((int)((double)nDim1 / 1.5D));
                    if(d3 > 0)
                    {
                        chart.setElevation(50);
                        // The height percent is depth+70 and must fall between 5 and 500; for
                        // example a depth of 30 gives 100. Values outside that range fall back to
                        // 90.
                        if(d3 + 70 >= 5 && d3 + 70 <= 500)
                        {
                            chart.setHeightPercent((short)(d3 + 70));
                            if(tempAngle != null && tempAngle.length() > 0)
                            {
                                // The elevation becomes 90 minus the absolute angle, so 30 or -30
                                // gives 60. Angles beyond 90 keep the elevation of 50 set above.
                                int nAngleDegree = Integer.parseInt(tempAngle);
                                if(java.lang.Math.abs(nAngleDegree) >= 0 && java.lang.Math.abs(nAngleDegree) <= 90)
                                    chart.setElevation(90 - java.lang.Math.abs(nAngleDegree));
                            }
                        } else
                        {
                            chart.setHeightPercent((short)90);
                        }
                    }
                    AnalysisRenderingToolbox.setChartLegend(chart.getLegend(), param, tempFontSize, legendBgColor);
                    SeriesCollection sc = chart.getNSeries();
                    // This builds ranges such as "B1:B5" and "A1:A5". With zero rows both names
                    // stay empty, leaving just ":".
                    strStartCol = (new StringBuilder(String.valueOf(strStartCol))).append(":").append(strEndCol).toString();
                    strStartRow = (new StringBuilder(String.valueOf(strStartRow))).append(":").append(strEndRow).toString();
                    if(strStartCol.equalsIgnoreCase(":") || strStartRow.equalsIgnoreCase(":"))
                    {
                        // An empty range still advances both counters, so the sheet added for this
                        // view is passed over.
                        Analysis.IndexActiveSheet++;
                        Analysis.chapterViewIndex++;
                        return false;
                    }
                    // The series reads values from column B, and setCategoryData labels its slices
                    // from column A.
                    sc.add(strStartCol, true);
                    sc.setCategoryData(strStartRow);
                    for(int j = 0; j < chart.getNSeries().getCount(); j++)
                    {
                        chart = AnalysisRenderingToolbox.setDatalabels(chart, j, strLabelFormat, mRoot);
                        for(int i = 0; i < chart.getNSeries().get(j).getPoints().getCount(); i++)
                        {
                            // Each slice's color comes from the toolbox by point index. When no
                            // colors parameter is given, the slices are also made 50% transparent.
                            short aColorsRGB[] = AnalysisRenderingToolbox.getColorChart(i, aColorsString, new short[3], true, nGenerationMode, mRoot);
                            chart.getNSeries().get(j).getPoints().get(i).getArea().setForegroundColor(Color.fromArgb(aColorsRGB[0], aColorsRGB[1], aColorsRGB[2]));
                            if(aColorsString == null)
                                sc.get(j).getPoints().get(i).getArea().setTransparency(0.5D);
                        }

                    }

                    AnalysisRenderingToolbox.setPieParameters(chart, exp, startAngle);
                    try
                    {
                        // An autofit failure is only printed and does not stop the chart from
                        // being returned as generated.
                        ws.autoFitColumns();
                        ws.autoFitRows();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    String feuilleName = AnalysisRenderingToolbox.getFeuilleName(strTemplates);
                    // The sheet name is the template-derived name, an underscore and the chapter
                    // index, and it is set before the counters advance.
                    ws.setName((new StringBuilder(String.valueOf(feuilleName))).append("_").append(Analysis.chapterViewIndex).toString());
                    Analysis.IndexActiveSheet++;
                    Analysis.chapterViewIndex++;
                    return true;
                }
                catch(Exception e)
                {
                    // The failure is logged through an error session, and the counters still
                    // advance so that later views do not write into this sheet.
                    ErrorLogFormater elf = new ErrorLogFormater();
                    elf.openSession(mRoot);
                    elf.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Generate");
                    elf.logMessage("XLS Errors");
                    elf.logMessage("Analysis generation failed:");
                    elf.logError(e);
                    elf.closeSession();
                    Analysis.IndexActiveSheet++;
                    Analysis.chapterViewIndex++;
                }
                return false;
            }
        }
        // A non-View item or a wrong dimension count returns without touching the workbook or the
        // counters.
        return false;
    }
}
