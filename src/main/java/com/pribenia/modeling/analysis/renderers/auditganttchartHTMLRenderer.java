/*
 * Renders an audit plan as a Gantt chart inside an analysis report. Generate reads the view's
 * single dataset dimension to find the plan, an optional calendar period, optional date overrides
 * and the work missions, then builds an AnyGantt XML document with the DOM API. createBaseXML lays
 * down the settings, data grid, timeline and an empty tasks node; addAudit and addIncompleteAudit
 * append one styled task per mission; defineScope adds the range lines. The document is then
 * either handed to AuditGanttChartDirector for an image, or serialized, escaped and written into
 * JavaScript that builds the Flash chart, along with a details table, a colour legend and add
 * buttons. updateAudit and addAuditWrapper re-parse chart XML produced earlier to change or add
 * one task, while the static sNature and the two display flags carry state between these steps.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import com.sun.org.apache.xerces.internal.dom.DOMImplementationImpl;
import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.CDATASection;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Principle of the renderer :
 * auditganttchartHTMLRenderer.java builds an AnyGantt XML document with org.w3c.dom from the Audit objects of MEGA and renders it as a gantt chart
 */

public class auditganttchartHTMLRenderer implements ViewRenderer {

	/*
	 * Meta-attributes
	 */
	private static final String rShortName = "~Z20000000D60[Short Name]";
	/**
	 * Attribute identifier whose value forms the task id ("T_" plus the value), the hexaidabs XML
	 * attribute and the first argument of the add-button click handlers; updateAudit finds tasks
	 * through the same id.
	 */
	private static final String rHexaIdAbs = "~H20000000550[_HexaIdAbs]";

	/**
	 * Identifier passed to getSelection to create the two collections Generate fills; both
	 * selections also request rShortName.
	 */
	private static final String rWorkMission = "~SwtMGvb0HzqS[Work Mission]";
	/**
	 * Class identifier matched with sameID; objects of this class, of rTest or of rCompliance are
	 * the work missions drawn on the chart, and each of the three classes also has its own add
	 * button and isAvailable check.
	 */
	private static final String rAudit = "~BZm3mymxErmA[Audit]";
	private static final String rTest = "~(utMDzb0HD)S[Test]";
	private static final String rCompliance = "~CqbIOqavHXNK[Compliance Test]";
	/**
	 * Class identifier recognised as the plan; the last such item in the dimension becomes cp,
	 * which supplies the default range, the plan nature, the editing rights and the add-button
	 * target.
	 */
	private static final String rAuditPlan = "~usZlH4CqF5y2[Audit Plan]";
	/**
	 * Class identifier recognised as the calendar period; its non-empty dates win over the plan's,
	 * while Text items in the dimension win over both.
	 */
	private static final String rCalendarPeriod = "~sDOL2aLyFfPQ[Calendar Period]";

	/**
	 * Planned dates of a mission: Generate reads their display form to tell complete from
	 * incomplete missions and parses the plain value as yyyy/MM/dd, while addAudit,
	 * addIncompleteAudit and updateAudit read the internal value as a Date.
	 */
	private static final String rAuditStartDate = "~KrQLvNAyEP1O[Audit Planned Begin Date]";
	private static final String rAuditEndDate = "~8rQLcSAyEjDO[Audit Planned End Date] ";
	/**
	 * Plan dates used when no Text item or calendar-period date supplies the range; Generate also
	 * requires both display values to be non-empty before writing the interactive chart.
	 */
	private static final String rAuditPlanStartDate = "~9p2YE2TyFHoK[Audit Plan Begin Date]";
	private static final String rAuditPlanEndDate = "~Fm2YT2TyFjrK[Audit Plan End Date]";
	/**
	 * Calendar period dates; their plain value is parsed directly as yyyy/MM/dd.
	 */
	private static final String rCalendarPeriodStartDate = "~8EOLljLyFjpQ[Calendar Period Begin Date]";
	private static final String rCalendarPeriodEndDate = "~9FOLwjLyF5tQ[Calendar Period End Date]";

	/**
	 * Code template that starts the caption of every add button, followed by a space and the
	 * metaclass short name.
	 */
	private static final String CT_ADD = "~sD0Etf3MGrR9[Add]";
	/**
	 * First argument of the WF_QUERY call that decides whether an add button is enabled.
	 */
	private static final String MAE_WORK_PERIOD = "~ewtMszb0HD3T[Work Period]";
	/**
	 * Function identifier called on an object: with a "CRUD" argument the returned string is
	 * scanned for C, U and D, and with a period and a class it is scanned for C.
	 */
	private static final String WF_QUERY = "~R2mHVReGFP46[WFQuery]";

	/**
	 * Plan nature, read by Generate from cp before createBaseXML runs. Being static, it is shared
	 * by all instances and keeps the value of the latest Generate call. createDataGrid picks the
	 * column title from it and constructHTMLComponents picks the add buttons, with A, T, C, M, AC
	 * and TC handled and any other value falling to a default.
	 */
	private static String sNature = "";

	/**
	 * Relative paths of the Flash files; constructAnyganttChart prefixes rPrefixForDynamic in
	 * cAdvisorDeliverable mode before resolving them with getResourceURL.
	 */
	private static final String rAnyGanttSWF = "AnyGantt/swf/AnyGantt.swf";
	private static final String rPreloaderSWF = "AnyGantt/swf/Preloader.swf";
	private static final String rPrefixForDynamic = "script/";

	/*
	 * Chart dimensions
	 */
	private static final int rNameSize = 200; // size of the column which displays the name
	/**
	 * rLineHeight feeds both the plot's line_height attribute and getTotalChartSize, so changing
	 * it also changes the height reserved per task.
	 */
	private static final int rLineHeight = 25; // size of a line
	private static final int rItemHeight = 20; // size of a work mission's rectangle
	private static final double rItemPadding = 2.5; // padding between items
	/**
	 * With these values getChartSize keeps the height between 225 pixels (rChartMinHeight plus
	 * rAdditionalHeight) and 1000 pixels.
	 */
	private static final int rChartMaxHeight = 1000; // Size limitation of the gantt chart
	private static final int rChartMinHeight = 75; // minimum size of the gantt chart
	private static final int rAdditionalHeight = 150; // height of the descriptive part

	public auditganttchartHTMLRenderer() {
	}

	/**
	 * Set by addAudit and addIncompleteAudit when they append a task; Generate reads them to
	 * decide whether a chart with missions is written.
	 */
	private boolean bOneCompleteAuditToDisplay = false;
	private boolean bOneInCompleteAuditToDisplay = false;

	/**
	 * Complete missions whose dates overlap the plan range; Generate appends to it, sorts it by
	 * start date and then writes one task per entry in that order.
	 */
	private List<MegaObject> lWorkMissionForGantt = new ArrayList<>();

	// true when [wmBegin, wmEnd] and [periodBegin, periodEnd] overlap; a missing date counts as overlapping
	private static boolean dateRangesAreOverlaping(Date wmBegin, Date wmEnd, Date periodBegin, Date periodEnd) {
		// Bounds are inclusive: a mission ending on the same day the period begins, or starting on
		// the day it ends, still overlaps, while one ending the day before the period begins does
		// not.
		return ((wmEnd == null) || (periodBegin == null) || wmEnd.after(periodBegin) || wmEnd.equals(periodBegin))
				&& ((wmBegin == null) || (periodEnd == null) || wmBegin.before(periodEnd) || wmBegin.equals(periodEnd));
	}

	/**
	 * The main method which is called by the analysis engine
	 */

	@Override
	public boolean Generate(Object oDestination, ReportContent content, Item current, MegaCOMObject tocContext, Object embeddingContext, MegaRoot root) {
		// Stays false unless the item is a View whose dataset has exactly one dimension; all
		// output to oDestination happens inside that case.
		boolean result = false;

		if (current instanceof View) {
			View view = (View) current;

			// get the associated data
			Dataset dataset = content.getDataset(view.getDatasetId());

			// Only one-dimension datasets are rendered; for any other count nothing is written and
			// false is returned.
			if (dataset.getDimensionCount() == 1) {
				result = true;

				// The mode decides later which buttons exist, whether navigation and editing are
				// on, and whether an image or a script-driven Flash chart is produced.
				short generationMode = AnalysisRenderingToolbox.getGenerationMode(tocContext);

				// check if Audits have to be displayed

				Dimension dimension = dataset.getDimension(0);
				int nbItems = dimension.getItemCount();

				// Button HTML starts empty and is only filled outside the cAdvisorDeliverable,
				// cRtfDeliverable and cHtmlDeliverable modes; constructHTMLComponents writes
				// nothing while the audit button string stays empty.
				String htmlAuditButton = "";
				String htmlTestButton = "";
				String htmlComplianceButton = "";

				// Declare DOM Elements variables
				DOMImplementation domImpl = DOMImplementationImpl.getDOMImplementation();
				// A document with no root yet; createBaseXML appends the anygantt root, and every
				// later step finds its nodes by tag name.
				Document doc = domImpl.createDocument(null, null, null);

				// A freshly generated id suffixes the div id, the JavaScript variable and handler
				// names and the table cell ids, so several charts written on one page do not
				// collide.
				String sIdGantt = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
				String sXMLDiv = "chartDivFlash" + sIdGantt;

				MegaObject cp = null;
				MegaObject cpe = null;

				// Plan range (cp) and current mission range (wm); the plan range ends up as the
				// first available of a Text item, the calendar period date and the plan date.
				Date cpDbTmp = null;
				Date cpDeTmp = null;
				Date wmDbTmp = null;
				Date wmDeTmp = null;

				// Both formats use yyyy/MM/dd: sdf parses text values, and df turns the plan's
				// internal date back into that text so it can be parsed again.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
				DateFormat df = new SimpleDateFormat("yyyy/MM/dd");

				// declare a mega collection of all Audits
				MegaCollection spAudTes = root.getSelection(rWorkMission, new Object[] { rShortName });

				// collection of incomplete Work Missions
				MegaCollection spAudTesIncomplete = root.getSelection(rWorkMission, new Object[] { rShortName });

				/***** Get audit plan, calendar period and dates *********/

				for (int i = 0; i < nbItems; i++) {
					// Object items are sorted by class; items of any other class are ignored, and
					// a later plan or calendar period item replaces an earlier one.
					if (dimension.getItem(i) instanceof MegaObjectProperty) {
						MegaObject elem = root.getObjectFromID(((MegaObjectProperty) (dimension.getItem(i))).getObject());
						if (elem.getClassObject().sameID(rAudit) || elem.getClassObject().sameID(rTest) || elem.getClassObject().sameID(rCompliance)) {
							spAudTes.insert(elem);
						} else if (elem.getClassObject().sameID(rAuditPlan)) {
							cp = elem; // cp stands for the audit plan
						} else if (elem.getClassObject().sameID(rCalendarPeriod)) {
							cpe = elem; // cpe stands for the calendar period
						}
					} else if (dimension.getItem(i) instanceof Text) {
						try {
							// A Text item's position decides its role: only a Text that is the
							// very last item sets the end date, and any other Text sets the start.
							// With four items where indexes 2 and 3 are Text, index 2 gives the
							// start and index 3 the end; with a Text at index 2 and an object at
							// index 3, the Text only gives the start. Empty texts are skipped,
							// leaving the date to the fallback below.
							if (i < (nbItems - 1)) {
								if (!((Text) (dimension.getItem(i))).getText().isEmpty()) {
									cpDbTmp = sdf.parse(((Text) (dimension.getItem(i))).getText());
								}
							}
							else {
								if (!((Text) (dimension.getItem(i))).getText().isEmpty()) {
									cpDeTmp = sdf.parse(((Text) (dimension.getItem(i))).getText());
								}
							}
						}
						catch (ParseException p) {
							// A text not in yyyy/MM/dd form is logged through a session on root
							// and the loop goes on, leaving the date unset for the calendar-period
							// or plan fallback.
							ErrorLogFormater eLog = new ErrorLogFormater();
							eLog.openSession(root);
							eLog.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Generate");
							eLog.logMessage("Analysis generation failed: Inserted Dates don't mismatch");
							eLog.logError(p);
							eLog.closeSession();
						}
					}
				}
				try {
					// Fallback when no Text gave a start: the calendar period's start if its
					// display value is non-empty, otherwise the plan's. Without cp and without a
					// usable cpe the date stays null and the chart is reported as empty.
					if (cpDbTmp == null) {
						if ((cpe != null) && (!cpe.getProp(rCalendarPeriodStartDate, "display").equals(""))) {

							cpDbTmp = sdf.parse(cpe.getProp(rCalendarPeriodStartDate));
						} else if (cp != null) {
							if (!cp.getProp(rAuditPlanStartDate, "display").equals("")) {
								// The internal value is formatted with df as yyyy/MM/dd and parsed
								// back, giving a Date at midnight of that day.
								cpDbTmp = sdf.parse(df.format((Object) cp.getProp(rAuditPlanStartDate, "internal")));
							} else {
								// Reached when the plan's display value is empty; parsing is still
								// tried on the plain value, and a ParseException is logged by the
								// catch below and leaves the date null.
								cpDbTmp = sdf.parse(cp.getProp(rAuditPlanStartDate));
							}
						}
					}
					// Same fallback order for the end date. Both blocks share one try, so a
					// ParseException on the start date skips this block.
					if (cpDeTmp == null) {
						if ((cpe != null) && (!cpe.getProp(rCalendarPeriodEndDate, "display").equals(""))) {
							cpDeTmp = sdf
									.parse(cpe.getProp(rCalendarPeriodEndDate));
						} else if (cp != null) {
							if (!cp.getProp(rAuditPlanEndDate, "display").equals("")) {
								cpDeTmp = sdf.parse(df.format((Object) cp.getProp(rAuditPlanEndDate, "internal")));
							} else {
								cpDeTmp = sdf.parse(cp.getProp(rAuditPlanEndDate));
							}
						}
					}
				} catch (ParseException p) {
					ErrorLogFormater eLog = new ErrorLogFormater();
					eLog.openSession(root);
					eLog.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Generate");
					eLog.logMessage("Analysis generation failed: Inserted Dates don't mismatch");
					eLog.logError(p);
					eLog.closeSession();
				}

				// Generate three "add" button to add the different types of Audits/Tests that can be added inside the Audit Gantt graph
				if ((generationMode != AnalysisReportToolbox.cAdvisorDeliverable) && (generationMode != AnalysisReportToolbox.cRtfDeliverable) && (generationMode != AnalysisReportToolbox.cHtmlDeliverable)) {
					if (cp != null) {
						htmlAuditButton += addAuditButton(cp, sIdGantt, generationMode);
						htmlTestButton += addTestButton(cp, sIdGantt, generationMode);
						htmlComplianceButton += addComplianceButton(cp, sIdGantt, generationMode);
					}
					else {
						htmlAuditButton += "".concat("<td>\n").concat("\n</td>\n");
						htmlTestButton += "".concat("<td>\n").concat("\n</td>\n");
						htmlComplianceButton += "".concat("<td>\n").concat("\n</td>\n");
					}
				}
				// Opens the Show/Hide wrapper; getShowHideEnd closes it after whichever branch
				// runs.
				AnalysisRenderingToolbox.getShowHideStart(root, (StringBuffer) oDestination, content, view, dataset, tocContext); // Show/Hide codes

				// A chart needs a plan and both range dates; otherwise only the empty-chart
				// template and a line break are written.
				if ((cpDbTmp == null) || (cpDeTmp == null) || (cp == null)) {
					((StringBuffer) oDestination).append(AnalysisRenderingToolbox.getCodeTemplate("~NAgBA(INDr)P[The Gantt Chart is empty.]", root));
					((StringBuffer) oDestination).append("</br>");
				} else {


					// set sNature to the nature of the Audit Plan
					sNature = (String) cp.getProp("~1U5ST3d4HbQO[Plan Nature]", "internal");

					// createBaseXML must run before any task is added, because addAudit and
					// addIncompleteAudit look up the tasks element it creates, and sNature must
					// already be set because createDataGrid reads it.
					createBaseXML(doc, generationMode, root, cpDbTmp, cpDeTmp, cp);

					// With no missions no task is added, and the flags keep whatever values they
					// already hold.
					if (spAudTes.size() != 0) {

						// MegaCollection indexes run from 1 to size.
						for (int i = 1; i <= spAudTes.size(); i++) {

							MegaObject o = spAudTes.get(i); // current Audit object

							// A mission is complete only when both planned dates have a non-empty
							// display value; any other mission goes to spAudTesIncomplete without
							// an overlap test.
							String sDbWm = (String) o.getProp(rAuditStartDate, "Display");
							String sDeWm = (String) o.getProp(rAuditEndDate, "Display");

							if (!sDbWm.isEmpty() && !sDeWm.isEmpty()) { // displays only 'complete' audits i.e. with both start/end collected

								try {

									// The plain values are parsed as yyyy/MM/dd for the overlap
									// test only; addAudit later reads the internal Date values for
									// the bar.
									wmDbTmp = sdf.parse(o.getProp(rAuditStartDate)); // Audit with date 'complete'
									wmDeTmp = sdf.parse(o.getProp(rAuditEndDate));

								} catch (ParseException p) {
									ErrorLogFormater eLog = new ErrorLogFormater();
									eLog.openSession(root);
									eLog.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Generate");
									eLog.logMessage("Analysis generation failed: Inserted Dates don't match");
									eLog.logError(p);
									eLog.closeSession();
								}

								// Only complete missions overlapping the plan range are kept, so a
								// mission lying wholly before the range start is left off the
								// chart.
								if (dateRangesAreOverlaping(wmDbTmp, wmDeTmp, cpDbTmp, cpDeTmp)) { // compare the Audit/Test dates with the Plan's/Calendar dates

									lWorkMissionForGantt.add(o);
								}
							} else {
								spAudTesIncomplete.insert(o);
							}
						}

						// The comparator re-parses both start dates on each comparison, and a
						// parse failure makes the pair compare equal. The sorted order becomes the
						// order of task elements and so the row order in the chart.
						Collections.sort(lWorkMissionForGantt, new Comparator<MegaObject>() // Sort by start date
								{
							@Override
							public int compare(MegaObject item1, MegaObject item2) {
								try {

									Date a, b;
									a = sdf.parse(item1.getProp(rAuditStartDate));
									b = sdf.parse(item2.getProp(rAuditStartDate));
									return a.compareTo(b);

								} catch (ParseException e) {

									return 0;
								}
							}
						});

						// addAudit appends to the tasks element and sets
						// bOneCompleteAuditToDisplay for each task it writes.
						for (int i = 0; i < lWorkMissionForGantt.size(); i++) {
							addAudit(doc, lWorkMissionForGantt.get(i));
						}

						// Incomplete missions follow the sorted complete ones in collection order;
						// addIncompleteAudit fills each missing date from the plan range, so their
						// bars reach the range edges.
						for (int i = 1; i <= spAudTesIncomplete.size(); i++) { // MegaCollection indexes start at 1
							addIncompleteAudit(doc, spAudTesIncomplete.get(i), cpDbTmp, cpDeTmp);
						}
					}

					// PNG generation
					if (generationMode == AnalysisReportToolbox.cRtfDeliverable) { // static generation - Generate the gantt PNG
						// In cRtfDeliverable mode the DOM is passed without the defineScope lines;
						// generateChart returns a file path that is written as an img source, and
						// the file is marked for deletion when the JVM exits.
						AuditGanttChartDirector auditgantt = new AuditGanttChartDirector(doc, root, tocContext);
						File f = new File(auditgantt.generateChart());
						f.deleteOnExit();
						((StringBuffer) oDestination).append("<img src=\"" + f.getAbsolutePath() + "\">\n");
					} else { // Generate the AnyGantt chart
						// Scope lines are added after all tasks and before serializing, so they
						// sit at the end of the plot element and are part of the XML given to the
						// chart.
						defineScope(doc, cpDbTmp, cpDeTmp); // Generate features in the gantt
						// generate the associated HTML code and stylesheet
						String sBackupXMLFlash = domToString(doc); // XML data of the chart

						// produce the result (the Show/Hide codes are already written above)

						// add the table containing the different "add" button only if the mode is not PDF and not
						// static HTML
						if ((generationMode != AnalysisReportToolbox.cRtfDeliverable) && (generationMode != AnalysisReportToolbox.cHtmlDeliverable)) {
							// Besides the drawing range, the interactive chart needs the plan
							// itself to hold both display dates; a range coming only from Text
							// items or a calendar period is not enough, and the enable-execution
							// template is written instead.
							if ((!cp.getProp(rAuditPlanEndDate, "display").equals(""))
									&& (!cp.getProp(rAuditPlanStartDate, "display").equals(""))) { // verification that the plan has an end-date and a begin-date
								{
									// This branch writes no event handlers and no Flash file
									// paths. When missions exist, a chart is written only if one
									// of the two flags is set; otherwise nothing but the Show/Hide
									// wrapper is output.
									if (spAudTes.size() == 0) { // there's no Work Mission : only display the
										// buttons + the empty chart

										constructHTMLComponents(oDestination, tocContext, root, htmlAuditButton, htmlTestButton, htmlComplianceButton, sIdGantt);

										// Same naming as constructAnyganttChart, so each chart's
										// variables on the page carry its own id.
										String svarCharts = "chart" + sIdGantt;
										String svarData = "data" + sIdGantt;

										((StringBuffer) oDestination).append("<div  id=\"" + sXMLDiv + "\"></div>\n");

										// The two branches differ only in how the variable
										// declarations reach the page; the AnyGantt construction
										// lines that follow are the same for both.
										if ((generationMode == AnalysisReportToolbox.cPropertyPageDeliverable) // report generation mode is Word or Preview (Web) - need to add the scripts inside the output
												|| (generationMode == AnalysisReportToolbox.cAdvisorDeliverable)) {
											((StringBuffer) oDestination).append("<script type=\"text/javascript\" language=\"javascript\">\n");
											((StringBuffer) oDestination).append(("var " + svarCharts + ";"));
											((StringBuffer) oDestination).append(("var " + svarData + ";"));
											((StringBuffer) oDestination).append(("var curChart = '" + sIdGantt + "';"));
											((StringBuffer) oDestination).append("</script>\n");
										}

										((StringBuffer) oDestination).append("<script type=\"text/javascript\" language=\"javascript\">\n");
										if ((generationMode != AnalysisReportToolbox.cPropertyPageDeliverable) && (generationMode != AnalysisReportToolbox.cAdvisorDeliverable)) { // report generation mode not Word and not Preview (Web) - the variables are
											// declared through a script element added to the head
											StringBuffer sbScript = new StringBuffer();
											sbScript.append("var " + svarCharts + ";");
											sbScript.append("var " + svarData + ";");
											// sbScript is embedded in a double-quoted JavaScript
											// string below, so the Java literal writes a backslash
											// before each quote; with an id of abc the script text
											// reads var curChart = "abc"; once the string is
											// evaluated.
											sbScript.append("var curChart = \\\"" + sIdGantt + "\\\";");
											((StringBuffer) oDestination).append("var scrptVar = document.createElement('script');\n");
											((StringBuffer) oDestination).append("scrptVar.setAttribute('type', 'text/javascript');\n");
											((StringBuffer) oDestination).append("scrptVar.setAttribute('language', 'JavaScript');\n");
											((StringBuffer) oDestination).append("scrptVar.text = \"" + sbScript + "\";\n");
											((StringBuffer) oDestination).append("document.getElementsByTagName('head')[0].appendChild(scrptVar);\n");
										}


										((StringBuffer) oDestination).append((svarCharts + " = new AnyGantt();\n"));
										((StringBuffer) oDestination).append(svarCharts + ".width = '100%';\n");
										((StringBuffer) oDestination).append(svarCharts + ".height = " + String.valueOf(getChartSize(doc)) + ";\n");
										((StringBuffer) oDestination).append((svarData + " = '" + StringEscapeUtils.escapeJavaScript(sBackupXMLFlash) + "';\n")); // adds the XML in the
										// output
										((StringBuffer) oDestination).append((svarCharts + ".setData(" + svarData + ");\n"));
										((StringBuffer) oDestination).append(svarCharts + ".wMode = 'transparent';\n");
										((StringBuffer) oDestination).append((svarCharts + ".write('" + sXMLDiv + "');\n"));
										((StringBuffer) oDestination).append("</script>\n");


									}

									else if ((bOneCompleteAuditToDisplay == true) || (bOneInCompleteAuditToDisplay == true)) {

										constructHTMLComponents(oDestination, tocContext, root, htmlAuditButton, htmlTestButton, htmlComplianceButton, sIdGantt);
										constructAnyganttChart(oDestination, tocContext, root, generationMode, doc, sIdGantt, sXMLDiv,
												sBackupXMLFlash);
									}
								}
							} else { // a date of the plan is missing

								((StringBuffer) oDestination).append(AnalysisRenderingToolbox.getCodeTemplate("~6XrPNX6mGbuB[Enable Execution of Audit Gantt.]", root));
								((StringBuffer) oDestination).append("</br>");
							}
						} // End - if ((generationMode!=2) && (generationMode != 0))
					} // End - if (generationMode==2)

				}
				// Reached in every one-dimension case, matching the opening wrapper whatever
				// branch ran.
				AnalysisRenderingToolbox.getShowHideEnd((StringBuffer) oDestination, view); // Show/Hide codes
			} // end if (dataset.getDimensionCount()==1)
		}
		// true means the view was handled, not that a chart was drawn; the empty-chart and
		// missing-plan-date paths also return true.
		return result;
	} // End Generate


	/**
	 * Writes the details table: a header row of seven labels, a row of value cells, a legend of
	 * the four bar colours and the add buttons picked from sNature. Nothing is written when
	 * htmlAuditButton is empty, which is the case in the modes where Generate builds no buttons.
	 */
	private void constructHTMLComponents(Object oDestination, MegaCOMObject tocContext, MegaRoot root, String htmlAuditButton, String htmlTestButton, String htmlComplianceButton, String sIdGantt) {
		if (!htmlAuditButton.equals("")) {
			((StringBuffer) oDestination).append("<table class=\"master_plan_newbuttons\">\n<tbody>\n<tr>\n"); // class="master_plan_newbuttons is a
			// class defined in the CSS of MEGA

			// Columns declaration

			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("<table width=\"100%\">");
			((StringBuffer) oDestination).append("<tr>");

			((StringBuffer) oDestination).append("<td align=\"left\" width=\"14%\">");
			((StringBuffer) oDestination).append("<b>");
			((StringBuffer) oDestination).append(AnalysisRenderingToolbox
					.getCodeTemplate("~AUPn1QyKE5VL[Selected Element]", root));
			((StringBuffer) oDestination).append("</b>");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("&nbsp");
			((StringBuffer) oDestination).append("</td>");
			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("&nbsp");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("<td align=\"left\" width=\"14%\">");
			((StringBuffer) oDestination).append("<b>");
			((StringBuffer) oDestination).append(AnalysisRenderingToolbox
					.getCodeTemplate("~(tJKPCrKGHVR[Priority]", root));
			((StringBuffer) oDestination).append("</b>");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("&nbsp");
			((StringBuffer) oDestination).append("</td>");
			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("&nbsp");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("<td align=\"left\" width=\"14%\">");
			((StringBuffer) oDestination).append("<b>");
			((StringBuffer) oDestination).append(AnalysisRenderingToolbox
					.getCodeTemplate("~GPxNH5sKGLU0[Estimated Workload]", root));
			((StringBuffer) oDestination).append("</b>");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("&nbsp");
			((StringBuffer) oDestination).append("</td>");
			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("&nbsp");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("<td align=\"left\" width=\"14%\">");
			((StringBuffer) oDestination).append("<b>");
			((StringBuffer) oDestination).append(AnalysisRenderingToolbox
					.getCodeTemplate("~pUjOVJsKGTKJ[Required Number of Resources]", root));
			((StringBuffer) oDestination).append("</b>");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("&nbsp");
			((StringBuffer) oDestination).append("</td>");
			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("&nbsp");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("<td align=\"left\" width=\"14%\">");
			((StringBuffer) oDestination).append("<b>");
			((StringBuffer) oDestination).append(AnalysisRenderingToolbox
					.getCodeTemplate("~DSjOUKsKG5MJ[Current Number of Resources]", root));
			((StringBuffer) oDestination).append("</b>");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("&nbsp");
			((StringBuffer) oDestination).append("</td>");
			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("&nbsp");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("<td align=\"left\" width=\"14%\">");
			((StringBuffer) oDestination).append("<b>");
			((StringBuffer) oDestination).append(AnalysisRenderingToolbox
					.getCodeTemplate("~vysV()7IGrUI[Start Date]", root).replaceAll(":", ""));
			((StringBuffer) oDestination).append("</b>");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("&nbsp");
			((StringBuffer) oDestination).append("</td>");
			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("&nbsp");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("<td align=\"left\" width=\"14%\">");
			((StringBuffer) oDestination).append("<b>");
			((StringBuffer) oDestination).append(AnalysisRenderingToolbox
					.getCodeTemplate("~a(sV418IG1XI[End Date]", root).replaceAll(":", ""));
			((StringBuffer) oDestination).append("</b>");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("</tr>");

			((StringBuffer) oDestination).append("<tr>");

			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("<table border=\"1\">");
			((StringBuffer) oDestination).append("<tr>");

			// Value cells get the ids id, priority, workload, reqaud, curaud, bdate and edate,
			// each followed by sIdGantt; the first shows the select-an-element template and the
			// others start empty.
			String svarSelectedElement = "id" + sIdGantt;
			((StringBuffer) oDestination).append("<td  width=\"14%\" id=");
			((StringBuffer) oDestination).append(svarSelectedElement);
			((StringBuffer) oDestination).append(">");
			((StringBuffer) oDestination).append(AnalysisRenderingToolbox
					.getCodeTemplate("~qpBDLL3MGP5V[Select an element]", root));
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("</tr>");
			((StringBuffer) oDestination).append("</table>");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("&nbsp");
			((StringBuffer) oDestination).append("</td>");
			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("&nbsp");
			((StringBuffer) oDestination).append("</td>");
			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("<table border=\"0\">");
			((StringBuffer) oDestination).append("<tr>");

			String svarSelectedPriority = "priority" + sIdGantt;
			((StringBuffer) oDestination).append("<td width=\"14%\" id=");
			((StringBuffer) oDestination).append(svarSelectedPriority);
			((StringBuffer) oDestination).append(">");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("</tr>");
			((StringBuffer) oDestination).append("</table>");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("&nbsp");
			((StringBuffer) oDestination).append("</td>");
			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("&nbsp");
			((StringBuffer) oDestination).append("</td>");
			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("<table border=\"0\">");
			((StringBuffer) oDestination).append("<tr>");

			String svarEstimatedWorkload = "workload" + sIdGantt;
			((StringBuffer) oDestination).append("<td width=\"14%\" id=");
			((StringBuffer) oDestination).append(svarEstimatedWorkload);
			((StringBuffer) oDestination).append(">");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("</tr>");
			((StringBuffer) oDestination).append("</table>");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("&nbsp");
			((StringBuffer) oDestination).append("</td>");
			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("&nbsp");
			((StringBuffer) oDestination).append("</td>");
			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("<table border=\"0\">");
			((StringBuffer) oDestination).append("<tr>");

			String svarRequiredAuditors = "reqaud" + sIdGantt;
			((StringBuffer) oDestination).append("<td width=\"14%\" id=");
			((StringBuffer) oDestination).append(svarRequiredAuditors);
			((StringBuffer) oDestination).append(">");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("</tr>");
			((StringBuffer) oDestination).append("</table>");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("&nbsp");
			((StringBuffer) oDestination).append("</td>");
			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("&nbsp");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("<table border=\"0\">");
			((StringBuffer) oDestination).append("<tr>");

			String svarCurrentAuditors = "curaud" + sIdGantt;
			((StringBuffer) oDestination).append("<td width=\"14%\" id=");
			((StringBuffer) oDestination).append(svarCurrentAuditors);
			((StringBuffer) oDestination).append(">");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("</tr>");
			((StringBuffer) oDestination).append("</table>");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("&nbsp");
			((StringBuffer) oDestination).append("</td>");
			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("&nbsp");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("<table border=\"0\">");
			((StringBuffer) oDestination).append("<tr>");

			String svarBeginDate = "bdate" + sIdGantt;
			((StringBuffer) oDestination).append("<td width=\"14%\" id=");
			((StringBuffer) oDestination).append(svarBeginDate);
			((StringBuffer) oDestination).append(">");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("</tr>");
			((StringBuffer) oDestination).append("</table>");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("&nbsp");
			((StringBuffer) oDestination).append("</td>");
			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("&nbsp");
			((StringBuffer) oDestination).append("</td>");
			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("<table border=\"0\">");
			((StringBuffer) oDestination).append("<tr>");

			String svarEndDate = "edate" + sIdGantt;
			((StringBuffer) oDestination).append("<td width=\"14%\" id=");
			((StringBuffer) oDestination).append(svarEndDate);
			((StringBuffer) oDestination).append(">");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("</tr>");
			((StringBuffer) oDestination).append("</table>");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("</tr>");

			// Generate the legend of the color for every audit status
			((StringBuffer) oDestination).append("<tr>");
			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("<label>");
			((StringBuffer) oDestination).append("<table>");
			((StringBuffer) oDestination).append("<tr>");

			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append(
					"<img src=\"" + AnalysisRenderingToolbox.getResourceURL("square_g3.gif", tocContext, root) + "\"");
			((StringBuffer) oDestination).append(">");

			((StringBuffer) oDestination).append("</td>");
			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("<center>");
			((StringBuffer) oDestination).append(AnalysisRenderingToolbox.getCodeTemplate("~MoBDSN3MG57V[Audit staffing complete]", root));
			((StringBuffer) oDestination).append("</center>");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("</tr>");
			((StringBuffer) oDestination).append("</table>");
			((StringBuffer) oDestination).append("</label>");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("&nbsp");
			((StringBuffer) oDestination).append("</td>");
			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("&nbsp");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("<label>");
			((StringBuffer) oDestination).append("<table>");
			((StringBuffer) oDestination).append("<tr>");

			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append(
					"<img src=\"" + AnalysisRenderingToolbox.getResourceURL("square_y3.gif", tocContext, root) + "\"");
			((StringBuffer) oDestination).append(">");

			((StringBuffer) oDestination).append("</td>");
			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("<center>");
			((StringBuffer) oDestination).append(AnalysisRenderingToolbox.getCodeTemplate("~NnBD2Q3MGj8V[Audit staffing partial]", root));
			((StringBuffer) oDestination).append("</center>");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("</tr>");
			((StringBuffer) oDestination).append("</table>");
			((StringBuffer) oDestination).append("</label>");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("&nbsp");
			((StringBuffer) oDestination).append("</td>");
			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("&nbsp");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("<label>");
			((StringBuffer) oDestination).append("<table>");
			((StringBuffer) oDestination).append("<tr>");

			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append(
					"<img src=\"" + AnalysisRenderingToolbox.getResourceURL("square_r3.gif", tocContext, root) + "\"");
			((StringBuffer) oDestination).append(">");

			((StringBuffer) oDestination).append("</td>");
			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("<center>");
			((StringBuffer) oDestination).append(AnalysisRenderingToolbox.getCodeTemplate("~qpBD(R3MGnAV[No Auditor staffed]", root));
			((StringBuffer) oDestination).append("</center>");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("</tr>");
			((StringBuffer) oDestination).append("</table>");
			((StringBuffer) oDestination).append("</label>");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("&nbsp");
			((StringBuffer) oDestination).append("</td>");
			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("&nbsp");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("<label>");
			((StringBuffer) oDestination).append("<table>");
			((StringBuffer) oDestination).append("<tr>");

			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append(
					"<img src=\"" + AnalysisRenderingToolbox.getResourceURL("square_d4.gif", tocContext, root) + "\"");
			((StringBuffer) oDestination).append(">");

			((StringBuffer) oDestination).append("</td>");
			((StringBuffer) oDestination).append("<td>");
			((StringBuffer) oDestination).append("<center>");
			((StringBuffer) oDestination).append(AnalysisRenderingToolbox.getCodeTemplate("~6pBDrU3MGPCV[No Begin or End date]", root));
			((StringBuffer) oDestination).append("</center>");
			((StringBuffer) oDestination).append("</td>");

			((StringBuffer) oDestination).append("</tr>");
			((StringBuffer) oDestination).append("</table>");
			((StringBuffer) oDestination).append("</label>");
			((StringBuffer) oDestination).append("</td>");


			// Buttons follow the plan nature, and each also needs its metaclass's isAvailable
			// property to be true. The single-nature tests join both conditions, so for nature A
			// with the audit metaclass unavailable the chain reaches the default branch, which
			// then offers the test and compliance buttons if those are available. Each button is
			// preceded by two spacer cells, like the legend cells.
			if (sNature.equals("A") && (((Boolean) root.getObjectFromID(rAudit).invokePropertyGet("isAvailable")))) {
				((StringBuffer) oDestination).append("<td>");
				((StringBuffer) oDestination).append("&nbsp");
				((StringBuffer) oDestination).append("</td>");
				((StringBuffer) oDestination).append("<td>");
				((StringBuffer) oDestination).append("&nbsp");
				((StringBuffer) oDestination).append("</td>");
				((StringBuffer) oDestination).append(htmlAuditButton);
			} else if (sNature.equals("T") && (((Boolean) root.getObjectFromID(rTest).invokePropertyGet("isAvailable")))) {
				((StringBuffer) oDestination).append("<td>");
				((StringBuffer) oDestination).append("&nbsp");
				((StringBuffer) oDestination).append("</td>");
				((StringBuffer) oDestination).append("<td>");
				((StringBuffer) oDestination).append("&nbsp");
				((StringBuffer) oDestination).append("</td>");
				((StringBuffer) oDestination).append(htmlTestButton);
			} else if (sNature.equals("C") && (((Boolean) root.getObjectFromID(rCompliance).invokePropertyGet("isAvailable")))) {
				((StringBuffer) oDestination).append("<td>");
				((StringBuffer) oDestination).append("&nbsp");
				((StringBuffer) oDestination).append("</td>");
				((StringBuffer) oDestination).append("<td>");
				((StringBuffer) oDestination).append("&nbsp");
				((StringBuffer) oDestination).append("</td>");
				((StringBuffer) oDestination).append(htmlComplianceButton);
			} else if (sNature.equals("M")) {
				// Nature M offers the audit and test buttons, each on its own availability.
				if ((((Boolean) root.getObjectFromID(rAudit).invokePropertyGet("isAvailable")))
				) {

					((StringBuffer) oDestination).append("<td>");
					((StringBuffer) oDestination).append("&nbsp");
					((StringBuffer) oDestination).append("</td>");
					((StringBuffer) oDestination).append("<td>");
					((StringBuffer) oDestination).append("&nbsp");
					((StringBuffer) oDestination).append("</td>");

					((StringBuffer) oDestination).append(htmlAuditButton);
				}
				if ((((Boolean) root.getObjectFromID(rTest).invokePropertyGet("isAvailable")))
				) {
					((StringBuffer) oDestination).append("<td>");
					((StringBuffer) oDestination).append("&nbsp");
					((StringBuffer) oDestination).append("</td>");
					((StringBuffer) oDestination).append("<td>");
					((StringBuffer) oDestination).append("&nbsp");
					((StringBuffer) oDestination).append("</td>");

					((StringBuffer) oDestination).append(htmlTestButton);
				}
			} else if (sNature.equals("AC")) {
				// Nature AC offers the audit and compliance buttons.
				if ((((Boolean) root.getObjectFromID(rAudit).invokePropertyGet("isAvailable")))
				) {
					((StringBuffer) oDestination).append("<td>");
					((StringBuffer) oDestination).append("&nbsp");
					((StringBuffer) oDestination).append("</td>");
					((StringBuffer) oDestination).append("<td>");
					((StringBuffer) oDestination).append("&nbsp");
					((StringBuffer) oDestination).append("</td>");

					((StringBuffer) oDestination).append(htmlAuditButton);
				}
				if ((((Boolean) root.getObjectFromID(rCompliance).invokePropertyGet("isAvailable")))
				) {
					((StringBuffer) oDestination).append("<td>");
					((StringBuffer) oDestination).append("&nbsp");
					((StringBuffer) oDestination).append("</td>");
					((StringBuffer) oDestination).append("<td>");
					((StringBuffer) oDestination).append("&nbsp");
					((StringBuffer) oDestination).append("</td>");

					((StringBuffer) oDestination).append(htmlComplianceButton);
				}
			} else if (sNature.equals("TC")) {
				// Nature TC offers the test and compliance buttons.
				if ((((Boolean) root.getObjectFromID(rTest).invokePropertyGet("isAvailable")))
				) {

					((StringBuffer) oDestination).append("<td>");
					((StringBuffer) oDestination).append("&nbsp");
					((StringBuffer) oDestination).append("</td>");
					((StringBuffer) oDestination).append("<td>");
					((StringBuffer) oDestination).append("&nbsp");
					((StringBuffer) oDestination).append("</td>");

					((StringBuffer) oDestination).append(htmlTestButton);
				}
				if ((((Boolean) root.getObjectFromID(rCompliance).invokePropertyGet("isAvailable")))
				) {
					((StringBuffer) oDestination).append("<td>");
					((StringBuffer) oDestination).append("&nbsp");
					((StringBuffer) oDestination).append("</td>");
					((StringBuffer) oDestination).append("<td>");
					((StringBuffer) oDestination).append("&nbsp");
					((StringBuffer) oDestination).append("</td>");

					((StringBuffer) oDestination).append(htmlComplianceButton);
				}
			} else { // default Audit/Test
				// Any other nature, an empty one included, offers all three buttons subject to
				// availability.
				if ((((Boolean) root.getObjectFromID(rAudit).invokePropertyGet("isAvailable")))
				) {
					((StringBuffer) oDestination).append("<td>");
					((StringBuffer) oDestination).append("&nbsp");
					((StringBuffer) oDestination).append("</td>");
					((StringBuffer) oDestination).append("<td>");
					((StringBuffer) oDestination).append("&nbsp");
					((StringBuffer) oDestination).append("</td>");

					((StringBuffer) oDestination).append(htmlAuditButton);
				}
				if ((((Boolean) root.getObjectFromID(rTest).invokePropertyGet("isAvailable")))
				) {
					((StringBuffer) oDestination).append("<td>");
					((StringBuffer) oDestination).append("&nbsp");
					((StringBuffer) oDestination).append("</td>");
					((StringBuffer) oDestination).append("<td>");
					((StringBuffer) oDestination).append("&nbsp");
					((StringBuffer) oDestination).append("</td>");

					((StringBuffer) oDestination).append(htmlTestButton);
				}
				if ((((Boolean) root.getObjectFromID(rCompliance).invokePropertyGet("isAvailable")))
				) {
					((StringBuffer) oDestination).append("<td>");
					((StringBuffer) oDestination).append("&nbsp");
					((StringBuffer) oDestination).append("</td>");
					((StringBuffer) oDestination).append("<td>");
					((StringBuffer) oDestination).append("&nbsp");
					((StringBuffer) oDestination).append("</td>");

					((StringBuffer) oDestination).append(htmlComplianceButton);
				}
			}

			((StringBuffer) oDestination).append("</tr>");
			((StringBuffer) oDestination).append("</table>");
			((StringBuffer) oDestination).append("</td>");
			((StringBuffer) oDestination).append("</tr>\n</tbody>\n</table>\n");
		}
	}


	/**
	 * Writes the container div and the script that builds the interactive chart. It resolves the
	 * Flash URLs for the mode, declares the per-id variables and three event handlers, creates the
	 * chart, attaches the handlers, sets its height from getChartSize and feeds it the escaped
	 * XML.
	 */
	private void constructAnyganttChart(Object oDestination, MegaCOMObject tocContext, MegaRoot root, short generationMode, Document doc, String sIdGantt, String sXMLDiv,String sBackupXMLFlash) {
		String SWFFile = rAnyGanttSWF;
		String preloaderSWFFile = rPreloaderSWF;

		// In cAdvisorDeliverable mode the paths gain the rPrefixForDynamic prefix before
		// getResourceURL resolves them.
		if (generationMode == AnalysisReportToolbox.cAdvisorDeliverable) {
			SWFFile = rPrefixForDynamic + SWFFile;
			preloaderSWFFile = rPrefixForDynamic + preloaderSWFFile;
		}

		SWFFile = AnalysisRenderingToolbox.getResourceURL(SWFFile, tocContext, root);
		preloaderSWFFile = AnalysisRenderingToolbox.getResourceURL(preloaderSWFFile, tocContext, root);

		// prefix the path of the flash files (a local file URL except in mode 1)
		if ((generationMode == AnalysisReportToolbox.cStartingPageDeliverable) || (generationMode == AnalysisReportToolbox.cPropertyPageDeliverable) || (generationMode == AnalysisReportToolbox.cAdvisorDeliverable)) {
			String url = "";

			if (generationMode == AnalysisReportToolbox.cAdvisorDeliverable) {
				url += "";
			} else {
				url += "file:///";
			}

			SWFFile = url.concat(SWFFile);
			preloaderSWFFile = url.concat(preloaderSWFFile);
		}

		String svarCharts = "chart" + sIdGantt;
		String svarData = "data" + sIdGantt;

		/**
		 *********************** Generate chart *****************************
		 */

		((StringBuffer) oDestination).append("<div  id=\"" + sXMLDiv + "\"></div>\n");

		// Each handler first sets curChart to this chart's id, then calls setBeginInformation,
		// showPeriodInfo or onTaskSelectJS with the event data; onTaskSelect also passes the
		// generation mode as context.
		if ((generationMode == AnalysisReportToolbox.cPropertyPageDeliverable) // report generation mode is Word or Preview (Web) - need to add the scripts inside the output
				|| (generationMode == AnalysisReportToolbox.cAdvisorDeliverable)) {
			((StringBuffer) oDestination).append("<script type=\"text/javascript\" language=\"javascript\">\n");
			((StringBuffer) oDestination).append(("var " + svarCharts + ";"));
			((StringBuffer) oDestination).append(("var " + svarData + ";"));
			((StringBuffer) oDestination).append(("var curChart = '" + sIdGantt + "';")); // For managing multiple charts
			((StringBuffer) oDestination).append(("function onTaskEditingBegin" + sIdGantt + "(e){curChart = '" + sIdGantt
					+ "';setBeginInformation(e.id, curChart, e.editingTarget);}"));
			((StringBuffer) oDestination).append(("function onTaskEditingEnd" + sIdGantt + "(e){curChart = '" + sIdGantt
					+ "';showPeriodInfo(e.id, curChart, e.editingTarget);}"));
			((StringBuffer) oDestination).append(("function onTaskSelect" + sIdGantt + "(e){" + "context = '" + generationMode
					+ "'; curChart = '" + sIdGantt + "';" + "onTaskSelectJS(e, curChart, context);}"));
			((StringBuffer) oDestination).append("</script>\n");
		}

		((StringBuffer) oDestination).append("<script type=\"text/javascript\" language=\"javascript\">\n");
		// Only the variables and the two editing handlers go into sbScript; onTaskSelect is
		// written straight into this inline script with single quotes, so it is declared where the
		// script runs rather than in the head element.
		if ((generationMode != AnalysisReportToolbox.cPropertyPageDeliverable) && (generationMode != AnalysisReportToolbox.cAdvisorDeliverable)) { // report generation mode not Word and not Preview (Web) - the variables and handlers are
			// declared through a script element added to the head
			StringBuffer sbScript = new StringBuffer();
			sbScript.append(("var " + svarCharts + ";"));
			sbScript.append(("var " + svarData + ";"));
			// Same backslash-quote escaping as in Generate, needed because sbScript ends up inside
			// a double-quoted string.
			sbScript.append(("var curChart = \\\"" + sIdGantt + "\\\";"));
			sbScript.append(("function onTaskEditingBegin" + sIdGantt + "(e){curChart = \\\"" + sIdGantt
					+ "\\\";setBeginInformation(e.id, curChart,e.editingTarget);}"));
			sbScript.append(("function onTaskEditingEnd" + sIdGantt + "(e){curChart = \\\"" + sIdGantt
					+ "\\\";showPeriodInfo(e.id, curChart, e.editingTarget);}"));
			((StringBuffer) oDestination).append(("function onTaskSelect" + sIdGantt + "(e){" + "context = '"
					+ generationMode + "'; curChart = '" + sIdGantt + "';" + "onTaskSelectJS(e, curChart, context);}"));


			((StringBuffer) oDestination).append("var scrptVar = document.createElement('script');\n");
			((StringBuffer) oDestination).append("scrptVar.setAttribute('type', 'text/javascript');\n");
			((StringBuffer) oDestination).append("scrptVar.setAttribute('language', 'JavaScript');\n");
			((StringBuffer) oDestination).append("scrptVar.text = \"" + sbScript + "\";\n");
			((StringBuffer) oDestination).append("document.getElementsByTagName('head')[0].appendChild(scrptVar);\n");
		}


		((StringBuffer) oDestination).append((("AnyGantt.preloaderSWFFile" + " = ") + "'" + preloaderSWFFile + "';\n"));
		((StringBuffer) oDestination).append((("AnyGantt.swfFile" + " = ") + "'" + SWFFile + "';\n"));
		((StringBuffer) oDestination).append((svarCharts + " = new AnyGantt();\n"));
		((StringBuffer) oDestination).append(svarCharts + ".addEventListener('taskEditingBegin', onTaskEditingBegin"
				+ sIdGantt + ");\n");
		((StringBuffer) oDestination).append(svarCharts + ".addEventListener('taskEditingEnd', onTaskEditingEnd"
				+ sIdGantt + ");\n");
		((StringBuffer) oDestination).append(svarCharts + ".addEventListener('taskSelect', onTaskSelect" + sIdGantt
				+ ");\n");


		((StringBuffer) oDestination).append(svarCharts + ".width = '100%';\n");
		((StringBuffer) oDestination).append(svarCharts + ".height = " + String.valueOf(getChartSize(doc)) + ";\n");
		((StringBuffer) oDestination).append((svarData + " = '" + StringEscapeUtils.escapeJavaScript(sBackupXMLFlash) + "';\n")); // adds the XML in the
		// output
		((StringBuffer) oDestination).append((svarCharts + ".setData(" + svarData + ");\n"));
		((StringBuffer) oDestination).append(svarCharts + ".wMode = 'transparent';\n");
		((StringBuffer) oDestination).append((svarCharts + ".write('" + sXMLDiv + "');\n"));
		((StringBuffer) oDestination).append("</script>\n");
	}



	/**
	 * This function is used in order to see the beginning of the work period, the end of the plan period, and the current date
	 */

	private void defineScope(Document doc, Date cpDBegin, Date cpDEnd) {
		// Scope dates use dd/MM/yyyy, the pattern of the task dates and of the date format
		// declared in createBaseXML's locale.
		DateFormat df = new SimpleDateFormat("dd/MM/yyyy");

		// note: there's only one 'plot' element
		Element plot;
		// Without a plot element nothing is added; createBaseXML always creates one.
		if (doc.getElementsByTagName("plot").getLength() > 0) {
			plot = (Element) doc.getElementsByTagName("plot").item(0);
			// beginning of the work period
			Element project_start = doc.createElement("project_start");
			Element project_start_line = doc.createElement("line");

			project_start.setAttribute("show", "true");
			project_start.setAttribute("mode", "Custom");
			project_start.setAttribute("date", df.format(cpDBegin));
			project_start_line.setAttribute("enabled", "true");
			project_start_line.setAttribute("color", "Green");
			project_start_line.setAttribute("thickness", "2");
			project_start.appendChild(project_start_line);
			plot.appendChild(project_start);

			// end of the work period
			Element project_end = doc.createElement("project_end");
			Element project_end_line = doc.createElement("line");

			project_end.setAttribute("show", "true");
			project_end.setAttribute("mode", "Custom");
			project_end.setAttribute("show", "true");
			project_end.setAttribute("date", df.format(cpDEnd));
			project_end_line.setAttribute("enabled", "true");
			project_end_line.setAttribute("color", "Red");
			project_end_line.setAttribute("thickness", "2");
			project_end.appendChild(project_end_line);
			plot.appendChild(project_end);

			// current time
			Element current_time = doc.createElement("current_time");
			Element current_time_line = doc.createElement("line");

			// The current-time marker gets no date attribute; only its display flags and line
			// style are set.
			current_time.setAttribute("show", "true");
			current_time.setAttribute("mode", "Custom");
			current_time.setAttribute("show", "true");

			current_time_line.setAttribute("enabled", "true");
			current_time_line.setAttribute("color", "Blue");
			current_time_line.setAttribute("thickness", "2");
			current_time.appendChild(current_time_line);
			plot.appendChild(current_time);
		}
	}


	/**
	 * Formats a Date as dd/MM/yyyy through a Calendar in the default time zone; addAudit and
	 * addIncompleteAudit pass a date only after checking or replacing an empty display value.
	 */
	public String convertDateToDDMMYYYYString(Date date) { // the date must be parsed before (in Date format)

		String date2DDMMYYYYString = "";

		Calendar cal = Calendar.getInstance();

		cal.setTime(date);

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

		date2DDMMYYYYString = sdf.format(cal.getTime());

		return date2DDMMYYYYString;
	}

	/**
	 * Appends one task for a mission with both planned dates: id T_ plus its rHexaIdAbs value,
	 * marked as an ID so getElementById can find it, actual_start and actual_end from the internal
	 * dates, a hexaidabs attribute child and a staffing colour.
	 */
	public void addAudit(Document doc, MegaObject selectedAudit) {
		MegaRoot root = selectedAudit.getRoot();
		String sWM = selectedAudit.getProp(rShortName);
		String Id = selectedAudit.getProp(rHexaIdAbs);

		String sDemandeRAG = "";
		String sEstimRAG = "";

		// Manage the colours of Resources/Auditors/Duration on the GANTT

		Date cpDbTmp = (Date) selectedAudit.getProp(rAuditStartDate, "Internal");
		Date cpDeTmp = (Date) selectedAudit.getProp(rAuditEndDate, "Internal");

		String sDbWm = (String) selectedAudit.getProp(rAuditStartDate, "Display");
		String sDeWm = (String) selectedAudit.getProp(rAuditEndDate, "Display");

		// Relies on the tasks element created by createBaseXML.
		Element tasks = (Element) doc.getElementsByTagName("tasks").item(0);

		// create a new task element and then add an attribute on it.
		// Only create an XML element if there are start and end dates (otherwise the gantt doesn't work)
		if (!sDbWm.isEmpty() && !sDeWm.isEmpty()) {
			bOneCompleteAuditToDisplay = true;

			Element task = doc.createElement("task");
			// The name is what the data grid column shows through its {%Name} format.
			task.setAttribute("name", sWM);
			task.setAttribute("id", ("T_" + Id));
			task.setIdAttribute("id", true);
			task.setAttribute("actual_start", convertDateToDDMMYYYYString(cpDbTmp)); // must be dd/mm/yyyy in the
			// gantt
			task.setAttribute("actual_end", convertDateToDDMMYYYYString(cpDeTmp));

			Element a = doc.createElement("attributes");
			Element b = doc.createElement("attribute");
			b.setAttribute("hexaidabs", Id);
			a.appendChild(b);

			task.appendChild(a);

			// define the colour style according to the staffing of the audit

			int iDemand = (int) Double.parseDouble(selectedAudit.getProp("~KrQLTY9yE9ON[Estimated Number of Auditors]", "internal")
					.toString());
			// Both counts are read as internal values, parsed as doubles and truncated, so 2.9
			// counts as 2.
			int iEstim = (int) Double.parseDouble(
					selectedAudit.getProp("~HD1hdGjwFrHG[Number of Staffed Auditors]", "internal").toString());

			// The three branches cover every pair: 3 required and 3 staffed gives green, 3 and 1
			// gives yellow, and any case with 0 staffed is red, even when 0 are required.
			if ((iDemand <= iEstim) && (iEstim != 0)) { // complete staffing - green (#1FD911)

				defineStyle(doc, task, "#1FD911", root, false);

			} else if ((iDemand > iEstim) && (iEstim != 0)) { // partial staffing - yellow (#ffc425)

				defineStyle(doc, task, "#ffc425", root, false);

			} else if (iEstim == 0) { // no Auditor has been selected - red (#FF3601)

				defineStyle(doc, task, "#FF3601", root, false);
			}
			tasks.appendChild(task);

		}
	}

	/**
	 * A mission with only an end date gets a bar from cpDBegin to that end, and one with no dates
	 * spans the whole range. Every such bar gets the same dark fill and the incomplete variant of
	 * defineStyle; a mission with both dates set adds nothing here.
	 */
	public void addIncompleteAudit(Document doc, MegaObject selectedAudit, Date cpDBegin, Date cpDEnd) { // this method is same as addAudit, except empty start/end dates
		// will be replaced by cpDBegin or cpDEnd

		MegaRoot root = selectedAudit.getRoot();
		String sWM = selectedAudit.getProp(rShortName);
		String Id = selectedAudit.getProp(rHexaIdAbs);

		String sDemandeRAG = "";
		String sEstimRAG = "";

		Date cpDbTmp = (Date) selectedAudit.getProp(rAuditStartDate, "Internal");
		Date cpDeTmp = (Date) selectedAudit.getProp(rAuditEndDate, "Internal");

		String sDbWm = (String) selectedAudit.getProp(rAuditStartDate, "Display");
		String sDeWm = (String) selectedAudit.getProp(rAuditEndDate, "Display");

		Element tasks = (Element) doc.getElementsByTagName("tasks").item(0);

		// create a new task element and then add an attribute on it.
		// Only create an XML element if one of the dates is empty
		if (sDbWm.isEmpty() || sDeWm.isEmpty()) {
			bOneInCompleteAuditToDisplay = true;

			Element task = doc.createElement("task");
			task.setAttribute("name", sWM);
			task.setAttribute("id", ("T_" + Id));
			// Same id scheme as addAudit, so updateAudit can find these tasks too.
			task.setIdAttribute("id", true);

			if (sDbWm.isEmpty()) {
				cpDbTmp = cpDBegin;
			}

			if (sDeWm.isEmpty()) {
				cpDeTmp = cpDEnd;
			}


			task.setAttribute("actual_start", convertDateToDDMMYYYYString(cpDbTmp));
			task.setAttribute("actual_end", convertDateToDDMMYYYYString(cpDeTmp));

			Element a = doc.createElement("attributes");
			Element b = doc.createElement("attribute");
			b.setAttribute("hexaidabs", Id);
			a.appendChild(b);

			task.appendChild(a);

			defineStyle(doc, task, "#140a0f", root, true);

			tasks.appendChild(task);

		}
	}



	/**
	 * Serializes with the internal Xerces serializer, indenting two spaces and wrapping near 65
	 * characters; an IOException yields an empty string.
	 */
	public String domToString(Document doc) {
		Writer out = new StringWriter();
		OutputFormat of = new OutputFormat();
		of.setLineWidth(65);
		of.setIndenting(true);
		of.setIndent(2);
		XMLSerializer serializer = new XMLSerializer(out, of);
		String XMLString = null;
		try {
			serializer.serialize(doc);
			XMLString = out.toString();
		} catch (IOException e) {
			XMLString = "";

		} finally {
			try {
				out.close();
			} catch (IOException e) {
			}
		}

		return XMLString;

	}

	/**
	 * Re-parses chart XML produced earlier, updates the bar dates of one mission's task and
	 * returns the re-serialized XML. A date changes only when its plain value is non-empty; if no
	 * task has id T_ plus the mission's rHexaIdAbs value, the XML comes back unchanged apart from
	 * formatting.
	 */
	public String updateAudit(String sXML, MegaObject selectedAudit) {

		Document doc = regenerateDomXML(sXML, true); // second param: idattribute must be preserved for the updates

		String Id = selectedAudit.getProp(rHexaIdAbs);

		// find the task of the audit
		Element task = doc.getElementById("T_" + Id);

		if (task != null) {
			Date cpDbTmp = (Date) selectedAudit.getProp(rAuditStartDate, "Internal");
			Date cpDeTmp = (Date) selectedAudit.getProp(rAuditEndDate, "Internal");

			if (!selectedAudit.getProp(rAuditStartDate).isEmpty()) {
				task.setAttribute("actual_start", convertDateToDDMMYYYYString(cpDbTmp));
			}
			if (!selectedAudit.getProp(rAuditEndDate).isEmpty()) {
				task.setAttribute("actual_end", convertDateToDDMMYYYYString(cpDeTmp));
			}
		}


		return domToString(doc);
	}

	// adds the audit to the chart XML, as a complete or an incomplete task depending on its dates

	public String addAuditWrapper(String sXML, MegaObject selectedAudit, Date cpDBegin, Date cpDEnd) {
		// Parsed with ID restoration like updateAudit; the new task is appended to the existing
		// tasks element, after all earlier tasks.
		Document doc = regenerateDomXML(sXML, true);

		// An object whose getID is null adds nothing, and the XML is returned re-serialized.
		if (selectedAudit.getID() != null) { // check if a Work Mission has been selected
			if (!selectedAudit.getProp(rAuditStartDate).isEmpty() && !selectedAudit.getProp(rAuditEndDate).isEmpty()) {

				addAudit(doc, selectedAudit);
			} else {
				addIncompleteAudit(doc, selectedAudit, cpDBegin, cpDEnd);
			}
		}
		return domToString(doc);
	}

	/**
	 * Adds to task a style with a solid bar fill of sColor, the same tooltip text on the bar and
	 * on the data grid row, and start and end labels beside the bar. For incomplete tasks the date
	 * placeholders are left out of the tooltip and labels, since those bars carry substituted
	 * dates.
	 */
	private void defineStyle(Document doc, Element task, String sColor, MegaRoot root, boolean isIncomplete) {
		Element style = doc.createElement("style");

		Element actual = doc.createElement("actual");
		Element bar_style = doc.createElement("bar_style");
		Element middle = doc.createElement("middle");
		Element fill = doc.createElement("fill");
		fill.setAttribute("type", "Solid");
		fill.setAttribute("color", sColor);

		middle.appendChild(fill);
		bar_style.appendChild(middle);
		actual.appendChild(bar_style);
		style.appendChild(actual);

		task.appendChild(style);

		// tooltips on the bar and on the data grid row

		Element row_datagrid = doc.createElement("row_datagrid");
		Element tooltip = doc.createElement("tooltip");
		Element tooltip1 = doc.createElement("tooltip");

		tooltip.setAttribute("enabled", "true");
		tooltip1.setAttribute("enabled", "true");

		Element text = doc.createElement("text");
		Element textTooltip1 = doc.createElement("text");
		String sTextTooltip = "";

		// Tooltip text is the task name, then the start template and placeholder, then the finish
		// template and placeholder, split by newlines; incomplete tasks get a newline where each
		// placeholder would be.
		sTextTooltip = sTextTooltip + "{%Name}" + "\n";
		sTextTooltip = sTextTooltip + AnalysisRenderingToolbox.getCodeTemplate("~G2jfXagKDXKQ[Start Date:]", root) + " ";

		if (!isIncomplete) {
			sTextTooltip = sTextTooltip + "{%ActualStart}" + "\n";
		} else {
			sTextTooltip = sTextTooltip + "\n";
		}

		sTextTooltip = sTextTooltip + AnalysisRenderingToolbox.getCodeTemplate("~D3jflagKDTNQ[Finish date:]", root)
		+ " ";

		if (!isIncomplete) {
			sTextTooltip = sTextTooltip + "{%ActualEnd}";
		} else {
			sTextTooltip = sTextTooltip + "\n";
		}

		text.setTextContent(sTextTooltip);
		textTooltip1.setTextContent(sTextTooltip);

		tooltip.appendChild(text);
		tooltip1.appendChild(textTooltip1);

		// tooltip1 belongs to the style itself and tooltip to row_datagrid; two elements are
		// needed because a DOM node has only one parent.
		style.appendChild(tooltip1);
		row_datagrid.appendChild(tooltip);

		Element cellTA = doc.createElement("cell");
		Element fontTA = doc.createElement("font");
		fontTA.setAttribute("italic", "false");
		cellTA.appendChild(fontTA);

		row_datagrid.appendChild(cellTA);
		style.appendChild(row_datagrid);

		// add labels before and after the bar
		Element labels = doc.createElement("labels");

		// add begin label before the bar

		Element begin_label = doc.createElement("label");
		// The left label shows the start placeholder and the right one the end placeholder, in the
		// same bold font; for incomplete tasks both CDATA sections are empty.
		begin_label.setAttribute("anchor", "Left");
		begin_label.setAttribute("valign", "Center");
		begin_label.setAttribute("halign", "Near");
		begin_label.setAttribute("vpadding", "2");

		Element begin_text = doc.createElement("text");
		CDATASection cdata_be;

		if (!isIncomplete) {
			cdata_be = doc.createCDATASection("{%Start}");
		} else {
			cdata_be = doc.createCDATASection("");
		}

		begin_text.appendChild(cdata_be);

		Element begin_font = doc.createElement("font");
		begin_font.setAttribute("face", "Verdana");
		begin_font.setAttribute("size", "10");
		begin_font.setAttribute("bold", "true");
		begin_font.setAttribute("color", "#660000");

		begin_label.appendChild(begin_text);
		begin_label.appendChild(begin_font);


		// add end label after the bar

		Element end_label = doc.createElement("label");
		end_label.setAttribute("anchor", "Right");
		end_label.setAttribute("valign", "Center");
		end_label.setAttribute("halign", "Far");
		end_label.setAttribute("vpadding", "2");

		Element end_text = doc.createElement("text");
		CDATASection cdata_en;
		if (!isIncomplete) {
			cdata_en = doc.createCDATASection("{%End}");
		} else {
			cdata_en = doc.createCDATASection("");
		}
		end_text.appendChild(cdata_en);

		Element begin_end = doc.createElement("font");
		begin_end.setAttribute("face", "Verdana");
		begin_end.setAttribute("size", "10");
		begin_end.setAttribute("bold", "true");
		begin_end.setAttribute("color", "#660000");

		end_label.appendChild(end_text);
		end_label.appendChild(begin_end);

		labels.appendChild(begin_label);
		labels.appendChild(end_label);

		bar_style.appendChild(labels);

		// bar_style and actual are already attached, and appendChild on an attached node moves it:
		// bar_style stays the only child of actual, and actual becomes the last child of style,
		// after tooltip1 and row_datagrid.
		actual.appendChild(bar_style);
		style.appendChild(actual);
	}

	/**
	 * Height before clamping: 25 pixels per task element plus 150 for the descriptive part, so 10
	 * tasks give 400.
	 */
	private int getTotalChartSize(Document doc) {
		// for each task add 25 px and 150px for the descriptif part
		return doc.getElementsByTagName("task").getLength() * rLineHeight + rAdditionalHeight;
	}

	/**
	 * Clamps getTotalChartSize to 225 to 1000 pixels: no task gives 150, raised to 225; 10 tasks
	 * keep 400; 40 tasks give 1150, cut to 1000. It counts tasks in the document passed in, so it
	 * reflects every task added before the call.
	 */
	private int getChartSize(Document doc) {
		int nbPixel = getTotalChartSize(doc);
		if (nbPixel > rChartMaxHeight) {
			return rChartMaxHeight;
		} else if (nbPixel < (rChartMinHeight + rAdditionalHeight)) {
			return (rChartMinHeight + rAdditionalHeight);
		} else {
			return nbPixel;
		}
	}

	/**
	 * Parsed XML has no DTD declaring id as an ID, so getElementById would find nothing; marking
	 * each task's id attribute again lets updateAudit look tasks up.
	 */
	private void restoreID(Document doc) {
		NodeList nodeTasks = doc.getElementsByTagName("task");
		int nbTasks = nodeTasks.getLength();

		for (int i = 0; i < nbTasks; ++i) {
			Element task = (Element) nodeTasks.item(i);
			// set the information about the attributes is an ID
			task.setIdAttribute("id", true);
		}
	}

	/**
	 * Parses sXML into a new document; on any parse or configuration failure the stack trace is
	 * printed and the empty document created first is returned, then run through restoreID when
	 * requested.
	 */
	private Document regenerateDomXML(String sXML, boolean restoreID) { // if set to true, then the id will have to
		// be preserved

		DOMImplementation domImpl = DOMImplementationImpl.getDOMImplementation();
		Document doc = domImpl.createDocument(null, null, null);

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// the chart XML needs no DTD: refuse doctypes to block external entities
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

			DocumentBuilder builder;
			builder = factory.newDocumentBuilder();

			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(sXML));

			doc = builder.parse(is);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (restoreID) {// the list of ids has to be restored as long as we don't regenerate a complete new
			// document
			// if the document is still the same, ids are still defined
			restoreID(doc);
		}

		return doc;
	}

	/**
	 * Builds one data grid column, rNameSize wide, whose cells show each task's name and whose
	 * header depends on sNature: T and TC share the test title, and M or any unlisted nature gets
	 * the combined audit/test title.
	 */
	private void createDataGrid(Element e_datagrid, Document doc, MegaRoot root) {
		// create structure of the datagrid
		Element columns = doc.createElement("columns");
		Element column = doc.createElement("column");
		column.setAttribute("width", String.valueOf(rNameSize));
		column.setAttribute("cell_align", "LeftLevelPadding");

		Element header = doc.createElement("header");
		Element header_text = doc.createElement("text");

		// change the name of the column 'Audit/Test' according to every situation
		if (sNature.equals("A")) {
			header_text.setTextContent(AnalysisRenderingToolbox.getCodeTemplate("~URknx4V0FzpT[Audit]", root));
		} else if (sNature.equals("AC")) {
			header_text.setTextContent(AnalysisRenderingToolbox.getCodeTemplate("~USw4VNY(HziH[Audit/Compliance Test]", root));
		} else if (sNature.equals("C")) {
			header_text.setTextContent(AnalysisRenderingToolbox.getCodeTemplate("~sTw4BMY(HjdH[Compliance Test]", root));
		} else if (sNature.equals("T") || sNature.equals("TC")) {
			header_text.setTextContent(AnalysisRenderingToolbox.getCodeTemplate("~94okYJy8HvV5[Test]", root));
		} else {
			header_text.setTextContent(AnalysisRenderingToolbox.getCodeTemplate("~i5okvJy8Hba5[Audit/Test]", root));
		}

		header.appendChild(header_text);
		column.appendChild(header);

		Element format = doc.createElement("format");
		format.setTextContent("{%Name}");

		column.appendChild(format);
		columns.appendChild(column);

		e_datagrid.appendChild(columns);
	}

	/**
	 * Builds the skeleton every later step relies on: settings (navigation, locale, image export,
	 * editing rights, border), the data grid, a timeline with plot and scale, and a project_chart
	 * with empty tasks and connectors. It must run on the empty document before any task is added,
	 * and a document takes only one root element.
	 */
	public void createBaseXML(Document doc, short generationMode, MegaRoot root, Date cpDBegin, Date cpDEnd, MegaObject calendarPeriod) {
		Element anygantt = doc.createElement("anygantt");
		Element settings = doc.createElement("settings");

		String navigationEnabled = "true";
		// Navigation is off in cRtfDeliverable and cHtmlDeliverable modes and on in every other
		// mode.
		if ((generationMode == AnalysisReportToolbox.cRtfDeliverable)// html static
				|| (generationMode == AnalysisReportToolbox.cHtmlDeliverable)) { // pdf static
			navigationEnabled = "false";
		}

		// navigation
		Element navigation = doc.createElement("navigation");
		navigation.setAttribute("enabled", navigationEnabled);
		navigation.setAttribute("position", "top");

		Element buttons = doc.createElement("buttons");
		buttons.setAttribute("collapse_expand_button", "false");
		buttons.setAttribute("align", "far");

		navigation.appendChild(buttons);
		settings.appendChild(navigation);

		// set DDMMYYYY date format etc
		Element locale = doc.createElement("locale");
		Element date_time_format = doc.createElement("date_time_format");
		Element months = doc.createElement("months");
		Element week_days = doc.createElement("week_days");

		// months names
		Element names = doc.createElement("names");
		Element short_names = doc.createElement("short_names");
		// Month and weekday names come from code templates, so chart labels follow the templates'
		// language.
		names.setTextContent(AnalysisRenderingToolbox.getCodeTemplate("~HS2SK2dKD1uL[Months]", root));
		short_names.setTextContent(AnalysisRenderingToolbox.getCodeTemplate("~VS2S75dKDfzL[Short Months]", root));

		months.appendChild(names);
		months.appendChild(short_names);

		// week days
		names = doc.createElement("names");
		short_names = doc.createElement("short_names");

		names.setTextContent(AnalysisRenderingToolbox.getCodeTemplate("~PT2Sc8dKDD3M[Week Days]", root));
		short_names.setTextContent(AnalysisRenderingToolbox.getCodeTemplate("~YT2S7BdKDj9M[Short Week Days]", root));

		week_days.appendChild(names);
		week_days.appendChild(short_names);

		date_time_format.appendChild(months);
		date_time_format.appendChild(week_days);

		Element time = doc.createElement("time");
		time.setAttribute("am_string", AnalysisRenderingToolbox.getCodeTemplate("~4rKKo755FTSE[am_string]", root));
		time.setAttribute("short_am_string", AnalysisRenderingToolbox.getCodeTemplate("~6sKK2855FXVE[short_am_string]", root));
		time.setAttribute("pm_string", AnalysisRenderingToolbox.getCodeTemplate("~3tKKE855FXYE[pm_string]", root));
		time.setAttribute("short_pm_string", AnalysisRenderingToolbox.getCodeTemplate("~wtKKM855FTbE[short_pm_string]", root));

		date_time_format.appendChild(time);

		Element format = doc.createElement("format");
		Element date = doc.createElement("date");
		// Chart dates follow dd/MM/yyyy, matching convertDateToDDMMYYYYString and defineScope.
		date.setTextContent("%dd/%MM/%yyyy");
		format.appendChild(date);
		Element full = doc.createElement("full");
		full.setTextContent("%dd/%MM/%yyyy %HH/%mm/%SS");
		format.appendChild(full);

		date_time_format.appendChild(format);

		locale.appendChild(date_time_format);
		settings.appendChild(locale);

		// allows users to export gantt to image
		Element image_export = doc.createElement("image_export");
		image_export.setAttribute("mode", "FitContent");
		image_export.setAttribute("height", "100%");

		settings.appendChild(image_export);

		// editing rights
		Element editing = doc.createElement("editing");
		// Editing is off in cAdvisorDeliverable mode; in other modes it is switched on only when
		// the CRUD query on calendarPeriod returns a string with C, U or D, and otherwise the
		// attribute is not set. Generate passes the plan object cp as calendarPeriod.
		if (generationMode == AnalysisReportToolbox.cAdvisorDeliverable) { // Preview Web
			editing.setAttribute("allow_edit", "false");
		} else {
			String sCRUD = (String) calendarPeriod.callFunction(WF_QUERY, new Object[] { "CRUD" });

			if (sCRUD.contains("C") || sCRUD.contains("U") || sCRUD.contains("D")) {
				editing.setAttribute("allow_edit", "true");
			}

		}

		settings.appendChild(editing);

		// remove the gantt bordure on top
		Element background = doc.createElement("background");
		Element border = doc.createElement("border");

		border.setAttribute("enabled", "false");
		background.appendChild(border);

		settings.appendChild(background);

		anygantt.appendChild(settings);

		Element e_datagrid = doc.createElement("datagrid");
		e_datagrid.setAttribute("width", String.valueOf(rNameSize));
		createDataGrid(e_datagrid, doc, root);

		anygantt.appendChild(e_datagrid);

		Element timeline = doc.createElement("timeline");

		// plot configuration
		Element plot = doc.createElement("plot");
		// Plot sizes come from the class constants; rItemPadding is written with its decimal, as
		// 2.5.
		plot.setAttribute("line_height", String.valueOf(rLineHeight));
		plot.setAttribute("item_height", String.valueOf(rItemHeight));
		plot.setAttribute("item_padding", String.valueOf(rItemPadding));
		timeline.appendChild(plot);

		// scale parameter
		Element scale = doc.createElement("scale");
		// The scale uses dd.MM.yyyy, unlike the dd/MM/yyyy of task dates, and pads the range by 2
		// percent on each side.
		DateFormat df = new SimpleDateFormat("dd.MM.yyyy");
		scale.setAttribute("start", df.format(cpDBegin));
		scale.setAttribute("end", df.format(cpDEnd));
		scale.setAttribute("padding_unit", "Percent");
		scale.setAttribute("left", "2");
		scale.setAttribute("right", "2");
		timeline.appendChild(scale);
		anygantt.appendChild(timeline);

		Element project_chart = doc.createElement("project_chart");
		Element tasks = doc.createElement("tasks");

		Element connectors = doc.createElement("connectors");
		// tasks is the node addAudit and addIncompleteAudit append to; connectors stays empty.
		project_chart.appendChild(tasks);
		project_chart.appendChild(connectors);
		anygantt.appendChild(project_chart);

		doc.appendChild(anygantt);
	}

	/**
	 * Builds one table cell with the add-audit button for the plan. Its caption is CT_ADD plus the
	 * audit metaclass short name, and its click handler gets the plan's rHexaIdAbs value and
	 * sIdGantt.
	 */
	public String addAuditButton(MegaObject selectedObject, String sIdGantt, short generationMode) {
		MegaRoot root = selectedObject.getRoot();
		MegaObject auditMetaclass = root.getObjectFromID(rAudit);

		String htmlButton = "";
		htmlButton += "".concat("<td>\n<input type=\"button\" value=\"");
		htmlButton += AnalysisRenderingToolbox.getCodeTemplate(CT_ADD, root) + " "
				+ auditMetaclass.getProp(rShortName) + "\"";

		String sCRUD = (String) selectedObject.callFunction(WF_QUERY, new Object[] { MAE_WORK_PERIOD, rAudit });

		// Only creation rights count here: a string with U or D but no C still disables the
		// button.
		if (!sCRUD.contains("C")) {
			htmlButton += " disabled=\"disabled\"";

		}

		// Two cases for Add click event : mode 4 uses the "_Anywhere" variant of the script

		if (generationMode != AnalysisReportToolbox.cAnywhereDeliverable) {
			htmlButton += " onclick=\"add_AUD_AnyGantt( '" + selectedObject.getProp(rHexaIdAbs) + "','" + sIdGantt + "', '')\">\n"
					+ "</td>\n";
		} else {
			htmlButton += " onclick=\"add_AUD_AnyGantt_Anywhere( '" + selectedObject.getProp(rHexaIdAbs) + "','" + sIdGantt
					+ "', '')\">\n" + "</td>\n";
		}
		return htmlButton;
	}

	/**
	 * Same construction as addAuditButton for the test metaclass, with the add_Test_AnyGantt
	 * handlers.
	 */
	public String addTestButton(MegaObject selectedObject, String sIdGantt, short generationMode) {
		MegaRoot root = selectedObject.getRoot();
		MegaObject testMetaclass = root.getObjectFromID(rTest);

		String htmlButton = "";
		htmlButton += "".concat("<td>\n<input type=\"button\" value=\"");
		htmlButton += AnalysisRenderingToolbox.getCodeTemplate(CT_ADD, root) + " "
				+ testMetaclass.getProp(rShortName) + "\"";


		String sCRUD = (String) selectedObject.callFunction(WF_QUERY, new Object[] { MAE_WORK_PERIOD, rTest });

		if (!sCRUD.contains("C")) {
			htmlButton += " disabled=\"disabled\"";

		}

		if (generationMode != AnalysisReportToolbox.cAnywhereDeliverable) {
			htmlButton += " onclick=\"add_Test_AnyGantt( '" + selectedObject.getProp(rHexaIdAbs) + "','" + sIdGantt + "', '')\">\n"
					+ "</td>\n";
		} else {
			htmlButton += " onclick=\"add_Test_AnyGantt_Anywhere( '" + selectedObject.getProp(rHexaIdAbs) + "','" + sIdGantt
					+ "', '')\">\n" + "</td>\n";
		}
		return htmlButton;

	}

	/**
	 * Same construction as addAuditButton for the compliance metaclass, with the
	 * add_Compliance_AnyGantt handlers.
	 */
	public String addComplianceButton(MegaObject selectedObject, String sIdGantt, short generationMode) {
		MegaRoot root = selectedObject.getRoot();
		MegaObject complianceMetaclass = root.getObjectFromID(rCompliance);

		String htmlButton = "";
		htmlButton += "".concat("<td>\n<input type=\"button\" value=\"");
		htmlButton += AnalysisRenderingToolbox.getCodeTemplate(CT_ADD, root) + " "
				+ complianceMetaclass.getProp(rShortName) + "\"";


		String sCRUD = (String) selectedObject.callFunction(WF_QUERY, new Object[] { MAE_WORK_PERIOD, rCompliance });

		if (!sCRUD.contains("C")) {
			htmlButton += " disabled=\"disabled\"";

		}

		if (generationMode != AnalysisReportToolbox.cAnywhereDeliverable) {
			htmlButton += " onclick=\"add_Compliance_AnyGantt( '" + selectedObject.getProp(rHexaIdAbs) + "','" + sIdGantt
					+ "', '')\">\n" + "</td>\n";
		} else {
			htmlButton += " onclick=\"add_Compliance_AnyGantt_Anywhere( '" + selectedObject.getProp(rHexaIdAbs) + "','"
					+ sIdGantt + "', '')\">\n" + "</td>\n";
		}
		return htmlButton;

	}
}
