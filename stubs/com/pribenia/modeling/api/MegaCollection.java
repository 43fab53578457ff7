// Stand-in for the host program's API (modeling repository), see stubs/com/pribenia/modeling/api/mem for the in-memory implementation.
package com.pribenia.modeling.api;

public interface MegaCollection extends MegaCOMObject, Iterable<MegaObject> {
	int size();

	int count();

	boolean isEmpty();

	MegaObject get(Object pIndexOrId);

	MegaObject item(Object pIndexOrId);

	void insert(Object pObjectOrCollection);

	void add(MegaObject pObject);

	void remove(MegaObject pObject);

	MegaCollection filter(String pMetaClassId);

	MegaObject create();

	MegaRoot getRoot();

	MegaObject getSource();

	MegaObject getTypeObject();

	Object callFunction(String pMethodId, Object... pArgs);
}
