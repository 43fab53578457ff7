/*
 * Builds report content for an object dictionary. generateDataset writes an optional title, then
 * either a no-object text or a main table: one row per object, with Short Name and Name columns
 * and one column per configured property. It adds a warning block when the object count reaches a
 * cap read from a user option. It then calls writeGlobalDiagrams, which embeds each distinct
 * diagram reached from the objects, and WriteChapters, which writes one chapter per object
 * following the configured links. All three methods append, in call order, to the shared
 * reportContent; dataset cells are addressed by 1-based "row,column" strings.
 */
package com.pribenia.modeling.analysis.gat.dictionary;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Image;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.documentrenderers.AnalysisSingleton;
import com.pribenia.modeling.analysis.gat.hierarchy.InsertableDrawingPlugin;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DictionaryDataSet {
	private ReportContent reportContent; 
	private ObjectDictionary objectDictionary;
	private MegaRoot root;
	/**
	 * Generation mode derived from the analysis context; WriteChapters compares it with the three
	 * deliverable modes to decide whether to print a link title above an empty comment.
	 */
	private short iContext;
	private Analysis analysis;	
	/**
	 * Row cap for the main table and for the number of objects that get chapters; set once in the
	 * constructor.
	 */
	private int MAXNBOBJECTS;	
	
	public DictionaryDataSet(MegaRoot root, ObjectDictionary odic, ReportContent content, Analysis analysis) {
		setObjectDictionary(odic);
		this.root = root;		
		this.reportContent=content;
		this.analysis=analysis;
		this.iContext=AnalysisRenderingToolbox.getGenerationMode(this.analysis.getMegaContext());
		// The cap is parsed from the NBOCCMAX option of the ERQL group, so a non-numeric value
		// makes construction throw NumberFormatException.
		MAXNBOBJECTS = Integer.parseInt(root.currentEnvironment().getUserOption("ERQL", "NBOCCMAX"));
	}
	
	public void setObjectDictionary(ObjectDictionary x) {
		objectDictionary = x;
	}
	
	public ObjectDictionary getObjectDictionary() {
		return objectDictionary;
	}
	
	/**
	 * Does nothing when no dictionary is set; otherwise appends title, tables, global diagrams and
	 * chapters to reportContent in that order.
	 */
	public void generateDataset()
	{
		if (objectDictionary != null){
			
			// The title is written at level 2 only when the dictionary asks for it and it is not
			// the empty string.
			if (objectDictionary.isWriteTitle()&&!objectDictionary.getTitle().equals("")) {
				reportContent.addText(new Text(objectDictionary.getTitle(), true,2));
			}
			
			// With an empty object list only the no-object text is written; the table, global
			// diagrams and chapters are all skipped because they live in the else branch.
			if (objectDictionary.getObjects().size()==0) {
				reportContent.addText(new Text(objectDictionary.getNoObjectText(), true));
			}
			else {
				
				// The warning uses >=, so with a cap of 50 a list of exactly 50 objects already
				// gets it.
				if (objectDictionary.getObjects().size()>=MAXNBOBJECTS) {
					Text obmsg= new Text(" ", false);
					reportContent.addText(obmsg);
					// The warning is a borderless one-row, two-column table: the risk icon in cell
					// 1,1 and the message in cell 1,2.
					Dataset rMsg = new Dataset("");
					Dimension di = new Dimension("");
					Dimension dj= new Dimension("");
					di.setSize(1);
					dj.setSize(2);
					rMsg.addDimension(di);
					rMsg.addDimension(dj);
					rMsg.addItem(new Image("risk.gif", ""), "1,1");
					String msg = AnalysisRenderingToolbox.getCodeTemplate("~VDdP6aMDDL90[Warning the report is not complete]", root);
					// The %S% placeholder in the template text is replaced by the cap, so a cap of
					// 50 prints 50 in the message.
					msg = msg.replace("%S%", String.valueOf(MAXNBOBJECTS));
					rMsg.addItem(new Text(msg, false), "1,2");
					View vMsg = new View(reportContent.addDataset(rMsg));
					vMsg.addParameter("borderWidth", "0");
					vMsg.addRenderer("~WCgdfMQqBzc1[table]");
					reportContent.addView(vMsg);
				}
				
				Dataset ds = new Dataset("");
				Dimension dims = new Dimension("");
				Dimension dimc= new Dimension("");
				// ncc ends up as the number of objects whose Short Name differs from their Name;
				// any non-zero value adds a Short Name column for every row.
				int ncc = 0;
				// Checks If there are objects with different names and short names
				for (Iterator i1 = objectDictionary.getObjects().iterator(); i1.hasNext();){
					MegaObject o1= (MegaObject) i1.next();
					String sn1 = o1.getProp("~Z20000000D60[Short Name]");
					String sn2 = o1.getProp("~210000000900[Name]");
					if (!sn1.equals(sn2)) {ncc++;}
					else {ncc=ncc+0;}					
				}
				// Create 2 columns for name and short name when at least one object has a different short name
				MegaObject moSN = root.getObjectFromID("~Z20000000D60[Short Name]");	
				MegaObject moN = root.getObjectFromID("~210000000900[Name]");
				MegaObject moCm = root.getObjectFromID("~f10000000b20[Comment]");
				Text text = new Text(moSN.getProp("~Z20000000D60[Short Name]"), false);
				text.setOrderable(true);
				Text text2 = new Text(moN.getProp("~Z20000000D60[Short Name]"), false);
				text2.setOrderable(true);
				// Header order is Short Name then Name when ncc is non-zero, otherwise Name alone;
				// the row loop below uses the same test so cells line up with headers.
				if (ncc!=0){dimc.addItem(text); dimc.addItem(text2);}
				else {dimc.addItem(text2);}
				// Name and Short name were added, now we proceed to add the remaining properties
				if (!objectDictionary.getProperties().isEmpty())
				{
					// One header per configured property; when the property's class ID string
					// equals the first constant, its _GUITitle is used instead of its Short Name.
					for (String prop:objectDictionary.getProperties())
					{
						MegaObject moProp = root.getObjectFromID(prop);
						MegaObject gui = root.getObjectFromID(prop);
						String sMetaid = root.currentEnvironment().toolkit().getStringFromID(gui.getClassID());
						if (sMetaid.equals("921493102BF200FE")) {dimc.addItem(new Text(moProp.getProp("~7bA3FqW(h450[_GUITitle]"), false));}
						else {dimc.addItem(new Text(moProp.getProp("~Z20000000D60[Short Name]"), false));}
						
					}
				}
				else
				{
					// Without configured properties the table gets a single Comment column as its
					// last column.
					dimc.addItem(new Text(moCm.getProp("~Z20000000D60[Short Name]"), false));
				}
				int indice =0;				
				dims.setSize(objectDictionary.getObjects().size());
				for (Iterator i1 = objectDictionary.getObjects().iterator(); i1.hasNext();){
					MegaObject o1= (MegaObject) i1.next();
					indice += 1;
					// Rows are filled only up to the cap: with a cap of 100 and 150 objects, rows
					// 1 to 100 are written and the rest are skipped.
					if (indice<=MAXNBOBJECTS){
						// cc is the 1-based column of the next cell; with ncc non-zero and two
						// properties, Short Name is column 1, Name 2 and the properties 3 and 4.
						int cc=1;
						if (ncc!=0) {
							ds.addItem(new MegaObjectProperty(o1.megaUnnamedField(),
									"~Z20000000D60[Short Name]"), indice + "," + cc);
							cc += 1;
							ds.addItem(new MegaObjectProperty(o1.megaUnnamedField(), "~210000000900[Name]"),
							indice + "," + cc);
						}
						else 
						{
							ds.addItem(new MegaObjectProperty(o1.megaUnnamedField(), "~210000000900[Name]"),
							indice + "," + cc);
						}
						// Moves past the Name column whichever branch ran above.
						cc += 1;
					
						// Checks if there are properties selected
						if (!objectDictionary.getProperties().isEmpty())
						{
							for (String prop:objectDictionary.getProperties())
							{
								MegaObject gui = root.getObjectFromID(prop);
								String sMetaid = root.currentEnvironment().toolkit().getStringFromID(gui.getClassID());
								if (sMetaid.equals("0000000080000018")) {
									// The property is a pointer value 
									ds.addItem(new MegaObjectProperty(o1.megaUnnamedField(),prop,""), indice + "," + cc);
								} 
								else
								{							
									// A non-pointer property is read as a collection sorted by
									// Short Name; each member becomes a row of a nested one-column
									// table placed in this cell.
									MegaCollection dd=o1.getCollection(prop,new Object[]{"~Z20000000D60[Short Name]"});
									// An empty collection leaves the cell blank, but cc still
									// advances below, so the next property stays under its own
									// header.
									if (dd.size()!=0) 
									{
										Dataset cds = new Dataset("");
										Dimension cdims = new Dimension("");
										Dimension cdimc=new Dimension("");
										cdims.setSize(dd.size()+1);
										cdimc.setSize(1);
										cds.addDimension(cdims);
										cds.addDimension(cdimc);
										int cindice=0;
										for (Iterator i3 = dd.iterator(); i3.hasNext();){	
				
											MegaObject co1= (MegaObject) i3.next();
											cindice+=1;									
											cds.addItem(new MegaObjectProperty(co1.megaUnnamedField(),
													"~Z20000000D60[Short Name]"), cindice + "," + 1);}
													// The nested dataset is registered with
													// reportContent first; the view points to it by the
													// returned index and is then placed as a cell of the
													// outer table.
													View cdv = new View(reportContent.addDataset(cds));
													cdv.addParameter("borderWidth", "0");
													cdv.addRenderer("~WCgdfMQqBzc1[table]");
													ds.addItem(cdv, indice + "," + cc);
					
				 
									}
								}
								cc+=1;
							}
						}
						else
						{
							// Fills the Comment column that matches the header added when no
							// properties are configured.
							ds.addItem(new MegaObjectProperty(o1.megaUnnamedField(),
									"~f10000000b20[Comment]", ""), indice + "," + cc);
						}
					}
				}
				// Dimensions are attached after all cells are added: rows first, then columns.
				ds.addDimension(dims);
				ds.addDimension(dimc);
				// The intro text and a blank spacer line are written before the table view.
				reportContent.addText(new Text(objectDictionary.getIntro(), true));
				reportContent.addText(new Text(" ", false));
				View v = new View(reportContent.addDataset(ds));	
				v.addRenderer("~WCgdfMQqBzc1[table]");
				// The table title is the resolved title template followed by the full object
				// count, for example "Applications (150)" even when only 100 rows were written.
				String ts = AnalysisRenderingToolbox.getCodeTemplate(objectDictionary.getTitle(), root) + " (" + + objectDictionary.getObjects().size() + ")";
				v.addParameter("tabletitle", ts);
				reportContent.addView(v);
				// Global diagrams come after the main table and before the per-object chapters.
				writeGlobalDiagrams();
				WriteChapters();
				}
			}
		}
	
	
	/**
	 * Runs only when a global diagram link is configured; it gathers the diagrams reached from
	 * every object through that link, then writes the intro and one multipage diagram view per
	 * gathered diagram.
	 */
	public void writeGlobalDiagrams() {
		if (objectDictionary.getGlobalDiagramLink()!=null){
			
			// Get a collection with all diagrams linked to objects
			MegaCollection mcGlobal = root.getSelection("~KekPBSs3iS10[Diagram]", new Object[]{});
			String gplugin=objectDictionary.getPlugin();
			for (Iterator ol = objectDictionary.getObjects().iterator(); ol.hasNext();){
				MegaObject occ=(MegaObject)ol.next();
				MegaCollection mcTmp = occ.getCollection(objectDictionary.getGlobalDiagramLink().getsLink(), new Object[]{"~Z20000000D60[Short Name]"});
				for (Iterator d = mcTmp.iterator(); d.hasNext();){
					MegaObject dd = (MegaObject) d.next();
					MegaObject mD = dd.getType();
					MegaObject mmD = mcGlobal.get(mD.getID());
					// A null ID from the lookup marks a diagram not yet collected.
					if (mmD.getID()==null){
						// With a plugin configured, a new plugin instance is created from its
						// class name for each candidate, and the diagram is kept only when
						// insertDiagram returns true; if creating the instance throws one of the
						// caught exceptions, that diagram is not inserted.
						if (gplugin!=null&&!gplugin.equals("")) {
							try {											
								InsertableDrawingPlugin drawingplugin;
				
								drawingplugin =(InsertableDrawingPlugin) AnalysisSingleton.getNamedClass(gplugin).newInstance();
								if (drawingplugin.insertDiagram(mD)) {mcGlobal.insert(mD);}
							} 
							catch (InstantiationException | IllegalAccessException
									| IllegalArgumentException | InvocationTargetException e) {
							}			
						}
						else 
						{
							mcGlobal.insert(mD);
						}
					}
				}
			}
			// get(1) reads the first element of the 1-based collection; a non-null ID means at
			// least one diagram was gathered, so the intro is printed only then.
			if (mcGlobal.get(1).getID()!=null){
				reportContent.addText(new Text(objectDictionary.getGlobalDiagramLink().getIntro(), true));}
			for (Iterator goD = mcGlobal.iterator(); goD.hasNext();){
				MegaObject aDiag=(MegaObject)goD.next();
				Dataset DGds = new Dataset("");
				Dimension DGd = new Dimension("");
				DGds.addDimension(DGd);
				// Each diagram gets its own one-item dataset built from megaField.
				DGd.addItem(new MegaObjectProperty(aDiag.megaField(), "~Z20000000D60[Short Name]"));
				int dataset = reportContent.addDataset(DGds);
				View v = new View(dataset);		
				// The plugin class name is passed to the diagram renderer only when it is
				// non-empty.
				if (gplugin!=null&&!gplugin.equals("")) {	    
					v.addParameter("plugin", gplugin);
				}
				v.addRenderer("~EFgd7GQqBHi0[diagrams]");  					
				v.addParameter("format","multipage"); 
				reportContent.addView(v);
			}
		}
	}
	
	
	/**
	 * Requires a set dictionary, since it is read without a null check. For each object up to the
	 * cap and each configured link, writes a section: indirect links produce a two-hop table,
	 * direct links produce either embedded diagrams or a property table.
	 */
	public void WriteChapters()
	{
		MegaCollection colObj,colLinkObjT;
		MegaCollection colLinkObj =null;	
		MegaObject occ, mco, mdd;
		MegaObject occD=null;
		String gplugin;
		MegaObject moSN = root.getObjectFromID("~Z20000000D60[Short Name]");	
		MegaObject moN = root.getObjectFromID("~210000000900[Name]");
		MegaObject moCm = root.getObjectFromID("~f10000000b20[Comment]");
		// Shared orderable Short Name and Name headers reused by every table written here.
		Text text = new Text(moSN.getProp("~Z20000000D60[Short Name]"), false);
		text.setOrderable(true);
		Text text2 = new Text(moN.getProp("~Z20000000D60[Short Name]"), false);
		text2.setOrderable(true);
		// Chapters must navigate through the In-Links
		if (objectDictionary.getLinks()!=null) {
			int indoc=0;
			for (Iterator o = objectDictionary.getObjects().iterator(); o.hasNext();){
				occ=(MegaObject)o.next();
				indoc+=1;
				if (indoc<=MAXNBOBJECTS){
					// nw makes the object's level-3 heading and Name paragraph appear once, before
					// its first section that has content.
					boolean nw=true;
					for (DictionaryLink d : objectDictionary.getLinks()) {
						// Indirect links take two hops: sLink from the object, then the nested
						// link cLink from each object reached.
						if (d.isIndirect()){
							Map<MegaObject,List<MegaObject>> mapDependencis = new HashMap<>();
							// Objects are read through getType(null) with @INHERITED, sorted by
							// Short Name.
							colLinkObjT =occ.getType(null).getCollection(d.getsLink(), new Object[]{"@INHERITED","~Z20000000D60[Short Name]"});
							colLinkObj = root.getSelection("",new Object[] {});
							// A non-empty metaclass filter keeps only linked objects whose getType
							// for that metaclass has an ID; otherwise the collection is used as
							// is.
							if (!d.getMetaclassFilter().equals("")){
								colLinkObj = root.getSelection(d.getMetaclassFilter(),new Object[] {"~Z20000000D60[Short Name]"});
								for (Iterator l2 = colLinkObjT.iterator(); l2.hasNext();){
									mdd = (MegaObject) l2.next();
									MegaObject mm = mdd.getType(d.getMetaclassFilter());
									if (mm.getID()!=null){colLinkObj.insert(mdd);;}																				
								}
							}
							else {colLinkObj = colLinkObjT;}
							// Non-null ID of the first element means the filtered collection is
							// not empty.
							if (colLinkObj.get(1).getID()!=null) {
								if (nw) {
									reportContent.addText(new Text(occ.getProp("~Z20000000D60[Short Name]"), false,3));
									reportContent.addMegaObject(new MegaObjectProperty(occ.megaUnnamedField(), "~210000000900[Name]"));
									nw=false;
								}
								MegaCollection colIndirectObj = d.getcLink().getMetaclassFilter().equals("") ? root.getSelection("",new Object[] {}) : root.getSelection(d.getcLink().getMetaclassFilter(),new Object[] {"~Z20000000D60[Short Name]"});
								// Must collect all indirect objects
								for (Iterator dd = colLinkObj.iterator(); dd.hasNext();){
									mco=(MegaObject) dd.next();
									// The map records which intermediate object led to each
									// indirect object, so an indirect object reached through two
									// intermediates gets two rows.
									mapDependencis.put(mco,new ArrayList<MegaObject>());
									colLinkObjT =mco.getType().getCollection(d.getcLink().getsLink(), new Object[]{"@INHERITED","~Z20000000D60[Short Name]"});
									if (!d.getcLink().getMetaclassFilter().equals("")) {
										for (Iterator l2 = colLinkObjT.iterator(); l2.hasNext();){
											mdd = (MegaObject) l2.next();
											MegaObject mm = mdd.getType(d.getcLink().getMetaclassFilter());
											if (mm.getID()!=null){colIndirectObj.insert(mdd);mapDependencis.get(mco).add(mdd);}	
										}
									}
									else {
										for (Iterator nn = colLinkObjT.iterator(); nn.hasNext();){
											mdd=(MegaObject)nn.next();
											colIndirectObj.insert(mdd);
											mapDependencis.get(mco).add(mdd);
										}
									}
								}
								// Must report the tables
								if (colIndirectObj.get(1).getID()!=null){
									Dataset dds = new Dataset("");
									Dimension dds1 = new Dimension("");
									Dimension dds2=new Dimension("");
									dds2.addItem(text);
									dds2.addItem(text2);
									dds2.addItem(new Text(moCm.getProp("~Z20000000D60[Short Name]"), false));
									int l=0;
									dds1.setSize(colIndirectObj.size());
									
									// col2 - Indirect Object for each mco
									for (Map.Entry<MegaObject,List<MegaObject>> entry : mapDependencis.entrySet()){
										MegaObject obD=entry.getKey();
										for (MegaObject obC:entry.getValue()) {
											l+=1;
											// Column 1 is a nested three-row table: the indirect
											// object's Short Name in row 1 and, in row 3, the
											// intermediate's Short Name labelled "As in (…)", for
											// example "As in (Billing)".
											Dataset dsss = new Dataset("");
											Dimension dsss1 = new Dimension("");
											Dimension dsss2 = new Dimension("");
											dsss1.setSize(3);
											dsss2.setSize(1);
											dsss.addDimension(dsss1);
											dsss.addDimension(dsss2);
											
											dsss.addItem(new MegaObjectProperty(obC.megaUnnamedField(),"~Z20000000D60[Short Name]"), 1 + "," + 1);
											String titleObD="As in (%S%)";
											String titleObDD=titleObD.replace("%S%",obD.getProp("~Z20000000D60[Short Name]"));	
											dsss.addItem(new MegaObjectProperty(obD.megaUnnamedField(),"~Z20000000D60[Short Name]",false,titleObDD), 3 + "," + 1);				
											View dsv = new View(reportContent.addDataset(dsss));
											dsv.addParameter("borderWidth", "0");
											dsv.addRenderer("~WCgdfMQqBzc1[table]");
											dds.addItem(dsv, l + "," + 1);
											dds.addItem(new MegaObjectProperty(obC.megaUnnamedField(),"~210000000900[Name]"), l + "," + 2);
											
											
											Dataset dscm = new Dataset("");
											Dimension dsscm1 = new Dimension("");
											Dimension dsscm2 = new Dimension("");
											dsscm1.setSize(3);
											dsscm2.setSize(1);
											dscm.addDimension(dsscm1);
											dscm.addDimension(dsscm2);
											
											// Row1 - Indirect Object Comment, then the link title and the linking object comment
											String ltit= AnalysisRenderingToolbox.getCodeTemplate(d.getTitle(), root);
											ltit="<b>" + ltit + "</b>";
											Text ltitText = new Text(ltit, false);
											ltitText.isHtml(true);
											dscm.addItem(new MegaObjectProperty(obC.megaUnnamedField(),"~f10000000b20[Comment]",""), 1 + "," + 1);
											String msgobD = (String) obD.getProp("~f10000000b20[Comment]","display");
											// When the intermediate's comment is not empty, the
											// title and that comment fill rows 2 and 3; when it is
											// empty they are still added, except in the Advisor,
											// HTML and RTF deliverable modes, where only the
											// indirect object's comment remains.
											if (!msgobD.isEmpty()) {
												// Place the link title and the linking object comment after the indirect object comment
												dscm.addItem(ltitText, 2 + "," + 1);
												dscm.addItem(new MegaObjectProperty(obD.megaUnnamedField(),"~f10000000b20[Comment]",""), 3 + "," + 1);
											}
											else if (!((iContext==AnalysisReportToolbox.cAdvisorDeliverable)||(iContext==AnalysisReportToolbox.cHtmlDeliverable)||(iContext==AnalysisReportToolbox.cRtfDeliverable))) 
											{
												dscm.addItem(ltitText, 2 + "," + 1);
												dscm.addItem(new MegaObjectProperty(obD.megaUnnamedField(),"~f10000000b20[Comment]", ""), 3 + "," + 1);
											}						
											
											View stv = new View(reportContent.addDataset(dscm));
											stv.addParameter("borderWidth", "0");
											stv.addRenderer("~WCgdfMQqBzc1[table]");
											dds.addItem(stv, l + "," + 3);
											
										}
									}
									
									dds.addDimension(dds1);
									dds.addDimension(dds2);
									reportContent.addText(new Text(d.getcLink().getIntro(), true));
									reportContent.addText(new Text(" ", false));
									View dv=new View(reportContent.addDataset(dds));
									dv.addRenderer("~WCgdfMQqBzc1[table]");
									// The title count is the size of the indirect collection, not
									// the number of map rows.
									String dvt = AnalysisRenderingToolbox.getCodeTemplate(d.getcLink().getTitle(), root) + " (" + + colIndirectObj.size() + ")";
									dv.addParameter("tabletitle", dvt);
									reportContent.addView(dv);
								}
							}	
						}
						else
						{
							// Direct link: objects reached through sLink with @INHERITED, sorted
							// by Short Name.
							colObj = occ.getType().getCollection(d.getsLink(),new Object[]{"~Z20000000D60[Short Name]","@INHERITED"});
							colLinkObj = root.getSelection("",new Object[] {});
							// An empty link result writes nothing for this link, not even the
							// heading or the no-object text.
							if (colObj.size()>0) {
								if (!d.getMetaclassFilter().equals("")){
									colLinkObj = root.getSelection(d.getMetaclassFilter(),new Object[] {"~Z20000000D60[Short Name]"});
									for (Iterator l2 = colObj.iterator(); l2.hasNext();){
										mdd = (MegaObject) l2.next();
										MegaObject mm = mdd.getType(d.getMetaclassFilter());										
										if (mm.getID()!=null){colLinkObj.insert(mdd);;}																				
									}
								}
								else {colLinkObj = colObj;}
								// The heading is written as soon as the link returns objects, even
								// if the metaclass filter then removes all of them.
								if (nw) {
									reportContent.addText(new Text(occ.getProp("~Z20000000D60[Short Name]"), false,3));
									reportContent.addMegaObject(new MegaObjectProperty(occ.megaUnnamedField(), "~210000000900[Name]"));
									nw=false;								
								}
								if (colLinkObj.get(1).getID()!=null){
									gplugin=objectDictionary.getPlugin();
									// If the first linked object is typed as a Diagram, every
									// linked object in the collection is embedded as a diagram
									// view.
									if (colLinkObj.get(1).getType("~KekPBSs3iS10[Diagram]").getID()!=null) {
										for (Iterator dd = colLinkObj.iterator(); dd.hasNext();){
											occD=(MegaObject) dd.next();
											// embed diagram
											
											if (gplugin!=null&&!gplugin.equals("")) {
												try {											
													InsertableDrawingPlugin drawingplugin;
													drawingplugin =(InsertableDrawingPlugin) AnalysisSingleton.getNamedClass(gplugin).newInstance();
													if (drawingplugin.insertDiagram(occD)) {
													}
												} 
												catch (InstantiationException | IllegalAccessException
														| IllegalArgumentException | InvocationTargetException e) {
												}
											}	
											// Each diagram gets a one-item dataset and a multipage
											// diagram view, with the plugin parameter only when
											// one is configured.
											Dataset dsd = new Dataset("");
											Dimension dsd1 = new Dimension("");
											dsd.addDimension(dsd1);	
											dsd1.addItem(new MegaObjectProperty(occD.megaField(), "~Z20000000D60[Short Name]"));
											int dta = reportContent.addDataset(dsd);
											View vcd = new View(dta);	
											if (gplugin!=null&&!gplugin.equals("")) {	    
												vcd.addParameter("plugin", gplugin);
											}
											vcd.addRenderer("~EFgd7GQqBHi0[diagrams]");  					
											vcd.addParameter("format","multipage");
											reportContent.addView(vcd);
										}
									} 							
									else
									{
										Dataset dds = new Dataset("");
										Dimension dds1 = new Dimension("");
										Dimension dds2=new Dimension("");
										dds2.addItem(text);
										dds2.addItem(text2);									
										
										
										// The Inherited Properties link gets three extra headers,
										// Property Type, Property Value and Unit, inserted right
										// after Name.
										if (d.getsLink().equals("~2aEmZ4TcCrt0[Inherited Properties]")) {				
											MegaObject moPt = root.getObjectFromID("~Cce3l6H4AbT0[Property Type]");	
											MegaObject moPv = root.getObjectFromID("~6OZeawg0AzO0[Property Value]");
											MegaObject moU = root.getObjectFromID("~dOmsmuz2ADE0[Unit]");
											dds2.addItem(new Text(moPt.getProp("~Z20000000D60[Short Name]"), false));
											dds2.addItem(new Text(moPv.getProp("~Z20000000D60[Short Name]"), false));
											dds2.addItem(new Text(moU.getProp("~Z20000000D60[Short Name]"), false));
										}			
										
										if (!d.getProperties().isEmpty())
										{						
											for (String prop:d.getProperties())
											{
												MegaObject moProp = root.getObjectFromID(prop);											
												 
												MegaObject gui = root.getObjectFromID(prop);
												String sMetaid = root.currentEnvironment().toolkit().getStringFromID(gui.getClassID());
												// As in the main table, a class ID equal to the
												// first constant takes the _GUITitle as header;
												// otherwise the Short Name is used.
												if (sMetaid.equals("921493102BF200FE")) {dds2.addItem(new Text(moProp.getProp("~7bA3FqW(h450[_GUITitle]"), false));}
												else {dds2.addItem(new Text(moProp.getProp("~Z20000000D60[Short Name]"), false));}
											}
										}
										else
										{
											dds2.addItem(new Text(moCm.getProp("~Z20000000D60[Short Name]"), false));
										}
										
										// One row per filtered linked object; l is its 1-based row
										// number.
										dds1.setSize(colLinkObj.size());
										int l=0;
										
										for (Iterator n = colLinkObj.iterator(); n.hasNext();){
											occD=(MegaObject)n.next();
											int cc=1;
											l+=1;	
											dds.addItem(new MegaObjectProperty(occD.megaUnnamedField(),"~Z20000000D60[Short Name]"), l + "," +cc);
											cc+=1;
											dds.addItem(new MegaObjectProperty(occD.megaUnnamedField(),"~210000000900[Name]"), l + "," +cc);
											cc+=1;
										
											if (d.getsLink().equals("~2aEmZ4TcCrt0[Inherited Properties]")) {
												// Only the first property type of the collection is
												// shown, and only when one exists.
												MegaCollection ptc=occD.getCollection("~Cce3l6H4AbT0[Property Type]",new Object[]{"~Z20000000D60[Short Name]","@INHERITED"});
												
												if (ptc.size()>0){											
													dds.addItem(new MegaObjectProperty(ptc.get(1).megaUnnamedField(), "~Z20000000D60[Short Name]"), l + "," + cc);
													cc+=1;
												}
												dds.addItem(new MegaObjectProperty(occD.megaUnnamedField(), "~6OZeawg0AzO0[Property Value]"), l + "," +cc);
												cc+=1;
												dds.addItem(new MegaObjectProperty(occD.megaUnnamedField(), "~dOmsmuz2ADE0[Unit]",""), l + "," +cc);
												cc+=1;
											}	
											if (!d.getProperties().isEmpty()){	
												for (String prop:d.getProperties()){
													// Get property graphical interface object definition
													MegaObject gui = root.getObjectFromID(prop);
													String sMetaid = root.currentEnvironment().toolkit().getStringFromID(gui.getClassID());
													// Pointer-value properties go straight into the
													// cell; any other property becomes a nested
													// one-column table of its members, as in
													// generateDataset.
													if (sMetaid.equals("0000000080000018")) {
														// The property is a pointer value 
														dds.addItem(new MegaObjectProperty(occD.megaUnnamedField(),prop,""), l + "," + cc);
													} 
													else
													{													
														MegaCollection dd=occD.getCollection(prop,new Object[]{"~Z20000000D60[Short Name]"});
														if (dd.size()!=0) 
														{
															Dataset cds = new Dataset("");
															Dimension cdims = new Dimension("");
															Dimension cdimc=new Dimension("");
															cdims.setSize(dd.size()+1);
															cdimc.setSize(1);
															cds.addDimension(cdims);
															cds.addDimension(cdimc);
															int cindice=0;
															for (Iterator i3 = dd.iterator(); i3.hasNext();){	
											
																MegaObject co1= (MegaObject) i3.next();
																cindice+=1;									
																cds.addItem(new MegaObjectProperty(co1.megaUnnamedField(),
																		"~Z20000000D60[Short Name]"), cindice + "," + 1);
															}
															View cdv = new View(reportContent.addDataset(cds));
															cdv.addParameter("borderWidth", "0");
															cdv.addRenderer("~WCgdfMQqBzc1[table]");
															dds.addItem(cdv, l + "," + cc);
														}
													}
													// cc advances even for an empty collection, keeping
													// later cells under their headers.
													cc+=1;
												}
											}
											else
											{
												// Fills the Comment column added to the headers when
												// the link has no configured properties.
												dds.addItem(new MegaObjectProperty(occD.megaUnnamedField(),"~f10000000b20[Comment]", ""), l + "," + cc);
											}
										}
										dds.addDimension(dds1);
										dds.addDimension(dds2);
										reportContent.addText(new Text(d.getIntro(), true));
										reportContent.addText(new Text(" ", false));
										View v=new View(reportContent.addDataset(dds));
										v.addRenderer("~WCgdfMQqBzc1[table]");
										// Title is the link title template followed by the count
										// of filtered linked objects.
										String vt = AnalysisRenderingToolbox.getCodeTemplate(d.getTitle(), root) + " (" + + colLinkObj.size() + ")";
										v.addParameter("tabletitle", vt);
										reportContent.addView(v);
									}
								}
								else
								{
									// Reached when the link returned objects but the filter kept
									// none; the no-object text is written only if it is not empty.
									if (!d.getNoObj().equals("")) {reportContent.addText(new Text(d.getNoObj(), true));}
								}
							}
						}
					}
				}
			}
		}
	}
}
