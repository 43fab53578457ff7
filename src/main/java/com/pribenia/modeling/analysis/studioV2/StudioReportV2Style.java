/*
 * Applies report style parameters to report items and views, but only where configured conditions
 * hold for them. ReportStyle wraps a style object, keeps its renderer parameter collection and
 * builds a "#_#"-joined list of the subjects those parameters target. ReportStyleCondition reads
 * numbered condition groups from a settings private profile when it is constructed. Its
 * complete...WithParameters methods then walk a matrix, table, chart or graph and call
 * testCondition on the view, on headers or on cells. Each match goes to completeItem, which copies
 * matching style parameter values onto the item's renderer. Call setRowsList, setTableColumns and
 * setReportXML before the table-based methods run or a condition uses a column or report-parameter
 * subject, because those paths read the fields these setters fill.
 */
package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisParameter.AnalysisSimpleTypeValue;
import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.analysis.content.BlankItem;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2.TypeOfCondition;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2.TypeOfItem;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2.TypeOfRow;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Data.ReportTableView;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Data.RowInTable;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Data.TableColumn;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Graph.ReportGraphView;
import com.pribenia.modeling.api.MegaAttribute;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaPrivateProfile;
import com.pribenia.modeling.api.MegaPrivateProfile.Section;
import com.pribenia.modeling.api.MegaRoot;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Holds no state of its own and serves only as the enclosing scope for the two nested classes.
 */
public class StudioReportV2Style {
	
		/**
		 * Wraps one style object for ReportStyleCondition.completeItem, which iterates its
		 * parameters on every call and reads each parameter's value from the wrapped object.
		 */
		public static class ReportStyle
		{
			//fields
			private MegaObject m_mgobjReportStyle = null;
			/**
			 * Fetched once in the constructor and returned as the same collection object on every
			 * getParameters call.
			 */
			private MegaCollection m_mgcolParameters = null;
			/**
			 * Each subject not yet found in the string is appended with a leading separator, so
			 * two subjects CELL and ROWS give "#_#CELL#_#ROWS". The check is a substring test, so
			 * a subject already contained in the string is not added again.
			 */
			private String m_strSubjects = "";
			
			//constructor
			public ReportStyle(MegaObject mgobjReportStyle)
			{
				m_mgobjReportStyle = mgobjReportStyle;
				// Loads the collection named RendererType Parameter from the style object; the
				// loop below and completeItem both depend on it.
				m_mgcolParameters = mgobjReportStyle.getCollection("~LQDjrXRHM5Z4[RendererType Parameter]");
				Iterator<MegaObject> itParameters = m_mgcolParameters.iterator();
				while(itParameters.hasNext())
				{
					MegaObject mgobjParameter = itParameters.next();
					// Each parameter names the report part it targets (its subject), and
					// completeItem later matches this against the caller's subject list.
					String strParameterSubject = mgobjParameter.getProp("~55NUF)dZMHH5[Report Parameter Subject]");
					if(!m_strSubjects.contains(strParameterSubject)) m_strSubjects += "#_#" + strParameterSubject;
				}//end while
			}//end constructor
			
			//getters
			public MegaCollection getParameters()
			{
				return m_mgcolParameters;
			}//end getParameters
			
			/**
			 * Starts as an empty string and only grows by appended subjects.
			 */
			public String getSubjects()
			{
				return m_strSubjects;
			}//end getSubjects
			
			public MegaObject getReportStyle()
			{
				return m_mgobjReportStyle;
			}//end getReportStyle
		}//end ReportStyle
		
		/**
		 * Decides whether a style applies to a given view, header or cell and, when it does,
		 * pushes that style's parameters onto the item's renderer; m_tType fixes which part of a
		 * report each method styles.
		 */
		public static class ReportStyleCondition
		{
			//fields
			private MegaObject m_mgobjDisplayedElement = null;
			/**
			 * Stored and returned through its own setter and getter; no other member of this class
			 * reads it.
			 */
			private MegaObject m_mgobjReferenceElement = null;
			/**
			 * Root used throughout to turn identifiers into objects and to read the current
			 * profile.
			 */
			private MegaRoot m_mgRoot = null;
			/**
			 * Chooses the branch each complete...WithParameters method takes, for example TABLE,
			 * ROW, COLUMN, TOTAL or PROPERTY.
			 */
			private TypeOfCondition m_tType = null;
			private boolean m_bIsTrue = false;
			/**
			 * Stays null when a condition object has no existing linked style, and then every
			 * complete...WithParameters method returns without doing anything.
			 */
			private ReportStyle m_jvobjReportStyle = null; 
			/**
			 * Outer list holds the condition groups, which are OR-combined; each inner list holds
			 * conditions that must all hold. An empty outer list makes testCondition always return
			 * true.
			 */
			List<List<String>> m_lConditions = new ArrayList<List<String>>();
			/**
			 * Displayed table columns, indexed in step with header lists and row items; the table
			 * methods and column lookups in getSubject read it.
			 */
			private List<TableColumn> m_lDisplayedColumns = null;
			/**
			 * Rows of the rendered table; getSubject scans it for column values and the table
			 * methods index it by row.
			 */
			private List<RowInTable> m_lRowsList = null;
			/**
			 * Report definition XML, parsed again every time a condition refers to a report
			 * parameter.
			 */
			private String m_strReportXML = null;
			
			//constructor
			public ReportStyleCondition(MegaObject mgobjReportStyleCondition, MegaObject mgobjElement, TypeOfCondition tCondition)
			{
				// completeItem applies nothing while this is null.
				m_mgobjDisplayedElement = mgobjElement;
				m_mgRoot = mgobjReportStyleCondition.getRoot();
				m_tType = tCondition;
				// A Report Style Condition object carries conditions in its settings; any other
				// object is treated directly as the style, with no conditions.
				if(mgobjReportStyleCondition.getType(null).getClassObject().sameID("~qCIh04hWMD8M[Report Style Condition]"))
				{
					// Settings hold sections named "1:ConditionGroup", "2:ConditionGroup" and so
					// on, each holding keys "1", "2" and so on with one condition string per key.
					MegaPrivateProfile mgPrivateProfile = mgobjReportStyleCondition.getAttribute("~T000)))yNHQC[_Settings]").getAsPrivateProfile();
					if(mgPrivateProfile != null)
					{
						boolean bDone = false;
						int iCounter = 0;
						// Reads groups in number order and stops at the first missing section, so
						// if sections 1 and 3 exist only group 1 is read.
						while(!bDone)
						{
							iCounter++;
							Map<String, Section> mapSections = mgPrivateProfile.getSections();
							// Re-reads the section map on each pass and looks up the group by its
							// number.
							Section mgSection = mapSections.get(iCounter + ":ConditionGroup");
							if(mgSection != null)
							{
								List<String> lConditionGroups = new ArrayList<String>();
								boolean bDone2 = false;
								int iCounter2 = 0;
								// Reads condition keys in order until a key is missing or empty;
								// conditions after a gap are never read.
								while(!bDone2)
								{
									iCounter2++;
									String strCondition = mgSection.getKeyValue("" + iCounter2);
									if(strCondition != null && !strCondition.isEmpty())
									{
										lConditionGroups.add(strCondition);
									}else
									{
										bDone2 = true;
										// The group is stored even when it has no conditions, and
										// testCondition treats an empty group as satisfied.
										m_lConditions.add(lConditionGroups);
									}//end if
								}//end while
							}else
							{
								bDone = true;
							}//end if
						}//end while
					}//end if
					// Takes the entry at position 1 of the linked Report Style collection; when it
					// does not exist the style stays null and this condition styles nothing.
					MegaObject mgobjReportStyle = mgobjReportStyleCondition.getCollection("~EQSaJKfYMXqP[Report Style]").get(1);
					if(mgobjReportStyle.exists())
					{
						m_jvobjReportStyle = new ReportStyle(mgobjReportStyle.getType(null));
					}//end if
				}else
				{
					// Here the given object is itself the style, and with no conditions read every
					// test passes.
					m_jvobjReportStyle = new ReportStyle(mgobjReportStyleCondition.getType(null));
				}//end if
			}//end constructor
			
			/**
			 * Turns a subject token from a condition into a value that can be compared: a String,
			 * Double, Date, MegaObject or raw value, or null if it cannot be resolved. The tokens
			 * are &Current, &ColumnHeader, &RowHeader, &CurrentProfile and &CurrentDate; any other
			 * token is treated as the identifier of a report table column or report parameter.
			 */
			private Object getSubject(String strSubject, Object itemRowHeader, Object itemColHeader, Integer rowNumber, Object itemValue, MegaObject mgobjSubject, MegaObject mgobjRowHeader, StudioReportV2.TypeOfItem tRowHeader, MegaObject mgobjColHeader, StudioReportV2.TypeOfItem tColHeader)
			{
				Object objItem = null;
				switch(strSubject)
				{
					case("&Current"):
						// A Text item may carry a hidden value inside an HTML comment, and that
						// value wins over the displayed text. For example "12 items<!--12-->"
						// resolves to the Double 12.0, and "abc<!--x-->" resolves to the String
						// "x".
						if(itemValue instanceof Text)
						{
							objItem = ((Text) itemValue).getText();
							if(((String) objItem).contains("<!--") && ((String) objItem).contains("-->"))
							{
								String strTemp = ((String) objItem).substring(((String) objItem).indexOf("<!--") + 4, ((String) objItem).indexOf("-->"));
								if(!StudioReportV2Data.isDoubleValue(strTemp))
								{
									objItem = strTemp;
								}else
								{
									objItem = Double.parseDouble(strTemp);
								}//end if
							}//end if
						}else if(itemValue instanceof MegaObjectProperty)
						{
							// For the Short Name property the owning object itself is returned, so
							// conditions compare by identifier or name. For other properties the
							// attribute value is read and both handles are released.
							if(((MegaObjectProperty) itemValue).getProperty().equals("~Z20000000D60[Short Name]"))
							{
								objItem = m_mgRoot.getObjectFromID(((MegaObjectProperty) itemValue).getObject());
							}else
							{
								MegaObject mgObject = m_mgRoot.getObjectFromID(((MegaObjectProperty) itemValue).getObject());
								MegaAttribute mgAttribute = mgObject.getAttribute(((MegaObjectProperty) itemValue).getProperty());
								objItem = mgAttribute.getValue();
								mgAttribute.release();
								mgObject.release();
							}//end if
						}else if(itemValue instanceof Value)
						{
							Value jvValue = (Value) itemValue;
							@SuppressWarnings("unchecked")
							Class<Object> tValue = (Class<Object>) jvValue.getType();
							// For an array value only its first element is used.
							if(tValue.equals(Object[].class))
							{
								objItem = ((Object[]) jvValue.getValue())[0];
							}else if(tValue.equals(Boolean.class))
							{
								if((Boolean) jvValue.getValue())
								{
									objItem = new Double(1.0d);
								}else
								{
									objItem = new Double(0.0d);
								}//end if	
							}else if(tValue.equals(Integer.class))
							{
								// Integer, Short and Float values are widened to Double so they
								// reach the numeric comparison branch in testCondition.
								objItem = ((Integer) jvValue.getValue()).doubleValue();
							}else if(tValue.equals(Short.class))
							{
								objItem = ((Short) jvValue.getValue()).doubleValue();
							}else if(tValue.equals(Float.class))
							{
								objItem = ((Float) jvValue.getValue()).doubleValue();
							}else if(tValue.equals(Date.class))
							{
								// Dates are kept as Date so that the date comparison branch in
								// testCondition applies.
								objItem = jvValue.getValue();
							}else
							{
								objItem = jvValue.getValue();
							}//end if
						}else if(itemValue instanceof View)
						{
							// For a whole view the subject supplied by the caller takes its place,
							// such as the reference element in a matrix or the table view's
							// object.
							objItem = mgobjSubject; 
						}//end if
						break;
					case("&ColumnHeader"):
						if(itemColHeader != null)
						{
							if(itemColHeader instanceof Text)
							{
								objItem = ((Text) itemColHeader).getText();
								// For ENUM and COMPUTEDENUM headers the displayed name is mapped
								// back to its internal value, so conditions are written against
								// internal values.
								if(mgobjColHeader != null && tColHeader != null && (tColHeader.equals(StudioReportV2.TypeOfItem.ENUM) || tColHeader.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)))
								{
									objItem = StudioReportV2Toolbox.getInternalValueFromValueName(mgobjColHeader, (String) objItem);
								}//end if
							}else if(itemColHeader instanceof MegaObjectProperty)
							{
								// A header that shows an object property resolves to the object
								// itself.
								objItem = m_mgRoot.getObjectFromID(((MegaObjectProperty) itemColHeader).getObject());
							}//end if
						}//end if
						break;
					case("&RowHeader"):
						if(itemRowHeader != null)
						{
							if(itemRowHeader instanceof Text)
							{
								objItem = ((Text) itemRowHeader).getText();
								if(mgobjRowHeader != null && tRowHeader != null && (tRowHeader.equals(StudioReportV2.TypeOfItem.ENUM) || tRowHeader.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)))
								{
									objItem = StudioReportV2Toolbox.getInternalValueFromValueName(mgobjRowHeader, (String) objItem);
								}//end if
							}else if(itemRowHeader instanceof MegaObjectProperty)
							{
								objItem = m_mgRoot.getObjectFromID(((MegaObjectProperty) itemRowHeader).getObject());
							}//end if
						}//end if
						break;
					case("&CurrentProfile"):
						// Resolves to the object of the profile active in the current environment.
						objItem = m_mgRoot.getObjectFromID(m_mgRoot.currentEnvironment().getCurrentProfileID());
						break;
					case("&CurrentDate"):
						// Current date and time, which date conditions compare against their
						// operand.
						objItem = new Date();
						break;
					default:
						String strID = strSubject;
						// Identifiers may be written without the leading "~" and are normalised
						// here.
						if(!strID.startsWith("~"))
						{
							strID = "~" + strID;
						}//end if
						MegaObject mgobjSubjectElem = m_mgRoot.getObjectFromID(strID);
						// A table column subject resolves to that column's value in the current
						// row; without rows, a row number or columns it stays null.
						if(mgobjSubjectElem.exists() && mgobjSubjectElem.getType("~r8pN07OwLjlA[Report Table Column]").exists())
						{
							if(m_lRowsList != null)
							{
								if(rowNumber != null)
								{
									if(m_lDisplayedColumns != null)
									{
										for(int i=0; i<m_lDisplayedColumns.size(); i++)
										{
											TableColumn tcolCurrentColumn = m_lDisplayedColumns.get(i);
											// Matches the subject column to a displayed column by
											// its absolute hex identifier; the index i then
											// selects the item in each row.
											if(mgobjSubjectElem.getProp("~H20000000550[_HexaIdAbs]").equals(tcolCurrentColumn.getColumnId()))
											{
												Item itemToTest = null;
												// rowNumber is one-based. With rowNumber 2 the scan
												// starts at index 1, and if that row has no item in
												// column i it moves on to index 2 and so on, taking
												// the first item it finds.
												int iRow = rowNumber - 1;
												while(iRow < m_lRowsList.size() && itemToTest == null)
												{
													if(m_lRowsList.get(iRow).getItems(i) != null)
													{
														itemToTest = m_lRowsList.get(iRow).getItems(i).m_item;
													}//end if
													iRow++;
												}//end while
												// Applies the same hidden-value handling as
												// &Current, so "5 objects<!--5-->" gives 5.0.
												if(itemToTest instanceof Text)
		    									{
													objItem = ((Text) itemToTest).getText();
		    										if(((String) objItem).contains("<!--") && ((String) objItem).contains("-->"))
													{
		    											String strTemp = ((String) objItem).substring(((String) objItem).indexOf("<!--") + 4, ((String) objItem).indexOf("-->"));
		    											objItem = StudioReportV2Data.isDoubleValue(strTemp) ? (Object) Double.parseDouble(strTemp) : strTemp;
													}//end if
		    									}else if(itemToTest instanceof MegaObjectProperty)
		    									{
		    										if(((MegaObjectProperty) itemToTest).getProperty().equals("~Z20000000D60[Short Name]"))
		    										{
		    											objItem = m_mgRoot.getObjectFromID(((MegaObjectProperty) itemToTest).getObject());
		    										}else
		    										{
		    											MegaObject mgObject = m_mgRoot.getObjectFromID(((MegaObjectProperty) itemToTest).getObject());
		    											MegaAttribute mgAttribute = mgObject.getAttribute(((MegaObjectProperty) itemToTest).getProperty());
		    											objItem = mgAttribute.getValue();
		    											mgAttribute.release();
		    											mgObject.release();
		    										}//end if
		    									}else if (itemToTest instanceof Value)
		    									{
		    										// Unlike &Current, a Value here is returned without
		    										// conversion to Double.
		    										objItem = ((Value) itemToTest).getValue();
		    									}//end if
												// Stops at the first matching column.
												break;
											}//end if
										}//end for
									}//end if
								}//end if
							}//end if
						}else if(mgobjSubjectElem.getType("~T(HX7NuE3vI0[Report Parameter]").exists())
						{
								// Parses the stored report XML into an analysis and reads its
								// parameter map, which is keyed by parameter hex identifier.
								AnalysisPlugin jvAnalysisPlugin = new AnalysisPlugin();
								Map<String, List<AnalysisParameter>> mapValues = jvAnalysisPlugin.newAnalysisFromXMLString(m_mgRoot, m_strReportXML).getParameters();
								Iterator<Entry<String, List<AnalysisParameter>>> itParameters = mapValues.entrySet().iterator();
								while(itParameters.hasNext())
								{
									@SuppressWarnings("unchecked")
									Map.Entry<String, List<AnalysisParameter>> pairs = itParameters.next();
									if(pairs.getKey().equals(mgobjSubjectElem.getProp("~H20000000550[_HexaIdAbs]")))
									{
										@SuppressWarnings("unchecked")
										List<AnalysisParameter> lsValues = pairs.getValue();
										Iterator<AnalysisParameter> itValue = lsValues.iterator();
										while(itValue.hasNext())
										{
											AnalysisParameter jvParameter = itValue.next();
											// Each object value and then each simple value
											// overwrites objItem, so the last simple value wins if
											// there is one, and otherwise the last object value.
											Iterator<MegaObject> itObject = jvParameter.getValues().iterator();
											while(itObject.hasNext())
											{
												objItem = itObject.next();
											}//end while
											List<AnalysisSimpleTypeValue> lsSimpleValues = jvParameter.getSimpleValues();
											Iterator<AnalysisSimpleTypeValue> itTypeValues = lsSimpleValues.iterator();
											while(itTypeValues.hasNext())
											{
												objItem = itTypeValues.next().getValue();
											}//end while
										}//end while
									}//end if
								}//end while
							
						}//end if
						break;
				}//end switch
				return objItem;
			}//end getSubject
			
			/**
			 * Styles a matrix. Depending on m_tType it tests the whole view once, each row header
			 * or each column header. It then always tests every cell, whatever the type. strTypes
			 * selects the renderers: "T" for the table and "G" for the chart. Every match calls
			 * completeItem with the subject list for that level of the matrix.
			 */
			public void completeMatrixViewWithParameters(View pView, MegaObject mgobjReferenceElement, MegaObject mgobjRowHeaders, MegaObject mgobjColHeaders, List<Object> lsRowHeaders, List<Object> lsColHeaders, List<List<Object>> llValues, TypeOfItem tTypeRowHeader, TypeOfItem tTypeColHeader, TypeOfItem tTypeValues, String strTypes, String strChartType)
			{
				if(m_jvobjReportStyle != null)
				{
					// Row and column counts stay 0 when a header list is null, so the loops below
					// then do nothing.
					Integer iNumRows = 0;
					boolean bTest = true;
					if(lsRowHeaders != null) iNumRows = lsRowHeaders.size();
					Integer iNumColumns = 0;
					if(lsColHeaders != null) iNumColumns = lsColHeaders.size();
					if(m_tType.equals(TypeOfCondition.TABLE))
					{
						// Table level: the view is the current item and the reference element is
						// the subject that &Current resolves to.
						if(testCondition(null, null, null, null, null, null, pView, mgobjReferenceElement, null, null, null, null))
						{
							if(strTypes.contains("T"))
							{
								completeItem(pView, "~WCgdfMQqBzc1[table]", "TBL#_#ANY#_#ROWS#_#COLS#_#ROWHEADER#_#COLHEADER#_#ANY#_#ROWCOLCELL");
							}//end if
							if(strTypes.contains("G"))
							{
								String strGraphicRenderer = "";
								// Letters B, L, R and A pick the chart renderer; an unknown letter
								// falls to default and uses the bar chart.
								switch(strChartType)
								{
									case("B"):
									default:
										strGraphicRenderer = "~)Cgd65QqBjF0[barchart]";
										break;
									case("L"):
										strGraphicRenderer = "~vFgdPIQqBj51[linechart]";
										break;
									case("R"):
										strGraphicRenderer = "~xDgdAMQqBfU1[radarchart]";
										break;
									case("A"):
										strGraphicRenderer = "~9Cgd5)PqBX40[areachart]";
										break;
								}
								completeItem(pView, strGraphicRenderer, "TBL#_#GRAPHIC#_#LEGEND");
							}//end if
							bTest = true;
						}//end if
					}else if(m_tType.equals(TypeOfCondition.ROW))
					{
						if(lsRowHeaders != null)
						{
							// Row numbers passed to conditions are one-based. The row header is
							// both the row test and the current value, so &Current and &RowHeader
							// resolve to the same header.
							for(Integer iRow=0; iRow<iNumRows; iRow++)
							{
								if(testCondition(iRow+1, iNumRows, lsRowHeaders.get(iRow), null, null, null, lsRowHeaders.get(iRow), null, mgobjRowHeaders, tTypeRowHeader, mgobjColHeaders, tTypeColHeader))
								{
									if(strTypes.contains("T"))
									{
										completeItem(lsRowHeaders.get(iRow), "~WCgdfMQqBzc1[table]", "ROWS#_#ROWHEADER#_#ANY#_#ROWCOLCELL");
									}//end if
									if(strTypes.contains("G"))
									{
										// Row and column chart styling always uses the bar chart
										// renderer, whatever strChartType is.
										completeItem(lsRowHeaders.get(iRow), "~)Cgd65QqBjF0[barchart]", "AREA");
									}//end if
									bTest = true;
								}//end if
							}//end for
						}//end if
					}else if(m_tType.equals(TypeOfCondition.COLUMN))
					{
						if(lsColHeaders != null)
						{
							for(Integer iCol=0; iCol<iNumColumns; iCol++)
							{
								if(testCondition(null, null, null, iCol+1, iNumColumns, lsColHeaders.get(iCol), lsColHeaders.get(iCol), null, mgobjRowHeaders, tTypeRowHeader, mgobjColHeaders, tTypeColHeader))
								{
									if(strTypes.contains("T"))
									{
										completeItem(lsColHeaders.get(iCol), "~WCgdfMQqBzc1[table]", "COLS#_#COLHEADER#_#ANY#_#ROWCOLCELL");
									}//end if
									if(strTypes.contains("G"))
									{
										completeItem(lsColHeaders.get(iCol), "~)Cgd65QqBjF0[barchart]", "AREA");
									}//end if
									bTest = true;
								}//end if
							}//end for
						}//end if
					}else if(m_tType.equals(TypeOfCondition.CELL))
					{
						
					}//end if
					bTest = false;
					// llValues is indexed [row][column] and must hold iNumRows rows of iNumColumns
					// values each. Cells only ever receive table-renderer parameters.
					if(lsRowHeaders != null && lsColHeaders != null)
					{
						for(Integer iRow=0; iRow<iNumRows; iRow++)
						{
							for(Integer iCol=0; iCol<iNumColumns; iCol++)
							{
								if(testCondition(iRow + 1, iNumRows, lsRowHeaders.get(iRow), iCol + 1, iNumColumns, lsColHeaders.get(iCol), llValues.get(iRow).get(iCol), null, mgobjRowHeaders, tTypeRowHeader, mgobjColHeaders, tTypeColHeader))
								{
									completeItem(llValues.get(iRow).get(iCol), "~WCgdfMQqBzc1[table]", "CELL#_#ANY#_#ROWCOLCELL");
									bTest = true;
								}//end if
							}//end for
						}//end for
					}//end if
				}//end if
			}//end completeMatrixViewWithParameters
			
			/**
			 * Styles a chart built from a table view. A TABLE condition tests the whole view once.
			 * A COLUMN condition tests every header when iColumnIndex is null, or else only the
			 * header at that zero-based index. Other condition types do nothing here. No row or
			 * column numbers are passed, so "id" conditions on the current row or column always
			 * fail in this method.
			 */
			public void completeChartFromTableViewWithParameters(View pView, ReportTableView rptTableView, List<Item> lsHeaders, Integer iColumnIndex, String strRendererName)
			{
				if(m_jvobjReportStyle != null)
				{
					boolean bTest = true;
					if(m_tType.equals(TypeOfCondition.TABLE))
					{
						if(testCondition(null, null, null, null, null, null, pView, rptTableView.getReportTableViewMegaObject(), null, null, null, null))
						{
							completeItem(pView, strRendererName, "TBL#_#GRAPHIC#_#LEGEND#_#ANY");
						}//end if
					}else if(m_tType.equals(TypeOfCondition.COLUMN))
					{
						if(iColumnIndex == null)
						{
							Iterator<Item> itHeaders = lsHeaders.iterator();
							while(itHeaders.hasNext())
							{
								Item itHeader = itHeaders.next();
								if(testCondition(null, null, null, null, null, itHeader, itHeader, null, null, null, null, null))
								{
									completeItem(itHeader, strRendererName, "AREA");
								}//end if
							}//end while
						}else
						{
							Item itHeader = lsHeaders.get(iColumnIndex);
							if(testCondition(null, null, null, null, null, itHeader, itHeader, null, null, null, null, null))
							{
								completeItem(itHeader, strRendererName, "AREA");
							}//end if
						}//end if
					}//end if
				}//end if
			}//end completeChartFromTableViewWithParameters
			
			/**
			 * Styles a table view. Here strTypes is passed to completeItem as the renderer name.
			 * m_lRowsList and m_lDisplayedColumns must already be set, and index j must refer to
			 * the same column in lsHeaders, m_lDisplayedColumns and each row's items. iRowNumber
			 * and iColumnNumber are zero-based.
			 */
			public void completeTableViewWithParameters(View pView, ReportTableView rptTableView, List<?> lsHeaders, Integer iRowNumber, Integer iColumnNumber, String strTypes)
			{
				if(m_jvobjReportStyle != null)
				{
					boolean bTest = true;
					if(m_tType.equals(TypeOfCondition.TABLE))
					{
						if(testCondition(null, null, null, null, null, null, pView, rptTableView.getReportTableViewMegaObject(), null, null , null, null))
						{
							completeItem(pView, strTypes, "TBL#_#ANY#_#ROWS#_#COLS#_#ROWHEADER#_#COLHEADER#_#ANY#_#ROWCOLCELL");
						}//end if
						// The TABLE type also tests every cell. Column positions come from the
						// real report column order and count, not the displayed index, so
						// "id,&currentcolumn,is,last" is checked against the real columns.
						for (int i = 0; i < m_lRowsList.size(); i++) {
							for (int j = 0; j < lsHeaders.size(); j++) {
								if(m_lRowsList.get(i).getItems(j) != null)
								{
									TableColumn tcolColumn = m_lDisplayedColumns.get(j);
									if(testCondition(i+1, m_lRowsList.size(), null, tcolColumn.getRealReportColumnDisplayOrder(), tcolColumn.getNumOfRealReportColumn(), lsHeaders.get(j), m_lRowsList.get(i).getItems(j).m_item, null, null, null, null, null)) {
										completeItem(m_lRowsList.get(i).getItems(j).m_item, strTypes, "CELL#_#ANY#_#ROWCOLCELL");
									}//end if
								}//end if
							}//end for
						}//end for
					}else if(m_tType.equals(TypeOfCondition.COLUMN))
					{
						// Column header test: the row is null, so row-based "id" conditions fail
						// for the header.
						TableColumn tcolColumn = m_lDisplayedColumns.get(iColumnNumber);
						if(testCondition(null, m_lRowsList.size(), null, tcolColumn.getRealReportColumnDisplayOrder(), tcolColumn.getNumOfRealReportColumn(), lsHeaders.get(iColumnNumber), lsHeaders.get(iColumnNumber), null, null, null, null, null)) {
							completeItem(lsHeaders.get(iColumnNumber), strTypes, "COLS#_#COLHEADER#_#ANY#_#ROWCOLCELL");
						}//end if
						for (int i = 0; i < m_lRowsList.size(); i++) {
							// Only VALUE rows are styled here, so total and other rows keep their
							// look.
							if(m_lRowsList.get(i).getItems(iColumnNumber) != null && m_lRowsList.get(i).getType().equals(TypeOfRow.VALUE))
							{
								if(testCondition(i+1, m_lRowsList.size(), null, tcolColumn.getRealReportColumnDisplayOrder(), tcolColumn.getNumOfRealReportColumn(), lsHeaders.get(iColumnNumber), m_lRowsList.get(i).getItems(iColumnNumber).m_item, null, null, null, null, null)) {
									completeItem(m_lRowsList.get(i).getItems(iColumnNumber).m_item, strTypes, "CELL#_#ANY#_#ROWCOLCELL");
								}//end if
							}//end if
						}//end for
					}else if(m_tType.equals(TypeOfCondition.TOTAL))
					{
						// TOTAL styles only the row at iRowNumber, across every column that has an
						// item in it.
						for (int j = 0; j < lsHeaders.size(); j++) 
						{
							if(m_lRowsList.get(iRowNumber).getItems(j) != null)
							{
								TableColumn tcolColumn = m_lDisplayedColumns.get(j);
								if(testCondition(iRowNumber+1, m_lRowsList.size(), null, tcolColumn.getRealReportColumnDisplayOrder(), tcolColumn.getNumOfRealReportColumn(), lsHeaders.get(j), m_lRowsList.get(iRowNumber).getItems(j).m_item, null, null, null, null, null)) {
									completeItem(m_lRowsList.get(iRowNumber).getItems(j).m_item, strTypes, "CELL#_#ANY#_#ROWCOLCELL");
								}//end if
							}//end if
						}//end for
					}else if(m_tType.equals(TypeOfCondition.OPERATION))
					{
						// OPERATION styles one cell, the one at iRowNumber and iColumnNumber.
						if(m_lRowsList.get(iRowNumber).getItems(iColumnNumber) != null)
						{
							TableColumn tcolColumn = m_lDisplayedColumns.get(iColumnNumber);
							if(testCondition(iRowNumber+1, m_lRowsList.size(), null, tcolColumn.getRealReportColumnDisplayOrder(), tcolColumn.getNumOfRealReportColumn(), lsHeaders.get(iColumnNumber), m_lRowsList.get(iRowNumber).getItems(iColumnNumber).m_item, null, null, null, null, null)) {
								completeItem(m_lRowsList.get(iRowNumber).getItems(iColumnNumber).m_item, strTypes, "CELL#_#ANY#_#ROWCOLCELL");
								bTest = true;
							}//end if
						}//end if
						bTest = false;
					}//end if
				}//end if
			}//end completeTableViewWithParameters
			
			/**
			 * Styles a graph. GRAPH, LAYER, NODE and ARC apply the style without testing
			 * conditions. PROPERTY first turns strValue into an item of the type given by tType
			 * and then tests it.
			 */
			public void completeGraphViewWithParameters(View pView, ReportGraphView rptGraphView, Item itemHeader, String strID, String strValue, TypeOfItem tType)
			{
				if(m_jvobjReportStyle != null)
				{
					Item itemToTest = itemHeader;
					boolean bTest = true;
					if(m_tType.equals(TypeOfCondition.GRAPH))
					{
						// Without a header the style goes on the whole view.
						if(itemToTest != null)
						{
							completeItem(itemHeader, "~AO7C4ApvQPnL[graphchart]", "TBL#_#GRAPHIC#_#LEGEND#_#ANY#_#AREA");
						}else
						{
							completeItem(pView, "~AO7C4ApvQPnL[graphchart]", "TBL#_#GRAPHIC#_#LEGEND#_#ANY#_#AREA");
						}//end if
					}else if(m_tType.equals(TypeOfCondition.LAYER))
					{
						completeItem(itemHeader, "~AO7C4ApvQPnL[graphchart]", "TBL#_#GRAPHIC#_#LEGEND#_#ANY#_#AREA");
					}else if(m_tType.equals(TypeOfCondition.NODE))
					{
						completeItem(itemHeader, "~AO7C4ApvQPnL[graphchart]", "TBL#_#GRAPHIC#_#LEGEND#_#ANY#_#AREA");
					}else if(m_tType.equals(TypeOfCondition.ARC))
					{
						completeItem(itemHeader, "~AO7C4ApvQPnL[graphchart]", "TBL#_#GRAPHIC#_#LEGEND#_#ANY#_#AREA");
					}else if(m_tType.equals(TypeOfCondition.PROPERTY))
					{
						Object objItem = null;
						// Text-like types are tested as Text, so &Current resolves to the plain
						// string.
						if(tType.equals(TypeOfItem.ENUM) || tType.equals(TypeOfItem.VARCHAR) || tType.equals(TypeOfItem.STRING))
						{
							objItem = new Text(strValue,false);
						}else if(tType.equals(TypeOfItem.DATE))
						{
							// An empty date string leaves objItem null, so value conditions on
							// &Current fail, but a condition with no groups still passes.
							if(!strValue.equals(""))
							{
								// Expects year/month/day followed by a time; a string that does
								// not parse falls back to the current date and time.
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
								Date date;
								try {
									date = sdf.parse(strValue);
								} catch (ParseException e) {
									date = new Date();
								}//end try
								objItem = new Value(date);
							}//end if
						}else
						{
							// Numeric strings become a Double Value and are compared numerically;
							// anything else is compared as text.
							if(StudioReportV2Toolbox.isDoubleValue(strValue))
							{
								objItem = new Value(Double.parseDouble(strValue));
							}else
							{
								objItem = new Text(strValue,false);
							}//end if
						}//end if
						// The property type is passed in the row-header type slot.
						if(testCondition(null, null, null, null, null, null, objItem, null, null, tType, null, null))
						{
							completeItem(itemHeader, "~AO7C4ApvQPnL[graphchart]", "TBL#_#GRAPHIC#_#LEGEND#_#ANY#_#AREA");
							bTest = true;
						}//end if
					}//end if
				}//end if
			}//end completeGraphViewWithParameters
			
			/**
			 * For each style parameter classified under strRendererName, reads that parameter's
			 * value from the style object. It adds the value to the item only when the parameter's
			 * subject appears in strSubjects. Views, Text, Value, MegaObjectProperty and BlankItem
			 * items are handled; any other item type gets nothing.
			 */
			private void completeItem(Object objItem, String strRendererName, String strSubjects)
			{
				Iterator<MegaObject> itParameters = m_jvobjReportStyle.getParameters().iterator();
				while(itParameters.hasNext())
				{
					MegaObject mgobjStyleParameter = itParameters.next();
					// Only parameters classified for the current renderer apply, so table and
					// chart styles are kept apart.
					if(mgobjStyleParameter.getCollection("~WQTxcLGkE9VU[Object Classifier]").get(strRendererName).exists())
					{
						if(m_mgobjDisplayedElement != null)
						{
							String strParameterValue = "";
							String strParameterName = mgobjStyleParameter.getProp("~kPNleL(qIL8H[Technical RendererType Parameter Name]");
							// External formats O, F and T read the raw property value; every other
							// format reads its display form.
							if(mgobjStyleParameter.getProp("~S10000000n10[_AtExternalFormat]").equals("O") || mgobjStyleParameter.getProp("~S10000000n10[_AtExternalFormat]").equals("F") || mgobjStyleParameter.getProp("~S10000000n10[_AtExternalFormat]").equals("T"))
							{
								strParameterValue = m_jvobjReportStyle.getReportStyle().getProp(mgobjStyleParameter.megaField());
							}else
							{
								strParameterValue = (String) m_jvobjReportStyle.getReportStyle().getProp(mgobjStyleParameter.megaField(), "display");
							}//end if
							// A single leading "#" is stripped, so "#abc" becomes "abc".
							if(strParameterValue.startsWith("#"))
							{
								strParameterValue = strParameterValue.substring(1);
							}//end if
							String strParameterSubject = mgobjStyleParameter.getProp("~55NUF)dZMHH5[Report Parameter Subject]");
							// The subject test is a substring match: subjects
							// "CELL#_#ANY#_#ROWCOLCELL" accept a parameter subject "CELL". A view
							// receives the parameter both generally and for the named renderer.
							if(objItem instanceof View && strSubjects.contains(strParameterSubject))
							{
								((View) objItem).addParameter(strParameterName,  strParameterValue);
								((View) objItem).addParameterForRenderer(strParameterName,  strParameterValue, strRendererName);
							}else if(objItem instanceof Text && strSubjects.contains(strParameterSubject))
							{
								((Text) objItem).getItemRenderer().addParameter(strParameterName, strParameterValue);
							}else if(objItem instanceof Value && strSubjects.contains(strParameterSubject))
							{
									((Value) objItem).getItemRenderer().addParameter(strParameterName, strParameterValue);
							}else if(objItem instanceof MegaObjectProperty && strSubjects.contains(strParameterSubject))
							{
								((MegaObjectProperty) objItem).getItemRenderer().addParameter(strParameterName, strParameterValue);
							}else if(objItem instanceof BlankItem && strSubjects.contains(strParameterSubject))
							{
								((BlankItem) objItem).getItemRenderer().addParameter(strParameterName, strParameterValue);
							}//end if
						}//end if
					}//end if
				}//end while
			}//end completeItem
			/**
			 * Returns true if any condition group holds, where a group holds only if all of its
			 * conditions hold; no groups means true. Each condition has the form
			 * "kind,subject,operator,operand" with kind id, value or metatest. A wrong number of
			 * parts or an unknown kind makes that condition false.
			 */
			private boolean testCondition(Integer iCurrentRow, Integer iNumRows, Object mgobjRowTest, Integer iCurrentColumn, Integer iNumColumns, Object mgobjColTest, Object itemValue, MegaObject mgobjSubject, MegaObject mgobjRowHeader, TypeOfItem tRowHeader, MegaObject mgobjColHeader, TypeOfItem tColHeader)
			{
				boolean bReturnedValue = false;
				if(m_lConditions.size() == 0)
				{
					bReturnedValue = true;
				}else
				{
					boolean bCurrentOk = false;
					Iterator<List<String>> itConditions = m_lConditions.iterator();
					while(itConditions.hasNext())
					{
						// Each group starts as passing, so an empty group passes.
						bCurrentOk = true;
						List<String> lConditions = itConditions.next();
						int iConditionNumber = 0;
						while(iConditionNumber < lConditions.size() && bCurrentOk)
						{
							// Each condition must set the flag itself, and the first failing one
							// ends the group's loop.
							bCurrentOk = false;
							String strCurrentCondition = lConditions.get(iConditionNumber);
							// Only trailing spaces are trimmed. Spaces after commas stay in the
							// parts, so "id, &currentrow" does not match "&currentrow".
							while(strCurrentCondition.endsWith(" "))
							{
								strCurrentCondition = strCurrentCondition.substring(0, strCurrentCondition.length() - 1);
							}//end while
							// Operands cannot contain commas, since the comma splits the parts.
							String[] s_tabParameters = strCurrentCondition.split(",");
							if(s_tabParameters.length > 1)
							{
								switch(s_tabParameters[0].toLowerCase())
								{
									case("id"):
										if(s_tabParameters.length == 4)
										{
											Integer iCurrentRowTest = 0;
											Integer iNumRowsTest = 0;
											// The position comes from the current row, the current
											// column, or a matrix rows or columns object given by
											// identifier. Any other identifier leaves the position
											// 0, and the condition fails.
											if(s_tabParameters[1].toLowerCase().equals("&currentrow"))
											{
												iCurrentRowTest = iCurrentRow;
												iNumRowsTest = iNumRows;
											}else if(s_tabParameters[1].toLowerCase().equals("&currentcolumn"))
											{
												iCurrentRowTest = iCurrentColumn;
												iNumRowsTest = iNumColumns;
											}else
											{
												MegaObject mgobjID = m_mgRoot.getObjectFromID(s_tabParameters[1]);
												if(mgobjID.exists())
												{
													if(mgobjID.getClassObject().sameID("~hBpNDCQwLPZD[Report Matrix Columns]"))
													{
														iCurrentRowTest = iCurrentColumn;
														iNumRowsTest = iNumColumns;
													}else if(mgobjID.getClassObject().sameID("~J8pNCqPwLbcC[Report Matrix Rows]"))
													{
														iCurrentRowTest = iCurrentRow;
														iNumRowsTest = iNumRows;
													}//end if
												}//end if
											}//end if
											// A null or 0 position or count means the caller gave
											// no position, and the condition fails.
											if(iCurrentRowTest != null && iNumRowsTest != null)
											{
												if(iCurrentRowTest != 0 && iNumRowsTest != 0)
												{
													// With row 4 of 4: "is,first" fails, "is,last" holds
													// and "is,even" holds.
													if(s_tabParameters[2].toLowerCase().equals("is") && s_tabParameters[3].toLowerCase().equals("first"))
													{
														if(iCurrentRowTest == 1)
														{
															bCurrentOk = true;
														}//end if
													}else if(s_tabParameters[2].toLowerCase().equals("is") && s_tabParameters[3].toLowerCase().equals("last"))
													{
														if(iCurrentRowTest.equals(iNumRowsTest))
														{
															bCurrentOk = true;
														}//end if
													}else if(s_tabParameters[2].toLowerCase().equals("is") && s_tabParameters[3].toLowerCase().equals("even"))
													{
														if(iCurrentRowTest % 2 == 0)
														{
															bCurrentOk = true;
														}//end if
													}else if(s_tabParameters[2].toLowerCase().equals("is") && s_tabParameters[3].toLowerCase().equals("odd"))
													{
														if(iCurrentRowTest % 2 != 0)
														{
															bCurrentOk = true;
														}//end if
													}else if(s_tabParameters[2].equals("="))
													{
														// The operand must be an integer; other text makes
														// Integer.valueOf throw.
														int iValueToTest = Integer.valueOf(s_tabParameters[3]);
														if(iCurrentRowTest == iValueToTest)
														{
															bCurrentOk = true;
														}//end if
													}else if(s_tabParameters[2].equals(">"))
													{
														int iValueToTest = Integer.valueOf(s_tabParameters[3]);
														if(iCurrentRowTest > iValueToTest)
														{
															bCurrentOk = true;
														}//end if
													}else if(s_tabParameters[2].equals("<"))
													{
														int iValueToTest = Integer.valueOf(s_tabParameters[3]);
														if(iCurrentRowTest < iValueToTest)
														{
															bCurrentOk = true;
														}//end if
													}else if(s_tabParameters[2].toLowerCase().equals("in"))
													{
														// The range is inclusive and written low-high, so
														// "in,2-5" matches positions 2 to 5.
														String[] strValue = s_tabParameters[3].split("-");
														int iLowerValue = Integer.valueOf(strValue[0]);
														int iHigherValue = Integer.valueOf(strValue[1]);
														if(iCurrentRowTest >= iLowerValue && iCurrentRowTest <= iHigherValue)
														{
															bCurrentOk = true;
														}//end if
													}//end if
												}//end if
											}//end if
										}//end if
										break;
									case("value"):
										if(s_tabParameters.length == 4)
										{
											// The subject is resolved by getSubject; a null result
											// leaves the condition false.
											Object objRowHeader = getSubject(s_tabParameters[1], mgobjRowTest, mgobjColTest, iCurrentRow, itemValue, mgobjSubject, mgobjRowHeader, tRowHeader, mgobjColHeader, tColHeader);
											if(objRowHeader != null)
											{
												if(objRowHeader instanceof String)
												{
													// Strings are compared case-insensitively and in
													// lexical order, using only <, = and >.
													switch(s_tabParameters[2])
													{
														case("<"):
															if(((String) objRowHeader).toLowerCase().compareTo(s_tabParameters[3].toLowerCase()) < 0)
															{
																bCurrentOk = true;
															}//end if
															break;
														case("="):
															if(((String) objRowHeader).toLowerCase().equals(s_tabParameters[3].toLowerCase()))
															{
																bCurrentOk = true;
															}//end if
															break;
														case(">"):
															if(((String) objRowHeader).toLowerCase().compareTo(s_tabParameters[3].toLowerCase()) > 0)
															{
																bCurrentOk = true;
															}//end if
															break;
													}//end switch
												}else if(objRowHeader instanceof Date)
												{
													// The operand date is written year/month/day. The
													// operand keeps the current time of day, so < and >
													// compare full timestamps while = compares only the
													// day, month and year.
													String[] strDate = s_tabParameters[3].split("/");
													if(strDate.length == 3)
													{
														Calendar cTemp = Calendar.getInstance();
														cTemp.set(Calendar.DATE, Integer.parseInt(strDate[2]));
														cTemp.set(Calendar.MONTH, Integer.parseInt(strDate[1])-1);
														cTemp.set(Calendar.YEAR, Integer.parseInt(strDate[0]));
														Date dTemp = cTemp.getTime();
														// Starts true and is cleared by a failed comparison,
														// so an operator other than <, = or > leaves the
														// date condition true.
														bCurrentOk = true;
														switch(s_tabParameters[2])
														{
															case("<"):
																if(!((Date) objRowHeader).before(dTemp))
																{
																	bCurrentOk = false;
																}//end if
																break;
															case("="):
																Calendar cSubject = Calendar.getInstance();
																cSubject.setTime((Date) objRowHeader);
																if(cSubject.get(Calendar.DATE) != cTemp.get(Calendar.DATE))
																{
																	bCurrentOk = false;
																}//end if									
																if(cSubject.get(Calendar.MONTH) != cTemp.get(Calendar.MONTH))
																{
																	bCurrentOk = false;
																}//end if
																if(cSubject.get(Calendar.YEAR) != cTemp.get(Calendar.YEAR))
																{
																	bCurrentOk = false;
																}//end if
																break;
															case(">"):
																if(!((Date) objRowHeader).after(dTemp))
																{
																	bCurrentOk = false;
																}//end if
																break;
														}//end switch
													}//end if
												}else if(objRowHeader instanceof MegaObject)
												{
													// An operand that resolves to an object is matched
													// by identifier; otherwise it is matched against the
													// short name. Only "=" is supported for objects.
													String strID = s_tabParameters[3];
													if(!strID.startsWith("~"))
													{
														strID = "~" + strID;
													}//end if
													if(m_mgRoot.getObjectFromID(strID).exists())
													{
														if(s_tabParameters[2].equals("="))
														{
															if(((MegaObject) objRowHeader).sameID(strID))
															{
																bCurrentOk = true;
															}//end if
														}//end if
													}else
													{
														if(s_tabParameters[2].equals("="))
														{
															if(((MegaObject) objRowHeader).getProp("~Z20000000D60[Short Name]").equals(s_tabParameters[3]))
															{
																bCurrentOk = true;
															}//end if
														}//end if
													}//end if
												}else if(objRowHeader instanceof Value || objRowHeader instanceof Double || objRowHeader instanceof Integer)
												{
													// A Value must hold a Double here, and Integers are
													// widened before the numeric comparison.
													Double dDouble = (double) 0;
													if(objRowHeader instanceof Value)
													{
														dDouble = (Double) ((Value) objRowHeader).getValue();
													}else if(objRowHeader instanceof Double)
													{
														dDouble = (Double) objRowHeader;
													}else if(objRowHeader instanceof Integer)
													{
														dDouble = ((Integer) objRowHeader).doubleValue();
													}//end if
													if(s_tabParameters[2].equals("="))
													{
														if(dDouble.compareTo(Double.parseDouble(s_tabParameters[3])) == 0)
														{
															bCurrentOk = true;
														}//end if
													}else if(s_tabParameters[2].equals(">"))
													{
														if(dDouble.compareTo(Double.parseDouble(s_tabParameters[3])) > 0)
														{
															bCurrentOk = true;
														}//end if
													}else if(s_tabParameters[2].equals("<"))
													{
														if(dDouble.compareTo(Double.parseDouble(s_tabParameters[3])) < 0)
														{
															bCurrentOk = true;
														}//end if
													}//end if
												}//end if
											}//end if
										}//end if
										break;
									case("metatest"):
										if(s_tabParameters.length == 4)
										{
											Object objValue = getSubject(s_tabParameters[1], mgobjRowTest, mgobjColTest, iCurrentRow, itemValue, mgobjSubject, mgobjRowHeader, tRowHeader, mgobjColHeader, tColHeader);
											if(objValue != null)
											{
												if(objValue instanceof MegaObject)
												{
													// The second part names a test that is wrapped as
													// ApplyTest(~id) and run through ConditionEvaluate
													// on the resolved object. Its Boolean result must
													// match "true" or "false" in the fourth part.
													String strID = s_tabParameters[2];
													if(!strID.startsWith("~"))
													{
														strID = "~" + strID;
													}//end if
													strID = "ApplyTest(" + strID + ")";//test method wrapper
													boolean bTestValue = (Boolean) ((MegaObject) objValue).callFunction("ConditionEvaluate",strID);
													if(s_tabParameters[3].toLowerCase().equals("true") && bTestValue == true)
													{
														bCurrentOk = true;
													}else if(s_tabParameters[3].toLowerCase().equals("false") && bTestValue == false)
													{
														bCurrentOk = true;
													}//end if
												}//end if
											}//end if
										}//end if
										break;
								}//end switch
							}//end if
							iConditionNumber++;
						}//end while
						// The results of all groups are ORed, and the remaining groups are still
						// evaluated after one has passed.
						bReturnedValue |= bCurrentOk;
					}//end while
				}//end if
				return bReturnedValue;
			}//end testCondition
			
			//getters
			public MegaObject getReportDisplayedElement()
			{
				return m_mgobjDisplayedElement;
			}//end getReportDisplayedElement
			
			public MegaObject getReportReferenceElement()
			{
				return m_mgobjReferenceElement;
			}//end getReportReferenceElement
			
			//setters
			public void setReportReferenceElement(MegaObject mgobjElement)
			{
				m_mgobjReferenceElement = mgobjElement;
			}//end setReportReferenceElement
			
			//getters
			public boolean isTrue()
			{
				// Returns the stored flag, which starts as false.
				return m_bIsTrue;
			}//end isTrue
			
			//setters
			public void setTableColumns(List<TableColumn> lColumnsToDisplayInTable)
			{
				// Index j must refer to the same column as header j and as item j in each row.
				m_lDisplayedColumns = lColumnsToDisplayInTable;
			}//end setTableColumns
			
			public void setRowsList(List<RowInTable> lRowsInTable)
			{
				// The table methods index this list directly; getSubject returns null for column
				// subjects while it is null.
				m_lRowsList = lRowsInTable;
			}//end setRowsList
			
			public void setReportXML(String strReportXML) 
			{
				// AnalysisPlugin parses this for each report-parameter subject that is evaluated,
				// so set it before any such condition is tested.
				m_strReportXML = strReportXML;
			}//end setReportXML
		}//end ReportStyleCondition

}
