// Stand-in for the maker's toolkit (com.pribenia.toolkit.errmngt): the error log, written to standard error; never throws.
package com.pribenia.toolkit.errmngt;

import com.pribenia.modeling.api.MegaRoot;

public class ErrorLogFormater {
	private String m_component = "";

	public void openSession(MegaRoot pRoot) {
		m_component = "";
	}

	public void addSessionInfo(String pKey, String pValue) {
		if ("Component".equals(pKey))
			m_component = pValue;
		else
			System.err.println("[error log] " + m_component + ": " + pKey + "=" + pValue);
	}

	public void logMessage(String pMessage) {
		System.err.println("[error log] " + m_component + ": " + pMessage);
	}

	public void logError(Throwable pError) {
		System.err.println("[error log] " + m_component + ": " + pError);
		if (pError != null)
			pError.printStackTrace(System.err);
	}

	public void closeSession() {
		m_component = "";
	}
}
