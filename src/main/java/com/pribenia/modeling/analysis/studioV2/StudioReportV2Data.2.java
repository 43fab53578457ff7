package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.BlankItem;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Image;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class StudioReportV2Data {

    /**
     * Builds the table and/or chart view of a report matrix.
     */
    static final View buildReportMatrixView(MegaRoot p_oRoot, ReportContent p_oReportContent,
            StudioReportV2.TypeOfContainerWithoutView[] p_pContainerTypes, StringBuffer p_sbContainerFilters,
            StudioReportV2.ReportContainerSimpleOrGroup p_oContainer, String p_strDataSetPrefix,
            ReportMatrixView p_oReportMatrixView, MegaObject p_oFilterObject, MegaObject p_oFilterDiagram,
            String p_strRefreshContext, String p_strReportXML, MegaCOMObject p_oCOMObject, String p_strFormat) {
        short iGenerationMode = AnalysisRenderingToolbox.getGenerationMode(p_oCOMObject);
        MegaObject oCheckPicture = p_oRoot.getCollection("~VkKHULaDr400[MetaPicture]", new Object[0])
                .get("~XRNWz9ONHPzP[check]");
        MegaObject oCrossPicture = p_oRoot.getCollection("~VkKHULaDr400[MetaPicture]", new Object[0])
                .get("~oPNWwDONHX6Q[cross]");
        String strCheckIconURL = AnalysisRenderingToolbox.getObjectIconURL(oCheckPicture, p_oCOMObject);
        String strCrossIconURL = AnalysisRenderingToolbox.getObjectIconURL(oCrossPicture, p_oCOMObject);
        List listReportCells = p_oReportMatrixView.getReportCells();
        List listReportRows = p_oReportMatrixView.getReportRows();
        List listReportColumns = p_oReportMatrixView.getReportColumns();
        if (p_oContainer != null && !p_oContainer.getIsForRefresh()) {
            p_oContainer.addViewObjectForContainerSimple(p_oReportMatrixView);
        }
        String strReportDataSetField;
        if (p_strRefreshContext.equals("")) {
            strReportDataSetField = p_strDataSetPrefix + "Y_Y";
            if (p_oContainer != null && !p_oContainer.getIsForRefresh()) {
                strReportDataSetField = strReportDataSetField
                        + p_oContainer.getDisplayedContainerFilters(p_pContainerTypes, p_sbContainerFilters);
            }
        } else {
            strReportDataSetField = p_strRefreshContext.split("##")[1];
        }
        StudioReportV2Toolbox.DataSetComputer oDataSetComputer = new StudioReportV2Toolbox.DataSetComputer(p_oRoot,
                p_oReportMatrixView, strReportDataSetField, p_oReportContent, p_oFilterObject, p_oFilterDiagram,
                p_strReportXML, p_strRefreshContext, p_oCOMObject);
        List listDataSetObjects = new ArrayList<>();
        StringBuffer sbDataSetMessage = new StringBuffer();
        oDataSetComputer.getDataSetValues(listDataSetObjects, true, sbDataSetMessage);
        View oFilterView = null;
        if (iGenerationMode != 2 && iGenerationMode != 0) {
            if (!StudioReportV2Toolbox.isExtJSDisplay(p_oRoot)) {
                oFilterView = StudioReportV2Toolbox.getFilterHTML(p_oRoot, p_oCOMObject, p_oReportContent,
                        oDataSetComputer.getReportFilters(), strReportDataSetField, p_oContainer, listDataSetObjects);
            } else {
                oFilterView = StudioReportV2Toolbox.getExtJSHTML(p_oRoot, p_oCOMObject, p_oReportContent,
                        !p_strRefreshContext.equals(""), oDataSetComputer.getReportFilters(), strReportDataSetField,
                        p_oContainer, listDataSetObjects, null);
            }
        }
        Dataset oTableDataset = new Dataset("");
        Dataset oGraphicDataset = new Dataset("");
        Dimension oTableRowDimension = new Dimension("");
        oTableDataset.addDimension(oTableRowDimension);
        Dimension oTableColumnDimension = new Dimension("");
        oTableDataset.addDimension(oTableColumnDimension);
        Dimension oGraphicRowDimension = new Dimension("");
        oGraphicDataset.addDimension(oGraphicRowDimension);
        Dimension oGraphicColumnDimension = new Dimension("");
        oGraphicDataset.addDimension(oGraphicColumnDimension);
        int iRowCombinations = 1;
        int iColumnCombinations = 1;
        boolean bAllRowValues = false;
        boolean bAllColumnValues = false;
        for (ReportMatrixRowOrColumn oRow : (List<ReportMatrixRowOrColumn>) listReportRows) {
            MegaObject oDataSourceElement = oRow.getReportDataSourceElement();
            boolean bShowAllValues = oRow.getShowAllValues();
            StudioReportV2.TypeOfItem iTypeOfItem = getDataSetItemType(oDataSourceElement);
            // every value of the enumeration is listed, even when no object has it
            if (bShowAllValues && (iTypeOfItem.equals(StudioReportV2.TypeOfItem.ENUM)
                    || iTypeOfItem.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM))) {
                bAllRowValues = true;
                MegaObject oMetaAttribute = oDataSourceElement.getCollection("~DesjBwSxK5HG[MetaAttribute]",
                        new Object[0]).get(1);
                if (oMetaAttribute.exists()) {
                    for (Iterator oIterator = oMetaAttribute.getCollection("~(0000000C830[MetaAttributeValue]",
                            new Object[0]).iterator(); oIterator.hasNext();) {
                        MegaObject oAttributeValue = (MegaObject) oIterator.next();
                        oRow.addRowOrColObject(
                                p_oRoot.currentEnvironment().resources().name(oAttributeValue, "ShortName"), null);
                        oRow.addInternalValue(
                                p_oRoot.currentEnvironment().resources().name(oAttributeValue, "ShortName"),
                                oAttributeValue.getProp("~L20000000L50[Internal Value]"));
                    }
                } else if (oDataSourceElement.getCollection("~LOTx87GkEjmT[Property Literal Value]", new Object[0])
                        .size() > 0) {
                    for (Iterator oIterator = oDataSourceElement.getCollection(
                            "~LOTx87GkEjmT[Property Literal Value]", new Object[0]).iterator(); oIterator.hasNext();) {
                        MegaObject oLiteralValue = (MegaObject) oIterator.next();
                        MegaObject oLiteralType = oLiteralValue.getType(null);
                        oRow.addRowOrColObject(
                                p_oRoot.currentEnvironment().resources().name(oLiteralType, "ShortName"), null);
                        oRow.addInternalValue(
                                p_oRoot.currentEnvironment().resources().name(oLiteralType, "ShortName"),
                                oLiteralType.getProp("~L20000000L50[Internal Value]"));
                    }
                }
            }
            for (MegaObject oObject : (List<MegaObject>) listDataSetObjects) {
                String strValue = getValue(oObject, oDataSourceElement, iTypeOfItem);
                if (!strValue.equals("")) {
                    oRow.addRowOrColObject(strValue, oObject);
                    if (iTypeOfItem.equals(StudioReportV2.TypeOfItem.DATE)) {
                        oRow.addInternalValue(strValue, oObject.getProp(oDataSourceElement.megaField()));
                    } else if (iTypeOfItem.equals(StudioReportV2.TypeOfItem.ENUM)
                            || iTypeOfItem.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)) {
                        oRow.addInternalValue(strValue, oObject.getProp(oDataSourceElement.megaField()));
                    }
                }
            }
            iRowCombinations *= oRow.getRowOrColObject().size();
        }
        for (ReportMatrixRowOrColumn oColumn : (List<ReportMatrixRowOrColumn>) listReportColumns) {
            MegaObject oDataSourceElement = oColumn.getReportDataSourceElement();
            boolean bShowAllValues = oColumn.getShowAllValues();
            StudioReportV2.TypeOfItem iTypeOfItem = getDataSetItemType(oDataSourceElement);
            // every value of the enumeration is listed, even when no object has it
            if (bShowAllValues && (iTypeOfItem.equals(StudioReportV2.TypeOfItem.ENUM)
                    || iTypeOfItem.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM))) {
                bAllColumnValues = true;
                MegaObject oMetaAttribute = oDataSourceElement.getCollection("~DesjBwSxK5HG[MetaAttribute]",
                        new Object[0]).get(1);
                if (oMetaAttribute.exists()) {
                    for (Iterator oIterator = oMetaAttribute.getCollection("~(0000000C830[MetaAttributeValue]",
                            new Object[0]).iterator(); oIterator.hasNext();) {
                        MegaObject oAttributeValue = (MegaObject) oIterator.next();
                        oColumn.addRowOrColObject(
                                p_oRoot.currentEnvironment().resources().name(oAttributeValue, "ShortName"), null);
                        oColumn.addInternalValue(
                                p_oRoot.currentEnvironment().resources().name(oAttributeValue, "ShortName"),
                                oAttributeValue.getProp("~L20000000L50[Internal Value]"));
                    }
                } else if (oDataSourceElement.getCollection("~LOTx87GkEjmT[Property Literal Value]", new Object[0])
                        .size() > 0) {
                    for (Iterator oIterator = oDataSourceElement.getCollection(
                            "~LOTx87GkEjmT[Property Literal Value]", new Object[0]).iterator(); oIterator.hasNext();) {
                        MegaObject oLiteralValue = (MegaObject) oIterator.next();
                        MegaObject oLiteralType = oLiteralValue.getType(null);
                        oColumn.addRowOrColObject(
                                p_oRoot.currentEnvironment().resources().name(oLiteralType, "ShortName"), null);
                        oColumn.addInternalValue(
                                p_oRoot.currentEnvironment().resources().name(oLiteralType, "ShortName"),
                                oLiteralType.getProp("~L20000000L50[Internal Value]"));
                    }
                }
            }
            for (MegaObject oObject : (List<MegaObject>) listDataSetObjects) {
                String strValue = getValue(oObject, oDataSourceElement, iTypeOfItem);
                if (!strValue.equals("")) {
                    oColumn.addRowOrColObject(strValue, oObject);
                    if (iTypeOfItem.equals(StudioReportV2.TypeOfItem.DATE)) {
                        oColumn.addInternalValue(strValue, oObject.getProp(oDataSourceElement.megaField()));
                    } else if (iTypeOfItem.equals(StudioReportV2.TypeOfItem.ENUM)
                            || iTypeOfItem.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)) {
                        oColumn.addInternalValue(strValue, oObject.getProp(oDataSourceElement.megaField()));
                    }
                }
            }
            iColumnCombinations *= oColumn.getRowOrColObject().size();
        }
        // each column combination is repeated for every report cell
        int iColumnCellCombinations = iColumnCombinations * listReportCells.size();
        List listTableCells = new ArrayList<>();
        List listGraphicCells = new ArrayList<>();
        List listRowItems = new ArrayList<>();
        List listColumnItems = new ArrayList<>();
        for (int i = 0; i < iRowCombinations; i++) {
            listRowItems.add(new RowAndColumnItem());
        }
        for (int i = 0; i < iColumnCellCombinations; i++) {
            listColumnItems.add(new RowAndColumnItem());
        }
        computeValueForEachCell(p_oRoot, listReportCells, listReportRows, listReportColumns, listRowItems,
                listColumnItems, iRowCombinations, iColumnCellCombinations);
        getCommonObjects(listRowItems, listColumnItems, iRowCombinations, iColumnCellCombinations);
        // rows and columns without objects are dropped unless all values are requested
        if (!bAllRowValues) {
            ListIterator oIterator = listRowItems.listIterator();
            while (oIterator.hasNext()) {
                if (((RowAndColumnItem) oIterator.next()).getCommonAbstractObjets().size() == 0) {
                    oIterator.remove();
                }
            }
        }
        if (!bAllColumnValues) {
            ListIterator oIterator = listColumnItems.listIterator();
            while (oIterator.hasNext()) {
                if (((RowAndColumnItem) oIterator.next()).getCommonAbstractObjets().size() == 0) {
                    oIterator.remove();
                }
            }
        }
        int iRowCount = listRowItems.size();
        int iColumnCount = listColumnItems.size();
        getSpans(listRowItems, listColumnItems, iRowCount, iColumnCount, listReportRows.size(),
                listReportColumns.size());
        oTableRowDimension.setSize(iRowCount);
        oTableColumnDimension.setSize(iColumnCount);
        oGraphicRowDimension.setSize(iRowCount);
        oGraphicColumnDimension.setSize(iColumnCount);
        for (int iRow = 0; iRow < iRowCount; iRow++) {
            List listTableRow = new ArrayList<>();
            List listGraphicRow = new ArrayList<>();
            for (int iColumn = 0; iColumn < iColumnCount; iColumn++) {
                List listRowObjects = ((RowAndColumnItem) listRowItems.get(iRow)).getCommonAbstractObjets();
                List listColumnObjects = ((RowAndColumnItem) listColumnItems.get(iColumn)).getCommonAbstractObjets();
                List listCellObjects = new ArrayList<>(listRowObjects);
                listCellObjects.retainAll(listColumnObjects);
                ReportCell oReportCell = ((RowAndColumnItem) listColumnItems.get(iColumn)).getReportCell();
                String strCellDisplay = oReportCell.getCellDisplay();
                String strValueFunction = oReportCell.getReportValueFunction();
                if (listCellObjects.size() > 0) {
                    StudioReportV2.TypeOfDisplay iTypeOfDisplay = StudioReportV2.TypeOfDisplay.NUM;
                    boolean bCurrency = oReportCell.getTypeOfItem().equals(StudioReportV2.TypeOfItem.CURRENCY)
                            || oReportCell.getTypeOfItem().equals(StudioReportV2.TypeOfItem.CURRENCYTYPECURRENCY);
                    boolean bPercentile = oReportCell.getTypeOfItem().equals(StudioReportV2.TypeOfItem.PERCENTILE);
                    boolean bEnum = oReportCell.getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM);
                    boolean bComputedEnum = oReportCell.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COMPUTEDENUM);
                    boolean bBoolean = oReportCell.getTypeOfItem().equals(StudioReportV2.TypeOfItem.BOOLEAN);
                    List listDisplayedValues = new ArrayList<>();
                    String strDisplayedValues = "";
                    List listNumericValues = new ArrayList<>();
                    Double[] pdValues = null;
                    List listRefIds = new ArrayList<>();
                    Map mapRefFromRefIds = new HashMap<>();
                    boolean bNumeric = true;
                    List listDrillDownIds = new ArrayList<>();
                    String strDrillDownClassID = "";
                    for (MegaObject oObject : (List<MegaObject>) listCellObjects) {
                        String strValue = getValue(oObject, oReportCell.getDataSetItemField(),
                                oReportCell.getTypeOfItem());
                        if (!strValue.equals("")) {
                            String strRefId = "";
                            String strRefFromRefId = "";
                            if (oReportCell.getDataSetItemRef().exists()) {
                                strRefId = oObject.getProp(oReportCell.getDataSetItemRef().megaField());
                                if (oReportCell.getDataSetItemRefFromRef() != null
                                        && oReportCell.isAttributeFromAssoc()) {
                                    strRefFromRefId = oObject.getProp(oReportCell.getDataSetItemRefFromRef().megaField());
                                }
                                if (!strRefId.equals("")
                                        && !oReportCell.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION)) {
                                    String strMetaClassID = getMetaClassIDFromReportDataSetCollection(oReportCell.getDataSetItemRef());
                                    if (strDrillDownClassID.equals("") && !strMetaClassID.equals("")) {
                                        strDrillDownClassID = strMetaClassID;
                                    }
                                    if (strDrillDownClassID.equals(strMetaClassID) && !listDrillDownIds.contains(strRefId)) {
                                        listDrillDownIds.add(strRefId);
                                    }
                                }
                            }
                            // an object already reached through the same reference is counted once
                            boolean bAlreadyCounted = false;
                            if (!strRefId.equals("") && listRefIds.contains(strRefId)) {
                                if (strRefFromRefId.equals("")) {
                                    bAlreadyCounted = true;
                                } else if (((List) mapRefFromRefIds.get(strRefId)).contains(strRefFromRefId)) {
                                    bAlreadyCounted = true;
                                }
                            }
                            if (!oReportCell.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION)
                                    && !strRefId.equals("") && bAlreadyCounted) {
                                continue;
                            }
                            iTypeOfDisplay = StudioReportV2.TypeOfDisplay.NUM;
                            if (oReportCell.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION)) {
                                iTypeOfDisplay = StudioReportV2.TypeOfDisplay.MEGAOBJECT;
                            } else if (oReportCell.getTypeOfItem().equals(StudioReportV2.TypeOfItem.OBJECT)) {
                                iTypeOfDisplay = StudioReportV2.TypeOfDisplay.MEGAOBJECT;
                            } else if (oReportCell.getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM)) {
                                iTypeOfDisplay = StudioReportV2.TypeOfDisplay.TEXT;
                            } else if (oReportCell.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)) {
                                iTypeOfDisplay = StudioReportV2.TypeOfDisplay.TEXT;
                            } else if (oReportCell.getTypeOfItem().equals(StudioReportV2.TypeOfItem.STRING)) {
                                iTypeOfDisplay = StudioReportV2.TypeOfDisplay.TEXT;
                            } else if (oReportCell.getTypeOfItem().equals(StudioReportV2.TypeOfItem.VARCHAR)) {
                                iTypeOfDisplay = StudioReportV2.TypeOfDisplay.TEXT;
                            } else if (oReportCell.getTypeOfItem().equals(StudioReportV2.TypeOfItem.BOOLEAN)) {
                                iTypeOfDisplay = StudioReportV2.TypeOfDisplay.TEXT;
                            } else if (!isDoubleValue(strValue)) {
                                iTypeOfDisplay = StudioReportV2.TypeOfDisplay.TEXT;
                            }
                            if (iTypeOfDisplay.equals(StudioReportV2.TypeOfDisplay.NUM)) {
                                listNumericValues.add(Double.valueOf(strValue));
                                bNumeric = true;
                            } else if (!strDisplayedValues.contains(strValue)) {
                                listDisplayedValues.add(strValue);
                                strDisplayedValues = strDisplayedValues + strValue + ",";
                            }
                            if (!iTypeOfDisplay.equals(StudioReportV2.TypeOfDisplay.NUM)) {
                                if (!oReportCell.getTypeOfItem().equals(StudioReportV2.TypeOfItem.PROPERTY)
                                        && !oReportCell.getTypeOfItem().equals(StudioReportV2.TypeOfItem.BOOLEAN)
                                        && !oReportCell.getTypeOfItem().equals(StudioReportV2.TypeOfItem.VARCHAR)
                                        && !oReportCell.getTypeOfItem().equals(StudioReportV2.TypeOfItem.STRING)) {
                                    if (!oReportCell.getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM)
                                            && !oReportCell.getTypeOfItem()
                                            .equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)) {
                                        bNumeric = false;
                                    } else {
                                        String strInternalValue = StudioReportV2Toolbox.getInternalValueFromValueName(oReportCell.getDataSetItem(),
                                                strValue);
                                        if (isDoubleValue(strInternalValue)) {
                                            listNumericValues.add(Double.valueOf(strInternalValue));
                                        } else {
                                            bNumeric = false;
                                        }
                                    }
                                } else {
                                    String strProp = oObject.getProp(oReportCell.getDataSetItem().megaField());
                                    if (isDoubleValue(strProp)) {
                                        listNumericValues.add(Double.valueOf(strProp));
                                    } else {
                                        bNumeric = false;
                                    }
                                }
                            }
                            if (!strRefId.equals("")) {
                                if (!listRefIds.contains(strRefId)) {
                                    listRefIds.add(strRefId);
                                    List listRefFromRefIds = new ArrayList<>();
                                    if (!strRefFromRefId.equals("")) {
                                        listRefFromRefIds.add(strRefFromRefId);
                                    }
                                    mapRefFromRefIds.put(strRefId, listRefFromRefIds);
                                } else if (!strRefFromRefId.equals("")) {
                                    ((List) mapRefFromRefIds.get(strRefId)).add(strRefFromRefId);
                                }
                            }
                        }
                    }
                    if (iTypeOfDisplay.equals(StudioReportV2.TypeOfDisplay.NUM) || bNumeric) {
                        pdValues = new Double[listNumericValues.size()];
                        for (int i = 0; i < listNumericValues.size(); i++) {
                            pdValues[i] = (Double) listNumericValues.get(i);
                        }
                    }
                    // drilldown parameter: "<metaclass id>:<id>,<id>,..."
                    String strDrillDown = "";
                    if (oReportCell.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION)) {
                        if (listDisplayedValues.size() > 0) {
                            String strMetaClassID;
                            if (oDataSetComputer.isVirtual()) {
                                strMetaClassID = getMetaClassIDFromReportDataSetCollection(oReportCell.getDataSetItem());
                            } else {
                                strMetaClassID = oDataSetComputer.getDataSetField();
                            }
                            if (!strMetaClassID.equals("")) {
                                strDrillDown = strMetaClassID + ":";
                                for (int i = 0; i < listDisplayedValues.size(); i++) {
                                    strDrillDown = strDrillDown + (String) listDisplayedValues.get(i);
                                    if (i < listDisplayedValues.size() - 1) {
                                        strDrillDown = strDrillDown.concat(",");
                                    }
                                }
                            }
                        }
                    } else if (!strDrillDownClassID.equals("")) {
                        String strClassID;
                        if (oDataSetComputer.isVirtual()) {
                            strClassID = strDrillDownClassID;
                        } else {
                            strClassID = oDataSetComputer.getDataSetField();
                        }
                        strDrillDown = strClassID + ":";
                        for (int i = 0; i < listDrillDownIds.size(); i++) {
                            strDrillDown = strDrillDown + (String) listDrillDownIds.get(i);
                            if (i < listDrillDownIds.size() - 1) {
                                strDrillDown = strDrillDown.concat(",");
                            }
                        }
                    }
                    switch (strCellDisplay) {
                        case "D":
                            {
                                if (listDisplayedValues.size() > 0) {
                                    if (StudioReportV2.putInPresentationTable(p_strFormat)) {
                                        if (listDisplayedValues.size() == 1) {
                                            if (iTypeOfDisplay.equals(StudioReportV2.TypeOfDisplay.MEGAOBJECT)) {
                                                MegaObjectProperty oEditionProperty = getObjectEditionProperty("~"
                                                        + (String) listDisplayedValues.get(0), "~Z20000000D60[Short Name]",
                                                        oReportCell.getObjectEditionMode());
                                                if (!strDrillDown.equals("")) {
                                                    oEditionProperty.getItemRenderer()
                                                            .addParameter("drilldown", strDrillDown);
                                                }
                                                listTableRow.add(oEditionProperty);
                                            } else if (iTypeOfDisplay.equals(StudioReportV2.TypeOfDisplay.TEXT)) {
                                                boolean bItemAdded = false;
                                                if (bEnum) {
                                                    if (listRefIds.size() > 0 && !oReportCell.getPropertyField().equals("")) {
                                                        MegaObjectProperty oProperty = new MegaObjectProperty("~"
                                                                + (String) listRefIds.get(0), oReportCell.getPropertyField(),
                                                                false, null);
                                                        if (!strDrillDown.equals("")) {
                                                            oProperty.getItemRenderer().addParameter("drilldown", strDrillDown);
                                                        }
                                                        listTableRow.add(oProperty);
                                                        bItemAdded = true;
                                                    }
                                                } else if (bComputedEnum && listRefIds.size() > 0
                                                        && !oReportCell.getPropertyField().equals("")) {
                                                    Item oComputedEnumItem = getComputedEnumItem(p_oCOMObject, p_oRoot,
                                                            oReportCell.getDataSetItem(), oReportCell.getPropertyField(),
                                                            (String) listDisplayedValues.get(0), true);
                                                    if (!strDrillDown.equals("")) {
                                                        oComputedEnumItem.getItemRenderer().addParameter("drilldown", strDrillDown);
                                                    }
                                                    listTableRow.add(oComputedEnumItem);
                                                    bItemAdded = true;
                                                }
                                                if (!bItemAdded) {
                                                    if (bBoolean) {
                                                        if (((String) listDisplayedValues.get(0)).equals("0")) {
                                                            String strHtml = "<!--0-->" + "<img src=\"" + strCrossIconURL
                                                                    + "\"/>&nbsp;";
                                                            Text oText = new Text(strHtml, false);
                                                            oText.isHtml(true);
                                                            listTableRow.add(oText);
                                                            if (!strDrillDown.equals("")) {
                                                                oText.getItemRenderer().addParameter("drilldown", strDrillDown);
                                                            }
                                                        } else if (((String) listDisplayedValues.get(0)).equals("1")) {
                                                            String strHtml = "<!--1-->" + "<img src=\"" + strCheckIconURL
                                                                    + "\"/>&nbsp;";
                                                            Text oText = new Text(strHtml, false);
                                                            oText.isHtml(true);
                                                            listTableRow.add(oText);
                                                            if (!strDrillDown.equals("")) {
                                                                oText.getItemRenderer().addParameter("drilldown", strDrillDown);
                                                            }
                                                        } else {
                                                            listTableRow.add(new BlankItem());
                                                        }
                                                    } else {
                                                        Text oText = new Text((String) listDisplayedValues.get(0), false);
                                                        if (!strDrillDown.equals("")) {
                                                            oText.getItemRenderer().addParameter("drilldown", strDrillDown);
                                                        }
                                                        if (oReportCell.getTypeOfItem()
                                                                .equals(StudioReportV2.TypeOfItem.VARCHAR)) {
                                                            oText.isHtml(true);
                                                        }
                                                        listTableRow.add(oText);
                                                    }
                                                }
                                            }
                                        } else {
                                            Dataset oValuesDataset = new Dataset("");
                                            Dimension oValuesRowDimension = new Dimension("");
                                            oValuesRowDimension.setSize(listDisplayedValues.size());
                                            oValuesDataset.addDimension(oValuesRowDimension);
                                            Dimension oValuesColumnDimension = new Dimension("");
                                            oValuesColumnDimension.setSize(1);
                                            oValuesDataset.addDimension(oValuesColumnDimension);
                                            View oValuesView = new View(p_oReportContent.addDataset(oValuesDataset));
                                            oValuesView.addRenderer("~WCgdfMQqBzc1[table]");
                                            oValuesView.addParameter("borderWidth", "0");
                                            if (!strDrillDown.equals("")) {
                                                oValuesView.getItemRenderer().addParameter("drilldown", strDrillDown);
                                            }
                                            for (int i = 0; i < listDisplayedValues.size(); i++) {
                                                String strPosition = (i + 1) + "," + 1;
                                                if (iTypeOfDisplay.equals(StudioReportV2.TypeOfDisplay.MEGAOBJECT)) {
                                                    oValuesDataset.addItem(getObjectEditionProperty("~"
                                                            + (String) listDisplayedValues.get(i), "~Z20000000D60[Short Name]",
                                                            oReportCell.getObjectEditionMode()), strPosition);
                                                } else if (iTypeOfDisplay.equals(StudioReportV2.TypeOfDisplay.TEXT)) {
                                                    boolean bItemAdded = false;
                                                    if (bEnum) {
                                                        if (listRefIds.size() > 0
                                                                && !oReportCell.getPropertyField().equals("")) {
                                                            if (i < listRefIds.size()) {
                                                                oValuesDataset.addItem(new MegaObjectProperty("~"
                                                                        + (String) listRefIds.get(i),
                                                                        oReportCell.getPropertyField(), false, null),
                                                                        strPosition);
                                                            } else {
                                                                oValuesDataset.addItem(new Text("", false), strPosition);
                                                            }
                                                            bItemAdded = true;
                                                        }
                                                    } else if (bComputedEnum && listRefIds.size() > 0
                                                            && !oReportCell.getPropertyField().equals("")) {
                                                        Item oComputedEnumItem = getComputedEnumItem(p_oCOMObject, p_oRoot,
                                                                oReportCell.getDataSetItem(),
                                                                oReportCell.getPropertyField(), (String) listDisplayedValues.get(0),
                                                                true);
                                                        if (!strDrillDown.equals("")) {
                                                            oComputedEnumItem.getItemRenderer()
                                                                    .addParameter("drilldown", strDrillDown);
                                                        }
                                                        oValuesDataset.addItem(oComputedEnumItem, strPosition);
                                                        bItemAdded = true;
                                                    }
                                                    if (!bItemAdded) {
                                                        if (bBoolean) {
                                                            if (((String) listDisplayedValues.get(i)).equals("0")) {
                                                                String strHtml = "<!--0-->" + "<img src=\"" + strCrossIconURL
                                                                        + "\"/>&nbsp;";
                                                                Text oText = new Text(strHtml, false);
                                                                oText.isHtml(true);
                                                                oValuesDataset.addItem(oText, strPosition);
                                                            } else if (((String) listDisplayedValues.get(i)).equals("1")) {
                                                                String strHtml = "<!--1-->" + "<img src=\"" + strCheckIconURL
                                                                        + "\"/>&nbsp;";
                                                                Text oText = new Text(strHtml, false);
                                                                oText.isHtml(true);
                                                                oValuesDataset.addItem(oText, strPosition);
                                                            } else {
                                                                oValuesDataset.addItem(new BlankItem(), strPosition);
                                                            }
                                                        } else {
                                                            Text oText = new Text((String) listDisplayedValues.get(i), false);
                                                            if (oReportCell.getTypeOfItem()
                                                                    .equals(StudioReportV2.TypeOfItem.VARCHAR)) {
                                                                oText.isHtml(true);
                                                            }
                                                            oValuesDataset.addItem(oText, strPosition);
                                                        }
                                                    }
                                                }
                                            }
                                            listTableRow.add(oValuesView);
                                        }
                                    } else {
                                        String strValues = "";
                                        for (int i = 0; i < listDisplayedValues.size(); i++) {
                                            if (iTypeOfDisplay.equals(StudioReportV2.TypeOfDisplay.MEGAOBJECT)) {
                                                strValues = strValues + p_oRoot.getObjectFromID("~" + (String) listDisplayedValues.get(i))
                                                        .getProp("~Z20000000D60[Short Name]") + "<br/>";
                                            } else if (iTypeOfDisplay.equals(StudioReportV2.TypeOfDisplay.TEXT)) {
                                                strValues = strValues + (String) listDisplayedValues.get(i) + "<br/>";
                                            }
                                        }
                                        listTableRow.add(new Text(strValues, false));
                                    }
                                } else {
                                    listTableRow.add(new BlankItem());
                                }
                                Double dCount = new Double(0.0);
                                if (listDisplayedValues.size() > 0) {
                                    dCount = new Double(listDisplayedValues.size());
                                }
                                Value oCount = new Value(dCount.intValue());
                                oCount.getItemRenderer().addParameter("drilldown", strDrillDown);
                                listGraphicRow.add(oCount);
                                break;
                            }
                        case "X":
                            {
                                if (!p_strFormat.contains("XLS")) {
                                    if (listDisplayedValues.size() > 0) {
                                        Image oImage = new Image("~XRNWz9ONHPzP[check]");
                                        oImage.getItemRenderer().addParameter("align", "center");
                                        oImage.getItemRenderer().addParameter("drilldown", strDrillDown);
                                        listTableRow.add(oImage);
                                    } else {
                                        listTableRow.add(new BlankItem());
                                    }
                                } else if (listDisplayedValues.size() > 0) {
                                    listTableRow.add(new Value(1));
                                } else {
                                    listTableRow.add(new BlankItem());
                                }
                                Double dCount = new Double(0.0);
                                if (listDisplayedValues.size() > 0) {
                                    dCount = new Double(listDisplayedValues.size());
                                }
                                Value oCount = new Value(dCount.intValue());
                                oCount.getItemRenderer().addParameter("drilldown", strDrillDown);
                                listGraphicRow.add(oCount);
                                break;
                            }
                        case "V":
                        default:
                            {
                                Double dValue = new Double(0.0);
                                switch (strValueFunction) {
                                    case "A":
                                        if (bNumeric && pdValues != null && pdValues.length > 0) {
                                            dValue = new Double(computeValueForArray(pdValues, "A").doubleValue());
                                        }
                                        break;
                                    case "Min":
                                        if (bNumeric && pdValues != null && pdValues.length > 0) {
                                            dValue = new Double(computeValueForArray(pdValues, "Min").doubleValue());
                                        }
                                        break;
                                    case "Max":
                                        if (bNumeric && pdValues != null && pdValues.length > 0) {
                                            dValue = new Double(computeValueForArray(pdValues, "Max").doubleValue());
                                        }
                                        break;
                                    case "C":
                                        if (listDisplayedValues.size() > 0) {
                                            dValue = new Double(listDisplayedValues.size());
                                            break;
                                        }
                                        if (pdValues != null && pdValues.length > 0) {
                                            dValue = new Double(computeValueForArray(pdValues, "C").doubleValue());
                                        }
                                        break;
                                    case "Med":
                                        if (bNumeric && pdValues != null && pdValues.length > 0) {
                                            dValue = new Double(computeValueForArray(pdValues, "Med").doubleValue());
                                        }
                                        break;
                                    case "S":
                                    default:
                                        if (bNumeric && pdValues != null && pdValues.length > 0) {
                                            dValue = new Double(computeValueForArray(pdValues, "S").doubleValue());
                                        }
                                        break;
                                }
                                if (!oReportCell.getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM)
                                        && !oReportCell.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)) {
                                    if (strValueFunction.equals("C")) {
                                        Item oItem = new Value(dValue.intValue());
                                        oItem.getItemRenderer().addParameter("drilldown", strDrillDown);
                                        listTableRow.add(oItem);
                                        listGraphicRow.add(oItem);
                                        break;
                                    }
                                    if (bNumeric) {
                                        Item oItem;
                                        if (bPercentile) {
                                            oItem = new Value(dValue.doubleValue(), true, false);
                                        } else if (bCurrency) {
                                            oItem = new Value(dValue.doubleValue(), false, true);
                                        } else if (bBoolean) {
                                            if (dValue.doubleValue() == 0.0) {
                                                String strHtml = "<!--0-->" + "<img src=\"" + strCrossIconURL
                                                        + "\"/>&nbsp;";
                                                oItem = new Text(strHtml, false);
                                                ((Text) oItem).isHtml(true);
                                            } else {
                                                String strHtml = "<!--1-->" + "<img src=\"" + strCheckIconURL
                                                        + "\"/>&nbsp;";
                                                oItem = new Text(strHtml, false);
                                                ((Text) oItem).isHtml(true);
                                            }
                                        } else {
                                            oItem = new Value(dValue.doubleValue());
                                        }
                                        oItem.getItemRenderer().addParameter("drilldown", strDrillDown);
                                        listTableRow.add(oItem);
                                        listGraphicRow.add(oItem);
                                        break;
                                    }
                                    listTableRow.add(new Text("~DTeedSQfOzkQ[Non Available]", true));
                                    listGraphicRow.add(new Value(0.0));
                                    break;
                                }
                                if (pdValues != null) {
                                    // the computed value is shown as the enumeration value having it as internal value
                                    int iInternalValue = dValue.intValue();
                                    boolean bFound = false;
                                    MegaObject oMetaAttribute = oReportCell.getDataSetItem().getType(null)
                                            .getCollection("~DesjBwSxK5HG[MetaAttribute]", new Object[0]).get(1);
                                    MegaCollection oEnumValues;
                                    if (oMetaAttribute.exists()) {
                                        oEnumValues = oMetaAttribute.getCollection("~(0000000C830[MetaAttributeValue]",
                                                new Object[0]);
                                    } else {
                                        oEnumValues = oReportCell.getDataSetItem().getType(null)
                                                .getCollection("~LOTx87GkEjmT[Property Literal Value]", new Object[0]);
                                    }
                                    for (int i = 1; i <= oEnumValues.size() && !bFound; i++) {
                                        if (oEnumValues.get(i).getProp("~L20000000L50[Internal Value]")
                                                .equals("" + iInternalValue)) {
                                            MegaObject oPicture = oEnumValues.get(i)
                                                    .getCollection("~vBwTyQyoEHHC[MetaPicture]", new Object[0]).get(1);
                                            if (oPicture.exists()) {
                                                bFound = true;
                                                String strSortKey = "<!--" + iInternalValue + "-->";
                                                String strHtml = strSortKey + "<img src=\""
                                                        + AnalysisRenderingToolbox.getObjectIconURL(oPicture, p_oCOMObject)
                                                        + "\"/>&nbsp;";
                                                oPicture.release();
                                                Text oText = new Text(strHtml
                                                        + StudioReportV2Toolbox.getValueNameFromInternalValue(oReportCell.getDataSetItem(),
                                                        "" + iInternalValue), false);
                                                oText.isHtml(true);
                                                if (!strDrillDown.equals("")) {
                                                    oText.getItemRenderer().addParameter("drilldown", strDrillDown);
                                                }
                                                listTableRow.add(oText);
                                                listGraphicRow.add(new Value(iInternalValue));
                                            } else {
                                                bFound = true;
                                                String strSortKey = "<!--" + iInternalValue + "-->";
                                                Text oText = new Text(strSortKey
                                                        + StudioReportV2Toolbox.getValueNameFromInternalValue(oReportCell.getDataSetItem(),
                                                        "" + iInternalValue), false);
                                                oText.isHtml(true);
                                                if (!strDrillDown.equals("")) {
                                                    oText.getItemRenderer().addParameter("drilldown", strDrillDown);
                                                }
                                                listTableRow.add(oText);
                                                listGraphicRow.add(new Value(iInternalValue));
                                            }
                                        }
                                    }
                                    if (!bFound) {
                                        Text oText = new Text(StudioReportV2Toolbox.getValueNameFromInternalValue(oReportCell.getDataSetItem(),
                                                "" + iInternalValue), false);
                                        oText.isHtml(true);
                                        if (!strDrillDown.equals("")) {
                                            oText.getItemRenderer().addParameter("drilldown", strDrillDown);
                                        }
                                        listTableRow.add(oText);
                                        listGraphicRow.add(new Value(iInternalValue));
                                    }
                                    break;
                                }
                                listTableRow.add(new Text("~DTeedSQfOzkQ[Non Available]", true));
                                listGraphicRow.add(new Value(0.0));
                                break;
                            }
                    }
                } else if (strCellDisplay.equals("V") && strValueFunction.equals("C")
                        && !oReportCell.getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM)
                        && !oReportCell.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)) {
                    Double dCount = 0.0;
                    Value oValue = new Value(dCount.intValue());
                    listTableRow.add(oValue);
                    listGraphicRow.add(oValue);
                } else {
                    BlankItem oBlankItem = new BlankItem();
                    listTableRow.add(oBlankItem);
                    listGraphicRow.add(oBlankItem);
                }
            }
            listTableCells.add(listTableRow);
            listGraphicCells.add(listGraphicRow);
        }
        View oTableView = new View(p_oReportContent.addDataset(oTableDataset));
        View oGraphicView = new View(p_oReportContent.addDataset(oGraphicDataset));
        String strViewContent = p_oReportMatrixView.getReportMatrixViewContent();
        String strViewGraphic = p_oReportMatrixView.getReportMatrixViewGraphic();
        int iColumnLevel = 0;
        for (ReportMatrixRowOrColumn oColumn : (List<ReportMatrixRowOrColumn>) listReportColumns) {
            List listValues = new ArrayList<>();
            List listRefs = new ArrayList<>();
            for (int iColumn = 0; iColumn < iColumnCount; iColumn++) {
                String strKey = ((RowAndColumnItem) listColumnItems.get(iColumn)).getKeyAndSpan(iColumnLevel).m_strKey;
                listValues.add(oColumn.createNewValueForKey(strKey));
                listRefs.add(strKey);
            }
            oColumn.setValues(listValues);
            oColumn.setRefs(listRefs);
            iColumnLevel++;
        }
        int iRowLevel = 0;
        for (ReportMatrixRowOrColumn oRow : (List<ReportMatrixRowOrColumn>) listReportRows) {
            List listValues = new ArrayList<>();
            List listRefs = new ArrayList<>();
            for (int iRow = 0; iRow < iRowCount; iRow++) {
                String strKey = ((RowAndColumnItem) listRowItems.get(iRow)).getKeyAndSpan(iRowLevel).m_strKey;
                listValues.add(oRow.createNewValueForKey(strKey));
                listRefs.add(strKey);
            }
            oRow.setValues(listValues);
            oRow.setRefs(listRefs);
            iRowLevel++;
        }
        for (ReportMatrixRowOrColumn oRow : (List<ReportMatrixRowOrColumn>) listReportRows) {
            for (StudioReportV2Style.ReportStyleCondition oCondition : oRow.getReportStyleConditions()) {
                oCondition.setReportXML(p_strReportXML);
                if (strViewContent.contains("T")) {
                    oCondition.completeMatrixViewWithParameters(oTableView, p_oReportMatrixView.getReportMatrixViewMegaObject(),
                            oRow.getReportDataSourceElement(), null, oRow.getValues(), null, listTableCells,
                            oRow.getTypeOfItem(), null, null, "T", strViewGraphic);
                }
                if (strViewContent.contains("G")) {
                    oCondition.completeMatrixViewWithParameters(oGraphicView, p_oReportMatrixView.getReportMatrixViewMegaObject(),
                            oRow.getReportDataSourceElement(), null, oRow.getValues(), null, listTableCells,
                            oRow.getTypeOfItem(), null, null, "G", strViewGraphic);
                }
            }
        }
        for (ReportMatrixRowOrColumn oColumn : (List<ReportMatrixRowOrColumn>) listReportColumns) {
            for (StudioReportV2Style.ReportStyleCondition oCondition : oColumn.getReportStyleConditions()) {
                oCondition.setReportXML(p_strReportXML);
                if (strViewContent.contains("T")) {
                    oCondition.completeMatrixViewWithParameters(oTableView, p_oReportMatrixView.getReportMatrixViewMegaObject(), null,
                            oColumn.getReportDataSourceElement(), null, oColumn.getValues(), listTableCells, null,
                            oColumn.getTypeOfItem(), null, "T", strViewGraphic);
                }
                if (strViewContent.contains("G")) {
                    oCondition.completeMatrixViewWithParameters(oGraphicView, p_oReportMatrixView.getReportMatrixViewMegaObject(), null,
                            oColumn.getReportDataSourceElement(), null, oColumn.getValues(), listTableCells, null,
                            oColumn.getTypeOfItem(), null, "G", strViewGraphic);
                }
            }
        }
        for (ReportCell oCell : (List<ReportCell>) listReportCells) {
            for (StudioReportV2Style.ReportStyleCondition oCondition : oCell.getReportStyleConditions()) {
                for (ReportMatrixRowOrColumn oRow : (List<ReportMatrixRowOrColumn>) listReportRows) {
                    for (ReportMatrixRowOrColumn oColumn : (List<ReportMatrixRowOrColumn>) listReportColumns) {
                        oCondition.setReportXML(p_strReportXML);
                        if (strViewContent.contains("T")) {
                            oCondition.completeMatrixViewWithParameters(oTableView, p_oReportMatrixView.getReportMatrixViewMegaObject(),
                                    oRow.getReportDataSourceElement(), oColumn.getReportDataSourceElement(),
                                    oRow.getValues(), oColumn.getValues(), listTableCells, oRow.getTypeOfItem(),
                                    oColumn.getTypeOfItem(), oCell.getTypeOfItem(), "T", strViewGraphic);
                        }
                        if (strViewContent.contains("G")) {
                            oCondition.completeMatrixViewWithParameters(oGraphicView, p_oReportMatrixView.getReportMatrixViewMegaObject(),
                                    oRow.getReportDataSourceElement(), oColumn.getReportDataSourceElement(),
                                    oRow.getValues(), oColumn.getValues(), listTableCells, oRow.getTypeOfItem(),
                                    oColumn.getTypeOfItem(), oCell.getTypeOfItem(), "G", strViewGraphic);
                        }
                    }
                }
            }
        }
        int iCellCount = listReportCells.size();
        boolean bShowRowTitles = false;
        boolean bRowTitleNotEmpty = false;
        boolean bShowColumnTitles = false;
        String strColumnTitles = "";
        String strRowTitles = "";
        boolean bNotFirstRow = false;
        for (ReportMatrixRowOrColumn oRow : (List<ReportMatrixRowOrColumn>) listReportRows) {
            if (oRow.getShowTitle()) {
                bShowRowTitles = true;
                if (bNotFirstRow) {
                    strRowTitles = strRowTitles.concat("#_#");
                }
                String strName = oRow.getName();
                if (!strName.equals("")) {
                    bRowTitleNotEmpty = true;
                }
                strRowTitles = strRowTitles + strName;
            } else if (bNotFirstRow) {
                strRowTitles = strRowTitles.concat("#_#");
            }
            bNotFirstRow = true;
        }
        // row headers: the first level is the dimension item, the next levels are renderer parameters
        for (int iRow = 0; iRow < iRowCount; iRow++) {
            int iLevel = 0;
            for (ReportMatrixRowOrColumn oRow : (List<ReportMatrixRowOrColumn>) listReportRows) {
                int iSpan = ((RowAndColumnItem) listRowItems.get(iRow)).getKeyAndSpan(iLevel).m_iSpan;
                Item oNewValue = oRow.getNewValueForKey(((RowAndColumnItem) listRowItems.get(iRow)).getKeyAndSpan(iLevel).m_strKey);
                if (oNewValue != null) {
                    if (iLevel == 0) {
                        if (iRow >= 1) {
                            Item oPreviousItem = oTableRowDimension.getItem(iRow - 1);
                            String strText;
                            String strPreviousText;
                            if (!oRow.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION)
                                    && !oRow.getTypeOfItem().equals(StudioReportV2.TypeOfItem.OBJECT)) {
                                strText = ((Text) oNewValue).getText();
                                strPreviousText = ((Text) oPreviousItem).getText();
                            } else {
                                strText = ((MegaObjectProperty) oNewValue).getObject();
                                strPreviousText = ((MegaObjectProperty) oPreviousItem).getObject();
                            }
                            if (!strText.equals(strPreviousText)) {
                                oNewValue.getItemRenderer().addParameter("rowspan", "" + iSpan);
                                oNewValue.getItemRenderer().addParameter("padding", "5px");
                            }
                        } else {
                            oNewValue.getItemRenderer().addParameter("rowspan", "" + iSpan);
                            oNewValue.getItemRenderer().addParameter("padding", "5px");
                        }
                        oTableRowDimension.addItem(oNewValue);
                        oGraphicRowDimension.addItem(oNewValue);
                    } else {
                        Item oItem = oTableRowDimension.getItem(iRow);
                        String strText;
                        if (!oRow.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION)
                                && !oRow.getTypeOfItem().equals(StudioReportV2.TypeOfItem.OBJECT)) {
                            strText = ((Text) oNewValue).getText();
                        } else {
                            strText = ((MegaObjectProperty) oNewValue).getObject();
                        }
                        if (iRow >= 1 && iLevel < listReportRows.size() - 1) {
                            if (!oTableRowDimension.getItem(iRow - 1).getItemRenderer().getParameter("headerrow" + iLevel)
                                    .contains(strText + "#_#" + iSpan)) {
                                oItem.getItemRenderer().addParameter("headerrow" + iLevel, strText + "#_#" + iSpan);
                            } else {
                                oItem.getItemRenderer().addParameter("headerrow" + iLevel, "skip_" + strText + "#_#" + iSpan);
                            }
                        } else {
                            oItem.getItemRenderer().addParameter("headerrow" + iLevel, strText + "#_#" + iSpan);
                        }
                    }
                }
                iLevel++;
            }
        }
        boolean bNotFirstColumn = false;
        for (ReportMatrixRowOrColumn oColumn : (List<ReportMatrixRowOrColumn>) listReportColumns) {
            if (oColumn.getShowTitle()) {
                bShowColumnTitles = true;
                if (bNotFirstColumn) {
                    strColumnTitles = strColumnTitles.concat(" / ");
                }
                strColumnTitles = strColumnTitles.concat(oColumn.getName());
            } else if (bNotFirstColumn) {
                strColumnTitles = strColumnTitles.concat("#_#");
            }
            bNotFirstColumn = true;
        }
        // column headers: the first level is the dimension item, the next levels are renderer parameters
        for (int iColumn = 0; iColumn < iColumnCount; iColumn++) {
            int iLevel = 0;
            for (ReportMatrixRowOrColumn oColumn : (List<ReportMatrixRowOrColumn>) listReportColumns) {
                int iSpan = ((RowAndColumnItem) listColumnItems.get(iColumn)).getKeyAndSpan(iLevel).m_iSpan;
                String strKey = ((RowAndColumnItem) listColumnItems.get(iColumn)).getKeyAndSpan(iLevel).m_strKey;
                if (strKey != null) {
                    Item oNewValue = oColumn.getNewValueForKey(strKey);
                    if (oNewValue != null) {
                        if (iLevel == 0) {
                            oNewValue.getItemRenderer().addParameter("colspan", "" + iSpan);
                            if (listReportColumns.size() > 1) {
                                oNewValue.getItemRenderer().addParameter("verticaltext", "false");
                            } else {
                                oNewValue.getItemRenderer().addParameter("verticaltext", "true");
                            }
                            oNewValue.getItemRenderer().addParameter("padding", "5px");
                            oTableColumnDimension.addItem(oNewValue);
                            oGraphicColumnDimension.addItem(oNewValue);
                        } else {
                            Item oItem = oTableColumnDimension.getItem(iColumn);
                            String strText;
                            if (!oColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION)
                                    && !oColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.OBJECT)) {
                                strText = ((Text) oNewValue).getText();
                            } else {
                                strText = ((MegaObjectProperty) oNewValue).getObject();
                            }
                            if (strText != null) {
                                oItem.getItemRenderer().addParameter("headercol" + iLevel, strText + "#_#" + iSpan);
                            }
                            oItem.getItemRenderer().addParameter("verticaltext" + iLevel, "true");
                        }
                    }
                }
                iLevel++;
            }
            if (iCellCount > 1) {
                oTableColumnDimension.getItem(iColumn).getItemRenderer()
                        .addParameter("headercol" + iLevel,
                        ((RowAndColumnItem) listColumnItems.get(iColumn)).getReportCell().getCellName()
                        + "#_#" + 1);
            }
        }
        for (int iRow = 0; iRow < iRowCount; iRow++) {
            for (int iColumn = 0; iColumn < iColumnCount; iColumn++) {
                oTableDataset.addItem((Item) ((List) listTableCells.get(iRow)).get(iColumn), (iRow + 1) + "," + (iColumn + 1));
                ((Item) ((List) listTableCells.get(iRow)).get(iColumn)).getItemRenderer().addParameter("padding", "5px");
                oGraphicDataset.addItem((Item) ((List) listGraphicCells.get(iRow)).get(iColumn), (iRow + 1) + "," + (iColumn + 1));
            }
        }
        // one more header column holds the cell names
        int iHeaderColumnOffset = 0;
        if (iCellCount > 1) {
            iHeaderColumnOffset = 1;
        }
        int iMaxWidth = 0;
        if (p_oContainer != null) {
            iMaxWidth = p_oContainer.getMaxWidthOfEachElement();
        }
        switch (strViewContent) {
            case "G":
                if (StudioReportV2.putInPresentationTable(p_strFormat)) {
                    switch (strViewGraphic) {
                        case "L":
                            oGraphicView.addRenderer("~vFgdPIQqBj51[linechart]");
                            break;
                        case "R":
                            oGraphicView.addRenderer("~xDgdAMQqBfU1[radarchart]");
                            break;
                        case "A":
                            oGraphicView.addRenderer("~9Cgd5)PqBX40[areachart]");
                            break;
                        case "B":
                        default:
                            {
                                oGraphicView.addRenderer("~)Cgd65QqBjF0[barchart]");
                                String strDirection = oGraphicView.getParameterForRenderer("direction",
                                        "~)Cgd65QqBjF0[barchart]");
                                boolean bVertical = strDirection != null && strDirection.length() > 0
                                        && strDirection.equals("vertical");
                                if (!bVertical) {
                                    oGraphicView.addParameter("direction", "horizontal");
                                }
                                break;
                            }
                    }
                    if (iMaxWidth != 0) {
                        oGraphicView.addParameter("width", "" + iMaxWidth);
                    }
                    StudioReportV2.setPadding(p_oContainer, oGraphicView, true, true);
                    oGraphicView.addParameter("3Ddepth", "00");
                    for (StudioReportV2Style.ReportStyleCondition oCondition : p_oReportMatrixView.getReportStyleConditions()) {
                        oCondition.setReportXML(p_strReportXML);
                        oCondition.completeMatrixViewWithParameters(oGraphicView, p_oReportMatrixView.getReportMatrixViewMegaObject(), null,
                                null, null, null, listTableCells, null, null, null, "G", strViewGraphic);
                    }
                    Dataset oFrameDataset = new Dataset("");
                    Dimension oFrameRowDimension = new Dimension("");
                    oFrameRowDimension.setSize(1);
                    oFrameDataset.addDimension(oFrameRowDimension);
                    Dimension oFrameColumnDimension = new Dimension("");
                    oFrameColumnDimension.setSize(1);
                    oFrameDataset.addDimension(oFrameColumnDimension);
                    View oFrameView = new View(p_oReportContent.addDataset(oFrameDataset));
                    oFrameView.setEditable(false);
                    oFrameView.addRenderer("~WCgdfMQqBzc1[table]");
                    oFrameView.addParameter("borderWidth", "0");
                    oFrameView.addParameter("tabledivid", StudioReportV2.getDivID(p_oReportMatrixView));
                    if (p_strRefreshContext.equals("")) {
                        oFrameView.addParameter("tabledivstyle", "");
                    }
                    oFrameDataset.addItem(oGraphicView, "1,1");
                    if (p_oContainer != null && !p_oContainer.getIsForRefresh()) {
                        p_oContainer.addViewForContainerSimple(oFrameView);
                        if (iGenerationMode != 2 && iGenerationMode != 0) {
                            p_oContainer.addHTMLFilterForView(oFilterView);
                        } else {
                            p_oContainer.addHTMLFilterForView(null);
                        }
                        break;
                    }
                    return oFrameView;
                }
                if (p_oContainer != null && !p_oContainer.getIsForRefresh()) {
                    p_oContainer.addViewForContainerSimple(oGraphicView);
                    p_oContainer.addHTMLFilterForView(null);
                    break;
                }
                return oGraphicView;
            case "TG":
                if (StudioReportV2.putInPresentationTable(p_strFormat)) {
                    Dataset oTabDataset = new Dataset("");
                    Dimension oTabDimension = new Dimension("");
                    oTabDimension.setSize(2);
                    oTabDataset.addDimension(oTabDimension);
                    if (iRowCount == 0 && iColumnCount == 0) {
                        oTableRowDimension.setSize(1);
                        oTableColumnDimension.setSize(1);
                        oTableView.addRenderer("~WCgdfMQqBzc1[table]");
                        oTableView.addParameter("sortablecol", "false");
                        oTableView.addParameter("tabledivid", StudioReportV2.getDivID(p_oReportMatrixView));
                        if (sbDataSetMessage.length() == 0) {
                            oTableDataset.addItem(new Text("~LshNx7Mw6zE0[No Data To Display]", true), "1,1");
                        } else {
                            oTableDataset.addItem(new Text(sbDataSetMessage.toString(), false), "1,1");
                        }
                    } else {
                        oTableView.addRenderer("~WCgdfMQqBzc1[table]");
                        oTableView.addParameter("sortablecol", "false");
                        oTableView.addParameter("tabledivid", StudioReportV2.getDivID(p_oReportMatrixView));
                        oTableView.addParameter("verticaltext", "true");
                        oTableView.addParameter("Icon before Text", "No");
                    }
                    oTableView.addParameter("headercolnum", "" + (listReportColumns.size() - 1 + iHeaderColumnOffset));
                    oTableView.addParameter("headerrownum", "" + (listReportRows.size() - 1));
                    if (bShowRowTitles) {
                        oTableView.addParameter("rowtitles", strRowTitles);
                    }
                    if (bShowColumnTitles) {
                        oTableView.addParameter("columntitles", strColumnTitles);
                    }
                    oTabDimension.addItem(new Text("~gq22N71w6rj0[Matrix]", true));
                    oTabDataset.addItem(oTableView, "1");
                    Text oGraphicTitle;
                    switch (strViewGraphic) {
                        case "L":
                            oGraphicView.addRenderer("~vFgdPIQqBj51[linechart]");
                            oGraphicTitle = new Text("~ri4btTP0QHU2[Line Chart]", true);
                            break;
                        case "R":
                            oGraphicView.addRenderer("~xDgdAMQqBfU1[radarchart]");
                            oGraphicTitle = new Text("~9l4bIUP0Qnb2[Radar Chart]", true);
                            break;
                        case "A":
                            oGraphicView.addRenderer("~9Cgd5)PqBX40[areachart]");
                            oGraphicTitle = new Text("~hj4b4UP0QnW2[Area Chart]", true);
                            break;
                        case "G":
                        case "S":
                            oGraphicView.addRenderer("~ZNVQgkMEIvx9[gauge]");
                            oGraphicTitle = new Text("~Pk4bAUP0QHZ2[Gauge Chart]", true);
                            break;
                        case "B":
                        default:
                            {
                                oGraphicView.addRenderer("~)Cgd65QqBjF0[barchart]");
                                String strDirection = oGraphicView.getParameterForRenderer("direction",
                                        "~)Cgd65QqBjF0[barchart]");
                                boolean bVertical = strDirection != null && strDirection.length() > 0
                                        && strDirection.equals("vertical");
                                if (!bVertical) {
                                    oGraphicView.addParameter("direction", "horizontal");
                                }
                                oGraphicTitle = new Text("~5i4bmTP0QjR2[Bar Chart]", true);
                                break;
                            }
                    }
                    if (iMaxWidth != 0) {
                        oGraphicView.addParameter("width", "" + iMaxWidth);
                    }
                    StudioReportV2.setPadding(p_oContainer, oGraphicView, true, true);
                    oGraphicView.addParameter("3Ddepth", "00");
                    oTabDimension.addItem(oGraphicTitle);
                    oTabDataset.addItem(oGraphicView, "2");
                    for (StudioReportV2Style.ReportStyleCondition oCondition : p_oReportMatrixView.getReportStyleConditions()) {
                        oCondition.setReportXML(p_strReportXML);
                        oCondition.completeMatrixViewWithParameters(oTableView, p_oReportMatrixView.getReportMatrixViewMegaObject(), null,
                                null, null, null, listTableCells, null, null, null, "T", strViewGraphic);
                        oCondition.completeMatrixViewWithParameters(oGraphicView, p_oReportMatrixView.getReportMatrixViewMegaObject(), null,
                                null, null, null, listTableCells, null, null, null, "G", strViewGraphic);
                    }
                    View oTabView = new View(p_oReportContent.addDataset(oTabDataset));
                    oTabView.addRenderer("~nheZk(ugFLNB[tab]");
                    oTabView.setEditable(false);
                    Dataset oFrameDataset = new Dataset("");
                    Dimension oFrameRowDimension = new Dimension("");
                    oFrameRowDimension.setSize(1);
                    oFrameDataset.addDimension(oFrameRowDimension);
                    Dimension oFrameColumnDimension = new Dimension("");
                    oFrameColumnDimension.setSize(1);
                    oFrameDataset.addDimension(oFrameColumnDimension);
                    View oFrameView = new View(p_oReportContent.addDataset(oFrameDataset));
                    oFrameView.setEditable(false);
                    oFrameView.addRenderer("~WCgdfMQqBzc1[table]");
                    oFrameView.addParameter("borderWidth", "0");
                    oFrameView.addParameter("tabledivid", StudioReportV2.getDivID(p_oReportMatrixView));
                    if (p_strRefreshContext.equals("")) {
                        oFrameView.addParameter("tabledivstyle", "");
                    }
                    oFrameDataset.addItem(oTabView, "1,1");
                    if (p_oContainer != null && !p_oContainer.getIsForRefresh()) {
                        p_oContainer.addViewForContainerSimple(oFrameView);
                        if (iGenerationMode != 2 && iGenerationMode != 0) {
                            p_oContainer.addHTMLFilterForView(oFilterView);
                        } else {
                            p_oContainer.addHTMLFilterForView(null);
                        }
                        break;
                    }
                    return oFrameView;
                }
                switch (strViewGraphic) {
                    case "L":
                        oGraphicView.addRenderer("~vFgdPIQqBj51[linechart]");
                        break;
                    case "R":
                        oGraphicView.addRenderer("~xDgdAMQqBfU1[radarchart]");
                        break;
                    case "A":
                        oGraphicView.addRenderer("~9Cgd5)PqBX40[areachart]");
                        break;
                    case "B":
                    default:
                        {
                            oGraphicView.addRenderer("~)Cgd65QqBjF0[barchart]");
                            String strDirection = oGraphicView.getParameterForRenderer("direction",
                                    "~)Cgd65QqBjF0[barchart]");
                            boolean bVertical = strDirection != null && strDirection.length() > 0
                                    && strDirection.equals("vertical");
                            if (!bVertical) {
                                oGraphicView.addParameter("direction", "horizontal");
                            }
                            break;
                        }
                }
                if (iMaxWidth != 0) {
                    oGraphicView.addParameter("width", "" + iMaxWidth);
                }
                StudioReportV2.setPadding(p_oContainer, oGraphicView, true, true);
                oGraphicView.addParameter("3Ddepth", "00");
                if (p_oContainer != null && !p_oContainer.getIsForRefresh()) {
                    p_oContainer.addViewForContainerSimple(oGraphicView);
                    p_oContainer.addHTMLFilterForView(null);
                }
                oTableView.addRenderer("~WCgdfMQqBzc1[table]");
                if (p_oContainer != null && !p_oContainer.getIsForRefresh()) {
                    p_oContainer.addViewForContainerSimple(oTableView);
                    p_oContainer.addHTMLFilterForView(null);
                }
                if (p_oContainer == null) {
                    return oTableView;
                }
                break;
            case "T":
            default:
                if (iRowCount == 0 && iColumnCount == 0) {
                    oTableRowDimension.setSize(1);
                    oTableColumnDimension.setSize(1);
                    oTableView.addRenderer("~WCgdfMQqBzc1[table]");
                    oTableView.addParameter("sortablecol", "false");
                    oTableView.addParameter("tabledivid", StudioReportV2.getDivID(p_oReportMatrixView));
                    if (sbDataSetMessage.length() == 0) {
                        oTableDataset.addItem(new Text("~LshNx7Mw6zE0[No Data To Display]", true), "1,1");
                    } else {
                        oTableDataset.addItem(new Text(sbDataSetMessage.toString(), false), "1,1");
                    }
                } else {
                    oTableView.addRenderer("~WCgdfMQqBzc1[table]");
                    oTableView.addParameter("tabledivid", StudioReportV2.getDivID(p_oReportMatrixView));
                    oTableView.addParameter("verticaltext", "true");
                    oTableView.addParameter("sortablecol", "false");
                    oTableView.addParameter("Icon before Text", "No");
                    oTableView.addParameter("headercolnum", "" + (listReportColumns.size() - 1 + iHeaderColumnOffset));
                    oTableView.addParameter("headerrownum", "" + (listReportRows.size() - 1));
                    if (bShowRowTitles && bRowTitleNotEmpty) {
                        oTableView.addParameter("rowtitles", strRowTitles);
                    }
                    if (bShowColumnTitles) {
                        oTableView.addParameter("columntitles", strColumnTitles);
                    }
                    for (StudioReportV2Style.ReportStyleCondition oCondition : p_oReportMatrixView.getReportStyleConditions()) {
                        oCondition.setReportXML(p_strReportXML);
                        oCondition.completeMatrixViewWithParameters(oTableView, p_oReportMatrixView.getReportMatrixViewMegaObject(), null,
                                null, null, null, listTableCells, null, null, null, "T", strViewGraphic);
                    }
                }
                if (p_oContainer != null && !p_oContainer.getIsForRefresh()) {
                    p_oContainer.addViewForContainerSimple(oTableView);
                    if (iGenerationMode != 2 && iGenerationMode != 0) {
                        p_oContainer.addHTMLFilterForView(oFilterView);
                    } else {
                        p_oContainer.addHTMLFilterForView(null);
                    }
                    break;
                }
                return oTableView;
        }
        return null;
    }
}
