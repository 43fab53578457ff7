package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaPrivateProfile;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaErrorManager;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang.math.NumberUtils;

public class StudioReportV2Toolbox
{

    // Useful metamodel guids
    // METAMODEL - Concepts - Attributes
    public static final String strMAttDisplay = "display";
    public static final String strMAttShortName = "~Z20000000D60[Short Name]";
    public static final String strMAttGUIName = "~hXFYOdOKsC00[_GUIName]";
    public static final String strMAttOrder = "~410000000H00[Order]";
    public static final String strMAttHexaIdAbs = "~H20000000550[_HexaIdAbs]";
    public static final String strMAttSettings = "~T000)))yNHQC[_Settings]";
    public static final String strMAttReportFilterBehavior = "~wfjZaawCMjP8[Report Filter Behavior]";
    public static final String strMAttReportFilterInputType = "~oJUvz6mQMndB[Report Filter Input Type]";
    public static final String strMAttReportFilterVisibility = "~mWAqP4z6M50N[Report Filter Visibility]";

    // METAMODEL - Concepts - Associations
    public static final String strMAEFromReportDataViewElementToReportDataSourceElement = "~WJR8HPpEMfRE[Report Data Source Element]";
    public static final String strMCReportDataSetCollection = "~yklXYXArK5EA[Report DataSet Collection]";
    public static final String strMCReportDataSetProperty = "~rllXkXArKrGA[Report DataSet Property]";
    public static final String strMAEFromReportDataViewToReportElementFilter = "~MbJXmSx5M5)K[Report Element Filter]";
    public static final String strMAEDataSetCreate = "~Yvazr2mvKf21[DataSet Create]";

    // Prefix for views in the XML file
    public static final String strXMLTableViewPrefix = "T_";
    public static final String strXMLMatrixViewPrefix = "M_";
    public static final String strXMLGraphViewPrefix = "G_";

    public static boolean IsSubClass(MegaObject mgobjBefore, String strAfter)
    {
        Object objResult = mgobjBefore.getType(null).getTypeObject().invokeFunction("IsSubClassOf", new Object[] { strAfter });
        if ((Boolean)objResult)
        {
            return true;
        }

        return false;
    }

    /**
     * Checks whether the string is a number; a trailing "." is accepted.
     */
    public static boolean isDoubleValue(String strNum)
    {
        if (strNum.endsWith("."))
        {
            strNum += "0";
        }
        return NumberUtils.isNumber(strNum);
    }

    @SuppressWarnings("synthetic-access")
    public static class ReportFilter
    {

        public enum TypeOfItemToolbox
        {
            COLLECTION,
            PROPERTY,
            ENUM,
            BOOLEAN,
            DATE,
            NUM,
            NUMDISPLAY,
            VARCHAR,
            STRING,
            OBJECT,
        }

        public enum TypeOfDataSource
        {
            DATASET,
            GRAPHSET,
        }

        private MegaObject m_mgobjReportFilter = null;
        private StudioReportV2XML.ReportFilterXML m_jvobjReportFilter = null;

        private MegaObject m_mgobjReportFilterSource = null;

        private String m_strContentAndDataSource = "";
        private String m_strBindedContentsAndDataSets = "";

        private String m_strFilterScriptExtJS = "";
        private String m_strFilterScriptHTML = "";

        private MegaRoot m_mgRoot;

        private MegaObject m_mgobjDataSource;

        private MegaObject m_mgobjReportDataSourceItem;
        private MegaCollection m_mgcolReportGraphLayer;

        private String m_strReportFilterID;
        private String m_strReportFilterName;

        private String m_strViewId;

        private boolean m_bNonImmediateRefresh = false;
        private String m_strInputType;
        private String m_strVisibility = "RW";
        private String m_strValueInferiorTo = "UNDEFINED";
        private String m_strValueSuperiorTo = "UNDEFINED";
        private String m_strValue = "UNDEFINED";
        private String m_strShowEmptyValues = "Default";

        private MegaObject m_mgobjObject = null;

        private MegaCollection m_mgcolObjects = null;
        private MegaCollection m_mgcolCandidateObjects = null;

        private TypeOfItemToolbox m_tTypeOfItemToolbox;
        private TypeOfDataSource m_tTypeOfDataSource;

        private boolean m_bFilterInitialized = false;

        private List<ReportFilter> m_lDuplicateFilters = null;
        private boolean m_bIsDuplicate = false;

        public ReportFilter(MegaObject mgobjReportFilter, String strViewId)
        {
            m_mgobjReportFilter = mgobjReportFilter;
            m_mgRoot = m_mgobjReportFilter.getRoot();

            try
            {
                m_mgobjReportDataSourceItem = m_mgobjReportFilter.getCollection(strMAEFromReportDataViewElementToReportDataSourceElement).get(1).getType(null);
            }
            catch (Exception e)
            {
                String message = "Report Filter '" + m_mgobjReportFilter.megaField() + "' has no DataSource Element.";
                MegaException mged = new MegaException(message, MegaException.Mode.APPLICATIF);
                mged.setStackTrace(e.getStackTrace());
                MegaErrorManager.getErrorManager(m_mgRoot).exceptionReport(mged);
            }
            m_strReportFilterID = m_mgobjReportFilter.getProp(strMAttHexaIdAbs);
            m_strReportFilterName = m_mgobjReportFilter.getProp(strMAttGUIName);
            if (m_strReportFilterName.equals(""))
            {
                m_strReportFilterName = m_mgobjReportFilter.getProp(strMAttShortName);
            }
            m_strViewId = strViewId;

            m_bNonImmediateRefresh = m_mgobjReportFilter.getProp(strMAttReportFilterBehavior).equals("N"); // possible value are A (Immediate) or N (No immediate)
            m_strInputType = m_mgobjReportFilter.getProp(strMAttReportFilterInputType); // possible value are A (Auto), S (Single), M (Multiple) or C (Custom)

            m_tTypeOfItemToolbox = getDataSetItemType(m_mgobjReportDataSourceItem);

            if (m_strInputType.equals("A") || m_strInputType.equals(""))
            { // filter is not yet set
                switch (m_tTypeOfItemToolbox)
                {
                    case COLLECTION:
                        m_strInputType = "M";
                        break;
                    case PROPERTY:
                        m_strInputType = "C";
                        break;
                    case BOOLEAN:
                        m_strInputType = "S";
                        break;
                    case ENUM:
                        m_strInputType = "S";
                        break;
                    case DATE:
                        m_strInputType = "C";
                        break;
                    case NUM:
                        m_strInputType = "C";
                        break;
                    case OBJECT:
                        m_strInputType = "M";
                        break;
                    case VARCHAR:
                        m_strInputType = "C";
                        break;
                    case STRING:
                        m_strInputType = "C";
                        break;
                }
            }

            // the source of the filter is the input of its binding
            for (MegaObject mgobjBind : m_mgobjReportFilter.getCollection("~KgTX9EwDMzGR[Output of Filter Binding]"))
            {
                for (MegaObject mgobjInput : mgobjBind.getCollection("~f8CmFaCEMnJ1[Binding Input]"))
                {
                    m_mgobjReportFilterSource = mgobjInput.getType(null);
                }
            }
        }

        public ReportFilter(MegaRoot mgRoot, String strViewId, String strReportFilterID, String strReportFilterName)
        {
            m_mgRoot = mgRoot;
            m_strReportFilterID = strReportFilterID;
            m_strReportFilterName = strReportFilterName;
            m_strViewId = strViewId;

            m_bNonImmediateRefresh = false;
            m_strInputType = "M";
        }

        @SuppressWarnings("boxing")
        public ReportFilter(StudioReportV2XML.ReportFilterXML jvobjReportFilter, String strViewId)
        {
            m_jvobjReportFilter = jvobjReportFilter;
            m_mgRoot = m_jvobjReportFilter.m_mgRoot;

            m_mgobjReportDataSourceItem = m_jvobjReportFilter.m_mgobjReportDataSetItem;
            m_strReportFilterID = m_jvobjReportFilter.m_strReportFilterId;
            m_strReportFilterName = m_jvobjReportFilter.m_strReportFilterName;
            m_strViewId = strViewId;

            m_bNonImmediateRefresh = m_jvobjReportFilter.m_strReportFilterBehavior.equals("N"); // possible value are A (Immediate) or N (No immediate)
            m_strInputType = m_jvobjReportFilter.m_strReportFilterInputType;

            m_tTypeOfItemToolbox = getDataSetItemType(m_mgobjReportDataSourceItem);

            if (m_strInputType.equals("A"))
            {
                switch (m_tTypeOfItemToolbox)
                {
                    case COLLECTION:
                        m_strInputType = "M";
                        break;
                    case PROPERTY:
                        m_strInputType = "C";
                        break;
                    case BOOLEAN:
                        m_strInputType = "S";
                        break;
                    case ENUM:
                        m_strInputType = "S";
                        break;
                    case DATE:
                        m_strInputType = "C";
                        break;
                    case NUM:
                        m_strInputType = "C";
                        break;
                    case OBJECT:
                        m_strInputType = "M";
                        break;
                    case VARCHAR:
                        m_strInputType = "C";
                        break;
                    case STRING:
                        m_strInputType = "C";
                        break;
                }
            }
        }

        public boolean isXMLReportFilter()
        {
            if (m_jvobjReportFilter != null)
            {
                return true;
            }
            return false;
        }

        public void buildInitialValues_MegaObject(String strAnalysis)
        {
            MegaCollection mgcolParam = null;

            MegaPrivateProfile mgppROOT;
            if (m_mgobjReportFilterSource == null)
            {
                mgppROOT = m_mgobjReportFilter.getAttribute(strMAttSettings).getAsPrivateProfile();
            }
            else
            {
                mgppROOT = m_mgobjReportFilterSource.getAttribute(strMAttSettings).getAsPrivateProfile();
            }

            // Process filter default values
            if (mgppROOT != null)
            {
                // retrieve default values
                MegaPrivateProfile.Section pftDefaultValue = mgppROOT.getSections().get("DefaultValue");
                if (pftDefaultValue != null)
                {
                    // Query
                    String strQuery = pftDefaultValue.getKeyValue("Query");
                    String strParameter = pftDefaultValue.getKeyValue("Parameter");

                    if ((strQuery != null) && (strQuery.isEmpty() == false))
                    {
                        if (strQuery.startsWith("~") == false)
                        {
                            strQuery = "~" + strQuery;
                        }

                        // Parameter
                        if ((strParameter != null) && (strParameter.isEmpty() == false))
                        {
                            if (strParameter.startsWith("~") == false)
                            {
                                strParameter = "~" + strParameter;
                            }

                            // ~T(HX7NuE3vI0[Report Parameter] is the collection of Report parameter of the root report.
                            String strParameterId = "";
                            MegaObject mgobjParam = m_mgRoot.getCollection("~T(HX7NuE3vI0[Report Parameter]").get(strParameter);
                            if (mgobjParam.exists())
                            {
                                strParameterId = mgobjParam.getProp(strMAttHexaIdAbs);

                                // Fill m_mgcolObjects with Parameter's values.
                                AnalysisPlugin analysisPlugin = new AnalysisPlugin();
                                Map<String, List<AnalysisParameter>> mapParam = analysisPlugin.newAnalysisFromXMLString(m_mgRoot, strAnalysis).getParameters();
                                for (Map.Entry<String, List<AnalysisParameter>> me : mapParam.entrySet())
                                {
                                    if (me.getKey().equals(strParameterId))
                                    {
                                        List<AnalysisParameter> lstParameters = mapParam.get(me.getKey());
                                        for (AnalysisParameter param : lstParameters)
                                        {
                                            List<MegaObject> lstValues = param.getValues();
                                            for (MegaObject objectValue : lstValues)
                                            {
                                                m_mgcolObjects = objectValue.getCollection(strQuery);
                                                m_bFilterInitialized = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            // Without Parameter, get Query on the root
                            m_mgcolObjects = m_mgRoot.getCollection(strQuery);
                            m_bFilterInitialized = true;
                        }
                    }
                    else
                    {
                        // Parameter
                        if ((strParameter != null) && (strParameter.isEmpty() == false))
                        {
                            String strParameterId = "";
                            MegaObject mgobjParam = m_mgRoot.getCollection("~T(HX7NuE3vI0[Report Parameter]").get(strParameter);
                            if (mgobjParam.exists())
                            {
                                strParameterId = mgobjParam.getProp(strMAttHexaIdAbs);
                            }

                            // Fill m_mgcolObjects with Parameter's values.
                            List<MegaObject> lstValues;
                            if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.COLLECTION))
                            {
                                m_mgcolObjects = m_mgRoot.getSelection("");
                            }

                            AnalysisPlugin analysisPlugin = new AnalysisPlugin();
                            Map<String, List<AnalysisParameter>> mapParam = analysisPlugin.newAnalysisFromXMLString(m_mgRoot, strAnalysis).getParameters();
                            for (Map.Entry<String, List<AnalysisParameter>> me : mapParam.entrySet())
                            {
                                if (me.getKey().equals(strParameterId))
                                {
                                    boolean bChecked = false;

                                    List<AnalysisParameter> lstParameters = mapParam.get(me.getKey());
                                    for (AnalysisParameter param : lstParameters)
                                    {
                                        lstValues = param.getValues();
                                        // Only enumerations and numbers take the simple values of the parameter
                                        boolean bCheckValue = (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.ENUM) || m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.NUM) || m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.NUMDISPLAY));

                                        for (MegaObject value : lstValues)
                                        {
                                            if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.COLLECTION))
                                            {
                                                m_mgcolObjects.insert(value);
                                                m_bFilterInitialized = true;
                                            }
                                        }

                                        // Case of an Enumerated Type of parameter Value
                                        // Or set the Number directly
                                        List simpleValues = param.getSimpleValues();
                                        for (Object obj : simpleValues)
                                        {
                                            AnalysisParameter.AnalysisSimpleTypeValue objValue = (AnalysisParameter.AnalysisSimpleTypeValue)obj;
                                            if (bCheckValue)
                                            {
                                                if (bChecked == false)
                                                {
                                                    bChecked = true;
                                                    if (m_strValue.equals("UNDEFINED"))
                                                    {
                                                        m_strValue = "";
                                                    }
                                                }
                                                else
                                                {
                                                    m_strValue += ",";
                                                }
                                                m_strValue += objValue.getValue();
                                                m_bFilterInitialized = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Value(s)
                    String strValue = pftDefaultValue.getKeyValue("Value");
                    if ((strValue != null) && (strValue.isEmpty() == false))
                    {
                        String[] arStrValue = strValue.split(",");

                        if (m_strInputType.equals("S"))
                        {
                            // m_mgobjObject is set
                            String strId = arStrValue[0];
                            if (strId.startsWith("&"))
                            {
                                m_mgobjObject = getAndObject(strId);
                            }
                            else
                            {
                                if (m_mgRoot.getObjectFromID(strId).exists())
                                {
                                    m_mgobjObject = m_mgRoot.getObjectFromID(strId);
                                }
                                else if (m_mgRoot.getObjectFromID("~" + strId).exists())
                                {
                                    m_mgobjObject = m_mgRoot.getObjectFromID("~" + strId);
                                }
                                else
                                {
                                    // this id does not match any object ; it may be a text value ; it may be a date to  format
                                    m_strValue = strId;
                                }
                            }
                            m_bFilterInitialized = true;
                        }
                        else if (m_strInputType.equals("M"))
                        {
                            // m_mgcolObjects is set
                            m_mgcolObjects = m_mgRoot.getSelection("");

                            for (String strId : arStrValue)
                            {
                                if (strId.startsWith("&"))
                                {
                                    m_mgcolObjects.insert(getAndObject(strId));
                                }
                                else
                                {
                                    if (m_mgRoot.getObjectFromID(strId).exists())
                                    {
                                        m_mgcolObjects.insert(m_mgRoot.getObjectFromID(strId));
                                    }
                                    else if (m_mgRoot.getObjectFromID("~" + strId).exists())
                                    {
                                        m_mgcolObjects.insert(m_mgRoot.getObjectFromID("~" + strId));
                                    }
                                    else
                                    {
                                        // this id does not match any object ; it may be a text value ; it may be a date to  format
                                        if (m_strValue.equals("UNDEFINED"))
                                        {
                                            m_strValue = "";
                                        }
                                        m_strValue += "," + strId;
                                    }
                                }
                                m_bFilterInitialized = true;
                            }
                        }
                        else if (m_strInputType.equals("C"))
                        {
                            m_strValue = arStrValue[0];

                            // if m_tTypeOfItemToolbox = DATE then format this date
                            if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE))
                            {
                                m_strValue = getDateInFormat(m_mgRoot, m_strValue, "yyyy/mm/dd", "yyyy/MM/dd HH:mm:ss");
                            }
                            m_bFilterInitialized = true;
                        }
                    }

                    // Value Inferior/Superior to
                    String strValueInferiorTo = pftDefaultValue.getKeyValue("ValueInferiorTo");
                    if ((strValueInferiorTo != null) && (strValueInferiorTo.isEmpty() == false))
                    {
                        m_strValueInferiorTo = strValueInferiorTo;

                        // if m_tTypeOfItemToolbox = DATE then format the date
                        if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE))
                        {
                            m_strValueInferiorTo = getDateInFormat(m_mgRoot, m_strValueInferiorTo, "yyyy/mm/dd", "yyyy/MM/dd HH:mm:ss");
                        }
                        m_bFilterInitialized = true;
                    }
                    String strValueSuperiorTo = pftDefaultValue.getKeyValue("ValueSuperiorTo");
                    if ((strValueSuperiorTo != null) && (strValueSuperiorTo.isEmpty() == false))
                    {
                        m_strValueSuperiorTo = strValueSuperiorTo;

                        // if m_tTypeOfItemToolbox = DATE then format the date
                        if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE))
                        {
                            m_strValueSuperiorTo = getDateInFormat(m_mgRoot, m_strValueSuperiorTo, "yyyy/mm/dd", "yyyy/MM/dd HH:mm:ss");
                        }
                        m_bFilterInitialized = true;
                    }

                    // Show Values
                    String strShowValues = pftDefaultValue.getKeyValue("ShowValues");
                    if ((strShowValues != null) && (strShowValues.isEmpty() == false))
                    {
                        m_strShowEmptyValues = strShowValues;
                        if (strShowValues.equalsIgnoreCase("Default") == false)
                        {
                            m_bFilterInitialized = true;
                        }
                    }
                }

                // retrieve cadidates values
                pftDefaultValue = mgppROOT.getSections().get("Candidates");
                if (pftDefaultValue != null)
                {
                    String strQuery = pftDefaultValue.getKeyValue("Query");
                    if ((strQuery != null) && (strQuery.isEmpty() == false))
                    {
                        // Query
                        if (strQuery.startsWith("~") == false)
                        {
                            strQuery = "~" + strQuery;
                        }

                        // Parameter
                        String strParameter = pftDefaultValue.getKeyValue("Parameter");
                        if ((strParameter != null) && (strParameter.isEmpty() == false))
                        {
                            mgcolParam = null;

                            if (strParameter.startsWith("~") == false)
                            {
                                strParameter = "~" + strParameter;
                            }

                            m_mgcolCandidateObjects = m_mgRoot.getObjectFromID(strParameter).getCollection(strQuery);
                            m_bFilterInitialized = true;
                        }
                        else
                        { // Without parameter, get query of the root
                            m_mgcolCandidateObjects = m_mgRoot.getCollection(strQuery);
                            m_bFilterInitialized = true;
                        }
                    }
                }
            }

            MegaObject mgobjRC = m_mgobjReportFilter.getCollection("~7PHQ2iNyM5(8[Report Container]").get(1);
            if (mgobjRC.exists())
            {
                m_strVisibility = mgobjRC.getCollection("~8PHQ2iNyM9(8[Report Filter]").get(m_mgobjReportFilter.getID()).getProp(strMAttReportFilterVisibility);
            }
        }

        public void buildInitialValues_XML()
        {

            // Value(s)
            String strValue = m_jvobjReportFilter.m_strValue;
            if ((strValue != null) && (strValue.isEmpty() == false))
            {
                String[] arStrValue = strValue.split(",");

                if (m_strInputType.equals("S"))
                {
                    // m_mgobjObject is set
                    String strId = arStrValue[0];
                    if (strId.startsWith("&"))
                    {
                        m_mgobjObject = getAndObject(strId);
                    }
                    else
                    {
                        if (m_mgRoot.getObjectFromID(strId).exists())
                        {
                            m_mgobjObject = m_mgRoot.getObjectFromID(strId);
                        }
                        else if (m_mgRoot.getObjectFromID("~" + strId).exists())
                        {
                            m_mgobjObject = m_mgRoot.getObjectFromID("~" + strId);
                        }
                        else
                        {
                            // this id does not match any object ; it may be a text value ; it may be a date to  format
                            m_strValue = strId;
                        }
                    }
                    m_bFilterInitialized = true;
                }
                else if (m_strInputType.equals("M"))
                {
                    // m_mgcolObjects is set
                    m_mgcolObjects = m_mgRoot.getSelection("");

                    for (String strId : arStrValue)
                    {
                        if (strId.startsWith("&"))
                        {
                            m_mgcolObjects.insert(getAndObject(strId));
                        }
                        else
                        {
                            if (m_mgRoot.getObjectFromID(strId).exists())
                            {
                                m_mgcolObjects.insert(m_mgRoot.getObjectFromID(strId));
                            }
                            else if (m_mgRoot.getObjectFromID("~" + strId).exists())
                            {
                                m_mgcolObjects.insert(m_mgRoot.getObjectFromID("~" + strId));
                            }
                            else
                            {
                                // this id does not match any object ; it may be a text value
                                if (m_strValue.equals("UNDEFINED"))
                                {
                                    m_strValue = "";
                                }
                                m_strValue += "," + strId;
                            }
                        }
                        m_bFilterInitialized = true;
                    }
                }
                else if (m_strInputType.equals("C"))
                {
                    m_strValue = arStrValue[0];
                    m_bFilterInitialized = true;
                }
            }

            // Value Inferior/Superior to
            String strValueInferiorTo = m_jvobjReportFilter.m_strValueInferiorTo;
            if ((strValueInferiorTo != null) && (strValueInferiorTo.isEmpty() == false))
            {
                m_strValueInferiorTo = strValueInferiorTo;
                m_bFilterInitialized = true;
            }
            String strValueSuperiorTo = m_jvobjReportFilter.m_strValueSuperiorTo;
            if ((strValueSuperiorTo != null) && (strValueSuperiorTo.isEmpty() == false))
            {
                m_strValueSuperiorTo = strValueSuperiorTo;
                m_bFilterInitialized = true;
            }

            // Show Values
            String strShowValues = m_jvobjReportFilter.m_strShowEmptyValues;
            if ((strShowValues != null) && (strShowValues.isEmpty() == false))
            {
                m_strShowEmptyValues = strShowValues;
                if (strShowValues.equalsIgnoreCase("Default") == false)
                {
                    m_bFilterInitialized = true;
                }
            }

            // Visibility
            m_strVisibility = m_jvobjReportFilter.m_strReportFilterVisibility;
        }

        public void setDataSource(MegaObject mgobjDataSource)
        {
            m_mgobjDataSource = mgobjDataSource;
            if (m_mgobjDataSource.getType("~)ilXTIGrKPiB[Report DataSet]").exists())
            {
                m_tTypeOfDataSource = TypeOfDataSource.DATASET;
            }
            else if (m_mgobjDataSource.getType("~ITbw(q(QRHBR[GraphSet]").exists())
            {
                m_tTypeOfDataSource = TypeOfDataSource.GRAPHSET;
            }
        }

    }

}
