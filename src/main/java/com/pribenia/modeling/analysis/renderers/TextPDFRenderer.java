/*
 * Renders a Text content item into an Aspose PDF document by adding one section per call. Items
 * with a positive level become numbered, styled headings whose depth combines the enclosing
 * Analysis level with the item's own level. Items with no level become an ordinary paragraph built
 * by AnalysisRenderingToolbox. The generate method returns true when it handled the item and false
 * for any other content type.
 */
package com.pribenia.modeling.analysis.renderers;

import aspose.pdf.Color;
import aspose.pdf.Heading;
import aspose.pdf.Pdf;
import aspose.pdf.Section;
import aspose.pdf.Segment;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

public class TextPDFRenderer implements ViewRenderer {

	/**
	 * Generate a text for the given AnalysisContent - Aspose implementation
	 * @param _Document
	 * @param _ContentRoot
	 * @param _Content
	 * @param _gencontext
	 * @param _param
	 */
	public boolean Generate(Object _Document, ReportContent _ContentRoot,
			Item _Content, MegaCOMObject _gencontext,
			Object _param, MegaRoot _root) {

		if (_Content instanceof Text) {

			Pdf doc = (Pdf) _Document;
			Section section = doc.getSections().add();
			section.isNewPage(false);
			// The section is already attached to the document at this point, so an empty string
			// parameter still leaves an empty section behind.
			if (_param instanceof String && ((String) _param).length() == 0)
				return true;

			int textLevel;

			if ((textLevel = ((Text) _Content).getLevel()) > 0) {

				// Example: Analysis level 1 and text level 2 give heading level 2.
				int htmlLevel = (((Analysis) _param).getLevel() + textLevel) - 1;

				// Only levels 1 and 2 start on a new page.
				if (htmlLevel <= 2) {
					section.isNewPage(true);
				}

				Heading head = new Heading(doc,
						section, htmlLevel);
				head.getTextInfo().setFontName(
						AnalysisRenderingToolbox.font);
				head.getTextInfo().isUnicode(true);

				Segment oSegment1 = new Segment(((Analysis) _param)
						.getNumbering(htmlLevel)
						+ AnalysisRenderingToolbox.getText((Text) _Content,
								_root, true));
				oSegment1.getTextInfo().setFontName(
						AnalysisRenderingToolbox.font);
				oSegment1.getTextInfo().isUnicode(true);

				head.getSegments().add(oSegment1);
				head.isInList(true);
				// Level 1 gives 20pt and level 2 gives 16pt; level 3 and deeper stay at the 12pt
				// floor.
				head.getTextInfo().setFontSize(
						Math.max(24 - 4 * htmlLevel, 12));
				head.getTextInfo().isTrueTypeFontBold(true);
				head.getTextInfo().setColor(
						new Color(54, 95, 145));

				// One HTML non-breaking-space paragraph is added both before and after the heading
				// to give it vertical spacing.
				aspose.pdf.Text linebreak = new aspose.pdf.Text("&nbsp;");
				linebreak.isHtmlTagSupported(true);

				section.getParagraphs().add(linebreak);
				section.getParagraphs().add(head);
				section.getParagraphs().add(linebreak);

			} else {
				section.getParagraphs().add(
						AnalysisRenderingToolbox.getItemPDFParagraph(_Content,
								_root, _gencontext));
			}
			return true;
		}
		// Non-Text items add no section and are reported as not handled.
		return false;
	} 
}
