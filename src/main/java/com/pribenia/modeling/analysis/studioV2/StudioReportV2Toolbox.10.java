package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.DocumentRenderer;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.documentrenderers.AnalysisSingleton;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class StudioReportV2Toolbox
{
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
					else
						this.jvobjReportMatrixView.m_lReportFilterXML.add(jvobjReportFilterXML);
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
