// Stand-in for the host program's API (modeling repository), see stubs/com/pribenia/modeling/api/mem for the in-memory implementation.
package com.pribenia.modeling.api;

import java.util.Map;

public interface MegaPrivateProfile {
	Map<String, Section> getSections();

	String getKeyValue(String pSection, String pKey);

	interface Section {
		String getKeyValue(String pKey);
	}
}
