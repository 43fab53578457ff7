/*
 * Renders a one-dimension analysis view as a project Gantt chart. Generate gathers the Project
 * objects behind the view's items, widens them through parent and step links, and splits them into
 * dated projects (sorted by start date into lProjectForGantt) and undated ones. It then builds an
 * AnyGantt XML DOM: createBaseXML first, then addProject and addSubProject tasks, then
 * addConnectors. RTF and HTML deliverables show that DOM as an image; other modes emit script that
 * feeds the escaped XML to an AnyGantt object, plus an editable list of missing dates. The
 * instance fields strWindate, bDisplaySublines, lProjectForGantt and bOneProjectToDisplay carry
 * state between these steps, so strWindate must be set before createBaseXML runs.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.extraction.ExtractionPath;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.sun.org.apache.xerces.internal.dom.DOMImplementationImpl;
import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class projectganttHTMLRenderer implements ViewRenderer
{
	/**
	 * Macro looked up by getDateFormated, which calls its getDDMMYYYYdate function and then
	 * releases it.
	 */
	final static public String rMacroDateUtilities = "~2ElMMg7V9160[Date.Utilities]";

	/* Calc */
	final static public String rShortName            = "~Z20000000D60[Short Name]";
	/**
	 * Each task id is built as "T_" plus this value, and the same value is stored in the task's
	 * hexaidabs attribute; addConnectors reads it back to reload the object.
	 */
	final static public String rHexaIdAbs            = "~H20000000550[_HexaIdAbs]";

	/* Type Project */	
	final static public String rProject             = "~qekPESs3iG30[Project]";
	/**
	 * Both dates are read in two forms: "Display", where an empty string marks a missing date, and
	 * "Internal", which is cast to Date for sorting and for the task attributes.
	 */
	final static public String rProjectStartDate    = "~25EzgJFKz800[Start date]";  
	final static public String rProjectEndDate      = "~3TMFfy3AEXOE[End date]";  
	final static public String rProgressPercentage  = "~4qTTpSNftm20[Progress Percentage]";
	/**
	 * Step links feed orderSubProjects and the extraction path in getAllProjects. Parent links
	 * decide whether addProject skips a project, and Next Project links produce connectors.
	 */
	final static public String rProjectStep         = "~GfkPESs3i050[Project Step]";
	final static public String rParentProject       = "~CfkPESs3im40[Parent Project]";
	final static public String rNextProject         = "~htTTpSNftC10[Next Project]";  
	final static public String rPreviousProject     = "~gtTTpSNft810[Previous Project]";
	
	final static public String rTemporaryTaskID     = "FFFFFFFFFFFFFFFF";
	/**
	 * Uses the same "T_" prefix that addProject puts in front of every top-level task id.
	 */
	final static public String rTemporaryTask       = "T_"+rTemporaryTaskID;
	
	/**
	 * These names are defined once in the styles section by createBaseXML, and every task and
	 * connector names them in its style attribute, so both places must spell them the same way.
	 */
	final static public String rDefaultTaskStyle         = "Default_Task_Style";
	final static public String rDefaultConnectorStyle    = "Default_Connector_Style";

	final static public String rEffective           	 = "1";
	final static public String rProposed           		 = "0.2";	
	
	/* Column name width */
	final static public int rNameSize           = 200;	
	
	/* Column Start date width */
	final static public int rStartDateSize      = 90;

	/* Column End date width */
	final static public int rEndDateSize        = 90;	
	
	/* Additional size for scroll bar */
	final static public int rDataGridAdditionalSize = 15;
	
	/* Height of one line */
	final static public int rLineHeight =  25;
	
	/* Height of the chart bar */
	final static public int rItemHeight =  20;
	
	/* Padding between 2 bars */
	final static public double rItemPadding = 2.5;
	
	/* Max Height of chart div */
	final static public int rChartMaxHeight = 1000;
	
	/* Min Height of chart div */
	final static public int rChartMinHeight = 75;
	
	/* Additional Height for the timeline header */
	final static public int rAdditionalHeight = 100;
	
	/**
	 * Relative paths resolved through getResourceURL. In advisor mode they first get
	 * rPrefixForDynamic, which turns them into "script/AnyGantt/swf/AnyGantt.swf" and
	 * "script/AnyGantt/swf/Preloader.swf".
	 */
	final static public String rAnyGanttSWF    = "AnyGantt/swf/AnyGantt.swf";
	final static public String rPreloaderSWF = "AnyGantt/swf/Preloader.swf";
	
	final static public String rPrefixForDynamic = "script/";

	/**
	 * Set by every Generate call from the view parameter "Display of Sublines". The exact value
	 * "Yes" turns it on. addProject reads it to nest project steps and to skip projects whose
	 * parent is already charted.
	 */
	public boolean bDisplaySublines;

	/**
	 * Element ids of the "missing dates" title and its list; both are passed to toggleList in the
	 * generated onclick handler.
	 */
	public int iTitleID = 99999999;
	public int iListeID = 11111111;
	
	/**
	 * Set to true by addProject as soon as one top-level task is written. Generate writes the
	 * script chart only when it is true.
	 */
	public boolean bOneProjectToDisplay = false;	
	
	/**
	 * Dated projects in start-date order. addProject also searches this list to find out whether a
	 * project's parent is charted.
	 */
	public List<MegaObject> lProjectForGantt = new ArrayList<MegaObject>();	
	
	/**
	 * Lower-cased locale "windate" string. The tooltip and grid date formats are derived from it,
	 * so it must hold a value before createBaseXML builds the styles.
	 */
	public String strWindate = "";
	/**
	 * Generates for the entire collection the html list
	 */
	@Override
	public boolean Generate(Object oRGenerated,ReportContent oReportContent, Item oItem,MegaCOMObject oViewDef,Object oContext,MegaRoot oRoot)
	{
		// Stays false unless the item is a View whose dataset has exactly one dimension; in that
		// case it becomes true at the end even when the chart is empty.
		boolean					result = false;
		short					iGenerationMode;
		Dataset					oDataset;
		Dimension				oDimension;
		StringBuffer			oStringBuffer;
		Document				oXMLDoc;
		String  				strId;
		String					strXML;
		String					strDivID;
		String					strHead = "";
		String					strFooter ="";
		
		if (oItem instanceof View)
		{
			oDataset = oReportContent.getDataset (((View)oItem).getDatasetId());
			// Datasets with any other dimension count append nothing and return false.
			if (oDataset.getDimensionCount() == 1)
			{
				// The mode decides between the image output and the script output, the resource
				// prefixes, and whether navigation is enabled.
				iGenerationMode = AnalysisRenderingToolbox.getGenerationMode(oViewDef);
	            // Get buffer reference
				oStringBuffer = (StringBuffer)oRGenerated;
				// Get dimension
				oDimension = oDataset.getDimension(0);

				// Items count
				int iItemCount = oDimension.getItemCount();


                // A document with no root element; createBaseXML appends the "anygantt" root.
                oXMLDoc = DOMImplementationImpl.getDOMImplementation().createDocument(null, null, null);
				// A freshly generated id keeps the names on the page distinct per rendering; for
				// example, strId "X1" gives div "chartDivFlashX1" and script variables "chartX1"
				// and "dataX1".
				strId= oRoot.currentEnvironment().toolkit().getStringFromID(oRoot.currentEnvironment().toolkit().generateID());
				
			    // The value is read here, before createBaseXML, because the style and grid
			    // builders use it to pick the date format.
			    strWindate=(String)oRoot.currentEnvironment().toolkit().invokeFunction("getlocalestring", new Object[] { "windate" });
			    strWindate=strWindate.toLowerCase();      				
				
				/* Display of sublines parameter */
                bDisplaySublines = false ;
				// The comparison is exact and case-sensitive, so "yes" leaves sublines off.
				if(((View) oItem).getParameter("Display of Sublines").equals("Yes")) {
					bDisplaySublines= true ;
				}
                    
                /* Button HTML */ 
               StringBuilder sbButtons = new StringBuilder();
            
			   // Holds a single empty table cell, so the non-empty test further down always passes
			   // and an empty button row is written.
			   String sButtons = sbButtons.append("<td>\n").append("\n</td>\n").toString();

               // Must run before addProject and addConnectors, which find the "tasks" and
               // "connectors" containers by tag name and take item 0.
               createBaseXML(oXMLDoc, iGenerationMode, oItem, oRoot);
				
				// Get the selected projects already displayed by the user :
				MegaCollection oSelectedProject = oRoot.getSelection(rProject,new Object[] { rShortName});
				// Items whose object is not of the Project class are ignored. Each item is
				// expected to be a MegaObjectProperty.
				for (int i = 0; i < iItemCount;i++)
				{
				   MegaObject oProject = oRoot.getObjectFromID(((MegaObjectProperty)oDimension.getItem(i)).getObject());
				   if (oProject.getClassObject().sameID(rProject) ) 
				   {
						// Collects the projects shown in the view into a selection ordered by
						// short name.
						oSelectedProject.insert(oProject);			
				   }
				}				
				
				// Projects with a missing start or end date
				MegaCollection oSecondCollection = oRoot.getSelection(rProject,new Object[] { rShortName});					
				
				// With no selected project, no tasks are added and both output branches show the
				// "empty" message.
				if (oSelectedProject.size()!=0) {
	       			MegaCollection oAllProject = oRoot.getSelection(rProject);
	       			
	       			// Fills oAllProject with what the extraction path yields from the selection
	       			// along parent-project and project-step links.
	       			getAllProjects(oRoot, oSelectedProject, oAllProject);
	       			
	       			// projects without dates go into oSecondCollection
					for (int i = 1; i <= oAllProject.size(); i++)
					{
						MegaObject oProject = oAllProject.get(i);	
						
						String strStartDateEdit   = (String)oProject.getProp(rProjectStartDate,"Display");
						String strEndDateEdit     = (String)oProject.getProp(rProjectEndDate,"Display");	
						// A project is only charted when both display strings are non-empty;
						// otherwise it goes to the missing-dates list.
						if (strStartDateEdit.isEmpty() || strEndDateEdit.isEmpty()) {
							oSecondCollection.insert(oProject);
						}
						else {						
							lProjectForGantt.add(oProject);
						}
					}						
					
			        // Bubble sort by start date. Each pair is compared as dd/MM/yyyy strings and
			        // swapped only when the first is strictly later, so projects with equal dates
			        // keep their relative order. For example, equal years with months 3 and 1 give
			        // isDateBefore false and isDateEqual false, so the pair swaps.
			        int iNumberLoop = 0;
		            boolean bBubbleSort = false;
					while (bBubbleSort == false) {			
						bBubbleSort = true;
						for (int i = 0; i < lProjectForGantt.size()-1; i++) {
							Date dStartDate = (Date)lProjectForGantt.get(i).getProp(rProjectStartDate,"internal");			
							Date dStartDatePlus1 = (Date)lProjectForGantt.get(i+1).getProp(rProjectStartDate,"internal");
							String strDateOne = convertDateToDDMMYYYYString(dStartDate);
							String strDateTwo = convertDateToDDMMYYYYString(dStartDatePlus1);
							if (!isDateBefore(strDateOne, strDateTwo) && !isDateEqual(strDateOne, strDateTwo)) {				
								MegaObject temp = lProjectForGantt.set(i,lProjectForGantt.get(i+1));
								lProjectForGantt.set(i+1,temp);							
								bBubbleSort = false;					
							}
						}				
						iNumberLoop +=1;
						// Caps the sort at 5000 passes. A list of n projects needs at most n
						// passes, so lists of up to 5000 are always fully sorted before the cap is
						// reached.
						if (iNumberLoop == 5000) {
							bBubbleSort = true;
						}
		            }					
					
					for (int i = 0;i < lProjectForGantt.size();i++) {					
						// Tasks are appended in sorted order. addProject may skip a project here
						// when sublines are on and its parent is in the list.
						addProject(oXMLDoc, lProjectForGantt.get(i), iGenerationMode);
					}
					// Runs after all tasks exist because it pairs up the task elements already in
					// the DOM. The selection is passed only to reach the root.
					addConnectors(oXMLDoc, oSelectedProject,iGenerationMode);					
				}					
				
				// Serialized once here; the string is used only in the script branch, where it is
				// escaped for JavaScript.
				strXML = domToString(oXMLDoc);
				
				/* Initialize DSPL content */
				strDivID = "chartDivFlash"+strId;
            
                // add show/hide div
                AnalysisRenderingToolbox.getShowHideStart(oRoot, oStringBuffer, oReportContent, (View) oItem, oDataset, oViewDef);

                // Static deliverables get an image whose source is whatever
                // ProjectGanttChartDirector.generateChart returns for the same DOM.
                if ((iGenerationMode == AnalysisReportToolbox.cRtfDeliverable) || (iGenerationMode == AnalysisReportToolbox.cHtmlDeliverable))
                { 
                	if (oSelectedProject.size()!=0) {
			            ProjectGanttChartDirector oPGCD = new ProjectGanttChartDirector(oXMLDoc,oRoot, oViewDef);
			            // display it
			            oStringBuffer.append("<p><img src=\"" + oPGCD.generateChart() + "\"/></p>");  
                	}	
                	else {
						oStringBuffer.append(AnalysisRenderingToolbox.getCodeTemplate("~NAgBA(INDr)P[The Gantt Chart is empty.]",oRoot));
						oStringBuffer.append("</br>");                		
                	}
                }
                else {

                	if (oSelectedProject.size()==0) {
						oStringBuffer.append(AnalysisRenderingToolbox.getCodeTemplate("~NAgBA(INDr)P[The Gantt Chart is empty.]",oRoot));
						oStringBuffer.append("</br>");                		
                	}	
					else 
					{
						// A non-empty selection can still produce no chart, for example when every
						// project lacks a date; then only the missing-dates list can follow.
						if (bOneProjectToDisplay == true) {						
							/* Resources files Needed 
									AnyGantt/swf/AnyGantt.swf
									AnyGantt/swf/Preloader.swf
							*/
							
							String swfFile = rAnyGanttSWF;
							String preloaderfile = rPreloaderSWF;
			                // Advisor resources are prefixed before URL resolution, so the prefix
			                // becomes part of the path passed to getResourceURL.
			                if (iGenerationMode==AnalysisReportToolbox.cAdvisorDeliverable)
			                {
			                    swfFile = rPrefixForDynamic+swfFile;
			                    preloaderfile = rPrefixForDynamic+preloaderfile;            
			                }			
							swfFile = AnalysisRenderingToolbox.getResourceURL(swfFile,oViewDef, oRoot);
			                preloaderfile = AnalysisRenderingToolbox.getResourceURL(preloaderfile,oViewDef, oRoot);
				            if ((iGenerationMode == AnalysisReportToolbox.cStartingPageDeliverable) || (iGenerationMode == AnalysisReportToolbox.cPropertyPageDeliverable) || (iGenerationMode == AnalysisReportToolbox.cAdvisorDeliverable))
				            {
				                String prefix = "";
			
				                if (iGenerationMode == AnalysisReportToolbox.cAdvisorDeliverable)
								{
				                    prefix = prefix+"";                  
								}
				                else
				                {
				                    prefix = prefix+"file:///";
				                }
				                swfFile = prefix.concat(swfFile);
				                preloaderfile = prefix.concat(preloaderfile);               
				            }
							strHead = "chart";
				            strHead = strHead.concat(strId);
				            strFooter = "data";
				            strFooter = strFooter.concat(strId);
				            // Property and advisor pages declare the chart variables in a plain
				            // script tag. Other modes inject them at runtime by appending a script
				            // element to the page head.
				            if ((iGenerationMode == AnalysisReportToolbox.cPropertyPageDeliverable) || (iGenerationMode == AnalysisReportToolbox.cAdvisorDeliverable)) {
				                oStringBuffer.append("<script type=\"text/javascript\" language=\"javascript\">\n");
				                oStringBuffer.append("var "+strHead+";");  
				                oStringBuffer.append("var "+strFooter+";");
				                oStringBuffer.append("var curChart = '"+strId+"';");
				                oStringBuffer.append("</script>\n");            
				            }            
				            
				            if (!sButtons.equals("")) {
								oStringBuffer.append("<table class=\"master_plan_newbuttons\">\n<tbody>\n<tr>\n");
								oStringBuffer.append(sButtons);
								oStringBuffer.append("</tr>\n</tbody>\n</table>\n");
				            }
				                               
				            oStringBuffer.append("<div  id=\""+strDivID+"\"></div>\n");
							oStringBuffer.append("<script type=\"text/javascript\" language=\"javascript\">\n");		            
				            if ((iGenerationMode != AnalysisReportToolbox.cPropertyPageDeliverable) && (iGenerationMode != AnalysisReportToolbox.cAdvisorDeliverable)) {
				                StringBuffer sbScriptVar = new StringBuffer();
				                sbScriptVar.append("var "+strHead+";");  
				                sbScriptVar.append("var "+strFooter+";");
				                // The escaped quotes are needed because this text is placed inside
				                // the double-quoted value of scrptVar.text; the page then receives
				                // var curChart = "id";.
				                sbScriptVar.append("var curChart = \\\""+strId+"\\\";");                
				                oStringBuffer.append("var scrptVar = document.createElement('script');\n");
				                oStringBuffer.append("scrptVar.setAttribute('type', 'text/javascript');\n");
				                oStringBuffer.append("scrptVar.setAttribute('language', 'JavaScript');\n");
				                oStringBuffer.append("scrptVar.text = \""+sbScriptVar+"\";\n");
				                oStringBuffer.append("document.getElementsByTagName('head')[0].appendChild(scrptVar);\n");
				            }            
				            
							oStringBuffer.append("AnyGantt.preloaderSWFFile = '"+preloaderfile+"';\n");
							oStringBuffer.append("AnyGantt.swfFile = '"+swfFile+"';\n");            
							oStringBuffer.append(strHead+" = new AnyGantt();\n");
							// Chart size
							oStringBuffer.append(strHead+".width = '100%';\n");
							// The height comes from getChartSize: 25 pixels per task plus 100,
							// clamped to 175..1000. Three tasks give exactly 175, and forty tasks
							// give 1100, which is cut to 1000.
							oStringBuffer.append(strHead+".height = "+String.valueOf(getChartSize(oXMLDoc))+";\n");	
							
							/* Handling of the special characters for javascript with apache lib (quotes ....) */            
						    strXML = StringEscapeUtils.escapeJavaScript(strXML);
							// The XML was escaped with escapeJavaScript so that quotes and line
							// breaks fit inside this single-quoted string literal.
							oStringBuffer.append(strFooter + " = '" + strXML+"';\n");
							oStringBuffer.append(strHead + ".setData(" + strFooter+");\n");
							oStringBuffer.append(strHead+".wMode = 'transparent';\n");
						                        
							oStringBuffer.append(strHead + ".write('" + strDivID+"');\n");     
							oStringBuffer.append("</script>\n");		
						}
						
						// The missing-dates list is written only for property and starting pages,
						// and only when at least one project lacks a date.
						if ((iGenerationMode == AnalysisReportToolbox.cPropertyPageDeliverable) || (iGenerationMode == AnalysisReportToolbox.cStartingPageDeliverable))  {	
							if (oSecondCollection.size()!=0) {								
								oStringBuffer.append("<div>");
								oStringBuffer.append("<p id=");
								oStringBuffer.append(iTitleID);
								oStringBuffer.append(" onclick=\"toggleList(");
								// toggleList gets both element ids plus two localized labels,
								// which are inserted inside single quotes in the handler.
								oStringBuffer.append(iTitleID +","+ iListeID+", '"+AnalysisRenderingToolbox.getCodeTemplate("~f6oTNBOBEvzN[Edit missing project dates]",oRoot)+"', '"+"<b>"+AnalysisRenderingToolbox.getCodeTemplate("~F5oTXCOBEX3O[Click here to edit missing project dates]",oRoot)+"<b/>"+"'");
						    	oStringBuffer.append(")\">");
								oStringBuffer.append(AnalysisRenderingToolbox.getCodeTemplate("~f6oTNBOBEvzN[Edit missing project dates]",oRoot));
								oStringBuffer.append("</p>");
								
								oStringBuffer.append("<div id=");
								oStringBuffer.append(iListeID);
								oStringBuffer.append(" style=\"display:block;margin-left:5px;\">");
								for (Iterator iterator = oSecondCollection.iterator(); iterator.hasNext();)
								{
									MegaObject oProject = (MegaObject) iterator.next();
									oStringBuffer.append("<div>");
									// The short name is HTML-escaped before it is written into the
									// list.
									oStringBuffer.append(StringEscapeUtils.escapeHtml(oProject.getProp(rShortName)));
									String strStartDateEdit   = (String)oProject.getProp(rProjectStartDate, "Display");
									String strEndDateEdit   = (String)oProject.getProp(rProjectEndDate,"Display");							
									if(strStartDateEdit.isEmpty()) {											
										// Each missing date gets the HTML that getItemHTML
										// produces for that date property of the project, built
										// with the fixed format identifier.
										oStringBuffer.append(AnalysisRenderingToolbox.getItemHTML(new MegaObjectProperty(oProject.megaField(),rProjectStartDate,"{83C47C3C-3F2E-000F-FFFF-FFFFFFFFFFFF}"), oRoot, oViewDef));								
									}
									if(strEndDateEdit.isEmpty()) {										
										oStringBuffer.append(AnalysisRenderingToolbox.getItemHTML(new MegaObjectProperty(oProject.megaField(),rProjectEndDate,"{83C47C3C-3F2E-000F-FFFF-FFFFFFFFFFFF}"), oRoot, oViewDef));
									}	
									oStringBuffer.append("<br/>");
									oStringBuffer.append("</div>");
								}
								oStringBuffer.append("</div>");		
								oStringBuffer.append("</div>");					
							}		
						}	
					}                    
                }
                
				/* Close show/hide div */
				AnalysisRenderingToolbox.getShowHideEnd(oStringBuffer, (View)oItem);        
				// Reached after the show/hide div is closed, whether or not any chart was
				// produced.
				result = true;
			}					
		}
		return result;
	}	
	
	/**
	 * Builds one table cell holding a button labelled with the Project MetaClass short name. Its
	 * onclick calls add_Project_AnyGantt with the given id.
	 */
	public String addProjectButton(MegaRoot p_oRoot, String p_strHexaIdAbs) {			
		MegaObject macroMeta = p_oRoot.getCollection("~P20000000c10[MetaClass]").get("~qekPESs3iG30[Project]");
		StringBuilder sbButtons = new StringBuilder();
		sbButtons.append("<td>\n");
		sbButtons.append("<input type=\"button\" value=\"");
		sbButtons.append(StringEscapeUtils.escapeHtml(macroMeta.getProp("~Z20000000D60[Short Name]")));
		sbButtons.append("\" onclick=\"add_Project_AnyGantt('"+p_strHexaIdAbs+"')\">\n");
		sbButtons.append("</td>\n");
		return sbButtons.toString();
	}	
	
	/**
	 * Creates the XML file
	 * @param oXMLDoc DOM document
	 * @param iGenerationMode generation mode
	 * all elements before creating objects
	 */
	public void createBaseXML(Document oXMLDoc, short iGenerationMode, Item oItem, MegaRoot p_oRoot) {
		// Chart
		Element chart = oXMLDoc.createElement("anygantt");	
    
		// Settings
		Element settings = oXMLDoc.createElement("settings");	
		// Static RTF and HTML deliverables get navigation and the collapse/expand button disabled;
		// every other mode has them enabled.
		String sNavigation = "true";
		if(iGenerationMode == AnalysisReportToolbox.cRtfDeliverable || iGenerationMode == AnalysisReportToolbox.cHtmlDeliverable) {
			sNavigation = "false";
		}
		// Navigation
		Element navigation = oXMLDoc.createElement("navigation");
		navigation.setAttribute("enabled", sNavigation);
		  //Navigation/Buttons
		Element buttons = oXMLDoc.createElement("buttons");
		buttons.setAttribute("collapse_expand_button", sNavigation);
		navigation.appendChild(buttons);
		
		settings.appendChild(navigation);	  
	  
		// Locale
		Element locale = oXMLDoc.createElement("locale");
		  // Data format
		Element dateTimeFormat = oXMLDoc.createElement("date_time_format");
			// Month name
		Element monthFormat = oXMLDoc.createElement("months");
		Element monthFormatName = oXMLDoc.createElement("names");
		Element monthFormatShortName  = oXMLDoc.createElement("short_names");
		// Month and weekday names come from localized code templates and are copied as text
		// content as they are.
		monthFormatName.setTextContent(AnalysisRenderingToolbox.getCodeTemplate("~HS2SK2dKD1uL[Months]",p_oRoot));
		monthFormatShortName.setTextContent(AnalysisRenderingToolbox.getCodeTemplate("~VS2S75dKDfzL[Short Months]",p_oRoot));
		monthFormat.appendChild(monthFormatName);		
		monthFormat.appendChild(monthFormatShortName);
		
			// Day name
		Element weekdayformat = oXMLDoc.createElement("week_days");
		Element weekDayFormatName = oXMLDoc.createElement("names");
		Element weekDayFormatShortName =  oXMLDoc.createElement("short_names");
		weekDayFormatName.setTextContent(AnalysisRenderingToolbox.getCodeTemplate("~PT2Sc8dKDD3M[Week Days]",p_oRoot));
		weekDayFormatShortName.setTextContent(AnalysisRenderingToolbox.getCodeTemplate("~YT2S7BdKDj9M[Short Week Days]",p_oRoot));
		weekdayformat.appendChild(weekDayFormatName);
		weekdayformat.appendChild(weekDayFormatShortName);
		
		dateTimeFormat.appendChild(monthFormat);
		dateTimeFormat.appendChild(weekdayformat);
		
		// Time
		Element timeFormat = oXMLDoc.createElement("time");
		timeFormat.setAttribute("am_string", AnalysisRenderingToolbox.getCodeTemplate("~4rKKo755FTSE[am_string]",p_oRoot));
		timeFormat.setAttribute("short_am_string", AnalysisRenderingToolbox.getCodeTemplate("~6sKK2855FXVE[short_am_string]",p_oRoot));
		timeFormat.setAttribute("pm_string", AnalysisRenderingToolbox.getCodeTemplate("~3tKKE855FXYE[pm_string]",p_oRoot));
		timeFormat.setAttribute("short_pm_string", AnalysisRenderingToolbox.getCodeTemplate("~wtKKM855FTbE[short_pm_string]",p_oRoot));		
		dateTimeFormat.appendChild(timeFormat);
		
		// Date Format
		Element dateFormat = oXMLDoc.createElement("format");
		Element theDateFormat = oXMLDoc.createElement("date");
		// This pattern reads dates in the same day/month/year order that
		// convertDateToDDMMYYYYString writes into actual_start and actual_end, so the two must
		// stay in step.
		theDateFormat.setTextContent("%dd/%MM/%yyyy");
		dateFormat.appendChild(theDateFormat);
		Element theFullDateTime = oXMLDoc.createElement("full");
		theFullDateTime.setTextContent("%dd/%MM/%yyyy %HH/%mm/%SS");
		dateFormat.appendChild(theFullDateTime);		
		
		dateTimeFormat.appendChild(dateFormat);
		  
		locale.appendChild(dateTimeFormat);
		settings.appendChild(locale);
			  
		// Settings: Image Export
		Element imageExport = oXMLDoc.createElement("image_export");
		imageExport.setAttribute("mode", "FitContent");
		imageExport.setAttribute("height", "100%");
		settings.appendChild(imageExport);
		
		// Settings: Editing
		Element editing = oXMLDoc.createElement("editing");
		// Both branches set allow_edit to "false", so chart editing is off in every mode.
		if (iGenerationMode == AnalysisReportToolbox.cAdvisorDeliverable) {	
			editing.setAttribute("allow_edit","false");
		} 
		else {
			editing.setAttribute("allow_edit","false");
		}
			
		settings.appendChild(editing);	
		
		//Settings:Background
		Element background = oXMLDoc.createElement("background");
		Element border = oXMLDoc.createElement("border");		
		border.setAttribute("enabled", "false");			
		background.appendChild(border);
		settings.appendChild(background);
		chart.appendChild(settings);

		// TASKS AND CONNECTORS STYLE
		Element styles = oXMLDoc.createElement("styles");
		// Style: task
		Element task_styles = oXMLDoc.createElement("task_styles");
		// Style: default
		Element task_style_default = oXMLDoc.createElement("task_style");	
		// The default style is built without the row element, because p_bWithRow is false.
		createTaskStyle(task_style_default, oXMLDoc, rDefaultTaskStyle, false, p_oRoot);
		task_styles.appendChild(task_style_default);	
		styles.appendChild(task_styles);

		// Style: Connector
		Element connector_styles = oXMLDoc.createElement("connector_styles");
		// Style: default
		Element connector_style_default = oXMLDoc.createElement("connector_style");
		createConnectorStyle(connector_style_default, oXMLDoc, rDefaultConnectorStyle, p_oRoot);
		connector_styles.appendChild(connector_style_default);
		styles.appendChild(connector_styles);
		chart.appendChild(styles);
		
		// Data Grid
		Element datagrid = oXMLDoc.createElement("datagrid");
		// Sum of the three column widths plus the scroll-bar margin: 200 + 90 + 90 + 15 = 395.
		datagrid.setAttribute("width", String.valueOf(rNameSize+rStartDateSize+rEndDateSize+rDataGridAdditionalSize));
		createDataGrid(datagrid, oXMLDoc, p_oRoot);
		chart.appendChild(datagrid);
		
		// Timeline
		Element timeline = oXMLDoc.createElement("timeline");
		Element plot = oXMLDoc.createElement("plot");
		plot.setAttribute("line_height", String.valueOf(rLineHeight));
		plot.setAttribute("item_height", String.valueOf(rItemHeight));
		plot.setAttribute("item_padding", String.valueOf(rItemPadding));
		timeline.appendChild(plot);
		chart.appendChild(timeline);
    
		// Chart
		Element projectchart = oXMLDoc.createElement("project_chart");
		// Exactly one "tasks" and one "connectors" element are created. Later code finds them by
		// tag name and takes item 0.
		Element tasks = oXMLDoc.createElement("tasks");
		Element connectors = oXMLDoc.createElement("connectors");
		projectchart.appendChild(tasks);
		projectchart.appendChild(connectors);
		chart.appendChild(projectchart);
    
		// The root is appended last, after all settings, styles, grid and timeline children are
		// attached.
		oXMLDoc.appendChild(chart);
	}    
	
	/**
	 * Creates task style
	 * @param p_oTaskStyle style task 
	 * @param p_oXMLDoc XML DOM document
	 * @param p_strName style task name
	 * @param p_bWithRow is row displayed ?
	 * @param p_oRoot root reference
	 */
	private void createTaskStyle(Element p_oTaskStyle, Document p_oXMLDoc, String p_strName, Boolean p_bWithRow, MegaRoot p_oRoot) {
		// This name must match the style attribute that tasks and connectors give.
		p_oTaskStyle.setAttribute("name", p_strName);
		Element tool_tip = p_oXMLDoc.createElement("tooltip");
		tool_tip.setAttribute("enabled", "true");
		Element text = p_oXMLDoc.createElement("text");
		String tempText = "";
		// Tooltip text: the {%Name} line, then the localized start label with {%ActualStart}
		// formatted by the windate-derived format, then the finish label with {%ActualEnd}.
		tempText = tempText.concat("{%Name}")+"\n";
		tempText = tempText.concat(AnalysisRenderingToolbox.getCodeTemplate("~G2jfXagKDXKQ[Start Date:]",p_oRoot))+" ";	
		tempText = tempText.concat("{%ActualStart}{dateTimeFormat:"+ dynamicganttHTMLRenderer.getDateFormat(strWindate)+"} \n");
		tempText = tempText.concat(AnalysisRenderingToolbox.getCodeTemplate("~D3jflagKDTNQ[Finish date:]",p_oRoot))+" ";	
		tempText = tempText.concat("{%ActualEnd}{dateTimeFormat:"+ dynamicganttHTMLRenderer.getDateFormat(strWindate)+"}");
		text.setTextContent(tempText);
		tool_tip.appendChild(text);
		p_oTaskStyle.appendChild(tool_tip);
    
		// Style with row
		if (p_bWithRow) {
			// When a row is requested, both its fill and its hover fill are disabled.
			Element row_task = p_oXMLDoc.createElement("row");
			Element row_task_fill = p_oXMLDoc.createElement("fill");
			Element row_task_fill_states = p_oXMLDoc.createElement("states");
			Element row_task_fill_states_hover = p_oXMLDoc.createElement("hover");
			Element row_task_fill_states_hover_fill = p_oXMLDoc.createElement("fill");
			row_task_fill.setAttribute("enabled", "false");
			row_task_fill_states_hover_fill.setAttribute("enabled", "false");
			row_task_fill_states_hover.appendChild(row_task_fill_states_hover_fill);
			row_task_fill_states.appendChild(row_task_fill_states_hover);
			row_task_fill.appendChild(row_task_fill_states);
			row_task.appendChild(row_task_fill);
			p_oTaskStyle.appendChild(row_task);
		}
    
		// Datagrid
		Element row_datagrid =  p_oXMLDoc.createElement("row_datagrid");
		Element datagrid_tooltip = p_oXMLDoc.createElement("tooltip");
		datagrid_tooltip.setAttribute("enabled", "true");
		Element datagrid_tooltip_text = p_oXMLDoc.createElement("text");
		// The data-grid row tooltip is built from the same template as the bar tooltip, so the two
		// show identical text.
		String tempTextGrid= "";
		tempTextGrid = tempTextGrid.concat("{%Name}")+"\n";
		tempTextGrid = tempTextGrid.concat(AnalysisRenderingToolbox.getCodeTemplate("~G2jfXagKDXKQ[Start Date:]",p_oRoot))+" ";	
		tempTextGrid = tempTextGrid.concat("{%ActualStart}{dateTimeFormat:"+ dynamicganttHTMLRenderer.getDateFormat(strWindate)+"} \n");
		tempTextGrid = tempTextGrid.concat(AnalysisRenderingToolbox.getCodeTemplate("~D3jflagKDTNQ[Finish date:]",p_oRoot))+" ";	
		tempTextGrid = tempTextGrid.concat("{%ActualEnd}{dateTimeFormat:"+ dynamicganttHTMLRenderer.getDateFormat(strWindate)+"}");
		datagrid_tooltip_text.setTextContent(tempTextGrid);
		datagrid_tooltip.appendChild(datagrid_tooltip_text);
		row_datagrid.appendChild(datagrid_tooltip);
		Element datagrid_cell = p_oXMLDoc.createElement("cell");
		Element datagrid_cell_font = p_oXMLDoc.createElement("font");
		datagrid_cell_font.setAttribute("italic", "false");
		datagrid_cell.appendChild(datagrid_cell_font);
		row_datagrid.appendChild(datagrid_cell);
		p_oTaskStyle.appendChild(row_datagrid);
	}
  
	/**
	 * Creates connector style
	 * @param p_oConnectorStyle XML DOM connector style
	 * @param p_oXMLDoc XML DOM document
	 * @param p_strName connector style name
	 * @param p_oRoot root reference
	 */
	private void createConnectorStyle(Element p_oConnectorStyle, Document p_oXMLDoc, String p_strName, MegaRoot p_oRoot) 	{
		// Every connector referencing this style is drawn as a solid black line of thickness 1.
		p_oConnectorStyle.setAttribute("name", p_strName);			
		// Line
		Element line = p_oXMLDoc.createElement("line");
		line.setAttribute("enabled", "true");
		line.setAttribute("type", "Solid");
		line.setAttribute("color", "Black");
		line.setAttribute("thickness", "1");
		p_oConnectorStyle.appendChild(line);
	}  
   
	/**
	 * Creates data grid
	 * @param p_oDataGrid XML DOM document
	 * @param p_oXMLDoc XML DOM document
	 * @param p_oRoot root reference
	 */
	private void createDataGrid(Element p_oDataGrid, Document p_oXMLDoc, MegaRoot p_oRoot) {    
		// Three columns: name, start and finish. Their widths come from the size constants that
		// also add up to the datagrid width set in createBaseXML.
		Element columns = p_oXMLDoc.createElement("columns");
		// Name
		Element column_name = p_oXMLDoc.createElement("column");
		column_name.setAttribute("width", String.valueOf(rNameSize));
		column_name.setAttribute("cell_align", "LeftLevelPadding");	
    
		// Header
		Element name_header = p_oXMLDoc.createElement("header");
		Element name_header_text = p_oXMLDoc.createElement("text");
		name_header_text.setTextContent(AnalysisRenderingToolbox.getCodeTemplate("~03jfZTgKDb3Q[Name]",p_oRoot));
		name_header.appendChild(name_header_text);
		column_name.appendChild(name_header);
		
		// Data
		Element name_format = p_oXMLDoc.createElement("format");
		name_format.setTextContent("{%Name}");
		column_name.appendChild(name_format);
		
		// Append column to list
		columns.appendChild(column_name);
    
		// Start date
		Element column_start_date = p_oXMLDoc.createElement("column");
		column_start_date.setAttribute("width", String.valueOf(rStartDateSize));
		column_start_date.setAttribute("cell_align", "Center");
		// Header
		Element start_header = p_oXMLDoc.createElement("header");
		Element start_header_text = p_oXMLDoc.createElement("text");
		start_header_text.setTextContent(AnalysisRenderingToolbox.getCodeTemplate("~31jfBTgKDLzP[Start date]",p_oRoot));
		start_header.appendChild(start_header_text);
		column_start_date.appendChild(start_header);
		
		// Data: use custom date format
		Element start_format = p_oXMLDoc.createElement("format");
		String tempStartTextFormat = "";
		// Start and end cells use {%PeriodStart} and {%PeriodEnd}, followed by a dateTimeFormat
		// chosen from strWindate.
		tempStartTextFormat = tempStartTextFormat.concat("{%PeriodStart}{dateTimeFormat:"+ dynamicganttHTMLRenderer.getDateFormat(strWindate));
		tempStartTextFormat = tempStartTextFormat.concat("}");
		start_format.setTextContent(tempStartTextFormat);
		column_start_date.appendChild(start_format);
		Element start_cell = p_oXMLDoc.createElement("cell");
		Element start_cell_font = p_oXMLDoc.createElement("font");
		start_cell_font.setAttribute("italic", "False");
		start_cell.appendChild(start_cell_font);
		column_start_date.appendChild(start_cell);		
		// Append column to list
		columns.appendChild(column_start_date);
		
		// End date
		Element column_end_date = p_oXMLDoc.createElement("column");
		column_end_date.setAttribute("width", String.valueOf(rEndDateSize));
		column_end_date.setAttribute("cell_align", "Center");
		// Header
		Element end_header = p_oXMLDoc.createElement("header");
		Element end_header_text = p_oXMLDoc.createElement("text");
		end_header_text.setTextContent(AnalysisRenderingToolbox.getCodeTemplate("~32jfLTgKDf0Q[Finish date]",p_oRoot));
		end_header.appendChild(end_header_text);
		column_end_date.appendChild(end_header);
		
		// Data: use custom date format
		Element end_format = p_oXMLDoc.createElement("format");
		String tempEndTextFormat = "";
		tempEndTextFormat = tempEndTextFormat.concat("{%PeriodEnd}{dateTimeFormat:"+ dynamicganttHTMLRenderer.getDateFormat(strWindate));
		tempEndTextFormat = tempEndTextFormat.concat("}");
		end_format.setTextContent(tempEndTextFormat);
		column_end_date.appendChild(end_format);
		Element end_cell = p_oXMLDoc.createElement("cell");
		Element end_cell_font = p_oXMLDoc.createElement("font");
		end_cell_font.setAttribute("italic", "False");
		end_cell.appendChild(end_cell_font);
		column_end_date.appendChild(end_cell);			
		// Append column to list
		columns.appendChild(column_end_date);
		
		p_oDataGrid.appendChild(columns);
	}
	
	/**
	 * Gets total chart size (line heights plus timeline header)
	 * @param p_oXMLDoc XML DOM document
	 * @return integer of chart size
	 */
	private int getTotalChartSize(Document p_oXMLDoc) {
		
		// Counts every "task" element, subtasks and blank lines included, at 25 pixels each, plus
		// 100 for the header. For example, 6 tasks give 250.
		return (p_oXMLDoc.getElementsByTagName("task").getLength()*rLineHeight)+rAdditionalHeight;
		
	}  

   
	/**
	 * Parses the XML string without restoring ids and returns the clamped height as text.
	 */
	public String getChartSizeWrapper(String p_strXML) {
		return String.valueOf(getChartSize(regenerateDomXML(p_strXML, false)));
	}   
	
	/**
	 * Return raw chart size (always between 175 and rChartMaxHeight)
	 * @param p_oXMLDoc XML DOM document
	 * @return integer of chart size
	 */
	private int getChartSize(Document p_oXMLDoc) {
		
		// The result is clamped: heights above rChartMaxHeight become 1000, and heights below 175
		// become 175.
		int iHeight = getTotalChartSize(p_oXMLDoc);
		
		if (iHeight > rChartMaxHeight) {
			iHeight =  rChartMaxHeight;
		}
		else {
			if (iHeight < 175) {
				iHeight =  175;
			}
		}
		return iHeight;
	} 
	
	/**
	 * Formats with the default locale and time zone as two-digit day, two-digit month and
	 * four-digit year, which is the form getDay, getMonth and getYear split apart.
	 */
	public String convertDateToDDMMYYYYString(Date dDate2Convert) {
		String dateFormated = "";
		Calendar cal = Calendar.getInstance();
		cal.setTime(dDate2Convert);
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		dateFormated = sdf.format(cal.getTime());
		return dateFormated;		
	}	
	
	/**
	 * Compares year, then month, then day, and returns true only when date1 is strictly earlier.
	 * Equal dates give false, which is why callers also test isDateEqual.
	 */
	public boolean isDateBefore(String date1, String date2) {
		boolean myReturn = false;
		int iCheckTheYear = getYear(date1) - getYear(date2);
		if (iCheckTheYear < 0) {
			myReturn = true;
		}
		else {
			if (iCheckTheYear == 0) {
				int iCheckTheMonth = getMonth(date1) - getMonth(date2);
				if (iCheckTheMonth < 0) {
					myReturn = true;
				} 
				else {
					if (iCheckTheMonth == 0) {
						int iCheckTheDay = getDay(date1) - getDay(date2);
						if (iCheckTheDay < 0) {
							myReturn = true;
						}
					}
				}
			}
		}
		return myReturn;
	}

	/**
	 * True only when the year, month and day parts are all equal.
	 */
	public boolean isDateEqual(String date1, String date2) {
		boolean myReturn = false;
		int iCheckTheYear = getYear(date1) - getYear(date2);
		if (iCheckTheYear == 0) {
			int iCheckTheMonth = getMonth(date1) - getMonth(date2);
			if (iCheckTheMonth == 0) {
				int iCheckTheDay = getDay(date1) - getDay(date2);
				if (iCheckTheDay == 0) {
					myReturn = true;
				} 
			}
		}
		return myReturn;
	}	
	
	private int getYear(String p_strDate) {
		// Expects "dd/MM/yyyy": index 0 is the day, 1 the month and 2 the year. A part that is not
		// numeric throws NumberFormatException.
		return Integer.parseInt(p_strDate.split("/")[2]);		
	}
	
	private int getMonth(String p_strDate) {
		return Integer.parseInt(p_strDate.split("/")[1]);		
	}
	private int getDay(String p_strDate) {
		return Integer.parseInt(p_strDate.split("/")[0]);		
	}
	
	public String getDateFormated(MegaRoot p_oRoot, Double p_dInternalDate) {
		MegaCOMObject macroDate = ((MegaCOMObject)p_oRoot.currentEnvironment().getMacro(rMacroDateUtilities));
		// The macro is released right after the call, so every call fetches a fresh macro
		// instance.
		String strReturnDate = (String)macroDate.invokeFunction("getDDMMYYYYdate",new Object[] { p_dInternalDate });
		macroDate.release();
		return strReturnDate;
	}

	/**
	 * Formats the specified XML document to a String representation
	 * @param oXML		the current document tree element
	 * @return String
	 */
	public String domToString(Document  oXML)
	{    
		String strResult;
		strResult=null;
		
		Writer oWriter = new StringWriter();    
		OutputFormat oFormat = new OutputFormat();
		// Output is indented by 2 spaces with a line width of 65.
		oFormat.setLineWidth(65);
		oFormat.setIndenting(true);
		oFormat.setIndent(2);
		XMLSerializer oSerial = new XMLSerializer(oWriter,oFormat);
		
		try {
			oSerial.serialize(oXML);
			strResult = oWriter.toString();     
		}
		catch (IOException oException) {
			// A serialization failure yields an empty string rather than null.
			strResult = "";
		}
		finally {
			try {
				oWriter.close();
			}
			catch (IOException oException) {} //NOSONAR
		}
		return strResult;     
	} 	

	private void restoreID(Document p_oXMLDoc) {
		// A parsed document without a DTD has no attribute of ID type, so each task's "id" is
		// marked as an ID again to make it resolvable through getElementById.
		NodeList nodeTask = p_oXMLDoc.getElementsByTagName("task");
		int length = nodeTask.getLength();
		for(int i=0; i<length; i++) {
			Element e = (Element) nodeTask.item(i);			
			e.setIdAttribute("id", true);
		}
		return;		
	}   

	private Document regenerateDomXML(String p_strXML, boolean p_bRestoreID) {   		
		// Created first so that the method still returns a document when parsing fails. On failure
		// that document is empty and has no root.
		Document newXMLDocument = DOMImplementationImpl.getDOMImplementation().createDocument(null, null, null);   		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();	        		 		
		try {
			// No DOCTYPE declarations: prevents external entity resolution
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder db = dbf.newDocumentBuilder();
		    InputSource is = new InputSource();
		    is.setCharacterStream(new StringReader(p_strXML));
			newXMLDocument = db.parse(is);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (p_bRestoreID) {
			restoreID(newXMLDocument);
		}
		return newXMLDocument;
	}  
	
	/**
	 * Adds connectors
	 * @param p_oXMLDoc XML DOM document
	 */
	public void addConnectors(Document p_oXMLDoc, MegaCollection p_oProject, short p_iGenerationMode) {
		MegaRoot  oRoot =  p_oProject.getRoot();
		// Compares every ordered pair of task elements, subtasks included, so the work grows with
		// the square of the task count.
		NodeList nodeTask = p_oXMLDoc.getElementsByTagName("task");		
		int length = nodeTask.getLength();			
		
		for(int i=0; i<length; i++) {
			for(int k=0; k<length; k++) {
				Element eFirst = (Element) nodeTask.item(i);
				Element eSecond = (Element) nodeTask.item(k);
		        // Reads hexaidabs from the first "attribute" element of each task, the one that
		        // addProject and addSubProject put there.
		        String firstElementTagName = ((Element) eFirst.getElementsByTagName("attribute").item(0)).getAttribute("hexaidabs");
		        String secondElementTagName = ((Element) eSecond.getElementsByTagName("attribute").item(0)).getAttribute("hexaidabs");		        
		        
				MegaObject oFirstProject = oRoot.getObjectFromID(firstElementTagName);
				MegaObject oSecondProject = oRoot.getObjectFromID(secondElementTagName);
				// Pairs that refer to the same object are skipped, including the same project
				// appearing under two different task ids.
				if (!oFirstProject.sameID(oSecondProject.getID())) {
					// When the first project's Next Project collection contains the second, a
					// FinishStart connector is added. For example, if A lists B as next, the
					// connector goes from T_A to T_B.
					if ((oFirstProject.getCollection(rNextProject).get(oSecondProject)).exists()) {
						// Looked up again for each connector; it relies on the container created
						// by createBaseXML.
						Element eConnectors = (Element) p_oXMLDoc.getElementsByTagName("connectors").item(0);   
						Element connector = p_oXMLDoc.createElement("connector");
						connector.setAttribute("type", "FinishStart");
						connector.setAttribute("from", eFirst.getAttribute("id"));
						connector.setAttribute("to", eSecond.getAttribute("id"));	
						connector.setAttribute("style", rDefaultConnectorStyle);
						eConnectors.appendChild(connector);					
					}
				}
			}
		}		
	}		
	
	public String addProjectWrapper(String p_strXML, MegaCollection p_oCollection)
	{
		// Parses with ids restored, appends each collection member in property-page mode in
		// 1-based order, then serializes the result.
		Document newXMLDocument = regenerateDomXML(p_strXML, true);
		for (int i = 1;i <= p_oCollection.size();i++) {
			addProject(newXMLDocument, p_oCollection.get(i), AnalysisReportToolbox.cPropertyPageDeliverable);
		}		
		return domToString(newXMLDocument);
	}

	/**
	 * Adds project
	 * @param p_oXMLDoc XML DOM document
	 */
	public void addProject(Document p_oXMLDoc, MegaObject p_oCollection, short p_iGenerationMode) {
        // The parameter is a single project despite its name. All its properties are read before
        // the date check.
        String strShortName = p_oCollection.getProp(rShortName);
        String strHexaIdAbs = p_oCollection.getProp(rHexaIdAbs);
		String strProgressPercentage  = p_oCollection.getProp(rProgressPercentage);	
        String strActualStart="";
        String strActualEnd="";
           
        Date dStartDate   = (Date)p_oCollection.getProp(rProjectStartDate, "Internal");  
        Date dEndDate     = (Date)p_oCollection.getProp(rProjectEndDate, "Internal");     
        String strStartDateEdit   = (String)p_oCollection.getProp(rProjectStartDate, "Display");
        String strEndDateEdit = (String)p_oCollection.getProp(rProjectEndDate, "Display");             
     
		// Fetched whether or not the project is added; it relies on the container created by
		// createBaseXML.
		Element eTasks = (Element) p_oXMLDoc.getElementsByTagName("tasks").item(0); 
		 
        // Create data as it must be in the fulldata node
        Element task;
        Element attrib;
        Element attributes;
        
		// A project with an empty start or end date adds nothing.
		if (!strStartDateEdit.isEmpty() && !strEndDateEdit.isEmpty()) {
				
				boolean bCanBeDisplayed = true;
			
				
				// With sublines on, a project whose first parent is in lProjectForGantt is not
				// added at top level. Only the first parent is checked, and without sublines every
				// dated project is added.
				if ((p_oCollection.getCollection(rParentProject).size() != 0 ) && (bDisplaySublines)) {
					bCanBeDisplayed = false;
					MegaObject oParentProject = p_oCollection.getCollection(rParentProject).get(1);
					
					boolean bParentExists = false;
					for(MegaObject tmpProject : lProjectForGantt){
						if (tmpProject.sameID(oParentProject.getID())) {
							bParentExists = true;
						}					
					}
					
					if (bParentExists == false) {
						bCanBeDisplayed = true;
					}
				}			
				
				if (bCanBeDisplayed == true) {				
					// Marks that at least one task exists, which allows Generate to write the
					// script chart.
					bOneProjectToDisplay = true;
				    strActualStart= convertDateToDDMMYYYYString(dStartDate);		
				    strActualEnd= convertDateToDDMMYYYYString(dEndDate);
				    task = p_oXMLDoc.createElement("task");
						task.setAttribute("name", strShortName);
						// The id is marked as an ID attribute so the task can be found by id in
						// this DOM.
						task.setAttribute("id", "T_"+strHexaIdAbs);						
						task.setIdAttribute("id", true);
						task.setAttribute("style", rDefaultTaskStyle);	
						task.setAttribute("actual_start", strActualStart);
						task.setAttribute("actual_end", strActualEnd);	
						// An empty progress value is written as "0".
						if (!strProgressPercentage.isEmpty()) {
							task.setAttribute("progress", strProgressPercentage);  
						}
				        else {
						    task.setAttribute("progress", "0");        	
					    }							
						attributes = p_oXMLDoc.createElement("attributes");
						attrib = p_oXMLDoc.createElement("attribute");
						// This hexaidabs value is what addConnectors uses to reload the project.
						attrib.setAttribute("hexaidabs", strHexaIdAbs);
						attributes.appendChild(attrib);
						task.appendChild(attributes);
					eTasks.appendChild(task);
					// Steps are added right after their parent, in the order orderSubProjects
					// gives, each carrying the parent's task id.
					if (bDisplaySublines == true) {	
						List<MegaObject> lProjectSteps = new ArrayList<MegaObject>();
						orderSubProjects(p_oCollection,lProjectSteps);	
						for (int i = 0; i < lProjectSteps.size(); i++) {						
							addSubProject(p_oXMLDoc, lProjectSteps.get(i),"T_"+strHexaIdAbs, p_iGenerationMode);											
						}											
					}
				}
		}   
	}	

	private void orderSubProjects(MegaObject p_oCollection, List<MegaObject> p_lProjectSteps) {
        int iNumberLoop = 0;
        boolean bBubbleSort = false;        
        
		// Steps are fetched ordered by the Order attribute, and only those with both display dates
		// are kept.
		MegaCollection oProjectSteps = p_oCollection.getCollection(rProjectStep,new Object[]{ "~410000000H00[Order]"});
		for (int j = 1; j <= oProjectSteps.size(); j++) {
			String oTmpStartDateEdit = (String)oProjectSteps.get(j).getProp(rProjectStartDate, "Display");
			String oTmpEndDateEdit = (String)oProjectSteps.get(j).getProp(rProjectEndDate, "Display");			
			if (!oTmpStartDateEdit.isEmpty() && !oTmpEndDateEdit.isEmpty()) {
				p_lProjectSteps.add(oProjectSteps.get(Integer.valueOf(j)));
			}
		}
		
		// Bubble sort by numeric Order, with ties broken by start date. It stops after a pass with
		// no swap, or after at most 5000 passes.
		while (bBubbleSort == false) {					
	        
			bBubbleSort = true;
			
			for (int i = 0;i < p_lProjectSteps.size()-1;i++) {
				
				// Each step's Order is looked up again in oProjectSteps by the step's ID. It must
				// parse as an integer, otherwise parseInt throws NumberFormatException.
				int iTmpOrder = Integer.parseInt(oProjectSteps.get(p_lProjectSteps.get(i).getID()).getProp("~410000000H00[Order]"));
				int iTmpOrderPlus1 = Integer.parseInt(oProjectSteps.get(p_lProjectSteps.get(i + 1).getID()).getProp("~410000000H00[Order]"));	
				
				Date dStartDate = (Date)p_lProjectSteps.get(i).getProp(rProjectStartDate,"internal");			
				Date dStartDatePlus1 = (Date)p_lProjectSteps.get(i+1).getProp(rProjectStartDate,"internal");
				String strDateOne = convertDateToDDMMYYYYString(dStartDate);
				String strDateTwo = convertDateToDDMMYYYYString(dStartDatePlus1);				
				
				// For example, orders 3 and 1 swap. When both orders are 2, the steps swap only if
				// the first starts strictly later.
				if (iTmpOrder > iTmpOrderPlus1) {				
					MegaObject temp = p_lProjectSteps.set(i,p_lProjectSteps.get(i + 1));
					p_lProjectSteps.set(i+1,temp);							
					bBubbleSort = false;					
				} else {
					if (iTmpOrder == iTmpOrderPlus1) {
						if (!isDateBefore(strDateOne, strDateTwo) && !isDateEqual(strDateOne, strDateTwo)) {
							MegaObject temp = p_lProjectSteps.set(i,p_lProjectSteps.get(i + 1));
							p_lProjectSteps.set(i+1,temp);								
							bBubbleSort = false;
						}
					}
				}
				
			}			 
			
			iNumberLoop = iNumberLoop + 1;
			if (iNumberLoop == 5000) {
				bBubbleSort = true;
			}
		
		}			
	}	
  
	public void addSubProject(Document p_oXMLDoc, MegaObject p_oCollection, String p_strParentID, short p_iGenerationMode) {
		String strShortName = p_oCollection.getProp(rShortName);   
		String strHexaIdAbs = p_oCollection.getProp(rHexaIdAbs);            
		String strProgressPercentage  = p_oCollection.getProp(rProgressPercentage);	
		String strActualStart="";
		String strActualEnd="";
		Date dStartDate   = (Date)p_oCollection.getProp(rProjectStartDate, "Internal");
		Date dEndDate     = (Date)p_oCollection.getProp(rProjectEndDate, "Internal");     
		String strStartDateEdit   = (String)p_oCollection.getProp(rProjectStartDate, "Display");
		String strEndDateEdit = (String)p_oCollection.getProp(rProjectEndDate, "Display");

		// The date check is repeated here, so undated steps are never written.
		if (!strStartDateEdit.isEmpty() && !strEndDateEdit.isEmpty()) {		

			Element eTasks = (Element) p_oXMLDoc.getElementsByTagName("tasks").item(0);
		
			Element task;
			Element attrib;
			Element attributes;
		
			strActualStart= convertDateToDDMMYYYYString(dStartDate);
			strActualEnd= convertDateToDDMMYYYYString(dEndDate);			
			task = p_oXMLDoc.createElement("task");
					task.setAttribute("name", strShortName);
					task.setAttribute("parent", p_strParentID);
					// Ids chain down the levels: under parent "T_A", step B gets "T_AB", and B's
					// own step C gets "T_ABC". The parent attribute names only the immediate
					// parent.
					task.setAttribute("id", p_strParentID+strHexaIdAbs);						
					task.setIdAttribute("id", true);
					task.setAttribute("style", rDefaultTaskStyle);						
					task.setAttribute("actual_start", strActualStart);
					task.setAttribute("actual_end", strActualEnd);
					if (!strProgressPercentage.isEmpty()) {
						task.setAttribute("progress", strProgressPercentage);  
					}
			        else {
					    task.setAttribute("progress", "0");        	
				    }						
					attributes = p_oXMLDoc.createElement("attributes");
					attrib = p_oXMLDoc.createElement("attribute");
					attrib.setAttribute("hexaidabs", strHexaIdAbs);
					attributes.appendChild(attrib);
					task.appendChild(attributes);
			eTasks.appendChild(task);	
			
			List<MegaObject> lSubProjectSteps = new ArrayList<MegaObject>();
			// Recurses into the step's own steps, so nesting depth follows the step links.
			orderSubProjects(p_oCollection, lSubProjectSteps);
			
			for (int i = 0;i < lSubProjectSteps.size();i++) {	
				addSubProject(p_oXMLDoc, lSubProjectSteps.get(i),p_strParentID+strHexaIdAbs, p_iGenerationMode);
			}				
		
		}
	}   
	
	public void addEmptyTask(Document p_oDocXML, int p_iId) { 
		Element task;
		Element eTasks = (Element) p_oDocXML.getElementsByTagName("tasks").item(0);		
		task = p_oDocXML.createElement("task");
		String strTaskName = "";
		// The id is "T_BLANKLINE" followed by the number, so different numbers keep blank rows
		// distinct. The task has no dates, but getTotalChartSize still counts it as a line.
		String strTaskId = "T_BLANKLINE"+String.valueOf(p_iId);
		task.setAttribute("name", strTaskName);				
		task.setAttribute("id", strTaskId);						
		task.setIdAttribute("id", true);					
		eTasks.appendChild(task);
	}      
   
	public void getAllProjects(MegaRoot oRoot, MegaCollection p_oCollection, MegaCollection p_oSecondCollection) {
		// The path goes from Project through Parent Project and through Project Step, both with
		// true flags. The extraction result is inserted into the second collection.
		ExtractionPath oProjectPath  = new ExtractionPath();
		oProjectPath.initExtractionPath(oRoot, null);
		oProjectPath.addPathItem(rProject, rParentProject, true, true);
		oProjectPath.addPathItem(rProject, rProjectStep, true, true);
		p_oSecondCollection.insert(oProjectPath.extractDataFromPath(p_oCollection,true));	
	}   
}
