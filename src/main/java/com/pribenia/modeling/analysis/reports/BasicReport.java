/*
 * Builds a fixed report without reading the model root, the parameter map or the callback object.
 * It makes one two-dimensional dataset with 4 row titles and 5 column titles, and shows it through
 * two views. Each view points at the dataset through the index that addDataset returns.
 */
package com.pribenia.modeling.analysis.reports;

import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaRoot;

import java.util.List;
import java.util.Map;

public class BasicReport implements AnalysisReport {

	@Override
	public ReportContent getReportContent(MegaRoot mroot, Map<String, List<AnalysisParameter>> parameterMap, Object oCallback) {
		// Create report content object
		ReportContent content = new ReportContent("");
		
		// Populate the content of this report
		Dataset dataSet1 = new Dataset("");
		Dimension dimension1 = new Dimension("");
		Dimension dimension2 = new Dimension("");
		dimension1.setSize(4);
		dimension2.setSize(5);
		
		dataSet1.addDimension(dimension1);
		dataSet1.addDimension(dimension2);
		
		// Add 4 dimension1 elements and 5 dimension2 elements
		for (int i = 1; i <= 4; i++) {
			dimension1.addItem(new Text("Title " + i + "/4", false));
			for (int j = 1; j <= 5; j++) {
				// Each cell key is the 1-based coordinate "i,j" and its value is i times j, so row
				// 2, column 3 is keyed "2,3" and holds 6. The 4 by 5 loops give 20 cells, matching
				// the sizes set above.
				dataSet1.addItem(new Value(i*j), "" + i + "," + j );
			}
		}
		for (int i = 1; i <= 5; i++) {
			dimension2.addItem(new Text("Title " + i + "/5", false));
		}
		
		int index1 = content.addDataset(dataSet1);
		
		// Add the default dataset renderer
		View view1 = new View(index1);
		view1.addRenderer("~WCgdfMQqBzc1[table]");
		view1.addRenderer("~YEgdzIQqB1E1[list]");
		content.addView(view1);

		View view2 = new View(index1);
		view2.addRenderer("~9Cgd5)PqBX40[areachart]");
		content.addView(view2);

		return content;
	}
}
