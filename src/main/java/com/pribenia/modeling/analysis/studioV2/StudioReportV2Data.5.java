package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.BlankItem;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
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
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaCurrencyToolkit;
import com.pribenia.modeling.api.util.MegaErrorManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StudioReportV2Data {

	public static class PropertyRefData {
		public String m_strRef = "";
		public String m_strRefFromRef = "";
		public String m_strAssociationEnd = "";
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
		if (mode != 2 && mode != 0) {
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
							String strValue2 = (String) aValues.get(iVerif).getValues().get(recIndex);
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
							String strValueA = (String) aValues.get(iValueChange).getValues().get(iValueChange2);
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
							String strValueA = (String) aValues.get(iValueChange2).getValues().get(recIndex);
							String strValueB = (String) aValues.get(iValueChange2 + 1).getValues().get(recIndex);
							boolean bIsPureCompare = aSorted.get(iSort).getTypeOfDisplay().equals(StudioReportV2.TypeOfDisplay.NUM);
							boolean bSwap = false;

							if (aConcordance.get(iValueChange2).booleanValue()) {

								if (aTableColumn.get(recIndex).getTypeOfItem().equals(StudioReportV2.TypeOfItem.DATE)) {
									String strPreviousA = (String) aValues.get(iValueChange2).getInternalValues().get(recIndex);
									String strPreviousB = (String) aValues.get(iValueChange2 + 1).getInternalValues().get(recIndex);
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
								String strValueA = (String) aValuesBis.get(iRowBis).getValues().get(iColonne);
								String strValueB = "";
								if (iRowBis == (iRowBis2 - 1))
									strValueB = "#LAST VALUE UNDEFINED#";
								else if (aValuesBis.get(iRowBis + 1).getType().equals(StudioReportV2.TypeOfRow.VALUE))
									strValueB = (String) aValuesBis.get(iRowBis + 1).getValues().get(iColonne);
								else { // n+1 is subtotal: look for the next value row
									for (int nbInside = iRowBis; nbInside < iRowBis2; nbInside++) {
										if (nbInside == (iRowBis2 - 1)) {
											strValueB = "#LAST VALUE UNDEFINED#";
										} else if (aValuesBis.get(nbInside + 1).getType().equals(StudioReportV2.TypeOfRow.VALUE)) {
											strValueB = (String) aValuesBis.get(nbInside + 1).getValues().get(iColonne);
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

							String strCurrent = (String) row.getValues().get(iQuadrillage);
							String strREF = ((PropertyRefData) row.getValueRefs().get(iQuadrillage)).m_strRef;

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
								String strCur = (String) row.getValues().get(iColonne);
								String strNext;
								if (iiRowBis == (iRowTot - 1))
									strNext = "#LAST VALUE UNDEFINED#";
								else if (aValues.get(iiRowBis + 1).getType().equals(StudioReportV2.TypeOfRow.VALUE))
									strNext = (String) aValues.get(iiRowBis + 1).getValues().get(iColonne);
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
													PropertyRefData oRef = (PropertyRefData) row.getValueRefs().get(iColonne);
													if (!oRef.m_strRef.equals("") && !groupColumn.getPropertyField().equals("")) {
														if (!oRef.m_strRefFromRef.equals("") && !oRef.m_strAssociationEnd.equals("")) {
															iItem = new MegaObjectProperty((String) root.getObjectFromID("~" + oRef.m_strRefFromRef).getCollection(oRef.m_strAssociationEnd, new Object[0]).get("~" + oRef.m_strRef).invokeFunction("getPath", new Object[0]), groupColumn.getPropertyField(), false, null);
														} else {
															iItem = new MegaObjectProperty("~" + oRef.m_strRef, groupColumn.getPropertyField(), false, null);
														}
														bOneCaseSuceeded = true;
													}
												} else if (bEnumComputedTmp && !((PropertyRefData) row.getValueRefs().get(iColonne)).m_strRef.equals("")
														&& !groupColumn.getPropertyField().equals("")) {
													iItem = getComputedEnumItem(comObject, root, groupColumn.getDataSetItem(), groupColumn.getPropertyField(), (String) row.getValues().get(iColonne), true);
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
														iItem = new Text((String) row.getValues().get(iColonne), false);
														if (groupColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.VARCHAR)) {
															((Text) iItem).isHtml(true);
														}
													}
												}
												aValues.get(iRowSUM - 1).setItem(iColonne, new ItemInArray(iRowSUM, iColonne + 1, nLoinBis, iItem));
											} else {
												MegaObjectProperty objectEditionProperty = getObjectEditionProperty("~" + (String) row.getValues().get(iColonne), "~Z20000000D60[Short Name]", groupColumn.getObjectEditionMode());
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
											String strValue = (String) row.getValues().get(iColonne);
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
											String strValue = (String) row.getValues().get(iColonne);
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
								String strCurCol = (String) row.getValues().get(iColonne);
								String strSubTitle = "";
								if (bShowValueChange)
									strSubTitle = row.getReportTableSubTotal().getTitleDisplay();

								Item viewSubAdd = getFunctionText(comObject, root, row, groupColumn, strCurCol, bIsCurrency, bIsPercentile, strSubTitle);
								viewSubAdd.getItemRenderer().addParameter("color", "DCDCDC");

								aValues.get(iRowSUM - 1).setItem(iColonne, new ItemInArray(iRowSUM, iColonne + 1, 1, viewSubAdd));

								iRowSUM = iRowSUM + 1;
							} else if (row.getType().equals(StudioReportV2.TypeOfRow.GRANDTOTAL)) {
								String strCurCol = (String) row.getValues().get(iColonne);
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
								String strCur = (String) row.getValues().get(iColonne);
								String strCurREF = ((PropertyRefData) row.getValueRefs().get(iColonne)).m_strRef;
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
													PropertyRefData oRef = (PropertyRefData) row.getValueRefs().get(iColonne);
													if (!oRef.m_strRef.equals("") && !groupColumn.getPropertyField().equals("")) {
														if (!oRef.m_strRefFromRef.equals("") && !oRef.m_strAssociationEnd.equals("")) {
															iItem = new MegaObjectProperty((String) root.getObjectFromID("~" + oRef.m_strRefFromRef).getCollection(oRef.m_strAssociationEnd, new Object[0]).get("~" + oRef.m_strRef).invokeFunction("getPath", new Object[0]), groupColumn.getPropertyField(), false, null);
														} else {
															iItem = new MegaObjectProperty("~" + oRef.m_strRef, groupColumn.getPropertyField(), false, null);
														}
														bOneCaseSuceeded = true;
													}
												} else if (bEnumComputedTmp && !((PropertyRefData) row.getValueRefs().get(iColonne)).m_strRef.equals("")
														&& !groupColumn.getPropertyField().equals("")) {
													iItem = getComputedEnumItem(comObject, root, groupColumn.getDataSetItem(), groupColumn.getPropertyField(), (String) row.getValues().get(iColonne), true);
													bOneCaseSuceeded = true;
												}
												if (!bOneCaseSuceeded) {
													iItem = new Text((String) row.getValues().get(iColonne), false);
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
											String strValue = (String) row.getValues().get(iColonne);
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
											String strValue = (String) row.getValues().get(iColonne);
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
								String strCurCol = (String) row.getValues().get(iColonne);
								String strSubTitle = "";
								if (bShowValueChange)
									strSubTitle = row.getReportTableSubTotal().getTitleDisplay();

								Item viewSubAdd = getFunctionText(comObject, root, row, groupColumn, strCurCol, bIsCurrency, bIsPercentile, strSubTitle);
								viewSubAdd.getItemRenderer().addParameter("color", "DCDCDC");

								aValues.get(iRowSUM - 1).setItem(iColonne, new ItemInArray(iRowSUM, iColonne + 1, 1, viewSubAdd));

								iRowSUM = iRowSUM + 1;
							} else if (row.getType().equals(StudioReportV2.TypeOfRow.GRANDTOTAL)) {
								String strCurCol = (String) row.getValues().get(iColonne);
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
									String strTmp = (String) row.getValues().get(iColonne);
									if (!strTmp.equals("")) {
										Item iItem = null;
										if (!groupColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION)
												&& !groupColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.OBJECT)) {

											boolean bEnumTmp = groupColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM);
											boolean bEnumComputedTmp = groupColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COMPUTEDENUM);
											boolean bBooleanTmp = groupColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.BOOLEAN);
											boolean bOneCaseSuceeded = false;

											if (bEnumTmp) {
												PropertyRefData oRef = (PropertyRefData) row.getValueRefs().get(iColonne);
												if (!oRef.m_strRef.equals("") && !groupColumn.getPropertyField().equals("")) {

													if (!oRef.m_strRefFromRef.equals("") && !oRef.m_strAssociationEnd.equals("")) {
														iItem = new MegaObjectProperty((String) root.getObjectFromID("~" + oRef.m_strRefFromRef).getCollection(oRef.m_strAssociationEnd, new Object[0]).get("~" + oRef.m_strRef).invokeFunction("getPath", new Object[0]), groupColumn.getPropertyField(), false, null);
													} else {
														iItem = new MegaObjectProperty("~" + oRef.m_strRef, groupColumn.getPropertyField(), false, null);
													}
													bOneCaseSuceeded = true;
												}
											} else if (bEnumComputedTmp && !((PropertyRefData) row.getValueRefs().get(iColonne)).m_strRef.equals("")
													&& !groupColumn.getPropertyField().equals("")) {
												iItem = getComputedEnumItem(comObject, root, groupColumn.getDataSetItem(), groupColumn.getPropertyField(), (String) row.getValues().get(iColonne), true);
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
													iItem = new Text((String) row.getValues().get(iColonne), false);
													if (groupColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.VARCHAR)) {
														((Text) iItem).isHtml(true);
													}
												}
											}
										} else {
											iItem = getObjectEditionProperty("~" + (String) row.getValues().get(iColonne), "~Z20000000D60[Short Name]", groupColumn.getObjectEditionMode());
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
										String strValue = (String) row.getValues().get(iColonne);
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
										String strValue = (String) row.getValues().get(iColonne);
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
								String strCurCol = (String) row.getValues().get(iColonne);
								String strSubTitle = "";
								if (bShowValueChange)
									strSubTitle = row.getReportTableSubTotal().getTitleDisplay();

								Item viewSubAdd = getFunctionText(comObject, root, row, groupColumn, strCurCol, bIsCurrency, bIsPercentile, strSubTitle);
								viewSubAdd.getItemRenderer().addParameter("color", "DCDCDC");

								aValues.get(nLoinBis - 1).setItem(iColonne, new ItemInArray(nLoinBis, iColonne + 1, 1, viewSubAdd));
							} else if (row.getType().equals(StudioReportV2.TypeOfRow.GRANDTOTAL)) {
								String strCurCol = (String) row.getValues().get(iColonne);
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
						if (mode != 2 && mode != 0) {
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
						if (mode != 2 && mode != 0) {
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
					if (mode != 2 && mode != 0) {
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
}
