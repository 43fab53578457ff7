/*
 * Renders a two-dimensional dataset view as a collapsible HTML tree table, appending it to the
 * StringBuffer passed as output. Generate reads layout options from the view and writes a header
 * row from the inner dimension. It then walks the outer-dimension items in order, using each
 * item's level to build nested row ids. The end of each row is held back until the next row's
 * level shows whether that row has children and needs a toggle icon. Cells whose item is itself a
 * View are filled by generateSubView, which tries the view's ordered renderers through an HTML
 * document renderer until one succeeds. Generate returns false without writing anything when the
 * item is not a View or the dataset does not have exactly two dimensions.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.DocumentRenderer;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.documentrenderers.AnalysisSingleton;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Iterator;

/** <b>Tree View Renderer (HTML format)</b><br>
 *  @see com.pribenia.modeling.analysis.DocumentRenderer
 *  @see com.pribenia.modeling.analysis.ViewRenderer
 **/
public class treeHTMLRenderer implements ViewRenderer {

  /** <b>Generates the document</b><br>
    *  @param output Output object
    *  @param content Report content
    *  @param view Analysis view
    *  @param reportTemplate Report template
    *  @param outputContainerParent Output container parent
    *  @param megaRoot MEGA root
    *  @return True if successful
    **/
  public boolean Generate(Object output, ReportContent content, Item view, MegaCOMObject reportTemplate, Object outputContainerParent, MegaRoot megaRoot) {
    // Only a View whose dataset has exactly two dimensions is rendered; anything else returns
    // false and leaves the output untouched.
    if (view instanceof View) {
      Dataset dataset = content.getDataset(((View)view).getDatasetId());
      if (dataset.getDimensionCount()==2) {

        // Get template parameters
        short mode=AnalysisRenderingToolbox.getGenerationMode(reportTemplate);
        // All renderer parameters are read with the same second argument; a missing or empty value
        // leaves the matching attribute out of the markup.
        String color=((View)view).getParameterForRenderer("backgroundcolor","~IFgdENQqBnl1[tree]");
        String borderwidth=((View)view).getParameterForRenderer("borderWidth","~IFgdENQqBnl1[tree]");
        String width=((View)view).getParameterForRenderer("tablewidth","~IFgdENQqBnl1[tree]");
        String alignment =((View)view).getParameterForRenderer("align","~IFgdENQqBnl1[tree]");
        // In Anywhere mode any configured background is replaced by white, so the grey fallback on
        // the next line applies only in the other modes.
        if (mode==AnalysisReportToolbox.cAnywhereDeliverable) color="FFFFFF";
        if (color==null||color.length()==0) color="DCDCDC";
        String style="style=\"";
        // The style attribute is always written, e.g. a width of "80%" gives style="width:80%;"
        // and no width gives style="".
        if ((width!=null)&&(width.length()>0)) style+="width:"+width+";";
        style+="\"";
        String bstyle="";
        if ((borderwidth!=null)&&(borderwidth.length()>0)) bstyle+=" style=\"border:"+borderwidth+";\" " ;
        String align="";
        if ((alignment!=null)&&(alignment.length()>0)) align="align="+alignment;
        String strMode=((View)view).getParameterForRenderer("verticaltext","~IFgdENQqBnl1[tree]");
        boolean verticaltext=false;
        boolean iconbeforetext=false;
        // The icon-before-text option is read only when vertical text is on; it must be exactly
        // "Yes", whereas verticaltext must be exactly "true".
        if ((strMode!=null)&&(strMode.equals("true")))  {
          verticaltext=true;
          strMode=((View)view).getParameterForRenderer("Icon before Text","~IFgdENQqBnl1[tree]");
          if ((strMode!=null)&&(strMode.equals("Yes")))  iconbeforetext=true;
        }

        // Drill-down parameters
        String hlAction=((View)view).getParameterForRenderer("drilldownaction","~IFgdENQqBnl1[tree]");
        String hlBehavior=((View)view).getParameterForRenderer("drilldownbehavior","~IFgdENQqBnl1[tree]");

        // Start show / hide ?
		AnalysisRenderingToolbox.getShowHideStart(megaRoot,(StringBuffer)output,content,(View)view,dataset,reportTemplate);

		// A freshly generated id prefixes every row, toggle and cell id below, which keeps the ids
		// of two trees on one page distinct for the NAE script calls.
		String tableID=megaRoot.currentEnvironment().toolkit().getStringFromID(megaRoot.currentEnvironment().toolkit().generateID());

		((StringBuffer)output).append("<table class=\"nae\""+style+" "+align+">");
		// Dimension 0 supplies the tree rows and dimension 1 supplies the data columns.
		Dimension outer=dataset.getDimension(0);
		Dimension inner=dataset.getDimension(1);

		((StringBuffer)output).append("<thead class=\"nae\">");

		// Table title
		strMode=((View)view).getParameterForRenderer("tabletitle","~IFgdENQqBnl1[tree]");
		// The title row begins with an empty corner cell and then spans every data column.
		if ((strMode!=null)&&(strMode.length()>0)) {
			((StringBuffer)output).append("<tr><th class=\"empty\"></th><th class=\"naetitle\" colspan=\""+inner.getItemCount()+"\"><b>"+strMode+"</b></th></tr>");
		}
		((StringBuffer)output).append("<tr class=\"nae\"><th class=\"empty\"></th>");

		// Print column details
		for (int kIn=0;kIn<inner.getItemCount();kIn++) {
		  Item o=inner.getItem(kIn);
		  String align2="";
		  String itemText;
		  // Bottom alignment is applied only when vertical text is drawn with the icon first.
		  if (verticaltext) {
				if (iconbeforetext) {
					itemText=AnalysisRenderingToolbox.getVerticalItemHTML(o,megaRoot,reportTemplate,true);
		    	align2="style=\"vertical-align:bottom;\"";
				}
				else itemText=AnalysisRenderingToolbox.getVerticalItemHTML(o,megaRoot,reportTemplate,false);
		  } else itemText=AnalysisRenderingToolbox.getItemHTML(o,megaRoot,reportTemplate);
		  String myWidth="";
		  String myColor="";
		  // A null column item still gets a header cell, but with no width and an empty colour
		  // value (bgcolor="#").
		  if (o!=null) {
		    String widthString=o.getItemRenderer().getParameter("columnwidth");
		    if ((widthString!=null)&&(widthString.length()>0)) myWidth=" width=\""+widthString+"\"";
		    myColor=o.getItemRenderer().getParameter("colheadercolor");
		    if ((myColor==null)||(myColor.length()==0)) myColor=color;
		  }
		  // When the item text is empty, an "empty" header cell keeps the column in place with
		  // only its colour.
		  if (itemText.length()>=1) ((StringBuffer)output).append("<th class=\"nae\""+myWidth+align2+" align=\"left\" bgcolor=\"#"+myColor+"\">"+itemText+"</th>");
		  else ((StringBuffer)output).append("<th class=\"empty\" bgcolor=\"#"+myColor+"\"></th>");
		}
		((StringBuffer)output).append("</tr></thead>");

		// Print main part of the table
		((StringBuffer)output).append("<tbody class=\"nae\">");
		// depths holds one 1-based sibling counter per tree level on the current path, and joined
		// to tableID it forms the row id; e.g. a root followed by two children at level 2 leaves
		// [1,2], giving tableID_1_2 for the second child.
		ArrayList depths=new ArrayList();
		int depth=0;
		// newCell (toggle icon cell), blank (spacer cell) and after (the rest of the row) make up
		// the pending tail of the previous row; on the first row all three are empty, so nothing
		// is written for it.
		String newCell="";
		String blank="";
		String after="";
		String callback=dataset.getCallbackID();      
		boolean dontHide=false;
		// With unfold set to "true", rows are written visible and their toggles start in the hide
		// state.
		String s=((View)view).getParameterForRenderer("unfold","~IFgdENQqBnl1[tree]");
		if ((s!=null)&&(s.equals("true"))) dontHide=true;
		
		for (int k=0;k<outer.getItemCount();k++) {

		  Item o=outer.getItem(k);
		  // The item level drives both the id nesting and the indentation; a deeper row adds a
		  // single counter however many levels it jumps.
		  int newDepth=o.getLevel();
		  // row header color
		  String rowColor=o.getItemRenderer().getParameter("rowheadercolor");
		  if ((rowColor==null)||(rowColor.length()==0)) rowColor=color;
		  String onClick="";
		  String hlStyle="";
		  // Clickable headers are built only in Anywhere mode: a drilldown parameter longer than 8
		  // characters takes priority, otherwise a MegaObjectProperty whose object exists gets a
		  // properties script built from its absolute identifier.
		  if (mode==AnalysisReportToolbox.cAnywhereDeliverable) {
		  	String dd=o.getItemRenderer().getParameter("drilldown");
		  	if ((dd!=null)&&(dd.length()>8)) {
		  		onClick=" onClick=\""+AnalysisRenderingToolbox.buildDrillDownJavascript(megaRoot,dd,hlAction,hlBehavior)+"\"";
		  		hlStyle="cursor:pointer; ";
		  	}
				else if (o instanceof MegaObjectProperty) {
					MegaObject mo=megaRoot.getObjectFromID(((MegaObjectProperty)o).getObject());
					String currJS="";
					if (mo.exists()) currJS=AnalysisRenderingToolbox.buildCurrentPropertiesScript(mo.getProp("~310000000D00[Absolute Identifier]"));
					if (!currJS.equals("")) {
						onClick=" onClick=\""+currJS+"\"";
						hlStyle="cursor:pointer; ";
					}
				}

		  }

		  // The previous row is closed here, with the toggle icon if this row goes one level deeper
	 	  if (newDepth>depth) {

	 	    // This row is deeper than the previous one, so the previous row is its parent; it
	 	    // starts a new counter at 1 and closes the parent row with its toggle cell.
	 	    depths.add(Integer.valueOf(1));
	 	    ((StringBuffer)output).append(newCell+after);

	 	  } else if (newDepth<depth) {

	 	    // go back up depth-newDepth levels
	 	    for (int c=0;c<depth-newDepth;c++) {
	 	      // Going up drops one counter per level climbed and then advances the sibling counter
	 	      // at the level reached, e.g. [1,2,3] going from level 3 to level 1 becomes [2].
	 	      depths.remove(depths.size()-1); 
	 	    }
	 	    int val= ((Integer)depths.get(depths.size()-1)).intValue(); 
	 	    depths.set(depths.size()-1,Integer.valueOf(val+1));
	 	    ((StringBuffer)output).append(blank+after);

	 	  } else { // newDepth=depth

            // At the same level this row is the next sibling, and the previous row has no
            // children, so it is closed with the spacer instead of a toggle.
            int val= ((Integer)depths.get(depths.size()-1)).intValue(); 
	 	    depths.set(depths.size()-1,Integer.valueOf(val+1));
	 	    ((StringBuffer)output).append(blank+after);

	 	  }

	 	  // Get the text
	 	  StringBuffer txt=new StringBuffer(tableID);
	 	  // Row id example: with tableID T and depths [2,1], myID is T_2_1.
	 	  Iterator it=depths.iterator();
	 	  while (it.hasNext()) {
	 	    int val= ((Integer)it.next()).intValue(); 
	        txt.append("_"+val);
	 	  }

	 	  String myID=txt.toString();

		  // Rows below level 1 start hidden unless the mode is RTF or unfold is on, and the page
		  // script reveals them by id; level 0 and level 1 rows are always visible.
		  if ((newDepth>1) && (mode!=AnalysisReportToolbox.cRtfDeliverable ) && !dontHide) {
		  	// by default, store hidden
		  	((StringBuffer)output).append("<tr class=\"nae\" id=\"ST_"+myID+"\" style=\"visibility:hidden;display:none;\"><th class=\"nae\" align=\"left\" bgcolor=\"#"+rowColor+"\""+bstyle+"\"><table><tr><td>");
		  }
		  else ((StringBuffer)output).append("<tr class=\"nae\" id=\"ST_"+myID+"\" ><th class=\"nae\" align=\"left\" bgcolor=\"#"+rowColor+"\""+bstyle+"><table><tr><td>");

		  // Print row header
		  if (newDepth>0) {
		    ((StringBuffer)output).append("<tt><table><tr>");
		    // Indentation is 5px for level 2 and above, then 9px for each level beyond 2, then the
		    // tree-element image; e.g. level 4 gives 5px, 9px, 9px and the image.
		    if (newDepth>1) ((StringBuffer)output).append("<td width=\"5px\"></td>");
		    for (int i=2;i<newDepth;i++) ((StringBuffer)output).append("<td width=\"9px\"></td>");
		    if (newDepth>1) ((StringBuffer)output).append("<td><img src=\""+AnalysisRenderingToolbox.getResourceURL("treeelem.gif",reportTemplate,megaRoot)+"\"/></td>");
		    // The toggle cell is only prepared here and is written only if the next row turns out
		    // to be deeper; in RTF mode newCell and blank keep their previous values, which start
		    // out empty.
		    if (mode!=AnalysisReportToolbox.cRtfDeliverable ) {
		    	if (dontHide) newCell="<td><span id=\"SH_"+myID+"\" style=\"cursor:pointer\" onClick=\"NAEHideSubTree('"+myID+"')\"><img src=\""+AnalysisRenderingToolbox.getResourceURL("analysis_closereport.gif",reportTemplate,megaRoot)+"\"/></span></td>";
		    	else newCell="<td><span id=\"SH_"+myID+"\" style=\"cursor:pointer\" onClick=\"NAEShowSubTree('"+myID+"')\"><img src=\""+AnalysisRenderingToolbox.getResourceURL("analysis_openreport.gif",reportTemplate,megaRoot)+"\"/></span></td>";
		    	blank="<td width=\"9px\"></td>";
			}
		    after=" </tr></table></tt>";
		  }
		  // The rest of the row is kept until the next row is known
		  after+="</td><td style=\""+hlStyle+"\""+onClick+">"+generateSubView(content,o,reportTemplate,outputContainerParent,megaRoot,mode)+"</td></tr></table></th>";

		  for (int kIn=0;kIn<inner.getItemCount();kIn++) {
		    String rgb="ffffff";
		    onClick="";
		    hlStyle="";
		  	String callbackData="";
		  	// Data cells are looked up by a 1-based "row,column" key, e.g. k=0 and kIn=2 give
		  	// "1,3".
		  	Item io=dataset.getItem((k+1)+","+(kIn+1));
		  	if (io!=null) {
		  		callbackData=io.getItemRenderer().getParameter("callbackdata");
	    		rgb=io.getItemRenderer().getParameter("color");
	    		// A colour shorter than six characters falls back to white.
	    		if (rgb.length()<6) rgb="ffffff";
			  	if (mode==AnalysisReportToolbox.cAnywhereDeliverable) {
			  		String dd=io.getItemRenderer().getParameter("drilldown");
			  		if ((dd!=null)&&(dd.length()>8)) {
			  			onClick=" onClick=\""+AnalysisRenderingToolbox.buildDrillDownJavascript(megaRoot,dd,hlAction,hlBehavior)+"\"";
			  			hlStyle="cursor:pointer; ";
			  		}
					else if (io instanceof MegaObjectProperty) {
						MegaObject mo=megaRoot.getObjectFromID(((MegaObjectProperty)io).getObject());
						String currJS="";
						if (mo.exists()) currJS=AnalysisRenderingToolbox.buildCurrentPropertiesScript(mo.getProp("~310000000D00[Absolute Identifier]"));
						if (!currJS.equals("")) {
							onClick=" onClick=\""+currJS+"\"";
							hlStyle="cursor:pointer; ";
						}					
					}
			  	}
		  	}
		  	// Callback cells are written only when the dataset has a callback id and the mode is
		  	// not Advisor, HTML or RTF; their ids use 0-based k and kIn, and they pass the row and
		  	// column header object ids where those are MegaObjectProperty items, otherwise empty
		  	// strings.
		  	if ((callback.length()>0)&&(mode!=AnalysisReportToolbox.cAdvisorDeliverable)&&(mode!=AnalysisReportToolbox.cHtmlDeliverable)&&(mode!=AnalysisReportToolbox.cRtfDeliverable)) {

		  	  String row="";
		  	  String col="";

		  	  Item ihead=inner.getItem(kIn);
		  	  if (o instanceof MegaObjectProperty) row=((MegaObjectProperty)o).getObject();
		  	  if (ihead instanceof MegaObjectProperty) col=((MegaObjectProperty)ihead).getObject();
  			  after+="<td class=\"nae\" id=\"C_"+tableID+"_"+k+"_"+kIn+"\" style=\"cursor:pointer; background-color:#"+rgb+";\" onClick=\"NAECallback('"+callback+"', 'C_"+tableID+"_"+k+"_"+kIn+"','"+col+"','"+row+"','"+callbackData+"')\"><span style=\"background-color:#"+rgb+";\">";

        } else {
  			  // Cells holding a nested View get no drill-down handler, only their colour.
  			  if (io instanceof View) after+="<td class=\"nae\" style=\"background-color:#"+rgb+";\""+"><span style=\"background-color:#"+rgb+";\">";
  			  else after+="<td class=\"nae\" style=\""+hlStyle+"background-color:#"+rgb+";\""+onClick+"><span style=\"background-color:#"+rgb+";\">";
  			}

        // A nested chart with a non-empty identifier is wrapped in a span carrying that id; the
        // span opened here is closed after its content below.
        String chartIdentifier="";
        if (io instanceof View) {
          // wrap charts in an identified span
          chartIdentifier=((View)io).getChartdentifier();
          if (!chartIdentifier.equals("")) {
            after+="<span id=\""+chartIdentifier+"\">";
          }
        }

	  	  // Call the actual generation
		  String content2 = generateSubView(content,io,reportTemplate,outputContainerParent,megaRoot,mode);

	  	  if (io instanceof View) {
            if (!chartIdentifier.equals("")) {
		      content2+="</span>";
            }
	  	  }

	  	  // Each data cell is added to after, so the whole row waits until the next row's depth is
	  	  // known.
	  	  after+=content2+"</span></td>";

		}

		after+="</tr>";
		// After the loop the last pending row is flushed with the spacer cell, since no later row
		// can be its child.
		depth=newDepth;
	  }

      ((StringBuffer)output).append(blank+after);

	  ((StringBuffer)output).append("<tr></tr></tbody></table>");

		// End show / hide ?
		AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)output,(View)view);

		} else return false;
	} else return false;
	// Reached only after a full table has been written.
	return true;
  }


	// Generates content for a given item.
	private String generateSubView(ReportContent content,Item o,MegaCOMObject reportTemplate, Object outputContainerParent,MegaRoot megaRoot,short mode) {

	  // distinguish the 2 cases
	  String c="";
	  if (o instanceof View) {

		// narrowDown becomes true once a renderer reports success, which stops the search.
		boolean narrowDown=false;
		ArrayList subList=((View)o).getOrderedRenderers(mode);
		int count=0;

		// Create the HTML document renderer
	    DocumentRenderer docuRenderer=null;
            StringBuffer tempOutput = new StringBuffer("");
	    try {
	      // The HTML document renderer is created by class name; any exception in creation or
	      // rendering is logged under this component and leaves narrowDown false.
	      docuRenderer=(DocumentRenderer)AnalysisSingleton.getNamedClass("com.pribenia.modeling.analysis.documentrenderers.HTMLDocumentRenderer").newInstance();
		while ((narrowDown==false)&&(count<subList.size())) {
	        // Renderers are tried in the order the view lists for this mode, and null lookups are
	        // skipped.
	        ViewRenderer vr=docuRenderer.getRenderer((String)subList.get(count),megaRoot);
		  if (vr!=null) {
   	        narrowDown=vr.Generate(tempOutput,content,o,reportTemplate,outputContainerParent,megaRoot);
            if (narrowDown) c+=tempOutput.toString();
		  }
		  count++;
		}
	    } catch(Exception stackError) {
	      ErrorLogFormater form = new ErrorLogFormater();
	      form.openSession(megaRoot);
	      form.addSessionInfo("Component","Report Engine: treeHTMLRenderer");
	      form.logError(stackError);
	      form.closeSession();
	    }

 	    // When no renderer succeeded, including after an exception, an inline error marker is
 	    // returned in place of the content.
 	    if (!narrowDown) c+="[ERROR: No renderer for this view in a view!]";

	  } else {
	    // A plain item is rendered as its HTML text.
	    String txt=AnalysisRenderingToolbox.getItemHTML(o,megaRoot,reportTemplate);
	    c+=txt;
	  }
	  return c;
	}

}
