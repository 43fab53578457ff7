/*
 * Turns a one-dimension dataset of master plans, metaclasses, milestones and time periods into a
 * resource-chart XML DOM, then writes it either as an embedded AnyGantt script with the XML
 * inlined or as an image drawn from the same DOM. Generate sorts the dataset items and has
 * createBaseXML build the skeleton. The add methods then append resource lines and periods under
 * the first resources and periods elements, using element ids (R_ for lines, P_ for periods) both
 * to link lines to their parents and to skip anything already added. Dates come from the
 * repository as OLE day numbers, are written as dd/MM/yyyy strings and are compared again through
 * a yyyymmdd day number. Two static fields carry state between calls: iTPPResentation, read when
 * period styles are built, and sRefMilestoneDisplay, set before reference time spots are added.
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
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import com.sun.org.apache.xerces.internal.dom.DOMImplementationImpl;
import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * HTML renderer of the dynamic gantt view (evolution plans, time periods, milestones), and the toolbox that builds
 * the AnyGantt resource chart XML read back by GanttXmlToChartDirector and CapabilityPhasingChartDirector.
 * Dates in the XML are dd/MM/yyyy strings.
 */
public class dynamicganttHTMLRenderer implements ViewRenderer {

	/** Style of a time period, from its lifecycle status */
	public enum Stereotype { Preparation, Production, Retirement, NoStereotype }

	/** Presentation of the time periods: 1 = interactive chart, 2 = image (PDF) */
	public static int iTPPResentation = 1;

	/** Reference milestones display of the plan: "E" = one line per reference timeline, "A" = all on one line */
	public static String sRefMilestoneDisplay = "";

	private static final String rDynamicGantt = "~BCgdoRQqBv02[dynamicgantt]";
	private static final String rShortName = "~Z20000000D60[Short Name]";
	private static final String rHexaIdAbs = "~H20000000550[_HexaIdAbs]";
	private static final String rMasterPlanClass = "~EAi7e82o5T50[Plan d'evolution]";
	private static final String rMetaClass = "~P20000000c10[MetaClass]";
	private static final String rMilestone = "~ZodleDY)7Tf0[Milestone]";
	private static final String rTimePeriod = "~7ChrtiDo4vb0[Time Period]";
	private static final String rObjectValidWithinThePeriod = "~XChrYpDo4ni0[Object Valid Within The Period]";
	private static final String rPeriodOfValidity = "~YChrYpDo4ri0[Period Of Validity]";
	private static final String rLifecycleStatus = "~xcDwIA488Xh1[Lifecycle Status]";
	/**
	 * Production, Preparation and Retirement are matched with sameID in getStereotype;
	 * Production's short name also names the line of a period that has no lifecycle status.
	 */
	private static final String rProduction = "~FrZxkvJH9D(1[Production]";
	private static final String rPreparation = "~MqZxJvJH9Ly1[Preparation]";
	private static final String rRetirement = "~arZxsvJH91)1[Retirement]";
	/**
	 * Computed dates position the bars; the absolute dates are only checked for an empty display
	 * value, to pick the _00, _01, _10 or _11 style of a period.
	 */
	private static final String rComputedStartDate = "~F76((mmW9zL0[Computed Start Date]";
	private static final String rComputedEndDate = "~H46(bnmW9fN0[Computed End Date]";
	private static final String rAbsoluteStartDate = "~DNS5)lXo4jC0[Absolute Start Date]";
	private static final String rAbsoluteEndDate = "~kKS50nXo4fE0[Absolute End Date]";
	private static final String rStartingMilestone = "~2ndlVcY)7X)0[Starting Milestone]";
	private static final String rEndingMilestone = "~opdlCeY)7b31[Ending Milestone]";
	private static final String rMasterPlanOfPeriod = "~iBkX7VOo5X20[Master Plan]";
	private static final String rOwningMasterPlan = "~1mdl)LY)7nj0[Owning Master Plan]";
	private static final String rMasterPlanStartDate = "~wUwyAZZS9D60[Master Plan Start Date]";
	private static final String rMasterPlanEndDate = "~4rbsVqnUFvQM[Master Plan End Date]";
	private static final String rReferenceTimeline = "~QIh1Ngm9E1dM[Reference Timeline]";
	private static final String rOwnedTimeSpot = "~zdn9djIAELw3[Owned TimeSpot]";
	private static final String rDateOfTimeSpot = "~VaaBixJAE5hL[Date of the Time spot]";
	private static final String rDateAtEarliest = "~BSktzFl9E1eO[Date at Earliest]";
	private static final String rDateAtLatest = "~eTktGGl9EbiO[Date at the latest]";
	/**
	 * Both macros are fetched from the current environment at each use and released once their
	 * functions have been called.
	 */
	private static final String rDateComputationMacro = "~HkoGtVKPC9Z0[date computation for master plan]";
	private static final String rConflictMacro = "~(oJJqsqXC560[Conflict Detection For Master Plan]";

	/* OLE date of 01/01/1970: the host's value of an empty date */
	private static final double rEmptyDate = 25569;

	/**
	 * Chart height is 25 px per resource line plus 100, kept between 175 and 1000: 2 lines give
	 * 150, raised to 175; 20 lines give 600; 40 lines give 1100, cut to 1000.
	 */
	private static final int rLineHeight = 25;
	private static final int rChartMinHeight = 175;
	private static final int rChartMaxHeight = 1000;
	private static final int rAdditionalHeight = 100;

	/**
	 * Returning false makes Analysis.renderItems try the next renderer the view names, so a
	 * non-view item or a dataset with other than one dimension is left to another renderer.
	 */
	@Override
	public boolean Generate(Object oOut, ReportContent oContent, Item oReportItem, MegaCOMObject mpREC, Object oOptions, MegaRoot oRoot) {

		if (!(oReportItem instanceof View)) {
			return false;
		}
		View oView = (View) oReportItem;
		Dataset oDataset = oContent.getDataset(oView.getDatasetId());
		if (oDataset.getDimensionCount() != 1) {
			return false;
		}

		// The document object must be a StringBuffer; this cast sits before the try block, so any
		// other type is not caught by it.
		StringBuffer sbOut = (StringBuffer) oOut;
		short mode = AnalysisRenderingToolbox.getGenerationMode(mpREC);
		// Reset before any period style is built, because createPeriodStyle reads this static
		// field to enable tooltips and its value would otherwise carry over from earlier calls.
		iTPPResentation = 1;

		// A new DOM for each call: the ids that addResource and addPeriod register are looked up
		// with getElementById in this document only, so one chart's lines never block another's.
		Document xmlDocument = DOMImplementationImpl.getDOMImplementation().createDocument(null, null, null);
		MegaObject mpPlan = null;
		boolean bFoundTP = false;
		// Both parameters are compared with equals: anything but exactly "Yes" turns object story
		// off, and the conflicts parameter must be exactly "No" for reference lines or exactly
		// "Yes" for the conflict list.
		boolean bObjectStory = oView.getParameterForRenderer("Object Story", rDynamicGantt).equals("Yes");
		String sConflicts = oView.getParameterForRenderer("Display of Conflicts", rDynamicGantt);

		try {
			// Sort the dataset: master plan, metaclasses, milestones and time periods
			Dimension oDimension = oDataset.getDimension(0);
			// Two empty selections from the root, filled with insert; later code tests membership
			// with get(id).exists().
			MegaCollection mpTimePeriods = oRoot.getSelection("");
			MegaCollection mpObjectTypes = oRoot.getSelection("");
			List<MegaObject> lMilestones = new ArrayList<MegaObject>();

			for (int i = 0; i < oDimension.getItemCount(); i++) {
				// Each dimension item must be a MegaObjectProperty; its object id is resolved
				// through the root.
				MegaObject mpObject = oRoot.getObjectFromID(((MegaObjectProperty) oDimension.getItem(i)).getObject());
				// In object story mode every item is taken as a time period whatever its class,
				// and the metaclass of its first valid object is recorded so that
				// addObjectTimePeriods keeps that object.
				if (bObjectStory) {
					// Object story: the dataset items are the time periods to display
					mpTimePeriods.insert(mpObject);
					MegaCollection mpValid = mpObject.getCollection(rObjectValidWithinThePeriod);
					if (mpValid.size() != 0) {
						mpObjectTypes.insert(mpValid.get(1).getType(null).getClassObject());
					}
				}
				else if (mpObject.getClassObject().sameID(rMasterPlanClass)) {
					// Only the first master plan in the dataset is kept; later ones are ignored.
					if (mpPlan == null) {
						mpPlan = mpObject;
					}
				}
				else if (mpObject.getClassObject().sameID(rMetaClass)) {
					mpObjectTypes.insert(mpObject);
				}
				else if (mpObject.getClassObject().sameID(rMilestone)) {
					// Milestones keep dataset order and are all added before any time period.
					lMilestones.add(mpObject);
				}
				else if (mpObject.getClassObject().sameID(rTimePeriod)) {
					mpTimePeriods.insert(mpObject);
				}
			}

			// Without object story, nothing is shown without a master plan
			if (bObjectStory || mpPlan != null) {
				// createBaseXML must run first: addResource and addPeriod append to the first
				// resources and periods elements it creates, and getElementsByTagName(...).item(0)
				// would return null without them.
				createBaseXML(xmlDocument, mode, oReportItem, oRoot, mpPlan);
				// Milestones go in before time periods, so the R_MLST line comes before the
				// metaclass lines and getPeriodDate finds an existing milestone period when it
				// falls back on one.
				for (MegaObject mpMilestone : lMilestones) {
					addMilestone(xmlDocument, mpMilestone, mode);
				}
				// Counts selected milestones and time periods, not drawn bars: a period with no
				// valid object still counts here although addTimePeriod leaves it out.
				bFoundTP = (lMilestones.size() + mpTimePeriods.size()) != 0;
				if (!bFoundTP) {
					// With nothing selected, a placeholder period spanning the plan is added;
					// bFoundTP stays false, so the empty message below replaces the chart anyway.
					addTemporaryTimePeriod(xmlDocument, oRoot, mpPlan);
				}
				// Reference timelines are drawn only outside object story and only when conflicts
				// are not listed.
				if (!bObjectStory && sConflicts.equals("No")) {
					addReferenceTimelines(xmlDocument, oRoot, mpPlan, mode);
				}
				addObjectTimePeriods(xmlDocument, oRoot, mpPlan, mpTimePeriods, mpObjectTypes, mode);
			}

			// The show/hide wrapper is opened even when no plan was found; the matching end is
			// written at the close of the try block.
			AnalysisRenderingToolbox.getShowHideStart(oRoot, sbOut, oContent, oView, oDataset, mpREC);

			// Outside object story, a dataset without master plan also lands here, since bFoundTP
			// was never set.
			if (!bFoundTP) {
				sbOut.append(AnalysisRenderingToolbox.getCodeTemplate("~NAgBA(INDr)P[The Gantt Chart is empty.]", oRoot));
				sbOut.append("</br>");
			}
			else if (mode == AnalysisReportToolbox.cRtfDeliverable || mode == AnalysisReportToolbox.cHtmlDeliverable) {
				// Chart image
				GanttXmlToChartDirector oChartGenerator = new GanttXmlToChartDirector(xmlDocument, oRoot, mpREC);
				// The image modes (RTF and HTML deliverables) draw from the same XML; the
				// generator's return value is used as the img src.
				sbOut.append("<p><img src=\"" + oChartGenerator.generateChart() + "\"/></p>");
			}
			else {
				// Every other mode embeds the interactive chart with the XML inlined.
				writeAnyGantt(sbOut, xmlDocument, mode, mpREC, oRoot);
			}

			// The conflict list follows the chart as paragraphs and needs the plan, because the
			// conflict macro is called on it.
			if (bFoundTP && sConflicts.equals("Yes") && mpPlan != null) {
				addConflictTimePeriods(sbOut, mpPlan);
			}

			AnalysisRenderingToolbox.getShowHideEnd(sbOut, oView);
		}
		catch (Exception e) {
			ErrorLogFormater oErrLog = new ErrorLogFormater();
			oErrLog.openSession(oRoot);
			oErrLog.addSessionInfo("Component", "(Java) New Analysis Engine: dynamicganttHTMLRenderer: Generate");
			oErrLog.logError(e);
			oErrLog.closeSession();
			return false;
		}
		return true;
	}

	/**
	 * Writes the AnyGantt Flash chart of the XML
	 */
	public void writeAnyGantt(StringBuffer sbOut, Document xmlDocument, short mode, MegaCOMObject mpREC, MegaRoot oRoot) {
		// A freshly generated id, as a string, makes the div id and both JavaScript variable names
		// unique, so several charts can share one page.
		String sDivId = oRoot.currentEnvironment().toolkit().getStringFromID(oRoot.currentEnvironment().toolkit().generateID());
		String strChartDivId = "chartDivFlash" + sDivId;
		String strAnyChartPath = "AnyGantt/swf/AnyGantt.swf";
		String strAnyChartPreloader = "AnyGantt/swf/Preloader.swf";
		// In the advisor mode the AnyGantt files sit under script/; the prefix is added before
		// getResourceURL resolves the path.
		if (mode == AnalysisReportToolbox.cAdvisorDeliverable) {
			strAnyChartPath = "script/" + strAnyChartPath;
			strAnyChartPreloader = "script/" + strAnyChartPreloader;
		}
		strAnyChartPath = AnalysisRenderingToolbox.getResourceURL(strAnyChartPath, mpREC, oRoot);
		strAnyChartPreloader = AnalysisRenderingToolbox.getResourceURL(strAnyChartPreloader, mpREC, oRoot);
		if (mode == AnalysisReportToolbox.cStartingPageDeliverable || mode == AnalysisReportToolbox.cPropertyPageDeliverable) {
			strAnyChartPath = "file:///" + strAnyChartPath;
			strAnyChartPreloader = "file:///" + strAnyChartPreloader;
		}
		String strAnychart = "chart" + sDivId;
		String strAnyDataset = "data" + sDivId;

		sbOut.append("<div  id=\"" + strChartDivId + "\"></div>\n");
		sbOut.append("<script type=\"text/javascript\" language=\"javascript\">\n");
		sbOut.append("AnyGantt.preloaderSWFFile = '" + strAnyChartPreloader + "';\n");
		sbOut.append("AnyGantt.swfFile = '" + strAnyChartPath + "';\n");
		sbOut.append(strAnychart + " = new AnyGantt();\n");
		sbOut.append(strAnychart + ".width = '100%';\n");
		sbOut.append(strAnychart + ".height = " + getChartSize(xmlDocument) + ";\n");
		// The XML is escaped for a single-quoted JavaScript string, so quotes and the line breaks
		// of the indented serialization do not end the literal.
		sbOut.append(strAnyDataset + " = '" + StringEscapeUtils.escapeJavaScript(domToString(xmlDocument)) + "';\n");
		sbOut.append(strAnychart + ".setData(" + strAnyDataset + ");\n");
		sbOut.append(strAnychart + ".wMode = 'transparent';\n");
		sbOut.append(strAnychart + ".write('" + strChartDivId + "');\n");
		sbOut.append("</script>\n");
	}

	/**
	 * Adds the time periods of the objects valid within the selected periods, the objects being those of the selected
	 * metaclasses, ordered by metaclass name and then by their earliest start date
	 */
	private void addObjectTimePeriods(Document xmlDocument, final MegaRoot oRoot, MegaObject mpPlan, final MegaCollection mpTimePeriods, MegaCollection mpObjectTypes, short mode) {
		// Objects come from the first object valid within each selected period; a period without
		// one is skipped.
		List<MegaObject> lObjects = new ArrayList<MegaObject>();
		for (MegaObject mpTP : mpTimePeriods) {
			MegaCollection mpValid = mpTP.getCollection(rObjectValidWithinThePeriod);
			if (mpValid.size() == 0) {
				continue;
			}
			MegaObject mpElement = mpValid.get(1).getType(null);
			boolean bAlready = false;
			// Duplicates are found by id with a linear scan, since one object can own several
			// selected periods.
			for (MegaObject mpKnown : lObjects) {
				bAlready = bAlready || mpKnown.sameID(mpElement.getID());
			}
			// Only objects whose metaclass is among the selected metaclasses are kept; without
			// object story that set holds the metaclasses of the dataset, so a dataset with no
			// metaclass shows no time period.
			if (!bAlready && mpObjectTypes.get(mpElement.getClassObject().getID()).exists()) {
				lObjects.add(mpElement);
			}
		}

		// Sorted by metaclass short name, then by earliest selected start; an object with no
		// usable start gets "", which isDateBefore ranks after every date, so such objects come
		// last within their metaclass and compare equal to each other, both day numbers being -1.
		Collections.sort(lObjects, new Comparator<MegaObject>() {
			public int compare(MegaObject o1, MegaObject o2) {
				int iCompare = o1.getClassObject().getProp(rShortName).compareTo(o2.getClassObject().getProp(rShortName));
				if (iCompare != 0) {
					return iCompare;
				}
				// Earliest starts are recomputed on every comparison, reading the object's periods
				// again each time.
				String s1 = getEarliestStart(oRoot, o1, mpTimePeriods);
				String s2 = getEarliestStart(oRoot, o2, mpTimePeriods);
				return isDateBefore(s1, s2) ? -1 : (isDateEqual(s1, s2) ? 0 : 1);
			}
		});

		for (MegaObject mpElement : lObjects) {
			// Only the object's periods that are in the selection are drawn; pbComputeDates is
			// false here, so the computed dates are used.
			for (MegaObject mpTP : mpElement.getCollection(rPeriodOfValidity)) {
				if (mpTimePeriods.get(mpTP.getID()).exists()) {
					addTimePeriod(xmlDocument, mpPlan, mpTP, mode, false);
				}
			}
		}
	}

	private String getEarliestStart(MegaRoot oRoot, MegaObject mpElement, MegaCollection mpTimePeriods) {
		// Empty until the first selected period; that start is taken, and later ones replace it
		// only when strictly earlier.
		String sEarliest = "";
		for (MegaObject mpTP : mpElement.getCollection(rPeriodOfValidity)) {
			if (mpTimePeriods.get(mpTP.getID()).exists()) {
				String sStart = getDateFormated(oRoot, toOleDate(mpTP.getProp(rComputedStartDate, "Internal")));
				if (sEarliest.isEmpty() || isDateBefore(sStart, sEarliest)) {
					sEarliest = sStart;
				}
			}
		}
		return sEarliest;
	}

	/**
	 * Adds the reference time spots of the plan, as the plan's reference milestones display asks
	 */
	private void addReferenceTimelines(Document xmlDocument, MegaRoot oRoot, MegaObject mpPlan, short mode) {
		// The plan's reference timelines are read only when the root's MetaAssociationEnd
		// collection holds the reference timeline identifier; otherwise no reference line is
		// added.
		if (!oRoot.getCollection("~R20000000k10[MetaAssociationEnd]").get(rReferenceTimeline).exists()) {
			return;
		}
		// Stored in the static field before any time spot is added, because addReferenceTimespot
		// reads it to name each reference line.
		sRefMilestoneDisplay = mpPlan.getProp("~x2vyqI08EfDE[Reference Milestones Display]");
		// A new timeline selection, ordered by "order", which getAllReferenceTimelines fills with
		// the plan's reference timelines.
		MegaCollection mpTimelines = oRoot.getSelection("~TOQBevM9EHSF[Timeline]", "order");
		getAllReferenceTimelines(mpPlan, mpTimelines);
		if (sRefMilestoneDisplay.equals("E") || sRefMilestoneDisplay.equals("A")) {
			boolean bEach = sRefMilestoneDisplay.equals("E");
			for (int i = 1; i <= mpTimelines.size(); i++) {
				MegaCollection mpSpots = mpTimelines.get(i).getCollection(rOwnedTimeSpot);
				for (int j = 1; j <= mpSpots.size(); j++) {
					addReferenceTimespot(xmlDocument, mpPlan, mpTimelines.get(i), mpSpots.get(j), bEach ? i : 0, mode);
				}
				if (bEach) {
					addEmptyResource(xmlDocument, i);
				}
			}
			if (!bEach) {
				addEmptyResource(xmlDocument, 1);
			}
		}
	}

	/**
	 * Lists the conflicts of the plan
	 */
	private void addConflictTimePeriods(StringBuffer sbOut, MegaObject mpPlan) {
		MegaRoot oRoot = mpPlan.getRoot();
		// The macro returns plain objects: a count that is not a Number is read as zero conflicts.
		MegaCOMObject mpConflictMacro = (MegaCOMObject) oRoot.currentEnvironment().getMacro(rConflictMacro);
		Object oNumber = mpConflictMacro.invokeFunction("NumOfConflicts", new Object[] { mpPlan });
		int iConflicts = (oNumber instanceof Number) ? ((Number) oNumber).intValue() : 0;
		if (iConflicts == 0) {
			Object oMessage = mpConflictMacro.invokeFunction("GetMessageIfNoConflict", new Object[] { mpPlan });
			// With no conflict only the macro's message is written; null gives an empty paragraph.
			sbOut.append("<p>" + (oMessage == null ? "" : oMessage) + "</p>");
		}
		// Conflicts are indexed from 0 and the index itself is shown as the conflict number; a
		// date the macro returns as neither number nor date is written as an empty string.
		for (int i = 0; i < iConflicts; i++) {
			String sStartDate = getDateFormated(oRoot, toOleDate(mpConflictMacro.invokeFunction("GetElementOfConflictStartDate", new Object[] { i })));
			String sEndDate = getDateFormated(oRoot, toOleDate(mpConflictMacro.invokeFunction("GetElementOfConflictEndDate", new Object[] { i })));
			Object oText = mpConflictMacro.invokeFunction("GetElementOfConflictTextToDisplay", new Object[] { i });
			sbOut.append("<p>");
			sbOut.append(AnalysisRenderingToolbox.getCodeTemplate("~5OAmV4y)CjM2[_Gantt Conflict]", oRoot) + " " + i + "<br/>");
			sbOut.append(AnalysisRenderingToolbox.getCodeTemplate("~BPAmi4y)CHQ2[_Gantt Start Date]", oRoot) + " " + sStartDate + "<br/>");
			sbOut.append(AnalysisRenderingToolbox.getCodeTemplate("~FQAm15y)CDT2[_Gantt End Date]", oRoot) + " " + sEndDate + "<br/>");
			sbOut.append(oText == null ? "" : oText);
			sbOut.append("</p>");
		}
		mpConflictMacro.release();
	}

	/**
	 * Creates the AnyGantt resource chart skeleton: settings, styles, one resources and one periods element
	 */
	public void createBaseXML(Document doc, short mode, Item view, MegaRoot root, MegaObject plan) {
		Element elmChart = doc.createElement("anygantt");

		Element elmSettings = doc.createElement("settings");
		// Navigation is turned off for the RTF and HTML deliverables, the two modes that Generate
		// renders as an image.
		String sNavigation = (mode == AnalysisReportToolbox.cRtfDeliverable || mode == AnalysisReportToolbox.cHtmlDeliverable) ? "false" : "true";
		Element elmNavigation = doc.createElement("navigation");
		elmNavigation.setAttribute("enabled", sNavigation);
		elmSettings.appendChild(elmNavigation);
		Element elmLocale = doc.createElement("locale");
		Element elmDateTimeFormat = doc.createElement("date_time_format");
		Element elmFormat = doc.createElement("format");
		// Matches the dd/MM/yyyy strings that getDateFormated writes into every start and end
		// attribute.
		elmFormat.setTextContent("%dd/%MM/%yyyy");
		elmDateTimeFormat.appendChild(elmFormat);
		elmLocale.appendChild(elmDateTimeFormat);
		elmSettings.appendChild(elmLocale);
		Element elmEditing = doc.createElement("editing");
		elmEditing.setAttribute("allow_edit", "false");
		elmSettings.appendChild(elmEditing);
		elmChart.appendChild(elmSettings);

		// Period styles: one per stereotype and absolute start/end dates, plus objects and milestones
		String sTooltip = "{%Name}\n" + AnalysisRenderingToolbox.getCodeTemplate("~G2jfXagKDXKQ[Start Date:]", root) + " {%Start}\n"
				+ AnalysisRenderingToolbox.getCodeTemplate("~D3jflagKDTNQ[Finish date:]", root) + " {%End}";
		Element elmStyles = doc.createElement("styles");
		Element elmPeriodStyles = doc.createElement("period_styles");
		// Colours are picked by Stereotype ordinal, so this array needs one entry per enum
		// constant, in the same order.
		String[] asColors = { "#A44805", "#5AE65A", "#E6675A", "#A0A0A0" };
		for (Stereotype stereo : Stereotype.values()) {
			// The two digits say whether the absolute start and the absolute end are set, as
			// addTimePeriod builds them: 4 stereotypes times 4 suffixes give 16 styles, for
			// instance Period_Retirement_Style_10.
			for (String sDates : new String[] { "00", "01", "10", "11" }) {
				// an estimated (not absolute) date is drawn lighter
				String sOpacity = sDates.equals("11") ? "1" : "0.6";
				elmPeriodStyles.appendChild(createPeriodStyle(doc, "Period_" + stereo.name() + "_Style_" + sDates, asColors[stereo.ordinal()], sOpacity, sTooltip));
			}
		}
		elmPeriodStyles.appendChild(createPeriodStyle(doc, "Object_Style", "#5883AD", "0.3", sTooltip));
		elmPeriodStyles.appendChild(createPeriodStyle(doc, "Milestone_Style", "#5883AD", "1", sTooltip));
		elmStyles.appendChild(elmPeriodStyles);
		Element elmResourceStyles = doc.createElement("resource_styles");
		for (String sName : new String[] { "Default_Resource_Style", "NoFill_Resource_Style", "NoStereotype_Resource_Style" }) {
			Element elmResourceStyle = doc.createElement("resource_style");
			elmResourceStyle.setAttribute("name", sName);
			Element elmRow = doc.createElement("row");
			Element elmFill = doc.createElement("fill");
			// Only NoFill_Resource_Style turns the row fill off; it is used by metaclass lines,
			// separator lines and the placeholder line.
			elmFill.setAttribute("enabled", sName.equals("NoFill_Resource_Style") ? "false" : "true");
			elmRow.appendChild(elmFill);
			elmResourceStyle.appendChild(elmRow);
			elmResourceStyles.appendChild(elmResourceStyle);
		}
		elmStyles.appendChild(elmResourceStyles);
		elmChart.appendChild(elmStyles);

		Element elmDatagrid = doc.createElement("datagrid");
		elmDatagrid.setAttribute("width", "250");
		elmChart.appendChild(elmDatagrid);

		// Time scale of the plan, when it has dates
		Element elmTimeline = doc.createElement("timeline");
		Element elmScale = doc.createElement("scale");
		// The scale gets bounds only when both plan dates convert; toOleDate gives null for any
		// value that is neither a number nor a date, and the scale then has no start or end.
		if (plan != null && plan.exists()) {
			Double dStart = toOleDate(plan.getProp(rMasterPlanStartDate, "Internal"));
			Double dEnd = toOleDate(plan.getProp(rMasterPlanEndDate, "Internal"));
			if (dStart != null && dEnd != null) {
				elmScale.setAttribute("start", getDateFormated(root, dStart));
				elmScale.setAttribute("end", getDateFormated(root, dEnd));
			}
		}
		elmTimeline.appendChild(elmScale);
		elmChart.appendChild(elmTimeline);

		// These empty resources and periods elements are the only targets that addResource and
		// addPeriod append to.
		Element elmResourceChart = doc.createElement("resource_chart");
		elmResourceChart.appendChild(doc.createElement("resources"));
		elmResourceChart.appendChild(doc.createElement("periods"));
		elmChart.appendChild(elmResourceChart);

		doc.appendChild(elmChart);
	}

	private Element createPeriodStyle(Document doc, String sName, String sColor, String sOpacity, String sTooltip) {
		Element elmStyle = doc.createElement("period_style");
		elmStyle.setAttribute("name", sName);
		Element elmBarStyle = doc.createElement("bar_style");
		Element elmMiddle = doc.createElement("middle");
		Element elmFill = doc.createElement("fill");
		elmFill.setAttribute("enabled", "true");
		elmFill.setAttribute("color", sColor);
		elmFill.setAttribute("opacity", sOpacity);
		elmMiddle.appendChild(elmFill);
		elmBarStyle.appendChild(elmMiddle);
		elmStyle.appendChild(elmBarStyle);
		Element elmTooltip = doc.createElement("tooltip");
		// no tooltip on an image
		elmTooltip.setAttribute("enabled", iTPPResentation == 2 ? "false" : "true");
		Element elmText = doc.createElement("text");
		elmText.setTextContent(sTooltip);
		elmTooltip.appendChild(elmText);
		elmStyle.appendChild(elmTooltip);
		return elmStyle;
	}

	private Element addResource(Document doc, String sId, String sName, String sParent, String sStyle, String sObject) {
		Element elmResource = doc.createElement("resource");
		elmResource.setAttribute("name", sName);
		elmResource.setAttribute("parent", sParent);
		elmResource.setAttribute("id", sId);
		// Marking id as an ID attribute is what lets getElementById find this element; every
		// "already added" test in this class depends on it.
		elmResource.setIdAttribute("id", true);
		elmResource.setAttribute("style", sStyle);
		if (sObject != null) {
			Element elmAttributes = doc.createElement("attributes");
			Element elmAttribute = doc.createElement("attribute");
			elmAttribute.setAttribute("object", sObject);
			elmAttributes.appendChild(elmAttribute);
			elmResource.appendChild(elmAttributes);
		}
		// Lines are appended in call order, so the order of the add calls sets the order of the
		// lines in the XML.
		doc.getElementsByTagName("resources").item(0).appendChild(elmResource);
		return elmResource;
	}

	private Element addPeriod(Document doc, String sId, String sResourceId, String sName, String sStart, String sEnd, String sStyle) {
		Element elmPeriod = doc.createElement("period");
		elmPeriod.setAttribute("resource_id", sResourceId);
		elmPeriod.setAttribute("id", sId);
		// Same ID marking as for resources, so each period id is added only once.
		elmPeriod.setIdAttribute("id", true);
		elmPeriod.setAttribute("name", sName);
		elmPeriod.setAttribute("start", sStart);
		elmPeriod.setAttribute("end", sEnd);
		elmPeriod.setAttribute("style", sStyle);
		doc.getElementsByTagName("periods").item(0).appendChild(elmPeriod);
		return elmPeriod;
	}

	/**
	 * Adds a milestone on the milestones line R_MLST
	 */
	public void addMilestone(Document doc, MegaObject milestone, short mode) {
		MegaRoot oRoot = milestone.getRoot();
		// The milestones line is created with the first milestone only.
		if (doc.getElementById("R_MLST") == null) {
			addResource(doc, "R_MLST", AnalysisRenderingToolbox.getCodeTemplate("~Hm5Kpw649jE0[Milestones]", oRoot), "", "Default_Resource_Style", null);
		}
		String sId = "P_" + milestone.getProp(rHexaIdAbs);
		// A milestone already placed, for instance by getPeriodDate, is not added twice.
		if (doc.getElementById(sId) == null) {
			Double dDate = toOleDate(milestone.getProp(rComputedStartDate, "Internal"));
			// A date at or before the empty date counts as unset; the missing value is then looked
			// up with no plan and the milestone in the period's place, so its Master Plan or
			// Owning Master Plan dates are used.
			if (dDate == null || dDate <= rEmptyDate) {
				dDate = getMissingDateValue(oRoot, null, milestone, "start");
			}
			String sDate = getDateFormated(oRoot, dDate);
			// Start and end are the same day, so the milestone is a zero-length period.
			addPeriod(doc, sId, "R_MLST", milestone.getProp(rShortName), sDate, sDate, "Milestone_Style");
		}
	}

	/**
	 * Adds a placeholder period covering the plan, for an empty chart
	 */
	public void addTemporaryTimePeriod(Document doc, MegaRoot root, MegaObject plan) {
		if (doc.getElementById("R_TEMPORARY") == null) {
			addResource(doc, "R_TEMPORARY", "", "", "NoFill_Resource_Style", null);
			Double dStart = getMissingDateValue(root, plan, null, "start");
			Double dEnd = getMissingDateValue(root, plan, null, "end");
			// getMissingDateValue never returns null, so both values unbox; when the end does not
			// follow the start, for instance when both fell back to today, the period is stretched
			// to 365 days.
			if (dEnd <= dStart) {
				dEnd = dStart + 365;
			}
			addPeriod(doc, "P_TEMPORARY", "R_TEMPORARY", "", getDateFormated(root, dStart), getDateFormated(root, dEnd), "Object_Style");
		}
	}

	/**
	 * Adds a time period: the line of its object's metaclass R_classHex, the line of the object R_objectHex, and the
	 * line of the period R_periodHex under it holding the period P_periodHex. With pbComputeDates, the dates come from
	 * the plan's date computation macro instead of the period's computed dates.
	 */
	public void addTimePeriod(Document doc, MegaObject plan, MegaObject timePeriod, short mode, boolean pbComputeDates) {
		MegaRoot oRoot = timePeriod.getRoot();
		MegaCollection mpValid = timePeriod.getCollection(rObjectValidWithinThePeriod);
		// A period with no valid object has no line to hang from and is left out.
		if (mpValid.size() == 0) {
			return;
		}
		MegaObject mpElement = mpValid.get(1).getType(null);
		MegaObject mpMetaClass = mpElement.getClassObject();
		String sClassNode = "R_" + mpMetaClass.getProp(rHexaIdAbs);
		String sObjectHex = mpElement.getProp(rHexaIdAbs);
		String sPeriodHex = timePeriod.getProp(rHexaIdAbs);

		// Lines nest by parent id: metaclass (no parent), object (parent R_class), period (parent
		// R_object); each is created once, by the first period that needs it.
		if (doc.getElementById(sClassNode) == null) {
			addResource(doc, sClassNode, mpMetaClass.getProp(rShortName), "", "NoFill_Resource_Style", null);
		}
		if (doc.getElementById("R_" + sObjectHex) == null) {
			addResource(doc, "R_" + sObjectHex, mpElement.getProp(rShortName), sClassNode, "Default_Resource_Style", sObjectHex);
		}

		// Dates are resolved before the period line is added; getPeriodDate may put a milestone on
		// R_MLST as a fallback.
		String sStart = getPeriodDate(doc, plan, timePeriod, "start", mode, pbComputeDates);
		String sEnd = getPeriodDate(doc, plan, timePeriod, "end", mode, pbComputeDates);

		// The line of the period is named after its lifecycle status (Production when there is none)
		MegaCollection mpLifeCycle = timePeriod.getCollection(rLifecycleStatus);
		// Only the first lifecycle status counts, here and in getStereotype.
		String sState = (mpLifeCycle.size() > 0 ? mpLifeCycle.get(1).getType(null) : oRoot.getObjectFromID(rProduction)).getProp(rShortName);
		if (doc.getElementById("R_" + sPeriodHex) == null) {
			addResource(doc, "R_" + sPeriodHex, sState, "R_" + sObjectHex, mpLifeCycle.size() > 0 ? "Default_Resource_Style" : "NoStereotype_Resource_Style", sObjectHex);
		}

		if (doc.getElementById("P_" + sPeriodHex) == null) {
			// An absolute start with no absolute end gives 10, so a Production period then uses
			// Period_Production_Style_10.
			String sDates = (((String) timePeriod.getProp(rAbsoluteStartDate, "Display")).isEmpty() ? "0" : "1")
					+ (((String) timePeriod.getProp(rAbsoluteEndDate, "Display")).isEmpty() ? "0" : "1");
			Element elmPeriod = addPeriod(doc, "P_" + sPeriodHex, "R_" + sPeriodHex, timePeriod.getProp(rShortName), sStart, sEnd,
					"Period_" + getStereotype(timePeriod).name() + "_Style_" + sDates);
			Element elmAttributes = doc.createElement("attributes");
			Element elmAttribute = doc.createElement("attribute");
			elmAttribute.setAttribute("name", "TimePeriod_Name");
			elmAttribute.setTextContent(sState);
			elmAttributes.appendChild(elmAttribute);
			elmPeriod.appendChild(elmAttributes);
		}

		// Called even when the period was already present, so the object's own bar on its R_ line
		// spans the earliest start and the latest end of all its periods added so far.
		updateObjectDuration(sStart, sEnd, mpElement, doc);
	}

	/**
	 * Start or end date (dd/MM/yyyy) of a time period: its computed date, else its starting or ending milestone, else
	 * the missing date value
	 */
	private String getPeriodDate(Document doc, MegaObject plan, MegaObject timePeriod, String sWhich, short mode, boolean pbComputeDates) {
		MegaRoot oRoot = timePeriod.getRoot();
		boolean bStart = sWhich.equals("start");
		Double dDate;
		// The macro recomputes the plan's dates on each call, that is once for the start and once
		// for the end of every period.
		if (pbComputeDates) {
			MegaCOMObject mpMacro = (MegaCOMObject) oRoot.currentEnvironment().getMacro(rDateComputationMacro);
			mpMacro.invokeFunction("DatesComputingReadOnly", new Object[] { plan });
			dDate = toOleDate(mpMacro.invokeFunction(bStart ? "GetAbsoluteStartDateFromObject" : "GetAbsoluteEndDateFromObject", new Object[] { timePeriod }));
			// An absolute date up to one day past the empty date is treated as unset, and the
			// estimated date is taken instead.
			if (dDate == null || dDate <= rEmptyDate + 1) {
				dDate = toOleDate(mpMacro.invokeFunction(bStart ? "GetEstimatedStartDateFromObject" : "GetEstimatedEndDateFromObject", new Object[] { timePeriod }));
			}
			mpMacro.release();
		}
		else {
			dDate = toOleDate(timePeriod.getProp(bStart ? rComputedStartDate : rComputedEndDate, "Internal"));
		}
		// Either branch ends here when it yields a date after the empty date; otherwise the
		// period's milestone is tried, then the missing value.
		if (dDate != null && dDate > rEmptyDate) {
			return getDateFormated(oRoot, dDate);
		}
		MegaCollection mpMilestones = timePeriod.getCollection(bStart ? rStartingMilestone : rEndingMilestone);
		if (mpMilestones.size() > 0) {
			MegaObject mpMilestone = mpMilestones.get(1);
			// addMilestone ensures the milestone period exists, so its start can be read back; the
			// milestone also shows on the milestones line as a side effect.
			addMilestone(doc, mpMilestone, mode);
			return doc.getElementById("P_" + mpMilestone.getProp(rHexaIdAbs)).getAttribute("start");
		}
		// getMissingDateValue never returns null, so this always yields a formatted date.
		return getDateFormated(oRoot, getMissingDateValue(oRoot, plan, timePeriod, sWhich));
	}

	/**
	 * Fills the collection with the reference timelines of the plan, and with nothing else
	 */
	public void getAllReferenceTimelines(MegaObject plan, MegaCollection out) {
		MegaCollection mpReferences = plan.getCollection(rReferenceTimeline);
		// The current items are copied first, so that items are not removed from the collection
		// while it is being iterated.
		List<MegaObject> lPresent = new ArrayList<MegaObject>();
		for (MegaObject mpTimeline : out) {
			lPresent.add(mpTimeline);
		}
		for (MegaObject mpTimeline : lPresent) {
			if (!mpReferences.get(mpTimeline.getID()).exists()) {
				out.remove(mpTimeline);
			}
		}
		for (MegaObject mpTimeline : mpReferences) {
			out.insert(mpTimeline);
		}
	}

	/**
	 * Adds a reference time spot on the reference line R_REF<line> (line 0: all reference timelines on the first line)
	 */
	public void addReferenceTimespot(Document doc, MegaObject plan, MegaObject timeline, MegaObject timespot, int line, short mode) {
		MegaRoot oRoot = timespot.getRoot();
		String sResourceId = "R_REF" + Math.max(line, 1);
		if (doc.getElementById(sResourceId) == null) {
			// The line is named after its timeline only in E mode; in A mode all timelines share
			// the generic name. The line is created even when the spot has no usable date.
			String sName = sRefMilestoneDisplay.equals("E") ? timeline.getProp(rShortName)
					: AnalysisRenderingToolbox.getCodeTemplate("~e3vyHw08En1F[Reference TimeSpots]", oRoot);
			Element elmResource = addResource(doc, sResourceId, sName, "", "Default_Resource_Style", null);
			Element elmAttributes = doc.createElement("attributes");
			Element elmAttribute = doc.createElement("attribute");
			elmAttribute.setAttribute("refmasterplan", plan.getProp(rHexaIdAbs));
			elmAttributes.appendChild(elmAttribute);
			elmResource.appendChild(elmAttributes);
		}
		String sId = "P_" + timespot.getProp(rHexaIdAbs);
		if (doc.getElementById(sId) == null) {
			// A time spot with its own date becomes a one-day mark; otherwise its earliest and
			// latest dates give a span, and a spot missing either of them is skipped.
			String sStart = formatDateValue(oRoot, timespot.getProp(rDateOfTimeSpot, "Internal"));
			String sEnd = sStart;
			if (sStart.isEmpty()) {
				sStart = formatDateValue(oRoot, timespot.getProp(rDateAtEarliest, "Internal"));
				sEnd = formatDateValue(oRoot, timespot.getProp(rDateAtLatest, "Internal"));
			}
			if (!sStart.isEmpty() && !sEnd.isEmpty()) {
				addPeriod(doc, sId, sResourceId, timespot.getProp(rShortName), sStart, sEnd, "Milestone_Style");
			}
		}
	}

	/**
	 * Adds an empty separator line after the reference lines
	 */
	public void addEmptyResource(Document doc, int line) {
		// One separator per line number, created once.
		if (doc.getElementById("R_EMPTY" + line) == null) {
			addResource(doc, "R_EMPTY" + line, "", "", "NoFill_Resource_Style", null);
		}
	}

	/**
	 * Returns the plan's reference timeline through which the given timeline is referenced, or null
	 */
	public MegaObject goToMasterPlanFromTimeline(MegaObject plan, MegaObject timeline) {
		// get by id gives an object whose exists() is false when the timeline is not among the
		// plan's reference timelines; that case is returned as null.
		MegaObject mpReference = plan.getCollection(rReferenceTimeline).get(timeline.getID());
		return mpReference.exists() ? mpReference : null;
	}

	/**
	 * Creates the object's duration period P_objectHex, or widens it to the given dates
	 */
	public void updateObjectDuration(String start, String end, MegaObject element, Document doc) {
		String sObjectHex = element.getProp(rHexaIdAbs);
		Element elmPeriod = doc.getElementById("P_" + sObjectHex);
		// First period of the object: the bar takes that period's dates, with editing turned off.
		if (elmPeriod == null) {
			elmPeriod = addPeriod(doc, "P_" + sObjectHex, "R_" + sObjectHex, element.getProp(rShortName), start, end, "Object_Style");
			elmPeriod.setAttribute("allow_edit", "false");
		}
		else {
			// Later periods only widen the bar, never narrow it: a bar from month 3 to month 6
			// meeting a period from month 5 to month 9 then runs from month 3 to month 9.
			if (isDateBefore(start, elmPeriod.getAttribute("start"))) {
				elmPeriod.setAttribute("start", start);
			}
			if (isDateBefore(elmPeriod.getAttribute("end"), end)) {
				elmPeriod.setAttribute("end", end);
			}
		}
	}

	/**
	 * Fills a period's style element with the conflict colour and the conflict text as tooltip
	 */
	public void createTimePeriodStyleForConflict(Element style, Document doc, String text, MegaRoot root) {
		// The style element is filled in place with a gradient fill of a single colour key.
		Element elmBarStyle = doc.createElement("bar_style");
		Element elmMiddle = doc.createElement("middle");
		Element elmFill = doc.createElement("fill");
		elmFill.setAttribute("enabled", "true");
		elmFill.setAttribute("type", "Gradient");
		Element elmGradient = doc.createElement("gradient");
		Element elmKey = doc.createElement("key");
		elmKey.setAttribute("color", "#FF0000");
		elmGradient.appendChild(elmKey);
		elmFill.appendChild(elmGradient);
		elmMiddle.appendChild(elmFill);
		elmBarStyle.appendChild(elmMiddle);
		style.appendChild(elmBarStyle);
		Element elmTooltip = doc.createElement("tooltip");
		elmTooltip.setAttribute("enabled", "true");
		Element elmText = doc.createElement("text");
		// The tooltip is the conflict label, a line break, then the text; null text leaves the
		// label alone.
		elmText.setTextContent(AnalysisRenderingToolbox.getCodeTemplate("~5OAmV4y)CjM2[_Gantt Conflict]", root) + "\n" + (text == null ? "" : text));
		elmTooltip.appendChild(elmText);
		style.appendChild(elmTooltip);
	}

	/**
	 * Stereotype of a time period from its lifecycle status
	 */
	public Stereotype getStereotype(MegaObject timePeriod) {
		MegaCollection mpLifeCycle = timePeriod.getCollection(rLifecycleStatus);
		if (mpLifeCycle.size() == 0) {
			return Stereotype.NoStereotype;
		}
		MegaObject mpState = mpLifeCycle.get(1).getType(null);
		// Any status other than these three falls back to NoStereotype, like a missing one.
		if (mpState.sameID(rPreparation)) {
			return Stereotype.Preparation;
		}
		if (mpState.sameID(rProduction)) {
			return Stereotype.Production;
		}
		if (mpState.sameID(rRetirement)) {
			return Stereotype.Retirement;
		}
		return Stereotype.NoStereotype;
	}

	/**
	 * Missing start or end date (OLE date) of a period or milestone: the start or end date of its master plan, else
	 * its other computed date, else today
	 */
	public Double getMissingDateValue(MegaRoot root, MegaObject plan, MegaObject timePeriod, String which) {
		boolean bStart = which.equals("start");
		MegaObject mpPlan = plan;
		// A given, existing plan wins; otherwise the period's Master Plan is used, then its Owning
		// Master Plan.
		if ((mpPlan == null || !mpPlan.exists()) && timePeriod != null) {
			mpPlan = timePeriod.getCollection(rMasterPlanOfPeriod).get(1);
			if (!mpPlan.exists()) {
				mpPlan = timePeriod.getCollection(rOwningMasterPlan).get(1);
			}
		}
		Double dDate = null;
		if (mpPlan != null && mpPlan.exists()) {
			dDate = toOleDate(mpPlan.getProp(bStart ? rMasterPlanStartDate : rMasterPlanEndDate, "Internal"));
		}
		// For a start the period's computed end is read, and for an end its computed start.
		if ((dDate == null || dDate <= rEmptyDate) && timePeriod != null) {
			dDate = toOleDate(timePeriod.getProp(bStart ? rComputedEndDate : rComputedStartDate, "Internal"));
		}
		if (dDate == null || dDate <= rEmptyDate) {
			// Today, truncated by toOleDate to the calendar day, so the result is never null.
			dDate = toOleDate(new Date());
		}
		return dDate;
	}

	/**
	 * OLE date (days since 30/12/1899) to dd/MM/yyyy; "" for no date
	 */
	public String getDateFormated(MegaRoot root, Double megaDate) {
		if (megaDate == null) {
			return "";
		}
		SimpleDateFormat oFormat = new SimpleDateFormat("dd/MM/yyyy");
		// UTC on both sides: toOleDate builds each day at UTC midnight, so formatting in UTC gives
		// the same calendar day back.
		oFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		// The fractional part is dropped before scaling to milliseconds: 25570.5 gives floor(1.5)
		// = 1 day, that is 86400000 ms after the epoch.
		return oFormat.format(new Date((long) Math.floor(megaDate - rEmptyDate) * 86400000L));
	}

	/**
	 * OLE date of a repository value: a number is one already, a date is taken at its calendar day
	 */
	private static Double toOleDate(Object pValue) {
		if (pValue instanceof Number) {
			return ((Number) pValue).doubleValue();
		}
		if (pValue instanceof Date) {
			// The local calendar day is set again at UTC midnight, so the time of day and the zone
			// never shift it to another day; the result is whole days since the epoch plus
			// rEmptyDate, so N days after the epoch give N + 25569.
			Calendar oLocal = Calendar.getInstance();
			oLocal.setTime((Date) pValue);
			GregorianCalendar oUTC = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
			oUTC.clear();
			oUTC.set(oLocal.get(Calendar.YEAR), oLocal.get(Calendar.MONTH), oLocal.get(Calendar.DAY_OF_MONTH));
			return oUTC.getTimeInMillis() / 86400000.0 + rEmptyDate;
		}
		// Anything else, strings included, gives null, which every caller reads as no date.
		return null;
	}

	private String formatDateValue(MegaRoot root, Object pValue) {
		return getDateFormated(root, toOleDate(pValue));
	}

	/**
	 * Day number yyyymmdd of a dd/MM/yyyy date (also read in the yyyy/MM/dd form), -1 when it is not a date
	 */
	private static int getDayNumber(String pDate) {
		if (pDate == null) {
			return -1;
		}
		// Splits on slash, dot or dash; a four-digit first part means the year comes first.
		String[] asParts = pDate.trim().split("[/.-]");
		if (asParts.length != 3) {
			return -1;
		}
		try {
			if (asParts[0].length() == 4) {
				// Parts Y, 3 and 5 give Y*10000 + 305; the same number comes from day-first parts
				// 5, 3 and Y, and its integer order follows date order.
				return Integer.parseInt(asParts[0]) * 10000 + Integer.parseInt(asParts[1]) * 100 + Integer.parseInt(asParts[2]);
			}
			return Integer.parseInt(asParts[2]) * 10000 + Integer.parseInt(asParts[1]) * 100 + Integer.parseInt(asParts[0]);
		}
		catch (NumberFormatException e) {
			// Non-numeric parts give -1, like a wrong number of parts.
			return -1;
		}
	}

	/**
	 * Is date1 strictly before date2 (dd/MM/yyyy)? A missing date comes after every date.
	 */
	public boolean isDateBefore(String date1, String date2) {
		int iDay1 = getDayNumber(date1);
		int iDay2 = getDayNumber(date2);
		// A missing first date is never before anything; a missing second date comes after any
		// real first date.
		if (iDay1 < 0) {
			return false;
		}
		return iDay2 < 0 || iDay1 < iDay2;
	}

	public boolean isDateEqual(String date1, String date2) {
		// Two non-dates are equal here, both being -1.
		return getDayNumber(date1) == getDayNumber(date2);
	}

	/**
	 * Chart height in pixels from the number of lines
	 */
	public int getChartSize(Document doc) {
		// Counts every resource element, separators, the milestones line and metaclass lines
		// included.
		int iHeight = doc.getElementsByTagName("resource").getLength() * rLineHeight + rAdditionalHeight;
		return Math.max(rChartMinHeight, Math.min(rChartMaxHeight, iHeight));
	}

	/**
	 * Formats the XML document as a String
	 */
	public String domToString(Document doc) {
		StringWriter oWriter = new StringWriter();
		OutputFormat oFormat = new OutputFormat();
		oFormat.setIndenting(true);
		oFormat.setIndent(2);
		try {
			// Serialized with a two-space indent; an IOException gives an empty string.
			new XMLSerializer(oWriter, oFormat).serialize(doc);
			return oWriter.toString();
		}
		catch (IOException e) {
			return "";
		}
	}

	/**
	 * AnyGantt dateTimeFormat pattern of a lowercased Windows short date pattern, e.g. dd/mm/yyyy gives %dd/%MM/%yyyy
	 */
	public static String getDateFormat(String windowsDatePattern) {
		StringBuilder sbFormat = new StringBuilder();
		// Lowercased first, so M and m both mean month; each run of one repeated letter is handled
		// at once.
		String sPattern = windowsDatePattern.toLowerCase();
		int i = 0;
		while (i < sPattern.length()) {
			char c = sPattern.charAt(i);
			int j = i;
			while (j < sPattern.length() && sPattern.charAt(j) == c) {
				j++;
			}
			String sRun = sPattern.substring(i, j);
			// For dd/mm/yyyy: the run dd gives %dd, / is copied, mm gives %MM, / is copied, yyyy
			// gives %yyyy; runs of any other character pass through unchanged.
			if (c == 'd' || c == 'y') {
				sbFormat.append('%').append(sRun);
			}
			else if (c == 'm') {
				sbFormat.append('%').append(sRun.toUpperCase());
			}
			else {
				sbFormat.append(sRun);
			}
			i = j;
		}
		// An empty pattern gives the same format that createBaseXML writes.
		return sbFormat.length() == 0 ? "%dd/%MM/%yyyy" : sbFormat.toString();
	}
}
