package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;


/**
 * Renders an analysis built from an XML definition. It serializes its views into delimited
 * strings, embeds the escaped XML as a page script and delegates table building to
 * StudioReportV2.buildRootTable.
 */
public class StudioReportV2XML implements AnalysisReportWithContext {

	
	
	private Analysis m_jvobjAnalysis = null;
		private MegaCOMObject m_context = null;

	private ReportContent reportContent = null;

	private MegaRoot mgRoot = null;


	public static final String strMCReportContainer = "~p(mwwnG8MfcK[Report Container]";

	
	
	/** 
	 * Analysis to render
	 * @param jvobjAnalysis
	 */
	public StudioReportV2XML(Analysis jvobjAnalysis) {
		m_jvobjAnalysis = jvobjAnalysis;
	}

	/**
	 * Never throws for failures inside the try block. Errors are logged and reported as text in
	 * the returned content.
	 */
	public com.pribenia.modeling.analysis.content.ReportContent getReportContent(MegaRoot megaRoot, java.util.Map<String, List<com.pribenia.modeling.analysis.AnalysisParameter>> requestParameterGroupsMap, com.pribenia.modeling.analysis.Analysis jvobjAnalysis, Object technicalParameters)
	{
			
		// A fresh content object is created on every call, so content from a previous call is
		// never carried over.
		this.reportContent = new ReportContent("");
		this.mgRoot = megaRoot;
		
		// Read before the try block, so a failure here is not caught below and propagates to the
		// caller.
		this.m_context = jvobjAnalysis.getMegaContext();
		if (StudioReportV2Toolbox.isExtJSDisplay(megaRoot)) {
			this.reportContent.setUsesFramework(0);
		}

		try {
				
				// Getting the HashMap with all Container Simple Or Group
				HashMap<String, ReportContainerSimpleOrGroupXML> hmAllRegularReportContainers = this.m_jvobjAnalysis.getAllReportContainerSimpleOrGroupXML();
								
						
				// The order comes from HashMap.values(), so it is unspecified. The counter passed
				// to each container follows this iteration order, not any order defined in the
				// model.
				List<ReportContainerSimpleOrGroupXML> toCompute = new ArrayList<ReportContainerSimpleOrGroupXML>(hmAllRegularReportContainers.values());

				String strViewsTabTEST = "";	
				String strGraphView = "";
				int counter = 1;
				List<StudioReportV2.ReportContainerSimpleOrGroup> lReportContainerSimpleOrGroup = new ArrayList<StudioReportV2.ReportContainerSimpleOrGroup>();
				

				
				for (ReportContainerSimpleOrGroupXML container : toCompute) {
					StudioReportV2.ReportContainerSimpleOrGroup reportContainerSimpleOrGroup = new StudioReportV2.ReportContainerSimpleOrGroup(this.reportContent,container, counter);

									for (StudioReportV2.ReportReusableContent tempReportReusableContent : reportContainerSimpleOrGroup.getReportReusableContent()) {
										
										

										// Determine whether the view is virtual or not
										boolean bVirtual = false;
										if (tempReportReusableContent instanceof StudioReportV2Data.ReportMatrixView) {
											bVirtual = ((StudioReportV2Data.ReportMatrixView)tempReportReusableContent).isVirtualDataSet();
										}
										else if (tempReportReusableContent instanceof StudioReportV2Data.ReportTableView) {
											bVirtual = ((StudioReportV2Data.ReportTableView)tempReportReusableContent).isVirtualDataSet();
										}
										else if (tempReportReusableContent instanceof StudioReportV2Graph.ReportGraphView) {
											bVirtual = ((StudioReportV2Graph.ReportGraphView)tempReportReusableContent).isVirtualGraphSet();
										}
										
										
										// Views are serialized as fields separated by "%%_%%"
										if (tempReportReusableContent instanceof StudioReportV2Data.ReportMatrixView) {
											
											if (!bVirtual) {
												strViewsTabTEST = strViewsTabTEST + (tempReportReusableContent).getReportReusableContentId() + "%%_%%";
												strViewsTabTEST = strViewsTabTEST + ((StudioReportV2Data.ReportMatrixView)tempReportReusableContent).getDataSet().getProp("~H20000000550[_HexaIdAbs]") + "%%_%%";
											}
											else{
												strViewsTabTEST = strViewsTabTEST + (tempReportReusableContent).getReportReusableContentId() + "%%_%%";
												strViewsTabTEST = strViewsTabTEST + "VIRTUAL" + ((StudioReportV2Data.ReportMatrixView)tempReportReusableContent).getVirtualDataSetId() + "%%_%%";
											}
											
											strViewsTabTEST = strViewsTabTEST + ((StudioReportV2Data.ReportMatrixView)tempReportReusableContent).getDataSetDefinition().getProp("~H20000000550[_HexaIdAbs]") + "%%_%%";
											
											// Sending Collection and Property names and values
											if (bVirtual) {
												strViewsTabTEST = strViewsTabTEST + ((StudioReportV2Data.ReportMatrixView)tempReportReusableContent).getCollections() + "%%_%%";
												strViewsTabTEST = strViewsTabTEST + ((StudioReportV2Data.ReportMatrixView)tempReportReusableContent).getProperties() + "%%_%%";
											}
											else {
												// Non-virtual views still emit two "empty"
												// placeholders so every view keeps exactly six
												// fields. This is the same text getCollections and
												// getProperties return when their maps are empty.
												strViewsTabTEST = strViewsTabTEST + "empty" + "%%_%%";	
												strViewsTabTEST = strViewsTabTEST + "empty" + "%%_%%";	
											}

											strViewsTabTEST = strViewsTabTEST + reportContainerSimpleOrGroup.getContainerID() + "%%_%%";
											
												
																					
										}
										else if (tempReportReusableContent instanceof StudioReportV2Data.ReportTableView) {
											
											if (!bVirtual) {
												strViewsTabTEST = strViewsTabTEST + tempReportReusableContent.getReportReusableContentId() + "%%_%%";
												strViewsTabTEST = strViewsTabTEST + ((StudioReportV2Data.ReportTableView)tempReportReusableContent).getDataSet().getProp("~H20000000550[_HexaIdAbs]") + "%%_%%";
											}
											else {
												strViewsTabTEST = strViewsTabTEST + tempReportReusableContent.getReportReusableContentId() + "%%_%%";
												strViewsTabTEST = strViewsTabTEST + "VIRTUAL" + ((StudioReportV2Data.ReportTableView)tempReportReusableContent).getVirtualDataSetId() + "%%_%%";
											}

											strViewsTabTEST = strViewsTabTEST + ((StudioReportV2Data.ReportTableView)tempReportReusableContent).getDataSetDefinition().getProp("~H20000000550[_HexaIdAbs]") + "%%_%%";

											// Sending Collection and Property names and values
											if (bVirtual) {
												strViewsTabTEST = strViewsTabTEST + ((StudioReportV2Data.ReportTableView)tempReportReusableContent).getCollections() + "%%_%%";
												strViewsTabTEST = strViewsTabTEST + ((StudioReportV2Data.ReportTableView)tempReportReusableContent).getProperties() + "%%_%%";
											}
											else {
												strViewsTabTEST = strViewsTabTEST + "empty" + "%%_%%";	
												strViewsTabTEST = strViewsTabTEST + "empty" + "%%_%%";	
											}

											strViewsTabTEST = strViewsTabTEST + reportContainerSimpleOrGroup.getContainerID() + "%%_%%";
											
											
										}
										else if (tempReportReusableContent instanceof StudioReportV2Graph.ReportGraphView) {
											
											if (!bVirtual) {
												strGraphView = strGraphView + tempReportReusableContent.getReportReusableContentId() + "%%_%%";
												strGraphView = strGraphView + ((StudioReportV2Graph.ReportGraphView)tempReportReusableContent).getGraphSet().getProp("~H20000000550[_HexaIdAbs]") + "%%_%%";
											}
											else {
												strGraphView = strGraphView + tempReportReusableContent.getReportReusableContentId() + "%%_%%";
												// Unlike data views, a virtual graph view writes
												// plain "VIRTUAL" with no id appended.
												strGraphView = strGraphView + "VIRTUAL" + "%%_%%";
											}
											
											strGraphView = strGraphView + ((StudioReportV2Graph.ReportGraphView)tempReportReusableContent).getGraphSetDefinition().getProp("~H20000000550[_HexaIdAbs]") + "%%_%%";

											// Sending Collection and Property names and values
											if (bVirtual) {
												strGraphView = strGraphView + ((StudioReportV2Graph.ReportGraphView)tempReportReusableContent).getCollections() + "%%_%%";
												strGraphView = strGraphView + ((StudioReportV2Graph.ReportGraphView)tempReportReusableContent).getProperties() + "%%_%%";
											}
											else {
												strGraphView = strGraphView + "empty" + "%%_%%";	
												strGraphView = strGraphView + "empty" + "%%_%%";	
											}

											strGraphView = strGraphView + reportContainerSimpleOrGroup.getContainerID() + "%%_%%";
											
											
										}
										
										
										
						
							}

				lReportContainerSimpleOrGroup.add(reportContainerSimpleOrGroup);
				counter++;
			}
						
			String strXMLAnalysis = jvobjAnalysis.getXMLAnalysisString();
			
			StringBuffer causeSript = new StringBuffer();
		
			// The XML is escaped for XML first, then escaped for JavaScript twice. It ends up in a
			// single-quoted literal inside causeSript, and causeSript is itself placed in a
			// double-quoted literal at the assignment to scrptVar.text, so each quoting level
			// removes one escape. Changing the number or order of escapes breaks the generated
			// script.
			causeSript.append("var reportxml = '"+StringEscapeUtils.escapeJavaScript(StringEscapeUtils.escapeJavaScript(StringEscapeUtils.escapeXml(strXMLAnalysis)))+"';");
			causeSript.append("var xmlreport = '1';");
													

			
			String strHTML = "";
		
			strHTML = (new StringBuilder()).append(strHTML).append("<script type=\"text/javascript\" language=\"javascript\">\n").toString();
			// The script element is appended to the head at runtime, so reportxml and xmlreport
			// become global variables in the rendered page.
			strHTML = strHTML + "var scrptVar = document.createElement('script');\n";
			strHTML = strHTML + "scrptVar.setAttribute('type', 'text/javascript');\n";
			strHTML = strHTML + "scrptVar.setAttribute('language', 'javascript');\n";
			// causeSript goes inside double quotes here. It depends on the double escaping above,
			// and on the fixed text "var xmlreport = '1';" holding no double quote.
			strHTML = strHTML + "scrptVar.text = \"" + causeSript + "\";\n";
			strHTML = strHTML + "document.getElementsByTagName('head')[0].appendChild(scrptVar);\n";
			strHTML = strHTML + "</script>\n";

			com.pribenia.modeling.analysis.content.Text actionBarText = new com.pribenia.modeling.analysis.content.Text(strHTML, false);
			actionBarText.isHtml(true);
			this.reportContent.addText(actionBarText);
			
			
			// Getting generation mode
			short generationMode = AnalysisRenderingToolbox.getGenerationMode(this.m_context);			

			
			// "#_#" separates the Dr value from the generation mode, for example "X#_#2" when
			// getDr() gives "X" and the mode is 2.
			String drAndgenerationMode = jvobjAnalysis.getDr().toString()+"#_#"+generationMode;
			
			List<StudioReportV2Toolbox.ReportFilter> lReportFilterXML = new ArrayList<StudioReportV2Toolbox.ReportFilter>();
			
			// Passed as a one-element array, so buildRootTable can replace element 0 and the
			// change is visible here. It starts as NONE.
			StudioReportV2.TypeOfContainerWithoutView[] containersWithoutView = new StudioReportV2.TypeOfContainerWithoutView[1];
			containersWithoutView[0] =  StudioReportV2.TypeOfContainerWithoutView.NONE;
							
			
			
			StudioReportV2.buildRootTable(mgRoot,this.m_context, this.reportContent, containersWithoutView, null, lReportContainerSimpleOrGroup, lReportFilterXML, strViewsTabTEST, strGraphView, null, null, strXMLAnalysis, drAndgenerationMode);
			
			
			
		} catch (Exception err) {
			
			Text text = new Text("Report generation failed, please check your report template modeling.", false); 
			text.isHtml(true);
			this.reportContent.addText(text);
			
			// The logging session is opened on the root stored in this call. If the failure
			// happened before that assignment, the root is still null.
			ErrorLogFormater format = new ErrorLogFormater();
			format.openSession(mgRoot);
			format.addSessionInfo("Component", "Report Engine: StudioReportV2XML: getReportContent");
			format.logMessage("Report generation failed, please check your report template modeling. Error details: " + err);
			format.logError(err);
			format.closeSession();

		}
		

			
				
		return this.reportContent;

		}

	
	
	// Definition of a virtual data set
	public static class VirtualDataSetXML {
		
		public String m_strDefinitionId = "";
		public String m_strVirtualId = "";
		public String m_strViewId = "";
		
		// Collection and Property names and values
		public java.util.HashMap<String, String> m_mCollections = new java.util.HashMap();
		public java.util.HashMap<String, String> m_mProperties = new java.util.HashMap();
		
		public VirtualDataSetXML(String sDefinitionId) {
			m_strDefinitionId = sDefinitionId;
		}
		
		/**
		 * A repeated key replaces the earlier value.
		 */
		public void addCollection(String sKey, String sValue) {
			m_mCollections.put(sKey, sValue);
		}
		
		/**
		 * Produces "key_Val_value_End_" for each entry, for example {a=1} gives "a_Val_1_End_".
		 * Entry order follows the HashMap and is unspecified. With no entries it returns "empty"
		 * rather than "".
		 */
		public String getCollections() {
		
			String strCollections = "";
			for (java.util.Map.Entry<String, String> entry : m_mCollections.entrySet()) {
				strCollections = strCollections.concat(entry.getKey()).concat("_Val_").concat(m_mCollections.get(entry.getKey())).concat("_End_");
			}
			if (strCollections.equals("")) {
				strCollections = "empty";
			}
			return strCollections;
			
		}
		
		public void addProperty(String sKey, String sValue) {
			m_mProperties.put(sKey, sValue);
		}
		
		/**
		 * Same format as getCollections: "key_Val_value_End_" for each entry, or "empty" when
		 * there are none.
		 */
		public String getProperties() {
		
			String strProperties = "";
			for (java.util.Map.Entry<String, String> entry : m_mProperties.entrySet()) {
				strProperties = strProperties.concat(entry.getKey()).concat("_Val_").concat(m_mProperties.get(entry.getKey())).concat("_End_");
			}
			if (strProperties.equals("")) {
				strProperties = "empty";
			}
			return strProperties;
			
		}
	}
	
	
	// Definition of data structure for a container group/simple
	public static class ReportContainerSimpleOrGroupXML {
		
		public String m_strContainerId = "";
		public Boolean m_bIsSimple;
		
		public java.util.HashMap<String, ReportTableViewXML> m_mReportTableViewXML = new java.util.HashMap<String, ReportTableViewXML>();
		public java.util.HashMap<String, ReportMatrixViewXML> m_mReportMatrixViewXML = new java.util.HashMap<String, ReportMatrixViewXML>();
		public java.util.HashMap<String, ReportGraphViewXML> m_mReportGraphViewXML = new java.util.HashMap<String, ReportGraphViewXML>();
		
		
		public ReportContainerSimpleOrGroupXML(String sContainerId, boolean bIsSimple) {
			m_strContainerId = sContainerId;
			m_bIsSimple = bIsSimple;
		}
		
		// Adding the children (views)
		public void addReportTableViewXML(String sId, ReportTableViewXML reportTableView) {
			
			m_mReportTableViewXML.put(sId, reportTableView);
			
		}
		
		/**
		 * Returns null when no table view has this id.
		 */
		public ReportTableViewXML getReportTableViewXML(String sId) {
			
			return m_mReportTableViewXML.get(sId);
			
		}
		
		// Retrieve a list of the reportTableViewXML
		public java.util.List<ReportTableViewXML> getReportTableViewXML() {
			
			return new java.util.ArrayList<ReportTableViewXML>(m_mReportTableViewXML.values());
			
		}
		

		// Adding the children (views)
		public void addReportMatrixViewXML(String sId, ReportMatrixViewXML reportMatrixView) {
			
			m_mReportMatrixViewXML.put(sId, reportMatrixView);
			
		}
		
		/**
		 * Returns null when no matrix view has this id.
		 */
		public ReportMatrixViewXML getReportMatrixViewXML(String sId) {
			
			return m_mReportMatrixViewXML.get(sId);
			
		}
		
		// Retrieve a list of the reportMatrixViewXML
		public java.util.List<ReportMatrixViewXML> getReportMatrixViewXML() {
			
			return new java.util.ArrayList<ReportMatrixViewXML>(m_mReportMatrixViewXML.values());
			
		}
		

		
		// Adding graph views
		public void addReportGraphViewXML(String sId, ReportGraphViewXML reportGraphView) {
			
			m_mReportGraphViewXML.put(sId, reportGraphView);
			
		}
		
		/**
		 * Returns null when no graph view has this id.
		 */
		public ReportGraphViewXML getReportGraphViewXML(String sId) {
			
			return m_mReportGraphViewXML.get(sId);
			
		}
		
		// Retrieve a list of the reportGraphViewXML
		public java.util.List<ReportGraphViewXML> getReportGraphViewXML() {
			
			return new java.util.ArrayList<ReportGraphViewXML>(m_mReportGraphViewXML.values());
			
		}
		

		
		public String getContainerId() {
			return m_strContainerId;
		}
		
		
	}



	// Report Table View
	public static class ReportTableViewXML {
		
		public String m_strTableViewId = "";
		public String m_strTableViewName = "";
		public MegaObject m_mgobjReportDataSourceDefinition = null;
		public MegaObject m_mgobjReportDataSourceInstance = null;
		public String m_strVirtualDataSourceInstanceId = "";
				
		
		public String m_strReportTableViewContent = "";

		public String m_strReportTableViewGraphic = "";
		public String m_strLegend = "";
		public String m_strValues = "";
		public String m_strCategory = "";
				
		public java.util.List<ReportTableColumnXML> m_lReportTableColumnXML = new java.util.ArrayList<ReportTableColumnXML>();
		public java.util.List<ReportFilterXML> m_lReportFilterXML = new java.util.ArrayList<ReportFilterXML>();
		public java.util.List<ReportTableSubTotalXML> m_lReportTableSubTotalXML = new java.util.ArrayList<ReportTableSubTotalXML>(); 
		public boolean m_bIsVirtualDataSet = false;
		public String m_sCollections = "";
		public String m_sProperties = "";

		// Line limit, 0 by default
		public String m_strLineLimit = "0";
		
		
		public ReportTableViewXML(String sTableViewId) {
			m_strTableViewId = sTableViewId;
		}

		public void addReportTableColumnXML(ReportTableColumnXML tableColumn) {
			
			m_lReportTableColumnXML.add(tableColumn);
			
		}
				
		
		/**
		 * Returns the live list, so adding to it changes this view's filters.
		 */
		public java.util.List<ReportFilterXML> getReportFilterXML() {
			
			return m_lReportFilterXML;
			
		}
		
	}


	
	public static class ReportTableColumnXML {
		
		public String m_strTableColumnId = "";
		
		public String m_strTableColumnName = "";
		public MegaObject m_mgobjReportDataSetItem;
		
		public String  m_strReportColumnDisplayOrder = "";
		public String m_strReportColumnFunction = "";
		public String m_strReportColumnGroup = "";
		public String m_strReportColumnGroupOrder = "";
		public String m_strReportColumnSort = "";
		public String m_strReportColumnSortOrder = "";
		public String m_strReportColumnVisibility = "";
		public String m_strShowAllValues = "";	
		public String m_strReportTableSubTotal = "";
		
		public ReportTableColumnXML(String sTableColumnId) {

			m_strTableColumnId = sTableColumnId;

		}
		
	}

	
	/**
	 * Report filter definition
	 */
	public static class ReportFilterXML {
	
		public String m_strReportFilterId = "";
		
		public String m_strReportFilterName = "";
		public com.pribenia.modeling.api.MegaRoot m_mgRoot;
		public com.pribenia.modeling.api.MegaObject m_mgobjReportDataSetItem;
		
		public String m_strReportFilterInputType = "";
		public String m_strReportFilterBehavior = "";
		public String m_strReportFilterVisibility = "";

		
		public String m_strViewId = "";
		
		// Value, superior and inferior bounds
		public String m_strValueInferiorTo = "";
		public String m_strValueSuperiorTo = "";
		public String m_strValue = "";		
		
		public String m_strShowEmptyValues = "";

	
		public ReportFilterXML(String sId)
		{
			m_strReportFilterId = sId;
		}
		
		public String getReportFilterXMLId() {
			
			return this.m_strReportFilterId;
			
		}
		
		public String getViewId(){
			
			return this.m_strViewId;
		}
	}	
		
	

	/**
	 * One subtotal definition, which may hold several operations in insertion order.
	 */
	public static class ReportTableSubTotalXML{
		public com.pribenia.modeling.api.MegaRoot m_mgRoot;
		public String m_strReportTableSubTotalId = "";
		public String m_strReportTableSubTotalName = "";
		public String m_strReportOperationTitleDisplay = "";
		public String m_strGrandTotalTitleDisplay = "";
		public String m_strReportSubtotalType = "";
		// Several subtotal operations (e.g. one with sum and another with average)
		public java.util.List<ReportSubTotalOperationXML> m_lReportSubTotalOperationXML = new java.util.ArrayList<ReportSubTotalOperationXML>();
			
		
		
		public ReportTableSubTotalXML(String sReportTableSubTotalId) {
			this.m_strReportTableSubTotalId = sReportTableSubTotalId;
		}
	}
	
	
	
	// Structure dedicated to the report matrix
	public static class ReportMatrixViewXML {
		
		public String m_strMatrixViewId = "";
		public String m_strMatrixViewName = "";
		public MegaObject m_mgobjReportDataSourceDefinition = null;
		public MegaObject m_mgobjReportDataSourceInstance = null;
		public String m_strVirtualDataSourceInstanceId = "";
		
		public String m_strReportMatrixViewContent = "";
		public String m_strReportMatrixViewGraphic = "";		
		public boolean m_bIsVirtualDataSet = false;
		public String m_sCollections = "";
		public String m_sProperties = "";
		
		public java.util.List<ReportMatrixRowsXML> m_lReportMatrixRowsXML = new java.util.ArrayList<ReportMatrixRowsXML>();
		public java.util.List<ReportMatrixColumnsXML> m_lReportMatrixColumnsXML = new java.util.ArrayList<ReportMatrixColumnsXML>();
		public java.util.List<ReportMatrixCellXML> m_lReportMatrixCellXML = new java.util.ArrayList<ReportMatrixCellXML>();
		public java.util.List<ReportFilterXML> m_lReportFilterXML = new java.util.ArrayList<ReportFilterXML>();
				
		public ReportMatrixViewXML(String sMatrixViewId) {
			m_strMatrixViewId = sMatrixViewId;
		}
		
		/**
		 * Returns the live list, so adding to it changes this matrix view's filters.
		 */
		public java.util.List<ReportFilterXML> getReportFilterXML() {
			
			return m_lReportFilterXML;
			
		}
		
	}	
	
	// Matrix
	public static class ReportMatrixCellXML {
		
		public String m_strMatrixCellId = "";
		public String m_strMatrixCellName = "";
		public MegaObject m_mgobjReportDataSetItem;
		
		public String m_strCellDisplay = "";
		public String m_strValueFunction = "";
		
		public ReportMatrixCellXML(String sMatrixCellId) {
			this.m_strMatrixCellId = sMatrixCellId;
		}
		
	}
	
	// Matrix
	public static class ReportMatrixRowsXML {
		
		public String m_strMatrixRowId = "";
		public String m_strMatrixRowName = "";
		public MegaObject m_mgobjReportDataSetItem;
		
		public String m_strReportColumnSort = "";
		public String m_strShowAllValues = "";
		public String m_sShowTitle = "";

		
		public ReportMatrixRowsXML(String sMatrixRowId) {
			this.m_strMatrixRowId = sMatrixRowId;
		}
		
	}
	
	// Matrix
	public static class ReportMatrixColumnsXML {
		
		public String m_strMatrixColumnId = "";
		public String m_strMatrixColumnName = "";
		public MegaObject m_mgobjReportDataSetItem;
		
		public String m_strReportColumnSort = "";
		public String m_strShowAllValues = "";
		public String m_sShowTitle = "";
		
		public ReportMatrixColumnsXML(String sMatrixColumnId) {
			this.m_strMatrixColumnId = sMatrixColumnId;
		}
		
	}
	
	
	// Structure dedicated to the report graph
	public static class ReportGraphViewXML {
		
		public String m_strGraphViewId = "";
		public String m_strGraphViewName = "";
		public MegaObject m_mgobjReportDataSourceDefinition = null;
		public MegaObject m_mgobjReportDataSourceInstance = null;
		public boolean m_bIsVirtualGraphSet = false;
		
		// Collection and Property names and values
		public String m_sCollections = "";
		public String m_sProperties = "";
		
		public java.util.List<ReportFilterXML> m_lReportFilterXML = new java.util.ArrayList<ReportFilterXML>();
		
		public ReportGraphViewXML(String sGraphViewId) {
			m_strGraphViewId = sGraphViewId;
		}
		
		/**
		 * Returns the live list, so adding to it changes this graph view's filters.
		 */
		public java.util.List<ReportFilterXML> getReportFilterXML() {
			
			return m_lReportFilterXML;
			
		}
		
	}
	
	// Definition of a virtual graph set
	public static class VirtualGraphSetXML {
		
		public String m_strDefinitionId = "";
		public String m_strViewId = "";
				
		public java.util.HashMap<String, String> m_mCollections = new java.util.HashMap();
		public java.util.HashMap<String, String> m_mProperties = new java.util.HashMap();
		
		public VirtualGraphSetXML(String sDefinitionId) {
			m_strDefinitionId = sDefinitionId;
		}
		public void addCollection(String sKey, String sValue) {
			m_mCollections.put(sKey, sValue);
		}
		/**
		 * Produces "key_Val_value_End_" for each entry in unspecified order, or "empty" when there
		 * are none.
		 */
		public String getCollections() {
		
			String strCollections = "";
			for (java.util.Map.Entry<String, String> entry : m_mCollections.entrySet()) {
				strCollections = strCollections.concat(entry.getKey()).concat("_Val_").concat(m_mCollections.get(entry.getKey())).concat("_End_");
			}
			if (strCollections.equals("")) {
				strCollections = "empty";
			}
			return strCollections;
			
		}
		public void addProperty(String sKey, String sValue) {
			m_mProperties.put(sKey, sValue);
		}
		/**
		 * Same format as getCollections, and "empty" when there are no properties.
		 */
		public String getProperties() {
		
			String strProperties = "";
			for (java.util.Map.Entry<String, String> entry : m_mProperties.entrySet()) {
				strProperties = strProperties.concat(entry.getKey()).concat("_Val_").concat(m_mProperties.get(entry.getKey())).concat("_End_");
			}
			if (strProperties.equals("")) {
				strProperties = "empty";
			}
			return strProperties;
			
		}
		
	}
		
	
	
	/**
	 * A single subtotal operation. The concerned column is referenced by id.
	 */
	public static class ReportSubTotalOperationXML {
		
		public String m_strReportTableSubTotalOperationId = "";
		public String m_strReportTableSubTotalOperationName = "";
		public String m_strReportValueFunction = "";		
		public String m_strColumnConcernedId = "";
		
		public ReportSubTotalOperationXML(String sReportTableSubTotalOperationId){
			m_strReportTableSubTotalOperationId = sReportTableSubTotalOperationId;			
		}
		
		public String getReportSubTotalOperationId(){
			return m_strReportTableSubTotalOperationId;
		}
		
		
	}
			
}
