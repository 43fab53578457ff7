package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StudioReportV2Toolbox {

	public static class ReportFilter {

		private MegaObject m_mgobjReportFilterSource = null;
		private String m_strContentAndDataSource = "";
		private String m_strBindedContentsAndDataSets = "";
		private MegaRoot m_mgRoot;
		private MegaObject m_mgobjDataSource;
		private MegaObject m_mgobjReportDataSourceItem;
		private MegaCollection m_mgcolReportGraphLayer;
		private String m_strReportFilterID;
		private String m_strReportFilterName;
		private String m_strViewId;
		private boolean m_bNonImmediateRefresh = false;
		private String m_strVisibility = "RW";
		private String m_strValueInferiorTo = "UNDEFINED";
		private String m_strValueSuperiorTo = "UNDEFINED";
		private String m_strValue = "UNDEFINED";
		private String m_strShowEmptyValues = "Default";
		private MegaObject m_mgobjObject = null;
		private MegaCollection m_mgcolObjects = null;
		private TypeOfItemToolbox m_tTypeOfItemToolbox;
		private TypeOfDataSource m_tTypeOfDataSource;
		private boolean m_bFilterInitialized = false;
		private List<ReportFilter> m_lDuplicateFilters = null;
		private boolean m_bIsDuplicate = false;

		public void setReportGraphLayer() {
			m_mgcolReportGraphLayer = m_mgRoot.getSelection("");

			if (m_mgobjReportDataSourceItem.getType("~PDpaZWvgRjrT[GraphSet Field Definition]").exists()) {
				MegaCollection mgcolReportGraphProperties = m_mgobjReportDataSourceItem.getType(null)
						.getCollection("~h)9sRWVqRvn5[Report Graph Property]");

				for (Iterator<MegaObject> itreportGraphProperty = mgcolReportGraphProperties
						.iterator(); itreportGraphProperty.hasNext();) {
					MegaObject mgobjReportGraphProperty = itreportGraphProperty.next();
					if (!mgobjReportGraphProperty.getType(null).getProp("~fvKjDJz(Rn)S[Report Graph Property Display]")
							.equals("N")) {
						MegaCollection mgcolReportGraphPropertyOwner = mgobjReportGraphProperty.getType(null)
								.getCollection("~jpZNAD7vRD2D[Report Graph Property Owner]");

						for (Iterator<MegaObject> itReportGraphPropertyOwner = mgcolReportGraphPropertyOwner
								.iterator(); itReportGraphPropertyOwner.hasNext();) {
							MegaObject mgobjReportGraphPropertyOwner = itReportGraphPropertyOwner.next();

							if (mgobjReportGraphPropertyOwner.getType("~)y9sHTVqRvZ5[Report Graph Node]").exists()) {
								m_mgcolReportGraphLayer
										.insert(mgobjReportGraphPropertyOwner.getType(null)
												.getCollection("~YPosSBkqRjqA[Report Graph Layer]"));
							} else if (mgobjReportGraphPropertyOwner.getType("~4y9sMJVqR9O5[Report Graph Arc]")
									.exists()) {
								m_mgcolReportGraphLayer.insert(mgobjReportGraphPropertyOwner.getType(null)
										.getCollection("~kQoslDkqR90B[Report Graph Layer]"));
							}
						}
					}
				}
			} else if (m_mgobjReportDataSourceItem.getType("~YJniMLRORX43[GraphSet Node Definition]").exists()) {
				MegaCollection mgcolReportGraphNodes = m_mgobjReportDataSourceItem.getType(null)
						.getCollection("~GRos1CkqRDvA[Report Graph Node]");

				for (Iterator<MegaObject> itreportGraphNode = mgcolReportGraphNodes.iterator(); itreportGraphNode
						.hasNext();) {
					MegaObject mgobjReportGraphNode = itreportGraphNode.next();

					m_mgcolReportGraphLayer.insert(
							mgobjReportGraphNode.getType(null).getCollection("~YPosSBkqRjqA[Report Graph Layer]"));
				}
			}
		}

		/**
		 * Gets Report Graph Layers of Report Filter Graph Node or Report Filter Graph Arc or Report
		 * Filter Graph Property.
		 *
		 * @return MegaCollection type of Collection of Report Graph Layer. In graph case.
		 */
		public MegaCollection getReportGraphLayer() {
			return m_mgcolReportGraphLayer;
		}

		/**
		 * Sets the ContentAndDataSource
		 * 
		 * @param p_strContentAndDataSource
		 */
		public void setContentAndDataSource(String p_strContentAndDataSource) {
			m_strContentAndDataSource = p_strContentAndDataSource;
		}

		/**
		 * Gets the ContentAndDataSource
		 * 
		 * @return the ContentAndDataSource
		 */
		public String getContentAndDataSource() {
			return m_strContentAndDataSource;
		}

		/**
		 * Sets the BindedContentsAndDataSets
		 * 
		 * @param p_strBindedContentsAndDataSets
		 */
		public void setBindedContentsAndDataSets(String p_strBindedContentsAndDataSets) {
			m_strBindedContentsAndDataSets = p_strBindedContentsAndDataSets;
		}

		/**
		 * Gets the BindedContentsAndDataSets
		 * 
		 * @return the BindedContentsAndDataSets
		 */
		public String getBindedContentsAndDataSets() {
			return m_strBindedContentsAndDataSets;
		}

		/**
		 * Gets the Report Reusable Content ID related to this filter
		 *
		 * @return the Report Reusable Content ID related
		 */
		public String getReportReusableContentId() {
			return m_strViewId;
		}

		/**
		 * Gets the Report DataSource of this Filter (can be a DataSet or GraphSet)
		 *
		 * @return the Report DataSet or GraphSet related (this depend on the DataSource Type)
		 */
		public MegaObject getReportDataSource() {
			return m_mgobjDataSource;
		}

		/**
		 * Gets the Type of the Report DataSource of this Filter
		 *
		 * @return the Report DataSet or GraphSet type related (eg GRAPHSET)
		 */
		public TypeOfDataSource getTypeOfDataSource() {
			return m_tTypeOfDataSource;
		}

		/**
		 * Gets the Report DataSource Item of this Report Filter (can be a DataSet or GraphSet elem)
		 *
		 * @return the Report DataSet or GraphSet elem related
		 */
		public MegaObject getReportDataSourceItem() {
			return m_mgobjReportDataSourceItem;
		}

		/**
		 * Sets the Duplicate Filter boolean value.
		 *
		 * @param p_bIsDuplicate boolean value to set
		 */
		public void setDuplicate(boolean p_bIsDuplicate) {
			m_bIsDuplicate = p_bIsDuplicate;
		}

		/**
		 * Gets the Duplicate Filter boolean value.
		 * 
		 * @see #setDuplicate(boolean)
		 *
		 * @return the Duplicate Filter boolean value
		 */
		public boolean isDuplicate() {
			return m_bIsDuplicate;
		}

		/**
		 * Add a Duplicate Filter into the List
		 * 
		 * @see #setDuplicate(boolean)
		 *
		 * @param p_rFilter filter to add
		 */
		public void addDuplicateFilter(ReportFilter p_rFilter) {
			if (m_lDuplicateFilters == null)
				m_lDuplicateFilters = new ArrayList<>();

			m_lDuplicateFilters.add(p_rFilter);
		}

		/**
		 * Gets the Duplicate Filters List
		 * 
		 * @see #setDuplicate(boolean)
		 *
		 * @return the Duplicate Filters List
		 */
		public List<ReportFilter> getDuplicateFilters() {
			return m_lDuplicateFilters;
		}

		/**
		 * Gets the the visibility of this Report Filter
		 *
		 * @return the visibility of this Report Filter : RW (Read-Write), RO (Read only), H (Hidden)
		 */
		public String getVisibility() {
			return m_strVisibility;
		}

		/**
		 * Sets this Report Filter as "Hidden"
		 *
		 * @see #getVisibility
		 */
		public void hideFilter() {
			m_strVisibility = "H";
		}

		/**
		 * Sets this Report Filter initialized filter with saved values
		 *
		 * @param p_strInitializedFilterByValues contains initialized filter values if defined
		 */
		public void setImmediateRefreshValue(String p_strInitializedFilterByValues) {
			m_bFilterInitialized = false;
			String[] filterTabOfValues = p_strInitializedFilterByValues.split("##");
			if (filterTabOfValues.length == 3) {
				String[] arrFilterValues = filterTabOfValues[2].split("&_&");

				for (String strSingleFilterValue : arrFilterValues) {
					String[] strFilterValues = strSingleFilterValue.split("%_%");
					if (strFilterValues[0].equals(m_strReportFilterID)) {
						for (int i = 1; i < strFilterValues.length; i++) {
							String strSingleFilterValueMembership = strFilterValues[i];
							String strSFVMembershipResult = strSingleFilterValueMembership.substring(0, 3);
							String strSFVMembershipContent = strSingleFilterValueMembership.substring(3);

							switch (strSFVMembershipResult) {
							case "IT_":
								if (!strSFVMembershipContent.equals("")) {
									if (!StudioReportV2Toolbox.isExtJSDisplay(m_mgRoot)
											&& m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE)) {
										m_strValueInferiorTo = getDateInFormat(m_mgRoot, strSFVMembershipContent,
												"yyyy/mm/dd", "yyyy/MM/dd HH:mm:ss");
										m_bFilterInitialized = true;
									} else {
										m_strValueInferiorTo = strSFVMembershipContent;
										m_bFilterInitialized = true;
									}
								} else
									m_strValueInferiorTo = "UNDEFINED";
								break;
							case "ST_":
								if (!strSFVMembershipContent.equals("")) {
									if (!StudioReportV2Toolbox.isExtJSDisplay(m_mgRoot)
											&& m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE)) {
										m_strValueSuperiorTo = getDateInFormat(m_mgRoot, strSFVMembershipContent,
												"yyyy/mm/dd", "yyyy/MM/dd HH:mm:ss");
										m_bFilterInitialized = true;
									} else {
										m_strValueSuperiorTo = strSFVMembershipContent;
										m_bFilterInitialized = true;
									}
								} else
									m_strValueSuperiorTo = "UNDEFINED";
								break;
							case "VA_":
								if (!strSFVMembershipContent.equals("")) {
									if (!StudioReportV2Toolbox.isExtJSDisplay(m_mgRoot)
											&& m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.DATE)) {
										m_strValue = getDateInFormat(m_mgRoot, strSFVMembershipContent,
												"yyyy/mm/dd", "yyyy/MM/dd HH:mm:ss");
										m_bFilterInitialized = true;
									} else {
										m_strValue = strSFVMembershipContent;
										m_bFilterInitialized = true;
									}
								} else
									m_strValue = "UNDEFINED";
								break;
							case "EV_":
								if (!strSFVMembershipContent.equals("")) {
									m_strShowEmptyValues = strSFVMembershipContent;
									if (!strSFVMembershipContent.equalsIgnoreCase("Default"))
										m_bFilterInitialized = true;
								}
								break;
							case "OB_":
								if (!strSFVMembershipContent.equals("")) {
									m_mgobjObject = m_mgRoot.getObjectFromID(strSFVMembershipContent);
									m_bFilterInitialized = true;
								} else
									m_mgobjObject = null;
								break;
							case "CO_":
								if (!strSFVMembershipContent.equals("")) {
									String[] arrObjectsValues = strSFVMembershipContent.split(",");
									m_mgcolObjects = m_mgRoot.getSelection("");
									for (String strObjectId : arrObjectsValues) {
										if (!strObjectId.equals(""))
											m_mgcolObjects.insert(m_mgRoot.getObjectFromID(strObjectId));
									}
									m_bFilterInitialized = true;
								} else
									m_mgcolObjects = null;
								break;
							}
						}
					}
				}
			}
		}

		/**
		 * Return the Name of the report filter
		 *
		 * @return Name of the report filter
		 */
		public String getReportFilterName() {
			return m_strReportFilterName;
		}

		/**
		 * Return the ID of the report filter
		 *
		 * @return ID of the report filter
		 */
		public String getReportFilterID() {
			return m_strReportFilterID;
		}

		/**
		 * Return a boolean TRUE if filter is Non Immediate Refresh
		 *
		 * @return TRUE if filter is Non Immediate Refresh
		 */
		public boolean isNonImmediateRefresh() {
			return m_bNonImmediateRefresh;
		}

		/**
		 * Return the current status (initialized or not) of the filter
		 *
		 * @return TRUE if filter was initialized by checking Immediate Refresh Value
		 * @see #setImmediateRefreshValue
		 */
		public boolean isFilterInitialized() {
			return m_bFilterInitialized;
		}

		/**
		 * Return the Report Filter Source linked to Filter related
		 *
		 * @return the Report Filter Source linked to Filter
		 */
		public MegaObject getReportFilterSource() {
			return m_mgobjReportFilterSource;
		}

		/**
		 * Get the current Context MegaRoot of Filter Toolbox
		 * 
		 * @return current MegaRoot
		 */
		public MegaRoot getRoot() {
			return m_mgRoot;
		}

		/**
		 * Get Filter Related Objects to compare
		 * 
		 * @return MegaCollection related to this filter if defined. Else Null
		 * @see #setColObjects
		 */
		public MegaCollection getColObjects() {
			return m_mgcolObjects;
		}

		/**
		 * Sets Objects related to this filter with a collection. And specifies if this one is
		 * considered as a initialized filter
		 * 
		 * @see #getColObjects
		 */
		public void setColObjects(MegaCollection p_mgcolObjects, boolean p_bFilterInitialized) {
			m_mgcolObjects = p_mgcolObjects;
			m_bFilterInitialized = p_bFilterInitialized;
		}

		/**
		 * #exclude
		 */
		public void setTypeOfItem(TypeOfItemToolbox p_tTypeOfItem) {
			m_tTypeOfItemToolbox = p_tTypeOfItem;
		}
		
		/**
		 * #exclude
		 */
		private TypeOfItemToolbox getDataSetItemType(MegaObject p_mgobjDatasetItem) {
			TypeOfItemToolbox tTypeOfItem = TypeOfItemToolbox.PROPERTY;

			MegaObject mgobjDatasetItemType = p_mgobjDatasetItem.getType(null);

			if (mgobjDatasetItemType.getType("~YJniMLRORX43[GraphSet Node Definition]").exists()) {
				tTypeOfItem = TypeOfItemToolbox.COLLECTION;
			} else if (mgobjDatasetItemType.getType("~yklXYXArK5EA[Report DataSet Collection]").exists()) {
				tTypeOfItem = TypeOfItemToolbox.COLLECTION;
			} else if (mgobjDatasetItemType.getType("~PDpaZWvgRjrT[GraphSet Field Definition]").exists()) {
				tTypeOfItem = TypeOfItemToolbox.PROPERTY;

				String strPropertyFormat = mgobjDatasetItemType.getProp("~S10000000n10[MetaAttribute Format]");
				String strPropertyType = mgobjDatasetItemType.getProp("~Q10000000f10[MetaAttribute Type]");

				MegaCollection mgcolMetaAttributes = mgobjDatasetItemType
						.getCollection("~3V0JjtahRP)D[MetaAttribute]");
				MegaObject mgobjMetaAttr = mgcolMetaAttributes.get(1);

				if (mgobjMetaAttr.exists()) {
					strPropertyFormat = mgobjMetaAttr.getProp("~S10000000n10[MetaAttribute Format]");
					strPropertyType = mgobjMetaAttr.getProp("~Q10000000f10[MetaAttribute Type]");
				} else {
					MegaCollection mgcolTaggedValues = mgobjDatasetItemType
							.getCollection("~S)zm2ViqRn3I[TaggedValue]");
					MegaObject mgobjTaggedValue = mgcolTaggedValues.get(1);
					if (mgobjTaggedValue.exists()) {
						strPropertyFormat = mgobjTaggedValue.getProp("~S10000000n10[MetaAttribute Format]");
						strPropertyType = mgobjTaggedValue.getProp("~Q10000000f10[MetaAttribute Type]");
					}
				}

				if (strPropertyFormat.equals("F") || strPropertyFormat.equals("T")) {
					tTypeOfItem = TypeOfItemToolbox.ENUM;
				} else if (strPropertyFormat.equals("D") || strPropertyFormat.equals("P")
						|| strPropertyFormat.equals("E") || strPropertyFormat.equals("Z")) {
					tTypeOfItem = TypeOfItemToolbox.NUM;
				} else if (strPropertyFormat.equals("O")) {
					tTypeOfItem = TypeOfItemToolbox.OBJECT;
				} else if (strPropertyFormat.equals("C")) {
					if (strPropertyType.equals("C"))
						tTypeOfItem = TypeOfItemToolbox.NUMDISPLAY;
					else
						tTypeOfItem = TypeOfItemToolbox.NUM;
				}

				if (strPropertyType.equals("1")) {
					tTypeOfItem = TypeOfItemToolbox.BOOLEAN;
				} else if (strPropertyType.equals("D") || strPropertyType.equals("W") || strPropertyType.equals("U")) {
					tTypeOfItem = TypeOfItemToolbox.DATE;
				} else if (strPropertyType.equals("A")) {
					tTypeOfItem = TypeOfItemToolbox.VARCHAR;
				} else if (((strPropertyFormat.equals("S") || strPropertyFormat.equals(""))
						&& (strPropertyType.equals("S") || strPropertyType.equals("L") || strPropertyType.equals("F")))) {
					tTypeOfItem = TypeOfItemToolbox.NUM;
				} else if (((strPropertyFormat.equals("S") || strPropertyFormat.equals(""))
						&& (strPropertyType.equals("X")))) {
					tTypeOfItem = TypeOfItemToolbox.STRING;
				}
			} else if (mgobjDatasetItemType.getType("~rllXkXArKrGA[Report DataSet Property]").exists()) {

				tTypeOfItem = TypeOfItemToolbox.PROPERTY;
				if (mgobjDatasetItemType.getProp("~arWnMSjzKHWL[Property type]").equals("2")) {
					tTypeOfItem = TypeOfItemToolbox.NUM;
				} else {
					String strPropertyFormat = "";
					String strPropertyType = "";
					if (mgobjDatasetItemType.getProp("~arWnMSjzKHWL[Property type]").equals("1")) {
						strPropertyFormat = mgobjDatasetItemType.getProp("~S10000000n10[MetaAttribute Format]");
						strPropertyType = mgobjDatasetItemType.getProp("~Q10000000f10[MetaAttribute Type]");
					} else {
						MegaCollection mgcolMetaAttributes = mgobjDatasetItemType
								.getCollection("~DesjBwSxK5HG[MetaAttribute]");
						MegaObject mgobjMetaAttr = mgcolMetaAttributes.get(1);

						if (mgobjMetaAttr.exists()) {
							strPropertyFormat = mgobjMetaAttr.getProp("~S10000000n10[MetaAttribute Format]");
							strPropertyType = mgobjMetaAttr.getProp("~Q10000000f10[MetaAttribute Type]");
						} else {
							MegaCollection mgcolTaggedValues = mgobjDatasetItemType
									.getCollection("~ntVivNBKLzQG[TaggedValue]");
							MegaObject mgobjTaggedValue = mgcolTaggedValues.get(1);
							if (mgobjTaggedValue.exists()) {
								strPropertyFormat = mgobjTaggedValue.getProp("~S10000000n10[MetaAttribute Format]");
								strPropertyType = mgobjTaggedValue.getProp("~Q10000000f10[MetaAttribute Type]");
							}
						}
					}

					if (strPropertyFormat.equals("F") || strPropertyFormat.equals("T")) {
						tTypeOfItem = TypeOfItemToolbox.ENUM;
					} else if (strPropertyFormat.equals("D") || strPropertyFormat.equals("P")
							|| strPropertyFormat.equals("E") || strPropertyFormat.equals("Z")) {
						tTypeOfItem = TypeOfItemToolbox.NUM;
					} else if (strPropertyFormat.equals("O")) {
						tTypeOfItem = TypeOfItemToolbox.OBJECT;
					} else if (strPropertyFormat.equals("C")) {
						if (strPropertyType.equals("C"))
							tTypeOfItem = TypeOfItemToolbox.NUMDISPLAY;
						else
							tTypeOfItem = TypeOfItemToolbox.NUM;
					}

					if (strPropertyType.equals("1")) {
						tTypeOfItem = TypeOfItemToolbox.BOOLEAN;
					} else if (strPropertyType.equals("D") || strPropertyType.equals("W")
							|| strPropertyType.equals("U")) {
						tTypeOfItem = TypeOfItemToolbox.DATE;
					} else if (strPropertyType.equals("A")) {
						tTypeOfItem = TypeOfItemToolbox.VARCHAR;
					} else if (((strPropertyFormat.equals("S") || strPropertyFormat.equals(""))
							&& (strPropertyType.equals("S") || strPropertyType.equals("L")
									|| strPropertyType.equals("F")))) {
						tTypeOfItem = TypeOfItemToolbox.NUM;
					} else if (((strPropertyFormat.equals("S") || strPropertyFormat.equals(""))
							&& (strPropertyType.equals("X")))) {
						tTypeOfItem = TypeOfItemToolbox.STRING;
					}
				}
			}

			return tTypeOfItem;
		}

		/**
		 * #exclude
		 */
		private MegaObject getAndObject(String p_strAndSyntax) {
			MegaObject mgobjObjectToReturn = null;
			switch (p_strAndSyntax) {
			case "&CurrentLanguage":
				mgobjObjectToReturn = m_mgRoot.getObjectFromID(m_mgRoot.currentEnvironment().getCurrentLanguageID());
				break;

			case "&CurrentProfile":
				mgobjObjectToReturn = m_mgRoot.getObjectFromID(m_mgRoot.currentEnvironment().getCurrentProfileID());
				break;

			default:

				break;
			}

			return mgobjObjectToReturn;
		}

		/**
		 * Data Sources Type available for Report Filter Toolbox
		 */
		public static enum TypeOfDataSource {
			/**
			 * #exclude
			 */
			DATASET,
			/**
			 * #exclude
			 */
			GRAPHSET;
		}

		/**
		 * Items Type available for Report Filter Toolbox
		 */
		public static enum TypeOfItemToolbox {
			/**
			 * #exclude
			 */
			COLLECTION,
			/**
			 * #exclude
			 */
			PROPERTY,
			/**
			 * #exclude
			 */
			ENUM,
			/**
			 * #exclude
			 */
			BOOLEAN,
			/**
			 * #exclude
			 */
			DATE,
			/**
			 * #exclude
			 */
			NUM,
			/**
			 * #exclude
			 */
			NUMDISPLAY,
			/**
			 * #exclude
			 */
			VARCHAR,
			/**
			 * #exclude
			 */
			STRING,
			/**
			 * #exclude
			 */
			OBJECT;
		}
	}
}
