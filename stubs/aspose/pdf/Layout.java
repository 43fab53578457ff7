// Stand-in for the commercial PDF library (aspose.pdf), writing through OpenPDF.
package aspose.pdf;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;

import com.lowagie.text.Annotation;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfDestination;
import com.lowagie.text.pdf.PdfOutline;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.draw.DottedLineSeparator;

/** lays a Pdf out and writes it through OpenPDF: one pass of save */
class Layout extends PdfPageEventHelper {

	private static final Pattern TAG = Pattern.compile("<(/?)([a-zA-Z][a-zA-Z0-9]*)([^>]*)>");
	private static final Pattern ANY_TAG = Pattern.compile("<[^>]*>");
	private static final Set<String> BLOCKS = new HashSet<>(Arrays.asList("p", "div", "li", "ul", "ol", "tr", "table", "h1", "h2", "h3", "h4", "h5", "h6"));
	private static final Set<String> VOIDS = new HashSet<>(Arrays.asList("br", "img", "hr", "meta", "link", "input", "col", "wbr"));
	private static final Set<String> BUILT_IN = new HashSet<>(Arrays.asList("helvetica", "times", "times-roman", "courier", "symbol", "zapfdingbats"));
	private static final String[] STYLE_SUFFIX = { " bold italic", " bold oblique", " bold", " italic", " oblique", "", " regular", " book" };
	private static final int[] STYLE_COVERED = { 3, 3, 1, 2, 2, 0, 0, 0 };
	private static boolean s_fontsRegistered;

	private final Pdf m_pdf;
	private final TextInfo m_root;
	/** the headings of the table of contents, in document order */
	private final List<Heading> m_headings = new ArrayList<>();
	/** pages of the headings found by a previous pass, or null */
	private final Map<Heading, Integer> m_previousPages;
	/** pages of the headings in this pass */
	final Map<Heading, Integer> m_pages = new IdentityHashMap<>();
	private final Deque<PdfOutline> m_outlines = new ArrayDeque<>();
	private final Deque<Integer> m_outlineLevels = new ArrayDeque<>();
	private PdfWriter m_writer;
	private Section m_section;
	/** the page number put for "$p", 0 outside headers and footers */
	private int m_page;
	/** the width and height inside the margins of the current page */
	float m_width, m_height;

	Layout(Pdf pPdf, Map<Heading, Integer> pPreviousPages) {
		m_pdf = pPdf;
		m_previousPages = pPreviousPages;
		TextInfo lDefault = new TextInfo();
		lDefault.m_fontSize = 10;
		lDefault.m_bold = false;
		lDefault.m_alignment = 0;
		m_root = pPdf.m_textInfo.over(lDefault);
		for (Section lSection : pPdf.m_sections.m_list)
			for (Paragraph lParagraph : lSection.m_paragraphs.m_list)
				if (lParagraph instanceof Heading && ((Heading) lParagraph).m_inList && !m_headings.contains(lParagraph))
					m_headings.add((Heading) lParagraph);
		registerFonts();
	}

	private static synchronized void registerFonts() {
		if (!s_fontsRegistered) {
			FontFactory.registerDirectories();
			s_fontsRegistered = true;
		}
	}

	void write(OutputStream pStream) {
		MarginInfo lMargin = m_pdf.m_pageSetup.getMargin();
		Document lDocument = new Document(new Rectangle(m_pdf.m_pageSetup.getPageWidth(), m_pdf.m_pageSetup.getPageHeight()),
				lMargin.getLeft(), lMargin.getRight(), lMargin.getTop(), lMargin.getBottom());
		m_writer = PdfWriter.getInstance(lDocument, pStream);
		m_writer.setCloseStream(false);
		m_writer.setStrictImageSequence(true);
		m_writer.setPageEvent(this);
		if (m_pdf.m_compressionLevel >= 0)
			m_writer.setCompressionLevel(m_pdf.m_compressionLevel);
		if (m_pdf.m_bookmarked)
			m_writer.setViewerPreferences(PdfWriter.PageModeUseOutlines);
		if (m_pdf.m_producer != null)
			lDocument.addProducer(m_pdf.m_producer);

		Rectangle lSize = null;
		boolean lAdded = false;
		for (Section lSection : m_pdf.m_sections.m_list) {
			Rectangle lSectionSize = pageSize(lSection);
			if (lSize == null) {
				lDocument.setPageSize(lSectionSize);
				lDocument.open();
			} else if (lSection.m_newPage || lSize.getWidth() != lSectionSize.getWidth() || lSize.getHeight() != lSectionSize.getHeight()) {
				lDocument.setPageSize(lSectionSize);
				lDocument.newPage();
			}
			lSize = lSectionSize;
			m_section = lSection;
			m_width = lSize.getWidth() - lMargin.getLeft() - lMargin.getRight();
			m_height = lSize.getHeight() - lMargin.getTop() - lMargin.getBottom();

			List<Element> lElements = new ArrayList<>();
			if (lSection instanceof ListSection)
				tableOfContents((ListSection) lSection, lElements);
			for (Paragraph lParagraph : lSection.m_paragraphs.m_list)
				lParagraph.render(this, m_root, lElements);
			for (Element lElement : lElements)
				lAdded |= lDocument.add(lElement);
		}
		if (lSize == null)
			lDocument.open();
		if (!lAdded)
			m_writer.setPageEmpty(false);
		lDocument.close();
	}

	private Rectangle pageSize(Section pSection) {
		Rectangle lSize = new Rectangle(m_pdf.m_pageSetup.getPageWidth(), m_pdf.m_pageSetup.getPageHeight());
		boolean lLandscape = pSection.m_landscape != null ? pSection.m_landscape : m_pdf.m_landscape;
		return lLandscape && lSize.getWidth() < lSize.getHeight() ? lSize.rotate() : lSize;
	}

	private void tableOfContents(ListSection pSection, List<Element> pOut) {
		for (int i = 0; i < m_headings.size(); i++) {
			Heading lHeading = m_headings.get(i);
			ListLevelFormat lFormat = pSection.m_formats.forLevel(lHeading.m_level);
			TextInfo lInfo = lFormat == null ? m_root : lFormat.m_textInfo.over(m_root);
			Font lFont = font(lInfo, 0, null);
			com.lowagie.text.Paragraph lLine = paragraph(lInfo);
			lLine.setIndentationLeft(lFormat == null ? 0 : lFormat.m_leftMargin);
			lLine.add(new Chunk(lHeading.title(), lFont).setLocalGoto("h" + i));
			lLine.add(new Chunk(new DottedLineSeparator()));
			Integer lPage = m_previousPages == null ? null : m_previousPages.get(lHeading);
			lLine.add(new Chunk(lPage == null ? "" : lPage.toString(), lFont).setLocalGoto("h" + i));
			pOut.add(lLine);
		}
	}

	/** marks a heading of the table of contents, for its page number, its link and its bookmark */
	void markHeading(Heading pHeading, com.lowagie.text.Paragraph pParagraph, TextInfo pInfo) {
		int lIndex = m_headings.indexOf(pHeading);
		if (lIndex < 0)
			return;
		if (pParagraph.isEmpty())
			pParagraph.add(new Chunk("\u00a0", font(pInfo, 0, null)));
		((Chunk) pParagraph.get(0)).setGenericTag("h" + lIndex).setLocalDestination("h" + lIndex);
	}

	@Override
	public void onGenericTag(PdfWriter pWriter, Document pDocument, Rectangle pRect, String pTag) {
		Heading lHeading = m_headings.get(Integer.parseInt(pTag.substring(1)));
		if (m_pages.containsKey(lHeading))
			return;
		m_pages.put(lHeading, pWriter.getPageNumber());
		if (m_pdf.m_bookmarked) {
			while (!m_outlineLevels.isEmpty() && m_outlineLevels.peek() >= lHeading.m_level) {
				m_outlineLevels.pop();
				m_outlines.pop();
			}
			PdfOutline lParent = m_outlines.isEmpty() ? pWriter.getRootOutline() : m_outlines.peek();
			m_outlines.push(new PdfOutline(lParent, new PdfDestination(PdfDestination.XYZ, pRect.getLeft(), pRect.getTop(), 0), lHeading.title(), true));
			m_outlineLevels.push(lHeading.m_level);
		}
	}

	@Override
	public void onEndPage(PdfWriter pWriter, Document pDocument) {
		if (m_section == null)
			return;
		int lPage = pWriter.getPageNumber();
		HeaderFooter lHeader = lPage % 2 == 1 ? m_section.m_oddHeader : m_section.m_evenHeader;
		HeaderFooter lFooter = lPage % 2 == 1 ? m_section.m_oddFooter : m_section.m_evenFooter;
		Rectangle lSize = pWriter.getPageSize();
		MarginInfo lMargin = m_pdf.m_pageSetup.getMargin();
		float lRight = lSize.getWidth() - lMargin.getRight();
		m_page = lPage;
		if (lHeader != null)
			drawBox(lHeader, lMargin.getLeft(), lSize.getHeight() - lMargin.getTop(), lRight, lSize.getHeight() - lMargin.getTop() / 3);
		if (lFooter != null)
			drawBox(lFooter, lMargin.getLeft(), 0, lRight, lMargin.getBottom() * 2 / 3);
		m_page = 0;
	}

	private void drawBox(HeaderFooter pBox, float pLeft, float pBottom, float pRight, float pTop) {
		ColumnText lColumn = new ColumnText(m_writer.getDirectContent());
		lColumn.setSimpleColumn(pLeft, pBottom, pRight, pTop);
		List<Element> lElements = new ArrayList<>();
		for (Paragraph lParagraph : pBox.m_paragraphs.m_list)
			lParagraph.render(this, m_root, lElements);
		for (Element lElement : lElements)
			lColumn.addElement(lElement);
		lColumn.go();
	}

	com.lowagie.text.Paragraph paragraph(TextInfo pInfo) {
		com.lowagie.text.Paragraph lParagraph = new com.lowagie.text.Paragraph(pInfo.m_fontSize * 1.25f);
		lParagraph.setFont(font(pInfo, 0, null));
		int lAlign = pInfo.m_alignment;
		lParagraph.setAlignment(lAlign == 1 ? Element.ALIGN_CENTER : lAlign == 2 ? Element.ALIGN_RIGHT : lAlign == 3 ? Element.ALIGN_JUSTIFIED : Element.ALIGN_LEFT);
		return lParagraph;
	}

	/** reads and sizes an image, null if its file cannot be read as one */
	com.lowagie.text.Image image(Image pImage) {
		ImageInfo lInfo = pImage.m_info;
		com.lowagie.text.Image lImage;
		try {
			File lFile = new File(lInfo.m_file);
			lImage = lFile.isFile() ? com.lowagie.text.Image.getInstance(Files.readAllBytes(lFile.toPath())) : com.lowagie.text.Image.getInstance(lInfo.m_file);
		} catch (Exception e) {
			return null;
		}
		float lWidth = lImage.getWidth();
		float lHeight = lImage.getHeight();
		float lFixHeight = lInfo.m_fixHeight > 0 ? lInfo.m_fixHeight : pImage.m_height;
		if (lInfo.m_fixWidth > 0 && lFixHeight > 0)
			lImage.scaleToFit(lInfo.m_fixWidth, lFixHeight);
		else if (lInfo.m_fixWidth > 0)
			lImage.scaleAbsolute(lInfo.m_fixWidth, lHeight * lInfo.m_fixWidth / lWidth);
		else if (lFixHeight > 0)
			lImage.scaleAbsolute(lWidth * lFixHeight / lHeight, lFixHeight);
		else if (pImage.m_scale > 0)
			lImage.scalePercent(pImage.m_scale * 100);
		if (m_width > 0 && m_height > 0 && (lImage.getScaledWidth() > m_width || lImage.getScaledHeight() > m_height))
			lImage.scaleToFit(m_width, m_height);
		if (pImage.m_link != null && pImage.m_link.m_url != null)
			lImage.setAnnotation(new Annotation(0, 0, 0, 0, pImage.m_link.m_url));
		return lImage;
	}

	/** the current style of the HTML being read */
	private static class Run {
		String m_tag;
		int m_style;
		java.awt.Color m_color;
		String m_url;
	}

	/** adds text as chunks; HTML is reduced to its text, line breaks, bold, italic, underline, colours and links */
	void addText(com.lowagie.text.Paragraph pOut, String pText, boolean pHtml, TextInfo pInfo, String pUrl) {
		if (pText == null)
			return;
		// Only "$p" is replaced in this stub. "$P", which Aspose.Pdf fills with the total page
		// count, stays in the text as written.
		if (m_page > 0)
			pText = pText.replace("$p", String.valueOf(m_page));
		Run lRun = new Run();
		lRun.m_url = pUrl;
		if (!pHtml) {
			pOut.add(chunk(StringEscapeUtils.unescapeHtml(pText), pInfo, lRun));
			return;
		}
		List<Chunk> lChunks = new ArrayList<>();
		Deque<Run> lStack = new ArrayDeque<>();
		lStack.push(lRun);
		boolean lLineStart = true;
		Matcher lMatcher = TAG.matcher(pText);
		int lPos = 0;
		while (true) {
			boolean lFound = lMatcher.find();
			String lText = pText.substring(lPos, lFound ? lMatcher.start() : pText.length()).replaceAll("[ \\t\\r\\n]+", " ");
			lText = StringEscapeUtils.unescapeHtml(lLineStart ? lText.replaceAll("^ +", "") : lText);
			if (lText.length() > 0) {
				lChunks.add(chunk(lText, pInfo, lStack.peek()));
				lLineStart = false;
			}
			if (!lFound)
				break;
			lPos = lMatcher.end();
			String lName = lMatcher.group(2).toLowerCase();
			boolean lClose = lMatcher.group(1).length() > 0;
			String lAttributes = lMatcher.group(3);
			if (lName.equals("br") || (BLOCKS.contains(lName) && !lLineStart)) {
				lChunks.add(chunk("\n", pInfo, lStack.peek()));
				lLineStart = true;
			}
			if (lClose) {
				for (Run lOpen : lStack)
					if (lName.equals(lOpen.m_tag)) {
						while (lStack.pop() != lOpen)
							;
						break;
					}
			} else if (!VOIDS.contains(lName) && !lAttributes.endsWith("/")) {
				lStack.push(run(lStack.peek(), lName, lAttributes));
				if (lName.equals("li")) {
					lChunks.add(chunk("\u2022 ", pInfo, lStack.peek()));
					lLineStart = false;
				}
			}
		}
		while (!lChunks.isEmpty() && lChunks.get(lChunks.size() - 1).getContent().equals("\n"))
			lChunks.remove(lChunks.size() - 1);
		pOut.addAll(lChunks);
	}

	private static Run run(Run pParent, String pTag, String pAttributes) {
		Run lRun = new Run();
		lRun.m_tag = pTag;
		lRun.m_style = pParent.m_style;
		lRun.m_color = pParent.m_color;
		lRun.m_url = pParent.m_url;
		if (pTag.matches("b|strong|th|h[1-6]"))
			lRun.m_style |= Font.BOLD;
		else if (pTag.matches("i|em"))
			lRun.m_style |= Font.ITALIC;
		else if (pTag.equals("u"))
			lRun.m_style |= Font.UNDERLINE;
		else if (pTag.equals("a") && attribute(pAttributes, "href") != null)
			lRun.m_url = attribute(pAttributes, "href");
		String lColor = attribute(pAttributes, "color");
		String lStyle = attribute(pAttributes, "style");
		if (lStyle != null) {
			lStyle = lStyle.toLowerCase();
			Matcher lMatcher = Pattern.compile("(?:^|;|\\s)color\\s*:\\s*([^;]+)").matcher(lStyle);
			if (lMatcher.find())
				lColor = lMatcher.group(1).trim();
			if (lStyle.matches(".*font-weight\\s*:\\s*(bold|[6-9]00).*"))
				lRun.m_style |= Font.BOLD;
			if (lStyle.matches(".*font-style\\s*:\\s*italic.*"))
				lRun.m_style |= Font.ITALIC;
			if (lStyle.matches(".*text-decoration\\s*:[^;]*underline.*"))
				lRun.m_style |= Font.UNDERLINE;
		}
		if (lColor != null)
			lRun.m_color = namedColor(lColor, lRun.m_color);
		return lRun;
	}

	private static String attribute(String pAttributes, String pName) {
		Matcher lMatcher = Pattern.compile("(?i)(?:^|\\s)" + pName + "\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))").matcher(pAttributes);
		if (!lMatcher.find())
			return null;
		return lMatcher.group(1) != null ? lMatcher.group(1) : lMatcher.group(2) != null ? lMatcher.group(2) : lMatcher.group(3);
	}

	/** a colour written #rrggbb, #rgb, rgb(r,g,b) or by name; pDefault if not understood */
	static java.awt.Color namedColor(String pColor, java.awt.Color pDefault) {
		String lColor = pColor.trim();
		try {
			if (lColor.matches("#[0-9a-fA-F]{6}"))
				return java.awt.Color.decode(lColor);
			if (lColor.matches("#[0-9a-fA-F]{3}"))
				return java.awt.Color.decode("#" + lColor.charAt(1) + lColor.charAt(1) + lColor.charAt(2) + lColor.charAt(2) + lColor.charAt(3) + lColor.charAt(3));
			Matcher lMatcher = Pattern.compile("rgb\\(\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*\\)").matcher(lColor.toLowerCase());
			if (lMatcher.matches())
				return new java.awt.Color(Integer.parseInt(lMatcher.group(1)), Integer.parseInt(lMatcher.group(2)), Integer.parseInt(lMatcher.group(3)));
			return (java.awt.Color) java.awt.Color.class.getField(lColor.toUpperCase()).get(null);
		} catch (ReflectiveOperationException | IllegalArgumentException e) {
			return pDefault;
		}
	}

	/** the text of some HTML */
	static String plain(String pHtml) {
		return StringEscapeUtils.unescapeHtml(ANY_TAG.matcher(pHtml).replaceAll(" ").replaceAll("\\s+", " "));
	}

	private Chunk chunk(String pText, TextInfo pInfo, Run pRun) {
		Chunk lChunk = new Chunk(pText, font(pInfo, pRun.m_style, pRun.m_color));
		if (pRun.m_url != null)
			lChunk.setAnchor(pRun.m_url);
		return lChunk;
	}

	/** the font of the text info: an installed TrueType font of that name, else the closest DejaVu font */
	Font font(TextInfo pInfo, int pStyle, java.awt.Color pColor) {
		int lStyle = pStyle | (pInfo.m_bold ? Font.BOLD : 0);
		java.awt.Color lColor = pColor != null ? pColor : pInfo.m_color != null ? pInfo.m_color.m_awt : java.awt.Color.BLACK;
		float lSize = pInfo.m_fontSize;
		String lName = pInfo.m_fontName == null ? "" : pInfo.m_fontName.toLowerCase();
		boolean lMono = lName.contains("mono") || lName.contains("courier");
		boolean lSerif = !lMono && (lName.contains("times") || (lName.contains("serif") && !lName.contains("sans")));
		String lFamily = lName;
		if (lName.length() == 0 || BUILT_IN.contains(lName) || !(FontFactory.isRegistered(lName) || FontFactory.isRegistered(lName + " regular")))
			lFamily = lMono ? "dejavu sans mono" : lSerif ? "dejavu serif" : "dejavu sans";
		if (FontFactory.isRegistered(lFamily)) {
			int lBoldItalic = lStyle & Font.BOLDITALIC;
			for (int i = 0; i < STYLE_SUFFIX.length; i++)
				if ((STYLE_COVERED[i] & ~lBoldItalic) == 0 && FontFactory.isRegistered(lFamily + STYLE_SUFFIX[i]))
					return FontFactory.getFont(lFamily + STYLE_SUFFIX[i], BaseFont.IDENTITY_H, BaseFont.EMBEDDED, lSize, lStyle & ~STYLE_COVERED[i], lColor);
		}
		return FontFactory.getFont(lMono ? FontFactory.COURIER : lSerif ? FontFactory.TIMES_ROMAN : FontFactory.HELVETICA, BaseFont.CP1252, false, lSize, lStyle, lColor);
	}
}
