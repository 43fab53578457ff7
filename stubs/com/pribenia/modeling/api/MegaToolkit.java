// Stand-in for the host program's API (modeling repository), see stubs/com/pribenia/modeling/api/mem for the in-memory implementation.
package com.pribenia.modeling.api;

public interface MegaToolkit extends MegaCOMObject {
	Object generateID();

	String getStringFromID(Object pId);

	String getString64FromID(Object pId);

	Object getIDFromString(String pId);

	boolean sameID(Object pA, Object pB);

	Object fieldID(Object pId);

	String getDateFormat(java.util.Date pDate, String pFormat);

	String convertRTFToHTML(Object pLanguage, String pRtf);

	Object createMegaObject(String pProgId);
}
