/*
 * Renders an exchange compliance report into an Aspose PDF document for a dataset with one
 * dimension. The dimension's objects are inserted into the root selection, up to a configured
 * maximum. A new exchangecomplianceHTMLRenderer then builds a list of Exchange entries from that
 * selection and holds the OK, missing and unexpected counters and the upward flag. Generate writes
 * the intro, an optional truncation warning, the statistics and the legend into one section, then
 * a landscape matrix table on a new page. The private Write methods fill borderless nested tables
 * inside the matrix cells, and WriteStatistics and WriteLegend read the renderer's fields only
 * after BuildReportList has run.
 */
package com.pribenia.modeling.analysis.exchange;

import aspose.pdf.BorderInfo;
import aspose.pdf.Cell;
import aspose.pdf.Color;
import aspose.pdf.Image;
import aspose.pdf.MarginInfo;
import aspose.pdf.Paragraph;
import aspose.pdf.Pdf;
import aspose.pdf.Row;
import aspose.pdf.Section;
import aspose.pdf.Table;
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

import java.util.ArrayList;

/**
 * The class keeps no fields. Each private Write method appends only to the Section or Table it is
 * given, so one instance can be reused across calls.
 */
public class exchangecompliancePDFRenderer implements ViewRenderer {

	/**
	 * Returns false when input is not a View or the dataset does not have exactly one dimension.
	 * Otherwise it returns true, even when it writes nothing. rendererObj is cast to Pdf wherever
	 * a section is added, so it must be one.
	 */
	@Override
	public boolean Generate(Object rendererObj, ReportContent reportContent, Item input, MegaCOMObject resultCOMObject, Object container, MegaRoot root) {
		// Processing
		if (!(input instanceof View)) return false;
		View view = (View)input;
		// The view's dataset id selects the dataset from the report content, and only its first
		// dimension supplies the objects.
		Dataset dataset = reportContent.getDataset(view.getDatasetId());
		if (dataset.getDimensionCount() == 1) {
			// Only a limited number of objects is processed; a warning is shown when more are requested.
			boolean bWarningTooMuchAsked = false;
			// Get the common dimension
			Dimension value = dataset.getDimension(0);

			// Each item of the dimension is read below as a MegaObjectProperty holding an object
			// id.
			int iNbObjects = value.getItemCount();
			// Use Selection collection
			MegaCollection selection = root.getSelection("");
			// The cap is read once here to bound the loop. For example, with 120 items and a
			// maximum of 100, only the first 100 objects are inserted and the warning flag is set,
			// because 120 > 100.
			int iMaxNumberOfObjects = ExchangeToolbox.getMaxNbObjects(root);
			if (iNbObjects > ExchangeToolbox.getMaxNbObjects(root)) {
				bWarningTooMuchAsked = true;
			}

			// Both bounds are checked, so a dimension smaller than the cap inserts every item and
			// a larger one stops at the cap.
			for (int i = 0; i < iNbObjects && i < iMaxNumberOfObjects; i++) {
				// The property's object id is resolved to a MegaObject through the root before
				// insertion, so the selection holds repository objects rather than dataset items.
				MegaObjectProperty property = (MegaObjectProperty) value.getItem(i);
				selection.insert(root.getObjectFromID(property.getObject()));
			}

			// BuildReportList fills this list. Each entry carries the expected exchange, its
			// sources and targets, and the information elements to display.
			ArrayList<Exchange> lReport = new ArrayList<Exchange>();
			// Fill this collection
			if (selection.size() != 0) {
				// The statistics and legend later read these counters and the upward flag, so they
				// are set to zero or false before the list is built.
				exchangecomplianceHTMLRenderer HTMLRenderer = new exchangecomplianceHTMLRenderer();
				HTMLRenderer.iNumOfOK = 0;
				HTMLRenderer.iNumOfMissing = 0;
				HTMLRenderer.iNumOfUnexpected = 0;
				HTMLRenderer.bHasUpwardInformationElement = false;
				HTMLRenderer.BuildReportList(root, selection, lReport);
				
				// The first section continues on the current page. Only the matrix section below
				// forces a new, landscape page.
				Section currentSection = ((Pdf)rendererObj).getSections().add();
				currentSection.isNewPage(false);
				
				// TEST IF ONE AT LEAST !
				boolean bHasAtLeastOne = false;
				// The matrix is drawn only if at least one exchange has an information element to
				// display. Exchanges with an empty display list are skipped in the row loop as
				// well.
				for (int i=0; i < lReport.size(); i++) {
					if (lReport.get(i).lInfElemDisplay.size() != 0) {
						bHasAtLeastOne = true;
					}
				}
				
				// When no exchange has anything to display, the else branch writes the "No
				// Exchange" view parameter instead of the statistics, legend and matrix.
				if (bHasAtLeastOne == true) {

					// Intro									
					if (!view.getParameter("Intro of Report").equals("")) {
						Text text1 = new Text();
						// The intro parameter is expanded through getCodeTemplate before it is
						// written, and a spacer paragraph holding &nbsp; follows it.
						text1 = new Text(AnalysisRenderingToolbox.getCodeTemplate(view.getParameter("Intro of Report"), root));
						currentSection.getParagraphs().add(text1);
						Text text = new Text("&nbsp;" );
						currentSection.getParagraphs().add(text);
					}
	
					// The warning appears only when the dimension held more objects than the cap
					// allowed, so readers know part of the selection was left out.
					if (bWarningTooMuchAsked == true) {
						// Warning the report isn't complete
						String sResourceName = "risk.gif";
						// The warning icon is a named resource whose URL is resolved against the
						// result object. It is added as its own paragraph before the warning text.
						String sFullPath = AnalysisRenderingToolbox.getResourceURL(sResourceName, resultCOMObject, root);
						
						Image imageWarning = new Image(currentSection);
						imageWarning.getImageInfo().setFile(sFullPath);
						Paragraph paragraphImageWarning = (Paragraph)imageWarning;
						currentSection.getParagraphs().add(paragraphImageWarning);
						String sText = new String();
						sText = "~VDdP6aMDDL90[Warning the report is not complete]";
						// The %S% marker in the expanded warning template is replaced by the
						// current maximum, for example "100".
						Text text = new Text(AnalysisRenderingToolbox.getCodeTemplate(sText, root).replace("%S%", String.valueOf(ExchangeToolbox.getMaxNbObjects(root)))); 
						currentSection.getParagraphs().add(text);
					}
					
					// Statistics
					WriteStatistics(currentSection, HTMLRenderer, resultCOMObject, root);
					// A spacer paragraph holding &nbsp; separates the statistics block from the
					// legend.
					Text text = new Text("&nbsp;" );
					currentSection.getParagraphs().add(text);
					
					// Legend
					WriteLegend(currentSection, HTMLRenderer, root, resultCOMObject);
					// A spacer paragraph also follows the legend, before the matrix section
					// starts.
					text = new Text("&nbsp;" );
					currentSection.getParagraphs().add(text);
					
					// The matrix goes in its own section so it can start on a new page in
					// landscape while the summary above stays portrait.
					Section currentSectionMATRIX = ((Pdf)rendererObj).getSections().add();
					currentSectionMATRIX.isNewPage(true);
					currentSectionMATRIX.isLandscape(true);
					
					// Header								 	
					Table pdfTable = new Table();
					// The table is attached to the section first and configured afterwards.
					currentSectionMATRIX.getParagraphs().add(pdfTable);
					
					pdfTable.setColumnAdjustment(1);
					pdfTable.setDefaultCellBorder(new BorderInfo(15, 1f));
					// The header row built next is repeated at the top of each page the table
					// spans.
					pdfTable.isFirstRowRepeated(true);
					MarginInfo marginInfo = new MarginInfo();
					marginInfo.setBottom(3f);
					marginInfo.setTop(3f);
					marginInfo.setLeft(3f);
					marginInfo.setRight(3f);
					pdfTable.setDefaultCellPadding(marginInfo);
					
					// The table title comes from an expanded code template.
					pdfTable.setTitle(AnalysisRenderingToolbox.getCodeTemplate("~AfDu7ZEo8LC3[Exchange Compliance]", root));
					// This light grey fills the five header cells only.
					Color color = new Color(220,220,220);
					
					
					// The header has five columns in this order: expected exchange, sources,
					// targets, information elements and effective exchanges. Each data row below
					// must follow the same order.
					Row rowHeader = pdfTable.getRows().add();
					// Rows are marked as not broken, here and for every matrix row, so that a row
					// is not split across pages.
					rowHeader.isBroken(false);
					Paragraph pprg = AnalysisRenderingToolbox.getItemPDFParagraph(new com.pribenia.modeling.analysis.content.Text("~BecwEoUR9T80[Expected Exchanges]",true), root, resultCOMObject);
					Cell cell = rowHeader.getCells().add();
					cell.getParagraphs().add(pprg);
					cell.setBackgroundColor(color);
					pprg = AnalysisRenderingToolbox.getItemPDFParagraph(new com.pribenia.modeling.analysis.content.Text("~Cz(d7WQ99zf0[Sources]",true), root, resultCOMObject);
					cell = rowHeader.getCells().add();
					cell.getParagraphs().add(pprg);
					cell.setBackgroundColor(color);
					pprg = AnalysisRenderingToolbox.getItemPDFParagraph(new com.pribenia.modeling.analysis.content.Text("~Fy(d5YQ99Hk0[Targets]",true), root, resultCOMObject);
					cell = rowHeader.getCells().add();
					cell.getParagraphs().add(pprg);
					cell.setBackgroundColor(color);
					pprg = AnalysisRenderingToolbox.getItemPDFParagraph(new com.pribenia.modeling.analysis.content.Text("~)KWyL4Gq8b10[Information Elements]",true), root, resultCOMObject);
					cell = rowHeader.getCells().add();
					cell.getParagraphs().add(pprg);
					cell.setBackgroundColor(color);
					pprg = AnalysisRenderingToolbox.getItemPDFParagraph(new com.pribenia.modeling.analysis.content.Text("~iecwGuUR9DI0[Effective Exchanges]",true), root, resultCOMObject);
					cell = rowHeader.getCells().add();
					cell.getParagraphs().add(pprg);
					cell.setBackgroundColor(color);
	
					// Rows of Report !
					for (int iCptr = 0; iCptr < lReport.size(); iCptr++) {
						
						// The number of information elements sets how many table rows this
						// exchange occupies.
						if (lReport.get(iCptr).lInfElemDisplay.size() != 0) {
							// Example: an exchange with 3 information elements produces one
							// five-cell row followed by 2 two-cell rows. The exchange, source and
							// target cells span all 3 rows, so the short rows fill only the last
							// two columns.
							int iCellSizeofLargeRow = lReport.get(iCptr).lInfElemDisplay.size();
							
							// Row Exchange
							Row rowExchange = pdfTable.getRows().add();
							rowExchange.isBroken(false);
							
							// CELL Expected Exchanges
							Cell cellExchange = rowExchange.getCells().add();
							// The source and target cells below use the same span. All three cells
							// must span the same number of rows, or the cells of later rows would
							// shift into the wrong columns.
							cellExchange.setRowSpan(iCellSizeofLargeRow);
							
							// An Interaction that has protocols is shown with its protocol in a
							// nested table. Any other exchange, or an Interaction without
							// protocols, shows only its short name.
							if (ExchangeToolbox.IsFromType(lReport.get(iCptr).omoExchange,"~Lgyxo)(ivy00[Interaction]")) {
								// The protocol shown is item 1 of this collection, read only after
								// the size check confirms the collection is not empty.
								MegaCollection lEprtocol = lReport.get(iCptr).omoExchange.getCollection("~Jm3zgI)ivWL0[Protocol]");
								if (lEprtocol.size() != 0) {
									// Table
									Table tabExchangeTitle = new Table(cellExchange);
									cellExchange.getParagraphs().add(tabExchangeTitle);
									// The helper fills the nested table with the exchange and the
									// protocol object.
									ExchangeToolbox.getPDFTableObjAndObjBetweenBrackets(tabExchangeTitle, lReport.get(iCptr).omoExchange, lEprtocol.get(1), root, resultCOMObject);
								} else {
									cellExchange.getParagraphs().add(AnalysisRenderingToolbox.getMegaObjectPDFParagraph(lReport.get(iCptr).omoExchange.megaField(), "~Z20000000D60[Short Name]", null, root, true, resultCOMObject));
								}
							} else {
								cellExchange.getParagraphs().add(AnalysisRenderingToolbox.getMegaObjectPDFParagraph(lReport.get(iCptr).omoExchange.megaField(), "~Z20000000D60[Short Name]", null, root, true, resultCOMObject));
							}
							
							// CELL Sources
							ElementOfExchange ElementSource = lReport.get(iCptr).lSource.get(0); 
							// Only the first source and the first target of each expected exchange
							// are drawn, so each entry is expected to carry at least one of each.
							Cell cellElt = rowExchange.getCells().add();
							cellElt.setRowSpan(iCellSizeofLargeRow);
							// When the source component has a used object, both objects go into a
							// nested table. When it has none, the cell holds the component's short
							// name alone.
							MegaObject usedObjectFromList = ExchangeToolbox.getUsedObjectFromComponent(ElementSource.omoElementOfExchange);
							if (usedObjectFromList != null) {
								// Table
								Table tabExchange = new Table(cellElt);
								cellElt.getParagraphs().add(tabExchange);
								ExchangeToolbox.getPDFTableObjAndObjBetweenBrackets(tabExchange, ElementSource.omoElementOfExchange, usedObjectFromList, root, resultCOMObject);
							} else {
								cellElt.getParagraphs().add(AnalysisRenderingToolbox.getMegaObjectPDFParagraph(ElementSource.omoElementOfExchange.megaField(), "~Z20000000D60[Short Name]", null, root, true, resultCOMObject));
							}
							
							// CELL Target
							ElementOfExchange ElementTarget = lReport.get(iCptr).lTarget.get(0);
							Cell cellElt2 = rowExchange.getCells().add();
							cellElt2.setRowSpan(iCellSizeofLargeRow);
							// The target cell follows the same rule as the source cell, reusing
							// the same local variable for its used object.
							usedObjectFromList = ExchangeToolbox.getUsedObjectFromComponent(ElementTarget.omoElementOfExchange);
							if (usedObjectFromList != null) {
								// Table
								Table tabExchange2 = new Table(cellElt2);
								cellElt2.getParagraphs().add(tabExchange2);
								ExchangeToolbox.getPDFTableObjAndObjBetweenBrackets(tabExchange2, ElementTarget.omoElementOfExchange, usedObjectFromList, root, resultCOMObject);
							} else {
								cellElt2.getParagraphs().add(AnalysisRenderingToolbox.getMegaObjectPDFParagraph(ElementTarget.omoElementOfExchange.megaField(), "~Z20000000D60[Short Name]", null, root, true, resultCOMObject));
							}
							
							// CELL Information Element First !
							InformationElement informationElt = lReport.get(iCptr).lInfElemDisplay.get(0);
							
							// The state image path depends on the element's content state. The
							// same helper is called with the direction string to get the upward
							// arrow.
							String sPath = ExchangeToolbox.getComplianceImage(informationElt.sContentState, resultCOMObject, root, false);
							com.pribenia.modeling.analysis.content.Image img1 = new com.pribenia.modeling.analysis.content.Image(sPath, null);
							// Upward
							com.pribenia.modeling.analysis.content.Image img2 = null;
							// The direction image is created only for "upward" content. For any
							// other direction img2 stays null, and WriteInformationElement then
							// adds no third cell.
							if (informationElt.sContentDirection.equals("upward")) {
								// Direction image for upward content
								String sUPPath = ExchangeToolbox.getComplianceImage(informationElt.sContentDirection, resultCOMObject, root, false);
								img2 = new com.pribenia.modeling.analysis.content.Image(sUPPath, null);
							}
	
							// The first information element shares the exchange's first row. The
							// remaining elements each get a row of their own in the loop below.
							Cell cellInfoElt = rowExchange.getCells().add();														
							Table tabInfoElement = new Table(cellInfoElt);
							cellInfoElt.getParagraphs().add(tabInfoElement);
							WriteInformationElement(tabInfoElement, informationElt, img1, img2, root, resultCOMObject);
	
							// The effective exchanges that carry this information element go in a
							// nested table in the last column.
							Cell cellCollExchange = rowExchange.getCells().add();
							Table tabCollExchEff1 = new Table(cellCollExchange);
							cellCollExchange.getParagraphs().add(tabCollExchEff1);
							WriteEffectiveExchangeCollection(tabCollExchEff1, informationElt, root, resultCOMObject);
	
							// For all other
							for (int iCptrRow = 1; iCptrRow < lReport.get(iCptr).lInfElemDisplay.size(); iCptrRow++) {
								// Each further row holds only two cells, because the first three
								// columns are covered by the row spans set above.
								Row rowInfoElem = pdfTable.getRows().add();
								rowInfoElem.isBroken(false);
								InformationElement infoElement = lReport.get(iCptr).lInfElemDisplay.get(iCptrRow);
								
								String sPath2 = ExchangeToolbox.getComplianceImage(infoElement.sContentState, resultCOMObject, root, false);
								com.pribenia.modeling.analysis.content.Image img3 = new com.pribenia.modeling.analysis.content.Image(sPath2, null);
								// Upward
								com.pribenia.modeling.analysis.content.Image img4 = null;
								if (infoElement.sContentDirection.equals("upward")) {
									// Direction image for upward content
									String sUPPath2 = ExchangeToolbox.getComplianceImage(infoElement.sContentDirection, resultCOMObject, root, false);
									img4 = new com.pribenia.modeling.analysis.content.Image(sUPPath2, null);
								}

								// The remaining elements follow the same image and nested-table
								// steps as the first one.
								Cell cellInfoElt2 = rowInfoElem.getCells().add();														
								Table tabInfoElement2 = new Table(cellInfoElt2);
								cellInfoElt2.getParagraphs().add(tabInfoElement2);
								WriteInformationElement(tabInfoElement2, infoElement, img3, img4, root, resultCOMObject);
								// Effective Exchange Collection
								Cell cellCollExchange2 = rowInfoElem.getCells().add();
								Table tabCollExchEff = new Table(cellCollExchange2);
								cellCollExchange2.getParagraphs().add(tabCollExchEff);
								WriteEffectiveExchangeCollection(tabCollExchEff, infoElement, root, resultCOMObject);
							}
	
						}
					}
				} else {
					
					// The "No Exchange" parameter is written here without checking whether it is
					// empty, unlike the branch for an empty selection.
					Text text1 = new Text(AnalysisRenderingToolbox.getCodeTemplate(view.getParameter("No Exchange"), root));
					currentSection.getParagraphs().add(text1);					
				}
				// Returning true tells the caller the view was handled, whether the matrix or the
				// no-exchange text was written.
				return true;
				
			} else {
				// Regular case where there is no object !
				if (!view.getParameter("No Exchange").equals("")) {
					// With an empty selection, a section is added only when the "No Exchange"
					// parameter is set. Otherwise the view produces no output but still returns
					// true.
					Section currentSection = ((Pdf)rendererObj).getSections().add();
					currentSection.isNewPage(false);
					
					
					Text text = new Text(AnalysisRenderingToolbox.getCodeTemplate(view.getParameter("No Exchange"),root));
					currentSection.getParagraphs().add(text);
				}
				return true;
			}
		}
		
		// Reached only when the dataset has a dimension count other than one.
		return false;
	}

	/**
	 * @param tabCollExchEff1
	 * @param element
	 * @param stateImage
	 * @param directionImage
	 * @param root
	 * @param resultCOMObject
	 */
	private void WriteInformationElement(Table tabCollExchEff1, InformationElement element, com.pribenia.modeling.analysis.content.Image stateImage, com.pribenia.modeling.analysis.content.Image directionImage, MegaRoot root, MegaCOMObject resultCOMObject) {
		// Nested tables use no border and no padding so that they blend into the matrix cell
		// holding them.
		tabCollExchEff1.setColumnAdjustment(0);
		tabCollExchEff1.setDefaultCellBorder(new BorderInfo(15, 0f));
		MarginInfo marginInfo = new MarginInfo();
		marginInfo.setBottom(0f);
		marginInfo.setTop(0f);
		marginInfo.setLeft(0f);
		marginInfo.setRight(0f);
		tabCollExchEff1.setDefaultCellPadding(marginInfo);

		// One row holds the state image, the element's short name and, when present, the direction
		// image, so the row has two or three cells.
		Row row_ElementOfExchange = tabCollExchEff1.getRows().add();
		row_ElementOfExchange.isBroken(false);
		
		Cell cell_Cont_ACC = row_ElementOfExchange.getCells().add();
		cell_Cont_ACC.getParagraphs().add(AnalysisRenderingToolbox.getItemPDFParagraph(stateImage, root, resultCOMObject));
		
		cell_Cont_ACC = row_ElementOfExchange.getCells().add();
		cell_Cont_ACC.getParagraphs().add(AnalysisRenderingToolbox.getMegaObjectPDFParagraph(element.omoInformationElement.megaField(), "~Z20000000D60[Short Name]", null, root, true, resultCOMObject));
		
		// A null direction image means the content is not upward, and the row ends after the name.
		if (directionImage != null) {
			cell_Cont_ACC = row_ElementOfExchange.getCells().add();
			cell_Cont_ACC.getParagraphs().add(AnalysisRenderingToolbox.getItemPDFParagraph(directionImage, root, resultCOMObject));				
		}
	}

	/**
	 * @param tabCollExchEff1
	 * @param informationElement
	 * @param root
	 * @param resultCOMObject
	 */
	private void WriteEffectiveExchangeCollection(Table tabCollExchEff1, InformationElement informationElement, MegaRoot root, MegaCOMObject resultCOMObject) {
		tabCollExchEff1.setColumnAdjustment(0);
		tabCollExchEff1.setDefaultCellBorder(new BorderInfo(15, 0f));
		MarginInfo marginInfo = new MarginInfo();
		marginInfo.setBottom(0f);
		marginInfo.setTop(0f);
		marginInfo.setLeft(0f);
		marginInfo.setRight(0f);
		tabCollExchEff1.setDefaultCellPadding(marginInfo);

		// Each effective exchange adds one three-cell row: source, exchange name, target. An empty
		// list leaves the nested table with no rows.
		for (int iCptrEffExch = 0; iCptrEffExch < informationElement.lContentEffectiveExchanges.size(); iCptrEffExch++) { 
			Exchange exchangeEffElement = informationElement.lContentEffectiveExchanges.get(iCptrEffExch);
			Row row_EffectiveExchange = tabCollExchEff1.getRows().add();
			row_EffectiveExchange.isBroken(false);
			
			Cell cell_ACC = row_EffectiveExchange.getCells().add();
			Table tab_ACC = new Table(cell_ACC);
			cell_ACC.getParagraphs().add(tab_ACC);
			
			// Only the first source is read, so each effective exchange is expected to have at
			// least one source and one target.
			ElementOfExchange Intersect = exchangeEffElement.lSource.get(0);
			MegaObject omoObj1 = Intersect.omoElementOfExchange;
			// When the exchange has no containing object on the source side, a null is passed and
			// WriteSourceAndIn writes just the object's name.
			if (exchangeEffElement.omoInSource != null) {
				
				WriteSourceAndIn(tab_ACC, omoObj1, exchangeEffElement.omoInSource, root, resultCOMObject);
			} else {
				WriteSourceAndIn(tab_ACC, omoObj1, null, root, resultCOMObject);
			}
			// EFFECTIVE EXCHANGES
			
			cell_ACC = row_EffectiveExchange.getCells().add();
			cell_ACC.getParagraphs().add(AnalysisRenderingToolbox.getMegaObjectPDFParagraph(exchangeEffElement.omoExchange.megaField(), "~Z20000000D60[Short Name]", null, root, true, resultCOMObject));
			
			// The third cell gets a fresh nested table, because tab_ACC still refers to the source
			// cell's table.
			cell_ACC = row_EffectiveExchange.getCells().add();
			tab_ACC = new Table(cell_ACC);
			cell_ACC.getParagraphs().add(tab_ACC);
			
			// The target side mirrors the source side, using omoInTarget as the containing object.
			Intersect = exchangeEffElement.lTarget.get(0);
			MegaObject omoObj2 = Intersect.omoElementOfExchange;
			if (exchangeEffElement.omoInTarget != null) {
				
				WriteSourceAndIn(tab_ACC, omoObj2, exchangeEffElement.omoInTarget, root, resultCOMObject);
			} else {
				WriteSourceAndIn(tab_ACC, omoObj2, null, root, resultCOMObject);
			}
			
		}
	}

	/**
	 * @param tab_ACC
	 * @param omoObj1
	 * @param omoObj2
	 * @param root
	 * @param resultCOMObject
	 */
	private void WriteSourceAndIn(Table tab_ACC, MegaObject omoObj1, MegaObject omoObj2, MegaRoot root, MegaCOMObject resultCOMObject) {
		// The table is made borderless with zero padding, like the other nested tables, before any
		// rows are added.
		tab_ACC.setColumnAdjustment(0);
		tab_ACC.setDefaultCellBorder(new BorderInfo(15, 0f));
		MarginInfo marginInfo = new MarginInfo();
		marginInfo.setBottom(0f);
		marginInfo.setTop(0f);
		marginInfo.setLeft(0f);
		marginInfo.setRight(0f);
		tab_ACC.setDefaultCellPadding(marginInfo);
		
		// The first row always holds omoObj1's short name. omoObj1 must not be null, because
		// megaField is called on it directly.
		Row row1 = tab_ACC.getRows().add();
		row1.isBroken(false);
		Cell cell_ELT_EXCH = row1.getCells().add();
		cell_ELT_EXCH.getParagraphs().add(AnalysisRenderingToolbox.getMegaObjectPDFParagraph(omoObj1.megaField(), "~Z20000000D60[Short Name]", null, root, true, resultCOMObject));
		// A second row appears only when a containing object is given. It holds the "In" label and
		// that object's name, so it has two cells while the first row has one.
		if (omoObj2 != null) {
			Row row2 = tab_ACC.getRows().add();
			row2.isBroken(false);
			Paragraph pprg;
			// The label is built as a content Text from a code template and turned into a PDF
			// paragraph by the toolbox.
			pprg = AnalysisRenderingToolbox.getItemPDFParagraph(new com.pribenia.modeling.analysis.content.Text("~N)IdFyPz9z10[In]",true), root, resultCOMObject);
			cell_ELT_EXCH = row2.getCells().add();
			cell_ELT_EXCH.getParagraphs().add(pprg);
			cell_ELT_EXCH = row2.getCells().add();
			cell_ELT_EXCH.getParagraphs().add(AnalysisRenderingToolbox.getMegaObjectPDFParagraph(omoObj2.megaField(), "~Z20000000D60[Short Name]", null, root, true, resultCOMObject));
		}
	}

	/**
	 * @param section
	 * @param HTMLRenderer
	 * @param resultCOMObject
	 * @param root
	 * @return
	 */
	private String WriteStatistics(Section section, exchangecomplianceHTMLRenderer HTMLRenderer, MegaCOMObject resultCOMObject, MegaRoot root) {
		int iPercentOk = 0;
		int iPercentMiss = 0;
		int iPercentUnexp = 0;
		int iTotalSum = 0; 				
		String sImageName = "";
		String sTooltip = "";
		String sTotalCount = "";
		String sOkCount = "";
		String sMissingCount = "";
		String sUnexpectedCount = "";
		String sPercentOk = "";
		String sPercentMissing = "";

		String sTextStat = "";
		String sTextStat2 = "";
		String sTextStat3 = "";
		
		// The total counts OK, missing and unexpected exchanges. When it is zero, nothing is
		// written to the section and the empty string is returned.
		iTotalSum = HTMLRenderer.iNumOfOK + HTMLRenderer.iNumOfMissing + HTMLRenderer.iNumOfUnexpected;
		
		if (iTotalSum != 0) {
			
			// Integer division truncates each share, so the three percentages may sum to less than
			// 100. Example: 2 OK, 1 missing, 0 unexpected gives a total of 3 and percentages of
			// 66, 33 and 0.
			iPercentOk = (HTMLRenderer.iNumOfOK * 100) / iTotalSum;
			iPercentMiss = (HTMLRenderer.iNumOfMissing * 100) / iTotalSum;
			iPercentUnexp = (HTMLRenderer.iNumOfUnexpected * 100) / iTotalSum;

			sTotalCount = String.valueOf(iTotalSum);
			sOkCount = String.valueOf(HTMLRenderer.iNumOfOK);
			sMissingCount = String.valueOf(HTMLRenderer.iNumOfMissing);
			sUnexpectedCount = String.valueOf(HTMLRenderer.iNumOfUnexpected);
			sPercentOk = String.valueOf(iPercentOk);
			sPercentMissing = String.valueOf(iPercentMiss);
			String sPercentUnexpected = String.valueOf(iPercentUnexp);
			
			// The indicator picture is chosen from the OK percentage alone and is written above
			// the statistics text.
			sImageName = ExchangeToolbox.GetIndicatorPicture(iPercentOk, resultCOMObject, root, false);
			String sFullPath = AnalysisRenderingToolbox.getResourceURL(sImageName, resultCOMObject, root);

			Image imageIndicator = new Image(section);
			imageIndicator.getImageInfo().setFile(sFullPath);
			Paragraph paragraphImageIndicator = (Paragraph)imageIndicator;
			section.getParagraphs().add(paragraphImageIndicator);
			

			// Each statistics template uses XXX as its placeholder. Here it is replaced by the OK
			// percentage, for example 66.
			sTextStat = "" + AnalysisRenderingToolbox.getCodeTemplate("~5HYPWY6OBX00[XXX% of the exchanges are compliant]", root);
			sTextStat = sTextStat.replace("XXX", sPercentOk);
			Text text = new Text(sTextStat);
			section.getParagraphs().add(text);
			
			// The singular template is used when exactly one exchange is considered and the plural
			// one otherwise. The total is at least 1 here.
			if (iTotalSum == 1) {
				sTextStat2 = "" + AnalysisRenderingToolbox.getCodeTemplate("~5gE3Jx0OB9G0[XXX exchange is considered.]", root);
				sTextStat2 = sTextStat2.replace("XXX", sTotalCount);
				text = new Text(sTextStat2);
				section.getParagraphs().add(text);
			} else {
				sTextStat2 = "" + AnalysisRenderingToolbox.getCodeTemplate("~XeE3Du0OBL60[XXX exchanges are considered.]",root);
				sTextStat2 = sTextStat2.replace("XXX", sTotalCount);
				text = new Text(sTextStat2);
				section.getParagraphs().add(text);
			}
			
			// A category with a count of zero writes no line at all. Count 1 uses the singular
			// template and larger counts the plural one, each followed by the percentage, for
			// example "(66%).".
			if (HTMLRenderer.iNumOfOK == 1) {
				sTextStat2 = AnalysisRenderingToolbox.getCodeTemplate("~JHYP(b6OBT30[XXX exchange is OK]", root) + " (" + sPercentOk + "%).";
				sTextStat2 = sTextStat2.replace("XXX", sOkCount);
				text = new Text(sTextStat2);
				section.getParagraphs().add(text);
			} else if (HTMLRenderer.iNumOfOK > 1) {
				sTextStat2 = AnalysisRenderingToolbox.getCodeTemplate("~KIYPKc6OB960[XXX exchanges are OK]", root) + " (" + sPercentOk + "%).";
				sTextStat2 = sTextStat2.replace("XXX", sOkCount);
				text = new Text(sTextStat2);
				section.getParagraphs().add(text);
			}
			
			if (HTMLRenderer.iNumOfMissing == 1) {
				sTextStat2 = AnalysisRenderingToolbox.getCodeTemplate("~KJYPfc6OBr80[XXX exchange is missing]", root) + " (" + sPercentMissing + "%).";
				sTextStat2 = sTextStat2.replace("XXX", sMissingCount);
				text = new Text(sTextStat2);
				section.getParagraphs().add(text);
			} else if (HTMLRenderer.iNumOfMissing > 1) {
				sTextStat2 = AnalysisRenderingToolbox.getCodeTemplate("~CGYPsc6OBXB0[XXX exchanges are missing]", root) + " (" + sPercentMissing + "%).";
				sTextStat2 = sTextStat2.replace("XXX", sMissingCount);
				text = new Text(sTextStat2);
				section.getParagraphs().add(text);
			}
			
			if (HTMLRenderer.iNumOfUnexpected == 1) {
				sTextStat2 = AnalysisRenderingToolbox.getCodeTemplate("~3HYP2d6OBDE0[XXX exchange is unexpected]", root) + " (" + sPercentUnexpected + "%).";
				sTextStat2 = sTextStat2.replace("XXX", sUnexpectedCount);
				text = new Text(sTextStat2);
				section.getParagraphs().add(text);
			} else if (HTMLRenderer.iNumOfUnexpected > 1) {
				sTextStat2 = AnalysisRenderingToolbox.getCodeTemplate("~wHYPDd6OBvG0[XXX exchanges are unexpected]", root) + " (" + sPercentUnexpected + "%).";
				sTextStat2 = sTextStat2.replace("XXX", sUnexpectedCount);
				text = new Text(sTextStat2);
				section.getParagraphs().add(text);
			}
		}
		// The method returns the last line built into sTextStat2, which is the line for the last
		// non-zero category, or the considered-count line if all three category counts are zero.
		return sTextStat2;
	}

	/**
	 * @param currentSection
	 * @param HTMLRenderer
	 * @param root
	 * @param resultCOMObject
	 */
	private void WriteLegend(Section currentSection, exchangecomplianceHTMLRenderer HTMLRenderer, MegaRoot root, MegaCOMObject resultCOMObject) {
		String sText;
		sText = "~1hDuCgEo8HN3[Legend]";
		// The legend title's first text segment is made bold. This assumes the expanded template
		// produced at least one segment.
		Text tVBLeg = new Text(AnalysisRenderingToolbox.getCodeTemplate(sText, root));
		// Each legend entry is an icon paragraph followed by its label paragraph. There are three
		// fixed entries: OK, missing and not expected.
		tVBLeg.getSegments().get_Item(0).getTextInfo().isTrueTypeFontBold(true);
		currentSection.getParagraphs().add(tVBLeg);

		// Green Check
		String sResName1 = "check_green.gif";
		// Legend icons are resolved by resource name against the result object, in the same way as
		// the warning and indicator images.
		String sFullPath1 = AnalysisRenderingToolbox.getResourceURL(sResName1,resultCOMObject, root);
		Image greenCheck = new Image(currentSection);
		greenCheck.getImageInfo().setFile(sFullPath1);
		Paragraph paragraphGreenCheck = (Paragraph)greenCheck;
		currentSection.getParagraphs().add(paragraphGreenCheck);
		
		// Ok	
		String sText1 = AnalysisRenderingToolbox.getCodeTemplate("~AgDuwcEo81H3[OK]", root);
		Text text = new Text(sText1);
		currentSection.getParagraphs().add(text);

		// Light Blue Check
		String sResName3 = "check_lightblue.gif";
		String sFullPath3 = AnalysisRenderingToolbox.getResourceURL(sResName3, resultCOMObject, root);

		Image blueCheck = new Image(currentSection);
		blueCheck.getImageInfo().setFile(sFullPath3);
		Paragraph paragraphBlueCheck = (Paragraph)blueCheck;
		currentSection.getParagraphs().add(paragraphBlueCheck);
		
		// Missing
		String sText2 = AnalysisRenderingToolbox.getCodeTemplate("~ohDu0eEo85J3[Missing]", root);
		text = new Text(sText2);
		currentSection.getParagraphs().add(text);

		// Question Mark
		String sResName2 = "question_mark.gif";
		String sFullPath2 = AnalysisRenderingToolbox.getResourceURL(sResName2, resultCOMObject, root);

		Image QuestionMark = new Image(currentSection);
		QuestionMark.getImageInfo().setFile(sFullPath2);
		Paragraph paragraphQuestionMark = (Paragraph)QuestionMark;
		currentSection.getParagraphs().add(paragraphQuestionMark);
		
		// Not Exp
		String sText3 = AnalysisRenderingToolbox.getCodeTemplate("~wfDucfEo8DL3[Not Expected]", root);
		text = new Text(sText3);
		currentSection.getParagraphs().add(text);

		
		// UpWard if ones
		if (HTMLRenderer.bHasUpwardInformationElement == true) {

			// Up Image
			String sUpPath = AnalysisRenderingToolbox.getResourceURL("upcontent.gif", resultCOMObject, root);
			
			// The upward entry is added only when the HTML renderer's flag is set. That flag was
			// reset to false before the report list was built.
			Image imgUp = new Image(currentSection);
			imgUp.getImageInfo().setFile(sUpPath);
			Paragraph paragraphImgUp = (Paragraph)imgUp;
			currentSection.getParagraphs().add(paragraphImgUp);
			
			// Up Text
			String sText4 = AnalysisRenderingToolbox.getCodeTemplate("~JgDugUEo8n23[Upward Information Element]", root);
			text = new Text(sText4);
			currentSection.getParagraphs().add(text);
		}
	}	
}
