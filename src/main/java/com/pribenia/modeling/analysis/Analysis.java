package com.pribenia.modeling.analysis;

import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.documentrenderers.AnalysisSingleton;
import com.pribenia.modeling.analysis.studio.StudioReport;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaToolkit;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * An analysis: a list of report chapters with their parameters, generated into one document
 * (HTML, PDF, XLS, JSON or RTF) by the document renderer named by the format.
 */
public class Analysis {

	// XLS pipeline: the sheet the next view writes to, the view index within the chapter, the chapter's name
	public static int IndexActiveSheet = 0;
	public static int chapterViewIndex = 1;
	public static String chapterName = " ";

	public boolean hasReportTitle = true;
	public boolean isNotClickable = false;
	public boolean isRefreshForced = false;
	public boolean isSingleReport = false;
	public MegaObject templateObject = null;

	private static final String HEXAIDABS = "~H20000000550[_HexaIdAbs]";
	private static final String SHORT_NAME = "~Z20000000D60[Short Name]";
	private static final String ORDER = "~410000000H00[Order]";
	private static final String MC_REPORT = "~ezHXsMuE3fG0[Report]";
	private static final String MC_REPORT_CHAPTER = "~EJiRKC8A6Lf0[Report Chapter]";
	private static final String INSTANT_REPORT_V2 = "~cLXt2yTgMT83[Instant Report V2]";
	private static final String MAE_REPORT_TEMPLATE = "~4(HXROuE31S0[Report Template]";
	private static final String MAE_TEMPLATE_CHAPTERS = "~yaoX6l8A6rC0[Available Analysis Report Generator]";
	private static final String MAE_TEMPLATE_PARAMETERS = "~lyHXAOuE3nN0[Report Template Parameter]";
	private static final String MAE_VALUATED_PARAMETER = "~d(HXXOuE3rT0[Valuated Analysis Parameter]";
	// the valued parameters of a stored Report, its Report Parameters (StudioReportV2Toolbox)
	private static final String MAE_REPORT_PARAMETER_VALUES = "~T(HX7NuE3vI0[Report Parameter]";
	private static final String MAE_MACRO = "~DGiRmC8A6Xh0[Macro]";
	private static final String MAE_REPORT_OWNED_CONTAINER = "~OisNvqsDMz9V[Report Owned Container]";
	private static final String OBJECT_FACTORY = "~wQjFw3qYoyA0[_ObjectFactory]";
	private static final String IS_REPORT_EDITABLE = "~tavGnmb7Lj0K[is Report Editable <System>]";
	// the content classes annotate their private fields: the JSON of a report content is written field by field
	private static final ObjectMapper s_contentMapper = new ObjectMapper().setVisibility(JsonMethod.FIELD, Visibility.ANY);

	private MegaRoot m_root = null;
	private MegaObject m_analysisObject = null;
	private MegaObject m_editionObject = null;
	private String m_strAnalysisId = null;
	private List<MegaObject> m_chapters = new ArrayList<MegaObject>();
	private Map<String, List<AnalysisParameter>> m_parameters = new LinkedHashMap<String, List<AnalysisParameter>>();
	private Map<String, StudioReportV2XML.VirtualDataSetXML> m_virtualDataSets = new LinkedHashMap<String, StudioReportV2XML.VirtualDataSetXML>();
	private Map<String, StudioReportV2XML.VirtualGraphSetXML> m_virtualGraphSets = new LinkedHashMap<String, StudioReportV2XML.VirtualGraphSetXML>();
	private HashMap<String, StudioReportV2XML.ReportContainerSimpleOrGroupXML> m_containers = new LinkedHashMap<String, StudioReportV2XML.ReportContainerSimpleOrGroupXML>();
	private String m_strTitle = "";
	private boolean m_bHasTitle = false;
	private String m_strXMLString = null;
	private String m_strXMLFile = null;
	private boolean m_bIsWorkspaceChapter = false;
	private boolean m_bRefreshReportChapter = false;
	private int m_iLevel = 1;
	private boolean m_bNumbering = false;
	private List<Integer> m_liNumbering = new ArrayList<Integer>();
	private MegaCOMObject m_megaContext = null;
	private DocumentRenderer m_dr = null;
	// chapter hexa id -> { generation date, duration in seconds }
	private Map<String, Object[]> m_mapGenerations = new HashMap<String, Object[]>();

	/** Empty analysis, filled by XmlAnalysisHandler. */
	public Analysis(MegaRoot pRoot) {
		m_root = pRoot;
	}

	/**
	 * Analysis of a stored Report: its template, the template's chapters and the Report's parameter values.
	 * With pIsWorkspaceChapter the chapters are listed but not generated.
	 */
	public Analysis(MegaObject pAnalysisObject, boolean pIsWorkspaceChapter) {
		m_root = pAnalysisObject.getRoot();
		m_analysisObject = pAnalysisObject;
		m_bIsWorkspaceChapter = pIsWorkspaceChapter;
		m_strAnalysisId = pAnalysisObject.getProp(HEXAIDABS);
		setTitleToShow(pAnalysisObject.getProp(SHORT_NAME));
		MegaObject lTemplate = pAnalysisObject.getCollection(MAE_REPORT_TEMPLATE).get(1);
		if (lTemplate.exists()) {
			templateObject = lTemplate;
			for (MegaObject lChapter : lTemplate.getCollection(MAE_TEMPLATE_CHAPTERS, ORDER, SHORT_NAME))
				addReport(lChapter);
		}
		for (MegaObject lValue : pAnalysisObject.getCollection(MAE_REPORT_PARAMETER_VALUES, ORDER)) {
			MegaObject lParameter = lValue.getCollection(MAE_VALUATED_PARAMETER).get(1);
			if (lParameter.exists())
				putParameter(lParameter.getProp(HEXAIDABS), new AnalysisParameter(lValue));
		}
	}

	/**
	 * Analysis of a stored Report restricted to one of its chapters (pOther is a Report Chapter),
	 * or applied to an instance (pOther becomes the value of the template's first parameter).
	 */
	public Analysis(MegaObject pReport, MegaObject pOther) {
		this(pReport, false);
		if (pOther.getClassObject().sameID(MC_REPORT_CHAPTER)) {
			MegaObject lChapter = pOther;
			for (MegaObject lReportChapter : m_chapters)
				if (lReportChapter.sameID(pOther.getID()))
					lChapter = lReportChapter;
			m_chapters.clear();
			m_chapters.add(lChapter);
			isSingleReport = true;
		} else if (templateObject != null) {
			MegaObject lParameter = templateObject.getCollection(MAE_TEMPLATE_PARAMETERS, ORDER, SHORT_NAME).get(1);
			if (lParameter.exists()) {
				m_parameters.remove(lParameter.getProp(HEXAIDABS));
				addParameter(lParameter, pOther);
			}
		}
	}

	/** Ad-hoc analysis over the given chapters. */
	public Analysis(List<MegaObject> pChapters, MegaRoot pRoot) {
		m_root = pRoot;
		for (MegaObject lChapter : pChapters)
			addReport(lChapter);
	}

	/*
	 * ----------- generation -----------
	 */

	/** Generates the analysis with the document renderer of pFormat (HTML, PDF, XLS, JSON, RTF); returns its result. */
	public String Generate(String pFormat, MegaCOMObject pContext, String pOptions) {
		Analysis lCallerAnalysis = AnalysisSingleton.getAnalysis();
		AnalysisSingleton.setAnalysis(this);
		m_megaContext = pContext;
		m_liNumbering.clear();
		String lResult = null;
		try {
			Constructor<?> lCtor = AnalysisSingleton.getNamedClass("com.pribenia.modeling.analysis.documentrenderers." + pFormat + "DocumentRenderer");
			if (lCtor == null)
				throw new IllegalArgumentException("No document renderer for the format '" + pFormat + "'");
			DocumentRenderer lDr = (DocumentRenderer) lCtor.newInstance();
			setDr(lDr);
			Object lDoc = lDr.StartDocument(pContext, pOptions);
			lDr.StartAnalysis(pContext, this, null);
			for (MegaObject lChapter : m_chapters) {
				if (lChapter.getClassObject().sameID(MC_REPORT)) {
					// a Report listed among the generators of an XML analysis names the analysis, it is not a chapter
					if (m_strAnalysisId == null || m_strAnalysisId.equals(""))
						setAnalysisId(lChapter);
					continue;
				}
				String strName = lChapter.getProp(SHORT_NAME);
				chapterName = strName.length() > 0 ? strName : " ";
				ReportContent lContent = m_bIsWorkspaceChapter ? new ReportContent("") : getChapterContent(lChapter, pContext);
				lContent.setNotClickable(isNotClickable);
				lContent.setIsWidget(isWidget());
				lDr.StartReport(lContent, pContext, lChapter, null);
				if (!m_bIsWorkspaceChapter) {
					if (pFormat.equals("JSON"))
						((StringBuffer) lDoc).append(s_contentMapper.writeValueAsString(lContent));
					else
						renderItems(lDr, lDoc, lContent, pFormat, pContext);
				}
				lDr.EndReport(lContent, pContext, null);
			}
			lDr.EndAnalysis(pContext, null);
			lResult = lDr.EndDocument(pContext, null);
		} catch (Exception err) {
			ErrorLogFormater log = new ErrorLogFormater();
			log.openSession(m_root);
			log.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Generate");
			log.logMessage("Analysis generation in " + pFormat + " failed:");
			log.logError(err);
			log.closeSession();
		} finally {
			AnalysisSingleton.setAnalysis(lCallerAnalysis);
		}
		return lResult;
	}

	/** Generates the analysis as PDF in a new generation context; returns the path of the PDF file. */
	public String PDFGenerate() {
		MegaCOMObject lContext = (MegaCOMObject) m_root.callFunction("~nl84731DDzvN[GenerationContextMethodCreate]", new Object[] { "" });
		return Generate("PDF", lContext, "");
	}

	// Runs the chapter's report: a macro chapter's class, else Instant Report V2, Report Studio V2 or V1
	private ReportContent getChapterContent(MegaObject pChapter, MegaCOMObject pContext) {
		ReportContent lContent = null;
		long lStart = System.currentTimeMillis();
		try {
			AnyAnalysisReport lReport;
			MegaCollection lMacros = pChapter.getCollection(MAE_MACRO);
			if (lMacros.size() == 1) {
				String strClass = lMacros.get(1).getProp(OBJECT_FACTORY);
				Constructor<?> lCtor = AnalysisSingleton.getNamedClass(strClass.split(":")[1].replace('/', '.'));
				if (lCtor == null)
					throw new ClassNotFoundException(strClass);
				lReport = (AnyAnalysisReport) lCtor.newInstance();
			} else if (pChapter.sameID(INSTANT_REPORT_V2) && !m_containers.isEmpty())
				lReport = new StudioReportV2XML(this);
			else if (pChapter.getCollection(MAE_REPORT_OWNED_CONTAINER).size() > 0)
				lReport = new StudioReportV2(pChapter, this, getAnalysisId());
			else
				lReport = new StudioReport(pChapter);
			if (lReport instanceof AnalysisReportWithContext)
				lContent = ((AnalysisReportWithContext) lReport).getReportContent(m_root, m_parameters, this, pContext);
			else
				lContent = ((AnalysisReport) lReport).getReportContent(m_root, m_parameters, pContext);
		} catch (Exception err) {
			ErrorLogFormater log = new ErrorLogFormater();
			log.openSession(m_root);
			log.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: getChapterContent");
			log.logMessage("Report of chapter " + pChapter.megaField() + " failed:");
			log.logError(err);
			log.closeSession();
		}
		if (lContent == null)
			lContent = new ReportContent("");
		Double dDuration = (System.currentTimeMillis() - lStart) / 1000.0;
		lContent.setGenerationTime(dDuration);
		m_mapGenerations.put(pChapter.getProp(HEXAIDABS), new Object[] { new Date(), dDuration });
		return lContent;
	}

	// Each view through the renderers it names, in order, until one renders; texts and properties through their own renderer
	private void renderItems(DocumentRenderer pDr, Object pDoc, ReportContent pContent, String pFormat, MegaCOMObject pContext) throws Exception {
		short sMode = getGenerationMode();
		for (int i = 0; i < pContent.getRenderItemCount(); i++) {
			Item lItem = pContent.getRenderItem(i);
			if (lItem instanceof View) {
				boolean bRendered = false;
				String strTried = "";
				for (String strRenderer : ((View) lItem).getOrderedRenderers(sMode)) {
					strTried = strRenderer;
					ViewRenderer lRenderer = pDr.getRenderer(strRenderer, m_root);
					if (lRenderer != null && lRenderer.Generate(pDoc, pContent, lItem, pContext, this, m_root)) {
						bRendered = true;
						break;
					}
				}
				if (!bRendered) {
					ErrorLogFormater log = new ErrorLogFormater();
					log.openSession(m_root);
					log.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Generate");
					log.logMessage("No view renderer for " + pFormat + " worked with this dataset. Last renderer type tried was: " + strTried);
					log.closeSession();
				}
			} else {
				Constructor<?> lCtor = AnalysisSingleton.getNamedClass("com.pribenia.modeling.analysis.renderers." + lItem.getClass().getSimpleName() + pFormat + "Renderer");
				if (lCtor != null)
					((ViewRenderer) lCtor.newInstance()).Generate(pDoc, pContent, lItem, pContext, this, m_root);
				else if (pDoc instanceof StringBuffer)
					((StringBuffer) pDoc).append(AnalysisRenderingToolbox.getItemHTML(lItem, m_root, pContext));
			}
		}
	}

	/** HTML "generated on ... (duration)" of a chapter, null when the chapter was not generated. */
	public String chapterGenerationDateAndDuration(MegaObject pChapter, MegaCurrentEnvironment pEnvironment) {
		Object[] lGeneration = m_mapGenerations.get(pChapter.getProp(HEXAIDABS));
		if (lGeneration == null)
			return null;
		MegaToolkit lToolkit = pEnvironment.toolkit();
		return "Generated on " + lToolkit.getDateFormat((Date) lGeneration[0], "") + " ("
				+ String.format("%.2f", (Double) lGeneration[1]) + " s)";
	}

	/** Edit mode of a Report Studio V2 view: the view is editable when the report is. */
	public void buildReportEditionContent(MegaCollection pSelectedDataSetItems, List pSelItems, MegaRoot pRoot,
			MegaCurrentEnvironment pEnvironment, View pView, String pRendererTypeName, ViewRenderer pRenderer,
			MegaObject pChapter, ReportContent pContent, String pFormat, MegaToolkit pToolkit, Object pUnused,
			boolean pEditable, boolean pOption1, boolean pOption2, boolean pOption3, boolean pOption4, StringBuffer pHiddenTab) {
		pView.setEditable(pEditable);
	}

	/** Whether a virtual (unsaved) report of the template may be edited by the role or user given. */
	public static boolean isVirtualReportEditable(MegaObject pEditionObject, String pTemplateHexId) {
		if (pEditionObject == null || !pEditionObject.exists())
			return false;
		MegaObject lTemplate = pEditionObject.getRoot().getCollection("~G)HXXNuE3TK0[Rapport type]").get(pTemplateHexId);
		return lTemplate.exists() && lTemplate.getProp(IS_REPORT_EDITABLE).equals("1");
	}

	/*
	 * ----------- filling -----------
	 */

	public void addReport(MegaObject pChapter) {
		if (pChapter != null && pChapter.exists())
			m_chapters.add(pChapter);
		else {
			ErrorLogFormater log = new ErrorLogFormater();
			log.openSession(m_root);
			log.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: addReport");
			log.logMessage("Report chapter not found: " + (pChapter == null ? "null" : pChapter.megaField()));
			log.closeSession();
		}
	}

	public void resetReport() {
		m_chapters.clear();
	}

	public void addParameter(MegaObject pParameter, MegaObject pValue) {
		putParameter(pParameter.getProp(HEXAIDABS), new AnalysisParameter(pValue, true));
	}

	public void addSimpleTypeValue(MegaObject pParameter, AnalysisParameter.AnalysisSimpleTypeValue pValue) {
		putParameter(pParameter.getProp(HEXAIDABS), new AnalysisParameter(pValue));
	}

	private void putParameter(String pParameterId, AnalysisParameter pValue) {
		List<AnalysisParameter> lValues = m_parameters.get(pParameterId);
		if (lValues == null) {
			lValues = new ArrayList<AnalysisParameter>();
			m_parameters.put(pParameterId, lValues);
		}
		lValues.add(pValue);
	}

	public void setTitleToShow(String pTitle) {
		m_strTitle = pTitle == null ? "" : pTitle;
		m_bHasTitle = pTitle != null;
	}

	public void setHasReportTitle(boolean pHasReportTitle) {
		hasReportTitle = pHasReportTitle;
	}

	public void setAnalysisEditionObject(MegaObject pEditionObject) {
		m_editionObject = pEditionObject;
	}

	public void setXMLAnalysisString(String pXml) {
		m_strXMLString = pXml;
	}

	public void setXMLAnalysisFile(String pReportName) {
		m_strXMLFile = pReportName;
	}

	public void isRefreshReportChapter(boolean pRefreshReportChapter) {
		m_bRefreshReportChapter = pRefreshReportChapter;
	}

	public void setLevel(int pLevel) {
		m_iLevel = pLevel;
	}

	/** The view parameter "numbering": chapter and heading numbers are written unless it is empty or "0". */
	public void setNumbering(String pNumbering) {
		m_bNumbering = pNumbering != null && pNumbering.length() > 0 && !pNumbering.equals("0");
	}

	public void setDr(DocumentRenderer pDr) {
		m_dr = pDr;
	}

	public void setAnalysisId(MegaObject pReport) {
		m_strAnalysisId = pReport.getProp(HEXAIDABS);
	}

	public void addVirtualDataSetXML(String pKey, StudioReportV2XML.VirtualDataSetXML pDataSet) {
		m_virtualDataSets.put(pKey, pDataSet);
	}

	public void addVirtualGraphSetXML(String pKey, StudioReportV2XML.VirtualGraphSetXML pGraphSet) {
		m_virtualGraphSets.put(pKey, pGraphSet);
	}

	public void addReportContainerSimpleOrGroupXML(String pContainerId, StudioReportV2XML.ReportContainerSimpleOrGroupXML pContainer) {
		m_containers.put(pContainerId, pContainer);
	}

	/*
	 * ----------- getters -----------
	 */

	public StudioReportV2XML.VirtualDataSetXML getVirtualDataSetXML(String pKey) {
		return m_virtualDataSets.get(pKey);
	}

	public StudioReportV2XML.VirtualGraphSetXML getVirtualGraphSetXML(String pKey) {
		return m_virtualGraphSets.get(pKey);
	}

	public StudioReportV2XML.ReportContainerSimpleOrGroupXML getReportContainerSimpleOrGroupXML(String pContainerId) {
		return m_containers.get(pContainerId);
	}

	public HashMap<String, StudioReportV2XML.ReportContainerSimpleOrGroupXML> getAllReportContainerSimpleOrGroupXML() {
		return m_containers;
	}

	public Collection<StudioReportV2XML.VirtualDataSetXML> getAllVirtualDataSetXML() {
		return m_virtualDataSets.values();
	}

	public Collection<StudioReportV2XML.VirtualGraphSetXML> getAllVirtualGraphSetXML() {
		return m_virtualGraphSets.values();
	}

	public MegaRoot getRoot() {
		return m_root;
	}

	public MegaCOMObject getMegaContext() {
		return m_megaContext;
	}

	public short getGenerationMode() {
		return AnalysisRenderingToolbox.getGenerationMode(m_megaContext);
	}

	public DocumentRenderer getDr() {
		return m_dr;
	}

	public List<MegaObject> getChapters() {
		return m_chapters;
	}

	public Map<String, List<AnalysisParameter>> getParameters() {
		return m_parameters;
	}

	public MegaObject getAnalysisObject() {
		return m_analysisObject;
	}

	public boolean isFromRepository() {
		return m_analysisObject != null;
	}

	public MegaObject getAnalysisTemplateObject() {
		return templateObject;
	}

	public MegaObject getAnalysisEditionObject() {
		return m_editionObject;
	}

	public String getAnalysisId() {
		return m_strAnalysisId;
	}

	public String getXMLAnalysisString() {
		return m_strXMLString;
	}

	public String getXMLAnalysisFile() {
		return m_strXMLFile;
	}

	public boolean hasTitle() {
		return m_bHasTitle;
	}

	public boolean hasReportTitle() {
		return hasReportTitle;
	}

	public String getTitle() {
		return m_strTitle;
	}

	public String getEscapedTitle() {
		return StringEscapeUtils.escapeHtml(m_strTitle);
	}

	/** HTML comment of the stored Report, empty otherwise. */
	public String getComment() {
		if (m_analysisObject == null)
			return "";
		return AnalysisRenderingToolbox.getFormatedComment(m_analysisObject, m_megaContext);
	}

	public int getLevel() {
		return m_iLevel;
	}

	/** Heading number of the next heading of this level ("1.2. "), empty when numbering is off or for the title level. */
	public String getNumbering(int pLevel) {
		if (!m_bNumbering || pLevel <= 1)
			return "";
		int iCurrentLevel = pLevel - 1;
		int iSize = m_liNumbering.size();
		if (iCurrentLevel == iSize)
			m_liNumbering.set(iCurrentLevel - 1, m_liNumbering.get(iCurrentLevel - 1) + 1);
		else if (iCurrentLevel > iSize) {
			for (int i = 1; i <= iCurrentLevel - iSize; i++)
				m_liNumbering.add(1);
		} else {
			for (int i = 1; i <= iSize - iCurrentLevel; i++)
				m_liNumbering.remove(m_liNumbering.size() - 1);
			m_liNumbering.set(iCurrentLevel - 1, m_liNumbering.get(iCurrentLevel - 1) + 1);
		}
		StringBuffer sbNumbering = new StringBuffer("");
		for (Integer iNumber : m_liNumbering)
			sbNumbering.append(iNumber + ".");
		return sbNumbering.toString() + " ";
	}

	/** Merged into another document (no page breaks, no table of contents): never, for a generated analysis. */
	public boolean isSlave() {
		return false;
	}

	public boolean isWidget() {
		return false;
	}

	public boolean isRefreshReportChapter() {
		return m_bRefreshReportChapter;
	}

	/** Every action icon of the top bar is offered; the document renderer checks the chapters' export flags. */
	public boolean getIconVisibility(String pIconKey) {
		return true;
	}

	/** Size given to the refresh scripts: none, the page decides. */
	public String getWidth() {
		return "";
	}

	public String getHeight() {
		return "";
	}

	/** {width, height} in mm, -1 when unset. */
	public float[] getPaper() {
		return new float[] { -1, -1 };
	}

	/** {left, right, top, bottom} in mm, -1 when unset. */
	public float[] getMargins() {
		return new float[] { -1, -1, -1, -1 };
	}

	/** The XLS file path when the caller imposes one: none, the XLS renderer names the file. */
	public String getDestinationFile() {
		return null;
	}
}
