/*
 * Renders a three-dimensional view dataset into PDF sections: a heading section for each plan
 * object (an object whose class matches sClassMetaID), then one section per caption date listing
 * that plan's items whose time interval covers the date, with a state label. Generate reads the
 * objects from dimension 0, an extraction path from dimension 1 and the dates from dimension 2. It
 * then hands them to reportganttHTMLRenderer.buildGanttReport, whose ObjectInTimeInterval list the
 * date loops filter. The interval bounds are compared as strings made by
 * convertDateToDDMMYYYYString.
 */
package com.pribenia.modeling.analysis.reportgantt;

import aspose.pdf.BorderInfo;
import aspose.pdf.Cell;
import aspose.pdf.Color;
import aspose.pdf.MarginInfo;
import aspose.pdf.Paragraph;
import aspose.pdf.Pdf;
import aspose.pdf.Row;
import aspose.pdf.Section;
import aspose.pdf.Table;
import aspose.pdf.Text;

import com.pribenia.extraction.ExtractionPath;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.reportgantt.reportganttHTMLRenderer.State;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.sun.org.apache.xerces.internal.dom.DOMImplementationImpl;

import org.w3c.dom.Document;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class snapshotPDFRenderer implements ViewRenderer
{
	/**
	 * Returns false unless item is a View whose dataset has exactly three dimensions. In that case
	 * it returns true even when nothing is written because there are no plans or no dates. output
	 * is cast to Pdf only inside the export block.
	 */
	@Override
	public boolean Generate(Object output, ReportContent oReportContent, Item item, MegaCOMObject oG, Object MOD, MegaRoot oRoot)
	{
		// is item a view?
		if(item instanceof View)
		{
			Dataset viewDataset = oReportContent.getDataset(((View)item).getDatasetId());
			// check dimension count
			if(viewDataset.getDimensionCount() == 3) 
			{
				MegaCollection colPlan = null;
				String sClassMetaID = "~EAi7e82o5T50[Plan d'evolution]";
				String sColumnID = "~Z20000000D60[Short Name]";
				Object sCollection[] = {sColumnID};
				// The selection built from sClassMetaID and the Short Name column is the
				// collection that the matching objects from dimension 0 are inserted into below.
				colPlan = oRoot.getSelection(sClassMetaID, sCollection);
				
				List vCaptionDate = new ArrayList();
				Dimension CaptionDateDimension = viewDataset.getDimension(2);
				if(CaptionDateDimension.getItemCount() != 0){
					for (int j = 0; j < CaptionDateDimension.getItemCount(); j++){
						// Each item of dimension 2 must be a Value wrapping a Date, otherwise the
						// casts throw ClassCastException.
						vCaptionDate.add((Date)((Value)CaptionDateDimension.getItem(j)).getValue());
					}
					
				}
				
				ExtractionPath oExtractionPath = null;
				Dimension oXPathDimension = viewDataset.getDimension(1);
				// Only the first item of dimension 1 is used, and the path stays null when that
				// dimension is empty.
				if(oXPathDimension.getItemCount() != 0)
					oExtractionPath = (ExtractionPath)oXPathDimension.getItem(0);
				
				Dimension oObjectsDimension = viewDataset.getDimension(0);
				int dimItems = oObjectsDimension.getItemCount();
				for(int i=0; i<dimItems; i++)
				{
					MegaObjectProperty oObjectProp = (MegaObjectProperty)oObjectsDimension.getItem(i);
					String sObjectID = oObjectProp.getObject();
					MegaObject oObject = oRoot.getObjectFromID(sObjectID);
					// Objects of any other class are skipped, so only plan objects reach
					// buildGanttReport and the per-plan loop.
					if(oObject.getClassObject().sameID(sClassMetaID)){
						colPlan.insert(oObject);
					}
				}
				
				
				//Start for export pdf
				reportganttHTMLRenderer oFullGantt = new reportganttHTMLRenderer();
				// With no plans or no dates nothing is added to the PDF, yet Generate still
				// returns true.
				if(colPlan.size() !=0 && vCaptionDate.size() != 0)
				{
					//----------- Compute List of Queues enriched with TimeInterval
					List vQueueToExport = new ArrayList();
					// An empty DOM document is created only to satisfy buildGanttReport, which is
					// also expected to fill vQueueToExport with ObjectInTimeInterval entries.
					Document doc = 	DOMImplementationImpl.getDOMImplementation().createDocument(null, null, null);
					oFullGantt.buildGanttReport(false, item, doc, oRoot, colPlan, oExtractionPath, vQueueToExport,oRoot.getSelection("", new Object[]{}));
					
					for(Iterator it = colPlan.iterator(); it.hasNext();)
					{
						MegaObject oEvolutionPlan = (MegaObject)it.next();
						
						Section section = ((Pdf)output).getSections().add();

						// isNewPage(false) keeps the plan heading on the current page instead of
						// forcing a page break.
						section.isNewPage(false);
						
						section.getParagraphs().add(AnalysisRenderingToolbox.getMegaObjectPDFParagraph(oEvolutionPlan.megaField(),"~Z20000000D60[Short Name]",null,oRoot,true,oG));
						section.getParagraphs().add(new Text("&nbsp;"));
						
						for(int i=0 ; i<vCaptionDate.size() ; i++)
						{
							Date d = (Date)vCaptionDate.get(i);
							// sDate in dd/MM/yyyy form is what gets compared with the interval
							// bounds, while the visible heading below uses the locale's short date
							// format.
							String sDate = convertDateToDDMMYYYYString(d);
							
							Section sectDate = ((Pdf)output).getSections().add();
							// The cast assumes the default locale's short DateFormat is a
							// SimpleDateFormat.
							SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT);
							sectDate.getParagraphs().add(new Text(sdf.format(d)));
							
							sectDate.getParagraphs().add(new Text("&nbsp;"));
							sectDate.getParagraphs().add(new Text("&nbsp;"));
							
							// Acts as a flag that becomes 1 once any data row is added, and so
							// decides between printing the table and printing the placeholder
							// text.
							int state = 0;
							
							sectDate.isNewPage(false);
							
							//TAble Informations
							Table export = new Table();
							export.setColumnAdjustment(1);
							export.setDefaultCellBorder(new BorderInfo(15,1f));
							// The header row is repeated when the table spans pages, and
							// isBroken(false) keeps a row from being split across a page boundary.
							export.isFirstRowRepeated(true);
							MarginInfo margin = new MarginInfo();
				    		margin.setBottom(3F);
				    		margin.setTop(3F);
				    		margin.setLeft(3F);
				    		margin.setRight(3F);
				    		export.setDefaultCellPadding(margin);
							
							//Header data
							int gris = 220;
							
				    		Color cBack = new Color(gris,gris,gris);
				    		Row r = export.getRows().add();
				    		r.isBroken(false);
							
							Paragraph pItem = AnalysisRenderingToolbox.getItemPDFParagraph(new com.pribenia.modeling.analysis.content.Text("~t(0y33VPED)N[Item]",true), oRoot, oG);
							Cell cab1 = r.getCells().add();
				    		cab1.getParagraphs().add(pItem);
				    		cab1.setBackgroundColor(cBack);
							
							
				    		Paragraph pState = AnalysisRenderingToolbox.getItemPDFParagraph(new com.pribenia.modeling.analysis.content.Text("~ly0yL2VPEbvN[State]",true), oRoot, oG);
				    		Cell cab2 = r.getCells().add();
							cab2.getParagraphs().add(pState);
							cab2.setBackgroundColor(cBack);
							
							for(int j=0 ; j<vQueueToExport.size() ; j++){
								
								// An entry gets a row only if it belongs to the current plan, has
								// m_bConsider set, satisfies start <= sDate <= end with both ends
								// inclusive through isDateEqual, and has a state other than
								// unknown. For example, an interval from 01/01/2020 to 31/12/2020
								// is listed under the caption dates 01/01/2020, 15/06/2020 and
								// 31/12/2020.
								if (((ObjectInTimeInterval) vQueueToExport.get(j)).getMasterPlan().sameID(oEvolutionPlan.getID()))
								if (((ObjectInTimeInterval) vQueueToExport.get(j)).m_bConsider)
								{
									if(oFullGantt.isDateEqual(((ObjectInTimeInterval) vQueueToExport.get(j)).m_sStartDate,sDate) || oFullGantt.isDateBefore(((ObjectInTimeInterval) vQueueToExport.get(j)).m_sStartDate,sDate)){
										if(oFullGantt.isDateEqual(((ObjectInTimeInterval) vQueueToExport.get(j)).m_sEndDate,sDate) || oFullGantt.isDateBefore(sDate,((ObjectInTimeInterval) vQueueToExport.get(j)).m_sEndDate)){
											if(!((ObjectInTimeInterval) vQueueToExport.get(j)).m_sState.equals(State.unknown)){
												//Item ID
												Row row = export.getRows().add();
												row.isBroken(false);
												state = 1;
												Cell cab3 = row.getCells().add();
												cab3.getParagraphs().add(AnalysisRenderingToolbox.getMegaObjectPDFParagraph(((ObjectInTimeInterval) vQueueToExport.get(j)).m_oObject.megaField(),"~Z20000000D60[Short Name]",null,oRoot,true,oG));
								    			
												//Color product - preparation - retirement
												MegaObject oMegaColor = null;
												
												//ColorState
												if(((ObjectInTimeInterval) vQueueToExport.get(j)).m_sState.equals(State.production) || ((ObjectInTimeInterval) vQueueToExport.get(j)).m_sState.equals(State.maintenance))
											    	oMegaColor = oRoot.getObjectFromID("~FrZxkvJH9D(1[Production]");
												else{
											        if(((ObjectInTimeInterval) vQueueToExport.get(j)).m_sState.equals(State.preparation))
											        	oMegaColor = oRoot.getObjectFromID("~MqZxJvJH9Ly1[Preparation]");
											        else
											        	if(((ObjectInTimeInterval) vQueueToExport.get(j)).m_sState.equals(State.retirement))
											        		oMegaColor = oRoot.getObjectFromID("~arZxsvJH91)1[Retirement]");
												}
												
												
												if(oMegaColor != null){
													Cell cab4 = row.getCells().add();
													// The state cell shows the Short Name property of
													// the chosen label object.
													cab4.getParagraphs().add(new Text(oMegaColor.getProp("~Z20000000D60[Short Name]")));
												}
											}
										}
									}
								}
							}
							// When no entry matched this date, the text of the nothing-to-show
							// code template replaces the table.
							if(state == 1)
								sectDate.getParagraphs().add(export);
							else{
								sectDate.getParagraphs().add(new Text(AnalysisRenderingToolbox.getCodeTemplate("~N9CSo6Ng8510[nothing to show]", oRoot)));
							}
							sectDate.getParagraphs().add(new Text("&nbsp;"));
						}
						
					}
	
				}
				return true;
			}
			return false;
		}
			
		return false;
	}
	
	/**
	 * The Calendar round trip keeps the same instant, and the formatter uses the default time
	 * zone, so 5 March 2021 becomes "05/03/2021". A null date throws NullPointerException in
	 * setTime.
	 */
	public String convertDateToDDMMYYYYString(Date date) {
		String retDate = "";

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// convert from Date to String
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		retDate = formatter.format(cal.getTime());

		return retDate;
	}
	
}
