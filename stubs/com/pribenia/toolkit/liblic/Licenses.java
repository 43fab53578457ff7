// Stand-in for the maker's toolkit (com.pribenia.toolkit.liblic): sets the commercial libraries' licence keys. No key is to be had and none is made: each method sets nothing.
package com.pribenia.toolkit.liblic;

import com.pribenia.modeling.api.MegaRoot;

public class Licenses {
	public static void setAsposePdfLicense(MegaRoot pRoot) {
	}

	public static void setAsposeCellsLicense(MegaRoot pRoot) {
	}

	public static void setChartDirectorLicense(MegaRoot pRoot) {
	}
}
