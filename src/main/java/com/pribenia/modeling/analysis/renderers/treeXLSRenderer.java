/*
 * Writes a two-dimensional dataset to an Aspose Cells worksheet as an indented tree. Items of the
 * first dimension become rows, and each row repeats its full ancestor path with one column per
 * level. Items of the second dimension become column headers placed to the right of the deepest
 * level, with their data cells filling the grid beneath them. Generate selects or adds the sheet
 * using the static Analysis.IndexActiveSheet counter and names it from the chapter title plus
 * Analysis.chapterViewIndex. Both counters advance after every render that passes the dimension
 * check, and failures are logged through ErrorLogFormater and reported as false.
 */
package com.pribenia.modeling.analysis.renderers;

import com.aspose.cells.BackgroundType;
import com.aspose.cells.Cell;
import com.aspose.cells.Cells;
import com.aspose.cells.Color;
import com.aspose.cells.Font;
import com.aspose.cells.Range;
import com.aspose.cells.Style;
import com.aspose.cells.TextAlignmentType;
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
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Renderer to build XLS file for tree view.
 * 
 * 
 */
public class treeXLSRenderer implements ViewRenderer {

    /**
     * Returns true only when a View with a two-dimensional dataset has been written;
     * _relativeDestination must be an Aspose Workbook, and _detailDepth is not used here.
     */
    @Override
    public boolean Generate(Object _relativeDestination, ReportContent _content, Item _view, 
    						MegaCOMObject _transformationObject, Object _detailDepth,
    						MegaRoot _root) {

    	
    	
        if (_view instanceof View) {
        	
            Dataset rawData = _content.getDataset(((View) _view).getDatasetId());

            // Other shapes are rejected before any sheet is touched, so the static sheet counters
            // are not advanced.
            if (rawData.getDimensionCount() != 2) {
                return false;
            }
            try {
                Style l_coreHeaderStyle = new Style();
                // Times New Roman as default font
                Font l_font = l_coreHeaderStyle.getFont();
                l_font.setName("Times New Roman");

                // The code template text is preferred, with the dataset's title item text as the
                // fallback; the result later becomes the sheet name.
                String chapterTitle = AnalysisRenderingToolbox.getCodeTemplate(rawData.getCodeTemplateID(), _root);
                if (chapterTitle == null) {
                    chapterTitle = AnalysisRenderingToolbox.getItemText(rawData.getTitleItem(), _root);
                }

                WorksheetCollection sheetList = ((Workbook) _relativeDestination).getWorksheets();
                // add new sheet for each component except the first one
                if (Analysis.IndexActiveSheet != 0) {
                    sheetList.add();
                }
                // select the active sheet
                Worksheet worksheet = sheetList.get(Analysis.IndexActiveSheet);
                Cells cellList = worksheet.getCells();

                // l_row is the next row to write. It starts past the optional header row and title
                // row, which keeps tree rows aligned with the data range that is later built from
                // the same two conditions.
                int l_row = 0;
                int l_rowTitle = 0;
                boolean l_bDisplayTitle = false;

                // start the table
                Dimension l_dimensionLines = rawData.getDimension(0);
                Dimension l_dimensionColumns = rawData.getDimension(1);

                // keep a row for the column headers
                if ((l_dimensionColumns.getItem(0)) != null) {
                    l_row ++;
                }

                // A non-empty table title reserves row 0 and pushes the column headers down to row
                // 1.
                String tabletitle = ((View) _view).getParameterForRenderer("tabletitle", "~IFgdENQqBnl1[tree]");

                if((tabletitle != null) && (tabletitle.length()>0)) {
                    l_bDisplayTitle = true;
                    l_row++;
                }

                int l_iTab = 0;

                // current path of ancestors, indexed by depth
                java.util.List<Item> arrayLines = new ArrayList<Item>();
                // Tracks the deepest level seen, which decides the first column after the tree
                // columns.
                int l_iColLevel = 0;

                for (int ll = 0; ll < l_dimensionLines.getItemCount(); ll++) {
                    Item lineItem = l_dimensionLines.getItem(ll);
                    int iWidth = lineItem.getLevel();
                    if (iWidth > l_iColLevel)
                        l_iColLevel = iWidth;
                    // When the item is not deeper than the previous one, the path is cut back to
                    // its first iWidth-1 ancestors. For example, items A, B, C, D at levels 1, 2,
                    // 2, 1 give the paths [A], [A,B], [A,C], [D].
                    if (l_iTab >= iWidth) {
                        int iSize = arrayLines.size();
                        for (int kl = iWidth - 1; kl < iSize; kl++) {
                            arrayLines.remove(iWidth - 1);
                        }
                    }
                    // Levels are 1-based, so the item goes at index iWidth-1. List.add needs that
                    // index to be at most the path size, so an item may be at most one level
                    // deeper than the row before it.
                    arrayLines.add(iWidth - 1, lineItem);
                    // Every ancestor is rewritten on each row, so each row shows its complete path
                    // rather than only its own node.
                    for (int jl = 0; jl < arrayLines.size(); jl++) {
                        Cell cel = AnalysisRenderingToolbox.getItemXLS(worksheet, cellList.get(l_row, jl), arrayLines.get(jl), _root, _transformationObject);
                        l_coreHeaderStyle = cel.getStyle();
                        String l_style = "";

                        if (arrayLines.get(jl) != null)
                            l_style = arrayLines.get(jl).getItemRenderer().getParameter("color");
                        // use the item color as background
                        if(l_style.length() == 6) {
                            // A six-character hex value such as 1A2B3C is split into the red,
                            // green and blue bytes 26, 43 and 60; a value of any other length
                            // falls back to grey.
                            l_coreHeaderStyle.setForegroundColor(Color.fromArgb(Short.parseShort(l_style.substring(0, 2), 16), Short.parseShort(l_style.substring(2, 4), 16), Short.parseShort(l_style.substring(4, 6), 16)));
                            l_coreHeaderStyle.setPattern(BackgroundType.SOLID);
                            cel.setStyle(l_coreHeaderStyle);
                        } else {
                            // default grey background when no color is set
                            l_coreHeaderStyle.setForegroundColor(Color.fromArgb(220, 220, 220));
                            l_coreHeaderStyle.setPattern(BackgroundType.SOLID);
                            cel.setStyle(l_coreHeaderStyle);
                        }
                    }
                    l_iTab = iWidth;
                    l_row++;
                }//ll
                // Despite its name, this is a column index: the title and the column block both
                // start at the column just after the deepest tree level.
                l_rowTitle = l_iColLevel;
                l_iTab = 0;


                if(l_bDisplayTitle) {
                    l_iTab++;
                    // The title spans row 0 across as many columns as there are column items,
                    // starting at that column; l_iTab then moves the header row to row 1.
                    cellList.merge(0, l_rowTitle, 1, l_dimensionColumns.getItemCount());
                    // This is the style object last read from a tree cell, reused and recoloured
                    // for the title.
                    l_coreHeaderStyle.setForegroundColor(Color.fromArgb(186,186,186));
                    l_coreHeaderStyle.setPattern(BackgroundType.SOLID);
                    Cell cell = worksheet.getCells().get(0, l_rowTitle);
                    // The title parameter may contain HTML entities, so they are decoded before
                    // the text is written.
                    cell.setValue(StringEscapeUtils.unescapeHtml(tabletitle));
                    Style style = l_coreHeaderStyle;
                    style.setHorizontalAlignment(TextAlignmentType.CENTER);
                    cell.setStyle(style);
                }

                // Each column item gets a header cell at the next free column, followed by its
                // data cells.
                for (int j = 0; j < l_dimensionColumns.getItemCount(); j++) {
                    // l_SizeAttribut ends up as the first data row: one for the header row plus
                    // one for the title, matching the offsets added to l_row.
                    int l_SizeAttribut = 0;
                    if (l_dimensionColumns.getItem(0) != null) {
                        l_SizeAttribut = 1;
                        Cell cel = AnalysisRenderingToolbox.getItemXLS(worksheet, cellList.get(l_iTab, l_iColLevel), l_dimensionColumns.getItem(j), _root, _transformationObject);
                        Style style = cel.getStyle();
                        String l_style = "";

                        if (l_dimensionColumns.getItem(j) != null)
                            l_style = l_dimensionColumns.getItem(j).getItemRenderer().getParameter("color");
                        // use the item color as background
                        if(l_style.length() == 6) {
                            style.setForegroundColor(Color.fromArgb(Short.parseShort(l_style.substring(0, 2), 16), Short.parseShort(l_style.substring(2, 4), 16), Short.parseShort(l_style.substring(4, 6), 16)));
                            style.setPattern(BackgroundType.SOLID);
                            cel.setStyle(style);
                        } else {
                            // default grey background when no color is set
                            style.setForegroundColor(Color.fromArgb(220, 220, 220));
                            style.setPattern(BackgroundType.SOLID);
                            cel.setStyle(style);
                        }
                        // Moving one column right per header places column j at the deepest level
                        // plus j.
                        l_iColLevel++;
                    }

                    if (l_bDisplayTitle) {
                        l_SizeAttribut++;
                    }

                    // The range is anchored at the first data row and the first column after the
                    // tree, and range.get addresses cells relative to that corner.
                    Range range = cellList.createRange(l_SizeAttribut, l_rowTitle, l_row, l_dimensionColumns.getItemCount());
                    for (int i = 0; i < l_dimensionLines.getItemCount(); i++) {
                        // Dataset cells are keyed by 1-based "line,column" strings; for example,
                        // row 0 and column 2 read item "1,3".
                        Item item = rawData.getItem((i + 1) + "," + (j + 1));
                        Cell cel = AnalysisRenderingToolbox.getItemXLS(worksheet, range.get(i, j), item, _root, _transformationObject);
                        Style style = cel.getStyle();
                        String l_style = "";
                        if (item != null)
                            l_style = item.getItemRenderer().getParameter("color");
                        // use the item color as background
                        if(l_style.length() == 6) {
                            style.setForegroundColor(Color.fromArgb(Short.parseShort(l_style.substring(0, 2), 16), Short.parseShort(l_style.substring(2, 4), 16), Short.parseShort(l_style.substring(4, 6), 16)));
                            style.setPattern(BackgroundType.SOLID);
                            cel.setStyle(style);
                        }
                    }
                }

                // Auto-fit failures are only printed, so the sheet is still named and the counters
                // still advance.
                try {
                    worksheet.autoFitColumns();
                    worksheet.autoFitRows();
                } catch ( Exception e) {
                    e.printStackTrace();
                }

                // The chapter title is converted to a sheet name, and the view index suffix tells
                // apart views that share a title.
                String l_validName =AnalysisRenderingToolbox.getFeuilleName(chapterTitle);

                worksheet.setName(l_validName+"_"+Analysis.chapterViewIndex);
                Analysis.IndexActiveSheet ++;
                Analysis.chapterViewIndex ++;

            } catch (Exception e) {

                ErrorLogFormater m_errorLogFormater = new ErrorLogFormater();
                m_errorLogFormater.openSession(_root);
                m_errorLogFormater.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Generate");
                m_errorLogFormater.logMessage("XLS Errors");
                m_errorLogFormater.logMessage("Analysis generation failed:");
                m_errorLogFormater.logError(e);
                m_errorLogFormater.closeSession();

                // The counters advance on failure too, so the next view targets a fresh sheet
                // index and name suffix.
                Analysis.IndexActiveSheet ++;
                Analysis.chapterViewIndex ++;
                return false;
            }

            return true;
        }
        return false;
    }
}
