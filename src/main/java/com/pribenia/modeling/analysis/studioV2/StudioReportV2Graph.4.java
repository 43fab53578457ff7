package com.pribenia.modeling.analysis.studioV2;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaErrorManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StudioReportV2Graph
{
	/**
	 * Builds the links of a graph set instance and applies the filters and layer styles of the report graph view.
	 */
	static public class GraphSetComputer
	{
		// fields
		private MegaObject				m_mgobjGraphSet				= null;
		private List<StudioReportV2Toolbox.ReportFilter>		m_lReportFilter				= new ArrayList<StudioReportV2Toolbox.ReportFilter>();
		// View whose layers give the style of each link.
		private ReportGraphView			m_jvobjReportGraphView		= null;
		
		
		public void getGraphSetValues(MegaCOMObject mpobjAppliInCours, List<GraphSetLink> lGraphSetLink, List<MegaObject> lmgobjGraphSetNodeInstances, List<MegaObject> lmgobjGraphSetLinkInstances)
		{
			if (m_mgobjGraphSet != null)
			{
				MegaRoot mpRoot = m_mgobjGraphSet.getRoot();
				MegaObject mpInstance = (MegaObject) m_mgobjGraphSet.getCollection("~zSbwyy(QRvPR[GraphSetCreate]").get(1);
				mpInstance.callMethod("~61RF8uLYRfV5[LoadNodes]");
				
				Map<String, GraphsetNode> lGraphsetNode = new HashMap<String, GraphsetNode>();
				
				// Extract nodes
				MegaCollection colNodes = mpInstance.getCollection("~Lh9N(8MQR1nQ[GraphSet Node]");
				MegaObject mgobjMegaGraphSetNode = null;
				Iterator<?> iterMegaGraphSetNode = colNodes.iterator();
				while(iterMegaGraphSetNode.hasNext())
				{
					mgobjMegaGraphSetNode = (MegaObject) iterMegaGraphSetNode.next();
					lmgobjGraphSetNodeInstances.add(mgobjMegaGraphSetNode);
				}
				
				for (MegaObject nodeInstance : lmgobjGraphSetNodeInstances)
				{
					// If "SUB" Node Type
					if (nodeInstance.getCollection("~rVM2bdmISfdT[GraphSet Super Path]").size() > 0 && nodeInstance.getCollection("~Fx)ZjAPoRHvI[GraphSet Node Definition]").size() > 1)
					{
						// SUPERPATH Defined --> SUB Node
						MegaCollection colNodeDef = nodeInstance.getCollection("~Fx)ZjAPoRHvI[GraphSet Node Definition]");
						MegaObject mgobjNodeDef = null;
						Iterator<?> iterNodeDef = colNodeDef.iterator();
						while(iterNodeDef.hasNext())
						{
							mgobjNodeDef = (MegaObject) iterNodeDef.next();
							
						
							GraphsetNode graphsetNode = new GraphsetNode(mpRoot,nodeInstance,mgobjNodeDef);
							graphsetNode.fillNodeProperties();
							
						
							// Get Path Id to differentiate SubNodes:
							String strPathId = "";
							MegaObject mgobjArcDef = null;
							MegaCollection colArcDef = mgobjNodeDef.getCollection("~TIni(RRORbL3[GraphSet Arc Definition to slave]");
							mgobjArcDef = (MegaObject) colArcDef.get(1);
							if (mgobjArcDef.exists())
							{
								MegaCollection colPathDef = mgobjArcDef.getCollection("~YMEezqQhSD)D[GraphSet Path Defined]");
								MegaObject mgobjPathDef = (MegaObject) colPathDef.get(1);
								if (mgobjPathDef.exists())
								{
									strPathId = mgobjPathDef.getProp("~H20000000550[_HexaIdAbs]");
								}
							}
							else
							{
								colArcDef = mgobjNodeDef.getCollection("~iQy4tK1(Rbn6[GraphSet Arc Definition from master]");
								mgobjArcDef = (MegaObject) colArcDef.get(1);
								if (mgobjArcDef.exists())
								{
									MegaCollection colPathDef = mgobjArcDef.getCollection("~YMEezqQhSD)D[GraphSet Path Defined]");
									MegaObject mgobjPathDef = (MegaObject) colPathDef.get(1);
									if (mgobjPathDef.exists())
									{
										strPathId = mgobjPathDef.getProp("~H20000000550[_HexaIdAbs]");
									}
								}
							}
							
							if(!strPathId.equals(""))
							{
								lGraphsetNode.put(graphsetNode.getNodeObject().getProp("~H20000000550[_HexaIdAbs]")+"_"+strPathId,graphsetNode);
							}
							else
							{
								lGraphsetNode.put(graphsetNode.getNodeObject().getProp("~H20000000550[_HexaIdAbs]"),graphsetNode);
							}
						}
					}
					else
					{
						GraphsetNode graphsetNode = new GraphsetNode(mpRoot,nodeInstance);
						graphsetNode.fillNodeProperties();
						
						lGraphsetNode.put(graphsetNode.getNodeObject().getProp("~H20000000550[_HexaIdAbs]"),graphsetNode);
					}
				}
				
				
				MegaObject mgobjMegaGraphSetLink = null;
				MegaCollection colLinks = mpInstance.getCollection("~bg9NpBMQRjoQ[GraphSet Link]");
				
				Iterator<?> iterMegaGraphSetLink = colLinks.iterator();
				while(iterMegaGraphSetLink.hasNext())
				{
					mgobjMegaGraphSetLink = (MegaObject) iterMegaGraphSetLink.next();
					lmgobjGraphSetLinkInstances.add(mgobjMegaGraphSetLink);
				}
				
				// Extract links
				int[] nbLink = new int[1];
				nbLink[0] = 1;
				
				int processLevel = 1;
				List<GraphSetLink> lLink = new ArrayList<GraphSetLink>();
				for (MegaObject mgobjGraphSetLinkInstance : lmgobjGraphSetLinkInstances)
				{
					getGraphSetLink(mpobjAppliInCours,mgobjGraphSetLinkInstance, lGraphsetNode, lLink, nbLink, processLevel);
				}
				
				// Add Standalone nodes:
				for (GraphsetNode currentGraphSetNode : lGraphsetNode.values())
				{
					if (currentGraphSetNode.isNodeAlone() && !currentGraphSetNode.isSubNode())
					{
						lLink.add(new GraphSetLink(mpobjAppliInCours,mpRoot,currentGraphSetNode));
					}
				}
				
				// Apply Virtual filters....
				for (StudioReportV2Toolbox.ReportFilter mypcFilter : m_lReportFilter)
				{
					// Virtual Filter
					if (mypcFilter.getReportFilterID().startsWith("VIRTUAL"))
					{
						if (mypcFilter.getColObjects() != null)
						{
							for (ReportGraphLayer layer : m_jvobjReportGraphView.getReportGraphLayers(true))
							{
								boolean bNotContained = true;
								for (Iterator<?> iterToBeTested = mypcFilter.getColObjects().iterator(); iterToBeTested.hasNext();)
								{
									MegaObject mgobjToBeTested = (MegaObject) iterToBeTested.next();
									if (mgobjToBeTested.sameID(layer.getReportGraphLayerID()))
									{
										bNotContained = false;
										break;
									}
								}
								if (bNotContained)
								{
									layer.setIsFiltered(true);
								}
								else
								{
									layer.setIsFiltered(false);
								}
							}
						}
					}
				}
				
				for (GraphSetLink ml : lLink)
				{
					for (StudioReportV2Toolbox.ReportFilter mypcFilter : m_lReportFilter)
					{
						mypcFilter.isFilteredForGraphSet(m_jvobjReportGraphView, ml);
						
						// apply filters to Path elements
						if (ml.getPathId()!=0) 
						{
							List<StudioReportV2Graph.GraphSetLink> lLinkElement = ml.getGraphPathElementArc();
							int linkElementSize = lLinkElement.size();
							boolean bIsFiltered = false;
							for (int linkElementIndex = 0; linkElementIndex < linkElementSize && !bIsFiltered; linkElementIndex ++)
							{
								GraphSetLink linkElement = lLinkElement.get(linkElementIndex);
								bIsFiltered = mypcFilter.isFilteredForGraphSet(m_jvobjReportGraphView, linkElement);
							}
							
							if (bIsFiltered)
							{
								ml.setArcDisplayed(false);
							}
						}
					}
					
					setAttributesFromGraphsetDefinition(ml);
					
					for (ReportGraphLayer layer : m_jvobjReportGraphView.getReportGraphLayers(true))
					{
						layer.setReportGraphLayerAttributes(ml);
						// apply graphlayer style to Path elements
						for (GraphSetLink linkElement : ml.getGraphPathElementArc())
						{
							layer.setReportGraphLayerAttributes(linkElement);
						}
					}
					
					if (ml.isInvertMasterSlave())
					{
						ml.invertMasterSlave();
					}
					
					// merge path arcs
					if (ml.getPathId()!=0) 
					{
						List<StudioReportV2Graph.GraphSetLink> lLinkElement = ml.getGraphPathElementArc();
						int linkElementSize = lLinkElement.size();
						
						if(linkElementSize>0){
							
							// pre treatment to consider if node of endpoint of path is visible or not.
							for (int linkElementIndex = 0; linkElementIndex < linkElementSize; linkElementIndex ++)
							{
								if (linkElementIndex!= 0) {
									GraphSetLink currentArc = lLinkElement.get(linkElementIndex);
									boolean bIsVisible = currentArc.isMasterVisible();
									if (!bIsVisible)
									{
										currentArc.setDisplayArcFromVisibility(false);
									}
								}
								
							}

							int linkElementIndexStart = 0;
							for (int linkElementIndex = 0; linkElementIndex < linkElementSize; linkElementIndex ++)
							{
								if (linkElementIndex > 0 && !lLinkElement.get(linkElementIndex).isDisplayArcFromVisibility())
								{
									lLinkElement.get(linkElementIndexStart).copyArcParameters(lLinkElement.get(linkElementIndex));
									if(linkElementIndex == linkElementSize-1){
										lLinkElement.get(linkElementIndexStart).setGraphsetNodeSlave(lLinkElement.get(linkElementSize-1).getGraphsetNodeSlave());
									}
								}
								else 
								{
									if (linkElementIndex > 0 && !lLinkElement.get(linkElementIndex-1).isDisplayArcFromVisibility()) {
										lLinkElement.get(linkElementIndexStart).setGraphsetNodeSlave(lLinkElement.get(linkElementIndex-1).getGraphsetNodeSlave());
									}
									linkElementIndexStart = linkElementIndex;
								}
							}
							
						}
					}
					
					if (!ml.isDisplayArcFromParam())
					{
						ml.setArcDisplayed(false);
					}
					
					lGraphSetLink.add(ml);
				}
				
			}
		}
	}
	
	
	/**
	 * This class allow to manage information and content of an 'Report Graph View'.
	 */
	static public class ReportGraphView extends StudioReportV2.ReportReusableContent
	{
		// fields
		private MegaObject                              m_mgobjReportGraphView                     	= null;	
		private MegaObject                              m_mgobjReportGraphSetDefinition            	= null;
		private MegaObject                              m_mgobjReportGraphSet                      	= null;	
		private boolean                                 m_bIsVirtualGraphSet                       	= false;
		private String                              	m_sCollections 	= "";
		private String 									m_sProperties	= "";
		private List<ReportGraphLayer>                  m_lReportGraphLayer                        	= new ArrayList<ReportGraphLayer>();
		private List<ReportGraphLayer>                  m_lReportGraphLayerRev                     	= new ArrayList<ReportGraphLayer>(); // REVERSED
		private List<StudioReportV2Style.ReportStyleCondition>              m_lReportStyleConditionsGraph              	= new ArrayList<StudioReportV2Style.ReportStyleCondition>();
		
		// constructor from MegaReportGraphView
		public ReportGraphView(MegaObject vMgobjReportGraphView)
		{
			super();			
			m_tContent = StudioReportV2.TypeOfReusableContent.GRAPH;
			m_strReportReusableContentId = vMgobjReportGraphView.getProp("~H20000000550[_HexaIdAbs]");
			m_strReportReusableContentName = vMgobjReportGraphView.getProp("~hXFYOdOKsC00[_GUIName]");
			
			// Retrieve MegaReportGraphView AutoLinked
			m_mgobjReportGraphView = vMgobjReportGraphView;
			
			// Retrieve MegaGraphSetDefinition linked
			MegaObject mgoMegaReportDataSource = null;
			try
			{
				mgoMegaReportDataSource = (MegaObject) ((MegaObject) vMgobjReportGraphView
				    .getCollection("~SIR8cLpEMD6E[Report Data Source]").get(1))
				    .getType(null);
			}
			catch (Exception e)
			{
				String msgError = "Report Graph View  " + vMgobjReportGraphView.megaField()+ "  has no Report DataSource.";
				MegaException repEx = new MegaException(msgError,
				                                        MegaException.Mode.APPLICATIF);
				repEx.setStackTrace(e.getStackTrace());
				MegaErrorManager.getErrorManager(vMgobjReportGraphView.getRoot())
				                .exceptionReport(repEx);
			}
			
			if (mgoMegaReportDataSource != null && mgoMegaReportDataSource.getType("~ZHniVIROR9u2[GraphSet Definition]").exists())
			{
				m_mgobjReportGraphSetDefinition = mgoMegaReportDataSource.getType("~ZHniVIROR9u2[GraphSet Definition]");
			}
			
			// Retrieve MegaReportGraphLayers linked
			for (Iterator<?> jtMgobj = m_mgobjReportGraphView
			    .getCollection("~ptOhovAnRnlV[Report Graph Layer]", new Object[] {"~410000000H00[Order]", "~Z20000000D60[Short Name]"}).iterator(); jtMgobj
			    .hasNext();)
			{
				MegaObject mgobjReportGraphLayer = (MegaObject) jtMgobj.next();
				m_lReportGraphLayer.add(new ReportGraphLayer(mgobjReportGraphLayer));
			}
			// Reverse this collection
			m_lReportGraphLayerRev = new ArrayList<ReportGraphLayer>(m_lReportGraphLayer);
			Collections.reverse(m_lReportGraphLayerRev);
			
			// Retrieve report filters
			for (Iterator<?> jtMgobj = m_mgobjReportGraphView
			    .getCollection("~MbJXmSx5M5)K[Report Element Filter]", new Object[] {"~410000000H00[Order]", "~Z20000000D60[Short Name]"}).iterator(); jtMgobj
			    .hasNext();)
			{
				MegaObject mgobjReportFilter = (MegaObject) jtMgobj.next();
				StudioReportV2Toolbox.ReportFilter mypcReportFilter = new StudioReportV2Toolbox.ReportFilter(mgobjReportFilter,m_strReportReusableContentId);
				m_lReportFilters.add(mypcReportFilter);
			}
			
			// Retrieve MegaReportStyleConditionGraphs linked
			for (Iterator<?> jtMgobj = m_mgobjReportGraphView.getCollection("~PCIhkqhWMnYM[Use Style on Condition]", new Object[] {"~410000000H00[Order]", "~Z20000000D60[Short Name]"}).iterator(); jtMgobj.hasNext();)
			{
				MegaObject mgobjReportStyleConditionGraph = (MegaObject) jtMgobj.next();
				StudioReportV2Style.ReportStyleCondition mypcReportStyleConditionGraph = new StudioReportV2Style.ReportStyleCondition(mgobjReportStyleConditionGraph, m_mgobjReportGraphView, StudioReportV2.TypeOfCondition.GRAPH);
				m_lReportStyleConditionsGraph.add(mypcReportStyleConditionGraph);
			}
			
			// Retrieve MegaReportGeneralStyleConditionGraph linked
			for (Iterator<?> jtMgobj = m_mgobjReportGraphView
			    .getCollection("~L5LaknfZMTYN[General Style]", new Object[] {"~410000000H00[Order]", "~Z20000000D60[Short Name]"}).iterator(); jtMgobj
			    .hasNext();)
			{
				MegaObject mgobjGeneralStyleConditionGraph = (MegaObject) jtMgobj.next();
				StudioReportV2Style.ReportStyleCondition mypcReportStyleConditionGraph = new StudioReportV2Style.ReportStyleCondition(mgobjGeneralStyleConditionGraph, m_mgobjReportGraphView, StudioReportV2.TypeOfCondition.GRAPH);
				m_lReportStyleConditionsGraph.add(mypcReportStyleConditionGraph);
			}
		}
		
		// constructor from a report graph view XML description
		public ReportGraphView(StudioReportV2XML.ReportGraphViewXML rGVXml)
		{
			super();			
			m_tContent = StudioReportV2.TypeOfReusableContent.GRAPH;
			m_strReportReusableContentId = rGVXml.m_strGraphViewId;
			m_strReportReusableContentName = rGVXml.m_strGraphViewName;
			m_mgobjReportGraphSet = rGVXml.m_mgobjReportDataSourceInstance;
			m_mgobjReportGraphSetDefinition = rGVXml.m_mgobjReportDataSourceDefinition;
			m_bIsVirtualGraphSet = rGVXml.m_bIsVirtualGraphSet;
			m_sCollections = rGVXml.m_sCollections;
			m_sProperties = rGVXml.m_sProperties;
			
			// Retrieve MegaReportGraphLayers linked
			for (Iterator<?> jtMgobj = m_mgobjReportGraphSetDefinition
			    .getCollection("~yGni0KRORb)2[GraphSubSet]", new Object[] {"~410000000H00[Order]", "~Z20000000D60[Short Name]"}).iterator(); jtMgobj
			    .hasNext();)
			{
				MegaObject mgobjReportGraphLayer = (MegaObject) jtMgobj.next();
				m_lReportGraphLayer.add(new ReportGraphLayer(mgobjReportGraphLayer));
			}
			// Reverse this collection
			m_lReportGraphLayerRev = new ArrayList<ReportGraphLayer>(m_lReportGraphLayer);
			Collections.reverse(m_lReportGraphLayerRev);
		}
		
		
			
		// operations
		
		/**
		 * Get Report Graph View MegaObject
		 * 
		 * @return MegaObject
		 */
		public MegaObject getReportGraphViewMegaObject()
		{
			return this.m_mgobjReportGraphView;
		}
		
		public MegaObject getGraphSetDefinition()
		{
			return m_mgobjReportGraphSetDefinition;
		}
		
		public MegaObject getGraphSet()
		{
			return m_mgobjReportGraphSet;
		}
		
		public boolean isVirtualGraphSet()
		{
			return m_bIsVirtualGraphSet;
		}
		
		public String getCollections()
		{
			String colls = m_sCollections;
			if (colls.equals("")){
				colls = "empty";
			}
			return colls;
		}
		
		public String getProperties()
		{
			String props = m_sProperties;
			if (props.equals("")){
				props = "empty";
			}
			return props;
		}
		
		/**
		 * Get Report Graph Layers Collection
		 * 
		 * @param bIsNormalSort
		 * @return List<ReportGraphLayer>
		 */
		public List<ReportGraphLayer> getReportGraphLayers(boolean bIsNormalSort)
		{
			if (bIsNormalSort)
				return m_lReportGraphLayer;
			else
				return m_lReportGraphLayerRev;
		}
		
		/**
		 * Get ReportStyleCondition GraphView conditions
		 * 
		 * @return List<ReportStyleCondition>
		 */
		public List<StudioReportV2Style.ReportStyleCondition> getReportStyleConditionsGraph()
		{
			return m_lReportStyleConditionsGraph;
		}
	}
	
	/**
	 * One Level of the Graph.
	 */
	static public class ReportGraphLayer
	{
		// MAReportGraphLayer fields
		private MegaObject      m_mgobjReportGraphLayer                 = null;
		private MegaCollection m_mgcolReportGraphArc = null;
		private String 			m_strReportGraphLayerVisibility 		= "V";
		private boolean	m_bIsFiltered 					= false;
		
		// GraphSetNodeDescription fields
		public MegaCollection m_mgcolGraphSetNodeDescription;
		public MegaCollection m_mgcolGraphSetSubSet;
		public MegaCollection m_mgcolGraphSetAssociation;

		
		// Maps
		private Map<String, String>  m_mGraphSetArcDefinitionFromReportGraphArc = new HashMap<String, String>();
		private Map<String, String>  m_mGraphSetNodeDefinitionFromReportGraphNode  		= new HashMap<String, String>();
		private Map<String, String>  m_mGraphSetFieldDefinitionFromReportGraphProperty  	= new HashMap<String, String>();
		private Map<String, String>  m_mReportGraphNodeProperties  						= new HashMap<String, String>();
		private Map<String, String>  m_mReportGraphArcProperties  						= new HashMap<String, String>();
		private Map<String, String>  m_mReportGraphPropertyProperties  					= new HashMap<String, String>();
		private Map<String, String>  m_mReportGraphNodeNameProperties  					= new HashMap<String, String>();
		
		// ReportStyleCondition fields
		private List<StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditionsLayer                  		= new ArrayList<StudioReportV2Style.ReportStyleCondition>();
		private List<StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditionsNode                  		= new ArrayList<StudioReportV2Style.ReportStyleCondition>();
		private List<StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditionsArc                  		= new ArrayList<StudioReportV2Style.ReportStyleCondition>();
		private List<StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditionsProperty                  	= new ArrayList<StudioReportV2Style.ReportStyleCondition>();
		
		// Register GraphLayerBase MegaAttributes :
		final static private String                strMAReportGraphNodeDisplay                  = "~ZvKjg4y(R9RR[Report Graph Node Display]";
		final static private String                strMAReportGraphArcDirection                 = "~bxKjx0z(RzWS[Report Graph Arc Direction]";
		final static private String                strMAReportGraphArcDisplay                   = "~kxKjevy(RzES[Report Graph Arc Display]";
		final static private String                strMAReportGraphArcGroupAbove                = "~kuKj2)y(RDTS[Report Graph Arc Group Above]";
		final static private String                strMAReportGraphPropertyReplaceNodeObject    = "~mLy5jXJxSXe7[Replace Node Object]";
		final static private String                strMAReportGraphPropertyDisplayInTooltips    = "~wMy56YJxSbh7[Display in Tooltips]";
		final static private String                strMAReportGraphPropertyReplaceName          = "~yNy5QYJxSTk7[Replace Name]";
		final static private String                strMAReportGraphPropertyDisplayPicture       = "~zKy5iYJxSLn7[Display Picture]";
		final static private String                strMAReportGraphNodeNameDisplay       		 = "~aNX5HRXfSfcP[Report Graph Node Name Display]";
		
	}	

}
