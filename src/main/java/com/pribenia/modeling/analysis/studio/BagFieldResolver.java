/*
 * Field returns the same message string for any bag, without reading it.
 */
package com.pribenia.modeling.analysis.studio;

import com.pribenia.modeling.api.util.MegaPropertyBag;

class BagFieldResolver
{
	public static Object Field(MegaPropertyBag bag)
	{
		return "[Syntax not allowed in computation text]";
	}
}
