// Stand-in for the commercial PDF library (aspose.pdf), writing through OpenPDF.
package aspose.pdf;

import java.util.ArrayList;
import java.util.List;

/** the table of contents' format per level, level 1 first */
public class FormatArray {

	private final List<ListLevelFormat> m_list = new ArrayList<>();

	FormatArray() {
	}

	public void setLength(int pLength) {
		while (m_list.size() < pLength)
			m_list.add(new ListLevelFormat());
		while (m_list.size() > pLength)
			m_list.remove(m_list.size() - 1);
	}

	public void set_Item(int pIndex, ListLevelFormat pFormat) {
		if (pIndex >= m_list.size())
			setLength(pIndex + 1);
		m_list.set(pIndex, pFormat);
	}

	/** the format of a heading level, the last one for deeper levels; null if none */
	ListLevelFormat forLevel(int pLevel) {
		if (m_list.isEmpty())
			return null;
		return m_list.get(Math.min(Math.max(pLevel - 1, 0), m_list.size() - 1));
	}
}
