// Stand-in for the host program's API (modeling repository), see stubs/com/pribenia/modeling/api/mem for the in-memory implementation.
package com.pribenia.modeling.api;

public interface MegaCOMObject {
	Object invokeFunction(String pName, Object... pArgs);

	void invokeMethod(String pName, Object... pArgs);

	Object invokePropertyGet(String pName, Object... pArgs);

	void invokePropertyPut(String pName, Object... pArgs);

	void release();
}
