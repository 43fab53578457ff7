package com.pribenia.modeling.analysis.studioV2;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * @brief Toolbox for Analysis
 */
public class StudioReportV2Toolbox {
	
	public static class ReportFilter {
		
		public enum TypeOfItemToolbox {
			COLLECTION,PROPERTY,ENUM,BOOLEAN,DATE,NUM,NUMDISPLAY,VARCHAR,STRING,OBJECT
		}
		
		public enum TypeOfDataSource {
			DATASET,GRAPHSET
		}
		
		// private members
		
		private String m_strContentAndDataSource = "";
		private String m_strFilterScriptExtJS = "";
		private MegaRoot m_mgRoot;
		private MegaObject m_mgobjDataSource;
		private MegaObject m_mgobjReportDataSourceItem;
		private String m_strReportFilterID;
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
		
		private static String escapeJs(Object value) {
			return StringEscapeUtils.escapeJavaScript(String.valueOf(value));
		}
		
		public String getExtJSScript(MegaCOMObject I_comReport, List<MegaObject> I_mgcolNodes, List<MegaObject> I_mgcolArcs, boolean bFilterIsImage) {
			
			// if it was already calculated do not recalculate it (used to pre-calculate)
			if (!m_strFilterScriptExtJS.equals(""))
				return m_strFilterScriptExtJS;
			
			StringBuffer sb = new StringBuffer();
			
			// if filter datasource was not found or the filter is hidden avoid calculation
			if (m_mgobjDataSource != null && !m_strVisibility.equals("H")) {
				
				boolean bIsFilterReadOnly = false;
				if (m_strVisibility.equals("RO"))
					bIsFilterReadOnly = true;
				
				boolean bReportContentsAreRefreshedImmediately = true;
				if (!isNonImmediateRefresh() && !bIsFilterReadOnly)
					bReportContentsAreRefreshedImmediately = true;
				else
					bReportContentsAreRefreshedImmediately = false;
				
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
				
				boolean hasdefaultvalue = false;
				
				// general filter definition
				if (m_strInputType.equals("C")) {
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
					
					HashMap<String,String> hmForSort = new HashMap<String,String>();
					List<String> lstKeys = new ArrayList<String>();
					
					if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.COLLECTION) || m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.OBJECT)) {
						// choices are objects: displayed name mapped to the object identifier
						if (m_mgcolCandidateObjects != null) {
							for (Iterator<MegaObject> iterator = m_mgcolCandidateObjects.iterator(); iterator.hasNext();) {
								MegaObject mgobjChoice = iterator.next();
								hmForSort.put(mgobjChoice.getProp("~hXFYOdOKsC00[_GUIName]"),mgobjChoice.megaUnnamedField());
							}
						}
						else if (m_tTypeOfDataSource.equals(TypeOfDataSource.DATASET)) {
							// compute hashmap according to report dataset selection item
							if (I_mgcolNodes == null) {
								MegaCollection mgcolDataSets = m_mgobjDataSource.getCollection("~Yvazr2mvKf21[DataSet Create]");
								for (Iterator<MegaObject> iterator = mgcolDataSets.iterator(); iterator.hasNext();) {
									MegaObject megaObject = iterator.next();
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
						lstKeys = new ArrayList<String>(hmForSort.keySet());
						Collections.sort(lstKeys);
					}
					else if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.ENUM)) {
						MegaObject megaobjTaggedValue = null;
						// compute hashmap according to report dataset selection item
						if (m_mgobjReportDataSourceItem.getType("~PDpaZWvgRjrT[GraphSet Field Definition]").exists()) {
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
					else {
						// dataset
						if (m_tTypeOfDataSource.equals(TypeOfDataSource.DATASET)) {
							// compute hashmap according to report dataset selection item
							if (I_mgcolNodes == null) {
								MegaCollection mgcolDataSets = m_mgobjDataSource.getCollection("~Yvazr2mvKf21[DataSet Create]");
								for (Iterator<MegaObject> iterator = mgcolDataSets.iterator(); iterator.hasNext();) {
									MegaObject megaObject = iterator.next();
									String strID = getValue(megaObject, m_mgobjReportDataSourceItem.megaField(), m_tTypeOfItemToolbox);
									if (!strID.equals("")) {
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

						if (bFirstAdded) 
							sb.append(",");
						else
							bFirstAdded = true;

						sb.append("{");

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
					
						sb.append("          ,\"defaultValues\": [");

						boolean bFirst = false;

						if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.COLLECTION) || m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.OBJECT)) {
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
				if (m_tTypeOfDataSource.equals(TypeOfDataSource.DATASET))
					strLaunchToolboxFunction = "studioreport_getResult";
				else if (m_tTypeOfDataSource.equals(TypeOfDataSource.GRAPHSET))
					strLaunchToolboxFunction = "studioreport_updateRenderingData";
				
				String strBindedContentsAndDataSets = computeBindedContentsAndDataSets();
				
				String strContents = ""+bReportContentsAreRefreshedImmediately+","+strBindedContentsAndDataSets+","
									+m_strContentAndDataSource+","+m_tTypeOfItemToolbox;

				sb.append("var scrptVar = document.createElement(\"script\");\n");
				sb.append("scrptVar.setAttribute(\"type\", \"text/javascript\");\n");
				sb.append("scrptVar.setAttribute(\"language\", \"javascript\");\n");
				String jsData = "var "+"filterdata"+m_strReportFilterID+" = "+"\""+strContents+"\""+";\n";			
			
				sb.append("scrptVar.text = \"" + StringEscapeUtils.escapeJavaScript(jsData) + "\";\n");
				sb.append("document.getElementsByTagName(\"head\")[0].appendChild(scrptVar);\n"); 

				if (!bFilterIsImage)
					sb.append("  parent.mega_global_launchReportTool(\"\", filter"+m_strReportFilterID+","+strLaunchToolboxFunction+");");
				else {
					// filter image
					String strResourceURL = AnalysisRenderingToolbox.getResourceURL("report_filter_white.png", I_comReport, m_mgRoot);
					sb.append("var filterImage = document.getElementById(\"FilterClickImage"+getReportFilterID()+"\");\n");
					sb.append("if (filterImage != null){ \n");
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
   	}
}
