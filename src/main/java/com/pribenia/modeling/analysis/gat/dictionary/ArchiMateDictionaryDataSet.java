package com.pribenia.modeling.analysis.gat.dictionary;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

/**
 * Create a GAT dataset with ArchiMate elements
 *
 *
 */
public class ArchiMateDictionaryDataSet {

	private ReportContent reportContent;
	private ArchiMateObjectDictionary objectDictionary;
	private MegaRoot root;
	public static String[] tDiagramLinks = { "~DX(CT9aF95m2[Element in Diagram]", "~0sUip9B5iid0[Application]",
			"~PtUiKCB5im22[Site]", "~WKobc)Py(yQ0[Entity (DM)]", "~MqUirAB5iqC1[Org-Unit]",
			"~dXYZ5WM((4F7[Diagrammed Content]", "~3sUiACB5i4(1[Organizational Process]",
			"~btUi9DB5i4W2[Business Function]", "~3EcIAu4D85G0[Functional Process]",
			"~UfHjPxB0zSB1[System Process]", "~0sUip9B5iid0[Application]", "~PbscGwPY9Db0[Resource Architecture]",
			"~ohzKvDQ0AHb2[Artifact]", "~5nPSCMe15bz0[Data Model]", "~dezKLYQ0ATs2[Artifact Component]" };

	/**
	 * Constructor
	 * 
	 * @param root
	 *            The current connection to the MEGA Database
	 * @param poObjectDictionary
	 *            The object dictionary
	 * @param poReportContent
	 *            The current report content
	 */
	public ArchiMateDictionaryDataSet(MegaRoot root, ArchiMateObjectDictionary poObjectDictionary, ReportContent poReportContent) {
		setObjectDictionary(poObjectDictionary);
		this.root = root;
		this.reportContent = poReportContent;
	}

	/**
	 * Set the objectDictionary
	 * 
	 * @param objectDictionary
	 *            The objectDictionary to set
	 */
	public void setObjectDictionary(ArchiMateObjectDictionary objectDictionary) {
		this.objectDictionary = objectDictionary;
	}

	/**
	 * Get the objectDictionary
	 * 
	 * @return The objectDictionary
	 */
	public ArchiMateObjectDictionary getObjectDictionary() {
		return objectDictionary;
	}

	/**
	 * Generate the datasets
	 * @param poDiagramTypeObject 
	 */
	public void generateDataset(MegaObject poDiagramTypeObject) {

		if (objectDictionary != null) {

			if (objectDictionary.isWriteTitle() && !objectDictionary.getTitle().equals("")) {
				reportContent.addText(new Text(objectDictionary.getTitle(), true, 2));
			}

		

			// if the dataset is empty display "empty text" when empty
			if (objectDictionary.getObjects().size() == 0) {

				reportContent.addText(new Text(objectDictionary.getNoObjectText(), true));

			} else {

				// Dataset
				Dataset dataset = new Dataset("");

				// Dimension n°1 - rows
				Dimension dimenRows = new Dimension("");

				// Dimension n°2 - Columns
				Dimension dimenCols = new Dimension("");

				// Search for different Name & Short Name
				int differentName = 0;
				
				for (ArchiMateObject pObject : objectDictionary.getObjects()) {

					if (pObject.getObject().getProp("~Z20000000D60[Short Name]")
							.equals(pObject.getObject().getProp("~210000000900[Name]"))) {
						differentName += 0;

					} else {
						differentName += 1;
					}
				}

				// Get the used MetaAttributes !
				MegaObject oAttShortName = root.getCollection("~O20000000Y10[MetaAttribute]").get(
						"~Z20000000D60[Short Name]");
				MegaObject oAttName = root.getCollection("~O20000000Y10[MetaAttribute]").get(
						"~210000000900[Name]");
				MegaObject oAttCom = root.getCollection("~O20000000Y10[MetaAttribute]").get(
						"~f10000000b20[Comment]");

				// Init the Dim2 (ShortName-Name-Comment)
				Text shortNameAttribute = new Text(oAttShortName.getProp("~Z20000000D60[Short Name]"), false);
				shortNameAttribute.setOrderable(true);
				Text nameAttribute = new Text(oAttName.getProp("~Z20000000D60[Short Name]"), false);
				nameAttribute.setOrderable(true);
				// Search for different Name & Short Name
				if (differentName != 0) {
					// (ShortName-Name-Comment)
					dimenCols.addItem(shortNameAttribute);
					dimenCols.addItem(nameAttribute);
				}else {
					// (Name-Comment)
					dimenCols.addItem(nameAttribute);
				}
				dimenCols.addItem(new Text(oAttCom.getProp("~Z20000000D60[Short Name]"), false));

				// For each object, for each line
				int i = 0;

				dimenRows.setSize(objectDictionary.getObjects().size());

				for (ArchiMateObject pObject : objectDictionary.getObjects()) {
					i++;
					int j = 1;

					if (differentName != 0) {
						// Write the Short Name
						dataset.addItem(
								new MegaObjectProperty(pObject.getObject().megaUnnamedField(), "~Z20000000D60[Short Name]"), i + "," + j);
						j++;
						//Write the Name
						dataset.addItem(
								new MegaObjectProperty(pObject.getObject().megaUnnamedField(), "~210000000900[Name]"), i + "," + j);
					} else {
						//Write the Name
						dataset.addItem(
								new MegaObjectProperty(pObject.getObject().megaUnnamedField(), "~210000000900[Name]"), i + "," + j);
					}
					j++;
					//Write the Comment
					dataset.addItem(
							new MegaObjectProperty(pObject.getObject().megaUnnamedField(), "~f10000000b20[Comment]", ""), i + "," + j);
				}

				dataset.addDimension(dimenRows);
				dataset.addDimension(dimenCols);

				reportContent.addText(new Text(objectDictionary.getIntro(), true));

				String section = "~DWQCi9JiE1sD[Contained Object]";

				// Create a view for the dataset
				View pView = new View(reportContent.addDataset(dataset));
				pView.addRenderer("~WCgdfMQqBzc1[table]");
				 // WriteTheTitle with code template
				pView.addParameter("tabletitle", AnalysisRenderingToolbox.getCodeTemplate(section, root)+ " (" +
				objectDictionary.getObjects().size() + ")");


				reportContent.addView(pView);

				// write chapters
				this.WriteChapters(poDiagramTypeObject);
			}
		}
	}
		
		private MegaCollection getDiagramTypeObject(MegaObject poDiagramTypeObject) {
			// Get the Selection of the diagram type authorized to be added :		
			MegaCollection megaObjectOfDiagramType = poDiagramTypeObject.getRoot().getSelection("");
			
			MegaCollection diagramTypeParam = poDiagramTypeObject.getCollection("~I300L1mkZxQC[DiagramTypeParam]");
			
			// Only the first DiagramTypeParam is used
			MegaObject oDiagramTypeParam = diagramTypeParam.get(1);
				
			MegaCollection diagramTypeObject = oDiagramTypeParam.getCollection("~y200L1GEPHQC[DiagramTypeObject]");
			for (MegaObject oDiagramTypeObject : diagramTypeObject) {
				
				if (oDiagramTypeObject.getAttribute("~ZuMbTN9L6H10[DiagramTypeObject AddAble]").getValue().equals("1")) {
					
					megaObjectOfDiagramType.insert(oDiagramTypeObject.getCollection("~m100L1GxPHQC[MetaClass]").get(1));
				}
			}
			
			return megaObjectOfDiagramType;
		}

		private MegaCollection filtringObjects(MegaCollection pcLinkedObjects, MegaObject poDiagramTypeObject){
			MegaCollection ocLinkedObjects = root.getSelection("");	
			MegaCollection ocOfDiagramType = this.getDiagramTypeObject(poDiagramTypeObject);

			
			for (MegaObject oLinkedObject : pcLinkedObjects) {
				for(MegaObject oOfDiagramType: ocOfDiagramType ) {
					if (oLinkedObject.getType().getClassObject().sameID(oOfDiagramType.megaField())
							|| oLinkedObject.getType().getClassObject().sameID("~KekPBSs3iS10[Diagram]") 
							|| oLinkedObject.getType().getClassObject().sameID(poDiagramTypeObject.getCollection("~RmQQCVd0BDt0[Described MetaClass]").get(1).megaField())) {
						ocLinkedObjects.add(oLinkedObject.getType());
						break;
					}
				}
			}
			return ocLinkedObjects;
		}
		
		
	private void WriteChapters(MegaObject poDiagramTypeObject) {

		//Create the Collection & Selection
		MegaCollection pcLinkedObjects = null;
		MegaCollection ocLinkedObjects = root.getSelection("");		

		// Get the renderer dataset
		Dataset dataset;
		Dimension dimenRows;
		Dimension dimenCols;

		// Get the attribute to write
		MegaObject oAttShortName = root.getCollection("~O20000000Y10[MetaAttribute]").get(
				"~Z20000000D60[Short Name]");
		MegaObject oAttName = root.getCollection("~O20000000Y10[MetaAttribute]").get(
				"~210000000900[Name]");
		MegaObject oAttCom = root.getCollection("~O20000000Y10[MetaAttribute]").get(
				"~f10000000b20[Comment]");

		// Init the Dim2 (ShortName-Name-Comment)
		Text shortNameAttribute = new Text(oAttShortName.getProp("~Z20000000D60[Short Name]"), false);
		shortNameAttribute.setOrderable(true);
		Text nameAttribute = new Text(oAttName.getProp("~Z20000000D60[Short Name]"), false);
		nameAttribute.setOrderable(true);
				
		for (ArchiMateObject poObject : objectDictionary.getObjects()) {

			boolean subTitleON = true;
			
			// Create a new Selection of Linked Objects for each object (Not each link)
			ocLinkedObjects	= root.getSelection("");

			// Get the type of the object
			if (subTitleON){
				Text getTitle = new Text(poObject.getObject().getProp("~Z20000000D60[Short Name]"), false);
				getTitle.setLevel(3);
				reportContent.addText(getTitle);

				reportContent.addMegaObject(new MegaObjectProperty(poObject.getObject().megaUnnamedField(), "~210000000900[Name]"));

				subTitleON = false;
			}
			
			
			// Search for Direct Links
			for (String sLinkCode : poObject.getLinks()) {
				
				pcLinkedObjects = poObject.getObject().getType().getCollection(sLinkCode, "~Z20000000D60[Short Name]", "@INHERITED");      
				root.getSelection("");		

				
					if (pcLinkedObjects.size() > 0) {

						// Filtring the objets depending the activate diagram ! (Notation)
						pcLinkedObjects = this.filtringObjects(pcLinkedObjects, poDiagramTypeObject);
						if (pcLinkedObjects.get(1).getID() != null ) {
						// If any, check if there is a Diagram inside the list !
						if (pcLinkedObjects.get(1).getType("~KekPBSs3iS10[Diagram]").getID() != null) {
							// If there is a diagram (Object_Symbols) try to see the picture
							// Fill the selection 
							for (MegaObject oLinkedObject : pcLinkedObjects) {
								// If the diagram is in the same notation
								if (oLinkedObject.getCollection("~5300L1mGOHQC[Diagram Type]","~Z20000000D60[Short Name]").get(1).megaField().equals(poDiagramTypeObject.megaField())){
									// Create the data set
									dataset = new Dataset("");
									// Dimension n°1 - rows
									dimenRows = new Dimension("");
									dataset.addDimension(dimenRows);
									dimenRows.addItem(new MegaObjectProperty(oLinkedObject.megaField(),"~Z20000000D60[Short Name]"));
									// Add the data set to the report content
									int getID = reportContent.addDataset(dataset);
									// Initialize a new view
									View viewD = new View(getID);
									viewD.addRenderer("~EFgd7GQqBHi0[diagrams]");
									viewD.addParameter("format", "fullpage");
									reportContent.addView(viewD);
								}
							}

						} else {
							// Else (no diagram -> Object only) the selection of Linked Objects
							for (MegaObject oLinkedObject : pcLinkedObjects) {
								ocLinkedObjects.insert(oLinkedObject);
							}
						}
					}
				}
			}

			// Search for Indirect Links
			for (String[] tIndirectLinkSteps : poObject.getIndirectLinks()) {

				// Create the collection
				pcLinkedObjects = root.getSelection("");

				// Get all the objects found with the indirect links
				getObjectsByPath(poObject.getObject(), tIndirectLinkSteps, pcLinkedObjects);

				pcLinkedObjects = this.filtringObjects(pcLinkedObjects, poDiagramTypeObject);
				// Fill the selection 
				for (MegaObject oLinkedObject : pcLinkedObjects) {
					ocLinkedObjects.insert(oLinkedObject);
				}
			}

			// Create the Data set !!!
			if (ocLinkedObjects.size() > 0) {

				// Create the data set
				dataset = new Dataset("");

				// Dimension n°1 - rows
				dimenRows = new Dimension("");

				// Dimension n°2 - Columns
				dimenCols = new Dimension("");
				dimenCols.addItem(shortNameAttribute);
				dimenCols.addItem(nameAttribute);
				dimenCols.addItem(new Text(oAttCom.getProp("~Z20000000D60[Short Name]"), false));

				dimenRows.setSize(ocLinkedObjects.size());
				dimenCols.setSize(1);

				// For each object, for each line
				int i = 0;
				for (MegaObject oLinkedObject : ocLinkedObjects) {
					i++;
					int j = 1;
					dataset.addItem(new MegaObjectProperty(oLinkedObject.megaUnnamedField(), "~Z20000000D60[Short Name]"),
							i + "," + j);
					j++;
					dataset.addItem(new MegaObjectProperty(oLinkedObject.megaUnnamedField(), "~210000000900[Name]"),
							i + "," + j);
					j++;
					dataset.addItem(new MegaObjectProperty(oLinkedObject.megaUnnamedField(), "~f10000000b20[Comment]", ""),
							i + "," + j);
				}

				dataset.addDimension(dimenRows);
				dataset.addDimension(dimenCols);

				String section = "~cZQC7GJiEnvD[Linked Objects]";

				// Create a view for the dataset
				View pView = new View(reportContent.addDataset(dataset));
				pView.addRenderer("~WCgdfMQqBzc1[table]");
				// WriteTheTitle with code template
				pView.addParameter("tabletitle", AnalysisRenderingToolbox.getCodeTemplate(section, root)+ " (" +
				ocLinkedObjects.size() + ")");

				reportContent.addView(pView);
			}
		}
	}

	private void getObjectsByPath(MegaObject pObject, String[] tIndirectLinkSteps, MegaCollection ocObj) {

		if (tIndirectLinkSteps.length > 0) {

			// Create the new string table
			String[] tNewIndirectLink = new String[tIndirectLinkSteps.length - 1];
			
			for (int i = 0; i < tNewIndirectLink.length; i++) {
				tNewIndirectLink[i] = tIndirectLinkSteps[i + 1];
			}

			MegaCollection pcObj = pObject.getType().getCollection(tIndirectLinkSteps[0], "~Z20000000D60[Short Name]", "@INHERITED");
			for (MegaObject o : pcObj) {
				if (!ocObj.get(o).exists())
					ocObj.add(o);
				getObjectsByPath(o, tNewIndirectLink, ocObj);
			}
		}
	}
}
