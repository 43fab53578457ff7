// Stand-in for the host program's API (modeling repository), see stubs/com/pribenia/modeling/api/mem for the in-memory implementation.
package com.pribenia.modeling.api;

public interface MegaObject extends MegaCOMObject {
	boolean exists();

	String getProp(Object pPropId);

	<T> T getProp(Object pPropId, String pFormat);

	void setProp(String pPropId, Object pValue);

	void setProp(String pPropId, Object pValue, String pFormat);

	MegaCollection getCollection(Object pLinkId, Object... pSortKeysOrFlags);

	Object getID();

	String megaField();

	String megaUnnamedField();

	boolean sameID(Object pId);

	MegaObject getType();

	MegaObject getType(Object pMetaClassId);

	MegaObject getClassObject();

	String getClassID();

	MegaObject getTypeObject();

	MegaRoot getRoot();

	MegaAttribute getAttribute(Object pPropId);

	MegaObject getRelationship();

	MegaObject getSource();

	MegaObject getTarget();

	Object callFunction(String pMethodId, Object... pArgs);

	void callMethod(String pMethodId, Object... pArgs);

	void delete(String pOptions);

	void remove();

	boolean isEmpty();
}
