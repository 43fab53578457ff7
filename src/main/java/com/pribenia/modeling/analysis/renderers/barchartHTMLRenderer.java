/*
 * Turns a two-dimension analysis dataset into a ChartDirector bar chart, writes it as a PNG file
 * and appends an HTML image tag with an image map to the report output. Generate first reads the
 * renderer parameters into local settings. It then sizes and configures an XYChart and builds one
 * data series per item of the second dimension, drawn as bars or as a line. Values may be scaled,
 * sorted and given drilldown strings on the way. The chart is rendered last, and its file name and
 * map name both come from one freshly generated ID.
 */
package com.pribenia.modeling.analysis.renderers;

import ChartDirector.BarLayer;
import ChartDirector.Chart;
import ChartDirector.DataSet;
import ChartDirector.LegendBox;
import ChartDirector.LineLayer;
import ChartDirector.TextBox;
import ChartDirector.XYChart;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaToolkit;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * <p>
 * <strong>PROBLEM</strong><br>
 * This class shows a barchart in MEGA's Analysis module<br>
 * <br>
 * <p>
 * <strong>PARAMETERS</strong><br>
 * - font:&nbsp;The font used in the chart (default Arial Bold)<br>
 * - fontsize:&nbsp;The size of the font used in the chart (default 10)<br>
 * - charttitle:&nbsp;A title for the chart (no title by default)<br>
 * - fontcolor:&nbsp;The hexadecimal ARGB color used to display texts (black by default, e.g. 80FF8040)<br>
 * - 3Ddepth:&nbsp;The width of the 3d effect for the bars (default 3, use 0 to deactivate the 3D effect)<br>
 * - width:&nbsp;The width of the chart (default 600)<br>
 * - direction:&nbsp;If the chart bars display in horizontal mode or vertical mode (horizontal or vertical)<br>
 * - stacked:&nbsp;If the series must be displayed one over the previous one or not (yes or no)<br>
 * - barshape:&nbsp;The shape of the bars (values are 1, 2, 3 or 4 where <br>
 * &nbsp;1=Oval - Segments are split by a 3D glass edge<br>
 * &nbsp;2=Circular - Segments are split by a 3D glass edge<br>
 * &nbsp;3=Oval<br>
 * &nbsp;4=Circular)<br>
 * - fontangle:&nbsp;The angle of category labels (values are 0, 45, 90, 270 or 315)<br>
 * - percentage:&nbsp;Set to yes to display bars in % (default no)<br>
 * - DataLabelFormat:&nbsp;The format of numbers displayed above the bars (uses ChartDirector formatting codes)<br>
 * - AggregateLabelFormat:&nbsp;The format of sums displayed atop of the bars when stacked (uses ChartDirector formatting codes)<br>
 * - marks:&nbsp;The horizontal marks to display (value:label pairs separated by a comma)<br>
 * - softlighting:&nbsp;The integer soft lighting parameter applied to the bar borders<br>
 * - valuesorder:&nbsp;Ordering of values (N = Normal, A = Ascending, D = Descending; default N)<br>
 * - labelorder:&nbsp;Ordering of labels (Default 0 = Normal, 1 = Reverse)<br>
 * - showlegend:&nbsp;If the legend must be displayed or not (yes or no) - default : yes<br>
 * - maximum:&nbsp;The maximum value for Y (default automatic)<br>
 * - font: The font used in the chart (default Arial Bold)<br>
 * - fontsize: The size of the font used in the chart (default 10)<br>
 * - truncate: Set to true to truncate long labels (default false)<br>
 * - showaxes:&nbsp;Set to no to hide axes (values and lines) - (default yes)<br>
 * - drilldownaction: The action to zoom or open the source item<br>
 * - drilldownbehavior: replace or newwindow (default)<br>
 * <br>
 * @see ViewRenderer
 */
public class barchartHTMLRenderer implements ViewRenderer
{
	/**
	 * Returns false and writes nothing unless the current item is a View whose dataset has exactly
	 * two dimensions. In that case it returns true after appending the chart HTML to
	 * mRendererFlowContent, which must be a StringBuffer. A parameter that is present but not a
	 * valid number makes Integer.parseInt, Long.parseLong or Double.parseDouble throw out of this
	 * method before any image is written.
	 */
	@Override
	public boolean Generate(Object mRendererFlowContent, ReportContent mReportContent, Item mCurrentDataset, MegaCOMObject mLog, Object mCurrentViewItem, MegaRoot mRoot)
	{
		if (mCurrentDataset instanceof com.pribenia.modeling.analysis.content.View)
		{
			com.pribenia.modeling.analysis.content.View currentView = (com.pribenia.modeling.analysis.content.View)mCurrentDataset;
			Dataset dataset = mReportContent.getDataset(currentView.getDatasetId());
			// Only two-dimension datasets are drawn: the first dimension gives the category labels
			// and the second gives the series, unless "invertaxes" swaps them.
			if (dataset.getDimensionCount() == 2)
			{
				// Applied before any ChartDirector object is created, so the chart built below is
				// produced under the configured license.
				AnalysisRenderingToolbox.setChartDirectorLicense(mRoot);
	
				// The generation mode decides whether drilldown strings are collected and is
				// passed to the default colour lookup.
				short generateMode = AnalysisRenderingToolbox.getGenerationMode(mLog);
	
				// Every parameter is looked up with the same renderer key; a null or empty result
				// leaves the matching default below in force.
				String inWidth = currentView.getParameterForRenderer("width", "~)Cgd65QqBjF0[barchart]");
				String inDirection = currentView.getParameterForRenderer("direction", "~)Cgd65QqBjF0[barchart]");
				String inStacked = currentView.getParameterForRenderer("stacked", "~)Cgd65QqBjF0[barchart]");
				String inBarShape = currentView.getParameterForRenderer("barshape", "~)Cgd65QqBjF0[barchart]");
				String inFontAngle = currentView.getParameterForRenderer("fontangle", "~)Cgd65QqBjF0[barchart]");
				String inPercentage = currentView.getParameterForRenderer("percentage", "~)Cgd65QqBjF0[barchart]");
				String inDataLabelFormat = currentView.getParameterForRenderer("DataLabelFormat", "~)Cgd65QqBjF0[barchart]");
				String inAggregateLabelFormat = currentView.getParameterForRenderer("AggregateLabelFormat", "~)Cgd65QqBjF0[barchart]");
				String inMarks = currentView.getParameterForRenderer("marks", "~)Cgd65QqBjF0[barchart]");
				String inSoftlighting = currentView.getParameterForRenderer("softlighting", "~)Cgd65QqBjF0[barchart]");
				String inMaximum = currentView.getParameterForRenderer("maximum", "~)Cgd65QqBjF0[barchart]");
				String inMaximumY2 = currentView.getParameterForRenderer("maximumY2", "~)Cgd65QqBjF0[barchart]");
				String inShowLegend = currentView.getParameterForRenderer("showlegend", "~)Cgd65QqBjF0[barchart]");
	
				int nSoftLightColor = -1;
				boolean bSoftlighting = false;
	
				// Any non-empty "softlighting" value turns the effect on, and it must parse as an
				// int because it is handed to Chart.softLighting for each bar series.
				if (inSoftlighting != null && inSoftlighting.length() > 0)
				{
					bSoftlighting = true;
					nSoftLightColor = Integer.parseInt(inSoftlighting);
				}
	
				int nWidth = 600;
				// The width override needs at least two characters, so a one-character value keeps
				// the 600 pixel default.
				if (inWidth != null && inWidth.length() > 1)
					nWidth = Integer.parseInt(inWidth);
	
				String sFont = "Arial Bold";
				int nFontSize = 10;
				String inFont = currentView.getParameterForRenderer("font", "~)Cgd65QqBjF0[barchart]");
				String inFontSize = currentView.getParameterForRenderer("fontsize", "~)Cgd65QqBjF0[barchart]");
				if (inFont != null && inFont.length() > 1)
					sFont = inFont;
				if (inFontSize != null && inFontSize.length() > 0)
					nFontSize = Integer.parseInt(inFontSize);
	
				String sFontColor = "";
				String inFontColor = currentView.getParameterForRenderer("fontcolor", "~)Cgd65QqBjF0[barchart]");
				if (inFontColor != null && inFontColor.length() > 0)
					sFontColor = inFontColor;
	
				// "scale" is an exponent of ten: a value of 3 gives 1000, so a data value of 2500
				// is plotted as 2.5 and the unit for 3 is appended to the Y title further down.
				double dblScale = 1;
				String inScale = currentView.getParameterForRenderer("scale", "~)Cgd65QqBjF0[barchart]");
				if (inScale != null && inScale.length() > 0)
				{
					dblScale = Math.pow((double)10, (double)Integer.parseInt(inScale));
				}
				
				// Same exponent rule, applied only to series whose renderer sets "AxisY2".
				double dblScaleY2 = 1;
				String inScaleY2 = currentView.getParameterForRenderer("scaleY2", "~)Cgd65QqBjF0[barchart]");
				if (inScaleY2 != null && inScaleY2.length() > 0)
				{
					dblScaleY2 = Math.pow((double)10, (double)Integer.parseInt(inScaleY2));
				}
	
				// Zero means no override; otherwise the value becomes the minimum tick increment
				// on the value axis, chosen by orientation further down.
				long inHorizontalGridLinesSpacing = 0;
				String sHorizontalGridLinesSpacing = currentView.getParameterForRenderer("hgridlinesspacing", "~)Cgd65QqBjF0[barchart]");
				if (sHorizontalGridLinesSpacing != null && sHorizontalGridLinesSpacing.length() > 0)
					inHorizontalGridLinesSpacing = Long.valueOf(sHorizontalGridLinesSpacing);

				long inVerticalGridLinesSpacing = 0;
				String sVerticalGridLinesSpacing = currentView.getParameterForRenderer("vgridlinesspacing", "~)Cgd65QqBjF0[barchart]");
				if (sVerticalGridLinesSpacing != null && sVerticalGridLinesSpacing.length() > 0)
					inVerticalGridLinesSpacing = Long.valueOf(sVerticalGridLinesSpacing);

				String inDrillDownAction = currentView.getParameterForRenderer("drilldownaction", "~)Cgd65QqBjF0[barchart]");
				String inDrillDownBehavior = currentView.getParameterForRenderer("drilldownbehavior", "~)Cgd65QqBjF0[barchart]");
				String inTruncate = currentView.getParameterForRenderer("truncate", "~)Cgd65QqBjF0[barchart]");
				boolean truncateLabel = false;
				// Only the exact strings "true", "no", "horizontal", "1" and "yes" switch these
				// flags; any other value keeps the default.
				if (inTruncate != null && inTruncate.equals("true"))
					truncateLabel = true;
				Boolean bShowLegend = true;
				if (inShowLegend != null && inShowLegend.equals("no"))
					bShowLegend = false;
	
				boolean bHorizontal = false;
				boolean bLabelOrder = false;

				if (inDirection != null && inDirection.length() > 1 && inDirection.equals("horizontal"))
					bHorizontal = true;

				String inLabelOrder = currentView.getParameterForRenderer("labelorder", "~)Cgd65QqBjF0[barchart]");
				if (inLabelOrder != null && inLabelOrder.equals("1"))
					bLabelOrder = true;
	
				boolean bShowAxes = true;
				String sShowAxes = currentView.getParameterForRenderer("showaxes", "~)Cgd65QqBjF0[barchart]");
				if (sShowAxes != null && sShowAxes.equals("no"))
					bShowAxes = false;
					
				// These two locals drive all later label, series and item-key logic, so swapping
				// them here is enough to transpose the whole chart.
				Dimension horizontalDimension = dataset.getDimension(0);
				Dimension verticalDimension = dataset.getDimension(1);
	
				String sInvertAxes = currentView.getParameterForRenderer("invertaxes", "~)Cgd65QqBjF0[barchart]");
				boolean bInvertAxes = false;
				if (sInvertAxes != null && sInvertAxes.equals("yes"))
				{
					bInvertAxes = true;
					horizontalDimension = dataset.getDimension(1);
					verticalDimension = dataset.getDimension(0);
				}
	
				// Count items on each dimension
				int nItemCount = horizontalDimension.getItemCount();
				int vItemCount = verticalDimension.getItemCount();
	
				// Order = Normal (N), Ascending (A) ou Descending (D)
				String sOrder = "N";
	
				String inValuesOrder = currentView.getParameterForRenderer("valuesorder", "~)Cgd65QqBjF0[barchart]");
				if (inValuesOrder != null && inValuesOrder.length() > 0)
					sOrder = inValuesOrder;
	
				// Sorting reorders categories from the values of one series only, so with two or
				// more series the order is forced back to Normal.
				if (vItemCount > 1)
				{
					sOrder = "N";  // We can't do a correct ascending or descending order if we've got more than one serie
				}
	
				// Parse labels
				int longestHLabel = 0;
				// Labels are stored in display order; with labelorder=1 and four items, slot 0
				// gets item 3. longestHLabel later drives the horizontal chart height.
				String[] nomsEtiquettes = new String[nItemCount]; 
				for (int i = 0; i < nItemCount; i++)
				{
					if (bLabelOrder)
					{
						nomsEtiquettes[i] =	AnalysisRenderingToolbox.getItemText(horizontalDimension.getItem(nItemCount - i - 1), mRoot);
					}
					else
					{
						nomsEtiquettes[i] =	AnalysisRenderingToolbox.getItemText(horizontalDimension.getItem(i), mRoot);
					}
	
					if (nomsEtiquettes[i] != null)
						longestHLabel = Math.max(longestHLabel, nomsEtiquettes[i].length());
				}
	
				// Only the length of the longest series name is kept; it widens the chart height
				// estimate to make room for the legend text.
				int longestVLabel = 0;
				for (int i = 0; i < vItemCount; i++)
				{
					String lName = AnalysisRenderingToolbox.getItemText(verticalDimension.getItem(i), mRoot);
					if (lName != null)
						longestVLabel = Math.max(longestVLabel, lName.length());
				}
	
				int nHorizontalLegendHeight = 0;
				int yStart = 20;
	
				// Define possible position of the legend
				String inLegend = currentView.getParameterForRenderer("legend", "~)Cgd65QqBjF0[barchart]");
				boolean bLegendUnderChart = false;
	
				// A bottom legend reserves 24 pixels per series, for example 72 for three series,
				// and that amount is added on top of the chart height when the canvas is created.
				if (inLegend != null && inLegend.equals("bottom"))
				{
					bLegendUnderChart = true;
					nHorizontalLegendHeight = 24 * vItemCount;
					yStart = nHorizontalLegendHeight;
				}
	
				int barDrawMethod = Chart.Side;
				int barsToGroup = 1;
	
				// Percentage takes precedence over stacked; with neither, bars stand side by side.
				if (inPercentage != null && inPercentage.length() > 1 && inPercentage.equals("yes"))
				{
					barDrawMethod = Chart.Percentage;
				}
				else if (inStacked != null && inStacked.length() > 1 && inStacked.equals("yes"))
				{
					barDrawMethod = Chart.Stack;
				}
				else
				{
					// Integer division: 5 series give 2 and 1 series gives max(1, 0) = 1. The
					// value multiplies the plot height of horizontal charts.
					barsToGroup = Math.max(1, vItemCount/2);
					barDrawMethod = Chart.Side;
				}
	
				MegaObject colorPalette = null;
				String inSeriesColorPalette = currentView.getParameterForRenderer("seriescolorpalette", "~)Cgd65QqBjF0[barchart]");
				// The parameter is prefixed with "~" and looked up in the colour palette
				// collection; the palette is used only if the object exists.
				if (inSeriesColorPalette != null && inSeriesColorPalette.length() > 0)
				{
					MegaCollection col = mRoot.getCollection("~eiLa7G9zKTXG[HOPEX Color Palette]"); // Palette de Couleur HOPEX
					colorPalette = col.get("~" + inSeriesColorPalette);
				}
	
				// Estimate from font size, series count and legend text width, scaled by how
				// narrow the chart is. With font 10, 2 series, longest series name 10 and width
				// 600: 10*1.5*2*(1+10/25) = 42, giving 90+42 = 132.
				int chartHeight = 50 + 40 + (int)(nFontSize*1.5 * vItemCount * (1 + (longestVLabel * (600 / (double)nWidth)) / 25));
	
				XYChart c;
				if (bHorizontal)
				{
					// Horizontal bars need height per bar, and longestHLabel/25 is integer
					// division. With label length 30, 1 series, 4 categories and 1 group: 70 +
					// 2*13*4 = 174.
					chartHeight = Math.max(chartHeight, 50 + 20 + (1 + longestHLabel/25) * 13 * vItemCount * nItemCount * barsToGroup);
					c = new XYChart(nWidth, yStart + chartHeight);
				}
				else
				{
					// Vertical charts are at least width/2.3 tall, which is 260 for a 600 pixel
					// width, and so at least as tall as their plot area.
					chartHeight = Math.max((int)(nWidth / 2.3), chartHeight);
					c = new XYChart(nWidth, yStart + chartHeight);
				}
	
				if (bHorizontal)
				{
					// After swapXY the x axis carries the category labels vertically and yAxis()
					// runs horizontally, which is why grid spacing and font angle choices below
					// depend on bHorizontal.
					c.swapXY();
				}
	
				// White pixels of the generated PNG become transparent.
				c.setTransparentColor(0xFFFFFF);
				
				// Parsed as long and then cast so that eight-digit ARGB values keep their bit
				// pattern: "80FF8040" becomes the negative int 0x80FF8040, where Integer.parseInt
				// would overflow.
				if (!sFontColor.equals(""))
					c.getLegend().setFontColor((int)Long.parseLong(sFontColor, 16));
	
				// Title precedence: the code template of the dimension, then its title item text,
				// then an explicit "xaxistitle" parameter, which wins. The Y title below follows
				// the same order.
				String xTitle = AnalysisRenderingToolbox.getCodeTemplate(horizontalDimension.getCodeTemplateID(), mRoot);
				if (xTitle == null || xTitle.length() == 0)
					xTitle = AnalysisRenderingToolbox.getItemText(horizontalDimension.getTitleItem(), mRoot);
				
				String inXTitle = currentView.getParameterForRenderer("xaxistitle", "~)Cgd65QqBjF0[barchart]");
				if (inXTitle != null && inXTitle.length() > 0)
					xTitle = inXTitle;

				String yTitle = AnalysisRenderingToolbox.getCodeTemplate(verticalDimension.getCodeTemplateID(), mRoot);
				if (yTitle == null || yTitle.length() == 0)
					yTitle = AnalysisRenderingToolbox.getItemText(verticalDimension.getTitleItem(), mRoot);
				
				String inYTitle = currentView.getParameterForRenderer("yaxistitle", "~)Cgd65QqBjF0[barchart]");
				if (inYTitle != null && inYTitle.length() > 0)
					yTitle = inYTitle;

				String inCHARTTITLE = currentView.getParameterForRenderer("charttitle", "~)Cgd65QqBjF0[barchart]");	
				if (inCHARTTITLE != null && inCHARTTITLE.length() > 0)
				{
					TextBox tb = c.addTitle(inCHARTTITLE);
					if (!sFontColor.equals(""))
						tb.setFontColor((int)Long.parseLong(sFontColor, 16));
				}
	
				// The unit text for the scale exponent goes in parentheses after the Y title, or
				// becomes the whole title when none exists.
				if (dblScale != 1.0)
				{
					if (yTitle == null || yTitle.length() == 0)
						yTitle = "%scale%";
					else
						yTitle = yTitle+" (%scale%)";
					
					yTitle = yTitle.replace("%scale%", AnalysisRenderingToolbox.getScaleUnit(mRoot, inScale));
				} 
				
				c.yAxis().setTitle(yTitle);
				// A minimum tick step of 1 keeps the value axis from showing fractional ticks
				// unless a grid spacing parameter sets another step. In horizontal mode that axis
				// is drawn across, so the vertical spacing parameter applies to it.
				c.yAxis().setMinTickInc(1.0);
				if (bHorizontal == false && inHorizontalGridLinesSpacing != 0)
					c.yAxis().setMinTickInc(inHorizontalGridLinesSpacing);
				if (bHorizontal == true && inVerticalGridLinesSpacing != 0)
					c.yAxis().setMinTickInc(inVerticalGridLinesSpacing);

				if (bShowAxes == false)
					c.yAxis().setColors(Chart.Transparent);
				
				// Kept so that the font angle can be applied to these labels in horizontal mode.
				TextBox yAxisLabels = c.yAxis().setLabelStyle();
				if (!sFontColor.equals(""))
					yAxisLabels.setFontColor((int)Long.parseLong(sFontColor, 16));
				
				c.xAxis().setTitle(xTitle);
	
				String[] nColorsArray = null;
				String inColors = currentView.getParameterForRenderer("colors", "~)Cgd65QqBjF0[barchart]");
	
				// "colors" is a comma-separated list of hex colours indexed by series position;
				// series beyond its length fall back to the default colour.
				if (inColors != null && inColors.length() > 1)
					nColorsArray = inColors.split(",");
				
				String in3DDepth = currentView.getParameterForRenderer("3Ddepth", "~)Cgd65QqBjF0[barchart]");
	
				int m3DDepth = 3;
				if (in3DDepth != null && in3DDepth.length() > 0)
					m3DDepth = Integer.parseInt(in3DDepth);

				// Hidden axes also drop the 3D depth, so no depth offset shows without visible
				// axes.
				if (bShowAxes == false)
					m3DDepth = 0;
				
				// Series whose renderer sets line=true go to this line layer, and all others go to
				// the bar layer created next. Both layers share the same axes and labels.
				LineLayer lineLayer = c.addLineLayer2();
				lineLayer.setLineWidth(2);
	
				if (!sFontColor.equals(""))
					lineLayer.setDataLabelStyle().setFontColor((int)Long.parseLong(sFontColor, 16));
					
				BarLayer layer = c.addBarLayer2(barDrawMethod, m3DDepth);
				if (inDataLabelFormat != null && inDataLabelFormat.length() > 0)
				{
					layer.setDataLabelFormat(inDataLabelFormat);
					if (!sFontColor.equals(""))
						layer.setDataLabelStyle().setFontColor((int)Long.parseLong(sFontColor, 16));
				}
				if (inAggregateLabelFormat != null && inAggregateLabelFormat.length() > 0)
					layer.setAggregateLabelFormat(inAggregateLabelFormat);
	
				// Marks override the value scale. For "50:Target,100:Limit", lines labelled Target
				// and Limit are drawn at 50 and 100 and the axis spans 0 to 100. Entries under
				// three characters or without exactly one colon are skipped, and the axis always
				// reaches at least 1. Mark values are not divided by the scale.
				if (inMarks != null && inMarks.length() > 0)
				{
					c.yAxis().setLabelFormat("");
					double maxV = 1;
					String[] markData = inMarks.split(",");
					for (String tmpValue : markData)
					{
						if (tmpValue.length() >= 3)
						{
							String[] yData = tmpValue.split(":");
							if (yData.length == 2)
							{
								double cVal = Double.parseDouble(yData[0]);
								c.yAxis().addMark(cVal, 0, yData[1]);
								maxV = Math.max(maxV, cVal);
							}
						}
					}
	
					c.yAxis().setLinearScale(0, maxV);
				}
				else if (inMaximum != null && inMaximum.length() > 0)
				{
					double maxV = Double.parseDouble(inMaximum)/dblScale;
					c.yAxis().setLinearScale(0, maxV);
				}
	
				// The integer shape code goes straight to ChartDirector and applies to every bar
				// of the layer.
				if (inBarShape != null && inBarShape.length() > 0)
					layer.setBarShape(Integer.parseInt(inBarShape));
	
				// Search for drilldowns
				Boolean bNeedDrill = false;
				Boolean bDisplaySeriesName = false;
				Boolean bFound2ndAxis = false;
	
				Boolean bDisplayCurrencyIntro = false;
				Boolean bDisplayCurrencyIntro2 = false;
	
				Object ChartCurrencyCaracter = null;
	
				// Calculate Extra Fields, and search for drilldowns
				double longestValue = Double.MIN_VALUE;
	
				//------------------------------------------
				// Parse all data
				//------------------------------------------
	
				// Ordering values :
				// The first step is to get all values in an object and order the object based on user's request
				// The second step is to sort data and extra fields in the same way the user wants.
				MegaCollection MetaAttributeValues = mRoot.getCollection("~a20000000I20[MetaAttributeValue]"); // Meta-attribute values
				// Filled only for ascending or descending order, and it then holds the items of
				// the first series, whose own key is always 1.
				List<Item> LinesList = new ArrayList<>();
				if (sOrder.equals("A") || sOrder.equals("D"))
				{
					// Get all values in the right hand
					for (int i = 0; i < nItemCount; i++)
					{
						boolean bCurrencyFound = false;
						Item currentItem = null;
	
						int correctIndex = i;
						if (bLabelOrder)
							correctIndex = nItemCount - i - 1;
	
						// Dataset items are keyed "row,column" with 1-based positions: category
						// index 2 of series 1 is "3,1", or "1,3" when the axes are inverted.
						if (bInvertAxes == false)
							currentItem = dataset.getItem((correctIndex + 1) + "," + 1);
						else
							currentItem = dataset.getItem("1" + "," + (correctIndex + 1));
	
						LinesList.add(currentItem);
					}
						
					// Performs the sort
					boolean bFound = false;
					// Bubble sort on the item values, repeated until a full pass makes no swap.
					// Ascending [3,1,2] becomes [1,3,2], then [1,2,3]; the next pass swaps nothing
					// and the loop ends.
					while (bFound == false)
					{
						// bFound = true because if we found a switch, then we need to loop again
						bFound = true;
	
						for (int k = 0; k < nItemCount - 1; k++)
						{
							Item firstItem = LinesList.get(k);
							Item secondItem = LinesList.get(k + 1);
	
							Double d1 = AnalysisRenderingToolbox.getDoubleValueContent(firstItem, mLog, mRoot); 
							Double d2 = AnalysisRenderingToolbox.getDoubleValueContent(secondItem, mLog, mRoot);
							boolean bSwitch = false;
	
							if (sOrder.equals("A"))
							{
								if (d1 > d2)
									bSwitch = true;
							}
							else if (sOrder.equals("D"))
							{
								if (d1 < d2)
									bSwitch = true;
							}
	
							// Switch both lines !!
							if (bSwitch == true)
							{
								// List.set returns the old element, so this one statement swaps
								// positions k and k+1. The label array is swapped in step so each
								// label stays with its value.
								LinesList.set(k + 1, LinesList.set(k, LinesList.get(k+1)));
	
								// Swap HLabels also (with Strings, not pointers)
								String tmp = nomsEtiquettes[k];
								nomsEtiquettes[k] = nomsEtiquettes[k+1];
								nomsEtiquettes[k+1] = tmp;
	
								bFound= false;
							}
						}
					}
	
				}
	
				// One pass per series builds its value array B and its drilldown array
				// ExtraFields, then adds them to the bar or the line layer.
				for (int k = 0; k < vItemCount; k++)
				{
					// B = bar values, ExtraFields = drilldown strings
					double[] B = new double[nItemCount]; 
					String[] ExtraFields = new String[nItemCount];
					boolean bCurrencyFound = false;
	
					Item currentSeriesItem = verticalDimension.getItem(k);
					
					// A non-empty "AxisY2" renderer parameter puts the series on the second Y
					// axis, and its text becomes that axis title.
					String inAxisY2 = "";
					if (currentSeriesItem != null)
						inAxisY2 = currentSeriesItem.getItemRenderer().getParameter("AxisY2");
					
					// Fills B with item's value
					for (int idx = 0; idx < nItemCount; idx++)
					{
						Item currentItem = null;
	
						if (sOrder.equals("A") || sOrder.equals("D"))
						{
							// When sorted, items come from the reordered list, which was filled
							// before labelorder or invertaxes could change anything else.
							currentItem = LinesList.get(idx);
						}
						else
						{
							int correctIndex = idx;
							if (bLabelOrder)
								correctIndex = nItemCount - idx - 1;
	
							if (bInvertAxes == false)
								currentItem = dataset.getItem((correctIndex + 1) + "," + (k + 1));
							else
								currentItem = dataset.getItem((k + 1) + "," + (correctIndex + 1));
						}
	
						// The divisor depends on the axis: second-axis series use the scaleY2
						// power of ten, all others use scale.
						B[idx] = AnalysisRenderingToolbox.getDoubleValueContent(currentItem, mLog, mRoot);
						if (inAxisY2 != null && inAxisY2.length() > 0)
							B[idx] = B[idx] / dblScaleY2; 
						else
							B[idx] = B[idx] / dblScale;
						
						// A currency value is stored as an Object[]: element 2 is the currency
						// flag and element 3, when the array has four elements, is the currency
						// character. Only the first currency character found in the whole chart is
						// kept.
						if (currentItem instanceof Value)
						{
							// Value_CurrencyCharacterDefinition
							if (bCurrencyFound == false && (((Value)currentItem).getType()).equals(Object[].class))
							{
								Object[] subJunction = ((Object[])((Value)currentItem).getValue());
								Boolean bIsCurrency = (Boolean)subJunction[2];
								if (bIsCurrency)
								{
									bCurrencyFound = true;
									if (ChartCurrencyCaracter == null && subJunction.length == 4)
									{
										ChartCurrencyCaracter = subJunction[3];
									}
								}
							}
						}
	
						// Calculate the longest Value
						longestValue = Math.max(longestValue, B[idx]);
	
						// Drilldown strings are gathered only in the cAnywhereDeliverable
						// generation mode and only when longer than eight characters. Points
						// without one keep an empty string so every field array stays as long as
						// B.
						ExtraFields[idx] = "";
						if (currentItem != null && generateMode == AnalysisReportToolbox.cAnywhereDeliverable)
						{
							String DSDI = currentItem.getItemRenderer().getParameter("drilldown");
							if (DSDI != null && DSDI.length() > 8)
							{
								bNeedDrill = true;
								ExtraFields[idx] = DSDI;
							}
						}
					}
	
					String sCurrentItemTitle = AnalysisRenderingToolbox.getItemText(currentSeriesItem, mRoot);
	
					// Checks if the linetitle exists. If it does not exist, no legend will be displayed
					if (sCurrentItemTitle != null && sCurrentItemTitle.length() > 0 )
						bDisplaySeriesName = true;
				
					// Needs to know if we should display a line
					String sIsALine = null;
					if (currentSeriesItem != null)
						sIsALine = currentSeriesItem.getItemRenderer().getParameter("line");

					boolean isALine = false;
					if (sIsALine != null && sIsALine.equals("true"))
						isALine = true;
	
					DataSet dataSet = null;
					// Line colour precedence: the series "seriescolor" hex value, then the palette
					// colour for index k, then entry k of "colors", then the toolbox default for
					// k.
					if (isALine)
					{
						boolean bColor = false;
	
						if (currentSeriesItem != null)
						{
							String sSeriesColor = currentSeriesItem.getItemRenderer().getParameter("seriescolor"); 
	
							if (sSeriesColor != null && sSeriesColor.length() > 0)
							{
								dataSet = lineLayer.addDataSet(B, (int)Long.parseLong(sSeriesColor, 16), sCurrentItemTitle);
								bColor = true;
							}
						}
	
						if (bColor == false)
						{
							if (colorPalette != null && colorPalette.exists())
							{
								dataSet = lineLayer.addDataSet(B, AnalysisRenderingToolbox.getHexaColorFromPalette(k, colorPalette), sCurrentItemTitle);
								bColor = true;
							}
						}
	
						if (bColor == false)
						{
							if (nColorsArray != null && k < nColorsArray.length)
								dataSet = lineLayer.addDataSet(B, (int)Long.parseLong(nColorsArray[k], 16), sCurrentItemTitle);
							else
								dataSet = lineLayer.addDataSet(B, AnalysisRenderingToolbox.getHexaColor(k, false, generateMode, mRoot), sCurrentItemTitle);
						}
	
						// One extra-field array is added per series, in the same order as the data
						// sets. The image map placeholder below reads drilldown strings from these
						// fields.
						lineLayer.addExtraField(ExtraFields);
					}
					else // bar
					{
						boolean bColor = false;
	
						if (currentSeriesItem != null)
						{
							String sSeriesColor = currentSeriesItem.getItemRenderer().getParameter("seriescolor");
	
							if (sSeriesColor != null && sSeriesColor.length() > 0)
							{
								dataSet = layer.addDataSet(B, (int)Long.parseLong(sSeriesColor, 16), sCurrentItemTitle);
								bColor = true;
							}
						}
	
						if (bColor == false)
						{
							if (colorPalette != null && colorPalette.exists())
							{
								dataSet = layer.addDataSet(B, AnalysisRenderingToolbox.getHexaColorFromPalette(k, colorPalette), sCurrentItemTitle);
								bColor = true;
							}
						}
	
						// Bars get one extra colour source that lines lack: the RGBColor of the
						// meta-attribute value behind the series. Its first character is dropped
						// before the rest is parsed as hex, and the looked-up object is released
						// in either case.
						if (bColor == false)
						{
							// Use the RGB color of the series' meta-attribute value
							if (currentSeriesItem instanceof MegaObjectProperty)
							{
								MegaObject metaValue = MetaAttributeValues.get(((MegaObjectProperty)currentSeriesItem).getObject());
								if (metaValue.exists())
								{
									String strColor = (String)metaValue.getProp("~i30000000nA0[RGBColor]", "External");
									if (strColor != null && strColor.length() > 1)
									{
										dataSet = layer.addDataSet(B, (int)Long.parseLong(strColor.substring(1), 16), sCurrentItemTitle);
									}
								}
								metaValue.release();
							}
						}
	
						// Reaching this step with no data set means every earlier colour source
						// was absent or empty.
						if (dataSet == null)
						{
							if (nColorsArray != null && k < nColorsArray.length)
								dataSet = layer.addDataSet(B, (int)Long.parseLong(nColorsArray[k], 16), sCurrentItemTitle);
							else
								dataSet = layer.addDataSet(B, AnalysisRenderingToolbox.getHexaColor(k, false, generateMode, mRoot), sCurrentItemTitle);
						}
	
						layer.addExtraField(ExtraFields);
	
						if (bSoftlighting)
						{
							// Applied to the whole bar layer, so the last call sets the border
							// effect for all bars.
							layer.setBorderColor(Chart.Transparent, Chart.softLighting(nSoftLightColor));
						}
					}
	
	
					if (currentSeriesItem != null)
					{
						// A per-series "DataLabelFormat" overrides the layer-wide format for this
						// data set only.
						String inDataLabFormat = currentSeriesItem.getItemRenderer().getParameter("DataLabelFormat");
						
						if (inAxisY2 != null && inAxisY2.length() > 0)
						{
							// With scaleY2 set, the unit text is appended to the second-axis
							// title, like the scale suffix on the primary Y title.
							if (dblScaleY2 != 1)
							{
								String scaleY2Title = AnalysisRenderingToolbox.getScaleUnit(mRoot, inScaleY2); 
								inAxisY2 = inAxisY2+" "+scaleY2Title;
							}
							
							c.yAxis2().setTitle(inAxisY2);
							
							if (bShowAxes == false)
								c.yAxis2().setColors(Chart.Transparent);
							
							if (!sFontColor.equals(""))
								c.yAxis2().setLabelStyle().setFontColor((int)Long.parseLong(sFontColor, 16));
							
							// Moves the data set just created for this series onto the second Y
							// axis; every later series that sets AxisY2 re-applies the same axis
							// title and settings.
							dataSet.setUseYAxis2();
							
							if (inMaximumY2 != null && inMaximumY2.length() > 0)
							{
								double maxV = Double.parseDouble(inMaximumY2)/dblScaleY2;
								c.yAxis2().setLinearScale(0, maxV);
							}
							
							bFound2ndAxis = true;
							if (bCurrencyFound)
								bDisplayCurrencyIntro2 = true;
						}
						if (inDataLabFormat != null && inDataLabFormat.length() > 0)
							dataSet.setDataLabelFormat(inDataLabFormat);
					}
	
					// A currency series sets the primary-axis flag only while no second-axis
					// currency series has been seen.
					if (bCurrencyFound && !bDisplayCurrencyIntro2)
						bDisplayCurrencyIntro = true;
				}
	
				// The collection was needed only for the bar colour lookups inside the series
				// loop.
				MetaAttributeValues.release();
	
				if (bDisplayCurrencyIntro || bDisplayCurrencyIntro2)
				{
					String chartDirectorCurentyFormat = AnalysisRenderingToolbox.getChartDirectorCurrencyString(mRoot, ChartCurrencyCaracter);
	
					// Percentage charts keep their percent labels, so the currency label format is
					// applied only to stacked or side-by-side charts.
					if (bDisplayCurrencyIntro && barDrawMethod != Chart.Percentage)
					{
						c.yAxis().setLabelFormat(chartDirectorCurentyFormat);
					}
					if (bDisplayCurrencyIntro2 && barDrawMethod != Chart.Percentage)
					{
						c.yAxis2().setLabelFormat(chartDirectorCurentyFormat);
					}
				}
	
				// Right edge of the plot area. It stays at width - 40 with no legend or a bottom
				// legend and moves to width/1.5, which is 400 for a 600 pixel chart, when the
				// legend sits on the right.
				int lineXStart = nWidth - 40;
	
				if (bShowLegend && bDisplaySeriesName)
				{
					if (bLegendUnderChart)
					{
						// The bottom legend starts where the chart body ends. The canvas was
						// enlarged by yStart so the legend fits below it.
						int yPosition = 0;
						if (bHorizontal)
						{
							yPosition = chartHeight;
						}
						else
						{
							yPosition = Math.max((int)(nWidth / 2.3),chartHeight);
						}
	
						LegendBox b = c.addLegend2(20, yPosition, -2, sFont, nFontSize);
						b.setWidth(nWidth - 50);
						b.setBackground(Chart.silverColor(), Chart.Transparent, 1);
						lineXStart = nWidth - 40;
					}
					else
					{
						// The right-hand legend is anchored by its top-right corner near the right
						// edge, and its width is capped at a third of the chart minus 40 pixels.
						LegendBox b = c.addLegend(nWidth - 30, 30, true, sFont, nFontSize);
						b.setMaxWidth((nWidth / 3) - 40);
						b.setAlignment(Chart.TopRight);
						b.setBackground(Chart.silverColor(), Chart.Transparent, 1);
						lineXStart = (int)(nWidth / 1.5);
					}
				}
	
				// Margin estimate from the printed length of the largest value: 1234.5 prints as
				// "1234.5", six characters, so the left margin is 30+6*5 = 60 and a second axis
				// takes 10+30 = 40 pixels off the right edge.
				int tailleAjoutee = Double.toString(longestValue).length();
	
				// Leave room for the second Y axis labels
				if (bFound2ndAxis)
				{
					lineXStart = lineXStart - 10 - (tailleAjoutee * 5);
				}
	
				// The labels must be in their final sorted or reversed order here, because
				// ChartDirector pairs them with data points by position.
				TextBox xAxisLabels = c.xAxis().setLabels(nomsEtiquettes);
				if (bShowAxes == false)
					c.xAxis().setColors(Chart.Transparent);
				
				if (!sFontColor.equals(""))
					xAxisLabels.setFontColor((int)Long.parseLong(sFontColor, 16));
				
				int leftXAxis = 30 + (tailleAjoutee * 5);
	
				// Horizontal grid lines are silver by default and vertical ones transparent unless
				// "vgridlines" is "yes". Setting "displaygrid" or "hgridlines" to "no" hides the
				// horizontal lines.
				int defaultGridColor = Long.valueOf("C0C0C0",16).intValue();
	
				// Default color : Gray. if not lines, then transparent
				int gridColor = defaultGridColor;
				int vGridColor = Chart.Transparent;
				
				boolean bDisplayGrid = true;
				String inDisplayGrid = currentView.getParameterForRenderer("displaygrid", "~)Cgd65QqBjF0[barchart]");
				if (inDisplayGrid != null && inDisplayGrid.equals("no"))
					bDisplayGrid = false;
				
				boolean bDisplayHGridLines = true;
				String inDisplayHGridLines = currentView.getParameterForRenderer("hgridlines", "~)Cgd65QqBjF0[barchart]");
				if (inDisplayHGridLines != null && inDisplayHGridLines.equals("no"))
					bDisplayHGridLines = false;
				
				if (bDisplayGrid == false || bDisplayHGridLines == false)
					gridColor = Chart.Transparent;
				
				String inDisplayVGridLines = currentView.getParameterForRenderer("vgridlines", "~)Cgd65QqBjF0[barchart]");
				if (inDisplayVGridLines != null && inDisplayVGridLines.equals("yes"))
					vGridColor = defaultGridColor;
	
				// In horizontal mode a fixed 160 pixel left margin holds the category labels
				// (capped at 140 pixels wide), and the plot height uses the same per-bar formula
				// as the chart height.
				if (bHorizontal)
				{
					xAxisLabels.setMaxWidth(140);
	
					int xAxisLabelWidth = 160;
					if (inFontAngle != null && inFontAngle.length() > 0)
					{
						yAxisLabels.setFontAngle(Integer.parseInt(inFontAngle));
					}	
					if (bShowAxes)
						c.setPlotArea(xAxisLabelWidth, 30, lineXStart - xAxisLabelWidth, (1 + (longestHLabel)/25) * 13 * vItemCount * nItemCount * barsToGroup, Chart.Transparent, -1, -1, gridColor, vGridColor);
					else
						c.setPlotArea(xAxisLabelWidth, 30, lineXStart - xAxisLabelWidth, (1 + (longestHLabel)/25) * 13 * vItemCount * nItemCount * barsToGroup, Chart.Transparent, -1, Chart.Transparent, gridColor, vGridColor);

				}
				else
				{
					// Vertical plot height is width/2.3 minus room for the category labels: 260-80
					// = 180 for a 600 pixel width, or 140 when a font angle is given for rotated
					// labels.
					int xAxisLabelWidth = leftXAxis;
					xAxisLabels.setMaxWidth(70);
					if (truncateLabel)
						xAxisLabels.setTruncate(70);
	
					int lineYEnd = 80;
					if (inFontAngle != null && inFontAngle.length() > 0)
					{
						lineYEnd = 120;
						xAxisLabels.setFontAngle(Integer.parseInt(inFontAngle));
					}	
	
					if (bShowAxes)
						c.setPlotArea(xAxisLabelWidth, 30, lineXStart - xAxisLabelWidth, (int)(nWidth / 2.3) - lineYEnd, Chart.Transparent, -1, -1, gridColor, vGridColor);
					else
						c.setPlotArea(xAxisLabelWidth, 30, lineXStart - xAxisLabelWidth, (int)(nWidth / 2.3) - lineYEnd, Chart.Transparent, -1, Chart.Transparent, gridColor, vGridColor);

				}
	
				// A fresh identifier from the toolkit names both the PNG file and the HTML image
				// map, so several charts in one report do not collide. The environment and toolkit
				// objects are released once it is read.
				MegaCurrentEnvironment currentEnv = mRoot.currentEnvironment();
				MegaToolkit toolkit = currentEnv.toolkit();
				String id = toolkit.getStringFromID(toolkit.generateID());
				toolkit.release();
				currentEnv.release();
	
				String sImageFileName = id+".png";
				String sImageFilePath = AnalysisRenderingToolbox.getGenerationFolderWrite(mLog, mRoot)+sImageFileName;
	
				// The chart is rendered to the write path, while the HTML below refers to the same
				// file name through the read path.
				c.makeChart(sImageFilePath);
	
				String imageMap = "";
				// The image map is built only when at least one drilldown string was found. Each
				// clickable area runs the toolbox drilldown JavaScript, with "{dsdiField0}"
				// standing for the extra-field value of the clicked point.
				if (bNeedDrill)
				{
					// Get the image map HTML text
					imageMap = c.getHTMLImageMap("", " ", "onclick=\"" + AnalysisRenderingToolbox.buildDrillDownJavascript(mRoot, "{dsdiField0}", inDrillDownAction, inDrillDownBehavior) + "\" style=\"cursor:pointer;\"");
				}
	
				// The image and map tags are placed between the show/hide start and end markup of
				// this view.
				AnalysisRenderingToolbox.getShowHideStart(mRoot, (StringBuffer)mRendererFlowContent, mReportContent, (com.pribenia.modeling.analysis.content.View)mCurrentDataset, dataset, mLog);
	
				((StringBuffer)mRendererFlowContent).append("<p><img src=\"" + AnalysisRenderingToolbox.getGenerationFolderRead(mLog, mRoot, sImageFileName) + "\" usemap=\"#map" + id + "\"/></p>");
	
				((StringBuffer)mRendererFlowContent).append("<map name=\"map"+id+"\">" + imageMap + "</map>");
	
				AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)mRendererFlowContent, (com.pribenia.modeling.analysis.content.View)mCurrentDataset);
	
				return true;
			}
		}

		return false;
	}
}
