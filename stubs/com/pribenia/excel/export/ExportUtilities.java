// Stand-in for the maker's Excel export toolkit (com.pribenia.excel.export): sheet-name rules and saving through the spreadsheet library.
package com.pribenia.excel.export;

import com.aspose.cells.Workbook;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

public class ExportUtilities {
	/** Excel's rules: 1 to 31 characters, none of : \ / ? * [ ], not starting or ending with an apostrophe, not "History". */
	public static String getValidWorksheetName(String pName) {
		String lName = (pName == null ? "" : pName).replaceAll("[:\\\\/?*\\[\\]]", "_").replaceAll("^'+|'+$", "");
		if (lName.length() > 31)
			lName = lName.substring(0, 31).replaceAll("'+$", "");
		if (lName.isEmpty() || lName.equalsIgnoreCase("History"))
			lName = "Sheet" + (lName.isEmpty() ? "" : "_" + lName);
		return lName;
	}

	public static boolean saveWorkbook(MegaRoot pRoot, String pPath, Workbook pWorkbook) {
		try {
			pWorkbook.save(pPath);
			return true;
		} catch (Exception e) {
			ErrorLogFormater lLog = new ErrorLogFormater();
			lLog.openSession(pRoot);
			lLog.addSessionInfo("Component", "Excel export: ExportUtilities: saveWorkbook");
			lLog.logMessage("The workbook could not be saved to " + pPath);
			lLog.logError(e);
			lLog.closeSession();
			return false;
		}
	}
}
