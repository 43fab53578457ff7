// Stand-in for the host program's API (modeling repository), see stubs/com/pribenia/modeling/api/mem for the in-memory implementation.
package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaToolkit;

public class MegaCurrencyToolkit {
	public MegaCurrencyToolkit(MegaToolkit pToolkit) {
	}

	public String format(double pAmount) {
		return String.format("%.2f", pAmount);
	}
}
