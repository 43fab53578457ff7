// Stand-in for the maker's Excel export toolkit (com.pribenia.excel.export): the export wizard's worksheet parameters, kept in a template workbook (Apache POI).
package com.pribenia.excel.export;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

public class ExportTemplate {
	private static final String COLUMNS = "~fkMgcNRZFfAT[Excel Export Wizard Columns Collaboration]";
	private static final String[] WORKSHEET_PARAMETERS = { "~210000000900[Name]", "~410000000H00[Order]",
			"~)cOM2DJaFX3K[Excel Export Worksheet MetaClass]", "~il3obpzbFf0E[Excel Export Worksheet MetaAssociationEnd]",
			"~Ei3ospzbFj1E[Excel Export Worksheet Slave MetaClass]" };
	private static final String[] COLUMN_PARAMETERS = { "~210000000900[Name]", "~410000000H00[Order]",
			"~60O)BPWkFvH4[Column automatic name]", "~xaOMEHJaFTAK[Excel Export Column MetaAttribute/LegAttribute]" };

	private final MegaRoot m_root;

	public ExportTemplate(MegaRoot pRoot) {
		m_root = pRoot;
	}

	/** Writes one row per parameter: worksheet number, column number (0 for the worksheet itself), parameter id, value. */
	public void exportParam(MegaCollection pWorksheets, String pTemplateFilePath) {
		try (Workbook lBook = pTemplateFilePath.toLowerCase().endsWith(".xls") ? new HSSFWorkbook() : new XSSFWorkbook();
				OutputStream lOut = new FileOutputStream(pTemplateFilePath)) {
			Sheet lSheet = lBook.createSheet("Parameters");
			int lRow = 0;
			int lWorksheet = 0;
			for (MegaObject lWs : pWorksheets) {
				lWorksheet++;
				lRow = write(lSheet, lRow, lWorksheet, 0, lWs, WORKSHEET_PARAMETERS);
				int lColumn = 0;
				for (MegaObject lCol : lWs.getCollection(COLUMNS, "~410000000H00[Order]"))
					lRow = write(lSheet, lRow, lWorksheet, ++lColumn, lCol, COLUMN_PARAMETERS);
			}
			lBook.write(lOut);
		} catch (Exception e) {
			log("exportParam", pTemplateFilePath, e);
		}
	}

	private static int write(Sheet pSheet, int pRow, int pWorksheet, int pColumn, MegaObject pObject, String[] pParameters) {
		for (String lParameter : pParameters) {
			Row lRow = pSheet.createRow(pRow++);
			lRow.createCell(0).setCellValue(pWorksheet);
			lRow.createCell(1).setCellValue(pColumn);
			lRow.createCell(2).setCellValue(lParameter);
			lRow.createCell(3).setCellValue(pObject.getProp(lParameter));
		}
		return pRow;
	}

	/** Reads the parameters back: one new worksheet object in the collection per worksheet, with its columns. */
	public void loadParam(String pTemplateFilePath, MegaCollection pWorksheets) {
		try (Workbook lBook = WorkbookFactory.create(new File(pTemplateFilePath), null, true)) {
			Map<String, MegaObject> lObjects = new HashMap<>();
			for (Row lRow : lBook.getSheet("Parameters")) {
				int lWorksheet = (int) lRow.getCell(0).getNumericCellValue();
				int lColumn = (int) lRow.getCell(1).getNumericCellValue();
				MegaObject lWs = lObjects.computeIfAbsent(lWorksheet + ":0", k -> pWorksheets.create());
				MegaObject lTarget = lColumn == 0 ? lWs
						: lObjects.computeIfAbsent(lWorksheet + ":" + lColumn, k -> lWs.getCollection(COLUMNS).create());
				lTarget.setProp(lRow.getCell(2).getStringCellValue(), lRow.getCell(3).getStringCellValue());
			}
		} catch (Exception e) {
			log("loadParam", pTemplateFilePath, e);
		}
	}

	private void log(String pWhat, String pPath, Exception pError) {
		ErrorLogFormater lLog = new ErrorLogFormater();
		lLog.openSession(m_root);
		lLog.addSessionInfo("Component", "Excel export: ExportTemplate: " + pWhat);
		lLog.logMessage("Template file " + pPath);
		lLog.logError(pError);
		lLog.closeSession();
	}
}
