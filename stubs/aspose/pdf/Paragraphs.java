// Stand-in for the commercial PDF library (aspose.pdf), writing through OpenPDF.
package aspose.pdf;

import java.util.ArrayList;
import java.util.List;

import com.aspose.pdf.internal.p350.z15;

public class Paragraphs {

	final List<Paragraph> m_list = new ArrayList<>();

	Paragraphs() {
	}

	public void add(Paragraph pParagraph) { m_list.add(pParagraph); }

	public z15 iterator() { return new z15(m_list.iterator()); }
}
