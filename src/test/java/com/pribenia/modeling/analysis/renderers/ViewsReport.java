package com.pribenia.modeling.analysis.renderers;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellReference;

/**
 * Test chapter of src/test/resources/views/views.json (chapter "(ViewsChap)1"): its report content is the one the running test
 * builds. The view tests generate it through AnalysisPlugin as the host does, and read the results back.
 */
public class ViewsReport implements AnalysisReport {
	static final String CHAPTER = "(ViewsChap)1";
	static final String DATA = "src/test/resources/views/views.json";
	/**
	 * Shared by every test: generate() sets it just before each generation, so two generations
	 * running at once would read each other's content.
	 */
	static Function<MegaRoot, ReportContent> s_content;

	@Override
	public ReportContent getReportContent(MegaRoot pRoot, Map<String, List<AnalysisParameter>> pParameters, Object pContext) {
		// The plugin builds this report class for the chapter itself. The content can therefore
		// only come through the static field.
		return s_content.apply(pRoot);
	}

	/** Generates the views chapter in the format (HTML, PDF, XLS): the HTML, or the path of the file written. */
	static String generate(MegaRoot pRoot, String pFormat, MegaCOMObject pContext, Function<MegaRoot, ReportContent> pContent) {
		s_content = pContent;
		// pContext may be null, which the tests use for a plain HTML page.
		return new AnalysisPlugin().newAnalysisFromReportString(CHAPTER, pRoot).Generate(pFormat, pContext, "");
	}

	/** A content of one view over the dataset, trying the renderer types in the order given. */
	static ReportContent oneView(Dataset pDataset, String... pRenderers) {
		ReportContent lContent = new ReportContent("");
		// The view is bound to whatever addDataset returns for the dataset.
		View lView = new View(lContent.addDataset(pDataset));
		for (String strRenderer : pRenderers)
			lView.addRenderer(strRenderer);
		lContent.addView(lView);
		return lContent;
	}

	/** A dataset with a dimension per array, holding its items. */
	static Dataset dataset(Item[]... pDimensions) {
		Dataset lDataset = new Dataset("");
		for (Item[] lItems : pDimensions) {
			Dimension lDimension = new Dimension("");
			for (Item lItem : lItems)
				lDimension.addItem(lItem);
			lDataset.addDimension(lDimension);
		}
		return lDataset;
	}

	/** The part of a generated page after the chapter's header: the chapter's views. */
	static String report(String pHtml) {
		// The marker must be present. Otherwise indexOf gives -1 and substring throws
		// StringIndexOutOfBoundsException.
		return pHtml.substring(pHtml.indexOf("<div class=\"report\""));
	}

	/** How many times the text holds the part. */
	static int count(String pText, String pPart) {
		int iCount = 0;
		// The search restarts one character after each match, so overlapping matches count: "aa"
		// in "aaa" gives 2.
		for (int i = pText.indexOf(pPart); i >= 0; i = pText.indexOf(pPart, i + 1))
			iCount++;
		return iCount;
	}

	/** The text of each page of the PDF file; the file is deleted. */
	static String[] pdfPages(String pPath) throws Exception {
		PdfReader lReader = new PdfReader(pPath);
		String[] astrPages = new String[lReader.getNumberOfPages()];
		// PdfReader numbers pages from 1, the array from 0.
		for (int i = 1; i <= astrPages.length; i++)
			astrPages[i - 1] = new PdfTextExtractor(lReader).getTextFromPage(i);
		// The reader is closed before the delete so the file is no longer held open.
		lReader.close();
		new File(pPath).delete();
		return astrPages;
	}

	/** The text of the PDF file; the file is deleted. */
	static String pdfText(String pPath) throws Exception {
		return String.join("\n", pdfPages(pPath));
	}

	/** The workbook file read back in memory; the file is deleted. */
	static Workbook workbook(String pPath) throws Exception {
		// The bytes are read and the file deleted before parsing, so the returned workbook depends
		// on no file.
		byte[] aBytes = Files.readAllBytes(Paths.get(pPath));
		new File(pPath).delete();
		return WorkbookFactory.create(new ByteArrayInputStream(aBytes));
	}

	/** The displayed text of a cell ("A1" notation), "" when the cell does not exist. */
	static String cell(Sheet pSheet, String pAddress) {
		CellReference lRef = new CellReference(pAddress);
		Row lRow = pSheet.getRow(lRef.getRow());
		// A missing cell in an existing row gives a null Cell, which DataFormatter formats as "".
		return lRow == null ? "" : new DataFormatter().formatCellValue(lRow.getCell(lRef.getCol()));
	}
}
