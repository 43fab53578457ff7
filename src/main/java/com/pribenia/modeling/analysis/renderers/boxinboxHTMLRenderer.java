/*
 * Turns a View's dataset into an HTML fragment of nested Bootstrap cards, appended to the caller's
 * StringBuffer, together with an optional legend, a level selector and the jQuery script and CSS
 * that fold and resize the cards. Generate first writes fixed containers that carry marker
 * strings. It then walks the first dimension in order and inserts each card or leaf row at the
 * marker of its parent, so a parent must come before its children. The second dimension supplies
 * legend items. Their renderer parameters (pictogram, backgroundColor, borderColor, group,
 * description) decide how the dataset's cell colors appear on cards and in the legend. Recolored
 * pictograms share one SVG defs block in the main document, and each filter id is made unique by
 * the indexPicto counter plus the per-call dataset id.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ItemRenderer;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaResources;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.awt.Color;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Renders a View as nested "box in box" cards in HTML, with an optional legend panel.
 */
public class boxinboxHTMLRenderer implements ViewRenderer
{
    /**
     * Repository root of the current Generate call. Every helper resolves object ids and resources
     * through this field, so the helpers only work after Generate has set it.
     */
    private MegaRoot mgRoot;
    /**
     * Unique id of the current rendering. Generate clears it first and then sets it to the same
     * generated string as sUID. It suffixes SVG filter ids and legend group markers so that two
     * reports on one page do not share ids.
     */
    private String idDataSet;
    /**
     * Context passed to every resource and icon URL lookup made by the helpers.
     */
    private MegaCOMObject mgContext;
    /**
     * The output buffer handed to Generate. It is kept as a field because the pictogram helpers
     * insert SVG filters into its defs block while the card markup they return is still being
     * built in a separate buffer.
     */
    private StringBuffer mainDocument;
    /**
     * Column classes for a folded second-level card. The emitted resizeCol script switches between
     * this, classChildrenCol and classExpandedCol. The reference column used to sync widths also
     * carries these classes.
     */
    private static final String classSecondLevelCol="col-xs-6 col-sm-4 col-md-3 col-lg-2 py-1 px-1";
    /**
     * Column classes for a folded card below the second level.
     */
    private static final String classChildrenCol="py-1 px-1";
    /**
     * Column classes while a card is expanded; second-level cards are created with these.
     */
    private static final String classExpandedCol="flex-fill py-1 px-1";
    /**
     * Counter that names each recolor filter. A filter and the img that points to it must both be
     * written before the counter moves on. Generate does not reset it, so the numbering continues
     * across calls on the same instance.
     */
    private int indexPicto=0;
    /**
     * Maps a pictogram short name to an icon file name, with a flag that the empty-pictogram
     * fallback looks for. initializePictosMap fills it. Any name not in the map is used unchanged
     * as a resource name.
     */
    private final HashMap<String, AbstractMap.SimpleEntry<String, Boolean>> pictosMap = new HashMap<>();
    /**
     * Icon URLs set by Generate. They are used for the initial state of every toggle button and
     * are embedded in the script's toggleButton function, which swaps them.
     */
    private String plusIcon;
    private String minusIcon;
    /**
     * Template for the leaf count shown on a card; getCard replaces its %i token with the count.
     * Generate overwrites the initial value.
     */
    private String sItems="%i";
    
    //----------------------
    @Override
    public boolean Generate(Object document, ReportContent reportContent, Item item, MegaCOMObject mgContext, Object renderingParam, MegaRoot mgRoot){
        // The root and context are stored before anything else because every helper below reads
        // them from fields, not from parameters.
        this.mgRoot=mgRoot;
        this.mgContext=mgContext;
        // Cleared so that a call which renders nothing does not keep the previous call's id.
        this.idDataSet="";
        
        //Main document
        this.mainDocument = (StringBuffer)document;

        //Items plus & minus icons URLs
        plusIcon = AnalysisRenderingToolbox.getResourceURL("analysis_openreport.gif",mgContext,mgRoot);
        // Both icon URLs are resolved before the View check, so they are set even when this call
        // renders nothing.
        minusIcon = AnalysisRenderingToolbox.getResourceURL("analysis_closereport.gif",mgContext,mgRoot);
        
        //Text content
        sItems = AnalysisRenderingToolbox.getCodeTemplate("~lU5X6ueoTrCJ[ox items]", mgRoot);

        //----------------
        if (item instanceof View){
             // Only a View is rendered. Its dataset id selects the Dataset whose dimensions and
             // cells drive everything below.
             Dataset ds = reportContent.getDataset(((View)item).getDatasetId());

            // With no dimension there is nothing to lay out. Control then falls through to return
            // false, and nothing has been written to the document.
            if (ds.getDimensionCount()>0){
                //sets the framework used by the report
                reportContent.setUsesFramework(3);
                //create unique dataset ID
                String sUID=mgRoot.currentEnvironment().toolkit().getStringFromID(mgRoot.currentEnvironment().toolkit().generateID());
                // The generated id suffixes every element id in this fragment and is also kept in
                // idDataSet for the helpers. This keeps the script and markup of one report from
                // addressing another report on the same page.
                this.idDataSet=sUID;
                //Initialze the dictionary for pictograms filenames
                initializePictosMap();
                //get the first (row) dimension
                Dimension dim1 = ds.getDimension(0);
                //get the second (legend) dimension
                Dimension dimLegends= ds.getDimensionCount()>1 ? ds.getDimension(1) : null;
                             

                //Translations
                MegaResources mgResources=mgRoot.currentEnvironment().resources();
                // Localized labels for the level selector and for the unfold checkbox, read
                // through the environment's resources.
                String sAllLevels=mgResources.name("~ihmywJlkTvC7[All levels]", "GuiLocalName");
                String sShowLevels=mgResources.name("~EemyfMlkTzJ7[Show Levels]", "GuiLocalName");
                String sUnfoldAll=mgResources.name("~ifmyINlkTHN7[Unfold all items]", "GuiLocalName");

                //generate the options
                ((StringBuffer)document).append("<div class='d-flex justify-content-between align-items-end'>");
                ((StringBuffer)document).append("<div id='options_"+sUID+"' class='row'>");
                ((StringBuffer)document).append("  <span style='font-size: 12px;font-family:Roboto;font-weight:bold;margin-top:2px;'>"+ sShowLevels +"&nbsp;&nbsp;</span>");
                ((StringBuffer)document).append("  <select id='selectOptions"+sUID+"' style='width: auto;height:20px;font-size: 12px;font-family:Roboto;'>");
                // Options 1 to maxLevel-2 are numbered, and maxLevel-1 is the preselected "all
                // levels" entry. With levels up to 4 the list is 1, 2 and 3 (all). The script
                // shows every card collapse whose data-level is at most the chosen value and hides
                // deeper ones. With a maximum level of 1 the loop adds nothing, and the only
                // option has value 0.
                for (int i=1;i<getMaxLevel(dim1)-1;i++)
                {
                    ((StringBuffer)document).append("  <option value='"+i+"'>"+i+"</option>");
                }
                ((StringBuffer)document).append("    <option value='"+(getMaxLevel(dim1)-1)+"' selected='selected'>"+sAllLevels+"</option>");
                ((StringBuffer)document).append("  </select>");
                ((StringBuffer)document).append("  <div  style='float:right;margin-left: 20px;'>");
                ((StringBuffer)document).append("    <input type='checkbox' id='checkboxItems"+sUID+"'>");
                ((StringBuffer)document).append("    <label  style='font-size: 12px;font-family:Roboto;font-weight:bold;margin-top:3px;' for='checkboxItems"+sUID+"'>"+sUnfoldAll+"</label>");
                ((StringBuffer)document).append("  </div>");
                ((StringBuffer)document).append("</div>");
                ((StringBuffer)document).append("<svg height='0px' width='0px'><defs></defs></svg>");

                //Generate legends
                if(dimLegends!=null && dimLegends.getItemCount() > 0){
                        ((StringBuffer)document).append("<div id='legends_"+sUID+"'>");
                        // The panel toggle starts with the minus icon because the panel below is
                        // written with "collapse show", so it starts open. The click handler finds
                        // the panel by taking the text after the first underscore of this id, so
                        // the id must keep that prefix_suffix shape.
                        String buttonLegendsPanel = "<input type='image' src='"+ minusIcon +"' name='buttonLegendsPanel' id='buttonLegendsPanel_"+sUID+"' ";
                                buttonLegendsPanel += "data-toggle='collapse' data-target='#legendsPanel_"+ sUID +"' ";
                                buttonLegendsPanel += "aria-expanded='false' aria-controls='legendsPanel_"+sUID+"'>&nbsp;";
                        ((StringBuffer)document).append(buttonLegendsPanel);
                        ((StringBuffer)document).append("<span>"+ AnalysisRenderingToolbox.getCodeTemplate("~1WHDZNJ75f30[Legend]", mgRoot) +"</span>");
                        ((StringBuffer)document).append("<div class='border pl-2 pt-2 pr-4 pb-2 collapse show' id='legendsPanel_" + sUID + "'>");
                        ((StringBuffer)document).append("<table><tbody><StartlegendsPanel_" + sUID + ">");
                        //Generate groups
                        ((StringBuffer)document).append( getLegendsGroups(dimLegends, sUID) );
                        // Each legend item is built in its own buffer and then spliced into the
                        // document, either before its group's end marker or right after the
                        // panel's start marker.
                        for (int i = 0; i < dimLegends.getItemCount(); i++) 
                        {
                                // The renderer's parameters choose the legend's look: pictogram
                                // takes precedence over backgroundColor, which takes precedence
                                // over borderColor.
                                ItemRenderer itemRenderer = dimLegends.getItem(i).getItemRenderer();
                                StringBuffer bldDoc = new StringBuffer("");
                                // Stays empty when none of those keys is present or the pictogram
                                // is empty. No type cell is then written, and colors render as
                                // filled boxes.
                                String sLegendType="";

                                //Check legend when it has group
                                String sLegendGroup = itemRenderer.getParameter("group");
                                // An ungrouped item joins Others, the same name getLegendsGroups
                                // appends when grouped and ungrouped items are mixed.
                                if(sLegendGroup==null || sLegendGroup.length()==0){
                                        sLegendGroup="Others";
                                }
                                // The data-group value is the escaped group name plus the UID, the
                                // same string the group header button holds in data-buttonGroup.
                                // Clicking that button adds or removes d-none on every row with
                                // this value. The same tag opens the dropdown row below, so both
                                // rows fold together.
                                String dataGroupAttr="<tr data-group='"+ escapeHtml(sLegendGroup) + sUID + "'>";
                                bldDoc.append(dataGroupAttr);

                                //check pictogram
                                if (itemRenderer.getParameters().containsKey("pictogram")) 
                                {
                                        // An empty pictogram value leaves the legend type empty
                                        // and writes no icon cell, yet the item still goes through
                                        // the pictogram helpers below because only the key is
                                        // tested there.
                                        String sPictogram=itemRenderer.getParameter("pictogram");
                                        
                                        if(sPictogram!=null && sPictogram.length()>0){
                                                sLegendType = "pictogram";
                                                // A known short name such as circle is replaced by
                                                // its icon file name; any other value is passed to
                                                // getResourceURL unchanged.
                                                if (pictosMap.containsKey(sPictogram)) 
                                                {
                                                        sPictogram = pictosMap.get(sPictogram).getKey();
                                                }
                                                bldDoc.append("<td><img src='"+ AnalysisRenderingToolbox.getResourceURL(sPictogram, this.mgContext, this.mgRoot) + "' width='16' height='16'></td>");
                                        }
                                } 
                                else if (itemRenderer.getParameters().containsKey("backgroundColor")) 
                                {
                                        sLegendType = "backgroundColor";
                                        // Background-color legends show a fixed coloring icon as
                                        // their type marker. Border-color legends get an empty
                                        // cell so the columns stay aligned.
                                        bldDoc.append("<td><img width='16' height='16' src='"+ AnalysisRenderingToolbox.getResourceURL("Shapes_coloring.ico", this.mgContext, this.mgRoot) +"'></td>");
                                } 
                                else if (itemRenderer.getParameters().containsKey("borderColor")) 
                                {
                                        sLegendType = "borderColor";
                                        bldDoc.append("<td></td>");
                                }
                                // The description is escaped because it is written as cell text.
                                bldDoc.append("<td>" + escapeHtml(itemRenderer.getParameter("description")) + "</td>");

                                //<Generate toggle button
                                String buttonLegends = "<input type='image' src='"+ plusIcon +"' name='buttonLegends' id='buttonLegends_"+ i + sUID + "' ";
                                        // Per-item toggle. The id suffix is the item index
                                        // followed by the UID, so index 2 gives buttonLegends_2
                                        // plus the UID. The script reads that suffix, flips the
                                        // icon and toggles collapseMinLegends and collapseLegends
                                        // with the same suffix, so the compact row and the full
                                        // list swap.
                                        buttonLegends += "data-toggle='collapse' data-target='#collapseLegends_"   + i + sUID + "' ";
                                        buttonLegends += "aria-expanded='false' aria-controls='collapseLegends_" + i + sUID + "'>";
                                bldDoc.append("<td class='pl-1 pr-1'>" + buttonLegends + "</td>");
                                // This cell holds the compact preview, which starts shown and
                                // hides when the full list opens.
                                bldDoc.append("<td>");
                                //<Generate main container for legend
                                bldDoc.append("<div name='collapseMinLegends' id='collapseMinLegends_" + i + sUID + "' class='collapse show'>");
                                //<Generate legends
                                bldDoc.append("<div class='d-flex align-items-center'>");
                                //check pictogram/colorCode
                                if (itemRenderer.getParameters().containsKey("pictogram")) 
                                {
                                        // Pictogram legends preview their colors as recolored
                                        // icons with tooltip labels; other legends preview them as
                                        // colored boxes with tooltips.
                                        bldDoc.append(getColorsOfLegendPictos(dimLegends.getItem(i), i, ds, sLegendType, false));
                                } 
                                else 
                                {
                                        bldDoc.append( getColorsOfLegend(dimLegends.getItem(i), i, ds, sLegendType, true) );
                                }
                                bldDoc.append("</div>");

                                bldDoc.append("</div>");
                                bldDoc.append("</td>");
                                bldDoc.append("</tr>");

                                //Generate content for dropdown of legend
                                bldDoc.append(dataGroupAttr);
                                // The second row spans the cells and holds the full list. It
                                // starts collapsed and opens with the item's toggle.
                                bldDoc.append("<td colspan='3' class='pl-4'>");
                                bldDoc.append("<div name='collapseLegends' id='collapseLegends_" + i + sUID + "' class='collapse'>");
                                //check pictogram
                                if (itemRenderer.getParameters().containsKey("pictogram")) 
                                {
                                        // Same colors as the preview, but as labeled table rows.
                                        // Each call to a pictogram helper inserts a fresh set of
                                        // filters and advances indexPicto, so the preview icons
                                        // and the list icons use different filter ids.
                                        bldDoc.append("  <table><tbody>" + getColorsOfLegendPictosList(dimLegends.getItem(i), i, ds, sLegendType, false) + "</tbody></table>");
                                } 
                                else 
                                {
                                        bldDoc.append("  <table><tbody>" + getColorsOfLegend(dimLegends.getItem(i), i, ds, sLegendType, false) +    "</tbody></table>");
                                }
                                bldDoc.append("</div>");
                                bldDoc.append("</td></tr>");

                                //Add elements for the group
                                int iPositionOfGroup = ((StringBuffer)document).indexOf("<EndOfGroup_"+escapeHtml(sLegendGroup)+idDataSet+">");
                                if(iPositionOfGroup!=-1){
                                        ((StringBuffer)document).insert(iPositionOfGroup, bldDoc);
                                } 
                                else
                                {
                                        // Reached when no group header exists, which happens when
                                        // no item has a named group. The helper indexOf points
                                        // just past the start marker, so each later item is
                                        // inserted above the earlier ones.
                                        int iPositionLegendTable = ((StringBuffer)document).indexOf("<StartlegendsPanel_"+sUID+">");
                                        ((StringBuffer)document).insert(iPositionLegendTable, bldDoc);
                                }
                        }
                        //<End legend table container and legend panel
                        ((StringBuffer)document).append( "</tbody></table>" );
                        ((StringBuffer)document).append( "</div>" );
                        ((StringBuffer)document).append( "</div>" );
                }

                ((StringBuffer)document).append("</div><br>");

                //<Generate containers for rows and columns of first level
                String contenair="<div id='container_"+sUID+"'>";
                ((StringBuffer)document).append(contenair);
                ((StringBuffer)document).append("</div>");

                // Walks the first dimension in order. A child is inserted only when its parent's
                // anchor is already in the document, so a parent must come earlier than its
                // children.
                for(int i=0;i<dim1.getItemCount();i++){
                        // Stays 0 unless a card or leaf is built; it is only used when content is
                        // non-null.
                        int iPosition = 0;
                        StringBuffer content = null;
                        Item elt = dim1.getItem(i);
                        String prefix="";
                        // Only MegaObjectProperty items are placed; other item kinds in the first
                        // dimension produce no markup.
                        if(elt instanceof MegaObjectProperty){

                                // A level-1 card goes right after the container's opening tag, so
                                // each new level-1 card is placed in front of the ones already
                                // inserted.
                                if(elt.getLevel()==1){
                                        content = getCard(dim1, i, ds, sUID);
                                        iPosition = indexOf((StringBuffer)document, contenair);
                                }
                                else
                                {
                                        // A non-empty leaf parameter makes the item a table row
                                        // inside its parent card instead of a nested card.
                                        String sLeaf = elt.getItemRenderer().getParameter("leaf");
                                        boolean isLeaf = sLeaf!=null && sLeaf.length()>0;
                                        String anchor="";
                                        if (isLeaf)
                                        {
                                                // The parent is the nearest earlier non-leaf item
                                                // with a lower level. getCard created this
                                                // collapsible table for that parent only if it
                                                // counted at least one leaf.
                                                anchor = "collapseTableLeaf_"+getIdParent(dim1, i) + sUID;
                                                // If the parent has no leaf table in the document,
                                                // content stays null and the item is dropped.
                                                if (((StringBuffer)document).indexOf(anchor)!=-1)
                                                {
                                                        // This self-closing marker sits inside the parent's
                                                        // tbody; leaf rows are placed before it.
                                                        prefix = "<EndOfLeafs_" + anchor + "/>";
                                                        content= getLeaf(dim1, i, ds);
                                                }
                                        }
                                        else
                                        {
                                                // A nested card goes into its parent's row, whose id
                                                // is row_ plus the parent's index plus the UID.
                                                anchor = "row_" + getIdParent(dim1, i) + sUID;
                                                if (((StringBuffer)document).indexOf(anchor)!=-1)
                                                {
                                                        prefix= "<EndOFRow_" + anchor + ">";
                                                        content= getCard(dim1, i, ds, sUID);
                                                }
                                        }
                                        // Raw StringBuffer.indexOf returns the start of the end
                                        // marker, so siblings are inserted before it and keep
                                        // their dataset order, unlike level-1 cards.
                                        if (((StringBuffer)document).indexOf(anchor)!=-1)
                                        {
                                                iPosition = ((StringBuffer)document).indexOf(prefix);
                                        }
                                }
                                // content is null when the parent anchor was not found, and then
                                // nothing is inserted.
                                if(content!=null){
                                        ((StringBuffer)document).insert(iPosition, content);
                                }
                        }
                }

                //<Scripts and CSS codes
                //<Scripts
                ((StringBuffer)document).append("<script>");
                ((StringBuffer)document).append("var refColSize = 0;");
                ((StringBuffer)document).append("var maxCardHeaderHeight = 0;");
                //Generate reference of column size to update other columns' size
                ((StringBuffer)document).append("  $('<div class=\"" + classSecondLevelCol + "\" id=\"col_ref\"></div>').appendTo('#row_0" + sUID + "');");
                // When select change checkbox to fold all items
                ((StringBuffer)document).append("  $('#checkboxItems" + sUID + "').change(function() { ");
                ((StringBuffer)document).append("    let action = (this.checked) ? 'show' : 'hide';");
                ((StringBuffer)document).append("    let isExpanded = (this.checked) ? true : false;");
                ((StringBuffer)document).append("    $('[name=collapseTableLeaf" + sUID + "]').each(function() {");
                ((StringBuffer)document).append("      let elementId = $(this).attr('id').split('_')[1].toString();");
                ((StringBuffer)document).append("      $(this).collapse(action);");
                ((StringBuffer)document).append("        toggleButton('buttonTableLeaf', elementId, isExpanded);");
                ((StringBuffer)document).append("    });");
                ((StringBuffer)document).append("    resizeReportWhenCollapse(this);");
                ((StringBuffer)document).append("  });");
                // When select change action
                ((StringBuffer)document).append("  $('#selectOptions" + sUID + "').click(function() {");
                ((StringBuffer)document).append("    if (this.value === 'optionCollapseAll') {");
                ((StringBuffer)document).append("      selectOptionsAction('hide', 0,'" + sUID + "');");
                ((StringBuffer)document).append("    } else {");
                ((StringBuffer)document).append("      selectOptionsAction('show', this.value, '" + sUID + "');");
                ((StringBuffer)document).append("      selectOptionsAction('hide', this.value, '" + sUID + "');");
                ((StringBuffer)document).append("      resizeCollapsedCardsHeight(true);");
                ((StringBuffer)document).append("      resizeReportWhenCollapse(this);");
                ((StringBuffer)document).append("    }");
                ((StringBuffer)document).append("  });");   
                // selectCollapseAll
                ((StringBuffer)document).append("function selectOptionsAction(action, levelValue, sUID) {");
                ((StringBuffer)document).append("  let actionExpand = (action === 'show') ? true : false;");
                ((StringBuffer)document).append("  $('[name=collapseCard'+sUID+']').each(function() {");
                ((StringBuffer)document).append("    let collapseLevel = $(this).attr('data-level');");
                ((StringBuffer)document).append("    let collapseShown = $(this).hasClass('show');");
                ((StringBuffer)document).append("    let showAction = (actionExpand && collapseLevel <= levelValue && !collapseShown);");
                ((StringBuffer)document).append("    let hideAction = (!actionExpand && collapseLevel > levelValue && collapseShown);");
                ((StringBuffer)document).append("    if (showAction || hideAction) {");
                ((StringBuffer)document).append("      $(this).collapse(action);");
                ((StringBuffer)document).append("      let elementId = $(this).attr('id').split('_')[1].toString();");
                ((StringBuffer)document).append("      toggleButton('buttonCollapse', elementId, actionExpand);");
                ((StringBuffer)document).append("      resizeCol(elementId, actionExpand);");
                ((StringBuffer)document).append("      if (elementId != '0" + sUID + "') {");
                ((StringBuffer)document).append("        if (actionExpand) {");
                ((StringBuffer)document).append("          $('#card_' + elementId).css('max-height', '');");
                ((StringBuffer)document).append("          $('#cardHeader_' + elementId).removeClass('h-100');");
                ((StringBuffer)document).append("        } else {");
                ((StringBuffer)document).append("          $('#card_' + elementId).css('max-height', maxCardHeaderHeight);");
                ((StringBuffer)document).append("          $('#cardHeader_' + elementId).addClass('h-100');");
                ((StringBuffer)document).append("        }");
                ((StringBuffer)document).append("      }");
                ((StringBuffer)document).append("    }");
                ((StringBuffer)document).append("  });");
                ((StringBuffer)document).append("}");
                // Window resize action
                ((StringBuffer)document).append("window.onresize = () => {");
                ((StringBuffer)document).append("  if ($('#collapse_0').hasClass('show')) {");
                ((StringBuffer)document).append("    resizeColWidth();");
                ((StringBuffer)document).append("    resizeCollapsedCardsHeight(true);");
                ((StringBuffer)document).append("  }");
                ((StringBuffer)document).append("};");
                // Toggle actions
                ((StringBuffer)document).append("window.onclick = event => {");
                // Toggle collapse buttons
                ((StringBuffer)document).append("  if (event.target.name === 'buttonCollapse') {");
                ((StringBuffer)document).append("    let elementId = event.target.id.split('_')[1].toString();");
                ((StringBuffer)document).append("    let isExpanded = event.target.getAttribute('aria-expanded') === 'true';");
                ((StringBuffer)document).append("    toggleButton(event.target.name, elementId, isExpanded);");
                ((StringBuffer)document).append("    resizeCol(elementId, isExpanded);");
                ((StringBuffer)document).append("    if (elementId != '0" + sUID + "') {");
                ((StringBuffer)document).append("      if (isExpanded) {");
                ((StringBuffer)document).append("        $('#card_' + elementId).css('max-height', '');");
                ((StringBuffer)document).append("        $('#cardHeader_' + elementId).removeClass('h-100');");
                ((StringBuffer)document).append("      } else {");
                ((StringBuffer)document).append("        $('#card_' + elementId).css('max-height', maxCardHeaderHeight);");
                ((StringBuffer)document).append("        $('#cardHeader_' + elementId).addClass('h-100');");
                ((StringBuffer)document).append("      }");
                ((StringBuffer)document).append("    }");
                ((StringBuffer)document).append("    resizeColWidth();");
                ((StringBuffer)document).append("    resizeCollapsedCardsHeight(false, elementId, isExpanded);");
                ((StringBuffer)document).append("    resizeReportWhenCollapse('#collapse_' + elementId);");
                ((StringBuffer)document).append("  }");
                // Toggle table row of leafs
                ((StringBuffer)document).append("  else if (event.target.name === 'buttonTableLeaf') {");
                ((StringBuffer)document).append("    let elementId = event.target.id.split('_')[1].toString();");
                ((StringBuffer)document).append("    let isExpanded = event.target.getAttribute('aria-expanded') === 'true';");
                ((StringBuffer)document).append("    toggleButton(event.target.name, elementId, isExpanded);");
                ((StringBuffer)document).append("    resizeReportWhenCollapse('#collapseTableLeaf_' + elementId);");
                ((StringBuffer)document).append("  }");
                // Toggle collapse legend buttons
                ((StringBuffer)document).append("  else if (event.target.name === 'buttonLegends') {");
                ((StringBuffer)document).append("    let elementId = event.target.id.split('_')[1].toString();");
                ((StringBuffer)document).append("    let isExpanded = event.target.getAttribute('aria-expanded') === 'true';");
                ((StringBuffer)document).append("    toggleButton(event.target.name, elementId, isExpanded);");
                ((StringBuffer)document).append("    $('#collapseMinLegends_' + elementId).collapse('toggle');");
                ((StringBuffer)document).append("    resizeReportWhenCollapse('#collapseLegends_' + elementId);");
                ((StringBuffer)document).append("  }");
                // Toggle legend panel buttons
                ((StringBuffer)document).append("  else if (event.target.name === 'buttonLegendsPanel') {");
                ((StringBuffer)document).append("    let elementId = event.target.id.split('_')[1].toString();");
                ((StringBuffer)document).append("    let isExpanded = event.target.getAttribute('aria-expanded') === 'true';");
                ((StringBuffer)document).append("    toggleButton(event.target.name, elementId, isExpanded);");
                ((StringBuffer)document).append("    $('#legendsPanel_' + elementId).collapse('toggle');");
                ((StringBuffer)document).append("    resizeReportWhenCollapse('#legendsPanel_' + elementId);");
                ((StringBuffer)document).append("  }");
                // Toggle legends group buttons
                ((StringBuffer)document).append("  else if (event.target.name === 'buttonLegendsGroup') {");
                ((StringBuffer)document).append("    let isExpanded = $(event.target).attr('data-expanded') === 'true';");
                ((StringBuffer)document).append("    let buttonGroup = $(event.target).attr('data-buttonGroup');");
                ((StringBuffer)document).append("    let selectorGroup = \"[data-group='\" + buttonGroup + \"']\";");
                ((StringBuffer)document).append("    if (!isExpanded) {");
                ((StringBuffer)document).append("      $(selectorGroup).each(function() { $(this).removeClass('d-none'); });");
                ((StringBuffer)document).append("      $(event.target).attr('data-expanded', 'true');");
                ((StringBuffer)document).append("    } else {");
                ((StringBuffer)document).append("      $(selectorGroup).each(function() { $(this).addClass('d-none'); });");
                ((StringBuffer)document).append("      $(event.target).attr('data-expanded', 'false');");
                ((StringBuffer)document).append("    }");
                ((StringBuffer)document).append("    toggleButton(event.target.name, buttonGroup, !isExpanded);");
                ((StringBuffer)document).append("  }");
                ((StringBuffer)document).append("};");
                // Toggle buttons
                ((StringBuffer)document).append("function toggleButton(type, elementId, isExpanded) {");
                ((StringBuffer)document).append("  let buttonId = (elementId === undefined) ? type : type + '_' + elementId;");
                ((StringBuffer)document).append("  let button = document.getElementById(buttonId);");
                ((StringBuffer)document).append("  button.src = (isExpanded) ? '"+minusIcon+"' : '"+plusIcon+"';");
                ((StringBuffer)document).append("}");
                // Resize column width
                ((StringBuffer)document).append("function resizeColWidth() {");
                ((StringBuffer)document).append("  let currentRefColSize = $('#col_ref').width();");
                ((StringBuffer)document).append("  if (currentRefColSize !== refColSize) {");
                ((StringBuffer)document).append("    refColSize = currentRefColSize;");
                ((StringBuffer)document).append("    Array.from(document.getElementsByName('col')).forEach(col => $(col).width(refColSize));");
                ((StringBuffer)document).append("  }");
                ((StringBuffer)document).append("}");
                // Resize collapsed card height
                ((StringBuffer)document).append("function resizeCollapsedCardsHeight(windowResizing, elementId, expand) {");
                ((StringBuffer)document).append("  let colCardHeader;");
                ((StringBuffer)document).append("  if (windowResizing) {");
                ((StringBuffer)document).append("    maxCardHeaderHeight = 0;");
                ((StringBuffer)document).append("    colCardHeader = $('.card-header');");
                ((StringBuffer)document).append("  } else {");
                ((StringBuffer)document).append("    if (expand) {");
                ((StringBuffer)document).append("      colCardHeader = $('#row_' + elementId).children().children().children().not('.collapse');");
                ((StringBuffer)document).append("    } else {");
                ((StringBuffer)document).append("      colCardHeader = $('#cardHeader_' + elementId);");
                ((StringBuffer)document).append("    }");
                ((StringBuffer)document).append("  }");
                ((StringBuffer)document).append("  let tmpMaxCardHeaderHeight = maxCardHeaderHeight;");
                ((StringBuffer)document).append("  colCardHeader.each(function() {");
                ((StringBuffer)document).append("    let elementId = $(this).attr('id').split('_')[1].toString();");
                ((StringBuffer)document).append("    let isExpanded = $('#buttonCollapse_' + elementId).attr('aria-expanded') === 'true';");
                ((StringBuffer)document).append("    if (elementId != '0" + sUID + "' && !isExpanded) {");
                ((StringBuffer)document).append("      $(this).removeClass('h-100');");
                ((StringBuffer)document).append("      if ($(this).outerHeight() > tmpMaxCardHeaderHeight) {");
                ((StringBuffer)document).append("        tmpMaxCardHeaderHeight = $(this).outerHeight();");
                ((StringBuffer)document).append("      }");
                ((StringBuffer)document).append("      $(this).addClass('h-100');");
                ((StringBuffer)document).append("    }");
                ((StringBuffer)document).append("  });");
                ((StringBuffer)document).append("  if (tmpMaxCardHeaderHeight > maxCardHeaderHeight) {");
                ((StringBuffer)document).append("    maxCardHeaderHeight = tmpMaxCardHeaderHeight;");
                ((StringBuffer)document).append("    $('.card').each(function() {");
                ((StringBuffer)document).append("      let elementId = $(this).attr('id').split('_')[1].toString();");
                ((StringBuffer)document).append("      let isExpanded = $('#buttonCollapse_' + elementId).attr('aria-expanded') === 'true';");
                ((StringBuffer)document).append("      if (elementId != '0" + sUID + "' && !isExpanded) {");
                ((StringBuffer)document).append("        $(this).css('max-height', maxCardHeaderHeight + 2);");
                ((StringBuffer)document).append("      }");
                ((StringBuffer)document).append("    });");
                ((StringBuffer)document).append("  }");
                ((StringBuffer)document).append("}");
                // Resize column
                ((StringBuffer)document).append("function resizeCol(elementId, isExpanded) {");
                ((StringBuffer)document).append("  let col = document.getElementById('col_' + elementId);");
                ((StringBuffer)document).append("  if (col !== null) {");
                ((StringBuffer)document).append("    if (isExpanded) {");
                ((StringBuffer)document).append("      col.className = '"+classExpandedCol+"';");
                ((StringBuffer)document).append("    } else {");
                ((StringBuffer)document).append("      if (col.getAttribute('name') === 'secondLevelCol') col.className = '" + classSecondLevelCol + "';");
                ((StringBuffer)document).append("      else col.className = '"+classChildrenCol+"';");
                ((StringBuffer)document).append("    }");
                ((StringBuffer)document).append("  }");
                ((StringBuffer)document).append("}");
                // Resize after collapse transition end
                ((StringBuffer)document).append("function resizeReportWhenCollapse(element) {");
                ((StringBuffer)document).append("  $(element).on('shown.bs.collapse', () => resizeReport());");
                ((StringBuffer)document).append("}");
                ((StringBuffer)document).append("</script>");
                // <CSS
                ((StringBuffer)document).append("<link rel='stylesheet' href='./script/bootstrap/bootstrap.min.css'>");
                ((StringBuffer)document).append("<style>");
                ((StringBuffer)document).append(".tooltipImg .tooltiptext { visibility: hidden;  width: 120px;  background-color: #fff;  color: #7a919c;  text-align: center;  border-radius: 6px;");
                ((StringBuffer)document).append(" padding: 5px 0;  position: absolute;  z-index: 1;  bottom: 125%;  left: 50%;  margin-left: -60px;  opacity: 0;  transition: opacity 0.3s;");
                ((StringBuffer)document).append("border-style:solid;border-width: 1px;border-color:#7a919c;font-weight: bold;font-family: Roboto; }");
                
                ((StringBuffer)document).append(".tooltipImg .tooltiptext::after { content: '';  position: absolute;  top: 100%;  left: 50%;  margin-left: -5px;");
                ((StringBuffer)document).append(" border-width: 5px;  border-style: solid;  border-color: #7a919c transparent transparent transparent; }");
                
                ((StringBuffer)document).append(".tooltipImg:hover .tooltiptext { visibility: visible;  opacity: 1; }");
                
                ((StringBuffer)document).append(".tooltipImg { position: relative;  display: inline-block; }");
                
                ((StringBuffer)document).append("H2 { font-size: 14px;  font-family: Arial;  font-weight: normal;  color: #00457E;  margin:0px; }");                
                ((StringBuffer)document).append("H1 {\r\n" + 
                        "    font-size: 16px;\r\n" + 
                        "    font-family: Arial;\r\n" + 
                        "    font-weight: bold;\r\n" + 
                        "    color: #00457E;\r\n" + 
                        "    width: 100%;\r\n" + 
                        "    padding-top: 10px;\r\n" + 
                        "    margin-left: 30px;\r\n" + 
                        "    border-bottom: 1px solid #00457E;\r\n" + 
                        "    padding-bottom: 10px;\r\n" + 
                        "}");
                ((StringBuffer)document).append("</style>");
                // Reached once the whole fragment has been appended. That includes the script
                // wiring the level selector, the unfold-all checkbox, a window click handler that
                // acts on the clicked input's name (buttonCollapse, buttonTableLeaf,
                // buttonLegends, buttonLegendsPanel, buttonLegendsGroup), and the width and height
                // resizing. It also includes the CSS for tooltips and headings.
                return true;
            }
        }

        // Nothing was rendered
        return false;

    }
    
    /**
         * Get colors with tooltip of legend for box in box report
     * @param item Item
     * @param coord 
     * @param ds Dataset
     * @param pictoType String
     * @param isBox boolean
     * @return 
     */
    private StringBuffer getColorsOfLegend(Item item, int coord, Dataset ds, String pictoType, boolean isBox)
        {
                // Builds an ordered color map keyed by packed RGB int, each value a pair of Color
                // and label. It then writes one entry per distinct color, either as tooltip boxes
                // or as table rows.
                StringBuffer content = new StringBuffer("");
                LinkedHashMap<Integer, Object[]> hashTable = new LinkedHashMap<>();
                
                // A legend item bound to an existing repository object whose type passes the
                // identity or IsSubClassOf check lists every possible value of that object that
                // has a valid RGB color, labeled with its GUI name. The dataset cells are not
                // consulted in that case.
                if (item instanceof MegaObjectProperty) 
                {
                        String sID = ((MegaObjectProperty)item).getObject();
                        MegaObject mgObj = mgRoot.getObjectFromID(sID);
                        
                        if (mgObj.exists() && (mgObj.getType(null).getTypeObject().sameID("~O20000000Y10[X]") || (boolean)mgObj.getType( null ).getTypeObject().invokeFunction( "IsSubClassOf", new Object[] { "~HQTxP4GkETZT[Abstract Property]" }) )) 
                        {
                                // The property description supplies the Values collection. Each
                                // value is wrapped as a MegaObjectProperty so that getRGBColor can
                                // read its RGB color.
                                MegaObject mgMetaAttribute = (MegaObject) mgObj.getRoot().invokeFunction("getPropertyDescription", new Object[] {mgObj.megaUnnamedField()});
                                
                                Iterator<MegaObject> values = mgMetaAttribute.getCollection("Values", new Object[]{}).iterator();
                                while (values.hasNext()) 
                                {
                                        MegaObject mgPropVal = values.next();
                                        MegaObjectProperty oMetaAttrValue = new MegaObjectProperty(mgPropVal.megaField(), "~Z20000000D60[Short Name]");
                                        
                                        Color rgb=getRGBColor(oMetaAttrValue);
                                        if (rgb!=null){
                                                Object[] values2 = new Object[2];
                                                        values2[0] = rgb;
                                                        values2[1] = mgPropVal.getProp("GuiName");
                                                        // Keyed by the packed RGB int, so two values with
                                                        // the same color collapse to one entry. The later
                                                        // label replaces the earlier one but keeps its
                                                        // position.
                                                        hashTable.put(rgb.getRGB(), values2);
                                        }
                                }
                        }
                }
                else 
                {
            // Otherwise the dataset cells are scanned, and only the cells in this legend item's
            // column are kept.
            for(int i=0; i<ds.getItemCount(); i++)
            {
                Item elt = ds.getItem(i);
                // Coordinates are 1-based "row,column" strings; "3,2" gives column index 1, which
                // is the second legend item.
                int iCoord1=Integer.parseInt((elt.getCoords().split(",")[1]))-1;

                if ((coord==iCoord1) ) 
                {
                                Color rgb=getRGBColor(elt);
                                // A color already in the map is skipped, so the first cell with a
                                // given color decides its label.
                                if (rgb!=null && !hashTable.containsKey(rgb.getRGB())){
                                        if  (elt instanceof Value)
                                        {                                                
                                                // Plain values take their label from the cell
                                                // renderer's description parameter.
                                                String sColorLibl= elt.getItemRenderer().getParameter("description");                                                
                                                Object[] values = new Object[2];
                                                        values[0] = rgb;
                                                        values[1] = sColorLibl;
                                                hashTable.put(rgb.getRGB(), values);
                                        } 
                                        else if  (elt instanceof MegaObjectProperty) 
                                        {
                                                // For an object-valued cell, the map is rebuilt with
                                                // all values of its attribute in the attribute's
                                                // order, and then the earlier entries are put back.
                                                // A LinkedHashMap keeps the position of keys already
                                                // present. For example, earlier {red:A} plus
                                                // attribute values {blue:B, red:R} gives {blue:B,
                                                // red:A}.
                                                LinkedHashMap<Integer, Object[]> hashTableTemp  = new LinkedHashMap<>(hashTable);
                                                hashTable.clear();

                                                MegaCollection provs2 = getColorsOfMetaAttribute(elt);
                                                Iterator<MegaObject> provs2Iterator = provs2.iterator();
                                                while (provs2Iterator.hasNext()) 
                                                {
                                                        MegaObject prov2 = provs2Iterator.next();

                                                        MegaObjectProperty oMetaAttrValue = new MegaObjectProperty(prov2.megaField(), "~Z20000000D60[Short Name]");
                                                        Color rgb2=getRGBColor(oMetaAttrValue);
                                                        if (rgb2!=null){
                                                                Object[] values = new Object[2];
                                                                        values[0] = rgb2;
                                                                        values[1] = prov2.getProp("GuiName");
                                                                hashTable.put(rgb2.getRGB(), values);
                                                        }
                                                }
                                                hashTable.putAll(hashTableTemp);
                                        }
                                }
                        }
                }
            }     
        // Each entry becomes a CSS rgb() value; Color(65,147,171) gives "rgb(65, 147, 171)".
        for (Object[] values:hashTable.values())
                {
                        Color rgb=(Color)values[0];
                        String strColor="rgb("+rgb.getRed()+", "+rgb.getGreen()+", "+rgb.getBlue()+")"; 
                        String divAttr="background-color: ";
                        String divClass = "border";
                        // Border-color legends draw only a 1px colored border. Every other type
                        // fills the box and adds the Bootstrap border class.
                        if (pictoType.equals("borderColor"))
                        {
                                divAttr="border: solid 1px ";
                                divClass = "";
                        }
                        // If displaying as box
                        if (isBox)
                        {
                                // Append div tag box
                                content.append("<div style='width: 16px; height: 16px; "+divAttr+strColor+";' class='tooltipImg " + divClass + "'>");
                                // Check label
                                String shortName = (String) values[1];
                                // An empty or null label leaves the box without a tooltip span.
                                if (shortName!=null && shortName.length()>0)
                                {
                                        // Append label as tooltip
                                        content.append("<span class='tooltiptext'>" + escapeHtml(shortName) + "</span>");
                                }
                                // Append closing tag box
                                content.append("</div>&nbsp;");
                        }
                        // Else generates list
                        else
                        {
                                // Append item colored
                                content.append("<tr><td><div style='width: 16px; height: 16px; "+divAttr+strColor+";' class='" + divClass + "'><td>");
                                // Check label
                                String shortName = (String) values[1];
                                // The label cell is written only for a non-empty label, so such
                                // rows have fewer cells.
                                if (shortName!=null && shortName.length()>0)
                                {
                                        // Append label
                                        content.append("<td><span>"+ escapeHtml(shortName) +"</span></td>");
                                }
                                // Append closing tag item
                                content.append("</tr>");
                        }
                }
        return content;
    }

    /**
     * Get colors without tooltip of legend for box in box report
     * @param item
     * @param coord 
     * @param ds
     * @param pictoType 
     * @param isBox 
     * @return 
     */
    private StringBuffer getColorsOfLegendPictosList(Item item, int coord, Dataset ds, String pictoType, boolean isBox){
        // Builds the same color map as getColorsOfLegend. Each color is then written as a
        // recolored copy of this legend item's pictogram in its own labeled table row.
        LinkedHashMap<Integer, Object[]> hashTable = new LinkedHashMap<>();
         if (item instanceof MegaObjectProperty) 
                {
                        String sID = ((MegaObjectProperty)item).getObject();
                        MegaObject mgObj = mgRoot.getObjectFromID(sID);
                        
                        if (mgObj.exists() && (mgObj.getType(null).getTypeObject().sameID("~O20000000Y10[X]") || (boolean)mgObj.getType( null ).getTypeObject().invokeFunction( "IsSubClassOf", new Object[] { "~HQTxP4GkETZT[Abstract Property]" }) )) 
                        {
                                MegaObject mgMetaAttribute = (MegaObject) mgObj.getRoot().invokeFunction("getPropertyDescription", new Object[] {mgObj.megaUnnamedField()});
                                
                                Iterator<MegaObject> values = mgMetaAttribute.getCollection("Values", new Object[]{}).iterator();
                                while (values.hasNext()) 
                                {
                                        MegaObject mgPropVal = values.next();
                                        MegaObjectProperty oMetaAttrValue = new MegaObjectProperty(mgPropVal.megaField(), "~Z20000000D60[Short Name]");
                                        
                                        Color rgb=getRGBColor(oMetaAttrValue);
                                        if (rgb!=null){
                                                Object[] values2 = new Object[2];
                                                        values2[0] = rgb;
                                                        values2[1] = mgPropVal.getProp("GuiName");
                                                        hashTable.put(rgb.getRGB(), values2);
                                        }
                                }
                        }
                }
        else 
        {     
            // Same column scan, deduplication and attribute ordering as getColorsOfLegend.
            for(int i=0; i<ds.getItemCount(); i++)
            {
                Item elt = ds.getItem(i);
                int iCoord1=Integer.parseInt((elt.getCoords().split(",")[1]))-1;

                if ((coord==iCoord1) ) 
                {
                                Color rgb=getRGBColor(elt);
                                if (rgb!=null && !hashTable.containsKey(rgb.getRGB())){
                                        if  (elt instanceof Value)
                                        {
                                                
                                                String sColorLibl= elt.getItemRenderer().getParameter("description");                                                
                                                Object[] values = new Object[2];
                                                        values[0] = rgb;
                                                        values[1] = sColorLibl;
                                                hashTable.put(rgb.getRGB(), values);
                                        } 
                                        else if  (elt instanceof MegaObjectProperty) 
                                        {
                                                LinkedHashMap<Integer, Object[]> hashTableTemp  = new LinkedHashMap<>(hashTable);
                                                hashTable.clear();

                                                MegaCollection provs2 = getColorsOfMetaAttribute(elt);
                                                Iterator<MegaObject> provs2Iterator = provs2.iterator();
                                                while (provs2Iterator.hasNext()) 
                                                {
                                                        MegaObject prov2 = provs2Iterator.next();

                                                        MegaObjectProperty oMetaAttrValue = new MegaObjectProperty(prov2.megaField(), "~Z20000000D60[Short Name]");
                                                        Color rgb2=getRGBColor(oMetaAttrValue);
                                                        if (rgb2!=null){
                                                                Object[] values = new Object[2];
                                                                        values[0] = rgb2;
                                                                        values[1] = prov2.getProp("GuiName");
                                                                hashTable.put(rgb2.getRGB(), values);
                                                        }
                                                }
                                                hashTable.putAll(hashTableTemp);
                                        }
                                }
                        }
                }
            }
            StringBuffer content = new StringBuffer("");
            ItemRenderer itemRenderer = item.getItemRenderer();
            // Expects a non-null pictogram parameter. Generate calls this only after finding the
            // pictogram key in the renderer's parameters.
            String pictogram = itemRenderer.getParameter("pictogram");
            String link=null;
            // An empty pictogram uses the first entry flagged true in pictosMap. Every entry is
            // flagged true, so the chosen icon is whichever the HashMap iterates first.
            if(pictogram.length()<=0)
            {
                    for (AbstractMap.SimpleEntry<String, Boolean> hMap : pictosMap.values()) 
                    {
                            if(hMap.getValue())
                            {
                                    link = AnalysisRenderingToolbox.getResourceURL(hMap.getKey(), this.mgContext, this.mgRoot);
                                    break;
                            }
                    }
            }
            else 
            {
                // A known short name is swapped for its icon file name before the URL is resolved.
                if (pictosMap.get(pictogram) != null) 
                {
                        pictogram = pictosMap.get(pictogram).getKey();
                }
                link = AnalysisRenderingToolbox.getResourceURL(pictogram, this.mgContext, this.mgRoot);
            }
            for (Object[] values:hashTable.values())
                    {
                            // Append item colored
                            content.append("<tr><td>");
                            Color rgb=(Color)values[0];
                            // Each color gets its own filter, inserted right after the opening
                            // defs tag of the shared SVG in the main document. The img refers to
                            // it as recolor_ plus the current indexPicto plus idDataSet, which is
                            // why the counter moves on only after both are written.
                            StringBuffer sBFilter=getFilterColorOfPicto(rgb);
                            if (sBFilter!=null){
                                    int iPosition = indexOf(this.mainDocument, "<svg height='0px' width='0px'><defs>");
                                    this.mainDocument.insert(iPosition, sBFilter);
                                    content.append("<img width='16' height='16' src='"+link+"' style='filter: url(#recolor_"+this.indexPicto+this.idDataSet+");'></img>&nbsp;");

                            }else{
                                    content.append("<img width='16' height='16' src='"+link+"'></img>&nbsp;");
                            }
                            content.append("</td>");
                            // Check label
                            String shortName = (String) values[1];
                            if (shortName!=null && shortName.length()>0)
                            {
                                    // Append label
                                    content.append("<td><span>"+ escapeHtml(shortName) +"</span></td>");
                            }
                            // Append closing tag item
                            content.append("</tr>");
                            // Advanced once per row, whether or not a filter was made.
                            this.indexPicto++;
                    }

            return content;
       
    }
    
        /**
         * Get the ordered possible values of the meta attribute (or property) of an item
         * @param oItem Item
         * @return MegaCollection
         */
        private MegaCollection getColorsOfMetaAttribute(Item oItem)
    {
                // Resolves the cell's object and takes the item at index 1 of its attribute
                // collection, or of its property collection when that item does not exist. It
                // returns that property description's Values in order, which sets the color order
                // of object-valued legend columns.
                String sID = ((MegaObjectProperty)oItem).getObject();

                MegaObject mgObject = mgRoot.getObjectFromID(sID);
                MegaObject mgMetaAttribute = mgObject.getCollection("~w00000008830[_Attribute]", new Object[]{}).get(1);

                // When the attribute link does not exist, the property link is used in its place.
                if ( !mgMetaAttribute.exists()){
                    MegaObject mgProp = mgObject.getCollection("~KOTx87GkEfmT[Property]", new Object[]{}).get(1);
                    return (MegaCollection) ((MegaObject)mgRoot.invokeFunction("getPropertyDescription", new Object[] { mgProp.megaUnnamedField() })).getCollection("Values", new Object[]{"order"});
                }
                else
                {
                    return (MegaCollection) ((MegaObject)mgRoot.invokeFunction("getPropertyDescription", new Object[] { mgMetaAttribute.megaUnnamedField() })).getCollection("Values", new Object[]{"order"});
                }
        }
        
        /**
         * Get the legend group headers, each followed by its end anchor
         * @param oDimension Dimension
         * @param sUID String
         * @return 
         */
        private StringBuffer getLegendsGroups(Dimension oDimension, String sUID)
        {
                // Writes one header row per distinct non-empty group, in first-seen order. Each
                // header is followed by a marker that the legend loop inserts rows before.
                StringBuffer content = new StringBuffer("");
                ArrayList<String> alGroup=new ArrayList<String>();
                boolean otherGroup=false;
                for(int i=0;i<oDimension.getItemCount();i++)
                {
                        Item oItem=oDimension.getItem(i);
                        String sGroup= oItem.getItemRenderer().getParameter("group");
                        if(sGroup!=null && sGroup.length()>0){
                                if(!alGroup.contains(sGroup)){
                                        alGroup.add(sGroup);
                                }
                        }
                        else
                        {
                                otherGroup=true;
                                
                        }
                }
                // Others is appended only when some item has no group and at least one named group
                // exists; the groups A, none, B, A give A, B, Others. With no named group at all,
                // no header is written and Generate places the rows after the panel's start marker
                // instead.
                if(otherGroup && !alGroup.isEmpty())
                {
                        alGroup.add("Others");
                }
                for(String sGroupName:alGroup)
                {
                        String sGroup=escapeHtml(sGroupName);
                        content.append("<tr class='border-bottom'>");
                        // The button starts with the minus icon and data-expanded true. Its
                        // data-buttonGroup matches the rows' data-group, so the script can hide
                        // and show them together.
                        String sButton="<input type='image' src='"+minusIcon+"' name='buttonLegendsGroup' id='buttonLegendsGroup_"+sGroup+sUID+"' ";
                        sButton+="data-buttonGroup='"+sGroup+sUID+"' data-expanded='true'>";
                        content.append("<td>"+sButton+"</td>");
                        content.append("<th colspan='4'>"+ sGroup +"</th>");
                        content.append("</tr>");
                        // The marker uses the same escaping Generate applies when looking it up,
                        // plus idDataSet, which equals the UID during Generate.
                        content.append("<EndOfGroup_"+ sGroup +idDataSet+">");
                }
                return content;
        }
        
        /**
         * Get the card in HTML format for box in box report
         * @param oDimension Dimension
         * @param address int
         * @param ds Dataset
         * @param sUID String
         * @return 
         */
        private StringBuffer getCard(Dimension oDimension, int address, Dataset ds, String sUID)
        {
                // Builds a card by starting from closed outer tags and repeatedly inserting inner
                // pieces just past an opening tag located with the helper indexOf. A piece
                // inserted later at the same anchor lands before the earlier ones, and that fixes
                // the final order of header, body and buttons.
                MegaObjectProperty oItem= (MegaObjectProperty) oDimension.getItem(address);
                StringBuffer content = new StringBuffer("");

                // Get border card color
                Color rgbBorderCardCol=getColorOfElement(ds, address, "borderColor");
                // The border color comes from the first cell in this row whose legend item has a
                // borderColor parameter. Otherwise it falls back to white for leaves and to
                // (65,147,171) for other cards.
                String strColorBorderCardCol="rgb("+rgbBorderCardCol.getRed()+", "+rgbBorderCardCol.getGreen()+", "+rgbBorderCardCol.getBlue()+")";

                String sTag = "<div class='card h-100' style='border-color: "+ strColorBorderCardCol +";' id='card_"+ address + sUID + "'>";

                // If level is 1
                if (oItem.getLevel()==1)
                {
                        // Append card to docStrBuffer
                        content.append(sTag + "</div>");
                }
                // Else get next column
                else
                {
                        // <Col for row
                        if(oItem.getLevel()==2)
                        {
                                // Second-level cards start with the expanded column classes. When
                                // folded, resizeCol gives them classSecondLevelCol, using this
                                // name attribute to tell them from deeper columns.
                                content.append("<div name='secondLevelCol' class='"+classExpandedCol+"' id='col_"+ address + sUID + "'>");
                        }
                        else
                        {
                                // Deeper cards are named col, and that name is what resizeColWidth
                                // uses to give them the reference column's width.
                                content.append("<div name='col' class='"+classChildrenCol+"' id='col_"+ address + sUID + "'>");
                        }
                        content.append(sTag + "</div>");
                        content.append("</div>");
                }

                MegaObject oCard=mgRoot.getObjectFromID(oItem.getObject());
                // If card has items
                boolean isParent = isItemHasChildren(oDimension, address);
                // Only a card followed by deeper items gets a collapsible body; its data-level
                // lets the level selector decide whether to show or hide it.
                if (isParent)
                {          
                        String sTagCollapse="<div name='collapseCard"+sUID+"' id='collapse_"+address+sUID+"' class='collapse show' data-level='"+oItem.getLevel()+"'>";
                        int iPositionCollapse = indexOf(content, sTag);
                        // The collapse is placed right after the card's opening tag and starts
                        // shown.
                        content.insert(iPositionCollapse, sTagCollapse + "</div>");
                        String sTagCardBody="<div class='card-body pb-2 pt-2'>";
                        // The card body goes inside the collapse, so folding the card hides its
                        // children and its leaves.
                        content.insert(indexOf(content, sTagCollapse), sTagCardBody + "</div>");
                        // If card has cols
                        if (isItemHasChildren(oDimension, address))
                        {
                                String sRowAnchor="row_" + address+sUID;
                                String sTagRow="<div class='row' id='"+sRowAnchor+"'>";
                                // Holds the child cards; Generate inserts each child before the
                                // EndOFRow marker, so children appear in dataset order. This block
                                // repeats the isParent test, so every parent card gets the row.
                                content.insert(indexOf(content, sTagCardBody), sTagRow + "<EndOFRow_"+sRowAnchor+">" + "</div>");
                                
                        }
                        // If card has leafs
                        if (countLeafsFromItem(oDimension,address)>0)
                        {
                                // Leaf rows go in a table inside a separate collapse that starts
                                // hidden. The collapse's name is shared by all leaf tables of the
                                // report, so the unfold-all checkbox can open or close every one.
                                String sTableLeaf="collapseTableLeaf_" + address + sUID;
                                String sBody="<div name='collapseTableLeaf"+sUID+"' id='"+sTableLeaf+"' class='collapse mb-2 mt-1'>";
                                content.insert(indexOf(content, sTagCardBody), sBody + "</div>");
                                String sTable="<table width='100%'><tbody><EndOfLeafs_"+sTableLeaf+"/></tbody></table>";
                                content.insert(indexOf(content, sBody), sTable);

                                // The leaf count replaces %i in the template; with three leaves,
                                // %i becomes 3.
                                String sMsg="<i class='ml-1'>"+ sItems.replace("%i", ""+countLeafsFromItem(oDimension,address))+"</i>";
                                // Inserted after the card body's opening tag, ahead of the leaf
                                // table and the child row.
                                content.insert(indexOf(content, sTagCardBody), sMsg);
                                
                                String sbuttonTableLeaf = "<input type='image' src='"+ plusIcon +"' name='buttonTableLeaf' id='buttonTableLeaf_" + address+ sUID + "' ";
                                sbuttonTableLeaf+="data-toggle='collapse' data-target='#collapseTableLeaf_" + address+ sUID + "' ";
                                sbuttonTableLeaf+="aria-expanded='false' aria-controls='collapseTableLeaf_"+ address+sUID+"'></input>";
                                // Inserted last at the same anchor, so the body reads: button,
                                // count message, leaf table, child row.
                                content.insert(indexOf(content, sTagCardBody), sbuttonTableLeaf);
                        }
                }

                //the card header container
                
                // Get background card color
                Color rgbCol= getColorOfElement(ds, address, "backgroundColor");
                String backgroundCardColor="rgb("+rgbCol.getRed()+", "+rgbCol.getGreen()+", "+rgbCol.getBlue()+")";

                String sColor = "";
                // Text is black when the weighted brightness 0.299R+0.587G+0.114B exceeds 186, and
                // white otherwise. The default (65,147,171) scores about 125.2, which gives white;
                // pure white scores 255, which gives black.
                sColor=0.299 * rgbCol.getRed()+(0.587 * rgbCol.getGreen()+0.114 * rgbCol.getBlue()) > 186 ? "rgb(0,0,0)" : "rgb(255,255,255)";

                //<header card
                String sTagCardPictos="<div class='card-header text-white' style='background-color: "+backgroundCardColor+";' id='cardHeader_"+ address + sUID +"'>";
                // Inserted after the card's opening tag, after the collapse was inserted there, so
                // the header comes first in the card.
                content.insert(indexOf(content, sTag), sTagCardPictos + "</div>");

                //<row container in header
                String sRowCardHeader="<div class='d-flex align-items-start'>";
                content.insert(indexOf(content, sTagCardPictos), sRowCardHeader + "</div>");

                //<elements in header row
                String sAbsoluteIdentifier=oCard.getProp("~310000000D00[Absolute Identifier]");
                String sClassID=mgRoot.currentEnvironment().toolkit().getString64FromID(oCard.getClassID());                    
                // The context menu receives the object's absolute identifier and its class id as a
                // base-64 string, joined by a dot.
                String sContextMenu="openAnywhereContextualMenu(event, [\""+sAbsoluteIdentifier+"."+sClassID+"\"]);";
                String sCurrentProperties=AnalysisRenderingToolbox.buildCurrentPropertiesScript(sAbsoluteIdentifier);
                // On mouse out the label returns to the computed text color and clears its
                // background.
                String sMouseOver="onmouseover=\"style.color='skyblue'; style.backgroundColor='steelblue';\" onmouseout=\"style.color='"+sColor+"'; ";
                String sAttributes=sMouseOver+"style.backgroundColor='';\" oncontextmenu='"+sContextMenu+"' onclick=\""+sCurrentProperties+"\">";

                //<label for card
                String sCardDiv="<span style='cursor:pointer;color:"+sColor+"' class='pl-1'"+ sAttributes + AnalysisRenderingToolbox.getItemText(oItem, mgRoot)+"</span>";
                // The label goes first inside the header row.
                content.insert(indexOf(content, sRowCardHeader), sCardDiv);

                //<image
                String sImg="<img style='object-fit: none;' src='"+this.getImage(oDimension, address)+"'></img>";
                // Inserted at the same anchor after the label, so the icon ends up to the left of
                // the label.
                content.insert(indexOf(content, sRowCardHeader), sImg);

            //<Add picto if have
                String sTagContentPictos = sTagCardPictos;
                // getPictograms also inserts recolor filters into the main document, even though
                // the markup it returns is spliced in here later.
                StringBuffer bld = getPictograms(ds, address);
                if (bld!=null)
                {
                        String classContentPictos ="<div class='d-flex justify-content-end'>";
                        if (isParent)
                        {
                                // When a collapse button is present, the pictograms and the button
                                // sit at opposite ends; otherwise the pictograms align right.
                                classContentPictos = "<div class='d-flex justify-content-between'>";
                        }

                        //<div container for pictograms
                        int iPositionContainerDiv = indexOf(content, sTagContentPictos);
                        content.insert(iPositionContainerDiv, classContentPictos + "</div>");
                        // Later insertions anchor on this container instead of the header, so the
                        // collapse button lands inside it, before the pictograms.
                        sTagContentPictos = classContentPictos;

                        //<pictograms
                        content.insert(indexOf(content, sTagContentPictos), "<div class='position-relative' style='left: 15px; bottom: 8px;'>" + bld + "</div>");
                }

        //<Toggle button to collapse full body of card
                if (isParent)
                {
                        //<generate button
                        String sbuttonCollapse = "<input type='image' class='position-relative align-top' style='object-fit: none; right: 15px; bottom: 8px;' ";
                        sbuttonCollapse += "src='" + minusIcon + "' name='buttonCollapse' id='buttonCollapse_"+address+sUID+"' ";
                        sbuttonCollapse += "data-toggle='collapse' data-target='#collapse_"+ address+sUID+"' ";
                        // Starts with aria-expanded true to match the collapse, which starts
                        // shown. The click handler reads this attribute to pick the icon and
                        // resize the column.
                        sbuttonCollapse += "aria-expanded='true' aria-controls='collapse_"+ address+sUID+"'></input>";
                        content.insert(indexOf(content, sTagContentPictos), sbuttonCollapse);
                }
                return content;
        }
        
    
        /**
         * Get Item at the second dimension
         * @param ds Dataset
         * @param item Item
         * @param coord int
         * @return 
         */
        private Item getItemDim2(Dataset ds,Item item,int coord)
        {
                // Returns the second-dimension legend item for a cell's column, but only when the
                // cell's row equals coord, and null otherwise. For coords "2,3" and coord 1 it
                // returns the legend item at index 2.
                Item ret=null;
                String[] sCoords = item.getCoords().split(",");
                int iCoord0= Integer.parseInt(sCoords[0])-1;
                int iCoord1= Integer.parseInt(sCoords[1])-1;
                if (coord==iCoord0) {
                        Dimension dim2 = ds.getDimension(1);
                        if (dim2!=null) {
                                ret = dim2.getItem(iCoord1);
                        }
                }
                return ret;
        }
    
        /**
         * Get pictograms for box in box report
         * @param ds Dataset
         * @param coord int
         * @return 
         */
        private StringBuffer getPictograms(Dataset ds, int coord)
    {
                // Collects one 16px icon for each cell in this row whose legend item has a
                // pictogram key, recolored with the cell's own color when it has one. Returns null
                // when no such cell exists, so callers can skip the container.
                StringBuffer content= new StringBuffer("");
                boolean hasPicto=false;
                String sClass= "pictosDiv";
                content.append("<div name='"+ sClass +"'>");
                for (int i=0;i<ds.getItemCount();i++) {
                        Item item=ds.getItem(i);
                        // Get the Item that is at the second dimension
                        Item item2=getItemDim2(ds, item, coord);
                        if (item2!=null && item2.getItemRenderer().getParameters().containsKey("pictogram"))
                        {
                                String sPictogram=item2.getItemRenderer().getParameter("pictogram");
                                String link=null;
                                // An empty pictogram uses the first flagged entry in HashMap
                                // iteration order; a non-empty one is mapped to its icon file when
                                // known.
                                if(sPictogram.length()<=0)
                                {
                                        for (AbstractMap.SimpleEntry<String, Boolean> hMap : pictosMap.values()) 
                                        {
                                                if(hMap.getValue())
                                                {
                                                        link = AnalysisRenderingToolbox.getResourceURL(hMap.getKey(), this.mgContext, this.mgRoot);
                                                        break;
                                                }
                                        }
                                }
                                else 
                                {
                                    if (pictosMap.get(sPictogram) != null) 
                                    {
                                            sPictogram = pictosMap.get(sPictogram).getKey();
                                    }
                                    link = AnalysisRenderingToolbox.getResourceURL(sPictogram, this.mgContext, this.mgRoot);
                                }
                                // The filter color is the cell's own color, so the same pictogram
                                // can show in different colors on different cards.
                                StringBuffer bld =getFilterColorOfPicto(item);
                                if (bld!=null){
                                        // The filter and the img share the current indexPicto,
                                        // which is advanced just after both are written.
                                        int iPosition = indexOf(mainDocument, "<svg height='0px' width='0px'><defs>");
                                        mainDocument.insert(iPosition, bld);
                                        content.append("<img width='16' height='16' src='"+link+"' style='filter: url(#recolor_"+ indexPicto + idDataSet +");'></img>&nbsp;");
                                }else{
                                        content.append("<img width='16' height='16' src='"+link+"'></img>&nbsp;");
                                }
                                indexPicto++;
                                hasPicto=true;
                        }
                }
                content.append("</div>");
                if(!hasPicto)
                {
                        return null;
                }
                return content;
    }

    /**
     * Initialize picto link in HashMap
     */
    private void initializePictosMap()
    {
                // Each call puts the same seven entries, so repeated Generate calls leave the map
                // unchanged.
                pictosMap.put("circle", new AbstractMap.SimpleEntry<>("boxinbox_circle.ico",true));
                pictosMap.put("diamond", new AbstractMap.SimpleEntry<>("boxinbox_diamond.ico",true));
                pictosMap.put("hexagone", new AbstractMap.SimpleEntry<>("boxinbox_hexagone.ico",true));
                pictosMap.put("pentagone", new AbstractMap.SimpleEntry<>("boxinbox_pentagone.ico",true));
                pictosMap.put("square", new AbstractMap.SimpleEntry<>("boxinbox_square.ico",true));
                pictosMap.put("star", new AbstractMap.SimpleEntry<>("boxinbox_star.ico",true));
                pictosMap.put("triangle", new AbstractMap.SimpleEntry<>("boxinbox_triangle.ico",true));
    }

	private Color getRGBColor(Item item){
		// Returns null for any item kind other than Value and MegaObjectProperty.
		Color color=null;
		if (item instanceof Value){
			Object objValue=((Value)item).getValue();
			// A Value's content must be a short array whose first three entries are red, green and
			// blue, each within 0 to 255 as the Color constructor requires.
			short[] value=(short[])objValue;
			color=new Color(value[0],value[1],value[2]);
		}
		else if (item instanceof MegaObjectProperty){
			String mgObjectId = ((MegaObjectProperty)item).getObject();
			MegaObject mgObject = mgRoot.getObjectFromID(mgObjectId);

			// Object-valued items read the object's RGBColor property in external format.
			// Color.decode parses it and accepts forms such as "#4193AB", which gives
			// (65,147,171).
			Object objRGBColor=mgObject.getProp("~i30000000nA0[RGBColor]", "External");
			
			try {
                                // Any decode failure, including a null property, is logged in a
                                // session and leaves the color null, so callers fall back or skip
                                // the color.
                                color = Color.decode((String)objRGBColor);
			} catch (Exception e) {
                                ErrorLogFormater logFormater=new ErrorLogFormater();
                                logFormater.openSession(mgRoot);
                                logFormater.addSessionInfo("Component","(Java) Report Engine: boxinboxHTMLRenderer: getRGBColor");
                                logFormater.logMessage("Error: MetaAttributeValue '" + mgObject.megaField() + "' does not have a valid RGB color value or doesn't exist");
                                logFormater.closeSession();
			}
		}
		return color;
	}
	
        /**
         * Get color of element for box in box report
         * @param ds Dataset
         * @param idColumn int
         * @param sParam String
         * @return 
         */
        private Color getColorOfElement(Dataset ds, int idColumn, String sParam)
        {
                
                // Scans the row's cells for the first one whose legend item has a non-empty sParam
                // parameter and whose color can be read. With sParam set to backgroundColor, cell
                // "4,2" is used for row index 3 when legend item 1 has backgroundColor set.
                for(int i=0;i<ds.getItemCount();i++)
                {
                        Item item=ds.getItem(i);
                        Item item2 = getItemDim2( ds,item, idColumn);
                        
                        if (item2!=null) 
                        {
                                String parameter = item2.getItemRenderer().getParameter(sParam);
                                        
                                if (parameter!=null && parameter.length()>0)
                                {
                                        Color rgb=getRGBColor(item);
                                        if(rgb!=null)
                                        {
                                                return rgb;
                                        }
                                }
                        }
                }
                
                // With no match, items whose renderer has a leaf key get white, and all other
                // items get (65,147,171).
                Item oItem=ds.getDimension(0).getItem(idColumn);
                if(oItem.getItemRenderer().getParameters().containsKey("leaf"))
                {
                        return new Color(255, 255, 255);
                }
                
                return new Color(65, 147, 171);
        }
    

	private StringBuffer getFilterColorOfPicto(Item item){
                
                // Reads the item's color through getRGBColor and builds the same feColorMatrix
                // filter as the Color overload.
                StringBuffer sb=null;
                
                Color rgb=getRGBColor(item);
		if (rgb!=null){
			float red=((float)rgb.getRed())/255f;
			float green=((float)rgb.getGreen())/255f;
			float blue=((float)rgb.getBlue())/255f;
			
			// The matrix scales each channel by the color's fraction, so a white icon pixel
			// becomes exactly the color and black stays black. For Color(255,0,0) the rows are
			// "1.0 0 0 0 0", " 0 0.0 0 0 0", " 0 0 0.0 0 0" and " 0 0 0 1 0".
			String sR=red+" 0 0 0 0";
			String sG=" 0 "+green+" 0 0 0";
			String sB=" 0 0 "+blue+" 0 0";
			String sA=" 0 0 0 1 0";
			sb= new StringBuffer("");
			// The id uses the current indexPicto, so the caller must write the matching img before
			// advancing the counter.
			sb.append("<filter id='recolor_"+this.indexPicto+this.idDataSet+"'>");
			sb.append("  <feColorMatrix type='matrix' values='"+sR+sG+sB+sA+"'/>");
			sb.append("</filter>");
		}
		return sb;
	}
        
              /**
         * Get a leaf row in HTML format for box in box report
         * @param oDimension Dimension
         * @param address int
         * @param ds Dataset
         * @return 
         */
        private StringBuffer getLeaf(Dimension oDimension, int address, Dataset ds)
        {
                // Builds one table row for a leaf: its icon, a clickable label painted with the
                // row's background color, and any pictograms.
                StringBuffer content = new StringBuffer("");
                content.append("<tr>");
                content.append("<td>");
                content.append("<div class='row'>");
                
                //Get background card color
                Color rgbCol= getColorOfElement(ds, address, "backgroundColor");
                String backgroundCardColor="rgb("+rgbCol.getRed()+", "+rgbCol.getGreen()+", "+rgbCol.getBlue()+")";

                //Get Text color
                String sColor = "";
                sColor=0.299 * rgbCol.getRed()+(0.587 * rgbCol.getGreen()+0.114 * rgbCol.getBlue()) > 186 ? "rgb(0,0,0)" : "rgb(255,255,255)";
                content.append("<div><img src='"+this.getImage(oDimension, address)+"'></img></div>&nbsp;");
                content.append("<div style='width:120px;'>");
                
                MegaObjectProperty oItem= (MegaObjectProperty) oDimension.getItem(address);
                MegaObject oCard=mgRoot.getObjectFromID(oItem.getObject());
                
                //<elements in header row
                String sAbsoluteIdentifier=oCard.getProp("~310000000D00[Absolute Identifier]");
                String sClassID=mgRoot.currentEnvironment().toolkit().getString64FromID(oCard.getClassID());                    
                String sContextMenu="openAnywhereContextualMenu(event, [\""+sAbsoluteIdentifier+"."+sClassID+"\"]);";
                String sCurrentProperties=AnalysisRenderingToolbox.buildCurrentPropertiesScript(sAbsoluteIdentifier);
                String sMouseOver="onmouseover=\"style.color='skyblue'; style.backgroundColor='steelblue';\" onmouseout=\"style.color='"+sColor+"'; ";
                // Mouse out restores the computed background color; cards clear their background
                // instead.
                String sAttributes=sMouseOver+"style.backgroundColor='"+backgroundCardColor+"';\" oncontextmenu='"+sContextMenu+"' onclick=\""+sCurrentProperties+"\">";
                content.append("<span style='cursor:pointer;color:"+sColor+";background-color:"+backgroundCardColor+";border-radius:5px;padding:2px;'  "+sAttributes + AnalysisRenderingToolbox.getItemText(oItem, mgRoot)+"</span>");
                content.append("</div>");
                // As in getCard, this also inserts recolor filters into the main document.
                StringBuffer bld = getPictograms(ds, address);

                if (bld!=null) 
                {
                        content.append("<div  style='padding-left:20px;'>");
                        content.append(bld);
                        content.append("</div>");
                }
                content.append("</div>");
                content.append("</td>");
                content.append("</tr>");
                return content;
        }
        
            /**
         * Get image URL of the current object
         * @param oDimension Dimension
         * @param address int
         * @return String
         */
        private String getImage(Dimension oDimension, int address)
        {
                
                // An overloadedImage parameter takes precedence over the object's own icon.
                MegaObjectProperty item= (MegaObjectProperty) oDimension.getItem(address);
                MegaObject mgObjectLabel= mgRoot.getObjectFromID(item.getObject());
                        
                ItemRenderer itemRenderer = item.getItemRenderer();
                String customImage=itemRenderer.getParameter("overloadedImage");
                String link="";
                if(customImage!=null && customImage.length()>0)
                {
                        link = AnalysisRenderingToolbox.getResourceURL(customImage, this.mgContext, this.mgRoot);
                }
                else
                {
                        link = AnalysisRenderingToolbox.getObjectIconURL(mgObjectLabel, this.mgContext);
                }    
               
                return link;
        }
        
        /**
         * Search id from content and add the length
         * @param builder StringBuffer
         * @param search String
         * @return
         */
        private int indexOf(StringBuffer builder, String search)
        {
                // Returns the position just past the first match, so an insert there places
                // content just inside an opening tag; in "abcXYZ", searching "XYZ" gives 3+3=6.
                // The search text must be present, because a miss gives length minus 1, which does
                // not point at any tag.
                return builder.indexOf(search) + search.length();
        }
        
        /**
         * Encode text for HTML content and attribute values
         * @param text String
         * @return String
         */
        private static String escapeHtml(String text)
        {
                // A null text is returned as null.
                if (text == null)
                {
                        return null;
                }
                StringBuilder sb = new StringBuilder(text.length());
                for (int i = 0; i < text.length(); i++)
                {
                        char c = text.charAt(i);
                        // "A&B's" becomes "A&amp;B&#39;s". Both quote kinds are escaped, so the
                        // result can be placed inside the single-quoted attributes this class
                        // writes.
                        switch (c)
                        {
                                case '&': sb.append("&amp;"); break;
                                case '<': sb.append("&lt;"); break;
                                case '>': sb.append("&gt;"); break;
                                case '"': sb.append("&quot;"); break;
                                case '\'': sb.append("&#39;"); break;
                                default: sb.append(c);
                        }
                }
                return sb.toString();
        }
        
        /**
         * Get the max level position
         * @param pDimension
         * @return 
         */
        private int getMaxLevel(Dimension pDimension)
        {
                // Starts at 1, so the result is at least 1 even for an empty dimension.
                int iMaxLevel=1;
                for (int i=0;i<pDimension.getItemCount();i++){
                        int iLevel=pDimension.getItem(i).getLevel();
                        if (iLevel>iMaxLevel){
                                iMaxLevel=iLevel;
                        }
                }
                return iMaxLevel;
        }
        
        /**
         * Get item parent
         * @param pDimension
         * @param child int
         * @return 
         */
        private int getIdParent(Dimension pDimension,int child)
        {
                // Walks backwards to the nearest earlier item with a lower level that is not a
                // leaf. With levels [1,2,3,3], child index 3 skips index 2 (same level) and
                // returns 1. Returns 0 when nothing qualifies.
                int idParent=0;
                for(int i=child-1;i>=0;i--)
                {
                        if(pDimension.getItem(i).getLevel()<pDimension.getItem(child).getLevel())
                        {
                                String sLeaf=pDimension.getItem(i).getItemRenderer().getParameter("leaf");
                                if(sLeaf==null || !(sLeaf.length()>0))
                                {
                                        return i;
                                }
                        }
                }
                
                return idParent;
        }
        
        /**
         * Count number of leafs of item
         * @param pDimension
         * @param parentIndex int
         * @return 
         */
        private int countLeafsFromItem(Dimension pDimension,int parentIndex)
        {
                // Scans every later item to the end of the dimension and counts leaves exactly one
                // level deeper whose computed parent is parentIndex. Levels [1,2,2L,2L,1,2L] give
                // 2 for index 0, because index 5's parent is 4.
                int iCount =0;
                for (int i= parentIndex;i+1<pDimension.getItemCount();i++)
                {
                        Item oItem = pDimension.getItem(i+1);
                        if (oItem.getLevel() == pDimension.getItem(parentIndex).getLevel() +1)
                        {
                                String sCardLeaf = oItem.getItemRenderer().getParameter("leaf");
                                if(sCardLeaf!=null && sCardLeaf.length()>0)
                                {
                                        if(getIdParent(pDimension,i+1)==parentIndex)
                                        {
                                                iCount ++;
                                        }
                                }
                        }
                }
                
                return iCount;
        }
        
        /**
         * Verify if item has children
         * @param pDimension
         * @param idItem int
         * @return
         */
        private boolean isItemHasChildren(Dimension pDimension, int idItem)
        {
                // Only the next item is checked; a deeper level there means at least one child.
                // The last item never has children.
                if ((idItem+1 < pDimension.getItemCount()) && (pDimension.getItem(idItem+1).getLevel()>pDimension.getItem(idItem).getLevel())) 
                {
                        return true;
                }
                return false;
        }
        
    /**
     * Get colors with boxes of legend as pictos
     * @param item Item
     * @param coord int
     * @param ds
     * @param pictoType 
     * @param isBox
     * @return 
     */
    private StringBuffer getColorsOfLegendPictos(Item item, int coord, Dataset ds, String pictoType, boolean isBox)
        {
                // Builds the same color map as getColorsOfLegend. It writes it as recolored
                // pictograms, each wrapped in a tooltip div, inside one pictosDivLegend container.
                StringBuffer content = new StringBuffer("");
                LinkedHashMap<Integer, Object[]> hashTable = new LinkedHashMap<>();
                
                if (item instanceof MegaObjectProperty) 
                {
                        String sID = ((MegaObjectProperty)item).getObject();
                        MegaObject mgObj = mgRoot.getObjectFromID(sID);
                        
                        if (mgObj.exists() && (mgObj.getType(null).getTypeObject().sameID("~O20000000Y10[X]") || (boolean)mgObj.getType( null ).getTypeObject().invokeFunction( "IsSubClassOf", new Object[] { "~HQTxP4GkETZT[Abstract Property]" }) )) 
                        {
                                MegaObject mgMetaAttribute = (MegaObject) mgObj.getRoot().invokeFunction("getPropertyDescription", new Object[] {mgObj.megaUnnamedField()});
                                
                                Iterator<MegaObject> values = mgMetaAttribute.getCollection("Values", new Object[]{}).iterator();
                                while (values.hasNext()) 
                                {
                                        MegaObject mgPropVal = values.next();
                                        MegaObjectProperty oMetaAttrValue = new MegaObjectProperty(mgPropVal.megaField(), "~Z20000000D60[Short Name]");
                                        
                                        Color rgb=getRGBColor(oMetaAttrValue);
                                        if (rgb!=null){
                                                Object[] values2 = new Object[2];
                                                        values2[0] = rgb;
                                                        values2[1] = mgPropVal.getProp("GuiName");
                                                        hashTable.put(rgb.getRGB(), values2);
                                        }
                                }
                        }
                }
                else 
                {     
            // Same column scan, deduplication and attribute ordering as getColorsOfLegend.
            for(int i=0; i<ds.getItemCount(); i++)
            {
                Item elt = ds.getItem(i);
                int iCoord1=Integer.parseInt((elt.getCoords().split(",")[1]))-1;

                if ((coord==iCoord1)) 
                {
                                Color rgb=getRGBColor(elt);
                                if (rgb!=null && !hashTable.containsKey(rgb.getRGB())){
                                        if  (elt instanceof Value)
                                        {
                                                
                                                String sColorLibl= elt.getItemRenderer().getParameter("description");                                                
                                                Object[] values = new Object[2];
                                                        values[0] = rgb;
                                                        values[1] = sColorLibl;
                                                hashTable.put(rgb.getRGB(), values);
                                        } 
                                        else if  (elt instanceof MegaObjectProperty) 
                                        {
                                                LinkedHashMap<Integer, Object[]> hashTableTemp  = new LinkedHashMap<>(hashTable);
                                                hashTable.clear();

                                                MegaCollection provs2 = getColorsOfMetaAttribute(elt);
                                                Iterator<MegaObject> provs2Iterator = provs2.iterator();
                                                while (provs2Iterator.hasNext()) 
                                                {
                                                        MegaObject prov2 = provs2Iterator.next();

                                                        MegaObjectProperty oMetaAttrValue = new MegaObjectProperty(prov2.megaField(), "~Z20000000D60[Short Name]");
                                                        Color rgb2=getRGBColor(oMetaAttrValue);
                                                        if (rgb2!=null){
                                                                Object[] values = new Object[2];
                                                                        values[0] = rgb2;
                                                                        values[1] = prov2.getProp("GuiName");
                                                                hashTable.put(rgb2.getRGB(), values);
                                                        }
                                                }
                                                hashTable.putAll(hashTableTemp);
                                        }
                                }
                        }
                }
            }
            content.append("<div name='pictosDivLegend' >");
            StringBuffer sClasses = new StringBuffer("");
            ItemRenderer itemRenderer = item.getItemRenderer();
            String pictogram = itemRenderer.getParameter("pictogram");
            String link=null;
            // An empty pictogram uses the first flagged entry in HashMap iteration order; a
            // non-empty one is mapped to its icon file when known.
            if(pictogram.length()<=0)
            {
                    for (AbstractMap.SimpleEntry<String, Boolean> hMap : pictosMap.values()) 
                            {
                                    if(hMap.getValue())
                                    {
                                link = AnalysisRenderingToolbox.getResourceURL(hMap.getKey(), this.mgContext, this.mgRoot);
                                            break;

                                    }
                            }
            }
            else 
            {
                if (pictosMap.get(pictogram) != null) 
                {
                        pictogram = pictosMap.get(pictogram).getKey();
                }
                link = AnalysisRenderingToolbox.getResourceURL(pictogram, this.mgContext, this.mgRoot);
            }
            
            for (Object[] values:hashTable.values())
                    {
                            Color rgb=(Color)values[0];
                            // Each color gets its own filter in the shared defs, named with the
                            // current indexPicto.
                            StringBuffer sBFilter=getFilterColorOfPicto(rgb);
                            sClasses = new StringBuffer("pictodiv");
                            content.append("<div name='" + sClasses +"' class='tooltipImg'>");
                            if (sBFilter!=null) 
                            {
                                    int iPosition = indexOf(this.mainDocument, "<svg height='0px' width='0px'><defs>");
                                    this.mainDocument.insert(iPosition, sBFilter);
                                    content.append("<img width='16' height='16' src='"+link+"' style='filter: url(#recolor_"+ 
                                            this.indexPicto + this.idDataSet+");'></img>&nbsp;");
                            }
                            else
                            {
                                    content.append("<img  width='16' height='16' src='"+link+"'></img>&nbsp;");
                            }
                            // Check label
                            String shortName = (String) values[1];
                            // The tooltip span is written only for a non-empty label.
                            if (shortName!=null && shortName.length()>0)
                            {
                                    // Append label as tooltip
                                    content.append("<span class='tooltiptext'>" + escapeHtml(shortName) + "</span>");
                            }
                            // Append closing tag item
                            content.append("</div>");
                            // Advanced after the filter and img are written, so the next color
                            // gets a new filter id.
                            this.indexPicto++;
                    }

            // Append closing tag item
            content.append("</div>");

            return content;
    }
    
        /**
     * Get Filter color of Pictos
     * @param rgb Color
     * @return
     */
    private StringBuffer getFilterColorOfPicto(Color rgb)
    {
            // Returns null for a null color, and callers then write an uncolored img.
            StringBuffer sb=null;

            if (rgb!=null){
                    float red=((float)rgb.getRed())/255f;
                    float green=((float)rgb.getGreen())/255f;
                    float blue=((float)rgb.getBlue())/255f;

                    String sR=red+" 0 0 0 0";
                    String sG=" 0 "+green+" 0 0 0";
                    String sB=" 0 0 "+blue+" 0 0";
                    String sA=" 0 0 0 1 0";
                    sb= new StringBuffer("");
                    sb.append("<filter id='recolor_"+this.indexPicto+this.idDataSet+"'>");
                    sb.append("  <feColorMatrix type='matrix' values='"+sR+sG+sB+sA+"'/>");
                    sb.append("</filter>");

            }
            return sb;
    }
    
        /**
     * Get automatic text color from backgroundColor
     * @param sColor String
     * @return 
     */
    private String getAutomaticTextColor(String sColor)
    {
                // Finds the first "#" and reads the six hex digits after it. It returns black or
                // white using the same 186 brightness threshold as the cards, so "color:#FFFFFF"
                // gives "#000000". An empty string, no "#", or fewer than six following characters
                // keep the default black; non-hex digits make parseInt throw, and the argument
                // must not be null.
                String sBgColor="";
                String sContrastingColor="#000000";

        //Get background color
        if (!sColor.equals("")){
            int iBgPos=sColor.indexOf("#");
            //Check if have hex background color
            if(iBgPos>-1)
            {
                sBgColor=sColor.substring(iBgPos);
                //check if background color is hex
                if(sBgColor.length()>=7){
                        int iColorHex = Integer.parseInt(sBgColor.substring(0, 7).replaceFirst("#", ""), 16);
                        Color oColor = new Color(iColorHex);
                        double dY=0.299 * oColor.getRed()+(0.587 * oColor.getGreen()+0.114 * oColor.getBlue());
                        sContrastingColor= dY > 186 ? "#000000" : "#FFFFFF";

                }
            }
        }

        return sContrastingColor;
        }   
}
