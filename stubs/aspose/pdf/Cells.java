// Stand-in for the commercial PDF library (aspose.pdf), writing through OpenPDF.
package aspose.pdf;

import java.util.ArrayList;
import java.util.List;

public class Cells {

	final List<Cell> m_list = new ArrayList<>();

	Cells() {
	}

	public Cell add() {
		Cell lCell = new Cell();
		m_list.add(lCell);
		return lCell;
	}

	/** adds a cell holding the text */
	public void add(String pText) {
		add().getParagraphs().add(new Text(pText));
	}
}
