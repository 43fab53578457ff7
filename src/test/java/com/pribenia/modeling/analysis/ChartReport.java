/*
 * Builds a fixed report content for the chart test chapter. It has one two-dimensional dataset of
 * two series by three quarters, filled with values computed in a loop, and one view that points at
 * that dataset through a single renderer id. The method ignores its root, parameters and context.
 */
package com.pribenia.modeling.analysis;

import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaRoot;

import java.util.List;
import java.util.Map;

/** Test chapter: one bar chart (a view type with an Ext JS renderer) of two series over three quarters. */
public class ChartReport implements AnalysisReport {

	@Override
	public ReportContent getReportContent(MegaRoot pRoot, Map<String, List<AnalysisParameter>> pParameters, Object pContext) {
		ReportContent lContent = new ReportContent("");
		Dataset lDataset = new Dataset("");
		Dimension lSeries = new Dimension("");
		Dimension lQuarters = new Dimension("");
		// Only the sizes are set here: the two series labels are added just below, and the three
		// quarter labels are added one per loop pass.
		lSeries.setSize(2);
		lQuarters.setSize(3);
		lDataset.addDimension(lSeries);
		lDataset.addDimension(lQuarters);
		lSeries.addItem(new Text("Sales", false));
		lSeries.addItem(new Text("Costs", false));
		for (int q = 1; q <= 3; q++) {
			lQuarters.addItem(new Text("Q" + q, false));
			// Coordinates are "series,quarter", both counted from 1. Series 1 holds 10*q, giving
			// 10, 20 and 30; series 2 holds 5+q, giving 6, 7 and 8.
			lDataset.addItem(new Value(10 * q), "1," + q);
			lDataset.addItem(new Value(5 + q), "2," + q);
		}
		// The view is tied to the dataset through the value addDataset returns, so the dataset has
		// to be added before the view is built.
		View lView = new View(lContent.addDataset(lDataset));
		lView.addRenderer("~)Cgd65QqBjF0[barchart]");
		lContent.addView(lView);
		return lContent;
	}
}
