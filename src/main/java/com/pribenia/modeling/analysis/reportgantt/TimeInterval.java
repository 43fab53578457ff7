package com.pribenia.modeling.analysis.reportgantt;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This is a time interval in which objects are in a given state in the analysis;
 * 
 */
public class TimeInterval {
	
	/**
	 * 
	 * The list of ObjectInTimeInterval objects, defining this Time Interval;
	 * 
	 */
	public List<ObjectInTimeInterval> lObjectInTimeInterval;
	
	/**
	 * 
	 * The list of ObjectInTimeInterval objects, defining the global state in this Time Interval;
	 * 
	 */
	public List<ObjectInTimeInterval> lObjectGlobalState;
	
	/**
	 * 
	 * The start date, of type String, and the end date, of type String too;
	 * 
	 */
	public String m_sStartDate;
	public String m_sEndDate;
	
	/**
	 * 
	 * Are the properties injected !?
	 * 
	 */
	public boolean m_bInit;
	
	/**
	 * 
	 * Initialization constructor;
	 * 
	 * @param startDate The start date, of type String;
	 * @param endDate The end date, of type String;
	 */
	public TimeInterval(String startDate, String endDate) {
		
		//first, store values;
		this.m_sStartDate = startDate;
		// Both dates are stored as given; this class neither parses them nor checks that the start
		// comes before the end.
		this.m_sEndDate = endDate;
		
		//let's start with empty states;
		this.lObjectInTimeInterval = new ArrayList<ObjectInTimeInterval>();
		this.lObjectGlobalState = new ArrayList<ObjectInTimeInterval>();
		
		// Starts false; nothing in this class sets it to true.
		this.m_bInit = false;
	}
	
}
