package com.pribenia.modeling.analysis.studioV2;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.BlankItem;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.lang.StringEscapeUtils;
import org.xml.sax.InputSource;

public class StudioReportV2Toolbox {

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
			if (jvcontainerORG != null) {
				if (jvcontainerORG.getReportReusableContent().size() == 0) {
					jvintNbOfFiltersPerLine = jvcontainerORG.getMaxNumberOfElemPerLine();
				} else {
					jvintNbOfFiltersPerLine = jvintNbOfObjectsToAdd;
				}
				jvintFiltersSpacing = jvcontainerORG.getElementSpacing();
			}

			BlankItem jvitemBlankSpace = new BlankItem();
			jvitemBlankSpace.getItemRenderer().addParameter("columnwidth", jvintFiltersSpacing + "px");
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

			if (jvintNbOfFiltersPerLine == 0 || (jvintNbOfObjectsToAdd / jvintNbOfFiltersPerLine) == 0) { // No subcontent layout

				jvdimensionLines.setSize(1);
				if (jvintFiltersSpacing != 0) {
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
					if (jvintFiltersSpacing != 0 && jvintColCurrentIdx + 1 <= jvintCornerRow) {
						jvdataset.addItem(jvitemTextReusableContent, 1 + "," + jvintColCurrentIdx);
						jvdimensionColumns.addItem(jvitemBlankSpace);
						jvintColCurrentIdx += 1;
					}
				}
			} else { // Subcontent layout
				jvdimensionLines.setSize((jvintNbOfObjectsToAdd / jvintNbOfFiltersPerLine) + (((jvintNbOfObjectsToAdd % jvintNbOfFiltersPerLine) != 0) ? 1 : 0));
				int jvintNbOfColumns;
				if (jvintFiltersSpacing != 0) {
					jvintNbOfColumns = (jvintNbOfFiltersPerLine * 3) - 1;
				} else {
					jvintNbOfColumns = (jvintNbOfFiltersPerLine * 2);
				}
				jvdimensionColumns.setSize(jvintNbOfColumns);

				int jvintNbOfItemsDone = 0;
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
							jvdataset.addItem(jvitemTextForFilterNonImmediateRefresh, jvintLoop + "," + (jvintColCurrentIdx + 1));
							jvdimensionColumns.addItem(jvitemBlankFilterStripeLine);
							jvintColCurrentIdx += 1;
						} else {
							jvdataset.addItem(jvitemTextReusableContent, jvintLoop + "," + (jvintColCurrentIdx + 1));
							jvdimensionColumns.addItem(jvitemBlankSpaceToSuppressFilter);
							jvintColCurrentIdx += 1;
						}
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

		View jvviewOfBacisClassicFilter = null;

		// Simple table view holding the filter title and its field
		String jvstrHTMLTableFilterTitle = "<span style=\"background-color:#DCDCDC;\">" + jvstrContentName + "</span>";
		Text jvtextFilterName = new Text(jvstrHTMLTableFilterTitle,false);
		jvtextFilterName.isHtml(true);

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
		String jvstrValueCorrespondingToID = "";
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

}
