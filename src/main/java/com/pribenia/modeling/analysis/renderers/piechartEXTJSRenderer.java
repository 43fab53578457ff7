/*
 * Renders a dataset view with one or two dimensions as a pie chart by appending HTML and a chart
 * script to a StringBuffer. Generate reads the view's renderer parameters, builds a Jackson JSON
 * configuration, and walks the first dimension twice: once to collect one data point per slice,
 * then once to build a comma-separated color list by a fixed order of precedence. A generated
 * element id is written into both the JSON and a target div so the script can find its container.
 * Items that are not Views, and datasets with any other dimension count, return false and append
 * nothing.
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
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.json.CommonJson;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * renderer which display a View with one or two dimensions as a piechart using EXTJS
 */
public class piechartEXTJSRenderer implements ViewRenderer {
	// Maximum of labels to be displayed on dimension 1
	private int iMaxDisplayedtemsDim1 = 500;

	@Override
	public boolean Generate(Object output, ReportContent report, Item item, MegaCOMObject comCurrentMetamodel, Object context, MegaRoot currentRootObj) {
		if (item instanceof View) {
			View view = (View) item;
			Dataset dts = report.getDataset(((View) item).getDatasetId());
			// The output must be a StringBuffer; the title, div, style, script and limit message
			// are all appended to it in that order.
			StringBuffer content = (StringBuffer) output;

			// this renderer can handle view according to the conjunction of the following tests
			if (dts.getDimensionCount() == 1 || dts.getDimensionCount() == 2) {
				// no JS framework define for the dataset from this renderer
				report.setUsesFramework(0);
				ObjectMapper mapper = CommonJson.getJSONObjectMapper();
				// slices and labels come from the first dimension
				Dimension dimRows = dts.getDimension(0);
				// number of items of the first dimension to be displayed
				int MaxDimX = dimRows.getItemCount();
				// Is data volume limited?
				String sError = "";
				// The loop bound only shrinks when the root reports limited display. For example,
				// 1200 items with a limit of 500 give MaxDimX 500, and sError is then appended
				// after the script.
				if (AnalysisRenderingToolbox.isDataVolumeLimitedForDisplay(currentRootObj) && (MaxDimX > iMaxDisplayedtemsDim1)) {
					MaxDimX = iMaxDisplayedtemsDim1;
					sError = AnalysisRenderingToolbox.getLimitedDisplayText(currentRootObj, iMaxDisplayedtemsDim1);
				}
				// Font and size
				String sChartFont = "Roboto";
				int nChartFontSize = 12;
				String sChartTitle = "";
				String sChartTextColor = "";
				// All renderer parameters are read with the same renderer key string. A font
				// override needs at least two characters, while a size needs one. A non-numeric
				// size makes parseInt throw NumberFormatException.
				String sChartFontLocal = view.getParameterForRenderer("font", "~pEgd7LQqBLM1[piechart]");
				String sChartFontSizeLocal = view.getParameterForRenderer("fontsize", "~pEgd7LQqBLM1[piechart]");

				if ((sChartFontLocal != null) && (sChartFontLocal.length() > 1)) {
					sChartFont = sChartFontLocal;
				}
				if ((sChartFontSizeLocal != null) && (sChartFontSizeLocal.length() > 0)) {
					nChartFontSize = Integer.parseInt(sChartFontSizeLocal);
				}

				// chart title
				String sTitleLocal = view.getParameterForRenderer("charttitle", "~pEgd7LQqBLM1[piechart]");
				// chart text color
				String sColorLocal = view.getParameterForRenderer("fontcolor", "~pEgd7LQqBLM1[piechart]");

				// A color such as "336699" becomes "#336699". sChartTitle briefly holds that color
				// so the title style below can include it.
				if ((sColorLocal != null) && (sColorLocal.length() > 0)) {
					sChartTextColor = "#"+sColorLocal;
					sChartTitle = sChartTextColor;
				}

				if (sTitleLocal != null && sTitleLocal.length()>0) {
					if (!sChartTitle.equals(""))
						sChartTitle = "color:"+sChartTitle+"; ";
					// The title is two pixels larger than the chart font. With color "336699" and
					// the default font, the style reads "text-align:center; color:#336699;
					// font-family:Roboto; font-size:14px; ". Each inserted part is HTML-escaped.
					String sTitle = "<p style=\"text-align:center; "+StringEscapeUtils.escapeHtml(sChartTitle)+"font-family:"+StringEscapeUtils.escapeHtml(sChartFont)+"; font-size:"+(nChartFontSize + 2) + "px; \">" + StringEscapeUtils.escapeHtml(sTitleLocal) +"</p>";
					content.append(sTitle);
				}

				// color palette to be used
				MegaObject oPalette = null;
				String sPaletteIdentifier = view.getParameterForRenderer("seriescolorpalette", "~pEgd7LQqBLM1[piechart]");
				if (sPaletteIdentifier != null && !(sPaletteIdentifier.length() <= 0)) {
					// The palette is fetched from a root collection by prefixing "~" to the
					// identifier. A palette that does not exist is skipped by the exists() check
					// in the color loop.
					oPalette = ((MegaCollection)currentRootObj.getCollection("~eiLa7G9zKTXG[HOPEX Color Palette]")).get("~"+sPaletteIdentifier);
				}


				boolean ShowToolTip = true;
				String sToolTips = ((View) item).getParameterForRenderer("tooltips", "~pEgd7LQqBLM1[piechart]");
				// Tooltips are switched off only by the exact value "no"; any other value,
				// including empty, keeps them.
				if (sToolTips != null && sToolTips.equals("no")) {
					ShowToolTip = false;
				}

				// pie charts in which the pie slices are defined by two dimensions
				boolean twoDimension = (dts.getDimensionCount()==2);

				// Generation mode
				short nGenMode = AnalysisRenderingToolbox.getGenerationMode(comCurrentMetamodel);

				int nWidth = 600;
				String sChartWidth = ((View) item).getParameterForRenderer("width", "~pEgd7LQqBLM1[piechart]");
				// A width override needs at least two characters, unlike minWidth and maxWidth,
				// which accept one.
				if ((sChartWidth != null) && (sChartWidth.length() > 1)) {
					nWidth = Integer.parseInt(sChartWidth);
				}
				int nMinWidth = 200;
				String sChartMinWidth = ((View) item).getParameterForRenderer("minWidth", "~pEgd7LQqBLM1[piechart]");
				if ((sChartMinWidth != null) && (sChartMinWidth.length() > 0)) {
					nMinWidth = Integer.parseInt(sChartMinWidth);
				}
				// These bounds feed the clamp below. Width 900 with bounds 200..750 gives 750,
				// width 100 gives 200, and the defaults give 600.
				int nMaxWidth = 750;
				String sChartMaxWidth = ((View) item).getParameterForRenderer("maxWidth", "~pEgd7LQqBLM1[piechart]");
				if ((sChartMaxWidth != null) && (sChartMaxWidth.length() > 0)) {
					nMaxWidth = Integer.parseInt(sChartMaxWidth);
				}
				// Chart width has to be included between miWidth and MaxWidth
				nWidth = Math.min(Math.max(nMinWidth, nWidth), nMaxWidth);

				// drilldown
				String sDrilldownH = ((View) item).getParameterForRenderer("drilldownaction", "~pEgd7LQqBLM1[piechart]");
				// Both drill-down values are only used if at least one item carries drill-down
				// data (bDrilldown).
				String sDrilldownS = ((View) item).getParameterForRenderer("drilldownbehavior", "~pEgd7LQqBLM1[piechart]");

				// show legend
				boolean bShowLegend = true;
				String sShowLegend = ((View) item).getParameterForRenderer("showlegend", "~pEgd7LQqBLM1[piechart]");

				if (sShowLegend != null && sShowLegend.equals("no")) {
					bShowLegend = false;
				}

				// legend position
				String sLegend = ((View) item).getParameterForRenderer("legend", "~pEgd7LQqBLM1[piechart]");
				boolean bLegendH = false; // horizontal legend
				// A null position stays null, which later suppresses the legend JSON and the frame
				// CSS. An empty position becomes "right". Only "bottom" selects the horizontal
				// CSS; any other value passes through as-is and is treated as vertical.
				if (sLegend != null) {
					if (sLegend.equals("bottom")) {
						bLegendH = true;
					} else if (sLegend.equals("")) {
						sLegend = "right";
						bLegendH = false;
					}
				}

				String sLegendFormat = ((View) item).getParameterForRenderer("legendformat", "~pEgd7LQqBLM1[piechart]");
				String sLabelFormat = ((View) item).getParameterForRenderer("labelformat", "~pEgd7LQqBLM1[piechart]");

				String sHideLabel = ((View) item).getParameterForRenderer("hidelabel", "~pEgd7LQqBLM1[piechart]");

				if ((sChartFontLocal != null) && (sChartFontLocal.length() > 1)) {
					sChartFont = sChartFontLocal;
				}
				if ((sChartFontLocal != null) && (sChartFontLocal.length() > 1)) {
					sChartFont = sChartFontLocal;
				}

				// A null label format is normalised to an empty string. An empty legend format
				// falls back to "{label}: {percent}%".
				if ((sLabelFormat == null) || sLabelFormat.equals("")) {
					sLabelFormat = "";
				}

				if ((sLegendFormat == null) || sLegendFormat.equals("")) {
					sLegendFormat = "{label}: {percent}%";
				}

				// Write JSON
				ObjectNode orootJson = mapper.createObjectNode();

				// ElementID is used to be in relation with the renderer
				String sElementID = "chart_"+currentRootObj.currentEnvironment().toolkit().getStringFromID(currentRootObj.currentEnvironment().toolkit().generateID());
				// The id is built from a freshly generated identifier. The same string is reused
				// for the div id and the script id, so they must stay identical.
				orootJson.put("ElementID", sElementID);
				orootJson.put("width", nWidth);


				String sResizeWidth = ((View) item).getParameterForRenderer("widthResize", "~pEgd7LQqBLM1[piechart]");
				// Resize flags are written only when set to "no", so the key is absent rather than
				// true otherwise.
				if (sResizeWidth != null && sResizeWidth.equals("no")) {
					orootJson.put("widthResize", false);
				}

				String sResizeHeight = ((View) item).getParameterForRenderer("heightResize", "~pEgd7LQqBLM1[piechart]");
				if (sResizeHeight != null && sResizeHeight.equals("no")) {
					orootJson.put("heightResize", false);
				}

				orootJson.put("minWidth", nMinWidth);
				orootJson.put("maxWidth", nMaxWidth);


				orootJson.put("shadow", false);
				orootJson.put("labelFormat", sLabelFormat);
				orootJson.put("legendFormat", sLegendFormat);


				boolean bDrilldown = false;
				boolean bUseNames = false;
				ArrayNode njsonContent = mapper.createArrayNode();

				// Legend is displayed only if we have at least one label (bUseNames is True)
				// siSum counts the non-zero values
				int siSum=0;

				// for each item, create a data, and store measure value
				for (int i=0; i<MaxDimX; i++) {
					// Dataset item keys are 1-based, while dimRows.getItem(i) is 0-based. At i=0
					// the key is "1,1" for two dimensions, which takes the first member of the
					// second dimension, or "1" for one dimension.
					Item iItem = null;
					if (twoDimension) {
						iItem = dts.getItem(i+1+","+1);
					} else {
						iItem = dts.getItem((i+1)+"");
					}
					// generate json data
					ObjectNode nJsonData = mapper.createObjectNode();

					// retrieve measure value
					Double dValue = AnalysisRenderingToolbox.getDoubleValueContent(iItem, comCurrentMetamodel, currentRootObj);
					// Check sum
					if (dValue!=0.000000000) {
						// siSum is a count of non-zero slices, not a sum of values. It only drives
						// the all-zero fallback below.
						siSum++;
					}
					// Each data point stores its value under "1", any drill-down string under "2",
					// and its label under "name".
					nJsonData.put("1", dValue);

					// Drill-down data is kept only in this generation mode and only when it is
					// longer than 8 characters. A single such item turns drill-down on for the
					// whole chart.
					if (iItem != null && nGenMode == AnalysisReportToolbox.cAnywhereDeliverable) { // fill the sDrilldown value and JSON value only for generation mode 4
						String sDrillData = iItem.getItemRenderer().getParameter("drilldown");
						if ((sDrillData != null) && (sDrillData.length() > 8)) {
							bDrilldown = true;
							nJsonData.put("2", sDrillData);
						}
					}
					// get label.
					String sLabel = AnalysisRenderingToolbox.getItemText(dimRows.getItem(i), currentRootObj);

					// One non-empty label is enough to set bUseNames, which is required for the
					// legend to be emitted.
					if ((sLabel != null) && (sLabel.length() > 0)) {
						nJsonData.put("name",sLabel);
						bUseNames = true;
					} else {
						nJsonData.put("name","");
					}

					// add into the JSON content
					njsonContent.add(nJsonData);

				}
				// If all values are equal to zero, we have to display a specific message
				if (siSum==0) {
					// When every value is zero, or there were no items at all, the data is
					// replaced by one placeholder slice. That slice has value 1.0 and a template
					// text as its name. MaxDimX becomes 1 so that the color loop produces exactly
					// one color to match.
					njsonContent = mapper.createArrayNode();
					ObjectNode nJsonData = mapper.createObjectNode();
					nJsonData.put("name", AnalysisReportToolbox.getCodeTemplate("~Diib5ZfRHH4J[DrillDown Empty]", currentRootObj));
					nJsonData.put("1", 1.0);
					njsonContent.add(nJsonData);
					MaxDimX=1;
				}

				orootJson.put("data", njsonContent);

				// add drilldown information
				if (bDrilldown)
					orootJson.put("drilldown", true);

				// The chart always has a single pie series bound to the "data" field.
				ArrayNode nJsonSeries = mapper.createArrayNode();
				ObjectNode nJsonDataSerie = mapper.createObjectNode();

				// chart label call out

				nJsonDataSerie.put("type", "pie");
				nJsonDataSerie.put("field", "data");
				nJsonDataSerie.put("showInLegend", true);
				nJsonDataSerie.put("tooltips", ShowToolTip);
				nJsonDataSerie.put("highlight", "false");


				// The label block always has a "color" key, empty when no color was given.
				// "fontColor" is added only when a color exists.
				ObjectNode nJsonRoutine = mapper.createObjectNode();
				if (!sChartTextColor.equals("")){
					nJsonRoutine.put("color", sChartTextColor);
				} else {
					nJsonRoutine.put("color","");
				}

				nJsonRoutine.put("font", sChartFont);
				nJsonRoutine.put("fontSize", nChartFontSize);
				if (!sChartTextColor.equals("")) {
					nJsonRoutine.put("fontColor", sChartTextColor);
				}
				nJsonRoutine.put("display", "rotate");
				nJsonRoutine.put("contrast", "true");

				// It possible to hide label according to the respective size of the pie
				double dHideLabel=-1;
				// A value of -1 means no threshold; any parsed value above -1 is written as
				// hideUnderLabel. A non-numeric value throws NumberFormatException.
				if (sHideLabel != null && sHideLabel.length() > 0) {
					dHideLabel = Double.parseDouble(sHideLabel);
				}
				if (dHideLabel > -1)
					nJsonRoutine.put("hideUnderLabel", dHideLabel);

				nJsonDataSerie.put("label", nJsonRoutine);

				// The drill-down script reads each slice's "idabs" field from the record data.
				if (bDrilldown)
					nJsonDataSerie.put("drilldown", AnalysisRenderingToolbox.buildDrillDownJavascriptExt(currentRootObj, "item.record.data[\"idabs\"]", sDrilldownH, sDrilldownS));

				nJsonSeries.add(nJsonDataSerie);

				orootJson.put("series", nJsonSeries);

				Boolean bUseFixedColor = false;
				String slist = null;
				// The colors parameter needs at least two characters and is split on commas. Its
				// i-th entry is used for slice i only at step 4 below.
				String sColors = ((View) item).getParameterForRenderer("colors", "~pEgd7LQqBLM1[piechart]");

				String tabColors[] = null;
				if ((sColors != null) && (sColors.length() > 1)) {
					tabColors = sColors.split(",");
				}

				// Both collections stay open for the whole color loop and are released right after
				// it.
				MegaCollection mcolRGBColor = (MegaCollection) currentRootObj.getCollection("~a20000000I20[MetaAttributeValue]");
				MegaCollection mcolLitteralColor = (MegaCollection) currentRootObj.getCollection("~Okke3IQiHXfI[MetaLiteralValue]");

				for (int i = 0; i < MaxDimX; i++) {
					Item iItem = dimRows.getItem(i);
					String sXXAxisColor = null;

					// For property items, the axis object is looked up first among attribute
					// values and then among literal values. The RGB color is read in "External"
					// format and its first character is dropped.
					if (iItem instanceof MegaObjectProperty) {
						MegaObjectProperty oDT_PropertyItem = (MegaObjectProperty) iItem;
						MegaObject oMetaObjectItem = currentRootObj.getObjectFromID(oDT_PropertyItem.getObject());

						MegaObject oObjValue = mcolRGBColor.get(oMetaObjectItem);
						if (oObjValue.exists()) {
							String sRGBColor = (String) oObjValue.getProp("~i30000000nA0[RGBColor]", "External");
							if ((sRGBColor != null) && (sRGBColor.length() > 1)) {
								sXXAxisColor = sRGBColor.substring(1);
							}

						} else {
							MegaObject oLiteralValue = mcolLitteralColor.get(oMetaObjectItem);
							if (oLiteralValue.exists()) {
								String sRGBColor = (String) oLiteralValue.getProp("~i30000000nA0[RGBColor]", "External");
								if ((sRGBColor != null) && (sRGBColor.length() > 1)) {
									sXXAxisColor = sRGBColor.substring(1);
								}

							}
							// Both lookup objects are released on every iteration, whether or not
							// they exist.
							oLiteralValue.release();
						}
						oObjValue.release();
					}
					// instantiation of the color with a cumulative rule

					boolean bColorAffected= false;
					// 1 ---> check the series color in the axis item
					if (iItem != null) {
						// Colors follow this precedence: the item's seriescolor parameter, then
						// the palette entry at index i, then the axis object's RGB color, then the
						// i-th colors parameter entry, then the default HTML color. Each slice
						// appends at most one entry, comma-separated, so the list stays in data
						// order. The first, third and fourth sources are prefixed with "#";
						// palette and default colors are appended as returned.
						String sColorParameter = iItem.getItemRenderer().getParameter("seriescolor");
						if (sColorParameter != null && sColorParameter.length() > 0) {
							slist = ((slist == null) ? ((i != 0 ? ("," +"#"+ sColorParameter) : ("#" +sColorParameter))) : slist + (i != 0 ? ("," +"#"+ sColorParameter) : sColorParameter));
							bUseFixedColor=true;
							bColorAffected=true;
						}

					}

					// 2----- color affected by a palette
					if  (!bColorAffected) {
						if (oPalette != null && oPalette.exists()) {
							String sha = AnalysisRenderingToolbox.getHexaColorStringFromPalette(i, oPalette);
							if (sha != null && sha.length() > 1) {
								slist = ((slist == null) ? ((i != 0 ? ("," + sha) : sha)) : slist + (i != 0 ? ("," + sha) : sha));
								bUseFixedColor=true;
								bColorAffected = true;
							}
						}
					}

					// 3 ---> check the color related to the axe item
					if (!bColorAffected) {
						if (sXXAxisColor != null) {
							// Only the last six characters are kept, so "ff336699" becomes
							// "336699" and is written as "#336699".
							if (sXXAxisColor.length() > 6) {
								sXXAxisColor = sXXAxisColor.substring(sXXAxisColor.length() - 6);
							}
							slist = ((slist == null) ? ((i != 0 ? (","+"#" + sXXAxisColor) : ("#" + sXXAxisColor))) : slist + (i != 0 ? (","+"#" + sXXAxisColor) : ("#" + sXXAxisColor)));
							bUseFixedColor=true;
						}
						else {
							// 4 ---> check the Tabcolors set in parameter
							if (tabColors != null && i < tabColors.length) {
								// An index past the end of tabColors falls through to the default
								// color.
								sXXAxisColor = tabColors[i];
								if (sXXAxisColor.length() > 6) {
									sXXAxisColor = sXXAxisColor.substring(sXXAxisColor.length() - 6);
								}
								slist = ((slist == null) ? ((i != 0 ? (","+"#" + sXXAxisColor) : ("#" + sXXAxisColor))) : slist + (i != 0 ? (","+"#" + sXXAxisColor) : ("#" + sXXAxisColor)));
								bUseFixedColor=true;
							}
							else {
								// by default use a palette fixed in this renderer
								sXXAxisColor = AnalysisRenderingToolbox.getHTMLColor(i, true, nGenMode,currentRootObj);
								slist = ((slist == null) ? (i != 0 ? ("," + sXXAxisColor) : sXXAxisColor) : slist + (i != 0 ? ("," + sXXAxisColor) : sXXAxisColor));
								bUseFixedColor=true;
							}

						}
					}

				}
				// The collections are released only here, after every slice has been processed.
				mcolRGBColor.release();
				mcolLitteralColor.release();

				// set the color in JSON
				if (bUseFixedColor)
					orootJson.put("colors", slist);

				// chart height
				String sChartHeight = view.getParameterForRenderer("height", "~pEgd7LQqBLM1[piechart]");
				// Without an explicit height, the height is width/1.5 truncated: a width of 600
				// gives 400, and 750 gives 500.
				if (sChartHeight != null && sChartHeight.length()>0) {
					orootJson.put("height", Integer.parseInt(sChartHeight));
				} else {
					orootJson.put("height", (int)(nWidth/1.5));

				}


				// legend
				String sValue = null;
				// The legend requires showlegend not "no", at least one label, and a non-empty
				// position. sValue is only read inside this block, so the frame CSS below can only
				// appear when a legend object was written.
				if ((bShowLegend && bUseNames ) && (sLegend != null && sLegend.length() > 0)) {
					ObjectNode nJsonLegendItem = mapper.createObjectNode();
					nJsonLegendItem.put("position", sLegend);
					if (!sChartTextColor.equals("")){
						nJsonLegendItem.put("color", sChartTextColor);
					}
					nJsonLegendItem.put("font", sChartFont);
					nJsonLegendItem.put("fontSize", nChartFontSize);
					sValue = view.getParameterForRenderer("legendframe", "~pEgd7LQqBLM1[piechart]");
					if (sValue != null && sValue.equals("no")) {
						nJsonLegendItem.put("legendFrame", false);

					}

					orootJson.put("legend", nJsonLegendItem);
				}

				// JSON String
				String JSONStr = orootJson.toString();
				// escaped for embedding in the script
				String JavaString = StringEscapeUtils.escapeJava(JSONStr);


				// This opens the show/hide wrapper; getShowHideEnd closes it just before the
				// method returns true.
				AnalysisRenderingToolbox.getShowHideStart(currentRootObj, content, report, (View) item, dts,comCurrentMetamodel);

				// Adding a div with the ID corresponding to that define in the JSON
				String sDivID="<div id="+"\""+sElementID+"\""+"></div>";
				// The div id matches ElementID in the JSON, which is how the script locates its
				// container.
				content.append(sDivID);

				// legend displayed without frames
				if (sValue != null && sValue.equals("no")) {
					// Legend item borders are zeroed for the vertical or horizontal selector
					// according to bLegendH. Only a "bottom" position uses the horizontal rules.
					content.append("<" + "style>");
					if (!bLegendH){
						content.append(".x-legend-vertical .x-legend-item:first-child {");
						content.append("    border-top: 0;");
						content.append("    border-left: 0;");
						content.append("    border-right: 0;");
						content.append("    border-bottom: 0;");
						content.append("}");
						content.append(".x-legend-vertical .x-legend-item {");
						content.append("    border-top: 0;");
						content.append("    border-left: 0;");
						content.append("    border-right: 0;");
						content.append("    border-bottom: 0;");
						content.append("}");
					} else {
						content.append(".x-legend-horizontal .x-legend-item:first-child {");
						content.append("    border-top: 0;");
						content.append("    border-left: 0;");
						content.append("    border-right: 0;");
						content.append("    border-bottom: 0;");
						content.append("}");
						content.append(".x-legend-horizontal .x-legend-item {");
						content.append("    border-top: 0;");
						content.append("    border-left: 0;");
						content.append("    border-right: 0;");
						content.append("    border-bottom: 0;");
						content.append("}");
					}
					content.append("<" + "/style>");
				}

				// The script element id is "extjs" plus ElementID plus "_sprite". Its body is
				// produced from the escapeJava-escaped JSON text.
				content.append(("\n" + "<" + "script id="+"\"extjs"+sElementID+"_sprite\" type=" +"\"text/javascript\">"+ "\n"));
				content.append(AnalysisRenderingToolbox.writeExtJsChartsJs(JavaString));
				content.append(("<" + "/script>" + "\n"));

				// The display-limit message comes after the chart and only when the item count was
				// cut.
				if (!sError.equals("")) {
					content.append("<" + "span>");
					content.append("<" + "br" + "/>");
					content.append(sError);
					content.append("<" + "br" + "/>");
					content.append("<" + "/span>" + "\n");
				}

				// complete the show / hide if needed
				AnalysisRenderingToolbox.getShowHideEnd(content,(View) item);
				// True tells the caller this view was rendered here; the false branches leave the
				// output untouched.
				return true;

			} else {
				return false;
			}

		} else {
			return false;
		}
	} // END Generate
}
