// Stand-in for the host program's API (modeling repository), see stubs/com/pribenia/modeling/api/mem for the in-memory implementation.
package com.pribenia.modeling.api;

public interface MegaCurrency {
	Object buildCurrency(Double pAmount, Object pCurrencyId, Object pOption);

	String getFormatedCurrency(Object pCurrencyValue);

	String getCurrencySymbol(Object pCurrencyId);

	Short getCurrencyPositivePattern(Object pCurrencyId);
}
