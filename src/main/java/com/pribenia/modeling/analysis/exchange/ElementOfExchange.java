/*
 * Wraps one model object with a collection for the objects that play its role. The collection
 * starts as a selection from the object's root and grows through addObjectsPlayingThisRole.
 */
package com.pribenia.modeling.analysis.exchange;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;

public class ElementOfExchange {

	public MegaObject omoElementOfExchange;
	public MegaCollection omcObjectsPlayingThisRole;

	public ElementOfExchange(MegaObject omoElementOfExchange) {
		this.omoElementOfExchange = omoElementOfExchange;
		omcObjectsPlayingThisRole = omoElementOfExchange.getRoot().getSelection("", new Object[0]);
	}

	public void addObjectsPlayingThisRole(MegaCollection omcObjectsPlayingThisRole) {
		// The parameter shadows the field, so this. picks the stored collection that receives the
		// insert.
		this.omcObjectsPlayingThisRole.insert(omcObjectsPlayingThisRole);
	}
}
