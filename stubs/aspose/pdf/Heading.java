// Stand-in for the commercial PDF library (aspose.pdf), writing through OpenPDF.
package aspose.pdf;

import java.util.List;

import com.lowagie.text.Element;

/** a heading; in the list, it gets a line in the table of contents and a bookmark. Its segments are HTML. */
public class Heading extends Paragraph {

	final Segments m_segments = new Segments();
	final TextInfo m_info = new TextInfo();
	final int m_level;
	boolean m_inList;

	/** the heading is not added to the section */
	public Heading(Pdf pPdf, Section pSection, int pLevel) {
		m_level = pLevel;
	}

	public Segments getSegments() { return m_segments; }
	public TextInfo getTextInfo() { return m_info; }
	public void isInList(boolean pInList) { m_inList = pInList; }

	/** the heading as plain text */
	String title() {
		StringBuilder lTitle = new StringBuilder();
		for (Segment lSegment : m_segments.m_list)
			if (lSegment.m_content != null)
				lTitle.append(Layout.plain(lSegment.m_content));
		return lTitle.toString().trim();
	}

	@Override
	void render(Layout pLayout, TextInfo pBase, List<Element> pOut) {
		TextInfo lInfo = m_info.over(pBase);
		com.lowagie.text.Paragraph lPara = pLayout.paragraph(lInfo);
		lPara.setKeepTogether(true);
		for (Segment lSegment : m_segments.m_list)
			lSegment.render(pLayout, lPara, lInfo, true);
		pLayout.markHeading(this, lPara, lInfo);
		pOut.add(lPara);
	}
}
