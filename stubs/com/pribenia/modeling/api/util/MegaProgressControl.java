// Stand-in for the host program's API (modeling repository), see stubs/com/pribenia/modeling/api/mem for the in-memory implementation.
package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaRoot;

public class MegaProgressControl {
	public MegaProgressControl(MegaRoot pRoot) {
	}

	public void create() {
	}

	public void destroy() {
	}

	public boolean isAborted() {
		return false;
	}

	public void setGauge(int pValue) {
	}

	public void setRange(int pMin, int pMax) {
	}

	public void status(String pStatus) {
	}

	public void text(String pText) {
	}
}
