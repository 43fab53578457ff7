/*
 * Collects the settings of one analysis and turns them into a single <Analysis> XML string. The
 * settings are a type id, a title, top-level parameter values, virtual graph sets and virtual data
 * sets with their own parameters, report generator entries and an optional edition object. Callers
 * fill the builder through the add and set methods, then call xmlAnalysis, which reads that state
 * without changing it. A MegaObject argument is reduced to the property read with the same fixed
 * getProp key. The virtual set methods pass a String id through the environment toolkit's
 * getStringFromID, while the other methods use a String id as it stands. Virtual sets are looked
 * up through StudioReportV2Toolbox by definition id and view id, and a new set is created when no
 * match is found.
 */
package com.pribenia.modeling.analysis;

import com.pribenia.modeling.analysis.studioV2.StudioReportV2Toolbox;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

public class XmlAnalysisBuilder {
  /**
   * An empty string is the default, so typeId is written as an empty attribute if setAnalysisType
   * is never called.
   */
  private String msAnalysisTypeId = "";
  /**
   * Holds the Java-escaped form set by setAnalysisTitle, not the raw title.
   */
  private String msAnalysisTitle = "";
  /**
   * Stays empty unless setAnalysisEditionObject gets a String or MegaObject, and xmlAnalysis
   * writes the edition element only when it is non-empty.
   */
  private String msEditionObjectId = "";
  /**
   * Entries are either bare generator ids or fragments ending with ">" (from
   * setChapterContentXML), and xmlAnalysis treats the two forms differently.
   */
  private List<String> mocReportGenerator = new ArrayList<String>();
  /**
   * Keyed by parameter id, and each value lists one AnalysisParameter per successful add call.
   * Adding to the same id twice therefore yields two ParameterValue elements under one
   * AnalysisParameter element.
   */
  private Map<String, List<AnalysisParameter>> parameters = new HashMap<String, List<AnalysisParameter>>();
  /**
   * Each set is identified by its definition id and view id, and its m_parameters keys start with
   * "C_" (object collection) or "P_" (simple property) followed by the set id.
   */
  private List<StudioReportV2Toolbox.VirtualDataSet> virtualDataSets = new ArrayList<StudioReportV2Toolbox.VirtualDataSet>();
  private List<StudioReportV2Toolbox.VirtualGraphSet> virtualGraphSets = new ArrayList<StudioReportV2Toolbox.VirtualGraphSet>();

  /**
   * Emits the sections in a fixed order: title, top-level parameters, graph sets, data sets,
   * report generators, edition object. Parameter groups come out in HashMap iteration order, which
   * is not the order they were added.
   */
  public String xmlAnalysis() {
    // The type id is inserted into the attribute without XML escaping.
    StringBuffer buff = new StringBuffer("<Analysis typeId=\"" + this.msAnalysisTypeId + "\">");

    // The title inside CDATA is the Java-escaped string, so a newline in the original title
    // appears as a backslash followed by n.
    buff.append("<AnalysisTitle><![CDATA[" + this.msAnalysisTitle + "]]></AnalysisTitle>");

    for (Iterator parametersIterator = this.parameters.entrySet().iterator(); parametersIterator.hasNext(); ) {
      Map.Entry parametersEntry = (Map.Entry) parametersIterator.next();

      buff.append("<AnalysisParameter parameterId=\"" + (String) parametersEntry.getKey() + "\">");

      // Looks the list up again by key, which yields the same list as the entry's value.
      for (Iterator analysisParametersIterator = ((List) this.parameters.get(parametersEntry.getKey())).iterator(); analysisParametersIterator.hasNext(); ) {
        AnalysisParameter analysisParameter = (AnalysisParameter) analysisParametersIterator.next();

        // One ParameterValue element per AnalysisParameter, and it can hold object values and
        // simple values together, with objects written first.
        buff.append("<ParameterValue>");
        for (Iterator analyzedObjectsIterator = analysisParameter.getValues().iterator(); analyzedObjectsIterator.hasNext(); ) {
          MegaObject analyzedObject = (MegaObject) analyzedObjectsIterator.next();
          // objectId is written raw, but the path returned by getPath is converted with
          // String.valueOf and then XML-escaped.
          buff.append("<AnalyzedObject objectId=\"" + analyzedObject.getProp("~H20000000550[_HexaIdAbs]") + "\" ");
          buff.append("objectPath=\"" + StringEscapeUtils.escapeXml(String.valueOf(analyzedObject.invokeFunction("getPath", new Object[0]))) + "\"></AnalyzedObject>");
        }

        for (Iterator simpleTypeIterator = analysisParameter.getSimpleValues().iterator(); simpleTypeIterator.hasNext(); ) {
          AnalysisParameter.AnalysisSimpleTypeValue simpleTypeValue = (AnalysisParameter.AnalysisSimpleTypeValue) simpleTypeIterator.next();
          buff.append("<SimpleType type=\"" + simpleTypeValue.getType() + "\" value=\"" + StringEscapeUtils.escapeXml(simpleTypeValue.getStringValue()) + "\"></SimpleType>");
        }
        buff.append("</ParameterValue>");
      }

      buff.append("</AnalysisParameter>");
    }

    // Graph sets are written before data sets, each in the order it was added to its list.
    for (Iterator parametersIterator = this.virtualGraphSets.iterator(); parametersIterator.hasNext(); ) {
      StudioReportV2Toolbox.VirtualGraphSet virtualGraphSet = (StudioReportV2Toolbox.VirtualGraphSet) parametersIterator.next();

      Map m_parameters = virtualGraphSet.m_parameters;
      String m_strDefinitionId = virtualGraphSet.m_strDefinitionId;
      String m_strViewId = virtualGraphSet.m_strViewId;
      buff.append("<AnalysisVirtualGraphSet definitionId=\"" + m_strDefinitionId + "\" ");
      // viewId is left out when empty, and equals is called on m_strViewId, so the set's view id
      // must not be null.
      if (!m_strViewId.equals(""))
        buff.append("viewId=\"" + m_strViewId + "\" ");
      buff.append(">");
      Iterator itPartParameter = m_parameters.entrySet().iterator();

      while (itPartParameter.hasNext()) {
        Map.Entry parametersEntry = (Map.Entry) itPartParameter.next();
        // Keys are a two-character type prefix ("C_" or "P_") followed by the parameter id
        String m_strParamKey = (String) parametersEntry.getKey();
        // The first two characters select the parameter kind, and the next 16 become ParameterId.
        // A key shorter than 18 characters throws StringIndexOutOfBoundsException, and a longer
        // key is cut to 18.
        String m_strType = m_strParamKey.substring(0, 2);
        String m_strParameterId = m_strParamKey.substring(2, 18);

        // Keys with any other prefix produce no element at all.
        if (m_strType.equals("C_")) {
          buff.append("<VirtualCollectionParameter ParameterId=\"" + m_strParameterId + "\" ");

          String value = "";
          List analysisParameters = (List) m_parameters.get(m_strParamKey);
          for (Iterator analysisParametersIterator = analysisParameters.iterator(); analysisParametersIterator.hasNext(); ) {
            AnalysisParameter analysisParameter = (AnalysisParameter) analysisParametersIterator.next();

            for (Iterator analyzedObjectsIterator = analysisParameter.getValues().iterator(); analyzedObjectsIterator.hasNext(); ) {
              MegaObject analyzedObject = (MegaObject) analyzedObjectsIterator.next();
              // Each object id is preceded by a colon, so ids A and B across all lists give
              // ":A:B", and no objects give an empty Collection attribute.
              value = value.concat(":").concat(analyzedObject.getProp("~H20000000550[_HexaIdAbs]"));
            }
          }

          buff.append("Collection=\"" + value + "\" >");

          buff.append("</VirtualCollectionParameter>");
        } else if (m_strType.equals("P_")) {
          buff.append("<VirtualPropertyParameter ParameterId=\"" + m_strParameterId + "\" ");

          String value = "";
          List analysisParameters = (List) m_parameters.get(m_strParamKey);
          for (Iterator analysisParametersIterator = analysisParameters.iterator(); analysisParametersIterator.hasNext(); ) {
            AnalysisParameter analysisParameter = (AnalysisParameter) analysisParametersIterator.next();

            for (Iterator analyzedObjectsIterator = analysisParameter.getSimpleValues().iterator(); analyzedObjectsIterator.hasNext(); ) {
              AnalysisParameter.AnalysisSimpleTypeValue analyzedSimpleType = (AnalysisParameter.AnalysisSimpleTypeValue) analyzedObjectsIterator.next();
              // Each simple value overwrites the previous one, so if two P_ calls stored "x" then
              // "y", only Property="y" is written.
              value = analyzedSimpleType.getStringValue();
            }
          }
          // The property value is XML-escaped, while the colon-joined Collection ids above are
          // written raw.
          buff.append("Property=\"" + StringEscapeUtils.escapeXml(value) + "\" >");
          buff.append("</VirtualPropertyParameter>");
        }
      }
      buff.append("</AnalysisVirtualGraphSet>");
    }

    // Built the same way as the graph sets above, with the addition of the InstanceId attribute.
    for (Iterator parametersIterator = this.virtualDataSets.iterator(); parametersIterator.hasNext(); ) {
      StudioReportV2Toolbox.VirtualDataSet virtualDataSet = (StudioReportV2Toolbox.VirtualDataSet) parametersIterator.next();

      Map m_parameters = virtualDataSet.m_parameters;
      String m_strDefinitionId = virtualDataSet.m_strDefinitionId;
      String m_strViewId = virtualDataSet.m_strViewId;
      String m_strInstanceId = virtualDataSet.m_strVirtualId;
      buff.append("<AnalysisVirtualDataSet definitionId=\"" + m_strDefinitionId + "\" ");
      if (!m_strViewId.equals(""))
        buff.append("viewId=\"" + m_strViewId + "\" ");
      // InstanceId is written for every data set, even when empty, unlike viewId.
      buff.append("InstanceId=\"" + m_strInstanceId + "\" ");
      buff.append(">");
      Iterator itPartParameter = m_parameters.entrySet().iterator();

      while (itPartParameter.hasNext()) {
        Map.Entry parametersEntry = (Map.Entry) itPartParameter.next();
        String m_strParamKey = (String) parametersEntry.getKey();
        String m_strType = m_strParamKey.substring(0, 2);
        // The same 18-character key rule applies as for graph sets.
        String m_strParameterId = m_strParamKey.substring(2, 18);

        if (m_strType.equals("C_")) {
          buff.append("<VirtualCollectionParameter ParameterId=\"" + m_strParameterId + "\" ");

          String value = "";
          List analysisParameters = (List) m_parameters.get(m_strParamKey);
          for (Iterator analysisParametersIterator = analysisParameters.iterator(); analysisParametersIterator.hasNext(); ) {
            AnalysisParameter analysisParameter = (AnalysisParameter) analysisParametersIterator.next();

            for (Iterator analyzedObjectsIterator = analysisParameter.getValues().iterator(); analyzedObjectsIterator.hasNext(); ) {
              MegaObject analyzedObject = (MegaObject) analyzedObjectsIterator.next();
              value = value.concat(":").concat(analyzedObject.getProp("~H20000000550[_HexaIdAbs]"));
            }
          }

          buff.append("Collection=\"" + value + "\" >");

          buff.append("</VirtualCollectionParameter>");
        } else if (m_strType.equals("P_")) {
          buff.append("<VirtualPropertyParameter ParameterId=\"" + m_strParameterId + "\" ");

          String value = "";
          List analysisParameters = (List) m_parameters.get(m_strParamKey);
          for (Iterator analysisParametersIterator = analysisParameters.iterator(); analysisParametersIterator.hasNext(); ) {
            AnalysisParameter analysisParameter = (AnalysisParameter) analysisParametersIterator.next();

            for (Iterator analyzedObjectsIterator = analysisParameter.getSimpleValues().iterator(); analyzedObjectsIterator.hasNext(); ) {
              AnalysisParameter.AnalysisSimpleTypeValue analyzedSimpleType = (AnalysisParameter.AnalysisSimpleTypeValue) analyzedObjectsIterator.next();
              value = analyzedSimpleType.getStringValue();
            }
          }
          buff.append("Property=\"" + StringEscapeUtils.escapeXml(value) + "\" >");
          buff.append("</VirtualPropertyParameter>");
        }
      }
      buff.append("</AnalysisVirtualDataSet>");
    }

    // Generators are written in the order they were added.
    for (Iterator reportIterator = this.mocReportGenerator.iterator(); reportIterator.hasNext(); ) {
      String reportGenerator = (String) reportIterator.next();

      // Entries ending with ">" already carry their closing of the opening tag
      buff.append("<AnalysisReportGenerator generatorId=\"" + reportGenerator);
      // A bare id "abc" becomes <AnalysisReportGenerator
      // generatorId="abc"></AnalysisReportGenerator>. An entry ending with ">" is appended right
      // after the opening quote, so it must supply the closing quote and bracket itself.
      if (!reportGenerator.endsWith(">")) {
        buff.append("\">");
      }
      buff.append("</AnalysisReportGenerator>");
    }

    // The edition element is written only when an id was set, and it comes last, just before the
    // closing tag.
    if (!this.msEditionObjectId.equals("")) {
      buff.append("<AnalysisEditionObject objectId=\"" + this.msEditionObjectId + "\"></AnalysisEditionObject>");
    }
    buff.append("</Analysis>");
    return buff.toString();
  }

  /**
   * Appends rather than replaces, so every call adds another AnalysisReportGenerator element. The
   * content is written verbatim after generatorId=" and is expected to end with ">".
   */
  public void setChapterContentXML(String sChapterXMLContent) {
    this.mocReportGenerator.add(sChapterXMLContent);
  }

  /**
   * Attaches a virtual instance id to the data set that has the same definition id and view id, or
   * creates that set. An empty String or an argument of any other type, null included, leaves the
   * matching id empty.
   */
  public void addDataSetVirtualId(Object virtualIdObject, Object definitionIdObject, Object viewIdObject, MegaRoot mega) {
    String virtualId = "";
    String definitionId = "";
    String viewId = "";

    if ((virtualIdObject instanceof String) && (!virtualIdObject.equals(""))) {
      // The original Object is passed to getStringFromID, and its result becomes the id written as
      // InstanceId.
      virtualId = mega.currentEnvironment().toolkit().getStringFromID(virtualIdObject);
    } else if ((virtualIdObject instanceof MegaObject)) {
      virtualId = ((MegaObject) virtualIdObject).getProp("~H20000000550[_HexaIdAbs]");
    }

    if ((definitionIdObject instanceof String) && (!definitionIdObject.equals(""))) {
      definitionId = mega.currentEnvironment().toolkit().getStringFromID(definitionIdObject);
    } else if ((definitionIdObject instanceof MegaObject)) {
      definitionId = ((MegaObject) definitionIdObject).getProp("~H20000000550[_HexaIdAbs]");
    }

    if ((viewIdObject instanceof String) && (!viewIdObject.equals(""))) {
      viewId = mega.currentEnvironment().toolkit().getStringFromID(viewIdObject);
    } else if ((viewIdObject instanceof MegaObject)) {
      viewId = ((MegaObject) viewIdObject).getProp("~H20000000550[_HexaIdAbs]");
    }

    // With a definition id, an existing set for that definition and view only gets its instance id
    // replaced, which keeps any parameters already added to it.
    if (!definitionId.equals("")) {
      StudioReportV2Toolbox.VirtualDataSet virtualdataset = StudioReportV2Toolbox.getVirtualDataSet(this.virtualDataSets, definitionId, viewId);
      if (virtualdataset != null) {
        virtualdataset.m_strVirtualId = virtualId;
      } else {
        StudioReportV2Toolbox.VirtualDataSet virtualdataset2 = new StudioReportV2Toolbox.VirtualDataSet();
        virtualdataset2.m_strDefinitionId = definitionId;
        virtualdataset2.m_strViewId = viewId;
        virtualdataset2.m_strVirtualId = virtualId;
        this.virtualDataSets.add(virtualdataset2);
      }
    } else {
      // Without a definition id no lookup is done, so every such call appends a new set, and
      // repeated calls create separate entries.
      StudioReportV2Toolbox.VirtualDataSet virtualdataset2 = new StudioReportV2Toolbox.VirtualDataSet();
      virtualdataset2.m_strVirtualId = virtualId;
      virtualdataset2.m_strViewId = viewId;
      this.virtualDataSets.add(virtualdataset2);
    }
  }

  /**
   * Stores a collection parameter in the virtual data set found by the data set's definition id
   * and the view id, creating the set if none matches. The definition id is read from the first
   * element of a collection on the data set object, taken with get(1) because collections are
   * indexed from 1.
   */
  public void addParameterDataSetCollection(Object dataSetObject, Object dataSetCollectionObject, Object viewIdObject, MegaRoot mega) {
    String definitionId = "";
    String dataSetId = "";
    String viewId = "";

    if ((dataSetObject instanceof String) && (!dataSetObject.equals(""))) {
      dataSetId = mega.currentEnvironment().toolkit().getStringFromID(dataSetObject);
      // For a String argument, dataSetId comes from the toolkit conversion, while the object used
      // for the definition lookup is fetched with getObjectFromID on the original argument.
      definitionId = ((MegaObject) mega.getObjectFromID(dataSetObject).getCollection("~vqnIy8rwKPeV[Report DataSet Definition Collection]", new Object[0]).get(1)).getProp("~H20000000550[_HexaIdAbs]");

    } else if ((dataSetObject instanceof MegaObject)) {
      dataSetId = ((MegaObject) dataSetObject).getProp("~H20000000550[_HexaIdAbs]");
      definitionId = ((MegaObject) ((MegaObject) dataSetObject).getCollection("~vqnIy8rwKPeV[Report DataSet Definition Collection]", new Object[0]).get(1)).getProp("~H20000000550[_HexaIdAbs]");
    }

    if ((viewIdObject instanceof String) && (!viewIdObject.equals(""))) {
      viewId = mega.currentEnvironment().toolkit().getStringFromID(viewIdObject);
    } else if ((viewIdObject instanceof MegaObject)) {
      viewId = ((MegaObject) viewIdObject).getProp("~H20000000550[_HexaIdAbs]");
    }

    // The "C_" prefix is what xmlAnalysis uses to write this entry as a
    // VirtualCollectionParameter.
    String parameterId = "C_" + dataSetId;
    List objects = new ArrayList();

    // MegaCollection positions run from 1 to size inclusive. A single MegaObject becomes a
    // one-element list, and any other type leaves the list empty.
    if ((dataSetCollectionObject instanceof MegaCollection)) {
      for (int i = 1; i <= ((MegaCollection) dataSetCollectionObject).size(); i++) {
        objects.add((MegaObject) ((MegaCollection) dataSetCollectionObject).get(new Integer(i)));
      }
    } else if ((dataSetCollectionObject instanceof MegaObject)) {
      objects.add((MegaObject) dataSetCollectionObject);
    }

    AnalysisParameter analysisParameter = new AnalysisParameter(objects);

    // Nothing is stored and no set is created unless getCount reports more than zero.
    if (analysisParameter.getCount() > 0) {
      StudioReportV2Toolbox.VirtualDataSet m_virtualDataSet = StudioReportV2Toolbox.getVirtualDataSet(this.virtualDataSets, definitionId, viewId);

      if (m_virtualDataSet != null) {
        HashMap parameterIdSet = m_virtualDataSet.m_parameters;
        // An existing list for the same key receives the new parameter, so repeated calls
        // accumulate values under one ParameterId. Assigning m_parameters back stores the same map
        // again.
        if (parameterIdSet.containsKey(parameterId)) {
          ((List) parameterIdSet.get(parameterId)).add(analysisParameter);
          m_virtualDataSet.m_parameters = parameterIdSet;
        } else {
          List parametersValues = new ArrayList();
          parametersValues.add(analysisParameter);
          parameterIdSet.put(parameterId, parametersValues);
          m_virtualDataSet.m_parameters = parameterIdSet;
        }
      } else {
        // A set created here has its instance id left at the VirtualDataSet default until
        // addDataSetVirtualId is called with the same definition and view.
        HashMap oParameterTemp = new HashMap();
        List listTemp = new ArrayList();
        listTemp.add(analysisParameter);
        oParameterTemp.put(parameterId, listTemp);
        StudioReportV2Toolbox.VirtualDataSet o_virtualDataSet = new StudioReportV2Toolbox.VirtualDataSet();
        o_virtualDataSet.m_strDefinitionId = definitionId;
        o_virtualDataSet.m_strViewId = viewId;
        o_virtualDataSet.m_parameters = oParameterTemp;
        this.virtualDataSets.add(o_virtualDataSet);
      }
    }
  }

  /**
   * Same flow as addParameterDataSetCollection, but it stores one simple typed value under a "P_"
   * key, and the definition id comes from a different collection on the data set.
   */
  public void addParameterDataSetProperty(Object dataSetObject, String propertyType, Object propertyValue, Object viewIdObject, MegaRoot mega) {
    String definitionId = "";
    String dataSetId = "";
    String viewId = "";

    if ((dataSetObject instanceof String) && (!dataSetObject.equals(""))) {
      dataSetId = mega.currentEnvironment().toolkit().getStringFromID(dataSetObject);
      definitionId = ((MegaObject) mega.getObjectFromID(dataSetObject).getCollection("~SM4IfYsvK1vC[Report DataSet Definition Property]", new Object[0]).get(1)).getProp("~H20000000550[_HexaIdAbs]");

    } else if ((dataSetObject instanceof MegaObject)) {
      dataSetId = ((MegaObject) dataSetObject).getProp("~H20000000550[_HexaIdAbs]");
      definitionId = ((MegaObject) ((MegaObject) dataSetObject).getCollection("~SM4IfYsvK1vC[Report DataSet Definition Property]", new Object[0]).get(1)).getProp("~H20000000550[_HexaIdAbs]");
    }
    if ((viewIdObject instanceof String) && (!viewIdObject.equals(""))) {
      viewId = mega.currentEnvironment().toolkit().getStringFromID(viewIdObject);
    } else if ((viewIdObject instanceof MegaObject)) {
      viewId = ((MegaObject) viewIdObject).getProp("~H20000000550[_HexaIdAbs]");
    }

    // The "P_" prefix makes xmlAnalysis write a VirtualPropertyParameter, of which only the last
    // stored string value survives.
    String parameterId = "P_" + dataSetId;
    AnalysisParameter.AnalysisSimpleTypeValue analysisSimpleValue = new AnalysisParameter.AnalysisSimpleTypeValue(mega);
    analysisSimpleValue.setType(propertyType);
    analysisSimpleValue.setValue(propertyValue);
    // A Date is formatted as yyyy/MM/dd HH:mm:ss in the JVM default time zone. Anything else goes
    // through String.valueOf, so a null value becomes the text "null".
    if ((propertyValue instanceof Date)) {
      SimpleDateFormat format1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
      analysisSimpleValue.setStringValue(format1.format(propertyValue));
    } else {
      analysisSimpleValue.setStringValue(String.valueOf(propertyValue));
    }
    // The simple value keeps its type, its raw value and its string form, and only the string form
    // reaches the XML for virtual parameters.
    AnalysisParameter analysisParameter = new AnalysisParameter(analysisSimpleValue);

    if (analysisParameter.getCount() > 0) {
      StudioReportV2Toolbox.VirtualDataSet m_virtualDataSet = StudioReportV2Toolbox.getVirtualDataSet(this.virtualDataSets, definitionId, viewId);

      if (m_virtualDataSet != null) {
        HashMap parameterIdSet = m_virtualDataSet.m_parameters;
        if (parameterIdSet.containsKey(parameterId)) {
          ((List) parameterIdSet.get(parameterId)).add(analysisParameter);
          m_virtualDataSet.m_parameters = parameterIdSet;
        } else {
          List parametersValues = new ArrayList();
          parametersValues.add(analysisParameter);
          parameterIdSet.put(parameterId, parametersValues);
          m_virtualDataSet.m_parameters = parameterIdSet;
        }
      } else {
        HashMap oParameterTemp = new HashMap();
        List listTemp = new ArrayList();
        listTemp.add(analysisParameter);
        oParameterTemp.put(parameterId, listTemp);
        StudioReportV2Toolbox.VirtualDataSet o_virtualDataSet = new StudioReportV2Toolbox.VirtualDataSet();
        o_virtualDataSet.m_strDefinitionId = definitionId;
        o_virtualDataSet.m_strViewId = viewId;
        o_virtualDataSet.m_parameters = oParameterTemp;
        this.virtualDataSets.add(o_virtualDataSet);
      }
    }
  }

  /**
   * Graph-set counterpart of addParameterDataSetCollection, using getVirtualGraphSet and a
   * graph-set collection to find the definition id. Sets created here have no instance id, and
   * graph sets are written without one.
   */
  public void addParameterGraphSetCollection(Object graphSetObject, Object graphSetCollectionObject, Object viewIdObject, MegaRoot mega) {
    String definitionId = "";
    String graphSetId = "";
    String viewId = "";

    if ((graphSetObject instanceof String) && (!graphSetObject.equals(""))) {
      graphSetId = mega.currentEnvironment().toolkit().getStringFromID(graphSetObject);
      definitionId = ((MegaObject) mega.getObjectFromID(graphSetObject).getCollection("~sqdgQpxbRj73[Element defining parameters]", new Object[0]).get(1)).getProp("~H20000000550[_HexaIdAbs]");
    } else if ((graphSetObject instanceof MegaObject)) {
      graphSetId = ((MegaObject) graphSetObject).getProp("~H20000000550[_HexaIdAbs]");
      definitionId = ((MegaObject) ((MegaObject) graphSetObject).getCollection("~sqdgQpxbRj73[Element defining parameters]", new Object[0]).get(1)).getProp("~H20000000550[_HexaIdAbs]");
    }

    if ((viewIdObject instanceof String) && (!viewIdObject.equals(""))) {
      viewId = mega.currentEnvironment().toolkit().getStringFromID(viewIdObject);
    } else if ((viewIdObject instanceof MegaObject)) {
      viewId = ((MegaObject) viewIdObject).getProp("~H20000000550[_HexaIdAbs]");
    }

    // Keyed "C_" plus the graph set id, so xmlAnalysis emits it as a VirtualCollectionParameter
    // with the object ids joined by colons.
    String parameterId = "C_" + graphSetId;
    List objects = new ArrayList();

    // The same 1-based copy applies as for data sets, and an unsupported type leaves the list
    // empty, so nothing is stored.
    if ((graphSetCollectionObject instanceof MegaCollection)) {
      for (int i = 1; i <= ((MegaCollection) graphSetCollectionObject).size(); i++) {
        objects.add((MegaObject) ((MegaCollection) graphSetCollectionObject).get(new Integer(i)));
      }
    } else if ((graphSetCollectionObject instanceof MegaObject)) {
      objects.add((MegaObject) graphSetCollectionObject);
    }

    AnalysisParameter analysisParameter = new AnalysisParameter(objects);

    if (analysisParameter.getCount() > 0) {
      // The match is on both definition id and view id, so the same definition under two views
      // gives two separate graph sets.
      StudioReportV2Toolbox.VirtualGraphSet m_virtualGraphSet = StudioReportV2Toolbox.getVirtualGraphSet(this.virtualGraphSets, definitionId, viewId);

      if (m_virtualGraphSet != null) {
        HashMap parameterIdSet = m_virtualGraphSet.m_parameters;
        if (parameterIdSet.containsKey(parameterId)) {
          ((List) parameterIdSet.get(parameterId)).add(analysisParameter);
          m_virtualGraphSet.m_parameters = parameterIdSet;
        } else {
          List parametersValues = new ArrayList();
          parametersValues.add(analysisParameter);
          parameterIdSet.put(parameterId, parametersValues);
          m_virtualGraphSet.m_parameters = parameterIdSet;
        }
      } else {
        HashMap oParameterTemp = new HashMap();
        List listTemp = new ArrayList();
        listTemp.add(analysisParameter);
        oParameterTemp.put(parameterId, listTemp);
        StudioReportV2Toolbox.VirtualGraphSet o_virtualGraphSet = new StudioReportV2Toolbox.VirtualGraphSet();
        o_virtualGraphSet.m_strDefinitionId = definitionId;
        o_virtualGraphSet.m_strViewId = viewId;
        o_virtualGraphSet.m_parameters = oParameterTemp;
        this.virtualGraphSets.add(o_virtualGraphSet);
      }
    }
  }

  /**
   * Graph-set counterpart of addParameterDataSetProperty. Its definition id is read from a
   * different collection than the one addParameterGraphSetCollection uses.
   */
  public void addParameterGraphSetProperty(Object graphSetObject, String propertyType, Object propertyValue, Object viewIdObject, MegaRoot mega) {
    String definitionId = "";
    String graphSetId = "";
    String viewId = "";

    if ((graphSetObject instanceof String) && (!graphSetObject.equals(""))) {
      graphSetId = mega.currentEnvironment().toolkit().getStringFromID(graphSetObject);
      definitionId = ((MegaObject) mega.getObjectFromID(graphSetObject).getCollection("~HB(iFSBcRrc5[Element defining collection parameter]", new Object[0]).get(1)).getProp("~H20000000550[_HexaIdAbs]");

    } else if ((graphSetObject instanceof MegaObject)) {
      graphSetId = ((MegaObject) graphSetObject).getProp("~H20000000550[_HexaIdAbs]");
      definitionId = ((MegaObject) ((MegaObject) graphSetObject).getCollection("~HB(iFSBcRrc5[Element defining collection parameter]", new Object[0]).get(1)).getProp("~H20000000550[_HexaIdAbs]");
    }

    if ((viewIdObject instanceof String) && (!viewIdObject.equals(""))) {
      viewId = mega.currentEnvironment().toolkit().getStringFromID(viewIdObject);
    } else if ((viewIdObject instanceof MegaObject)) {
      viewId = ((MegaObject) viewIdObject).getProp("~H20000000550[_HexaIdAbs]");
    }

    // Key format "P_" plus the graph set id, which xmlAnalysis cuts to 16 characters after the
    // prefix.
    String parameterId = "P_" + graphSetId;
    AnalysisParameter.AnalysisSimpleTypeValue analysisSimpleValue = new AnalysisParameter.AnalysisSimpleTypeValue(mega);
    analysisSimpleValue.setType(propertyType);
    analysisSimpleValue.setValue(propertyValue);
    // Formatting works as in the data set variant: Date values use the fixed pattern and other
    // values use String.valueOf.
    if ((propertyValue instanceof Date)) {
      SimpleDateFormat format1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
      analysisSimpleValue.setStringValue(format1.format(propertyValue));
    } else {
      analysisSimpleValue.setStringValue(String.valueOf(propertyValue));
    }
    AnalysisParameter analysisParameter = new AnalysisParameter(analysisSimpleValue);

    if (analysisParameter.getCount() > 0) {
      StudioReportV2Toolbox.VirtualGraphSet m_virtualGraphSet = StudioReportV2Toolbox.getVirtualGraphSet(this.virtualGraphSets, definitionId, viewId);

      if (m_virtualGraphSet != null) {
        HashMap parameterIdSet = m_virtualGraphSet.m_parameters;
        if (parameterIdSet.containsKey(parameterId)) {
          ((List) parameterIdSet.get(parameterId)).add(analysisParameter);
          m_virtualGraphSet.m_parameters = parameterIdSet;
        } else {
          List parametersValues = new ArrayList();
          parametersValues.add(analysisParameter);
          parameterIdSet.put(parameterId, parametersValues);
          m_virtualGraphSet.m_parameters = parameterIdSet;
        }
      } else {
        HashMap oParameterTemp = new HashMap();
        List listTemp = new ArrayList();
        listTemp.add(analysisParameter);
        oParameterTemp.put(parameterId, listTemp);
        StudioReportV2Toolbox.VirtualGraphSet o_virtualGraphSet = new StudioReportV2Toolbox.VirtualGraphSet();
        o_virtualGraphSet.m_strDefinitionId = definitionId;
        o_virtualGraphSet.m_strViewId = viewId;
        o_virtualGraphSet.m_parameters = oParameterTemp;
        this.virtualGraphSets.add(o_virtualGraphSet);
      }
    }
  }

  /**
   * Adds object values to a top-level analysis parameter. A String id is used as given, without
   * the toolkit conversion, and an argument of any other type leaves the key as the empty string.
   */
  public void addAnalysisParameterValue(Object objectOrId, Object values) {
    String parameterId = "";

    if ((objectOrId instanceof String))
      parameterId = (String) objectOrId;
    else if ((objectOrId instanceof MegaObject)) {
      parameterId = ((MegaObject) objectOrId).getProp("~H20000000550[_HexaIdAbs]");
    }
    List objects = new ArrayList();

    // Values may be a MegaCollection, copied from position 1 to size, or a single MegaObject.
    // Anything else produces an empty list, which is not stored.
    if ((values instanceof MegaCollection)) {
      for (int i = 1; i <= ((MegaCollection) values).size(); i++) {
        objects.add((MegaObject) ((MegaCollection) values).get(new Integer(i)));
      }
    } else if ((values instanceof MegaObject)) {
      objects.add((MegaObject) values);
    }

    AnalysisParameter analysisParameter = new AnalysisParameter(objects);
    // Without braces, the whole if/else below is the body of this check, so a parameter with no
    // values leaves the map unchanged.
    if (analysisParameter.getCount() > 0)
      if (this.parameters.containsKey(parameterId)) {
        ((List) this.parameters.get(parameterId)).add(analysisParameter);
      } else {
        List parametersValues = new ArrayList();
        parametersValues.add(analysisParameter);
        this.parameters.put(parameterId, parametersValues);
      }
  }

  /**
   * Adds one simple typed value to a top-level parameter, formatted the same way as the virtual
   * property methods, and xmlAnalysis writes it as a SimpleType element with its type and escaped
   * string value.
   */
  public void addSimpleTypeAnalysisParameterValue(Object objectOrId, String vtype, Object pValue, MegaRoot mega) {
    String parameterId = "";

    if ((objectOrId instanceof String)) {
      parameterId = (String) objectOrId;
    } else if ((objectOrId instanceof MegaObject)) {
      parameterId = ((MegaObject) objectOrId).getProp("~H20000000550[_HexaIdAbs]");
    }

    AnalysisParameter.AnalysisSimpleTypeValue analysisSimpleValue = new AnalysisParameter.AnalysisSimpleTypeValue(mega);
    analysisSimpleValue.setType(vtype);
    analysisSimpleValue.setValue(pValue);
    if ((pValue instanceof Date)) {
      SimpleDateFormat format1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
      analysisSimpleValue.setStringValue(format1.format(pValue));
    } else {
      analysisSimpleValue.setStringValue(String.valueOf(pValue));
    }
    // Values added under the same id accumulate as separate ParameterValue elements, rather than
    // replacing earlier ones as the virtual P_ parameters do.
    AnalysisParameter analysisParameter = new AnalysisParameter(analysisSimpleValue);
    if (analysisParameter.getCount() > 0)
      if (this.parameters.containsKey(parameterId)) {
        ((List) this.parameters.get(parameterId)).add(analysisParameter);
      } else {
        List parametersValues = new ArrayList();
        parametersValues.add(analysisParameter);
        this.parameters.put(parameterId, parametersValues);
      }
  }

  /**
   * A String is appended verbatim, so it may be a bare id or a fragment ending with ">", a
   * MegaObject adds its id, and a MegaCollection adds every member's id in position order from 1.
   */
  public void addReportGenerator(Object reportGenerators)
  {
    if ((reportGenerators instanceof String)) {
      this.mocReportGenerator.add((String) reportGenerators);
    } else if ((reportGenerators instanceof MegaObject))
      this.mocReportGenerator.add(((MegaObject) reportGenerators).getProp("~H20000000550[_HexaIdAbs]"));
    else if ((reportGenerators instanceof MegaCollection)) {
      for (int reportIndex = 1; reportIndex <= ((MegaCollection) reportGenerators).size(); reportIndex++) {
        MegaObject reportGenerator = (MegaObject) ((MegaCollection) reportGenerators).get(reportIndex);
        this.mocReportGenerator.add(reportGenerator.getProp("~H20000000550[_HexaIdAbs]"));
      }
    }
  }

  /**
   * Each call replaces the previous value, and an argument that is neither String nor MegaObject,
   * null included, resets it to empty, which drops the edition element from the output.
   */
  public void setAnalysisEditionObject(Object editionObject) {
    String editionObjectId = "";
    if ((editionObject instanceof String)) {
      editionObjectId = (String) editionObject;
    } else if ((editionObject instanceof MegaObject)) {
      editionObjectId = ((MegaObject) editionObject).getProp("~H20000000550[_HexaIdAbs]");
    }
    this.msEditionObjectId = editionObjectId;
  }

  /**
   * Unlike setAnalysisEditionObject, an argument of any other type, null included, leaves the
   * current type id unchanged.
   */
  public void setAnalysisType(Object analysisType) {
    if ((analysisType instanceof String))
      this.msAnalysisTypeId = ((String) analysisType);
    else if ((analysisType instanceof MegaObject))
      this.msAnalysisTypeId = ((MegaObject) analysisType).getProp("~H20000000550[_HexaIdAbs]");
  }

  /**
   * Reverses the escaping done by setAnalysisTitle, so the caller gets back the title it set.
   */
  public String getAnalysisTitle()
  {
    return StringEscapeUtils.unescapeJava(this.msAnalysisTitle);
  }

  public void setAnalysisTitle(String analysisTitle) {
    // Stored Java-escaped, so a tab becomes backslash-t and a double quote becomes
    // backslash-quote, and xmlAnalysis writes this escaped form inside CDATA.
    this.msAnalysisTitle = StringEscapeUtils.escapeJava(analysisTitle);
  }
}
