/*
 * Turns a graph set into a graph-chart view for a report. buildReportGraphView picks the graph set
 * from a content string and lets GraphSetComputer load its nodes and links, apply the report
 * filters and layer settings, and return a list of GraphSetLink objects. buildGraphSetView then
 * fills a two-dimension dataset with node items and arc items and calls itself for paths.
 * ReportGraphView and ReportGraphLayer hold the report configuration, read once at construction.
 * GraphsetNode objects are shared by every link touching the same node, so flags set through one
 * link are seen by all others, and layer settings must be on the links before buildGraphSetView
 * reads them.
 */
package com.pribenia.modeling.analysis.studioV2;
import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.renderers.graphchartEXTJSRenderer;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2.TypeOfItem;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Toolbox.ReportFilter;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaErrorManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import org.apache.commons.lang.StringEscapeUtils;

public class StudioReportV2Graph
{
	/**
	 * Builds the view of a report graph: computes the links of its graph set, applies the report filters
	 * and builds the filter view. With a container, both are added to it and null is returned.
	 */
	static final View buildReportGraphView(MegaRoot pRoot, ReportContent pReportContent,
			StudioReportV2.TypeOfContainerWithoutView[] pContainerTypes, StringBuffer pContainerFilters,
			StudioReportV2.ReportContainerSimpleOrGroup pContainer, String pGraphSetContent,
			ReportGraphView pReportGraphView, MegaObject pReport, MegaObject pReportTemplate,
			String pRefreshContext, String pReportXML, MegaCOMObject pComObject, String pAnalysisParams) {
		// The generation mode is read once here and only decides further down whether a filter
		// view is built; the rest of the graph is computed the same way in every mode.
		short sGenerationMode = AnalysisRenderingToolbox.getGenerationMode(pComObject);

		// A container that is being refreshed is left alone here and again at the end, so the
		// graph view, the built view and its filter are only handed to the container on a first
		// build.
		if (pContainer != null && !pContainer.getIsForRefresh())
			pContainer.addViewObjectForContainerSimple(pReportGraphView);

		String strGraphSetContent;
		// An empty refresh context means a first build: the content is the given graph set
		// content, the "Y_Y" separator and, inside a container, the container filters shown;
		// GraphSetComputer later splits this on "Y_Y" into graph set entries and filter infos. On
		// refresh, the part after the first "##" of the context is used as is, and a context
		// without "##" makes the index 1 access throw ArrayIndexOutOfBoundsException.
		if (pRefreshContext.equals("")) {
			strGraphSetContent = pGraphSetContent + "Y_Y";
			if (pContainer != null && !pContainer.getIsForRefresh())
				strGraphSetContent += pContainer.getDisplayedContainerFilters(pContainerTypes, pContainerFilters);
		} else {
			strGraphSetContent = pRefreshContext.split("##")[1];
		}

		// Links of the graph set instance, the report filters applied
		GraphSetComputer lGraphSetComputer = new GraphSetComputer(pRoot, pReportGraphView, strGraphSetContent, pReportContent,
				pReport, pReportTemplate, pReportXML, pRefreshContext, pComObject);
		// The computer's constructor has already resolved the graph set and prepared the filters.
		// getGraphSetValues fills these three lists: the computed links, including one single-node
		// link per standalone node, the raw node objects and the raw link objects of the graph set
		// instance. The raw nodes and arcs feed the filter view built next.
		List<GraphSetLink> lLinks = new ArrayList<GraphSetLink>();
		List<MegaObject> lNodes = new ArrayList<MegaObject>();
		List<MegaObject> lArcs = new ArrayList<MegaObject>();
		lGraphSetComputer.getGraphSetValues(pComObject, lLinks, lNodes, lArcs);

		// Filter part of the graph view (nothing for generation modes 0 and 2)
		View lFilterView = null;
		// In the RTF and HTML deliverable modes lFilterView stays null. Otherwise the ExtJS form
		// gets the raw arcs as well as the nodes and is told whether this is a refresh, while the
		// HTML form gets only the nodes.
		if (sGenerationMode != AnalysisReportToolbox.cRtfDeliverable && sGenerationMode != AnalysisReportToolbox.cHtmlDeliverable) {
			if (!StudioReportV2Toolbox.isExtJSDisplay(pRoot)) {
				lFilterView = StudioReportV2Toolbox.getFilterHTML(pRoot, pComObject, pReportContent,
						lGraphSetComputer.getReportFilters(), strGraphSetContent, pContainer, lNodes);
			} else {
				lFilterView = StudioReportV2Toolbox.getExtJSHTML(pRoot, pComObject, pReportContent,
						!pRefreshContext.equals(""), lGraphSetComputer.getReportFilters(), strGraphSetContent,
						pContainer, lNodes, lArcs);
			}
		}

		// Level 1 is the only level on which buildGraphSetView groups parallel arcs; its recursive
		// calls for paths pass higher levels. The links must already carry the flags and info
		// strings that getGraphSetValues left on them.
		View lResult = buildGraphSetView(pRoot, pReportContent, pReportGraphView, pReportXML, lLinks, 1);
		// Inside a first-build container the view and its filter view go to the container and the
		// caller receives null; otherwise the caller receives the view and must place it itself.
		if (pContainer != null && !pContainer.getIsForRefresh()) {
			pContainer.addViewForContainerSimple(lResult);
			pContainer.addHTMLFilterForView(lFilterView);
			return null;
		}
		return lResult;
	}

  /**
   * Fills one dataset with two dimensions, masters on the first and slaves on the second, and adds
   * each drawn arc as an item at coordinates "masterIndex,slaveIndex". Each distinct master or
   * slave object gets the next 1-based index the first time it is met, with its label, tooltip and
   * style parameters; index 0 stands for an end that is not shown. On level 1, parallel arcs are
   * first gathered into groups with a summary Text; paths are rendered by recursive calls whose
   * views are added at the coordinates of their arc.
   */
  private static View buildGraphSetView(MegaRoot megaRoot, ReportContent reportContent, ReportGraphView graphView, String reportXml, List<GraphSetLink> links, int level)
  {
    Dataset dataset = new Dataset("");
    Dimension masterDimension = new Dimension("");
    Dimension slaveDimension = new Dimension("");
    dataset.addDimension(masterDimension);
    dataset.addDimension(slaveDimension);
    // addDataset returns the id the view is bound to; every node, arc and nested path view added
    // below goes into this same dataset.
    int datasetId = reportContent.addDataset(dataset);
    View graphSetView = new View(datasetId);

    // The renderer reference is a fixed identifier string. Every call, recursive path views
    // included, tags its view with the same reusable content id in the "id" parameter.
    graphSetView.addRenderer("~AO7C4ApvQPnL[graphchart]");

    graphSetView.addParameter("id", graphView.getReportReusableContentId());

    // Masters and slaves have separate index maps keyed by unnamed field, because they sit on
    // different dimensions: one object can get index 2 as a master and index 5 as a slave.
    // Counters start at 1 since 0 is kept for a hidden end.
    Map<String, Integer> masterIndexes = new HashMap<>();
    Map<String, Integer> slaveIndexes = new HashMap<>();
    int nextMasterIndex = 1;
    int nextSlaveIndex = 1;

    // Graph-wide style conditions are first applied to the view alone, with no item, field or
    // value, before any node or arc exists. As everywhere below, each condition is given the
    // report XML right before it is used.
    for (StudioReportV2Style.ReportStyleCondition condition : graphView.getReportStyleConditionsGraph())
    {
      condition.setReportXML(reportXml);

      condition.completeGraphViewWithParameters(graphSetView, graphView, null, null, null, null);
    }

    // group id -> text of the grouped arc, group id -> number of arcs in the group
    Map<Integer, Text> groupTexts = new HashMap<>();
    // Sizes are stored as text because they are only concatenated into tooltip titles later.
    Map<Integer, String> groupSizes = new HashMap<>();

    // arcs between the same two nodes are grouped only on the first level
    if (level == 1)
    {
      // Group ids start at 1 and are written as the "groupId" renderer parameter on each member
      // arc and on the group Text; the main loop reads that parameter back to find a link's group.
      int groupId = 1;
      // linksByPair files each link under "master_slave", and reverseLinksByPair files each
      // non-loop link under "slave_master", so looking up a pair key in the second map yields the
      // links that run the other way. Example: a link B→A is filed under "B_A" in the first map
      // and "A_B" in the second, so processing pair "A_B" finds it as a reverse link.
      Map<String, List<GraphSetLink>> linksByPair = new HashMap<>();
      Map<String, List<GraphSetLink>> reverseLinksByPair = new HashMap<>();

      for (GraphSetLink link : links)
      {
        MegaObject master = link.getMaster();
        MegaObject slave = link.getSlave();
        // Single-node links have no slave object and can never be part of a pair.
        if (slave != null)
        {
          String pairKey = master.megaUnnamedField() + "_" + slave.megaUnnamedField();
          if (linksByPair.containsKey(pairKey)) {
            linksByPair.get(pairKey).add(link);
          } else {
            List<GraphSetLink> pairLinks = new ArrayList<>();
            pairLinks.add(link);
            linksByPair.put(pairKey, pairLinks);
          }

          // A loop, with the same object as master and slave, is not its own reverse, so it is
          // kept out of reverseLinksByPair.
          if (!master.sameID(slave.getID()))
          {
            String reverseKey = slave.megaUnnamedField() + "_" + master.megaUnnamedField();
            if (reverseLinksByPair.containsKey(reverseKey)) {
              reverseLinksByPair.get(reverseKey).add(link);
            } else {
              List<GraphSetLink> pairLinks = new ArrayList<>();
              pairLinks.add(link);
              reverseLinksByPair.put(reverseKey, pairLinks);
            }
          }
        }
      }
      // Collects "##pair_groupKey" for every group that has been sized. When the opposite pair
      // comes up later, a match on "reversePair_groupKey" sets that group's size to 0, so arcs
      // already merged with their reverse are not grouped a second time.
      String countedGroups = "";

      // HashMap iteration order decides which direction of a pair is processed first and so which
      // pair key owns a two-way group and its id.
      for (Map.Entry<String, List<GraphSetLink>> pairEntry : linksByPair.entrySet())
      {
        // reverseDone is reset for every pair and makes the reverse links of the pair be collected
        // only once, by whichever grouping kind reaches one of the branches first.
        String reverseDone = "";
        String pairKey = pairEntry.getKey();
        // Split with limit -1 keeps empty parts; e.g. "A_B" yields parts A and B and the reverse
        // key "B_A".
        String[] pairIds = pairKey.split("_", -1);
        String reversePairKey = pairIds[1].concat("_").concat(pairIds[0]);

        List<GraphSetLink> pairLinks = pairEntry.getValue();
        if (pairLinks.size() > 0)
        {
          // Per pair, group key to forward links and group key to reverse links sharing that key.
          // The raw HashMaps are passed to groupByObject and groupByField, which store lists of
          // GraphSetLink in them.
          HashMap groupedLinks = new HashMap<>();
          HashMap reverseGroupedLinks = new HashMap<>();
          for (GraphSetLink link : pairLinks)
          {
            // Arcs with a hidden end, or hidden themselves, never enter a group.
            if (link.isArcDisplayed())
            {
              String arcGroup = link.getArcGroup();
              // Only the first arc definition of the link, at collection index 1, is used to build
              // group keys.
              MegaObject arcDefinition = link.getGraphSetArcDefinition().get(1);
              // Kind "A" gathers every arc of this pair sharing the arc definition, and adds the
              // reverse arcs that have the same first definition and are also of kind "A".
              if (arcGroup.equals("A"))
              {
                if (groupedLinks.containsKey(arcDefinition.megaUnnamedField())) {
                  ((List) groupedLinks.get(arcDefinition.megaUnnamedField())).add(link);
                } else {
                  List groupList = new ArrayList<>();
                  groupList.add(link);
                  groupedLinks.put(arcDefinition.megaUnnamedField(), groupList);
                }

                if (!reverseDone.contains(pairKey) && reverseLinksByPair.containsKey(pairKey))
                {
                  reverseDone = reverseDone.concat(pairKey);
                  for (GraphSetLink reverseLink : reverseLinksByPair.get(pairKey))
                  {
                    if (reverseLink.isArcDisplayed())
                    {
                      String reverseArcGroup = reverseLink.getArcGroup();
                      if (arcDefinition.sameID(reverseLink.getGraphSetArcDefinition().get(1).getID())
                          && reverseArcGroup.equals("A"))
                      {
                        if (reverseGroupedLinks.containsKey(arcDefinition.megaUnnamedField())) {
                          ((List) reverseGroupedLinks.get(arcDefinition.megaUnnamedField())).add(reverseLink);
                        } else {
                          List groupList = new ArrayList<>();
                          groupList.add(reverseLink);
                          reverseGroupedLinks.put(arcDefinition.megaUnnamedField(), groupList);
                        }
                      }
                    }
                  }
                }
              }
              else if (arcGroup.equals("O"))
              {
                // Kind "O" files the link under "arcDefinition#_#pathObject" only when its path
                // passes through a node of the grouping object; otherwise groupByObject adds
                // nothing and the arc stays outside any group.
                groupByObject(megaRoot, link, arcDefinition, groupedLinks);

                if (!reverseDone.contains(pairKey) && reverseLinksByPair.containsKey(pairKey))
                {
                  reverseDone = reverseDone.concat(pairKey);
                  for (GraphSetLink reverseLink : reverseLinksByPair.get(pairKey))
                  {
                    if (reverseLink.isArcDisplayed() && reverseLink.getArcGroup().equals("O")) {
                      groupByObject(megaRoot, reverseLink, reverseLink.getGraphSetArcDefinition().get(1), reverseGroupedLinks);
                    }
                  }
                }
              }
              else if (arcGroup.equals("F"))
              {
                // Kind "F" groups by the value of a field; when the field id does not resolve to
                // an existing object, neither this link nor its reverse links are grouped.
                MegaObject groupField = megaRoot.getObjectFromID(link.getArcGroupObjectOrField());
                if (groupField.exists())
                {
                  // Reverse links go through groupByField with the same grouping field but each
                  // with its own first arc definition, so they only share a group when that key
                  // matches.
                  groupByField(megaRoot, link, arcDefinition, groupField, groupedLinks);

                  if (!reverseDone.contains(pairKey) && reverseLinksByPair.containsKey(pairKey))
                  {
                    reverseDone = reverseDone.concat(pairKey);
                    for (GraphSetLink reverseLink : reverseLinksByPair.get(pairKey))
                    {
                      if (reverseLink.isArcDisplayed() && reverseLink.getArcGroup().equals("F")) {
                        groupByField(megaRoot, reverseLink, reverseLink.getGraphSetArcDefinition().get(1), groupField, reverseGroupedLinks);
                      }
                    }
                  }
                }
              }
              else if (arcGroup.equals(""))
              {
                // Without a grouping kind, arcs are still gathered by arc definition but reverse
                // links are never added, and they only form a group above the link's own
                // group-above count.
                if (groupedLinks.containsKey(arcDefinition.megaUnnamedField())) {
                  ((List) groupedLinks.get(arcDefinition.megaUnnamedField())).add(link);
                } else {
                  List groupList = new ArrayList<>();
                  groupList.add(link);
                  groupedLinks.put(arcDefinition.megaUnnamedField(), groupList);
                }
              }
            }
          }
          // Second pass over this pair's groups: size each one, tag its members with a group id
          // and build its summary Text.
          for (Map.Entry groupEntry : (Set<Map.Entry>) groupedLinks.entrySet())
          {
            String groupKey = (String) groupEntry.getKey();
            List groupLinks = (List) groupEntry.getValue();

            List reverseGroupLinks;
            if (reverseGroupedLinks.containsKey(groupKey)) {
              reverseGroupLinks = (List) reverseGroupedLinks.get(groupKey);
            } else {
              reverseGroupLinks = new ArrayList<>();
            }

            // Kind and threshold come from the first member. Any explicit kind lowers the
            // threshold to 1, so two arcs already form a group; without a kind the link's
            // group-above value applies, and the default of 5 needs at least 6 parallel arcs.
            String arcGroup = ((GraphSetLink) groupLinks.get(0)).getArcGroup();
            int arcGroupAbove = ((GraphSetLink) groupLinks.get(0)).getArcGroupAbove();
            if (!arcGroup.equals("")) {
              arcGroupAbove = 1;
            }
            int groupSize = groupLinks.size();
            if (!arcGroup.equals(""))
            {
              // For explicit kinds the reverse arcs count too: 2 arcs A→B and 1 arc B→A give a
              // size of 3.
              groupSize += reverseGroupLinks.size();
              // the reverse pair was already counted in another group
              if (countedGroups.contains(reversePairKey.concat("_").concat(groupKey))) {
                groupSize = 0;
              } else {
                countedGroups = countedGroups.concat("##").concat(pairKey).concat("_").concat(groupKey);
              }
            }
            // Groups that do not exceed the threshold, including those sized 0 above, get no id
            // and their arcs are drawn one by one.
            if (groupSize > arcGroupAbove)
            {
              for (GraphSetLink groupLink : (List<GraphSetLink>) groupLinks) {
                // The "groupId" set on each member's arrow Text is what the main loop uses to look
                // up the group Text and size.
                groupLink.getArrowDirection().getItemRenderer().addParameter("groupId", "" + groupId);
              }
              if (!arcGroup.equals("") && reverseGroupLinks.size() > 0) {
                for (GraphSetLink groupLink : (List<GraphSetLink>) reverseGroupLinks) {
                  groupLink.getArrowDirection().getItemRenderer().addParameter("groupId", "" + groupId);
                }
              }

              Text groupText;
              // The summary's direction follows the first member: directed and reverse-directed
              // become bi-directed when reverse arcs are in the group, and anything else is drawn
              // non-directed.
              if (((GraphSetLink) groupLinks.get(0)).getArrowDirection().getText().equals(graphchartEXTJSRenderer.MODE_DIRECTED)) {
                if (!arcGroup.equals("") && reverseGroupLinks.size() > 0) {
                  groupText = new Text(graphchartEXTJSRenderer.MODE_BI_DIRECTED, false);
                } else {
                  groupText = new Text(graphchartEXTJSRenderer.MODE_DIRECTED, false);
                }
              } else if (((GraphSetLink) groupLinks.get(0)).getArrowDirection().getText().equals(graphchartEXTJSRenderer.MODE_REVERSE_DIRECTED)) {
                if (!arcGroup.equals("") && reverseGroupLinks.size() > 0) {
                  groupText = new Text(graphchartEXTJSRenderer.MODE_BI_DIRECTED, false);
                } else {
                  groupText = new Text(graphchartEXTJSRenderer.MODE_REVERSE_DIRECTED, false);
                }
              } else {
                groupText = new Text(graphchartEXTJSRenderer.MODE_NON_DIRECTED, false);
              }
              groupText.getItemRenderer().addParameter("groupId", "" + groupId);
              // Thickness is 1 up to 4 arcs, then the size divided by 4 and rounded: 6 gives 2
              // (1.5 rounded up), 10 gives 3 (2.5 rounded up) and 13 gives 3.
              if (groupSize <= 4) {
                groupText.getItemRenderer().addParameter("thickness", "1");
              } else {
                groupText.getItemRenderer().addParameter("thickness", "" + Math.round(groupSize / 4.0));
              }
              String groupTooltip = "";

              MegaObject propertyOwner = null;

              // Only field groups get a descriptive tooltip; the group key is split back into the
              // parts groupByField joined with "#_#".
              if (!arcGroup.equals("A") && !arcGroup.equals("O") && arcGroup.equals("F"))
              {
                // key of a field group: field id, value, type, property id, picture
                String[] groupKeyParts = groupKey.split("#_#", -1);
                String fieldId = groupKeyParts[0];
                String fieldValue = groupKeyParts[1];
                String fieldType = groupKeyParts[2];
                MegaObject groupProperty = megaRoot.getObjectFromID(groupKeyParts[3]);
                String picture = groupKeyParts[4];

                // The first owner of the grouping property later gives the type name used in the
                // tooltip title.
                propertyOwner = groupProperty.getCollection("~jpZNAD7vRD2D[Report Graph Property Owner]", new Object[0]).get(1);
                // A property's display name falls back to its short name when the GUI name is
                // empty; the same rule is used for every property name in this class.
                String propertyName = groupProperty.getProp("~hXFYOdOKsC00[_GUIName]");
                if (propertyName.equals("")) {
                  propertyName = groupProperty.getProp("~Z20000000D60[Short Name]");
                }

                // The code template's "XX" and "YY" markers are replaced by the property name and
                // the field value.
                groupTooltip = AnalysisRenderingToolbox.getCodeTemplate("~py1zTJ)SSLs6[Arcs are grouped on field]", megaRoot)
                    .replace("XX", propertyName).replace("YY", fieldValue);
                // A picture is appended only for enumerated fields whose picture part is non-empty
                // and whose first member has a "PIC_" entry in its arc internal fields.
                if (fieldType.equals("ENUM") && !picture.equals("")
                    && ((GraphSetLink) groupLinks.get(0)).getFieldsArcInternal().containsKey("PIC_" + fieldId)) {
                  groupTooltip = new StringBuilder().append(groupTooltip).append(" ").append("<img src=\"").append(picture).append("\"/>&nbsp;").toString();
                }
              }
              // The title reads "size typeName", e.g. "4" followed by the owner type's GUI name;
              // without an owner or type name the localized "links" resource name takes its place.
              if (propertyOwner != null && propertyOwner.exists())
              {
                String typeName = propertyOwner.getType(null).getProp("~hXFYOdOKsC00[_GUIName]");

                if (!typeName.equals("")) {
                  String tooltipTitle = Integer.toString(groupSize).concat(" ").concat(typeName);
                  groupText.getItemRenderer().addParameter("tooltipTitle", tooltipTitle);
                }
                else {
                  String tooltipTitle = Integer.toString(groupSize).concat(" ").concat(megaRoot.currentEnvironment().resources().name("~0cwBRaqjSTkI[links]", "GuiShortName"));
                  groupText.getItemRenderer().addParameter("tooltipTitle", tooltipTitle);
                }
              } else {
                String tooltipTitle = Integer.toString(groupSize).concat(" ").concat(megaRoot.currentEnvironment().resources().name("~0cwBRaqjSTkI[links]", "GuiShortName"));
                groupText.getItemRenderer().addParameter("tooltipTitle", tooltipTitle);
              }

              groupText.getItemRenderer().addParameter("tooltip", groupTooltip);

              // The group Text is not added to the dataset here; it is kept by id and added once,
              // together with the first member arc met in the main loop.
              groupTexts.put(groupId, groupText);
              groupSizes.put(groupId, "" + groupSize);
              groupId++;
            }
          }
        }
      }
    }

    // Main loop: each link contributes its master node, its slave node and its arc, each only when
    // shown. A node item is created the first time its object is met; later links reuse the stored
    // index and add no second item.
    for (GraphSetLink link : links)
    {
      // An index stays 0 when that end is not shown, and the arc is then placed at coordinate 0 on
      // that side.
      Integer masterIndex = 0;
      Integer slaveIndex = 0;
      // Both the display flag and the layer visibility of the master must be set for it to be
      // drawn.
      if (link.isMasterDisplayed() && link.isMasterVisible())
      {
        MegaObject master = link.getMaster();
        masterIndex = masterIndexes.get(master.megaUnnamedField());
        if (masterIndex == null) {
          masterIndex = nextMasterIndex;
          masterIndexes.put(master.megaUnnamedField(), nextMasterIndex);
          nextMasterIndex++;

          String nodeLabel = "";
          String nodeTooltip = "";
          String nodeTooltipTitle = "";
          String nodeUrl = "";
          String nodeReplace = "";
          // TreeMaps keep the entries sorted by key. Without layers the key is the field's short
          // name; with layers it is "order#_#property name", where order is the property's 1-based
          // position in its report node, compared as text.
          Map labels = new TreeMap<>();
          Map tooltips = new TreeMap<>();
          Map tooltipTitles = new TreeMap<>();
          // Each non-empty field value of the master can end up in the tooltip, tooltip title,
          // label, picture URL or replacement, as the layer info for that field says.
          for (Map.Entry entry : link.getFieldsMaster().entrySet())
          {
            MegaObject fieldObject = megaRoot.getObjectFromID(entry.getKey());
            StudioReportV2.TypeOfItem itemType = link.getFieldsMasterTypeOfItem().get(fieldObject.megaField());
            String fieldValue = (String) entry.getValue();
            if (!fieldValue.equals("")) {
              // With no layer at all, every non-empty field goes to the tooltip under its short
              // name, with an enumeration picture or object icon when one was found for it.
              if (graphView.getReportGraphLayers(false).size() == 0) {
                tooltips.put(fieldObject.getProp("~Z20000000D60[Short Name]"), getTooltipString(itemType, link, fieldValue, (String) entry.getKey(), "master"));
              } else if (link.getMasterInfos((String) entry.getKey()) != null) {
                // infos: property id ## replace&&tooltip mode&&label&&display ## order
                String[] infos = link.getMasterInfos((String) entry.getKey()).split("##", -1)[1].split("&&", -1);
                String replaceFlag = infos[0];
                String tooltipMode = infos[1];
                String labelFlag = infos[2];
                String displayMode = infos[3];
                String order = link.getMasterInfos((String) entry.getKey()).split("##", -1)[2];
                MegaObject propertyObject = megaRoot.getObjectFromID(link.getMasterInfos((String) entry.getKey()).split("##", -1)[0]);

                String propertyName = propertyObject.getProp("~hXFYOdOKsC00[_GUIName]");
                if (propertyName.equals("")) {
                  propertyName = propertyObject.getProp("~Z20000000D60[Short Name]");
                }
                // Replace flag "Y" on an object field sets the node's "replace" parameter to that
                // field's internal value, the id of the referenced object.
                if (replaceFlag.equals("Y") && itemType.equals(StudioReportV2.TypeOfItem.OBJECT)) {
                  nodeReplace = link.getFieldsMasterInternal().get(entry.getKey());
                }
                // Tooltip mode "" or "TO" puts the field in the tooltip, "TI" puts its value in
                // the tooltip title instead, and any other mode shows it in neither.
                if (!tooltipMode.equals("") && !tooltipMode.equals("TO")) {
                  if (tooltipMode.equals("TI")) {
                    tooltipTitles.put(order + "#_#" + propertyName, fieldValue);
                  }
                } else {
                  tooltips.put(order + "#_#" + propertyName, getTooltipString(itemType, link, fieldValue, (String) entry.getKey(), "master"));
                }
                // Label flag "Y" adds the plain value as a label part. Display mode "D" on objects
                // and enumerations then overwrites that same key with the picture markup from
                // getNameString, which keeps the value text only when the label flag is set.
                if (labelFlag.equals("Y")) {
                  labels.put(order + "#_#" + propertyName, fieldValue);
                }
                if (itemType.equals(StudioReportV2.TypeOfItem.OBJECT) || itemType.equals(StudioReportV2.TypeOfItem.ENUM)) {
                  // Display mode "R" makes the field's picture the node's "url"; when several
                  // fields ask for it, the last one in iteration order wins.
                  if (displayMode.equals("R")) {
                    nodeUrl = link.getFieldsMasterInternal().get("PIC_" + (String) entry.getKey());
                  } else if (displayMode.equals("D")) {
                    if (labelFlag.equals("Y")) {
                      labels.put(order + "#_#" + propertyName, getNameString(itemType, link, fieldValue, (String) entry.getKey(), "master", true));
                    } else {
                      labels.put(order + "#_#" + propertyName, getNameString(itemType, link, fieldValue, (String) entry.getKey(), "master", false));
                    }
                  }
                }
              } else {
                // With layers present, a field that has no info on this node still goes to the
                // tooltip under its short name.
                tooltips.put(fieldObject.getProp("~Z20000000D60[Short Name]"), getTooltipString(itemType, link, fieldValue, (String) entry.getKey(), "master"));
              }
            }
          }
          // Label parts are joined with "##" in key order, e.g. parts "X" and "Y" give "X##Y".
          if (labels.size() != 0)
          {
            for (Map.Entry entry : (Set<Map.Entry>) labels.entrySet())
            {
              if (!nodeLabel.equals("")) {
                nodeLabel = nodeLabel.concat("##");
              }
              nodeLabel = nodeLabel.concat((String) entry.getValue());
            }
          }

          // Tooltip title parts are joined with commas, while tooltip entries become
          // "<b>name</b>&&value" joined with "##"; removeSortCharacters strips the "order#_#"
          // prefix so "2#_#Owner" shows as "Owner".
          if (tooltipTitles.size() != 0)
          {
            for (Map.Entry entry : (Set<Map.Entry>) tooltipTitles.entrySet())
            {
              if (!nodeTooltipTitle.equals("")) {
                nodeTooltipTitle = nodeTooltipTitle.concat(",");
              }
              nodeTooltipTitle = nodeTooltipTitle.concat((String) entry.getValue());
            }
          }

          if (tooltips.size() != 0)
          {
            for (Map.Entry entry : (Set<Map.Entry>) tooltips.entrySet())
            {
              if (!nodeTooltip.equals("")) {
                nodeTooltip = nodeTooltip.concat("##");
              }
              nodeTooltip = nodeTooltip.concat("<b>" + removeSortCharacters((String) entry.getKey()) + "</b>").concat("&&").concat((String) entry.getValue());
            }
          }

          String shortName = master.getProp("~Z20000000D60[Short Name]");
          MegaObjectProperty property;
          // A node with collected label parts gets the four-argument property carrying that label;
          // otherwise the two-argument form is used.
          if (nodeLabel.equals("")) {
            property = new MegaObjectProperty(master.megaField(), "");
          } else {
            property = new MegaObjectProperty(master.megaField(), "", true, nodeLabel);
          }
          // The item is added to the master dimension first; all parameters below are set on the
          // same property object afterwards.
          masterDimension.addItem(property);
          // Tooltip title prefers the collected "TI" values, then the short name; when both are
          // empty no title parameter is set.
          if (!nodeTooltipTitle.equals("")) {
            property.getItemRenderer().addParameter("tooltipTitle", nodeTooltipTitle);
          } else if (!shortName.equals("")) {
            property.getItemRenderer().addParameter("tooltipTitle", shortName);
          }
          if (!nodeTooltip.equals("")) {
            property.getItemRenderer().addParameter("tooltip", nodeTooltip);
          }
          if (!nodeUrl.equals("")) {
            property.getItemRenderer().addParameter("url", nodeUrl);
          }
          if (!nodeReplace.equals("")) {
            property.getItemRenderer().addParameter("replace", nodeReplace);
          }
          if (!link.isMasterNameDisplayed()) {
            // A hidden node name is passed as parameter "labelDislay" set to "no"; a graph set
            // root node gets border color "ff0000".
            property.getItemRenderer().addParameter("labelDislay", "no");
          }
          if (link.isRootMaster()) {
            property.getItemRenderer().addParameter("borderColor", "ff0000");
          }
          // Styling order for a node: graph-wide conditions, then for each visible, unfiltered
          // layer its layer-wide, node and property conditions. Layers come from
          // getReportGraphLayers(false), the reversed list, so the first configured layer's
          // conditions run last.
          for (StudioReportV2Style.ReportStyleCondition condition : graphView.getReportStyleConditionsGraph())
          {
            condition.setReportXML(reportXml);
            condition.completeGraphViewWithParameters(graphSetView, graphView, property, null, null, null);
          }

          for (ReportGraphLayer layer : graphView.getReportGraphLayers(false))
          {
            // Layers with visibility "N", and layers left unchecked in the layer filter, add no
            // style.
            if (!layer.getVisibility().equals("N") && !layer.isFiltered())
            {
              for (StudioReportV2Style.ReportStyleCondition condition : layer.getReportStyleConditionsLayer())
              {
                condition.setReportXML(reportXml);
                condition.completeGraphViewWithParameters(graphSetView, graphView, property, null, null, null);
              }
              for (StudioReportV2Style.ReportStyleCondition condition : layer.getReportStyleConditionsNode())
              {
                MegaObject displayedElement = condition.getReportDisplayedElement();
                // A node condition applies only when its report node maps to a node definition
                // that this master carries.
                String nodeDefinitionId = layer.getGraphSetNodeDefinitionFromReportGraphNode().get(displayedElement.megaField());
                if (nodeDefinitionId != null && link.getGraphSetNodeDefinitionMaster().get(nodeDefinitionId).exists()) {
                  condition.setReportXML(reportXml);
                  condition.completeGraphViewWithParameters(graphSetView, graphView, property, null, null, null);
                }
              }
              for (StudioReportV2Style.ReportStyleCondition condition : layer.getReportStyleConditionsProperty())
              {
                MegaObject referenceElement = condition.getReportReferenceElement();
                String nodeDefinitionId = layer.getGraphSetNodeDefinitionFromReportGraphNode().get(referenceElement.megaField());
                if (nodeDefinitionId != null && link.getGraphSetNodeDefinitionMaster().get(nodeDefinitionId).exists()) {
                  MegaObject displayedElement = condition.getReportDisplayedElement();
                  // The mapped value is "graphSetField##position"; only the field part is used to
                  // find the master's value.
                  String fieldId = layer.getGraphSetFieldDefinitionFromReportGraphProperty().get(displayedElement.megaField()).split("##", -1)[0];

                  if (fieldId != null && link.getFieldsMaster().containsKey(fieldId)) {
                    condition.setReportXML(reportXml);

                    StudioReportV2.TypeOfItem itemType = link.getFieldsMasterTypeOfItem().get(fieldId);

                    String fieldValue;
                    // Enumerations and dates are passed to the condition with their internal
                    // value, every other type with its displayed value.
                    if (!itemType.equals(StudioReportV2.TypeOfItem.ENUM) && !itemType.equals(StudioReportV2.TypeOfItem.DATE)) {
                      fieldValue = link.getFieldsMaster().get(fieldId);
                    }
                    else {
                      fieldValue = link.getFieldsMasterInternal().get(fieldId);
                    }
                    condition.completeGraphViewWithParameters(graphSetView, graphView, property, fieldId, fieldValue, itemType);
                  }
                }
              }
            }
          }
        }
      }
      // Single-node links have a null slave object and so contribute neither a slave node nor an
      // arc.
      if (link.getSlave() != null)
      {
        // The slave side mirrors the master side above, on the second dimension and with the
        // slave's fields, infos and node definitions.
        if (link.isSlaveDisplayed() && link.isSlaveVisible())
        {
          MegaObject slave = link.getSlave();
          slaveIndex = slaveIndexes.get(slave.megaUnnamedField());
          if (slaveIndex == null) {
            slaveIndex = nextSlaveIndex;
            slaveIndexes.put(slave.megaUnnamedField(), nextSlaveIndex);
            nextSlaveIndex++;

            String nodeLabel = "";
            String nodeTooltip = "";
            String nodeTooltipTitle = "";
            String nodeUrl = "";
            String nodeReplace = "";
            Map labels = new TreeMap<>();
            Map tooltips = new TreeMap<>();
            Map tooltipTitles = new TreeMap<>();
            // As for masters, the layer info of a slave field is "reportProperty##flags##order",
            // with flags "replace&&tooltip mode&&label&&display".
            for (Map.Entry entry : link.getFieldsSlave().entrySet())
            {
              MegaObject fieldObject = megaRoot.getObjectFromID(entry.getKey());
              StudioReportV2.TypeOfItem itemType = link.getFieldsSlaveTypeOfItem().get(fieldObject.megaField());
              String fieldValue = (String) entry.getValue();
              if (!fieldValue.equals("")) {
                if (graphView.getReportGraphLayers(false).size() == 0) {
                  tooltips.put(fieldObject.getProp("~Z20000000D60[Short Name]"), getTooltipString(itemType, link, fieldValue, (String) entry.getKey(), "slave"));
                } else if (link.getSlaveInfos((String) entry.getKey()) != null) {
                  String[] infos = link.getSlaveInfos((String) entry.getKey()).split("##", -1)[1].split("&&", -1);
                  String replaceFlag = infos[0];
                  String tooltipMode = infos[1];
                  String labelFlag = infos[2];
                  String displayMode = infos[3];
                  String order = link.getSlaveInfos((String) entry.getKey()).split("##", -1)[2];
                  MegaObject propertyObject = megaRoot.getObjectFromID(link.getSlaveInfos((String) entry.getKey()).split("##", -1)[0]);

                  String propertyName = propertyObject.getProp("~hXFYOdOKsC00[_GUIName]");
                  if (propertyName.equals("")) {
                    propertyName = propertyObject.getProp("~Z20000000D60[Short Name]");
                  }
                  if (replaceFlag.equals("Y") && itemType.equals(StudioReportV2.TypeOfItem.OBJECT)) {
                    nodeReplace = link.getFieldsSlaveInternal().get(entry.getKey());
                  }
                  if (!tooltipMode.equals("") && !tooltipMode.equals("TO")) {
                    if (tooltipMode.equals("TI")) {
                      tooltipTitles.put(order + "#_#" + propertyName, fieldValue);
                    }
                  } else {
                    tooltips.put(order + "#_#" + propertyName, getTooltipString(itemType, link, fieldValue, (String) entry.getKey(), "slave"));
                  }
                  if (labelFlag.equals("Y")) {
                    labels.put(order + "#_#" + propertyName, fieldValue);
                  }
                  if (itemType.equals(StudioReportV2.TypeOfItem.OBJECT) || itemType.equals(StudioReportV2.TypeOfItem.ENUM)) {
                    if (displayMode.equals("R")) {
                      nodeUrl = link.getFieldsSlaveInternal().get("PIC_" + (String) entry.getKey());
                    } else if (displayMode.equals("D")) {
                      if (labelFlag.equals("Y")) {
                        labels.put(order + "#_#" + propertyName, getNameString(itemType, link, fieldValue, (String) entry.getKey(), "slave", true));
                      } else {
                        labels.put(order + "#_#" + propertyName, getNameString(itemType, link, fieldValue, (String) entry.getKey(), "slave", false));
                      }
                    }
                  }
                } else {
                  tooltips.put(fieldObject.getProp("~Z20000000D60[Short Name]"), getTooltipString(itemType, link, fieldValue, (String) entry.getKey(), "slave"));
                }
              }
            }
            if (labels.size() != 0)
            {
              for (Map.Entry entry : (Set<Map.Entry>) labels.entrySet())
              {
                if (!nodeLabel.equals("")) {
                  nodeLabel = nodeLabel.concat("##");
                }
                nodeLabel = nodeLabel.concat((String) entry.getValue());
              }
            }

            if (tooltipTitles.size() != 0)
            {
              for (Map.Entry entry : (Set<Map.Entry>) tooltipTitles.entrySet())
              {
                if (!nodeTooltipTitle.equals("")) {
                  nodeTooltipTitle = nodeTooltipTitle.concat(",");
                }
                nodeTooltipTitle = nodeTooltipTitle.concat((String) entry.getValue());
              }
            }

            if (tooltips.size() != 0)
            {
              for (Map.Entry entry : (Set<Map.Entry>) tooltips.entrySet())
              {
                if (!nodeTooltip.equals("")) {
                  nodeTooltip = nodeTooltip.concat("##");
                }
                nodeTooltip = nodeTooltip.concat("<b>" + removeSortCharacters((String) entry.getKey()) + "</b>").concat("&&").concat((String) entry.getValue());
              }
            }

            String shortName = slave.getProp("~Z20000000D60[Short Name]");
            MegaObjectProperty property;
            if (nodeLabel.equals("")) {
              property = new MegaObjectProperty(slave.megaField(), "");
            } else {
              property = new MegaObjectProperty(slave.megaField(), "", true, nodeLabel);
            }
            slaveDimension.addItem(property);
            if (!nodeTooltipTitle.equals("")) {
              property.getItemRenderer().addParameter("tooltipTitle", nodeTooltipTitle);
            } else if (!shortName.equals("")) {
              property.getItemRenderer().addParameter("tooltipTitle", shortName);
            }
            if (!nodeTooltip.equals("")) {
              property.getItemRenderer().addParameter("tooltip", nodeTooltip);
            }
            if (!nodeUrl.equals("")) {
              property.getItemRenderer().addParameter("url", nodeUrl);
            }
            if (!nodeReplace.equals("")) {
              property.getItemRenderer().addParameter("replace", nodeReplace);
            }
            if (!link.isSlaveNameDisplayed()) {
              property.getItemRenderer().addParameter("labelDislay", "no");
            }
            // isRootSlave reads the slave node's root flag, set by fillNodeProperties when the
            // node's graph set root property equals "1".
            if (link.isRootSlave()) {
              property.getItemRenderer().addParameter("borderColor", "ff0000");
            }
            for (StudioReportV2Style.ReportStyleCondition condition : graphView.getReportStyleConditionsGraph())
            {
              condition.setReportXML(reportXml);
              condition.completeGraphViewWithParameters(graphSetView, graphView, property, null, null, null);
            }

            for (ReportGraphLayer layer : graphView.getReportGraphLayers(false))
            {
              if (!layer.getVisibility().equals("N") && !layer.isFiltered())
              {
                for (StudioReportV2Style.ReportStyleCondition condition : layer.getReportStyleConditionsLayer())
                {
                  condition.setReportXML(reportXml);
                  condition.completeGraphViewWithParameters(graphSetView, graphView, property, null, null, null);
                }
                for (StudioReportV2Style.ReportStyleCondition condition : layer.getReportStyleConditionsNode())
                {
                  MegaObject displayedElement = condition.getReportDisplayedElement();
                  String nodeDefinitionId = layer.getGraphSetNodeDefinitionFromReportGraphNode().get(displayedElement.megaField());
                  if (nodeDefinitionId != null && link.getGraphSetNodeDefinitionSlave().get(nodeDefinitionId).exists()) {
                    condition.setReportXML(reportXml);
                    condition.completeGraphViewWithParameters(graphSetView, graphView, property, null, null, null);
                  }
                }
                for (StudioReportV2Style.ReportStyleCondition condition : layer.getReportStyleConditionsProperty())
                {
                  MegaObject referenceElement = condition.getReportReferenceElement();
                  String nodeDefinitionId = layer.getGraphSetNodeDefinitionFromReportGraphNode().get(referenceElement.megaField());
                  if (nodeDefinitionId != null && link.getGraphSetNodeDefinitionSlave().get(nodeDefinitionId).exists()) {
                    MegaObject displayedElement = condition.getReportDisplayedElement();
                    String fieldId = layer.getGraphSetFieldDefinitionFromReportGraphProperty().get(displayedElement.megaField()).split("##", -1)[0];

                    if (fieldId != null && link.getFieldsSlave().containsKey(fieldId)) {
                      condition.setReportXML(reportXml);

                      StudioReportV2.TypeOfItem itemType = link.getFieldsSlaveTypeOfItem().get(fieldId);

                      String fieldValue;
                      if (!itemType.equals(StudioReportV2.TypeOfItem.ENUM) && !itemType.equals(StudioReportV2.TypeOfItem.DATE)) {
                        fieldValue = link.getFieldsSlave().get(fieldId);
                      }
                      else {
                        fieldValue = link.getFieldsSlaveInternal().get(fieldId);
                      }
                      condition.completeGraphViewWithParameters(graphSetView, graphView, property, fieldId, fieldValue, itemType);
                    }
                  }
                }
              }
            }
          }
        }
        // An arc is drawn only when both ends and the arc are displayed and it was not hidden
        // while merging path arcs.
        if (link.isArcDisplayed() && link.isDisplayArcFromVisibility())
        {
          // The arrow Text is the arc's dataset item; every arc parameter (label, tooltip,
          // drilldown, group id, path id, show) is set on its renderer.
          Text arrowDirection = link.getArrowDirection();
          String pathDisplay = link.getPathDisplay();
          String arcDrillDownOn = link.getArcDrillDownOn();
          List drillDownIds = new ArrayList<>();
          // Drill-down mode "O" collects internal values of an object field and "N" collects ids
          // of path nodes; drillDownObject is the field or node definition configured on the link,
          // resolved once per arc.
          MegaObject drillDownObject = megaRoot.getObjectFromID(link.getArcDrillDownObjectOrField());
          Text groupText = null;
          String groupSize = "";
          // Groups exist only on level 1, where the "groupId" parameter was written; on path
          // levels groupText stays null and groupSize empty.
          if (level == 1) {
            String groupIdParameter = arrowDirection.getItemRenderer().getParameter("groupId");
            if (groupIdParameter != null && groupIdParameter.length() > 0) {
              groupText = groupTexts.get(Integer.valueOf(groupIdParameter));
              groupSize = groupSizes.get(Integer.valueOf(groupIdParameter));
            }
          }
          Map arcLabels = new TreeMap<>();
          Map arcTooltips = new TreeMap<>();
          MegaObject propertyOwner = null;
          // The arc's own fields are treated like node fields with two differences: tooltip mode
          // "TI" adds nothing and display mode "R" is ignored. Object or collection fields that
          // are the drill-down field add their internal value to the drill-down ids.
          for (Map.Entry entry : link.getFieldsArc().entrySet())
          {
            MegaObject fieldObject = megaRoot.getObjectFromID(entry.getKey());
            StudioReportV2.TypeOfItem itemType = link.getFieldsArcTypeOfItem().get(fieldObject.megaField());
            String fieldValue = (String) entry.getValue();
            if (!fieldValue.equals(""))
            {
              if ((itemType.equals(StudioReportV2.TypeOfItem.COLLECTION) || itemType.equals(StudioReportV2.TypeOfItem.OBJECT))
                  && arcDrillDownOn.equals("O") && fieldObject.sameID(drillDownObject.getID())) {
                drillDownIds.add(link.getFieldsArcInternal().get(entry.getKey()));
              }
              if (graphView.getReportGraphLayers(false).size() == 0) {
                arcTooltips.put(fieldObject.getProp("~Z20000000D60[Short Name]"), getTooltipString(itemType, link, fieldValue, (String) entry.getKey(), "arc"));
              } else if (link.getArcInfos((String) entry.getKey()) != null) {
                String[] infos = link.getArcInfos((String) entry.getKey()).split("##", -1)[1].split("&&", -1);
                String tooltipMode = infos[1];
                String labelFlag = infos[2];
                String displayMode = infos[3];
                String order = link.getArcInfos((String) entry.getKey()).split("##", -1)[2];
                // Leading zeros rank sorted entries by source: the arc's own fields get nine, path
                // arcs six, path masters three and path slaves none. Orders start at 1, so a
                // longer zero run wins at the first differing character, e.g. "0000000002" sorts
                // before "0000001". Keys with an empty order start with "#" and sort before all of
                // them.
                if (!order.equals("")) {
                  order = "000000000" + order;
                }
                MegaObject propertyObject = megaRoot.getObjectFromID(link.getArcInfos((String) entry.getKey()).split("##", -1)[0]);

                // The owner of the last arc property seen here later gives the type name of the
                // arc's tooltip title.
                propertyOwner = propertyObject.getCollection("~jpZNAD7vRD2D[Report Graph Property Owner]", new Object[0]).get(1);
                String propertyName = propertyObject.getProp("~hXFYOdOKsC00[_GUIName]");
                if (propertyName.equals("")) {
                  propertyName = propertyObject.getProp("~Z20000000D60[Short Name]");
                }
                if (tooltipMode.equals("") || tooltipMode.equals("TO")) {
                  arcTooltips.put(order + "#_#" + propertyName, getTooltipString(itemType, link, fieldValue, (String) entry.getKey(), "arc"));
                }
                if (labelFlag.equals("Y")) {
                  arcLabels.put(order + "#_#" + propertyName, fieldValue);
                }
                if ((itemType.equals(StudioReportV2.TypeOfItem.OBJECT) || itemType.equals(StudioReportV2.TypeOfItem.ENUM)) && displayMode.equals("D")) {
                  if (labelFlag.equals("Y")) {
                    arcLabels.put(order + "#_#" + propertyName, getNameString(itemType, link, fieldValue, (String) entry.getKey(), "arc", true));
                  }
                  else {
                    arcLabels.put(order + "#_#" + propertyName, getNameString(itemType, link, fieldValue, (String) entry.getKey(), "arc", false));
                  }
                }
              } else {
                arcTooltips.put(fieldObject.getProp("~Z20000000D60[Short Name]"), getTooltipString(itemType, link, fieldValue, (String) entry.getKey(), "arc"));
              }
            }
          }

          List<String> visitedNodes = new ArrayList<>();
          // For a path arc, the fields of every visible path element, and of the inner nodes it
          // passes, are merged into this arc's tooltip, label and drill-down ids.
          if (link.getPathId() != 0)
          {
            List pathArcs = link.getGraphPathElementArc();
            // The visible count tells which element is last; position also counts only visible
            // elements, consistent with the merge in getGraphSetValues that hid elements following
            // invisible nodes.
            int visibleArcCount = 0;
            for (GraphSetLink pathLink : (List<GraphSetLink>) pathArcs) {
              if (pathLink.isDisplayArcFromVisibility()) {
                visibleArcCount++;
              }
            }
            int position = 0;
            for (GraphSetLink pathLink : (List<GraphSetLink>) pathArcs)
            {
              if (pathLink.isDisplayArcFromVisibility())
              {
                for (Map.Entry entry : pathLink.getFieldsArc().entrySet())
                {
                  MegaObject fieldObject = megaRoot.getObjectFromID(entry.getKey());
                  StudioReportV2.TypeOfItem itemType = pathLink.getFieldsArcTypeOfItem().get(fieldObject.megaField());
                  String fieldValue = (String) entry.getValue();
                  if (!fieldValue.equals(""))
                  {
                    if ((itemType.equals(StudioReportV2.TypeOfItem.COLLECTION) || itemType.equals(StudioReportV2.TypeOfItem.OBJECT))
                        && arcDrillDownOn.equals("O") && fieldObject.sameID(drillDownObject.getID())) {
                      drillDownIds.add(pathLink.getFieldsArcInternal().get(entry.getKey()));
                    }
                    if (graphView.getReportGraphLayers(false).size() == 0) {
                      arcTooltips.put(fieldObject.getProp("~Z20000000D60[Short Name]"), getTooltipString(itemType, pathLink, fieldValue, (String) entry.getKey(), "arc"));
                    } else if (pathLink.getArcInfos((String) entry.getKey()) != null) {
                      String[] infos = pathLink.getArcInfos((String) entry.getKey()).split("##", -1)[1].split("&&", -1);
                      String tooltipMode = infos[1];
                      String labelFlag = infos[2];
                      String displayMode = infos[3];
                      String order = pathLink.getArcInfos((String) entry.getKey()).split("##", -1)[2];
                      if (!order.equals("")) {
                        order = "000000" + order;
                      }
                      MegaObject propertyObject = megaRoot.getObjectFromID(pathLink.getArcInfos((String) entry.getKey()).split("##", -1)[0]);

                      String propertyName = propertyObject.getProp("~hXFYOdOKsC00[_GUIName]");
                      if (propertyName.equals("")) {
                        propertyName = propertyObject.getProp("~Z20000000D60[Short Name]");
                      }
                      if (tooltipMode.equals("") || tooltipMode.equals("TO")) {
                        arcTooltips.put(order + "#_#" + propertyName, getTooltipString(itemType, pathLink, fieldValue, (String) entry.getKey(), "arc"));
                      }
                      if (labelFlag.equals("Y")) {
                        arcLabels.put(order + "#_#" + propertyName, fieldValue);
                      }
                      if ((itemType.equals(StudioReportV2.TypeOfItem.OBJECT) || itemType.equals(StudioReportV2.TypeOfItem.ENUM)) && displayMode.equals("D")) {
                        if (labelFlag.equals("Y")) {
                          arcLabels.put(order + "#_#" + propertyName, getNameString(itemType, pathLink, fieldValue, (String) entry.getKey(), "arc", true));
                        }
                        else {
                          arcLabels.put(order + "#_#" + propertyName, getNameString(itemType, pathLink, fieldValue, (String) entry.getKey(), "arc", false));
                        }
                      }
                    } else {
                      arcTooltips.put(fieldObject.getProp("~Z20000000D60[Short Name]"), getTooltipString(itemType, pathLink, fieldValue, (String) entry.getKey(), "arc"));
                    }
                  }
                }
                // the first master of the path is the master of the arc itself
                if (position != 0) {
                  // visitedNodes keeps a node shared by two consecutive elements, slave of one and
                  // master of the next, from being added twice.
                  String nodeId = pathLink.getMaster().megaUnnamedField();
                  if (!visitedNodes.contains(nodeId)) {
                    visitedNodes.add(nodeId);

                    // Drill-down mode "N" collects inner nodes whose node definitions include the
                    // configured definition.
                    if (arcDrillDownOn.equals("N") && pathLink.getGraphSetNodeDefinitionMaster().get(drillDownObject.getID()).exists())
                    {
                      drillDownIds.add(nodeId);
                    }
                    for (Map.Entry entry : pathLink.getFieldsMaster().entrySet())
                    {
                      MegaObject fieldObject = megaRoot.getObjectFromID(entry.getKey());
                      StudioReportV2.TypeOfItem itemType = pathLink.getFieldsMasterTypeOfItem().get(fieldObject.megaField());
                      String fieldValue = (String) entry.getValue();
                      if (!fieldValue.equals(""))
                      {
                        if ((itemType.equals(StudioReportV2.TypeOfItem.COLLECTION) || itemType.equals(StudioReportV2.TypeOfItem.OBJECT))
                            && arcDrillDownOn.equals("O") && fieldObject.sameID(drillDownObject.getID())) {
                          drillDownIds.add(pathLink.getFieldsMasterInternal().get(entry.getKey()));
                        }
                        if (graphView.getReportGraphLayers(false).size() == 0) {
                          arcTooltips.put(fieldObject.getProp("~Z20000000D60[Short Name]"), getTooltipString(itemType, pathLink, fieldValue, (String) entry.getKey(), "master"));
                        } else if (pathLink.getMasterInfos((String) entry.getKey()) != null) {
                          String[] infos = pathLink.getMasterInfos((String) entry.getKey()).split("##", -1)[1].split("&&", -1);
                          String replaceFlag = infos[0];
                          String tooltipMode = infos[1];
                          String labelFlag = infos[2];
                          String displayMode = infos[3];
                          String order = pathLink.getMasterInfos((String) entry.getKey()).split("##", -1)[2];
                          if (!order.equals("")) {
                            order = "000" + order;
                          }
                          MegaObject propertyObject = megaRoot.getObjectFromID(pathLink.getMasterInfos((String) entry.getKey()).split("##", -1)[0]);

                          String propertyName = propertyObject.getProp("~hXFYOdOKsC00[_GUIName]");
                          if (propertyName.equals("")) {
                            propertyName = propertyObject.getProp("~Z20000000D60[Short Name]");
                          }
                          if (tooltipMode.equals("") || tooltipMode.equals("TO")) {
                            arcTooltips.put(order + "#_#" + propertyName, getTooltipString(itemType, pathLink, fieldValue, (String) entry.getKey(), "master"));
                          }
                          boolean showField = true;
                          // An object field marked to replace the node, on a node whose name is
                          // hidden, stays in the tooltip but is left out of the label.
                          if (replaceFlag.equals("Y") && itemType.equals(StudioReportV2.TypeOfItem.OBJECT)
                              && !pathLink.isMasterNameDisplayed()) {
                            showField = false;
                          }

                          if (showField) {
                            if (labelFlag.equals("Y")) {
                              arcLabels.put(order + "#_#" + propertyName, fieldValue);
                            }
                            if ((itemType.equals(StudioReportV2.TypeOfItem.OBJECT) || itemType.equals(StudioReportV2.TypeOfItem.ENUM)) && displayMode.equals("D")) {
                              if (labelFlag.equals("Y")) {
                                arcLabels.put(order + "#_#" + propertyName, getNameString(itemType, pathLink, fieldValue, (String) entry.getKey(), "master", true));
                              }
                              else {
                                arcLabels.put(order + "#_#" + propertyName, getNameString(itemType, pathLink, fieldValue, (String) entry.getKey(), "master", false));
                              }
                            }
                          }
                        } else {
                          arcTooltips.put(fieldObject.getProp("~Z20000000D60[Short Name]"), getTooltipString(itemType, pathLink, fieldValue, (String) entry.getKey(), "master"));
                        }
                      }
                    }
                  }
                }

                // the last slave of the path is the slave of the arc itself
                if (position != visibleArcCount - 1) {
                  // The slave of every visible element but the last is an inner node; the last one
                  // is the arc's own slave and is already drawn.
                  String nodeId = pathLink.getSlave().megaUnnamedField();
                  if (!visitedNodes.contains(nodeId)) {
                    visitedNodes.add(nodeId);

                    if (arcDrillDownOn.equals("N") && pathLink.getGraphSetNodeDefinitionSlave().get(drillDownObject.getID()).exists())
                    {
                      drillDownIds.add(nodeId);
                    }
                    for (Map.Entry entry : pathLink.getFieldsSlave().entrySet())
                    {
                      MegaObject fieldObject = megaRoot.getObjectFromID(entry.getKey());
                      StudioReportV2.TypeOfItem itemType = pathLink.getFieldsSlaveTypeOfItem().get(fieldObject.megaField());
                      String fieldValue = (String) entry.getValue();
                      if (!fieldValue.equals(""))
                      {
                        if ((itemType.equals(StudioReportV2.TypeOfItem.COLLECTION) || itemType.equals(StudioReportV2.TypeOfItem.OBJECT))
                            && arcDrillDownOn.equals("O") && fieldObject.sameID(drillDownObject.getID())) {
                          drillDownIds.add(pathLink.getFieldsSlaveInternal().get(entry.getKey()));
                        }
                        if (graphView.getReportGraphLayers(false).size() == 0) {
                          arcTooltips.put(fieldObject.getProp("~Z20000000D60[Short Name]"), getTooltipString(itemType, pathLink, fieldValue, (String) entry.getKey(), "slave"));
                        } else if (pathLink.getSlaveInfos((String) entry.getKey()) != null) {
                          String[] infos = pathLink.getSlaveInfos((String) entry.getKey()).split("##", -1)[1].split("&&", -1);
                          String replaceFlag = infos[0];
                          String tooltipMode = infos[1];
                          String labelFlag = infos[2];
                          String displayMode = infos[3];
                          String order = pathLink.getSlaveInfos((String) entry.getKey()).split("##", -1)[2];

                          MegaObject propertyObject = megaRoot.getObjectFromID(pathLink.getSlaveInfos((String) entry.getKey()).split("##", -1)[0]);

                          String propertyName = propertyObject.getProp("~hXFYOdOKsC00[_GUIName]");
                          if (propertyName.equals("")) {
                            propertyName = propertyObject.getProp("~Z20000000D60[Short Name]");
                          }
                          if (tooltipMode.equals("") || tooltipMode.equals("TO")) {
                            arcTooltips.put(order + "#_#" + propertyName, getTooltipString(itemType, pathLink, fieldValue, (String) entry.getKey(), "slave"));
                          }
                          boolean showField = true;
                          if (replaceFlag.equals("Y") && itemType.equals(StudioReportV2.TypeOfItem.OBJECT)
                              && !pathLink.isSlaveNameDisplayed()) {
                            showField = false;
                          }

                          if (showField) {
                            if (labelFlag.equals("Y")) {
                              arcLabels.put(order + "#_#" + propertyName, fieldValue);
                            }
                            if ((itemType.equals(StudioReportV2.TypeOfItem.OBJECT) || itemType.equals(StudioReportV2.TypeOfItem.ENUM)) && displayMode.equals("D")) {
                              if (labelFlag.equals("Y")) {
                                arcLabels.put(order + "#_#" + propertyName, getNameString(itemType, pathLink, fieldValue, (String) entry.getKey(), "slave", true));
                              }
                              else {
                                arcLabels.put(order + "#_#" + propertyName, getNameString(itemType, pathLink, fieldValue, (String) entry.getKey(), "slave", false));
                              }
                            }
                          }
                        } else {
                          arcTooltips.put(fieldObject.getProp("~Z20000000D60[Short Name]"), getTooltipString(itemType, pathLink, fieldValue, (String) entry.getKey(), "slave"));
                        }
                      }
                    }
                  }
                }
                position++;
              }
            }
          }

          // Drill-down ids are appended after the fixed prefix, each followed by a comma, e.g. ids
          // a and b give "a,b,".
          if (drillDownIds.size() > 0)
          {
            String drillDown = "";
            for (String drillDownId : (List<String>) drillDownIds) {
              drillDown = drillDown.concat(drillDownId).concat(",");
            }
            arrowDirection.getItemRenderer().addParameter("drilldown", "~P20000000c10[]:" + drillDown);
          }

          // Label parts of the arc and its path are joined with "##" in key order.
          if (arcLabels.size() != 0) {
            String arcLabel = "";
            for (Map.Entry entry : (Set<Map.Entry>) arcLabels.entrySet()) {
              if (!arcLabel.equals("")) {
                arcLabel = arcLabel.concat("##");
              }
              arcLabel = arcLabel.concat((String) entry.getValue());
            }
            arrowDirection.getItemRenderer().addParameter("label", arcLabel);
          }

          // Tooltip title comes from the owner type name with the group size, else from the group
          // Text's title; without a group, groupSize is empty and the title starts with a space.
          // tooltipSet records whether any title or tooltip was written.
          boolean tooltipSet = false;
          if (propertyOwner != null && propertyOwner.exists()) {
            String typeName = propertyOwner.getType(null).getProp("~hXFYOdOKsC00[_GUIName]");

            if (!typeName.equals("")) {
              arrowDirection.getItemRenderer().addParameter("tooltipTitle", groupSize + " " + typeName);
              tooltipSet = true;
            }
          } else if (groupText != null) {
            arrowDirection.getItemRenderer().addParameter("tooltipTitle", groupText.getItemRenderer().getParameter("tooltipTitle"));
            tooltipSet = true;
          }
          if (arcTooltips.size() != 0) {
            String arcTooltip = "";
            for (Map.Entry entry : (Set<Map.Entry>) arcTooltips.entrySet()) {
              if (!arcTooltip.equals("")) {
                arcTooltip = arcTooltip.concat("##");
              }
              arcTooltip = arcTooltip.concat("<b>" + removeSortCharacters((String) entry.getKey()) + "</b>").concat("&&").concat((String) entry.getValue());
            }
            if (!arcTooltip.equals(""))
            {
              arrowDirection.getItemRenderer().addParameter("tooltip", arcTooltip);
              tooltipSet = true;
            }
          }
          // When nothing was written but the arc is grouped, belongs to a path that is not always
          // shown, or has drill-down ids, a bare ":" tooltip is set.
          if (!tooltipSet
              && (groupText != null || link.getPathId() != 0 && !pathDisplay.equals("A") || drillDownIds.size() > 0))
          {
            arrowDirection.getItemRenderer().addParameter("tooltip", ":");
          }

          // Arc styling follows the node order: graph-wide conditions, then per visible,
          // unfiltered layer its layer-wide, arc and property conditions.
          for (StudioReportV2Style.ReportStyleCondition condition : graphView.getReportStyleConditionsGraph())
          {
            condition.setReportXML(reportXml);

            condition.completeGraphViewWithParameters(graphSetView, graphView, arrowDirection, null, null, null);
          }

          for (ReportGraphLayer layer : graphView.getReportGraphLayers(false))
          {
            if (!layer.getVisibility().equals("N") && !layer.isFiltered())
            {
              for (StudioReportV2Style.ReportStyleCondition condition : layer.getReportStyleConditionsLayer())
              {
                condition.setReportXML(reportXml);

                condition.completeGraphViewWithParameters(graphSetView, graphView, arrowDirection, null, null, null);
              }
              for (StudioReportV2Style.ReportStyleCondition condition : layer.getReportStyleConditionsArc())
              {
                MegaObject displayedElement = condition.getReportDisplayedElement();
                // Arc and property conditions apply only when their report arc maps to one of this
                // link's arc definitions.
                String arcDefinitionId = layer.getGraphSetArcDefinitionFromReportGraphArc().get(displayedElement.megaField());
                if (arcDefinitionId != null && link.getGraphSetArcDefinition().get(arcDefinitionId).exists()) {
                  condition.setReportXML(reportXml);
                  condition.completeGraphViewWithParameters(graphSetView, graphView, arrowDirection, null, null, null);
                }
              }
              for (StudioReportV2Style.ReportStyleCondition condition : layer.getReportStyleConditionsProperty())
              {
                MegaObject referenceElement = condition.getReportReferenceElement();
                String arcDefinitionId = layer.getGraphSetArcDefinitionFromReportGraphArc().get(referenceElement.megaField());
                if (arcDefinitionId != null && link.getGraphSetArcDefinition().get(arcDefinitionId).exists()) {
                  MegaObject displayedElement = condition.getReportDisplayedElement();
                  String fieldId = layer.getGraphSetFieldDefinitionFromReportGraphProperty().get(displayedElement.megaField()).split("##", -1)[0];

                  if (fieldId != null && link.getFieldsArc().containsKey(fieldId)) {
                    condition.setReportXML(reportXml);

                    StudioReportV2.TypeOfItem itemType = link.getFieldsArcTypeOfItem().get(fieldId);

                    String fieldValue;
                    if (!itemType.equals(StudioReportV2.TypeOfItem.ENUM) && !itemType.equals(StudioReportV2.TypeOfItem.DATE)) {
                      fieldValue = link.getFieldsArc().get(fieldId);
                    }
                    else {
                      fieldValue = link.getFieldsArcInternal().get(fieldId);
                    }
                    condition.completeGraphViewWithParameters(graphSetView, graphView, arrowDirection, fieldId, fieldValue, itemType);
                  }
                }
              }
            }
          }
          // A grouped arc exchanges its tooltip and tooltip title with the group Text, and when
          // the group Text already has a drill-down, this arc's ids are appended to it.
          if (groupText != null)
          {
            String groupDrillDown = "";
            String drillDownParameter = groupText.getItemRenderer().getParameter("drilldown");
            if (drillDownParameter != null && drillDownParameter.length() > 0) {
              groupDrillDown = drillDownParameter;
            }
            groupText.getItemRenderer().copySomeParameters(arrowDirection.getItemRenderer(), "tooltip,tooltipTitle");

            if (!groupDrillDown.equals("") && drillDownIds.size() > 0) {
              String drillDown = "";
              for (String drillDownId : (List<String>) drillDownIds) {
                drillDown = drillDown.concat(drillDownId).concat(",");
              }
              groupText.getItemRenderer().addParameter("drilldown", groupDrillDown + drillDown);
            }
          }
          // Paths get a nested view built from the path elements at level + 1, with no grouping,
          // unless the path display is "NE". It is not editable, carries the path id, and its
          // "show" value follows the path display: "A" always, "D" yes, "NO" no.
          if (link.getPathId() != 0 && link.getGraphPathElementArc().size() > 0 && !pathDisplay.equals("NE"))
          {
            View pathView = buildGraphSetView(megaRoot, reportContent, graphView, reportXml, link.getGraphPathElementArc(), level + 1);
            pathView.getItemRenderer().addParameter("pathId", "" + link.getPathId());

            if (pathDisplay.equals("A")) {
              pathView.getItemRenderer().addParameter("show", "always");
            } else if (pathDisplay.equals("D")) {
              pathView.getItemRenderer().addParameter("show", "yes");
            } else if (pathDisplay.equals("NO")) {
              pathView.getItemRenderer().addParameter("show", "no");
            }

            pathView.setEditable(false);
            // The nested view is added before the arc, at the same coordinates.
            dataset.addItem(pathView, masterIndex + "," + slaveIndex);
            arrowDirection.getItemRenderer().addParameter("pathId", "" + link.getPathId());
          }

          // The arc itself is hidden when its path is shown ("D") and shown when the path is not
          // ("NO"); with "A" no show parameter is set.
          if (!pathDisplay.equals("A")) {
            if (pathDisplay.equals("D")) {
              arrowDirection.getItemRenderer().addParameter("show", "no");
            } else if (pathDisplay.equals("NO")) {
              arrowDirection.getItemRenderer().addParameter("show", "yes");
            }
          }
          // The "group" marker makes only the first member reached add the group Text; later
          // members see "yes" and skip it.
          dataset.addItem(arrowDirection, masterIndex + "," + slaveIndex);
          // the grouped arc is added only once
          if (groupText != null) {
            String groupParameter = groupText.getItemRenderer().getParameter("group");
            if (groupParameter == null || groupParameter.length() == 0) {
              groupText.getItemRenderer().addParameter("group", "yes");
              dataset.addItem(groupText, masterIndex + "," + slaveIndex);
            }
          }
        }
      }
    }
    return graphSetView;
  }

    // remove sort characters of an element
    public static String removeSortCharacters(String strUnnmedField) {
        // Drops everything up to and including the first "#_#", e.g. "0003#_#Owner" becomes
        // "Owner"; a key without the marker, such as a plain short name, is returned unchanged.
        String p_strUnnamedField = strUnnmedField;

        // Split the string
        int ihashtags = p_strUnnamedField.indexOf("#_#");
        if (ihashtags > -1) {
            p_strUnnamedField = p_strUnnamedField.substring(ihashtags + 3);
        }
        // End Split the string

        return p_strUnnamedField;
    } // END PUBLIC STATIC STRING removeSortCharacters(String strUnnmedField)

    // Step 1 create 1 "group" for each object / ID of the path
    public static void groupByObject(MegaRoot mgRoot, GraphSetLink jvnodDef, MegaObject mgobjGroup,
            HashMap<String, List<GraphSetLink>> mapOfObjects) {

        // tests : does this graph as an etxreme path ID ? no => return
        if (jvnodDef.getGraphPathElementArc().size() > 0) {

            // Get object group
            MegaObject mgobjPathID = mgRoot.getObjectFromID(jvnodDef.getArcGroupObjectOrField());
            // The grouping object comes from the link's group object-or-field id; an id that does
            // not resolve adds nothing.
            if (mgobjPathID.exists()) {

                // if is_path_id contains the object to aregroup, find it on the master/slave of
                // this definition, if not => return
                boolean bOK = false;

                // get all nodes definitions of this arc
                List<GraphSetLink> lnodDef = jvnodDef.getGraphPathElementArc();
                // Only inner nodes are searched: masters of every element but the first and slaves
                // of every element but the last, so the path's own end nodes never qualify.
                // Example: with elements A→B and B→C only B can match.
                int isizelnodDef = lnodDef.size();
                for (int i = 0; i < isizelnodDef; i++) {
                    GraphSetLink jvArc = lnodDef.get(i);
                    // master of every path element but the first
                    if (i != 0 && jvArc.getGraphSetNodeDefinitionMaster().get(mgobjPathID.getID()).exists()) {
                        // the object contains this group in the master collection
                        bOK = true;
                        break;
                    }
                    // slave of every path element but the last
                    if (i != isizelnodDef - 1
                            && jvArc.getGraphSetNodeDefinitionSlave().get(mgobjPathID.getID()).exists()) {
                        // the object contains this group in the slave collection
                        bOK = true;
                        break;
                    }
                }
                // A path that never passes the grouping object leaves the link outside any group.
                if (bOK == false)
                    return;
                // end if (bOK == false)
                // end get all nodes definitions of this arc

                String strKey = mgobjGroup.megaUnnamedField() + "#_#" + mgobjPathID.megaUnnamedField();

                // The key is "arcDefinition#_#groupObject"; every link with the same definition
                // through the same object lands in one list.
                if (mapOfObjects.containsKey(strKey)) {
                    mapOfObjects.get(strKey).add(jvnodDef);
                } else {
                    List<GraphSetLink> lnodDefKey = new ArrayList<GraphSetLink>();
                    lnodDefKey.add(jvnodDef);
                    mapOfObjects.put(strKey, lnodDefKey);
                } // end if (mapOfObjects.containsKey(strKey))
                  // end is_path_id contains the object to aregroup, find it on the master/slave of
                  // this definition

            } // end if (mgobjPathID.exists())
        } // end does this graph as an etxreme path ID ?

        return;
    } // END public static void groupByObject(MegaRoot mgRoot, GraphSetLink jvnodDef, MegaObject
      // mgobjGroup, Map<String, List<GraphSetLink>>mapOfObjects

    // Step 2 create all groups for each value of field of an object / ID of the path
    public static void groupByField(MegaRoot mgRoot, GraphSetLink jvnodDef, MegaObject mgobjGroup,
            MegaObject mgobjATT, HashMap<String, List<GraphSetLink>> mapOfFields) {

        // evaluate on the arc first, then master -> slave -> arc of each path element in this order;
        // the first value found wins

        // look on the arc
        if (jvnodDef.getFieldsArc().containsKey(mgobjATT.megaField())) {

            // Search order is the arc first, then for each path element its master (not for the
            // first element), its slave (not for the last) and its arc; the first non-empty value
            // wins and ends the method.
            StudioReportV2.TypeOfItem eTypeOfItem = jvnodDef.getFieldsArcTypeOfItem().get(mgobjATT.megaField());
            MegaObject mgobjAtt = mgRoot
                    .getObjectFromID(
                            jvnodDef.getArcInfos(mgobjATT.megaField()).split("##", -1)[0]);
            // The key is "group#_#value#_#type#_#property#_#picture", e.g.
            // "D#_#High#_#ENUM#_#P#_#" for an enumeration without picture, so links share a group
            // only when every part matches.
            String strAttValue = jvnodDef.getFieldsArc().get(mgobjATT.megaField());
            String strPIC = "";
            if (eTypeOfItem.equals(StudioReportV2.TypeOfItem.ENUM)) {
                if (jvnodDef.getFieldsArcInternal().containsKey("PIC_" + mgobjATT.megaField())) {
                    strPIC = jvnodDef.getFieldsArcInternal().get("PIC_" + mgobjATT.megaField());
                }
            }
            // An empty value is skipped and the search continues on the path elements.
            if (strAttValue.equals("") == false) {
                String strKey = mgobjGroup.megaUnnamedField() + "#_#" + strAttValue
                        + "#_#" + eTypeOfItem.toString()
                        + "#_#" + mgobjAtt.megaUnnamedField()
                        + "#_#" + strPIC;

                if (mapOfFields.containsKey(strKey)) {
                    mapOfFields.get(strKey).add(jvnodDef);
                } else {
                    List<GraphSetLink> lnodDefKey = new ArrayList<GraphSetLink>();
                    lnodDefKey.add(jvnodDef);
                    mapOfFields.put(strKey, lnodDefKey);
                }
                return;
            } // end if (strAttValue.equals("") == false)
              // end look on the arc
        } // end if (jvnodDef.getFieldsArc().containsKey(mgobjATT.megaField()))

        // look on the master/slave/arc of the path elements
        List<GraphSetLink> lnodDef = jvnodDef.getGraphPathElementArc();
        // Without path elements and with no arc value, the link is not added to any group.
        int isizelnodDef = lnodDef.size();
        for (int i = 0; i < isizelnodDef; i++) {
            GraphSetLink jvArcFrom = lnodDef.get(i);

            // master of every path element but the first
            if (i != 0 && jvArcFrom.getFieldsMaster().containsKey(mgobjATT.megaField())) {
                // The master's field type and its layer info give the type and property parts of
                // the key.
                StudioReportV2.TypeOfItem eTypeOfItem = jvArcFrom.getFieldsMasterTypeOfItem()
                        .get(mgobjATT.megaField());
                MegaObject mgobjAtt = mgRoot
                        .getObjectFromID(jvArcFrom.getMasterInfos(mgobjATT.megaField())
                                .split("##", -1)[0]);
                String strAttValue = jvArcFrom.getFieldsMaster().get(mgobjATT.megaField());
                String strPIC = "";
                if (eTypeOfItem.equals(StudioReportV2.TypeOfItem.ENUM)) {
                    if (jvArcFrom.getFieldsMasterInternal()
                            .containsKey("PIC_" + mgobjATT.megaField())) {
                        strPIC = jvArcFrom.getFieldsMasterInternal()
                                .get("PIC_" + mgobjATT.megaField());
                    }
                }

                if (strAttValue.equals("") == false) {
                    String strKey = mgobjGroup.megaUnnamedField() + "#_#"
                            + strAttValue + "#_#" + eTypeOfItem.toString()
                            + "#_#" + mgobjAtt.megaUnnamedField()
                            + "#_#" + strPIC;

                    if (mapOfFields.containsKey(strKey)) {
                        mapOfFields.get(strKey).add(jvnodDef);
                    } else {
                        List<GraphSetLink> lnodDefKey = new ArrayList<GraphSetLink>();
                        lnodDefKey.add(jvnodDef);
                        mapOfFields.put(strKey, lnodDefKey);
                    } // end if (mapOfFields.containsKey(strKey))
                    return;
                } // end if (strAttValue.equals("") == false)
            } // end if (jvArcFrom.getFieldsMaster().containsKey(mgobjATT.megaField()))

            // slave of every path element but the last
            if (i != isizelnodDef - 1 && jvArcFrom.getFieldsSlave().containsKey(mgobjATT.megaField())) {
                // Same as for the master, with the slave's fields, type and info.
                StudioReportV2.TypeOfItem eTypeOfItem = jvArcFrom.getFieldsSlaveTypeOfItem()
                        .get(mgobjATT.megaField());
                MegaObject mgobjAtt = mgRoot
                        .getObjectFromID(jvArcFrom.getSlaveInfos(mgobjATT.megaField())
                                .split("##", -1)[0]);
                String strAttValue = jvArcFrom.getFieldsSlave().get(mgobjATT.megaField());
                String strPIC = "";
                if (eTypeOfItem.equals(StudioReportV2.TypeOfItem.ENUM)) {
                    if (jvArcFrom.getFieldsSlaveInternal()
                            .containsKey("PIC_" + mgobjATT.megaField())) {
                        strPIC = jvArcFrom.getFieldsSlaveInternal()
                                .get("PIC_" + mgobjATT.megaField());
                    }
                }
                if (strAttValue.equals("") == false) {
                    String strKey = mgobjGroup.megaUnnamedField() + "#_#"
                            + strAttValue + "#_#" + eTypeOfItem.toString()
                            + "#_#" + mgobjAtt.megaUnnamedField()
                            + "#_#" + strPIC;

                    if (mapOfFields.containsKey(strKey)) {
                        mapOfFields.get(strKey).add(jvnodDef);
                    } else {
                        List<GraphSetLink> lnodDefKey = new ArrayList<GraphSetLink>();
                        lnodDefKey.add(jvnodDef);
                        mapOfFields.put(strKey, lnodDefKey);
                    } // end if (mapOfFields.containsKey(strKey))
                    return;
                } // end if (strAttValue.equals("") == false)
            } // end if (jvArcFrom.getFieldsSlave().containsKey(mgobjATT.megaField()))

            // arc of the path element
            if (jvArcFrom.getFieldsArc().containsKey(mgobjATT.megaField())) {
                // Same again with the element's own arc fields.
                StudioReportV2.TypeOfItem eTypeOfItem = jvArcFrom.getFieldsArcTypeOfItem()
                        .get(mgobjATT.megaField());
                MegaObject mgobjAtt = mgRoot
                        .getObjectFromID(jvArcFrom.getArcInfos(mgobjATT.megaField())
                                .split("##", -1)[0]);
                String strAttValue = jvArcFrom.getFieldsArc().get(mgobjATT.megaField());
                String strPIC = "";
                if (eTypeOfItem.equals(StudioReportV2.TypeOfItem.ENUM)) {
                    if (jvArcFrom.getFieldsArcInternal()
                            .containsKey("PIC_" + mgobjATT.megaField())) {
                        strPIC = jvArcFrom.getFieldsArcInternal()
                                .get("PIC_" + mgobjATT.megaField());
                    }
                }
                if (strAttValue.equals("") == false) {
                    String strKey = mgobjGroup.megaUnnamedField() + "#_#"
                            + strAttValue + "#_#" + eTypeOfItem.toString()
                            + "#_#" + mgobjAtt.megaUnnamedField()
                            + "#_#" + strPIC;

                    if (mapOfFields.containsKey(strKey)) {
                        mapOfFields.get(strKey).add(jvnodDef);
                    } else {
                        List<GraphSetLink> lnodDefKey = new ArrayList<GraphSetLink>();
                        lnodDefKey.add(jvnodDef);
                        mapOfFields.put(strKey, lnodDefKey);
                    } // end if (mapOfFields.containsKey(strKey))
                    return;
                } // end if (strAttValue.equals("") == false)
            } // end if (jvArcFrom.getFieldsArc().containsKey(mgobjATT.megaField()))
        } // end for (int i = 0; i < isizelnodDef; i++)
          // end look on the master/slave/arc of the path elements
    } // end public static void groupByField(MegaRoot mgRoot, GraphSetLink jvnodDef,

    // MegaObject mgobjATT, Map<String, List<GraphSetLink>> mapOfFields

    public static String getTooltipString(StudioReportV2.TypeOfItem eTypeOfItem, GraphSetLink jvArc, String strReturn,
            String strAttName, String strLocation) {

        // PIC = <img src="" style="vertical-align:middle;" /><span
        // style="vertical-align:middle;">&nbsp;TEXT</span>
        // TEXT = TEXT
        String strValue = strReturn;

        // Enumerations with a "PIC_" entry become an image followed by the value in a span, both
        // aligned to the middle; without a picture, or for an unknown location, the value is
        // returned as given.
        if (eTypeOfItem.equals(StudioReportV2.TypeOfItem.ENUM)) {
            switch (strLocation) {
                case "master":
                    if (jvArc.getFieldsMasterInternal()
                            .containsKey("PIC_" + strAttName)) {
                        strValue = "<img src=\"";
                        strValue += jvArc.getFieldsMasterInternal()
                                .get("PIC_" + strAttName);
                        strValue += "\" style=\"vertical-align:middle;\" /><span style=\"vertical-align:middle;\">&nbsp;";
                        strValue += strReturn;
                        strValue += "</span>";
                    }
                    break;
                case "slave":
                    if (jvArc.getFieldsSlaveInternal()
                            .containsKey("PIC_" + strAttName)) {
                        strValue = "<img src=\"";
                        strValue += jvArc.getFieldsSlaveInternal()
                                .get("PIC_" + strAttName);
                        strValue += "\" style=\"vertical-align:middle;\" /><span style=\"vertical-align:middle;\">&nbsp;";
                        strValue += strReturn;
                        strValue += "</span>";
                    }
                    break;
                case "arc":
                    if (jvArc.getFieldsArcInternal()
                            .containsKey("PIC_" + strAttName)) {
                        strValue = "<img src=\"";
                        strValue += jvArc.getFieldsArcInternal().get("PIC_" + strAttName);
                        strValue += "\" style=\"vertical-align:middle;\" /><span style=\"vertical-align:middle;\">&nbsp;";
                        strValue += strReturn;
                        strValue += "</span>";
                    }
                    break;
                default:
                    break;
            }
        } else if (eTypeOfItem.equals(StudioReportV2.TypeOfItem.OBJECT)) {
            // Object fields are wrapped in the same image and span markup when a "MENU_" entry
            // exists for the field; the image source is taken from its "PIC_" entry.
            switch (strLocation) {
                case "master":
                    if (jvArc.getFieldsMasterInternal()
                            .containsKey("MENU_" + strAttName)) {
                        strValue = "<img src=\"";
                        strValue += jvArc.getFieldsMasterInternal()
                                .get("PIC_" + strAttName);
                        strValue += "\" style=\"vertical-align:middle;\" /><span style=\"vertical-align:middle;\">&nbsp;";
                        strValue += strReturn;
                        strValue += "</span>";
                    }
                    break;
                case "slave":
                    if (jvArc.getFieldsSlaveInternal().containsKey("MENU_" + strAttName)) {
                        strValue = "<img src=\"";
                        strValue += jvArc.getFieldsSlaveInternal()
                                .get("PIC_" + strAttName);
                        strValue += "\" style=\"vertical-align:middle;\" /><span style=\"vertical-align:middle;\">&nbsp;";
                        strValue += strReturn;
                        strValue += "</span>";
                    }
                    break;
                case "arc":
                    if (jvArc.getFieldsArcInternal().containsKey("MENU_" + strAttName)) {
                        strValue = "<img src=\"";
                        strValue += jvArc.getFieldsArcInternal().get("PIC_" + strAttName);
                        strValue += "\" style=\"vertical-align:middle;\" /><span style=\"vertical-align:middle;\">&nbsp;";
                        strValue += strReturn;
                        strValue += "</span>";
                    }
                    break;
                default:
                    break;
            }
        } // end if (eTypeOfItem.equals(TypeOfItem.ENUM))

        // Any other type returns the value unchanged.
        return strValue;

    } // END public static String getTooltipString(TypeOfItem eTypeOfItem, GraphSetLink jvArc,
      // String strReturn, String strAttName, String strLocation)

    public static String getNameString(StudioReportV2.TypeOfItem eTypeOfItem, GraphSetLink jvArc, String strReturn,
            String strAttName, String strLocation, boolean bAddName) {

        // ENUM = <IMG>PIC</IMG> followed by the text if requested
        // OBJECT = <MENU>MENU</MENU><IMG>PIC</IMG> followed by the text if requested
        // TEXT = TEXT
        String strValue = strReturn;

        // Builds label markup: enumerations with a picture give "<IMG>picture</IMG>", followed by
        // the value only when bAddName is set.
        if (eTypeOfItem.equals(StudioReportV2.TypeOfItem.ENUM)) {
            switch (strLocation) {
                case "master":
                    if (jvArc.getFieldsMasterInternal()
                            .containsKey("PIC_" + strAttName)) {
                        strValue = "<IMG>";
                        strValue += jvArc.getFieldsMasterInternal()
                                .get("PIC_" + strAttName);
                        strValue += "</IMG>";
                        if (bAddName) {
                            strValue += strReturn;
                        }
                    }
                    break;
                case "slave":
                    if (jvArc.getFieldsSlaveInternal()
                            .containsKey("PIC_" + strAttName)) {
                        strValue = "<IMG>";
                        strValue += jvArc.getFieldsSlaveInternal()
                                .get("PIC_" + strAttName);
                        strValue += "</IMG>";
                        if (bAddName) {
                            strValue += strReturn;
                        }
                    }
                    break;
                case "arc":
                    if (jvArc.getFieldsArcInternal()
                            .containsKey("PIC_" + strAttName)) {
                        strValue = "<IMG>";
                        strValue += jvArc.getFieldsArcInternal().get("PIC_" + strAttName);
                        strValue += "</IMG>";
                        if (bAddName) {
                            strValue += strReturn;
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (eTypeOfItem.equals(StudioReportV2.TypeOfItem.OBJECT)) {
            // Objects with a "MENU_" entry give "<MENU>menu</MENU><IMG>picture</IMG>", again
            // followed by the value only when bAddName is set; other types return the value.
            switch (strLocation) {
                case "master":
                    if (jvArc.getFieldsMasterInternal()
                            .containsKey("MENU_" + strAttName)) {
                        strValue = "<MENU>";
                        strValue += jvArc.getFieldsMasterInternal()
                                .get("MENU_" + strAttName);
                        strValue += "</MENU><IMG>";
                        strValue += jvArc.getFieldsMasterInternal()
                                .get("PIC_" + strAttName);
                        strValue += "</IMG>";
                        if (bAddName) {
                            strValue += strReturn;
                        }
                    }
                    break;
                case "slave":
                    if (jvArc.getFieldsSlaveInternal().containsKey("MENU_" + strAttName)) {
                        strValue = "<MENU>";
                        strValue += jvArc.getFieldsSlaveInternal()
                                .get("MENU_" + strAttName);
                        strValue += "</MENU><IMG>";
                        strValue += jvArc.getFieldsSlaveInternal()
                                .get("PIC_" + strAttName);
                        strValue += "</IMG>";
                        if (bAddName) {
                            strValue += strReturn;
                        }
                    }
                    break;
                case "arc":
                    if (jvArc.getFieldsArcInternal().containsKey("MENU_" + strAttName)) {
                        strValue = "<MENU>";
                        strValue += jvArc.getFieldsArcInternal()
                                .get("MENU_" + strAttName);
                        strValue += "</MENU><IMG>";
                        strValue += jvArc.getFieldsArcInternal().get("PIC_" + strAttName);
                        strValue += "</IMG>";
                        if (bAddName) {
                            strValue += strReturn;
                        }
                    }
                    break;
                default:
                    break;
            }
        } // end if (eTypeOfItem.equals(TypeOfItem.ENUM))

        return strValue;

    } // END public static String getNameString(TypeOfItem eTypeOfItem, GraphSetLink jvArc,
      // String strReturn, String strAttName, String strLocation, boolean bAddName)

    // BUILD FILTER TO KEEP THE ITEM LINKED TO THE SELECTED GRAPHSETS
    public static void buildVirtualReportGraphSetLayerFilter(StudioReportV2Toolbox.ReportFilter jvReportFilter,
            ReportGraphView jvReportGraphView, MegaCOMObject mgobjCOM, MegaRoot mgRoot, boolean bHasNodes) {

        // Builds the layer filter's client script and stores it on the filter; the filter is
        // marked as a collection filter.
        jvReportFilter.setTypeOfItem(StudioReportV2Toolbox.ReportFilter.TypeOfItemToolbox.COLLECTION);

        StringBuffer strbufReportFilter = new StringBuffer();
        // The script declares "filter" plus the filter id as a JavaScript object with id
        // "filterdata" plus the same id, a fixed label style, enabled, a 3000 interval and
        // immediate update; the trailing comma lets the attribute entries follow.
        strbufReportFilter.append("var filter" + jvReportFilter.getReportFilterID() + " = {");
        strbufReportFilter.append("    \"id\": \"filterdata" + jvReportFilter.getReportFilterID() + "\"");
        strbufReportFilter.append(
                "    ,\"labelStyle\": \"font-weight: normal; font-family: Roboto; font-size: 12px;\"");
        strbufReportFilter.append("    ,\"isDisabled\": false");
        strbufReportFilter.append("    ,\"interval\": 3000");
        strbufReportFilter.append("    ,\"immediateUpdate\": true");
        strbufReportFilter.append(",");

        // Becomes true when the selection differs from the full layer list, which decides below
        // whether the filter icon is shown.
        boolean bApplyFilter = false;

        // collect the visible layers: layer name -> layer field
        HashMap<String, String> mapOfLayers = new HashMap<String, String>();
        // Layers are read in normal order and mapped name to layer field; a name used by two
        // layers keeps only the later layer's field.
        for (ReportGraphLayer jvobjReportGraphLayer : jvReportGraphView.getReportGraphLayers(true)) {

            if (!jvobjReportGraphLayer.getVisibility().equals("N"))
                mapOfLayers.put(jvobjReportGraphLayer.getReportGraphLayerName(),
                        jvobjReportGraphLayer.getReportGraphLayerField());

        } // END for (ReportGraphLayer jvobjReportGraphLayer : jvReportGraphView.getReportGraphLayers(true))
        // Checkbox values are listed by layer name, sorted as strings.
        ArrayList<String> lexternalkeys = new ArrayList<String>(mapOfLayers.keySet());
        Collections.sort(lexternalkeys);

        strbufReportFilter.append("    \"attributeType\": \"checkboxGroup\",");
        strbufReportFilter.append("    \"title\": \""
                + StringEscapeUtils.escapeJavaScript(jvReportFilter.getReportFilterName()) + "\",");
        strbufReportFilter.append("    \"conditions\": [{");
        strbufReportFilter.append("        \"operator\": \"checkboxGroup\",");
        strbufReportFilter.append("        \"text\": \"\",");
        strbufReportFilter.append("        \"value\": [");

        boolean bsepval = false;

        // bsepval puts a comma before every entry but the first.
        for (String stringExt : lexternalkeys) {
            if (bsepval == false) {
                bsepval = true;
            } else {
                strbufReportFilter.append(",");
            }

            strbufReportFilter.append("{");
            // Internal value is the layer field, external value the layer name, both escaped by
            // StringEscapeUtils so quotes and control characters stay inside the JavaScript string
            // literals.
            strbufReportFilter.append("            \"internal\":\""
                    + StringEscapeUtils.escapeJavaScript(mapOfLayers.get(stringExt)) + "\"");
            strbufReportFilter.append("            ,\"external\":\""
                    + StringEscapeUtils.escapeJavaScript(stringExt) + "\"");
            strbufReportFilter.append("}");
        } // END for (String stringExt : lexternalkeys)

        strbufReportFilter.append("                   ]");
        strbufReportFilter.append("          ,\"defaultValues\": [");

        bsepval = false;

        // Defaults are the selected objects whose unnamed field matches a layer field. A null
        // selection, or one whose size differs from the layer count, counts as an applied filter,
        // e.g. 2 selected out of 3 layers.
        if (jvReportFilter.getColObjects() != null) {
            if (jvReportFilter.getColObjects().size() != mapOfLayers.size())
                bApplyFilter = true;

            int icount = jvReportFilter.getColObjects().size();
            for (int i = 1; i <= icount; i++) {
                MegaObject mgobjReportFilter = jvReportFilter.getColObjects().get(i);

                if (mapOfLayers.containsValue(mgobjReportFilter.megaUnnamedField())) {
                    if (bsepval == false) {
                        bsepval = true;
                    } else {
                        strbufReportFilter.append(",");
                    }

                    strbufReportFilter.append("{");
                    strbufReportFilter.append(
                            "            \"defaultValue\":\""
                                    + StringEscapeUtils.escapeJavaScript(mgobjReportFilter.megaUnnamedField()) + "\"");
                    strbufReportFilter.append("}");
                } // END if
                  // (mapOfLayers.containsValue(mgobjReportFilter.megaUnnamedField()))
            } // END for (int i = 1; i <= icount; i++)

        } else {
            bApplyFilter = true;
        } // END if (jvReportFilter.getColObjects() != null)

        strbufReportFilter.append("                             ]");
        strbufReportFilter.append("}");

        strbufReportFilter.append("]");
        strbufReportFilter.append("};\n");

        // The data string reads "true,binding,content and data source,COLLECTION".
        boolean bLeaf = true;
        String strBindingdataset = jvReportFilter.computeBindedContentsAndDataSets();
        String strUpdateDataSetText = bLeaf + "," + strBindingdataset + ","
                + jvReportFilter.getContentAndDataSource() + "," + "COLLECTION";
        String strDataset = "var filterdata" + jvReportFilter.getReportFilterID() + " = " + "\"" + strUpdateDataSetText
                + "\";\n";

        // A script element appended to the page head declares "filterdata" plus the filter id; the
        // whole declaration is escaped once more so it fits in the element's text literal.
        strbufReportFilter.append("var scrptVar = document.createElement(\"script\");\n");
        strbufReportFilter.append("scrptVar.setAttribute(\"type\", \"text/javascript\");\n");
        strbufReportFilter.append("scrptVar.setAttribute(\"language\", \"javascript\");\n");
        strbufReportFilter.append("scrptVar.text = \"" + StringEscapeUtils.escapeJavaScript(strDataset) + "\";\n");
        strbufReportFilter.append("document.getElementsByTagName(\"head\")[0].appendChild(scrptVar);\n");

        // With nodes, the filter tool is bound to clicks on three elements whose ids end with the
        // filter id; without nodes, the script opens the filter tool right away, which is the form
        // used by GraphSetComputer.
        if (bHasNodes) {
            String strFunctionCallOpenFiltersTool = "parent.mega_global_launchReportTool(\"\", filter"
                    + jvReportFilter.getReportFilterID() + ",studioreport_updateRenderingData);";
            String strByPassFilterText = "";
            String strPicFilterIconName = "report_filter_white.png";
            String strPicFilterIconURL = AnalysisRenderingToolbox.getResourceURL(strPicFilterIconName, mgobjCOM, mgRoot);

            // Set Filter Image Icon
            strByPassFilterText += "var filterImage = document.getElementById(\"FilterClickImage"
                    + jvReportFilter.getReportFilterID() + "\");\n";
            // The image source is emptied when no filter is applied and set to the filter icon URL
            // otherwise.
            if (bApplyFilter == false) {
                strByPassFilterText += " filterImage.src = \"\";";
            } else {
                strByPassFilterText += " filterImage.src = \"" + strPicFilterIconURL + "\";";
            } // END if (bApplyFilter == false)
            strByPassFilterText += "filterImage.onclick = function(){" + strFunctionCallOpenFiltersTool + "};\n";

            // Set Filter Span Icon
            strByPassFilterText += "var filterSpan = document.getElementById(\"FilterClick"
                    + jvReportFilter.getReportFilterID() + "\");\n";
            strByPassFilterText += "filterSpan.onclick = function(){" + strFunctionCallOpenFiltersTool + "};\n";

            // Set Filter Span in HeaderDockPanelOptionDiv for Custom report
            strByPassFilterText += "var filterHDPOD = document.getElementById(\"FilterClickHDPOD"
                    + jvReportFilter.getReportFilterID() + "\");\n";
            strByPassFilterText += "filterHDPOD.onclick = function(){" + strFunctionCallOpenFiltersTool + "};\n";

            strbufReportFilter.append(strByPassFilterText);
        } // END if (bHasNodes)
        else {
            strbufReportFilter.append("  parent.mega_global_launchReportTool(\"\", filter"
                    + jvReportFilter.getReportFilterID() + "," + "studioreport_updateRenderingData" + ");");
        } // end if (bHasNodes)

        // The whole script is stored as ExtJS script; the HTML script is set to a single space.
        jvReportFilter.setExtJSScript(strbufReportFilter.toString());
        jvReportFilter.setHTMLScript(" ");

    } // END public static void buildVirtualReportGraphSetLayerFilter(ReportFilter
      // jvReportFilter, ReportGraphView jvReportGraphView, MegaCOMObject mgobjCOM,
      // MegaRoot mgRoot, boolean bHasNodes)

    public static MegaObject buildVirtualReportGraphSet(MegaRoot mgRootReport, String strFilter,
            String strUseThisVirtualFilter, String strSpecificPropertyValueToApply) {

        // Creates a temporary graph set from a definition and fills its collections and properties
        // from two encoded strings.
        MegaObject mgobjGraphSet = null;
        // get a definition
        MegaCollection mgcolGraphSetDefinitionTemplates = mgRootReport
                .getCollection("~ZHniVIROR9u2[GraphSet Definition]");
        // The definition is looked up by the id decoded from the string form.
        MegaObject mgobjGraphSetDefinitionTemplate = mgcolGraphSetDefinitionTemplates
                .get(mgRootReport.currentEnvironment().toolkit().getIDFromString(strFilter));

        // create a temporary graphset
        mgobjGraphSet = (MegaObject) mgobjGraphSetDefinitionTemplate.getCollection("~kVw0GhmnRTHC[GraphSet]")
                .invokeFunction("createTemplate");
        // The created template is retyped as a graph set before use.
        mgobjGraphSet = mgobjGraphSet.getType("~ITbw(q(QRHBR[GraphSet]");

        // update graphset definition
        mgobjGraphSet.getCollection("~lVw0GhmnRXHC[GraphSet Blueprint]").add(mgobjGraphSetDefinitionTemplate);

        // update graphset definition collection definition
        if (strUseThisVirtualFilter.equals("empty") == false) {

            // The "empty" value, as returned by getCollections for a blank setting, skips this
            // step. Otherwise entries are separated by "_End_" and each is
            // "collectionId_Val_value1:value2", e.g. "C_Val_X:Y_End_D_Val_Z" adds X and Y to
            // collection C and Z to D.
            int i = 0;
            int iv;
            int iendi;
            int ivendi;

            // Get parameters for this action
            // so compute virtual filter to apply
            String[] lstrVirtualGraphsetFilters = strUseThisVirtualFilter.split("_End_"); // split
                                                                                            // multiple
                                                                                            // filter
                                                                                            // (colsep)
            iendi = lstrVirtualGraphsetFilters.length;
            for (i = 0; i < iendi; i++) {
                String strVirtualGraphsetFilterTemp = lstrVirtualGraphsetFilters[i];

                if (strVirtualGraphsetFilterTemp.equals("") == false) {

                    // Get filter elements
                    String[] lstrVirtualGraphsetFilterTemps = strVirtualGraphsetFilterTemp
                            .split("_Val_");
                    // Entries without exactly one "_Val_" are skipped, as are ids that do not
                    // resolve.
                    if (lstrVirtualGraphsetFilterTemps.length == 2) {
                        // Get name filter
                        MegaObject mgobjCollectionDefault = mgRootReport
                                .getObjectFromID(mgRootReport.currentEnvironment().toolkit()
                                        .getIDFromString(lstrVirtualGraphsetFilterTemps[0]));

                        if (mgobjCollectionDefault.exists()) {
                            String strCollectionDefault = lstrVirtualGraphsetFilterTemps[1];
                            String[] lstrCollectionDefaultValues = strCollectionDefault.split(":");

                            ivendi = lstrCollectionDefaultValues.length;
                            for (iv = 0; iv < ivendi; iv++) {
                                MegaObject mgobjCollectionDefaultValue = mgRootReport
                                        .getObjectFromID(mgRootReport.currentEnvironment().toolkit()
                                                .getIDFromString(lstrCollectionDefaultValues[iv]));

                                if (mgobjCollectionDefaultValue.exists()) {
                                    // Add value to collection
                                    try {
                                        // An add that throws is ignored and the next value is
                                        // tried.
                                        mgobjGraphSet.getCollection(mgobjCollectionDefault.megaField())
                                                .add(mgobjCollectionDefaultValue);
                                    } catch (Exception e) {
                                    }

                                } // END if (mgobjCollectionDefaultValue.exists())
                            } // END for (iv = 0; iv < ivendi; iv++)
                        } // END if (mgobjCollectionDefault.exists())
                    } // END if (lstrVirtualGraphsetFilterTemps.length == 2)
                } // END if (strVirtualGraphsetFilterTemp.equals("") == false)
            } // END for (i = 0; i < iendi; i++)
        } // end update graphset definition collection definition

        // update graphset definition property definition
        if (strSpecificPropertyValueToApply.equals("empty") == false) {

            // Properties use the same layout with a single value, e.g. "P_Val_3" sets property P
            // to "3"; "empty" skips the step and a failing set is ignored.
            int i = 0;

            // Get parameters for this action
            // so compute property to apply
            String[] lstrVirtualGraphsetFilters = strSpecificPropertyValueToApply
                    .split("_End_"); // split multiple filter (colsep)
            int iendi = lstrVirtualGraphsetFilters.length;
            for (i = 0; i < iendi; i++) {
                String strVirtualGraphsetFilterTemp = lstrVirtualGraphsetFilters[i];

                if (strVirtualGraphsetFilterTemp.equals("") == false) {

                    // Get filter elements
                    String[] lstrVirtualGraphsetFilterTemps = strVirtualGraphsetFilterTemp
                            .split("_Val_");
                    if (lstrVirtualGraphsetFilterTemps.length == 2) {
                        // Get name filter
                        MegaObject mgobjCollectionDefault = mgRootReport
                                .getObjectFromID(mgRootReport.currentEnvironment().toolkit()
                                        .getIDFromString(lstrVirtualGraphsetFilterTemps[0]));

                        if (mgobjCollectionDefault.exists()) {
                            String strCollectionDefaultValue = lstrVirtualGraphsetFilterTemps[1];

                            // Add value
                            try {
                                mgobjGraphSet.setProp(mgobjCollectionDefault.megaField(), strCollectionDefaultValue);
                            } catch (Exception e) {
                            }

                        } // END if (mgobjCollectionDefault.exists())
                    } // END if (lstrVirtualGraphsetFilterTemps.length == 2)
                } // END if (strVirtualGraphsetFilterTemp.equals("") == false)
            } // END for (i = 0; i < iendi; i++)

        } // end update graphset definition property definition

        // The graph set is returned even when no collection or property value could be applied.
        return mgobjGraphSet;

    } // END public static MegaObject buildVirtualReportGraphSet(MegaRoot mgRootReport, String

	/**
	 * Builds the links of a graph set instance and applies the filters and layer styles of the report graph view.
	 */
	public static class GraphSetComputer
	{
        /**
         * Root used for every lookup and for the layer filter's resources.
         */
        private MegaRoot m_mgRoot = null; // report root

		/**
		 * Parses the content string, resolves or builds the graph set, aligns it with the report's
		 * parameters and prepares every report filter. getGraphSetValues must be called afterwards
		 * and relies on the filters collected here.
		 */
		public GraphSetComputer(MegaRoot mgRoot,ReportGraphView jvobjReportGraphView,String strgraphsetcontent,ReportContent content,MegaObject mgobjReport,MegaObject mgobjTemplate,String m_strXMLAnalysis,String m_strRefreshChange,MegaCOMObject megacomobject)
		{
			m_mgRoot = mgRoot;
			m_jvobjReportGraphView = jvobjReportGraphView;
			// Part 0 of the "Y_Y" split lists graph set entries and part 1, when present, lists
			// filter infos; a part 0 of one character or less counts as empty.
			String[] m_strintab = strgraphsetcontent.split("Y_Y");
			boolean bok = false;
			if (m_strintab.length>0 && m_strintab[0].length()>1)
			{
				// Entries come in runs of six "%%_%%"-separated values and the first run whose
				// first value is this view's content id wins. Its second value is a graph set id
				// or starts with "VIRTUAL", in which case the third to fifth values give the
				// definition id, collection values and property values for
				// buildVirtualReportGraphSet.
				String[] iInfos = m_strintab[0].split("%%_%%");
				for (int j=0;!bok && j<iInfos.length;j+=6)
				{
					if (iInfos[j].equals(jvobjReportGraphView.getReportReusableContentId()))
					{
						String m_strTemp = iInfos[j+1];
						if (!m_strTemp.startsWith("VIRTUAL"))
						{
							m_mgobjGraphSet = m_mgRoot.getCollection("~ITbw(q(QRHBR[GraphSet]").get(m_mgRoot.currentEnvironment().toolkit().getIDFromString(m_strTemp));
							// The graph set field is only recorded for a stored graph set; for a
							// virtual one it stays empty.
							m_strMegaField = m_mgobjGraphSet.megaUnnamedField();
						}
						else
						{
							m_bIsVirtual = true;
							m_mgobjGraphSet = buildVirtualReportGraphSet(m_mgRoot,iInfos[j+2],iInfos[j+3],iInfos[j+4]);
						}

						bok = true;
					}
				}
			}
			// When no run matches, a warning text is added and nothing else is prepared: the graph
			// set stays null and getGraphSetValues returns without output.
			if (!bok)
			{
				content.addText(new Text("~JxoYGEC1O1qA[Warning : inconsistency]",true));
			}
			else
			{
				// template or report missing: rebuild them from the XML analysis
				boolean bReloadAnalysis = false;
				// The analysis is rebuilt from the XML only when the XML is non-empty and either
				// the template or the report is missing; an empty XML never triggers it.
				if (mgobjTemplate!=null && mgobjTemplate.exists() || m_strXMLAnalysis.equals(""))
				{
					if ((mgobjReport==null || !mgobjReport.exists()) && !m_strXMLAnalysis.equals(""))
					{
						bReloadAnalysis = true;
					}
				}
				else
				{
					bReloadAnalysis = true;
				}
				if (bReloadAnalysis)
				{
	    	        // The template comes from the rebuilt analysis, and the report becomes the
	    	        // first chapter whose class is Report.
	    	        Analysis analysis = new AnalysisPlugin().newAnalysisFromXMLString(mgRoot, m_strXMLAnalysis);
	    	        mgobjTemplate = analysis.getAnalysisTemplateObject();
	    			List<MegaObject> ilinkobjects = analysis.getChapters();
	    			if (ilinkobjects!=null && ilinkobjects.size()!=0)
	    			{
	    				for (MegaObject m_mgobjLinkObject : ilinkobjects)
			            {
							if (m_mgobjLinkObject.getClassObject().sameID("~ezHXsMuE3fG0[Report]"))
							{
								mgobjReport = m_mgobjLinkObject;
								break;
							}
			            }
	    			}
				}
				boolean aWarning = false;
				// Parameters are merged only for an existing object of class Report; any failure
				// during the merge is shown once as a merge-problem text.
				if (mgobjReport!=null && mgobjReport.exists() && mgobjReport.getClassObject().sameID("~ezHXsMuE3fG0[Report]"))
				{
					String tmpAll = "";
					if (mgobjTemplate!=null && mgobjTemplate.exists())
					{
						MegaObject mooGSDef = null;
						try
						{
							// The graph set's definition is the first of its definition
							// collection; a missing one is reported through the error manager and
							// skips the merge.
							mooGSDef = m_mgobjGraphSet.getCollection("~lVw0GhmnRXHC[GraphSet Definition]").get(1).getType(null);
						}
						catch (Exception ex)
						{
							tmpAll = "GraphSet '"+m_mgobjGraphSet.megaField()+"' has no GraphSet Definition.";
							MegaException meex =  new MegaException(tmpAll, MegaException.Mode.APPLICATIF);
						    meex.setStackTrace(ex.getStackTrace());
						    MegaErrorManager.getErrorManager(mgRoot).exceptionReport(meex);	
						}
						MegaObject mgobjplaceReportContent = jvobjReportGraphView.getReportGraphViewMegaObject();
						if (mgobjplaceReportContent!=null && mooGSDef!=null)
						{
							MegaCollection wpt = null;
							MegaCollection colZRep = null;
							MegaCollection colParam = mooGSDef.getCollection("~tqdgQpxbRn73[Defining Collection Parameter]");
							// A parameter presentation counts when it is limited to no report
							// content or includes this view's object. Its elements drive the merge
							// only when typed as this very report, when the presentation's data
							// source parameters include the parameter, and when a collection type
							// is declared.
							for (MegaObject mooParam : colParam)
							{
								MegaCollection colParamPres = mooParam.getCollection("~nDMr2TWnMX6R[Report Parameter Presentation]");
								for  (MegaObject mooParamPres : colParamPres)
								{
									boolean bFind = false;
									MegaCollection colZRepPC = mooParamPres.getCollection("~1j38zGZXOLbG[Report Content]");
									if (colZRepPC.size()==0)
									{
										bFind = true;
									}
									else if (colZRepPC.get(mgobjplaceReportContent.getID()).exists())
									{
										bFind = true;
									}
									if (bFind)
									{ 
										colZRep = mooParamPres.getCollection("~46WHcebpEHMF[Element with Property]");
										for (MegaObject zRep : colZRep)
										{
											MegaObject meta = zRep.getType(null);
											if (meta.getClassObject().sameID("~ezHXsMuE3fG0[Report]") && meta.sameID(mgobjReport.getID()))
											{
												//je suis bien dans un ZE de type repport sur le bon report...
												if (mooParamPres.getCollection("~oDMr2TWnMb6R[Data Source Parameter]").get(mooParam.getID()).exists())
												{
													wpt = mooParamPres.getCollection("~KOTxwFGkELDU[Collection Type]");
													if (wpt.size()>0)
													{
														// The graph set's collection is made equal to the
														// report's: report members missing from it are
														// added, and members absent from the report are
														// collected first and removed afterwards, so the
														// collection is not changed while it is iterated.
														MegaCollection colArgByReport = mgobjReport.getCollection(mooParamPres.megaField());
														MegaCollection gscol = m_mgobjGraphSet.getCollection(mooParam.megaField());
														try
														{
															for (MegaObject o : colArgByReport)
															{
																if (!gscol.get(o.getID()).exists())
																{
																	m_mgobjGraphSet.getCollection(mooParam.megaField()).add(o);
																}
															}
															List<MegaObject> listOfObject = new ArrayList<MegaObject>();
															for (MegaObject o : gscol)
															{
																if (!colArgByReport.get(o.getID()).exists())
																{
																	listOfObject.add(o);
																}
															}
															for (MegaObject o : listOfObject)
															{
																o.remove();
															}
														}
														catch (Exception ex)
														{
															aWarning  = true;
														}
													}
												}
											}
										}
									}
								}
							}

							//la meme chose, mais pour les proprietes
							MegaCollection colParamProp = mooGSDef.getCollection("~IB(iFSBcRvc5[Defining Property Parameter]");
							for (MegaObject mooParam : colParamProp)
							{
								MegaCollection colParamPres = mooParam.getCollection("~nDMr2TWnMX6R[Report Parameter Presentation]");
								for  (MegaObject mooParamPres : colParamPres)
								{
									boolean bFind = false;
									MegaCollection colZRepPC = mooParamPres.getCollection("~1j38zGZXOLbG[Report Content]");
									if  (colZRepPC.size()==0)
									{
										bFind = true;
									}
									else if (colZRepPC.get(mgobjplaceReportContent.getID()).exists())
									{
										bFind = true;
									}
									if (bFind)
									{	
										colZRep = mooParamPres.getCollection("~46WHcebpEHMF[Element with Property]");
										for (MegaObject zRep : colZRep)
										{
											MegaObject meta = zRep.getType(null);
											if (meta.getClassObject().sameID("~ezHXsMuE3fG0[Report]") && meta.sameID(mgobjReport.getID()))
											{
												//je suis bien dans un ZE de type repport sur le bon report...
												if (mooParamPres.getCollection("~oDMr2TWnMb6R[Data Source Parameter]").get(mooParam.getID()).exists())
												{
													// Property parameters compare internal values and
													// copy the report's value onto the graph set when
													// they differ.
													Object o1 = mgobjReport.getProp(mooParamPres.megaField(),"internal");
													Object o2 = m_mgobjGraphSet.getProp(mooParam.megaField(),"internal");
													try
													{
														if (!o1.equals(o2))
														{
															m_mgobjGraphSet.setProp(mooParam.megaField(),o1,"internal");
														}
													}
													catch (Exception ex)
													{
														aWarning = true;
													}
												}
											}
										}
									}
								}
							}
						}
					}
					if (aWarning)
					{
						content.addText(new Text("~iWG)JpX3N1x8[Report Parameter Merge Problem]",true));
					}
				}

				// si plus d'un layer => un filtre graph set layer...
				if (jvobjReportGraphView.getReportGraphLayers(true).size()>1)
				{
					// With more than one layer, a layer filter with id "VIRTUAL_RGL_" plus the
					// content id is created, named with the localized "Layers" resource.
					ReportFilter rfl = new ReportFilter(
							m_mgRoot,
							jvobjReportGraphView.getReportReusableContentId(),
							"VIRTUAL_RGL_"+jvobjReportGraphView.getReportReusableContentId(),
							m_mgRoot.currentEnvironment().resources().name("~l(bsbjjxRDfM[Layers]", "GuiShortName"));
					rfl.setDataSource(m_mgobjGraphSet);
					rfl.setContentAndDataSource(strgraphsetcontent); 
					// On refresh the selection comes from the refresh value. On a first build it
					// holds the visible layers ("V" or empty visibility), by their report layer
					// object or, for subset-based layers, their subset collection, and the hidden
					// flag records whether any layer is "H".
					if (!m_strRefreshChange.equals(""))
					{
						rfl.setImmediateRefreshValue(m_strRefreshChange);
					}
					else
					{
						boolean bLayerHidden = false;
						MegaCollection col = m_mgRoot.getSelection("");
						for (ReportGraphLayer rgl : jvobjReportGraphView.getReportGraphLayers(true))
						{
							if (rgl.getVisibility().equals("V") || rgl.getVisibility().equals(""))
							{
								if (rgl.getReportGraphLayerMegaObject()!=null)
								{
									col.insert(rgl.getReportGraphLayerMegaObject());
								}
								else
								{
									col.insert(rgl.getGraphSetSubSet());
								}
							}
							else if (rgl.getVisibility().equals("H"))
							{
								bLayerHidden = true;
							}
						}
						rfl.setColObjects(col,bLayerHidden);
					}
					// Built without nodes, so its script opens the filter tool directly; it is
					// added ahead of the report's own filters.
					StudioReportV2Graph.buildVirtualReportGraphSetLayerFilter(rfl,jvobjReportGraphView,megacomobject,m_mgRoot,false);
					m_lReportFilter.add(rfl);
				}

				//si plusieurs filtres ont la meme clef et le meme data source => pas de doublon, 
				//mais un rangement pour hideres sur le container
				HashMap<String, List<ReportFilter>> mTuple_K_DS_V_ListDedFilter = new HashMap<String, List<ReportFilter>>();
				// Filters on graph set field definitions are grouped by name; only names used by
				// several filters are checked for duplicates.
				for (ReportFilter filter : jvobjReportGraphView.getReportFilters())
				{
					if (filter.getReportDataSourceItem()!=null && filter.getReportDataSourceItem().getType("~PDpaZWvgRjrT[GraphSet Field Definition]").exists() )
					{
						String strKey = filter.getReportFilterName();
						if (mTuple_K_DS_V_ListDedFilter.containsKey(strKey))
						{
							mTuple_K_DS_V_ListDedFilter.get(strKey).add(filter);
						}
						else
						{
							List<ReportFilter> aList = new ArrayList<ReportFilter>();
							aList.add(filter);
							mTuple_K_DS_V_ListDedFilter.put(strKey, aList);
						};
					}
				}
				//puis detection d'un DS de bas code .
				for (Entry<String, List<ReportFilter>> tuple : mTuple_K_DS_V_ListDedFilter.entrySet())
				{
					//on commence par une liste de filtre de meme nom fonctionnel.
					HashMap<String, List<ReportFilter>> mTuple_K_DS_V_ListRFilter = new HashMap<String, List<ReportFilter>>();
					if (tuple.getValue().size()>1)
					{
						for (ReportFilter rf : tuple.getValue())
						{
							// Within one name, filters are keyed by the hex id of the first
							// MetaAttribute of their data source item, else its first TaggedValue,
							// else its first Implementation; a filter with none of these is not
							// checked.
							MegaObject mooc = rf.getReportDataSourceItem();
							MegaCollection coltemp = mooc.getCollection("~3V0JjtahRP)D[MetaAttribute]");
							MegaObject mooCase = coltemp.get(1);
							if (!mooCase.exists())
							{
								coltemp = mooc.getCollection("~S)zm2ViqRn3I[TaggedValue]");
								mooCase = coltemp.get(1);
								if (!mooCase.exists())
								{
									coltemp = mooc.getCollection("~hVz4nBYoETvF[Implementation]");
									mooCase = coltemp.get(1);
								}
							}
							if (mooCase.exists())
							{
								String strhexaid = mooCase.getProp("~H20000000550[_HexaIdAbs]");
								if (mTuple_K_DS_V_ListRFilter.containsKey(strhexaid))
								{
									mTuple_K_DS_V_ListRFilter.get(strhexaid).add(rf);
								}
								else
								{
									List<ReportFilter> aList = new ArrayList<ReportFilter>();
									aList.add(rf);
									mTuple_K_DS_V_ListRFilter.put(strhexaid, aList);
								}
							}
						}
						for (Entry<String, List<ReportFilter>> tupleCase : mTuple_K_DS_V_ListRFilter.entrySet())
						{
							int isize = tupleCase.getValue().size();
							// In each key with several filters the first stays the main one and
							// the others are marked duplicate and attached to it. Example: three
							// "Status" filters on the same attribute leave one main filter and two
							// duplicates.
							if (isize>1)
							{
								List<ReportFilter> ltemp = tupleCase.getValue();
								ReportFilter rfilter = ltemp.get(0);
								for (int i = 1;i<isize;i++)
								{
									ReportFilter rftemp = ltemp.get(i);
									rftemp.setDuplicate(true);
									rfilter.addDuplicateFilter(rftemp);
								}
							}
						}
					}
				}
				//fin des filtres;

				for (ReportFilter filter : jvobjReportGraphView.getReportFilters())
				{
					boolean bok2 = true;
					// When part 1 carries "FILTERS", a filter is kept only if its id, or the hex
					// id of its source, appears in that part; otherwise every filter is kept.
					if (m_strintab.length==2 && m_strintab[1].contains("FILTERS"))
					{
						if (!m_strintab[1].contains(filter.getReportFilterID()))
						{
							bok2 = false;
						}
						if (!bok2)
						{
							if (filter.getReportFilterSource()!=null)
							{
								if (m_strintab[1].contains(filter.getReportFilterSource().getProp("~H20000000550[_HexaIdAbs]")))
								{
									bok2 = true;
								}
							}
						}	
					}
					if (bok2) 
					{
						// Each kept filter is bound to the graph set and content, gets its initial
						// values from XML or from objects, and takes the refresh value when one is
						// given.
						filter.setDataSource(m_mgobjGraphSet);
						filter.setContentAndDataSource(strgraphsetcontent);
						if (filter.isXMLReportFilter())
						{
							filter.buildInitialValues_XML();
						}
						else
						{
							filter.buildInitialValues_MegaObject(m_strXMLAnalysis);
						}
						if (!m_strRefreshChange.equals(""))
						{
							filter.setImmediateRefreshValue(m_strRefreshChange);
						}
						// Duplicates are still kept in the list but hidden.
						if (filter.isDuplicate())
						{
							filter.hideFilter();
						}
						m_lReportFilter.add(filter);
					}
				}
			}
		}

        /**
         * True when the graph set was built by buildVirtualReportGraphSet.
         */
        private boolean m_bIsVirtual = false; // define if the Graphset is virtual
        private String m_strMegaField = ""; // graphset field to compute
		// fields
		private MegaObject m_mgobjGraphSet;
		/**
		 * Layer filter first, then the kept report filters, in view order; getGraphSetValues
		 * applies them to every link.
		 */
		private List<ReportFilter> m_lReportFilter =  new ArrayList<ReportFilter>();

		public boolean isVirtual() {
			return m_bIsVirtual;
		}

		public String getGraphSetField() 
		{
			return m_strMegaField;
		}

		public List<ReportFilter> getReportFilters() 
		{
			return m_lReportFilter;
		}
		
		// View whose layers give the style of each link.
		private ReportGraphView			m_jvobjReportGraphView		= null;
		/**
		 * Turns one link object into a GraphSetLink and appends it to the list. At depth 1, links
		 * that belong to a super path are skipped, since they are reached as path elements; deeper
		 * calls always build.
		 */
		private void getGraphSetLink(MegaCOMObject mgcb,MegaObject mgobj_path, Map<String, GraphsetNode> h_pathNode,List<GraphSetLink> a_GraphsetLink,int[] iGraphPathId,int deep)
		{
			if ((deep==1 && mgobj_path.getCollection("~rVM2bdmISfdT[GraphSet Super Path]").size()==0) || (deep>1))
			{
				GraphsetNode gnMaster = h_pathNode.get(mgobj_path.getCollection("~lh9NRaMQRPqQ[Master]").get(1).getProp("~H20000000550[_HexaIdAbs]"));
				GraphsetNode gnSlave = h_pathNode.get(mgobj_path.getCollection("~Ue9NmaMQR1sQ[Slave]").get(1).getProp("~H20000000550[_HexaIdAbs]"));

				GraphSetLink gsl = new GraphSetLink(mgcb,mgobj_path,gnMaster,gnSlave);
				// A link with path elements gets the current path id and one child link per
				// element.
				if (mgobj_path.getCollection("~9FaHTfqDSXhJ[GraphSet Path Element]").size()!=0)
				{
					gsl.setPathId(iGraphPathId[0]);
					// The hex id of the owned path of the first arc definition selects the
					// path-specific sub node keyed "hexId_pathId" built in getGraphSetValues;
					// without such a key the plain hex id is used.
					String strID = "";
					MegaCollection colDef = mgobj_path.getCollection("~S2yS6m7oRfcM[GraphSet Arc Definition]");
					MegaObject tempMoo = colDef.get(1).getCollection("~qTdhnTBDSrd6[Owned GraphSet Path]").get(1);
					if (tempMoo.exists())
					{
						strID  = tempMoo.getProp("~H20000000550[_HexaIdAbs]");
					}
					MegaCollection col_Elem = mgobj_path.getCollection("~9FaHTfqDSXhJ[GraphSet Path Element]");
					for (MegaObject mgobjelem : col_Elem)
					{
						// Only elements whose field does not resolve to an existing object become
						// child links.
						if (!mgobj_path.getRoot().getObjectFromID(mgobjelem.megaField()).exists())
						{
							gnMaster = null;
							gnSlave = null;
							String m_strMasterId = mgobjelem.getCollection("~lh9NRaMQRPqQ[Master]").get(1).getProp("~H20000000550[_HexaIdAbs]");
							String m_strSlaveId = mgobjelem.getCollection("~Ue9NmaMQR1sQ[Slave]").get(1).getProp("~H20000000550[_HexaIdAbs]");
							if (h_pathNode.containsKey(m_strMasterId+"_"+strID))
							{
								gnMaster = h_pathNode.get(m_strMasterId+"_"+strID);
							}
							else
							{
								gnMaster = h_pathNode.get(m_strMasterId);
							}

							if (h_pathNode.containsKey(m_strSlaveId+"_"+strID))
							{
								gnSlave = h_pathNode.get(m_strSlaveId+"_"+strID);
							}
							else
							{
								gnSlave = h_pathNode.get(m_strSlaveId);
							}
							GraphSetLink gslsc_elem = new GraphSetLink(mgcb,mgobjelem,gnMaster,gnSlave);
							gslsc_elem.setPathId(iGraphPathId[0]);
							gsl.addGraphPathElementArc(gslsc_elem);

							// An element that has path elements of its own is also built as a link
							// at the next depth and appended to the main list.
							if (mgobjelem.getCollection("~9FaHTfqDSXhJ[GraphSet Path Element]").size()!=0)
							{
								getGraphSetLink(mgcb, mgobjelem, h_pathNode, a_GraphsetLink, iGraphPathId, deep+1);
							}
						}
					}
					// The counter is a one-element array so recursive calls share and advance it;
					// the next path gets the next id.
					iGraphPathId[0]++;
				}
				a_GraphsetLink.add(gsl);
			}
		}
		
		
		/**
		 * Loads the graph set instance and fills the three output lists. Nodes are wrapped first
		 * so links can find them, then links are built, single nodes added, layer flags set from
		 * the layer filter, and each link filtered, styled, inverted and merged before it is added
		 * to lGraphSetLink.
		 */
		public void getGraphSetValues(MegaCOMObject mpobjAppliInCours, List<GraphSetLink> lGraphSetLink, List<MegaObject> lmgobjGraphSetNodeInstances, List<MegaObject> lmgobjGraphSetLinkInstances)
		{
			if (m_mgobjGraphSet != null)
			{
				MegaRoot mpRoot = m_mgobjGraphSet.getRoot();
				// The instance is the first of the graph set's create collection; LoadNodes is
				// called on it before its nodes are read.
				MegaObject mpInstance = (MegaObject) m_mgobjGraphSet.getCollection("~zSbwyy(QRvPR[GraphSetCreate]").get(1);
				mpInstance.callMethod("~61RF8uLYRfV5[LoadNodes]");
				
				Map<String, GraphsetNode> lGraphsetNode = new HashMap<String, GraphsetNode>();
				
				// Extract nodes
				MegaCollection colNodes = mpInstance.getCollection("~Lh9N(8MQR1nQ[GraphSet Node]");
				MegaObject mgobjMegaGraphSetNode = null;
				Iterator<?> iterMegaGraphSetNode = colNodes.iterator();
				while(iterMegaGraphSetNode.hasNext())
				{
					mgobjMegaGraphSetNode = (MegaObject) iterMegaGraphSetNode.next();
					lmgobjGraphSetNodeInstances.add(mgobjMegaGraphSetNode);
				}
				
				// A node with a super path and more than one node definition becomes one
				// GraphsetNode per definition, keyed "hexId_pathId" with the path taken from the
				// definition's arc to slave, else from master; every other node gets one
				// GraphsetNode keyed by hex id.
				for (MegaObject nodeInstance : lmgobjGraphSetNodeInstances)
				{
					// If "SUB" Node Type
					if (nodeInstance.getCollection("~rVM2bdmISfdT[GraphSet Super Path]").size() > 0 && nodeInstance.getCollection("~Fx)ZjAPoRHvI[GraphSet Node Definition]").size() > 1)
					{
						// SUPERPATH Defined --> SUB Node
						MegaCollection colNodeDef = nodeInstance.getCollection("~Fx)ZjAPoRHvI[GraphSet Node Definition]");
						MegaObject mgobjNodeDef = null;
						Iterator<?> iterNodeDef = colNodeDef.iterator();
						while(iterNodeDef.hasNext())
						{
							mgobjNodeDef = (MegaObject) iterNodeDef.next();
							
						
							GraphsetNode graphsetNode = new GraphsetNode(mpRoot,nodeInstance,mgobjNodeDef);
							graphsetNode.fillNodeProperties();
							
						
							// Get Path Id to differentiate SubNodes:
							String strPathId = "";
							MegaObject mgobjArcDef = null;
							// The path id stays empty when neither arc exists or neither has a
							// defined path, and the node is then keyed by its hex id alone.
							MegaCollection colArcDef = mgobjNodeDef.getCollection("~TIni(RRORbL3[GraphSet Arc Definition to slave]");
							mgobjArcDef = (MegaObject) colArcDef.get(1);
							if (mgobjArcDef.exists())
							{
								MegaCollection colPathDef = mgobjArcDef.getCollection("~YMEezqQhSD)D[GraphSet Path Defined]");
								MegaObject mgobjPathDef = (MegaObject) colPathDef.get(1);
								if (mgobjPathDef.exists())
								{
									strPathId = mgobjPathDef.getProp("~H20000000550[_HexaIdAbs]");
								}
							}
							else
							{
								colArcDef = mgobjNodeDef.getCollection("~iQy4tK1(Rbn6[GraphSet Arc Definition from master]");
								mgobjArcDef = (MegaObject) colArcDef.get(1);
								if (mgobjArcDef.exists())
								{
									MegaCollection colPathDef = mgobjArcDef.getCollection("~YMEezqQhSD)D[GraphSet Path Defined]");
									MegaObject mgobjPathDef = (MegaObject) colPathDef.get(1);
									if (mgobjPathDef.exists())
									{
										strPathId = mgobjPathDef.getProp("~H20000000550[_HexaIdAbs]");
									}
								}
							}
							
							if(!strPathId.equals(""))
							{
								lGraphsetNode.put(graphsetNode.getNodeObject().getProp("~H20000000550[_HexaIdAbs]")+"_"+strPathId,graphsetNode);
							}
							else
							{
								lGraphsetNode.put(graphsetNode.getNodeObject().getProp("~H20000000550[_HexaIdAbs]"),graphsetNode);
							}
						}
					}
					else
					{
						GraphsetNode graphsetNode = new GraphsetNode(mpRoot,nodeInstance);
						graphsetNode.fillNodeProperties();
						
						lGraphsetNode.put(graphsetNode.getNodeObject().getProp("~H20000000550[_HexaIdAbs]"),graphsetNode);
					}
				}
				
				
				MegaObject mgobjMegaGraphSetLink = null;
				MegaCollection colLinks = mpInstance.getCollection("~bg9NpBMQRjoQ[GraphSet Link]");
				
				Iterator<?> iterMegaGraphSetLink = colLinks.iterator();
				while(iterMegaGraphSetLink.hasNext())
				{
					mgobjMegaGraphSetLink = (MegaObject) iterMegaGraphSetLink.next();
					lmgobjGraphSetLinkInstances.add(mgobjMegaGraphSetLink);
				}
				
				// Extract links
				int[] nbLink = new int[1];
				// Path ids start at 1; 0 means a link without a path.
				nbLink[0] = 1;
				
				int processLevel = 1;
				List<GraphSetLink> lLink = new ArrayList<GraphSetLink>();
				for (MegaObject mgobjGraphSetLinkInstance : lmgobjGraphSetLinkInstances)
				{
					getGraphSetLink(mpobjAppliInCours,mgobjGraphSetLinkInstance, lGraphsetNode, lLink, nbLink, processLevel);
				}
				
				// Add Standalone nodes:
				for (GraphsetNode currentGraphSetNode : lGraphsetNode.values())
				{
					// Nodes not used by any link, other than sub nodes, get a single-node link so
					// they are drawn on their own.
					if (currentGraphSetNode.isNodeAlone() && !currentGraphSetNode.isSubNode())
					{
						lLink.add(new GraphSetLink(mpobjAppliInCours,mpRoot,currentGraphSetNode));
					}
				}
				
				// Apply Virtual filters....
				for (StudioReportV2Toolbox.ReportFilter mypcFilter : m_lReportFilter)
				{
					// Virtual Filter
					if (mypcFilter.getReportFilterID().startsWith("VIRTUAL"))
					{
						// Layer filters mark every layer outside their selection as filtered and
						// every selected layer as unfiltered; with a null selection the flags set
						// from visibility stay, where "H" starts filtered.
						if (mypcFilter.getColObjects() != null)
						{
							for (ReportGraphLayer layer : m_jvobjReportGraphView.getReportGraphLayers(true))
							{
								boolean bNotContained = true;
								for (Iterator<?> iterToBeTested = mypcFilter.getColObjects().iterator(); iterToBeTested.hasNext();)
								{
									MegaObject mgobjToBeTested = (MegaObject) iterToBeTested.next();
									if (mgobjToBeTested.sameID(layer.getReportGraphLayerID()))
									{
										bNotContained = false;
										break;
									}
								}
								if (bNotContained)
								{
									layer.setIsFiltered(true);
								}
								else
								{
									layer.setIsFiltered(false);
								}
							}
						}
					}
				}
				
				for (GraphSetLink ml : lLink)
				{
					for (StudioReportV2Toolbox.ReportFilter mypcFilter : m_lReportFilter)
					{
						// The return value is not used for the link itself; for path elements the
						// first one reported as filtered hides the whole path arc.
						mypcFilter.isFilteredForGraphSet(m_jvobjReportGraphView, ml);
						
						// apply filters to Path elements
						if (ml.getPathId()!=0) 
						{
							List<StudioReportV2Graph.GraphSetLink> lLinkElement = ml.getGraphPathElementArc();
							int linkElementSize = lLinkElement.size();
							boolean bIsFiltered = false;
							for (int linkElementIndex = 0; linkElementIndex < linkElementSize && !bIsFiltered; linkElementIndex ++)
							{
								GraphSetLink linkElement = lLinkElement.get(linkElementIndex);
								bIsFiltered = mypcFilter.isFilteredForGraphSet(m_jvobjReportGraphView, linkElement);
							}
							
							if (bIsFiltered)
							{
								ml.setArcDisplayed(false);
							}
						}
					}
					
					// Definition defaults are set before layer settings, so a layer's display or
					// direction choice overrides the definition; layers run in normal order on the
					// link and on each of its path elements.
					setAttributesFromGraphsetDefinition(ml);
					
					for (ReportGraphLayer layer : m_jvobjReportGraphView.getReportGraphLayers(true))
					{
						layer.setReportGraphLayerAttributes(ml);
						// apply graphlayer style to Path elements
						for (GraphSetLink linkElement : ml.getGraphPathElementArc())
						{
							layer.setReportGraphLayerAttributes(linkElement);
						}
					}
					
					// Inversion only swaps the arrow for a reverse-directed Text, replacing any
					// direction Text set before; master and slave stay as they are.
					if (ml.isInvertMasterSlave())
					{
						ml.invertMasterSlave();
					}
					
					// merge path arcs
					if (ml.getPathId()!=0) 
					{
						List<StudioReportV2Graph.GraphSetLink> lLinkElement = ml.getGraphPathElementArc();
						int linkElementSize = lLinkElement.size();
						
						if(linkElementSize>0){
							
							// pre treatment to consider if node of endpoint of path is visible or not.
							for (int linkElementIndex = 0; linkElementIndex < linkElementSize; linkElementIndex ++)
							{
								// An element after the first is hidden when its master is
								// invisible; the first element's master is the path's own start.
								if (linkElementIndex!= 0) {
									GraphSetLink currentArc = lLinkElement.get(linkElementIndex);
									boolean bIsVisible = currentArc.isMasterVisible();
									if (!bIsVisible)
									{
										currentArc.setDisplayArcFromVisibility(false);
									}
								}
								
							}

							int linkElementIndexStart = 0;
							// A hidden element's arc fields are merged into the last visible one,
							// whose slave becomes the end of the hidden run. Example: A→B, B→C
							// with B invisible, and C→D give A→C carrying both arcs' fields, and
							// C→D.
							for (int linkElementIndex = 0; linkElementIndex < linkElementSize; linkElementIndex ++)
							{
								if (linkElementIndex > 0 && !lLinkElement.get(linkElementIndex).isDisplayArcFromVisibility())
								{
									lLinkElement.get(linkElementIndexStart).copyArcParameters(lLinkElement.get(linkElementIndex));
									if(linkElementIndex == linkElementSize-1){
										lLinkElement.get(linkElementIndexStart).setGraphsetNodeSlave(lLinkElement.get(linkElementSize-1).getGraphsetNodeSlave());
									}
								}
								else 
								{
									if (linkElementIndex > 0 && !lLinkElement.get(linkElementIndex-1).isDisplayArcFromVisibility()) {
										lLinkElement.get(linkElementIndexStart).setGraphsetNodeSlave(lLinkElement.get(linkElementIndex-1).getGraphsetNodeSlave());
									}
									linkElementIndexStart = linkElementIndex;
								}
							}
							
						}
					}
					
					// A link hidden by its arc display parameter is kept in the list but not
					// drawn.
					if (!ml.isDisplayArcFromParam())
					{
						ml.setArcDisplayed(false);
					}
					
					lGraphSetLink.add(ml);
				}
				
			}
		}
	}
	
	
	/**
	 * This class allow to manage information and content of an 'Report Graph View'.
	 */
	static public class ReportGraphView extends StudioReportV2.ReportReusableContent
	{
		// fields
		private MegaObject                              m_mgobjReportGraphView                     	= null;	
		/**
		 * Graph set definition of the view's data source, or the one given by the XML description.
		 */
		private MegaObject                              m_mgobjReportGraphSetDefinition            	= null;
		private MegaObject                              m_mgobjReportGraphSet                      	= null;	
		private boolean                                 m_bIsVirtualGraphSet                       	= false;
		private String                              	m_sCollections 	= "";
		private String 									m_sProperties	= "";
		private List<ReportGraphLayer>                  m_lReportGraphLayer                        	= new ArrayList<ReportGraphLayer>();
		/**
		 * Same layers in reverse order, used for styling so the first layer's conditions run last.
		 */
		private List<ReportGraphLayer>                  m_lReportGraphLayerRev                     	= new ArrayList<ReportGraphLayer>(); // REVERSED
		private List<StudioReportV2Style.ReportStyleCondition>              m_lReportStyleConditionsGraph              	= new ArrayList<StudioReportV2Style.ReportStyleCondition>();
		
		// constructor from MegaReportGraphView
		public ReportGraphView(MegaObject vMgobjReportGraphView)
		{
			super();			
			m_tContent = StudioReportV2.TypeOfReusableContent.GRAPH;
			// The hex id becomes the reusable content id matched against the content string
			// entries.
			m_strReportReusableContentId = vMgobjReportGraphView.getProp("~H20000000550[_HexaIdAbs]");
			m_strReportReusableContentName = vMgobjReportGraphView.getProp("~hXFYOdOKsC00[_GUIName]");
			
			// Retrieve MegaReportGraphView AutoLinked
			m_mgobjReportGraphView = vMgobjReportGraphView;
			
			// Retrieve MegaGraphSetDefinition linked
			MegaObject mgoMegaReportDataSource = null;
			try
			{
				mgoMegaReportDataSource = (MegaObject) ((MegaObject) vMgobjReportGraphView
				    .getCollection("~SIR8cLpEMD6E[Report Data Source]").get(1))
				    .getType(null);
			}
			catch (Exception e)
			{
				String msgError = "Report Graph View  " + vMgobjReportGraphView.megaField()+ "  has no Report DataSource.";
				MegaException repEx = new MegaException(msgError,
				                                        MegaException.Mode.APPLICATIF);
				repEx.setStackTrace(e.getStackTrace());
				MegaErrorManager.getErrorManager(vMgobjReportGraphView.getRoot())
				                .exceptionReport(repEx);
			}
			
			// The definition is kept only when the data source can be typed as a graph set
			// definition; otherwise it stays null.
			if (mgoMegaReportDataSource != null && mgoMegaReportDataSource.getType("~ZHniVIROR9u2[GraphSet Definition]").exists())
			{
				m_mgobjReportGraphSetDefinition = mgoMegaReportDataSource.getType("~ZHniVIROR9u2[GraphSet Definition]");
			}
			
			// Retrieve MegaReportGraphLayers linked
			for (Iterator<?> jtMgobj = m_mgobjReportGraphView
			    .getCollection("~ptOhovAnRnlV[Report Graph Layer]", new Object[] {"~410000000H00[Order]", "~Z20000000D60[Short Name]"}).iterator(); jtMgobj
			    .hasNext();)
			{
				// Layers are read sorted by order, then short name.
				MegaObject mgobjReportGraphLayer = (MegaObject) jtMgobj.next();
				m_lReportGraphLayer.add(new ReportGraphLayer(mgobjReportGraphLayer));
			}
			// Reverse this collection
			m_lReportGraphLayerRev = new ArrayList<ReportGraphLayer>(m_lReportGraphLayer);
			Collections.reverse(m_lReportGraphLayerRev);
			
			// Retrieve report filters
			for (Iterator<?> jtMgobj = m_mgobjReportGraphView
			    .getCollection("~MbJXmSx5M5)K[Report Element Filter]", new Object[] {"~410000000H00[Order]", "~Z20000000D60[Short Name]"}).iterator(); jtMgobj
			    .hasNext();)
			{
				MegaObject mgobjReportFilter = (MegaObject) jtMgobj.next();
				// Each filter is created with this view's content id.
				StudioReportV2Toolbox.ReportFilter mypcReportFilter = new StudioReportV2Toolbox.ReportFilter(mgobjReportFilter,m_strReportReusableContentId);
				m_lReportFilters.add(mypcReportFilter);
			}
			
			// Retrieve MegaReportStyleConditionGraphs linked
			for (Iterator<?> jtMgobj = m_mgobjReportGraphView.getCollection("~PCIhkqhWMnYM[Use Style on Condition]", new Object[] {"~410000000H00[Order]", "~Z20000000D60[Short Name]"}).iterator(); jtMgobj.hasNext();)
			{
				MegaObject mgobjReportStyleConditionGraph = (MegaObject) jtMgobj.next();
				StudioReportV2Style.ReportStyleCondition mypcReportStyleConditionGraph = new StudioReportV2Style.ReportStyleCondition(mgobjReportStyleConditionGraph, m_mgobjReportGraphView, StudioReportV2.TypeOfCondition.GRAPH);
				m_lReportStyleConditionsGraph.add(mypcReportStyleConditionGraph);
			}
			
			// Retrieve MegaReportGeneralStyleConditionGraph linked
			for (Iterator<?> jtMgobj = m_mgobjReportGraphView
			    .getCollection("~L5LaknfZMTYN[General Style]", new Object[] {"~410000000H00[Order]", "~Z20000000D60[Short Name]"}).iterator(); jtMgobj
			    .hasNext();)
			{
				MegaObject mgobjGeneralStyleConditionGraph = (MegaObject) jtMgobj.next();
				// Conditions and general styles end up in one list and are applied in this order.
				StudioReportV2Style.ReportStyleCondition mypcReportStyleConditionGraph = new StudioReportV2Style.ReportStyleCondition(mgobjGeneralStyleConditionGraph, m_mgobjReportGraphView, StudioReportV2.TypeOfCondition.GRAPH);
				m_lReportStyleConditionsGraph.add(mypcReportStyleConditionGraph);
			}
		}
		
		// constructor from a report graph view XML description
		public ReportGraphView(StudioReportV2XML.ReportGraphViewXML rGVXml)
		{
			super();			
			m_tContent = StudioReportV2.TypeOfReusableContent.GRAPH;
			// The XML form sets the graph set and its virtual settings directly and reads no
			// filters or style conditions; the view's object stays null.
			m_strReportReusableContentId = rGVXml.m_strGraphViewId;
			m_strReportReusableContentName = rGVXml.m_strGraphViewName;
			m_mgobjReportGraphSet = rGVXml.m_mgobjReportDataSourceInstance;
			m_mgobjReportGraphSetDefinition = rGVXml.m_mgobjReportDataSourceDefinition;
			m_bIsVirtualGraphSet = rGVXml.m_bIsVirtualGraphSet;
			m_sCollections = rGVXml.m_sCollections;
			m_sProperties = rGVXml.m_sProperties;
			
			// Retrieve MegaReportGraphLayers linked
			for (Iterator<?> jtMgobj = m_mgobjReportGraphSetDefinition
			    .getCollection("~yGni0KRORb)2[GraphSubSet]", new Object[] {"~410000000H00[Order]", "~Z20000000D60[Short Name]"}).iterator(); jtMgobj
			    .hasNext();)
			{
				// Layers are built from the definition's sub sets, which ReportGraphLayer turns
				// into visible layers without styles.
				MegaObject mgobjReportGraphLayer = (MegaObject) jtMgobj.next();
				m_lReportGraphLayer.add(new ReportGraphLayer(mgobjReportGraphLayer));
			}
			// Reverse this collection
			m_lReportGraphLayerRev = new ArrayList<ReportGraphLayer>(m_lReportGraphLayer);
			Collections.reverse(m_lReportGraphLayerRev);
		}
		
		
			
		// operations
		
		/**
		 * Get Report Graph View MegaObject
		 * 
		 * @return MegaObject
		 */
		public MegaObject getReportGraphViewMegaObject()
		{
			return this.m_mgobjReportGraphView;
		}
		
		public MegaObject getGraphSetDefinition()
		{
			return m_mgobjReportGraphSetDefinition;
		}
		
		public MegaObject getGraphSet()
		{
			return m_mgobjReportGraphSet;
		}
		
		public boolean isVirtualGraphSet()
		{
			return m_bIsVirtualGraphSet;
		}
		
		public String getCollections()
		{
			String colls = m_sCollections;
			// Blank values become "empty", the marker buildVirtualReportGraphSet treats as nothing
			// to apply.
			if (colls.equals("")){
				colls = "empty";
			}
			return colls;
		}
		
		public String getProperties()
		{
			String props = m_sProperties;
			if (props.equals("")){
				props = "empty";
			}
			return props;
		}
		
		/**
		 * Get Report Graph Layers Collection
		 * 
		 * @param bIsNormalSort
		 * @return List<ReportGraphLayer>
		 */
		public List<ReportGraphLayer> getReportGraphLayers(boolean bIsNormalSort)
		{
			// true gives the configured order, false the reversed one.
			if (bIsNormalSort)
				return m_lReportGraphLayer;
			else
				return m_lReportGraphLayerRev;
		}
		
		/**
		 * Get ReportStyleCondition GraphView conditions
		 * 
		 * @return List<ReportStyleCondition>
		 */
		public List<StudioReportV2Style.ReportStyleCondition> getReportStyleConditionsGraph()
		{
			return m_lReportStyleConditionsGraph;
		}
	}
	
	/**
	 * One Level of the Graph.
	 */
	public static class ReportGraphLayer
	{
		
		// MAReportGraphLayer fields
		private MegaObject      m_mgobjReportGraphLayer                 = null;
		/**
		 * Report arcs of the layer, kept as a selection.
		 */
		private MegaCollection m_mgcolReportGraphArc = null; 
		/**
		 * Visibility "V" by default; report layers read it, where "N" excludes the layer from
		 * filters and styles and "H" starts it filtered.
		 */
		private String m_strReportGraphLayerVisibility = "V";
		private boolean m_bIsFiltered = false;
		
		// graph set (system) elements
		public MegaCollection m_mgcolGraphSetNodeDescription;
		public MegaCollection m_mgcolGraphSetSubSet;
		public MegaCollection m_mgcolGraphSetAssociation;
			
		// Correspondance Report >> System
		private Map<String, String> m_mGraphSetArcDefinitionFromReportGraphArc = new HashMap<String, String>();
		/**
		 * Report node field to graph set node definition field, read by style conditions.
		 */
		private Map<String, String> m_mGraphSetNodeDefinitionFromReportGraphNode = new HashMap<String, String>();
		/**
		 * Report property field to "graphSetField##position", where position is 1-based within its
		 * node or arc.
		 */
		private Map<String, String> m_mGraphSetFieldDefinitionFromReportGraphProperty = new HashMap<String, String>();
		
		// properties on report graph element
		private Map<String, String> m_mReportGraphNodeProperties = new HashMap<String, String>();
		/**
		 * Graph set arc field to "direction##display##group##path display##group above##group
		 * object or field##drilldown on##drilldown object or field##", read by index in the
		 * getters below.
		 */
		private Map<String, String> m_mReportGraphArcProperties = new HashMap<String, String>();
		
		// properties on report graph properties
		private Map<String, String> m_mReportGraphPropertyProperties = new HashMap<String, String>();
		
		// name properties on report graph element
		private Map<String, String> m_mReportGraphNodeNameProperties = new HashMap<String, String>();
		
		// style conditions
		private List<StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditionsLayer = new ArrayList<StudioReportV2Style.ReportStyleCondition>();
		private List<StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditionsNode = new ArrayList<StudioReportV2Style.ReportStyleCondition>();
		private List<StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditionsArc = new ArrayList<StudioReportV2Style.ReportStyleCondition>();
		private List<StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditionsProperty = new ArrayList<StudioReportV2Style.ReportStyleCondition>();
		
		/**
		 * Objects that are not report graph layers, such as graph subsets, only fill the sub set
		 * selection and keep the defaults: visible, unfiltered and without styles.
		 */
		public ReportGraphLayer(MegaObject p_mgobjReportGraphLayer)
		{
			MegaRoot mgt = p_mgobjReportGraphLayer.getRoot();
			m_mgcolGraphSetNodeDescription = mgt.getSelection("");
			m_mgcolGraphSetSubSet = mgt.getSelection("");
			m_mgcolGraphSetAssociation = mgt.getSelection("");
			m_mgcolReportGraphArc = mgt.getSelection("");
			
			if (!p_mgobjReportGraphLayer.getType(null).getClassObject().sameID("~syrM0eBmRLdC[Report Graph Layer]"))
			{
				m_mgcolGraphSetSubSet.insert(p_mgobjReportGraphLayer);
			}
			else
			{
				m_mgobjReportGraphLayer = p_mgobjReportGraphLayer;
				m_strReportGraphLayerVisibility = m_mgobjReportGraphLayer.getProp("~LsOhZ3BnRb2W[Report GraphView Visibility]");
				// A hidden layer starts out filtered until the layer filter changes it.
				if (m_strReportGraphLayerVisibility.equals("H"))
				{
					m_bIsFiltered = true;
				}
			
				// insert report graph layer's data from system element in order to build the filters
				m_mgcolGraphSetSubSet.insert(m_mgobjReportGraphLayer.getCollection("~WJR8HPpEMfRE[Data Source Element]"));
			
				// read graph set objects
				MegaCollection mgColReportNodes = m_mgobjReportGraphLayer.getCollection(
						"~ZPosSBkqRnqA[Report Graph Node]"
						,-1, "~410000000H00[Order]"
						,-1, "~Z20000000D60[Short Name]");
	
				// Nodes are read by 1-based index, as collections are throughout this class.
				int 			nCountReportNodes 			= mgColReportNodes.size();
				MegaObject  	mgobjCurrentReportNode		= null;
				MegaObject	 	mgobjCurrentGraphSetNode	= null;
				String			strReportNodeIDName			= "";
				String			strReportNodePropertyValue	= "";
				
				for (int nReportNodeIndex = 1; nReportNodeIndex <= nCountReportNodes; nReportNodeIndex++)
				{
					// add the node definition/description for the graph set
					mgobjCurrentReportNode = mgColReportNodes.get(nReportNodeIndex);
					m_mgcolGraphSetNodeDescription.insert(mgobjCurrentReportNode.getCollection("~HRos1CkqRHvA[GraphSet Node Description]"));
					mgobjCurrentGraphSetNode = mgobjCurrentReportNode.getCollection("~HRos1CkqRHvA[GraphSet Node Description]").get(1);
					// Only the first node description is mapped; every description is inserted
					// into the selection.
					m_mGraphSetNodeDefinitionFromReportGraphNode.put(mgobjCurrentReportNode.megaField(), mgobjCurrentGraphSetNode.megaField());
					
					// add read properties for node element
					strReportNodeIDName = mgobjCurrentGraphSetNode.megaField();
					strReportNodePropertyValue = mgobjCurrentReportNode.getProp("~ZvKjg4y(R9RR[Report Graph Node Display]");
					m_mReportGraphNodeProperties.put(strReportNodeIDName, strReportNodePropertyValue);
					
					strReportNodePropertyValue = mgobjCurrentReportNode.getProp("~aNX5HRXfSfcP[Report Graph Node Name Display]");
					m_mReportGraphNodeNameProperties.put(strReportNodeIDName, strReportNodePropertyValue);
					
					// Report Style Condition - node
					MegaCollection mgColReportGraphStyleNodeConditions = mgobjCurrentReportNode.getCollection(
							"~PCIhkqhWMnYM[Use Style on Condition]"
							,"~410000000H00[Order]"
							,"~Z20000000D60[Short Name]");
					Iterator itReportGraphStyleConditionNode = mgColReportGraphStyleNodeConditions.iterator();
					while (itReportGraphStyleConditionNode.hasNext())
					{
						MegaObject mgReportStyleCondition= (MegaObject)itReportGraphStyleConditionNode.next();
						StudioReportV2Style.ReportStyleCondition reportStyleConditionNode = new StudioReportV2Style.ReportStyleCondition(mgReportStyleCondition, mgobjCurrentReportNode, StudioReportV2.TypeOfCondition.NODE);
						m_lReportStyleConditionsNode.add(reportStyleConditionNode);
					}
					
					// position of the property within the sorted node properties
					int nCountReportNodeProperty = 1;
					// Properties are numbered from 1 per node, in order then short name; this
					// number becomes the order used to sort labels and tooltips.
					MegaCollection mgColReportNodeProperties = mgobjCurrentReportNode.getCollection("~kpZNAD7vRH2D[Report Graph Property]"
							,"~410000000H00[Order]"
							,"~Z20000000D60[Short Name]");
					MegaObject mgobjCurrentReportNodeProperty = null;
					Iterator itReportNodeProperties = mgColReportNodeProperties.iterator();
					while (itReportNodeProperties.hasNext())
					{
						mgobjCurrentReportNodeProperty = (MegaObject)itReportNodeProperties.next();
						
						// Report Style Condition - properties
						MegaCollection mgColReportGraphStylePropertyConditions = mgobjCurrentReportNodeProperty.getCollection(
								"~PCIhkqhWMnYM[Use Style on Condition]"
								,"~410000000H00[Order]"
								,"~Z20000000D60[Short Name]");
						Iterator itReportStylePropertyConditions = mgColReportGraphStylePropertyConditions.iterator();
						while (itReportStylePropertyConditions.hasNext())
						{
							MegaObject mgReportStyleCondition= (MegaObject)itReportStylePropertyConditions.next();
							StudioReportV2Style.ReportStyleCondition reportStyleConditionProperty = new StudioReportV2Style.ReportStyleCondition(mgReportStyleCondition, mgobjCurrentReportNodeProperty, StudioReportV2.TypeOfCondition.PROPERTY);
							reportStyleConditionProperty.setReportReferenceElement(mgobjCurrentReportNode);
							m_lReportStyleConditionsProperty.add(reportStyleConditionProperty);
						}
						
						// get graph set property
						MegaObject mgobjCurrentGraphSetProperty = mgobjCurrentReportNodeProperty.getCollection("~i)9sRWVqRzn5[GraphSet Property]").get(1);
						m_mGraphSetFieldDefinitionFromReportGraphProperty.put(mgobjCurrentReportNodeProperty.megaField(), 
								mgobjCurrentGraphSetProperty.megaField().concat("##").concat(Integer.toString(nCountReportNodeProperty)));
						
						// Store properties from all the reportnode properties 
						strReportNodePropertyValue = mgobjCurrentReportNodeProperty.getProp("~mLy5jXJxSXe7[Replace Node Object]");
						// The flags are stored as "replace&&tooltip&&replace name&&display
						// picture" under the node definition field followed by the graph set
						// property field.
						String strNewProperty = strReportNodePropertyValue;
						
						strReportNodePropertyValue = mgobjCurrentReportNodeProperty.getProp("~wMy56YJxSbh7[Display in Tooltips]");
						strNewProperty = strNewProperty.concat("&&").concat(strReportNodePropertyValue);
						
						strReportNodePropertyValue = mgobjCurrentReportNodeProperty.getProp("~yNy5QYJxSTk7[Replace Name]");
						strNewProperty = strNewProperty.concat("&&").concat(strReportNodePropertyValue);
						
						strReportNodePropertyValue = mgobjCurrentReportNodeProperty.getProp("~zKy5iYJxSLn7[Display Picture]");
						strNewProperty = strNewProperty.concat("&&").concat(strReportNodePropertyValue);
						
						m_mReportGraphPropertyProperties.put(strReportNodeIDName.concat(mgobjCurrentGraphSetProperty.megaField()), strNewProperty);
						
						nCountReportNodeProperty++;
					}
				}
			
				// read graph set arcs
				MegaCollection mgColReportArcs = m_mgobjReportGraphLayer.getCollection(
						"~lQoslDkqRD0B[Report Graph Arc]");
			
				MegaObject  	mgobjCurrentReportArc 				= null;
				MegaObject	 	mgobjCurrentGraphSetArcAssociation	= null;
				String			strReportArcIDName					= "";
				String			strReportArcPropertyValue			= "";
				String			strReportArcNewValue				= "";
				
				Iterator itReportArcs = mgColReportArcs.iterator();
				while (itReportArcs.hasNext())
				{
					// add the arc definition/description for the graph set
					mgobjCurrentReportArc = (MegaObject)itReportArcs.next();
					m_mgcolReportGraphArc.insert(mgobjCurrentReportArc);
					m_mgcolGraphSetAssociation.insert(mgobjCurrentReportArc.getCollection("~qa)6L1oqRb4D[GraphSet Association]"));
					mgobjCurrentGraphSetArcAssociation = mgobjCurrentReportArc.getCollection("~qa)6L1oqRb4D[GraphSet Association]").get(1);
					m_mGraphSetArcDefinitionFromReportGraphArc.put(mgobjCurrentReportArc.megaField(), mgobjCurrentGraphSetArcAssociation.megaField());
					
					// add read properties for arc element
					strReportArcIDName = mgobjCurrentGraphSetArcAssociation.megaField();	
					// The eight arc settings are joined with "##", each followed by one, so the
					// string splits into eight values and an empty ninth.
					strReportArcNewValue = mgobjCurrentReportArc.getProp("~bxKjx0z(RzWS[Report Graph Arc Direction]");
					strReportArcNewValue = strReportArcNewValue.concat("##");
					
					strReportArcNewValue = strReportArcNewValue.concat(mgobjCurrentReportArc.getProp("~kxKjevy(RzES[Report Graph Arc Display]"));
					strReportArcNewValue = strReportArcNewValue.concat("##");
					
					strReportArcNewValue = strReportArcNewValue.concat(mgobjCurrentReportArc.getProp("~lRflPIzRSD60[Report Graph Arc Group]"));
					strReportArcNewValue = strReportArcNewValue.concat("##");
					
					strReportArcNewValue = strReportArcNewValue.concat(mgobjCurrentReportArc.getProp("~WPflBQzRSzT0[Report Graph Arc Path Display]"));
					strReportArcNewValue = strReportArcNewValue.concat("##");
					
					strReportArcNewValue = strReportArcNewValue.concat(mgobjCurrentReportArc.getProp("~kuKj2)y(RDTS[Report Graph Arc Group Above]"));
					strReportArcNewValue = strReportArcNewValue.concat("##");
					
					strReportArcNewValue = strReportArcNewValue.concat(mgobjCurrentReportArc.getProp("~jAuM4qbTSjcC[Report Graph Arc Group - Object or Field]"));
					strReportArcNewValue = strReportArcNewValue.concat("##");
					
					strReportArcNewValue = strReportArcNewValue.concat(mgobjCurrentReportArc.getProp("~g1EhTsQjSXpI[Report Graph Arc Drilldow On]"));
					strReportArcNewValue = strReportArcNewValue.concat("##");
					
					strReportArcNewValue = strReportArcNewValue.concat(mgobjCurrentReportArc.getProp("~H0EhFvQjSj2J[Report Graph Arc Group - Drilldown On - Object or Field]"));
					strReportArcNewValue = strReportArcNewValue.concat("##");
					
					m_mReportGraphArcProperties.put(strReportArcIDName, strReportArcNewValue);
					
					// Report Style Condition - arc
					MegaCollection mgColReportGraphStyleArcConditions = mgobjCurrentReportArc.getCollection(
							"~PCIhkqhWMnYM[Use Style on Condition]"
							,"~410000000H00[Order]"
							,"~Z20000000D60[Short Name]");
					Iterator itReportGraphStyleConditionArc = mgColReportGraphStyleArcConditions.iterator();
					while (itReportGraphStyleConditionArc.hasNext())
					{
						MegaObject mgReportStyleCondition= (MegaObject)itReportGraphStyleConditionArc.next();
						StudioReportV2Style.ReportStyleCondition reportStyleConditionArc = new StudioReportV2Style.ReportStyleCondition(mgReportStyleCondition, mgobjCurrentReportArc, StudioReportV2.TypeOfCondition.ARC);
						m_lReportStyleConditionsArc.add(reportStyleConditionArc);
					}
					
					// position of the property within the sorted arc properties
					int nCountReportArcProperty = 1;
					MegaCollection mgColReportArcProperties = mgobjCurrentReportArc.getCollection("~kpZNAD7vRH2D[Report Graph Property]"
							,"~410000000H00[Order]"
							,"~Z20000000D60[Short Name]");
					MegaObject mgobjCurrentReportArcProperty = null;
					Iterator itReportArcProperties = mgColReportArcProperties.iterator();
					while (itReportArcProperties.hasNext())
					{
						mgobjCurrentReportArcProperty = (MegaObject)itReportArcProperties.next();
						// Report Style Condition - properties
						MegaCollection mgColReportGraphStylePropertyConditions = mgobjCurrentReportArcProperty.getCollection(
								"~PCIhkqhWMnYM[Use Style on Condition]"
								,"~410000000H00[Order]"
								,"~Z20000000D60[Short Name]");
						Iterator itReportStylePropertyConditions = mgColReportGraphStylePropertyConditions.iterator();
						while (itReportStylePropertyConditions.hasNext())
						{
							MegaObject mgReportStyleCondition= (MegaObject)itReportStylePropertyConditions.next();
							StudioReportV2Style.ReportStyleCondition reportStyleConditionProperty = new StudioReportV2Style.ReportStyleCondition(mgReportStyleCondition, mgobjCurrentReportArcProperty, StudioReportV2.TypeOfCondition.PROPERTY);
							reportStyleConditionProperty.setReportReferenceElement(mgobjCurrentReportArc);
							m_lReportStyleConditionsProperty.add(reportStyleConditionProperty);
						}
						
						// get graph set property
						MegaObject mgobjCurrentGraphSetProperty = mgobjCurrentReportArcProperty.getCollection("~i)9sRWVqRzn5[GraphSet Property]").get(1);
						m_mGraphSetFieldDefinitionFromReportGraphProperty.put(mgobjCurrentReportArcProperty.megaField(), 
								mgobjCurrentGraphSetProperty.megaField().concat("##").concat(Integer.toString(nCountReportArcProperty)));
						
						// Store properties from all the reportarc properties 
						strReportArcPropertyValue = mgobjCurrentReportArcProperty.getProp("~mLy5jXJxSXe7[Replace Node Object]");
						String strNewProperty = strReportArcPropertyValue;
						
						strReportArcPropertyValue = mgobjCurrentReportArcProperty.getProp("~wMy56YJxSbh7[Display in Tooltips]");
						strNewProperty = strNewProperty.concat("&&").concat(strReportArcPropertyValue);
						
						strReportArcPropertyValue = mgobjCurrentReportArcProperty.getProp("~yNy5QYJxSTk7[Replace Name]");
						strNewProperty = strNewProperty.concat("&&").concat(strReportArcPropertyValue);
						
						strReportArcPropertyValue = mgobjCurrentReportArcProperty.getProp("~zKy5iYJxSLn7[Display Picture]");
						strNewProperty = strNewProperty.concat("&&").concat(strReportArcPropertyValue);
					
						m_mReportGraphPropertyProperties.put(strReportArcIDName.concat(mgobjCurrentGraphSetProperty.megaField()), strNewProperty);
						
						nCountReportArcProperty++;
					}
				}
					
				// Layer report style conditions
				MegaCollection mgColReportGraphStyleLayerConditions = m_mgobjReportGraphLayer.getCollection(
						"~PCIhkqhWMnYM[Use Style on Condition]"
						,"~410000000H00[Order]"
						,"~Z20000000D60[Short Name]");
				// Layer-wide conditions are applied to every node and arc of the layer.
				Iterator itReportGraphStyleConditionLayer = mgColReportGraphStyleLayerConditions.iterator();
				while (itReportGraphStyleConditionLayer.hasNext())
				{
					MegaObject mgReportStyleCondition= (MegaObject)itReportGraphStyleConditionLayer.next();
					StudioReportV2Style.ReportStyleCondition reportStyleConditionLayer = new StudioReportV2Style.ReportStyleCondition(mgReportStyleCondition, m_mgobjReportGraphLayer, StudioReportV2.TypeOfCondition.LAYER);
					m_lReportStyleConditionsLayer.add(reportStyleConditionLayer);
				}
			}
		}
		
		public MegaObject getReportGraphLayerMegaObject()
		{
			return m_mgobjReportGraphLayer;
		}
		
		public String getVisibility()
		{
			return m_strReportGraphLayerVisibility;
		}
		
		public void setIsFiltered(boolean p_isFiltered)
		{
			m_bIsFiltered = p_isFiltered;
		}
		
		public boolean isFiltered()
		{
			return m_bIsFiltered;
		}
		
		/**
		 * Report layers use their GUI name, falling back to short name; sub set layers use their
		 * short name.
		 */
		public String getReportGraphLayerName()
		{
			String strReportGraphLayerName = "";
			if (m_mgobjReportGraphLayer != null)
			{
				strReportGraphLayerName = m_mgobjReportGraphLayer.getProp("~hXFYOdOKsC00[_GUIName]");
				if (strReportGraphLayerName.equals(""))
				{
					strReportGraphLayerName = m_mgobjReportGraphLayer.getProp("~Z20000000D60[Short Name]");
				}
			}
			else
			{
				strReportGraphLayerName = m_mgcolGraphSetSubSet.get(1).getProp("~Z20000000D60[Short Name]");
			}

			return strReportGraphLayerName;
		}
		
		public String getReportGraphLayerField()
		{
			String strReportGraphLayerField = "";
			if (m_mgobjReportGraphLayer != null)
			{
				strReportGraphLayerField = m_mgobjReportGraphLayer.megaUnnamedField();
			}
			else
			{
				strReportGraphLayerField = m_mgcolGraphSetSubSet.get(1).megaUnnamedField();
			}
			return strReportGraphLayerField;
		}
		
		public Object getReportGraphLayerID()
		{
			Object oIDReportGraphLayer;
			if (m_mgobjReportGraphLayer != null)
			{
				oIDReportGraphLayer = m_mgobjReportGraphLayer.getID();
			}
			else
			{
				oIDReportGraphLayer = m_mgcolGraphSetSubSet.get(1).getID();
			}
			
			return oIDReportGraphLayer;
		}
		
		public MegaCollection getGraphSetSubSet()
		{
			return m_mgcolGraphSetSubSet;
		}
		
		public MegaCollection getReportGraphArc()
		{
			return m_mgcolReportGraphArc;
		}
		
		public List<StudioReportV2Style.ReportStyleCondition> getReportStyleConditionsLayer()
		{
			return m_lReportStyleConditionsLayer;
		}
		
		public List<StudioReportV2Style.ReportStyleCondition> getReportStyleConditionsNode()
		{
			return m_lReportStyleConditionsNode;
		}
		
		public List<StudioReportV2Style.ReportStyleCondition> getReportStyleConditionsArc()
		{
			return m_lReportStyleConditionsArc;
		}
		
		public List<StudioReportV2Style.ReportStyleCondition> getReportStyleConditionsProperty()
		{
			return m_lReportStyleConditionsProperty;
		}
		
		public Map<String, String> getGraphSetArcDefinitionFromReportGraphArc()
		{	
			return m_mGraphSetArcDefinitionFromReportGraphArc;
		}
		
		public Map<String, String> getGraphSetNodeDefinitionFromReportGraphNode()
		{	
			return m_mGraphSetNodeDefinitionFromReportGraphNode;
		}
		
		public Map<String, String> getGraphSetFieldDefinitionFromReportGraphProperty()
		{	
			return m_mGraphSetFieldDefinitionFromReportGraphProperty;
		}
		
		/**
		 * Returns null when the node definition is not configured in this layer, which
		 * setReportGraphLayerAttributes uses to skip it.
		 */
		public String getReportGraphNodeDisplay(MegaObject p_mgobjReportNode)
		{
			String strNodeDisplay = null;
			if (m_mReportGraphNodeProperties.containsKey(p_mgobjReportNode.megaField()))
			{
				strNodeDisplay = m_mReportGraphNodeProperties.get(p_mgobjReportNode.megaField());
			}
			return strNodeDisplay;
		}
		
		public String getReportGraphNodeNameDisplay(MegaObject p_mgobjReportNode)
		{
			String strNodeDisplay = null;
			if (m_mReportGraphNodeNameProperties.containsKey(p_mgobjReportNode.megaField()))
			{
				strNodeDisplay = m_mReportGraphNodeNameProperties.get(p_mgobjReportNode.megaField());
			}
			return strNodeDisplay;
		}
		
		public boolean hasReportGraphArcProperties(MegaObject p_mgobjReportArc)
		{
			boolean bHasArcProperties = false;
			if (m_mReportGraphArcProperties.containsKey(p_mgobjReportArc.megaField()))
			{
				bHasArcProperties = true;
			}
			return bHasArcProperties;
		}
		
		/**
		 * Each arc getter returns "" when the arc definition is not configured in this layer.
		 */
		public String getReportGraphArcDirection(MegaObject p_mgobjReportArc)
		{
			String strArcDirection = "";
			if (m_mReportGraphArcProperties.containsKey(p_mgobjReportArc.megaField()))
			{
				strArcDirection = m_mReportGraphArcProperties.get(p_mgobjReportArc.megaField()).split("##", -1)[0];
				
			}
			return strArcDirection;
		}
		
		public String getReportGraphArcDisplay(MegaObject p_mgobjReportArc)
		{
			String strArcDisplay = "";
			if (m_mReportGraphArcProperties.containsKey(p_mgobjReportArc.megaField()))
			{
			
				strArcDisplay = m_mReportGraphArcProperties.get(p_mgobjReportArc.megaField()).split("##", -1)[1];
			}
			return strArcDisplay;
		}
		
		public String getReportGraphArcGroupingOn(MegaObject p_mgobjReportArc)
		{
			String strArcGroupingOn = "";
			if (m_mReportGraphArcProperties.containsKey(p_mgobjReportArc.megaField()))
			{
				strArcGroupingOn = m_mReportGraphArcProperties.get(p_mgobjReportArc.megaField()).split("##", -1)[2];
			}
			return strArcGroupingOn;
		}
		
		public String getReportGraphArcPathDisplay(MegaObject p_mgobjReportArc)
		{
			String strArcPathDisplay = "";
			if (m_mReportGraphArcProperties.containsKey(p_mgobjReportArc.megaField()))
			{
				strArcPathDisplay = m_mReportGraphArcProperties.get(p_mgobjReportArc.megaField()).split("##", -1)[3];
			}
			return strArcPathDisplay;
		}
		
		public String getReportGraphArcGroupAbove(MegaObject p_mgobjReportArc)
		{
			String strArcGroupAbove = "";
			if (m_mReportGraphArcProperties.containsKey(p_mgobjReportArc.megaField()))
			{
				strArcGroupAbove = m_mReportGraphArcProperties.get(p_mgobjReportArc.megaField()).split("##", -1)[4];
			}
			return strArcGroupAbove;
		}
		
		public String getReportGraphArcGroupingOnObjectOrField(MegaObject p_mgobjReportArc)
		{
			String strArcGroupingOnObjectOrField = "";
			if (m_mReportGraphArcProperties.containsKey(p_mgobjReportArc.megaField()))
			{
				strArcGroupingOnObjectOrField = m_mReportGraphArcProperties.get(p_mgobjReportArc.megaField()).split("##", -1)[5];
			}
			return strArcGroupingOnObjectOrField;
		}
		
		public String getReportGraphArcDrillDownOn(MegaObject p_mgobjReportArc)
		{
			String strArcDrillDownOn = "";
			if (m_mReportGraphArcProperties.containsKey(p_mgobjReportArc.megaField()))
			{
				strArcDrillDownOn = m_mReportGraphArcProperties.get(p_mgobjReportArc.megaField()).split("##", -1)[6];
			}
			return strArcDrillDownOn;
		}
		
		public String getReportGraphArcDrillDownOnObjectOrField(MegaObject p_mgobjReportArc)
		{
			String strArcDrillDownOnObjectOrField = "";
			if (m_mReportGraphArcProperties.containsKey(p_mgobjReportArc.megaField()))
			{
				strArcDrillDownOnObjectOrField = m_mReportGraphArcProperties.get(p_mgobjReportArc.megaField()).split("##", -1)[7];
			}
			return strArcDrillDownOnObjectOrField;
		}
		
		/**
		 * The key is the element field followed directly by the property field, as built in the
		 * constructor.
		 */
		public String getReportGraphPropertyProperties(String p_strReportElementID, String p_strReportPropertyFieldID)
		{
			String strReportPropertyProperties = "";
			String strReportPropertyPropertiesKey = p_strReportElementID.concat(p_strReportPropertyFieldID);
			if (m_mReportGraphPropertyProperties.containsKey(strReportPropertyPropertiesKey))
			{
				strReportPropertyProperties = m_mReportGraphPropertyProperties.get(strReportPropertyPropertiesKey);
			}
			return strReportPropertyProperties;
		}
		
		// Register GraphLayerBase MegaAttributes :
		final static private String                strMAReportGraphNodeDisplay                  = "~ZvKjg4y(R9RR[Report Graph Node Display]";
		final static private String                strMAReportGraphArcDirection                 = "~bxKjx0z(RzWS[Report Graph Arc Direction]";
		final static private String                strMAReportGraphArcDisplay                   = "~kxKjevy(RzES[Report Graph Arc Display]";
		final static private String                strMAReportGraphArcGroupAbove                = "~kuKj2)y(RDTS[Report Graph Arc Group Above]";
		final static private String                strMAReportGraphPropertyReplaceNodeObject    = "~mLy5jXJxSXe7[Replace Node Object]";
		final static private String                strMAReportGraphPropertyDisplayInTooltips    = "~wMy56YJxSbh7[Display in Tooltips]";
		final static private String                strMAReportGraphPropertyReplaceName          = "~yNy5QYJxSTk7[Replace Name]";
		final static private String                strMAReportGraphPropertyDisplayPicture       = "~zKy5iYJxSLn7[Display Picture]";
		final static private String                strMAReportGraphNodeNameDisplay       		 = "~aNX5HRXfSfcP[Report Graph Node Name Display]";

		/**
		 * Sets the report graph layer attributes.
		 * 
		 * @param link
		 *            the link
		 */
		public void setReportGraphLayerAttributes(GraphSetLink link) {

			String strIsDisplayed = "";
			// Only node definitions configured in this layer change the master. Display "N" makes
			// it invisible and name display "H" hides its name; both maps are filled together, so
			// the name value exists whenever the display value does.
			for (MegaObject graphSetNodeMaster : link.getGraphSetNodeDefinitionMaster()) {
				String reportDisplay = getReportGraphNodeDisplay(graphSetNodeMaster);
				if (reportDisplay != null) {
					switch (reportDisplay) {
					case "N":
						link.setMasterVisibility(false);
						break;
					default:
						break;
					}
					switch (getReportGraphNodeNameDisplay(graphSetNodeMaster)) {
					case "H":
						link.setMasterNameDisplayed(false);
						break;
					case "S":
					default:
						break;
					}
					// Every mapped property is written as master info
					// "reportProperty##flags##order", with empty flags when this node has no
					// settings for it.
					Map<String, String> mFieldsReport = getGraphSetFieldDefinitionFromReportGraphProperty();
					for (Map.Entry<String, String> details : mFieldsReport.entrySet()) {
						String id = details.getValue();
						id = id.split("##", -1)[0];
						String localDisplay = getReportGraphPropertyProperties(graphSetNodeMaster.megaField(), id);
						link.setMasterInfos(details.getValue().split("##", -1)[0], details.getKey(), localDisplay,
								details.getValue().split("##", -1)[1]);
					}
				}
			}
			String colorSlave = "";
			for (MegaObject graphSetNodeSlave : link.getGraphSetNodeDefinitionSlave()) {
				String reportDisplay = getReportGraphNodeDisplay(graphSetNodeSlave);
				if (reportDisplay != null) {
					switch (reportDisplay) {
					case "N":
						link.setSlaveVisibility(false);
						break;
					default:
						break;
					}
					switch (getReportGraphNodeNameDisplay(graphSetNodeSlave)) {
					case "H":
						link.setSlaveNameDisplayed(false);
						break;
					case "S":
					default:
						break;
					}
					Map<String, String> mFieldsReport = getGraphSetFieldDefinitionFromReportGraphProperty();
					for (Map.Entry<String, String> details : mFieldsReport.entrySet()) {
						String id = details.getValue();
						id = id.split("##", -1)[0];
						String localDisplay = getReportGraphPropertyProperties(graphSetNodeSlave.megaField(), id);
						link.setSlaveInfos(details.getValue().split("##", -1)[0], details.getKey(), localDisplay,
								details.getValue().split("##", -1)[1]);
					}
				}
			}
			// Arc display "Y" forces the arc shown, "N" hides it, and "D" or empty fall back to
			// the definition, hiding only when its visible flag is "N".
			for (MegaObject graphSetArc : link.getGraphSetArcDefinition()) {
				if (hasReportGraphArcProperties(graphSetArc)) {

					String graphSetArcVisible = graphSetArc.getProp("~eeXo(nC4Sv3K[GraphSet Arc Visible]");
					switch (getReportGraphArcDisplay(graphSetArc)) {
					case "Y":
						link.setDisplayArcFromParam(true);
						break;
					case "N":
						link.setDisplayArcFromParam(false);
						break;
					case "D":
					case "":
						if (graphSetArcVisible.equals("N"))
							link.setDisplayArcFromParam(false);
						break;
					default:
						break;
					}

					String graphSetArcDirection = graphSetArc.getProp("~vfXowiC4SPjJ[GraphSet Arc Direction]");
					// Direction "D" or empty follows the definition: "N" gives a non-directed
					// arrow, "R" sets inversion, anything else a directed arrow without inversion;
					// "N" and "R" apply directly.
					switch (getReportGraphArcDirection(graphSetArc)) {
					case "D":
					case "":
						if (graphSetArcDirection.equals("N")) {
							link.setArrowDirection(new Text(graphchartEXTJSRenderer.MODE_NON_DIRECTED, false));
						} else if (graphSetArcDirection.equals("R"))
							link.setInvertMasterSlave(true);
						else {
							link.setArrowDirection(new Text(graphchartEXTJSRenderer.MODE_DIRECTED, false));
							link.setInvertMasterSlave(false);
						}
						break;
					case "N":
						link.setArrowDirection(new Text(graphchartEXTJSRenderer.MODE_NON_DIRECTED, false));
						break;
					case "R":
						link.setInvertMasterSlave(true);
						break;
					default:
						break;
					}
					Map<String, String> mFieldsReport = getGraphSetFieldDefinitionFromReportGraphProperty();
					for (Map.Entry<String, String> details : mFieldsReport.entrySet()) {
						String id = details.getValue();
						id = id.split("##", -1)[0];
						String localDisplay = getReportGraphPropertyProperties(graphSetArc.megaField(), id);
						link.setArcInfos(details.getValue().split("##", -1)[0], details.getKey(), localDisplay,
								details.getValue().split("##", -1)[1]);
					}
					// Grouping, drill-down and path settings are copied only when non-empty, so
					// the link keeps its defaults otherwise; a group-above value that is not an
					// integer makes Integer.valueOf throw NumberFormatException.
					String arcGroupOn = getReportGraphArcGroupingOn(graphSetArc);
					if (!arcGroupOn.equals(""))
						link.setArcGroup(arcGroupOn);
					String arcGroupOnObjectOrField = getReportGraphArcGroupingOnObjectOrField(graphSetArc);
					if (!arcGroupOnObjectOrField.equals(""))
						link.setArcGroupObjectOrField(arcGroupOnObjectOrField);
					String arcGroupAbove = getReportGraphArcGroupAbove(graphSetArc);
					if (!arcGroupAbove.equals(""))
						link.setArcGroupAbove(Integer.valueOf(arcGroupAbove));
					String arcDrillDownOn = getReportGraphArcDrillDownOn(graphSetArc);
					if (!arcDrillDownOn.equals(""))
						link.setArcDrillDownOn(arcDrillDownOn);

					String arcDrillDownOnObjectOrField = getReportGraphArcDrillDownOnObjectOrField(graphSetArc);
					if (!arcDrillDownOnObjectOrField.equals(""))
						link.setArcDrillDownObjectOrField(arcDrillDownOnObjectOrField);

					// Path display applies only to links with path elements and defaults to "A".
					if (link.getGraphPathElementArc().size() > 0) {
						String pathDisplay = getReportGraphArcPathDisplay(graphSetArc);
						if (!pathDisplay.equals(""))
							link.setPathDisplay(pathDisplay);
						else
							link.setPathDisplay("A");
					}
				}
			}
		}
	}

	/**
	 * The Class GraphsetNode.
	 */
	public static class GraphsetNode {

		/*
		 * Nodes (Not Definition Nodes)
		 */
		public MegaObject m_mgobjNode = null;

		/** The m b is root node. */
		public boolean m_bIsRootNode = false;

		/** The m b is alone. */
		public boolean m_bIsAlone = true;
		
		/** The m b is duplicate. */
		public boolean m_bIsDuplicate = false;

		/** The m mg col graph set arc node. */
		public MegaCollection m_mgcolGraphSetArcNode = null;

		/** The m mg col graph set node definition. */
		public MegaCollection m_mgcolGraphSetNodeDefinition = null;

		/** The m mg col graph set sub set node. */
		public MegaCollection m_mgcolGraphSetSubSetNode = null;

		/** The m mg obj graph set super path. */
		public MegaObject m_mgobjGraphSetSuperPath = null;

		/** The m b display node. */
		public boolean m_bDisplayNode = true;

		/** The m b display node name. */
		public boolean m_bDisplayNodeName = true;

		/** The m b visibility. */
		public boolean m_bVisibility = true;

		/** The m fields node. */
		public Map<String, String> m_mFieldsNode = new HashMap<String, String>();
		/** The m node infos. */
		public Map<String, String> m_strNodeInfos = new HashMap<String, String>();
		/**
		 * Internal values for enumerations, dates, collections and objects, plus "PIC_" and
		 * "MENU_" entries keyed by field.
		 */
		public Map<String, String> m_mFieldsNodeInternal = new HashMap<String, String>();
		public Map<String, TypeOfItem> m_mFieldsNodeTypeOfItem = new HashMap<String, TypeOfItem>();
		/**
		 * Set by the first GraphSetLink that fills the node's fields, so a shared node is filled
		 * once.
		 */
		public boolean m_bAlreadyComputed = false;

		/**
		 * Instantiates a new graphset node with empty collections.
		 *
		 * @param root
		 *            the root
		 * @param node
		 *            the node
		 */
		public GraphsetNode(MegaRoot root, MegaObject node) {
			// The node object may be null, as for the empty slave of a single-node link.
			this.m_mgobjNode = node;
			m_mgcolGraphSetArcNode = root.getSelection("", new Object[0]);
			m_mgcolGraphSetSubSetNode = root.getSelection("", new Object[0]);
			m_mgcolGraphSetNodeDefinition = root.getSelection("", new Object[0]);
		}

		/**
		 * Instantiates a new graphset node.
		 *
		 * @param root
		 *            the root
		 * @param node
		 *            the node
		 * @param nodeDefinition
		 *            the node definition
		 */
		public GraphsetNode(MegaRoot root, MegaObject node, MegaObject nodeDefinition) {
			// A sub node starts with its one definition and that definition's sub sets, and is
			// marked duplicate.
			this.m_mgobjNode = node;
			m_mgcolGraphSetArcNode = root.getSelection("", new Object[0]);
			m_mgcolGraphSetNodeDefinition = root.getSelection("", new Object[0]);
			m_mgcolGraphSetNodeDefinition.insert(nodeDefinition);
			m_mgcolGraphSetSubSetNode = nodeDefinition.getCollection("~AIni6NROR183[GraphSubSet]", new Object[0]);
			m_bIsDuplicate = true;
		}

		/**
		 * Fill node properties.
		 */
		public void fillNodeProperties() {

			// Root node when the graph set root property equals "1".
			m_bIsRootNode = (m_mgobjNode.getProp("~IHniAYRORzd3[IsGraphSetRoot]").equals("1"));
			/*
			 * Fill m_mgcolGraphSetArcNode
			 */
			m_mgcolGraphSetArcNode = m_mgobjNode.getCollection("~bg9NpBMQRjoQ[GraphSet Link]", new Object[0]);
			/*
			 * Sub set and node definition are only read from the node when not
			 * already filled
			 */
			if (m_mgcolGraphSetSubSetNode.size() == 0) {
				// Sub sets and definitions are read from the node only when still empty, so a sub
				// node keeps what its constructor set.
				m_mgcolGraphSetSubSetNode = m_mgobjNode.getCollection("~Hg9NL8MQRPlQ[GraphSet Logical Group]",
						new Object[0]);
			}

			if (m_mgcolGraphSetNodeDefinition.size() == 0) {
				m_mgcolGraphSetNodeDefinition = m_mgobjNode.getCollection("~Fx)ZjAPoRHvI[GraphSet Node Definition]",
						new Object[0]);
			}

			// The first super path, when it exists, marks the node as a sub node.
			if (m_mgobjGraphSetSuperPath == null) {
				MegaCollection superPathNodeMaster = m_mgobjNode.getCollection("~rVM2bdmISfdT[GraphSet Super Path]",
						new Object[0]);
				MegaObject graphSetSuperPathNodeMaster = superPathNodeMaster.get(1);
				if (graphSetSuperPathNodeMaster.exists())
					m_mgobjGraphSetSuperPath = graphSetSuperPathNodeMaster;
			}
		}

		/**
		 * Gets the node object.
		 *
		 * @return the node object
		 */
		public MegaObject getNodeObject() {
			return m_mgobjNode;
		}

		/**
		 * Sets the checks if is node alone.
		 *
		 * @param isNodeAlone the new checks if is node alone
		 */
		public void setIsNodeAlone(boolean isNodeAlone) {
			m_bIsAlone = isNodeAlone;
		}

		/**
		 * Checks if is node alone.
		 *
		 * @return true, if is node alone
		 */
		public boolean isNodeAlone() {
			return m_bIsAlone;
		}

		/**
		 * Checks if is sub node.
		 *
		 * @return true, if is sub node
		 */
		public boolean isSubNode() {
			// Sub nodes are never added as single-node links.
			return m_mgobjGraphSetSuperPath != null;
		}
		
		/**
		 * Checks if is duplicate.
		 *
		 * @return true, if is duplicate
		 */
		public boolean isDuplicate() {
			return m_bIsDuplicate;
		}

	}
  
	/**
	 * The Class GraphSetLink.
	 */
  public static class GraphSetLink
  {
		/** The m master. */
		private GraphsetNode m_Master = null;
		/** The m slave. */
		private GraphsetNode m_Slave = null;
		/** The m t. */
		private Text m_t = null;
		/** The m mg col graph set arc definition. */
		private MegaCollection m_mgcolGraphSetArcDefinition = null;
		/** The m mg col graph set sub set. */
		private MegaCollection m_mgcolGraphSetSubSet = null;
		/** The m mg obj graph set super path. */
		private MegaObject m_mgobjGraphSetSuperPath = null;
    
		/** The m l graph path element arc. */
		private List<GraphSetLink> m_lGraphPathElementArc = new ArrayList<GraphSetLink>();
    
		/** The m path id. */
		private int m_pathId = 0;
    
		/** The m str group on. */
		private String m_strGroupOn = "";
		/** The m str group on object or field. */
		private String m_strGroupOnObjectOrField = "";
		/** The m str drill down on. */
		private String m_strDrillDownOn = "";
		/** The m str drill down on object or field. */
		private String m_strDrillDownOnObjectOrField = "";
		/** The m i group above. */
		private int m_iGroupAbove = 5;
		/** The m str path display. */
		private String m_strPathDisplay = "A";
    
		/** The m b display arc. */
		/*
		 * Arc context
		 */
		private boolean m_bDisplayArc = true;
    
		/** The m fields arc. */
		private Map<String, String> m_mFieldsArc = new HashMap<String, String>();
		/** The m fields arc internal. */
		private Map<String, String> m_mFieldsArcInternal = new HashMap<String, String>();
    /**
     * Type of each arc field, keyed like the field values.
     */
    private Map<String, StudioReportV2.TypeOfItem> m_mFieldsArcTypeOfItem = new HashMap<String, StudioReportV2.TypeOfItem>();
    /**
     * Arc info strings "reportProperty##flags##order" keyed by graph set field.
     */
    private Map<String, String> m_mArcInfos = new HashMap<String, String>();
    
		/** The m b invert master slave. */
		/*
		 * Params pane from Graphset
		 */
		private boolean m_bInvertMasterSlave = false;
		/** The m b display arc from param. */
		private boolean m_bDisplayArcFromParam = true;
		/** The m b display arc from visibility. */
		private boolean m_bDisplayArcFromVisibility = true;
    
    /**
     * Builds a link for a node without arcs: directed arrow, an empty slave node, no arc
     * definitions and the master's logical groups.
     */
    public GraphSetLink(MegaCOMObject p_comMega, MegaRoot root, GraphsetNode p_nodeMaster)
    {
      
      
      // init      
      m_t = new Text(graphchartEXTJSRenderer.MODE_DIRECTED, false);
      m_Master = p_nodeMaster;
      // The empty slave has a null object, which is how buildGraphSetView recognizes a single-node
      // link.
      m_Slave = new GraphsetNode(root, null);
      m_mgcolGraphSetArcDefinition = root.getSelection("", new Object[0]);
      m_mgcolGraphSetSubSet = p_nodeMaster.getNodeObject().getCollection("~Hg9NL8MQRPlQ[GraphSet Logical Group]", new Object[0]);
      
      // fill the master node fields from each field definition of its node definitions
      for (Iterator<MegaObject> itNodeDefinition = m_Master.m_mgcolGraphSetNodeDefinition.iterator(); itNodeDefinition.hasNext(); )
      {
        // Fields of every node definition of the master are filled here each time, without the
        // shared-node check used by the other constructor.
        MegaCollection mgcolFieldsArcDefinition = itNodeDefinition.next().getCollection("~KCpamXvgRbyT[GraphSet Field Definition]", new Object[0]);
        for (Iterator<MegaObject> itFieldsNodeDefinitionNode = mgcolFieldsArcDefinition.iterator(); itFieldsNodeDefinitionNode.hasNext(); )
        {
          MegaObject mgobjFieldDefinition = itFieldsNodeDefinitionNode.next();
          StudioReportV2.TypeOfItem[] typeOfItemTab = new StudioReportV2.TypeOfItem[1];
          MegaObject[] mgcolAtttTab = new MegaObject[1];
          // getGraphSetItemType returns the type and the attribute through one-element arrays.
          StudioReportV2Graph.getGraphSetItemType(mgobjFieldDefinition, typeOfItemTab, mgcolAtttTab);
        
        
      	  String strFieldValue = "";
     	    // Objects keep their display value; other types are formatted by
     	    // StudioReportV2Data.getValue.
     	    if (typeOfItemTab[0].equals(StudioReportV2.TypeOfItem.OBJECT))
     	    {
     	      strFieldValue = (String)m_Master.m_mgobjNode.getProp(mgobjFieldDefinition.megaField(), "display");
     	    }
          else strFieldValue = StudioReportV2Data.getValue(m_Master.m_mgobjNode, mgobjFieldDefinition, typeOfItemTab[0]);
          m_Master.m_mFieldsNode.put(mgobjFieldDefinition.megaField(), strFieldValue);
          m_Master.m_mFieldsNodeTypeOfItem.put(mgobjFieldDefinition.megaField(), typeOfItemTab[0]);
          
        
          // These four types also keep the raw value, which conditions and drill-downs use.
          if (typeOfItemTab[0].equals(StudioReportV2.TypeOfItem.ENUM) || 
              typeOfItemTab[0].equals(StudioReportV2.TypeOfItem.DATE) || 
              typeOfItemTab[0].equals(StudioReportV2.TypeOfItem.COLLECTION) || 
              typeOfItemTab[0].equals(StudioReportV2.TypeOfItem.OBJECT))
          {
            strFieldValue = m_Master.m_mgobjNode.getProp(mgobjFieldDefinition.megaField());
            m_Master.m_mFieldsNodeInternal.put(mgobjFieldDefinition.megaField(), strFieldValue);
            if (typeOfItemTab[0].equals(StudioReportV2.TypeOfItem.ENUM))
            {
              String strPic = getPicture(p_comMega, mgcolAtttTab[0], mgobjFieldDefinition, strFieldValue);
              if (!strPic.equals(""))
              {
                m_Master.m_mFieldsNodeInternal.put("PIC_" + mgobjFieldDefinition.megaField(), strPic);              
              }
            }
            else if (typeOfItemTab[0].equals(StudioReportV2.TypeOfItem.OBJECT))
            {
              MegaObject mgobjObject = root.getObjectFromID(strFieldValue);
              if (mgobjObject.exists())
              {
                String strPic = AnalysisRenderingToolbox.getObjectIconURL(mgobjObject, p_comMega);
                if (!strPic.equals(""))
                {
                  m_Master.m_mFieldsNodeInternal.put("PIC_" + mgobjFieldDefinition.megaField(), strPic);                
                }
                // The "MENU_" entry holds a client call opening a context menu for "id.classId" on
                // the current d3 event.
                String strClassId = root.currentEnvironment().toolkit().getString64FromID(mgobjObject.getClassID());
                String strContextFunction = "var event = d3.event; openAnywhereContextualMenu(event, [\"" + strFieldValue + "." + strClassId + "\"]);";
                m_Master.m_mFieldsNodeInternal.put("MENU_" + mgobjFieldDefinition.megaField(), strContextFunction);
              }
            }
          }
        }
      }
    }
    
    /**
     * Scans the attribute's value list, 1-based, for the first value whose internal value equals
     * the field value and that has a picture, and returns that picture's icon URL; a null
     * attribute or no match gives "".
     */
    private String getPicture(MegaCOMObject p_comMega, MegaObject mgobjAttribut, MegaObject mgobjFieldDefinition, String p_strFieldValue)
    {
      String strPath = "";
      boolean bHasPic = false;
      int iI = 1;
      MegaCollection mgcolLovs = null;
      if (mgobjAttribut!=null)
      {
        if (mgobjAttribut.getType("~O20000000Y10[MetaAttribute]").exists())
        {
          mgcolLovs = mgobjAttribut.getCollection("~(0000000C830[MetaAttributeValue]", new Object[0]);
        }
        else
        {
          mgcolLovs = mgobjAttribut.getCollection("~LOTx87GkEjmT[Property Literal Value]", new Object[0]);
        }
        MegaObject mgobjLov = null;
        String strInternalValue = "";
        MegaObject mgobjPicture = null;
        // The scan stops at the first matching value that has a picture; later matches are not
        // read.
        while ((iI <= mgcolLovs.size()) && (bHasPic == false))
        {
          mgobjLov = mgcolLovs.get(iI);
          strInternalValue = mgobjLov.getProp("~L20000000L50[Internal Value]");
          if (strInternalValue.equals(p_strFieldValue + ""))
          {
            mgobjPicture = ((MegaObject)mgcolLovs.get(iI)).getCollection("~vBwTyQyoEHHC[MetaPicture]", new Object[0]).get(1);
            if (mgobjPicture.exists())
            {
              bHasPic = true;
              strPath = AnalysisRenderingToolbox.getObjectIconURL(mgobjPicture, p_comMega);
              // The picture object is released once its URL is taken.
              mgobjPicture.release();
            }
          }
          iI++;
        }
      }
      return strPath;
    }
    
    public GraphsetNode getGraphsetNodeMaster()
    {
      return m_Master;
    }
    
    public GraphsetNode getGraphsetNodeSlave()
    {
      return m_Slave;
    }
    
    public void setGraphsetNodeMaster(GraphsetNode p_nodeMaster)
    {
      m_Master = p_nodeMaster;
    }
    
    public void setGraphsetNodeSlave(GraphsetNode p_nodeSlave)
    {
      m_Slave = p_nodeSlave;
    }
    
    public MegaObject getMaster()
    {
      return m_Master.m_mgobjNode;
    }
    
    public MegaObject getSlave()
    {
      return m_Slave.m_mgobjNode;
    }
    
    public void invertMasterSlave()
    {
      // Only the arrow mode changes; the master and slave nodes are not swapped.
      m_t = new Text(graphchartEXTJSRenderer.MODE_REVERSE_DIRECTED, false);
    }
    
    public void copyArcParameters(GraphSetLink p_GraphSetLinkToCopy)
    {
      Map<String,String> mFieldsArcCopy = p_GraphSetLinkToCopy.getFieldsArc();
      Map<String,String> mFieldsArcLocal = m_mFieldsArc;
      // Arc fields, internal fields, infos and types are merged into new maps, values of the
      // merged element replacing the local ones on the same key.
      Map<String,String> mFieldsArcTemp = new HashMap<String, String>();;
      
      Map<String,String> mFieldsArcInternalCopy = p_GraphSetLinkToCopy.getFieldsArcInternal();
      Map<String,String> mFieldsArcInternalLocal = m_mFieldsArcInternal;
      Map<String,String> mFieldsArcInternalTemp = new HashMap<String, String>();;
      
      Map<String,String> mArcInfosCopy = p_GraphSetLinkToCopy.getAllArcInfos();
      Map<String,String> mArcInfosLocal = m_mArcInfos;
      Map<String,String> mArcInfosTemp = new HashMap<String, String>();;
      
      Map<String,StudioReportV2.TypeOfItem> mFieldsArcTypeOfItemCopy = p_GraphSetLinkToCopy.getFieldsArcTypeOfItem();
      Map<String,StudioReportV2.TypeOfItem> mFieldsArcTypeOfItemLocal = m_mFieldsArcTypeOfItem;
      Map<String,StudioReportV2.TypeOfItem> mFieldsArcTypeOfItemTemp = new HashMap<String, StudioReportV2.TypeOfItem>();
      
      // union des sets de noms
      mFieldsArcTemp.putAll(mFieldsArcLocal);
      mFieldsArcTemp.putAll(mFieldsArcCopy);
      
      mFieldsArcInternalTemp.putAll(mFieldsArcInternalLocal);
      mFieldsArcInternalTemp.putAll(mFieldsArcInternalCopy);
      
      mArcInfosTemp.putAll(mArcInfosLocal);
      mArcInfosTemp.putAll(mArcInfosCopy);
      
      mFieldsArcTypeOfItemTemp.putAll(mFieldsArcTypeOfItemLocal);
      mFieldsArcTypeOfItemTemp.putAll(mFieldsArcTypeOfItemCopy);
      
      // Let's setting
      m_mFieldsArc = mFieldsArcTemp;
      // New maps are assigned, so maps returned earlier by the getters keep their old content.
      m_mFieldsArcInternal = mFieldsArcInternalTemp;
      
      m_mArcInfos = mArcInfosTemp;
      m_mFieldsArcTypeOfItem = mFieldsArcTypeOfItemTemp;
    }
    
    public void setInvertMasterSlave(boolean p_bInvertMasterSlave)
    {
      m_bInvertMasterSlave = p_bInvertMasterSlave;
    }
    
    public boolean isInvertMasterSlave()
    {
      return m_bInvertMasterSlave;
    }
    
    public void setDisplayArcFromParam(boolean p_bDisplayArcFromParam)
    {
      m_bDisplayArcFromParam = p_bDisplayArcFromParam;
    }
    
    public boolean isDisplayArcFromParam()
    {
      return m_bDisplayArcFromParam;
    }
    
    public void setDisplayArcFromVisibility(boolean p_bDisplayArcFromVisibility)
    {
      m_bDisplayArcFromVisibility = p_bDisplayArcFromVisibility;
    }
    
    public boolean isDisplayArcFromVisibility()
    {
      return m_bDisplayArcFromVisibility;
    }
    
    public void setMasterDisplayed(boolean p_bMasterDisplayed)
    {
      m_Master.m_bDisplayNode = p_bMasterDisplayed;
    }
    
    public boolean isMasterDisplayed()
    {
      return m_Master.m_bDisplayNode;
    }
    
    public void setSlaveDisplayed(boolean p_bSlaveDisplayed)
    {
      m_Slave.m_bDisplayNode = p_bSlaveDisplayed;
    }
    
    public boolean isSlaveDisplayed()
    {
      return m_Slave.m_bDisplayNode;
    }
    
    public void setMasterNameDisplayed(boolean p_bMasterNameDisplayed)
    {
      m_Master.m_bDisplayNodeName = p_bMasterNameDisplayed;
    }
    
    public boolean isMasterNameDisplayed()
    {
      return m_Master.m_bDisplayNodeName;
    }
    
    public void setSlaveNameDisplayed(boolean p_bSlaveNameDisplayed)
    {
      m_Slave.m_bDisplayNodeName = p_bSlaveNameDisplayed;
    }
    
    public boolean isSlaveNameDisplayed()
    {
      return m_Slave.m_bDisplayNodeName;
    }
    
    public void setMasterVisibility(boolean p_bMasterVisibility)
    {
      m_Master.m_bVisibility = p_bMasterVisibility;
    }
    
    public boolean isMasterVisible()
    {
      return m_Master.m_bVisibility;
    }
    
    public void setSlaveVisibility(boolean p_bSlaveVisibility)
    {
      m_Slave.m_bVisibility = p_bSlaveVisibility;
    }
    
    public boolean isSlaveVisible()
    {
      return m_Slave.m_bVisibility;
    }
    
    public void setArcDisplayed(boolean p_bArcDisplayed)
    {
      m_bDisplayArc = p_bArcDisplayed;
    }
    
    public boolean isArcDisplayed()
    {
      // An arc counts as displayed only when both ends are displayed and visible and the arc flag
      // is set.
      return m_Master.m_bDisplayNode && m_Master.m_bVisibility && m_Slave.m_bDisplayNode && m_Slave.m_bVisibility && m_bDisplayArc;
    }
    
    public MegaCollection getGraphSetArcDefinition()
    {
      return m_mgcolGraphSetArcDefinition;
    }
    
    public MegaCollection getGraphSetSubSet()
    {
      return m_mgcolGraphSetSubSet;
    }
    
    public boolean isRootMaster()
    {
      return m_Master.m_bIsRootNode;
    }
    
    public boolean isDuplicateMaster()
    {
      return m_Master.isDuplicate();
    }
    
    public MegaCollection getGraphSetArcMaster()
    {
      return m_Master.m_mgcolGraphSetArcNode;
    }
    
    public MegaCollection getGraphSetNodeDefinitionMaster()
    {
      return m_Master.m_mgcolGraphSetNodeDefinition;
    }
    
    public MegaCollection getGraphSetSubSetMaster()
    {
      return m_Master.m_mgcolGraphSetSubSetNode;
    }
    
    public boolean isRootSlave()
    {
      return m_Slave.m_bIsRootNode;
    }
    
    public boolean isDuplicateSlave()
    {
      return m_Slave.isDuplicate();
    }
    
    public MegaCollection getGraphSetArcSlave()
    {
      return m_Slave.m_mgcolGraphSetArcNode;
    }
    
    public MegaCollection getGraphSetNodeDefinitionSlave()
    {
      return m_Slave.m_mgcolGraphSetNodeDefinition;
    }
    
    public MegaCollection getGraphSetSubSetSlave()
    {
      return m_Slave.m_mgcolGraphSetSubSetNode;
    }
    
    public Map<String, String> getFieldsArc()
    {
      return m_mFieldsArc;
    }
    
    public Map<String, String> getFieldsMaster()
    {
      return m_Master.m_mFieldsNode;
    }
    
    public Map<String, String> getFieldsSlave()
    {
      return m_Slave.m_mFieldsNode;
    }
    
    public Map<String, String> getFieldsArcInternal()
    {
      return m_mFieldsArcInternal;
    }
    
    public Map<String, String> getFieldsMasterInternal()
    {
      return m_Master.m_mFieldsNodeInternal;
    }
    
    public Map<String, String> getFieldsSlaveInternal()
    {
      return m_Slave.m_mFieldsNodeInternal;
    }
    
    public Map<String, StudioReportV2.TypeOfItem> getFieldsArcTypeOfItem()
    {
      return m_mFieldsArcTypeOfItem;
    }
    
    public Map<String, StudioReportV2.TypeOfItem> getFieldsMasterTypeOfItem()
    {
      return m_Master.m_mFieldsNodeTypeOfItem;
    }
    
    public Map<String, StudioReportV2.TypeOfItem> getFieldsSlaveTypeOfItem()
    {
      return m_Slave.m_mFieldsNodeTypeOfItem;
    }
    
    public void setArrowDirection(Text p_t)
    {
      m_t = p_t;
    }
    
    public Text getArrowDirection()
    {
      return m_t;
    }
    
    public void setMasterInfos(String p_strKey, String p_strColor, String p_strOpacity, String p_strZIndex)
    {
      // Callers pass the report property, the flags and the order, so the stored value reads
      // "reportProperty##flags##order".
      m_Master.m_strNodeInfos.put(p_strKey, p_strColor.concat("##").concat(p_strOpacity).concat("##").concat(p_strZIndex));
    }
    
    public String getMasterInfos(String p_strKey)
    {
      return m_Master.m_strNodeInfos.get(p_strKey);
    }
    
    public void setSlaveInfos(String p_strKey, String p_strColor, String p_strOpacity, String p_strZIndex)
    {
      m_Slave.m_strNodeInfos.put(p_strKey, p_strColor.concat("##").concat(p_strOpacity).concat("##").concat(p_strZIndex));
    }
    
    public String getSlaveInfos(String p_strKey)
    {
      return m_Slave.m_strNodeInfos.get(p_strKey);
    }
    
    public void setArcInfos(String p_strKey, String p_strColor, String p_strOpacity, String p_strZIndex)
    {
      m_mArcInfos.put(p_strKey, p_strColor.concat("##").concat(p_strOpacity).concat("##").concat(p_strZIndex));
    }
    
    public Map<String,String> getAllArcInfos()
    {
      return m_mArcInfos;
    }
    
    public String getArcInfos(String p_strKey)
    {
      return m_mArcInfos.get(p_strKey);
    }
    
    public void addGraphPathElementArc(GraphSetLink p_GraphPathElementArc)
    {
      m_lGraphPathElementArc.add(p_GraphPathElementArc);
    }
    
    public List<GraphSetLink> getGraphPathElementArc()
    {
      return m_lGraphPathElementArc;
    }
    
    public int getPathId()
    {
      return m_pathId;
    }
    
    public void setPathId(int p_pathId)
    {
      m_pathId = p_pathId;
    }
    
    public boolean isSubLink()
    {
      return m_mgobjGraphSetSuperPath != null;
    }
    
    public void setArcGroup(String p_strArcGroup)
    {
      m_strGroupOn = p_strArcGroup;
    }
    
    public void setArcDrillDownOn(String p_strArcDrillDownOn)
    {
      m_strDrillDownOn = p_strArcDrillDownOn;
    }
    
    public void setArcGroupAbove(int p_iArcGroupAbove)
    {
      m_iGroupAbove = p_iArcGroupAbove;
    }
    
    public void setPathDisplay(String p_strPathDisplay)
    {
      m_strPathDisplay = p_strPathDisplay;
    }
    
    public void setArcGroupObjectOrField(String p_strArcGroupOnObjectOrField)
    {
      m_strGroupOnObjectOrField = p_strArcGroupOnObjectOrField;
    }
    
    public void setArcDrillDownObjectOrField(String p_strArcDrillDownOnObjectOrField)
    {
      m_strDrillDownOnObjectOrField = p_strArcDrillDownOnObjectOrField;
    }
    
    public String getArcGroup()
    {
      return m_strGroupOn;
    }
    
    public String getArcDrillDownOn()
    {
      return m_strDrillDownOn;
    }
    
    public int getArcGroupAbove()
    {
      return m_iGroupAbove;
    }
    
    public String getPathDisplay()
    {
      return m_strPathDisplay;
    }
    
    public String getArcGroupObjectOrField()
    {
      return m_strGroupOnObjectOrField;
    }
    
    public String getArcDrillDownObjectOrField()
    {
      return m_strDrillDownOnObjectOrField;
    }

		/**
		 * Instantiates a new graph set link and computes the fields of its
		 * nodes and arc.
		 *
		 * @param comObject
		 *            the COM object used for pictures and icons
		 * @param link
		 *            the link
		 * @param master
		 *            the master node
		 * @param slave
		 *            the slave node
		 */
		public GraphSetLink(MegaCOMObject comObject, MegaObject link, GraphsetNode master, GraphsetNode slave) {
			// Builds a link between two wrapped nodes and computes the fields of both nodes and of
			// its arc definitions.
			m_t = new Text(graphchartEXTJSRenderer.MODE_DIRECTED, false);
			this.m_Master = master;
			// Both nodes are marked as used, so they are not added again as single-node links.
			this.m_Master.setIsNodeAlone(false);
			this.m_Slave = slave;
			this.m_Slave.setIsNodeAlone(false);
			m_mgcolGraphSetArcDefinition = link.getCollection("~S2yS6m7oRfcM[GraphSet Arc Definition]", new Object[0]);
			m_mgcolGraphSetSubSet = link.getCollection("~Hg9NL8MQRPlQ[GraphSet Logical Group]", new Object[0]);
			MegaCollection graphSetsuperPath = link.getCollection("~rVM2bdmISfdT[GraphSet Super Path]", new Object[0]);
			MegaObject graphSetSuperPath = graphSetsuperPath.get(1);
			if (graphSetSuperPath.exists())
				m_mgobjGraphSetSuperPath = graphSetSuperPath;
			/*
			 * Fields node master
			 */

			if (this.m_Master.m_bAlreadyComputed == false) {
				// The flag is set before filling, and a node shared by several links is filled
				// once.
				this.m_Master.m_bAlreadyComputed = true;
				for (MegaObject mgobjNodeDefMas : this.m_Master.m_mgcolGraphSetNodeDefinition) {
					MegaCollection mgcolFieldDefinition = mgobjNodeDefMas.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]",
							new Object[0]);
					for (MegaObject fieldDef : mgcolFieldDefinition) {
						TypeOfItem[] onetype = new TypeOfItem[1];
						MegaObject[] tail = new MegaObject[1];
						getGraphSetItemType(fieldDef, onetype, tail);

						String strvalue = "";
						// Objects keep their display value; other types go through
						// StudioReportV2Data.getValue.
						if (onetype[0].equals(TypeOfItem.OBJECT)) {
							strvalue = (String) this.m_Master.m_mgobjNode.getProp(fieldDef.megaField(), "display");
						} else {
							strvalue = StudioReportV2Data.getValue(this.m_Master.m_mgobjNode, fieldDef, onetype[0]);
						}
						this.m_Master.m_mFieldsNode.put(fieldDef.megaField(), strvalue);
						this.m_Master.m_mFieldsNodeTypeOfItem.put(fieldDef.megaField(), onetype[0]);
						
						// Internal values are kept for enumerations, dates, collections and
						// objects; enumerations may add a "PIC_" entry and existing objects a
						// "PIC_" icon and a "MENU_" call.
						if (onetype[0].equals(TypeOfItem.ENUM) || onetype[0].equals(TypeOfItem.DATE)
								|| onetype[0].equals(TypeOfItem.COLLECTION) || onetype[0].equals(TypeOfItem.OBJECT)) {

							String strInternalValue = this.m_Master.m_mgobjNode.getProp(fieldDef.megaField());
							this.m_Master.m_mFieldsNodeInternal.put(fieldDef.megaField(), strInternalValue);

							if (onetype[0].equals(TypeOfItem.ENUM)) {
								String strBase64CustomIcon = getPicture(comObject, tail[0], fieldDef, strInternalValue);
								if (!strBase64CustomIcon.equals(""))
									this.m_Master.m_mFieldsNodeInternal.put("PIC_" + fieldDef.megaField(), strBase64CustomIcon);
							} else if (onetype[0].equals(TypeOfItem.OBJECT)) { 
								MegaObject mgobjOBJECT = link.getRoot().getObjectFromID(strInternalValue);
								if (mgobjOBJECT.exists()) {
									String strBase64CustomIcon = AnalysisRenderingToolbox.getObjectIconURL(mgobjOBJECT, comObject);
									if (!strBase64CustomIcon.equals(""))
										this.m_Master.m_mFieldsNodeInternal.put("PIC_" + fieldDef.megaField(), strBase64CustomIcon);
									String strClassIDOBJECT = link.getRoot().currentEnvironment().toolkit().getString64FromID(mgobjOBJECT.getClassID());
									final String strEvent = "var event = d3.event; openAnywhereContextualMenu(event, [\"" + strInternalValue + "."+strClassIDOBJECT+"\"]);";
									this.m_Master.m_mFieldsNodeInternal.put("MENU_" + fieldDef.megaField(), strEvent);
								}
							}
						}
					}
				}
			}
			/*
			 * Fields node slave
			 */
			if (this.m_Slave.m_bAlreadyComputed == false) {
				this.m_Slave.m_bAlreadyComputed = true;
				for (MegaObject mgobjNodeDefSlave : this.m_Slave.m_mgcolGraphSetNodeDefinition) {
					MegaCollection mgcolFieldDefinition = mgobjNodeDefSlave.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]",
							new Object[0]);
					for (MegaObject fieldDef : mgcolFieldDefinition) {
						TypeOfItem[] onetype = new TypeOfItem[1];
						MegaObject[] tail = new MegaObject[1];
						getGraphSetItemType(fieldDef, onetype, tail);
						String strvalue = "";
						if (onetype[0].equals(TypeOfItem.OBJECT)) {
							strvalue = (String) this.m_Slave.m_mgobjNode.getProp(fieldDef.megaField(), "display");
						} else {
							strvalue = StudioReportV2Data.getValue(this.m_Slave.m_mgobjNode, fieldDef, onetype[0]);
						}
						this.m_Slave.m_mFieldsNode.put(fieldDef.megaField(), strvalue);
						this.m_Slave.m_mFieldsNodeTypeOfItem.put(fieldDef.megaField(), onetype[0]);
						
						if (onetype[0].equals(TypeOfItem.ENUM) || onetype[0].equals(TypeOfItem.DATE)
								|| onetype[0].equals(TypeOfItem.COLLECTION) || onetype[0].equals(TypeOfItem.OBJECT)) {

							String strInternalValue = this.m_Slave.m_mgobjNode.getProp(fieldDef.megaField());
							this.m_Slave.m_mFieldsNodeInternal.put(fieldDef.megaField(), strInternalValue);

							if (onetype[0].equals(TypeOfItem.ENUM)) {
								String strBase64CustomIcon = getPicture(comObject, tail[0], fieldDef, strInternalValue);
								if (!strBase64CustomIcon.equals(""))
									this.m_Slave.m_mFieldsNodeInternal.put("PIC_" + fieldDef.megaField(), strBase64CustomIcon);
							} else if (onetype[0].equals(TypeOfItem.OBJECT)) {
								MegaObject mgobjOBJECT = link.getRoot().getObjectFromID(strInternalValue);
								if (mgobjOBJECT.exists()) {
									String strBase64CustomIcon = AnalysisRenderingToolbox.getObjectIconURL(mgobjOBJECT, comObject);
									if (!strBase64CustomIcon.equals(""))
										this.m_Slave.m_mFieldsNodeInternal.put("PIC_" + fieldDef.megaField(), strBase64CustomIcon);
									String strClassIDOBJECT = link.getRoot().currentEnvironment().toolkit().getString64FromID(mgobjOBJECT.getClassID());
									final String strEvent = "var event = d3.event; openAnywhereContextualMenu(event, [\"" + strInternalValue + "."+strClassIDOBJECT+"\"]);";
									this.m_Slave.m_mFieldsNodeInternal.put("MENU_" + fieldDef.megaField(), strEvent);

								}
							}
						}
					}
				}
			}
			/*
			 * Fields of the arc definitions
			 */
			for (MegaObject mgobjArcDefinition : m_mgcolGraphSetArcDefinition) {
				// Arc fields are computed for every link, with no shared-state check.
				MegaCollection mgcolFieldDefinition = mgobjArcDefinition.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]", new Object[0]);
				for (MegaObject fieldDef : mgcolFieldDefinition) {
					TypeOfItem[] onetype = new TypeOfItem[1];
					MegaObject[] tail = new MegaObject[1];
					getGraphSetItemType(fieldDef, onetype, tail);

					String strvalue = "";
					if (onetype[0].equals(TypeOfItem.OBJECT)) {
						strvalue = (String) link.getProp(fieldDef.megaField(), "display");
					} else {
						strvalue = StudioReportV2Data.getValue(link, fieldDef, onetype[0]);
					}
					this.m_mFieldsArc.put(fieldDef.megaField(), strvalue);
					this.m_mFieldsArcTypeOfItem.put(fieldDef.megaField(), onetype[0]);
					
					if (onetype[0].equals(TypeOfItem.ENUM) || onetype[0].equals(TypeOfItem.DATE)
							|| onetype[0].equals(TypeOfItem.COLLECTION) || onetype[0].equals(TypeOfItem.OBJECT)) {

						String strInternalValue = link.getProp(fieldDef.megaField());
						this.m_mFieldsArcInternal.put(fieldDef.megaField(), strInternalValue);

						if (onetype[0].equals(TypeOfItem.ENUM)) {
							String strBase64CustomIcon = getPicture(comObject, tail[0], fieldDef, strInternalValue);
							if (!strBase64CustomIcon.equals(""))
								this.m_mFieldsArcInternal.put("PIC_" + fieldDef.megaField(), strBase64CustomIcon);
						} else if (onetype[0].equals(TypeOfItem.OBJECT)) {
							MegaObject mgobjOBJECT = link.getRoot().getObjectFromID(strInternalValue);
							if (mgobjOBJECT.exists()) {
								String strBase64CustomIcon = AnalysisRenderingToolbox.getObjectIconURL(mgobjOBJECT, comObject);
								if (!strBase64CustomIcon.equals(""))
									this.m_mFieldsArcInternal.put("PIC_" + fieldDef.megaField(), strBase64CustomIcon);
								String strClassIDOBJECT = link.getRoot().currentEnvironment().toolkit().getString64FromID(mgobjOBJECT.getClassID());
								final String strEvent = "var event = d3.event; openAnywhereContextualMenu(event, [\"" + strInternalValue + "."+strClassIDOBJECT+"\"]);";
								this.m_mFieldsArcInternal.put("MENU_" + fieldDef.megaField(), strEvent);
							}
						}
					}
				}
			}
		}
  }
  
  


  /**
   * Applies the arc definitions' own settings: visible "N" hides the arc, direction "R" sets
   * inversion and "N" gives a non-directed arrow; "Y", "D" and other values change nothing.
   */
  public static void setAttributesFromGraphsetDefinition(GraphSetLink p_GraphSetLink)
  {
    for (Iterator<MegaObject> itFieldsArcDefinitionNode = p_GraphSetLink.getGraphSetArcDefinition().iterator(); itFieldsArcDefinitionNode.hasNext(); )
    {
      MegaObject mgobjGraphSetArcDefinition = itFieldsArcDefinitionNode.next();
      String strVisibleParam = mgobjGraphSetArcDefinition.getProp("~eeXo(nC4Sv3K[GraphSet Arc Visible]");
      // With several definitions each is applied in turn, so any "N" hides the arc.
      switch (strVisibleParam)
      {
        case "Y": 
          break;
        case "N": 
          p_GraphSetLink.setDisplayArcFromParam(false);
          break;
      }
      
      String strDirection = mgobjGraphSetArcDefinition.getProp("~vfXowiC4SPjJ[GraphSet Arc Direction]");
      switch (strDirection)
      {
        case "D": 
          break;
        case "R": 
          p_GraphSetLink.setInvertMasterSlave(true);
          break;
        case "N": 
          p_GraphSetLink.setArrowDirection(new Text(graphchartEXTJSRenderer.MODE_NON_DIRECTED, false));
          break;
      }   
    }
  }


  /**
   * Derives the item type from the field's format and type, taken from the linked MetaAttribute,
   * else the linked TaggedValue, else the field itself; the attribute found is returned through
   * mgcolAtttTab and left unset otherwise.
   */
  public static void getGraphSetItemType(MegaObject mgobjGraphSetFieldDefinition, StudioReportV2.TypeOfItem[] typeOfItemTab, MegaObject[] mgcolAtttTab)
  {
    // finaliser le type
      MegaObject mgobjField = mgobjGraphSetFieldDefinition.getType(null); 
      // PROPERTY is kept when neither format nor type matches a rule below.
      typeOfItemTab[0] = StudioReportV2.TypeOfItem.PROPERTY;
     
      // Find original characteristics such as attribute format and type
      String strFormat = mgobjField.getProp("~S10000000n10[MetaAttribute Format]");
      String strType = mgobjField.getProp("~Q10000000f10[MetaAttribute Type]");
     
      // start by getting most detailed definition in the meta link
      // Get most detailed definition as the meta link or tagged value
      MegaObject mgobjAtt = mgobjField.getCollection("~3V0JjtahRP)D[MetaAttribute]", new Object[0]).get(1);
      if (mgobjAtt.exists())
      {
        strFormat = mgobjAtt.getProp("~S10000000n10[MetaAttribute Format]");
        strType = mgobjAtt.getProp("~Q10000000f10[MetaAttribute Type]");
        mgcolAtttTab[0] = mgobjAtt;
      }
      else
      {
        mgobjAtt = mgobjField.getCollection("~S)zm2ViqRn3I[TaggedValue]", new Object[0]).get(1);
        if (mgobjAtt.exists())
        {
          // Get most detailed definition as a tagged value
          strFormat = mgobjAtt.getProp("~S10000000n10[MetaAttribute Format]");
          strType = mgobjAtt.getProp("~Q10000000f10[MetaAttribute Type]");
          mgcolAtttTab[0] = mgobjAtt;
        }
      }
     
      // forrmat (c'est lui qui définit les plus spécifiques par exemple pourcentage ?
      if (strFormat.equals("F") || strFormat.equals("T"))
      {
        // The format is checked first: "F" or "T" give ENUM, "C" gives a currency type, "P"
        // PERCENTILE, "O" or type "H" OBJECT.
        typeOfItemTab[0] = StudioReportV2.TypeOfItem.ENUM;
      }
      else if (strFormat.equals("C"))
      {
        if (strType.equals("C"))
        {
          typeOfItemTab[0] = StudioReportV2.TypeOfItem.CURRENCYTYPECURRENCY;
        }
        else typeOfItemTab[0] = StudioReportV2.TypeOfItem.CURRENCY;
      }
      else if (strFormat.equals("P"))
      {
        typeOfItemTab[0] = StudioReportV2.TypeOfItem.PERCENTILE;
      }
      else if (strFormat.equals("O") || strType.equals("H")) 
      {
        typeOfItemTab[0] = StudioReportV2.TypeOfItem.OBJECT;
      }
      
      // final arbitration : the type takes precedence over the format
      if (strType.equals("1"))
      {
        // The type then overrides: "1" BOOLEAN, "D", "W" or "U" DATE, "A" VARCHAR, and "S" or "L"
        // NUMINT or "X" STRING only when the format is "S" or empty. Example: format "F" with type
        // "X" stays ENUM.
        typeOfItemTab[0] = StudioReportV2.TypeOfItem.BOOLEAN;
      }
      else if (strType.equals("D") || strType.equals("W") || strType.equals("U"))
      {
        typeOfItemTab[0] = StudioReportV2.TypeOfItem.DATE;
      }
      else if (strType.equals("A"))
      {
        typeOfItemTab[0] = StudioReportV2.TypeOfItem.VARCHAR;
      }
      else if ((strType.equals("S") || strType.equals("L")) && (strFormat.equals("S") || strFormat.equals("")))
      {
        typeOfItemTab[0] = StudioReportV2.TypeOfItem.NUMINT;
      }
      else if (strType.equals("X") && (strFormat.equals("S") || strFormat.equals("")))
      {
        typeOfItemTab[0] = StudioReportV2.TypeOfItem.STRING;
      }
  }
}
