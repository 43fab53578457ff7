/*
 * Writes a two-dimensional dataset into one Excel worksheet of the workbook passed as destination.
 * Row labels go down the first column, column labels go rotated across the first row, and each
 * value cell is filled with its item's color. Generate picks or adds the sheet at the shared
 * Analysis.IndexActiveSheet, fills cells through AnalysisRenderingToolbox.getItemXLS, autofits the
 * sheet and names it from the chapter title plus Analysis.chapterViewIndex. Once the dimension
 * check passes, both static counters advance whether rendering succeeds or fails, so later views
 * land on later sheets.
 */
package com.pribenia.modeling.analysis.renderers;

import com.aspose.cells.BackgroundType;
import com.aspose.cells.Cell;
import com.aspose.cells.Cells;
import com.aspose.cells.Color;
import com.aspose.cells.Font;
import com.aspose.cells.Range;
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
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

/**
 * Renderer to build XLS file for vertical text table view.
 * 
 * 
 */
public class verticaltexttableXLSRenderer implements ViewRenderer {

	@Override
	public boolean Generate(Object _relativeDestination, ReportContent _content, Item _view,
			MegaCOMObject _transformationObject, Object _detailDepth, MegaRoot _root) {
		Dataset rawData = _content.getDataset(((View) _view).getDatasetId());
		// Any other dimension count returns false before the workbook or the shared counters are
		// touched.
		if (rawData.getDimensionCount() != 2)
			return false;

		try {
			// The destination must be an Aspose Workbook; a failed cast is caught by the handler
			// below.
			WorksheetCollection sheetList = ((Workbook) _relativeDestination).getWorksheets();
			// add new sheet for each component except the first one
			if (Analysis.IndexActiveSheet != 0) {
				sheetList.add();
			}
			// select the active sheet
			Worksheet worksheet = sheetList.get(Analysis.IndexActiveSheet);
			Cells cells = worksheet.getCells();

			Dimension rowLabels = rawData.getDimension(0);
			Dimension colLabels = rawData.getDimension(1);

			int nbRow = rowLabels.getItemCount();
			int nbCol = colLabels.getItemCount();

			String chapterTitle = AnalysisRenderingToolbox.getCodeTemplate(rawData.getCodeTemplateID(), _root);
			// fall back to the title item if no code template is defined
			if (chapterTitle == null) {
				chapterTitle = AnalysisRenderingToolbox.getItemText(rawData.getTitleItem(), _root);
			}

			// NR and NC are the first row and column of the table, upperLeftCell is set when there are no row labels
			int NR = 0;
			int NC = 0;
			boolean upperLeftCell = false;
			Style l_style = new Style();
			Font l_font2 = l_style.getFont();
			l_font2.setName("Times New Roman");

			// A null first row label switches to the layout without row labels, where value
			// columns start at column 0.
			if (rowLabels.getItem(0) == null)
				upperLeftCell = true;

			// The range is anchored at the top-left cell, with one extra row and column for
			// headers; for example, 3 rows and 2 columns give a 4 by 3 range.
			Range authorizedRange = cells.createRange(NR, NC, nbRow + 1, nbCol + 1);

			// Header of first column
			if (!upperLeftCell) {
				for (int i = 0; i < nbRow; i++) {
					Item item = rowLabels.getItem(i);
					// Label i goes into row i+1, leaving row 0 for the column headers.
					Cell cel = AnalysisRenderingToolbox.getItemXLS(worksheet, authorizedRange.get(i + 1, 0), item,
							_root, _transformationObject);
					Style style3 = cel.getStyle();
					style3.setForegroundColor(Color.fromArgb(220, 220, 220));
					style3.setPattern(BackgroundType.SOLID);
					cel.setStyle(style3);
				}
			}

			// Table content
			for (int i = 0; i < nbCol; i++) {
				for (int j = 0; j < nbRow; j++) {
					// cpt is the sheet column for dataset column i; with row labels present it
					// shifts right by one, so i=0 writes to column 1.
					int cpt = i;
					if (!upperLeftCell)
						cpt = i + 1;
					Item item = colLabels.getItem(i);
					Cell cel2 = AnalysisRenderingToolbox.getItemXLS(worksheet, authorizedRange.get(0, cpt), item, _root,
							_transformationObject);
					Style style2 = cel2.getStyle();

					// A new Style replaces the one read from the cell, so the header gets only
					// this font, fill and 90-degree rotation.
					style2 = new Style();
					Font l_font3 = style2.getFont();
					l_font3.setName("Times New Roman");

					style2.setForegroundColor(Color.fromArgb(220, 220, 220));
					style2.setPattern(BackgroundType.SOLID);
					style2.setRotationAngle(90);
					cel2.setStyle(style2);

					// Dataset items are keyed by a 1-based "row,column" string; j=0 and i=2 give
					// "1,3".
					Item contentItem = rawData.getItem((j + 1) + "," + (i + 1));
					// use the item color as background of the value cell
					Cell cel3 = AnalysisRenderingToolbox.getItemXLS(worksheet, authorizedRange.get(j + 1, cpt),
							contentItem, _root, _transformationObject);
					Style stylecont = cel3.getStyle();

					String lineColor = "";
					if (contentItem != null) {
						lineColor = contentItem.getItemRenderer().getParameter("color");
					}
					// Only a six-character RRGGBB value is applied, each pair parsed in base 16;
					// "FF8000" gives 255, 128, 0. Any other length leaves the style set by
					// getItemXLS.
					if (lineColor.length() == 6) {
						stylecont.setForegroundColor(Color.fromArgb(Short.parseShort(lineColor.substring(0, 2), 16),
								Short.parseShort(lineColor.substring(2, 4), 16),
								Short.parseShort(lineColor.substring(4, 6), 16)));
						stylecont.setPattern(BackgroundType.SOLID);
						cel3.setStyle(stylecont);
					}
				}
			}

			try {
				// Autofit failures are printed and ignored, so the sheet is still named and the
				// counters still advance.
				worksheet.autoFitColumns();
				worksheet.autoFitRows();
			} catch (Exception e) {
				e.printStackTrace();
			}

			String ValidName = AnalysisRenderingToolbox.getFeuilleName(chapterTitle);
			// The view index suffix keeps sheet names distinct when several views share a chapter
			// title.
			worksheet.setName(ValidName + "_" + Analysis.chapterViewIndex);
			Analysis.IndexActiveSheet++;
			Analysis.chapterViewIndex++;
		} catch (Exception e) {
			ErrorLogFormater m_errorLogFormater = new ErrorLogFormater();
			m_errorLogFormater.openSession(_root);
			m_errorLogFormater.addSessionInfo("Component",
					"(Java) New Analysis Engine: Analysis: Generate");
			m_errorLogFormater.logMessage("XLS Errors");
			m_errorLogFormater.logMessage("Analysis generation failed:");
			m_errorLogFormater.logError(e);
			m_errorLogFormater.closeSession();

			// The counters advance here too, so the next view does not reuse this sheet index.
			Analysis.IndexActiveSheet++;
			Analysis.chapterViewIndex++;
			return false;
		}
		return true;
	}
}
