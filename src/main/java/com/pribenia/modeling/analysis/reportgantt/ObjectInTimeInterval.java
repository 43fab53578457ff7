package com.pribenia.modeling.analysis.reportgantt;

import com.pribenia.modeling.api.MegaObject;

/**
 * 
 * This is an object that we are going to consider in our analysis;
 * 
 */
public class ObjectInTimeInterval {
	
	/**
	 * 
	 * The initial object;
	 * 
	 */
	public MegaObject m_oObject;
	
	/**
	 * 
	 * The time period valid for the state of the object;
	 * 
	 */
	public MegaObject m_oTimePeriod;
	
	/**
	 * 
	 * The master plan subject of the analysis;
	 * 
	 */
	public MegaObject m_oMasterPlan;
	
	/**
	 * 
	 * The state of the object;
	 * 
	 */
	public reportganttHTMLRenderer.State m_sState;
	
	/**
	 * 
	 * Are we going to treat this object ?
	 * 
	 */
	public boolean m_bTreat;
	
	/**
	 * 
	 * The start and end dates for the state and period period, if multiple dates are possible we consider a potential interval;
	 * 
	 */
	public String m_sStartDate;
	public String m_sEndDate;
	
	/**
	 * 
	 * If we have a time period known, and a master plan known, and if it is either not orderable or time periods are in direct
	 * or reverse chronological order, consider this item is in that period to draw it in None state. This can impact output at
	 * the limit between a period for a considered plan the creation of the item or it's merging with a another item present
	 * in the preceding list !
	 * 
	 */
	public boolean m_bConsider;
	
	/**
	 * 
	 * Initialization constructor;
	 * 
	 * @param obj The initial object;
	 */
	public ObjectInTimeInterval(MegaObject obj) {
		
		//first, store values;
		this.m_oObject = obj;
		this.m_bTreat = true;
		this.m_sState = reportganttHTMLRenderer.State.unknown;
		this.m_bConsider = true;
		this.m_sStartDate = "";
		this.m_sEndDate = "";
	}
	
	/**
	 * 
	 * Set the time period for the state of the object;
	 * 
	 * @param oTP The time period;
	 */
	public void setTimePeriod(MegaObject oTP) {
	
		this.m_oTimePeriod = oTP;
	}
	
	/**
	 * 
	 * Set the master plan subject of the analysis;
	 * 
	 * @param oPlan The master plan;
	 */
	public void setMasterPlan(MegaObject oPlan) {
	
		this.m_oMasterPlan = oPlan;
	}
	
	/**
	 * 
	 * Set the state of the object;
	 * 
	 * @param state The state for the object;
	 */
	public void setState(reportganttHTMLRenderer.State state) {
	
		this.m_sState = state;
	}
	
	/**
	 * 
	 * Should we treat this object (it may be filtered) ?
	 * 
	 * @param treat Is this object to be treated ?
	 */
	public void setTreat(boolean treat) {
	
		this.m_bTreat = treat;
	}
	
	/**
	 * 
	 * Getter;
	 * 
	 * @return The initial object;
	 */
	public MegaObject getObject() {
	
		return this.m_oObject;
	}
	
	/**
	 * 
	 * Getter;
	 * 
	 * @return The time period valid for the state of the object;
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
	 * @return The state of the object;
	 */
	public reportganttHTMLRenderer.State getState() {
	
		return this.m_sState;
	}
	
	/**
	 * 
	 * Getter;
	 * 
	 * @return Is this object to be treated ?
	 */
	public boolean getTreat() {
	
		return this.m_bTreat;
	}
	
	
}
