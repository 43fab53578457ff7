/*
 * Builds an interactive bubble (scatter) chart for a two-dimension dataset view by appending HTML
 * and embedded script to a StringBuffer report. Generate first reads the view's renderer
 * parameters (shape, axis bounds and centre, opacity, text-axis orderings, labels, font, grid
 * spacing), then walks the dataset rows, treating column 1 as X, column 2 as Y, column 3 as bubble
 * size and column 4 as colour. Each kept row becomes a JSON object in the data array of a Jackson
 * chart node, which also receives series, axes and display options before it is escaped and handed
 * to writeExtJsChartsJs inside a script tag. Two optional small charts can follow: a size legend
 * and a colour gradient, the latter using getColor to map values between 0 and 1 to colours. Apart
 * from the row cap field, all state is local to one Generate call.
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
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.json.CommonJson;

import java.awt.Color;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * ViewRenderer for bubble charts; its one field caps how many rows are drawn when the toolbox
 * reports that display volume is limited.
 */
public class bubblechartEXTJSRenderer implements ViewRenderer{
    //limits
    private int iMaxDisplayedtemsDim1 = 250;
	/**
	 * Returns false without appending anything to the report when the item is not a View, when the
	 * dataset does not have exactly two dimensions, or when the second dimension has fewer than
	 * two items; otherwise it appends the full chart markup and returns true. Non-numeric text in
	 * any numeric parameter makes the parse call throw NumberFormatException.
	 */
	@Override
	public boolean Generate(Object report, ReportContent content, Item content2render, MegaCOMObject viewObject, Object parameter, MegaRoot root) {
		if(!(content2render instanceof View)) 
			return false;
		View view = (View)content2render;
		// The report object must be a StringBuffer, otherwise this cast throws ClassCastException.
		StringBuffer html = (StringBuffer)report;
		
		
		// get the dataset
		Dataset dataset = content.getDataset(view.getDatasetId());
		// Drilldown, property-page and tooltip data are emitted only when this mode equals
		// cAnywhereDeliverable.
		short generationMode = AnalysisRenderingToolbox.getGenerationMode(viewObject);
		content.setUsesFramework(0);
		
		//get parameters defined in view
		ObjectMapper mapper = CommonJson.getJSONObjectMapper();
		
		// param is reused for each lookup below, and every lookup uses the same renderer key.
		String param = "";
		// get shape
		int iShapeType = -1;
		// The shape is a numeric code; when the parameter is absent it defaults to 7, which the
		// switch further down maps to "circle".
		param =  view.getParameterForRenderer("shape", "~cDgdSDQqBXW0[bubblechart]");
		if (param != null && param.length() > 0) {
			iShapeType = Integer.parseInt(param);
		} else {
			iShapeType = 7; //round
		}
		// This initial value is replaced by the switch on iShapeType further down.
		String shapeType = "circle"; // circle, square, triangle, diamond
		
		// get axes min/max values
		String axes = view.getParameterForRenderer("axes", "~cDgdSDQqBXW0[bubblechart]");
		// axesvalues is expected as "x,y", for example "5,3" giving a crossing point at X 5, Y 3;
		// a value with one part or with three parts is not counted as provided, so the centre
		// falls back to half the axis limits.
		String axesValues = view.getParameterForRenderer("axesvalues", "~cDgdSDQqBXW0[bubblechart]");
		boolean axesRequested = false;
		// Only the exact text "yes" turns on the axis-limit and centre-value pass.
		if (axes != null && axes.length() > 1 && axes.equals("yes"))
			axesRequested = true;
		boolean axesValuesProvided = false;
		String[] vCenterValues = null;
		if (axesValues != null && axesValues.length() > 0) {
			vCenterValues = axesValues.split(",");
			if (vCenterValues.length == 2)
				axesValuesProvided = true;
		}
		
		// A maximum of 0 means unset, because every later use tests dMaximumX > 0.
		double dMaximumX = 0.0;
		param =  view.getParameterForRenderer("maximumX", "~cDgdSDQqBXW0[bubblechart]");
		if (param != null && param.length() > 0)
				dMaximumX = Double.parseDouble(param);
		
		double dMaximumY = 0.0;
		param =  view.getParameterForRenderer("maximumY", "~cDgdSDQqBXW0[bubblechart]");
		if (param != null && param.length() > 0)
			dMaximumY = Double.parseDouble(param);
		
		// bMinimumX records that a minimum was given explicitly, so a minimum of 0 is still
		// emitted and still filters out negative points.
		double dMinimumX = 0.0;
		boolean bMinimumX = false;
		param =  view.getParameterForRenderer("minimumX", "~cDgdSDQqBXW0[bubblechart]");
		if (param != null && param.length() > 0){
			 dMinimumX = Double.parseDouble(param);
			 bMinimumX = true;
		}
		
		double dMinimumY = 0.0;
		boolean bMinimumY = false;
		param =  view.getParameterForRenderer("minimumY", "~cDgdSDQqBXW0[bubblechart]");
		if (param != null && param.length() > 0){
			dMinimumY = Double.parseDouble(param);
			bMinimumY = true;
		}
		
		// Opacity is given as a percentage, so 50 becomes 0.5; a value outside 0 to 100, such as
		// 150, is left unchanged.
		double dOpacity = 50;
		param =  view.getParameterForRenderer("opacity", "~cDgdSDQqBXW0[bubblechart]");
		if (param != null && param.length() > 0){
			dOpacity = Double.valueOf(param);
		}
		if(dOpacity >= 0.0 && dOpacity <= 100.0)
			dOpacity = dOpacity / 100;
		
		//------------------------------------------------------------------
		//build data nodes
		//------------------------------------------------------------------
		
		ArrayNode data = mapper.createArrayNode();
		// These track the largest data value per axis and serve as the axis maximum when no
		// explicit maximum is given; on text axes they count labels instead.
		double dXMax = 0.0;
		double dYMax = 0.0;
		//Text mode
		Map<Integer, String> xAxeValuesMap  = new HashMap<Integer, String>();
		Map<Integer, String> yAxeValuesMap  = new HashMap<Integer, String>();
		//X axe order
		HashMap<String, Integer> xOrderReference = null;
		//getting user defined column order
		String xOrderParam =  view.getParameterForRenderer("XValuesOrder", "~cDgdSDQqBXW0[bubblechart]");
		// XValuesOrder fixes the order of text X values, separated by "::": "Low::Mid::High" maps
		// Low to 1, Mid to 2 and High to 3, and sets the X minimum to 1 and the maximum to 3.
		if (xOrderParam != null && xOrderParam.length() > 0) {
			xOrderReference = new HashMap<String, Integer>();
			String[] xOrderValues = xOrderParam.split("::");
			dMinimumX = 1.0;
			dMaximumX = xOrderValues.length;
			bMinimumX = true;
			int i = 1;
			for(String xValue : xOrderValues){
				xOrderReference.put(xValue, i);
				xAxeValuesMap.put(i, xValue);
				i++;
			}
			// After the loop i is one past the last index, so this equals the number of ordered
			// labels.
			dXMax = i-1;
		}
		
		//Y axe order
		HashMap<String, Integer> yOrderReference = null;
		//getting user defined column order		
		String yOrderParam =  view.getParameterForRenderer("YValuesOrder", "~cDgdSDQqBXW0[bubblechart]");
		// Same handling as XValuesOrder, applied to the Y axis.
		if (yOrderParam != null && yOrderParam.length() > 0) {
			yOrderReference = new HashMap<String, Integer>();
			String[] yOrderValues = yOrderParam.split("::");
			dMinimumY = 1.0;
			dMaximumY = yOrderValues.length;
			bMinimumY = true;
			int i = 1;
			for(String yValue : yOrderValues){
				yOrderReference.put(yValue, i);
				yAxeValuesMap.put(i, yValue);
				i++;
			}
			dYMax = i-1;
		}

		// The colour is given as hex without the hash, so "ff0000" becomes "#ff0000"; it colours
		// every row that has no column-4 item.
		String bubbleColor = "";
		param =  view.getParameterForRenderer("bubblescolor", "~cDgdSDQqBXW0[bubblechart]");
		if (param != null && param.length() > 0)
				bubbleColor = "#" + param;
		
		boolean showLegend = true;
		
		// The legend charts are shown unless the parameter is exactly "no".
		param = view.getParameterForRenderer("showlegend", "~cDgdSDQqBXW0[bubblechart]");
		if (param != null && param.equals("no"))
			showLegend = false;
		
		//Gridlines spacing
		long hGridlinesSpacing = 0;
		// Gridline spacing is in data units between major ticks, and 0 leaves the tick count to
		// the chart; the value must be an integer text or Long.valueOf throws.
		param = view.getParameterForRenderer("hgridlinesspacing", "~cDgdSDQqBXW0[bubblechart]");
		if(param != null && param.length() > 0){
			hGridlinesSpacing = Long.valueOf(param);
		}
		long vGridlinesSpacing =  0;
		param = view.getParameterForRenderer("vgridlinesspacing", "~cDgdSDQqBXW0[bubblechart]");
		if(param != null && param.length() > 0){
			vGridlinesSpacing = Long.valueOf(param);
		}
		
		// Codes 1, 2 and 3 select square, diamond and triangle; 7 and any unknown code give a
		// circle.
		switch (iShapeType){
			case 1: shapeType = "square"; break;
			case 2: shapeType = "diamond"; break;
			case 3: shapeType = "triangle"; break;
			case 7: shapeType = "circle"; break;
			default: shapeType = "circle"; break;
		}
		//####################
		//Labels options
		//####################
		String label_display = view.getParameterForRenderer("labeldisplay", "~cDgdSDQqBXW0[bubblechart]");
		if(label_display == null || label_display.length() <= 0)
			label_display = "all";
		
		String label_length = view.getParameterForRenderer("truncation", "~cDgdSDQqBXW0[bubblechart]");
		// Label truncation length defaults to 15 and is also the starting position of the 0 to 50
		// length slider.
		Integer label_length_int = 15;
		if (label_length != null && label_length.length() > 0)
				label_length_int = Integer.parseInt(label_length);
		String label_appearance = view.getParameterForRenderer("labelappearance", "~cDgdSDQqBXW0[bubblechart]");
		if (label_appearance == null || label_appearance.length() <= 0)
				label_appearance = "normal";
		
		String sFont = "Roboto";
		int iFontSize = 12;
		// get font info
		String font =  view.getParameterForRenderer("font", "~cDgdSDQqBXW0[bubblechart]");;
		String fontsize =  view.getParameterForRenderer("fontsize", "~cDgdSDQqBXW0[bubblechart]");
		// A font name is applied only when it is longer than one character.
		if (font != null && font.length() > 1)
			sFont = font;
		if ((fontsize != null) && (fontsize.length() > 0))
			iFontSize = Integer.parseInt(fontsize);
		
		// Only two-dimension datasets are drawn; any other count falls through to return false.
		if (dataset.getDimensionCount() == 2) {
			
			AnalysisRenderingToolbox.setChartDirectorLicense(root);
			
			// get general parameters
			String widthParam = view.getParameterForRenderer("width", "~cDgdSDQqBXW0[bubblechart]");
			// Width defaults to 600 when the parameter is missing or a single character, so "8" is
			// ignored.
			int width = (widthParam != null && widthParam.length() > 1) ? Integer.parseInt(widthParam) : 600;
			// Height is resolved further down, from the height parameter or from the width.
			int height = 0;

			// Both scripts are combined with each row's drilldown parameter by
			// buildDrillDownJavascript.
			String drillDownActionScript = view.getParameterForRenderer("drilldownaction", "~cDgdSDQqBXW0[bubblechart]");
			String drillDownBehaviorScript = view.getParameterForRenderer("drilldownbehavior", "~cDgdSDQqBXW0[bubblechart]");

			// Items of the first dimension are the bubbles (rows); items of the second are the
			// columns X, Y, size and colour, whose texts give the default axis titles and the
			// legend titles.
			Dimension dimension1 =  dataset.getDimension(0);
			Dimension dimension2 =  dataset.getDimension(1);
			// get the number of elements (dimension1) to display
			int dimension1count = dimension1.getItemCount();
			// At least the X and Y columns must exist.
			if (dimension2.getItemCount() < 2) {
				// 1 dimension is not enough
				return false; 
			}
			String sLimitedDisplay = "";
			// With volume limiting on and more than 250 rows, only the first 250 rows are scanned,
			// and a notice text is appended after the chart.
			boolean volumeLimited = AnalysisRenderingToolbox.isDataVolumeLimitedForDisplay(root);
			if (volumeLimited && dimension1count > iMaxDisplayedtemsDim1){
				dimension1count = iMaxDisplayedtemsDim1;
				sLimitedDisplay = AnalysisRenderingToolbox.getLimitedDisplayText(root, iMaxDisplayedtemsDim1);
			}
            //size range for the legend
			
			double dMax = 0.0;
			// Starts at Double.MAX_VALUE so the first positive size replaces it; if none is found
			// it is reset to 0 before the size legend is built.
			double dMin = Double.MAX_VALUE;
			
			// Pre-pass over the rows: items are addressed by a "row,column" string with both parts
			// 1-based, so "3,2" is the Y of the third row. A row is excluded when its column 3
			// holds a Value and both X and Y are Text reading "" or "[Empty]"; every other row
			// with a column-3 Value feeds the size range used by the legend.
			List<Integer> lLinesToExclude = new ArrayList<Integer>();
			for(int i = 1; i <= dimension1count; i++){
				Item labelTest1 = dataset.getItem("" + i + "," + 1);
				boolean bitemOK = true;
				boolean bitem2OK = true;
				// A missing or non-Text item counts as present, so only empty text labels mark a
				// side as empty.
				if(labelTest1!= null  && labelTest1 instanceof Text){
					String valueTest = AnalysisRenderingToolbox.getText((Text)labelTest1, root, false);
					if(valueTest.equals("[Empty]") || valueTest.equals("")){
						bitemOK = false;
					}
				}
				Item labelTest2 = dataset.getItem("" + i + "," + 2);
				if(labelTest2!= null  && labelTest2 instanceof Text){
					String valueTest = AnalysisRenderingToolbox.getText((Text)labelTest2, root, false);
					if(valueTest.equals("[Empty]") || valueTest.equals("")){
							bitem2OK = false;							
					}
				}
				Item valueTest = dataset.getItem("" + i + "," + 3);
				if(valueTest!= null  && valueTest instanceof Value){					
					//excluded only when both labels are empty
					if(!bitemOK && !bitem2OK)
						lLinesToExclude.add(i);
					else{						
						 // The size is parsed from the value's string form; dMax starts at 0, so
						 // all-negative sizes leave it at 0.
						 double dValue = Double.parseDouble(((Value)valueTest).getValue().toString());
						 dMax = Math.max(dMax, dValue);
		                 //Are we in the positive domain, negative will be treated at 0
	                     if(dValue > 0)
	                    	 dMin = Math.min(dMin, dValue);						
					}
				}
			}
			
			//Create json
			//--------------------------
			
			double dSizeDivider = 1.0;			
			// Root JSON configuration that is serialised into the chart script.
			ObjectNode bubblesNode =  mapper.createObjectNode();
			
			param =  view.getParameterForRenderer("charttitle", "~cDgdSDQqBXW0[bubblechart]");
			if (param != null && param.length() > 0) {
				// Both the font name and the title are HTML-escaped, and the title is drawn 2px
				// larger than the chart font.
				String sTitle = "<p style=\"text-align:center; font-family:" + StringEscapeUtils.escapeHtml(sFont) + "; font-size:" + (iFontSize + 2) + "px; \">" + StringEscapeUtils.escapeHtml(param) + "</p>";
				html.append(sTitle);
			}
			// Default axis titles come from the first two column headers; the xaxistitle and
			// yaxistitle parameters override them.
			String xAxe0Name= AnalysisRenderingToolbox.getItemText(dimension2.getItem(0), root);
			String xAxe1Name= AnalysisRenderingToolbox.getItemText(dimension2.getItem(1), root);
			
			param =  view.getParameterForRenderer("xaxistitle", "~cDgdSDQqBXW0[bubblechart]");
			if (param != null && param.length() > 0) {
				xAxe0Name = param;
			}
			//Y axe title
			param =  view.getParameterForRenderer("yaxistitle", "~cDgdSDQqBXW0[bubblechart]");
			if (param != null && param.length() > 0) {
				xAxe1Name = param;
			}
			
			boolean bHorizontalGridNeeded = true;
			param = view.getParameterForRenderer("hgridlines", "~cDgdSDQqBXW0[bubblechart]");
			if(param != null && param.equals("no"))
				bHorizontalGridNeeded = false;
			boolean bVerticalGridNeeded = true;
			param = view.getParameterForRenderer("vgridlines", "~cDgdSDQqBXW0[bubblechart]");			
			if(param != null && param.equals("no"))
				bVerticalGridNeeded = false;
			
			// A freshly generated id per render keeps several charts on one page apart; it also
			// suffixes the checkbox, slider, options and script ids.
			String sChartElementID = "chart_" + root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
			bubblesNode.put("ElementID",sChartElementID);
			
			bubblesNode.put("type","scatter");
			bubblesNode.put("width", width);
			// Opacity is stored as a string, for example "0.5".
			bubblesNode.put("opacity", "" + dOpacity);
			bubblesNode.put("tooltip",true);
			bubblesNode.put("placeLabels",true);
			bubblesNode.put("font", sFont);
			bubblesNode.put("fontSize",iFontSize);
			
			bubblesNode.put("showlabels",label_display);
			bubblesNode.put("labelappearance",label_appearance);
			bubblesNode.put("truncation", label_length_int);			
			//Focus outputs
			if(!content.isNotClickable()){
				bubblesNode.put("zoom",true);
				bubblesNode.put("resetzoom",root.currentEnvironment().resources().name("~9LhuZNk0QrLC[Reset zoom]", "GuiShortName"));
			}
				
			
			// Height comes from the parameter, else two thirds of the width parameter using
			// integer division (width "1000" gives 666), else 400.
			param = view.getParameterForRenderer("height", "~cDgdSDQqBXW0[bubblechart]");
			if(param != null && param.length() > 0){
				height = Integer.parseInt(param);
				bubblesNode.put("height",height);
			}else{
				height = 400;
				if(widthParam != null && widthParam.length() > 1)
					height = (Integer.parseInt(widthParam) * 2) /3;
				bubblesNode.put("height", height);
			}
			
			// heightResize is written only as false; when the parameter is not "no" the key is
			// omitted.
			param = view.getParameterForRenderer("heightResize", "~cDgdSDQqBXW0[bubblechart]");
			if(param != null && param.equals("no")){				
				bubblesNode.put("heightResize", false);
			}
			
			String backgroundParam = view.getParameterForRenderer("background", "~cDgdSDQqBXW0[bubblechart]");
			// The background resource is resolved to a URL, and an empty path adds no key.
			if(backgroundParam != null && backgroundParam.length() > 1){
				String path = AnalysisRenderingToolbox.getResourceURL(backgroundParam, viewObject, root);
				if(!path.equals("")){
					bubblesNode.put("backgroundImage", path);
				}
			}
			
			// These flags are set while rows are processed and decide the drilldown, legend and
			// gradient outputs afterwards.
			boolean bDrillDownDefined = false;
			boolean bHasSeriesNames = false;
			boolean bHasBubbleSize = false;
			boolean bHasColorValues = false;
			String defaultColor = "#3399ff";
			//bubble color
			if(bubbleColor.length() > 0)
				defaultColor = bubbleColor;
			//the 2 axes can be text axes
			Map<String,Integer> xValueToInt = new HashMap<String, Integer>();
			Map<String,Integer> yValueToInt = new HashMap<String, Integer>();
			
			boolean xAxeIsText = false;
			boolean yAxeIsText = false;
			
			// Limits and centre values stay 0 unless axes are requested.
			double axe1_limit = 0.0, axe2_limit = 0.0;
			double xCenterValue = 0.0, yCenterValue = 0.0;
							
			//Recreate x limit based on text value provided
			if(axesRequested){
				axe1_limit = 0; //x
				axe2_limit = 0; //y
				for(int i = 0; i < dimension1count; i++){
					// Rows with no X item are skipped here and in the main loop.
					if(dataset.getItem( "" + (1 + i) + ",1") == null)
						continue;
					//process X
					Item X = dataset.getItem( "" + (i+1) + "," + 1);
					if (X != null) {
						if (X instanceof Value) // we have X as values
							axe1_limit = Math.max(axe1_limit, (Double)((Value)X).getValue()); 
						else { // we have X as texts text (the actual values are the indexes)
							if (X instanceof Text) {
								// get the current text
								String xValue = AnalysisRenderingToolbox.getText((Text)X, root, false);
								if(!xValue.equals("[Empty]")){
									if(!xValueToInt.containsKey(xValue) ){
										int newVal = xValueToInt.size()+1;
										xValueToInt.put(xValue, newVal);										
										axe1_limit = axe1_limit + 1;
									}
								}
							}
						}
					}
					//process Y
					Item Y = dataset.getItem( "" + (i+1) + "," + 2);
					if (Y != null) {
						if (Y instanceof Value) // we have Y as values
							axe2_limit = Math.max(axe2_limit, (Double)((Value)Y).getValue()); 
						else { // we have Y as texts text (the actual values are the indexes)							
							if (Y instanceof Text) {
								String yValue = AnalysisRenderingToolbox.getText((Text)Y, root, false);
								if(!yValue.equals("[Empty]")){
									if(!yValueToInt.containsKey(yValue) ){
										int newVal = yValueToInt.size()+1;
										yValueToInt.put(yValue, newVal);										
										axe2_limit = axe2_limit + 1;
									}
								}
							}
						}
					}
				}
				
				//user defined maximums override the computed limits
				if(dMaximumY > 0)
					axe2_limit = dMaximumY;
				
				// Explicit maxima override the limits computed from the data.
				if(dMaximumX > 0 )
					axe1_limit = dMaximumX;
				
				
				//getting cross values
				if (axesValuesProvided && vCenterValues != null) {
					xCenterValue = Double.parseDouble(vCenterValues[0]);
					yCenterValue = Double.parseDouble(vCenterValues[1]);
				} else {
					xCenterValue = axe1_limit / 2.0;
					yCenterValue = axe2_limit / 2.0;
				}
			}
			
			
			// These assign the indices written into the data, in order of first appearance,
			// separately from the maps used for the axis limits.
			Map<String,Integer> xValueToIntTmp = new HashMap<String, Integer>();
			Map<String,Integer> yValueToIntTmp = new HashMap<String, Integer>();
			
			// Set when any row has a Text item on that axis; they decide isTextAxe and whether
			// textValues is emitted.
			boolean bAxe1IsText = false;
			boolean bAxe2IsText = false;
			
			//Check if any of the line has a drilldown
			for(int i =0; i < dimension1count; i++){
				int axeOffset = 1;
				if(generationMode == AnalysisReportToolbox.cAnywhereDeliverable){
					Item fContentItemDim;
					fContentItemDim = dimension1.getItem(axeOffset + i - 1);
					//get dimension drilldown
					String drilldownDim = fContentItemDim.getItemRenderer().getParameter("drilldown");
					if(drilldownDim != null && drilldownDim.length() > 8){
						bDrillDownDefined = true;
						bubblesNode.put("drilldown",true);
						break;
					}
				}
			}
			
			// Main loop: builds one JSON object per row with name, axis values and names, size,
			// colour and the optional drilldown, property page and tooltip; a row under an
			// explicit minimum or with an empty text label is built but not added.
			for(int i =0; i < dimension1count; i++){
				if(dataset.getItem( "" + (1 + i) + ",1") == null)
					continue;
				
				// Excluded rows are stored 1-based, hence i+1.
				if(lLinesToExclude.contains(i+1)){
					continue;
				}
				boolean bPushThisPoint = true;
				ObjectNode bubblesData = mapper.createObjectNode();
				//process name
				String itemName = AnalysisRenderingToolbox.getItemText(dimension1.getItem(i), root);
				if(itemName != null && itemName.length() > 0){
					bHasSeriesNames = true;
					bubblesData.put("name",itemName);
				}else{
					bubblesData.put("name","");
				}
				//process X
				Item X = dataset.getItem( "" + (i+1) + "," + 1);
				if (X != null) {
					if (X instanceof Value){ // we have X as values
						double dXVal = (Double)((Value)X).getValue();
						bubblesData.put("XAxeValue",dXVal);
						// The minimum filters points: with minimumX 10 a point at X 7 is dropped,
						// yet dXMax is still raised by it.
						if(bMinimumX){
							if(dXVal < dMinimumX)
								bPushThisPoint = false;
						}
						dXMax = Math.max(dXMax, dXVal);
					}
					else { // we have X as text text (the actual values are the indexes)
						if (X instanceof Text) {
							bAxe1IsText = true;
							xAxeIsText = true;
							// get the current text
							String xValue = AnalysisRenderingToolbox.getText((Text)X, root, false);
							// Each new text label takes the next index, so rows "B", "A", "B" get
							// 1, 2 and 1, and dXMax grows by one per new label; a text axis also
							// forces the minimum to 1.
							if (!xValue.equals("") && !xValue.equals("[Empty]")){
								
								if(xOrderReference == null){
									
									if(!xValue.equals("[Empty]")){
										dMinimumX = 1.0;	
										bMinimumX = true;	
										if(!xValueToIntTmp.containsKey(xValue)){
											int newVal = xValueToIntTmp.size()+1;
											bubblesData.put("XAxeValue",newVal);
											bubblesData.put("XAxeName",xValue);
											xValueToIntTmp.put(xValue, newVal);
											xAxeValuesMap.put(newVal, xValue);
											dXMax = dXMax + 1;
										}else{
											Integer val = xValueToIntTmp.get(xValue);
											bubblesData.put("XAxeValue",val);
											bubblesData.put("XAxeName",xValue);
										}
									}
								}
								else{
									// With an ordering list, a label found in it takes its listed
									// position; a label not in the list leaves the row without an
									// XAxeValue but does not stop it being added.
									if(xOrderReference.containsKey(xValue)){
										bubblesData.put("XAxeValue",xOrderReference.get(xValue));
										bubblesData.put("XAxeName",xValue);									
									}
								}
							}else{
								// An empty or "[Empty]" X text drops the point.
								bPushThisPoint = false;
							}
						}
					}
				}
				
				//process Y
				Item Y = dataset.getItem( "" + (i+1) + "," + 2);
				if (Y != null) {
					if (Y instanceof Value){ // we have Y as values
						double dYVal = (Double)((Value)Y).getValue();
						bubblesData.put("YAxeValue",dYVal);
						if(bMinimumY){
							if(dYVal < dMinimumY)
								bPushThisPoint = false;
						}
						dYMax = Math.max(dYMax, dYVal);			
					}
					else { // we have Y as texts text (the actual values are the indexes)
						if (Y instanceof Text) {
							bAxe2IsText = true;
							yAxeIsText = true;
							// get the current text
							String yValue = AnalysisRenderingToolbox.getText((Text)Y, root, false);
							if(!yValue.equals("") && !yValue.equals("[Empty]")){
								// A non-empty Y text sets the Y minimum to 1 whether or not an
								// ordering list is given.
								dMinimumY = 1.0;
								bMinimumY = true;
								if(yOrderReference  == null){
									if(!yValueToIntTmp.containsKey(yValue)){
										int newVal = yValueToIntTmp.size()+1; 
										bubblesData.put("YAxeValue",newVal);
										bubblesData.put("YAxeName",yValue);
										yValueToIntTmp.put(yValue, newVal);
										yAxeValuesMap.put(newVal, yValue);
										dYMax = dYMax + 1;
									}
									else{
										Integer val = yValueToIntTmp.get(yValue);
										bubblesData.put("YAxeValue",val);
										bubblesData.put("YAxeName",yValue);																			
									}
								}
								else{
									if(yOrderReference.containsKey(yValue)){
										bubblesData.put("YAxeValue",yOrderReference.get(yValue));
										bubblesData.put("YAxeName",yValue);									
									}
								}
								
							}else{
								bPushThisPoint = false;
							}
						}
					}
				}
					
				//process size
				Item size = dataset.getItem( "" + (i+1) + "," + 3);
				// Stays 0 when the row has no size value; the numeric colour branch checks it.
				Double dSize = 0.0;
				if(size!= null  && size instanceof Value){
					Double dVal = Double.parseDouble(((Value)size).getValue().toString());
					bHasBubbleSize = true;
					// dSizeDivider is 1.0, so the size equals the dataset value.
					dSize = dVal / dSizeDivider;
					bubblesData.put("size",dSize);
				}
				//process color
				Item color = dataset.getItem( "" + (i+1) + "," + 4);
				// Column 4 is first read as an RGB short array and converted to hex, padding each
				// channel to two digits, so {255, 8, 0} gives "#ff0800". If the value is not a
				// short array, the cast throws and the catch parses it as a number mapped through
				// getColor.
				if(color!= null  && color instanceof Value){
					short [] rgb;
					try {					
						rgb = (short[])((Value)color).getValue() ;
						String red = Integer.toHexString(rgb[0]);
						String green = Integer.toHexString(rgb[1]);
						String blue = Integer.toHexString(rgb[2]);
						
						//convert to hex format
						if(red.length() == 1)
							red = "0".concat(red);
						
						if(green.length() == 1)
							green = "0".concat(green);
						
						if(blue.length() == 1)
							blue = "0".concat(blue);
						
						bubblesData.put("color", "#".concat(red).concat(green).concat(blue));
					} catch (Exception e) {
						Double dColorVal = Double.parseDouble(((Value)color).getValue().toString());
						// A numeric colour is written only for a positive size, and it enables the
						// gradient legend; otherwise the row gets no colour key.
						if(dSize > 0){
							bubblesData.put("color", getColor(dColorVal));
							bHasColorValues = true;
						}								
					}					
				}
				else{
					// Rows without a colour Value get the bubblescolor parameter or #3399ff.
					bubblesData.put("color", defaultColor);
				}
				
				//Drilldown handling
				Item fContentItemDim1 = dimension1.getItem(i);
				Item fMemberLine = fContentItemDim1;
				
				if (generationMode == AnalysisReportToolbox.cAnywhereDeliverable) {
					//get dimension drilldown
					String strDrilldown = fContentItemDim1.getItemRenderer().getParameter("drilldown");
					// build the script corresponding to the drilldown
					
					if(strDrilldown != null && strDrilldown.length() > 8){
						strDrilldown = AnalysisRenderingToolbox.buildDrillDownJavascript(root, strDrilldown, drillDownActionScript, drillDownBehaviorScript);
						strDrilldown = strDrilldown.replace("'", "\"");
					}
					else if(bDrillDownDefined){
						strDrilldown = "";
					}
					bubblesData.put("drilldown", strDrilldown);
					//Handling properties page
					if((strDrilldown == null || strDrilldown.equals(""))  && fMemberLine instanceof MegaObjectProperty){
						MegaObject mMember = root.getObjectFromID(((MegaObjectProperty)fMemberLine).getObject());
						String check = "";
						if (mMember.exists()) {
							check = AnalysisRenderingToolbox.buildCurrentPropertiesScript(mMember.getProp("~310000000D00[Absolute Identifier]")); 
						}
						if(!check.equals("")){
							bubblesData.put("proppage", check);
							bubblesNode.put("proppage",true);
						}
					}
					
					
					// The tooltip text comes from the row item's renderer parameter.
					String s = fContentItemDim1.getItemRenderer().getParameter("tooltipText");
					if (s != null && s.length() > 0) {
						bubblesData.put("tooltipText",s);
					}
				}
				// Points marked as filtered were still processed, and their maxima and label
				// indices are kept.
				if(bPushThisPoint)
					data.add(bubblesData);
			}
			
			bubblesNode.put("data", data);
			
			// Centre values are sent only when axes were requested.
			if(axesRequested){
				//Add center value to chart node
				ObjectNode centerValues = mapper.createObjectNode();
				centerValues.put("XCenterValue",xCenterValue);
				centerValues.put("YCenterValue",yCenterValue);				
				bubblesNode.put("centerValues", centerValues);
			}
				
			
			// A single series carries the chosen shape.
			ArrayNode series = mapper.createArrayNode();
			ObjectNode series0 = mapper.createObjectNode();
			
			series0.put("shape", shapeType);
			series.add(series0);
			bubblesNode.put("series", series);
			
			//add axes
			ArrayNode axesArray = mapper.createArrayNode();
			// On a text axis, textValues lists one object per index, such as {"1":"Low"}, for
			// indices 1 to the map size.
			ObjectNode yAxe = mapper.createObjectNode();
			yAxe.put("axe", "Y");
			yAxe.put("isTextAxe",bAxe2IsText);
			if(bAxe2IsText == true){
				ArrayNode aTextValues = mapper.createArrayNode();
				for(int i =1; i <= yAxeValuesMap.size(); i++){
					ObjectNode arrayItem = mapper.createObjectNode();
					arrayItem.put("" + i, yAxeValuesMap.get(i));
					aTextValues.add(arrayItem);
				}				
				yAxe.put("textValues",aTextValues);
			}
			if(xAxe1Name != null){
				yAxe.put("title", xAxe1Name);
			}
			if(bHorizontalGridNeeded == false)
				yAxe.put("grid",false);
			else{
				yAxe.put("grid",true);
			}
			// Text axis ticks: with an ordering list, labels minus one (3 labels give 2 steps);
			// otherwise the distinct label count plus one.
			if(yAxeIsText == true){
				if(dMaximumY > 0 && yOrderParam != null && yOrderParam.length() > 0){
					yAxe.put("majorTickSteps",dMaximumY - 1);
					yAxe.put("minorTickSteps",0);
				}else{
					yAxe.put("majorTickSteps",yValueToIntTmp.size() + 1);
					yAxe.put("minorTickSteps",0);
				}
			}
			else{				
				// With spacing on a numeric axis, the maximum is padded by 10% and rounded up to a
				// whole number of spacings: 47 with spacing 10 gives 51.7, 5.17 steps, then 6
				// steps and a maximum of 60. This is skipped when more than 100 ticks would
				// result.
				if(hGridlinesSpacing != 0 && (dYMax/hGridlinesSpacing) <= 100){
					dYMax = dYMax + ((dYMax*10)/100);
					Double tickSteps = dYMax/hGridlinesSpacing;
					int iTickSteps = tickSteps.intValue();
					if(Double.compare(tickSteps, iTickSteps) != 0){
						iTickSteps = iTickSteps + 1;
						tickSteps = iTickSteps * 1.0;
						dYMax = tickSteps * hGridlinesSpacing;//to have non integer upper bound rounded
					}
					yAxe.put("majorTickSteps",tickSteps);
					yAxe.put("minorTickSteps",0);
				}else{
					// Without spacing, a small maximum gets +1 and a larger one +10%, so 8 becomes
					// 9 and 50 becomes 55.
					if(dYMax <= 10)
						dYMax = dYMax + 1;
					else
						dYMax = dYMax +((dYMax*10)/100);
				}
			}
			// The minimum is written only when it was given explicitly or forced to 1 by a text
			// axis.
			if(bMinimumY)
				yAxe.put("minimum",dMinimumY);
				
			//find y axis max value
			if(axesRequested)
				yAxe.put("maximum",axe2_limit);
			else{
				// Maximum priority: the axes-pass limit when axes are requested, then the explicit
				// maximum, then the padded data maximum.
				if(dMaximumY > 0)
					yAxe.put("maximum",dMaximumY);
				else
					yAxe.put("maximum",dYMax);
			}
			axesArray.add(yAxe);
			
			// Mirrors the Y axis, but a numeric X with spacing is only rounded up, without
			// padding: 47 with spacing 10 gives 5 steps and a maximum of 50; without spacing it is
			// left unchanged.
			ObjectNode xAxe = mapper.createObjectNode();
			xAxe.put("axe", "X");
			xAxe.put("isTextAxe",bAxe1IsText);
			if(bAxe1IsText == true){
				ArrayNode aTextValues = mapper.createArrayNode();
				for(int i =1; i <= xAxeValuesMap.size(); i++){
					ObjectNode arrayItem = mapper.createObjectNode();
					arrayItem.put("" + i, xAxeValuesMap.get(i));
					aTextValues.add(arrayItem);
				}				
				xAxe.put("textValues",aTextValues);
			}
			if (xAxe0Name != null)
				xAxe.put("title", xAxe0Name);
			if (bVerticalGridNeeded == false)
				xAxe.put("grid",false);
			else{
				xAxe.put("grid",true);
			}
			
			if(xAxeIsText == true){
				if(dMaximumX > 0 && xOrderParam != null && xOrderParam.length() > 0){
					xAxe.put("majorTickSteps",dMaximumX - 1);
					xAxe.put("minorTickSteps",0);
				}else{
					xAxe.put("majorTickSteps",xValueToIntTmp.size() + 1);
					xAxe.put("minorTickSteps",0);
				}
			}
			else{
				if(vGridlinesSpacing != 0 && (dXMax/vGridlinesSpacing) <= 100){
					Double tickSteps = dXMax/vGridlinesSpacing;
					int iTickSteps = tickSteps.intValue();
					if(Double.compare(tickSteps, iTickSteps)!=0){
						iTickSteps = iTickSteps + 1;
						tickSteps = iTickSteps * 1.0;
						dXMax  = tickSteps * vGridlinesSpacing; //to have non integer upper bound rounded
					}
					xAxe.put("majorTickSteps",tickSteps);
					xAxe.put("minorTickSteps",0);
				}				
			}
			// As for Y, the minimum appears only when set explicitly or by a text X axis.
			if(bMinimumX)
				xAxe.put("minimum",dMinimumX);
				
			//find x axis max value
			if(axesRequested)
				xAxe.put("maximum",axe1_limit);
			else{
				if(dMaximumX > 0)
					xAxe.put("maximum",dMaximumX);
				else
					xAxe.put("maximum",dXMax);
			}					
			axesArray.add(xAxe);
			
			// The axes array holds Y first, then X.
			bubblesNode.put("axes", axesArray);
			//need to show legend?
			if(bHasSeriesNames)
				bubblesNode.put("showLegend",true);
			else
				bubblesNode.put("showLegend",false);

			// Opens the show/hide wrapper that getShowHideEnd closes after all chart and legend
			// markup.
			AnalysisRenderingToolbox.getShowHideStart(root, html, content, view, dataset, viewObject);

			// The div id equals ElementID, so the script draws into this container.
			html.append("<div style=\"display:block;\" id=\"" + sChartElementID + "\"></div>");

			
			// "ir" set to "yes" adds a display-labels checkbox, checked for "all" and unchecked
			// for "no"; any other label mode leaves only an empty wrapper div.
			param =  view.getParameterForRenderer("ir", "~cDgdSDQqBXW0[bubblechart]");
			String labelOptions="";
			
			String span_content="";
			if (param!=null && param.equals("yes")){
				String sDisplayLabels = root.currentEnvironment().resources().name("~d)HIlFwERzDU[Display Labels]","GuiShortName");
				span_content += "<div class=\"span_label_length\">";
				if (label_display.equals("no")){
					span_content += "<input type=\"checkbox\" id=\"CBL_" + sChartElementID + "\"><span class=\"span_label_length\">"+sDisplayLabels+"</span>";
				}
				else if(label_display.equals("all")){
					span_content += "<input type=\"checkbox\" checked id=\"CBL_" + sChartElementID + "\"><span class=\"span_label_length\">"+sDisplayLabels+"</span>";
				}
				span_content += "</div>";
				labelOptions = span_content+ "<br/>";				
			}	

			// Options panel: an icon, a localized title and a hidden options block holding the
			// checkbox and the label-length slider, each id suffixed with the chart element id.
			String label_options = "";
			label_options += "<div align=\"right\" >";					
			   label_options += "<table>";
			      label_options += "<tr>";
			      label_options += "<td class=\"noselect\" style=\"padding:0px;\">";
			      label_options += "<img id='clickable_label" + sChartElementID + "' src=\"BinaryImage.aspx?data=generationType-resource|object-~8FbRlys41L10%7B%23type%3A000000000000%7D&userdata=size-16\">";
				    label_options += "&nbsp;<span id=\"label_options\">";
                      String options_title = AnalysisRenderingToolbox.getCodeTemplate("~yot7F0YARfq8[ Options Title]", root);
					   label_options += options_title + "</span>";
					                  
					   label_options += "<div class='graph-options' id='graph-options"+ sChartElementID + "' style=\"display:none; width:90%;\">";
					   if (!labelOptions.equals(""))
					   	label_options += labelOptions+ "";
					label_options += "<span class=\"span_label_length\">";
                      String label_length_option = AnalysisRenderingToolbox.getCodeTemplate("~Oot752YAR1x8[Graph Renderer Label Length Of Label]", root);
						label_options += label_length_option + "</span>";
                                    label_options += "<div class='slider_container_label_length'>";					
                                    // The slider runs from 0 to 50 and starts at the truncation
                                    // length.
                                    label_options += "<input type='range' min='0' max='50' value='" + label_length_int + "' step=\"1\" class='slider' id='Label_Length_" + sChartElementID + "'></div>";
                  label_options += "</div>";				       
			      label_options += "</td>";
			      label_options += "</tr>";
			   label_options += "</table>"; 
			label_options += "</div>";
			
			html.append(label_options);


			//Generate the chart
			String viewhtmlContent = StringEscapeUtils.escapeJava(bubblesNode.toString());
			
			html.append("\n<script id=\"extjs"+sChartElementID + "\" type=\"text/javascript\">\n");
			html.append(AnalysisRenderingToolbox.writeExtJsChartsJs(viewhtmlContent));
			
			html.append("</script>\n");
			// The limited-display notice follows the chart script.
			if(!sLimitedDisplay.equals("")){
				html.append("<span>");
			    html.append("<br/>");
				html.append(sLimitedDisplay);
				html.append("<br/>");
				html.append("</span>\n");
			}
			//Legend bubbles
			if(showLegend && bHasBubbleSize){

				int legend_width  = 300;
				int legend_height = 70;

                                String sLegendElementID = "chart_" + root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
                                //Create node
                                ObjectNode gradientNode =  mapper.createObjectNode();
                                gradientNode.put("ElementID",sLegendElementID);
                                gradientNode.put("type","scatter");
                                gradientNode.put("tooltip",false);
                                gradientNode.put("width", legend_width);
                                gradientNode.put("height", legend_height);
                                gradientNode.put("font",sFont);
                                gradientNode.put("fontSize",iFontSize);
                                gradientNode.put("zoom",false);


                                ArrayNode gradientAxes = mapper.createArrayNode();
				ObjectNode  xAxeGradient = mapper.createObjectNode();
				xAxeGradient.put("axe", "X");
				xAxeGradient.put("isTextAxe",false);
				xAxeGradient.put("grid",false);
				xAxeGradient.put("hidden",true);
				xAxeGradient.put("minimum",0);
				xAxeGradient.put("maximum",10);
				gradientAxes.add(xAxeGradient);

				ObjectNode  yAxeGradient = mapper.createObjectNode();
				yAxeGradient.put("axe", "Y");
				yAxeGradient.put("isTextAxe",false);
				yAxeGradient.put("grid",false);
				yAxeGradient.put("hidden",true);
				yAxeGradient.put("minimum",0);
				yAxeGradient.put("maximum",10);
				gradientAxes.add(yAxeGradient);
				gradientNode.put("axes",gradientAxes);

                                ArrayNode gradientSeries = mapper.createArrayNode();
                                ObjectNode series0Gradient = mapper.createObjectNode();
                                series0Gradient.put("shape", "circle");
                                gradientSeries.add(series0Gradient);
                                gradientNode.put("series", gradientSeries);

                                //Legend data node
                                ArrayNode gradientDataNode = mapper.createArrayNode();

				// With no positive size the legend starts at 0.
				if(dMin == Double.MAX_VALUE)
					dMin = 0.0;


				// The US number format groups thousands and keeps up to three decimals, so
				// 1234.5678 becomes "1,234.568".
				String dMinvalue = "" + NumberFormat.getNumberInstance(Locale.US).format(dMin);
				String dMidtvalue = "" + NumberFormat.getNumberInstance(Locale.US).format( (dMin+dMax)/2 );
				String dMaxvalue = "" + NumberFormat.getNumberInstance(Locale.US).format(dMax);

				ObjectNode item00 = mapper.createObjectNode();
				item00.put("name", dMinvalue);
				item00.put("size", dMin / dSizeDivider);
				item00.put("XAxeValue", 1);
				item00.put("YAxeValue",5);
				item00.put("color", "#CCCCCC");
				gradientDataNode.add(item00);

                                // The middle bubble is dropped when its label text equals the
                                // minimum's, and the largest when it equals the middle's, so equal
                                // sizes of 5 give a single bubble.
                                if(!dMidtvalue.equals(dMinvalue)){
	                               	ObjectNode item01 = mapper.createObjectNode();
        	                       	item01.put("name", "" + dMidtvalue);
                	                item01.put("size", (dMin+dMax)/(2 * dSizeDivider) );
                        	        item01.put("XAxeValue", 4);
					item01.put("YAxeValue",5)  ;
                                	item01.put("color", "#CCCCCC");
	                               gradientDataNode.add(item01);
				}

				if(!dMaxvalue.equals(dMidtvalue)){
                        	        ObjectNode item10 = mapper.createObjectNode();
                                	item10.put("name", dMaxvalue);
                                	item10.put("size", dMax / dSizeDivider);
                                	item10.put("XAxeValue", 7);
					item10.put("YAxeValue",5);
                                	item10.put("color", "#CCCCCC");
                        	 	gradientDataNode.add(item10);
				}

                                //added legend data
                                gradientNode.put("data", gradientDataNode);
				html.append("<br/>\n");
				//Add "Legend content"
				String legendTitle = AnalysisRenderingToolbox.getItemText(dimension2.getItem(2), root);
				if (legendTitle != null){
					html.append("<span/>");
					html.append(StringEscapeUtils.escapeHtml(legendTitle));
					html.append("</span>\n");
				}

                                // The span id matches the legend's ElementID so its script draws
                                // there.
                                html.append("<span style=\"display:block;\" id=\"" + sLegendElementID + "\"/></span>\n");
                                html.append("\n<script id=\"extjs"+sLegendElementID + "\" type=\"text/javascript\">\n");
				String gradienthtmlViewContent = StringEscapeUtils.escapeJava(gradientNode.toString());
				html.append(AnalysisRenderingToolbox.writeExtJsChartsJs(gradienthtmlViewContent));
                                html.append("</script>\n");
			}

				//Define heat gradient
			if(showLegend && bHasColorValues){
				int gradient_width  = 300;
				int gradient_height = 70;

				String sGradientElementID = "chart_" + root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
				//Create node
				ObjectNode gradientNode =  mapper.createObjectNode();
				gradientNode.put("ElementID",sGradientElementID);
				gradientNode.put("type","scatter");
				gradientNode.put("width", gradient_width);
				gradientNode.put("height", gradient_height);
				gradientNode.put("tooltip",false);
				gradientNode.put("font",sFont);
				gradientNode.put("fontSize",iFontSize);
				gradientNode.put("zoom",false);
				gradientNode.put("opacity",""+dOpacity);

				ArrayNode gradientAxes = mapper.createArrayNode();
				ObjectNode  xAxeGradient = mapper.createObjectNode();
				xAxeGradient.put("axe", "X");
				xAxeGradient.put("isTextAxe",false);
				xAxeGradient.put("grid",false);
				xAxeGradient.put("hidden",true);
				xAxeGradient.put("minimum",-1);
				xAxeGradient.put("maximum",2);
				gradientAxes.add(xAxeGradient);

				ObjectNode  yAxeGradient = mapper.createObjectNode();
				yAxeGradient.put("axe", "Y");
				yAxeGradient.put("isTextAxe",false);
				yAxeGradient.put("grid",false);
				yAxeGradient.put("hidden",true);
				gradientAxes.add(yAxeGradient);
				gradientNode.put("axes",gradientAxes);

				ArrayNode gradientSeries = mapper.createArrayNode();
				ObjectNode series0Gradient = mapper.createObjectNode();
				series0Gradient.put("shape", "circle");
				gradientSeries.add(series0Gradient);
				gradientNode.put("series", gradientSeries);

				//Gradient data node
				ArrayNode gradientDataNode = mapper.createArrayNode();

				for (int j=0; j <= 10; j++){
					ObjectNode item = mapper.createObjectNode();
					// j / 10.0 is exactly 0 and 1 at the ends, so the compare calls match those
					// two points.
					double dIndex = j / 10.0;
					if(Double.compare(dIndex, 0) == 0)
						item.put("name", "0");
					else if(Double.compare(dIndex, 1) == 0)
						item.put("name", "1");
					else
						item.put("name", "");
					item.put("size", 10);
					item.put("YAxeValue", 1);
					item.put("XAxeValue", dIndex);
					item.put("color", getColor(dIndex));
					gradientDataNode.add(item);
				}
				//added gradient data
				gradientNode.put("data", gradientDataNode);
				//Add "Legend content"
				String gradientTitle = AnalysisRenderingToolbox.getItemText(dimension2.getItem(3), root);
				if (gradientTitle != null){
					html.append("<span>");
					html.append(StringEscapeUtils.escapeHtml(gradientTitle));
					html.append("</span>\n");
				}
                                html.append("<span style=\"display:block;\" id=\"" + sGradientElementID + "\"/></span>\n");
				html.append("\n<script id=\"extjs"+sGradientElementID + "\" type=\"text/javascript\">\n");
				String gradienthtmlViewContent = StringEscapeUtils.escapeJava(gradientNode.toString());
				html.append(AnalysisRenderingToolbox.writeExtJsChartsJs(gradienthtmlViewContent));
				html.append("</script>\n");
				html.append("");
			}

			// Closes the wrapper opened by getShowHideStart.
			AnalysisRenderingToolbox.getShowHideEnd(html, view);
			return true;
		} 	
		else {			
			// Three-dimension datasets are not drawn and return false, as does any other count.
			if (dataset.getDimensionCount() == 3 ){					
				return false;
			}
		}

		return false;
	}
	
	/**
	 * Clamps the value to 0..1; red rises over the first half and green falls over the second,
	 * with blue fixed at 128. Arguments go to getHexFromRGB as (blue, green, red), matching its
	 * (b, g, r) order, so 0 gives "#00ff80", 0.5 "#ffff80" and 1 "#ff0080".
	 */
	private String getColor(double dVal){     

        dVal = Math.max(0, Math.min(dVal, 1));
        double red = Math.min(dVal * 2, 1);
        double green = Math.min((1 - dVal) * 2, 1);
        short blue = 128;
        short hR = (short) Math.round(red * 255);
        short hG = (short) Math.round(green * 255);

		return getHexFromRGB(blue, hG, hR);
	}
	/**
	 * The Color constructor throws IllegalArgumentException for a channel outside 0 to 255;
	 * masking drops the alpha byte, and zero-padding keeps six digits, so r 0, g 0, b 128 gives
	 * "80", then "#000080".
	 */
	private String getHexFromRGB(int b, int g, int r)
	{
		String sColorFormatted = "";
		Color rgbColor = new Color(r, g, b);
		String sColor = java.lang.Integer.toHexString(rgbColor.getRGB() & 0xffffff);
		while(sColor.length()<6)
			sColor = "0"+sColor;
		sColorFormatted = "#"+sColor;
		return sColorFormatted;
	}
}
