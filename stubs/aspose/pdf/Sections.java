// Stand-in for the commercial PDF library (aspose.pdf), writing through OpenPDF.
package aspose.pdf;

import java.util.ArrayList;
import java.util.List;

import com.aspose.pdf.internal.p350.z15;

public class Sections {

	final List<Section> m_list = new ArrayList<>();

	Sections() {
	}

	public Section add() {
		Section lSection = new Section();
		m_list.add(lSection);
		return lSection;
	}

	public void add(ListSection pSection) { m_list.add(pSection); }

	public Section get_Item(int pIndex) { return m_list.get(pIndex); }

	public z15 iterator() { return new z15(m_list.iterator()); }
}
