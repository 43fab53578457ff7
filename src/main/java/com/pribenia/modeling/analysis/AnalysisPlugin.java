/*
 * Gathers the analysis engine's entry points. Factory methods build an Analysis from several
 * sources: a model instance, a root, chapter ids, or an analysis XML document given as a string, a
 * name in the generation folder or a full path. Wrappers generate a PDF or stream a PDF or RTF
 * export into a response object. XML is read by a SAX parser with external entity and DTD loading
 * switched off, using either an XmlAnalysisHandler that fills the new Analysis or an
 * XmlChooserHandler that yields a report type id. getCssJsEx builds the script and style tags for
 * the current generation mode. The factory and parsing methods log failures through an
 * ErrorLogFormater session (open, add component, log, close) and return null or an empty string
 * instead of throwing; the class has no instance fields.
 */
package com.pribenia.modeling.analysis;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaGenerationContext;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Scanner;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class AnalysisPlugin {
	public void SaveAsPicture(MegaDrawing pView, String pPathName) {
		// Saves the whole drawing to pPathName; the trailing numeric arguments are fixed, and
		// SaveAsPictureCropping passes the same ones after its crop rectangle.
		pView.saveAsPicture(pPathName, 1, 0, 0, 0, 0, 0);
	}

	public void SaveAsPictureCropping(MegaDrawing pView, String pPathName, int pX, int pY, int pWidth, int pHeight) {
		pView.saveAsPictureCropping(pPathName, pX, pY, pWidth, pHeight, 1, 0, 0, 0, 0, 0);
	}

	@Deprecated
	public String getFormatedProperty(MegaObject pDataObject, String pTemplate, String pPropertyID, String pChapterName,
			String pTag) {
		// Takes the "GenerationContext" context object from the data object's root and renders in
		// "HTML-R" mode; here pChapterName comes before the mode string, while
		// getFormatedWithInPlaceEdit passes the mode first, so keep each call's argument order
		// when editing.
		return AnalysisRenderingToolbox.getFormatedWithEdit(pDataObject, pTemplate, pDataObject.getRoot().getContextObject("GenerationContext"), pPropertyID, pChapterName, "HTML-R", pTag); //$NON-NLS-1$
	}
	
 	public String getFormatedWithInPlaceEdit(MegaObject pDataObject, String pTemplate, String pPropertyID, String pChapterName,
 			boolean pEditAllowed) {
 		return AnalysisRenderingToolbox.getFormatedWithInPlaceEdit(pDataObject, pTemplate, pDataObject.getRoot().getContextObject("GenerationContext"), pPropertyID, "HTML-R", pChapterName, pEditAllowed);//$NON-NLS-1$
 	}
	

	/**
	 * Builds an analysis for one model instance; if the constructor throws, the error is logged
	 * against that instance's root and null is returned, so callers must check the result.
	 */
	public Analysis newAnalysisFromMegaInstance(MegaObject pMegaInstance, boolean pIsWorkspaceChapter) {

		Analysis trReport = null;
		try {
			trReport = new Analysis(pMegaInstance, pIsWorkspaceChapter);
		} catch (Exception err) {
			ErrorLogFormater log = new ErrorLogFormater();
			log.openSession(pMegaInstance.getRoot());
			log.addSessionInfo("Component",
					"(Java) New Analysis Engine: AnalysisPlugin: newAnalysisFromMegaInstance");
			log.logMessage("Analysis creation failed:");
			log.logError(err);
			log.closeSession();
		}
		return trReport;
	}

	/**
	 * Same contract as newAnalysisFromMegaInstance, starting from the root alone: null after
	 * logging on failure.
	 */
	public Analysis newAnalysis(MegaRoot pRoot) {
		Analysis trReport = null;
		try {
			trReport = new Analysis(pRoot);
		} catch (Exception err) {
			ErrorLogFormater log = new ErrorLogFormater();
			log.openSession(pRoot);
			log.addSessionInfo("Component", "(Java) New Analysis Engine: AnalysisPlugin: newAnalysis");
			log.logMessage("Analysis creation failed:");
			log.logError(err);
			log.closeSession();
		}
		return trReport;
	}

	public String GeneratePDFAnalysisFromMegaInstance(MegaObject pMegaInstance) {
		// Passes false for the workspace-chapter flag and returns whatever PDFGenerate produces
		// for the new analysis.
		return newAnalysisFromMegaInstance(pMegaInstance, false).PDFGenerate();

	}

	/**
	 * Pairs a report definition object with the instance it applies to; besides the stack trace,
	 * the log here also records err.toString().
	 */
	public Analysis newAnalysisReportFromMegaInstance(MegaObject pReport, MegaObject pMegaInstance) {
		Analysis trReport = null;
		try {
			trReport = new Analysis(pReport, pMegaInstance);
		} catch (Exception err) {
			ErrorLogFormater log = new ErrorLogFormater();
			log.openSession(pReport.getRoot());
			log.addSessionInfo("Component",
					"(Java) New Analysis Engine: AnalysisPlugin: newAnalysisReportFromMegaInstance");
			log.logMessage("Analysis creation failed:");
			log.logMessage(err.toString());
			log.logError(err);
			log.closeSession();
		}
		return trReport;
	}

	// Prevents the parser from resolving external entities and external DTDs
	private static void disableExternalEntities(SAXParserFactory pFactory) {
		// Each feature is set in its own try, so a parser that lacks one of them still gets the
		// others switched off.
		String[] lFeatures = { "http://xml.org/sax/features/external-general-entities", //$NON-NLS-1$
				"http://xml.org/sax/features/external-parameter-entities", //$NON-NLS-1$
				"http://apache.org/xml/features/nonvalidating/load-external-dtd" }; //$NON-NLS-1$
		for (String lFeature : lFeatures) {
			try {
				pFactory.setFeature(lFeature, false);
			} catch (Exception ignored) {
				// feature not supported by this parser implementation
			}
		}
	}

	/**
	 * Finds the report type named in an analysis XML string: parsing fills lReportId through the
	 * handler, that id selects an object in the report-type collection, and that object's
	 * framework version property is returned. Any failure is logged with the full XML text and
	 * gives an empty string.
	 */
	public String getTypeOfXmlString(MegaRoot pRoot, String pXmlString) {
		try {
			StringBuffer lReportId = new StringBuffer(""); //$NON-NLS-1$
			SAXParserFactory lSaxFactory = SAXParserFactory.newInstance();
			disableExternalEntities(lSaxFactory);
			// The handler receives lReportId, and the buffer is read only after parse returns, so
			// the id is used only once parsing has completed.
			XmlChooserHandler lXmlConfigHandler = new XmlChooserHandler(lReportId);
			SAXParser lParser = lSaxFactory.newSAXParser();
			StringReader lStringReader = new StringReader(pXmlString);
			InputSource lInputSource = new InputSource(lStringReader);
			// With a StringReader the parser already gets characters, and SAX uses a character
			// stream in preference to the declared encoding; the encoding matters in the
			// file-based methods, whose source is a byte stream.
			lInputSource.setEncoding("ISO-8859-15");//$NON-NLS-1$
			lParser.parse(lInputSource, lXmlConfigHandler);
			MegaCollection lCollection2 = (MegaCollection) pRoot.getCollection("~G)HXXNuE3TK0[Rapport type]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			MegaObject lReportObj = lCollection2.get(lReportId.toString());
			String lResult = (String) lReportObj.getProp("~6KLGX74oBj30[Framework version]", "Internal");
			// Releases the model wrappers once the property value has been copied into lResult.
			lReportObj.release();
			lCollection2.release();
			return lResult;
		} catch (Exception err) {
			ErrorLogFormater log = new ErrorLogFormater();
			log.openSession(pRoot);
			log.addSessionInfo("Component", "(Java) Report Engine: AnalysisPlugin: getTypeOfXmlString");
			log.logMessage("Report type identification failed [" + pXmlString + "] :"); //$NON-NLS-1$ //$NON-NLS-2$
			log.logMessage(err.toString());
			log.logError(err);
			log.closeSession();
		}

		return ""; //$NON-NLS-1$

	}

	/**
	 * File variant of getTypeOfXmlString: reads the generation write folder plus pReportName plus
	 * ".xml", so a name "R1" opens folder + "R1.xml"; only the name appears in the failure log.
	 */
	public String getTypeOfXmlFile(MegaRoot pRoot, MegaCOMObject pGenerationContext, String pReportName) {
		try {
			StringBuffer lReportId = new StringBuffer(""); //$NON-NLS-1$
			SAXParserFactory lSaxFactory = SAXParserFactory.newInstance();
			disableExternalEntities(lSaxFactory);
			XmlChooserHandler lXmlConfigHandler = new XmlChooserHandler(lReportId);
			SAXParser lParser = lSaxFactory.newSAXParser();
			// The path is a plain concatenation, so the folder returned by
			// getGenerationFolderWrite has to end with a separator for the file to be found.
			InputSource lInputSource = new InputSource(new FileInputStream(
					AnalysisRenderingToolbox.getGenerationFolderWrite(pGenerationContext, pRoot) + pReportName + ".xml")); //$NON-NLS-1$
			lInputSource.setEncoding("ISO-8859-15");//$NON-NLS-1$
			lParser.parse(lInputSource, lXmlConfigHandler);
			MegaCollection lCollection2 = (MegaCollection) pRoot.getCollection("~G)HXXNuE3TK0[Rapport type]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			MegaObject lReportObj = lCollection2.get(lReportId.toString());
			String lResult = (String) lReportObj.getProp("~6KLGX74oBj30[Framework version]", "Internal");
			lReportObj.release();
			lCollection2.release();
			return lResult;
		} catch (Exception err) {
			ErrorLogFormater log = new ErrorLogFormater();
			log.openSession(pRoot);
			log.addSessionInfo("Component", "(Java) Report Engine: AnalysisPlugin: getTypeOfXmlFile");
			log.logMessage("Report type identification failed [" + pReportName + "] :"); //$NON-NLS-1$ //$NON-NLS-2$
			log.logError(err);
			log.closeSession();
		}

		return ""; //$NON-NLS-1$

	}

	/**
	 * Like newAnalysisFromXMLString, but the handler also receives pReportnames, and after a
	 * successful parse the report title flag is cleared. On failure the partly built analysis is
	 * dropped and null is returned.
	 */
	public Analysis newAnalysisReportFromXMLString(MegaRoot pRoot, String pXmlString, String pReportnames) {
		Analysis lReport = null;
		try {
			lReport = new Analysis(pRoot);
			SAXParserFactory lSaxFactory = SAXParserFactory.newInstance();
			disableExternalEntities(lSaxFactory);
			XmlAnalysisHandler lXmlConfigHandler = new XmlAnalysisHandler(lReport, pRoot, pReportnames);
			SAXParser lParser = lSaxFactory.newSAXParser();
			StringReader lStringReader = new StringReader(pXmlString);
			InputSource lInputSource = new InputSource(lStringReader);
			lInputSource.setEncoding("ISO-8859-15");//$NON-NLS-1$
			lParser.parse(lInputSource, lXmlConfigHandler);
			lReport.setXMLAnalysisString(pXmlString);
			lReport.hasReportTitle=false;
		} catch (Exception err) {
			ErrorLogFormater log = new ErrorLogFormater();
			log.openSession(pRoot);
			log.addSessionInfo("Component", "(Java) Report Engine: AnalysisPlugin: newAnalysisReportFromXMLString");
			log.logMessage("Report creation failed [" + pXmlString + "] :"); //$NON-NLS-1$ //$NON-NLS-2$
			log.logMessage(err.toString());
			log.logError(err);
			log.closeSession();
			return null;
		}
		return lReport;
	}

	/**
	 * Parses the generation-folder file pReportName + ".xml" into a fresh analysis and records the
	 * report name, not the XML text, on it; returns null after logging if creation, opening or
	 * parsing fails.
	 */
	public Analysis newAnalysisFromXMLFile(MegaRoot pRoot, MegaCOMObject pGenerationContext, String pReportName) {
		Analysis lReport = null;
		try {
			lReport = new Analysis(pRoot);
			SAXParserFactory lSaxFactory = SAXParserFactory.newInstance();
			disableExternalEntities(lSaxFactory);
			XmlAnalysisHandler lXmlConfigHandler = new XmlAnalysisHandler(lReport, pRoot);
			SAXParser lParser = lSaxFactory.newSAXParser();
			InputSource lInputSource = new InputSource(new FileInputStream(
					AnalysisRenderingToolbox.getGenerationFolderWrite(pGenerationContext, pRoot) + pReportName + ".xml")); //$NON-NLS-1$
			lInputSource.setEncoding("ISO-8859-15");//$NON-NLS-1$
			lParser.parse(lInputSource, lXmlConfigHandler);
			lReport.setXMLAnalysisFile(pReportName);
		} catch (Exception err) {
			ErrorLogFormater log = new ErrorLogFormater();
			log.openSession(pRoot);
			log.addSessionInfo("Component", "(Java) New Analysis Engine: AnalysisPlugin: newAnalysisFromXMLFile");
			log.logMessage("Analysis creation failed:");
			log.logError(err);
			log.closeSession();
			return null;
		}
		return lReport;
	}

	/**
	 * Accepts either a full file path or a bare report name, as decided by the length test below.
	 */
	public Analysis newAnalysisFromXMLFileWithPath(MegaRoot pRoot, MegaCOMObject pGenerationContext, String pFilePath) {
		Analysis lReport = null;
		try {
			// A value of exactly 16 characters goes to newAnalysisFromXMLFile and is resolved
			// inside the generation folder as name plus ".xml"; any other length is opened as
			// given, so "C:/exp/a.xml" (12 characters) is opened directly.
			if (pFilePath.length()==16)
				return newAnalysisFromXMLFile(pRoot, pGenerationContext, pFilePath);
			lReport = new Analysis(pRoot);
			SAXParserFactory lSaxFactory = SAXParserFactory.newInstance();
			disableExternalEntities(lSaxFactory);
			XmlAnalysisHandler lXmlConfigHandler = new XmlAnalysisHandler(lReport, pRoot);
			SAXParser lParser = lSaxFactory.newSAXParser();
			InputSource lInputSource = new InputSource(new FileInputStream(pFilePath));
			lInputSource.setEncoding("ISO-8859-15");//$NON-NLS-1$
			lParser.parse(lInputSource, lXmlConfigHandler);
			// Reads the file a second time to store its text on the analysis; readFileAsString
			// decodes the bytes as UTF-8 and yields null for an empty or unreadable file.
			lReport.setXMLAnalysisString(readFileAsString(pFilePath,pRoot));
		} catch (Exception err) {
			ErrorLogFormater log = new ErrorLogFormater();
			log.openSession(pRoot);
			log.addSessionInfo("Component",
					"(Java) New Analysis Engine: AnalysisPlugin: newAnalysisFromXMLFileWithPath");
			log.logMessage("Analysis creation failed:");
			log.logError(err);
			log.closeSession();
			return null;
		}
		return lReport;
	}
	
	/**
	 * Reads a whole file into a buffer sized from File.length() with one read call and decodes it
	 * as UTF-8. Returns null when nothing was read, whether the file was empty or the open or read
	 * failed and was logged; a close failure is logged without changing the result.
	 */
	private static String readFileAsString(String filePath, MegaRoot pRoot) {
		byte[] buffer = new byte[(int) new File(filePath).length()];
		FileInputStream f = null;
		int res = 0;
		try {
			f = new FileInputStream(filePath);
			res = f.read(buffer);
		} catch(IOException err) {
			ErrorLogFormater log = new ErrorLogFormater();
			log.openSession(pRoot);
			log.addSessionInfo("Component", "(Java) New Analysis Engine: AnalysisPlugin: readFileAsString");
			log.logMessage("Could not read file " + filePath);
			log.logError(err);
			log.closeSession();
		} finally {
			if (f != null) try { f.close(); } catch (IOException ignored) { 
				ErrorLogFormater log = new ErrorLogFormater();
		    	log.openSession(pRoot);
		    	log.addSessionInfo("Component","(Java) New Analysis Engine: AnalysisPlugin: readFileAsString");
		    	log.logMessage("Could not close file " + filePath);
		    	log.logError(ignored);
		    	log.closeSession();		
			}
		}
		try {
			// A zero-length file gives a zero-length buffer, for which read returns 0, and a
			// failed open leaves res at 0; both cases return null rather than an empty string.
			return (res > 0) ? new String(buffer, "UTF-8"): null;
		} catch (UnsupportedEncodingException err) {
			ErrorLogFormater log = new ErrorLogFormater();
			log.openSession(pRoot);
			log.addSessionInfo("Component", "Java Report Engine: AnalysisPlugin: readFileAsString");
			log.logMessage("Could not return string from buffer");
			log.logError(err);
			log.closeSession();
			return null;
		}
	}

	/**
	 * General string entry point: parses the XML into a new analysis and keeps the original text
	 * on it; on any failure it logs, with the XML text included, and returns null.
	 */
	public Analysis newAnalysisFromXMLString(MegaRoot pRoot, String pXmlString) {
		Analysis lReport = null;
		try {
			lReport = new Analysis(pRoot);
			SAXParserFactory lSaxFactory = SAXParserFactory.newInstance();
			disableExternalEntities(lSaxFactory);
			XmlAnalysisHandler lXmlConfigHandler = new XmlAnalysisHandler(lReport, pRoot);
			SAXParser lParser = lSaxFactory.newSAXParser();
			StringReader lStringReader = new StringReader(pXmlString);
			InputSource lInputSource = new InputSource(lStringReader);
			lInputSource.setEncoding("ISO-8859-15");//$NON-NLS-1$
			lParser.parse(lInputSource, lXmlConfigHandler);
			lReport.setXMLAnalysisString(pXmlString);
		} catch (Exception err) {
			ErrorLogFormater log = new ErrorLogFormater();
			log.openSession(pRoot);
			log.addSessionInfo("Component", "(Java) Report Engine: AnalysisPlugin: newAnalysisFromXMLString");
			log.logMessage("Report creation failed [" + pXmlString + "] :"); //$NON-NLS-1$ //$NON-NLS-2$
			log.logMessage(err.toString());
			log.logError(err);
			log.closeSession();
			return null;
		}
		return lReport;
	}

	/**
	 * Rebuilds an analysis from its XML, then narrows it to the single chapter whose id string is
	 * given and flags it for chapter refresh.
	 */
	public Analysis newAnalysisFromXMLStringForSingleChapter(MegaRoot pRoot, String pReportButtonId,
			String pXmlString) {
		Analysis lReport = null;
		try {
			lReport = new Analysis(pRoot);
			SAXParserFactory lSaxFactory = SAXParserFactory.newInstance();
			disableExternalEntities(lSaxFactory);
			XmlAnalysisHandler lXmlConfigHandler = new XmlAnalysisHandler(lReport, pRoot);
			SAXParser lParser = lSaxFactory.newSAXParser();
			StringReader lStringReader = new StringReader(pXmlString);
			InputSource lInputSource = new InputSource(lStringReader);
			lInputSource.setEncoding("ISO-8859-15");//$NON-NLS-1$
			lParser.parse(lInputSource, lXmlConfigHandler);
			lReport.setXMLAnalysisString(pXmlString);
			// The order is parse, store the XML, reset, add the chapter, flag the refresh; with a
			// null or empty button id no chapter is added, yet the refresh flag is still set.
			lReport.resetReport();
			MegaCollection aValues = (MegaCollection) pRoot.getCollection("~EJiRKC8A6Lf0[Chapitre de rapport]");//$NON-NLS-1$
			MegaObject aValue = null;
			if (pReportButtonId != null && !pReportButtonId.equals("")) {
				// The environment toolkit converts the button id string to an internal id before
				// it keys the report-chapter collection.
				aValue = aValues.get(pRoot.currentEnvironment().toolkit().getIDFromString(pReportButtonId));
				lReport.addReport(aValue);
			}
			lReport.isRefreshReportChapter(true);
		} catch (Exception err) {
			ErrorLogFormater log = new ErrorLogFormater();
			log.openSession(pRoot);
			log.addSessionInfo("Component", "(Java) Report Engine: AnalysisPlugin: newAnalysisFromXMLString");
			log.logMessage("Report creation failed [" + pXmlString + "] :"); //$NON-NLS-1$ //$NON-NLS-2$
			log.logMessage(err.toString());
			log.logError(err);
			log.closeSession();
			return null;
		}
		return lReport;
	}

	/**
	 * Splits on commas without trimming, so "A,B" gives keys "A" and "B", while "A, B" gives "A"
	 * and " B"; an empty string yields one empty key. The lookups happen in
	 * newAnalysisFromReportArray.
	 */
	public Analysis newAnalysisFromReportString(String pReportSeparatedStringList, MegaRoot pRoot) {
		Analysis trReport = null;
		try {
			trReport = newAnalysisFromReportArray(pReportSeparatedStringList.split(","), pRoot);
		} catch (Exception err) {
			ErrorLogFormater log = new ErrorLogFormater();
			log.openSession(pRoot);
			log.addSessionInfo("Component",
					"(Java) New Analysis Engine: AnalysisPlugin: newAnalysisFromReportString");
			log.logMessage("Analysis creation failed:");
			log.logError(err);
			log.closeSession();
		}
		return trReport;
	}

	/**
	 * Generates a PDF for an analysis type applied to a template object. It gathers the type's
	 * chapters, binds the template as the value of the type's first parameter, and builds the
	 * matching analysis XML through a builder obtained from the dllManager macro. Returns the
	 * PDFGenerate result, or null after logging.
	 */
	public String GeneratePDFAnalysisFromTemplate(MegaObject pTemplate, String pAnalysisType) {
		Analysis trReport = null;
		MegaRoot lRoot = pTemplate.getRoot();
		try {
			MegaCollection lAnalysisTypes = (MegaCollection) lRoot.getCollection("~G)HXXNuE3TK0[Rapport type]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

			// Only the last 16 characters of pAnalysisType key the report-type collection, while
			// the full string goes to setAnalysisType; a 20-character value uses characters 4 to
			// 19 as key, and a value shorter than 16 makes substring throw into the catch.
			MegaObject lReportType = lAnalysisTypes.get(pAnalysisType.substring(pAnalysisType.length() - 16,
					pAnalysisType.length()));
			ArrayList lReportDefinitionList = new ArrayList();
			// Chapters come sorted by Order, then Short Name, and both lReportDefinitionList and
			// the builder's generator list keep that order.
			MegaCollection lChaptersCollection = (MegaCollection) lReportType.getCollection(
					"~yaoX6l8A6rC0[Available Analysis Report Generator]",//$NON-NLS-1$
					new Object[] { "~410000000H00[Order]", "~Z20000000D60[Short Name]" }); //$NON-NLS-1$ //$NON-NLS-2$

			MegaCOMObject macroComObject = (MegaCOMObject) lRoot.currentEnvironment()
					.getMacro("~gxWZy7hZ4zC0[Analysis - dllManager]"); //$NON-NLS-1$

			MegaCOMObject _xmlAnalysis = (MegaCOMObject) macroComObject.invokeFunction("newXmlAnalysisBuilder",
					new Object[] {});
			_xmlAnalysis.invokeMethod("setAnalysisType", new Object[] {pAnalysisType});

			String aValue = "";
			// The collection is indexed from 1 through size(), as the loop bounds show.
			for (int i = 1; i <= lChaptersCollection.size(); i++) {
				lReportDefinitionList.add(lChaptersCollection.get(Integer.valueOf(i)));
				_xmlAnalysis.invokeMethod("addReportGenerator", new Object[] { ((MegaObject) lChaptersCollection.get(i))
						.getProp("~H20000000550[_HexaIdAbs]") });
			}		

			MegaObject lReportTypeparam = null;
			// memo lAnalysis + ajout param prédefini
			MegaCollection collection_all = (MegaCollection) lReportType.getCollection(
					"~lyHXAOuE3nN0[Parametre d'une analyse type]",
					new Object[] { "~410000000H00[Order]", "~Z20000000D60[Short Name]" }); // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// Only the first parameter in Order/Short Name order is used; the template becomes its
			// value both in the Analysis and in the builder, so the stored XML matches the
			// generated analysis.
			lReportTypeparam = collection_all.get(1);
			trReport =  new Analysis(lReportDefinitionList, lRoot);
					
				
				trReport.addParameter(lReportTypeparam, pTemplate);
				
				_xmlAnalysis.invokeMethod( "addAnalysisParameterValue",
						new Object[] { lReportTypeparam.getProp( "~H20000000550[_HexaIdAbs]" ), pTemplate } );          
				// The builder's xmlAnalysis property is read after every generator and the
				// parameter value were added, so it reflects all of them.
				aValue = (String) _xmlAnalysis.invokePropertyGet("xmlAnalysis", new Object[] {}); // $NON-NLS-1$

			// The XML is attached and the COM wrappers are released before PDFGenerate runs on
			// trReport.
			trReport.setXMLAnalysisString(aValue);
			
			_xmlAnalysis.release();
			macroComObject.release();
			lChaptersCollection.release();
			lReportType.release();
			lAnalysisTypes.release();			
			return trReport.PDFGenerate();
		} catch (Exception err) {
			ErrorLogFormater log = new ErrorLogFormater();
			log.openSession(lRoot);
			log.addSessionInfo("Component",
					"(Java) New Analysis Engine: AnalysisPlugin: GenerateAnalysisFromTemplate");
			log.logMessage("Analysis creation failed:");
			log.logError(err);
			log.closeSession();
			return null;
		}
	}

	/**
	 * Looks up each id in the report-chapter collection in array order, releases the collection,
	 * and builds the analysis from the resulting list; returns null after logging on failure.
	 */
	public Analysis newAnalysisFromReportArray(String[] pReportSeparatedStringList, MegaRoot pRoot) {
		Analysis trReport = null;
		try {
			ArrayList al = new ArrayList();
			MegaCollection aValues = (MegaCollection) pRoot.getCollection("~EJiRKC8A6Lf0[Chapitre de rapport]");//$NON-NLS-1$
			for (String s : pReportSeparatedStringList) {
				al.add(aValues.get(s));
			}
			aValues.release();
			trReport = new Analysis(al, pRoot);
		} catch (Exception err) {
			ErrorLogFormater log = new ErrorLogFormater();
			log.openSession(pRoot);
			log.addSessionInfo("Component",
					"(Java) New Analysis Engine: AnalysisPlugin: newAnalysisFromReportArray");
			log.logMessage("Analysis creation failed:");
			log.logError(err);
			log.closeSession();
		}
		return trReport;
	}
	
	/**
	 * Indexes into the boolean array taken by getCssJsEx: index 0 drives the Ext JS flag, 1 the
	 * Gantt files and 3 the jQuery/Bootstrap scripts.
	 */
	public static final int EXTJS = 0; 
	public static final int DHTMLXGANTT = 1; 
	public static final int REACT = 2; 
	public static final int BOOTSTRAP = 3; 

	/**
	 * Returns the Framework's CSS and JS files definitions to insert in page among "&lt;head&gt;" and "&lt;/head&gt;"
	 * It fully depends on the generation Mode
	 * 
	 * @param pGenerationContext
	 * @return String
	 * */
	public String getCssJs(MegaRoot pRoot, MegaCOMObject pGenerationContext) {
		// With no template and no usage array, getCssJsEx takes the Ext JS flag from isUseExtJs
		// and includes Gantt and jQuery resources wherever the mode offers them.
		return getCssJsEx(pRoot, pGenerationContext, null,null);
	}
	
	private static String convertStreamToString(InputStream is) {
	    // The \A delimiter matches only at input start, so the single token is the whole stream;
	    // an empty stream yields "". Closing the scanner also closes the stream it wraps.
	    Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
	    String result = s.hasNext() ? s.next() : "";
	    s.close();
	    return result;
	}
	
	/**
	 * Builds the resource fragment for the generation mode, tested in order: Advisor, Anywhere
	 * (Studio), HTML, RTF, and a default branch for the rest. Only the Advisor branch writes head
	 * tags and opens the body. Template scripts and styles are appended last, after whichever
	 * branch ran.
	 */
	protected static String getCssJsEx(MegaRoot pRoot, MegaCOMObject pGenerationContext, MegaObject pTemplate, boolean[] pUsedResources) {
		short lGenerationMode = AnalysisRenderingToolbox
				.getGenerationMode(pGenerationContext);
		StringBuffer trResult = new StringBuffer();
		boolean lUseExtJs = AnalysisRenderingToolbox.isUseExtJs(pRoot);
		boolean lUseGantt = true;
		boolean lUseJQuery = true;
		// A non-null array has to hold at least indexes 0 to 3, since index 3 is read; it
		// overrides all three flags, including the isUseExtJs value.
		if (pUsedResources != null) {
			lUseExtJs = pUsedResources[EXTJS];
			lUseGantt = pUsedResources[DHTMLXGANTT];
			lUseJQuery = pUsedResources[BOOTSTRAP];
		}
		// Advisor
		if (lGenerationMode == AnalysisReportToolbox.cAdvisorDeliverable)
		{
			
		      Object lWebSite = pGenerationContext.invokeFunction("WebSite", new Object[] {});
		      // The Advisor branch requires a website object: when the context returns none, the
		      // error is logged and an empty string is returned before anything, template
		      // resources included, is added.
		      if (lWebSite == null)
		      {
		    		ErrorLogFormater log = new ErrorLogFormater();
		    		log.openSession(pRoot);
		    		log.addSessionInfo("Component","(Java) Report Engine: AnalysisPlugin: getCssJs");
		    		log.logMessage("Error: Advisor Context with no Website!");
		    		log.closeSession();
		    		return "";
		      }
			  trResult.append("<head>");
			  addCss(trResult,AnalysisRenderingToolbox.getResourceURL("anls_all_advr.css",
						 pGenerationContext,
						 pRoot));//$NON-NLS-1$
		      
			if (pGenerationContext instanceof MegaGenerationContext) {
				String lUserData = ((MegaGenerationContext) pGenerationContext).UserData();
				// length() > 9 admits "debug=true" itself, which has 10 characters; the debug
				// scripts are then loaded from ./mega/script in the order listed.
				if (lUserData!=null && lUserData.length()>9) {
					if (lUserData.contains("debug=true"))
					{
						addJs(trResult, "./mega/script/webi.js");//$NON-NLS-1$	
						addJs(trResult, "./mega/script/advisorasync.js");//$NON-NLS-1$
						addJs(trResult, "./mega/script/analysisscript.js");//$NON-NLS-1$
						
						addJs(trResult, "./mega/script/anls.js");//$NON-NLS-1$
						addJs(trResult, "./mega/script/analysisscript_dynamicwebspecific.js");//$NON-NLS-1$
					}
				}
			}
			if (lUseGantt) {
				addJs(trResult,
						"./script/dhtmlxgantt/dhtmlxgantt.js");//$NON-NLS-1$
				addJs(trResult,
						"./script/dhtmlxgantt/dhtmlxgantt_tooltip.js");//$NON-NLS-1$
				addJs(trResult,
						"./script/dhtmlxgantt/dhtmlxgantt_marker.js");//$NON-NLS-1$
			}
			// The body is opened here, so in Advisor mode the template tags appended later land
			// inside the body.
			trResult.append("</head><body class=\"nae\">");
		} 
		// Studio
		else if (lGenerationMode == AnalysisReportToolbox.cAnywhereDeliverable)
		{
			AnalysisRenderingToolbox.checkColorPalette(lGenerationMode, pRoot);
			
			if (lUseExtJs) {
				// Modern FX, with Ext JS
				InputStream inRes = AnalysisPlugin.class.getResourceAsStream("/bootstrap.js.resj");
				if (inRes != null) {
					String strRes = convertStreamToString(inRes);
					
					try {
						inRes.close();
					} catch (IOException err) {
						ErrorLogFormater log = new ErrorLogFormater();
			    		log.openSession(pRoot);
			    		log.addSessionInfo("Component","(Java) Report Engine: AnalysisPlugin: getCssJsEx");
			    		log.logMessage("Error: Unable to close InputStream bootstrap.js.resj");
			    		log.logError(err);
			    		log.closeSession();
					}
					
					// The inline script derives the manifest from the parent window's Ext profile
					// by dropping its last hyphen-separated part, so profile "modern-large" gives
					// "script/webreports/webreports-modern.json"; the page therefore expects a
					// parent window that defines Ext.
					trResult.append("<script id=\"microloader\" data-app=\"297939e2-7109-4c54-a521-5841e1dc2a2a\" type=\"text/javascript\">");
					// Load the specific ExtJS project for WebReports
					trResult.append("var Ext = Ext || {};");
					trResult.append("var desktopProfile = parent.Ext.manifest.profile;");
					trResult.append("var webreportsManifest = \"webreports-\" + desktopProfile.substring(0,desktopProfile.lastIndexOf(\"-\")) + \".json\";");
					trResult.append("var webreportsPath = \"script/webreports/\";");
					trResult.append("Ext.manifest = webreportsPath + webreportsManifest;");
					
					
					// Appended after the manifest assignments, so Ext.manifest is already set when
					// the loader text runs.
					trResult.append(strRes);
					trResult.append("</script>");
					
				} else {
					ErrorLogFormater log = new ErrorLogFormater();
		    		log.openSession(pRoot);
		    		log.addSessionInfo("Component","(Java) Report Engine: AnalysisPlugin: getCssJsEx");
		    		log.logMessage("Error: Bootstrap.js.resj not found in mj_anls.jar");
		    		log.closeSession();
				}
			}
			// Use Studio Design Principles, Palette Colors and Style
			addCss(trResult,AnalysisRenderingToolbox.getResourceURL(AnalysisRenderingToolbox.getSpecificCss(pRoot),
					 pGenerationContext,
					 pRoot));//$NON-NLS-1$
			if (lUseGantt) {
				addCss(trResult,AnalysisRenderingToolbox.getResourceURL("dhtmlxgantt.css",
						 pGenerationContext,
						 pRoot));//$NON-NLS-1$	
				addJs(trResult,
						"./script/dhtmlxgantt/dhtmlxgantt.js");//$NON-NLS-1$
				addJs(trResult,
						"./script/dhtmlxgantt/dhtmlxgantt_tooltip.js");//$NON-NLS-1$
				addJs(trResult,
						"./script/dhtmlxgantt/dhtmlxgantt_marker.js");//$NON-NLS-1$
			}
			
			if (lUseJQuery) {
				addJs(trResult, "./script/jquery/jquery.min.js");//$NON-NLS-1$
				addJs(trResult, "./script/bootstrap/bootstrap.min.js");//$NON-NLS-1$
			}
			// Without Ext JS, the web reports scripts are loaded directly as individual files.
			if (!lUseExtJs) {
				addJs(trResult, "script/webreports/anls.js");//$NON-NLS-1$
				addJs(trResult, "script/webreports/webi.js");//$NON-NLS-1$
				addJs(trResult, "script/webreports/advisorasync.js");//$NON-NLS-1$
				addJs(trResult, "script/webreports/analysisscript.js");//$NON-NLS-1$
				addJs(trResult, "script/webreports/analysisscript_dynamicwebspecific.js");//$NON-NLS-1$
			} 
			// Exposes three image URLs as window globals, each resolved with getResourceURL for
			// the current context.
			trResult.append("<script type=\"text/javascript\">");
				trResult.append("window.editContentImgSrc = \""+ AnalysisRenderingToolbox.getResourceURL("reportedit_content.png",
						 pGenerationContext,
						 pRoot)+"\"; \n");
				trResult.append("window.editStyleImgSrc = \""+ AnalysisRenderingToolbox.getResourceURL("reportedit_style.png",
						 pGenerationContext,
						 pRoot)+"\";");
				trResult.append("window.loadingStudioImgSrc = \""+ AnalysisRenderingToolbox.getResourceURL("loading_studio.gif",
						 pGenerationContext,
						 pRoot)+"\";");
			trResult.append("</script>");

		}
		// HTML page
		else if (lGenerationMode == AnalysisReportToolbox.cHtmlDeliverable)
		{
			// Plain HTML mode resolves its own scripts through getResourceURL but loads jQuery and
			// Bootstrap from fixed relative paths, adding both the minified and the full jQuery
			// file.
			addJs(trResult, AnalysisRenderingToolbox.getResourceURL("analysisScript.js",
					 pGenerationContext,
					 pRoot));//$NON-NLS-1$
			addJs(trResult, AnalysisRenderingToolbox.getResourceURL("webi.js",
					 pGenerationContext,
					 pRoot));//$NON-NLS-1$
			
			if (lUseGantt) {
				addJs(trResult,
						AnalysisRenderingToolbox.getResourceURL(
								"dhtmlxgantt/dhtmlxgantt.js",
								 pGenerationContext, pRoot));//$NON-NLS-1$
				addJs(trResult, AnalysisRenderingToolbox.getResourceURL(
						"dhtmlxgantt/dhtmlxgantt_tooltip.js",
						 pGenerationContext, pRoot));//$NON-NLS-1$
				addJs(trResult,
						AnalysisRenderingToolbox.getResourceURL(
								"dhtmlxgantt/dhtmlxgantt_marker.js",
								 pGenerationContext, pRoot));//$NON-NLS-1$
			}
			
			if (lUseJQuery) {
				addJs(trResult, "./script/jquery/jquery.min.js");//$NON-NLS-1$
				addJs(trResult, "./script/jquery/jquery.js");//$NON-NLS-1$
				addJs(trResult, "./script/bootstrap/bootstrap.min.js");//$NON-NLS-1$
			}
			
		}
		// RTF
		else if (lGenerationMode == AnalysisReportToolbox.cRtfDeliverable)
		{
			// RTF output gets only its stylesheet and no scripts.
			addCss(trResult,
					AnalysisRenderingToolbox.getResourceURL("anls_all_rtf.css",  //$NON-NLS-1$
							 pGenerationContext, pRoot));
		}
		else {
			// Default branch for any mode not matched above: common script, then the property-page
			// or desktop specific script, then the shared scripts and stylesheet, the optional
			// Gantt files, and anls.js last.
			addJs(trResult, AnalysisRenderingToolbox.getResourceURL("analysisScript.js",
					 pGenerationContext,
					 pRoot));//$NON-NLS-1$
			// Property page
			if (lGenerationMode == AnalysisReportToolbox.cPropertyPageDeliverable)
				addJs(trResult,
						 AnalysisRenderingToolbox.getResourceURL("analysisScript_PropertyPageSpecific.js",
								 pGenerationContext,
								 pRoot));//$NON-NLS-1$
			else
				addJs(trResult,
						AnalysisRenderingToolbox.getResourceURL("analysisScript_DesktopSpecific.js",
								 pGenerationContext,
								 pRoot));//$NON-NLS-1$			
			addJs(trResult, AnalysisRenderingToolbox.getResourceURL("webi.js",
					 pGenerationContext,
					 pRoot));//$NON-NLS-1$
			addJs(trResult, AnalysisRenderingToolbox.getResourceURL("analysisscript_masterplanwizard.js",
					 pGenerationContext,
					 pRoot));//$NON-NLS-1$
			addCss(trResult, AnalysisRenderingToolbox.getResourceURL("anls_all.css",
					 pGenerationContext,
					 pRoot));//$NON-NLS-1$
	
			if (lUseGantt) {
				addCss(trResult,
						AnalysisRenderingToolbox.getResourceURL("dhtmlxgantt.css",
								 pGenerationContext,
								 pRoot));//$NON-NLS-1$
				addJs(trResult,
						AnalysisRenderingToolbox.getResourceURL("dhtmlxgantt/dhtmlxgantt.js",
								 pGenerationContext,
								 pRoot));//$NON-NLS-1$
				addJs(trResult,
						AnalysisRenderingToolbox.getResourceURL(
								"dhtmlxgantt/dhtmlxgantt_tooltip.js",
								 pGenerationContext, pRoot));//$NON-NLS-1$
				addJs(trResult, AnalysisRenderingToolbox.getResourceURL(
						"dhtmlxgantt/dhtmlxgantt_marker.js",
						 pGenerationContext, pRoot));//$NON-NLS-1$
			}
			
			addJs(trResult, AnalysisRenderingToolbox.getResourceURL("analysis/anls.js",
					 pGenerationContext,
					 pRoot));//$NON-NLS-1$

		}
		
		//Add reportTemplate Script and Style Generation
			if (pTemplate != null && pTemplate.exists()) {
				
				MegaObject lObj;
				Iterator i;
				
				String lStyleRef, lScriptRef;
				
				
				//Scripts
				for (i = pTemplate.getCollection("~1Dt2ZrmNAXg0[Report Template Scripts]").iterator(); i.hasNext();) {
				    lObj = (MegaObject)i.next();
				    
				    lScriptRef = lObj.getProp("~MFt2NsmNAXm0[Analysis Template Js]");
				    if (lScriptRef==null || lScriptRef.length()==0)
				    	lScriptRef = lObj.getProp("~210000000900[Name]");
				    
				   	addJs(trResult, 
				   		AnalysisRenderingToolbox.getResourceURL(lScriptRef,
				   			pGenerationContext, pRoot));
				}
				
				//Styles
				for (i = pTemplate.getCollection("~0Ct2emmNALA0[Report Template Style Sheets]").iterator(); i.hasNext();) {
				    lObj = (MegaObject)i.next();
				    
				    lStyleRef = lObj.getProp("~4Ct2OomNAXJ0[Analysis Templace CSS]");
				    if (lStyleRef==null || lStyleRef.length()==0)
				    	lStyleRef = lObj.getProp("~210000000900[Name]");
				    
				   	addCss(trResult, 
				   		AnalysisRenderingToolbox.getResourceURL(lStyleRef,
				   			pGenerationContext, pRoot));
				}
			}

		return trResult.toString();
	}

	private static void addJs(StringBuffer pBuffer, String pURL) {
		// The URL is inserted verbatim into the src attribute, with no escaping.
		pBuffer.append("<script src=\""//$NON-NLS-1$
				+ pURL + "\" type=\"text/javascript\"></script>");//$NON-NLS-1$
	}

	private static void addCss(StringBuffer pBuffer, String pURL) {
		// Emits a stylesheet link with the URL inserted verbatim; the tag is written without a
		// closing slash.
		pBuffer.append("<link rel=\"STYLESHEET\" href=\""//$NON-NLS-1$
				+ pURL + "\" type=\"text/css\">");//$NON-NLS-1$
	}

	/**
	 * Returns the Framework resource (CSS/JS/PNG..) URL considering the
	 * Generationframework style
	 * 
	 * @param pResourceName
	 * @param pGenerationContext
	 * @return String
	 * */
	public String getResourceURL(String pResourceName,
			MegaCOMObject pGenerationContext, MegaRoot pRoot) {
		// Delegates unchanged to the static toolbox method with the same arguments.
		return AnalysisRenderingToolbox.getResourceURL(
				pResourceName,
				pGenerationContext, pRoot);
	}

	/**
	 * Generates the Note of the Chapter result
	 * 
	 * @param pAnalysis
	 * @return the Note content
	 * 
	 * */
	public String getReportNoteHTML(MegaObject pAnalysis,
			MegaCOMObject pGenerationContext) {
		return AnalysisRenderingToolbox
				.getReportNoteHTML(pAnalysis, pGenerationContext);
	}

	/**
	 * Clean previous Drawing files from temp dir
	 * 
	 * @param pHTMLContent
	 * 
	 * */
	public void cleanupFromHTML(String pHTMLContent) {
		try {
			String lpath;
			int pos = 0;
			int pos1 = 0;
			String lresult = "";

			while (pos1 != -1) {
				pos1 = pHTMLContent.indexOf("src=\"", pos);
				// The path starts at pos1 + 5, just after src=", and the closing quote is searched
				// from five characters past that start.
				pos = pHTMLContent.indexOf("\"", pos1 + 10);
				lpath = pHTMLContent.substring(pos1 + 5, pos)
						.replace("file:///", "").replace("\\", "/")
						.replace("//", "/");
				// The 8 characters ending 21 from the end have to read "mega.tmp", ignoring case;
				// in a 40-character path characters 11 to 18 are checked, and paths of 30
				// characters or fewer are never deleted.
				if (lpath.length() > 30
						&& lpath.substring(lpath.length() - 29,
								lpath.length() - 21).toLowerCase()
								.equals("mega.tmp"))
					new File(lpath).delete();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Returns the "UserData" variable value contained in the URL request.
	 * 
	 * @param pUserData
	 * @return String the UserData value
	 * 
	 * */
	public String getUserData(String pUserData) {
		// Returns the whole input when it contains no '&'; otherwise it returns the value after
		// the first "userdata=" parameter, or "" if there is none. "a=1&userdata=x" gives "x",
		// while a lone "userdata=x" comes back unchanged because it has no '&'. The prefix match
		// is case-sensitive.
		String trResult = ""; //$NON-NLS-1$
		String[] lQueryString = pUserData.split("&"); //$NON-NLS-1$
		if (lQueryString.length == 1)
			trResult = pUserData;
		else {
			String lParameterValue = "userdata=";
			for (String lUserData : lQueryString) {
				if (lUserData.startsWith(lParameterValue)) {
					trResult = lUserData.substring(lParameterValue.length());
					break;
				}
			}
		}
		return trResult;
	}

	public XmlAnalysisBuilder getXmlAnalysisBuilder() {
		// Each call returns a new builder.
		return new XmlAnalysisBuilder();
	}
	
	public void GenerateStream(MegaObject analysis, MegaCOMObject request, String format, MegaCOMObject response)
	{     
	    // Produces a PDF or RTF export of the analysis through the OpenAs macro and writes the
	    // file's bytes into the response, after switching caching off on the request and setting
	    // the result type.
	    MegaRoot root = analysis.getRoot(); 
	    String file = "";
	    FileInputStream fin = null;
	    // recuperation de la fenetre macro
	    MegaCOMObject macro = (MegaCOMObject)root.currentEnvironment().getMacro("~jQHj3NBfCf70[Analysis.OpenAs.Macro]");
	    try
	    {

	      request.invokePropertyPut("Cache",0,new Object[]{});

	      // The format comparison is exact and case-sensitive; any other value leaves file empty,
	      // so opening it fails and is logged as file not found.
	      if(format.equals("PDF"))
	      {
	        //  Creation du PDF de l'analyse
	        file = (String)macro.invokeFunction("OpenAnalysisAs",new Object[]{analysis,"PDF"});
	        response.invokePropertyPut("ResultType","application/pdf",new Object[]{});
	      }
	      else if(format.equals("RTF"))
	      {
	        //  Creation du RTF de l'analyse
	          file = (String)macro.invokeFunction("ExportAnalysis",new Object[]{analysis,"RTF"});
	          response.invokePropertyPut("ResultType","application/msword",new Object[]{});
	  
	      }
	      File lFile = new File(file);
	       // flush du fichier dans le flux retour		       
	      fin = new FileInputStream(lFile);
	      // The buffer is sized to the whole file and filled by one read; nothing is written to
	      // the response when zero bytes are read.
	      byte[] buf = new byte[(int)lFile.length()];
	      int readBytes = fin.read(buf);
	      if(readBytes > 0)
	        response.invokeFunction("Write",new Object[]{new String(buf, "ISO-8859-1")} );
	    }
	    catch(FileNotFoundException e)
	    {
	    		ErrorLogFormater log = new ErrorLogFormater();
	    		log.openSession(root);
	    		log.addSessionInfo("Component","Java Report Engine: AnalysisPlugin: GenerateStream");
	    		log.logMessage("Error: File Not Found: " + file);
	    		log.logError(e);
			log.closeSession();
	    } catch (IOException e) {
	    	ErrorLogFormater log = new ErrorLogFormater();
			log.openSession(root);
			log.addSessionInfo("Component","Java Report Engine: AnalysisPlugin: GenerateStream");
			log.logMessage("Error: Reading File Failed: " + file);
			log.logError(e);
			log.closeSession();
		} catch (Exception e) {
			ErrorLogFormater log = new ErrorLogFormater();
			log.openSession(root);
			log.addSessionInfo("Component","Java Report Engine: AnalysisPlugin: GenerateStream");
			log.logMessage("Unknown Error transmitting " + file);
			log.logError(e);
			log.closeSession();
		} finally {
			// A close failure is logged on its own and leaves the outcome already logged above as
			// it was.
			if (fin != null) try { fin.close(); } catch (IOException ignored) { 
				ErrorLogFormater log = new ErrorLogFormater();
				log.openSession(root);
				log.addSessionInfo("Component","Java Report Engine: AnalysisPlugin: GenerateStream");
				log.logMessage("Error: Closing File Failed: " + file);
				log.logError(ignored);
				log.closeSession();
			}
		}
	  }
}
