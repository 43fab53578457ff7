// A host-side report macro of the host stand-in's sample data (stubs/data/gantt.json): the chapter's Java report.
package com.pribenia.modeling.api.mem;

import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.reportgantt.ExtractionPathItem;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/**
 * Sample chapter report of stubs/data/gantt.json: the report gantt view of the evolution plan (GanttPlan2), the objects
 * being reached from the plan through its time periods, and a snapshot view of the same plan at two dates.
 */
public class ReportGanttSampleReport implements AnalysisReport {

	static final String rPlan = "~(GanttPlan2)[Data center exit plan]";
	static final String rReportGantt = "~(reportgant)[reportgantt]";
	static final String rSnapshot = "~(snapshot00)[snapshot]";

	@Override
	public ReportContent getReportContent(MegaRoot pRoot, Map<String, List<AnalysisParameter>> pParameters, Object pCallback) {
		ReportContent lContent = new ReportContent("");
		MegaObject lPlan = pRoot.getObjectFromID(rPlan);

		View lGantt = new View(lContent.addDataset(newDataset(pRoot, lPlan)));
		lGantt.addRenderer(rReportGantt);
		lContent.addView(lGantt);

		Dataset lSnapshotData = newDataset(pRoot, lPlan);
		Dimension lDates = new Dimension("");
		lDates.addItem(new Value(new GregorianCalendar(2024, 5, 30).getTime()));
		lDates.addItem(new Value(new GregorianCalendar(2025, 5, 30).getTime()));
		lDates.setSize(2);
		lSnapshotData.addDimension(lDates);
		View lSnapshot = new View(lContent.addDataset(lSnapshotData));
		lSnapshot.addRenderer(rSnapshot);
		lContent.addView(lSnapshot);
		return lContent;
	}

	// Dimension 1 the plan, dimension 2 the path from the plan to its objects: plan -> time periods -> valid objects
	private Dataset newDataset(MegaRoot pRoot, MegaObject pPlan) {
		Dataset lDataset = new Dataset(new Text(pPlan.getProp("~Z20000000D60[Short Name]"), false));
		Dimension lPlans = new Dimension("");
		lPlans.addItem(new MegaObjectProperty(pPlan.megaField(), "~Z20000000D60[Short Name]"));
		lPlans.setSize(1);
		lDataset.addDimension(lPlans);
		ExtractionPathItem lPath = new ExtractionPathItem();
		lPath.initExtractionPath(pRoot, null);
		lPath.addPathItem("~EAi7e82o5T50[Master Plan]", "~(PlanPeriod)[Planned Time Period]", false, true);
		lPath.addPathItem("~7ChrtiDo4vb0[Time Period]", "~XChrYpDo4ni0[Object Valid Within The Period]", false, true);
		Dimension lPathDimension = new Dimension("");
		lPathDimension.addItem(lPath);
		lPathDimension.setSize(1);
		lDataset.addDimension(lPathDimension);
		return lDataset;
	}
}
