/*
 * Generate always returns false, so this renderer produces nothing through the ViewRenderer call.
 * createChart instead reads a COM collection of results and draws a horizontal 100%-stacked bar
 * chart to an image file. A first pass counts the non-confidential items to size the arrays. A
 * second pass fills four counts and a shortened label per item from the end of the arrays
 * backward.
 */
package com.pribenia.modeling.analysis.renderers;

import ChartDirector.BarLayer;
import ChartDirector.Chart;
import ChartDirector.LegendBox;
import ChartDirector.XYChart;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

public class percentagebarchartHTMLRenderer implements ViewRenderer {

	public boolean Generate(Object output, ReportContent content, Item item, MegaCOMObject moDocument, Object writer, MegaRoot root) {
		return false;
	}

	/**
	 * creates the percentage bar chart image at the specified path
	 */
	public void createChart(MegaRoot root, MegaCOMObject objtmp, String fullpath) {
		// The chart library license is applied before any chart object is built.
		AnalysisRenderingToolbox.setChartDirectorLicense(root);
		
		// The COM collection is 1-based, so the loops call Item with i + 1.
		int nb = (int) objtmp.invokeFunction("Count", new Object[0]);		
		int nbcam = 0;
		for (int i = 0; i <= nb - 1; i++) {
			if(!(boolean)((MegaCOMObject) objtmp.invokeFunction("Item", new Object[]{i + 1})).invokeFunction("IsConfidential", new Object[0]) ){
				nbcam++;
			}
		}
		double[] data0 = new double[nbcam];
		double[] data1 = new double[nbcam];
		double[] data2 = new double[nbcam];
		double[] data3 = new double[nbcam];
		String[] labels = new String[nbcam];

		// position among the non-confidential items, filled in reverse order
		int pos = 0;
		for (int i = 0; i <= nb - 1; i++) {
			MegaCOMObject obj = (MegaCOMObject) objtmp.invokeFunction("Item", new Object[]{i + 1});
			if(!(boolean)obj.invokeFunction("IsConfidential", new Object[0]) ){
				// Items are stored from the end: with nbcam = 3, the first visible item goes to
				// index 2 and the last to index 0.
				data0[nbcam-1-pos] = ((Short) obj.invokePropertyGet("m_iNbOK", new Object[0])).shortValue();
				data1[nbcam-1-pos] = ((Short) obj.invokePropertyGet("m_iNbW1", new Object[0])).shortValue();
				data2[nbcam-1-pos] = ((Short) obj.invokePropertyGet("m_iNbW2", new Object[0])).shortValue();
				data3[nbcam-1-pos] = ((Short) obj.invokePropertyGet("m_iNbKO", new Object[0])).shortValue();
				String label = (String) obj.invokeFunction("Name", new Object[0]);
				// Names longer than 23 characters are cut to their first 20 plus "...", so labels
				// never exceed 23 characters.
				if (label.length() > 23) {
					label = label.substring(0, 20).concat("...");
				}
				labels[nbcam-1-pos] = label;
				pos++;
			}
		}
		int plotAreaTop = 20;
		int plotAreaLeft = 150;
		int plotAreaWidth = 300;
		// Each bar gets 30 pixels and the chart adds 60 for margins, so 5 items give a 150-pixel
		// plot in a 210-pixel chart.
		int plotAreaHeight = 30 * nbcam;
		int chartWidth = 600;
		int chartHeight = plotAreaHeight + 60;
		XYChart chart = new XYChart(chartWidth,chartHeight);
		chart.setPlotArea(plotAreaLeft, plotAreaTop, plotAreaWidth, plotAreaHeight);
		chart.xAxis().setTitle("Metaclasses");
		chart.yAxis().setTitle("Percentage");

		LegendBox legendBox = chart.addLegend(plotAreaLeft + plotAreaWidth + 10,
				20, true, "Arial", 8);
		legendBox.setBackground(Chart.Transparent, 0);
		legendBox.setKeySize(16, 16);

		chart.xAxis().setLabels(labels);

		// 4: percentage combining of the data sets
		BarLayer barlayer = chart.addBarLayer2(Chart.Percentage);
		// The percentage layer scales each bar's four counts to 100%, so counts 6, 2, 1, 1 show as
		// 60%, 20%, 10%, 10%.
		barlayer.addDataSet(data0, 0x38be25, "OK");
		barlayer.addDataSet(data1, 0xffd206, "Suggestion");
		barlayer.addDataSet(data2, 0xff8400, "Recommendation");
		barlayer.addDataSet(data3, 0xfe3231, "Failure");

		barlayer.setBorderColor(Chart.Transparent, Chart.softLighting(8));
		barlayer.setDataLabelStyle().setAlignment(Chart.Center);
		// Swapping the axes draws the bars horizontally, putting the "Metaclasses" labels on the
		// vertical axis.
		chart.swapXY(true);
		// The image is written to fullpath, and its format follows the file extension.
		chart.makeChart(fullpath);
	}
}
