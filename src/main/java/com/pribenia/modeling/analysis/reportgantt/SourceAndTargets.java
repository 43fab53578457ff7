package com.pribenia.modeling.analysis.reportgantt;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;

/**
 * 
 * This is some source object and the list of objects at the destination of binded relations to that source object;
 * 
 */
public class SourceAndTargets {
	
	/**
	 * 
	 * The source object;
	 * 
	 */
	public MegaObject m_oSource;
	
	/**
	 * 
	 * The targets of binded relations to that source;
	 * 
	 */
	public MegaCollection m_cmoTargets;
	
	/**
	 * 
	 * Initialization contructor;
	 * 
	 * @param source The source object;
	 */
	public SourceAndTargets(MegaObject source) {
		
		//first store values;
		this.m_oSource = source;
		
		//create an empty collection for the targets;
		this.m_cmoTargets = source.getRoot().getSelection("", new Object[]{});
	}
	
	/**
	 * 
	 * This is the source object;
	 * 
	 * @param source The source object;
	 */
	public void setSource(MegaObject source) {
	
		// Only the source changes; the current targets are kept, including a collection created
		// from the previous source's root.
		this.m_oSource = source;
	}
	
	/**
	 * 
	 * The targets of binded relations to that source;
	 * 
	 * @param targets The targets of binded relations to that source;
	 */
	public void setTargets(MegaCollection targets) {
	
		// Replaces the collection built in the constructor instead of merging into it; a null here
		// is stored as is and later returned by getTargets.
		this.m_cmoTargets = targets;
	}
	
	/**
	 * 
	 * Getter;
	 * 
	 * @return The source object;
	 */
	public MegaObject getSource() {
	
		return this.m_oSource;
	}
	
	/**
	 * 
	 * Getter;
	 * 
	 * @return The targets of binded relations to that source;
	 */
	public MegaCollection getTargets() {
	
		return this.m_cmoTargets;
	}
	
	
	
	
}
