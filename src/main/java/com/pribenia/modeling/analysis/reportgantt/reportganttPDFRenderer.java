/*
 * Renders a view into a PDF document as one Gantt chart per plan object. The view's dataset
 * supplies the data: dimension 0 holds the plans, the first item of dimension 1 is the extraction
 * path, and an optional dimension 2 holds time periods. For each plan, the HTML renderer builds a
 * fresh base XML document and fills it with buildGanttReport. The PDF then gets a section with the
 * plan's short name, followed by either a chart image from ReportGanttChartDirector or an
 * empty-chart message. Returns false only for a non-View item or a dataset with fewer than two
 * dimensions.
 */
package com.pribenia.modeling.analysis.reportgantt;

import aspose.pdf.Image;
import aspose.pdf.Pdf;
import aspose.pdf.Section;
import aspose.pdf.Text;

import com.pribenia.extraction.ExtractionPath;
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
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;

public class reportganttPDFRenderer implements ViewRenderer {

	@Override
	public boolean Generate(Object pdfDoc, ReportContent report, Item view,
			MegaCOMObject theContext, Object additionalContent, MegaRoot oRoot) {
		
		// Returning false here adds nothing to the PDF. This happens for items that are not views
		// and for datasets lacking the plan and path dimensions.
		if (!(view instanceof View)) return false;
		
		Dataset oData = report.getDataset(((View)view).getDatasetId());
		if (oData.getDimensionCount() < 2) return false;
		
		//get the target mode;
		short nTargetMode = AnalysisRenderingToolbox.getGenerationMode(theContext);
		
		//instantiate the GPP renderer "for real";
		reportganttHTMLRenderer oReportganttHTMLRenderer = new reportganttHTMLRenderer();
		
		//get the selected plans and the selected time periods;
		MegaCollection cmoPlan = oRoot.getSelection("~EAi7e82o5T50[Plan d'evolution]", new Object[]{"~Z20000000D60[Short Name]"});
		MegaCollection cmoTP = null;
		
		ExtractionPath ePathRef = null;
		Dimension oDim = oData.getDimension(1);
		// Only the first item of dimension 1 is used. An empty dimension leaves ePathRef null, so
		// the method later returns true without adding anything.
		if (oDim.getItemCount() != 0) ePathRef = (ExtractionPath)oDim.getItem(0);
		Dimension oPlan = oData.getDimension(0);
		for (int k = 0, nCountK = oPlan.getItemCount(); k < nCountK; k++) {
			
			//get selected plans or keep the edition ? What if the plan is out of focus ?
			MegaObject oMO = oRoot.getObjectFromID(((MegaObjectProperty)oPlan.getItem(k)).getObject());
			
			// Objects in dimension 0 whose class is not the plan class are skipped.
			if (oMO.getClassObject().sameID("~EAi7e82o5T50[Plan d'evolution]")) cmoPlan.insert(oMO);
		}
		
		// With exactly three dimensions, every object of dimension 2 goes into the time-period
		// collection, with no class check like the one applied to plans.
		if (oData.getDimensionCount() == 3) {
			
			cmoTP = oRoot.getSelection("", new Object[]{});
			oPlan = oData.getDimension(2);
			for (int k = 0, nCountK = oPlan.getItemCount(); k < nCountK; k++) {
				
				//get selected time period or keep the edition ? What if the time period is out of scope ?
				MegaObject oMO = oRoot.getObjectFromID(((MegaObjectProperty)oPlan.getItem(k)).getObject());
				cmoTP.insert(oMO);
			}
		}
		else cmoTP = oRoot.getSelection("", new Object[]{});
		
		//if the there is no selected plan, just return;
		if (cmoPlan.size() == 0 || null == ePathRef) return true;
		
		Iterator iPlans = cmoPlan.iterator();
		while (iPlans.hasNext()) {
			
			//Creating baseXML
			MegaObject oMealofData = (MegaObject)iPlans.next();
			
			// The current plan goes into its own collection, so each call to buildGanttReport
			// works on this plan alone.
			MegaCollection cmoOneMealofData = oRoot.getSelection("", new Object[]{});
			cmoOneMealofData.insert(oMealofData);
			
			// Each plan gets a new document, so one plan's chart data never carries into the next.
			// createBaseXML prepares the document before buildGanttReport fills it.
			Document docBaseXML = DOMImplementationImpl.getDOMImplementation().createDocument(null, null, null);
            oReportganttHTMLRenderer.createBaseXML(docBaseXML, nTargetMode, oRoot);
			
			
            boolean bDisplay = oReportganttHTMLRenderer.buildGanttReport(true, view, docBaseXML, oRoot, 
    				cmoOneMealofData, ePathRef, new ArrayList<String>(), cmoTP);
            
			// isNewPage(false) lets the title and chart continue on the current page instead of
			// starting a new one.
			Section sectionAjouter = ((Pdf)pdfDoc).getSections().add();
			sectionAjouter.isNewPage(false);
			

			Text t = new Text(oMealofData.getProp("~Z20000000D60[Short Name]"));
			sectionAjouter.getParagraphs().add(t);
			
			// The result of buildGanttReport decides whether this plan gets a chart image or the
			// empty-chart message.
			if (bDisplay) {
				
				ReportGanttChartDirector oRGCD = new ReportGanttChartDirector(docBaseXML, oRoot, theContext);
				
				String sFile = oRGCD.generateChart();
				
				File f = new File (sFile);
				// The generated chart file is deleted only when the JVM exits, because the image
				// below refers to it by its absolute path.
				f.deleteOnExit();
				
		        sectionAjouter = ((Pdf)pdfDoc).getSections().add();
				sectionAjouter.isNewPage(false);
		        
				Image img = new Image(sectionAjouter);
				
				String sTemplate = AnalysisRenderingToolbox.getCodeTemplate(oData.getCodeTemplateID(), oRoot);
				
				// If the code template is null or empty, the dataset's title item text is used
				// instead; either way the result becomes the image title.
				if (null == sTemplate || sTemplate.length() == 0) sTemplate = AnalysisRenderingToolbox.getItemText(oData.getTitleItem(), oRoot);
		        
				img.getImageInfo().setTitle(sTemplate);
				img.getImageInfo().setFixWidth(400F);
				
		        sectionAjouter.getParagraphs().add(img);
		        
		        img.getImageInfo().setFile(f.getAbsolutePath());
			}
			else {
				
				sectionAjouter = ((Pdf)pdfDoc).getSections().add();
				sectionAjouter.isNewPage(false);
				
				// The message text comes from a code template looked up by its identifier.
				Text t2 = new Text(AnalysisRenderingToolbox.getCodeTemplate("~NAgBA(INDr)P[The Gantt Chart is empty.]", oRoot));
				sectionAjouter.getParagraphs().add(t2);
			}
		}
		
		return true;
	}

}
