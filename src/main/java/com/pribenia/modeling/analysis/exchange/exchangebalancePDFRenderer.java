/*
 * Renders an exchange-balance view into an Aspose PDF report. Generate takes the objects of the
 * view's single-dimension dataset, up to a configured maximum, and passes them to an
 * exchangebalanceHTMLRenderer. That renderer's BuildReportList fills the list of balanced objects
 * and its two counters. From them Generate writes a first section with an optional intro, a
 * warning if the input was cut off, statistics and a legend. A second section then holds a
 * four-column table with one row per information element. The HTML renderer instance is the state
 * the steps share, so BuildReportList must run before WriteStatistics and before the table loop
 * read its results.
 */
package com.pribenia.modeling.analysis.exchange;

import aspose.pdf.Section;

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
import java.util.List;

/**
 * View renderer with no fields; every call to Generate builds its own state, so nothing carries
 * over between reports.
 */
public class exchangebalancePDFRenderer implements ViewRenderer {

  public exchangebalancePDFRenderer() {
  }

  /**
   * Returns false without touching the report when iItem is not a View or its dataset does not
   * have exactly one dimension. Otherwise it appends sections to omoReport, which must be an
   * aspose.pdf.Pdf because it is cast to one, and returns true even if only a "No Exchange" text,
   * or nothing, was written.
   */
  public boolean Generate(Object omoReport, ReportContent rcContent, Item iItem, MegaCOMObject omoConfig, Object oEnvironment, MegaRoot megaRoot) {
    if (iItem instanceof View) {
      // The View supplies a dataset id that is resolved through the report content; only the
      // dataset's first and only dimension is read below.
      Dataset dsDatasetContent = rcContent.getDataset(((View) iItem).getDatasetId());
      if (dsDatasetContent.getDimensionCount() == 1) {
        Dimension dmDimension = dsDatasetContent.getDimension(0);
        int iNumOfObjects = dmDimension.getItemCount();
        // Collection taken from the root; each dimension item's object is inserted into it below,
        // and its final size decides between the full report and the "No Exchange" branch.
        MegaCollection mclListOfObjects = megaRoot.getSelection("", new Object[]{});
        // Created empty and filled only through BuildReportList below; each entry carries the
        // balanced object, an optional component and its information elements.
        List<BalancedObject> lBalancedObjects = new ArrayList<BalancedObject>();
        boolean incomplete = false;
        // Cap on how many dimension items are processed. For example, with a cap of 200 and 250
        // items, only the first 200 are inserted and incomplete becomes true, so the warning is
        // printed.
        int iMaxBalancedObjects = ExchangeToolbox.getMaxNbObjects(megaRoot);
        if (iNumOfObjects > ExchangeToolbox.getMaxNbObjects(megaRoot)) {
          incomplete = true;
        }
        // Stops at whichever limit is reached first: the item count or the cap.
        for (int iIndex = 0; iIndex < iNumOfObjects && iIndex < iMaxBalancedObjects; iIndex++) {
          // Every item of the dimension must be a MegaObjectProperty, otherwise this cast throws;
          // its getObject value is the id used to look the object up in the root.
          MegaObjectProperty mopElement = ((MegaObjectProperty) dmDimension.getItem(iIndex));
          MegaObject omoObject = megaRoot.getObjectFromID(mopElement.getObject());
          mclListOfObjects.insert(omoObject);
        }
        // An empty collection skips the whole report and falls through to the "No Exchange" text
        // further down.
        if (mclListOfObjects.size() != 0) {
          // The counters are zeroed before BuildReportList, because WriteStatistics later reads
          // iNumOfBalanced and iNumOfUnbalanced from this same instance to compute totals and
          // percentages.
          exchangebalanceHTMLRenderer eHTML = new exchangebalanceHTMLRenderer();
          eHTML.iNumOfBalanced = 0;
          eHTML.iNumOfUnbalanced = 0;
          eHTML.BuildReportList(megaRoot, mclListOfObjects, lBalancedObjects);
          //Generates first section
          Section omoLastSection;
          // First section, opened on a new portrait page; the intro, warning, statistics and
          // legend all go into it, in that order.
          omoLastSection = ((aspose.pdf.Pdf) omoReport).getSections().add();
          omoLastSection.isNewPage(true);
          omoLastSection.isLandscape(false);
          //We check if one or more balanced or unbalanced objects has an information element
          boolean existInformationElement = false;
          // Scans every entry without stopping early; the flag ends up true as soon as any
          // balanced object has at least one information element.
          for (int iIndex = 0; iIndex < lBalancedObjects.size(); iIndex++) {
            if (lBalancedObjects.get(iIndex).lInformationElement.size() != 0)
              existInformationElement = true;
          }
          // When no entry has an information element, none of the statistics, legend or table is
          // written; only the optional "No Exchange" text is added to the first section.
          if (existInformationElement == true) {
            //Intro of Report
            if (!((View) iItem).getParameterForRenderer("Intro of Report", "~HstyzmMmDbJC[exchangebalance]").equals("")) {
              aspose.pdf.Text txtIntro = new aspose.pdf.Text();
              txtIntro = new aspose.pdf.Text(AnalysisRenderingToolbox.getCodeTemplate(((View) iItem).getParameterForRenderer("Intro of Report", "~HstyzmMmDbJC[exchangebalance]"), megaRoot));
              omoLastSection.getParagraphs().add(txtIntro);
              // A text made of a single non-breaking space serves as a blank line between
              // paragraphs; the same pattern recurs after the statistics and the legend.
              aspose.pdf.Text txtIntro2 = new aspose.pdf.Text("&nbsp;");
              omoLastSection.getParagraphs().add(txtIntro2);
            }
            //Warning image
            if (incomplete == true) {
              String sImagePath = AnalysisRenderingToolbox.getResourceURL("risk.gif", omoConfig, megaRoot);
              aspose.pdf.Image omoImageToAdd = new aspose.pdf.Image(omoLastSection);
              omoImageToAdd.getImageInfo().setFile(sImagePath);
              omoLastSection.getParagraphs().add(omoImageToAdd);
              //WARNING THE REPORT IS NOT COMPLETE
              aspose.pdf.Text txtWarning = new aspose.pdf.Text(AnalysisRenderingToolbox.getCodeTemplate("~VDdP6aMDDL90[Warning the report is not complete]", megaRoot).replace("%S%", String.valueOf(ExchangeToolbox.getMaxNbObjects(megaRoot))));
              omoLastSection.getParagraphs().add(txtWarning);
            }
            //Statistics
            WriteStatistics(omoLastSection, eHTML, omoConfig, megaRoot);
            aspose.pdf.Text txtEnd = new aspose.pdf.Text("&nbsp;");
            omoLastSection.getParagraphs().add(txtEnd);
            //Legend
            WriteLegend(omoLastSection, megaRoot, omoConfig);
            txtEnd = new aspose.pdf.Text("&nbsp;");
            omoLastSection.getParagraphs().add(txtEnd);
            //Generates the balanced Table
            aspose.pdf.Section omoSecondSection;
            // The table gets its own section starting on a new page, so it never shares a page
            // with the legend.
            omoSecondSection = ((aspose.pdf.Pdf) omoReport).getSections().add();
            omoSecondSection.isNewPage(true);
            aspose.pdf.Table omoPDFTable = new aspose.pdf.Table();
            omoSecondSection.getParagraphs().add(omoPDFTable);
            // Four column widths, one per header cell added below: balanced item, information
            // elements, around exchanges and inside exchanges.
            omoPDFTable.setColumnWidths("20% 20% 30% 30%");
            // The outer table has a 1.0 border on each default cell, while the nested tables
            // inside its cells use width 0.0, so only the outer grid is drawn.
            omoPDFTable.setDefaultCellBorder(new aspose.pdf.BorderInfo(15, 1.0F));
            // Repeats the header row on each page the table spans.
            omoPDFTable.isFirstRowRepeated(true);
            aspose.pdf.MarginInfo omoCellsMargin = new aspose.pdf.MarginInfo();
            omoCellsMargin.setBottom(3);
            omoCellsMargin.setTop(3);
            omoCellsMargin.setLeft(3);
            omoCellsMargin.setRight(3);
            // A padding of 3 on every side applies to the outer cells only; the nested tables set
            // their own padding to 0.
            omoPDFTable.setDefaultCellPadding(omoCellsMargin);
            //Title
            omoPDFTable.setTitle(AnalysisRenderingToolbox.getCodeTemplate("~AhC8xvoT9T70[BalanceTableTitle]", megaRoot));
            // Light grey background shared by the four header cells.
            aspose.pdf.Color omoArialGrey = new aspose.pdf.Color(220, 220, 220);
            //Creates the header
            aspose.pdf.Row omoPDFRow = omoPDFTable.getRows().add();
            omoPDFRow.isBroken(false);
            //BalancedItems
            aspose.pdf.Paragraph omoPara = AnalysisRenderingToolbox.getItemPDFParagraph(new com.pribenia.modeling.analysis.content.Text("~6fC8FxoT9z90[Balanced Items]", true), megaRoot, omoConfig);
            aspose.pdf.Cell omoCell = omoPDFRow.getCells().add();
            omoCell.getParagraphs().add(omoPara);
            omoCell.setBackgroundColor(omoArialGrey);
            //InformationElements
            omoPara = AnalysisRenderingToolbox.getItemPDFParagraph(new com.pribenia.modeling.analysis.content.Text("~)KWyL4Gq8b10[Information Elements]", true), megaRoot, omoConfig);
            omoCell = omoPDFRow.getCells().add();
            omoCell.getParagraphs().add(omoPara);
            omoCell.setBackgroundColor(omoArialGrey);
            //Exchanges around
            omoPara = AnalysisRenderingToolbox.getItemPDFParagraph(new com.pribenia.modeling.analysis.content.Text("~hhC80zoT99D0[Around Exchanges]", true), megaRoot, omoConfig);
            omoCell = omoPDFRow.getCells().add();
            omoCell.getParagraphs().add(omoPara);
            omoCell.setBackgroundColor(omoArialGrey);
            //Exchanges inside
            omoPara = AnalysisRenderingToolbox.getItemPDFParagraph(new com.pribenia.modeling.analysis.content.Text("~aeC8OzoT9DF0[Inside Exchanges]", true), megaRoot, omoConfig);
            omoCell = omoPDFRow.getCells().add();
            omoCell.getParagraphs().add(omoPara);
            omoCell.setBackgroundColor(omoArialGrey);
            // Each balanced object with N information elements produces N rows. The first row has
            // four cells, including the name cell spanning all N rows, and each later row has
            // three. For example, with N = 3 there is one four-cell row followed by two three-cell
            // rows.
            for (int iIndexBO = 0; iIndexBO < lBalancedObjects.size(); iIndexBO++) {
              // Objects with no information element add no row at all.
              if (lBalancedObjects.get(iIndexBO).lInformationElement.size() != 0) {
                int iNumberOfInformationElementsToAdd = lBalancedObjects.get(iIndexBO).lInformationElement.size();
                omoPDFRow = omoPDFTable.getRows().add();
                omoPDFRow.isBroken(false);
                omoCell = omoPDFRow.getCells().add();
                // The row span must equal the number of rows this object adds, which is the size
                // of its information element list, or the columns of later rows would shift.
                omoCell.setRowSpan(iNumberOfInformationElementsToAdd);
                // Without a component, the cell holds just the balanced object's short name. With
                // one, a borderless nested table shows the object's name in one row and the
                // component's name in the row below.
                if (lBalancedObjects.get(iIndexBO).omoComponent == null) {
                  omoPara = AnalysisRenderingToolbox.getMegaObjectPDFParagraph(lBalancedObjects.get(iIndexBO).omoBalancedObject.megaField(), "~Z20000000D60[Short Name]",  null, megaRoot, true, omoConfig);
                  omoCell.getParagraphs().add(omoPara);
                } else {
                  aspose.pdf.Table omoPDFCellTable = new aspose.pdf.Table(omoCell);
                  omoCell.getParagraphs().add(omoPDFCellTable);
                  omoPDFCellTable.setColumnAdjustment(0);
                  omoPDFCellTable.setDefaultCellBorder(new aspose.pdf.BorderInfo(15, 0.0F));
                  aspose.pdf.MarginInfo omoCellsMarginTable = new aspose.pdf.MarginInfo();
                  omoCellsMarginTable.setBottom(0);
                  omoCellsMarginTable.setTop(0);
                  omoCellsMarginTable.setLeft(0);
                  omoCellsMarginTable.setRight(0);
                  omoPDFCellTable.setDefaultCellPadding(omoCellsMarginTable);
                  aspose.pdf.Row omoPDFTableRow = omoPDFCellTable.getRows().add();
                  omoPDFTableRow.isBroken(false);
                  // omoCell is reused here for the nested table's cell; the outer name cell was
                  // already set up, so only nested content is added from this point.
                  omoCell = omoPDFTableRow.getCells().add();
                  omoPara = AnalysisRenderingToolbox.getMegaObjectPDFParagraph(lBalancedObjects.get(iIndexBO).omoBalancedObject.megaField(), "~Z20000000D60[Short Name]", null,megaRoot,true, omoConfig);
                  omoCell.getParagraphs().add(omoPara);
                  omoPDFTableRow = omoPDFCellTable.getRows().add();
                  omoPDFTableRow.isBroken(false);
                  omoCell = omoPDFTableRow.getCells().add();
                  omoPara = AnalysisRenderingToolbox.getMegaObjectPDFParagraph(lBalancedObjects.get(iIndexBO).omoComponent.megaField(), "~Z20000000D60[Short Name]", null,megaRoot,true, omoConfig);
                  omoCell.getParagraphs().add(omoPara);
                }
                // The first information element shares the row with the spanning name cell, which
                // is why the loop below starts at index 1.
                InformationElement iInformationElement = lBalancedObjects.get(iIndexBO).lInformationElement.get(0);
                // The status image comes from the value ExchangeToolbox.WriteInformationElement
                // returns for the element's status, wrapped in a content Image with no second
                // argument.
                com.pribenia.modeling.analysis.content.Image imImageStatus = new com.pribenia.modeling.analysis.content.Image(ExchangeToolbox.WriteInformationElement(iInformationElement.sStatus, omoConfig, megaRoot, false), null);
                // Cells are added to omoPDFRow, which still refers to the object's first row of
                // the outer table even when the name cell used a nested table.
                aspose.pdf.Cell omoInformationElementCell = omoPDFRow.getCells().add();
                aspose.pdf.Table omoPDFInformationElementTable = new aspose.pdf.Table(omoInformationElementCell);
                omoInformationElementCell.getParagraphs().add(omoPDFInformationElementTable);
                WriteInformationElement(omoPDFInformationElementTable, iInformationElement, imImageStatus, megaRoot, omoConfig);
                aspose.pdf.Cell omoAroundExchangesCell = omoPDFRow.getCells().add();
                aspose.pdf.Table omoPDFAroundExchangesTable = new aspose.pdf.Table(omoAroundExchangesCell);
                omoAroundExchangesCell.getParagraphs().add(omoPDFAroundExchangesTable);
                // The same element is written twice, once with "around" and once with "inside", to
                // fill the two exchange columns from its two lists.
                WriteExchangeCollection(omoPDFAroundExchangesTable, iInformationElement, "around", megaRoot, omoConfig);
                aspose.pdf.Cell omoInsideExchangesCell = omoPDFRow.getCells().add();
                aspose.pdf.Table omoPDFInsideExchangesTable = new aspose.pdf.Table(omoInsideExchangesCell);
                omoInsideExchangesCell.getParagraphs().add(omoPDFInsideExchangesTable);
                WriteExchangeCollection(omoPDFInsideExchangesTable, iInformationElement, "inside", megaRoot, omoConfig);
                // Rows for the remaining elements leave out the name column, because the span set
                // above already covers it.
                for (int iIndexIE = 1; iIndexIE < lBalancedObjects.get(iIndexBO).lInformationElement.size(); iIndexIE++) {
                  omoPDFRow = omoPDFTable.getRows().add();
                  omoPDFRow.isBroken(false);
                  iInformationElement = lBalancedObjects.get(iIndexBO).lInformationElement.get(iIndexIE);
                  imImageStatus = new com.pribenia.modeling.analysis.content.Image(ExchangeToolbox.WriteInformationElement(iInformationElement.sStatus, omoConfig, megaRoot, false), null);
                  omoInformationElementCell = omoPDFRow.getCells().add();
                  omoPDFInformationElementTable = new aspose.pdf.Table(omoInformationElementCell);
                  omoInformationElementCell.getParagraphs().add(omoPDFInformationElementTable);
                  WriteInformationElement(omoPDFInformationElementTable, iInformationElement, imImageStatus, megaRoot, omoConfig);
                  omoAroundExchangesCell = omoPDFRow.getCells().add();
                  omoPDFAroundExchangesTable = new aspose.pdf.Table(omoAroundExchangesCell);
                  omoAroundExchangesCell.getParagraphs().add(omoPDFAroundExchangesTable);
                  WriteExchangeCollection(omoPDFAroundExchangesTable, iInformationElement, "around", megaRoot, omoConfig);
                  omoInsideExchangesCell = omoPDFRow.getCells().add();
                  omoPDFInsideExchangesTable = new aspose.pdf.Table(omoInsideExchangesCell);
                  omoInsideExchangesCell.getParagraphs().add(omoPDFInsideExchangesTable);
                  WriteExchangeCollection(omoPDFInsideExchangesTable, iInformationElement, "inside", megaRoot, omoConfig);
                }
              }
            }
          } else //No Exchange
          if (!((View) iItem).getParameterForRenderer("No Exchange", "~HstyzmMmDbJC[exchangebalance]").equals("")) {
            aspose.pdf.Text txtIntro = new aspose.pdf.Text(AnalysisRenderingToolbox.getCodeTemplate(((View) iItem).getParameterForRenderer("No Exchange", "~HstyzmMmDbJC[exchangebalance]"), megaRoot));
            omoLastSection.getParagraphs().add(txtIntro);
          }
        } else //No Exchange
        if (!((View) iItem).getParameterForRenderer("No Exchange", "~HstyzmMmDbJC[exchangebalance]").equals("")) {
          Section omoLastSection;
          omoLastSection = ((aspose.pdf.Pdf) omoReport).getSections().add();
          omoLastSection.isNewPage(false);
          aspose.pdf.Text txtNoExchange = new aspose.pdf.Text(AnalysisRenderingToolbox.getCodeTemplate(((View) iItem).getParameterForRenderer("No Exchange", "~HstyzmMmDbJC[exchangebalance]"), megaRoot));
          omoLastSection.getParagraphs().add(txtNoExchange);
        }
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }


  /**
   * Fills a nested, borderless, zero-padding table with a single row of two cells: the status
   * image paragraph, then the information element's short name.
   */
  private void WriteInformationElement(aspose.pdf.Table aspsTable, InformationElement iInformationElement, com.pribenia.modeling.analysis.content.Image img, MegaRoot megaRoot, MegaCOMObject omoConfig) {
    //Information element
    aspsTable.setColumnAdjustment(0);
    aspsTable.setDefaultCellBorder(new aspose.pdf.BorderInfo(15, 0.0F));
    aspose.pdf.MarginInfo omoCellsMarginTable = new aspose.pdf.MarginInfo();
    omoCellsMarginTable.setBottom(0);
    omoCellsMarginTable.setTop(0);
    omoCellsMarginTable.setLeft(0);
    omoCellsMarginTable.setRight(0);
    aspsTable.setDefaultCellPadding(omoCellsMarginTable);
    aspose.pdf.Row omoPDFTableRow = aspsTable.getRows().add();
    omoPDFTableRow.isBroken(false);
    aspose.pdf.Cell omoCell = omoPDFTableRow.getCells().add();
    aspose.pdf.Paragraph omoPara = AnalysisRenderingToolbox.getItemPDFParagraph(img, megaRoot, omoConfig);
    omoCell.getParagraphs().add(omoPara);
    omoCell = omoPDFTableRow.getCells().add();
    omoPara = AnalysisRenderingToolbox.getMegaObjectPDFParagraph(iInformationElement.omoInformationElement.megaField(), "~Z20000000D60[Short Name]", null,megaRoot,true, omoConfig);
    omoCell.getParagraphs().add(omoPara);
  }


  /**
   * Fills a nested, borderless, zero-padding table with one row per exchange. sType chooses the
   * list: "around" reads lAroundExchanges and "inside" reads lInsideExchanges. Any other value
   * leaves the table styled but empty. Exchanges whose type does not match one of the two types
   * checked for the chosen list add no row.
   */
  private void WriteExchangeCollection(aspose.pdf.Table aspsTable, InformationElement iInformationElement, String sType, MegaRoot megaRoot, MegaCOMObject omoConfig) {
    //Collection of exchanges
    aspsTable.setColumnAdjustment(0);
    aspsTable.setDefaultCellBorder(new aspose.pdf.BorderInfo(15, 0.0F));
    aspose.pdf.Row omoPDFTableRow;
    aspose.pdf.Cell omoCell;
    aspose.pdf.Paragraph omoPara;
    aspose.pdf.MarginInfo omoCellsMarginTable = new aspose.pdf.MarginInfo();
    omoCellsMarginTable.setBottom(0);
    omoCellsMarginTable.setTop(0);
    omoCellsMarginTable.setLeft(0);
    omoCellsMarginTable.setRight(0);
    aspsTable.setDefaultCellPadding(omoCellsMarginTable);
    //around Exchanges
    if (sType.equals("around")) {
      for (int iIndexExchanges = 0; iIndexExchanges < iInformationElement.lAroundExchanges.size(); iIndexExchanges++) {
        Exchange egExchange;
        egExchange = iInformationElement.lAroundExchanges.get(iIndexExchanges);
        //InAround
        if (egExchange.sType.equals("InAround")) {
          omoPDFTableRow = aspsTable.getRows().add();
          omoPDFTableRow.isBroken(false);
          // This first added cell receives no content and stays blank, because omoCell is
          // reassigned at once.
          omoCell = omoPDFTableRow.getCells().add();
          ElementOfExchange eieElement = egExchange.lSource.get(0);
          omoCell = omoPDFTableRow.getCells().add();
          omoPara = AnalysisRenderingToolbox.getMegaObjectPDFParagraph(eieElement.omoElementOfExchange.megaField(), "~Z20000000D60[Short Name]", null,megaRoot,true, omoConfig);
          omoCell.getParagraphs().add(omoPara);
          omoCell = omoPDFTableRow.getCells().add();
          com.pribenia.modeling.analysis.content.Image imImage = new com.pribenia.modeling.analysis.content.Image("InAroundBlack.gif", "");
          omoPara = AnalysisRenderingToolbox.getItemPDFParagraph(imImage, megaRoot, omoConfig);
          omoCell.getParagraphs().add(omoPara);
          omoCell = omoPDFTableRow.getCells().add();
          omoPara = AnalysisRenderingToolbox.getMegaObjectPDFParagraph(egExchange.omoExchange.megaField(), "~Z20000000D60[Short Name]", null,megaRoot,true, omoConfig);
          omoCell.getParagraphs().add(omoPara);
        }
        //OutAround
        if (egExchange.sType.equals("OutAround")) {
          omoPDFTableRow = aspsTable.getRows().add();
          omoPDFTableRow.isBroken(false);
          omoCell = omoPDFTableRow.getCells().add();
          omoPara = AnalysisRenderingToolbox.getMegaObjectPDFParagraph(egExchange.omoExchange.megaField(), "~Z20000000D60[Short Name]", null,megaRoot,true, omoConfig);
          omoCell.getParagraphs().add(omoPara);
          omoCell = omoPDFTableRow.getCells().add();
          com.pribenia.modeling.analysis.content.Image imImage = new com.pribenia.modeling.analysis.content.Image("OutAroundBlack.gif", "");
          omoPara = AnalysisRenderingToolbox.getItemPDFParagraph(imImage, megaRoot, omoConfig);
          omoCell.getParagraphs().add(omoPara);
          omoCell = omoPDFTableRow.getCells().add();
          ElementOfExchange eieElement = egExchange.lTarget.get(0);
          omoCell = omoPDFTableRow.getCells().add();
          omoPara = AnalysisRenderingToolbox.getMegaObjectPDFParagraph(eieElement.omoElementOfExchange.megaField(), "~Z20000000D60[Short Name]", null,megaRoot,true, omoConfig);
          omoCell.getParagraphs().add(omoPara);
        }
      }
    }
    //inside Exchanges
    if (sType.equals("inside")) {
      for (int iIndexExchanges = 0; iIndexExchanges < iInformationElement.lInsideExchanges.size(); iIndexExchanges++) {
        Exchange egExchange;
        egExchange = iInformationElement.lInsideExchanges.get(iIndexExchanges);
        //InInside
        if (egExchange.sType.equals("InInside")) {
          omoPDFTableRow = aspsTable.getRows().add();
          omoPDFTableRow.isBroken(false);
          omoCell = omoPDFTableRow.getCells().add();
          omoPara = AnalysisRenderingToolbox.getMegaObjectPDFParagraph(egExchange.omoExchange.megaField(), "~Z20000000D60[Short Name]", null,megaRoot,true, omoConfig);
          omoCell.getParagraphs().add(omoPara);
          omoCell = omoPDFTableRow.getCells().add();
          com.pribenia.modeling.analysis.content.Image imImage = new com.pribenia.modeling.analysis.content.Image("InInsideBlack.gif", "");
          omoPara = AnalysisRenderingToolbox.getItemPDFParagraph(imImage, megaRoot, omoConfig);
          omoCell.getParagraphs().add(omoPara);
          omoCell = omoPDFTableRow.getCells().add();
          ElementOfExchange eieElement = egExchange.lTarget.get(0);
          omoCell = omoPDFTableRow.getCells().add();
          omoPara = AnalysisRenderingToolbox.getMegaObjectPDFParagraph(eieElement.omoElementOfExchange.megaField(), "~Z20000000D60[Short Name]", null,megaRoot,true, omoConfig);
          omoCell.getParagraphs().add(omoPara);
        }
        //OutInside
        if (egExchange.sType.equals("OutInside")) {
          omoPDFTableRow = aspsTable.getRows().add();
          omoPDFTableRow.isBroken(false);
          omoCell = omoPDFTableRow.getCells().add();
          ElementOfExchange eieElement = egExchange.lSource.get(0);
          omoCell = omoPDFTableRow.getCells().add();
          omoPara = AnalysisRenderingToolbox.getMegaObjectPDFParagraph(eieElement.omoElementOfExchange.megaField(), "~Z20000000D60[Short Name]",null,megaRoot,true, omoConfig);
          omoCell.getParagraphs().add(omoPara);
          omoCell = omoPDFTableRow.getCells().add();
          com.pribenia.modeling.analysis.content.Image imImage = new com.pribenia.modeling.analysis.content.Image("OutInsideBlack.gif", "");
          omoPara = AnalysisRenderingToolbox.getItemPDFParagraph(imImage, megaRoot, omoConfig);
          omoCell.getParagraphs().add(omoPara);
          omoCell = omoPDFTableRow.getCells().add();
          omoPara = AnalysisRenderingToolbox.getMegaObjectPDFParagraph(egExchange.omoExchange.megaField(), "~Z20000000D60[Short Name]",null,megaRoot,true, omoConfig);
          omoCell.getParagraphs().add(omoPara);
        }
      }
    }
  }


  /**
   * Writes nothing when both counters are zero. Otherwise it writes an indicator image, a
   * percentage line, a total line, and a balanced line and an unbalanced line, each of the last
   * two only if its count is at least one.
   */
  private void WriteStatistics(Section omoLastSection, exchangebalanceHTMLRenderer eHTML, MegaCOMObject omoConfig, MegaRoot megaRoot) {
    // The total counts every object BuildReportList tallied as balanced or unbalanced.
    int iTotalItems = eHTML.iNumOfBalanced + eHTML.iNumOfUnbalanced;
    int iPercentOfBalanced = 0;
    int iPercentOfUnbalanced = 0;
    String sImagePath = "";
    String sTotalItems = "";
    String sPercentOfBalanced = "";
    String sPercentOfUnbalanced = "";
    String sNumOfBalanced = "";
    String sNumOfUnbalanced = "";
    if (iTotalItems != 0) {
      // Integer division truncates, so the two percentages may not add up to 100. For example, 2
      // balanced and 1 unbalanced give a total of 3, with 200/3 = 66 and 100/3 = 33.
      iPercentOfBalanced = eHTML.iNumOfBalanced * 100 / iTotalItems;
      iPercentOfUnbalanced = eHTML.iNumOfUnbalanced * 100 / iTotalItems;
      sTotalItems = String.valueOf(iTotalItems);
      sPercentOfBalanced = String.valueOf(iPercentOfBalanced);
      sPercentOfUnbalanced = String.valueOf(iPercentOfUnbalanced);
      sNumOfBalanced = String.valueOf(eHTML.iNumOfBalanced);
      sNumOfUnbalanced = String.valueOf(eHTML.iNumOfUnbalanced);
      //Indicator
      sImagePath = ExchangeToolbox.GetIndicatorPicture(iPercentOfBalanced, omoConfig, megaRoot, false);
      aspose.pdf.Image omoImageToAdd;
      sImagePath = AnalysisRenderingToolbox.getResourceURL(sImagePath, omoConfig, megaRoot);
      omoImageToAdd = new aspose.pdf.Image(omoLastSection);
      omoImageToAdd.getImageInfo().setFile(sImagePath);
      omoLastSection.getParagraphs().add(omoImageToAdd);
      //"XXX% of the exchanges are well balanced"
      String sLineToPrint = "";
      sLineToPrint = AnalysisRenderingToolbox.getCodeTemplate("~VhE3vt0OBX30[XXX% of the exchanges are well balanced]", megaRoot);
      // String.replace swaps every occurrence of XXX in the template, not just the first.
      sLineToPrint = sLineToPrint.replace("XXX", sPercentOfBalanced);
      aspose.pdf.Text txtLine = new aspose.pdf.Text(sLineToPrint);
      omoLastSection.getParagraphs().add(txtLine);
      //"The XXX exchanges are considered.
      sLineToPrint = "";
      // Chooses the singular or plural template by the total, which is at least 1 on this path.
      if (iTotalItems == 1) {
        //Only one
        sLineToPrint = AnalysisRenderingToolbox.getCodeTemplate("~5gE3Jx0OB9G0[XXX exchange is considered.]", megaRoot);
      } else {
        //Multiple objects
        sLineToPrint = AnalysisRenderingToolbox.getCodeTemplate("~XeE3Du0OBL60[XXX exchanges are considered.]", megaRoot);
      }
      sLineToPrint = sLineToPrint.replace("XXX", sTotalItems);
      txtLine = new aspose.pdf.Text(sLineToPrint);
      omoLastSection.getParagraphs().add(txtLine);
      //"XXX exchanges are well balanced (XX%).
      sLineToPrint = "";
      // The percentage is appended after the template rather than inserted into it. A count of 0
      // falls through both checks, so no balanced line is written.
      if (eHTML.iNumOfBalanced == 1) {
        //Only one
        sLineToPrint = AnalysisRenderingToolbox.getCodeTemplate("~2hE3bx0OBrI0[XXX exchange is well balanced]", megaRoot) + " (" + sPercentOfBalanced + "%).";
        sLineToPrint = sLineToPrint.replace("XXX", sNumOfBalanced);
        txtLine = new aspose.pdf.Text(sLineToPrint);
        omoLastSection.getParagraphs().add(txtLine);
      } else {
        if (eHTML.iNumOfBalanced > 1) {
          //Multiple objects
          sLineToPrint = AnalysisRenderingToolbox.getCodeTemplate("~TfE3Uu0OB190[XXX exchanges are well balanced]", megaRoot) + " (" + sPercentOfBalanced + "%).";
          sLineToPrint = sLineToPrint.replace("XXX", sNumOfBalanced);
          txtLine = new aspose.pdf.Text(sLineToPrint);
          omoLastSection.getParagraphs().add(txtLine);
        }
      }
      //"XXX exchanges aren't well balanced (XX%).
      sLineToPrint = "";
      // Mirrors the balanced line: a count of 1 uses the singular template, 2 or more the plural,
      // and 0 prints nothing.
      if (eHTML.iNumOfUnbalanced == 1) {
        //Only one
        sLineToPrint = AnalysisRenderingToolbox.getCodeTemplate("~5eE3zx0OBXL0[XXX exchange isn't well managed]", megaRoot) + " (" + sPercentOfUnbalanced + "%).";
        sLineToPrint = sLineToPrint.replace("XXX", sNumOfUnbalanced);
        txtLine = new aspose.pdf.Text(sLineToPrint);
        omoLastSection.getParagraphs().add(txtLine);
      } else {
        if (eHTML.iNumOfUnbalanced > 1) {
          //Multiple objects
          sLineToPrint = AnalysisRenderingToolbox.getCodeTemplate("~TgE3pu0OBjB0[XXX exchanges aren't well balanced]", megaRoot) + " (" + sPercentOfUnbalanced + "%).";
          sLineToPrint = sLineToPrint.replace("XXX", sNumOfUnbalanced);
          txtLine = new aspose.pdf.Text(sLineToPrint);
          omoLastSection.getParagraphs().add(txtLine);
        }
      }
    }
  }


  /**
   * Writes a bold title and then eleven entries: six icon-and-text pairs for the balance states, a
   * blank line, and four pairs for the black exchange icons that WriteExchangeCollection uses in
   * the table rows. Each icon name is resolved to a resource URL through the configuration object.
   */
  private void WriteLegend(Section omoSection, MegaRoot megaRoot, MegaCOMObject omoConfig) {
    aspose.pdf.Text titleLegend;
    titleLegend = new aspose.pdf.Text(AnalysisRenderingToolbox.getCodeTemplate("~1hDuCgEo8HN3[Legend]", megaRoot));
    // Bolds only the first text segment; the title Text is built from a single string, so that
    // segment holds the whole title.
    titleLegend.getSegments().get_Item(0).getTextInfo().isTrueTypeFontBold(true);
    omoSection.getParagraphs().add(titleLegend);
    String sImagePath;
    //InAround and description
    sImagePath = AnalysisRenderingToolbox.getResourceURL("InAround.gif", omoConfig, megaRoot);
    aspose.pdf.Image omoImageToAdd;
    omoImageToAdd = new aspose.pdf.Image(omoSection);
    omoImageToAdd.getImageInfo().setFile(sImagePath);
    omoSection.getParagraphs().add(omoImageToAdd);
    String sLineToPrint = AnalysisRenderingToolbox.getCodeTemplate("~RgC8j(oT9HH0[BalanceLegendInAround]", megaRoot);
    aspose.pdf.Text  txtLine = new aspose.pdf.Text(sLineToPrint);
    omoSection.getParagraphs().add(txtLine);
    //InInside and description
    sImagePath = AnalysisRenderingToolbox.getResourceURL("InInside.gif", omoConfig, megaRoot);
    omoImageToAdd = new aspose.pdf.Image(omoSection);
    omoImageToAdd.getImageInfo().setFile(sImagePath);
    omoSection.getParagraphs().add(omoImageToAdd);
    sLineToPrint = AnalysisRenderingToolbox.getCodeTemplate("~9eC8w)oT9LJ0[BalanceLegendInInside]", megaRoot);
    txtLine = new aspose.pdf.Text(sLineToPrint);
    omoSection.getParagraphs().add(txtLine);
    //InAroundAndInside and description
    sImagePath = AnalysisRenderingToolbox.getResourceURL("InAroundAndInside.gif", omoConfig, megaRoot);
    omoImageToAdd = new aspose.pdf.Image(omoSection);
    omoImageToAdd.getImageInfo().setFile(sImagePath);
    omoSection.getParagraphs().add(omoImageToAdd);
    sLineToPrint = AnalysisRenderingToolbox.getCodeTemplate("~jfC8y0pT9PL0[BalanceLegendInAroundAndInside]", megaRoot);
    txtLine = new aspose.pdf.Text(sLineToPrint);
    omoSection.getParagraphs().add(txtLine);
    //OutAround and description
    sImagePath = AnalysisRenderingToolbox.getResourceURL("OutAround.gif", omoConfig, megaRoot);
    omoImageToAdd = new aspose.pdf.Image(omoSection);
    omoImageToAdd.getImageInfo().setFile(sImagePath);
    omoSection.getParagraphs().add(omoImageToAdd);
    sLineToPrint = AnalysisRenderingToolbox.getCodeTemplate("~5hC8p1pT9TN0[BalanceLegendOutAround]", megaRoot);
    txtLine = new aspose.pdf.Text(sLineToPrint);
    omoSection.getParagraphs().add(txtLine);
    //OutInside and description
    sImagePath = AnalysisRenderingToolbox.getResourceURL("OutInside.gif", omoConfig, megaRoot);
    omoImageToAdd = new aspose.pdf.Image(omoSection);
    omoImageToAdd.getImageInfo().setFile(sImagePath);
    omoSection.getParagraphs().add(omoImageToAdd);
    sLineToPrint = AnalysisRenderingToolbox.getCodeTemplate("~NeC8a2pT9XP0[BalanceLegendOutInside]", megaRoot);
    txtLine = new aspose.pdf.Text(sLineToPrint);
    omoSection.getParagraphs().add(txtLine);
    //OutAroundAndInside and description
    sImagePath = AnalysisRenderingToolbox.getResourceURL("OutAroundAndInside.gif", omoConfig, megaRoot);
    omoImageToAdd = new aspose.pdf.Image(omoSection);
    omoImageToAdd.getImageInfo().setFile(sImagePath);
    omoSection.getParagraphs().add(omoImageToAdd);
    sLineToPrint = AnalysisRenderingToolbox.getCodeTemplate("~0gC8i3pT9bR0[BalanceLegendOutInsideAndAround]", megaRoot);
    txtLine = new aspose.pdf.Text(sLineToPrint);
    omoSection.getParagraphs().add(txtLine);
    //Empty line
    txtLine = new aspose.pdf.Text("&nbsp;");
    omoSection.getParagraphs().add(txtLine);
    //InAround image black
    sImagePath = AnalysisRenderingToolbox.getResourceURL("InAroundBlack.gif", omoConfig, megaRoot);
    omoImageToAdd = new aspose.pdf.Image(omoSection);
    omoImageToAdd.getImageInfo().setFile(sImagePath);
    omoSection.getParagraphs().add(omoImageToAdd);
    sLineToPrint = AnalysisRenderingToolbox.getCodeTemplate("~ZgC8j7pT9fT0[BalanceLegendInAroundExchange]", megaRoot);
    txtLine = new aspose.pdf.Text(sLineToPrint);
    omoSection.getParagraphs().add(txtLine);
    //InInside image black
    sImagePath = AnalysisRenderingToolbox.getResourceURL("InInsideBlack.gif", omoConfig, megaRoot);
    omoImageToAdd = new aspose.pdf.Image(omoSection);
    omoImageToAdd.getImageInfo().setFile(sImagePath);
    omoSection.getParagraphs().add(omoImageToAdd);
    sLineToPrint = AnalysisRenderingToolbox.getCodeTemplate("~DeC8r8pT9jV0[BalanceLegendInInsideExchange]", megaRoot);
    txtLine = new aspose.pdf.Text(sLineToPrint);
    omoSection.getParagraphs().add(txtLine);
    //OutAround image black
    sImagePath = AnalysisRenderingToolbox.getResourceURL("OutAroundBlack.gif", omoConfig, megaRoot);
    omoImageToAdd = new aspose.pdf.Image(omoSection);
    omoImageToAdd.getImageInfo().setFile(sImagePath);
    omoSection.getParagraphs().add(omoImageToAdd);
    sLineToPrint = AnalysisRenderingToolbox.getCodeTemplate("~ffC8l9pT9nX0[BalanceLegendOutAroundExchange]", megaRoot);
    txtLine = new aspose.pdf.Text(sLineToPrint);
    omoSection.getParagraphs().add(txtLine);
    //OutInside image black
    sImagePath = AnalysisRenderingToolbox.getResourceURL("OutInsideBlack.gif", omoConfig, megaRoot);
    omoImageToAdd = new aspose.pdf.Image(omoSection);
    omoImageToAdd.getImageInfo().setFile(sImagePath);
    omoSection.getParagraphs().add(omoImageToAdd);
    sLineToPrint = AnalysisRenderingToolbox.getCodeTemplate("~5hC8gApT9rZ0[BalanceLegendOutInsideExchange]", megaRoot);
    txtLine = new aspose.pdf.Text(sLineToPrint);
    omoSection.getParagraphs().add(txtLine);
  }

}
