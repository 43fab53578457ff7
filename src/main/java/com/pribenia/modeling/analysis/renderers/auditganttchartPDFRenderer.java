/*
 * Renders an audit Gantt chart into a PDF for a one-dimension dataset. Generate sorts the
 * dimension's items: audit, test and compliance objects join a selection, an audit plan and a
 * calendar period are remembered, and text items supply the window's begin date (earlier items)
 * and end date (last item). A missing date falls back to the calendar period and then to the audit
 * plan. With both dates and a plan, an auditganttchartHTMLRenderer fills a DOM document with the
 * dated audits that overlap the window, sorted by start, plus the incomplete ones.
 * AuditGanttChartDirector turns that document into an image file placed in a new PDF section.
 * Every other outcome writes a one-line text section instead.
 */
package com.pribenia.modeling.analysis.renderers;

import aspose.pdf.Image;
import aspose.pdf.Pdf;
import aspose.pdf.Section;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import com.sun.org.apache.xerces.internal.dom.DOMImplementationImpl;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;

public class auditganttchartPDFRenderer implements ViewRenderer
{
	/**
	 * Identifiers are passed to the repository API for class checks and property reads.
	 */
	private static final String rShortName = "~Z20000000D60[Short Name]";
	private static final String rAudit = "~BZm3mymxErmA[Audit]", rTest = "~(utMDzb0HD)S[Test]", rCompliance = "~CqbIOqavHXNK[Compliance Test]", rAuditPlan = "~usZlH4CqF5y2[Audit Plan]",
					rCalendarPeriod = "~sDOL2aLyFfPQ[Calendar Period]", rAuditStartDate = "~KrQLvNAyEP1O[Audit Planned Begin Date]", rAuditEndDate = "~8rQLcSAyEjDO[Audit Planned End Date] ",
					rAuditPlanStartDate = "~9p2YE2TyFHoK[Audit Plan Begin Date]", rAuditPlanEndDate = "~Fm2YT2TyFjrK[Audit Plan End Date]", rCalendarPeriodStartDate = "~8EOLljLyFjpQ[Calendar Period Begin Date]", 
					rCalendarPeriodEndDate = "~9FOLwjLyF5tQ[Calendar Period End Date]";
	
	/**
	 * Holds the audits kept for the chart; it is filled and sorted inside Generate.
	 */
	private List<MegaObject> lAuditForGantt = new ArrayList<>();
	/**
	 * A null bound counts as open, and ranges that only touch count as overlapping. For example, a
	 * range ending on the 10th overlaps one starting on the 10th.
	 */
	private static boolean dateRangesAreOverlaping(Date firstStartDate, Date firstEndDate,  Date secondStartDate,  Date secondEndDate)
	{
		return (firstEndDate  == null || secondStartDate == null || firstEndDate.after(secondStartDate) || firstEndDate.equals(secondStartDate))
				&& (firstStartDate == null || secondEndDate == null || firstStartDate.before(secondEndDate) || firstStartDate.equals(secondEndDate));
	}
	
	/**
	 * pPDF must be a Pdf. Returns true for every one-dimension dataset, even when only a message
	 * is written, and false otherwise.
	 */
	public boolean Generate(java.lang.Object pPDF, ReportContent pReportContent, Item pViewItem, MegaCOMObject pContextObject, Object pContextObjectList, MegaRoot root)
	{
		if (pViewItem instanceof View)
		{
			View lView = (View)pViewItem;
			Dataset lData = pReportContent.getDataset(lView.getDatasetId());
			int lDimCount = lData.getDimensionCount();

			if (lDimCount==1)
			{
				short genMode = AnalysisRenderingToolbox.getGenerationMode(pContextObject);
				Dimension lDimRow = lData.getDimension(0);
				int lRow = lDimRow.getItemCount();
				Text lItem;
				MegaObject tempObj, auditPlan = null, calendarPeriod = null;
				Date beginDate = null, endDate = null, auditBeginDate = null, auditEndDate = null;
				
				// The HTML renderer fills this empty document before the chart director reads it.
				Document doc = DOMImplementationImpl.getDOMImplementation().createDocument(null, null, null);
				
				// Both formats use the same day pattern. dfServer turns an internal date value
				// into text that sdf parses back, which truncates the value to midnight.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
				DateFormat dfServer = new SimpleDateFormat("yyyy/MM/dd");

				// mcSelectedElement collects the audits, tests and compliance tests found in the
				// dimension. mIncompleteAudits comes from a selection on the audit class and later
				// also receives selected items that lack dates.
				MegaCollection mcSelectedElement = root.getSelection("", new Object[]{rShortName}), mIncompleteAudits = root.getSelection("~BZm3mymxErmA[Audit]", new Object[]{rShortName});

				//keep selected Objects or dates
				for (int i=0; i<lRow; i++)
				{	
					if (lDimRow.getItem(i) instanceof MegaObjectProperty)
					{
						tempObj = root.getObjectFromID(((MegaObjectProperty)lDimRow.getItem(i)).getObject());
	
						if (!tempObj.getClassObject().sameID(rAudit) && !tempObj.getClassObject().sameID(rTest) && !tempObj.getClassObject().sameID(rCompliance))
						{
							if (tempObj.getClassObject().sameID(rAuditPlan)) 
								auditPlan = tempObj;
							else if (tempObj.getClassObject().sameID(rCalendarPeriod)) 
								calendarPeriod = tempObj;
						}
						else
							mcSelectedElement.insert(tempObj);
					}
					else if (lDimRow.getItem(i) instanceof Text)
					{
	
						try 
						{
							// Every text item before the last overwrites beginDate, and the last
							// one sets endDate. With three text items the second is the begin date
							// and the third the end date. Empty text leaves the date null so the
							// fallback below applies.
							if (i < lRow-1)
							{
								lItem = (Text)lDimRow.getItem(i);
								if (!lItem.getText().isEmpty())
									beginDate = sdf.parse(lItem.getText());
							}
							else
							{
								lItem = (Text)lDimRow.getItem(i);
								if (!lItem.getText().isEmpty())
									endDate = sdf.parse(lItem.getText());
							}
						} 
						catch (ParseException e) 
						{
							ErrorLogFormater lErrorLogFormater = new ErrorLogFormater();
						    lErrorLogFormater.openSession(root);
						    lErrorLogFormater.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Generate");
						    lErrorLogFormater.logMessage("Analysis generation failed: Inserted Dates don't match");
						    lErrorLogFormater.logError(e);
						    lErrorLogFormater.closeSession();
						}
					}
				}
				
				//fall back on the calendar period or audit plan dates
				try
				{
					// The calendar period's date wins when its display value is non-empty.
					// Otherwise the plan's internal value is formatted and reparsed, or its raw
					// property text is parsed when the display value is empty.
					if (beginDate == null) 
					{
						if (calendarPeriod != null && !calendarPeriod.getProp(rCalendarPeriodStartDate,"display").equals("")) 
							beginDate = sdf.parse(calendarPeriod.getProp(rCalendarPeriodStartDate));
						else if (auditPlan != null)
						{					
							if (!auditPlan.getProp(rAuditPlanStartDate, "display").equals("")) 
								beginDate = sdf.parse(dfServer.format((Object) auditPlan.getProp(rAuditPlanStartDate, "internal")));
							else
								beginDate = sdf.parse(auditPlan.getProp(rAuditPlanStartDate));
						}
					}
					
					if (endDate == null) 
					{
						if (calendarPeriod != null && !calendarPeriod.getProp(rCalendarPeriodEndDate,"display").equals("")) 
							endDate = sdf.parse(calendarPeriod.getProp(rCalendarPeriodEndDate));
						else if (auditPlan != null)
						{					
							if (!auditPlan.getProp(rAuditPlanEndDate, "display").equals("")) 
								endDate = sdf.parse(dfServer.format((Object) auditPlan.getProp(rAuditPlanEndDate, "internal")));
							else
								endDate = sdf.parse(auditPlan.getProp(rAuditPlanEndDate));
							}
					}
				} 
				catch (ParseException e) 
				{
					ErrorLogFormater lErrorLogFormater = new ErrorLogFormater();
				    lErrorLogFormater.openSession(root);
				    lErrorLogFormater.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Generate");
				    lErrorLogFormater.logMessage("Analysis generation failed: Inserted Dates don't match");
				    lErrorLogFormater.logError(e);
				   lErrorLogFormater.closeSession();
				}
				
				// Begin date, end date and audit plan are all needed to draw; otherwise the
				// empty-chart message is written.
				if (beginDate  != null && endDate != null && auditPlan != null)
				{
					//create HTML renderer to create the basic structure of the XML
					auditganttchartHTMLRenderer auditganttchartHTMLRenderer = new auditganttchartHTMLRenderer();
					auditganttchartHTMLRenderer.createBaseXML(doc, genMode, root, beginDate, endDate, auditPlan);
					// The plan must show both dates; otherwise a message asking to enable
					// execution is written.
					if (!auditPlan.getProp(rAuditPlanEndDate, "display").equals("") && !auditPlan.getProp(rAuditPlanStartDate, "display").equals(""))
					{

						if (mcSelectedElement.size() != 0)
						{	
							//retrieve Audit objects starting and ending date
							for (int i = 1; i <= mcSelectedElement.size(); i++) 
							{
								MegaObject mcCurrentElem = mcSelectedElement.get(i);
								//Check whether the current audit have valid date
								String auditStartDisplay = mcCurrentElem.getProp(rAuditStartDate, "Display");
								String auditEndDisplay = mcCurrentElem.getProp(rAuditEndDate, "Display");
								// Audits missing either planned date skip the overlap test and are
								// listed as incomplete.
								if (!auditStartDisplay.isEmpty() && !auditEndDisplay.isEmpty())
								{
									
									try 
									{
										auditBeginDate = sdf.parse(mcCurrentElem.getProp(rAuditStartDate));
										auditEndDate = sdf.parse(mcCurrentElem.getProp(rAuditEndDate));
									} 
									catch (ParseException e) 
									{
										ErrorLogFormater lErrorLogFormater = new ErrorLogFormater();
									    lErrorLogFormater.openSession(root);
									    lErrorLogFormater.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Generate");
									    lErrorLogFormater.logMessage("Analysis generation failed: Inserted Dates don't match");
									    lErrorLogFormater.logError(e);
									    lErrorLogFormater.closeSession();
									}
									// Only audits whose planned span meets the begin-to-end window
									// are drawn.
									if (dateRangesAreOverlaping(auditBeginDate, auditEndDate, beginDate, endDate)) 
									{
										lAuditForGantt.add(mcCurrentElem);
									}
								}
								else
								{
									mIncompleteAudits.insert(mcCurrentElem);
								}
							}
							
							// Audits are ordered by parsed planned start date; a pair that fails
							// to parse compares as equal.
							Collections.sort(lAuditForGantt, new Comparator<MegaObject>() {
								
								public int compare(MegaObject firstAudit, MegaObject secondAudit) {
									
									try {
										return sdf.parse(firstAudit.getProp(rAuditStartDate)).compareTo(sdf.parse(secondAudit.getProp(rAuditStartDate)));
									} catch (ParseException e) {
										return 0;
									}
								}
							});
							
							for (int i = 0; i < lAuditForGantt.size(); i++) {
	
								auditganttchartHTMLRenderer.addAudit(doc, lAuditForGantt.get(i));
								
							}
							
							for (int i = 1; i <= mIncompleteAudits.size(); i++) 
							{
								// Incomplete audits are drawn across the plan's internal begin and
								// end values, cast to Date.
								auditganttchartHTMLRenderer.addIncompleteAudit(doc, mIncompleteAudits.get(i), (Date) auditPlan.getProp(rAuditPlanStartDate, "Internal"), (Date) auditPlan.getProp(rAuditPlanEndDate, "Internal"));
							}
														
							//Call the render class to get the XML processed with the Gant Chart to be generated
							AuditGanttChartDirector auditgantt =  new AuditGanttChartDirector(doc, root, pContextObject);
							String gantPath = auditgantt.generateChart();
							
							//Path to the generated chart
					        File image = new File(gantPath);
					        
					        // The file is deleted only when the JVM exits, so it stays on disk for
					        // the PDF, which receives its path rather than its contents.
					        image.deleteOnExit();
					        
							// Add a section into the pages collection of the document
							Pdf pdf = (Pdf)pPDF;
							Section sec1 = pdf.getSections().add();
							// The section continues on the current page instead of starting a new
							// one.
							sec1.isNewPage(false);

							// Create an image object
							Image image1 = new Image(sec1);

							// Add image title
							String lChartTitle = AnalysisRenderingToolbox.getCodeTemplate(lData.getCodeTemplateID(), root);
							// With no code template or an empty one, the dataset's title item text
							// becomes the image title.
							if (lChartTitle==null || lChartTitle.length()==0)
								lChartTitle = AnalysisRenderingToolbox.getItemText(lData.getTitleItem(), root);
							image1.getImageInfo().setTitle(lChartTitle);

							// Set image width
							image1.getImageInfo().setFixWidth(400);

							// Add image into paragraphs collection of the section
							sec1.getParagraphs().add(image1);

							// Add a image file into the image object
							image1.getImageInfo().setFile(image.getAbsolutePath());		
						}
						else
						{
							// Add a section into the pages collection of the document
							Pdf pdf = (Pdf) pPDF;
							// No audits, tests or compliance tests were selected, so the
							// empty-chart text replaces the image.
							Section sec1 = pdf.getSections().add();
							sec1.isNewPage(false);
	
							// Create the text object
							aspose.pdf.Text text1 = new aspose.pdf.Text();

							text1 = new aspose.pdf.Text(AnalysisRenderingToolbox.getCodeTemplate("~NAgBA(INDr)P[The Gantt Chart is empty.]", root));
							
							// Add the text object into the paragraphs collection of the section
							sec1.getParagraphs().add(text1);
							
						}
					}
					else
					{
						
						// Add a section into the pages collection of the document
						Pdf pdf = (Pdf) pPDF;
						// The plan lacks a displayed begin or end date.
						Section sec1 = pdf.getSections().add();
						sec1.isNewPage(false);
						
						// Create the text object
						aspose.pdf.Text text1 = new aspose.pdf.Text();
						
						text1 = new aspose.pdf.Text(AnalysisRenderingToolbox.getCodeTemplate("~6XrPNX6mGbuB[Enable Execution of Audit Gantt.]", root));
						
						// Add the text object into the paragraphs collection of the section
						sec1.getParagraphs().add(text1);
						
					}
				}
				else
				{
					// Add a section into the pages collection of the document
					Pdf pdf = (Pdf) pPDF;
					Section sec1 = pdf.getSections().add();
					sec1.isNewPage(false);
					
					// Create the text object
					aspose.pdf.Text text1 = new aspose.pdf.Text();
					
					text1 = new aspose.pdf.Text(AnalysisRenderingToolbox.getCodeTemplate("~NAgBA(INDr)P[The Gantt Chart is empty.]", root));
					
					// Add the text object into the paragraphs collection of the section
					sec1.getParagraphs().add(text1);
					
				}
				// A message section counts as a successful render.
				return true;
			}
			return false;
		}
		return false;
	}
}
