/*
 * Builds the HTML "Exchange Compliance" view. Generate gathers the objects of the view's single
 * dataset dimension into a selection, and BuildReportList turns them into a list of Exchange
 * objects: channels, interactions and message flows, plus interactions between components.
 * BuildReportList then marks each exchanged information element as ok, missing or not expected.
 * Generate writes a statistics block, a legend and a table with one group of rows per exchange.
 * The three counters and the upward flag are instance fields: Generate resets them,
 * BuildReportList increments or sets them, and WriteStatistics and WriteLegend read them, so
 * BuildReportList has to run before either writer.
 */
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
 * Renderer of the "Exchange Compliance" view.
 * It is used to generate the HTML results.<br>
 * 
 * @see ViewRenderer Interface of the Renderers.
 */
public class exchangecomplianceHTMLRenderer implements ViewRenderer
{
	/**
	 * Constant for the ID of the "Short Name" field.
	 */
	static public final String rShortName = "~Z20000000D60[Short Name]";
	/**
	 * Constant for the ID of the "_HexaIdAbs" field.
	 */
	static public final String rHexaIdAbs = "~H20000000550[_HexaIdAbs]";
	/**
	 * Number of Exchange OK.
	 */
	int iNumOfOK;
	/**
	 * Number of missing Exchange.
	 */
	int iNumOfMissing;
	/**
	 * Number of unexpected Exchange.
	 */
	int iNumOfUnexpected;
	/**
	 * Do we have at least one Upward Information Element.
	 */
	boolean bHasUpwardInformationElement;

	/**
	 * Main function, generating the HTML output for the view.
	 * Implementation of the ViewRenderer interface.
	 * @see com.pribenia.modeling.analysis.ViewRenderer
	 */
	@Override
	public boolean Generate(Object output, ReportContent reportContent, Item item, MegaCOMObject rendering, Object oDataEntities, MegaRoot root)
	{
		// The caller must pass a StringBuffer, because every piece of HTML is appended to it; any
		// other type fails this cast with a ClassCastException before anything is written.
		StringBuffer buf = (StringBuffer)output;
		//Let's check that item is a view
		if( false == (item instanceof View) )
			return false;
		
		View view = (View)item;
		// Only a View is rendered; for any other item the method returns false above and the
		// buffer is left untouched. The dataset is found through the view's dataset ID, and it
		// must have exactly one dimension, otherwise false is returned without output.
		Dataset dataset = reportContent.getDataset( view.getDatasetId() );
		//we must have one and one only dimension
		if(1 != dataset.getDimensionCount())
			return false;

		// The single dimension holds the objects to analyse; each item is read as a
		// MegaObjectProperty whose getObject() value is resolved through root.getObjectFromID.
		Dimension rootDimension = dataset.getDimension(0);
		int iNumOfData = rootDimension.getItemCount();
		// omcSelection receives the analysed objects and is later passed to BuildReportList as the
		// starting set.
		MegaCollection omcSelection = root.getSelection("");
		int counter = 1;

		// iMaxObject caps how many dimension items are analysed. For example, with 250 items and a
		// cap of 200, the loop inserts items 0 to 199 and iTruncated becomes 1, so a warning is
		// printed above the statistics.
		int iMaxObject = ExchangeToolbox.getMaxNbObjects(root);
		int iTruncated = 0;
		if(iNumOfData > ExchangeToolbox.getMaxNbObjects(root))
			iTruncated = 1;

		// counter runs from 1 while getItem is indexed from 0, hence counter-1; the loop stops at
		// whichever bound, data count or cap, is reached first.
		while( counter<=iNumOfData && counter<=iMaxObject)
		{
			MegaObjectProperty subItem = (MegaObjectProperty)rootDimension.getItem(counter-1);
			MegaObject item_object = root.getObjectFromID(subItem.getObject());
			omcSelection.insert(item_object);
			counter++;
		}
		
		// lReport receives one Exchange for each distinct channel, interaction or message flow
		// found by BuildReportList, in the order they are found.
		List<Exchange> lReport = new ArrayList<Exchange>();
		
		// With no analysed objects the else branch only writes the "No Exchange" text inside the
		// show/hide block, and the counters are neither reset nor read.
		if(0 != omcSelection.size())
		{
			// The counters and the upward flag are reset just before BuildReportList increments or
			// sets them; WriteStatistics and WriteLegend then read the values this run produced.
			iNumOfOK = 0;
			iNumOfMissing = 0;
			iNumOfUnexpected = 0;
			bHasUpwardInformationElement = false;
			
			//Get all exchanges and report results
			this.BuildReportList(root,omcSelection,lReport);
			
			// getShowHideStart opens a block that getShowHideEnd closes further down; everything
			// this branch writes goes between the two calls.
			AnalysisRenderingToolbox.getShowHideStart(root, buf, reportContent, view, dataset, rendering);
			
			// iExchangeFlag becomes 1 as soon as one exchange has at least one information element
			// to display. Exchanges with none get no table row, and when every exchange is empty
			// the whole table is replaced by the "No Exchange" text.
			int iExchangeFlag = 0;
			for( int i=0; i<lReport.size(); i++)
				if( 0 != lReport.get(i).lInfElemDisplay.size() )
					iExchangeFlag = 1;
			
			if( 1 == iExchangeFlag)
			{
				// The intro parameter is run through getCodeTemplate and followed by two line
				// breaks, but only when it is not an empty string.
				String tempStart = view.getParameter( "Intro of Report" );
				if( !tempStart.equals("") )
				{
					buf.append( AnalysisRenderingToolbox.getCodeTemplate( view.getParameter( "Intro of Report" ), root));
					buf.append("<br/>");
					buf.append("<br/>");
				}
				if(1 == iTruncated)
				{
					// The truncation warning is a bold risk image followed by the translated
					// message, in which "%S%" is replaced by the cap returned by getMaxNbObjects.
					buf.append("<b>");
					buf.append("<img src=\"");
					buf.append(AnalysisRenderingToolbox.getResourceURL("risk.gif",rendering,root));
					buf.append("\"/>");
					buf.append( AnalysisRenderingToolbox.getCodeTemplate("~VDdP6aMDDL90[Warning the report is not complete]", root).replace("%S%",String.valueOf(ExchangeToolbox.getMaxNbObjects(root))));
					buf.append("</b>");
					buf.append("<br/>");
				}
				
				// WriteStatistics and WriteLegend depend on the counters and the flag filled by
				// BuildReportList above, so they must stay after that call.
				buf.append(this.WriteStatistics(rendering, root));
				
				buf.append(this.WriteLegend(root, rendering));
				
				buf.append("<br/>");
				
				// Header cells get a grey background by default and a different colour when the
				// generation mode is the Anywhere deliverable.
				String strBgcolor = "DCDCDC";
				if(AnalysisRenderingToolbox.getGenerationMode(rendering) ==	AnalysisReportToolbox.cAnywhereDeliverable)
				{
					strBgcolor = "0054B3";
				}
			
				// The table id is "T_" followed by the string form of a newly generated toolkit
				// ID, which gives each rendered table its own id.
				String ID = "T_"+root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
				buf.append("<table " + "id=\"" + ID + "\">"
						+"<caption" + " style=\"background-color:#CDCDCD;\" "+">"
						 +"<b>"+ AnalysisRenderingToolbox.getCodeTemplate("~AfDu7ZEo8LC3[Exchange Compliance]",root)+"</b>"
						+"</caption>");
				// The header defines five columns in this order: expected exchanges, sources,
				// targets, information elements and effective exchanges. The rows built below must
				// supply their cells in the same order.
				buf.append("<thead class=\"nae\"><tr>");
				buf.append("<th class=\"nae\" align=\"left\" "+"bgcolor=\"#"+strBgcolor+"\">"+ AnalysisRenderingToolbox.getCodeTemplate("~BecwEoUR9T80[Expected Exchanges]",root));
				buf.append("</th>");
				buf.append("<th class=\"nae\" align=\"left\" "+"bgcolor=\"#"+strBgcolor+"\">"+ AnalysisRenderingToolbox.getCodeTemplate("~Cz(d7WQ99zf0[Sources]",root));
				buf.append("</th>");
				buf.append("<th class=\"nae\" align=\"left\" "+"bgcolor=\"#"+strBgcolor+"\">"+ AnalysisRenderingToolbox.getCodeTemplate("~Fy(d5YQ99Hk0[Targets]",root));
				buf.append("</th>");
				buf.append("<th class=\"nae\" align=\"left\" "+"bgcolor=\"#"+strBgcolor+"\">"+ AnalysisRenderingToolbox.getCodeTemplate("~)KWyL4Gq8b10[Information Elements]",root));
				buf.append("</th>");
				buf.append("<th class=\"nae\" align=\"left\" "+"bgcolor=\"#"+strBgcolor+"\">"+ AnalysisRenderingToolbox.getCodeTemplate("~iecwGuUR9DI0[Effective Exchanges]",root));
				buf.append("</th>");
				buf.append("</tr></thead><tbody>");
				
				//Build HTML
				for( int i=0; i<lReport.size(); i++)
				{
					// An exchange with n display elements yields n rows. For n = 3, the first row
					// has five cells whose first three span 3 rows, and the next two rows each
					// have only the element cell and the effective-exchange cell.
					if(0 !=lReport.get(i).lInfElemDisplay.size())
					{
						String tempHeader = "";
						String tempTable = "";
						int iRowSpan = lReport.get(i).lInfElemDisplay.size();
						
						tempHeader = "<tr>";
						tempTable += tempHeader + "<td class=\"nae\" rowspan="+iRowSpan+">";
						
						// For an Interaction, the exchange is shown with its first Protocol in
						// brackets when it has one; collections are indexed from 1 here. Every
						// other exchange type is shown alone.
						if(ExchangeToolbox.IsFromType(lReport.get(i).omoExchange, "~Lgyxo)(ivy00[Interaction]")==true)
						{
							if(0 !=lReport.get(i).omoExchange.getCollection("~Jm3zgI)ivWL0[Protocol]").size())
								tempTable += ExchangeToolbox.getStringObjAndObjBetweenBrackets(lReport.get(i).omoExchange, lReport.get(i).omoExchange.getCollection("~Jm3zgI)ivWL0[Protocol]").get((Integer)1), root, rendering );
							else
								tempTable += ExchangeToolbox.getStringObjAndObjBetweenBrackets(lReport.get(i).omoExchange, null, root, rendering );
						}
						else
						{
							tempTable += ExchangeToolbox.getStringObjAndObjBetweenBrackets(lReport.get(i).omoExchange, null, root, rendering );
						}
						
						tempTable += "</td>";
						
						tempTable += "<td class=\"nae\" rowspan="+iRowSpan+">";
						// Only the first source is displayed even when the exchange has several,
						// so lSource must not be empty, because get(0) on an empty list throws
						// IndexOutOfBoundsException.
						ElementOfExchange eoeSource = lReport.get(i).lSource.get(0);
						// When getUsedObjectFromComponent returns an object for the source, that
						// object is shown in brackets next to the source; otherwise the source is
						// shown alone.
						if(null != ExchangeToolbox.getUsedObjectFromComponent(eoeSource.omoElementOfExchange))
							tempTable += ExchangeToolbox.getStringObjAndObjBetweenBrackets(eoeSource.omoElementOfExchange, ExchangeToolbox.getUsedObjectFromComponent(eoeSource.omoElementOfExchange), root, rendering );
						else
							tempTable += ExchangeToolbox.getStringObjAndObjBetweenBrackets(eoeSource.omoElementOfExchange, null, root, rendering );
						
						tempTable += "</td>";
					
						tempTable += "<td class=\"nae\" rowspan="+iRowSpan+">";
						// The target cell follows the same rules as the source cell: first element
						// only, with the used object in brackets when one exists.
						ElementOfExchange eoeTarget = lReport.get(i).lTarget.get(0);
						if(null != ExchangeToolbox.getUsedObjectFromComponent(eoeTarget.omoElementOfExchange))
							tempTable += ExchangeToolbox.getStringObjAndObjBetweenBrackets(eoeTarget.omoElementOfExchange, ExchangeToolbox.getUsedObjectFromComponent(eoeTarget.omoElementOfExchange), root, rendering );
						else
							tempTable += ExchangeToolbox.getStringObjAndObjBetweenBrackets(eoeTarget.omoElementOfExchange, null, root, rendering );
					
						tempTable += "</td>";
						
						tempTable += "<td class=\"nae\">";
						// The first information element shares the row with the three spanned
						// cells; the remaining elements are written by the loop below, starting at
						// index 1.
						InformationElement infElem = lReport.get(i).lInfElemDisplay.get(0);
						// The state image is chosen from sContentState, which BuildReportList sets
						// to "ok", "missing" or "notexpected".
						tempTable += "<img src=\""+ExchangeToolbox.getComplianceImage(infElem.sContentState, rendering, root, true)+"\"/>";
						// Passing rShortName makes getItemHTML render the element through its
						// short-name field.
						MegaObjectProperty subItem = new MegaObjectProperty(infElem.omoInformationElement.megaField(),rShortName,true,null);
						tempTable += AnalysisRenderingToolbox.getItemHTML( subItem, root, rendering);
						
						// Elements classified in the upward pass get a second image, chosen from
						// the direction string, after their name.
						if(infElem.sContentDirection.equals("upward"))
							tempTable += "<img src=\""+ExchangeToolbox.getComplianceImage(infElem.sContentDirection, rendering, root, true)+"\"/>";
							
							
						tempTable += "</td>";

						String tempDetail = "";
						tempTable += "<td class=\"nae\">";
						// The last column lists the effective exchanges that BuildReportList
						// attached to this element, rendered as a nested table.
						tempDetail = this.WriteEffectiveExchangeCollection(infElem, root, rendering);
						tempTable += tempDetail+"</td>";
						
						tempTable += "</tr>";
						// j starts at 1 because element 0 was written in the first row; these rows
						// omit the exchange, source and target cells, which the rowspan already
						// covers.
						for( int j=1; j<lReport.get(i).lInfElemDisplay.size();j++)
						{
							tempTable += "<tr>";
							tempTable += "<td class=\"nae\">";
							InformationElement tempinfElem = lReport.get(i).lInfElemDisplay.get(j);
							tempTable += "<img src=\""+ExchangeToolbox.getComplianceImage(tempinfElem.sContentState, rendering, root, true)+"\"/>";
							MegaObjectProperty subItemTemp = new MegaObjectProperty(tempinfElem.omoInformationElement.megaField(),rShortName,true,null);
							tempTable += AnalysisRenderingToolbox.getItemHTML( subItemTemp, root, rendering);
							
							if(tempinfElem.sContentDirection.equals("upward"))
								tempTable += "<img src=\""+ExchangeToolbox.getComplianceImage(tempinfElem.sContentDirection, rendering, root, true)+"\"/>";
							tempTable += "</td>";
							tempTable += "<td class=\"nae\">";
							
							tempDetail = this.WriteEffectiveExchangeCollection(tempinfElem, root, rendering);
							tempTable += tempDetail+"</td>";
							
							
							tempTable += "</tr>";
						}
						
						// Each exchange's group of rows is built up in tempTable and appended to
						// the buffer in one step.
						buf.append(tempTable);
					}
				}
				// This closes the tbody and table opened before the header row.
				buf.append("</tbody></table>");
				buf.append("<br/>");
			}
			else
			{
				// No exchange had displayable information elements, so only the "No Exchange"
				// parameter text is written, and only when it is not empty.
				String tempNoExchange = view.getParameter( "No Exchange" );
				if( !tempNoExchange.equals("") )
				{
					buf.append(  AnalysisRenderingToolbox.getCodeTemplate( view.getParameter( "No Exchange" ), root));
				}
				
			
			}
			// This closes the show/hide block opened before the table or the fallback text.
			AnalysisRenderingToolbox.getShowHideEnd(buf, view);
		}
		else
		{
			// With no analysed objects, the output is the same show/hide block around the optional
			// "No Exchange" text.
			AnalysisRenderingToolbox.getShowHideStart(root, buf, reportContent, view, dataset, rendering);
			String tempStart = view.getParameter( "No Exchange" );
			if( !tempStart.equals("") )
			{
				buf.append( AnalysisRenderingToolbox.getCodeTemplate( view.getParameter( "No Exchange" ), root));
			}
			AnalysisRenderingToolbox.getShowHideEnd(buf, view);
		}

		// The result is true whenever the item is a single-dimension view, including the cases
		// where no exchange was found.
		return true;
	}

	/**
	 * Builds into lReport all exchanges of the selected objects, with their information elements.
	 * 
	 * @param root Root MegaRoot
	 * @param omoSelection Selected objects
	 * @param lReport List<Exchange> filled with the found exchanges
	 */
	public void BuildReportList( MegaRoot root, MegaCollection omoSelection, List<Exchange> lReport )
	{
		MegaObject omoObjectSource;
		MegaObject omoObjectTarget;
		
		MegaObject omoMainObject = null;
		MegaObject omoTempObject = null;
		
		// This local omcSelection is separate from the omoSelection parameter. It records each
		// channel, interaction or message flow already turned into an Exchange, and the
		// get(...).exists() checks below use it so that each such object is reported once, even
		// when several selected objects reach it.
		MegaCollection omcSelection = root.getSelection("");
		//Obtain all exchanges
		for(int i=1; i<= omoSelection.size(); i++)
		{
			// The type tests below are independent ifs, so an object that passes more than one
			// contributes from each branch. The component scan further down runs for every
			// selected object whatever its type.
			omoMainObject = omoSelection.get(i).getType(null);
			if(ExchangeToolbox.IsFromType(omoMainObject, "~irUiO9B5iCO0[Business Function]"))
			{
				// For a Business Function, each output channel not yet reported becomes an
				// exchange. Its sources come from the channel's Origin Business Function link and
				// its targets from its Destination Business Function link.
				for( int j=1; j<=omoMainObject.getCollection("~)IM2zY2Fz8l0[Output Channel]").size(); j++)
				{
					omoTempObject = omoMainObject.getCollection("~)IM2zY2Fz8l0[Output Channel]").get(j);
					if(false == omcSelection.get(omoTempObject.getID()).exists())
					{
						Exchange exchange = new Exchange(omoMainObject.getCollection("~)IM2zY2Fz8l0[Output Channel]").get(j),null);
						for( int k=1; k<=omoTempObject.getCollection("~(IM2zY2Fz4l0[Origin Business Function]").size(); k++)
						{
							ElementOfExchange oElem = new ElementOfExchange( omoTempObject.getCollection("~(IM2zY2Fz4l0[Origin Business Function]").get(k));;
							exchange.lSource.add(oElem);
						}
						
						for( int k=1; k<=omoTempObject.getCollection("~BJM2zY2Fzul0[Destination Business Function]").size(); k++)
						{
							ElementOfExchange oElem = new ElementOfExchange( omoTempObject.getCollection("~BJM2zY2Fzul0[Destination Business Function]").get(k));;
							exchange.lTarget.add(oElem);
						}
						// getSubChannels adds, as sub-exchanges, the channels that run between
						// sub-business functions of the channel's origins and destinations.
						getSubChannels(omoTempObject,exchange,"~(IM2zY2Fz4l0[Origin Business Function]","~BJM2zY2Fzul0[Destination Business Function]", "~0tUilEB5iCN3[Sub-Business Function]");
						lReport.add(exchange);
						// Recording the channel here means that, when the other end is also
						// selected, its input-channel loop skips the channel instead of adding a
						// second exchange.
						omcSelection.insert(omoTempObject);
					}
				}
				
				// Input channels are handled the same way, so a channel between two selected
				// functions appears once, whichever end is processed first.
				for( int j=1; j<=omoMainObject.getCollection("~AJM2zY2Fzql0[Input Channel]").size(); j++)
				{
					omoTempObject = omoMainObject.getCollection("~AJM2zY2Fzql0[Input Channel]").get(j);
					if(false == omcSelection.get(omoTempObject.getID()).exists())
					{
						Exchange exchange = new Exchange(omoTempObject,null);
						for( int k=1; k<=omoTempObject.getCollection("~(IM2zY2Fz4l0[Origin Business Function]").size(); k++)
						{
							ElementOfExchange oElem = new ElementOfExchange( omoTempObject.getCollection("~(IM2zY2Fz4l0[Origin Business Function]").get(k));;
							exchange.lSource.add(oElem);
						}
						
						for( int k=1; k<=omoTempObject.getCollection("~BJM2zY2Fzul0[Destination Business Function]").size(); k++)
						{
							ElementOfExchange oElem = new ElementOfExchange( omoTempObject.getCollection("~BJM2zY2Fzul0[Destination Business Function]").get(k));;
							exchange.lTarget.add(oElem);
						}
	
						getSubChannels(omoTempObject,exchange,"~(IM2zY2Fz4l0[Origin Business Function]","~BJM2zY2Fzul0[Destination Business Function]", "~0tUilEB5iCN3[Sub-Business Function]");
						
						lReport.add(exchange);
						omcSelection.insert(omoTempObject);
					}
				}
			}
	
			//Is it an Application 
			if(ExchangeToolbox.IsFromType(omoMainObject, "~MrUiM9B5iyM0[Application]"))
			{
				// For an Application there are four link kinds. Triggering and triggered
				// interactions take sources from Triggering Application and targets from Triggered
				// Application, refined by getSubInteractions; sent and received message flows use
				// Source Element and Target Element, refined by getSubMessageFlows.
				for( int j=1; j<=omoMainObject.getCollection("~Yp3zgI)ivSI0[Triggering Interaction]").size(); j++)
				{
					omoTempObject = omoMainObject.getCollection("~Yp3zgI)ivSI0[Triggering Interaction]").get(j);
					if(false == omcSelection.get(omoTempObject.getID()).exists())
					{
						Exchange exchange = new Exchange(omoTempObject,null);
						for( int k=1; k<=omoTempObject.getCollection("~Mp3zgI)iviH0[Triggering Application]").size(); k++)
						{
							ElementOfExchange oElem = new ElementOfExchange( omoTempObject.getCollection("~Mp3zgI)iviH0[Triggering Application]").get(k));;
							exchange.lSource.add(oElem);
						}
						
						for( int k=1; k<=omoTempObject.getCollection("~Zp3zgI)ivWI0[Triggered Application]").size(); k++)
						{
							ElementOfExchange oElem = new ElementOfExchange( omoTempObject.getCollection("~Zp3zgI)ivWI0[Triggered Application]").get(k));;
							exchange.lTarget.add(oElem);
						}
	
						getSubInteractions(omoTempObject,exchange);
						lReport.add(exchange);
						omcSelection.insert(omoTempObject);
					}
				}
				
				// Triggered interactions use the same source and target links as triggering ones,
				// so the roles come from the interaction and not from which side the selected
				// application is on.
				for( int j=1; j<=omoMainObject.getCollection("~Np3zgI)ivmH0[Triggered Interaction]").size(); j++)
				{
					omoTempObject = omoMainObject.getCollection("~Np3zgI)ivmH0[Triggered Interaction]").get(j);
					if(false == omcSelection.get(omoTempObject.getID()).exists())
					{
						Exchange exchange = new Exchange(omoTempObject,null);
						for( int k=1; k<=omoTempObject.getCollection("~Mp3zgI)iviH0[Triggering Application]").size(); k++)
						{
							ElementOfExchange oElem = new ElementOfExchange( omoTempObject.getCollection("~Mp3zgI)iviH0[Triggering Application]").get(k));;
							exchange.lSource.add(oElem);
						}
						
						for( int k=1; k<=omoTempObject.getCollection("~Zp3zgI)ivWI0[Triggered Application]").size(); k++)
						{
							ElementOfExchange oElem = new ElementOfExchange( omoTempObject.getCollection("~Zp3zgI)ivWI0[Triggered Application]").get(k));;
							exchange.lTarget.add(oElem);
						}
	
						getSubInteractions(omoTempObject,exchange);
						lReport.add(exchange);
						omcSelection.insert(omoTempObject);
					}
				}
			
				// Message flows take their ends from Source Element and Target Element, and are
				// skipped if already recorded, so a flow sent and received by two selected
				// applications is reported once.
				for( int j=1; j<=omoMainObject.getCollection("~sSsPXacD9z50[Sent Message Flow]").size(); j++)
				{
					omoTempObject = omoMainObject.getCollection("~sSsPXacD9z50[Sent Message Flow]").get(j);
					if(false == omcSelection.get(omoTempObject.getID()).exists())
					{
						Exchange exchange = new Exchange(omoTempObject,null);
						for( int k=1; k<=omoTempObject.getCollection("~rSsPXacD9v50[Source Element]").size(); k++)
						{
							ElementOfExchange oElem = new ElementOfExchange( omoTempObject.getCollection("~rSsPXacD9v50[Source Element]").get(k));;
							exchange.lSource.add(oElem);
						}
						
						for( int k=1; k<=omoTempObject.getCollection("~kSsP7dcD95B0[Target Element]").size(); k++)
						{
							ElementOfExchange oElem = new ElementOfExchange( omoTempObject.getCollection("~kSsP7dcD95B0[Target Element]").get(k));;
							exchange.lTarget.add(oElem);
						}
	
						getSubMessageFlows(omoTempObject,exchange);
						lReport.add(exchange);
						omcSelection.insert(omoTempObject);
					}
				}
				
				for( int j=1; j<=omoMainObject.getCollection("~jSsP7dcD91B0[Received Message Flow]").size(); j++)
				{
					omoTempObject = omoMainObject.getCollection("~jSsP7dcD91B0[Received Message Flow]").get(j);
					if(false == omcSelection.get(omoTempObject.getID()).exists())
					{
						Exchange exchange = new Exchange(omoTempObject,null);
						for( int k=1; k<=omoTempObject.getCollection("~rSsPXacD9v50[Source Element]").size(); k++)
						{
							ElementOfExchange oElem = new ElementOfExchange( omoTempObject.getCollection("~rSsPXacD9v50[Source Element]").get(k));;
							exchange.lSource.add(oElem);
						}
						
						for( int k=1; k<=omoTempObject.getCollection("~kSsP7dcD95B0[Target Element]").size(); k++)
						{
							ElementOfExchange oElem = new ElementOfExchange( omoTempObject.getCollection("~kSsP7dcD95B0[Target Element]").get(k));;
							exchange.lTarget.add(oElem);
						}
	
						getSubMessageFlows(omoTempObject,exchange);
						lReport.add(exchange);
						omcSelection.insert(omoTempObject);
					}
				}
			}
			//Is it a Site 
			if(ExchangeToolbox.IsFromType(omoMainObject, "~5tUiX9B5iCT0[Site]"))
			{
				// For a Site, the steps match the Business Function branch, but with the Site
				// channel, origin and destination links, and with Component as the sub-component
				// link.
				for( int j=1; j<=omoMainObject.getCollection("~mJM2zY2Fz8o0[Output Channel]").size(); j++)
				{
					omoTempObject = omoMainObject.getCollection("~mJM2zY2Fz8o0[Output Channel]").get(j);
					if(false == omcSelection.get(omoTempObject.getID()).exists())
					{
						Exchange exchange = new Exchange(omoMainObject.getCollection("~mJM2zY2Fz8o0[Output Channel]").get(j),null);
						for( int k=1; k<=omoTempObject.getCollection("~lJM2zY2Fz4o0[Origin Site]").size(); k++)
						{
							ElementOfExchange oElem = new ElementOfExchange( omoTempObject.getCollection("~lJM2zY2Fz4o0[Origin Site]").get(k));;
							exchange.lSource.add(oElem);
						}
						
						for( int k=1; k<=omoTempObject.getCollection("~yJM2zY2Fzuo0[Destination Site]").size(); k++)
						{
							ElementOfExchange oElem = new ElementOfExchange( omoTempObject.getCollection("~yJM2zY2Fzuo0[Destination Site]").get(k));;
							exchange.lTarget.add(oElem);
						}
	
						// Because sMainOrigin is the Origin Site link, getSubChannels switches to
						// the Site channel links when looking for channels between components.
						getSubChannels(omoTempObject,exchange,"~lJM2zY2Fz4o0[Origin Site]","~yJM2zY2Fzuo0[Destination Site]", "~bqUiwEB5iqS3[Component]");
						
						lReport.add(exchange);
						omcSelection.insert(omoTempObject);
					}
				}
				
				for( int j=1; j<=omoMainObject.getCollection("~xJM2zY2Fzqo0[Input Channel]").size(); j++)
				{
					omoTempObject = omoMainObject.getCollection("~xJM2zY2Fzqo0[Input Channel]").get(j);
					if(false == omcSelection.get(omoTempObject.getID()).exists())
					{
						Exchange exchange = new Exchange(omoMainObject.getCollection("~xJM2zY2Fzqo0[Input Channel]").get(j),null);
						for( int k=1; k<=omoTempObject.getCollection("~lJM2zY2Fz4o0[Origin Site]").size(); k++)
						{
							ElementOfExchange oElem = new ElementOfExchange( omoTempObject.getCollection("~lJM2zY2Fz4o0[Origin Site]").get(k));;
							exchange.lSource.add(oElem);
						}
						
						for( int k=1; k<=omoTempObject.getCollection("~yJM2zY2Fzuo0[Destination Site]").size(); k++)
						{
							ElementOfExchange oElem = new ElementOfExchange( omoTempObject.getCollection("~yJM2zY2Fzuo0[Destination Site]").get(k));;
							exchange.lTarget.add(oElem);
						}

						getSubChannels(omoTempObject,exchange,"~lJM2zY2Fz4o0[Origin Site]","~yJM2zY2Fzuo0[Destination Site]", "~bqUiwEB5iqS3[Component]");
						
						lReport.add(exchange);
						omcSelection.insert(omoTempObject);
					}
				}		
			}
			
			// For each selected object, a fresh collection is filled by
			// getComponentsForBalancedObject with the components of that object; the interactions
			// between them are then examined.
			MegaCollection omcComponentsForBalancedObject = root.getSelection("");
			//Interactions between the Interacting Elements among the components of the object
			ExchangeToolbox.getComponentsForBalancedObject(omoMainObject, omcComponentsForBalancedObject);
			// For each component that is a subclass of Interacting Element, the code walks its
			// endpoints, the interactions through them, the other endpoints of those interactions
			// and the interacting elements behind them.
			for( int j=1; j<=omcComponentsForBalancedObject.size(); j++ )
			{
				MegaObject omoComponent = omcComponentsForBalancedObject.get(j).getType(null);
				if(ExchangeToolbox.IsSubClass(omoComponent,"~6tv68vXBAzI0[Interacting Element]"))
				{
					for( int k=1; k<=omoComponent.getCollection("~utv6tyXBA5N0[Connecting Endpoint]").size();k++)
					{
						// omoObjectTarget is the component's own endpoint; its Interacting Role
						// Direction is compared with the other endpoint's direction below.
						omoObjectTarget = (omoComponent.getCollection("~utv6tyXBA5N0[Connecting Endpoint]").get(k)).getType(null);
						for( int l=1; l<=omoObjectTarget.getCollection("~f5V9VaYBA9P0[Connecting Interaction]").size();l++)
						{
							// omoObjectSource is the interaction reached through that endpoint,
							// and it is the object that becomes the Exchange.
							omoObjectSource = (omoObjectTarget.getCollection("~f5V9VaYBA9P0[Connecting Interaction]").get(l)).getType(null);
							
						 	for( int m=1; m<=omoObjectSource.getCollection("~e5V9VaYBA5P0[Interaction End Point]").size();m++)
							{
								// Only endpoints of the Interacting Element Endpoint type are
								// followed.
								omoTempObject = omoObjectSource.getCollection("~e5V9VaYBA5P0[Interaction End Point]").get(m).getType(null);
								//Is the object of the right kind
								if(ExchangeToolbox.IsFromType( omoTempObject, "~Vrv6)qXBADD0[Interacting Element Endpoint]" ))
								{
									for( int n=1; n<=omoTempObject.getType(null).getCollection("~ttv6tyXBA1N0[Interacting Element]").size();n++)
									{
										// omoMainObject is reused here for the element at the
										// other end. The components were already collected, so the
										// loop is not affected, but from here on the variable no
										// longer refers to the selected object.
										omoMainObject = omoTempObject.getType(null).getCollection("~ttv6tyXBA1N0[Interacting Element]").get(n).getType(null);
										//Is the Interacting Element different from the component
										if(false == omoComponent.sameID(omoMainObject.getID()))
											//Is the interaction not already listed
											if(false == omcSelection.get(omoObjectSource.getID()).exists())
											{
												// The component's own element is skipped by the
												// sameID test. Once the interaction is recorded, its
												// later endpoints are skipped, so the first other
												// element found fixes both ends. If the component
												// endpoint is IN and the other is OUT, the other
												// element is the source and the component the
												// target; OUT and IN gives the reverse.
												Exchange exchange = new Exchange(omoObjectSource,null);
												
												//Lets determine the Direction
												if( omoObjectTarget.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals("IN") && omoTempObject.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals("OUT"))
												{
													ElementOfExchange oElem = new ElementOfExchange( omoMainObject);;
													exchange.lSource.add(oElem);
													
													oElem = new ElementOfExchange( omoComponent);;
													exchange.lTarget.add(oElem);
												}
												else if( omoObjectTarget.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals("OUT") && omoTempObject.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals("IN"))
												{
	
													ElementOfExchange oElem = new ElementOfExchange( omoMainObject);;
													exchange.lTarget.add(oElem);
													
													oElem = new ElementOfExchange( omoComponent);;
													exchange.lSource.add(oElem);
												}
												else if( ! omoObjectTarget.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals(omoTempObject.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]")))
												{
													// Any pair of directions that is not IN/OUT or
													// OUT/IN, such as IN/IN, puts both elements into
													// both the source list and the target list.
													ElementOfExchange oElem = new ElementOfExchange( omoMainObject);;
													exchange.lSource.add(oElem);
													exchange.lTarget.add(oElem);
													
													oElem = new ElementOfExchange( omoComponent);;
													exchange.lSource.add(oElem);
													exchange.lTarget.add(oElem);
												}
												else if(omoObjectTarget.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals(omoTempObject.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]")))
												{
													ElementOfExchange oElem = new ElementOfExchange( omoMainObject);;
													exchange.lSource.add(oElem);
													exchange.lTarget.add(oElem);
													
													oElem = new ElementOfExchange( omoComponent);;
													exchange.lSource.add(oElem);
													exchange.lTarget.add(oElem);
												}
												// The exchange is added and its interaction recorded
												// whichever direction branch ran.
												lReport.add(exchange);
												omcSelection.insert(omoObjectSource);
											}
									}
								}
							}
						}
					}
				}
			}
		}
		//Get all lower objects and effective exchanges from all found exchange
		for( int i=0; i<lReport.size(); i++)
		{
			// In the first pass, each exchange builds its content and its lower objects; the
			// source and target lower-object collections are then extended with what
			// getAllUpperAndSubObjects returns for them.
			lReport.get(i).BuildAllContentFromExchange();
			lReport.get(i).getLowerObjects();
			lReport.get(i).omcLowerObjectsSource.insert(lReport.get(i).getAllUpperAndSubObjects(lReport.get(i).omcLowerObjectsSource));
			lReport.get(i).omcLowerObjectsTarget.insert(lReport.get(i).getAllUpperAndSubObjects(lReport.get(i).omcLowerObjectsTarget));
		}
		// Effective exchanges are computed in a second loop, which starts only after every
		// exchange in lReport has been through the first pass.
		for( int i=0; i<lReport.size(); i++)
		{
			lReport.get(i).getEffectiveExchanges();
		}
		
		//get all information elements from content of exchange and effective exchanges from all exchanges
		for( int i=0; i<lReport.size(); i++)
		{
			// The exchange's own omcDownContent and omcUpContent hold the expected content; the
			// two collections created next gather the content carried by its effective exchanges.
			MegaCollection omcDownExchangeContent = lReport.get(i).omcDownContent;
			MegaCollection omcUpExchangeContent = lReport.get(i).omcUpContent;
			
			MegaCollection omcDownEffectiveExchangeContent = root.getSelection("");
			MegaCollection omcUpEffectiveExchangeContent = root.getSelection("");
			
			for( int j=0; j<lReport.get(i).lDownEffectiveExchange.size();j++)
			{
				Exchange oExchange = lReport.get(i).lDownEffectiveExchange.get(j);
				// Each effective exchange builds its own content before its omcDownContent is
				// read.
				oExchange.BuildAllContentFromExchange();
				omcDownEffectiveExchangeContent.insert(oExchange.omcDownContent);
			}
			
			for( int j=0; j<lReport.get(i).lUpEffectiveExchange.size();j++)
			{
				Exchange oExchange = lReport.get(i).lUpEffectiveExchange.get(j);
				oExchange.BuildAllContentFromExchange();
				omcUpEffectiveExchangeContent.insert(oExchange.omcDownContent);
			}

			// Per direction, the union of expected and effectively carried content is built, and
			// each element of the union is classified once for this exchange.
			MegaCollection omcAllDownContent = root.getSelection("");
			MegaCollection omcAllUpContent = root.getSelection("");
			
			omcAllDownContent.insert(omcDownExchangeContent);
			omcAllDownContent.insert(omcDownEffectiveExchangeContent);
			
			omcAllUpContent.insert(omcUpExchangeContent);
			omcAllUpContent.insert(omcUpEffectiveExchangeContent);
			
			// For example, with expected {A, B} and effective content {B, C}, A is missing, B is
			// ok and C is not expected, unless another exchange claims C, which gives one
			// increment to each counter.
			for( int j=1; j<=omcAllDownContent.size();j++)
			{
				omoTempObject = omcAllDownContent.get(j);
				Boolean bExpected = false;
				Boolean bPresent = false;
				Boolean bAddLinkedIE = true;
				
				// Content carried but not expected is first checked against the other exchanges.
				// If another exchange shares a source and a target with this one (isCommonElement
				// on both lists) and expects the element, the element belongs there: it is not
				// counted and not displayed here.
				if(!omcDownExchangeContent.get(omoTempObject).exists())
				{
					for( int k=0; k<lReport.size(); k++)
					{
						if(k != i)
						{
							if(ExchangeToolbox.isCommonElement(lReport.get(i).lSource, lReport.get(k).lSource) && ExchangeToolbox.isCommonElement(lReport.get(i).lTarget, lReport.get(k).lTarget))
							{
								if(lReport.get(k).omcDownContent.get(omoTempObject).exists())
								{
									//it is derived from another exchange
									bAddLinkedIE = false;
									break;
								}
							}
						}
					}
					// No other exchange claims the element, so it counts as not expected for this
					// exchange.
					if(true == bAddLinkedIE)
					{
						//Content not expected, but it was exchanged -> Not Expected
						bExpected = false;
						bPresent = true;
						iNumOfUnexpected++;
					}
				}
				else if(omcDownEffectiveExchangeContent.get(omoTempObject).exists())
				{
					//Content Expected and it was present -> OK
					bExpected = true;
					bPresent = true;
					iNumOfOK++;
				}
				else
				{
					//Content Expected and it was not present -> Missing
					bExpected = true;
					bPresent = false;
					iNumOfMissing++;
				}
				
				// Only unclaimed elements get an InformationElement. The three state tests are
				// exclusive, because the branches above only produce the ok, missing and
				// not-expected combinations.
				if(true == bAddLinkedIE)
				{	
					InformationElement oInfElem = new InformationElement(omoTempObject);
					oInfElem.sContentDirection = "downward";
					if(bExpected && bPresent)
					{
						//OK
						oInfElem.sContentState = "ok";
					}
					if(bExpected && !bPresent)
					{
						//Missing
						oInfElem.sContentState = "missing";
					}
					if(!bExpected && bPresent)
					{
						//Not Expected
						oInfElem.sContentState = "notexpected";
					}
	
					// The effective exchanges carrying the element are attached for the last table
					// column: down effective exchanges whose down content holds it, embedded ones
					// returned by getEmbeddedExchange, and up effective exchanges whose up content
					// holds it.
					for( int k=0; k<lReport.get(i).lDownEffectiveExchange.size();k++)
					{
						Exchange oEffectiveExchange = lReport.get(i).lDownEffectiveExchange.get(k);
						if(oEffectiveExchange.omcDownContent.get(omoTempObject).exists())
						{
							oInfElem.sContentDirection = "downward";
							oInfElem.lContentEffectiveExchanges.add(oEffectiveExchange);
						}
					}
					
					List<Exchange> p_lEffectiveExchange = lReport.get(i).getEmbeddedExchange(omoTempObject,lReport.get(i).lDownEmbeddedEffectiveExchange);
					if(0 != p_lEffectiveExchange.size())
					{
						for( int k=0; k<p_lEffectiveExchange.size();k++)
						{
							oInfElem.sContentDirection = "downward";
							oInfElem.lContentEffectiveExchanges.add(p_lEffectiveExchange.get(k));	
						}
					}
		
					for( int k=0; k<lReport.get(i).lUpEffectiveExchange.size();k++)
					{
						Exchange oEffectiveExchange = lReport.get(i).lUpEffectiveExchange.get(k);
						if(oEffectiveExchange.omcUpContent.get(omoTempObject).exists())
						{
							oInfElem.sContentDirection = "downward";
							oInfElem.lContentEffectiveExchanges.add(oEffectiveExchange);	
						}
					}
						
					// Elements added to lInfElemDisplay drive the rows that Generate writes for
					// this exchange; downward elements come before upward ones.
					lReport.get(i).lInfElemDisplay.add(oInfElem);
				}
			}
			
			// The upward pass mirrors the downward one, using the up content and the same
			// sibling-exchange check.
			for( int j=1; j<=omcAllUpContent.size();j++)
			{
				omoTempObject = omcAllUpContent.get(j);
				Boolean bExpected = false;
				Boolean bPresent = false;
				Boolean bAddLinkedIE = true;
				
				if(!omcUpExchangeContent.get(omoTempObject).exists())
				{
					for( int k=0; k<lReport.size(); k++)
					{
						if(k != i)
						{
							if(ExchangeToolbox.isCommonElement(lReport.get(i).lSource, lReport.get(k).lSource) && ExchangeToolbox.isCommonElement(lReport.get(i).lTarget, lReport.get(k).lTarget))
							{
								if(lReport.get(k).omcUpContent.get(omoTempObject).exists())
								{
									//it is derived from another exchange
									bAddLinkedIE = false;
									break;
								}
							}
						}
					}
					if(true == bAddLinkedIE)
					{
						//Content not expected, but it was exchanged -> Not Expected
						bExpected = false;
						bPresent = true;
						iNumOfUnexpected++;
					}
				}
				else if(omcUpEffectiveExchangeContent.get(omoTempObject).exists())
				{
					//Content Expected and it was present -> OK
					bExpected = true;
					bPresent = true;
					iNumOfOK++;
				}
				else
				{
					//Content Expected and it was not present -> Missing
					bExpected = true;
					bPresent = false;
					iNumOfMissing++;
				}
				if(true == bAddLinkedIE)
				{	
					InformationElement oInfElem = new InformationElement(omoTempObject);
					// The "upward" direction makes Generate draw the extra direction image next to
					// the element's name.
					oInfElem.sContentDirection = "upward";
					if(bExpected && bPresent)
					{
						//OK
						oInfElem.sContentState = "ok";
					}
					if(bExpected && !bPresent)
					{
						//Missing
						oInfElem.sContentState = "missing";
					}
					if(!bExpected && bPresent)
					{
						//Not Expected
						oInfElem.sContentState = "notexpected";
					}
					
					
					// bHasUpwardInformationElement is set only when an effective exchange in one
					// of the two lists matches here; a match found through embedded exchanges
					// alone does not set it, so the legend's upward entry depends on these two
					// loops.
					for( int k=0; k<lReport.get(i).lUpEffectiveExchange.size();k++)
					{
						Exchange oEffectiveExchange = lReport.get(i).lUpEffectiveExchange.get(k);
						if(oEffectiveExchange.omcDownContent.get(omoTempObject).exists())
						{
							oInfElem.sContentDirection = "upward";
							bHasUpwardInformationElement = true;
							oInfElem.lContentEffectiveExchanges.add(oEffectiveExchange);
						}
					}
					
					List<Exchange> p_lEffectiveExchange = lReport.get(i).getEmbeddedExchange(omoTempObject,lReport.get(i).lUpEmbeddedEffectiveExchange);
					if(0 != p_lEffectiveExchange.size())
					{
						for( int k=0; k<p_lEffectiveExchange.size();k++)
						{
							oInfElem.sContentDirection = "upward";
							oInfElem.lContentEffectiveExchanges.add(p_lEffectiveExchange.get(k));	
						}
					}
					
					
					// Down effective exchanges whose up content holds the element are attached as
					// well, and they also set the upward flag.
					for( int k=0; k<lReport.get(i).lDownEffectiveExchange.size();k++)
					{
						Exchange oEffectiveExchange = lReport.get(i).lDownEffectiveExchange.get(k);
						if(oEffectiveExchange.omcUpContent.get(omoTempObject).exists())
						{
							oInfElem.sContentDirection = "upward";
							bHasUpwardInformationElement = true;
							oInfElem.lContentEffectiveExchanges.add(oEffectiveExchange);	
						}
					}
					
					lReport.get(i).lInfElemDisplay.add(oInfElem);
				}
			}
		}
	}

	/** This method returns the Statistics of the exchanges.
	 * @param rendering Rendering object
	 * @param root	Root MegaRoot
	 * @return String
	 */
	private String WriteStatistics( MegaCOMObject rendering, MegaRoot root){
		int	iNumberOfIndicatedIE1	=	0;
		int	iNumberOfIndicatedIE2	=	0;
		int	iNumberOfIndicatedIE3	=	0;
		int	iNumberOfDisplayError	=	0;
		String	sMsgTemp		=	"";
		String	sMsgTemp1		=	"";
		String  sResult 		= "";
		
		// The total is the number of classified information elements across all exchanges; when it
		// is zero, the method returns an empty string.
		int iNumOfTotal = iNumOfOK + iNumOfMissing + iNumOfUnexpected;
		
		if(0 != iNumOfTotal)
		{
			sMsgTemp	=	"" ;
			// Integer division truncates the percentages: with OK 2, missing 1 and unexpected 0
			// they are 66, 33 and 0, which add up to 99.
			int iPercentageOfIndicatedIE1	=   iNumOfOK * 100 /iNumOfTotal;
			int iPercentageOfIndicatedIE2	=   iNumOfMissing * 100 /iNumOfTotal;
			int iPercentageOfIndicatedIE3	=   iNumOfUnexpected * 100 /iNumOfTotal;
						
			String sPercentageOfIndicatedIE1	= String.valueOf(iPercentageOfIndicatedIE1);
			String sPercentageOfIndicatedIE2	= String.valueOf(iPercentageOfIndicatedIE2);
			String sPercentageOfIndicatedIE3	= String.valueOf(iPercentageOfIndicatedIE3);
			String sNumOfTotal					= String.valueOf(iNumOfTotal);
			String	sNumberOfIndicatedIE1		= String.valueOf(iNumOfOK);
			String	sNumberOfIndicatedIE2		= String.valueOf(iNumOfMissing);
			String	sNumberOfIndicatedIE3		= String.valueOf(iNumOfUnexpected);
			// The indicator picture is chosen only from the OK percentage.
			sMsgTemp	+= "<img src=\"" + ExchangeToolbox.GetIndicatorPicture(iPercentageOfIndicatedIE1,rendering, root, true ) +"\"/>"+" ";
			sMsgTemp	= sMsgTemp + AnalysisRenderingToolbox.getCodeTemplate("~5HYPWY6OBX00[XXX% of the exchanges are compliant]" , root);
			// Each template carries the "XXX" placeholder. replace works on the whole accumulated
			// text, but earlier placeholders are already replaced, so only the newly appended one
			// changes.
			sMsgTemp	= sMsgTemp.replace("XXX" , sPercentageOfIndicatedIE1);
			sMsgTemp	= sMsgTemp + "<br/>";
			// sMsgTemp1 keeps the text accumulated so far, and each later step appends to it.
			sMsgTemp1	= sMsgTemp;
			// The singular template is used only when exactly one element is counted; zero never
			// reaches this point.
			if(  iNumOfTotal == 1 )
			{
				sMsgTemp	= sMsgTemp1 + AnalysisRenderingToolbox.getCodeTemplate("~5gE3Jx0OB9G0[XXX exchange is considered.]" , root);
				sMsgTemp	= sMsgTemp .replace( "XXX" , sNumOfTotal );
				sMsgTemp	= sMsgTemp + "<br/>";
				sMsgTemp1	= sMsgTemp ;
			}
			else {
				sMsgTemp	= sMsgTemp1 + AnalysisRenderingToolbox.getCodeTemplate("~XeE3Du0OBL60[XXX exchanges are considered.]" , root);
				sMsgTemp	= sMsgTemp .replace( "XXX" , sNumOfTotal );
				sMsgTemp	= sMsgTemp + "<br/>";
				sMsgTemp1	= sMsgTemp ;
				}
			// Each category adds a line only when its count is at least 1, singular for 1 and
			// plural above, followed by its percentage in parentheses.
			if( iNumOfOK == 1 ){
				sMsgTemp	= sMsgTemp1 + AnalysisRenderingToolbox.getCodeTemplate("~JHYP(b6OBT30[XXX exchange is OK]" , root) + " (" + sPercentageOfIndicatedIE1 + "%)" + "." + "<br/>";
				sMsgTemp	= sMsgTemp .replace( "XXX" , sNumberOfIndicatedIE1 );
				sMsgTemp1	= sMsgTemp ;
				}

			else if( iNumOfOK > 1 ){
				sMsgTemp	= sMsgTemp1 + AnalysisRenderingToolbox.getCodeTemplate("~KIYPKc6OB960[XXX exchanges are OK]" , root) + " (" + sPercentageOfIndicatedIE1 + "%)" + "." + "<br/>";
				sMsgTemp	= sMsgTemp .replace( "XXX" , sNumberOfIndicatedIE1 );
				sMsgTemp1	= sMsgTemp ;
				}

			if( iNumOfMissing == 1 ){
				sMsgTemp	= sMsgTemp1 + AnalysisRenderingToolbox.getCodeTemplate("~KJYPfc6OBr80[XXX exchange is missing]" ,
																							root) + " (" + sPercentageOfIndicatedIE2 + "%)" + "." + "<br/>";
				sMsgTemp	= sMsgTemp .replace( "XXX" , sNumberOfIndicatedIE2 );
				sMsgTemp1	= sMsgTemp ;
				}
			else if( iNumOfMissing > 1 ){
				sMsgTemp	= sMsgTemp1 + AnalysisRenderingToolbox.getCodeTemplate("~CGYPsc6OBXB0[XXX exchanges are missing]" ,
																							root) + " (" + sPercentageOfIndicatedIE2 + "%)" + "." + "<br/>";
				sMsgTemp	= sMsgTemp .replace( "XXX" , sNumberOfIndicatedIE2 );
				sMsgTemp1	= sMsgTemp ;
				}

			// The unexpected line ends with two line breaks, and one more break is added after the
			// block.
			if( iNumOfUnexpected == 1 ){
				sMsgTemp	= sMsgTemp1 + AnalysisRenderingToolbox.getCodeTemplate("~3HYP2d6OBDE0[XXX exchange is unexpected]" , root) + " (" + sPercentageOfIndicatedIE3 + "%)" + "." + "<br/>" + "<br/>";
				sMsgTemp	= sMsgTemp .replace( "XXX" , sNumberOfIndicatedIE3 );
				sMsgTemp1	= sMsgTemp ;
				}
			else if ( iNumOfUnexpected > 1 ){
				sMsgTemp	= sMsgTemp1 + AnalysisRenderingToolbox.getCodeTemplate("~wHYPDd6OBvG0[XXX exchanges are unexpected]" , root) + " (" + sPercentageOfIndicatedIE3 + "%)" + "." + "<br/>" + "<br/>";
				sMsgTemp	= sMsgTemp .replace( "XXX" , sNumberOfIndicatedIE3 );
				sMsgTemp1	= sMsgTemp ;
				}
			sResult		+= sMsgTemp;
			sResult+= "<br/>";
		}//end if iNumOfTotal != 0
		return	sResult;
	}

	/**
	 * Writes the effective exchanges of an information element as an HTML table.
	 * @param oInfElem Information element
	 * @param root Root MegaRoot
	 * @param rendering Rendering object
	 * @return HTML of the effective exchanges
	 */
	private String WriteEffectiveExchangeCollection( InformationElement oInfElem, MegaRoot root, MegaCOMObject rendering )
	{
		String strTemp = "";
		// The outer table has one row per effective exchange; an element with none yields just an
		// empty "<table></table>".
		String strHTML = strTemp.concat("<table>");
		
		for( int i=0; i<oInfElem.lContentEffectiveExchanges.size();i++)
		{
			strHTML = strHTML.concat("<tr>");

			Exchange oExchange = oInfElem.lContentEffectiveExchanges.get(i);
			// The first cell holds a nested table with one row per source, each rendered through
			// its short name.
			strHTML = strHTML.concat("<td>");
			strHTML = strHTML.concat("<table>");
			for( int j=0; j<oExchange.lSource.size();j++)
			{
				strHTML = strHTML.concat("<tr>");
				strHTML = strHTML.concat("<td>");
				ElementOfExchange eoe = oExchange.lSource.get(j);
				MegaObjectProperty subItemTemp = null;
				subItemTemp = new MegaObjectProperty(eoe.omoElementOfExchange.megaField(),rShortName,true,null);
				strHTML = strHTML.concat(AnalysisRenderingToolbox.getItemHTML( subItemTemp, root, rendering));
				strHTML = strHTML.concat("</td>");
				strHTML = strHTML.concat("</tr>");
			}
			// When the exchange has omoInSource, an extra cell reading "( In name )" follows the
			// source rows.
			if(null != oExchange.omoInSource)
			{
				strHTML = strHTML.concat("<td>");
				MegaObjectProperty subItemTemp1 = new MegaObjectProperty(oExchange.omoInSource.megaField(),rShortName,true,null);
				strHTML = strHTML.concat("( ").concat(AnalysisRenderingToolbox.getCodeTemplate("~N)IdFyPz9z10[In]",root)).concat(" ").concat(AnalysisRenderingToolbox.getItemHTML( subItemTemp1, root, rendering)).concat(" )");
				strHTML = strHTML.concat("</td>");
			}
			
			strHTML = strHTML.concat("</table>");
			strHTML = strHTML.concat("</td>");
			// The middle cell shows the effective exchange itself by its short name.
			strHTML = strHTML.concat("<td>");
			MegaObjectProperty subItem = null;
			subItem = new MegaObjectProperty(oExchange.omoExchange.megaField(),rShortName,true,null);
			strHTML = strHTML.concat(AnalysisRenderingToolbox.getItemHTML( subItem, root, rendering));
			strHTML = strHTML.concat("</td>");
			// The third cell lists the targets the same way, with an "In" cell when omoInTarget is
			// set.
			strHTML = strHTML.concat("<td>");
			strHTML = strHTML.concat("<table>");
			for( int j=0; j<oExchange.lTarget.size();j++)
			{
				strHTML = strHTML.concat("<tr>");
				strHTML = strHTML.concat("<td>");
				ElementOfExchange eoe = oExchange.lTarget.get(j);
				MegaObjectProperty subItemTemp = null;
				subItemTemp = new MegaObjectProperty(eoe.omoElementOfExchange.megaField(),rShortName,true,null);
		
				strHTML = strHTML.concat(AnalysisRenderingToolbox.getItemHTML( subItemTemp, root, rendering));
				strHTML = strHTML.concat("</td>");
				strHTML = strHTML.concat("</tr>");
			}
			if(null != oExchange.omoInTarget)
			{
				strHTML = strHTML.concat("<td>");
				MegaObjectProperty subItemTemp2 = new MegaObjectProperty(oExchange.omoInTarget.megaField(),rShortName,true,null);
				strHTML = strHTML.concat("( ").concat(AnalysisRenderingToolbox.getCodeTemplate("~N)IdFyPz9z10[In]",root)).concat(" ").concat(AnalysisRenderingToolbox.getItemHTML( subItemTemp2, root, rendering)).concat(" )");
				strHTML = strHTML.concat("</td>");
			}
			
			strHTML = strHTML.concat("</table>");
			strHTML = strHTML.concat("</td>");
			
			
			strHTML = strHTML.concat("</tr>");
		}
		strHTML = strHTML.concat("</table>");
		return strHTML;
	}

	/**
	 * Function to find the real exchanges between an exchange and its sub-component.
	 * @param omoExchangeElement Channel of the exchange
	 * @param oExchange Exchange receiving the sub-exchanges
	 * @param sMainOrigin Link to the origin of the channel
	 * @param sMainDestination Link to the destination of the channel
	 * @param sSubComponentLink Link to the sub-components
	 */
	private void getSubChannels( MegaObject omoExchangeElement, Exchange oExchange, String sMainOrigin, String sMainDestination, String sSubComponentLink )
	{
		MegaObject omoOrigin = null;
		MegaObject omoDestination = null;

		MegaObject omoTemp = null;
		MegaObject omoSubObject = null;
		MegaObject omoSubObjectTemp_2 = null;
		// bSite selects the Site channel links when the origin link is the Origin Site link; any
		// other origin link uses the Business Function channel links.
		boolean bSite = sMainOrigin.equals("~lJM2zY2Fz4o0[Origin Site]");
		String sOutputChannel = bSite ? "~mJM2zY2Fz8o0[Output Channel]" : "~)IM2zY2Fz8l0[Output Channel]";
		String sInputChannel = bSite ? "~xJM2zY2Fzqo0[Input Channel]" : "~AJM2zY2Fzql0[Input Channel]";
		
		// Each sub-component of each origin is paired with each sub-component of each destination.
		// For example, an origin with 2 sub-components and a destination with 3 gives 6 pairs to
		// check.
		for( int i=1; i<=omoExchangeElement.getCollection(sMainOrigin).size(); i++)
		{
			
			omoOrigin = omoExchangeElement.getCollection(sMainOrigin).get(i);
			for( int j=1; j<=omoOrigin.getCollection(sSubComponentLink).size(); j++)
			{
				omoSubObject = omoOrigin.getCollection(sSubComponentLink).get(j);
				for( int k=1; k<=omoExchangeElement.getCollection(sMainDestination).size(); k++)
				{
					omoDestination = omoExchangeElement.getCollection(sMainDestination).get(k);
					for( int l=1; l<=omoDestination.getCollection(sSubComponentLink).size(); l++)
					{
						omoSubObjectTemp_2 = omoDestination.getCollection(sSubComponentLink).get(l);
						// A channel matches when it is an output of the origin's sub-component and
						// also an input of the destination's sub-component.
						for( int m=1; m<=omoSubObject.getCollection(sOutputChannel).size(); m++)
						{
							omoTemp = omoSubObject.getCollection(sOutputChannel).get(m);
							//Is the channel also linked to the destination sub-component
							if(omoSubObjectTemp_2.getCollection(sInputChannel).get(omoTemp).exists())
							{
								// The sub-exchange's sources and targets are read from the
								// channel's own origin and destination links, not from the paired
								// sub-components.
								Exchange oSubExchange = new Exchange(omoTemp,null);
								for( int n=1; n<=omoTemp.getCollection(sMainOrigin).size(); n++)
								{
									ElementOfExchange oElemTemp = new ElementOfExchange( omoTemp.getCollection(sMainOrigin).get(n));;
									oSubExchange.lSource.add(oElemTemp);
								}
								
								for( int n=1; n<=omoTemp.getCollection(sMainDestination).size(); n++)
								{
									ElementOfExchange oElemTemp = new ElementOfExchange( omoTemp.getCollection(sMainDestination).get(n));;
									oSubExchange.lTarget.add(oElemTemp);
								}
								// Sub-exchanges go only into the parent's lSubExchange and are not
								// recorded in BuildReportList's selection.
								oExchange.lSubExchange.add(oSubExchange);
							}
						}
						// The reverse direction is checked too: inputs of the origin's
						// sub-component that are outputs of the destination's sub-component.
						for( int m=1; m<=omoSubObject.getCollection(sInputChannel).size(); m++)
						{
							omoTemp = omoSubObject.getCollection(sInputChannel).get(m);
							//Is the channel also linked to the destination sub-component
							if(omoSubObjectTemp_2.getCollection(sOutputChannel).get(omoTemp).exists())
							{
								Exchange oSubExchange = new Exchange(omoTemp,null);
								for( int n=1; n<=omoTemp.getCollection(sMainOrigin).size(); n++)
								{
									ElementOfExchange oElemTemp = new ElementOfExchange( omoTemp.getCollection(sMainOrigin).get(n));;
									oSubExchange.lSource.add(oElemTemp);
								}
								
								for( int n=1; n<=omoTemp.getCollection(sMainDestination).size(); n++)
								{
									ElementOfExchange oElemTemp = new ElementOfExchange( omoTemp.getCollection(sMainDestination).get(n));;
									oSubExchange.lTarget.add(oElemTemp);
								}
								oExchange.lSubExchange.add(oSubExchange);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Finds the interactions between the internal applications of the source and target applications.
	 * @param oExchangeMain Interaction of the exchange
	 * @param oExchange Exchange receiving the sub-exchanges
	 */
	private void getSubInteractions( MegaObject oExchangeMain, Exchange oExchange )
	{
		MegaObject omoTemp_1 = null;
		MegaObject omoTemp_2 = null;
		MegaObject omoTemp_3 = null;
		MegaObject omoTemp_4 = null;
		MegaObject omoTemp_5 = null;
		
		// Each internal application of each triggering application (omoTemp_3) is paired with each
		// internal application of each triggered application (omoTemp_4).
		for( int i=1; i<=oExchangeMain.getCollection("~Mp3zgI)iviH0[Triggering Application]").size(); i++)
		{
			
			omoTemp_1 = oExchangeMain.getCollection("~Mp3zgI)iviH0[Triggering Application]").get(i);
			for( int j=1; j<=omoTemp_1.getCollection("~mi54NLnHzCj0[Application within Internal Architecture]").size(); j++)
			{
				omoTemp_3 = omoTemp_1.getCollection("~mi54NLnHzCj0[Application within Internal Architecture]").get(j);
				for( int k=1; k<=oExchangeMain.getCollection("~Zp3zgI)ivWI0[Triggered Application]").size(); k++)
				{
					omoTemp_2 = oExchangeMain.getCollection("~Zp3zgI)ivWI0[Triggered Application]").get(k);
					for( int l=1; l<=omoTemp_2.getCollection("~mi54NLnHzCj0[Application within Internal Architecture]").size(); l++)
					{
						omoTemp_4 = omoTemp_2.getCollection("~mi54NLnHzCj0[Application within Internal Architecture]").get(l);
						// This matches interactions on omoTemp_3's Triggered Interaction link that
						// are also on omoTemp_4's Triggering Interaction link; the loop below
						// checks the opposite pairing.
						for( int m=1; m<=omoTemp_3.getCollection("~Np3zgI)ivmH0[Triggered Interaction]").size(); m++)
						{
							omoTemp_5 = omoTemp_3.getCollection("~Np3zgI)ivmH0[Triggered Interaction]").get(m);
							//Is the interaction also linked to the target internal application
							if(omoTemp_4.getCollection("~Yp3zgI)ivSI0[Triggering Interaction]").get(omoTemp_5).exists())
							{
								// The sub-exchange's ends come from the interaction's own
								// Triggering Application and Triggered Application links.
								Exchange oSubExchange = new Exchange(omoTemp_5,null);
								
								for( int n=1; n<=omoTemp_5.getCollection("~Mp3zgI)iviH0[Triggering Application]").size(); n++)
								{
									ElementOfExchange oElemTemp = new ElementOfExchange( omoTemp_5.getCollection("~Mp3zgI)iviH0[Triggering Application]").get(n));;
									oSubExchange.lSource.add(oElemTemp);
								}
								
								for( int n=1; n<=omoTemp_5.getCollection("~Zp3zgI)ivWI0[Triggered Application]").size(); n++)
								{
									ElementOfExchange oElemTemp = new ElementOfExchange( omoTemp_5.getCollection("~Zp3zgI)ivWI0[Triggered Application]").get(n));;
									oSubExchange.lTarget.add(oElemTemp);
								}
								
								oExchange.lSubExchange.add(oSubExchange);
							}
						}
						for( int m=1; m<=omoTemp_3.getCollection("~Yp3zgI)ivSI0[Triggering Interaction]").size(); m++)
						{
							omoTemp_5 = omoTemp_3.getCollection("~Yp3zgI)ivSI0[Triggering Interaction]").get(m);
							//Is the interaction also linked to the target internal application
							if(omoTemp_4.getCollection("~Np3zgI)ivmH0[Triggered Interaction]").get(omoTemp_5).exists())
							{
								Exchange oSubExchange = new Exchange(omoTemp_5,null);
								for( int n=1; n<=omoTemp_5.getCollection("~Mp3zgI)iviH0[Triggering Application]").size(); n++)
								{
									ElementOfExchange oElemTemp = new ElementOfExchange( omoTemp_5.getCollection("~Mp3zgI)iviH0[Triggering Application]").get(n));;
									oSubExchange.lSource.add(oElemTemp);
								}
								for( int n=1; n<=omoTemp_5.getCollection("~Zp3zgI)ivWI0[Triggered Application]").size(); n++)
								{
									ElementOfExchange oElemTemp = new ElementOfExchange( omoTemp_5.getCollection("~Zp3zgI)ivWI0[Triggered Application]").get(n));;
									oSubExchange.lTarget.add(oElemTemp);
								}
								
								oExchange.lSubExchange.add(oSubExchange);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Finds the messages exchanged between the internal applications of the source and target elements.
	 * @param oExchangeMain Message flow of the exchange
	 * @param oExchange Exchange receiving the sub-exchanges
	 */

	private void getSubMessageFlows( MegaObject oExchangeMain, Exchange oExchange )
	{
		MegaObject omoTemp_1 = null;
		MegaObject omoTemp_2 = null;
		MegaObject omoTemp_3 = null;
		MegaObject omoTemp_4 = null;
		MegaObject omoTemp_5 = null;
		MegaObject omoTemp_5_2 = null;
		
		// Source and target elements and their internal applications are resolved through
		// getType(null) before their links are read.
		for( int i=1; i<=oExchangeMain.getCollection("~rSsPXacD9v50[Source Element]").size(); i++)
		{
			omoTemp_1 = oExchangeMain.getCollection("~rSsPXacD9v50[Source Element]").get(i).getType(null);
			for( int j=1; j<=omoTemp_1.getCollection("~mi54NLnHzCj0[Application within Internal Architecture]").size(); j++)
			{
				omoTemp_3 = omoTemp_1.getCollection("~mi54NLnHzCj0[Application within Internal Architecture]").get(j).getType(null);
				for( int k=1; k<=oExchangeMain.getCollection("~kSsP7dcD95B0[Target Element]").size(); k++)
				{
					omoTemp_2 = oExchangeMain.getCollection("~kSsP7dcD95B0[Target Element]").get(k).getType(null);
					for( int l=1; l<=omoTemp_2.getCollection("~mi54NLnHzCj0[Application within Internal Architecture]").size(); l++)
					{
						omoTemp_4 = omoTemp_2.getCollection("~mi54NLnHzCj0[Application within Internal Architecture]").get(l).getType(null);
						// Only messages sent by the source's internal application and received by
						// the target's internal application are matched; this method checks no
						// other direction.
						for( int m=1; m<=omoTemp_3.getCollection("~0(Lk7gRB81h0[Sent Message]").size(); m++)
						{
							omoTemp_5 = omoTemp_3.getCollection("~0(Lk7gRB81h0[Sent Message]").get(m);
							//Is the message also received by the target internal application
							if(omoTemp_4.getCollection("~vyLkXfRB8ze0[Received Message]").get(omoTemp_5).exists())
							{
								// Each sub-exchange's ends are read from the message's own Source
								// Element and Target Element links, each resolved through
								// getType(null).
								Exchange oSubExchange = new Exchange(omoTemp_5,null);
								for( int n=1; n<=omoTemp_5.getCollection("~rSsPXacD9v50[Source Element]").size(); n++)
								{
									omoTemp_5_2 = omoTemp_5.getCollection("~rSsPXacD9v50[Source Element]").get(n);
									ElementOfExchange oElemTemp = new ElementOfExchange( omoTemp_5_2.getType(null));;
									oSubExchange.lSource.add(oElemTemp);
								}
								for( int n=1; n<=omoTemp_5.getCollection("~kSsP7dcD95B0[Target Element]").size(); n++)
								{
									omoTemp_5_2 = omoTemp_5.getCollection("~kSsP7dcD95B0[Target Element]").get(n);
									ElementOfExchange oElemTemp = new ElementOfExchange( omoTemp_5_2.getType(null));;
									oSubExchange.lTarget.add(oElemTemp);
								}
								oExchange.lSubExchange.add(oSubExchange);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Function to write Legends and colors.
	 * @param root Root MegaRoot
	 * @param rendering Rendering object
	 * @return HTML of the legend
	 */
	private String WriteLegend( MegaRoot root, MegaCOMObject rendering)
	{
		String strHTML = "";
		String strPictureURL = "";
		// The three fixed entries each consist of an image, two non-breaking spaces and a
		// translated label, matching the state images used in the table.
		strHTML = strHTML.concat("<b>").concat(AnalysisRenderingToolbox.getCodeTemplate("~1hDuCgEo8HN3[Legend]",root)).concat("</b>");
		strHTML = strHTML.concat("<br/>");
		strPictureURL = AnalysisRenderingToolbox.getResourceURL("check_green.gif",rendering,root);
		strHTML = strHTML.concat("<img src=\""+strPictureURL+"\"/>");
		strHTML = strHTML.concat("&nbsp;&nbsp;");
		strHTML = strHTML.concat(AnalysisRenderingToolbox.getCodeTemplate("~AgDuwcEo81H3[OK]",root));
		strHTML = strHTML.concat("<br/>");
		strPictureURL = AnalysisRenderingToolbox.getResourceURL("check_lightblue.gif",rendering,root);
		strHTML = strHTML.concat("<img src=\""+strPictureURL+"\"/>");
		strHTML = strHTML.concat("&nbsp;&nbsp;");
		strHTML = strHTML.concat(AnalysisRenderingToolbox.getCodeTemplate("~ohDu0eEo85J3[Missing]",root));
		strHTML = strHTML.concat("<br/>");
		strPictureURL = AnalysisRenderingToolbox.getResourceURL("question_mark.gif",rendering,root);
		strHTML = strHTML.concat("<img src=\""+strPictureURL+"\"/>");
		strHTML = strHTML.concat("&nbsp;&nbsp;");
		strHTML = strHTML.concat(AnalysisRenderingToolbox.getCodeTemplate("~wfDucfEo8DL3[Not Expected]",root));
		strHTML = strHTML.concat("<br/>");
		// The upward entry appears only when BuildReportList set the flag, so its presence
		// reflects the last report that was built.
		if(true == bHasUpwardInformationElement)
		{
			strPictureURL = AnalysisRenderingToolbox.getResourceURL("upcontent.gif",rendering,root);
			strHTML = strHTML.concat("<img src=\""+strPictureURL+"\"/>");
			strHTML = strHTML.concat("&nbsp;&nbsp;");
			strHTML = strHTML.concat(AnalysisRenderingToolbox.getCodeTemplate("~JgDugUEo8n23[Upward Information Element]",root));
			strHTML = strHTML.concat("<br/>");
		}
		return strHTML;
	}

}
