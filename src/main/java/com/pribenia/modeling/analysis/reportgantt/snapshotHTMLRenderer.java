/*
 * Renders an HTML snapshot of evolution plans from a view whose dataset has three dimensions:
 * dimension 0 holds the objects, dimension 1 an extraction path and dimension 2 the caption dates.
 * The plan objects are collected into a selection and passed to reportganttHTMLRenderer, which
 * fills a list of ObjectInTimeInterval entries. For each plan and each caption date, a heading is
 * written, followed by a table of the entries active on that date with a state label, or a
 * "nothing to show" template when none apply. All HTML is appended to the StringBuffer passed as
 * output, between getShowHideStart and getShowHideEnd.
 */
package com.pribenia.modeling.analysis.reportgantt;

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

public class snapshotHTMLRenderer implements ViewRenderer
{
	/**
	 * Returns true only when item is a View whose dataset has exactly three dimensions; any other
	 * item or dimension count returns false and writes nothing. The casts assume dimension 0 holds
	 * MegaObjectProperty items, dimension 1 an ExtractionPath and dimension 2 Value items wrapping
	 * Dates.
	 */
	@Override
	public boolean Generate(Object output, ReportContent oReportContent, Item item, MegaCOMObject oG, Object MOD, MegaRoot oRoot)
	{
		// Is item a view?
		if(item instanceof View)
		{
			Dataset viewDataset = oReportContent.getDataset(((View)item).getDatasetId());
			//Check dimension count
			if(viewDataset.getDimensionCount() == 3) 
			{
				MegaCollection colPlan = null;
				String sClassMetaID = "~EAi7e82o5T50[Plan d'evolution]";
				String sColumnID = "~Z20000000D60[Short Name]";
				Object sCollection[] = {sColumnID};
				// The selection starts from the plan class and its short-name column; objects from
				// dimension 0 of that class are inserted into it further down.
				colPlan = oRoot.getSelection(sClassMetaID, sCollection);
				
				List vCaptionDate = new ArrayList();
				Dimension CaptionDateDimension = viewDataset.getDimension(2);
				if(CaptionDateDimension.getItemCount() != 0){
					for (int j = 0; j < CaptionDateDimension.getItemCount(); j++){
						// Caption dates keep the dimension's order, and the per-date tables are
						// written in that same order.
						vCaptionDate.add((Date)((Value)CaptionDateDimension.getItem(j)).getValue());
					}
					
				}
				
				ExtractionPath oExtractionPath = null;
				Dimension oXPathDimension = viewDataset.getDimension(1);
				// Only the first item is used; with an empty dimension oExtractionPath stays null
				// and is passed to buildGanttReport as null.
				if(oXPathDimension.getItemCount() != 0)
					oExtractionPath = (ExtractionPath)oXPathDimension.getItem(0);
				
				Dimension oObjectsDimension = viewDataset.getDimension(0);
				int dimItems = oObjectsDimension.getItemCount();
				for(int i=0; i<dimItems; i++)
				{
					MegaObjectProperty oObjectProp = (MegaObjectProperty)oObjectsDimension.getItem(i);
					String sObjectID = oObjectProp.getObject();
					MegaObject oObject = oRoot.getObjectFromID(sObjectID);
					// Only objects whose class matches sClassMetaID are added to colPlan; objects
					// of any other class are skipped.
					if(oObject.getClassObject().sameID(sClassMetaID)){
						colPlan.insert(oObject);
					}
				}
				
				//Core to compute and export
				reportganttHTMLRenderer oFullGantt = new reportganttHTMLRenderer();
				// The show/hide opening is written before any content, and getShowHideEnd closes
				// it even when no plans or dates produce tables.
				AnalysisRenderingToolbox.getShowHideStart(oRoot, (StringBuffer)output, oReportContent, (View)item, viewDataset, oG);
				
				// With no plans or no caption dates, only the empty show/hide wrapper is written.
				if(colPlan.size() !=0 && vCaptionDate.size() != 0)
				{
					//----------- Compute List of Queues enriched with TimeInterval
					List vQueueToExport = new ArrayList();
					Document doc = 	DOMImplementationImpl.getDOMImplementation().createDocument(null, null, null);
					// buildGanttReport receives a new empty DOM document and an empty selection
					// and fills vQueueToExport; its entries are read below as
					// ObjectInTimeInterval.
					oFullGantt.buildGanttReport(false, item, doc, oRoot, colPlan, oExtractionPath, vQueueToExport,oRoot.getSelection("", new Object[]{}));
					
					for(Iterator it = colPlan.iterator(); it.hasNext();)
					{
						MegaObject oEvolutionPlan = (MegaObject)it.next();
						
						
						((StringBuffer)output).append("<table>");
							((StringBuffer)output).append("<tr>");
								((StringBuffer)output).append("<td align=\"left\">");
									((StringBuffer)output).append("<b>");
									MegaObjectProperty oMegaObjectProp = new MegaObjectProperty(oEvolutionPlan.megaField(),"~Z20000000D60[Short Name]",true,null);
									((StringBuffer)output).append(AnalysisRenderingToolbox.getItemHTML(oMegaObjectProp, oRoot, oG));
									((StringBuffer)output).append("</b>");
								((StringBuffer)output).append("</td>");
							((StringBuffer)output).append("</tr>");
						((StringBuffer)output).append("</table>");
						((StringBuffer)output).append("</br>");
					
						// Each plan gets one block per caption date, so 2 plans and 3 dates give 6
						// tables.
						for(int i=0 ; i<vCaptionDate.size() ; i++)
						{
							Date d = (Date)vCaptionDate.get(i);
							// sDate is the dd/MM/yyyy form passed to the date comparisons, whereas
							// the heading below uses the locale's short format.
							String sDate = convertDateToDDMMYYYYString(d);
							
							((StringBuffer)output).append("<table>");
								((StringBuffer)output).append("<tr>");
									((StringBuffer)output).append("<td align=\"left\">");
									((StringBuffer)output).append("<b>");
									SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT);
									((StringBuffer)output).append(sdf.format(d));
									((StringBuffer)output).append("</b>");
									((StringBuffer)output).append("</td>");
								((StringBuffer)output).append("</tr>");
							((StringBuffer)output).append("</table>");
							((StringBuffer)output).append("</br>");
							
							// Set to 1 once a row is written; it decides whether the table or the
							// "nothing to show" template is emitted.
							int state = 0;
							
							// The table is built in a separate string so that it can be dropped
							// when no row qualifies.
							String export = "";
							
							export += "<table>";
								export += "<thead class=\"nae\"><tr>";
									//ITEM
									export += "<th align=\"center\" class=\"nae\">";
										export += AnalysisRenderingToolbox.getCodeTemplate("~t(0y33VPED)N[Item]", oRoot);
									export += "</th>";
									
									//ColorState
									export += "<th align=\"center\" class=\"nae\">";
										export += AnalysisRenderingToolbox.getCodeTemplate("~ly0yL2VPEbvN[State]", oRoot);
									export += "</th>";
									
								export += "</tr></thead>";
								
								export += "<tbody>";
								
								// An entry becomes a row when it belongs to this plan, m_bConsider
								// is set, its start is on or before sDate, sDate is on or before
								// its end, and its state is not unknown. For example, start
								// 01/01/2024, end 31/12/2024 and caption 15/06/2024 give a row;
								// caption 01/01/2025 does not.
								for(int j=0 ; j<vQueueToExport.size() ; j++){
									if (((ObjectInTimeInterval) vQueueToExport.get(j)).getMasterPlan().sameID(oEvolutionPlan.getID()))
										if (((ObjectInTimeInterval) vQueueToExport.get(j)).m_bConsider)
										{
											if(oFullGantt.isDateEqual(((ObjectInTimeInterval) vQueueToExport.get(j)).m_sStartDate,sDate) || oFullGantt.isDateBefore(((ObjectInTimeInterval) vQueueToExport.get(j)).m_sStartDate,sDate)){
												if(oFullGantt.isDateEqual(((ObjectInTimeInterval) vQueueToExport.get(j)).m_sEndDate,sDate) || oFullGantt.isDateBefore(sDate,((ObjectInTimeInterval) vQueueToExport.get(j)).m_sEndDate)){
													if(!((ObjectInTimeInterval) vQueueToExport.get(j)).m_sState.equals(State.unknown)){
														export += "<tr>";
													
														//ITEM
														MegaObjectProperty oMegaObjectPropA = new MegaObjectProperty(((ObjectInTimeInterval) vQueueToExport.get(j)).m_oObject.megaField(),"~Z20000000D60[Short Name]",true,null);
														export += "<td align=\"left\" class=\"nae\">";
															export += AnalysisRenderingToolbox.getItemHTML(oMegaObjectPropA, oRoot, oG);
															state = 1;
														export += "</td>";
														
														
														// Production and maintenance both map to the
														// Production label; preparation and retirement have
														// their own; any other state leaves oMegaColor null
														// and the cell empty.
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
														
														
														
														export += "<td align=\"left\" class=\"nae\">";
														if(oMegaColor != null)
															export += oMegaColor.getProp("~Z20000000D60[Short Name]");
														export += "</td>";
														
														
														export += "</tr>";
												}
											}
										}
								}
								}
								
								export += "</tbody>";
							export += "</table>";
							
							export += "</br>";
							
							// A table whose body has no rows is never written, because state stays
							// 0 unless a row was added.
							if(state == 1)
    							((StringBuffer)output).append(export);
							else{
								((StringBuffer)output).append(AnalysisRenderingToolbox.getCodeTemplate("~N9CSo6Ng8510[nothing to show]", oRoot));
								((StringBuffer)output).append("</br></br>");
							}
						}
						
					}
	
				}
				
				AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)output, (View)item);
				return true;
			}
			return false;
		}
			
		return false;
	}
	
	/**
	 * Goes through a Calendar set from the date and formats it as day/month/year with two-digit
	 * day and month, for example 5 March 2024 gives "05/03/2024". This is the string format
	 * compared against the entries' start and end dates.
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
