/*
 * Builds a ReportContent from a chapter object. Each view listed in the chapter's Report Content
 * collection becomes a View: either a table or tab container around recursively rendered grouped
 * views, or a single dataset whose dimensions come from renderDimension and whose cells come from
 * executeComputer and generateItem. findParam gathers cell inputs from the report parameter values
 * in mParameters, from the current dimension headers, or from cells already computed in the same
 * dataset. Cell contents are fetched by executeFetch or executeQuery and turned into items by a
 * macro, a condition or renderCollection. getReportContent must run first, since it sets the
 * shared fields reportContent, moRoot and mParameters and creates the pool that dimension and cell
 * tasks run on when bMultithread is set.
 */
package com.pribenia.modeling.analysis.studio;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Image;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaAttribute;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaSite;
import com.pribenia.modeling.api.MegaToolkit;
import com.pribenia.modeling.api.util.MegaDebugLivingInstances;
import com.pribenia.modeling.api.util.MegaResources;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.StringUtils;

/**
 * Holds state for one report run. The fields set by getReportContent are read by every other
 * method, so two overlapping getReportContent calls on one instance would replace each other's
 * content, root, parameters and pool.
 */
public class StudioReport implements AnalysisReportWithContext {
	
	/**
	 * Chapter whose Report Content collection lists the top-level views; set once by the
	 * constructor and read by each getReportContent call.
	 */
	private MegaObject moChapter = null;
	/**
	 * Report being built. renderView registers every dataset here, and views point to their
	 * dataset through the value addDataset returns. findParam and fillParamsFromItem read it back
	 * to resolve a View cell into its dataset. A new one is created at each getReportContent call.
	 */
	ReportContent reportContent = null;
	MegaRoot moRoot = null;
	/**
	 * Selected values of report parameters, keyed by the _HexaIdAbs property of the parameter
	 * object; a missing key is treated as a parameter with no values.
	 */
	private Map<String, List<AnalysisParameter>> mParameters = null;
		
	/**
	 * When true, the dimensions of a dataset and the cells of each computation run as tasks on
	 * executorService; when false they run one after another on the calling thread, in collection
	 * order.
	 */
	private boolean bMultithread = true;
	/**
	 * Turns on living-instance debugging and logs the start, end and input waits of each cell
	 * computation.
	 */
	private boolean bTrace = false;
	/**
	 * Pool created at the start of getReportContent and shut down before it returns; only set when
	 * bMultithread is true.
	 */
	private ExecutorService executorService = null;
	/**
	 * Processor count clamped to the range 3 to 8: 2 processors give 3 threads, 4 give 4, 16 give
	 * 8.
	 */
	private int iThreadPool = Math.max(3, Math.min(Runtime.getRuntime().availableProcessors(), 8));
	/**
	 * Source of the generation mode tested in renderView for grouped views; set by
	 * getReportContent.
	 */
	private Analysis mAnalysis = null;
	/**
	 * Number of polling rounds findParam spends waiting for a cell. Round n sleeps n milliseconds,
	 * so a full wait through rounds 0 to 300 sleeps about 300*301/2 = 45150 ms.
	 */
	private int MAX_WAIT_MULTI = 300;
		
	public StudioReport(MegaObject moChapter) {
		this.moChapter = moChapter;
	}

	
	/**
	 * Stores moRoot and mParameters in fields for the render methods, then renders each view in
	 * order and appends the non-null ones to a fresh ReportContent, which is always returned. An
	 * exception from any view stops the remaining views. The views already added stay, an HTML
	 * failure text is appended after them, and the error is logged.
	 */
	public ReportContent getReportContent(MegaRoot moRoot,
			Map<String, List<AnalysisParameter>> mParameters,Analysis pAnalysis,Object pContext) {
		
		if (bTrace) MegaDebugLivingInstances.activate();
				
		// Created before any rendering because renderView and executeComputer submit their tasks
		// to this pool; each call needs a new pool, since the previous one was shut down.
		if (bMultithread) executorService = Executors.newFixedThreadPool(iThreadPool);
		mAnalysis = pAnalysis;
		
		reportContent = new ReportContent("");
		this.moRoot = moRoot;
		this.mParameters = mParameters;
	
		try {
			// Views come sorted by Order, then by Short Name, which fixes their order in the
			// report.
			MegaCollection mcViews = moChapter.getCollection("~T4jfWVAAI1LL[Report Content]",
					"~410000000H00[Order]",
					"~Z20000000D60[Short Name]");
			
			for (Iterator iterator2 = mcViews.iterator(); iterator2.hasNext();) {
				MegaObject moView = (MegaObject) iterator2.next();
				
				// Null when the view has no grouped views, not exactly one DataSet, and no header
				// or footer; such views are skipped. The view object is released right after
				// rendering.
				View vView = renderView(moView);
				if (vView != null) {
					reportContent.addView(vView);
				}
				moView.release();
			}
			mcViews.release();
			// Every invokeAll has returned by this point, so no task is still running; the finally
			// block shuts the pool down on the failure path as well.
			if (bMultithread) executorService.shutdown();
		} catch (Exception e) {
			
			// Marked as HTML and appended after whatever views rendered before the failure.
			Text tBottom = new Text("Report generation failed, please check your report template modeling.",false);
			tBottom.isHtml(true);
			reportContent.addText(tBottom);
			
			// Each failure is written in its own log session on the root: session info naming the
			// component, a message, the exception, then close. The same sequence recurs throughout
			// the class.
			ErrorLogFormater mErrorLog = new ErrorLogFormater();
			mErrorLog.openSession(moRoot);
			
			mErrorLog.addSessionInfo("Component", "Report Engine: StudioReport: getReportContent");
			mErrorLog.logMessage("Report generation failed, please check your report template modeling. Error details: " + e);
			mErrorLog.logError(e);
			mErrorLog.closeSession();
		} finally {
			if (bMultithread) executorService.shutdown();
		}
		
		return reportContent;
	}
	
	
	/**
	 * Returns a View for one view object, or null. A view with grouped views becomes a container
	 * whose cells hold the recursively rendered child views. Otherwise a view with exactly one
	 * DataSet gets that dataset built: dimensions first, then computations filling cells, then
	 * renderers and their parameters. In both cases a non-empty HTML header or footer wraps the
	 * result in a three-row table, which is returned instead.
	 */
	View renderView(MegaObject moView) throws InterruptedException, ExecutionException {
		
		View vView = null; 
		int iColIndex = 0;
		
		MegaCollection mcGroupedViews = moView.getCollection("~l7jfPXAAIXQL[Grouped Views]",
				"~410000000H00[Order]",
				"~Z20000000D60[Short Name]");
		
		if (mcGroupedViews.size() > 0) {
			
			// Tab display mode ("T") and a column count below 1 both force a single column, so
			// tabs stack one child per row.
			short sColumns = (Short) moView.getProp("~g4jf8GBAITYL[Number of columns]", "Internal");
			String sCode = (String)moView.getProp("~vxoMrobsJrTL[View Display Mode]", "Internal");
			boolean bTab = sCode.equals("T");
			if (sColumns < 1 || bTab) sColumns = 1;
			
			// create Dataset with best dimension parameters
			int iRows = (int)Math.ceil((double)mcGroupedViews.size() / sColumns);
			
			// The container dataset is titled with the view's Short Name and gets iRows rows,
			// computed as ceil(children / sColumns): 7 grouped views in 3 columns give 3 rows, the
			// last holding one view.
			Dataset dsSubViewDataset = new Dataset(new Text(moView.getProp("~Z20000000D60[Short Name]"),false));
			Dimension dRows = new Dimension("");
			dRows.setSize(iRows);
			dsSubViewDataset.addDimension(dRows);

			// Only table mode gets a column dimension. A tab container is one-dimensional, so its
			// cells are keyed by the row number alone.
			if (!bTab) {
				Dimension dColumns = new Dimension("");
				dColumns.setSize(sColumns);
				dsSubViewDataset.addDimension(dColumns);
			}
			// The dataset is registered on reportContent first, and the View is built on what
			// addDataset returns.
			vView = new View(reportContent.addDataset(dsSubViewDataset));
			
			// Add renderer parameters			
			if (bTab) {
				// Tab containers are marked not editable; table containers keep the default.
				vView.addRenderer("~nheZk(ugFLNB[tab]");
				vView.setEditable(false);
			}
			else {
				vView.addRenderer("~WCgdfMQqBzc1[table]");
			}

			// Run each grouped view
			int iRowIndex = 1;
			// Cell coordinates are 1-based. The column counter advances for every child, even one
			// that renders to null, so a null child leaves its cell empty instead of shifting the
			// following children.
			iColIndex = 1;
			for (Iterator iterator = mcGroupedViews.iterator(); iterator.hasNext();) {
				MegaObject moGroupedView = (MegaObject) iterator.next();

				// Recursion: a grouped view may itself group views, and each level builds its own
				// container dataset.
				View view = renderView(moGroupedView);
				if (view != null) {
					// In the cRtfDeliverable generation mode each child view is added at the top
					// level of the report content instead of into a cell, which leaves the
					// container dataset without items.
					if (mAnalysis.getGenerationMode() == AnalysisReportToolbox.cRtfDeliverable) {
						reportContent.addView(view);
					}
					else {
						if (bTab) {
							// In tab mode the child goes to row iRowIndex, and the row dimension
							// gets a label taken from the child's Short Name, one per child
							// placed.
							dsSubViewDataset.addItem(view, iRowIndex+ ""); //row
							dRows.addItem(new Text(moGroupedView.getProp("~Z20000000D60[Short Name]"),false));
							
						}
						else {
							// The table mode key is "row,col"; the row dimension gets no labels
							// here.
							dsSubViewDataset.addItem(view, iRowIndex+","+iColIndex); //row, col
						}
					}
				}
				moGroupedView.release();

				iColIndex++;

				// Wraps to the next row after sColumns children: with 3 columns the children land
				// at 1,1 then 1,2, 1,3, 2,1 and so on.
				if (iColIndex > sColumns) {
					iColIndex = 1;
					iRowIndex++;
				}
			}
		}
		else {

			// The dataset branch needs exactly one DataSet. With none or several, vView stays
			// null, and only a header or footer can still produce a view.
			MegaCollection mcDataSet = moView.getCollection("~rW2ZHvOAIj13[DataSet]");

			if (mcDataSet.size() == 1) {
				MegaObject moDataSet = mcDataSet.get(1);
				// Filled by renderDimension. mDimOfItem maps each Dataset dimension Item id to the
				// 0-based index of its dimension, and mNumOfItem maps it to its 1-based position
				// inside that dimension. Both are synchronized because dimension tasks write them
				// from several threads at once.
				Map<String,Integer> mDimOfItem = Collections.synchronizedMap(new HashMap<String,Integer>());
				Map<String,Integer> mNumOfItem = Collections.synchronizedMap(new HashMap<String,Integer>());				
				
				Dataset dsDataset = new Dataset(new Text(moDataSet.getProp("~hXFYOdOKsC00[_GUIName]"),false));
				
				MegaCollection mcDimensions = moDataSet.getCollection("~CZ2ZM(OAIjM3[DataSet Dimension]",
						"~410000000H00[Order]",
						"~Z20000000D60[Short Name]");

				int iDimIndex = 0;
				// Maps each dimension object id to its 0-based index in dataset order; findParam
				// uses it to find which coordinate a DataSet Dimension input refers to. Written
				// only on this thread.
				Map<String,Integer> mIndexDimensions = new HashMap<String,Integer>();
				// Generate dimensions
				if (bMultithread) {
					Set<Callable<String>> callables = new HashSet<Callable<String>>();
					for (Iterator iterator = mcDimensions.iterator(); iterator.hasNext();) {
						MegaObject moDimension = (MegaObject) iterator.next();

						Dimension dDimension = new Dimension(new Text(moDimension.getProp("~Z20000000D60[Short Name]"),false));
						dsDataset.addDimension(dDimension);
						
						final int liDim = iDimIndex;
						final Dimension dim = dDimension;

						mIndexDimensions.put(moDimension.megaUnnamedField(), iDimIndex);
						
						callables.add(new Callable<String>() {
							public String call() {
								try {
									// set thread to environment
									MegaCurrentEnvironment ce = moRoot.currentEnvironment();
									ce.setAsContext();
									ce.release();

									renderDimension(moDimension, mDimOfItem, mNumOfItem,liDim,dim);
									// The dimension object is released by its task, after the task
									// has used it, not by the loop that queued it.
									moDimension.release();
									
									return "";
								} catch (Exception e) {
									ErrorLogFormater mErrorLog = new ErrorLogFormater();
									mErrorLog.openSession(moRoot);
									
									mErrorLog.addSessionInfo("Component", "Report Engine: StudioReport: renderView");
									mErrorLog.logMessage("Dimension generation failed. Error details: " + e);
									mErrorLog.logError(e);
									mErrorLog.closeSession();
									// A failed dimension is logged and its task returns null.
									// invokeAll's results are not checked, so the report goes on
									// with whatever that dimension holds.
									return null;
								}
							}
						});

						iDimIndex++;
					}
					// Blocks until every dimension task is done, so the computations below see
					// complete dimensions and fully filled item maps.
					executorService.invokeAll(callables);
				}
				else {
					for (Iterator iterator = mcDimensions.iterator(); iterator.hasNext();) {
						MegaObject moDimension = (MegaObject) iterator.next();
						Dimension dDimension = new Dimension(new Text(moDimension.getProp("~Z20000000D60[Short Name]"),false));
						mIndexDimensions.put(moDimension.megaUnnamedField(), iDimIndex);

						renderDimension(moDimension, mDimOfItem, mNumOfItem,iDimIndex,dDimension);
						
						// The sequential path adds each dimension after it is filled; its index
						// still matches mIndexDimensions because both follow the loop order.
						dsDataset.addDimension(dDimension);
						moDimension.release();
						iDimIndex++;
					}
				}
				
				//  Generate items
				MegaCollection mcComputation = moDataSet.getCollection("~LO6s(qjBIXEL[Report DataSet Computation]");

				// Sort computations: those without a dataset dimension item input first,
				// those depending on a dataset dimension item last
				List<MegaObject> mcSorted = new ArrayList<MegaObject>();
				// Independent computations are prepended and dependent ones appended, so the
				// independent ones end up in reverse collection order: A, B (dependent), C gives
				// C, A, B. executeComputer returns only after all its cells are done, so dependent
				// computations find the cells of earlier ones already filled.
				for (Iterator itComp = mcComputation.iterator();itComp.hasNext();) {
					MegaObject moComp = (MegaObject) itComp.next();
					MegaCollection mcInputs = moComp.getCollection("~hiYtcIkBI9X1[Input]");
					if (mcInputs.filter("~u9crSSjBITdL[Dataset dimension Item]").size() > 0) mcSorted.add(moComp); 
					else  mcSorted.add(0,moComp);
				}
				
				for (MegaObject moComputation : mcSorted) {
					executeComputer(moComputation, dsDataset,mDimOfItem,mNumOfItem,mIndexDimensions);
					moComputation.release();
				}
				mcComputation.release();

				// Create view
				vView = new View(reportContent.addDataset(dsDataset));

				// Renderer types come sorted by Order, then Short Name. Each type's id becomes a
				// renderer of the view, and the Report Parameter objects it contains bring
				// per-type renderer parameters named by their Short Name.
				MegaCollection mcRenderTypes = moView.getCollection("~sX2Z7RPAIXj4[RendererType]",
						"~410000000H00[Order]",
						"~Z20000000D60[Short Name]");
				for (Iterator iterator = mcRenderTypes.iterator(); iterator.hasNext();) {
					MegaObject moRenderType = (MegaObject) iterator.next();
					String sType = moRenderType.megaUnnamedField();
					vView.addRenderer(sType);
					MegaCollection  mcRendererParameter = moRenderType.getCollection("~AQTxUGGkELIU[Object Collection Contained]").filter("~T(HX7NuE3vI0[Report Parameter]");
					for (Iterator itRendererParam = mcRendererParameter.iterator(); itRendererParam.hasNext();) {
						MegaObject moRenderParam = (MegaObject) itRendererParam.next();
						String sRendererParameterName = moRenderParam.getProp("~Z20000000D60[Short Name]");
						MegaCollection mcReportParam = moRenderParam.getCollection("~AmheOlwUI10N[Report Parameter]");
						for (Iterator itReportParam = mcReportParam.iterator(); itReportParam.hasNext();) {
							MegaObject moReportParam = (MegaObject) itReportParam.next();
							MegaCollection mcViews = moReportParam.getCollection("~jmheDdwUI5pM[Report View]");
							// A linked report parameter applies to this view when it is tied to no
							// view at all, or when one of its tied views has this view's id.
							boolean bIdenticalView = false;
							if (mcViews.size()  != 0 ) {
								for (Iterator itView = mcViews.iterator(); itView.hasNext();) {
									MegaObject moView2 = (MegaObject) itView.next();
									if (moView2.sameID(moView.getID())) {
										bIdenticalView = true;
										break;
									}
									moView2.release();
								}
							} else {
								bIdenticalView = true;
							}

							if (bIdenticalView) {

								String sParameterHexaId = moReportParam.getProp("~H20000000550[_HexaIdAbs]");
								// Every selected value of the parameter is added as a string under
								// the renderer parameter's name for this renderer type. A
								// parameter with no entry in mParameters adds nothing, and several
								// values add several entries.
								List<AnalysisParameter> analysisParamsList = mParameters.get(sParameterHexaId);
								if (analysisParamsList != null) {
									for (Iterator iterator2 = analysisParamsList.iterator();iterator2.hasNext();) {
										AnalysisParameter ap = (AnalysisParameter) iterator2.next();
										List<AnalysisParameter.AnalysisSimpleTypeValue> lst = ap.getSimpleValues();
										for (AnalysisParameter.AnalysisSimpleTypeValue asv : lst) {
											vView.addParameterForRenderer(sRendererParameterName, asv.getStringValue(), sType);
										}
									}
								}
							}
							mcViews.release();
							moReportParam.release();
						}

						mcReportParam.release();
						moRenderParam.release();

					}
					mcRendererParameter.release();
					moRenderType.release();
				}
				mcRenderTypes.release();
				
				// Adds the view's own renderer parameters, both in general and for each renderer
				// type they are linked to.
				addParameters(moView, vView);
											
				// The dimension collection is released only now, after all dimension tasks have
				// finished with its members.
				mcDimensions.release();
								
				moDataSet.release();
			}

			mcDataSet.release();
		}
		mcGroupedViews.release();

		/*
		 * add headers and footers
		 */
		MegaAttribute header = moView.getAttribute("~T7lYoteQIXxR[View Header]");
		MegaAttribute footer = moView.getAttribute("~a4lY)teQI9)R[View Footer]");

		// Header and footer are both read as HTML; when both are empty, vView is returned as it
		// is, including null.
		String sHeader = header.getFormated("~LQDYO58M6tmC[HTML]", "");
		String sFooter = footer.getFormated("~LQDYO58M6tmC[HTML]", "");

		header.release();
		footer.release();

		// A non-empty header or footer wraps the view in a borderless table of three rows and one
		// column: header at 1,1, view at 2,1, footer at 3,1. A null view is replaced by an "[Empty
		// view]" text, so a view with a header or footer always yields a non-null result.
		if (sHeader.length() > 0 || sFooter.length() > 0) {
			// create Dataset for header and footer with best dimension
			// parameters

			Dataset dsHeaderAndFooterDataset = new Dataset("");
			Dimension dHeaderFooterRows = new Dimension("");
			dsHeaderAndFooterDataset.addDimension(dHeaderFooterRows);
			dHeaderFooterRows.setSize(3);
			Dimension dCols = new Dimension("");
			dsHeaderAndFooterDataset.addDimension(dCols);
			dCols.setSize(1);

			// Add header + View + footer
			View vHeaderAndFooterView = new View(reportContent.addDataset(dsHeaderAndFooterDataset));
			Text tTop = new Text(sHeader,false);
			tTop.isHtml(true);
			dsHeaderAndFooterDataset.addItem(tTop, "1,1");

			if (vView != null)
				dsHeaderAndFooterDataset.addItem(vView, "2,1");
			else
				dsHeaderAndFooterDataset.addItem(new Text("[Empty view]",false), "2,1");

			Text tBottom = new Text(sFooter,false);
			tBottom.isHtml(true);
			dsHeaderAndFooterDataset.addItem(tBottom, "3,1");

			// Add renderer parameters
			vHeaderAndFooterView.addRenderer("~WCgdfMQqBzc1[table]");
			vHeaderAndFooterView.addParameter("borderWidth", "0");
			// The wrapper is returned in place of the inner view, which stays reachable only as
			// its middle cell.
			vView = vHeaderAndFooterView;
		}

		return vView;
	}


	/**
	 * Reads each RendererType Parameter in the owner's Abstract Property collection and adds it to
	 * the item's renderer under its technical name. For a View it is also added for each renderer
	 * type linked to that parameter. Owners are view objects from renderView and dimension items
	 * from renderDimension.
	 */
	private void addParameters(MegaObject moOwner,Item vView) {

		MegaCollection mcAbstractProperties = moOwner.getCollection("~Jo8GQ9avEbdV[Abstract Property]");

		MegaCollection mcPX = mcAbstractProperties.filter("~NW2ZzVPAI5q4[RendererType Parameter]");

		for (Iterator itPX = mcPX.iterator(); itPX.hasNext();) {
			MegaObject moPX = (MegaObject) itPX.next();
			String sPXName = moPX.getProp("~kPNleL(qIL8H[Technical RendererType Parameter Name]");

			// The "[null]" start value is overwritten on both branches below.
			String sPXValue = "[null]";
			// for external format "B" use the display value without its leading '#',
			// otherwise the default value
			if ("B"
					.equals(moPX.getProp("~S10000000n10[_AtExternalFormat]", "Internal"))) {
				// A Display value such as "#FF0000" is stored as "FF0000".
				sPXValue = (String) moOwner.getProp(moPX.megaUnnamedField(), "Display");
				if (sPXValue.startsWith("#")) sPXValue = sPXValue.substring(1);
			} else {
				sPXValue = moOwner.getProp(moPX.megaUnnamedField());
			}

			// add parameter to view
			vView.getItemRenderer().addParameter(sPXName, sPXValue);

			//add parameter to renderer type specific of a view or a dataset
			if (vView instanceof View) {
				// Per-type copies go only to renderer types linked to this parameter; dimension
				// items get only the general parameter.
				MegaCollection mcRendererType = moPX.getCollection("~TAWjddhnI9zM[RendererType]");
				for (Iterator itRT = mcRendererType.iterator(); itRT.hasNext();) {
					MegaObject moRendererType = (MegaObject) itRT.next();
					String sRT = moRendererType.megaUnnamedField();
					((View) vView).addParameterForRenderer(sPXName, sPXValue, sRT);
					moRendererType.release();
				}
				mcRendererType.release();
			}
			moPX.release();
		}
		mcPX.release();

		mcAbstractProperties.release();
	}

	
	/**
	 * Fills the cells of dsDataset for one computation. It walks every coordinate combination of
	 * the dataset's dimensions, first dimension fastest, and calls generateItem for each one
	 * allowed. With bMultithread each cell becomes a task, and all tasks run together at the end.
	 * The method returns only after every cell of the computation is done, which later
	 * computations rely on.
	 */
	void executeComputer(MegaObject moComputation, Dataset dsDataset, Map<String,Integer> mDimOfItem, Map<String,Integer> mNumOfItem, Map<String,Integer> mIndexDimensions) throws InterruptedException {
		// read computation attributes
		String sComputationContentType = (String)moComputation.getProp("~ClYttxjBIf61[Cell Content / Report DataSet]", "Internal");
		String sItemDsiplayStyle = (String)moComputation.getProp("~NgpLtVrwJvFV[Object Display Style]", "Internal");
		boolean bFetchContent = (Boolean)moComputation.getProp("~DDVkXixLILwT[Fetch Content]", "Internal");

		// get computation method
		MegaObject moMethodFunction = null;
			
			// The method object is used only when exactly one is linked; otherwise it stays null.
			MegaCollection mcMethod = moComputation.getCollection("~PwZopNTCIbHB[Report DataSet Computation Method]");
			if (mcMethod.size() == 1)
				moMethodFunction = mcMethod.get(1);
			mcMethod.release();
			
		// get computation macro
		MegaCOMObject moCompMacro = null;
		// Only a method of Macro type yields a macro object, fetched from the current environment
		// by the method's id.
		if (moMethodFunction != null 
				&& moMethodFunction.getType("~PRjF04qYoSC0[Macro]").exists()) {
			MegaCurrentEnvironment ce = moRoot.currentEnvironment();
			moCompMacro = (MegaCOMObject) ce.getMacro(moMethodFunction.megaUnnamedField());
			ce.release();
		}
		
		
		 // Look for parameter from the model 
		MegaCollection mcValueFromModel = moComputation.getCollection("~FP6sFsjBIvyL[Dataset dimension Item]");
		int iDimOfInput = -1; 
		boolean bDimParam = false;
		int iDimNbOfInput = -1;
		
		// With exactly one linked Dataset dimension Item, the computation is restricted to that
		// item's slice. Its dimension index and 1-based position come from the maps
		// renderDimension filled, so the item must belong to one of this dataset's dimensions for
		// the unboxing to succeed. For an item at position 2 of dimension 1, only cells whose
		// second coordinate is 2 are generated.
		if (mcValueFromModel.size() == 1) {
			MegaObject moInputFromModelDim = mcValueFromModel.get(1);
			bDimParam = true;
			String sModelItemId = moInputFromModelDim.megaUnnamedField();
			iDimNbOfInput = mNumOfItem.get(sModelItemId);
			iDimOfInput = mDimOfItem.get(sModelItemId);
			moInputFromModelDim.release();
		}
		
		MegaCollection mcInput = moComputation.getCollection("~hiYtcIkBI9X1[Report DataSet Content Input]");
		
		MegaObject moFetcher = null;
		if (bFetchContent) {
			// A fetcher is used only when Fetch Content is true and exactly one fetcher is linked.
			MegaCollection mcFetcher = moComputation.getCollection("~DkYt(IkBInb1[Report DataSet Content Fetcher]");
			if (mcFetcher.size() == 1) {
				moFetcher = mcFetcher.get(1);
			}
			mcFetcher.release();
		}

		int iDimensions = dsDataset.getDimensionCount();
		// Coordinates are 1-based and start at 1 on every dimension.
		int aCurrCoords[] = new int[iDimensions];
		for (int i = 0; i < iDimensions; i++) aCurrCoords[i] = 1;
		
		int liStep = 0;
		int liMaxSteps = 1;
		
		// The total cell count is the product of item counts: dimensions of 3 and 2 items give 6
		// steps. Any dimension with no items gives 0, so nothing is generated.
		for (int d = 0; d < iDimensions;d++) {
			liMaxSteps *= dsDataset.getDimension(d).getItemCount();
		}

		Set<Callable<String>> callables = new HashSet<Callable<String>>();		
		// Generate cube
		while (liStep < liMaxSteps) {			
			
			// The short-circuit on bDimParam keeps iDimOfInput, which is -1 without a linked item,
			// from being used as an index.
			if (!bDimParam || iDimNbOfInput == aCurrCoords[iDimOfInput]) {
				
				if (bMultithread) {
					final MegaObject lmoFetcher = moFetcher;
					final MegaCOMObject loInputMacro = moCompMacro;
					
					// Each task gets its own selection holding the computation inputs, so no two
					// threads iterate one collection.
					final MegaCollection lmcInputs = moRoot.getSelection("");
					for (Iterator itInput = mcInput.iterator(); itInput.hasNext();) {
						MegaObject moInput = (MegaObject) itInput.next();
						
						lmcInputs.insert(moInput);
					}
					final MegaObject lmoCompMethod = moMethodFunction;
					final int liDimensionOfSingleItem = iDimOfInput;
	

					// The coordinates are copied because aCurrCoords is advanced before the queued
					// task runs; passing the array itself would let every task see the last
					// coordinates.
					final int liCoords[] = new int[iDimensions];
					for (int c= 0; c < iDimensions; c++) liCoords[c] = aCurrCoords[c];
					
					// Per-task copies of the index maps, taken when the task is queued.
					final Map<String,Integer> lmDims = new HashMap<String,Integer>();
					lmDims.putAll(mIndexDimensions);

					final Map<String,Integer> lmNumOfItem = new HashMap<String,Integer>();
					lmNumOfItem.putAll(mNumOfItem);
					
					callables.add(new Callable<String>() {
						public String call() {
							try {
								// set thread to environment
								MegaCurrentEnvironment ce = moRoot.currentEnvironment();
								ce.setAsContext();
								ce.release();


								generateItem(moComputation,dsDataset,liCoords,sComputationContentType,sItemDsiplayStyle,lmoFetcher,lmcInputs,liDimensionOfSingleItem,lmoCompMethod,loInputMacro,lmDims,lmNumOfItem);
							
								return "";
							} catch (Exception e) {
								ErrorLogFormater mErrorLog = new ErrorLogFormater();
								mErrorLog.openSession(moRoot);
								
								mErrorLog.addSessionInfo("Component", "Report Engine: StudioReport: executeComputer");
								mErrorLog.logMessage("Item generation failed. Error details: " + e);
								mErrorLog.logError(e);
								mErrorLog.closeSession();
								return null;
							}
						}
					});
					
				}
				else {
					// The sequential call can use the live array and maps, since it finishes
					// before the coordinates move.
					generateItem(moComputation,dsDataset,aCurrCoords,sComputationContentType,sItemDsiplayStyle,moFetcher,mcInput,iDimOfInput,moMethodFunction,moCompMacro,mIndexDimensions,mNumOfItem);
				}
			}
			liStep++;

			// Mixed-radix decoding of liStep into 1-based coordinates, first dimension fastest.
			// With sizes 3 and 2, step 4 gives 1+4%3 = 2 and then 1+(4/3)%2 = 2, so (2,2); steps 0
			// to 5 run (1,1), (2,1), (3,1), (1,2), (2,2), (3,2).
			int iDiv = liStep;
			
			for (int d = 0; d < iDimensions; d++) {
				aCurrCoords[d] = (1 + (iDiv % dsDataset.getDimension(d).getItemCount()));
				iDiv = iDiv / dsDataset.getDimension(d).getItemCount();
			}
		}
		
		// Runs every queued cell and blocks until all are done, so the objects released below are
		// no longer used by tasks. The callables sit in a HashSet, so cells start in no fixed
		// order; findParam waits when a cell it reads is not there yet.
		if (bMultithread) executorService.invokeAll(callables);
			
		if (moMethodFunction != null) moMethodFunction.release();
		if (moFetcher != null) moFetcher.release();
		
		mcValueFromModel.release();
		mcInput.release();

		if (moCompMacro != null) moCompMacro.release();
	}
	
	
	/**
	 * Computes one cell. Header items are taken from each dimension at the cell's coordinates,
	 * inputs come from findParam, and the content is either fetched by the fetcher or, without
	 * one, the union of the inputs. Content type "A" renders that content directly, "P" runs the
	 * macro on it, and "D" tests it with the method. Any other type, or no content, leaves a
	 * "[Misconfigured ...]" text. Several resulting items share one cell id and widen the row span
	 * of a header.
	 */
	void generateItem(MegaObject pmoComputation, Dataset pdsDataset,int[] paCoords,String pComputationContentType,String pItemDisplayStyle,MegaObject pmoFetcher,MegaCollection pmcInput,int piDimOfInput,MegaObject pmoMethodFunction,MegaCOMObject macroInput,Map<String,Integer> pmIndexDimensions, Map<String,Integer> psNumOfItem) throws InterruptedException {
		Item[] aItems = new Item[paCoords.length];

		// The cell id joins the 1-based coordinates with commas, such as "2,3"; the header of
		// dimension i is its item at index coordinate - 1.
		StringBuffer sCoordsBuffer = new StringBuffer("");
		for (int i = 0; i < paCoords.length; i++) {
			sCoordsBuffer.append(paCoords[i]);
			if (i < paCoords.length - 1) {
				sCoordsBuffer.append(",");
			}
			aItems[i] = pdsDataset.getDimension(i).getItem(paCoords[i] - 1);
		}

		String sItemId = sCoordsBuffer.toString();
		if (bTrace) {
			ErrorLogFormater mErrorLog = new ErrorLogFormater();
			mErrorLog.openSession(moRoot);
			
			mErrorLog.addSessionInfo("Component", "Report Engine: StudioReport: generateItem");
			mErrorLog.logMessage("[" + Thread.currentThread().getName() + "] Starting compute of (" + sItemId + ") ");
			mErrorLog.closeSession();
		}
		
		Item[] aGeneratedItems = null;
		Object returnedMegaObject = null;
		
		// parameter dataset based 
		MegaCollection[] macInput = findParam(pmcInput, piDimOfInput,pmIndexDimensions,psNumOfItem,paCoords,pdsDataset);

		MegaCollection moResults = null;
		
		
		// executeFetch returns null for a fetcher of none of the types it knows, which skips the
		// switch and leads to the misconfigured text.
		if (pmoFetcher != null) moResults = fetchObjects(pmoFetcher, macInput);
		else {
			// results are grouped
			moResults = moRoot.getSelection("");
			for (MegaCollection mc : macInput) {
				if (mc != null) 	moResults.insert(mc);
			}
		}
	
				
			if (moResults != null ) {
				switch (pComputationContentType) {
				case "A":
					aGeneratedItems = renderCollection(moResults, aItems, false,pItemDisplayStyle);
					break;
				case "P":
					aGeneratedItems = executeCompute(moResults, macroInput,aItems,pItemDisplayStyle);
					break;
				case "D":
					aGeneratedItems = executeCondition(moResults,pmoMethodFunction);
					break;
				default:
					break;
				}	
				
				moResults.release();
			}
			
			// All input collections are released here, after the content built from them is done.
			if (macInput != null) {
				for (MegaCollection mc : macInput) {
					if (mc != null) mc.release();
				}
			}
		
			
		
		// No result: mark the cell as misconfigured
		if (aGeneratedItems == null) {
			aGeneratedItems  = new Item[1];
			aGeneratedItems[0] =  new Text("[Misconfigured "+ pmoComputation.megaField() +"@"+ sItemId +"]",false);
		}
		
		if (bTrace) {
			ErrorLogFormater mErrorLog = new ErrorLogFormater();
			mErrorLog.openSession(moRoot);
			
			mErrorLog.addSessionInfo("Component", "Report Engine: StudioReport: generateItem");
			mErrorLog.logMessage("[" + Thread.currentThread().getName() + "] Ending compute of (" + sItemId + ") ");
			mErrorLog.closeSession();
		}
	
		// Several items are stored under one id, and the row span of one header grows to cover
		// them.
		int iSpan = aGeneratedItems.length;
		if (iSpan > 1) {
			pdsDataset.addItems(aGeneratedItems, sItemId);
			
			// set row or column span to high value if needed
			Item iLineHeader = aItems[Math.min(piDimOfInput == 0 ? 1 : 0, aItems.length - 1)];
			
			String sSpan = iLineHeader.getItemRenderer().getParameter("rowspan");
			
			
			// An existing rowspan is kept when it is larger: 3 items with "5" already set keep 5,
			// while 3 items with "2" set give 3.
			if (sSpan != null && sSpan.length() > 0) {
				int iCurrentSetSpan = Integer.parseInt(sSpan);
				iSpan = Math.max(iSpan, iCurrentSetSpan);
			}
			
			iLineHeader.getItemRenderer().addParameter("rowspan", iSpan+"");
		}
		else pdsDataset.addItem(aGeneratedItems[0], sItemId);
	}
	


	/**
	 * Builds one collection per computation input, in input order. A Report Parameter input yields
	 * its selected values, and a DataSet Dimension input yields the object or objects behind the
	 * cell's header in that dimension. A Dataset dimension Item input yields the content of
	 * another cell of this dataset, waiting for it if needed. An input that does not exist or
	 * matches none of these types leaves null in its slot; a null pmcInput gives a null array.
	 */
	private MegaCollection[] findParam(MegaCollection pmcInput,int piDimOfInput, Map<String,Integer> pmIndexDimensions, Map<String,Integer> psNumOfItem,int[] paCoords, Dataset pdsDataset) throws InterruptedException {
		MegaCollection[] macInput = null;
		
		if (pmcInput != null) {
			macInput = new MegaCollection[pmcInput.size()];

			int iInputIndex = 0;
			for (Iterator itInput = pmcInput.iterator(); itInput.hasNext();) {
				MegaObject moInput = (MegaObject) itInput.next();

				macInput[iInputIndex] = null;

				if (moInput.exists()) {

					// search for parameters that matches with the computation input
					MegaObject moReportInput = moInput.getType("~T(HX7NuE3vI0[Report Parameter]");
					if (moReportInput.exists()) {

						String sParameterHexaId = moInput.getProp("~H20000000550[_HexaIdAbs]");
						List<AnalysisParameter> analysisParamsList = mParameters.get(sParameterHexaId);
						// Built even when no values are selected, so the slot holds an empty
						// selection rather than null.
						MegaCollection paramCollection  = makeCollection(null);
						if (analysisParamsList != null) {
							for (Iterator iterator2 = analysisParamsList.iterator();iterator2.hasNext();) {
								AnalysisParameter ap = (AnalysisParameter) iterator2.next();
								List<MegaObject> mcObjects = ap.getValues();
								
								for (MegaObject obj : mcObjects) {
									paramCollection.insert(obj);
								}
							}
						}
						moReportInput.release();
						
						macInput[iInputIndex] = paramCollection;
					}
					else {
						// search for dimension links
						moReportInput.release();
						moReportInput = moInput.getType("~VW2ZsyOAIvH3[DataSet Dimension]");
						if (moReportInput.exists()) {

							// The dimension must be one recorded in mIndexDimensions for this
							// dataset.
							int iDimIndex = pmIndexDimensions.get(moInput.megaUnnamedField());

							// The header item at the cell's coordinate in that dimension.
							Item iItem = pdsDataset.getDimension(iDimIndex).getItem(paCoords[iDimIndex] - 1);
							
							if (iItem instanceof MegaObjectProperty) {
								String sPath = ((MegaObjectProperty)iItem).getObject();									
								MegaObject moItem = (MegaObject) moRoot.invokeFunction("getObjectFromPath", sPath);
								moReportInput.release();
								macInput[iInputIndex] = makeCollection(moItem);
								
							}
							else  if (iItem instanceof View) {
								// A header View stands for all objects shown by the
								// object-property items of its dataset.
								MegaCollection slb = makeCollection(null);
								Dataset ds =  reportContent.getDataset(((View)iItem).getDatasetId());
								int iNbDatasetElements = ds.getItemCount();
								for (int i = 0; i < iNbDatasetElements;i++) {
									Item dsi =  ds.getItem(i);
									
									if (dsi instanceof MegaObjectProperty) {
										String sPath = ((MegaObjectProperty)(dsi)).getObject();									
										MegaObject moItem = (MegaObject) moRoot.invokeFunction("getObjectFromPath", sPath);
										slb.insert(moItem);
										moItem.release();
									}
								}
								macInput[iInputIndex] = slb;
							}
							else {
								// Other kinds of header item give an empty selection.
								moReportInput.release();
								macInput[iInputIndex] = makeCollection(null);
							}
						}
						else {
							// search for previous compute method
							moReportInput.release();
							moReportInput = moInput.getType("~u9crSSjBITdL[Dataset dimension Item]");
							if (moReportInput.exists()) {
								moReportInput.release();
								// Same coordinates as the cell except along the computation's
								// input dimension, which is set to the item's position: cell (2,3)
								// with input dimension 1 and an item at position 1 reads cell
								// "2,1".
								int[] iCoords = new int[paCoords.length];
								for (int i = 0; i < paCoords.length;i++) iCoords[i] = paCoords[i];
								iCoords[piDimOfInput] = psNumOfItem.get(moInput.megaUnnamedField());
								
								StringBuffer sCoordsBuffer = new StringBuffer("");
								for (int i = 0; i < iCoords.length; i++) {
									sCoordsBuffer.append(iCoords[i]);
									if (i < iCoords.length - 1) {
										sCoordsBuffer.append(",");
									}
								}
								String sItemId = sCoordsBuffer.toString();
								
								int liWait = 0;
								Object oItem = pdsDataset.getItems(sItemId);
								// waiting for dataset
								while (oItem == null) {
									if (bTrace) {
										ErrorLogFormater mErrorLog = new ErrorLogFormater();
										mErrorLog.openSession(moRoot);
										
										mErrorLog.addSessionInfo("Component", "Report Engine: StudioReport: findParam");
										mErrorLog.logMessage("[" + Thread.currentThread().getName() + "] Waiting for input (" + sItemId + ") @"+liWait+"millis");
										mErrorLog.closeSession();
									}		
									Thread.yield();
									Thread.sleep(liWait);
									Thread.yield();
									oItem = pdsDataset.getItems(sItemId);
									liWait++;
									if (liWait > MAX_WAIT_MULTI) {
										ErrorLogFormater mErrorLog = new ErrorLogFormater();
										mErrorLog.openSession(moRoot);
										
										mErrorLog.addSessionInfo("Component", "Report Engine: StudioReport: findParam");
										mErrorLog.logMessage("[" + Thread.currentThread().getName() + "] Timed out waiting for input (" + sItemId + ") more than "+MAX_WAIT_MULTI/1000+" seconds.");
										mErrorLog.closeSession();
										break;
									}
								}
								// After a timeout the slot stays null. The cell may hold one Item
								// or an Item array, and each item is merged into the same slot.
								if (oItem != null) {
									if (oItem instanceof Item) fillParamsFromItem(((Item)oItem),macInput,iInputIndex);
									else if (oItem instanceof Item[]) {
										for (Item i :  ((Item[])oItem)) fillParamsFromItem(i,macInput,iInputIndex);
									}
								}
							}
						}
					}
					moReportInput.release();
				}
				moInput.release();
				iInputIndex++;
			}
		}		
		return macInput;
	}
	
	/**
	 * Merges the objects a cell item stands for into slot piInputIndex. An object property adds
	 * its object, a View adds the objects of its dataset's object-property items, and other kinds
	 * only make sure the slot is a non-null empty selection. Existing content of the slot is kept
	 * and added to, and a null item is ignored.
	 */
	private void fillParamsFromItem(Item pi,MegaCollection[] macInput,int piInputIndex) {
		if (pi != null) {
			if (pi instanceof MegaObjectProperty) {
				String sPath = ((MegaObjectProperty)(pi)).getObject();									
				MegaObject moItem = (MegaObject) moRoot.invokeFunction("getObjectFromPath", sPath);
				MegaCollection slbOutput = makeCollection(moItem);
				moItem.release();
				if (macInput[piInputIndex] != null) macInput[piInputIndex].insert(slbOutput);
				else macInput[piInputIndex] = slbOutput;

			}// search for previous views
			else  if (pi instanceof View) {
				MegaCollection slbOutput = makeCollection(null);
				Dataset ds =  reportContent.getDataset(((View)pi).getDatasetId());
				int iNbDatasetElements = ds.getItemCount();
				for (int i = 0; i < iNbDatasetElements;i++) {
					Item dsi =  ds.getItem(i);
					if (dsi instanceof MegaObjectProperty) {
						String sPath = ((MegaObjectProperty)(dsi)).getObject();									
						MegaObject moItem = (MegaObject) moRoot.invokeFunction("getObjectFromPath", sPath);
						slbOutput.insert(moItem);
						moItem.release();
					}
				}
				if (macInput[piInputIndex] != null) macInput[piInputIndex].insert(slbOutput);
				else macInput[piInputIndex] = slbOutput;
			}
			else if (macInput[piInputIndex] == null) macInput[piInputIndex] = makeCollection(null);
		}
	}
	
	/**
	 * Returns a new selection from the root holding iOne when it is non-null and exists; otherwise
	 * it returns an empty selection, never null.
	 */
	private MegaCollection makeCollection(MegaObject iOne) {
		MegaCollection smc = moRoot.getSelection("");
		if (iOne != null && iOne.exists()) {
			smc.insert(iOne);
		}
		return smc;
	}
	
	
	/**
	 * List handed to macros as "headers", with item(i) counting from 1: item(1) returns the first
	 * element.
	 */
	class StudioHeadersCollection extends ArrayList<MegaObject> {
		public MegaObject item(int i) {
			return get(i -1);
		}
	}
	/**
	 * Resolves each header that is an object property with a non-empty path to its object. Other
	 * headers are skipped, so positions in the list need not match dimension indexes.
	 */
	private Iterable<MegaObject> getMegaObjectOfItem(Item[] paItems) {
			
		List<MegaObject> lmo = new StudioHeadersCollection();
		for (Item i : paItems) {
			if (i instanceof MegaObjectProperty) {
				String sPath = ((MegaObjectProperty)(i)).getObject();	
				if (sPath != null && sPath.length() > 0) {
					MegaObject moItem = (MegaObject) moRoot.invokeFunction("getObjectFromPath", sPath);
					lmo.add(moItem);
				}
			}
		}
		return lmo;
	}
	
	/**
	 * Uses executeFetch when a fetcher is given; otherwise merges all input collections into one
	 * selection.
	 */
	private MegaCollection fetchObjects(MegaObject pmoFetcher,MegaCollection[] pmcInput) {
		MegaCollection msc = null;

		if (pmoFetcher != null) {
			//fetch content from model
			msc = executeFetch(pmoFetcher,pmcInput);
		}
		else {
			// results are grouped
			msc = moRoot.getSelection("");
			for (MegaCollection mc : pmcInput) {
				msc.insert(mc);
			}
		}
		return msc;
	}

	/**
	 * Runs the method's TestApply on the first object of the collection only and returns its
	 * boolean as a Value; an empty collection gives an explanatory text instead.
	 */
	private Item[] executeCondition(MegaCollection pmcParameter,MegaObject pmoMethodFunction) {
		Item[] aGeneratedItems = null;
		
		Iterator<MegaObject> itParameter = pmcParameter.iterator();
		if (itParameter.hasNext()) {

			MegaObject moParameterObject = itParameter.next();
			Boolean bMetaTestValue = (Boolean)pmoMethodFunction.invokeFunction("TestApply", moParameterObject);
			moParameterObject.release();
			aGeneratedItems  = new Item[1];
			aGeneratedItems[0] =	new Value(bMetaTestValue.booleanValue());
		} else {
			aGeneratedItems  = new Item[1];
			aGeneratedItems[0] =  new Text("[Cannot execute MetaTest on empty collection]",false);
		}
		
		return aGeneratedItems;
	}
	
	/**
	 * Calls the macro's Compute with the content wrapped in StudioExtendedCollection and a fresh
	 * MegaPropBag holding "drilldown" and "headers". The bag is then read back: "percentage",
	 * "currency" and "image" steer how getItemFromObject converts the result, and "color" becomes
	 * a renderer parameter. "drilldown", possibly replaced by the macro, becomes a renderer
	 * parameter of each item.
	 */
	private Item[] executeCompute(MegaCollection drilldown,MegaCOMObject moMacroContentCreation,Item[] aItems,String pItemDisplayStyle) {
		// create the empty property bag
		MegaCurrentEnvironment ce = moRoot.currentEnvironment();
		
		MegaSite site = ce.site();
		MegaToolkit mtk = site.toolkit();
		
		MegaCOMObject moPropertyBag = (MegaCOMObject) mtk.createMegaObject("MegaPropBag");
		
		moPropertyBag.invokePropertyPut("drilldown", drilldown);
		moPropertyBag.invokePropertyPut("headers", getMegaObjectOfItem(aItems));
				
		// compute value 
		Object oMetaValue = moMacroContentCreation.invokeFunction("Compute",new StudioExtendedCollection(drilldown),moPropertyBag);
		
		// get other value from property bag
		
		// read percentage flag
		Object oPercentageObject = moPropertyBag.invokePropertyGet("percentage");
		boolean bPercentageObject = false;
			
		if (oPercentageObject != null && oPercentageObject instanceof Boolean) bPercentageObject = ((Boolean) oPercentageObject).booleanValue();
		
		// read image flag
		Object oImageObject = moPropertyBag.invokePropertyGet("image");
		boolean bImageObject = false;
		
		if (oImageObject != null && oImageObject instanceof Boolean) bImageObject = ((Boolean) oImageObject).booleanValue();
	
		// read currency flag
		Object oCurrencyObject = moPropertyBag.invokePropertyGet("currency");

		// A non-Boolean currency value is kept as the currency passed to the Value. Boolean true
		// means a currency value without one, and false means no currency.
		boolean bCurrency = false;
		if (oCurrencyObject != null) {
			bCurrency = true;
			if (oCurrencyObject instanceof Boolean) {
				bCurrency = ((Boolean)oCurrencyObject).booleanValue();
				oCurrencyObject = null;
			}
		}
		
		// create item from content macro result 
		Item[] aGeneratedItems = getItemFromObject(oMetaValue,aItems,bPercentageObject, bCurrency ,oCurrencyObject, bImageObject, pItemDisplayStyle);
		
		// read color and apply to item render if defined
		Object oColorObject = moPropertyBag.invokePropertyGet("color");	
		if (oColorObject != null) {
			for (Item iColorItem : aGeneratedItems) {
				if (oColorObject instanceof String && ((String) oColorObject).length() > 0 ) {
					iColorItem.getItemRenderer().addParameter("color", (String) oColorObject);
				}
				else if (oColorObject instanceof Short || oColorObject instanceof Integer)
				{
					// Numeric colors are written in hex, padded to width 6 with spaces: 255 gives
					// "    ff".
					iColorItem.getItemRenderer().addParameter("color", String.format("%6x", oColorObject));
				}
			}
		}
		
		// if there is a drilldown collection defined, add it as render parameter
		MegaCollection mcDrilldownCollection = null;
		
		Object oPropertyBagMegaCollection = moPropertyBag.invokePropertyGet("drilldown");

		// The drilldown read back may be a collection, a StudioExtendedCollection, or a COM object
		// that is asked for its m_mc property.
		if (oPropertyBagMegaCollection != null) {
			// return type is a MegaCollection
			if (oPropertyBagMegaCollection instanceof MegaCollection) 
			{
				mcDrilldownCollection = (MegaCollection) oPropertyBagMegaCollection;
			} 
			else if (oPropertyBagMegaCollection instanceof StudioExtendedCollection) {
				mcDrilldownCollection = ((StudioExtendedCollection) oPropertyBagMegaCollection).m_mc;
			} 
			else if (oPropertyBagMegaCollection instanceof MegaCOMObject)
			// the collection is an
			// object not a megaCollection
			{
				try {
					mcDrilldownCollection = (MegaCollection) ((MegaCOMObject) oPropertyBagMegaCollection).invokePropertyGet("m_mc");
				} catch (Exception e) 
				{
					ErrorLogFormater mErrorLog = new ErrorLogFormater();
					mErrorLog.openSession(moRoot);
					
					mErrorLog.addSessionInfo("Component", "Report Engine: StudioReport: executeCompute");
					mErrorLog.logMessage("Could not get drilldown collection. Object returned was["
							+ oPropertyBagMegaCollection
							+ "]. Exception ["
							+ e
							+ "]:");
					mErrorLog.logError(e);
					mErrorLog.closeSession();
				}
			}
		}
		else if (aGeneratedItems[0] instanceof Value) {
			// When the bag returns no drilldown and the first item is a Value, the content given
			// to the macro is used as the drilldown.
			mcDrilldownCollection = drilldown;
			
		}

		// Every item gets a "drilldown" parameter of the form "class:id1,id2,...", built from the
		// class of the first object and the ids of all objects; an empty or missing drilldown adds
		// nothing.
		if (mcDrilldownCollection != null && mcDrilldownCollection.size() > 0) {
		
			String sObjectClass = mcDrilldownCollection.get(1).getClassObject().megaUnnamedField();
	
			String[] aIds = new String[mcDrilldownCollection.size()];

			int i = 0;
			for (Iterator<MegaObject> iterator2 = mcDrilldownCollection.iterator(); iterator2.hasNext();) {
				MegaObject mo = iterator2.next();
				aIds[i] = mo.megaUnnamedField();
				i++;
				mo.release();
			}	
		
			for (Item iItem : aGeneratedItems) {
				iItem.getItemRenderer().addParameter("drilldown", sObjectClass + ":" + StringUtils.join(aIds,','));
			}
			mcDrilldownCollection.release();
		}	

		if (oPropertyBagMegaCollection != null && oPropertyBagMegaCollection instanceof MegaCOMObject) {
			((MegaCOMObject) oPropertyBagMegaCollection).release();
		}
		
		moPropertyBag.release();
		
		mtk.release();
		site.release();
		
		ce.release();
		
		return aGeneratedItems;
	}
	
	
	/**
	 * Converts a macro result into items. The percentage flag and then the currency flag are
	 * tested before the result's type; for them Integer and Short are widened to double, while
	 * other non-floating types give an explanatory text. Otherwise Strings become HTML text;
	 * Boolean, Double, Float, Integer, Short and Date become Values; objects, collections and COM
	 * objects go through renderCollection, which may give several items. Any other type, such as
	 * Long, gives an "[Unknown result format ...]" text, and null gives "[Computed result is
	 * null]".
	 */
	private Item[] getItemFromObject(Object oMetaValue,Item[] aItems,boolean pblPercentage, boolean pCurrency ,Object poCurrencyObject, boolean bImage, String pItemDisplayStyle) {
		Item[] aGeneratedItems = new Item[1];	
		
		if (oMetaValue != null) {
			if (pblPercentage) {

				Object percentage = oMetaValue;
				if (oMetaValue instanceof Integer) 			percentage = new Double(((Integer) oMetaValue).doubleValue());
				else if (oMetaValue instanceof Short) 		percentage = new Double(((Short) oMetaValue).doubleValue());

				if (!(percentage instanceof Double) && !(percentage instanceof Float)) {
					aGeneratedItems[0] =  new Text("[A percentage must be a numerical value]",false);
				}
				else 	aGeneratedItems[0] = new Value(((Number)percentage).doubleValue(),true,false);
			}
			else if (pCurrency) {
				
				Object value = oMetaValue;
				if (oMetaValue instanceof Integer) 			value = new Double(((Integer) oMetaValue).doubleValue());
				else if (oMetaValue instanceof Short) 		value = new Double(((Short) oMetaValue).doubleValue());
				
				if (!(value instanceof Double) && !(value instanceof Float)) {
					aGeneratedItems[0] =  new Text("[A currency must be a numerical value]",false);
				}
				else if (poCurrencyObject == null) {
					// Without a currency object the Value is only flagged as currency.
					aGeneratedItems[0] = new Value(((Number)value).doubleValue(),false,true);
				}
				else {
					aGeneratedItems[0] = new Value(((Number)value).doubleValue(),poCurrencyObject);
				}
			}
			else if (oMetaValue instanceof String) {
				Text t = new Text((String) oMetaValue,false);
				t.isHtml(true);
				aGeneratedItems[0] =  t;
			}			

			else if (oMetaValue instanceof Boolean) 	aGeneratedItems[0] =  new Value(((Boolean) oMetaValue).booleanValue());
		
			else if (oMetaValue instanceof Double) 		aGeneratedItems[0] =  new Value(((Double) oMetaValue).doubleValue());
			else if (oMetaValue instanceof Float) 		aGeneratedItems[0] =  new Value(((Float) oMetaValue).floatValue());
			else if (oMetaValue instanceof Integer) 	aGeneratedItems[0] =  new Value(((Integer) oMetaValue).intValue());
			else if (oMetaValue instanceof Short) 		aGeneratedItems[0] =  new Value(((Short) oMetaValue).shortValue());
			
			else if (oMetaValue instanceof Date) 		aGeneratedItems[0] =  new Value((Date) oMetaValue);

			else if (oMetaValue instanceof MegaObject){
				// A single object is wrapped in a one-element selection so it renders like a
				// collection.
				MegaCollection msc = makeCollection((MegaObject)oMetaValue);
				aGeneratedItems = renderCollection(msc,aItems,bImage,pItemDisplayStyle);
				msc.release();
				((MegaObject) oMetaValue).release();
			}
			else if (oMetaValue instanceof MegaCollection){
				MegaCollection msc = (MegaCollection) oMetaValue;
				aGeneratedItems = renderCollection(msc,aItems,bImage,pItemDisplayStyle);
				msc.release();
			}
			else if (oMetaValue instanceof StudioExtendedCollection) {
				
				StudioExtendedCollection msc = (StudioExtendedCollection)oMetaValue;
				MegaCollection msc1 = msc.m_mc;
				
				aGeneratedItems = renderCollection(msc1, aItems, bImage, pItemDisplayStyle);
				msc.getInternalColl().release();
				
			}
			else if (oMetaValue instanceof MegaCOMObject){

				// Any other COM result is asked for its internal collection through
				// getInternalColl, and that collection is rendered.
				MegaCOMObject moInternal = (MegaCOMObject) ((MegaCOMObject) oMetaValue).invokeFunction("getInternalColl");
				
				aGeneratedItems = renderCollection(moInternal,aItems,bImage,pItemDisplayStyle);
				((MegaCOMObject)oMetaValue).release();
			}
		
			else 	aGeneratedItems[0] =  new Text( "[Unknown result format [" + oMetaValue.getClass().getName() + "]:" + oMetaValue,false);
		} 
		else {
			aGeneratedItems[0] =  new Text("[Computed result is null]" ,false);
		}
		return aGeneratedItems;
	}
	
	/**
	 * Renders a collection as items through its "count" and "item" functions, counting items from
	 * 1. A header whose object's class is one of the two class ids tested names the property to
	 * display, with the last such header winning; otherwise Short Name is shown. The display style
	 * decides what each MegaObjectProperty shows, or switches to images.
	 */
	private Item[] renderCollection(MegaCOMObject comObjectPropBag,Item[] aItems,boolean pbImage, String pItemDisplayStyle) {
		String sName = null;

		
		for (Item item : aItems) {
			if (item instanceof MegaObjectProperty) {
				String sPath = ((MegaObjectProperty)(item)).getObject();									
				MegaObject mo = (MegaObject) moRoot.invokeFunction("getObjectFromPath", sPath);
				
				// a MetaAttribute or TaggedValue header gives the property to display
				MegaObject moMetaClass = mo.getType().getClassObject();
								
				if (moMetaClass.megaUnnamedField().equals("~O20000000Y10[X]")
						|| moMetaClass.megaUnnamedField().equals("~BsUiR9B5iyP0[X]")) 
				{
					sName = mo.megaUnnamedField();
				}
				mo.release();
				moMetaClass.release();
			}
		}

		// read collection count
		int iCount = ((Integer) comObjectPropBag.invokeFunction("count")).intValue();

		// default displayed property
		if (sName == null) sName = "~Z20000000D60[Short Name]";
		
		boolean bEnableName = true;
		boolean bEnableValue = true;
		boolean bImage =  pbImage;
		
		// "T" shows neither name nor value, "M" the name only, "P" the value only, and "I"
		// switches to images; "A" and any other style show both. The image flag from the caller
		// still applies under styles other than "I".
		switch (pItemDisplayStyle) {
		case "T":
			bEnableName = false;
			bEnableValue = false;	
			break;
		case "M":
			bEnableName = true;
			bEnableValue = false;	
			break;
		case "P":
			bEnableName = false;
			bEnableValue = true;	
			break;
		case "I":
			bImage = true;
			break;
		case "A":
		default:
			bEnableName = true;
			bEnableValue = true;
			break;
		}		

		
		// One object gives one item, none gives a single-space text so the cell is not empty, and
		// n objects give n items, which generateItem stores with a row span.
		if (iCount == 1) {
			Item[] aRenderObject = new Item[1];
			MegaObject moReturnedValue = (MegaObject) comObjectPropBag.invokeFunction("item", 1);
			
			if (bImage) aRenderObject[0] =  new Image(moReturnedValue.megaUnnamedField());
			else 		aRenderObject[0] =	new MegaObjectProperty((String) moReturnedValue.invokeFunction("getPath"),sName,bEnableValue,bEnableName);
			
			moReturnedValue.release();
			return aRenderObject;
		} else if (iCount == 0) {
			Item[] aRenderObject = new Item[1];
			aRenderObject[0] =  new Text(" ",false);
			return aRenderObject;
		} else {
			Item[] aRenderObject = new Item[iCount];
			for (int i = 1; i <= iCount; i++) {
				MegaObject moReturnedValue = (MegaObject) comObjectPropBag.invokeFunction("item", i);
				if (bImage) aRenderObject[i - 1] =  new Image(moReturnedValue.megaUnnamedField());
				else 		aRenderObject[i - 1] = new MegaObjectProperty((String) moReturnedValue.invokeFunction("getPath"),sName,bEnableValue,bEnableName);

				moReturnedValue.release();
			}
			return aRenderObject;
		}
	}


	/**
	 * Fills pDim with header items in one of two ways. Explicit Dataset dimension Items are added
	 * in Order, each recorded in the shared maps with dimension index piDim and its 1-based
	 * position. Otherwise objects are fetched, from report parameter values when the dimension has
	 * any, and each becomes an orderable header. Runs on a pool thread when bMultithread is set.
	 */
	void renderDimension(MegaObject moDimension, Map<String,Integer> mDimOfItem, Map<String,Integer> mNumOfItem,int piDim,Dimension pDim) {
		Item iRenderObject = null;

		MegaCollection mcDatasetDimItems  = moDimension.getCollection("~CBcrjSjBIfhL[Dataset dimension Item]","~410000000H00[Order]","~Z20000000D60[Short Name]");

		if (mcDatasetDimItems.size() > 0) {
			int i = 1;
			for (Iterator itDDItem = mcDatasetDimItems.iterator(); itDDItem.hasNext();) {
				MegaObject moDDItem = (MegaObject) itDDItem.next();
				
				String sDDItemId = moDDItem.megaUnnamedField();
				mDimOfItem.put(sDDItemId, piDim);
				mNumOfItem.put(sDDItemId, i);
				int iHeaderLevel = -1;
				MegaCollection mcDDItemValues = moDDItem.getCollection("~w1NwbNlEIfNG[Dataset dimension item value]");
				String sShortName = moDDItem.getProp("~hXFYOdOKsC00[_GUIName]");
				
				// A non-negative Data Header Item Level is passed to addItem with the item; a
				// negative one adds it without a level.
				short s = (Short)moDDItem.getProp("~Pgo(oqVeInWH[Data Header Item Level]", "Internal");
				
				// Exactly one linked value gives an object property showing that value's Short
				// Name, labelled by the GUI name when it is non-empty. Otherwise the item is plain
				// text holding the GUI name or "[Empty]".
				if (mcDDItemValues.size() == 1) {
					MegaObject moDDItemValue = (MegaObject) mcDDItemValues.get(1);
						
					if (sShortName.length() > 0) 
						iRenderObject = new MegaObjectProperty((String)moDDItemValue.invokeFunction("getPath"),"~Z20000000D60[Short Name]",true,sShortName);
					else 
						iRenderObject = new MegaObjectProperty((String)moDDItemValue.invokeFunction("getPath"),"~Z20000000D60[Short Name]",true,true);
					
					moDDItemValue.release();
				} else {
					if (sShortName.length() > 0)iRenderObject = new Text(sShortName,false);
					else           				iRenderObject = new Text("[Empty]",false);
				}
				
				// Renderer parameters of the dimension item go on its header item only, not per
				// renderer type.
				addParameters(moDDItem, iRenderObject);
				
				mcDDItemValues.release();

				if (s >= 0)		pDim.addItem(iRenderObject,s);
				else			pDim.addItem(iRenderObject);
				
				moDDItem.release();
				i++;
				
				iRenderObject = null;
			}
		}
		else {
			
			Object oReverse = moDimension.getProp("~4(KMXfb(IzdL[Reverse order]", "Internal");
			String sDisplayStyle = (String) moDimension.getProp("~ydcDrTpwJ1pG[Display style] ", "Internal");
		
			boolean bReverse = false;
			
			if (oReverse != null && oReverse instanceof Boolean) bReverse = ((Boolean) oReverse).booleanValue();
			
			MegaCollection mcDDFetcher = moDimension.getCollection("~dZ2ZIBPAIH44[DatSet Dimension Fetcher]");
			MegaObject oDDFetcher = null;
			MegaCollection	 msc = null;
			
			MegaCollection mcDatasetDimensionReportParam = moDimension.getCollection("~0W2Zu6PAIfd3[Report Parameter]");
		
			// Each Report Parameter of the dimension becomes one input selection of its chosen
			// values, empty when none is chosen. With exactly one fetcher these inputs feed
			// executeFetch; otherwise the dimension's objects are the union of the inputs.
			if (mcDatasetDimensionReportParam.size() >= 1) {	
				MegaCollection[] macInput = new MegaCollection[mcDatasetDimensionReportParam.size()];
				
				// match each Report Parameter
				int iInputIndex = 0;
				for (Iterator itDimRPS = mcDatasetDimensionReportParam.iterator(); itDimRPS.hasNext();) {
					MegaObject moDatasetDimReportPara = (MegaObject) itDimRPS.next();
					
					String sParameterHexaId = moDatasetDimReportPara.getProp("~H20000000550[_HexaIdAbs]");
						
					List<AnalysisParameter> analysisParamsList = mParameters.get(sParameterHexaId);
						
					MegaCollection mcTemp = moRoot.getSelection("");
					if (analysisParamsList != null) {
						for (Iterator iterator2 = analysisParamsList.iterator();iterator2.hasNext();) {
							AnalysisParameter ap = (AnalysisParameter) iterator2.next();
							List<MegaObject> mcObjects = ap.getValues();
								
							for (MegaObject obj : mcObjects) {
								mcTemp.insert(obj);
							}
						}
					}
					
					macInput[iInputIndex] = mcTemp;
					iInputIndex++;
				}

				if (mcDDFetcher.size() == 1) {
					oDDFetcher = mcDDFetcher.get(1);

					msc = executeFetch(oDDFetcher, macInput);
					oDDFetcher.release();
				}
				else {
					msc  = moRoot.getSelection("");
					for (MegaCollection mc : macInput) {
						msc.insert(mc);
					}
				}
			}
			else {
				// Without report parameters, the first fetcher runs with no input.
				oDDFetcher = mcDDFetcher.get(1);

				msc = executeFetch(oDDFetcher, null);
				oDDFetcher.release();
			}
			mcDatasetDimensionReportParam.release();
				
			if (msc != null) {
				int index = 1;
				// Reverse order walks from the last object to the first: for 3 objects the indexes
				// are 3, 2, 1.
				if (bReverse) index = msc.size();
				
				// The dimension size is set to the object count before items are added.
				pDim.setSize(msc.size());
					
				while(bReverse?index >= 1:index <= msc.size()) {
					MegaObject mo = msc.get(index);
					
					MegaCurrentEnvironment ce = moRoot.currentEnvironment();
					MegaResources r = ce.resources();
					 	
				    // The display name of each object comes from the environment's resources.
				    String sShortName = r.name(mo, "ShortName");
				    r.basedObj.release();
				
					// Style "I" labels the property with that name, and "T" shows neither name nor
					// value. Any other style adds no item, since iRenderObject stays null.
					if (sDisplayStyle.equals("I")) {
						iRenderObject = new MegaObjectProperty((String)mo.invokeFunction("getPath"),"~Z20000000D60[Short Name]",true,sShortName);
				    }
					else if (sDisplayStyle.equals("T")) {
						iRenderObject = new MegaObjectProperty((String)mo.invokeFunction("getPath"),"~Z20000000D60[Short Name]",false,false);
					}
				    
				    if (iRenderObject != null) {
				    	iRenderObject.setOrderable(true);
					    pDim.addItem(iRenderObject);
				    }

				   
				    mo.release();
				    ce.release();

					if (bReverse) --index;
					else ++index;
				}
				msc.release();
			}
			mcDDFetcher.release();
		}
		mcDatasetDimItems.release();
	}
	
		
	/**
	 * Resolves a fetcher by its type. A MetaAssociationEnd is followed from every object of every
	 * input collection and the results merged, skipping null slots. A MetaAttribute yields its
	 * value list and a TaggedValue its parameter values, both ignoring inputs. A Requete is run
	 * through executeQuery, and a fetcher of none of these types returns null.
	 */
	private MegaCollection executeFetch(MegaObject moContentFetcher,MegaCollection[] macInput) {
		MegaObject moModelContentObject = moContentFetcher.getType("~R20000000k10[MetaAssociationEnd]");
		MegaCollection mc = null;
	
		if (moModelContentObject.exists()) {
			mc  = makeCollection(null);
			
			if (macInput != null) for (MegaCollection mc1 : macInput) {
				if (mc1 == null) continue;
				for (Iterator iterator = mc1.iterator(); iterator.hasNext();) {
					MegaObject mo = (MegaObject) iterator.next();
					// Each object's collection along the association is sorted by Order, then
					// Short Name, before being merged.
					MegaCollection cAssociation = mo.getCollection(moModelContentObject.getID(),"~410000000H00[Order]","~Z20000000D60[Short Name]");
					mc.insert(cAssociation);
					cAssociation.release();
				}
			}
		}
		else {

			moModelContentObject.release();
			moModelContentObject = moContentFetcher.getType("~O20000000Y10[MetaAttribute]");
			if (moModelContentObject.exists()) {
				
				mc = moModelContentObject.getCollection("~(0000000C830[MetaAttributeValue]","~410000000H00[Order]","~Z20000000D60[Short Name]");			
			}
			else {

				moModelContentObject.release();
				moModelContentObject = moContentFetcher.getType("~aHXaGCfyhuF0[Requete]");
				if (moModelContentObject.exists()) {
						
					// Null and empty inputs both run the query without parameters.
					if (macInput == null || macInput.length == 0) {
						
						mc = executeQuery(moModelContentObject,null);
					}
					else {
						
						mc  = executeQuery(moModelContentObject,macInput);
					}
				}
				else{

					moModelContentObject.release();
					moModelContentObject = moContentFetcher.getType("~BsUiR9B5iyP0[TaggedValue]");
					if (moModelContentObject.exists()) {
			
						mc = moModelContentObject.getCollection("~uGZC89p5ua00[_ParameterValue]");			
					}	
				}
			}
		}
		moModelContentObject.release();
		return mc;
	}

	// Replaces each parameter mark of the query ERQL by each matching input value,
	// producing one ERQL per value, and merges the results of all of them
	private MegaCollection executeQuery(MegaObject moQuery,MegaCollection[] macInput) {
		MegaCollection mc = null;
		
		// With inputs and a non-empty _Select text, the text is expanded once per value of each
		// matching input. Each query parameter multiplies the list, so 2 values for one parameter
		// and 3 for another give 6 queries.
		if (macInput != null && macInput.length != 0) {
			
			String sSelect = moQuery.getProp("~ZIXaICfyheJ0[_Select]");
			if (sSelect != null && sSelect.length() > 0) {
				// read each parameter
				ArrayList<String> alEERQL = new ArrayList<String>();
				alEERQL.add(sSelect);
				
				// fulfill each SQL
				
				MegaCollection mcQueryParameters = moQuery.getCollection("~fr2tZ3UHxq10[Parameter]");

				MegaCurrentEnvironment ce = moRoot.currentEnvironment();
				MegaToolkit lmtk = ce.toolkit();
				
				
				boolean bPrepareTotal = true;
					for (Iterator itQueryParam = mcQueryParameters.iterator(); itQueryParam.hasNext();) {
						MegaObject moParam = (MegaObject) itQueryParam.next();
						
						
						boolean bFoundText = false;
						
						MegaCollection mcParamterClass = moParam.getCollection("~rt2tqCUHxK50[MetaClass]");
						MegaCollection mcParameterAttribute = moParam.getCollection("~1q2tQ9UHxm30[MetaAttribute]");
						
						Object sMetaType = null;
						boolean bMetaClass = true;

						// A linked MetaAttribute is checked before a MetaClass, so a parameter
						// with both is matched on attribute values.
						if (mcParameterAttribute.get(1).exists()) {
							sMetaType = "~a20000000I20[MetaAttributeValue]";	
							bMetaClass = false;
						}
						else if (mcParamterClass.get(1).exists()) {
							MegaObject moMetaClass = mcParamterClass.get(1);
							sMetaType = moMetaClass.getID();
							moMetaClass.release();
						}
						
						// Read corresponding computation metaclass for parameter 
						if (sMetaType != null) {
							for (MegaCollection macInput1 : macInput) {
								// An input matches when its first object's target has the
								// parameter's type; for an attribute parameter, that first object
								// must also carry the attribute. Only the first object is
								// inspected.
								if (macInput1 != null && macInput1.size() > 0 && macInput1.get(1).getTarget().getType(sMetaType).exists()) {
									if (!bMetaClass && !macInput1.get(1).getCollection("~w00000008830[_Attribute]").get(mcParameterAttribute.get(1)).exists()) continue;
									
									ArrayList<String> alEERQL1 = new ArrayList<String>();
									for (Iterator itValue = macInput1.iterator(); itValue.hasNext();) {
										MegaObject moValue = (MegaObject) itValue.next();
										String sValue = "";
										
										// Class parameters are replaced by the quoted object id,
										// and attribute parameters by the quoted "Internal Value"
										// property.
										if (bMetaClass) sValue = "\"" + moValue.megaUnnamedField() + "\""; 
										else			sValue = "\"" + moValue.getProp("Internal Value") + "\""; 

								
										// replace each value 
										for (String sQueryOriginal : alEERQL) {
											// The mark searched for is "&~", then the parameter's
											// _idAbs, then "{V}", then its Short Name in quotes
											// and square brackets. A query text without the mark
											// is logged and left out of the expanded list.
											String sParamMarkInQuery = "&~"+moParam.getProp("~310000000D00[_idAbs]") + "{V}[\""+moParam.getProp("~Z20000000D60[Short Name]")+"\"]";
											if (sQueryOriginal.contains(sParamMarkInQuery)) {
												String sNewQuery = sQueryOriginal.replace(sParamMarkInQuery, sValue);
												alEERQL1.add(sNewQuery);
												bFoundText = true;
											}
											else {
												ErrorLogFormater mErrorLog = new ErrorLogFormater();
												mErrorLog.openSession(moRoot);
												
												mErrorLog.addSessionInfo("Component", "Report Engine: StudioReport: executeQuery");
												mErrorLog.logMessage("[" + Thread.currentThread().getName() + "] Failed to replace " + "&~"+moParam.getProp("~310000000D00[_idAbs]") + "{V}[\""+moParam.getProp("~Z20000000D60[Short Name]")+"\"]"
														+ " by "+sValue + " in "+sQueryOriginal);
												mErrorLog.closeSession();
											}
										}
									}
									// The expanded list replaces the previous one, so the next
									// parameter expands these texts.
									alEERQL = alEERQL1; 
								}
							}
						}
						else {
							ErrorLogFormater mErrorLog = new ErrorLogFormater();
							mErrorLog.openSession(moRoot);
							
							mErrorLog.addSessionInfo("Component", "Report Engine: StudioReport: executeQuery");
							mErrorLog.logMessage("[" + Thread.currentThread().getName() + "] Query Parameter ["+moParam.megaField()+"] for Query ["+moQuery.megaField()+"] has no MetaClass and no MetaAttribute (Full ERQL:"+sSelect+")");
							mErrorLog.closeSession();
							bFoundText = true;
							bPrepareTotal = false;
						}

						// A parameter that no input matched turns bPrepareTotal off, just as a
						// parameter with neither MetaClass nor MetaAttribute does. No query then
						// runs, and an empty selection is returned.
						if (!bFoundText) {
							ErrorLogFormater mErrorLog = new ErrorLogFormater();
							mErrorLog.openSession(moRoot);
							
							mErrorLog.addSessionInfo("Component", "Report Engine: StudioReport: executeQuery");
							mErrorLog.logMessage("[" + Thread.currentThread().getName() + "] Computation missing an Input matching Query Parameter [" + moParam.megaField()+"] for Query [" + moQuery.megaField()+ "] ");
							mErrorLog.closeSession();
							bPrepareTotal = false;
						}
						mcParamterClass.release();
						mcParameterAttribute.release();
						moParam.release();
					}
				ce.release();
				lmtk.release();
				
				mcQueryParameters.release();
				
				// Each expanded query runs as a root selection, and its results are merged; a
				// failing query is logged with its index and skipped.
				mc = moRoot.getSelection("");
				if (bPrepareTotal) {
					int iQueryIndex = 1;
					for (String s : alEERQL) {
						try {
							MegaCollection mc2;
							mc2 = moRoot.getSelection(s);
							mc.insert(mc2);
							if (bTrace) {
								ErrorLogFormater mErrorLog = new ErrorLogFormater();
								mErrorLog.openSession(moRoot);
								
								mErrorLog.addSessionInfo("Component", "Report Engine: StudioReport: executeQuery");
								mErrorLog.logMessage("Got "+mc2.size()+" objects for Query ["+s+"]");
								mErrorLog.closeSession();
							}
							mc2.release();
						}
						catch (Exception e) {
							ErrorLogFormater mErrorLog = new ErrorLogFormater();
							mErrorLog.openSession(moRoot);
							
							mErrorLog.addSessionInfo("Component", "Report Engine: StudioReport: executeQuery");
							mErrorLog.logMessage("[" + Thread.currentThread().getName() + "] Error executing Query "+iQueryIndex+"/"+alEERQL.size()+" : "+e.getMessage());
							mErrorLog.closeSession();
						}
						iQueryIndex++;
					}
				}
			}
			else {
				// Without _Select text, the query is followed as a collection from each object of
				// the single input; more than one input is logged and gives an empty selection.
				if (macInput.length == 1) {
					mc = moRoot.getSelection("");
					if (macInput[0] != null) for (Iterator itInput = macInput[0].iterator(); itInput.hasNext();) {
						MegaObject moInput = (MegaObject) itInput.next();
						MegaCollection mc1  = moInput.getCollection(moQuery.megaUnnamedField(),"~Z20000000D60[Short Name]");
						mc.insert(mc1);
						mc1.release();
						moInput.release();
					}
				}
				else {
					mc =  moRoot.getSelection("");
					ErrorLogFormater mErrorLog = new ErrorLogFormater();
					mErrorLog.openSession(moRoot);
					
					mErrorLog.addSessionInfo("Component", "Report Engine: StudioReport: executeQuery");
					mErrorLog.logMessage("[" + Thread.currentThread().getName() + "] Error executing Query ["+moQuery.megaField()+"] : The comuputation has more than one Input parameter configured but the Query is implemented using a Macro.");
					mErrorLog.closeSession();
				}
			}
		}
		else {
			// Without inputs, the query is taken as a collection from the query's root.
			MegaRoot root = moQuery.getRoot();
			mc = root.getCollection(moQuery.megaUnnamedField(),"~Z20000000D60[Short Name]");
			root.release();
		}
					
		return mc;
	}
	
}
