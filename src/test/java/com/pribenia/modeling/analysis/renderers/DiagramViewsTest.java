package com.pribenia.modeling.analysis.renderers;

import static com.pribenia.modeling.analysis.renderers.ViewsReport.DATA;
import static com.pribenia.modeling.analysis.renderers.ViewsReport.count;
import static com.pribenia.modeling.analysis.renderers.ViewsReport.dataset;
import static com.pribenia.modeling.analysis.renderers.ViewsReport.generate;
import static com.pribenia.modeling.analysis.renderers.ViewsReport.oneView;
import static com.pribenia.modeling.analysis.renderers.ViewsReport.report;
import static com.pribenia.modeling.analysis.renderers.ViewsReport.workbook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.mem.MemCom;
import com.pribenia.modeling.api.mem.MemRepository;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.poi.ss.usermodel.Shape;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.Before;
import org.junit.Test;

/**
 * The diagram views of the test chapter. The host stand-in draws every diagram as a blank A4 page (794 x 1123 pixels),
 * so what is checked is which diagrams are drawn, where their pictures go and how the views show them.
 */
public class DiagramViewsTest {
	private static final String DIAGRAMS = "~EFgd7GQqBHi0[diagrams]";
	private MegaRoot m_root;

	@Before
	public void load() throws Exception {
		// Every test loads a fresh root, so parameters added in one test cannot leak into another.
		m_root = MemRepository.load("stubs/data/catalogue.json", DATA).root();
	}

	/** The diagrams "CRM flows" (with a comment) and "ERP flows". */
	static ReportContent diagrams(MegaRoot pRoot) {
		ReportContent lContent = oneView(dataset(new Item[] { diagram("~(DiagCRM)001"), diagram("~(DiagERP)001") }), DIAGRAMS);
		((View) lContent.getRenderItem(0)).addParameterForRenderer("showComment", "true", DIAGRAMS);
		return lContent;
	}

	private static MegaObjectProperty diagram(String pId) {
		return new MegaObjectProperty(pId, "~Z20000000D60[Short Name]");
	}

	@Test
	public void diagramsInEveryFormat() throws Exception {
		String strHtml = report(generate(m_root, "HTML", null, DiagramViewsTest::diagrams));
		assertEquals(2, count(strHtml, "onClick=\"NAEShow('"));
		// CRM's title is followed by a hidden block, so the diagram starts folded.
		assertTrue(strHtml.contains(">CRM flows</SPAN><div style=\"visibility:hidden;display:none;\"") && strHtml.contains(">ERP flows</SPAN>"));
		assertTrue(strHtml.contains("<p>How customer data flows</p>"));
		// each picture with its image map, written where the page reads it
		Matcher lPicture = Pattern.compile("<MAP name=\"(\\w+)\"></MAP><img usemap=\"#\\1\" src=\"([^\"]+\\.png)\"/>").matcher(strHtml);
		for (int i = 0; i < 2; i++) {
			assertTrue(lPicture.find());
			BufferedImage lImage = ImageIO.read(new File(lPicture.group(2)));
			assertEquals(794, lImage.getWidth());
			assertEquals(1123, lImage.getHeight());
			// Removing the written pictures keeps repeated runs from piling up files.
			new File(lPicture.group(2)).delete();
		}

		StringBuilder sbPdf = new StringBuilder();
		assertEquals("[1, 1]", pdfImagesPerPage(generate(m_root, "PDF", null, DiagramViewsTest::diagrams), sbPdf).toString());
		assertTrue(sbPdf.indexOf("How customer data flows") >= 0);

		// Excel: a sheet per diagram, holding its picture
		Workbook lWorkbook = workbook(generate(m_root, "XLS", null, DiagramViewsTest::diagrams));
		assertEquals(2, lWorkbook.getNumberOfSheets());
		for (Sheet lSheet : lWorkbook) {
			int iShapes = 0;
			for (Shape lShape : lSheet.getDrawingPatriarch())
				iShapes++;
			// The sheet name is used as the message, so a failure names the sheet.
			assertEquals(lSheet.getSheetName(), 1, iShapes);
		}
	}

	@Test
	public void diagramsForRtfFullPagesAndStatus() throws Exception {
		// RTF (mode 2): the picture sized for an A4 page, no folding
		String strHtml = report(generate(m_root, "HTML", MemCom.generationContext(2, System.getProperty("java.io.tmpdir")), DiagramViewsTest::diagrams));
		// Both diagrams are scaled by the same factor of about 0.69 to fit the page, keeping the
		// A4 shape: 794 becomes 548 and 1123 becomes 775.
		assertEquals(2, count(strHtml, "<p align=\"center\"><img width=\"548px\" height=\"775px\" src=\""));
		assertFalse(strHtml.contains("NAEShow"));

		// PDF, "fullpage": a page per diagram after the chapter's title
		ReportContent lFullPage = diagrams(m_root);
		((View) lFullPage.getRenderItem(0)).addParameterForRenderer("format", "fullpage", DIAGRAMS);
		// The extra leading 0 is the chapter's title page, which draws no image. Each diagram then
		// gets its own page with one image.
		assertEquals("[0, 1, 1]", pdfImagesPerPage(generate(m_root, "PDF", null, pRoot -> lFullPage), new StringBuilder()).toString());

		// two dimensions: the status colours of the objects shown, and the diagrams shown unfolded
		ReportContent lStatus = oneView(status(), DIAGRAMS);
		((View) lStatus.getRenderItem(0)).addParameterForRenderer("showByDefault", "true", DIAGRAMS);
		strHtml = report(generate(m_root, "HTML", null, pRoot -> lStatus));
		assertEquals(2, count(strHtml, "onClick=\"NAEHide('"));
		// With showByDefault, both blocks start visible, so each toggle hides its block instead of
		// showing it.
		assertEquals(2, count(strHtml, "<div style=\"visibility:visible;display:block;\""));
	}

	/** The two diagrams against the two applications, a status colour per cell. */
	private static Dataset status() {
		Dataset lDataset = dataset(new Item[] { diagram("~(DiagCRM)001"), diagram("~(DiagERP)001") },
				new Item[] { diagram("~(AppCRM)0001"), diagram("~(AppERP)0001") });
		for (int i = 1; i <= 2; i++)
			for (int j = 1; j <= 2; j++)
				lDataset.addItem(new Value((short) (i == j ? 0 : 255), (short) (i == j ? 255 : 0), (short) 0), i + "," + j);
		return lDataset;
	}

	/** The applications CRM and ERP; CRM in red. */
	static ReportContent illustrating(MegaRoot pRoot) {
		Dataset lDataset = dataset(new Item[] { diagram("~(AppCRM)0001"), diagram("~(AppERP)0001") });
		// The key "1" colours the first item, CRM.
		lDataset.addItem(new Value((short) 255, (short) 0, (short) 0), "1");
		return oneView(lDataset, "~8EgdxGQqBbq0[illustratingdiagrams]");
	}

	@Test
	public void illustratingDiagramsInHtmlAndPdf() throws Exception {
		// the diagrams describing the objects (through the diagram type of their metaclass), each drawn once
		String strHtml = report(generate(m_root, "HTML", null, DiagramViewsTest::illustrating));
		assertEquals(1, count(strHtml, ">CRM flows</SPAN>"));
		assertEquals(1, count(strHtml, ">ERP flows</SPAN>"));
		Matcher lPicture = Pattern.compile("<img usemap=\"#\\w+\" src=\"([^\"]+\\.png)\"/>").matcher(strHtml);
		for (int i = 0; i < 2; i++) {
			assertTrue(lPicture.find());
			// The assertion also proves that the picture file exists where the page points to it.
			assertTrue(new File(lPicture.group(1)).delete());
		}
		// No third picture may appear: a diagram reached through both applications is still drawn
		// only once.
		assertFalse(lPicture.find());

		assertEquals("[1, 1]", pdfImagesPerPage(generate(m_root, "PDF", null, DiagramViewsTest::illustrating), new StringBuilder()).toString());
	}

	/** How many images each page of the PDF file draws, its text added to pText; the file is deleted. */
	private static List<Integer> pdfImagesPerPage(String pPath, StringBuilder pText) throws Exception {
		PdfReader lReader = new PdfReader(pPath);
		List<Integer> lCounts = new ArrayList<Integer>();
		for (int i = 1; i <= lReader.getNumberOfPages(); i++) {
			PdfDictionary lObjects = lReader.getPageN(i).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
			// A page whose resources have no XObject entry counts as 0, so a title-only page shows
			// up as 0 rather than failing.
			lCounts.add(lObjects == null ? 0 : lObjects.size());
			pText.append(new PdfTextExtractor(lReader).getTextFromPage(i));
		}
		// The reader is closed before the file is deleted, so no open handle blocks the delete.
		lReader.close();
		new File(pPath).delete();
		return lCounts;
	}
}
