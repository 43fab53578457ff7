// Stand-in for the commercial PDF library (aspose.pdf), writing through OpenPDF.
package aspose.pdf;

/** a run of text in a text or heading, or an inline image standing in its place */
public class Segment {

	final String m_content;
	final TextInfo m_info = new TextInfo();
	Hyperlink m_link;
	Image m_inline;

	public Segment(String pContent) {
		m_content = pContent;
	}

	public TextInfo getTextInfo() { return m_info; }
	public void setHyperlink(Hyperlink pLink) { m_link = pLink; }
	public void setInlineParagraph(Image pImage) { m_inline = pImage; }

	void render(Layout pLayout, com.lowagie.text.Paragraph pOut, TextInfo pBase, boolean pHtml) {
		if (m_inline != null) {
			com.lowagie.text.Image lImage = pLayout.image(m_inline);
			if (lImage != null) {
				// the image sits a little below the baseline, the lines of the paragraph made tall enough for it
				float lSize = pBase.m_fontSize;
				pOut.setLeading(Math.max(pOut.getLeading(), lImage.getScaledHeight() + lSize * 0.5f));
				pOut.add(new com.lowagie.text.Chunk(lImage, 0, -lSize * 0.2f, false));
			}
			return;
		}
		pLayout.addText(pOut, m_content, pHtml, m_info.over(pBase), m_link == null ? null : m_link.m_url);
	}
}
