package com.pribenia.modeling.analysis.reportgantt;

import com.pribenia.modeling.api.MegaObject;

/**
 * 
 * This is a possible date for artifact state in a given master plan;
 * 
 */
public class DateInMasterPlan {
	
	/**
	 * 
	 * The time period verifying this date for the state;
	 * 
	 */
	public MegaObject m_oTimePeriod;
	
	/**
	 * 
	 * The master plan concerned with this date;
	 * 
	 */
	public MegaObject m_oMasterPlan;
	
	/**
	 * 
	 * The date when we are in this state;
	 * 
	 */
	public String m_sDate;
	
	/**
	 * 
	 * The type of state;
	 * 
	 */
	public String m_sType;
	
	/**
	 * 
	 * Initialization constructor;
	 * 
	 * @param timePeriod The time period verifying this date for the state;
	 * @param plan The master plan subject of the analysis;
	 * @param date The date when we are in this state;
	 * @param type The type of state;
	 */
	public DateInMasterPlan(MegaObject timePeriod, MegaObject plan, String date, String type) {
		
		//first, store values;
		this.m_oTimePeriod = timePeriod;
		this.m_oMasterPlan = plan;
		this.m_sDate = date;
		this.m_sType = type;
	}
	
	/**
	 * 
	 * Getter;
	 * 
	 * @return The time period verifying this date for the state;
	 */
	public MegaObject getTimePeriod() {
	
		return this.m_oTimePeriod;
	}
	
	/**
	 * 
	 * Getter;
	 * 
	 * @return The master plan subject of the analysis;
	 */
	public MegaObject getMasterPlan() {
	
		return this.m_oMasterPlan;
	}
	
	/**
	 * 
	 * Getter;
	 * 
	 * @return The date when we are in this state;
	 */
	public String getDate() {
	
		return this.m_sDate;
	}
	
	/**
	 * 
	 * Getter;
	 * 
	 * @return The type of state;
	 */
	public String getType() {
	
		return this.m_sType;
	}
	
	
	
}
