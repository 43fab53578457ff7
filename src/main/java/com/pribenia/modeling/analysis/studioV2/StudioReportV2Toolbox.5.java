package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import org.apache.commons.lang.math.NumberUtils;

public class StudioReportV2Toolbox {
    /**
     * Represents a filter.
     */
    public static class ReportFilter {
        /**
         * List of type of object for the toolbox.
         */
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
        }

        /**
         * The report filter object.
         */
        private MegaObject m_mgobjReportFilter = null;
        /**
         * Link of drop-list contents to data sets, separated by "%%_%%".
         */
        private String m_strContentAndDataSource = "";
        /**
         * The extJS script of the filter.
         */
        private String m_strFilterScriptExtJS = "";
        /**
         * The HTML script of the filter.
         */
        private String m_strFilterScriptHTML = "";
        /**
         * MegaRoot.
         */
        private MegaRoot m_mgRoot;
        /**
         * The data set of the filter.
         */
        private MegaObject m_mgobjDataSource;
        /**
         * Data source item the filter applies to.
         */
        private MegaObject m_mgobjReportDataSourceItem;
        /**
         * ID of the filter.
         */
        private String m_strReportFilterID;
        /**
         * ID of the report (report view id).
         */
        private String m_strViewId;
        /**
         * Input type.
         */
        private String m_strInputType;
        /**
         * Lower bound (or prefix) value of the filter.
         */
        private String m_strValueInferiorTo = "UNDEFINED";
        /**
         * Upper bound (or suffix) value of the filter.
         */
        private String m_strValueSuperiorTo = "UNDEFINED";
        /**
         * Value of the filter.
         */
        private String m_strValue = "UNDEFINED";
        /**
         * Show empty values.
         */
        private String m_strShowEmptyValues = "Default";
        /**
         * Object selected in the filter.
         */
        private MegaObject m_mgobjObject = null;
        /**
         * Objects selected in the filter.
         */
        private MegaCollection m_mgcolObjects = null;
        /**
         * Type of the object for toolbox.
         */
        private TypeOfItemToolbox m_tTypeOfItemToolbox;
        /**
         * Method to set the extJS script of the filter.
         * @param p_strScriptExtJS
         *          This parameter is an extJS script.
         */
        public void setExtJSScript(String p_strScriptExtJS) {
            this.m_strFilterScriptExtJS = p_strScriptExtJS;
        }

        /**
         * Method to set the html script of the filter.
         *
         * @param p_strScriptHTML
         *          This parameter is a script HTML.
         */
        public void setHTMLScript(String p_strScriptHTML) {
            this.m_strFilterScriptHTML = p_strScriptHTML;
        }

        /**
         * Computes the bindings between this filter and the data sets, separated by "%%_%%".
         */
        public String computeBindedContentsAndDataSets() {
            String strBindedContentAndDataSets = "";
            if (m_mgobjDataSource != null) {
                if (getBindedContentsAndDataSets().equals("")) {
                    String strDataSetId = "";
                    if(m_mgobjDataSource.exists()) {
                        strDataSetId = m_mgobjDataSource.getProp("~H20000000550[_HexaIdAbs]");
                    }
                    else {
                        strDataSetId = "VIRTUAL";
                    }
                    strBindedContentAndDataSets = m_strViewId + "%%_%%" + strDataSetId + "%%_%%" + m_strReportFilterID + "%%_%%";
                    String[] details = m_strContentAndDataSource.split("%%_%%");
                    if (m_mgobjReportFilter != null) {
                        // Binding output

                        for (MegaObject mgbindingItemInput : m_mgobjReportFilter
                                .getCollection("~g8CmFaCEMrJ1[Input of Filter Binding]", new Object[0])) {
                            for (MegaObject mgobjBindingOutput : mgbindingItemInput
                                    .getCollection("~JgTX9EwDMvGR[Binding Output]", new Object[0])) {
                                MegaObject mgdataSetMap = mgobjBindingOutput
                                        .getCollection("~LbJXmSx5M1)K[Report DataSet View]", new Object[0]).get(1);
                                if(mgdataSetMap.exists()) {
                                	boolean isFound=false;
                                	for(int i=0;i<details.length && isFound==false;i+=6) {
                                		String strDataSetIdEx=details[i];
                                    	if(strDataSetIdEx.equals(mgdataSetMap.getProp("~H20000000550[_HexaIdAbs]"))) {
                                     	  strBindedContentAndDataSets = strBindedContentAndDataSets.concat(strDataSetIdEx)
                                                .concat("%%_%%").concat(details[i+1])
                                                .concat("%%_%%")
                                                .concat(mgobjBindingOutput.getProp("~H20000000550[_HexaIdAbs]"))
                                                .concat("%%_%%");
                                     	  isFound=true;
                                     	}
                                	}
                                	
                                }

                            }
                        }
                    }
                    if (getDuplicateFilters() != null) {
                        for (ReportFilter duplicateReportFilter : getDuplicateFilters()) {
                            MegaObject mgdataSetMap = duplicateReportFilter.m_mgobjReportFilter
                                    .getCollection("~LbJXmSx5M1)K[Report DataSet View]", new Object[0]).get(1);
                            if(mgdataSetMap.exists()) {
                            	boolean isFound=false;
                            	for(int i=0;i<details.length && isFound==false;i+=6) {
                            		String strDataSetIdEx=details[i];
                                	if(strDataSetIdEx.equals(mgdataSetMap.getProp("~H20000000550[_HexaIdAbs]"))) {
                                 	  strBindedContentAndDataSets = strBindedContentAndDataSets.concat(strDataSetIdEx)
                                            .concat("%%_%%").concat(details[i+1])
                                            .concat("%%_%%")
                                            .concat(duplicateReportFilter.m_mgobjReportFilter.getProp("~H20000000550[_HexaIdAbs]"))
                                            .concat("%%_%%");
                                 	  isFound=true;
                                 	}
                            	}
                            	
                            }
                        }
                    }
                } else
                    strBindedContentAndDataSets = getBindedContentsAndDataSets();
            }
            return strBindedContentAndDataSets;
        }

        /**
         * Return true if the object is filter for the dataSet.
         *
         * @param mgobjObj
         * 			Object filter
         * @return
         * 			 Filtered object or not
         */
        public boolean isFilteredForDataSet(MegaObject mgobjObj) {
            boolean bIsFiltered = false;
            String strObjectAttrValue = getValue(mgobjObj, m_mgobjReportDataSourceItem.megaField(), m_tTypeOfItemToolbox);
            String strObjectAttrNameEnum = "";
            switch (m_tTypeOfItemToolbox) {
                case COLLECTION:
                case OBJECT:
                    MegaObject megaObject = m_mgRoot.getObjectFromID("~" + strObjectAttrValue);
                    if (megaObject.exists()) {
                        if (m_strInputType.equals("C")) {
                            strObjectAttrValue = megaObject.getProp("~Z20000000D60[Short Name]");
                            if (!bIsFiltered && !m_strValue.equals("UNDEFINED") && !m_strValue.equals("")
                                    && (!strObjectAttrValue.toLowerCase().contains(m_strValue.toLowerCase()))) {
                                bIsFiltered = true;
                            }
                            if (!bIsFiltered && !m_strValueInferiorTo.equals("UNDEFINED")
                                    && !m_strValueInferiorTo.equals("")) {
                                if (!strObjectAttrValue.toLowerCase()
                                        .startsWith(m_strValueInferiorTo.toLowerCase())) {
                                    bIsFiltered = true;
                                }
                            }
                            if (!bIsFiltered && !m_strValueSuperiorTo.equals("UNDEFINED")
                                    && !m_strValueSuperiorTo.equals("")) {
                                if (!strObjectAttrValue.toLowerCase()
                                        .endsWith(m_strValueSuperiorTo.toLowerCase())) {
                                    bIsFiltered = true;
                                }
                            }

                        } else {
                            if (m_mgobjObject != null) {
                                if (!m_mgobjObject.sameID(megaObject.getID())) {
                                    bIsFiltered = true;
                                }
                            }
                            if (m_mgcolObjects != null) {
                                if (!m_mgcolObjects.get(megaObject.getID()).exists()) {
                                    bIsFiltered = true;
                                }

                            }
                            if (m_strValue.equals("all")) {
                                bIsFiltered = false;
                            }
                        }

                    } else {
                        if (m_strInputType.equals("C")
                                && (!m_strValue.equals("UNDEFINED") && (!m_strValue.equals("")))
                                || ((!m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals("")))
                                || (!m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals("")))
                            bIsFiltered = true;
                    }
                    break;
                case ENUM:
                    if (m_strInputType.equals("C")) {
                        strObjectAttrNameEnum = strObjectAttrValue;

                        if (!bIsFiltered && !m_strValue.equals("UNDEFINED") && !m_strValue.equals("")
                                && (!strObjectAttrNameEnum.toLowerCase().contains(m_strValue.toLowerCase()))) {
                            bIsFiltered = true;
                        }
                        if (!bIsFiltered && !m_strValueInferiorTo.equals("UNDEFINED")
                                && !m_strValueInferiorTo.equals("")) {
                            if (!strObjectAttrNameEnum.toLowerCase()
                                    .startsWith(m_strValueInferiorTo.toLowerCase())) {
                                bIsFiltered = true;
                            }
                        }
                        if (!bIsFiltered && !m_strValueSuperiorTo.equals("UNDEFINED")
                                && !m_strValueSuperiorTo.equals("")) {
                            if (!strObjectAttrNameEnum.toLowerCase()
                                    .endsWith(m_strValueSuperiorTo.toLowerCase())) {
                                bIsFiltered = true;
                            }
                        }

                    } else {
                        if (!m_strValue.equals("UNDEFINED") && !m_strValue.equals("all")) {
                            bIsFiltered = true;
                            String strEnumValue = StudioReportV2Toolbox.getInternalValueFromValueName(
                                    m_mgobjReportDataSourceItem,
                                    strObjectAttrValue);
                            String[] items = m_strValue.split(",");
                            for (String strValue : items) {
                                if (strEnumValue.equals(strValue)) {
                                    bIsFiltered = false;
                                    break;
                                }
                            }
                        }
                        if (strObjectAttrValue.equals(
                                "")) {
                            bIsFiltered = false;
                        }
                    }

                    String strValueAsText = mgobjObj.getProp(m_mgobjReportDataSourceItem.megaField());
                    if (NumberUtils.isNumber(strValueAsText)) {
                        try {
                            double dbValue = Double.parseDouble(strValueAsText);
                            if (!m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals("")) {
                                if (dbValue >= Double.parseDouble(m_strValueInferiorTo)) {
                                    bIsFiltered = true;
                                }
                            }
                            if (!bIsFiltered && !m_strValueSuperiorTo.equals("UNDEFINED")
                                    && !m_strValueSuperiorTo.equals("")) {
                                if (dbValue <= Double.parseDouble(m_strValueSuperiorTo)) {
                                    bIsFiltered = true;
                                }
                            }

                        } catch (Exception e) {

                        }
                    }
                    break;
                case BOOLEAN:
                    if (strObjectAttrValue.equals("")) {
                        bIsFiltered = true;
                    } else if (!m_strValue.equals("UNDEFINED") && !m_strValue.equals("")
                            && (!m_strValue.contains(strObjectAttrValue))) {
                        bIsFiltered = true;
                    }
                    break;

                case PROPERTY:
                case NUM:
                case VARCHAR:
                case STRING:
                case NUMDISPLAY:
                    // if attribute is Number
                    if (isDoubleValue(strObjectAttrValue) && !m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.STRING)
                            && !m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.VARCHAR)) {
                        double dblObjectAttrValue = Double.parseDouble(strObjectAttrValue);
                        if (!m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals(""))
                            if (StudioReportV2Toolbox.isDoubleValue(m_strValueInferiorTo))
                                if (dblObjectAttrValue >= Double.parseDouble(m_strValueInferiorTo))
                                    bIsFiltered = true;
                        if (!bIsFiltered && !m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals("")) {
                            if (StudioReportV2Toolbox.isDoubleValue(m_strValueSuperiorTo))
                                if (dblObjectAttrValue <= Double.parseDouble(m_strValueSuperiorTo))
                                    bIsFiltered = true;
                        }
                        if (!bIsFiltered && !m_strValue.equals("UNDEFINED") && !m_strValue.equals("")) {
                            if (StudioReportV2Toolbox.isDoubleValue(m_strValue)) {
                                if (dblObjectAttrValue != Double.parseDouble(m_strValue)) {
                                    bIsFiltered = true;
                                }
                            }
                        }
                    } else { /*if attribute is string*/
                        if (strObjectAttrValue.equals("")) {
                            if (!m_strValue.equals("UNDEFINED") && !m_strValue.equals("") || !m_strValueInferiorTo.equals("UNDEFINED")
                                    && !m_strValueInferiorTo.equals("")
                                    || ((!m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals(""))))
                                bIsFiltered = true;

                        } else {
                            if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.VARCHAR)) {
                                strObjectAttrValue = strObjectAttrValue.replaceAll("(\\r|\\n)", "");
                            }
                            if (!bIsFiltered && !m_strValue.equals("UNDEFINED") && !m_strValue.equals("")
                                    && (!strObjectAttrValue.toLowerCase().contains(m_strValue.toLowerCase()))) {
                                bIsFiltered = true;
                            }
                            if (!bIsFiltered && !m_strValueInferiorTo.equals("UNDEFINED")
                                    && !m_strValueInferiorTo.equals("")) {
                                if (!strObjectAttrValue.toLowerCase()
                                        .startsWith(m_strValueInferiorTo.toLowerCase())) {
                                    bIsFiltered = true;
                                }
                            }
                            if (!bIsFiltered && !m_strValueSuperiorTo.equals("UNDEFINED")
                                    && !m_strValueSuperiorTo.equals("")) {
                                if (!strObjectAttrValue.toLowerCase()
                                        .endsWith(m_strValueSuperiorTo.toLowerCase())) {
                                    bIsFiltered = true;
                                }
                            }
                        }
                    }
                    break;
                case DATE:
                    if (strObjectAttrValue.equals("")) {
                        if (!m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals("")
                                || !m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals("")
                                || (!m_strValue.equals("UNDEFINED") && !m_strValue.equals("")))
                            bIsFiltered = true;
                    } else {
                        Calendar cObjectAttrValue = getDateFromValueString(m_mgRoot, strObjectAttrValue, "yyyy/mm/dd");
                        if (cObjectAttrValue != null) {
                            Date dtObjectAttrValue = cObjectAttrValue.getTime();
                            Date dateFilter1 = null;
                            Date dateFilter2 = null;
                            Calendar cDate = null;
                            Date dtDate = null;
                            Date dt2Date = null;
                            if (!m_strValueInferiorTo.equals("UNDEFINED")) {
                                Calendar c = getDateFromValueString(m_mgRoot, m_strValueInferiorTo, "yyyy/mm/dd");
                                if (c != null)
                                    dateFilter1 = c.getTime();
                            }
                            if (!m_strValueSuperiorTo.equals("UNDEFINED")) {
                                Calendar c = getDateFromValueString(m_mgRoot, m_strValueSuperiorTo, "yyyy/mm/dd");
                                if (c != null)
                                    dateFilter2 = c.getTime();
                            }
                            if (!m_strValue.equals("UNDEFINED")) {
                                cDate = getDateFromValueString(m_mgRoot, m_strValue, "yyyy/mm/dd");
                            }
                            if (!m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals("")) {
                                if (dateFilter1 != null)
                                    if (!dtObjectAttrValue.before(dateFilter1))
                                        bIsFiltered = true;
                            }
                            if (!bIsFiltered && !m_strValueSuperiorTo.equals("UNDEFINED")
                                    && !m_strValueSuperiorTo.equals("")) {
                                if (dateFilter2 != null)
                                    if (!dtObjectAttrValue.after(dateFilter2))
                                        bIsFiltered = true;
                            }
                            if (!bIsFiltered && !m_strValue.equals("UNDEFINED") && !m_strValue.equals("")) {
                                if (dtObjectAttrValue != null && cDate != null) {
                                    if (cObjectAttrValue.get(Calendar.DATE) != cDate.get(Calendar.DATE))
                                        bIsFiltered = true;
                                    else if (cObjectAttrValue.get(Calendar.MONTH) != cDate.get(Calendar.MONTH))
                                        bIsFiltered = true;
                                    else if (cObjectAttrValue.get(Calendar.YEAR) != cDate.get(Calendar.YEAR))
                                        bIsFiltered = true;
                                }
                            }

                        }

                        break;
                    }
            }
            if (m_strInputType.equalsIgnoreCase("C") || m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.COLLECTION)
                    || m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.ENUM)
                    || m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.OBJECT)
                    || m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.BOOLEAN)) {
                if (m_strShowEmptyValues.equalsIgnoreCase("All")) {
                    if (strObjectAttrValue.equals("")) {
                        bIsFiltered = false;
                    }
                } else if (m_strShowEmptyValues.equalsIgnoreCase("NonEmpty")) {
                    if (strObjectAttrValue.equals("")) {
                        bIsFiltered = true;
                    }
                } else if (m_strShowEmptyValues.equalsIgnoreCase("OnlyEmpty")) {
                    if (!strObjectAttrValue.equals("")) {
                        bIsFiltered = true;
                    } else {
                        bIsFiltered = false;
                    }
                }
            }
            return bIsFiltered;

        }
    }
}
