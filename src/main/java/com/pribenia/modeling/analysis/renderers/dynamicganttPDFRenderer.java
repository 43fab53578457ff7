/*
 * Renders a one-dimension dataset view as a Gantt chart image inside an Aspose PDF document, or as
 * a short empty-chart message when nothing dated is found. Generate builds an XML DOM through a
 * dynamicganttHTMLRenderer helper. It fills the DOM either from an Object Story list of time
 * periods, or from the first Plan d'evolution object in the dataset together with the metaclasses,
 * milestones and time periods listed beside it. Time periods are grouped under the parent object
 * they validate, those parents are ordered by earliest start date and then by object type short
 * name, and each period is appended in that order. The finished DOM goes to
 * GanttXmlToChartDirector, whose output file is placed as an image in a new PDF section,
 * optionally followed by a conflict list from addConflictTimePeriodsRTF.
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

import org.w3c.dom.Document;

/**
 * Keeps no fields of its own, but writes static fields of dynamicganttHTMLRenderer; each Generate
 * call builds its own DOM and helper instance.
 */
public class dynamicganttPDFRenderer implements ViewRenderer {


	/**
	 * Returns false without touching the PDF when the body is not a View or its dataset does not
	 * have exactly one dimension. Otherwise it always returns true, having added either the chart
	 * or the empty message. objPDF must be an Aspose Pdf, since both outcomes cast it.
	 */
	@Override
	public boolean Generate(Object objPDF, ReportContent reportContent, Item viewBody, MegaCOMObject reportSet, Object targetPage, MegaRoot root) {

		if (!(viewBody instanceof View)) {
			return false;
		}

		View viewModel = (View)viewBody;
		Dataset dataset = reportContent.getDataset(viewModel.getDatasetId());

		if (dataset.getDimensionCount() != 1) {
			return false;
		}

		// Read once and passed to every helper call that builds DOM content, so all entries use
		// the same mode.
		short generationMode=AnalysisRenderingToolbox.getGenerationMode(reportSet);

		// Build the java dataset
		Dimension dataItemDimension = dataset.getDimension(0);		
		int iCount = dataItemDimension.getItemCount();

		// The DOM starts with no document element; in both branches createBaseXML runs on it
		// before any period or milestone is added.
		Document myDocument = DOMImplementationImpl.getDOMImplementation().createDocument(null, null, null);;

		dynamicganttHTMLRenderer myTool = new dynamicganttHTMLRenderer();

		// This is a static field, so the value is set on the class and stays for every later user
		// of dynamicganttHTMLRenderer in the same JVM, not only myTool.
		dynamicganttHTMLRenderer.iTPPResentation = 2;

		MegaObject oViewedObj = null;
		int iIndex = 0;
		boolean bFound = false;
		boolean bFoundTP = false;

		// Only the exact string "Yes" selects the object story branch; any other value goes to the
		// Plan d'evolution branch.
		String sSub = viewModel.getParameterForRenderer("Object Story", "~BCgdoRQqBv02[dynamicgantt]");		

		// Object story: the dataset items are the time periods to display
		if (sSub.equals("Yes"))
		{
			// Working collections: evolutionPlanSet holds the time periods to draw and
			// objectTypeSet the classes whose objects may own them; both are later used for
			// membership tests by ID.
			MegaCollection evolutionPlanSet = root.getSelection(""); 
			MegaCollection objectTypeSet = root.getSelection(""); 

			for (int i1=0; i1<iCount; i1++) 
			{			
				// Every dataset item must be a MegaObjectProperty, or this cast fails.
				MegaObjectProperty itemToRender = (MegaObjectProperty)dataItemDimension.getItem(i1);
				MegaObject object = root.getObjectFromID(itemToRender.getObject());
				evolutionPlanSet.insert(object);
				// Only the first object valid within this period (index 1, since collections are
				// read from 1) gives its class to objectTypeSet.
				MegaCollection mcValid = object.getCollection("~XChrYpDo4ni0[Object Valid Within The Period]");
				if (mcValid.count() != 0) {
					MegaObject amObjectValidWithinThePeriod = root.getObjectFromID(mcValid.get(1).getType(null).getClassID());
					objectTypeSet.insert(amObjectValidWithinThePeriod);
				}
				// Set for every item, so any non-empty dataset leads to the chart path, even if no
				// period ends up drawn.
				bFoundTP = true;
			}

			// This branch has no single viewed plan, so null is passed; oViewedObj also stays
			// null, which later skips the conflict list.
			myTool.createBaseXML(myDocument, generationMode, viewBody, root, null);
	        
			// Reached only when the dataset had no items; a placeholder period is added, yet
			// bFoundTP stays false, so the empty message is shown instead of a chart.
			if (bFoundTP == false) { // empty result = if nothing found
				myTool.addTemporaryTimePeriod(myDocument,root, null);		
			}

			// Fill array with Time Periods linked to EP
			int iNbrTP = 0;
			iNbrTP = evolutionPlanSet.count();

			if (iNbrTP != 0) {
				// Loop on all objects Type classes (ObjectType dimension)
     			int iObjectType = objectTypeSet.count();				
				String asObjectType[] = new String[iObjectType];

				for (int i3=0; i3<iObjectType; i3++) {
					// Indices shift by one because MegaCollection items are read from 1.
					asObjectType[i3] = objectTypeSet.item(i3+1).getProp("~Z20000000D60[Short Name]");
				}
				
				// Natural String order, so object types are later grouped alphabetically by short
				// name.
				java.util.Arrays.sort(asObjectType);

				int iCptEP = 0;
				String sTPToProcess = null;
				MegaCollection validTimePeriods = root.getSelection("");
				int iNbr;
				
				for (int i2=0; i2<iNbrTP; i2++) {

					// For each period, the first object valid within it is kept as a parent only
					// when that object's class is in objectTypeSet, looked up by class ID.
					int iNb= evolutionPlanSet.item(Integer.valueOf(i2+1)).getCollection("~XChrYpDo4ni0[Object Valid Within The Period]").count();

           			if (iNb != 0) {
            			MegaObject dataAMObjectValidWithinThePeriod = evolutionPlanSet.item(i2+1).getCollection("~XChrYpDo4ni0[Object Valid Within The Period]").item(1);
            			MegaObject myEPObject = objectTypeSet.get(dataAMObjectValidWithinThePeriod.getType(null).getClassObject().getID());
           				if (myEPObject.exists()) {
           					validTimePeriods.insert(dataAMObjectValidWithinThePeriod);
           				}
					}
				}

				// iNbr sizes the three parallel arrays; index k in asParentEP and asStartDate
				// describes the same parent.
				iNbr = validTimePeriods.count();

				String asParentEP[] = new String[iNbr];
				String asStartDate[] = new String[iNbr];
				String asTPSort[] = new String[iNbr];
				String sAbsoluteStartDate = "";
				String sStartDate = "";

				// Start dates begin empty, so the first matching period below always sets the
				// value.
				for (int ii=0; ii<iNbr; ii++) {
					asStartDate[ii] = "";
					asTPSort[ii] = "";
				}

				for (int i5=0; i5<iNbr; i5++) {
					
					// Parents are stored by absolute hex ID and resolved again with
					// getObjectFromID when grouped and drawn.
					asParentEP[i5] = validTimePeriods.item(i5+1).getProp("~H20000000550[_HexaIdAbs]");

					for (int i6=0; i6<validTimePeriods.item(i5+1).getCollection("~YChrYpDo4ri0[Period Of Validity]").count(); i6++) {

						MegaObject myTPObject = validTimePeriods.item(i5+1).getCollection("~YChrYpDo4ri0[Period Of Validity]").item(i6+1);


						// Only periods of this parent that are also in evolutionPlanSet count
						// toward its earliest start date.
						if (evolutionPlanSet.item(myTPObject.getID()).exists()) {
						
							sAbsoluteStartDate ="";
							sStartDate = "";
							// The display form of Absolute Start Date is preferred, and the
							// estimated start date is used when it is empty. Example: periods
							// dated D2 then D1, with D1 before D2, leave asStartDate[i5] at D1,
							// because the first sets it and the second replaces it through
							// isDateBefore.
							sAbsoluteStartDate = (String)myTPObject.getProp("~DNS5)lXo4jC0[Absolute Start Date]","Display");
							if (!sAbsoluteStartDate.isEmpty()) {
								sStartDate = sAbsoluteStartDate;	
							}
							else {
								sStartDate = (String)myTPObject.getProp("~xt9j2ORHC560[Date de debut estimee]","Display");	
							}

							if ((asStartDate[i5].equals("") || asStartDate[i5].isEmpty())) {
								asStartDate[i5] = sStartDate;
							}
							else {
								if (myTool.isDateBefore(sStartDate, asStartDate[i5])){
									asStartDate[i5] = sStartDate;
								}
							}
						}
					}
				}
				
				// sort Start Date table of the Parent EP
				boolean sorted = false ;
				// Bubble sort over the parallel arrays by start date. A pair is swapped only when
				// the left date is neither before nor equal to the right one, so parents with
				// equal dates keep their order. Example: [B, A] with A before B becomes [A, B] in
				// the first pass; the second pass swaps nothing and ends the loop. iSecurity stops
				// the loop after 5000 passes even if the last pass still swapped.
				int iSecurity = 0; 

				String sStringTampon;
				String sStringTamponparent;

				while (!sorted) {

					sorted = true ;
					for (int i7 = 0; i7 < iNbr - 1; i7++) {
						if (!myTool.isDateBefore(asStartDate[i7],asStartDate[i7+1])
								&& !myTool.isDateEqual(asStartDate[i7],asStartDate[i7+1]))
						{
							// asParentEP is swapped together with asStartDate so each parent keeps
							// its own date.
							sStringTampon = asStartDate[i7];
							sStringTamponparent = asParentEP[i7];
							asStartDate[i7] = asStartDate[i7+1] ;
							asStartDate[i7+1] = sStringTampon;
							asParentEP[i7] = asParentEP[i7+1];
							asParentEP[i7+1] = sStringTamponparent;
							sorted = false ;
						}
					}

					iSecurity  = iSecurity  + 1; 
					if (iSecurity  == 5000) {
						sorted = true;
					}
				}
				// END SORT
				//=========

				// Order the parent EP by object type
				int iCount2 = 0;
				// For each type in alphabetical order, the date-sorted parents of that type are
				// appended, so dates stay ordered within a type. Example: types [Application,
				// Process] and dated parents [P1 Process, A1 Application, P2 Process] give
				// asTPSort [A1, P1, P2]. A parent's type is its class's Short Name, compared
				// exactly.
				for (int iCurrentObjectType = 0; iCurrentObjectType < iObjectType; iCurrentObjectType++) {
					// Loop on parent EP
					for (int iCurrentParentEP = 0; iCurrentParentEP < iNbr; iCurrentParentEP++) {
					
	           			if (root.getObjectFromID(root.getObjectFromID(asParentEP[iCurrentParentEP]).getType(null).getClassID()).getProp("~Z20000000D60[Short Name]").equals(asObjectType[iCurrentObjectType])) { 
							asTPSort[iCount2] = asParentEP[iCurrentParentEP];
							iCount2 = iCount2+1;
	           			}
					} // END Loop on parent EP
				} // END Loop on all objects Type classes (ObjectType dimension)

				// Draw order follows asTPSort; for each parent, its validity periods present in
				// evolutionPlanSet are added in the parent's collection order, with null as the
				// viewed object.
				for (int i8 = 0; i8 < iNbr; i8++) {

					MegaObject myParentEP = root.getObjectFromID(asTPSort[i8]);
					
					// Loop on Period Of Validity

					for (int i9=1; i9 <= myParentEP.getCollection("~YChrYpDo4ri0[Period Of Validity]").count(); i9++) {

						MegaObject myTimePeriod = myParentEP.getCollection("~YChrYpDo4ri0[Period Of Validity]").item(i9);

						if (evolutionPlanSet.item(myTimePeriod.getID()).exists()) {

							myTool.addTimePeriod(myDocument,null,myTimePeriod, generationMode,false);


						}
						
					} // END Loop on Period Of Validity	
				}
				
				
			} // END Fill array with Time Periods linked to EP

		}
		else {

			//Get Plan d'evolution from the graph .. find only one
			while (iIndex < iCount && bFound == false) 
			{			
				// Scans items in order until the first whose class is Plan d'evolution; only that
				// object becomes the viewed plan.
				MegaObjectProperty itemToRender = (MegaObjectProperty)dataItemDimension.getItem(iIndex);
				MegaObject object = root.getObjectFromID(itemToRender.getObject());
				if (object.getClassObject().sameID("~EAi7e82o5T50[Plan d'evolution]")) {
					oViewedObj = object;
					bFound = true;

					// Built with the plan as the viewed object, before the loop below adds any
					// milestone.
					myTool.createBaseXML(myDocument, generationMode, viewBody, root, oViewedObj);
					MegaCollection evolutionPlanSet = root.getSelection(""); 
					MegaCollection objectTypeSet = root.getSelection(""); 

					// Reuses iIndex, so after this loop iIndex equals iCount and bFound is true,
					// ending the outer scan after the first plan.
					for (iIndex=0; iIndex<iCount; iIndex++) 
					{			
						MegaObjectProperty dataItem = (MegaObjectProperty)dataItemDimension.getItem(iIndex);
						MegaObject dataObject = root.getObjectFromID(dataItem.getObject());
						// Each item is classified by its class: metaclasses become allowed object
						// types, milestones go straight into the DOM, and time periods are queued.
						// Any other class, the plan's own included, is ignored.
						if (dataObject.getClassObject().sameID("~P20000000c10[MetaClass]")) {
							objectTypeSet.insert(dataObject);
						}
						else if(dataObject.getClassObject().sameID("~ZodleDY)7Tf0[Milestone]") ) {
							myTool.addMilestone(myDocument, dataObject, generationMode);
							bFoundTP = true;
						}
						else if(dataObject.getClassObject().sameID("~7ChrtiDo4vb0[Time Period]") ){
							evolutionPlanSet.insert(dataObject);		
							bFoundTP = true;
						}
					}


					// Only when no milestone or time period was found; bFoundTP stays false, so
					// the empty message replaces the chart.
					if (bFoundTP == false) { // empty result = if nothing found
						myTool.addTemporaryTimePeriod(myDocument,root, oViewedObj);		
					}

					//Plan d'evolution display conflict management
					if (((View)viewBody).getParameterForRenderer("Display of Conflicts", "~BCgdoRQqBv02[dynamicgantt]").equals("No")) {	

						// Reference timelines are drawn only when conflicts are not displayed, and
						// only if the Reference Timeline association end exists; the lookup by ID
						// plus exists() is the presence test.
						MegaCollection assoEndSet = root.getCollection("~R20000000k10[MetaAssociationEnd]");
					
						if (assoEndSet.get("~QIh1Ngm9E1dM[Reference Timeline]").exists()) {
						 	
						    // get the reference timeline display option 
						    dynamicganttHTMLRenderer.sRefMilestoneDisplay = (String) oViewedObj.getProp("~x2vyqI08EfDE[Reference Milestones Display]");
							// Fill Time Line table with reference Time Lines		
						    MegaCollection myTimeLineSet = root.getSelection("~TOQBevM9EHSF[Timeline]","order");
						    // Fills myTimeLineSet from the viewed plan; the display option read
						    // just before is held in a static field of the helper class.
						    myTool.getAllReferenceTimelines(oViewedObj,myTimeLineSet);

							// Mode "E": each timeline's timespots get that timeline's 1-based
							// position, and one empty resource with the same position follows each
							// timeline. Mode "A": all timespots get 0 and a single empty resource
							// with 1 follows. Any other value adds no timeline content.
							if (dynamicganttHTMLRenderer.sRefMilestoneDisplay.equals("E")) {
								// Loop on all reference timelines to display the reference timeline name
								for (int i2=1; i2<=myTimeLineSet.size(); i2++) {
									
									for (int i3=1; i3<=myTimeLineSet.get(i2).getCollection("~zdn9djIAELw3[Owned TimeSpot]").size(); i3++) {
										myTool.addReferenceTimespot(myDocument,oViewedObj,myTimeLineSet.get(i2),myTimeLineSet.get(i2).getCollection("~zdn9djIAELw3[Owned TimeSpot]").get(i3), i2, generationMode);				
									}
										
								myTool.addEmptyResource(myDocument, i2);
								}
							}
							else if (dynamicganttHTMLRenderer.sRefMilestoneDisplay.equals("A")) {
								// Loop on all reference timelines to display the reference timeline name
								for (int i2=1; i2<=myTimeLineSet.size(); i2++) {
									
									for (int i3=1; i3<=myTimeLineSet.get(i2).getCollection("~zdn9djIAELw3[Owned TimeSpot]").size(); i3++) {
										myTool.addReferenceTimespot(myDocument,oViewedObj,myTimeLineSet.get(i2),myTimeLineSet.get(i2).getCollection("~zdn9djIAELw3[Owned TimeSpot]").get(i3), 0, generationMode);				
									}
									 	
								}
								myTool.addEmptyResource(myDocument, 1);
							}
						}
					}
					
					// Fill array with Time Periods linked to EP
					int iNbrTP = 0;
					iNbrTP = evolutionPlanSet.count();

					// The steps below mirror the object story branch, except that the plan is
					// passed to addTimePeriod instead of null.
					if (iNbrTP != 0) {
						// Loop on all objects Type classes (ObjectType dimension)
		     			int iObjectType = objectTypeSet.count();				
						String asObjectType[] = new String[iObjectType];

						for (int i3=0; i3<iObjectType; i3++) {
							asObjectType[i3] = objectTypeSet.item(i3+1).getProp("~Z20000000D60[Short Name]");
						}
						
						java.util.Arrays.sort(asObjectType);

						int iCptEP = 0;
						String sTPToProcess = null;
						MegaCollection validTimePeriods = root.getSelection("");
						int iNbr;
						
						for (int i2=0; i2<iNbrTP; i2++) {

							int iNb= evolutionPlanSet.item(Integer.valueOf(i2+1)).getCollection("~XChrYpDo4ni0[Object Valid Within The Period]").count();

		           			if (iNb != 0) {
		            			MegaObject dataAMObjectValidWithinThePeriod = evolutionPlanSet.item(i2+1).getCollection("~XChrYpDo4ni0[Object Valid Within The Period]").item(1);
		            			// Here objectTypeSet holds the MetaClass items of the dataset, so
		            			// a parent is kept only when its class was itself listed as an
		            			// item.
		            			MegaObject myEPObject = objectTypeSet.get(dataAMObjectValidWithinThePeriod.getType(null).getClassObject().getID());
		           				if (myEPObject.exists()) {
		           					validTimePeriods.insert(dataAMObjectValidWithinThePeriod);
		           				}
							}
						}

						iNbr = validTimePeriods.count();

						String asParentEP[] = new String[iNbr];
						String asStartDate[] = new String[iNbr];
						String asTPSort[] = new String[iNbr];
						String sAbsoluteStartDate = "";
						String sStartDate = "";

						for (int ii=0; ii<iNbr; ii++) {
							asStartDate[ii] = "";
							asTPSort[ii] =  ""; 
						}

						for (int i5=0; i5<iNbr; i5++) {
							
							asParentEP[i5] = validTimePeriods.item(i5+1).getProp("~H20000000550[_HexaIdAbs]");

							for (int i6=0; i6<validTimePeriods.item(i5+1).getCollection("~YChrYpDo4ri0[Period Of Validity]").count(); i6++) {

								MegaObject myTPObject = validTimePeriods.item(i5+1).getCollection("~YChrYpDo4ri0[Period Of Validity]").item(i6+1);


								if (evolutionPlanSet.item(myTPObject.getID()).exists()) {
			
						
									sAbsoluteStartDate ="";
									sStartDate = "";
									sAbsoluteStartDate = (String)myTPObject.getProp("~DNS5)lXo4jC0[Absolute Start Date]","Display");
									if (!sAbsoluteStartDate.isEmpty()) {
										sStartDate = sAbsoluteStartDate;	
									}
									else {
										sStartDate = (String)myTPObject.getProp("~xt9j2ORHC560[Date de debut estimee]","Display");	
									}

									if ((asStartDate[i5].equals("") || asStartDate[i5].isEmpty())) {
										asStartDate[i5] = sStartDate;
									}
									else {
										if (myTool.isDateBefore(sStartDate, asStartDate[i5])){
											asStartDate[i5] = sStartDate;
										}
									}
								}
							}

						}

						// sort Start Date table of the Parent EP
						boolean sorted = false ;
						int iSecurity = 0; 

						String sStringTampon;
						String sStringTamponparent;

						while (!sorted) {

							sorted = true ;
							for (int i7 = 0; i7 < iNbr - 1; i7++) {
								if (!myTool.isDateBefore(asStartDate[i7],asStartDate[i7+1])
										&& !myTool.isDateEqual(asStartDate[i7],asStartDate[i7+1]))
								{
									sStringTampon = asStartDate[i7];
									sStringTamponparent = asParentEP[i7];
									asStartDate[i7] = asStartDate[i7+1] ;
									asStartDate[i7+1] = sStringTampon;
									asParentEP[i7] = asParentEP[i7+1];
									asParentEP[i7+1] = sStringTamponparent;
									sorted = false ;
								}
							}

							iSecurity  = iSecurity  + 1; 
							if (iSecurity  == 5000) {
								sorted = true;
							}
						}
						// END SORT
						//=========

						// Order the parent EP by object type
						int iCount2 = 0;
						for (int iCurrentObjectType = 0; iCurrentObjectType < iObjectType; iCurrentObjectType++) {
							// Loop on parent EP
							for (int iCurrentParentEP = 0; iCurrentParentEP < iNbr; iCurrentParentEP++) {
							
			           			if (root.getObjectFromID(root.getObjectFromID(asParentEP[iCurrentParentEP]).getType(null).getClassID()).getProp("~Z20000000D60[Short Name]").equals(asObjectType[iCurrentObjectType])) { 
									asTPSort[iCount2] = asParentEP[iCurrentParentEP];
									iCount2 = iCount2+1;
			           			}
							} // END Loop on parent EP
						} // END Loop on all objects Type classes (ObjectType dimension)

						for (int i8 = 0; i8 < iNbr; i8++) {

							MegaObject myParentEP = root.getObjectFromID(asTPSort[i8]);
							
							// Loop on Period Of Validity

							for (int i9=1; i9 <= myParentEP.getCollection("~YChrYpDo4ri0[Period Of Validity]").count(); i9++) {

								MegaObject myTimePeriod = myParentEP.getCollection("~YChrYpDo4ri0[Period Of Validity]").item(i9); 

								if (evolutionPlanSet.item(myTimePeriod.getID()).exists()) {

									myTool.addTimePeriod(myDocument,oViewedObj,myTimePeriod, generationMode,false);


								}
								
							} // END Loop on Period Of Validity	
						}
						
						
					} // END Fill array with Time Periods linked to EP
				}
				else {
					// Items before the first plan only advance the scan.
					iIndex = iIndex + 1;
				}
			}

		} // End of Object Story Management
		

		// True in the story branch whenever the dataset had an item, and in the plan branch only
		// when a milestone or time period was found.
		if (bFoundTP == true) { // empty result = if nothing found

		// The generator reads the DOM filled above, and generateChart returns a file path;
		// deleteOnExit removes the file only when the JVM exits, leaving it in place while the PDF
		// is built.
		GanttXmlToChartDirector myChartGenerator = new GanttXmlToChartDirector(myDocument,root,reportSet);

		File file = new File(myChartGenerator.generateChart());
		file.deleteOnExit();

		Section oSection = ((Pdf)objPDF).getSections().add();
		oSection.isNewPage(false); // fill the current page

		Image imgChart = new Image(oSection);
		// The title comes from the dataset's code template, falling back to the title item text
		// when that is null or empty.
		String title = AnalysisRenderingToolbox.getCodeTemplate(dataset.getCodeTemplateID(), root);
		if (title == null || title.length() == 0) {
			title = AnalysisRenderingToolbox.getItemText(dataset.getTitleItem(), root);
		}
		imgChart.getImageInfo().setTitle(title);
		imgChart.getImageInfo().setFixWidth(400);


		oSection.getParagraphs().add(imgChart);
		imgChart.getImageInfo().setFile(file.getAbsolutePath());

		//Plan d'evolution display conflict management
		if (((View)viewBody).getParameterForRenderer("Display of Conflicts", "~BCgdoRQqBv02[dynamicgantt]").equals("Yes")) {
			// oViewedObj is set only in the Plan d'evolution branch, so an object story chart
			// never gets a conflict list; the list goes into its own new section.
			if (oViewedObj != null) {
				addConflictTimePeriodsRTF(myTool, oViewedObj, ((Pdf)objPDF).getSections().add());
			}
		}
		}
		else {
			// display chart empty message
			Section oSection = ((Pdf)objPDF).getSections().add();
			oSection.isNewPage(false); // fill the current page

			// The message text comes from a code template resolved through the root.
			Text chartEmptyMessage = new Text(AnalysisRenderingToolbox.getCodeTemplate("~NAgBA(INDr)P[The Gantt Chart is empty.]", root));
			oSection.getParagraphs().add(chartEmptyMessage);
		}

		return true;
	}
	
	
	/**
	 * Lists the conflicts of the plan sPlanIn as text paragraphs in myContainer, using the
	 * Conflict Detection For Master Plan macro. NumOfConflicts is called first with the plan, and
	 * the per-conflict getters then take only an index. With zero conflicts, only the macro's
	 * no-conflict message is added. Each conflict yields four paragraphs: a label with its 0-based
	 * index, the formatted start date, the formatted end date and the macro's text. For example,
	 * two conflicts give eight paragraphs labelled 0 and 1.
	 */
	public void addConflictTimePeriodsRTF(dynamicganttHTMLRenderer myTool,MegaObject sPlanIn, Section myContainer) {

		Text myText = null;

		MegaRoot oRoot = sPlanIn.getRoot();
		MegaCOMObject conflictMacro = (MegaCOMObject)oRoot.currentEnvironment().getMacro("~(oJJqsqXC560[Conflict Detection For Master Plan]");


		// The casts expect the macro to return a Short here, Doubles for dates and Strings for
		// texts; any other type throws ClassCastException.
		short conflictNumber = (Short)conflictMacro.invokeFunction("NumOfConflicts", new Object[] {sPlanIn});	


		if (conflictNumber == 0) {
			myText = new Text(); 						
			myText = new Text((String)conflictMacro.invokeFunction("GetMessageIfNoConflict", new Object[] {sPlanIn})); 
			myContainer.getParagraphs().add(myText);
		}
		
		for (int cptConflict=0; cptConflict<conflictNumber; cptConflict++) {
			Double DstartDate = 0.0; 
			DstartDate = (Double)conflictMacro.invokeFunction("GetElementOfConflictStartDate", new Object[] {cptConflict});
			Double DEndDate = 0.0; 
			DEndDate = (Double)conflictMacro.invokeFunction("GetElementOfConflictEndDate", new Object[] {cptConflict});
			String sConflictText = ""; 
			sConflictText = (String)conflictMacro.invokeFunction("GetElementOfConflictTextToDisplay", new Object[] {cptConflict});
			
			String sStartDate = "";
			// Dates arrive as Double values and are turned into display strings by the helper,
			// using the repository root.
			sStartDate = myTool.getDateFormated(oRoot,DstartDate);
			String sEndDate = "";
			sEndDate = myTool.getDateFormated(oRoot,DEndDate);
									
			myText = new Text();
			myText = new Text(AnalysisRenderingToolbox.getCodeTemplate("~5OAmV4y)CjM2[_Gantt Conflict]", oRoot)+" "+cptConflict); 			
			myContainer.getParagraphs().add(myText);
			
			myText = new Text(AnalysisRenderingToolbox.getCodeTemplate("~BPAmi4y)CHQ2[_Gantt Start Date]", oRoot)+" "+sStartDate); 			
			myContainer.getParagraphs().add(myText);

			myText = new Text(AnalysisRenderingToolbox.getCodeTemplate("~FQAm15y)CDT2[_Gantt End Date]", oRoot)+" "+sEndDate); 			
			myContainer.getParagraphs().add(myText);

			myText = new Text(sConflictText); 
           	myContainer.getParagraphs().add(myText);
		}
		
		// The macro handle is released after its last use; each call of this method obtains a new
		// one from the environment.
		conflictMacro.release();
	}
	
}
