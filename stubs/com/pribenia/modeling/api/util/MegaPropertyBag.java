// Stand-in for the host program's API (modeling repository), see stubs/com/pribenia/modeling/api/mem for the in-memory implementation.
package com.pribenia.modeling.api.util;

public interface MegaPropertyBag {
}
