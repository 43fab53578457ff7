/*
 * Builds a capability phasing Gantt chart from a one-dimension dataset and writes it to the output
 * buffer as a Flash chart script, a chart image or RTF content with conflict listings. Generate
 * drives the work: it finds the first master plan item, collects milestones and time periods,
 * orders capabilities by earliest start date, then calls the add* helpers. All helpers write into
 * one shared xmlDocument whose resources and periods elements come from createBaseXML. Rows and
 * periods are keyed as R_ and P_ plus an object id, sometimes behind a random per-capability
 * prefix, and are found again through getElementById, so every new id is flagged with
 * setIdAttribute. Conflict periods go into the document before it is serialized.
 */
package com.pribenia.modeling.analysis.renderers;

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

import java.util.Random;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Has no fields. Every call gets its state through parameters, mainly the dynamicganttHTMLRenderer
 * helper and the Document being built.
 */
public class capabilityphasingHTMLRenderer implements ViewRenderer {

	/**
	 * Returns true only when oReportItem is a View whose dataset has exactly one dimension. In
	 * every other case nothing is written and false is returned. oOut is cast to StringBuffer on
	 * every write, so it must be one.
	 */
	public boolean Generate(Object oOut, ReportContent oContent, Item oReportItem, MegaCOMObject mpREC, Object oOptions, MegaRoot oRootPrivilege) {
	
		boolean bSucceed = false;
		
		// ---------------------------------------------------------
		// Gets the generation mode (Web, print, preview...)
		// ---------------------------------------------------------
		
		short mode = AnalysisReportToolbox.cHtmlDeliverable;
		
		// ---------------------------------------------------------
		// Checks the view
		// ---------------------------------------------------------
		
		if (oReportItem instanceof View)
		{
			View oView = (View) oReportItem;
			Dataset oDataset;

			oDataset = oContent.getDataset(oView.getDatasetId());

			// Datasets with any other dimension count leave bSucceed false and skip all output,
			// including the show/hide wrapper.
			if (oDataset.getDimensionCount() == 1)
			{
				bSucceed = true;
				
				// The generation mode is read from mpREC only on this path. It selects between
				// RTF, Flash script and HTML image output below and also changes how addTimePeriod
				// gets its dates.
				mode = AnalysisRenderingToolbox.getGenerationMode(mpREC);

				// ---------------------------------------------------------
				// variables required to get the content of the dataset
				// ---------------------------------------------------------
		
				Dimension oDimension;
				MegaObjectProperty oMegaObjectProperty;
				int intMapSize = 0;
				
				oDimension = oDataset.getDimension(0);
				// With zero items no master plan is found. The chart then keeps only the base XML,
				// and isDimContent stays false, so the RTF and HTML modes print the empty-chart
				// message.
				intMapSize = oDimension.getItemCount();
				
				// ---------------------------------------------------------
				// Creates the dynamic Gantt chart
				// ---------------------------------------------------------
				
				DOMImplementation domImpl = DOMImplementationImpl.getDOMImplementation();
				Document xmlDocument = domImpl.createDocument(null, null, null); //The XML Document for the Gantt chart
				// The generated id makes the chart div and the script variable names unique for
				// each rendering, so two charts on one page don't share names.
				String sDivId = oRootPrivilege.currentEnvironment().toolkit().getStringFromID(oRootPrivilege.currentEnvironment().toolkit().generateID());
				dynamicganttHTMLRenderer mpGanttRenderer = new dynamicganttHTMLRenderer(); // This class is used to get access to some methods in the dynamic gantt chart renderer
				// Must run before any helper. The helpers append to the first resources and
				// periods elements, which they look up by tag name.
				mpGanttRenderer.createBaseXML(xmlDocument, mode, oReportItem, oRootPrivilege, null);
				
				MegaObject mpMasterPlan = null;
				MegaObject mpArchitecturalDescription = null;
				boolean isMPValid = false;
				// isMPValid stops the outer scan at the first master plan. isDimContent records
				// whether any milestone or time period was found. mpNewSelection starts with that
				// master plan, later gains every master plan reached through configuration
				// periods, and is the collection the conflict macro inspects.
				boolean isDimContent = false;
				
				//Selection of master plans used for the conflict detection
				MegaCollection mpNewSelection = oRootPrivilege.getSelection("", new Object[] {});
				
				for (int ii=0; ii<intMapSize && !isMPValid; ii++)
				{
					oMegaObjectProperty = (MegaObjectProperty) oDimension.getItem(ii);
					MegaObject mpObject = oRootPrivilege.getObjectFromID(oMegaObjectProperty.getObject());
	
					// The first item whose class matches the Plan d'evolution id becomes
					// mpMasterPlan. Items before it are still handled, because the inner loop
					// restarts at zero.
					if (mpObject.getClassObject().sameID("~EAi7e82o5T50[Plan d'evolution]"))	{
						mpMasterPlan = mpObject;
						isMPValid=true;
						mpNewSelection.insert(mpMasterPlan);

						// ---------------------------------------------------------
						// Creates the collection from dataset
						// ---------------------------------------------------------
		
						MegaCollection oCollection = oRootPrivilege.getSelection("", new Object[] {});
						
						// The inner loop reuses ii. When it ends, ii equals intMapSize and
						// isMPValid is true, so the outer loop makes no further pass.
						for (ii=0; ii<intMapSize; ii++){
							oMegaObjectProperty = (MegaObjectProperty) oDimension.getItem(ii);
							MegaObject oMegaObject = oRootPrivilege.getObjectFromID(oMegaObjectProperty.getObject());
							// Milestones go straight into the XML. Time periods are gathered for
							// the capability search. If several Architectural Description items
							// are present, the last one in the dimension is kept.
							if (oMegaObject.getClassObject().sameID("~ZodleDY)7Tf0[Milestone]")) {
								mpGanttRenderer.addMilestone(xmlDocument, oMegaObject, mode);
								isDimContent = true;
							}
							else if (oMegaObject.getClassObject().sameID("~7ChrtiDo4vb0[Time Period]")) {
								oCollection.insert(oMegaObject);
								isDimContent = true;
							}
							else if (oMegaObject.getClassObject().sameID("~MtM3j)mX9zO0[Architectural Description]")) {
								mpArchitecturalDescription = oMegaObject;
							}
						}
		
						// When the dimension holds no milestone and no time period, a temporary
						// period for the master plan is added. isDimContent stays false, so the
						// image and RTF modes still report an empty chart.
						if (!isDimContent)
							mpGanttRenderer.addTemporaryTimePeriod(xmlDocument, oRootPrivilege, mpMasterPlan);
						//Create collection of time periods for Master Plan 
						MegaCollection mpTPCollection;
						int intNbTPElements;
						mpTPCollection = oCollection;
						
						intNbTPElements=mpTPCollection.size();
						// With no time period in the dataset, no capability rows and no conflict
						// periods are added, and only the milestones remain in the chart.
						if (intNbTPElements != 0)
						{
							boolean isAlreadyCreated = false;;
							boolean isDataRemaining = false;
							int ia = 0;
							boolean isSorted = false;
	
							MegaObject mpTP = null;
						
							//Create collection of capabilities for specified time periods in Master Plan 
							MegaCollection mpCapabilityCollection;
							String strCapabilityClassID = "~IcfsZhjW9T90[Capability]";
							int intNbCapElements;
							mpCapabilityCollection = oRootPrivilege.getSelection("", new Object[] {});
							for (ia=0; ia<intNbTPElements; ia++)
							{
								// Collections are indexed from 1, hence ia+1. Only the first
								// object in each period's Object Valid Within The Period
								// collection is examined, and it is kept only if its type is a
								// capability.
								mpTP = mpTPCollection.get(ia+1);
								if (mpTP.getCollection("~XChrYpDo4ni0[Object Valid Within The Period]").size() != 0)
								{
									MegaObject mpTPElement = mpTP.getCollection("~XChrYpDo4ni0[Object Valid Within The Period]").get(1).getType(null);
									if (IsFromType(mpTPElement, strCapabilityClassID))
										mpCapabilityCollection.insert(mpTPElement);
								}
							}
		
							intNbCapElements=mpCapabilityCollection.size();
							// capIds and tpStartDates are parallel arrays that the sort keeps
							// aligned. tpIds is filled only after sorting, so its index matches
							// the sorted capIds.
							String[] capIds = new String[intNbCapElements];
							String[] tpStartDates = new String[intNbCapElements];
							Element[] tpIds = new Element[intNbCapElements];
							
							// An empty start date marks that nothing has been seen yet, so the
							// first matching period date is taken unconditionally.
							for (ia=0; ia<intNbCapElements; ia++){
								tpStartDates[ia] = "";
								tpIds[ia] = null;
							}
							
							// For each capability, finds the earliest formatted start date among
							// its periods of validity that also belong to the dataset's time
							// periods. Example: periods A and B both in the dataset, with B before
							// A by isDateBefore, leave B's date string.
							for (ia=0; ia<intNbCapElements; ia++)
							{
								
								Double mpStartDate = 0.;
								String dStartDateString = "";
								
								capIds[ia] = mpCapabilityCollection.get(ia+1).getProp("~H20000000550[_HexaIdAbs]");
								for (int ib=0; ib<mpCapabilityCollection.get(ia+1).getCollection("~YChrYpDo4ri0[Period Of Validity]").size(); ib++)
								{
									// Looking the period up by id in mpTPCollection and calling
									// exists() tests membership. Periods outside the dataset are
									// ignored, and a capability with none keeps an empty date.
									if(mpTPCollection.get(mpCapabilityCollection.get(ia+1).getCollection("~YChrYpDo4ri0[Period Of Validity]").get(ib+1).getID()).exists())
									{
										dStartDateString = "";
										mpStartDate = 0.;
										// The computed start date is read as a Double in its
										// Internal format and then formatted. All comparisons in
										// this method work on the formatted strings returned by
										// getDateFormated.
										mpStartDate = (Double) mpCapabilityCollection.get(ia+1).getCollection("~YChrYpDo4ri0[Period Of Validity]").get(ib+1).getProp("~F76((mmW9zL0[Computed Start Date]", "Internal");
										dStartDateString = mpGanttRenderer.getDateFormated(oRootPrivilege, mpStartDate);
										
										if (tpStartDates[ia].equals("") || tpStartDates[ia].isEmpty()) {
											tpStartDates[ia] = dStartDateString;
										}
										else if( mpGanttRenderer.isDateBefore(dStartDateString, tpStartDates[ia]) ) 
											tpStartDates[ia] = dStartDateString;
									}
								}
							}
	
							// Bubble sort the time periods dates
							int ic = 0;
							ia = 0;
							// Bubble sort, ascending by start date. capIds is swapped in step with
							// tpStartDates. Equal dates are never swapped, so capabilities with
							// the same date keep their collection order.
							while (!isSorted)
							{
								isSorted = true;
								for (ia=0; ia<intNbCapElements-1; ia++)
								{
									// Swaps only when the left date is neither before nor equal to
									// the right one, that is, strictly later. Example: [late,
									// early] is swapped in the first pass, and the second pass
									// makes no swap, which ends the loop.
									if (!mpGanttRenderer.isDateBefore(tpStartDates[ia], tpStartDates[ia+1]) &&
										!mpGanttRenderer.isDateEqual(tpStartDates[ia], tpStartDates[ia+1]) )
									{
										String tmp = tpStartDates[ia];
										String id = capIds[ia];
										tpStartDates[ia] = tpStartDates[ia+1];
										tpStartDates[ia+1] = tmp;
	
										capIds[ia] = capIds[ia+1];
										capIds[ia+1] = id;
	
										isSorted = false;
									}
								}
	
								// Passes are capped at 5000. After that the loop stops even if the
								// last pass still swapped.
								ic++;
								if (ic==5000){
									isSorted = true;	//To prevent infinite loop
								}
							}
							
							//Create collection of Master Plans for specified
							//time periods in Master Plan 
							MegaCollection mpMasterPlanCollection;
							// Holds the master plans of the architectural description. It stays
							// empty when no description was found, and then the membership test
							// below rejects every configuration period.
							mpMasterPlanCollection = oRootPrivilege.getSelection("", new Object[] {});
							if (mpArchitecturalDescription != null)
								mpMasterPlanCollection.insert(mpArchitecturalDescription.getCollection("~pbCm0BSY9P90[NAF - All Solution Master Plans]"));
		
							// Go through each capability
							for (int id=0; id<intNbCapElements; id++)
							{
								MegaObject mpTPElement;
								MegaObject mpCapElement = null;
								MegaObject mpMP = null;
								Element elmTempTP = null;
								// The capability is fetched again by id, because only the ids were
								// reordered by the sort.
								mpCapElement = oRootPrivilege.getObjectFromID(capIds[id]);
								// Random prefix making the resource ids of this capability unique
								String Id = "";
								// Builds a 16-character prefix from a 36-symbol alphabet. It is
								// prepended to configuration, configuration period and resource
								// ids, so the same configuration under two capabilities gets
								// separate rows.
								Random rnd = new Random();
								String x = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
								for (int j = 0; j < 16; j++) {
								char c = x.charAt(rnd.nextInt(x.length()));
								Id += Character.toString(c);
								}
								// Each period of the capability that is in the dataset gets a row.
								// elmTempTP ends up holding the element returned for the last such
								// period, or null if there was none.
								for (int ia2=0; ia2<mpCapElement.getCollection("~YChrYpDo4ri0[Period Of Validity]").size(); ia2++)
								{
									// Add each time period the capability is in
									mpTPElement = mpCapElement.getCollection("~YChrYpDo4ri0[Period Of Validity]").get(ia2+1);
									if(mpTPCollection.get(mpTPElement.getID()).exists())
										elmTempTP = addTimePeriod(mpGanttRenderer, xmlDocument,mpMasterPlan, mpTPElement, mode);
								}
								
								// Stored at the sorted index. addConflictTimePeriods uses this
								// element's id as the parent of conflict rows for the capability,
								// and addConfigurationTimePeriod nests configuration rows under
								// it.
								tpIds[id]=elmTempTP;
								
								// Add the capability configurations
								MegaObject mpRC;
								for (int ib=0; ib<mpCapElement.getCollection("~L7zRx47Y9TH0[Realizing Configuration]").size(); ib++)
								{
									// Each Realizing Configuration is resolved to its type before
									// its periods and owned elements are read.
									mpRC = mpCapElement.getCollection("~L7zRx47Y9TH0[Realizing Configuration]").get(ib+1).getType(null);
									boolean isMPTPBetweenDates = false;
									
									MegaCollection mpResourcesCollection;
									MegaCollection mpProjectsCollection;
									// These first selections are replaced by fresh ones before any
									// use.
									mpResourcesCollection = oRootPrivilege.getSelection("", new Object[] {});
									mpProjectsCollection = oRootPrivilege.getSelection("", new Object[] {});
									
									for (int ic1=0; ic1<mpRC.getCollection("~YChrYpDo4ri0[Period Of Validity]").size(); ic1++)
									{
										// For each TP validity, which Master Plan is
										// attached to it.
										mpTPElement = mpRC.getCollection("~YChrYpDo4ri0[Period Of Validity]").get(ic1+1).getType(null);
										// Only the first master plan attached to each
										// configuration period is checked. Periods without a
										// master plan are skipped.
										if (mpTPElement.getCollection("~iBkX7VOo5X20[Master Plan]").size() > 0)
										{
											mpMP = mpTPElement.getCollection("~iBkX7VOo5X20[Master Plan]").get(1);
											// A configuration period is charted only when its
											// master plan is one of the architectural
											// description's master plans.
											if (mpMasterPlanCollection.get(mpMP.getID()).exists())
											{
												// The master plan joins the conflict selection even
												// if the period is later rejected for undefined
												// dates.
												mpNewSelection.insert(mpMP);
												// Returns false when either computed date is at or
												// below 25570. In that case no resource or project
												// rows are built for this period.
												if ( addConfigurationTimePeriod(mpGanttRenderer, xmlDocument, mpTPElement, mpCapElement, mpRC, elmTempTP, Id) )
												{
													MegaObject mpOport;
													MegaObject mpResourceElt = null;
													MegaObject mpProjectElt = null;
													// New collections for each accepted configuration
													// period, so resources gathered for an earlier
													// period aren't repeated here.
													mpResourcesCollection = oRootPrivilege.getSelection("", new Object[] {});
													mpProjectsCollection = oRootPrivilege.getSelection("", new Object[] {});
													// With no lifecycle status on the period, every
													// resource deployed by every owned architecture
													// element is taken. With a status, the query below
													// keeps only elements whose life cycle state is the
													// first status or is unset.
													if(mpTPElement.getCollection("~xcDwIA488Xh1[Lifecycle Status]").size() == 0)
													{
														for (int id1=0; id1<mpRC.getCollection("~H7zR)67Y9zO0[Owned Architecture Element]").size(); id1++)
														{
															mpOport = mpRC.getCollection("~H7zR)67Y9zO0[Owned Architecture Element]").get(id1+1).getType(null);
															for (int id2=0; id2<mpOport.getCollection("~I5zRt97Y9Pb0[Deployed Resource]").size(); id2++)
															{
																mpResourceElt=mpOport.getCollection("~I5zRt97Y9Pb0[Deployed Resource]").get(id2+1);
																mpResourcesCollection.insert(mpResourceElt);
															}
														}
													}
													else
													{
												
														String sQueryResources="Select ~b6zRj67Y9LN0[Resource Architecture Element] Where ~G7zR)67Y9vO0[Architecture Element Owner].~H20000000550[_HexaIdAbs] '&idcc' And (~j1EosfSY99R0[Life Cycle State].~H20000000550[_HexaIdAbs] '&ids' Or ~j1EosfSY99R0[Life Cycle State] null)";
														// Placeholders are filled with the absolute hex ids
														// of the configuration and of the period's first
														// lifecycle status.
														sQueryResources = sQueryResources.replace("&idcc", mpRC.getProp("~H20000000550[_HexaIdAbs]"));
														sQueryResources = sQueryResources.replace("&ids", mpTPElement.getCollection("~xcDwIA488Xh1[Lifecycle Status]").get(new Integer(1)).getProp("~H20000000550[_HexaIdAbs]"));
														// The query is run again for each size test and for
														// each item fetch.
														for (int id2=0; id2<oRootPrivilege.getSelection(sQueryResources).size(); id2++)
														{
															mpOport=oRootPrivilege.getSelection(sQueryResources).get(id2+1).getType(null);
															for (int id3=0; id3<mpOport.getCollection("~I5zRt97Y9Pb0[Deployed Resource]").size(); id3++)
															{
																mpResourceElt=mpOport.getCollection("~I5zRt97Y9Pb0[Deployed Resource]").get(id3+1);
																mpResourcesCollection.insert(mpResourceElt);
															}
														}
														
													}
													
												
													// Selects projects whose produced deliverable's
													// delivered product increment is this configuration
													// period.
													String sQueryProject="Select ~qekPESs3iG30[Project] Where ~nBvK8K5a95T1[Produced Deliverable].~bwZJYz4b9j80[Delivered Product Increment].~H20000000550[_HexaIdAbs] '&id'";
													sQueryProject = sQueryProject.replace("&id", mpTPElement.getProp("~H20000000550[_HexaIdAbs]"));
													for (int id3=0; id3<oRootPrivilege.getSelection(sQueryProject).size(); id3++)
													{
														mpProjectElt = oRootPrivilege.getSelection(sQueryProject).get(id3+1);
														mpProjectsCollection.insert(mpProjectElt);
													}
												
													// Each resource and each project gets its own row
													// under the configuration period row, with a period
													// copying that period's dates.
													for (int id3=0; id3<mpResourcesCollection.size(); id3++)
													{
														addResourceTimePeriod(mpGanttRenderer,xmlDocument,mpTPElement,mpResourcesCollection.get(id3+1), mpRC, Id);
													}
													
													for (int id3=0; id3<mpProjectsCollection.size(); id3++)
													{
														addResourceTimePeriod(mpGanttRenderer,xmlDocument,mpTPElement, mpProjectsCollection.get(id3+1), mpRC, Id );
													}
												}
											}
										}
									}
								}
							}
	
							// ---------------------------------------------------------
							// Adds the conflict periods to the chart
							// ---------------------------------------------------------
							
	
							if (mode != AnalysisReportToolbox.cRtfDeliverable)
								addConflictTimePeriods(mpGanttRenderer, oOut, xmlDocument, mpNewSelection, capIds, tpIds);
								
							
						}
					}
				}
		
				// Serialized only after all helpers, including the conflict periods, have written
				// to the document. In RTF mode the conflict periods are not put in the XML; the
				// conflicts are written as text further down.
				String sSourceXML = mpGanttRenderer.domToString(xmlDocument);
			
				String sChartDivId = "chartDivFlash" + sDivId;
				
				// ---------------------------------------------------------
				// Displays the title of the content item
				// ---------------------------------------------------------
				
				AnalysisRenderingToolbox.getShowHideStart(oRootPrivilege, (StringBuffer) oOut, oContent, oView, oDataset, mpREC );
		
				// ---------------------------------------------------------
				// Create small pictures or animation
				// ---------------------------------------------------------
				
				if (mode == AnalysisReportToolbox.cRtfDeliverable)
				{
					// RTF output: a chart image only when the dataset had a milestone or time
					// period. Conflict text is added only when a master plan was found, because
					// addConflictTimePeriodsRTF takes its root from the first selection element.
					if (isDimContent)
					{
						// The chart director renders the finished xmlDocument. The returned string
						// is used directly as the image src.
						CapabilityPhasingChartDirector chartDirector = new CapabilityPhasingChartDirector(xmlDocument, oRootPrivilege, mpREC);
						// Generates the chart image
						String sImgSys = chartDirector.generateChart();
							
						// Add link to the chart
						((StringBuffer) oOut).append("<p><img src=\"" + sImgSys +"\"/></p>");
						
						// Add conflicts data
						if (mode == AnalysisReportToolbox.cRtfDeliverable && mpMasterPlan != null)	
							addConflictTimePeriodsRTF(mpGanttRenderer, oOut, mpNewSelection);
					}
					else
					{
						((StringBuffer) oOut).append(AnalysisRenderingToolbox.getCodeTemplate("~NAgBA(INDr)P[The Gantt Chart is empty.]", oRootPrivilege));
						((StringBuffer) oOut).append("</br>");
					}
				}
				// ---------------------------------------------------------
				// Displays the Flash Gantt chart
				// ---------------------------------------------------------
	
				else if ((mode != AnalysisReportToolbox.cHtmlDeliverable))
				{
					String strAnyChartPath = "AnyGantt/swf/AnyGantt.swf";
					String strAnyChartPreloader = "AnyGantt/swf/Preloader.swf";
					
					if (mode == AnalysisReportToolbox.cAdvisorDeliverable)
					{
						strAnyChartPath = "script/"+ strAnyChartPath;
						strAnyChartPreloader = "script/"+ strAnyChartPreloader;
					}
					
					strAnyChartPath = AnalysisRenderingToolbox.getResourceURL(strAnyChartPath, mpREC, oRootPrivilege);
					strAnyChartPreloader = AnalysisRenderingToolbox.getResourceURL(strAnyChartPreloader, mpREC, oRootPrivilege);
					
					if (mode == AnalysisReportToolbox.cStartingPageDeliverable || mode ==AnalysisReportToolbox.cPropertyPageDeliverable || mode==AnalysisReportToolbox.cAdvisorDeliverable)
					{
						String strPrefix = "";
						if (mode == AnalysisReportToolbox.cAdvisorDeliverable)
							strPrefix = strPrefix + "";
						else
							strPrefix = strPrefix + "file:///";
						strAnyChartPath = strPrefix.concat(strAnyChartPath);
						strAnyChartPreloader = strPrefix.concat(strAnyChartPreloader);
					}		
					
					// Script variable names carry sDivId so several charts on one page stay
					// independent. The XML is embedded in a single-quoted JavaScript string, which
					// is why it goes through escapeJavaScript first.
					String strAnychart = "chart" + sDivId;
					String strAnyDataset = "data" + sDivId;
			    
					((StringBuffer) oOut).append("<div  id=\"" + sChartDivId + "\"></div>\n");
					
					((StringBuffer) oOut).append("<script type=\"text/javascript\" language=\"javascript\">\n");
					
					((StringBuffer) oOut).append("AnyGantt.preloaderSWFFile = '" + strAnyChartPreloader + "';\n");
					((StringBuffer) oOut).append("AnyGantt.swfFile = '" + strAnyChartPath + "';\n");
					((StringBuffer) oOut).append(strAnychart + " = new AnyGantt();\n");
					((StringBuffer) oOut).append(strAnychart + ".width = '100%';\n");
					((StringBuffer) oOut).append(strAnychart + ".height = " + mpGanttRenderer.getChartSize(xmlDocument) + ";\n");
					
					((StringBuffer) oOut).append(strAnyDataset + " = '" + StringEscapeUtils.escapeJavaScript(sSourceXML) + "';\n");
					((StringBuffer) oOut).append(strAnychart + ".setData(" + strAnyDataset + ");\n");
					((StringBuffer) oOut).append(strAnychart + ".wMode = 'transparent';\n");
					((StringBuffer) oOut).append(strAnychart + ".write('" + sChartDivId + "');\n");
					
					((StringBuffer) oOut).append("</script>\n");
					
					// After the Flash script, the capability conflicts are also listed as text
					// paragraphs.
					addConflictTimePeriodsRTF(mpGanttRenderer, oOut, mpNewSelection);
	
				}
				// ---------------------------------------------------------
				// Displays the chart image
				// ---------------------------------------------------------
				
				else 
				{
					// HTML deliverable: a static chart image, or the empty-chart message when no
					// milestone or time period was found.
					if (isDimContent)
					{
						CapabilityPhasingChartDirector chartDirector = new CapabilityPhasingChartDirector(xmlDocument, oRootPrivilege, mpREC);
						String fileName = chartDirector.generateChart();
						((StringBuffer) oOut).append("<p><img src=\"" + fileName + "\"/></p>");
					}
					else
					{
						((StringBuffer) oOut).append(AnalysisRenderingToolbox.getCodeTemplate("~NAgBA(INDr)P[The Gantt Chart is empty.]", oRootPrivilege));
						((StringBuffer) oOut).append("</br>");
					}
				}
			
				// ---------------------------------------------------------
				// Ends of the diagram display
				// ---------------------------------------------------------
				
				AnalysisRenderingToolbox.getShowHideEnd((StringBuffer) oOut, (View) oReportItem);
			}
		}
		
		// False unless the view passed both checks above. Failures inside the rendering are not
		// turned into false.
		return bSucceed;
	}
	
	
	/**
	 * Asks the conflict macro about mpMPCollection. For each conflict whose source is one of the
	 * charted capabilities, it adds a conflict row and a matching period to the XML. When there
	 * are no conflicts, it writes the macro's message to oOut instead.
	 */
	public void addConflictTimePeriods(dynamicganttHTMLRenderer mpGanttRenderer, Object oOut, Document xmlDocument, MegaCollection mpMPCollection, String[] capIds, Element[] tpElts)
	{
		// The root comes from the first element, so the collection must not be empty. Generate
		// always inserts the master plan before calling this.
		MegaRoot oRootPrivilege = mpMPCollection.get(1).getRoot();
		MegaCOMObject mpConflictMacro = (MegaCOMObject) oRootPrivilege.currentEnvironment().getMacro("~(oJJqsqXC560[Conflict Detection For Master Plan]");
		// The macro returns a Short, which is unboxed into the loop bound.
		short intNbConflicts = (Short) mpConflictMacro.invokeFunction("NumOfConflictsForCollection", new Object[] { mpMPCollection });
		// The no-conflict message goes into the output buffer wrapped in a table body row, not
		// into the XML, and the loop below then does nothing.
		if(0 == intNbConflicts)
		{
			//There is no conflict
			((StringBuffer) oOut).append("<tbody>\n<tr>\n");
			String mpMessageNoConflict = (String) mpConflictMacro.invokeFunction("GetMessageIfNoConflict", new Object[] { mpMPCollection.get(new Integer(1)) });
			((StringBuffer) oOut).append(mpMessageNoConflict);
			((StringBuffer) oOut).append("</tr>\n</tbody>\n");
		}
		// ia walks every conflict the macro reports. intNbRealIter counts only the kept ones and
		// numbers their ids R_0, P_0, R_1 and so on.
		for (int ia=0, intNbRealIter=0; ia<intNbConflicts; ia++)
		{
			MegaObject mpSource = (MegaObject) mpConflictMacro.invokeFunction("GetElementOfConflictObjectSource", new Object[] { ia });
			Double dStartDate = 0.;
			dStartDate = (Double) mpConflictMacro.invokeFunction("GetElementOfConflictStartDate", new Object[] { ia });
			Double dEndDate = 0.;
			dEndDate = (Double) mpConflictMacro.invokeFunction("GetElementOfConflictEndDate", new Object[] { ia });
			String sText = (String) mpConflictMacro.invokeFunction("GetElementOfConflictTextToDisplay", new Object[] { ia });
			String sObjSource = mpSource.getProp("~H20000000550[_HexaIdAbs]");

			boolean isValid = false;
			// A conflict is kept only when its source's absolute hex id exactly equals one of the
			// capability ids shown in the chart.
			for(String id:capIds)
			{
				if(sObjSource.equals(id))
				{
					isValid = true;
				}
			}
			
			if(isValid==true)
			{
				String dStartDateString = "";
				dStartDateString = mpGanttRenderer.getDateFormated(oRootPrivilege, dStartDate);
	
				String dEndDateString = "";
				dEndDateString = mpGanttRenderer.getDateFormated(oRootPrivilege, dEndDate);
				
				// ---------------------------------------------------------
				// Add conflict details
				// ---------------------------------------------------------
				String sRTIdDet = "" + intNbRealIter;
				String strOptions = null;
				String conflictModelTranslation = AnalysisRenderingToolbox.getCodeTemplate("~GwtilhxyCT70[Conflict Period]",oRootPrivilege);
				
				// The row is appended to the first resources element created by createBaseXML.
				Element elmResources = (Element)xmlDocument.getElementsByTagName("resources").item(0);
	
				Element elmConflictResource = xmlDocument.createElement("resource");
				Element elmStyle = xmlDocument.createElement("style");
				elmConflictResource.appendChild(elmStyle);
				Element elmRowStyle = xmlDocument.createElement("row_datagrid");
				
				elmStyle.appendChild(elmRowStyle);
				Element elmTooltip = xmlDocument.createElement("tooltip");
				elmTooltip.setAttribute("enabled","true");
				
				// {%Name}, {%ActualStart} and {%ActualEnd} are kept as literal placeholders in the
				// tooltip text, between translated labels.
				Element elmTextElt = xmlDocument.createElement("text");
				String xmlDecl= "";					
				xmlDecl= xmlDecl + "{%Name}" + "\n";
				xmlDecl= xmlDecl + AnalysisRenderingToolbox.getCodeTemplate("~G2jfXagKDXKQ[Start Date:]",oRootPrivilege) + " " ;
				xmlDecl= xmlDecl + "{%ActualStart}" + "\n" ;
				xmlDecl= xmlDecl + AnalysisRenderingToolbox.getCodeTemplate("~D3jflagKDTNQ[Finish date:]",oRootPrivilege) + " " ;
				xmlDecl= xmlDecl + "{%ActualEnd}";
				elmTextElt.setTextContent(xmlDecl);
				elmTooltip.appendChild(elmTextElt);
				elmRowStyle.appendChild(elmTooltip);
				
				// A number is appended only when the macro reports more than one conflict.
				// Example: 3 reported and 2 kept gives the labels plus 1 and plus 2; a single
				// conflict gets the bare label.
				if(1 != intNbConflicts)
					conflictModelTranslation += " " + (intNbRealIter+1);
				elmConflictResource.setAttribute("name", conflictModelTranslation);
				String strTimePeriodResource = "";
				// The parent is the id of the element addTimePeriod returned for that capability.
				// It stays empty when the capability had no dataset period.
				for(int i=0; i<capIds.length; i++)
				{
					if(sObjSource.equals(capIds[i]))
					{
						if(tpElts[i]!=null)
							strTimePeriodResource = tpElts[i].getAttribute("id");
					}
				}
				
				elmConflictResource.setAttribute("parent",strTimePeriodResource);
				// R_n and P_n pair this row with its period through resource_id.
				elmConflictResource.setAttribute("id","R_" + sRTIdDet);
				elmConflictResource.setIdAttribute("id", true);
				Element elmAttributes = xmlDocument.createElement("attributes");
				Element elmAttribute = xmlDocument.createElement("attribute");
				elmAttribute.setAttribute("object", sObjSource);
				elmAttributes.appendChild(elmAttribute);
				elmConflictResource.appendChild(elmAttributes);
				elmResources.appendChild(elmConflictResource);
				
				// ---------------------------------------------------------
				// Add start and end date
				// ---------------------------------------------------------
				
				Element elmPeriods = (Element) (xmlDocument.getElementsByTagName("periods")).item(0);
				Element elmPeriod;
		
				elmPeriod = xmlDocument.createElement("period");
				elmPeriod.setAttribute("resource_id", "R_" + sRTIdDet);
				elmPeriod.setAttribute("id", "P_" + sRTIdDet);
				elmPeriod.setIdAttribute("id", true);
				elmPeriod.setAttribute("name", conflictModelTranslation);
				elmPeriod.setAttribute("start", dStartDateString);
				elmPeriod.setAttribute("end", dEndDateString);
		
				Element elmStyl = xmlDocument.createElement("style");
				// The period style is built by the gantt renderer from the conflict text the macro
				// returns.
				mpGanttRenderer.createTimePeriodStyleForConflict(elmStyl, xmlDocument, sText, oRootPrivilege);
				elmPeriod.appendChild(elmStyl);
				
				Element elmAttributs = xmlDocument.createElement("attributes");
				Element elmAttribut = xmlDocument.createElement("attribute");
				elmAttribut.setAttribute("name", "TimePeriod_Name");
				elmAttribut.setTextContent(conflictModelTranslation);
				elmAttributs.appendChild(elmAttribut);
				elmPeriod.appendChild(elmAttributs);
		
				elmPeriods.appendChild(elmPeriod);
			
			
				intNbRealIter++;
		
			}
		}
		// The macro is released once, after all conflicts are read.
		mpConflictMacro.release();
		
	}
	
	
	
	/**
	 * Adds one row for mpResource under the row R_ plus prefix plus the configuration period id,
	 * gives it a period with that configuration period's computed dates, and then passes the dates
	 * and mpRC to updateObjectDuration. Generate calls it only after addConfigurationTimePeriod
	 * has accepted the same period, so the dates are not checked here.
	 */
	public void addResourceTimePeriod(dynamicganttHTMLRenderer mpGanttRenderer, Document xmlDocument, MegaObject mpMPTPElement, MegaObject mpResource, MegaObject mpRC, String prefix)
	{
		MegaRoot oRootPrivilege = mpMPTPElement.getRoot();
		String strResourceID =mpResource.getProp("~H20000000550[_HexaIdAbs]");
		String strResourceName=mpResource.getProp("~Z20000000D60[Short Name]");
		// Built the same way as in addConfigurationTimePeriod with the same prefix, so the new row
		// nests under that configuration period row.
		String strOportID = prefix+mpMPTPElement.getProp("~H20000000550[_HexaIdAbs]");
		String strDiagType = "";
		
		Double dStartDate = 0.;
		String dStartDateString = "";
		Double dEndDate = 0.;
		String dEndDateString = "";
		Element elmTimePeriods;
		Element elmResources;

		dStartDate = (Double) mpMPTPElement.getProp("~F76((mmW9zL0[Computed Start Date]","Internal");
		dEndDate = (Double) mpMPTPElement.getProp("~H46(bnmW9fN0[Computed End Date]","Internal");
		
		// Random id of the resource row
		String ia="";
		// A fresh random id on every call, so a resource reached twice gets two separate rows and
		// periods.
		String x = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		Random rnd = new Random();
		for (int j = 0; j < 16; j++)
		{
			char c = x.charAt(rnd.nextInt(x.length()));
			ia += Character.toString(c);
		}
		dStartDateString = mpGanttRenderer.getDateFormated(oRootPrivilege, dStartDate);
		dEndDateString = mpGanttRenderer.getDateFormated(oRootPrivilege, dEndDate);
		
		String strDiagID = "";
		String computingOport = "";
		
		// The period attribute takes the short name of the first lifecycle status and the row gets
		// Default_Resource_Style. Without a status, the short name of the Production object is
		// used and the style is NoStereotype_Resource_Style.
		if (mpMPTPElement.getCollection("~xcDwIA488Xh1[Etat du cycle de vie]").size()>0){
			MegaObject lifeCycle = mpMPTPElement.getCollection("~xcDwIA488Xh1[Etat du cycle de vie]").get(1).getType(null);
			strDiagType += (computingOport  + lifeCycle.getProp("~Z20000000D60[Short Name]"));
			strDiagID = (computingOport  + "Default_Resource_Style");
			
		}
		else {
			MegaObject production = oRootPrivilege.getObjectFromID("~FrZxkvJH9D(1[Production]");
			strDiagType += (computingOport  + production.getProp("~Z20000000D60[Short Name]"));
			strDiagID = (computingOport  + "NoStereotype_Resource_Style");
		}	
		
		// The lookup finds a row only if the same random id was already generated, and then only
		// the name is updated.
		Element  elmTempResource = xmlDocument.getElementById("R_" + ia);
	
		if (elmTempResource == null)
		{
			elmResources = (Element)xmlDocument.getElementsByTagName("resources").item(0);
				
			Element elmResource = xmlDocument.createElement("resource");
			elmResource.setAttribute("name", strResourceName);
			elmResource.setAttribute("parent", "R_" + strOportID);
			elmResource.setAttribute("id", "R_" + ia);
			elmResource.setIdAttribute("id", true);
			Element elmAttributes = xmlDocument.createElement("attributes");
			Element elmAttribute = xmlDocument.createElement("attribute");
			elmAttribute.setAttribute("object", strResourceID);
			elmAttributes.appendChild(elmAttribute);
			elmResource.appendChild(elmAttributes);
			// The row style comes from the lifecycle branch above, while the period style comes
			// from setStyleAttribute below.
			elmResource.setAttribute("style",strDiagID);
			elmResources.appendChild(elmResource);
		}
		else
		{
			elmTempResource.setAttribute("name", strResourceName);
		}
		
		elmTimePeriods = (Element) (xmlDocument.getElementsByTagName("periods")).item(0);
		Element elmTimePeriod;
	
		elmTimePeriod = xmlDocument.createElement("period");
		elmTimePeriod.setAttribute("resource_id", "R_" + ia);
		elmTimePeriod.setAttribute("id", "P_" + ia);
		elmTimePeriod.setIdAttribute("id", true);
		elmTimePeriod.setAttribute("name", strResourceName);
		elmTimePeriod.setAttribute("start", dStartDateString);
		elmTimePeriod.setAttribute("end", dEndDateString);
		
		boolean isAbsoluteDateOfStartDefined = true;
		boolean isAbsoluteDateOfEndDefined = true;
	
		String sAbsoluteStartDate = (String) mpMPTPElement.getProp("~DNS5)lXo4jC0[Absolute Start Date]", "Display");
		String sAbsoluteEndDate = (String) mpMPTPElement.getProp("~kKS50nXo4fE0[Absolute End Date]", "Display");
		
		
		// An empty display value means the absolute date is undefined. The two flags pick the
		// suffix digits in setStyleAttribute.
		if(sAbsoluteStartDate.isEmpty()) isAbsoluteDateOfStartDefined = false;
		if(sAbsoluteEndDate.isEmpty()) isAbsoluteDateOfEndDefined = false;
	
		setStyleAttribute(elmTimePeriod, mpGanttRenderer.getStereotype(mpMPTPElement), isAbsoluteDateOfStartDefined, isAbsoluteDateOfEndDefined);
		
		Element elmTimePeriodAttributes = xmlDocument.createElement("attributes");
		Element elmTimePeriodAttribute = xmlDocument.createElement("attribute");
		elmTimePeriodAttribute.setAttribute("name", "TimePeriod_Name");
		elmTimePeriodAttribute.setTextContent(strDiagType);
		elmTimePeriodAttributes.appendChild(elmTimePeriodAttribute);
		elmTimePeriod.appendChild(elmTimePeriodAttributes);
	
		elmTimePeriods.appendChild(elmTimePeriod);
		
		mpGanttRenderer.updateObjectDuration(dStartDateString, dEndDateString, mpRC, xmlDocument);
	}
	
	
	/**
	 * Adds a configuration period row and its period under the configuration, or under the
	 * capability's row when there is no configuration row yet, then widens the configuration's
	 * summary period. Returns true after adding. Returns false, leaving the document unchanged,
	 * when either computed date is at or below 25570.
	 */
	public boolean addConfigurationTimePeriod(dynamicganttHTMLRenderer mpGanttRenderer, Document xmlDocument, MegaObject mpMPTPElement, MegaObject mpCapElement,MegaObject  mpRC, Element Parent, String prefix)
	{
		MegaRoot oRootPrivilege = mpMPTPElement.getRoot();
		Double dStartDate = 0.;
		String dStartDateString = "";
		Double dEndDate = 0.;
		String dEndDateString = "";
		Element elmResources;
		Element elmTimePeriods;
		
		boolean isExist = true;
		boolean isParentExist = true;
		
		String strCapID = mpRC.getProp("~H20000000550[_HexaIdAbs]");
		// prefix plus configuration id. R_ plus this value is the configuration's grouping row,
		// and it is also the attribute object stored on each configuration period row.
		String strCapRes = prefix + strCapID;
		String strResName = mpRC.getProp("~Z20000000D60[Short Name]");
		String strDiagType = "";
		String strDiagID = "";
		String sResRef = "R_" + strCapRes;
		Element  elmTempResource;
		
		// Parent's id minus its R_ prefix gives the parent for rows placed directly under the
		// capability. Without a Parent element, the capability's own id is used.
		if (Parent != null) 
			strDiagID = Parent.getAttribute("id").substring(2);
		
		else {
			strDiagID = mpCapElement.getProp("~H20000000550[_HexaIdAbs]");
			
		}
		
		elmTempResource = xmlDocument.getElementById("R_" + strCapRes);
		
		Element  elmTempConfig;
		dStartDate = (Double) mpMPTPElement.getProp("~F76((mmW9zL0[Computed Start Date]","Internal");
		dEndDate = (Double) mpMPTPElement.getProp("~H46(bnmW9fN0[Computed End Date]","Internal");
		
		boolean isValid = true;
		// Example: start 30000 and end 25000 gives false, because the end is at or below the
		// bound.
		if(dStartDate <= 25570 || dEndDate <= 25570)
			isValid = false;
	
		if(isValid == true)
		{
			
			// No grouping row yet. The search looks for a period row from an earlier call that
			// stored strCapRes as its attribute object. If one is found, that row is renamed and
			// moved under a new grouping row, so a configuration gets its grouping row only when a
			// second period appears.
			if (elmTempResource == null)
			{
				isExist = false;
				isParentExist = false;
				NodeList goodLookingResource = xmlDocument.getElementsByTagName("resource");
				int intNbElementsRes = goodLookingResource.getLength();
				boolean bFoundResource = false;
				for(int i=0; i<intNbElementsRes && !bFoundResource;i++)
				{
					Element resource = (Element)goodLookingResource.item(i);
					NodeList attributesList = resource.getElementsByTagName("attribute");
					int intNbElementsAttr = attributesList.getLength();
					for(int j=0; j<intNbElementsAttr && !bFoundResource;j++)
					{
						Element attribute = (Element)attributesList.item(j);
						// The comparison ignores case. The scan stops at the first matching
						// attribute in document order.
						if(attribute.getAttribute("object").compareToIgnoreCase(strCapRes) == 0)
						{
							bFoundResource = true;
							isExist = true;
							
							// The matched row's id is R_ plus the 16-character prefix plus a
							// period id, so skipping 18 characters gives the period id, whose
							// lifecycle status names the row.
							MegaObject mpCapa = oRootPrivilege.getObjectFromID(resource.getAttribute("id").substring(18));
							strDiagType += strResName;
				
							if(mpCapa.getCollection("~xcDwIA488Xh1[Etat du cycle de vie]").size()>0){
								MegaObject lifeCycle = mpCapa.getCollection("~xcDwIA488Xh1[Etat du cycle de vie]").get(1).getType(null);
								strDiagType += (lifeCycle.getProp("~Z20000000D60[Short Name]"));								
								
							}
							else {
								MegaObject production = oRootPrivilege.getObjectFromID("~FrZxkvJH9D(1[Production]");
								strDiagType += (production.getProp("~Z20000000D60[Short Name]"));
								resource.setAttribute("style","NoStereotype_Resource_Style");
							}	

							resource.setAttribute("name", strDiagType);
							resource.setAttribute("parent", "R_" + strCapRes);
					
							elmResources = (Element)xmlDocument.getElementsByTagName("resources").item(0);
							elmTempConfig = xmlDocument.createElement("resource");
							elmTempConfig.setAttribute("name", strResName);
							// The new grouping row takes the place the old row had under the
							// capability's row, and the old row now hangs beneath it.
							elmTempConfig.setAttribute("parent", "R_" + strDiagID);
							elmTempConfig.setAttribute("id", "R_" + strCapRes);
							elmTempConfig.setIdAttribute("id", true);
							elmTempConfig.setAttribute("style", "Default_Resource_Style");
							elmResources.appendChild(elmTempConfig);
							isParentExist = true;
						}
					}
				}
			}
			
			String computingOport = "";
			dStartDateString = mpGanttRenderer.getDateFormated(oRootPrivilege, dStartDate);
	
			dEndDateString = mpGanttRenderer.getDateFormated(oRootPrivilege, dEndDate);
			
			strDiagType = "";
			String strResStyle = "";
			
			// Same naming and style rule as for resource rows: the short name of the first
			// lifecycle status, or of the Production object with NoStereotype_Resource_Style.
			if (mpMPTPElement.getCollection("~xcDwIA488Xh1[Etat du cycle de vie]").size()>0){
				MegaObject lifeCycle = mpMPTPElement.getCollection("~xcDwIA488Xh1[Etat du cycle de vie]").get(1).getType(null);
				strDiagType += (computingOport  + lifeCycle.getProp("~Z20000000D60[Short Name]"));
				strResStyle = "Default_Resource_Style";
				
			}
			else{
				MegaObject production = oRootPrivilege.getObjectFromID("~FrZxkvJH9D(1[Production]");
				strDiagType += (computingOport  + production.getProp("~Z20000000D60[Short Name]"));
				strResStyle = "NoStereotype_Resource_Style";
			}	
			
			String strOportID = prefix + mpMPTPElement.getProp("~H20000000550[_HexaIdAbs]");
			// A row for this exact configuration period and prefix is reused if it exists. A
			// period element is still appended below.
			elmTempConfig = xmlDocument.getElementById("R_" + strOportID);
		
			if (elmTempConfig == null)
			{
				elmResources = (Element)xmlDocument.getElementsByTagName("resources").item(0);
				elmTempConfig = xmlDocument.createElement("resource");
			
				String sResName = "";
				
				// With no grouping row (the first period of this configuration), the row is named
				// after the configuration and placed under the capability's row. Otherwise it is
				// named by the lifecycle status and placed under the configuration row.
				if(isParentExist == false)
					sResName = strResName;
				else
					sResName = strDiagType;
				
				elmTempConfig.setAttribute("name", sResName);
				
				if(isParentExist == false)
					elmTempConfig.setAttribute("parent", "R_" + strDiagID);
				else 
					elmTempConfig.setAttribute("parent", sResRef);
					
				elmTempConfig.setAttribute("id", "R_" + strOportID);
				elmTempConfig.setIdAttribute("id", true);
				
				Element elmResTPAttributes = xmlDocument.createElement("attributes");
				Element elmResTPAttribute = xmlDocument.createElement("attribute");
				elmResTPAttribute.setAttribute("object", strCapRes);
				elmResTPAttributes.appendChild(elmResTPAttribute);
				elmTempConfig.appendChild(elmResTPAttributes);
		
				elmTempConfig.setAttribute("style", strResStyle);
				
				// Sorted insert among siblings under the configuration row: the new row goes
				// before the first sibling whose period starts later. Example: siblings starting
				// in years 2020 and 2022 with a new start in 2021 put it before the 2022 one. If
				// no sibling starts later, the row is appended.
				if(isExist == true)
				{
					NodeList listRes = xmlDocument.getElementsByTagName("resource");
					int intNbElements = listRes.getLength();
					boolean isFinished = false;
					for(int j=0; j<intNbElements && !isFinished;j++)
					{
						Element res = (Element)listRes.item(j);
						String parent = res.getAttribute("parent");
						if(parent.compareToIgnoreCase(sResRef) == 0)
						{
							// The sibling's id minus R_ gives the id of its period, P_ plus that
							// id.
							String strTPID = res.getAttribute("id").substring(2);
							Element elem = xmlDocument.getElementById("P_" + strTPID);
							String resDate =  elem.getAttribute("start");
							if(mpGanttRenderer.isDateBefore(dStartDateString, resDate) )
							{
								elmResources.insertBefore(elmTempConfig, res);
								isFinished = true;
							}
						}
					}
					if(isFinished == false)
						elmResources.appendChild(elmTempConfig);
				}
				else
				{
					elmResources.appendChild(elmTempConfig);
				}
			}
		
			// -------------------------------------------------------------------------------
			// Add the time period of the configuration
			// -------------------------------------------------------------------------------
		
			elmTimePeriods = (Element) (xmlDocument.getElementsByTagName("periods")).item(0);
			Element elmTimePeriod;
		
			elmTimePeriod = xmlDocument.createElement("period");
			elmTimePeriod.setAttribute("resource_id", "R_" + strOportID);
			elmTimePeriod.setAttribute("id", "P_" + strOportID);
			elmTimePeriod.setIdAttribute("id", true);
			elmTimePeriod.setAttribute("name", mpMPTPElement.getProp("~Z20000000D60[Short Name]"));
			elmTimePeriod.setAttribute("start", dStartDateString);
			elmTimePeriod.setAttribute("end", dEndDateString);
	
			boolean isAbsoluteDateOfStartDefined = true;
			boolean isAbsoluteDateOfEndDefined = true;
		
			String sAbsoluteStartDate = (String) mpMPTPElement.getProp("~DNS5)lXo4jC0[Absolute Start Date]", "Display");
			String sAbsoluteEndDate = (String) mpMPTPElement.getProp("~kKS50nXo4fE0[Absolute End Date]", "Display");
		
			if(sAbsoluteStartDate.isEmpty()) isAbsoluteDateOfStartDefined = false;
			if(sAbsoluteEndDate.isEmpty()) isAbsoluteDateOfEndDefined = false;
						
			// The period style depends on the period's stereotype and on which absolute dates are
			// set.
			setStyleAttribute(elmTimePeriod, mpGanttRenderer.getStereotype(mpMPTPElement), isAbsoluteDateOfStartDefined, isAbsoluteDateOfEndDefined);
			Element elmTimePeriodAttributes = xmlDocument.createElement("attributes");
			Element elmTimePeriodAttribute = xmlDocument.createElement("attribute");
			elmTimePeriodAttribute.setAttribute("name", "TimePeriod_Name");
			elmTimePeriodAttribute.setTextContent(strDiagType);
			elmTimePeriodAttributes.appendChild(elmTimePeriodAttribute);
			elmTimePeriod.appendChild(elmTimePeriodAttributes);	
		
			elmTimePeriods.appendChild(elmTimePeriod);
		
			// Widens or creates the summary period P_ plus prefix plus configuration id, which
			// belongs to the configuration's grouping row.
			updateObjectDurationWithResId(mpGanttRenderer,dStartDateString, dEndDateString, mpRC, xmlDocument, prefix);
			return true;
		}
		return false;
	
	}
	
	
	
	
	/**
	 * Creates the period P_ plus prefix plus the object id with the given dates, fixed style and
	 * editing off. If it already exists, it only widens its start and end to cover the new dates.
	 */
	public void updateObjectDurationWithResId(dynamicganttHTMLRenderer mpGanttRenderer, String dStartDateString, String dEndDateString, MegaObject oElement, Document xmlDocument, String prefix)
	{
		String strObjID = prefix + oElement.getProp("~H20000000550[_HexaIdAbs]");
		String strDiagType = oElement.getProp("~Z20000000D60[Short Name]");
		Element elmTimePeriods;
		Element elmTimePeriod;
	
		// Example: an existing period from March to June, given February to April, becomes
		// February to June.
		elmTimePeriod = xmlDocument.getElementById("P_" + strObjID);
		if(elmTimePeriod == null)
		{
			elmTimePeriods = (Element) (xmlDocument.getElementsByTagName("periods")).item(0);
			elmTimePeriod = xmlDocument.createElement("period");
			elmTimePeriod.setAttribute("id", "P_" + strObjID);
			elmTimePeriod.setIdAttribute("id", true);
			elmTimePeriod.setAttribute("resource_id", "R_" + strObjID);
		
			elmTimePeriod.setAttribute("start", dStartDateString);
			elmTimePeriod.setAttribute("end", dEndDateString);
	
			elmTimePeriod.setAttribute("name", strDiagType);
			elmTimePeriod.setAttribute("allow_edit", "false");
			elmTimePeriod.setAttribute("style", "Object_Style");
			elmTimePeriods.appendChild(elmTimePeriod);
		}
		else
		{
			String actualStartDate = elmTimePeriod.getAttribute("start");
			String actualEndDate = elmTimePeriod.getAttribute("end");
			// Both checks use isDateBefore on formatted strings. Equal dates leave the stored
			// value.
			if(mpGanttRenderer.isDateBefore(dStartDateString, actualStartDate))
			{
				elmTimePeriod.setAttribute("start", dStartDateString);
			}
			if(mpGanttRenderer.isDateBefore(actualEndDate, dEndDateString))
			{
				elmTimePeriod.setAttribute("end", dEndDateString);
			}
		}	
	}
	

	
	/**
	 * Adds a row and a period for mpTimePeriod, nested under rows for the first object valid
	 * within the period and for that object's metaclass, and widens that object's duration.
	 * Returns the object's row when it exists or was created here, otherwise the period's own row.
	 */
	public Element addTimePeriod(dynamicganttHTMLRenderer mpGanttRenderer, Document xmlDocument, MegaObject mpMasterPlan, MegaObject mpTimePeriod, short mode)
	{
		MegaRoot oRootPrivilege = mpTimePeriod.getRoot();
		MegaCOMObject mpMasterPlanExtension = (MegaCOMObject) oRootPrivilege.currentEnvironment().getMacro("~HkoGtVKPC9Z0[date computation for master plan]");
		// The first object in Object Valid Within The Period decides the grouping. Any other
		// objects in that collection are ignored.
		MegaObject mpTPElement = mpTimePeriod.getCollection("~XChrYpDo4ni0[Object Valid Within The Period]").get(1).getType(null);
		MegaObject mpMetaClass = mpTPElement.getType(null).getClassObject();
		String sClassID = mpTPElement.getType(null).getProp("~d20000000T60[Object MetaClass IdAbs]");
	
		String sNodeID = "";
		
		// ------------------------------------------------------------------
		// Add the object metaclass when it is required
		// ------------------------------------------------------------------
		
		sNodeID = "R_" + sClassID;
		Element elmClassResource;
		// The metaclass row is created once, at top level with an empty parent. Later periods of
		// the same metaclass reuse it.
		if (xmlDocument.getElementById( sNodeID) == null )
		{
			Element elme = (Element)xmlDocument.getElementsByTagName("resources").item(0);
			elmClassResource = xmlDocument.createElement("resource");
			elmClassResource.setAttribute("name", mpMetaClass.getProp("name"));
			String sResRef = "";
			// Counts resources container elements, not resource rows. With exactly one, the
			// metaclass row gets NoFill_Resource_Style.
			if (xmlDocument.getElementsByTagName("resources").getLength() == 1 )
				sResRef = "NoFill_Resource_Style";
			else
				sResRef = "Default_Resource_Style"; 
			elmClassResource.setAttribute("parent", "");
			elmClassResource.setAttribute("id", sNodeID);
			elmClassResource.setIdAttribute("id", true);
			elmClassResource.setAttribute("style", sResRef );
			elme.appendChild(elmClassResource);
		}
				
		String sObjID = "";
		String strDiagType = "";
		// strResourceID and sOportID hold the same id. R_ plus it is the row for the object valid
		// within the period.
		String strResourceID = mpTPElement.getProp("~H20000000550[_HexaIdAbs]");
		String strDiagID = mpTPElement.getProp("~Z20000000D60[Short Name]");
		String sOportID = mpTPElement.getProp("~H20000000550[_HexaIdAbs]");
		Element elmLifeCycleResource = xmlDocument.getElementById("R_" + sOportID);
		
		Element elmParent = null;
		Double dStartDate = 0.;
		String dStartDateString = "";
		Double dEndDate = 0.;
		String dEndDateString = "";
		
		// Advisor mode asks the date macro after running DatesComputingReadOnly on the master
		// plan. Absolute dates are used unless they are at or below 25570, in which case the
		// estimated dates are used. Other modes read the computed date properties.
		if(mode==AnalysisReportToolbox.cAdvisorDeliverable)
		{
			MegaCOMObject mpMasterPlanExtensionTemp = (MegaCOMObject) oRootPrivilege.currentEnvironment().getMacro("~HkoGtVKPC9Z0[date computation for master plan]");
			Object[] mpArgs;
			mpArgs = new Object[] { mpMasterPlan };
			mpMasterPlanExtensionTemp.invokeFunction("DatesComputingReadOnly", mpArgs);
			Double dAbsStartDate = 0.;
			dAbsStartDate = (Double) mpMasterPlanExtensionTemp.invokeFunction("GetAbsoluteStartDateFromObject", new Object[] { mpTimePeriod });
			Double dAbsEndDate = 0.;
			dAbsEndDate = (Double) mpMasterPlanExtensionTemp.invokeFunction("GetAbsoluteEndDateFromObject", new Object[] { mpTimePeriod });
			Double dEstStartDate = 0.;
			dEstStartDate = (Double) mpMasterPlanExtensionTemp.invokeFunction("GetEstimatedStartDateFromObject", new Object[] { mpTimePeriod });
			Double dEstEndDate = 0.;
			dEstEndDate = (Double) mpMasterPlanExtensionTemp.invokeFunction("GetEstimatedEndDateFromObject", new Object[] { mpTimePeriod });
			
			dStartDate = dAbsStartDate;
			if(dStartDate <= 25570 )
				dStartDate = dEstStartDate;
			
			dEndDate = dAbsEndDate;
			if(dEndDate <= 25570 )
				dEndDate = dEstEndDate;
			
			mpMasterPlanExtensionTemp.release();
		}
		else
		{
			dStartDate = (Double) mpTimePeriod.getProp("~F76((mmW9zL0[Computed Start Date]","Internal");
			dEndDate = (Double) mpTimePeriod.getProp("~H46(bnmW9fN0[Computed End Date]","Internal");
		}
	
		boolean isExist = true;
		boolean isParentExist = true;
	
		// Same promotion as in addConfigurationTimePeriod. If a period row for this object already
		// exists, it is renamed by its period's lifecycle status, moved under a new row for the
		// object, and that new row is placed under the metaclass row.
		if (elmLifeCycleResource == null)
		{
			isExist = false;
			isParentExist = false;
			NodeList listRes = xmlDocument.getElementsByTagName("resource");
			int intNbElements = listRes.getLength();
			boolean bFoundResource = false;
			for(int i=0; i<intNbElements && !bFoundResource;i++)
			{
				Element resource = (Element)listRes.item(i);
				NodeList attributesList = resource.getElementsByTagName("attribute");
				int intNbElementsAttr = attributesList.getLength();
				for(int j=0; j<intNbElementsAttr && !bFoundResource;j++)
				{
					Element attribute = (Element)attributesList.item(j);
					if(attribute.getAttribute("object").compareToIgnoreCase(strResourceID) == 0)
					{
						bFoundResource = true;
						isExist = true;
						
						// Rows matched here were created below with id R_ plus a period id, so
						// dropping two characters yields that period.
						MegaObject mpMetaObject = oRootPrivilege.getObjectFromID( resource.getAttribute("id").substring(2) );
						String computingOport = "";
			
						strDiagType = "";
												
						if(mpMetaObject.getCollection("~xcDwIA488Xh1[Etat du cycle de vie]").size()>0){
							MegaObject lifeCycle = mpMetaObject.getCollection("~xcDwIA488Xh1[Etat du cycle de vie]").get(1).getType(null);
							strDiagType += (computingOport  + lifeCycle.getProp("~Z20000000D60[Short Name]"));
						}
						else {
							MegaObject production = oRootPrivilege.getObjectFromID("~FrZxkvJH9D(1[Production]");
							strDiagType += (computingOport  + production.getProp("~Z20000000D60[Short Name]"));
							resource.setAttribute("style","NoStereotype_Resource_Style");
						}	
						
						resource.setAttribute("name", strDiagType);
						resource.setAttribute("parent", "R_" + strResourceID);
					
						Element elmResources = (Element)xmlDocument.getElementsByTagName("resources").item(0);
						elmLifeCycleResource = xmlDocument.createElement("resource");
						elmLifeCycleResource.setAttribute("name", strDiagID);
						elmLifeCycleResource.setAttribute("parent", sNodeID);
						elmLifeCycleResource.setAttribute("id", "R_" + strResourceID);
						elmLifeCycleResource.setIdAttribute("id", true);
						elmLifeCycleResource.setAttribute("style", "Default_Resource_Style");
						elmResources.appendChild(elmLifeCycleResource);
						isParentExist = true;
					}
				}
			}
		}
		
		// Resolves the start date when it is not defined
		String Start, End;
		// A date exactly equal to 25569 is treated as undefined. The start is then taken from the
		// starting milestone's period, added first if missing, or from getMissingDateValue when
		// there is no milestone.
		if(dStartDate == 25569)
		{
			MegaCollection mpStartMilestone = mpTimePeriod.getCollection("~2ndlVcY)7X)0[Starting Milestone]");
			if(mpStartMilestone.size()>0)
			{
				MegaObject mpMilestone = mpStartMilestone.get(1);
				elmParent = xmlDocument.getElementById( "P_" + mpMilestone.getProp("~H20000000550[_HexaIdAbs]") );
				if( elmParent == null )
					mpGanttRenderer.addMilestone(xmlDocument, mpMilestone, mode);
				elmParent = xmlDocument.getElementById( "P_" + mpMilestone.getProp("~H20000000550[_HexaIdAbs]") );
				// The second lookup relies on addMilestone having created the period P_ plus the
				// milestone id.
				Start = elmParent.getAttribute("start");
			}
			else
			{
				Double d;
				d = mpGanttRenderer.getMissingDateValue(oRootPrivilege, mpMasterPlan, mpTimePeriod, "start");
				Start = mpGanttRenderer.getDateFormated(oRootPrivilege, d);
			}
		}
		else
		{
			Start = mpGanttRenderer.getDateFormated(oRootPrivilege, dStartDate);
		}
	
	
		// Resolves the end date when it is not defined
		if(dEndDate == 25569)
		{
			// Same resolution for the end, using the ending milestone's period start as the end
			// date.
			MegaCollection mpEndMilestone = mpTimePeriod.getCollection("~opdlCeY)7b31[Ending Milestone]");
			if(mpEndMilestone.size()>0)
			{
				MegaObject mpMilestone = mpEndMilestone.get(1);
				elmParent = xmlDocument.getElementById( "P_" + mpMilestone.getProp("~H20000000550[_HexaIdAbs]") );
				if( elmParent == null )
					mpGanttRenderer.addMilestone(xmlDocument, mpMilestone, mode);
				elmParent = xmlDocument.getElementById( "P_" + mpMilestone.getProp("~H20000000550[_HexaIdAbs]") );
				End = elmParent.getAttribute("start");
			}
			else
			{
				Double d = mpGanttRenderer.getMissingDateValue(oRootPrivilege, mpMasterPlan, mpTimePeriod, "end");
				End = mpGanttRenderer.getDateFormated(oRootPrivilege, d);
			}
		}
		else
		{
			End = mpGanttRenderer.getDateFormated(oRootPrivilege, dEndDate);
		}
	
		
		String computingOport = "";
		strDiagType = "";
		String strResStyle = "";
		
		if (mpTimePeriod.getCollection("~xcDwIA488Xh1[Etat du cycle de vie]").size()>0){
			MegaObject lifeCycle = mpTimePeriod.getCollection("~xcDwIA488Xh1[Etat du cycle de vie]").get(1).getType(null);
			strDiagType += (computingOport  + lifeCycle.getProp("~Z20000000D60[Short Name]"));
			strResStyle = "Default_Resource_Style";
		}
		else {
			MegaObject production = oRootPrivilege.getObjectFromID("~FrZxkvJH9D(1[Production]");
			strDiagType += (computingOport  + production.getProp("~Z20000000D60[Short Name]"));
			strResStyle = "NoStereotype_Resource_Style";
		}	
		
		sObjID =  mpTimePeriod.getProp("~H20000000550[_HexaIdAbs]");
		// The row for this time period is reused if present. Only a new row goes through the
		// placement logic below.
		Element elmTempResoucre = xmlDocument.getElementById( "R_" + sObjID);
		if (elmTempResoucre == null)
		{
			Element elmResources = (Element)xmlDocument.getElementsByTagName("resources").item(0);
			sNodeID = "R_" + sOportID;
			elmTempResoucre = xmlDocument.createElement("resource");
			
			String sResName = "";
			
			// With no object row, the period row is named after the object and placed under the
			// metaclass row. Otherwise it is named by lifecycle status and placed under the object
			// row.
			if(isParentExist == false)
				sResName = strDiagID;
			else
				sResName = strDiagType;
			
			
			elmTempResoucre.setAttribute("name", sResName);
			
			if(isParentExist == false)
				elmTempResoucre.setAttribute("parent", "R_" + sClassID);
			else
				elmTempResoucre.setAttribute("parent", sNodeID);
			
			elmTempResoucre.setAttribute("id", "R_" + sObjID);
			elmTempResoucre.setIdAttribute("id", true);
			
			Element elmResTPAttributes = xmlDocument.createElement("attributes");
			Element elmResTPAttribute = xmlDocument.createElement("attribute");
			elmResTPAttribute.setAttribute("object", strResourceID);
			elmResTPAttributes.appendChild(elmResTPAttribute);
			elmTempResoucre.appendChild(elmResTPAttributes);
			
			elmTempResoucre.setAttribute("style", strResStyle);
			
			// Sorted insert before the first sibling under the object row whose period starts
			// later than Start. Otherwise the row is appended.
			if(isExist == true)
			{
				NodeList listRes = xmlDocument.getElementsByTagName("resource");
				int intNbElements = listRes.getLength();
				boolean isFinished = false;
				for(int j=0; j<intNbElements && !isFinished;j++)
				{
					Element res = (Element)listRes.item(j);
					String parent = res.getAttribute("parent");
					if(parent.compareToIgnoreCase(sNodeID) == 0)
					{
						String strTPID = res.getAttribute("id").substring(2);
						Element elem = xmlDocument.getElementById( "P_" + strTPID );
						String resDate =  elem.getAttribute("start");
						if(mpGanttRenderer.isDateBefore(Start, resDate))
						{
							elmResources.insertBefore(elmTempResoucre, res);
							isFinished = true;
						}
					}
				}
				if(isFinished == false)
					elmResources.appendChild(elmTempResoucre);
			}
			else
			{
				// Same sorted insert among siblings under the metaclass row. Siblings without a
				// matching P_ period, such as other object rows, are skipped by the null check.
				boolean isFinished = false;
				NodeList listRes = xmlDocument.getElementsByTagName("resource");
				int intNbElements = listRes.getLength();
				for(int j=0; j<intNbElements && !isFinished;j++)
				{
					Element res = (Element)listRes.item(j);
					String parent = res.getAttribute("parent");
					if(parent.compareToIgnoreCase("R_" + sClassID) == 0)
					{
						String strTPID = res.getAttribute("id").substring(2);
						Element elem = xmlDocument.getElementById( "P_" + strTPID );
						if(elem != null && mpGanttRenderer.isDateBefore(Start, elem.getAttribute("start")))
						{
							elmResources.insertBefore(elmTempResoucre, res);
							isFinished = true;
						}
					}
				}
				if(isFinished == false)
					elmResources.appendChild(elmTempResoucre);
			}
		}
		
		// One period per call, with id P_ plus the time period id, which matches the row above.
		Element elmTimePeriods = (Element) (xmlDocument.getElementsByTagName("periods")).item(0);
		Element elmTimePeriod;
	
		elmTimePeriod = xmlDocument.createElement("period");
		elmTimePeriod.setAttribute("resource_id", "R_" + sObjID);
		elmTimePeriod.setAttribute("id", "P_" + sObjID);
		elmTimePeriod.setIdAttribute("id", true);
		elmTimePeriod.setAttribute("name", mpTimePeriod.getProp("~Z20000000D60[Short Name]"));
		elmTimePeriod.setAttribute("start", Start);
		elmTimePeriod.setAttribute("end", End);
		
		boolean isAbsoluteDateOfStartDefined = true;
		boolean isAbsoluteDateOfEndDefined = true;
	
		String sAbsoluteStartDate = (String) mpTimePeriod.getProp("~DNS5)lXo4jC0[Absolute Start Date]", "Display");
		String sAbsoluteEndDate = (String) mpTimePeriod.getProp("~kKS50nXo4fE0[Absolute End Date]", "Display");
		
		if(sAbsoluteStartDate.isEmpty()) isAbsoluteDateOfStartDefined = false;
		if(sAbsoluteEndDate.isEmpty()) isAbsoluteDateOfEndDefined = false;
	
		setStyleAttribute(elmTimePeriod, mpGanttRenderer.getStereotype(mpTimePeriod), isAbsoluteDateOfStartDefined, isAbsoluteDateOfEndDefined);
	
		Element elmTimePeriodAttributes = xmlDocument.createElement("attributes");
		Element elmTimePeriodAttribute = xmlDocument.createElement("attribute");
		elmTimePeriodAttribute.setAttribute("name", "TimePeriod_Name");
		elmTimePeriodAttribute.setTextContent(strDiagType);
		elmTimePeriodAttributes.appendChild(elmTimePeriodAttribute);
		elmTimePeriod.appendChild(elmTimePeriodAttributes);
		elmTimePeriods.appendChild(elmTimePeriod);
		
		// Passes the resolved dates and the object valid within the period to
		// updateObjectDuration.
		mpGanttRenderer.updateObjectDuration(Start, End, mpTPElement, xmlDocument);
		
		mpMasterPlanExtension.release();
		// Generate keeps this element. Conflict rows and configuration rows for the capability
		// take its id as their parent.
		if(elmLifeCycleResource!=null)
			return elmLifeCycleResource;
		else
			return elmTempResoucre;
	}
	
	/**
	 * Writes one paragraph to oOut per conflict whose source's type is a capability, numbered from
	 * 1. Unlike addConflictTimePeriods, it filters by class rather than by the charted ids and
	 * writes nothing when there are no conflicts.
	 */
	public void addConflictTimePeriodsRTF(dynamicganttHTMLRenderer mpGanttRenderer, Object oOut, MegaCollection mpMPCollection)
	{
		// As in addConflictTimePeriods, the root comes from the first element, so the collection
		// must hold at least one object.
		MegaRoot oRootPrivilege = mpMPCollection.get(1).getRoot();
		MegaCOMObject mpConflictMacro = (MegaCOMObject) oRootPrivilege.currentEnvironment().getMacro("~(oJJqsqXC560[Conflict Detection For Master Plan]");
		short intNbConflicts = (Short) mpConflictMacro.invokeFunction("NumOfConflictsForCollection", new Object[] { mpMPCollection });
		
		for (int ia=0, intNbRealIter=0; ia<intNbConflicts; ia++)
		{
			//Only the conflicts on capabilities are listed
			MegaObject mpSource = (MegaObject) mpConflictMacro.invokeFunction("GetElementOfConflictObjectSource",new Object[] { ia });
			if( IsFromType(mpSource, "~IcfsZhjW9T90[Capability]") )
			{
				Double dStartDate = 0.;
				dStartDate = (Double) mpConflictMacro.invokeFunction("GetElementOfConflictStartDate", new Object[] { ia });
				Double dEndDate = 0.;
				dEndDate = (Double) mpConflictMacro.invokeFunction("GetElementOfConflictEndDate", new Object[] { ia });
				String sText = (String) mpConflictMacro.invokeFunction("GetElementOfConflictTextToDisplay", new Object[] { ia });
				
				String dStartDateString = "";
				dStartDateString = mpGanttRenderer.getDateFormated(oRootPrivilege, dStartDate);
	
				String dEndDateString = "";
				dEndDateString = mpGanttRenderer.getDateFormated(oRootPrivilege, dEndDate);
				
				((StringBuffer) oOut).append("<p>");
				((StringBuffer) oOut).append(AnalysisRenderingToolbox.getCodeTemplate("~5OAmV4y)CjM2[_Gantt Conflict]",oRootPrivilege));
				((StringBuffer) oOut).append(" ");
				((StringBuffer) oOut).append(intNbRealIter+1);
				((StringBuffer) oOut).append("<br/>");
				((StringBuffer) oOut).append(AnalysisRenderingToolbox.getCodeTemplate("~BPAmi4y)CHQ2[_Gantt Start Date]",oRootPrivilege));
				((StringBuffer) oOut).append(" ");
				((StringBuffer) oOut).append(dStartDateString);
				((StringBuffer) oOut).append("<br/>");
				((StringBuffer) oOut).append(AnalysisRenderingToolbox.getCodeTemplate("~FQAm15y)CDT2[_Gantt End Date]",oRootPrivilege));
				((StringBuffer) oOut).append(" ");
				((StringBuffer) oOut).append(dEndDateString);
				((StringBuffer) oOut).append("<br/>");
				((StringBuffer) oOut).append(sText);
				((StringBuffer) oOut).append("<p/>");
				// Only listed conflicts advance the number, so numbering has no gaps when
				// non-capability conflicts are skipped.
				intNbRealIter++;
			}
		
		}
			
		// The macro is released after every conflict has been read.
		mpConflictMacro.release();
	}
	
	/**
	 * Compares the class of the object's type, not of the object itself, with the given id.
	 */
	public boolean IsFromType(MegaObject Source, String typeStr){
			if (Source.getType(null).getClassObject().sameID(typeStr))
				return true;
		return false;
	}
	
	/**
	 * Picks the period style from the stereotype plus two digits: the first is 1 when an absolute
	 * start is defined, the second is 1 when an absolute end is defined. Example: Production with
	 * only an absolute start gives Period_Production_Style_10.
	 */
	public void setStyleAttribute(Element element, dynamicganttHTMLRenderer.Stereotype stereo, boolean isAbsoluteDateOfStartDefined, boolean isAbsoluteDateOfEndDefined)
	{
		switch(stereo)
		{
		case Preparation:
			if(isAbsoluteDateOfStartDefined)
			{
				if(isAbsoluteDateOfEndDefined)
					element.setAttribute("style", "Period_Preparation_Style_11");
				else
					element.setAttribute("style", "Period_Preparation_Style_10");
			}
			else
			{
				if(isAbsoluteDateOfEndDefined)
					element.setAttribute("style", "Period_Preparation_Style_01");
				else
					element.setAttribute("style", "Period_Preparation_Style_00");
			}
			break;
			
		case Production:
			if(isAbsoluteDateOfStartDefined)
			{
				if(isAbsoluteDateOfEndDefined)
					element.setAttribute("style", "Period_Production_Style_11");				
				else
					element.setAttribute("style", "Period_Production_Style_10");
			}
			else
			{
				if(isAbsoluteDateOfEndDefined)
					element.setAttribute("style", "Period_Production_Style_01");
				else
					element.setAttribute("style", "Period_Production_Style_00");
			}
			break;
			
		case Retirement:
			if(isAbsoluteDateOfStartDefined)
			{
				if(isAbsoluteDateOfEndDefined)
					element.setAttribute("style", "Period_Retirement_Style_11");
				else
					element.setAttribute("style", "Period_Retirement_Style_10");
			}
			else
			{
				if(isAbsoluteDateOfEndDefined)
					element.setAttribute("style", "Period_Retirement_Style_01");
				else
					element.setAttribute("style", "Period_Retirement_Style_00");
			}
			break;
		
		case NoStereotype:
			if(isAbsoluteDateOfStartDefined)
			{
				if(isAbsoluteDateOfEndDefined)
					element.setAttribute("style", "Period_NoStereotype_Style_11");				
				else
					element.setAttribute("style", "Period_NoStereotype_Style_10");
			}
			else
			{
				if(isAbsoluteDateOfEndDefined)
					element.setAttribute("style", "Period_NoStereotype_Style_01");
				else
					element.setAttribute("style", "Period_NoStereotype_Style_00");
			}
			break;
		
		// Any other stereotype gets the same styles as NoStereotype.
		default:
			if(isAbsoluteDateOfStartDefined)
			{
				if(isAbsoluteDateOfEndDefined)
					element.setAttribute("style", "Period_NoStereotype_Style_11");				
				else
					element.setAttribute("style", "Period_NoStereotype_Style_10");
			}
			else
			{
				if(isAbsoluteDateOfEndDefined)
					element.setAttribute("style", "Period_NoStereotype_Style_01");
				else
					element.setAttribute("style", "Period_NoStereotype_Style_00");
			}
			break;		
		}	
	}	
}
