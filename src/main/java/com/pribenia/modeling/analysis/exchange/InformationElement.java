/*
 * Holds one model object with its related objects, string attributes and three lists of Exchange
 * items; callers set most public fields directly, and only the around and inside lists have add
 * methods.
 */
package com.pribenia.modeling.analysis.exchange;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;

import java.util.ArrayList;
import java.util.List;

public class InformationElement {

	public MegaObject omoInformationElement;
	public MegaObject omoConcernedObject;
	public MegaObject omoSource;
	public MegaObject omoTarget;
	public String sStatus;
	public String sType;
	public String sContentState;
	public String sContentDirection;
	/**
	 * Each list starts empty at construction, so callers can add to it without a null check.
	 */
	public List<Exchange> lAroundExchanges = new ArrayList<Exchange>();
	public List<Exchange> lInsideExchanges = new ArrayList<Exchange>();
	public List<Exchange> lContentEffectiveExchanges = new ArrayList<Exchange>();
	public MegaCollection omcObjectsPlayingARole;

	public InformationElement(MegaObject omoInformationElement) {
		this.omoInformationElement = omoInformationElement;
		// The role collection comes from the root's getSelection, and a null argument throws here.
		omcObjectsPlayingARole = omoInformationElement.getRoot().getSelection("", new Object[0]);
	}

	public void addAroundExchange(Exchange aAroundExchange) {
		lAroundExchanges.add(aAroundExchange);
	}
	
	public void addInsideExchange(Exchange aInsideExchange) {
		lInsideExchanges.add(aInsideExchange);
	}
}
