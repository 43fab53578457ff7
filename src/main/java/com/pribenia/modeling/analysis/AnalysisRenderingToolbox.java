/*
 * Static helpers that turn analysis report content into output fragments: HTML strings, aspose.pdf
 * paragraphs, and Aspose Cells cells and charts. They also build diagram image maps, vertical-text
 * images drawn with ChartDirector, and Ext JS script snippets. The item dispatchers (getItemHTML,
 * getItemPDFParagraph, getItemXLS, getItemText and the vertical HTML and PDF variants) switch on
 * the Item subtype and delegate to per-kind helpers. The object-property helpers resolve the
 * repository object, mask confidential or unavailable ones, and format the property. Most branches
 * depend on getGenerationMode, read from the context COM object passed as Object, which selects
 * links, menus, folders and URLs. Shared static fields hold the PDF font name and the chart
 * palette, pie order and CSS names that checkColorPalette caches per style sheet.
 */
package com.pribenia.modeling.analysis;

import ChartDirector.DrawArea;
import ChartDirector.TTFText;

import aspose.pdf.Hyperlink;
import aspose.pdf.Image;
import aspose.pdf.Paragraph;
import aspose.pdf.Segment;
import aspose.pdf.Text;

import com.aspose.cells.BackgroundType;
import com.aspose.cells.Cell;
import com.aspose.cells.Chart;
import com.aspose.cells.ChartCollection;
import com.aspose.cells.ChartFrame;
import com.aspose.cells.Color;
import com.aspose.cells.DataLabels;
import com.aspose.cells.Legend;
import com.aspose.cells.Series;
import com.aspose.cells.SeriesCollection;
import com.aspose.cells.Style;
import com.aspose.cells.Worksheet;
import com.pribenia.modeling.analysis.content.BlankItem;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.documentrenderers.AnalysisSingleton;
import com.pribenia.modeling.analysis.documentrenderers.HTMLDocumentRenderer;
import com.pribenia.modeling.api.MegaAttribute;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrency;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaServiceBuilder;
import com.pribenia.modeling.api.MegaToolkit;
import com.pribenia.modeling.api.util.MegaCurrencyToolkit;
import com.pribenia.modeling.api.util.MegaResources;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import com.pribenia.toolkit.liblic.Licenses;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Utility class with various Methods helping to render various elements. <br>
 * Object values, property values, date etc. Most of its methods are static, so
 * that they can be easily called directly.
 */

public class AnalysisRenderingToolbox {

	/**
	 * Font name set on each PDF text segment built here. It is public and not final, so callers
	 * can assign it; while it keeps its empty default, the segments receive an empty font name.
	 */
	public static String font = "";

	/**
	 * Style sheet name the cached palette was loaded for. checkColorPalette compares it with the
	 * current user parameter, and the initial null forces the first load.
	 */
	public static String currentPaletteOption = null;
	/**
	 * Palette colours as 0xRRGGBB ints in Order sequence, filled by checkColorPalette.
	 * getHexaColor indexes it modulo its length, so it must hold at least one colour.
	 */
	public static int[] currentColorPalette = null;
	/**
	 * Optional pie slice order in which each entry is a palette index. It is only replaced when
	 * the palette settings list at least two comma-separated entries; otherwise it keeps whatever
	 * an earlier load stored.
	 */
	public static int[] currentPieOrder = null;
	/**
	 * CSS file name returned by getSpecificCss. checkColorPalette overwrites this default, and the
	 * desktop name below, when the current style sheet object exists.
	 */
	public static String currentSpecificCss = "anls_all_dtpx.css";
	public static String currentDesktopCssName = "ext-all";

	/**
	 * Code template whose text becomes the tooltip of the parametrization icon built in
	 * getReportParametrization.
	 */
	private static final String CT_REPORT_PARAMETRIZATION = "~Sy69vJIyI1SQ[Parametrize chapter]";

	/**
	 * @param Object
	 *            target Object where we write the file. May be
	 *            <code>null</code> if in local mode (no context)
	 * @return The folder where generated files are written.
	 */
	public static String getGenerationFolderWrite(MegaCOMObject Object,
			MegaRoot root) {
		// Returns the folder, ending with a separator, where generated files such as vertical-text
		// images are written. getVerticalTextImageURL appends a file name to it and pairs it with
		// getGenerationFolderRead, whose branches mirror this one. HTML deliverables write under
		// the site path, the advisor and anywhere modes ask the context for a standard path, and
		// every other mode, or a site-less HTML context, uses a mega.tmp folder in the JVM temp
		// directory.
		String tempPath = null;
		short generationMode = getGenerationMode(Object);
		if (generationMode == AnalysisReportToolbox.cHtmlDeliverable) { // Web
			Object objWebSite = null;
			// A null site means the HTML context has no generated site, so the temp folder is used
			// instead of the site path.
			objWebSite = Object.invokeFunction("WebSite",
					new Object[] { /* empty */});

			if (objWebSite == null) {

				// mkdir creates only the last level; the JVM temp directory itself is expected to
				// exist.
				File file = new File(System.getProperty("java.io.tmpdir"),
						"mega.tmp");

				// Create directory if it does not exist.
				boolean bOk = true;
				if (!file.exists()) {
					bOk = file.mkdir();
				}

				// A failed mkdir is only logged. The path is still returned, so the failure
				// surfaces later when a file is written there.
				if (!bOk) {
					ErrorLogFormater errorLogFormater = new ErrorLogFormater();
					errorLogFormater.openSession(root);
					errorLogFormater.addSessionInfo("Component",
							"Java Report Engine: Analysis: getGenerationFolderWrite");
					errorLogFormater
							.logMessage("Error when creating directory where temporary files should be put");
					errorLogFormater.closeSession();
				}

				// The trailing separator lets callers append a bare file name directly.
				tempPath = file.getAbsolutePath() + File.separator;
			} else {
				Object path = Object.invokePropertyGet("Path",
						new Object[] { /* empty */});

				// A null Path falls back to the working-directory-relative "./". For example, Path
				// "site" with a PathGenImage parameter "images" gives "site", a separator,
				// "images" and a final separator.
				tempPath = (path == null ? "./" : path + File.separator)
						+ root.currentEnvironment().getUserParameter(
								"WebGenerator", "PathGenImage");
				tempPath += File.separator;
			}

		} else {
			if (generationMode == AnalysisReportToolbox.cAdvisorDeliverable) {
				// The advisor and anywhere modes read the same property with arguments 0 and
				// false. Its result is used as returned, with no separator appended here.
				tempPath = (String) Object.invokePropertyGet(
						"StdPathWithoutUserData", new Object[] { 0, false });
			} else if (generationMode == AnalysisReportToolbox.cAnywhereDeliverable) { // Anywhere
				tempPath = (String) Object.invokePropertyGet(
						"StdPathWithoutUserData", new Object[] { 0, false });

			} else {
				// Every mode not handled above, including RTF, property page and starting page,
				// writes to the temp folder.
				File file = new File(System.getProperty("java.io.tmpdir"),
						"mega.tmp");

				// Create directory if it does not exist.
				boolean bOk = true;
				if (!file.exists()) {
					bOk = file.mkdir();
				}

				if (!bOk) {
					ErrorLogFormater errorLogFormater = new ErrorLogFormater();
					errorLogFormater.openSession(root);
					errorLogFormater.addSessionInfo("Component",
							"Java Report Engine: Analysis: getGenerationFolderWrite");
					errorLogFormater
							.logMessage("Error when creating directory where temporary files should be put");
					errorLogFormater.closeSession();
				}

				tempPath = file.getAbsolutePath() + File.separator;
			}
		}

		return tempPath;
	}

	/**
	 * @param Object
	 *            target
	 * @return The path for web reading. <br>
	 */
	public static String getGenerationFolderRead(MegaCOMObject Object,
			MegaRoot root, String strPicName) {
		// Returns how the output refers to file strPicName written into getGenerationFolderWrite's
		// folder. That is a local path for temp-folder modes, a relative URL for a generated site,
		// or a URL built by the context for the advisor and anywhere modes. The mode tests match
		// those of the write method, so a file is read back from where it was written.
		String tempPath = null;
		short generationMode = getGenerationMode(Object);
		if (generationMode == AnalysisReportToolbox.cHtmlDeliverable) { // Web
			Object objWebSite = null;
			objWebSite = Object.invokeFunction("WebSite",
					new Object[] { /* empty */});

			// Same temp folder as the write side, but here the name is joined with "/" rather than
			// File.separator.
			if (objWebSite == null) {
				File file = new File(System.getProperty("java.io.tmpdir"),
						"mega.tmp");

				// Create directory if it does not exist.
				boolean bOk = true;
				if (!file.exists()) {
					bOk = file.mkdir();
				}

				if (!bOk) {
					ErrorLogFormater errorLogFormater = new ErrorLogFormater();
					errorLogFormater.openSession(root);
					errorLogFormater.addSessionInfo("Component",
							"Java Report Engine: Analysis: getGenerationFolderRead");
					errorLogFormater
							.logMessage("Error when creating directory where temporary files should be read");
					errorLogFormater.closeSession();
				}

				tempPath = file.getAbsolutePath() + "/" + strPicName;
			} else {
				// Relative URL that goes up one level and then into the PathGenImage folder, e.g.
				// "../images/ab12.png" for a PathGenImage of "images".
				tempPath = "../";
				tempPath += root.currentEnvironment().getUserParameter(
						"WebGenerator", "PathGenImage");
				tempPath += "/";
				tempPath += strPicName;
			}

		} else {
			if (generationMode == AnalysisReportToolbox.cAdvisorDeliverable) {
				// ObjectURLBuild receives two fixed arguments, the "diagram" kind, and the picture
				// name suffixed with "|takeuserdata-no". The string it returns is handed back
				// unchanged.
				tempPath = (String) Object
						.invokeFunction(
								"ObjectURLBuild",
								new Object[] { "0000000000000000",
										"0000000000000000", "diagram",
										strPicName + "|" + "takeuserdata-no" });
			} else if (generationMode == AnalysisReportToolbox.cAnywhereDeliverable) { // Anywhere
				tempPath = (String) Object
						.invokeFunction(
								"ObjectURLBuild",
								new Object[] { "0000000000000000",
										"0000000000000000", "diagram",
										strPicName + "|" + "takeuserdata-no" });
			} else {
				File file = new File(System.getProperty("java.io.tmpdir"),
						"mega.tmp");

				// Create directory if it does not exist.
				boolean bOk = true;
				if (!file.exists()) {
					bOk = file.mkdir();
				}

				if (!bOk) {
					ErrorLogFormater errorLogFormater = new ErrorLogFormater();
					errorLogFormater.openSession(root);
					errorLogFormater.addSessionInfo("Component",
							"Java Report Engine: Analysis: getGenerationFolderRead");
					errorLogFormater
							.logMessage("Error when creating directory where temporary files should be read");
					errorLogFormater.closeSession();
				}

				// Local modes get an absolute file path built with the platform separator.
				tempPath = file.getAbsolutePath() + File.separator + strPicName;
			}
		}
		return tempPath;
	}

	/**
	 * @param com.pribenia.modeling.analysis.Analysis
	 *            analysis
	 * @return If true the analysis output is HTML.
	 */

	@SuppressWarnings("rawtypes")
	public static boolean isHTMLDocumentRendering(Analysis analysis) {
		// Compares classes exactly, so a subclass of HTMLDocumentRenderer yields false. getDr must
		// not return null.
		return analysis.getDr().getClass().equals(HTMLDocumentRenderer.class);
	}

	/**
	 * Returns the text of a code template.
	 * 
	 * @param templateId
	 *            String
	 * @param root
	 *            MegaRoot
	 * @return String, empty if the template is not found
	 */
	public static String getCodeTemplate(final String templateId,
			final MegaRoot root) {
		// A null or empty id returns "" without touching the repository, so callers may pass unset
		// template ids.
		String template = "";

		if (templateId == null) {
			template = "";
		} else if (templateId.length() == 0) {
			template = "";
		} else {
			MegaCurrentEnvironment environment = root.currentEnvironment();
			MegaResources megaResources = environment.resources();
			// Asks the resources for the template with an empty second argument, then releases the
			// resources handle and the environment it came from.
			template = megaResources.codeTemplate(templateId, "");
			megaResources.basedObj.release();
			environment.release();
			// A missing or empty template is normalised to "" and logged. Callers can therefore
			// test length() without a null check, as getShowHideStart does.
			if (template == null || template.length() == 0) {
				template = "";
				ErrorLogFormater errorLogFormater = new ErrorLogFormater();
				errorLogFormater.openSession(root);
				errorLogFormater
						.addSessionInfo("Component",
								"Java Analysis Engine: AnalysisRenderingToolbox: getCodeTemplate");
				errorLogFormater.logMessage("Code template [" + templateId
						+ "] not found or empty.");
				errorLogFormater.closeSession();
			}
		}

		return template;
	}

	/**
	 * Returns the HTML for a MegaObjectProperty. Assumes that this property has
	 * field based values, and NOT tag-based.
	 * 
	 * @param objectid
	 *            Object ID holding the property
	 * @param property
	 *            Property ID
	 * @param name
	 *            Name string
	 * @param root
	 *            MegaRoot reference
	 * @return HTML representation of the MegaObjectProperty
	 */
	public static String getMegaObjectHTML(final String objectid,
			final String property, final String name, final MegaRoot root,
			final boolean isHasIcon, final boolean showMenu,
			final MegaCOMObject Object) {
		// Renders one object property as HTML. It resolves objectid as a path and then as an id,
		// masks confidential or unavailable objects, and formats the attribute or uses the given
		// name. It then optionally wraps the text in a context menu and prefixes either the object
		// icon or, for valued attributes, the value's picture or colour square.
		String textfromobject = "";
		// The font option is read before any lookup; when it is off, formatting uses the NOFONT
		// option.
		boolean hasFontOption = getHasFontOption(root);
		MegaObject myObject = (MegaObject) root.invokeFunction(
				"getObjectFromPath", new Object[] { objectid });
		// getObjectFromPath may return a non-existing object; the id lookup is the second chance
		// before the not-found placeholder.
		if (!myObject.exists()) { // try to search by id
			myObject = root.getObjectFromID(objectid);
		}

		if (myObject.exists()) {
			// All later checks and reads go through the object returned by getType(null).
			MegaObject myOt = myObject.getType(null);
			// Confidentiality is checked first and wins over availability. A confidential object
			// renders "xxxxxx", an unavailable one a single space, and no attribute is read in
			// either case.
			if ((Boolean) myOt.invokeFunction("isConfidential",
					new Object[] { "USERLEVEL" })) {
				myOt.release();
				return "xxxxxx";
			}
			if (!(Boolean) myOt.invokePropertyGet("isAvailable",
					new Object[] { /* empty */})) {
				myOt.release();
				return " ";
			}
			MegaAttribute megatemp = null;
			MegaCOMObject service = null;
			// A non-null name replaces the property text. service then stays null, so the value
			// picture and colour branch below is skipped.
			if (name != null) {
				textfromobject = name;
			} else {
				megatemp = myOt.getAttribute(property);
				if (hasFontOption) {
					textfromobject = megatemp.getFormated(
							"~LQDYO58M6tmC[HTML]", "");
				} else {
					textfromobject = megatemp.getFormated(
							"~LQDYO58M6tmC[HTML]", "NOFONT");
				}
				// The attribute's value object for the internal value. When it is a MegaObject, it
				// is looked up below as a MetaAttributeValue to find its colour or picture.
				service = megatemp.getAttributeValue(myOt.getProp(property,
						"Internal"));
				megatemp.release();
			}
			// An empty result becomes eight non-breaking spaces, so the menu wrapper and the cell
			// still get visible content.
			if (textfromobject.equals("")) {
				textfromobject = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
			}
			// The menu is applied before the icon, so the icon image stays outside the
			// context-menu span or link.
			if (showMenu) {
				textfromobject = wrapWithMenu(textfromobject, Object, myOt);
			}

			// With isHasIcon the object icon is used, and the value picture or colour is never
			// looked up.
			if (isHasIcon) {
				String strObjectIcon = getObjectIconURL(myOt, Object);
				myOt.release();
				return "<img src=\"" + strObjectIcon + "\"/>" + "&nbsp;"
						+ textfromobject;
			} else {
				// For a valued attribute, the value object is fetched from the MetaAttributeValue
				// collection by its unnamed field. Its first picture, if any, is prefixed as an
				// image; otherwise a non-empty RGBColor gives a 16 pixel colour square. For
				// example, a value with colour #ff0000 and no picture yields the red square, a
				// space, then the text.
				if (service != null && service instanceof MegaObject) {
					MegaRoot service_root = myOt.getRoot();
					MegaCollection col = service_root.getCollection(
							"~a20000000I20[MetaAttributeValue]",
							new Object[] { /* empty */});
					MegaObject megatemp2 = col.get(((MegaObject)service).megaUnnamedField());
					col.release();
					service_root.release();
					String colorStringHtml = (String) megatemp2.getProp(
							"~i30000000nA0[RGBColor]", "External");
					String objectIconPicture = "";
					String pictureInColor = "";
					MegaCollection colpic = megatemp2.getCollection(
							"~6G4Kz2r7ty00[MetaPicture]",
							new Object[] { /* empty */});
					if (colpic.size() >= 1) {
						MegaObject picture = colpic.get(1);
						objectIconPicture = "<img src=\""
								+ getObjectIconURL(picture, Object) + "\"/>"
								+ "&nbsp;";
						picture.release();
					} else {
						if (colorStringHtml.length() > 0) {
							pictureInColor = "<div style=\"background-color:"
									+ colorStringHtml
									+ ";width:16px;height:16px;float:left;\"></div>"
									+ "&nbsp;";
						}
					}
					colpic.release();
					service.release();
					megatemp2.release();
					return pictureInColor + objectIconPicture
							+ textfromobject;
				} else {
					myOt.release();
					return textfromobject;
				}
			}
		} else {
			// Not found: the lookup result is released, the id is logged, and a visible
			// placeholder is returned instead of throwing.
			myObject.release();
			ErrorLogFormater errorLogFormater = new ErrorLogFormater();
			errorLogFormater.openSession(root);
			errorLogFormater
					.addSessionInfo("Component",
							"Java Report Engine: AnalysisRenderingToolbox: getMegaObjectHTML");
			errorLogFormater.logMessage("Mega Object [" + objectid
					+ "] does not exist.");
			errorLogFormater.closeSession();
			return "[Object Not Found]";
		}
	}

	/**
	 * Returns the HTML for a MegaObjectProperty. Assumes that this property has
	 * field based values, and NOT tag-based.
	 * 
	 * @param objectid
	 *            Object ID holding the property
	 * @param property
	 *            Property ID
	 * @param name
	 *            Name string
	 * @param root
	 *            MegaRoot reference
	 * @return HTML representation of the MegaObjectProperty
	 */
	public static String getMegaObjectHTML(String objectid, String property,
			String name, MegaRoot root, boolean isHasIcon,
			MegaCOMObject Object) {
		// Overload that always shows the context menu.
		return getMegaObjectHTML(objectid, property, name, root, isHasIcon,
				true, Object);
	}

	/*
	 * Tells whether the formatted output keeps font information: read from the
	 * web site in modes 0 and 1, from the analysis object otherwise.
	 */
	private static boolean getHasFontOption(MegaRoot root) {

		// Returns false when AnalysisSingleton holds no analysis.
		boolean hasFontOption = false;
		Analysis analysis = AnalysisSingleton.getAnalysis();
		if (analysis != null) {
			MegaCOMObject megaContext = analysis.getMegaContext();
			short generationMode = getGenerationMode(megaContext);
			if (generationMode == AnalysisReportToolbox.cAdvisorDeliverable || generationMode == AnalysisReportToolbox.cHtmlDeliverable ) {
				MegaObject websiteObj = (MegaObject) megaContext.invokeFunction("WebSite",
						new Object[] { });
            	// A context without a web site leaves the option off.
            	if (websiteObj != null) {
            		// Only the exact value "1" enables the font option, here and in the repository
            		// branch below.
            		String option = websiteObj.getProp("~dtSKhA5V)410[RTF font enabled]");
            		if (option.equals("1")) {
            			hasFontOption = true;
            		}
            	} 
			} else {
				// In other modes only a repository-based analysis carries the option; otherwise it
				// stays off.
				if (analysis.isFromRepository()){
					MegaObject analysisObj = analysis.getAnalysisObject();
					String option = analysisObj.getProp("~dtSKhA5V)410[RTF font enabled]");
	        		if (option.equals("1")) {
	        			hasFontOption = true;
	        		}
				}
			}
		}
		return hasFontOption;
	}

	/**
	 * PDF counterpart of getMegaObjectHTML: same lookup and masking, but it returns an aspose.pdf
	 * Text. An unavailable object yields null rather than a blank text, so callers must accept a
	 * null paragraph. Editability and the context menu are not rendered here.
	 */
	@SuppressWarnings("deprecation")
	public static Paragraph getMegaObjectPDFParagraph(String objectid,
			String property, String name, MegaRoot root, boolean isHasIcon,
			MegaCOMObject Object) {
		boolean hasFontOption = getHasFontOption(root);
		String textfromobject = "";
		MegaObject myObject = (MegaObject) root.invokeFunction(
				"getObjectFromPath", new Object[] { objectid });
		if (!myObject.exists()) { // try to search by id
			myObject = root.getObjectFromID(objectid);
		}
		if (myObject.exists()) {
			MegaObject myOt = myObject.getType(null);
			if ((Boolean) myOt.invokeFunction("isConfidential",
					new Object[] { "USERLEVEL" })) {
				myOt.release();
				return new Text("xxxxxx");
			}
			if (!(Boolean) myOt.invokePropertyGet("isAvailable",
					new Object[] { /* empty */})) {
				myOt.release();
				return null;
			}

			if (name != null) {
				textfromobject = name;
			} else if (hasFontOption) {
				textfromobject = myOt.getAttribute(property).getFormated(
						"~LQDYO58M6tmC[HTML]", "");
			} else {
				textfromobject = myOt.getAttribute(property).getFormated(
						"~LQDYO58M6tmC[HTML]", "NOFONT");
			}
			if (textfromobject.equals("")) {
				// Empty text becomes a single &nbsp;, so the tag-enabled paragraph is never empty.
				textfromobject = "&nbsp;";
			}
			// The icon is embedded only when getObjectIconURL returns a path to an existing,
			// readable file. Otherwise the failure is logged and the plain text paragraph below is
			// built.
			if (isHasIcon) {
				String strObjectIcon = getObjectIconURL(myOt, Object);
				File file = new File(strObjectIcon);
				if (file.exists() && file.canRead()) {
					Text text = new Text();
					text.getTextInfo().setFontName(font);
					text.getTextInfo().isUnicode(true);
					Image icon = new Image();
					icon.getImageInfo().setFile(strObjectIcon);
					// Segment 0 is a placeholder "-" that carries the icon as an inline paragraph.
					// Segment 1 holds the text, read again from the property in FIELD format.
					text.getSegments().add("-").setInlineParagraph(icon);
					text.getSegments().add(getHtmlForPdf(myOt.getAttribute(property).getFormated("~iUA8S3YgxG00[FIELD]", "")));
					// Index 1 is the text segment added just before; index 0 holds the icon.
					text.getSegments().get_Item(1).getTextInfo().setFontName(font); // Selecting last segment
	         		text.getSegments().get_Item(1).getTextInfo().isUnicode(true);
					myOt.release();
					return text;
				} else {
					ErrorLogFormater errorLogFormater = new ErrorLogFormater();
					errorLogFormater.openSession(root);
					errorLogFormater
							.addSessionInfo("Component",
									"Java Report Engine: AnalysisRenderingToolbox: getMegaObjectPDFParagraph");
					errorLogFormater.logMessage("Could not read image "
							+ strObjectIcon + " for object "
							+ myOt.megaField() + ". Exists: " + file.exists()
							+ ". Readable: " + file.canRead());
					errorLogFormater.closeSession();
				}
			}
			// Plain paragraph: alignment 0, HTML tags on, font and Unicode set on its first
			// segment, and kept together.
			Text text = new Text(
					getHtmlForPdf(textfromobject));
			text.getTextInfo().setAlignment(0);
			text.isHtmlTagSupported(true);
			text.getSegments().get_Item(0).getTextInfo().setFontName(font);
     		text.getSegments().get_Item(0).getTextInfo().isUnicode(true);
			text.isKeptTogether(true);
			myOt.release();
			return text;
		} else {
			myObject.release();
			ErrorLogFormater errorLogFormater = new ErrorLogFormater();
			errorLogFormater.openSession(root);
			errorLogFormater
					.addSessionInfo("Component",
							"Java Report Engine: AnalysisRenderingToolbox: getMegaObjectPDFParagraph");
			errorLogFormater.logMessage("Mega Object [" + objectid
					+ "] does not exist.");
			errorLogFormater.closeSession();
			return new Text("[Object Not Found]");
		}
	}

	/**
	 * Vertical-header variant for PDF. Text comes from the FIELD format rather than HTML, and an
	 * unavailable object yields eight spaces instead of null. With an icon, the text and icon
	 * become two segments whose order follows isIconFirst, which must not be null.
	 */
	@SuppressWarnings("deprecation")
	private static Paragraph getMegaObjectVerticalPDFParagraph(
			String objectid, String property, String name, MegaRoot root,
			boolean isHasIcon, MegaCOMObject Object, Boolean isIconFirst) {
		String textfromobject = "";

		MegaObject myObject = (MegaObject) root.invokeFunction(
				"getObjectFromPath", new Object[] { objectid });
		if (!myObject.exists()) { // try to search by id
			myObject = root.getObjectFromID(objectid);
		}
		if (myObject.exists()) {
			MegaObject myOt = myObject.getType(null);
			if ((Boolean) myOt.invokeFunction("isConfidential",
					new Object[] { "USERLEVEL" })) {
				myOt.release();
				return new Text("xxxxxx");
			}
			if (!(Boolean) myOt.invokePropertyGet("isAvailable",
					new Object[] { /* empty */})) {
				myOt.release();
				return new Text("        ");
			}

			if (name != null) {
				textfromobject = name;
			} else {
				textfromobject = myOt.getAttribute(property).getFormated(
						"~iUA8S3YgxG00[FIELD]", "");
			}
			if (textfromobject.equals("")) {
				textfromobject = "        ";
			}
			if (isHasIcon) {
				String strObjectIcon = getObjectIconURL(myOt, Object);
				Image vertImg = new Image();
				vertImg.getImageInfo().setFile(getVerticalTextImageURL(textfromobject, root, Object));
				Image icon = new Image();
				icon.getImageInfo().setFile(strObjectIcon);
				Text text = new Text();
				// When isIconFirst is false the icon segment comes first; when it is true the text
				// comes first and the icon follows.
				if (!isIconFirst) {
					text.getSegments().add("-").setInlineParagraph(icon);
					text.getSegments().add(
							getHtmlForPdf(textfromobject));
				} else {
					text.getSegments().add(
							getHtmlForPdf(textfromobject));
					text.getSegments().add("-").setInlineParagraph(icon);
				}
				myOt.release();
				return text;
			} else {
				Text text = new Text(
						getHtmlForPdf(textfromobject));
				text.isHtmlTagSupported(true);
				myOt.release();
				return text;
			}
		} else {
			myObject.release();
			ErrorLogFormater errorLogFormater = new ErrorLogFormater();
			errorLogFormater.openSession(root);
			errorLogFormater
					.addSessionInfo("Component",
							"Java Report Engine: AnalysisRenderingToolbox: getMegaObjectVerticalPDFParagraph");
			errorLogFormater.logMessage("Mega Object [" + objectid
					+ "] does not exist.");
			errorLogFormater.closeSession();
			return new Text("[Object Not Found]");
		}
	}

	/**
	 * Gets the icon URL of an object.
	 * 
	 * @param tempObj
	 * @param Object
	 * @return
	 */
	public static String getObjectIconURL(MegaObject tempObj,
			MegaCOMObject Object) {
		// In the advisor, anywhere and HTML modes, the context is passed to GetObjectPicture so
		// the picture is returned in that deliverable's terms. With a null context or any other
		// mode, the no-argument call is used; other methods here treat its result as a local file
		// path to check or measure.
		if (Object != null) {
			short generationMode = getGenerationMode(Object);
			if (generationMode == AnalysisReportToolbox.cAdvisorDeliverable || generationMode == AnalysisReportToolbox.cAnywhereDeliverable || generationMode == AnalysisReportToolbox.cHtmlDeliverable) {
				return (String) tempObj.callFunction(
						"GetObjectPicture",
						new Object[] { Object });
			}
		}
		return (String) tempObj.callFunction(
				"GetObjectPicture", new Object[] { /* empty */});
	}

	/**
	 * Reads the generation mode of the context object; 3000 when there is no
	 * context.
	 * 
	 * @param Object
	 * @return
	 */
	public static short getGenerationMode(MegaCOMObject Object) {
		// Starts at cStartingPageDeliverable, which is also the result for a null context or a
		// null property value.
		short generationMode = AnalysisReportToolbox.cStartingPageDeliverable; 
		try {
			if (Object != null) {
				Object generationModeObj = Object.invokePropertyGet(
						"GenerationMode",
						new Object[] { /* empty */});
				if (generationModeObj != null) {
					// The property may come back boxed as Short or Integer; an Integer 5 becomes
					// (short) 5. Any other type fails the cast and falls into the catch below.
					if (generationModeObj instanceof Short) {
       					generationMode = (Short)generationModeObj;
       				} else {
       					generationMode = (short)((Integer) generationModeObj).intValue();
       				}
				}
			}
		} catch (Exception e) {
			// Not available as a property: try it as a function
			try {
				if (Object != null) {
					Short generationModeObj = (Short) Object.invokeFunction(
							"GenerationMode",
							new Object[] { /* empty */});
					if (generationModeObj != null) {
						generationMode = generationModeObj;
					}
				}
			} catch (Exception e1) {
				generationMode = AnalysisReportToolbox.cRtfDeliverable; // Default otherwise
			}
		}
		return generationMode;
	}

	/**
	 * Vertical-header HTML variant. The raw property value, not HTML-formatted, is drawn as
	 * rotated text by getVerticalTextImage and always wrapped in the context menu. Masked and
	 * unavailable objects are also rendered as vertical images. isIconFirst must not be null when
	 * isHasIcon is set.
	 */
	public static String getMegaObjectVerticalHTML(String objectid,
			String property, String name, MegaRoot root, boolean isHasIcon,
			MegaCOMObject Object, Boolean isIconFirst) {
		String textfromobject = "";

		MegaObject myObject = (MegaObject) root.invokeFunction(
				"getObjectFromPath", new Object[] { objectid });
		if (!myObject.exists()) { // try to search by id
			myObject = root.getObjectFromID(objectid);
		}
		if (myObject.exists()) {
			MegaObject myOt = myObject.getType(null);
			if ((Boolean) myOt.invokeFunction("isConfidential",
					new Object[] { "USERLEVEL" })) {
				myOt.release();
				return getVerticalTextImage("xxxxxx", root, Object);
			}
			if (!(Boolean) myOt.invokePropertyGet("isAvailable",
					new Object[] { /* empty */})) {
				myOt.release();
				return getVerticalTextImage("        ", root, Object);
			}
			
			if (name != null) {
				textfromobject = name;
			} else {
				textfromobject = myOt.getProp(property);
			}
			if (textfromobject.equals("")) {
				textfromobject = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
			}
			// The menu wraps the image markup, not the raw text.
			textfromobject = wrapWithMenu(getVerticalTextImage(textfromobject, root, Object), Object, myOt);
			if (isHasIcon) {
				String strObjectIcon = getObjectIconURL(myOt, Object);
				myOt.release();
				// When isIconFirst is false, the icon comes first, above the text with a line
				// break. When it is true, the text div comes first and the icon follows.
				if (!isIconFirst) {
					return "<img src=\"" + strObjectIcon + "\"/><br/>"
							+ textfromobject;
				} else {
					return "<div>" + textfromobject + "</div>"
							+ "<img src=\"" + strObjectIcon + "\"/><br/>";
				}
			} else {
				myOt.release();
				return textfromobject;
			}
		} else {
			myObject.release();
			ErrorLogFormater errorLogFormater = new ErrorLogFormater();
			errorLogFormater.openSession(root);
			errorLogFormater
					.addSessionInfo("Component",
							"Java Report Engine: AnalysisRenderingToolbox: getMegaObjectHTML");
			errorLogFormater.logMessage("Mega Object [" + objectid
					+ "] does not exist.");
			errorLogFormater.closeSession();
			return "[Object Not Found]";
		}

	}

	/**
	 * Wraps already rendered HTML in markup that opens the object's menu, chosen by generation
	 * mode. HTML and advisor output get a link or span with an extcontext attribute, and anywhere
	 * gets a span calling openAnywhereContextualMenu. Every other mode gets a span calling
	 * NAEopenMegaObjectMenu; so does a null context, since getGenerationMode then returns the
	 * starting-page mode.
	 */
	public static String wrapWithMenu(String textfromobject,
			MegaCOMObject Object, MegaObject myOt) {
		String returnedHTML = "";
		short generationMode = getGenerationMode(Object);
		// The menu key is the absolute identifier plus the class id in its string-64 form, joined
		// by a dot. The root, environment and toolkit handles are released once it is built.
		String idtemp = myOt.getProp("~310000000D00[Absolute Identifier]");
		MegaRoot root = myOt.getRoot();
		MegaCurrentEnvironment mce = root.currentEnvironment();
		MegaToolkit mt = mce.toolkit();
		String type64 = mt.getString64FromID(myOt.getClassID());
		mt.release();
		mce.release();	
		root.release();
		if (generationMode == AnalysisReportToolbox.cAdvisorDeliverable || generationMode == AnalysisReportToolbox.cHtmlDeliverable) {
			String strObjectHref = "";
			// HtmlFile with argument 2 returns the object's page. An empty result means there is
			// none, so a span carrying the menu attribute is emitted instead of a link.
			strObjectHref = (String) Object.invokeFunction("HtmlFile",
					new Object[] { myOt, 2 });
			String strObjectContextMenu = " " + "extcontext = "
					+ "\"contextmenu|" + idtemp + "." + type64 + "\"";
			if (strObjectHref.equals("")) {
				returnedHTML = "<span " + strObjectContextMenu + ">" + textfromobject
						+ "</span>";
			} else {
				returnedHTML = "<a href=\"" + strObjectHref
						+ "\" " + "target=\"_top\" "
						+ strObjectContextMenu	+ ">" + textfromobject
						+ "</a>";
			}
		} else {
			if (generationMode == AnalysisReportToolbox.cAnywhereDeliverable) { // Anywhere
				returnedHTML = "<span style=\"cursor:hand\" onmouseover=\"style.color='skyblue'; style.backgroundColor='steelblue';\" onmouseout=\"style.color=''; style.backgroundColor='';\" onContextMenu=\"openAnywhereContextualMenu(event, ['"
						+ idtemp + "." + type64 + "']);\">" + textfromobject + "</span>";
			} else {
				returnedHTML = "<SPAN LANGUAGE=\"javascript\" STYLE=\"cursor:hand\" onmouseover=\"style.color='skyblue'; style.backgroundColor='steelblue';\" onmouseout=\"style.color=''; style.backgroundColor='';\" "
						+ "oncontextMenu=\"NAEopenMegaObjectMenu(external.getroot, '"
						+ myOt.getProp("~H20000000550[_HexaIdAbs]")
						+ "');\">"
						+ textfromobject + "</SPAN>";
			}
		}
		return returnedHTML;
	}

	/**
	 * Returns the raw text for a MegaObjectProperty. Assumes that this property
	 * has field based values
	 */
	public static String getMegaObjectText(String objectid, String property,
			String name, MegaRoot root) {
		// Plain-text variant with no markup. Masked objects give "xxxxxx", unavailable objects or
		// empty values give eight spaces, and a missing object gives the placeholder. Every return
		// path for an existing object releases the typed object.
		String textfromobject = "";

		MegaObject myObject = (MegaObject) root.invokeFunction(
				"getObjectFromPath", new Object[] { objectid });
		if (!myObject.exists()) { // try to search by id
			myObject = root.getObjectFromID(objectid);
		}
		if (myObject.exists()) {
			MegaObject myOt = myObject.getType(null);
			if ((Boolean) myOt.invokeFunction("isConfidential",
					new Object[] { "USERLEVEL" })) {
				myOt.release();
				return "xxxxxx";
			}
			if (!(Boolean) myOt.invokePropertyGet("isAvailable",
					new Object[] { /* empty */})) {
				myOt.release();
				return "        ";
			}

			if (name != null) {
				textfromobject = name;
			} else {
				if (property == null || property.equals("")) {
					// Falls back to the short name when no property is given
					property = "~Z20000000D60[Short Name]";
				}
				// getProp returns the raw value, so no HTML formatting or font option applies
				// here.
				textfromobject = myOt.getProp(property);
			}
			if (textfromobject.equals("")) {
				myOt.release();
				return "        ";
			}
			myOt.release();
			return textfromobject;
		} else {
			myObject.release();
			ErrorLogFormater errorLogFormater = new ErrorLogFormater();
			errorLogFormater.openSession(root);
			errorLogFormater
					.addSessionInfo("Component",
							"Java Report Engine: AnalysisRenderingToolbox: getMegaObjectText");
			errorLogFormater.logMessage("Mega Object [" + objectid
					+ "] does not exist.");
			errorLogFormater.closeSession();
			return "[Object Not Found]";
		}
	}

	/**
	 * Returns the HTML for a Value class.
	 */
	@SuppressWarnings({ "deprecation", "rawtypes" })
	public static String getHTMLValueContent(Value value,
			MegaCOMObject Object, MegaRoot root) {
		// Dispatches on the declared type of the Value. Object[] payloads hold the number at 0, a
		// percent flag at 1, a currency flag at 2 and an optional currency id at 3. A Boolean
		// becomes the yes or no test image, and any other type becomes its toString in a
		// right-aligned div.
		Class type = value.getType();
		if (type.equals(Date[].class)) {
			Date dates[] = (Date[]) value.getValue();
			// Date ranges print both ends with Date.toString, separated by " - ".
			return dates[0] + " - " + dates[1];
		} else if (type.equals(Short[].class)) {
			short color[] = (short[]) value.getValue();
			return ("<div style=\"background: " + getHexStringFromRGB(color) + "\"></div>");
		} else if (type.equals(Object[].class)) {
			Object[] valueObj = (Object[]) value.getValue();
			// The percent flag is tested first, so a value flagged as both percent and currency
			// prints as percent: {12.5, true, true} gives "12.5%".
			if ((Boolean) valueObj[1]) {
				// append percentage symbol
				return valueObj[0] + "%";
			} else if ((Boolean) valueObj[2]) {
				// With a fourth element, the currency id builds a currency value formatted by the
				// environment. Without it, the toolkit formats the number.
				if (valueObj.length == 4) {
					MegaCurrency megaCurrencyHandle = root.currentEnvironment()
							.getCurrency();
					return "<div align=\"right\">" + megaCurrencyHandle.getFormatedCurrency(megaCurrencyHandle.buildCurrency((Double)valueObj[0], valueObj[3], null)) + "</div>";
				} else {
					MegaCurrencyToolkit toolkit = new MegaCurrencyToolkit(root
							.currentEnvironment().toolkit());
					return ("<div align=\"right\">" + toolkit
							.format((Double) valueObj[0]) + "</div>");
				}
			} else {
				// With neither flag, element 0 is expected to be a String already.
				return (String) valueObj[0];
			}
		} else if (type.equals(Boolean.class)) {
			if ((Boolean) value.getValue()) {
				return ("<img style=\"align:center\" src=\"" + getResourceURL(
						"analysis_testyes.gif", Object, root) + "\">");
			} else {
				return ("<img style=\"align:center\" src=\"" + getResourceURL(
						"analysis_testno.gif", Object, root) + "\">");
			}
		} else {
			return ("<div align=\"right\">" + value.getValue().toString() + "</div>");
		}
	}

	/**
	 * Returns double from an item. Only used for max charts now.
	 */

	public static double getDoubleValueContent(Item item,
			MegaCOMObject Object, MegaRoot root) {
		// Primitive wrapper: any result that is not a Double, including a String from an Object[]
		// payload, becomes 0.0.
		Object tmpObject = getDoubleValueContent(item, Object, root,
				Double.valueOf(0.0));
		if ((tmpObject != null) && (tmpObject instanceof Double)) {
			return ((Double) tmpObject).doubleValue();
		}
		return 0.0;
	}

	/**
	 * Returns double from an item. Only used for max charts now.
	 */
	@SuppressWarnings("rawtypes")
	public static Object getDoubleValueContent(Item item,
			MegaCOMObject Object, MegaRoot root, Object defaultvalue) {
		// Returns defaultvalue for null items, non-numeric value types, and masked or unavailable
		// objects. Integer, Short and Float are widened to Double, Object[] returns element 0 as
		// stored, and unlisted types are returned unchanged. A MegaObjectProperty is resolved by
		// id only, not by path, and its internal attribute value is converted the same way.
		if (item != null) {
			if (item instanceof Value) {
				Value value = (Value) item;
				Class type = value.getType();
				if (type.equals(Date[].class)) {
					return defaultvalue;
				} else if (type.equals(Short[].class)) {
					return defaultvalue;
				} else if (type.equals(Object[].class)) {
					// 0 is the number, 1 the percent flag, 2 the currency flag
					return ((Object[]) value.getValue())[0];
				} else if (type.equals(Boolean.class)) {
					return defaultvalue;
				} else if (type.equals(Integer.class)) {
					return ((Integer) value.getValue()).doubleValue();
				} else if (type.equals(Short.class)) {
					return ((Short) value.getValue()).doubleValue();
				} else if (type.equals(Float.class)) {
					return ((Float) value.getValue()).doubleValue();
				} else if (type.equals(Date.class)) {
					return defaultvalue;
				} else {
					return value.getValue();
				}
			} else if (item instanceof MegaObjectProperty) {
				MegaObjectProperty megaObjectProperty = (MegaObjectProperty) item;
				MegaObject myObject = root.getObjectFromID(megaObjectProperty
						.getObject());
				if (myObject.exists()) {
					MegaObject myOt = myObject.getType(null);
					if ((Boolean) myOt
							.invokeFunction(
									"isConfidential",
									new Object[] { "USERLEVEL" }))
					{
						myOt.release();
						return defaultvalue;
					}
					if (!(Boolean) myOt.invokePropertyGet(
							"isAvailable",
							new Object[] { /* empty */})) {
						myOt.release();
						return defaultvalue;
					}
					MegaAttribute megaObjectAttribute = myOt
							.getAttribute(megaObjectProperty.getProperty());
					Object tmpObject = megaObjectAttribute
							.getValue("Internal");
					if (tmpObject != null) { // The stored value may be a
												// Double, a Float, an int or
												// a short.
						if (tmpObject instanceof Double) {
							return tmpObject;
						} else if (tmpObject instanceof Float) {
							return ((Float) tmpObject).doubleValue();
						} else if (tmpObject instanceof Integer) {
							return ((Integer) tmpObject).doubleValue();
						} else if (tmpObject instanceof Short) {
							return ((Short) tmpObject).doubleValue();
						}
					}
					megaObjectAttribute.release();
				}
			}
		}
		return defaultvalue;
	}

	/**
	 * PDF counterpart of getHTMLValueContent, with the same Object[] layout. Currency and fallback
	 * values are flagged for right alignment, and a Boolean returns the yes or no image as its own
	 * paragraph. Everything else ends in a tag-enabled Text with the shared font.
	 */
	@SuppressWarnings("deprecation")
	private static Paragraph getPDFValueContent(Value value,
			MegaCOMObject Object, MegaRoot root) {
		@SuppressWarnings("rawtypes")
		Class type = value.getType();
		String stringToReturn = "";
		boolean rightAlign = false;
		if (type.equals(Date[].class)) {
			Date dates[] = (Date[]) value.getValue();
			stringToReturn = dates[0] + " - " + dates[1];
		} else if (type.equals(Short[].class)) {
			short color[] = (short[]) value.getValue();
			Text result = new Text("<div style=\"background: " + getHexStringFromRGB(color) + "\"></div>");
			result.isHtmlTagSupported(true);
         	result.getSegments().get_Item(0).getTextInfo().setFontName(font);
         	result.getSegments().get_Item(0).getTextInfo().isUnicode(true);
         	return result;
		} else if (type.equals(Object[].class)) {
			Object[] valueObj = (Object[]) value.getValue();
			if ((Boolean) valueObj[1]) {
				stringToReturn = valueObj[0] + "%";
			} else if ((Boolean) valueObj[2]) {
				if (valueObj.length == 4) {
					MegaCurrency megaCurrencyHandle = root.currentEnvironment()
							.getCurrency();
					stringToReturn = megaCurrencyHandle.getFormatedCurrency(megaCurrencyHandle.buildCurrency((Double)valueObj[0], valueObj[3], null));
				} else {
					stringToReturn = (new MegaCurrencyToolkit(root
							.currentEnvironment().toolkit()))
							.format((Double) valueObj[0]);
				}
				// Among Object[] payloads only the currency case is right aligned; percent and
				// text keep the default alignment.
				rightAlign = true;

			} else {
				stringToReturn = (String) valueObj[0];
			}
		} else if (type.equals(Boolean.class)) {
			boolean isTrue = (Boolean) value.getValue();
			Image imgBoolean = new Image();
			if (isTrue) {
				imgBoolean.getImageInfo()
						.setFile(getResourceURL("analysis_testyes.gif", Object,
								root));
			} else {
				imgBoolean.getImageInfo()
						.setFile(getResourceURL("analysis_testno.gif", Object,
								root));
			}
			// The Boolean image is returned directly, without a wrapping Text or the shared font.
			return imgBoolean;
		} else {
			rightAlign = true;
			stringToReturn = value.getValue().toString();
		}

		// An empty string becomes &nbsp;, as in the object-property paragraphs.
		if (stringToReturn.length() == 0) {
			stringToReturn = "&nbsp;";
		}

		Text result = new Text(
				getHtmlForPdf(stringToReturn));
		result.isHtmlTagSupported(true);
		if (rightAlign) {
			result.getTextInfo().setAlignment(2);
		}
		result.getSegments().get_Item(0).getTextInfo().setFontName(font);
		result.getSegments().get_Item(0).getTextInfo().isUnicode(true);
		return result;
	}

	/**
	 * Returns a HEX string from a short rgb[3] array.
	 */
	private static String getHexStringFromRGB(short[] rgb) {
		// Each component is OR-ed with 0x100 to force three hex digits, then the leading 1 is
		// dropped, giving two zero-padded digits: 10 becomes 0x10a, "10a", then "0a". Components
		// must be in 0..255; values outside that range do not give a valid pair.
		String redstr, greenstr, bluestr;
		redstr = bluestr = greenstr = "";
		short r, g, b;
		r = rgb[0];
		g = rgb[1];
		b = rgb[2];
		redstr = Integer.toHexString(0x100 | r).substring(1);
		greenstr = Integer.toHexString(0x100 | g).substring(1);
		bluestr = Integer.toHexString(0x100 | b).substring(1);
		return "#" + redstr + greenstr + bluestr;
	}

	/**
	 * Returns a Hex string from the long representation of a color.
	 * 
	 * @param color
	 *            Long representation of a color
	 * @return Hex string representing the value for HTML output.
	 */
	public static String getHexStringFromRGBLong(long color) {
		// The long packs red in the low byte, then green, then blue: value = blue*65536 +
		// green*256 + red. For example, 33023 gives blue 0, green 33023/256 = 128 and red 33023 -
		// 32768 = 255, so "#ff8000". Only the first three array slots are used.
		short[] colors = new short[4];

		colors[2] = (short) (color / 65536);
		colors[1] = (short) ((color - ((long) colors[2]) * 65536L) / 256);
		colors[0] = (short) ((color - ((long) colors[2]) * 65536L) - (((long) colors[1]) * 256));
		return getHexStringFromRGB(colors);
	}

	/**
	 * Returns an int color value from a long string. conversion of long to
	 * color.
	 * 
	 * @param strColor
	 *            String representing a long color
	 * @return int Hex color
	 */
	public static int getIntColorFromLong(String strColor) {
		// Long color
		long colorL = Long.parseLong(strColor);
		// To hexa
		String strColorHexa = Long.toHexString(colorL);
		// Padding to six hexadecimal digits
		if (strColorHexa.length() < 6) {
			// Converts the decimal long form, with red in the low byte, to a 0xRRGGBB int. The
			// value is printed as hex, padded to six digits by this loop, and its three byte pairs
			// are reversed. For example, "255" gives "ff", then "0000ff", then "ff0000", i.e.
			// 16711680. Values above 16777215 have more than six hex digits, and only the first
			// six are kept.
			do {
				strColorHexa = "0" + strColorHexa;
			} while (strColorHexa.length() != 6);
		}
		// Reversing the byte order
		strColorHexa = strColorHexa.substring(4, 6)
				+ strColorHexa.substring(2, 4) + strColorHexa.substring(0, 2);
		// Put it in an int
		long colorByte = Long.parseLong(strColorHexa, 16);

		// The reversed six-digit value fits in 24 bits, so the int cast loses nothing.
		return (int) colorByte;
	}

	/**
	 * Reads the dimension of an image.
	 * 
	 * @param imageFile
	 * @return
	 * @throws IOException
	 */
	protected static Dimension getImageDimension(File imageFile)
			throws IOException {
		// The reader is chosen from the file name suffix, so a file without an extension is
		// rejected before any I/O.
		int pos = imageFile.getName().lastIndexOf(".");
		if (pos == -1)
			throw new IOException("No extension for file: "
					+ imageFile.getAbsolutePath());
		String suffix = imageFile.getName().substring(pos + 1);
		try {
			// Only the first registered reader for the suffix is tried. Width and height are read
			// for the image at the reader's minimum index.
			Iterator<ImageReader> iter = ImageIO
					.getImageReadersBySuffix(suffix);
			if (iter.hasNext()) {
				try {
					ImageReader reader = iter.next();
					ImageInputStream stream = new FileImageInputStream(
							imageFile);
					reader.setInput(stream);
					int width = reader.getWidth(reader.getMinIndex());
					int height = reader.getHeight(reader.getMinIndex());
					reader.dispose();
					stream.close();
					return new Dimension(width, height);

				} catch (ServiceConfigurationError e) {
					throw new IOException("Could not manage file: "
							+ imageFile.getAbsolutePath() + ": " + e);
				}
			}
		} catch (ServiceConfigurationError e) {
			// Service-loading and class-loading errors are turned into IOException, so callers
			// only have to handle that one checked type.
			throw new IOException("Could not manage file: "
					+ imageFile.getAbsolutePath() + ": " + e);
		} catch (NoClassDefFoundError e) {
			throw new IOException("Could not manage file: "
					+ imageFile.getAbsolutePath() + ": " + e);
		}

		// Reached when no reader is registered for the suffix.
		throw new IOException("Not a known image file: "
				+ imageFile.getAbsolutePath());
	}

	/**
	 * Returns the HTML representation of an Item.
	 * 
	 * @param item
	 *            Item object
	 * @param root
	 *            MegaRoot reference
	 * @return HTML representation of Item object. An empty string is returned
	 *         if the item is <code>null</code>
	 */
	public static String getItemHTML(Item item, MegaRoot root,
			MegaCOMObject Object) {
		// Main HTML dispatcher for a dataset cell. Object properties go through the edit, in-place
		// edit or plain renderer according to their flags. Text is escaped unless marked as HTML
		// and is optionally linked, values use getHTMLValueContent, and images become img tags. A
		// null item or a BlankItem gives ""; a nested View or an unknown type gives a bracketed
		// marker string.
		if (item != null) {
			if (item instanceof MegaObjectProperty) {
				if (((MegaObjectProperty) item).isEditable()) {
					MegaObject tempObj = root
							.getObjectFromID(((MegaObjectProperty) item)
									.getObject());
					String result = AnalysisRenderingToolbox
							.getFormatedWithEdit(tempObj,
									((MegaObjectProperty) item).getProperty(),
									Object,
									((MegaObjectProperty) item)
											.getPropertyPageClsId(), "",
									"HTML", "");
					tempObj.release();
					return result;
				} else if (((MegaObjectProperty) item).isInPlaceEditable()) {
					MegaObject tempObj = root
							.getObjectFromID(((MegaObjectProperty) item)
									.getObject());
					// The empty font argument is neither "true" nor "false", so the in-place
					// editor falls back to getHasFontOption.
					String result = AnalysisRenderingToolbox
							.getFormatedWithInPlaceEdit(tempObj,
									((MegaObjectProperty) item).getProperty(),
									Object,
									"", // No add text
									"", // No options
									"",// no font option
									((MegaObjectProperty) item).isHasIcon());
					tempObj.release();
					return result;
				} else {
					return getMegaObjectHTML(
							((MegaObjectProperty) item).getObject(),
							((MegaObjectProperty) item).getProperty(),
							((MegaObjectProperty) item).getName(), root,
							((MegaObjectProperty) item).isHasIcon(),
							((MegaObjectProperty) item).isHasMenu(), Object);
				}
			} else if (item instanceof com.pribenia.modeling.analysis.content.Text) {
				String str1 = getText(
						(com.pribenia.modeling.analysis.content.Text) item, root,
						false);
				if (!((com.pribenia.modeling.analysis.content.Text) item).isHtml()) {
					// Non-HTML text is escaped so characters such as < and & show literally; HTML
					// text is inserted as is.
					str1 = StringEscapeUtils.escapeHtml(str1);
				}
				String link = null;
				// getLink must not return null; an empty link means the text is not wrapped in an
				// anchor.
				if ((link = ((com.pribenia.modeling.analysis.content.Text) item)
						.getLink()).length() > 0) {
					return "<a href=\"" + link + "\" target=\"_blank\">" + str1
							+ "</a>";
				} else {
					return str1;
				}
			} else if (item instanceof View) {
				// should not occur since only on dataset level
				return "[UNHANDLED TYPE: This is a view in a view, should not end up here]";
			} else if (item instanceof Value) {
				return AnalysisRenderingToolbox.getHTMLValueContent((Value) item,
						Object, root);
			} else if (item instanceof com.pribenia.modeling.analysis.content.Image) {

				String pre = "";
				String post = "";
				// A non-empty align renderer parameter wraps the image in a div with that
				// text-align.
				String align = ((com.pribenia.modeling.analysis.content.Image) item)
						.getItemRenderer().getParameter("align");
				if (align != null && align.length() > 0) {
					pre = "<div style=\"text-align:" + align + "\">";
					post = "</div>";
				}

				String strObjectIcon;
				String strObjectIconForSize;
				// Two URLs are kept: the one used in the output, and one computed with a null
				// context. getObjectIconURL and getResourceURL turn the second into a local path
				// that can be measured.
				if (((com.pribenia.modeling.analysis.content.Image) item).getIsAbsoluteURL()) {
					strObjectIcon = ((com.pribenia.modeling.analysis.content.Image) item).getFile();
					strObjectIconForSize = strObjectIcon;
				} else {
					String field = ((com.pribenia.modeling.analysis.content.Image) item).getField();
					if (field != null) {
						MegaObject tempObj = root.getObjectFromID(field);
						strObjectIcon = getObjectIconURL(tempObj, Object);
						strObjectIconForSize = getObjectIconURL(tempObj, null);
						tempObj.release();
						
					} else {
						strObjectIcon = getResourceURL(((com.pribenia.modeling.analysis.content.Image) item)
								.getFile(), Object, root);
						strObjectIconForSize = getResourceURL(((com.pribenia.modeling.analysis.content.Image) item)
								.getFile(), null, root);
					}
				}
				
				// Only RTF output gets explicit sizes: the width is capped at 600 and the height
				// scaled by the same ratio. A 1200 by 800 image becomes 600 by 800 * 0.5 = 400,
				// while a 300 by 200 image keeps its size.
				if (getGenerationMode(Object) == AnalysisReportToolbox.cRtfDeliverable) {
					Dimension dimension = null;
					float width = 0;
					float height = 0;
					float maxwidth = 600;
					// Getting the original size of the image and calculating the ratio
					try {
						dimension = getImageDimension(new File(strObjectIconForSize));
						float widthTemp = dimension.width;
						float heightTemp = dimension.height;
						if(widthTemp > maxwidth) {
							width = maxwidth;
						} else {
							width = widthTemp;
						}
						height = (heightTemp * (width / widthTemp));
					} catch (IOException e) {
						// If the size cannot be read, the warning is logged and the image is
						// emitted without size attributes.
						ErrorLogFormater errorLogFormater = new ErrorLogFormater();
						errorLogFormater.openSession(root);
						errorLogFormater
								.addSessionInfo("Component",
										"Java Report Engine: AnalysisRenderingToolbox: getItemHTML");
						errorLogFormater
								.logMessage("Warning: Could not resize image " + strObjectIcon);
						errorLogFormater.logError(e);
						errorLogFormater.closeSession();
						return pre + "<img alt=\""
								+ ((com.pribenia.modeling.analysis.content.Image) item)
								.getTitle() + "\" src=\"" + strObjectIcon + "\"/>" + post;
					}
					return pre + "<img height=\"" + height + "\" width=\"" + width + "\" alt=\""
							+ ((com.pribenia.modeling.analysis.content.Image) item)
							.getTitle() + "\" src=\"" + strObjectIcon + "\"/>" + post;
				} else {
					return pre + "<img alt=\""
							+ ((com.pribenia.modeling.analysis.content.Image) item)
							.getTitle() + "\" src=\"" + strObjectIcon + "\"/>" + post;
				}
				
			} else if (item instanceof BlankItem) {
				// This is just an empty item
				return "";
			} else {
				// Should not happen - unknown Item type
				return "[UNHANDLED TYPE: Unknown]";
			}
		} else {
			return "";
		}
	}

	/**
	 * PDF dispatcher mirroring getItemHTML. Object properties always use the read-only paragraph,
	 * text becomes a segment with an optional hyperlink and icon, and images are scaled to at most
	 * 400 wide. BlankItem, nested views and null give null, while unknown types give a
	 * non-breaking-space paragraph.
	 */
	public static Paragraph getItemPDFParagraph(Item item, MegaRoot root,
			MegaCOMObject Object) {

		if (item != null) {
			if (item instanceof MegaObjectProperty) {
				return getMegaObjectPDFParagraph(
						((MegaObjectProperty) item).getObject(),
						((MegaObjectProperty) item).getProperty(),
						((MegaObjectProperty) item).getName(),
						root,
						((MegaObjectProperty) item).isHasIcon(), Object);
			} else if (item instanceof com.pribenia.modeling.analysis.content.Text) {
				// getText with pdf set to true already passes the text through getHtmlForPdf.
				Segment segment = new Segment(
						getText(
								(com.pribenia.modeling.analysis.content.Text) item, root,
								true));
				segment.getTextInfo().setFontName(font);
				segment.getTextInfo().isUnicode(true);
				String link = null;
				if ((link = ((com.pribenia.modeling.analysis.content.Text) item)
						.getLink()).length() > 0) {
					Hyperlink hyperlink = new Hyperlink();
					hyperlink.setUrl(link);
					segment.setHyperlink(hyperlink);
				}
				Text htmlText = new Text("&nbsp;"); // has to start with a space
				htmlText.isHtmlTagSupported(true);
				String icon = ((com.pribenia.modeling.analysis.content.Text) item)
						.getItemRenderer().getParameter("icon");
				// An icon renderer parameter of three or more characters is resolved as a
				// resource. When the file is readable, it is added as an inline image segment
				// followed by a "-" segment, before the text segment added below.
				if (icon != null && icon.length() > 2) {
					String imgurl = getResourceURL(icon, Object, root);
					File file = new File(imgurl);
					if (file.exists() && file.canRead()) {
						Image imgtest = new Image();
						imgtest.getImageInfo().setFile(imgurl);
						htmlText.getSegments().add("-")
								.setInlineParagraph(imgtest);
						htmlText.getSegments().add("-");
					} else {
						ErrorLogFormater errorLogFormater = new ErrorLogFormater();
						errorLogFormater.openSession(root);
						errorLogFormater
								.addSessionInfo("Component",
										"Java Report Engine: AnalysisRenderingToolbox: getItemPDFParagraph");
						errorLogFormater.logMessage("Could not read image "
								+ imgurl
								+ " for text "
								+ getText(
										(com.pribenia.modeling.analysis.content.Text) item, root, true)
								+ ". Exists: " + file.exists() + ". Readable: "
								+ file.canRead());
						errorLogFormater.closeSession();
					}
				}
				
				// The text segment is appended last, so any icon precedes it.
				htmlText.getSegments().add(segment);
				
				htmlText.isHtmlTagSupported(true);
				return htmlText;
			} else if (item instanceof View) {
				// should not occur since only on dataset level
				return null;
			} else if (item instanceof Value) {
				return getPDFValueContent((Value) item, Object, root);
			} else if (item instanceof com.pribenia.modeling.analysis.content.Image) {
				Text result = new Text();
				result.isHtmlTagSupported(true);
				String strObjectIcon;
				if (((com.pribenia.modeling.analysis.content.Image) item).getIsAbsoluteURL()) {
					strObjectIcon = ((com.pribenia.modeling.analysis.content.Image) item).getFile();
				} else {
					String field = ((com.pribenia.modeling.analysis.content.Image) item).getField();
					if (field != null) {
						MegaObject tempObj = root.getObjectFromID(field);
						strObjectIcon = getObjectIconURL(tempObj, Object);
						tempObj.release();
					} else {
						strObjectIcon = getResourceURL(
								((com.pribenia.modeling.analysis.content.Image) item).getFile(),
								Object, root);
					}
				}
				// The image is scaled, not resized: an 800 pixel wide image gets scale 400/800 =
				// 0.5, and one narrower than 400 keeps scale 1. If the size cannot be read, the
				// failure is logged and the empty Text is returned.
				try {
					Dimension dimension = getImageDimension(new File(
							strObjectIcon));

					float width = dimension.width;
					float maxwidth = 400;
					if (width > maxwidth) {
						width = maxwidth;
					}

					Image img = new Image();
					result.getSegments().add().setInlineParagraph(img);
					img.getImageInfo().setFile(strObjectIcon);
					img.setImageScale(width / dimension.width);
					return result;
				} catch (IOException e) {
					ErrorLogFormater errorLogFormater = new ErrorLogFormater();
					errorLogFormater.openSession(root);
					errorLogFormater
							.addSessionInfo("Component",
									"(Java) Report Engine: AnalysisRenderingToolbox: getItemPDFParagraph");
					errorLogFormater.logMessage("Could not load image "
							+ strObjectIcon);
					errorLogFormater.logError(e);
					errorLogFormater.closeSession();
				}
				return result;
			} else if (item instanceof BlankItem) {
				return null;
			} else {
				Text htmlText = new Text("&nbsp;");
				htmlText.isHtmlTagSupported(true);
				return htmlText;
			}
		} else {
			return null;
		}
	}

	public static String getText(com.pribenia.modeling.analysis.content.Text item,
			MegaRoot root, boolean pdf) {
		// Code-template texts are looked up by id; literal texts are used as stored. For PDF the
		// result goes through getHtmlForPdf, which turns null or empty into &nbsp;; otherwise null
		// becomes a single space.
		String str1 = "";
		if (item.isCodeTemplate()) {
			str1 = getCodeTemplate(item.getText(), root);
		} else {
			str1 = item.getText();
		}
		if (pdf) {
			return getHtmlForPdf(str1);
		} else {
			if (str1 == null) {
				str1 = " ";
			}
			return str1;
		}
	}

	public static String getHtmlForPdf(String s) {
		// Adapts editor HTML for the PDF renderer's HTML support. Order matters: the bullet
		// pattern, a middle dot followed by a tab, is replaced before tabs become &nbsp;, or it
		// would no longer match. CRLF pairs are removed while lone newlines stay, curly-quote and
		// apostrophe entities become a plain apostrophe, and &ndash; becomes a hyphen. Every div
		// opening becomes a line break plus a span, so "<div>a</div>" ends as
		// "<br/><span>a</span>".
		if (s == null || s.length() <= 0) {
			return "&nbsp;";
		}
		String tmp1 = s.replace("\u00b7\t","  - "); // For bullets
		tmp1 = tmp1.replace("\r\n", "");
		for (String key : new String[]{"&rsquo;", "&lsquo;", "&#39;"})	{	
			if(tmp1.contains(key))
			{
				tmp1 = tmp1.replace(key, "\'");
			}
        }
		for (String key : new String[]{"&ndash;"})	{	
			if(tmp1.contains(key))
			{
				tmp1 = tmp1.replace(key, "-");
			}
        }		
		tmp1 = tmp1.replace("<div", "<br/><span");
		tmp1 = tmp1.replace("</div>", "</span>");
		tmp1 = tmp1.replace("\t", "&nbsp;");
		tmp1 = tmp1.replace("&#160;", "&nbsp;");
		tmp1 = tmp1.replace("<br>", "<br/>");
		tmp1 = tmp1.replace("</br>", "");
		
		return tmp1;
	}

	public static String getResourceURL(String strResource, MegaCOMObject Object,
			final MegaRoot root) {
		// Resolves a resource file name, which must not be null, to what the output can reference.
		// In the HTML mode that is StdPath joined to the result of StdFileCopy for the resource.
		// In the advisor and anywhere modes it is a URL from ObjectURLBuild with the "resource"
		// kind. Otherwise, including a null context, it is a local path from getMegaFilePath.
		// Empty or one-character names give "".
		if (strResource.length() > 1) {
			short generationMode = AnalysisReportToolbox.cStartingPageDeliverable;
			if (Object != null) {
				// The mode is read inline through Number.shortValue, so Short and Integer results
				// both work. A failure is logged and the starting-page default is kept, which
				// falls through to the local path.
				try {
				Object generationModeObj = Object.invokePropertyGet(
						"GenerationMode",
						new Object[] { /* empty */});
				if (generationModeObj != null) {
					generationMode = ((Number) generationModeObj)
							.shortValue();
				}
				} catch (Exception e) {
					ErrorLogFormater errorLogFormater = new ErrorLogFormater();
					errorLogFormater.openSession(root);
					errorLogFormater
							.addSessionInfo("Component",
									"Report Engine: AnalysisRenderingToolbox: getResourceURL");
					errorLogFormater.logMessage("Error when getting GenerationMode:");
					errorLogFormater.logError(e);
					errorLogFormater.closeSession();
				}

				if (generationMode == AnalysisReportToolbox.cHtmlDeliverable) {
					return (String) Object.invokePropertyGet("StdPath",
							new Object[] { Integer.valueOf(1), Boolean.valueOf(false) })
							+ Object.invokeFunction("StdFileCopy",
									new Object[] { strResource, "", "" });
				} else if (generationMode == AnalysisReportToolbox.cAdvisorDeliverable) {
						return (String) Object
								.invokeFunction(
										"ObjectURLBuild",
										new Object[] { "0000000000000000",
												"0000000000000000",
												"resource", strResource });
				} else if (generationMode == AnalysisReportToolbox.cAnywhereDeliverable) {
					return (String) Object
							.invokeFunction(
									"ObjectURLBuild",
									new Object[] { "0000000000000000",
											"0000000000000000",
											"resource", strResource });
				}
			}
			MegaCurrentEnvironment environment = root
					.currentEnvironment();
			String s = environment.getMegaFilePath(strResource, null);
			// Each backslash in the local path is doubled: the regex matches one backslash and the
			// replacement writes two, so a\b.gif becomes a\\b.gif.
			s = s.replaceAll("\\\\", "\\\\\\\\");
			environment.release();
			return s;
		}
		return "";
	}

	/**
	 * Gets the HTML to show/hide text.
	 * 
	 * @param root
	 *            MegaRoot reference
	 * @param output
	 *            StringBuffer to append data to
	 * @param item
	 *            Report Item to output
	 * @param view
	 *            View object to output
	 * @param dataset
	 *            Dataset object to output
	 */
	public static void getShowHideStart(MegaRoot root, StringBuffer output,
			ReportContent item, View view, Dataset dataset,
			MegaCOMObject Object) {
		
		// A freshly generated id links the toggle span SH_<id> to the content div RC_<id>, and is
		// the argument of the NAEHide or NAEShow call.
		MegaCurrentEnvironment theEnvironment = root.currentEnvironment();
		MegaToolkit toolkit = theEnvironment.toolkit();
		String spanID = toolkit.getStringFromID(toolkit.generateID());
		toolkit.release();
		theEnvironment.release();
		String title = "";

		// A widget with at most one dataset gets no title. Otherwise the dataset's code template
		// is used, and when it is empty, its title item rendered as HTML.
		if (item.getIsWidget() && item.getIsWidget()
				&& item.getDatasetItemCount() <= 1) {
			// Widget with a single dataset: no title
		} else {
			title = getCodeTemplate(dataset.getCodeTemplateID(), root);
			if (title == null || title.length() == 0) {
				title = getItemHTML(dataset.getTitleItem(), root, Object);
			}
		}

		// These branches must stay balanced with getShowHideEnd. Both show/hide branches open a
		// div that the end method closes, and the non-show/hide branch opens none.
		if (view.isShowHide()) {
			
			// Outside RTF the title is preceded by a clickable icon. A block visible by default
			// shows the close icon and calls NAEHide; otherwise it shows the open icon, calls
			// NAEShow, and the div starts hidden. The div's opening tag is finished by the id
			// attribute appended after this branch.
			if (getGenerationMode(Object) != AnalysisReportToolbox.cRtfDeliverable) {
				
				output.append("<span "
								+ "id=\"SH_"
								+ spanID
								+ "\" "
								+ "style=\"cursor:pointer\" " + "onClick=\"");

				if (view.isVisibleByDefault()) {
					output.append("NAEHide('"
							+ spanID
							+ "')"
							+ "\">"
							+ "<img src=\""
							+ getResourceURL("analysis_closereport.gif",
									Object, root)
							+ "\"/>"
							+ "</span>"
							+ "&nbsp;"
							+ title
							+ "<div "
							+ "style=\"visibility:visible;display:block;\"");
				} else {
					output.append("NAEShow('"
							+ spanID
							+ "')"
							+ "\">"
							+ "<img src=\""
							+ getResourceURL("analysis_openreport.gif",
									Object, root)
							+ "\"/>"
							+ "</span>"
							+ "&nbsp;"
							+ title
							+ "<div "
							+ "style=\"visibility:hidden;display:none;\"");
				}

				output.append(" id=\"RC_" + spanID + "\"" + ">");

			} else {
				// Excel: no show/hide, since navigation through
				// hyperlinks not possible
				if (title.length() > 1) {
					// Titles of a single character are dropped here and in the non-show/hide
					// branch, since only lengths greater than 1 are printed.
					output.append("<p>" + title + "</p><div>");
				} else {
					output.append("<div>");
				}
			}
		} else {
			if (title.length() > 1) {
				output.append("<p class=\"charttitle\">" + title + "</p>");
			}
		}
	}

	/**
	 * Gets the end tags for showing/hiding text.
	 * 
	 * @param output
	 *            StringBuffer to append data to
	 * @param view
	 *            View to check if in webreports mode, otherwise no end tag is
	 *            needed
	 */
	public static void getShowHideEnd(StringBuffer output, View view) {
		// Must be called with the same View as getShowHideStart, so the div it opened is closed
		// exactly once.
		if (view.isShowHide()) {
			output.append("</div>");
		}
	}

	/**
	 * Vertical-header dispatcher for HTML. Text and values are drawn as rotated-text images via
	 * getVerticalTextImage, and object properties go to getMegaObjectVerticalHTML. Images use
	 * getResourceURL on the file name only, without the absolute-URL or field handling of
	 * getItemHTML.
	 */
	public static String getVerticalItemHTML(Item item, MegaRoot root,
			MegaCOMObject Object, Boolean isIconFirst) {
		if (item != null) {
			if (item instanceof MegaObjectProperty) {
				return getMegaObjectVerticalHTML(
						((MegaObjectProperty) item).getObject(),
						((MegaObjectProperty) item).getProperty(),
						((MegaObjectProperty) item).getName(), root,
						((MegaObjectProperty) item).isHasIcon(), Object,
						isIconFirst);
			} else if (item instanceof com.pribenia.modeling.analysis.content.Text) {
				String link = null;
				if ((link = ((com.pribenia.modeling.analysis.content.Text) item)
						.getLink()).length() > 0) {
					// The link wraps the vertical image inside a paragraph.
					return "<p><a href=\"" + link
							+ "\">"
							+ getVerticalTextImage(
									getText((com.pribenia.modeling.analysis.content.Text) item, root,
											false), root, Object) + "</a></p>";
				} else {
					return "<p>"
							+ getVerticalTextImage(
									getText((com.pribenia.modeling.analysis.content.Text) item, root,
											false), root, Object) + "</p>";
				}
			} else if (item instanceof View) {
				// should not occur since only on dataset level
				return "[UNHANDLED TYPE: This is a view in a view, should not end up here]";
			} else if (item instanceof Value) {
				// A value is first rendered as HTML, and that string is drawn as the vertical
				// image.
				return getVerticalTextImage(AnalysisRenderingToolbox
						.getHTMLValueContent((Value) item, Object, root), root, Object);
			} else if (item instanceof com.pribenia.modeling.analysis.content.Image) {

				return "<img alt=\""
						+ ((com.pribenia.modeling.analysis.content.Image) item)
								.getTitle()
						+ "\" src=\""
						+ getResourceURL(
								((com.pribenia.modeling.analysis.content.Image) item)
										.getFile(), Object, root) + "\"/>";
			} else if (item instanceof BlankItem) {
				// This is just an empty item
				return "";
			} else {
				// Should not happen - unknown Item type
				return "[UNHANDLED TYPE: Unknown]";
			}
		} else {
			return "";
		}
	}

	/**
	 * PDF counterpart: text and values become image paragraphs of rotated text, with a text link
	 * attached to the image, and images use getResourceURL. BlankItem, nested views, unknown types
	 * and null give null.
	 */
	public static Paragraph getVerticalItemPDFParagraph(Item item,
			MegaRoot root, MegaCOMObject Object, Boolean isIconFirst) {
		if (item != null) {
			if (item instanceof MegaObjectProperty) {
				return getMegaObjectVerticalPDFParagraph(
						((MegaObjectProperty) item).getObject(),
						((MegaObjectProperty) item).getProperty(),
						((MegaObjectProperty) item).getName(),
						root,
						((MegaObjectProperty) item).isHasIcon(), Object, isIconFirst);
			} else if (item instanceof com.pribenia.modeling.analysis.content.Text) {
				String imgurl = getVerticalTextImageURL(
						getText((com.pribenia.modeling.analysis.content.Text) item, root, false),
										root, Object);
				Image imgtest = new Image();
				imgtest.getImageInfo().setFile(imgurl);
				String link = null;
				if ((link = ((com.pribenia.modeling.analysis.content.Text) item).getLink()).length() > 0) {
					Hyperlink hyperlink = new Hyperlink();
					hyperlink.setUrl(link);
					imgtest.setHyperlink(hyperlink);
				}
				return imgtest;
			} else if (item instanceof View) {
				// should not occur since only on dataset level
				return null;
			} else if (item instanceof Value) {
				String imgurl = getVerticalTextImageURL(AnalysisRenderingToolbox.getHTMLValueContent((Value) item, Object, root), root, Object);
				Image imgtest = new Image();
				imgtest.getImageInfo().setFile(imgurl);
				return imgtest;
			} else if (item instanceof com.pribenia.modeling.analysis.content.Image) {
				Image imgtest = new Image();
				imgtest.getImageInfo().setTitle(((com.pribenia.modeling.analysis.content.Image) item).getTitle());
				String url = getResourceURL(
								((com.pribenia.modeling.analysis.content.Image) item).getFile(), Object, root);
				imgtest.getImageInfo().setFile(url);
				return imgtest;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Returns an HTML string with a vertical text, rendered as an image
	 * outside Anywhere mode.
	 * 
	 * @param strContent
	 * @return
	 */
	public static String getVerticalTextImage(String strContent, MegaRoot root,
			MegaCOMObject Object) {
		// In the anywhere mode the text stays as text in a span with the naeverticalrev class. It
		// is followed by one <br> per two characters to reserve height: seven characters give four
		// breaks (i = 0, 2, 4, 6). Other modes draw an image and fall back to the raw text when no
		// image could be written.
		String returnImg = "";
		if (getGenerationMode(Object) == AnalysisReportToolbox.cAnywhereDeliverable) { // Anywhere users
			returnImg = "<span class=\"".concat("naeverticalrev").concat(
					"\">").concat(strContent).concat("</span>");
			// Add br in the number of letters in the strContent
			for (int i = 0; i < strContent.length(); i += 2) {
				returnImg = returnImg.concat("<br>");
			}
		} else {
			returnImg = getVerticalTextImageURL(strContent, root, Object);
			if (returnImg.length() > 0) {
				returnImg = "<img alt=\"".concat(strContent).concat("\" src=\"").concat(returnImg).concat("\"></img>");
			} else {
				returnImg = strContent; // Just in case we could not display the vertical text as an image
			}
		}
		return returnImg;
	}

	/**
	 * Build an image of text turned by 90 degrees.
	 * 
	 * @param strContent
	 * @return image URL.
	 */
	public static String getVerticalTextImageURL(String strContent, MegaRoot root,
			MegaCOMObject Object) {
		// The ChartDirector license is set before the first ChartDirector call. The drawing starts
		// on a 100 by 1000 canvas whose background depends on the mode. Anywhere uses white with
		// white as the transparent colour and PNG; RTF uses an opaque background with no
		// transparent colour (-1) and JPEG; other modes use the default size with white
		// transparent and PNG.
		setChartDirectorLicense(root);
		DrawArea drawArea = new DrawArea();
		int widthimg = 100;
		int heightimg = 1000;
		String format = "";
		short generationMode = getGenerationMode(Object);
		if (generationMode == AnalysisReportToolbox.cAnywhereDeliverable) { // Anywhere users
			drawArea.setSize(widthimg, heightimg, 0xffffff);
			drawArea.setTransparentColor(0xffffff); // Same color as background
			format = "png";
		} else {
			if (generationMode == AnalysisReportToolbox.cRtfDeliverable) {
				// Excel does not support transparency
				drawArea.setSize(widthimg, heightimg, 0xdcdcdc); 
				drawArea.setTransparentColor(-1); 
				format = "jpg";
			} else {
				drawArea.setSize(widthimg, heightimg); 
				drawArea.setTransparentColor(0xffffff); 
				format = "png";
			}
		}
		// The text is drawn at 10 points, rotated 90 degrees, at the origin; the area is then
		// resized to the text's width and its height plus 5.
		TTFText text = drawArea.text(strContent, "Arial", 0, 10, 0, 90, false);
		text.draw(0, 0, 0);
		drawArea.setSize(text.getWidth(), text.getHeight() + 5);
		MegaCurrentEnvironment theEnvironment = root.currentEnvironment();
		MegaToolkit toolkit = theEnvironment.toolkit();
		// A newly generated id gives each image a distinct file name with the format's extension.
		// The same name goes to the write folder and to getGenerationFolderRead, and "" is
		// returned when out() fails.
		String id = toolkit.getStringFromID(toolkit.generateID()) + "." + format;
		toolkit.release();
		theEnvironment.release();
		if (drawArea.out(getGenerationFolderWrite(Object, root) + id)) {
			return getGenerationFolderRead(Object, root, id);
		}
		return "";
	}

	/**
	 * Returns the text representation of an Item.
	 * 
	 * @param item
	 *            Item object
	 * @param root
	 *            MegaRoot reference
	 * @return Textual representation of Object. Returns null for a BlankItem.
	 */
	public static String getItemText(Item item, MegaRoot root) {
		// Plain-text dispatcher: values use toString and images their title. A BlankItem and a
		// null item give null, so callers must expect null text.
		if (item != null) {
			if (item instanceof MegaObjectProperty) {
				return getMegaObjectText(
						((MegaObjectProperty) item).getObject(),
						((MegaObjectProperty) item).getProperty(),
						((MegaObjectProperty) item).getName(), root);
			} else if (item instanceof com.pribenia.modeling.analysis.content.Text) {
				return getText((com.pribenia.modeling.analysis.content.Text) item, root, false);
			} else if (item instanceof View) {
				return "[UNHANDLED TYPE: View as plain text]";
			} else if (item instanceof Value) {
				return ((Value) item).getValue().toString();
			} else if (item instanceof com.pribenia.modeling.analysis.content.Image) {
				return ((com.pribenia.modeling.analysis.content.Image) item).getTitle();
			} else if (item instanceof BlankItem) {
				// This is just an empty item
				return null;
			} else {
				// Should not happen - unknown Item type
				return "[UNHANDLED TYPE: Unknown]";
			}
		} else {
			return null;
		}
	}

	/*
	 * Public functions to retrieve a chart color, as an int, as a six digit
	 * hexadecimal string, or as an HTML color.
	 */
	public static int getHexaColor(int index, boolean isPie, short generationMode, MegaRoot root) {
		// checkColorPalette runs first, so the palette reflects the current style sheet. For pies
		// with an order, the index is mapped through it: with order {2, 0, 1} and 8 colours, index
		// 4 picks order[4 % 3] = 0, then colour 0. Otherwise the index modulo the palette length
		// is used. Indexes must not be negative.
		checkColorPalette(generationMode, root);
		if (isPie && currentPieOrder != null) {
			return currentColorPalette[currentPieOrder[index
					% currentPieOrder.length]
					% currentColorPalette.length];
		} else {
			return currentColorPalette[index % currentColorPalette.length];
		}
	}

	public static String getHexaXLSColor(int index, boolean isPie, short generationMode, MegaRoot root) {
		// Prefixing six zeros and keeping the last six characters pads to exactly six hex digits:
		// 0xff becomes "0000ff".
		String colorHexaString = "000000"
				+ Integer.toHexString(getHexaColor(index, isPie, generationMode, root));
		return colorHexaString.substring(colorHexaString.length() - 6);
	}

	public static String getHTMLColor(int index, boolean isPie, short generationMode, MegaRoot root) {
		return "#" + getHexaXLSColor(index, isPie, generationMode, root);
	}

	/*
	 * Initializes the color array and the pie order array from the palette of
	 * the current style sheet, or from the default palette.
	 */
	public static synchronized void checkColorPalette(short generationMode, MegaRoot root) {

		// Synchronized on the class. The cache key is only the style sheet user parameter, so a
		// later call with another generation mode but the same sheet reuses the loaded palette.
		MegaCurrentEnvironment megaCurrentEnvironment = root
				.currentEnvironment();
		String styleSheetName = megaCurrentEnvironment
				.getUserParameter(
						"Anywhere",
				"Hopex Style Sheet");
		if (currentPaletteOption == null
				|| !styleSheetName.equals(currentPaletteOption)) {

			currentPaletteOption = styleSheetName;
			MegaObject preferenceProfileObj = null;

			// Specific color palette of the style sheet, outside Windows mode
			if ((generationMode == AnalysisReportToolbox.cAnywhereDeliverable || generationMode == AnalysisReportToolbox.cRtfDeliverable)
					&& !megaCurrentEnvironment.isWindowsMode()) {
				// A style-sheet palette is looked up only in the anywhere and RTF modes outside
				// Windows mode; the sheet's first related palette is used.
				MegaCollection stylecol = root.getCollection(
						"~)Nb5gYnxKz3K[HOPEX Style Sheet]",
						new Object[] { /* empty */});
				// Objects are fetched from the collection by "~" followed by the stored name.
				MegaObject styleobj = stylecol.get("~" + currentPaletteOption);
				if (styleobj.exists()) {
					MegaCollection colcolor = styleobj.getCollection(
							"~xh8XWQ8(KvM3[HOPEX Report Palette]",
							new Object[] { /* empty */});
					if (colcolor.size() > 0) {
						preferenceProfileObj = colcolor.get(1);
					}
				}
			}

			// No specific color palette defined, we use the default one
			if (preferenceProfileObj == null) {
				// When no sheet palette was found, the named default palette is used. It is
				// expected to exist, as its collections are read without a check.
				MegaCollection palettecol = root.getCollection(
						"~eiLa7G9zKTXG[HOPEX Color Palette]", new Object[] { /* empty */});
				preferenceProfileObj = palettecol
						.get("~t4Jkhch)KrcA[HOPEX V1R2 Windows Front-End Report Palette Colors]");
			}
			// Colours are read in Order sequence. Each colour's value is stored on the palette
			// object as the property whose id is the colour's id.
			MegaCollection order = preferenceProfileObj.getCollection(
					"~djLavR9zKn5I[Color]",
					new Object[] { "~410000000H00[Order]" });
			currentColorPalette = new int[order.size()];

			// Colors are stored as BGR: swap red and blue
			int iCounter = 0;
			for (Iterator iter = order.iterator(); iter.hasNext();) {
				MegaObject currentColor = (MegaObject) iter.next();
				int colorVal = (Integer) preferenceProfileObj.getProp(
						currentColor.getID(), "Internal");
				// Stored values have red in the low byte; the swap turns them into 0xRRGGBB, e.g.
				// stored 0x0000FF becomes 0xFF0000.
				currentColorPalette[iCounter] = 0 + ((colorVal & 0xFF) << 16)
						+ (colorVal & 0xFF00) + ((colorVal & 0xFF0000) >> 16);
				iCounter++;
			}
			// Resetting of pie order from pref profile
			String prefProfileHopexSettings = preferenceProfileObj.getAttribute(
					"~T000)))yNHQC[_Settings]").getAsPrivateProfile()
					.getKeyValue("SpecificOrders", "Pie");
			// The Pie key of the SpecificOrders section holds comma-separated palette indexes. A
			// single entry or none leaves currentPieOrder as it was, and the entries must be
			// integers.
			if (prefProfileHopexSettings != null) {
				String[] slices = prefProfileHopexSettings.split(",");
				if (slices.length > 1) {
					currentPieOrder = new int[slices.length];
					int iCounterIndex = 0;
					for (String slice : slices) {
						currentPieOrder[iCounterIndex] = Integer
								.parseInt(slice);
						iCounterIndex++;
					}
				}
			}
			//Get css name and desktop css name
			MegaCollection stylecol = root.getCollection(
					"~)Nb5gYnxKz3K[HOPEX Style Sheet]",
					new Object[] { /* empty */});
			// The CSS names are refreshed from the same style sheet on every reload, in any mode.
			MegaObject styleobj = stylecol.get("~" + currentPaletteOption);
			if (styleobj.exists()) {
				currentSpecificCss = styleobj.getProp("~BKb55bnxKzAK[Report Style Sheet Name]") + ".css";
				currentDesktopCssName = styleobj.getProp("~iMb5LanxK18K[Desktop Style Sheet Name]");
			}
		}
	}

	public static int getHexaColorFromPalette(int index,
			MegaObject preferenceProfileObj) {

		// Uncached variant for an explicit palette object. It rebuilds the whole colour array on
		// each call with the same byte swap, then returns the colour at index modulo the palette
		// size.
		MegaCollection order = preferenceProfileObj.getCollection(
				"~djLavR9zKn5I[Color]",
				new Object[] { "~410000000H00[Order]" });
		int[] tempColorPalette = new int[order.size()];

		int iCounter = 0;
		for (Iterator iter = order.iterator(); iter.hasNext();) {
			MegaObject currentColor = (MegaObject) iter.next();
			int colorVal = (Integer) preferenceProfileObj.getProp(
					currentColor.getID(), "Internal");
			tempColorPalette[iCounter] = 0 + ((colorVal & 0xFF) << 16)
					+ (colorVal & 0xFF00) + ((colorVal & 0xFF0000) >> 16);
			iCounter++;
		}
		return tempColorPalette[index % tempColorPalette.length];
	}

	public static String getHexaColorStringFromPalette(int intColor,
			MegaObject preferenceProfileObj) {

		// Same six-digit padding as getHexaXLSColor, with a leading #.
		int intColorHexa = getHexaColorFromPalette(intColor,
				preferenceProfileObj);
		String colorHexaString = "000000" + Integer.toHexString(intColorHexa);
		return "#" + colorHexaString.substring(colorHexaString.length() - 6);
	}

	/**
	 * Helper function to retrieve the system note attached to the object
	 * 
	 * @param myObject
	 *            MegaObject
	 * @return String
	 */
	public static String getReportNote(
			final MegaObject myObject, final MegaCOMObject Object) {
		// Concatenates, in Order sequence and without separators, the formatted comments of those
		// system notes whose type has the given absolute hexadecimal id. A null collection gives
		// "".
		String strNote = "";
		MegaCollection megaCommentCollection = myObject.getCollection(
				"~naxR(M7SAjH0[System note]", new Object[] { "~410000000H00[Order]" });
		if (megaCommentCollection != null) {
			StringBuffer strbuf = new StringBuffer("");
			// Collection indexes are 1-based here and in the other MegaCollection loops of this
			// class.
			for (int i = 1; i <= megaCommentCollection.size(); i++) {
				MegaObject obj = megaCommentCollection.get(i);
				MegaCollection megaType = obj
						.getCollection(
								"~ZUtQSI7m05B0[_Type",
								new Object[] { /* empty */});
				for (int j = 1; j <= megaType.size(); j++) {
					MegaObject megaTypeIns = megaType.get(j);
					if (megaTypeIns.getProp("~H20000000550[_HexaIdAbs]")
							.equals("F232357D429709E6")) {
						strbuf.append(getFormatedComment(obj, Object));
					}
					megaTypeIns.release();
				}
				megaType.release();
			}
			strNote = strbuf.toString();
			megaCommentCollection.release();
		}
		return strNote;
	}

	/**
	 * Helper function to retrieve the formatted comment of the object
	 * 
	 * @param myObject
	 *            MegaObject
	 * @return String
	 */

	public static String getFormatedComment(
			MegaObject myObject, MegaCOMObject Object) {
		// Delegates to getFormatedProperty on the Comment attribute.
		return getFormatedProperty(myObject, "~f10000000b20[Comment]");
	}

	protected static String getFormatedProperty(
			MegaObject myObject, String propertyId) {
		// Masks confidential objects with "xxxxxx" and unavailable ones with eight non-breaking
		// spaces, checked on the object itself rather than its type. It then formats the attribute
		// as HTML, honouring the font option.
		MegaRoot root = myObject.getRoot();
		boolean hasFontOption = getHasFontOption(root);
		root.release();
		String textrelatedtoproperty = "";
		if ((Boolean) myObject.invokeFunction("isConfidential",
				new Object[] { "USERLEVEL" })) {
			return "xxxxxx";
		}
		if (!(Boolean) myObject.invokePropertyGet("isAvailable",
				new Object[] {/* empty */})) {
			return "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
		}
		MegaAttribute megatemp = myObject.getAttribute(propertyId);
		if (hasFontOption)
			textrelatedtoproperty = megatemp.getFormated(
					"~LQDYO58M6tmC[HTML]", "");
		else
			textrelatedtoproperty = megatemp.getFormated(
					"~LQDYO58M6tmC[HTML]", "NOFONT");
		megatemp.release();
		return textrelatedtoproperty;
	}

	/**
	 * Editable comment block: the add-a-comment template becomes the placeholder shown when the
	 * comment is empty. The empty font argument defers to getHasFontOption, and no icon or menu is
	 * added. A null object gives "".
	 */
	public static String getFormatedCommentWithEdit(
			final MegaObject myObject, final MegaCOMObject Object,
			final String strOption) {
		if (myObject != null) {
			final MegaRoot root = myObject.getRoot();
			String strAddText = getCodeTemplate(
					"~i0ugntUeCHZ0[Analysis - Add a comment]", root);
			root.release();
			return getFormatedWithInPlaceEdit(myObject,
					"~f10000000b20[Comment]", Object, strAddText,
					strOption, "", false);
		}
		return "";
	}

	public static String getFormatedLinkCommentWithEdit(
			final MegaObject myObject, final MegaCOMObject Object,
			final String strOption) {
		// Edits the comment of the relationship the object was reached through. myObject must not
		// be null; without a relationship or its id, the result is "".
		final MegaObject myRel = myObject.getRelationship();
		if (myRel != null && myRel.getID() != null) {
			final MegaRoot root = myObject.getRoot();
			String strAddText = getCodeTemplate(
					"~73ugouUeCre0[Analysis - add a comment for this report]", root);
			root.release();
			final String strLinkComment = getFormatedWithInPlaceEdit(myRel,
					"~C3cm9FyluS20[Link Comment]", Object, strAddText,
					strOption, "", false);
			myRel.release();
			return strLinkComment;
		}
		return "";
	}

	/**
	 * Obsolete: use getFormatedWithInPlaceEdit.
	 * 
	 * @param myObject
	 * @param strPropertyId
	 * @param Object
	 * @param strPropertyPageClsId
	 * @param strAdditionalText
	 * @param strOption
	 * @param withFontInPropertyPage
	 * @return
	 */
	@Deprecated
	public static String getFormatedWithEdit(final MegaObject myObject,
			final String strPropertyId, final MegaCOMObject Object,
			String strPropertyPageClsId, String strAdditionalText,
			String strOption, final String withFontInPropertyPage) {
		// Older editor markup. The font choice comes from "true", "false" or, for any other
		// string, getHasFontOption. Confidential and unavailable objects are masked, and a
		// property whose write query lacks U is rendered read-only. Otherwise the value, prefixed
		// with its picture, gets a div that opens the property page through
		// PropertyPageWithActivePageAndRefresh. That only happens when strOption starts with HTML,
		// the mode is property page, starting page or anywhere, and the protection status is 10,
		// 30 or 40.
		boolean withFont = false;
		if (withFontInPropertyPage.equals("true")) {
			withFont = true;
		} else if (withFontInPropertyPage.equals("false")) {
			withFont = false;
		} else { // Not specified
			final MegaRoot root = myObject.getRoot();
			withFont = getHasFontOption(root);
			root.release();
		}
		if ((Boolean) myObject.invokeFunction("isConfidential",
				new Object[] { "USERLEVEL" })) {
			return "xxxxxx";
		}
		if (!(Boolean) myObject.invokePropertyGet("isAvailable",
				new Object[] {/* empty */})) {
			return "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
		}

		// Use the source object to test for modifiability
		MegaObject mySource = myObject.getSource();
		// itisown records whether mySource is a separate handle obtained here, so only that one is
		// released and never the caller's object.
		boolean itisown = true;
		if (!mySource.exists()) {
			mySource.release();
			mySource = myObject;
			itisown = false;
		}
		final String strQuery = (String) mySource.callFunction(
				"~R2mHVReGFP46[WFQuery]",
						new Object[] { strPropertyId });
		if (itisown)
			mySource.release();

		// Only the presence of "U" in the WFQuery result is tested.
		if (!strQuery.contains("U")) { // Not Modifiable
			return getFormatedProperty(myObject, strPropertyId);
		} else {

			MegaAttribute megatemp = myObject.getAttribute(strPropertyId);

			String textrelatedtoproperty = "";
			if (withFont)
				textrelatedtoproperty = megatemp.getFormated(
						"~LQDYO58M6tmC[HTML]", "");
			else
				textrelatedtoproperty = megatemp.getFormated(
						"~LQDYO58M6tmC[HTML]", "NOFONT");

			String colorSquareHTML = "";

			MegaCOMObject service = megatemp
					.getAttributeValue(myObject.getProp(strPropertyId,
							"Internal"));

			if (service != null && service instanceof MegaObject) {
				MegaRoot service_root = myObject.getRoot();
				MegaCollection col = service_root.getCollection(
						"~a20000000I20[MetaAttributeValue]", new Object[] { /* empty */});
				MegaObject megatemp2 = col.get(((MegaObject)service).megaUnnamedField());
				service_root.release();
				col.release();
				String colorStringHtml = (String) megatemp2.getProp(
						"~i30000000nA0[RGBColor]", "External");
				MegaCollection colpic = megatemp2.getCollection(
						"~6G4Kz2r7ty00[MetaPicture]", new Object[] { });
				String strObjectIcon = "";
				if (colpic.size() >= 1) {
					MegaObject picture = colpic.get(1);
					strObjectIcon = "<img src=\"" + getObjectIconURL(picture, Object) + "\"/>" + "&nbsp;";
					picture.release();
				}
				// Unlike the in-place variant, the colour square is built even when a picture was
				// found.
				if (colorStringHtml.length() > 0) {
					colorSquareHTML = "<div style=\"background-color:"
							+ colorStringHtml
							+ ";width:16px;height:16px;float:left;\"></div>"
							+ "&nbsp;";
				}
				colpic.release();
				service.release();
				megatemp2.release();
				textrelatedtoproperty = strObjectIcon + textrelatedtoproperty;
			}
			megatemp.release();

			// Without an HTML-prefixed option, the formatted value is returned and no edit markup
			// is built.
			if (strOption.startsWith("HTML")) {
				short generationMode = getGenerationMode(Object);
				if (generationMode == AnalysisReportToolbox.cPropertyPageDeliverable || generationMode == AnalysisReportToolbox.cStartingPageDeliverable
						|| generationMode == AnalysisReportToolbox.cAnywhereDeliverable) {
					// Test if we are in edit
					final MegaCOMObject megaProtection = (MegaCOMObject) myObject.callFunction("~4p)tV1UQ)800[Protection]",
									new Object[] { /* empty */});
					int lProtectionStatus = ((Integer) megaProtection
							.invokePropertyGet("Status", new Object[] { /* empty */
							})).intValue();
					megaProtection.release();
					if (lProtectionStatus == 10 || lProtectionStatus == 30
							|| lProtectionStatus == 40) {
						final MegaRoot root = myObject.getRoot();
						final MegaObject propertyMetaAttribute = root
								.getObjectFromID(strPropertyId);
						String strPropertyNameByPropertyPage = propertyMetaAttribute
								.getProp("~Z20000000D60[Nom court]");
						// For this page class id the label is the object's class name instead of
						// the property's short name.
						if (strPropertyPageClsId.equals("{242E224F-45AE-007B-FFFF-FFFFFFFFFFFF}")) {
							strPropertyNameByPropertyPage = myObject.getClassObject().getProp("Name");
						}
						String strClickToEdit = getCodeTemplate(
								"~cW4W3PFv8HV1[Click here to edit property]", root);
						// Comments and link comments passed with a class id shorter than 20
						// characters get a fixed property page class id.
						if ((strPropertyId.equals("~f10000000b20[Comment]")
								|| strPropertyId.equals("~C3cm9FyluS20[Link Comment]"))
								&& strPropertyPageClsId.length() < 20) {
							strPropertyPageClsId = "{6A2568FA-37B9-001B-FFFF-FFFFFFFFFFFF}";
						}
						String strDivStart = "";
						// An option ending in -R omits the outer clickable div and its closing
						// tag, leaving only the content.
						if (!strOption.endsWith("-R")) {
							strDivStart = "<div id=\"MO_"
									+ myObject.invokeFunction("getPath", new Object[] { /* empty */})
									+ "_" + strPropertyId + "\""
									+ " title='"
									+ strClickToEdit
									+ " "
									+ strPropertyNameByPropertyPage
									+ "'"
									+ " "
									+ "onmouseover=\"style.color='skyblue'; style.backgroundColor='steelblue';\" "
									+ "onmouseout=\"style.color=''; style.backgroundColor='';\" "
									+ "style='cursor:hand;' onclick='PropertyPageWithActivePageAndRefresh(\""
									+ myObject.invokeFunction("getPath", new Object[] { }) + "\", "
									+ "\""	+ strPropertyPageClsId + "\","
									+ "\"" + strPropertyId + "\","
									+ "\"" + strAdditionalText + "\","
									+ "\"" + withFont + "\")'"
									+ ">";
						}
						String strHTML;
						// An empty value shows a placeholder: the additional text if given, the
						// click-to-edit label for the class-name page, or "[Add <property>]"
						// otherwise.
						if (textrelatedtoproperty.length() == 0) {
							strHTML = strDivStart
									+ "<div style=\"color:#434343;font-size:12px;\" "
									+ "onmouseover=\"style.color='skyblue'; style.backgroundColor='steelblue';style.cursor='hand';\" "
									+ "onmouseout=\"style.color='#434343'; style.backgroundColor='';\">";
							if (strAdditionalText != null && strAdditionalText.length() > 0) {
								strHTML += strAdditionalText;
							} else if (strPropertyPageClsId
									.equals("{242E224F-45AE-007B-FFFF-FFFFFFFFFFFF}")) {
								strHTML += "["
										+ strClickToEdit
										+ " "
										+ strPropertyNameByPropertyPage
										+ "]";
							} else {
								strHTML += "["
										+ getCodeTemplate(
												"~B0uganUeC9Q0[Analysis - Add]", root)
												+ " "
												+ strPropertyNameByPropertyPage
												+ "]";
							}
							strHTML += "</div>";
						} else {
							strHTML = strDivStart + colorSquareHTML + textrelatedtoproperty;
						}
						if (!strOption.endsWith("-R")) {
							strHTML += "</div>";
						}
						propertyMetaAttribute.release();
						root.release();
						// Multiline text must be put in one line, otherwise, the div
						// raise an expection
						strHTML = strHTML.replace("\n", " ");
						strHTML = strHTML.replace("\r", " ");
						return strHTML;
					}
				}
			}
			return textrelatedtoproperty;
		}
	}

	/**
	 * Current editor markup. The root is taken up front and released on every return path, and the
	 * font choice, masking and read-only test follow getFormatedWithEdit. The value gets its
	 * picture, or else a colour square, or, with withIconAndMenu, the object icon. In the property
	 * page, starting page and anywhere modes with protection status 10, 30 or 40, it is wrapped in
	 * a div calling NAEInPlaceEditAndRefresh; strOption needs no HTML prefix here.
	 */
	public static String getFormatedWithInPlaceEdit(final MegaObject myObject,
			final String strPropertyId,	final MegaCOMObject Object, 
			String strAdditionalText, String strOption,	final String withFontInPropertyPage, 
			boolean withIconAndMenu) {
		String textrelatedtoproperty = "";
		boolean withFont = false;
		final MegaRoot root = myObject.getRoot();

		if (withFontInPropertyPage.equals("true")) {
			withFont = true;
		} else if (withFontInPropertyPage.equals("false")) {
			withFont = false;
		} else { // Not specified
			withFont = getHasFontOption(root);
		}
		if ((Boolean) myObject.invokeFunction("isConfidential",
				new Object[] { "USERLEVEL" })) {
			root.release();
			return "xxxxxx";
		}
		if (!(Boolean) myObject.invokePropertyGet("isAvailable",
				new Object[] {/* empty */})) {
			root.release();
			return "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
		}

		MegaObject mySource = myObject.getSource();
		if (!mySource.exists()) {
			mySource = myObject;
		}
		final String strQuery = (String) mySource.callFunction(
				"~R2mHVReGFP46[WFQuery]",
						new Object[] { strPropertyId });
		// The root is released before delegating, since getFormatedProperty takes its own.
		if (!strQuery.contains("U")) { // Not Modifiable
			root.release();
			return getFormatedProperty(myObject, strPropertyId);
		}

		MegaAttribute megatemp = myObject.getAttribute(strPropertyId);

		if (withFont)
			textrelatedtoproperty = megatemp.getFormated(
					"~LQDYO58M6tmC[HTML]", "");
		else
			textrelatedtoproperty = megatemp.getFormated(
					"~LQDYO58M6tmC[HTML]", "NOFONT");

		String colorSquareHTML = "";

		MegaCOMObject service = megatemp
				.getAttributeValue(myObject.getProp(strPropertyId,
						"Internal"));

		// Picture and colour square are exclusive here: the square is built only when the value
		// has no picture.
		if (service != null && service instanceof MegaObject) {
			MegaCollection col = root.getCollection(
					"~a20000000I20[MetaAttributeValue]", new Object[] { /* empty */});
			MegaObject megatemp2 = col.get(((MegaObject)service).megaUnnamedField());
			col.release();
			String colorStringHtml = (String) megatemp2.getProp(
					"~i30000000nA0[RGBColor]", "External");
			MegaCollection colpic = megatemp2.getCollection(
					"~6G4Kz2r7ty00[MetaPicture]", new Object[] { /* empty */});
			String strObjectIcon = "";
			if (colpic.size() >= 1) {
				MegaObject picture = colpic.get(1);
				strObjectIcon = "<img src=\"" + getObjectIconURL(picture, Object) + "\"/>" + "&nbsp;";
				picture.release();
			} else {
				if (colorStringHtml.length() > 0) {
					colorSquareHTML = "<div style=\"background-color:"
							+ colorStringHtml
							+ ";width:16px;height:16px;float:left;\"></div>"
							+ "&nbsp;";
				}
			}
			colpic.release();
			service.release();
			megatemp2.release();
			textrelatedtoproperty = strObjectIcon + textrelatedtoproperty;
		} else if (withIconAndMenu) {
			String strObjectIcon = getObjectIconURL(myObject, Object);
			strObjectIcon = "<img src=\"" + strObjectIcon + "\"/>" + "&nbsp;";
			textrelatedtoproperty = strObjectIcon + textrelatedtoproperty;
		}

		megatemp.release();

		short generationMode = getGenerationMode(Object);
		if (generationMode == AnalysisReportToolbox.cPropertyPageDeliverable || generationMode == AnalysisReportToolbox.cStartingPageDeliverable
				|| generationMode == AnalysisReportToolbox.cAnywhereDeliverable) {
			// Test if we are in edit
			final MegaCOMObject megaProtection = (MegaCOMObject) myObject.callFunction("~4p)tV1UQ)800[Protection]",
							new Object[] { /* empty */});
			int lProtectionStatus = ((Integer) megaProtection
					.invokePropertyGet("Status", new Object[] { /* empty */
					})).intValue();
			megaProtection.release();
			if (lProtectionStatus == 10 || lProtectionStatus == 30
					|| lProtectionStatus == 40) {
				final MegaObject propertyMetaAttribute = root
						.getObjectFromID(strPropertyId);
				String strPropertyNameByPropertyPage = propertyMetaAttribute
						.getProp("~Z20000000D60[Nom court]");
				propertyMetaAttribute.release();
				String strClickToEdit = getCodeTemplate(
						"~cW4W3PFv8HV1[Click here to edit property]", root);

				String strDivStart = "";
				if (!strOption.endsWith("-R")) {
					strDivStart = "<div id=\"MO_"
							+ myObject.invokeFunction("getPath",
									new Object[] { /* empty */}) + "_" + strPropertyId
							+ "\""
							+ " title='"
							+ strClickToEdit
							+ " "
							+ strPropertyNameByPropertyPage
							+ "'"
							+ " "
							+ "onmouseover=\"style.color='skyblue'; style.backgroundColor='steelblue';\" "
							+ "onmouseout=\"style.color=''; style.backgroundColor='';\" "
							+ "style='cursor:hand;' onclick='NAEInPlaceEditAndRefresh(event,\""
							+ myObject.invokeFunction("getPath",	new Object[] { }) + "\","
							+ "\"" + strPropertyId + "\","
							+ "\"" + withFont + "\","
							+ "\"" + withIconAndMenu + "\")'"
							+ ">";
				}

				String strHTML;
				if (textrelatedtoproperty.length() == 0) {
					strHTML = strDivStart
							+ "<div style=\"color:#434343;font-size:12px;\" "
							+ "onmouseover=\"style.color='skyblue'; style.backgroundColor='steelblue';style.cursor='hand';\" "
							+ "onmouseout=\"style.color='#434343'; style.backgroundColor='';\">";
					if (strAdditionalText != null && strAdditionalText.length() > 0) {
						strHTML += strAdditionalText;
					} else {
						strHTML += "["
								+ getCodeTemplate(
										"~B0uganUeC9Q0[Analysis - Add]",
										root)
								+ " "
								+ strPropertyNameByPropertyPage
								+ "]";
					}
					strHTML += "</div>";
				} else {
					strHTML = strDivStart + colorSquareHTML + textrelatedtoproperty;
				}
				if (!strOption.endsWith("-R")) {
					strHTML += "</div>";
				}
				root.release();
				// The menu wrapper goes outside the edit div, so the whole block is the menu
				// target.
				if (withIconAndMenu) {
					strHTML = wrapWithMenu(strHTML, Object, myObject);
				}
				// Multiline text must be put in one line, otherwise, the div raise
				// an expection
				strHTML = strHTML.replace("\n", " ");
				strHTML = strHTML.replace("\r", " ");
				return strHTML;
			}
		}

		// The read-only and non-edit paths still get the menu when withIconAndMenu is set.
		if (withIconAndMenu) {
			textrelatedtoproperty = wrapWithMenu(textrelatedtoproperty, Object, myObject);
		}
		root.release();
		return textrelatedtoproperty;
	}

	@Deprecated
	public static String getFormatedWithInPlaceEdit(final MegaObject myObject,
			final String strPropertyId,	final MegaCOMObject Object, 
			String strAdditionalText, String strOption,	String withFont_inPropertyPage) {
		// Overload without icon and menu.
		return getFormatedWithInPlaceEdit(myObject, strPropertyId, Object, strAdditionalText, 
				strOption, withFont_inPropertyPage, false); 
	}

	/**
	 * Sets the ChartDirector license key. Must be called before any use of the
	 * ChartDirector API.
	 * 
	 * @param root
	 *            MegaRoot reference
	 */
	public static void setChartDirectorLicense(MegaRoot root) {
		// Every ChartDirector use in this class, such as getVerticalTextImageURL, calls this
		// first.
		Licenses.setChartDirectorLicense(root);
	}
	
	/**
	 * Output a diagram map html snippet (for Web Site only).
	 * 
	 * @param mObject
	 *            Diagram object to get MAP for.
	 * @return HTML MAP of the diagram.
	 */
	@Deprecated
	public static String getDiagramMap(MegaObject mObject, MegaCOMObject Object, String strName) {
		// Opens the drawing service for the object, delegates, then closes the drawing. A close
		// failure is only logged, and the map is returned either way.
		MegaDrawing dwg = MegaServiceBuilder.getDrawingOf(mObject);
		String result = getDiagramMap(dwg, Object, strName);
		try {
			dwg.close();
		} catch (Exception e) {
			ErrorLogFormater errorLogFormater = new ErrorLogFormater();
			errorLogFormater.openSession(mObject.getRoot());
			errorLogFormater.addSessionInfo("Component",
					"Report Engine: AnalysisRenderingToolbox: getDiagramMap");
			errorLogFormater.logMessage("Error closing drawinf:");
			errorLogFormater.logError(e);
			errorLogFormater.closeSession();
		}
		return result;
	}

	/**
	 * Output a diagram map html snippet (for Web Site only).
	 * 
	 * @param dwg
	 *            Drawing to get MAP for.
	 * @return HTML MAP of the diagram.
	 */
	public static String getDiagramMap(MegaDrawing dwg, MegaCOMObject Object, String strName) {
	
		// Drawing coordinates are divided by 15 (24/360) to get pixels, and the drawing's left and
		// top offsets are subtracted so the map starts at the image corner. With left 1500, an
		// object at left 3000 maps to 200 - 100 = 100.
		MegaRoot root = dwg.getRoot();
		double xReduction = dwg.getLeft() * 24 / 360.0;
		double yReduction = dwg.getTop() * 24 / 360.0;
		StringBuffer strBuf = new StringBuffer("<MAP name=\"" + strName + "\">");
		
		MegaDrawing.DrawingObjectCollection colObjects = dwg.getDrawingObjects();
    	int iObjCount = colObjects.size();
    	// Objects are visited over SortByZ's positions from last to first, and confidential or
    	// unavailable objects get no area. Each visited object gets a fresh id shared by its
    	// hot-zone polygons and its rectangle. The polygons are appended first, and in an image
    	// map the earlier of two overlapping areas takes precedence.
    	int[] tabIndex = SortByZ(colObjects, iObjCount);
    	for (int i = iObjCount; i >= 1; i--) {
    		MegaDrawing.DrawingObject objObject = colObjects.get(tabIndex[i-1]);
    		MegaObject objRep = objObject.getRepositoryObject();
    		if (!((Boolean)objRep.invokeFunction("isConfidential", 
	                new Object[] { "USERLEVEL" }))
				&& ((Boolean)objRep.invokePropertyGet("isAvailable", new Object[] { }))) {
	            String strIdAttrib = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
	    		MegaDrawing.DrawingItemCollection colDrwItems = (MegaDrawing.DrawingItemCollection)objObject.getCollection("ModeOcc_TextFields");
	    		if (colDrwItems != null) {
		    		for (int j = 1; j <= colDrwItems.size(); j++) {
		    			MegaDrawing.DrawingItem objDrwItem = (MegaDrawing.DrawingItem)colDrwItems.get(j);
		    			MegaDrawing.DrawingHotZoneCollection colHotZones = (MegaDrawing.DrawingHotZoneCollection)objDrwItem.getCollection("DrwText_HotZones");
			    		if (colHotZones != null) {
			        		for (int iHoz = 1; iHoz <= colHotZones.size(); iHoz++) {
			            		MegaDrawing.DrawingHotZone objHotZone = colHotZones.get(Integer.valueOf(iHoz));
			            		strBuf.append(GetHotZoneArea(Object, objHotZone, xReduction, yReduction, strIdAttrib));
			            	}
			        	}
		    		}
	    		}
	    		strBuf.append(GetDrawingObjectArea(Object, objRep, objObject, xReduction, yReduction, strIdAttrib));
    		}
    	}
    	strBuf.append("</MAP>");
		return strBuf.toString();
	}
	
	private static String GetDrawingObjectArea(MegaCOMObject Object, MegaObject objRep, MegaDrawing.DrawingObject objGfx, double xr, double yr, String strAttrib) {
		// Builds a rect area: the four edges are converted to pixels, offset by the reductions and
		// rounded, in left, top, right, bottom order. The title is the short name, a space, and
		// the comment header with tags removed.
		String strBuf = "<AREA shape=\"rect\" coords=\"";
		double pixLeft = (double)objGfx.left() * 24 / 360;
		strBuf += Math.round(pixLeft - xr) + ", ";
		double pixTop = (double)objGfx.top() * 24 / 360;
		strBuf += Math.round(pixTop - yr) + ", ";
		double pixRight = (double)objGfx.right() * 24 / 360;
		strBuf += Math.round(pixRight - xr) + ", ";
		double pixBottom = (double)objGfx.bottom() * 24 / 360;
		strBuf += Math.round(pixBottom - yr) + "\"";
		String strTitle = objRep.getProp("ShortName") + " " + objRep.getAttribute("~l20000000z60[Comment Header]").getFormated("~LQDYO58M6tmC[HTML]", "REMOVETAG");
		if (strTitle.equals(""))
			strTitle = "-";
		strBuf += " title=\"" + strTitle + "\" ";
		strBuf += GetSpecificBehavior(Object, objRep, strAttrib);
		strBuf += "></AREA>";
		return strBuf;
	}

	private static String GetSpecificBehavior(MegaCOMObject Object, MegaObject objRep, String strAttrib) {
		String strBuf = "";
		// Per-mode link or click behaviour for an area. HTML gives an href to the object's page
		// when one exists. Advisor adds the extcontext menu key built from the transformed
		// absolute identifier, plus an Id of contextmenu|id|attribute and the name in attribute a.
		// Property page and starting page call NAEopenMegaObjectMenu with the hexadecimal id,
		// anywhere calls openAnywhereContextualMenu with the object path, and other modes, such as
		// RTF, get nothing.
		short generationMode = getGenerationMode(Object);

		switch (generationMode) {
		case AnalysisReportToolbox.cHtmlDeliverable:
		{
			String href = (String) Object.invokeFunction("HtmlFile", new Object[]{objRep, 2});
			if (!href.equals(""))
				strBuf = "href=\"" + href + "\"" + " target=\"_top\"";
			break;
		}
		case AnalysisReportToolbox.cAdvisorDeliverable:
		{
			String strPropId = objRep.getProp("~310000000D00[Absolute Identifier]");
			// Opening property sheet
			strPropId = TransformId(strPropId);
			String href = (String) Object.invokeFunction("HtmlFile", new Object[]{objRep, 2});
			if (!href.equals("")) {
				strBuf += "href=\"" + href + "\"" + " target=\"_top\"";
				strBuf += " extcontext = \"contextmenu|" + strPropId + "\"";
			}
			String strObjectName = objRep.getProp("ShortName");
			strBuf += " Id = \"contextmenu|" + strPropId + "|" + strAttrib + "\"";
			strBuf += " a = \"" + strObjectName + "\""; 
			break;
		}
		case AnalysisReportToolbox.cPropertyPageDeliverable:
			 strBuf = "onclick=\"NAEopenMegaObjectMenu(external.getroot, '" +
			 objRep.getProp("~H20000000550[_HexaIdAbs]") + "');\"";
			 break;
		case AnalysisReportToolbox.cAnywhereDeliverable:
			strBuf = "onclick=\"openAnywhereContextualMenu(event, ['" + 
					objRep.invokeFunction("getPath", new Object[]{}) + "']);\"";
			break;
		case AnalysisReportToolbox.cStartingPageDeliverable: 
			strBuf = "onclick=\"NAEopenMegaObjectMenu(external.getroot, '" +
					 objRep.getProp("~H20000000550[_HexaIdAbs]") + "');\"";
					 break;
		default:
			break;
		}
		
		return strBuf;
	}
	
	/**
	 * For example, "ab(c)" becomes "ab_c-".
	 */
	private static String TransformId(String strId) {
		//replaces ( and ) characters which are not allowed in JScript ids
		return strId.replace("(", "_").replace(")", "-");
	}
	
	private static String GetHotZoneArea(MegaCOMObject Object, MegaDrawing.DrawingHotZone objHZ, double xr, double yr, String strAttrib) {
		// Polygon area: points are converted like the rectangles and listed as flat x,y pairs.
		// Points (150, 300) and (450, 600) with zero reductions give "10,20,30,40". A null hot
		// zone gives "".
		String strBuf="";
	
		if (objHZ != null) {
			strBuf = "<AREA shape=\"polygon\" coords=\"";
	        MegaObject objRep = (MegaObject)objHZ.GetProp("MegaObject");
	        MegaDrawing.DrawingLinePoints lphzAreas = (MegaDrawing.DrawingLinePoints)objHZ.GetProp("Area");
	        String strSpacer="";
	        long lCoord;
	        for (int i = 0; i < lphzAreas.count(); i++) {
	                lCoord = Math.round(lphzAreas.abscissa(i) * 24 / 360.0 - xr);
	                strBuf = strBuf.concat(strSpacer).concat(Long.toString(lCoord));
	                lCoord = Math.round(lphzAreas.ordinate(i) * 24 / 360.0 - yr);
	                strBuf = strBuf.concat(",").concat(Long.toString(lCoord));
	                strSpacer = ",";
	        }
	        
	        String strTitle = objRep.getProp("ShortName") + " " + objRep.getAttribute("~l20000000z60[Comment Header]").getFormated("~LQDYO58M6tmC[HTML]", "REMOVETAG");
			strBuf = strBuf.concat("\" title=\"").concat(strTitle).concat("\" ").concat(GetSpecificBehavior(Object, objRep, strAttrib)).concat("></AREA>");	
		}
        return strBuf;
	}
	
	/**
	 * Insertion sort of 1-based collection positions by zOrderCompare. Each new object moves left
	 * past every placed entry for which comparing it with that entry returns 1, stops at the first
	 * other result, and is inserted there. With fewer than two objects the result is {1}, which
	 * the caller's loop never reads for an empty collection.
	 */
	private static int[] SortByZ(MegaDrawing.DrawingObjectCollection colObjects, int iObjCount) {
		if (iObjCount > 1) {
			int[] tabIndex = new int[iObjCount];
			colObjects.get(1).drawingItem().zOrderCompare(colObjects.get(2).drawingItem());
			for (int iPosDepart = 1; iPosDepart <= iObjCount; iPosDepart ++) {
				if (iPosDepart == 1)
					tabIndex[0] = iPosDepart;
				else {
					int iResCompare = 1;
					int iPos = iPosDepart - 1;
					MegaDrawing.DrawingItem objZ = colObjects.get(tabIndex[iPos - 1]).drawingItem();
					iResCompare = colObjects.get(iPosDepart).drawingItem().zOrderCompare(objZ);
					while (iPos > 0 && iResCompare == 1) { 
						iPos --;
						if (iPos > 0) {
							objZ = colObjects.get(tabIndex[iPos - 1]).drawingItem();
							iResCompare = colObjects.get(iPosDepart).drawingItem().zOrderCompare(objZ); 
						}
					}
					InsertInTabAtPlace(tabIndex, iPos, iPosDepart - 1);
				}
			}
			
			return tabIndex;
		} else {
			int[] tabIndex = new int[1];
			tabIndex[0] = 1;
			return tabIndex;
		}
	}
	
	/**
	 * Shifts t[iPlace..iPos-1] right by one and stores the 1-based position iPos+1 at iPlace. For
	 * t = {1, 2, _}, iPlace 0 and iPos 2, the result is {3, 1, 2}.
	 */
	private static void InsertInTabAtPlace(int t[], int iPlace, int iPos) {
		int i;
		
		i = iPos;
		while (i > iPlace) {
			t[i] = t[i - 1];
			i--;
		}
		t[i] = iPos + 1;
	}

	/**
	 * Adds a help tooltip if the comment or the system note is not empty.
	 */
	public static String getReportNoteHTML(final MegaObject myObject,
			final MegaCOMObject Object) {
		// Builds a help icon whose tooltip holds the object's comment followed by its system
		// notes. Nothing is produced for a null object, when the Remove help buttons user option
		// is "1", in RTF output, or when both texts are empty.
		String strNoteHtml = "";
		if (myObject != null) {
			final MegaRoot root = myObject.getRoot();
			final MegaCurrentEnvironment megaCurrentEnvi = root.currentEnvironment();
			if (megaCurrentEnvi.getUserOption("Report", "Remove help buttons").equals("1")) {
				megaCurrentEnvi.release();
				root.release();
				return strNoteHtml;
			} 
			
			if ( getGenerationMode(Object) != AnalysisReportToolbox.cRtfDeliverable ) {
				final String strSystemNoteTooltip = getFormatedComment(myObject, Object)
						+ getReportNote(myObject, Object);
				if (strSystemNoteTooltip.length() > 0) {
					final String strHelpButtonImage = getResourceURL("help.png", Object, root);
					strNoteHtml = "<a href=\"javascript:\" class=\"tt\"><img src=\""
							+ strHelpButtonImage
							+ "\"/><span class=\"tooltip\"><span class=\"middle\">"
							+ strSystemNoteTooltip 
							+ "</span></span></a>&nbsp;";
				}
			}
			megaCurrentEnvi.release();
			root.release();
		}
		return strNoteHtml;
	}

	/**
	 * True when the object is flagged compatible and either has other than exactly one macro, or
	 * has one macro whose object factory class can be loaded and instantiated. The part of the
	 * factory value after the first colon has slashes turned into dots, so "x:com/a/Report" gives
	 * "com.a.Report". Any exception during loading or instantiation yields false.
	 */
	public static boolean hasExcelExportLink(final MegaObject myObject) {
		if (myObject != null) {
			boolean hasExcelExport = false;
			// The compatibility property must return a Boolean internally, since it is cast
			// without a null check.
			if ((Boolean) myObject.getProp(
					"~Zfq3b)WnGfiD[Is compatible with Excel]", "Internal")) {
				final MegaCollection megaMacroCollection = myObject
						.getCollection("~DGiRmC8A6Xh0[Macro]",
								new Object[] { /* empty */
								});
				if (megaMacroCollection.size() == 1) {
					final MegaObject megaMacro = megaMacroCollection.get(1);
					try {
						// Load Macro Class: if found it, display Excel
						// export hyperlink.
						final String strClass = megaMacro
								.getProp("~wQjFw3qYoyA0[_ObjectFactory]");
						final java.lang.reflect.Constructor<?> lConstructor = AnalysisSingleton.getNamedClass(strClass.split(":")[1]
										.replace('/', '.'));
						// Instantiate the report just for checking if
						// the object factory is available
						AnyAnalysisReport newInstance = (AnyAnalysisReport) lConstructor
								.newInstance();
						hasExcelExport = true;
					} catch (Exception e) {
						// If an exception occured, simple do not display the url
					} finally {
						megaMacro.release();
						megaMacroCollection.release();
					}
				} else {
					hasExcelExport = true;
				}
			}
			if (hasExcelExport) {
				return true;
			}
		}
		return false;
	}
	
	public static String getExcelExportLink(final MegaObject myObject,
			final Analysis analysis, final MegaCOMObject Object) {
		// The export icon is offered only outside the RTF, advisor and HTML modes, and only when
		// the analysis object exists. Its click passes the object's and the analysis object's
		// hexadecimal ids to NAEExportToXLS.
		if (myObject != null && analysis != null
				&& analysis.getAnalysisObject() != null) {
			short generationModeObj = getGenerationMode(Object);
			if (generationModeObj != AnalysisReportToolbox.cRtfDeliverable 
					&& generationModeObj != AnalysisReportToolbox.cAdvisorDeliverable
					&& generationModeObj != AnalysisReportToolbox.cHtmlDeliverable
					&& hasExcelExportLink(myObject)) {
				// Excel Macro present: display Excel icon allowing to perform
				// Excel export for currently displayed concept
				final MegaRoot root = myObject.getRoot();
				String prepareXLS = "<img style=\"cursor:pointer\" onClick=\"NAEExportToXLS('"
						+ myObject.getProp("~H20000000550[_HexaIdAbs]")
						+ "','"
						+ analysis.getAnalysisObject().getProp(
								"~H20000000550[_HexaIdAbs]")
						+ "')\" src=\""
						+ getResourceURL("xlsexport.png", Object, root)
						+ "\"/>&nbsp;";
				root.release();
				return prepareXLS;
			} else {
				return "";
			}
		} else {
			return "";
		}
	}

	
	public static String getReportParametrization(final MegaObject chapter, 
							final MegaObject megaReport,final MegaCOMObject Object) {
		// Offers the parametrization icon only in the anywhere, property page and starting page
		// modes, and only when the chapter has at least one chapter parameter. Its click passes
		// the report and chapter ids, in that order, to NAEOpenParametrization.
		String strBuff = "";
		if (chapter != null && megaReport != null) {
			short generationMode = getGenerationMode(Object);
			if (generationMode == AnalysisReportToolbox.cAnywhereDeliverable 
					|| generationMode == AnalysisReportToolbox.cPropertyPageDeliverable
					|| generationMode == AnalysisReportToolbox.cStartingPageDeliverable) {
				String strChapterId = chapter.getProp("~H20000000550[_HexaIdAbs]");
				String strReportId = megaReport.getProp("~H20000000550[_HexaIdAbs]");
				MegaCollection megaCollection = chapter.getCollection("~h86Vi8uIEfDB[Report Chapter Parameter]",
						new Object[] { /* empty */});
				if (megaCollection.size() > 0) {
					final MegaRoot root = chapter.getRoot();
					strBuff = "&nbsp;<img title=\"" 
							+ getCodeTemplate(CT_REPORT_PARAMETRIZATION, megaReport.getRoot()) 
							+ "\" style=\"cursor:pointer\" onClick=\"NAEOpenParametrization('" + strReportId + "','" + strChapterId + "')\" " +
							"src=\"" 
							+ getResourceURL("roundparam.gif", Object, root) + "\"> " ;
					root.release();
				}
				megaCollection.release();		
	
			}
		}
		return strBuff;
	}
	

	public static long[] GetPixelDiagramSizeForA4(MegaDrawing drawing) {
		// Fits a diagram into a 145 by 247 mm A4 area. Bounds are converted from twips to
		// hundredths of a millimetre and, when either side is too large, scaled by the larger
		// ratio so the aspect is kept. The result goes back to twips and is divided by 15 to get
		// pixels; a diagram that already fits returns {0, 0}. For 20000 by 10000 twips: 35277 by
		// 17638, the width ratio 2.43 wins, giving 14500 by 7249, then 8220 / 15 = 548 and 4109 /
		// 15 = 273 pixels.
		long[] boundingboxDimension = new long[2];

		long lPixelWidth = 0;
		long lPixelHeight = 0;
		long boundingWidthTwip = drawing.drawingBoundWidth();
		long boundingHeightTwip = drawing.drawingBoundHeight();
		// 1440 twip = 1 inch = 2540 hundredths of a millimetre
		final long boundingWidthMilli = boundingWidthTwip * 2540 / 1440;
		final long boundingHeightMilli = boundingHeightTwip * 2540 / 1440;
		// Maximum diagram size on an A4 page, in hundredths of a millimetre
		final long maxDiagramWidthWithMarginMilli = 14500;
		final long maxDiagramHeightWithMarginMilli = 24700;
		if ((maxDiagramWidthWithMarginMilli < boundingWidthMilli)
				|| (maxDiagramHeightWithMarginMilli < boundingHeightMilli)) {
			final double dWidthRatio = (double) boundingWidthMilli
					/ (double) maxDiagramWidthWithMarginMilli;
			final double dHeightRatio = (double) boundingHeightMilli
					/ (double) maxDiagramHeightWithMarginMilli;
			if (dWidthRatio >= dHeightRatio) { // use the width
				lPixelWidth = maxDiagramWidthWithMarginMilli;
				lPixelHeight = (long) (boundingHeightMilli / dWidthRatio);
			} else {
				lPixelHeight = maxDiagramHeightWithMarginMilli;
				lPixelWidth = (long) (boundingWidthMilli / dHeightRatio);
			}
		} else {
			lPixelWidth = 0;
			lPixelHeight = 0;
		}
		
	    boundingboxDimension[0] = lPixelWidth * 1440 / 2540 / 15; 
	    boundingboxDimension[1] = lPixelHeight * 1440 / 2540 / 15;
	    // 15: Converts Twips to pixel
	    return boundingboxDimension;
	}
	

	public static void SaveAsPicture(MegaDrawing drawing, 
		String strPath ) {
		// Delegates to the SaveAsPicture method of the plugin macro found by id in the
		// environment, passing the drawing and target path through.
		MegaCurrentEnvironment megEnv = drawing.getRoot().currentEnvironment();
		
		MegaCOMObject confidentialAnalysisPlugin = (MegaCOMObject) megEnv.getMacro("~eCS)MulbEfYH[Confidential Analysis Plugin]");
		confidentialAnalysisPlugin.invokeMethod("SaveAsPicture", new Object[]{drawing, strPath});
	}

	public static void SaveAsPictureCropping(MegaDrawing drawing, 
		String strPath , final int leftx, final int topy, 
		final int width, final int height) {
		MegaCurrentEnvironment megEnv = drawing.getRoot().currentEnvironment();
		
		MegaCOMObject confidentialAnalysisPlugin = (MegaCOMObject) megEnv.getMacro("~eCS)MulbEfYH[Confidential Analysis Plugin]");
		// Same delegation with a crop rectangle given by left, top, width and height.
		confidentialAnalysisPlugin.invokeMethod("SaveAsPictureCropping", new Object[]{drawing, strPath, leftx, topy, width, height});
	}

	// Encoding Helper used for Excel Sheet Name
	private static String escapeUnicode(String source) {
		// Characters above 127 become decimal numeric character references, e.g. 'é' (233) becomes
		// "&#233;", and ASCII is copied. Characters outside the basic plane come out as two
		// references, one per UTF-16 unit.
		StringBuffer line = new StringBuffer();
		int max = source.length();

		for (int i = 0; i < max; i++) {
			char c = source.charAt(i);
			if (c > 127) {
				line.append("&#");
				line.append(Integer.toString(c, 10));
				line.append(';');
			} else
				line.append(c);
		}

		return line.toString();
	}
	
	// in order to avoid names greater than 31 caracters
	public static String getFeuilleName(String chapterNum) {
		// Sheet names are capped at 31 characters by the spreadsheet format. The chapter number is
		// prefixed only when the number plus Analysis.chapterName stay below 28 characters, so "3.
		// " and "Costs" give "3. Costs". Otherwise the chapter name alone is used, cut to 28
		// characters when longer. Forbidden characters are replaced in every case.
		String space=" ";
		if (chapterNum != null && !chapterNum.equalsIgnoreCase("")
				&& (chapterNum.length() + Analysis.chapterName.length()) < 28) {
			return removeSpecialCharExcel(chapterNum + Analysis.chapterName);
		}
		if (Analysis.chapterName.length() > 28)
			return removeSpecialCharExcel(Analysis.chapterName
					.substring(0, 28));
		else
			return removeSpecialCharExcel(Analysis.chapterName);
	}

	// in order to avoid special characters
	private static String removeSpecialCharExcel (String str) {
		// Replaces *, [, ], \, / and ? with spaces, characters that sheet names may not contain.
		String space  = " ";
		String r =  "*";
		str = str.replace(r, space) ;
		r = "[" ;
		str = str.replace(r, space) ;
		r = "]" ;
		str = str.replace(r, space) ;
		r = "\\" ;
		str = str.replace(r, space) ;
		r = "/" ;
		str = str.replace(r, space) ;
		r = "?" ;
		str = str.replace(r, space) ;
	
		return str;
	}

	/**
	 * Returns the Excel Cell for a MegaObjectProperty. Assumes that this property has
	 * field based values, and NOT tag-based.
	 * 
	 * @param objectid
	 *            Object ID holding the property
	 * @param property
	 *            Property ID
	 * @param name
	 *            Name string
	 * @param root
	 *            MegaRoot reference
	 * @return Excel representation of the MegaObjectProperty
	 */
	public static Cell getMegaObjectXLS(Cell myCell, final String objectid,
			final String property, final String name, final MegaRoot root,
			final boolean isHasIcon, final MegaCOMObject Object) {
		// Fills a spreadsheet cell from an object property. The object is resolved as a path and
		// then as an id, without an existence check. A given name is written as text; otherwise
		// the attribute's type letter from the MetaAttribute collection picks the conversion. An
		// attribute missing from that collection leaves the cell untouched.
		Style style = new Style();
		style.getFont().setName("Times New Roman");
		String textfromobject = "";
		MegaObject myObject = (MegaObject) root.invokeFunction(
				"getObjectFromPath", new Object[] { objectid });
		if (!myObject.exists()) { // try to search by id
			myObject = root.getObjectFromID(objectid);
		}
		// Masked objects get "xxxxxx"; unavailable ones leave the cell as it was.
		MegaObject myOt = myObject.getType(null);
		if ((Boolean) myOt.invokeFunction("isConfidential", new Object[] {
				"USERLEVEL" })) {
			myCell.putValue("xxxxxx");
			myOt.release();
			return myCell;
		}
		if (!(Boolean) myOt.invokePropertyGet("isAvailable",
				new Object[] { /* empty */})) {
			myOt.release();
			return myCell;
		} 
		if (name != null) {
			myCell.setValue(name);
			myCell.setStyle(style);
		} else {
			MegaObject objMega = root.getCollection("~O20000000Y10[MetaAttribute]", new Object[] { }).get(property);
			if (objMega.exists()) {
				String attributeType = objMega.getProp("~Q10000000f10[MetaAttribute Type]");
				style.setTextWrapped(true);
				textfromobject = myOt.getAttribute(property).getFormated("~LQDYO58M6tmC[HTML]", "NOFONT");
				myCell.setStyle(style);
				// The HTML is loaded as rich text with <br/> turned into line breaks. The cell's
				// plain value is then read back and unescaped to get the text to convert.
				textfromobject = textfromobject.replace("<br/>", " \n"); // Line breaks as carriage returns
				myCell.setHtmlString(textfromobject);
				textfromobject = StringEscapeUtils.unescapeHtml(myCell.getValue().toString());
				// Type D gets a dd/mm/yyyy custom format. F, L and S are put with string
				// conversion enabled, using built-in number format 9 when the text contains % and
				// 2 otherwise. Type 1 becomes a boolean that is true when the text contains "1",
				// and other types stay text.
				if (attributeType.equalsIgnoreCase("D")) {
					style.setCustom("dd/mm/yyyy");
					myCell.setStyle(style);
					myCell.putValue(textfromobject);
				} else if (attributeType.equalsIgnoreCase("F")
						|| attributeType.equalsIgnoreCase("L")
						|| attributeType.equalsIgnoreCase("S")) {
					if(textfromobject.contains("%")){
						style.setNumber(9);
						myCell.putValue(textfromobject, true);
						myCell.setStyle(style);
					}else{
						style.setNumber(2);
						myCell.putValue(textfromobject, true);
						myCell.setStyle(style);
					}
				} else if (attributeType.equalsIgnoreCase("1")) {
					if (textfromobject.contains("1")) {
						myCell.putValue(true);
					} else {
						myCell.putValue(false);
					}
				} else {
		
					myCell.putValue(textfromobject);
					myCell.setStyle(style);
				}
				// An empty result is replaced by a single space.
				if (textfromobject.equals("")) {
					myCell.putValue(" ");
					myCell.setStyle(style);
				}
			}
			objMega.release();
		}
		myOt.release();
		return myCell;
	}

	/**
	 * Fills an Excel cell from a Value.
	 */
	@SuppressWarnings({ "deprecation", "rawtypes" })
	private static Cell getXLSValueContent(Cell myCell, Value value,
			MegaCOMObject Object, MegaRoot root) {
		// Spreadsheet counterpart of getHTMLValueContent. A colour sets a solid fill without a
		// value, and a date range is written as "dd/MM/yyyy - dd/MM/yyyy" text. Object[] payloads
		// get horizontal alignment 8; percent is written as the number followed by %, with format
		// 9, while currency and plain numbers put the numeric element with format 4. Single dates,
		// doubles, integers and booleans are put as values, and anything else as its string with
		// conversion enabled.
		Class type = value.getType();
		String textfromobject = "";
		Style style = new Style();
		style.getFont().setName("Times New Roman");
		
		if (type.equals(Short[].class)) {
			short color[] = (short[]) value.getValue();
			style.setForegroundColor(Color.fromArgb(color[0], color[1], color[2]));
			style.setPattern(BackgroundType.SOLID);
			myCell.setStyle(style);
		} else if (type.equals(Date[].class)) { // Date
			Date dates[] = (Date[]) value.getValue();
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			style.setCustom("dd/mm/yyyy");
			myCell.setStyle(style);
			myCell.putValue(sdf.format(dates[0]) + " - " + sdf.format(dates[1]));
		} else if (type.equals(Object[].class)) {
			style.setHorizontalAlignment(8);
			Object[] valueObj = (Object[]) value.getValue();
			// Element 0 must be a Double here, since it is cast before the % is appended.
			if ((Boolean) valueObj[1]) {
				// append percentage symbol
				textfromobject = ((Double) valueObj[0]).doubleValue() + "%";
				style.setNumber(9);
				myCell.putValue(textfromobject);
				myCell.setStyle(style);
		
			} else if ((Boolean) valueObj[2]) {
				style.setNumber(4);
				myCell.putValue(valueObj[0]);
				myCell.setStyle(style);
			} else {
				textfromobject = ((Double) valueObj[0]).toString();
				style.setNumber(4);
				myCell.putValue(valueObj[0]);
				myCell.setStyle(style);
			}
		} else if (type.equals(Date.class)) {
			style.setCustom("dd/mm/yyyy");
			myCell.setStyle(style);
			myCell.putValue(value.getValue());
		} else if (type.equals(Double.class)) {
			style.setHorizontalAlignment(8);
			style.setNumber(4);
			myCell.setStyle(style);
			myCell.putValue(value.getValue());
		} else if (type.equals(Integer.class)) {
			style.setHorizontalAlignment(8);
			myCell.putValue(value.getValue());
		} else if (type.equals(Boolean.class)) {
			myCell.putValue(value.getValue());
		} else {
			myCell.putValue(value.getValue().toString(), true);
			myCell.setStyle(style);
		}
	
		return myCell;
	}

	/**
	 * Returns Excel Cell from an Item.
	 * 
	 * @param myWorksheet
	 *            Worksheet Excel Object
	 * @param myCell
	 *            Cell Excel Object
	 * @param item
	 *            Item object
	 * @return Cell object
	 */
	public static Cell getItemXLS(Worksheet myWorksheet, Cell myCell,
			final Item item, final MegaRoot root, final MegaCOMObject Object) {
		// Spreadsheet dispatcher in which every item shares a fresh style. Object properties go to
		// getMegaObjectXLS and values to getXLSValueContent. Images and unknown types, BlankItem
		// included, become a single space, a nested View leaves the cell unchanged, and a null
		// item writes "".
		if (item != null) {
			Style style = new Style();
			style.getFont().setName("Times New Roman");
	
			if (item instanceof MegaObjectProperty) {
				return getMegaObjectXLS(myCell,
						((MegaObjectProperty) item).getObject(),
						((MegaObjectProperty) item).getProperty(),
						((MegaObjectProperty) item).getName(), root,
						((MegaObjectProperty) item).isHasIcon(), Object);
			} else if (item instanceof com.pribenia.modeling.analysis.content.Text) {
				String link = null;
				if ((link = ((com.pribenia.modeling.analysis.content.Text) item)
						.getLink()).length() > 0) {
					// A non-empty link becomes a hyperlink covering just this one cell.
					myWorksheet.getHyperlinks().add(myCell.getRow(),
							myCell.getColumn(), 1, 1, link);
				}
				if (((com.pribenia.modeling.analysis.content.Text) item).isHtml()) {
					style.setTextWrapped(true);	
					String str1 =
						getText((com.pribenia.modeling.analysis.content.Text) item,
								root, false);
					// Removes the spaces inside rgb(...) color definitions
					String tab[] = StringUtils.substringsBetween(str1, "rgb(", ");");
					// Spaces inside each rgb(...) colour are removed before the HTML is loaded, so
					// "rgb(255, 0, 0);" becomes "rgb(255,0,0);". The captured text is used inside
					// a regex, so it must not contain regex metacharacters.
					if (tab != null) {
						for (String rgb : tab) {
							String rgbRegex = "rgb\\("+ rgb + "\\);";
							String strrgb = "rgb("+rgb+");";
							strrgb=strrgb.replaceAll(" ", "");
							str1 = str1.replaceAll(rgbRegex, strrgb);
						}
					}
					// A leading apostrophe is doubled and <br/> becomes a line break before the
					// rich text is loaded. The read-back plain value is unescaped and stored back.
					myCell.setHtmlString(checkSimpleQuote(str1).replace("<br/>", " \n"));
					myCell.setValue(StringEscapeUtils.unescapeHtml(myCell.getValue().toString()));
					myCell.setStyle(style);
				} else {
					myCell.setValue(checkSimpleQuote(getText((com.pribenia.modeling.analysis.content.Text) item, root, false)));
					style.setNumber(49);
					myCell.setStyle(style);
				}
				return myCell;
			} else if (item instanceof View) {
				// should not occur since only on dataset level
				return myCell;
			} else if (item instanceof Value) {
				return AnalysisRenderingToolbox.getXLSValueContent(myCell,
						(Value) item, Object, root);
			} else if (item instanceof com.pribenia.modeling.analysis.content.Image) {
				myCell.putValue(" ");
				return myCell;
			} else {
				// Should not happen - unknown Item type
				myCell.putValue(" ");
				return myCell;
			}
		} else {
			myCell.putValue("");
			return myCell;
		}
	}

	/**
	 * Get color in function of index.
	 * 
	 * @param index
	 *            Object index.
	 * @param strColor
	 *            Colors as hexadecimal strings; the last six digits are used.
	 *            When no color is given for the index, the palette color is
	 *            used.
	 * @return short []
	 */

	public static short[] getColorChart(int index, String[] strColor, short[] color, boolean isPie, short generationMode, MegaRoot root) {
		// An explicit colour string for the index wins: its last six hex digits are parsed into
		// red, green and blue, and the trimmed string is written back into strColor. For example,
		// "0xFF8000" gives 255, 128, 0. A null or shorter string leaves color as passed, and
		// indexes beyond the array take the palette colour from getHexaXLSColor.
		if (strColor != null && index < strColor.length) {
			if (strColor[index] != null) {
				if (strColor[index].length() >= 6) {
					strColor[index] = strColor[index].substring(
							strColor[index].length() - 6, strColor[index]
									.length());
					color[0] = Short.parseShort(
							strColor[index].substring(0, 2), 16);
					color[1] = Short.parseShort(strColor[index].substring(2, 4), 16);
					color[2] = Short.parseShort(strColor[index].substring(4, 6), 16);
				}
			}
		} else {
			color[0] = Short.parseShort(getHexaXLSColor(index, isPie, generationMode, root).substring(0, 2), 16);
			color[1] = Short.parseShort(
					getHexaXLSColor(index, isPie, generationMode, root).substring(2, 4), 16);
			color[2] = Short.parseShort(
					getHexaXLSColor(index, isPie, generationMode, root).substring(4, 6), 16);
		}
		return color;
	}

	public static Chart setStdParameters(Chart myChart, int maxSize, String titleX,
			String titleY, Boolean is3D, boolean ligne1Color, boolean pas_gen2, MegaRoot root) {
	
		// Applies the common chart look: right-angle axes, and a maxSize by maxSize/2 chart unless
		// ligne1Color is set. Empty axis titles are replaced by a space, gridlines are grey at
		// half transparency, and the plot area is white, as are the floor and walls for 3D.
		// pas_gen2 hides the legend.
		myChart.setRightAngleAxes(true);
		if (!ligne1Color) {
			myChart.getChartObject().setWidth(maxSize);
			myChart.getChartObject().setHeight(maxSize / 2);
		}
		String XvaleurTitre = titleX;
		String YvaleurTitre = titleY;
		if (titleX == null || titleX.equalsIgnoreCase(""))
			XvaleurTitre = " ";
		if (titleY == null || titleY.equalsIgnoreCase(""))
			YvaleurTitre = " ";
		myChart.getCategoryAxis().getTitle().setText(XvaleurTitre);
		myChart.getValueAxis().getTitle().setText(YvaleurTitre);
	
		String strOption = root.currentEnvironment().getUserOption(
				"Report", "ExcelFormat");
		// With the XLS format option, the axis titles are positioned at 0, 0.
		if (strOption != null && strOption.equalsIgnoreCase("XLS"))  {
			myChart.getCategoryAxis().getTitle().setX(0);
			myChart.getCategoryAxis().getTitle().setY(0);
			myChart.getValueAxis().getTitle().setX(0);
			myChart.getValueAxis().getTitle().setY(0);
		}
		myChart.getValueAxis().getMajorGridLines().setTransparency(0.5);
		myChart.getValueAxis().getMajorGridLines()
				.setColor(Color.fromArgb(191, 191, 191));

		((ChartFrame) myChart.getPlotArea()).getArea().setForegroundColor(Color.getWhite());

		if (is3D) {
			myChart.getFloor().setForegroundColor(Color.getWhite());
			myChart.getWalls().setForegroundColor(Color.getWhite());
		}
		
		myChart.getCategoryAxis().setTickLabelPosition(1);		
		
		if (pas_gen2) {
			myChart.setShowLegend(false);
		}	
		return myChart;
	}

	public static Legend setChartLegend(Legend myChartLegend, String strname, String strfont, String strcolor) {
		// Defaults first, then optional overrides: a font name, a size parsed as an integer, and a
		// colour given as exactly six hex digits. For example, "D9D9D9" gives 217, 217, 217, the
		// same as the default background.
		myChartLegend.setPosition(3);
		myChartLegend.getTextFont().setSize(10);
		myChartLegend.getTextFont().setName("Arial Bold");
		myChartLegend.getTextFont().setBold(true);
		myChartLegend.getArea().setForegroundColor(Color.fromArgb(217, 217, 217));
		if (strname != null && !strname.equalsIgnoreCase("")) {
			myChartLegend.getTextFont().setName(strname);
		}
		if (strfont != null && !strfont.equalsIgnoreCase("")) {
			int size1 = Integer.parseInt(strfont);
			myChartLegend.getTextFont().setSize(size1);
		}
		if (strcolor != null && strcolor.length() == 6) {
			short rLegend1 = Short.parseShort(strcolor.substring(0, 2), 16);
			short gLegend1 = Short.parseShort(strcolor.substring(2, 4), 16);
			short bLegend1 = Short.parseShort(strcolor.substring(4, 6), 16);
			myChartLegend.getArea().setForegroundColor(Color.fromArgb(rLegend1, gLegend1, bLegend1));
		}
		return myChartLegend;
	}

	public static int getBarChartType(ChartCollection superCharts, boolean is3D,
			String isStack, int layer1, String genero) {
		// Picks the chart type code from three switches: 3D, isStack equal to "yes", and genero
		// equal to "00". The chart's upper-left corner is at row layer1, column 0, and its
		// lower-right corner at row 35, column 20. The returned value is the new chart's index in
		// the collection.
		if (is3D) {
			if (isStack != null && isStack.length() > 1 && isStack.equals("yes")) {
				return superCharts.add(10, layer1, 0, 35, 20);
			} else {
				return superCharts.add(9, layer1, 0, 35, 20);
			}
		} else {
			if ((isStack != null) && (isStack.length() > 1) && isStack.equals("yes")) {				
				if ((genero != null) && genero.equals("00")) {
					return superCharts.add(15, layer1, 0, 35, 20);
				} else {
					return superCharts.add(19, layer1, 0, 35, 20);
				}
			} else {
				if ((genero != null) && genero.equals("00")) {
					return superCharts.add(14, layer1, 0, 35, 20);
				} else {
					return superCharts.add(18, layer1, 0, 35, 20);
				}
			}
		}
	}

	/**
	 * "7" maps to 3, and every other value, including "1", null and empty, maps to 0. A
	 * non-numeric string throws NumberFormatException.
	 */
	public static int getBarShape(String strBarStyle) {
		int barStyle = 3;
		if (strBarStyle != null && strBarStyle.length() > 0) {
			int lshape = Integer.parseInt(strBarStyle);
			if (lshape == 7) {
				return barStyle;
			}
			else if (lshape == 1) {
				return 0;
			}
		}
		return 0;
	}

	public static Chart setPieParameters(Chart myChart, String pieLigne17,
			String ChartXmlColonne6) {
		// pieLigne17 is the slice to explode by 15; an index above the point count explodes the
		// last point instead. ChartXmlColonne6 sets the first slice angle only when it is longer
		// than one character, so single-digit angles are ignored. Any exception leaves the chart
		// as it was and returns it.
		try {
			if (pieLigne17 != null && pieLigne17.length() > 0) {
				int ind1 = Integer.parseInt(pieLigne17); // ind1 = sector
															// number
				if (ind1 >= 0) {
					if (ind1 > myChart.getNSeries().get(0).getPoints().getCount())
						myChart.getNSeries().get(0).getPoints()
								.get(myChart.getNSeries().get(0).getPoints().getCount() - 1)
								.setExplosion(15);
					else
						myChart.getNSeries().get(0).getPoints().get(ind1)
								.setExplosion(15);
				}
	
			}
			if (ChartXmlColonne6 != null && ChartXmlColonne6.length() > 1){
				int firstindice = Integer.parseInt(ChartXmlColonne6);
				myChart.getNSeries().get(0).setFirstSliceAngle((short)firstindice);
			}
	
			return myChart;
	
		} catch (Exception err) {
			return myChart;
		}
	}

	public static Chart setDatalabels(Chart myChart, int sid, String strformat,
			MegaRoot root) {
	
		// Sets label position 3 and size 8 for series sid. The format string is searched for
		// label, value and percent, which can be combined, e.g. "label,percent". Failures,
		// including a null format, are logged and the chart is returned.
		try {
			DataLabels aTTextLabel = myChart.getNSeries().get(sid).getDataLabels();
			aTTextLabel.setPosition(3);
			
			aTTextLabel.getFont().setSize(8);
			if (strformat.contains("label")) {
				aTTextLabel.setShowCategoryName(true);
			}
			if (strformat.contains("value")) {
				aTTextLabel.setShowValue(true);
			}
			if (strformat.contains("percent")) {
				aTTextLabel.setShowPercentage(true);
			}
		} catch (Exception ex) {
			ErrorLogFormater errorLogFormater = new ErrorLogFormater();
			errorLogFormater.openSession(root);
			errorLogFormater.addSessionInfo("Component",
					"(Java) New Analysis Engine: Analysis: Generate");
			errorLogFormater.logMessage("XLS Warnings");
			errorLogFormater.logMessage("Analysis generation failed:");
			errorLogFormater.logError(ex);
			errorLogFormater.closeSession();
		}
	
		return myChart;
	}

	// 3D parameters are not applied
	public static Chart set3DParameters(Chart myChart, String col6, String col7,
			MegaRoot root) {
		return myChart;
	}

	// Minimum (of positive values) and maximum of the first column, or of the
	// third one for 3D charts
	public static double[] calMaxMin(double[] MaxMin, int dim1,
			 MegaRoot root, Dataset dataset, boolean is3ds) {
		// Scans rows 1..dim1 of column 1, or column 3 for 3D, keyed "row,column". Only Value items
		// count, and they must hold Double. The minimum only considers strictly positive values
		// and the maximum starts at 0, so 5, -2 and 3 give {3, 5}; with no positive value, the
		// minimum stays Double.MAX_VALUE. On failure MaxMin is returned unchanged.
		try {
			double maxi = 0;
			double mini = Double.MAX_VALUE;
			if (is3ds) {
				for (int i = 1; i <= dim1; i++) {
					Item itemY2 = dataset.getItem(i + "," + 3);
					if (itemY2 != null && itemY2 instanceof Value) {
						double Y2 = ((Double) ((Value) itemY2).getValue()).doubleValue();
						if (Y2 < mini && Y2>0) {
							mini = Y2;
						}
						if (Y2 > maxi) {
							maxi = Y2;
						}
					}
				}
			} else {
				for (int i = 1; i <= dim1; i++) {
						Item itemY1 = dataset.getItem(i + "," + 1);
						if (itemY1 != null && itemY1 instanceof Value) {
						double Y1 = ((Double) ((Value) itemY1).getValue()).doubleValue();
						if (Y1 < mini && Y1>0) {
							mini = Y1;
						}
						if (Y1 > maxi) {
							maxi = Y1;
						}
					}
				}
			}
			MaxMin[0] = mini;
			MaxMin[1] = maxi;
			return MaxMin;
		} catch (Exception ex) {
			ErrorLogFormater errorLogFormater = new ErrorLogFormater();
			errorLogFormater.openSession(root);
			errorLogFormater.addSessionInfo("Component",
					"(Java) New Analysis Engine: Analysis: Generate");
			errorLogFormater.logMessage("XLS Warnings");
			errorLogFormater.logMessage("Analysis generation failed:");
			errorLogFormater.logError(ex);
			errorLogFormater.closeSession();
			return MaxMin;
		}
	}

	//for bubble size
	public static Chart setBubbleSizeLegend(Chart myChart, 
			 MegaRoot root, double[] minmaxx, double[] minmax, int maxSize,String strBackground) {
		// Draws a three-bubble size legend and expects a chart without series, since the helper
		// series is read back as series 0. The bubbles sit at x = m, 2m and 3m, where m is
		// minmaxx[0], on y = 0, with sizes minmax[0], their midpoint and minmax[1]. The labels
		// show those sizes with one decimal, so {2, 10} gives 2.0, 6.0 and 10.0.
		try {
			//for the x values
			String xvalueBubbleSize ="{"+ minmaxx[0] + "," + 2 * minmaxx[0] + "," + 3 * minmaxx[0] + "}";
			String zvaluexBubbleSize ="{"+ minmax[0] + "," + (minmax[0] + minmax[1]) / 2 + "," + minmax[1] + "}";
	
			//for display 0 axis 
			SeriesCollection ssSmallBubbles = myChart.getNSeries();
			ssSmallBubbles.add("{1,2,3,4}",true);
			ssSmallBubbles.get(0).getArea().setTransparency(0.1);
	
			// Data (0 value)
			ssSmallBubbles = myChart.getNSeries();
			Series iSmallBubbleSeries0 = ssSmallBubbles.get(ssSmallBubbles.add("{3,9,15}",true));
			iSmallBubbleSeries0.setType(13);
	
			// A non-empty strBackground is used as the title; otherwise the bubble-size code
			// template is used.
			if(strBackground != null && !strBackground.equalsIgnoreCase("")){
				myChart.getTitle().setText(strBackground);	// put title
			}
			else {
				myChart.getTitle().setText(root.currentEnvironment().resources().
						codeTemplate("~jPSl)xRmGb(C[Bubble Size Legend]", ""));
			}
	
			iSmallBubbleSeries0.setXValues(xvalueBubbleSize);
			iSmallBubbleSeries0.setValues("{0,0,0}");
			iSmallBubbleSeries0.setBubbleSizes(zvaluexBubbleSize);
			iSmallBubbleSeries0.setBubbleScale(200);
	
			// Axes, gridlines, legend and plot border are hidden, so only the bubbles and their
			// labels show.
			myChart.getValueAxis().setVisible(false);
			myChart.getCategoryAxis().setVisible(false);
			myChart.getValueAxis().getMajorGridLines().setVisible(false);
	
			// Set the plotarea with white background
			myChart.getPlotArea().getArea().setForegroundColor(Color.getWhite());
	
			myChart.setShowLegend(false);
			myChart.getPlotArea().getBorder().setVisible(false);
			
			myChart.getPlotArea().setAutoScaleFont(false);
			// The height in points is maxSize/20 + 72, e.g. 112 for a maxSize of 800.
			myChart.getChartObject().setHeightPt(maxSize/20 +72 );
			
			// Set the datalabels with gray color
			DataLabels surfaceLabel = null;
			for (int j = 0; j < 3; j++) {
				iSmallBubbleSeries0.getPoints().get(j).getArea()
						.setForegroundColor(Color.getGray());
				surfaceLabel = iSmallBubbleSeries0.getPoints().get(j)
						.getDataLabels();
				surfaceLabel.setPosition(5);
				surfaceLabel.setShowBubbleSize(true);
				surfaceLabel.getTextFont().setSize(7);
	
				DecimalFormat df = new DecimalFormat("########.0");
				if (j == 0) {
					surfaceLabel.setText(df.format(minmax[0]));
				} else if (j == 1) {
					surfaceLabel.setText(df.format((minmax[0] + minmax[1]) / 2));
				} else if (j == 2) {
					surfaceLabel.setText(df.format(minmax[1]));
				}
			}
			return myChart;
	
		} catch (Exception ex) {
			ErrorLogFormater errorLogFormater = new ErrorLogFormater();
			errorLogFormater.openSession(root);
			errorLogFormater.addSessionInfo("Component",
					"(Java) New Analysis Engine: Analysis: Generate");
			errorLogFormater.logMessage("XLS Warnings");
			errorLogFormater.logMessage("Analysis generation failed:");
			errorLogFormater.logError(ex);
			errorLogFormater.closeSession();
			return myChart;
		}
	}

	//for color bubble
	public static Chart setColorLegend(Chart myChart, 
			 MegaRoot root, String strBackground, int maxSize) {
		// Draws a colour legend of eleven equal bubbles at x = 1 to 6 in steps of 0.5. Like the
		// size legend, it expects a chart without series. Points 0 and 10 are labelled "0" and
		// "1".
		try {
			SeriesCollection ssSmallBubbles = myChart.getNSeries();
			ssSmallBubbles.add("{1,2,3,4,5}",true);
			ssSmallBubbles.get(0).getArea().setTransparency(0.1);
	
			myChart.getTitle().setText("Legend");
	
			// Data (0 value)
			ssSmallBubbles = myChart.getNSeries();
			Series iSmallBubbleSeries0 = ssSmallBubbles.get(ssSmallBubbles.add("{1,2,3,9,15}",true));
			iSmallBubbleSeries0.setType(12);
	
			if(strBackground != null && !strBackground.equalsIgnoreCase("")){
				myChart.getTitle().setText(strBackground);	// put title
			}
			else {
				myChart.getTitle().setText(root.currentEnvironment().resources().codeTemplate("~XRSl5zRmGL1D[Bubble Color Legend]", 
						""));
			}
	
			iSmallBubbleSeries0.setXValues("{1,1.5,2,2.5,3,3.5,4,4.5,5,5.5,6}");
			iSmallBubbleSeries0.setValues("{0,0,0,0,0,0,0,0,0,0,0}");
			iSmallBubbleSeries0.setBubbleSizes("{9,9,9,9,9,9,9,9,9,9,9}");
			iSmallBubbleSeries0.setBubbleScale(200);
			myChart.getValueAxis().setVisible(false);
			myChart.getCategoryAxis().setVisible(false);
			myChart.getValueAxis().getMajorGridLines().setVisible(false);
	
			// Set the plotarea with white background
			myChart.getPlotArea().getArea().setForegroundColor(Color.getWhite());
			myChart.setShowLegend(false);
			myChart.getPlotArea().getBorder().setVisible(false);
	
			System.out.println(myChart.getChartObject().getHeight());
			myChart.getPlotArea().setAutoScaleFont(false);
			
			myChart.getChartObject().setHeightPt(maxSize/20 +72 );
			
			// Labels on the first and last points
			DataLabels surfaceLabel = null;
			Integer[] tab = new Integer[2];
			tab[0] = 0;
			tab[1] = 10;
			for (int j = 0; j < tab.length; j++) {
				surfaceLabel = iSmallBubbleSeries0.getPoints().get(tab[j])
						.getDataLabels();
				surfaceLabel.setPosition(5);
				surfaceLabel.setShowBubbleSize(true);
				surfaceLabel.getTextFont().setSize(8);
				surfaceLabel.getTextFont().setBold(true);
				surfaceLabel.setShowPercentage(true);
				surfaceLabel.setText(String.valueOf(j));
			}
	
			double step = 0;
			short r = 0;
			short g = 0;
			short b = 0;
	
			int pointNum =0;
			// The step loop runs eleven times: ten additions of 0.1 give 0.9999999999999999, still
			// within 1.0, so pointNum covers 0..10. Red rises and green falls around the midpoint:
			// step 0.3 gives (153, 255, 0) and step 0.7 gives (255, 153, 0).
			for (step = 0; step <= 1.0; step += 0.1) {
				// Watch out for overflow past bounds.
				r = (short) Math.round(255 * Math.min(step * 2, 1));
				g = (short) Math.round(255 * Math.min((1 - step) * 2, 1));
				b = 0;
				iSmallBubbleSeries0.getPoints().get(pointNum).getArea()
						.setForegroundColor(Color.fromArgb(r, g, b));
				iSmallBubbleSeries0.getPoints().get(pointNum).getArea()
						.setTransparency(0.5);
	
				pointNum ++;
			}
	
			return myChart;
	
		} catch (Exception ex) {
			ErrorLogFormater errorLogFormater = new ErrorLogFormater();
			errorLogFormater.openSession(root);
			errorLogFormater.addSessionInfo("Component",
					"(Java) New Analysis Engine: Analysis: Generate");
			errorLogFormater.logMessage("XLS Warnings");
			errorLogFormater.logMessage("Analysis generation failed:");
			errorLogFormater.logError(ex);
			errorLogFormater.closeSession();
			return myChart;
		}
	}

	/**
	 * Guesses the cell type from a string. A date in either pattern gets a dd/mm/yyyy format. An
	 * all-digit string becomes an Integer, or a Double when it is too large for an int, such as
	 * "3000000000". A string whose only % is its last character gets number format 9, and anything
	 * else is stored as text.
	 */
	private static void setFromStringToTypeValue(Cell myCell, String cellvalueConverted) {
		if (getDate(cellvalueConverted) != null) {
			Style style = myCell.getStyle();
			style.setCustom("dd/mm/yyyy");
			myCell.setStyle(style);
			myCell.putValue(cellvalueConverted);
		} else if (cellvalueConverted.matches("[0-9]+")) { //For non decimal values
			if (getInteger(cellvalueConverted) != null) {
				myCell.putValue(getInteger(cellvalueConverted));
			} else if (getDouble(cellvalueConverted) != null) {
				myCell.putValue(getDouble(cellvalueConverted));
			}
		} else {//If Neither Date nor integer nor double, could be percentage
			if (getPercent(cellvalueConverted) != null) {
				Style style = myCell.getStyle();
				style.setNumber(9);
				myCell.setStyle(style);
				myCell.putValue(cellvalueConverted);
			} else {
				myCell.putValue(cellvalueConverted);
			}
		}
		
	}

	/**
	 * Tries dd/MM/yyyy, then yyyy/MM/dd, and returns null when neither parses. Parsing accepts a
	 * matching prefix, so text after a valid date is ignored.
	 */
	private static Date getDate(String str) {
		SimpleDateFormat sf = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
		Date parsed = null;
		try {
			parsed = sf.parse(str);
		} catch (ParseException e) {
			try {
				parsed = simpleDateFormat.parse(str);
		} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		return parsed;
	}

	/**
	 * Both number parsers return null instead of throwing, so callers can try them in turn.
	 */
	private static Integer getInteger(String str) {
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {
			return null;
		}
	}

	private static Double getDouble(String str) {
		try {
			return Double.valueOf(str);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns str only when its first % is its last character: "12%" passes, while "1%2%" and an
	 * empty string give null.
	 */
	private static String getPercent(String str) {
		try {
			boolean hasPercent = false;
			if (str.length() > 0) {
				for (int i = 0; i < str.length(); i++) {
					if (i == str.length() - 1) {
						if (str.substring(i, i + 1).equals(
								"%")) {
							hasPercent = true;
							break;
						}
					} else {
						if (str.substring(i, i + 1).equals(
								"%")) {
							break;
						}
					}
				}
			}
			if (!hasPercent) {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		return str;
	}

	/**
	 * Builds the javascript call for a drill down
	 * @param session	- MegaRoot session engine variable
	 * @param objID		- MegaObject internal Hopex ID to reference
	 * @param spID		- MegaObject instance to reference
	 * @param strTarget - Target destination
	 * @return			- The javascript to insert into HTML
	 */
	public static String buildDrillDownJavascript(final MegaRoot session, String objID, String spID ,  String strTarget){
		// Builds NAEDrillDown('objID','wizard','target'); with an empty objID the result is "".
		// The wizard id comes from the MetaWizard found by spID, or from the default constant when
		// spID is empty or not found.
		final String cstrDefaultSP = "emLzral)FTID";
		String strEvent = "NAEDrillDown";
		if(objID != null && objID.length() > 0 ){
			String strSP = cstrDefaultSP;
			if( spID != null && spID.length() > 0) {
				MegaObject oSP = session.getCollection("~DutIllKV5X40[MetaWizard]", new Object[]{}).get(spID);
				if( oSP.exists() ) {
					strSP = oSP.getProp("~310000000D00[_idAbs]");
				}
			}
			return  strEvent + "('" + objID + "','" + strSP + "','" +  strTarget + "');";
		}
		return "";
	}

	/**
	 * Extended variant: objID is inserted as a JavaScript expression, not a quoted string. The
	 * call only runs when that expression is non-empty under Ext.isEmpty, and no empty check
	 * happens on the Java side.
	 */
	public static String buildDrillDownJavascriptExt(final MegaRoot session, String objID, String spID ,  String strTarget){
		final String cstrDefaultSP = "emLzral)FTID";
		String generatedScript = "";
		String strSP = cstrDefaultSP;
		
		if( spID != null && spID.length() > 0) {
			MegaObject oSP = session.getCollection("~DutIllKV5X40[MetaWizard]", new Object[]{}).get(spID);
			if( oSP.exists() ) {
				strSP = oSP.getProp("~310000000D00[_idAbs]");
			}
		}
		
		generatedScript = "var sInstance =" + objID + ";\n" +
		" if (!Ext.isEmpty(sInstance)){" + " NAEDrillDown(sInstance, \"" + strSP + "\",\"" + strTarget + "\");\n}";
			
		return generatedScript;
	}
	
	/**
	 * The path is placed inside single quotes without escaping, so it must not contain a quote.
	 */
	public static String buildCurrentPropertiesScript(String a_sObjPath) {
		String l_sScript = "";
		if (1 == 1) {
			l_sScript = "NAECurrentProperties('" + a_sObjPath + "');";
		}
		return l_sScript;
	}
	
	public static String getChartDirectorCurrencyString(MegaRoot oRoot, Object a_oCurrencyId) {
		// Builds a ChartDirector label format. The currency symbol, group separator and decimal
		// separator come from the locale, or from the given currency when its id is not null, and
		// only the first character of each separator is kept. Positive patterns 1 and 3 put the
		// symbol after the value, others before: "$", "," and "." with pattern 0 give "$
		// {value|,.-}".
		MegaCurrentEnvironment oMegaCurrentEnvironment = oRoot.currentEnvironment();
		MegaToolkit oMegaToolkit = oMegaCurrentEnvironment.toolkit();
		MegaCurrency oMegaCurrency = oMegaCurrentEnvironment.getCurrency();
		String sCurrencySymbol = (String)oMegaToolkit.invokeFunction("getlocalestring", new Object[]{"CurrencySymbol"});
		if (a_oCurrencyId != null) {
			sCurrencySymbol = oMegaCurrency.getCurrencySymbol(a_oCurrencyId);
		}
		String sCurrencyDecimalSep = ((String)oMegaToolkit.invokeFunction("getlocalestring", new Object[]{"CurrencyDecimalSeparator"})).substring(0,1);
		String sCurrencyGroupSep = ((String)oMegaToolkit.invokeFunction("getlocalestring",new Object[]{"CurrencyGroupSeparator"})).substring(0,1);
		
		int nCurrencyPositivePattern	= Integer.parseInt( (String)oMegaToolkit.invokeFunction("getlocalestring",new Object[]{"CurrencyPositivePattern"}) );
		if (a_oCurrencyId != null) {
			nCurrencyPositivePattern = oMegaCurrency.getCurrencyPositivePattern(a_oCurrencyId).shortValue();
		}
		boolean isCurrencySymbolBefore = true;
		
		if (nCurrencyPositivePattern == 1 || nCurrencyPositivePattern == 3) {
			isCurrencySymbolBefore = false;
		}
		
		oMegaToolkit.release();
		oMegaCurrentEnvironment.release();
		return (isCurrencySymbolBefore ? sCurrencySymbol + " " : "" )
				+ "{value|" + sCurrencyGroupSep + sCurrencyDecimalSep + "-}" 
				+ (isCurrencySymbolBefore ? "" : " " + sCurrencySymbol );				
	}
	
	/**
	 * Uses the locale currency.
	 */
	public static String getChartDirectorCurrencyString(MegaRoot oRoot) {
		return getChartDirectorCurrencyString(oRoot, null);
	}
	
	/**
	 * A string starting with an apostrophe gets a second one, so "'abc" becomes "''abc", because
	 * spreadsheets treat a single leading apostrophe as a text marker.
	 */
	private static String checkSimpleQuote(String src){
		String ret = src;
		if(src.length() >=1 && src.indexOf("'") == 0)
		{
			ret = "'" + src;
		}
		return ret;
	}
	
	/**
	 * Cache of the Use ExtJS option: 0 means not read yet, 1 on, -1 off. It is read once per class
	 * load, so later changes to the option are not seen.
	 */
	private static int iIsExt = 0;
	public static boolean isUseExtJs(final MegaRoot root){
		if( iIsExt == 0) {
			MegaCurrentEnvironment megaEnvi = root.currentEnvironment();
			boolean isExt = megaEnvi.getUserOption("Report", "Use ExtJS").equals("1");
			megaEnvi.release();
			if(isExt){
				iIsExt = 1;
			} else {
				iIsExt = -1;
			}
			return isExt;
		}
			
		if( iIsExt == -1) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Rewrites the first {searchTag...} placeholder, up to the next }, into a JavaScript
	 * concatenation on storeItem.get(fieldNameValue); replace then changes every identical copy.
	 * With digits after |, the value is rounded to that many decimals: "{value|2}" gives '+
	 * Math.round(Math.pow(10,2) * storeItem.get('data'))/Math.pow(10,2) +'. Without them, percent
	 * is rounded to an integer and value is inserted raw.
	 */
	public static String replaceValueFormatFieldExt(String format, String searchTag, String fieldNameValue){
		String ret = format;
		//Replace {value|#}
		Integer iIndex = ret.indexOf("{" + searchTag);
		if(iIndex >= 0){
			Integer iIndexSep = ret.indexOf("|", iIndex);
			Integer iIndexEnd = ret.indexOf("}", iIndex);
			String strNumberDecimal = "0";
			if(iIndexEnd > iIndex){
				String strSubTag = ret.substring(iIndex, iIndexEnd + 1);
				if(iIndexSep > iIndex) {
					strNumberDecimal = ret.substring(iIndexSep + 1, iIndexEnd);
					if(strNumberDecimal.length() > 0) {
						return ret.replace(strSubTag,
						       "'+ Math.round(Math.pow(10," + strNumberDecimal +
		    			       ") * storeItem.get('"+ fieldNameValue +
						       "'))/Math.pow(10," + strNumberDecimal + ") +'"); 
					}
				}
				if(searchTag.equals("percent")) {
					return ret.replace(strSubTag, "'+ Math.round(storeItem.get('"+ fieldNameValue + "')) +'");
				} else {
					return ret.replace(strSubTag, "'+ storeItem.get('"+ fieldNameValue + "') +'");
				}
				
			}
		}
		return ret;
	}
	
	public static String replaceFormatFieldExt(String format){
		// Newlines become a break in the JavaScript concatenation before escapeJava, which escapes
		// backslashes, double quotes and control characters. Placeholders are then rewritten and
		// the result is wrapped in single quotes. For "{label}: {value|1}" the output starts with
		// ''+ storeItem.get('name') +': '+ Math.round(...
		String ret = StringEscapeUtils.escapeJava(format.replaceAll("\n", "'+'\n'+'"));
		//Replace {value|#}
		ret = replaceValueFormatFieldExt(ret, "value", "data");
		ret = replaceValueFormatFieldExt(ret, "percent", "percent");
		ret = ret.replace("{label}", "'+ storeItem.get('name') +'");
		ret = ret.replace("{dataSetName}", "'+ storeItem.get('name') +'");
		ret = ret.replace("{sector}", "'+ index +'");
		ret = ret.replace("{dataSet}", "'+ index +'");
		return "'" + ret + "'";	
	}
	
	public static String replaceValueFormat2FieldExt(String format, String searchTag, String fieldNameValue){
		String ret = format;
		//Replace {value|#}
		Integer iIndex = ret.indexOf("{" + searchTag);
		if(iIndex >= 0){
			Integer iIndexSep = ret.indexOf("|", iIndex);
			Integer iIndexEnd = ret.indexOf("}", iIndex);
			String strNumberDecimal = "0";
			if(iIndexEnd > iIndex){
				String strSubTag = ret.substring(iIndex, iIndexEnd + 1);
				if(iIndexSep > iIndex) {
					strNumberDecimal = ret.substring(iIndexSep + 1, iIndexEnd);
					if(strNumberDecimal.length() > 0) {
						return ret.replace(strSubTag, "'+ Math.round(Math.pow(10," + strNumberDecimal +
								") * item.storeItem.get("+ fieldNameValue +
								"))/Math.pow(10," + strNumberDecimal + ") +'"); 
					}
				}
				return ret.replace(strSubTag, "'+ Math.round(Math.pow(10," + strNumberDecimal +
						") * item.storeItem.get("+ fieldNameValue +
						"))/Math.pow(10," + strNumberDecimal + ") +'");
			}
		}
		return ret;
	}
	
	/**
	 * Unlike replaceFormatFieldExt, there is no escaping, no newline handling, and no sector or
	 * dataSet placeholders.
	 */
	public static String replaceFormat2FieldExt(String format){
		//Replace {value|#}
		String ret = replaceValueFormat2FieldExt(format, "value", "strDataY");
		ret = replaceValueFormat2FieldExt(ret, "percent", "strPercentY");
		ret = ret.replace("{label}", "'+ item.storeItem.get('name') +'");
		ret = ret.replace("{dataSetName}", "'+ item.storeItem.get('name') +'");
		return "'" + ret + "'";	
	}
	
	public static String getScaleUnit(MegaRoot oRoot, String a_sScale) {
		String sScale = "";
		// Maps a scale exponent string ("2", "3", "6", "9" or "12") to the short name of its unit
		// resource; any other value gives "".
		switch (a_sScale) {
		case "2":
			sScale = oRoot.currentEnvironment().resources().name("~VQcLFUboKTAE[Hundreds]", "guiShortName");
			break;
		case "3":	
			sScale = oRoot.currentEnvironment().resources().name("~0RcLLUboK9CE[Thousands]", "guiShortName");
			break;
		case "6":
			sScale = oRoot.currentEnvironment().resources().name("~ZRcLTUboKrDE[Millions]", "guiShortName");
			break;
		case "9":
			sScale = oRoot.currentEnvironment().resources().name("~AOcLfUboKXFE[Billions]", "guiShortName");
			break;
		case "12":
			sScale = oRoot.currentEnvironment().resources().name("~gOcLjUboKDHE[Trillions]", "guiShortName");
			break;
		default:
			break;
		}
		return sScale;
	}
	
	/**
	 * check if the data volume limitation setting is activated 
	 * 
	 * @param oMRoot
	 * @return boolean
	 */
	public static boolean isDataVolumeLimitedForDisplay(MegaRoot oMRoot) {
		// Limiting stays on unless the DeactivateReportLimit user option is exactly "1".
		boolean isModeLimited = true;
		if(oMRoot.currentEnvironment().getUserOption("Report", "DeactivateReportLimit").equals("1")) {
			isModeLimited = false; //DeactivateReportLimit option activated ==> we display every data
		}
		return isModeLimited;
	}
	
	/**
	 * Gets the warning text about the limited number of displayed elements
	 * 
	 * @param a_oMRoot
	 * @param maxNumberData
	 * @return Display message
	 */
	public static String getLimitedDisplayText (MegaRoot a_oMRoot, int maxNumberData) {
		// The template's %S% marker is replaced with the limit: for a template "Only %S% shown",
		// 500 gives "Only 500 shown".
		return getCodeTemplate("~oEgS2PwBLDgZ[Warning - display limited number of elements]", 
				a_oMRoot).replace("%S%", "" + maxNumberData);
	}
	
	/**
	 * Get the number max of dimension for the dataset
	 * 
	 * @param dims
	 * @param nRowsLimit
	 * @param dataset
	 * @return dims
	 */
	public static int getDimensionSize(int dims, int nRowsLimit, Dataset dataset){
		
		// Raises dims to the highest column, from 1 to 4, that holds a Value in any of rows
		// 1..nRowsLimit. It never lowers dims and never goes above 4 unless dims already was. For
		// dims 1 and a Value at row 2, column 3, the result is 3.
		int nComputeDims = dims;
		for (int j = 1; j <= nRowsLimit; j++) {
			Item colItemVal1 = dataset.getItem(j + "," + 1);
			if (colItemVal1 != null && colItemVal1 instanceof Value) {
				if (nComputeDims < 1) {
					nComputeDims = 1;
					}
				}
			Item colItemVal2 = dataset.getItem(j + "," + 2);
			if (colItemVal2 != null && colItemVal2 instanceof Value) {
				if (nComputeDims < 2) {
					nComputeDims = 2;
					}
				}
			Item colItemVal3 = dataset.getItem(j + "," + 3);
			if (colItemVal3 != null && colItemVal3 instanceof Value) {
				if (nComputeDims < 3) {
					nComputeDims = 3;
				}
			}
			Item colItemVal4 = dataset.getItem(j + "," + 4);
			 if (colItemVal4 != null && colItemVal4 instanceof Value) {
				if (nComputeDims < 4) {
					nComputeDims = 4;
				}
			}
		}	
		return nComputeDims;
	}
	
	/**
	 * Output the JS code to create the Chart with Ext framework
	 * 
	 * @param config
	 * @return
	 */
	public static String writeExtJsChartsJs(String config){
    	// Escaping </ keeps the config from closing an enclosing script element. The config is
    	// placed inside double-quoted JavaScript strings, so callers must escape double quotes.
    	// When Ext.onReady exists the chart is built on ready; otherwise the config is pushed onto
    	// a global config list.
    	config = config.replace("</", "<\\/");
    	StringBuilder sb = new StringBuilder();
    	sb.append("if( Ext && typeof(Ext.onReady) === 'function' ) { ");
    	sb.append(" Ext.onReady(function(){");
    	sb.append("    webreports.model.comp.charts.ChartFactory.buildChart(\"").append(config).append("\");");
    	sb.append("  });");
    	sb.append("} else {");
    	sb.append("  var hopexCharts = hopexCharts || {};");
		sb.append("  var configList = hopexCharts.configList || [];");
		sb.append("  configList.push(\"").append(config).append("\");");
		sb.append("  hopexCharts.configList = configList;");
    	sb.append("}");
    	return sb.toString();
	}
	
	/**
	 * Output the JS code to run an init function
	 * 
	 * @param config body of the function
	 * @return JS code
	 */
	public static String writeExtJsInitFunc(String config){
    	// Same deferral pattern for arbitrary code: the body becomes initFunc, which runs on
    	// Ext.onReady or is pushed onto a global init list. Unlike writeExtJsChartsJs, </ is not
    	// escaped.
    	StringBuilder sb = new StringBuilder();
    	sb.append("var initFunc = function() { ").append(config).append(" };");
    	sb.append("if( Ext && typeof(Ext.onReady) === 'function' ) {");
    	sb.append("  Ext.onReady(initFunc);");
    	sb.append("} else {");
    	sb.append("  var hopexCharts = hopexCharts || {};");
    	sb.append("  var initFuncList =  hopexCharts.initFuncList || [];");
    	sb.append("  initFuncList.push(initFunc);");
    	sb.append("  hopexCharts.initFuncList = initFuncList;");
    	sb.append("}");
		return sb.toString();
	}
	
	/**
	 * Returns the value cached by checkColorPalette, so it reflects the last palette load rather
	 * than the given root.
	 */
	static String getSpecificCss(MegaRoot root){
		return currentSpecificCss;
	}
	
	static String getDesktopCssName(MegaRoot root){
		return currentDesktopCssName;
	}
	
	public static void addButtonInMenuString(ObjectMapper mapper, ArrayNode arrayNode, 
			String text, String icon, String action)
	{
		// Empty strings omit their key. The node is appended even when all three are empty, and
		// null arguments throw.
		ObjectNode toolIdet = mapper.createObjectNode();
	
		if (!text.equals("")){
			toolIdet.put("text", text);
		}
		if (!icon.equals("")){
			toolIdet.put("icon", icon);
		}
		if (!action.equals("")){
			toolIdet.put("action", action);
		}
		arrayNode.add(toolIdet);
	}
	
	public static String getButtonMenuString(String config){
		// Wraps the same deferral pattern in a script element: the button menu is created on
		// Ext.onReady, or its config is pushed onto a global list. The config goes inside double
		// quotes unescaped.
		StringBuffer sb = new StringBuffer();
		sb.append("<script type=\"text/javascript\" language=\"javascript\">\n");
		StringBuilder sb1 = new StringBuilder();
		sb1.append("if( Ext && typeof(Ext.onReady) === 'function' ) {");
		sb1.append("  Ext.onReady(function(){");
		sb1.append("    var toolButtonMenu = new webreports.model.comp.reportTools.MegaUtilReportButtonMenu(\"").append(config).append("\");");
		sb1.append("  });");
		sb1.append("} else {");
		sb1.append("  var hopexButtons = hopexButtons || {};");
		sb1.append("  var configListButton = hopexButtons.configListButton || [];");
		sb1.append("  configListButton.push(\"").append(config).append("\");");
		sb1.append("  hopexButtons.configListButton = configListButton;");
		sb1.append("}");
		sb.append(sb1.toString());
		sb.append("</script>\n");
		return sb.toString();
	}
}
