package com.pribenia.modeling.analysis.studioV2;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.renderers.graphchartEXTJSRenderer;
import com.pribenia.modeling.api.MegaCOMObject;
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
  
  public static class GraphSetLink
  {
    private GraphsetNode m_Master = null;
    private GraphsetNode m_Slave = null;
    private Text m_t = null;
    private MegaCollection m_mgcolGraphSetArcDefinition = null;
    private MegaCollection m_mgcolGraphSetSubSet = null;
    private MegaObject m_mgobjGraphSetSuperPath = null;
    
    private List<GraphSetLink> m_lGraphPathElementArc = new ArrayList<GraphSetLink>();
    
    private int m_pathId = 0;
    
    private String m_strGroupOn = "";
    private String m_strGroupOnObjectOrField = "";
    private String m_strDrillDownOn = "";
    private String m_strDrillDownOnObjectOrField = "";
    private int m_iGroupAbove = 5;
    private String m_strPathDisplay = "A";
    
    private boolean m_bDisplayArc = true; 
    
    private Map<String, String> m_mFieldsArc = new HashMap<String, String>();
    private Map<String, String> m_mFieldsArcInternal = new HashMap<String, String>();
    private Map<String, StudioReportV2.TypeOfItem> m_mFieldsArcTypeOfItem = new HashMap<String, StudioReportV2.TypeOfItem>();
    private Map<String, String> m_mArcInfos = new HashMap<String, String>();
    
    private boolean m_bInvertMasterSlave = false;
    private boolean m_bDisplayArcFromParam = true;
    private boolean m_bDisplayArcFromVisibility = true;
    
    public GraphSetLink(MegaCOMObject p_comMega, MegaRoot root, GraphsetNode p_nodeMaster)
    {
      
      
      // init      
      m_t = new Text(graphchartEXTJSRenderer.MODE_DIRECTED, false);
      m_Master = p_nodeMaster;
      m_Slave = new GraphsetNode(root, null);
      m_mgcolGraphSetArcDefinition = root.getSelection("", new Object[0]);
      m_mgcolGraphSetSubSet = p_nodeMaster.getNodeObject().getCollection("~Hg9NL8MQRPlQ[GraphSet Logical Group]", new Object[0]);
      
      // fill the master node fields from each field definition of its node definitions
      for (Iterator<MegaObject> itNodeDefinition = m_Master.m_mgcolGraphSetNodeDefinition.iterator(); itNodeDefinition.hasNext(); )
      {
        MegaCollection mgcolFieldsArcDefinition = ((MegaObject)itNodeDefinition.next()).getCollection("~KCpamXvgRbyT[GraphSet Field Definition]", new Object[0]);
        for (Iterator<MegaObject> itFieldsNodeDefinitionNode = mgcolFieldsArcDefinition.iterator(); itFieldsNodeDefinitionNode.hasNext(); )
        {
          MegaObject mgobjFieldDefinition = (MegaObject)itFieldsNodeDefinitionNode.next();
          StudioReportV2.TypeOfItem[] typeOfItemTab = new StudioReportV2.TypeOfItem[1];
          MegaObject[] mgcolAtttTab = new MegaObject[1];
          StudioReportV2Graph.getGraphSetItemType(mgobjFieldDefinition, typeOfItemTab, mgcolAtttTab);
        
        
      	  String strFieldValue = "";
     	    if (typeOfItemTab[0].equals(StudioReportV2.TypeOfItem.OBJECT))
     	    {
     	      strFieldValue = (String)m_Master.m_mgobjNode.getProp(mgobjFieldDefinition.megaField(), "display");
     	    }
          else strFieldValue = StudioReportV2Data.getValue(m_Master.m_mgobjNode, mgobjFieldDefinition, typeOfItemTab[0]);
          m_Master.m_mFieldsNode.put(mgobjFieldDefinition.megaField(), strFieldValue);
          m_Master.m_mFieldsNodeTypeOfItem.put(mgobjFieldDefinition.megaField(), typeOfItemTab[0]);
          
        
          if (typeOfItemTab[0].equals(StudioReportV2.TypeOfItem.ENUM) || 
              typeOfItemTab[0].equals(StudioReportV2.TypeOfItem.DATE) || 
              typeOfItemTab[0].equals(StudioReportV2.TypeOfItem.COLLECTION) || 
              typeOfItemTab[0].equals(StudioReportV2.TypeOfItem.OBJECT))
          {
            strFieldValue = m_Master.m_mgobjNode.getProp(mgobjFieldDefinition.megaField());
            m_Master.m_mFieldsNodeInternal.put(mgobjFieldDefinition.megaField(), strFieldValue);
            if (typeOfItemTab[0].equals(StudioReportV2.TypeOfItem.ENUM))
            {
              String strPic = getPicture(p_comMega, mgcolAtttTab[0], mgobjFieldDefinition, strFieldValue);
              if (!strPic.equals(""))
              {
                m_Master.m_mFieldsNodeInternal.put("PIC_" + mgobjFieldDefinition.megaField(), strPic);              
              }
            }
            else if (typeOfItemTab[0].equals(StudioReportV2.TypeOfItem.OBJECT))
            {
              MegaObject mgobjObject = root.getObjectFromID(strFieldValue);
              if (mgobjObject.exists())
              {
                String strPic = AnalysisRenderingToolbox.getObjectIconURL(mgobjObject, p_comMega);
                if (!strPic.equals(""))
                {
                  m_Master.m_mFieldsNodeInternal.put("PIC_" + mgobjFieldDefinition.megaField(), strPic);                
                }
                String strClassId = root.currentEnvironment().toolkit().getString64FromID(mgobjObject.getClassID());
                String strContextFunction = "var event = d3.event; openAnywhereContextualMenu(event, [\"" + strFieldValue + "." + strClassId + "\"]);";
                m_Master.m_mFieldsNodeInternal.put("MENU_" + mgobjFieldDefinition.megaField(), strContextFunction);
              }
            }
          }
        }
      }
    }
    
    private String getPicture(MegaCOMObject p_comMega, MegaObject mgobjAttribut, MegaObject mgobjFieldDefinition, String p_strFieldValue)
    {
      String strPath = "";
      boolean bHasPic = false;
      int iI = 1;
      MegaCollection mgcolLovs = null;
      if (mgobjAttribut!=null)
      {
        if (mgobjAttribut.getType("~O20000000Y10[MetaAttribute]").exists())
        {
          mgcolLovs = mgobjAttribut.getCollection("~(0000000C830[MetaAttributeValue]", new Object[0]);
        }
        else
        {
          mgcolLovs = mgobjAttribut.getCollection("~LOTx87GkEjmT[Property Literal Value]", new Object[0]);
        }
        MegaObject mgobjLov = null;
        String strInternalValue = "";
        MegaObject mgobjPicture = null;
        while ((iI <= mgcolLovs.size()) && (bHasPic == false))
        {
          mgobjLov = mgcolLovs.get(iI);
          strInternalValue = mgobjLov.getProp("~L20000000L50[Internal Value]");
          if (strInternalValue.equals(p_strFieldValue + ""))
          {
            mgobjPicture = ((MegaObject)mgcolLovs.get(iI)).getCollection("~vBwTyQyoEHHC[MetaPicture]", new Object[0]).get(1);
            if (mgobjPicture.exists())
            {
              bHasPic = true;
              strPath = AnalysisRenderingToolbox.getObjectIconURL(mgobjPicture, p_comMega);
              mgobjPicture.release();
            }
          }
          iI++;
        }
      }
      return strPath;
    }
    
    public GraphsetNode getGraphsetNodeMaster()
    {
      return m_Master;
    }
    
    public GraphsetNode getGraphsetNodeSlave()
    {
      return m_Slave;
    }
    
    public void setGraphsetNodeMaster(GraphsetNode p_nodeMaster)
    {
      m_Master = p_nodeMaster;
    }
    
    public void setGraphsetNodeSlave(GraphsetNode p_nodeSlave)
    {
      m_Slave = p_nodeSlave;
    }
    
    public MegaObject getMaster()
    {
      return m_Master.m_mgobjNode;
    }
    
    public MegaObject getSlave()
    {
      return m_Slave.m_mgobjNode;
    }
    
    public void invertMasterSlave()
    {
      m_t = new Text(graphchartEXTJSRenderer.MODE_REVERSE_DIRECTED, false);
    }
    
    public void copyArcParameters(GraphSetLink p_GraphSetLinkToCopy)
    {
      Map<String,String> mFieldsArcCopy = p_GraphSetLinkToCopy.getFieldsArc();
      Map<String,String> mFieldsArcLocal = m_mFieldsArc;
      Map<String,String> mFieldsArcTemp = new HashMap<String, String>();;
      
      Map<String,String> mFieldsArcInternalCopy = p_GraphSetLinkToCopy.getFieldsArcInternal();
      Map<String,String> mFieldsArcInternalLocal = m_mFieldsArcInternal;
      Map<String,String> mFieldsArcInternalTemp = new HashMap<String, String>();;
      
      Map<String,String> mArcInfosCopy = p_GraphSetLinkToCopy.getAllArcInfos();
      Map<String,String> mArcInfosLocal = m_mArcInfos;
      Map<String,String> mArcInfosTemp = new HashMap<String, String>();;
      
      Map<String,StudioReportV2.TypeOfItem> mFieldsArcTypeOfItemCopy = p_GraphSetLinkToCopy.getFieldsArcTypeOfItem();
      Map<String,StudioReportV2.TypeOfItem> mFieldsArcTypeOfItemLocal = m_mFieldsArcTypeOfItem;
      Map<String,StudioReportV2.TypeOfItem> mFieldsArcTypeOfItemTemp = new HashMap<String, StudioReportV2.TypeOfItem>();
      
      // union des sets de noms
      mFieldsArcTemp.putAll(mFieldsArcLocal);
      mFieldsArcTemp.putAll(mFieldsArcCopy);
      
      mFieldsArcInternalTemp.putAll(mFieldsArcInternalLocal);
      mFieldsArcInternalTemp.putAll(mFieldsArcInternalCopy);
      
      mArcInfosTemp.putAll(mArcInfosLocal);
      mArcInfosTemp.putAll(mArcInfosCopy);
      
      mFieldsArcTypeOfItemTemp.putAll(mFieldsArcTypeOfItemLocal);
      mFieldsArcTypeOfItemTemp.putAll(mFieldsArcTypeOfItemCopy);
      
      // Let's setting
      m_mFieldsArc = mFieldsArcTemp;
      m_mFieldsArcInternal = mFieldsArcInternalTemp;
      
      m_mArcInfos = mArcInfosTemp;
      m_mFieldsArcTypeOfItem = mFieldsArcTypeOfItemTemp;
    }
    
    public void setInvertMasterSlave(boolean p_bInvertMasterSlave)
    {
      m_bInvertMasterSlave = p_bInvertMasterSlave;
    }
    
    public boolean isInvertMasterSlave()
    {
      return m_bInvertMasterSlave;
    }
    
    public void setDisplayArcFromParam(boolean p_bDisplayArcFromParam)
    {
      m_bDisplayArcFromParam = p_bDisplayArcFromParam;
    }
    
    public boolean isDisplayArcFromParam()
    {
      return m_bDisplayArcFromParam;
    }
    
    public void setDisplayArcFromVisibility(boolean p_bDisplayArcFromVisibility)
    {
      m_bDisplayArcFromVisibility = p_bDisplayArcFromVisibility;
    }
    
    public boolean isDisplayArcFromVisibility()
    {
      return m_bDisplayArcFromVisibility;
    }
    
    public void setMasterDisplayed(boolean p_bMasterDisplayed)
    {
      m_Master.m_bDisplayNode = p_bMasterDisplayed;
    }
    
    public boolean isMasterDisplayed()
    {
      return m_Master.m_bDisplayNode;
    }
    
    public void setSlaveDisplayed(boolean p_bSlaveDisplayed)
    {
      m_Slave.m_bDisplayNode = p_bSlaveDisplayed;
    }
    
    public boolean isSlaveDisplayed()
    {
      return m_Slave.m_bDisplayNode;
    }
    
    public void setMasterNameDisplayed(boolean p_bMasterNameDisplayed)
    {
      m_Master.m_bDisplayNodeName = p_bMasterNameDisplayed;
    }
    
    public boolean isMasterNameDisplayed()
    {
      return m_Master.m_bDisplayNodeName;
    }
    
    public void setSlaveNameDisplayed(boolean p_bSlaveNameDisplayed)
    {
      m_Slave.m_bDisplayNodeName = p_bSlaveNameDisplayed;
    }
    
    public boolean isSlaveNameDisplayed()
    {
      return m_Slave.m_bDisplayNodeName;
    }
    
    public void setMasterVisibility(boolean p_bMasterVisibility)
    {
      m_Master.m_bVisibility = p_bMasterVisibility;
    }
    
    public boolean isMasterVisible()
    {
      return m_Master.m_bVisibility;
    }
    
    public void setSlaveVisibility(boolean p_bSlaveVisibility)
    {
      m_Slave.m_bVisibility = p_bSlaveVisibility;
    }
    
    public boolean isSlaveVisible()
    {
      return m_Slave.m_bVisibility;
    }
    
    public void setArcDisplayed(boolean p_bArcDisplayed)
    {
      m_bDisplayArc = p_bArcDisplayed;
    }
    
    public boolean isArcDisplayed()
    {
      return m_Master.m_bDisplayNode && m_Master.m_bVisibility && m_Slave.m_bDisplayNode && m_Slave.m_bVisibility && m_bDisplayArc;
    }
    
    public MegaCollection getGraphSetArcDefinition()
    {
      return m_mgcolGraphSetArcDefinition;
    }
    
    public MegaCollection getGraphSetSubSet()
    {
      return m_mgcolGraphSetSubSet;
    }
    
    public boolean isRootMaster()
    {
      return m_Master.m_bIsRootNode;
    }
    
    public boolean isDuplicateMaster()
    {
      return m_Master.isDuplicate();
    }
    
    public MegaCollection getGraphSetArcMaster()
    {
      return m_Master.m_mgcolGraphSetArcNode;
    }
    
    public MegaCollection getGraphSetNodeDefinitionMaster()
    {
      return m_Master.m_mgcolGraphSetNodeDefinition;
    }
    
    public MegaCollection getGraphSetSubSetMaster()
    {
      return m_Master.m_mgcolGraphSetSubSetNode;
    }
    
    public boolean isRootSlave()
    {
      return m_Slave.m_bIsRootNode;
    }
    
    public boolean isDuplicateSlave()
    {
      return m_Slave.isDuplicate();
    }
    
    public MegaCollection getGraphSetArcSlave()
    {
      return m_Slave.m_mgcolGraphSetArcNode;
    }
    
    public MegaCollection getGraphSetNodeDefinitionSlave()
    {
      return m_Slave.m_mgcolGraphSetNodeDefinition;
    }
    
    public MegaCollection getGraphSetSubSetSlave()
    {
      return m_Slave.m_mgcolGraphSetSubSetNode;
    }
    
    public Map<String, String> getFieldsArc()
    {
      return m_mFieldsArc;
    }
    
    public Map<String, String> getFieldsMaster()
    {
      return m_Master.m_mFieldsNode;
    }
    
    public Map<String, String> getFieldsSlave()
    {
      return m_Slave.m_mFieldsNode;
    }
    
    public Map<String, String> getFieldsArcInternal()
    {
      return m_mFieldsArcInternal;
    }
    
    public Map<String, String> getFieldsMasterInternal()
    {
      return m_Master.m_mFieldsNodeInternal;
    }
    
    public Map<String, String> getFieldsSlaveInternal()
    {
      return m_Slave.m_mFieldsNodeInternal;
    }
    
    public Map<String, StudioReportV2.TypeOfItem> getFieldsArcTypeOfItem()
    {
      return m_mFieldsArcTypeOfItem;
    }
    
    public Map<String, StudioReportV2.TypeOfItem> getFieldsMasterTypeOfItem()
    {
      return m_Master.m_mFieldsNodeTypeOfItem;
    }
    
    public Map<String, StudioReportV2.TypeOfItem> getFieldsSlaveTypeOfItem()
    {
      return m_Slave.m_mFieldsNodeTypeOfItem;
    }
    
    public void setArrowDirection(Text p_t)
    {
      m_t = p_t;
    }
    
    public Text getArrowDirection()
    {
      return m_t;
    }
    
    public void setMasterInfos(String p_strKey, String p_strColor, String p_strOpacity, String p_strZIndex)
    {
      m_Master.m_strNodeInfos.put(p_strKey, p_strColor.concat("##").concat(p_strOpacity).concat("##").concat(p_strZIndex));
    }
    
    public String getMasterInfos(String p_strKey)
    {
      return (String)m_Master.m_strNodeInfos.get(p_strKey);
    }
    
    public void setSlaveInfos(String p_strKey, String p_strColor, String p_strOpacity, String p_strZIndex)
    {
      m_Slave.m_strNodeInfos.put(p_strKey, p_strColor.concat("##").concat(p_strOpacity).concat("##").concat(p_strZIndex));
    }
    
    public String getSlaveInfos(String p_strKey)
    {
      return (String)m_Slave.m_strNodeInfos.get(p_strKey);
    }
    
    public void setArcInfos(String p_strKey, String p_strColor, String p_strOpacity, String p_strZIndex)
    {
      m_mArcInfos.put(p_strKey, p_strColor.concat("##").concat(p_strOpacity).concat("##").concat(p_strZIndex));
    }
    
    public Map<String,String> getAllArcInfos()
    {
      return m_mArcInfos;
    }
    
    public String getArcInfos(String p_strKey)
    {
      return (String)m_mArcInfos.get(p_strKey);
    }
    
    public void addGraphPathElementArc(GraphSetLink p_GraphPathElementArc)
    {
      m_lGraphPathElementArc.add(p_GraphPathElementArc);
    }
    
    public List<GraphSetLink> getGraphPathElementArc()
    {
      return m_lGraphPathElementArc;
    }
    
    public int getPathId()
    {
      return m_pathId;
    }
    
    public void setPathId(int p_pathId)
    {
      m_pathId = p_pathId;
    }
    
    public boolean isSubLink()
    {
      return m_mgobjGraphSetSuperPath != null;
    }
    
    public void setArcGroup(String p_strArcGroup)
    {
      m_strGroupOn = p_strArcGroup;
    }
    
    public void setArcDrillDownOn(String p_strArcDrillDownOn)
    {
      m_strDrillDownOn = p_strArcDrillDownOn;
    }
    
    public void setArcGroupAbove(int p_iArcGroupAbove)
    {
      m_iGroupAbove = p_iArcGroupAbove;
    }
    
    public void setPathDisplay(String p_strPathDisplay)
    {
      m_strPathDisplay = p_strPathDisplay;
    }
    
    public void setArcGroupObjectOrField(String p_strArcGroupOnObjectOrField)
    {
      m_strGroupOnObjectOrField = p_strArcGroupOnObjectOrField;
    }
    
    public void setArcDrillDownObjectOrField(String p_strArcDrillDownOnObjectOrField)
    {
      m_strDrillDownOnObjectOrField = p_strArcDrillDownOnObjectOrField;
    }
    
    public String getArcGroup()
    {
      return m_strGroupOn;
    }
    
    public String getArcDrillDownOn()
    {
      return m_strDrillDownOn;
    }
    
    public int getArcGroupAbove()
    {
      return m_iGroupAbove;
    }
    
    public String getPathDisplay()
    {
      return m_strPathDisplay;
    }
    
    public String getArcGroupObjectOrField()
    {
      return m_strGroupOnObjectOrField;
    }
    
    public String getArcDrillDownObjectOrField()
    {
      return m_strDrillDownOnObjectOrField;
    }
  }
  
  


  public static void setAttributesFromGraphsetDefinition(GraphSetLink p_GraphSetLink)
  {
    for (Iterator<MegaObject> itFieldsArcDefinitionNode = p_GraphSetLink.getGraphSetArcDefinition().iterator(); itFieldsArcDefinitionNode.hasNext(); )
    {
      MegaObject mgobjGraphSetArcDefinition = (MegaObject)((MegaObject)itFieldsArcDefinitionNode.next());
      String strVisibleParam = mgobjGraphSetArcDefinition.getProp("~eeXo(nC4Sv3K[GraphSet Arc Visible]");
      switch (strVisibleParam)
      {
        case "Y": 
          break;
        case "N": 
          p_GraphSetLink.setDisplayArcFromParam(false);
          break;
      }
      
      String strDirection = mgobjGraphSetArcDefinition.getProp("~vfXowiC4SPjJ[GraphSet Arc Direction]");
      switch (strDirection)
      {
        case "D": 
          break;
        case "R": 
          p_GraphSetLink.setInvertMasterSlave(true);
          break;
        case "N": 
          p_GraphSetLink.setArrowDirection(new Text(graphchartEXTJSRenderer.MODE_NON_DIRECTED, false));
          break;
      }   
    }
  }


  public static void getGraphSetItemType(MegaObject mgobjGraphSetFieldDefinition, StudioReportV2.TypeOfItem[] typeOfItemTab, MegaObject[] mgcolAtttTab)
  {
    // finaliser le type
      MegaObject mgobjField = mgobjGraphSetFieldDefinition.getType(null); 
      typeOfItemTab[0] = StudioReportV2.TypeOfItem.PROPERTY;
     
      // Find original characteristics such as attribute format and type
      String strFormat = mgobjField.getProp("~S10000000n10[MetaAttribute Format]");
      String strType = mgobjField.getProp("~Q10000000f10[MetaAttribute Type]");
     
      // start by getting most detailed definition in the meta link
      // Get most detailed definition as the meta link or tagged value
      MegaObject mgobjAtt = mgobjField.getCollection("~3V0JjtahRP)D[MetaAttribute]", new Object[0]).get(1);
      if (mgobjAtt.exists())
      {
        strFormat = mgobjAtt.getProp("~S10000000n10[MetaAttribute Format]");
        strType = mgobjAtt.getProp("~Q10000000f10[MetaAttribute Type]");
        mgcolAtttTab[0] = mgobjAtt;
      }
      else
      {
        mgobjAtt = mgobjField.getCollection("~S)zm2ViqRn3I[TaggedValue]", new Object[0]).get(1);
        if (mgobjAtt.exists())
        {
          // Get most detailed definition as a tagged value
          strFormat = mgobjAtt.getProp("~S10000000n10[MetaAttribute Format]");
          strType = mgobjAtt.getProp("~Q10000000f10[MetaAttribute Type]");
          mgcolAtttTab[0] = mgobjAtt;
        }
      }
     
      // forrmat (c'est lui qui définit les plus spécifiques par exemple pourcentage ?
      if (strFormat.equals("F") || strFormat.equals("T"))
      {
        typeOfItemTab[0] = StudioReportV2.TypeOfItem.ENUM;
      }
      else if (strFormat.equals("C"))
      {
        if (strType.equals("C"))
        {
          typeOfItemTab[0] = StudioReportV2.TypeOfItem.CURRENCYTYPECURRENCY;
        }
        else typeOfItemTab[0] = StudioReportV2.TypeOfItem.CURRENCY;
      }
      else if (strFormat.equals("P"))
      {
        typeOfItemTab[0] = StudioReportV2.TypeOfItem.PERCENTILE;
      }
      else if (strFormat.equals("O") || strType.equals("H")) 
      {
        typeOfItemTab[0] = StudioReportV2.TypeOfItem.OBJECT;
      }
      
      // final arbitration : the type takes precedence over the format
      if (strType.equals("1"))
      {
        typeOfItemTab[0] = StudioReportV2.TypeOfItem.BOOLEAN;
      }
      else if (strType.equals("D") || strType.equals("W") || strType.equals("U"))
      {
        typeOfItemTab[0] = StudioReportV2.TypeOfItem.DATE;
      }
      else if (strType.equals("A"))
      {
        typeOfItemTab[0] = StudioReportV2.TypeOfItem.VARCHAR;
      }
      else if ((strType.equals("S") || strType.equals("L")) && (strFormat.equals("S") || strFormat.equals("")))
      {
        typeOfItemTab[0] = StudioReportV2.TypeOfItem.NUMINT;
      }
      else if (strType.equals("X") && (strFormat.equals("S") || strFormat.equals("")))
      {
        typeOfItemTab[0] = StudioReportV2.TypeOfItem.STRING;
      }
  }

}
