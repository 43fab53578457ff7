// Stand-in for the commercial PDF library (aspose.pdf), writing through OpenPDF.
package aspose.pdf;

/** an image's file (read when the document is saved), size in points, alignment and title */
public class ImageInfo {

	String m_file;
	float m_fixWidth;
	float m_fixHeight;
	Integer m_alignment;
	String m_title;

	ImageInfo() {
	}

	public String getFile() { return m_file; }
	public void setFile(String pFile) { m_file = pFile; }
	public void setFixWidth(float pWidth) { m_fixWidth = pWidth; }
	public void setFixHeight(float pHeight) { m_fixHeight = pHeight; }
	/** 0 left, 1 centre, 2 right */
	public void setAlignment(int pAlignment) { m_alignment = pAlignment; }
	/** the caption under the image */
	public void setTitle(String pTitle) { m_title = pTitle; }
}
