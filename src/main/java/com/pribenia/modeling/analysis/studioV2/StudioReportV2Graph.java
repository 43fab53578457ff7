package com.pribenia.modeling.analysis.studioV2;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.renderers.graphchartEXTJSRenderer;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class StudioReportV2Graph
{
  private static View buildGraphSetView(MegaRoot megaRoot, ReportContent reportContent, ReportGraphView graphView, String reportXml, List<GraphSetLink> links, int level)
  {
    Dataset dataset = new Dataset("");
    Dimension masterDimension = new Dimension("");
    Dimension slaveDimension = new Dimension("");
    dataset.addDimension(masterDimension);
    dataset.addDimension(slaveDimension);
    int datasetId = reportContent.addDataset(dataset);
    View graphSetView = new View(datasetId);

    graphSetView.addRenderer("~AO7C4ApvQPnL[graphchart]");

    graphSetView.addParameter("id", graphView.getReportReusableContentId());

    Map<String, Integer> masterIndexes = new HashMap<>();
    Map<String, Integer> slaveIndexes = new HashMap<>();
    int nextMasterIndex = 1;
    int nextSlaveIndex = 1;

    for (StudioReportV2Style.ReportStyleCondition condition : graphView.getReportStyleConditionsGraph())
    {
      condition.setReportXML(reportXml);

      condition.completeGraphViewWithParameters(graphSetView, graphView, null, null, null, null);
    }

    // group id -> text of the grouped arc, group id -> number of arcs in the group
    Map<Integer, Text> groupTexts = new HashMap<>();
    Map<Integer, String> groupSizes = new HashMap<>();

    // arcs between the same two nodes are grouped only on the first level
    if (level == 1)
    {
      int groupId = 1;
      Map<String, List<GraphSetLink>> linksByPair = new HashMap<>();
      Map<String, List<GraphSetLink>> reverseLinksByPair = new HashMap<>();

      for (GraphSetLink link : links)
      {
        MegaObject master = link.getMaster();
        MegaObject slave = link.getSlave();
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
      String countedGroups = "";

      for (Map.Entry<String, List<GraphSetLink>> pairEntry : linksByPair.entrySet())
      {
        String reverseDone = "";
        String pairKey = pairEntry.getKey();
        String[] pairIds = pairKey.split("_", -1);
        String reversePairKey = pairIds[1].concat("_").concat(pairIds[0]);

        List<GraphSetLink> pairLinks = pairEntry.getValue();
        if (pairLinks.size() > 0)
        {
          HashMap groupedLinks = new HashMap<>();
          HashMap reverseGroupedLinks = new HashMap<>();
          for (GraphSetLink link : pairLinks)
          {
            if (link.isArcDisplayed())
            {
              String arcGroup = link.getArcGroup();
              MegaObject arcDefinition = link.getGraphSetArcDefinition().get(1);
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
                MegaObject groupField = megaRoot.getObjectFromID(link.getArcGroupObjectOrField());
                if (groupField.exists())
                {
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

            String arcGroup = ((GraphSetLink) groupLinks.get(0)).getArcGroup();
            int arcGroupAbove = ((GraphSetLink) groupLinks.get(0)).getArcGroupAbove();
            if (!arcGroup.equals("")) {
              arcGroupAbove = 1;
            }
            int groupSize = groupLinks.size();
            if (!arcGroup.equals(""))
            {
              groupSize += reverseGroupLinks.size();
              // the reverse pair was already counted in another group
              if (countedGroups.contains(reversePairKey.concat("_").concat(groupKey))) {
                groupSize = 0;
              } else {
                countedGroups = countedGroups.concat("##").concat(pairKey).concat("_").concat(groupKey);
              }
            }
            if (groupSize > arcGroupAbove)
            {
              for (GraphSetLink groupLink : (List<GraphSetLink>) groupLinks) {
                groupLink.getArrowDirection().getItemRenderer().addParameter("groupId", "" + groupId);
              }
              if (!arcGroup.equals("") && reverseGroupLinks.size() > 0) {
                for (GraphSetLink groupLink : (List<GraphSetLink>) reverseGroupLinks) {
                  groupLink.getArrowDirection().getItemRenderer().addParameter("groupId", "" + groupId);
                }
              }

              Text groupText;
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
              if (groupSize <= 4) {
                groupText.getItemRenderer().addParameter("thickness", "1");
              } else {
                groupText.getItemRenderer().addParameter("thickness", "" + Math.round(groupSize / 4.0));
              }
              String groupTooltip = "";

              MegaObject propertyOwner = null;

              if (!arcGroup.equals("A") && !arcGroup.equals("O") && arcGroup.equals("F"))
              {
                // key of a field group: field id, value, type, property id, picture
                String[] groupKeyParts = groupKey.split("#_#", -1);
                String fieldId = groupKeyParts[0];
                String fieldValue = groupKeyParts[1];
                String fieldType = groupKeyParts[2];
                MegaObject groupProperty = megaRoot.getObjectFromID(groupKeyParts[3]);
                String picture = groupKeyParts[4];

                propertyOwner = groupProperty.getCollection("~jpZNAD7vRD2D[Report Graph Property Owner]", new Object[0]).get(1);
                String propertyName = groupProperty.getProp("~hXFYOdOKsC00[_GUIName]");
                if (propertyName.equals("")) {
                  propertyName = groupProperty.getProp("~Z20000000D60[Short Name]");
                }

                groupTooltip = AnalysisRenderingToolbox.getCodeTemplate("~py1zTJ)SSLs6[Arcs are grouped on field]", megaRoot)
                    .replace("XX", propertyName).replace("YY", fieldValue);
                if (fieldType.equals("ENUM") && !picture.equals("")
                    && ((GraphSetLink) groupLinks.get(0)).getFieldsArcInternal().containsKey("PIC_" + fieldId)) {
                  groupTooltip = new StringBuilder().append(groupTooltip).append(" ").append("<img src=\"").append(picture).append("\"/>&nbsp;").toString();
                }
              }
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

              groupTexts.put(groupId, groupText);
              groupSizes.put(groupId, "" + groupSize);
              groupId++;
            }
          }
        }
      }
    }

    for (GraphSetLink link : links)
    {
      Integer masterIndex = 0;
      Integer slaveIndex = 0;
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
          Map labels = new TreeMap<>();
          Map tooltips = new TreeMap<>();
          Map tooltipTitles = new TreeMap<>();
          for (Map.Entry entry : link.getFieldsMaster().entrySet())
          {
            MegaObject fieldObject = megaRoot.getObjectFromID(entry.getKey());
            StudioReportV2.TypeOfItem itemType = (StudioReportV2.TypeOfItem) link.getFieldsMasterTypeOfItem().get(fieldObject.megaField());
            String fieldValue = (String) entry.getValue();
            if (!fieldValue.equals("")) {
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
                if (replaceFlag.equals("Y") && itemType.equals(StudioReportV2.TypeOfItem.OBJECT)) {
                  nodeReplace = (String) link.getFieldsMasterInternal().get(entry.getKey());
                }
                if (!tooltipMode.equals("") && !tooltipMode.equals("TO")) {
                  if (tooltipMode.equals("TI")) {
                    tooltipTitles.put(order + "#_#" + propertyName, fieldValue);
                  }
                } else {
                  tooltips.put(order + "#_#" + propertyName, getTooltipString(itemType, link, fieldValue, (String) entry.getKey(), "master"));
                }
                if (labelFlag.equals("Y")) {
                  labels.put(order + "#_#" + propertyName, fieldValue);
                }
                if (itemType.equals(StudioReportV2.TypeOfItem.OBJECT) || itemType.equals(StudioReportV2.TypeOfItem.ENUM)) {
                  if (displayMode.equals("R")) {
                    nodeUrl = (String) link.getFieldsMasterInternal().get("PIC_" + (String) entry.getKey());
                  } else if (displayMode.equals("D")) {
                    if (labelFlag.equals("Y")) {
                      labels.put(order + "#_#" + propertyName, getNameString(itemType, link, fieldValue, (String) entry.getKey(), "master", true));
                    } else {
                      labels.put(order + "#_#" + propertyName, getNameString(itemType, link, fieldValue, (String) entry.getKey(), "master", false));
                    }
                  }
                }
              } else {
                tooltips.put(fieldObject.getProp("~Z20000000D60[Short Name]"), getTooltipString(itemType, link, fieldValue, (String) entry.getKey(), "master"));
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

          String shortName = master.getProp("~Z20000000D60[Short Name]");
          MegaObjectProperty property;
          if (nodeLabel.equals("")) {
            property = new MegaObjectProperty(master.megaField(), "");
          } else {
            property = new MegaObjectProperty(master.megaField(), "", true, nodeLabel);
          }
          masterDimension.addItem(property);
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
            property.getItemRenderer().addParameter("labelDislay", "no");
          }
          if (link.isRootMaster()) {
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
                String nodeDefinitionId = (String) layer.getGraphSetNodeDefinitionFromReportGraphNode().get(displayedElement.megaField());
                if (nodeDefinitionId != null && link.getGraphSetNodeDefinitionMaster().get(nodeDefinitionId).exists()) {
                  condition.setReportXML(reportXml);
                  condition.completeGraphViewWithParameters(graphSetView, graphView, property, null, null, null);
                }
              }
              for (StudioReportV2Style.ReportStyleCondition condition : layer.getReportStyleConditionsProperty())
              {
                MegaObject referenceElement = condition.getReportReferenceElement();
                String nodeDefinitionId = (String) layer.getGraphSetNodeDefinitionFromReportGraphNode().get(referenceElement.megaField());
                if (nodeDefinitionId != null && link.getGraphSetNodeDefinitionMaster().get(nodeDefinitionId).exists()) {
                  MegaObject displayedElement = condition.getReportDisplayedElement();
                  String fieldId = ((String) layer.getGraphSetFieldDefinitionFromReportGraphProperty().get(displayedElement.megaField())).split("##", -1)[0];

                  if (fieldId != null && link.getFieldsMaster().containsKey(fieldId)) {
                    condition.setReportXML(reportXml);

                    StudioReportV2.TypeOfItem itemType = (StudioReportV2.TypeOfItem) link.getFieldsMasterTypeOfItem().get(fieldId);

                    String fieldValue;
                    if (!itemType.equals(StudioReportV2.TypeOfItem.ENUM) && !itemType.equals(StudioReportV2.TypeOfItem.DATE)) {
                      fieldValue = (String) link.getFieldsMaster().get(fieldId);
                    }
                    else {
                      fieldValue = (String) link.getFieldsMasterInternal().get(fieldId);
                    }
                    condition.completeGraphViewWithParameters(graphSetView, graphView, property, fieldId, fieldValue, itemType);
                  }
                }
              }
            }
          }
        }
      }
      if (link.getSlave() != null)
      {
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
            for (Map.Entry entry : link.getFieldsSlave().entrySet())
            {
              MegaObject fieldObject = megaRoot.getObjectFromID(entry.getKey());
              StudioReportV2.TypeOfItem itemType = (StudioReportV2.TypeOfItem) link.getFieldsSlaveTypeOfItem().get(fieldObject.megaField());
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
                    nodeReplace = (String) link.getFieldsSlaveInternal().get(entry.getKey());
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
                      nodeUrl = (String) link.getFieldsSlaveInternal().get("PIC_" + (String) entry.getKey());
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
                  String nodeDefinitionId = (String) layer.getGraphSetNodeDefinitionFromReportGraphNode().get(displayedElement.megaField());
                  if (nodeDefinitionId != null && link.getGraphSetNodeDefinitionSlave().get(nodeDefinitionId).exists()) {
                    condition.setReportXML(reportXml);
                    condition.completeGraphViewWithParameters(graphSetView, graphView, property, null, null, null);
                  }
                }
                for (StudioReportV2Style.ReportStyleCondition condition : layer.getReportStyleConditionsProperty())
                {
                  MegaObject referenceElement = condition.getReportReferenceElement();
                  String nodeDefinitionId = (String) layer.getGraphSetNodeDefinitionFromReportGraphNode().get(referenceElement.megaField());
                  if (nodeDefinitionId != null && link.getGraphSetNodeDefinitionSlave().get(nodeDefinitionId).exists()) {
                    MegaObject displayedElement = condition.getReportDisplayedElement();
                    String fieldId = ((String) layer.getGraphSetFieldDefinitionFromReportGraphProperty().get(displayedElement.megaField())).split("##", -1)[0];

                    if (fieldId != null && link.getFieldsSlave().containsKey(fieldId)) {
                      condition.setReportXML(reportXml);

                      StudioReportV2.TypeOfItem itemType = (StudioReportV2.TypeOfItem) link.getFieldsSlaveTypeOfItem().get(fieldId);

                      String fieldValue;
                      if (!itemType.equals(StudioReportV2.TypeOfItem.ENUM) && !itemType.equals(StudioReportV2.TypeOfItem.DATE)) {
                        fieldValue = (String) link.getFieldsSlave().get(fieldId);
                      }
                      else {
                        fieldValue = (String) link.getFieldsSlaveInternal().get(fieldId);
                      }
                      condition.completeGraphViewWithParameters(graphSetView, graphView, property, fieldId, fieldValue, itemType);
                    }
                  }
                }
              }
            }
          }
        }
        if (link.isArcDisplayed() && link.isDisplayArcFromVisibility())
        {
          Text arrowDirection = link.getArrowDirection();
          String pathDisplay = link.getPathDisplay();
          String arcDrillDownOn = link.getArcDrillDownOn();
          List drillDownIds = new ArrayList<>();
          MegaObject drillDownObject = megaRoot.getObjectFromID(link.getArcDrillDownObjectOrField());
          Text groupText = null;
          String groupSize = "";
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
          for (Map.Entry entry : link.getFieldsArc().entrySet())
          {
            MegaObject fieldObject = megaRoot.getObjectFromID(entry.getKey());
            StudioReportV2.TypeOfItem itemType = (StudioReportV2.TypeOfItem) link.getFieldsArcTypeOfItem().get(fieldObject.megaField());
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
                if (!order.equals("")) {
                  order = "000000000" + order;
                }
                MegaObject propertyObject = megaRoot.getObjectFromID(link.getArcInfos((String) entry.getKey()).split("##", -1)[0]);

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
          if (link.getPathId() != 0)
          {
            List pathArcs = link.getGraphPathElementArc();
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
                  StudioReportV2.TypeOfItem itemType = (StudioReportV2.TypeOfItem) pathLink.getFieldsArcTypeOfItem().get(fieldObject.megaField());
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
                  String nodeId = pathLink.getMaster().megaUnnamedField();
                  if (!visitedNodes.contains(nodeId)) {
                    visitedNodes.add(nodeId);

                    if (arcDrillDownOn.equals("N") && pathLink.getGraphSetNodeDefinitionMaster().get(drillDownObject.getID()).exists())
                    {
                      drillDownIds.add(nodeId);
                    }
                    for (Map.Entry entry : pathLink.getFieldsMaster().entrySet())
                    {
                      MegaObject fieldObject = megaRoot.getObjectFromID(entry.getKey());
                      StudioReportV2.TypeOfItem itemType = (StudioReportV2.TypeOfItem) pathLink.getFieldsMasterTypeOfItem().get(fieldObject.megaField());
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
                      StudioReportV2.TypeOfItem itemType = (StudioReportV2.TypeOfItem) pathLink.getFieldsSlaveTypeOfItem().get(fieldObject.megaField());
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

            if (drillDownIds.size() > 0)
            {
              String drillDown = "";
              for (String drillDownId : (List<String>) drillDownIds) {
                drillDown = drillDown.concat(drillDownId).concat(",");
              }
              arrowDirection.getItemRenderer().addParameter("drilldown", "~P20000000c10[]:" + drillDown);
            }
          }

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
          if (!tooltipSet
              && (groupText != null || link.getPathId() != 0 && !pathDisplay.equals("A") || drillDownIds.size() > 0))
          {
            arrowDirection.getItemRenderer().addParameter("tooltip", ":");
          }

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
                String arcDefinitionId = (String) layer.getGraphSetArcDefinitionFromReportGraphArc().get(displayedElement.megaField());
                if (arcDefinitionId != null && link.getGraphSetArcDefinition().get(arcDefinitionId).exists()) {
                  condition.setReportXML(reportXml);
                  condition.completeGraphViewWithParameters(graphSetView, graphView, arrowDirection, null, null, null);
                }
              }
              for (StudioReportV2Style.ReportStyleCondition condition : layer.getReportStyleConditionsProperty())
              {
                MegaObject referenceElement = condition.getReportReferenceElement();
                String arcDefinitionId = (String) layer.getGraphSetArcDefinitionFromReportGraphArc().get(referenceElement.megaField());
                if (arcDefinitionId != null && link.getGraphSetArcDefinition().get(arcDefinitionId).exists()) {
                  MegaObject displayedElement = condition.getReportDisplayedElement();
                  String fieldId = ((String) layer.getGraphSetFieldDefinitionFromReportGraphProperty().get(displayedElement.megaField())).split("##", -1)[0];

                  if (fieldId != null && link.getFieldsArc().containsKey(fieldId)) {
                    condition.setReportXML(reportXml);

                    StudioReportV2.TypeOfItem itemType = (StudioReportV2.TypeOfItem) link.getFieldsArcTypeOfItem().get(fieldId);

                    String fieldValue;
                    if (!itemType.equals(StudioReportV2.TypeOfItem.ENUM) && !itemType.equals(StudioReportV2.TypeOfItem.DATE)) {
                      fieldValue = (String) link.getFieldsArc().get(fieldId);
                    }
                    else {
                      fieldValue = (String) link.getFieldsArcInternal().get(fieldId);
                    }
                    condition.completeGraphViewWithParameters(graphSetView, graphView, arrowDirection, fieldId, fieldValue, itemType);
                  }
                }
              }
            }
          }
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
            dataset.addItem(pathView, masterIndex + "," + slaveIndex);
            arrowDirection.getItemRenderer().addParameter("pathId", "" + link.getPathId());
          }

          if (!pathDisplay.equals("A")) {
            if (pathDisplay.equals("D")) {
              arrowDirection.getItemRenderer().addParameter("show", "no");
            } else if (pathDisplay.equals("NO")) {
              arrowDirection.getItemRenderer().addParameter("show", "yes");
            }
          }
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
}
