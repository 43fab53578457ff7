package com.pribenia.modeling.analysis.studioV2;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StudioReportV2Graph
{	
	
	public static class ReportGraphLayer
	{
		
		private MegaObject m_mgobjReportGraphLayer = null;
		private MegaCollection m_mgcolReportGraphArc = null; 
		private String m_strReportGraphLayerVisibility = "V";
		private boolean m_bIsFiltered = false;
		
		// graph set (system) elements
		public MegaCollection m_mgcolGraphSetNodeDescription;
		public MegaCollection m_mgcolGraphSetSubSet;
		public MegaCollection m_mgcolGraphSetAssociation;
			
		// Correspondance Report >> System
		private Map<String, String> m_mGraphSetArcDefinitionFromReportGraphArc = new HashMap<String, String>();
		private Map<String, String> m_mGraphSetNodeDefinitionFromReportGraphNode = new HashMap<String, String>();
		private Map<String, String> m_mGraphSetFieldDefinitionFromReportGraphProperty = new HashMap<String, String>();
		
		// properties on report graph element
		private Map<String, String> m_mReportGraphNodeProperties = new HashMap<String, String>();
		private Map<String, String> m_mReportGraphArcProperties = new HashMap<String, String>();
		
		// properties on report graph properties
		private Map<String, String> m_mReportGraphPropertyProperties = new HashMap<String, String>();
		
		// name properties on report graph element
		private Map<String, String> m_mReportGraphNodeNameProperties = new HashMap<String, String>();
		
		// style conditions
		private List<StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditionsLayer = new ArrayList<StudioReportV2Style.ReportStyleCondition>();
		private List<StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditionsNode = new ArrayList<StudioReportV2Style.ReportStyleCondition>();
		private List<StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditionsArc = new ArrayList<StudioReportV2Style.ReportStyleCondition>();
		private List<StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditionsProperty = new ArrayList<StudioReportV2Style.ReportStyleCondition>();
		
		public ReportGraphLayer(MegaObject p_mgobjReportGraphLayer)
		{
			MegaRoot mgt = p_mgobjReportGraphLayer.getRoot();
			m_mgcolGraphSetNodeDescription = mgt.getSelection("");
			m_mgcolGraphSetSubSet = mgt.getSelection("");
			m_mgcolGraphSetAssociation = mgt.getSelection("");
			m_mgcolReportGraphArc = mgt.getSelection("");
			
			if (!p_mgobjReportGraphLayer.getType(null).getClassObject().sameID("~syrM0eBmRLdC[Report Graph Layer]"))
			{
				m_mgcolGraphSetSubSet.insert(p_mgobjReportGraphLayer);
			}
			else
			{
				m_mgobjReportGraphLayer = p_mgobjReportGraphLayer;
				m_strReportGraphLayerVisibility = m_mgobjReportGraphLayer.getProp("~LsOhZ3BnRb2W[Report GraphView Visibility]");
				if (m_strReportGraphLayerVisibility.equals("H"))
				{
					m_bIsFiltered = true;
				}
			
				// insert report graph layer's data from system element in order to build the filters
				m_mgcolGraphSetSubSet.insert(m_mgobjReportGraphLayer.getCollection("~WJR8HPpEMfRE[Data Source Element]"));
			
				// read graph set objects
				MegaCollection mgColReportNodes = m_mgobjReportGraphLayer.getCollection(
						"~ZPosSBkqRnqA[Report Graph Node]"
						,-1, "~410000000H00[Order]"
						,-1, "~Z20000000D60[Short Name]");
	
				int 			nCountReportNodes 			= mgColReportNodes.size();
				MegaObject  	mgobjCurrentReportNode		= null;
				MegaObject	 	mgobjCurrentGraphSetNode	= null;
				String			strReportNodeIDName			= "";
				String			strReportNodePropertyValue	= "";
				
				for (int nReportNodeIndex = 1; nReportNodeIndex <= nCountReportNodes; nReportNodeIndex++)
				{
					// add the node definition/description for the graph set
					mgobjCurrentReportNode = mgColReportNodes.get(nReportNodeIndex);
					m_mgcolGraphSetNodeDescription.insert(mgobjCurrentReportNode.getCollection("~HRos1CkqRHvA[GraphSet Node Description]"));
					mgobjCurrentGraphSetNode = mgobjCurrentReportNode.getCollection("~HRos1CkqRHvA[GraphSet Node Description]").get(1);
					m_mGraphSetNodeDefinitionFromReportGraphNode.put(mgobjCurrentReportNode.megaField(), mgobjCurrentGraphSetNode.megaField());
					
					// add read properties for node element
					strReportNodeIDName = mgobjCurrentGraphSetNode.megaField();
					strReportNodePropertyValue = mgobjCurrentReportNode.getProp("~ZvKjg4y(R9RR[Report Graph Node Display]");
					m_mReportGraphNodeProperties.put(strReportNodeIDName, strReportNodePropertyValue);
					
					strReportNodePropertyValue = mgobjCurrentReportNode.getProp("~aNX5HRXfSfcP[Report Graph Node Name Display]");
					m_mReportGraphNodeNameProperties.put(strReportNodeIDName, strReportNodePropertyValue);
					
					// Report Style Condition - node
					MegaCollection mgColReportGraphStyleNodeConditions = mgobjCurrentReportNode.getCollection(
							"~PCIhkqhWMnYM[Use Style on Condition]"
							,"~410000000H00[Order]"
							,"~Z20000000D60[Short Name]");
					Iterator itReportGraphStyleConditionNode = mgColReportGraphStyleNodeConditions.iterator();
					while (itReportGraphStyleConditionNode.hasNext())
					{
						MegaObject mgReportStyleCondition= (MegaObject)itReportGraphStyleConditionNode.next();
						StudioReportV2Style.ReportStyleCondition reportStyleConditionNode = new StudioReportV2Style.ReportStyleCondition(mgReportStyleCondition, mgobjCurrentReportNode, StudioReportV2.TypeOfCondition.NODE);
						m_lReportStyleConditionsNode.add(reportStyleConditionNode);
					}
					
					// position of the property within the sorted node properties
					int nCountReportNodeProperty = 1;
					MegaCollection mgColReportNodeProperties = mgobjCurrentReportNode.getCollection("~kpZNAD7vRH2D[Report Graph Property]"
							,"~410000000H00[Order]"
							,"~Z20000000D60[Short Name]");
					MegaObject mgobjCurrentReportNodeProperty = null;
					Iterator itReportNodeProperties = mgColReportNodeProperties.iterator();
					while (itReportNodeProperties.hasNext())
					{
						mgobjCurrentReportNodeProperty = (MegaObject)itReportNodeProperties.next();
						
						// Report Style Condition - properties
						MegaCollection mgColReportGraphStylePropertyConditions = mgobjCurrentReportNodeProperty.getCollection(
								"~PCIhkqhWMnYM[Use Style on Condition]"
								,"~410000000H00[Order]"
								,"~Z20000000D60[Short Name]");
						Iterator itReportStylePropertyConditions = mgColReportGraphStylePropertyConditions.iterator();
						while (itReportStylePropertyConditions.hasNext())
						{
							MegaObject mgReportStyleCondition= (MegaObject)itReportStylePropertyConditions.next();
							StudioReportV2Style.ReportStyleCondition reportStyleConditionProperty = new StudioReportV2Style.ReportStyleCondition(mgReportStyleCondition, mgobjCurrentReportNodeProperty, StudioReportV2.TypeOfCondition.PROPERTY);
							reportStyleConditionProperty.setReportReferenceElement(mgobjCurrentReportNode);
							m_lReportStyleConditionsProperty.add(reportStyleConditionProperty);
						}
						
						// get graph set property
						MegaObject mgobjCurrentGraphSetProperty = mgobjCurrentReportNodeProperty.getCollection("~i)9sRWVqRzn5[GraphSet Property]").get(1);
						m_mGraphSetFieldDefinitionFromReportGraphProperty.put(mgobjCurrentReportNodeProperty.megaField(), 
								mgobjCurrentGraphSetProperty.megaField().concat("##").concat(Integer.toString(nCountReportNodeProperty)));
						
						// Store properties from all the reportnode properties 
						strReportNodePropertyValue = mgobjCurrentReportNodeProperty.getProp("~mLy5jXJxSXe7[Replace Node Object]");
						String strNewProperty = strReportNodePropertyValue;
						
						strReportNodePropertyValue = mgobjCurrentReportNodeProperty.getProp("~wMy56YJxSbh7[Display in Tooltips]");
						strNewProperty = strNewProperty.concat("&&").concat(strReportNodePropertyValue);
						
						strReportNodePropertyValue = mgobjCurrentReportNodeProperty.getProp("~yNy5QYJxSTk7[Replace Name]");
						strNewProperty = strNewProperty.concat("&&").concat(strReportNodePropertyValue);
						
						strReportNodePropertyValue = mgobjCurrentReportNodeProperty.getProp("~zKy5iYJxSLn7[Display Picture]");
						strNewProperty = strNewProperty.concat("&&").concat(strReportNodePropertyValue);
						
						m_mReportGraphPropertyProperties.put(strReportNodeIDName.concat(mgobjCurrentGraphSetProperty.megaField()), strNewProperty);
						
						nCountReportNodeProperty++;
					}
				}
			
				// read graph set arcs
				MegaCollection mgColReportArcs = m_mgobjReportGraphLayer.getCollection(
						"~lQoslDkqRD0B[Report Graph Arc]");
			
				MegaObject  	mgobjCurrentReportArc 				= null;
				MegaObject	 	mgobjCurrentGraphSetArcAssociation	= null;
				String			strReportArcIDName					= "";
				String			strReportArcPropertyValue			= "";
				String			strReportArcNewValue				= "";
				
				Iterator itReportArcs = mgColReportArcs.iterator();
				while (itReportArcs.hasNext())
				{
					// add the arc definition/description for the graph set
					mgobjCurrentReportArc = (MegaObject)itReportArcs.next();
					m_mgcolReportGraphArc.insert(mgobjCurrentReportArc);
					m_mgcolGraphSetAssociation.insert(mgobjCurrentReportArc.getCollection("~qa)6L1oqRb4D[GraphSet Association]"));
					mgobjCurrentGraphSetArcAssociation = mgobjCurrentReportArc.getCollection("~qa)6L1oqRb4D[GraphSet Association]").get(1);
					m_mGraphSetArcDefinitionFromReportGraphArc.put(mgobjCurrentReportArc.megaField(), mgobjCurrentGraphSetArcAssociation.megaField());
					
					// add read properties for arc element
					strReportArcIDName = mgobjCurrentGraphSetArcAssociation.megaField();	
					strReportArcNewValue = mgobjCurrentReportArc.getProp("~bxKjx0z(RzWS[Report Graph Arc Direction]");
					strReportArcNewValue = strReportArcNewValue.concat("##");
					
					strReportArcNewValue = strReportArcNewValue.concat(mgobjCurrentReportArc.getProp("~kxKjevy(RzES[Report Graph Arc Display]"));
					strReportArcNewValue = strReportArcNewValue.concat("##");
					
					strReportArcNewValue = strReportArcNewValue.concat(mgobjCurrentReportArc.getProp("~lRflPIzRSD60[Report Graph Arc Group]"));
					strReportArcNewValue = strReportArcNewValue.concat("##");
					
					strReportArcNewValue = strReportArcNewValue.concat(mgobjCurrentReportArc.getProp("~WPflBQzRSzT0[Report Graph Arc Path Display]"));
					strReportArcNewValue = strReportArcNewValue.concat("##");
					
					strReportArcNewValue = strReportArcNewValue.concat(mgobjCurrentReportArc.getProp("~kuKj2)y(RDTS[Report Graph Arc Group Above]"));
					strReportArcNewValue = strReportArcNewValue.concat("##");
					
					strReportArcNewValue = strReportArcNewValue.concat(mgobjCurrentReportArc.getProp("~jAuM4qbTSjcC[Report Graph Arc Group - Object or Field]"));
					strReportArcNewValue = strReportArcNewValue.concat("##");
					
					strReportArcNewValue = strReportArcNewValue.concat(mgobjCurrentReportArc.getProp("~g1EhTsQjSXpI[Report Graph Arc Drilldow On]"));
					strReportArcNewValue = strReportArcNewValue.concat("##");
					
					strReportArcNewValue = strReportArcNewValue.concat(mgobjCurrentReportArc.getProp("~H0EhFvQjSj2J[Report Graph Arc Group - Drilldown On - Object or Field]"));
					strReportArcNewValue = strReportArcNewValue.concat("##");
					
					m_mReportGraphArcProperties.put(strReportArcIDName, strReportArcNewValue);
					
					// Report Style Condition - arc
					MegaCollection mgColReportGraphStyleArcConditions = mgobjCurrentReportArc.getCollection(
							"~PCIhkqhWMnYM[Use Style on Condition]"
							,"~410000000H00[Order]"
							,"~Z20000000D60[Short Name]");
					Iterator itReportGraphStyleConditionArc = mgColReportGraphStyleArcConditions.iterator();
					while (itReportGraphStyleConditionArc.hasNext())
					{
						MegaObject mgReportStyleCondition= (MegaObject)itReportGraphStyleConditionArc.next();
						StudioReportV2Style.ReportStyleCondition reportStyleConditionArc = new StudioReportV2Style.ReportStyleCondition(mgReportStyleCondition, mgobjCurrentReportArc, StudioReportV2.TypeOfCondition.ARC);
						m_lReportStyleConditionsArc.add(reportStyleConditionArc);
					}
					
					// position of the property within the sorted arc properties
					int nCountReportArcProperty = 1;
					MegaCollection mgColReportArcProperties = mgobjCurrentReportArc.getCollection("~kpZNAD7vRH2D[Report Graph Property]"
							,"~410000000H00[Order]"
							,"~Z20000000D60[Short Name]");
					MegaObject mgobjCurrentReportArcProperty = null;
					Iterator itReportArcProperties = mgColReportArcProperties.iterator();
					while (itReportArcProperties.hasNext())
					{
						mgobjCurrentReportArcProperty = (MegaObject)itReportArcProperties.next();
						// Report Style Condition - properties
						MegaCollection mgColReportGraphStylePropertyConditions = mgobjCurrentReportArcProperty.getCollection(
								"~PCIhkqhWMnYM[Use Style on Condition]"
								,"~410000000H00[Order]"
								,"~Z20000000D60[Short Name]");
						Iterator itReportStylePropertyConditions = mgColReportGraphStylePropertyConditions.iterator();
						while (itReportStylePropertyConditions.hasNext())
						{
							MegaObject mgReportStyleCondition= (MegaObject)itReportStylePropertyConditions.next();
							StudioReportV2Style.ReportStyleCondition reportStyleConditionProperty = new StudioReportV2Style.ReportStyleCondition(mgReportStyleCondition, mgobjCurrentReportArcProperty, StudioReportV2.TypeOfCondition.PROPERTY);
							reportStyleConditionProperty.setReportReferenceElement(mgobjCurrentReportArc);
							m_lReportStyleConditionsProperty.add(reportStyleConditionProperty);
						}
						
						// get graph set property
						MegaObject mgobjCurrentGraphSetProperty = mgobjCurrentReportArcProperty.getCollection("~i)9sRWVqRzn5[GraphSet Property]").get(1);
						m_mGraphSetFieldDefinitionFromReportGraphProperty.put(mgobjCurrentReportArcProperty.megaField(), 
								mgobjCurrentGraphSetProperty.megaField().concat("##").concat(Integer.toString(nCountReportArcProperty)));
						
						// Store properties from all the reportarc properties 
						strReportArcPropertyValue = mgobjCurrentReportArcProperty.getProp("~mLy5jXJxSXe7[Replace Node Object]");
						String strNewProperty = strReportArcPropertyValue;
						
						strReportArcPropertyValue = mgobjCurrentReportArcProperty.getProp("~wMy56YJxSbh7[Display in Tooltips]");
						strNewProperty = strNewProperty.concat("&&").concat(strReportArcPropertyValue);
						
						strReportArcPropertyValue = mgobjCurrentReportArcProperty.getProp("~yNy5QYJxSTk7[Replace Name]");
						strNewProperty = strNewProperty.concat("&&").concat(strReportArcPropertyValue);
						
						strReportArcPropertyValue = mgobjCurrentReportArcProperty.getProp("~zKy5iYJxSLn7[Display Picture]");
						strNewProperty = strNewProperty.concat("&&").concat(strReportArcPropertyValue);
					
						m_mReportGraphPropertyProperties.put(strReportArcIDName.concat(mgobjCurrentGraphSetProperty.megaField()), strNewProperty);
						
						nCountReportArcProperty++;
					}
				}
					
				// Layer report style conditions
				MegaCollection mgColReportGraphStyleLayerConditions = m_mgobjReportGraphLayer.getCollection(
						"~PCIhkqhWMnYM[Use Style on Condition]"
						,"~410000000H00[Order]"
						,"~Z20000000D60[Short Name]");
				Iterator itReportGraphStyleConditionLayer = mgColReportGraphStyleLayerConditions.iterator();
				while (itReportGraphStyleConditionLayer.hasNext())
				{
					MegaObject mgReportStyleCondition= (MegaObject)itReportGraphStyleConditionLayer.next();
					StudioReportV2Style.ReportStyleCondition reportStyleConditionLayer = new StudioReportV2Style.ReportStyleCondition(mgReportStyleCondition, m_mgobjReportGraphLayer, StudioReportV2.TypeOfCondition.LAYER);
					m_lReportStyleConditionsLayer.add(reportStyleConditionLayer);
				}
			}
		}
		
		public MegaObject getReportGraphLayerMegaObject()
		{
			return m_mgobjReportGraphLayer;
		}
		
		public String getVisibility()
		{
			return m_strReportGraphLayerVisibility;
		}
		
		public void setIsFiltered(boolean p_isFiltered)
		{
			m_bIsFiltered = p_isFiltered;
		}
		
		public boolean isFiltered()
		{
			return m_bIsFiltered;
		}
		
		public String getReportGraphLayerName()
		{
			String strReportGraphLayerName = "";
			if (m_mgobjReportGraphLayer != null)
			{
				strReportGraphLayerName = m_mgobjReportGraphLayer.getProp("~hXFYOdOKsC00[_GUIName]");
				if (strReportGraphLayerName.equals(""))
				{
					strReportGraphLayerName = m_mgobjReportGraphLayer.getProp("~Z20000000D60[Short Name]");
				}
			}
			else
			{
				strReportGraphLayerName = m_mgcolGraphSetSubSet.get(1).getProp("~Z20000000D60[Short Name]");
			}

			return strReportGraphLayerName;
		}
		
		public String getReportGraphLayerField()
		{
			String strReportGraphLayerField = "";
			if (m_mgobjReportGraphLayer != null)
			{
				strReportGraphLayerField = m_mgobjReportGraphLayer.megaUnnamedField();
			}
			else
			{
				strReportGraphLayerField = m_mgcolGraphSetSubSet.get(1).megaUnnamedField();
			}
			return strReportGraphLayerField;
		}
		
		public Object getReportGraphLayerID()
		{
			Object oIDReportGraphLayer;
			if (m_mgobjReportGraphLayer != null)
			{
				oIDReportGraphLayer = m_mgobjReportGraphLayer.getID();
			}
			else
			{
				oIDReportGraphLayer = m_mgcolGraphSetSubSet.get(1).getID();
			}
			
			return oIDReportGraphLayer;
		}
		
		public MegaCollection getGraphSetSubSet()
		{
			return m_mgcolGraphSetSubSet;
		}
		
		public MegaCollection getReportGraphArc()
		{
			return m_mgcolReportGraphArc;
		}
		
		public List<StudioReportV2Style.ReportStyleCondition> getReportStyleConditionsLayer()
		{
			return m_lReportStyleConditionsLayer;
		}
		
		public List<StudioReportV2Style.ReportStyleCondition> getReportStyleConditionsNode()
		{
			return m_lReportStyleConditionsNode;
		}
		
		public List<StudioReportV2Style.ReportStyleCondition> getReportStyleConditionsArc()
		{
			return m_lReportStyleConditionsArc;
		}
		
		public List<StudioReportV2Style.ReportStyleCondition> getReportStyleConditionsProperty()
		{
			return m_lReportStyleConditionsProperty;
		}
		
		public Map<String, String> getGraphSetArcDefinitionFromReportGraphArc()
		{	
			return m_mGraphSetArcDefinitionFromReportGraphArc;
		}
		
		public Map<String, String> getGraphSetNodeDefinitionFromReportGraphNode()
		{	
			return m_mGraphSetNodeDefinitionFromReportGraphNode;
		}
		
		public Map<String, String> getGraphSetFieldDefinitionFromReportGraphProperty()
		{	
			return m_mGraphSetFieldDefinitionFromReportGraphProperty;
		}
		
		public String getReportGraphNodeDisplay(MegaObject p_mgobjReportNode)
		{
			String strNodeDisplay = null;
			if (m_mReportGraphNodeProperties.containsKey(p_mgobjReportNode.megaField()))
			{
				strNodeDisplay = m_mReportGraphNodeProperties.get(p_mgobjReportNode.megaField());
			}
			return strNodeDisplay;
		}
		
		public String getReportGraphNodeNameDisplay(MegaObject p_mgobjReportNode)
		{
			String strNodeDisplay = null;
			if (m_mReportGraphNodeNameProperties.containsKey(p_mgobjReportNode.megaField()))
			{
				strNodeDisplay = m_mReportGraphNodeNameProperties.get(p_mgobjReportNode.megaField());
			}
			return strNodeDisplay;
		}
		
		public boolean hasReportGraphArcProperties(MegaObject p_mgobjReportArc)
		{
			boolean bHasArcProperties = false;
			if (m_mReportGraphArcProperties.containsKey(p_mgobjReportArc.megaField()))
			{
				bHasArcProperties = true;
			}
			return bHasArcProperties;
		}
		
		public String getReportGraphArcDirection(MegaObject p_mgobjReportArc)
		{
			String strArcDirection = "";
			if (m_mReportGraphArcProperties.containsKey(p_mgobjReportArc.megaField()))
			{
				strArcDirection = m_mReportGraphArcProperties.get(p_mgobjReportArc.megaField()).split("##", -1)[0];
				
			}
			return strArcDirection;
		}
		
		public String getReportGraphArcDisplay(MegaObject p_mgobjReportArc)
		{
			String strArcDisplay = "";
			if (m_mReportGraphArcProperties.containsKey(p_mgobjReportArc.megaField()))
			{
			
				strArcDisplay = m_mReportGraphArcProperties.get(p_mgobjReportArc.megaField()).split("##", -1)[1];
			}
			return strArcDisplay;
		}
		
		public String getReportGraphArcGroupingOn(MegaObject p_mgobjReportArc)
		{
			String strArcGroupingOn = "";
			if (m_mReportGraphArcProperties.containsKey(p_mgobjReportArc.megaField()))
			{
				strArcGroupingOn = m_mReportGraphArcProperties.get(p_mgobjReportArc.megaField()).split("##", -1)[2];
			}
			return strArcGroupingOn;
		}
		
		public String getReportGraphArcPathDisplay(MegaObject p_mgobjReportArc)
		{
			String strArcPathDisplay = "";
			if (m_mReportGraphArcProperties.containsKey(p_mgobjReportArc.megaField()))
			{
				strArcPathDisplay = m_mReportGraphArcProperties.get(p_mgobjReportArc.megaField()).split("##", -1)[3];
			}
			return strArcPathDisplay;
		}
		
		public String getReportGraphArcGroupAbove(MegaObject p_mgobjReportArc)
		{
			String strArcGroupAbove = "";
			if (m_mReportGraphArcProperties.containsKey(p_mgobjReportArc.megaField()))
			{
				strArcGroupAbove = m_mReportGraphArcProperties.get(p_mgobjReportArc.megaField()).split("##", -1)[4];
			}
			return strArcGroupAbove;
		}
		
		public String getReportGraphArcGroupingOnObjectOrField(MegaObject p_mgobjReportArc)
		{
			String strArcGroupingOnObjectOrField = "";
			if (m_mReportGraphArcProperties.containsKey(p_mgobjReportArc.megaField()))
			{
				strArcGroupingOnObjectOrField = m_mReportGraphArcProperties.get(p_mgobjReportArc.megaField()).split("##", -1)[5];
			}
			return strArcGroupingOnObjectOrField;
		}
		
		public String getReportGraphArcDrillDownOn(MegaObject p_mgobjReportArc)
		{
			String strArcDrillDownOn = "";
			if (m_mReportGraphArcProperties.containsKey(p_mgobjReportArc.megaField()))
			{
				strArcDrillDownOn = m_mReportGraphArcProperties.get(p_mgobjReportArc.megaField()).split("##", -1)[6];
			}
			return strArcDrillDownOn;
		}
		
		public String getReportGraphArcDrillDownOnObjectOrField(MegaObject p_mgobjReportArc)
		{
			String strArcDrillDownOnObjectOrField = "";
			if (m_mReportGraphArcProperties.containsKey(p_mgobjReportArc.megaField()))
			{
				strArcDrillDownOnObjectOrField = m_mReportGraphArcProperties.get(p_mgobjReportArc.megaField()).split("##", -1)[7];
			}
			return strArcDrillDownOnObjectOrField;
		}
		
		public String getReportGraphPropertyProperties(String p_strReportElementID, String p_strReportPropertyFieldID)
		{
			String strReportPropertyProperties = "";
			String strReportPropertyPropertiesKey = p_strReportElementID.concat(p_strReportPropertyFieldID);
			if (m_mReportGraphPropertyProperties.containsKey(strReportPropertyPropertiesKey))
			{
				strReportPropertyProperties = m_mReportGraphPropertyProperties.get(strReportPropertyPropertiesKey);
			}
			return strReportPropertyProperties;
		}
	}
}
