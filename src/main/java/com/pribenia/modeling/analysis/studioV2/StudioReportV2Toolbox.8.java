package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.BlankItem;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaErrorManager;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is a toolbox that is used to render the different StudioReport elements.
*/
public class StudioReportV2Toolbox {



    public static class DataSetComputer {
        
        private MegaObject m_mgobjDataSet;    // The report dataset
        private String m_strMegaField = "";   // The report dataset mega field if not virtual
        private boolean m_bIsVirtual = false; // True if report dataset is virtual
        private List<ReportFilter> m_lReportFilter = new ArrayList<ReportFilter>();
        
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
        	
    		String[] arStrContentAndDataSourceName = strContentAndDataSourceName.split("Y_Y");
    		
    		if ( arStrContentAndDataSourceName.length > 0 && arStrContentAndDataSourceName[0].length() > 1 ) {
    			
    			String[] arStrContentAndDataSource = arStrContentAndDataSourceName[0].split("%%_%%");
    			
    			for (int i = 0 ; i < arStrContentAndDataSource.length && ! bIsDataSetFound ; i = i + 6) {
    				String strContentName = arStrContentAndDataSource[i];
    				if ( strContentName.equals(reusableContent.getReportReusableContentId()) ) {
    					String strReportDataSet = arStrContentAndDataSource[i+1]; 
    					
    					if ( ! strReportDataSet.startsWith("VIRTUAL") ) {
    						m_mgobjDataSet = (MegaObject)(root.getCollection("~)ilXTIGrKPiB[Report DataSet]").
    								                          get(root.currentEnvironment().toolkit().getIDFromString(strReportDataSet)));
    						m_strMegaField = m_mgobjDataSet.megaUnnamedField();
    					}
    					else {
    						m_bIsVirtual = true;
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
    			
    			MegaObject megaoAnalysisTemplate = megaoReportTemplate ;
    			MegaObject megaoAnalysisSpecificReport = megaoReport ;
    				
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
    					
    				Analysis megaAnalysis = (Analysis) (new AnalysisPlugin()).newAnalysisFromXMLString(root, strXMLReportContent);	    				
    					
    				megaoAnalysisTemplate = megaAnalysis.getAnalysisTemplateObject();
    				
        			List<MegaObject> lReportContents = megaAnalysis.getChapters();
        			
        			if ( lReportContents != null && lReportContents.size() != 0 ) {
        				for (MegaObject report : lReportContents) {
        					if ( report.getClassObject().sameID("~ezHXsMuE3fG0[Report]") ) {
        						megaoAnalysisSpecificReport = report ;
        						break;
        					}
        				}
        			}    					
    			}
    			
    			if ( megaoAnalysisSpecificReport != null && megaoAnalysisSpecificReport.exists() && megaoAnalysisSpecificReport.getClassObject().sameID("~ezHXsMuE3fG0[Report]") ) {
    					
    				if ( megaoAnalysisTemplate != null && megaoAnalysisTemplate.exists() ) {

    					boolean bIsMetaAssociationMergeDone = false ; 
    					
    					// Retrieve the dataset definition
    					
    					MegaObject megaoDataSetDefinition = null ;
    					
    					try {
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
    								
    								if ( mgcolViews.size() == 0 || mgcolViews.get(megaoView.getID()).exists() ) {
    								
    									for ( MegaObject megaoMetaAssociation : megaoReportParameterPresentation.getCollection("~46WHcebpEHMF[Element with Property]") ) {
    									
    										MegaObject megaoReportClass  = megaoMetaAssociation.getType(null) ;
    	
    										if ( megaoReportClass.getClassObject().sameID("~ezHXsMuE3fG0[Report]") && megaoReportClass.sameID(megaoAnalysisSpecificReport.getID()) ) { 
    											
    											MegaObject megaoDataSourceParameter = megaoReportParameterPresentation.getCollection("~oDMr2TWnMb6R[Data Source Parameter]").get(megaoDataSetDefinitionParameters.getID()) ;

    											if ( megaoDataSourceParameter.exists()) {
    											
    												MegaCollection mgcolColType = megaoReportParameterPresentation.getCollection("~KOTxwFGkELDU[Collection Type]") ;
    													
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

    												Object repObj  = megaoAnalysisSpecificReport.getProp(megaoReportParameterPresentation.megaField(),"internal");
    													Object dataSet = m_mgobjDataSet.getProp(megaoDataSetDefinitionParameters.megaField(),"internal");
    													
    													try {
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
    						
    							MegaObject megaoDataSetStructure = m_mgobjDataSet.getCollection("~rLU9sCZtKLx6[Report DataSet Definition]").get(1).getCollection("~NMU9ZfYtKHh6[Report DataSet Structure]").get(1) ;
    						
    							root.currentEnvironment().resources().basedObj.invokeMethod("DiscardObject", new Object[]{megaoDataSetStructure.megaField()});
    							
    							root.invokeMethod("CollectionCacheReset",
    			            		  		                new Object[]{m_mgobjDataSet.megaField(),megaoDataSetStructure.megaField()});
    						}
    					}
    				}
    			
    				// 5 - Render an error to the Item if needed.
    			
    				if ( bIsApplicationError ) {
    					Text titleText = new Text("~iWG)JpX3N1x8[Report Parameter Merge Problem]",true);
    					reportContent.addText(titleText);
    				}
    			}
    			
    			for (ReportFilter filter : reusableContent.getReportFilters() ) {
    				
    				boolean bIsFilterToApply = true ;
    				
    				// Only filter when specified in the FILTERS part if any is specified 
    				
    				if ( arStrContentAndDataSourceName.length == 2 && arStrContentAndDataSourceName[1].contains("FILTERS")) {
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
    					
    					filter.setDataSource(m_mgobjDataSet);
    					filter.setContentAndDataSource(strContentAndDataSourceName);
    				
    					if (filter.isXMLReportFilter()) {
    						filter.buildInitialValues_XML();
    					}
    					else {
    						filter.buildInitialValues_MegaObject(strXMLReportContent);
    					}
    				
    					// Set the specific filter if there was one
    				
    					if (! strParametersFiltersFieldsOnly.equals("") ) {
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
        		MegaCollection megaoCollection = m_mgobjDataSet.getCollection("~Yvazr2mvKf21[DataSet Create]");
        		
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
    	
    	View view = null ;
    	
    	List<ReportFilter> l_megaRepFilters_NotHidden = new ArrayList<ReportFilter>();
    	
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
    			
    		BlankItem blankFixedSpace       = new BlankItem();
    		blankFixedSpace.getItemRenderer().addParameter("columnwidth",nSpacingBetweenColumns + "px");

    		BlankItem blankSmallSpace       = new BlankItem();
    		blankSmallSpace.getItemRenderer().addParameter("columnwidth","0px");

    		BlankItem blankItem      = new BlankItem();
    		
    		Text megaoText = new Text("&nbsp;",false);
            megaoText.isHtml(true);
            
            Text megaoTextSmall = new Text("",false);
            megaoTextSmall.isHtml(false);
            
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
            
    		if (nMaxNumberOfElemPerLine != 0 && nSize / nMaxNumberOfElemPerLine != 0 ) {
    			
    			int nRemainder    = nSize % nMaxNumberOfElemPerLine;
    			int nDivision     = nSize / nMaxNumberOfElemPerLine;
    			int nDivisionPlus = 0 ;
    			
    			if ( nRemainder != 0 )
    				nDivisionPlus = 1 ;
    			
    			// Keep track on the label filter number managed
    			int nFilterLabelIndex = 0 ;
    			
    			dimensionY.setSize(nDivision+nDivisionPlus);
    			
    			if ( nSpacingBetweenColumns != 0 ) {
    				nCol = 3 * nMaxNumberOfElemPerLine - 1; 
    				dimensionX.setSize(nCol);
    			}
    			else {
    				nCol = 2 * nMaxNumberOfElemPerLine ;
    				dimensionX.setSize(nCol);
    			}
    			
    			for ( int nListIndex = 1 ; nListIndex <= ( nDivision + nDivisionPlus ) ; nListIndex++) {
    				for ( int nColIndex = 1 ; nColIndex <= nCol && nFilterLabelIndex < nSize ; nColIndex++) {
    					
    					ReportFilter currentFilter = l_megaRepFilters_NotHidden.get(nFilterLabelIndex);
    					
    					String strFilterNameView = currentFilter.getReportFilterName();
    					
    					nFilterLabelIndex ++ ; 
    					
    					dataset.addItem(getFilterViewExtJS(comRoot, content,currentFilter, strFilterNameView, bIsExportEnabled, l_megaAnalysissources, l_megadatasources), nListIndex + "," + nColIndex );	
    					dimensionX.addItem(blankItem);
    					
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
    						dataset.addItem(refreshButton, nListIndex + "," + (nColIndex+1) );
    						dimensionX.addItem(blankItem);
    						
    						nColIndex ++ ; 
    					}
    					else {
    						dataset.addItem(megaoText, nListIndex + "," + (nColIndex+1) );	
    						dimensionX.addItem(blankSmallSpace);
    						nColIndex ++ ; 
    					}    						
    					
						// Add the spacing between the columns - handle -1 depending on the # dimension size
					
						if ( nSpacingBetweenColumns != 0 && nColIndex != nCol ) {
							dataset.addItem(megaoText, nListIndex + "," + (nColIndex+1) );	
		    				dimensionX.addItem(blankFixedSpace);
							nColIndex ++ ;
						}
    					
    				}// for column
    			}// for line
    		}
    		else {
    			dimensionY.setSize(1);
    			
    			if ( nSpacingBetweenColumns != 0 ) {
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

        html.append("<img id=\"FilterClickImage" + reportFilter.getReportFilterID() + "\" style=\"cursor:pointer; vertical-align:middle;\" ");
        
        if ( reportFilter.isFilterInitialized() ) {
        	String strIconNameWhite   = AnalysisRenderingToolbox.getResourceURL("report_filter_white.png",comRoot,reportFilter.getRoot()); 
        	html.append(" src=\"");
        	html.append(strIconNameWhite);
        	html.append("\"");
        }
        
        String strExtJSShow = reportFilter.getExtJSScript(comRoot,l_megaAnalysissources,l_megadatasources, false) ;
        
        // Escape the single quotes used to delimit the onClick attributes
        
        strExtJSShow = strExtJSShow.replace("'", "&apos;");
        
        html.append(" onClick='" + strExtJSShow + "' ></img>");
    	html.append("<span      id=\"FilterClick" + reportFilter.getReportFilterID() + "\" " + 
                            "style=\"cursor:pointer; vertical-align:middle; font-family:roboto; font-size:12px; font-weight:normal;  \" " +
    		                "onClick='" + strExtJSShow + "'>" );
    	html.append("&nbsp;&nbsp;&nbsp;");
    	html.append(strFilterNameView);
    	html.append("&nbsp;&nbsp;&nbsp;");
    	html.append("</span>");
    	
        // Add the popup image       
        html.append("<img id=\"FilterClickHDPOD" + reportFilter.getReportFilterID() + "\" style=\"cursor:pointer; vertical-align:middle;\"");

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
        
		View filterView = new View(content.addDataset(dataset));
		filterView.setEditable(false) ;
        filterView.addRenderer("~WCgdfMQqBzc1[table]");
        filterView.addParameter("borderWidth","1");
        filterView.addParameter("bordercolor","DCDCDC");
        
        dataset.addItem(megaoText, "1,1");  
        
        return filterView;
    }
}
