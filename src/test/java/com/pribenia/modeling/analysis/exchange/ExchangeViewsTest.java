package com.pribenia.modeling.analysis.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.mem.MemCom;
import com.pribenia.modeling.api.mem.MemRepository;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The exchange analysis views (balance and compliance) generated through AnalysisPlugin on
 * src/test/resources/exchange/exchange-views.json, with a test stand-in for the host macro that gives an exchange's
 * sources and targets.
 */
public class ExchangeViewsTest {

	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	private MegaRoot m_root;

	@Before
	public void load() throws Exception {
		// The catalogue comes first, then the exchange data.
		m_root = MemRepository.load("stubs/data/catalogue.json", "src/test/resources/exchange/exchange-views.json").root();
	}

	/** The page, without the object menus around the names. */
	private String html(String pChapter) {
		// The SPAN tags are stripped so that "&nbsp;" is followed directly by the name in the
		// patterns below.
		return new AnalysisPlugin().newAnalysisFromReportString(pChapter, m_root).Generate("HTML", MemCom.generationContext(3, m_folder.getRoot().getPath()), "")
				.replaceAll("<SPAN[^>]*>", "").replace("</SPAN>", "");
	}

	private String pdf(String pChapter) throws Exception {
		// Mode 2 for the PDF, where the HTML uses mode 3.
		String strPdf = new AnalysisPlugin().newAnalysisFromReportString(pChapter, m_root).Generate("PDF", MemCom.generationContext(2, m_folder.getRoot().getPath()), "");
		PdfReader lReader = new PdfReader(strPdf);
		StringBuilder sbText = new StringBuilder();
		for (int i = 1; i <= lReader.getNumberOfPages(); i++)
			sbText.append(new PdfTextExtractor(lReader).getTextFromPage(i)).append('\n');
		lReader.close();
		new File(strPdf).delete();
		return sbText.toString();
	}

	/** The status picture shown before the information element's name in the page. */
	private static String status(String pHtml, String pInformationElement) {
		// The lazy prefix lets the group start after the last non-letter, so it holds the whole
		// file name. The "<" after the name keeps "Order" from matching "Order forwarded".
		Matcher m = Pattern.compile("<img src=\"[^\"]*?([A-Za-z_]+)\\.gif\"/><img[^>]*>&nbsp;" + pInformationElement + "<").matcher(pHtml);
		assertTrue("no information element " + pInformationElement, m.find());
		return m.group(1);
	}

	@Test
	public void balanceComparesTheExchangesAroundAndInsideTheProcess() throws Exception {
		String strHtml = html("(ExChapBala)");
		// the order comes in around (customer order) and goes on inside; the memo only inside (the clerk memo the process
		// receives comes from its own participant); the invoice only leaves around
		assertEquals("InAroundAndInside", status(strHtml, "Order"));
		assertEquals("InInside", status(strHtml, "Memo"));
		assertEquals("OutAround", status(strHtml, "Invoice"));
		assertTrue(strHtml.contains("33% of the exchanges are well balanced<br/>3 exchanges are considered."));
		// (?s) lets "." cross line breaks; the pattern checks the order in which the names appear.
		assertTrue(strHtml.matches("(?s).*&nbsp;Order<.*&nbsp;Customer<.*&nbsp;Customer order<.*&nbsp;Order forwarded<.*&nbsp;Accounting<.*&nbsp;Memo<.*"));

		String strPdf = pdf("(ExChapBala)");
		assertTrue(strPdf, strPdf.contains("1 exchange is well balanced (33%).") && strPdf.contains("2 exchanges aren't well balanced (66%)."));
		assertTrue(strPdf, strPdf.contains("Order handling"));
	}

	@Test
	public void complianceComparesTheChannelWithTheMessagesCarryingIt() throws Exception {
		String strHtml = html("(ExChapComp)");
		assertEquals("check_green", status(strHtml, "Order"));
		assertEquals("check_lightblue", status(strHtml, "Invoice request"));
		assertEquals("question_mark", status(strHtml, "Delivery note"));
		assertEquals("check_green", status(strHtml, "Acknowledgement"));
		assertTrue("the acknowledgement goes upward", strHtml.matches("(?s).*&nbsp;Acknowledgement<img src=\"[^\"]*upcontent\\.gif\".*"));
		// Four exchanges: 2 OK is 50%, 1 missing and 1 unexpected are 25% each.
		assertTrue(strHtml.contains("2 exchanges are OK (50%).<br/>1 exchange is missing (25%).<br/>1 exchange is unexpected (25%)."));
		// the expected exchange, its ends, and the message that carries the order
		assertTrue(strHtml.matches("(?s).*&nbsp;Sales to billing<.*&nbsp;Sales<.*&nbsp;Billing<.*&nbsp;Order<.*&nbsp;Sales<.*&nbsp;Order message<.*&nbsp;Billing<.*&nbsp;Invoice request<.*"));

		String strPdf = pdf("(ExChapComp)");
		assertTrue(strPdf, strPdf.contains("2 exchanges are OK (50%).") && strPdf.contains("1 exchange is missing (25%)."));
		assertTrue(strPdf, strPdf.contains("Sales to billing"));
	}

	/** One view of pRenderer over the objects given. */
	static ReportContent objectsView(MegaRoot pRoot, String pTitle, String pRenderer, String... pIds) {
		ReportContent lContent = new ReportContent("");
		Dataset lDataset = new Dataset(new Text(pTitle, false));
		Dimension lDimension = new Dimension("");
		for (String strId : pIds)
			lDimension.addItem(new MegaObjectProperty(pRoot.getObjectFromID(strId).megaField(), "~Z20000000D60[Short Name]"));
		lDataset.addDimension(lDimension);
		View lView = new View(lContent.addDataset(lDataset));
		lView.addRenderer(pRenderer);
		lContent.addView(lView);
		return lContent;
	}

	/**
	 * Test stand-in for the host macro "DoDAF Exchange Utilities" (domain logic of the host, not part of the project; the
	 * balance view's PDF cannot run without it): the sources and targets of an exchange are the objects the test data
	 * links it to as sender and receiver.
	 */
	public static class ExchangeUtilities {
		public MegaCollection GetSourceColl(MegaRoot pRoot, MegaObject pExchange) {
			return pExchange.getCollection("~(ExSender00)[Sender]");
		}

		public MegaCollection GetTargetColl(MegaRoot pRoot, MegaObject pExchange) {
			return pExchange.getCollection("~(ExReceivr0)[Receiver]");
		}
	}

	/** Exchange balance: the order handling process, whose role exchanges messages inside it. */
	public static class Balance implements AnalysisReport {
		@Override
		public ReportContent getReportContent(MegaRoot pRoot, Map<String, List<AnalysisParameter>> pParameters, Object pContext) {
			// The process is fixed, whatever parameters are given.
			return objectsView(pRoot, "Balance of order handling", "~HstyzmMmDbJC[exchangebalance]", "(ExProcOrdr)");
		}
	}

	/** Exchange compliance: the sales function, whose channel to billing is carried by messages. */
	public static class Compliance implements AnalysisReport {
		@Override
		public ReportContent getReportContent(MegaRoot pRoot, Map<String, List<AnalysisParameter>> pParameters, Object pContext) {
			// The sales function is fixed, whatever parameters are given.
			return objectsView(pRoot, "Compliance of sales", "~(exchangeco)[exchangecompliance]", "(ExBfSales0)");
		}
	}
}
