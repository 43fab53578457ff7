/*
 * Turns a view whose dataset has exactly two dimensions into an HTML fragment that draws an ExtJS
 * bar chart. Generate reads the renderer parameters of the view and decides which dimension gives
 * the categories and which gives the series. It then scans the cells to find the value range,
 * currency cells, right-axis series, line series and drilldown targets. From these it builds a
 * Jackson tree holding axes, one record per category, series definitions and a color list. Finally
 * it appends an optional title, a span and a script that receives the serialized configuration to
 * the caller's buffer. Series are numbered from 1 in the order of the series dimension's items,
 * and the record field keys, the series "fields" strings and the color list all rely on that
 * numbering. computeLegendItem shortens each series name before it goes into a legend title.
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
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrency;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.json.CommonJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Renders a bar chart as a JSON configuration for the ExtJS chart library
 */
public class barchartEXTJSRenderer implements ViewRenderer {

	/**
	 * Cap on the number of categories drawn when the root asks for limited display volume. It
	 * applies alone when there is a single series, and per dimension when there are several.
	 */
	private int iMaxDisplayedtemsDim1 = 500;
	/**
	 * Cap on categories times series when there are several series. For example, 600 categories by
	 * 10 series is 6000 cells: categories drop to 500 and series to min(10, 3500/500) = 7.
	 */
	private int iMaxDisplayedtemsTotal = 3500;		 

	/**
	 * Appends nothing and returns false unless viewRoot is a View and its dataset has exactly two
	 * dimensions. oGenerationBuffer must be a StringBuffer because it is cast without a check.
	 * Every chart option is read with getParameterForRenderer under the same renderer key, and
	 * null or empty results fall back to defaults.
	 */
	public boolean Generate (Object oGenerationBuffer, ReportContent content, Item viewRoot, MegaCOMObject generationWebsession, Object Extensions, MegaRoot root) {
		if (viewRoot instanceof View) {
			// The view only carries the id of its dataset; the data itself is fetched from the
			// report content.
			int currentDatasetId = ((View) viewRoot).getDatasetId();
			Dataset currentDataset = content.getDataset(currentDatasetId);

			// Verification that data contains two dimensions
			if (currentDataset.getDimensionCount() == 2) {
				StringBuffer sbHTMLCode = (StringBuffer)oGenerationBuffer;
				// The generation mode is compared with cAnywhereDeliverable later on; only in that
				// mode are drilldown targets collected from cells.
				short sGenerationMode = AnalysisRenderingToolbox.getGenerationMode(generationWebsession);

				// Tell it does not use framework (no additionnal javascript called)
				content.setUsesFramework(0);

				// Gets charts parameters 
				String sWidth = ((View) viewRoot).getParameterForRenderer("width", "~)Cgd65QqBjF0[barchart]");
				// The height read here is applied only to vertical charts; horizontal charts
				// compute their own height from the item counts near the end.
				String sHeight = ((View) viewRoot).getParameterForRenderer("height", "~)Cgd65QqBjF0[barchart]");
				String sDirection = ((View) viewRoot).getParameterForRenderer("direction", "~)Cgd65QqBjF0[barchart]");
				String sStacked = ((View) viewRoot).getParameterForRenderer("stacked", "~)Cgd65QqBjF0[barchart]");
				((View) viewRoot).getParameterForRenderer("barshape", "~)Cgd65QqBjF0[barchart]");
				String sFontAngle = ((View) viewRoot).getParameterForRenderer("fontangle", "~)Cgd65QqBjF0[barchart]");
				((View) viewRoot).getParameterForRenderer("percentage", "~)Cgd65QqBjF0[barchart]");
				String sDataLabelFormat = ((View) viewRoot).getParameterForRenderer("DataLabelFormat", "~)Cgd65QqBjF0[barchart]");
				String sAggregateLabelFormat = ((View) viewRoot).getParameterForRenderer("AggregateLabelFormat", "~)Cgd65QqBjF0[barchart]");
				String sMarks = ((View) viewRoot).getParameterForRenderer("marks", "~)Cgd65QqBjF0[barchart]");

				String sChartTitle = ((View) viewRoot).getParameterForRenderer("charttitle", "~)Cgd65QqBjF0[barchart]");
							
				// Width defaults to 600 pixels. A non-numeric width parameter makes
				// Integer.parseInt throw NumberFormatException, and the whole generation stops.
				int iSizeX = 600;
				if (sWidth != null && sWidth.length() > 0) {
					iSizeX = Integer.parseInt(sWidth);
				}
				// Placeholder only; the final height is chosen after the series are known, from
				// the direction, legend and item counts.
				int iSizeY = 400;

				// Gets font parameters
				String sFont = "Roboto"; // default font
				int iFontSize = 12;

				String sFontRequest = ((View) viewRoot).getParameterForRenderer("font", "~)Cgd65QqBjF0[barchart]");				
				String sFontSizeRequest = ((View) viewRoot).getParameterForRenderer("fontsize", "~)Cgd65QqBjF0[barchart]");

				// A font name must be longer than one character to replace the default, while a
				// font size only needs to be non-empty.
				if (sFontRequest != null && sFontRequest.length() > 1) {
					sFont = sFontRequest;
				}
				if (sFontSizeRequest != null && sFontSizeRequest.length() > 0) {
					iFontSize = Integer.parseInt(sFontSizeRequest);
				}

		        // An empty sFontColor means no "color" key is written on any label or legend
		        // style. sStyleColor is the same value reshaped into CSS for the title paragraph.
		        String sFontColor = "";
		        String sStyleColor = "";

				String sFontColorRequest = ((View) viewRoot).getParameterForRenderer("fontcolor", "~)Cgd65QqBjF0[barchart]");

				if (sFontColorRequest != null && sFontColorRequest.length() > 0) {
					// The parameter holds bare hex digits, so "336699" becomes "#336699".
					sFontColor = "#" + sFontColorRequest;
					sStyleColor = sFontColor;
				}

				// The title paragraph is appended before getShowHideStart runs, so it sits ahead
				// of whatever that wrapper writes.
				if (sChartTitle != null && sChartTitle.length() > 0) {
					String sOpenDiv = "";
					
					if  (!sStyleColor.equals("") ) {
						sStyleColor = "color:" + sStyleColor + "; ";
					}
					// The title is two pixels larger than the axis font, so size 12 gives 14px.
					// The color, font name and title text are each HTML-escaped before they are
					// inserted.
					sOpenDiv = "<p style=\"text-align:center; " + StringEscapeUtils.escapeHtml(sStyleColor) + "font-family:" + StringEscapeUtils.escapeHtml(sFont) +"; font-size:" + (iFontSize+2) +"px; \">";
				     
					String sDiv = sOpenDiv + StringEscapeUtils.escapeHtml(sChartTitle) + "</p>";
					sbHTMLCode.append(sDiv);
				}
								
				// The scale parameter is a power-of-ten exponent used to divide left-axis values.
				// "3" gives 1000, so 25000 is shown as 25; "-2" gives 0.01, so values are
				// multiplied by 100.
				double dScale = 1;
				String sScale = ((View) viewRoot).getParameterForRenderer("scale", "~)Cgd65QqBjF0[barchart]");				
				if (sScale != null && sScale.length() > 0) {
					dScale = Math.pow(10, Integer.parseInt(sScale));
				}
				// Same exponent rule as the left scale, applied to series placed on the right
				// axis.
				double dScaleY2 = 1;
				String sScaleY2 = ((View) viewRoot).getParameterForRenderer("scaleY2", "~)Cgd65QqBjF0[barchart]");				
				if (sScaleY2 != null && sScaleY2.length() > 0) {
					dScaleY2 = Math.pow(10, Integer.parseInt(sScaleY2));
				}
				
				boolean bStackedMode = false;
				// Stacking is turned on only by the exact text "yes"; any other value leaves bars
				// side by side.
				if (sStacked != null && sStacked.length() > 1) {
					if (sStacked.equals("yes")) {
						bStackedMode = true;
					}
				}

				// DRILLDOWN
				String sGenerateDrillDown = ((View) viewRoot).getParameterForRenderer("drilldownaction", "~)Cgd65QqBjF0[barchart]");
				String sDrillDownBehavior = ((View) viewRoot).getParameterForRenderer("drilldownbehavior", "~)Cgd65QqBjF0[barchart]");
				String sTruncate = ((View) viewRoot).getParameterForRenderer("truncate", "~)Cgd65QqBjF0[barchart]");
				boolean bTruncate = false;
				if (sTruncate != null && sTruncate.equals("true")) {
					bTruncate = true;
				}

				// GRIDLINES
				boolean bShowHorizontalGridLines = true;
				// Horizontal gridlines are on unless "no" is given, and vertical gridlines are off
				// unless "yes" is given. The axis that receives each flag depends on the chart
				// direction further down.
				String sHorizontalGridLinesRequest = ((View) viewRoot).getParameterForRenderer("hgridlines", "~)Cgd65QqBjF0[barchart]");
				if (sHorizontalGridLinesRequest != null && sHorizontalGridLinesRequest.equals("no")) {
					bShowHorizontalGridLines = false;
				}
				boolean bShowVerticalGridLines = false;
				String sVerticalGridLinesRequest = ((View) viewRoot).getParameterForRenderer("vgridlines", "~)Cgd65QqBjF0[barchart]");
				if (sVerticalGridLinesRequest != null && sVerticalGridLinesRequest.equals("yes")) {
					bShowVerticalGridLines = true;
				}

				// A spacing of 0 means no tick-step override. A non-numeric spacing makes
				// Long.valueOf throw.
				long lHorizontalGridLinesSpacing = 0;
				String sHorizontalGridLinesSpacingRequest = ((View) viewRoot).getParameterForRenderer("hgridlinesspacing", "~)Cgd65QqBjF0[barchart]");
				if (sHorizontalGridLinesSpacingRequest != null && sHorizontalGridLinesSpacingRequest.length() > 0) {
					lHorizontalGridLinesSpacing = Long.valueOf(sHorizontalGridLinesSpacingRequest);
				}
				long lVerticalGridLinesSpacing = 0;
				String sVerticalGridLinesSpacingRequest = ((View) viewRoot).getParameterForRenderer("vgridlinesspacing", "~)Cgd65QqBjF0[barchart]");
				if (sVerticalGridLinesSpacingRequest != null && sVerticalGridLinesSpacingRequest.length() > 0) {
					lVerticalGridLinesSpacing = Long.valueOf(sVerticalGridLinesSpacingRequest);
				}

				// Select zoom is on by default and pan zoom is off by default. Each key is only
				// written to the configuration when it is enabled.
				boolean bSelectZoom = true;
				String sIfSelectZoomRequest = ((View) viewRoot).getParameterForRenderer("selectzoom", "~)Cgd65QqBjF0[barchart]");
				if (sIfSelectZoomRequest != null && sIfSelectZoomRequest.equals("no")) {
					bSelectZoom = false;
				}
				boolean bPanZoom = false;
				String sIfPanZoomRequest = ((View) viewRoot).getParameterForRenderer("panzoom", "~)Cgd65QqBjF0[barchart]");
				if (sIfPanZoomRequest != null && sIfPanZoomRequest.equals("yes")) {
					bPanZoom = true;
				}

				// By default dimension 0 supplies the categories (one record each) and dimension 1
				// the series. "invertaxes" swaps the roles, but dataset cell keys stay in dataset
				// order, so every cell lookup below swaps its indices when bInvertAxes is set.
				Dimension dimX = currentDataset.getDimension(0);
				Dimension dimY = currentDataset.getDimension(1);

				boolean bInvertAxes = false;
				String sInvertAxes = ((View) viewRoot).getParameterForRenderer("invertaxes", "~)Cgd65QqBjF0[barchart]");
				if (sInvertAxes != null && sInvertAxes.equals("yes")) {
					bInvertAxes = true;
					dimX = currentDataset.getDimension(1);
					dimY = currentDataset.getDimension(0);
				}

				// These counts may be lowered by the display-volume cap below, and every later
				// loop uses the capped values.
				int iSizeOfGroup1 = dimX.getItemCount();
				int iSizeOfGroup2 = dimY.getItemCount();

				// "A" sorts the category records in ascending order and "D" in descending order,
				// both by the first value field. Any other text keeps the dataset order.
				String sValuesOrder = "N";
				String sValuesOrderRequest = ((View) viewRoot).getParameterForRenderer("valuesorder", "~)Cgd65QqBjF0[barchart]");
				if (sValuesOrderRequest != null && sValuesOrderRequest.length() > 0) {
					sValuesOrder = sValuesOrderRequest;
				} 
				// With more than one series the sort is dropped, since only the first field is
				// compared.
				if (iSizeOfGroup2 > 1) { // values order only applies to a single series
					sValuesOrder = "N"; //cannot sort on 2nd dimension
				}

				// This text stays empty unless the cap actually truncated something; it is
				// appended after the chart script.
				String sDataLimitedToDisplayMaxContent = "";
				if(AnalysisRenderingToolbox.isDataVolumeLimitedForDisplay(root)){
					if (iSizeOfGroup2 == 1) {
						// Single series: for example, 800 categories become 500.
						if (iSizeOfGroup1 > iMaxDisplayedtemsDim1) {
							iSizeOfGroup1 = iMaxDisplayedtemsDim1;
							sDataLimitedToDisplayMaxContent = AnalysisRenderingToolbox.getLimitedDisplayText(root, iMaxDisplayedtemsDim1);
						}
					} else {
						// Several series: this only triggers when the product exceeds the total
						// cap, and categories are capped before the series count is derived from
						// them.
						if (iSizeOfGroup1*iSizeOfGroup2 > iMaxDisplayedtemsTotal) {
							iSizeOfGroup1 = Math.min(iSizeOfGroup1, iMaxDisplayedtemsDim1);
							iSizeOfGroup2 = Math.min(iSizeOfGroup2, iMaxDisplayedtemsTotal/iSizeOfGroup1); 
							sDataLimitedToDisplayMaxContent = AnalysisRenderingToolbox.getLimitedDisplayText(root, iMaxDisplayedtemsTotal);
						}
					}
				}

				boolean bShowLegend = true;
				String sShowLegendRequest = ((View) viewRoot).getParameterForRenderer("showlegend", "~)Cgd65QqBjF0[barchart]");
				if (sShowLegendRequest != null && sShowLegendRequest.equals("no")) {
					bShowLegend = false;
				}

				// "bottom" moves the legend under the chart, and an empty value is turned into
				// "right". Any other text is passed through unchanged as the legend position.
				String sLegendPosition = ((View) viewRoot).getParameterForRenderer("legend", "~)Cgd65QqBjF0[barchart]");
				// default is right
				boolean bLegendBottom = false;

				if (sLegendPosition != null ) {
					if (sLegendPosition.equals("bottom")) {					
						bLegendBottom = true;
					} else if (sLegendPosition.equals("") ) {
						sLegendPosition = "right";
						bLegendBottom = false;
					}
				}

				// bReverse is set from "labelorder" = "1". It walks categories from last to first
				// in the classification scan and in record building, so with 4 categories index x
				// maps to 3 - x.
				boolean bHorizontal = false;
				boolean bReverse = false;

				if (sDirection != null && sDirection.length() > 1) {
					if (sDirection.equals("horizontal")) {
						bHorizontal = true;
					}
				}

				// This flag is written to the "shadow" key before the classification scan, so that
				// key receives false. The scan sets it to true when any cell has a drilldown
				// target, and later checks of it decide whether drilldown columns and scripts are
				// emitted.
				boolean bUseShadow = false;

				boolean bToolTips = true;
				String sToolTips = ((View) viewRoot).getParameterForRenderer("tooltips", "~)Cgd65QqBjF0[barchart]");
				if (sToolTips != null && sToolTips.equals("no")) {
					bToolTips = false;
				}

				// Inverted order for labels
				String sLabelOrder = ((View) viewRoot).getParameterForRenderer("labelorder", "~)Cgd65QqBjF0[barchart]");
				if (sLabelOrder != null && sLabelOrder.equals("1")) {
					bReverse = true;
				}

				// Get colors
				String sColors = ((View) viewRoot).getParameterForRenderer("colors", "~)Cgd65QqBjF0[barchart]");
				// Comma-separated fallback colors, indexed by series number minus one. Each entry
				// is cut to its last six characters and prefixed with "#".
				String[] sColorParts = null;
				if (sColors != null && sColors.length()> 1) {
					sColorParts = sColors.split(",");
				}

				MegaObject gcsMetaGenChartColorPalette = null;

				// Gets the color palette of the series
				String sMetaGenChartColorPaletteID = ((View) viewRoot).getParameterForRenderer("seriescolorpalette", "~)Cgd65QqBjF0[barchart]");
				// The palette object is looked up by the given id with "~" prepended. It is
				// consulted only when a series has no "seriescolor" renderer parameter of its own.
				if (sMetaGenChartColorPaletteID != null && sMetaGenChartColorPaletteID.length() > 0) {
					MegaCollection gcsColorPaletteColl = root.getCollection("~eiLa7G9zKTXG[HOPEX Color Palette]");
					gcsMetaGenChartColorPalette = gcsColorPaletteColl.get("~" + sMetaGenChartColorPaletteID);
				}

				// The configuration is built as a Jackson tree and serialized once, just before
				// the script is written.
				ObjectMapper om = CommonJson.getJSONObjectMapper();
				ObjectNode chartNode = om.createObjectNode();
				// ID of the HTML span the chart renders into, prefixed since it cannot start with a number
				String sChartSpanID = "chart_" + root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
				// A fresh id is generated on every call, so several charts on one page get
				// distinct span ids and script ids.
				chartNode.put("ElementID", sChartSpanID);

				chartNode.put("width", iSizeX);

				String sWidthResizeRequest = ((View) viewRoot).getParameterForRenderer("widthResize", "~)Cgd65QqBjF0[barchart]");
				// The resize keys are written only when the parameter is "no"; otherwise the
				// client keeps its own default.
				if (sWidthResizeRequest != null && sWidthResizeRequest.equals("no")) {
					chartNode.put("widthResize", false);
				}
				String sHeightResizeRequest = ((View) viewRoot).getParameterForRenderer("heightResize", "~)Cgd65QqBjF0[barchart]");
				if (sHeightResizeRequest != null && sHeightResizeRequest.equals("no")) {
					chartNode.put("heightResize", false);
				}

				chartNode.put("animate", true);
				chartNode.put("shadow", bUseShadow);
				if (bPanZoom) {
					chartNode.put("panzoom",true);
				}

				// Select zoom also needs clickable content. The "Reset zoom" label is read from a
				// resource so the client can show it.
				if (bSelectZoom && !content.isNotClickable()) {
					// First gets the "Reset Zoom"
					chartNode.put("selectzoom",true);
					String sResetZoom = root.currentEnvironment().resources().name("~9LhuZNk0QrLC[Reset zoom]", "GuiShortName");
					chartNode.put("resetzoom",sResetZoom);
				}

				String sExtJsXAxisTitle = "";
				// X axis title: the dimension's code template first, then the text of its title
				// item, and a non-empty "xaxistitle" parameter overrides both.
				sExtJsXAxisTitle = AnalysisRenderingToolbox.getCodeTemplate(dimX.getCodeTemplateID(), root);
				if (sExtJsXAxisTitle == null || sExtJsXAxisTitle.length() == 0){
					sExtJsXAxisTitle = AnalysisRenderingToolbox.getItemText(dimX.getTitleItem(), root);
				}
				String sForcedTitleX = ((View) viewRoot).getParameterForRenderer("xaxistitle", "~)Cgd65QqBjF0[barchart]");
				if (sForcedTitleX != null && sForcedTitleX.length() > 0) {
					sExtJsXAxisTitle = sForcedTitleX;
				} 

				String sExtJsYAxisTitle = "";
				String sExtJSYAxisTitleScale = "";
				// The Y axis title follows the same chain, using the series dimension and the
				// "yaxistitle" parameter.
				sExtJSYAxisTitleScale = AnalysisRenderingToolbox.getCodeTemplate(dimY.getCodeTemplateID(), root);
				if (sExtJSYAxisTitleScale == null || sExtJSYAxisTitleScale.length() == 0){
					sExtJSYAxisTitleScale = AnalysisRenderingToolbox.getItemText(dimY.getTitleItem(), root);
				}
				String sForcedTitleY = ((View) viewRoot).getParameterForRenderer("yaxistitle", "~)Cgd65QqBjF0[barchart]");
				if (sForcedTitleY != null && sForcedTitleY.length() > 0) {
					sExtJSYAxisTitleScale = sForcedTitleY;
				} 

				// The raw title is kept, and the scale unit is then added to the displayed one.
				// With title "Cost" and scale "3" the result is "Cost (" + unit + ")". With no
				// title the unit text appears alone.
				sExtJsYAxisTitle = sExtJSYAxisTitleScale;
				if (dScale != 1) {
					if (sExtJsYAxisTitle == null || sExtJsYAxisTitle.length() == 0) {
						sExtJSYAxisTitleScale = "%scale%";
					} else {
						sExtJSYAxisTitleScale = sExtJsYAxisTitle + " (%scale%)";
					}

					String sUnitLabel = AnalysisRenderingToolbox.getScaleUnit(root, sScale);
					sExtJSYAxisTitleScale = sExtJSYAxisTitleScale.replace("%scale%", sUnitLabel);

				}

				// Marks come as comma-separated "value:name" pairs, such as "50:Target,100:Max".
				// Entries shorter than three characters, or without exactly one colon, are
				// skipped, and a repeated value keeps the last name. iMarkValue2 ends as the
				// highest value, 100 here, and a non-numeric value makes parseInt throw.
				int iMarkValue1 = 0;
				int iMarkValue2 = 0;
				Map<Integer, String> markMap = new HashMap<Integer, String>();
				if (sMarks != null && sMarks.length() > 0) {
					String[] arrayOfMarks = sMarks.split(",");
					for (int iMarkNum = 0; iMarkNum < arrayOfMarks.length; iMarkNum++) {
						if (arrayOfMarks[iMarkNum].length()>= 3) {
							String[] strValues = arrayOfMarks[iMarkNum].split(":");
							if (strValues.length == 2) {
								markMap.put(Integer.parseInt(strValues[0]), strValues[1]);
								iMarkValue2 = Math.max(iMarkValue2, Integer.parseInt(strValues[0]));
							}
						}
					}

					ArrayNode arrayMarks = om.createArrayNode();
					for (Map.Entry<Integer, String> entry : markMap.entrySet()) {
						ObjectNode jsonChartValueMark = om.createObjectNode();
						jsonChartValueMark.put("YValueName", entry.getKey());
						jsonChartValueMark.put("markName", entry.getValue());
						arrayMarks.add(jsonChartValueMark);
					}
					chartNode.put("marks", arrayMarks);
				}
				// A non-zero mark count switches the Y axis to the mark layout, with the highest
				// mark used as its maximum.
				iMarkValue1 = markMap.size();

				// First pass: finds the largest value, or the largest per-category sum when
				// stacked, and notes whether any cell is negative. The maximum starts at 0, so
				// data that is all negative leaves it at 0.
				double dMaximumValue = 0;
				boolean bShowNegativeLabel = false;

				for (int x=0; x < iSizeOfGroup1; x++) {
					double dStackedValue = 0;
					for (int y=0; y < iSizeOfGroup2; y++) {
						Item value = null;
						if (bInvertAxes == false) {
							// Dataset cell keys are 1-based "row,column" strings, so the first
							// cell is "1,1".
							value = currentDataset.getItem(((x+1)+","+(y+1)));
						} else {
							value = currentDataset.getItem(((y+1)+","+(x+1)));
						}
						double dYValue = AnalysisRenderingToolbox.getDoubleValueContent(value, generationWebsession, root);
						if  (dYValue < 0) {
							bShowNegativeLabel = true;
						}

						if (bStackedMode == false) {
							dMaximumValue = Math.max(dMaximumValue, dYValue);
						} else {
							dStackedValue = dStackedValue + dYValue;
						}

					}

					// Stacked example: cells 3, 4 and -2 in one category sum to 5, which becomes
					// the maximum if no other category sums higher.
					if (bStackedMode) {
						dMaximumValue = Math.max(dMaximumValue, dStackedValue);
					}

				}

				// The maximum is converted to display units here, because tick steps and maxima
				// are compared in scaled values.
				double dMax = dMaximumValue/dScale;

				int xPref = 0;
					 
				String sHint="";
				
				boolean bOneOrSeveralValuesAreCurrencies = false;
			    boolean bCurrencyAxe = false;
			    boolean bCurrencyAxe2 = false;
			    Object oCurrencyId = null;

				// These lists hold 1-based series numbers: series placed on the right axis,
				// right-axis series holding currency, and series drawn as lines. contains checks
				// keep each number listed once even though the scan visits every category.
				List<Integer> liCurrencyAxesOnLateralValues = new ArrayList<Integer>();
				List<Integer> liTorightLateralValues = new ArrayList<Integer>();
				List<Integer> liLineValues = new ArrayList<Integer>();
				int iAxeCorresponding=0;
				String sToRight = "";
				boolean bUseSecondAxe = false;
				// Second pass over every cell: flags currency cells and right-axis series, and
				// finds drilldown targets.
				for (int x=0; x < iSizeOfGroup1; x++) {
					if (bReverse) {
						iAxeCorresponding = iSizeOfGroup1 - x - 1;
					} else {
						iAxeCorresponding = x;
					}
					boolean bCurrencyVal = false;
					sToRight = "";
					for (int y=0; y < iSizeOfGroup2; y++) {
						bCurrencyVal = false;
						Item value = null;
						if (bInvertAxes == false) {
							value = currentDataset.getItem(((iAxeCorresponding+1)+","+(y+1)));
						} else {
							value = currentDataset.getItem(((y+1)+","+(iAxeCorresponding+1)));
						}
						if (value instanceof Value && bCurrencyVal == false) {
							// A cell counts as currency when its value is an Object[] whose
							// element 2 is true. If that array has four elements, element 3 is the
							// currency id, and only the first id found is kept.
							if (((Value) value).getType().equals(Object[].class) && ((boolean)(((Object[]) ((Value) value).getValue())[2]) == true)) {
								bOneOrSeveralValuesAreCurrencies = true;
								bCurrencyVal = true; 
								if (oCurrencyId == null && ((Object[]) ((Value) value).getValue()).length == 4) {
									oCurrencyId = ((Object[]) ((Value) value).getValue())[3];
								}
							}
						}
						boolean bValueToRight = false;
						// A series goes to the right axis when its item's renderer parameter
						// "AxisY2" is non-empty. sToRight keeps the value read for the last series
						// scanned, and that value becomes the right axis title.
						Item ooDim2_Cell =  dimY.getItem(y);
						if (ooDim2_Cell != null) {
							sToRight = ooDim2_Cell.getItemRenderer().getParameter("AxisY2");  
							if (sToRight != null && sToRight.length() > 0) {
								bValueToRight = true;
								bUseSecondAxe = true;
								chartNode.put("Y2", true);
							}
						}

						if (value instanceof Value && bCurrencyVal == false) {
							if (((Value) value).getType().equals(Object[].class) && ((boolean)(((Object[]) ((Value) value).getValue())[2]) == true)) {
								bOneOrSeveralValuesAreCurrencies = true;
								bCurrencyVal = true;
							}
						}
						if (bValueToRight) {
							
							if (!liTorightLateralValues.contains(y+1)) {
								liTorightLateralValues.add(y+1);
							}
							if (bCurrencyVal == true) {
								if (!liCurrencyAxesOnLateralValues.contains(y+1)) {
									liCurrencyAxesOnLateralValues.add(y+1);
								}
								bOneOrSeveralValuesAreCurrencies = true;
								bCurrencyAxe2 = true;
							}
						}

						// bCurrencyAxe2 never resets during the scan. Once a right-axis currency
						// series has been seen, later currency cells no longer mark the left axis
						// as a currency axis.
						if (bCurrencyVal == true && bCurrencyAxe2 == false) {
							bCurrencyAxe = true;
						}
						
						// Drilldown is only collected in the cAnywhereDeliverable mode. A target
						// id must be longer than 8 characters to count.
						if (value != null && sGenerationMode == AnalysisReportToolbox.cAnywhereDeliverable) {
							String sTargetPageItemID = value.getItemRenderer().getParameter("drilldown");
							if (sTargetPageItemID != null && sTargetPageItemID.length() > 8 ) {
								bUseShadow = true;
								chartNode.put("drilldown", true);
							}
						}
					}
				}			

				// Series displayed as lines
				for (int y=0; y < iSizeOfGroup2; y++) {
					// A series is drawn as a line when its item's renderer parameter "line" is
					// "true", except on horizontal charts where lines are never used.
					Item ooDim2_ItemY = dimY.getItem(y);
					if (ooDim2_ItemY != null) {
						String sUseLine = "";
						sUseLine = ooDim2_ItemY.getItemRenderer().getParameter("line");
						boolean bUseLine = false;
						if (sUseLine != null && sUseLine.equals("true") && bHorizontal != true) {
							bUseLine = true;
						}

						if (bUseLine) {
							if (!liLineValues.contains(y+1)) {
								liLineValues.add(y+1);
							}

						}
					}
				}				

				if (bStackedMode == false) {
					chartNode.put("stacked", false);
				} else {
					chartNode.put("stacked", true);
				}
				
				if (bHorizontal == false) {
					chartNode.put("horizontal", false);
				} else {
					chartNode.put("horizontal", true);					
				}

				// Right axis series that are not lines
				String sSeries1Fields = "";
				// Builds the comma-separated numbers of right-axis series that are not lines, such
				// as "4" or "3,5". This string becomes the "fields" of the right-axis bar series.
				for (int y=0; y < liTorightLateralValues.size(); y++)
				{
					iAxeCorresponding = liTorightLateralValues.get(y);
					if (!liLineValues.contains(iAxeCorresponding)) {
						if (!sSeries1Fields.equals("")) {
							sSeries1Fields = sSeries1Fields.concat(",");
						}
						sSeries1Fields = sSeries1Fields.concat("").concat(String.valueOf(iAxeCorresponding));
					}

				}

				// sSeries1FieldsWithoutLines lists left-axis series that are not lines and becomes
				// the "fields" of the first bar series. sSeriesFieldsWithoutRights also keeps
				// left-axis lines.
				String sSeries1FieldsWithoutLines = "";
				String sSeriesFieldsWithoutRights = "";

// ONLY SERIES WITHOUT LINES AND RIGHT AXIS
				for (int y=1; y <= iSizeOfGroup2; y++)
				{
					if (!liTorightLateralValues.contains(y)) {
						if (!sSeriesFieldsWithoutRights.equals("")) {
							sSeriesFieldsWithoutRights = sSeriesFieldsWithoutRights.concat(",");
						}
						sSeriesFieldsWithoutRights = sSeriesFieldsWithoutRights.concat("").concat(String.valueOf(y));

						if (! liLineValues.contains(y)) {
							if (!sSeries1FieldsWithoutLines.equals("")) {
								sSeries1FieldsWithoutLines = sSeries1FieldsWithoutLines.concat(",");
							}
							sSeries1FieldsWithoutLines = sSeries1FieldsWithoutLines.concat("").concat(String.valueOf(y));
						}
					}
				}

				// Orders series numbers the same way as the series nodes are added: left bars,
				// then right bars, then lines. The color list is built in this order so that
				// colors match. With 4 series, where 2 is a line and 4 is on the right axis, the
				// order is 1, 3, 4, 2.
				List<Integer> CorrespondanceParRapportOrdreImage = new ArrayList<Integer>();
				// Splitting an empty string yields one empty entry, and the equals check skips it.
				String[] sSeriesList = sSeries1FieldsWithoutLines.split(",");
				for (int y=0; y < sSeriesList.length; y++)
				{
					if (! sSeriesList[y].equals("")) {
						CorrespondanceParRapportOrdreImage.add(Integer.parseInt(sSeriesList[y]));
					}
				}
				sSeriesList = sSeries1Fields.split(",");
				for (int y=0; y < sSeriesList.length; y++)
				{
					if (! sSeriesList[y].equals("")) {
						CorrespondanceParRapportOrdreImage.add(Integer.parseInt(sSeriesList[y]));
					}
				}

              	 for (int y=0; y < liLineValues.size(); y++)
                 {
	                   CorrespondanceParRapportOrdreImage.add(liLineValues.get(y));
                 }

				ArrayNode axesNode = om.createArrayNode();
				
				// The left value axis. Its grid, title, label style, minimum, maximum and tick
				// steps are set below.
				ObjectNode aYAxesNode = om.createObjectNode();
				aYAxesNode.put("axe","Y");
				if ( bCurrencyAxe == true ) {
					aYAxesNode.put("isCurrencyAxe", true);
				}

				boolean bShowGrids = true;
				String sShowGrids = ((View) viewRoot).getParameterForRenderer("displaygrid", "~)Cgd65QqBjF0[barchart]");
				if (sShowGrids != null && sShowGrids.equals("no")) {
					bShowGrids = false;
				}

				// On a vertical chart the value axis draws horizontal gridlines. On a horizontal
				// chart it draws the vertical ones, so the flags swap. "displaygrid" = "no" turns
				// off both.
				if (bHorizontal == false) {
					if (bShowGrids == true && bShowHorizontalGridLines == true) {
						aYAxesNode.put("grid", true);
					} else {
						aYAxesNode.put("grid", false);
					}					
				} else {
					if (bShowGrids == true && bShowVerticalGridLines == true) {
						aYAxesNode.put("grid", true);
					} else {
						aYAxesNode.put("grid", false);
					}					
				}

				if (sExtJSYAxisTitleScale != null) {
					aYAxesNode.put("title", sExtJSYAxisTitleScale);
				}

				ObjectNode aYAxeNode_Style = null;
				ObjectNode  aYAxeStyle_NodeForColor = null;
				// The two branches write the same label style. The mark branch also asks the
				// client to adjust the maximum to the major unit, while the other branch may set
				// tick steps for small ranges.
				if (iMarkValue1 > 0) {
					aYAxeStyle_NodeForColor = om.createObjectNode();
					aYAxeNode_Style = om.createObjectNode();

					//Font
					aYAxeNode_Style.put("font", sFont);
					aYAxeNode_Style.put("fontSize", iFontSize);
					if (!sFontColor.equals("")) {
						aYAxeNode_Style.put("color",sFontColor);
					}
					// The angle is negated, so "45" becomes -45. It goes on the value-axis labels
					// only for horizontal charts and on the category-axis labels only for vertical
					// ones.
					if (bHorizontal == true &&  sFontAngle != null &&  sFontAngle.length()>0) {
						aYAxeNode_Style.put("fontAngle",-1*Integer.parseInt(sFontAngle));
					}
					aYAxesNode.put("label", aYAxeNode_Style);

					//Axis
					aYAxesNode.put("adjustMaximumByMajorUnit", true);
					if (bShowNegativeLabel == false) {
						aYAxesNode.put("minimum", 0);
					}
				} else {
					aYAxeStyle_NodeForColor = om.createObjectNode();
					aYAxeNode_Style = om.createObjectNode();
					//Font
					aYAxeNode_Style.put("font", sFont);
					aYAxeNode_Style.put("fontSize", iFontSize);
					//Color
					if (!sFontColor.equals("")) {
						aYAxeNode_Style.put("color",sFontColor);
					}
					if (bHorizontal == true &&  sFontAngle != null &&  sFontAngle.length()>0) {
						aYAxeNode_Style.put("fontAngle",-1*Integer.parseInt(sFontAngle));
					}
					aYAxesNode.put("label", aYAxeNode_Style);

					//Axis Style  Line
					if (bShowNegativeLabel == false) {
						aYAxesNode.put("minimum", 0);						
					}

					// For a scaled maximum in (0, 2], the major step count is set to the maximum
					// itself, for example 1.5. A zero maximum skips this.
					if (dMax <=2 && dMax !=0)  { //Step=0.1 not allowed
						aYAxesNode.put("majorTickSteps", dMax);
						aYAxesNode.put("minorTickSteps", 0);
					}
				}

				// With marks, the highest mark is the maximum
				if (iMarkValue1 > 0) {
					// With marks, the "maximum" parameter is ignored and the highest mark value is
					// used instead.
					aYAxesNode.put("maximum", iMarkValue2);	
				} else {
					// An explicit maximum is divided by the left scale, so "5000" with scale "3"
					// gives 5. It also replaces the data maximum in the tick computation below.
					String sMaximum = ((View) viewRoot).getParameterForRenderer("maximum", "~)Cgd65QqBjF0[barchart]");
					if (sMaximum != null && sMaximum.length() > 0) {
						dMax = Double.parseDouble(sMaximum)/dScale;
						aYAxesNode.put("maximum", dMax);								
						aYAxesNode.put("constrain", false);
					}
					// Tick steps are derived from the gridline spacing only when the count stays
					// at 100 or less. For example, a maximum of 500 with spacing 50 gives 10
					// steps, while spacing 2 would give 250 and is skipped.
					if (dMax >2){//Step=0.1 not allowed
						if ( bHorizontal == false && lHorizontalGridLinesSpacing != 0 && (dMax/lHorizontalGridLinesSpacing) <= 100) {
							aYAxesNode.put("majorTickSteps", dMax/lHorizontalGridLinesSpacing);
							aYAxesNode.put("minorTickSteps", 0);							
						} else if (bHorizontal == true &&  lVerticalGridLinesSpacing != 0 && (dMax/lVerticalGridLinesSpacing) <= 100) {
							aYAxesNode.put("majorTickSteps", dMax/lVerticalGridLinesSpacing);
							aYAxesNode.put("minorTickSteps", 0);							
						}
					}
				}					

				axesNode.add(aYAxesNode);

				// The category axis takes the opposite gridline flag from the value axis and gets
				// its own label style.
				ObjectNode  aXAxisNode = om.createObjectNode();
				aXAxisNode.put("axe","X");
				if (bHorizontal == false) {
					if (bShowGrids == true && bShowVerticalGridLines == true) {
						aXAxisNode.put("grid", true);
					} else {
						aXAxisNode.put("grid", false);
					}					
				} else {
					if (bShowGrids == true && bShowHorizontalGridLines == true) {
						aXAxisNode.put("grid", true);
					} else {
						aXAxisNode.put("grid", false);
					}					
				}

				if (sExtJsXAxisTitle != null) {
					aXAxisNode.put("title", sExtJsXAxisTitle);
				}

				ObjectNode aXAxeNode_Style = om.createObjectNode();
				//Font
				aXAxeNode_Style.put("font", sFont);
				aXAxeNode_Style.put("fontSize", iFontSize);
				//Color
				if (!sFontColor.equals("")) {
					aXAxeNode_Style.put("color",sFontColor);
				}
				if (bHorizontal == false &&  sFontAngle != null &&  sFontAngle.length()>0) {
					aXAxeNode_Style.put("fontAngle",-1*Integer.parseInt(sFontAngle));
				}
				aXAxisNode.put("label", aXAxeNode_Style);

				axesNode.add(aXAxisNode);
				
				// The right value axis is added only when at least one series has "AxisY2". Its
				// title is the "AxisY2" text kept from the scan, with the right scale unit
				// appended when that scale is not 1.
				if (bUseSecondAxe == true) {
					ObjectNode  aY2AxesNode = om.createObjectNode();
					aY2AxesNode.put("axe","Y2");
					if ( bCurrencyAxe2 == true ) {
						aY2AxesNode.put("isCurrencyAxe", true);
					}

					if (dScaleY2 != 1) {
						sToRight = sToRight + " (%scale%)";
						String sUnitLabel = AnalysisRenderingToolbox.getScaleUnit(root, sScaleY2);
						sToRight = sToRight.replace("%scale%", sUnitLabel);
					}
					aY2AxesNode.put("title", sToRight);
					aY2AxesNode.put("grid", false);
					if (bShowNegativeLabel == false) {
						aY2AxesNode.put("minimum", 0);						
					}

					String sMaximumY2 = ((View) viewRoot).getParameterForRenderer("maximumY2", "~)Cgd65QqBjF0[barchart]");
					if (sMaximumY2 != null && sMaximumY2.length() > 0) {
						aY2AxesNode.put("maximum", Double.parseDouble(sMaximumY2)/dScaleY2);								
						aY2AxesNode.put("constrain", false);
					}
					ObjectNode aY2AxeNode_Style = om.createObjectNode();
					//Font
					aY2AxeNode_Style.put("font", sFont);
					aY2AxeNode_Style.put("fontSize", iFontSize);
					//Color
					if (!sFontColor.equals("")) {
						aY2AxeNode_Style.put("color",sFontColor);
					}

					aY2AxesNode.put("label", aY2AxeNode_Style);
					axesNode.add(aY2AxesNode);

				}

				chartNode.put("axes", axesNode);
				
				Double aMinY2Value = 0.0;
				Double aMaxY2Value = 0.0;
				// The currency sign goes after the number unless the positive currency pattern
				// found below is 1 or 3.
				boolean bCurrencyPositionRight = true;
				boolean bDecreaseTitleSize = false;

				MegaCurrency currencycolToUse = null;
				ArrayNode jsonChartDataARRAY = om.createArrayNode();
				// Third pass: builds one record per category, holding "name" followed by keys "1",
				// "2" and so on in series order. When drilldown is on, each value is followed by
				// its target. Two series with drilldown give "1" value, "2" target, "3" value, "4"
				// target; without drilldown, key n holds series n.
				for (int x=0; x < iSizeOfGroup1; x++) {
					ObjectNode jsonChartData = om.createObjectNode();
					if (bReverse) {
						iAxeCorresponding = iSizeOfGroup1 - x - 1;
					} else {
						iAxeCorresponding = x;
					}
					String content2 = AnalysisRenderingToolbox.getItemText( dimX.getItem(iAxeCorresponding), root);
					
					if (content2 != null && content2.length() > 0) {
						jsonChartData.put("name",content2);
					} else {
						jsonChartData.put("name","");
					}
					
					xPref = 1;
					for (int y=0; y < iSizeOfGroup2; y++) {
						Item Value = null;
						if (bInvertAxes == false) {
							Value = currentDataset.getItem(((iAxeCorresponding+1)+","+(y+1)));
						} else {
							Value = currentDataset.getItem(((y+1)+","+(iAxeCorresponding+1)));
						}
						Double aYFunctionalValue=AnalysisRenderingToolbox.getDoubleValueContent(Value, generationWebsession, root);

						String sAxesY2 = "";
						boolean bInAxisY2 = false;

						Item ooDim2_ItemY = dimY.getItem(y);
						if (ooDim2_ItemY != null) {
							sAxesY2 = ooDim2_ItemY.getItemRenderer().getParameter("AxisY2");
							if (sAxesY2 != null && sAxesY2.length()>0) {
								bInAxisY2 = true;	
								// A right-axis value is divided by the right scale. When that
								// scale is above 1, results above 1 are truncated to whole
								// numbers, so 5678 with scale "3" gives 5.678 and then 5, while
								// 0.4 stays 0.4.
								aYFunctionalValue = aYFunctionalValue/dScaleY2;
								if (dScaleY2 > 1){											
									if (aYFunctionalValue > 1) {
										aYFunctionalValue = Double.valueOf(aYFunctionalValue.intValue());																						
									}
								}
								aMinY2Value = Double.min(aYFunctionalValue, aMinY2Value);
								aMaxY2Value = Double.max(aYFunctionalValue, aMaxY2Value);	

								jsonChartData.put("" + xPref, aYFunctionalValue);
								xPref += 1; //next
							}
						}
						
						if (!bInAxisY2) {
							// Left-axis values follow the same divide-then-truncate rule with the
							// left scale.
							aYFunctionalValue = aYFunctionalValue/dScale;
							if (dScale > 1){ 											
								if (aYFunctionalValue > 1) {
									aYFunctionalValue = Double.valueOf(aYFunctionalValue.intValue());																					
								} 
							}
							jsonChartData.put("" + xPref, aYFunctionalValue);
							xPref += 1; 
						}

						// Every value gets a companion column while drilldown is on, left empty
						// when the cell has no target or the mode is not cAnywhereDeliverable, so
						// key positions stay aligned across records.
						if (bUseShadow == true) {
							if (Value != null && sGenerationMode == AnalysisReportToolbox.cAnywhereDeliverable) {
								String sTargetPageItemID = Value.getItemRenderer().getParameter("drilldown");
								if (sTargetPageItemID != null && sTargetPageItemID.length() > 8) {
									jsonChartData.put("" + xPref, sTargetPageItemID);
									xPref += 1; 
								} else {
									jsonChartData.put("" + xPref, "");
									xPref += 1; 
								}
							} else {
								jsonChartData.put("" + xPref, "");
								xPref += 1; 
							}
						}
					}
					jsonChartDataARRAY.add(jsonChartData);
				}
				// Bubble sort on the first value key "1", swapping whole records until a pass
				// makes no change. "A" with first values 5, 2, 8 ends as 2, 5, 8.
				if (sValuesOrder.equals("A") || sValuesOrder.equals("D")){
					boolean bContinue = false;
					int iNumberOfChartData = jsonChartDataARRAY.size(); 
					if (iNumberOfChartData > 1) {
						while(bContinue == false) { // simple bubble sort algo...
							bContinue = true;
							for (int x=0; x < iNumberOfChartData-1;x++) {
								JsonNode jsDataX = jsonChartDataARRAY.get(x);
								JsonNode jsDataNextX = jsonChartDataARRAY.get(x+1);
								if (jsDataX != null && jsDataNextX != null) {
									// sorts on the first value field
									Double chDataX =  jsDataX.get("1").asDouble();
									Double chDataNextX = jsDataNextX.get("1").asDouble();
									boolean bChange = false;
									if (sValuesOrder.equals("A") && (chDataX > chDataNextX)) {
										bChange = true;
									} else if (sValuesOrder.equals("D") && (chDataX < chDataNextX)) {
										bChange = true;
									}
									if (bChange) {
										// ArrayNode.set returns the element it replaces, so this
										// single statement swaps positions x and x + 1.
										jsonChartDataARRAY.set(x+1, jsonChartDataARRAY.set( x, jsonChartDataARRAY.get(x+1) ) );
										bContinue = false;
									}											
								}
							}										
						}
					}																
				}
				chartNode.put("data", jsonChartDataARRAY);

				// The left and right scale captions are added only when there are two axes; they
				// are read through code templates.
				if (bUseSecondAxe == true) {
					chartNode.put("Y1Text", AnalysisRenderingToolbox.getCodeTemplate("~gwMn21GYSzJ4[Left scale:]", root));
					chartNode.put("Y2Text", AnalysisRenderingToolbox.getCodeTemplate("~tvMnv0GYSLH4[Right scale:]", root));
				}

				ArrayNode  series = om.createArrayNode();

				// Every left-axis non-line series is packed into one bar series whose "fields" is
				// the comma list built earlier.
				ObjectNode aYNodeSeries0 = om.createObjectNode();

				aYNodeSeries0.put("type","bar");
				
				aYNodeSeries0.put("axe","Y");
				if ( bCurrencyAxe == true ) {
					aYNodeSeries0.put("isCurrencySeries",true);
				}

				// numOfNull for the left series is the number of right-axis series, for example 2
				// when series 4 and 5 are on the right.
				if ( bUseSecondAxe == true ) {
					aYNodeSeries0.put("numOfNull",liTorightLateralValues.size());
				}
				aYNodeSeries0.put("fields",sSeries1FieldsWithoutLines);

				
				String content1 = "";
				boolean bLegendTitleFound = false;
				boolean bFirstElementOfLegend = false;
				// The legend title is the comma-joined, shortened names of the left bar series, in
				// series order. bLegendTitleFound records that at least one name was found.
				for (int y=0; y < iSizeOfGroup2; y++) {
					if (!liTorightLateralValues.contains(y+1)) { //1 , then 2 ...
						if (! liLineValues.contains(y+1)) {
							if (bFirstElementOfLegend == true) {
								content1 = content1.concat(",");
							}  else {
								bFirstElementOfLegend = true;
							}
							sHint = "";
							Item Item_Cell =  dimY.getItem(y);
							if (Item_Cell != null) {
								String sColumnTitle = AnalysisRenderingToolbox.getItemText(Item_Cell , root);
								if (sColumnTitle != null) {
									sHint = computeLegendItem(sColumnTitle);
									bLegendTitleFound = true;
								} else {
									sHint = "";
								}								
							}

							content1 = content1.concat(sHint);	
						}
					}
				}

				if (bLegendTitleFound == true) {
					aYNodeSeries0.put("title", content1);
				}
				
				aYNodeSeries0.put("tooltips", bToolTips);
				if (sDataLabelFormat != null && sDataLabelFormat.length() > 0) {
					aYNodeSeries0.put("dataLabelFormat", sDataLabelFormat);				
				}
				if (sAggregateLabelFormat != null && sAggregateLabelFormat.length() > 0) {
					aYNodeSeries0.put("aggregateLabelFormat", sAggregateLabelFormat);				
				}
				
				ObjectNode  legend0_Style = om.createObjectNode();
				legend0_Style.put("font", sFont);
				legend0_Style.put("fontSize", iFontSize);
				//Color
				if (!sFontColor.equals("")) {
					legend0_Style.put("color",sFontColor);
				}
				aYNodeSeries0.put("label", legend0_Style);

				// DRILLDOWN
				if (bUseShadow == true) {
					// The client script takes the characters of item.field after the first four as
					// a number and reads item.record.data["idabs" + that number]. That value is
					// passed to the drilldown script built by the toolbox.
					String sDrillDownJs = "var iYFieldNum = item.field.substring(4); var idabsindex = \"idabs\" + iYFieldNum;" + AnalysisRenderingToolbox.buildDrillDownJavascriptExt(root, "item.record.data[idabsindex]", sGenerateDrillDown, sDrillDownBehavior);
					aYNodeSeries0.put("drilldown", sDrillDownJs);
				}
				
				series.add(aYNodeSeries0);
				// line series put their legend title on the series added before them
				ObjectNode aLastSeriesNode = aYNodeSeries0;

				// Right-axis bar series, built like the left one but from the right-axis field
				// list and the right-axis legend names.
				if (bUseSecondAxe == true) {
					ObjectNode aY2NodeSeries1 = om.createObjectNode();
					aY2NodeSeries1.put("type","bar");
					aY2NodeSeries1.put("axe","Y2");
					if ( bCurrencyAxe2 == true ) {
						aY2NodeSeries1.put("isCurrencySeries",true);
					}
					aY2NodeSeries1.put("fields",sSeries1Fields);
					
					// For example, 6 series with 2 on the right and 1 drawn as a line give
					// numOfNull 3.
					aY2NodeSeries1.put("numOfNull",iSizeOfGroup2-liTorightLateralValues.size()-liLineValues.size());

					String contentY2 = "";
					bFirstElementOfLegend = false;
					for (int y=0; y < liTorightLateralValues.size(); y++)
					{
						iAxeCorresponding = liTorightLateralValues.get(y);
						if (!liLineValues.contains(iAxeCorresponding)) {
							if (bFirstElementOfLegend == true) {
								contentY2 = contentY2.concat(",");
							}  else {
								bFirstElementOfLegend = true;
							}

							sHint = "";
							Item Item_Cell =  dimY.getItem(iAxeCorresponding-1);
							if (Item_Cell != null) {
								String sColumnTitle = AnalysisRenderingToolbox.getItemText(Item_Cell, root);
								if (sColumnTitle != null) {
									sHint = computeLegendItem(sColumnTitle);
									bLegendTitleFound = true;
								} else {
									sHint = "";
								}
								
							}

							contentY2 = contentY2.concat(sHint);		

						}								
					}			

					if (bLegendTitleFound == true) {
						aY2NodeSeries1.put("title", contentY2);
					}

					aY2NodeSeries1.put("tooltips", bToolTips);
					if (sDataLabelFormat != null && sDataLabelFormat.length() > 0) {
						aY2NodeSeries1.put("dataLabelFormat", sDataLabelFormat);				
					}
					if (sAggregateLabelFormat != null && sAggregateLabelFormat.length() > 0) {
						aY2NodeSeries1.put("aggregateLabelFormat", sAggregateLabelFormat);				
					}

					ObjectNode  legendBar1_Style = om.createObjectNode();
					legendBar1_Style.put("font", sFont);
					legendBar1_Style.put("fontSize", iFontSize);
					//Color
					if (!sFontColor.equals("")) {
						legendBar1_Style.put("color",sFontColor);
					}
					aY2NodeSeries1.put("label", legendBar1_Style);

					if (sDataLabelFormat != null && sDataLabelFormat.length() > 0) {
						aY2NodeSeries1.put("dataLabelFormat", sDataLabelFormat);				
					}										
					if (sAggregateLabelFormat != null && sAggregateLabelFormat.length() > 0) {
						aY2NodeSeries1.put("aggregateLabelFormat", sAggregateLabelFormat);				
					}

					if (bUseShadow == true) {
						String sDrillDownJs = "var iYFieldNum = item.field.substring(4); var idabsindex = \"idabs\" + iYFieldNum;" + AnalysisRenderingToolbox.buildDrillDownJavascriptExt(root, "item.record.data[idabsindex]", sGenerateDrillDown, sDrillDownBehavior);
						aY2NodeSeries1.put("drilldown", sDrillDownJs);
					}
					series.add(aY2NodeSeries1);
					aLastSeriesNode = aY2NodeSeries1;
				}

				//Curves for left and Right
				for (int y=0; y < liLineValues.size(); y++)
				{
					// One line series per line number. Its color comes from the item's
					// "seriescolor", then the palette, then the "colors" parameter, then the
					// toolbox default color for that number.
					iAxeCorresponding = liLineValues.get(y);
					String sColorToUse = "";
					boolean bColorFound = false;

					String content2 = "";
					String sRequestColor = "";
					Item Item_Cell =  dimY.getItem(iAxeCorresponding-1);

					if (Item_Cell != null) {
						sRequestColor = Item_Cell.getItemRenderer().getParameter("seriescolor");
						content2 = AnalysisRenderingToolbox.getItemText(Item_Cell, root);
						if (content2 != null) {
							// The line's name overwrites the title of the previous series node. If
							// that node is the left bar series, its joined bar names are replaced.
							aLastSeriesNode.put("title", computeLegendItem(content2));
							bLegendTitleFound = true;
						}
					}

					if (sRequestColor != null && sRequestColor.length() > 0) {
						bColorFound = true;
						sColorToUse = "#" + sRequestColor;
					}

					if (bColorFound == false && gcsMetaGenChartColorPalette != null && gcsMetaGenChartColorPalette.exists()) {
						sRequestColor = AnalysisRenderingToolbox.getHexaColorStringFromPalette(iAxeCorresponding, gcsMetaGenChartColorPalette);
						if (sRequestColor != null && sRequestColor.length()>1) {
						    sColorToUse = sRequestColor;
							bColorFound = true;
						}
					}
					if (bColorFound == false) {
						if (sColorParts != null && iAxeCorresponding - 1 < sColorParts.length) {
						 	// Only the last six characters are kept, so "0xFF8800" becomes
						 	// "#FF8800".
						 	String s=sColorParts[iAxeCorresponding-1];
					          int len = s.length();
					          if (len>6) {
						         	 s = s.substring(len-6, len);
								   }
							sColorToUse = "#" + s;
						} else {
							sColorToUse = AnalysisRenderingToolbox.getHTMLColor(iAxeCorresponding,false,sGenerationMode,root);
						}
					}
					
					ObjectNode aSeriesNode = om.createObjectNode();
					aSeriesNode.put("type","line");
					// A line is marked as currency only if it is a right-axis series that held
					// currency during the scan.
					if (! liCurrencyAxesOnLateralValues.contains(iAxeCorresponding)) {
						aSeriesNode.put("isCurrencySeries",false);
					} else {
						aSeriesNode.put("isCurrencySeries",true);
					}
					aSeriesNode.put("fields","" + iAxeCorresponding);								

					if (!sColorToUse.equals("")) {
						aSeriesNode.put("color", sColorToUse); 
					}
					aSeriesNode.put("lineWidth", 2);
					aSeriesNode.put("showInLegend",true);
					aSeriesNode.put("showMarkers",true);					

					if (sDataLabelFormat != null && sDataLabelFormat.length() > 0) {
						aSeriesNode.put("dataLabelFormat", sDataLabelFormat);				
					}
					ObjectNode  legend2_Style = om.createObjectNode();
					legend2_Style.put("font", sFont);
					legend2_Style.put("fontSize", iFontSize);
					//Color
					if (!sFontColor.equals("")) {
						legend2_Style.put("color",sFontColor);
					}
					aSeriesNode.put("label", legend2_Style);

					if (bUseShadow == true) {
						// Line series read their drilldown value from the fixed key "idabs" plus
						// the series number, such as "idabs3".
						String sDrillDownJs = AnalysisRenderingToolbox.buildDrillDownJavascriptExt(root, "item.record.data[\"idabs" + iAxeCorresponding + "\"]", sGenerateDrillDown, sDrillDownBehavior);
						aSeriesNode.put("drilldown", sDrillDownJs);
					}
					series.add(aSeriesNode);
					aLastSeriesNode = aSeriesNode;
				}

				chartNode.put("series", series);

				//CURRENCY
				int iPositivePattern = 0;				
				// The locale's positive currency pattern is parsed as an integer and stored under
				// "currencyPrecision". When a currency id was found, the pattern of that currency
				// replaces it.
				if (bOneOrSeveralValuesAreCurrencies == true) {
					String sValueOfTemplate = (String) root.currentEnvironment().toolkit().invokeFunction("getlocalestring", "CurrencyPositivePattern");
					iPositivePattern = Integer.parseInt(sValueOfTemplate);
					chartNode.put("currencyPrecision", iPositivePattern);				
					if (oCurrencyId != null) {
						currencycolToUse = root.currentEnvironment().getCurrency();
						iPositivePattern = currencycolToUse.getCurrencyPositivePattern(oCurrencyId).shortValue();
						chartNode.put("currencyPrecision", iPositivePattern);				
					}
					
					if (iPositivePattern == 1 || iPositivePattern == 3) {
						bCurrencyPositionRight = false;
					}
				}
				

				// Horizontal charts size their height from the data: 100 plus 20 per category, so
				// 8 categories give 260. With a side legend that has titles, the series count is
				// also considered, so 8 categories and 15 series give 400.
				if (bHorizontal == true) {
					if (bLegendBottom == true) {
						iSizeY = 100 + (20 * iSizeOfGroup1);
					} else if (bLegendTitleFound == true ) {
						iSizeY = Math.max( 100 + (20 * iSizeOfGroup2),100 + (20 * iSizeOfGroup1));
					} else {
						iSizeY = 100 + (20 * iSizeOfGroup1);
					}					

					if (iSizeOfGroup1 <= 3) {
						bDecreaseTitleSize = true;
					}
					
					chartNode.put("height",iSizeY);	
				} else {
					if (sHeight != null && sHeight.length() > 0) {
						iSizeY = Integer.parseInt(sHeight);
					} else {
						iSizeY = 400;
					}
					chartNode.put("height",iSizeY);		
				}
				chartNode.put("decreaseTitleSize", bDecreaseTitleSize);	
				// Only the first character of each locale separator string is sent to the client.
				chartNode.put("thousandSeparator", ((String) root.currentEnvironment().toolkit().invokeFunction("getlocalestring", "CurrencyGroupSeparator")).substring(0,1));	
				chartNode.put("decimalSeparator", ((String) root.currentEnvironment().toolkit().invokeFunction("getlocalestring", "CurrencyDecimalSeparator")).substring(0,1));	
				// The currency's own symbol is used when a currency id was found; otherwise the
				// locale symbol is used.
				if (oCurrencyId != null && currencycolToUse != null) {
					chartNode.put("currencySign", currencycolToUse.getCurrencySymbol(oCurrencyId));
				} else {
					chartNode.put("currencySign", (String) root.currentEnvironment().toolkit().invokeFunction("getlocalestring", "CurrencySymbol"));
				}
				chartNode.put("currencyAtEnd", bCurrencyPositionRight);
				
				
				// AxeX, Axe Y, style ...
				String sShowAxesRequest = ((View) viewRoot).getParameterForRenderer("showaxes", "~)Cgd65QqBjF0[barchart]");
				if (sShowAxesRequest != null && sShowAxesRequest.equals("no")) {
					chartNode.put("showAxes", false);
				}

				// Builds the comma-separated color list in the series order. Each series takes its
				// item's "seriescolor", then the palette entry at number minus one, then the
				// RGBColor of the matching MetaAttributeValue object, then the "colors" parameter,
				// then the toolbox color. bFirstElementOfLegend is reused here as the flag that
				// makes later colors add a comma separator.
				sColors = "";
				MegaObject goMetaGenChartSeriesColor = null;
				MegaCollection gcsSeriesColor = root.getCollection("~a20000000I20[MetaAttributeValue]");

				bFirstElementOfLegend = false;
				for (int g=0; g < CorrespondanceParRapportOrdreImage.size(); g++) {
					iAxeCorresponding = CorrespondanceParRapportOrdreImage.get(g);
					if (bFirstElementOfLegend == true) {
						sColors = sColors + ",";
					}  

					Item Item_Cell = dimY.getItem(iAxeCorresponding-1);
					String sRequestColor = "";
					boolean bIsColorSet = false;

					if (Item_Cell != null) {
						sRequestColor = Item_Cell.getItemRenderer().getParameter("seriescolor");

						if (sRequestColor != null && sRequestColor.length() > 0) {
							sColors = sColors + "#" + sRequestColor;
							bIsColorSet = true;
							bFirstElementOfLegend = true;
						}

					}

					if (bIsColorSet == false && gcsMetaGenChartColorPalette != null && gcsMetaGenChartColorPalette.exists()) {
						sRequestColor = AnalysisRenderingToolbox.getHexaColorStringFromPalette(iAxeCorresponding-1, gcsMetaGenChartColorPalette);

						if (sRequestColor != null && sRequestColor.length() > 1) {
							sColors = sColors + sRequestColor;
							bIsColorSet = true;
							bFirstElementOfLegend = true;
						}
					}
					
					// The MetaAttributeValue lookup is tried only when the series item is a
					// MegaObjectProperty. The fetched object is released whether or not it exists.
					if (bIsColorSet == false && Item_Cell != null && Item_Cell instanceof MegaObjectProperty) {
						goMetaGenChartSeriesColor = gcsSeriesColor.get(((MegaObjectProperty)Item_Cell).getObject());
						if (goMetaGenChartSeriesColor.exists()) {
							sRequestColor = (String) goMetaGenChartSeriesColor.getProp("~i30000000nA0[RGBColor]", "External");

							if (sRequestColor != null && sRequestColor.length() > 1) {
								sColors = sColors + sRequestColor;
								bIsColorSet = true;
								bFirstElementOfLegend = true;
							}

						}

						goMetaGenChartSeriesColor.release();
						
					}
					
					if (bIsColorSet == false) {
						if (sColorParts != null && iAxeCorresponding - 1 < sColorParts.length) {
						 	String s=sColorParts[iAxeCorresponding-1];
					       	int len = s.length();
					       	if (len> 6) {
					       	 	s = s.substring(len-6);
							}
							sColors = sColors + "#" + s;
						} else {
							sColors = sColors + AnalysisRenderingToolbox.getHTMLColor(iAxeCorresponding -1,false,sGenerationMode,root);
						}
						bFirstElementOfLegend = true;
					}
				}
				// The collection is released after the loop because each iteration may have used
				// it.
				gcsSeriesColor.release();
				
				if (!sColors.equals("")) {
					chartNode.put("colors",sColors);
				}

				String sLegendFrame = null;
				// The legend is shown only when it is enabled and at least one series name was
				// found. Otherwise "showLegend" is false whatever position was requested.
				if (bShowLegend == true && bLegendTitleFound == true) {
					chartNode.put("showLegend", true);
					ObjectNode  legend_Style = om.createObjectNode();
					legend_Style.put("position", sLegendPosition);
					legend_Style.put("font", sFont);
					legend_Style.put("fontSize", iFontSize);
					if (!sFontColor.equals("")) {
						legend_Style.put("color",sFontColor);
					}
					
					sLegendFrame = ((View) viewRoot).getParameterForRenderer("legendframe", "~)Cgd65QqBjF0[barchart]");
					if (sLegendFrame	!= null && sLegendFrame.equals("no")) {
						legend_Style.put("legendFrame", false);
					} else {
						legend_Style.put("legendFrame", true);
					}

					chartNode.put("legend", legend_Style);

				} else {
					chartNode.put("showLegend", false);
				}

				// The span, optional style, script and limit notice are appended between
				// getShowHideStart and getShowHideEnd.
				AnalysisRenderingToolbox.getShowHideStart(root, sbHTMLCode, content, (View) viewRoot, currentDataset, generationWebsession);

				sbHTMLCode.append("<span id=\""+ sChartSpanID + "\"></span>");

				String sConfiguration = chartNode.toString();	
				// escapeJava escapes quotes, backslashes and control characters in the serialized
				// JSON before it is handed to writeExtJsChartsJs.
				sConfiguration = StringEscapeUtils.escapeJava(sConfiguration);

				// When the legend frame is off, CSS removes the borders of legend items. It
				// targets vertical legend classes for a side legend and horizontal ones for a
				// bottom legend.
				if (sLegendFrame	!= null && sLegendFrame.equals("no")) {
					sbHTMLCode.append("<style>");

					if (bLegendBottom == false) {
						sbHTMLCode.append(".x-legend-vertical .x-legend-item:first-child {");

						sbHTMLCode.append("    border-top: 0;");
						sbHTMLCode.append("    border-left: 0;");
						sbHTMLCode.append("    border-right: 0;");
						sbHTMLCode.append("    border-bottom: 0;");

						sbHTMLCode.append("}");

						sbHTMLCode.append(".x-legend-vertical .x-legend-item {");

						sbHTMLCode.append("    border-top: 0;");
						sbHTMLCode.append("    border-left: 0;");
						sbHTMLCode.append("    border-right: 0;");
						sbHTMLCode.append("    border-bottom: 0;");

						sbHTMLCode.append("}");
					} else {
						sbHTMLCode.append(".x-legend-horizontal .x-legend-item:first-child {");

						sbHTMLCode.append("    border-top: 0;");
						sbHTMLCode.append("    border-left: 0;");
						sbHTMLCode.append("    border-right: 0;");
						sbHTMLCode.append("    border-bottom: 0;");

						sbHTMLCode.append("}");

						sbHTMLCode.append(".x-legend-horizontal .x-legend-item {");

						sbHTMLCode.append("    border-top: 0;");
						sbHTMLCode.append("    border-left: 0;");
						sbHTMLCode.append("    border-right: 0;");
						sbHTMLCode.append("    border-bottom: 0;");

						sbHTMLCode.append("}");
					}

					sbHTMLCode.append("</style>");
				}

				// The script element id is derived from the span id, so each chart has its own
				// script element.
				sbHTMLCode.append("\n<script id=\"extjs" + sChartSpanID + "\" type=\"text/javascript\">\n");
				sbHTMLCode.append(AnalysisRenderingToolbox.writeExtJsChartsJs(sConfiguration));
				sbHTMLCode.append("</script>\n");

				// The truncation notice from the display-volume cap is appended below the chart.
				if (!sDataLimitedToDisplayMaxContent.equals("")) {
					sbHTMLCode.append("<span>");
					sbHTMLCode.append("<br/>");
					sbHTMLCode.append(sDataLimitedToDisplayMaxContent);
					sbHTMLCode.append("<br/>");
					sbHTMLCode.append("</span>\n");
				}

				AnalysisRenderingToolbox.getShowHideEnd(sbHTMLCode, (View)viewRoot);

				return true;
			}
			return false;
		}
		return false;
	}

	// truncates a legend item to 25 characters and escapes single quotes
	static public String computeLegendItem(String inputVanlue) {
		// Names longer than 25 characters keep their first 25 and get " ..." appended; a
		// 30-character name becomes 29 characters. Apostrophes are replaced after truncation, so
		// each one adds four characters to the result.
		final int MAX_LENGTH = 25; // setup max characters in legend item

		String wrkString = inputVanlue;
		if (wrkString.length() > MAX_LENGTH) {
			wrkString = wrkString.substring(0, MAX_LENGTH) + " ...";
		}

		// replaces ' by its HTML entity
		wrkString = wrkString.replaceAll("'", "&#39;");
		return wrkString;
	}

}
