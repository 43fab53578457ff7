package com.pribenia.modeling.analysis.studioV2;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaPrivateProfile;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaErrorManager;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StudioReportV2Data {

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
}
