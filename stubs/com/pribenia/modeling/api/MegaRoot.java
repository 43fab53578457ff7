// Stand-in for the host program's API (modeling repository), see stubs/com/pribenia/modeling/api/mem for the in-memory implementation.
package com.pribenia.modeling.api;

public interface MegaRoot extends MegaCOMObject {
	MegaCurrentEnvironment currentEnvironment();

	MegaCollection getCollection(String pMetaClassId, Object... pSortKeys);

	MegaCollection getSelection(String pQuery, Object... pSortKeys);

	MegaObject getObjectFromID(Object pId);

	MegaObject getCollectionDescription(String pMetaClassId);

	MegaCOMObject getContextObject(String pName);

	Object callFunction(String pMethodId, Object... pArgs);

	void callMethod(String pMethodId, Object... pArgs);
}
