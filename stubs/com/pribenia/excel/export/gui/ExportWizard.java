// Stand-in for the maker's Excel export wizard (com.pribenia.excel.export.gui): the dialog handed to a host macro, a plain object here.
package com.pribenia.excel.export.gui;

public class ExportWizard {
}
