package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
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
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaPrivateProfile;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaCurrencyToolkit;
import com.pribenia.modeling.api.util.MegaErrorManager;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.regex.Pattern;
import org.apache.commons.lang.math.NumberUtils;

public class StudioReportV2Data {

    // ReportPictureView is a report picture added to a report section.
	public static class ReportPictureView extends StudioReportV2.ReportReusableContent {

		private MegaObject m_mgobjMetaPicture = null;


		/**
		 * @param mgobjPicture MetaPicture
		 *
		 */
		public ReportPictureView(MegaObject mgobjPicture)  {

			m_strReportReusableContentId = mgobjPicture.getProp("~H20000000550[_HexaIdAbs]");
			m_tContent = StudioReportV2.TypeOfReusableContent.PICTURE;
			m_mgobjMetaPicture = mgobjPicture.getCollection("~cTB9DwZ5M5zW[MetaPicture]", new Object[0]).get(1);

		}

        // Get the MetaPicture MegaObject
		public MegaObject getMetaPicture() {

			return m_mgobjMetaPicture;

		}

	}


	public static class StringComparator implements Comparator<String> {

		private MegaRoot m_mgRoot = null;
		private StudioReportV2.TypeOfItem m_tType = null;
		private StudioReportV2.TypeOfCompare m_tTypeOfCompare = null;


		public void setTypeOfItem(MegaRoot root, StudioReportV2.TypeOfItem type, StudioReportV2.TypeOfCompare typeCompare)  {

			m_mgRoot = root;
			m_tType = type;
			m_tTypeOfCompare = typeCompare;

		}


		@Override
		public int compare(String str1, String str2)  {

			String strStr1 = "";
			String strStr2 = "";

			MegaObject mgobjStr1 = null;
			MegaObject mgobjStr2 = null;

			if ((!m_tType.equals(StudioReportV2.TypeOfItem.COLLECTION)) && (!m_tType.equals(StudioReportV2.TypeOfItem.OBJECT))) {

				strStr1 = str1;
				strStr2 = str2;

			} else {

				mgobjStr1 = m_mgRoot.getObjectFromID("~" + str1);
				mgobjStr2 = m_mgRoot.getObjectFromID("~" + str2);

				if (mgobjStr1.exists()) {

					strStr1 = mgobjStr1.getProp("~Z20000000D60[Short Name]");
					mgobjStr1.release();

				}

				if (mgobjStr2.exists()) {

					strStr2 = mgobjStr2.getProp("~Z20000000D60[Short Name]");
					mgobjStr2.release();

				}

			}

			if (m_tTypeOfCompare.equals(StudioReportV2.TypeOfCompare.ASCENDING)) {

				return strStr1.toLowerCase().compareTo(strStr2.toLowerCase());

			} else {

				return strStr2.toLowerCase().compareTo(strStr1.toLowerCase());

			}

		}

	}


	public static class StringComparatorAsc implements Comparator<String> {

		@Override
		public int compare(String str1, String str2)  {

			return str1.toLowerCase().compareTo(str2.toLowerCase());

		}

	}


	public static class StringComparatorDesc implements Comparator<String> {

		@Override
		public int compare(String str1, String str2)  {

			return str2.toLowerCase().compareTo(str1.toLowerCase());

		}

	}


	static final void buildReportPictureView(ReportContent rcReport, StudioReportV2.ReportContainerSimpleOrGroup rcontainer, ReportPictureView rpView, String strPictureAlign)  {

		MegaObject mgobjPicture = rpView.getMetaPicture();
		Dataset dstDataset = null;
		Dimension dsDim1 = null;
		Dimension dsDim2 = null;
		View vView = null;

		if (mgobjPicture.exists() == true) {

			Image iImage = new Image(mgobjPicture.megaField());
			dstDataset = new Dataset("");
			dsDim1 = new Dimension("");
			dsDim2 = new Dimension("");

			dstDataset.addDimension(dsDim1);
			dstDataset.addDimension(dsDim2);

			dsDim1.setSize(1);
			dsDim2.setSize(2);

			dstDataset.addItem(iImage, "1,1");

			vView = new View(rcReport.addDataset(dstDataset));
			vView.addRenderer("~WCgdfMQqBzc1[table]");  //Table view
			vView.setEditable(false);
			vView.addParameter("borderWidth", "0");

			rcontainer.addViewForContainerSimple(vView);
			rcontainer.addHTMLFilterForView(null);

		}

	}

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
        if (iGenerationMode != AnalysisReportToolbox.cRtfDeliverable && iGenerationMode != AnalysisReportToolbox.cHtmlDeliverable) {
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
                        if (iGenerationMode != AnalysisReportToolbox.cRtfDeliverable && iGenerationMode != AnalysisReportToolbox.cHtmlDeliverable) {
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
                        if (iGenerationMode != AnalysisReportToolbox.cRtfDeliverable && iGenerationMode != AnalysisReportToolbox.cHtmlDeliverable) {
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
                    if (iGenerationMode != AnalysisReportToolbox.cRtfDeliverable && iGenerationMode != AnalysisReportToolbox.cHtmlDeliverable) {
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

    /*
     * Compute the contain for each cell of the matrix
     */
    private static void computeValueForEachCell (MegaRoot root, List<ReportCell> theReportCellsTab,
                                                 List<ReportMatrixRowOrColumn> theRowTab, List<ReportMatrixRowOrColumn> theColTab,
                                                 List<RowAndColumnItem> theRowItemTab, List<RowAndColumnItem> theColItemTab,
                                                 int iRowItem, int iColItem) {
        // loop counters
        int k;

        int index, index1, index2;
        int test_indexRowAxis = 0;
        int test_indexColAxis = 0;

        ErrorLogFormater el = new ErrorLogFormater();
        el.openSession(root);

        // loop over the rows
        for (k = 0; k < theRowTab.size(); k++) {
            ReportMatrixRowOrColumn uneLigneOuColonne = theRowTab.get(k);
            int iKeyTabSize = uneLigneOuColonne.getSortedKey().size();

            int nbRepeatForNextValue = 1;
            if (theRowTab.size() > 1 && k < theRowTab.size() - 1) {
                for (index1 = k + 1; index1 < theRowTab.size(); index1++) {
                    nbRepeatForNextValue = nbRepeatForNextValue * theRowTab.get(index1).getSortedKey().size();
                }
            }
            index1 = 0; // loop over the compressed values vector
            while (index1 < iRowItem) {
                index2 = 0; // loop over the sorted keys vector
                for (index = 0; index < iKeyTabSize; index++) {
                    String strKey = uneLigneOuColonne.getSortedKey().get(index);
                    List<MegaObject> aobjCourant = uneLigneOuColonne.getRowOrColObject().get(strKey);
                    for (int l = 0; l < nbRepeatForNextValue; l++) {
                        theRowItemTab.get(index1).updateItem(new ArrayList<>(aobjCourant));
                        theRowItemTab.get(index1).addKeyAndSpan(strKey, 1);
                        index1++;
                    }
                }
            }
        }

        // loop over the columns
        for (k = 0; k < theColTab.size(); k++){
            // Get axes
            ReportMatrixRowOrColumn uneLigneOuColonne = theColTab.get(k);

            //get the size of the table with keys
            int iKeyTabSize = uneLigneOuColonne.getSortedKey().size();

            int nbRepeatForNextValue = 1;
            if (theColTab.size() > 1 && k < theColTab.size() - 1) {
                for (index1 = k + 1; index1 < theColTab.size(); index1++) {
                    nbRepeatForNextValue = nbRepeatForNextValue * theColTab.get(index1).getSortedKey().size();
                }
            }

            //loop over the compressed values vector
            index1 = 0;
            while (index1 < iColItem) {
                // loop over the loaded values
                index2 = 0;
                for (index = 0; index < iKeyTabSize; index++) {
                    String strKey = uneLigneOuColonne.getSortedKey().get(index);
                    List<MegaObject> aobjCourant = uneLigneOuColonne.getRowOrColObject().get(strKey);
                    for (int l = 0; l < nbRepeatForNextValue; l++) {
                        for (int m = 0; m < theReportCellsTab.size(); m++) {
                            theColItemTab.get(index1).updateItem(new ArrayList<>(aobjCourant));
                            theColItemTab.get(index1).setReportCell(theReportCellsTab.get(m));
                            theColItemTab.get(index1).addKeyAndSpan(strKey, 1);
                            index1++;
                        }
                    }
                }
            }
        }
        el.closeSession();
    }

    /*
     * Compute the number of cell to get same label at each key level.
     */
    private static void getSpans (List<RowAndColumnItem> theRowItemTab, List<RowAndColumnItem> theColItemTab, int iRowItem, int iColItem, int iRowTab, int iColTab) {
        // loop counters
        int index, index1, index2;

        // spans
        int nSpan;

        // previous, current, next key
        String strPrecKey, strCourKey, strNextKey, strNewStartPrecKey;

        Map<String, Integer> mapSpan = null;

        // loop over the row groups
        for (index = 0; index < iRowTab; index++) {
            // Remove previous key and span map
            mapSpan = new HashMap<>();
// compute nb for each label
            // loop on all keys
            nSpan = 1;
            for (index1 = 0; index1 < iRowItem; index1++) {
                // current key
                strPrecKey = "";
                strNewStartPrecKey = "";
                strCourKey = theRowItemTab.get(index1).getKeyAndSpan(index).m_strKey;

                // get previous key if index > 0
                if (index > 0) {
                    strPrecKey = theRowItemTab.get(index1).getKeyAndSpan(index - 1).m_strKey;
                }

                // next key
                strNextKey = "novalue";
                if (index1 < iRowItem - 1) {
                    strNextKey = theRowItemTab.get(index1 + 1).getKeyAndSpan(index).m_strKey;
                    if (index > 0) {
                        strNewStartPrecKey = theRowItemTab.get(index1+1).getKeyAndSpan(index-1).m_strKey;
                    }
                }

                // same key and same parent: need continue to merge
                if (strCourKey.equals(strNextKey) && strPrecKey.equals(strNewStartPrecKey)) {
                    nSpan = nSpan + 1;
                } else {
                    // finish merge and add every element of the span to the map
                    int iStart = index1 - nSpan + 1;
                        for (index2 = 0; index2 < nSpan; index2++) {
                            // different span for duplicated key at different row
                            // key is row_key
                            mapSpan.put(iStart + index2 + "_" + strCourKey, nSpan);
                        }
                        // fill the last row with correcponding span
                        theRowItemTab.get(index1).getKeyAndSpan(index).m_iSpan = nSpan;

                    nSpan = 1;
                }
            }

            // fill spans in last level object
            for (index1 = 0; index1 < iRowItem; index1++) {
                // get span for the row_key
                int span = mapSpan.get(index1 + "_" + theRowItemTab.get(index1).getKeyAndSpan(index).m_strKey);
                // find span from key and set the value to the row item key value
                theRowItemTab.get(index1).getKeyAndSpan(index).m_iSpan = span;
            }
        }

        // loop over the column groups
        for (index = 0; index < iColTab; index++) {
            // Remove previous key and span map
            mapSpan = new HashMap<>();
// compute nb for each label
            // loop on all keys
            nSpan = 1;
            for (index1 = 0; index1 < iColItem; index1++) {
                // current key
                strPrecKey = "";
                strNewStartPrecKey = "";
                strCourKey = theColItemTab.get(index1).getKeyAndSpan(index).m_strKey;

                // get previous key if index > 0
                if (index > 0) {
                    strPrecKey = theColItemTab.get(index1).getKeyAndSpan(index - 1).m_strKey;
                }

                // next key
                strNextKey = "novalue";
                if (index1 < iColItem - 1) {
                    strNextKey = theColItemTab.get(index1 + 1).getKeyAndSpan(index).m_strKey;
                    if (index > 0) {
                        strNewStartPrecKey = theColItemTab.get(index1+1).getKeyAndSpan(index-1).m_strKey;
                    }
                }

                // same key and same parent: need continue to merge
                if (strCourKey.equals(strNextKey) && strPrecKey.equals(strNewStartPrecKey)) {
                    nSpan = nSpan + 1;
                } else {
                    // finish merge and add every element of the span to the map
                    int iStart = index1 - nSpan + 1;
                        for (index2 = 0; index2 < nSpan; index2++) {
                            mapSpan.put(iStart + index2 + "_" + strCourKey, nSpan);
                        }
                        // fill the last column with correcponding span
                        theColItemTab.get(index1).getKeyAndSpan(index).m_iSpan = nSpan;

                    nSpan = 1;
                }
            }

            // fill spans in last level object
            for (index1 = 0; index1 < iColItem; index1++) {
                int span = mapSpan.get(index1 + "_" + theColItemTab.get(index1).getKeyAndSpan(index).m_strKey);
                theColItemTab.get(index1).getKeyAndSpan(index).m_iSpan = span;
            }
        }
    }

    private static void getCommonObjects (List<RowAndColumnItem> theRowItemTab,
                                          List<RowAndColumnItem> theColItemTab,
                                          int iRowItem, int iColItem) {
        int index;
        for (index = 0; index < iRowItem; index++) {
            // loop over the row_or_colum list to compute commonObject per item
            theRowItemTab.get(index).findCommonObjects();
        }
        //loop over the column items
        for (index = 0; index < iColItem; index++) {
            theColItemTab.get(index).findCommonObjects();
        }

    }


    /*
     * Vector of KeyAndSpan contains the same length of key depth
     */
    public static class KeyAndSpan {
        public String m_strKey;
        public int m_iSpan;
        public KeyAndSpan(String str, int i) {
            m_strKey = str;
            m_iSpan = i;
        }
    }

    public static class RowAndColumnItem {
        private List<List<MegaObject>> m_lAbstractObjets = new ArrayList<>();
        private List<MegaObject> m_lCommonAbstractObjets = new ArrayList<>();
        private ReportCell m_jvobjMatrixCell = null;

        private List<KeyAndSpan> m_lKeyAndSpan = new ArrayList<>();

        public void addKeyAndSpan(String key, int span) {
            m_lKeyAndSpan.add(new KeyAndSpan(key, span));
        }

        public KeyAndSpan getKeyAndSpan(int key) {
            return m_lKeyAndSpan.get(key);
        }

        public List<MegaObject> getCommonAbstractObjets() {
            return m_lCommonAbstractObjets;
        }

        public ReportCell getReportCell() {
            return m_jvobjMatrixCell;
        }

        public void updateItem(List<MegaObject> objetAbstractions) {
            if (objetAbstractions != null) {
                m_lAbstractObjets.add(objetAbstractions);
            }
        }

        public ReportCell setReportCell(ReportCell reportCell) {
            m_jvobjMatrixCell = reportCell;
            return reportCell;
        }

        // Keeps in the first list only the objects found in every list
        public void findCommonObjects() {
            int nbN = m_lAbstractObjets.size();
            if (nbN > 1) {
                for (int i = 1; i < nbN; i++) {
                    // look for common objects between N and N-1
                    m_lAbstractObjets.get(0).retainAll(m_lAbstractObjets.get(i));
                }
            }
            if (nbN > 0) {
                m_lCommonAbstractObjets = m_lAbstractObjets.get(0);
            }
        }

    }

    private static Double computeValueForArray(Double[] numberList, String selectedValue) {
        double sum = 0;

        Arrays.sort(numberList);

        int arraySize = numberList.length;
        if (arraySize != 0) {
            switch (selectedValue) {
                case "A":
                    for (int index = 0; index < arraySize; index++) {
                        sum += numberList[index];
                    }
                    sum = sum / arraySize;
                    break;
                case "S":
                default:
                    for (int index = 0; index < arraySize; index++) {
                        sum += numberList[index];
                    }
                    break;
                case "Min":
                    sum = numberList[0];
                    break;
                case "Max":
                    sum = numberList[arraySize-1];
                    break;
                case "C":
                    sum = numberList.length;
                    break;
                case "Med":
                    if (numberList.length%2 == 0) {
                        sum = (numberList[numberList.length/2]+numberList[numberList.length/2-1])/2;
                    } else {
                        sum = numberList[numberList.length/2];
                    }
            }
        }
        return sum;
    }

	public static class ReportMatrixRowOrColumn {

		private String m_strRowOrColumnId = "";
		private String m_strName = "";
		private String m_strSort;
		private MegaObject m_mgobjReportDataSourceElement;
		private boolean m_bShowAllValues;
		private boolean m_bShowTitle = true;
		private String m_strObjectEditionMode = "M";
		private List<StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditions = new ArrayList<StudioReportV2Style.ReportStyleCondition>();

		private StudioReportV2.TypeOfItem m_tTypeOfItem;
		private Map<String, ArrayList<MegaObject>> m_mAbstractObjects = new HashMap<String, ArrayList<MegaObject>>();
		private Map<String, String> m_mInternalValues = new HashMap<String, String>();
		private List<String> m_lSortedKeys = null;
		private Map<String, Object> m_lAllValuesForStyle = new HashMap<String, Object>();
		private List<Object> m_lObjects = null;
		private List<Object> m_lRefs = null;
		
		public ReportMatrixRowOrColumn(MegaObject mgobjMatrix, StudioReportV2.TypeOfCondition tTypeOfCondition) {
			super();
			m_strRowOrColumnId = mgobjMatrix.getProp("~H20000000550[_HexaIdAbs]");
			m_strName = mgobjMatrix.getProp("~hXFYOdOKsC00[_GUIName]");
			m_strSort = mgobjMatrix.getProp("~vUB92Xf5MvWY[Report Column Sort]");

			try {
				m_mgobjReportDataSourceElement = mgobjMatrix.getCollection("~WJR8HPpEMfRE[Report Data Source Element]").get(1).getType(null);
			} catch (Exception e) {
				String strMess = "Report Matrix Row or Column '" + mgobjMatrix.megaField() + "' has no Report DataSource Element.";
				MegaException mgEx = new MegaException(strMess, MegaException.Mode.APPLICATIF);
				mgEx.setStackTrace(e.getStackTrace());
				MegaErrorManager.getErrorManager(mgobjMatrix.getRoot()).exceptionReport(mgEx);
			}
			m_bShowAllValues = (mgobjMatrix.getProp("~lmXLG(NPM1)0[Report show all values]").equals("1"));
			m_strObjectEditionMode = mgobjMatrix.getProp("~AUWkOMmpMPQO[]");			
			m_tTypeOfItem = getDataSetItemType(m_mgobjReportDataSourceElement);

			MegaObject mgobjCondition;
			for (Iterator it = mgobjMatrix.getCollection("~PCIhkqhWMnYM[Use Style on Condition]", "~410000000H00[Order]", "~Z20000000D60[Short Name]")
					.iterator(); it.hasNext();) {

				mgobjCondition = (MegaObject) it.next();
				StudioReportV2Style.ReportStyleCondition rsc = new StudioReportV2Style.ReportStyleCondition(mgobjCondition, mgobjMatrix, tTypeOfCondition);
				m_lReportStyleConditions.add(rsc);
			}
		}
		
		public ReportMatrixRowOrColumn(StudioReportV2XML.ReportMatrixColumnsXML mgobjReportMatrixRowOrColumns) {
			super();
			m_strRowOrColumnId = mgobjReportMatrixRowOrColumns.m_strMatrixColumnId;
			m_strName = mgobjReportMatrixRowOrColumns.m_strMatrixColumnName;
			m_strSort = mgobjReportMatrixRowOrColumns.m_strReportColumnSort;

			m_mgobjReportDataSourceElement = mgobjReportMatrixRowOrColumns.m_mgobjReportDataSetItem;
			m_bShowAllValues = (mgobjReportMatrixRowOrColumns.m_strShowAllValues.equals("1"));
			m_bShowTitle = mgobjReportMatrixRowOrColumns.m_sShowTitle.equals("1");
					
			m_tTypeOfItem = getDataSetItemType(m_mgobjReportDataSourceElement);
		}

		public ReportMatrixRowOrColumn(StudioReportV2XML.ReportMatrixRowsXML mgobjReportMatrixRowOrColumns) {
			super();
			m_strRowOrColumnId = mgobjReportMatrixRowOrColumns.m_strMatrixRowId;
			m_strName = mgobjReportMatrixRowOrColumns.m_strMatrixRowName;
			m_strSort = mgobjReportMatrixRowOrColumns.m_strReportColumnSort;

			m_mgobjReportDataSourceElement = mgobjReportMatrixRowOrColumns.m_mgobjReportDataSetItem;
			m_bShowAllValues = (mgobjReportMatrixRowOrColumns.m_strShowAllValues.equals("1"));
			m_bShowTitle = mgobjReportMatrixRowOrColumns.m_sShowTitle.equals("1");
					
			m_tTypeOfItem = getDataSetItemType(m_mgobjReportDataSourceElement);
		}

		public void addRowOrColObject(String strInternalName, MegaObject mgobjAbstractObject) {

			if (mgobjAbstractObject == null) {
				m_mAbstractObjects.put(strInternalName, new ArrayList<MegaObject>());
			} else {
				if (!m_mAbstractObjects.containsKey(strInternalName) && (mgobjAbstractObject != null)) {
					ArrayList<MegaObject> lTmp = new ArrayList<MegaObject>();

					lTmp.add(mgobjAbstractObject);
					m_mAbstractObjects.put(strInternalName, lTmp);
				} else {
					m_mAbstractObjects.get(strInternalName).add(mgobjAbstractObject);
				}
			}
		}
		
		public void addInternalValue(String strInternalValue, String strComputeEnumValue) {
			
			if (!m_mInternalValues.containsKey(strInternalValue)) {
				m_mInternalValues.put(strInternalValue, strComputeEnumValue);				
			}
		}
		
		public Map<String, ArrayList<MegaObject>> getRowOrColObject() {
			return m_mAbstractObjects;
		}
		
		public List<String> getSortedKey() {
			
			if (m_lSortedKeys == null) {
				m_lSortedKeys = new ArrayList<String>(m_mAbstractObjects.keySet());
				
				if (m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.COLLECTION) || m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.STRING) 
						|| m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.VARCHAR) || m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.PROPERTY)
						|| m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.OBJECT) ) {
					switch (m_strSort) {
					case "D" : {
						StringComparator sS = new StringComparator();
						sS.setTypeOfItem(m_mgobjReportDataSourceElement.getRoot(), m_tTypeOfItem, StudioReportV2.TypeOfCompare.DESCENDING);
						Collections.sort(m_lSortedKeys, sS);
						break;
					}
					case "A" : 
					default 							: {
						StringComparator sS = new StringComparator();
						sS.setTypeOfItem(m_mgobjReportDataSourceElement.getRoot(), m_tTypeOfItem, StudioReportV2.TypeOfCompare.ASCENDING);
						Collections.sort(m_lSortedKeys, sS);
						break;
					}
					}					
				} else if (m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.ENUM)|| m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)) { // Sort Enum really with integer internal values;
					
					boolean bIsDouble = true; 
					
					for (Map.Entry<String, String> mC : m_mInternalValues.entrySet()) {
						bIsDouble = StudioReportV2Data.isDoubleValue(mC.getValue()); 
						if (!bIsDouble) break;
					}
					if (bIsDouble == false) { // If some internal value cannot be converted to double 
						switch (m_strSort) {
						case "D" : {
							StringComparator sS = new StringComparator();
							sS.setTypeOfItem(m_mgobjReportDataSourceElement.getRoot(), m_tTypeOfItem, StudioReportV2.TypeOfCompare.DESCENDING);
							Collections.sort(m_lSortedKeys, sS);
							break;
						}
						case "A" : 
						default 							: {
							StringComparator sS = new StringComparator();
							sS.setTypeOfItem(m_mgobjReportDataSourceElement.getRoot(), m_tTypeOfItem, StudioReportV2.TypeOfCompare.ASCENDING); // Cas Général
							Collections.sort(m_lSortedKeys, sS);
							break;
						}
						}
					} else {
						String strValue1;
						String strValue2;
						boolean hasChanged;
						int size = m_lSortedKeys.size();
						boolean sortIsDone = false;
						Double v1;
						Double v2;
						while (!sortIsDone) {
							sortIsDone = true;
							
							for (int i = 0; i < size - 1; i++) {
								
								strValue1 = m_mInternalValues.get(m_lSortedKeys.get(i));
								strValue2 = m_mInternalValues.get(m_lSortedKeys.get(i + 1));
								hasChanged = false;
								v1 = Double.valueOf(strValue1);
		 						v2 = Double.valueOf(strValue2);
								
								if (m_strSort.equals("A") || m_strSort.equals("")) {
									if (v1 > v2) {
										hasChanged = true;
									}
								} else if (m_strSort.equals("D") && (v2 > v1))  {
										hasChanged = true;
								}
								
								if (hasChanged) {
									String value = m_lSortedKeys.set(i, m_lSortedKeys.get(i + 1));
									m_lSortedKeys.set(i+1, value);
									sortIsDone = false;
								}
							}
						}
					}
				} else if (m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.DATE)) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
					
					boolean hasChanged;
					int size = m_lSortedKeys.size();
					String strValue1;
					String strValue2;
					boolean sortIsDone = false;
					while (!sortIsDone) {
						sortIsDone = true;
						for (int i = 0; i < size - 1; i++) {
							strValue1 = m_mInternalValues.get(m_lSortedKeys.get(i));
							strValue2 = m_mInternalValues.get(m_lSortedKeys.get(i + 1));
							hasChanged = false;
							Date d1, d2;
							d1 = new Date(); // Current date when the value cannot be parsed
							try {
								d1 = sdf.parse(strValue1); 
							} catch (ParseException e) {
							}
	 						d2 = new Date(); // Current date when the value cannot be parsed
							try {
								d2 = sdf.parse(strValue2); 
							} catch (ParseException e) {
							}
							
							if (m_strSort.equals("A") || m_strSort.equals("")) {
								if (d1.after(d2)) {
									hasChanged = true;
								}
							} else if (m_strSort.equals("D") && (d2.after(d1)))  {
									hasChanged = true;
							}
							
							if (hasChanged) {
								String value = m_lSortedKeys.set(i, m_lSortedKeys.get(i + 1));
								m_lSortedKeys.set(i+1, value);
								sortIsDone = false;
							}
						}						
					}
				} else {
					boolean hasChanged;
					int size = m_lSortedKeys.size();
					String strValue1;
					String strValue2;
					boolean sortIsDone = false;
					while (!sortIsDone) {
						sortIsDone = true;
						for (int i = 0; i < size - 1; i++) {
							
							strValue1 = m_lSortedKeys.get(i);
							strValue2 = m_lSortedKeys.get(i + 1);
							hasChanged = false;

							if (StudioReportV2Data.isDoubleValue(strValue1) && StudioReportV2Data.isDoubleValue(strValue2)) {
								Double v1 = Double.valueOf(strValue1);
		 						Double v2 = Double.valueOf(strValue2);
								
								if (m_strSort.equals("A") || m_strSort.equals("")) {
									if (v1 > v2) {
										hasChanged = true;
									}
								} else if (m_strSort.equals("D") && (v2 > v1))  {
										hasChanged = true;
								}
								
								if (hasChanged) {
									String value = m_lSortedKeys.set(i, m_lSortedKeys.get(i + 1));
									m_lSortedKeys.set(i+1, value);
									sortIsDone = false;
								}
							}
						}						
					}
				}
				
				// Management of style
				if (m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.COLLECTION) || m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.OBJECT) ) {
					
					for (String strMgField: m_lSortedKeys) {
						MegaObjectProperty mgp = StudioReportV2Data.getObjectEditionProperty("~"+strMgField, "~Z20000000D60[Short Name]", m_strObjectEditionMode);
						m_lAllValuesForStyle.put(strMgField, mgp);
					}
				} else {
					for (String strValue : m_lSortedKeys) {
						Text txt_Value = new Text(strValue, false);
						m_lAllValuesForStyle.put(strValue, txt_Value);
					}
				}
			}
			return m_lSortedKeys;
		}

		public Item getValueForKey(String key) {
			return (Item)m_lAllValuesForStyle.get(key);
		}

		public void setValues(List<Object> lObjects) {
			m_lObjects = lObjects;
		}

		public void setRefs(List<Object> lRefs) {
			m_lRefs = lRefs;
		}
		
		public List<Object> getValues() {
			return m_lObjects;
		}
		
		public List<Object> getRefs() {
			return m_lRefs;
		}
		
		public Item createNewValueForKey(String strValue) {
			Object item = null;
			if (m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.COLLECTION) || m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.OBJECT)) {
				item = StudioReportV2Data.getObjectEditionProperty("~"+strValue, "~Z20000000D60[Short Name]", m_strObjectEditionMode);
			} else {
				boolean bCurrency = m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.CURRENCY) || m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.CURRENCYTYPECURRENCY);		
				if (m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.PERCENTILE)) {
					strValue = strValue +"%";				
					item = new Text(strValue, false);
				} else {
					if (bCurrency) {
						MegaCurrencyToolkit mgCkTK = new MegaCurrencyToolkit(m_mgobjReportDataSourceElement.getRoot().currentEnvironment().toolkit());
						strValue = mgCkTK.format(Double.parseDouble(strValue));
					}
					item = new Text(strValue, false);
				}					
			}

			return (Item)item;
		}

		public Item getNewValueForKey(String strValue) {
			Item item = null;
			
			if (m_lRefs != null) {
				int idx = m_lRefs.indexOf(strValue); 
				
				int size = m_lObjects.size();
				if ((idx > -1) && (idx < size)) {
					
					Item itemModel = (Item)m_lObjects.get(idx);
					
					if (m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.COLLECTION) || m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.OBJECT)) {
						item = StudioReportV2Data.getObjectEditionProperty("~"+strValue, "~Z20000000D60[Short Name]", m_strObjectEditionMode);
					} else {
						boolean bCurrency = (m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.CURRENCY) || m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.CURRENCYTYPECURRENCY));
				
						if (m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.PERCENTILE)) {
							strValue = strValue +"%";				
							item = new Text(strValue, false);
						} else {
							if (bCurrency) {
								MegaCurrencyToolkit mgCkTK = new MegaCurrencyToolkit(m_mgobjReportDataSourceElement.getRoot().currentEnvironment().toolkit());
								strValue = mgCkTK.format(Double.parseDouble(strValue));
							}
							item = new Text(strValue, false);
						}					
					}
					item.getItemRenderer().copyParameters(itemModel.getItemRenderer());
				} 				
			}
			
			return item;
		}
		
		public String getID() {
			return m_strRowOrColumnId;
		}

		public boolean getShowTitle() {
			return m_bShowTitle;
		}
		
		public String getName() {
			return m_strName;
		}

		public String getSort() {
			return m_strSort;
		}

		public MegaObject getReportDataSourceElement() {
			return m_mgobjReportDataSourceElement;
		}
		
		public boolean getShowAllValues() {
			return m_bShowAllValues;
		}
		
		public StudioReportV2.TypeOfItem getTypeOfItem() {
			return m_tTypeOfItem;
		}

		public String getObjectEditionMode() {
			return m_strObjectEditionMode;
		}

		public List<StudioReportV2Style.ReportStyleCondition> getReportStyleConditions() {
			return m_lReportStyleConditions;
		}
	}

	public static class ReportCell {

		private String m_strCellId;
		private String m_strCellName;
		private MegaObject m_mgobjReportMatrixCellDataSetItem;
		private MegaObject m_mgobjReportMatrixCellDataSetItemRef;
		private MegaObject m_mgobjReportMatrixCellDataSetItemRefFromRef = null;
		private boolean m_bAttFromAssoc = false;
		private String m_strReportMatrixCellDataSetItem;
        private String m_strReportMatrixCellPropertyField = "";
		private String m_strReportCellDisplay;
		private String m_strReportValueFunction;
		private String m_strObjectEditionMode = "M";
		private StudioReportV2.TypeOfItem m_tTypeOfItem;
		private List<StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditions = new ArrayList<StudioReportV2Style.ReportStyleCondition>();
		
		public ReportCell(MegaObject mgobjMatrixCell) {
			super();
			m_strCellId = mgobjMatrixCell.getProp("~H20000000550[_HexaIdAbs]");
			m_strCellName = mgobjMatrixCell.getProp("~hXFYOdOKsC00[_GUIName]");

			try {
				m_mgobjReportMatrixCellDataSetItem = mgobjMatrixCell.getCollection("~WJR8HPpEMfRE[Report Data Source Element]").get(1).getType(null);
			} catch (Exception e) {
				String strMess = "Report Cell '" + mgobjMatrixCell.megaField() + "' has no Report DataSource Element.";
				MegaException mgEx = new MegaException(strMess, MegaException.Mode.APPLICATIF);
				mgEx.setStackTrace(e.getStackTrace());
				MegaErrorManager.getErrorManager(mgobjMatrixCell.getRoot()).exceptionReport(mgEx);
			}
			m_strReportMatrixCellDataSetItem = m_mgobjReportMatrixCellDataSetItem.megaField();
			m_strReportCellDisplay = mgobjMatrixCell.getProp("~y98XCWuCMfp7[Report Cell Display]");
			m_strReportValueFunction = mgobjMatrixCell.getProp("~IdJXwvw5Mz2K[Report Value Function]");
			m_tTypeOfItem = getDataSetItemType(m_mgobjReportMatrixCellDataSetItem);
			m_strObjectEditionMode = mgobjMatrixCell.getProp("~AUWkOMmpMPQO[]");			
			
			MegaObject mgobjCondition;
			for (Iterator it = mgobjMatrixCell.getCollection("~PCIhkqhWMnYM[Use Style on Condition]", "~410000000H00[Order]", "~Z20000000D60[Short Name]")
					.iterator(); it.hasNext();) {
				mgobjCondition = (MegaObject) it.next();
				StudioReportV2Style.ReportStyleCondition rsc = new StudioReportV2Style.ReportStyleCondition(mgobjCondition, mgobjMatrixCell, StudioReportV2.TypeOfCondition.CELL);
				m_lReportStyleConditions.add(rsc);
			}
			getRefCollection();
			getPropertyFieldForDisplay();
		}

		public ReportCell(StudioReportV2XML.ReportMatrixCellXML mgobjMatrixCell) {
			super();
			m_strCellId = mgobjMatrixCell.m_strMatrixCellId;
			m_strCellName = mgobjMatrixCell.m_strMatrixCellName;
			m_mgobjReportMatrixCellDataSetItem = mgobjMatrixCell.m_mgobjReportDataSetItem;
			m_strReportMatrixCellDataSetItem = m_mgobjReportMatrixCellDataSetItem.megaField();
			m_strReportCellDisplay = mgobjMatrixCell.m_strCellDisplay;
			m_strReportValueFunction = mgobjMatrixCell.m_strValueFunction;
			m_tTypeOfItem = getDataSetItemType(m_mgobjReportMatrixCellDataSetItem);
			
			getRefCollection();
			getPropertyFieldForDisplay();
		}

		private void getRefCollection() {
			m_mgobjReportMatrixCellDataSetItemRef = m_mgobjReportMatrixCellDataSetItem.getCollection("~E9ZyIBVzKHRQ[Parent Report DataSet Collection]").get(1);
			
			if (m_mgobjReportMatrixCellDataSetItemRef.exists()) {
				MegaObject refRef = m_mgobjReportMatrixCellDataSetItemRef.getCollection("~E9ZyIBVzKHRQ[Parent Report DataSet Collection]").get(1); 
				if (refRef.exists()) {
					m_mgobjReportMatrixCellDataSetItemRefFromRef = refRef;

					MegaObject assocEnd = m_mgobjReportMatrixCellDataSetItemRef.getCollection("~fjlXcsArK9qA[Populating MetaAssociationEnd]").get(1);
					
					if (assocEnd.exists()) {
						MegaObject assoc = assocEnd.getCollection("~d00000008y10[MetaAssociation]").get(1); 
						if (assoc.exists()) {
							if ( m_mgobjReportMatrixCellDataSetItem.getType("~rllXkXArKrGA[Report DataSet Property]").exists()) {
								MegaObject att = m_mgobjReportMatrixCellDataSetItem.getCollection("~DesjBwSxK5HG[MetaAttribute]").get(1);
								if (att.exists()) {
									MegaCollection mgclAttCol = assoc.getCollection("~l0000000CC20[MetaAttribute]");
									if (mgclAttCol.get(att.getID()).exists()) {
										m_bAttFromAssoc = true;
									}
								}
							}
						}
					}
				}
			}
		}
		
		private void getPropertyFieldForDisplay() {
			if (m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.ENUM)|| m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)) { // Case enumeration
				MegaCollection mgclAtt = m_mgobjReportMatrixCellDataSetItem.getCollection("~DesjBwSxK5HG[MetaAttribute]");
				if (mgclAtt.get(1).exists()) // if attribute get attribute to compute the display 
					m_strReportMatrixCellPropertyField = mgclAtt.get(1).megaField();
				else // OR get field from dataset element.
					m_strReportMatrixCellPropertyField = m_mgobjReportMatrixCellDataSetItem.megaField(); 				
			}
		}

		public String getPropertyField() {
			return m_strReportMatrixCellPropertyField;
		}

		public String getReportCellId() {
			return m_strCellId;
		}
		
		public MegaObject getDataSetItem() {
			return m_mgobjReportMatrixCellDataSetItem;
		}

		public String getDataSetItemField() {
			return m_strReportMatrixCellDataSetItem;
		}

		public MegaObject getDataSetItemRef() {
			return m_mgobjReportMatrixCellDataSetItemRef;
		}

		public MegaObject getDataSetItemRefFromRef() {
			return m_mgobjReportMatrixCellDataSetItemRefFromRef;
		}

		public boolean isAttributeFromAssoc() {
			return m_bAttFromAssoc;
		}
		
		public String getCellDisplay() {
			return m_strReportCellDisplay;
		}

		public String getCellName() {
			return m_strCellName;
		}
		
		public String getReportValueFunction() {
			return m_strReportValueFunction;
		}

		public String getObjectEditionMode() {
			return m_strObjectEditionMode;
		}
		
		public StudioReportV2.TypeOfItem getTypeOfItem() {
			return m_tTypeOfItem;
		}

		public List<StudioReportV2Style.ReportStyleCondition> getReportStyleConditions() {
			return m_lReportStyleConditions;
		}
	}
	
	public static class PropertyRefData {
		public String m_strRef="";
		public String m_strRefFromRef="";
		public String m_strAssociationEnd="";
	}

	public static class ItemInArray {
		public int m_iAbs;
		public int m_iOrd;
		public int m_iRowspan;
		public Item m_item;

		public ItemInArray(int iAbs, int iOrd, int iRowspan, Item item) {
			m_iAbs = iAbs;
			m_iOrd = iOrd;
			m_iRowspan = iRowspan;
			m_item = item;
		}
	}

	static final View buildReportTableView(MegaRoot root,
			ReportContent report, StudioReportV2.TypeOfContainerWithoutView[] containerList, StringBuffer strBufferTitle,
			StudioReportV2.ReportContainerSimpleOrGroup group, String strKeyRefTable,
			ReportTableView tableData, MegaObject objectReport,
			MegaObject oPresentation, String strDataSetKey,
			String strReportXML, MegaCOMObject comObject, String strPresentationKey) {
		short mode = AnalysisRenderingToolbox.getGenerationMode(comObject);

		MegaObject oPictureReportCheck = root.getCollection(
				"~VkKHULaDr400[MetaPicture]", new Object[0]).get(
				"~XRNWz9ONHPzP[check]");
		MegaObject oPictureReportCross = root.getCollection(
				"~VkKHULaDr400[MetaPicture]", new Object[0]).get(
				"~oPNWwDONHX6Q[cross]");
		String strPictureURLCheckDiagram = AnalysisRenderingToolbox
				.getObjectIconURL(oPictureReportCheck, comObject);
		String strPictureURLCrossDiagram = AnalysisRenderingToolbox
				.getObjectIconURL(oPictureReportCross, comObject);

		if (group != null && !group.getIsForRefresh())
			group.addViewObjectForContainerSimple(tableData);

		String strKeyRefTable_IDDerivedTable;
		if (strDataSetKey.equals("")) {
			strKeyRefTable_IDDerivedTable = strKeyRefTable + "Y_Y";
			if (group != null && !group.getIsForRefresh())
				strKeyRefTable_IDDerivedTable += group.getDisplayedContainerFilters(containerList, strBufferTitle);
		} else {
			strKeyRefTable_IDDerivedTable = strDataSetKey.split("##")[1];
		}

		// Precalculation tool for cache
		StudioReportV2Toolbox.DataSetComputer dataComputer = new StudioReportV2Toolbox.DataSetComputer(
				root, tableData, strKeyRefTable_IDDerivedTable, report,
				objectReport, oPresentation, strReportXML,
				strDataSetKey, comObject);

		// CreateDataSet is done in getDataSetValues as a side effect
		List<MegaObject> objValues = new ArrayList<MegaObject>();
		StringBuffer sbMessage = new StringBuffer();
		dataComputer.getDataSetValues(objValues, true, sbMessage);

		// Filter part of the table view (nothing for generation modes 0 and 2)
		View viewFilterScript_TableReport = null;
		if (mode != AnalysisReportToolbox.cRtfDeliverable && mode != AnalysisReportToolbox.cHtmlDeliverable) {
			if (!StudioReportV2Toolbox.isExtJSDisplay(root)) {
				viewFilterScript_TableReport = StudioReportV2Toolbox.getFilterHTML(root, comObject, report,
						dataComputer.getReportFilters(), strKeyRefTable_IDDerivedTable, group, objValues);
			} else {
				viewFilterScript_TableReport = StudioReportV2Toolbox.getExtJSHTML(root, comObject, report,
						!strDataSetKey.equals(""), dataComputer.getReportFilters(), strKeyRefTable_IDDerivedTable,
						group, objValues, null);
			}
		}

		// Complete table data
		String strReportTableViewContent = tableData.getReportTableViewContent();
		String strReportTableViewGraphic = tableData.getReportTableViewGraphic();

		//THE DATASET for TABLE
		Dataset dsTableValue = new Dataset("");
		View viewTableValue = new View(report.addDataset(dsTableValue));

		//Add Line Limit
		if (tableData.getLineLimit() != 0) {
			viewTableValue.addParameter("linelimit", "" + tableData.getLineLimit());
		}

		//Display the table view
		if (strReportTableViewContent.contains("T")) {
			List<TableColumn> aTableColumn = tableData.getDisplayedColumns();

			Dimension dRow = new Dimension("");
			dsTableValue.addDimension(dRow);
			Dimension dCol = new Dimension("");
			dCol.setSize(aTableColumn.size());
			dsTableValue.addDimension(dCol);

			boolean bOrdering = false;
			int iNbColonne = aTableColumn.size();

			//Reorder by display column order the columns in their list
			while (!bOrdering) {
				bOrdering = true;
				for (int iOrdereColonne = 0; iOrdereColonne < (iNbColonne - 1); iOrdereColonne++) {
					String strOrdreCol_Before = aTableColumn.get(iOrdereColonne).getColumnDisplayOrder();
					String strOrdreCol_After = aTableColumn.get(iOrdereColonne + 1).getColumnDisplayOrder();
					if ((!strOrdreCol_Before.equals("")) && (!strOrdreCol_After.equals("")) && (Integer.valueOf(strOrdreCol_Before).intValue() > Integer.valueOf(strOrdreCol_After).intValue())) {
						aTableColumn.set((iOrdereColonne + 1), aTableColumn.set(iOrdereColonne, aTableColumn.get(iOrdereColonne + 1)));
						bOrdering = false;
					}
				}
			}

			//Add column title for table
			List<Item> aTitle = new ArrayList<Item>();
			int iHiddenColumn = 0;
			for (int iColumn = 0; iColumn < iNbColonne; iColumn++) {
				Text t1 = new Text(aTableColumn.get(iColumn).getColumnName(), false);
				if (aTableColumn.get(iColumn).getVisibility().equals("H")) {
					t1.getItemRenderer().addParameter("hiddencolumn", "yes");
				}
				if (aTableColumn.get(iColumn).getVisibility().equals("N")) {
					iHiddenColumn++;
				}
				aTitle.add(t1);
			}

			int iCurrentVisibleColumn = 0;
			List<TableColumn> aSorted = new ArrayList<TableColumn>();
			for (TableColumn tableColumn : aTableColumn) {
				if (!tableColumn.getColumnSort().equals("N") && !tableColumn.getColumnSort().equals(""))
					aSorted.add(tableColumn);

				if (!tableColumn.getVisibility().equals("N")) {
					tableColumn.setRealReportColumnDisplayOrder(iCurrentVisibleColumn + 1);
					tableColumn.setNumOfRealReportColumn(iNbColonne - iHiddenColumn);
					iCurrentVisibleColumn++;
				}
			}

			boolean bOrdering_inArraySorted = false;
			int iNbColonne_inArraySorted = aSorted.size();

			//Reorder the sorted columns by sort order
			while (!bOrdering_inArraySorted) {
				bOrdering_inArraySorted = true;
				for (int iOrdereColonne_inArraySorted = 0; iOrdereColonne_inArraySorted < (iNbColonne_inArraySorted - 1); iOrdereColonne_inArraySorted++) {
					String strOrdre_Before = aSorted.get(iOrdereColonne_inArraySorted).getColumnSortOrder();
					String strOrdre_After = aSorted.get(iOrdereColonne_inArraySorted + 1).getColumnSortOrder();
					if ((!strOrdre_Before.equals("")) && (!strOrdre_After.equals("")) && (Integer.valueOf(strOrdre_Before).intValue() > Integer.valueOf(strOrdre_After).intValue())) {
						aSorted.set((iOrdereColonne_inArraySorted + 1), aSorted.set(iOrdereColonne_inArraySorted, aSorted.get(iOrdereColonne_inArraySorted + 1)));
						bOrdering_inArraySorted = false;
					}
				}
			}

			//Creation of rows for table
			List<RowInTable> aValues = new ArrayList<RowInTable>();
			for (MegaObject objCurrent : objValues) {
				RowInTable aRow = new RowInTable();

				List<String> aCell = new ArrayList<String>();
				List<Object> aCellPrevious = new ArrayList<Object>();
				List<Object> aCellRef = new ArrayList<Object>();
				for (TableColumn tableColumn : aTableColumn) {
					String strValue = getValue(objCurrent, tableColumn.getDataSetItem(), tableColumn.getTypeOfItem());

					aCell.add(strValue);
					if (tableColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.DATE))
						aCellPrevious.add(objCurrent.getProp(tableColumn.getDataSetItem().megaUnnamedField()));
					else
						aCellPrevious.add("");

					StudioReportV2.TypeOfDisplay typeOfDisplay = StudioReportV2.TypeOfDisplay.NUM;
					if (tableColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION))
						typeOfDisplay = StudioReportV2.TypeOfDisplay.MEGAOBJECT;
					else if (tableColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.OBJECT))
						typeOfDisplay = StudioReportV2.TypeOfDisplay.MEGAOBJECT;
					else if (tableColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM))
						typeOfDisplay = StudioReportV2.TypeOfDisplay.TEXT;
					else if (tableColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COMPUTEDENUM))
						typeOfDisplay = StudioReportV2.TypeOfDisplay.TEXT;
					else if (tableColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.STRING))
						typeOfDisplay = StudioReportV2.TypeOfDisplay.TEXT;
					else if (tableColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.VARCHAR))
						typeOfDisplay = StudioReportV2.TypeOfDisplay.TEXT;
					else if (tableColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.BOOLEAN))
						typeOfDisplay = StudioReportV2.TypeOfDisplay.TEXT;
					else if (!isDoubleValue(strValue))
						typeOfDisplay = StudioReportV2.TypeOfDisplay.TEXT;
					tableColumn.setTypeOfDisplay(typeOfDisplay);

					PropertyRefData oRef = new PropertyRefData();
					if (tableColumn.getDataSetItemRef().exists()) {
						oRef.m_strRef = objCurrent.getProp(tableColumn.getDataSetItemRef().megaField());
						if (tableColumn.getDataSetItemRefFromRef() != null)
							oRef.m_strRefFromRef = objCurrent.getProp(tableColumn.getDataSetItemRefFromRef().megaField());
						if (!tableColumn.getPopulatingMetaAssociationEnd().equals("")) {
							oRef.m_strAssociationEnd = tableColumn.getPopulatingMetaAssociationEnd();
						}
					}
					aCellRef.add(oRef);
				}
				aRow.setType(StudioReportV2.TypeOfRow.VALUE);
				aRow.setValues(aCell);
				aRow.setInternalValues(aCellPrevious);
				aRow.setValueRefs(aCellRef);
				aValues.add(aRow);
			}

			//Sort the rows, column after column, inside the groups of rows already sorted
			if (aSorted.size() > 0) {
				List<Integer> aIndex = new ArrayList<Integer>();

				for (int iSort = 0; iSort < iNbColonne_inArraySorted; iSort++) {
					int recIndex = aTableColumn.indexOf(aSorted.get(iSort));
					String strOrder = aTableColumn.get(recIndex).getColumnSort();

					boolean bOffOrdering = false;
					int nbSizeArray = aValues.size();
					HashMap<String, String> aNameCorresponding = null;
					if (aTableColumn.get(recIndex).getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION) || aTableColumn.get(recIndex).getTypeOfItem().equals(StudioReportV2.TypeOfItem.OBJECT)) {

						aNameCorresponding = new HashMap<String, String>();
						for (int iVerif = 0; iVerif < nbSizeArray; iVerif++) {
							String strValue2 = aValues.get(iVerif).getValues().get(recIndex);
							if (!aNameCorresponding.containsKey(strValue2)) {
								MegaObject oMO = root.getObjectFromID("~" + strValue2);
								if (oMO.exists()) {
									aNameCorresponding.put(strValue2, oMO.getProp("~Z20000000D60[Short Name]"));
								} else {
									aNameCorresponding.put(strValue2, "");
								}
								oMO.release();
							}
						}
					}

					// Rows that have the same values in the columns already sorted
					List<Boolean> aConcordance = new ArrayList<Boolean>();
					for (int iValueChange = 0; iValueChange < nbSizeArray - 1; iValueChange++) {
						boolean bStillConcordance = true;
						for (int iSecond = 0; iSecond < aIndex.size() && bStillConcordance; iSecond++) {
							int iValueChange2 = aIndex.get(iSecond).intValue();
							String strValueA = aValues.get(iValueChange).getValues().get(iValueChange2);
							if (!strValueA.equals(aValues.get(iValueChange + 1).getValues().get(iValueChange2))) {
								bStillConcordance = false;
							}
						}
						aConcordance.add(Boolean.valueOf(bStillConcordance));
					}
					aConcordance.add(Boolean.valueOf(false));

					SimpleDateFormat dateFormat_SOURCE = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");

					while (!bOffOrdering) {
						bOffOrdering = true;
						for (int iValueChange2 = 0; iValueChange2 < (nbSizeArray - 1); iValueChange2++) {
							String strValueA = aValues.get(iValueChange2).getValues().get(recIndex);
							String strValueB = aValues.get(iValueChange2 + 1).getValues().get(recIndex);
							boolean bIsPureCompare = aSorted.get(iSort).getTypeOfDisplay().equals(StudioReportV2.TypeOfDisplay.NUM);
							boolean bSwap = false;

							if (aConcordance.get(iValueChange2).booleanValue()) {

								if (aTableColumn.get(recIndex).getTypeOfItem().equals(StudioReportV2.TypeOfItem.DATE)) {
									String strPreviousA = aValues.get(iValueChange2).getInternalValues().get(recIndex);
									String strPreviousB = aValues.get(iValueChange2 + 1).getInternalValues().get(recIndex);
									if (!strValueA.equals("") && strValueB.equals("")) {
										if (strOrder.equals("A"))
											bSwap = true;
									} else if (strValueA.equals("") && !strValueB.equals("")) {
										if (strOrder.equals("D"))
											bSwap = true;
									} else if (!strPreviousA.equals("") && !strPreviousB.equals("")) {
										Date dateA = new Date();
										try {
											dateA = dateFormat_SOURCE.parse(strPreviousA);
										} catch (ParseException e) {
											// keeps the current date
										}
										Date dateB = new Date();
										try {
											dateB = dateFormat_SOURCE.parse(strPreviousB);
										} catch (ParseException e) {
											// keeps the current date
										}
										if (strOrder.equals("A")) {
											if (dateA.after(dateB))
												bSwap = true;
										} else if (strOrder.equals("D") && dateB.after(dateA)) {
											bSwap = true;
										}
									}
								} else if (!bIsPureCompare) {
									if (!strValueA.equals("") && strValueB.equals("")) {
										if (strOrder.equals("A"))
											bSwap = true;
									} else if (strValueA.equals("") && !strValueB.equals("")) {
										if (strOrder.equals("D"))
											bSwap = true;
									} else if (!strValueA.equals("") && !strValueB.equals("")) {
										if (aTableColumn.get(recIndex).getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION) || aTableColumn.get(recIndex).getTypeOfItem().equals(StudioReportV2.TypeOfItem.OBJECT)) {
											strValueA = aNameCorresponding.get(strValueA);
											strValueB = aNameCorresponding.get(strValueB);
										}

										if (strOrder.equals("A")) {
											if (strValueA.toLowerCase().compareTo(strValueB.toLowerCase()) > 0)
												bSwap = true;
										} else if (strOrder.equals("D") && strValueA.toLowerCase().compareTo(strValueB.toLowerCase()) < 0) {
											bSwap = true;
										}
									}
								} else {
									if (strValueA.equals("")) {
										strValueA = "0.0";
									}
									if (strValueB.equals("")) {
										strValueB = "0.0";
									}
									if (strOrder.equals("A")) {
										if (Double.parseDouble(strValueA) > Double.parseDouble(strValueB))
											bSwap = true;
									} else if (strOrder.equals("D") && Double.parseDouble(strValueA) < Double.parseDouble(strValueB)) {
										bSwap = true;
									}
								}
								if (bSwap) {
									aValues.set((iValueChange2 + 1), aValues.set(iValueChange2, aValues.get(iValueChange2 + 1)));
									bOffOrdering = false;
								}
							}
						}
					}
					aIndex.add(Integer.valueOf(recIndex));
				}
			}

			int iCol2 = aTableColumn.size();

			//Show subtotal
			if (tableData.getReportTableSubTotal().size() > 0) {

				for (int iColonne = 0; iColonne < iCol2; iColonne++) {

					TableColumn colonne = aTableColumn.get(iColonne);

					List<ReportTableSubTotal> aSubTotal = colonne.getReportTableSubTotalList(true);
					int nbAAGby = aSubTotal.size(); // number of subtotal types
					if (nbAAGby > 0) {

						List<RowInTable> aValuesBis = new ArrayList<RowInTable>(aValues);
						int iRowBis2 = aValuesBis.size();
						int iOffset = 0;
						// Show subtotals
						for (int iRowBis = 0; iRowBis < iRowBis2; iRowBis++) {
							if (aValuesBis.get(iRowBis).getType().equals(StudioReportV2.TypeOfRow.VALUE)) {
								String strValueA = aValuesBis.get(iRowBis).getValues().get(iColonne);
								String strValueB = "";
								if (iRowBis == (iRowBis2 - 1))
									strValueB = "#LAST VALUE UNDEFINED#";
								else if (aValuesBis.get(iRowBis + 1).getType().equals(StudioReportV2.TypeOfRow.VALUE))
									strValueB = aValuesBis.get(iRowBis + 1).getValues().get(iColonne);
								else { // n+1 is subtotal: look for the next value row
									for (int nbInside = iRowBis; nbInside < iRowBis2; nbInside++) {
										if (nbInside == (iRowBis2 - 1)) {
											strValueB = "#LAST VALUE UNDEFINED#";
										} else if (aValuesBis.get(nbInside + 1).getType().equals(StudioReportV2.TypeOfRow.VALUE)) {
											strValueB = aValuesBis.get(nbInside + 1).getValues().get(iColonne);
											break;
										}
									}
								}
								if (!strValueA.equals(strValueB)) {

									for (int iInnerLoop = 0; iInnerLoop < nbAAGby; iInnerLoop++) {
										RowInTable aRow = new RowInTable();
										aRow.setType(StudioReportV2.TypeOfRow.SUBTOTAL);
										aRow.setReportTableSubTotal(aSubTotal.get(iInnerLoop));
										aRow.setValueChangeCol(colonne);
										for (int iInnerLoop2 = 0; iInnerLoop2 < iCol2; iInnerLoop2++) {

											ReportSubTotalOperation oTmpTmpCol = aSubTotal.get(iInnerLoop).getReportSubTotalOperationForColumn(aTableColumn.get(iInnerLoop2));
											if (oTmpTmpCol != null) {
												aRow.addOperationForColumn(aTableColumn.get(iInnerLoop2), oTmpTmpCol);
											}
										}
										aValues.add(iRowBis + 1 + iOffset, aRow);
										iOffset++;
									}
								}
							}
						}

						//Show subtotals where grand total
						for (int iInnerLoop = 0; iInnerLoop < nbAAGby; iInnerLoop++) {

							if (aSubTotal.get(iInnerLoop).isGrandTotalDisplayed()) {

								RowInTable aRow = new RowInTable();
								aRow.setType(StudioReportV2.TypeOfRow.GRANDTOTAL);
								aRow.setReportTableSubTotal(aSubTotal.get(iInnerLoop));
								aRow.setValueChangeCol(colonne);
								for (int iInnerLoop2 = 0; iInnerLoop2 < iCol2; iInnerLoop2++) {

									ReportSubTotalOperation oTmpCol = aSubTotal.get(iInnerLoop).getReportSubTotalOperationForColumn(aTableColumn.get(iInnerLoop2));
									if (oTmpCol != null) {
										aRow.addOperationForColumn(aTableColumn.get(iInnerLoop2), oTmpCol);
									}
								}
								aValues.add(aRow);
							}
						}
					}
				}

				for (ReportTableSubTotal oAAGby : tableData.getReportTableSubTotal()) {
					if (oAAGby.isOnlyGrandTotal()) {
						RowInTable aRow = new RowInTable();
						aRow.setType(StudioReportV2.TypeOfRow.GRANDTOTAL);
						aRow.setReportTableSubTotal(oAAGby);
						aRow.setValueChangeCol(null);
						for (int iInnerLoop2 = 0; iInnerLoop2 < iCol2; iInnerLoop2++) {

							ReportSubTotalOperation oTmpTotalCol = oAAGby.getReportSubTotalOperationForColumn(aTableColumn.get(iInnerLoop2));
							if (oTmpTotalCol != null) {
								aRow.addOperationForColumn(aTableColumn.get(iInnerLoop2), oTmpTotalCol);
							}
						}
						aValues.add(aRow);
					}
				}

				// Compute the subtotal and grand total values
				for (int iQuadrillage = 0; iQuadrillage < iCol2; iQuadrillage++) {
					boolean bIsPureCompare = aTableColumn.get(iQuadrillage).getTypeOfDisplay().equals(StudioReportV2.TypeOfDisplay.NUM);

					TableColumn colonne2 = aTableColumn.get(iQuadrillage);
					List<ReportTableSubTotal> aSubTotal2 = colonne2.getReportTableSubTotalList(false);
					int iSubTOtal2 = aSubTotal2.size();

					Map<String, List<String>> aSubTotal_TEXT = new HashMap<String, List<String>>();
					Map<String, List<Double>> aSubTotal_NUM = new HashMap<String, List<Double>>();
					Map<String, List<String>> aSubTotal_REF = new HashMap<String, List<String>>();
					List<String> aRealTEXT = new ArrayList<String>();
					List<Double> aRealNUM = new ArrayList<Double>();
					List<String> aRealREF = new ArrayList<String>();

					int iRowBis2_bis = aValues.size();

					for (int iRowBis = 0; iRowBis < iRowBis2_bis; iRowBis++) {
						RowInTable row = aValues.get(iRowBis);
						if (row.getType().equals(StudioReportV2.TypeOfRow.VALUE)) {

							String strCurrent = row.getValues().get(iQuadrillage);
							String strREF = row.getValueRefs().get(iQuadrillage).m_strRef;

							if (!bIsPureCompare) {
								if (!strCurrent.equalsIgnoreCase("") && !aRealTEXT.contains(strCurrent)) {
									aRealTEXT.add(strCurrent);
								}
							} else if (strREF.equals("") || !aRealREF.contains(strREF)) {
								if (strCurrent.equals("")) {
									strCurrent = "0.0";
								}
								aRealNUM.add(Double.valueOf(strCurrent));
								if (!strREF.equals("")) {
									aRealREF.add(strREF);
								}
							}

							for (int iSubTotal3 = 0; iSubTotal3 < iSubTOtal2; iSubTotal3++) {
								ReportTableSubTotal oSubTotal = aSubTotal2.get(iSubTotal3);
								if (!bIsPureCompare) {
									if (!strCurrent.equalsIgnoreCase("")) {
										if (!aSubTotal_TEXT.containsKey(oSubTotal.getID())) {
											List<String> aTotal_TEXT = new ArrayList<String>();
											aTotal_TEXT.add(strCurrent);
											aSubTotal_TEXT.put(oSubTotal.getID(), aTotal_TEXT);
										} else if (!aSubTotal_TEXT.get(oSubTotal.getID()).contains(strCurrent)) {
											aSubTotal_TEXT.get(oSubTotal.getID()).add(strCurrent);
										}
									}
								} else {
									if (!aSubTotal_REF.containsKey(oSubTotal.getID())) {
										aSubTotal_REF.put(oSubTotal.getID(), new ArrayList<String>());
									}
									if (strREF.equals("") || !aSubTotal_REF.get(oSubTotal.getID()).contains(strREF)) {
										if (strCurrent.equals("")) {
											strCurrent = "0.0";
										}
										Double dTmpNum = Double.valueOf(strCurrent);
										if (!aSubTotal_NUM.containsKey(oSubTotal.getID())) {
											List<Double> aTotal_NUM = new ArrayList<Double>();
											aTotal_NUM.add(dTmpNum);
											aSubTotal_NUM.put(oSubTotal.getID(), aTotal_NUM);
										} else {
											aSubTotal_NUM.get(oSubTotal.getID()).add(dTmpNum);
										}
										if (!strREF.equals("")) {
											aSubTotal_REF.get(oSubTotal.getID()).add(strREF);
										}
									}
								}
							}
						} else if (row.getType().equals(StudioReportV2.TypeOfRow.SUBTOTAL)) {
							if (row.getOperationForColumn(colonne2) != null) {
								String strValueFunction = row.getOperationForColumn(colonne2).getReportValueFunction();
								if (!strValueFunction.equals("")) {
									Double dSub_TOT = new Double(0.0);
									if (!bIsPureCompare) {
										List<String> aTotal_TEXT = aSubTotal_TEXT.get(row.getOperationForColumn(colonne2).getReportTableSubTotalID());
										// Only the count applies to non numeric values
										switch (strValueFunction) {
											case "C":
												if (aTotal_TEXT == null) {
													dSub_TOT = new Double(0.0);
												} else {
													dSub_TOT = new Double(aTotal_TEXT.size());
												}
												break;
											default:
												break;
										}
										aSubTotal_TEXT.put(row.getOperationForColumn(colonne2).getReportTableSubTotalID(), new ArrayList<String>());

									} else {
										List<Double> aTotal_NUM = aSubTotal_NUM.get(row.getOperationForColumn(colonne2).getReportTableSubTotalID());
										Double[] dSubTotalTmp = new Double[aTotal_NUM.size()];
										for (int iSauve = 0; iSauve < aTotal_NUM.size(); iSauve++) {
											dSubTotalTmp[iSauve] = aTotal_NUM.get(iSauve);
										}
										switch (strValueFunction) {
											case "S":
												if (dSubTotalTmp.length > 0) {
													dSub_TOT = new Double(computeValueForArray(dSubTotalTmp, "S").doubleValue());
												}
												break;
											case "A":
												if (dSubTotalTmp.length > 0) {
													dSub_TOT = new Double(computeValueForArray(dSubTotalTmp, "A").doubleValue());
												}
												break;
											case "Min":
												if (dSubTotalTmp.length > 0) {
													dSub_TOT = new Double(computeValueForArray(dSubTotalTmp, "Min").doubleValue());
												}
												break;
											case "Max":
												if (dSubTotalTmp.length > 0) {
													dSub_TOT = new Double(computeValueForArray(dSubTotalTmp, "Max").doubleValue());
												}
												break;
											case "C":
												if (dSubTotalTmp.length > 0) {
													dSub_TOT = new Double(computeValueForArray(dSubTotalTmp, "C").doubleValue());
												}
												break;
											case "Med":
												if (dSubTotalTmp.length > 0) {
													dSub_TOT = new Double(computeValueForArray(dSubTotalTmp, "Med").doubleValue());
												}
												break;
											default:
												break;
										}
										aSubTotal_NUM.put(row.getOperationForColumn(colonne2).getReportTableSubTotalID(), new ArrayList<Double>());
										aSubTotal_REF.put(row.getOperationForColumn(colonne2).getReportTableSubTotalID(), new ArrayList<String>());
									}
									String strReplaceBis;
									if (strValueFunction.equals("C")) {
										strReplaceBis = "" + dSub_TOT.intValue();
									} else {
										strReplaceBis = "" + dSub_TOT;
									}
									row.addValue(strReplaceBis);
								} else {
									row.addValue("");
								}
							} else {
								row.addValue("");
							}
						} else if (row.getType().equals(StudioReportV2.TypeOfRow.GRANDTOTAL)) {
							if (row.getOperationForColumn(colonne2) != null) {
								String strValueFunction = row.getOperationForColumn(colonne2).getReportValueFunction();
								if (!strValueFunction.equals("")) {
									Double dSub_TOT = new Double(0.0);
									if (!bIsPureCompare) {
										// Only the count applies to non numeric values
										switch (strValueFunction) {
											case "C":
												dSub_TOT = new Double(aRealTEXT.size());
												break;
											default:
												break;
										}
									} else {
										Double[] dSubTotalTmp = new Double[aRealNUM.size()];
										for (int iSauve = 0; iSauve < aRealNUM.size(); iSauve++) {
											dSubTotalTmp[iSauve] = aRealNUM.get(iSauve);
										}
										switch (strValueFunction) {
											case "S":
												if (dSubTotalTmp.length > 0) {
													dSub_TOT = new Double(computeValueForArray(dSubTotalTmp, "S").doubleValue());
												}
												break;
											case "A":
												if (dSubTotalTmp.length > 0) {
													dSub_TOT = new Double(computeValueForArray(dSubTotalTmp, "A").doubleValue());
												}
												break;
											case "Min":
												if (dSubTotalTmp.length > 0) {
													dSub_TOT = new Double(computeValueForArray(dSubTotalTmp, "Min").doubleValue());
												}
												break;
											case "Max":
												if (dSubTotalTmp.length > 0) {
													dSub_TOT = new Double(computeValueForArray(dSubTotalTmp, "Max").doubleValue());
												}
												break;
											case "C":
												if (dSubTotalTmp.length > 0) {
													dSub_TOT = new Double(computeValueForArray(dSubTotalTmp, "C").doubleValue());
												}
												break;
											case "Med":
												if (dSubTotalTmp.length > 0) {
													dSub_TOT = new Double(computeValueForArray(dSubTotalTmp, "Med").doubleValue());
												}
												break;
											default:
												break;
										}
									}
									String strReplaceBis;
									if (strValueFunction.equals("C")) {
										strReplaceBis = "" + dSub_TOT.intValue();
									} else {
										strReplaceBis = "" + dSub_TOT;
									}
									row.addValue(strReplaceBis);
								} else {
									row.addValue("");
								}
							} else {
								row.addValue("");
							}
						}
					}
				}
			}

			//Group columns come first, ordered by group order, then the other columns
			List<TableColumn> aGroup = new ArrayList<TableColumn>();
			for (TableColumn colonne : aTableColumn) {
				if (colonne.getColumnGroup().equals("Y")) {
					aGroup.add(colonne);
				}
			}
			boolean bOrdering_inArrayGroup = false;
			int iNbColonne_inArrayGroup = aGroup.size();

			//Order the group columns
			while (!bOrdering_inArrayGroup) {
				bOrdering_inArrayGroup = true;
				for (int iOrdereColonne_inArrayGroup = 0; iOrdereColonne_inArrayGroup < (iNbColonne_inArrayGroup - 1); iOrdereColonne_inArrayGroup++) {
					String strOrdre_Before = aGroup.get(iOrdereColonne_inArrayGroup).getColumnGroupOrder();
					String strOrdre_After = aGroup.get(iOrdereColonne_inArrayGroup + 1).getColumnGroupOrder();
					if ((!strOrdre_Before.equals("")) && (!strOrdre_After.equals("")) && (Integer.valueOf(strOrdre_Before).intValue() > Integer.valueOf(strOrdre_After).intValue())) {
						aGroup.set((iOrdereColonne_inArrayGroup + 1), aGroup.set(iOrdereColonne_inArrayGroup, aGroup.get(iOrdereColonne_inArrayGroup + 1)));
						bOrdering_inArrayGroup = false;
					}
				}
			}

			for (TableColumn colonne : aTableColumn) {
				if (colonne.getColumnGroup().equals("N") || colonne.getColumnGroup().equals(""))
					aGroup.add(colonne);
			}

			int iRowTot = aValues.size();
			int iColTot = aTableColumn.size();
			// Position of the last group column treated (iColTot while none)
			int iLastGroupColumn = iColTot;
			if (iRowTot > 0) {

				for (int iRowBis = 0; iRowBis < iRowTot; iRowBis++) {
					for (int iColonne = 0; iColonne < iColTot; iColonne++) {
						aValues.get(iRowBis).addItem(null);
					}
				}

				for (int iGroupCol = 0; iGroupCol < iColTot; iGroupCol++) {
					TableColumn groupColumn = aGroup.get(iGroupCol);
					//Now iColonne is related to aValues
					int iColonne = aTableColumn.indexOf(groupColumn);

					boolean bIsCurrency = (groupColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.CURRENCY) || groupColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.CURRENCYTYPECURRENCY));
					boolean bIsPercentile = groupColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.PERCENTILE);

					if (!groupColumn.getColumnGroup().equals("N") && !groupColumn.getColumnGroup().equals("")
							&& (!groupColumn.getColumnGroup().equals("Y") || groupColumn.getColumnFunction().equals("") || iLastGroupColumn == iColTot)) {
						//Group column: consecutive equal values are merged in one cell
						int nLoinBis = 1;
						int iRowSUM = 1;
						for (int iiRowBis = 0; iiRowBis < iRowTot; iiRowBis++) {
							RowInTable row = aValues.get(iiRowBis);
							if (row.getType().equals(StudioReportV2.TypeOfRow.VALUE)) {
								String strCur = row.getValues().get(iColonne);
								String strNext;
								if (iiRowBis == (iRowTot - 1))
									strNext = "#LAST VALUE UNDEFINED#";
								else if (aValues.get(iiRowBis + 1).getType().equals(StudioReportV2.TypeOfRow.VALUE))
									strNext = aValues.get(iiRowBis + 1).getValues().get(iColonne);
								else
									strNext = "#LAST VALUE UNDEFINED#";

								boolean bSingleValueGroup = true;
								if (iLastGroupColumn != iColTot) {
									String strPreviousCurrent = row.getPreviousRowValue();
									String strPreviousNext;
									if (iiRowBis == (iRowTot - 1))
										strPreviousNext = "#LAST VALUE UNDEFINED#";
									else if (aValues.get(iiRowBis + 1).getType().equals(StudioReportV2.TypeOfRow.VALUE))
										strPreviousNext = aValues.get(iiRowBis + 1).getPreviousRowValue();
									else
										strPreviousNext = "#LAST VALUE UNDEFINED#";
									if (!strPreviousCurrent.equals(strPreviousNext)) {
										bSingleValueGroup = false;
									}
								}
								if (strCur.equals(strNext) && bSingleValueGroup) {
									row.setPreviousRowValue("" + iRowSUM);
									nLoinBis++;
								} else {
									row.setPreviousRowValue("" + iRowSUM);
									if (!groupColumn.getTypeOfDisplay().equals(StudioReportV2.TypeOfDisplay.NUM)) {
										if (!strCur.equals("")) {
											if (!groupColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION)
													&& !groupColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.OBJECT)) {
												Item iItem = null;
												boolean bEnumTmp = groupColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM);
												boolean bEnumComputedTmp = groupColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COMPUTEDENUM);
												boolean bBooleanTmp = groupColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.BOOLEAN);
												boolean bOneCaseSuceeded = false;
												if (bEnumTmp) {
													PropertyRefData oRef = row.getValueRefs().get(iColonne);
													if (!oRef.m_strRef.equals("") && !groupColumn.getPropertyField().equals("")) {
														if (!oRef.m_strRefFromRef.equals("") && !oRef.m_strAssociationEnd.equals("")) {
															iItem = new MegaObjectProperty((String) root.getObjectFromID("~" + oRef.m_strRefFromRef).getCollection(oRef.m_strAssociationEnd, new Object[0]).get("~" + oRef.m_strRef).invokeFunction("getPath", new Object[0]), groupColumn.getPropertyField(), false, null);
														} else {
															iItem = new MegaObjectProperty("~" + oRef.m_strRef, groupColumn.getPropertyField(), false, null);
														}
														bOneCaseSuceeded = true;
													}
												} else if (bEnumComputedTmp && !row.getValueRefs().get(iColonne).m_strRef.equals("")
														&& !groupColumn.getPropertyField().equals("")) {
													iItem = getComputedEnumItem(comObject, root, groupColumn.getDataSetItem(), groupColumn.getPropertyField(), row.getValues().get(iColonne), true);
													bOneCaseSuceeded = true;
												}
												if (!bOneCaseSuceeded) {
													if (bBooleanTmp) {
														if (strCur.equals("0")) {
															//Picture of Cross is displayed
															iItem = new Text("<!--0-->" + "<img src=\"" + strPictureURLCrossDiagram + "\"/>&nbsp;", false);
															((Text) iItem).isHtml(true);
														} else if (strCur.equals("1")) {
															//Picture of Check is displayed
															iItem = new Text("<!--1-->" + "<img src=\"" + strPictureURLCheckDiagram + "\"/>&nbsp;", false);
															((Text) iItem).isHtml(true);
														} else {
															iItem = new BlankItem();
														}
													} else {
														iItem = new Text(row.getValues().get(iColonne), false);
														if (groupColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.VARCHAR)) {
															((Text) iItem).isHtml(true);
														}
													}
												}
												aValues.get(iRowSUM - 1).setItem(iColonne, new ItemInArray(iRowSUM, iColonne + 1, nLoinBis, iItem));
											} else {
												MegaObjectProperty objectEditionProperty = getObjectEditionProperty("~" + row.getValues().get(iColonne), "~Z20000000D60[Short Name]", groupColumn.getObjectEditionMode());
												aValues.get(iRowSUM - 1).setItem(iColonne, new ItemInArray(iRowSUM, iColonne + 1, nLoinBis, objectEditionProperty));
											}
										} else {
											Text v = new Text("", false);
											v.getItemRenderer().addParameter("displayemptycell", "yes");
											aValues.get(iRowSUM - 1).setItem(iColonne, new ItemInArray(iRowSUM, iColonne + 1, nLoinBis, v));
										}
									} else {
										Value iItem;
										if (!groupColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.NUMINT)) {
											String strValue = row.getValues().get(iColonne);
											if (strValue.equals("")) {
												strValue = "0.0";
											}
											if (bIsPercentile)
												iItem = new Value(Double.parseDouble(strValue), true, false);
											else if (bIsCurrency)
												iItem = new Value(Double.parseDouble(strValue), false, true);
											else
												iItem = new Value(Double.parseDouble(strValue));
										} else {
											String strValue = row.getValues().get(iColonne);
											if (strValue.equals("")) {
												strValue = "0";
											}
											iItem = new Value(Integer.parseInt(strValue));
										}
										aValues.get(iRowSUM - 1).setItem(iColonne, new ItemInArray(iRowSUM, iColonne + 1, nLoinBis, iItem));
									}
									iRowSUM += nLoinBis;
									nLoinBis = 1;
								}
							} else if (row.getType().equals(StudioReportV2.TypeOfRow.SUBTOTAL)) {
								//Fill with valueChange value when available on subtotal line
								boolean bShowValueChange = groupColumn.getColumnId().equals(row.getValueChangeCol().getColumnId());
								String strCurCol = row.getValues().get(iColonne);
								String strSubTitle = "";
								if (bShowValueChange)
									strSubTitle = row.getReportTableSubTotal().getTitleDisplay();

								Item viewSubAdd = getFunctionText(comObject, root, row, groupColumn, strCurCol, bIsCurrency, bIsPercentile, strSubTitle);
								viewSubAdd.getItemRenderer().addParameter("color", "DCDCDC");

								aValues.get(iRowSUM - 1).setItem(iColonne, new ItemInArray(iRowSUM, iColonne + 1, 1, viewSubAdd));

								iRowSUM = iRowSUM + 1;
							} else if (row.getType().equals(StudioReportV2.TypeOfRow.GRANDTOTAL)) {
								String strCurCol = row.getValues().get(iColonne);
								String strSubTitle = "";
								if (iGroupCol == 0)
									strSubTitle = row.getReportTableSubTotal().getGrandTotalTitleDisplay();

								Item viewSubAdd = getFunctionText(comObject, root, row, groupColumn, strCurCol, bIsCurrency, bIsPercentile, strSubTitle);
								viewSubAdd.getItemRenderer().addParameter("color", "DCDCDC");

								aValues.get(iRowSUM - 1).setItem(iColonne, new ItemInArray(iRowSUM, iColonne + 1, 1, viewSubAdd));

								iRowSUM = iRowSUM + 1;
							}
						}
						iLastGroupColumn = iGroupCol;
					} else if (!groupColumn.getColumnFunction().equals("") && iLastGroupColumn != iColTot) {
						//Column aggregated by function inside the groups
						int nLoinBis = 1;
						int iRowSUM = 1;
						boolean bIsNumeric = groupColumn.getTypeOfDisplay().equals(StudioReportV2.TypeOfDisplay.NUM);
						List<String> aRealTEXT = new ArrayList<String>();
						List<Item> aRealITEM = new ArrayList<Item>();
						List<Double> aRealNUM = new ArrayList<Double>();
						Double[] dSubTotalTmp = null;
						String strSeenValues = "";
						String strSeenRefs = "";
						for (int iiRowBis = 0; iiRowBis < iRowTot; iiRowBis++) {
							RowInTable row = aValues.get(iiRowBis);

							if (row.getType().equals(StudioReportV2.TypeOfRow.VALUE)) {

								String strFunction = groupColumn.getColumnFunction();
								String strCur = row.getValues().get(iColonne);
								String strCurREF = row.getValueRefs().get(iColonne).m_strRef;
								boolean bSingleValueGroup = true;

								if (iLastGroupColumn != iColTot) {
									String strPreviousCurrent = row.getPreviousRowValue();
									String strPreviousNext;
									if (iiRowBis == (iRowTot - 1)) //last element
										strPreviousNext = "#LAST VALUE UNDEFINED#";
									else if (aValues.get(iiRowBis + 1).getType().equals(StudioReportV2.TypeOfRow.VALUE))
										strPreviousNext = aValues.get(iiRowBis + 1).getPreviousRowValue();
									else //n+1 is subtotal
										strPreviousNext = "#LAST VALUE UNDEFINED#";
									if (!strPreviousCurrent.equals(strPreviousNext)) {
										bSingleValueGroup = false;
									}
								}
								row.setPreviousRowValue("" + iRowSUM);
								if (!bIsNumeric) {
									if (!strSeenValues.contains(strCur)) {
										aRealTEXT.add(strCur);
										//Arrange texts on the same cell
										if (strFunction.equals("L") && !strCur.equals("")) {
											Item iItem = null;
											if (!groupColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION)
													&& !groupColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.OBJECT)) {
												boolean bEnumTmp = groupColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM);
												boolean bEnumComputedTmp = groupColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COMPUTEDENUM);
												boolean bOneCaseSuceeded = false;
												if (bEnumTmp) {
													PropertyRefData oRef = row.getValueRefs().get(iColonne);
													if (!oRef.m_strRef.equals("") && !groupColumn.getPropertyField().equals("")) {
														if (!oRef.m_strRefFromRef.equals("") && !oRef.m_strAssociationEnd.equals("")) {
															iItem = new MegaObjectProperty((String) root.getObjectFromID("~" + oRef.m_strRefFromRef).getCollection(oRef.m_strAssociationEnd, new Object[0]).get("~" + oRef.m_strRef).invokeFunction("getPath", new Object[0]), groupColumn.getPropertyField(), false, null);
														} else {
															iItem = new MegaObjectProperty("~" + oRef.m_strRef, groupColumn.getPropertyField(), false, null);
														}
														bOneCaseSuceeded = true;
													}
												} else if (bEnumComputedTmp && !row.getValueRefs().get(iColonne).m_strRef.equals("")
														&& !groupColumn.getPropertyField().equals("")) {
													iItem = getComputedEnumItem(comObject, root, groupColumn.getDataSetItem(), groupColumn.getPropertyField(), row.getValues().get(iColonne), true);
													bOneCaseSuceeded = true;
												}
												if (!bOneCaseSuceeded) {
													iItem = new Text(row.getValues().get(iColonne), false);
													if (groupColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.VARCHAR)) {
														((Text) iItem).isHtml(true);
													}
												}
											} else {
												iItem = getObjectEditionProperty("~" + strCur, "~Z20000000D60[Short Name]", groupColumn.getObjectEditionMode());
											}
											if (iItem != null) {
												aRealITEM.add(iItem);
											}
										}
										strSeenValues = strSeenValues + "#" + strCur;
									}
								} else if (strCurREF.equals("") || !strSeenRefs.contains(strCurREF)) {
									if (strCur.equals("")) {
										strCur = "0.0";
									}
									aRealNUM.add(Double.valueOf(strCur));
									if (strFunction.equals("L")) {
										Value iItem;
										if (!groupColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.NUMINT)) {
											String strValue = row.getValues().get(iColonne);
											if (strValue.equals("")) {
												strValue = "0.0";
											}
											if (bIsPercentile)
												iItem = new Value(Double.parseDouble(strValue), true, false);
											else if (bIsCurrency)
												iItem = new Value(Double.parseDouble(strValue), false, true);
											else
												iItem = new Value(Double.parseDouble(strValue));
										} else {
											String strValue = row.getValues().get(iColonne);
											if (strValue.equals("")) {
												strValue = "0";
											}
											iItem = new Value(Integer.parseInt(strValue));
										}
										aRealITEM.add(iItem);
									}
									if (!strCurREF.equals("")) {
										strSeenRefs = strSeenRefs + "#" + strCurREF;
									}
								}
								if (bSingleValueGroup) {
									nLoinBis++;
								} else {
									//End of a group
									if (bIsNumeric) {
										dSubTotalTmp = new Double[aRealNUM.size()];
										for (int iSauve = 0; iSauve < aRealNUM.size(); iSauve++) {
											dSubTotalTmp[iSauve] = aRealNUM.get(iSauve);
										}
									} else if ((groupColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM) || groupColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COMPUTEDENUM))
											&& aRealTEXT != null && aRealTEXT.size() > 0) {
										//Special treatment for enum: computation on internal values
										dSubTotalTmp = new Double[aRealTEXT.size()];
										for (int iEnum = 0; iEnum < aRealTEXT.size(); iEnum++) {
											dSubTotalTmp[iEnum] = 0.0;
										}
										for (int iEnum = 0; iEnum < aRealTEXT.size(); iEnum++) {
											String strInternalValue = StudioReportV2Toolbox.getInternalValueFromValueName(groupColumn.getDataSetItem(), aRealTEXT.get(iEnum));
											if (isDoubleValue(strInternalValue)) {
												dSubTotalTmp[iEnum] = Double.valueOf(strInternalValue);
											}
										}
									}
									if (strFunction.equals("L")) {

										Dataset dsSubListValue = new Dataset("");

										View viewReportListSub = new View(report.addDataset(dsSubListValue));

										int iNbItemInside = aRealITEM.size();
										Dimension d2ADDFind = new Dimension("");
										d2ADDFind.setSize(iNbItemInside);
										dsSubListValue.addDimension(d2ADDFind);

										viewReportListSub.setEditable(true);
										viewReportListSub.addRenderer("~YEgdzIQqB1E1[list]");

										for (int iItemIndex = 0; iItemIndex < iNbItemInside; iItemIndex++) {
											dsSubListValue.addItem(aRealITEM.get(iItemIndex), "" + (iItemIndex + 1));
										}
										aValues.get(iRowSUM - 1).setItem(iColonne, new ItemInArray(iRowSUM, iColonne + 1, nLoinBis, viewReportListSub));

									} else {
										Double dSub_TOT = new Double(0.0);
										switch (strFunction) {
											case "S": //SUM
												if (dSubTotalTmp != null && dSubTotalTmp.length > 0) {
													dSub_TOT = new Double(computeValueForArray(dSubTotalTmp, "S").doubleValue());
												}
												break;
											case "A": //AVERAGE
												if (dSubTotalTmp != null && dSubTotalTmp.length > 0) {
													dSub_TOT = new Double(computeValueForArray(dSubTotalTmp, "A").doubleValue());
												}
												break;
											case "Min": //MIN
												if (dSubTotalTmp != null && dSubTotalTmp.length > 0) {
													dSub_TOT = new Double(computeValueForArray(dSubTotalTmp, "Min").doubleValue());
												}
												break;
											case "Max": //MAX
												if (dSubTotalTmp != null && dSubTotalTmp.length > 0) {
													dSub_TOT = new Double(computeValueForArray(dSubTotalTmp, "Max").doubleValue());
												}
												break;
											case "C": //COUNT
												if (aRealTEXT.size() > 0) {
													dSub_TOT = new Double(aRealTEXT.size());
													break;
												}
												if (dSubTotalTmp != null && dSubTotalTmp.length > 0) {
													dSub_TOT = new Double(computeValueForArray(dSubTotalTmp, "C").doubleValue());
												}
												break;
											case "Med": //MEDIAN
												if (dSubTotalTmp != null && dSubTotalTmp.length > 0) {
													dSub_TOT = new Double(computeValueForArray(dSubTotalTmp, "Med").doubleValue());
												}
												break;
											default:
												break;
										}

										if (!groupColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM)
												&& !groupColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)) {
											Value iItem;
											if (strFunction.equals("C")) {
												iItem = new Value(dSub_TOT.intValue());
											} else if (bIsPercentile) {
												iItem = new Value(dSub_TOT.doubleValue(), true, false);
											} else if (bIsCurrency) {
												iItem = new Value(dSub_TOT.doubleValue(), false, true);
											} else {
												iItem = new Value(dSub_TOT.doubleValue());
											}
											aValues.get(iRowSUM - 1).setItem(iColonne, new ItemInArray(iRowSUM, iColonne + 1, nLoinBis, iItem));
										} else if (dSubTotalTmp != null && (strFunction.equals("A") || strFunction.equals("Min")
												|| strFunction.equals("Max") || strFunction.equals("Med"))) {
											//Display the enum value matching the computed internal value
											int iInternalValue = dSub_TOT.intValue();
											boolean bFound = false;
											MegaObject oAttributeTmp = groupColumn.getDataSetItem().getType(null)
													.getCollection("~DesjBwSxK5HG[MetaAttribute]", new Object[0]).get(1);
											MegaCollection oValueCollection;
											if (oAttributeTmp.exists()) {
												oValueCollection = oAttributeTmp.getCollection("~(0000000C830[MetaAttributeValue]", new Object[0]);
											} else {
												oValueCollection = groupColumn.getDataSetItem().getType(null)
														.getCollection("~LOTx87GkEjmT[Property Literal Value]", new Object[0]);
											}
											for (int iValue = 1; iValue <= oValueCollection.size() && !bFound; iValue++) {
												if (oValueCollection.get(iValue).getProp("~L20000000L50[Internal Value]").equals("" + iInternalValue)) {
													MegaObject oPicture = oValueCollection.get(iValue)
															.getCollection("~vBwTyQyoEHHC[MetaPicture]", new Object[0]).get(1);
													if (oPicture.exists()) {
														bFound = true;
														String strComment = "<!--" + iInternalValue + "-->";
														String strHtml = strComment + "<img src=\""
																+ AnalysisRenderingToolbox.getObjectIconURL(oPicture, comObject) + "\"/>&nbsp;";
														oPicture.release();
														Text tEnum = new Text(strHtml
																+ StudioReportV2Toolbox.getValueNameFromInternalValue(groupColumn.getDataSetItem(), "" + iInternalValue), false);
														tEnum.isHtml(true);
														aValues.get(iRowSUM - 1).setItem(iColonne, new ItemInArray(iRowSUM, iColonne + 1, nLoinBis, tEnum));
													} else {
														bFound = true;
														String strComment = "<!--" + iInternalValue + "-->";
														Text tEnum = new Text(strComment
																+ StudioReportV2Toolbox.getValueNameFromInternalValue(groupColumn.getDataSetItem(), "" + iInternalValue), false);
														tEnum.isHtml(true);
														aValues.get(iRowSUM - 1).setItem(iColonne, new ItemInArray(iRowSUM, iColonne + 1, nLoinBis, tEnum));
													}
												}
											}
											if (!bFound) {
												aValues.get(iRowSUM - 1).setItem(iColonne, new ItemInArray(iRowSUM, iColonne + 1, nLoinBis, new Text("", false)));
											}
										} else if (dSubTotalTmp != null && strFunction.equals("C")) {
											Value iItem = new Value(dSub_TOT.intValue());
											aValues.get(iRowSUM - 1).setItem(iColonne, new ItemInArray(iRowSUM, iColonne + 1, nLoinBis, iItem));
										} else {
											aValues.get(iRowSUM - 1).setItem(iColonne, new ItemInArray(iRowSUM, iColonne + 1, nLoinBis, new Text("", false)));
										}
									}
									aRealTEXT = new ArrayList<String>();
									aRealNUM = new ArrayList<Double>();
									aRealITEM = new ArrayList<Item>();
									dSubTotalTmp = null;
									strSeenValues = "";
									strSeenRefs = "";
									iRowSUM = iRowSUM + nLoinBis;
									nLoinBis = 1;
								}
							} else if (row.getType().equals(StudioReportV2.TypeOfRow.SUBTOTAL)) {
								//Fill with valueChange value when available on subtotal line
								boolean bShowValueChange = groupColumn.getColumnId().equals(row.getValueChangeCol().getColumnId());
								String strCurCol = row.getValues().get(iColonne);
								String strSubTitle = "";
								if (bShowValueChange)
									strSubTitle = row.getReportTableSubTotal().getTitleDisplay();

								Item viewSubAdd = getFunctionText(comObject, root, row, groupColumn, strCurCol, bIsCurrency, bIsPercentile, strSubTitle);
								viewSubAdd.getItemRenderer().addParameter("color", "DCDCDC");

								aValues.get(iRowSUM - 1).setItem(iColonne, new ItemInArray(iRowSUM, iColonne + 1, 1, viewSubAdd));

								iRowSUM = iRowSUM + 1;
							} else if (row.getType().equals(StudioReportV2.TypeOfRow.GRANDTOTAL)) {
								String strCurCol = row.getValues().get(iColonne);
								String strSubTitle = "";
								if (iGroupCol == 0)
									strSubTitle = row.getReportTableSubTotal().getGrandTotalTitleDisplay();

								Item viewSubAdd = getFunctionText(comObject, root, row, groupColumn, strCurCol, bIsCurrency, bIsPercentile, strSubTitle);
								viewSubAdd.getItemRenderer().addParameter("color", "DCDCDC");

								aValues.get(iRowSUM - 1).setItem(iColonne, new ItemInArray(iRowSUM, iColonne + 1, 1, viewSubAdd));

								iRowSUM = iRowSUM + 1;
							}
						}
					} else { //If no function or if N

						//Single element: no repetition
						int nLoinBis = 1;
						for (int iiRowBis = 0; iiRowBis < iRowTot; iiRowBis++) {
							RowInTable row = aValues.get(iiRowBis);
							if (row.getType().equals(StudioReportV2.TypeOfRow.VALUE)) {
								if (!groupColumn.getTypeOfDisplay().equals(StudioReportV2.TypeOfDisplay.NUM)) {
									String strTmp = row.getValues().get(iColonne);
									if (!strTmp.equals("")) {
										Item iItem = null;
										if (!groupColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION)
												&& !groupColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.OBJECT)) {

											boolean bEnumTmp = groupColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM);
											boolean bEnumComputedTmp = groupColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COMPUTEDENUM);
											boolean bBooleanTmp = groupColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.BOOLEAN);
											boolean bOneCaseSuceeded = false;

											if (bEnumTmp) {
												PropertyRefData oRef = row.getValueRefs().get(iColonne);
												if (!oRef.m_strRef.equals("") && !groupColumn.getPropertyField().equals("")) {

													if (!oRef.m_strRefFromRef.equals("") && !oRef.m_strAssociationEnd.equals("")) {
														iItem = new MegaObjectProperty((String) root.getObjectFromID("~" + oRef.m_strRefFromRef).getCollection(oRef.m_strAssociationEnd, new Object[0]).get("~" + oRef.m_strRef).invokeFunction("getPath", new Object[0]), groupColumn.getPropertyField(), false, null);
													} else {
														iItem = new MegaObjectProperty("~" + oRef.m_strRef, groupColumn.getPropertyField(), false, null);
													}
													bOneCaseSuceeded = true;
												}
											} else if (bEnumComputedTmp && !row.getValueRefs().get(iColonne).m_strRef.equals("")
													&& !groupColumn.getPropertyField().equals("")) {
												iItem = getComputedEnumItem(comObject, root, groupColumn.getDataSetItem(), groupColumn.getPropertyField(), row.getValues().get(iColonne), true);
												bOneCaseSuceeded = true;
											}

											if (!bOneCaseSuceeded) {

												if (bBooleanTmp) {
													//The column is displayed as a boolean
													if (strTmp.equals("0")) {
														//Picture of Cross is displayed
														iItem = new Text("<!--0-->" + "<img src=\"" + strPictureURLCrossDiagram + "\"/>&nbsp;", false);
														((Text) iItem).isHtml(true);
													} else if (strTmp.equals("1")) {
														//Picture of Check is displayed
														iItem = new Text("<!--1-->" + "<img src=\"" + strPictureURLCheckDiagram + "\"/>&nbsp;", false);
														((Text) iItem).isHtml(true);
													} else
														iItem = new BlankItem();
												} else {
													iItem = new Text(row.getValues().get(iColonne), false);
													if (groupColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.VARCHAR)) {
														((Text) iItem).isHtml(true);
													}
												}
											}
										} else {
											iItem = getObjectEditionProperty("~" + row.getValues().get(iColonne), "~Z20000000D60[Short Name]", groupColumn.getObjectEditionMode());
										}

										aValues.get(nLoinBis - 1).setItem(iColonne, new ItemInArray(nLoinBis, iColonne + 1, 1, iItem));
									} else {
										Text v = new Text("", false);
										v.getItemRenderer().addParameter("displayemptycell", "yes");
										aValues.get(nLoinBis - 1).setItem(iColonne, new ItemInArray(nLoinBis, iColonne + 1, 1, v));
									}

								} else {
									Value iItem;
									if (!groupColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.NUMINT)) {
										String strValue = row.getValues().get(iColonne);
										if (strValue.equals("")) {
											strValue = "0.0";
										}
										if (bIsPercentile)
											iItem = new Value(Double.parseDouble(strValue), true, false);
										else if (bIsCurrency)
											iItem = new Value(Double.parseDouble(strValue), false, true);
										else
											iItem = new Value(Double.parseDouble(strValue));
									} else {
										String strValue = row.getValues().get(iColonne);
										if (strValue.equals("")) {
											strValue = "0";
										}
										iItem = new Value(Integer.parseInt(strValue));
									}
									aValues.get(nLoinBis - 1).setItem(iColonne, new ItemInArray(nLoinBis, iColonne + 1, 1, iItem));
								}
							} else if (row.getType().equals(StudioReportV2.TypeOfRow.SUBTOTAL)) {
								//Fill with valueChange value when available on subtotal line
								boolean bShowValueChange = groupColumn.getColumnId().equals(row.getValueChangeCol().getColumnId());
								String strCurCol = row.getValues().get(iColonne);
								String strSubTitle = "";
								if (bShowValueChange)
									strSubTitle = row.getReportTableSubTotal().getTitleDisplay();

								Item viewSubAdd = getFunctionText(comObject, root, row, groupColumn, strCurCol, bIsCurrency, bIsPercentile, strSubTitle);
								viewSubAdd.getItemRenderer().addParameter("color", "DCDCDC");

								aValues.get(nLoinBis - 1).setItem(iColonne, new ItemInArray(nLoinBis, iColonne + 1, 1, viewSubAdd));
							} else if (row.getType().equals(StudioReportV2.TypeOfRow.GRANDTOTAL)) {
								String strCurCol = row.getValues().get(iColonne);
								String strSubTitle = "";
								if (iGroupCol == 0)
									strSubTitle = row.getReportTableSubTotal().getGrandTotalTitleDisplay();

								Item viewSubAdd = getFunctionText(comObject, root, row, groupColumn, strCurCol, bIsCurrency, bIsPercentile, strSubTitle);
								viewSubAdd.getItemRenderer().addParameter("color", "DCDCDC");

								aValues.get(nLoinBis - 1).setItem(iColonne, new ItemInArray(nLoinBis, iColonne + 1, 1, viewSubAdd));
							}
							nLoinBis++;
						}
					}
				}

				int nbTableColumn = aTableColumn.size();
				int iRowMax = 0;

				for (StudioReportV2Style.ReportStyleCondition rsc : tableData.getReportStyleConditions()) {
					rsc.setTableColumns(aTableColumn);
					rsc.setRowsList(aValues);
					rsc.setReportXML(strReportXML);
					rsc.completeTableViewWithParameters(viewTableValue, tableData, aTitle, null, null, "~WCgdfMQqBzc1[table]");
				}

				for (int iColonne7 = 0; iColonne7 < nbTableColumn; iColonne7++) {
					for (StudioReportV2Style.ReportStyleCondition rsc : aTableColumn.get(iColonne7).getReportStyleConditions()) {
						rsc.setTableColumns(aTableColumn);
						rsc.setRowsList(aValues);
						rsc.setReportXML(strReportXML);
						rsc.completeTableViewWithParameters(viewTableValue, tableData, aTitle, null, iColonne7, "~WCgdfMQqBzc1[table]");
					}
				}

				for (int iRowBis76 = 0; iRowBis76 < iRowTot; iRowBis76++) {
					if (aValues.get(iRowBis76).getType().equals(StudioReportV2.TypeOfRow.SUBTOTAL)
							|| aValues.get(iRowBis76).getType().equals(StudioReportV2.TypeOfRow.GRANDTOTAL)) {
						for (StudioReportV2Style.ReportStyleCondition rsc : aValues.get(iRowBis76).getReportTableSubTotal().getReportStyleConditions()) {
							rsc.setTableColumns(aTableColumn);
							rsc.setRowsList(aValues);
							rsc.setReportXML(strReportXML);
							rsc.completeTableViewWithParameters(viewTableValue, tableData, aTitle, iRowBis76, null, "~WCgdfMQqBzc1[table]");
						}
						for (int iColonne76 = 0; iColonne76 < nbTableColumn; iColonne76++) {
							ReportTableSubTotal rSubTot76 = aValues.get(iRowBis76).getReportTableSubTotal();
							if (rSubTot76 != null) {
								ReportSubTotalOperation oTmpColCur = rSubTot76.getReportSubTotalOperationForColumn(aTableColumn.get(iColonne76));
								if (oTmpColCur != null) {
									for (StudioReportV2Style.ReportStyleCondition rsc : oTmpColCur.getReportStyleConditions()) {
										rsc.setTableColumns(aTableColumn);
										rsc.setRowsList(aValues);
										rsc.setReportXML(strReportXML);
										rsc.completeTableViewWithParameters(viewTableValue, tableData, aTitle, iRowBis76, iColonne76, "~WCgdfMQqBzc1[table]");
									}
								}
							}
						}
					}
				}

				//Transpose all items of the rows into one array of visible columns
				int iTmpCol2 = nbTableColumn - iHiddenColumn;

				if (nbTableColumn > 0) {
					ItemInArray[][] aTableFinale = new ItemInArray[iRowTot][iTmpCol2];

					for (int iRowBis = 0; iRowBis < iRowTot; iRowBis++) {
						int nbHiddenCol = 0;
						for (int iColonne = 0; iColonne < nbTableColumn; iColonne++) {

							if (!aTableColumn.get(iColonne).getVisibility().equals("N")) {
								ItemInArray iTmpItem = aValues.get(iRowBis).getItems(iColonne);
								if (iTmpItem != null) {
									for (int nbRead = 0; nbRead < iTmpItem.m_iRowspan; nbRead++) {
										aTableFinale[iTmpItem.m_iAbs - 1 + nbRead][iTmpItem.m_iOrd - 1 - nbHiddenCol] = iTmpItem;
									}
								}
							} else {
								nbHiddenCol++;
							}
						}
					}

					// A row identical to the next one is removed
					for (int iRow3 = 0; iRow3 < iRowTot - 1; iRow3++) {
						boolean bReduced = true;
						for (int iCol3 = 0; iCol3 < iTmpCol2 && bReduced; iCol3++) {
							if (aTableFinale[iRow3][iCol3] == null)
								bReduced = false;
							else
								bReduced = aTableFinale[iRow3][iCol3].equals(aTableFinale[iRow3 + 1][iCol3]);
						}
						if (bReduced) {
							for (int iCol3 = 0; iCol3 < iTmpCol2 && bReduced; iCol3++) {
								aTableFinale[iRow3][iCol3] = null;
							}
						}
					}

					for (int iCol3 = 0; iCol3 < iTmpCol2; iCol3++) {
						int iINSIDE_Step = 1;
						int nbFusion = 1;
						ItemInArray iPrevious = null;
						for (int iRow3 = 0; iRow3 < iRowTot; iRow3++) {
							ItemInArray iItemToTreat = null;
							if (aTableFinale[iRow3][iCol3] != null) {
								//if item has value
								iItemToTreat = aTableFinale[iRow3][iCol3];
							} else if (iPrevious != null) {
								//if item is empty (composition) and previous exists
								iItemToTreat = iPrevious;
							}
							//if we get an item to work with (either current or composition)
							if (iItemToTreat != null) {
								if ((iRow3 < iRowTot - 1) && (aTableFinale[iRow3 + 1][iCol3] != null)) {
									if (iItemToTreat.equals(aTableFinale[iRow3 + 1][iCol3])) {
										nbFusion++;
									} else {
										Item finalItem = iItemToTreat.m_item;
										finalItem.getItemRenderer().addParameter("rowspan", nbFusion + "");
										finalItem.getItemRenderer().addParameter("padding", "5px");
										finalItem.getItemRenderer().addParameter("valign", "middle");
										dsTableValue.addItem(finalItem, iINSIDE_Step + "," + (iCol3 + 1));
										iRowMax = Math.max(iINSIDE_Step, iRowMax);
										iINSIDE_Step += nbFusion;
										nbFusion = 1;
									}
								} else if (iRow3 == (iRowTot - 1)) {
									Item finalItem = iItemToTreat.m_item;
									finalItem.getItemRenderer().addParameter("rowspan", nbFusion + "");
									finalItem.getItemRenderer().addParameter("padding", "5px");
									finalItem.getItemRenderer().addParameter("valign", "middle");
									dsTableValue.addItem(finalItem, iINSIDE_Step + "," + (iCol3 + 1));
									iRowMax = Math.max(iINSIDE_Step, iRowMax);
									iINSIDE_Step += nbFusion;
									nbFusion = 1;
								} else if (aTableFinale[iRow3 + 1][iCol3] == null) {
									//cell below will be blank, need to prepare composition
									iPrevious = iItemToTreat;
								}
							}
						}
					}
				}

				dRow.setSize(iRowMax);

				for (int iColonne = 0; iColonne < aTableColumn.size(); iColonne++) {
					if (!aTableColumn.get(iColonne).getVisibility().equals("N")) {
						Item tText = aTitle.get(iColonne);
						tText.getItemRenderer().addParameter("padding", "5px");

						dCol.addItem(tText);
					}
				}
			} else {
				dRow.setSize(1);
				dCol.setSize(1);
				if (sbMessage.length() == 0) {
					dsTableValue.addItem(new Text("~LshNx7Mw6zE0[No Data To Display]", true), "1,1");
				} else {
					dsTableValue.addItem(new Text(sbMessage.toString(), false), "1,1");
				}
			}
		}

		//DATASET for OTHER VIEW

		List<View> aOTHER_View = new ArrayList<View>();
		String strGaugeValuesName = "";

		if (strReportTableViewContent.contains("G")) {

			if (strReportTableViewGraphic.equals("P")) {

				Dataset dsPieSubValue = new Dataset("");
				View viewPieValue = new View(report.addDataset(dsPieSubValue));
				aOTHER_View.add(viewPieValue);

				String strColumnLegend = tableData.getLegendColumn();
				String strColumnValue = tableData.getValuesColumn();
				if (strColumnLegend != null && !strColumnLegend.isEmpty() && strColumnValue != null && !strColumnValue.isEmpty()) {

					Dimension dValue = new Dimension("");
					dsPieSubValue.addDimension(dValue);

					MegaObject oType = null;
					MegaObject objWanted = null;
					boolean bShowAllValues = false;

					List<TableColumn> aTableColumn = tableData.getDisplayedColumns();

					for (TableColumn colonne : aTableColumn) {
						if (colonne.getColumnId().equals(strColumnValue)) {
							oType = colonne.getDataSetItem();
							break;
						}
					}

					TableColumn legendColumn = null;
					for (TableColumn colonne : aTableColumn) {
						if (colonne.getColumnId().equals(strColumnLegend)) {
							legendColumn = colonne;
							objWanted = colonne.getDataSetItem();
							bShowAllValues = colonne.getShowAllValues();
							break;
						}
					}

					StudioReportV2.TypeOfItem typeItem_1 = getDataSetItemType(objWanted);
					StudioReportV2.TypeOfItem typeItem_2 = getDataSetItemType(oType);

					Map<String, List<Double>> aPieCompute = new HashMap<String, List<Double>>();
					Map<String, List<String>> aPieValueID = new HashMap<String, List<String>>();

					String strNoName = root.currentEnvironment().resources().codeTemplate("~Diib5ZfRHH4J[DrillDown Empty]", "defaultgui");

					String strCustomColors = "";
					Map<String, Double> aOrderedValue = new LinkedHashMap<String, Double>();
					Map<String, String> aOrderedColor = new LinkedHashMap<String, String>();
					boolean bIsColor = false;

					if (bShowAllValues && (typeItem_1.equals(StudioReportV2.TypeOfItem.ENUM) || typeItem_1.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM))) {
						MegaObject oAttributeTmp = objWanted.getCollection("~DesjBwSxK5HG[MetaAttribute]", new Object[0]).get(1);
						if (oAttributeTmp.exists()) { //Case of Built-In
							for (Iterator<?> iterateValue = oAttributeTmp.getCollection("~(0000000C830[MetaAttributeValue]", new Object[0]).iterator(); iterateValue.hasNext();) {
								MegaObject oValue = (MegaObject) iterateValue.next();
								aPieCompute.put(root.currentEnvironment().resources().name(oValue, "ShortName"), new ArrayList<Double>());
							}
							aPieCompute.put(strNoName, new ArrayList<Double>());
						} else if (objWanted.getCollection("~LOTx87GkEjmT[Property Literal Value]", new Object[0]).size() > 0) { //Case of literal value enum
							for (Iterator<?> iterateValue = objWanted.getCollection("~LOTx87GkEjmT[Property Literal Value]", new Object[0]).iterator(); iterateValue.hasNext();) {
								MegaObject oValueLitteral = (MegaObject) iterateValue.next();
								MegaObject oValue = oValueLitteral.getType(null);
								aPieCompute.put(root.currentEnvironment().resources().name(oValue, "ShortName"), new ArrayList<Double>());
							}
							aPieCompute.put(strNoName, new ArrayList<Double>());
						}

						if (oAttributeTmp.exists() || objWanted.getCollection("~LOTx87GkEjmT[Property Literal Value]", new Object[0]).size() > 0) {

							//Order & Color
							Double dTmpGlobal = 0.0;

							int iOrder = 1;
							if (legendColumn.getColumnSort().equals("D"))
								iOrder = -1;

							//All possible values, ordered
							MegaCollection oValueSelection;
							if (oAttributeTmp.exists()) {
								oValueSelection = root.getSelection("~a20000000I20[MetaAttributeValue]", new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
								oValueSelection.insert(oAttributeTmp.getCollection("~(0000000C830[MetaAttributeValue]", new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"}));
							} else {
								oValueSelection = root.getSelection("~eOTxC5GkEjfT[Abstract PropertyLiteralValue]", new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
								oValueSelection.insert(objWanted.getCollection("~LOTx87GkEjmT[Property Literal Value]", new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"}));
							}

							int iAttributeSelection = oValueSelection.size();
							double dMaxValue = 0.0;

							for (int iValue = 1; iValue <= iAttributeSelection; iValue++) {
								MegaObject oItem;
								if (iOrder == 1)
									oItem = oValueSelection.get(iValue);
								else
									oItem = oValueSelection.get(iAttributeSelection - iValue + 1);
								String strInternalValue = oItem.getProp("~L20000000L50[Internal Value]");

								if (isDoubleValue(strInternalValue)) {
									aOrderedValue.put(strInternalValue, Double.parseDouble(strInternalValue));
									dMaxValue = Math.max(Double.parseDouble(strInternalValue), dMaxValue);
								} else {
									aOrderedValue.put(strInternalValue, dTmpGlobal);
									dMaxValue = Math.max(dTmpGlobal.doubleValue(), dMaxValue);
									dTmpGlobal = dTmpGlobal + 1.0;
								}

								String strColor = (String) oItem.getProp("~i30000000nA0[RGBColor]", "display");
								if (strColor.equals("")) {
									aOrderedColor.put(strInternalValue, "FFFFFF");
								} else {
									if (strColor.startsWith("#")) {
										strColor = strColor.substring(1);
									}
									aOrderedColor.put(strInternalValue, strColor);
									bIsColor = true;
								}
							}
							aOrderedValue.put(strNoName, dMaxValue + 1.0);
							aOrderedColor.put(strNoName, "AAAAAA");
						}
					}

					// True when the values are counted instead of computed
					boolean bCounting = false;

					for (MegaObject objCurrent : objValues) {
						String strNumValue = objCurrent.getProp(oType.megaField());
						String strObjValue;

						if (typeItem_1.equals(StudioReportV2.TypeOfItem.VARCHAR)) {
							strObjValue = (String) objCurrent.getProp(objWanted.megaField(), "display");
						} else {
							strObjValue = getValue(objCurrent, objWanted, typeItem_1);
						}

						if (isDoubleValue(strNumValue) && !typeItem_1.equals(StudioReportV2.TypeOfItem.STRING) && !typeItem_1.equals(StudioReportV2.TypeOfItem.VARCHAR)) {
							if (!strObjValue.equals("")) {
								if (!aPieCompute.containsKey(strObjValue)) {
									List<Double> aList = new ArrayList<Double>();
									aList.add(Double.valueOf(strNumValue));
									aPieCompute.put(strObjValue, aList);
								} else {
									aPieCompute.get(strObjValue).add(Double.valueOf(strNumValue));
								}
							}
							continue;
						}
						bCounting = true;

						if (strObjValue.equals("")) {
							strObjValue = strNoName;
						}
						if (aPieValueID.get(strObjValue) != null && aPieValueID.get(strObjValue).contains(strNumValue)) {
							continue;
						}
						if (!aPieCompute.containsKey(strObjValue)) {
							List<Double> aList = new ArrayList<Double>();
							aList.add(Double.valueOf(1.0));
							aPieCompute.put(strObjValue, aList);
						} else {
							aPieCompute.get(strObjValue).add(Double.valueOf(1.0));
						}

						if (aPieValueID.get(strObjValue) == null) {
							List<String> aList = new ArrayList<String>();
							aList.add(strNumValue);
							aPieValueID.put(strObjValue, aList);
						} else {
							aPieValueID.get(strObjValue).add(strNumValue);
						}
					}

					List<Item> aOTHER_Select = new ArrayList<Item>();
					List<String> strAllValue;

					if (aOrderedValue.size() == 0) {
						strAllValue = new ArrayList<String>(aPieCompute.keySet());
						StringComparator comp = new StringComparator();
						comp.setTypeOfItem(root, typeItem_1, StudioReportV2.TypeOfCompare.ASCENDING);
						Collections.sort(strAllValue, comp);
					} else {
						strAllValue = new ArrayList<String>();
						List<String> aPossibleValue2 = new ArrayList<String>(aOrderedValue.keySet());
						int nbPossibleValue2 = aPossibleValue2.size();
						boolean bSorting = false;

						// The empty value stays the last one
						while (!bSorting) {
							bSorting = true;
							for (int iValue = 0; iValue < nbPossibleValue2 - 2; iValue++) {
								if (aOrderedValue.get(aPossibleValue2.get(iValue)) > aOrderedValue.get(aPossibleValue2.get(iValue + 1))) {
									aPossibleValue2.set((iValue + 1), aPossibleValue2.set(iValue, aPossibleValue2.get(iValue + 1)));
									bSorting = false;
								}
							}
						}

						for (int iReduce = 0; iReduce < nbPossibleValue2 - 1; iReduce++) {
							strAllValue.add(StudioReportV2Toolbox.getValueNameFromInternalValue(objWanted, aPossibleValue2.get(iReduce)));
						}
						strAllValue.add(aPossibleValue2.get(nbPossibleValue2 - 1));

						if (bIsColor) { //colors hierarchies
							for (int iReduce = 0; iReduce < nbPossibleValue2 - 1; iReduce++) {
								if (!strCustomColors.equals(""))
									strCustomColors = strCustomColors.concat(",");
								strCustomColors = strCustomColors.concat(aOrderedColor.get(aPossibleValue2.get(iReduce)));
							}
							viewPieValue.addParameter("colors", strCustomColors.concat(",").concat(aOrderedColor.get(aPossibleValue2.get(nbPossibleValue2 - 1))));
						}
					}

					int iSerie = 1;
					for (String strCurrentValue : strAllValue) {

						Double dCountValue = 0.0;

						List<Double> dCompute = aPieCompute.get(strCurrentValue);
						if (dCompute != null) {
							Double[] dSimpleTableValue = new Double[dCompute.size()];
							for (int iCompute = 0; iCompute < dCompute.size(); iCompute++) {
								dSimpleTableValue[iCompute] = dCompute.get(iCompute);
							}
							if (bCounting) {
								dCountValue = new Double(computeValueForArray(dSimpleTableValue, "C").doubleValue());
							} else {
								String strFunc = legendColumn.getColumnFunction();
								dCountValue = new Double(computeValueForArray(dSimpleTableValue, strFunc).doubleValue());
							}
						}

						Value v = new Value(dCountValue.doubleValue());
						if (typeItem_2.equals(StudioReportV2.TypeOfItem.COLLECTION)) {
							String strColumnDerivedField;
							if (dataComputer.isVirtual()) {
								strColumnDerivedField = getMetaClassIDFromReportDataSetCollection(oType);
							} else {
								strColumnDerivedField = dataComputer.getDataSetField();
							}

							if (!strColumnDerivedField.equals("")) {
								String strToSend = strColumnDerivedField + ":";

								List<String> aDimensionObjectTmp = aPieValueID.get(strCurrentValue);
								if (aDimensionObjectTmp != null) {
									for (int iTmp = 0; iTmp < aDimensionObjectTmp.size(); iTmp++) {
										strToSend = strToSend + aDimensionObjectTmp.get(iTmp);
										if (iTmp < (aDimensionObjectTmp.size() - 1))
											strToSend = strToSend.concat(",");
									}
									if (aDimensionObjectTmp.size() > 0)
										strToSend = strToSend.concat(":").concat(objWanted.megaUnnamedField()).concat(":").concat(strCurrentValue);
								}
								v.getItemRenderer().addParameter("drilldown", strToSend);
							}
						}

						dsPieSubValue.addItem(v, "" + iSerie);

						Item oTmp;
						if (!typeItem_1.equals(StudioReportV2.TypeOfItem.COLLECTION) && !typeItem_1.equals(StudioReportV2.TypeOfItem.OBJECT)
								|| strCurrentValue.equals(strNoName)) {
							oTmp = new Text(strCurrentValue, false);
						} else {
							oTmp = getObjectEditionProperty("~" + strCurrentValue, "~Z20000000D60[Short Name]", "M");
						}

						aOTHER_Select.add(oTmp);
						iSerie++;
					}

					for (StudioReportV2Style.ReportStyleCondition rsc : tableData.getReportStyleConditions()) {
						rsc.setReportXML(strReportXML);
						rsc.completeChartFromTableViewWithParameters(viewPieValue, tableData, aOTHER_Select, null, "~pEgd7LQqBLM1[piechart]");
					}
					for (StudioReportV2Style.ReportStyleCondition rsc : legendColumn.getReportStyleConditions()) {
						rsc.setReportXML(strReportXML);
						rsc.completeChartFromTableViewWithParameters(viewPieValue, tableData, aOTHER_Select, null, "~pEgd7LQqBLM1[piechart]");
					}
					for (Item item : aOTHER_Select) {
						dValue.addItem(item);
					}
				}
			} else if (strReportTableViewGraphic.equals("W")) {

				Dataset dsWordValue = new Dataset("");
				View viewWordValue = new View(report.addDataset(dsWordValue));
				aOTHER_View.add(viewWordValue);

				String strColumnLegend = tableData.getLegendColumn();
				String strColumnValue = tableData.getValuesColumn();
				if (strColumnLegend != null && !strColumnLegend.isEmpty()) {

					Dimension dValue = new Dimension("");
					dsWordValue.addDimension(dValue);

					MegaObject oType = null;
					MegaObject oRefValue = null;
					MegaObject objWanted = null;

					List<TableColumn> aTableColumn = tableData.getDisplayedColumns();

					TableColumn legendColumn = null;
					for (TableColumn colonne : aTableColumn) {
						if (colonne.getColumnId().equals(strColumnLegend)) {
							legendColumn = colonne;
							objWanted = colonne.getDataSetItem();
							break;
						}
					}

					StudioReportV2.TypeOfItem typeItem = getDataSetItemType(objWanted);

					StudioReportV2.TypeOfDisplay typeDisplay = StudioReportV2.TypeOfDisplay.NUM;
					if (legendColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION))
						typeDisplay = StudioReportV2.TypeOfDisplay.MEGAOBJECT;
					else if (legendColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.OBJECT))
						typeDisplay = StudioReportV2.TypeOfDisplay.MEGAOBJECT;
					else if (legendColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM))
						typeDisplay = StudioReportV2.TypeOfDisplay.TEXT;
					else if (legendColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COMPUTEDENUM))
						typeDisplay = StudioReportV2.TypeOfDisplay.TEXT;
					else if (legendColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.STRING))
						typeDisplay = StudioReportV2.TypeOfDisplay.TEXT;
					else if (legendColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.VARCHAR))
						typeDisplay = StudioReportV2.TypeOfDisplay.TEXT;

					boolean bIsCurrency = (typeItem.equals(StudioReportV2.TypeOfItem.CURRENCY) || typeItem.equals(StudioReportV2.TypeOfItem.CURRENCYTYPECURRENCY));
					boolean bIsPercentile = typeItem.equals(StudioReportV2.TypeOfItem.PERCENTILE);

					StudioReportV2.TypeOfItem typeItemValue = null;
					if (strColumnValue != null && !strColumnValue.isEmpty()) {
						for (TableColumn colonne : aTableColumn) {
							if (colonne.getColumnId().equals(strColumnValue)) {
								oType = colonne.getDataSetItem();
								oRefValue = colonne.getDataSetItemRef();
								typeItemValue = getDataSetItemType(oType);
								break;
							}
						}
					}

					Map<String, List<String>> aWordCompute = new HashMap<String, List<String>>();
					Map<String, Double> aWordQuantity = new HashMap<String, Double>();
					List<String> aWordComputeRef = new ArrayList<String>();
					List<Item> wordBag = new ArrayList<Item>();

					MegaCurrencyToolkit clsCurrency = new MegaCurrencyToolkit(root.currentEnvironment().toolkit());

					boolean bWeight = true;
					for (MegaObject objCurrent : objValues) {
						String strObjValue = getValue(objCurrent, objWanted, typeItem);
						if (strObjValue.equals(""))
							continue;

						String strNumValue = "";
						if (oType != null)
							strNumValue = objCurrent.getProp(oType.megaField());

						if (typeDisplay.equals(StudioReportV2.TypeOfDisplay.MEGAOBJECT)) {
							MegaObject oValue = root.getObjectFromID("~".concat(strObjValue));
							if (oValue.exists()) {
								strObjValue = oValue.getProp("~Z20000000D60[Short Name]");
							}
						} else if (bIsPercentile) {
							strObjValue = strObjValue.concat("%");
						} else if (bIsCurrency && isDoubleValue(strObjValue)) {
							strObjValue = clsCurrency.format(Double.parseDouble(strObjValue));
						}

						// Each referenced value is weighted only once
						boolean bKEEPCurrentRef = false;
						if (!strNumValue.equals("") && isDoubleValue(strNumValue)) {
							String strCurrentRef = "";
							if (oRefValue != null && oRefValue.exists()) {
								strCurrentRef = objCurrent.getProp(oRefValue.megaField());
							}
							strCurrentRef = strObjValue + "_" + strCurrentRef;
							if (!aWordComputeRef.contains(strCurrentRef)) {
								aWordComputeRef.add(strCurrentRef);
								bKEEPCurrentRef = true;
							}
						} else {
							bWeight = false;
						}

						if (aWordCompute.containsKey(strObjValue)) {
							List<String> aTemp = aWordCompute.get(strObjValue);
							if (!aTemp.contains(strNumValue))
								aTemp.add(strNumValue);
							aWordCompute.put(strObjValue, aTemp);
						} else {
							List<String> aTemp = new ArrayList<String>();
							aTemp.add(strNumValue);
							aWordCompute.put(strObjValue, aTemp);
						}

						if (bKEEPCurrentRef) {
							if (aWordQuantity.containsKey(strObjValue))
								aWordQuantity.put(strObjValue, aWordQuantity.get(strObjValue) + Double.valueOf(strNumValue));
							else
								aWordQuantity.put(strObjValue, Double.valueOf(strNumValue));
						}
					}

					dValue.setSize(aWordCompute.size());
					if (aWordCompute.keySet().size() > 0) {
						for (Map.Entry<String, List<String>> dCurrent : aWordCompute.entrySet()) {
							Text t = new Text(dCurrent.getKey(), false);
							dValue.addItem(t);

							List<String> tMap = aWordCompute.get(dCurrent.getKey());
							Double dHolding = 0.0;
							if (aWordQuantity.containsKey(dCurrent.getKey()))
								dHolding = aWordQuantity.get(dCurrent.getKey());
							if (typeItemValue != null && (typeItemValue.equals(StudioReportV2.TypeOfItem.COLLECTION) || typeItemValue.equals(StudioReportV2.TypeOfItem.OBJECT))) {
								String strToSend = "";
								for (String strId : tMap) {
									if (strToSend.equals("")) {
										strToSend = strId;
										continue;
									}
									strToSend = strToSend + "," + strId;
								}
								if (oType != null) {
									String strColumnDerivedField = getMetaClassIDFromReportDataSetCollection(oType);
									if (!strColumnDerivedField.equals("")) {
										t.getItemRenderer().addParameter("drilldown", strColumnDerivedField + ":" + strToSend);
									}
								}
							}
							if (oType != null && bWeight) {
								t.getItemRenderer().addParameter("importance", "" + dHolding);
							} else {
								t.getItemRenderer().addParameter("importance", "" + tMap.size());
							}

							wordBag.add(t);
						}
					}

					for (StudioReportV2Style.ReportStyleCondition rsc : tableData.getReportStyleConditions()) {
						rsc.setReportXML(strReportXML);
						rsc.completeChartFromTableViewWithParameters(viewWordValue, tableData, wordBag, null, "~olz5ZXHtOLnE[wordcloud]");
					}

					if (legendColumn != null) {
						for (StudioReportV2Style.ReportStyleCondition rsc : legendColumn.getReportStyleConditions()) {
							rsc.setReportXML(strReportXML);
							rsc.completeChartFromTableViewWithParameters(viewWordValue, tableData, wordBag, null, "~olz5ZXHtOLnE[wordcloud]");
						}
					}
				}
			} else if (strReportTableViewGraphic.equals("G") || strReportTableViewGraphic.equals("S")) {

				TableColumn valueColumn = null;
				MegaObject oType = null;
				String strColumnValue = tableData.getValuesColumn();
				List<TableColumn> aTableColumn = tableData.getDisplayedColumns();

				for (TableColumn colonne : aTableColumn) {
					if (colonne.getColumnId().equals(strColumnValue)) {
						valueColumn = colonne;
						oType = colonne.getDataSetItem();
						break;
					}
				}

				StudioReportV2.TypeOfItem typeItem = null;
				try {
					typeItem = getDataSetItemType(oType);
				} catch (Exception e) {
					MegaException ex = new MegaException("Values column for chart is not defined.", MegaException.Mode.APPLICATIF);
					ex.setStackTrace(e.getStackTrace());
					MegaErrorManager.getErrorManager(root).exceptionReport(ex);
				}
				boolean bUseLiteralValue = false;

				boolean bAsValue = tableData.isDisplayGaugeAsValue();
				Double dTotalMax = 0.0;
				String strColorZones = tableData.getColorZones();

				Map<String, Double> aOrderedValue = new LinkedHashMap<String, Double>();
				List<String> aOrderedColor = new ArrayList<String>();
				List<Double> aOrderedFig = new ArrayList<Double>();

				if (typeItem.equals(StudioReportV2.TypeOfItem.ENUM) || typeItem.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)) {

					bUseLiteralValue = true;

					MegaObject oAttributeTmp = oType.getCollection("~DesjBwSxK5HG[MetaAttribute]", new Object[0]).get(1);

					if (oAttributeTmp.exists() || oType.getCollection("~LOTx87GkEjmT[Property Literal Value]", new Object[0]).size() > 0) {

						Double dTmpGlobal = 0.0;

						int iOrder = 1;
						if (valueColumn.getColumnSort().equals("D"))
							iOrder = -1;

						//All possible values, ordered
						MegaCollection oValueSelection;
						if (oAttributeTmp.exists()) {
							oValueSelection = root.getSelection("~a20000000I20[MetaAttributeValue]", new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
							oValueSelection.insert(oAttributeTmp.getCollection("~(0000000C830[MetaAttributeValue]", new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"}));
						} else {
							oValueSelection = root.getSelection("~eOTxC5GkEjfT[Abstract PropertyLiteralValue]", new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
							oValueSelection.insert(oType.getCollection("~LOTx87GkEjmT[Property Literal Value]", new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"}));
						}

						int iAttributeSelection = oValueSelection.size();
						boolean bIsColor = false;

						DecimalFormat cl = new DecimalFormat("#.#");
						DecimalFormatSymbols symbol = new DecimalFormatSymbols();
						symbol.setDecimalSeparator('.');
						cl.setDecimalFormatSymbols(symbol);

						for (int iValue = 1; iValue <= iAttributeSelection; iValue++) {
							MegaObject oItem;
							if (iOrder == 1)
								oItem = oValueSelection.get(iValue);
							else
								oItem = oValueSelection.get(iAttributeSelection - iValue + 1);
							String strInternalValue = oItem.getProp("~L20000000L50[Internal Value]");

							Double dTmpWanted;
							if (isDoubleValue(strInternalValue)) {
								aOrderedValue.put(strInternalValue, Double.parseDouble(strInternalValue));
								dTmpWanted = Double.parseDouble(strInternalValue);
								dTotalMax = Math.max(dTotalMax.doubleValue(), dTmpWanted.doubleValue());
							} else {
								aOrderedValue.put(strInternalValue, dTmpGlobal);
								dTmpWanted = dTmpGlobal;
								dTotalMax = Math.max(dTotalMax.doubleValue(), dTmpGlobal.doubleValue());
								dTmpGlobal = dTmpGlobal + 1.0;
							}

							if (strColorZones.equals("")) {
								String strColor = (String) oItem.getProp("~i30000000nA0[RGBColor]", "display");

								if (strColor.equals("")) {
									aOrderedColor.add("FFFFFF");
									aOrderedFig.add(dTmpWanted);
								} else {
									if (strColor.startsWith("#")) // #FF0000 -> FF0000
										strColor = strColor.substring(1);
									aOrderedColor.add(strColor);
									aOrderedFig.add(dTmpWanted);
									bIsColor = true;
								}
							}
							if (tableData.isDisplayGaugeAsValue()) {
								if (!strGaugeValuesName.equals("")) {
									strGaugeValuesName = strGaugeValuesName + "::";
								}
								MegaObject megaObjectType = oItem.getType(null);
								if (megaObjectType.getClassObject().sameID("~a20000000I20[MetaAttributeValue]")) {
									strGaugeValuesName = strGaugeValuesName + dTmpWanted.intValue() + "#_#" + root.currentEnvironment().resources().name(megaObjectType, "ShortName");
								} else if (megaObjectType.getClassObject().sameID("~Okke3IQiHXfI[MetaLiteralValue]")) {
									strGaugeValuesName = strGaugeValuesName + dTmpWanted.intValue() + "#_#" + megaObjectType.getProp("~Z20000000D60[Short Name]");
								}
							}
						}

						// Color zones built from the colors of the values
						if (bIsColor) {
							boolean bOrder = false;
							while (!bOrder) {
								bOrder = true;
								for (int iToOrder = 0; iToOrder < iAttributeSelection - 1; iToOrder++) {
									if (aOrderedFig.get(iToOrder) > aOrderedFig.get(iToOrder + 1)) {
										aOrderedFig.set(iToOrder + 1, aOrderedFig.set(iToOrder, aOrderedFig.get(iToOrder + 1)));
										aOrderedColor.set(iToOrder + 1, aOrderedColor.set(iToOrder, aOrderedColor.get(iToOrder + 1)));
										bOrder = false;
									}
								}
							}
							double dZoneStart = 0.0;
							for (int iFill = 1; iFill <= iAttributeSelection; iFill++) {
								if (!strColorZones.equals(""))
									strColorZones = strColorZones + ",";
								String strZone = strColorZones + dZoneStart + ":" + aOrderedColor.get(iFill - 1) + ":";
								Double dTmpWantedUp = aOrderedFig.get(iFill - 1);
								if (iFill < iAttributeSelection) {
									Double dInsideTest = aOrderedFig.get(iFill);
									double dMiddle = Double.valueOf(cl.format((dTmpWantedUp.doubleValue() + dInsideTest.doubleValue()) / 2.0));
									strColorZones = strZone.concat("" + dMiddle);
									dZoneStart = dMiddle;
								} else {
									strColorZones = strZone.concat("" + dTmpWantedUp);
								}
							}
						}
					}
				}

				if (strReportTableViewGraphic.equals("G")) {
					boolean bNumeric = true;
					if (!typeItem.equals(StudioReportV2.TypeOfItem.ENUM) && !typeItem.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)) {
						List<MegaObject> aAllValues = new ArrayList<MegaObject>();
						dataComputer.getDataSetValues(aAllValues, false, null);
						for (MegaObject objCurrent : aAllValues) {
							String strProp = objCurrent.getProp(oType.megaField());
							if (!strProp.equals("")) {
								if (!isDoubleValue(strProp)) {
									bNumeric = false;
									continue;
								}
								Double dTmp = Double.parseDouble(strProp);
								dTotalMax = Math.max(dTotalMax.doubleValue(), dTmp.doubleValue());
							}
						}
					}
					if (bNumeric) {
						Dataset dsGauge = new Dataset("");
						View viewGauge = new View(report.addDataset(dsGauge));
						aOTHER_View.add(viewGauge);
						Dimension dim = new Dimension("");
						dim.setSize(1);
						dsGauge.addDimension(dim);
						String strColumnName = valueColumn.getColumnName();
						MegaObject oItemRef = valueColumn.getDataSetItemRef();
						List<Double> aFinal = new ArrayList<Double>();
						List<String> aRefs = new ArrayList<String>();
						for (MegaObject objCurrent : objValues) {
							Double dTmpToVerif = 0.0;
							String strProp = objCurrent.getProp(oType.megaField());
							if (!strProp.equals("")) {
								if (bUseLiteralValue) {
									dTmpToVerif = aOrderedValue.get(strProp);
								} else {
									dTmpToVerif = Double.parseDouble(strProp);
								}
							}
							String strCurrentRef = "";
							if (oItemRef != null && oItemRef.exists()) {
								strCurrentRef = objCurrent.getProp(oItemRef.megaField());
							}
							// Each referenced value is taken only once
							if (!strCurrentRef.equals("")) {
								if (!aRefs.contains(strCurrentRef)) {
									aRefs.add(strCurrentRef);
									aFinal.add(dTmpToVerif);
								}
								continue;
							}
							aFinal.add(dTmpToVerif);
						}
						Double dGaugeValue = 0.0;
						Double dComputed = 0.0;
						Double[] dSimpleTableValue = new Double[aFinal.size()];
						for (int iCompute = 0; iCompute < aFinal.size(); iCompute++) {
							dSimpleTableValue[iCompute] = aFinal.get(iCompute);
						}
						if (dSimpleTableValue.length > 0) {
							String strFunction = valueColumn.getColumnFunction();
							if (strFunction.equals("")) {
								strFunction = "A";
							}
							dComputed = computeValueForArray(dSimpleTableValue, strFunction);
						}
						if (bAsValue) {
							dGaugeValue = dComputed;
						} else if (dTotalMax.doubleValue() != 0.0) {
							dGaugeValue = 100.0 * dComputed / dTotalMax;
						}
						dsGauge.addItem(new Value(dGaugeValue.doubleValue()), "1");
						viewGauge.addParameter("title", strColumnName);
						if (bAsValue) {
							viewGauge.addParameter("scale", "" + dTotalMax.intValue());
							if (typeItem.equals(StudioReportV2.TypeOfItem.CURRENCY) || typeItem.equals(StudioReportV2.TypeOfItem.CURRENCYTYPECURRENCY)) {
								viewGauge.addParameter("currency", "yes");
							}
						} else {
							viewGauge.addParameter("scale", "100");
						}
						if (tableData.getMaxValue() > 0.0) {
							viewGauge.addParameter("scale", "" + tableData.getMaxValue());
						}
						viewGauge.addParameter("minimum", "" + tableData.getMinValue());
						if (!strColorZones.equals("") && bAsValue) {
							viewGauge.addParameter("zones", strColorZones.replace("MAX", "" + dTotalMax.intValue()));
						}
					} else {
						Dataset dsNoValue = new Dataset("");
						View viewNoValue = new View(report.addDataset(dsNoValue));
						Dimension dNoValueRow = new Dimension("");
						Dimension dNoValueCol = new Dimension("");
						dsNoValue.addDimension(dNoValueRow);
						dsNoValue.addDimension(dNoValueCol);
						dNoValueRow.setSize(1);
						dNoValueCol.setSize(1);
						viewNoValue.addRenderer("~WCgdfMQqBzc1[table]");
						dsNoValue.addItem(new Text("~2bf1QSGvODWG[No numeric values]", true), "1,1");
						aOTHER_View.add(viewNoValue);
					}
				} else if (strReportTableViewGraphic.equals("S")) {
					TableColumn titleColumn = null;
					for (TableColumn colonne : aTableColumn) {
						if (colonne.getColumnId().equals(tableData.getTitlesColumn())) {
							titleColumn = colonne;
							break;
						}
					}
					boolean bNumeric = true;
					if (!typeItem.equals(StudioReportV2.TypeOfItem.ENUM) && !typeItem.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)) {
						List<MegaObject> aAllValues = new ArrayList<MegaObject>();
						dataComputer.getDataSetValues(aAllValues, false, null);
						for (MegaObject objCurrent : aAllValues) {
							String strProp = objCurrent.getProp(oType.megaField());
							if (!strProp.equals("")) {
								if (!isDoubleValue(strProp)) {
									bNumeric = false;
									continue;
								}
								Double dTmp = Double.parseDouble(strProp);
								dTotalMax = Math.max(dTotalMax.doubleValue(), dTmp.doubleValue());
							}
						}
					}
					StudioReportV2.TypeOfItem typeItemTitle = null;
					try {
						typeItemTitle = getDataSetItemType(titleColumn.getDataSetItem());
					} catch (Exception e) {
						MegaException ex = new MegaException("Titles column for chart is not defined.", MegaException.Mode.APPLICATIF);
						ex.setStackTrace(e.getStackTrace());
						MegaErrorManager.getErrorManager(root).exceptionReport(ex);
					}
					Map<String, List<Double>> aNumByTitle = new HashMap<String, List<Double>>();
					Map<String, List<String>> aTextByTitle = new HashMap<String, List<String>>();
					Map<String, List<String>> aRefByTitle = new HashMap<String, List<String>>();
					List<Double> aFinal = new ArrayList<Double>();
					for (MegaObject objCurrent : objValues) {
						String strTitle = (String) objCurrent.getProp(titleColumn.getDataSetItem().megaField(), "display");
						if (!strTitle.equals("")) {
							String strProp = objCurrent.getProp(valueColumn.getDataSetItem().megaField());
							String strCurrentRef = "";
							if (valueColumn.getDataSetItemRef() != null && valueColumn.getDataSetItemRef().exists()
									&& !valueColumn.getDataSetItemRef().sameID(titleColumn.getDataSetItem().getID())) {
								strCurrentRef = objCurrent.getProp(valueColumn.getDataSetItemRef().megaField());
							}
							// Each referenced value is taken only once per title
							boolean bKeep = true;
							if (!strCurrentRef.equals("")) {
								if (aRefByTitle.containsKey(strTitle)) {
									if (aRefByTitle.get(strTitle).contains(strCurrentRef)) {
										bKeep = false;
									} else {
										aRefByTitle.get(strTitle).add(strCurrentRef);
									}
								} else {
									aRefByTitle.put(strTitle, new ArrayList<String>());
									aRefByTitle.get(strTitle).add(strCurrentRef);
								}
							}
							if (bKeep) {
								if (bNumeric) {
									Double dTmpToVerif = 0.0;
									if (!strProp.equals("")) {
										if (bUseLiteralValue) {
											dTmpToVerif = aOrderedValue.get(strProp);
										} else {
											dTmpToVerif = Double.parseDouble(strProp);
											dTotalMax = Math.max(dTotalMax.doubleValue(), dTmpToVerif.doubleValue());
										}
									}
									if (!aNumByTitle.containsKey(strTitle)) {
										aNumByTitle.put(strTitle, new ArrayList<Double>());
									}
									aNumByTitle.get(strTitle).add(dTmpToVerif);
								} else if (!strProp.equals("")) {
									if (!aTextByTitle.containsKey(strTitle)) {
										aTextByTitle.put(strTitle, new ArrayList<String>());
										aTextByTitle.get(strTitle).add(strProp);
									} else if (!aTextByTitle.get(strTitle).contains(strProp)) {
										aTextByTitle.get(strTitle).add(strProp);
									}
								}
							}
						}
					}
					if (!bNumeric && valueColumn.getShowAllValues() && (typeItemTitle.equals(StudioReportV2.TypeOfItem.ENUM)
							|| typeItemTitle.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM))) {
						MegaObject oAttributeTmp = titleColumn.getDataSetItem().getCollection("~DesjBwSxK5HG[MetaAttribute]", new Object[0]).get(1);
						MegaCollection oValueCollection;
						if (oAttributeTmp.exists()) {
							oValueCollection = oAttributeTmp.getCollection("~(0000000C830[MetaAttributeValue]", new Object[0]);
						} else {
							oValueCollection = titleColumn.getDataSetItem().getType(null).getCollection("~LOTx87GkEjmT[Property Literal Value]", new Object[0]);
						}
						for (Iterator<?> iterateValue = oValueCollection.iterator(); iterateValue.hasNext();) {
							MegaObject oValue = (MegaObject) iterateValue.next();
							String strValueName = root.currentEnvironment().resources().name(oValue.getType(null), "ShortName");
							if (!aTextByTitle.containsKey(strValueName)) {
								aTextByTitle.put(strValueName, new ArrayList<String>());
							}
						}
					}
					List<String> aTitles;
					if (bNumeric) {
						aTitles = new ArrayList<String>(aNumByTitle.keySet());
					} else {
						aTitles = new ArrayList<String>(aTextByTitle.keySet());
					}
					if (typeItemTitle.equals(StudioReportV2.TypeOfItem.COLLECTION)
							|| typeItemTitle.equals(StudioReportV2.TypeOfItem.OBJECT)
							|| typeItemTitle.equals(StudioReportV2.TypeOfItem.ENUM)
							|| typeItemTitle.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)
							|| typeItemTitle.equals(StudioReportV2.TypeOfItem.VARCHAR)
							|| typeItemTitle.equals(StudioReportV2.TypeOfItem.STRING)) {
						StringComparator comp = new StringComparator();
						if (!titleColumn.getColumnSort().equals("") && !titleColumn.getColumnSort().equals("A")) {
							comp.setTypeOfItem(root, StudioReportV2.TypeOfItem.STRING, StudioReportV2.TypeOfCompare.DESCENDING);
						} else {
							comp.setTypeOfItem(root, StudioReportV2.TypeOfItem.STRING, StudioReportV2.TypeOfCompare.ASCENDING);
						}
						Collections.sort(aTitles, comp);
					}
					if (bNumeric) {
						for (String strTitle : aTitles) {
							Double dGaugeValue = 0.0;
							Double dComputed = 0.0;
							List<Double> aTitleValues = aNumByTitle.get(strTitle);
							Double[] dSimpleTableValue = new Double[aTitleValues.size()];
							for (int iCompute = 0; iCompute < aTitleValues.size(); iCompute++) {
								dSimpleTableValue[iCompute] = aTitleValues.get(iCompute);
							}
							if (dSimpleTableValue.length > 0) {
								String strFunction = valueColumn.getColumnFunction();
								if (strFunction.equals("")) {
									strFunction = "A";
								}
								dComputed = computeValueForArray(dSimpleTableValue, strFunction);
							}
							if (bAsValue) {
								dGaugeValue = dComputed;
							} else if (dTotalMax.doubleValue() != 0.0) {
								dGaugeValue = 100.0 * dComputed / dTotalMax;
							}
							aFinal.add(dGaugeValue);
						}
					} else {
						for (Map.Entry<String, List<String>> entry : aTextByTitle.entrySet()) {
							dTotalMax = Math.max(dTotalMax.doubleValue(), entry.getValue().size());
						}
						for (String strTitle : aTitles) {
							Double dGaugeValue = 0.0;
							Double dComputed = new Double(aTextByTitle.get(strTitle).size());
							if (bAsValue) {
								dGaugeValue = dComputed;
							} else if (dTotalMax.doubleValue() != 0.0) {
								dGaugeValue = 100.0 * dComputed / dTotalMax;
							}
							aFinal.add(dGaugeValue);
						}
					}
					int iTitle = 0;
					for (String strTitle : aTitles) {
						Dataset dsGauge = new Dataset(new Text(strTitle, false));
						View viewGauge = new View(report.addDataset(dsGauge));
						if (bNumeric) {
							viewGauge.addParameter("title", valueColumn.getColumnName());
						} else {
							viewGauge.addParameter("title", valueColumn.getColumnName() + " ("
									+ AnalysisRenderingToolbox.getCodeTemplate("~0FGtwcFCLDO9[Count]", root) + ")");
						}
						aOTHER_View.add(viewGauge);
						Dimension dim = new Dimension("");
						dim.setSize(1);
						dsGauge.addDimension(dim);
						dsGauge.addItem(new Value(aFinal.get(iTitle).doubleValue()), "1");
						if (bAsValue) {
							viewGauge.addParameter("scale", "" + dTotalMax.intValue());
							if (typeItem.equals(StudioReportV2.TypeOfItem.CURRENCY) || typeItem.equals(StudioReportV2.TypeOfItem.CURRENCYTYPECURRENCY)) {
								viewGauge.addParameter("currency", "yes");
							}
						} else {
							viewGauge.addParameter("scale", "100");
						}
						if (tableData.getMaxValue() > 0.0) {
							viewGauge.addParameter("scale", "" + tableData.getMaxValue());
						}
						viewGauge.addParameter("minimum", "" + tableData.getMinValue());
						if (!strColorZones.equals("") && bAsValue) {
							strColorZones = strColorZones.replace("MAX", "" + dTotalMax.intValue());
							viewGauge.addParameter("zones", strColorZones);
						}
						viewGauge.addParameter("width", "300");
						viewGauge.addParameter("height", "250");
						iTitle++;
					}
				}
			} else {
				Dataset dsChart = new Dataset("");
				View viewChart = new View(report.addDataset(dsChart));
				aOTHER_View.add(viewChart);

				String[] aLegendColumn = tableData.getAllLegendColumn();
				String strColumnValue_MASTER = tableData.getCategoryColumn();
				if (aLegendColumn != null && aLegendColumn.length > 0 && strColumnValue_MASTER != null && !strColumnValue_MASTER.isEmpty()) {

					Dimension dValue = new Dimension("");
					Dimension dLegend = new Dimension("");
					dsChart.addDimension(dValue);
					dsChart.addDimension(dLegend);
					dLegend.setSize(aLegendColumn.length);

					MegaObject oType_INITIAL = null;
					String strColumnSort = "";

					List<TableColumn> aTableColumn = tableData.getDisplayedColumns();

					for (TableColumn colonne : aTableColumn) {
						if (colonne.getColumnId().equals(strColumnValue_MASTER)) {
							oType_INITIAL = colonne.getDataSetItem();
							strColumnSort = colonne.getColumnSort();
							break;
						}
					}
					StudioReportV2.TypeOfItem typeItem_INITIAL = null;
					try {
						typeItem_INITIAL = getDataSetItemType(oType_INITIAL);
					} catch (Exception e) {
						MegaException ex = new MegaException("Category column for chart is not defined.", MegaException.Mode.APPLICATIF);
						ex.setStackTrace(e.getStackTrace());
						MegaErrorManager.getErrorManager(root).exceptionReport(ex);
					}

					Map<String, List<MegaObject>> aObjectsByCategory = new HashMap<String, List<MegaObject>>();
					Map<String, String> aDateByCategory = new HashMap<String, String>();
					for (MegaObject objCurrent : objValues) {
						String strKey = getValue(objCurrent, oType_INITIAL, typeItem_INITIAL);
						if (!strKey.equals("")) {
							if (!aObjectsByCategory.containsKey(strKey)) {
								List<MegaObject> aObjects = new ArrayList<MegaObject>();
								aObjects.add(objCurrent);
								aObjectsByCategory.put(strKey, aObjects);
							} else {
								aObjectsByCategory.get(strKey).add(objCurrent);
							}
							if (typeItem_INITIAL.equals(StudioReportV2.TypeOfItem.DATE) && !aDateByCategory.containsKey(strKey)) {
								aDateByCategory.put(strKey, objCurrent.getProp(oType_INITIAL.megaField()));
							}
						}
					}

					List<String> aCategories = new ArrayList<String>(aObjectsByCategory.keySet());
					if (!typeItem_INITIAL.equals(StudioReportV2.TypeOfItem.COLLECTION)
							&& !typeItem_INITIAL.equals(StudioReportV2.TypeOfItem.OBJECT)
							&& !typeItem_INITIAL.equals(StudioReportV2.TypeOfItem.STRING)
							&& !typeItem_INITIAL.equals(StudioReportV2.TypeOfItem.VARCHAR)
							&& !typeItem_INITIAL.equals(StudioReportV2.TypeOfItem.PROPERTY)
							&& !typeItem_INITIAL.equals(StudioReportV2.TypeOfItem.ENUM)
							&& !typeItem_INITIAL.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)
							&& !typeItem_INITIAL.equals(StudioReportV2.TypeOfItem.OBJECT)) {
						if (typeItem_INITIAL.equals(StudioReportV2.TypeOfItem.DATE)) {
							SimpleDateFormat dateFormat_SOURCE = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
							boolean bSorted = false;
							int nbCategories = aCategories.size();
							while (!bSorted) {
								bSorted = true;
								for (int iCategory = 0; iCategory < nbCategories - 1; iCategory++) {
									boolean bSwap = false;
									String strDateA = aDateByCategory.get(aCategories.get(iCategory));
									String strDateB = aDateByCategory.get(aCategories.get(iCategory + 1));
									if (!strDateA.equals("") && !strDateB.equals("")) {
										Date dateA = new Date();
										try {
											dateA = dateFormat_SOURCE.parse(strDateA);
										} catch (ParseException e) {
											// keeps the current date
										}
										Date dateB = new Date();
										try {
											dateB = dateFormat_SOURCE.parse(strDateB);
										} catch (ParseException e) {
											// keeps the current date
										}
										if (!strColumnSort.equals("A") && !strColumnSort.equals("")) {
											if (strColumnSort.equals("D") && dateB.after(dateA)) {
												bSwap = true;
											}
										} else if (dateA.after(dateB)) {
											bSwap = true;
										}
									}
									if (bSwap) {
										aCategories.set(iCategory + 1, aCategories.set(iCategory, aCategories.get(iCategory + 1)));
										bSorted = false;
									}
								}
							}
						} else {
							boolean bSorted = false;
							int nbCategories = aCategories.size();
							while (!bSorted) {
								bSorted = true;
								for (int iCategory = 0; iCategory < nbCategories - 1; iCategory++) {
									String strValueA = aCategories.get(iCategory);
									String strValueB = aCategories.get(iCategory + 1);
									boolean bSwap = false;
									if (isDoubleValue(strValueA) && isDoubleValue(strValueB)) {
										Double dValueA = Double.valueOf(strValueA);
										Double dValueB = Double.valueOf(strValueB);
										if (!strColumnSort.equals("A") && !strColumnSort.equals("")) {
											if (strColumnSort.equals("D") && dValueB > dValueA) {
												bSwap = true;
											}
										} else if (dValueA > dValueB) {
											bSwap = true;
										}
										if (bSwap) {
											aCategories.set(iCategory + 1, aCategories.set(iCategory, aCategories.get(iCategory + 1)));
											bSorted = false;
										}
									}
								}
							}
						}
					} else if (!strColumnSort.equals("A") && !strColumnSort.equals("")) {
						if (strColumnSort.equals("D")) {
							StringComparator comp = new StringComparator();
							comp.setTypeOfItem(root, typeItem_INITIAL, StudioReportV2.TypeOfCompare.DESCENDING);
							Collections.sort(aCategories, comp);
						}
					} else {
						StringComparator comp = new StringComparator();
						comp.setTypeOfItem(root, typeItem_INITIAL, StudioReportV2.TypeOfCompare.ASCENDING);
						Collections.sort(aCategories, comp);
					}

					dValue.setSize(aCategories.size());
					if (!typeItem_INITIAL.equals(StudioReportV2.TypeOfItem.COLLECTION) && !typeItem_INITIAL.equals(StudioReportV2.TypeOfItem.OBJECT)) {
						for (String strCategory : aCategories) {
							dValue.addItem(new Text(strCategory, false));
						}
					} else {
						for (String strCategory : aCategories) {
							dValue.addItem(getObjectEditionProperty("~" + strCategory, "~Z20000000D60[Short Name]", "M"));
						}
					}

					Map<String, MegaObject> aLegendItem = new HashMap<String, MegaObject>();
					Map<String, TableColumn> aLegendTableColumn = new HashMap<String, TableColumn>();
					List<Item> aLegendTitle = new ArrayList<Item>();
					Map<String, Double> aRadarValue = new LinkedHashMap<String, Double>();
					for (String strLegend : aLegendColumn) {
						for (TableColumn colonne : aTableColumn) {
							if (!colonne.getColumnId().equals(strLegend)) {
								continue;
							}
							MegaObject dataSetItem = colonne.getDataSetItem();
							aLegendItem.put(strLegend, dataSetItem);
							aLegendTableColumn.put(strLegend, colonne);
							Item itemTitle = new Text(colonne.getColumnName(), false);
							aLegendTitle.add(itemTitle);
							if (strReportTableViewGraphic.equals("R")) {
								StudioReportV2.TypeOfItem dataSetItemType = getDataSetItemType(dataSetItem);
								if (dataSetItemType.equals(StudioReportV2.TypeOfItem.ENUM) || dataSetItemType.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)) {
									MegaObject oAttributeTmp = dataSetItem.getCollection("~DesjBwSxK5HG[MetaAttribute]", new Object[0]).get(1);
									if (oAttributeTmp.exists() || dataSetItem.getCollection("~LOTx87GkEjmT[Property Literal Value]", new Object[0]).size() > 0) {
										String strValuesName = "";
										MegaCollection oValueSelection;
										if (oAttributeTmp.exists()) {
											oValueSelection = root.getSelection("~a20000000I20[MetaAttributeValue]", new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
											oValueSelection.insert(oAttributeTmp.getCollection("~(0000000C830[MetaAttributeValue]", new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"}));
										} else {
											oValueSelection = root.getSelection("~eOTxC5GkEjfT[Abstract PropertyLiteralValue]", new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
											oValueSelection.insert(dataSetItem.getCollection("~LOTx87GkEjmT[Property Literal Value]", new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"}));
										}
										int iAttributeSelection = oValueSelection.size();
										double dTmpGlobal = 0.0;
										for (int iValue = 1; iValue <= iAttributeSelection; iValue++) {
											MegaObject oItem = oValueSelection.get(iValue);
											String strInternalValue = oItem.getProp("~L20000000L50[Internal Value]");
											Double dTmpWanted;
											if (isDoubleValue(strInternalValue)) {
												aRadarValue.put(dataSetItem.megaUnnamedField() + "_" + strInternalValue, Double.parseDouble(strInternalValue));
												dTmpWanted = Double.parseDouble(strInternalValue);
											} else {
												aRadarValue.put(dataSetItem.megaUnnamedField() + "_" + strInternalValue, dTmpGlobal);
												dTmpWanted = dTmpGlobal;
												dTmpGlobal += 1.0;
											}
											if (!strValuesName.equals("")) {
												strValuesName = strValuesName + "::";
											}
											MegaObject megaObjectType = oItem.getType(null);
											if (megaObjectType.getClassObject().sameID("~a20000000I20[MetaAttributeValue]")) {
												strValuesName = strValuesName + dTmpWanted.intValue() + "#_#" + root.currentEnvironment().resources().name(megaObjectType, "ShortName");
											} else if (megaObjectType.getClassObject().sameID("~Okke3IQiHXfI[MetaLiteralValue]")) {
												strValuesName = strValuesName + dTmpWanted.intValue() + "#_#" + megaObjectType.getProp("~Z20000000D60[Short Name]");
											}
										}
										itemTitle.getItemRenderer().addParameter("valuesname", strValuesName);
									}
								}
							}
							break;
						}
					}

					int iLegendIndex = 1;
					for (String strLegend : aLegendColumn) {
						int iCategoryIndex = 1;
						// The legend column references the category: one value per category
						boolean bRefIsCategory = false;
						for (TableColumn colonne : aTableColumn) {
							if (!colonne.getColumnId().equals(strLegend)) {
								continue;
							}
							MegaObject oItemRef = colonne.getDataSetItemRef();
							if (oItemRef != null && oItemRef.exists() && oType_INITIAL.sameID(oItemRef.getID())) {
								bRefIsCategory = true;
							}
							break;
						}
						for (String strCategory : aCategories) {
							List<MegaObject> aObjects = aObjectsByCategory.get(strCategory);
							String strDrillValues = "";
							MegaObject oLegendItem = aLegendItem.get(strLegend);
							if (oLegendItem != null) {
								TableColumn oLegendColumn = aLegendTableColumn.get(strLegend);
								boolean bNotNumeric = false;
								Double dAvoid = 0.0;
								List<Double> aNumValues = new ArrayList<Double>();
								int iNbObjects = aObjects.size();
								if (bRefIsCategory && !oLegendColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION)) {
									iNbObjects = 1;
								}
								for (int iObject = 0; iObject < iNbObjects; iObject++) {
									String strProp = aObjects.get(iObject).getProp(oLegendItem.megaField());
									if (!strProp.equals("")) {
										if (strReportTableViewGraphic.equals("R") && (oLegendColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM)
												|| oLegendColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COMPUTEDENUM))) {
											aNumValues.add(aRadarValue.get(oLegendItem.megaUnnamedField() + "_" + strProp));
										} else if (isDoubleValue(strProp) && !oLegendColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.STRING)
												&& !oLegendColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.VARCHAR)) {
											aNumValues.add(Double.valueOf(strProp));
										} else {
											bNotNumeric = true;
											if (!strDrillValues.contains(strProp)) {
												dAvoid = dAvoid + 1.0;
												strDrillValues = strDrillValues.concat(strProp).concat(",");
											}
										}
									}
								}
								if (!bNotNumeric) {
									Double[] dSimpleTableValue = new Double[aNumValues.size()];
									for (int iCompute = 0; iCompute < aNumValues.size(); iCompute++) {
										dSimpleTableValue[iCompute] = aNumValues.get(iCompute);
									}
									String strFunction = oLegendColumn.getColumnFunction();
									dAvoid = new Double(computeValueForArray(dSimpleTableValue, strFunction).doubleValue());
								}
								StudioReportV2.TypeOfItem typeLegend = getDataSetItemType(oLegendItem);
								Value v;
								if (!typeLegend.equals(StudioReportV2.TypeOfItem.CURRENCY) && !typeLegend.equals(StudioReportV2.TypeOfItem.CURRENCYTYPECURRENCY)) {
									v = new Value(dAvoid.doubleValue());
								} else {
									v = new Value(dAvoid.doubleValue(), false, true);
								}
								if (typeLegend.equals(StudioReportV2.TypeOfItem.COLLECTION)) {
									String strColumnDerivedField;
									if (dataComputer.isVirtual()) {
										strColumnDerivedField = getMetaClassIDFromReportDataSetCollection(oLegendItem);
									} else {
										strColumnDerivedField = dataComputer.getDataSetField();
									}
									if (!strColumnDerivedField.equals("")) {
										String strToSend = strColumnDerivedField + ":" + strDrillValues;
										if (!strDrillValues.equals("")) {
											strToSend = strToSend.concat(":").concat(oType_INITIAL.megaUnnamedField()).concat(":").concat(strCategory);
										}
										v.getItemRenderer().addParameter("drilldown", strToSend);
									}
								}
								dsChart.addItem(v, iCategoryIndex + "," + iLegendIndex);
								iCategoryIndex++;
							}
						}
						iLegendIndex++;
					}

					String strRenderer = "~)Cgd65QqBjF0[barchart]";
					switch (strReportTableViewGraphic) {
						case "A":
							strRenderer = "~9Cgd5)PqBX40[areachart]";
							break;
						case "P":
							strRenderer = "~pEgd7LQqBLM1[piechart]";
							break;
						case "W":
							strRenderer = "~olz5ZXHtOLnE[wordcloud]";
							break;
						case "L":
							strRenderer = "~vFgdPIQqBj51[linechart]";
							break;
						case "R":
							strRenderer = "~xDgdAMQqBfU1[radarchart]";
							break;
						default:
							break;
					}
					for (StudioReportV2Style.ReportStyleCondition rsc : tableData.getReportStyleConditions()) {
						rsc.setReportXML(strReportXML);
						rsc.completeChartFromTableViewWithParameters(viewChart, tableData, aLegendTitle, null, strRenderer);
					}
					int iLegendColumn = 0;
					for (TableColumn colonne : aLegendTableColumn.values()) {
						for (StudioReportV2Style.ReportStyleCondition rsc : colonne.getReportStyleConditions()) {
							rsc.setReportXML(strReportXML);
							rsc.completeChartFromTableViewWithParameters(viewChart, tableData, aLegendTitle, iLegendColumn, strRenderer);
						}
						iLegendColumn++;
					}
					int iTitle = 0;
					for (String strLegend : aLegendColumn) {
						Item itemTitle = aLegendTitle.get(iTitle);
						iTitle++;
						if (tableData.getAllSecondScaleColumn() != null
								&& Arrays.asList(tableData.getAllSecondScaleColumn()).contains(strLegend)) {
							itemTitle.getItemRenderer().addParameter("AxisY2", " ");
							((Text) itemTitle).setText(((Text) itemTitle).getText());
						}
						dLegend.addItem(itemTitle);
					}
				}
			}
		}

		int iWidth = 0;
		int iNbPerLine = 3;
		int iSpacing = 0;
		if (group != null) {
			iWidth = group.getMaxWidthOfEachElement();
			iNbPerLine = group.getMaxNumberOfElemPerLine();
			iSpacing = group.getElementSpacing();
		}
		BlankItem spacingItem = new BlankItem();
		spacingItem.getItemRenderer().addParameter("columnwidth", iSpacing + "px");
		BlankItem columnItem = new BlankItem();
		if (iWidth != 0) {
			columnItem.getItemRenderer().addParameter("columnwidth", iWidth + "px");
		}
		Text textBlank = new Text("&nbsp;", false);
		textBlank.isHtml(true);
		int iDefaultWidth = 600;
		switch (strReportTableViewContent) {
			case "G":
				for (View viewTempo : aOTHER_View) {
					if (iWidth != 0) {
						viewTempo.addParameter("width", "" + iWidth);
					}
					switch (strReportTableViewGraphic) {
						case "P":
							viewTempo.addRenderer("~pEgd7LQqBLM1[piechart]");
							viewTempo.addParameter("3Ddepth", "00");
							viewTempo.addParameter("sectorstyle", "7");
							viewTempo.addParameter("labelformat", "{percent|0}%");
							viewTempo.addParameter("fontsize", "12");
							continue;
						case "W":
							viewTempo.addRenderer("~olz5ZXHtOLnE[wordcloud]");
							continue;
						case "B": {
							viewTempo.addRenderer("~)Cgd65QqBjF0[barchart]");
							String strDirection = viewTempo.getParameterForRenderer("direction", "~)Cgd65QqBjF0[barchart]");
							boolean bIsDirectionVertical = false;
							if (strDirection != null && strDirection.length() > 0 && strDirection.equals("vertical"))
								bIsDirectionVertical = true;
							if (!tableData.hasSecondScale() && !bIsDirectionVertical)
								viewTempo.addParameter("direction", "horizontal");
							viewTempo.addParameter("3Ddepth", "00");
							continue;
						}
						case "A":
							viewTempo.addRenderer("~9Cgd5)PqBX40[areachart]");
							continue;
						case "L":
							viewTempo.addRenderer("~vFgdPIQqBj51[linechart]");
							continue;
						case "R":
							viewTempo.addRenderer("~xDgdAMQqBfU1[radarchart]");
							continue;
						case "S":
							iDefaultWidth = 300;
							break;
						case "G":
							break;
						default:
							continue;
					}
					viewTempo.addRenderer("~ZNVQgkMEIvx9[gauge]");
					if (!strGaugeValuesName.equals("")) {
						viewTempo.addParameter("valuesname", strGaugeValuesName);
					}
				}
				if (StudioReportV2.putInPresentationTable(strPresentationKey)) {
					Dataset dsLayout = new Dataset("");
					Dimension dLayoutRow = new Dimension("");
					dsLayout.addDimension(dLayoutRow);
					Dimension dLayoutCol = new Dimension("");
					dsLayout.addDimension(dLayoutCol);
					View viewLayout = new View(report.addDataset(dsLayout));
					viewLayout.setEditable(false);
					viewLayout.addRenderer("~WCgdfMQqBzc1[table]");
					viewLayout.addParameter("borderWidth", "0");
					viewLayout.addParameter("tabledivid", StudioReportV2.getDivID(tableData));
					if (strDataSetKey.equals("")) {
						viewLayout.addParameter("tabledivstyle", "");
					}
					int iNbView = aOTHER_View.size();
					int iTableWidth = 0;
					if (iNbPerLine != 0 && iNbView / iNbPerLine != 0) {
						int iNbLine = iNbView / iNbPerLine;
						int iExtraLine = 0;
						if (iNbView % iNbPerLine != 0) {
							iExtraLine = 1;
						}
						dLayoutRow.setSize(iNbLine + iExtraLine);
						int iNbCol;
						if (iSpacing != 0) {
							dLayoutCol.setSize(2 * iNbPerLine - 1);
							iNbCol = 2 * iNbPerLine - 1;
							for (int iCol = 0; iCol < iNbCol; iCol++) {
								if (iCol % 2 == 0) {
									dLayoutCol.addItem(columnItem);
								} else {
									dLayoutCol.addItem(spacingItem);
								}
							}
						} else {
							dLayoutCol.setSize(iNbPerLine);
							iNbCol = iNbPerLine;
							for (int iCol = 0; iCol < iNbCol; iCol++) {
								dLayoutCol.addItem(columnItem);
							}
						}
						if (iWidth != 0) {
							iTableWidth = iNbPerLine * iWidth + (iNbPerLine - 1) * iSpacing;
						} else if (iSpacing != 0) {
							iTableWidth = iNbPerLine * iDefaultWidth + (iNbPerLine - 1) * iSpacing;
						}
						int iView = 0;
						for (int iLine = 1; iLine <= iNbLine + iExtraLine; iLine++) {
							for (int iCol = 1; iCol <= iNbCol && iView < iNbView; iView++, iCol++) {
								dsLayout.addItem(aOTHER_View.get(iView), iLine + "," + iCol);
								StudioReportV2.setPadding(group, aOTHER_View.get(iView), true, true);
								if (iSpacing != 0 && iCol != iNbCol) {
									dsLayout.addItem(textBlank, iLine + "," + (iCol + 1));
									iCol++;
								}
							}
						}
					} else {
						dLayoutRow.setSize(1);
						int iNbCol;
						if (iSpacing != 0) {
							dLayoutCol.setSize(2 * iNbView - 1);
							iNbCol = 2 * iNbView - 1;
							for (int iCol = 0; iCol < iNbCol; iCol++) {
								if (iCol % 2 == 0) {
									dLayoutCol.addItem(columnItem);
								} else {
									dLayoutCol.addItem(spacingItem);
								}
							}
						} else {
							dLayoutCol.setSize(iNbView);
							iNbCol = iNbView;
							for (int iCol = 0; iCol < iNbCol; iCol++) {
								dLayoutCol.addItem(columnItem);
							}
						}
						if (iWidth != 0) {
							iTableWidth = iNbView * iWidth + (iNbView - 1) * iSpacing;
						} else if (iSpacing != 0) {
							iTableWidth = iNbView * iDefaultWidth + (iNbView - 1) * iSpacing;
						}
						int iView = 0;
						for (int iCol = 1; iCol <= iNbCol; iCol++) {
							dsLayout.addItem(aOTHER_View.get(iView), "1," + iCol);
							StudioReportV2.setPadding(group, aOTHER_View.get(iView), true, true);
							if (iSpacing != 0 && iCol != iNbCol) {
								dsLayout.addItem(textBlank, "1," + (iCol + 1));
								iCol++;
							}
							iView++;
						}
					}
					if (iTableWidth != 0 && iNbView != 1) {
						viewLayout.addParameter("tablewidth", iTableWidth + "px");
					}
					if (group != null && !group.getIsForRefresh()) {
						group.addViewForContainerSimple(viewLayout);
						if (mode != AnalysisReportToolbox.cRtfDeliverable && mode != AnalysisReportToolbox.cHtmlDeliverable) {
							group.addHTMLFilterForView(viewFilterScript_TableReport);
							break;
						}
						group.addHTMLFilterForView(null);
						break;
					}
					return viewLayout;
				}
				if (group != null && !group.getIsForRefresh()) {
					for (View viewTempo : aOTHER_View) {
						group.addViewForContainerSimple(viewTempo);
					}
					group.addHTMLFilterForView(null);
					break;
				}
				return aOTHER_View.get(0);
			case "TG":
				if (StudioReportV2.putInPresentationTable(strPresentationKey)) {
					Dataset dsTab = new Dataset("");
					Dimension dTab = new Dimension("");
					dTab.setSize(2);
					dsTab.addDimension(dTab);
					Text textChartTitle = null;
					int iChartWidth = 600;
					for (View viewTempo : aOTHER_View) {
						if (iWidth != 0) {
							viewTempo.addParameter("width", "" + iWidth);
						}
						switch (strReportTableViewGraphic) {
							case "P":
								viewTempo.addRenderer("~pEgd7LQqBLM1[piechart]");
								viewTempo.addParameter("3Ddepth", "00");
								viewTempo.addParameter("sectorstyle", "7");
								viewTempo.addParameter("labelformat", "{percent|0}%");
								viewTempo.addParameter("fontsize", "12");
								textChartTitle = new Text("~4i4bbUP0QHe2[Pie Chart]", true);
								continue;
							case "W":
								viewTempo.addRenderer("~olz5ZXHtOLnE[wordcloud]");
								textChartTitle = new Text("~9gFKuC5nRb1V[Word Cloud]", true);
								continue;
							case "B": {
								viewTempo.addRenderer("~)Cgd65QqBjF0[barchart]");
								String strDirection = viewTempo.getParameterForRenderer("direction", "~)Cgd65QqBjF0[barchart]");
								boolean bIsDirectionVertical = false;
								if (strDirection != null && strDirection.length() > 0 && strDirection.equals("vertical"))
									bIsDirectionVertical = true;
								if (!tableData.hasSecondScale() && !bIsDirectionVertical)
									viewTempo.addParameter("direction", "horizontal");
								viewTempo.addParameter("3Ddepth", "00");
								textChartTitle = new Text("~5i4bmTP0QjR2[Bar Chart]", true);
								continue;
							}
							case "A":
								viewTempo.addRenderer("~9Cgd5)PqBX40[areachart]");
								textChartTitle = new Text("~hj4b4UP0QnW2[Area Chart]", true);
								continue;
							case "L":
								viewTempo.addRenderer("~vFgdPIQqBj51[linechart]");
								textChartTitle = new Text("~ri4btTP0QHU2[Line Chart]", true);
								continue;
							case "R":
								viewTempo.addRenderer("~xDgdAMQqBfU1[radarchart]");
								textChartTitle = new Text("~9l4bIUP0Qnb2[Radar Chart]", true);
								continue;
							case "S":
								iChartWidth = 300;
								break;
							case "G":
								break;
							default:
								continue;
						}
						viewTempo.addRenderer("~ZNVQgkMEIvx9[gauge]");
						if (!strGaugeValuesName.equals("")) {
							viewTempo.addParameter("valuesname", strGaugeValuesName);
						}
						textChartTitle = new Text("~Pk4bAUP0QHZ2[Gauge Chart]", true);
					}
					dTab.addItem(textChartTitle);
					Dataset dsCharts = new Dataset("");
					Dimension dChartsRow = new Dimension("");
					dsCharts.addDimension(dChartsRow);
					Dimension dChartsCol = new Dimension("");
					dsCharts.addDimension(dChartsCol);
					View viewCharts = new View(report.addDataset(dsCharts));
					viewCharts.setEditable(false);
					viewCharts.addRenderer("~WCgdfMQqBzc1[table]");
					viewCharts.addParameter("borderWidth", "0");
					int iNbView = aOTHER_View.size();
					int iTableWidth = 0;
					if (iNbPerLine != 0 && iNbView / iNbPerLine != 0) {
						int iNbLine = iNbView / iNbPerLine;
						int iExtraLine = 0;
						if (iNbView % iNbPerLine != 0) {
							iExtraLine = 1;
						}
						dChartsRow.setSize(iNbLine + iExtraLine);
						int iNbCol;
						if (iSpacing != 0) {
							dChartsCol.setSize(2 * iNbPerLine - 1);
							iNbCol = 2 * iNbPerLine - 1;
							for (int iCol = 0; iCol < iNbCol; iCol++) {
								if (iCol % 2 == 0) {
									dChartsCol.addItem(columnItem);
								} else {
									dChartsCol.addItem(spacingItem);
								}
							}
						} else {
							dChartsCol.setSize(iNbPerLine);
							iNbCol = iNbPerLine;
							for (int iCol = 0; iCol < iNbCol; iCol++) {
								dChartsCol.addItem(columnItem);
							}
						}
						if (iWidth != 0) {
							iTableWidth = iNbPerLine * iWidth + (iNbPerLine - 1) * iSpacing;
						} else {
							iTableWidth = iNbPerLine * iChartWidth + (iNbPerLine - 1) * iSpacing;
						}
						int iView = 0;
						for (int iLine = 1; iLine <= iNbLine + iExtraLine; iLine++) {
							for (int iCol = 1; iCol <= iNbCol && iView < iNbView; iView++, iCol++) {
								dsCharts.addItem(aOTHER_View.get(iView), iLine + "," + iCol);
								StudioReportV2.setPadding(group, aOTHER_View.get(iView), true, true);
								if (iSpacing != 0 && iCol != iNbCol) {
									dsCharts.addItem(textBlank, iLine + "," + (iCol + 1));
									iCol++;
								}
							}
						}
					} else {
						dChartsRow.setSize(1);
						int iNbCol;
						if (iSpacing != 0) {
							dChartsCol.setSize(2 * iNbView - 1);
							iNbCol = 2 * iNbView - 1;
							for (int iCol = 0; iCol < iNbCol; iCol++) {
								if (iCol % 2 == 0) {
									dChartsCol.addItem(columnItem);
								} else {
									dChartsCol.addItem(spacingItem);
								}
							}
						} else {
							dChartsCol.setSize(iNbView);
							iNbCol = iNbView;
							for (int iCol = 0; iCol < iNbCol; iCol++) {
								dChartsCol.addItem(columnItem);
							}
						}
						if (iWidth != 0) {
							iTableWidth = iNbView * iWidth + (iNbView - 1) * iSpacing;
						} else if (iSpacing != 0) {
							iTableWidth = iNbView * iChartWidth + (iNbView - 1) * iSpacing;
						}
						int iView = 0;
						for (int iCol = 1; iCol <= iNbCol; iCol++) {
							dsCharts.addItem(aOTHER_View.get(iView), "1," + iCol);
							StudioReportV2.setPadding(group, aOTHER_View.get(iView), true, true);
							if (iSpacing != 0 && iCol != iNbCol) {
								dsCharts.addItem(textBlank, "1," + (iCol + 1));
								iCol++;
							}
							iView++;
						}
					}
					if (iTableWidth != 0 && iNbView != 1) {
						viewCharts.addParameter("tablewidth", iTableWidth + "px");
					}
					dsTab.addItem(viewCharts, "1");
					viewTableValue.addRenderer("~WCgdfMQqBzc1[table]");
					viewTableValue.addParameter("sortablecol", "false");
					dTab.addItem(new Text("~dl4bIXP0Qbh2[Data]", true));
					dsTab.addItem(viewTableValue, "2");
					View viewTab = new View(report.addDataset(dsTab));
					viewTab.addRenderer("~nheZk(ugFLNB[tab]");
					viewTab.setEditable(false);
					Dataset dsContainer = new Dataset("");
					Dimension dContainerRow = new Dimension("");
					dContainerRow.setSize(1);
					dsContainer.addDimension(dContainerRow);
					Dimension dContainerCol = new Dimension("");
					dContainerCol.setSize(1);
					dsContainer.addDimension(dContainerCol);
					View viewContainer = new View(report.addDataset(dsContainer));
					viewContainer.addRenderer("~WCgdfMQqBzc1[table]");
					viewContainer.setEditable(false);
					viewContainer.addParameter("borderWidth", "0");
					viewContainer.addParameter("tabledivid", StudioReportV2.getDivID(tableData));
					if (strDataSetKey.equals("")) {
						viewContainer.addParameter("tabledivstyle", "");
					}
					dsContainer.addItem(viewTab, "1,1");
					if (group != null && !group.getIsForRefresh()) {
						group.addViewForContainerSimple(viewContainer);
						if (mode != AnalysisReportToolbox.cRtfDeliverable && mode != AnalysisReportToolbox.cHtmlDeliverable) {
							group.addHTMLFilterForView(viewFilterScript_TableReport);
							break;
						}
						group.addHTMLFilterForView(null);
						break;
					}
					return viewContainer;
				}
				for (View viewTempo : aOTHER_View) {
					switch (strReportTableViewGraphic) {
						case "P":
							viewTempo.addRenderer("~pEgd7LQqBLM1[piechart]");
							viewTempo.addParameter("3Ddepth", "00");
							viewTempo.addParameter("sectorstyle", "7");
							viewTempo.addParameter("labelformat", "{percent|0}%");
							viewTempo.addParameter("fontsize", "12");
							continue;
						case "W":
							viewTempo.addRenderer("~olz5ZXHtOLnE[wordcloud]");
							continue;
						case "B": {
							viewTempo.addRenderer("~)Cgd65QqBjF0[barchart]");
							String strDirection = viewTempo.getParameterForRenderer("direction", "~)Cgd65QqBjF0[barchart]");
							boolean bIsDirectionVertical = false;
							if (strDirection != null && strDirection.length() > 0 && strDirection.equals("vertical"))
								bIsDirectionVertical = true;
							if (!bIsDirectionVertical)
								viewTempo.addParameter("direction", "horizontal");
							viewTempo.addParameter("3Ddepth", "00");
							continue;
						}
						case "A":
							viewTempo.addRenderer("~9Cgd5)PqBX40[areachart]");
							continue;
						case "L":
							viewTempo.addRenderer("~vFgdPIQqBj51[linechart]");
							continue;
						case "R":
							viewTempo.addRenderer("~xDgdAMQqBfU1[radarchart]");
							continue;
						case "G":
						case "S":
							viewTempo.addRenderer("~ZNVQgkMEIvx9[gauge]");
							if (!strGaugeValuesName.equals("")) {
								viewTempo.addParameter("valuesname", strGaugeValuesName);
							}
							continue;
						default:
							continue;
					}
				}
				viewTableValue.addRenderer("~WCgdfMQqBzc1[table]");
				viewTableValue.addParameter("sortablecol", "false");
				if (group != null && !group.getIsForRefresh()) {
					for (View viewTempo : aOTHER_View) {
						group.addViewForContainerSimple(viewTempo);
					}
					group.addHTMLFilterForView(null);
					group.addViewForContainerSimple(viewTableValue);
					group.addHTMLFilterForView(null);
					break;
				}
				return viewTableValue;
			case "T":
			default:
				viewTableValue.addRenderer("~WCgdfMQqBzc1[table]");
				viewTableValue.addParameter("sortablecol", "false");
				viewTableValue.addParameter("tabledivid", StudioReportV2.getDivID(tableData));
				if (group != null && !group.getIsForRefresh()) {
					group.addViewForContainerSimple(viewTableValue);
					if (mode != AnalysisReportToolbox.cRtfDeliverable && mode != AnalysisReportToolbox.cHtmlDeliverable) {
						group.addHTMLFilterForView(viewFilterScript_TableReport);
						break;
					}
					group.addHTMLFilterForView(null);
					break;
				}
				return viewTableValue;
		}

		return null;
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

        public void setValues(List<?> in_lRowValues) {
            m_lRowValues = (ArrayList<String>) in_lRowValues;
        }

        public void setInternalValues(List<?> in_lRowValues) {
            m_lRowInternalValues = (ArrayList<String>) in_lRowValues;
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

        public void setValueRefs(List<?> in_lRowValueRefs) {
            m_lRowValueRefs = (ArrayList<PropertyRefData>) in_lRowValueRefs;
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

	public static class ReportTableView extends StudioReportV2.ReportReusableContent {

		private MegaRoot m_mgRoot = null;
		private MegaObject m_mgobjReportTableView = null;
		private List<TableColumn> m_lDisplayedColumns = new ArrayList<TableColumn>();
		private List<ReportTableSubTotal> m_lReportTableSubTotal = new ArrayList<ReportTableSubTotal>();
		private MegaObject m_mgobjReportDataSetInstance = null;
		private MegaObject m_mgobjReportDataSetDefinition = null;
		private String m_strVirtualDataSetInstanceId = "";
		private String m_strReportTableViewContent = "";
		private String m_strReportTableViewGraphic = "";
		private int m_iLineLimit = 0;
		private String m_strLegendColumn = "";
		private String m_strValuesColumn = "";
		private String m_strAllLegendColumn = "";
		private String[] m_straAllLegendColumn = null;
		private String m_strAllSecondScaleColumn = "";
		private String[] m_straAllSecondScaleColumn = null;
		private String m_strCategoryColumn = "";
		private boolean m_bSecondScale = false;
		private boolean m_bIsVirtualDataSet = false;
		private String m_sCollections = "";
		private String m_sProperties = "";

		private int m_iMaxValue = 0;
		private int m_iMinValue = 0;
		private String m_strColors = "";
		private boolean m_bDisplayGaugeAsValue = true;
		private String m_strSetTitlesColumn = null;

		private List<StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditions = new ArrayList<StudioReportV2Style.ReportStyleCondition>();

		public ReportTableView(MegaObject mgobjReportTableView) {
			m_tContent = StudioReportV2.TypeOfReusableContent.TABLE;
			m_strReportReusableContentId = mgobjReportTableView.getProp("~H20000000550[_HexaIdAbs]");
			m_strReportReusableContentName = mgobjReportTableView.getProp("~hXFYOdOKsC00[_GUIName]");

			m_mgobjReportTableView = mgobjReportTableView;

			m_mgRoot = m_mgobjReportTableView.getRoot();

			m_strReportTableViewContent = m_mgobjReportTableView.getProp("~LrMqvKTJM5IH[Report Table View Content]");
			m_strReportTableViewGraphic = m_mgobjReportTableView.getProp("~ktMq(NTJMLVH[Report Table View Graphic]");

			MegaCollection mgcollTableSubTotal = m_mgobjReportTableView.getCollection(
					"~)hjZ55wCMjG7[Report Table Subtotal]",
					new Object[] { "~410000000H00[Order]", "~Z20000000D60[Short Name]" });
			for (Iterator i = mgcollTableSubTotal.iterator(); i.hasNext();) {
				MegaObject mgobjTableSubTotal = (MegaObject) i.next();

				m_lReportTableSubTotal.add(new ReportTableSubTotal(mgobjTableSubTotal));
			}

			MegaCollection mgobjColumnDisplayedCollections = m_mgobjReportTableView.getCollection(
					"~W8pNS7OwLbyA[Columns Displayed]",
					new Object[] { "~410000000H00[Order]", "~Z20000000D60[Short Name]" });
			for (Iterator i = mgobjColumnDisplayedCollections.iterator(); i.hasNext();) {
				MegaObject mgobjColumn = (MegaObject) i.next();
				TableColumn column = new TableColumn(mgobjColumn);
				column.setReportTableSubTotal(mgcollTableSubTotal);
				m_lDisplayedColumns.add(column);
			}

			MegaObject mgobjDataSet = null;
			try {
				mgobjDataSet = m_mgobjReportTableView.getCollection("~SIR8cLpEMD6E[Report Data Source]")
						.get(1).getType(null);
			} catch (Exception e) {
				String strMessage = "Report Table View '" + m_mgobjReportTableView.megaField()
				  + "' has no Report DataSource.";
				MegaException e2 = new MegaException(strMessage, MegaException.Mode.APPLICATIF);
				e2.setStackTrace(e.getStackTrace());
				MegaErrorManager.getErrorManager(m_mgobjReportTableView.getRoot()).exceptionReport(e2);
			}
			if (mgobjDataSet != null) {
				if (mgobjDataSet.getType("~1LU9GTYtKP76[Report DataSet Definition]").exists()) {
					m_mgobjReportDataSetDefinition = mgobjDataSet.getType("~1LU9GTYtKP76[Report DataSet Definition]");
				}
			}

			if (m_strReportTableViewContent.contains("G")) {
				MegaPrivateProfile settings = m_mgobjReportTableView.getAttribute(
						"~T000)))yNHQC[_Settings]").getAsPrivateProfile();

				if (settings != null) {
					if (m_strReportTableViewGraphic.equals("P")) {
						MegaPrivateProfile.Section TableChart = settings.getSections().get("TablePieChart");

						if (TableChart != null) {
							m_strLegendColumn = TableChart.getKeyValue("Legend");
							m_strValuesColumn = TableChart.getKeyValue("Values");

							if (!m_strLegendColumn.startsWith("~")) {
								m_strLegendColumn = "~"+m_strLegendColumn;
							}
							m_strLegendColumn = m_mgRoot.getObjectFromID(m_strLegendColumn).getProp(
									"~H20000000550[_HexaIdAbs]");

							if (!m_strValuesColumn.startsWith("~")) {
								m_strValuesColumn = "~"+m_strValuesColumn;
							}
							m_strValuesColumn = m_mgRoot.getObjectFromID(m_strValuesColumn).getProp(
									"~H20000000550[_HexaIdAbs]");
						}

					} else if (m_strReportTableViewGraphic.equals("W")) {
						MegaPrivateProfile.Section TableChart = settings.getSections().get("TableWordCloud");

						if (TableChart != null) {
							m_strLegendColumn = TableChart.getKeyValue("Legend");
							m_strValuesColumn = TableChart.getKeyValue("Values");

							if (!m_strLegendColumn.startsWith("~")) {
								m_strLegendColumn = "~"+m_strLegendColumn;
							}
							m_strLegendColumn = m_mgRoot.getObjectFromID(m_strLegendColumn).getProp(
									"~H20000000550[_HexaIdAbs]");
							if (!m_strValuesColumn.startsWith("~")) {
								m_strValuesColumn = "~"+m_strValuesColumn;
							}
							m_strValuesColumn = m_mgRoot.getObjectFromID(m_strValuesColumn).getProp(
									"~H20000000550[_HexaIdAbs]");
						}
					} else if (!m_strReportTableViewGraphic.equals("G") && !m_strReportTableViewGraphic.equals("S")) {
						MegaPrivateProfile.Section TableChart = settings.getSections().get("Table2DChart");

						if (TableChart != null) {
							m_strAllLegendColumn = TableChart.getKeyValue("Legend");
							m_strAllSecondScaleColumn = TableChart.getKeyValue("Scale2");
							m_strCategoryColumn = TableChart.getKeyValue("Category");

							if (!m_strCategoryColumn.startsWith("~")) {
								m_strCategoryColumn = "~"+m_strCategoryColumn;
							}
							m_strCategoryColumn = m_mgRoot.getObjectFromID(m_strCategoryColumn).getProp(
									"~H20000000550[_HexaIdAbs]");

							if ((m_strAllLegendColumn != null) && (!m_strAllLegendColumn.equals(""))) {
								m_straAllLegendColumn = m_strAllLegendColumn.split(",");
								for (int i = 0; i < m_straAllLegendColumn.length; i++) {
									String strTempId = m_straAllLegendColumn[i];
									if (!strTempId.startsWith("~")) {
										strTempId = "~"+strTempId;
									}
									m_straAllLegendColumn[i] = m_mgRoot.getObjectFromID(strTempId).getProp(
											"~H20000000550[_HexaIdAbs]");
								}
							}

							if ((m_strAllSecondScaleColumn != null) && (!m_strAllSecondScaleColumn.equals(""))) {
								m_straAllSecondScaleColumn = m_strAllSecondScaleColumn.split(",");
								for (int i = 0; i < m_straAllSecondScaleColumn.length; i++) {
									String strTempId = m_straAllSecondScaleColumn[i];
									if (!strTempId.startsWith("~"))
										strTempId = "~"+strTempId;
									m_straAllSecondScaleColumn[i] = m_mgRoot.getObjectFromID(strTempId).getProp(
											"~H20000000550[_HexaIdAbs]");
									m_bSecondScale = true;
								}
							}
						}
					} else {
						MegaPrivateProfile.Section TableChart = null;
						if (m_strReportTableViewGraphic.equals("G")) {
							TableChart = settings.getSections().get("Gauge");
						} else if (m_strReportTableViewGraphic.equals("S")) {
							TableChart = settings.getSections().get("Gauges");
						}

						if (TableChart != null) {
							if (m_strReportTableViewGraphic.equals("G")) {
								m_strValuesColumn = TableChart.getKeyValue("Values");
								if (!m_strValuesColumn.startsWith("~")) {
									m_strValuesColumn = "~"+m_strValuesColumn;
								}
								m_strValuesColumn = m_mgRoot.getObjectFromID(m_strValuesColumn).getProp(
										"~H20000000550[_HexaIdAbs]");
							} else if (m_strReportTableViewGraphic.equals("S")) {

								m_strValuesColumn = TableChart.getKeyValue("Values");
								if (!m_strValuesColumn.startsWith("~")) {
									m_strValuesColumn = "~"+m_strValuesColumn;
								}
								m_strValuesColumn = m_mgRoot.getObjectFromID(m_strValuesColumn).getProp(
										"~H20000000550[_HexaIdAbs]");

								m_strSetTitlesColumn = TableChart.getKeyValue("Titles");
								if (!m_strSetTitlesColumn.startsWith("~")) {
									m_strSetTitlesColumn = "~"+m_strSetTitlesColumn;
								}
								m_strSetTitlesColumn = m_mgRoot.getObjectFromID(m_strSetTitlesColumn).getProp(
										"~H20000000550[_HexaIdAbs]");
							}
							String strMaxValue = TableChart.getKeyValue("MaxValue");
							if (!strMaxValue.equals("")) {
								m_iMaxValue = Integer.parseInt(strMaxValue);
							}

							String strMinValue = TableChart.getKeyValue("MinValue");
							if (!strMinValue.equals("")) {
								m_iMinValue = Integer.parseInt(strMinValue);
							}

							String strDisplayGaugeAsValue = TableChart.getKeyValue("DisplayGaugeAsValue");
							if (!strDisplayGaugeAsValue.equals("")) {
								m_bDisplayGaugeAsValue = strDisplayGaugeAsValue.equals("1");
							}

							String strColors = TableChart.getKeyValue("Colors");
							if (!strColors.equals("")) {
								if (!strColors.contains(":")) {
									String strPreviousColorPosition = "0";
									// Without ':' separators: colours alternate with their percentage positions
									String[] strArray = strColors.split(",");
									for (int i = 0; i < strArray.length; i++) {
										String strColor = strArray[i];

										if (i != 0) {
											m_strColors += ",";
										}

										if (i < strArray.length - 1) {
											String strNextColor = strArray[i + 1];
											if (strNextColor.contains("%") || !strNextColor.contains("#")) {
												strNextColor = strNextColor.replace("%", "");
												m_strColors += strPreviousColorPosition + ":" + strColor.substring(1)
														+ ":" + strNextColor;
												strPreviousColorPosition = strNextColor;

												i++;
											}
										} else {
											if (m_iMaxValue > 0)
												m_strColors += strPreviousColorPosition + ":" + strColor.substring(1)
														+ ":" + m_iMaxValue;
											else if (!m_bDisplayGaugeAsValue)
												m_strColors += strPreviousColorPosition + ":" + strColor.substring(1)
														+ ":" + 100;
											else
												m_strColors += strPreviousColorPosition + ":" + strColor.substring(1)
														+ ":MAX";
										}
									}
								} else {
									m_strColors = strColors;
								}
							}
							m_strColors = m_strColors.replace(" ", "");
						}
					}
				}
			}

			// Filters Part :

			MegaCollection mgCollectionReportFilters = m_mgobjReportTableView.getCollection(
					"~MbJXmSx5M5)K[Report Element Filter]",
					new Object[] { "~410000000H00[Order]", "~Z20000000D60[Short Name]" });
			for (Iterator i = mgCollectionReportFilters.iterator(); i.hasNext();) {
				MegaObject megaObjectFilter = (MegaObject) i.next();

				StudioReportV2Toolbox.ReportFilter reportFilter = new StudioReportV2Toolbox.ReportFilter(megaObjectFilter,
						m_strReportReusableContentId);

				m_lReportFilters.add(reportFilter);
			}

			// Style Conditions
			MegaCollection mgCollectionReportStyleCondition = m_mgobjReportTableView.getCollection(
					"~PCIhkqhWMnYM[Use Style on Condition]",
					new Object[] { "~410000000H00[Order]", "~Z20000000D60[Short Name]" });
			for (Iterator i = mgCollectionReportStyleCondition.iterator(); i.hasNext();) {
				MegaObject mgobjReportStyleCondition = (MegaObject) i.next();

				StudioReportV2Style.ReportStyleCondition reportStyleCondition = new StudioReportV2Style.ReportStyleCondition(
						mgobjReportStyleCondition, mgobjReportTableView,
						StudioReportV2.TypeOfCondition.TABLE);
				m_lReportStyleConditions.add(reportStyleCondition);
			}

			MegaCollection mgCollectionReportGeneralStyle = m_mgobjReportTableView.getCollection(
					"~L5LaknfZMTYN[General Style]",
					new Object[] { "~410000000H00[Order]", "~Z20000000D60[Short Name]" });
			for (Iterator i = mgCollectionReportGeneralStyle.iterator(); i.hasNext();) {
				MegaObject mgobjReportStyleCondition = (MegaObject) i.next();

				StudioReportV2Style.ReportStyleCondition reportStyleCondition = new StudioReportV2Style.ReportStyleCondition(
						mgobjReportStyleCondition, mgobjReportTableView,
						StudioReportV2.TypeOfCondition.TABLE);
				m_lReportStyleConditions.add(reportStyleCondition);
			}
		}


		public ReportTableView(StudioReportV2XML.ReportTableViewXML reportTableXML) {
			m_tContent = StudioReportV2.TypeOfReusableContent.TABLE;
			m_strReportReusableContentId = reportTableXML.m_strTableViewId;
			m_strReportReusableContentName = reportTableXML.m_strTableViewName;

			m_strReportTableViewContent = reportTableXML.m_strReportTableViewContent;
			m_strReportTableViewGraphic = reportTableXML.m_strReportTableViewGraphic;

			m_mgobjReportDataSetInstance = reportTableXML.m_mgobjReportDataSourceInstance;
			m_mgobjReportDataSetDefinition = reportTableXML.m_mgobjReportDataSourceDefinition;

			m_iLineLimit = Integer.parseInt(reportTableXML.m_strLineLimit);

			for (StudioReportV2XML.ReportTableColumnXML column : reportTableXML.m_lReportTableColumnXML) {
				TableColumn newColumn = new TableColumn(column);

				newColumn.setReportTableSubTotal(reportTableXML.m_lReportTableSubTotalXML);

				m_lDisplayedColumns.add(newColumn);
			}

			for (StudioReportV2XML.ReportTableSubTotalXML subtotal : reportTableXML.m_lReportTableSubTotalXML) {
				boolean bHiddenByDefault = true;
				for (TableColumn column : m_lDisplayedColumns) {
					if (column.getOnColumnValueChangeSubTotalIds().contains(subtotal.m_strReportTableSubTotalId)) {
						bHiddenByDefault = false;
						break;
					}
				}
				m_lReportTableSubTotal.add(new ReportTableSubTotal(subtotal, bHiddenByDefault));
			}

			for (StudioReportV2XML.ReportFilterXML filter : reportTableXML.m_lReportFilterXML) {
				StudioReportV2Toolbox.ReportFilter newFilter = new StudioReportV2Toolbox.ReportFilter(filter, m_strReportReusableContentId);

				m_lReportFilters.add(newFilter);
			}

			if (m_strReportTableViewContent.contains("G")) {
				if (m_strReportTableViewGraphic.equals("P")) {
					m_strLegendColumn = reportTableXML.m_strLegend;
					m_strValuesColumn = reportTableXML.m_strValues;
				} else if (m_strReportTableViewGraphic.equals("W")) {
					m_strLegendColumn = reportTableXML.m_strLegend;
					m_strValuesColumn = reportTableXML.m_strValues;
				} else if (!m_strReportTableViewGraphic.equals("G") && !m_strReportTableViewGraphic.equals("S")) {
					m_strAllLegendColumn = reportTableXML.m_strLegend;
					m_strCategoryColumn = reportTableXML.m_strCategory;

					if ((m_strAllLegendColumn != null) && (!m_strAllLegendColumn.equals(""))) {
						m_straAllLegendColumn = m_strAllLegendColumn.split(",");
					}
				} else if (m_strReportTableViewGraphic.equals("G")) {
					m_strValuesColumn = reportTableXML.m_strValues;
				} else if (m_strReportTableViewGraphic.equals("S")) {
					m_strValuesColumn = reportTableXML.m_strValues;
					m_strSetTitlesColumn = reportTableXML.m_strLegend;
				}
			}

			m_bIsVirtualDataSet = reportTableXML.m_bIsVirtualDataSet;
			if (m_bIsVirtualDataSet) {
				m_strVirtualDataSetInstanceId = reportTableXML.m_strVirtualDataSourceInstanceId;
			}

			m_sCollections = reportTableXML.m_sCollections;
			m_sProperties = reportTableXML.m_sProperties;
		}

		public boolean isVirtualDataSet() {
			return m_bIsVirtualDataSet;
		}

		public String getVirtualDataSetId() {
			return m_strVirtualDataSetInstanceId;
		}

		public int getLineLimit() {
			return m_iLineLimit;
		}

		public String getCollections() {
			String tableCollection = this.m_sCollections;
			if (tableCollection.equals("")) {
				tableCollection = "empty";
			}
			return tableCollection;
		}

		public String getProperties() {
			String tableProperties = this.m_sProperties;
			if (tableProperties.equals("")) {
				tableProperties = "empty";
			}
			return tableProperties;
		}

		public MegaObject getReportTableViewMegaObject() {

			return m_mgobjReportTableView;
		}

		public List<StudioReportV2Style.ReportStyleCondition> getReportStyleConditions() {
			return m_lReportStyleConditions;
		}

		public List<ReportTableSubTotal> getReportTableSubTotal() {
			return m_lReportTableSubTotal;
		}

		public String getLegendColumn() {
			return m_strLegendColumn;
		}

		public String getValuesColumn() {
			return m_strValuesColumn;
		}

		public String getTitlesColumn() {
			return m_strSetTitlesColumn;
		}

		public String[] getAllLegendColumn() {
			return m_straAllLegendColumn;
		}

		public String[] getAllSecondScaleColumn() {
			return m_straAllSecondScaleColumn;
		}

		public String getCategoryColumn() {
			return m_strCategoryColumn;
		}

		public boolean hasSecondScale() {
			return m_bSecondScale;
		}

		public int getMaxValue() {
			return m_iMaxValue;
		}

		public int getMinValue() {
			return m_iMinValue;
		}

		public boolean isDisplayGaugeAsValue() {
			return m_bDisplayGaugeAsValue;
		}

		public String getColorZones() {
			return m_strColors;
		}

		public MegaObject getDataSet() {
			return m_mgobjReportDataSetInstance;
		}

		public MegaObject getDataSetDefinition() {
			return m_mgobjReportDataSetDefinition;
		}

		public List<TableColumn> getDisplayedColumns() {
			return m_lDisplayedColumns;
		}

		public String getReportTableViewContent() {
			return m_strReportTableViewContent;
		}

		public String getReportTableViewGraphic() {
			return m_strReportTableViewGraphic;
		}
	}

	static StudioReportV2.TypeOfItem getDataSetItemType(MegaObject megaObject) {
		StudioReportV2.TypeOfItem result = null;
		MegaObject item = megaObject.getType(null);
		String metaFormat = "";
		String metaType = "";

		if (item.getType("~yklXYXArK5EA[Report DataSet Collection]").exists()) {
			result = StudioReportV2.TypeOfItem.COLLECTION;
		} else {
			result = StudioReportV2.TypeOfItem.PROPERTY;

			if (item.getProp("~arWnMSjzKHWL[Property type]").equals("2")) {
				result = StudioReportV2.TypeOfItem.NUMINT;
			} else {
				if (item.getProp("~arWnMSjzKHWL[Property type]").equals("1")) {
					metaFormat = item.getProp("~S10000000n10[MetaAttribute Format]");
					metaType = item.getProp("~Q10000000f10[MetaAttribute Type]");
				} else {
					MegaCollection megaCollectionMetaAttribute = item.getCollection("~DesjBwSxK5HG[MetaAttribute]");
					MegaObject metaAttribute = megaCollectionMetaAttribute.get(1);
					if (metaAttribute.exists()) {
						metaFormat = metaAttribute.getProp("~S10000000n10[MetaAttribute Format]");
						metaType = metaAttribute.getProp("~Q10000000f10[MetaAttribute Type]");
					} else {
						MegaCollection megaCollectionTag = item.getCollection("~ntVivNBKLzQG[TaggedValue]");
						MegaObject tag = megaCollectionTag.get(1);
						if (tag.exists()) {
							metaFormat = tag.getProp("~S10000000n10[MetaAttribute Format]");
							metaType = tag.getProp("~Q10000000f10[MetaAttribute Type]");
						}
					}
				}

				if (((metaFormat.equals("F")) || (metaFormat.equals("T")))
						&& (item.getProp("~arWnMSjzKHWL[Property type]").equals("1"))) {
					result = StudioReportV2.TypeOfItem.COMPUTEDENUM;
				} else {
					if ((metaFormat.equals("F")) || (metaFormat.equals("T"))) {
						result = StudioReportV2.TypeOfItem.ENUM;
					} else {
						if (metaFormat.equals("C")) {
							if (metaType.equals("C"))
								result = StudioReportV2.TypeOfItem.CURRENCYTYPECURRENCY;
							else
								result = StudioReportV2.TypeOfItem.CURRENCY;
						} else if (metaFormat.equals("P")) {
							result = StudioReportV2.TypeOfItem.PERCENTILE;
						} else if (metaFormat.equals("O")) {
							result = StudioReportV2.TypeOfItem.OBJECT;
						}
					}
				}
				if (metaType.equals("1")) {
					result = StudioReportV2.TypeOfItem.BOOLEAN;
				} else if ((metaType.equals("D")) || (metaType.equals("W")) || (metaType.equals("U"))) {
					result = StudioReportV2.TypeOfItem.DATE;
				} else if (metaType.equals("A")) {
					result = StudioReportV2.TypeOfItem.VARCHAR;
				} else if (((metaFormat.equals("S")) || (metaFormat.equals(""))) && ((metaType.equals("S")) || (metaType.equals("L")))) {
					result = StudioReportV2.TypeOfItem.NUMINT;
				} else if (((metaFormat.equals("S")) || (metaFormat.equals(""))) && (metaType.equals("X"))) {
					result = StudioReportV2.TypeOfItem.STRING;
				}
			}
		}
		return result;
	}

	/**
	 * Returns the html value of the computed enum item specified by its
	 * translation.
	 * 
	 * @param comObject
	 * @param root
	 * @param object
	 * @param enumName
	 * @param itemTranslation
	 * @param translateValue
	 * @return
	 */
	public static Item getComputedEnumItem(MegaCOMObject comObject, MegaRoot root, MegaObject object, String enumName,
			String itemTranslation, boolean translateValue) {
		Text item = new Text("", false);
		boolean found = false;
		String val = null;

		// 1/ check if it is a meta value list -> use studio environment
		MegaObject oEnumeration = root.getCollection("~O20000000Y10[MetaAttribute]", new Object[0]).get(enumName);
		MegaCollection cAttributeValues;
		if (oEnumeration.exists())
			cAttributeValues = oEnumeration.getCollection("~(0000000C830[MetaAttributeValue]", new Object[0]);
		else
			// 2/ Otherwise use the object environment
			cAttributeValues = object.getCollection("~LOTx87GkEjmT[Property Literal Value]", new Object[0]);

		for (int i = 1; i <= cAttributeValues.size() && !found; i++) {
			// Get internal value of item specified by its translation
			val = StudioReportV2Toolbox.getInternalValueFromValueName(object, itemTranslation);
			if (cAttributeValues.get(i).getProp("~L20000000L50[Internal Value]").equals(val)) {
				MegaObject oPicture = cAttributeValues.get(i).getCollection("~vBwTyQyoEHHC[MetaPicture]", new Object[0])
						.get(1);
				if (oPicture.exists()) {
					found = true;
					String itemTransComment = "<!--" + val + "-->";
					String itemIcon = "<img src=\""
							+ AnalysisRenderingToolbox.getObjectIconURL(oPicture, comObject) + "\"/>&nbsp;";
					// Release picture object
					oPicture.release();
					// Add picture + item translation as a text item
					item = new Text(itemTransComment + itemIcon + itemTranslation, false);
					item.isHtml(true);
				} else {
					found = true;
					String itemTransComment = "<!--" + val + "-->";
					item = new Text(itemTransComment + itemTranslation, false);
					item.isHtml(true);
				}
			}
		}
		return item;
	}

	/**
	 * Returns the id of the meta class (as a string) of a report data set in
	 * populating collections
	 * 
	 * @param oReportDataSet
	 *            Report Data Set
	 * @return ID of the meta class on which population collection is based
	 */
	public static String getMetaClassIDFromReportDataSetCollection(MegaObject oReportDataSet) {
		String metaClassID = "";

		MegaObject oMetaClass = null;
		// 1. Check if the report data refers to a population collection
		MegaCollection cPopulatingColl = oReportDataSet.getCollection("~Y8J9GoowKrx4[Populating Collection Parameter]",
				new Object[0]);
		if (cPopulatingColl.size() > 0) {
			oMetaClass = cPopulatingColl.get(1).getCollection("~KOTxwFGkELDU[Collection Type]", new Object[0]).get(1);
			if (oMetaClass.exists())
				metaClassID = oMetaClass.megaUnnamedField();
		} else {
			// 2/ Check if the report data refers to a simple query
			MegaCollection cPopulatingQuery = oReportDataSet.getCollection("~bilXTsArKTmA[Populating Query]",
					new Object[0]);
			if (cPopulatingQuery.size() > 0) {
				oMetaClass = cPopulatingQuery.get(1).getCollection("~KOTxwFGkELDU[Collection Type]", new Object[0])
						.get(1);
				if (oMetaClass.exists())
					metaClassID = oMetaClass.megaUnnamedField();
			} else {
				// 3/ Check if the report data refers to a populating MetaAssociationEnd
				MegaCollection cPopulatingMetaAssociationEnd = oReportDataSet
						.getCollection("~fjlXcsArK9qA[Populating MetaAssociationEnd]", new Object[0]);
				if (cPopulatingMetaAssociationEnd.size() > 0) {
					// Get the meta class of the first meta association end in the collection
					oMetaClass = cPopulatingMetaAssociationEnd.get(1)
							.getCollection("~j0000000C420[MetaClass]", new Object[0]).get(1);
					if (oMetaClass.exists())
						metaClassID = oMetaClass.megaUnnamedField();
				}

				// 4/ Check if the report data refers to a target MetaClass, which takes
				// precedence
				MegaCollection cTargetMetaClass = oReportDataSet.getCollection("~tllXvtArKrtA[Target MetaClass]",
						new Object[0]);
				if (cTargetMetaClass.size() > 0) {
					metaClassID = cTargetMetaClass.get(1).megaUnnamedField();
				}
			}
		}

		return metaClassID;
	}

	/**
	 * Checks whether a data is numeric or not
	 * 
	 * @param data
	 *            number to check
	 * @return <code>true</code> if <code>data</code>is a number
	 */
	public static boolean isDoubleValue(String data) {
		// NumberUtils doesn't manage number ending with dot
		String _data = data;
		if (data.endsWith("."))
			_data += "0";
		return NumberUtils.isNumber(_data);
	}

	/**
	 * Returns the item value of the given name. The type 'display' value is used by
	 * default
	 * 
	 * @param object
	 *            the source object
	 * @param itemName
	 *            the item name
	 * @param itemType
	 *            the type of item (COLLECTION, OBJECT, PROPERTY, PERCENTILE,
	 *            CURRENCY, NUMINT, VARCHAR, CURRENCYTYPECURRENCY) for specific
	 *            managements
	 * @return the value
	 */
	public static String getValue(MegaObject object, String itemName, StudioReportV2.TypeOfItem itemType) {
		String val = "";
		if (itemType.equals(StudioReportV2.TypeOfItem.COLLECTION) || itemType.equals(StudioReportV2.TypeOfItem.OBJECT)
				|| itemType.equals(StudioReportV2.TypeOfItem.PROPERTY)
				|| itemType.equals(StudioReportV2.TypeOfItem.PERCENTILE)
				|| itemType.equals(StudioReportV2.TypeOfItem.CURRENCY)
				|| itemType.equals(StudioReportV2.TypeOfItem.NUMINT)
				|| itemType.equals(StudioReportV2.TypeOfItem.VARCHAR)) {
			val = object.getProp(itemName);
			if (itemType.equals(StudioReportV2.TypeOfItem.VARCHAR) && val.contains("\\rtf1")) {
				val = object.getRoot().currentEnvironment().toolkit().convertRTFToHTML(
						object.getRoot().currentEnvironment().getCurrentLanguage(), val);
			}
		} else if (itemType.equals(StudioReportV2.TypeOfItem.CURRENCYTYPECURRENCY)) {
			val = (String) object.getProp(itemName, "display");
			Pattern p = Pattern.compile("[^(\\d | \\.)]");
			if (val.length() != 0)
				val = p.matcher(val).replaceAll("").replaceAll(" ", "");
		} else {
			val = (String) object.getProp(itemName, "display");
		}
		return val;
	}

	/**
	 * Returns the item value of the given name. The type 'display' value is used by
	 * default
	 * 
	 * @param object
	 *            the source object
	 * @param oItem
	 *            the item
	 * @param itemType
	 *            the type of item (COLLECTION, OBJECT, PROPERTY, PERCENTILE,
	 *            CURRENCY, NUMINT, VARCHAR, CURRENCYTYPECURRENCY) for specific
	 *            managements
	 * @return the value
	 */
	public static String getValue(MegaObject object, MegaObject oItem, StudioReportV2.TypeOfItem itemType) {
		String val = "";
		if (oItem.exists())
			val = getValue(object, oItem.megaField(), itemType);
		return val;
	}

	/**
	 * Returns an object edition property for the given edition type
	 * 
	 * @param objectID
	 *            the object id
	 * @param propID
	 *            the property id
	 * @param editionType
	 *            the edition type
	 * @return the object edition property
	 */
	public static MegaObjectProperty getObjectEditionProperty(String objectID, String propID, String editionType) {
		MegaObjectProperty p = null;
		switch (editionType) {
		case "I":
			// Interactive edition of an incontextual meta class
			p = new MegaObjectProperty(objectID, propID, true, true);
			break;
		case "N":
			// No interactive edition of an incontextual meta class
			p = new MegaObjectProperty(objectID, propID, true, false, null);
			break;
		case "M":
			// Default edition type
		default:
			p = new MegaObjectProperty(objectID, propID);
			break;
		}
		return p;
	}




}
