package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.util.MegaErrorManager;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StudioReportV2Data
{
    // ReportMatrixView is a report matrix added to a report section.
    public static class ReportMatrixView extends StudioReportV2.ReportReusableContent
    {  
        // Is the Datasource is a Virtual Datasource
        public boolean m_bIsVirtualDataSet = false;
        // If it is a Virtual Source, get the Source Instance Id
        private String m_strVirtualDataSetInstanceId = "";

        private String m_strReportMatrixViewContent = "";
        private String m_strReportMatrixViewGraphic = "";   
        private MegaObject m_mgobjReportMatrixView = null;
        private MegaObject m_mgobjReportDataSetInstance = null;
        private MegaObject m_mgobjReportDataSetDefinition = null;
        private List<ReportCell> m_lReportMatrixCell = new ArrayList<ReportCell>();
        private List<ReportMatrixRowOrColumn> m_lReportMatrixRow  = new ArrayList<ReportMatrixRowOrColumn>();
        private List<ReportMatrixRowOrColumn> m_lReportMatrixColumn = new ArrayList<ReportMatrixRowOrColumn>(); 
        private List<StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditions = new ArrayList<StudioReportV2Style.ReportStyleCondition>();

        private String m_sCollections = "";
        private String m_sProperties = "";  
        
        public boolean isVirtualDataSet()
        {
            return m_bIsVirtualDataSet;
        }
        public String getVirtualDataSetId()
        {
            return m_strVirtualDataSetInstanceId;
        }

        public String getCollections()
        {
            return m_sCollections;
        }
        
        public String getProperties()
        {
            return m_sProperties;
        }
        
        // Constructor, Loading from XML file
        public ReportMatrixView(StudioReportV2XML.ReportMatrixViewXML mmgobjReportMatrixView)
        {
            m_tContent = StudioReportV2.TypeOfReusableContent.MATRIX;
            m_strReportReusableContentId  = mmgobjReportMatrixView.m_strMatrixViewId;
            m_strReportReusableContentName = mmgobjReportMatrixView.m_strMatrixViewName;
            m_strReportMatrixViewContent = mmgobjReportMatrixView.m_strReportMatrixViewContent;
            m_strReportMatrixViewGraphic = mmgobjReportMatrixView.m_strReportMatrixViewGraphic;
            m_mgobjReportDataSetInstance = mmgobjReportMatrixView.m_mgobjReportDataSourceInstance;
            m_mgobjReportDataSetDefinition = mmgobjReportMatrixView.m_mgobjReportDataSourceDefinition;
            
            // Filter definition
            for (StudioReportV2XML.ReportFilterXML itReportFilterXML : mmgobjReportMatrixView.m_lReportFilterXML)
            {
                StudioReportV2Toolbox.ReportFilter rReportFilter = new StudioReportV2Toolbox.ReportFilter(itReportFilterXML, m_strReportReusableContentId);
                m_lReportFilters.add(rReportFilter);
            } // Filter def
            
            // Get Columns Definition
            for (StudioReportV2XML.ReportMatrixColumnsXML itReportMatrixColumnsXML : mmgobjReportMatrixView.m_lReportMatrixColumnsXML)
            {
                m_lReportMatrixColumn.add(new ReportMatrixRowOrColumn(itReportMatrixColumnsXML));
            } // Columns Def
            
            // Get Rows Definition
            for (StudioReportV2XML.ReportMatrixRowsXML itReportMatrixRowsXML : mmgobjReportMatrixView.m_lReportMatrixRowsXML)
            {
                m_lReportMatrixRow.add(new ReportMatrixRowOrColumn(itReportMatrixRowsXML));
            } // Rows Def

            // Get Cell content
            for (StudioReportV2XML.ReportMatrixCellXML itReportMatrixCellXML : mmgobjReportMatrixView.m_lReportMatrixCellXML)
            {
                m_lReportMatrixCell.add(new ReportCell(itReportMatrixCellXML));
            } // Cell

            m_bIsVirtualDataSet = mmgobjReportMatrixView.m_bIsVirtualDataSet;        
            if ( m_bIsVirtualDataSet )
            {
                m_strVirtualDataSetInstanceId = mmgobjReportMatrixView.m_strVirtualDataSourceInstanceId;
            } // End if

            m_sCollections = mmgobjReportMatrixView.m_sCollections;
            m_sProperties = mmgobjReportMatrixView.m_sProperties;
        } // end ReportMatrixView  
       
        // Constructor, Loading from MEGA Repository Report Matrix View
        public ReportMatrixView(MegaObject iReportMatrixView)
        {
            m_tContent = StudioReportV2.TypeOfReusableContent.MATRIX;
            m_strReportReusableContentId = iReportMatrixView.getProp("~H20000000550[_HexaIdAbs]");
            m_strReportReusableContentName = iReportMatrixView.getProp("~hXFYOdOKsC00[_GUIName]");
            m_mgobjReportMatrixView = iReportMatrixView;
            m_strReportMatrixViewContent = m_mgobjReportMatrixView.getProp("~ZzZ9Gx3LMDmG[Report Matrix View Content]");
            m_strReportMatrixViewGraphic = m_mgobjReportMatrixView.getProp("~Y(Z9gx3LMXoG[Report Matrix View Graphic]");

            // Get Report DataSet
            MegaObject mmgobjReportDataSetInstance = null;
            try
            {
                mmgobjReportDataSetInstance =  m_mgobjReportMatrixView.getCollection("~SIR8cLpEMD6E[Report Data Source]").get(1).getType(null);
            }
            catch (Exception e)
            {
                mmgobjReportDataSetInstance =  null;
                String strError = "Report Matrix View '" + m_mgobjReportMatrixView.megaField() + "' has no Report DataSource.";
                
                MegaException exception = new MegaException(strError, MegaException.Mode.APPLICATIF);
                exception.setStackTrace(e.getStackTrace());
                MegaErrorManager.getErrorManager(m_mgobjReportMatrixView.getRoot()).exceptionReport(exception);
            }

            // Keep it as definition when it is a 'Report DataSet Definition'
            if ( ( mmgobjReportDataSetInstance != null ) && ( mmgobjReportDataSetInstance.getType("~1LU9GTYtKP76[Report DataSet Definition]").exists() ) )
            {
            	m_mgobjReportDataSetDefinition = mmgobjReportDataSetInstance.getType("~1LU9GTYtKP76[Report DataSet Definition]");
            } // End if
            
            // Get Cell content, Rows Definition, Columns Definition
            MegaCollection    mmgolReportMatrixCell =  m_mgobjReportMatrixView.getCollection("~rBpNhKQwLrHE[Report Matrix Cells]", new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
            MegaCollection    mmgolReportMatrixRows =  m_mgobjReportMatrixView.getCollection("~fBpN7wPwL9yC[Report Matrix Rows]", new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
            MegaCollection    mmgolReportMatrixColumns =  m_mgobjReportMatrixView.getCollection("~w8pNkCQwLHcD[Report Matrix Columns]", new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"});

            for (Iterator mmIteratorRMC = mmgolReportMatrixCell.iterator(); mmIteratorRMC.hasNext();)
            {
                MegaObject mmuRMC = (MegaObject) mmIteratorRMC.next();
                m_lReportMatrixCell.add(new ReportCell(mmuRMC));
            } // End loop
            for (Iterator mmIteratorRMR = mmgolReportMatrixRows.iterator(); mmIteratorRMR.hasNext();)
            {
                MegaObject mmuRMR = (MegaObject) mmIteratorRMR.next();
                m_lReportMatrixRow.add(new ReportMatrixRowOrColumn(mmuRMR, StudioReportV2.TypeOfCondition.ROW));
            } // End loop
            for (Iterator mmIteratorRMC = mmgolReportMatrixColumns.iterator(); mmIteratorRMC.hasNext();)
            {
                MegaObject mmuRMC = (MegaObject) mmIteratorRMC.next();
                m_lReportMatrixColumn.add(new ReportMatrixRowOrColumn(mmuRMC, StudioReportV2.TypeOfCondition.COLUMN));
            } // End loop

            // Filter definition
            MegaCollection mmgolFilters = m_mgobjReportMatrixView.getCollection("~MbJXmSx5M5)K[Report Element Filter]", new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
            for (Iterator mmIteratorFilter = mmgolFilters.iterator(); mmIteratorFilter.hasNext();)
            {
                MegaObject mmuFrom = (MegaObject) mmIteratorFilter.next();
                StudioReportV2Toolbox.ReportFilter rReportFilter = new StudioReportV2Toolbox.ReportFilter(mmuFrom, m_strReportReusableContentId);
                m_lReportFilters.add(rReportFilter);
            } // Filter def

            // Style Conditions
            MegaCollection mmgolReportStyleConditions =  m_mgobjReportMatrixView.getCollection("~PCIhkqhWMnYM[Use Style on Condition]", new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
            for (Iterator mmIteratorRMC = mmgolReportStyleConditions.iterator(); mmIteratorRMC.hasNext();)
            {
                MegaObject mmuRepMatStyleCondition = (MegaObject) mmIteratorRMC.next();
                StudioReportV2Style.ReportStyleCondition rReportStyleCondition = new StudioReportV2Style.ReportStyleCondition(mmuRepMatStyleCondition, m_mgobjReportMatrixView, StudioReportV2.TypeOfCondition.TABLE); 
                m_lReportStyleConditions.add(rReportStyleCondition);
            } // End loop

            // General Style
            mmgolReportStyleConditions =  m_mgobjReportMatrixView.getCollection("~L5LaknfZMTYN[General Style]", new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
            for (Iterator mmIteratorRMC = mmgolReportStyleConditions.iterator(); mmIteratorRMC.hasNext();)
            {
                MegaObject mmuRepMatStyleCondition = (MegaObject) mmIteratorRMC.next();
                StudioReportV2Style.ReportStyleCondition rReportStyleCondition = new StudioReportV2Style.ReportStyleCondition(mmuRepMatStyleCondition, m_mgobjReportMatrixView, StudioReportV2.TypeOfCondition.TABLE); 
                m_lReportStyleConditions.add(rReportStyleCondition);
            } // End loop
        } // end ReportMatrixView
         
        // Get ReportMatrixView MegaObject
        public MegaObject getReportMatrixViewMegaObject()
        {
            return m_mgobjReportMatrixView;
        } // End getReportMatrixViewMegaObject
        
        // Get Matrix Cell Content
        public String getReportMatrixViewContent()
        {
            return m_strReportMatrixViewContent;
        } // End getReportMatrixViewContent

        // Get Matrix Cell Graphic 
        public String getReportMatrixViewGraphic()
        {
            return m_strReportMatrixViewGraphic;
        } // End getReportMatrixViewGraphic
        
        // Get the List of Matrix Cells
        public List<ReportCell> getReportCells()
        {
            return m_lReportMatrixCell;
        } // End getReportCells

        // Get the List of Matrix Rows Headers
        public List<ReportMatrixRowOrColumn> getReportRows()
        {
            return m_lReportMatrixRow;
        } // End getReportRows
        
        // Get the List of Matrix Columns Headers
        public List<ReportMatrixRowOrColumn> getReportColumns()
        {
            return m_lReportMatrixColumn;
        } // End getReportColumns        

        // Get the DataSet
        public MegaObject getDataSet()
        {
            return m_mgobjReportDataSetInstance;
        } // End getDataSet
        
        // Get the DataSet Definition
        public MegaObject getDataSetDefinition()
        {
            return m_mgobjReportDataSetDefinition;
        } // End getDataSetDefinition
        
        // Get Style condition list
        public List<StudioReportV2Style.ReportStyleCondition> getReportStyleConditions()
        {
            return m_lReportStyleConditions;
        } // getReportStyleConditions        
    } // end ReportMatrixView
    
    // ReportPictureView is a report picture added to a report section.
    public static class ReportPictureView extends StudioReportV2.ReportReusableContent
    {  
        private MegaObject m_mgobjMetaPicture = null;
        
        // Constructor, Loading from MEGA Repository Report Picture View
        public ReportPictureView(MegaObject iReportPictureView)
        {
            m_strReportReusableContentId = iReportPictureView.getProp("~H20000000550[_HexaIdAbs]");
            m_tContent = StudioReportV2.TypeOfReusableContent.PICTURE;
            m_mgobjMetaPicture = iReportPictureView.getCollection("~cTB9DwZ5M5zW[MetaPicture]").get(1);
        } // end ReportPictureView

        // Get the MetaPicture MegaObject
        public MegaObject getMetaPicture()
        {
            return m_mgobjMetaPicture;
        } // End getMetaPicture
    } // ReportPictureView

    // The Columns included into the Table
    public static class TableColumn
    {
        // Column ID (hexaid of the column from the repository, or id from XML)
        private String m_strColumnId = "";
        // Column Name
        private String m_strColumnName  = "";
        private MegaObject m_mgobjReportDataSetItem;
        private MegaObject m_mgobjReportDataSetItemRef = null;
        private MegaObject m_mgobjReportDataSetItemRefFromRef = null;
        // If from a Ref, get the Populating Role Name
        private String m_strPopulatingMetaAssociationEnd = "";
        private String m_strReportTableColumnPropertyField = "";
        private List<ReportTableSubTotal>m_lReportTableSubTotal;
        
        // What kind of object/information/calculation
        private StudioReportV2.TypeOfItem m_tTypeOfItem;
        // What kind of data
        private StudioReportV2.TypeOfDisplay m_tTypeOfDisplay = StudioReportV2.TypeOfDisplay.TEXT;
        // Column Display order
        private String m_strReportColumnDisplayOrder;
        // Value function
        private String m_strReportColumnFunction;
        // The subtotal group the column belongs to
        private String m_strReportColumnGroup;
        // The subtotal group order
        private String m_strReportColumnGroupOrder;
        // Sort column
        private String m_strReportColumnSort;
        // Sort order
        private String m_strReportColumnSortOrder;
        // Column visibility
        private String m_strReportColumnVisibility;
        // Used to get the totals list 
        private String m_strOnColumnValueChangeSubTotals = "";
        // Used to decide if the Show ALL Values checkBox is checked or not
        private String m_strShowAllValues = "0";
        // Object edition mode
        private String m_strObjectEditionMode = "M";
        
        // Display order counted over the real columns
        private int m_iRealReportColumnDisplayOrder = 0;
        // Number of real columns
        private int m_iNumOfRealReportColumn = 0;
        
        // Style conditions definition
        private List<StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditions = new ArrayList<StudioReportV2Style.ReportStyleCondition>();

        // Constructor, Loading from XML file
        public TableColumn(StudioReportV2XML.ReportTableColumnXML iReportTabledColumn)
        {
            m_strColumnId = iReportTabledColumn.m_strTableColumnId;
            m_strColumnName = iReportTabledColumn.m_strTableColumnName;
            m_mgobjReportDataSetItem = iReportTabledColumn.m_mgobjReportDataSetItem;
            m_tTypeOfItem = getDataSetItemType(iReportTabledColumn.m_mgobjReportDataSetItem);
            m_strReportColumnDisplayOrder = iReportTabledColumn.m_strReportColumnDisplayOrder;
            m_strReportColumnFunction = iReportTabledColumn.m_strReportColumnFunction;
            m_strReportColumnGroup = iReportTabledColumn.m_strReportColumnGroup;
            m_strReportColumnGroupOrder = iReportTabledColumn.m_strReportColumnGroupOrder;
            
            m_strReportColumnSort = iReportTabledColumn.m_strReportColumnSort;
            m_strReportColumnSortOrder = iReportTabledColumn.m_strReportColumnSortOrder;
            m_strReportColumnVisibility = iReportTabledColumn.m_strReportColumnVisibility;
            
            m_strShowAllValues = iReportTabledColumn.m_strShowAllValues;

            // From XML: get the ids of the subtotals on this column value change
            String[] strTotalList = iReportTabledColumn.m_strReportTableSubTotal.split(",");
            for(String strItSubtotal : strTotalList)
            {
                if (!strItSubtotal.equals("") )
                {
                    m_strOnColumnValueChangeSubTotals+="#_#"+ strItSubtotal ;
                } // End if
            }  // End for      
            
            // Get the DataSetItem Ref
            getRefCollection();
            // Get the property to display
            getPropertyFieldForDisplay();
        } // TableColumn

        // Constructor, Loading from MEGA Repository Table Column
        public TableColumn(MegaObject iReportTableColumn) 
        {
            m_strColumnId = iReportTableColumn.getProp("~H20000000550[_HexaIdAbs]");
            m_strColumnName = iReportTableColumn.getProp("~hXFYOdOKsC00[_GUIName]");
            if (m_strColumnName.equals(""))
            {
                m_strColumnName = iReportTableColumn.getProp("~Z20000000D60[Short Name]");
            }
            MegaObject mmgobjReportDataSetItem = null;
            try
            {
                mmgobjReportDataSetItem = iReportTableColumn.getCollection("~WJR8HPpEMfRE[Report Data Source Element]").get(1).getType(null);
                m_mgobjReportDataSetItem = mmgobjReportDataSetItem;
            }
            catch (Exception e)
            {
                m_mgobjReportDataSetItem =  null;
                String strError = "Column '" + iReportTableColumn.megaField() + "' has no DataSet Item.";
                
                MegaException exception = new MegaException(strError, MegaException.Mode.APPLICATIF);
                exception.setStackTrace(e.getStackTrace());
                MegaErrorManager.getErrorManager(iReportTableColumn.getRoot()).exceptionReport(exception);
            }
           
            m_tTypeOfItem = getDataSetItemType(mmgobjReportDataSetItem);
            
            m_strReportColumnDisplayOrder = iReportTableColumn.getProp("~pisNb3sDMvHU[Report Column Display Order]");
            m_strReportColumnFunction = iReportTableColumn.getProp("~IdJXwvw5Mz2K[Report Value Function]");
            m_strReportColumnGroup = iReportTableColumn.getProp("~FUB9)Wf5MXUY[Report Column Group]");
            m_strReportColumnGroupOrder = iReportTableColumn.getProp("~tlsN3HsDM1OU[Report Column Group Order]");
            m_strReportColumnSort = iReportTableColumn.getProp("~vUB92Xf5MvWY[Report Column Sort]");
            m_strReportColumnSortOrder = iReportTableColumn.getProp("~rksNcGsDMjLU[Report Column Sort Order]");

            m_strReportColumnVisibility = iReportTableColumn.getProp("~ocJXkWw5M9sJ[Report Column Visibility]");

            m_strShowAllValues = iReportTableColumn.getProp("~lmXLG(NPM1)0[Report show all values]");
            
            // Object Edition Mode
            m_strObjectEditionMode = iReportTableColumn.getProp("~AUWkOMmpMPQO[]");
            
            // Get the ids of the subtotals on this column value change
            MegaCollection mmgolReportTableSubTotal     =  iReportTableColumn.getCollection("~UejZW8wCMra7[Report Table Subtotal]");
            for (Iterator iteratorSubtotal = mmgolReportTableSubTotal.iterator(); iteratorSubtotal.hasNext();)
            {
                MegaObject mmSubtotal = (MegaObject) iteratorSubtotal.next();
                m_strOnColumnValueChangeSubTotals += "#_#"+mmSubtotal.getProp("~H20000000550[_HexaIdAbs]");
            } // End for
                                             
            // Style Conditions
            MegaCollection mmgolReportStyleConditions =  iReportTableColumn.getCollection("~PCIhkqhWMnYM[Use Style on Condition]", new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
            for (Iterator mmIteratorRMC = mmgolReportStyleConditions.iterator(); mmIteratorRMC.hasNext();)
            {
                MegaObject mmuRepTabColStyleCondition = (MegaObject) mmIteratorRMC.next();
                StudioReportV2Style.ReportStyleCondition rReportStyleCondition = new StudioReportV2Style.ReportStyleCondition(mmuRepTabColStyleCondition, iReportTableColumn, StudioReportV2.TypeOfCondition.COLUMN); 
                m_lReportStyleConditions.add(rReportStyleCondition);
            } // End loop

            // Get the DataSetItem Ref
            getRefCollection();
            // Get the property to display
            getPropertyFieldForDisplay();
        } // TableColumn


        // Private method, get the DataSet Item from the Ref
        private void getRefCollection()
        { 
            // Get the DataSetItem Ref
            m_mgobjReportDataSetItemRef = m_mgobjReportDataSetItem.getCollection("~E9ZyIBVzKHRQ[Parent Report DataSet Collection]").get(1);
            if (m_mgobjReportDataSetItemRef.exists())
            {
                MegaObject mmRefFromRef = m_mgobjReportDataSetItemRef.getCollection("~E9ZyIBVzKHRQ[Parent Report DataSet Collection]").get(1);
                // If the DataSetItem has a Ref
                if(mmRefFromRef.exists())
                {
                    m_mgobjReportDataSetItemRefFromRef = mmRefFromRef;
                    // Get the populating MetaAssociationEnd of the Ref
                    MegaObject mmMetaAssociationEndPopulatingMetaAssociationEnd = m_mgobjReportDataSetItemRef.getCollection("~fjlXcsArK9qA[Populating MetaAssociationEnd]").get(1);
                    if (mmMetaAssociationEndPopulatingMetaAssociationEnd.exists())
                    {
                        m_strPopulatingMetaAssociationEnd = mmMetaAssociationEndPopulatingMetaAssociationEnd.megaField();
                    } // End if
                } // End if Ref Exists
            } // End if DataSetItem
        } // End private method, getRefCollection()
        
        // Private method to set the property in the Column
        private void getPropertyFieldForDisplay()
        {
            // If Enum Type
            if ( ( m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.ENUM)) || ( m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM) ) )
            {              
                MegaCollection mmgoldMetaAttribute = m_mgobjReportDataSetItem.getCollection("~DesjBwSxK5HG[MetaAttribute]");
                if ( mmgoldMetaAttribute.get(1).exists() )
                {
                    m_strReportTableColumnPropertyField = mmgoldMetaAttribute.get(1).megaField();
                } // End if
                else // No Property linked, use the DataSet Item itself
                {
                    m_strReportTableColumnPropertyField = m_mgobjReportDataSetItem.megaField();
                } // End else
            } // End if Type Enum
        } // getPropertyFieldForDisplay
        
        // Get the property to display
        public String getPropertyField()
        {
            return m_strReportTableColumnPropertyField;
        } // getPropertyField

        // Set the subtotal details
        public void setReportTableSubTotal(MegaCollection iReportTableSubTotalCollection)
        {
            m_lReportTableSubTotal = new ArrayList<ReportTableSubTotal>();
            for (Iterator iteratorSubTotal = iReportTableSubTotalCollection.iterator(); iteratorSubTotal.hasNext();)
            {
                MegaObject mmuReportTableSubTotal = (MegaObject) iteratorSubTotal.next();
                ReportTableSubTotal rReportTableSubTotal = new ReportTableSubTotal(mmuReportTableSubTotal);
                
                // Is on this ColumnValueChange ?
                if (m_strOnColumnValueChangeSubTotals.contains(mmuReportTableSubTotal.getProp("~H20000000550[_HexaIdAbs]")))
                {
                    rReportTableSubTotal.setIsOnThisColumnValueChange(true);
                }
                else
                {
                    rReportTableSubTotal.setIsOnThisColumnValueChange(false);
                }
                m_lReportTableSubTotal.add(rReportTableSubTotal);
            } // End loop
        } // End setReportTableSubTotal

        // From the XML file
        public void setReportTableSubTotal(List<StudioReportV2XML.ReportTableSubTotalXML> iReportTableSubTotal)
        {
            m_lReportTableSubTotal = new ArrayList<ReportTableSubTotal>();
            for (StudioReportV2XML.ReportTableSubTotalXML RowcolTotalAxis : iReportTableSubTotal)
            {                     
                ReportTableSubTotal rTtableSubTotal = new ReportTableSubTotal(RowcolTotalAxis, true);  
                
                // Is on this ColumnValueChange ?
                if(m_strOnColumnValueChangeSubTotals.contains(RowcolTotalAxis.m_strReportTableSubTotalId))
                {
                    rTtableSubTotal.setIsOnThisColumnValueChange(true);
                }
                else
                {
                    rTtableSubTotal.setIsOnThisColumnValueChange(false);
                }          
                m_lReportTableSubTotal.add(rTtableSubTotal);      
            } // RowcolTotalAxis
        } // End setReportTableSubTotal : XML version
        
        // Get the column name
        public String getColumnName()
        {
            return m_strColumnName;
        } // getColumnName
        
        // Get the column ID
        public String getColumnId()
        {
            return m_strColumnId;
        } // getColumnId

        // Get the DataSet Item 
        public MegaObject getDataSetItem()
        {
            return m_mgobjReportDataSetItem;
        } // getDataSetItem
       
        // Get the references DataSet Item 
        public MegaObject getDataSetItemRef()
        {
            return m_mgobjReportDataSetItemRef;
        } // getDataSetItemRef

        // Get the DataSet Item referenced by the Ref
        public MegaObject getDataSetItemRefFromRef()
        {
            return m_mgobjReportDataSetItemRefFromRef;
        } // getDataSetItemRefFromRef

        // Get the populating MetaAssociationEnd RoleName
        public String getPopulatingMetaAssociationEnd()
        {
            return m_strPopulatingMetaAssociationEnd;
        } // getPopulatingMetaAssociationEnd
        
        // Get the type of display
        public StudioReportV2.TypeOfDisplay getTypeOfDisplay()
        {
            return m_tTypeOfDisplay;
        } // End getTypeOfDisplay
        
        // Set the type of display
        public void setTypeOfDisplay(StudioReportV2.TypeOfDisplay iTypeOfDisplay)
        {
            m_tTypeOfDisplay = iTypeOfDisplay;
        } // End setTypeOfDisplay
        
        // Get the type of item
        public StudioReportV2.TypeOfItem getTypeOfItem()
        {
            return m_tTypeOfItem;
        } // End getTypeOfItem

        // Get the column display order
        public String getColumnDisplayOrder()
        {
            return m_strReportColumnDisplayOrder;
        } // getColumnDisplayOrder

        // Set the Real Column display order
        public void setRealReportColumnDisplayOrder(int iRealReportColumnOrder)
        {
            m_iRealReportColumnDisplayOrder = iRealReportColumnOrder;
        } // End setRealReportColumnDisplayOrder
        
        // Get the Real Column display order
        public int getRealReportColumnDisplayOrder()
        {
            return m_iRealReportColumnDisplayOrder;
        } // End getRealReportColumnDisplayOrder       

        // Set the number of real columns
        public void setNumOfRealReportColumn(int iNumOfRealReportColumn)
        {
            m_iNumOfRealReportColumn = iNumOfRealReportColumn;
        } // End setNumOfRealReportColumn
        
        // Get the number of real columns
        public int getNumOfRealReportColumn()
        {
            return m_iNumOfRealReportColumn;
        } // End getNumOfRealReportColumn   

        // Get the column sort type
        public String getColumnSort()
        {
            return m_strReportColumnSort;
        } // getColumnSort
        
        // Get the column sort order
        public String getColumnSortOrder()
        {
            return m_strReportColumnSortOrder;
        } // getColumnSortOrder

        // Get the SubTotal or not for the column
        public String getColumnGroup()
        {
            return m_strReportColumnGroup;
        } // getColumnGroup
        
        // Get the SubTotal Order
        public String getColumnGroupOrder()
        {
            return m_strReportColumnGroupOrder;
        } // getColumnGroupOrder
        
        // Get the value function of the column
        public String getColumnFunction()
        {
            return m_strReportColumnFunction;
        } // getColumnFunction
        
        // Get the visibility of the column
        public String getVisibility()
        {
            return m_strReportColumnVisibility;
        } // getVisibility
        
        // Get the List of SubTotals
        public List<ReportTableSubTotal> getReportTableSubTotalList(boolean iUniqueList)
        {           
            if (iUniqueList)
            {
                // Only the subtotals on this column value change
                List<ReportTableSubTotal> lReportTableSubTotalSpecific = new ArrayList<ReportTableSubTotal>();
                for (ReportTableSubTotal rReportTableSubTotal : m_lReportTableSubTotal)
                {
                    if (rReportTableSubTotal.isOnthisColumnValueChange())
                    {
                        lReportTableSubTotalSpecific.add(rReportTableSubTotal);
                    }

                } // Loop
                
                return lReportTableSubTotalSpecific;
            } // End iUniqueList
            else
            {
                return m_lReportTableSubTotal;
            } // end else
        } // getReportTableSubTotalList 
        
        // Get if Show All Values is checked
        public boolean getShowAllValues()
        {
            if (m_strShowAllValues.equals("1"))
            {
                return true;
            } // End if      
            return false;
        } // End getShowAllValues
        
        // Object Edition Mode
        public String getObjectEditionMode()
        {
            return m_strObjectEditionMode;
        } // End getObjectEditionMode

        // Get Style Conditions
        public List<StudioReportV2Style.ReportStyleCondition> getReportStyleConditions()
        {
            return m_lReportStyleConditions;
        } // getReportStyleConditions
        
        // Get the ids of the subtotals on this column value change
        public String getOnColumnValueChangeSubTotalIds()
        {
            return m_strOnColumnValueChangeSubTotals;
        } // getOnColumnValueChangeSubTotalIds
    } // TableColumn
}
