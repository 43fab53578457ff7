/*
 * Builds one HTML page for an analysis report in a shared StringBuffer, driven as a
 * DocumentRenderer through outside callbacks. StartDocument must run first because it creates the
 * buffer that every other method appends to, and EndDocument returns the finished text.
 * StartAnalysis writes the top bar of action buttons, either as inline images in Windows mode or
 * as a JSON menu, then opens a content div that EndAnalysis closes. StartReport and EndReport wrap
 * each chapter in headings, refresh icons and report divs, reading the Analysis and the hidden-XML
 * id that StartAnalysis stored. getRenderer picks a ViewRenderer class named in the repository and
 * instantiates it.
 */
package com.pribenia.modeling.analysis.documentrenderers;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.DocumentRenderer;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaToolkit;
import com.pribenia.toolkit.json.CommonJson;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * 
 * HTML Document Renderer
 * 
 * This class implement the DocumentRenderer interface in order to export HTML document
 */


public class HTMLDocumentRenderer implements DocumentRenderer{
	
	/**
	 * Output buffer, null until StartDocument creates it; every other method appends to it, so
	 * calling one of them before StartDocument would throw a NullPointerException.
	 */
	private StringBuffer m_document = null;
	/**
	 * Set by StartAnalysis and never cleared here; while it is null, StartReport and EndReport
	 * write nothing and getRenderer takes its generation mode from the context instead.
	 */
	private Analysis m_analysis = null;	
	/**
	 * Kept only when StartDocument gets a non-null context, and read only by getRenderer when no
	 * analysis has been set.
	 */
	private MegaCOMObject m_omContext = null;
	/**
	 * Id of the hidden div holding the analysis XML, formed as "RXML_" plus the hex id of the last
	 * chapter; StartAnalysis resets it and StartReport embeds it in refresh calls, so it stays
	 * empty when the analysis has no XML string and those calls get ''.
	 */
	private String sRXMLUID = ""; 
	
	/**
	 * Each constant pairs a key, passed to getIconVisibility to decide whether the button may
	 * appear, with a code template id that getCodeTemplate resolves into the button's tooltip
	 * text.
	 */
	private enum Icons {
		refresh("REFRESH", "~dt7KP7crI5v9[Refresh]"),
		pdf("PDF", "~IgoxBUlSAbZ0[Export PDF]"),
		rtf("RTF", "~4hoxIUlSAHc0[Export RTF]"),
		xls("XLS", "~mmYD0kJHFfHP[Excel]"),		
		save("SAVE", "~1q7KaCcrIr5A[save as report] "),
  		share("SHARE", "~cq7KuAcrI1)9[share as widget]"),
  		share_v2("SHARE_V2", "~sSQBYZpnMbhS[share as widget v2]"),
		edit("EDIT", "~GWtSVCQ0L1V7[Edit Report]"),
		print("PRINT", "~qRmhQ5h7Lr4T[Edit print layout]"),
		
		save_view("SAVE_VIEW", "~DNEgicQmMvh5[save as view]"),
		save_v2("SAVE_V2", "~lLEgDeQmMvl5[save as report v2]"),
  		browser_print("BROWSER_PRINT", "~HjP4C91hO1)K[eport]");
		
		/**
		 * Code template id resolved at render time into the tooltip shown on the button.
		 */
		private String ct="";
		public String getCT() {return ct;}
		
		/**
		 * Key looked up through getIconVisibility; it is also the constant's name in upper case.
		 */
		private String key="";
		public String getKey() {return key;}
		
		/**
		 * Stores both strings unchanged; the constants above are the only callers.
		 */
		Icons(String key, String ct){
			this.key = key;
			this.ct = ct;
		}

		
	}
	
	
	
	
	/**
	 * Every path through StartAnalysis ends by opening one content div, and this closing tag pairs
	 * with it.
	 */
	public void EndAnalysis(Object context, Object options){
		m_document.append("</div>");	
	}
	
	
	/**
	 * Returns the same buffer StartDocument handed out, turned into text; later appends would
	 * still change the buffer but not this string.
	 */
	public String EndDocument(Object context, Object options){
		return m_document.toString();
	}

	
	/**
	 * Closes the divs that StartReport opened for one chapter; it writes nothing when no analysis
	 * was started.
	 */
	public void EndReport(ReportContent in_content, Object context, Object options){		
		if(m_analysis!=null){
			// A titled chapter has a single report div (class "report", id RC_...) to close.
			if(m_analysis.hasReportTitle()){	
	    		m_document.append("</div>");
	    	}
			else if (m_analysis.getGenerationMode() != AnalysisReportToolbox.cRtfDeliverable) {
	    		m_document.append("</div>");
	    		// The extra closing tag corresponds to the outer RC_ wrapper that StartReport
	    		// writes for an untitled chapter of a multi-chapter analysis; both sides depend on
	    		// isRefreshForced being false, and this side also needs a generation time on the
	    		// content.
	    		if (!m_analysis.isSingleReport && in_content.getGenerationTime() != null && m_analysis.isRefreshForced == false)
	    			m_document.append("</div>");
	    	}				
		}		
	}


	/**
	 * Writes the analysis top bar and opens the content div, taking one of three paths: no title
	 * and not a widget; an analysis object present; or a title or widget without an analysis
	 * object. Each path collects buttons twice, as HTML in sButtons and as entries in arrayNode,
	 * so the Windows and menu renderings offer the same actions.
	 */
	@SuppressWarnings("unchecked")
	public void StartAnalysis(Object in_coeContext, Analysis in_analysis, Object opt) {		
		// Stored for StartReport, EndReport, EndAnalysis and getRenderer, which all read it later.
		m_analysis = in_analysis;
		// Chapters drive the export flags, the instant report test and the chapter id lists built
		// for the edit button.
		List<MegaObject> chapters = m_analysis.getChapters();
			
		// Export flags start false and become true only when at least one chapter allows that
		// format; bExportAllowed starts true and only the instant report test can clear it.
		boolean bXLSExport = false;
		boolean bPDFExport = false;
		boolean bRTFExport = false;
		boolean bisInstantReportV2 = false;
		boolean bExportAllowed = true;
		// The environment and toolkit obtained here are released at the end of the method; the
		// environment is also used for the Windows mode test.
		MegaRoot mr_root = m_analysis.getRoot();
		MegaCurrentEnvironment mce = mr_root.currentEnvironment();
		MegaToolkit mt = mce.toolkit();
		
		// XLS export is offered only when its icon is visible and at least one chapter has an
		// Excel export link; the loop stops at the first such chapter.
		if(m_analysis.getIconVisibility(Icons.xls.getKey())){
			for(MegaObject chapter : chapters){				
				if(AnalysisRenderingToolbox.hasExcelExportLink(chapter)){
					bXLSExport = true;
					break;
				}
			}
		}
		
		if(m_analysis.getIconVisibility(Icons.pdf.getKey())){
			for(MegaObject chapter : chapters){
				// The property is read in internal format and cast to Boolean, so a chapter whose
				// value is not a Boolean fails with a ClassCastException here; the first chapter
				// that returns true ends the loop.
				boolean pdf = (Boolean) chapter.getProp("~pTN)s)2jOjvC[le with PDF]", "Internal");			
				if(pdf){
					bPDFExport = true;
					break;
				}
			}
		}
		
		// Same test as for PDF, against the RTF property.
		if(m_analysis.getIconVisibility(Icons.rtf.getKey())){
			for(MegaObject chapter : chapters){
				boolean rtf = (Boolean) chapter.getProp("~1UN)v23jOL(C[le with RTF]", "Internal");	
				if(rtf){
					bRTFExport = true;
					break;
				}
			}
		}
				
		
		
		// The analysis counts as an instant report V2 only when it has exactly one chapter and
		// that chapter has the given id; this switches the share and save buttons to their V2
		// forms.
		if(chapters.size() == 1 && chapters.get(0).sameID("~cLXt2yTgMT83[Instant Report V2]")) {
			bisInstantReportV2 = true;
			
			// Export is turned off when there is exactly one report container and that container
			// holds exactly one graph view, for example one container with one view gives false
			// while one container with two views keeps true; the map values are copied into a list
			// just to reach the first one.
			if (m_analysis.getAllReportContainerSimpleOrGroupXML().size() == 1 
					&& new ArrayList<StudioReportV2XML.ReportContainerSimpleOrGroupXML>(m_analysis.getAllReportContainerSimpleOrGroupXML().values()).get(0).m_mReportGraphViewXML.size() == 1){
				bExportAllowed = false;
			}
		}
		
		// Empty when there is no edition object, so the JavaScript calls below then receive '' for
		// it.
		String editionId = "";
		if (m_analysis.getAnalysisEditionObject() != null)
			editionId = m_analysis.getAnalysisEditionObject().getProp("~H20000000550[_HexaIdAbs]");
		/* Top bar with buttons */
		if( (!m_analysis.hasTitle()&&!m_analysis.isWidget())){	/* No title - only the buttons are displayed in the top bar*/
			// Holds the inline image buttons used in Windows mode; its length also decides whether
			// the bar and the XML block are written.
			StringBuffer sButtons = new StringBuffer("");
			boolean bHasXML = false;
			String xml = "";
			String sFile = "";
			String objId = "";
			ObjectMapper mapper = CommonJson.getJSONObjectMapper();		
			ObjectNode menuNode = mapper.createObjectNode();		
			ArrayNode arrayNode = mapper.createArrayNode();
			// Reset so that an id from an earlier analysis on this renderer cannot leak into this
			// one.
			sRXMLUID = ""; 
			
			/* The analysis is processed as a xml string */
			if(m_analysis.getXMLAnalysisString()!=null){
				bHasXML = true;
				// Needs at least one chapter, because the last chapter's id forms the div id, e.g.
				// RXML_ followed by that chapter's hex id.
				sRXMLUID = "RXML_" + chapters.get(chapters.size()-1).getProp("~H20000000550[_HexaIdAbs]");
				// The XML is put inside an HTML comment in a hidden div, where client scripts can
				// find it by sRXMLUID; it is only written out further down when at least one
				// button exists.
				xml = "<div id=\"" + sRXMLUID + "\" style=\"visibility:hidden;display:none;\"><!--"+m_analysis.getXMLAnalysisString()+"--></div>"; 
			}
			/* The analysis is processed as a xml file */
			if(m_analysis.getXMLAnalysisFile() != null){
				// The file path is passed to save and export calls; when unset it is left as "".
				bHasXML = true;
				sFile = m_analysis.getXMLAnalysisFile();
				if(sFile==null) sFile="";	// To avoid NullPointerException
			}
			/* The analysis is processed as a specific object <HEXA> */
			if(m_analysis.getAnalysisObject()!=null){
				// A non-empty objId later suppresses the whole export and print group, which runs
				// only when objId is empty.
				bHasXML = true;
				objId = m_analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]");
			}
			// The refresh button appears only in property page mode and when its icon is visible;
			// it reloads through refreshPropertyPage().
			if(m_analysis.getGenerationMode() == AnalysisReportToolbox.cPropertyPageDeliverable&&  m_analysis.getIconVisibility(Icons.refresh.getKey())){
				sButtons.append("&nbsp;<img  title=\"" + AnalysisRenderingToolbox.getCodeTemplate(Icons.refresh.getCT(), m_analysis.getRoot()) + "\" onClick=\"refreshPropertyPage();\" " +
									"src=\"" + AnalysisRenderingToolbox.getResourceURL("roundrefresh.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()) + "\"/>");
				
				AnalysisRenderingToolbox.addButtonInMenuString(mapper, arrayNode, AnalysisRenderingToolbox.getCodeTemplate(Icons.refresh.getCT(), m_analysis.getRoot()), 
																				  AnalysisRenderingToolbox.getResourceURL("roundrefresh.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()),  
																				  "refreshPropertyPage();");
			}
			// Edit, share and save buttons need no analysis object and a mode other than RTF, HTML
			// or Advisor.
			if ( m_analysis.getAnalysisObject() == null 
				 && !((m_analysis.getGenerationMode() == AnalysisReportToolbox.cRtfDeliverable) || (m_analysis.getGenerationMode() == AnalysisReportToolbox.cHtmlDeliverable) || (m_analysis.getGenerationMode() == AnalysisReportToolbox.cAdvisorDeliverable))){
				
				// Tests bit 1 of the Report collection's Permission value: 3 (binary 11) passes
				// while 2 (binary 10) does not, so every button inside this block depends on that
				// bit.
				if ((((Short) m_analysis.getRoot().getCollectionDescription("~ezHXsMuE3fG0[Report]").getProp("Permission", "Internal")).shortValue() & 1) == 1)
				{		
					// Edit is offered only in Anywhere mode, outside widgets, with its icon
					// visible and export still allowed.
					if((m_analysis.getGenerationMode() == AnalysisReportToolbox.cAnywhereDeliverable&&!m_analysis.isWidget() && m_analysis.getIconVisibility(Icons.edit.getKey()))&&bExportAllowed){
																			
						// chapterIds collects every chapter id followed by a comma, e.g. "A," then
						// "A,B,"; templateId takes the first chapter template that exists.
						String chapterIds = "";
						String templateId = "";
						for(MegaObject chapter : chapters){
							MegaCollection chapterMacros = chapter.getCollection("~DGiRmC8A6Xh0[Macro]");	
							MegaObject macro;
							// Macro collections are 1-based, so get(1) is the only macro; in this
							// case the id gathering runs inside a try that swallows any exception,
							// after which the macro is released.
							if(chapterMacros.size()==1){
								macro = chapterMacros.get(1);
								try {									
									chapterIds = chapterIds.concat(chapter.getProp("~H20000000550[_HexaIdAbs]")).concat(",");
									if(templateId.equals("")) {
										MegaCollection chapterTemplate = chapter.getCollection("~xaoX6l8A6nC0[Report Template]");
										// get(1) on the template collection can return an object
										// that does not exist, which is why exists() is checked
										// before its id is read.
										MegaObject templateObject = chapterTemplate.get(1); 
										if (templateObject.exists()) {
											templateId = templateObject.getProp("~H20000000550[_HexaIdAbs]");
										}
									}
								}catch (Exception e) {
									/* Nothing to do ! */
								}
								macro.release();
							} else {
								// Chapters without exactly one macro give the same id and template
								// lookup, but without the try, so a failure here propagates.
								chapterIds = chapterIds.concat(chapter.getProp("~H20000000550[_HexaIdAbs]")).concat(",");
								if(templateId.equals("")) {
									MegaCollection chapterTemplate = chapter.getCollection("~xaoX6l8A6nC0[Report Template]");
									MegaObject templateObject = chapterTemplate.get(1); 
									if (templateObject.exists()) {
										templateId = templateObject.getProp("~H20000000550[_HexaIdAbs]");
									}
								}
							}		
						}
						// An existing analysis template overrides any template found on the
						// chapters.
						if (chapterIds.length() > 0){
							if (m_analysis.getAnalysisTemplateObject() != null && m_analysis.getAnalysisTemplateObject().exists()) 
								templateId = m_analysis.getAnalysisTemplateObject().getProp("~H20000000550[_HexaIdAbs]"); 
							// The edit button also needs an edition object, whose id is the first
							// argument of NAEswitchEditMode.
							if (m_analysis.getAnalysisEditionObject() != null){
								sButtons.append("&nbsp;<img  title=\"" + AnalysisRenderingToolbox.getCodeTemplate(Icons.edit.getCT(), m_analysis.getRoot()) + "\" onClick=\"NAEswitchEditMode('"+editionId+"','" + chapterIds+ "','"+templateId+"');\" " +
										"src=\"" + AnalysisRenderingToolbox.getResourceURL("reporteditmode.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()) + "\"/>");
								AnalysisRenderingToolbox.addButtonInMenuString(mapper, arrayNode, AnalysisRenderingToolbox.getCodeTemplate(Icons.edit.getCT(), m_analysis.getRoot()), 
										  									  AnalysisRenderingToolbox.getResourceURL("reporteditmode.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()), 
										  									  "NAEswitchEditMode('"+editionId+"','" + chapterIds+ "','"+templateId+"');");
							}
						
						}				
					}
					// Share buttons appear only in Anywhere mode for a single report or an
					// analysis with at most one chapter.
					if((m_analysis.getGenerationMode() == AnalysisReportToolbox.cAnywhereDeliverable) && (m_analysis.isSingleReport || m_analysis.getChapters().size() <= 1)){
						
						// The classic widget save is offered only for analyses that are not
						// instant reports V2; it passes the file, the XML div id and the edition
						// id.
						if(m_analysis.getIconVisibility(Icons.share.getKey()) && !bisInstantReportV2){																							// Allows to save a copy of the analysis as a Widget
							sButtons.append("&nbsp;<img  title=\"" + AnalysisRenderingToolbox.getCodeTemplate(Icons.share.getCT(), m_analysis.getRoot()) + "\" onClick=\"NAEWidgetSave('"+sFile+"','"+sRXMLUID+"','"+editionId+"')\" " +
									"src=\"" + AnalysisRenderingToolbox.getResourceURL("widgetsaveas.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()) + "\"/>");
							
							AnalysisRenderingToolbox.addButtonInMenuString(mapper, arrayNode, AnalysisRenderingToolbox.getCodeTemplate(Icons.share.getCT(), m_analysis.getRoot()), 
									  															  AnalysisRenderingToolbox.getResourceURL("widgetsaveas.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()), 
									  															  "NAEWidgetSave('"+sFile+"','"+sRXMLUID+"','"+editionId+"');");						
						}
						// Instant reports V2 save through NAEReportV2SaveAs, whose first argument
						// 'W', 'R' or 'V' selects the kind of copy for the widget, report and view
						// buttons.
						if(m_analysis.getIconVisibility(Icons.share_v2.getKey()) && bisInstantReportV2){																							
							sButtons.append("&nbsp;<img  title=\"" + AnalysisRenderingToolbox.getCodeTemplate(Icons.share.getCT(), m_analysis.getRoot()) + "\" onClick=\"NAEReportV2SaveAs('W','"+sRXMLUID+"','"+editionId+"')\" " +
									"src=\"" + AnalysisRenderingToolbox.getResourceURL("widgetsaveas.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()) + "\"/>");
							
							AnalysisRenderingToolbox.addButtonInMenuString(mapper, arrayNode, AnalysisRenderingToolbox.getCodeTemplate(Icons.share.getCT(), m_analysis.getRoot()), 
									 														 	  AnalysisRenderingToolbox.getResourceURL("widgetsaveas.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()), 
									 														 	  "NAEReportV2SaveAs('W','"+sRXMLUID+"','"+editionId+"');");						
						}
					}
					// The classic report save needs its icon visible and the analysis not to be an
					// instant report V2.
					if(m_analysis.getIconVisibility(Icons.save.getKey()) && !bisInstantReportV2){																														// Allows to save a copy of the analysis as a Report
						sButtons.append("&nbsp;<img  title=\"" + AnalysisRenderingToolbox.getCodeTemplate(Icons.save.getCT(), m_analysis.getRoot()) + "\" onClick=\"NAEReportSave('"+sFile+"','"+sRXMLUID+"','"+editionId+"')\" " +
								"src=\"" + AnalysisRenderingToolbox.getResourceURL("reportsaveas.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()) + "\"/>");
						
						AnalysisRenderingToolbox.addButtonInMenuString(mapper, arrayNode, AnalysisRenderingToolbox.getCodeTemplate(Icons.save.getCT(), m_analysis.getRoot()), 
									  														  AnalysisRenderingToolbox.getResourceURL("reportsaveas.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()), 
									  														  "NAEReportSave('"+sFile+"','"+sRXMLUID+"','"+editionId+"');");
					}	
					// V2 report save, shown only for instant reports V2.
					if(m_analysis.getIconVisibility(Icons.save_v2.getKey()) && bisInstantReportV2){																															// Allows to save a copy of the analysis as a Report
						sButtons.append("&nbsp;<img  title=\"" + AnalysisRenderingToolbox.getCodeTemplate(Icons.save_v2.getCT(), m_analysis.getRoot()) + "\" onClick=\"NAEReportV2SaveAs('R','"+sRXMLUID+"','"+editionId+"')\" " +
								"src=\"" + AnalysisRenderingToolbox.getResourceURL("reportsaveas.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()) + "\"/>");
						
						AnalysisRenderingToolbox.addButtonInMenuString(mapper, arrayNode, AnalysisRenderingToolbox.getCodeTemplate(Icons.save_v2.getCT(), m_analysis.getRoot()), 
										  														  AnalysisRenderingToolbox.getResourceURL("reportsaveas.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()), 
										  														  "NAEReportV2SaveAs('R','"+sRXMLUID+"','"+editionId+"');");
					}	
					
					// Saving as a view exists only for instant reports V2 and uses its own icon
					// image.
					if(m_analysis.getIconVisibility(Icons.save_view.getKey()) && bisInstantReportV2){																														// Allows to save a copy of the analysis as a View
						sButtons.append("&nbsp;<img  title=\"" + AnalysisRenderingToolbox.getCodeTemplate(Icons.save_view.getCT(), m_analysis.getRoot()) + "\" onClick=\"NAEReportV2SaveAs('V','"+sRXMLUID+"','"+editionId+"')\" " +
								"src=\"" + AnalysisRenderingToolbox.getResourceURL("reportsaveasview.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()) + "\"/>");
						
						AnalysisRenderingToolbox.addButtonInMenuString(mapper, arrayNode, AnalysisRenderingToolbox.getCodeTemplate(Icons.save_view.getCT(), m_analysis.getRoot()), 
										  														  AnalysisRenderingToolbox.getResourceURL("reportsaveasview.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()), 
										  														  "NAEReportV2SaveAs('V','"+sRXMLUID+"','"+editionId+"');");
					}	
			
				}
			}
			// Export and print buttons need a mode other than RTF or HTML, some XML source, and no
			// analysis object; because objId is then empty, the '' passed in the menu call matches
			// the objId in the image call.
			if(m_analysis.getGenerationMode() != AnalysisReportToolbox.cRtfDeliverable&&m_analysis.getGenerationMode() != AnalysisReportToolbox.cHtmlDeliverable&&bHasXML && objId.equals("")){	// Only when the analysis has XML and no analysis object
				// Each export button also needs its format flag from the chapter checks and
				// bExportAllowed; the last argument of NAEReportExport names the format.
				if (bXLSExport&&bExportAllowed){							
					sButtons.append("&nbsp;<img  title=\"" + AnalysisRenderingToolbox.getCodeTemplate(Icons.xls.getCT(), m_analysis.getRoot()) + "\" onClick=\"NAEReportExport('"+objId+"','','"+sFile+"','"+sRXMLUID+"','XLS')\" " +
							"src=\"" + AnalysisRenderingToolbox.getResourceURL("xlsexport.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()) + "\"/>");
					
					AnalysisRenderingToolbox.addButtonInMenuString(mapper, arrayNode, AnalysisRenderingToolbox.getCodeTemplate(Icons.xls.getCT(), m_analysis.getRoot()), 
									  													  AnalysisRenderingToolbox.getResourceURL("xlsexport.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()), 
									  													  "NAEReportExport('','','"+sFile+"','"+sRXMLUID+"','XLS');");				
				}
				if (bPDFExport&&bExportAllowed){
					sButtons.append("&nbsp;<img  title=\"" + AnalysisRenderingToolbox.getCodeTemplate(Icons.pdf.getCT(), m_analysis.getRoot()) + "\" onClick=\"NAEReportExport('"+objId+"','','"+sFile+"','"+sRXMLUID+"','PDF')\" " +
							"src=\"" + AnalysisRenderingToolbox.getResourceURL("pdfexport.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()) + "\"/>");
					
					AnalysisRenderingToolbox.addButtonInMenuString(mapper, arrayNode, AnalysisRenderingToolbox.getCodeTemplate(Icons.pdf.getCT(), m_analysis.getRoot()), 
									  													  AnalysisRenderingToolbox.getResourceURL("pdfexport.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()), 
									  													  "NAEReportExport('','','"+sFile+"','"+sRXMLUID+"','PDF');");
				}
				if (bRTFExport&&bExportAllowed){
					sButtons.append("&nbsp;<img  title=\"" + AnalysisRenderingToolbox.getCodeTemplate(Icons.rtf.getCT(), m_analysis.getRoot()) + "\" onClick=\"NAEReportExport('"+objId+"','','"+sFile+"','"+sRXMLUID+"','RTF')\" " +
							"src=\"" + AnalysisRenderingToolbox.getResourceURL("rtfexport.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()) + "\"/>");
					
					AnalysisRenderingToolbox.addButtonInMenuString(mapper, arrayNode, AnalysisRenderingToolbox.getCodeTemplate(Icons.rtf.getCT(), m_analysis.getRoot()), 
									  													  AnalysisRenderingToolbox.getResourceURL("rtfexport.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()), 
									  													  "NAEReportExport('','','"+sFile+"','"+sRXMLUID+"','RTF');");
				
				}
				// Browser printing is shown when there is no analysis template, when that template
				// does not exist, or when its button property is "Y".
				if(m_analysis.getIconVisibility(Icons.browser_print.getKey())) //Browser Printing
					if (m_analysis.getAnalysisTemplateObject() == null || !(m_analysis.getAnalysisTemplateObject().exists()) || m_analysis.getAnalysisTemplateObject().getProp("~7lP48X3hOD4L[int button]", "Internal").equals("Y")) {
						sButtons.append("&nbsp;<img  title=\"" + AnalysisRenderingToolbox.getCodeTemplate(Icons.browser_print.getCT(), m_analysis.getRoot()) + "\" onClick=\"window.print();\" " +
								"src=\"" + AnalysisRenderingToolbox.getResourceURL("browserprint.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()) + "\"/>");
						AnalysisRenderingToolbox.addButtonInMenuString(mapper, arrayNode, AnalysisRenderingToolbox.getCodeTemplate(Icons.browser_print.getCT(), m_analysis.getRoot()), 
									  													  AnalysisRenderingToolbox.getResourceURL("browserprint.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()), 
									  													  "window.print();");
					}
			}
			// The bar is written only if at least one button was built and the analysis is
			// clickable, so a non-clickable analysis gets neither the buttons nor the hidden XML.
			if((sButtons.length()!=0)&&!m_analysis.isNotClickable){ // only if there  is at least one button
				m_document.append("<table width=\"100%\"><tr><td align=\"left\"><p>&nbsp;</p></td><td align=\"right\">");
				// The hidden XML div goes into the right-hand cell, next to the buttons that read
				// it.
				m_document.append(xml); // only display the XML if there is a button
				
				// In Windows mode the image HTML is written as is; otherwise an empty div receives
				// a menu built from the JSON.
				if (mce.isWindowsMode())
					m_document.append(sButtons);
				else {
					// A newly generated id, turned into a string and prefixed with "ButtonMenu",
					// gives each menu its own container id.
					String analysisID = "ButtonMenu" + m_analysis.getRoot().currentEnvironment().toolkit().getStringFromID(m_analysis.getRoot().currentEnvironment().toolkit().generateID());
					m_document.append("<div id=\"" + analysisID + "\"></div>");
					menuNode.put("items", arrayNode);
					menuNode.put("id", analysisID);
					menuNode.put("text", AnalysisRenderingToolbox.getCodeTemplate("~MqCOCpckQ55J[Actions]", m_analysis.getRoot()));
					// The JSON text is escaped for JavaScript because getButtonMenuString embeds
					// it in script code.
					String buttonJson = StringEscapeUtils.escapeJavaScript(menuNode.toString());
					m_document.append(AnalysisRenderingToolbox.getButtonMenuString(buttonJson));
				}

				m_document.append("</td></tr></table>");
			}
			// The content div gets class "naecontent" only when buttons exist; a non-clickable
			// analysis also gets 5px padding on all sides.
			String sContentClass ="";
			if(sButtons.length()!=0)sContentClass ="naecontent";
			if(m_analysis.isNotClickable)
				m_document.append("<div class=\""+sContentClass+"\" style=\"padding: 5px 5px 5px 5px;\">");
			else
				m_document.append("<div class=\""+sContentClass+"\">");
		}
		else{
			// Second path: an analysis object exists, so the bar shows its name on the left and
			// actions tied to that object on the right.
			if (m_analysis.getAnalysisObject() != null) {
				ObjectMapper mapper = CommonJson.getJSONObjectMapper();
		        ObjectNode menuNode = mapper.createObjectNode();
		        ArrayNode arrayNode = mapper.createArrayNode();
				StringBuffer sButtons= new StringBuffer(); // cumulative buttons string			
				/* Top bar with buttons */
				m_document.append("<table width=\"100%\" class=\"naetopbar\"><tr><td align=\"left\">");
				// The name heading appears only outside widgets and for analyses from the
				// repository.
				if(!m_analysis.isWidget() && m_analysis.isFromRepository()) {
					String name = "";
					// A system property of "1" makes the name editable in place; otherwise a link
					// is built from the object's field with the escaped title.
					if(((String)m_analysis.getAnalysisObject().getProp("~tavGnmb7Lj0K[is Report Editable <System>]")).equals("1")){
						 name = AnalysisRenderingToolbox.getFormatedWithInPlaceEdit(m_analysis.getAnalysisObject(), "~Z20000000D60[Short Name]", (MegaCOMObject) in_coeContext,null, "HTML", "false", false);
						 m_document.append("<h1>"+ name+"</h1>");
					}else{
						name = AnalysisRenderingToolbox.getMegaObjectHTML(m_analysis.getAnalysisObject().megaField(), "~H20000000550[_HexaIdAbs]", m_analysis.getEscapedTitle(), m_analysis.getRoot(), false, (MegaCOMObject) in_coeContext);
						 m_document.append("<h1>"+ name +"</h1>");						
					}
				}
				// The report note for the analysis template opens the right-hand cell before any
				// button.
				m_document.append("</td><td align=\"right\" class=\"naebuttons\">"+AnalysisRenderingToolbox.getReportNoteHTML(m_analysis.getAnalysisTemplateObject(),(MegaCOMObject) in_coeContext));							
				
				// The same Permission bit 1 test as in the first path guards the edit button here.
				if ((((Short) m_analysis.getRoot().getCollectionDescription("~ezHXsMuE3fG0[Report]").getProp("Permission", "Internal")).shortValue() & 1) == 1) {
					if (m_analysis.getGenerationMode() == AnalysisReportToolbox.cAnywhereDeliverable&&!m_analysis.isWidget() && m_analysis.getIconVisibility(Icons.edit.getKey())) {
							String chapterIds = "";
							String templateId = "";
				 
							// Same chapter walk as in the first path: ids with trailing commas,
							// the first existing chapter template, and a swallowed exception only
							// for chapters with one macro.
							for (MegaObject chapter : chapters) {
								MegaCollection chapterMacros = chapter.getCollection("~DGiRmC8A6Xh0[Macro]");
								MegaObject macro;
								if (chapterMacros.size() == 1) {
									macro = chapterMacros.get(1);
									try {
										chapterIds = chapterIds.concat(chapter.getProp("~H20000000550[_HexaIdAbs]")).concat(",");
										if (templateId.equals("")) {
											MegaCollection chapterTemplate = chapter.getCollection("~xaoX6l8A6nC0[Report Template]");
											MegaObject templateObject = chapterTemplate.get(1);
											if (templateObject.exists()) {
												templateId = templateObject.getProp("~H20000000550[_HexaIdAbs]");
											}
										}
									}
									catch (Exception e) {
										/* Nothing to do ! */
									}
									macro.release();
								} else {
									chapterIds = chapterIds.concat(chapter.getProp("~H20000000550[_HexaIdAbs]")).concat(",");
									if (templateId.equals("")) {
										MegaCollection chapterTemplate = chapter.getCollection("~xaoX6l8A6nC0[Report Template]");
										MegaObject templateObject = chapterTemplate.get(1);
										if (templateObject.exists()) {
											templateId = templateObject.getProp("~H20000000550[_HexaIdAbs]");
										}
									}
								}
							}
				  		// An existing analysis template again overrides the template found on the
				  		// chapters.
				  		if (chapterIds.length() > 0){
							if (m_analysis.getAnalysisTemplateObject() != null && m_analysis.getAnalysisTemplateObject().exists())									
								templateId = m_analysis.getAnalysisTemplateObject().getProp("~H20000000550[_HexaIdAbs]");
						
							// Edit appears when the analysis object exists and the template id
							// differs from the fixed id written here, or whenever an edition
							// object exists; the call passes the analysis object id rather than
							// the edition id.
							if ((m_analysis.getAnalysisObject() != null && m_analysis.getAnalysisObject().exists() && !templateId.equals("F941FA1255AB39D2"))
									|| m_analysis.getAnalysisEditionObject() != null) {
									sButtons.append("&nbsp;<img  title=\"" + AnalysisRenderingToolbox.getCodeTemplate(Icons.edit.getCT(), m_analysis.getRoot()) + "\" onClick=\"NAEswitchEditMode('"+ m_analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]") + "','" + chapterIds + "','"+templateId+"');\" " +
										"src=\"" + AnalysisRenderingToolbox.getResourceURL("reporteditmode.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()) + "\"/>");
									
									AnalysisRenderingToolbox.addButtonInMenuString(mapper, arrayNode, AnalysisRenderingToolbox.getCodeTemplate(Icons.edit.getCT(), m_analysis.getRoot()), 
										  														  AnalysisRenderingToolbox.getResourceURL("reporteditmode.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()), 
										  														  "NAEswitchEditMode('"+ m_analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]") + "','" + chapterIds + "','"+templateId+"');");								
							}						
						}					
				  }
				  			
				// Editing the print layout requires that PDF export is available and that the mode
				// is not RTF.
				if(bPDFExport&&(m_analysis.getGenerationMode() != AnalysisReportToolbox.cRtfDeliverable)){
		       		if( m_analysis.getIconVisibility(Icons.print.getKey())){
		    			sButtons.append("&nbsp;<img title=\"" + AnalysisRenderingToolbox.getCodeTemplate(Icons.print.getCT(), m_analysis.getRoot()) + "\" onClick=\"NAEprintEdit('"+m_analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]")+"');\" "+
     				"src=\"" + AnalysisRenderingToolbox.getResourceURL("reportprintconf.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()) + "\"/>");
		    			
		    			AnalysisRenderingToolbox.addButtonInMenuString(mapper, arrayNode, AnalysisRenderingToolbox.getCodeTemplate(Icons.print.getCT(), m_analysis.getRoot()), 
					    														  AnalysisRenderingToolbox.getResourceURL("reportprintconf.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()), 
					    														  "NAEprintEdit('"+m_analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]")+"');");
		    		}
		    	}
		    }

			// Refresh depends on the mode: property page mode calls refreshPropertyPage(),
			// starting page mode reloads by the analysis object id, and other modes get no refresh
			// button.
			if(m_analysis.getIconVisibility(Icons.refresh.getKey())){
		  		if(m_analysis.getGenerationMode() == AnalysisReportToolbox.cPropertyPageDeliverable){
		  			sButtons.append("&nbsp;<img title=\"" + AnalysisRenderingToolbox.getCodeTemplate(Icons.refresh.getCT(), m_analysis.getRoot()) + "\" onClick=\"refreshPropertyPage();\" " +
		  					"src=\"" + AnalysisRenderingToolbox.getResourceURL("roundrefresh.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()) + "\"/>");
		  			
		  			AnalysisRenderingToolbox.addButtonInMenuString(mapper, arrayNode, AnalysisRenderingToolbox.getCodeTemplate(Icons.refresh.getCT(), m_analysis.getRoot()), 
			  																  AnalysisRenderingToolbox.getResourceURL("roundrefresh.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()),
			  																  "refreshPropertyPage();");
		  		}
		  		else if(m_analysis.getGenerationMode() == AnalysisReportToolbox.cStartingPageDeliverable){
		  			sButtons.append("&nbsp;<img title=\"" + AnalysisRenderingToolbox.getCodeTemplate(Icons.refresh.getCT(), m_analysis.getRoot()) + "\" onClick=\"NAEAnalysisReload('"+m_analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]")+"')\" " +
		  					"src=\"" + AnalysisRenderingToolbox.getResourceURL("roundrefresh.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()) + "\"/>");
		  			AnalysisRenderingToolbox.addButtonInMenuString(mapper, arrayNode, AnalysisRenderingToolbox.getCodeTemplate(Icons.refresh.getCT(), m_analysis.getRoot()), 
															  AnalysisRenderingToolbox.getResourceURL("roundrefresh.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()),
															  "NAEAnalysisReload('"+m_analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]")+"');");
		  		}
			}
			// In this path exports are keyed by the analysis object id with empty file and XML
			// arguments, and bExportAllowed is not checked.
			if ((m_analysis.getGenerationMode() != AnalysisReportToolbox.cRtfDeliverable)&&(m_analysis.getGenerationMode() != AnalysisReportToolbox.cHtmlDeliverable)){
			if (bXLSExport){							
				sButtons.append("&nbsp;<img title=\"" + AnalysisRenderingToolbox.getCodeTemplate(Icons.xls.getCT(), m_analysis.getRoot()) + "\" onClick=\"NAEReportExport('"+m_analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]")+"','','','','XLS')\" " +
						"src=\"" + AnalysisRenderingToolbox.getResourceURL("xlsexport.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()) + "\"/>");
				
				AnalysisRenderingToolbox.addButtonInMenuString(mapper, arrayNode, AnalysisRenderingToolbox.getCodeTemplate(Icons.xls.getCT(), m_analysis.getRoot()), 
																  AnalysisRenderingToolbox.getResourceURL("xlsexport.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()),
																  "NAEReportExport('"+m_analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]")+"','','','','XLS');");
				
			}
			if (bPDFExport){
				sButtons.append("&nbsp;<img title=\"" + AnalysisRenderingToolbox.getCodeTemplate(Icons.pdf.getCT(), m_analysis.getRoot()) + "\" onClick=\"NAEReportExport('"+m_analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]")+"','','','','PDF')\" " +
						"src=\"" + AnalysisRenderingToolbox.getResourceURL("pdfexport.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()) + "\"/>");
				
				AnalysisRenderingToolbox.addButtonInMenuString(mapper, arrayNode, AnalysisRenderingToolbox.getCodeTemplate(Icons.pdf.getCT(), m_analysis.getRoot()), 
															  AnalysisRenderingToolbox.getResourceURL("pdfexport.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()),
															  "NAEReportExport('"+m_analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]")+"','','','','PDF');");
			}
			if (bRTFExport){
				sButtons.append("&nbsp;<img title=\"" + AnalysisRenderingToolbox.getCodeTemplate(Icons.rtf.getCT(), m_analysis.getRoot()) + "\" onClick=\"NAEReportExport('"+m_analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]")+"','','','','RTF')\" " +
						"src=\"" + AnalysisRenderingToolbox.getResourceURL("rtfexport.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()) + "\"/>");
				
				AnalysisRenderingToolbox.addButtonInMenuString(mapper, arrayNode, AnalysisRenderingToolbox.getCodeTemplate(Icons.rtf.getCT(), m_analysis.getRoot()), 
						  													  AnalysisRenderingToolbox.getResourceURL("rtfexport.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()),
						  													  "NAEReportExport('"+m_analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]")+"','','','','RTF');");
			}
			// Same browser print rule as in the first path: no template, a missing template, or a
			// button property equal to "Y".
			if(m_analysis.getIconVisibility(Icons.browser_print.getKey())&& (m_analysis.getAnalysisTemplateObject() == null || !(m_analysis.getAnalysisTemplateObject().exists()) || m_analysis.getAnalysisTemplateObject().getProp("~7lP48X3hOD4L[int button]", "Internal").equals("Y")))//Browser Printing
			{
				sButtons.append("&nbsp;<img title=\"" + AnalysisRenderingToolbox.getCodeTemplate(Icons.browser_print.getCT(), m_analysis.getRoot()) + "\" onClick=\"window.print();\" " +
						"src=\"" + AnalysisRenderingToolbox.getResourceURL("browserprint.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()) + "\"/>");
				
				AnalysisRenderingToolbox.addButtonInMenuString(mapper, arrayNode, AnalysisRenderingToolbox.getCodeTemplate(Icons.browser_print.getCT(), m_analysis.getRoot()), 
				  													  AnalysisRenderingToolbox.getResourceURL("browserprint.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()), 
				  													  "window.print();");
			}
			}
			
			// The bar is written here even when no button was built, unlike the first path.
			if (mce.isWindowsMode()) 
				m_document.append(sButtons.toString());
			else{
				
				String analysisID = "ButtonMenu" + m_analysis.getRoot().currentEnvironment().toolkit().getStringFromID(m_analysis.getRoot().currentEnvironment().toolkit().generateID());
				
				// A span rather than a div holds the menu, inside the same right-hand cell as the
				// heading row.
				m_document.append("<span id=\"" + analysisID + "\"></span>");
				menuNode.put("items", arrayNode);
				menuNode.put("id", analysisID);
				menuNode.put("text", AnalysisRenderingToolbox.getCodeTemplate("~MqCOCpckQ55J[Actions]", m_analysis.getRoot()));				
				String buttonJson = StringEscapeUtils.escapeJavaScript(menuNode.toString());
				m_document.append(AnalysisRenderingToolbox.getButtonMenuString(buttonJson));
			}
			

			m_document.append("</td></tr></table>");
			
			m_document.append("<div class=\"naecontent\">");
			// The analysis comment follows straight after the content div opens, except in
			// widgets.
			if(!m_analysis.isWidget())m_document.append(m_analysis.getComment());
			}else{
				// Third path: a title or widget without an analysis object; the bar shows the
				// title and actions that work from the XML.
				m_document.append("<table width=\"100%\" class=\"naetopbar\"><tr><td align=\"left\">");
				// The heading appears only when the report has a title that is neither empty nor
				// just "&nbsp;".
				if(m_analysis.hasReportTitle() && m_analysis.getTitle().length() > 0 && !m_analysis.getTitle().equals("&nbsp;")) {
					m_document.append("<h1>"+ m_analysis.getEscapedTitle() +"</h1>");
				}
				m_document.append("</td><td align=\"right\" class=\"naebuttons\">");
				
				ObjectMapper mapper = CommonJson.getJSONObjectMapper();
		        ObjectNode menuNode = mapper.createObjectNode();
		        ArrayNode arrayNode = mapper.createArrayNode();
		        StringBuffer sButtons= new StringBuffer(); // cumulative buttons string
		        
		        // Reset for the same reason as in the first path.
		        sRXMLUID = "";
		        
				if(m_analysis.getXMLAnalysisString()!=null) {
					// Again needs at least one chapter for the div id.
					sRXMLUID = "RXML_" +chapters.get(chapters.size()-1).getProp("~H20000000550[_HexaIdAbs]");
					/* Re-escape the analysis title inside the XML */
					String sResultAnal = m_analysis.getXMLAnalysisString();
					// Only the text between the first <AnalysisTitle> and the next
					// </AnalysisTitle> is touched; if either tag is missing the XML is kept as it
					// is.
					int n = sResultAnal.indexOf("<AnalysisTitle>");
					if(n>-1) {
						int p = sResultAnal.indexOf("</AnalysisTitle>",n);
						if(p>-1 && p>n){
							// The start skips the 15 characters of the opening tag; for
							// "<AnalysisTitle>Say \"hi\"</AnalysisTitle>" the substring is Say
							// \"hi\".
							String substring = sResultAnal.substring(n+new String("<AnalysisTitle>").length(),p);
							// Unescaping and then re-escaping leaves already escaped text
							// unchanged and escapes raw characters, e.g. Say "hi" becomes Say
							// \"hi\"; replace() rewrites every occurrence of that text in the XML,
							// not only the one inside the tag.
							sResultAnal = sResultAnal.replace(substring, StringEscapeUtils.escapeJava(StringEscapeUtils.unescapeJava(substring)));
						}
					}
					// Unlike the first path, the hidden XML div is written whether or not any
					// button follows.
					m_document.append("<div id=\"" + sRXMLUID + "\" style=\"visibility:hidden;display:none;\"><!--"+sResultAnal +"--></div>");
				}
				// All buttons in this path are skipped in RTF and HTML modes.
				if((m_analysis.getGenerationMode() != AnalysisReportToolbox.cRtfDeliverable)&&(m_analysis.getGenerationMode() != AnalysisReportToolbox.cHtmlDeliverable)){

					String sFile = m_analysis.getXMLAnalysisFile();
					if(sFile==null) sFile="";	// To avoid NullPointerException
					
		            // This if has no braces, so the Permission bit only guards the widget-only
		            // block below; the export and print buttons after it do not depend on it.
		            if ((((Short) m_analysis.getRoot().getCollectionDescription("~ezHXsMuE3fG0[Report]").getProp("Permission", "Internal")).shortValue() & 1) == 1)
					if(!m_analysis.isWidget()){
						// Share buttons need Anywhere mode and a single report or at most one
						// chapter, as in the first path.
						if((m_analysis.getGenerationMode() == AnalysisReportToolbox.cAnywhereDeliverable) && (m_analysis.isSingleReport || m_analysis.getChapters().size() <= 1)){
							if(m_analysis.getIconVisibility(Icons.share.getKey()) && !bisInstantReportV2){										// Allows to save a copy of the analysis as a Widget
								sButtons.append("&nbsp;<img title=\"" + AnalysisRenderingToolbox.getCodeTemplate(Icons.share.getCT(), m_analysis.getRoot()) + "\" onClick=\"NAEWidgetSave('"+sFile+"','"+sRXMLUID+"','"+editionId+"')\" " +
										"src=\"" + AnalysisRenderingToolbox.getResourceURL("widgetsaveas.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()) + "\"/>");

								AnalysisRenderingToolbox.addButtonInMenuString(mapper, arrayNode, AnalysisRenderingToolbox.getCodeTemplate(Icons.share.getCT(), m_analysis.getRoot()), 
											  		  AnalysisRenderingToolbox.getResourceURL("widgetsaveas.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()), 
											  		  "NAEWidgetSave('"+sFile+"','"+sRXMLUID+"','"+editionId+"');");

							}
							if(m_analysis.getIconVisibility(Icons.share_v2.getKey()) && bisInstantReportV2){										
								sButtons.append("&nbsp;<img title=\"" + AnalysisRenderingToolbox.getCodeTemplate(Icons.share.getCT(), m_analysis.getRoot()) + "\" onClick=\"NAEReportV2SaveAs('W','"+sRXMLUID+"','"+editionId+"')\" " +
										"src=\"" + AnalysisRenderingToolbox.getResourceURL("widgetsaveas.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()) + "\"/>");

								AnalysisRenderingToolbox.addButtonInMenuString(mapper, arrayNode, AnalysisRenderingToolbox.getCodeTemplate(Icons.share.getCT(), m_analysis.getRoot()), 
											  		  AnalysisRenderingToolbox.getResourceURL("widgetsaveas.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()), 
											  		  "NAEReportV2SaveAs('W','"+sRXMLUID+"','"+editionId+"');");

							}
						}
						
						// Advisor mode offers no save buttons in this path.
						if(m_analysis.getGenerationMode() != AnalysisReportToolbox.cAdvisorDeliverable){
							if(m_analysis.getIconVisibility(Icons.save.getKey()) && !bisInstantReportV2){																						// Allows to save a copy of the analysis as a Report
							sButtons.append("&nbsp;<img title=\"" + AnalysisRenderingToolbox.getCodeTemplate(Icons.save.getCT(), m_analysis.getRoot()) + "\" onClick=\"NAEReportSave('"+sFile+"','"+sRXMLUID+"','"+editionId+"')\" " +
									"src=\"" + AnalysisRenderingToolbox.getResourceURL("reportsaveas.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()) + "\"/>");

							AnalysisRenderingToolbox.addButtonInMenuString(mapper, arrayNode, AnalysisRenderingToolbox.getCodeTemplate(Icons.save.getCT(), m_analysis.getRoot()), 
											  																	  AnalysisRenderingToolbox.getResourceURL("reportsaveas.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()), 
											  																	  "NAEReportSave('"+sFile+"','"+sRXMLUID+"','"+editionId+"');");
							}if(m_analysis.getIconVisibility(Icons.save_v2.getKey()) && bisInstantReportV2){																						// Allows to save a copy of the analysis as a Report
							sButtons.append("&nbsp;<img title=\"" + AnalysisRenderingToolbox.getCodeTemplate(Icons.save_v2.getCT(), m_analysis.getRoot()) + "\" onClick=\"NAEReportV2SaveAs('R','"+sRXMLUID+"','"+editionId+"')\" " +
									"src=\"" + AnalysisRenderingToolbox.getResourceURL("reportsaveas.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()) + "\"/>");

							AnalysisRenderingToolbox.addButtonInMenuString(mapper, arrayNode, AnalysisRenderingToolbox.getCodeTemplate(Icons.save_v2.getCT(), m_analysis.getRoot()), 
											  																	  AnalysisRenderingToolbox.getResourceURL("reportsaveas.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()), 
											  																	  "NAEReportV2SaveAs('R','"+sRXMLUID+"','"+editionId+"');");
							}
							if(m_analysis.getIconVisibility(Icons.save_view.getKey()) && bisInstantReportV2){																						// Allows to save a copy of the analysis as a View
							sButtons.append("&nbsp;<img title=\"" + AnalysisRenderingToolbox.getCodeTemplate(Icons.save_view.getCT(), m_analysis.getRoot()) + "\" onClick=\"NAEReportV2SaveAs('V','"+sRXMLUID+"','"+editionId+"')\" " +
									"src=\"" + AnalysisRenderingToolbox.getResourceURL("reportsaveasview.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()) + "\"/>");

							AnalysisRenderingToolbox.addButtonInMenuString(mapper, arrayNode, AnalysisRenderingToolbox.getCodeTemplate(Icons.save_view.getCT(), m_analysis.getRoot()), 
											  																	  AnalysisRenderingToolbox.getResourceURL("reportsaveasview.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()), 
											  																	  "NAEReportV2SaveAs('V','"+sRXMLUID+"','"+editionId+"');");
							}
						}
					}
					
					// Exports here work from the XML file and div id, each needing its format flag
					// and bExportAllowed.
					if(bXLSExport&&bExportAllowed){
						sButtons.append("&nbsp;<img title=\"" + AnalysisRenderingToolbox.getCodeTemplate(Icons.xls.getCT(), m_analysis.getRoot()) + "\" onClick=\"NAEReportExport('','','"+sFile+"','"+sRXMLUID+"','XLS')\" " +
								"src=\"" + AnalysisRenderingToolbox.getResourceURL("xlsexport.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()) + "\"/>");
						
						AnalysisRenderingToolbox.addButtonInMenuString(mapper, arrayNode, AnalysisRenderingToolbox.getCodeTemplate(Icons.xls.getCT(), m_analysis.getRoot()), 
								  																	  AnalysisRenderingToolbox.getResourceURL("xlsexport.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()), 
								  																	  "NAEReportExport('','','"+sFile+"','"+sRXMLUID+"','XLS');");
						
					}			
					if(bPDFExport&&bExportAllowed){
						sButtons.append("&nbsp;<img title=\"" + AnalysisRenderingToolbox.getCodeTemplate(Icons.pdf.getCT(), m_analysis.getRoot()) + "\" onClick=\"NAEReportExport('','','"+sFile+"','"+sRXMLUID+"','PDF')\" " +
								"src=\"" + AnalysisRenderingToolbox.getResourceURL("pdfexport.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()) + "\"/>");
						
						AnalysisRenderingToolbox.addButtonInMenuString(mapper, arrayNode, AnalysisRenderingToolbox.getCodeTemplate(Icons.pdf.getCT(), m_analysis.getRoot()), 
								  																	  AnalysisRenderingToolbox.getResourceURL("pdfexport.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()), 
								  																	  "NAEReportExport('','','"+sFile+"','"+sRXMLUID+"','PDF');");
					}
					if(bRTFExport&&bExportAllowed){
						sButtons.append("&nbsp;<img title=\"" + AnalysisRenderingToolbox.getCodeTemplate(Icons.rtf.getCT(), m_analysis.getRoot()) + "\" onClick=\"NAEReportExport('','','"+sFile+"','"+sRXMLUID+"','RTF')\" " +
								"src=\"" + AnalysisRenderingToolbox.getResourceURL("rtfexport.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()) + "\"/>");
						
						AnalysisRenderingToolbox.addButtonInMenuString(mapper, arrayNode, AnalysisRenderingToolbox.getCodeTemplate(Icons.rtf.getCT(), m_analysis.getRoot()), 
								  																	  AnalysisRenderingToolbox.getResourceURL("rtfexport.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()), 
								  																	  "NAEReportExport('','','"+sFile+"','"+sRXMLUID+"','RTF');");
					}
					// Same browser print rule as in the other paths.
					if(m_analysis.getIconVisibility(Icons.browser_print.getKey())) //Browser Printing
					{			
						if (m_analysis.getAnalysisTemplateObject() == null || !(m_analysis.getAnalysisTemplateObject().exists()) || m_analysis.getAnalysisTemplateObject().getProp("~7lP48X3hOD4L[int button]", "Internal").equals("Y")) {
							sButtons.append("&nbsp;<img title=\"" + AnalysisRenderingToolbox.getCodeTemplate(Icons.browser_print.getCT(), m_analysis.getRoot()) + "\" onClick=\"window.print();\" " +
									"src=\"" + AnalysisRenderingToolbox.getResourceURL("browserprint.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()) + "\"/>");
							
							AnalysisRenderingToolbox.addButtonInMenuString(mapper, arrayNode, AnalysisRenderingToolbox.getCodeTemplate(Icons.browser_print.getCT(), m_analysis.getRoot()), 
								  																	  AnalysisRenderingToolbox.getResourceURL("browserprint.png", (MegaCOMObject) in_coeContext, m_analysis.getRoot()), 
								  																	  "window.print();");
						}
					}	
				}


				// As in the second path, the button area is written even when it is empty.
				if (mce.isWindowsMode())
					m_document.append(sButtons.toString());
				else {
					String analysisID = "ButtonMenu" + m_analysis.getRoot().currentEnvironment().toolkit().getStringFromID(m_analysis.getRoot().currentEnvironment().toolkit().generateID());
					m_document.append("<div id=\"" + analysisID + "\"></div>");
					menuNode.put("items", arrayNode);
					menuNode.put("id", analysisID);
					menuNode.put("text", AnalysisRenderingToolbox.getCodeTemplate("~MqCOCpckQ55J[Actions]", m_analysis.getRoot()));				
					String buttonJson = StringEscapeUtils.escapeJavaScript(menuNode.toString());
					m_document.append(AnalysisRenderingToolbox.getButtonMenuString(buttonJson));
				}
				
				
				m_document.append("</td></tr></table>");
				m_document.append("<div class=\"naecontent\">");
			}
		}
		// Releases the environment and toolkit obtained at the start, after all three paths.
		mce.release();
		mt.release();
	}
	

	
	
	/**
	 * Starts a new document: any earlier buffer is replaced by one holding a single newline, and
	 * that buffer is returned to the caller.
	 */
	public Object StartDocument(Object context, Object options){
	
		m_document = new StringBuffer("\n"); 
		// A null context leaves any earlier m_omContext in place.
		if(context!=null)m_omContext = (MegaCOMObject)context;
		return m_document;
	}
	

	/**
	 * Writes the opening of one chapter: its heading, date, refresh controls and the report div
	 * that EndReport closes; with no analysis started it writes nothing.
	 */
	public void StartReport(ReportContent in_content, Object in_coeContext, MegaObject obj, Object opt){
				
		if(m_analysis!=null){	// Analysis mode

			// The chapter's hex id names the anchor and the SCR_ and RC_ elements.
			String strObjID = obj.getProp("~H20000000550[_HexaIdAbs]");
			// Multi-chapter analyses get a heading or a date bar; single-chapter ones only get the
			// widget bar further down.
			if(!m_analysis.isSingleReport){	// Multi Chapter Analysis

				if(m_analysis.hasReportTitle()){
					String chapterGUIName = "";
					
					// From the repository, the name of the linked relationship object is tried
					// first.
					if(m_analysis.isFromRepository()){
						MegaObject report = obj.getRelationship();
						if(report.exists())
							chapterGUIName = report.getProp("~hXFYOdOKsC00[Name]");
					}
	
					// Fallback chain: a name shorter than one character gives the code template; a
					// template shorter than two characters, such as "x", gives _GUIName; an empty
					// _GUIName gives Short Name.
					if(chapterGUIName.length() < 1){
						chapterGUIName = AnalysisRenderingToolbox.getCodeTemplate(in_content.getCodeTemplateID(), obj.getRoot());
						if(chapterGUIName.length() < 2){										
							chapterGUIName = obj.getProp("~hXFYOdOKsC00[_GUIName]");
							if(chapterGUIName.length()==0){
								chapterGUIName = obj.getProp("~Z20000000D60[Short Name]");
							}
						}
					}
					
					// The chapter number for the next level comes first, then the HTML-escaped
					// name.
					String strName = m_analysis.getNumbering(m_analysis.getLevel()+1)+ StringEscapeUtils.escapeHtml(chapterGUIName);
					
					// From the repository the analysis object id is appended, e.g. chapter A1 in
					// analysis B2 gives "A1_B2", so the same chapter in two analyses gets distinct
					// element ids.
					String repId = strObjID;
					if(m_analysis.isFromRepository()) repId = repId+"_"+m_analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]");

					String htmlClass = "";
					// Only a chapter with this exact fixed id gets the analysisinput class on its
					// heading.
					if (strObjID.equals("47D547FB463B0016"))
						htmlClass = " class=\"analysisinput\""; 
					
					// Outside RTF the heading holds an anchor plus a clickable span that calls
					// NAEHide with the chapter id, preceded by an icon image.
					if (m_analysis.getGenerationMode() != AnalysisReportToolbox.cRtfDeliverable) {
						// The heading level is the analysis level plus one, e.g. level 1 gives an
						// h2 element.
						m_document.append("<br/><table width=\"100%\"><tr><td align=\"left\"><h"+(m_analysis.getLevel()+1)+htmlClass+">" +
							"<a name=\"" + strObjID + "\"></a>" +
							"<span id=\"SH_"+repId+"\" style=\"cursor:pointer\" onClick=\"NAEHide('"+obj.getProp("~H20000000550[_HexaIdAbs]")+"')\"><img src=\"" +
							AnalysisRenderingToolbox.getResourceURL("analysis_closereport.gif", (MegaCOMObject) in_coeContext, obj.getRoot())+"\"/> "+
							strName+"</span>" +
							"</h"+(m_analysis.getLevel()+1)+">");
						
						String strStyle = "";
						// A non-clickable analysis floats the date span to the right.
						if(m_analysis.isNotClickable)strStyle = " style=\"float: right;\"";
						m_document.append("<span id=\"SCR_"+strObjID+"\"" + strStyle +">");

	        			// The date and duration span is added only when a value exists and no
	        			// refresh is forced; the SCR_ span is closed in either case.
	        			String sDateDuration = m_analysis.chapterGenerationDateAndDuration(obj, m_analysis.getRoot().currentEnvironment());
	        			if(sDateDuration != null && m_analysis.isRefreshForced == false){
	        				String sHTML = "<span id=\"GDD_"+repId+"\">"+sDateDuration+"</span>";
	   						m_document.append(sHTML);
	        			} 
	        			m_document.append("</span>");
	        			m_document.append("</td>");
					} else
						m_document.append("<br/><table width=\"100%\"><tr><td align=\"left\"><h"+(m_analysis.getLevel()+1)+htmlClass+">" +
								strName+"</h"+(m_analysis.getLevel()+1)+"></td>");
	        		m_document.append("<td align=\"right\">");
	        		// Read here and tested further down: a value of "1" hides the Excel export
	        		// link.
	        		String RemoveChapterButton = obj.getRoot().currentEnvironment().getUserOption("Report", "Remove chapter buttons");
	        		
	        		m_document.append(AnalysisRenderingToolbox.getReportNoteHTML(obj,(MegaCOMObject) in_coeContext));
					// A refresh icon is written only outside Advisor, HTML and RTF modes, and only
					// when the analysis is clickable.
					if( m_analysis.getGenerationMode() != AnalysisReportToolbox.cAdvisorDeliverable&& (m_analysis.getGenerationMode() != AnalysisReportToolbox.cHtmlDeliverable)&& m_analysis.getGenerationMode() != AnalysisReportToolbox.cRtfDeliverable && !m_analysis.isNotClickable){
	        			// Repository analyses outside Anywhere mode refresh by chapter and
	        			// analysis ids; repository analyses in Anywhere mode get no icon at all.
	        			if(m_analysis.getGenerationMode() != AnalysisReportToolbox.cAnywhereDeliverable&&m_analysis.isFromRepository()){
	                         m_document.append("<img style=\"cursor:pointer\" onClick=\"NAEDisplayReport('"+strObjID+"','"+m_analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]")+"','true','"+m_analysis.getWidth()+"','"+m_analysis.getHeight()+"')\" src=\"" + AnalysisRenderingToolbox.getResourceURL("roundrefresh.png", (MegaCOMObject) in_coeContext, obj.getRoot()) + "\"/>");
	        			}
	        			else if (m_analysis.isFromRepository()==false){
	        				List<MegaObject> chapters = m_analysis.getChapters();
	        				String chapterIds = "";
	        				String templateId = "";
	        				// The analysis template id is used when it exists; otherwise the
	        				// chapter walk looks for the first chapter template.
	        				if (m_analysis.getAnalysisTemplateObject() != null && m_analysis.getAnalysisTemplateObject().exists())
	        					templateId = m_analysis.getAnalysisTemplateObject().getProp("~H20000000550[_HexaIdAbs]");
	        				
	        				if (templateId.equals(""))
	        					for(MegaObject chapter : chapters){
	        						MegaCollection chapterMacros = chapter.getCollection("~DGiRmC8A6Xh0[Macro]");	
	        						MegaObject macro;
			    					if(chapterMacros.size()==1){
			    						macro = chapterMacros.get(1);		    						
			    						try {
			    							chapterIds = chapterIds.concat(chapter.getProp("~H20000000550[_HexaIdAbs]")).concat(",");
			    							if(templateId.equals("")) {
												MegaCollection chapterTemplate = chapter.getCollection("~xaoX6l8A6nC0[Report Template]");
												MegaObject templateObject = chapterTemplate.get(1); 
												if (templateObject.exists()) {
													templateId = templateObject.getProp("~H20000000550[_HexaIdAbs]");
												}
			    							}
										} catch (Exception e) {
										}
			    						macro.release();
			    					} else {
			    						chapterIds = chapterIds.concat(chapter.getProp("~H20000000550[_HexaIdAbs]")).concat(",");
			    						if(templateId.equals("")) {
		    								MegaCollection chapterTemplate = chapter.getCollection("~xaoX6l8A6nC0[Report Template]");
		    								MegaObject templateObject = chapterTemplate.get(1); 
		    								if (templateObject.exists()) {
		    									templateId = templateObject.getProp("~H20000000550[_HexaIdAbs]");
		    								}
		    							}
			    					}	        	    	            
			    	        	}
	        				
	        				String editionId = "";
	        				if (m_analysis.getAnalysisEditionObject() != null)
	        					editionId = m_analysis.getAnalysisEditionObject().getProp("~H20000000550[_HexaIdAbs]");
	        				// The refresh call passes the hidden XML div id, the chapter id, the
	        				// edition and template ids, the size of the analysis, and a translated
	        				// wait message.
	        				m_document.append("<img style=\"cursor:pointer\" onClick=\"NAEDisplayReportFromXML('"+sRXMLUID+"','"+strObjID+"','"+editionId+"','"+templateId+"','true','"+m_analysis.getWidth()+"','"+m_analysis.getHeight()+"','"+AnalysisRenderingToolbox.getCodeTemplate("~ecfAPGeSIDLC[Please wait]", obj.getRoot())+"')\" src=\"" + AnalysisRenderingToolbox.getResourceURL("roundrefresh.png", (MegaCOMObject) in_coeContext, obj.getRoot()) + "\"/>");
	        			}
	        		}
	        		// Parametrization controls for the chapter follow in the same cell.
	        		m_document.append(AnalysisRenderingToolbox.getReportParametrization(obj, m_analysis.getAnalysisObject(), (MegaCOMObject) in_coeContext));
	        		
	        		if(!RemoveChapterButton.equals("1"))
	        			m_document.append(AnalysisRenderingToolbox.getExcelExportLink(obj, m_analysis, (MegaCOMObject) in_coeContext));
					m_document.append("</td></tr></table>");
										
					// Chapter comments are shown only for repository analyses and unless the user
					// option is "1"; the editable flag chooses an editable comment or a read-only
					// one.
					if(!obj.getRoot().currentEnvironment().getUserOption("Report", "Remove chapter comments").equals("1"))					
						if(m_analysis.isFromRepository()){
							if(((String)m_analysis.getAnalysisObject().getProp("~tavGnmb7Lj0K[is Report Editable <System>]")).equals("1")){
								m_document.append(AnalysisRenderingToolbox.getFormatedLinkCommentWithEdit(obj, (MegaCOMObject) in_coeContext, "HTML"));
							}else{
								m_document.append(AnalysisRenderingToolbox.getMegaObjectHTML((String)obj.invokeFunction("getPath",new Object[]{}), "~C3cm9FyluS20[Link Comment]", null, m_analysis.getRoot(), false, (MegaCOMObject) in_coeContext));
							}						
						}
					m_document.append("<br/>");      		
					// EndReport closes this div through its titled branch.
					m_document.append("<div class=\"report\" id=\"RC_"+repId+"\">");	        		
				}
				else if( m_analysis.getGenerationMode() != AnalysisReportToolbox.cRtfDeliverable){
					String sDateDuration = m_analysis.chapterGenerationDateAndDuration(obj, m_analysis.getRoot().currentEnvironment());
					if(sDateDuration != null && m_analysis.isRefreshForced == false){
						// Same template search as above, without collecting chapter ids.
						List<MegaObject> chapters = m_analysis.getChapters();
						String templateId = "";
						if (m_analysis.getAnalysisTemplateObject() != null && m_analysis.getAnalysisTemplateObject().exists())
							templateId = m_analysis.getAnalysisTemplateObject().getProp("~H20000000550[_HexaIdAbs]");
						if (templateId.equals(""))
									for(MegaObject chapter : chapters){
										MegaCollection chapterMacros = chapter.getCollection("~DGiRmC8A6Xh0[Macro]");	
										MegaObject macro;
				    					if(chapterMacros.size()==1){
				    						macro = chapterMacros.get(1);
				    						try {
				    								if(templateId.equals("")) {
				    									MegaCollection chapterTemplate = chapter.getCollection("~xaoX6l8A6nC0[Report Template]");
				    									MegaObject templateObject = chapterTemplate.get(1); 
				    									if (templateObject.exists()) {
				    										templateId = templateObject.getProp("~H20000000550[_HexaIdAbs]");
				    									}
				    								}
				    						} catch (Exception e) {
											}
				    						macro.release();
				    					} else {
				    						if(templateId.equals("")) {
	        									MegaCollection chapterTemplate = chapter.getCollection("~xaoX6l8A6nC0[Report Template]");
	        									MegaObject templateObject = chapterTemplate.get(1); 
	        									if (templateObject.exists()) {
	        										templateId = templateObject.getProp("~H20000000550[_HexaIdAbs]");
	        									}
	        								}
				    					}
				    	        	}
								
						String editionId = "";
						if (m_analysis.getAnalysisEditionObject() != null)
							editionId = m_analysis.getAnalysisEditionObject().getProp("~H20000000550[_HexaIdAbs]");
						// Outer wrapper named after the chapter id; EndReport's second closing tag
						// corresponds to it.
						m_document.append("<div id=\"RC_"+strObjID+"\">");
						// While a single chapter is being refreshed the date span is left out,
						// because only the chapter body is rebuilt.
						if(m_analysis.isRefreshReportChapter()==false){
								String strStyle = "";
								if(m_analysis.isNotClickable)strStyle = " style=\"float: right;\"";
								m_document.append("<span id=\"SCR_"+strObjID+"\""+ strStyle+ ">");
								// Here the GDD_ span is named after the XML div id rather than the
								// chapter id.
								String sHTML = "<span id=\"GDD_"+sRXMLUID+"\">"+sDateDuration+"</span>";
			   					m_document.append(sHTML);
			   					m_document.append("</span>");

						}
						// The refresh icon is written only for clickable analyses and uses the
						// same XML-based call as the titled branch.
						if(m_analysis.isNotClickable==false)
							m_document.append("<img style=\"cursor:pointer\" onClick=\"NAEDisplayReportFromXML('"+sRXMLUID+"','"+strObjID+"','"+editionId+"','"+templateId+"','true','"+m_analysis.getWidth()+"','"+m_analysis.getHeight()+"','"+AnalysisRenderingToolbox.getCodeTemplate("~ecfAPGeSIDLC[Please wait]", obj.getRoot())+"')\" src=\"" + AnalysisRenderingToolbox.getResourceURL("roundrefresh.png", (MegaCOMObject) in_coeContext, obj.getRoot()) + "\"/>");
						m_document.append("<br/>");
						// The inner report div is also named after the XML div id.
						m_document.append("<div class=\"report\" id=\"RC_"+sRXMLUID+"\">");
					}					
				}
			}else{ // Single Chapter Analysis
				// A single chapter gets output only in widget mode outside RTF, and only when a
				// date exists and no refresh is forced.
				if(m_analysis.isWidget() && m_analysis.getGenerationMode() != AnalysisReportToolbox.cRtfDeliverable){
					String sDateDuration = m_analysis.chapterGenerationDateAndDuration(obj, m_analysis.getRoot().currentEnvironment());
					if(sDateDuration != null && m_analysis.isRefreshForced == false){	// Single chapter widget: only the generation date and a refresh icon
					
						String repId = strObjID;
						// Same composite id as the titled branch, e.g. "A1_B2" for a repository
						// analysis.
						if(m_analysis.isFromRepository()) repId = repId+"_"+m_analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]");
						
						String strStyle = "";
						if(m_analysis.isNotClickable)strStyle = " style=\"float: right;\"";
						String sHTML = "<span id=\"GDD_"+repId+"\""+ strStyle+ ">"+sDateDuration+"</span>";	// Chapter generation date

						m_document.append(sHTML);	
						// Reads the analysis object id without a null check, so this branch relies
						// on that object being set for widgets that show a date.
						m_document.append("<img style=\"cursor:pointer\" onClick=\"NAEDisplayReport('"+strObjID+"','"+m_analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]")+"','true','"+m_analysis.getWidth()+"','"+m_analysis.getHeight()+"')\"  src=\"" + AnalysisRenderingToolbox.getResourceURL("roundrefresh.png", (MegaCOMObject) in_coeContext, obj.getRoot()) + "\"/>");	// Refresh Icon
						m_document.append("<br/>");
						// EndReport closes this div when the analysis has a report title or when
						// the mode is not RTF.
						m_document.append("<div class=\"report\" id=\"RC_"+repId+"\">");
					}
				}
			}
		}
	}
	

	
	/**
	|| Return the instance of <code>ViewRenderer</code> that renders the given graphic representation type.
	**/
	public ViewRenderer getRenderer(String format, MegaRoot root){
		
		// Stays null unless a matching renderer is found; any of the listed reflection exceptions
		// also yields null.
		ViewRenderer renderer = null;
		try {
			// The format string selects the graphic representation type from the root collection
			// by name.
			MegaCollection graphicRepresentationTypes = root.getCollection("~Lw093IopB9A0[Type de representation graphique]");
			MegaObject graphicRepresentationType = graphicRepresentationTypes.get(format);
			// The collection is released at once; the chosen type is released on every return path
			// that follows.
			graphicRepresentationTypes.release();
			if(graphicRepresentationType.exists()) {
				MegaCollection rendererTypes = graphicRepresentationType.getCollection("~(w09qTopBLj0[Renderer]");
				// Property page mode is the default when neither an analysis nor a stored context
				// can supply the mode.
				short generationMode = AnalysisReportToolbox.cPropertyPageDeliverable;
				if(m_analysis!=null)generationMode = m_analysis.getGenerationMode();
				else if(m_omContext!=null)generationMode = AnalysisRenderingToolbox.getGenerationMode(m_omContext);
				
				// Only Anywhere mode with isUseExtJs returning true looks first for a renderer
				// whose output format is "D"; every other case goes straight to the "H" search.
				if(generationMode == AnalysisReportToolbox.cAnywhereDeliverable){
					if(AnalysisRenderingToolbox.isUseExtJs(root)){
						// Renderer collections are 1-based, so the loop runs from 1 up to and
						// including size().
						for(int i = 1; i<=rendererTypes.size(); i++) {
							MegaObject rendererType = rendererTypes.get(i);
							if(((String)rendererType.getProp("~ou09XIopB1I0[Output Format]", "Internal")).equals("D")){									
								MegaCollection implementingObjects = rendererType.getCollection("~su09pMopB1X0[implemented by]");
								MegaObject implementingObject = implementingObjects.get(1);							
								// The first implementing object supplies the factory class name.
								String factoryfullclassName = implementingObject.getProp("~wQjFw3qYoyA0[_ObjectFactory]"); 
								// Takes the text after the first colon and turns slashes into
								// dots, e.g. "x:com/a/B" gives "com.a.B"; a value without a colon
								// throws ArrayIndexOutOfBoundsException, which is not among the
								// caught exceptions.
								String factoryclassName = factoryfullclassName.split(":")[1].replace('/', '.');
								// All held objects are released before the class is instantiated,
								// because the method returns right after.
								implementingObject.release();
								implementingObjects.release();
								rendererType.release();
								rendererTypes.release();
								graphicRepresentationType.release();
								
								// The class is loaded through AnalysisSingleton.getNamedClass and
								// created with its no-argument constructor; a class that is not a
								// ViewRenderer would fail the cast.
								renderer = (ViewRenderer)AnalysisSingleton.getNamedClass(factoryclassName).newInstance();
								return renderer;
							}
							// A renderer type that does not match is released before the next
							// index is read.
							rendererType.release();
						}
					}
				}
				// Fallback search for output format "H", reached when the "D" search is skipped or
				// finds no match.
				for(int i = 1; i<=rendererTypes.size(); i++) {
					MegaObject rendererType = rendererTypes.get(i);
					if(((String)rendererType.getProp("~ou09XIopB1I0[Output Format]", "Internal")).equals("H")){
						MegaCollection implementingObjects = rendererType.getCollection("~su09pMopB1X0[implemented by]");
						MegaObject implementingObject = implementingObjects.get(1);
						String factoryfullclassName = implementingObject.getProp("~wQjFw3qYoyA0[_ObjectFactory]");
						String factoryclassName = factoryfullclassName.split(":")[1].replace('/', '.');
						implementingObject.release();
						implementingObjects.release();
						rendererType.release();
						rendererTypes.release();
						graphicRepresentationType.release();
						renderer = (ViewRenderer)AnalysisSingleton.getNamedClass(factoryclassName).newInstance();
						return renderer;
					}
					rendererType.release();
				}	
				
				// Reached only when no renderer type matched.
				rendererTypes.release();
			}
			// Also reached when the graphic representation type does not exist, giving null.
			graphicRepresentationType.release();
		 }
		 catch (	InstantiationException | IllegalAccessException | SecurityException | IllegalArgumentException | InvocationTargetException e) {
			// Instantiation and access failures are reported as a null renderer rather than
			// thrown.
			return null;
		 }
		// Null here means no renderer type matched the output formats searched.
		return renderer;
	}
	
	
}
