package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.util.MegaCurrencyToolkit;
import com.pribenia.modeling.api.util.MegaErrorManager;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StudioReportV2Data {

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
			
			return (Item)item;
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
	
}
