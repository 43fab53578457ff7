// Stand-in for the commercial PDF library (aspose.pdf), writing through OpenPDF.
package aspose.pdf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import com.lowagie.text.Element;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPTable;

/** a table over the full width; columns share the width unless given widths */
public class Table extends Paragraph {

	final Rows m_rows = new Rows();
	BorderInfo m_border;
	MarginInfo m_padding;
	Color m_background;
	boolean m_firstRowRepeated;
	boolean m_keepTogether;
	String m_columnWidths;
	final Map<Integer, Float> m_columnWidth = new HashMap<>();

	public Table() {
	}

	/** the table is not added to the cell */
	public Table(Cell pParent) {
	}

	/** the table is not added to the section */
	public Table(Section pParent) {
	}

	public Rows getRows() { return m_rows; }
	public void setDefaultCellBorder(BorderInfo pBorder) { m_border = pBorder; }
	public void setDefaultCellPadding(MarginInfo pPadding) { m_padding = pPadding; }
	public void setBackgroundColor(Color pColor) { m_background = pColor; }
	/** the first row is repeated on each page the table runs over */
	public void isFirstRowRepeated(boolean pRepeated) { m_firstRowRepeated = pRepeated; }
	/** false keeps the table on one page where it fits */
	public void isBroken(boolean pBroken) { m_keepTogether = !pBroken; }
	/** widths separated by spaces, e.g. "20% 20% 30% 30%" (weights) */
	public void setColumnWidths(String pWidths) { m_columnWidths = pWidths; }
	/** one column's width in points */
	public void setColumnWidth(int pColumn, float pWidth) { m_columnWidth.put(pColumn, pWidth); }
	/** the table always takes the full width */
	public void setColumnAdjustment(int pAdjustment) { }
	/** too wide a table is not split across pages */
	public void isVerticalBroken(boolean pBroken) { }
	/** the title is not printed */
	public void setTitle(String pTitle) { }

	@Override
	void render(Layout pLayout, TextInfo pBase, List<Element> pOut) {
		Map<Cell, Integer> lStarts = new IdentityHashMap<>();
		int lColumns = place(lStarts);
		if (lColumns == 0)
			return;
		float[] lWidths = widths(lColumns, pLayout.m_width);
		float lSum = 0;
		for (float lWidth : lWidths)
			lSum += lWidth;
		PdfPTable lTable = new PdfPTable(lWidths);
		lTable.setWidthPercentage(100);
		lTable.setSpacingBefore(pBase.m_fontSize * 0.3f); // below the descent of a text line above
		lTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
		if (m_firstRowRepeated && m_rows.m_list.size() > 1)
			lTable.setHeaderRows(1);
		lTable.setKeepTogether(m_keepTogether);
		float lAvailable = pLayout.m_width;
		for (Row lRow : m_rows.m_list) {
			for (Cell lCell : lRow.m_cells.m_list) {
				float lCellWidth = 0;
				for (int i = lStarts.get(lCell); i < Math.min(lStarts.get(lCell) + Math.max(lCell.m_columnsSpan, 1), lColumns); i++)
					lCellWidth += lWidths[i] / lSum * lAvailable;
				lTable.addCell(lCell.render(pLayout, pBase, this, lRow, lCellWidth));
			}
			lTable.completeRow();
		}
		pLayout.m_width = lAvailable;
		pOut.add(lTable);
	}

	/** places the cells (first column of each in pStarts), cells spanning rows taking their place in the rows below; the number of columns */
	private int place(Map<Cell, Integer> pStarts) {
		List<Integer> lTaken = new ArrayList<>(); // rows still covered, per column
		int lCount = 0;
		for (Row lRow : m_rows.m_list) {
			int lColumn = 0;
			for (Cell lCell : lRow.m_cells.m_list) {
				while (lColumn < lTaken.size() && lTaken.get(lColumn) > 0)
					lColumn++;
				pStarts.put(lCell, lColumn);
				for (int i = 0; i < Math.max(lCell.m_columnsSpan, 1); i++, lColumn++) {
					while (lTaken.size() <= lColumn)
						lTaken.add(0);
					lTaken.set(lColumn, Math.max(lCell.m_rowSpan, 1));
				}
			}
			lCount = Math.max(lCount, Math.max(lColumn, lTaken.size()));
			for (int i = 0; i < lTaken.size(); i++)
				lTaken.set(i, Math.max(lTaken.get(i) - 1, 0));
		}
		return lCount;
	}

	/** relative column widths: the given ones, the others sharing what is left */
	private float[] widths(int pColumns, float pAvailable) {
		float[] lWidths = new float[pColumns];
		boolean lPercent = false;
		if (m_columnWidths != null) {
			String[] lParts = m_columnWidths.trim().split("\\s+");
			for (int i = 0; i < lParts.length && i < pColumns; i++) {
				lPercent |= lParts[i].endsWith("%");
				try {
					lWidths[i] = Float.parseFloat(lParts[i].replace("%", ""));
				} catch (NumberFormatException e) {
					lWidths[i] = 0;
				}
			}
		}
		for (Map.Entry<Integer, Float> lEntry : m_columnWidth.entrySet())
			if (lEntry.getKey() < pColumns)
				lWidths[lEntry.getKey()] = lEntry.getValue();
		float lGiven = 0;
		int lFree = 0;
		for (float lWidth : lWidths) {
			if (lWidth > 0)
				lGiven += lWidth;
			else
				lFree++;
		}
		float lTotal = lPercent ? 100 : pAvailable;
		float lShare = lFree == 0 ? 0 : Math.max(lTotal - lGiven, lFree * lTotal / (pColumns * 4)) / lFree;
		for (int i = 0; i < pColumns; i++)
			if (lWidths[i] <= 0)
				lWidths[i] = lShare;
		return lWidths;
	}
}
