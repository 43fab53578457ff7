package com.pribenia.modeling.analysis.exchange;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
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
 * This class used to write the appropriate HTML code for the content of the
 * view. This HTML code will be integrated into the report to generate in HTML.
 * <br/><br/>
 * The MEGA class <code>ViewRenderer</code> is a "Generate" interface: it is
 * used to provide the ability for any renderer to generate the HTML code
 * that will be embedded into the complete HTML report.
 * <br/><br/>
 * This <code>Generate</code> method needs to generate the HTML code
 * corresponding to the content of the View (i.e. the selected objects) so that
 * this code can be embedded into the report
 * <br/><br/>
 */
public class exchangebalanceHTMLRenderer implements ViewRenderer {
	
	/** The MGR encoding for the short name */
	public final static String rShortName = "~Z20000000D60[Short Name]";
	
	/** The MGR encoding for the hexa id abs */
	public final static String rHexaIdAbs = "~H20000000550[_HexaIdAbs]";  
	
	/** Number of Exchanges correctly managed */
	int iNumOfBalanced;
	
	/** Number of Exchanges not correctly managed */
	int iNumOfUnbalanced;
	
	/**
	 * Generates the report in HTML format
	 */
	@Override
	public boolean Generate (Object xString		//output the report in HTML code
	         		,final ReportContent rcReportContent	//Content (Dataset, View)
	         		,final Item analysisView			//Analysis View
	         		,final MegaCOMObject iRenderer	// Provide identifier (see getResourceURL method)
	         		,final Object content		//unused parameter
	         		,final MegaRoot rMegaRoot)		//Root Object to access to the entire repository
	  	         
		{
		
		// Only a View whose dataset has exactly one dimension is rendered; anything else returns
		// false without writing to the buffer.
		if(analysisView instanceof View){	
			final Dataset ds = rcReportContent.getDataset(((View)analysisView).getDatasetId());
			if (ds.getDimensionCount() == 1){
				final Dimension firstDimension = ds.getDimension(0);
				final int iNumberConsideredObjects = firstDimension.getItemCount();
				// The objects behind the dataset items are inserted into this collection, which
				// BuildReportList then walks.
				final MegaCollection mcConsideredObjects = rMegaRoot.getSelection("");
				List<BalancedObject> lReporter = new ArrayList<BalancedObject>();
				
				int iIsComplete = 1;  //By default the report is complete
				int iMaxNumberConsideredObjects = ExchangeToolbox.getMaxNbObjects(rMegaRoot);
				
				//The report is just run for the numbers of objects in java's parameters.
				if(iNumberConsideredObjects > ExchangeToolbox.getMaxNbObjects(rMegaRoot)){
					// Set when the dataset holds more items than the maximum; the warning then
					// shows that maximum in place of %S%.
					iIsComplete = 0;
				}
				
				// The loop stops at the smaller of the item count and the maximum: with 150 items
				// and a maximum of 100, only the first 100 objects are inserted.
				for(int i = 0; i < iNumberConsideredObjects && i < iMaxNumberConsideredObjects; i++){
					final MegaObjectProperty op = (MegaObjectProperty) firstDimension.getItem(i);           
	                mcConsideredObjects.insert(rMegaRoot.getObjectFromID ( op.getObject() ));	                     
				}
				
				// An empty collection (no items, or a maximum of zero) still opens and closes the
				// Show/Hide section, with only the "No Exchange" text inside.
				if(mcConsideredObjects.size() != 0){
					
					//Initialization
					iNumOfBalanced = 0; 
					// The counters live on the instance and are reset here for each call.
					// BuildReportList increments them and WriteStatistics reads them, so the list
					// must be built before the statistics are written.
					iNumOfUnbalanced = 0;
					
					
					//First we extract from the computer in a list all couples of Balance Object and Decomposition.
					BuildReportList(rMegaRoot,mcConsideredObjects,lReporter);
					
					//The title of the considered carts is written in the report
					AnalysisRenderingToolbox.getShowHideStart(rMegaRoot,(StringBuffer) xString, rcReportContent, (View)analysisView,
						ds, iRenderer);
					
					//If there is at least one balanced object with exchange, then the report is made in the next lines
					boolean bExist = false;
					// An entry counts only if it holds information elements; if none does, the
					// table is replaced by the "No Exchange" text.
					for(int i=0; i<lReporter.size(); i++){
						if(lReporter.get(i).lInformationElement.size() != 0){
							bExist = true;
						}
					}
						
					if(bExist == true){		
						
						// An intro of the report is retrieved from a specific parameter, the user is able to edit it at the top of the report						
						if (!(((View)analysisView).getParameterForRenderer("Intro of Report",  "~HstyzmMmDbJC[exchangebalance]").equals("")))
						 {
							((StringBuffer) xString).append(AnalysisRenderingToolbox.getCodeTemplate(((View)analysisView).getParameterForRenderer("Intro of Report",  "~HstyzmMmDbJC[exchangebalance]"), rMegaRoot));
							
							((StringBuffer) xString).append("<br/>");
							((StringBuffer) xString).append("<br/>");							
						}
						
						//The report is not complete so a warning is written on the result.
						if(iIsComplete == 0){
							((StringBuffer) xString).append("<b>");
							((StringBuffer) xString).append("<img src=\"").append (AnalysisRenderingToolbox.getResourceURL ("risk.gif", iRenderer, rMegaRoot)+"\"/>");
							((StringBuffer) xString).append(AnalysisRenderingToolbox.getCodeTemplate("~VDdP6aMDDL90[Warning the report is not complete]",rMegaRoot).replace("%S%", String.valueOf(ExchangeToolbox.getMaxNbObjects(rMegaRoot))));
							((StringBuffer) xString).append("</b>");
							((StringBuffer) xString).append("<br/>");
						}
						
						//The statistics on the complete report are written
						((StringBuffer) xString).append(WriteStatistics(iRenderer,rMegaRoot));
						
						//The Legend of the report is written
						((StringBuffer) xString).append(WriteLegend(rMegaRoot,iRenderer));
						
						((StringBuffer) xString).append("<br/>");  
						
						
						// The header background colour depends on the generation mode
						String balanced = "DCDCDC";
						if (AnalysisRenderingToolbox.getGenerationMode (iRenderer) == AnalysisReportToolbox.cAnywhereDeliverable)
							balanced = "0054B3";
						
						// A freshly generated ID gives each table its own id, so several tables in
						// one report do not share one.
						String sString = rMegaRoot.currentEnvironment().toolkit().getStringFromID(rMegaRoot.currentEnvironment().toolkit().generateID() );
						((StringBuffer) xString).append("<table id=\"T_" + sString + "\">" + "<caption"+
						" style=background-color:#CDCDCD;\" " +
						">" +  "<b>" + AnalysisRenderingToolbox.getCodeTemplate("~AhC8xvoT9T70[BalanceTableTitle]", rMegaRoot) + "</b>"+ "</caption>");
						
						
						((StringBuffer) xString).append("<thead class=\"nae\"><tr>");
						((StringBuffer) xString).append("<th class=\"nae\" align=\"left\" bgcolor=\"#"+balanced+"\">" + AnalysisRenderingToolbox.getCodeTemplate("~6fC8FxoT9z90[Balanced Items]", rMegaRoot));
						((StringBuffer) xString).append("</th>");
								
						((StringBuffer) xString).append("<th class=\"nae\" align=\"left\" bgcolor=\"#"+balanced+"\">" + AnalysisRenderingToolbox.getCodeTemplate("~)KWyL4Gq8b10[Information Elements]", rMegaRoot));
						((StringBuffer) xString).append("</th>");
								
						((StringBuffer) xString).append("<th class=\"nae\" align=\"left\" bgcolor=\"#"+balanced+"\">" + AnalysisRenderingToolbox.getCodeTemplate("~hhC80zoT99D0[Around Exchanges]", rMegaRoot));
						((StringBuffer) xString).append("</th>");
						
						((StringBuffer) xString).append("<th class=\"nae\" align=\"left\" bgcolor=\"#"+balanced+"\">" + AnalysisRenderingToolbox.getCodeTemplate("~aeC8OzoT9DF0[Inside Exchanges]", rMegaRoot));
						((StringBuffer) xString).append("</th>");
						((StringBuffer) xString).append("</tr></thead><tbody>");
					
						int rowSpan;
						String stTemp;
						String sMultiRow;
						for(int i=0; i<lReporter.size(); i++){
							// Entries without information elements get no row, which also keeps
							// get(0) below from running on an empty list.
							if(lReporter.get(i).lInformationElement.size() != 0){

								// Computing the number of row span in the table cell
								stTemp = "";
							    // The first cell spans one row per information element, so every
							    // later row written by the inner loop carries only three cells.
							    // For 3 elements the first row has 4 cells and the next two have 3
							    // each, so changing the columns means changing both row builders.
							    rowSpan = lReporter.get(i).lInformationElement.size (); 
							    
							    // Writing the table cell row span 
							    sMultiRow = "<tr>" + "<td class=\"nae\" rowspan="+rowSpan+">";
							    
							    // Writing the Balanced Object
							    if (lReporter.get(i).omoComponent != null){
							    	// The same call is made in both branches; the second passes
							    	// null explicitly for an entry without a component.
							    	stTemp = sMultiRow + ExchangeToolbox.getStringObjAndObjBetweenBrackets(lReporter.get(i).omoBalancedObject,lReporter.get(i).omoComponent,rMegaRoot,iRenderer);
							    }else{
							    	stTemp = sMultiRow + ExchangeToolbox.getStringObjAndObjBetweenBrackets(lReporter.get(i).omoBalancedObject,null,rMegaRoot,iRenderer);
							    }
							    stTemp = stTemp + "</td>";
							    // Writing the end of the table cell and the start of next table cell
							    stTemp = stTemp + "<td class=\"nae\">";
							    							    
							    //First information element
							    InformationElement ie = lReporter.get(i).lInformationElement.get(0);
							    // rShortName makes the element show by its short name, as every
							    // item in this report does.
							    MegaObjectProperty mop = new MegaObjectProperty(ie.omoInformationElement.megaField(),rShortName, true, null);
							    // Writing the informationElement
							    stTemp = stTemp + "<img src=\"" + ExchangeToolbox.WriteInformationElement(ie.sStatus,iRenderer,rMegaRoot,true)  + "\"/>";
							    stTemp = stTemp + AnalysisRenderingToolbox.getItemHTML(mop,rMegaRoot, iRenderer);
							    
							    // Writing end table cell
							    stTemp = stTemp + "</td>";
							    stTemp = stTemp + "<td class=\"nae\">";
								
								// Writing the around exchanges
							    stTemp = stTemp + WriteExchangeCollection(ie,"around",rMegaRoot,iRenderer);
								
							    // Writing the end table cell
								stTemp = stTemp + "</td>";
								stTemp = stTemp + "<td class=\"nae\">";
								
								// Writing the inside exchanges
								stTemp = stTemp + WriteExchangeCollection(ie,"inside",rMegaRoot,iRenderer);
								stTemp = stTemp + "</td>";
							    
							    stTemp = stTemp + "</tr>";
							    
								// Writing other information element
								//For each other information element it is necessary to add a row in the table
							    for(int j=1; j<lReporter.get(i).lInformationElement.size(); j++){
							    	
									//Writing information element
								    stTemp = stTemp + "<tr>";
								    stTemp = stTemp + "<td class=\"nae\">";
								    
								    // Each further element starts a new row without a balanced
								    // object cell, since the rowspan above already covers it.
								    ie = lReporter.get(i).lInformationElement.get(j);								    
								    mop = new MegaObjectProperty(ie.omoInformationElement.megaField(),rShortName, true, null);
								    stTemp = stTemp + "<img src=\"" + ExchangeToolbox.WriteInformationElement(ie.sStatus,iRenderer,rMegaRoot,true)  + "\"/>";
								    stTemp = stTemp + AnalysisRenderingToolbox.getItemHTML(mop,rMegaRoot, iRenderer);
								    stTemp = stTemp + "</td>";
								    
								    stTemp = stTemp + "<td class=\"nae\">";
									
									// Writing the around exchanges
								    stTemp = stTemp + WriteExchangeCollection(ie,"around",rMegaRoot,iRenderer);
								    
								    //Writing the end of the table column
									stTemp = stTemp + "</td>";
									stTemp = stTemp + "<td class=\"nae\">";
									
									// Writing the inside exchanges
									stTemp = stTemp + WriteExchangeCollection(ie,"inside",rMegaRoot,iRenderer);
									stTemp = stTemp + "</td>";
								    
									stTemp = stTemp + "</tr>";
							    }
							    ((StringBuffer) xString).append(stTemp);
							}
						}
						((StringBuffer) xString).append("</tbody></table>");

					  ((StringBuffer) xString).append("<br/>"); 
	
					}else{
					    // The parameter text is written only when it is non-empty; otherwise the
					    // section stays without text.
					    if (!(((View)analysisView).getParameterForRenderer("No Exchange",  "~HstyzmMmDbJC[exchangebalance]").equals(""))) {
					    	((StringBuffer) xString).append(AnalysisRenderingToolbox.getCodeTemplate(((View)analysisView).getParameterForRenderer("No Exchange",  "~HstyzmMmDbJC[exchangebalance]"), rMegaRoot));
					    }
					}
					
					//Add the end of the section "Show/Hide"
					AnalysisRenderingToolbox.getShowHideEnd((StringBuffer) xString, (View)analysisView);
				}else{
					AnalysisRenderingToolbox.getShowHideStart(rMegaRoot,(StringBuffer) xString, rcReportContent, (View)analysisView,
							ds, iRenderer);
				    if (!(((View)analysisView).getParameterForRenderer("No Exchange",  "~HstyzmMmDbJC[exchangebalance]").equals(""))) {
				    	((StringBuffer) xString).append(AnalysisRenderingToolbox.getCodeTemplate(((View)analysisView).getParameterForRenderer("No Exchange",  "~HstyzmMmDbJC[exchangebalance]"), rMegaRoot));
				    }
				    AnalysisRenderingToolbox.getShowHideEnd((StringBuffer) xString, (View)analysisView);
				}
				// Everything was OK
				return true;
			}
		}
		// No conversion
		return false;
	}
	
	
	/**
	 * Compute the list of Balanced object
	 *
	 * @param rMegaRoot - MegaRoot
	 * @param mcConsideredObjects - the MegaCollection with all the couple
	 * @param lReporter - The list of couple BalancedObject/Decomposition updated
	 */
	public void BuildReportList(MegaRoot rMegaRoot, MegaCollection mcConsideredObjects, List<BalancedObject> lReporter){
			
			//Initialization of all the couple Balanced Object/Decomposition
			MegaCollection mcRole = null;
			// MegaCollection indexes run from 1 to size, while lReporter is a List indexed from 0.
			for(int i = 1;i <= mcConsideredObjects.size();i++){
				mcRole = rMegaRoot.getSelection("");
				ExchangeToolbox.getComponentsForBalancedObject(mcConsideredObjects.get(i),mcRole);
				
				//This is the case of a Balance Object without decomposition 
				if(mcRole.size() == 0 && !ExchangeToolbox.isRootBalancedObject(mcConsideredObjects.get(i))){
					lReporter.add(new BalancedObject(mcConsideredObjects.get(i),null));
				}
				//Special case: the Balance Object is also added without decomposition
				if(ExchangeToolbox.isSpecialCase(mcConsideredObjects.get(i))){
					lReporter.add(new BalancedObject(mcConsideredObjects.get(i),null));
				}
				
				//Add to the list with all the decomposition of this balancedObject
				for(int j = 1;j <= mcRole.size();j++){
					lReporter.add(new BalancedObject(mcConsideredObjects.get(i),mcRole.get(j)));
				}
				
			}
			
			//Internal references are added to the Balance Object and Decomposition
			//In our case it is interesting to access directly to information/around/inside exchange
			InformationElement ie;
			Exchange e;
			Boolean xExistAround,xExistInside;
			for(int i = 0; i<lReporter.size(); i++){
				// Only decomposed entries receive information elements; the others keep an empty
				// lInformationElement and get no row in the table.
				if(lReporter.get(i).IsObjectDecomposed() == true){
					//All the input Information element is retrieved
					MegaCollection mcTemp = rMegaRoot.getSelection("");
					mcTemp.insert(lReporter.get(i).getAllInputInformationElement());
					
						//Input
						for(int j=1; j<=mcTemp.size(); j++){
							MegaObject mIE = mcTemp.get(j);						
							ie = new InformationElement(mIE);
							xExistAround = false;
							xExistInside = false;
							
								//Exchange up who crosses the boundary of the decomposition
								for(int k=0; k<lReporter.get(i).lInputAroundExchange.size(); k++){
									// An input information element is matched on the down side of
									// input around exchanges and on the up side of output around
									// exchanges; the output pass mirrors this.
									e = lReporter.get(i).lInputAroundExchange.get(k);
									// Looking up the element ID in the content collection and
									// checking exists() tests whether the exchange carries this
									// element.
									if(e.omcDownSubContent.get(mIE.getID()).exists()){
										// sType is written on the shared Exchange object, not on
										// the information element, so when one exchange matches
										// several information elements the last assignment wins.
										// The output pass below runs after this one, so an
										// exchange matched in both passes ends up with an "Out"
										// type, and WriteExchangeCollection draws it from that
										// final value.
										e.sType = "InAround";
										ie.addAroundExchange(e);
										xExistAround = true;
									}
								}
								
								for(int k=0; k<lReporter.get(i).lOutputAroundExchange.size(); k++){
									e = lReporter.get(i).lOutputAroundExchange.get(k);
									if(e.omcUpSubContent.get(mIE.getID()).exists()){
										e.sType = "InAround";
										ie.addAroundExchange(e);
										xExistAround = true;
									}
								}
								
								for(int k=0; k<lReporter.get(i).lInputInsideExchange.size(); k++){
									e = lReporter.get(i).lInputInsideExchange.get(k);									
									// Inside exchanges are tested against the full content
									// collections, around exchanges against the sub-content
									// collections.
									if(e.omcDownContent.get(mIE.getID()).exists()){
										e.sType = "InInside";
										ie.addInsideExchange(e);
										xExistInside = true;
									}	
								}

								for(int k=0; k<lReporter.get(i).lOutputInsideExchange.size(); k++){
									e = lReporter.get(i).lOutputInsideExchange.get(k);
									if(e.omcUpContent.get(mIE.getID()).exists()){
										e.sType = "InInside";
										ie.addInsideExchange(e);
										xExistInside = true;
									}	
								}
								
								//Update of the status of a information element
								if(xExistAround == true){
									// Only an information element reached by both an around and an
									// inside exchange counts as balanced. Around-only,
									// inside-only, and elements reached by no exchange at all
									// count as unbalanced; an element with no match still gets the
									// "InInside" status.
									if(xExistInside == true){
										ie.sStatus = "InAroundAndInside";
										iNumOfBalanced++;
									}else{
										ie.sStatus = "InAround";
										iNumOfUnbalanced++;
									}
								}else{
									ie.sStatus = "InInside";
									iNumOfUnbalanced++;
								}
								
							lReporter.get(i).lInformationElement.add(ie);	
						}
					
					//All the output Information element is retrieved
					mcTemp = rMegaRoot.getSelection("");
					mcTemp.insert(lReporter.get(i).getAllOutputInformationElement());
					
						//Output
						for(int j=1; j<=mcTemp.size(); j++){
							MegaObject mIE = mcTemp.get(j);						
							ie = new InformationElement(mIE);
							xExistAround = false;
							xExistInside = false;
							
								//Exchange up who crosses the boundary of the decomposition
								for(int k=0; k<lReporter.get(i).lOutputAroundExchange.size(); k++){
									e = lReporter.get(i).lOutputAroundExchange.get(k);
									if(e.omcDownSubContent.get(mIE.getID()).exists()){
										e.sType = "OutAround";
										ie.addAroundExchange(e);
										xExistAround = true;
									}
								}
								
								for(int k=0; k<lReporter.get(i).lInputAroundExchange.size(); k++){
									e = lReporter.get(i).lInputAroundExchange.get(k);
										if(e.omcUpSubContent.get(mIE.getID()).exists()){
											e.sType = "OutAround";
											ie.addAroundExchange(e);
											xExistAround = true;
										}
								}
								

								for(int k=0; k<lReporter.get(i).lOutputInsideExchange.size(); k++){
									e = lReporter.get(i).lOutputInsideExchange.get(k);
										if(e.omcDownContent.get(mIE.getID()).exists()){
											e.sType = "OutInside";
											ie.addInsideExchange(e);  
											xExistInside = true;
										}	
								}

								for(int k=0; k<lReporter.get(i).lInputInsideExchange.size(); k++){
									e = lReporter.get(i).lInputInsideExchange.get(k);
										if(e.omcUpContent.get(mIE.getID()).exists()){
											e.sType = "OutInside";
											ie.addInsideExchange(e);
											xExistInside = true;
										}	
								}
																	
								//Update of the status of a information element
								if(xExistAround == true){
									// Same rule as the input pass: only around plus inside counts
									// as balanced, and an element with no matching exchange is
									// labelled "OutInside" and counted as unbalanced.
									if(xExistInside == true){
										ie.sStatus = "OutAroundAndInside";
										iNumOfBalanced++;
									}else{
										ie.sStatus = "OutAround";
										iNumOfUnbalanced++;
									}
								}else{
									ie.sStatus = "OutInside";
									iNumOfUnbalanced++;
								}
								
							lReporter.get(i).lInformationElement.add(ie);	
						}
				}
			}
			
			
	}

	/**
	 * Write in the list the exchange around or inside of an information element
	 *
	 * @param a - The information element we want to list the exchanges
	 * @param side - The parameter can be equal to "around" or "inside"
	 * @return the HTML table of the exchanges
	 */
		private String WriteExchangeCollection(InformationElement a, String side, MegaRoot rMegaRoot, MegaCOMObject context){
			
			// Builds a nested HTML table for one information element. Each row holds elements, an
			// arrow icon and the exchange, in an order set by the exchange direction.
			String sC = "";
			MegaObjectProperty mop;
			Exchange e;
			ElementOfExchange eoe;
			
			//Initializing the HTML table
			sC = sC + "<table>";
					
					
					//Exchanges around
					if(side.equals("around")){
						// Each exchange gives one row; an exchange whose sType is neither
						// "InAround" nor "OutAround" produces an empty row.
						for(int i=0; i<a.lAroundExchanges.size(); i++){
							sC = sC + "<tr>";
								e = a.lAroundExchanges.get(i);
								// Incoming around exchanges list their sources left of the arrow
								// and the exchange on the right. Outgoing ones reverse this, with
								// the exchange on the left and its targets on the right.
								if (e.sType.equals("InAround")){
									sC = sC + "<td class=\"empty\">";
									sC = sC + "<table>";
									for(int k=0; k<e.lSource.size(); k++){
										sC = sC + "<tr>";
										sC = sC + "<td class=\"empty\">";
										eoe = e.lSource.get(k);
										MegaObjectProperty mopSource = new MegaObjectProperty(eoe.omoElementOfExchange.megaField(), rShortName, true, null);
										sC = sC + AnalysisRenderingToolbox.getItemHTML(mopSource, rMegaRoot, context);
										MegaCollection mcCollectionInfo = rMegaRoot.getSelection("");
										mcCollectionInfo.insert(e.getObjectsPlayingARoleSource(eoe.omoElementOfExchange, a.omoInformationElement));
										// Only the first object playing a role is shown in
										// parentheses; any further ones are not shown.
										if(mcCollectionInfo.size() != 0){
											mop = new MegaObjectProperty(mcCollectionInfo.get(1).megaField(),rShortName, true, null);
											sC = sC + " (";
											sC = sC + AnalysisRenderingToolbox.getItemHTML(mop, rMegaRoot, context);
											sC = sC + ") ";
										}
										sC = sC + "</td>";
										sC = sC + "</tr>";
									}
									sC = sC + "</table>";
									sC = sC + "</td>";
									sC = sC + "<td class=\"empty\">";
										sC = sC + "&nbsp;";
										sC = sC + "<img src=\"" + AnalysisRenderingToolbox.getResourceURL("InAroundBlack.gif", context, rMegaRoot) + "\"/>";
										sC = sC + "&nbsp;";
									sC = sC + "</td>";
									sC = sC + "<td class=\"empty\">";
									sC = sC + AnalysisRenderingToolbox.getItemHTML(new MegaObjectProperty(e.omoExchange.megaField(),rShortName, true, null), rMegaRoot, context);
									sC = sC + "</td>";
								}
								
								if(e.sType.equals("OutAround")){
									sC = sC + "<td class=\"empty\">";
										sC = sC + AnalysisRenderingToolbox.getItemHTML(new MegaObjectProperty(e.omoExchange.megaField(),rShortName, true, null), rMegaRoot, context);
									sC = sC + "</td>";
									sC = sC + "<td class=\"empty\">";
										sC = sC + "&nbsp;";
										sC = sC + "<img src=\"" + AnalysisRenderingToolbox.getResourceURL("OutAroundBlack.gif", context, rMegaRoot) + "\"/>";
										sC = sC + "&nbsp;";
									sC = sC + "</td>";
									sC = sC + "<td class=\"empty\">";
										sC = sC + "<table>";
										for(int k=0; k<e.lTarget.size(); k++){
											sC = sC + "<tr>";
											sC = sC + "<td class=\"empty\">";
											eoe = e.lTarget.get(k);
											MegaObjectProperty mopSource = new MegaObjectProperty(eoe.omoElementOfExchange.megaField(), rShortName, true, null);
											sC = sC + AnalysisRenderingToolbox.getItemHTML(mopSource, rMegaRoot, context);
											MegaCollection mcCollectionInfo = rMegaRoot.getSelection("");
											mcCollectionInfo.insert(e.getObjectsPlayingARoleTarget(eoe.omoElementOfExchange, a.omoInformationElement));
											if(mcCollectionInfo.size() != 0){
												mop = new MegaObjectProperty(mcCollectionInfo.get(1).megaField(),rShortName, true, null);
												sC = sC + " (";
												sC = sC + AnalysisRenderingToolbox.getItemHTML(mop, rMegaRoot, context);
												sC = sC + ") ";
											}
											sC = sC + "</td>";
											sC = sC + "</tr>";
										}
										sC = sC + "</table>";
									sC = sC + "</td>";
								}
								sC = sC + "</tr>";
						}
					}
					
					//Exchanges inside
					if(side.equals("inside")){											
						// Inside exchanges use the opposite layout: incoming shows the exchange
						// and then its targets, outgoing shows the sources and then the exchange.
						for(int i=0; i<a.lInsideExchanges.size(); i++){
							sC = sC + "<tr>";
							e = a.lInsideExchanges.get(i);
							if (e.sType.equals("InInside")){
								sC = sC + "<td class=\"empty\">";
									mop = new MegaObjectProperty(e.omoExchange.megaField(),rShortName, true, null);
									sC = sC + AnalysisRenderingToolbox.getItemHTML(mop, rMegaRoot, context);
								sC = sC + "</td>";
								sC = sC + "<td class=\"empty\">";
									sC = sC + "&nbsp;";
									sC = sC + "<img src=\"" + AnalysisRenderingToolbox.getResourceURL("InInsideBlack.gif", context, rMegaRoot) + "\"/>";
									sC = sC + "&nbsp;";
								sC = sC + "</td>";
								sC = sC + "<td class=\"empty\">";
									sC = sC + "<table>";
									for(int k=0; k<e.lTarget.size(); k++){
										sC = sC + "<tr>";
										sC = sC + "<td class=\"empty\">";
										eoe = e.lTarget.get(k);
										MegaObjectProperty mopSource = new MegaObjectProperty(eoe.omoElementOfExchange.megaField(), rShortName, true, null);
										sC = sC + AnalysisRenderingToolbox.getItemHTML(mopSource, rMegaRoot, context);
										MegaCollection mcCollectionInfo = rMegaRoot.getSelection("");
										mcCollectionInfo.insert(e.getObjectsPlayingARoleTarget(eoe.omoElementOfExchange, a.omoInformationElement));
										if(mcCollectionInfo.size() != 0){
											mop = new MegaObjectProperty(mcCollectionInfo.get(1).megaField(),rShortName, true, null);
											sC = sC + " (";
											sC = sC + AnalysisRenderingToolbox.getItemHTML(mop, rMegaRoot, context);
											sC = sC + ") ";
										}
										sC = sC + "</td>";
										sC = sC + "</tr>";
									}
									sC = sC + "</table>";
								sC = sC + "</td>";
							}
							if (e.sType.equals("OutInside")){
								sC = sC + "<td class=\"empty\">";
									sC = sC + "<table>";
									for(int k=0; k<e.lSource.size(); k++){
										sC = sC + "<tr>";
										sC = sC + "<td class=\"empty\">";
										eoe = e.lSource.get(k);
										MegaObjectProperty mopSource = new MegaObjectProperty(eoe.omoElementOfExchange.megaField(), rShortName, true, null);
										sC = sC + AnalysisRenderingToolbox.getItemHTML(mopSource, rMegaRoot, context);
										MegaCollection mcCollectionInfo = rMegaRoot.getSelection("");
										mcCollectionInfo.insert(e.getObjectsPlayingARoleSource(eoe.omoElementOfExchange, a.omoInformationElement));
										if(mcCollectionInfo.size() != 0){
											mop = new MegaObjectProperty(mcCollectionInfo.get(1).megaField(),rShortName, true, null);
											sC = sC + " (";
											sC = sC + AnalysisRenderingToolbox.getItemHTML(mop, rMegaRoot, context);
											sC = sC + ") ";
										}
										sC = sC + "</td>";
										sC = sC + "</tr>";
									}
									sC = sC + "</table>";
								sC = sC + "</td>";
								sC = sC + "<td class=\"empty\">";
									sC = sC + "&nbsp;";
									sC = sC + "<img src=\"" + AnalysisRenderingToolbox.getResourceURL("OutInsideBlack.gif", context, rMegaRoot) + "\"/>";
									sC = sC + "&nbsp;";
								sC = sC + "</td>";
								sC = sC + "<td class=\"empty\">";
									mop = new MegaObjectProperty(e.omoExchange.megaField(),rShortName, true, null);
									sC = sC + AnalysisRenderingToolbox.getItemHTML(mop, rMegaRoot, context);
									sC = sC + "<br/>";
								sC = sC + "</td>";
							}
							sC = sC + "</tr>";
						}
						
					}
			
					// For a side other than "around" or "inside" the result is an empty table.
					sC = sC + "</table>";	

			return sC;
		}
	
	/**
	 * This method is  used to calculate and write the statistics of the report
	 *
	 *
	 * @param rMegaRoot - MegaRoot
	 */
	private String WriteStatistics(MegaCOMObject context,MegaRoot rMegaRoot){
		// Reads iNumOfBalanced and iNumOfUnbalanced as left by the last BuildReportList run.
		String sStatistics = "";
		int iPourcent1 = 0;
		int iPourcent2 = 0;
		int i = 0;
		String sNumOfExchanges = "";
		String sNumOfBalanced = "";
		String sNumOfUnbalanced = "";
		String sPourcentOfBalanced = "";
		String sPourcentOfUnbalanced = "";
		
		//Statistics
		i = iNumOfBalanced + iNumOfUnbalanced;
		// With no counted information element the method returns an empty string, and no
		// statistics, not even the indicator picture, are written.
		if(i != 0){
			// Integer division truncates, so the two percentages can add up to less than 100: 1
			// balanced and 2 unbalanced give 33 and 66.
			iPourcent1 = (iNumOfBalanced * 100)/i;
			iPourcent2 = (iNumOfUnbalanced * 100)/i;
			sNumOfExchanges = String.valueOf(i);
			sPourcentOfBalanced = String.valueOf(iPourcent1);
			sPourcentOfUnbalanced = String.valueOf(iPourcent2);
			sNumOfBalanced = String.valueOf(iNumOfBalanced);
			sNumOfUnbalanced = String.valueOf(iNumOfUnbalanced);
			
			sStatistics = sStatistics + "<img src=\"" + ExchangeToolbox.GetIndicatorPicture(iPourcent1,context,rMegaRoot,true) + "\"/>" + " ";
			//Pourcent of balanced exchange
			sStatistics = (sStatistics + AnalysisRenderingToolbox.getCodeTemplate("~VhE3vt0OBX30[XXX% of the exchanges are well balanced]", rMegaRoot)).replace("XXX", sPourcentOfBalanced);
			sStatistics = sStatistics + "<br/>";
			
			//Total Number
			if(i == 1){
					sStatistics = sStatistics + AnalysisRenderingToolbox.getCodeTemplate("~5gE3Jx0OB9G0[XXX exchange is considered.]", rMegaRoot);
					sStatistics = sStatistics + "<br/>";
				// replace acts on the whole accumulated string, so it has to follow each appended
				// template at once. Placeholders filled earlier no longer contain "XXX" and are
				// left untouched.
				sStatistics = sStatistics.replace("XXX", sNumOfExchanges);
			}else{
					sStatistics = sStatistics + AnalysisRenderingToolbox.getCodeTemplate("~XeE3Du0OBL60[XXX exchanges are considered.]", rMegaRoot);
					sStatistics = sStatistics + "<br/>";
				sStatistics = sStatistics.replace("XXX", sNumOfExchanges);
			}
				
				
			//Total number of balanced exchanges
			if(iNumOfBalanced == 1){
				sStatistics = sStatistics + AnalysisRenderingToolbox.getCodeTemplate("~2hE3bx0OBrI0[XXX exchange is well balanced]", rMegaRoot);
				sStatistics = sStatistics + " ";
				sStatistics = sStatistics + "(";
				sStatistics = sStatistics + sPourcentOfBalanced;
				sStatistics = sStatistics + "%).";			
				sStatistics = sStatistics + "<br/>";
				sStatistics = sStatistics.replace("XXX", sNumOfBalanced); 
			}else{				
				// When a count is zero its line is left out entirely, both here and for the
				// unbalanced count.
				if(iNumOfBalanced > 1){
					sStatistics = sStatistics + AnalysisRenderingToolbox.getCodeTemplate("~TfE3Uu0OB190[XXX exchanges are well balanced]", rMegaRoot);
					sStatistics = sStatistics + " ";
					sStatistics = sStatistics + "(";
					sStatistics = sStatistics + sPourcentOfBalanced;
					sStatistics = sStatistics + "%).";			
					sStatistics = sStatistics + "<br/>";
					sStatistics = sStatistics.replace("XXX", sNumOfBalanced);
				}
			}
			
			//Total number of unbalanced exchanges
			if(iNumOfUnbalanced == 1){
				sStatistics = sStatistics + AnalysisRenderingToolbox.getCodeTemplate("~5eE3zx0OBXL0[XXX exchange isn't well managed]", rMegaRoot);
				sStatistics = sStatistics + " ";
				sStatistics = sStatistics + "(";
				sStatistics = sStatistics + sPourcentOfUnbalanced;
				sStatistics = sStatistics + "%).";			
				sStatistics = sStatistics + "<br/><br/>";
				sStatistics = sStatistics.replace("XXX", sNumOfUnbalanced);
			}else{
				if(iNumOfUnbalanced > 1){
					sStatistics = sStatistics + AnalysisRenderingToolbox.getCodeTemplate("~TgE3pu0OBjB0[XXX exchanges aren't well balanced]", rMegaRoot);
					sStatistics = sStatistics + " ";
					sStatistics = sStatistics + "(";
					sStatistics = sStatistics + sPourcentOfUnbalanced;
					sStatistics = sStatistics + "%).";
					sStatistics = sStatistics + "<br/><br/>";
					sStatistics = sStatistics.replace("XXX", sNumOfUnbalanced);
				}
			}
			sStatistics = sStatistics + "<br/>";			
		}
		return sStatistics;
	}
	
	/**
	 * This method is  used to add the legend in the report
	 *
	 *
	 * @param rMegaRoot - MegaRoot
	 */
	private String WriteLegend(MegaRoot rMegaRoot,MegaCOMObject context){
		String sLegend="";
		sLegend = "<b>" + AnalysisRenderingToolbox.getCodeTemplate("~1hDuCgEo8HN3[Legend]", rMegaRoot) + "</b>";
		sLegend = sLegend + "<br/>";
		
		//Legend
		sLegend = sLegend + "<img src=\"" + AnalysisRenderingToolbox.getResourceURL("InAround.gif", context, rMegaRoot) + "\"/>";
		sLegend = sLegend + "&nbsp;&nbsp;";
		sLegend = sLegend + AnalysisRenderingToolbox.getCodeTemplate("~RgC8j(oT9HH0[BalanceLegendInAround]", rMegaRoot);
		sLegend = sLegend + "<br/>";
		
		sLegend = sLegend + "<img src=\"" + AnalysisRenderingToolbox.getResourceURL("InInside.gif", context, rMegaRoot) + "\"/>";
		sLegend = sLegend + "&nbsp;&nbsp;";
		sLegend = sLegend + AnalysisRenderingToolbox.getCodeTemplate("~9eC8w)oT9LJ0[BalanceLegendInInside]", rMegaRoot);
		sLegend = sLegend + "<br/>";
		
		sLegend = sLegend + "<img src=\"" + AnalysisRenderingToolbox.getResourceURL("InAroundAndInside.gif", context, rMegaRoot) + "\"/>";
		sLegend = sLegend + "&nbsp;&nbsp;";
		sLegend = sLegend + AnalysisRenderingToolbox.getCodeTemplate("~jfC8y0pT9PL0[BalanceLegendInAroundAndInside]", rMegaRoot);
		sLegend = sLegend + "<br/>";
		
		
		sLegend = sLegend + "<img src=\"" + AnalysisRenderingToolbox.getResourceURL("OutAround.gif", context, rMegaRoot) + "\"/>";
		sLegend = sLegend + "&nbsp;&nbsp;";
		sLegend = sLegend + AnalysisRenderingToolbox.getCodeTemplate("~5hC8p1pT9TN0[BalanceLegendOutAround]", rMegaRoot);
		sLegend = sLegend + "<br/>";
		
		sLegend = sLegend + "<img src=\"" + AnalysisRenderingToolbox.getResourceURL("OutInside.gif", context, rMegaRoot) + "\"/>";
		sLegend = sLegend + "&nbsp;&nbsp;";
		sLegend = sLegend + AnalysisRenderingToolbox.getCodeTemplate("~NeC8a2pT9XP0[BalanceLegendOutInside]", rMegaRoot);
		sLegend = sLegend + "<br/>";
		
		sLegend = sLegend + "<img src=\"" + AnalysisRenderingToolbox.getResourceURL("OutAroundAndInside.gif", context, rMegaRoot) + "\"/>";
		sLegend = sLegend + "&nbsp;&nbsp;";
		sLegend = sLegend + AnalysisRenderingToolbox.getCodeTemplate("~0gC8i3pT9bR0[BalanceLegendOutInsideAndAround]", rMegaRoot);
		sLegend = sLegend + "<br/>";
		
		sLegend = sLegend + "<br/>";
		
		// These arrow icons are the same files WriteExchangeCollection places between an exchange
		// and its elements.
		sLegend = sLegend + "<img src=\"" + AnalysisRenderingToolbox.getResourceURL("InAroundBlack.gif", context, rMegaRoot) + "\"/>";
		sLegend = sLegend + "&nbsp;&nbsp;";
		sLegend = sLegend + AnalysisRenderingToolbox.getCodeTemplate("~ZgC8j7pT9fT0[BalanceLegendInAroundExchange]", rMegaRoot);
		sLegend = sLegend + "<br/>";
		
		sLegend = sLegend + "<img src=\"" + AnalysisRenderingToolbox.getResourceURL("InInsideBlack.gif", context, rMegaRoot) + "\"/>";
		sLegend = sLegend + "&nbsp;&nbsp;";
		sLegend = sLegend + AnalysisRenderingToolbox.getCodeTemplate("~DeC8r8pT9jV0[BalanceLegendInInsideExchange]", rMegaRoot);
		sLegend = sLegend + "<br/>";
		
		sLegend = sLegend + "<img src=\"" + AnalysisRenderingToolbox.getResourceURL("OutAroundBlack.gif", context, rMegaRoot) + "\"/>";
		sLegend = sLegend + "&nbsp;&nbsp;";
		sLegend = sLegend + AnalysisRenderingToolbox.getCodeTemplate("~ffC8l9pT9nX0[BalanceLegendOutAroundExchange]", rMegaRoot);
		sLegend = sLegend + "<br/>";
		
		sLegend = sLegend + "<img src=\"" + AnalysisRenderingToolbox.getResourceURL("OutInsideBlack.gif", context, rMegaRoot) + "\"/>";
		sLegend = sLegend + "&nbsp;&nbsp;";
		sLegend = sLegend + AnalysisRenderingToolbox.getCodeTemplate("~5hC8gApT9rZ0[BalanceLegendOutInsideExchange]", rMegaRoot);
		sLegend = sLegend + "<br/>";
			
		return sLegend;  
	}
}
