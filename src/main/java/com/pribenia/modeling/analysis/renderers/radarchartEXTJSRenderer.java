/*
 * Renders a two-dimensional dataset as a radar chart by appending HTML and a script to the
 * StringBuffer passed as output. Generate reads renderer parameters from the View, then builds a
 * Jackson JSON tree holding size, series, data rows, axis, legend and colors. That tree's escaped
 * text goes to AnalysisRenderingToolbox.writeExtJsChartsJs inside a script tag, wrapped by the
 * toolbox's show/hide start and end markup. Each second-dimension item becomes a series and each
 * first-dimension item a data row with one value per series. When the item is not a View or the
 * dataset lacks exactly two dimensions, it returns false and writes nothing.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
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

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Radar chart renderer.
 * Implements the complete radar chart rendering for 2D datasets.
 */
public class radarchartEXTJSRenderer implements ViewRenderer{

	/**
	 * maximum number of items displayed in the first dimension.
	 */
	private int iMaxDisplayedtemsDim1 = 2200;
	
		/**
	 * Renders a radar chart.
	 * Note that available parameters are:
	 * Parameter name : Parameter Description
	 * width : Width of this chart (in pixels).
	 * height : height of this chart (in pixels).
	 * fontsize : Size of the font used for the text
	 * fontcolor : The HTML color used for the display of the text (6 hexadecimals characters)
	 * font : Font family of the text (e.g : Verdana, Calibri...)
	 * charttitle : Title of the chart
	 * widthResize : Is the chart resizable in width (yes|no)
	 * heightResize : Is the chart resizable in height (yes|no)
	 * minWidth : Minimum width of the control, if it can be resized
	 * maxWidth : Maximum width of the control, if it can be resized
	 * hidearea : hide the fill area of the chart
	 * linewidth : the width of the line used to draw the chart
	 * @see com.pribenia.modeling.analysis.ViewRenderer#Generate(java.lang.Object,
	 * com.pribenia.modeling.analysis.content.ReportContent,
	 * com.pribenia.modeling.analysis.content.Item,
	 * com.pribenia.modeling.api.MegaCOMObject, java.lang.Object,
	 * com.pribenia.modeling.api.MegaRoot)
	 */
	public boolean Generate(Object output, ReportContent content, Item rootItem, MegaCOMObject comObject,
			Object param2, MegaRoot root) {
		
		//Rendering is done iff the item is a View.
		if( (rootItem instanceof View) )
		{
			// The dataset is looked up through the id stored on the view, so the view and its
			// content must agree on that id.
			Dataset data = content.getDataset(((View) rootItem).getDatasetId());
			
			// Any other dimension count falls through to return false before anything is written
			// to output.
			if(data.getDimensionCount() == 2) //The radar chart only handles 2d data...
			{
				// The generation mode is only used later, when getHTMLColor supplies a default
				// series color.
				short iGenerationMode = AnalysisRenderingToolbox.getGenerationMode(comObject);

				content.setUsesFramework(0);

				String  chartparam;
				MegaObject palette = null;
 				
				int inputSize = 600;
				// The width parameter needs at least two characters, so a one-digit value is
				// ignored and 600 stays; non-numeric text makes parseInt throw
				// NumberFormatException.
				chartparam  = ((View) rootItem).getParameterForRenderer("width","~xDgdAMQqBfU1[radarchart]");
				if (chartparam != null && chartparam.length() > 1) {
					inputSize = Integer.parseInt(chartparam);
				}
				
			
				int minSize = 200;
				chartparam  = ((View) rootItem).getParameterForRenderer("minWidth","~xDgdAMQqBfU1[radarchart]");
				if (chartparam != null && chartparam.length() > 0) {
					minSize = Integer.parseInt(chartparam);
				}
	
				// The width is then clamped as min(max(minWidth, width), maxWidth): with defaults,
				// 900 becomes 750 and 100 becomes 200; if minWidth exceeds maxWidth the result is
				// maxWidth.
				int maxSize = 750;
				chartparam  = ((View) rootItem).getParameterForRenderer("maxWidth","~xDgdAMQqBfU1[radarchart]");
				if (chartparam != null && chartparam.length() > 0) {
					maxSize = Integer.parseInt(chartparam);
				}
				
				//constrain the size to min / max values.
				int width = Math.min(Math.max(minSize, inputSize), maxSize);

    								

				int linewidth = 2;
				// The line width is later written to each series as a string, not a number.
				chartparam  = ((View) rootItem).getParameterForRenderer("linewidth","~xDgdAMQqBfU1[radarchart]");
				if( chartparam != null && chartparam.length() > 0)
				{
					linewidth = Integer.parseInt(chartparam);
				}

				boolean hidearea = false;
				// Only the exact text "true" hides the fill area; any other value leaves it shown.
				chartparam  = ((View) rootItem).getParameterForRenderer("hidearea","~xDgdAMQqBfU1[radarchart]");				
				if (chartparam != null && chartparam.equals("true") ) {
					hidearea = true;
				}

				
				 boolean showLegend =true;
				 
					// Only the exact value "no" hides the legend; a missing parameter keeps it.
					chartparam  = ((View) rootItem).getParameterForRenderer("showlegend","~xDgdAMQqBfU1[radarchart]");
					if (chartparam != null && chartparam.equals("no")) {
						showLegend = false;
					}
					
					 boolean legendBottom = false;
					// legendPos keeps the raw value and is written as the legend position; an
					// empty value becomes "right", and legendBottom is true only for "bottom",
					// which affects the default height.
					chartparam  = ((View) rootItem).getParameterForRenderer("legend","~xDgdAMQqBfU1[radarchart]");
					String legendPos = chartparam;
					if (chartparam != null){
						if(chartparam.equals("bottom")) {
							legendBottom = true;
						}else{
							if(chartparam.equals("")){
							  
							  chartparam="right";
							  legendBottom=false;
							  legendPos="right";
						  }
						}
					}
					




				// A palette, when found, takes precedence over the colors parameter and toolbox
				// defaults for every series it yields a color for.
				chartparam  = ((View) rootItem).getParameterForRenderer("seriescolorpalette","~xDgdAMQqBfU1[radarchart]");
				if (chartparam != null && chartparam.length() > 0) {
					MegaCollection pals = root.getCollection("~eiLa7G9zKTXG[HOPEX Color Palette]");
					palette = pals.get("~"+chartparam);
				}


				//Creation of the style elements
									
								

				String fontfamily = "Roboto";
				int fontsize = 12;

				 chartparam = ((View) rootItem).getParameterForRenderer("font", "~xDgdAMQqBfU1[radarchart]");
				 // The font family needs more than one character to replace the default, while any
				 // non-empty fontsize is parsed.
				 String fontsizeval = ((View) rootItem).getParameterForRenderer("fontsize", "~xDgdAMQqBfU1[radarchart]");
						 if(chartparam !=null && chartparam.length() > 1)
	
				 fontfamily = chartparam;

							  
				  if (fontsizeval !=null && fontsizeval.length() > 0) {
					fontsize = Integer.parseInt(fontsizeval);

				}
				 // fontColor stays empty when no fontcolor is given, and then no color key is
				 // written on labels.
				 String fontColor = "";
				 String fontStyle = "";
				
				 chartparam  = ((View) rootItem).getParameterForRenderer("fontcolor","~xDgdAMQqBfU1[radarchart]");				
				 if (chartparam != null && chartparam.length() > 0){
					fontColor = "#" + chartparam;
					fontStyle = fontColor;
				}
				
				chartparam  = ((View) rootItem).getParameterForRenderer("charttitle","~xDgdAMQqBfU1[radarchart]");
				// The title paragraph is appended before the chart markup, two pixels larger than
				// the labels, e.g. fontsize 12 gives 14px; fontStyle gains its "color:" prefix
				// only here.
				if((chartparam != null) && chartparam.length() > 0){
					
					if(!fontStyle.equals("")){
							fontStyle = "color:" + fontStyle + "; ";
							}
					// Each interpolated value is HTML-escaped before going into the style
					// attribute or paragraph text.
					String s = "<p style=\"text-align:center; " + StringEscapeUtils.escapeHtml(fontStyle)
						+ "font-family:"+ StringEscapeUtils.escapeHtml(fontfamily) + "; font-size:" + (fontsize+2) + "px; \">" + StringEscapeUtils.escapeHtml(chartparam) + "</p>";
					
					
					
					((StringBuffer) output).append(s);
				}


				Dimension dim1,dim2;
				// dim1 supplies the categories (data rows) and dim2 the series.
				dim1 = data.getDimension(0);
				dim2 = data.getDimension(1);
				
				
				//search for an invertAxes parameter
				int invertAxes=0;
				chartparam  = ((View) rootItem).getParameterForRenderer("invertaxes","~xDgdAMQqBfU1[radarchart]");

				// Only "yes" swaps the dimensions; invertAxes also reverses the cell key order
				// when values are read.
				if(chartparam !=null && chartparam.equals("yes"))
				{
					invertAxes =1;
					dim1 = data.getDimension(1);
					dim2 = data.getDimension(0);
				}
				
				//The number of items in the first dimension is limited to 2200 unless the environment param
				//data volume limitation is set to no
				int iDim1Items = dim1.getItemCount();
				// The limit only shrinks the number of rows read; all series are still rendered.
				int iDim2Items = dim2.getItemCount();
				String sMessage="";
				
				//When requested, limit to 2200 items
				if (AnalysisRenderingToolbox.isDataVolumeLimitedForDisplay(root) && (iDim1Items>iMaxDisplayedtemsDim1))
				{
					// The message reports the maximum row count times the series count, e.g. 2200
					// rows and 3 series give 6600.
					iDim1Items = iMaxDisplayedtemsDim1;
					sMessage = AnalysisRenderingToolbox.getLimitedDisplayText(root, iMaxDisplayedtemsDim1*iDim2Items);
				}
				
				String[] colors = null;
				chartparam  = ((View) rootItem).getParameterForRenderer("colors","~xDgdAMQqBfU1[radarchart]");				
				
				// Colors are comma-separated; a single-character value is ignored.
				if (chartparam != null && chartparam.length() > 1)
				{
					colors = chartparam.split(",");
				}
				
				String legendname = null;

				
				//set JSON object.
				ObjectMapper mapper = CommonJson.getJSONObjectMapper();

				// rootJSONNode collects the whole chart configuration that is serialized into the
				// script.
				ObjectNode rootJSONNode = mapper.createObjectNode();

				//Chart Specificity
				
				String ElementID = "chart_"+ root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
				
				// The element id ties together the div, the script tag id and the JSON config, and
				// a new id is generated on each call so several charts can share a page.
				rootJSONNode.put("ElementID", ElementID);
				
				
				rootJSONNode.put("width", width);
				// The resize flags are only written when the value is "no"; otherwise the key is
				// absent.
				String optionval = ((View) rootItem).getParameterForRenderer("widthResize","~xDgdAMQqBfU1[radarchart]");
				if (optionval!= null && optionval.equals("no")){
					
					rootJSONNode.put("widthResize", false);
				}
				optionval = ((View) rootItem).getParameterForRenderer("heightResize","~xDgdAMQqBfU1[radarchart]");
				if (optionval!= null && optionval.equals("no")){
					
					rootJSONNode.put("heightResize", false);
				}
				rootJSONNode.put("minWidth", minSize);
				rootJSONNode.put("maxWidth", maxSize);
				rootJSONNode.put("animate", true);
				rootJSONNode.put("shadow", false);
				
				
				// Without an explicit height, the height is two thirds of the clamped width, or
				// half when a legend is shown other than at the bottom; e.g. width 600 gives 400,
				// or 300 with a side legend (integer division).
				chartparam  = ((View) rootItem).getParameterForRenderer("height","~xDgdAMQqBfU1[radarchart]");
				if (chartparam != null && chartparam.length() > 0){
					
					int height = Integer.parseInt(chartparam);

					rootJSONNode.put("height", height);
				}else{
					
					int height = 2*width/3;
					
					if(showLegend && (!legendBottom)){
						height = width/2;
					}
					rootJSONNode.put("height", height);
				}




				ArrayNode seriesJSONArray = mapper.createArrayNode();											

				// The series loop is 1-based, so item and color indexes use series-1.
				for (int series=1;series<=iDim2Items;series++)				
				{
					//Series *********************************************************************************************
					ObjectNode seriesJSONObject = mapper.createObjectNode();
					
					seriesJSONObject.put("type", "radar");
					
					seriesJSONObject.put("hideArea", hidearea);
					
					//name of the series is the text of the item in the second dimension
					Item item = dim2.getItem(series-1);
					legendname = AnalysisRenderingToolbox.getItemText(item,root);
					
					// Items with empty text get no title key.
					if(legendname!=null && legendname.length()>0){
						
						
						seriesJSONObject.put("title", legendname);
						
					}
					
					ObjectNode labelJSONObject = mapper.createObjectNode();
					
					//fonts
					labelJSONObject.put("font", fontfamily);
					labelJSONObject.put("fontSize", fontsize);
					if (!fontColor.equals("")) {
						labelJSONObject.put("color", fontColor);
					}
					
					seriesJSONObject.put("label", labelJSONObject);
					
					
					//when there is a palette associated to the renderer, adopt those colors
					String colorstring = "";					
					
					boolean bColorDefined = false;					
					
					// The color precedence is palette entry, then the colors parameter, then the
					// toolbox default color for the index.
					if (palette!= null && palette.exists())
					{
						String colorFromPalette = AnalysisRenderingToolbox.getHexaColorStringFromPalette (series - 1, palette);
						
						if (colorFromPalette != null && colorFromPalette.length() > 1) 
						{
							bColorDefined = true;
							colorstring = colorFromPalette;
						}
					}
					
					if (!bColorDefined) 
					{						
						if (colors != null)
						{
							// Colors cycle by modulo, e.g. with two entries the third series
							// reuses the first; an entry longer than six characters keeps only its
							// last six.
							String currentColor = colors [ (series-1) % colors.length];
							int currentColorLen = currentColor.length();
							if (currentColorLen > 6) {
								currentColor = currentColor.substring(currentColorLen - 6, currentColorLen);
							}
							
							colorstring = "#" + currentColor;
						}else{
						
						colorstring = AnalysisRenderingToolbox.getHTMLColor(series-1, false, iGenerationMode, root);
						}
					}
					
					seriesJSONObject.put("color", colorstring);
						
					seriesJSONObject.put("lineWidth", Integer.toString(linewidth));
					
					
					//add to the array of series
					seriesJSONArray.add(seriesJSONObject);
				}
				
				rootJSONNode.put("series", seriesJSONArray);
								
				//**********************DATA ENTRY*******************************************

				//look for named values
				Map<String,String> namedValues = new HashMap<String,String>();
				
				// A valuesname parameter has sections "n#_#label" joined by "::"; each maps key
				// "seriesIndex_n" (0-based series) to a label, e.g. "1#_#Low" on the second series
				// gives key "1_1". A section without "#_#" or with a non-integer n throws.
				for (int series=0;series<iDim2Items;series++){
						Item item = dim2.getItem(series);
						String strNamedVals = item.getItemRenderer().getParameter("valuesname");
					if(strNamedVals != null && strNamedVals.length() >0){
						String [] sections = strNamedVals.split("::");
						for (String s : sections){
							String [] subsections = s.split("#_#");
							namedValues.put(series+"_"+Integer.parseInt(subsections[0]), subsections[1]);
						}
					}		
				}
				
				
				
				ArrayNode dataJSONArray = mapper.createArrayNode();				
				// dmaxValue starts at 0, so negative values never raise it and the axis maximum is
				// at least 0.
				double dmaxValue = 0 ;
				
				//Elements
				for (int group=0;group<iDim1Items;group++)					
				{
					ObjectNode dataJSONObject = mapper.createObjectNode();
					 
					String categoryname = AnalysisRenderingToolbox.getItemText(dim1.getItem(group), root);
					
					// A null or empty category text still yields a name key with an empty string,
					// so every row has one.
					if (categoryname != null && categoryname.length() > 0)						
						dataJSONObject.put("name", categoryname);
					else
						dataJSONObject.put("name","");
					
					
				
					
									
						
					for (int series=0;series<iDim2Items;series++)						
					{
						Item item = null;						
						if (invertAxes==0){
							// Cell keys are "row,column" with 1-based indexes in the dataset's own
							// dimension order, e.g. group 0, series 2 reads "1,3", or "3,1" when
							// axes are inverted.
							item = data.getItem((group+1)+","+(series + 1));
						}else{
							item = data.getItem((series + 1)+","+(group+1));
						}
						Double value = 0.0;		

						value = AnalysisRenderingToolbox.getDoubleValueContent(item, comObject, root);
					
					
					if(value >=dmaxValue){
						dmaxValue=value;
					}
					
					// Row fields are value1..valueN, numbered to match the order of the series
					// array.
					dataJSONObject.put("value"+(series+1), value);
					
					// The lookup truncates the value with intValue, so 2.7 matches key "s_2";
					// without a match the valuename is the value's decimal text, e.g. "2.7".
					if (namedValues.containsKey(series+"_"+value.intValue())){
					dataJSONObject.put("valuename"+(series+1),namedValues.get(series+"_"+value.intValue()));	
					}else{
						dataJSONObject.put("valuename"+(series+1),value+"");
					}

				}
					
					dataJSONArray.add(dataJSONObject);
				}
				rootJSONNode.put("data", dataJSONArray);
				//*************************DATA ENTRIES****************************************************
				
				//radar
				ArrayNode axesJSONArray = mapper.createArrayNode();
				ObjectNode axesJSONObject = mapper.createObjectNode();
				
				ObjectNode labeljSONObject = mapper.createObjectNode();
				
				//fonts
				labeljSONObject.put("font", fontfamily);
				labeljSONObject.put("fontSize", fontsize);
				if (!fontColor.equals("")) {
					labeljSONObject.put("color", fontColor);
				}
				

				
				axesJSONObject.put("label", labeljSONObject);
				// The axis spans 0 to the largest value; when that is 0 (no rows or all values at
				// most 0) the maximum is 1 so the range stays non-zero.
				axesJSONObject.put("minimum", 0);
				
				if(dmaxValue !=0){
					axesJSONObject.put("maximum", dmaxValue);
				}else{
					axesJSONObject.put("maximum", 1);
				}
				
				axesJSONArray.add(axesJSONObject);
				
				rootJSONNode.put("axes", axesJSONArray);

				//Legend 

				if(showLegend){

					ObjectNode legendJSONObject = mapper.createObjectNode();
					
					// legendPos may be null here when no legend parameter was given.
					legendJSONObject.put("position", legendPos);

					legendJSONObject.put("font", fontfamily);
					legendJSONObject.put("fontSize", fontsize);
					
					
					// Only "no" disables the legend frame; otherwise the key is absent.
					chartparam  = ((View) rootItem).getParameterForRenderer("legendframe","~xDgdAMQqBfU1[radarchart]");
					if (chartparam != null && chartparam.equals("no")  ) {
						legendJSONObject.put("legendframe",false);
					}
					rootJSONNode.put("legend",legendJSONObject);
				
				
				}
				
				//****************************************************legend grabbing****************************************************
				String allcolorstrings = "";
				// This meta attribute value collection is used to look up predefined colors for
				// object-property items and is released after the loop.
				MegaCollection colorsCol = root
						.getCollection("~a20000000I20[MetaAttributeValue]");
								
				// The comma-joined list follows the series order and precedence above, but inserts
				// a predefined RGBColor step between palette and colors parameter, so an entry can
				// differ from that series' own color.
				for (int series=1;series<=iDim2Items;series++)	
				{
					if (series != 1)
						allcolorstrings += ",";

					Item item = dim2.getItem(series-1);
					
					boolean bColorDefined = false;					
					
					if (palette!= null && palette.exists())
					{
						String colorFromPalette = AnalysisRenderingToolbox.getHexaColorStringFromPalette (series - 1, palette);
						
						if (colorFromPalette != null && colorFromPalette.length() > 1) 
						{
							bColorDefined = true;
							allcolorstrings += colorFromPalette;
						}
					}					
					
					// Only items that are object properties are checked for a predefined color on
					// their underlying object.
					if (!bColorDefined && (item instanceof MegaObjectProperty)) // an object property, that may be linked with a color
					{
					
					MegaObjectProperty property = (MegaObjectProperty) item;
					MegaObject object = root.getObjectFromID(property.getObject());
					MegaObject predefcolor = colorsCol.get(object);
				
					if(predefcolor.exists())
					{
						// the color has been predefined
						String rgbcolor = (String)predefcolor.getProp("~i30000000nA0[RGBColor]","External");
						if(rgbcolor != null && rgbcolor.length()>1)
						{
							bColorDefined = true;
							allcolorstrings += rgbcolor;
						}
					}
					// The predefined color object is released whether or not it exists.
					predefcolor.release();
					}
					
						
					//if no defined color
					if(!bColorDefined)
					{
						if (colors != null) {
							String currentColor = colors [(series-1) % colors.length];
							if (currentColor.length() > 6) {
								currentColor = currentColor.substring(currentColor.length()-6);
							}							
							allcolorstrings += "#" + currentColor;	
						}else{
						
						allcolorstrings += AnalysisRenderingToolbox.getHTMLColor(series-1, false, iGenerationMode, root);
						}
					}
				}

				colorsCol.release();

					// With zero series the list stays empty and no colors key is written.
					if(!allcolorstrings.equals("")){
						rootJSONNode.put("colors", allcolorstrings);
					}

					// The show/hide start is written before the div, and the matching end is
					// written after the script and any limit message.
					AnalysisRenderingToolbox.getShowHideStart(root,(StringBuffer)output, content,(View)rootItem,  data,  comObject);

					((StringBuffer) output).append("<div id=\""+ ElementID+"\"></div>");
					
					// The JSON text is escaped with Java string rules, which escape quotes and
					// backslashes, before it is embedded in the script.
					String escapedString =  StringEscapeUtils.escapeJava(rootJSONNode.toString());			
					
					((StringBuffer)output).append("\n<script id=\"extjs"+ ElementID +"_sprite\" type=\"text/javascript\">\n");
					
					((StringBuffer)output).append(AnalysisRenderingToolbox.writeExtJsChartsJs(escapedString));
					
					((StringBuffer)output).append("</script>\n");
					

			    // The data-limit message appears only when rows were truncated, below the chart.
			    if (!sMessage.equals("")) {
					
		        ((StringBuffer)output).append("<span>");
				((StringBuffer)output).append("<br/>");
				   
				((StringBuffer)output).append(sMessage);
				((StringBuffer)output).append("<br/>");
				((StringBuffer)output).append("</span>\n");
			 } 

				AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)output ,(View) rootItem);
				
				// True tells the caller the view was rendered by this renderer.
				return true;
			}
			
			else
				return false;
		}
		
		else
			return false;
	}
}
