/*
 * Renders a three-dimension dataset as an ExtJS geo flow chart embedded in HTML. Dimensions one
 * and two supply source and target places, and dimension three supplies the line categories.
 * Generate first resolves a color array, either from a chosen palette object or from the toolbox's
 * shared default palette. It then builds a JSON description with a deduplicated city list and one
 * flow entry for each existing source/target/category cell. In the same pass it builds an HTML
 * legend that colors each category. The JSON is written into a script block next to an empty table
 * cell whose id the chart targets, and show/hide markup from the toolbox wraps the whole output.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.json.CommonJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
* Renderer for the EXTJS Geo Charts
*/
public class geoEXTJSRenderer implements ViewRenderer {

    /**
     * Returns true only for a View whose dataset has exactly three dimensions, and then appends
     * HTML and script to targetBuffer, which must be a StringBuffer; in every other case it
     * returns false and writes nothing.
     */
    @Override
    public boolean Generate(Object targetBuffer, ReportContent content, Item item, MegaCOMObject reportObject, Object language, MegaRoot root) {
        
        if (item instanceof View) {
            View view = (View) item;
            Dataset ds = content.getDataset(view.getDatasetId());
            
            if (ds.getDimensionCount() == 3) {
            	
            	content.setUsesFramework(0);
            	
            	ObjectMapper mapper = CommonJson.getJSONObjectMapper();
            	// The generation mode is used only when the shared default palette has to be
            	// loaded.
            	short orientation = AnalysisRenderingToolbox.getGenerationMode(reportObject);
            	
            	// The drill-down action and behavior apply to the whole view, and they are passed
            	// to every drill-down script built below, both for cities and for flows.
            	String da = view.getParameterForRenderer("drilldownaction", "~kywDaY31QjvS[geo]");
            	String db = view.getParameterForRenderer("drilldownbehavior", "~kywDaY31QjvS[geo]");
            	
            	//we need to define the chart JSon

            	ObjectNode chartData  = mapper.createObjectNode();
            	
            	String strWidth 	= view.getParameterForRenderer("width", "~kywDaY31QjvS[geo]");
				int width 		= 0;
				if (null != strWidth && strWidth.length() > 0) {
					width 		= Integer.parseInt(strWidth);
				}
            	
            	String strHeight 	= view.getParameterForRenderer("height", "~kywDaY31QjvS[geo]");
				int height 		= 0;
				if (null != strHeight && strHeight.length() > 0) {
					height 		= Integer.parseInt(strHeight);
				}
				
				// A width or height of 0, which is also the result when the parameter is missing,
				// is left out of the JSON.
				if (width != 0) chartData.put("width",width);
				if (height != 0) chartData.put("height",height);
            	
            	Dimension dim1 = ds.getDimension(0); //this determines the SOURCE
            	Dimension dim2 = ds.getDimension(1); //this determines the TARGET
            	Dimension dim3 = ds.getDimension(2); //this determines the CATEGORY of LINES
            	
            	chartData.put("type", "geo");
            	// The same generated ID names the container cell, the JSON ElementID and the
            	// script tag, so the chart script can locate its cell.
            	String chartID = "chart_" + root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
            	chartData.put("ElementID", chartID);
            	
            	//let's see whether the user specified a palette
            	int m = 0;
        		MegaObject pal1				= null;
        		String scol 				= view.getParameterForRenderer("palette","~kywDaY31QjvS[geo]"); 
        		
        		if (null != scol && scol.length() > 0) {
        			MegaCollection coll 		= root.getCollection("~eiLa7G9zKTXG[HOPEX Color Palette]", new Object[0]);
        			// The palette parameter holds an object ID; the "~" prefix is added so the
        			// palette collection can look it up.
        			pal1 						= coll.get("~" + scol);
        		}
        		
                String[] colors = null;
        		
        		if (null != pal1 && pal1.exists()) {
        			
                	// Colors are read in the palette's Order sequence, so index m follows that
                	// order.
                	MegaCollection categories 	= pal1.getCollection("~djLavR9zKn5I[Color]", new Object[]{"~410000000H00[Order]"});
                	colors =  new String[categories.size()];
                	for (Iterator i = categories.iterator(); i.hasNext(); ) {
                		MegaObject co = (MegaObject) i.next();
                		int coli = (Integer) pal1.getProp(co.getID(), "Internal");
                        // The low and high bytes of Internal are swapped before the value is used
                        // as RGB, and the zero padding keeps six hex digits. For example, 0xFF
                        // gives "#ff0000", and 0xFF0000 gives "ff", padded to "#0000ff".
                        String strColor =  "000000" + Integer.toHexString(((coli & 0xFF) << 16) + (coli & 0xFF00) + ((coli & 0xFF0000) >> 16));
                        colors[m] = "#" + strColor.substring(strColor.length() - 6);
                        m++;
                	}

        		}
        		else { //default palette
            		// The shared static palette is loaded lazily on first use and reused on later
            		// calls.
            		if (null == AnalysisRenderingToolbox.currentColorPalette) AnalysisRenderingToolbox.checkColorPalette(orientation,root);
            		
            		colors = new String[AnalysisRenderingToolbox.currentColorPalette.length];
            		for (int in = 0; in < colors.length; in++) {
                        // Entries of the default palette are used as RGB without any byte swap and
                        // are padded to six digits.
                        String strColor =  "000000" + Integer.toHexString(AnalysisRenderingToolbox.currentColorPalette[in]);
                        colors[in] = "#" + strColor.substring(strColor.length() - 6);
            		}
        		}                
            	
                ArrayNode cities = mapper.createArrayNode();
                
                // md tracks the uppercase labels already emitted. Items that are not Text all
                // share the empty label, so they collapse into a single city.
                ArrayList md = new ArrayList();
                ArrayList sources = new ArrayList();
                
                for (int i=0; i < dim1.getItemCount(); i++) {
                	Item it 	= dim1.getItem(i);
                	sources.add(it);
                }
                for (int i=0; i < dim2.getItemCount(); i++) {
                	Item it 	= dim2.getItem(i);
                	sources.add(it);
                }
                               	
                // Sources come first and then targets, so when a place appears twice, the first
                // occurrence supplies its color, tooltip and drill-down.
                for (Iterator it = sources.iterator(); it.hasNext();) {                	
                	Item item1 = (Item)it.next();
                    String label = "";
                	if (item1 instanceof Text) {
                		label = ((Text)item1).getText();
                		label = label.toUpperCase();
                	}
                	if (!md.contains(label)) {
                		md.add(label);
                		
        				String drillDownAction 	= item1.getItemRenderer().getParameter("drilldown");
        				String js 				= "";
        				// A drill-down parameter of eight characters or fewer produces no script.
        				// Single quotes in the script become double quotes.
        				if (drillDownAction != null && drillDownAction.length() > 8) {
        					js 					= AnalysisRenderingToolbox.buildDrillDownJavascript(root, drillDownAction,da, db).replace("'","\"");
        				}
        				
        				String color 			= item1.getItemRenderer().getParameter("color");
        				
        				ObjectNode itemData = mapper.createObjectNode();
        				
        				if (null != color && color.length() > 0) {
        					// The item color parameter is a hex value without the "#".
        					itemData.put("color", "#"+color);
        				}
        				
        				String itemtt = item1.getItemRenderer().getParameter("tooltip");
        				if (null != itemtt && itemtt.length() > 0) {
        					itemData.put("tooltip", itemtt);
        				}
        				
        				itemData.put("legend", label);
        				itemData.put("drilldown", js);
        				
        				cities.add(itemData);
                	}
                }
                
                chartData.put("cities", cities);
                
                //build the legend table
                String legendTable = "<table style=\"width:100%; border-style: solid; border-width:1px; border-color:#ccc;\"><colgroup><col style=\"width:30%\" /><col style=\"width:70%\" /></colgroup>";
                int i = 0;
                // colLeg maps a category's text to its color, and each flow later looks up its
                // line color there. If two categories share the same text, the later one's color
                // wins.
                Map colLeg = new HashMap();
                for (i=0; i < dim3.getItemCount(); i++) {
                	Item it 	= dim3.getItem(i);
                	String desc = "";
                	if (it instanceof Text) desc = ((Text)it).getText();
                    String cparam = it.getItemRenderer().getParameter("color");
                    String strcol = "";
                    if (null != cparam && cparam.length() > 0) {
                    	strcol = "#"+cparam;
                    	colLeg.put(desc, strcol);
                    }
                	else {
                		// Categories without their own color cycle through the palette: with three
                		// colors, category index 4 takes colors[1].
                		strcol = colors[i % colors.length];
                		colLeg.put(desc, strcol);
                	}
                	
                	
                	//lets add this to the legendTable
                    legendTable += "<tr>";
                    legendTable += "<td>";
                    legendTable += "<svg xmlns=\"http://www.w3.org/2000/svg\" version=\"1.1\" width=\"15\" height=\"3\">";
                    // Color and description are HTML-escaped before they go into the legend
                    // markup.
                    legendTable += "<rect width=\"15\" height=\"3\" fill=\""+StringEscapeUtils.escapeHtml(strcol)+"\" />";
                    legendTable += "</svg>";
                    legendTable += "</td>";
                    legendTable += "<td>";
                    legendTable += StringEscapeUtils.escapeHtml(desc);
                    legendTable += "</td>";
                    legendTable += "</tr>";                	
                }
                
                legendTable += "</table>";
                
                ArrayNode dataArray = mapper.createArrayNode();
                
                // Cell keys are 1-based "i,j,k" strings, so source 1, target 2, category 3 looks
                // up "1,2,3". Only cells that exist in the dataset produce a flow.
                for (i=0; i < dim1.getItemCount(); i++) {
                	Item it1 	= dim1.getItem(i);
                	String source = "";
                	if (it1 instanceof Text) {
                		source = ((Text) it1).getText();
                		source = source.toUpperCase();
                	}
                	
                	for (int j=0; j < dim2.getItemCount(); j++) {
                    	Item it2 	= dim2.getItem(j);
                    	String target = "";
                    	if (it2 instanceof Text) {
                    		target = ((Text) it2).getText();
                    		target = target.toUpperCase();
                    	}
                    	
            			//one entry for each source/target/category combination that exists
                    	for (int k=0; k < dim3.getItemCount(); k++) {
                        	Item it3 		= dim3.getItem(k);
                        	String legend 	= "";
                        	if (it3 != null && it3 instanceof Text) legend = ((Text)it3).getText();
                        	
                        	Item it 		= ds.getItem((i+1)+"," + (j+1) + "," + (k+1));
            				 
            				if (it != null) {
            					ObjectNode dataItem = mapper.createObjectNode();
                            	String content1		= "";
                            	if (it instanceof Text) {
                            		content1 = ((Text)it).getText();
                            	}
                            	dataItem.put("legend", content1);
                            	
                                
                            	String drillDownAction = it.getItemRenderer().getParameter("drilldown");
                				String js = "";
                				if (drillDownAction != null && drillDownAction.length() > 8) {
                					js = AnalysisRenderingToolbox.buildDrillDownJavascript(root, drillDownAction,da, db).replace("'","\"");
                				}
                                
                                String itemtt = it.getItemRenderer().getParameter("tooltip");
                				if (null != itemtt && itemtt.length() > 0) {
                					dataItem.put("tooltip", itemtt);
                				}
                				                                	
                            	dataItem.put("source", source);
                            	dataItem.put("target", target);
                            	dataItem.put("drilldown", js);
                            	// The flow's color comes from its category text through colLeg,
                            	// which keeps lines consistent with the legend table.
                            	dataItem.put("color", (String)colLeg.get(legend));
                            	dataItem.put("flowType", legend);
                            	
                            	dataArray.add(dataItem);
            				}
                    	}
                    	                    	
                	}
                }
                
                chartData.put("data", dataArray);
            	
            	// The show/hide start and the show/hide end at the bottom enclose everything this
            	// renderer appends.
            	AnalysisRenderingToolbox.getShowHideStart(root, (StringBuffer)targetBuffer, content, (View) item, ds, reportObject);

            	((StringBuffer)targetBuffer).append("<table><tr>");
            	((StringBuffer)targetBuffer).append("<td id=\"" + chartID + "\"></td>");
                ((StringBuffer)targetBuffer).append("<td>" + legendTable + "</td>");
            	((StringBuffer)targetBuffer).append("</tr></table>");
            	
            	//now we need to write the js code
                ((StringBuffer)targetBuffer).append("\n<script id=\"extjs"+ chartID +"\" type=\"text/javascript\">\n");
                // The JSON is escaped as a Java string literal before writeExtJsChartsJs wraps it
                // in the chart script.
                String cmp = StringEscapeUtils.escapeJava(chartData.toString());
                ((StringBuffer)targetBuffer).append(AnalysisRenderingToolbox.writeExtJsChartsJs(cmp));
                ((StringBuffer)targetBuffer).append("</script>\n");
                
                AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)targetBuffer, (View)item);
            	return true;
            }
        }
        return false;
    }

}
