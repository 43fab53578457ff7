/*
 * Builds, renders and applies report filters for report data views. A ReportFilter comes from a
 * repository object, an XML blueprint or a virtual graph id. It then takes, in this order, its
 * data source, its initial values and optionally saved client values, before getExtJSScript or
 * getFilterHTML renders it and isFilteredForDataSet or isFilteredForGraphSet tests rows and links.
 * DataSetComputer runs that sequence for one reusable content and returns the rows that every
 * initialized filter keeps. Static helpers lay filters out in tables, map enumeration names to
 * internal values, rebuild virtual datasets, and regenerate view or filter markup from repository
 * objects or parsed blueprints.
 */
package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.DocumentRenderer;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.BlankItem;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.documentrenderers.AnalysisSingleton;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaPrivateProfile;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaErrorManager;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class StudioReportV2Toolbox
{

    // Useful metamodel guids
    // METAMODEL - Concepts - Attributes
    public static final String strMAttDisplay = "display";
    /**
     * Property identifiers passed to getProp and getAttribute. Each holds an identifier followed
     * by a bracketed readable name and is handed to the repository API unchanged. strMAttHexaIdAbs
     * yields the hexadecimal absolute id that matches filters, datasets and views inside the
     * delimited strings built further down.
     */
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
    /**
     * Views in a blueprint are keyed by these prefixes followed by their ViewId attribute.
     * XmlDataViewHandler prepends T_, M_ or G_ before comparing with the searched id. The XML
     * refresh methods choose the handler type and the view builder by the same prefixes, which
     * they write as literals of equal value.
     */
    public static final String strXMLMatrixViewPrefix = "M_";
    public static final String strXMLGraphViewPrefix = "G_";

    public static boolean IsSubClass(MegaObject mgobjBefore, String strAfter)
    {
        // Invokes IsSubClassOf on the type object reached through the object's type, passing the
        // class id unchanged, and returns exactly the Boolean that call yields. A null result from
        // the call would fail when it is cast and unboxed.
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
            // Appending "0" lets a value such as "12." pass as "12.0"; "12.5" and "-3" pass
            // unchanged, and "abc" fails. Only the local copy of the argument is rebound. A null
            // argument throws NullPointerException at endsWith.
            strNum += "0";
        }
        return NumberUtils.isNumber(strNum);
    }

    /**
     * Represents a filter.
     */
    @SuppressWarnings("synthetic-access")
    public static class ReportFilter
    {

		/**
		 * Items Type available for Report Filter Toolbox
		 */
		public static enum TypeOfItemToolbox {
			/**
			 * #exclude
			 */
			COLLECTION,
			/**
			 * #exclude
			 */
			PROPERTY,
			/**
			 * #exclude
			 */
			ENUM,
			/**
			 * #exclude
			 */
			BOOLEAN,
			/**
			 * #exclude
			 */
			DATE,
			/**
			 * #exclude
			 */
			NUM,
			/**
			 * #exclude
			 */
			NUMDISPLAY,
			/**
			 * #exclude
			 */
			VARCHAR,
			/**
			 * #exclude
			 */
			STRING,
			/**
			 * #exclude
			 */
			OBJECT;
		}

		/**
		 * Data Sources Type available for Report Filter Toolbox
		 */
		public static enum TypeOfDataSource {
			/**
			 * #exclude
			 */
			DATASET,
			/**
			 * #exclude
			 */
			GRAPHSET;
		}

        /**
         * The report filter object.
         */
        private MegaObject m_mgobjReportFilter = null;
        /**
         * Parsed XML description of the filter when it comes from a blueprint. It is non-null
         * exactly when the XML constructor was used, which is what isXMLReportFilter tests, and in
         * that case m_mgobjReportFilter stays null.
         */
        private StudioReportV2XML.ReportFilterXML m_jvobjReportFilter = null;

        /**
         * Template filter reached through this filter's binding input; only the repository
         * constructor sets it. When present, buildInitialValues_MegaObject reads the template's
         * _Settings instead of the filter's own, and DataSetComputer also accepts the template's
         * hexa id in a FILTERS list.
         */
        private MegaObject m_mgobjReportFilterSource = null;

        /**
         * Link of drop-list contents to data sets, separated by "%%_%%".
         */
        private String m_strContentAndDataSource = "";
        /**
         * Binding string supplied through setBindedContentsAndDataSets. When it is non-empty,
         * computeBindedContentsAndDataSets returns it unchanged instead of rebuilding it from the
         * data source and the bindings.
         */
        private String m_strBindedContentsAndDataSets = "";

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
         * Graph layers that display this filter's item, gathered by setReportGraphLayer and read
         * back by getReportGraphLayer. It stays null until setReportGraphLayer has run.
         */
        private MegaCollection m_mgcolReportGraphLayer;

        /**
         * ID of the filter.
         */
        private String m_strReportFilterID;
        /**
         * Displayed name. Repository filters take their GUI name, or their short name when the GUI
         * name is empty; the other constructors take it from the XML or from the caller. The
         * layouts escape it before writing it into HTML.
         */
        private String m_strReportFilterName;

        /**
         * ID of the report (report view id).
         */
        private String m_strViewId;

        /**
         * True when the behaviour attribute equals "N". Such filters get a separate refresh button
         * in both layouts, and their ExtJS configuration sets immediateUpdate to false and sends
         * no polling interval.
         */
        private boolean m_bNonImmediateRefresh = false;
        /**
         * Input type.
         */
        private String m_strInputType;
        /**
         * Visibility code, RW by default. RO disables inputs and options. H makes both renderers
         * return empty output and removes the filter from getExtJSHTML.
         * buildInitialValues_MegaObject overwrites this value from the container link, and
         * buildInitialValues_XML overwrites it from the XML.
         */
        private String m_strVisibility = "RW";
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
        // Values display according filter parameters
        private MegaCollection m_mgcolCandidateObjects = null;

        /**
         * Type of the object for toolbox.
         */
        private TypeOfItemToolbox m_tTypeOfItemToolbox;
        /**
         * DATASET or GRAPHSET, set by setDataSource from the type of the data source; it stays
         * null when the source is neither. getExtJSScript compares it with equals in several
         * branches, so setDataSource must have classified the source before rendering.
         */
        private TypeOfDataSource m_tTypeOfDataSource;

        /**
         * Set as soon as any default, candidate, XML or saved value is applied, and cleared at the
         * start of setImmediateRefreshValue. DataSetComputer.getDataSetValues tests rows only
         * against initialized filters, and getFilterViewExtJS gives only these filters the icon
         * source.
         */
        private boolean m_bFilterInitialized = false;

        /**
         * Filters registered through addDuplicateFilter; computeBindedContentsAndDataSets appends
         * one binding for each. The list is created on the first add, so null means that none were
         * registered.
         */
        private List<ReportFilter> m_lDuplicateFilters = null;
        private boolean m_bIsDuplicate = false;

        /**
         * Builds a filter from its repository object. It resolves the data source item, id, name,
         * refresh behaviour and input type, infers the item type, and finds the template source
         * through the filter binding. strViewId is the id of the view that shows the filter. A
         * missing data source element is reported to the error manager as an applicative error
         * instead of being thrown, and the item then stays null.
         */
        public ReportFilter(MegaObject mgobjReportFilter, String strViewId)
        {
            m_mgobjReportFilter = mgobjReportFilter;
            m_mgRoot = m_mgobjReportFilter.getRoot();

            try
            {
                // Takes the first element of the Report Data Source Element link and follows it
                // through getType(null) to the element itself. Collections in this file are read
                // with one-based indexes, so get(1) is the first entry.
                m_mgobjReportDataSourceItem = m_mgobjReportFilter.getCollection(strMAEFromReportDataViewElementToReportDataSourceElement).get(1).getType(null);
            }
            catch (Exception e)
            {
                String message = "Report Filter '" + m_mgobjReportFilter.megaField() + "' has no DataSource Element.";
                MegaException mged = new MegaException(message, MegaException.Mode.APPLICATIF);
                // Copying the caught stack trace makes the reported applicative exception point at
                // the failed lookup rather than at this line.
                mged.setStackTrace(e.getStackTrace());
                MegaErrorManager.getErrorManager(m_mgRoot).exceptionReport(mged);
            }
            m_strReportFilterID = m_mgobjReportFilter.getProp(strMAttHexaIdAbs);
            m_strReportFilterName = m_mgobjReportFilter.getProp(strMAttGUIName);
            // Falls back to the short name when the GUI name is empty. The result is what
            // getReportFilterName returns and what both layouts print next to the filter.
            if (m_strReportFilterName.equals(""))
            {
                m_strReportFilterName = m_mgobjReportFilter.getProp(strMAttShortName);
            }
            m_strViewId = strViewId;

            m_bNonImmediateRefresh = m_mgobjReportFilter.getProp(strMAttReportFilterBehavior).equals("N"); // possible value are A (Immediate) or N (No immediate)
            m_strInputType = m_mgobjReportFilter.getProp(strMAttReportFilterInputType); // possible value are A (Auto), S (Single), M (Multiple) or C (Custom)

            // The item type drives the default input type chosen just below and every branch of
            // the renderers and filtering methods. It therefore has to be computed before the
            // input type is resolved.
            m_tTypeOfItemToolbox = getDataSetItemType(m_mgobjReportDataSourceItem);

            // Auto ("A") or empty input types are resolved from the item type. Collections and
            // objects become multiple choice "M"; booleans and enumerations become single choice
            // "S"; properties, dates, numbers and texts become custom "C". NUMDISPLAY has no case,
            // so an auto filter on such an item keeps "A", which matches none of the renderers' S,
            // M or C branches.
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
                    // Each binding input overwrites the previous one, so with several bindings or
                    // inputs the last one visited becomes the template source. With no binding the
                    // field stays null.
                    m_mgobjReportFilterSource = mgobjInput.getType(null);
                }
            }
        }

        /**
         * Lightweight filter with no repository object and no data source item, used for virtual
         * graph filters. getReportFilterCode passes its VIRTUAL position id as strReportFilterID,
         * and isFilteredForGraphSet tests that prefix. The input type is fixed to multiple choice,
         * and the item type stays null until setTypeOfItem sets it.
         */
        public ReportFilter(MegaRoot mgRoot, String strViewId, String strReportFilterID, String strReportFilterName)
        {
            m_mgRoot = mgRoot;
            m_strReportFilterID = strReportFilterID;
            m_strReportFilterName = strReportFilterName;
            m_strViewId = strViewId;

            m_bNonImmediateRefresh = false;
            m_strInputType = "M";
        }

        /**
         * Builds a filter from a parsed blueprint element. Id, name, item, behaviour and input
         * type come from the XML object, and the item type is inferred as for repository filters.
         * Only "A" is resolved to a concrete input type here; an empty input type stays empty. No
         * binding is followed, so the template source stays null.
         */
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

        /**
         * DataSetComputer uses this test to choose buildInitialValues_XML over
         * buildInitialValues_MegaObject.
         */
        public boolean isXMLReportFilter()
        {
            if (m_jvobjReportFilter != null)
            {
                return true;
            }
            return false;
        }

        /**
         * Applies the DefaultValue and Candidates sections of the _Settings private profile, then
         * reads the visibility from the filter's container. strAnalysis is the report XML; when a
         * section names a Parameter, that report's parameter values supply the runtime values.
         * Every applied setting marks the filter initialized, and any setting that is absent keeps
         * the constructor default.
         */
        public void buildInitialValues_MegaObject(String strAnalysis)
        {
            MegaCollection mgcolParam = null;

            MegaPrivateProfile mgppROOT;
            // When a template source exists, its settings are used alone; the filter's own
            // settings are not merged with them.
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
                // A filter without a DefaultValue section keeps its constructor defaults.
                // Candidates are read independently further down, whether or not this section
                // exists.
                if (pftDefaultValue != null)
                {
                    // Query
                    String strQuery = pftDefaultValue.getKeyValue("Query");
                    String strParameter = pftDefaultValue.getKeyValue("Parameter");

                    // Query and Parameter combine. A query with a parameter is run from each value
                    // of that report parameter. A query alone is run from the root. A parameter
                    // alone supplies its values directly, as selected objects or as simple values.
                    if ((strQuery != null) && (strQuery.isEmpty() == false))
                    {
                        // Settings may store identifiers with or without the leading "~"; it is
                        // added here so that the string can be used as a collection identifier.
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
                            // The parameter is looked up in the root's Report Parameter
                            // collection, and its _HexaIdAbs then keys the parameter map of the
                            // analysis parsed from strAnalysis. A parameter that does not exist
                            // leaves the filter unchanged in this branch.
                            MegaObject mgobjParam = m_mgRoot.getCollection("~T(HX7NuE3vI0[Report Parameter]").get(strParameter);
                            if (mgobjParam.exists())
                            {
                                strParameterId = mgobjParam.getProp(strMAttHexaIdAbs);

                                // Fill m_mgcolObjects with Parameter's values.
                                AnalysisPlugin analysisPlugin = new AnalysisPlugin();
                                // The analysis is parsed from XML each time this branch runs. Its
                                // parameter map is keyed by parameter hexa id and lists the values
                                // chosen for the report.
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
                                                // Each parameter value replaces m_mgcolObjects with
                                                // the query run from it, so with several values only
                                                // the result of the last value is kept.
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
                            // Without a parameter, the query starts from the root and does not
                            // depend on any report parameter.
                            m_bFilterInitialized = true;
                        }
                    }
                    else
                    {
                        // Parameter
                        if ((strParameter != null) && (strParameter.isEmpty() == false))
                        {
                            // Without a query, the parameter's own values are used. Object values
                            // are collected for collection items, and simple values are joined
                            // into m_strValue for enumeration and numeric items. Other item types
                            // ignore the parameter in this branch.
                            String strParameterId = "";
                            MegaObject mgobjParam = m_mgRoot.getCollection("~T(HX7NuE3vI0[Report Parameter]").get(strParameter);
                            if (mgobjParam.exists())
                            {
                                strParameterId = mgobjParam.getProp(strMAttHexaIdAbs);
                            }

                            // Fill m_mgcolObjects with Parameter's values.
                            List<MegaObject> lstValues;
                            // A fresh empty selection receives the object values. For any other
                            // item type m_mgcolObjects is left as it was.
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
                                    // bChecked is reset for each matching map entry, so the simple
                                    // values of all parameters in that entry are joined with
                                    // commas into one list.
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
                                        // For example, simple values 2 and 5 on an enumeration
                                        // filter turn the sentinel into "2,5", which the renderers
                                        // and isFilteredForDataSet later split on commas. If
                                        // m_strValue already held text, the first value is
                                        // appended to it without a separating comma.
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
                            // Tokens that start with "&" are symbolic. getAndObject maps
                            // "&CurrentLanguage" and "&CurrentProfile" to the session's language
                            // and profile objects and returns null for any other token, which is
                            // then stored as the selected object.
                            if (strId.startsWith("&"))
                            {
                                m_mgobjObject = getAndObject(strId);
                            }
                            else
                            {
                                // An id is tried as given and then with a "~" prefix. When neither
                                // resolves, the token is kept as a plain value, which may be a
                                // text or a date.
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
                            // The flag is set even when the entry matched no object and was kept
                            // as text.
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
                                        // Unresolved tokens are appended after a comma. For
                                        // example, tokens "x" and "y" that match no object turn
                                        // the sentinel into ",x,y", so splitting it later yields
                                        // an empty first entry followed by the two texts.
                                        m_strValue += "," + strId;
                                    }
                                }
                                // The flag is set for every token, including tokens that resolved
                                // to nothing.
                                m_bFilterInitialized = true;
                            }
                        }
                        else if (m_strInputType.equals("C"))
                        {
                            m_strValue = arStrValue[0];

                            // if m_tTypeOfItemToolbox = DATE then format this date
                            if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE))
                            {
                                // Date values are reparsed as year/month/day parts and rewritten
                                // as yyyy/MM/dd HH:mm:ss. The time of day comes from the current
                                // clock, because the parsed Calendar keeps it. A value without
                                // three slash-separated parts becomes the empty string.
                                m_strValue = getDateInFormat(m_mgRoot, m_strValue, "yyyy/mm/dd", "yyyy/MM/dd HH:mm:ss");
                            }
                            m_bFilterInitialized = true;
                        }
                    }

                    // Value Inferior/Superior to
                    String strValueInferiorTo = pftDefaultValue.getKeyValue("ValueInferiorTo");
                    // ValueInferiorTo keeps values that lie below it. Numbers at or above it are
                    // excluded, texts must start with it, and dates must fall strictly before it,
                    // as isFilteredForDataSet and the renderers read it.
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
                    // ValueSuperiorTo is the mirror. Numbers at or below it are excluded, texts
                    // must end with it, and dates must fall strictly after it.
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
                    // ShowValues is later compared case-insensitively with Default, All, NonEmpty
                    // and OnlyEmpty. Default is stored but does not mark the filter initialized,
                    // since the filtering methods apply no rule for it.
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
                // Candidates limit the choices the renderers offer (m_mgcolCandidateObjects); they
                // do not preselect values. The query runs from the parameter object itself, not
                // from the report's values for it. Setting candidates also marks the filter
                // initialized, so dataset rows are then tested against it.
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

                            // The "~"-prefixed parameter id is resolved directly with
                            // getObjectFromID, without going through the Report Parameter
                            // collection.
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

            // The visibility is stored on the link between the filter's first Report Container and
            // this filter. Without a container the RW default, or any value set earlier, is kept.
            MegaObject mgobjRC = m_mgobjReportFilter.getCollection("~7PHQ2iNyM5(8[Report Container]").get(1);
            if (mgobjRC.exists())
            {
                // The link is found by this filter's id inside the container's Report Filter
                // collection.
                m_strVisibility = mgobjRC.getCollection("~8PHQ2iNyM9(8[Report Filter]").get(m_mgobjReportFilter.getID()).getProp(strMAttReportFilterVisibility);
            }
        }

        /**
         * Applies the values parsed from the blueprint with the same rules as the DefaultValue
         * section, but without query, parameter or candidate handling and without date
         * reformatting. At the end the visibility is copied from the XML object as it is,
         * replacing the RW default.
         */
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
                    // Custom values are kept exactly as written in the XML;
                    // buildInitialValues_MegaObject is the one that reformats dates.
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

        /**
         * Stores the data source and classifies it as DATASET when it has the Report DataSet type,
         * or as GRAPHSET when it has the GraphSet type. Any other object keeps the previous
         * classification. Both renderers return empty output while no data source has been set.
         */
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

		public void setReportGraphLayer() {
			m_mgcolReportGraphLayer = m_mgRoot.getSelection("");

			// Handles two cases. For a GraphSet field definition, the layers come from the nodes
			// and arcs that own each displayed graph property. For a GraphSet node definition,
			// they come from the definition's graph nodes. Any other item leaves the selection
			// empty. Each call starts from a new empty selection, so repeated calls do not
			// accumulate layers.
			if (m_mgobjReportDataSourceItem.getType("~PDpaZWvgRjrT[GraphSet Field Definition]").exists()) {
				MegaCollection mgcolReportGraphProperties = m_mgobjReportDataSourceItem.getType(null)
						.getCollection("~h)9sRWVqRvn5[Report Graph Property]");

				for (Iterator<MegaObject> itreportGraphProperty = mgcolReportGraphProperties
						.iterator(); itreportGraphProperty.hasNext();) {
					MegaObject mgobjReportGraphProperty = itreportGraphProperty.next();
					// Graph properties whose Display flag is "N" are skipped, so the layers of
					// their owners are not collected.
					if (!mgobjReportGraphProperty.getType(null).getProp("~fvKjDJz(Rn)S[Report Graph Property Display]")
							.equals("N")) {
						MegaCollection mgcolReportGraphPropertyOwner = mgobjReportGraphProperty.getType(null)
								.getCollection("~jpZNAD7vRD2D[Report Graph Property Owner]");

						for (Iterator<MegaObject> itReportGraphPropertyOwner = mgcolReportGraphPropertyOwner
								.iterator(); itReportGraphPropertyOwner.hasNext();) {
							MegaObject mgobjReportGraphPropertyOwner = itReportGraphPropertyOwner.next();

							// Nodes and arcs reach their layers through two different Report Graph
							// Layer links, and each owner's whole layer collection is inserted at
							// once.
							if (mgobjReportGraphPropertyOwner.getType("~)y9sHTVqRvZ5[Report Graph Node]").exists()) {
								m_mgcolReportGraphLayer
										.insert(mgobjReportGraphPropertyOwner.getType(null)
												.getCollection("~YPosSBkqRjqA[Report Graph Layer]"));
							} else if (mgobjReportGraphPropertyOwner.getType("~4y9sMJVqR9O5[Report Graph Arc]")
									.exists()) {
								m_mgcolReportGraphLayer.insert(mgobjReportGraphPropertyOwner.getType(null)
										.getCollection("~kQoslDkqR90B[Report Graph Layer]"));
							}
						}
					}
				}
			} else if (m_mgobjReportDataSourceItem.getType("~YJniMLRORX43[GraphSet Node Definition]").exists()) {
				// Node definitions take the layers of every graph node they define.
				MegaCollection mgcolReportGraphNodes = m_mgobjReportDataSourceItem.getType(null)
						.getCollection("~GRos1CkqRDvA[Report Graph Node]");

				for (Iterator<MegaObject> itreportGraphNode = mgcolReportGraphNodes.iterator(); itreportGraphNode
						.hasNext();) {
					MegaObject mgobjReportGraphNode = itreportGraphNode.next();

					m_mgcolReportGraphLayer.insert(
							mgobjReportGraphNode.getType(null).getCollection("~YPosSBkqRjqA[Report Graph Layer]"));
				}
			}
		}

		/**
		 * Gets Report Graph Layers of Report Filter Graph Node or Report Filter Graph Arc or Report
		 * Filter Graph Property.
		 *
		 * @return MegaCollection type of Collection of Report Graph Layer. In graph case.
		 */
		public MegaCollection getReportGraphLayer() {
			return m_mgcolReportGraphLayer;
		}

		/**
		 * Sets the ContentAndDataSource
		 * 
		 * @param p_strContentAndDataSource
		 */
		public void setContentAndDataSource(String p_strContentAndDataSource) {
			m_strContentAndDataSource = p_strContentAndDataSource;
		}

		/**
		 * Gets the ContentAndDataSource
		 * 
		 * @return the ContentAndDataSource
		 */
		public String getContentAndDataSource() {
			return m_strContentAndDataSource;
		}

		/**
		 * Sets the BindedContentsAndDataSets
		 * 
		 * @param p_strBindedContentsAndDataSets
		 */
		public void setBindedContentsAndDataSets(String p_strBindedContentsAndDataSets) {
			m_strBindedContentsAndDataSets = p_strBindedContentsAndDataSets;
		}

		/**
		 * Gets the BindedContentsAndDataSets
		 * 
		 * @return the BindedContentsAndDataSets
		 */
		public String getBindedContentsAndDataSets() {
			return m_strBindedContentsAndDataSets;
		}

		/**
		 * Gets the Report Reusable Content ID related to this filter
		 *
		 * @return the Report Reusable Content ID related
		 */
		public String getReportReusableContentId() {
			return m_strViewId;
		}

		/**
		 * Gets the Report DataSource of this Filter (can be a DataSet or GraphSet)
		 *
		 * @return the Report DataSet or GraphSet related (this depend on the DataSource Type)
		 */
		public MegaObject getReportDataSource() {
			return m_mgobjDataSource;
		}

		/**
		 * Gets the Type of the Report DataSource of this Filter
		 *
		 * @return the Report DataSet or GraphSet type related (eg GRAPHSET)
		 */
		public TypeOfDataSource getTypeOfDataSource() {
			return m_tTypeOfDataSource;
		}

		/**
		 * Gets the Report DataSource Item of this Report Filter (can be a DataSet or GraphSet elem)
		 *
		 * @return the Report DataSet or GraphSet elem related
		 */
		public MegaObject getReportDataSourceItem() {
			return m_mgobjReportDataSourceItem;
		}

		/**
		 * Sets the Duplicate Filter boolean value.
		 *
		 * @param p_bIsDuplicate boolean value to set
		 */
		public void setDuplicate(boolean p_bIsDuplicate) {
			m_bIsDuplicate = p_bIsDuplicate;
		}

		/**
		 * Gets the Duplicate Filter boolean value.
		 * 
		 * @see #setDuplicate(boolean)
		 *
		 * @return the Duplicate Filter boolean value
		 */
		public boolean isDuplicate() {
			return m_bIsDuplicate;
		}

		/**
		 * Add a Duplicate Filter into the List
		 * 
		 * @see #setDuplicate(boolean)
		 *
		 * @param p_rFilter filter to add
		 */
		public void addDuplicateFilter(ReportFilter p_rFilter) {
			// The list is created on the first call, and getDuplicateFilters returns null until
			// then.
			if (m_lDuplicateFilters == null)
				m_lDuplicateFilters = new ArrayList<>();

			m_lDuplicateFilters.add(p_rFilter);
		}

		/**
		 * Gets the Duplicate Filters List
		 * 
		 * @see #setDuplicate(boolean)
		 *
		 * @return the Duplicate Filters List
		 */
		public List<ReportFilter> getDuplicateFilters() {
			return m_lDuplicateFilters;
		}

		/**
		 * Gets the the visibility of this Report Filter
		 *
		 * @return the visibility of this Report Filter : RW (Read-Write), RO (Read only), H (Hidden)
		 */
		public String getVisibility() {
			return m_strVisibility;
		}

		/**
		 * Sets this Report Filter as "Hidden"
		 *
		 * @see #getVisibility
		 */
		public void hideFilter() {
			// After this call both renderers return empty output for the filter, and getExtJSHTML
			// leaves it out of its layout.
			m_strVisibility = "H";
		}

		/**
		 * Sets this Report Filter initialized filter with saved values
		 *
		 * @param p_strInitializedFilterByValues contains initialized filter values if defined
		 */
		public void setImmediateRefreshValue(String p_strInitializedFilterByValues) {
			// Restores values saved on the client. The string must have exactly three
			// "##"-separated parts. The third lists filters separated by "&_&", each written as
			// the filter id followed by "%_%"-separated entries. An entry's three-character prefix
			// names the field: IT_ lower bound, ST_ upper bound, VA_ value, EV_ empty-value mode,
			// OB_ object id, CO_ object ids. Example: "a##b##F1%_%VA_abc&_&F2%_%IT_5" sets
			// m_strValue to "abc" on filter F1.
			m_bFilterInitialized = false;
			String[] filterTabOfValues = p_strInitializedFilterByValues.split("##");
			// The initialized flag was cleared above. A string without three parts, or without
			// entries for this filter, therefore leaves the filter uninitialized even when
			// defaults had been applied, although the default values themselves are kept.
			if (filterTabOfValues.length == 3) {
				String[] arrFilterValues = filterTabOfValues[2].split("&_&");

				for (String strSingleFilterValue : arrFilterValues) {
					String[] strFilterValues = strSingleFilterValue.split("%_%");
					// Only groups whose first field equals this filter's id are applied; groups
					// for other filters are ignored.
					if (strFilterValues[0].equals(m_strReportFilterID)) {
						for (int i = 1; i < strFilterValues.length; i++) {
							String strSingleFilterValueMembership = strFilterValues[i];
							// Each entry needs at least three characters, because a shorter one
							// makes substring throw StringIndexOutOfBoundsException. Unknown
							// prefixes fall through the switch without effect.
							String strSFVMembershipResult = strSingleFilterValueMembership.substring(0, 3);
							String strSFVMembershipContent = strSingleFilterValueMembership.substring(3);

							switch (strSFVMembershipResult) {
							case "IT_":
								if (!strSFVMembershipContent.equals("")) {
									// Date entries are reformatted to yyyy/MM/dd HH:mm:ss only
									// when isExtJSDisplay is false. In ExtJS display the raw text
									// is stored as received.
									if (!StudioReportV2Toolbox.isExtJSDisplay(m_mgRoot)
											&& m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE)) {
										m_strValueInferiorTo = getDateInFormat(m_mgRoot, strSFVMembershipContent,
												"yyyy/mm/dd", "yyyy/MM/dd HH:mm:ss");
										m_bFilterInitialized = true;
									} else {
										m_strValueInferiorTo = strSFVMembershipContent;
										m_bFilterInitialized = true;
									}
								} else
									m_strValueInferiorTo = "UNDEFINED";
								break;
							case "ST_":
								if (!strSFVMembershipContent.equals("")) {
									if (!StudioReportV2Toolbox.isExtJSDisplay(m_mgRoot)
											&& m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE)) {
										m_strValueSuperiorTo = getDateInFormat(m_mgRoot, strSFVMembershipContent,
												"yyyy/mm/dd", "yyyy/MM/dd HH:mm:ss");
										m_bFilterInitialized = true;
									} else {
										m_strValueSuperiorTo = strSFVMembershipContent;
										m_bFilterInitialized = true;
									}
								} else
									m_strValueSuperiorTo = "UNDEFINED";
								break;
							case "VA_":
								if (!strSFVMembershipContent.equals("")) {
									if (!StudioReportV2Toolbox.isExtJSDisplay(m_mgRoot)
											&& m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE)) {
										m_strValue = getDateInFormat(m_mgRoot, strSFVMembershipContent,
												"yyyy/mm/dd", "yyyy/MM/dd HH:mm:ss");
										m_bFilterInitialized = true;
									} else {
										m_strValue = strSFVMembershipContent;
										m_bFilterInitialized = true;
									}
								} else
									m_strValue = "UNDEFINED";
								break;
							case "EV_":
								if (!strSFVMembershipContent.equals("")) {
									// An empty EV_ entry leaves the mode unchanged instead of
									// resetting it, and Default does not mark the filter
									// initialized.
									m_strShowEmptyValues = strSFVMembershipContent;
									if (!strSFVMembershipContent.equalsIgnoreCase("Default"))
										m_bFilterInitialized = true;
								}
								break;
							case "OB_":
								if (!strSFVMembershipContent.equals("")) {
									// Saved object ids are used exactly as given, without the "~"
									// fallback applied to default values. An empty OB_ entry
									// clears the selected object.
									m_mgobjObject = m_mgRoot.getObjectFromID(strSFVMembershipContent);
									m_bFilterInitialized = true;
								} else
									m_mgobjObject = null;
								break;
							case "CO_":
								if (!strSFVMembershipContent.equals("")) {
									// A new selection replaces any previous one. Empty ids
									// produced by consecutive commas are skipped, and an empty CO_
									// entry sets the selection to null.
									String[] arrObjectsValues = strSFVMembershipContent.split(",");
									m_mgcolObjects = m_mgRoot.getSelection("");
									for (String strObjectId : arrObjectsValues) {
										if (!strObjectId.equals(""))
											m_mgcolObjects.insert(m_mgRoot.getObjectFromID(strObjectId));
									}
									m_bFilterInitialized = true;
								} else
									m_mgcolObjects = null;
								break;
							}
						}
					}
				}
			}
		}

		/**
		 * Return the Name of the report filter
		 *
		 * @return Name of the report filter
		 */
		public String getReportFilterName() {
			return m_strReportFilterName;
		}

		/**
		 * Return the ID of the report filter
		 *
		 * @return ID of the report filter
		 */
		public String getReportFilterID() {
			return m_strReportFilterID;
		}

		/**
		 * Return a boolean TRUE if filter is Non Immediate Refresh
		 *
		 * @return TRUE if filter is Non Immediate Refresh
		 */
		public boolean isNonImmediateRefresh() {
			return m_bNonImmediateRefresh;
		}

		/**
		 * Return the current status (initialized or not) of the filter
		 *
		 * @return TRUE if filter was initialized by checking Immediate Refresh Value
		 * @see #setImmediateRefreshValue
		 */
		public boolean isFilterInitialized() {
			return m_bFilterInitialized;
		}

		/**
		 * Return the Report Filter Source linked to Filter related
		 *
		 * @return the Report Filter Source linked to Filter
		 */
		public MegaObject getReportFilterSource() {
			return m_mgobjReportFilterSource;
		}

		/**
		 * Get the current Context MegaRoot of Filter Toolbox
		 * 
		 * @return current MegaRoot
		 */
		public MegaRoot getRoot() {
			return m_mgRoot;
		}

		/**
		 * Get Filter Related Objects to compare
		 * 
		 * @return MegaCollection related to this filter if defined. Else Null
		 * @see #setColObjects
		 */
		public MegaCollection getColObjects() {
			return m_mgcolObjects;
		}

		/**
		 * Sets Objects related to this filter with a collection. And specifies if this one is
		 * considered as a initialized filter
		 * 
		 * @see #getColObjects
		 */
		public void setColObjects(MegaCollection p_mgcolObjects, boolean p_bFilterInitialized) {
			m_mgcolObjects = p_mgcolObjects;
			m_bFilterInitialized = p_bFilterInitialized;
		}

		/**
		 * #exclude
		 */
		public void setTypeOfItem(TypeOfItemToolbox p_tTypeOfItem) {
			// Filters built by the lightweight constructor need this call, because their item type
			// is otherwise null.
			m_tTypeOfItemToolbox = p_tTypeOfItem;
		}
		
		/**
		 * #exclude
		 */
		private TypeOfItemToolbox getDataSetItemType(MegaObject p_mgobjDatasetItem) {
			// Classifies a data source item. GraphSet node definitions and Report DataSet
			// Collections are COLLECTION. GraphSet field definitions and Report DataSet Properties
			// are refined from their MetaAttribute Format and Type codes, and anything else stays
			// PROPERTY. Type codes are tested after format codes and override them.
			TypeOfItemToolbox tTypeOfItem = TypeOfItemToolbox.PROPERTY;

			MegaObject mgobjDatasetItemType = p_mgobjDatasetItem.getType(null);

			if (mgobjDatasetItemType.getType("~YJniMLRORX43[GraphSet Node Definition]").exists()) {
				tTypeOfItem = TypeOfItemToolbox.COLLECTION;
			} else if (mgobjDatasetItemType.getType("~yklXYXArK5EA[Report DataSet Collection]").exists()) {
				tTypeOfItem = TypeOfItemToolbox.COLLECTION;
			} else if (mgobjDatasetItemType.getType("~PDpaZWvgRjrT[GraphSet Field Definition]").exists()) {
				tTypeOfItem = TypeOfItemToolbox.PROPERTY;

				// The codes are first read from the item itself. An existing first MetaAttribute
				// replaces them, and failing that an existing first TaggedValue does.
				String strPropertyFormat = mgobjDatasetItemType.getProp("~S10000000n10[MetaAttribute Format]");
				String strPropertyType = mgobjDatasetItemType.getProp("~Q10000000f10[MetaAttribute Type]");

				MegaCollection mgcolMetaAttributes = mgobjDatasetItemType
						.getCollection("~3V0JjtahRP)D[MetaAttribute]");
				MegaObject mgobjMetaAttr = mgcolMetaAttributes.get(1);

				if (mgobjMetaAttr.exists()) {
					strPropertyFormat = mgobjMetaAttr.getProp("~S10000000n10[MetaAttribute Format]");
					strPropertyType = mgobjMetaAttr.getProp("~Q10000000f10[MetaAttribute Type]");
				} else {
					MegaCollection mgcolTaggedValues = mgobjDatasetItemType
							.getCollection("~S)zm2ViqRn3I[TaggedValue]");
					MegaObject mgobjTaggedValue = mgcolTaggedValues.get(1);
					if (mgobjTaggedValue.exists()) {
						strPropertyFormat = mgobjTaggedValue.getProp("~S10000000n10[MetaAttribute Format]");
						strPropertyType = mgobjTaggedValue.getProp("~Q10000000f10[MetaAttribute Type]");
					}
				}

				// Format codes map as follows: F or T give ENUM; D, P, E or Z give NUM; O gives
				// OBJECT; C gives NUMDISPLAY when the type code is also C and NUM otherwise. Any
				// other format keeps PROPERTY at this point.
				if (strPropertyFormat.equals("F") || strPropertyFormat.equals("T")) {
					tTypeOfItem = TypeOfItemToolbox.ENUM;
				} else if (strPropertyFormat.equals("D") || strPropertyFormat.equals("P")
						|| strPropertyFormat.equals("E") || strPropertyFormat.equals("Z")) {
					tTypeOfItem = TypeOfItemToolbox.NUM;
				} else if (strPropertyFormat.equals("O")) {
					tTypeOfItem = TypeOfItemToolbox.OBJECT;
				} else if (strPropertyFormat.equals("C")) {
					if (strPropertyType.equals("C"))
						tTypeOfItem = TypeOfItemToolbox.NUMDISPLAY;
					else
						tTypeOfItem = TypeOfItemToolbox.NUM;
				}

				// Type codes then override: 1 gives BOOLEAN; D, W or U give DATE; A gives VARCHAR.
				// With format S or empty, types S, L or F give NUM and type X gives STRING. For
				// example, format F with type 1 ends as BOOLEAN rather than ENUM.
				if (strPropertyType.equals("1")) {
					tTypeOfItem = TypeOfItemToolbox.BOOLEAN;
				} else if (strPropertyType.equals("D") || strPropertyType.equals("W") || strPropertyType.equals("U")) {
					tTypeOfItem = TypeOfItemToolbox.DATE;
				} else if (strPropertyType.equals("A")) {
					tTypeOfItem = TypeOfItemToolbox.VARCHAR;
				} else if (((strPropertyFormat.equals("S") || strPropertyFormat.equals(""))
						&& (strPropertyType.equals("S") || strPropertyType.equals("L") || strPropertyType.equals("F")))) {
					tTypeOfItem = TypeOfItemToolbox.NUM;
				} else if (((strPropertyFormat.equals("S") || strPropertyFormat.equals(""))
						&& (strPropertyType.equals("X")))) {
					tTypeOfItem = TypeOfItemToolbox.STRING;
				}
			} else if (mgobjDatasetItemType.getType("~rllXkXArKrGA[Report DataSet Property]").exists()) {

				tTypeOfItem = TypeOfItemToolbox.PROPERTY;
				// For dataset properties, Property type 2 is numeric outright. Type 1 reads the
				// codes from the item itself. Any other value consults the first MetaAttribute,
				// then the first TaggedValue, and leaves both codes empty when neither exists,
				// which keeps PROPERTY.
				if (mgobjDatasetItemType.getProp("~arWnMSjzKHWL[Property type]").equals("2")) {
					tTypeOfItem = TypeOfItemToolbox.NUM;
				} else {
					String strPropertyFormat = "";
					String strPropertyType = "";
					// Codes read here then go through the same format and type mapping as graph
					// field definitions.
					if (mgobjDatasetItemType.getProp("~arWnMSjzKHWL[Property type]").equals("1")) {
						strPropertyFormat = mgobjDatasetItemType.getProp("~S10000000n10[MetaAttribute Format]");
						strPropertyType = mgobjDatasetItemType.getProp("~Q10000000f10[MetaAttribute Type]");
					} else {
						MegaCollection mgcolMetaAttributes = mgobjDatasetItemType
								.getCollection("~DesjBwSxK5HG[MetaAttribute]");
						MegaObject mgobjMetaAttr = mgcolMetaAttributes.get(1);

						if (mgobjMetaAttr.exists()) {
							strPropertyFormat = mgobjMetaAttr.getProp("~S10000000n10[MetaAttribute Format]");
							strPropertyType = mgobjMetaAttr.getProp("~Q10000000f10[MetaAttribute Type]");
						} else {
							MegaCollection mgcolTaggedValues = mgobjDatasetItemType
									.getCollection("~ntVivNBKLzQG[TaggedValue]");
							MegaObject mgobjTaggedValue = mgcolTaggedValues.get(1);
							if (mgobjTaggedValue.exists()) {
								strPropertyFormat = mgobjTaggedValue.getProp("~S10000000n10[MetaAttribute Format]");
								strPropertyType = mgobjTaggedValue.getProp("~Q10000000f10[MetaAttribute Type]");
							}
						}
					}

					if (strPropertyFormat.equals("F") || strPropertyFormat.equals("T")) {
						tTypeOfItem = TypeOfItemToolbox.ENUM;
					} else if (strPropertyFormat.equals("D") || strPropertyFormat.equals("P")
							|| strPropertyFormat.equals("E") || strPropertyFormat.equals("Z")) {
						tTypeOfItem = TypeOfItemToolbox.NUM;
					} else if (strPropertyFormat.equals("O")) {
						tTypeOfItem = TypeOfItemToolbox.OBJECT;
					} else if (strPropertyFormat.equals("C")) {
						if (strPropertyType.equals("C"))
							tTypeOfItem = TypeOfItemToolbox.NUMDISPLAY;
						else
							tTypeOfItem = TypeOfItemToolbox.NUM;
					}

					if (strPropertyType.equals("1")) {
						tTypeOfItem = TypeOfItemToolbox.BOOLEAN;
					} else if (strPropertyType.equals("D") || strPropertyType.equals("W")
							|| strPropertyType.equals("U")) {
						tTypeOfItem = TypeOfItemToolbox.DATE;
					} else if (strPropertyType.equals("A")) {
						tTypeOfItem = TypeOfItemToolbox.VARCHAR;
					} else if (((strPropertyFormat.equals("S") || strPropertyFormat.equals(""))
							&& (strPropertyType.equals("S") || strPropertyType.equals("L")
									|| strPropertyType.equals("F")))) {
						tTypeOfItem = TypeOfItemToolbox.NUM;
					} else if (((strPropertyFormat.equals("S") || strPropertyFormat.equals(""))
							&& (strPropertyType.equals("X")))) {
						tTypeOfItem = TypeOfItemToolbox.STRING;
					}
				}
			}

			return tTypeOfItem;
		}

		/**
		 * #exclude
		 */
		private MegaObject getAndObject(String p_strAndSyntax) {
			// Resolves the "&" tokens found in default values from the session environment. Any
			// other token returns null, and callers store or insert that null as it is.
			MegaObject mgobjObjectToReturn = null;
			switch (p_strAndSyntax) {
			case "&CurrentLanguage":
				mgobjObjectToReturn = m_mgRoot.getObjectFromID(m_mgRoot.currentEnvironment().getCurrentLanguageID());
				break;

			case "&CurrentProfile":
				mgobjObjectToReturn = m_mgRoot.getObjectFromID(m_mgRoot.currentEnvironment().getCurrentProfileID());
				break;

			default:

				break;
			}

			return mgobjObjectToReturn;
		}
		
		private static String escapeJs(Object value) {
			// String.valueOf turns null into the text "null". escapeJavaScript then escapes
			// quotes, backslashes and control characters, so the value fits inside a double-quoted
			// JavaScript string literal.
			return StringEscapeUtils.escapeJavaScript(String.valueOf(value));
		}
		
		/**
		 * Produces script that declares the filter configuration object filter<ID> and injects a
		 * script element defining filterdata<ID> with the binding data. It then either opens the
		 * filter tool at once or, with bFilterIsImage, wires the filter icon, label and popup
		 * image to open it. Returns the script given to setExtJSScript when there is one, and an
		 * empty string when no data source is set or the filter is hidden. Non-null I_mgcolNodes
		 * and I_mgcolArcs replace reading the data source.
		 */
		public String getExtJSScript(MegaCOMObject I_comReport, List<MegaObject> I_mgcolNodes, List<MegaObject> I_mgcolArcs, boolean bFilterIsImage) {
			
			// if it was already calculated do not recalculate it (used to pre-calculate)
			if (!m_strFilterScriptExtJS.equals(""))
				return m_strFilterScriptExtJS;
			
			// The script is assembled in this buffer on every call that passes the cache check.
			StringBuffer sb = new StringBuffer();
			
			// if filter datasource was not found or the filter is hidden avoid calculation
			if (m_mgobjDataSource != null && !m_strVisibility.equals("H")) {
				
				// Read-only filters are rendered disabled and are never refreshed immediately.
				// Only editable, immediate filters send the 3000 interval together with
				// immediateUpdate true.
				boolean bIsFilterReadOnly = false;
				if (m_strVisibility.equals("RO"))
					bIsFilterReadOnly = true;
				
				boolean bReportContentsAreRefreshedImmediately = true;
				if (!isNonImmediateRefresh() && !bIsFilterReadOnly)
					bReportContentsAreRefreshedImmediately = true;
				else
					bReportContentsAreRefreshedImmediately = false;
				
				// The configuration is written as object-literal text with quoted keys. Its id is
				// filterdata<ID>, the same name as the variable injected further down.
				sb.append("var filter"+m_strReportFilterID+" = {");
				sb.append("    \"id\": \"" + "filterdata" + m_strReportFilterID + "\"");
				sb.append("    ,\"labelStyle\": \"font-weight: normal; font-family: Roboto; font-size: 12px;\"");
				sb.append("    ,\"isDisabled\": " + bIsFilterReadOnly);
				if (bReportContentsAreRefreshedImmediately) {
					sb.append("  ,\"interval\": 3000");
					sb.append("  ,\"immediateUpdate\": true");	
				}
				else {
					sb.append("  ,\"immediateUpdate\": false");	
				}
				sb.append(",");
				
				// Labels are localized through the environment resources in their GUI short-name
				// form; getFilterHTML fetches the same set.
				String strDisplayValuesLabel = m_mgRoot.currentEnvironment().resources().name("~BNmMTKMyMXdA[Display values defined by filter]","GuiShortName");
				String strAddEmptyLabel = m_mgRoot.currentEnvironment().resources().name("~8KmMuKMyMffA[Add empty values]","GuiShortName");
				String strNonEmptyLabel = m_mgRoot.currentEnvironment().resources().name("~)KmM9LMyM1iA[Display only non empty values]","GuiShortName");
				String strOnlyEmptyLabel = m_mgRoot.currentEnvironment().resources().name("~xsWh(4B)NP7I[Display only empty values]","GuiShortName");
				
				String strContainsLabel = m_mgRoot.currentEnvironment().resources().name("~5NmMzOMyM1rA[Contains]","GuiShortName");
				String strBeginsLabel = m_mgRoot.currentEnvironment().resources().name("~gcuIssK)MPc6[Begins with]","GuiShortName");
				String strEndsLabel = m_mgRoot.currentEnvironment().resources().name("~sauIgtK)Mvh6[Ends with]","GuiShortName");
				String strInferiorLabel = m_mgRoot.currentEnvironment().resources().name("~zNmMOMMyMvoA[Less than]","GuiShortName");
				String strSuperiorLabel = m_mgRoot.currentEnvironment().resources().name("~oMmMtLMyMHmA[Greater than]","GuiShortName");
				String strEqualLabel = m_mgRoot.currentEnvironment().resources().name("~8MmMmLMyM9kA[Equal to]","GuiShortName");
				String strBeforeLabel = m_mgRoot.currentEnvironment().resources().name("~FqtpA2TcNjc3[Before]","GuiShortName");
				String strAfterLabel = m_mgRoot.currentEnvironment().resources().name("~crtps2TcNPf3[After]","GuiShortName");
				String strTheLabel = m_mgRoot.currentEnvironment().resources().name("~Mstpz2TcNzh3[The]","GuiShortName");
				String strTrueLabel = m_mgRoot.currentEnvironment().resources().name("~jKmMcYMyMjKB[True]","GuiShortName");
				String strFalseLabel = m_mgRoot.currentEnvironment().resources().name("~LLmMiYMyMrMB[False]","GuiShortName");
				
				String strNoValueLabel = m_mgRoot.currentEnvironment().resources().name("~0tbEZi3INPY1[No value selected]","GuiShortName");
				
				// Records whether any condition carries a preset value. In image mode it decides
				// whether the filter image receives the icon URL or an empty src.
				boolean hasdefaultvalue = false;
				
				// general filter definition
				if (m_strInputType.equals("C")) {
					// Custom numeric filters emit four conditions. Inferior, superior and equal
					// each hold their stored field tagged with internal index 0, 1 or 2 when it is
					// not the sentinel, and the fourth lists the empty-value modes. For example, a
					// lower-bound field of "10" gives the value {internal "0", external "10"},
					// while an unset equal condition gives an empty value object.
					if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.NUM) || m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.NUMDISPLAY)) {
						sb.append("    \"attributeType\": \"numeric\",");
						sb.append("    \"title\": \"" + escapeJs(getReportFilterName()) + "\",");
						sb.append("    \"conditions\": [{");
						sb.append("        \"operator\": \"inferior\",");
						sb.append("        \"text\": \""+strInferiorLabel+"\",");
						sb.append("        \"value\": {");
						if (!m_strValueInferiorTo.equals("UNDEFINED")) {
							sb.append("          \"internal\":\"0\"");
							sb.append("          ,\"external\":\"" + escapeJs(m_strValueInferiorTo) + "\"");	
							hasdefaultvalue = true;
						}					
						sb.append("}");
						sb.append("}, {");
						sb.append("        \"operator\": \"superior\",");
						sb.append("        \"text\": \""+strSuperiorLabel+"\",");
						sb.append("        \"value\": {");
						if (!m_strValueSuperiorTo.equals("UNDEFINED")) {
							sb.append("          \"internal\":\"1\"");
							sb.append("          ,\"external\":\"" + escapeJs(m_strValueSuperiorTo) + "\"");
							hasdefaultvalue = true;
						}					
						sb.append("}");
						sb.append("}, {");
						sb.append("        \"operator\": \"equal\",");
						sb.append("        \"text\": \""+strEqualLabel+"\",");
						sb.append("        \"value\": {");
						if (!m_strValue.equals("UNDEFINED")) {
							sb.append("          \"internal\":\"2\"");
							sb.append("          ,\"external\":\"" + escapeJs(m_strValue) + "\"");
							hasdefaultvalue = true;
						}						
						sb.append("}");
						sb.append("}, {");
						sb.append("        \"operator\": \"emptyValues\",");
						sb.append("        \"text\": \"\",");
						sb.append("        \"value\": [");
						sb.append("          {");
						sb.append("          \"internal\":\""+"default"+"\"");
						sb.append("          ,\"external\":\""+strDisplayValuesLabel+"\"");
						sb.append("          },{");
						sb.append("          \"internal\":\""+"empty"+"\"");
						sb.append("          ,\"external\":\""+strAddEmptyLabel+"\"");
						sb.append("          },{");
						sb.append("          \"internal\":\""+"nonEmpty"+"\"");
						sb.append("          ,\"external\":\""+strNonEmptyLabel+"\"");
						sb.append("          },{");
						sb.append("          \"internal\":\""+"onlyEmpty"+"\"");
						sb.append("          ,\"external\":\""+strOnlyEmptyLabel+"\"");
						sb.append("          }");
						sb.append("]");		
						// Default maps to default and does not count as a preset. All, NonEmpty
						// and OnlyEmpty map to empty, nonEmpty and onlyEmpty. Any other stored
						// mode emits no defaultValue.
						if (m_strShowEmptyValues.equalsIgnoreCase("Default")) {
							sb.append("          ,\"defaultValue\":\""+"default"+"\"");		
						}
						else if (m_strShowEmptyValues.equalsIgnoreCase("All")) {
							sb.append("          ,\"defaultValue\":\""+"empty"+"\"");	
							hasdefaultvalue = true;
						}
						else if (m_strShowEmptyValues.equalsIgnoreCase("NonEmpty")) {
							sb.append("          ,\"defaultValue\":\""+"nonEmpty"+"\"");	
							hasdefaultvalue = true;
						}
						else if (m_strShowEmptyValues.equalsIgnoreCase("OnlyEmpty")) {
							sb.append("          ,\"defaultValue\":\""+"onlyEmpty"+"\"");	
							hasdefaultvalue = true;
						}				
						sb.append("}");
						sb.append("]");
							
						sb.append("};\n");				
					}
					else if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE)) {
						// Date conditions carry only an internal value, the stored text unchanged,
						// under the operators less, greater and equal.
						sb.append("    \"attributeType\": \"date\",");
						sb.append("    \"title\": \"" + escapeJs(getReportFilterName()) + "\",");
						sb.append("    \"conditions\": [{");
						sb.append("        \"operator\": \"less\",");
						sb.append("        \"text\": \""+strBeforeLabel+"\",");
						sb.append("        \"value\": {");
						if (!m_strValueInferiorTo.equals("UNDEFINED")) {
							sb.append("          \"internal\":\"" + escapeJs(m_strValueInferiorTo) + "\"");
							hasdefaultvalue = true;	
						}
						sb.append("}");
						sb.append("}, {");
						sb.append("        \"operator\": \"greater\",");
						sb.append("        \"text\": \""+strAfterLabel+"\",");
						sb.append("        \"value\": {");
						if (!m_strValueSuperiorTo.equals("UNDEFINED")) {
							sb.append("          \"internal\":\"" + escapeJs(m_strValueSuperiorTo) + "\"");
							hasdefaultvalue = true;
						}
						sb.append("}");
						sb.append("}, {");
						sb.append("        \"operator\": \"equal\",");
						sb.append("        \"text\": \""+strTheLabel+"\",");
						sb.append("        \"value\": {");
						if (!m_strValue.equals("UNDEFINED")) {
							sb.append("          \"internal\":\"" + escapeJs(m_strValue) + "\"");
							hasdefaultvalue = true;
						}
						sb.append("}");
						sb.append("}, {");
						sb.append("        \"operator\": \"emptyValues\",");
						sb.append("        \"text\": \"\",");
						sb.append("        \"value\": [");
						sb.append("          {");
						sb.append("          \"internal\":\""+"default"+"\"");
						sb.append("          ,\"external\":\""+strDisplayValuesLabel+"\"");
						sb.append("          },{");
						sb.append("          \"internal\":\""+"empty"+"\"");
						sb.append("          ,\"external\":\""+strAddEmptyLabel+"\"");
						sb.append("          },{");
						sb.append("          \"internal\":\""+"nonEmpty"+"\"");
						sb.append("          ,\"external\":\""+strNonEmptyLabel+"\"");
						sb.append("          },{");
						sb.append("          \"internal\":\""+"onlyEmpty"+"\"");
						sb.append("          ,\"external\":\""+strOnlyEmptyLabel+"\"");
						sb.append("          }");
						sb.append("]");		
						if (m_strShowEmptyValues.equalsIgnoreCase("Default")) {
							sb.append("          ,\"defaultValue\":\""+"default"+"\"");		
						}
						else if (m_strShowEmptyValues.equalsIgnoreCase("All")) {
							sb.append("          ,\"defaultValue\":\""+"empty"+"\"");	
							hasdefaultvalue = true;
						}
						else if (m_strShowEmptyValues.equalsIgnoreCase("NonEmpty")) {
							sb.append("          ,\"defaultValue\":\""+"nonEmpty"+"\"");	
							hasdefaultvalue = true;
						}
						else if (m_strShowEmptyValues.equalsIgnoreCase("OnlyEmpty")) {
							sb.append("          ,\"defaultValue\":\""+"onlyEmpty"+"\"");	
							hasdefaultvalue = true;
						}						
						sb.append("}");
						sb.append("]");
							
						sb.append("};\n");							
					}
					else {
						// Every other custom item, including enumerations and objects set to
						// custom input, is handled as a string. contains uses m_strValue, begin
						// uses the lower-bound field and ends uses the upper-bound field, matching
						// how isFilteredForDataSet tests texts.
						sb.append("    \"attributeType\": \"string\",");
						sb.append("    \"title\": \"" + escapeJs(getReportFilterName()) + "\",");
						sb.append("    \"conditions\": [{");
						sb.append("        \"operator\": \"contains\",");
						sb.append("        \"text\": \""+strContainsLabel+"\",");
						sb.append("        \"value\": {");
						if (!m_strValue.equals("UNDEFINED")) {
							sb.append("          \"internal\":\"0\"");
							sb.append("          ,\"external\":\"" + escapeJs(m_strValue) + "\"");
							hasdefaultvalue = true;
						}						
						sb.append("}");
						sb.append("}, {");
						sb.append("        \"operator\": \"begin\",");
						sb.append("        \"text\": \""+strBeginsLabel+"\",");
						sb.append("        \"value\": {");
						if (!m_strValueInferiorTo.equals("UNDEFINED")) {
							sb.append("          \"internal\":\"1\"");
							sb.append("          ,\"external\":\"" + escapeJs(m_strValueInferiorTo) + "\"");	
							hasdefaultvalue = true;
						}				
						sb.append("}");
						sb.append("}, {");
						sb.append("        \"operator\": \"ends\",");
						sb.append("        \"text\": \""+strEndsLabel+"\",");
						sb.append("        \"value\": {");
						if (!m_strValueSuperiorTo.equals("UNDEFINED")) {
							sb.append("          \"internal\":\"2\"");
							sb.append("          ,\"external\":\"" + escapeJs(m_strValueSuperiorTo) + "\"");
							hasdefaultvalue = true;
						}						
						sb.append("}");
						sb.append("}, {");
						sb.append("        \"operator\": \"emptyValues\",");
						sb.append("        \"text\": \"\",");
						sb.append("        \"value\": [");
						sb.append("          {");
						sb.append("          \"internal\":\""+"default"+"\"");
						sb.append("          ,\"external\":\""+strDisplayValuesLabel+"\"");
						sb.append("          },{");
						sb.append("          \"internal\":\""+"empty"+"\"");
						sb.append("          ,\"external\":\""+strAddEmptyLabel+"\"");
						sb.append("          },{");
						sb.append("          \"internal\":\""+"nonEmpty"+"\"");
						sb.append("          ,\"external\":\""+strNonEmptyLabel+"\"");
						sb.append("          },{");
						sb.append("          \"internal\":\""+"onlyEmpty"+"\"");
						sb.append("          ,\"external\":\""+strOnlyEmptyLabel+"\"");
						sb.append("          }");
						sb.append("]");		
						if (m_strShowEmptyValues.equalsIgnoreCase("Default")) {
							sb.append("          ,\"defaultValue\":\""+"default"+"\"");		
						}
						else if (m_strShowEmptyValues.equalsIgnoreCase("All")) {
							sb.append("          ,\"defaultValue\":\""+"empty"+"\"");	
							hasdefaultvalue = true;
						}
						else if (m_strShowEmptyValues.equalsIgnoreCase("NonEmpty")) {
							sb.append("          ,\"defaultValue\":\""+"nonEmpty"+"\"");	
							hasdefaultvalue = true;
						}
						else if (m_strShowEmptyValues.equalsIgnoreCase("OnlyEmpty")) {
							sb.append("          ,\"defaultValue\":\""+"onlyEmpty"+"\"");	
							hasdefaultvalue = true;
						}				
						sb.append("}");
						sb.append("]");
							
						sb.append("};\n");							
					}
				}
				else if ((m_strInputType.equals("S") && !m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.BOOLEAN)) || (m_strInputType.equals("M") && !m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.BOOLEAN))) {
					
					// Choice filters fill a map from displayed label to internal value, sort its
					// keys into lstKeys and emit one choice per key. Because labels are the keys,
					// two choices with the same label collapse into the last one put.
					HashMap<String,String> hmForSort = new HashMap<String,String>();
					List<String> lstKeys = new ArrayList<String>();
					
					// Object and collection items list objects, enumerations list their literal
					// values, and every other item lists raw field values.
					if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.COLLECTION) || m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.OBJECT)) {
						// choices are objects: displayed name mapped to the object identifier
						if (m_mgcolCandidateObjects != null) {
							// Configured candidates take precedence over the data source; each
							// contributes its GUI name as label and its unnamed field as value.
							for (Iterator<MegaObject> iterator = m_mgcolCandidateObjects.iterator(); iterator.hasNext();) {
								MegaObject mgobjChoice = iterator.next();
								hmForSort.put(mgobjChoice.getProp("~hXFYOdOKsC00[_GUIName]"),mgobjChoice.megaUnnamedField());
							}
						}
						else if (m_tTypeOfDataSource.equals(TypeOfDataSource.DATASET)) {
							// compute hashmap according to report dataset selection item
							if (I_mgcolNodes == null) {
								// When no rows are supplied, the Report DataSet's DataSet Create
								// rows are read; otherwise the caller's rows are used. Each row's
								// field value is an object id wrapped as "~id[X]", and only ids
								// that resolve to existing objects are listed, under their short
								// names.
								MegaCollection mgcolDataSets = m_mgobjDataSource.getCollection("~Yvazr2mvKf21[DataSet Create]");
								for (Iterator<MegaObject> iterator = mgcolDataSets.iterator(); iterator.hasNext();) {
									MegaObject megaObject = iterator.next();
									String strID = getValue(megaObject, m_mgobjReportDataSourceItem.megaField(), m_tTypeOfItemToolbox);
									if (!strID.equals("")) {
										String strObjectID = "~" + strID + "[X]";
										// Ids that are already listed are skipped before
										// resolving, so each distinct object is looked up once.
										if (!hmForSort.containsValue(strObjectID)) {
											MegaObject mgobjFromID = m_mgRoot.getObjectFromID(strObjectID);
											if (mgobjFromID.exists())
												hmForSort.put(mgobjFromID.getProp("~Z20000000D60[Short Name]"), strObjectID);
										}
									}
								}
							}
							else {
								for (MegaObject megaObject : I_mgcolNodes) {
									String strID = getValue(megaObject, m_mgobjReportDataSourceItem.megaField(), m_tTypeOfItemToolbox);
									if (!strID.equals("")) {
										String strObjectID = "~" + strID + "[X]";
										if (!hmForSort.containsValue(strObjectID)) {
											MegaObject mgobjFromID = m_mgRoot.getObjectFromID(strObjectID);
											if (mgobjFromID.exists())
												hmForSort.put(mgobjFromID.getProp("~Z20000000D60[Short Name]"), strObjectID);
										}
									}
								}
							}
						}
						else if (m_tTypeOfDataSource.equals(TypeOfDataSource.GRAPHSET)) {
							// the report datasource item may itself be a node definition
							boolean bItemIsNodeDefinition = true;
							// When the item is itself a node definition, each graph node whose
							// definitions include that item contributes its own object through
							// _idAbs, and the field search below is skipped for that node.
							if (!m_mgobjReportDataSourceItem.getClassObject().sameID("~YJniMLRORX43[]"))
								bItemIsNodeDefinition = false;
							MegaCollection mgcolGraphSetFieldList = null;
							if (I_mgcolNodes != null && I_mgcolArcs != null) {
								for (Iterator<MegaObject> iterator_nodes = I_mgcolNodes.iterator(); iterator_nodes.hasNext();) {
									MegaObject megaObject = iterator_nodes.next();
									if (bItemIsNodeDefinition) {
										if (megaObject.getCollection("~Fx)ZjAPoRHvI[GraphSet Node Definition]").get(m_mgobjReportDataSourceItem.getID()).exists()) {
											hmForSort.put(m_mgRoot.getObjectFromID(megaObject.getProp("~310000000D00[_idAbs]")).getProp("~Z20000000D60[Short Name]"),
													"~" + megaObject.getProp("~310000000D00[_idAbs]") + "[X]");
										}
										continue;
									}
									// Otherwise the field value is taken when one of the node's
									// definitions carries the field. Only when none does are the
									// arcs' definitions searched. Values appear under their
									// display text, with "~value[X]" as internal value.
									boolean bFieldFound = false;
									// first check nodes
									MegaCollection mgcolGraphSetNodeDefinition = megaObject.getCollection("~Fx)ZjAPoRHvI[GraphSet Node Definition]");
									for (Iterator<MegaObject> iterator2 = mgcolGraphSetNodeDefinition.iterator(); iterator2.hasNext();) {
										MegaObject mgobjGraphSetDefinition = iterator2.next();
										MegaCollection mgcolGraphSetField = mgobjGraphSetDefinition.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]");
										MegaObject mgobjGraphSetField = mgcolGraphSetField.get(m_mgobjReportDataSourceItem.megaField());
										// the field is contained in this node
										if (mgobjGraphSetField.exists()) {
											String fieldValue = megaObject.getProp(m_mgobjReportDataSourceItem.megaField());
											if (!fieldValue.equals("")) {
												hmForSort.put((String) megaObject.getProp(m_mgobjReportDataSourceItem.megaField(), "display"), "~" + fieldValue + "[X]");
												bFieldFound = true;
											}
										}
									}
									// the field is not from node definitions
									if (!bFieldFound) {
										// navigate in arcs to get the field
										for (Iterator<MegaObject> iterator2 = I_mgcolArcs.iterator(); iterator2.hasNext();) {
											MegaObject arc = iterator2.next();
											mgcolGraphSetFieldList = arc.getCollection("~S2yS6m7oRfcM[GraphSet Arc Definition]");
											for (Iterator<MegaObject> iterator3 = mgcolGraphSetFieldList.iterator(); iterator3.hasNext();) {
												MegaObject mgobjGraphSetDefinition = iterator3.next();
												MegaCollection mgcolGraphSetField = mgobjGraphSetDefinition.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]");
												MegaObject mgobjGraphSetField = mgcolGraphSetField.get(m_mgobjReportDataSourceItem.megaField());
												if (mgobjGraphSetField.exists()) {
													String fieldValue = megaObject.getProp(m_mgobjReportDataSourceItem.megaField());
													if (!fieldValue.equals("")) {
														hmForSort.put((String) megaObject.getProp(m_mgobjReportDataSourceItem.megaField(), "display"), "~" + fieldValue + "[X]");
													}
												}
											}
										}
									}
								}
							}
							else {
								// Without supplied nodes and arcs, the first GraphSet created from
								// the data source is loaded with LoadNodes, and its nodes and
								// links are read. The four objects obtained are released at the
								// end of this branch.
								MegaCollection mgcolGraphSeCreate = m_mgobjDataSource.getCollection("~zSbwyy(QRvPR[GraphSetCreate]");
								MegaObject mgobjGraphSet = mgcolGraphSeCreate.get(1);
								mgobjGraphSet.callMethod("~61RF8uLYRfV5[LoadNodes]");
								MegaCollection mgcolNodes = mgobjGraphSet.getCollection("~Lh9N(8MQR1nQ[GraphSet Node]");
								MegaCollection mgcolArcs = mgobjGraphSet.getCollection("~bg9NpBMQRjoQ[GraphSet Link]");
								for (Iterator<MegaObject> iterator_nodes = mgcolNodes.iterator(); iterator_nodes.hasNext();) {
									MegaObject megaObject = iterator_nodes.next();
									if (bItemIsNodeDefinition) {
										if (megaObject.getCollection("~Fx)ZjAPoRHvI[GraphSet Node Definition]").get(m_mgobjReportDataSourceItem.getID()).exists()) {
											hmForSort.put(m_mgRoot.getObjectFromID(megaObject.getProp("~310000000D00[_idAbs]")).getProp("~Z20000000D60[Short Name]"),
													"~" + megaObject.getProp("~310000000D00[_idAbs]") + "[X]");
										}
										continue;
									}
									boolean bFieldFound = false;
									// first check nodes
									MegaCollection mgcolGraphSetNodeDefinition = megaObject.getCollection("~Fx)ZjAPoRHvI[GraphSet Node Definition]");
									for (Iterator<MegaObject> iterator2 = mgcolGraphSetNodeDefinition.iterator(); iterator2.hasNext();) {
										MegaObject mgobjGraphSetDefinition = iterator2.next();
										MegaCollection mgcolGraphSetField = mgobjGraphSetDefinition.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]");
										MegaObject mgobjGraphSetField = mgcolGraphSetField.get(m_mgobjReportDataSourceItem.megaField());
										// the field is contained in this node
										if (mgobjGraphSetField.exists()) {
											String fieldValue = megaObject.getProp(m_mgobjReportDataSourceItem.megaField());
											if (!fieldValue.equals("")) {
												hmForSort.put((String) megaObject.getProp(m_mgobjReportDataSourceItem.megaField(), "display"), "~" + fieldValue + "[X]");
												bFieldFound = true;
											}
										}
									}
									// the field is not from node definitions
									if (!bFieldFound) {
										// navigate in arcs to get the field
										for (Iterator<MegaObject> iterator2 = mgcolArcs.iterator(); iterator2.hasNext();) {
											MegaObject arc = iterator2.next();
											mgcolGraphSetFieldList = arc.getCollection("~S2yS6m7oRfcM[GraphSet Arc Definition]");
											for (Iterator<MegaObject> iterator3 = mgcolGraphSetFieldList.iterator(); iterator3.hasNext();) {
												MegaObject mgobjGraphSetDefinition = iterator3.next();
												MegaCollection mgcolGraphSetField = mgobjGraphSetDefinition.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]");
												MegaObject mgobjGraphSetField = mgcolGraphSetField.get(m_mgobjReportDataSourceItem.megaField());
												if (mgobjGraphSetField.exists()) {
													String fieldValue = megaObject.getProp(m_mgobjReportDataSourceItem.megaField());
													if (!fieldValue.equals("")) {
														hmForSort.put((String) megaObject.getProp(m_mgobjReportDataSourceItem.megaField(), "display"), "~" + fieldValue + "[X]");
													}
												}
											}
										}
									}
								}
								mgcolGraphSeCreate.release();
								mgobjGraphSet.release();
								mgcolNodes.release();
								mgcolArcs.release();
							}
						}
						// Object choices are sorted by label as plain strings.
						lstKeys = new ArrayList<String>(hmForSort.keySet());
						Collections.sort(lstKeys);
					}
					else if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.ENUM)) {
						// Enumeration choices come, in order of preference, from the values of the
						// item's first MetaAttribute, from the literal values of its first
						// TaggedValue, or from its own Property Literal Value collection. Each
						// value gives its short name as label and its Internal Value as value.
						MegaObject megaobjTaggedValue = null;
						// compute hashmap according to report dataset selection item
						if (m_mgobjReportDataSourceItem.getType("~PDpaZWvgRjrT[GraphSet Field Definition]").exists()) {
							// GraphSet field definitions reach their MetaAttribute through a
							// different link than dataset properties and have no TaggedValue
							// fallback here.
							megaobjTaggedValue = m_mgobjReportDataSourceItem.getCollection("~3V0JjtahRP)D[MetaAttribute]").get(1);
							if (megaobjTaggedValue.exists()) {
								MegaCollection mcolEnumValues = megaobjTaggedValue.getCollection("~(0000000C830[MetaAttributeValue]");
								for (Iterator<MegaObject> iterator = mcolEnumValues.iterator(); iterator.hasNext();) {
									MegaObject megaObject = iterator.next();
									String strEnumName = m_mgRoot.currentEnvironment().resources().name(megaObject,"ShortName");
									String strEnumValue = megaObject.getProp("~L20000000L50[Internal Value]");
									hmForSort.put(strEnumName, strEnumValue);
								}
							}
						}
						else {
							megaobjTaggedValue = m_mgobjReportDataSourceItem.getCollection("~DesjBwSxK5HG[MetaAttribute]").get(1);
							if (megaobjTaggedValue.exists()) {
								MegaCollection mcolEnumValues = megaobjTaggedValue.getCollection("~(0000000C830[MetaAttributeValue]");
								for (Iterator<MegaObject> iterator = mcolEnumValues.iterator(); iterator.hasNext();) {
									MegaObject megaObject = iterator.next();
									String strEnumName = m_mgRoot.currentEnvironment().resources().name(megaObject,"ShortName");
									String strEnumValue = megaObject.getProp("~L20000000L50[Internal Value]");
									hmForSort.put(strEnumName, strEnumValue);
								}
							} else {
								// TaggedValue literal entries are followed through getType(null)
								// to the value object before reading its name and internal value.
								megaobjTaggedValue = m_mgobjReportDataSourceItem.getCollection("~ntVivNBKLzQG[TaggedValue]").get(1);
								if (megaobjTaggedValue.exists()) {
									MegaCollection mcolEnumValues = megaobjTaggedValue.getCollection("~LOTx87GkEjmT[Property Literal Value]");
									for (Iterator<MegaObject> iterator = mcolEnumValues.iterator(); iterator.hasNext();) {
										MegaObject megaObject = iterator.next();
										MegaObject mgobjOfValue = megaObject.getType(null);
										String strEnumName = m_mgRoot.currentEnvironment().resources().name(mgobjOfValue,"ShortName");
										String strEnumValue = mgobjOfValue.getProp("~L20000000L50[Internal Value]");
										hmForSort.put(strEnumName, strEnumValue);
									}
								}
							}
						}
						// Tested after the branches above: when the last owner looked up does not
						// exist, the item's own literal values are used.
						if (!megaobjTaggedValue.exists()) {
							MegaCollection mcolEnumValues = m_mgobjReportDataSourceItem.getCollection("~LOTx87GkEjmT[Property Literal Value]");
							for (Iterator<MegaObject> iterator = mcolEnumValues.iterator(); iterator.hasNext();) {
								MegaObject megaObject = iterator.next();
								MegaObject mgobjOfValue = megaObject.getType(null);
								String strEnumName = m_mgRoot.currentEnvironment().resources().name(mgobjOfValue,"ShortName");
								String strEnumValue = mgobjOfValue.getProp("~L20000000L50[Internal Value]");
								hmForSort.put(strEnumName, strEnumValue);
							}
						}
						// check if all values are double values to sort them as numbers ascending
						// otherwise they are sorted as strings
						boolean bAllValuesAreDoubles = true;
						for (Map.Entry<String, String> entry : hmForSort.entrySet()) {
						    if (!StudioReportV2Data.isDoubleValue(entry.getValue())) {
						    	bAllValuesAreDoubles = false;
						    	break;
						    } 
						}
						if (!bAllValuesAreDoubles) {
							lstKeys = new ArrayList<String>(hmForSort.keySet());
							Collections.sort(lstKeys);
						}
						else {
							// Bubble sort on the numeric value behind each label. Here swapped
							// means that no exchange happened during the pass, so passes repeat
							// until one makes no exchange. For example, internal values 10, 2 and
							// 7 put their labels in the order 2, 7, 10.
							lstKeys = new ArrayList<String>(hmForSort.keySet());
							int length = lstKeys.size();
							boolean swapped = false;
							while (!swapped)
							{				
								swapped = true;
								for (int cpt = 0; cpt < length - 1; cpt++) {
									String oValue1 = hmForSort.get(lstKeys.get(cpt));
									String oValue2 = hmForSort.get(lstKeys.get(cpt+1));
									boolean bGoUp = false;
									Double dValue1 = Double.valueOf(oValue1);
									Double dValue2 = Double.valueOf(oValue2);
									if (dValue1 > dValue2)
										bGoUp = true;
	
									if (bGoUp == true) {
										// List.set returns the element it replaced, so this single
										// statement exchanges the neighbours at cpt and cpt+1.
										lstKeys.set(cpt + 1, lstKeys.set(cpt, lstKeys.get(cpt + 1)));
										swapped = false;
									}
								}
							}
						}						
					}
					else {
						// dataset
						if (m_tTypeOfDataSource.equals(TypeOfDataSource.DATASET)) {
							// compute hashmap according to report dataset selection item
							if (I_mgcolNodes == null) {
								// Plain values from dataset rows: label and value are both the
								// text returned by getValue, in internal or display form depending
								// on the item type. Empty values are skipped.
								MegaCollection mgcolDataSets = m_mgobjDataSource.getCollection("~Yvazr2mvKf21[DataSet Create]");
								for (Iterator<MegaObject> iterator = mgcolDataSets.iterator(); iterator.hasNext();) {
									MegaObject megaObject = iterator.next();
									String strID = getValue(megaObject, m_mgobjReportDataSourceItem.megaField(), m_tTypeOfItemToolbox);
									if (!strID.equals("")) {
										// The containsValue test keeps one entry per distinct
										// value; since label and value are equal, a second put
										// would only rewrite the same key.
										if (!hmForSort.containsValue(strID)) {
											hmForSort.put(strID, strID);
										}
									}
								}
							}
							else {
								for (MegaObject megaObject : I_mgcolNodes) {
									String strID = getValue(megaObject, m_mgobjReportDataSourceItem.megaField(), m_tTypeOfItemToolbox);
									if (!strID.equals("")) {
										if (!hmForSort.containsValue(strID)) {
											hmForSort.put(strID, strID);
										}
									}
								}
							}
						}
						else if (m_tTypeOfDataSource.equals(TypeOfDataSource.GRAPHSET)) {
							// For graph sources, a node's value is taken when one of its
							// definitions carries the field; otherwise the arcs' definitions are
							// searched. This mirrors the object branch, but the raw field text is
							// used as both label and value.
							MegaCollection mgcolGraphSetFieldList = null;
							if (I_mgcolNodes != null && I_mgcolArcs != null) {
								for (Iterator<MegaObject> iterator_nodes = I_mgcolNodes.iterator(); iterator_nodes.hasNext();) {
									MegaObject megaObject = iterator_nodes.next();
									boolean bFieldFound = false;
									// retrieve object fields
									// first check nodes
									MegaCollection mgcolGraphSetNodeDefinition = megaObject.getCollection("~Fx)ZjAPoRHvI[GraphSet Node Definition]");
									for (Iterator<MegaObject> iterator2 = mgcolGraphSetNodeDefinition.iterator(); iterator2.hasNext();) {
										MegaObject mgobjGraphSetDefinition = iterator2.next();
										MegaCollection mgcolGraphSetField = mgobjGraphSetDefinition.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]");
										MegaObject mgobjGraphSetField = mgcolGraphSetField.get(m_mgobjReportDataSourceItem.megaField());
										// the field is contained in this node
										if (mgobjGraphSetField.exists()) {
											String fieldValue = megaObject.getProp(m_mgobjReportDataSourceItem.megaField());
											if (!fieldValue.equals("")) {
												if (!hmForSort.containsValue(fieldValue))
													hmForSort.put(fieldValue, fieldValue);
												bFieldFound = true;
											}
										}
									}
									// the field is not from node definitions
									if (!bFieldFound) {
										// navigate in arcs to get the field
										for (Iterator<MegaObject> iterator2 = I_mgcolArcs.iterator(); iterator2.hasNext();) {
											MegaObject arc = iterator2.next();
											mgcolGraphSetFieldList = arc.getCollection("~S2yS6m7oRfcM[GraphSet Arc Definition]");
											for (Iterator<MegaObject> iterator3 = mgcolGraphSetFieldList.iterator(); iterator3.hasNext();) {
												MegaObject mgobjGraphSetDefinition = iterator3.next();
												MegaCollection mgcolGraphSetField = mgobjGraphSetDefinition.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]");
												MegaObject mgobjGraphSetField = mgcolGraphSetField.get(m_mgobjReportDataSourceItem.megaField());
												if (mgobjGraphSetField.exists()) {
													String fieldValue = megaObject.getProp(m_mgobjReportDataSourceItem.megaField());
													if (!fieldValue.equals("")) {
														if (!hmForSort.containsValue(fieldValue))
															hmForSort.put(fieldValue, fieldValue);
													}
												}
											}
										}
									}
								}
							}
							else {
								// The data source is read with the same load-and-release sequence
								// as in the object branch.
								MegaCollection mgcolGraphSeCreate = m_mgobjDataSource.getCollection("~zSbwyy(QRvPR[GraphSetCreate]");
								MegaObject mgobjGraphSet = mgcolGraphSeCreate.get(1);
								mgobjGraphSet.callMethod("~61RF8uLYRfV5[LoadNodes]");
								MegaCollection mgcolNodes = mgobjGraphSet.getCollection("~Lh9N(8MQR1nQ[GraphSet Node]");
								MegaCollection mgcolArcs = mgobjGraphSet.getCollection("~bg9NpBMQRjoQ[GraphSet Link]");
								for (Iterator<MegaObject> iterator_nodes = mgcolNodes.iterator(); iterator_nodes.hasNext();) {
									MegaObject megaObject = iterator_nodes.next();
									boolean bFieldFound = false;
									// retrieve object fields
									// first check nodes
									MegaCollection mgcolGraphSetNodeDefinition = megaObject.getCollection("~Fx)ZjAPoRHvI[GraphSet Node Definition]");
									for (Iterator<MegaObject> iterator2 = mgcolGraphSetNodeDefinition.iterator(); iterator2.hasNext();) {
										MegaObject mgobjGraphSetDefinition = iterator2.next();
										MegaCollection mgcolGraphSetField = mgobjGraphSetDefinition.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]");
										MegaObject mgobjGraphSetField = mgcolGraphSetField.get(m_mgobjReportDataSourceItem.megaField());
										// the field is contained in this node
										if (mgobjGraphSetField.exists()) {									
											String fieldValue = megaObject.getProp(m_mgobjReportDataSourceItem.megaField());
											if (!fieldValue.equals("")) {
												if (!hmForSort.containsValue(fieldValue))
													hmForSort.put(fieldValue, fieldValue);
												bFieldFound = true;
											}
			
										}
									}
									// the field is not from node definitions
									if (!bFieldFound) {
										// navigate in arcs to get the field
										for (Iterator<MegaObject> iterator2 = mgcolArcs.iterator(); iterator2.hasNext();) {
											MegaObject arc = iterator2.next();
											mgcolGraphSetFieldList = arc.getCollection("~S2yS6m7oRfcM[GraphSet Arc Definition]");
											for (Iterator<MegaObject> iterator3 = mgcolGraphSetFieldList.iterator(); iterator3.hasNext();) {
												MegaObject mgobjGraphSetDefinition = iterator3.next();
												MegaCollection mgcolGraphSetField = mgobjGraphSetDefinition.getCollection("~KCpamXvgRbyT[GraphSet Field Definition]");
												MegaObject mgobjGraphSetField = mgcolGraphSetField.get(m_mgobjReportDataSourceItem.megaField());
												if (mgobjGraphSetField.exists()) {
													String fieldValue = megaObject.getProp(m_mgobjReportDataSourceItem.megaField());
													if (!fieldValue.equals("")) {
														if (!hmForSort.containsValue(fieldValue))
															hmForSort.put(fieldValue, fieldValue);
													}
												}
											}
										}
									}
								}
								mgcolGraphSeCreate.release();
								mgobjGraphSet.release();
								mgcolNodes.release();
								mgcolArcs.release();
							}
						}
						// check if all values are double values to sort them as numbers ascending
						// otherwise they are sorted as strings
						boolean bAllValuesAreDoubles = true;
						for (Map.Entry<String, String> entry : hmForSort.entrySet()) {
						    if (!StudioReportV2Data.isDoubleValue(entry.getValue())) {
						    	bAllValuesAreDoubles = false;
						    	break;
						    }
						}
						if (!bAllValuesAreDoubles) {
							lstKeys = new ArrayList<String>(hmForSort.keySet());
							Collections.sort(lstKeys);
						}
						else {
							// Same numeric bubble sort as for enumerations; it runs only when
							// every value parses as a number.
							lstKeys = new ArrayList<String>(hmForSort.keySet());
							int length = lstKeys.size();
							boolean swapped = false;
							while (!swapped)
							{				
								swapped = true;
								for (int cpt = 0; cpt < length - 1; cpt++) {
									String oValue1 = hmForSort.get(lstKeys.get(cpt));
									String oValue2 = hmForSort.get(lstKeys.get(cpt+1));
									boolean bGoUp = false;
									Double dValue1 = Double.valueOf(oValue1);
									Double dValue2 = Double.valueOf(oValue2);
									if (dValue1 > dValue2)
										bGoUp = true;
	
									if (bGoUp == true) {
										lstKeys.set(cpt + 1, lstKeys.set(cpt, lstKeys.get(cpt + 1)));
										swapped = false;
									}
								}
							}
						}
					}

					// Choice filters use singleChoice or multipleChoice as both attributeType and
					// operator; the enclosing condition guarantees an "S" or "M" input type here.
					if (m_strInputType.equals("S")) {
						sb.append("    \"attributeType\": \"singleChoice\",");
						sb.append("    \"title\": \"" + escapeJs(getReportFilterName()) + "\",");
					}
					else if (m_strInputType.equals("M")) {
						sb.append("    \"attributeType\": \"multipleChoice\",");
						sb.append("    \"title\": \"" + escapeJs(getReportFilterName()) + "\",");					
					}

					sb.append("    \"conditions\": [{");

					if (m_strInputType.equals("S"))
						sb.append("        \"operator\": \"singleChoice\",");
					else if (m_strInputType.equals("M"))
						sb.append("        \"operator\": \"multipleChoice\",");
			
					// BEGIN : try to insert an empty element to avoid choice on singlechoice filter
					boolean bFirstAdded = false;
					sb.append("        \"text\": \"\",");
					sb.append("        \"value\": [");
					// Single choice starts with an empty-valued "No value selected" entry, and
					// bFirstAdded then puts a comma before every following choice.
					if (m_strInputType.equals("S")) {	
						bFirstAdded = true;
						sb.append("{");				
						sb.append("              \"internal\":\""+""+"\""); 
						sb.append("              ,\"external\":\""+strNoValueLabel+"\"");
						sb.append("}");			
					}	
					// END : try to insert an empty element to avoid choice on singlechoice filter			

					for (Iterator<String> iterator = lstKeys.iterator(); iterator.hasNext();) {
						String keyname = iterator.next();

						// In multiple mode the first listed choice sets bFirstAdded, so only the
						// choices after it are preceded by a comma.
						if (bFirstAdded) 
							sb.append(",");
						else
							bFirstAdded = true;

						sb.append("{");

						// All item types emit the same shape: internal is the mapped value and
						// external the label, both escaped.
						if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.COLLECTION) || m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.OBJECT)) {
							sb.append("            \"internal\":\""+escapeJs(hmForSort.get(keyname))+"\""); 
							sb.append("            ,\"external\":\""+escapeJs(keyname)+"\"");
						}
						else if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.ENUM)) {
							sb.append("            \"internal\":\""+escapeJs(hmForSort.get(keyname))+"\""); 
							sb.append("            ,\"external\":\""+escapeJs(keyname)+"\"");
						}
						else {
							sb.append("            \"internal\":\""+escapeJs(hmForSort.get(keyname))+"\""); 
							sb.append("            ,\"external\":\""+escapeJs(keyname)+"\"");
						}
						
						sb.append("}");
					}
					
					sb.append("                   ]");
					
					// Single choice preset: for objects, the selected object's unnamed field;
					// otherwise the stored value. Either is emitted only when it appears among the
					// listed values. When nothing matches, an empty default selects the no-value
					// entry.
					if (m_strInputType.equals("S")) {
						boolean bDefaultValueAdded = false;
						if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.COLLECTION) || m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.OBJECT)) {
							if (m_mgobjObject != null) {
								if (hmForSort.containsValue(m_mgobjObject.megaUnnamedField())) {
									bDefaultValueAdded = true;
									sb.append("          ,\"defaultValue\":\""+escapeJs(m_mgobjObject.megaUnnamedField())+"\"");
									hasdefaultvalue = true;
								}
							}
						}
						else if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.ENUM)) {
							if (!m_strValue.equals("UNDEFINED")) {
								if (hmForSort.containsValue(m_strValue)) {
									bDefaultValueAdded = true;
									sb.append("          ,\"defaultValue\":\""+escapeJs(m_strValue)+"\"");
									hasdefaultvalue = true;
								}
							}
						}
						else {
							if (!m_strValue.equals("UNDEFINED")) {
								if (hmForSort.containsValue(m_strValue)) {
									bDefaultValueAdded = true;
									sb.append("           ,\"defaultValue\":\""+escapeJs(m_strValue)+"\"");
									hasdefaultvalue = true;
								}
							}
						}
						// insert an empty element to avoid choice on singlechoice filter
						if (!bDefaultValueAdded)
							sb.append("          ,\"defaultValue\":\""+""+"\"");
					}
					else if (m_strInputType.equals("M")) {
					
						// Multiple-choice presets, each wrapped in its own object. For objects,
						// the selected collection is intersected with the listed values. For
						// enumerations and plain values, the comma-separated m_strValue is matched
						// against the listed internal values.
						sb.append("          ,\"defaultValues\": [");

						boolean bFirst = false;

						if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.COLLECTION) || m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.OBJECT)) {
							// When m_strValue is "all", every listed choice is preset, whatever
							// the selected collection holds; with neither a selection nor "all",
							// no preset is emitted.
							if (m_mgcolObjects != null && !m_strValue.equals("all")) {
								for (int cpt = 1; cpt <= m_mgcolObjects.size(); cpt++) {
									MegaObject mgobjChoice = m_mgcolObjects.get(cpt);
									if (hmForSort.containsValue(mgobjChoice.megaUnnamedField())) {
										if (!bFirst)
											bFirst = true;
										else
											sb.append(",");
										sb.append("{");
										sb.append("            \"defaultValue\":\""+escapeJs(mgobjChoice.megaUnnamedField()) +"\"");
										hasdefaultvalue = true;
										sb.append("}");
									}
								}
							}
							else if (m_strValue.equals("all")) {
								for (Iterator<String> iterator = lstKeys.iterator(); iterator.hasNext();) {
									String keyname = iterator.next();
									if (!bFirst) 
										bFirst = true;
									else
										sb.append(",");
									sb.append("{");
									sb.append("            \"defaultValue\":\""+escapeJs(hmForSort.get(keyname))+"\"");
									hasdefaultvalue = true;
									sb.append("}");
								}
							}
						}
						else if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.ENUM)) {
							// The stored comma list is matched against each listed internal value,
							// so presets follow the sorted choice order rather than the stored
							// order.
							if (!m_strValue.equals("UNDEFINED") && !m_strValue.equals("all")) {
								List<String> lstForProps = Arrays.asList(m_strValue.split(","));
								for (Iterator<String> iterator = lstKeys.iterator(); iterator.hasNext();) {
									String keyname = iterator.next();
									if (lstForProps.contains(hmForSort.get(keyname))) {
										if (!bFirst) {
											bFirst = true;
										}
										else
											sb.append(",");
										sb.append("{");
										sb.append("            \"defaultValue\":\""+escapeJs(hmForSort.get(keyname))+"\"");
										hasdefaultvalue = true;
										sb.append("}");
									}
								}
							}
							else if (m_strValue.equals("all")) {
								for (Iterator<String> iterator = lstKeys.iterator(); iterator.hasNext();) {
									String keyname = iterator.next();
									if (!bFirst) 
										bFirst = true;
									else
										sb.append(",");
									sb.append("{");
									sb.append("            \"defaultValue\":\""+escapeJs(keyname)+"\"");
									hasdefaultvalue = true;
									sb.append("}");
								}							
							}
						}
						else {
							if (!m_strValue.equals("UNDEFINED") && !m_strValue.equals("all")) {
								List<String> lstForProps = Arrays.asList(m_strValue.split(","));
								for (Iterator<String> iterator = lstKeys.iterator(); iterator.hasNext();) {
									String keyname = iterator.next();
									if (lstForProps.contains(hmForSort.get(keyname))) {
										if (!bFirst) {
											bFirst = true;
										}
										else
											sb.append(",");
										sb.append("{");
										sb.append("            \"defaultValue\":\""+escapeJs(hmForSort.get(keyname))+"\"");
										hasdefaultvalue = true;
										sb.append("}");
									}
								}
							}
							else if (m_strValue.equals("all")) {
								for (Iterator<String> iterator = lstKeys.iterator(); iterator.hasNext();) {
									String keyname = iterator.next();
									if (!bFirst) 
										bFirst = true;
									else
										sb.append(",");
									sb.append("{");
									sb.append("            \"defaultValue\":\""+escapeJs(keyname)+"\"");
									hasdefaultvalue = true;
									sb.append("}");
								}							
							}
						}
						sb.append("                             ]");				
					}
					sb.append("}");

					// add empty values
					if (m_tTypeOfDataSource.equals(TypeOfDataSource.DATASET) || m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.ENUM)) {
						// The empty-value modes are offered only for dataset sources or
						// enumerations, and here without the All option that custom filters list.
						sb.append(", {");
						sb.append("        \"operator\": \"emptyValues\",");
						sb.append("        \"text\": \"\",");
						sb.append("        \"value\": [");
						sb.append("          {");
						sb.append("          \"internal\":\""+"default"+"\"");
						sb.append("          ,\"external\":\""+strDisplayValuesLabel+"\"");
						sb.append("          },{");
						sb.append("          \"internal\":\""+"nonEmpty"+"\"");
						sb.append("          ,\"external\":\""+strNonEmptyLabel+"\"");
						sb.append("          },{");
						sb.append("          \"internal\":\""+"onlyEmpty"+"\"");
						sb.append("          ,\"external\":\""+strOnlyEmptyLabel+"\"");
						sb.append("          }");
						sb.append("                   ]");				
						if (m_strShowEmptyValues.equalsIgnoreCase("Default")) {
							sb.append("          ,\"defaultValue\":\""+"default"+"\"");		
						}
						else if (m_strShowEmptyValues.equalsIgnoreCase("NonEmpty")) {
							sb.append("          ,\"defaultValue\":\""+"nonEmpty"+"\"");	
							hasdefaultvalue = true;
						}
						else if (m_strShowEmptyValues.equalsIgnoreCase("OnlyEmpty")) {
							sb.append("          ,\"defaultValue\":\""+"onlyEmpty"+"\"");
							hasdefaultvalue = true;
						}
						sb.append("}");
					}
					sb.append("]");
					sb.append("};\n");
				}
				// boolean
				else if ((m_strInputType.equals("S") && m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.BOOLEAN)) || (m_strInputType.equals("M") && m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.BOOLEAN))) {

					// Booleans use two fixed choices, 0 for false and 1 for true, plus the
					// no-value entry in single mode.
					if (m_strInputType.equals("S")) {
						sb.append("    \"attributeType\": \"singleChoice\",");
						sb.append("    \"title\": \"" + escapeJs(getReportFilterName()) + "\",");
					}
					else if (m_strInputType.equals("M")) {
						sb.append("    \"attributeType\": \"multipleChoice\",");
						sb.append("    \"title\": \"" + escapeJs(getReportFilterName()) + "\",");					
					}
					
					sb.append("    \"conditions\": [{");
					
					if (m_strInputType.equals("S"))
						sb.append("        \"operator\": \"singleChoice\",");
					else if (m_strInputType.equals("M"))
						sb.append("        \"operator\": \"multipleChoice\",");					
					
					sb.append("        \"text\": \"\",");
					sb.append("        \"value\": [");
					if (m_strInputType.equals("S")) {
						sb.append("              {");				
						sb.append("              \"internal\":\""+""+"\""); 
						sb.append("              ,\"external\":\""+strNoValueLabel+"\"");
						sb.append("              },");				
					}	
					sb.append("                {");
					sb.append("                \"internal\":\"0\"");
					sb.append("                ,\"external\":\""+strFalseLabel+"\"");
					sb.append("                },");
					sb.append("                {");
					sb.append("                \"internal\":\"1\"");
					sb.append("                ,\"external\":\""+strTrueLabel+"\"");
					sb.append("                }");
					sb.append("                   ]");
					
					if (m_strInputType.equals("S")) {
						// Presets are found with contains on m_strValue. In single mode 0 wins
						// when both digits are present.
						if (!m_strValue.equals("UNDEFINED") && m_strValue.contains("0")) {
							sb.append("            ,\"defaultValue\":\"0\"");
							hasdefaultvalue = true;	
						}		
						else if (!m_strValue.equals("UNDEFINED") && m_strValue.contains("1")) {
							sb.append("            ,\"defaultValue\":\"1\"");	
							hasdefaultvalue = true;
						}
					}
					else if (m_strInputType.equals("M")) {
						sb.append("          ,\"defaultValues\": [");
						boolean bFirst = false;
						// In multiple mode each digit is tested separately, so "0,1" presets both
						// choices.
						if (!m_strValue.equals("UNDEFINED") && m_strValue.contains("0")) {
							bFirst = true;
							sb.append("          {");					
							sb.append("            \"defaultValue\":\"0\"");	 
							hasdefaultvalue = true;
							sb.append("          }");
						}
						if (!m_strValue.equals("UNDEFINED") && m_strValue.contains("1")) {
							if (bFirst)
								sb.append(",");
							sb.append("          {");					
							sb.append("            \"defaultValue\":\"1\"");	
							hasdefaultvalue = true;
							sb.append("          }");				
						}	
						sb.append("                   ]");				
					}
					sb.append("}");
					sb.append(",{");
					sb.append("        \"operator\": \"emptyValues\",");
					sb.append("        \"text\": \"\",");
					sb.append("        \"value\": [");
					sb.append("          {");
					sb.append("          \"internal\":\""+"default"+"\"");
					sb.append("          ,\"external\":\""+strDisplayValuesLabel+"\"");
					sb.append("          },{");
					sb.append("          \"internal\":\""+"nonEmpty"+"\"");
					sb.append("          ,\"external\":\""+strNonEmptyLabel+"\"");
					sb.append("          },{");
					sb.append("          \"internal\":\""+"onlyEmpty"+"\"");
					sb.append("          ,\"external\":\""+strOnlyEmptyLabel+"\"");
					sb.append("          }");
					sb.append("                   ]");				
					if (m_strShowEmptyValues.equalsIgnoreCase("Default")) {
						sb.append("          ,\"defaultValue\":\""+"default"+"\"");		
					}
					else if (m_strShowEmptyValues.equalsIgnoreCase("NonEmpty")) {
						sb.append("          ,\"defaultValue\":\""+"nonEmpty"+"\"");
						hasdefaultvalue = true;
					}
					else if (m_strShowEmptyValues.equalsIgnoreCase("OnlyEmpty")) {
						sb.append("          ,\"defaultValue\":\""+"onlyEmpty"+"\"");
						hasdefaultvalue = true;
					}				
					sb.append("}");
					sb.append("]");

					sb.append("};\n");					
				}

				// modifiers on filter
				String strLaunchToolboxFunction = "";
				// The launch callback names the client function that applies the filter:
				// studioreport_getResult for datasets and studioreport_updateRenderingData for
				// graph sets.
				if (m_tTypeOfDataSource.equals(TypeOfDataSource.DATASET))
					strLaunchToolboxFunction = "studioreport_getResult";
				else if (m_tTypeOfDataSource.equals(TypeOfDataSource.GRAPHSET))
					strLaunchToolboxFunction = "studioreport_updateRenderingData";
				
				// The binding string is computed again on each call; the layouts pass the same
				// string to the refresh button of non-immediate filters.
				String strBindedContentsAndDataSets = computeBindedContentsAndDataSets();
				
				// filterdata<ID> holds four comma-joined fields: the immediate-refresh flag, the
				// binding string, the content-and-data-source string and the item type name, for
				// example "false,<bindings>,<contents>,ENUM".
				String strContents = ""+bReportContentsAreRefreshedImmediately+","+strBindedContentsAndDataSets+","
									+m_strContentAndDataSource+","+m_tTypeOfItemToolbox;

				// A script element is created, its text declares filterdata<ID>, and appending it
				// to the document head runs that declaration in the page's global scope.
				sb.append("var scrptVar = document.createElement(\"script\");\n");
				sb.append("scrptVar.setAttribute(\"type\", \"text/javascript\");\n");
				sb.append("scrptVar.setAttribute(\"language\", \"javascript\");\n");
				String jsData = "var "+"filterdata"+m_strReportFilterID+" = "+"\""+strContents+"\""+";\n";			
			
				// jsData already contains quotes, so it is escaped again here to fit inside the
				// quoted text assignment.
				sb.append("scrptVar.text = \"" + StringEscapeUtils.escapeJavaScript(jsData) + "\";\n");
				sb.append("document.getElementsByTagName(\"head\")[0].appendChild(scrptVar);\n"); 

				// Without image mode the tool opens immediately. In image mode the same call is
				// attached to the elements FilterClickImage<ID>, FilterClick<ID> and
				// FilterClickHDPOD<ID>, whose ids getFilterViewExtJS produces.
				if (!bFilterIsImage)
					sb.append("  parent.mega_global_launchReportTool(\"\", filter"+m_strReportFilterID+","+strLaunchToolboxFunction+");");
				else {
					// filter image
					String strResourceURL = AnalysisRenderingToolbox.getResourceURL("report_filter_white.png", I_comReport, m_mgRoot);
					sb.append("var filterImage = document.getElementById(\"FilterClickImage"+getReportFilterID()+"\");\n");
					sb.append("if (filterImage != null){ \n");
					// Without any preset the image src is cleared; otherwise it shows the white
					// filter icon.
					if (!hasdefaultvalue)
						sb.append(" filterImage.src = \"\";");
					else
						sb.append(" filterImage.src = \""+strResourceURL+"\";");
					sb.append("filterImage.onclick = function(){parent.mega_global_launchReportTool(\"\", filter"+m_strReportFilterID+","+strLaunchToolboxFunction+");};\n");
					// filter link
					sb.append("var filterSpan = document.getElementById(\"FilterClick"+getReportFilterID()+"\");\n");
					sb.append("filterSpan.onclick = function(){parent.mega_global_launchReportTool(\"\", filter"+m_strReportFilterID+","+strLaunchToolboxFunction+");};\n");	
					// filter image hdpo
					sb.append("var filterHDPOD = document.getElementById(\"FilterClickHDPOD"+getReportFilterID()+"\");\n");
					sb.append("filterHDPOD.onclick = function(){parent.mega_global_launchReportTool(\"\", filter"+m_strReportFilterID+","+strLaunchToolboxFunction+");};\n");
					sb.append(" } \n");
				}
			}
			return sb.toString();
		}		

        /** Return the HTML filter for the given type of item in input */
        public String getFilterHTML(List<MegaObject> contentObjects) {

            // Builds the HTML form of the filter used outside ExtJS display: text inputs and
            // selects whose onchange handlers call studioreport_ComputeFilter_* with the refresh
            // flag, binding string, content string and the changed value or element. Returns the
            // markup given to setHTMLScript if any, and an empty string when no data source is set
            // or the filter is hidden. A non-null contentObjects replaces reading dataset rows.
            if (!m_strFilterScriptHTML.equals(""))
                return m_strFilterScriptHTML;

            String strFilterHTML = "";

            if (m_mgobjDataSource == null)
                return strFilterHTML;

            if (m_strVisibility.equals("H"))
                return strFilterHTML;

            // Read-only filters add the disabled attribute to their text inputs and disable every
            // option of their selects.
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
            String strGUIFalse = m_mgRoot.currentEnvironment().resources().name("~LLmMiYMyMrMB[False]", "GuiShortName");
            String strGUITrue = m_mgRoot.currentEnvironment().resources().name("~jKmMcYMyMjKB[True]", "GuiShortName");
            String strGUINoValue = m_mgRoot.currentEnvironment().resources().name("~0tbEZi3INPY1[No value selected]", "GuiShortName");

            // Build calling function string
            String dataSet = computeBindedContentsAndDataSets();
            // Handler arguments are the refresh flag as a literal, then the binding and content
            // strings inside single quotes; each handler appends this.value or this after them.
            String strCallingFunction = strInstantRefresh + ","
                    + "'" + dataSet + "',"
                    + "'" + m_strContentAndDataSource + "'";

            // Form table for input Item
            if (m_strInputType.equals("C")) {
                // Custom filters render three labelled text inputs, for the lower-bound field, the
                // upper-bound field and the value, plus the empty-value select. Labels depend on
                // the item type: Less than, Greater than and Equal to for numbers; Before, After
                // and The for dates; Begins with, Ends with and Contains otherwise.
                strFilterHTML += "<table>";

                // less than or begins with
                if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.NUM) || m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.NUMDISPLAY))
                    strFilterHTML += "<tr><td>" + strGUIInferiorToNum + "</td><td>";
                else if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE))
                    strFilterHTML += "<tr><td>" + strGUIBefore + "</td><td>";
                else
                    strFilterHTML += "<tr><td>" + strGUIInferiorToAlpha + "</td><td>";

                // All inputs share the filter id as name; the handler that is called tells which
                // field changed.
                strFilterHTML += "<input type=\"text\" name=\"" + m_strReportFilterID + "\" ";
                if (!m_strValueInferiorTo.equals("UNDEFINED")) {
                    // Dates are shown as yyyy/MM/dd, dropping any time part the stored value
                    // carries, and every value is HTML-encoded.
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
                // The select itself has no disabled attribute; in read-only mode each option is
                // disabled instead.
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
                // Choice filters render a select of objects or enumeration values, followed by the
                // empty-value select without the All option.
                strFilterHTML += "<table>";

                strFilterHTML += "<tr><td>";

                strFilterHTML += "<select name=\"" + m_strReportFilterID + "\" ";

                // Form content with candidate objects
                HashMap<String, String> mapObjects = new HashMap<String, String>();
                // Object choices call studioreport_ComputeFilter_Collection for multiple input and
                // studioreport_ComputeFilter_Object for single input.
                if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.COLLECTION) ||
                        m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.OBJECT)) {
                    if (m_strInputType.equals("M"))
                        strFilterHTML += "onchange=\"" + "studioreport_ComputeFilter_Collection(" + strCallingFunction + ",this)" + "\"" + " ";
                    else
                        strFilterHTML += "onchange=\"" + "studioreport_ComputeFilter_Object(" + strCallingFunction + ",this)" + "\"" + " ";

                    // Display objects of candidate DataSet of the filter or if there is a DataSource display objects
                    if (m_mgcolCandidateObjects != null) {
                        // Candidates are keyed by GUI name and valued by their field, unlike the
                        // unnamed field used in the ExtJS form.
                        for (Iterator iterCandidates = m_mgcolCandidateObjects.iterator(); iterCandidates.hasNext();) {
                            MegaObject mgobjCandidate = (MegaObject) iterCandidates.next();
                            mapObjects.put(mgobjCandidate.getProp("~hXFYOdOKsC00[_GUIName]"), mgobjCandidate.megaField());
                        }
                    }
                    else {
                        // Process report DataSet (and not the classical query)
                        MegaObject mgobjString = m_mgobjDataSource.getType("~)ilXTIGrKPiB[Report DataSet]");

                        if (mgobjString.exists()) {
                            // Dataset rows provide object ids, listed only when they resolve to an
                            // existing object, under their short names.
                            if (contentObjects == null) {
                                MegaCollection mgcolActivity = m_mgobjDataSource.getCollection("~Yvazr2mvKf21[DataSet Create]");
                                for (Iterator it = mgcolActivity.iterator(); it.hasNext();) {
                                    MegaObject mgobjActivity = (MegaObject) it.next();
                                    String strRelatedObjectsField = getValue(mgobjActivity, m_mgobjReportDataSourceItem.megaField(), m_tTypeOfItemToolbox);
                                    if (strRelatedObjectsField.equals("")) continue;
                                    // The "~"-prefixed id, without the "[X]" suffix used by the
                                    // ExtJS form, is both the lookup key and the option value.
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
                        // Multiple selects show one row per choice plus one for the no-value
                        // entry; for example, four choices give SIZE=5.
                        strFilterHTML += "multiple=\"multiple\" SIZE=" + (mapObjects.size()+1);
                    }
                    strFilterHTML += ">";

                    // List is ordered to ease "selected" HTML
                    List<String> listOfValues = new ArrayList<String>(mapObjects.keySet());
                    // Options are sorted by label as plain strings.
                    Collections.sort(listOfValues);

                    if (m_strInputType.equals("M")) {
                        // The no-value entry is preselected when nothing is selected.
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
                            // An option is selected when its value is in m_mgcolObjects, when the
                            // value is "all" with multiple input, or, with single input, when it
                            // is the selected object.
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
                    // Enumeration values come from the first dataset MetaAttribute, or else from
                    // the item's own literal values. The graph field and TaggedValue sources used
                    // by the ExtJS form are not consulted here.
                    strFilterHTML += "onchange=\"" + "studioreport_ComputeFilter_Enum(" + strCallingFunction + ",this)" + "\"" + " ";

                    // Construct list of values in specific MEGA order
                    List<String> list = new ArrayList<String>();

                    // Get the values from the MetaAttribute, otherwise from the property literal values
                    MegaCollection valueList = m_mgobjReportDataSourceItem.getCollection("~DesjBwSxK5HG[MetaAttribute]");
                    // Only the first MetaAttribute is consulted.
                    MegaObject oMetaAttribute = valueList.get(1);
                    if (oMetaAttribute.exists()) {
                        Iterator itValue = oMetaAttribute.getCollection("~(0000000C830[MetaAttributeValue]").iterator();
                        while (itValue.hasNext()) {
                            MegaObject oValue = (MegaObject) itValue.next();
                            mapObjects.put(m_mgRoot.currentEnvironment().resources().name(oValue, "ShortName"), oValue.getProp("~L20000000L50[Internal Value]"));
                        }
                    }

                    else {
                        // Literal entries are followed through getType(null) to the value object,
                        // whose short name becomes the label.
                        Iterator itValueList = m_mgobjReportDataSourceItem.getCollection("~LOTx87GkEjmT[Property Literal Value]").iterator();
                        while (itValueList.hasNext()) {
                            MegaObject oPropertyLiteral = (MegaObject) itValueList.next();
                            MegaObject oLiteral = oPropertyLiteral.getType(null);
                            mapObjects.put(m_mgRoot.currentEnvironment().resources().name(oLiteral, "ShortName"), oLiteral.getProp("~L20000000L50[Internal Value]"));
                        }
                    }

                    // Sort values by their internal value if they are numeric, else by name
                    {
                        // Values are sorted numerically by internal value when all internal values
                        // are numbers, and by label otherwise.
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
                            // Bubble sort in which sorted means that no exchange happened during
                            // the pass. For example, internal values 3, 1 and 2 order their labels
                            // as 1, 2, 3.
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

                    // The no-value entry is preselected only when m_strValue is exactly empty; the
                    // "UNDEFINED" sentinel counts as a value.
                    if (!m_strValue.equals(""))
                        strFilterHTML += "<option value=\"\">" + strGUINoValue + "</option>";
                    else
                        strFilterHTML += "<option value=\"\" selected>" + strGUINoValue + "</option>";

                    for (String s : list) {
                        strFilterHTML = strFilterHTML.concat("<option value=\"").concat(encodeHtml(mapObjects.get(s))).concat("\" ");
                        if (m_strVisibility.equals("RO")) strFilterHTML = strFilterHTML.concat("disabled=\"disabled\" ");
                        // An option is selected when its internal value is one of the
                        // comma-separated stored values, or, with multiple input, when the value
                        // is "all".
                        if (!m_strValue.equals("UNDEFINED") && Arrays.asList(m_strValue.split(",")).contains(mapObjects.get(s))) strFilterHTML = strFilterHTML.concat("selected ");
                        else if (m_strValue.equals("all") && m_strInputType.equals("M")) strFilterHTML = strFilterHTML.concat("selected ");
                        strFilterHTML = strFilterHTML.concat(">").concat(encodeHtml(s)).concat("</option>");
                    }
                }

                // End selector for content
                strFilterHTML += "</select>";

                strFilterHTML += "</td><td></td></tr>";

                // Display empty values
                strFilterHTML += "<tr><td>";
                // This empty-value select matches the custom one minus the All option.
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

                // Booleans offer 0 for false and 1 for true and reuse the enumeration handler.
                strFilterHTML += "<select name=\"" + m_strReportFilterID + "\" ";
                strFilterHTML += "onchange=\"" + "studioreport_ComputeFilter_Enum(" + strCallingFunction + ",this)" + "\"" + " ";

                // Handle multiple values for input
                if (m_strInputType.equals("M")) {
                    // A multiple select shows three rows: no value, false and true.
                    strFilterHTML += "multiple=\"multiple\" SIZE=3";
                }
                strFilterHTML += ">";

                strFilterHTML += "<option value=\"\" selected>" + strGUINoValue + "</option>";

                strFilterHTML += "<option value=\"0\" ";
                if (m_strVisibility.equals("RO")) strFilterHTML += "disabled=\"disabled\" ";
                // Presets are found with contains on the stored value, so "0,1" selects both
                // options; the no-value entry is marked selected as well.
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
            // Replaces the five HTML-significant characters with entities; for example, a<b & "c"
            // becomes a&lt;b &amp; &quot;c&quot;. A null argument returns null, which the string
            // concatenations in getFilterHTML turn into "null".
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
            // Builds the binding string read by the client. It starts with the view id, the
            // dataset hexa id (or VIRTUAL) and the filter id, each followed by "%%_%%", then adds
            // one triple per bound dataset view. Returns the string set through
            // setBindedContentsAndDataSets when there is one, and an empty string when no data
            // source is set.
            String strBindedContentAndDataSets = "";
            if (m_mgobjDataSource != null) {
                if (getBindedContentsAndDataSets().equals("")) {
                    String strDataSetId = "";
                    // A data source object that does not exist stands for a virtual dataset, so
                    // its slot holds the text VIRTUAL.
                    if(m_mgobjDataSource.exists()) {
                        strDataSetId = m_mgobjDataSource.getProp("~H20000000550[_HexaIdAbs]");
                    }
                    else {
                        strDataSetId = "VIRTUAL";
                    }
                    // Every field is followed by the separator, including the last one, so
                    // splitting on "%%_%%" yields complete triples.
                    strBindedContentAndDataSets = m_strViewId + "%%_%%" + strDataSetId + "%%_%%" + m_strReportFilterID + "%%_%%";
                    // The content string is scanned in six-field groups. Each group starts with a
                    // view id and a dataset id, as DataSetComputer reads them.
                    String[] details = m_strContentAndDataSource.split("%%_%%");
                    if (m_mgobjReportFilter != null) {
                        // Binding output

                        for (MegaObject mgbindingItemInput : m_mgobjReportFilter
                                .getCollection("~g8CmFaCEMrJ1[Input of Filter Binding]", new Object[0])) {
                            for (MegaObject mgobjBindingOutput : mgbindingItemInput
                                    .getCollection("~JgTX9EwDMvGR[Binding Output]", new Object[0])) {
                                MegaObject mgdataSetMap = mgobjBindingOutput
                                        .getCollection("~LbJXmSx5M1)K[Report DataSet View]", new Object[0]).get(1);
                                // A bound view contributes the view id and dataset id of its group
                                // plus the binding output's hexa id. Example: filter F in view V
                                // on dataset D, bound through output O to view B whose group is
                                // "B%%_%%E..." gives "V%%_%%D%%_%%F%%_%%B%%_%%E%%_%%O%%_%%".
                                if(mgdataSetMap.exists()) {
                                	boolean isFound=false;
                                	// Only the first matching group is used for each bound view,
                                	// and stepping by six assumes that the content string holds
                                	// complete groups.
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
                    // Duplicate filters add the same kind of triple for their own dataset view and
                    // with their own hexa id, read from their repository objects.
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
            // Decides whether one dataset row is excluded (true) by this filter. The row's field
            // is read through getValue and compared according to item type and input type.
            // Afterwards, for custom inputs and for collection, enumeration, object and boolean
            // items, the empty-value mode may override the result. Numeric bounds keep values
            // strictly between them: with lower-bound field 10 and upper-bound field 2, the value
            // 5 is kept while 2 and 10 are excluded.
            boolean bIsFiltered = false;
            // The row is read on the field named by the data source item's megaField.
            String strObjectAttrValue = getValue(mgobjObj, m_mgobjReportDataSourceItem.megaField(), m_tTypeOfItemToolbox);
            String strObjectAttrNameEnum = "";
            switch (m_tTypeOfItemToolbox) {
                case COLLECTION:
                case OBJECT:
                    // Object items hold an id, and the "~" prefix makes it usable with
                    // getObjectFromID.
                    MegaObject megaObject = m_mgRoot.getObjectFromID("~" + strObjectAttrValue);
                    if (megaObject.exists()) {
                        // Custom input on objects compares the object's short name
                        // case-insensitively: it must contain the value, start with the
                        // lower-bound field and end with the upper-bound field. The first failing
                        // test excludes the row.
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
                            // Choice input: the row must be the selected single object and must
                            // belong to the selected collection, for whichever of the two is set.
                            // The value "all" keeps the row regardless.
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
                        // The condition groups as (custom input and value set) or lower bound set
                        // or upper bound set. A row whose id resolves to no object is therefore
                        // excluded whenever either bound is set, whatever the input type.
                        if (m_strInputType.equals("C")
                                && (!m_strValue.equals("UNDEFINED") && (!m_strValue.equals("")))
                                || ((!m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals("")))
                                || (!m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals("")))
                            bIsFiltered = true;
                    }
                    break;
                case ENUM:
                    // Enumerations are read in display form, so custom input compares the
                    // displayed name with contains, starts-with and ends-with tests,
                    // case-insensitively.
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
                        // Choice input converts the displayed name back to its internal value and
                        // keeps the row when it equals one of the comma-separated stored values.
                        // The sentinel and "all" keep every row, and the test that follows keeps
                        // any row whose value is empty.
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

                    // For either input type, a row whose raw property text is a number is then
                    // also tested against the numeric bounds. A bound that does not parse ends the
                    // test through the empty catch and keeps any result set before the failure.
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
                    // Empty boolean values are excluded. Otherwise the row is excluded when a
                    // value is set that does not contain the row's text, so "0,1" keeps both. The
                    // empty-value mode further down may reverse this.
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
                        // Numeric comparison applies when the row text is a number and the item is
                        // neither STRING nor VARCHAR.
                        double dblObjectAttrValue = Double.parseDouble(strObjectAttrValue);
                        // Each bound takes part only when it is itself numeric, so a non-numeric
                        // bound is ignored rather than excluding rows.
                        if (!m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals(""))
                            if (StudioReportV2Toolbox.isDoubleValue(m_strValueInferiorTo))
                                if (dblObjectAttrValue >= Double.parseDouble(m_strValueInferiorTo))
                                    bIsFiltered = true;
                        if (!bIsFiltered && !m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals("")) {
                            if (StudioReportV2Toolbox.isDoubleValue(m_strValueSuperiorTo))
                                if (dblObjectAttrValue <= Double.parseDouble(m_strValueSuperiorTo))
                                    bIsFiltered = true;
                        }
                        // A numeric value keeps only rows equal to it; any other number is
                        // excluded.
                        if (!bIsFiltered && !m_strValue.equals("UNDEFINED") && !m_strValue.equals("")) {
                            if (StudioReportV2Toolbox.isDoubleValue(m_strValue)) {
                                if (dblObjectAttrValue != Double.parseDouble(m_strValue)) {
                                    bIsFiltered = true;
                                }
                            }
                        }
                    } else { /*if attribute is string*/
                        // In text comparison an empty row value is excluded as soon as any of the
                        // three criteria is set; otherwise contains, starts-with and ends-with are
                        // tested case-insensitively.
                        if (strObjectAttrValue.equals("")) {
                            if (!m_strValue.equals("UNDEFINED") && !m_strValue.equals("") || !m_strValueInferiorTo.equals("UNDEFINED")
                                    && !m_strValueInferiorTo.equals("")
                                    || ((!m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals(""))))
                                bIsFiltered = true;

                        } else {
                            // Line breaks are removed from VARCHAR texts first, so that a one-line
                            // criterion can match a multi-line value.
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
                        // Dates are parsed as yyyy/mm/dd from at most the first ten characters,
                        // and text that does not split into three parts leaves the row included.
                        // The bounds keep rows strictly before the lower-bound date and strictly
                        // after the upper-bound date.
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
                            // A bound that does not parse as a date is skipped, because its Date
                            // stays null.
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
                            // The value keeps only rows on the same day, month and year, compared
                            // in that order; Calendar.DATE is the day of the month.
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
            // Empty-value modes: All keeps empty rows, NonEmpty excludes them, OnlyEmpty keeps
            // only them, and Default changes nothing. Choice filters on plain property, number,
            // text and date items skip this step.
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
						
		/**
		 * Applies this filter to one graph link. Each concerned end (master, slave or arc) whose
		 * value fails is hidden through the link's setters, and the result tells whether anything
		 * was filtered. Virtual filters, whose id starts with VIRTUAL, work on graph layers; other
		 * filters compare node definitions and fields by item type; then custom and enumeration
		 * filters apply the empty-value mode. In the date and custom-property branches and in the
		 * empty-value step each side reassigns the result, so the last side checked decides it.
		 */
		public boolean isFilteredForGraphSet(StudioReportV2Graph.ReportGraphView v, StudioReportV2Graph.GraphSetLink link)
		{
			boolean isFiltered = false;
			
			// Virtual filters select graph layers rather than values.
			if (this.m_strReportFilterID.startsWith("VIRTUAL"))
			{
				// The view's layers are fetched once and reused in both checks below.
				List<StudioReportV2Graph.ReportGraphLayer> vLayers = v.getReportGraphLayers(true);
				boolean isHidden=false;
				for (StudioReportV2Graph.ReportGraphLayer vLayer:vLayers)
				{
					// A link whose first subset belongs to a layer with visibility "N" has both
					// ends hidden and is not evaluated further; isFiltered is not set for it.
					if (vLayer.getVisibility().equals("N") && vLayer.getGraphSetSubSet().get(link.getGraphSetSubSet().get(1).getID()).exists())
					{
						link.setMasterDisplayed(false);
						link.setSlaveDisplayed(false);
						isHidden = true;
						break;
					}							
				}
				// With a selection, each selected object is matched to a layer by id. vMain
				// records that a selected layer contains the link's subset; vMaster and vSlave
				// record that it contains a subset of one of the link's master or slave node
				// definitions.
				if ((!isHidden)  && (this.m_mgcolObjects!=null))
				{					
					boolean vMain=false;
					boolean vMaster=false;
					boolean vSlave=false;
					
					// The flags accumulate over all selected objects, so one matching layer is
					// enough for each end.
					for (Iterator vIterator = this.m_mgcolObjects.iterator(); vIterator.hasNext();)
					{
						MegaObject vObject = (MegaObject) vIterator.next();
		    				StudioReportV2Graph.ReportGraphLayer vLayerObject = null;
		    				for (StudioReportV2Graph.ReportGraphLayer vLayer:vLayers)
		    				{
		    					if (vObject.sameID(vLayer.getReportGraphLayerID()))
		    					{
		    						vLayerObject=vLayer;
		    						break;
		    					}
		    				}
		    				if (vLayerObject!=null)
		    				{
		    					// A selected layer containing the link's own subset keeps the arc
		    					// displayed.
		    					if (vLayerObject.getGraphSetSubSet().get(link.getGraphSetSubSet().get(1).getID()).exists())
		    					{
		    						vMain = true;					    						
		    					}
		    					{
		    						//On verifie que l'item de vObject apparait bien dans l'objet master
		    						MegaCollection vItemsOfMaster = link.getGraphSetNodeDefinitionMaster();
			    					// The i loop stops through its vMaster condition once the
			    					// inner loop has found a match; the break only leaves the
			    					// inner loop.
			    					int vNbItem= vItemsOfMaster.size();
			    					for (int i=1;i<=vNbItem && vMaster==false;i++)
			    					{
			    						MegaCollection vItems= vItemsOfMaster.get(i).getCollection("~AIni6NROR183[GraphSubSet]");
			    						int vNbItems=vItems.size();
			    						for (int j=1;j<=vNbItems && vMaster==false;j++)
			    						{
			    							MegaObject vItem=vItems.get(j);
			    							if (vLayerObject.getGraphSetSubSet().get(vItem.getID()).exists())			    									
			    							{
			    								vMaster=true;
			    								break;
			    							}
			    						}
			    					}			    										    						
		    					}
		    					{	
		    						//On verifie que l'item de l'objet slave apparait bien dans le link
		    						MegaCollection vItemsOfSlave = link.getGraphSetNodeDefinitionSlave();
			    					int vNbItem= vItemsOfSlave.size();
			    					for (int i=1;i<=vNbItem && vSlave==false;i++)
			    					{
			    						MegaCollection vItems= vItemsOfSlave.get(i).getCollection("~AIni6NROR183[GraphSubSet]");
			    						int vNbItems=vItems.size();
			    						for (int j=1;j<=vNbItems && vSlave==false;j++)
			    						{
			    							MegaObject vItem=vItems.get(j);
			    							if (vLayerObject.getGraphSetSubSet().get(vItem.getID()).exists())
			    							{
			    								vSlave=true;
			    								break;
			    							}
			    						}
			    					}
		    					}
		    					if (vLayerObject.getGraphSetSubSet().get(link.getGraphSetSubSet().get(1).getID()).exists())
		    					{
		    						vMain = true;					    						
		    					}
		    				}
					}
					// Without any main match the arc is hidden and the link counts as filtered. An
					// end without a match of its own takes vMain's value, so it stays displayed
					// only when the link itself lies in a selected layer.
					if (vMain==false)
					{
						link.setArcDisplayed(false);
						isFiltered=true;
					}
					if (vMaster==false)
					{
						link.setMasterDisplayed(vMain);
					}
					if (vSlave==false)
					{
						link.setSlaveDisplayed(vMain);
					}
				}
			}
			
			//------------------------------------------------------------------------------------------------------------------
			//Item Mode Collection Of Items : All details are displayed in the collection of items
			//------------------------------------------------------------------------------------------------------------------
			else if ((this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.COLLECTION)) || (this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.OBJECT)))
			{
				//Object type Input Type for SpecialAliases
				if (this.m_strInputType.equals("C")==false)
				{
					// Choice filters on objects hide an end when its node definition is the
					// filter's item and its object is not selected, or when a field of the
					// filter's item holds an id, prefixed with "~", that is not selected.
					if (this.m_mgcolObjects!=null)
					{
						
						// The master node definition must be the filter's item itself for the
						// master object to be compared.
						if (link.getGraphSetNodeDefinitionMaster().get(this.m_mgobjReportDataSourceItem.getID()).exists())
						{
							MegaObject vObjectMaster = link.getMaster();
				    		if (this.m_mgcolObjects.get(vObjectMaster.getID()).exists()==false)
				    		{
				    			link.setMasterDisplayed(false);
			    				isFiltered=true;
				    		}
						}
						
						if (link.getGraphSetNodeDefinitionSlave().get(this.m_mgobjReportDataSourceItem.getID()).exists())
						{							
							MegaObject vObjectSlave = link.getSlave();
			    			//								Traiter S'il y a un Slave sinon on considère que c'est validé
				    		if ((link.getSlave()!= null) && (this.m_mgcolObjects.get(vObjectSlave.getID()).exists()) ==false)
				    		{
				    			link.setSlaveDisplayed(false);
				    			isFiltered=true;
				    		}							
						}
						// Field tests use the internal field values, which hold object ids.
						if (link.getFieldsMasterInternal().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
						{
							String vWhereClauseObjects = link.getFieldsMasterInternal().get(this.m_mgobjReportDataSourceItem.megaField());
							if (vWhereClauseObjects.equals("")==false)
							{
								if (this.m_mgcolObjects.get("~"+vWhereClauseObjects).exists()==false)
								{
									link.setMasterDisplayed(false);
									isFiltered=true;
								}
							}
						}
						if (link.getFieldsSlaveInternal().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
						{
							String vWhereClauseObjects = link.getFieldsSlaveInternal().get(this.m_mgobjReportDataSourceItem.megaField());
							if (vWhereClauseObjects.equals("")==false)
							{
								if (this.m_mgcolObjects.get("~"+vWhereClauseObjects).exists()==false)
								{
									link.setSlaveDisplayed(false);
									isFiltered=true;
								}
							}
						}
						if (link.getFieldsArc().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
						{
							String vWhereClauseObjects = link.getFieldsArcInternal().get(this.m_mgobjReportDataSourceItem.megaField());
							if (vWhereClauseObjects.equals("")==false)
							{
								if (this.m_mgcolObjects.get("~"+vWhereClauseObjects).exists()==false)
								{
									link.setArcDisplayed(false);
									isFiltered=true;
								}
							}
						}
					}
					// The single selected object is tested independently of the collection, so
					// both can hide sides.
					if (this.m_mgobjObject!=null)
					{
						if (link.getGraphSetNodeDefinitionMaster().get(this.m_mgobjReportDataSourceItem.getID()).exists())
						{
							MegaObject vObjectMaster = link.getMaster();
				    		if (this.m_mgobjObject.sameID(vObjectMaster.getID())==false)
				    		{
				    			link.setMasterDisplayed(false);
			    				isFiltered=true;
				    		}
						}
						if (link.getGraphSetNodeDefinitionSlave().get(this.m_mgobjReportDataSourceItem.getID()).exists())
						{							
							MegaObject vObjectSlave = link.getSlave();
				    		if ((link.getSlave()!= null) && this.m_mgobjObject.sameID(vObjectSlave.getID())==false)
				    		{
				    			link.setSlaveDisplayed(false);
				    			isFiltered=true;
				    		}
						}
						if (link.getFieldsMasterInternal().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
						{
							String vWhereClauseObjects = link.getFieldsMasterInternal().get(this.m_mgobjReportDataSourceItem.megaField());
							if (vWhereClauseObjects.equals("")==false)
							{
								if (this.m_mgobjObject.sameID("~"+vWhereClauseObjects)==false)
								{
									link.setMasterDisplayed(false);
									isFiltered=true;
								}
							}
						}
						if (link.getFieldsSlaveInternal().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
						{
							String vWhereClauseObjects = link.getFieldsSlaveInternal().get(this.m_mgobjReportDataSourceItem.megaField());
							if (vWhereClauseObjects.equals("")==false)
							{
								if (this.m_mgobjObject.sameID("~"+vWhereClauseObjects)==false)
								{
									link.setSlaveDisplayed(false);
									isFiltered=true;
								}
							}
						}
						if (link.getFieldsArc().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
						{
							String vWhereClauseObjects = link.getFieldsArcInternal().get(this.m_mgobjReportDataSourceItem.megaField());
							if (vWhereClauseObjects.equals("")==false)
							{
								if (this.m_mgobjObject.sameID("~"+vWhereClauseObjects)==false)
								{
									link.setArcDisplayed(false);
									isFiltered=true;
								}
							}
						}						
					}
					// The value "all" redisplays every side that the filter concerns and clears
					// the flag, overriding the tests above.
					if (this.m_strValue.equals("all"))
					{
						//------------------------------------------------------------------//
						// We need to set the option "All" for the default value
						//------------------------------------------------------------------//
						if (link.getGraphSetNodeDefinitionMaster().get(this.m_mgobjReportDataSourceItem.getID()).exists())
						{
							link.setMasterDisplayed(true);
							isFiltered=false;
						}
						if (link.getGraphSetNodeDefinitionSlave().get(this.m_mgobjReportDataSourceItem.getID()).exists())
						{
							link.setSlaveDisplayed(true);
							isFiltered=false;
						}
						if (link.getFieldsMasterInternal().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
						{
							link.setMasterDisplayed(true);
							isFiltered=false;
						}
						if (link.getFieldsSlaveInternal().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
						{
							link.setSlaveDisplayed(true);
							isFiltered=false;
						}
						if (link.getFieldsArc().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
						{
							link.setArcDisplayed(true);
							isFiltered=false;
						}
					}
					
				}	
				else {
						// Custom input on objects compares the short names of the ends, or the
						// display texts of the fields, case-insensitively with contains,
						// starts-with and ends-with; vFiltered stops the tests on a side at its
						// first failure.
						if (link.getGraphSetNodeDefinitionMaster().get(this.m_mgobjReportDataSourceItem.getID()).exists())
						{
							boolean vFiltered=false;
							// The short name is read from the end object itself.
							String vValue = link.getMaster().getProp("~Z20000000D60[Short Name]"); //Force Short Name...
							if (vFiltered==false && (this.m_strValue.equals("UNDEFINED")==false) && (this.m_strValue.equals("")==false))
							{
							if (vValue.toLowerCase().contains(this.m_strValue.toLowerCase())==false)
							{
								link.setMasterDisplayed(false);
								vFiltered = true;
								isFiltered=true;
							}
							}
							if (vFiltered==false && (this.m_strValueInferiorTo.equals("UNDEFINED")==false) && (this.m_strValueInferiorTo.equals("")==false))
							{
							if (vValue.toLowerCase().startsWith(this.m_strValueInferiorTo.toLowerCase())==false)
							{	
								link.setMasterDisplayed(false);
								vFiltered = true;
								isFiltered=true;						
							}
							}
							if (vFiltered==false && (this.m_strValueSuperiorTo.equals("UNDEFINED")==false) && (this.m_strValueSuperiorTo.equals("")==false))
							{
							if (vValue.toLowerCase().endsWith(this.m_strValueSuperiorTo.toLowerCase())==false)
							{
								link.setMasterDisplayed(false);
								isFiltered=true;
							}
							}
						}						
						if (link.getGraphSetNodeDefinitionSlave().get(this.m_mgobjReportDataSourceItem.getID()).exists())
						{
							if (link.getSlave()!=null)
							{
								boolean vFiltered=false;
								String vValue = link.getSlave().getProp("~Z20000000D60[Short Name]"); //Force Short Name...
								if (vFiltered==false && (this.m_strValue.equals("UNDEFINED")==false) && (this.m_strValue.equals("")==false))
								{
								if (vValue.toLowerCase().contains(this.m_strValue.toLowerCase())==false)
								{
									link.setSlaveDisplayed(false);
									vFiltered = true;
									isFiltered=true;
								}
								}
								if (vFiltered==false && (this.m_strValueInferiorTo.equals("UNDEFINED")==false) && (this.m_strValueInferiorTo.equals("")==false))
								{
								if (vValue.toLowerCase().startsWith(this.m_strValueInferiorTo.toLowerCase())==false)
								{	
									link.setSlaveDisplayed(false);
									vFiltered = true;
									isFiltered=true;						
								}
								}
								if (vFiltered==false && (this.m_strValueSuperiorTo.equals("UNDEFINED")==false) && (this.m_strValueSuperiorTo.equals("")==false))
								{
								if (vValue.toLowerCase().endsWith(this.m_strValueSuperiorTo.toLowerCase())==false)
								{
									link.setSlaveDisplayed(false);
									isFiltered=true;
								}
								}
							}	
						}
						// Field tests use the display texts, and empty texts are left to the
						// empty-value step.
						if (link.getFieldsMaster().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
						{		
							boolean vFiltered=false;
							String vValue = link.getFieldsMaster().get(this.m_mgobjReportDataSourceItem.megaField());
							if ((vValue!=null) && (vValue.equals("")==false))							
							{
								if (vFiltered==false && (this.m_strValue.equals("UNDEFINED")==false) && (this.m_strValue.equals("")==false))
								{
								if (vValue.toLowerCase().contains(this.m_strValue.toLowerCase())==false)
								{
									link.setMasterDisplayed(false);
									vFiltered = true;
									isFiltered=true;
								}
								}
								if (vFiltered==false && (this.m_strValueInferiorTo.equals("UNDEFINED")==false) && (this.m_strValueInferiorTo.equals("")==false))
								{
								if (vValue.toLowerCase().startsWith(this.m_strValueInferiorTo.toLowerCase())==false)
								{	
									link.setMasterDisplayed(false);
									vFiltered = true;
									isFiltered=true;						
								}
								}
								if (vFiltered==false && (this.m_strValueSuperiorTo.equals("UNDEFINED")==false) && (this.m_strValueSuperiorTo.equals("")==false))
								{
								if (vValue.toLowerCase().endsWith(this.m_strValueSuperiorTo.toLowerCase())==false)
								{
									link.setMasterDisplayed(false);
									isFiltered=true;
								}
								}		
							}
						}
						if (link.getFieldsSlave().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
						{
							boolean vFiltered=false;
							String vValue = link.getFieldsSlave().get(this.m_mgobjReportDataSourceItem.megaField());
							if ((vValue!=null) && (vValue.equals("")==false))
							{
								if (vFiltered==false && (this.m_strValue.equals("UNDEFINED")==false) && (this.m_strValue.equals("")==false))
								{
								if (vValue.toLowerCase().contains(this.m_strValue.toLowerCase())==false)
								{									
									link.setSlaveDisplayed(false);
									vFiltered = true;
									isFiltered=true;
								}
								}
								if (vFiltered==false && (this.m_strValueInferiorTo.equals("UNDEFINED")==false) && (this.m_strValueInferiorTo.equals("")==false))
								{
								if (vValue.toLowerCase().startsWith(this.m_strValueInferiorTo.toLowerCase())==false)
								{
									link.setSlaveDisplayed(false);
									vFiltered = true;
									isFiltered=true;
								}
								}
								if (vFiltered==false && (this.m_strValueSuperiorTo.equals("UNDEFINED")==false) && (this.m_strValueSuperiorTo.equals("")==false))
								{
								if (vValue.toLowerCase().endsWith(this.m_strValueSuperiorTo.toLowerCase())==false)
								{
									link.setSlaveDisplayed(false);
									isFiltered=true;
								}
								}
							}
						}
						if (link.getFieldsArc().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
						{
							boolean vFiltered=false;
							String vValue = link.getFieldsArc().get(this.m_mgobjReportDataSourceItem.megaField());
							if ((vValue!=null) && (vValue.equals("")==false))
							{
								if (vFiltered==false && (this.m_strValue.equals("UNDEFINED")==false) && (this.m_strValue.equals("")==false))
								{
								if (vValue.toLowerCase().contains(this.m_strValue.toLowerCase())==false)
								{
									link.setArcDisplayed(false);
									vFiltered = true;
									isFiltered=true;
								}
								}
								if (vFiltered==false && (this.m_strValueInferiorTo.equals("UNDEFINED")==false) && (this.m_strValueInferiorTo.equals("")==false))
								{
								if (vValue.toLowerCase().startsWith(this.m_strValueInferiorTo.toLowerCase())==false)
								{
									link.setArcDisplayed(false);
									vFiltered = true;
									isFiltered=true;
								}
								}
								if (vFiltered==false && (this.m_strValueSuperiorTo.equals("UNDEFINED")==false) && (this.m_strValueSuperiorTo.equals("")==false))
								{
								if (vValue.toLowerCase().endsWith(this.m_strValueSuperiorTo.toLowerCase())==false)
								{
									link.setArcDisplayed(false);
									isFiltered=true;
								}
								}
							}
						}					
				}	
			}	
			else if (this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.ENUM))
			{
				//Object type Input Type for SpecialAliases
				if (this.m_strInputType.equals("C")==false)
				{			
					// Choice input on enumerations converts a field's display text to its internal
					// value and hides the side unless that value is one of the comma-separated
					// stored values; here vFiltered means that a match was found.
					if ((this.m_strValue.equals("UNDEFINED")==false) && (this.m_strValue.equals("all")==false))
					{			
					if (link.getFieldsMaster().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{							
						String vWhereClauseObjects = link.getFieldsMaster().get(this.m_mgobjReportDataSourceItem.megaField());	
						if (vWhereClauseObjects.equals("")==false)
						{							
							boolean vFiltered = false;
							// The name-to-value lookup uses the same collections as the renderers.
							String vInternalValue = StudioReportV2Toolbox.getInternalValueFromValueName(this.m_mgobjReportDataSourceItem, vWhereClauseObjects);
							String[] vValues = this.m_strValue.split(",");
							for (String vValue:vValues)
							{
								if (vInternalValue.equals(vValue))
								{
									vFiltered = true;
									break;
								}
							}
							
							// vFiltered is false in this branch, so the side is hidden.
							if (vFiltered==false)
							{
								link.setMasterDisplayed(vFiltered);
								isFiltered=true;
							}
						}
					}										
					if (link.getFieldsSlave().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{							
						String vWhereClauseObjects = link.getFieldsSlave().get(this.m_mgobjReportDataSourceItem.megaField());	
						if (vWhereClauseObjects.equals("")==false)
						{							
							boolean vFiltered = false;
							String vInternalValue = StudioReportV2Toolbox.getInternalValueFromValueName(this.m_mgobjReportDataSourceItem, vWhereClauseObjects);
							String[] vValues = this.m_strValue.split(",");
							for (String vValue:vValues)
							{
								if (vInternalValue.equals(vValue))
								{
									vFiltered = true;
									break;
								}
							}
							
							if (vFiltered==false)
							{
								link.setSlaveDisplayed(vFiltered);
								isFiltered=true;
							}
						}	
					}							
					if (link.getFieldsArc().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{							
						String vWhereClauseObjects = link.getFieldsArc().get(this.m_mgobjReportDataSourceItem.megaField());
						if (vWhereClauseObjects.equals("")==false)
						{								
							boolean vFiltered = false;
							String vInternalValue = StudioReportV2Toolbox.getInternalValueFromValueName(this.m_mgobjReportDataSourceItem, vWhereClauseObjects);
							String[] vValues = this.m_strValue.split(",");
							for (String vValue:vValues)
							{
								if (vInternalValue.equals(vValue))
								{
									vFiltered = true;
									break;
								}
							}
							
							if (vFiltered==false)
							{
								link.setArcDisplayed(vFiltered);
								isFiltered=true;
							}
						}
					}					
					}
				}
				else 
				{	
					// Custom input on enumerations first applies the text tests to the display
					// values, then the numeric bounds to the internal values when these are
					// numbers.
					if (link.getFieldsMaster().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{						
						boolean vFiltered=false;
						String vValue = link.getFieldsMaster().get(this.m_mgobjReportDataSourceItem.megaField());
						if (vFiltered==false && (this.m_strValue.equals("UNDEFINED")==false) && (this.m_strValue.equals("")==false))
						{
						if (vValue.toLowerCase().contains(this.m_strValue.toLowerCase())==false)
						{
							link.setMasterDisplayed(false);
							vFiltered = true;
							isFiltered=true;
						}
						}
						if (vFiltered==false && (this.m_strValueInferiorTo.equals("UNDEFINED")==false) && (this.m_strValueInferiorTo.equals("")==false))
						{
						if (vValue.toLowerCase().startsWith(this.m_strValueInferiorTo.toLowerCase())==false)
						{
							link.setMasterDisplayed(false);
							vFiltered = true;
							isFiltered=true;
						}
						}
						if (vFiltered==false && (this.m_strValueSuperiorTo.equals("UNDEFINED")==false) && (this.m_strValueSuperiorTo.equals("")==false))
						{
						if (vValue.toLowerCase().endsWith(this.m_strValueSuperiorTo.toLowerCase())==false)
						{
							link.setMasterDisplayed(false);
							isFiltered=true;
						}
						}
					}									
					if (link.getFieldsSlave().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{						
						boolean vFiltered=false;
						String vValue = link.getFieldsSlave().get(this.m_mgobjReportDataSourceItem.megaField());
						if (vFiltered==false && (this.m_strValue.equals("UNDEFINED")==false) && (this.m_strValue.equals("")==false))
						{
						if (vValue.toLowerCase().contains(this.m_strValue.toLowerCase())==false)
						{
							link.setSlaveDisplayed(false);
							vFiltered = true;
							isFiltered=true;
						}
						}
						if (vFiltered==false && (this.m_strValueInferiorTo.equals("UNDEFINED")==false) && (this.m_strValueInferiorTo.equals("")==false))
						{
						if (vValue.toLowerCase().startsWith(this.m_strValueInferiorTo.toLowerCase())==false)
						{
							link.setSlaveDisplayed(false);
							vFiltered = true;
							isFiltered=true;
						}
						}
						if (vFiltered==false && (this.m_strValueSuperiorTo.equals("UNDEFINED")==false) && (this.m_strValueSuperiorTo.equals("")==false))
						{
						if (vValue.toLowerCase().endsWith(this.m_strValueSuperiorTo.toLowerCase())==false)
						{
							link.setSlaveDisplayed(false);
							isFiltered=true;
						}
						}
					}								
					if (link.getFieldsArc().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{						
						boolean vFiltered=false;
						String vValue = link.getFieldsArc().get(this.m_mgobjReportDataSourceItem.megaField());
						if (vFiltered==false && (this.m_strValue.equals("UNDEFINED")==false) && (this.m_strValue.equals("")==false))
						{
						if (vValue.toLowerCase().contains(this.m_strValue.toLowerCase())==false)
						{
							link.setArcDisplayed(false);
							vFiltered = true;
							isFiltered=true;
						}
						}
						if (vFiltered==false && (this.m_strValueInferiorTo.equals("UNDEFINED")==false) && (this.m_strValueInferiorTo.equals("")==false))
						{
						if (vValue.toLowerCase().startsWith(this.m_strValueInferiorTo.toLowerCase())==false)
						{
							link.setArcDisplayed(false);
							vFiltered = true;
							isFiltered=true;
						}
						}
						if (vFiltered==false && (this.m_strValueSuperiorTo.equals("UNDEFINED")==false) && (this.m_strValueSuperiorTo.equals("")==false))
						{
						if (vValue.toLowerCase().endsWith(this.m_strValueSuperiorTo.toLowerCase())==false)
						{
							link.setArcDisplayed(false);
							isFiltered=true;
						}
						}
						
					}
					//Numeric bounds on the internal values
					if (link.getFieldsMasterInternal().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{
						// A bound that does not parse is ignored through the catch below, keeping
						// any hiding already done.
						String vValue = link.getFieldsMasterInternal().get(this.m_mgobjReportDataSourceItem.megaField());
						if (NumberUtils.isNumber(vValue))
						{
							try
							{
								boolean vFiltered=false;
								double vNumValue = Double.parseDouble(vValue);
								if ((this.m_strValueInferiorTo.equals("UNDEFINED")==false) && (this.m_strValueInferiorTo.equals("")==false) && vNumValue >= Double.parseDouble(this.m_strValueInferiorTo))
								{
									link.setMasterDisplayed(false);
									vFiltered = true;
									isFiltered=true;
								}
								if (vFiltered==false && (this.m_strValueSuperiorTo.equals("UNDEFINED")==false) && (this.m_strValueSuperiorTo.equals("")==false) && vNumValue <= Double.parseDouble(this.m_strValueSuperiorTo))
								{
									link.setMasterDisplayed(false);
									isFiltered=true;
								}
							}
							catch (Exception e)
							{
								// a bound that is not a number is ignored
							}
						}
					}
					if (link.getFieldsSlaveInternal().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{
						String vValue = link.getFieldsSlaveInternal().get(this.m_mgobjReportDataSourceItem.megaField());
						if (NumberUtils.isNumber(vValue))
						{
							try
							{
								boolean vFiltered=false;
								double vNumValue = Double.parseDouble(vValue);
								if ((this.m_strValueInferiorTo.equals("UNDEFINED")==false) && (this.m_strValueInferiorTo.equals("")==false) && vNumValue >= Double.parseDouble(this.m_strValueInferiorTo))
								{
									link.setSlaveDisplayed(false);
									vFiltered = true;
									isFiltered=true;
								}
								if (vFiltered==false && (this.m_strValueSuperiorTo.equals("UNDEFINED")==false) && (this.m_strValueSuperiorTo.equals("")==false) && vNumValue <= Double.parseDouble(this.m_strValueSuperiorTo))
								{
									link.setSlaveDisplayed(false);
									isFiltered=true;
								}
							}
							catch (Exception e)
							{
								// a bound that is not a number is ignored
							}
						}
					}
					if (link.getFieldsArcInternal().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{
						String vValue = link.getFieldsArcInternal().get(this.m_mgobjReportDataSourceItem.megaField());
						if (NumberUtils.isNumber(vValue))
						{
							try
							{
								boolean vFiltered=false;
								double vNumValue = Double.parseDouble(vValue);
								if ((this.m_strValueInferiorTo.equals("UNDEFINED")==false) && (this.m_strValueInferiorTo.equals("")==false) && vNumValue >= Double.parseDouble(this.m_strValueInferiorTo))
								{
									link.setArcDisplayed(false);
									vFiltered = true;
									isFiltered=true;
								}
								if (vFiltered==false && (this.m_strValueSuperiorTo.equals("UNDEFINED")==false) && (this.m_strValueSuperiorTo.equals("")==false) && vNumValue <= Double.parseDouble(this.m_strValueSuperiorTo))
								{
									link.setArcDisplayed(false);
									isFiltered=true;
								}
							}
							catch (Exception e)
							{
								// a bound that is not a number is ignored
							}
						}
					}
				}	
			}
			
			else if (this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE))
			{
					// Dates are tested on each side's internal field value through
					// isFilteredForDate, and each side present reassigns isFiltered.
					if (link.getFieldsMaster().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{							
						isFiltered = isFilteredForDate(link, link.getFieldsMasterInternal().get(this.m_mgobjReportDataSourceItem.megaField()), "master");
					}									
					if (link.getFieldsSlave().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{							
						isFiltered = isFilteredForDate(link, link.getFieldsSlaveInternal().get(this.m_mgobjReportDataSourceItem.megaField()), "slave");
					}								
					if (link.getFieldsArc().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{	
						isFiltered = isFilteredForDate(link, link.getFieldsArcInternal().get(this.m_mgobjReportDataSourceItem.megaField()), "arc");
					}
			}
			else if ((this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.PROPERTY)) || (this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.STRING)) || (this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.VARCHAR)) || (this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.NUM)) || (this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.NUMDISPLAY)))
			{					
				// Custom input on other properties delegates each side to isFilteredForProperty
				// with its display text.
				if (this.m_strInputType.equals("C"))
				{
					if (link.getFieldsMaster().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{
						isFiltered = isFilteredForProperty(link, link.getFieldsMaster().get(this.m_mgobjReportDataSourceItem.megaField()), "master");
					}	
					
					if (link.getFieldsSlave().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{
						isFiltered = isFilteredForProperty(link, link.getFieldsSlave().get(this.m_mgobjReportDataSourceItem.megaField()), "slave");
					}	
					
					if (link.getFieldsArc().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{						
						isFiltered = isFilteredForProperty(link, link.getFieldsArc().get(this.m_mgobjReportDataSourceItem.megaField()), "arc");
					}	
				}
				else 
				{														
					// Choice input hides a side unless its display text equals one of the
					// comma-separated stored values exactly; the sentinel and "all" keep
					// everything.
					if ((this.m_strValue.equals("UNDEFINED")==false) && (this.m_strValue.equals("all")==false))
					{						
						if (link.getFieldsMaster().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
						{							
							String vWhereClauseObjects = link.getFieldsMaster().get(this.m_mgobjReportDataSourceItem.megaField());	
							if (vWhereClauseObjects.equals("")==false)
							{							
								
								boolean vFiltered = false;
									// Splitting on commas lets a multiple selection match any of
									// its values.
									String[] vValues = this.m_strValue.split(",");
									for (String vValue:vValues)
									{
										
										if (vWhereClauseObjects.equals(vValue))
										{
											vFiltered = true;
											break;
										}
									}
								if (vFiltered==false)
								{
									link.setMasterDisplayed(vFiltered);
									isFiltered=true;
								}
							}
						}	
						
						if (link.getFieldsSlave().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
						{							
							String vWhereClauseObjects = link.getFieldsSlave().get(this.m_mgobjReportDataSourceItem.megaField());
							if (vWhereClauseObjects.equals("")==false)
							{								
								boolean vFiltered = false;
									String[] vValues = this.m_strValue.split(",");
									for (String vValue:vValues)
									{
										if (vWhereClauseObjects.equals(vValue))
										{
											vFiltered = true;
											break;
										}
									}
								if (vFiltered==false)
								{
									link.setSlaveDisplayed(vFiltered);
									isFiltered=true;
								}
							}	
						}
						
						if (link.getFieldsArc().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
						{							
							String vWhereClauseObjects = link.getFieldsArc().get(this.m_mgobjReportDataSourceItem.megaField());																						
								if (vWhereClauseObjects.equals("")==false)
								{								
									boolean vFiltered = false;
										String[] vValues = this.m_strValue.split(",");
										for (String vValue:vValues)
										{
											if (vWhereClauseObjects.equals(vValue))
											{
												vFiltered = true;
												break;
											}
										}
									if (vFiltered==false)
									{
										link.setArcDisplayed(vFiltered);
										isFiltered=true;
									}
								}
						}	
					}
				}	
			}
			else if (this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.BOOLEAN))
			{
					if ((this.m_strValue.equals("UNDEFINED")==false) && (this.m_strValueInferiorTo.equals("")==false))
					{						
						// Boolean sides are compared with the whole stored value using equals,
						// whereas dataset rows use a contains test.
						if (link.getFieldsMaster().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
						{							
							String vValue = link.getFieldsMaster().get(this.m_mgobjReportDataSourceItem.megaField());
							if (vValue.equals(this.m_strValue)==false)
							{
								link.setMasterDisplayed(false);
								isFiltered=true;
							}
						}				
						if (link.getFieldsSlave().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
						{							
							String vValue = link.getFieldsSlave().get(this.m_mgobjReportDataSourceItem.megaField());
							if (vValue.equals(this.m_strValue)==false)
							{
								link.setSlaveDisplayed(false);
								isFiltered=true;
							}
						}
						if (link.getFieldsArc().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
						{							
							String vValue = link.getFieldsArc().get(this.m_mgobjReportDataSourceItem.megaField());
							if (vValue.equals(this.m_strValue)==false)
							{
								link.setArcDisplayed(false);
								isFiltered=true;
							}
						}
					}
			}
		
			
		
			
			//Traitement de l'affichage des vides !!!
			if ((this.m_strInputType.equalsIgnoreCase("C")) || (this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.ENUM)))
			{
				// All redisplays sides whose field text is empty and clears the flag. NonEmpty
				// hides such sides. OnlyEmpty shows empty sides and hides all others. Each side
				// present reassigns the flag.
				if (this.m_strShowEmptyValues.equalsIgnoreCase("All"))
				{
					if (link.getFieldsMaster().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{
						String vValue = link.getFieldsMaster().get(this.m_mgobjReportDataSourceItem.megaField()); 
						if (vValue.equals(""))
						{
							link.setMasterDisplayed(true);
							isFiltered = false;
						}
					}
					if (link.getFieldsSlave().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{
						String vValue = link.getFieldsSlave().get(this.m_mgobjReportDataSourceItem.megaField()); 
						if (vValue.equals(""))
						{
							link.setSlaveDisplayed(true);
							isFiltered = false;
						}
					}
					if (link.getFieldsArc().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{
						String vValue = link.getFieldsArc().get(this.m_mgobjReportDataSourceItem.megaField());
						if (vValue.equals(""))
						{
							link.setArcDisplayed(true);
							isFiltered = false;
						}
					}
				}
				else if (this.m_strShowEmptyValues.equalsIgnoreCase("NonEmpty"))
				{
					if (link.getFieldsMaster().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{
						String vValue = link.getFieldsMaster().get(this.m_mgobjReportDataSourceItem.megaField());
						if (vValue.equals(""))
						{
							link.setMasterDisplayed(false);
							isFiltered = true;
						}
					}
					if (link.getFieldsSlave().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{
						String vValue = link.getFieldsSlave().get(this.m_mgobjReportDataSourceItem.megaField()); 
						if (vValue.equals(""))
						{
							link.setSlaveDisplayed(false);
							isFiltered = true;
						}
					}
					if (link.getFieldsArc().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{
						String vValue = link.getFieldsArc().get(this.m_mgobjReportDataSourceItem.megaField()); 
						if (vValue.equals(""))
						{
							link.setArcDisplayed(false);
							isFiltered = true;
						}
					}
				}
				else if (this.m_strShowEmptyValues.equalsIgnoreCase("OnlyEmpty"))
				{
					// OnlyEmpty both hides and shows, so its outcome replaces any earlier decision
					// for each side.
					if (link.getFieldsMaster().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{
						String vValue = link.getFieldsMaster().get(this.m_mgobjReportDataSourceItem.megaField());
						if (vValue.equals(""))
						{
							link.setMasterDisplayed(true);
							isFiltered = false;
						}
						else {
							link.setMasterDisplayed(false);
							isFiltered = true;
						}
					}
					if (link.getFieldsSlave().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{
						String vValue = link.getFieldsSlave().get(this.m_mgobjReportDataSourceItem.megaField()); 
						if (vValue.equals(""))
						{
							link.setSlaveDisplayed(true);
							isFiltered = false;
						}
						else {
							link.setSlaveDisplayed(false);
							isFiltered = true;
						}
					}
					if (link.getFieldsArc().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{
						String vValue = link.getFieldsArc().get(this.m_mgobjReportDataSourceItem.megaField());
						if (vValue.equals(""))
						{
							link.setArcDisplayed(true);
							isFiltered = false;
						}
						else {
							link.setArcDisplayed(false);
							isFiltered = true;
						}
					}
				}
			}	
		return isFiltered;
	}

		
		// ---------------------------------------------------------------------------------------
		// ------------------------------- AUXILIARY METHODS ------------------------------------- 
		// ---------------------------------------------------------------------------------------	
		
		/**
		 * Allows to know if an element following a rule must be hidden or not.
		 * @param link GraphSetLink
		 * @param Id String
		 * @param side String
		 * @return true if the element is hidden
		 */
		private boolean isFilteredForProperty(StudioReportV2Graph.GraphSetLink link, String Id, String side) {
			// Hides the side named by side ("master", "slave" or "arc") when its field text fails
			// the custom criteria, and returns true in that case; any other side name changes
			// nothing and returns false. Numbers follow the dataset rules: excluded at or above
			// the lower-bound field, at or below the upper-bound field, or when different from the
			// value. stop ends the tests at the first failure.
			boolean result = false;
			boolean stop = false;
			
			// The numeric path is taken only for number text and for items that are neither STRING
			// nor VARCHAR, and each bound must itself be numeric.
			if (isDoubleValue(Id) && !m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.STRING) && !m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.VARCHAR)) {
				double idAsDouble = Double.parseDouble(Id);
				if (!m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals("") && isDoubleValue(m_strValueInferiorTo) && idAsDouble >= Double.parseDouble(m_strValueInferiorTo)) {
					if (side.equals("master")) {
						link.setMasterDisplayed(false);
						result = true;
					} else if (side.equals("slave")) {
						link.setSlaveDisplayed(false);
						result = true;
					} else if (side.equals("arc")) {
						link.setArcDisplayed(false);
						result = true;
					}
					stop = true;
				}
				if (!stop && !m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals("") && isDoubleValue(m_strValueSuperiorTo) && idAsDouble <= Double.parseDouble(m_strValueSuperiorTo)) {
					if (side.equals("master")) {
						link.setMasterDisplayed(false);
						result = true;
					} else if (side.equals("slave")) {
						link.setSlaveDisplayed(false);
						result = true;
					} else if (side.equals("arc")) {
						link.setArcDisplayed(false);
						result = true;
					}
					stop = true;
				}
				if (!stop && !m_strValue.equals("UNDEFINED") && !m_strValue.equals("") && isDoubleValue(m_strValue) && idAsDouble != Double.parseDouble(m_strValue)) {
					if (side.equals("master")) {
						link.setMasterDisplayed(false);
						result = true;
					} else if (side.equals("slave")) {
						link.setSlaveDisplayed(false);
						result = true;
					} else if (side.equals("arc")) {
						link.setArcDisplayed(false);
						result = true;
					}
					stop = true;
				}
			} else if (!Id.equals("")) {
				// VARCHAR texts lose their line breaks before the case-insensitive contains,
				// starts-with and ends-with tests.
				String varchar = Id;
				if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.VARCHAR)) {
					varchar = Id.replaceAll("(\\r|\\n)", "");
				}
				if (!m_strValue.equals("UNDEFINED") && !m_strValue.equals("") && !varchar.toLowerCase().contains(m_strValue.toLowerCase())) {
					if (side.equals("master")) {
						link.setMasterDisplayed(false);
						result = true;
					} else if (side.equals("slave")) {
						link.setSlaveDisplayed(false);
						result = true;
					} else if (side.equals("arc")) {
						link.setArcDisplayed(false);
						result = true;
					}
					stop = true;
				}
				if (!stop && !m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals("") && !varchar.toLowerCase().startsWith(m_strValueInferiorTo.toLowerCase())) {
					if (side.equals("master")) {
						link.setMasterDisplayed(false);
						result = true;
					} else if (side.equals("slave")) {
						link.setSlaveDisplayed(false);
						result = true;
					} else if (side.equals("arc")) {
						link.setArcDisplayed(false);
						result = true;
					}
					stop = true;
				}
				if (!stop && !m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals("") && !varchar.toLowerCase().endsWith(m_strValueSuperiorTo.toLowerCase())) {
					if (side.equals("master")) {
						link.setMasterDisplayed(false);
						result = true;
					} else if (side.equals("slave")) {
						link.setSlaveDisplayed(false);
						result = true;
					} else if (side.equals("arc")) {
						link.setArcDisplayed(false);
						result = true;
					}
					stop = true;
				}
			} else {
				// An empty field is hidden as soon as any criterion is set.
				if ((!m_strValue.equals("UNDEFINED") && !m_strValue.equals(""))
					|| (!m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals(""))
					|| (!m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals("")))
					if (side.equals("master")) {
						link.setMasterDisplayed(false);
						result = true;
					} else if (side.equals("slave")) {
						link.setSlaveDisplayed(false);
						result = true;
					} else if (side.equals("arc")) {
						link.setArcDisplayed(false);
						result = true;
					}
			}
			return result;
		}
		
		/**
		 * Allows to know if an element following a date rule must be hidden or not.
		 * @param link GraphSetLink
		 * @param Id String the date value, in the form yyyy/mm/dd
		 * @param side String
		 * @return true if the element is hidden
		 */
		private boolean isFilteredForDate(StudioReportV2Graph.GraphSetLink link, String Id, String side) {
			// Date counterpart of isFilteredForProperty. The field is parsed as yyyy/mm/dd, and
			// the side is hidden when it is not strictly before the lower-bound date, not strictly
			// after the upper-bound date, or on another day, month or year than the value. An
			// empty field is hidden when any criterion is set, and unparseable text hides nothing.
			boolean result = false;
			
			if (!Id.equals("")) {
				// Only the first ten characters of the field are parsed.
				Calendar cal = getDateFromValueString(m_mgRoot, Id, "yyyy/mm/dd");
				if (cal != null) {
					Date idAsDate = cal.getTime();
					Date dateInf = null;
					Date dateSup = null;
					// RGBEquality holds the parsed value date, or null when m_strValue does not
					// split into three parts, which disables the equality test.
					Calendar RGBEquality = null;
					if (!m_strValueInferiorTo.equals("UNDEFINED")) {
						Calendar cal2 = getDateFromValueString(m_mgRoot, m_strValueInferiorTo, "yyyy/mm/dd");
						if (cal2 != null)
							dateInf = cal2.getTime();
					}
					if (!m_strValueSuperiorTo.equals("UNDEFINED")) {
						Calendar cal2 = getDateFromValueString(m_mgRoot, m_strValueSuperiorTo, "yyyy/mm/dd");
						if (cal2 != null)
							dateSup = cal2.getTime();
					}
					if (!m_strValue.equals("UNDEFINED")) {
						Calendar cal2 = getDateFromValueString(m_mgRoot, m_strValue, "yyyy/mm/dd");
						RGBEquality = cal2;
					}
					boolean stop = false;
					// A lower-bound text that does not parse leaves dateInf null and is skipped.
					if (!m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals("") && dateInf != null && !idAsDate.before(dateInf)) {
						if (side.equals("master")) {
							link.setMasterDisplayed(false);
							result = true;
						} else if (side.equals("slave")) {
							link.setSlaveDisplayed(false);
							result = true;
						} else if (side.equals("arc")) {
							link.setArcDisplayed(false);
							result = true;
						}
						stop = true;
					}
					// The upper bound is tested only when the lower bound did not already hide the
					// side.
					if (!stop && !m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals("") && dateSup != null && !idAsDate.after(dateSup)) {
						if (side.equals("master")) {
							link.setMasterDisplayed(false);
							result = true;
						} else if (side.equals("slave")) {
							link.setSlaveDisplayed(false);
							result = true;
						} else if (side.equals("arc")) {
							link.setArcDisplayed(false);
							result = true;
						}
						stop = true;
					}
					if (!stop && !m_strValue.equals("UNDEFINED") && !m_strValue.equals("") && idAsDate != null && RGBEquality != null) {
						// The day of the month is compared first, then the month, then the year;
						// the first difference hides the side.
						if (cal.get(Calendar.DAY_OF_MONTH) != RGBEquality.get(Calendar.DAY_OF_MONTH)) {
							if (side.equals("master")) {
								link.setMasterDisplayed(false);
								result = true;
							} else if (side.equals("slave")) {
								link.setSlaveDisplayed(false);
								result = true;
							} else if (side.equals("arc")) {
								link.setArcDisplayed(false);
								result = true;
							}
						} else if ((cal.get(Calendar.MONTH)) != RGBEquality.get(Calendar.MONTH)) {
							if (side.equals("master")) {
								link.setMasterDisplayed(false);
								result = true;
							} else if (side.equals("slave")) {
								link.setSlaveDisplayed(false);
								result = true;
							} else if (side.equals("arc")) {
								link.setArcDisplayed(false);
								result = true;
							}
						} else if ((cal.get(Calendar.YEAR)) != RGBEquality.get(Calendar.YEAR)) {
							if (side.equals("master")) {
								link.setMasterDisplayed(false);
								result = true;
							} else if (side.equals("slave")) {
								link.setSlaveDisplayed(false);
								result = true;
							} else if (side.equals("arc")) {
								link.setArcDisplayed(false);
								result = true;
							}
						}
					}			
				}
			} else {
				// With an empty field, any set criterion hides the side, because the value cannot
				// match it.
				if ((!m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals(""))
					|| (!m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals(""))
					|| (!m_strValue.equals("UNDEFINED") && !m_strValue.equals(""))) {
					if (side.equals("master")) {
						link.setMasterDisplayed(false);
						result = true;
					} else if (side.equals("slave")) {
						link.setSlaveDisplayed(false);
						result = true;
					} else if (side.equals("arc")) {
						link.setArcDisplayed(false);
						result = true;
					}
				}
			}
			return result;
		}
		
		
		// ---------------------------------------------------------------------------------------
		// --------------------------------- COMMON METHODS --------------------------------------
		// ---------------------------------------------------------------------------------------	
		
		/**
		 * Reads the value of a property, in internal or display form depending on the type of item.
		 * @param object MegaObject
		 * @param propToGet String
		 * @param typeOfItem TypeOfItemToolbox
		 * @return the value of the property
		 */
		private String getValue(MegaObject object, String propToGet, TypeOfItemToolbox typeOfItem) {
			// Internal form for COLLECTION, OBJECT, PROPERTY, NUM and DATE items, display form for
			// all others. Object items therefore yield an id, and enumerations a displayed name.
			String result = "";
			if (typeOfItem.equals(TypeOfItemToolbox.COLLECTION) || typeOfItem.equals(TypeOfItemToolbox.OBJECT)
				|| typeOfItem.equals(TypeOfItemToolbox.PROPERTY)	|| typeOfItem.equals(TypeOfItemToolbox.NUM)
				|| typeOfItem.equals(TypeOfItemToolbox.DATE)) {
				result = object.getProp(propToGet);
			} else if (typeOfItem.equals(TypeOfItemToolbox.NUMDISPLAY)) {
				String valResult = (String)object.getProp(propToGet, "display");
				// The bracket expression is a character class, so digits, '.', space, '|', '(' and
				// ')' are kept and everything else is removed; spaces are then dropped. For
				// example, "1 234.50 EUR" becomes "1234.50".
				Pattern  pattern = Pattern.compile("[^(\\d | \\.)]");  
				if (valResult.length() != 0) { 
					valResult = pattern.matcher(valResult).replaceAll(""); 
					valResult = valResult.replaceAll(" ", "");
				}
				result = valResult;
			} else {
				result = (String)object.getProp(propToGet ,"display");
			}
			return result;
		}	
		
		/**
		 * Parses a date string into a calendar.
		 * @param root MegaRoot
		 * @param attribute String
		 * @param typeOfDate String the format of the date; if empty, the locale date format is used
		 * @return the corresponding calendar, or null if the value has not three parts
		 */
		private Calendar getDateFromValueString(MegaRoot root, String attribute, String typeOfDate) {
			String delimiter = "";
			
			// An empty pattern is replaced by the locale date pattern from the toolkit, lowercased
			// to match the names below.
			if (typeOfDate.equals(""))
				typeOfDate = ((String)root.currentEnvironment().toolkit().invokeFunction("getlocalestring", new Object[] {"windate"})).toLowerCase();
			
			Calendar result = null;
			String testedVal = attribute;
			// Only the first ten characters are parsed, which drops a trailing time part such as "
			// HH:mm:ss".
			if (attribute.length() > 10)
				testedVal = attribute.substring(0, 10);
			String[] date = testedVal.split("/");
			// Exactly three slash-separated parts are required, otherwise null is returned. With
			// yyyy/mm/dd the parts p0, p1 and p2 set year p0, month p1-1 and day p2, because
			// Calendar months start at zero. Non-numeric parts throw NumberFormatException, and
			// hours, minutes and seconds keep the current clock time.
			if (date.length == 3) {
				result = Calendar.getInstance();
				if (typeOfDate.equals("m/d/yyyy")) {
					result.set(Calendar.DATE, Integer.parseInt(date[1]));
					result.set(Calendar.MONTH, Integer.parseInt(date[0])-1);
					result.set(Calendar.YEAR, Integer.parseInt(date[2]));
				} else if (typeOfDate.equals("mm/dd/yyyy")) {
					result.set(Calendar.DATE, Integer.parseInt(date[1]));
					result.set(Calendar.MONTH, Integer.parseInt(date[0])-1);
					result.set(Calendar.YEAR, Integer.parseInt(date[2]));
				} else if (typeOfDate.equals("d/m/yyyy")) {
					result.set(Calendar.DATE, Integer.parseInt(date[0]));
					result.set(Calendar.MONTH, Integer.parseInt(date[1])-1);
					result.set(Calendar.YEAR, Integer.parseInt(date[2]));
				} else if (typeOfDate.equals("dd/mm/yyyy")) {
					result.set(Calendar.DATE, Integer.parseInt(date[0]));
					result.set(Calendar.MONTH, Integer.parseInt(date[1])-1);
					result.set(Calendar.YEAR, Integer.parseInt(date[2]));
				} else if (typeOfDate.equals("yyyy/mm/dd")) {
					// Year-first patterns read the year from the first part and the day from the
					// last.
					result.set(Calendar.DATE, Integer.parseInt(date[2]));
					result.set(Calendar.MONTH, Integer.parseInt(date[1])-1);
					result.set(Calendar.YEAR, Integer.parseInt(date[0]));
				} else if (typeOfDate.equals("yyyy/m/d")) {
					result.set(Calendar.DATE, Integer.parseInt(date[2]));
					result.set(Calendar.MONTH, Integer.parseInt(date[1])-1);
					result.set(Calendar.YEAR, Integer.parseInt(date[0]));
				}
			} 
			// An unrecognised pattern with three parts returns a Calendar left at the current
			// date.
			return result;
		}
		
		/**
		 * Converts a date string into another format.
		 * @param root MegaRoot
		 * @param dateToConvert String
		 * @param cellsDateFormatDelivered String
		 * @param cellsDateOutFormat String SimpleDateFormat pattern of the result
		 * @return the formatted date, or an empty string if the date cannot be read
		 */
		private String getDateInFormat(MegaRoot root, String dateToConvert, String cellsDateFormatDelivered, String cellsDateOutFormat) {
			String result = "";
			
			Calendar myCalendar = getDateFromValueString(root, dateToConvert, cellsDateFormatDelivered);
			if (myCalendar != null) {
				Date myDate = myCalendar.getTime();
				// SimpleDateFormat formats in the default locale and time zone; the result stays
				// empty when parsing returned null.
				result = new SimpleDateFormat(cellsDateOutFormat).format(myDate);
			}
			return result;
		}

    }



    /**
     * Resolves the dataset of one reusable content from the content-and-data-source descriptor,
     * aligns the dataset's parameters with the report, prepares the content's filters, and then
     * returns the rows that every initialized filter keeps.
     */
    public static class DataSetComputer {
        
        private MegaObject m_mgobjDataSet;    // The report dataset
        /**
         * Field name of a repository dataset; it stays empty for a virtual one.
         */
        private String m_strMegaField = "";   // The report dataset mega field if not virtual
        private boolean m_bIsVirtual = false; // True if report dataset is virtual
        /**
         * Filters that apply to this dataset, each already given its data source and initial
         * values by the constructor.
         */
        private List<ReportFilter> m_lReportFilter = new ArrayList<ReportFilter>();
        
        /**
         * Finds the descriptor group for this content and loads or builds its dataset. When a
         * report and an analysis template are available, it merges report parameters into the
         * dataset. Then it initializes every applicable filter. When no group matches, a warning
         * text is added to the report content and no filter is prepared.
         */
        public DataSetComputer(MegaRoot root,
        		               StudioReportV2.ReportReusableContent reportSubSection,
                               String strContentAndDataSourceName, 
                               ReportContent reportContent,
                               MegaObject megaoReport,
                               MegaObject megaoReportTemplate,
                               String strXMLReportContent,
                               String strParametersFiltersFieldsOnly,
    		                   MegaCOMObject comRoot) {

        	StudioReportV2.ReportReusableContent reusableContent = reportSubSection;

        	boolean bIsDataSetFound = false;  
        	
    		// The descriptor has up to two parts separated by "Y_Y". The first consists of
    		// six-field groups separated by "%%_%%": content id, dataset id or VIRTUAL plus a
    		// virtual result id, then, for virtual datasets, the definition id and the encoded
    		// dimensions and metrics. The second part, when present, may list the filters to apply
    		// after the word FILTERS.
    		String[] arStrContentAndDataSourceName = strContentAndDataSourceName.split("Y_Y");
    		
    		// A first part of one character or less counts as no descriptor.
    		if ( arStrContentAndDataSourceName.length > 0 && arStrContentAndDataSourceName[0].length() > 1 ) {
    			
    			String[] arStrContentAndDataSource = arStrContentAndDataSourceName[0].split("%%_%%");
    			
    			// The loop steps from group to group and stops at the first group naming this
    			// content.
    			for (int i = 0 ; i < arStrContentAndDataSource.length && ! bIsDataSetFound ; i = i + 6) {
    				String strContentName = arStrContentAndDataSource[i];
    				if ( strContentName.equals(reusableContent.getReportReusableContentId()) ) {
    					String strReportDataSet = arStrContentAndDataSource[i+1]; 
    					
    					// Repository datasets are fetched by converting their hexa id with
    					// getIDFromString.
    					if ( ! strReportDataSet.startsWith("VIRTUAL") ) {
    						m_mgobjDataSet = (MegaObject)(root.getCollection("~)ilXTIGrKPiB[Report DataSet]").
    								                          get(root.currentEnvironment().toolkit().getIDFromString(strReportDataSet)));
    						m_strMegaField = m_mgobjDataSet.megaUnnamedField();
    					}
    					else {
    						m_bIsVirtual = true;
    						// Virtual datasets are rebuilt from their definition; substring(7)
    						// removes the seven-character VIRTUAL prefix to leave the result id.
    						m_mgobjDataSet = buildVirtualReportDataSet(
    								            root,
    								            arStrContentAndDataSource[i+2], // Report class 
    								            strReportDataSet.substring(7),  // VirtualDataSourceName
    								            arStrContentAndDataSource[i+3], // Report filter 
    								            arStrContentAndDataSource[i+4]);// Report filter content
    					}
    					
    					bIsDataSetFound = true;
    				}
    			}
    		}		
    		
    		// The warning text takes the place of the data for this content.
    		if ( ! bIsDataSetFound ) {
    			Text megaoText = new Text("~JxoYGEC1O1qA[Warning : inconsistency]", true);
    			reportContent.addText(megaoText);
    		}
    		else {
    			/*
    			 * Merge the Report Parameters defined for the Report of the StudioReport Reusable Content
    			 * with the dataset attributes and MetaAssociations
    			 */
    			
    			boolean bIsApplicationError = false ; 
    			
    			// Retrieve the reusable content field Report and if necessary its associated analysis
    			
    			boolean bIsGetReportFromStudioReport = false ; 
    			
    			// The objects passed in are the defaults; the report XML may replace both.
    			MegaObject megaoAnalysisTemplate = megaoReportTemplate ;
    			MegaObject megaoAnalysisSpecificReport = megaoReport ;
    				
    			// Decides where the report comes from. With no usable template, or with a template
    			// but no specific report, the report XML, when given, supplies both template and
    			// report; otherwise the passed objects are used.
    			if ( megaoAnalysisTemplate == null || ! megaoAnalysisTemplate.exists() ) {
    				if ( strXMLReportContent.equals("") ) {
    					bIsGetReportFromStudioReport = false ; 
    				}
    				else {
    					bIsGetReportFromStudioReport = true ; 
    				}
    			}
    			else {
    				if ( megaoAnalysisSpecificReport != null && megaoAnalysisSpecificReport.exists() ) {
    					bIsGetReportFromStudioReport = false ; 
    				}
    				else {
    					if ( strXMLReportContent.equals("") ) {
    						bIsGetReportFromStudioReport = false ; 
    					}
    					else {
    						bIsGetReportFromStudioReport = true ; 
    					}
    				}
    			}
    			
    			if ( bIsGetReportFromStudioReport) {
    					
    				// The analysis is parsed from the report XML, and its template object replaces
    				// the one passed in.
    				Analysis megaAnalysis = (new AnalysisPlugin()).newAnalysisFromXMLString(root, strXMLReportContent);	    				
    					
    				megaoAnalysisTemplate = megaAnalysis.getAnalysisTemplateObject();
    				
        			List<MegaObject> lReportContents = megaAnalysis.getChapters();
        			
        			if ( lReportContents != null && lReportContents.size() != 0 ) {
        				for (MegaObject report : lReportContents) {
        					// The first chapter whose class is Report becomes the specific report.
        					if ( report.getClassObject().sameID("~ezHXsMuE3fG0[Report]") ) {
        						megaoAnalysisSpecificReport = report ;
        						break;
        					}
        				}
        			}    					
    			}
    			
    			// Merging needs a specific report of class Report and an existing template.
    			if ( megaoAnalysisSpecificReport != null && megaoAnalysisSpecificReport.exists() && megaoAnalysisSpecificReport.getClassObject().sameID("~ezHXsMuE3fG0[Report]") ) {
    					
    				// Without a template the merge is skipped, but the filters are still prepared
    				// below.
    				if ( megaoAnalysisTemplate != null && megaoAnalysisTemplate.exists() ) {

    					boolean bIsMetaAssociationMergeDone = false ; 
    					
    					// Retrieve the dataset definition
    					
    					MegaObject megaoDataSetDefinition = null ;
    					
    					try {
    						// A failure here is reported as an applicative error and leaves the
    						// definition null, which skips the merge.
    						megaoDataSetDefinition = m_mgobjDataSet.getCollection("~rLU9sCZtKLx6[Report DataSet Definition]").get(1).getType(null);
    					}
    					catch (Exception e) {
    						String strError = "Report DataSet '" + m_mgobjDataSet.megaField() + "' has no Report DataSet Definition.";
    		                MegaException fault = new MegaException(strError, MegaException.Mode.APPLICATIF);
    		                fault.setStackTrace(e.getStackTrace());
    		                MegaErrorManager.getErrorManager(root).exceptionReport(fault);				
    					}
    					
    					// Retrieve the view of the reusable content for the merging
    					MegaObject megaoView = null ;

    					// Only matrix and table views provide a view object, so other contents
    					// skip the merge.
    					if ( reusableContent instanceof StudioReportV2Data.ReportMatrixView)
    					{
    						megaoView = ((StudioReportV2Data.ReportMatrixView) reusableContent).getReportMatrixViewMegaObject() ;
    					}
    					else if ( reusableContent instanceof StudioReportV2Data.ReportTableView)
    					{
    						megaoView = ((StudioReportV2Data.ReportTableView) reusableContent).getReportTableViewMegaObject() ;
    					}
    					
    					// For each Report Parameter we retrieve the corresponding metaAssociations which must match the report specified

    					if ( megaoDataSetDefinition != null && megaoView != null ) {
    						
    						// 3.1 - Merge Collection Report  
    						
    						for ( MegaObject megaoDataSetDefinitionParameters : megaoDataSetDefinition.getCollection("~wqnIy8rwKTeV[Collection Parameter]") ) {
    							
    							// The meta association is retrieved through the Report Parameter Presentation 
    							
    							for (MegaObject megaoReportParameterPresentation : megaoDataSetDefinitionParameters.getCollection("~nDMr2TWnMX6R[Report Parameter Presentation]") ) {
    								
    								// Only keep presentations bound to no content or to this view
    								MegaCollection mgcolViews = megaoReportParameterPresentation.getCollection("~1j38zGZXOLbG[Report Content]") ;
    								
    								// A presentation without Report Content applies to every view;
    								// otherwise it must list this view.
    								if ( mgcolViews.size() == 0 || mgcolViews.get(megaoView.getID()).exists() ) {
    								
    									for ( MegaObject megaoMetaAssociation : megaoReportParameterPresentation.getCollection("~46WHcebpEHMF[Element with Property]") ) {
    									
    										MegaObject megaoReportClass  = megaoMetaAssociation.getType(null) ;
    	
    										// Only presentations whose element is this very
    										// report, and that link back to the dataset parameter
    										// being processed, are merged.
    										if ( megaoReportClass.getClassObject().sameID("~ezHXsMuE3fG0[Report]") && megaoReportClass.sameID(megaoAnalysisSpecificReport.getID()) ) { 
    											
    											MegaObject megaoDataSourceParameter = megaoReportParameterPresentation.getCollection("~oDMr2TWnMb6R[Data Source Parameter]").get(megaoDataSetDefinitionParameters.getID()) ;

    											if ( megaoDataSourceParameter.exists()) {
    											
    												MegaCollection mgcolColType = megaoReportParameterPresentation.getCollection("~KOTxwFGkELDU[Collection Type]") ;
    													
    												// Collection parameters become identical to the
    												// report's collection: objects missing from the
    												// dataset are added, and dataset objects absent from
    												// the report are removed.
    												if ( mgcolColType.size() > 0 ) {
    												
    													MegaCollection colReport   = megaoAnalysisSpecificReport.getCollection(megaoReportParameterPresentation.megaField());
    													MegaCollection colDataSet  = m_mgobjDataSet.getCollection(megaoDataSetDefinitionParameters.megaField());
    													
    													try {  
    														for (MegaObject megaoCollRep : colReport)  {
    															if ( ! colDataSet.get(megaoCollRep.getID()).exists() ) {
    																m_mgobjDataSet.getCollection(megaoDataSetDefinitionParameters.megaField()).add(megaoCollRep);
    																bIsMetaAssociationMergeDone = true ; 
    															}
    														}
    													
    														// Removals are gathered first and applied after the
    														// iteration over colDataSet has finished.
    														List<MegaObject> l_megaoAddList = new ArrayList<MegaObject>() ;
    														
    														for (MegaObject megaoCollDTSet : colDataSet)  {
    															if ( ! colReport.get(megaoCollDTSet.getID()).exists() ) {
    																l_megaoAddList.add(megaoCollDTSet) ;
    															}
    														}
    													
    														for (MegaObject megaoCollDTSet : l_megaoAddList)  {
    															megaoCollDTSet.remove();
    															bIsMetaAssociationMergeDone = true ;
    														}
    													
    													} catch (Exception e) {
    														bIsApplicationError  = true ; 
    													}
    												}
    											}
    										}
    									}
    								}				
    							}
    						}

    						// 3.2 - Merge Property Report
        					
    						for ( MegaObject megaoDataSetDefinitionParameters : megaoDataSetDefinition.getCollection("~TM4IfYsvK5vC[Property Parameter]")) {
    							
    							// The meta association is retrieved through the Report Parameter Presentation 
    							
    							for (MegaObject megaoReportParameterPresentation : megaoDataSetDefinitionParameters.getCollection("~nDMr2TWnMX6R[Report Parameter Presentation]") ) {
    								
    								// Only keep presentations bound to no content or to this view
    								MegaCollection mgcolViews = megaoReportParameterPresentation.getCollection("~1j38zGZXOLbG[Report Content]") ;
    								
    								if ( mgcolViews.size() == 0 || mgcolViews.get(megaoView.getID()).exists() ) {
    								
    									for ( MegaObject megaoMetaAssociation : megaoReportParameterPresentation.getCollection("~46WHcebpEHMF[Element with Property]") ) {
    									
    										MegaObject megaoReportClass  = megaoMetaAssociation.getType(null) ;
    	
    										if ( megaoReportClass.getClassObject().sameID("~ezHXsMuE3fG0[Report]") && megaoReportClass.sameID(megaoAnalysisSpecificReport.getID()) ) {
    											
    											MegaObject megaoDataSourceParameter = megaoReportParameterPresentation.getCollection("~oDMr2TWnMb6R[Data Source Parameter]").get(megaoDataSetDefinitionParameters.getID()) ;

    											if ( megaoDataSourceParameter.exists()) {

    												// Property parameters compare the internal values of
    												// report and dataset.
    												Object repObj  = megaoAnalysisSpecificReport.getProp(megaoReportParameterPresentation.megaField(),"internal");
    													Object dataSet = m_mgobjDataSet.getProp(megaoDataSetDefinitionParameters.megaField(),"internal");
    													
    													try {
    														// The report's value is copied only when the two
    														// differ, and a failure sets the error flag.
    														if ( ! repObj.equals(dataSet) ) {
    															m_mgobjDataSet.setProp(megaoDataSetDefinitionParameters.megaField(), repObj,"internal");
    															bIsMetaAssociationMergeDone = true ;
    														}
    													} catch (Exception e) {
    														bIsApplicationError  = true ; 
    													}
    												}
    										}
    									}
    								}				
    							}
    						}
    					
    						// 4 - If necessary flush the collection cache on the dataset structure
    					
    						if ( bIsMetaAssociationMergeDone ) {
    						
    							// After any change, the dataset structure object is discarded and
    							// the collection cache between the dataset and that structure is
    							// reset.
    							MegaObject megaoDataSetStructure = m_mgobjDataSet.getCollection("~rLU9sCZtKLx6[Report DataSet Definition]").get(1).getCollection("~NMU9ZfYtKHh6[Report DataSet Structure]").get(1) ;
    						
    							root.currentEnvironment().resources().basedObj.invokeMethod("DiscardObject", new Object[]{megaoDataSetStructure.megaField()});
    							
    							// The reset is keyed by the dataset field and the structure field.
    							root.invokeMethod("CollectionCacheReset",
    			            		  		                new Object[]{m_mgobjDataSet.megaField(),megaoDataSetStructure.megaField()});
    						}
    					}
    				}
    			
    				// 5 - Render an error to the Item if needed.
    			
    				if ( bIsApplicationError ) {
    					// Any exception during the merge is reported to the reader once, as a text
    					// item.
    					Text titleText = new Text("~iWG)JpX3N1x8[Report Parameter Merge Problem]",true);
    					reportContent.addText(titleText);
    				}
    			}
    			
    			for (ReportFilter filter : reusableContent.getReportFilters() ) {
    				
    				// Filters apply by default; only a FILTERS list can exclude them.
    				boolean bIsFilterToApply = true ;
    				
    				// Only filter when specified in the FILTERS part if any is specified 
    				
    				if ( arStrContentAndDataSourceName.length == 2 && arStrContentAndDataSourceName[1].contains("FILTERS")) {
    					// With a FILTERS part, a filter applies only when that part contains its
    					// id or the hexa id of its template source; contains is a substring test.
    					if ( ! arStrContentAndDataSourceName[1].contains(filter.getReportFilterID()) ) {
    						
        					// Check if the filter came from the filter templates then contains also the ReportFilterSourceUUID
    						// in the filters
        					
    						if ( filter.getReportFilterSource() != null && arStrContentAndDataSourceName[1].contains(filter.getReportFilterSource().getProp("~H20000000550[_HexaIdAbs]"))) {
        						bIsFilterToApply = true;
        					}
        					else {
        						bIsFilterToApply = false ;
        					}
    					}
    				}
    				
    				if ( bIsFilterToApply ) {
    					
    					// Order matters: the data source comes first, because it sets the source
    					// type, then the descriptor, then the initial values, then the saved
    					// values, which overwrite the defaults.
    					filter.setDataSource(m_mgobjDataSet);
    					filter.setContentAndDataSource(strContentAndDataSourceName);
    				
    					if (filter.isXMLReportFilter()) {
    						// Blueprint filters take their values from the XML; the others read
    						// their settings and the report XML.
    						filter.buildInitialValues_XML();
    					}
    					else {
    						filter.buildInitialValues_MegaObject(strXMLReportContent);
    					}
    				
    					// Set the specific filter if there was one
    				
    					if (! strParametersFiltersFieldsOnly.equals("") ) {
    						// Saved values are applied only when a saved string was given.
    						filter.setImmediateRefreshValue(strParametersFiltersFieldsOnly);
    					}
    				
    					m_lReportFilter.add(filter);
    				}
    			}
    		}
        }
        
        public boolean isVirtual() {
        	return m_bIsVirtual ;
        }
       
        public String getDataSetField() {
        	return m_strMegaField ;
        }
        
        /**
         * Fills the list with the values of the dataset used by the component, leaving out the values filtered
         * by the report filters when filtering is applied.
        */

        public void getDataSetValues(List<MegaObject> megaobjects, boolean applyFilter, StringBuffer justCheckForErrorTextBuffer ) {
        	if ( m_mgobjDataSet != null ) {
        		boolean bIsAnyFilterActivated = false ;
        		// The rows are the Report DataSet's DataSet Create collection.
        		MegaCollection megaoCollection = m_mgobjDataSet.getCollection("~Yvazr2mvKf21[DataSet Create]");
        		
        		// When no filter is initialized, every row is added without testing.
        		for (ReportFilter filter : m_lReportFilter) {
        			if ( filter.isFilterInitialized() ) {
        				bIsAnyFilterActivated = true ;
        				break ;
        			}
        		}
        		// 4.2.1 - If no filter set add whole collection
        		
        		if ( ! bIsAnyFilterActivated ) {
        			for (MegaObject megaobject : megaoCollection) {
        				megaobjects.add(megaobject) ;
        			}
        		}
        		else {
        		// 4.2.2 - If filter defined, get filtered values
        			
        			for (MegaObject megaobject : megaoCollection) {
        				
        				// A row is added unless some initialized filter excludes it; with
        				// applyFilter false every row is added even when filters are initialized.
        				// For example, with two initialized filters a row excluded by either one
        				// is left out.
        				boolean bIsFilteredItem = true ; 
        				
        				for (ReportFilter filter : m_lReportFilter) {
        					if ( filter.isFilterInitialized() ) {
        						if ( applyFilter && filter.isFilteredForDataSet(megaobject) ) {
        							bIsFilteredItem = false ;
        						}
        					}
        				}
        			
        				if ( bIsFilteredItem ) {
        					megaobjects.add(megaobject) ;
        				}
        			}
        		}
        		// Only when filtering, a message template is appended to the buffer: one when the
        		// dataset is empty, another when every row was filtered out.
        		if (applyFilter) {
        			if (megaoCollection.size() == 0) {
            			justCheckForErrorTextBuffer.append(AnalysisRenderingToolbox.getCodeTemplate("~4t)2QpmlNzOC[No data to display because the dataset is empty]",m_mgobjDataSet.getRoot()));
        			}
        			else {
        				if (megaobjects.size() == 0) {
        					justCheckForErrorTextBuffer.append(AnalysisRenderingToolbox.getCodeTemplate("~7s)27pmlNLMC[No data to display because they are all filtered]",m_mgobjDataSet.getRoot()));                				
        				}
        			}
        		}
        	}
        }
        
        public List<ReportFilter> getReportFilters() {
        	return m_lReportFilter ;
        }
    }




    /**
     * Returns the report filter views in ExtJS to be included in the content views
     */
    
    public static View getExtJSHTML(MegaRoot root, 
    		                        MegaCOMObject comRoot,
    		                        ReportContent content, 
    		                        boolean bIsExportEnabled,
    		                        List<ReportFilter> l_megaRepFilters, 
    		                        String strReportContentId, 
    		                        StudioReportV2.ReportContainerSimpleOrGroup simpleOrGroup,
    		                        List<MegaObject> l_megaAnalysissources,
    		                        List<MegaObject> l_megadatasources) {
    	
    	// Lays out the visible filters in a borderless table. Each filter gets a cell with its
    	// ExtJS launcher, then a refresh button for non-immediate filters or a blank cell, then
    	// optionally a spacer column. Returns null when no filter is visible.
    	// l_megaAnalysissources and l_megadatasources are handed to getExtJSScript as its node and
    	// arc lists.
    	View view = null ;
    	
    	List<ReportFilter> l_megaRepFilters_NotHidden = new ArrayList<ReportFilter>();
    	
    	// Hidden filters are dropped before any sizing, so they take no cell.
    	for (ReportFilter reportFilter : l_megaRepFilters) {
    		if ( ! reportFilter.getVisibility().equals("H") ) {
    			l_megaRepFilters_NotHidden.add(reportFilter);
    		}
    	}
    	
		if ( l_megaRepFilters_NotHidden.size() > 0 ) {
			
    		Dataset dataset = new Dataset("");
    		
    		int nMaxNumberOfElemPerLine ; 
    		int nSpacingBetweenColumns ;
    		int nSize = l_megaRepFilters_NotHidden.size() ;
    		
    		// A container without reusable contents uses its maximum number of elements per line,
    		// while one with reusable contents puts all filters on one line. Without a container
    		// there is no limit and no spacing.
    		if ( simpleOrGroup != null ) {
    			
    			if ( simpleOrGroup.getReportReusableContent().size() == 0 )
    				nMaxNumberOfElemPerLine = simpleOrGroup.getMaxNumberOfElemPerLine() ;
    			else 
    				nMaxNumberOfElemPerLine = nSize ;
    			
    			nSpacingBetweenColumns  = simpleOrGroup.getFilterElementSpacing() ;
    		}
    		else {
    			nMaxNumberOfElemPerLine = 0 ;
    			nSpacingBetweenColumns = 0 ;
    		}
    			
    		// Blank items set the column widths: the configured spacing for spacer columns, and
    		// zero for the blank that follows immediate filters.
    		BlankItem blankFixedSpace       = new BlankItem();
    		blankFixedSpace.getItemRenderer().addParameter("columnwidth",nSpacingBetweenColumns + "px");

    		BlankItem blankSmallSpace       = new BlankItem();
    		blankSmallSpace.getItemRenderer().addParameter("columnwidth","0px");

    		BlankItem blankItem      = new BlankItem();
    		
    		Text megaoText = new Text("&nbsp;",false);
            megaoText.isHtml(true);
            
            Text megaoTextSmall = new Text("",false);
            megaoTextSmall.isHtml(false);
            
    		// The layout is a dataset added to the report content, with one dimension for rows and
    		// one for columns, rendered by the table renderer without border.
    		view = new View(content.addDataset(dataset));
    		view.setEditable(false) ;
            view.addRenderer("~WCgdfMQqBzc1[table]");
            view.addParameter("borderWidth","0");
            
            Dimension dimensionY = new Dimension("");
            dataset.addDimension(dimensionY);
            
            Dimension dimensionX = new Dimension("");
            dataset.addDimension(dimensionX);
            
            int nRow = 0 ;
            int nCol = 0 ;
            
    		// Multi-line layout, used when a limit is set and at least one full line exists.
    		// Example: 5 filters, 2 per line, with spacing give 2 + 1 = 3 rows and 3*2-1 = 5
    		// columns (filter, companion, spacer, filter, companion).
    		if (nMaxNumberOfElemPerLine != 0 && nSize / nMaxNumberOfElemPerLine != 0 ) {
    			
    			int nRemainder    = nSize % nMaxNumberOfElemPerLine;
    			int nDivision     = nSize / nMaxNumberOfElemPerLine;
    			int nDivisionPlus = 0 ;
    			
    			if ( nRemainder != 0 )
    				nDivisionPlus = 1 ;
    			
    			// Keep track on the label filter number managed
    			int nFilterLabelIndex = 0 ;
    			
    			// An extra row holds the remaining filters when the count is not a multiple of the
    			// limit.
    			dimensionY.setSize(nDivision+nDivisionPlus);
    			
    			// With spacing, each filter takes three columns except the last of a row; without
    			// spacing, each takes two.
    			if ( nSpacingBetweenColumns != 0 ) {
    				nCol = 3 * nMaxNumberOfElemPerLine - 1; 
    				dimensionX.setSize(nCol);
    			}
    			else {
    				nCol = 2 * nMaxNumberOfElemPerLine ;
    				dimensionX.setSize(nCol);
    			}
    			
    			for ( int nListIndex = 1 ; nListIndex <= ( nDivision + nDivisionPlus ) ; nListIndex++) {
    				// nColIndex is also advanced inside the body for the companion and spacer
    				// cells, so each filter occupies two or three columns; the loop stops when the
    				// filters run out.
    				for ( int nColIndex = 1 ; nColIndex <= nCol && nFilterLabelIndex < nSize ; nColIndex++) {
    					
    					ReportFilter currentFilter = l_megaRepFilters_NotHidden.get(nFilterLabelIndex);
    					
    					String strFilterNameView = currentFilter.getReportFilterName();
    					
    					nFilterLabelIndex ++ ; 
    					
    					dataset.addItem(getFilterViewExtJS(comRoot, content,currentFilter, strFilterNameView, bIsExportEnabled, l_megaAnalysissources, l_megadatasources), nListIndex + "," + nColIndex );	
    					dimensionX.addItem(blankItem);
    					
    					// Add the non immediate filter refresh button if necessary
    					
    					if ( currentFilter.isNonImmediateRefresh() ) {
    						
    						// The refresh button calls
    						// studioreport_ComputeFilter_NonImmediateRefresh with the filter id,
    						// its binding string and the report content id.
    						String strContentFilterToRefresh = currentFilter.computeBindedContentsAndDataSets();
    						
    						StringBuilder html = new StringBuilder() ;
    						html.append("&nbsp;&nbsp;&nbsp;<img style=\"cursor:pointer\" onClick=\"studioreport_ComputeFilter_NonImmediateRefresh" + 
    								    "('"+currentFilter.getReportFilterID()+"','"+strContentFilterToRefresh+"','"+strReportContentId+"')\" ");
    						html.append("src=\"");
    						html.append(AnalysisRenderingToolbox.getResourceURL("roundrefresh.png",comRoot,root));
    						html.append("\"");
    						html.append("/>");
    						
    						Text refreshButton = new Text(html.toString(),false);
    						refreshButton.isHtml(true);
    						dataset.addItem(refreshButton, nListIndex + "," + (nColIndex+1) );
    						dimensionX.addItem(blankItem);
    						
    						nColIndex ++ ; 
    					}
    					else {
    						// Immediate filters get a non-breaking space in a zero-width column
    						// instead.
    						dataset.addItem(megaoText, nListIndex + "," + (nColIndex+1) );	
    						dimensionX.addItem(blankSmallSpace);
    						nColIndex ++ ; 
    					}    						
    					
						// Add the spacing between the columns - handle -1 depending on the # dimension size
					
						if ( nSpacingBetweenColumns != 0 && nColIndex != nCol ) {
							// No spacer follows the last column of a row; testing before the
							// increment keeps a row at 3n-1 columns.
							dataset.addItem(megaoText, nListIndex + "," + (nColIndex+1) );	
		    				dimensionX.addItem(blankFixedSpace);
							nColIndex ++ ;
						}
    					
    				}// for column
    			}// for line
    		}
    		else {
    			// Single-line layout. For example, 3 filters with spacing use 8 columns, and the
    			// spacer after the third pair is skipped because nColIndex+1 exceeds nCol.
    			dimensionY.setSize(1);
    			
    			if ( nSpacingBetweenColumns != 0 ) {
    				// Column count follows the same 3n-1 or 2n rule as the multi-line layout.
    				nCol = (3 * nSize) - 1 ; 
    				dimensionX.setSize(nCol);
    			}
    			else {
    				nCol = 2 * nSize ;
    				dimensionX.setSize(nCol);
    			}
    			
    			int nColIndex = 1 ; 
    			
    			for ( ReportFilter currentFilter : l_megaRepFilters_NotHidden ) {
    				
    					dataset.addItem(getFilterViewExtJS(comRoot, content,currentFilter, currentFilter.getReportFilterName(), bIsExportEnabled, l_megaAnalysissources, l_megadatasources), 1 + "," + nColIndex );	
    					dimensionX.addItem(blankItem);
    					nColIndex ++ ;
    					
    					// Add the non immediate filter refresh button if necessary
    					
    					if ( currentFilter.isNonImmediateRefresh() ) {
    						
    						String strContentFilterToRefresh = currentFilter.computeBindedContentsAndDataSets();
    						
    						StringBuilder html = new StringBuilder() ;
    						html.append("&nbsp;&nbsp;&nbsp;<img style=\"cursor:pointer\" onClick=\"studioreport_ComputeFilter_NonImmediateRefresh" + 
    								    "('"+currentFilter.getReportFilterID()+"','"+strContentFilterToRefresh+"','"+strReportContentId+"')\" ");
    						html.append("src=\"");
    						html.append(AnalysisRenderingToolbox.getResourceURL("roundrefresh.png",comRoot,root));
    						html.append("\"");
    						html.append("/>");
    						
    						Text refreshButton = new Text(html.toString(),false);
    						refreshButton.isHtml(true);
    						dataset.addItem(refreshButton, 1 + "," + nColIndex );
    						dimensionX.addItem(blankItem);
    						
    						nColIndex ++ ; 
    					}
    					else {
    						dataset.addItem(megaoTextSmall, 1 + "," + nColIndex );	
    						dimensionX.addItem(blankSmallSpace);
    						nColIndex ++ ; 
    					}
						
						// The spacer is added only while at least one more column follows.
						if ( nSpacingBetweenColumns != 0 && nColIndex+1 <= nCol ) {
							dataset.addItem(megaoText, 1 + "," + nColIndex );	
		    				dimensionX.addItem(blankFixedSpace);
							nColIndex ++ ;
						}
    				
    			}			
    		}	
    	}
		
		return view ;
	}


    /**
     * Creates the view corresponding to a report filter of the analysis component.
    */

	public static Item getFilterViewExtJS(MegaCOMObject comRoot, ReportContent content, ReportFilter reportFilter, String strFilterNameView,boolean bIsExportEnabled, List<MegaObject> l_megaAnalysissources, List<MegaObject> l_megadatasources) {

    	// a)  Add the image button to the content
    	
		StringBuilder html = new StringBuilder() ;

        // Builds a one-cell bordered table holding the filter icon, the escaped name and the popup
        // image; all three open the filter through the ExtJS script computed without image mode.
        html.append("<img id=\"FilterClickImage" + reportFilter.getReportFilterID() + "\" style=\"cursor:pointer; vertical-align:middle;\" ");
        
        // The icon src is set only for initialized filters; otherwise the image has no source.
        if ( reportFilter.isFilterInitialized() ) {
        	String strIconNameWhite   = AnalysisRenderingToolbox.getResourceURL("report_filter_white.png",comRoot,reportFilter.getRoot()); 
        	html.append(" src=\"");
        	html.append(strIconNameWhite);
        	html.append("\"");
        }
        
        // The script is computed without image mode, so clicking runs mega_global_launchReportTool
        // directly.
        String strExtJSShow = reportFilter.getExtJSScript(comRoot,l_megaAnalysissources,l_megadatasources, false) ;
        
        // Escape the single quotes used to delimit the onClick attributes
        
        strExtJSShow = strExtJSShow.replace("'", "&apos;");
        
        // The script goes inside a single-quoted attribute, which is why quotes were replaced by
        // &apos; above; the browser turns them back into quotes before running it.
        html.append(" onClick='" + strExtJSShow + "' ></img>");
    	html.append("<span      id=\"FilterClick" + reportFilter.getReportFilterID() + "\" " + 
                            "style=\"cursor:pointer; vertical-align:middle; font-family:roboto; font-size:12px; font-weight:normal;  \" " +
    		                "onClick='" + strExtJSShow + "'>" );
    	html.append("&nbsp;&nbsp;&nbsp;");
    	// The name is HTML-escaped because it is placed as element text.
    	html.append(StringEscapeUtils.escapeHtml(strFilterNameView));
    	html.append("&nbsp;&nbsp;&nbsp;");
    	html.append("</span>");
    	
        // Add the popup image       
        html.append("<img id=\"FilterClickHDPOD" + reportFilter.getReportFilterID() + "\" style=\"cursor:pointer; vertical-align:middle;\"");

        // The popup image always shows its icon, whatever the filter state.
        String strIconName = AnalysisRenderingToolbox.getResourceURL("report_filter_hd_pop.png",comRoot,reportFilter.getRoot()); 
        html.append(" src=\"");
        html.append(strIconName);
        html.append("\"");

        html.append(" onClick='" + strExtJSShow + "' ></img>");

        Text megaoText = new Text(html.toString(),false);
        megaoText.isHtml(true);
        
        Object megaoReportInView = null;
        
		Dataset dataset = new Dataset("") ;

        Dimension dimensionY = new Dimension("");
        dimensionY.setSize(1);
        dataset.addDimension(dimensionY);
        
        Dimension dimensionX = new Dimension("");
        dimensionX.setSize(1);
        dataset.addDimension(dimensionX);
        
		// The cell gets a light grey one-pixel border.
		View filterView = new View(content.addDataset(dataset));
		filterView.setEditable(false) ;
        filterView.addRenderer("~WCgdfMQqBzc1[table]");
        filterView.addParameter("borderWidth","1");
        filterView.addParameter("bordercolor","DCDCDC");
        
        dataset.addItem(megaoText, "1,1");  
        
        return filterView;
    }

	/**
	 * Counterpart of getExtJSHTML used for the HTML form, with the same grid arithmetic, using the
	 * container's element spacing and placing getFilterViewHTML cells. Hidden filters are not
	 * removed here; their cells receive the empty markup that getFilterHTML returns for them.
	 * Returns null for an empty list.
	 */
	public static View getFilterHTML(MegaRoot jvroot,
			MegaCOMObject jvapplicationCOM, ReportContent jvreportContent,
			List<ReportFilter> jvreportFilterList, String jvstrHTMLReportID,
			StudioReportV2.ReportContainerSimpleOrGroup jvcontainerORG,
			List<MegaObject> jvobjReportContentForEachFilter) {

		// Report filter definition building
		View jvview = null;
		if (jvreportFilterList.size() > 0) {
			Dataset jvdataset = new Dataset("");
			int jvintNbOfObjectsToAdd = jvreportFilterList.size();
			int jvintNbOfFiltersPerLine = 0;
			int jvintFiltersSpacing = 0;
			// Without a container there is no line limit and no spacing.
			if (jvcontainerORG != null) {
				if (jvcontainerORG.getReportReusableContent().size() == 0) {
					jvintNbOfFiltersPerLine = jvcontainerORG.getMaxNumberOfElemPerLine();
				} else {
					jvintNbOfFiltersPerLine = jvintNbOfObjectsToAdd;
				}
				// This layout reads getElementSpacing, whereas the ExtJS layout reads
				// getFilterElementSpacing.
				jvintFiltersSpacing = jvcontainerORG.getElementSpacing();
			}

			BlankItem jvitemBlankSpace = new BlankItem();
			jvitemBlankSpace.getItemRenderer().addParameter("columnwidth", jvintFiltersSpacing + "px");
			// Zero-width blank used after filters that have no refresh button.
			BlankItem jvitemBlankSpaceToSuppressFilter = new BlankItem();
			jvitemBlankSpaceToSuppressFilter.getItemRenderer().addParameter("columnwidth", "0px");
			BlankItem jvitemBlankFilterStripeLine = new BlankItem();
			Text jvitemTextReusableContent = new Text("&nbsp;", false);
			jvitemTextReusableContent.isHtml(true);

			jvview = new View(jvreportContent.addDataset(jvdataset));
			jvview.setEditable(false);
			jvview.addRenderer("~WCgdfMQqBzc1[table]");
			jvview.addParameter("borderWidth", "0");

			Dimension jvdimensionLines 	 = new Dimension("");
			jvdataset.addDimension(jvdimensionLines);
			Dimension jvdimensionColumns = new Dimension("");
			jvdataset.addDimension(jvdimensionColumns);

			int jvintCornerRow = 0;

			// Single-line layout when there is no limit or no full line. For example, 2 filters
			// with spacing use 2*3-1 = 5 columns.
			if (jvintNbOfFiltersPerLine == 0 || (jvintNbOfObjectsToAdd / jvintNbOfFiltersPerLine) == 0) { // No subcontent layout

				jvdimensionLines.setSize(1);
				if (jvintFiltersSpacing != 0) {
					// The last filter needs no spacer, hence the -1.
					jvintCornerRow = (jvintNbOfObjectsToAdd * 3) - 1;
					jvdimensionColumns.setSize(jvintCornerRow);
				} else {
					jvintCornerRow = (jvintNbOfObjectsToAdd * 2);
					jvdimensionColumns.setSize(jvintCornerRow);
				}
				int jvintColCurrentIdx = 1;
				for (ReportFilter jvreportFilter : jvreportFilterList) {
					jvdataset.addItem(getFilterViewHTML(jvreportContent, jvreportFilter, jvreportFilter.getReportFilterName(),
							jvobjReportContentForEachFilter),
							1 + "," + jvintColCurrentIdx);
					jvdimensionColumns.addItem(jvitemBlankFilterStripeLine);
					jvintColCurrentIdx += 1;

					if (jvreportFilter.isNonImmediateRefresh()) {
						// Non-immediate filters get a refresh button bound to their binding string
						// and the report id.
						String jvstrBindedContents = jvreportFilter.computeBindedContentsAndDataSets();
						String jvstrArgsForCallOfRefreshFunction =
								"'" + jvreportFilter.getReportFilterID() + "','" + jvstrBindedContents + "','" + jvstrHTMLReportID + "'";
						String jvstrScriptCode =
								"&nbsp;&nbsp;&nbsp;<img style=\"cursor:pointer\" onClick=\"studioreport_ComputeFilter_NonImmediateRefresh(" 
										+ jvstrArgsForCallOfRefreshFunction + ")\" src=\"" 
										+ AnalysisRenderingToolbox.getResourceURL("roundrefresh.png", jvapplicationCOM, jvroot) + "\"/>";
						Text jvitemTextForFilterNonImmediateRefresh = new Text(jvstrScriptCode, false);
						jvitemTextForFilterNonImmediateRefresh.isHtml(true);
						jvdataset.addItem(jvitemTextForFilterNonImmediateRefresh, 1 + "," + jvintColCurrentIdx);
						jvdimensionColumns.addItem(jvitemBlankFilterStripeLine);
						jvintColCurrentIdx += 1;
					} else {
						jvdataset.addItem(jvitemTextReusableContent, 1 + "," + jvintColCurrentIdx);
						jvdimensionColumns.addItem(jvitemBlankSpaceToSuppressFilter);
						jvintColCurrentIdx += 1;
					}
					// The spacer is added only while at least one more column follows.
					if (jvintFiltersSpacing != 0 && jvintColCurrentIdx + 1 <= jvintCornerRow) {
						jvdataset.addItem(jvitemTextReusableContent, 1 + "," + jvintColCurrentIdx);
						jvdimensionColumns.addItem(jvitemBlankSpace);
						jvintColCurrentIdx += 1;
					}
				}
			} else { // Subcontent layout
				// The row count is the ceiling of filters divided by the limit; for example, 7
				// filters with 3 per line give 2 + 1 = 3 rows.
				jvdimensionLines.setSize((jvintNbOfObjectsToAdd / jvintNbOfFiltersPerLine) + (((jvintNbOfObjectsToAdd % jvintNbOfFiltersPerLine) != 0) ? 1 : 0));
				int jvintNbOfColumns;
				if (jvintFiltersSpacing != 0) {
					jvintNbOfColumns = (jvintNbOfFiltersPerLine * 3) - 1;
				} else {
					jvintNbOfColumns = (jvintNbOfFiltersPerLine * 2);
				}
				jvdimensionColumns.setSize(jvintNbOfColumns);

				int jvintNbOfItemsDone = 0;
				// The row loop repeats the same ceiling computation as the row count.
				for (int jvintLoop = 1; jvintLoop <= ((jvintNbOfObjectsToAdd / jvintNbOfFiltersPerLine) + (((jvintNbOfObjectsToAdd % jvintNbOfFiltersPerLine) != 0) ? 1 : 0)); jvintLoop++) {
					// Stops at the end of the line or when no more items remain
					for (int jvintColCurrentIdx = 1; jvintColCurrentIdx <= jvintNbOfColumns && jvintNbOfItemsDone < jvintNbOfObjectsToAdd; jvintColCurrentIdx++) {
						ReportFilter jvreportFilter = jvreportFilterList.get(jvintNbOfItemsDone);
						String jvstrContentName = jvreportFilter.getReportFilterName();
						jvintNbOfItemsDone = jvintNbOfItemsDone + 1;
						jvdataset.addItem(getFilterViewHTML(jvreportContent, jvreportFilter, jvstrContentName, jvobjReportContentForEachFilter),
								jvintLoop + "," + jvintColCurrentIdx);
						jvdimensionColumns.addItem(jvitemBlankFilterStripeLine);

						if (jvreportFilter.isNonImmediateRefresh()) {
							String jvstrBindedContents = jvreportFilter.computeBindedContentsAndDataSets();
							String jvstrArgsForCallOfRefreshFunction =
									"'" + jvreportFilter.getReportFilterID() + "','" + jvstrBindedContents + "','" + jvstrHTMLReportID + "'";
							String jvstrScriptCode =
									"&nbsp;&nbsp;&nbsp;<img style=\"cursor:pointer\" onClick=\"studioreport_ComputeFilter_NonImmediateRefresh(" 
											+ jvstrArgsForCallOfRefreshFunction + ")\" src=\"" 
											+ AnalysisRenderingToolbox.getResourceURL("roundrefresh.png", jvapplicationCOM, jvroot) + "\"/>";
							Text jvitemTextForFilterNonImmediateRefresh = new Text(jvstrScriptCode, false);
							jvitemTextForFilterNonImmediateRefresh.isHtml(true);
							// The companion cell goes in the next column, and the index is
							// advanced to it before the spacer test.
							jvdataset.addItem(jvitemTextForFilterNonImmediateRefresh, jvintLoop + "," + (jvintColCurrentIdx + 1));
							jvdimensionColumns.addItem(jvitemBlankFilterStripeLine);
							jvintColCurrentIdx += 1;
						} else {
							jvdataset.addItem(jvitemTextReusableContent, jvintLoop + "," + (jvintColCurrentIdx + 1));
							jvdimensionColumns.addItem(jvitemBlankSpaceToSuppressFilter);
							jvintColCurrentIdx += 1;
						}
						// No spacer follows the last column of a row.
						if (jvintFiltersSpacing != 0 && jvintColCurrentIdx != jvintNbOfColumns) {
							jvdataset.addItem(jvitemTextReusableContent, jvintLoop + "," + (jvintColCurrentIdx + 1));
							jvdimensionColumns.addItem(jvitemBlankSpace);
							jvintColCurrentIdx += 1;
						}
					}
				}
			}
		}
		return jvview;
	}

	/**
	 * Method to get the filter field view
	 */
	public static View getFilterViewHTML(ReportContent jvreportContent,
			ReportFilter jvreportFilter, String jvstrContentName,
			List<MegaObject> jvobjReportContentForEachFilter) {

		// Builds a one-cell table whose dataset title is the escaped filter name on a grey
		// background and whose cell holds the filter's HTML form.
		View jvviewOfBacisClassicFilter = null;

		// Simple table view holding the filter title and its field
		String jvstrHTMLTableFilterTitle = "<span style=\"background-color:#DCDCDC;\">" + StringEscapeUtils.escapeHtml(jvstrContentName) + "</span>";
		Text jvtextFilterName = new Text(jvstrHTMLTableFilterTitle,false);
		jvtextFilterName.isHtml(true);

		// The title text is the dataset's own label rather than a cell.
		Dataset jvdatasetFilterName = new Dataset(jvtextFilterName);
		Dimension jvdimension2 = new Dimension("");
		jvdimension2.setSize(1);
		jvdatasetFilterName.addDimension(jvdimension2);
		Dimension jvdimension3 = new Dimension("");
		jvdimension3.setSize(1);
		jvdatasetFilterName.addDimension(jvdimension3);
		jvviewOfBacisClassicFilter = new View(jvreportContent.addDataset(jvdatasetFilterName),
				true, false);
		jvviewOfBacisClassicFilter.setEditable(false);
		jvviewOfBacisClassicFilter.addRenderer("~WCgdfMQqBzc1[table]");
		jvviewOfBacisClassicFilter.addParameter("borderWidth", "0");

		Text jvtextDataForFilter = new Text(jvreportFilter.getFilterHTML(jvobjReportContentForEachFilter),false);
		jvtextDataForFilter.isHtml(true);
		// The cell is tagged with the tabledivid Refresh_Filter_<id>.
		String jvstrHTMLTableFilterValue = "Refresh_Filter_" + jvreportFilter.getReportFilterID();
		jvtextDataForFilter.getItemRenderer().addParameter("tabledivid", jvstrHTMLTableFilterValue);
		jvdatasetFilterName.addItem(jvtextDataForFilter, "1,1");

		return jvviewOfBacisClassicFilter;
	}

	/**
	 * This method return the value name of a property value from a internal id
	 * 
	 * @return jvstrValueCorrespondingToID
	 */
	public static String getValueNameFromInternalValue (MegaObject jvobjAttrValueCollOwner, String jvstrInternalID) {
		// Finds the value collection the way the renderers do: for a GraphSet field definition the
		// first MetaAttribute's values; otherwise the first MetaAttribute's values, or else the
		// first TaggedValue's literal values. Returns the short name of the first value whose
		// Internal Value equals the given id, or "" when none does.
		String jvstrValueCorrespondingToID = "";
		boolean jvbooleanInternalIDFound = false;
		MegaRoot jvroot = jvobjAttrValueCollOwner.getRoot();
		MegaCollection jvmegaCollectionOfValues = null;
		MegaObject jvmegaAttribute0 = null;

		// GraphSet field definitions reach their MetaAttribute through their own link.
		if (jvobjAttrValueCollOwner.getType("~PDpaZWvgRjrT[GraphSet Field Definition]").exists()) {
			jvmegaAttribute0 = jvobjAttrValueCollOwner.getCollection("~3V0JjtahRP)D[MetaAttribute]").get(1);
			if (jvmegaAttribute0.exists()) {
				jvmegaCollectionOfValues = jvmegaAttribute0.getCollection("~(0000000C830[MetaAttributeValue]");
			}
		} else {
			jvmegaAttribute0 = jvobjAttrValueCollOwner.getCollection("~DesjBwSxK5HG[MetaAttribute]").get(1);
			if (jvmegaAttribute0.exists()) {
				jvmegaCollectionOfValues = jvmegaAttribute0.getCollection("~(0000000C830[MetaAttributeValue]");
			} else {
				jvmegaAttribute0 = jvobjAttrValueCollOwner.getCollection("~ntVivNBKLzQG[TaggedValue]").get(1);
				if (jvmegaAttribute0.exists()) {
					jvmegaCollectionOfValues = jvmegaAttribute0.getCollection("~LOTx87GkEjmT[Property Literal Value]");
				}
			}
		}

		// When the last owner looked up does not exist, the item's own literal values are used.
		if (!jvmegaAttribute0.exists()) {
			jvmegaCollectionOfValues = jvobjAttrValueCollOwner.getCollection("~LOTx87GkEjmT[Property Literal Value]");
		}
		// Entries are followed through getType(null) before reading, so both value objects and
		// literal links resolve to the value.
		if (jvmegaCollectionOfValues != null) {
			int jvintNbOfCandidates = jvmegaCollectionOfValues.size();
			for (int jvintLoop = 1; jvintLoop <= jvintNbOfCandidates && jvbooleanInternalIDFound == false; jvintLoop++) {
				MegaObject jvobjQueryHereValuesOfChoice = jvmegaCollectionOfValues.get(jvintLoop);
				String jvstrCurrentCandidateID = jvobjQueryHereValuesOfChoice.getType(null).getProp("~L20000000L50[Internal Value]");
				if (jvstrCurrentCandidateID.equals(jvstrInternalID)) {
					jvbooleanInternalIDFound = true;
					jvstrValueCorrespondingToID = jvroot.currentEnvironment()
							.resources()
							.name(jvobjQueryHereValuesOfChoice.getType(null),"ShortName");
				}
			}
		}

		return jvstrValueCorrespondingToID;
	}

	/**
	 * This method return the internal ID of a property value from the value name 
	 * 
	 * @return jvstrInternalIDCorrespondingToID
	 */
	public static String getInternalValueFromValueName (MegaObject jvobjAttrValueCollOwner, String jvstrValueName) {
		String jvstrInternalIDCorrespondingToID = "";
		boolean jvbooleanInternalIDFound = false;
		MegaRoot jvroot = jvobjAttrValueCollOwner.getRoot();
		MegaCollection jvmegaCollectionOfValues = null;
		MegaObject jvmegaAttribute0 = null;

		if (jvobjAttrValueCollOwner.getType("~PDpaZWvgRjrT[GraphSet Field Definition]").exists()) {
			jvmegaAttribute0 = jvobjAttrValueCollOwner.getCollection("~3V0JjtahRP)D[MetaAttribute]").get(1);
			if (jvmegaAttribute0.exists()) {
				jvmegaCollectionOfValues = jvmegaAttribute0.getCollection("~(0000000C830[MetaAttributeValue]");
			}
		} else {
			jvmegaAttribute0 = jvobjAttrValueCollOwner.getCollection("~DesjBwSxK5HG[MetaAttribute]").get(1);
			if (jvmegaAttribute0.exists()) {
				jvmegaCollectionOfValues = jvmegaAttribute0.getCollection("~(0000000C830[MetaAttributeValue]");
			} else {
				jvmegaAttribute0 = jvobjAttrValueCollOwner.getCollection("~ntVivNBKLzQG[TaggedValue]").get(1);
				if (jvmegaAttribute0.exists()) {
					jvmegaCollectionOfValues = jvmegaAttribute0.getCollection("~LOTx87GkEjmT[Property Literal Value]");
				}
			}
		}

		if (!jvmegaAttribute0.exists()) {
			jvmegaCollectionOfValues = jvobjAttrValueCollOwner.getCollection("~LOTx87GkEjmT[Property Literal Value]");
		}
		if (jvmegaCollectionOfValues != null) {
			int jvintNbOfCandidates = jvmegaCollectionOfValues.size();
			for (int jvintLoop = 1; jvintLoop <= jvintNbOfCandidates && jvbooleanInternalIDFound == false; jvintLoop++) {
				MegaObject jvobjQueryHereValuesOfChoice = jvmegaCollectionOfValues.get(jvintLoop);
				String jvstrCurrentNamedValue = jvroot.currentEnvironment()
						.resources()
						.name(jvobjQueryHereValuesOfChoice.getType(null),"ShortName");
				if (jvstrCurrentNamedValue.equals(jvstrValueName)) {
					jvbooleanInternalIDFound = true;
					jvstrInternalIDCorrespondingToID = jvmegaCollectionOfValues.get(jvintLoop).getType(null).getProp("~L20000000L50[Internal Value]");
				}
			}
		}

		return jvstrInternalIDCorrespondingToID;
	}

	/**
	 * Method to get the current GUI technology used
	 * 
	 * @return True if the GUI is an HTML + JavaScript GUI and false if it's Java Swing
	 */
	public static boolean isExtJSDisplay (MegaRoot jvroot) {
		return !jvroot.currentEnvironment().isWindowsMode();
	}

	/**
	 * This method returns the code of a HTML table view that is passed
	 * 
	 * @return jvstrViewCode
	 */
	public String getReportDataViewCode (MegaRoot jvroot,
			MegaCOMObject jvapplicationCOM,
			String jvstrXMLDataviewInfo, 
			String jvstrHTMLREportInfo) {

		String jvstrViewCode = "";
		String jvstrReportID = jvstrHTMLREportInfo.split("##")[0];
		MegaObject jvobjReport = jvroot.getObjectFromID(jvstrReportID);
		ReportContent jvreportContent = new ReportContent("");
		View jvview = null;
		String jvstrXMLDataviewInfoReal = StringEscapeUtils.unescapeXml(jvstrXMLDataviewInfo);
		String jvstrPrefix = "";

		if (jvobjReport.exists()) {
			StudioReportV2Data.ReportTableView jvreportTableView = null;
			StudioReportV2Data.ReportMatrixView jvreportMatrixView = null;
			StudioReportV2Graph.ReportGraphView jvreportGraphView = null;
			StudioReportV2.ReportContainerSimpleOrGroup jvcontainerORG = null;

			// Retrieve report info about the report container
			String jvstrReportInfoTmp = jvstrHTMLREportInfo.split("##")[1];
			String[] jvstrTabReportDimension = jvstrReportInfoTmp.split("%%_%%");
			boolean jvbooleanFound = false;
			for (int jvintIndex = 0; jvintIndex < jvstrTabReportDimension.length && !jvbooleanFound; jvintIndex += 6) {
				String jvstrCurrentID = jvstrTabReportDimension[jvintIndex];
				// 0 - ReportID (current)
				// 5 - Container or group ID
				if (jvstrHTMLREportInfo.split("##")[0].equals(jvstrCurrentID)) { // Report found
					MegaObject jvobjContainerOrGroup = jvroot.getObjectFromID(jvstrTabReportDimension[jvintIndex + 5]);
					jvcontainerORG = new StudioReportV2.ReportContainerSimpleOrGroup(jvreportContent,
							jvobjContainerOrGroup, true, 0);
					jvcontainerORG.setIsForRefresh(true);
					jvbooleanFound = true;
				}
			}

			if (jvobjReport.getType("~nPEETn7wLzhV[Report Table View]").exists()) {
				jvreportTableView = new StudioReportV2Data.ReportTableView(jvobjReport);
				jvview = StudioReportV2Data.buildReportTableView(jvroot, jvreportContent, null, null, jvcontainerORG, "", jvreportTableView, null, null, jvstrHTMLREportInfo, jvstrXMLDataviewInfoReal, jvapplicationCOM, "");
				jvstrPrefix = "T_";
			} else if (jvobjReport.getType("~yREEik4wLLJT[Report Matrix View] ").exists()) {
				jvreportMatrixView = new StudioReportV2Data.ReportMatrixView(jvobjReport);
				jvview = StudioReportV2Data.buildReportMatrixView(jvroot, jvreportContent, null, null, jvcontainerORG, "", jvreportMatrixView, null, null, jvstrHTMLREportInfo, jvstrXMLDataviewInfoReal, jvapplicationCOM, "");
				jvstrPrefix = "M_";
			} else if (jvobjReport.getType("~9vSVYbucRzjF[Report Graph View]").exists()) {
				jvreportGraphView = new StudioReportV2Graph.ReportGraphView(jvobjReport);
				jvview = StudioReportV2Graph.buildReportGraphView(jvroot, jvreportContent, null, null, jvcontainerORG, "", jvreportGraphView, null, null, jvstrHTMLREportInfo, jvstrXMLDataviewInfoReal, jvapplicationCOM, "");
				jvstrPrefix = "G_";
			}
		}

		if (jvview != null) {
			jvstrViewCode = getViewString (jvstrPrefix, jvview, jvreportContent, jvroot, jvapplicationCOM, jvstrXMLDataviewInfoReal);
		}
		return jvstrViewCode;
	}

	/**
	 * This method returns code of the report filter to display it into HTML GUI
	 * 
	 * @return jvstrFilterCode
	 */
	public String getReportFilterCode(MegaRoot jvroot,
			MegaCOMObject jvapplicationCOM, 
			String jvstrFilterSearchString, 
			String jvstrHTMLREportInfo, 
			String jvstrReportFilterID, 
			String jvFilterDataSetId, 
			String jvstrFilterPositionOnReusableContentXMLId, 
			String jvstrBindedContents) {
		
		String jvstrFilterCode = "";	
		ReportFilter jvreportFilter = null;
		boolean jvComesFromGraph = false;
		MegaObject jvobjFilterDataSet = null;
		
		if (!jvstrFilterPositionOnReusableContentXMLId.startsWith("VIRTUAL")) {
			MegaObject jvobjReportFilterStart = jvroot.getObjectFromID(jvstrFilterPositionOnReusableContentXMLId);			
			jvreportFilter = new ReportFilter(jvobjReportFilterStart,jvstrReportFilterID);
		} else { // Case of a Virtual filter coming from the reusable content XML blueprint		
			jvreportFilter = new ReportFilter(jvroot,jvstrReportFilterID,jvstrFilterPositionOnReusableContentXMLId,"");
			jvComesFromGraph = true;
		}		

		String jvstrReportFilterName = jvstrHTMLREportInfo.split("##")[1];
		String jvDataSetId = jvFilterDataSetId;
		jvobjFilterDataSet = jvroot.getObjectFromID(jvDataSetId);				
		if (!jvobjFilterDataSet.exists()) { // Virtual data set report					
			// Extract real data set
			String[] jvtabResults = jvstrReportFilterName.split("Y_Y");
			boolean jvbooleanFound = false;
			if (jvtabResults.length > 0 && jvtabResults[0].length() > 1) {
				// Recover the new item datasets
				String[] jvtabResultsBis = jvtabResults[0].split("%%_%%");
				for (int jvintIndex = 0; jvintIndex < jvtabResultsBis.length && !jvbooleanFound; jvintIndex += 5) {
					String jvstrCurrentID = jvtabResultsBis[jvintIndex];
					if (jvstrCurrentID.equals(jvstrReportFilterID)) { // Filter found
						// 2 - DataSet owner
						// 3 - New DataSet name							
						// 4 - New DataSet Owner ID
						String jvstrTmp1 = jvtabResultsBis[jvintIndex + 2];
						// Recover name of the label modifyed
						String jvstrDataSetNewName = jvtabResultsBis[jvintIndex + 3];
						String jvstrNewOwnerID = jvtabResultsBis[jvintIndex + 4];
						String jvstrNewDataSetDefinitionID = "";
						if (jvtabResultsBis[jvintIndex + 1].startsWith("VIRTUAL")) {							
							jvstrNewDataSetDefinitionID = jvtabResultsBis[jvintIndex + 1].substring(7); // supress VIRTUAL word in ID return
						}
						MegaObject jvobjVirtualDataSetOwner = jvroot.getObjectFromID(jvroot.currentEnvironment().toolkit().getIDFromString(jvstrTmp1));
						if (jvobjVirtualDataSetOwner.getType("~1LU9GTYtKP76[Report DataSet Definition]").exists()) { // Table / Matrix
							jvobjFilterDataSet = buildVirtualReportDataSet(jvroot,jvstrTmp1,jvstrNewDataSetDefinitionID,jvstrDataSetNewName,jvstrNewOwnerID);
						} else if (jvobjVirtualDataSetOwner.getType("~ZHniVIROR9u2[GraphSet Blueprint]").exists()) { // Graph
							jvobjFilterDataSet = StudioReportV2Graph.buildVirtualReportGraphSet(jvroot,jvstrTmp1,jvstrDataSetNewName,jvstrNewOwnerID);
						}
						jvbooleanFound = true;
					}
				}
			}
		}

		jvreportFilter.setDataSource (jvobjFilterDataSet);
		String jvstrReportInfoTmp = jvstrHTMLREportInfo.split("##")[1];
		jvreportFilter.setContentAndDataSource(jvstrReportInfoTmp);
		jvreportFilter.setBindedContentsAndDataSets(jvstrBindedContents);
		if (!jvstrHTMLREportInfo.equals("")) {
			jvreportFilter.setImmediateRefreshValue(jvstrHTMLREportInfo);
		}
			
		if (jvComesFromGraph) {			
			StudioReportV2Graph.buildVirtualReportGraphSetLayerFilter(jvreportFilter,
					new StudioReportV2Graph.ReportGraphView(jvroot.getObjectFromID(jvroot.currentEnvironment().toolkit().getIDFromString(jvstrReportFilterID))),
					jvapplicationCOM, jvroot, true);		
		}
			
		// Get the code of the report filter view
		if (!isExtJSDisplay (jvroot)) { // Swing
			jvstrFilterCode = jvreportFilter.getFilterHTML(null);  // Used in swing mode
		} else { // HTML
			jvstrFilterCode = jvreportFilter.getExtJSScript(jvapplicationCOM,null,null,true);
		}
		
		return jvstrFilterCode;
	}

	/**
	 * This method return the code of a HTML table view that is obtained when requesting an
	 * XML-serialized report with a Business script
	 *
	 * @return jvstrViewCode, or null when the refresh failed
	 */
	public String getReportDataViewCodeXML(MegaRoot jvroot,
			MegaCOMObject jvapplicationCOM, 
			String jvstrXMLDataviewInfo,  
			String jvstrHTMLREportInfo) {
		
		String jvstrViewCode = "";  
		String jvstrReportID = jvstrHTMLREportInfo.split("##")[0];
		ReportContent jvreportContent = new ReportContent("");
		View jvview = null;
		String jvstrXMLDataviewInfoReal = StringEscapeUtils.unescapeXml(jvstrXMLDataviewInfo);
		String jvstrPrefix = "";
		XmlDataViewHandler jvmegaDataViewHandler = null;
		
		try {
			// Report XML content extraction from the XML blueprint (coming from Business script)
			if (jvstrReportID.startsWith("T_")) {
				jvmegaDataViewHandler = new XmlDataViewHandler(jvroot, StudioReportV2.TypeOfReusableContent.TABLE, jvstrReportID);
			} else if (jvstrReportID.startsWith("M_")) {				
				jvmegaDataViewHandler = new XmlDataViewHandler(jvroot, StudioReportV2.TypeOfReusableContent.MATRIX, jvstrReportID);
			} else if (jvstrReportID.startsWith("G_")) {				
				jvmegaDataViewHandler = new XmlDataViewHandler(jvroot, StudioReportV2.TypeOfReusableContent.GRAPH, jvstrReportID);
			}
			
			SAXParser jvsaxParser;
			SAXParserFactory jvsaxParserFactory = SAXParserFactory.newInstance();
			// No external entities or DTDs are loaded from the report XML
			jvsaxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			jvsaxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			jvsaxParserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			jvsaxParser = jvsaxParserFactory.newSAXParser();

			StringReader jvstringReader = new StringReader(jvstrXMLDataviewInfoReal);
			InputSource jvis = new InputSource(jvstringReader);
			jvis.setEncoding("ISO-8859-15");

			jvsaxParser.parse(jvis, jvmegaDataViewHandler);			
			
			// Build the view object (coming from MEGA object data!)
			if (jvstrReportID.startsWith("T_")) {
				jvview = StudioReportV2Data.buildReportTableView(jvroot, jvreportContent, null, null, null, "", new StudioReportV2Data.ReportTableView(jvmegaDataViewHandler.jvobjReportTableView), null, null, jvstrHTMLREportInfo, jvstrXMLDataviewInfoReal, jvapplicationCOM, "");
				jvstrPrefix = "T_";
			} else if (jvstrReportID.startsWith("M_")) {
				jvview = StudioReportV2Data.buildReportMatrixView(jvroot, jvreportContent, null, null, null, "", new StudioReportV2Data.ReportMatrixView(jvmegaDataViewHandler.jvobjReportMatrixView), null, null, jvstrHTMLREportInfo, jvstrXMLDataviewInfoReal, jvapplicationCOM, "");
				jvstrPrefix = "M_";
			} else if (jvstrReportID.startsWith("G_")) {
				jvview = StudioReportV2Graph.buildReportGraphView(jvroot, jvreportContent, null, null, null, "", new StudioReportV2Graph.ReportGraphView(jvmegaDataViewHandler.jvobjReportGraphView), null, null, jvstrHTMLREportInfo, jvstrXMLDataviewInfoReal, jvapplicationCOM, "");
				jvstrPrefix = "G_";
			}
							
			if (jvview != null) {
				jvstrViewCode = getViewString (jvstrPrefix, jvview, jvreportContent, jvroot, jvapplicationCOM, jvstrXMLDataviewInfoReal);
			}
			return jvstrViewCode;
			
		} catch (Exception e) {
			ErrorLogFormater errFormater = new ErrorLogFormater(); 
			errFormater.openSession(jvroot); 
			errFormater.addSessionInfo("Component", "(Java) Report Engine: StudioReportV2Toolbox: getReportDataViewCodeXML");
			errFormater.logMessage("Report refresh failed [" + jvstrXMLDataviewInfoReal + "] :"); 
			errFormater.logMessage(e.toString());
			errFormater.logError(e);
			errFormater.closeSession();
			return null;
		}
	}
	
	/**
	 * This method return the filter code from XML blueprint
	 *
	 * @return jvstrFilterCode, or null when the refresh failed
	 */
	public String getReportFilterCodeXML(MegaRoot jvroot,
			MegaCOMObject jvapplicationCOM, 
			String jvstrXMLDataviewInfo,  
			String jvstrHTMLREportInfo, 
			String jvstrReportFilterID, 
			String jvFilterDataSetId, 
			String jvstrFilterPositionOnReusableContentXMLId, 
			String jvstrBindedContents) {
		
		String jvstrXMLDataviewInfoReal = StringEscapeUtils.unescapeXml(jvstrXMLDataviewInfo);
		String jvstrFilterCode = "";  
		ReportFilter jvreportFilter = null;
		String jvstrReportID = jvstrHTMLREportInfo.split("##")[0];
		XmlDataViewHandler jvmegaDataViewHandler = null;
		
		try {
			// Report XML content extraction from the XML blueprint (coming from Business script)
			if (jvstrReportID.startsWith("T_")) {
				jvmegaDataViewHandler = new XmlDataViewHandler(jvroot, StudioReportV2.TypeOfReusableContent.TABLE, jvstrReportID);
			} else if (jvstrReportID.startsWith("M_")) {				
				jvmegaDataViewHandler = new XmlDataViewHandler(jvroot, StudioReportV2.TypeOfReusableContent.MATRIX, jvstrReportID);
			} else if (jvstrReportID.startsWith("G_")) {				
				jvmegaDataViewHandler = new XmlDataViewHandler(jvroot, StudioReportV2.TypeOfReusableContent.GRAPH, jvstrReportID);
			}
			
			if (jvmegaDataViewHandler != null) {
			
				SAXParser jvsaxParser;
				SAXParserFactory jvsaxParserFactory = SAXParserFactory.newInstance();
				// No external entities or DTDs are loaded from the report XML
				jvsaxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				jvsaxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				jvsaxParserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				jvsaxParser = jvsaxParserFactory.newSAXParser();

				StringReader jvstringReader = new StringReader(jvstrXMLDataviewInfoReal);
				InputSource jvis = new InputSource(jvstringReader);
				jvis.setEncoding("ISO-8859-15");

				jvsaxParser.parse(jvis, jvmegaDataViewHandler);			

				// Get list of report filter data coming from XML
				List<StudioReportV2XML.ReportFilterXML> jvlistReportFilterXML = null;
				if (jvstrReportID.startsWith("T_")) {
					jvlistReportFilterXML = jvmegaDataViewHandler.jvobjReportTableView.getReportFilterXML();
				} else if (jvstrReportID.startsWith("M_")) {
					jvlistReportFilterXML = jvmegaDataViewHandler.jvobjReportMatrixView.getReportFilterXML();
				} else if (jvstrReportID.startsWith("G_")) {
					jvlistReportFilterXML = jvmegaDataViewHandler.jvobjReportGraphView.getReportFilterXML();
				}

				if (jvlistReportFilterXML != null) {				
					for (StudioReportV2XML.ReportFilterXML jvreportFilterXML : jvlistReportFilterXML)	{
						if (jvreportFilterXML.getReportFilterXMLId().equals(jvstrFilterPositionOnReusableContentXMLId)) {
							jvreportFilter = new ReportFilter(jvreportFilterXML,jvstrReportFilterID);
							String jvstrReportFilterName = jvstrHTMLREportInfo.split("##")[1];
							String jvDataSetId = jvFilterDataSetId;
							MegaObject jvobjFilterDataSet = jvroot.getObjectFromID(jvDataSetId);
							jvreportFilter.setDataSource (jvobjFilterDataSet);
							jvreportFilter.setContentAndDataSource(jvstrReportFilterName);
							if (!jvstrHTMLREportInfo.equals("")) {
								jvreportFilter.setImmediateRefreshValue(jvstrHTMLREportInfo);
							}
							// Get the code of the report filter view
							if (!isExtJSDisplay (jvroot)) { // Swing
								jvstrFilterCode = jvreportFilter.getFilterHTML(null);  // Used in swing mode
							} else { // HTML
								jvstrFilterCode = jvreportFilter.getExtJSScript(jvapplicationCOM,null,null,true);
							}
							break;
						}
					}
				}
				
				if (jvstrFilterPositionOnReusableContentXMLId.startsWith("VIRTUAL")) { // Case of a Virtual filter coming from the reusable content XML blueprint			
					jvreportFilter = new ReportFilter(jvroot,jvstrReportFilterID,jvstrFilterPositionOnReusableContentXMLId,"");
					String jvstrReportFilterName = jvstrHTMLREportInfo.split("##")[1];
					String jvDataSetId = jvFilterDataSetId;
					MegaObject jvobjFilterDataSet = jvroot.getObjectFromID(jvDataSetId);
					jvreportFilter.setDataSource (jvobjFilterDataSet);
					jvreportFilter.setContentAndDataSource(jvstrReportFilterName);
					if (!jvstrHTMLREportInfo.equals("")) {
						jvreportFilter.setImmediateRefreshValue(jvstrHTMLREportInfo);
					}
					StudioReportV2Graph.buildVirtualReportGraphSetLayerFilter(jvreportFilter,
							new StudioReportV2Graph.ReportGraphView(jvmegaDataViewHandler.jvobjReportGraphView),
							jvapplicationCOM, jvroot, true);				
					// Get the code of the report filter view
					if (!isExtJSDisplay (jvroot)) { // Swing
						jvstrFilterCode = jvreportFilter.getFilterHTML(null);  // Used in swing mode
					} else { // HTML
						jvstrFilterCode = jvreportFilter.getExtJSScript(jvapplicationCOM,null,null,true);
					}
				}
						
			}
			return jvstrFilterCode;
		} catch (Exception e) {
			ErrorLogFormater errFormater = new ErrorLogFormater(); 
			errFormater.openSession(jvroot); 
			errFormater.addSessionInfo("Component", "(Java) Report Engine: StudioReportV2Toolbox: getReportDataViewCodeXML");
			errFormater.logMessage("Report refresh failed [" + jvstrXMLDataviewInfoReal + "] :"); 
			errFormater.logMessage(e.toString());
			errFormater.logError(e);
			errFormater.closeSession();
			return null;
		}
	}	

	public String getViewString(String viewKey, View view, ReportContent reportContent,	 MegaRoot mgRoot,MegaCOMObject comObj, String sAnalysisAsXMLString)
	{		
		String result = "";

		short sGenerationMode = AnalysisRenderingToolbox.getGenerationMode(comObj);

		//Get data of the View (graph view and table view)
		StringBuffer viewContent = new StringBuffer("");
		try
		{				
			DocumentRenderer documentRenderer = null;
			documentRenderer = (DocumentRenderer)(AnalysisSingleton.getNamedClass("com.pribenia.modeling.analysis.documentrenderers.HTMLDocumentRenderer").newInstance());				
			documentRenderer.StartDocument(comObj, null);
							
			boolean boRendered = false;			
			
			ArrayList orderedRenderers = view.getOrderedRenderers(sGenerationMode);
			for (int i = 0; !boRendered && i<orderedRenderers.size(); i++)
			{
				String rendererClassName = (String)orderedRenderers.get(i);
				ViewRenderer viewRenderer = documentRenderer.getRenderer(rendererClassName, mgRoot);
				
				if (viewRenderer!=null)
				{
					// detect if user is allowed to edit report or not
					Analysis analysis = new AnalysisPlugin().newAnalysisFromXMLString(mgRoot, sAnalysisAsXMLString);
					analysis.setDr(documentRenderer);
					
					MegaObject megaObjectChapter = null;
					MegaObject megaObjectReport = null;
					
					List listObject = analysis.getChapters();
					
					if((listObject != null ) && (listObject.size() != 0))
					{							
						Iterator<MegaObject> iterMgObj = listObject.iterator();
						MegaObject curMgObj = null;
						while(iterMgObj.hasNext())
						{
							curMgObj = iterMgObj.next();						
							if(curMgObj.getClassObject().sameID("~EJiRKC8A6Lf0[Report Chapter]"))
								megaObjectChapter = curMgObj;
								
							if(curMgObj.getClassObject().sameID("~ezHXsMuE3fG0[Report]"))
								megaObjectReport = curMgObj;
						}
					}
					
					if(megaObjectReport != null)
	    				analysis.setAnalysisId(megaObjectReport);
	    			
	    			MegaCollection mgCollSelectedDataSetItems = mgRoot.getSelection("");
	    			List listSelItems = new ArrayList();
	    			
	    			MegaObject megaObjectPresent = null;
	    			boolean boEditableReport = false;
	        		
	    			
	    			if(!(analysis.getAnalysisId() == null) && !(analysis.getAnalysisId().equals("")))
	    			{
	    				//Report Studio V2
	    				MegaObject megaObjectReportStudioV2 = mgRoot.getCollection("~ezHXsMuE3fG0[Report]").get(analysis.getAnalysisId());
	    				mgCollSelectedDataSetItems = megaObjectReportStudioV2.getCollection("~d5zSUn7xKXTC[]");
	    				
	    				if(megaObjectReportStudioV2.getProp("~tavGnmb7Lj0K[is Report Editable <System>]").equals("1"))
	    					boEditableReport = true;
	    			}
	    			else if(!(analysis.getAnalysisEditionObject() == null))
					{
	    				MegaObject analysisObj = analysis.getAnalysisEditionObject(); 
	    				mgCollSelectedDataSetItems = analysisObj.getCollection("~d5zSUn7xKXTC[]");
	    				
	    				if(!(analysis.getAnalysisTemplateObject() == null))
						{
	    					MegaObject mgObjVirTemplate = analysis.getAnalysisTemplateObject();
							if(mgObjVirTemplate.exists())
								boEditableReport = Analysis.isVirtualReportEditable(analysisObj, mgObjVirTemplate.getProp("~H20000000550[_HexaIdAbs]"));
						}	    				
					}
	    			
    				StringBuffer sbHiddenTab = new StringBuffer("");
    				// Report Content HTML FILL			
					analysis.buildReportEditionContent(mgCollSelectedDataSetItems, listSelItems, mgRoot, mgRoot.currentEnvironment(), view,rendererClassName, viewRenderer, megaObjectChapter, reportContent, "HTML", mgRoot.currentEnvironment().toolkit(), null, boEditableReport,true, false, true, true, sbHiddenTab);
	
					/* A COM object is always needed, except on Windows */
					boolean boGeneration = false;
					if(mgRoot.currentEnvironment().isWindowsMode())
					{
						boGeneration = viewRenderer.Generate(viewContent, reportContent, view, null, null, mgRoot);
					}
					else
					{
						boGeneration = viewRenderer.Generate(viewContent, reportContent, view, comObj, null, mgRoot);
					}
	
					if (boGeneration)
					{
						//Get view 'Graph' if data exists.
						if (viewKey.equals("G_"))
							result = (String) reportContent.getReportData();
						else
							result += viewContent.toString();
						boRendered = true;
					}
				}
			}
		}
		catch(Exception e)
		{
			ErrorLogFormater formater = new ErrorLogFormater();
        	formater.openSession(mgRoot);
        	formater.addSessionInfo("Component", "Report Studio V2: Error during Data View Refresh");
        	formater.logError(e);
        	formater.closeSession();
		}
		
		return result;		
	}
	
	public static MegaObject buildVirtualReportDataSet(MegaRoot mgRoot,String strTemplateId, String strCurrentReportVirtualResultId, String strDimensionsInJSArray, String strMetricsInJSArray)
	{
		
		MegaObject virtualDataSetTemplate = mgRoot.getCollection("~1LU9GTYtKP76[Report DataSet Definition]").get(mgRoot.currentEnvironment().toolkit().getIDFromString(strTemplateId));
		
		MegaObject currentVirtualResultObject = (MegaObject)virtualDataSetTemplate.getCollection("~sLU9sCZtKPx6[Report DataSet Result]").invokeFunction("createTemplate");
		
		//Specifying which virtual definition does the virtual result come from
		currentVirtualResultObject.getCollection("~rLU9sCZtKLx6[Report DataSet Definition]").add(virtualDataSetTemplate);
		
		//Apply virtual result Id if specified (case of recomputation)
		if(!strCurrentReportVirtualResultId.equals(""))
			currentVirtualResultObject.setProp("~310000000D00[_idAbs]", "~" + mgRoot.currentEnvironment().toolkit().getString64FromID(strCurrentReportVirtualResultId) + "[X]");
		
		//Save virtual select clause
		if(!strDimensionsInJSArray.equals("empty"))
		{
			String[] arrSelectDimensions = strDimensionsInJSArray.split("_End_");
        	
			String sCurDimensionOfArray = null;
			String[] arrCur = null;
			String[] arrSplittableIds = null;
			MegaObject moCurrentDimensionProperty = null;
        	
			for(int i=0; i < arrSelectDimensions.length; i++)
        	{
				sCurDimensionOfArray = arrSelectDimensions[i];
				if(sCurDimensionOfArray.equals(""))
					continue;
            	
				arrCur = sCurDimensionOfArray.split("_Val_");
            	
				if(!(arrCur.length == 2))
					continue;
            	
				moCurrentDimensionProperty = mgRoot.getObjectFromID(mgRoot.currentEnvironment().toolkit().getIDFromString(arrCur[0]));
            	
				if(moCurrentDimensionProperty.exists())
				{
					arrSplittableIds = arrCur[1].split(":");
            		
					for(int k=0; k< arrSplittableIds.length; k++)
					{
						MegaObject mgObjReportDataSetItem = mgRoot.getObjectFromID(mgRoot.currentEnvironment().toolkit().getIDFromString(arrSplittableIds[k]));
                		
						if(mgObjReportDataSetItem.exists())
	            		{
							try
							{
								currentVirtualResultObject.getCollection(moCurrentDimensionProperty.megaField()).add(mgObjReportDataSetItem);
							}
							catch(Exception e)
							{
								//ignored
							}
	            		}
					}
    			}
            }
        }
		
		//Save virtual select properties and values
		if(!strMetricsInJSArray.equals("empty"))
		{
			String[] arrSelectMetrics = strMetricsInJSArray.split("_End_");
        	
			String sCurMetricOfArray = null;
			String[] arrCur = null;
			MegaObject moCurrentPropertyObject = null;
			String strCurrentPropertyValue = "";
        	
			for(int i=0; i < arrSelectMetrics.length; i++)
			{
				sCurMetricOfArray = arrSelectMetrics[i];
				if(sCurMetricOfArray.equals(""))
					continue;
            	
				arrCur = sCurMetricOfArray.split("_Val_");
            	
				if(!(arrCur.length == 2))
					continue;
            	
				moCurrentPropertyObject = mgRoot.getObjectFromID(mgRoot.currentEnvironment().toolkit().getIDFromString(arrCur[0]));
                
				if(moCurrentPropertyObject.exists())
				{
					strCurrentPropertyValue = arrCur[1];
                	
					try
					{
						currentVirtualResultObject.setProp(moCurrentPropertyObject.megaField(),strCurrentPropertyValue);
					}
					catch(Exception e)
					{
						//ignored
					}
				}
        	}
        }
		
		if(!strCurrentReportVirtualResultId.equals(""))
		{
			//After a recomputation we have to clean
			MegaObject moDataSetResult = virtualDataSetTemplate.getCollection("~NMU9ZfYtKHh6[Report DataSet Structure]").get(1);
			mgRoot.currentEnvironment().resources().basedObj.invokeMethod("DiscardObject", new Object[] {moDataSetResult.megaField()});
			mgRoot.invokeMethod("CollectionCacheReset", new Object[] {"~" + mgRoot.currentEnvironment().toolkit().getString64FromID(strCurrentReportVirtualResultId) + "[X]", moDataSetResult.megaField()});
		}
		
		return currentVirtualResultObject;
	}
	
		public static class XmlDataViewHandler extends DefaultHandler 
	{
		private final MegaRoot root;
		private boolean m_bConsider = false;
		private String m_strSearchedReportDataViewId = "";
		private String m_strCurReportTableSubTotalId = "";

		public StudioReportV2XML.ReportTableViewXML 		jvobjReportTableView;
		public StudioReportV2XML.ReportMatrixViewXML 	jvobjReportMatrixView;
		public StudioReportV2XML.ReportGraphViewXML 		jvobjReportGraphView;

		public XmlDataViewHandler(MegaRoot root, StudioReportV2.TypeOfReusableContent reusableContent, String strReportDataViewId)
		{
			super();			
			this.root = root;
			m_strSearchedReportDataViewId = strReportDataViewId;

			if(reusableContent.equals(StudioReportV2.TypeOfReusableContent.TABLE))
				jvobjReportTableView = new StudioReportV2XML.ReportTableViewXML(m_strSearchedReportDataViewId);
			else if(reusableContent.equals(StudioReportV2.TypeOfReusableContent.MATRIX))
				jvobjReportMatrixView = new StudioReportV2XML.ReportMatrixViewXML(m_strSearchedReportDataViewId);
			else if(reusableContent.equals(StudioReportV2.TypeOfReusableContent.GRAPH))
				jvobjReportGraphView = new StudioReportV2XML.ReportGraphViewXML(m_strSearchedReportDataViewId);
		}

		@Override
		public void startDocument() throws SAXException {}

		@Override
		public void endDocument() throws SAXException {}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
		{
			//REPORT TABLE VIEW
			if(qName.equals("ReportTableView"))
			{	
				String strCurId = "T_" + attributes.getValue("", "ViewId");
				
				if(m_strSearchedReportDataViewId.equals(strCurId))
				{
					m_bConsider = true;
					this.jvobjReportTableView.m_strReportTableViewContent 	= attributes.getValue("", "ReportTableViewContent");
					this.jvobjReportTableView.m_strReportTableViewGraphic 	= attributes.getValue("", "ReportTableViewGraphic");
					if(attributes.getValue("", "Legend") != null)
						this.jvobjReportTableView.m_strLegend 					= attributes.getValue("", "Legend");
					if(attributes.getValue("", "Values") != null)
						this.jvobjReportTableView.m_strValues					 	= attributes.getValue("", "Values");
					if(attributes.getValue("", "Category") != null)
						this.jvobjReportTableView.m_strCategory					= attributes.getValue("", "Category");
				}
				else
					m_bConsider = false;
			}
			//REPORT MATRIX VIEW
			else if(qName.equals("ReportMatrixView"))
			{
				String strCurId = "M_" + attributes.getValue("", "ViewId");
				
				if(m_strSearchedReportDataViewId.equals(strCurId))
				{
					m_bConsider = true;
					this.jvobjReportMatrixView.m_strReportMatrixViewContent 				= attributes.getValue("", "ReportMatrixViewContent");
					this.jvobjReportMatrixView.m_strReportMatrixViewGraphic 				= attributes.getValue("", "ReportMatrixViewGraphic");
				}
				else
					m_bConsider = false;
			}
			//REPORT GRAPH VIEW
			else if(qName.equals("ReportGraphView"))
			{
				String strCurId = "G_" + attributes.getValue("", "ViewId");
				
				if(m_strSearchedReportDataViewId.equals(strCurId))
					m_bConsider = true;
				else
					m_bConsider = false;
			}
			
			//Consider the currently edited view
			else if(qName.equals("ReportTableColumn"))
			{
				if(m_bConsider)
				{
					StudioReportV2XML.ReportTableColumnXML jvobjReportColumnXML = (new StudioReportV2XML.ReportTableColumnXML(attributes.getValue("", "ColumnId")));
					if(attributes.getValue("", "DisplayOrder") != null)
						jvobjReportColumnXML.m_strReportColumnDisplayOrder 				= attributes.getValue("", "DisplayOrder");
					if(attributes.getValue("", "ReportColumnGroup") != null)
						jvobjReportColumnXML.m_strReportColumnGroup 					= attributes.getValue("", "ReportColumnGroup");
					if(attributes.getValue("", "ReportColumnGroupOrder") != null)
						jvobjReportColumnXML.m_strReportColumnGroupOrder 				= attributes.getValue("", "ReportColumnGroupOrder");
					if(attributes.getValue("", "ReportColumnSort") != null)
						jvobjReportColumnXML.m_strReportColumnSort 					= attributes.getValue("", "ReportColumnSort");
					if(attributes.getValue("", "ReportColumnSortOrder") != null)
						jvobjReportColumnXML.m_strReportColumnSortOrder 				= attributes.getValue("", "ReportColumnSortOrder");
					if(attributes.getValue("", "ReportColumnVisibility") != null)
						jvobjReportColumnXML.m_strReportColumnVisibility 				= attributes.getValue("", "ReportColumnVisibility");
					if(attributes.getValue("", "ReportShowAllValues") != null)
						jvobjReportColumnXML.m_strShowAllValues 						= attributes.getValue("", "ReportShowAllValues");
					if(attributes.getValue("", "ReportValueFunction") != null)
						jvobjReportColumnXML.m_strReportColumnFunction 				= attributes.getValue("", "ReportValueFunction");
					if(attributes.getValue("", "ReportTableSubTotal") != null)
						jvobjReportColumnXML.m_strReportTableSubTotal 					= attributes.getValue("", "ReportTableSubTotal");
					
					jvobjReportColumnXML.m_mgobjReportDataSetItem 					= root.getObjectFromID(attributes.getValue("", "ReportDataSourceElementId"));
					jvobjReportColumnXML.m_strTableColumnName 						= StringEscapeUtils.unescapeXml(attributes.getValue("", "Name"));

					this.jvobjReportTableView.addReportTableColumnXML(jvobjReportColumnXML);
				}
			}
			else if(qName.equals("ReportDataSet"))
			{
				if(m_bConsider)
				{
					if(this.jvobjReportTableView != null)
					{
						jvobjReportTableView.m_mgobjReportDataSourceDefinition = root.getObjectFromID(attributes.getValue("", "DefinitionId"));
						jvobjReportTableView.m_mgobjReportDataSourceInstance = root.getObjectFromID(attributes.getValue("", "InstanceId"));
					}
					else
					{
						this.jvobjReportMatrixView.m_mgobjReportDataSourceDefinition = root.getObjectFromID(attributes.getValue("", "DefinitionId"));
						this.jvobjReportMatrixView.m_mgobjReportDataSourceInstance = root.getObjectFromID(attributes.getValue("", "InstanceId"));
					}
				}
			}
			else if(qName.equals("ReportGraphSet"))
			{
				if(m_bConsider)
				{
					if(this.jvobjReportGraphView != null)
					{
						jvobjReportGraphView.m_mgobjReportDataSourceDefinition = root.getObjectFromID(attributes.getValue("", "DefinitionId"));
						jvobjReportGraphView.m_mgobjReportDataSourceInstance = root.getObjectFromID(attributes.getValue("", "InstanceId"));
					}
				}
			}
			else if(qName.equals("ReportFilter"))
			{
				if(m_bConsider)
				{
					StudioReportV2XML.ReportFilterXML jvobjReportFilterXML = new StudioReportV2XML.ReportFilterXML(attributes.getValue("", "FilterId"));
					jvobjReportFilterXML.m_mgRoot 									= root;
					jvobjReportFilterXML.m_strReportFilterName 						= StringEscapeUtils.unescapeXml(attributes.getValue("", "Name"));
					jvobjReportFilterXML.m_mgobjReportDataSetItem 					= root.getObjectFromID(attributes.getValue("", "ReportDataSourceElementId"));
					jvobjReportFilterXML.m_strReportFilterBehavior 					= attributes.getValue("", "ReportFilterBehavior");
					jvobjReportFilterXML.m_strReportFilterInputType 					= attributes.getValue("", "ReportFilterInputType");
					jvobjReportFilterXML.m_strReportFilterVisibility 				= attributes.getValue("", "ReportFilterVisibility");
					if(attributes.getValue("", "Value")!=null)
						jvobjReportFilterXML.m_strValue 								= attributes.getValue("", "Value");
					if(attributes.getValue("", "ValueInferiorTo")!=null)
						jvobjReportFilterXML.m_strValueInferiorTo 						= attributes.getValue("", "ValueInferiorTo");
					if(attributes.getValue("", "ValueSuperiorTo")!=null)
						jvobjReportFilterXML.m_strValueSuperiorTo 						= attributes.getValue("", "ValueSuperiorTo");
					if(attributes.getValue("", "ShowValues")!=null)
						jvobjReportFilterXML.m_strShowEmptyValues 						= attributes.getValue("", "ShowValues");

					if(jvobjReportTableView != null)
						this.jvobjReportTableView.m_lReportFilterXML.add(jvobjReportFilterXML);
					else if(jvobjReportMatrixView != null)
						this.jvobjReportMatrixView.m_lReportFilterXML.add(jvobjReportFilterXML);
					else if(jvobjReportGraphView != null)
						this.jvobjReportGraphView.getReportFilterXML().add(jvobjReportFilterXML);
				}
			}
			else if(qName.equals("ReportTableSubTotal"))
			{
				if(m_bConsider)
				{
					StudioReportV2XML.ReportTableSubTotalXML jvobjReportTableSubTotalXML = new StudioReportV2XML.ReportTableSubTotalXML(attributes.getValue("", "SubTotalId"));
					jvobjReportTableSubTotalXML.m_mgRoot 									= root;
					jvobjReportTableSubTotalXML.m_strReportTableSubTotalName 				= StringEscapeUtils.unescapeXml(attributes.getValue("", "Name"));
					jvobjReportTableSubTotalXML.m_strReportOperationTitleDisplay 			= attributes.getValue("", "ReportOperationTitleDisplay");
					jvobjReportTableSubTotalXML.m_strReportSubtotalType 					= attributes.getValue("", "ReportSubtotalType");
					if(attributes.getValue("", "ReportSubtotalGrandTotalTitle") != null)
						jvobjReportTableSubTotalXML.m_strGrandTotalTitleDisplay 			= attributes.getValue("", "ReportSubtotalGrandTotalTitle");

					this.jvobjReportTableView.m_lReportTableSubTotalXML.add(jvobjReportTableSubTotalXML);

					m_strCurReportTableSubTotalId = attributes.getValue("", "SubTotalId");
				}
			}
			else if(qName.equals("ReportSubTotalOperation"))
			{
				if(m_bConsider)
				{
					StudioReportV2XML.ReportSubTotalOperationXML jvobjReportSubTotalOperationXML = new StudioReportV2XML.ReportSubTotalOperationXML(attributes.getValue("", "SubTotalOperationId"));
					jvobjReportSubTotalOperationXML.m_strReportTableSubTotalOperationName 	= StringEscapeUtils.unescapeXml(attributes.getValue("", "Name"));
					jvobjReportSubTotalOperationXML.m_strReportValueFunction 				= attributes.getValue("", "ValueComputation");
					jvobjReportSubTotalOperationXML.m_strColumnConcernedId 					= attributes.getValue("", "ColumnConcernedId");

					if((m_strCurReportTableSubTotalId != null) && !m_strCurReportTableSubTotalId.equals(""))
					{
						Iterator<StudioReportV2XML.ReportTableSubTotalXML> iterReportTableSubTotalXML = this.jvobjReportTableView.m_lReportTableSubTotalXML.iterator();
						StudioReportV2XML.ReportTableSubTotalXML curReportTableSubTotalXML = null;

						// Attach the operation to the sub total currently being read, if found
						while(iterReportTableSubTotalXML.hasNext())
						{
							curReportTableSubTotalXML = iterReportTableSubTotalXML.next();
							if(curReportTableSubTotalXML.m_strReportTableSubTotalId.equals(m_strCurReportTableSubTotalId))
							{
								curReportTableSubTotalXML.m_lReportSubTotalOperationXML.add(jvobjReportSubTotalOperationXML);
								break;
							}
						}
					}
				}
			}
			//Matrix Rows
			else if(qName.equals("ReportMatrixRows"))
			{
				if(m_bConsider)
				{
					StudioReportV2XML.ReportMatrixRowsXML jvobjReportMatrixRowsXML = new StudioReportV2XML.ReportMatrixRowsXML(attributes.getValue("", "RowId"));
					if(attributes.getValue("", "ReportColumnSort") != null)
						jvobjReportMatrixRowsXML.m_strReportColumnSort  					= attributes.getValue("", "ReportColumnSort");
					if(attributes.getValue("", "ReportShowAllValues") != null)
						jvobjReportMatrixRowsXML.m_strShowAllValues 							= attributes.getValue("", "ReportShowAllValues");	
					jvobjReportMatrixRowsXML.m_mgobjReportDataSetItem 				= root.getObjectFromID(attributes.getValue("", "ReportDataSourceElementId"));
					jvobjReportMatrixRowsXML.m_strMatrixRowName 						= StringEscapeUtils.unescapeXml(attributes.getValue("", "Name"));

					this.jvobjReportMatrixView.m_lReportMatrixRowsXML.add(jvobjReportMatrixRowsXML);
				}
			}
			//Matrix Columns
			else if(qName.equals("ReportMatrixColumns"))
			{
				if(m_bConsider)
				{
					StudioReportV2XML.ReportMatrixColumnsXML jvobjReportMatrixColumnsXML = new StudioReportV2XML.ReportMatrixColumnsXML(attributes.getValue("", "ColumnId"));
					if(attributes.getValue("", "ReportColumnSort") != null)
						jvobjReportMatrixColumnsXML.m_strReportColumnSort  					= attributes.getValue("", "ReportColumnSort");
					if(attributes.getValue("", "ReportShowAllValues") != null)
						jvobjReportMatrixColumnsXML.m_strShowAllValues 						= attributes.getValue("", "ReportShowAllValues");	
					jvobjReportMatrixColumnsXML.m_mgobjReportDataSetItem 				= root.getObjectFromID(attributes.getValue("", "ReportDataSourceElementId"));
					jvobjReportMatrixColumnsXML.m_strMatrixColumnName 					= StringEscapeUtils.unescapeXml(attributes.getValue("", "Name"));

					this.jvobjReportMatrixView.m_lReportMatrixColumnsXML.add(jvobjReportMatrixColumnsXML);
				}
			}
			//Matrix Cell
			else if(qName.equals("ReportMatrixCell"))
			{
				if(m_bConsider)
				{
					StudioReportV2XML.ReportMatrixCellXML jvobjReportMatrixCellXML = new StudioReportV2XML.ReportMatrixCellXML(attributes.getValue("", "ColumnId"));
					if(attributes.getValue("", "ReportCellDisplay") != null)
						jvobjReportMatrixCellXML.m_strCellDisplay  							= attributes.getValue("", "ReportCellDisplay");
					if(attributes.getValue("", "ReportValueFunction") != null)
						jvobjReportMatrixCellXML.m_strValueFunction 							= attributes.getValue("", "ReportValueFunction");	
					jvobjReportMatrixCellXML.m_mgobjReportDataSetItem 					= root.getObjectFromID(attributes.getValue("", "ReportDataSourceElementId"));
					jvobjReportMatrixCellXML.m_strMatrixCellName 						= StringEscapeUtils.unescapeXml(attributes.getValue("", "Name"));

					this.jvobjReportMatrixView.m_lReportMatrixCellXML.add(jvobjReportMatrixCellXML);
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)throws SAXException 
		{}
	}
	public static class VirtualDataSet
	{
		public String m_strDefinitionId = "";
		public String m_strViewId = "";
		public String m_strVirtualId = "";
		public java.util.HashMap<String, List<AnalysisParameter>> m_parameters = new HashMap<String, List<AnalysisParameter>>();
	}
	
	public static VirtualDataSet getVirtualDataSet(List<VirtualDataSet> listVirtualDataSet, String m_strDefinitionId,String m_strViewId)
	{
		VirtualDataSet curVirtualDataSet = null;
		
		for(int i=0; i < listVirtualDataSet.size(); i++)
		{
			curVirtualDataSet = listVirtualDataSet.get(i);
			
			if(curVirtualDataSet.m_strDefinitionId.equals(""))
			{
				curVirtualDataSet.m_strDefinitionId = m_strDefinitionId;
				curVirtualDataSet.m_strViewId = m_strViewId;
				return curVirtualDataSet;
			}
				
			
			if(curVirtualDataSet.m_strDefinitionId.equals(m_strDefinitionId))
			{
				if(m_strViewId.equals(""))
					return curVirtualDataSet;
				else if(curVirtualDataSet.m_strViewId.equals(m_strViewId))
					return curVirtualDataSet;
			}
		}
		
		return null;
	}
	
	public static class VirtualGraphSet
	{
		public String m_strDefinitionId = "";
		public String m_strViewId = "";
		public java.util.HashMap<String, List<AnalysisParameter>> m_parameters = new HashMap<String, List<AnalysisParameter>>();  
	}
	
	public static VirtualGraphSet getVirtualGraphSet(List<VirtualGraphSet> listVirtualGraphSet, String m_strDefinitionId,String m_strViewId)
	{
		VirtualGraphSet curVirtualGraphSet = null;
		
		for(int i=0; i < listVirtualGraphSet.size(); i++)
		{
			curVirtualGraphSet = listVirtualGraphSet.get(i);
			
			if(curVirtualGraphSet.m_strDefinitionId.equals(""))
			{
				curVirtualGraphSet.m_strDefinitionId = m_strDefinitionId;
				curVirtualGraphSet.m_strViewId = m_strViewId;
				return curVirtualGraphSet;
			}
				
			
			if(curVirtualGraphSet.m_strDefinitionId.equals(m_strDefinitionId))
			{
				if(m_strViewId.equals(""))
					return curVirtualGraphSet;
				else if(curVirtualGraphSet.m_strViewId.equals(m_strViewId))
					return curVirtualGraphSet;
			}
		}
		
		return null;
	}

}
