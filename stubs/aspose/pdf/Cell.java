// Stand-in for the commercial PDF library (aspose.pdf), writing through OpenPDF.
package aspose.pdf;

import java.util.ArrayList;
import java.util.List;

import com.lowagie.text.Element;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;

public class Cell {

	final Paragraphs m_paragraphs = new Paragraphs();
	final TextInfo m_info = new TextInfo();
	Integer m_alignment;
	int m_verticalAlignment;
	Color m_background;
	BorderInfo m_border;
	int m_columnsSpan = 1;
	int m_rowSpan = 1;
	int m_rotation;

	Cell() {
	}

	public Paragraphs getParagraphs() { return m_paragraphs; }
	/** the text settings of the cell's paragraphs */
	public TextInfo getDefaultCellTextInfo() { return m_info; }
	/** 0 left, 1 centre, 2 right */
	public void setAlignment(int pAlignment) { m_alignment = pAlignment; }
	/** 0 top, 1 middle, 2 bottom */
	public void setVerticalAlignment(int pAlignment) { m_verticalAlignment = pAlignment; }
	public void setBackgroundColor(Color pColor) { m_background = pColor; }
	public void setBorder(BorderInfo pBorder) { m_border = pBorder; }
	public void setColumnsSpan(int pSpan) { m_columnsSpan = pSpan; }
	public void setRowSpan(int pSpan) { m_rowSpan = pSpan; }
	/** any value but 0 turns the cell's content a quarter turn, to be read upwards */
	public void setVerticalTextRotationAngle(int pAngle) { m_rotation = pAngle; }

	/** the cell, its content laid out for pWidth points */
	PdfPCell render(Layout pLayout, TextInfo pBase, Table pTable, Row pRow, float pWidth) {
		PdfPCell lCell = new PdfPCell();
		lCell.setColspan(Math.max(m_columnsSpan, 1));
		lCell.setRowspan(Math.max(m_rowSpan, 1));
		MarginInfo lPadding = pTable.m_padding;
		if (lPadding != null) {
			lCell.setPaddingLeft(lPadding.getLeft());
			lCell.setPaddingRight(lPadding.getRight());
			lCell.setPaddingTop(lPadding.getTop());
			lCell.setPaddingBottom(lPadding.getBottom());
		}
		BorderInfo lBorder = m_border != null ? m_border : pRow.m_border != null ? pRow.m_border : pTable.m_border;
		if (lBorder == null || lBorder.m_sides == 0 || lBorder.m_width <= 0)
			lCell.setBorder(Rectangle.NO_BORDER);
		else {
			lCell.setBorder(lBorder.m_sides & Rectangle.BOX);
			lCell.setBorderWidth(lBorder.m_width);
			if (lBorder.m_color != null)
				lCell.setBorderColor(lBorder.m_color.m_awt);
		}
		Color lBackground = m_background != null ? m_background : pTable.m_background;
		if (lBackground != null)
			lCell.setBackgroundColor(lBackground.m_awt);
		lCell.setVerticalAlignment(m_verticalAlignment == 1 ? Element.ALIGN_MIDDLE : m_verticalAlignment == 2 ? Element.ALIGN_BOTTOM : Element.ALIGN_TOP);
		if (m_rotation != 0)
			lCell.setRotation(90);

		TextInfo lBase = pBase;
		if (m_alignment != null) {
			lBase = new TextInfo();
			lBase.m_alignment = m_alignment;
			lBase = lBase.over(pBase);
		}
		lBase = m_info.over(lBase);
		List<Element> lElements = new ArrayList<>();
		pLayout.m_width = Math.max(pWidth - lCell.getEffectivePaddingLeft() - lCell.getEffectivePaddingRight(), 1);
		for (Paragraph lParagraph : m_paragraphs.m_list)
			lParagraph.render(pLayout, lBase, lElements);
		for (Element lElement : lElements)
			lCell.addElement(lElement);
		return lCell;
	}
}
