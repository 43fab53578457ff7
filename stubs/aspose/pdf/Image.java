// Stand-in for the commercial PDF library (aspose.pdf), writing through OpenPDF.
package aspose.pdf;

import java.util.List;

import com.lowagie.text.Element;

/** an image (PNG, JPEG, GIF); an image whose file cannot be read at save time is left out */
public class Image extends Paragraph {

	final ImageInfo m_info = new ImageInfo();
	Hyperlink m_link;
	float m_height;
	float m_scale;

	public Image() {
	}

	/** the image is not added to the section */
	public Image(Section pSection) {
	}

	public ImageInfo getImageInfo() { return m_info; }
	public void setHyperlink(Hyperlink pLink) { m_link = pLink; }
	public void setImageHeight(float pHeight) { m_height = pHeight; }
	public void setImageScale(float pScale) { m_scale = pScale; }

	@Override
	void render(Layout pLayout, TextInfo pBase, List<Element> pOut) {
		com.lowagie.text.Image lImage = pLayout.image(this);
		if (lImage == null)
			return;
		int lAlign = m_info.m_alignment != null ? m_info.m_alignment : pBase.m_alignment;
		lImage.setAlignment(lAlign == 1 ? com.lowagie.text.Image.MIDDLE : lAlign == 2 ? com.lowagie.text.Image.RIGHT : com.lowagie.text.Image.LEFT);
		pOut.add(lImage);
		if (m_info.m_title != null && m_info.m_title.length() > 0) {
			TextInfo lInfo = new TextInfo();
			lInfo.m_alignment = lAlign;
			lInfo = lInfo.over(pBase);
			com.lowagie.text.Paragraph lCaption = pLayout.paragraph(lInfo);
			pLayout.addText(lCaption, m_info.m_title, false, lInfo, null);
			pOut.add(lCaption);
		}
	}
}
