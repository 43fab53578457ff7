/*
 * Echoes every parameter it receives as one text line per value, then appends a two-item dataset
 * shown through a view whose three renderer ids are added in a fixed order. With an empty
 * parameter map, only the dataset and its view are produced.
 */
package com.pribenia.modeling.analysis;

import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.List;
import java.util.Map;

/** Test chapter: one text per parameter value it is given (object or typed simple value), and a list view whose first renderer type does not exist. */
public class EchoReport implements AnalysisReport {

	@Override
	public ReportContent getReportContent(MegaRoot pRoot, Map<String, List<AnalysisParameter>> pParameters, Object pContext) {
		ReportContent lContent = new ReportContent("");
		for (Map.Entry<String, List<AnalysisParameter>> lEntry : pParameters.entrySet()) {
			// Each map key is looked up as an object id, and that object's short name labels every
			// line written for its values.
			String strName = pRoot.getObjectFromID(lEntry.getKey()).getProp("~Z20000000D60[Short Name]");
			for (AnalysisParameter lParameter : lEntry.getValue()) {
				// An object value prints its own short name after the parameter's short name, as
				// "name = value".
				for (MegaObject lValue : lParameter.getValues())
					lContent.addText(new Text(strName + " = " + lValue.getProp("~Z20000000D60[Short Name]"), false));
				// A simple value also prints the simple name of its Java class. For example, an
				// integer 12 on a parameter named Size gives "Size = 12 (Integer)".
				for (AnalysisParameter.AnalysisSimpleTypeValue lValue : lParameter.getSimpleValues())
					lContent.addText(new Text(strName + " = " + lValue.getValue() + " (" + lValue.getValue().getClass().getSimpleName() + ")", false));
			}
		}
		Dataset lDataset = new Dataset("");
		Dimension lDimension = new Dimension("");
		lDimension.setSize(2);
		lDataset.addDimension(lDimension);
		// The coordinates "1" and "2" fill both slots of the one dimension of size 2.
		lDataset.addItem(new Text("first item", false), "1");
		lDataset.addItem(new Text("second item", false), "2");
		View lView = new View(lContent.addDataset(lDataset));
		// Renderers are added in this order: first the id the class comment says has no type, then
		// the two that follow.
		lView.addRenderer("~(NoSuchType)[none]");
		lView.addRenderer("~YEgdzIQqB1E1[list]");
		lView.addRenderer("~WCgdfMQqBzc1[table]");
		lContent.addView(lView);
		return lContent;
	}
}
