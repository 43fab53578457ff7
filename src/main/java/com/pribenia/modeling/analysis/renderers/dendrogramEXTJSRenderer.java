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
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.json.CommonJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Renderer for a view using the dendrogram EXTJS grapher component.
 * 
 */
public class dendrogramEXTJSRenderer implements ViewRenderer {
	/**
	 * Pairs one JSON node with its child nodes. The children are gathered while the items are read
	 * and are written into the node's "children" array only by treatNodeItem.
	 */
	public static class NodeItem {
		ObjectNode oNode;
		List<NodeItem> nodeList = new ArrayList<>();
		public NodeItem(ObjectNode _node) {
			oNode = _node;
		}
	}
	
	/**
	 * Generates the dendrogram chart of the view.
	 * @param out The object use to generate the code.
	 * @param report The report to generate.
	 * @param item The item to generate.
	 * @param obj The generation object 
	 * @param resource (not used)
	 * @param connectionRoot The scripting root of mega.
	 * @return True if generation was performed.
	 */
	public boolean Generate(Object out, ReportContent report, Item item, MegaCOMObject obj, Object resource, MegaRoot connectionRoot) {
		if (item instanceof View) {
			Dataset data = report.getDataset(((View)item).getDatasetId());
			// With no dimension, nothing is written and the method returns false.
			if (data.getDimensionCount() > 0) {
				report.setUsesFramework(0);
				ObjectMapper jsonMapper = CommonJson.getJSONObjectMapper();
				//check the generation mode
				short generationMode = AnalysisRenderingToolbox.getGenerationMode(obj);
				//get the drilldown action link mode
				String drillDownMode = ((View)item).getParameterForRenderer("drilldownaction", "~FsQuNJUXOXHK[dendrogram]");//$NON-NLS-1$
				String drillDownBehaviour = ((View)item).getParameterForRenderer("drilldownbehavior", "~FsQuNJUXOXHK[dendrogram]");//drillDownBehaviour//$NON-NLS-1$
				String val = ((View)item).getParameterForRenderer("truncation", "~FsQuNJUXOXHK[dendrogram]");//$NON-NLS-1$
				//the truncation
				Integer truncation = 30;
				// Integer.parseInt throws NumberFormatException on a non-numeric value. An absent
				// or empty value keeps 30 characters.
				if (val!=null && val.length() > 0)
					truncation = Integer.parseInt(val);
				//the Unfoldlevel
				int unFoldLevel = 0;
				val = ((View)item).getParameterForRenderer("unfoldlevel", "~FsQuNJUXOXHK[dendrogram]");//$NON-NLS-1$
				if (val!=null && val.length() > 0)
					unFoldLevel = Integer.parseInt(val);
				//define the root node
				ObjectNode extNodeRoot = jsonMapper.createObjectNode();
				//set the truncation size
				extNodeRoot.put("truncation", truncation);
				//set if the zoom is allowed or not
				if (!report.isNotClickable()) {
					extNodeRoot.put("zoom", true);
					extNodeRoot.put("resetzoom", connectionRoot.currentEnvironment().resources().name("~9LhuZNk0QrLC[Reset zoom]", "GuiShortName"));//$NON-NLS-1$
				}
				//check if we must expand all nodes
				String expand = ((View)item).getParameterForRenderer("expandAll", "~FsQuNJUXOXHK[dendrogram]");//$NON-NLS-1$
				// Boolean.parseBoolean yields true only for "true" in any case. Any other
				// non-empty value sets expandAll to false.
				if (expand!=null && expand.length() > 0) {
					extNodeRoot.put("expandAll", Boolean.parseBoolean(expand));
				}
				//check the layout
				String layout = ((View)item).getParameterForRenderer("layout", "~FsQuNJUXOXHK[dendrogram]");//$NON-NLS-1$
				//Check for circular
				if (layout!=null && layout.length() > 0 && layout.equals("C")) { //$NON-NLS-1$
					// Only "C" selects the circular layout. Any other value leaves the key out.
					extNodeRoot.put("layout", "circular");//$NON-NLS-1$
				}
				String type = ((View)item).getParameterForRenderer("treeType", "~FsQuNJUXOXHK[dendrogram]");//$NON-NLS-1$
				if (type!=null && type.length() > 0) {
					// "T" selects a tree. Any other non-empty value selects a cluster, and an
					// empty value leaves the key out.
					if (type.equals("T")) { //$NON-NLS-1$
						extNodeRoot.put("treeType", "tree");//$NON-NLS-1$
					} else {
						extNodeRoot.put("treeType", "cluster");//$NON-NLS-1$
					}
				}
				//check width/height
				val = ((View)item).getParameterForRenderer("width", "~FsQuNJUXOXHK[dendrogram]");//$NON-NLS-1$
				int width = 0;
				if (val!=null && val.length() > 0)
					width = Integer.parseInt(val);
				val = ((View)item).getParameterForRenderer("height", "~FsQuNJUXOXHK[dendrogram]");//$NON-NLS-1$
				int height = 0;
				if (val!=null && val.length() > 0)
					height = Integer.parseInt(val);
				//check the node spacing
				String nodeSpacing = ((View)item).getParameterForRenderer("nodeSpacing", "~FsQuNJUXOXHK[dendrogram]");//$NON-NLS-1$
				// The default spacing depends on the layout: 100 for circular, 200 otherwise. A
				// nodeSpacing parameter overrides either.
				Integer spacing = 200;
				//check for the layout is circular to use another size
				if (layout!=null && layout.equals("C")) { //$NON-NLS-1$
					//Check if set to default a default size for the width (canvas size)
					if (width == 0) {
						// A width or height of 0, whether absent or given as "0", means the
						// default canvas: 600x600 when circular, 800x600 otherwise.
						extNodeRoot.put("width", 600);//$NON-NLS-1$
					} else {
						extNodeRoot.put("width", width);//$NON-NLS-1$
					}
					//Check if set to default a default size for the height (canvas Size)
					if (height == 0) {
						extNodeRoot.put("height", 600);//$NON-NLS-1$
					} else {
						extNodeRoot.put("height", height);//$NON-NLS-1$
					}
					spacing = 100;
				} else {
					//Check if set to default a default size for the width (canvas size)
					if (width == 0) {
						extNodeRoot.put("width", 800);//$NON-NLS-1$
					} else {
						extNodeRoot.put("width", width);//$NON-NLS-1$
					}
					//Check if set to default a default size for the height (canvas Size)
					if (height == 0) {
						extNodeRoot.put("height", 600);//$NON-NLS-1$
					} else {
						extNodeRoot.put("height", height);//$NON-NLS-1$
					}
					spacing = 200;
				}
				//check the nodeSpacing coming from the render parameter
				if (nodeSpacing!=null && nodeSpacing.length() > 0)
					 spacing = Integer.parseInt(nodeSpacing);
				// This value also sets the starting position of the node-space slider in the
				// options panel.
				extNodeRoot.put("nodeSpacing", spacing);//$NON-NLS-1$
				//check the size of the canvas
				String heightResize = ((View)item).getParameterForRenderer("heightResize", "~FsQuNJUXOXHK[dendrogram]");//$NON-NLS-1$
				// Only the exact value "no" turns off height resizing.
				if (heightResize!=null && heightResize.equals("no")) {
					extNodeRoot.put("heightResize", false);//$NON-NLS-1$
				}
				//get the dimension
				Dimension dim = data.getDimension(0);
				//set the chart type
				extNodeRoot.put("type", "dendrogram");//$NON-NLS-1$//$NON-NLS-2$
				//define the element id using the view connector
				String elementId = "chart_"+connectionRoot.currentEnvironment().toolkit().getStringFromID(connectionRoot.currentEnvironment().toolkit().generateID());//$NON-NLS-1$
				// A fresh id per call keeps the chart div and its slider ids unique when several
				// charts share a page.
				extNodeRoot.put("ElementID", elementId);//$NON-NLS-1$
				//get the callback id	
				String callbackID = data.getCallbackID();
				// One id per view is shared by every node's callback. The item index then tells
				// the nodes apart.
				String idCon = connectionRoot.currentEnvironment().toolkit().getStringFromID(connectionRoot.currentEnvironment().toolkit().generateID());
				ArrayNode jData = jsonMapper.createArrayNode();
				List<NodeItem> masterNode = new ArrayList<>();
				// Keeps the most recent node seen at each level. Items must come in depth-first
				// order, and the first item must be at level 1. A deeper item attaches to the last
				// node one level up. An item whose level has no node one level up makes get return
				// null.
				Map<Integer, NodeItem> levelMap = new HashMap<>();
				//level of the root nodes
				final int MAX_LEVEL = 1;
				//loop on all items
				for (int i = 0 ; i < dim.getItemCount() ; i++) {
					Item dItem = dim.getItem(i);
					int level = dItem.getLevel();
					int nextLevel = level;
					//get the next level
					if (i < dim.getItemCount() - 1) {
						nextLevel = dim.getItem(i + 1).getLevel();
					}
					//get the node
					ObjectNode node = jsonMapper.createObjectNode();
					//default text
					String lText = "";
					// Every node gets the key. It stays empty unless the item is a
					// MegaObjectProperty.
					node.put("contextualmenu","");
					String absoluteId = "";
					if (dItem instanceof MegaObjectProperty) {
						lText = AnalysisRenderingToolbox.getItemText(dItem, connectionRoot);
						//get the mega object
						MegaObject modelObject = connectionRoot.getObjectFromID(((MegaObjectProperty)dItem).getObject());
						absoluteId = modelObject.getProp("~310000000D00[Absolute Identifier]");
						String classCon = connectionRoot.currentEnvironment().toolkit().getString64FromID(modelObject.getClassID());
						// The menu receives the object as "absoluteId.classId", with the class id
						// in its 64 string form.
						node.put("contextualmenu","var event = d3.event; openAnywhereContextualMenu(event, [\""+absoluteId+"."+classCon+"\"]);");
						//get the icon
						String imageL = "";
						String over = dItem.getItemRenderer().getParameter("overloadedImage");
						if (over!=null && over.length() > 0) {
							imageL = AnalysisRenderingToolbox.getResourceURL(over, obj, connectionRoot);
						} else {
							imageL = AnalysisRenderingToolbox.getObjectIconURL(modelObject, obj);
						}
						node.put("image", imageL);
					}
					// Text and name carry the same label. Items that are not object properties get
					// an empty label and no image.
					node.put("text", lText);//$NON-NLS-1$
					node.put("name", lText);//$NON-NLS-1$
					//check the generation mode
					if (generationMode == AnalysisReportToolbox.cAnywhereDeliverable) {
						//check for a drilldown access
						String lProcDrill = "";
						String lDrilldown = dItem.getItemRenderer().getParameter("drilldown");
						// A drilldown parameter of 8 characters or fewer counts as no drill-down.
						if (lDrilldown!=null && lDrilldown.length() > 8) {
							//generate the link
							lProcDrill = AnalysisRenderingToolbox.buildDrillDownJavascript(connectionRoot, lDrilldown, drillDownMode, drillDownBehaviour).replace("'", "\"");
							//set the drilldown flag
							extNodeRoot.put("drilldown", true);//$NON-NLS-1$
						}
						node.put("drilldown", lProcDrill);//$NON-NLS-1$
						// A properties page is offered only when the node has no drill-down.
						if (lProcDrill.equals("")) {
							String lProcProp = AnalysisRenderingToolbox.buildCurrentPropertiesScript(absoluteId);
							if (!lProcProp.equals("")) {
								node.put("proppage", lProcProp);//$NON-NLS-1$
								extNodeRoot.put("proppage", true);//$NON-NLS-1$
							}
						}
						//get the callback	
						node.put("callback", "");//$NON-NLS-1$
						String lProcCall = "";
						//get the callback data
						String callbackData = dItem.getItemRenderer().getParameter("callbackdata");
						// callbackID must not be null. An empty id leaves every node's callback
						// empty.
						if (callbackID.length() > 0) {
							//parameters
							int col = 0;
							String rowID = "";
							String obValue = "";
							//check the item type
							if (dItem instanceof MegaObjectProperty) {
								//get the object id
								rowID = ((MegaObjectProperty)dItem).getObject();
							}
							//add the javascript
							node.put("callback", "NAECallback('"+callbackID+"', 'C_"+idCon+"_"+i +"_"+col+"','"+obValue+"','"+rowID+"','"+callbackData+"')");//$NON-NLS-1$
							//set the flag
							extNodeRoot.put("callback", true);//$NON-NLS-1$
						}
					}
					//get/add the stroke
					String stroke = dItem.getItemRenderer().getParameter("stroke");
					if (stroke != null && stroke.length() > 0) {
						// The stroke parameter is given without "#". For example, "ff0000" becomes
						// "#ff0000".
						node.put("stroke",  "#"+stroke);//$NON-NLS-1$
					}
					//set some attributes
					String dashArray = dItem.getItemRenderer().getParameter("dasharray");
					if (dashArray != null && dashArray.length() > 0) {
						// Only "true" in any case turns the dash array on.
						node.put("dasharray",  Boolean.parseBoolean(dashArray));//$NON-NLS-1$
					}// the  item is expanded ?
					// With unfoldlevel 2, only level-1 nodes start expanded. With 3, levels 1 and
					// 2 start expanded.
					if (unFoldLevel == 0) { //if the unfoldlevel is 0 , that mean we got to expand all the nodes.
						node.put("expanded", true);//$NON-NLS-1$
					} else if (level < unFoldLevel) {
						node.put("expanded", true);//$NON-NLS-1$
					} else {
						node.put("expanded", false);//$NON-NLS-1$
					}
					NodeItem nodeItem = new NodeItem(node);
					// Registered before linking, so that later deeper items attach to this node. A
					// later sibling replaces it as the parent of the items that follow.
					levelMap.put(level, nodeItem);
					if (level == MAX_LEVEL) {
						masterNode.add(nodeItem);
					} else {
						// A node here has level greater than 1 and is linked to the last node seen
						// one level up.
						levelMap.get(level - 1).nodeList.add(nodeItem);
					}
				}
				//do the main levels
				for (NodeItem nodeItem : masterNode) {
					treatNodeItem(jsonMapper, nodeItem, jData);
				}
				//set the array to the object
				extNodeRoot.put("data", jData);//$NON-NLS-1$
				//open the show/hide block
				AnalysisRenderingToolbox.getShowHideStart(connectionRoot, (StringBuffer)out, report, (View)item, data, obj);
				//check if circular gra handle 
				if (layout!=null && layout.equals("C")) { //$NON-NLS-1$
					((StringBuffer)out).append("<br>");
				}
				//append the chart container
				((StringBuffer)out).append("<div id=\""+elementId+"\"></div>");//$NON-NLS-1$
				((StringBuffer)out).append("<br/>");//$NON-NLS-1$
				//add the label to show the option
				String content ="";
				// The sliders run 20–300 for node spacing and 0–120 for label length. They start
				// at the spacing and truncation computed above. Their ids end with elementId, so
				// they belong to this chart.
				content += "<div align=\"right\" >"
						+ "<table>"
						+ "<tr>"
						+ "<td class=\"noselect\" style=\"padding:0px;\">"
						+ "<img id='clickable_label"+ elementId+"' src=\"BinaryImage.aspx?data=generationType-resource|object-~8FbRlys41L10%7B%23type%3A000000000000%7D&userdata=size-16\">&nbsp;"
						+ "<span id=\"label_options\">"+AnalysisRenderingToolbox.getCodeTemplate("~yot7F0YARfq8[ Options Title]", connectionRoot)+ "</span>"
						+ "<div class='graph-options' id='graph-options"+ elementId+"' style=\"display:none; width:90%;\">"
						+ "<span class=\"span_node_space\">"+ AnalysisRenderingToolbox.getCodeTemplate("~kmt7D1YARvt8[Graph Renderer Label Node Space]", connectionRoot) + "</span>"
						+ "<div class='slider_container_node_space'>"
						+ "<input type='range' min='20' max='300' value='"+ spacing +"' class='slider' id='Node_Spacing_"+ elementId +"'>"
						+ "</div>"
						+ "<span class=\"span_label_length\">"+ AnalysisRenderingToolbox.getCodeTemplate("~Oot752YAR1x8[Graph Renderer Label Length Of Label]", connectionRoot) + "</span>"
						+ "<div class='slider_container_label_length'>"
						+ "<input type='range' min='0' max='120' value='"+ truncation +"' step=\"1\" class='slider' id='Label_Length_"+ elementId +"'>"
						+ "</div>"
						+ "</div>"
						+ "</td>"
						+ "</tr>"
						+ "</table>"
						+ "</div>";
				((StringBuffer)out).append(content);
				((StringBuffer)out).append("\n<script id=\"extjs"+elementId+"\" type=\"text/javascript\">\n");
				//write the json data to script
				String s = StringEscapeUtils.escapeJava(extNodeRoot.toString());
				((StringBuffer)out).append(AnalysisRenderingToolbox.writeExtJsChartsJs(s));
				((StringBuffer)out).append("</script>\n");
				//close div
				AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)out, (View)item);
				return true;
			}
		}
		// Reached for anything that is not a View, or for a dataset with no dimension.
		return false;
	}
	/**
	 * Adds the node to the given array, then fills a new array with its children, recursively. A
	 * node with no children gets an empty "children" array and leaf=true.
	 */
	private void treatNodeItem(ObjectMapper mapper, NodeItem nodeItem, ArrayNode data) {
		//add the child
		data.add(nodeItem.oNode);
		ArrayNode childNode = mapper.createArrayNode();
		for (NodeItem item : nodeItem.nodeList) {
			treatNodeItem(mapper, item, childNode);
		}
		if (nodeItem.nodeList.size()==0) {
			nodeItem.oNode.put("leaf", true);//$NON-NLS-1$
		} else {
			nodeItem.oNode.put("leaf", false);//$NON-NLS-1$
		}
		nodeItem.oNode.put("children", childNode);//$NON-NLS-1$
	}

}
