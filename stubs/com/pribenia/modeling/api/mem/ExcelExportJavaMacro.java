// Stand-in for the host program's API: the host macro ExcelExportJava, writing one worksheet of an Excel Export Wizard export (Apache POI).
package com.pribenia.modeling.api.mem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import com.pribenia.excel.export.ExportTemplate;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

/**
 * Reads the worksheets' parameters from the template file, and writes the named worksheet into the workbook (its sheets
 * replaced first for "Replace", kept for "Append"): a row of column names, then one row per object with the values of the
 * columns' attributes.
 */
public class ExcelExportJavaMacro {
	private static final String COLUMNS = "~fkMgcNRZFfAT[Excel Export Wizard Columns Collaboration]";
	private static final String COLUMN_ATTRIBUTE = "~xaOMEHJaFTAK[Excel Export Column MetaAttribute/LegAttribute]";

	public void CallMethod(MegaRoot pRoot, String pTemplateFile, String pWorkbookFile, String pOperation, String pWorksheetName,
			MegaCollection pObjects, Object pWizard) throws Exception {
		MegaCollection lWorksheets = pRoot.getSelection("");
		new ExportTemplate(pRoot).loadParam(pTemplateFile, lWorksheets);
		MegaObject lWorksheet = null;
		for (MegaObject o : lWorksheets)
			if (o.getProp("~210000000900[Name]").equalsIgnoreCase(pWorksheetName))
				lWorksheet = o;
		if (lWorksheet == null)
			throw new IllegalArgumentException("no worksheet " + pWorksheetName + " in " + pTemplateFile);

		Workbook lBook;
		try (InputStream lIn = new FileInputStream(pWorkbookFile)) {
			lBook = WorkbookFactory.create(lIn);
		}
		if (pOperation.equalsIgnoreCase("Replace"))
			while (lBook.getNumberOfSheets() > 0)
				lBook.removeSheetAt(0);
		Sheet lSheet = lBook.createSheet(pWorksheetName);
		MegaCollection lColumns = lWorksheet.getCollection(COLUMNS, "~410000000H00[Order]");
		Row lHeader = lSheet.createRow(0);
		int c = 0;
		for (MegaObject lColumn : lColumns)
			lHeader.createCell(c++).setCellValue(lColumn.getProp("~210000000900[Name]"));
		int r = 1;
		for (MegaObject lObject : pObjects) {
			Row lRow = lSheet.createRow(r++);
			c = 0;
			for (MegaObject lColumn : lColumns)
				lRow.createCell(c++).setCellValue(lObject.getProp(lColumn.getProp(COLUMN_ATTRIBUTE)));
		}
		try (OutputStream lOut = new FileOutputStream(new File(pWorkbookFile))) {
			lBook.write(lOut);
		}
		lBook.close();
	}
}
