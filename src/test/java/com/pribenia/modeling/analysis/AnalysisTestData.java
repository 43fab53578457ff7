package com.pribenia.modeling.analysis;

import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.mem.MemRepository;

import java.lang.reflect.Field;

/**
 * The test repository: the renderer catalogue and src/test/resources/analysis-test.json (a report type over the chapters
 * BasicReport and EchoReport, a stored Report, a chart chapter with a note, two applications), plus the data files given.
 */
final class AnalysisTestData {
	/**
	 * Paths are relative to the project folder, which the tests run from.
	 */
	static final String XML_FILE = "src/test/resources/analysis-test.xml";
	/** User options "Report/Use ExtJS" = 1 and "Report/ExcelFormat" = XLSX. */
	static final String OPTIONS = "src/test/resources/analysis-test-options.json";
	static final String TYPE = "7E57000000000001";
	static final String PARAMETER = "7E57000000000002";
	static final String BASIC = "7E57000000000011";
	static final String ECHO = "7E57000000000012";
	static final String CHART = "7E57000000000013";

	private AnalysisTestData() {
	}

	/** A new host session on the test repository: the plug-in reads "Use ExtJS" once per session, so that cache is cleared. */
	static MegaRoot load(String... pMoreFiles) throws Exception {
		// The catalogue and the test repository come first; the extra files go after them.
		String[] lFiles = new String[2 + pMoreFiles.length];
		lFiles[0] = "stubs/data/catalogue.json";
		lFiles[1] = "src/test/resources/analysis-test.json";
		System.arraycopy(pMoreFiles, 0, lFiles, 2, pMoreFiles.length);
		// The field is found by name, so renaming it in AnalysisRenderingToolbox makes every load
		// fail here.
		Field lUseExtJs = AnalysisRenderingToolbox.class.getDeclaredField("iIsExt");
		lUseExtJs.setAccessible(true);
		lUseExtJs.setInt(null, 0);
		return MemRepository.load(lFiles).root();
	}
}
