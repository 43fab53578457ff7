package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StudioReportV2Toolbox {

    public static class ReportFilter {

        private MegaRoot m_mgRoot;

        private String m_strReportFilterID;
        private String m_strInputType;
        private String m_strVisibility = "RW";

        private MegaObject m_mgobjDataSource;
        private MegaObject m_mgobjReportDataSourceItem;

        public enum TypeOfItemToolbox {
            COLLECTION,
            PROPERTY,
            ENUM,
            BOOLEAN,
            DATE,
            NUM,
            NUMDISPLAY,
            VARCHAR,
            STRING,
            OBJECT
        };

        // Corresponds to type of input that can be generated to filter Item
        private TypeOfItemToolbox m_tTypeOfItemToolbox;

        // Corresponds to HTML filter for this item
        private String m_strFilterScriptHTML = "";

        // Values display according filter parameters
        private MegaCollection m_mgcolCandidateObjects = null;
        private String m_strValueInferiorTo = "UNDEFINED";
        private String m_strValueSuperiorTo = "UNDEFINED";
        private String m_strValue = "UNDEFINED";
        private String m_strShowEmptyValues = "Default";
        private MegaObject m_mgobjObject = null;
        private MegaCollection m_mgcolObjects = null;
        private String m_strContentAndDataSource = "";

        /** Return the HTML filter for the given type of item in input */
        public String getFilterHTML(List<MegaObject> contentObjects) {

            if (!m_strFilterScriptHTML.equals(""))
                return m_strFilterScriptHTML;

            String strFilterHTML = "";

            if (m_mgobjDataSource == null)
                return strFilterHTML;

            if (m_strVisibility.equals("H"))
                return strFilterHTML;

            String strDisabled = "";
            if (m_strVisibility.equals("RO"))
                strDisabled = "disabled";

            String strInstantRefresh = "true";
            if (isNonImmediateRefresh())
                strInstantRefresh = "false";

            String strGUIAll = m_mgRoot.currentEnvironment().resources().name("~BNmMTKMyMXdA[Display values defined by filter]", "GuiShortName");
            String strGUIAddEmptyValues = m_mgRoot.currentEnvironment().resources().name("~8KmMuKMyMffA[Add empty values]", "GuiShortName");
            String strGUIDisplayNonEmptyValues = m_mgRoot.currentEnvironment().resources().name("~)KmM9LMyM1iA[Display only non empty values]", "GuiShortName");
            String strGUIDisplayEmptyValues = m_mgRoot.currentEnvironment().resources().name("~xsWh(4B)NP7I[Display only empty values]", "GuiShortName");

            String strGUIInferiorToNum = m_mgRoot.currentEnvironment().resources().name("~zNmMOMMyMvoA[Less than]", "GuiShortName");
            String strGUISuperiorToNum = m_mgRoot.currentEnvironment().resources().name("~oMmMtLMyMHmA[Greater than]", "GuiShortName");
            String strGUIInferiorToAlpha = m_mgRoot.currentEnvironment().resources().name("~gcuIssK)MPc6[Begins with]", "GuiShortName");
            String strGUISuperiorToAlpha = m_mgRoot.currentEnvironment().resources().name("~sauIgtK)Mvh6[Ends with]", "GuiShortName");
            String strGUIEqualTo = m_mgRoot.currentEnvironment().resources().name("~8MmMmLMyM9kA[Equal to]", "GuiShortName");
            String strGUIContains = m_mgRoot.currentEnvironment().resources().name("~5NmMzOMyM1rA[Contains]", "GuiShortName");
            String strGUIBefore = m_mgRoot.currentEnvironment().resources().name("~FqtpA2TcNjc3[Before]", "GuiShortName");
            String strGUIAfter = m_mgRoot.currentEnvironment().resources().name("~crtps2TcNPf3[After]", "GuiShortName");
            String strGUITheFor = m_mgRoot.currentEnvironment().resources().name("~Mstpz2TcNzh3[The]", "GuiShortName");
            String strGUIFalse = m_mgRoot.currentEnvironment().resources().name("~jKmMcYMyMjKB[True]", "GuiShortName");
            String strGUITrue = m_mgRoot.currentEnvironment().resources().name("~LLmMiYMyMrMB[False]", "GuiShortName");
            String strGUINoValue = m_mgRoot.currentEnvironment().resources().name("~0tbEZi3INPY1[No value selected]", "GuiShortName");

            // Build calling function string
            String dataSet = computeBindedContentsAndDataSets();
            String strCallingFunction = strInstantRefresh + ","
                    + "'" + dataSet + "',"
                    + "'" + m_strContentAndDataSource + "'";

            // Form table for input Item
            if (m_strInputType.equals("C")) {
                strFilterHTML += "<table>";

                // less than or begins with
                if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.NUM) || m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.NUMDISPLAY))
                    strFilterHTML += "<tr><td>" + strGUIInferiorToNum + "</td><td>";
                else if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE))
                    strFilterHTML += "<tr><td>" + strGUIBefore + "</td><td>";
                else
                    strFilterHTML += "<tr><td>" + strGUIInferiorToAlpha + "</td><td>";

                strFilterHTML += "<input type=\"text\" name=\"" + m_strReportFilterID + "\" ";
                if (!m_strValueInferiorTo.equals("UNDEFINED")) {
                    if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE))
                        strFilterHTML += "value=\"" + encodeHtml(getDateInFormat(m_mgRoot, m_strValueInferiorTo, "yyyy/mm/dd", "yyyy/MM/dd")) + "\" ";
                    else
                        strFilterHTML += "value=\"" + encodeHtml(m_strValueInferiorTo) + "\" ";

                }
                strFilterHTML += "onchange=\"" + "studioreport_ComputeFilter_InferiorTo(" + strCallingFunction + ",this.value)" + "\"" + " ";
                strFilterHTML += strDisabled;

                strFilterHTML += ">";
                strFilterHTML += "</td></tr>";

                // more than or ends with
                if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.NUM) || m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.NUMDISPLAY))
                    strFilterHTML += "<tr><td>" + strGUISuperiorToNum + "</td><td>";
                else if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE))
                    strFilterHTML += "<tr><td>" + strGUIAfter + "</td><td>";
                else
                    strFilterHTML += "<tr><td>" + strGUISuperiorToAlpha + "</td><td>";

                strFilterHTML += "<input type=\"text\" name=\"" + m_strReportFilterID + "\" ";
                if (!m_strValueSuperiorTo.equals("UNDEFINED")) {
                    if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE))
                        strFilterHTML += "value=\"" + encodeHtml(getDateInFormat(m_mgRoot, m_strValueSuperiorTo, "yyyy/mm/dd", "yyyy/MM/dd")) + "\" ";
                    else
                        strFilterHTML += "value=\"" + encodeHtml(m_strValueSuperiorTo) + "\" ";
                }
                strFilterHTML += "onchange=\"" + "studioreport_ComputeFilter_SuperiorTo(" + strCallingFunction + ",this.value)" + "\"" + " ";
                strFilterHTML += strDisabled;

                strFilterHTML += ">";
                strFilterHTML += "</td></tr>";

                // equal to or contains
                if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.NUM) || m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.NUMDISPLAY))
                    strFilterHTML += "<tr><td>" + strGUIEqualTo + "</td><td>";
                else if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE))
                    strFilterHTML += "<tr><td>" + strGUITheFor + "</td><td>";
                else
                    strFilterHTML += "<tr><td>" + strGUIContains + "</td><td>";

                strFilterHTML += "<input type=\"text\" name=\"" + m_strReportFilterID + "\" ";
                if (!m_strValue.equals("UNDEFINED")) {
                    if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE))
                        strFilterHTML += "value=\"" + encodeHtml(getDateInFormat(m_mgRoot, m_strValue, "yyyy/mm/dd", "yyyy/MM/dd")) + "\" ";
                    else
                        strFilterHTML += "value=\"" + encodeHtml(m_strValue) + "\" ";
                }
                strFilterHTML += "onchange=\"" + "studioreport_ComputeFilter_EqualTo(" + strCallingFunction + ",this.value)" + "\"" + " ";
                strFilterHTML += strDisabled;

                strFilterHTML += ">";
                strFilterHTML += "</td></tr>";

                // display values
                strFilterHTML += "<tr><td>";
                strFilterHTML += "<select name=\"" + m_strReportFilterID + "\" ";
                strFilterHTML += "onchange=\"" + "studioreport_ComputeFilter_EmptyValues(" + strCallingFunction + ",this)" + "\"" + " ";
                strFilterHTML += ">";

                // Default
                strFilterHTML += "<option value=\"Default\" ";
                if (m_strVisibility.equals("RO")) strFilterHTML += "disabled=\"disabled\" ";
                if (m_strShowEmptyValues.equalsIgnoreCase("Default")) strFilterHTML += "selected ";
                strFilterHTML += ">";
                strFilterHTML += strGUIAll;
                strFilterHTML += "</option>";
                // All values
                strFilterHTML += "<option value=\"All\" ";
                if (m_strVisibility.equals("RO")) strFilterHTML += "disabled=\"disabled\" ";
                if (m_strShowEmptyValues.equalsIgnoreCase("All")) strFilterHTML += "selected ";
                strFilterHTML += ">";
                strFilterHTML += strGUIAddEmptyValues;
                strFilterHTML += "</option>";
                // Non empty values
                strFilterHTML += "<option value=\"NonEmpty\" ";
                if (m_strVisibility.equals("RO")) strFilterHTML += "disabled=\"disabled\" ";
                if (m_strShowEmptyValues.equalsIgnoreCase("NonEmpty")) strFilterHTML += "selected ";
                strFilterHTML += ">";
                strFilterHTML += strGUIDisplayNonEmptyValues;
                strFilterHTML += "</option>";
                // Only empty values
                strFilterHTML += "<option value=\"OnlyEmpty\" ";
                if (m_strVisibility.equals("RO")) strFilterHTML += "disabled=\"disabled\" ";
                if (m_strShowEmptyValues.equalsIgnoreCase("OnlyEmpty")) strFilterHTML += "selected ";
                strFilterHTML += ">";
                strFilterHTML += strGUIDisplayEmptyValues;
                strFilterHTML += "</option>";

                strFilterHTML += "</select>";
                strFilterHTML += "</td><td></td></tr>";

                strFilterHTML += "</table>";
            }

            // All contents except boolean values
            else if (m_strInputType.equals("S") && !m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.BOOLEAN) ||
                    m_strInputType.equals("M") && !m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.BOOLEAN)) {
                strFilterHTML += "<table>";

                strFilterHTML += "<tr><td>";

                strFilterHTML += "<select name=\"" + m_strReportFilterID + "\" ";

                // Form content with candidate objects
                HashMap<String, String> mapObjects = new HashMap<String, String>();
                if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.COLLECTION) ||
                        m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.OBJECT)) {
                    if (m_strInputType.equals("M"))
                        strFilterHTML += "onchange=\"" + "studioreport_ComputeFilter_Collection(" + strCallingFunction + ",this)" + "\"" + " ";
                    else
                        strFilterHTML += "onchange=\"" + "studioreport_ComputeFilter_Object(" + strCallingFunction + ",this)" + "\"" + " ";

                    // Display objects of candidate DataSet of the filter or if there is a DataSource display objects
                    if (m_mgcolCandidateObjects != null) {
                        for (Iterator iterCandidates = m_mgcolCandidateObjects.iterator(); iterCandidates.hasNext();) {
                            MegaObject mgobjCandidate = (MegaObject) iterCandidates.next();
                            mapObjects.put(mgobjCandidate.getProp("~hXFYOdOKsC00[_GUIName]"), mgobjCandidate.megaField());
                        }
                    }
                    else {
                        // Process report DataSet (and not the classical query)
                        MegaObject mgobjString = m_mgobjDataSource.getType("~)ilXTIGrKPiB[Report DataSet]");

                        if (mgobjString.exists()) {
                            if (contentObjects == null) {
                                MegaCollection mgcolActivity = m_mgobjDataSource.getCollection("~Yvazr2mvKf21[DataSet Create]");
                                for (Iterator it = mgcolActivity.iterator(); it.hasNext();) {
                                    MegaObject mgobjActivity = (MegaObject) it.next();
                                    String strRelatedObjectsField = getValue(mgobjActivity, m_mgobjReportDataSourceItem.megaField(), m_tTypeOfItemToolbox);
                                    if (strRelatedObjectsField.equals("")) continue;
                                    strRelatedObjectsField = "~" + strRelatedObjectsField;
                                    // Check if the object is already in the candidate collection
                                    if (!mapObjects.containsValue(strRelatedObjectsField)) {
                                        MegaObject mgobjRelatedObject = m_mgRoot.getObjectFromID(strRelatedObjectsField);
                                        if (mgobjRelatedObject.exists()) {
                                            mapObjects.put(mgobjRelatedObject.getProp("~Z20000000D60[Short Name]"), strRelatedObjectsField);
                                        }
                                    }
                                }
                            }
                            else {
                                for (Iterator<MegaObject> itr = contentObjects.iterator(); itr.hasNext();) {
                                    MegaObject mgobjActivity = itr.next();
                                    String strRelatedObjectsField = getValue(mgobjActivity, m_mgobjReportDataSourceItem.megaField(), m_tTypeOfItemToolbox);
                                    if (strRelatedObjectsField.equals("")) continue;
                                    strRelatedObjectsField = "~" + strRelatedObjectsField;
                                    // Check if the object is already in the candidate collection
                                    if (!mapObjects.containsValue(strRelatedObjectsField)) {
                                        MegaObject mgobjRelatedObject = m_mgRoot.getObjectFromID(strRelatedObjectsField);
                                        if (mgobjRelatedObject.exists()) {
                                            mapObjects.put(mgobjRelatedObject.getProp("~Z20000000D60[Short Name]"), strRelatedObjectsField);
                                        }
                                    }
                                }

                            }
                        }
                    }

                    // Handle multiple values for input
                    if (m_strInputType.equals("M")) {
                        strFilterHTML += "multiple=\"multiple\" SIZE=" + (mapObjects.size()+1);
                    }
                    strFilterHTML += ">";

                    // List is ordered to ease "selected" HTML
                    List<String> listOfValues = new ArrayList<String>(mapObjects.keySet());
                    Collections.sort(listOfValues);

                    if (m_strInputType.equals("M")) {
                        if (m_mgcolObjects != null)
                            strFilterHTML += "<option value=\"\">" + strGUINoValue + "</option>";
                        else
                            strFilterHTML += "<option value=\"\" selected>" + strGUINoValue + "</option>";
                    }
                    else if (m_strInputType.equals("S")) {
                        if (m_mgobjObject != null)
                            strFilterHTML += "<option value=\"\">" + strGUINoValue + "</option>";
                        else
                            strFilterHTML += "<option value=\"\" selected>" + strGUINoValue + "</option>";
                    }

                    for (String s : listOfValues) {
                        strFilterHTML = strFilterHTML.concat("<option value=\"").concat(encodeHtml(mapObjects.get(s))).concat("\" ");
                        if (m_strVisibility.equals("RO")) strFilterHTML = strFilterHTML.concat("disabled=\"disabled\" ");

                        if (m_strInputType.equals("M")) {
                            if (m_mgcolObjects != null && m_mgcolObjects.get(mapObjects.get(s)).exists())
                                strFilterHTML = strFilterHTML.concat("selected ");
                            else if (m_strValue.equals("all"))
                                strFilterHTML = strFilterHTML.concat("selected ");
                        }
                        else if (m_strInputType.equals("S"))
                            if (m_mgobjObject != null && m_mgobjObject.sameID(mapObjects.get(s)))
                                strFilterHTML = strFilterHTML.concat("selected ");

                        strFilterHTML = strFilterHTML.concat(">").concat(encodeHtml(s)).concat("</option>");
                    }
                }
                else if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.ENUM)) {
                    strFilterHTML += "onchange=\"" + "studioreport_ComputeFilter_Enum(" + strCallingFunction + ",this)" + "\"" + " ";

                    // Construct list of values in specific MEGA order
                    List<String> list = new ArrayList<String>();

                    // Get the values from the MetaAttribute, otherwise from the property literal values
                    MegaCollection valueList = m_mgobjReportDataSourceItem.getCollection("~DesjBwSxK5HG[MetaAttribute]");
                    MegaObject oMetaAttribute = valueList.get(1);
                    if (oMetaAttribute.exists()) {
                        Iterator itValue = oMetaAttribute.getCollection("~(0000000C830[MetaAttributeValue]").iterator();
                        while (itValue.hasNext()) {
                            MegaObject oValue = (MegaObject) itValue.next();
                            mapObjects.put(m_mgRoot.currentEnvironment().resources().name(oValue, "ShortName"), oValue.getProp("~L20000000L50[Internal Value]"));
                        }
                    }

                    else {
                        Iterator itValueList = m_mgobjReportDataSourceItem.getCollection("~LOTx87GkEjmT[Property Literal Value]").iterator();
                        while (itValueList.hasNext()) {
                            MegaObject oPropertyLiteral = (MegaObject) itValueList.next();
                            MegaObject oLiteral = oPropertyLiteral.getType(null);
                            mapObjects.put(m_mgRoot.currentEnvironment().resources().name(oLiteral, "ShortName"), oLiteral.getProp("~L20000000L50[Internal Value]"));
                        }
                    }

                    // Sort values by their internal value if they are numeric, else by name
                    {
                        boolean isColectionNumeric = true;
                        for (Map.Entry<String, String> entry : mapObjects.entrySet()) {
                            if (!StudioReportV2Data.isDoubleValue(entry.getValue())) {
                                isColectionNumeric = false;
                                break;
                            }
                        }
                        if (!isColectionNumeric) {
                            list = new ArrayList<String>(mapObjects.keySet());
                            Collections.sort(list);
                        }
                        else {
                            list = new ArrayList<String>(mapObjects.keySet());

                            //-- Sort internal value in numerical order
                            boolean sorted = false;
                            int length = list.size();
                            while (!sorted) {
                                sorted = true;
                                int i = 0;
                                while (i < length - 1) {

                                    String prec = mapObjects.get(list.get(i));
                                    String current = mapObjects.get(list.get(i+1));
                                    boolean change = false;

                                    Double precVal, currentVal;
                                    precVal = Double.valueOf(prec);
                                    currentVal = Double.valueOf(current);
                                    if (precVal > currentVal) {
                                        change = true;
                                    }

                                    if (change) {
                                        String tmp = list.get(i + 1);
                                        list.set(i+1, list.get(i));
                                        list.set(i, tmp);
                                        sorted = false;
                                    }
                                    i++;
                                }
                            }
                        }
                    }

                    // Handle multiple values for input
                    if (m_strInputType.equals("M")) {
                        strFilterHTML += "multiple=\"multiple\" SIZE=" + (mapObjects.size()+1);
                    }
                    strFilterHTML += ">";

                    if (!m_strValue.equals(""))
                        strFilterHTML += "<option value=\"\">" + strGUINoValue + "</option>";
                    else
                        strFilterHTML += "<option value=\"\" selected>" + strGUINoValue + "</option>";

                    for (String s : list) {
                        strFilterHTML = strFilterHTML.concat("<option value=\"").concat(encodeHtml(mapObjects.get(s))).concat("\" ");
                        if (m_strVisibility.equals("RO")) strFilterHTML = strFilterHTML.concat("disabled=\"disabled\" ");
                        if (!m_strValue.equals("UNDEFINED") && m_strValue.contains(mapObjects.get(s))) strFilterHTML = strFilterHTML.concat("selected ");
                        else if (m_strValue.equals("all") && m_strInputType.equals("M")) strFilterHTML = strFilterHTML.concat("selected ");
                        strFilterHTML = strFilterHTML.concat(">").concat(encodeHtml(s)).concat("</option>");
                    }
                }

                // End selector for content
                strFilterHTML += "</select>";

                strFilterHTML += "</td><td></td></tr>";

                // Display empty values
                strFilterHTML += "<tr><td>";
                strFilterHTML += "<select name=\"" + m_strReportFilterID + "\" ";
                strFilterHTML += "onchange=\"" + "studioreport_ComputeFilter_EmptyValues(" + strCallingFunction + ",this)" + "\"" + " ";
                strFilterHTML += ">";

                // Default
                strFilterHTML += "<option value=\"Default\" ";
                if (m_strVisibility.equals("RO")) strFilterHTML += "disabled=\"disabled\" ";
                if (m_strShowEmptyValues.equalsIgnoreCase("Default")) strFilterHTML += "selected ";
                strFilterHTML += ">";
                strFilterHTML += strGUIAll;
                strFilterHTML += "</option>";
                // Non empty values
                strFilterHTML += "<option value=\"NonEmpty\" ";
                if (m_strVisibility.equals("RO")) strFilterHTML += "disabled=\"disabled\" ";
                if (m_strShowEmptyValues.equalsIgnoreCase("NonEmpty")) strFilterHTML += "selected ";
                strFilterHTML += ">";
                strFilterHTML += strGUIDisplayNonEmptyValues;
                strFilterHTML += "</option>";
                // Only empty values
                strFilterHTML += "<option value=\"OnlyEmpty\" ";
                if (m_strVisibility.equals("RO")) strFilterHTML += "disabled=\"disabled\" ";
                if (m_strShowEmptyValues.equalsIgnoreCase("OnlyEmpty")) strFilterHTML += "selected ";
                strFilterHTML += ">";
                strFilterHTML += strGUIDisplayEmptyValues;
                strFilterHTML += "</option>";

                strFilterHTML += "</select>";

                strFilterHTML += "</td><td></td></tr>";

                strFilterHTML += "</table>";
            }

            // Boolean values
            else if (m_strInputType.equals("S") && m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.BOOLEAN) ||
                    m_strInputType.equals("M") && m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.BOOLEAN)) {

                strFilterHTML += "<select name=\"" + m_strReportFilterID + "\" ";
                strFilterHTML += "onchange=\"" + "studioreport_ComputeFilter_Enum(" + strCallingFunction + ",this)" + "\"" + " ";

                // Handle multiple values for input
                if (m_strInputType.equals("M")) {
                    strFilterHTML += "multiple=\"multiple\" SIZE=3";
                }
                strFilterHTML += ">";

                strFilterHTML += "<option value=\"\" selected>" + strGUINoValue + "</option>";

                strFilterHTML += "<option value=\"0\" ";
                if (m_strVisibility.equals("RO")) strFilterHTML += "disabled=\"disabled\" ";
                if (!m_strValue.equals("UNDEFINED") && m_strValue.contains("0")) strFilterHTML += "selected ";
                strFilterHTML += ">";
                strFilterHTML += strGUIFalse;
                strFilterHTML += "</option>";

                strFilterHTML += "<option value=\"1\" ";
                if (m_strVisibility.equals("RO")) strFilterHTML += "disabled=\"disabled\" ";
                if (!m_strValue.equals("UNDEFINED") && m_strValue.contains("1")) strFilterHTML += "selected ";
                strFilterHTML += ">";
                strFilterHTML += strGUITrue;
                strFilterHTML += "</option>";

                strFilterHTML += "</select>";
            }

            return strFilterHTML;
        }

        /** Encode text for use in HTML content and attribute values */
        private static String encodeHtml(String str) {
            if (str == null)
                return null;
            StringBuilder sb = new StringBuilder(str.length());
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                switch (c) {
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

    }

}
