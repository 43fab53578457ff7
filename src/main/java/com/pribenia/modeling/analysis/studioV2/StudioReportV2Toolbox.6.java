package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import java.util.Iterator;
import java.util.List;
import org.apache.commons.lang.math.NumberUtils;

public class StudioReportV2Toolbox {	
	
	public static class ReportFilter
	{
		public enum TypeOfItemToolbox{
			COLLECTION,
			PROPERTY,
			ENUM,
			BOOLEAN,
			DATE,
			NUM,
			NUMDISPLAY,
			VARCHAR,
			STRING,
			OBJECT
		}	
		
		private MegaObject m_mgobjReportDataSourceItem;
		private String m_strReportFilterID;
		private String m_strInputType;
		private String m_strValueInferiorTo = "UNDEFINED";
		private String m_strValueSuperiorTo = "UNDEFINED";
		private String m_strValue = "UNDEFINED";
		private String m_strShowEmptyValues = "Default";
		private MegaObject m_mgobjObject = null;
	    private MegaCollection m_mgcolObjects = null;
		private TypeOfItemToolbox m_tTypeOfItemToolbox;
						
		public boolean isFilteredForGraphSet(StudioReportV2Graph.ReportGraphView v, StudioReportV2Graph.GraphSetLink link)
		{
			boolean isFiltered = false;
			
			if (this.m_strReportFilterID.startsWith("VIRTUAL"))
			{
				List<StudioReportV2Graph.ReportGraphLayer> vLayers = v.getReportGraphLayers(true);
				boolean isHidden=false;
				for (StudioReportV2Graph.ReportGraphLayer vLayer:vLayers)
				{
					if (vLayer.getVisibility().equals("N") && vLayer.getGraphSetSubSet().get(link.getGraphSetSubSet().get(1).getID()).exists())
					{
						link.setMasterDisplayed(false);
						link.setSlaveDisplayed(false);
						isHidden = true;
						break;
					}							
				}
				if ((!isHidden)  && (this.m_mgcolObjects!=null))
				{					
					boolean vMain=false;
					boolean vMaster=false;
					boolean vSlave=false;
					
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
		    					if (vLayerObject.getGraphSetSubSet().get(link.getGraphSetSubSet().get(1).getID()).exists())
		    					{
		    						vMain = true;					    						
		    					}
		    					{
		    						//On verifie que l'item de vObject apparait bien dans l'objet master
		    						MegaCollection vItemsOfMaster = link.getGraphSetNodeDefinitionMaster();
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
					if (this.m_mgcolObjects!=null)
					{
						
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
						if (link.getFieldsMasterInternal().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
						{
							String vWhereClauseObjects = (String) link.getFieldsMasterInternal().get(this.m_mgobjReportDataSourceItem.megaField());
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
							String vWhereClauseObjects = (String) link.getFieldsSlaveInternal().get(this.m_mgobjReportDataSourceItem.megaField());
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
							String vWhereClauseObjects = (String) link.getFieldsArcInternal().get(this.m_mgobjReportDataSourceItem.megaField());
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
							String vWhereClauseObjects = (String) link.getFieldsMasterInternal().get(this.m_mgobjReportDataSourceItem.megaField());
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
							String vWhereClauseObjects = (String) link.getFieldsSlaveInternal().get(this.m_mgobjReportDataSourceItem.megaField());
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
							String vWhereClauseObjects = (String) link.getFieldsArcInternal().get(this.m_mgobjReportDataSourceItem.megaField());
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
						if (link.getGraphSetNodeDefinitionMaster().get(this.m_mgobjReportDataSourceItem.getID()).exists())
						{
							boolean vFiltered=false;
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
						if (link.getFieldsMaster().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
						{		
							boolean vFiltered=false;
							String vValue = (String) link.getFieldsMaster().get(this.m_mgobjReportDataSourceItem.megaField());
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
							String vValue = (String) link.getFieldsSlave().get(this.m_mgobjReportDataSourceItem.megaField());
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
							String vValue = (String) link.getFieldsArc().get(this.m_mgobjReportDataSourceItem.megaField());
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
					if ((this.m_strValue.equals("UNDEFINED")==false) && (this.m_strValue.equals("all")==false))
					{			
					if (link.getFieldsMaster().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{							
						String vWhereClauseObjects = (String) link.getFieldsMaster().get(this.m_mgobjReportDataSourceItem.megaField());	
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
								link.setMasterDisplayed(vFiltered);
								isFiltered=true;
							}
						}
					}										
					if (link.getFieldsSlave().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{							
						String vWhereClauseObjects = (String) link.getFieldsSlave().get(this.m_mgobjReportDataSourceItem.megaField());	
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
						String vWhereClauseObjects = (String) link.getFieldsArc().get(this.m_mgobjReportDataSourceItem.megaField());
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
					if (link.getFieldsMaster().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{						
						boolean vFiltered=false;
						String vValue = (String) link.getFieldsMaster().get(this.m_mgobjReportDataSourceItem.megaField());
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
						String vValue = (String) link.getFieldsSlave().get(this.m_mgobjReportDataSourceItem.megaField());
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
						String vValue = (String) link.getFieldsArc().get(this.m_mgobjReportDataSourceItem.megaField());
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
						String vValue = (String) link.getFieldsMasterInternal().get(this.m_mgobjReportDataSourceItem.megaField());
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
						String vValue = (String) link.getFieldsSlaveInternal().get(this.m_mgobjReportDataSourceItem.megaField());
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
						String vValue = (String) link.getFieldsArcInternal().get(this.m_mgobjReportDataSourceItem.megaField());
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
					if (link.getFieldsMaster().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{							
						isFiltered = isFilteredForDate(link, (String) link.getFieldsMasterInternal().get(this.m_mgobjReportDataSourceItem.megaField()), "master");
					}									
					if (link.getFieldsSlave().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{							
						isFiltered = isFilteredForDate(link, (String) link.getFieldsSlaveInternal().get(this.m_mgobjReportDataSourceItem.megaField()), "slave");
					}								
					if (link.getFieldsArc().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{	
						isFiltered = isFilteredForDate(link, (String) link.getFieldsArcInternal().get(this.m_mgobjReportDataSourceItem.megaField()), "arc");
					}
			}
			else if ((this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.PROPERTY)) || (this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.STRING)) || (this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.VARCHAR)) || (this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.NUM)) || (this.m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.NUMDISPLAY)))
			{					
				if (this.m_strInputType.equals("C"))
				{
					if (link.getFieldsMaster().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{
						isFiltered = isFilteredForProperty(link, (String) link.getFieldsMaster().get(this.m_mgobjReportDataSourceItem.megaField()), "master");
					}	
					
					if (link.getFieldsSlave().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{
						isFiltered = isFilteredForProperty(link, (String) link.getFieldsSlave().get(this.m_mgobjReportDataSourceItem.megaField()), "slave");
					}	
					
					if (link.getFieldsArc().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{						
						isFiltered = isFilteredForProperty(link, (String) link.getFieldsArc().get(this.m_mgobjReportDataSourceItem.megaField()), "arc");
					}	
				}
				else 
				{														
					if ((this.m_strValue.equals("UNDEFINED")==false) && (this.m_strValue.equals("all")==false))
					{						
						if (link.getFieldsMaster().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
						{							
							String vWhereClauseObjects = (String) link.getFieldsMaster().get(this.m_mgobjReportDataSourceItem.megaField());	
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
									link.setMasterDisplayed(vFiltered);
									isFiltered=true;
								}
							}
						}	
						
						if (link.getFieldsSlave().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
						{							
							String vWhereClauseObjects = (String) link.getFieldsSlave().get(this.m_mgobjReportDataSourceItem.megaField());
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
							String vWhereClauseObjects = (String) link.getFieldsArc().get(this.m_mgobjReportDataSourceItem.megaField());																						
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
						if (link.getFieldsMaster().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
						{							
							String vValue = (String) link.getFieldsMaster().get(this.m_mgobjReportDataSourceItem.megaField());
							if (vValue.equals(this.m_strValue)==false)
							{
								link.setMasterDisplayed(false);
								isFiltered=true;
							}
						}				
						if (link.getFieldsSlave().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
						{							
							String vValue = (String) link.getFieldsSlave().get(this.m_mgobjReportDataSourceItem.megaField());
							if (vValue.equals(this.m_strValue)==false)
							{
								link.setSlaveDisplayed(false);
								isFiltered=true;
							}
						}
						if (link.getFieldsArc().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
						{							
							String vValue = (String) link.getFieldsArc().get(this.m_mgobjReportDataSourceItem.megaField());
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
				if (this.m_strShowEmptyValues.equalsIgnoreCase("All"))
				{
					if (link.getFieldsMaster().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{
						String vValue = (String) link.getFieldsMaster().get(this.m_mgobjReportDataSourceItem.megaField()); 
						if (vValue.equals(""))
						{
							link.setMasterDisplayed(true);
							isFiltered = false;
						}
					}
					if (link.getFieldsSlave().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{
						String vValue = (String) link.getFieldsSlave().get(this.m_mgobjReportDataSourceItem.megaField()); 
						if (vValue.equals(""))
						{
							link.setSlaveDisplayed(true);
							isFiltered = false;
						}
					}
					if (link.getFieldsArc().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{
						String vValue = (String) link.getFieldsArc().get(this.m_mgobjReportDataSourceItem.megaField());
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
						String vValue = (String) link.getFieldsMaster().get(this.m_mgobjReportDataSourceItem.megaField());
						if (vValue.equals(""))
						{
							link.setMasterDisplayed(false);
							isFiltered = true;
						}
					}
					if (link.getFieldsSlave().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{
						String vValue = (String) link.getFieldsSlave().get(this.m_mgobjReportDataSourceItem.megaField()); 
						if (vValue.equals(""))
						{
							link.setSlaveDisplayed(false);
							isFiltered = true;
						}
					}
					if (link.getFieldsArc().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{
						String vValue = (String) link.getFieldsArc().get(this.m_mgobjReportDataSourceItem.megaField()); 
						if (vValue.equals(""))
						{
							link.setArcDisplayed(false);
							isFiltered = true;
						}
					}
				}
				else if (this.m_strShowEmptyValues.equalsIgnoreCase("OnlyEmpty"))
				{
					if (link.getFieldsMaster().containsKey(this.m_mgobjReportDataSourceItem.megaField()))
					{
						String vValue = (String) link.getFieldsMaster().get(this.m_mgobjReportDataSourceItem.megaField());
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
						String vValue = (String) link.getFieldsSlave().get(this.m_mgobjReportDataSourceItem.megaField()); 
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
						String vValue = (String) link.getFieldsArc().get(this.m_mgobjReportDataSourceItem.megaField());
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
	}
	
	
}
