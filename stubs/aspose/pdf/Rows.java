// Stand-in for the commercial PDF library (aspose.pdf), writing through OpenPDF.
package aspose.pdf;

import java.util.ArrayList;
import java.util.List;

public class Rows {

	final List<Row> m_list = new ArrayList<>();

	Rows() {
	}

	public Row add() {
		Row lRow = new Row();
		m_list.add(lRow);
		return lRow;
	}
}
