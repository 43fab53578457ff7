/*
 * Builds the report content for one report chapter. It collects the chapter's simple containers,
 * flattening container groups, and links each data view inside them to a dataset or graph-set
 * instance. Each link is written as a "%%_%%"-separated record passed on to the table, matrix and
 * graph builders. With a stored report it also copies MetaParameter values between datasets that
 * share a definition, and deletes dataset instances no chapter of the report still uses. Without
 * one, it matches views against the Analysis's virtual dataset and graph-set descriptions. It then
 * wraps the containers in ReportContainerSimpleOrGroup objects, embeds the analysis parameters as
 * XML, builds every view first, and finally lays the views out either in nested borderless tables
 * or as a flat list, depending on the output mode string.
 */
package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisParameter.AnalysisSimpleTypeValue;
import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.XmlAnalysisBuilder;
import com.pribenia.modeling.analysis.content.BlankItem;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Data.ReportMatrixView;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Data.ReportPictureView;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Data.ReportTableView;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Graph.ReportGraphView;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Toolbox.ReportFilter;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportContainerSimpleOrGroupXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportGraphViewXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportMatrixViewXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportTableViewXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.VirtualDataSetXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.VirtualGraphSetXML;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaPrivateProfile;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaErrorManager;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * One instance serves one chapter; getReportContent overwrites reportContent, mgRoot and m_context
 * on each call, so these fields hold the state of the latest call only.
 */
public class StudioReportV2 implements AnalysisReportWithContext {

	/**
	 * Kind of a reusable content; the build pass and the filter collection pass dispatch on this
	 * value and cast the content to the matching view class.
	 */
	public static enum TypeOfReusableContent {
		TABLE, MATRIX, GRAPH, PICTURE
	};

	public static enum TypeOfRow {
		VALUE, SUBTOTAL, GRANDTOTAL
	};

	public static enum TypeOfItem {
		COLLECTION, PROPERTY, NUMINT, CURRENCY, CURRENCYTYPECURRENCY, PERCENTILE, ENUM, COMPUTEDENUM, BOOLEAN, DATE, VARCHAR, STRING, OBJECT
	}

	public static enum TypeOfDisplay {
		MEGAOBJECT, TEXT, NUM
	}

	public static enum TypeOfCompare {
		ASCENDING, DESCENDING
	}

	public static enum TypeOfCondition {
		TABLE, COLUMN, ROW, TOTAL, OPERATION, CELL, GRAPH, NODE, ARC, PROPERTY, LAYER
	}

	/**
	 * Held in a one-element array named check_show so that getAllChapterFilters can change it for
	 * its caller; it stays NONE unless a simple container without any content is found, and the
	 * last such container visited decides between SHOWALLFILTERS and SHOWSOMEFILTERS.
	 */
	public static enum TypeOfContainerWithoutView {
		NONE, SHOWALLFILTERS, SHOWSOMEFILTERS
	}

	/**
	 * Identifier strings handed to getProp, getCollection and getType; several constants share one
	 * value (for instance the two container-link constants, and the three value-function
	 * constants), so either name reaches the same link or attribute.
	 */
	public static final String strMAttOrder = "~410000000H00[Order]";
	public static final String strMAttShortName = "~Z20000000D60[Short Name]";
	public static final String strMAttHexaIdAbs = "~H20000000550[_HexaIdAbs]";
	public static final String strMAttDisplay = "display";
	public static final String strMCReportParameter = "~T(HX7NuE3vI0[Report Parameter]";
	public static final String strMAEPropertyType = "~YSz4j6YoEDnF[Property Type]";

	public static final String strMCReportContainer = "~p(mwwnG8MfcK[Report Container]";
	public static final String strMCReportContainerGroup = "~qksN3qsDM57V[Report Container Group]";
	public static final String strMCReportContainerSimple = "~LBFDjhZ4MTVA[Report Container Simple]";
	public static final String strMCDataSourceInstanceIdentifier = "~1FRIO3rnMH73[Data Source Instance Identifier]";
	public static final String strMAttReportContainerHTMLLayout = "~d8FDJiZ4M5YA[Report Container HTML Layout]";
	public static final String strMAttShowAllFilters = "~Wzjs(SV6NvCD[Show All Filters]";
	public static final String strMAEFromReportChapterToReportContainer = "~OisNvqsDMz9V[Report Container]";
	public static final String strMAEFromReportContainerGroupToReportContainer = "~OisNvqsDMz9V[Report Container]";
	public static final String strMAEFromReportContainerToReportFilter = "~8PHQ2iNyM9(8[Report Filter]";
	public static final String strMAEFromReportContainerSimpleToReportReusableContent = "~Pm8WGLuEMfP3[Report Reusable Content]";
	public static final String strMAEFromReportContainerSimpleToReportOwnedContent = "~xp8WwHuEMH53[Report Owned Content]";

	public static final String strMCReportTableView = "~nPEETn7wLzhV[Report Table View]";
	public static final String strMCReportReportMatrixView = "~yREEik4wLLJT[Report Matrix View] ";
	public static final String strMCReportReportGraphView = "~9vSVYbucRzjF[Report Graph View]";
	public static final String strMCReportPictureView = "~aUB9YuZ5MftW[Report Picture View] ";
	public static final String strMAEFromReportDataViewToReportDataSource = "~SIR8cLpEMD6E[Report Data Source]";

	public static final String strMCReportDataSetDefinition = "~1LU9GTYtKP76[Report DataSet Definition]";
	public static final String strMCReportDataSet = "~)ilXTIGrKPiB[Report DataSet]";
	public static final String strMAEDataSetCreate = "~Yvazr2mvKf21[DataSet Create]";
	public static final String strMCReportGraphSetBlueprint = "~ZHniVIROR9u2[GraphSet Blueprint]";
	public static final String strMCReportGraphSet = "~ITbw(q(QRHBR[GraphSet]";
	public static final String strMAttReportDataViewSettings = "~T000)))yNHQC[_Settings]";

	public static final String strMAEFromReportTableViewToColumnsDisplayed = "~W8pNS7OwLbyA[Columns Displayed]";
	public static final String strMCReportTableColumn = "~r8pN07OwLjlA[Report Table Column]";
	public static final String strMAttReportColumnDisplayOrder = "~pisNb3sDMvHU[Report Column Display Order]";
	public static final String strMAttReportColumnFunction = "~IdJXwvw5Mz2K[Report Value Function]";
	public static final String strMAttReportColumnGroup = "~FUB9)Wf5MXUY[Report Column Group]";
	public static final String strMAttReportColumnGroupOrder = "~tlsN3HsDM1OU[Report Column Group Order]";
	public static final String strMAttReportColumnSort = "~vUB92Xf5MvWY[Report Column Sort]";
	public static final String strMAttReportColumnSortOrder = "~rksNcGsDMjLU[Report Column Sort Order]";
	public static final String strMAttReportColumnVisibility = "~ocJXkWw5M9sJ[Report Column Visibility]";
	public static final String strMAttReportValueFunction = "~IdJXwvw5Mz2K[Report Value Function]";
	public static final String strMAttReportTableViewContent = "~LrMqvKTJM5IH[Report Table View Content]";
	public static final String strMAttReportTableViewGraphic = "~ktMq(NTJMLVH[Report Table View Graphic]";
	public static final String strMAEFromReportTableViewToReportElementFilter = "~MbJXmSx5M5)K[Report Element Filter]";
	public static final String strMAEFromReportElementFilterToReportDataSourceElement = "~WJR8HPpEMfRE[Report Data Source Element]";

	public static final String strMCReportDataSetCollection = "~yklXYXArK5EA[Report DataSet Collection]";
	public static final String strMCReportDataSetProperty = "~rllXkXArKrGA[Report DataSet Property]";
	public static final String strMAEFromReportMatrixViewToReportMatrixCells = "~rBpNhKQwLrHE[Report Matrix Cells]";
	public static final String strMAEFromReportMatrixViewToReportMatrixRows = "~fBpN7wPwL9yC[Report Matrix Rows]";
	public static final String strMAEFromReportMatrixViewToReportMatrixColumns = "~w8pNkCQwLHcD[Report Matrix Columns]";
	public static final String strMAEFromReportDataViewElementToReportDataSourceElement = "~WJR8HPpEMfRE[Report Data Source Element]";
	public static final String strMAttReportCellDisplay = "~y98XCWuCMfp7[Report Cell Display]";
	public static final String strMAttMatrixReportValueFunction = "~IdJXwvw5Mz2K[Report Value Function]";
	public static final String strMAttMatrixReportColumnSort = "~vUB92Xf5MvWY[Report Column Sort]";
	public static final String strMAttMatrixTableViewContent = "~ZzZ9Gx3LMDmG[Report Matrix View Content]";
	public static final String strMAttReportMatrixViewGraphic = "~Y(Z9gx3LMXoG[Report Matrix View Graphic]";
	public static final String strMAttReportShowAllValues = "~lmXLG(NPM1)0[Report show all values]";

	public static final String strMAEFromReportTemplateToReportTemplateParameter = "~lyHXAOuE3nN0[Report Template Parameter]";
	public static final String strMAEFromReportTemplateParameterToReportParameterBinding = "~bBCmMxCEMXI2[Report Parameter Binding]";
	public static final String strMAEFromReportParameterBindingToReportBindingOutput = "~8FKaetQQMH4N[Report Binding Output]";
	public static final String strMCMetaParameter = "~M3B1cWGAFH2M[MetaParameter]";

	public static final String strMAEFromTableColumnToReportDataSetItem = "~WJR8HPpEMfRE[Report Data Source Element]";
	public static final String strMAEFromReportPictureViewToMetaPicture = "~cTB9DwZ5M5zW[MetaPicture]";
	public static final String strMAEFromReportTableViewToReportTableSubtotal = "~)hjZ55wCMjG7[Report Table Subtotal]";
	public static final String strMAEFromReportTableSubTotalToOnChangeValueColumn = "~VejZW8wCMva7[On Column value change]";
	public static final String strMAEFromReportTableSubTotalToReportSubTotalOperation = "~WYNUuaxBMTjO[Compute Operation]";
	public static final String strMAEFromReportSubTotalOperationToConcernedColumn = "~nZNUCbxBMDnO[Column Concerned]";
	public static final String strMAEFromReportSubTotalOperationToReportTableSubTotal = "~VYNUuaxBMPjO[Report Table Subtotal]";
	public static final String strMAEFromColumnToReportSubTotal = "~UejZW8wCMra7[Report Table Subtotal]";
	public static final String strMAttGUIName = "~hXFYOdOKsC00[_GUIName]";
	public static final String strMAttReportOperationTitleDisplay = "~TXNUPHxBMf7O[Report Operation Title Display]";
	public static final String strMAttReportSubtotalType = "~PgjZP9wCMze7[Report Subtotal Type]";

	public static final String strMAttObjectEditionMode = "~AUWkOMmpMPQO[]";
	public static final String strMAEUseStyleOnCondition = "~PCIhkqhWMnYM[Use Style on Condition]";

	public static final String CHECK_IMAGE = "~XRNWz9ONHPzP[check]";
	public static final String CROSS_IMAGE = "~oPNWwDONHX6Q[cross]";
	public static final String UNDO_PADDING = "";
	public static final String UNDO_PADDING_GRAPH = "";
	/**
	 * The chapter whose owned containers are rendered; every container tree walked in
	 * getReportContent starts from it.
	 */
	private MegaObject m_mgobjChapter = null;
	private Analysis m_jvobjAnalysis = null;
	private MegaObject m_mgobjReportEditionObject = null;
	/**
	 * When non-empty, getReportContent takes the stored-report path and reads the report with this
	 * id; when null or empty it takes the virtual path based on the Analysis descriptions.
	 */
	private String m_strAnalysisId = null;

	/**
	 * Rendering context taken from the Analysis; it is passed down to the builders and used to
	 * read the generation mode.
	 */
	private MegaCOMObject m_context = null;
	/**
	 * Recreated at the start of each getReportContent call and returned at its end, including
	 * after a failure, so callers always receive the partly filled content.
	 */
	private ReportContent reportContent = null;
	private MegaRoot mgRoot= null;
	/**
	 * Common base for table, matrix, graph and picture contents; the public fields are read
	 * through the getters, and the filter list starts empty so callers can add to it without a
	 * null check.
	 */
	public static class ReportReusableContent {
		public TypeOfReusableContent m_tContent;
		public String m_strReportReusableContentId = "";
		public String m_strReportReusableContentName = "";
		public List<ReportFilter> m_lReportFilters = new ArrayList<ReportFilter>();

		public TypeOfReusableContent getTypeOfReusableContent() {
			return m_tContent;
		}

		public String getReportReusableContentId() {
			return m_strReportReusableContentId;
		}

		public String getReportReusableContentName() {
			return m_strReportReusableContentName;
		}

		public List<ReportFilter> getReportFilters() {
			return m_lReportFilters;
		}
	}

	/**
	 * Reads the edition object from the Analysis at construction time, so jvobjAnalysis must be
	 * non-null.
	 */
	public StudioReportV2(MegaObject MgobjChapter, Analysis jvobjAnalysis, String strAnalysisId) {
		m_mgobjChapter = MgobjChapter;
		m_jvobjAnalysis = jvobjAnalysis;
		m_strAnalysisId = strAnalysisId;
		m_mgobjReportEditionObject = m_jvobjAnalysis.getAnalysisEditionObject();
	}

	//Build ReportContent : add view or text
	@Override
	public ReportContent getReportContent(MegaRoot megaRoot,Map<String, List<AnalysisParameter>> mapAnalysisParam, Analysis Analysis,Object oci) {
		// Builds the whole chapter: collects simple containers, fills the immediate-refresh record
		// strings for tables and graphs, wraps the containers, serialises the parameters, collects
		// filters and hands everything to buildRootTable; any exception inside the try replaces
		// the output with an error text.
		reportContent = new ReportContent("");
		mgRoot=megaRoot;
		m_context = Analysis.getMegaContext();
		// In ExtJS display mode the content is marked with framework value 0 before anything is
		// added.
		if (StudioReportV2Toolbox.isExtJSDisplay(megaRoot)) {
			reportContent.setUsesFramework(0);
		}

		try{

			MegaObject mgobjReportTemplate = null;
			MegaObject mgobj_MVCDesignReport = null;
			String strImmediateRefreshFilterValuesXML_Table = "";
			String strImmediateRefreshFilterValuesXML_Graph = "";

			
			//get Every Container Simple
			MegaCollection m_mgcContainerList = megaRoot.getSelection("", new Object[0]);
			// m_mgcContainerList starts as an empty selection and receives every simple container
			// reachable from the chapter; each owned entry is first resolved with getType(null) to
			// its concrete object, and groups are flattened through the recursive helper.
			for (Iterator<MegaObject> iterator = m_mgobjChapter.getCollection("~OisNvqsDMz9V[Report Owned Container]", new Object[0]).iterator(); iterator.hasNext();) {
				MegaObject mgobjChapterContainer = iterator.next();

				MegaObject mgobjContainer = mgobjChapterContainer.getType(null);
				if (mgobjContainer.getType("~LBFDjhZ4MTVA[Report Container]").exists()) {
					m_mgcContainerList.insert(mgobjContainer);
				} else if (mgobjContainer.getType(strMCReportContainerGroup).exists()) {
					getAllReportContainerSimple(mgobjContainer, m_mgcContainerList);
				}
			}

			
			// get ReportDataSet and the linked ReportTemplate is exists
			if (m_strAnalysisId != null && !m_strAnalysisId.equals("")) {
				// Stored-report path: the report is fetched by id and its first template is taken
				// (collections here are indexed from 1).
				mgobj_MVCDesignReport = mgRoot.getCollection("~ezHXsMuE3fG0[Report]", new Object[0]).get(m_strAnalysisId);
				mgobjReportTemplate = mgobj_MVCDesignReport.getCollection("~4(HXROuE31S0[Report Template]", new Object[0]).get(1);
				// table_map groups instances by their definition's _HexaIdAbs, for datasets and
				// graph sets alike; table_dataset and graph_dataset index instances by their
				// numeric instance identifier. Example: datasets I1 and I2 with identifiers "1"
				// and "2" built from definition D give table_map {D: [I1, I2]}, table_dataset {1:
				// I1, 2: I2}.
				Map<String, MegaCollection> table_map = new HashMap<String, MegaCollection>();
				Map<Integer, MegaObject> table_dataset = new HashMap<Integer, MegaObject>();
				Map<Integer, MegaObject> graph_dataset = new HashMap<Integer, MegaObject>();
				MegaCollection mgcDataSourceINstanceList = null;
				if (mgobj_MVCDesignReport.exists()) {

					mgcDataSourceINstanceList = mgobj_MVCDesignReport.getCollection("~6EKa7CRQMjjN[Report DataSource Instance]", new Object[0]);
					for (Iterator<MegaObject> iterator_table = mgcDataSourceINstanceList.iterator(); iterator_table.hasNext();) {

						MegaObject mgobjDataSource = iterator_table.next();
						MegaObject mgobjDataSourceObject = mgobjDataSource.getType(null);

						if (mgobjDataSourceObject.getType(strMCReportDataSet).exists()) {

							MegaObject mgobjDSDefinition = null;
							try {
								// If reading the definition throws, the problem is reported and
								// mgobjDSDefinition stays null; the instance is then still indexed
								// by identifier but not grouped by definition.
								mgobjDSDefinition = mgobjDataSourceObject.getCollection("~rLU9sCZtKLx6[Report DataSet Definition]", new Object[0]).get(1).getType(null);
							}
							catch(Exception ee) {
								String message = "Report DataSet '"+ mgobjDataSourceObject.megaField()+"' has no Definition.";
								MegaException exception = new MegaException(message, MegaException.Mode.APPLICATIF);
								exception.setStackTrace(ee.getStackTrace());
								MegaErrorManager.getErrorManager(mgobjDataSourceObject.getRoot()).exceptionReport(exception);
							}
							String DS_identifier = mgobjDataSourceObject.getProp(strMCDataSourceInstanceIdentifier);
							// Integer.parseInt throws on a non-numeric identifier, and that
							// exception reaches the outer catch, which turns the whole chapter
							// into the error text.
							if (!DS_identifier.equals("")) {
								table_dataset.put(Integer.parseInt(DS_identifier), mgobjDataSourceObject);
							}
							if (mgobjDSDefinition != null) {
								if (!table_map.containsKey(mgobjDSDefinition.getProp(strMAttHexaIdAbs))) {
									MegaCollection dataSetCol = megaRoot.getSelection("", new Object[0]);
									dataSetCol.insert(mgobjDataSourceObject);
									table_map.put(mgobjDSDefinition.getProp(strMAttHexaIdAbs), dataSetCol);
								} else {
									table_map.get(mgobjDSDefinition.getProp(strMAttHexaIdAbs)).insert(mgobjDataSourceObject);
								}
							}
						} else if (mgobjDataSourceObject.getType(strMCReportGraphSet).exists()) {
							MegaObject mgobjGSDefinition = null;
							try {
								// Graph sets reach their definition through a different link than
								// datasets, but the result is grouped in the same table_map.
								mgobjGSDefinition = mgobjDataSourceObject.getCollection("~7qdgQvxbRbS3[Element defining parameters]", new Object[0]).get(1).getType(null);
							}
							catch(Exception ee) {
								String message = "Report GraphSet '"+ mgobjDataSourceObject.megaField()+"' has no Definition.";
								MegaException exception = new MegaException(message, MegaException.Mode.APPLICATIF);
								exception.setStackTrace(ee.getStackTrace());
								MegaErrorManager.getErrorManager(mgobjDataSourceObject.getRoot()).exceptionReport(exception);
							}
							String GS_identifier = mgobjDataSourceObject.getProp(strMCDataSourceInstanceIdentifier);
							if (!GS_identifier.equals("")) {
								graph_dataset.put(Integer.parseInt(GS_identifier), mgobjDataSourceObject);
							}

							if (mgobjGSDefinition != null) {
								if (!table_map.containsKey(mgobjGSDefinition.getProp(strMAttHexaIdAbs))) {
									MegaCollection dataSetCol = megaRoot.getSelection("", new Object[0]);
									dataSetCol.insert(mgobjDataSourceObject);
									table_map.put(mgobjGSDefinition.getProp(strMAttHexaIdAbs), dataSetCol);
								} else {
									table_map.get(mgobjGSDefinition.getProp(strMAttHexaIdAbs)).insert(mgobjDataSourceObject);
								}
							}
						}
					}
					// Merge les datasets qui partagent le meme metaparameter
					// dans
					// le view builder
					Iterator<Map.Entry<String, MegaCollection>> table_map_iter = table_map.entrySet().iterator();
					while (table_map_iter.hasNext()) {
						Map.Entry<String, MegaCollection> entry = table_map_iter.next();
						MegaCollection table_value = entry.getValue();
						MegaObject MergefromDS = null;

						// size() > 1 skips definitions used by a single instance, since there is
						// nothing to merge; get(1) is the first member because these collections
						// are 1-based.
						if (table_value.size() > 1) {
							if (table_value.get(1).getType(strMCReportDataSet).exists()) {
								//search for MetaParameter in the collection
								for (Iterator<MegaObject> dataset_iter = table_value.iterator(); dataset_iter.hasNext();) {
									MegaObject tblDSObj = dataset_iter.next();

									for (Iterator<MegaObject> prop_iter = tblDSObj.getCollection("~56WHcebpELMF[Property contained]", new Object[0]).iterator(); prop_iter.hasNext();) {
										//for every prop, check if it's type
										// equals to M3B1cWGAFH2M
										MegaObject tempObj = prop_iter.next();

										// The scan stops at the first instance whose contained
										// properties include a MetaParameter; groups where no
										// instance has one are left unchanged.
										if (tempObj.getType(strMCMetaParameter).exists()) {
											MergefromDS = tblDSObj;
											break;
										}
									}
									if (MergefromDS != null)
										break;
								}
								if (MergefromDS != null) {
									for (Iterator<MegaObject> dataset_iter = table_value.iterator(); dataset_iter.hasNext();) {
										MegaObject tblDSObj = dataset_iter.next();
										// The source itself is skipped by comparing ids.
										if (!MergefromDS.sameID(tblDSObj.getID())) {
											boolean tblDSObjHasNoMetaparam = true, errorFound = false;
											for (Iterator<MegaObject> prop_iter = tblDSObj.getCollection(
													"~56WHcebpELMF[Property contained]", new Object[0]).iterator(); prop_iter.hasNext();) {
												MegaObject tempObj = prop_iter.next();
												if (tempObj.getType(strMCMetaParameter).exists()) {
													tblDSObjHasNoMetaparam = false;
													break;
												}
											}
											// Instances that already carry at least one
											// MetaParameter keep their own values; only instances
											// with none are filled.
											if (tblDSObjHasNoMetaparam) {
												//Copy the MetaParameter values of MergefromDS to tblDSObj
												for (Iterator<MegaObject> prop_iter = MergefromDS.getCollection(
														"~56WHcebpELMF[Property contained]", new Object[0]).iterator(); prop_iter.hasNext();) {
													MegaObject tempObj = prop_iter.next();
													if (tempObj.getType(strMCMetaParameter).exists()) {
														MegaObject realmetaParam = tempObj.getType(strMCMetaParameter);
														// A MetaParameter with a collection type is copied
														// by adding each object of the source's collection
														// to the target's collection of the same name;
														// otherwise the single property value is copied in
														// internal format.
														if (realmetaParam.getCollection("~KOTxwFGkELDU[Collection Type]", new Object[0]).size() > 0) {
															MegaCollection coll_from =  MergefromDS.getCollection(realmetaParam.megaField(), new Object[0]);
															try{
																for (Iterator<MegaObject> coll_from_iter = coll_from.iterator(); coll_from_iter.hasNext();) {
																	MegaObject real_from_prop = coll_from_iter.next();
																	tblDSObj.getCollection(realmetaParam.megaField(), new Object[0]).add(real_from_prop);
																}
															}
															catch(Exception e1){
																// A failed add or set is not rethrown; it only sets
																// errorFound, which skips the discard and cache
																// reset below for this instance.
																errorFound = true;
															}
														} else {
															Object valueist = MergefromDS.getProp(realmetaParam.megaField(),"internal");
															try{
																tblDSObj.setProp(realmetaParam.megaField(), valueist,"internal");
															}
															catch(Exception e){
																errorFound = true;
															}
														}
													}
												}
												if(!errorFound){
													// After a successful copy, the structure object
													// under the instance's first definition is discarded
													// and the collection cache for the instance and the
													// structure is reset, so later reads are not served
													// from entries cached before the copy.
													MegaObject MgobjDataSetStructure = tblDSObj
															.getCollection("~rLU9sCZtKLx6[Report DataSet Definition]", new Object[0]).get(1).getCollection(
																	"~NMU9ZfYtKHh6[Report DataSet Structure]", new Object[0]).get(1);
													megaRoot.currentEnvironment().resources().basedObj.invokeMethod("DiscardObject", new Object[]{MgobjDataSetStructure.megaField()});
													megaRoot.invokeMethod("CollectionCacheReset", new Object[]{tblDSObj.megaField(), MgobjDataSetStructure.megaField()});
												}
											}
										}
									}
								}
							}
						}
					}


					for (Iterator<MegaObject> iterator_table = m_mgcContainerList.iterator(); iterator_table.hasNext();) {
						MegaObject mgobjContainer = iterator_table.next();
						// The container's own instance identifier, when set, chooses the instance
						// directly; it is read once per container and applies to every view the
						// container holds.
						String DS_identifier = mgobjContainer.getProp(strMCDataSourceInstanceIdentifier);
						for (Iterator<MegaObject> iterator_instance1 = mgobjContainer.getCollection(strMAEFromReportContainerSimpleToReportReusableContent, new Object[0]).iterator(); iterator_instance1.hasNext();) {
							MegaObject mgobjDataView = iterator_instance1.next();
							MegaObject mgobjDataViewObject = mgobjDataView.getType(null);
							MegaObject mgobjDataSource = null;
							try {
								// A view without a data source is reported and skipped, because
								// mgobjDataSource stays null.
								mgobjDataSource = mgobjDataViewObject.getCollection(strMAEFromReportDataViewToReportDataSource, new Object[0]).get(1).getType(null);
							}
							catch(Exception ee) {
								String message = "Report DataView '"+ mgobjDataViewObject.megaField()+"' has no Report DataSource.";

								MegaException exception = new MegaException(message, MegaException.Mode.APPLICATIF);
								exception.setStackTrace(ee.getStackTrace());
								MegaErrorManager.getErrorManager(mgobjDataViewObject.getRoot()).exceptionReport(exception);
							}
							if (mgobjDataSource != null){
								if (mgobjDataSource.getType(strMCReportDataSetDefinition).exists()) {
									// The empty-string test comes before parseInt, so containers
									// without an identifier never reach the parse; an identifier
									// that matches no dataset falls through to the
									// definition-based lookup.
									if (!DS_identifier.equals("") && table_dataset.containsKey(Integer.parseInt(DS_identifier))) {
										MegaObject ds_related = table_dataset.get(Integer.parseInt(DS_identifier));
										strImmediateRefreshFilterValuesXML_Table += mgobjDataViewObject.getProp(strMAttHexaIdAbs)
												+ "%%_%%" + ds_related.getProp(strMAttHexaIdAbs)
												+ "%%_%%" + ds_related.getCollection("~rLU9sCZtKLx6[Report DataSet Definition]", new Object[0]).get(1).getProp(strMAttHexaIdAbs)
												+ "%%_%%" + "empty" + "%%_%%"
												+ "empty" + "%%_%%";
										strImmediateRefreshFilterValuesXML_Table += mgobjContainer.getProp(strMAttHexaIdAbs)
												+ "%%_%%";
									} else {
										MegaObject dataset_dataview = mgobjDataSource.getType(strMCReportDataSetDefinition);
										// Fallback: the first instance grouped under the view's
										// definition is used; if the definition has no instance,
										// no record is written for this view.
										if (table_map.containsKey(dataset_dataview.getProp(strMAttHexaIdAbs))) {
											MegaObject ds_related = table_map.get(dataset_dataview.getProp(strMAttHexaIdAbs)).get(1);

											if (ds_related.exists()) {
												strImmediateRefreshFilterValuesXML_Table += mgobjDataViewObject.getProp(strMAttHexaIdAbs)
														+ "%%_%%"	+ ds_related.getProp(strMAttHexaIdAbs)
														+ "%%_%%" + dataset_dataview.getProp(strMAttHexaIdAbs)
														+ "%%_%%" + "empty" + "%%_%%"
														+ "empty" + "%%_%%";
												strImmediateRefreshFilterValuesXML_Table += mgobjContainer.getProp(strMAttHexaIdAbs)
														+ "%%_%%";
											}
										}

									}
								} else if(mgobjDataSource.getType(strMCReportGraphSetBlueprint).exists()) {
									// Graph views follow the same two-step choice as tables but
									// use graph_dataset and append to the graph record string.
									if (!DS_identifier.equals("") && graph_dataset.containsKey(Integer.parseInt(DS_identifier))) {
										MegaObject ds_related = graph_dataset.get(Integer.parseInt(DS_identifier));
										strImmediateRefreshFilterValuesXML_Graph += mgobjDataViewObject.getProp(strMAttHexaIdAbs)
												+ "%%_%%" + ds_related.getProp(strMAttHexaIdAbs)
												+ "%%_%%" + ds_related.getCollection("~7qdgQvxbRbS3[Element defining parameters]", new Object[0]).get(1).getProp(strMAttHexaIdAbs)
												+ "%%_%%" + "empty" + "%%_%%"
												+ "empty" + "%%_%%";
										strImmediateRefreshFilterValuesXML_Graph += mgobjContainer.getProp(strMAttHexaIdAbs)
												+ "%%_%%";
									} else {
										MegaObject dataset_dataview = mgobjDataSource.getType(strMCReportGraphSetBlueprint);
										if (table_map.containsKey(dataset_dataview.getProp(strMAttHexaIdAbs))) {
											MegaObject ds_related = table_map.get(dataset_dataview.getProp(strMAttHexaIdAbs)).get(1);

											if (ds_related.exists()) {
												strImmediateRefreshFilterValuesXML_Graph += mgobjDataViewObject.getProp(strMAttHexaIdAbs)
														+ "%%_%%"	+ ds_related.getProp(strMAttHexaIdAbs)
														+ "%%_%%" + dataset_dataview.getProp(strMAttHexaIdAbs)
														+ "%%_%%" + "empty" + "%%_%%"
														+ "empty" + "%%_%%";
												strImmediateRefreshFilterValuesXML_Graph += mgobjContainer.getProp(strMAttHexaIdAbs)
														+ "%%_%%";
											}
										}
									}
								}
							}
						}
					}
					// Cleanup: a dataset instance is kept only if its definition is reachable from
					// at least one chapter of this report; graph-set instances are not examined
					// here.
					MegaCollection chapterList = mgobj_MVCDesignReport.getCollection("~sJiRfC8A6Xg0[Report Chapter]", new Object[0]);
					List<MegaObject> to_delete = new ArrayList<MegaObject>();
					for (Iterator<MegaObject> iterator_instance = mgcDataSourceINstanceList.iterator(); iterator_instance.hasNext();) {
						MegaObject ds_instance = iterator_instance.next();
						MegaObject real_dataset = ds_instance.getType(strMCReportDataSet);
						if (real_dataset.exists()) {
							MegaObject mgobjDSDefinition = real_dataset.getCollection("~rLU9sCZtKLx6[Report DataSet Definition]", new Object[0]).get(1);
							if (mgobjDSDefinition.exists()) {
								//Find out if the dataset definition is used by a chapter of the report. If not, delete the dataset
								boolean stays = false;
								// getChaptersFromDataSetDefinition walks from the definition
								// through data views and simple containers up to every owning
								// chapter; membership in this report is then tested by looking
								// each one up by id in chapterList.
								for (Iterator<MegaObject> iterator_chap = getChaptersFromDataSetDefinition(mgobjDSDefinition).iterator(); iterator_chap.hasNext();) {
									MegaObject chap = iterator_chap.next();
									if (chapterList.get(chap.getID()).exists()) {
										stays = true;
										break;
									}
								}
								if (!stays) {
									// Instances are first gathered and deleted only after the
									// loop, so the instance collection is not changed while it is
									// being iterated.
									to_delete.add(real_dataset);

								}
							}
						}
					}
					while (to_delete.size() > 0) {
						MegaObject mgobjColToDelete = to_delete.get(0);
						to_delete.remove(mgobjColToDelete);
						mgobjColToDelete.delete("");
					}
				}
			} else {
				// Virtual path: no stored report is read; each view is matched against the virtual
				// dataset or graph-set descriptions held by the Analysis.
				Collection<VirtualDataSetXML> virtualDataSets  = m_jvobjAnalysis.getAllVirtualDataSetXML();
				Collection<VirtualGraphSetXML> virtualGraphSets  = m_jvobjAnalysis.getAllVirtualGraphSetXML();
				for (Iterator<MegaObject> iterator_table = m_mgcContainerList.iterator(); iterator_table.hasNext();) {//for each ContainerSimple
					MegaObject mgobjContainer = iterator_table.next();
					for (Iterator<MegaObject> iterator_instance1 = mgobjContainer.getCollection(strMAEFromReportContainerSimpleToReportReusableContent, new Object[0]).iterator(); iterator_instance1.hasNext();) {//for each reusableContent
						MegaObject mgobjDataView = iterator_instance1.next();
						MegaObject mgobjDataViewObject = mgobjDataView.getType(null);
						MegaObject mgobjDataSource = null;
						try {
							mgobjDataSource = mgobjDataViewObject.getCollection(strMAEFromReportDataViewToReportDataSource, new Object[0]).get(1).getType(null);
						}
						catch(Exception ee) {
							String message = "Report DataView '"+ mgobjDataViewObject.megaField()+"' has no Report DataSource.";

							MegaException exception = new MegaException(message, MegaException.Mode.APPLICATIF);
							exception.setStackTrace(ee.getStackTrace());
							MegaErrorManager.getErrorManager(mgobjDataViewObject.getRoot()).exceptionReport(exception);
						}
						// Despite its name, containerID holds the data view's _HexaIdAbs; the
						// container's own id goes into the last field of each record.
						String containerID = mgobjDataViewObject.getProp("~H20000000550[_HexaIdAbs]");

						if(mgobjDataSource != null) {
							MegaObject mgobjDSDefinition = mgobjDataSource.getType(strMCReportDataSetDefinition);
							if (mgobjDSDefinition.exists()) {
								String mgobjDSDefinitionID = mgobjDSDefinition.getProp(strMAttHexaIdAbs);
								boolean stays = false;
								// Matching rule: a description with an empty definition id matches
								// any view; one with the view's definition id matches when its
								// view id is empty or equals this view's id. The first match wins.
								// Example: for definition D and view V, descriptions [{def X},
								// {def D, view ""}] match on the second.
								for (VirtualDataSetXML virtualDataSetXML : virtualDataSets) {
									if(virtualDataSetXML.m_strDefinitionId.equals(""))
										stays = true;
									else if(mgobjDSDefinitionID.equals(virtualDataSetXML.m_strDefinitionId)){
										if(!virtualDataSetXML.m_strViewId.equals("")){
											if(virtualDataSetXML.m_strViewId.equals(containerID))
												stays=true;
										}
										else
											stays = true;
									}
									if(stays){
										// A matched record puts "VIRTUAL" followed by the virtual
										// id in the instance field, and the description's
										// collections and properties in the two slots that hold
										// "empty" on the stored path.
										strImmediateRefreshFilterValuesXML_Table += containerID
												+ "%%_%%" + "VIRTUAL"
												+ virtualDataSetXML.m_strVirtualId
												+ "%%_%%" + mgobjDSDefinition.getProp(strMAttHexaIdAbs)
												+ "%%_%%" + virtualDataSetXML.getCollections()
												+ "%%_%%" + virtualDataSetXML.getProperties()
												+ "%%_%%" + mgobjContainer.getProp(strMAttHexaIdAbs) + "%%_%%";

										break;
									}
								}
								// Without a match the record keeps "VIRTUAL" alone as the instance
								// and "empty" in both slots; continue moves on to the next
								// content.
								if(!stays){
									strImmediateRefreshFilterValuesXML_Table += containerID
											+ "%%_%%" + "VIRTUAL" + "%%_%%" + mgobjDSDefinition.getProp(strMAttHexaIdAbs)
											+ "%%_%%" + "empty"	+ "%%_%%"
											+ "empty" + "%%_%%" + mgobjContainer.getProp(strMAttHexaIdAbs) + "%%_%%";
									continue;
								}
							} else if(mgobjDataSource.getType(strMCReportGraphSetBlueprint).exists()) {//CurrentGraphSet
								MegaObject mgobjGSDefinition = mgobjDataSource.getType(strMCReportGraphSetBlueprint);
								if (mgobjGSDefinition.exists()) {
									String mgobjGSDefinitionID = mgobjGSDefinition.getProp(strMAttHexaIdAbs);
									boolean stays = false;
									// Graph-set descriptions use the same matching rule as
									// datasets.
									for (VirtualGraphSetXML virtualGraphSetXML : virtualGraphSets) {
										if(virtualGraphSetXML.m_strDefinitionId.equals(""))
											stays = true;
										else if(mgobjGSDefinitionID.equals(virtualGraphSetXML.m_strDefinitionId)){
											if(!virtualGraphSetXML.m_strViewId.equals("")){
												if(virtualGraphSetXML.m_strViewId.equals(containerID))
													stays=true;
											}
											else
												stays = true;
										}
										if(stays){
											// Graph records put "VIRTUAL" without a virtual id in
											// the instance field, then the definition id,
											// collections, properties and container id.
											strImmediateRefreshFilterValuesXML_Graph += containerID
													+ "%%_%%" + "VIRTUAL"
													+ "%%_%%" + mgobjGSDefinition.getProp(strMAttHexaIdAbs)
													+ "%%_%%" + virtualGraphSetXML.getCollections()
													+ "%%_%%" + virtualGraphSetXML.getProperties()
													+ "%%_%%" + mgobjContainer.getProp(strMAttHexaIdAbs) + "%%_%%";
											break;
										}
									}
									if(!stays){

										strImmediateRefreshFilterValuesXML_Graph += containerID
												+ "%%_%%" + "VIRTUAL" + "%%_%%" + mgobjGSDefinition.getProp(strMAttHexaIdAbs)
												+ "%%_%%" + "empty"	+ "%%_%%"
												+ "empty" + "%%_%%" + mgobjContainer.getProp(strMAttHexaIdAbs) + "%%_%%";
										continue;
									}
								}
							}
						}
					}
				}
			}

			//get every Container Simple or Group of the chapter
			MegaCollection mgcContainersOwner= m_mgobjChapter.getCollection("~OisNvqsDMz9V[Report Container]","~410000000H00[Order]", "~Z20000000D60[Short Name]");	
			int iContainerCount = 1;
			List<ReportContainerSimpleOrGroup> ReportContainersList = new ArrayList<ReportContainerSimpleOrGroup>();

			for (Iterator<MegaObject> iterator_chapter_container = mgcContainersOwner.iterator(); iterator_chapter_container.hasNext();) {//for each Container Simple/Group
				MegaObject mgobjContainerSimpleOrGroup = iterator_chapter_container.next();
				MegaObject mgobjContainer = mgobjContainerSimpleOrGroup.getType(null);
				if (mgobjContainer.getType(strMCReportContainerSimple).exists()) {
					ReportContainerSimpleOrGroup reportContainer = new ReportContainerSimpleOrGroup(reportContent,mgobjContainer, true, iContainerCount);
					ReportContainersList.add(reportContainer);
					iContainerCount++;
				} 
				else if(mgobjContainer.getType("~qksN3qsDM57V[Report Container Group]").exists()) {
					ReportContainerSimpleOrGroup reportContainer = new ReportContainerSimpleOrGroup(reportContent,mgobjContainer, false, iContainerCount);
					ReportContainersList.add(reportContainer);
					iContainerCount++;
				}
			}

			// start the analysis
			short status = AnalysisRenderingToolbox.getGenerationMode(m_context);

			// ChapterValuesXML has the form "<dr>#_#<mode>"; putInPresentationTable reads the part
			// after "#_#", so the generation mode decides later whether containers go into
			// presentation tables.
			String ChapterValuesXML =  Analysis.getDr().toString()+"#_#"+ status;

			// Every object value and every simple-typed value of each parameter is added to the
			// XML under its map key; the key is looked up again with get, which returns the same
			// list as the entry.
			AnalysisPlugin o = new AnalysisPlugin();
			XmlAnalysisBuilder xmlElements = o.getXmlAnalysisBuilder();

//			register Analysis parameters
			Iterator<Map.Entry<String, List<AnalysisParameter>>> it = mapAnalysisParam.entrySet().iterator();
			// for each type of parameter
			while (it.hasNext()) {
				// get the parameters of same type in an iterator and loop for set values in the xml
				Map.Entry<String, List<AnalysisParameter>> pairs = it.next();
				Iterator<AnalysisParameter> param = mapAnalysisParam.get(pairs.getKey()).iterator();
				while (param.hasNext()) {
					// for each parameters of same type set values in the xml
					AnalysisParameter parameter = param.next();
					Iterator<MegaObject> paramValue = parameter.getValues().iterator();
					while (paramValue.hasNext()) {
						MegaObject value = paramValue.next();
						xmlElements.addAnalysisParameterValue(pairs.getKey(), value);
					}
					//pour différentes valeurs si non objet
					Iterator<AnalysisSimpleTypeValue> simpparamValue = parameter.getSimpleValues().iterator();
					while (simpparamValue.hasNext()) {
						AnalysisSimpleTypeValue svalue = simpparamValue.next();
						xmlElements.addSimpleTypeAnalysisParameterValue(pairs.getKey(),svalue.getType(), svalue.getValue(),mgRoot);
					}
				}
			}
			// register analysis type
			xmlElements.setAnalysisType(mgobjReportTemplate);
			// register report generator
			xmlElements.addReportGenerator(mgobj_MVCDesignReport);
			// Both the report and the chapter are registered as generators; on the virtual path
			// the report and template variables are still null here.
			xmlElements.addReportGenerator(m_mgobjChapter);

			//register edition object
			xmlElements.setAnalysisEditionObject(m_mgobjReportEditionObject);
			// generate xml string
			String xml = xmlElements.xmlAnalysis();

			// Outside the RTF and HTML deliverable modes the analysis XML is placed in the page as
			// the JavaScript variable reportxml, inserted through a script element added to the
			// head.
			if (status != AnalysisReportToolbox.cRtfDeliverable && status != AnalysisReportToolbox.cHtmlDeliverable) {
				StringBuffer sb = new StringBuffer();
				// The XML is XML-escaped, then JavaScript-escaped twice, because it sits in a
				// single-quoted string inside sb, and sb itself sits in the double-quoted
				// scrptVar.text literal.
				sb.append("var reportxml = '" + StringEscapeUtils.escapeJavaScript(StringEscapeUtils.escapeJavaScript(StringEscapeUtils.escapeXml(xml)))+"';");
				sb.append("var xmlreport = '0';");
				String fragment = "";
				fragment += "<script type=\"text/javascript\" language=\"javascript\">\n";
				fragment += "var scrptVar = document.createElement('script');\n";
				fragment += "scrptVar.setAttribute('type', 'text/javascript');\n";
				fragment += "scrptVar.setAttribute('language', 'javascript');\n";
				fragment += "scrptVar.text = \"" + sb + "\";\n";
				fragment += "document.getElementsByTagName('head')[0].appendChild(scrptVar);\n";
				fragment += "</script>\n";
				Text xmlref = new Text(fragment, false);
				xmlref.isHtml(true);
				reportContent.addText(xmlref);
			}
			// Filters are collected before any view is built: every table and matrix filter goes
			// to ReportFilterList, while containers without content set check_show and append
			// their shown filter ids to chapterfilters.
			ArrayList<ReportFilter> ReportFilterList = new ArrayList<ReportFilter>();
			TypeOfContainerWithoutView[] check_show = {TypeOfContainerWithoutView.NONE};
			StringBuffer chapterfilters = new StringBuffer();
			getAllChapterFilters(check_show,chapterfilters, ReportFilterList, ReportContainersList);

			buildRootTable(megaRoot,m_context,reportContent,check_show,chapterfilters,ReportContainersList,ReportFilterList,strImmediateRefreshFilterValuesXML_Table,strImmediateRefreshFilterValuesXML_Graph, mgobj_MVCDesignReport, mgobjReportTemplate, xml,  ChapterValuesXML);
		}
		catch(Exception ee){
			// Any exception leaves the content built so far and adds a user-facing error text;
			// details are written to a logging session opened and closed around the message.
			Text txtError = new Text("Report generation failed, please check your report template modeling.", false);
			txtError.isHtml(true);
			reportContent.addText(txtError);
			ErrorLogFormater errorFormater = new ErrorLogFormater();
			errorFormater.openSession(megaRoot);
			errorFormater.addSessionInfo("Component", "Report Engine: StudioReportV2: getReportContent");
			errorFormater.logMessage("Report generation failed, please check your report template modeling. Error details: "+ ee);
			errorFormater.logError(ee);
			errorFormater.closeSession();
		}
		return reportContent;

	}

	//Create View for Container
	public static void buildRootTable(MegaRoot mgr,MegaCOMObject context, ReportContent reportContent,TypeOfContainerWithoutView[] check_show, StringBuffer chapterfilters, List<ReportContainerSimpleOrGroup> ReportContainersList, List<ReportFilter> ReportFilterList, String strImmediateRefreshFilterValuesXML_Table, 
			String strImmediateRefreshFilterValuesXML_Graph, MegaObject mgobj_MVCDesignReport, MegaObject mgobjReportTemplate, String xml, String strAnalysisParams){		
		//Build Every View for every Container Simple
		if(!buildViewForEachContainerSimple(mgr ,context,reportContent, check_show, chapterfilters, strImmediateRefreshFilterValuesXML_Table, 
				strImmediateRefreshFilterValuesXML_Graph, ReportContainersList, ReportFilterList, mgobj_MVCDesignReport, mgobjReportTemplate, xml, strAnalysisParams)){
			// buildRootTable builds every view first, because layout reads the views and filter
			// views stored on each container; it returns false only when no simple container holds
			// any reusable content, and then the "No view to display" text replaces the layout.
			Text txtError2 = new Text("~nt)2UpmlNXRC[No view to display]", true);
			reportContent.addText(txtError2);	
		}
		//Put each container in table
		else if(putInPresentationTable(strAnalysisParams)){
			//TABLE totale de la page
			Dataset main_table = new Dataset("");
			Dimension values_row_main_table = new Dimension("");//row_main_table = dimenssion = contient le nombre de lignes
			main_table.addDimension(values_row_main_table);
			Dimension values_column_main_table = new Dimension("");//column_main_table = dimenssion = contient le nombre de colonnes
			main_table.addDimension(values_column_main_table);
			View view_main_table = new View(reportContent.addDataset(main_table));
			view_main_table.setEditable(false);
			view_main_table.addRenderer("~WCgdfMQqBzc1[table]");
			view_main_table.addParameter("borderWidth","0");
			values_row_main_table.setSize(ReportContainersList.size());
			values_column_main_table.setSize(1);
			for(int iSelectedContainer=0;iSelectedContainer<ReportContainersList.size();iSelectedContainer++){
				getViewForThisContainer(reportContent,main_table,(iSelectedContainer+1),1,ReportContainersList.get(iSelectedContainer), strAnalysisParams);
			}			

			reportContent.addView(view_main_table);
		}
		//Only put views in reportContent (no table)
		else{
			// Flat mode (for example an Excel or PDF output string, or mode "2"): views are added
			// straight to the content in container order, with no enclosing table.
			for(int iSelectedContainer=0;iSelectedContainer<ReportContainersList.size();iSelectedContainer++){
				getViewForThisContainer(reportContent,null,(iSelectedContainer+1),1,ReportContainersList.get(iSelectedContainer), strAnalysisParams);
			}
		}

	}

	// manage the blank spaces around the view (top and left margins only when asked)
	public static void setPadding(StudioReportV2.ReportContainerSimpleOrGroup currentContainer, View view ,boolean Up,boolean Left) {
		// Builds a CSS padding value in top, right, bottom, left order; top and left are used only
		// when their flag is true, otherwise 0. Example: margins up 5, right 3, down 10, left 8
		// with Left false give "5px 3px 10px 0px". A null container adds nothing.
		if(currentContainer != null){
			int MarginUp = 0;
			if(Up)
				MarginUp = currentContainer.getLayoutMarginUp();

			int MarginDown = currentContainer.getLayoutMarginDown();
			int MarginLeft = 0;
			if(Left)
				MarginLeft = currentContainer.getLayoutMarginLeft();
			int MarginRight = currentContainer.getLayoutMarginRight(); 
			String padding = MarginUp + "px " + MarginRight + "px " + MarginDown + "px "+ MarginLeft + "px";
			view.getItemRenderer().addParameter("padding", padding);
		}
	}

	// build Container Views and add them in the dataset
	public static void getViewForThisContainer(ReportContent reportContent,Dataset main_table,int container_table_row,int container_table_column, StudioReportV2.ReportContainerSimpleOrGroup currentContainer, String strAnalysisParams){		
		// Places one container into main_table at "row,column"; column 0 means a single-coordinate
		// key "row", which the tab layout uses because its dataset has only one dimension.
		if(putInPresentationTable(strAnalysisParams)){
			if(main_table != null){
				if(currentContainer.isSimple()){
					// A simple container with no built view shows its filter view, or an empty 1x1
					// table when it has none.
					if(currentContainer.getViewSize() == 0){//there is no MetaReusableContent for the container
						if(container_table_column != 0) {
							main_table.addItem(currentContainer.getViewForFiltersOnly(), container_table_row+","+container_table_column);
						}
						else{										
							main_table.addItem(currentContainer.getViewForFiltersOnly(), ""+container_table_row+"");
						}
					}
					else if(currentContainer.getViewSize() == 1) {//there is only one MetaReusableContent for the container 
						// One view goes into the cell directly; getView is called again for
						// setPadding, and each call that needs a title or filter wrapper builds a
						// new wrapper.
						if(container_table_column != 0){
							main_table.addItem(currentContainer.getView(1, strAnalysisParams), container_table_row+","+container_table_column);
							setPadding(currentContainer, currentContainer.getView(1, strAnalysisParams), true, true);
						}
						else{										
							main_table.addItem(currentContainer.getView(1, strAnalysisParams), ""+container_table_row+"");
							setPadding(currentContainer, currentContainer.getView(1, strAnalysisParams), true, true);
						}
					}
					else{//there are many MetaReusableContent for the container													
						// Several views are laid out in a nested grid sized from the container's
						// maximum elements per line, maximum element width and element spacing.
						Dataset container_table = new Dataset("");
						Dimension values_row_container_table = new Dimension("");
						container_table.addDimension(values_row_container_table);
						Dimension values_column_container_table = new Dimension("");
						container_table.addDimension(values_column_container_table);
						View view_container_table = new View(reportContent.addDataset(container_table));
						view_container_table.setEditable(false);
						view_container_table.addRenderer("~WCgdfMQqBzc1[table]");
						view_container_table.addParameter("borderWidth","0");
						// Row count is the ceiling of views / elements per line; with spacing,
						// columns alternate width spacers and spacing spacers. Example: 7 views, 3
						// per line, spacing 10: 2 full rows + 1 partial = 3 rows, 2*3-1 = 5
						// columns, views in columns 1, 3, 5 and "&nbsp;" cells in 2 and 4.
						int iMaxLineCount = currentContainer.getMaxNumberOfElemPerLine();
						int iViewLen = 0;
						int iViewCountVeritca = currentContainer.getViewSize();
						int iLastLineInconpleteCount =0;
						int iWidthViewCount = 0;
						int iMaxWidthOfEachElement = currentContainer.getMaxWidthOfEachElement();
						int ElementSpacing = currentContainer.getElementSpacing();
						BlankItem spacerNoWidth = new BlankItem();
						spacerNoWidth.getItemRenderer().addParameter("columnwidth",ElementSpacing+"px");
						BlankItem spacerWidth = new BlankItem();
						if(iMaxWidthOfEachElement!=0){
							spacerWidth.getItemRenderer().addParameter("columnwidth",iMaxWidthOfEachElement+"px");							
						}				
						Text space = new Text("&nbsp;", false);
						space.isHtml(true);
						// When the per-line maximum is 0, or there are fewer views than it allows
						// (integer division gives 0), all views go into one row. Example: 2 views
						// with 3 per line gives 2/3 = 0, so a single row is used.
						if((iMaxLineCount!=0)&&(iViewCountVeritca/iMaxLineCount != 0)){
							iViewLen = iViewCountVeritca/iMaxLineCount;
							if(iViewCountVeritca%iMaxLineCount != 0){
								//there's one line incomplete
								iLastLineInconpleteCount = 1;
							}
							values_row_container_table.setSize(iViewLen+iLastLineInconpleteCount);
							int maxColumnNo;
							//We add the datas of the total width table
							if(ElementSpacing!=0){
								// The column dimension gets one item per column: even indices take
								// spacerWidth (fixed width only when a maximum width is set) and
								// odd ones take the spacing width.
								values_column_container_table.setSize((2*iMaxLineCount)-1);
								maxColumnNo = (2*iMaxLineCount)-1;
								for(int c=0;c<maxColumnNo;c++){
									if(c%2==0){
										values_column_container_table.addItem(spacerWidth);
									}
									else{
										values_column_container_table.addItem(spacerNoWidth);
									}

								}
							}
							else{
								values_column_container_table.setSize(iMaxLineCount);
								maxColumnNo = iMaxLineCount;
								for(int c=0;c<maxColumnNo;c++){
									values_column_container_table.addItem(spacerWidth);
								}
							}
							//We add the total width of the table
							if(iMaxWidthOfEachElement!=0){
								// The table width is stated only when a maximum element width is
								// set: per-line count times width plus the gaps. Example: 3 per
								// line, width 200, spacing 10 gives 3*200 + 2*10 = 620px.
								iWidthViewCount = (iMaxLineCount*iMaxWidthOfEachElement)+((iMaxLineCount-1)*ElementSpacing);
							}
							int viewSizeCount = 0;
							for(int iRow=1;iRow<=iViewLen+iLastLineInconpleteCount;iRow++){
								// viewSizeCount counts views, not cells: when spacing is set, the
								// inner iColumn++ skips the spacer cell just filled, so views land
								// in odd columns and the loop stops once every view is placed.
								for(int iColumn=1;(iColumn<=maxColumnNo)&&(viewSizeCount<iViewCountVeritca);iColumn++, viewSizeCount++){
									// views are numbered from 1
									container_table.addItem(currentContainer.getView(viewSizeCount + 1, strAnalysisParams), iRow+","+iColumn);
									setPadding(currentContainer, currentContainer.getView(viewSizeCount + 1, strAnalysisParams), true, true);

									if(ElementSpacing!=0){
										if(iColumn!=maxColumnNo){
											container_table.addItem(space, iRow+","+(iColumn+1));
											iColumn++;
										}
									}
								}
							}
						}
						else{
							//the parameter for is defined on no column wrap, so we do only a line with the maximum
							values_row_container_table.setSize(1);
							// Single-row case: the number of columns comes from the view count
							// instead of the per-line maximum, with the same spacer pattern.
							int maxColumnNo;
							//We add the datas of the total width table
							if(ElementSpacing!=0){
								values_column_container_table.setSize((2*iViewCountVeritca)-1);
								maxColumnNo = (2*iViewCountVeritca)-1;
								for(int c=0;c<maxColumnNo;c++){
									if(c%2==0){
										values_column_container_table.addItem(spacerWidth);
									}
									else{
										values_column_container_table.addItem(spacerNoWidth);
									}
								}
							}
							else{
								values_column_container_table.setSize(iViewCountVeritca);
								maxColumnNo = iViewCountVeritca;
								for(int c=0;c<maxColumnNo;c++){
									values_column_container_table.addItem(spacerWidth);
								}
							}
							//We add the total width of the table
							if(iMaxWidthOfEachElement!=0){
								iWidthViewCount = (iViewCountVeritca*iMaxWidthOfEachElement)+((iViewCountVeritca-1)*ElementSpacing);
							}
							//We add the views in the cells of the table + the spacing in between if any
							int iViewCount = 0;
							// iViewCount advances once per view, while the extra iColumn++ after a
							// spacer keeps views in odd columns. Example: 3 views with spacing
							// give 5 columns: view, space, view, space, view.
							for(int iColumn=1;iColumn<=maxColumnNo;iColumn++){
								// views are numbered from 1
								container_table.addItem(currentContainer.getView(iViewCount + 1, strAnalysisParams), "1,"+iColumn);

								setPadding(currentContainer, currentContainer.getView(iViewCount + 1, strAnalysisParams), true, true);

								if(ElementSpacing!=0){
									if(iColumn!=maxColumnNo){
										container_table.addItem(space, "1,"+(iColumn+1));
										iColumn++;
									}
								}
								iViewCount++;
							}
						}
						//We add the datas of the total width table
						if(iWidthViewCount!=0){
							// tablewidth is added only when it was computed above, that is when a
							// maximum element width is set.
							view_container_table.addParameter("tablewidth", iWidthViewCount+"px");
						}
						//Add the table in the main table
						if(container_table_column != 0)
							main_table.addItem(view_container_table, container_table_row+","+container_table_column);
						else
							main_table.addItem(view_container_table, ""+container_table_row+"");
					}
				}
				else{
					// Groups are laid out according to their HTML layout attribute, treated as "V"
					// when empty: "V" stacks children vertically, "T" puts them in tabs, "H" uses
					// a wrapping horizontal grid, and any other value falls to the default branch.
					String conatinerLayout = currentContainer.getContainerLayout();
					if(conatinerLayout.equals(""))
						conatinerLayout= "V";

					Dataset Container_table = new Dataset("");
					Dimension values_row_main_table = new Dimension("");
					Dimension values_column_main_table = new Dimension("");

					if(conatinerLayout.equals(("V"))||conatinerLayout.equals(("H"))){
						Container_table.addDimension(values_row_main_table);
						Container_table.addDimension(values_column_main_table);
					}

					switch(conatinerLayout){
					// Vertical layout: an N x 1 borderless table with one row per child, each
					// child placed recursively at column 1.
					case "V":{
						View view_table = new View(reportContent.addDataset(Container_table));
						view_table.setEditable(false);
						view_table.addRenderer("~WCgdfMQqBzc1[table]");
						view_table.addParameter("borderWidth","0");
						values_row_main_table.setSize(currentContainer.getReportContainerSimpleOrGroupListSize());
						values_column_main_table.setSize(1);
						for(int iSelectedContainer=0;iSelectedContainer<currentContainer.getReportContainerSimpleOrGroupListSize();iSelectedContainer++){
							getViewForThisContainer(reportContent,Container_table,(iSelectedContainer+1),1,currentContainer.getReportContainerSimpleOrGroupList().get(iSelectedContainer), strAnalysisParams);
						}	
						main_table.addItem(view_table, container_table_column != 0 ? container_table_row+","+container_table_column : ""+container_table_row);
						setPadding(currentContainer,view_table , true, true);						
						break;
					}
					// Tab layout: a one-dimension dataset whose row items are the tab labels;
					// children are placed with column 0 so their keys are just the row number.
					case "T":{
						Dataset Container_table_SPATIAL = new Dataset("");
						Dimension values_row_main_table_SPATIAL = new Dimension("");
						values_row_main_table_SPATIAL.setSize(currentContainer.getReportContainerSimpleOrGroupListSize());
						Container_table_SPATIAL.addDimension(values_row_main_table_SPATIAL);
						for(int iSelectedContainer=1;iSelectedContainer<=currentContainer.getReportContainerSimpleOrGroupListSize();iSelectedContainer++){
							boolean showfilter = false;
							// A simple child with exactly one named reusable content gets an empty
							// tab label, since getView adds that content's name as a title row
							// itself; other children are labelled with their short name.
							if(currentContainer.getReportContainerSimpleOrGroupList().get(iSelectedContainer-1).isSimple()==true&&
									currentContainer.getReportContainerSimpleOrGroupList().get(iSelectedContainer-1).getReportReusableContent().size()==1&&
									!currentContainer.getReportContainerSimpleOrGroupList().get(iSelectedContainer-1).getReportReusableContent().get(0).getReportReusableContentName().equals("")
									){
								showfilter = true;
							}

							if(!showfilter){
								values_row_main_table_SPATIAL.addItem(new Text(currentContainer.getReportContainerSimpleOrGroupList().get(iSelectedContainer-1).getReportContainerName(), false));
							}
							else{
								Text t = new Text("", false);
								values_row_main_table_SPATIAL.addItem(t);
							}							
							getViewForThisContainer(reportContent,Container_table_SPATIAL,iSelectedContainer,0,currentContainer.getReportContainerSimpleOrGroupList().get(iSelectedContainer-1), strAnalysisParams);
						}
						View view_table_SPATIAL = new View(reportContent.addDataset(Container_table_SPATIAL));
						view_table_SPATIAL.addRenderer("~nheZk(ugFLNB[tab]");
						view_table_SPATIAL.setEditable(false);
						main_table.addItem(view_table_SPATIAL, container_table_column != 0 ? container_table_row+","+container_table_column : ""+container_table_row);
						break;
					}
					// Horizontal layout: the column count comes from getHorizontalMaxColumns; when
					// it is 0, or larger than the number of children, every child goes into one
					// row.
					case "H":{
						View view_table_HORIZONTAL = new View(reportContent.addDataset(Container_table));
						view_table_HORIZONTAL .setEditable(false);
						view_table_HORIZONTAL .addRenderer("~WCgdfMQqBzc1[table]");
						view_table_HORIZONTAL .addParameter("borderWidth","0");

						int ElementSpacing = currentContainer.getElementSpacing();

						BlankItem spacerNoWidth= new BlankItem();
						spacerNoWidth.getItemRenderer().addParameter("columnwidth",ElementSpacing+"px");
						BlankItem spacerWidth= new BlankItem();

						Text space = new Text ("&nbsp;", false);
						space.isHtml(true);

						int nbColumn = currentContainer.getHorizontalMaxColumns();
						int nbElements = currentContainer.getReportContainerSimpleOrGroupListSize();
						int nbRow;
						if(nbColumn!=0&&(nbElements/nbColumn)!=0){
							int nbRowIncomplet=0;
							nbRow=(nbElements/nbColumn);
							if((nbElements%nbColumn)!=0)
							{
								//there's one line incomplete
								nbRowIncomplet = 1;
							}
							// Same arithmetic as the simple-container grid. Example: 5 children, 2
							// columns, spacing on: 2 full rows + 1 partial = 3 rows, 2*2-1 = 3
							// columns, children in columns 1 and 3.
							values_row_main_table.setSize(nbRow+nbRowIncomplet);
							int maxColumnNo;
							//We add the datas of the total width table
							if(ElementSpacing!=0){
								values_column_main_table.setSize((2*nbColumn)-1);
								maxColumnNo = (2*nbColumn)-1;
								for(int c=0;c<maxColumnNo;c++){
									if(c%2==0)
									{
										values_column_main_table.addItem(spacerWidth);
									}
									else{
										values_column_main_table.addItem(spacerNoWidth);
									}

								}
							}
							else{
								values_column_main_table.setSize(nbColumn);
								maxColumnNo = nbColumn;
								for(int c=0;c<maxColumnNo;c++){
									values_column_main_table.addItem(spacerWidth);
								}
							}
							int viewSizeCount = 0;
							for(int iRow=1;iRow<=nbRow+nbRowIncomplet;iRow++){
								// Children are placed by recursion into this group's table, so
								// nested groups build their own tables inside these cells.
								for(int iColumn=1;iColumn<=maxColumnNo&&viewSizeCount<nbElements;iColumn++, viewSizeCount++){
									getViewForThisContainer(reportContent,Container_table,iRow,iColumn,currentContainer.getReportContainerSimpleOrGroupList().get(viewSizeCount), strAnalysisParams);
									setPadding(currentContainer, currentContainer.getView(viewSizeCount, strAnalysisParams), true, true);
									if(ElementSpacing!=0){
										if(iColumn!=maxColumnNo){
											Container_table.addItem(space, iRow+","+(iColumn+1));
											iColumn++;
										}
									}
								}
							}

						}
						else{
							nbRow=1;
							values_row_main_table.setSize(1);
							int maxColumnNo;
							//We add the datas of the total width table
							if(ElementSpacing!=0){
								values_column_main_table.setSize((2*nbElements)-1);
								maxColumnNo = (2*nbElements)-1;
								for(int c=0;c<maxColumnNo;c++){
									if(c%2==0)
									{
										values_column_main_table.addItem(spacerWidth);
									}
									else{
										values_column_main_table.addItem(spacerNoWidth);
									}

								}
							}
							else{
								values_column_main_table.setSize(nbElements);
								maxColumnNo = nbElements;
								for(int c=0;c<maxColumnNo;c++){
									values_column_main_table.addItem(spacerWidth);
								}
							}
							int viewSizeCount = 0;
							// viewSizeCount indexes the child list and advances once per child;
							// spacer cells sit between children when spacing is set.
							for(int iColumn=1;iColumn<=maxColumnNo;iColumn++){
								/* we add the containers in the cells of the table +
								* the spacing in between one by one */
								getViewForThisContainer(reportContent,Container_table,1,iColumn,currentContainer.getReportContainerSimpleOrGroupList().get(viewSizeCount), strAnalysisParams);
								if(ElementSpacing!=0){
									if(iColumn!=maxColumnNo){
										Container_table.addItem(space, "1,"+(iColumn+1));
										iColumn++;
									}
								}
								viewSizeCount++;
							}
						}
						main_table.addItem(view_table_HORIZONTAL, container_table_column != 0 ? container_table_row+","+container_table_column : ""+container_table_row);
						setPadding(currentContainer,view_table_HORIZONTAL , true, true);						
						break;
					}
					// Unknown layout values stack children vertically like "V", but the cell key
					// is always "row,column", even when the column is 0.
					default:{
						View view_table1 = new View(reportContent.addDataset(Container_table));
						view_table1.setEditable(false);
						view_table1.addRenderer("~WCgdfMQqBzc1[table]");
						view_table1.addParameter("borderWidth","0");
						values_row_main_table.setSize(currentContainer.getReportContainerSimpleOrGroupListSize());
						values_column_main_table.setSize(1);
						for(int iSelectedContainer=1;iSelectedContainer<=currentContainer.getReportContainerSimpleOrGroupListSize();iSelectedContainer++){
							getViewForThisContainer(reportContent,Container_table,iSelectedContainer,1,currentContainer.getReportContainerSimpleOrGroupList().get(iSelectedContainer-1), strAnalysisParams);
						}				
						main_table.addItem(view_table1, container_table_row+","+container_table_column);
						setPadding(currentContainer, view_table1, true, true);
						break;
					}
					}
				}
			}
		}
		else{
			// Flat mode: a simple container adds each of its views to the content in order, and a
			// group recurses into its children with no table.
			if(currentContainer.isSimple()){
				if(currentContainer.getViewSize()==1){
					reportContent.addView(currentContainer.getView(1, strAnalysisParams));
				}
				else{
					for(int iSelectedContainer=1;iSelectedContainer<=currentContainer.getViewSize();iSelectedContainer++){
						reportContent.addView(currentContainer.getView(iSelectedContainer, strAnalysisParams));
					}
				}
			}
			else{
				for(int iSelectedContainer=1;iSelectedContainer<=currentContainer.getReportContainerSimpleOrGroupListSize();iSelectedContainer++){
					getViewForThisContainer(reportContent,null,iSelectedContainer,1,currentContainer.getReportContainerSimpleOrGroupList().get(iSelectedContainer-1), strAnalysisParams);
				}
			}
		}
	}

	//Create View for every containersimple (with or without content)
	public static boolean buildViewForEachContainerSimple(MegaRoot mgr,MegaCOMObject context, ReportContent reportContent,TypeOfContainerWithoutView[] check_show, StringBuffer chapterfilters, String strImmediateRefreshFilterValuesXML_Table, 
			String strImmediateRefreshFilterValuesXML_Graph, List<ReportContainerSimpleOrGroup> ReportContainersList, List<ReportFilter> ReportFilterList, MegaObject mgobj_MVCDesignReport, MegaObject mgobjReportTemplate, String xml,  String strAnalysisParams){		
		// hasContents becomes true as soon as any simple container, at any depth, holds a reusable
		// content; containers showing only filters do not count.
		boolean hasContents = false;
		for (int iSelectedContainer = 0; iSelectedContainer < ReportContainersList.size(); iSelectedContainer++) {
			if(ReportContainersList.get(iSelectedContainer).isSimple()){
				for(ReportReusableContent currentReusableContent : ReportContainersList.get(iSelectedContainer).getReportReusableContent()){
					hasContents = true;
					// Outside the deliverable modes, every non-picture content gets an empty
					// global JavaScript variable named "view" plus its content id, added through a
					// script element before its builder runs.
					if (!currentReusableContent.getTypeOfReusableContent().equals(TypeOfReusableContent.PICTURE)){
						// add the variable without refresh (immediate or Render)
						short status = AnalysisRenderingToolbox.getGenerationMode(context);
						if (status != AnalysisReportToolbox.cRtfDeliverable && status != AnalysisReportToolbox.cHtmlDeliverable) {
							StringBuffer sb = new StringBuffer();
							sb.append("var view"+ currentReusableContent.getReportReusableContentId() +" = '';");
							String fragment = "";
							fragment += "<script type=\"text/javascript\" language=\"javascript\">\n";
							fragment += "var scrptVar = document.createElement('script');\n";
							fragment += "scrptVar.setAttribute('type', 'text/javascript');\n";
							fragment += "scrptVar.setAttribute('language', 'javascript');\n";
							fragment += "scrptVar.text = \"" + sb + "\";\n";
							fragment += "document.getElementsByTagName('head')[0].appendChild(scrptVar);\n";
							fragment += "</script>\n";
							Text container_refresh_content = new Text(fragment, false);
							container_refresh_content.isHtml(true);
							reportContent.addText(container_refresh_content);
						}
					}
					// Dispatch on the content kind; table and matrix builders receive the table
					// record string, graph builders receive the graph record string, and pictures
					// need neither.
					if(currentReusableContent.getTypeOfReusableContent().equals(TypeOfReusableContent.TABLE))
					{
						ReportTableView currentTableReport = (ReportTableView)currentReusableContent;
					
						StudioReportV2Data.buildReportTableView(mgr,reportContent,check_show, chapterfilters,ReportContainersList.get(iSelectedContainer),strImmediateRefreshFilterValuesXML_Table,currentTableReport,mgobj_MVCDesignReport, mgobjReportTemplate, "", xml, context, strAnalysisParams);
					}
					else if(currentReusableContent.getTypeOfReusableContent().equals(TypeOfReusableContent.MATRIX))
					{
						ReportMatrixView currentMatrixReport = (ReportMatrixView)currentReusableContent;
						
						StudioReportV2Data.buildReportMatrixView(mgr, reportContent,check_show, chapterfilters,ReportContainersList.get(iSelectedContainer),strImmediateRefreshFilterValuesXML_Table,currentMatrixReport,mgobj_MVCDesignReport, mgobjReportTemplate, "", xml, context, strAnalysisParams);
					}
					else if(currentReusableContent.getTypeOfReusableContent().equals(TypeOfReusableContent.GRAPH))
					{
						ReportGraphView currentGraphReport = (ReportGraphView)currentReusableContent;
					
						StudioReportV2Graph.buildReportGraphView(mgr, reportContent,check_show, chapterfilters,ReportContainersList.get(iSelectedContainer),strImmediateRefreshFilterValuesXML_Graph,currentGraphReport,mgobj_MVCDesignReport, mgobjReportTemplate, "", xml, context, strAnalysisParams);
					}
					else if(currentReusableContent.getTypeOfReusableContent().equals(TypeOfReusableContent.PICTURE))
					{
						ReportPictureView currentPictureReport = (ReportPictureView)currentReusableContent;
						
						StudioReportV2Data.buildReportPictureView(reportContent, ReportContainersList.get(iSelectedContainer),currentPictureReport, strAnalysisParams);
					}
				}
				//if the simple container doesn't have reusableContent
				if(ReportContainersList.get(iSelectedContainer).isSimple()&&ReportContainersList.get(iSelectedContainer).getReportReusableContent().size()==0){
					// A simple container without content gets a "container" plus id JavaScript
					// variable and a filter-only view, but only outside the RTF and HTML
					// deliverable modes; in those modes nothing is built for it.
					short status = AnalysisRenderingToolbox.getGenerationMode(context);
					if (status != AnalysisReportToolbox.cRtfDeliverable && status != AnalysisReportToolbox.cHtmlDeliverable) {
						StringBuffer sb = new StringBuffer();
						sb.append("var container"+ ReportContainersList.get(iSelectedContainer).getContainerID() +" = '';");
						String fragment = "";
						fragment += "<script type=\"text/javascript\" language=\"javascript\">\n";
						fragment += "var scrptVar = document.createElement('script');\n";
						fragment += "scrptVar.setAttribute('type', 'text/javascript');\n";
						fragment += "scrptVar.setAttribute('language', 'javascript');\n";
						fragment += "scrptVar.text = \"" + sb + "\";\n";
						fragment += "document.getElementsByTagName('head')[0].appendChild(scrptVar);\n";
						fragment += "</script>\n";
						Text container_refresh_content = new Text(fragment, false);
						container_refresh_content.isHtml(true);
						reportContent.addText(container_refresh_content);
						buildContainerWithoutView(mgr,reportContent, ReportContainersList.get(iSelectedContainer), ReportFilterList,strImmediateRefreshFilterValuesXML_Table,mgobj_MVCDesignReport, mgobjReportTemplate, "", xml,context, strAnalysisParams);
					}
				}
			}else{
				// Groups recurse; the result is OR-ed in so that content found at any depth
				// counts.
				hasContents |= buildViewForEachContainerSimple(mgr,context,reportContent, check_show, chapterfilters,strImmediateRefreshFilterValuesXML_Table,strImmediateRefreshFilterValuesXML_Graph,ReportContainersList.get(iSelectedContainer).getReportContainerSimpleOrGroupList(),ReportFilterList,mgobj_MVCDesignReport,mgobjReportTemplate,xml,strAnalysisParams);	
			}
		}		
		return hasContents;
	}

	//Add every Container Simple reached from a Container Simple or Group to the collection
	public static void getAllReportContainerSimple(MegaCollection containerSimplecollection, MegaObject reportContainerSimpleOrGroup){
		// Static variant with the collection first: a simple container is inserted, and a group's
		// children are visited recursively; other types are ignored.
		MegaObject mgobjContainer = reportContainerSimpleOrGroup.getType(null);
		if (mgobjContainer.getType(strMCReportContainerSimple).exists()) {
			containerSimplecollection.insert(mgobjContainer);
		}
		else if(mgobjContainer.getType(strMCReportContainerGroup).exists()) {
			for (Iterator<MegaObject> iterator_container = mgobjContainer.getCollection(strMAEFromReportContainerGroupToReportContainer, new Object[0]).iterator(); iterator_container.hasNext();) {
				MegaObject mgobjSubContainer = iterator_container.next();
				getAllReportContainerSimple(containerSimplecollection, mgobjSubContainer);
			}
		}
	}

	//Collect the filters of every content of the containers, and the shown filters of the containers without content
	public static void getAllChapterFilters(TypeOfContainerWithoutView[] check_show, StringBuffer chapterfilters, List<ReportFilter> ReportFilterList, List<ReportContainerSimpleOrGroup> ReportContainersList){
		// Walks the container tree depth-first; graph and picture contents contribute no filters
		// to ReportFilterList.
		for (int iSelectedContainer = 0; iSelectedContainer < ReportContainersList.size(); iSelectedContainer++) {
			if(ReportContainersList.get(iSelectedContainer).isSimple()){
				for(ReportReusableContent currentReusableContent : ReportContainersList.get(iSelectedContainer).getReportReusableContent()){
					if(currentReusableContent.getTypeOfReusableContent().equals(TypeOfReusableContent.TABLE))
					{
						ReportFilterList.addAll(((ReportTableView) currentReusableContent).getReportFilters());
					}
					else if(currentReusableContent.getTypeOfReusableContent().equals(TypeOfReusableContent.MATRIX))
					{
						ReportFilterList.addAll(((ReportMatrixView) currentReusableContent).getReportFilters());
					}
				}
				// For each simple container without content, check_show is overwritten, so the
				// last such container in tree order decides the mode; chapterfilters receives its
				// "#_#id" list, which is empty when it shows all filters.
				if(ReportContainersList.get(iSelectedContainer).isSimple()&&ReportContainersList.get(iSelectedContainer).getReportReusableContent().size()==0){
					if(ReportContainersList.get(iSelectedContainer).showAllFilters())
						check_show[0] = TypeOfContainerWithoutView.SHOWALLFILTERS;
					else
						check_show[0] = TypeOfContainerWithoutView.SHOWSOMEFILTERS;
					if(chapterfilters != null)
						chapterfilters.append(ReportContainersList.get(iSelectedContainer).getDisplayedContainerFilters());
				}
			}else{
				getAllChapterFilters(check_show, chapterfilters, ReportFilterList, ReportContainersList.get(iSelectedContainer).getReportContainerSimpleOrGroupList());
			}
		}
	}

	//Build the filter view of a container without content
	static final View buildContainerWithoutView(MegaRoot mgr, ReportContent reportContent, ReportContainerSimpleOrGroup currentContainer, List<ReportFilter> ReportFilterList, String strImmediateRefreshFilterValuesXML_Table,
			MegaObject mgobj_MVCDesignReport, MegaObject mgobjReportTemplate, String strImmediateRefreshValue, String xml, MegaCOMObject context, String strAnalysisParams){
		// Builds the filter view for a container with no content, or, when
		// strImmediateRefreshValue is set, for a refresh request; the result is stored on the
		// container or returned, as described at the end of the method.
		short status = AnalysisRenderingToolbox.getGenerationMode(context);
		String strFilterValues;
		if(strImmediateRefreshValue.equals("")){
			// Initial filter string: the records, then "Y_Y", then for a normal container
			// "FILTERS" followed by either its own "#_#id" list or every collected filter id.
			// Example: "V%%_%%I%%_%%...Y_YFILTERS#_#F1#_#F2".
			strFilterValues = strImmediateRefreshFilterValuesXML_Table + "Y_Y";
			if(currentContainer != null && !currentContainer.getIsForRefresh()){
				if(!currentContainer.showAllFilters()){
					strFilterValues += "FILTERS" + currentContainer.getDisplayedContainerFilters();
				}
				else{
					strFilterValues += "FILTERS";
					for(ReportFilter filter_object : ReportFilterList){
						strFilterValues += "#_#" + filter_object.getReportFilterID();
					}
				}
			}
		}
		else{
			// In refresh mode the filter string is the part after the first "##" in the refresh
			// value, so that value must contain "##" or the index access throws.
			strFilterValues = strImmediateRefreshValue.split("##")[1];
		}
		List<ReportFilter> shownFilters = new ArrayList<ReportFilter>();
		// Splitting on "Y_Y" gives the records first and the FILTERS part second; with no records
		// the first part is empty and the length() > 1 test skips every filter.
		String[] filterValuesParts = strFilterValues.split("Y_Y");
		for(ReportFilter filter_object : ReportFilterList){
			boolean found = false;
			if(filterValuesParts.length > 0 && filterValuesParts[0].length() > 1){
				String[] viewValues = filterValuesParts[0].split("%%_%%");
				// Fields are compared at even positions against the filter's content id, and the
				// field right after a match is read as the dataset id.
				for(int iValue = 0; iValue < viewValues.length && !found; iValue += 2){
					if(viewValues[iValue].equals(filter_object.getReportReusableContentId())){
						// The dataset id is a hexadecimal id string; it is converted to a
						// repository id before the dataset is looked up in the dataset collection.
						MegaObject mgobjDataSet = mgr.getCollection(strMCReportDataSet, new Object[0]).get(mgr.currentEnvironment().toolkit().getIDFromString(viewValues[iValue + 1]));
						found = true;
						boolean shown = true;
						// With a FILTERS section a filter is shown only if its id, or its source's
						// _HexaIdAbs, appears in that section as a substring; without one, every
						// filter with a matching record is shown.
						if(filterValuesParts.length == 2 && filterValuesParts[1].contains("FILTERS")){
							if(!filterValuesParts[1].contains(filter_object.getReportFilterID()))
								shown = false;
							if(!shown && filter_object.getReportFilterSource() != null && filterValuesParts[1].contains(filter_object.getReportFilterSource().getProp(strMAttHexaIdAbs)))
								shown = true;
						}
						if(shown){
							// Shown filters get their data source and initial values, from XML or
							// from repository objects depending on the filter kind, and the
							// refresh value when one was given.
							filter_object.setDataSource(mgobjDataSet);
							filter_object.setContentAndDataSource(strImmediateRefreshFilterValuesXML_Table);
							if(filter_object.isXMLReportFilter())
								filter_object.buildInitialValues_XML();
							else
								filter_object.buildInitialValues_MegaObject(xml);
							if(!strImmediateRefreshValue.equals(""))
								filter_object.setImmediateRefreshValue(strImmediateRefreshValue);
							shownFilters.add(filter_object);
						}
					}
				}
			}
		}
		View viewFilter = null;
		// No filter view is built in the RTF and HTML deliverable modes or when no filter is
		// shown; the display mode picks plain HTML or ExtJS.
		if(shownFilters.size() > 0 && status != AnalysisReportToolbox.cRtfDeliverable && status != AnalysisReportToolbox.cHtmlDeliverable){
			if(!StudioReportV2Toolbox.isExtJSDisplay(mgr)){
				viewFilter = StudioReportV2Toolbox.getFilterHTML(mgr, context, reportContent, shownFilters, strFilterValues, currentContainer, null);
			}
			else{
				viewFilter = StudioReportV2Toolbox.getExtJSHTML(mgr, context, reportContent, !strImmediateRefreshValue.equals(""), shownFilters, strFilterValues, currentContainer, null, null);
			}
		}
		// A normal container stores the filter view, or null in deliverable modes, and the method
		// returns null; a refresh container or a null container gets the view returned instead.
		if(currentContainer != null && !currentContainer.getIsForRefresh()){
			if(status != AnalysisReportToolbox.cRtfDeliverable && status != AnalysisReportToolbox.cHtmlDeliverable)
				currentContainer.addHTMLFilterForView(viewFilter);
			else
				currentContainer.addHTMLFilterForView(null);
			return null;
		}
		return viewFilter;
	}
	
	/**
	 * Wraps a simple container, which holds reusable contents and their built views, or a group,
	 * which holds child wrappers. Fields that belong only to the other kind stay null, so calls
	 * such as getReportContainerSimpleOrGroupListSize on a simple container throw.
	 */
	public static class ReportContainerSimpleOrGroup {
		private MegaObject m_mgobjContainer = null;
		private String m_strContainerId = null;
		private List<ReportReusableContent> m_lReportReusableContent = null;
		private ReportContent m_reportContent;
		private int m_iOrderInSuperGroup;
		private Boolean m_bIsSimple; 
		private String m_strContainerLayout = "";
		private List<ReportContainerSimpleOrGroup> m_lReportContainerGroup = null;
		/**
		 * Views built for each content; getView reads this list and m_lHTMLFilterView at the same
		 * index, so entries are expected to be added to both in matching order.
		 */
		private List<View> m_lViews = null;
		private List<View> m_lHTMLFilterView = null;
		/**
		 * Content objects that own views; getDisplayedContainerFilters reads their filters when a
		 * SHOWSOMEFILTERS container shows all filters.
		 */
		private List<ReportReusableContent> m_lViewObjects = null;
		private boolean m_bIsForRefresh = false;
		/**
		 * Column limit for the horizontal group layout; 0 means a single row.
		 */
		private int m_iMax = 0;
		private String m_strContainerName = "";
		/**
		 * Defaults apply when the attributes and settings are empty: 3 elements per line, 10px
		 * margins and spacing, no width limit, and 0 filter spacing unless a spacing value is
		 * read.
		 */
		private int m_iMaxNumberOfElemPerLine = 3;
		private int m_iMaxWidthOfEachElement=0;
		private int m_iLayoutMarginUp = 10;
		private int m_iLayoutMarginDown = 10;
		private int m_iLayoutMarginLeft = 10;
		private int m_iLayoutMarginRight = 10;
		private int m_iElementSpacing = 10;
		private int m_iFilterElementSpacing = 0;
		private boolean m_bShowAllFilters = true;
		/**
		 * "#_#"-prefixed ids of the container's own filters; filled only when the container does
		 * not show all filters.
		 */
		private String m_strShownFilters = "";
		
		/**
		 * Builds a wrapper from a repository container: the spacing and margin attributes come
		 * first, then kind-specific data, then the _Settings profile, whose values override the
		 * attributes. Integer.valueOf throws on non-numeric attribute text.
		 */
		public ReportContainerSimpleOrGroup(ReportContent reportContent,MegaObject MgobjContainer, boolean IsSimple, int OrderInSuperGroup) {
			m_mgobjContainer = MgobjContainer;
			m_strContainerId = m_mgobjContainer.getProp(strMAttHexaIdAbs);
			m_reportContent = reportContent;
			m_iOrderInSuperGroup = OrderInSuperGroup;
			m_bIsSimple = IsSimple;
			m_strContainerName = m_mgobjContainer.getProp(strMAttShortName);
			
			//Get Elements Spacing (One value for all containers)
			String strSpacing = m_mgobjContainer.getProp("~xHBALA4mOvaO[HTML Element spacing]");//Default: 10
			if(!strSpacing.equals("")){
				m_iElementSpacing = Integer.valueOf(strSpacing);
				m_iFilterElementSpacing = Integer.valueOf(strSpacing);
			}
			//Get Elements margin (One value for all containers)
			String strMargin = m_mgobjContainer.getProp("~1JBAuy3mOPFO[HTML Layout Margin]");//Default: 10
			if(!strMargin.equals("")){
				int iMargin = Integer.valueOf(strMargin);
				m_iLayoutMarginDown = iMargin;
				m_iLayoutMarginUp = iMargin;
				m_iLayoutMarginLeft = iMargin;
				m_iLayoutMarginRight = iMargin;
			}

			if(!m_bIsSimple){
				m_lReportContainerGroup = new ArrayList<ReportContainerSimpleOrGroup>();
				// A group builds its children at once, recursively through this constructor,
				// ordered by Order then Short Name.
				getAllReportContainerSimple(m_mgobjContainer);
				m_strContainerLayout = m_mgobjContainer.getProp(strMAttReportContainerHTMLLayout);
			}
			else{
				m_lReportReusableContent = new ArrayList<ReportReusableContent>();
				// Each linked content is wrapped according to its metaclass; contents of any other
				// type are skipped.
				for(Iterator<MegaObject> iterator_dataview = m_mgobjContainer.getCollection(strMAEFromReportContainerSimpleToReportReusableContent, new Object[0]).iterator(); iterator_dataview.hasNext();) {
					MegaObject mgobjDataViewList = iterator_dataview.next();
					MegaObject mgobjDataView = mgobjDataViewList.getType(null);

					if(mgobjDataView.getType(strMCReportTableView).exists())
					{
						ReportTableView currentRetTableview = new ReportTableView(mgobjDataView);
						m_lReportReusableContent.add(currentRetTableview);
					}
					else if(mgobjDataView.getType(strMCReportReportMatrixView).exists())
					{
						ReportMatrixView currentRetMatrixView = new ReportMatrixView(mgobjDataView);
						m_lReportReusableContent.add(currentRetMatrixView);
					}
					else if(mgobjDataView.getType(strMCReportReportGraphView).exists())
					{
						ReportGraphView currentRetGraphView = new ReportGraphView(mgobjDataView);
						m_lReportReusableContent.add(currentRetGraphView);
					}
					else if(mgobjDataView.getType(strMCReportPictureView).exists())
					{
						ReportPictureView currentRetPictureView = new ReportPictureView(mgobjDataView);
						m_lReportReusableContent.add(currentRetPictureView);
					}
				}
				m_lViews = new ArrayList<View>();
				m_lHTMLFilterView = new ArrayList<View>();
				m_lViewObjects = new ArrayList<StudioReportV2.ReportReusableContent>();
				//Show all Filters Value
				String strShow = m_mgobjContainer.getProp(strMAttShowAllFilters);
				// Only the value "1" means show all filters; any other value, empty included,
				// restricts the container to its linked filters.
				m_bShowAllFilters = strShow.equals("1")? true : false;
				if(!m_bShowAllFilters){
					for (Iterator<MegaObject> iterator_filter = m_mgobjContainer.getCollection(strMAEFromReportContainerToReportFilter, new Object[0]).iterator(); iterator_filter.hasNext();) {
						MegaObject mgobjCurrentFilter = iterator_filter.next();
						m_strShownFilters += "#_#" + mgobjCurrentFilter.getProp(strMAttHexaIdAbs);
					}
				}
				//get Max Number Of Element/line
				String strNumberOfElemPerLine = m_mgobjContainer.getProp("~oIBAKt3mOr4O[Maximum number of elements per line]");//Default: 3
				if(!strNumberOfElemPerLine.equals(""))
					m_iMaxNumberOfElemPerLine = Integer.valueOf(strNumberOfElemPerLine);
				//get Max Width Of EachElement
				String strMaxWidthOfEachElement = m_mgobjContainer.getProp("~mHBAvu3mOLAO[Maximum width of each element]");
				if(!strMaxWidthOfEachElement.equals(""))
					m_iMaxWidthOfEachElement = Integer.valueOf(strMaxWidthOfEachElement);
			}
			// The Layout section of _Settings overrides the margins: "Margin" sets all four sides
			// first, then MarginUp, MarginDown, MarginLeft and MarginRight override single sides.
			// Example: Margin=4 and MarginLeft=0 give 4, 4, 0, 4; "Spacing" sets both spacings.
			MegaPrivateProfile container_settings = m_mgobjContainer.getAttribute("~T000)))yNHQC[_Settings]").getAsPrivateProfile();
			// parse the general settings if there is some
			if (container_settings != null) {
				m_iMax = 0;
				if(!m_bIsSimple){
					MegaPrivateProfile.Section container_settings_horizontal = container_settings.getSections().get("Horizontal");
					if (container_settings_horizontal != null) {
						String max = container_settings_horizontal.getKeyValue("MaxColumns");
						if ((max != null) && !max.isEmpty())
							m_iMax = Integer.parseInt(max); 
						
					}
				}
				m_iMax = 0;
				MegaPrivateProfile.Section container_settings_Layout = container_settings.getSections().get("Layout");
				if (container_settings_Layout != null) {
					String margin = null;
					margin = container_settings_Layout.getKeyValue("Margin");//Can override previous Margin value
					if ((margin != null) && !margin.isEmpty()){
						int iM = Integer.valueOf(margin);
						m_iLayoutMarginUp= iM;
						m_iLayoutMarginDown = iM;
						m_iLayoutMarginLeft = iM;
						m_iLayoutMarginRight = iM;
					}
					margin = null;
					margin = container_settings_Layout.getKeyValue("MarginUp");
					if ((margin != null) && !margin.isEmpty())
						m_iLayoutMarginUp= Integer.valueOf(margin);
					
					margin = null;
					margin = container_settings_Layout.getKeyValue("MarginDown");
					if ((margin != null) && !margin.isEmpty())
						m_iLayoutMarginDown= Integer.valueOf(margin);
					
					margin = null;
					margin = container_settings_Layout.getKeyValue("MarginLeft");
					if ((margin != null) && !margin.isEmpty())
						m_iLayoutMarginLeft= Integer.valueOf(margin);
					
					margin = null;
					margin = container_settings_Layout.getKeyValue("MarginRight");
					if ((margin != null) && !margin.isEmpty())
						m_iLayoutMarginRight= Integer.valueOf(margin);
					
					margin = null;
					margin = container_settings_Layout.getKeyValue("Spacing");
					if ((margin != null) && !margin.isEmpty()){
						int iSpacing = Integer.valueOf(margin);
						 m_iElementSpacing = iSpacing;
						 m_iFilterElementSpacing = Integer.valueOf(iSpacing);
					}

				}
			}
		}
		
		// constructor from an XML container description
		public ReportContainerSimpleOrGroup(ReportContent reportContent, ReportContainerSimpleOrGroupXML XMLContainer, int OrderInSuperGroup) {
			// Builds a wrapper from an XML description; the id is a random non-negative int, no
			// repository object is set, and a group gets an empty child list.
			Random randomGenerator = new Random();
			m_strContainerId = "" + randomGenerator.nextInt(Integer.MAX_VALUE);
			m_reportContent = reportContent;
			m_iOrderInSuperGroup = OrderInSuperGroup;
			m_bIsSimple =XMLContainer.m_bIsSimple;
			m_strContainerName = "";
			
			if(!m_bIsSimple){
				m_lReportContainerGroup = new ArrayList<ReportContainerSimpleOrGroup>();
				

				m_strContainerLayout = "";
			}
			else{
				m_lReportReusableContent = new ArrayList<ReportReusableContent>();
				// Contents are added as all tables, then all matrices, then all graphs, whatever
				// their order in the XML; pictures are not read.
				for(ReportTableViewXML reportTableView:XMLContainer.getReportTableViewXML())
				{
					m_lReportReusableContent.add(new ReportTableView(reportTableView));
				}
				for(ReportMatrixViewXML reportMatrixView:XMLContainer.getReportMatrixViewXML())
				{
					m_lReportReusableContent.add(new ReportMatrixView(reportMatrixView));
				}
				for(ReportGraphViewXML reportGraphView:XMLContainer.getReportGraphViewXML())
				{
					m_lReportReusableContent.add(new ReportGraphView(reportGraphView));
				}
				m_lViews = new ArrayList<View>();
				m_lHTMLFilterView = new ArrayList<View>();
				m_lViewObjects = new ArrayList<StudioReportV2.ReportReusableContent>();
			}
		}
		
		
		public Boolean isSimple(){
			return m_bIsSimple;
		}
		
		public String getContainerLayout(){
			return m_strContainerLayout;
		}
		
		public MegaObject getContainerObject(){
			return m_mgobjContainer;
		}		
		
		public String getContainerID(){
			return m_strContainerId;
		}
		
		public int getOrderInSuperGroup(){
			return m_iOrderInSuperGroup;
		}

		public int getHorizontalMaxColumns()
		{
			return m_iMax;
		}
		
		public int getMaxWidthOfEachElement(){
			return m_iMaxWidthOfEachElement;
		}
		
		public int getMaxNumberOfElemPerLine(){
			return m_iMaxNumberOfElemPerLine;
		}
		
		public int getLayoutMarginUp(){
			return m_iLayoutMarginUp;
		}
		
		public int getLayoutMarginDown(){
			return m_iLayoutMarginDown;
		}
		
		public int getLayoutMarginLeft(){
			return m_iLayoutMarginLeft;
		}
		
		public int getLayoutMarginRight(){
			return m_iLayoutMarginRight;
		}
		
		public int getElementSpacing(){
			return m_iElementSpacing;
		}
		
		public int getFilterElementSpacing(){
			return m_iFilterElementSpacing;
		}
		
		public void setIsForRefresh(boolean IsForRefresh){
			m_bIsForRefresh = IsForRefresh;
		}
		
		public boolean getIsForRefresh(){
			return m_bIsForRefresh;
		}
		
		public String getReportContainerName()
		{
			return m_strContainerName;
		}


		public List<ReportReusableContent> getReportReusableContent()
		{
			return m_lReportReusableContent;
		}
		
		public int getReportContainerSimpleOrGroupListSize()
		{
			return m_lReportContainerGroup.size();
		}

		public List<ReportContainerSimpleOrGroup> getReportContainerSimpleOrGroupList()
		{
			return m_lReportContainerGroup;
		}
		
		public boolean showAllFilters(){
			return m_bShowAllFilters;
		}
		
		public String getDisplayedContainerFilters(){
			return m_strShownFilters;
		}
		
		
		/**
		 * Builds the FILTERS part of a filter string from the chapter mode. NONE: "FILTERS" plus
		 * the own list, only for restricted containers. SHOWALLFILTERS: just "FILTERS".
		 * SHOWSOMEFILTERS: "FILTERS" plus filter ids not already in chapterfilters. Example:
		 * chapterfilters "#_#A" and filters A, B give "FILTERS#_#B".
		 */
		public String getDisplayedContainerFilters(TypeOfContainerWithoutView[] check_show, StringBuffer chapterfilters){
			String ContainerFilersStr = "";
			if(check_show[0].equals(TypeOfContainerWithoutView.NONE)){
				if(!showAllFilters()){
					ContainerFilersStr += "FILTERS"+ getDisplayedContainerFilters();
				}
			}
			else if(check_show[0].equals(TypeOfContainerWithoutView.SHOWALLFILTERS)){		
				ContainerFilersStr += "FILTERS";
			}
			else if(check_show[0].equals(TypeOfContainerWithoutView.SHOWSOMEFILTERS)){
				ContainerFilersStr += "FILTERS";

				if(!showAllFilters()){
					for (Iterator<MegaObject> iterator_filter = m_mgobjContainer.getCollection(strMAEFromReportContainerToReportFilter, new Object[0]).iterator(); iterator_filter.hasNext();) {
						MegaObject mgobjCurrentFilter = iterator_filter.next();
						// With a null chapterfilters no id is appended, so the result is just
						// "FILTERS".
						if(chapterfilters != null && chapterfilters.indexOf(mgobjCurrentFilter.getProp(strMAttHexaIdAbs))==-1)
							ContainerFilersStr += "#_#" + mgobjCurrentFilter.getProp(strMAttHexaIdAbs);
					}
				}
				else{
					// An unrestricted container takes the filters of its table and matrix view
					// objects instead of its linked filters.
					for(ReportReusableContent reusableContainer: m_lViewObjects){
						if(reusableContainer.getTypeOfReusableContent().equals(TypeOfReusableContent.MATRIX))
						{
							ReportMatrixView matrix = (ReportMatrixView) reusableContainer;
							for(ReportFilter filter_object : matrix.getReportFilters()){
								if(chapterfilters != null && chapterfilters.indexOf(filter_object.getReportFilterID())==-1)
									ContainerFilersStr += "#_#" +filter_object.getReportFilterID();
							}
						}
						else if(reusableContainer.getTypeOfReusableContent().equals(TypeOfReusableContent.TABLE))
						{
							ReportTableView table = (ReportTableView) reusableContainer;
							for(ReportFilter filter_object : table.getReportFilters()){
								if(chapterfilters != null && chapterfilters.indexOf(filter_object.getReportFilterID())==-1)
									ContainerFilersStr += "#_#" +filter_object.getReportFilterID();
							}
						}
					}
				}
			}
			return ContainerFilersStr;
		}

		public void addViewForContainerSimple(View viewForContainer){
			m_lViews.add(viewForContainer);
		}
		
		public void addHTMLFilterForView(View viewForContained){
			m_lHTMLFilterView.add(viewForContained);
		}

		public void addViewObjectForContainerSimple(ReportReusableContent viewObject){
			m_lViewObjects.add(viewObject);
		}

		public int getViewSize(){
			return m_lViews.size();
		}

		/**
		 * Returns the first filter view when one is present and non-null; otherwise it builds an
		 * empty borderless 1x1 table, adding a new dataset to the content on each call.
		 */
		public View getViewForFiltersOnly(){
			if(m_lHTMLFilterView.size() != 0 && (m_lHTMLFilterView.size() > 0 && m_lHTMLFilterView.get(0) != null))
				return m_lHTMLFilterView.get(0);

			Dataset viewVideTable = new Dataset("");
			Dimension values_rowDatasetVide =new Dimension("");
			values_rowDatasetVide.setSize(1);
			viewVideTable.addDimension(values_rowDatasetVide);
			Dimension values_columnDatasetVide = new Dimension("");
			values_columnDatasetVide.setSize(1);
			viewVideTable.addDimension(values_columnDatasetVide);
			View viewVideView = new View(m_reportContent.addDataset(viewVideTable));
			viewVideView.setEditable(false);
			viewVideView.addRenderer("~WCgdfMQqBzc1[table]");
			viewVideView.addParameter("borderWidth","0");
			viewVideTable.addItem(new Text("", false), "1,1");
			return viewVideView;
		}
		
		/**
		 * iSelectedViewNumber is 1-based. When there is no filter view at that index (list too
		 * short or null entry), the content view is returned, wrapped with a title row when the
		 * container has exactly one named content and presentation tables are used.
		 */
		public View getView(int iSelectedViewNumber, String strAnalysisParams){
			int iNext = 0;

			if(m_lHTMLFilterView.size()>=iSelectedViewNumber){				
				if(m_lHTMLFilterView.get(iSelectedViewNumber-1)==null)
					iNext=1;
			}
			else
				iNext = 1;
			if(iNext==1){
				View view = null;
				boolean bAddedToPresetation = false;
				if(m_lReportReusableContent.size()==1){
					String strReportReusableContentName = m_lReportReusableContent.get(0).getReportReusableContentName();
					if(!strReportReusableContentName.equals("") && putInPresentationTable(strAnalysisParams)){
						bAddedToPresetation = true;
						Dataset viewTitreTable = new Dataset("");
						Dimension values_rowDatasetTitre =new Dimension("");
						values_rowDatasetTitre.setSize(1);
						values_rowDatasetTitre.addItem(new Text(strReportReusableContentName, false));
						viewTitreTable.addDimension(values_rowDatasetTitre);
						Dimension values_columnDatasetTitre = new Dimension("");
						values_columnDatasetTitre.setSize(0);
						viewTitreTable.addDimension(values_columnDatasetTitre);
						View viewTitreView = new View(m_reportContent.addDataset(viewTitreTable));
						viewTitreView.setEditable(true);
						viewTitreView.addRenderer("~WCgdfMQqBzc1[table]");
						viewTitreView.addParameter("borderWidth","0");
						viewTitreView.addParameter("sortablecol", "false");

						Dataset viewTable = new Dataset("");
						Dimension values_rowDataset =new Dimension("");
						values_rowDataset.setSize(2);
						viewTable.addDimension(values_rowDataset);
						Dimension values_columnDataset = new Dimension("");
						values_columnDataset.setSize(1);
						viewTable.addDimension(values_columnDataset);
						view = new View(m_reportContent.addDataset(viewTable));
						view.setEditable(false);
						view.addRenderer("~WCgdfMQqBzc1[table]");
						view.addParameter("borderWidth","0");
						view.addParameter("sortablecol", "false");

						// The wrapper is a two-row table: title in row 1, content view in row 2.
						viewTable.addItem(viewTitreView, "1,"+1);
						viewTable.addItem(m_lViews.get(iSelectedViewNumber-1), "2,"+1);
					}
				}
				if(!bAddedToPresetation){
					view = m_lViews.get(iSelectedViewNumber-1);
				}
				return view;
			}
			
			// Filter case: a one-column table stacking the filter view, an optional title, the
			// content view and a two-line break. Example: with a title the rows are filter 1,
			// title 2, view 3, break 4, so the row size is set to 4.
			Dataset viewFilterTable = new Dataset("");
			Dimension values_rowDataset1 =new Dimension("");
			viewFilterTable.addDimension(values_rowDataset1);
			Dimension values_columnDataset = new Dimension("");
			values_columnDataset.setSize(1);
			viewFilterTable.addDimension(values_columnDataset);
			View viewFilterView = new View(m_reportContent.addDataset(viewFilterTable));
			viewFilterView.addRenderer("~WCgdfMQqBzc1[table]");
			viewFilterView.addParameter("borderWidth","0");
			viewFilterView.addParameter("sortablecol", "false");
			viewFilterView.setEditable(false);
			int iActualRowFilter = 1;
			viewFilterTable.addItem(m_lHTMLFilterView.get(iSelectedViewNumber-1), iActualRowFilter+","+1);

			if(m_lReportReusableContent.size()==1){
				String strReportReusableContentName = m_lReportReusableContent.get(0).getReportReusableContentName();
				if(!strReportReusableContentName.equals("") && putInPresentationTable(strAnalysisParams)){					
					Dataset viewTitreTable = new Dataset("");
					Dimension values_rowDatasetTitre =new Dimension("");
					values_rowDatasetTitre.setSize(1);
					values_rowDatasetTitre.addItem(new Text(strReportReusableContentName, false));
					viewTitreTable.addDimension(values_rowDatasetTitre);
					Dimension values_columnDatasetTitre = new Dimension("");
					values_columnDatasetTitre.setSize(0);
					viewTitreTable.addDimension(values_columnDatasetTitre);
					View viewTitreView = new View(m_reportContent.addDataset(viewTitreTable));
					viewTitreView.setEditable(true);
					viewTitreView.addRenderer("~WCgdfMQqBzc1[table]");
					viewTitreView.addParameter("borderWidth","0");
					viewTitreView.addParameter("sortablecol", "false");
					iActualRowFilter ++;
					viewFilterTable.addItem(viewTitreView, iActualRowFilter+","+1);
				}
			}
			iActualRowFilter ++;
			viewFilterTable.addItem(m_lViews.get(iSelectedViewNumber-1), iActualRowFilter+","+1);
			Text space = new Text ("<br/><br/>", false);
			space.isHtml(true);
			iActualRowFilter ++;
			viewFilterTable.addItem(space, iActualRowFilter+","+1);
			// The row count is set only after every row is added, because the title row is
			// optional.
			values_rowDataset1.setSize(iActualRowFilter);	
			return viewFilterView;
		}

		/**
		 * Fills m_lReportContainerGroup with child wrappers in Order, then Short Name order; the
		 * position counter advances only for simple containers and groups.
		 */
		private void getAllReportContainerSimple(MegaObject reportContainerSimpleOrGroup){
			MegaCollection mgcContainersOwner = reportContainerSimpleOrGroup.getCollection(strMAEFromReportChapterToReportContainer, strMAttOrder, strMAttShortName);
			int iContainerCount = 1;
			for (Iterator<MegaObject> iterator_chapter_container = mgcContainersOwner.iterator(); iterator_chapter_container.hasNext();) {
				MegaObject mgobjContainerSimpleOrGroup = iterator_chapter_container.next();
				MegaObject mgobjContainer = mgobjContainerSimpleOrGroup.getType(null);
				if (mgobjContainer.getType(strMCReportContainerSimple).exists()) {
					ReportContainerSimpleOrGroup reportContainer = new ReportContainerSimpleOrGroup(m_reportContent,mgobjContainer, true, iContainerCount);
					m_lReportContainerGroup.add(reportContainer);
					iContainerCount++;
				} 
				else if(mgobjContainer.getType("~qksN3qsDM57V[Report Container Group]").exists()) {
					ReportContainerSimpleOrGroup reportContainer = new ReportContainerSimpleOrGroup(m_reportContent,mgobjContainer, false, iContainerCount);
					m_lReportContainerGroup.add(reportContainer);
					iContainerCount++;
				}
			}
		}
	}

	
	//Get every Container Simple from a Container Group
	public void getAllReportContainerSimple(MegaObject reportContainerSimpleOrGroup,MegaCollection containerSimplecollection){
		// Instance variant used by getReportContent: flattens a group into the collection, reading
		// children without a sort order.
		for (Iterator<MegaObject> iterator_chapter_container = reportContainerSimpleOrGroup.getCollection(strMAEFromReportChapterToReportContainer, new Object[0]).iterator(); iterator_chapter_container.hasNext();) {
			MegaObject mgobjContainerSimpleOrGroup = iterator_chapter_container.next();
			MegaObject mgobjContainer = mgobjContainerSimpleOrGroup.getType(null);
			if (mgobjContainer.getType(strMCReportContainerSimple).exists()) {
				containerSimplecollection.insert(mgobjContainer);
			} 
			else if(mgobjContainer.getType(strMCReportContainerGroup).exists()) {
				getAllReportContainerSimple(mgobjContainer, containerSimplecollection);
			}
		}
	}

	//Get every Chapter linked to the DataSet Definition
	public MegaCollection getChaptersFromDataSetDefinition(MegaObject MgobjDataSetDefinition){
		// Walks from a dataset definition through its data views to each simple container that
		// uses them, then up through the container owners, collecting chapters into a new
		// selection.
		MegaRoot mgr = MgobjDataSetDefinition.getRoot();
		MegaCollection mgcChaptersWithFilter = mgr.getSelection("", new Object[0]);
		for (Iterator<MegaObject> iterator_dataview = MgobjDataSetDefinition.getCollection("~RIR8cLpEM96E[Report Data View]", new Object[0]).iterator(); iterator_dataview.hasNext();) {
			MegaObject mgobjDataView = iterator_dataview.next();

			MegaObject mgobjDataViewObject = mgobjDataView.getType(null);
			for(Iterator<MegaObject> iterator_containerSimple = mgobjDataViewObject.getCollection("~Om8WGLuEMbP3[Report Container Simple]", new Object[0]).iterator(); iterator_containerSimple.hasNext();){
				MegaObject mgobjcontainerSimple = iterator_containerSimple.next();
				for(Iterator<MegaObject> iterator_container = mgobjcontainerSimple.getCollection("~NisNvqsDMv9V[Container Owner]", new Object[0]).iterator(); iterator_container.hasNext();){
					MegaObject omgobjContainer = iterator_container.next();
					getChaptersFromReportContainerGroup(omgobjContainer,mgcChaptersWithFilter);
				}
			}
		}
		return mgcChaptersWithFilter;
	}

	//Get every Chapter linked to the Container Group
	public void getChaptersFromReportContainerGroup(MegaObject omgobjContainer,MegaCollection mgcChaptersWithFilter){
		// An owner that is a chapter is inserted; an owner that is a group is followed further up
		// through its own owners, and owners of other types end the walk.
		if(omgobjContainer.getType("~EJiRKC8A6Lf0[Report Chapter]").exists()){		
			mgcChaptersWithFilter.insert(omgobjContainer.getType("~EJiRKC8A6Lf0[Report Chapter]"));
		}
		if(omgobjContainer.getType("~qksN3qsDM57V[Report Container Group]").exists()){	
			MegaObject omgobjContainerGroup = omgobjContainer.getType(null);
			for(Iterator<MegaObject> iterator_container = omgobjContainerGroup.getCollection("~NisNvqsDMv9V[Container Owner]", new Object[0]).iterator(); iterator_container.hasNext();){
				MegaObject omgobjContainerGroupOwner = iterator_container.next();

				getChaptersFromReportContainerGroup(omgobjContainerGroupOwner,mgcChaptersWithFilter);
			}
		}
	}
	
	//Whether the containers are laid out in a presentation table
	public static boolean putInPresentationTable(String strAnalysisParams){
		// An empty string means presentation tables; "XLS" or "PDF" anywhere in the string, or a
		// second "#_#" field equal to "2", turns them off. Example: "x#_#2" gives false and
		// "x#_#0" gives true. A non-empty string without "#_#" makes the split index throw.
		boolean isInPresentationTable = true;	
		if(!strAnalysisParams.equals("")){
			//no presentation table for Excel or PDF output
			if(strAnalysisParams.contains("XLS") || strAnalysisParams.contains("PDF"))
				isInPresentationTable = false;
			if(strAnalysisParams.split("#_#")[1].equals("2"))
				isInPresentationTable = false;
		}	
		return isInPresentationTable;
	}

	/**
	 * Element id used for a content's immediate-refresh block: "Immediate_Refresh_" followed by
	 * the content id.
	 */
	public static String getDivID(ReportReusableContent reportReusableContent){
		return "Immediate_Refresh_"+ reportReusableContent.getReportReusableContentId();
	}
	
}
