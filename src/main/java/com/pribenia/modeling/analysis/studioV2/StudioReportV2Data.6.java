package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaErrorManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StudioReportV2Data {

    public static class PropertyRefData {
        public String m_strRef = "";
        public String m_strRefFromRef = "";
        public String m_strAssociationEnd = "";
    }

    // Builds the cell item of a sub-total column: a plain value when no label is shown,
    // otherwise an HTML text holding the operation label, the raw value and the formatted value.
    private static Item getFunctionText(MegaCOMObject in_jvobjObject, MegaRoot in_jvobjMR, RowInTable in_jvobjRow, TableColumn in_jvobjCol,
            String in_strValue, boolean in_bCurrency, boolean in_bPercentage, String in_strPrefixHtml) {
        Item item = new Text("", false);
        ReportSubTotalOperation jvobjRSO = in_jvobjRow.getOperationForColumn(in_jvobjCol);
        if (jvobjRSO != null) {
            String strDisplay = jvobjRSO.getDisplay();
            String strNumber = in_strValue;
            if (strNumber.equals("")) {
                strNumber = "0.0";
            }
            if (strDisplay.equals("") && in_strPrefixHtml.equals("")) {
                if (in_bPercentage) {
                    item = new Value(Double.parseDouble(strNumber), true, false);
                } else if (in_bCurrency) {
                    item = new Value(Double.parseDouble(strNumber), false, true);
                } else {
                    item = new Value(Double.parseDouble(strNumber));
                }
            } else {
                String strHtmlValue;
                if (in_bPercentage) {
                    strHtmlValue = AnalysisRenderingToolbox.getHTMLValueContent(new Value(Double.parseDouble(strNumber),
                            true, false), in_jvobjObject, in_jvobjMR);
                } else if (in_bCurrency) {
                    strHtmlValue = AnalysisRenderingToolbox.getHTMLValueContent(new Value(Double.parseDouble(strNumber),
                            false, true), in_jvobjObject, in_jvobjMR);
                } else {
                    strHtmlValue = strNumber;
                }
                String strHtml = "<div>" + strDisplay + "</div><!--" + in_strValue + "--><div align=\"right\";>" + strHtmlValue
                        + "</div>";
                if (!in_strPrefixHtml.equals("")) {
                    strHtml = in_strPrefixHtml + "<br/>" + strHtml;
                }
                item = new Text(strHtml, false);
                ((Text) item).isHtml(true);
            }
        } else if (!in_strPrefixHtml.equals("")) {
            item = new Text(in_strPrefixHtml, false);
            ((Text) item).isHtml(true);
        }
        return item;
    }

    public static class ItemInArray {
        public int m_iAbs;
        public int m_iOrd;
        public int m_iRowspan;
        public Item m_item;

        public ItemInArray(int in_iAbs, int in_iOrd, int in_iRowspan, Item in_item) {
            m_iAbs = in_iAbs;
            m_iOrd = in_iOrd;
            m_iRowspan = in_iRowspan;
            m_item = in_item;
        }
    }

    public static class RowInTable {
        private ReportTableSubTotal m_jvobjReportSubTotal = null;

        private ArrayList<String> m_lRowValues = new ArrayList<String>();
        private ArrayList<String> m_lRowInternalValues = new ArrayList<String>();
        private ArrayList<PropertyRefData> m_lRowValueRefs = new ArrayList<PropertyRefData>();
        private String m_strPreviousRowValue = "0";
        private StudioReportV2.TypeOfRow m_strType;
        private TableColumn m_jvobjValueChangeCol;


        private Map<String, ReportSubTotalOperation> m_mOperations = new HashMap<String, ReportSubTotalOperation>();

        private ArrayList<ItemInArray> m_lItemInArray = new ArrayList<ItemInArray>();

        public String getID() {
            if (m_jvobjReportSubTotal == null)
                return "";
            return m_jvobjReportSubTotal.getID();
        }

        public void setReportTableSubTotal(ReportTableSubTotal in_jvobjRTST) {
            m_jvobjReportSubTotal = in_jvobjRTST;
        }

        public ReportTableSubTotal getReportTableSubTotal() {
            return m_jvobjReportSubTotal;
        }

        public void setPreviousRowValue(String in_strValue) {
            m_strPreviousRowValue = in_strValue;
        }

        public String getPreviousRowValue() {
            return m_strPreviousRowValue;
        }

        public void setValues(ArrayList<String> in_lRowValues) {
            m_lRowValues = in_lRowValues;
        }

        public void setInternalValues(ArrayList<String> in_lRowValues) {
            m_lRowInternalValues = in_lRowValues;
        }

        public void addValue(String in_strValue) {
            m_lRowValues.add(in_strValue);
        }

        public ArrayList<String> getValues() {
            return m_lRowValues;
        }

        public ArrayList<String> getInternalValues() {
            return m_lRowInternalValues;
        }

        public void setValueRefs(ArrayList<PropertyRefData> in_lRowValueRefs) {
            m_lRowValueRefs = in_lRowValueRefs;
        }

        public ArrayList<PropertyRefData> getValueRefs() {
            return m_lRowValueRefs;
        }

        public void addItem(ItemInArray in_jvObject) {
            m_lItemInArray.add(in_jvObject);
        }

        public void setItem(int in_iOrd, ItemInArray in_jvObject) {
            m_lItemInArray.set(in_iOrd, in_jvObject);
        }

        public List<ItemInArray> getItems() {
            List<ItemInArray> liia = new ArrayList<ItemInArray>();
            for (ItemInArray iia : m_lItemInArray) {
                if (iia != null) {
                    liia.add(iia);
                }
            }
            return liia;
        }

        public ItemInArray getItems(int in_iOrd) {
            return m_lItemInArray.get(in_iOrd);
        }

        public void setType(StudioReportV2.TypeOfRow in_iType) {
            m_strType = in_iType;
        }

        public StudioReportV2.TypeOfRow getType() {
            return m_strType;
        }


        public void setValueChangeCol(TableColumn in_jvobjTC) {
            m_jvobjValueChangeCol = in_jvobjTC;
        }

        public TableColumn getValueChangeCol() {
            return m_jvobjValueChangeCol;
        }

        public void addOperationForColumn(TableColumn in_jvobjTC, ReportSubTotalOperation in_jvobjRSO) {
            m_mOperations.put(in_jvobjTC.getColumnId(), in_jvobjRSO);
        }

        public ReportSubTotalOperation getOperationForColumn(TableColumn in_jvobjTC) {
            return m_mOperations.get(in_jvobjTC.getColumnId());
        }

    }

    public static class ReportSubTotalOperation {
        private String m_strConcernedColumnId;
        private String m_strDisplay;
        private String m_strReportValueFunction;
        private String m_strReportSubTotalID;
        private List<StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditions = new ArrayList<StudioReportV2Style.ReportStyleCondition>();

        //on récupère l'opération en XML à ce moment là le ReportSubTotal a été créé
        public ReportSubTotalOperation(MegaRoot in_jvobjMR, StudioReportV2XML.ReportSubTotalOperationXML in_jvobjRSTOXML, StudioReportV2XML.ReportTableSubTotalXML in_jvobjRTSTXML, String in_strDisplayType) {
            m_strDisplay = "";
            switch (in_strDisplayType) {
                case "N":
                    m_strDisplay = "";
                    break;
                case "A":
                    //Si Abbreviation de la Function on selectionne la bonne MetaAttributeValue
                    MegaCollection mcReportValueFunction = in_jvobjMR.getCollection("~a20000000I20[MetaAttributeValue]");
                    switch (in_jvobjRSTOXML.m_strReportValueFunction) {
                        case "S":
                            MegaObject moRVFSum = mcReportValueFunction.get("~uaJXkww5M56K[MetaAttributeValue-272]");
                            m_strDisplay = in_jvobjMR.currentEnvironment().resources().name(moRVFSum, "ShortName");
                            break;
                        case "A":
                            MegaObject moRVFAverage = mcReportValueFunction.get("~sbJXxww5M99K[MetaAttributeValue-273]");
                            m_strDisplay = in_jvobjMR.currentEnvironment().resources().name(moRVFAverage, "ShortName");
                            break;
                        case "Min":
                            MegaObject moRVFMin = mcReportValueFunction.get("~scJXAxw5MDCK[MetaAttributeValue-274]");
                            m_strDisplay = in_jvobjMR.currentEnvironment().resources().name(moRVFMin, "ShortName");
                            break;
                        case "Max":
                            MegaObject moRVFMax = mcReportValueFunction.get("~wdJXTxw5MHFK[MetaAttributeValue-275]");
                            m_strDisplay = in_jvobjMR.currentEnvironment().resources().name(moRVFMax, "ShortName");
                            break;
                        case "C":
                            MegaObject moRVFCount = mcReportValueFunction.get("~MbJX6yw5MLIK[MetaAttributeValue-276]");
                            m_strDisplay = in_jvobjMR.currentEnvironment().resources().name(moRVFCount, "ShortName");
                            break;
                        case "Med":
                            MegaObject moRVFMed = mcReportValueFunction.get("~4ZNU(gxBMDtO[MetaAttributeValue-291]");
                            m_strDisplay = in_jvobjMR.currentEnvironment().resources().name(moRVFMed, "ShortName");
                            break;
                        default:
                            m_strDisplay = in_jvobjRSTOXML.m_strReportTableSubTotalOperationName;
                            break;
                    }
                    mcReportValueFunction.release();
                    break;
                case "D":
                default:
                    m_strDisplay = in_jvobjRSTOXML.m_strReportTableSubTotalOperationName;
                    break;
            }
            m_strReportValueFunction = in_jvobjRSTOXML.m_strReportValueFunction;
            m_strConcernedColumnId = in_jvobjRSTOXML.m_strColumnConcernedId;
            m_strReportSubTotalID = in_jvobjRTSTXML.m_strReportTableSubTotalId;
        }

        public ReportSubTotalOperation(MegaObject in_jvobjOp, MegaObject in_jvobjSubTotal, String in_iDispalyType) {
            m_strDisplay = "";

            switch (in_iDispalyType) {
                case "N":
                    m_strDisplay = "";
                    break;
                case "A":
                    m_strDisplay = (String) in_jvobjOp.getProp("~IdJXwvw5Mz2K[Report Value Function]", "display");
                    break;
                case "D":
                default:
                    m_strDisplay = in_jvobjOp.getProp("~hXFYOdOKsC00[_GUIName]");
                    break;
            }

            m_strReportValueFunction = in_jvobjOp.getProp("~IdJXwvw5Mz2K[Report Value Function]");

            try {
                m_strConcernedColumnId = in_jvobjOp.getCollection("~nZNUCbxBMDnO[Column Concerned]").get(1).getProp("~H20000000550[_HexaIdAbs]");
            } catch (Exception e) {
                String strException = "Report SubTotal Operation '" + in_jvobjOp.megaField() + "' has no Concerned Column.";
                MegaException me = new MegaException(strException, MegaException.Mode.APPLICATIF);
                me.setStackTrace(e.getStackTrace());
                MegaErrorManager.getErrorManager(in_jvobjOp.getRoot()).exceptionReport(me);
            }

            m_strReportSubTotalID = in_jvobjSubTotal.getProp("~H20000000550[_HexaIdAbs]");

            for (Iterator iterOpSt = in_jvobjOp.getCollection("~PCIhkqhWMnYM[Use Style on Condition]", "~410000000H00[Order]", "~Z20000000D60[Short Name]").iterator(); iterOpSt.hasNext(); ) {
                MegaObject jvobjStyleCondition = (MegaObject) iterOpSt.next();
                StudioReportV2Style.ReportStyleCondition rsc = new StudioReportV2Style.ReportStyleCondition(jvobjStyleCondition, in_jvobjOp, StudioReportV2.TypeOfCondition.OPERATION);
                m_lReportStyleConditions.add(rsc);
            }
        }

        public String getConcernedColumnId() {
            return m_strConcernedColumnId;
        }

        public String getDisplay() {
            return m_strDisplay;
        }

        public String getReportValueFunction() {
            return m_strReportValueFunction;
        }

        public String getReportTableSubTotalID() {
            return m_strReportSubTotalID;
        }

        public List<StudioReportV2Style.ReportStyleCondition> getReportStyleConditions() {
            return m_lReportStyleConditions;
        }
    }

    public static class ReportTableSubTotal {

        private String m_strID = "";

        private String m_strTitleDisplay;
        private String m_strGrandTotalTitleDisplay = "";
        private boolean m_bDisplayGrandTotal = false;

        private List<ReportSubTotalOperation> m_lReportSubTotalOperation;

        private boolean m_bIsOnThisColumnValueChange;
        private List<StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditions = new ArrayList<StudioReportV2Style.ReportStyleCondition>();

        private boolean bIsOnlyGrandTotal = false;

        //on récupère le subtotal du modèle
        public ReportTableSubTotal(MegaObject in_jvobjSubTotal) {

            m_strID = in_jvobjSubTotal.getProp("~H20000000550[_HexaIdAbs]");
            m_strGrandTotalTitleDisplay = (in_jvobjSubTotal.getRoot().currentEnvironment().resources()).name("~BLmMbuMyMHUB[Grand Total]", "GuiShortName");

            m_strTitleDisplay = in_jvobjSubTotal.getProp("~hXFYOdOKsC00[_GUIName]");

            String strOperationTitle = in_jvobjSubTotal.getProp("~TXNUPHxBMf7O[Report Operation Title Display]");

            //Récupére le Subtype total si c'est un vrai total
            String strReportSubtotalType = in_jvobjSubTotal.getProp("~PgjZP9wCMze7[Report Subtotal Type]");
            if (strReportSubtotalType.equals("G"))
                m_bDisplayGrandTotal = true;

            m_lReportSubTotalOperation = new ArrayList<ReportSubTotalOperation>();

            for (Iterator iterOp = in_jvobjSubTotal.getCollection("~WYNUuaxBMTjO[Compute Operation]").iterator(); iterOp.hasNext(); ) {
                MegaObject jvobjOp = (MegaObject) iterOp.next();
                m_lReportSubTotalOperation.add(new ReportSubTotalOperation(jvobjOp, in_jvobjSubTotal, strOperationTitle));
            }

            for (Iterator iterStSt = in_jvobjSubTotal.getCollection("~PCIhkqhWMnYM[Use Style on Condition]", "~410000000H00[Order]", "~Z20000000D60[Short Name]").iterator(); iterStSt.hasNext(); ) {
                MegaObject jvobjStyleCondition = (MegaObject) iterStSt.next();
                StudioReportV2Style.ReportStyleCondition rsc = new StudioReportV2Style.ReportStyleCondition(jvobjStyleCondition, in_jvobjSubTotal, StudioReportV2.TypeOfCondition.TOTAL);
                m_lReportStyleConditions.add(rsc);

            }

            // check si c'est le subtotal pour tous les valeurs d'une prop
            MegaCollection mcValChangeCols = in_jvobjSubTotal.getCollection("~VejZW8wCMva7[On Column value change]");

            if (mcValChangeCols.size() == 0)
                bIsOnlyGrandTotal = true;
        }

        // XML
        public ReportTableSubTotal(StudioReportV2XML.ReportTableSubTotalXML in_jvobjRTST, boolean in_bIsOnlyGrandTotal) {
            m_strID = in_jvobjRTST.m_strReportTableSubTotalId;
            m_strTitleDisplay = in_jvobjRTST.m_strReportTableSubTotalName;

            String strOperationTitle = in_jvobjRTST.m_strReportOperationTitleDisplay;

            if (in_jvobjRTST.m_strReportSubtotalType.equals("G")) {
                m_bDisplayGrandTotal = true;
                m_strGrandTotalTitleDisplay = in_jvobjRTST.m_strGrandTotalTitleDisplay;
                if (m_strGrandTotalTitleDisplay.equals("")) {
                    m_strGrandTotalTitleDisplay = (in_jvobjRTST.m_mgRoot.currentEnvironment().resources()).name("~BLmMbuMyMHUB[Grand Total]", "GuiShortName");
                }
            }

            m_lReportSubTotalOperation = new ArrayList<ReportSubTotalOperation>();
            for (StudioReportV2XML.ReportSubTotalOperationXML rstoXML : in_jvobjRTST.m_lReportSubTotalOperationXML) {
                m_lReportSubTotalOperation.add(new ReportSubTotalOperation(in_jvobjRTST.m_mgRoot, rstoXML, in_jvobjRTST, strOperationTitle));
            }

            bIsOnlyGrandTotal = in_bIsOnlyGrandTotal;

        }

        public void setIsOnThisColumnValueChange(boolean in_bIsOnThisColumnValueChange) {
            m_bIsOnThisColumnValueChange = in_bIsOnThisColumnValueChange;
        }

        public String getID() {
            return m_strID;
        }

        //Getter des name
        public String getTitleDisplay() {
            return m_strTitleDisplay;
        }

        public String getGrandTotalTitleDisplay() {
            return m_strGrandTotalTitleDisplay;
        }

        public boolean isGrandTotalDisplayed() {
            return m_bDisplayGrandTotal;
        }

        public boolean isOnlyGrandTotal() {
            return bIsOnlyGrandTotal;
        }

        public boolean isOnthisColumnValueChange() {
            return m_bIsOnThisColumnValueChange;
        }

        public List<StudioReportV2Style.ReportStyleCondition> getReportStyleConditions() {
            return m_lReportStyleConditions;
        }

        public ReportSubTotalOperation getReportSubTotalOperationForColumn(TableColumn in_jvobjCol) {

            ReportSubTotalOperation jvobjRSTO = null;
            for (ReportSubTotalOperation rsto : m_lReportSubTotalOperation) {
                if (rsto.getConcernedColumnId().equals(in_jvobjCol.getColumnId())) {
                    jvobjRSTO = rsto;
                    break;
                }
            }
            return jvobjRSTO;
        }
    }

}
