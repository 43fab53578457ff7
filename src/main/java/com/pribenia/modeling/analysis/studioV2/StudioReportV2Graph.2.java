package com.pribenia.modeling.analysis.studioV2;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class StudioReportV2Graph {

    // remove sort characters of an element
    public static String removeSortCharacters(String strUnnmedField) {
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
            if (mgobjPathID.exists()) {

                // if is_path_id contains the object to aregroup, find it on the master/slave of
                // this definition, if not => return
                boolean bOK = false;

                // get all nodes definitions of this arc
                List<GraphSetLink> lnodDef = jvnodDef.getGraphPathElementArc();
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
                if (bOK == false)
                    return;
                // end if (bOK == false)
                // end get all nodes definitions of this arc

                String strKey = mgobjGroup.megaUnnamedField() + "#_#" + mgobjPathID.megaUnnamedField();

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

            StudioReportV2.TypeOfItem eTypeOfItem = jvnodDef.getFieldsArcTypeOfItem().get(mgobjATT.megaField());
            MegaObject mgobjAtt = mgRoot
                    .getObjectFromID(
                            jvnodDef.getArcInfos(mgobjATT.megaField()).split("##", -1)[0]);
            String strAttValue = jvnodDef.getFieldsArc().get(mgobjATT.megaField());
            String strPIC = "";
            if (eTypeOfItem.equals(StudioReportV2.TypeOfItem.ENUM)) {
                if (jvnodDef.getFieldsArcInternal().containsKey("PIC_" + mgobjATT.megaField())) {
                    strPIC = jvnodDef.getFieldsArcInternal().get("PIC_" + mgobjATT.megaField());
                }
            }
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
        int isizelnodDef = lnodDef.size();
        for (int i = 0; i < isizelnodDef; i++) {
            GraphSetLink jvArcFrom = lnodDef.get(i);

            // master of every path element but the first
            if (i != 0 && jvArcFrom.getFieldsMaster().containsKey(mgobjATT.megaField())) {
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

        return strValue;

    } // END public static String getTooltipString(TypeOfItem eTypeOfItem, GraphSetLink jvArc,
      // String strReturn, String strAttName, String strLocation)

    public static String getNameString(StudioReportV2.TypeOfItem eTypeOfItem, GraphSetLink jvArc, String strReturn,
            String strAttName, String strLocation, boolean bAddName) {

        // ENUM = <IMG>PIC</IMG> followed by the text if requested
        // OBJECT = <MENU>MENU</MENU><IMG>PIC</IMG> followed by the text if requested
        // TEXT = TEXT
        String strValue = strReturn;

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

        jvReportFilter.setTypeOfItem(StudioReportV2Toolbox.ReportFilter.TypeOfItemToolbox.COLLECTION);

        StringBuffer strbufReportFilter = new StringBuffer();
        strbufReportFilter.append("var filter" + jvReportFilter.getReportFilterID() + " = {");
        strbufReportFilter.append("    \"id\": \"filterdata" + jvReportFilter.getReportFilterID() + "\"");
        strbufReportFilter.append(
                "    ,\"labelStyle\": \"font-weight: normal; font-family: Roboto; font-size: 12px;\"");
        strbufReportFilter.append("    ,\"isDisabled\": false");
        strbufReportFilter.append("    ,\"interval\": 3000");
        strbufReportFilter.append("    ,\"immediateUpdate\": true");
        strbufReportFilter.append(",");

        boolean bApplyFilter = false;

        // collect the visible layers: layer name -> layer field
        HashMap<String, String> mapOfLayers = new HashMap<String, String>();
        for (ReportGraphLayer jvobjReportGraphLayer : jvReportGraphView.getReportGraphLayers(true)) {

            if (!jvobjReportGraphLayer.getVisibility().equals("N"))
                mapOfLayers.put(jvobjReportGraphLayer.getReportGraphLayerName(),
                        jvobjReportGraphLayer.getReportGraphLayerField());

        } // END for (ReportGraphLayer jvobjReportGraphLayer : jvReportGraphView.getReportGraphLayers(true))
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

        for (String stringExt : lexternalkeys) {
            if (bsepval == false) {
                bsepval = true;
            } else {
                strbufReportFilter.append(",");
            }

            strbufReportFilter.append("{");
            strbufReportFilter.append("            \"internal\":\""
                    + StringEscapeUtils.escapeJavaScript(mapOfLayers.get(stringExt)) + "\"");
            strbufReportFilter.append("            ,\"external\":\""
                    + StringEscapeUtils.escapeJavaScript(stringExt) + "\"");
            strbufReportFilter.append("}");
        } // END for (String stringExt : lexternalkeys)

        strbufReportFilter.append("                   ]");
        strbufReportFilter.append("          ,\"defaultValues\": [");

        bsepval = false;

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

        boolean bLeaf = true;
        String strBindingdataset = jvReportFilter.computeBindedContentsAndDataSets();
        String strUpdateDataSetText = bLeaf + "," + strBindingdataset + ","
                + jvReportFilter.getContentAndDataSource() + "," + "COLLECTION";
        String strDataset = "var filterdata" + jvReportFilter.getReportFilterID() + " = " + "\"" + strUpdateDataSetText
                + "\";\n";

        strbufReportFilter.append("var scrptVar = document.createElement(\"script\");\n");
        strbufReportFilter.append("scrptVar.setAttribute(\"type\", \"text/javascript\");\n");
        strbufReportFilter.append("scrptVar.setAttribute(\"language\", \"javascript\");\n");
        strbufReportFilter.append("scrptVar.text = \"" + StringEscapeUtils.escapeJavaScript(strDataset) + "\";\n");
        strbufReportFilter.append("document.getElementsByTagName(\"head\")[0].appendChild(scrptVar);\n");

        if (bHasNodes) {
            String strFunctionCallOpenFiltersTool = "parent.mega_global_launchReportTool(\"\", filter"
                    + jvReportFilter.getReportFilterID() + ",studioreport_updateRenderingData);";
            String strByPassFilterText = "";
            String strPicFilterIconName = "report_filter_white.png";
            String strPicFilterIconURL = AnalysisRenderingToolbox.getResourceURL(strPicFilterIconName, mgobjCOM, mgRoot);

            // Set Filter Image Icon
            strByPassFilterText += "var filterImage = document.getElementById(\"FilterClickImage"
                    + jvReportFilter.getReportFilterID() + "\");\n";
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

        jvReportFilter.setExtJSScript(strbufReportFilter.toString());
        jvReportFilter.setHTMLScript(" ");

    } // END public static void buildVirtualReportGraphSetLayerFilter(ReportFilter
      // jvReportFilter, ReportGraphView jvReportGraphView, MegaCOMObject mgobjCOM,
      // MegaRoot mgRoot, boolean bHasNodes)

    public static MegaObject buildVirtualReportGraphSet(MegaRoot mgRootReport, String strFilter,
            String strUseThisVirtualFilter, String strSpecificPropertyValueToApply) {

        MegaObject mgobjGraphSet = null;
        // get a definition
        MegaCollection mgcolGraphSetDefinitionTemplates = mgRootReport
                .getCollection("~ZHniVIROR9u2[GraphSet Definition]");
        MegaObject mgobjGraphSetDefinitionTemplate = mgcolGraphSetDefinitionTemplates
                .get(mgRootReport.currentEnvironment().toolkit().getIDFromString(strFilter));

        // create a temporary graphset
        mgobjGraphSet = (MegaObject) mgobjGraphSetDefinitionTemplate.getCollection("~kVw0GhmnRTHC[GraphSet]")
                .invokeFunction("createTemplate");
        mgobjGraphSet = mgobjGraphSet.getType("~ITbw(q(QRHBR[GraphSet]");

        // update graphset definition
        mgobjGraphSet.getCollection("~lVw0GhmnRXHC[GraphSet Blueprint]").add(mgobjGraphSetDefinitionTemplate);

        // update graphset definition collection definition
        if (strUseThisVirtualFilter.equals("empty") == false) {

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

        return mgobjGraphSet;

    } // END public static MegaObject buildVirtualReportGraphSet(MegaRoot mgRootReport, String
      // strFilter, String strUseThisVirtualFilter, String strSpecificPropertyValueToApply)

    public static class GraphSetComputer {
        private MegaRoot m_mgRoot = null; // report root
        private MegaObject m_mgobjGraphSet;
        private String m_strMegaField = ""; // graphset field to compute

        private boolean m_bIsVirtual = false; // define if the Graphset is virtual
        private List<StudioReportV2Toolbox.ReportFilter> m_lReportFilter = new ArrayList<StudioReportV2Toolbox.ReportFilter>(); // current collection of filters

        private ReportGraphView m_jvobjReportGraphView = null;
    }

}
