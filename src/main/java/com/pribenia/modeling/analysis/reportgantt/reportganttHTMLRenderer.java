package com.pribenia.modeling.analysis.reportgantt;

import com.pribenia.extraction.ExtractionPath;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.renderers.dynamicganttHTMLRenderer;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import com.sun.org.apache.xerces.internal.dom.DOMImplementationImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * HTML renderer of the report gantt (GPP) view, and the engine computing the states of the objects of evolution plans
 * over time: the objects reached from each plan through the extraction path, their periods of validity in the plan,
 * the time cut at every start and end date, and the state of each object in each interval.
 */
public class reportganttHTMLRenderer implements ViewRenderer {

	/** State of an object in a time interval */
	public enum State { unknown, production, maintenance, preparation, retirement }

	private static final String rMasterPlanClass = "~EAi7e82o5T50[Plan d'evolution]";
	private static final String rShortName = "~Z20000000D60[Short Name]";
	private static final String rHexaIdAbs = "~H20000000550[_HexaIdAbs]";
	private static final String rPeriodOfValidity = "~YChrYpDo4ri0[Period Of Validity]";
	private static final String rMasterPlanOfPeriod = "~iBkX7VOo5X20[Master Plan]";
	private static final String rLifecycleStatus = "~xcDwIA488Xh1[Lifecycle Status]";
	private static final String rProduction = "~FrZxkvJH9D(1[Production]";
	private static final String rPreparation = "~MqZxJvJH9Ly1[Preparation]";
	private static final String rRetirement = "~arZxsvJH91)1[Retirement]";
	private static final String rComputedStartDate = "~F76((mmW9zL0[Computed Start Date]";
	private static final String rComputedEndDate = "~H46(bnmW9fN0[Computed End Date]";

	/* The date tools and the AnyGantt skeleton are those of the dynamic gantt */
	private final dynamicganttHTMLRenderer m_oGanttTool = new dynamicganttHTMLRenderer();

	@Override
	public boolean Generate(Object oOut, ReportContent oContent, Item oItem, MegaCOMObject mpContext, Object oOptions, MegaRoot oRoot) {

		if (!(oItem instanceof View)) {
			return false;
		}
		Dataset oData = oContent.getDataset(((View) oItem).getDatasetId());
		if (oData.getDimensionCount() < 2) {
			return false;
		}
		StringBuffer sbOut = (StringBuffer) oOut;
		short mode = AnalysisRenderingToolbox.getGenerationMode(mpContext);

		// Selected plans (dimension 1), extraction path (dimension 2), selected time periods (dimension 3)
		MegaCollection cmoPlan = oRoot.getSelection("");
		Dimension oDim = oData.getDimension(0);
		for (int k = 0; k < oDim.getItemCount(); k++) {
			MegaObject oMO = oRoot.getObjectFromID(((MegaObjectProperty) oDim.getItem(k)).getObject());
			// Only items of the master plan class become plans; other items are ignored.
			if (oMO.getClassObject().sameID(rMasterPlanClass)) {
				cmoPlan.insert(oMO);
			}
		}
		ExtractionPath ePathRef = null;
		if (oData.getDimension(1).getItemCount() != 0) {
			// Only the first item of dimension 2 is used as the extraction path.
			ePathRef = (ExtractionPath) oData.getDimension(1).getItem(0);
		}
		MegaCollection cmoTP = oRoot.getSelection("");
		if (oData.getDimensionCount() == 3) {
			oDim = oData.getDimension(2);
			for (int k = 0; k < oDim.getItemCount(); k++) {
				cmoTP.insert(oRoot.getObjectFromID(((MegaObjectProperty) oDim.getItem(k)).getObject()));
			}
		}
		// Returns true with nothing written, not even the show/hide wrapper.
		if (cmoPlan.size() == 0 || ePathRef == null) {
			return true;
		}

		try {
			AnalysisRenderingToolbox.getShowHideStart(oRoot, sbOut, oContent, (View) oItem, oData, mpContext);
			// RTF and HTML deliverables get a chart image; every other mode gets the AnyGantt
			// output.
			boolean bImage = (mode == AnalysisReportToolbox.cRtfDeliverable || mode == AnalysisReportToolbox.cHtmlDeliverable);
			for (MegaObject mpPlan : cmoPlan) {
				// Each plan gets a new document, so its chart holds only its own resources and
				// periods, and period numbering restarts at 0.
				MegaCollection cmoOnePlan = oRoot.getSelection("");
				cmoOnePlan.insert(mpPlan);
				Document docBaseXML = DOMImplementationImpl.getDOMImplementation().createDocument(null, null, null);
				createBaseXML(docBaseXML, mode, oRoot);

				// The plan name is HTML-escaped before it goes into the page.
				sbOut.append("<p><b>" + StringEscapeUtils.escapeHtml(mpPlan.getProp(rShortName)) + "</b></p>\n");
				// The queue is new for each plan and is not read afterwards; only the drawn result
				// is used here.
				if (!buildGanttReport(bImage, oItem, docBaseXML, oRoot, cmoOnePlan, ePathRef, new ArrayList<ObjectInTimeInterval>(), cmoTP)) {
					sbOut.append(AnalysisRenderingToolbox.getCodeTemplate("~NAgBA(INDr)P[The Gantt Chart is empty.]", oRoot));
					sbOut.append("</br>");
				}
				else if (bImage) {
					ReportGanttChartDirector oRGCD = new ReportGanttChartDirector(docBaseXML, oRoot, mpContext);
					sbOut.append("<p><img src=\"" + oRGCD.generateChart() + "\"/></p>\n");
				}
				else {
					m_oGanttTool.writeAnyGantt(sbOut, docBaseXML, mode, mpContext, oRoot);
				}
			}
			AnalysisRenderingToolbox.getShowHideEnd(sbOut, (View) oItem);
		}
		catch (Exception e) {
			ErrorLogFormater oErrLog = new ErrorLogFormater();
			oErrLog.openSession(oRoot);
			oErrLog.addSessionInfo("Component", "(Java) New Analysis Engine: reportganttHTMLRenderer: Generate");
			oErrLog.logError(e);
			oErrLog.closeSession();
			// Text appended before the failure, such as the show/hide start, stays in sbOut.
			return false;
		}
		return true;
	}

	/**
	 * Creates the AnyGantt resource chart skeleton, with its resources and periods elements
	 */
	public void createBaseXML(Document doc, short mode, MegaRoot root) {
		m_oGanttTool.createBaseXML(doc, mode, null, root, null);
	}

	/**
	 * Computes the states of the objects of each plan over time. Each object reached from the plan through the path
	 * that has periods of validity in the plan (only the given time periods when there are some) is a source with
	 * those periods as targets; the plan's time is cut at each of their start and end dates, and in each interval an object takes the
	 * state of its latest started period covering it. Consecutive intervals in the same state are merged; each run
	 * goes to pQueue as an ObjectInTimeInterval and, when its state is known and pDoc has the createBaseXML skeleton,
	 * to the XML as a period of the object's resource (R_objectHex under R_metaclassHex).
	 *
	 * @param pForImage The XML is for a chart image (no AnyGantt period styles)
	 * @param pQueue Filled with ObjectInTimeInterval
	 * @return true when at least one period was drawn
	 */
	public boolean buildGanttReport(boolean pForImage, Item pView, Document pDoc, MegaRoot pRoot, MegaCollection pPlans, ExtractionPath pPath, List pQueue, MegaCollection pTimePeriods) {
		boolean bDrawn = false;
		if (pPath == null) {
			return false;
		}
		for (MegaObject mpPlan : pPlans) {
			MegaCollection cmoStart = pRoot.getSelection("");
			cmoStart.insert(mpPlan);

			// The objects and their periods in the plan, with their dates
			List<SourceAndTargets> lObjects = new ArrayList<SourceAndTargets>();
			List<DateInMasterPlan> lDates = new ArrayList<DateInMasterPlan>();
			for (MegaObject mpObject : pPath.extractDataFromPath(cmoStart, false)) {
				SourceAndTargets oObject = new SourceAndTargets(mpObject);
				for (MegaObject mpTP : mpObject.getCollection(rPeriodOfValidity)) {
					// A period counts only when this plan is one of its master plans. When time
					// periods were selected, it must also be among them; an empty selection
					// accepts all periods.
					if (mpTP.getCollection(rMasterPlanOfPeriod).get(mpPlan.getID()).exists()
							&& (pTimePeriods.size() == 0 || pTimePeriods.get(mpTP.getID()).exists())) {
						oObject.getTargets().insert(mpTP);
						lDates.add(new DateInMasterPlan(mpTP, mpPlan, getPeriodDate(pRoot, mpPlan, mpTP, "start"), "start"));
						lDates.add(new DateInMasterPlan(mpTP, mpPlan, getPeriodDate(pRoot, mpPlan, mpTP, "end"), "end"));
					}
				}
				// Objects with no period in the plan are dropped and get no row.
				if (oObject.getTargets().size() != 0) {
					lObjects.add(oObject);
				}
			}

			// The plan's time cut at every date
			List<String> lBounds = new ArrayList<String>();
			for (DateInMasterPlan oDate : lDates) {
				int i = 0;
				// Insertion into a sorted list that skips equal dates, so lBounds stays ascending
				// with no duplicates. For example, periods 01/01/2020-30/06/2020 and
				// 01/04/2020-31/12/2020 give the bounds 01/01, 01/04, 30/06 and 31/12.
				while (i < lBounds.size() && isDateBefore(lBounds.get(i), oDate.getDate())) {
					i++;
				}
				if (i == lBounds.size() || !isDateEqual(lBounds.get(i), oDate.getDate())) {
					lBounds.add(i, oDate.getDate());
				}
			}
			List<TimeInterval> lIntervals = new ArrayList<TimeInterval>();
			// n bounds give n-1 intervals, so the example above gives three. A plan whose periods
			// yield fewer than two distinct dates gives no interval and no run.
			for (int i = 0; i + 1 < lBounds.size(); i++) {
				lIntervals.add(new TimeInterval(lBounds.get(i), lBounds.get(i + 1)));
			}

			// The state of each object in each interval
			for (TimeInterval oInterval : lIntervals) {
				for (SourceAndTargets oObject : lObjects) {
					ObjectInTimeInterval oState = new ObjectInTimeInterval(oObject.getSource());
					oState.setMasterPlan(mpPlan);
					oState.m_sStartDate = oInterval.m_sStartDate;
					oState.m_sEndDate = oInterval.m_sEndDate;
					MegaObject mpTP = getPeriodCovering(oObject, lDates, oInterval);
					oState.m_bConsider = (mpTP != null);
					if (mpTP != null) {
						oState.setTimePeriod(mpTP);
						oState.setState(getState(mpTP));
						// lObjectGlobalState holds only the objects covered in the interval;
						// lObjectInTimeInterval holds every object.
						oInterval.lObjectGlobalState.add(oState);
					}
					oInterval.lObjectInTimeInterval.add(oState);
				}
				oInterval.m_bInit = true;
			}

			// Runs of one state per object
			for (int j = 0; j < lObjects.size(); j++) {
				ObjectInTimeInterval oRun = null;
				for (TimeInterval oInterval : lIntervals) {
					// Index j matches lObjects because every interval adds exactly one
					// ObjectInTimeInterval per object, in lObjects order, even when no period
					// covers it.
					ObjectInTimeInterval oState = oInterval.lObjectInTimeInterval.get(j);
					// A run grows only while the state and m_bConsider both stay the same, so
					// uncovered intervals form runs of their own. These are queued but never
					// drawn.
					if (oRun != null && oRun.getState().equals(oState.getState()) && oRun.m_bConsider == oState.m_bConsider) {
						oRun.m_sEndDate = oState.m_sEndDate;
					}
					else {
						// addRun is called before the || so it runs on every state change; written
						// the other way round, the short-circuit would stop queueing and drawing
						// runs once one period had been drawn.
						bDrawn = addRun(pDoc, pForImage, pQueue, oRun) || bDrawn;
						oRun = oState;
					}
				}
				// Flushes the last run of the object.
				bDrawn = addRun(pDoc, pForImage, pQueue, oRun) || bDrawn;
			}
		}
		return bDrawn;
	}

	/**
	 * Queues a run and draws it when its state is known
	 */
	private boolean addRun(Document pDoc, boolean pForImage, List pQueue, ObjectInTimeInterval oRun) {
		if (oRun == null) {
			return false;
		}
		// The run is queued before the drawing checks, so pQueue also receives uncovered runs and
		// runs in the unknown state.
		pQueue.add(oRun);
		if (!oRun.m_bConsider || oRun.getState().equals(State.unknown)) {
			return false;
		}
		// a document without the chart skeleton (snapshot views) only wants the queue
		if (pDoc.getElementsByTagName("periods").getLength() == 0) {
			return true;
		}
		MegaObject mpObject = oRun.getObject();
		MegaObject mpClass = mpObject.getClassObject();
		String sClassNode = "R_" + mpClass.getProp(rHexaIdAbs);
		String sObjectNode = "R_" + mpObject.getProp(rHexaIdAbs);
		// Each resource is created once per id, and the metaclass row is created before the object
		// row that names it as parent.
		if (pDoc.getElementById(sClassNode) == null) {
			addResource(pDoc, sClassNode, mpClass.getProp(rShortName), "", "NoFill_Resource_Style");
		}
		if (pDoc.getElementById(sObjectNode) == null) {
			addResource(pDoc, sObjectNode, mpObject.getProp(rShortName), sClassNode, "Default_Resource_Style");
		}
		MegaCollection mpLifeCycle = oRun.getTimePeriod().getCollection(rLifecycleStatus);
		// With no status, the period is named after Production, which matches getState returning
		// production in that case.
		MegaObject mpStatus = mpLifeCycle.size() > 0 ? mpLifeCycle.get(1).getType(null) : mpObject.getRoot().getObjectFromID(rProduction);

		Element elmPeriod = pDoc.createElement("period");
		elmPeriod.setAttribute("resource_id", sObjectNode);
		// The suffix is the count of period elements already in the document, so the third period
		// gets _2. substring(2) drops the "R_" prefix.
		elmPeriod.setAttribute("id", "P_" + sObjectNode.substring(2) + "_" + pDoc.getElementsByTagName("period").getLength());
		// Without setIdAttribute, getElementById would not find these elements, and duplicate
		// resources would be added.
		elmPeriod.setIdAttribute("id", true);
		elmPeriod.setAttribute("name", mpStatus.getProp(rShortName));
		elmPeriod.setAttribute("start", oRun.m_sStartDate);
		elmPeriod.setAttribute("end", oRun.m_sEndDate);
		if (!pForImage) {
			// Maintenance maps to NoStereotype, giving Period_NoStereotype_Style_11. Unknown runs
			// never reach this line.
			elmPeriod.setAttribute("style", "Period_" + getStyleName(oRun.getState()) + "_Style_11");
		}
		pDoc.getElementsByTagName("periods").item(0).appendChild(elmPeriod);
		return true;
	}

	private void addResource(Document pDoc, String sId, String sName, String sParent, String sStyle) {
		Element elmResource = pDoc.createElement("resource");
		elmResource.setAttribute("name", sName);
		elmResource.setAttribute("parent", sParent);
		elmResource.setAttribute("id", sId);
		elmResource.setIdAttribute("id", true);
		elmResource.setAttribute("style", sStyle);
		pDoc.getElementsByTagName("resources").item(0).appendChild(elmResource);
	}

	private String getStyleName(State pState) {
		switch (pState) {
		case preparation:
			return dynamicganttHTMLRenderer.Stereotype.Preparation.name();
		case production:
			return dynamicganttHTMLRenderer.Stereotype.Production.name();
		case retirement:
			return dynamicganttHTMLRenderer.Stereotype.Retirement.name();
		default:
			return dynamicganttHTMLRenderer.Stereotype.NoStereotype.name();
		}
	}

	/**
	 * The object's period covering the whole interval that started last, or null
	 */
	private MegaObject getPeriodCovering(SourceAndTargets oObject, List<DateInMasterPlan> lDates, TimeInterval oInterval) {
		MegaObject mpFound = null;
		String sFoundStart = "";
		for (MegaObject mpTP : oObject.getTargets()) {
			// Each target's start and end were added to lDates together, so both values are always
			// replaced here.
			String sStart = "";
			String sEnd = "";
			for (DateInMasterPlan oDate : lDates) {
				if (oDate.getTimePeriod().sameID(mpTP.getID())) {
					if (oDate.getType().equals("start")) {
						sStart = oDate.getDate();
					}
					else {
						sEnd = oDate.getDate();
					}
				}
			}
			// Every period's start and end is a bound, so a period either covers a whole interval
			// or none of it. A start or end equal to the interval's bound still counts as
			// covering.
			boolean bCovers = !isDateBefore(oInterval.m_sStartDate, sStart) && !isDateBefore(sEnd, oInterval.m_sEndDate);
			// The start must be strictly later to replace the current choice, so between periods
			// with the same start the first target wins.
			if (bCovers && (mpFound == null || isDateBefore(sFoundStart, sStart))) {
				mpFound = mpTP;
				sFoundStart = sStart;
			}
		}
		return mpFound;
	}

	/**
	 * State given by the lifecycle status of a time period: none means in production, a status other than
	 * preparation, production and retirement means maintenance
	 */
	private State getState(MegaObject mpTP) {
		MegaCollection mpLifeCycle = mpTP.getCollection(rLifecycleStatus);
		if (mpLifeCycle.size() == 0) {
			return State.production;
		}
		MegaObject mpStatus = mpLifeCycle.get(1).getType(null);
		if (mpStatus.sameID(rProduction)) {
			return State.production;
		}
		if (mpStatus.sameID(rPreparation)) {
			return State.preparation;
		}
		if (mpStatus.sameID(rRetirement)) {
			return State.retirement;
		}
		return State.maintenance;
	}

	/**
	 * Computed start or end date (dd/MM/yyyy) of a time period, else the missing date value
	 */
	private String getPeriodDate(MegaRoot pRoot, MegaObject mpPlan, MegaObject mpTP, String sWhich) {
		Object oDate = mpTP.getProp(sWhich.equals("start") ? rComputedStartDate : rComputedEndDate, "Internal");
		Double dDate = (oDate instanceof Number) ? ((Number) oDate).doubleValue() : null;
		// Values that are not numbers, or that are at most 25569, are treated as missing and taken
		// from getMissingDateValue for this plan and period.
		if (dDate == null || dDate <= 25569) {
			dDate = m_oGanttTool.getMissingDateValue(pRoot, mpPlan, mpTP, sWhich);
		}
		return m_oGanttTool.getDateFormated(pRoot, dDate);
	}

	/**
	 * Is date1 strictly before date2 (dd/MM/yyyy)?
	 */
	public boolean isDateBefore(String date1, String date2) {
		return m_oGanttTool.isDateBefore(date1, date2);
	}

	public boolean isDateEqual(String date1, String date2) {
		return m_oGanttTool.isDateEqual(date1, date2);
	}
}
