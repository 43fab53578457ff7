// Stand-in for the host program's API (modeling repository), see stubs/com/pribenia/modeling/api/mem for the in-memory implementation.
package com.pribenia.modeling.api;

import com.pribenia.modeling.api.util.MegaResources;

public interface MegaCurrentEnvironment extends MegaCOMObject {
	MegaToolkit toolkit();

	MegaResources resources();

	MegaSite site();

	String getUserOption(String pSection, String pKey);

	String getUserParameter(String pSection, String pKey);

	Object getMacro(Object pMacroId);

	MegaCOMObject getCurrentLanguage();

	Object getCurrentLanguageID();

	Object getCurrentProfileID();

	Object getCurrentRoleID();

	Object getCurrentUserID();

	String getMegaFilePath(String pFileName, String pOption);

	boolean isWindowsMode();

	void setAsContext();

	MegaCurrency getCurrency();

	String userPath();
}
