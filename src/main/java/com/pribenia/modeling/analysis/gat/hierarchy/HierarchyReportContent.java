/*
 * Builds report content that lays out a hierarchy of repository objects as a tree, with one column
 * per configured property, a final comment column, and the diagrams found along the way.
 * generateReportContent writes the column headers and then calls addLevel for each starting
 * object. addLevel writes a row through writeLine, asks checkLib whether an object from another
 * library may be written or expanded, and recurses over direct and two-step links. During this
 * walk, shared fields collect the row counter, the count of written objects (checked against a
 * user-option limit), the diagrams to show, and whether a cycle marker was written.
 * generateReportContent reads these fields afterwards, so the walk must run before the diagram,
 * warning and legend sections are built, and the tree itself is added to the report last.
 */
package com.pribenia.modeling.analysis.gat.hierarchy;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Image;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.documentrenderers.AnalysisSingleton;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

public class HierarchyReportContent {
	/**
	 * Receives every dataset, view and text. It is the caller's instance, or a new one when none
	 * is passed, and generateReportContent returns it.
	 */
	private ReportContent reportContent;
	private GlobalHierarchyDefinition globalHierarchyDefinition;
	private MegaRoot root;
	private Analysis analysis;
	/**
	 * Holds the objects on the current branch, from a root down to the row being written. addLevel
	 * inserts an object before expanding it and removes it afterwards, so finding an object here
	 * means the branch loops back on itself.
	 */
	private MegaCollection mgcAlreadySeenObjects;
	/**
	 * Generation mode of the analysis; writeLine compares it with the advisor, HTML and RTF
	 * deliverable modes.
	 */
	private short iContext;	
	/**
	 * Upper bound on the rows addLevel writes, read from the user option in the constructor.
	 */
	private int MAXNBOBJECTS;
	/**
	 * Rows written so far. It is never reset, so it keeps counting across calls of
	 * generateReportContent on the same instance.
	 */
	private int nbObjects =0;
	
	/**
	 * Set when a cycle marker is written; it makes generateReportContent add the legend table.
	 */
	private boolean bWriteRedundancyLegend = false;
	/**
	 * Scratch flags for a single addLevel call: bWrite decides whether the row is written, bStop
	 * blocks expanding children, and bInsert records that the object was added to
	 * mgcAlreadySeenObjects. Every call resets them, so recursive calls overwrite them.
	 */
	private boolean bWrite = true;
	private boolean bStop=false;	
	private boolean bInsert=false;
	
	/**
	 * Current row number in the main dataset. It advances for each written row and for each "..."
	 * marker, and writeLine uses it as the row coordinate of every cell.
	 */
	private int iNbLine = 0;
	/**
	 * Write modes returned by getWriteMode and handled in checkLib.
	 */
	private static final int cWriteIfAnyLib = 0;
	private static final int cWriteIfSameLibOnly = 1;
	private static final int cWriteIfSameLibAndAccessed = 2;
	private static final int cWriteIfSameLibAndAccessing = 3;
	/**
	 * Diagrams collected by addLevel during the walk; generateReportContent later filters and
	 * shows them.
	 */
	private MegaCollection mgcAllDiagrams =null;
	
	public HierarchyReportContent (MegaRoot paramRoot, GlobalHierarchyDefinition paramGlobalHierarchyDefinition, ReportContent paramReportContent, Analysis paramAnalysis) {
		this.setGlobalHierarchyDefinition(paramGlobalHierarchyDefinition);
		root = paramRoot;
		mgcAlreadySeenObjects = null;
		if (paramReportContent == null) {
			reportContent = new ReportContent("");
		} else {
			reportContent =paramReportContent;
		}
		analysis = paramAnalysis;
		iContext = AnalysisRenderingToolbox.getGenerationMode(analysis.getMegaContext());
		// Integer.parseInt throws NumberFormatException when the option is not a number, so
		// construction fails in that case.
		MAXNBOBJECTS = Integer.parseInt(paramRoot.currentEnvironment().getUserOption("ERQL", "NBOCCMAX"));		
		mgcAllDiagrams = paramRoot.getSelection("", new Object[0]);
	}

	/**
	 * @param globalHierarchyDefinition the globalHierarchyDefinition to set
	 */
	public void setGlobalHierarchyDefinition(
		GlobalHierarchyDefinition globalHierarchyDefinition) {
		this.globalHierarchyDefinition = globalHierarchyDefinition;
	}

	/**
	 * @return the globalHierarchyDefinition
	 */
	public GlobalHierarchyDefinition getGlobalHierarchyDefinition() {
		return globalHierarchyDefinition;
	}
	
	/**
	 * Returns the report unchanged when the definition or the object collection is null. Otherwise
	 * it appends, in order: diagram intro and diagram views, intro text, limit warning, redundancy
	 * legend, and finally the tree with its property and comment columns.
	 */
	public ReportContent generateReportContent(MegaCollection mgcObjects, MegaCollection mgcToDisplay ) {
		Dataset mainDataset = new Dataset("");
		Dimension mainDatasetVertical = new Dimension("");
		Dimension mainDatasetHorizontal = new Dimension("");
		int NodeIndex=1;
		 
		if (this.globalHierarchyDefinition !=  null) {
			if (mgcObjects !=  null) {
				// Collections are indexed from 1. An empty collection yields an object whose
				// exists() is false, which selects the no-object text.
				MegaObject moInitialObject = mgcObjects.get(1);  				
				if (moInitialObject.exists() == false) {
					reportContent.addText(new Text(globalHierarchyDefinition.getNoObjectTxt(),true));
				} else {
					//Columns header --			
					for (HierarchyProperty hp : globalHierarchyDefinition.getProperties()) {
						// A property with no title falls back to the short name of its field.
						if ((hp.getTitle() !=null) && (hp.getTitle().length() > 0)) {
							mainDatasetHorizontal.addItem(new Text(hp.getTitle(), true));
						} else {
							mainDatasetHorizontal.addItem(new Text(AnalysisRenderingToolbox.getMegaObjectText(hp.getMegaField(),"~Z20000000D60[Short Name]", null, root),false));		
						} 
					}
					// Extra header for the comment column that writeLine fills after the property
					// columns, so there are as many headers as properties plus one.
					mainDatasetHorizontal.addItem(new Text(AnalysisRenderingToolbox.getMegaObjectText("~f10000000b20[Comment]","~Z20000000D60[Short Name]", null, root),false));
					
					// Starts an empty branch set for this generation.
					mgcAlreadySeenObjects = root.getSelection("", new Object[0]);
					for ( Iterator<MegaObject> itInitialObject = mgcObjects.iterator(); itInitialObject.hasNext();) {
						moInitialObject = itInitialObject.next();					
						// Each starting object is a root at level 1 with no parent, link or
						// intermediate object, so checkLib does nothing for it.
						addLevel(mainDataset,mainDatasetVertical, null, null, null,null,moInitialObject.getType(null), NodeIndex ) ;
					}
					
					// Diagrams --
					MegaCollection mgcTemp = root.getSelection("",new Object[0]);
					if ((mgcToDisplay !=  null))	{
						mgcTemp.insert(mgcToDisplay);
					}
					
					String sPluginName = globalHierarchyDefinition.getDiagramPlugin();
					MegaObject moTemp=null;
					for (Iterator<MegaObject> it = mgcAllDiagrams .iterator(); it.hasNext(); ) {
						moTemp = it.next();				
						if ((sPluginName != null) && (sPluginName.length() >0)) {
							try {
								// The plugin class is instantiated anew for each diagram. Any of
								// the caught reflection failures is swallowed, so that diagram is
								// left out and the loop continues.
								java.lang.reflect.Constructor<?> InsertableDrawingPluginClass = AnalysisSingleton.getNamedClass(sPluginName);
								InsertableDrawingPlugin drawingPlugin;
								drawingPlugin = (InsertableDrawingPlugin)InsertableDrawingPluginClass.newInstance();
								if (drawingPlugin.insertDiagram(moTemp)) {
									mgcTemp.insert(moTemp);
								}
							} catch (InstantiationException e) {							
							} catch (IllegalAccessException e) {
							} catch (IllegalArgumentException e) {
							} catch (InvocationTargetException e) {
							} 
						} else {
							// Without a plugin, every collected diagram is kept.
							mgcTemp.insert(moTemp);
						}					
					}
					
					// Checking whether get(1) and get(2) exist tells apart zero, one and several
					// diagrams to choose the intro text. For example, with two diagrams get(2)
					// exists, so the plural intro is used.
					if (!mgcTemp.get(1).exists()) {
						Text txtNoDiagram= new Text(this.globalHierarchyDefinition.getNoDiagramTxt(), true);
						reportContent.addText(txtNoDiagram);
					} else {
						if (!mgcTemp.get(2).exists()) {
							Text txtIntroDiagram= new Text(this.globalHierarchyDefinition.getIntroDiagramTxt(), true);
							reportContent.addText(txtIntroDiagram);
						} else {
							Text txtIntroDiagrams= new Text(this.globalHierarchyDefinition.getIntroDiagramsTxt(), true );					
							reportContent.addText(txtIntroDiagrams);
							
						}
						
						for (Iterator<MegaObject> it = mgcTemp.iterator(); it.hasNext();) {
							moTemp = it.next();
							// Each diagram gets its own single-item dataset rendered by the
							// diagrams renderer, with the plugin name passed when one is set.
							String sToken = moTemp.megaUnnamedField();			
							Dataset diagramDataset = new Dataset("");
							Dimension diagramDatasetVertical = new Dimension("");
							diagramDataset.addDimension(diagramDatasetVertical);
							MegaObjectProperty itemProperty = new MegaObjectProperty(sToken, "~Z20000000D60[Short Name]");
							diagramDatasetVertical.addItem(itemProperty);
							View view = new View(reportContent.addDataset(diagramDataset));
							if ((sPluginName != null) && (sPluginName.length() >0)) {
								view.addParameter("plugin", sPluginName);
							}
							view.addRenderer("~EFgd7GQqBHi0[diagrams]");							
							reportContent.addView(view);
						}
					}
					// --
					Text txtIntro= new Text(this.globalHierarchyDefinition.getIntroTxt(), true );
					// The intro and the blank spacer after it are added only when the intro is not
					// empty.
					if ((txtIntro.getText() !=null) && (txtIntro.getText().length() > 0)) {
						reportContent.addText(txtIntro);
						txtIntro = new Text(" ", false);
						reportContent.addText(txtIntro);
					}	
					
					// Warning
					if (nbObjects >= MAXNBOBJECTS) {
						Dataset warningDataset = new Dataset("");
						Dimension warningDatasetVertical = new Dimension("");
						Dimension warningDatasetHorizontal = new Dimension("");
						// One row, two columns: the icon in 1,1 and, in 1,2, the message with %S%
						// replaced by the limit.
						warningDatasetVertical.setSize(1);
						warningDatasetHorizontal.setSize(2);
						warningDataset.addDimension(warningDatasetVertical);
						warningDataset.addDimension(warningDatasetHorizontal);
						warningDataset.addItem(new Image ("risk.gif",""),"1,1");
						String sMessage = AnalysisRenderingToolbox.getCodeTemplate("~VDdP6aMDDL90[Warning the report is not complete]", root);
						sMessage = sMessage.replace("%S%", String.valueOf(MAXNBOBJECTS));
						warningDataset.addItem(new Text(sMessage,false),"1,2");
						View warningView = new View(reportContent.addDataset(warningDataset));
						warningView.addParameter("borderWidth", "0");
						warningView.addRenderer("~WCgdfMQqBzc1[table]");
						reportContent.addView(warningView);												
					}
					
					//Display diagram redundancy rules --
					if (bWriteRedundancyLegend) {						
						Dataset redundanceDataset=new Dataset("");
						Dimension redundanceDatasetVertical = new Dimension("");
						Dimension redundanceDatasetHorizontal = new Dimension("");
						// Two-by-two legend grid: a bold title in 1,1, and the "..." sample beside
						// its explanation on row 2.
						redundanceDatasetVertical.setSize(2);
						redundanceDatasetHorizontal.setSize(2);
						redundanceDataset.addDimension(redundanceDatasetVertical);
						redundanceDataset.addDimension(redundanceDatasetHorizontal);
						
						String sText = AnalysisRenderingToolbox.getCodeTemplate("~1WHDZNJ75f30[Legend]", root);
						Text itemTop = new Text("<b>"+sText+"</b>",false);
						itemTop.isHtml(true);
						redundanceDataset.addItem(itemTop,"1,1");
						
						Text item = new Text("...: ",false);
						redundanceDataset.addItem(item,"2,1");						
						item = new Text("~6pexuxUbDH80[Redundancy Legend]",true);
						redundanceDataset.addItem(item,"2,2");
						
						View redundanceView = new View(reportContent.addDataset(redundanceDataset));
						redundanceView.addParameter("borderWidth", "0");
						redundanceView.addRenderer("~WCgdfMQqBzc1[table]");
						reportContent.addView(redundanceView);						
					}
										
					//Hierarchy -- 
					mainDataset.addDimension(mainDatasetVertical);
					mainDataset.addDimension(mainDatasetHorizontal);
					
					View view = new View(reportContent.addDataset(mainDataset));
					view.addRenderer("~IFgdENQqBnl1[tree]");
					reportContent.addView(view);
					
					txtIntro = new Text(" ", false);
					reportContent.addText(txtIntro);
				}
			} 						
		}
		return reportContent;
	}

	/**
	 * Writes one object row and then, recursively, its children at paramLevelNumber+1. paramLink
	 * leads from the parent, or from the intermediate object, to this object. paramTargetObject
	 * and paramParentLink are set only for two-step links, as the intermediate object and the
	 * first link. Does nothing once the limit is reached.
	 */
	private void addLevel(Dataset paramMainDataset, Dimension paramMainDatasetVertical, MegaObject paramParentTargetObject, HierarchyLink paramParentLink, MegaObject paramTargetObject, HierarchyLink paramLink, MegaObject paramObject, int paramLevelNumber ) {
		if (nbObjects <MAXNBOBJECTS) {
			bWrite = true;
			bStop=false;
			bInsert=false;
			// The parent and the object are replaced by their targets when those exist, so library
			// checks, cycle checks and property reads use the target objects.
			if ((paramParentTargetObject !=null) && (paramParentTargetObject.getTarget().exists() == true)) {paramParentTargetObject = paramParentTargetObject.getTarget(); }
			if (paramObject.getTarget().exists() == true) {paramObject = paramObject.getTarget(); }
			// checkLib may clear bWrite, so the row is neither written nor expanded, or set bStop,
			// so the row is written but not expanded.
			checkLib(paramParentTargetObject,paramObject);
	
			if (bWrite ) {
				writeLine(paramMainDataset,paramMainDatasetVertical,paramParentTargetObject, paramParentLink  ,paramTargetObject,paramLink,paramObject,paramLevelNumber);
				nbObjects++;
				
				// Check redundancy --
				if (mgcAlreadySeenObjects.get(paramObject.megaUnnamedField()).exists()) {
					bStop=true;
					paramMainDatasetVertical.addItem(new Text("...",false),paramLevelNumber+1);
					bWriteRedundancyLegend = true;
					iNbLine++;
				} else {
					mgcAlreadySeenObjects.insert(paramObject);
					bInsert=true;
				}
				// The recursive calls below reset bInsert, so this call's value is kept in a local
				// for the removal at the end.
				boolean bInsertedHere = bInsert;
				
				if (!bStop) {
					// Find Hierarchy in targetMegaObject --				
					if (globalHierarchyDefinition.getObjectHierarchyDefinitions() !=null) {
					  for (ObjectHierarchyDefinition ohd : globalHierarchyDefinition.getObjectHierarchyDefinitions() ) {
						// Only definitions whose metaclass matches this object apply, and several
						// may match.
						if (paramObject.getType(ohd.getMetaclassId()).exists()) {
						  //Diagrams ---							
							  for (HierarchyDiagram mgcDiagram : ohd.getDiagrams()) {	
								  String sNatureId = mgcDiagram.getNature();
								  MegaCollection mgcDiagrams = paramObject.getCollection(mgcDiagram.getLink(),"~Z20000000D60[Short Name]");
								  for (Iterator<MegaObject> itObject = mgcDiagrams .iterator(); itObject.hasNext(); ) {
									  MegaObject moDiagram = itObject.next();									  
									  // Diagrams linked to the object whose nature equals the
									  // configured one are added to mgcAllDiagrams.
									  if (sNatureId.compareTo(moDiagram.getProp("~PekPCSs3ii10[Nature]")) ==0) {
										  mgcAllDiagrams.add(moDiagram);
									  }
								  }
							  }						
							
							// Per-call sets that keep the same child from being written twice
							// under this object: the first for direct links, the second, keyed by
							// identifier, for two-step links.
							MegaCollection megaCollectionSyslvl = root.getSelection("", new Object[0]);
							MegaCollection megaCollLevel = root.getSelection("", new Object[0]);
							if (ohd.getLinks() != null) {
								for(HierarchyLink hl : ohd.getLinks()) { 
									if (hl.getIsIndirect() == false) {
										MegaCollection megaCollection = paramObject.getCollection(hl.getLinkId(), "~Z20000000D60[Short Name]","@INHERITED");									
										MegaCollection megaCollTempLevel;
										// A filter that is non-null and empty keeps every linked
										// object. Any other value builds a selection holding only
										// the objects of that metaclass.
										if ((hl.getMetaclassFilterId() != null) && (hl.getMetaclassFilterId().length() == 0)) {
											megaCollTempLevel = megaCollection;
										} else { 
											megaCollTempLevel = root.getSelection(hl.getMetaclassFilterId(),"~Z20000000D60[Short Name]");
											for (Iterator<MegaObject> itObject = megaCollection.iterator(); itObject.hasNext(); ) {
												MegaObject moTemp = itObject.next();	
												if (moTemp.getType(hl.getMetaclassFilterId()).exists()) {
													megaCollTempLevel.insert(moTemp);
												}
											}
										}
										
										for (Iterator<MegaObject> itObject = megaCollTempLevel.iterator(); itObject.hasNext(); ) {
											MegaObject moTemp = itObject.next();
											if (megaCollectionSyslvl.get(moTemp).exists()==false) {
												megaCollectionSyslvl.insert(moTemp);										
												// Child row: the parent is this object, the link is
												// hl, and there is no intermediate object.
												this.addLevel(paramMainDataset, paramMainDatasetVertical,paramObject,null,null,hl,moTemp.getType(null),paramLevelNumber+1);
											}
										}
									} else {
										// Manage link to a link	--										
										HierarchyLink hlTemp = hl;										
										MegaCollection megaCollection = paramObject.getCollection(hlTemp.getLinkId(), "~Z20000000D60[Short Name]","@INHERITED");
										MegaCollection megaCollectionToWork;
										// Here the filter is applied only when it is non-empty;
										// null or empty keeps everything.
										if ((hlTemp.getMetaclassFilterId() != null) && (hlTemp.getMetaclassFilterId().length() > 0)) {
											megaCollectionToWork = root.getSelection(hlTemp.getMetaclassFilterId(),"~Z20000000D60[Short Name]");									
											for (Iterator<MegaObject> itObject = megaCollection.iterator(); itObject.hasNext(); ) {
												MegaObject moTemp = itObject.next();
												if (moTemp.getType(hlTemp.getMetaclassFilterId()).exists()) {
													megaCollectionToWork.insert(moTemp);
												}
											}										
										} else {
											megaCollectionToWork = megaCollection;
										}
										for (Iterator<MegaObject> itObject = megaCollectionToWork .iterator(); itObject.hasNext(); ) {
											MegaObject moTemp = itObject.next();																				
											MegaCollection megaCollectionTempToWork;
											MegaCollection megaCollTempLevel = moTemp.getType().getCollection(hlTemp.getSubLink().getLinkId(), "~Z20000000D60[Short Name]","@INHERITED");
											if ((hlTemp.getSubLink().getMetaclassFilterId() != null) && (hlTemp.getSubLink().getMetaclassFilterId().length() > 0)) {
												megaCollectionTempToWork = root.getSelection(hlTemp.getSubLink().getMetaclassFilterId(),"~Z20000000D60[Short Name]");
												for (Iterator<MegaObject> itObjectTemp = megaCollTempLevel.iterator(); itObjectTemp.hasNext(); ) {
													MegaObject moObjectTemp = itObjectTemp.next();
													if (moObjectTemp.getType(hlTemp.getSubLink().getMetaclassFilterId()).exists()) {
														megaCollectionTempToWork.insert(moObjectTemp);
													}
												}
											} else { 
												megaCollectionTempToWork = megaCollTempLevel;
											}

											for (Iterator<MegaObject> itObjectTemp = megaCollectionTempToWork.iterator(); itObjectTemp.hasNext(); ) {
												MegaObject moObjectTemp = itObjectTemp.next();																								
												// Deduplication spans all intermediate objects of
												// this call, so an end object reached through two
												// intermediates is written once, under the first.
												if (megaCollLevel.get(moObjectTemp.megaUnnamedField()).exists()== false) {																											
													megaCollLevel.insert(moObjectTemp);
													// Passes hlTemp as the parent link and the
													// intermediate moTemp as the target so writeLine
													// renders paired cells; the sublink serves link
													// properties.
													this.addLevel(paramMainDataset, paramMainDatasetVertical,paramObject,hlTemp,moTemp,hlTemp.getSubLink(),moObjectTemp.getType(null),paramLevelNumber+1);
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
				// Removing the object on the way back limits the cycle check to ancestors, so the
				// same object can still be written under other branches.
				if (bInsertedHere) {
					 mgcAlreadySeenObjects.remove(paramObject);
				}				
			}
		}
	}
	
	

	/**
	 * Writes one row: the tree entry goes at paramLevelNumber in the vertical dimension, then one
	 * cell per property at row iNbLine in columns 1 to n, then the comment in column n+1. With an
	 * intermediate object, each cell pairs the end object's value with the intermediate's value
	 * under the parent link's title.
	 */
	private void writeLine(Dataset paramMainDataset, Dimension paramMainDatasetVertical, MegaObject paramParentObject, HierarchyLink paramParentLink , MegaObject paramTargetObject, HierarchyLink paramLink,MegaObject paramObject , int paramLevelNumber) {
		// The counter is advanced before use, so row numbers start at 1.
		iNbLine++;
		MegaObjectProperty itemMegaObject = new MegaObjectProperty(paramObject.megaUnnamedField(),"~Z20000000D60[Short Name]");
		if ((paramTargetObject !=null) && (paramParentObject != null)) {
			String sTempTargetObject = paramObject.getProp("~Z20000000D60[Short Name]") ;
			String sTempParentObject = paramTargetObject.getProp("~Z20000000D60[Short Name]") ;
			MegaObjectProperty itemMegaObjectTarget;
			// When the end object and the intermediate share a short name, the second entry is
			// captioned with the parent link's intro template, with %S% replaced by the parent's
			// short name. Otherwise the caption is the intermediate's short name in parentheses.
			if ( sTempTargetObject.compareTo(sTempParentObject)==0) {
				String sTemp = AnalysisRenderingToolbox.getCodeTemplate(paramParentLink.getIntroTxt(),root);	
				sTemp= sTemp.replace("%S%", paramParentObject.getProp("~Z20000000D60[Short Name]"));
				itemMegaObjectTarget=new MegaObjectProperty(paramTargetObject.megaUnnamedField(),"~Z20000000D60[Short Name]",false,"("+sTemp+")");
			} else {
				itemMegaObjectTarget = new MegaObjectProperty(paramTargetObject.megaUnnamedField(),"~Z20000000D60[Short Name]",false,"("+sTempParentObject+")");
			}
			Dataset datasetSub = new Dataset("");
			Dimension vertical = new Dimension("");
			Dimension horizontal = new Dimension("");
			vertical.setSize(2);
			horizontal.setSize(1);
			datasetSub.addDimension(vertical);
			datasetSub.addDimension(horizontal);
			// Both entries get the same colour parameter.
			itemMegaObject.getItemRenderer().addParameter("color","dcdcdc");
			itemMegaObjectTarget.getItemRenderer().addParameter("color","dcdcdc");
			datasetSub.addItem(itemMegaObject,"1,1");	
			datasetSub.addItem(itemMegaObjectTarget,"2,1");
			View view = new View(reportContent.addDataset(datasetSub));
			view.addParameter("borderWidth", "0");
			view.addRenderer("~WCgdfMQqBzc1[table]");
			paramMainDatasetVertical.addItem(view,paramLevelNumber);
		} else {
			paramMainDatasetVertical.addItem(itemMegaObject,paramLevelNumber);			
		}

		//Properties --------------------------------------------------------------------------
		String sToken=null; 
		
		Dataset datasetTemp = null;		
		Dimension datasetTempVertical=null;
		Dimension datasetTempHorizontal=null;
		
		// The column index advances for every property even when its cell stays empty, which keeps
		// cells under their headers.
		int iCol = 1;
		MegaCollection mgcTemp;
		if (globalHierarchyDefinition.getProperties() != null) {
		  for (HierarchyProperty hp : globalHierarchyDefinition.getProperties()) {
			Item item = null;
			// A property applies only to objects of its filter metaclass; otherwise the left cell
			// stays null.
			if (paramObject.getType(hp.getMetaclassFilterField()).exists()) {
				if (hp.getIsCollection()==false) {
				  if (hp.getIsLinkProperty()==false) {
					  item = new MegaObjectProperty(paramObject.megaUnnamedField(), hp.getMegaField(),"");
				  } else {
					  //Link --
					  if (paramLink !=null) {
						  if (paramTargetObject ==null) {
							// A link property is read from the link occurrence. The object is
							// looked up by identifier in the link collection of the parent, or of
							// the intermediate object when there is one, and that occurrence's
							// identifier becomes the item source. Without a link, as on root rows,
							// the cell stays empty.
							sToken = paramParentObject.getCollection(paramLink.getLinkId(),"@INHERITED").get(paramObject.megaUnnamedField()).megaUnnamedField();
							item = new MegaObjectProperty(sToken, hp.getMegaField(),"");
						  } else {
							sToken = paramTargetObject.getCollection(paramLink.getLinkId(),"@INHERITED").get(paramObject.megaUnnamedField()).megaUnnamedField();
							item = new MegaObjectProperty(sToken, hp.getMegaField(),"");
						  }
					  }
				  }
				} else {
					// Collection property: a nested one-column table listing the related objects
					// by short name.
					datasetTemp = new Dataset("");
					datasetTempVertical=new Dimension("");
					datasetTempHorizontal=new Dimension("");
					datasetTempHorizontal.setSize(1);
					datasetTemp.addDimension(datasetTempVertical);
					datasetTemp.addDimension(datasetTempHorizontal);
					int iLineTemp =1;	
					mgcTemp = paramObject.getType().getCollection(hp.getMegaField(), "~Z20000000D60[Short Name]","@INHERITED");
					for (Iterator<MegaObject> itObject = mgcTemp.iterator(); itObject.hasNext(); ) {
						MegaObject moTemp = itObject.next();
						Item itemLine = new MegaObjectProperty(moTemp.megaUnnamedField(), "~Z20000000D60[Short Name]");
						datasetTemp.addItem(itemLine,iLineTemp+","+1);	
						iLineTemp++;
					}
					// The loop leaves iLineTemp at the count plus one. For example, three related
					// objects fill rows 1 to 3 and the size is set to 4.
					datasetTempVertical.setSize(iLineTemp);
					View viewTemp = new View(reportContent.addDataset(datasetTemp));
					viewTemp.addParameter("borderWidth", "0");
					viewTemp.addRenderer("~WCgdfMQqBzc1[table]");
					item = viewTemp;
				}
			}
		
			Item itemRight = null;
			// The right side is filled only for rows reached through a two-step link. It is read
			// from the intermediate object and uses the parent link for link properties.
			if (paramTargetObject != null) {
				Dataset datasetTempRight=null;
				Dimension datasetTempVerticalRight=null;
				Dimension datasetTempHorizontalRight=null;
				if (paramTargetObject.getType(hp.getMetaclassFilterField()).exists())	{
					if (hp.getIsCollection()==false) {
						if (hp.getIsLinkProperty()==false) {
							itemRight = new MegaObjectProperty(paramTargetObject.megaUnnamedField(), hp.getMegaField(),"");
						} else {
							if (paramParentLink != null) {
								itemRight = new MegaObjectProperty(paramParentObject.getCollection(paramParentLink.getLinkId(),"@INHERITED").get(paramTargetObject.megaUnnamedField()).megaUnnamedField(), hp.getMegaField(),"");
							}
						}
					} else {
						datasetTempRight = new Dataset("");
						datasetTempVerticalRight=new Dimension("");
						datasetTempHorizontalRight=new Dimension("");
						datasetTempHorizontalRight.setSize(1);						
						datasetTempRight.addDimension(datasetTempVerticalRight);
						datasetTempRight.addDimension(datasetTempHorizontalRight);
						int iLineTemp =1;	
						mgcTemp = paramTargetObject.getType().getCollection(hp.getMegaField(), "~Z20000000D60[Short Name]","@INHERITED");
						for (Iterator<MegaObject> itObject = mgcTemp.iterator(); itObject.hasNext(); ) {
							MegaObject moTemp = itObject.next();
							Item itemLine = new MegaObjectProperty(moTemp.megaUnnamedField(), "~Z20000000D60[Short Name]");
							datasetTempRight.addItem(itemLine,iLineTemp+","+1);	
							
							iLineTemp++;
						}
						datasetTempVerticalRight.setSize(iLineTemp);
						View viewTemp = new View(reportContent.addDataset(datasetTempRight));
						viewTemp.addParameter("borderWidth", "0");
						viewTemp.addRenderer("~WCgdfMQqBzc1[table]");						
						itemRight = viewTemp; 
					}					
				}
				// If both sides exist, a three-row table holds left, the bold parent-link title,
				// then right. Only left places it directly. Only right gives a two-row table of
				// title and right. Neither leaves the cell empty.
				if (item != null) {
					if (itemRight != null) {
						datasetTemp = new Dataset("");
						datasetTempVertical=new Dimension("");
						datasetTempHorizontal=new Dimension("");
						datasetTempHorizontal.setSize(1);
						datasetTempVertical.setSize(3);
						datasetTemp.addDimension(datasetTempVertical);
						datasetTemp.addDimension(datasetTempHorizontal);
						datasetTemp.addItem(item,1+",1");
						String sTemp = AnalysisRenderingToolbox.getCodeTemplate(paramParentLink.getTitleTxt(),root);	
						Text textTemp =new Text("<b>"+sTemp+"</b>",false);
						textTemp.isHtml(true);
						datasetTemp.addItem(textTemp,2+",1");
						datasetTemp.addItem(itemRight,3+",1");
						View view = new View(reportContent.addDataset(datasetTemp));
						view.addParameter("borderWidth", "0");
						view.addRenderer("~WCgdfMQqBzc1[table]");
						paramMainDataset.addItem(view, iNbLine+","+iCol);						
					} else {
						paramMainDataset.addItem(item, iNbLine+","+iCol);
					}
				} else {
					if (itemRight != null) {
						datasetTemp = new Dataset("");
						datasetTempVertical=new Dimension("");
						datasetTempHorizontal=new Dimension("");
						datasetTempHorizontal.setSize(1);
						datasetTempVertical.setSize(2);
						datasetTemp.addDimension(datasetTempVertical);
						datasetTemp.addDimension(datasetTempHorizontal);
						String sTemp = AnalysisRenderingToolbox.getCodeTemplate(paramParentLink.getTitleTxt(),root);	
						Text textTemp =new Text("<b>"+sTemp+"</b>",false);
						textTemp.isHtml(true);
						datasetTemp.addItem(textTemp,1+",1");				
						datasetTemp.addItem(itemRight,2+",1");			
						View view = new View(reportContent.addDataset(datasetTemp));
						view.addParameter("borderWidth", "0");
						view.addRenderer("~WCgdfMQqBzc1[table]");
						paramMainDataset.addItem(view, iNbLine+","+iCol);
					}
				}
			} else {
				if (item != null) { paramMainDataset.addItem(item, iNbLine+","+iCol);}
			}
			
			iCol++;
		  }
		}
		// Comment --------------------------------------------------------------------------------------------------------------
		Item itemComment = null;
		Item itemLeftComment;
		if (paramTargetObject == null) {
			itemLeftComment =  new MegaObjectProperty(paramObject.megaUnnamedField(), "~f10000000b20[Comment]","");
			paramMainDataset.addItem(itemLeftComment,iNbLine+","+iCol);
		} else {
			Dataset datasetTempComment = new Dataset("");
			Dimension datasetTempVerticalComment=new Dimension("");
			Dimension datasetTempHorizontalComment=new Dimension("");
			datasetTempHorizontalComment.setSize(1);
			datasetTempVerticalComment.setSize(3);
			datasetTempComment.addDimension(datasetTempVerticalComment);
			datasetTempComment.addDimension(datasetTempHorizontalComment);
			String sTemp = AnalysisRenderingToolbox.getCodeTemplate(paramParentLink.getTitleTxt(),root);	
			Text textTempComment =new Text("<b>"+sTemp+"</b>",false);
			textTempComment.isHtml(true);
			itemLeftComment = new MegaObjectProperty(paramObject.megaUnnamedField(), "~f10000000b20[Comment]","");
			datasetTempComment.addItem(itemLeftComment,1+",1");	
			// With an intermediate object, its comment follows the title when not empty. An empty
			// one is left out for advisor, HTML and RTF deliverables and kept in other modes.
			String sValue=(String) paramTargetObject.getProp("~f10000000b20[Comment]","display");
			if (sValue.isEmpty() == false) {
				datasetTempComment.addItem(textTempComment,2+",1");
				datasetTempComment.addItem(new MegaObjectProperty(paramTargetObject.megaUnnamedField(), "~f10000000b20[Comment]",""),3+",1");							
			} else {
				if ((iContext == AnalysisReportToolbox.cAdvisorDeliverable) || (iContext == AnalysisReportToolbox.cHtmlDeliverable) ||(iContext == AnalysisReportToolbox.cRtfDeliverable)) {
					// no write
				} else {
					datasetTempComment.addItem(textTempComment,2+",1");
					datasetTempComment.addItem(new MegaObjectProperty(paramTargetObject.megaUnnamedField(), "~f10000000b20[Comment]",""),3+",1");			
				}
			}
			View viewTemp = new View(reportContent.addDataset(datasetTempComment));
			viewTemp.addParameter("borderWidth", "0");
			viewTemp.addRenderer("~WCgdfMQqBzc1[table]");		
			itemComment = viewTemp; 
			paramMainDataset.addItem(itemComment, iNbLine+","+iCol);
		}
	}
	
	
	/**
	 * Acts only when the write mode is not any-library, a parent is given, both objects are
	 * library elements, and both have an owner library (the first in the collection). For
	 * different libraries it sets bStop, so the object is not expanded. It clears bWrite in
	 * same-library-only mode, and in accessed or accessing mode unless the current library is in
	 * the parent library's matching collection.
	 */
	private void checkLib(MegaObject paramParentTargetObject, MegaObject paramObject) {
		if (globalHierarchyDefinition.getWriteMode() != cWriteIfAnyLib) { 
		  if ((paramParentTargetObject != null) && (paramParentTargetObject.getType("~1Knf6iQA8D20[Library Element]").exists())	){
			if (paramObject.getType("~1Knf6iQA8D20[Library Element]").exists() == true) {
				MegaObject moCurrentLib= paramObject.getType().getCollection("~tYUyJ9nA8HW0[Owner Library]", new Object[0]).get(1);
				MegaObject moParentLib = paramParentTargetObject.getType().getCollection("~tYUyJ9nA8HW0[Owner Library]", new Object[0]).get(1);
				if (moCurrentLib.exists() && moParentLib.exists()) {
					if (moCurrentLib.sameID(moParentLib.megaUnnamedField()) == false) {
						bStop = true;
						switch (globalHierarchyDefinition.getWriteMode()) {
						case	cWriteIfSameLibOnly : {
							bWrite = false;
							break;
						}
						case 	cWriteIfSameLibAndAccessed : {
							if (moParentLib.getType().getCollection("~hPZ9G7p8zSw1[Accessed Library]", new Object[0]).get(moCurrentLib.getID()).exists() == false){
								bWrite = false;
							}
							break;
						}
						case	cWriteIfSameLibAndAccessing : {
							if (moParentLib.getType().getCollection("~gPZ9G7p8zOw1[Accessing Library]", new Object[0]).get(moCurrentLib.getID()).exists() == false){
								bWrite = false;
							}
							break;
						}
						}
					}
				}
			}
		  }
		}
	}
}
