/*
 * Writes each item of a list view into column A of a worksheet, one per row from row 0, and gives
 * it an optional background color. It uses the same sheet handling as the chart renderer: sheet 0
 * serves the first view, later views append a sheet, and the shared Analysis counters advance
 * after each view. Returns true when rendering completes, and false for non-View items or when an
 * exception is caught.
 */
package com.pribenia.modeling.analysis.renderers;

import com.aspose.cells.BackgroundType;
import com.aspose.cells.Cell;
import com.aspose.cells.Cells;
import com.aspose.cells.Color;
import com.aspose.cells.Style;
import com.aspose.cells.Workbook;
import com.aspose.cells.Worksheet;
import com.aspose.cells.WorksheetCollection;
import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

public class listXLSRenderer implements ViewRenderer {

	/** 
	 * returns true if the view generation succeeded
	 */
	public boolean Generate(Object outputDocument, ReportContent content, Item item, MegaCOMObject moDocument, Object writer, MegaRoot root) {
		View view;
		Dataset dataset;
		if (item instanceof View) {
			try {

				view = (View) item;
				dataset = content.getDataset(view.getDatasetId());

				// The dataset's code template, or its title text when there is none, becomes the
				// base of the sheet name.
				String codeTemplate = AnalysisRenderingToolbox.getCodeTemplate(dataset.getCodeTemplateID(), root);
				if (codeTemplate == null)
					codeTemplate = AnalysisRenderingToolbox.getItemText(dataset.getTitleItem(), root);

				Workbook workbook = (Workbook) outputDocument;
				WorksheetCollection worksheets = workbook.getWorksheets();
				
				// A sheet is added only after the first view, so get(IndexActiveSheet) expects the
				// counter to match the sheet count.
				if (Analysis.IndexActiveSheet != 0)
					worksheets.add();
				Worksheet sheet = worksheets.get(Analysis.IndexActiveSheet);
				Cells cells = sheet.getCells();
				Style style = new Style();
				style.getFont().setName("Times New Roman");
				style.setTextWrapped(true);
				
				for (int i = 0; i < dataset.getItemCount(); i++) {
					Item listItem = dataset.getItem(i);
					// Item i goes to row i, column 0, through getItemXLS, and the cell it returns
					// supplies the style to recolor.
					Cell cell = AnalysisRenderingToolbox.getItemXLS(sheet, cells.get(i, 0), listItem, root, moDocument);
					style = cell.getStyle();
					String color = "";
					if (listItem != null)
						color = listItem.getItemRenderer().getParameter("color");
					// A six-character "RRGGBB" parameter is parsed as three base-16 pairs, so
					// "38BE25" gives 56, 190, 37. Any other length keeps the cell's own style.
					if (color.length() == 6) {
						style.setForegroundColor(Color.fromArgb(Short.parseShort(color.substring(0,2),Short.parseShort("16")),Short.parseShort(color.substring(2,4),Short.parseShort("16")),Short.parseShort(color.substring(4,6),Short.parseShort("16"))));
						style.setPattern(BackgroundType.SOLID);
						cell.setStyle(style);
					}

					
				}
				// Autofit errors are only printed, so naming and counter updates still run.
				try {
					sheet.autoFitColumns();
					sheet.autoFitRows();
				} catch (Exception eee) {
					eee.printStackTrace();
				}
				String ss = AnalysisRenderingToolbox.getFeuilleName(codeTemplate);
				sheet.setName(ss + "_" + Analysis.chapterViewIndex);
				Analysis.IndexActiveSheet++;
				Analysis.chapterViewIndex++;
			} catch (Exception ex) {
				// The failure is logged and the counters still advance, so the next view does not
				// reuse this sheet index or suffix.
				ErrorLogFormater logformater = new ErrorLogFormater();
				logformater.openSession(root);
				logformater.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Generate");
				logformater.logMessage("XLS Errors");
				logformater.logMessage("Analysis generation failed:");
				logformater.logError(ex);
				logformater.closeSession();
				Analysis.IndexActiveSheet++;
				Analysis.chapterViewIndex++;
				return false;
			}

			return true;
		}
		return false;
	}
}
