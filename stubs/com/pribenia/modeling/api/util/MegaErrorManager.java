// Stand-in for the host program's API (modeling repository), see stubs/com/pribenia/modeling/api/mem for the in-memory implementation.
package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaRoot;

public class MegaErrorManager {
	private static final MegaErrorManager s_instance = new MegaErrorManager();

	public static MegaErrorManager getErrorManager(MegaRoot pRoot) {
		return s_instance;
	}

	public void exceptionReport(Throwable pError) {
		System.err.println("[host error report] " + pError);
	}
}
