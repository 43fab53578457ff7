/*
 * Renders a capability phasing view into an Aspose PDF document. Generate accepts only a View
 * whose dataset has exactly one dimension and looks for the first evolution plan in it. A
 * dynamicganttHTMLRenderer and a capabilityphasingHTMLRenderer then fill one shared XML document
 * with milestones, time periods, capabilities sorted by earliest start date, and each capability's
 * configurations, deployed resources and projects. CapabilityPhasingChartDirector turns that XML
 * into an image file, which goes into a new section, followed by a conflict report built from the
 * master plans collected along the way. If no evolution plan, milestone or time period is found, a
 * fixed empty-chart text is written instead.
 */
package com.pribenia.modeling.analysis.renderers;

import aspose.pdf.Image;
import aspose.pdf.Pdf;
import aspose.pdf.Section;
import aspose.pdf.Text;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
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

import java.io.File;
import java.util.Random;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * MEGA Capability Phasing Menu - PDF Renderer
 * 
 * Renders a capability phasing view as a chart image into a PDF document,
 * followed by the list of conflicts detected for the evolution plan.
 * 
 */
public class capabilityphasingPDFRenderer implements ViewRenderer
{
	// The Generate method will be called at runtime with parameters indicating
	// which View needs to be generated.
	//	- The first parameter is the PDF Document the View is rendered into
	//	- The second parameter is the ReportContent that contains the Dataset, 
	//		corresponding to the View that needs to be rendered.
	//	- The third parameter defines the View that needs to be rendered, in the currently generated PDF Document
	//	- The fourth parameter gives the generation mode
	//	- The root object provides access to the data repository and possibility to interact with repository.

	@Override
	public boolean Generate(Object pdf, ReportContent content, Item item, MegaCOMObject comObject, Object extra,MegaRoot root)
	{

		
		// Any other item type returns false, and nothing is added to the PDF.
		if (item instanceof View)
		{
			

			View view = (View) item;			
			Dataset dataset = content.getDataset(view.getDatasetId());

			// Datasets with more or fewer dimensions are not rendered, and the method returns
			// false.
			if(dataset.getDimensionCount() == 1 )//number of dimension is only 1
			{
				short iMod = AnalysisRenderingToolbox.getGenerationMode( comObject);

				Dimension dimension = dataset.getDimension(0);
				int iLen = dimension.getItemCount();
					
				// This one XML document is written by both helper renderers and later read by the
				// chart director, so every element must be added before generateChart runs.
				Document xmlDoc = DOMImplementationImpl.getDOMImplementation().createDocument(null, null, null);

				dynamicganttHTMLRenderer dynamicgantt = new dynamicganttHTMLRenderer();
				capabilityphasingHTMLRenderer capabilityphasing = new capabilityphasingHTMLRenderer();

				// The base XML is created before the loops below append milestones, periods and
				// bars to it.
				dynamicgantt.createBaseXML(xmlDoc,iMod,item,root,null);

				MegaObject currentMilestone = null;
				MegaObject currentMasterPlan = null;
				// getSelection("") serves here and below as an empty collection to insert into.
				// This one gathers the evolution plan and every matching solution master plan, and
				// it becomes the input of the conflict report.
				MegaCollection currentMasterPlanColl = root.getSelection("");
				boolean bMilestoneFound = false;
				boolean bPeriodFound = false;
				
				// The inner loop reuses i and leaves it at iLen, so the outer loop ends after the
				// first evolution plan even apart from bMilestoneFound.
				for (int i = 0; i < iLen && !bMilestoneFound; i++)
				{
						
					// Get the object
					MegaObjectProperty mOP = (MegaObjectProperty)dimension.getItem(i);
						
					MegaObject mObj = root.getObjectFromID(mOP.getObject());

					// evolution plan only
					if( mObj.getClassObject().sameID("~EAi7e82o5T50[Plan d'evolution]"))
					{
						// The first evolution plan found becomes currentMilestone. It is used as
						// the anchor for periods and as proof that the conflict report can run.
						currentMilestone = mObj;
						bMilestoneFound = true;
						currentMasterPlanColl.insert(currentMilestone);
						
						// Time periods listed in the dimension are gathered here. Later,
						// get(id).exists() on this collection tests whether a period belongs to
						// the view.
						MegaCollection currentPeriodColl = root.getSelection("");
						
						// Browse the dimension and generate all the related Elements
						for (i = 0; i < iLen ; i++)
						{
						
							// Get the object
							mOP = (MegaObjectProperty)dimension.getItem(i);
								
							mObj = root.getObjectFromID(mOP.getObject());
						
							// Milestones go straight into the XML, and both milestones and periods
							// set bPeriodFound. If several architectural descriptions are present,
							// the last one seen wins.
							if( mObj.getClassObject().sameID("~ZodleDY)7Tf0[Milestone]"))
							{//milestone
								dynamicgantt.addMilestone(xmlDoc,mObj,iMod);
								bPeriodFound = true;
							}
							else if( mObj.getClassObject().sameID("~7ChrtiDo4vb0[Time Period]"))
							{
								currentPeriodColl.insert(mObj);
								bPeriodFound = true;
							}
							else if( mObj.getClassObject().sameID("~MtM3j)mX9zO0[Architectural Description]"))
							{//architecture description
								currentMasterPlan = mObj;
							}
						}
						
						// The XML gets a temporary period, but bPeriodFound stays false, so the
						// empty-chart text is rendered at the end.
						if(!bPeriodFound)
						{
							dynamicgantt.addTemporaryTimePeriod(xmlDoc, root, currentMilestone);
							
						}
																		

						int iElementCount = 0;
						// iLen is reused as the period count. The outer loop condition also reads
						// it, but bMilestoneFound has already ended that loop.
						iLen = currentPeriodColl.size();
						if(iLen != 0)
						{
							boolean bshortTableFound = false;
							MegaObject objectMin = null;
							MegaObject objectMax = null;
							int iCount = 0;
	   	
							// Collect the capabilities valid within the periods
							MegaCollection currentPeriodCollection = root.getSelection("");
							for(int i2 = 0;i2<iLen;i2++)
							{
								// Collections are 1-based, hence i2+1. Only the first object valid
								// within each period is examined, and it is kept only if its type
								// is Capability.
								if(currentPeriodColl.get(i2+1).getCollection("~XChrYpDo4ni0[Object Valid Within The Period]").size() != 0)
								{
									// get refered elements
									MegaObject lastElement = currentPeriodColl.get(i2+1).getCollection("~XChrYpDo4ni0[Object Valid Within The Period]").get(1).getType(null);
									if(capabilityphasing.IsFromType(lastElement,"~IcfsZhjW9T90[Capability]"))
									{
										currentPeriodCollection.insert(lastElement);
										
									}
								}
							}

							// listID and listMinPeriod are parallel arrays indexed by capability.
							// An empty string means no start date has been found yet.
							int icapabilityCount = currentPeriodCollection.size();
							String listID[]= new String[icapabilityCount];
							String listMinPeriod[]= new String[icapabilityCount];
							for(int iListIndex =0; iListIndex<icapabilityCount;iListIndex++)
							{
								listMinPeriod[iListIndex]= "";
							}
							
							
							//looking for min period for each capability
							for(int i2 = 0;i2<icapabilityCount;i2++)
							{
								// The absolute hex id is stored so the capability can be fetched
								// again by getObjectFromID after sorting.
								listID[i2] = currentPeriodCollection.get(i2+1).getProp("~H20000000550[_HexaIdAbs]");
															
								// Only periods of validity that also appear in currentPeriodColl,
								// the view's periods, count toward the earliest date. Looking up
								// an absent id yields an object whose exists() is false.
								for(int iPov =0; iPov<currentPeriodCollection.get(i2+1).getCollection("~YChrYpDo4ri0[Period Of Validity]").size();iPov++)
								{
									MegaObject tempPeriod = currentPeriodColl.get(currentPeriodCollection.get(i2+1).getCollection("~YChrYpDo4ri0[Period Of Validity]").get(iPov+1).getID());
									if(tempPeriod.exists())
									{
										String sDate ="";
										Double sMin = 0.0;
										// The computed start date is read in Internal form and
										// formatted as a string, and string comparisons go through
										// isDateBefore. For example, if a capability has periods
										// P1 and P2 and P2 starts first, P2's date is kept
										// whichever order they come in.
										sDate = dynamicgantt.getDateFormated(root,(Double) currentPeriodCollection.get(i2+1).getCollection("~YChrYpDo4ri0[Period Of Validity]").get(iPov+1).getProp("~F76((mmW9zL0[Computed Start Date]", "Internal"));
										// The first matching period fills the empty slot. A
										// capability with no period in the view keeps "" and is
										// still sorted with that value.
										if(listMinPeriod[i2].equals("") || listMinPeriod[i2].isEmpty())
										{
											listMinPeriod[i2] = sDate;
										}
										else if(dynamicgantt.isDateBefore(sDate,listMinPeriod[i2])) 
										{
											listMinPeriod[i2] = sDate;
										}
										
									}
								}

								
								
							}
							// sort the capabilities by their earliest period start date
							int cnt = 0;
							// A bubble sort swaps both arrays together so each id follows its
							// date, and a pair is swapped only when the left date is neither
							// before nor equal to the right. For example, dates d3,d1,d2 become
							// d1,d2,d3 after one pass, and a second pass without swaps ends the
							// loop. After 5000 passes the loop stops regardless.
							boolean isSorted = false;
							int count = 0;
							while(isSorted == false){
								isSorted = true;
								for(int i3=0; i3<icapabilityCount-1; i3++){
									if(dynamicgantt.isDateBefore(listMinPeriod[i3],listMinPeriod[i3+1])==false && dynamicgantt.isDateEqual(listMinPeriod[i3],listMinPeriod[i3+1])==false){
										String temp2 = listMinPeriod[i3];
										String tempID = listID[i3];
																			
										listMinPeriod[i3] = listMinPeriod[i3+1];
										listMinPeriod[i3+1] = temp2;
										
										listID[i3] = listID[i3+1];
										listID[i3+1] = tempID;
										isSorted=false;
									}
								}
	    	
								count++;
								if(count == 5000){isSorted =true;}
							}
							
							// These are the solution master plans of the architectural
							// description. Without an architectural description the collection
							// stays empty, and no configuration bars are drawn.
							MegaCollection solutionMasterPlanColl = root.getSelection("");
							if(currentMasterPlan != null)
							{
								solutionMasterPlanColl.insert(currentMasterPlan.getCollection("~pbCm0BSY9P90[NAF - All Solution Master Plans]"));
							}
							MegaObject moSelectedCapability= null;
							//display results in order
							for(int i4=0; i4< icapabilityCount; i4++){
								
								// Capabilities are reloaded in sorted order from their stored ids.
								moSelectedCapability = root.getObjectFromID(listID[i4]);
								// random 16 character identifier for the capability bars
								String newCapaID = "";
								// A 16-character id built from the 36 letters and digits is made
								// for each capability. It is passed to every configuration,
								// resource and project bar of that capability.
								Random rand = new Random();  
								String SAlphaNum = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
								for(int newCapaIDcount=0; newCapaIDcount<16; newCapaIDcount++)
								{
									newCapaID = newCapaID.concat(Character.toString(SAlphaNum.charAt( rand.nextInt(SAlphaNum.length()))));	
								} 

								// li ends up holding the element returned for the last matching
								// period and is handed to addConfigurationTimePeriod. It stays
								// null when none of the capability's periods is in the view.
								Element li = null;
								for(int i5=1;i5<=moSelectedCapability.getCollection("~YChrYpDo4ri0[Period Of Validity]").size();i5++)
								{
									MegaObject currentSelectedPeriod = moSelectedCapability.getCollection("~YChrYpDo4ri0[Period Of Validity]").get(i5);
									MegaObject tempPeriod = currentPeriodColl.get(currentSelectedPeriod.getID());
									if(tempPeriod.exists())
									{
									
										li = capabilityphasing.addTimePeriod(dynamicgantt,xmlDoc,currentMilestone,currentSelectedPeriod,iMod);
									}
									
								}
								for(int i5=1; i5<=moSelectedCapability.getCollection("~L7zRx47Y9TH0[Realizing Configuration]").size(); i5++) 
								{
									MegaObject currentSelectedConfiguration = moSelectedCapability.getCollection("~L7zRx47Y9TH0[Realizing Configuration]").get(i5).getType(null);
									int width = 0;
									MegaCollection matchSelectedPeriod = root.getSelection("");
									MegaCollection matchSelectedResource = root.getSelection("");
									
									for(int i6=1; i6<=currentSelectedConfiguration.getCollection("~YChrYpDo4ri0[Period Of Validity]").size(); i6++)
									{
										MegaObject currentSelectedPeriod = currentSelectedConfiguration.getCollection("~YChrYpDo4ri0[Period Of Validity]").get(i6).getType(null);
										
										// Only the first master plan of the configuration's period
										// is checked. The period is drawn only if that plan is one
										// of the solution master plans.
										if(currentSelectedPeriod.getCollection("~iBkX7VOo5X20[Master Plan]").size()>0)
										{
											MegaObject masterPlan = currentSelectedPeriod.getCollection("~iBkX7VOo5X20[Master Plan]").get(1);
										
											MegaObject matchMasterPlan = solutionMasterPlanColl.get(masterPlan.getID());									
											if(matchMasterPlan.exists())
											{
												// The master plan is added for the conflict report,
												// once for each matching period.
												currentMasterPlanColl.insert(masterPlan);
												
												// Resources and projects are added only when the
												// configuration bar was actually created, as
												// signalled by the true return.
												if(capabilityphasing.addConfigurationTimePeriod(dynamicgantt,xmlDoc,currentSelectedPeriod,moSelectedCapability,currentSelectedConfiguration,li,newCapaID))
												{
													MegaCollection resourceCollection = root.getSelection("");
													MegaCollection projectCollection = root.getSelection("");
													
													
													// Without a lifecycle status, every deployed
													// resource of every owned architecture element is
													// taken. With one, a query keeps the resource
													// elements whose lifecycle state is the first status
													// or is unset.
													if(currentSelectedPeriod.getCollection("~xcDwIA488Xh1[Lifecycle Status]").size() == 0)
													{
														// recherche le noeud de config
														for(int idbe =1; idbe<=currentSelectedConfiguration.getCollection("~H7zR)67Y9zO0[Owned Architecture Element]").size();idbe++)
														{
													
															MegaObject bbElement = currentSelectedConfiguration.getCollection("~H7zR)67Y9zO0[Owned Architecture Element]").get(idbe).getType(null);
														
															for(int idResource =1; idResource<=bbElement.getCollection("~I5zRt97Y9Pb0[Deployed Resource]").size(); idResource++)
															{
																MegaObject addResource = bbElement.getCollection("~I5zRt97Y9Pb0[Deployed Resource]").get(idResource);
																resourceCollection.insert(addResource);
															}
														
		    											
														
														}
													}
													else
													{
    										
														String resourceQuery ="Select ~b6zRj67Y9LN0[Resource Architecture Element] Where ~G7zR)67Y9vO0[Architecture Element Owner].~H20000000550[_HexaIdAbs] '&idcc' And (~j1EosfSY99R0[Life Cycle State].~H20000000550[_HexaIdAbs] '&ids' Or ~j1EosfSY99R0[Life Cycle State] null)";
														// Both placeholders are replaced with absolute hex
														// ids: the configuration for &idcc and the first
														// lifecycle status for &ids.
														resourceQuery=((resourceQuery.replace("&idcc", currentSelectedConfiguration.getProp("~H20000000550[_HexaIdAbs]"))).replace("&ids", currentSelectedPeriod.getCollection("~xcDwIA488Xh1[Lifecycle Status]").get(1).getProp("~H20000000550[_HexaIdAbs]")));
														// The query is evaluated again for the loop bound
														// and for each item fetched.
														for(int idbe =1; idbe<=root.getSelection(resourceQuery).size();idbe++)
														{
															MegaObject bbElement = root.getSelection(resourceQuery).get(idbe).getType(null);
														
															for(int idResource =1; idResource<=bbElement.getCollection("~I5zRt97Y9Pb0[Deployed Resource]").size(); idResource++)
															{
																resourceCollection.insert(bbElement.getCollection("~I5zRt97Y9Pb0[Deployed Resource]").get(idResource));
															}
	    						
	    		 
														}
													}
													
													
													// This query selects projects with a produced
													// deliverable whose delivered product increment is
													// this period.
													String projectQuery = "Select ~qekPESs3iG30[Project] Where ~nBvK8K5a95T1[Produced Deliverable].~bwZJYz4b9j80[Delivered Product Increment].~H20000000550[_HexaIdAbs] '&id'";
													projectQuery= projectQuery.replace("&id", currentSelectedPeriod.getProp("~H20000000550[_HexaIdAbs]"));

													for(int idbe =1; idbe<=root.getSelection(projectQuery).size();idbe++)
													{
														
														projectCollection.insert(root.getSelection(projectQuery).get(idbe));
														
													}
													
													// Resources and projects are drawn through the same
													// addResourceTimePeriod call and carry the same
													// capability id.
													for(int i8=1; i8<=resourceCollection.size();i8++)
													{
														capabilityphasing.addResourceTimePeriod(dynamicgantt,xmlDoc,currentSelectedPeriod,resourceCollection.get(i8),currentSelectedConfiguration,newCapaID);
													}

													for(int i8=1; i8<=projectCollection.size();i8++)
													{
														capabilityphasing.addResourceTimePeriod(dynamicgantt,xmlDoc,currentSelectedPeriod,projectCollection.get(i8),currentSelectedConfiguration,newCapaID);
													}
												}
												
											}
										}
										
									}
	    								    						
								
								}
      		
      
    				
							}
						}
						
					}
				}
				
				// The chart is drawn only when a milestone or time period was found in the
				// dimension.
				if(bPeriodFound)
				{
					CapabilityPhasingChartDirector drawChart = new CapabilityPhasingChartDirector(xmlDoc, root, comObject);
					
					// generateChart returns the path of the image file. deleteOnExit removes it
					// only when the JVM exits, so it remains available while the PDF is built.
					String sImagePath = drawChart.generateChart();
					
						
					//
					// Add another content to the PDF Output document
					
					File outputfile = new File(sImagePath);
					outputfile.deleteOnExit();
					Section sec1 = ((aspose.pdf.Pdf) pdf).getSections().add();
					// isNewPage(false) keeps the chart section flowing on the current page.
					sec1.isNewPage(false);
	
					Image im = new Image(sec1);
					// The title comes from the dataset's code template and falls back to the
					// dataset title item when the template is null or empty.
					String titleForDataset = AnalysisRenderingToolbox.getCodeTemplate(dataset.getCodeTemplateID(), root);// Dataset Name
					if(titleForDataset == null || titleForDataset.length() == 0)
					{
						titleForDataset = AnalysisRenderingToolbox.getItemText(dataset.getTitleItem(), root);// Dataset Title Information Item value
					}
					im.getImageInfo().setTitle(titleForDataset);
					im.getImageInfo().setFixWidth(400f);
					sec1.getParagraphs().add(im);
	
					im.getImageInfo().setFile(outputfile.getAbsolutePath()); 
	
					
					// bPeriodFound is only set after an evolution plan is found, so in this branch
					// currentMilestone is set. The conflict report gets a section of its own.
					if(currentMilestone !=null)
					{
		
						// add conflict report for the master plans
						addConflictTimePeriodsRTF(dynamicgantt, currentMasterPlanColl, ((aspose.pdf.Pdf) pdf).getSections().add());
						
					}
					
				}
				else  // no period found: the chart is empty
				{
					Section sec1 = ((aspose.pdf.Pdf) pdf).getSections().add();
					sec1.isNewPage(false);
	
					Text txt1 = null;
					// The empty-chart message comes from a fixed code template.
					txt1 = new aspose.pdf.Text(AnalysisRenderingToolbox.getCodeTemplate("~NAgBA(INDr)P[The Gantt Chart is empty.]", root));
					sec1.getParagraphs().add(txt1);
					
					
				}
				
	
 				// True means the view was handled, including the empty-chart case.
 				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	/**
	 * This method writes the list of capability conflicts into sec1 using the Conflict Detection
	 * For Master Plan macro. The collection's first item supplies the root, so the collection must
	 * not be empty; from Generate it always holds the evolution plan.
	 */
	public void addConflictTimePeriodsRTF(dynamicganttHTMLRenderer dynamicgantt, MegaCollection currentMasterPlanColl, Section sec1)
	{
		MegaRoot root = currentMasterPlanColl.get(1).getRoot(); 
		MegaCOMObject objConflictMgr = ( MegaCOMObject ) root.currentEnvironment().getMacro("~(oJJqsqXC560[Conflict Detection For Master Plan]");
		
	    // The count must be fetched first. The per-conflict getters are then called with 0-based
	    // indices below it. When the count is zero, the macro's no-conflict message is written
	    // instead.
	    short sNbConflict = (Short) objConflictMgr.invokeFunction("NumOfConflictsForCollection",new Object[]{currentMasterPlanColl} );    
		if(sNbConflict == 0)
		{
			Text txt = new Text();
			txt = new Text( (String) objConflictMgr.invokeFunction("GetMessageIfNoConflict",new Object[]{currentMasterPlanColl.get(1)}));
			sec1.getParagraphs().add(txt);
		}
		
	    int iItem = 1;
	  
	    for(int iConflict = 0; iConflict < sNbConflict; iConflict++)
	    {
    	    // Only conflicts whose source element is a Capability are listed, and iItem numbers
    	    // just those. For example, if conflicts 0 and 2 are capabilities, they are printed as
    	    // items 1 and 2.
    	    if(IsFromType((MegaObject)objConflictMgr.invokeFunction("GetElementOfConflictObjectSource",new Object[]{iConflict}),"~IcfsZhjW9T90[Capability]"))
    	    {
	    	    Double theoritycalDate =0.0;
	    	    Double theoryStartDate = (Double) objConflictMgr.invokeFunction("GetElementOfConflictStartDate",new Object[]{iConflict} );
	    	    
	    	    Double theoryEndDate = 0.0;
				theoryEndDate = (Double) objConflictMgr.invokeFunction("GetElementOfConflictEndDate",new Object[]{iConflict} );
				
				String sMsgTextToDisplay = (String) objConflictMgr.invokeFunction("GetElementOfConflictTextToDisplay",new Object[]{iConflict} );    	    
    	    	String sStartDate = "";
    	    	sStartDate= dynamicgantt.getDateFormated(root,theoryStartDate);
				String sEndDate = "";
				sEndDate= dynamicgantt.getDateFormated(root,theoryEndDate);
	       	    
				Text txt = new Text();
			   	// Each listed conflict adds five paragraphs in order: a numbered heading, start
			   	// date, end date, message text and a spacer.
			   	txt = new Text(AnalysisRenderingToolbox.getCodeTemplate("~5OAmV4y)CjM2[_Gantt Conflict]", root) + " " + iItem);
			   	sec1.getParagraphs().add(txt); 
			   	 
			   	txt = new Text(AnalysisRenderingToolbox.getCodeTemplate("~BPAmi4y)CHQ2[_Gantt Start Date]", root) + " " + sStartDate);
			   	sec1.getParagraphs().add(txt);
			   	txt = new Text(AnalysisRenderingToolbox.getCodeTemplate("~FQAm15y)CDT2[_Gantt End Date]", root) + " " + sEndDate);
			   	sec1.getParagraphs().add(txt);
			   	txt = new Text(sMsgTextToDisplay);
			   	sec1.getParagraphs().add(txt);
			   	txt = new Text("&nbsp;");
			   	sec1.getParagraphs().add(txt);
    	    	iItem++;
    	    }
        }
	    
	    // The macro object is released after all conflicts are read.
	    objConflictMgr.release();
	}
	
	/**
	 * This method compares the class of currentElement's type, taken via getType(null), with the
	 * sType identifier, so callers can pass either a link or the element itself.
	 */
	public boolean IsFromType(MegaObject currentElement,String sType)
	{
		//On récupère le type courant de l'élément passé en paramètre
		MegaObject megaClassifier = currentElement.getType(null);
		
		if(megaClassifier.getClassObject().sameID(sType) == true)
		{
			return true;
		}
		
		return false;
	}
}
