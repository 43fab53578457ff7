package com.pribenia.modeling.analysis.renderers;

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

/**
 * Test chapter (the macro of the chapter in src/test/resources/charts/charts.json): one view of the dataset the test chose
 * with {@link #show}, naming its renderer types (comma-separated, in the order tried), with view parameters "name=value"
 * for the first type.
 */
public class ChartReport implements AnalysisReport {
	/**
	 * Set by show() before the chapter is generated and read when it is. Each call replaces the
	 * previous choice for every later generation.
	 */
	private static String s_types;
	private static Dataset s_dataset;
	private static String[] s_parameters;

	static void show(String pTypes, Dataset pDataset, String... pParameters) {
		s_types = pTypes;
		s_dataset = pDataset;
		s_parameters = pParameters;
	}

	/** Categories (dimension 1) by series (dimension 2), values at "category,series". */
	static Dataset grid(String[] pCategories, String[] pSeries, double[][] pValues) {
		Dataset lDataset = new Dataset("");
		Dimension lCategories = new Dimension("");
		Dimension lSeries = new Dimension("");
		for (String strCategory : pCategories)
			lCategories.addItem(new Text(strCategory, false));
		for (String strSeries : pSeries)
			lSeries.addItem(new Text(strSeries, false));
		lDataset.addDimension(lCategories);
		lDataset.addDimension(lSeries);
		for (int i = 0; i < pCategories.length; i++)
			for (int j = 0; j < pSeries.length; j++)
				lDataset.addItem(new Value(pValues[i][j]), (i + 1) + "," + (j + 1));
		return lDataset;
	}

	@Override
	public ReportContent getReportContent(MegaRoot pRoot, Map<String, List<AnalysisParameter>> pParameters, Object pContext) {
		ReportContent lContent = new ReportContent("");
		View lView = new View(lContent.addDataset(s_dataset));
		// The types are tried in this order. Parameters go to the first type only.
		String[] lTypes = s_types.split(",");
		for (String strType : lTypes)
			lView.addRenderer(strType);
		for (String strParameter : s_parameters)
			lView.addParameterForRenderer(strParameter.substring(0, strParameter.indexOf('=')), strParameter.substring(strParameter.indexOf('=') + 1), lTypes[0]);
		lContent.addView(lView);
		return lContent;
	}
}
