package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Toolbox of the studio report V2.
 */
public class StudioReportV2Toolbox {

	// ---------------------------------------------------------------------------------------
	// ------------------------------------ BEGIN CLASS --------------------------------------
	// ---------------------------------------------------------------------------------------
	
	/**
	 * Auxiliary Class for the filter applied to the value of the links of a graph.
	 */
	public static class ReportFilter {
		
		/**
		 * enumeration of all types of property.
		 */
		public enum TypeOfItemToolbox { 
			COLLECTION, PROPERTY, ENUM, BOOLEAN, DATE, NUM, NUMDISPLAY, VARCHAR, STRING, OBJECT
		};
		
		/**
		 * MegaRoot.
		 */
		private MegaRoot m_mgRoot;
		/**
		 * String m_strValueInferiorTo.
		 */
		private String m_strValueInferiorTo = "UNDEFINED";
		/**
		 * String m_strValueSuperiorTo.
		 */
		private String m_strValueSuperiorTo = "UNDEFINED";
		/**
		 * String m_strValue.
		 */
		private String m_strValue = "UNDEFINED";
		/**
		 * TypeOfItemToolbox m_tTypeOfItemToolbox.
		 */
		private TypeOfItemToolbox m_tTypeOfItemToolbox;

		
		// ---------------------------------------------------------------------------------------
		// ------------------------------- AUXILIARY METHODS ------------------------------------- 
		// ---------------------------------------------------------------------------------------	
		
		/**
		 * Allows to know if an element following a rule must be hidden or not.
		 * @param link GraphSetLink
		 * @param Id String
		 * @param side String
		 * @return true if the element is hidden
		 */
		private boolean isFilteredForProperty(StudioReportV2Graph.GraphSetLink link, String Id, String side) {
			boolean result = false;
			boolean stop = false;
			
			if (isDoubleValue(Id) && !m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.STRING) && !m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.VARCHAR)) {
				double idAsDouble = Double.parseDouble(Id);
				if (!m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals("") && isDoubleValue(m_strValueInferiorTo) && idAsDouble >= Double.parseDouble(m_strValueInferiorTo)) {
					if (side.equals("master")) {
						link.setMasterDisplayed(false);
						result = true;
					} else if (side.equals("slave")) {
						link.setSlaveDisplayed(false);
						result = true;
					} else if (side.equals("arc")) {
						link.setArcDisplayed(false);
						result = true;
					}
					stop = true;
				}
				if (!stop && !m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals("") && isDoubleValue(m_strValueSuperiorTo) && idAsDouble <= Double.parseDouble(m_strValueSuperiorTo)) {
					if (side.equals("master")) {
						link.setMasterDisplayed(false);
						result = true;
					} else if (side.equals("slave")) {
						link.setSlaveDisplayed(false);
						result = true;
					} else if (side.equals("arc")) {
						link.setArcDisplayed(false);
						result = true;
					}
					stop = true;
				}
				if (!stop && !m_strValue.equals("UNDEFINED") && !m_strValue.equals("") && isDoubleValue(m_strValue) && idAsDouble != Double.parseDouble(m_strValue)) {
					if (side.equals("master")) {
						link.setMasterDisplayed(false);
						result = true;
					} else if (side.equals("slave")) {
						link.setSlaveDisplayed(false);
						result = true;
					} else if (side.equals("arc")) {
						link.setArcDisplayed(false);
						result = true;
					}
					stop = true;
				}
			} else if (!Id.equals("")) {
				String varchar = Id;
				if (m_tTypeOfItemToolbox.equals(TypeOfItemToolbox.VARCHAR)) {
					varchar = Id.replaceAll("(\\r|\\n)", "");
				}
				if (!m_strValue.equals("UNDEFINED") && !m_strValue.equals("") && !varchar.toLowerCase().contains(m_strValue.toLowerCase())) {
					if (side.equals("master")) {
						link.setMasterDisplayed(false);
						result = true;
					} else if (side.equals("slave")) {
						link.setSlaveDisplayed(false);
						result = true;
					} else if (side.equals("arc")) {
						link.setArcDisplayed(false);
						result = true;
					}
					stop = true;
				}
				if (!stop && !m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals("") && !varchar.toLowerCase().startsWith(m_strValueInferiorTo.toLowerCase())) {
					if (side.equals("master")) {
						link.setMasterDisplayed(false);
						result = true;
					} else if (side.equals("slave")) {
						link.setSlaveDisplayed(false);
						result = true;
					} else if (side.equals("arc")) {
						link.setArcDisplayed(false);
						result = true;
					}
					stop = true;
				}
				if (!stop && !m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals("") && !varchar.toLowerCase().endsWith(m_strValueSuperiorTo.toLowerCase())) {
					if (side.equals("master")) {
						link.setMasterDisplayed(false);
						result = true;
					} else if (side.equals("slave")) {
						link.setSlaveDisplayed(false);
						result = true;
					} else if (side.equals("arc")) {
						link.setArcDisplayed(false);
						result = true;
					}
					stop = true;
				}
			} else {
				if ((!m_strValue.equals("UNDEFINED") && !m_strValue.equals(""))
					|| (!m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals(""))
					|| (!m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals("")))
					if (side.equals("master")) {
						link.setMasterDisplayed(false);
						result = true;
					} else if (side.equals("slave")) {
						link.setSlaveDisplayed(false);
						result = true;
					} else if (side.equals("arc")) {
						link.setArcDisplayed(false);
						result = true;
					}
			}
			return result;
		}
		
		/**
		 * Allows to know if an element following a date rule must be hidden or not.
		 * @param link GraphSetLink
		 * @param Id String the date value, in the form yyyy/mm/dd
		 * @param side String
		 * @return true if the element is hidden
		 */
		private boolean isFilteredForDate(StudioReportV2Graph.GraphSetLink link, String Id, String side) {
			boolean result = false;
			
			if (!Id.equals("")) {
				Calendar cal = getDateFromValueString(m_mgRoot, Id, "yyyy/mm/dd");
				if (cal != null) {
					Date idAsDate = cal.getTime();
					Date dateInf = null;
					Date dateSup = null;
					Calendar RGBEquality = null;
					if (!m_strValueInferiorTo.equals("UNDEFINED")) {
						Calendar cal2 = getDateFromValueString(m_mgRoot, m_strValueInferiorTo, "yyyy/mm/dd");
						if (cal2 != null)
							dateInf = cal2.getTime();
					}
					if (!m_strValueSuperiorTo.equals("UNDEFINED")) {
						Calendar cal2 = getDateFromValueString(m_mgRoot, m_strValueSuperiorTo, "yyyy/mm/dd");
						if (cal2 != null)
							dateSup = cal2.getTime();
					}
					if (!m_strValue.equals("UNDEFINED")) {
						Calendar cal2 = getDateFromValueString(m_mgRoot, m_strValue, "yyyy/mm/dd");
						RGBEquality = cal2;
					}
					boolean stop = false;
					if (!m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals("") && dateInf != null && !idAsDate.before(dateInf)) {
						if (side.equals("master")) {
							link.setMasterDisplayed(false);
							result = true;
						} else if (side.equals("slave")) {
							link.setSlaveDisplayed(false);
							result = true;
						} else if (side.equals("arc")) {
							link.setArcDisplayed(false);
							result = true;
						}
						stop = true;
					}
					if (!stop && !m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals("") && dateSup != null && !idAsDate.after(dateSup)) {
						if (side.equals("master")) {
							link.setMasterDisplayed(false);
							result = true;
						} else if (side.equals("slave")) {
							link.setSlaveDisplayed(false);
							result = true;
						} else if (side.equals("arc")) {
							link.setArcDisplayed(false);
							result = true;
						}
						stop = true;
					}
					if (!stop && !m_strValue.equals("UNDEFINED") && !m_strValue.equals("") && idAsDate != null && RGBEquality != null) {
						if (cal.get(Calendar.DAY_OF_MONTH) != RGBEquality.get(Calendar.DAY_OF_MONTH)) {
							if (side.equals("master")) {
								link.setMasterDisplayed(false);
								result = true;
							} else if (side.equals("slave")) {
								link.setSlaveDisplayed(false);
								result = true;
							} else if (side.equals("arc")) {
								link.setArcDisplayed(false);
								result = true;
							}
						} else if ((cal.get(Calendar.MONTH)) != RGBEquality.get(Calendar.MONTH)) {
							if (side.equals("master")) {
								link.setMasterDisplayed(false);
								result = true;
							} else if (side.equals("slave")) {
								link.setSlaveDisplayed(false);
								result = true;
							} else if (side.equals("arc")) {
								link.setArcDisplayed(false);
								result = true;
							}
						} else if ((cal.get(Calendar.YEAR)) != RGBEquality.get(Calendar.YEAR)) {
							if (side.equals("master")) {
								link.setMasterDisplayed(false);
								result = true;
							} else if (side.equals("slave")) {
								link.setSlaveDisplayed(false);
								result = true;
							} else if (side.equals("arc")) {
								link.setArcDisplayed(false);
								result = true;
							}
						}
					}			
				}
			} else {
				if ((!m_strValueInferiorTo.equals("UNDEFINED") && !m_strValueInferiorTo.equals(""))
					|| (!m_strValueSuperiorTo.equals("UNDEFINED") && !m_strValueSuperiorTo.equals(""))
					|| (!m_strValue.equals("UNDEFINED") && !m_strValue.equals(""))) {
					if (side.equals("master")) {
						link.setMasterDisplayed(false);
						result = true;
					} else if (side.equals("slave")) {
						link.setSlaveDisplayed(false);
						result = true;
					} else if (side.equals("arc")) {
						link.setArcDisplayed(false);
						result = true;
					}
				}
			}
			return result;
		}
		
		
		// ---------------------------------------------------------------------------------------
		// --------------------------------- COMMON METHODS --------------------------------------
		// ---------------------------------------------------------------------------------------	
		
		/**
		 * Reads the value of a property, in internal or display form depending on the type of item.
		 * @param object MegaObject
		 * @param propToGet String
		 * @param typeOfItem TypeOfItemToolbox
		 * @return the value of the property
		 */
		private String getValue(MegaObject object, String propToGet, TypeOfItemToolbox typeOfItem) {
			String result = "";
			if (typeOfItem.equals(TypeOfItemToolbox.COLLECTION) || typeOfItem.equals(TypeOfItemToolbox.OBJECT)
				|| typeOfItem.equals(TypeOfItemToolbox.PROPERTY)	|| typeOfItem.equals(TypeOfItemToolbox.NUM)
				|| typeOfItem.equals(TypeOfItemToolbox.DATE)) {
				result = object.getProp(propToGet);
			} else if (typeOfItem.equals(TypeOfItemToolbox.NUMDISPLAY)) {
				String valResult = (String)object.getProp(propToGet, "display");
				Pattern  pattern = Pattern.compile("[^(\\d | \\.)]");  
				if (valResult.length() != 0) { 
					valResult = pattern.matcher(valResult).replaceAll(""); 
					valResult = valResult.replaceAll(" ", "");
				}
				result = valResult;
			} else {
				result = (String)object.getProp(propToGet ,"display");
			}
			return result;
		}	
		
		/**
		 * Parses a date string into a calendar.
		 * @param root MegaRoot
		 * @param attribute String
		 * @param typeOfDate String the format of the date; if empty, the locale date format is used
		 * @return the corresponding calendar, or null if the value has not three parts
		 */
		private Calendar getDateFromValueString(MegaRoot root, String attribute, String typeOfDate) {
			String delimiter = "";
			
			if (typeOfDate.equals(""))
				typeOfDate = ((String)root.currentEnvironment().toolkit().invokeFunction("getlocalestring", new Object[] {"windate"})).toLowerCase();
			
			Calendar result = null;
			String testedVal = attribute;
			if (attribute.length() > 10)
				testedVal = attribute.substring(0, 10);
			String[] date = testedVal.split("/");
			if (date.length == 3) {
				result = Calendar.getInstance();
				if (typeOfDate.equals("m/d/yyyy")) {
					result.set(Calendar.DATE, Integer.parseInt(date[1]));
					result.set(Calendar.MONTH, Integer.parseInt(date[0])-1);
					result.set(Calendar.YEAR, Integer.parseInt(date[2]));
				} else if (typeOfDate.equals("mm/dd/yyyy")) {
					result.set(Calendar.DATE, Integer.parseInt(date[1]));
					result.set(Calendar.MONTH, Integer.parseInt(date[0])-1);
					result.set(Calendar.YEAR, Integer.parseInt(date[2]));
				} else if (typeOfDate.equals("d/m/yyyy")) {
					result.set(Calendar.DATE, Integer.parseInt(date[0]));
					result.set(Calendar.MONTH, Integer.parseInt(date[1])-1);
					result.set(Calendar.YEAR, Integer.parseInt(date[2]));
				} else if (typeOfDate.equals("dd/mm/yyyy")) {
					result.set(Calendar.DATE, Integer.parseInt(date[0]));
					result.set(Calendar.MONTH, Integer.parseInt(date[1])-1);
					result.set(Calendar.YEAR, Integer.parseInt(date[2]));
				} else if (typeOfDate.equals("yyyy/mm/dd")) {
					result.set(Calendar.DATE, Integer.parseInt(date[2]));
					result.set(Calendar.MONTH, Integer.parseInt(date[1])-1);
					result.set(Calendar.YEAR, Integer.parseInt(date[0]));
				} else if (typeOfDate.equals("yyyy/m/d")) {
					result.set(Calendar.DATE, Integer.parseInt(date[2]));
					result.set(Calendar.MONTH, Integer.parseInt(date[1])-1);
					result.set(Calendar.YEAR, Integer.parseInt(date[0]));
				}
			} 
			return result;
		}
		
		/**
		 * Converts a date string into another format.
		 * @param root MegaRoot
		 * @param dateToConvert String
		 * @param cellsDateFormatDelivered String
		 * @param cellsDateOutFormat String SimpleDateFormat pattern of the result
		 * @return the formatted date, or an empty string if the date cannot be read
		 */
		private String getDateInFormat(MegaRoot root, String dateToConvert, String cellsDateFormatDelivered, String cellsDateOutFormat) {
			String result = "";
			
			Calendar myCalendar = getDateFromValueString(root, dateToConvert, cellsDateFormatDelivered);
			if (myCalendar != null) {
				Date myDate = myCalendar.getTime();
				result = new SimpleDateFormat(cellsDateOutFormat).format(myDate);
			}
			return result;
		}
	}

	// ---------------------------------------------------------------------------------------
	// ------------------------------------ END CLASS ----------------------------------------
	// ---------------------------------------------------------------------------------------
}
