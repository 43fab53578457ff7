/*
 * Adds a list view to the Pdf document in a new section that continues on the current page. Each
 * dataset item becomes one table row: an optional " - " bullet cell, then a cell holding the
 * item's paragraph. A trailing "&nbsp;" text with HTML tags enabled follows the table. Returns
 * true for any View and false for other items.
 */
package com.pribenia.modeling.analysis.renderers;

import aspose.pdf.BorderInfo;
import aspose.pdf.Paragraph;
import aspose.pdf.Pdf;
import aspose.pdf.Row;
import aspose.pdf.Section;
import aspose.pdf.Table;
import aspose.pdf.Text;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

public class listPDFRenderer implements ViewRenderer {

	/** 
	 * generates the content of a list view into the specified document
	 * return true if no error occurs during generation
	 */
	public boolean Generate(Object outputDocument, ReportContent content, Item item, MegaCOMObject moDocument, Object writer, MegaRoot root) {
		View view;
		Dataset dataset;
		if (item instanceof View) {
			view = (View) item;
			dataset = content.getDataset(view.getDatasetId());		
			Pdf output = (Pdf) outputDocument;


			String bullets = view.getParameterForRenderer("bullets", "~YEgdzIQqB1E1[list]");

			Section section = output.getSections().add();
			section.isNewPage(false);

			Table tableContent = new Table();
			tableContent.isBroken(false);      
			// 15: border on all sides
			tableContent.setDefaultCellBorder(new BorderInfo(15, 0.0F));
			// The narrow first column of width 10 is set only when bullet cells are written.
			if (!bullets.equals("no")) tableContent.setColumnWidth(0, 10);
			for (int i = 0; i < dataset.getItemCount(); i++) {
				Item listItem = dataset.getItem(i);
				Row row =tableContent.getRows().add();
				if (!bullets.equals("no")) {
					row.getCells().add(" - ");
				} 

				Paragraph para = AnalysisRenderingToolbox.getItemPDFParagraph(listItem, root, moDocument);
				// When an item yields no paragraph, its row keeps only the bullet cell, or stays
				// empty without bullets.
				if (para != null) {
					row.getCells().add().getParagraphs().add(para);
				}
			}
			section.getParagraphs().add(tableContent);
			Text text=new Text("&nbsp;");
			text.isHtmlTagSupported(true);
			section.getParagraphs().add(text);

			return true;
		}
		return false;
	}
}
