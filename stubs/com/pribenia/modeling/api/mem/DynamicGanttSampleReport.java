// A host-side report macro of the host stand-in's sample data (stubs/data/gantt.json): the chapter's Java report.
package com.pribenia.modeling.api.mem;

import com.pribenia.modeling.analysis.AnalysisParameter;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sample chapter report of stubs/data/gantt.json: the dynamic gantt view of the master plan (GanttPlan1), whose
 * dataset holds the plan, its milestones, its time periods and the metaclasses of the objects valid within them.
 */
public class DynamicGanttSampleReport implements AnalysisReport {

	static final String rPlan = "~(GanttPlan1)[Cloud migration plan]";
	static final String rDynamicGantt = "~BCgdoRQqBv02[dynamicgantt]";

	@Override
	public ReportContent getReportContent(MegaRoot pRoot, Map<String, List<AnalysisParameter>> pParameters, Object pCallback) {
		ReportContent lContent = new ReportContent("");
		MegaObject lPlan = pRoot.getObjectFromID(rPlan);
		List<MegaObject> lItems = new ArrayList<MegaObject>();
		lItems.add(lPlan);
		for (MegaObject lMilestone : pRoot.getCollection("~ZodleDY)7Tf0[Milestone]")) {
			if (lMilestone.getCollection("~1mdl)LY)7nj0[Owning Master Plan]").get(lPlan.getID()).exists())
				lItems.add(lMilestone);
		}
		MegaCollection lClasses = pRoot.getSelection("");
		for (MegaObject lPeriod : pRoot.getCollection("~7ChrtiDo4vb0[Time Period]")) {
			if (lPeriod.getCollection("~iBkX7VOo5X20[Master Plan]").get(lPlan.getID()).exists()) {
				lItems.add(lPeriod);
				lClasses.insert(lPeriod.getCollection("~XChrYpDo4ni0[Object Valid Within The Period]").get(1).getClassObject());
			}
		}
		for (MegaObject lClass : lClasses)
			lItems.add(lClass);

		Dimension lDimension = new Dimension("");
		lDimension.setSize(lItems.size());
		for (MegaObject lItem : lItems)
			lDimension.addItem(new MegaObjectProperty(lItem.megaField(), "~Z20000000D60[Short Name]"));
		Dataset lDataset = new Dataset(new Text(lPlan.getProp("~Z20000000D60[Short Name]"), false));
		lDataset.addDimension(lDimension);

		View lView = new View(lContent.addDataset(lDataset));
		lView.addRenderer(rDynamicGantt);
		lView.addParameterForRenderer("Object Story", "No", rDynamicGantt);
		lView.addParameterForRenderer("Display of Conflicts", "No", rDynamicGantt);
		lContent.addView(lView);
		return lContent;
	}
}
