// Stand-in for the commercial PDF library (aspose.pdf), writing through OpenPDF.
package aspose.pdf;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Map;

import com.lowagie.text.ExceptionConverter;

/** a document held in memory until save lays it out and writes it */
public class Pdf {

	final PageSetup m_pageSetup = new PageSetup();
	final TextInfo m_textInfo = new TextInfo();
	final Sections m_sections = new Sections();
	boolean m_landscape;
	boolean m_bookmarked;
	int m_compressionLevel = -1;
	String m_producer;

	public Pdf() {
	}

	public PageSetup getPageSetup() { return m_pageSetup; }
	/** the text settings of the whole document */
	public TextInfo getTextInfo() { return m_textInfo; }
	public Sections getSections() { return m_sections; }
	/** the headings put in the list become bookmarks */
	public void isBookmarked(boolean pBookmarked) { m_bookmarked = pBookmarked; }
	/** the sections that set no orientation turn their pages */
	public void isLandscape(boolean pLandscape) { m_landscape = pLandscape; }
	/** 0 (none) to 9 */
	public void setCompressionLevel(int pLevel) { m_compressionLevel = pLevel; }
	public void setProducer(String pProducer) { m_producer = pProducer; }
	/** every font is written with Unicode encoding */
	public void setUnicode() { }

	public void save(String pPath) {
		try (OutputStream lStream = new FileOutputStream(pPath)) {
			save(lStream);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void save(OutputStream pStream) throws IOException {
		try {
			Map<Heading, Integer> lPages = null;
			boolean lToc = false;
			for (Section lSection : m_sections.m_list)
				lToc |= lSection instanceof ListSection;
			if (lToc) {
				// a first pass finds the page of each heading for the table of contents
				Layout lFirst = new Layout(this, null);
				lFirst.write(new ByteArrayOutputStream());
				lPages = lFirst.m_pages;
			}
			new Layout(this, lPages).write(pStream);
		} catch (ExceptionConverter e) {
			throw e.getException() instanceof IOException ? (IOException) e.getException() : new IOException(e.getException());
		}
	}
}
