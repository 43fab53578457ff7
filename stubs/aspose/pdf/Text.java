// Stand-in for the commercial PDF library (aspose.pdf), writing through OpenPDF.
package aspose.pdf;

import java.util.List;

import com.lowagie.text.Element;

/**
 * A paragraph of segments. With isHtmlTagSupported(true) the contents are HTML (reduced to text, line breaks and
 * bold/italic/underline/colour/links); without, they are plain text where only entities such as &amp;nbsp; are read.
 */
public class Text extends Paragraph {

	final Segments m_segments = new Segments();
	final TextInfo m_info = new TextInfo();
	boolean m_html;
	boolean m_together;

	public Text() {
	}

	public Text(String pContent) {
		m_segments.add(pContent);
	}

	/** a text for a header or footer; it is not added to it */
	public Text(HeaderFooter pParent, String pContent) {
		this(pContent);
	}

	public Segments getSegments() { return m_segments; }
	public TextInfo getTextInfo() { return m_info; }
	public void isHtmlTagSupported(boolean pHtml) { m_html = pHtml; }
	public void isKeptTogether(boolean pTogether) { m_together = pTogether; }

	@Override
	void render(Layout pLayout, TextInfo pBase, List<Element> pOut) {
		TextInfo lInfo = m_info.over(pBase);
		com.lowagie.text.Paragraph lPara = pLayout.paragraph(lInfo);
		lPara.setKeepTogether(m_together);
		for (Segment lSegment : m_segments.m_list)
			lSegment.render(pLayout, lPara, lInfo, m_html);
		pOut.add(lPara);
	}
}
