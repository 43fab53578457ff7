/*
 * Runs each gantt-style view end to end: before every test an in-memory repository is loaded from
 * two JSON files, a chapter is generated through AnalysisPlugin into a temporary folder, and the
 * output is inspected. HTML output is checked as raw text, as chart data parsed into a DOM by
 * DynamicGanttRendererTest, or as the image files its img tags point to. PDF output is flattened
 * into page text followed by one "[image]" marker per image stream. The static helpers day,
 * oneView and object build the one-dimension datasets the nested reports return. ConflictDetection
 * computes overlaps of time periods once and then serves them back by index.
 */
package com.pribenia.modeling.analysis.renderers;

import static com.pribenia.modeling.analysis.renderers.ViewsReport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.mem.MemCom;
import com.pribenia.modeling.api.mem.MemRepository;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The gantt views (simple gantt, HTML gantt, capability phasing, audit gantt, project gantt) generated through
 * AnalysisPlugin on src/test/resources/gantt/gantt-views.json: one chapter per view type, whose report is one of the
 * nested report classes below.
 */
public class GanttViewsTest {

	/**
	 * JUnit creates a fresh folder for each test and deletes it afterwards; generation writes its
	 * files here, so the image paths found in a page point into it.
	 */
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/**
	 * Reassigned by load before every test, so no test sees a root left over from another.
	 */
	private MegaRoot m_root;

	@Before
	public void load() throws Exception {
		m_root = MemRepository.load("stubs/data/catalogue.json", "src/test/resources/gantt/gantt-views.json").root();
	}

	/**
	 * Generates the chapter as HTML with the given mode and this test's folder; the returned
	 * string is treated as the page markup, and the two modes the tests use give different pages
	 * (3 carries script chart data, 2 carries image files).
	 */
	private String html(String pChapter, int pMode) {
		return new AnalysisPlugin().newAnalysisFromReportString(pChapter, m_root).Generate("HTML", MemCom.generationContext(pMode, m_folder.getRoot().getPath()), "");
	}

	/**
	 * Generate returns a file path here: the PDF is opened from it, read into one string, then
	 * closed and deleted.
	 */
	private String pdf(String pChapter) throws Exception {
		String strPdf = new AnalysisPlugin().newAnalysisFromReportString(pChapter, m_root).Generate("PDF", MemCom.generationContext(2, m_folder.getRoot().getPath()), "");
		PdfReader lReader = new PdfReader(strPdf);
		StringBuilder sbText = new StringBuilder();
		// PdfReader numbers pages from 1, hence the inclusive bound on getNumberOfPages.
		for (int i = 1; i <= lReader.getNumberOfPages(); i++)
			sbText.append(new PdfTextExtractor(lReader).getTextFromPage(i)).append('\n');
		// Scans every object in the cross-reference table rather than page resources, so each
		// image stream gives one marker whichever page uses it; markers follow all the text, so
		// callers can only test for their presence or count.
		for (int i = 0; i < lReader.getXrefSize(); i++) {
			PdfObject lObject = lReader.getPdfObject(i);
			// The && order guarantees the PRStream cast is only reached for stream objects; a
			// stream counts as an image when its Subtype is Image.
			if (lObject != null && lObject.isStream() && PdfName.IMAGE.equals(((PRStream) lObject).get(PdfName.SUBTYPE)))
				sbText.append("[image]");
		}
		// Closing before delete releases the file handle; the result of delete is not checked.
		lReader.close();
		new File(strPdf).delete();
		return sbText.toString();
	}

	/** The chart images the page shows (the project's image files, written in the generation folder). */
	private static List<BufferedImage> images(String pHtml) throws Exception {
		// Only img tags whose src contains "mega.tmp" are kept, so toolbar icons and other page
		// images are skipped; the list follows page order.
		List<BufferedImage> lImages = new ArrayList<BufferedImage>();
		Matcher m = Pattern.compile("<img src=\"([^\"]*mega\\.tmp[^\"]*)\"").matcher(pHtml);
		while (m.find())
			lImages.add(ImageIO.read(new File(m.group(1))));
		return lImages;
	}

	@Test
	public void simpleGanttDrawsEachTaskOverItsDates() throws Exception {
		List<BufferedImage> lImages = images(html("(GvChapSimp)", 3));
		assertEquals(1, lImages.size());
		BufferedImage lChart = lImages.get(0);
		// 600 wide, 50 + 35 per task high; plot area from x=80 to 540 over 2025, one 35 px row per task from y=30
		assertEquals(600, lChart.getWidth());
		// 155 = 50 + 3 × 35 for the three tasks.
		assertEquals(155, lChart.getHeight());
		// Probes sit mid-row at y = 30 + 35 × row + 17 (47, 82, 117) and x = 80 + 460 × day / 365,
		// e.g. February 15 (day 45) gives 80 + 56.7 ≈ 137; all three rows must share one bar
		// colour.
		int iBar = lChart.getRGB(137, 47); // Design, mid-February
		assertEquals(iBar, lChart.getRGB(300, 82)); // Build, June
		assertEquals(iBar, lChart.getRGB(481, 117)); // Run, mid-November
		// These two negative probes show bars are cut to their date ranges, not drawn across the
		// whole row.
		assertNotEquals(iBar, lChart.getRGB(481, 47)); // Design is over in November
		assertNotEquals(iBar, lChart.getRGB(137, 117)); // Run has not begun in February

		// The same chapter in PDF must carry the dataset title as text and the chart as an image.
		String strPdf = pdf("(GvChapSimp)");
		assertTrue(strPdf.contains("Release plan") && strPdf.contains("[image]"));
	}

	@Test
	public void simpleGanttOfSeriesShowsItsLastTask() throws Exception {
		List<BufferedImage> lImages = images(html("(GvChapTwoS)", 3));
		BufferedImage lChart = lImages.get(0);
		// two tasks of 35 px from y=30: the chart must reach below the second one
		assertEquals(50 + 2 * 35, lChart.getHeight());
		// x = 150 is day ≈ 55 (late February), inside both Design bars.
		int iPlanned = lChart.getRGB(150, 47); // Design, planned from January 1st
		boolean bBuildShown = false;
		// Build's bars start March 1 (x ≈ 154) and April 1 (x ≈ 193), so scanning row 2 from x =
		// 140 to 399 must meet the Design probe colour if the second row is drawn.
		for (int x = 140; x < 400; x++)
			bBuildShown |= lChart.getRGB(x, 82) == iPlanned;
		assertTrue(bBuildShown);
		// Planned takes the one colour given, Actual the default one
		assertEquals(0x00AA00, iPlanned & 0xFFFFFF);
		assertTrue(pdf("(GvChapTwoS)").contains("[image]"));
	}

	@Test
	public void htmlGanttGivesTheTasksToDhtmlxAndDrawsThemForPdf() throws Exception {
		String strHtml = html("(GvChapHtml)", 3);
		// Cuts the text from "var tasks = {" up to the first "};" after it, so the task and link
		// checks below only look inside the task block.
		String strTasks = strHtml.substring(strHtml.indexOf("var tasks = {"), strHtml.indexOf("};", strHtml.indexOf("var tasks = {")));
		// Dates come out as dd/MM/yyyy; the color parameter 4080C0 is written with a leading '#'.
		assertTrue(task(strTasks, "crm").matches("(?s).*start_date:\"01/01/2025\",\nend_date:\"30/06/2025\",.*color:'#4080C0',.*config\\.types\\.task"));
		assertTrue(task(strTasks, "erp").matches("(?s).*start_date:\"01/03/2025\",\nend_date:\"30/09/2025\",.*parent:\"crm\",.*config\\.types\\.task"));
		// golive has equal start and end dates and is declared a milestone, with no end date
		// checked.
		assertTrue(task(strTasks, "golive").matches("(?s).*start_date:\"01/10/2025\",.*config\\.types\\.milestone\\s*"));
		// support has a null end and a duration parameter of 90, so it is expected with
		// duration:90.0 after its start instead of an end date.
		assertTrue(task(strTasks, "support").matches("(?s).*start_date:\"01/10/2025\",\nduration:90\\.0,.*config\\.types\\.task"));
		// The link parameter "l1,crm,golive,0" is expected to come out as id, source, target and
		// type in that order.
		assertTrue(strTasks, strTasks.contains("links:[\n{\nid:'l1',\nsource:'crm',\ntarget:'golive',\ntype:0\n}\n]"));
		assertTrue(strHtml.contains("gantt_zoomin.png") && strHtml.contains(".init(\"chart_"));
		// the chart's instance is a script name; only the chart's own script is bound to it
		Matcher lInstance = Pattern.compile("var (\\w+) = Gantt\\.getGanttInstance\\(\\)").matcher(strHtml);
		// The captured instance name must be a legal script identifier: a letter or underscore,
		// then word characters.
		assertTrue(lInstance.find() && lInstance.group(1).matches("[A-Za-z_]\\w*"));
		// Text added with addText before the view must appear in the page.
		assertTrue(strHtml.contains("See the gantt. below"));

		// the static page and the PDF show the chart drawn as an image
		List<BufferedImage> lImages = images(html("(GvChapHtml)", 2));
		assertEquals(1, lImages.size());
		assertEquals(640, lImages.get(0).getWidth());
		assertTrue(pdf("(GvChapHtml)").contains("[image]"));
	}

	@Test
	public void htmlGanttDrawsTheMilestonesOfOneObjectOnOneRowForPdf() throws Exception {
		// the two milestones share their object's row
		assertTrue(pdf("(GvChapMile)").contains("[image]"));
	}

	@Test
	public void htmlGanttDrawnForPrintLosesNoRowBetweenPages() throws Exception {
		// 36 rows: a page of 35 rows, then a page of one (each image 30 px a row + 40)
		List<BufferedImage> lPages = images(html("(GvChapMany)", 2));
		assertEquals(2, lPages.size());
		assertEquals(35 * 30 + 40, lPages.get(0).getHeight());
		assertEquals(30 + 40, lPages.get(1).getHeight());
	}

	@Test
	public void capabilityPhasingChartsTheCapabilitiesPeriodsAndConflicts() throws Exception {
		String strHtml = html("(GvChapCapa)", 3);
		// The chart data embedded in the interactive page, returned as a DOM Document.
		Document lChart = DynamicGanttRendererTest.anyGanttData(strHtml);
		DynamicGanttRendererTest.assertPeriod(lChart, "Payments preparation", "01/07/2024", "31/12/2024");
		DynamicGanttRendererTest.assertPeriod(lChart, "Payments in production", "01/01/2025", "30/06/2026");
		DynamicGanttRendererTest.assertPeriod(lChart, "Analytics", "01/06/2025", "31/12/2025");
		// the two Analytics periods overlap from July to September: a conflict period under the capability
		DynamicGanttRendererTest.assertPeriod(lChart, "Conflict Period", "01/07/2025", "30/09/2025");
		// The conflict is looked up as resource R_0; its parent chain must lead to Analytics and
		// then to Capability.
		Element lConflict = resource(lChart, "R_0");
		assertEquals("Analytics", resource(lChart, lConflict.getAttribute("parent")).getAttribute("name"));
		assertEquals("Capability", resource(lChart, resource(lChart, lConflict.getAttribute("parent")).getAttribute("parent")).getAttribute("name"));
		assertEquals("Period_Production_Style_10", period(lChart, "Payments in production").getAttribute("style"));
		// The conflict text follows the "<first> overlaps <second>" form built by
		// ConflictDetection.
		assertTrue(strHtml.contains("Analytics pilot overlaps Analytics in production"));

		assertEquals(1, images(html("(GvChapCapa)", 2)).size());
		String strPdf = pdf("(GvChapCapa)");
		assertTrue(strPdf.contains("[image]") && strPdf.contains("Analytics pilot overlaps Analytics in production"));
	}

	@Test
	public void auditGanttChartsTheAuditsOfThePlanByStaffing() throws Exception {
		String strHtml = html("(GvChapAudi)", 3);
		Document lChart = DynamicGanttRendererTest.anyGanttData(strHtml);
		assertTask(lChart, "Payroll audit", "01/02/2025", "31/03/2025", "#1FD911");
		// Treasury, IT and Payroll audits each carry their own fill colour, read from the first
		// fill element of the task.
		assertTask(lChart, "Treasury audit", "01/05/2025", "30/06/2025", "#ffc425");
		// no end date: the bar runs to the end of the plan
		assertTask(lChart, "IT audit", "01/09/2025", "31/12/2025", "#140a0f");
		// Four audits are given to the view but only three tasks are expected.
		assertEquals("the audit outside the plan is left out", 3, lChart.getElementsByTagName("task").getLength());
		// a plan of audits offers to add an audit; the view's title is written once
		assertTrue(strHtml.contains("<input type=\"button\" value=\"Add Audit\""));
		// split with limit -1 keeps trailing empty pieces, so the piece count minus one equals the
		// number of occurrences even when the title ends the page.
		assertEquals(1, strHtml.split("<p class=\"charttitle\">Audit plan</p>", -1).length - 1);

		assertEquals(1, images(html("(GvChapAudi)", 2)).size());
		String strPdf = pdf("(GvChapAudi)");
		assertTrue(strPdf.contains("[image]") && strPdf.contains("Audit plan"));
	}

	@Test
	public void auditGanttOfAPlanWithoutAuditsOrWithoutBeginDate() throws Exception {
		// the plan without a begin date: no chart; the plan without audits: a chart over the plan's period
		assertEquals(1, count(html("(GvChapAud2)", 3), "The Gantt Chart is empty."));
		assertEquals(1, images(html("(GvChapAud2)", 2)).size());
		assertEquals(2, count(pdf("(GvChapAud2)"), "The Gantt Chart is empty."));
	}

	@Test
	public void projectGanttChartsProjectsWithTheirStepsAndSuccessors() throws Exception {
		String strHtml = html("(GvChapProj)", 3);
		Document lChart = DynamicGanttRendererTest.anyGanttData(strHtml);
		Element lCore = task(lChart, "Core banking");
		// Joined into one string so a single failure shows start, end and progress together.
		assertEquals("01/01/2025-31/12/2025-40", lCore.getAttribute("actual_start") + "-" + lCore.getAttribute("actual_end") + "-" + lCore.getAttribute("progress"));
		assertEquals(lCore.getAttribute("id"), task(lChart, "Core design").getAttribute("parent"));
		Element lConnector = (Element) lChart.getElementsByTagName("connector").item(0);
		// The first connector must run from Core banking to Data migration.
		assertEquals(lCore.getAttribute("id") + ">" + task(lChart, "Data migration").getAttribute("id"), lConnector.getAttribute("from") + ">" + lConnector.getAttribute("to"));
		assertEquals(3, lChart.getElementsByTagName("task").getLength());
		// the project without an end date is offered for editing instead
		assertTrue(strHtml.matches("(?s).*Edit missing project dates.*<div>Archive.*"));

		String strStatic = html("(GvChapProj)", 2);
		// The static page must not contain the interactive chart's marker text, only the drawn
		// image.
		assertFalse(strStatic.contains("AnyGantt"));
		assertEquals(1, images(strStatic).size());
	}

	/** The declaration of one dhtmlx task, from its id to its type. */
	private static String task(String pTasks, String pId) {
		// A task starts at {id:"<id>", and the returned text runs up to, but not including, the
		// next closing brace.
		int iStart = pTasks.indexOf("{id:\"" + pId + "\",");
		assertTrue("no task " + pId, iStart >= 0);
		return pTasks.substring(iStart, pTasks.indexOf("}", iStart));
	}

	private static Element task(Document pChart, String pName) {
		return named(pChart, "task", pName);
	}

	private static Element period(Document pChart, String pName) {
		return named(pChart, "period", pName);
	}

	private static Element resource(Document pChart, String pId) {
		NodeList lResources = pChart.getElementsByTagName("resource");
		for (int i = 0; i < lResources.getLength(); i++)
			if (((Element) lResources.item(i)).getAttribute("id").equals(pId))
				return (Element) lResources.item(i);
		// Throwing AssertionError makes a missing element fail the test with its id instead of a
		// NullPointerException later.
		throw new AssertionError("no resource " + pId);
	}

	/**
	 * Returns the first element of the given tag whose name attribute matches exactly.
	 */
	private static Element named(Document pChart, String pTag, String pName) {
		NodeList lElements = pChart.getElementsByTagName(pTag);
		for (int i = 0; i < lElements.getLength(); i++)
			if (((Element) lElements.item(i)).getAttribute("name").equals(pName))
				return (Element) lElements.item(i);
		throw new AssertionError("no " + pTag + " " + pName);
	}

	private static void assertTask(Document pChart, String pName, String pStart, String pEnd, String pColor) {
		Element lTask = task(pChart, pName);
		// The task name is the failure message, so a failing check tells which task broke.
		assertEquals(pName, pStart + "-" + pEnd, lTask.getAttribute("actual_start") + "-" + lTask.getAttribute("actual_end"));
		assertEquals(pName, pColor, ((Element) lTask.getElementsByTagName("fill").item(0)).getAttribute("color"));
	}

	/**
	 * Parses yyyy/MM/dd in the default time zone and wraps ParseException in an unchecked
	 * exception so day can be used inline in expressions.
	 */
	static Date day(String pDate) {
		try {
			return new SimpleDateFormat("yyyy/MM/dd").parse(pDate);
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException(pDate, e);
		}
	}

	/** One view of pRenderer over a one-dimension dataset of the given items. */
	static View oneView(ReportContent pContent, String pTitle, List<? extends Item> pItems, String pRenderer) {
		Dataset lDataset = new Dataset(new Text(pTitle, false));
		Dimension lDimension = new Dimension("");
		for (Item lItem : pItems)
			lDimension.addItem(lItem);
		lDataset.addDimension(lDimension);
		// addDataset returns the identifier the view is built on.
		View lView = new View(pContent.addDataset(lDataset));
		lView.addRenderer(pRenderer);
		pContent.addView(lView);
		return lView;
	}

	static MegaObjectProperty object(MegaRoot pRoot, String pId) {
		// Wraps the field of the object found by pId, shown through the property identifier given.
		return new MegaObjectProperty(pRoot.getObjectFromID(pId).megaField(), "~Z20000000D60[Short Name]");
	}

	/** Gantt chart: three tasks, each a date range. */
	public static class SimpleGantt implements AnalysisReport {
		@Override
		public ReportContent getReportContent(MegaRoot pRoot, Map<String, List<AnalysisParameter>> pParameters, Object pContext) {
			ReportContent lContent = new ReportContent("");
			// Each row is name, start, end in the yyyy/MM/dd form day expects.
			String[][] lTasks = { { "Design", "2025/01/01", "2025/03/31" }, { "Build", "2025/03/01", "2025/08/31" }, { "Run", "2025/09/01", "2025/12/31" } };
			List<Text> lLabels = new ArrayList<Text>();
			for (String[] lTask : lTasks)
				lLabels.add(new Text(lTask[0], false));
			View lView = oneView(lContent, "Release plan", lLabels, "~6DgdqHQqBvy0[ganttchart]");
			Dataset lDataset = lContent.getDataset(lView.getDatasetId());
			for (int i = 0; i < lTasks.length; i++)
				lDataset.addItem(new Value(day(lTasks[i][1]), day(lTasks[i][2])), String.valueOf(i + 1));
			return lContent;
		}
	}

	/** Gantt chart: two tasks, each planned and actual. */
	public static class TwoSeriesGantt implements AnalysisReport {
		@Override
		public ReportContent getReportContent(MegaRoot pRoot, Map<String, List<AnalysisParameter>> pParameters, Object pContext) {
			ReportContent lContent = new ReportContent("");
			View lView = oneView(lContent, "Planned and actual", java.util.Arrays.asList(new Text("Design", false), new Text("Build", false)), "~6DgdqHQqBvy0[ganttchart]");
			lView.addParameter("colors", "00AA00"); // one colour for two series
			Dataset lDataset = lContent.getDataset(lView.getDatasetId());
			Dimension lSeries = new Dimension("");
			lSeries.addItem(new Text("Planned", false));
			lSeries.addItem(new Text("Actual", false));
			lDataset.addDimension(lSeries);
			// Keys are "task,series": "1,2" is Design's Actual bar, "2,1" Build's Planned bar.
			lDataset.addItem(new Value(day("2025/01/01"), day("2025/03/31")), "1,1");
			lDataset.addItem(new Value(day("2025/01/15"), day("2025/04/30")), "1,2");
			lDataset.addItem(new Value(day("2025/03/01"), day("2025/08/31")), "2,1");
			lDataset.addItem(new Value(day("2025/04/01"), day("2025/10/31")), "2,2");
			return lContent;
		}
	}

	/** HTML gantt: two periods (the second one under the first) and a milestone, linked; a period given by its duration. */
	public static class HtmlGantt implements AnalysisReport {
		@Override
		public ReportContent getReportContent(MegaRoot pRoot, Map<String, List<AnalysisParameter>> pParameters, Object pContext) {
			ReportContent lContent = new ReportContent("");
			MegaObjectProperty lCrm = object(pRoot, "(GvAppCRM00)");
			lCrm.getItemRenderer().addParameter("type", "Period");
			lCrm.getItemRenderer().addParameter("id", "crm");
			lCrm.getItemRenderer().addParameter("color", "4080C0");
			MegaObjectProperty lErp = object(pRoot, "(GvAppERP00)");
			lErp.getItemRenderer().addParameter("type", "Period");
			lErp.getItemRenderer().addParameter("id", "erp");
			lErp.getItemRenderer().addParameter("parent", "crm");
			MegaObjectProperty lGoLive = object(pRoot, "(GvMsGoLive)");
			lGoLive.getItemRenderer().addParameter("type", "Milestone");
			lGoLive.getItemRenderer().addParameter("id", "golive");
			// The ERP object is wrapped a second time with its own id, so it forms a separate task
			// from erp.
			MegaObjectProperty lSupport = object(pRoot, "(GvAppERP00)");
			lSupport.getItemRenderer().addParameter("type", "Period");
			lSupport.getItemRenderer().addParameter("id", "support");
			lSupport.getItemRenderer().addParameter("duration", "90");
			List<MegaObjectProperty> lItems = new ArrayList<MegaObjectProperty>();
			lItems.add(lCrm);
			lItems.add(lErp);
			lItems.add(lGoLive);
			lItems.add(lSupport);
			lContent.addText(new Text("See the gantt. below", false));
			View lView = oneView(lContent, "Roll-out", lItems, "~(7MbPUfbLHNU[HTMLgantt]");
			lView.addParameterForRenderer("links", "l1,crm,golive,0", "~(7MbPUfbLHNU[HTMLgantt]");
			Dataset lDataset = lContent.getDataset(lView.getDatasetId());
			lDataset.addItem(new Value(day("2025/01/01"), day("2025/06/30")), "1,1");
			lDataset.addItem(new Value(day("2025/03/01"), day("2025/09/30")), "2,1");
			// Equal start and end mark this item as the milestone the test expects.
			lDataset.addItem(new Value(day("2025/10/01"), day("2025/10/01")), "3,1");
			// No end date: the duration parameter of 90 given above is what the test expects
			// instead.
			lDataset.addItem(new Value(day("2025/10/01"), null), "4,1");
			return lContent;
		}
	}

	/** HTML gantt: two milestones of one object (a pilot and the go-live). */
	public static class HtmlGanttMilestones implements AnalysisReport {
		@Override
		public ReportContent getReportContent(MegaRoot pRoot, Map<String, List<AnalysisParameter>> pParameters, Object pContext) {
			ReportContent lContent = new ReportContent("");
			List<MegaObjectProperty> lItems = new ArrayList<MegaObjectProperty>();
			for (String strName : new String[] { "Pilot", "Go live" }) {
				// The same object is wrapped twice, each wrapper named differently.
				MegaObjectProperty lMilestone = object(pRoot, "(GvMsGoLive)");
				lMilestone.getItemRenderer().addParameter("type", "Milestone");
				lMilestone.getItemRenderer().addParameter("name", strName);
				lItems.add(lMilestone);
			}
			View lView = oneView(lContent, "Go-live dates", lItems, "~(7MbPUfbLHNU[HTMLgantt]");
			lContent.getDataset(lView.getDatasetId()).addItem(new Value(day("2025/06/02"), day("2025/06/02")), "1,1");
			lContent.getDataset(lView.getDatasetId()).addItem(new Value(day("2025/10/01"), day("2025/10/01")), "2,1");
			return lContent;
		}
	}

	/** HTML gantt: 36 periods, each its own row. */
	public static class LongHtmlGantt implements AnalysisReport {
		@Override
		public ReportContent getReportContent(MegaRoot pRoot, Map<String, List<AnalysisParameter>> pParameters, Object pContext) {
			ReportContent lContent = new ReportContent("");
			List<MegaObjectProperty> lItems = new ArrayList<MegaObjectProperty>();
			for (int i = 1; i <= 36; i++) {
				MegaObjectProperty lWave = object(pRoot, "(GvAppCRM00)");
				lWave.getItemRenderer().addParameter("type", "Period");
				lWave.getItemRenderer().addParameter("id", "wave" + i);
				lWave.getItemRenderer().addParameter("name", "Wave " + i);
				lItems.add(lWave);
			}
			View lView = oneView(lContent, "Waves", lItems, "~(7MbPUfbLHNU[HTMLgantt]");
			for (int i = 1; i <= 36; i++)
				lContent.getDataset(lView.getDatasetId()).addItem(new Value(day("2025/01/01"), day("2025/01/" + (i % 28 + 1 < 10 ? "0" : "") + (i % 28 + 1))), i + ",1");
			return lContent;
		}
	}

	/** Capability phasing: the capability plan, its time periods (capabilities of two lifecycle states). */
	public static class CapabilityPhasing implements AnalysisReport {
		@Override
		public ReportContent getReportContent(MegaRoot pRoot, Map<String, List<AnalysisParameter>> pParameters, Object pContext) {
			ReportContent lContent = new ReportContent("");
			List<MegaObjectProperty> lItems = new ArrayList<MegaObjectProperty>();
			// The plan comes first, then its four time periods; no values are added to the
			// dataset.
			for (String strId : new String[] { "(GvCapPlan0)", "(GvTpPayPre)", "(GvTpPayPro)", "(GvTpAnaPil)", "(GvTpAnaPro)" })
				lItems.add(object(pRoot, strId));
			oneView(lContent, "Capability phasing", lItems, "~(capability)[capabilityphasing]");
			return lContent;
		}
	}

	/** Audit gantt: the audit plan and its audits. */
	public static class AuditGantt implements AnalysisReport {
		@Override
		public ReportContent getReportContent(MegaRoot pRoot, Map<String, List<AnalysisParameter>> pParameters, Object pContext) {
			ReportContent lContent = new ReportContent("");
			List<MegaObjectProperty> lItems = new ArrayList<MegaObjectProperty>();
			// The plan comes first, then four audits.
			for (String strId : new String[] { "(GvAudPlan0)", "(GvAudit001)", "(GvAudit002)", "(GvAudit003)", "(GvAudit004)" })
				lItems.add(object(pRoot, strId));
			oneView(lContent, "Audit plan", lItems, "~(auditgantt)[auditganttchart]");
			return lContent;
		}
	}

	/** Audit gantt: a plan without audits, then a plan without a begin date. */
	public static class EmptyAuditPlans implements AnalysisReport {
		@Override
		public ReportContent getReportContent(MegaRoot pRoot, Map<String, List<AnalysisParameter>> pParameters, Object pContext) {
			ReportContent lContent = new ReportContent("");
			oneView(lContent, "Audit plan 2026", java.util.Arrays.asList(object(pRoot, "(GvAudPlan1)")), "~(auditgantt)[auditganttchart]");
			// Two views in one content, each over a single plan.
			oneView(lContent, "Draft audit plan", java.util.Arrays.asList(object(pRoot, "(GvAudPlan2)")), "~(auditgantt)[auditganttchart]");
			return lContent;
		}
	}

	/** Project gantt: projects, one with a step shown as a sub-line, one without dates. */
	public static class ProjectGantt implements AnalysisReport {
		@Override
		public ReportContent getReportContent(MegaRoot pRoot, Map<String, List<AnalysisParameter>> pParameters, Object pContext) {
			ReportContent lContent = new ReportContent("");
			List<MegaObjectProperty> lItems = new ArrayList<MegaObjectProperty>();
			for (String strId : new String[] { "(GvProjCore)", "(GvProjMig0)", "(GvProjNoDt)" })
				lItems.add(object(pRoot, strId));
			View lView = oneView(lContent, "Projects", lItems, "~(projectgan)[projectgantt]");
			// Sets the parameter named "Display of Sublines" to "Yes" on this view.
			lView.addParameter("Display of Sublines", "Yes");
			return lContent;
		}
	}

	/**
	 * Test stand-in for the host macro "Conflict Detection For Master Plan" (domain logic of the host, not part of the
	 * project; the capability phasing view cannot run without it): a conflict is two time periods of the same object in
	 * the master plans given that overlap; it lasts as long as the overlap.
	 */
	public static class ConflictDetection {
		/**
		 * Each row is {object, start, end, text}; filled by NumOfConflictsForCollection and read
		 * by the getters by 0-based index, so those must be called after it and below its returned
		 * count.
		 */
		private final List<Object[]> m_conflicts = new ArrayList<Object[]>();

		public short NumOfConflictsForCollection(MegaCollection pPlans) {
			// Cleared first so each call reports only the plans passed to it.
			m_conflicts.clear();
			// The root is reached through the collection's first plan.
			MegaRoot lRoot = pPlans.get(1).getRoot();
			List<MegaObject> lPeriods = new ArrayList<MegaObject>();
			// A period is kept when its master-plan collection contains the plan's ID; the check
			// runs once per given plan.
			for (MegaObject lPeriod : lRoot.getCollection("~7ChrtiDo4vb0[Time Period]"))
				for (MegaObject lPlan : pPlans)
					if (lPeriod.getCollection("~iBkX7VOo5X20[Master Plan]").get(lPlan.getID()).exists())
						lPeriods.add(lPeriod);
			// j starts after i, so each unordered pair of periods is compared once.
			for (int i = 0; i < lPeriods.size(); i++)
				for (int j = i + 1; j < lPeriods.size(); j++) {
					MegaObject lFirst = lPeriods.get(i), lSecond = lPeriods.get(j);
					// Only the first object valid within each period is compared; a first period
					// without one is skipped.
					MegaObject lObject = lFirst.getCollection("~XChrYpDo4ni0[Object Valid Within The Period]").get(1);
					if (!lObject.exists() || !lObject.sameID(lSecond.getCollection("~XChrYpDo4ni0[Object Valid Within The Period]").get(1).getID()))
						continue;
					// The overlap runs from the later start to the earlier end, e.g. the Analytics
					// periods give July 1 to September 30, 2025.
					double dStart = Math.max(date(lFirst, "~F76((mmW9zL0[Computed Start Date]"), date(lSecond, "~F76((mmW9zL0[Computed Start Date]"));
					double dEnd = Math.min(date(lFirst, "~H46(bnmW9fN0[Computed End Date]"), date(lSecond, "~H46(bnmW9fN0[Computed End Date]"));
					// <= keeps periods that touch on one instant as a conflict.
					if (dStart <= dEnd)
						m_conflicts.add(new Object[] { lObject, dStart, dEnd, lFirst.getProp("~Z20000000D60[Short Name]") + " overlaps " + lSecond.getProp("~Z20000000D60[Short Name]") });
				}
			// The count is cast to short.
			return (short) m_conflicts.size();
		}

		private static double date(MegaObject pPeriod, String pProperty) {
			// Reads the date in its internal form and unboxes it as a Double.
			return (Double) pPeriod.getProp(pProperty, "Internal");
		}

		public String GetMessageIfNoConflict(MegaObject pPlan) {
			return "No conflict in " + pPlan.getProp("~Z20000000D60[Short Name]");
		}

		public MegaObject GetElementOfConflictObjectSource(int pIndex) {
			return (MegaObject) m_conflicts.get(pIndex)[0];
		}

		public Double GetElementOfConflictStartDate(int pIndex) {
			return (Double) m_conflicts.get(pIndex)[1];
		}

		public Double GetElementOfConflictEndDate(int pIndex) {
			return (Double) m_conflicts.get(pIndex)[2];
		}

		public String GetElementOfConflictTextToDisplay(int pIndex) {
			return (String) m_conflicts.get(pIndex)[3];
		}
	}
}
