/*
 * Callback hook that takes a root, a call type, container and current-object collections and a
 * context, and returns a string.
 */
package com.pribenia.modeling.analysis;

import com.pribenia.modeling.api.MegaRoot;

public interface AnalysisCallback {

	String Callback(MegaRoot mRoot, String strCallType, com.pribenia.modeling.api.MegaCollection mcolContainer, com.pribenia.modeling.api.MegaCollection mcolCurrentObjects, Object objContext);

}
