// Stand-in for the commercial PDF library (aspose.pdf), writing through OpenPDF.
package aspose.pdf;

import java.util.ArrayList;
import java.util.List;

public class Segments {

	final List<Segment> m_list = new ArrayList<>();

	Segments() {
	}

	public Segment add() { return add(new Segment("")); }
	public Segment add(String pContent) { return add(new Segment(pContent)); }

	public Segment add(Segment pSegment) {
		m_list.add(pSegment);
		return pSegment;
	}

	public Segment get_Item(int pIndex) { return m_list.get(pIndex); }
	public void insert(int pIndex, Segment pSegment) { m_list.add(pIndex, pSegment); }
}
