// Stand-in for the host program's API (modeling repository), see stubs/com/pribenia/modeling/api/mem for the in-memory implementation.
package com.pribenia.modeling.api;

public interface MegaAttribute {
	String getFormated(String pFormatId, String pOptions);

	Object getValue();

	Object getValue(String pFormat);

	MegaPrivateProfile getAsPrivateProfile();

	MegaCOMObject getAttributeValue(Object pInternalValue);

	void release();
}
