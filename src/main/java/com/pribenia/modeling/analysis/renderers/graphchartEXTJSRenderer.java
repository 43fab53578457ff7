/*
 * Renders a graph view as an HTML fragment plus a script that hands the graph data as JSON to a
 * client-side chart. Generate writes the tooltip, canvas, search box, options panel and reset-zoom
 * markup into the output buffer. It then turns the view's dataset into nodes, one per distinct
 * object found in the dimensions, and links, one per Text cell whose coordinates pick a source in
 * dimension 0 and a target in dimension 1. getNode builds each node's JSON, and
 * getViewPathFromPathId finds the View item that holds an optional intermediate path for a link.
 * Generate and getNode both write flags into one shared top-level JSON object, which is stored as
 * report data and embedded in the script.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.json.CommonJson;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Implements ViewRenderer and has no instance fields, so all data flows through Generate's
 * parameters and locals.
 */
public class graphchartEXTJSRenderer implements ViewRenderer {

	/**
	 * String codes for link direction modes, "0" to "3"; Generate itself stores each link's mode
	 * as the text read from its Text cell, under the key nonDirected.
	 */
	public static String MODE_DIRECTED = "0";
	public static String MODE_NON_DIRECTED = "1";
	public static String MODE_BI_DIRECTED = "2";
	public static String MODE_REVERSE_DIRECTED = "3";
	
	/**
	 * Writes the markup to out, which is cast to StringBuffer, then builds and appends the graph
	 * script. Returns true only when the dataset has at least one dimension; otherwise only the
	 * markup is appended, and no script or report data is produced.
	 */
	@Override
	public boolean Generate(Object out, ReportContent report, Item item, MegaCOMObject commonObject, Object format, MegaRoot root)
	{
		boolean result = false;
		// tell the reports to not use the default framework
		report.setUsesFramework(0);

		String canvasID = ""; // if canvasID is empty, then the canvasID is generated randomly
		String outputGraph = "";

			// Every renderer parameter in this method is read through the view with the same
			// graphchart renderer key.
			canvasID = ((View)item).getParameterForRenderer("id",		"~AO7C4ApvQPnL[graphchart]");
			if(canvasID!=null && canvasID.length()>0){
				// use the id
			} else {
				// Every element id below is suffixed with canvasID, so a generated ID keeps ids
				// apart when no id parameter is given.
				canvasID = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
			}

			String width = "960";
			// get the width of the graph
			String tmp = "";
			int nWidth = 960;
			tmp = ((View) item).getParameterForRenderer("width", "~AO7C4ApvQPnL[graphchart]");
			if(tmp!=null && tmp.length()>0){
				// Integer.parseInt throws NumberFormatException on a non-numeric width, and unlike
				// height there is no lower bound.
				nWidth = Integer.parseInt(tmp);
			}
			width = "" + nWidth;
			
			// get the height of the graph
			tmp = "";
			int nHeight = 600;
			tmp = ((View) item).getParameterForRenderer("height", "~AO7C4ApvQPnL[graphchart]");
			if(tmp!=null && tmp.length()>0){
				nHeight = Integer.parseInt(tmp);
			}
			// Height is clamped to at least 400: a parameter of "250" yields 400, while "700" is
			// kept.
			if(nHeight < 400){
				nHeight = 400;
			}
			String height = "" + nHeight;
			
			// Controls get canvasID-suffixed ids, such as reset_zoom plus canvasID, so each
			// graph's controls can be told apart on one page.
			String htmlResetZoom = "<input type='image' title=\"" +root.currentEnvironment().resources().name("~9LhuZNk0QrLC[Reset zoom]","GuiLocalName") + "\" id='reset_zoom"+canvasID+ "' src='script/webreports/resources/webreports/img/zoom-reset.png' />\r\n";
			String htmlHideAloneNodes = "<input type='checkbox' class='checkbox_hideAloneNodes' id='hideAloneNodes"+canvasID+"'>\r\n <label class='label_hideAloneNodes' for='hideAloneNodes"+canvasID+"' >"+AnalysisRenderingToolbox.getCodeTemplate("~So)Lgbb6SzPS[Graph Renderer Label Hide Alone Nodes]", root)+"</label>\r\n";
			

			// Icons
			String htmlExpand = "<input type='image' title=\"" +root.currentEnvironment().resources().name("~6LiGbg4rSvW4[Expand]","GuiLocalName") + "\" src='"+AnalysisRenderingToolbox.getResourceURL("analysis_openreport.gif",commonObject,root) +"' class='tooltip_button small_tooltip_button' id='expandTooltip"+canvasID+"'>";
			String htmlFold = "<input type='image' title=\"" +root.currentEnvironment().resources().name("~NMiGCh4rSXZ4[Fold]","GuiLocalName") + "\" src='"+AnalysisRenderingToolbox.getResourceURL("analysis_closereport.gif",commonObject,root) +"' class='tooltip_button small_tooltip_button' id='foldTooltip"+canvasID+"'>";

			String htmlDrillDown = "<input type='image' title=\"" +root.currentEnvironment().resources().name("~GNiGTh4rS1c4[Drill-Down]","GuiLocalName") + "\" src='"+AnalysisRenderingToolbox.getResourceURL("drill-down.png",commonObject,root) +"' class='tooltip_button large_tooltip_button' id='drillDownTooltip"+canvasID+"'>";
			String htmlFocus = "<input type='image' title=\"" +root.currentEnvironment().resources().name("~6KiGhh4rSXe4[Focus]","GuiLocalName") + "\" src='"+AnalysisRenderingToolbox.getResourceURL("focus-sur-un-node.ico",commonObject,root) +"' class='tooltip_button large_tooltip_button' id='focusTooltip"+canvasID+"'>";
			String htmlShowPath = "<input type='image' title=\"" +root.currentEnvironment().resources().name("~6LiG2i4rS1h4[Show Path]","GuiLocalName") + "\" src='"+AnalysisRenderingToolbox.getResourceURL("plus-de-detail.png",commonObject,root) +"' class='tooltip_button large_tooltip_button' id='showPathTooltip"+canvasID+"'>";
			String htmlHidePath = "<input type='image' title=\"" +root.currentEnvironment().resources().name("~ENiGLw4rS5w4[Hide Path]","GuiLocalName") + "\" src='"+AnalysisRenderingToolbox.getResourceURL("moins-de-detail.png",commonObject,root) +"' class='tooltip_button large_tooltip_button' id='hidePathTooltip"+canvasID+"'>";
			String htmlGroupLinks = "<input type='image' title=\"" +root.currentEnvironment().resources().name("~5MiGPi4rSXj4[Group Arcs]","GuiLocalName") + "\" src='"+AnalysisRenderingToolbox.getResourceURL("group.png",commonObject,root) +"' class='tooltip_button large_tooltip_button' id='groupLinksTooltip"+canvasID+"'>";
			String htmlUngroupLinks= "<input type='image' title=\"" +root.currentEnvironment().resources().name("~yMiGdi4rS1m4[Ungroup Arcs]","GuiLocalName") + "\" src='"+AnalysisRenderingToolbox.getResourceURL("ungroup.png",commonObject,root) +"' class='tooltip_button large_tooltip_button' id='ungroupLinksTooltip"+canvasID+"'>";
	
			// The tooltip holds eight action buttons in a fixed order: expand, fold, drill-down,
			// focus, show path, hide path, group arcs and ungroup arcs; its title and content
			// elements are left empty here.
			String htmlTooltip = "<div class='tooltip_Graph' id='tooltip"+canvasID+"'><span class='tooltip_title' id='tooltipTitle"+canvasID+"'></span><div class='tooltip_buttons' id='tooltipButtons"+canvasID+"'>"+htmlExpand + htmlFold + htmlDrillDown + htmlFocus +htmlShowPath + htmlHidePath + htmlGroupLinks + htmlUngroupLinks + "</div><div id='tooltipContent"+canvasID+"'></div></div>";
			
			outputGraph += htmlTooltip;
			
			outputGraph +=  "<div id='container" + canvasID +"'>" + "<table>\r\n";
			outputGraph += "    <td colspan=\"2\">\r\n";
			outputGraph += "      <div class='main-content'>\r\n";
			// The canvas size comes from the width and the clamped height computed above.
			outputGraph += "        " + "<canvas id='graph-canvas_"+canvasID+"' width='"+width+" ' height='"+height+" '></canvas>\r\n";
			outputGraph += "      </div>\r\n";
			outputGraph += "    </td>\r\n";
			outputGraph += "  </tr>\r\n";
			
			// SEARCH INPUT
			outputGraph += "  <tr>\r\n";
			outputGraph += "    "+ "<td class='search_box'>\r\n";
			outputGraph += "      <div class='search_container'>\r\n";
			outputGraph += "        " + "<img src=\"images/search.png\" alt=\"\" width=\"20\" height=\"20\">\r\n";
			outputGraph += "        " + "<input class=\"deleticon\" type='text' id='search_input"+canvasID+"' "+ "placeholder=\""+AnalysisRenderingToolbox.getCodeTemplate("~v1M6rjXAR9RE[Graph Renderer Search Placeholder]", root)+"\">\r\n";
			outputGraph += "      "+"</div>\r\n";
			outputGraph += "    <td class='noselect'>\r\n";
			
			outputGraph += "      <img class='clickable_label' id='clickable_label"+canvasID+"' src=\"BinaryImage.aspx?data=generationType-resource|object-~8FbRlys41L10%7B%23type%3A000000000000%7D&userdata=size-16\" alt=\"\">&nbsp;<label class='label_options'>"+AnalysisRenderingToolbox.getCodeTemplate("~yot7F0YARfq8[ Options Title]", root)+"</label>\r\n";
			// The options panel starts hidden; its sliders carry default values, node space 80
			// within 20 to 150 and label length 20 within 0 to 50.
			outputGraph += "      <div class='graph-options' id='graph-options"+canvasID+"' style=\"display:none;\">\r\n";
			outputGraph += "        <span class=\"span_node_space\">"+AnalysisRenderingToolbox.getCodeTemplate("~kmt7D1YARvt8[Graph Renderer Label Node Space]", root)+"</span>\r\n";
			outputGraph += "        <div class='slider_container_node_space'>\r\n";
			outputGraph += "          <input type='range' min='20' max='150' value='80' class='slider' id='collide_radius"+canvasID+"'>\r\n";
			outputGraph += "        </div>\r\n";
			outputGraph += "        <span class=\"span_label_length\">"+AnalysisRenderingToolbox.getCodeTemplate("~Oot752YAR1x8[Graph Renderer Label Length Of Label]", root)+"</span>\r\n";
			outputGraph += "        <div class='slider_container_label_length'>\r\n";
			outputGraph += "          <input type='range' min='0' max='50' value='20' step=\"1\" class='slider' id='label_length"+canvasID+"'>\r\n";
			outputGraph += "        </div>\r\n";
			outputGraph += "<br><div class='hide_alone_nodes'>\r\n";
			outputGraph += htmlHideAloneNodes;
			outputGraph += "</div>\r\n";
			outputGraph += "      </div>\r\n";
			outputGraph += "    </td>\r\n";
			outputGraph += "<td class='reset_zoom_box'>\r\n";
			outputGraph += "<div class='reset_zoom'>\r\n";
			outputGraph += "" + htmlResetZoom + "</div>\r\n";
			outputGraph += "</td>\r\n";
			outputGraph += "  </tr>\r\n";
			outputGraph += "</table>";
			outputGraph += "</div>";
			
			
			
			((StringBuffer)out).append(outputGraph);
			
			// build the graph data
			ObjectMapper mapper = CommonJson.getJSONObjectMapper();

			// create node to store the graph information
			ArrayNode linkNodes = mapper.createArrayNode();
			// Nodes and links are collected separately and attached to obj at the end; obj also
			// receives proppage and drilldown flags while they are built.
			ArrayNode nodeNodes = mapper.createArrayNode();
			ObjectNode obj = mapper.createObjectNode();
			
			// get reference to graph dataset
			Dataset data = report.getDataset(((View)item).getDatasetId());
			
			// get drilldown parameters
			String drilldownAction = ((View) item).getParameterForRenderer("drilldownaction", "~AO7C4ApvQPnL[graphchart]");
			// Drill-down action and behavior are read once here and passed to every link's
			// drill-down script.
			String drilldownBehavior		 = ((View) item).getParameterForRenderer("drilldownbehavior",	 "~AO7C4ApvQPnL[graphchart]");
			
			

			// build a collection of all objects that are used in the graph
			MegaCollection input = root.getSelection("",new Object[0]);
			
			// Everything from here to the final return, including the script and report data, runs
			// only when the dataset has dimensions.
			if(data.getDimensionCount()>0){
				
					// for each dimension, get all items
					for(int i=0;i<data.getDimensionCount();i++){
						// for each item
						for(int j=0;j<data.getDimension(i).getItemCount();j++){
							// get the item
							Item currentItem = data.getDimension(i).getItem(j);
							// create an node for this item in the graph
							MegaObject obji = root.getObjectFromID(((MegaObjectProperty)currentItem).getObject());
							// input serves as the set of objects already turned into nodes, so an
							// object that occurs in several dimensions, or several times, yields
							// one node; it is inserted before getNode runs.
							if(!input.get(obji.getID()).exists()){
								// the object is not in the selection add it
								input.insert(obji);
								// add the node to the graph
								ObjectNode node = getNode(currentItem,obji,mapper,obj,commonObject,root);
								nodeNodes.add(node);
							}
						}
					}

					/* if there is at last one link */
					if(data.getItemCount()!=0){
						// Items are read by index until getItem returns null; only Text items
						// become links, while other item types, such as path View items, are
						// skipped but still advance the index.
						int currentItem = 0;
						/* add each links */
						while(data.getItem(currentItem)!=null){
							Item currentLine = data.getItem(currentItem);
							if(currentLine instanceof Text){
								// The cell text becomes the link's mode, stored under the key
								// nonDirected.
								String mode_link = AnalysisRenderingToolbox.getText(((Text)currentLine),root,false);

								// Coordinates are 1-based: coords "3,5" pick item 2 of dimension 0
								// as source and item 4 of dimension 1 as target; fewer than two
								// values, or non-numeric ones, raise an exception.
								String coord[] = currentLine.getCoords().split(",");
								MegaObjectProperty from_item = ((MegaObjectProperty)data.getDimension(0).getItem(Integer.parseInt(coord[0])-1));
								MegaObject from_obj = root.getObjectFromID(from_item.getObject());

								MegaObjectProperty to_item = ((MegaObjectProperty)data.getDimension(1).getItem(Integer.parseInt(coord[1])-1));
								MegaObject to_obj = root.getObjectFromID(to_item.getObject());
								
								// add link to arrayNode
								ObjectNode links = mapper.createObjectNode();
								// The link id joins source id, target id and item index, so two
								// links between the same pair stay distinct: index 7 between A and
								// B gives A followed by B followed by 7.
								links.put("id", from_obj.megaUnnamedField() + to_obj.megaUnnamedField() + currentItem);
								links.put("source", from_obj.megaUnnamedField());
								links.put("target", to_obj.megaUnnamedField());
								
								links.put("nonDirected", mode_link);
								
								tmp = "";
								
								// get default node properties
								tmp = currentLine.getItemRenderer().getParameter("tooltipTitle");
								if(tmp!=null && tmp.length()>0){
									links.put("tooltipTitle", tmp);
								}
								tmp = currentLine.getItemRenderer().getParameter("tooltip");
								if(tmp!=null && tmp.length()>0){
									links.put("tooltip", tmp);
								}
								tmp = currentLine.getItemRenderer().getParameter("groupId");
								if(tmp!=null && tmp.length()>0){
									links.put("groupId", tmp);
								}
								// Any non-empty group parameter marks the link as the main link of
								// a group; the value itself is not kept.
								tmp = currentLine.getItemRenderer().getParameter("group");
								if(tmp!=null && tmp.length()>0){
									links.put("mainGroupedLink", true);
								}								
								String drilldownjavascript = "";
								tmp = currentLine.getItemRenderer().getParameter("drilldown");
								// A drill-down parameter is used only when it is longer than 8
								// characters. Single quotes in the built script become double
								// quotes, and the top-level drilldown flag records that at least
								// one link has drill-down.
								if(tmp!=null && tmp.length()>8){
									drilldownjavascript = AnalysisRenderingToolbox.buildDrillDownJavascript(root, tmp, drilldownAction, drilldownBehavior);
									drilldownjavascript = drilldownjavascript.replace("'", "\"");
									links.put("drilldown", drilldownjavascript);
									obj.put("drilldown", true);
								}
								tmp = currentLine.getItemRenderer().getParameter("label");
								if(tmp!=null && tmp.length()>0){
									links.put("label", tmp);
								}
								tmp = currentLine.getItemRenderer().getParameter("labelColor");
								if(tmp!=null && tmp.length()>0){
									// Colors are given without the leading #, which is added here:
									// ff0000 becomes #ff0000.
									links.put("labelColor", "#"+tmp);
								}
								tmp = currentLine.getItemRenderer().getParameter("stroke");
								if(tmp!=null && tmp.length()>0){
									links.put("stroke", "#"+tmp);
								}
								tmp = currentLine.getItemRenderer().getParameter("thickness");
								if(tmp!=null && tmp.length()>0){
									links.put("thickness", tmp);
								}
								tmp = currentLine.getItemRenderer().getParameter("arcStyle");
								if(tmp!=null && tmp.length()>0){
									links.put("arcStyle", tmp);
								}
								
								//get the path
								tmp = currentLine.getItemRenderer().getParameter("pathId");
								// A null or unmatched pathId leaves viewPathItem null, and the
								// link gets no path.
								View viewPathItem = getViewPathFromPathId(data, tmp);
								
								if(viewPathItem!=null){
									ArrayNode pathNodes = mapper.createArrayNode();
									Dataset pathDataset = report.getDataset(viewPathItem.getDatasetId());
									// The walk starts at the link's source object and follows
									// lines of the path dataset from their dimension 0 object to
									// their dimension 1 object.
									String objIDi = from_item.getObject();
									
									// find sequence 
									boolean endPath = false;
									Set<String> startedFrom = new HashSet<String>();
									// startedFrom ends the walk when a pass would start from an
									// object already tried, which stops cycles and dead ends: if
									// no line leaves the current object, objIDi stays the same and
									// the next add returns false.
									while(!endPath && startedFrom.add(objIDi)){
										//for each line
										for(int i=0;i<pathDataset.getItemCount();i++){
											// check to where i am looking
											Item currentPathItem = pathDataset.getItem(i);
											// objIDi changes inside the for loop, so one pass can
											// follow several hops when lines appear in order.
											// Example: lines A to B and B to C with link A to C:
											// line A to B adds B, then line B to C reaches the
											// target and ends the walk, leaving path [B].
											String coordi[] = currentPathItem.getCoords().split(",");
										
											MegaObjectProperty from_itemi = ((MegaObjectProperty)pathDataset.getDimension(0).getItem(Integer.parseInt(coordi[0])-1));
											if(from_itemi.getObject().equals(objIDi)){
												// it is a good line
												MegaObjectProperty to_itemi = ((MegaObjectProperty)pathDataset.getDimension(1).getItem(Integer.parseInt(coordi[1])-1));
												objIDi = to_itemi.getObject();
												// The target is never added and neither is the
												// source, so the path holds only intermediate nodes.
												if(to_itemi.getObject().equals(to_item.getObject())){
													endPath = true;
													break;
												}
												// add this node to the list
												ObjectNode node = getNode(to_itemi, root.getObjectFromID(to_itemi.getObject()), mapper, obj, commonObject, root);
												pathNodes.add(node);
											}
										}
									}
									
									// add the sequence to the link
									links.put("path", pathNodes);
									// hide or show path by default?
									tmp = viewPathItem.getItemRenderer().getParameter("show");
									// show is copied only when non-empty; otherwise the link has
									// no show key.
									if(tmp!=null && tmp.length()>0){
										links.put("show", tmp);
									}
								}
								linkNodes.add(links);
							}
							currentItem++;
						}
					}
			
			// set the warning
			obj.put("warning", AnalysisRenderingToolbox.getCodeTemplate("~g7zRF2t)SDJ7[Graph Warning]", root));
			// The warning and stop texts are localized code templates sent along with the graph
			// data.
			obj.put("stop", AnalysisRenderingToolbox.getCodeTemplate("~Z4zRU2t)SrL7[Graph not displayed]", root));
			obj.put("type", "graph");
			obj.put("nodes", nodeNodes);
			obj.put("links", linkNodes);
			
			// canvasID is placed in the JSON so the script can match this data to the canvas and
			// controls written above.
			obj.put("canvasID", canvasID);
			
			String param_doHeightResize = null;
			param_doHeightResize = ((View) item).getParameterForRenderer("heightResize", "~AO7C4ApvQPnL[graphchart]");
			// Only the exact value "no" disables height resizing; any other value, or none, leaves
			// heightResize out of the JSON.
			if(param_doHeightResize!=null && param_doHeightResize.equals("no")){
				obj.put("heightResize", false);
			}
			
			// write script
			((StringBuffer)out).append("<script>");
			
			String jsonString = obj.toString();
			// Report data keeps the unescaped JSON, while the script receives a copy escaped with
			// Java string rules, in which quotes and backslashes gain a backslash.
			report.setReportData(jsonString);
			
		    String escapedJson = StringEscapeUtils.escapeJava(jsonString);
		    
		    outputGraph = AnalysisRenderingToolbox.writeExtJsChartsJs(escapedJson);
			
		    ((StringBuffer)out).append(outputGraph);
		    
			((StringBuffer)out).append("</script>");
			result = true;
			}

		return result;
	}

	/**
	 * Returns the first View item in data whose renderer pathId equals pathId, scanning by index
	 * until getItem returns null; returns null when pathId is null or nothing matches. Items of
	 * other types with the same pathId, such as the link's own Text cell, are skipped.
	 */
	private View getViewPathFromPathId(Dataset data, String pathId) {
		View viewPathItem = null;
		if(pathId!=null){
			int currentItemIndex = 0;
			while(data.getItem(currentItemIndex)!=null){
				Item currentItem = data.getItem(currentItemIndex);
				String pathIdi = currentItem.getItemRenderer().getParameter("pathId");
				if(currentItem instanceof View && pathIdi!=null && pathIdi.equals(pathId)){
					return (View)currentItem;
				}
				currentItemIndex++;
			}
		}
		return viewPathItem;
	}

	/**
	 * Builds one node's JSON from the item's renderer parameters and the object's properties. It
	 * also sets the proppage flag on the shared obj when a properties script exists for the node.
	 */
	private ObjectNode getNode(Item currentItem, MegaObject obji, ObjectMapper mapper, ObjectNode obj, MegaCOMObject interfaceObject, MegaRoot root) {

		ObjectNode node = mapper.createObjectNode();
		
		// check if default label should be displayed
		boolean defaultLabel = true;
		// Only the exact value "no" for labelDislay turns the default label off.
		String tmp = currentItem.getItemRenderer().getParameter("labelDislay");
		if(tmp!=null && tmp.equals("no")){
			defaultLabel = false;
		}
		
		String name = obji.getProp("~Z20000000D60[Short Name]");
		
	
		String label = AnalysisRenderingToolbox.getItemText(currentItem,root);
		// Name precedence is item text first, then short name, but labelDislay "no" blanks the
		// name afterwards even when item text exists: text "Foo" with labelDislay "no" yields an
		// empty name.
		if(!label.equals("")){
			// a text has been set on the item
			node.put("name", label);
		} else
		if(defaultLabel ==true){
			node.put("name", name);
		} 
		
		if(defaultLabel == false){
			node.put("name", "");
		}
		// The node id uses megaUnnamedField, the same value that links write as source and target.
		node.put("id", obji.megaUnnamedField());
		
		// A non-empty url parameter replaces the object's icon URL.
		tmp = currentItem.getItemRenderer().getParameter("url");
		if(tmp!=null && tmp.length()>0){
			node.put("url", tmp);
		} else {
			node.put("url", AnalysisRenderingToolbox.getObjectIconURL(obji,interfaceObject));
		}
		
		// add default node properties
		String id = "";
		String meta_id = "";
		// the "replace" parameter gives the identifier of the object to use instead
		String replaceObjectTmp = currentItem.getItemRenderer().getParameter("replace");				
		
				// With replace, the given identifier is wrapped as ~id[] to fetch the object whose
				// class gives meta_id; otherwise the node's own absolute identifier and class are
				// used. Both id and meta_id feed the properties and contextual menu scripts.
				if(replaceObjectTmp!=null && replaceObjectTmp.length()>0){
					id = replaceObjectTmp;
					String metaID = "~"+id+"[]";
					MegaObject metaObj = root.getObjectFromID(metaID);
					meta_id = root.currentEnvironment().toolkit().getString64FromID(metaObj.getClassID());
				} else {
					id = obji.getProp("~310000000D00[Absolute Identifier]");
					meta_id = root.currentEnvironment().toolkit().getString64FromID(obji.getClassID());
				}
		

		String proppage = AnalysisRenderingToolbox.buildCurrentPropertiesScript(id);
		// An empty script leaves both the node's proppage and the shared flag unset.
		if(!proppage.equals("")){
			// put proppage
			node.put("proppage", proppage);
			obj.put("proppage", true);
		} 
		
		// The menu script reads d3.event and passes a single string made of id, a dot, and
		// meta_id.
		String contextualmenu = "var event = d3.event; openAnywhereContextualMenu(event, [\""+id+"." + meta_id+ "\"]);";
		node.put("contextualmenu", contextualmenu);
		
		// The tooltip title defaults to the short name, not to the displayed label, and is
		// overridden by a non-empty tooltipTitle parameter.
		node.put("tooltipTitle", name);
		tmp = currentItem.getItemRenderer().getParameter("tooltipTitle");
		if(tmp!=null && tmp.length()>0){
			node.put("tooltipTitle", tmp);
		}
		String tooltip = currentItem.getItemRenderer().getParameter("tooltip");
		if(tooltip!=null && tooltip.length()>0){
			node.put("tooltip", tooltip);
		}
		tmp = currentItem.getItemRenderer().getParameter("borderColor");
		if(tmp!=null && tmp.length()>0){
			node.put("borderColor", "#"+tmp);
		}
		tmp = currentItem.getItemRenderer().getParameter("labelColor");
		if(tmp!=null && tmp.length()>0){
			node.put("labelColor", "#"+tmp);
		}
		tmp = currentItem.getItemRenderer().getParameter("fillColor");
		if(tmp!=null && tmp.length()>0){
			node.put("fillColor", "#"+tmp);
		}
		tmp = currentItem.getItemRenderer().getParameter("size");
		if(tmp!=null && tmp.length()>0){
			// size and borderThickness are stored as numbers; parseInt throws on non-numeric text.
			int iSize = Integer.parseInt(tmp);
			node.put("size", iSize);
		}
		tmp = currentItem.getItemRenderer().getParameter("borderThickness");
		if(tmp!=null && tmp.length()>0){
			int iBorderThickness = Integer.parseInt(tmp);
			node.put("borderThickness", iBorderThickness);
		}
						
		return node;
	}
}
