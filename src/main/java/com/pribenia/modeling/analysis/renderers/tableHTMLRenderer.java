/*
 * Renders a two-dimensional dataset view as an HTML table, appending all markup to the
 * StringBuffer passed as the destination. Generate reads the view's renderer parameters and builds
 * style fragments for the table, the header cells and the data cells. It then writes a colgroup
 * and a thead holding an optional title row, a column-title row, the column headers and any extra
 * header lines. A tbody follows that walks line items against column items to emit each cell, and
 * optional total rows close the table. Nested View cells are handed to other ViewRenderers, while
 * numeric cell values feed sum, avg, max and min accumulators for total rows and total columns.
 * getAutomaticTextColor and getFont supply the text colour and the FONT tags used throughout.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.DocumentRenderer;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.BlankItem;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Image;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.documentrenderers.AnalysisSingleton;
import com.pribenia.modeling.api.MegaAttribute;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaToolkit;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ViewRenderer for table output; the one field is the only state kept between calls,
 * and everything else is local to Generate.
 */
public class tableHTMLRenderer implements ViewRenderer {
	/**
	 * Cap on line-count times column-count used when the environment limits display volume; its
	 * integer square root, 70 for 5000 (70.71 truncated), bounds each axis when both are too
	 * large.
	 */
	private int iMaxDisplayedtemsTotal = 5000;

	/*
	 * specific parameter in View
	 *  - linelimit: string, maximum number of lines to display
	 *  - showtitle: no	// do not display the title, even if it exists
	 *  - headercolnum: string	// number of additional header lines above the columns (headercol<n> on column items)
	 *  - headerrownum: string	// number of additional header columns before the rows (headerrow<n> on line items)
	 *  - tabletitle: string	// a specific title when showtitle not to "no"
	 *  - showcolumntitles: no	// do not display column titles (headers)
	 *  - columntitles: string	// a title for columns
	 *  - rowtitles: string	// titles for the row headers, separated by #_#
	 *  - verticaltext: true	// display texts vertically
	 *  - Icon before Text: Yes|No	// When verticaltext enabled, display object Icon before text or after (default)
	 *  - borderWidth: string	// table border is equal to "px" width
	 *  - rowheight: string	// by default, the row height
	 *  - columnwidth: string(%, px)	// by default, the columns width
	 *  - align: <string>		// table alignment, also the default cell alignment (left by default)
	 *  - bordercolor: <string>		// the cell border color
	 *  - borderheadercolor: <string>		// the header border color
	 *  - bottomline: sum,max,min,avg	// put total lines below, computed from the cell values
	 *  - endcol: sum,max,min,avg	// put total columns on the right, computed from the cell values
	 */
	@Override
	public boolean Generate(Object DestinationObject, ReportContent content, Item view, MegaCOMObject oObjectDefinition, Object oRenderOptions, MegaRoot GlobalRoot) {
		// Nothing has been appended yet at this point, so a false return leaves the destination
		// untouched; the nested-view loop further down relies on this result to tell whether a
		// renderer produced output.
		if((view instanceof View)==false) return false;
		
		// The dataset is looked up by the view's id, and only a dataset with exactly two
		// dimensions is accepted; dimension 0 normally supplies the lines and dimension 1 the
		// columns.
		Dataset oDS = content.getDataset(((View)view).getDatasetId());
		//in this renderer, we only support 2D view
		if(oDS.getDimensionCount()!=2) return false;

		// The generation mode is compared against cAnywhereDeliverable, cAdvisorDeliverable,
		// cHtmlDeliverable and cRtfDeliverable to decide default header colours, whether onClick
		// handlers and callbacks are written, and whether nested views get tabs.
		short iGenMode = AnalysisRenderingToolbox.getGenerationMode(oObjectDefinition);
		
		int iRow, iCol;
		
		// Opens the show/hide wrapper before the table; getShowHideEnd closes it just before the
		// method returns, so both calls must stay paired. DestinationObject is cast to
		// StringBuffer everywhere, so any other destination type fails with a ClassCastException.
		AnalysisRenderingToolbox.getShowHideStart(GlobalRoot,(StringBuffer)DestinationObject,content,(View)view,oDS,oObjectDefinition);
		
		MegaCurrentEnvironment oEnv = GlobalRoot.currentEnvironment();
		MegaToolkit oToolkit = oEnv.toolkit();
		// A freshly generated id makes every element id unique per table: the table is T_<id>,
		// sort spans T_<id>_C_<n> and data cells C_<id>_<line>_<col>, so several tables on one
		// page do not clash.
		String sTableID = oToolkit.getStringFromID(oToolkit.generateID());
		// When this is non-empty and the mode is not advisor, HTML or RTF, every data cell gets an
		// NAECallback onClick carrying the line and column object ids.
		String sCallBackID = oDS.getCallbackID(); //callback associated to the view in order to recompute the report when clicked
		// Collection used only for the colorfromobject lookup of attribute-value colours; it is
		// released at the end with the toolkit and environment.
		MegaCollection oMetaAttribColl=GlobalRoot.getCollection("~a20000000I20[MetaAttributeValue]", new Object[0]);

		boolean bVerticalTexts = false;
		String sVerticaltext = ((View)view).getParameterForRenderer("verticaltext", "~WCgdfMQqBzc1[table]");
		// Only the exact string "true" enables vertical header text; per-column verticaltext
		// parameters can then switch individual headers back off.
		if(sVerticaltext!=null && sVerticaltext.equals("true")) bVerticalTexts=true;
		
		// Default background for header cells when no colour parameter applies; anywhere
		// deliverables use white instead of light grey.
		String sGlobalInnerColor = "DCDCDC";
		if(iGenMode==AnalysisReportToolbox.cAnywhereDeliverable) sGlobalInnerColor = "FFFFFF";
		
		String sBorderWidth = ((View)view).getParameterForRenderer("borderWidth", "~WCgdfMQqBzc1[table]");
		String sBottomlineFunctions = ((View)view).getParameterForRenderer("bottomline", "~WCgdfMQqBzc1[table]");
		String sEndcolFunctions = ((View)view).getParameterForRenderer("endcol", "~WCgdfMQqBzc1[table]");
		String[] asBottomlineFunctions = null;
		String[] asEndcolFunctions = null;
		
		// Lists are split only when longer than two characters, so a value such as "sum,avg" gives
		// two entries and therefore two total rows or two total columns; names other than sum,
		// avg, max and min match no case in the switches.
		if(sBottomlineFunctions!=null && sBottomlineFunctions.length()>2)
			asBottomlineFunctions = sBottomlineFunctions.split(",");
		if(sEndcolFunctions!=null && sEndcolFunctions.length()>2)
			asEndcolFunctions = sEndcolFunctions.split(",");
		
		String sThisColor = "";
		String sBorderColor = ((View)view).getParameterForRenderer("bordercolor", "~WCgdfMQqBzc1[table]");
		// The border-color fragment is not written directly; it later replaces the
		// %ThisBorderColor% placeholder in each cell's border style unless the cell's column
		// defines its own border colour.
		if(sBorderColor!=null && sBorderColor.length()>1){
			sThisColor = " border-color:#"+sBorderColor+";";
		}
		
		String sThisBorderHeaderColor = "";
		String sBorderHeaderColor = ((View)view).getParameterForRenderer("borderheadercolor", "~WCgdfMQqBzc1[table]");
		if(sBorderHeaderColor!=null && sBorderHeaderColor.length()>1){
			sThisBorderHeaderColor = " border-color:#"+sBorderHeaderColor+";";
		}

		String sTableBorder = "";
		if(sBorderWidth!=null && sBorderWidth.length()>0){
			// borderWidth must be a plain integer, since Integer.parseInt throws
			// NumberFormatException on a value like "2px"; "2" gives "
			// border-width:2px;%ThisBorderColor%", and the placeholder is resolved per cell.
			sTableBorder = " border-width:"+Integer.parseInt(sBorderWidth)+"px;"+"%ThisBorderColor%";
		}

		String sHeaderBorder = "";
		if(sBorderWidth!=null && sBorderWidth.length()>0){
			// Header cells use the header border colour directly rather than the placeholder, so
			// column border colours never affect header cells.
			sHeaderBorder = " border-width:"+Integer.parseInt(sBorderWidth)+"px; "+sThisBorderHeaderColor+" ";
		}

		String sDrilldownAction = ((View)view).getParameterForRenderer("drilldownaction", "~WCgdfMQqBzc1[table]");
		String sDrilldownBehavior = ((View)view).getParameterForRenderer("drilldownbehavior", "~WCgdfMQqBzc1[table]");
		String sColumnWidth = ((View)view).getParameterForRenderer("columnwidth", "~WCgdfMQqBzc1[table]");
		String sRowHeight = ((View)view).getParameterForRenderer("rowheight", "~WCgdfMQqBzc1[table]");
		String sTextColor = ((View)view).getParameterForRenderer("color", "~WCgdfMQqBzc1[table]");

		// The "color" parameter, defaulting to ffffff, is the last fallback of the data-cell
		// background chain, not a font colour.
		if(sTextColor==null || sTextColor.length()==0){
			sTextColor = "ffffff";
		}
		
		String sTableAlign = "";
		String sTableAlignValue = ((View)view).getParameterForRenderer("align", "~WCgdfMQqBzc1[table]");
		// A non-empty align both writes an align attribute on the table and becomes the last
		// fallback for cell alignment; without it the table gets no attribute but cells still fall
		// back to "left".
		if(sTableAlignValue!=null && sTableAlignValue.length()!=0){
			sTableAlign = " align="+sTableAlignValue+" ";
		}
		else sTableAlignValue = "left";
		
		String sFont = "";
		int iSize = 0;
		String sFontGlobal = ((View)view).getParameterForRenderer("tablefont", "~WCgdfMQqBzc1[table]");
		String sFontSizeGlobal = ((View)view).getParameterForRenderer("tablefontsize", "~WCgdfMQqBzc1[table]");
		if(sFontGlobal!=null && sFontGlobal.length()>0)
			sFont = sFontGlobal;
		if(sFontSizeGlobal!=null && sFontSizeGlobal.length()>0)
			iSize = Integer.parseInt(sFontSizeGlobal);
		
		
		String sTableHeaderFont = "";
		int iTableHeaderFontSize = 0;
		String sHeaderFont = ((View)view).getParameterForRenderer("headerfont", "~WCgdfMQqBzc1[table]");
		String sHeaderFontSize = ((View)view).getParameterForRenderer("headerfontsize", "~WCgdfMQqBzc1[table]");
		String sHeaderFontColor = ((View)view).getParameterForRenderer("headerfontcolor", "~WCgdfMQqBzc1[table]");

		if(sHeaderFont!=null && sHeaderFont.length()>0) sTableHeaderFont = sHeaderFont;
		if(sHeaderFontSize!=null && sHeaderFontSize.length()>0) iTableHeaderFontSize = Integer.parseInt(sHeaderFontSize); 

		// The header font and size take precedence over the table-wide ones inside getFont; for
		// example tablefont "Arial" with headerfontsize 3 gives <FONT FACE="Arial" SIZE=3>. The
		// result wraps column headers, row headers and total labels.
		String sTableFont = getFont(sFont, iSize, sTableHeaderFont, iTableHeaderFontSize, sHeaderFontColor);
		
		String sInnerColor = "";
		String sInnerColorParam = "";
		String sBackgroundColor = ((View)view).getParameterForRenderer("backgroundcolor", "~WCgdfMQqBzc1[table]");
		// The raw colour is kept separately in sInnerColorParam because data cells use it as a
		// fallback background when no cell, column or line colour is set and no border radius is
		// configured.
		if(sBackgroundColor!=null && sBackgroundColor.length()>0){
			sInnerColorParam = sBackgroundColor;
			sInnerColor = " background-color:#"+sInnerColorParam+";";
		}

		// Cell display modes recognised later are "TO", "IO" and "IT"; any other value takes the
		// default IT branch, and "IT" is the view-wide fallback.
		String sObjectDisplay = "IT";
		String sObjectDisplayParam = ((View)view).getParameterForRenderer("objectdisplay", "~WCgdfMQqBzc1[table]");
		if(sObjectDisplayParam!=null && sObjectDisplayParam.length()>0) sObjectDisplay = sObjectDisplayParam;
		
		MegaObject oPicture = null;

		String sCellPicture = ((View)view).getParameterForRenderer("cellpicture", "~WCgdfMQqBzc1[table]");
		if(sCellPicture!=null && sCellPicture.length()>0){
			// The picture is fetched by prefixing "~" to the parameter value; it is the last
			// fallback after line, column and cell pictures.
			oPicture = GlobalRoot.getCollection("~VkKHULaDr400[MetaPicture]", new Object[0]).get("~"+sCellPicture );
		}

		// The table style attribute is built incrementally: it starts with the opening quote,
		// fragments are appended below, and the closing quote is added when sCellStyle is formed.
		String sBorderStyle =" style=\"";
		String sBorderStyleCom = "";
		String sTableBorderStyle = ((View)view).getParameterForRenderer("tableborder", "~WCgdfMQqBzc1[table]");
		if(sTableBorderStyle!=null && sTableBorderStyle.length()>0) {
			// sBorderStyleCom is kept apart from the table style because data cells reuse it as
			// their fallback border style; unknown codes, like "SO", give solid.
			switch(sTableBorderStyle) {
				case "DA" : sBorderStyleCom = " border-style: dashed;"; break;
				case "DOT" : sBorderStyleCom = " border-style: dotted;"; break;
				case "DOU" : sBorderStyleCom = " border-style: double;"; break;
				case "SO" :
				default:
					sBorderStyleCom = " border-style: solid;"; break;
			}
			
			sBorderStyle = sBorderStyle + sBorderStyleCom;
		}

		String sTableWidth = ((View)view).getParameterForRenderer("tablewidth", "~WCgdfMQqBzc1[table]");
		if(sTableWidth!=null && sTableWidth.length()>0){
			sBorderStyle = sBorderStyle + "width: "+sTableWidth+";";
		}

		String sBorderRadius = ((View)view).getParameterForRenderer("borderradius", "~WCgdfMQqBzc1[table]");
		if(sBorderRadius!=null && sBorderRadius.length()>0){
			sBorderStyle = sBorderStyle + "border-radius: "+sBorderRadius+";";
		}
		String sBorderRadiusStyle = ((View)view).getParameterForRenderer("borderradiusstyle", "~WCgdfMQqBzc1[table]");
		if(sBorderRadiusStyle!=null && sBorderRadiusStyle.length()>0){
			sBorderStyle = sBorderStyle + "border: "+sBorderRadiusStyle+";";
		}
		
		String sBorderCollapse = ((View)view).getParameterForRenderer("bordercollapse", "~WCgdfMQqBzc1[table]");
		if(sBorderCollapse!=null && sBorderCollapse.length()>0){
			sBorderStyle = sBorderStyle + "border-collapse: "+sBorderCollapse+";";
		}
		
		// Despite its name, sCellStyle is the table element's complete style attribute: border
		// style, width, radius, collapse, the optional background colour and the closing quote.
		String sCellStyle = sBorderStyle+sInnerColor+"\"";
		
		String sTableDivID = ((View)view).getParameterForRenderer("tabledivid", "~WCgdfMQqBzc1[table]");

		// The wrapping div is opened only when tabledivid is set, and the matching close at the
		// end checks the same condition.
		if(sTableDivID!=null && !sTableDivID.equals("")) {
			((StringBuffer)DestinationObject).append("<div id=\""+sTableDivID+"\"; ");

			String sTableDivStyle = ((View)view).getParameterForRenderer("tabledivstyle", "~WCgdfMQqBzc1[table]");
			if(sTableDivStyle!=null && sTableDivStyle.length()>0){
				((StringBuffer)DestinationObject).append(" style=\"" + sTableDivStyle + "\"");
			}
			((StringBuffer)DestinationObject).append(">");
	
		}
		
		((StringBuffer)DestinationObject).append("<table id=\"T_"+sTableID+"\""+sTableAlign+sCellStyle+">");
		
		// The invertaxes parameter swaps which dimension supplies lines and which supplies
		// columns, while cell references built later are swapped back so they stay in the
		// dataset's own order.
		Dimension oLine = oDS.getDimension(0);
		Dimension oCol = oDS.getDimension(1);
		String sInvertedAxes = ((View)view).getParameterForRenderer("invertaxes", "~WCgdfMQqBzc1[table]");
		boolean bInvertedAxes = false;
		if(sInvertedAxes!=null && sInvertedAxes.equals("yes")){
			bInvertedAxes = true;
			oLine = oDS.getDimension(1);
			oCol = oDS.getDimension(0);
		}
		// Item counts are captured once and may be reduced by the volume cap and by linelimit; all
		// later loops use these reduced values.
		int iLineCount = oLine.getItemCount();
		int iColumnCount = oCol.getItemCount();
		//Calculate the unwanted columns (hiddencolumn rendererparameter)
		List<Integer> aiUnwantedColumns = new ArrayList<Integer>();
		// Columns whose item sets hiddencolumn to "yes" are collected by index and skipped in the
		// colgroup, every header row, data cells and bottom totals; average end columns divide by
		// the count of remaining columns.
		for(iCol=0; iCol < iColumnCount; iCol++) {
			Item oItem = oCol.getItem(iCol);
			if(oItem!=null){
				String sHidden = oItem.getItemRenderer().getParameter("hiddencolumn");
				if(sHidden!=null && sHidden.equals("yes")) {
					aiUnwantedColumns.add(iCol);
				}
			}
		}
		//Check the limit of items to display
		String sLimitedDisplay = "";
		// Example with the 5000 cap: 100 lines by 80 columns (8000) with both above 70 become 70
		// by 70; 200 lines by 30 columns (6000) cut lines to 5000/30 = 166; 30 lines by 200
		// columns cut columns to 166. The division cannot be by zero because the product already
		// exceeds 5000.
		if(AnalysisRenderingToolbox.isDataVolumeLimitedForDisplay(GlobalRoot) && iLineCount*iColumnCount > iMaxDisplayedtemsTotal) {
			int iMaxDisplayedsqrt = (int)Math.sqrt(iMaxDisplayedtemsTotal);
			if(iLineCount>iMaxDisplayedsqrt && iColumnCount>iMaxDisplayedsqrt) {
				iLineCount = iMaxDisplayedsqrt;
				iColumnCount = iMaxDisplayedsqrt;
			} else if(iLineCount>iMaxDisplayedsqrt) {
				iLineCount = iMaxDisplayedtemsTotal/iColumnCount;
			} else {
				iColumnCount = iMaxDisplayedtemsTotal/iLineCount;
			}
			
			// The notice text is kept and written after the table, below the closing tags.
			sLimitedDisplay = AnalysisRenderingToolbox.getLimitedDisplayText(GlobalRoot, iMaxDisplayedtemsTotal);
		}
		
		String sLineLimit = ((View)view).getParameterForRenderer("linelimit", "~WCgdfMQqBzc1[table]");
		// linelimit can only lower the line count, never raise it, and it applies after the volume
		// cap; a non-numeric value throws NumberFormatException.
		if(sLineLimit!=null && sLineLimit.length()>0){
			int iLineLimit = Integer.parseInt(sLineLimit);
			if(iLineLimit<iLineCount){
				iLineCount = iLineLimit;
			}
		}

		// headercolnum is the number of extra header lines written above the body, each read from
		// headercol<n> parameters on column items.
		int iHeaderColNum = 0;
		String sHeaderColNum = ((View)view).getParameterForRenderer("headercolnum", "~WCgdfMQqBzc1[table]");
		if(sHeaderColNum!=null && sHeaderColNum.length()>0){
			iHeaderColNum = Integer.parseInt(sHeaderColNum);
		}

		// headerrownum adds that many header columns before the data cells; each is read from
		// headerrow<n> on line items, and a non-zero value also changes how row spans are
		// displayed and how the line index advances.
		int iHeaderRowNum = 0;
		String sHeaderRowNum = ((View)view).getParameterForRenderer("headerrownum", "~WCgdfMQqBzc1[table]");
		if(sHeaderRowNum!=null && sHeaderRowNum.length()>0){
			iHeaderRowNum = Integer.parseInt(sHeaderRowNum);
		}

		// With showcolumntitles "no", the whole header block, including sort controls, row titles,
		// extra header lines and end-column labels, is skipped and thead is closed empty.
		boolean bDisplayColumnTitles = true;
		String sShowColumnTitles = ((View)view).getParameterForRenderer("showcolumntitles", "~WCgdfMQqBzc1[table]");
		if(sShowColumnTitles!=null && sShowColumnTitles.length()>0 && sShowColumnTitles.equals("no"))
			bDisplayColumnTitles = false;

		//set the columns width defined from the columns items (if any)
		((StringBuffer)DestinationObject).append("<colgroup>");
		((StringBuffer)DestinationObject).append("<col />");
		// One col for the line-name column and one per extra header column come before the data
		// columns, so the colgroup lines up with the th cells written in each row.
		for(iCol=0; iCol < iHeaderRowNum; iCol++) ((StringBuffer)DestinationObject).append("<col />");
		// A column's own columnwidth overrides the view-wide value; a column without an item still
		// gets a col element carrying only the header border.
		for(iCol=0; iCol < iColumnCount; iCol++) {
			if(aiUnwantedColumns.contains(iCol)) continue;
			Item oCurrentItem = oCol.getItem(iCol);
			String sThisColumnWidth = "";
			if(oCurrentItem!=null ){
				String sParamColumnWidth = oCurrentItem.getItemRenderer().getParameter("columnwidth");
				if(sParamColumnWidth==null || sParamColumnWidth.length()==0)
					sParamColumnWidth = sColumnWidth;
				
				if(sParamColumnWidth!=null && sParamColumnWidth.length()>0)
					sThisColumnWidth = " width: "+sParamColumnWidth+";";
				
				String sThisBorderStyle= "";
				String sTableBorderStyle2 = oCurrentItem.getItemRenderer().getParameter("tableborder");
				if(sTableBorderStyle2!=null && sTableBorderStyle2.length()>0) {
					switch(sTableBorderStyle2) {
						case "DA" :  sThisBorderStyle = " style=\"border-style: dashed;\""; break;
						case "DOT" :  sThisBorderStyle = " style=\"border-style: dotted;\""; break;
						case "DOU" :  sThisBorderStyle = " style=\"border-style: double;\""; break;
						case "SO" :
						default:
							sThisBorderStyle = " style=\"border-style: solid;\""; break;
					}
				}
			}
			((StringBuffer)DestinationObject).append("<col style=\""+sHeaderBorder+sThisColumnWidth+"\""+" />");
		}
		((StringBuffer)DestinationObject).append("</colgroup>");

		//Then display table title
		((StringBuffer)DestinationObject).append("<thead class=\"nae\" style=\""+sHeaderBorder+"\">");

		// showtitle "no" suppresses the title row even when tabletitle is set; any other value, or
		// none, leaves it on.
		boolean bDisplayTableTitle = true;
		String sShowTitle = ((View)view).getParameterForRenderer("showtitle", "~WCgdfMQqBzc1[table]");
		if(sShowTitle!=null && sShowTitle.length()>0 && sShowTitle.equals("no"))
			bDisplayTableTitle = false;
		
		if(bDisplayTableTitle) {
			Object oTableTitle = ((View)view).getParameterForRenderer("tabletitle", "~WCgdfMQqBzc1[table]");
			// The title row is an empty corner cell followed by one cell spanning iColumnCount,
			// which is the possibly reduced column count and still includes hidden columns.
			if(oTableTitle!=null && ((String)oTableTitle).length()>0) {

				String sTableTitleFont = "";
				int iTableTitleFontSize = 0;
				String sFontTitleGlobal = ((View)view).getParameterForRenderer("titlefont", "~WCgdfMQqBzc1[table]");
				String sFontSizeTitleGlobal = ((View)view).getParameterForRenderer("titlefontsize", "~WCgdfMQqBzc1[table]");
				if(sFontTitleGlobal!=null && sFontTitleGlobal.length()>0) sTableTitleFont = sFontTitleGlobal;
				if(sFontSizeTitleGlobal!=null && sFontSizeTitleGlobal.length()>0) iTableTitleFontSize = Integer.parseInt(sFontSizeTitleGlobal);

				String sTableTitleColor = ((View)view).getParameterForRenderer("titletextcolor", "~WCgdfMQqBzc1[table]");
				String sTableFontTitle = getFont("", 0, sTableTitleFont, iTableTitleFontSize, "");
				
				((StringBuffer)DestinationObject).append("<tr");
				if(sTableTitleColor!=null && sTableTitleColor.length()>0) 
					((StringBuffer)DestinationObject).append(" style=\"color: #"+sTableTitleColor+";\"" );
				((StringBuffer)DestinationObject).append(">");	
				((StringBuffer)DestinationObject).append("<th class=\"empty\"></th>");
				((StringBuffer)DestinationObject).append("<th class=\"naetitle\" ");
				((StringBuffer)DestinationObject).append("colspan=\""+iColumnCount+"\"><b>");
				((StringBuffer)DestinationObject).append(sTableFontTitle);
				((StringBuffer)DestinationObject).append((String)oTableTitle);
				// getFont returns an empty string when nothing is configured, so the closing FONT
				// tag is written only when an opening tag was.
				if(!sTableFontTitle.equals("")) ((StringBuffer)DestinationObject).append("</FONT>");
				((StringBuffer)DestinationObject).append("</b></th>");
				((StringBuffer)DestinationObject).append("</tr>");	
			}
		}
		
		boolean bDisplayColumnsTitleLine = false;
		Object oColumnTitle = ((View)view).getParameterForRenderer("columntitles", "~WCgdfMQqBzc1[table]");
		// A non-empty columntitles adds a row with one cell spanning the data columns, preceded by
		// empty cells for the line-name column and each extra header column.
		if(oColumnTitle!=null && ((String)oColumnTitle).length()>0) {
			bDisplayColumnsTitleLine = true;
		}

		if(bDisplayColumnsTitleLine) {
			((StringBuffer)DestinationObject).append("<tr>");
			((StringBuffer)DestinationObject).append("<th class=\"empty\"></th>");
			// These empty cells keep the spanning title aligned above the data columns rather than
			// above the row-header columns.
			for(iRow=0; iRow < iHeaderRowNum; iRow++) ((StringBuffer)DestinationObject).append("<th class=\"empty\"></th>");
			((StringBuffer)DestinationObject).append("<th class=\"nae\" ");
			((StringBuffer)DestinationObject).append("colspan=\""+iColumnCount+"\">");
			((StringBuffer)DestinationObject).append((String)oColumnTitle);
			((StringBuffer)DestinationObject).append("</th>");
			((StringBuffer)DestinationObject).append("</tr>");
		}

		boolean bDisplayRowTitlesLine = false;
		Object oRowTitles = ((View)view).getParameterForRenderer("rowtitles", "~WCgdfMQqBzc1[table]");
		// rowtitles is split on "#_#" into one header cell per title; they go directly under the
		// column headers when headercolnum is 0, otherwise on the last extra header line.
		if(oRowTitles!=null && ((String)oRowTitles).length()>0) {
			bDisplayRowTitlesLine = true;
		}
		
		//a table without any spanning cell can be sorted
		boolean bSimpleTable = true;
		// Every dataset item is scanned: a rowspan or colspan other than empty or "1", or an
		// Item[] of more than one element, marks the table as not simple, and only simple tables
		// get sort controls. A single rowspan "2" anywhere disables sorting for the whole table.
		for(iRow=0; iRow < oDS.getItemCount(); iRow++) {
			Object oCellItem = oDS.getItems(iRow);
			if(oCellItem instanceof Item) {
				String sRowSpanParam = ((Item)oCellItem).getItemRenderer().getParameter("rowspan");
				String sColSpanParam = ((Item)oCellItem).getItemRenderer().getParameter("colspan");
				if(sRowSpanParam!=null && !sRowSpanParam.equals("") && !sRowSpanParam.equals("1")) {
					bSimpleTable = false;
					break;
				}
				if(bSimpleTable && sColSpanParam!=null && !sColSpanParam.equals("") && !sColSpanParam.equals("1")) {
					bSimpleTable = false;
					break;
				}
			} else if(oCellItem instanceof Item[] && ((Item[]) oCellItem).length>1) {
				//when there are more than 1 Item in the cell, it can only be a spanning cell
				bSimpleTable = false;
				break;
			}
		}
	
		if(bDisplayColumnTitles) {
			String sSortableTable = ((View)view).getParameterForRenderer("sortablecol", "~WCgdfMQqBzc1[table]");
			// A view-level sortablecol of "false" also disables all sort controls, even on a table
			// without spanning cells.
			if(sSortableTable.equals("false")) {
				bSimpleTable = false;
			}
			// The corner sort control for the line-name column (sort index 0) appears only when
			// the first two line items exist, are not blank and the table is simple; otherwise the
			// corner is an empty cell.
			if(oLine.getItem(0)!=null && !(oLine.getItem(0) instanceof BlankItem)
				&& oLine.getItem(1)!=null && !(oLine.getItem(1) instanceof BlankItem) && bSimpleTable) {
				((StringBuffer)DestinationObject).append("<tr>");
				((StringBuffer)DestinationObject).append("<th><span id=\"T_"+sTableID+"_C_0\" style=\"cursor:pointer;\" onClick=\"NAEsortTable('T_"+sTableID+"', 0, 0, false)\"><img src=\""+AnalysisRenderingToolbox.getResourceURL("sort_asc.gif", oObjectDefinition,GlobalRoot)+"\"/></span></th>");
			} else {
				((StringBuffer)DestinationObject).append("<tr>");
				((StringBuffer)DestinationObject).append("<th class=\"empty\"></th>");
			}
	
			// One empty header cell per extra header column keeps the column headers above their
			// data cells.
			for(iRow=0; iRow < iHeaderRowNum; iRow++) ((StringBuffer)DestinationObject).append("<th class=\"empty\"></th>");
			
			// Inside this loop iCol is advanced by colspan minus one, so spanned columns are not
			// visited; for example colspan "3" at iCol 2 sets iCol to 4, and the loop increment
			// moves on to 5.
			for(iCol=0; iCol < iColumnCount; iCol++) {
				if(aiUnwantedColumns.contains(iCol)) continue;
				Item oCurrentItem = oCol.getItem(iCol);
				// Vertical text defaults to on per column but only takes effect when the
				// view-level verticaltext is "true"; a column can opt out with "false".
				boolean bVerticalHeaderText = true;
				String sColors = "";
				String sHeaderCellStyle = "";
				if(oCurrentItem!=null ){
					String sVerticalParam = oCurrentItem.getItemRenderer().getParameter("verticaltext");
					if(sVerticalParam!=null) {
						if(sVerticalParam.equals("false")) bVerticalHeaderText = false;
						else if(sVerticalParam.equals("true")) bVerticalHeaderText = true;
					}
					
					//add onclick for Metaobjects
				    if((oCurrentItem instanceof MegaObjectProperty) && (iGenMode==AnalysisReportToolbox.cAnywhereDeliverable)) {
				    	// Only in anywhere deliverables, and only for object items whose object
				    	// exists, does the header get an onClick running the properties script; an
				    	// empty script leaves the header plain.
				    	MegaObject oItemObject = GlobalRoot.getObjectFromID( ((MegaObjectProperty)oCurrentItem).getObject());
				    	String sProperties = "";
				    	if(oItemObject.exists()) {
				    		sProperties = AnalysisRenderingToolbox.buildCurrentPropertiesScript(oItemObject.getProp("~310000000D00[Absolute Identifier]"));
				    	}
			    		if(!sProperties.equals("")) {
			    			sColors = " onClick=\"" + sProperties + "\"";
						    sHeaderCellStyle = " cursor:pointer; ";
			    		}
				    }
				}
				String sHeaderHTMLValue;
				String sHeaderCellHTMLStyle = "";
				if((bVerticalTexts)&&(bVerticalHeaderText)) {
					// With "Icon before Text" set to "Yes", the icon comes first and the cell is
					// bottom-aligned so vertical headers of different lengths share a baseline.
					if(((View)view).getParameterForRenderer("Icon before Text", "~WCgdfMQqBzc1[table]").equals("Yes")) {
						sHeaderHTMLValue = AnalysisRenderingToolbox.getVerticalItemHTML(oCurrentItem, GlobalRoot, oObjectDefinition, true);
						sHeaderCellHTMLStyle = "style=\"vertical-align:bottom;\"";
					} else {
						sHeaderHTMLValue = AnalysisRenderingToolbox.getVerticalItemHTML(oCurrentItem, GlobalRoot, oObjectDefinition, false);
					}
				} else {
					// Horizontal headers use the standard item HTML, which may contain an icon and
					// menu.
					sHeaderHTMLValue = AnalysisRenderingToolbox.getItemHTML(oCurrentItem, GlobalRoot, oObjectDefinition);
				}
				
				String sPadding = "";
				String sParamHeaderCellAlign = "";
				String sParamHeaderCellVAlign = "";
				String sHeaderThisColumnWidth = "";
				String sHeaderInnerColor = "";
				// Defaults to 1 so a column without a colspan parameter advances the loop
				// normally.
				int iColSpan = 1;	//managing column spanning for title
				
				if(oCurrentItem!=null ){
					String sColSpanParam = oCurrentItem.getItemRenderer().getParameter("colspan");
					// Integer.valueOf throws NumberFormatException on a non-numeric colspan.
					if(sColSpanParam!=null && sColSpanParam.length()>0) iColSpan = Integer.valueOf(sColSpanParam);
					iCol += iColSpan - 1; //will skip the spanned columns
	
					String sParamColumnWidth = oCurrentItem.getItemRenderer().getParameter("columnwidth");
					if(sParamColumnWidth==null || sParamColumnWidth.length()==0)
						sParamColumnWidth = sColumnWidth;
					
					if(sParamColumnWidth!=null && sParamColumnWidth.length()>0)
						sHeaderThisColumnWidth = "width: "+sParamColumnWidth+";";
					
					// Alignment falls back from the column item to the view and finally to "left";
					// vertical alignment follows the same chain ending at "top".
					sParamHeaderCellAlign = oCurrentItem.getItemRenderer().getParameter("colheaderalign");
					if(sParamHeaderCellAlign==null || sParamHeaderCellAlign.length()==0)
						sParamHeaderCellAlign = ((View)view).getParameterForRenderer("colheaderalign", "~WCgdfMQqBzc1[table]");
					if(sParamHeaderCellAlign==null || sParamHeaderCellAlign.length()==0)
						sParamHeaderCellAlign = "left";
						
					sParamHeaderCellVAlign = oCurrentItem.getItemRenderer().getParameter("colheadervalign");
					if(sParamHeaderCellVAlign==null || sParamHeaderCellVAlign.length()==0)
						sParamHeaderCellVAlign = ((View)view).getParameterForRenderer("colheadervalign", "~WCgdfMQqBzc1[table]");
					if(sParamHeaderCellVAlign==null || sParamHeaderCellVAlign.length()==0)
						sParamHeaderCellVAlign = "top";
					
					// Background chain for column headers: column colheadercolor, then view
					// colheadercolor, then backgroundcolor, then the default inner colour; so with
					// an item present the fragment is never empty.
					String sParamHeaderCellColor = oCurrentItem.getItemRenderer().getParameter("colheadercolor");
					if(sParamHeaderCellColor!=null && sParamHeaderCellColor.length()>0)
						sHeaderInnerColor = " background-color:#"+sParamHeaderCellColor+"; ";
					else {
						sParamHeaderCellColor = ((View)view).getParameterForRenderer("colheadercolor", "~WCgdfMQqBzc1[table]");
						if(sParamHeaderCellColor!=null && sParamHeaderCellColor.length()>0)
							sHeaderInnerColor = " background-color:#"+sParamHeaderCellColor+"; ";
						else if(sBackgroundColor!=null && sBackgroundColor.length()>0)
							sHeaderInnerColor = " background-color:#"+sBackgroundColor+"; ";
						else
							sHeaderInnerColor = " background-color:#"+sGlobalInnerColor+"; ";
					}
					
					// Padding is written as a CSS fragment only when the column sets it; there is
					// no view-wide padding fallback.
					String sParamPadding = oCurrentItem.getItemRenderer().getParameter("padding");
					if(sParamPadding!=null && sParamPadding.length()>0)
						sPadding = " padding:"+sParamPadding+"; ";
				}
				
				// An empty header value gives an empty cell that keeps only its width, so no font,
				// colour, sort icon wrapper or click handler is shown.
				if(sHeaderHTMLValue.length()>=1) {
					// The text colour is derived from the background fragment; when no item exists
					// the fragment is empty and the helper returns black.
					String sReverseHeaderColor = getAutomaticTextColor(sHeaderInnerColor);
					// When the row-titles line sits directly below (no extra header lines), the
					// header drops its border fragment and bottom border so it visually joins the
					// line beneath.
					if(iHeaderColNum==0 && oRowTitles!=null && bDisplayRowTitlesLine) {
						((StringBuffer)DestinationObject).append("<th rowspan=\"1\""+"colspan=\""+iColSpan+"\" class=\"nae\" align=\""+sParamHeaderCellAlign+"\" valign=\""+sParamHeaderCellVAlign+"\""+sHeaderCellHTMLStyle+" style=\" "+sPadding+sHeaderCellStyle+sHeaderThisColumnWidth+sReverseHeaderColor+sHeaderInnerColor+"border-bottom: 0px solid transparent; \""+sColors+">"+sTableFont+sHeaderHTMLValue);
					} else {
						((StringBuffer)DestinationObject).append("<th rowspan=\"1\""+"colspan=\""+iColSpan+"\" class=\"nae\" align=\""+sParamHeaderCellAlign+"\" valign=\""+sParamHeaderCellVAlign+"\""+sHeaderCellHTMLStyle+" style=\" "+sPadding+sHeaderCellStyle+sHeaderThisColumnWidth+sHeaderBorder+sReverseHeaderColor+sHeaderInnerColor+"\""+sColors+">"+sTableFont+sHeaderHTMLValue);
					}
				} else {
					((StringBuffer)DestinationObject).append("<th class=\"empty\" style=\" "+sHeaderThisColumnWidth+"\"" + ">");				
				}
				if(oCurrentItem!=null ){
					// A sort icon is added when the column is orderable, or the column or view
					// sets sortablecol "true", and only for a simple table.
					String sSortable = oCurrentItem.getItemRenderer().getParameter("sortablecol");
					String sForceSortable = ((View)view).getParameterForRenderer("sortablecol", "~WCgdfMQqBzc1[table]");
					if(((oCurrentItem.isOrderable()==true) || ((sSortable!=null)&&(sSortable.equals("true")))|| ((sForceSortable!=null)&&(sForceSortable.equals("true")))) 
							&& (bSimpleTable==true)) {
						boolean bOrderDesc = false;
						// The direction flag is read from the first line's cell in this column;
						// when that Value holds an Object[], element 2 must be a Boolean. The
						// column index passed to NAEsortTable is iCol+1 because index 0 is the
						// line-name column, so iCol 0 sends 1.
						Item oItem = oDS.getItem("1,"+(iCol+1));
						if(oItem instanceof Value) {
							Object oValue = ((Value)oItem).getValue();
							if(oValue instanceof Object[])
								bOrderDesc = (Boolean)((Object[])oValue)[2];
						}
						((StringBuffer)DestinationObject).append("<span id=\"T_"+sTableID+"_C_"+(iCol+1)+"\" style=\"cursor:pointer;\" onClick=\"NAEsortTable('T_"+sTableID+"', "+(iCol+1)+", 0, false"+","+bOrderDesc+")\"><img src=\""+AnalysisRenderingToolbox.getResourceURL("sort_asc.gif", oObjectDefinition,GlobalRoot)+"\"/></span>");
					}
				}
				// Closes the table font only when both the font and a visible value were written.
				if(!sTableFont.equals("") && sHeaderHTMLValue.length()>=1) {
					((StringBuffer)DestinationObject).append("</FONT>");
				}					
				((StringBuffer)DestinationObject).append("</th>");
			}
			
			//Total column title for each function elected
			if(asEndcolFunctions!=null) {
				// One header cell per total-column function, labelled from a code template chosen
				// by function name; it spans two rows when the row-titles line follows, so that
				// line needs no cell for it.
				for(String sFunction : asEndcolFunctions ) {
					String sTemplateID = null;
					
					switch( sFunction) {
						case "sum" :
							sTemplateID = "~ymfTyXtYIXL0[Table - Sum]"; break;
						case "avg" :
							sTemplateID = "~QpfT5ZtYIrQ0[Table - Average]";	break;
						case "max" :
							sTemplateID = "~cnfTzZtYI1W0[Table - Max]";	break;
						case "min" :
							sTemplateID = "~jpfTmatYIDb0[Table - Min] ";	break;
						default :
							break;
					}
					
			        String sRowSpan = "";
			        if(bDisplayRowTitlesLine){
			        	sRowSpan = "rowspan=\"2\"";
			        }
					((StringBuffer)DestinationObject).append("<th class=\"nae\" id=\"endcol\" "+sRowSpan+">");				
					((StringBuffer)DestinationObject).append(sTableFont);
					((StringBuffer)DestinationObject).append(AnalysisRenderingToolbox.getCodeTemplate(sTemplateID,GlobalRoot));
					if(!sTableFont.equals("")) {
						((StringBuffer)DestinationObject).append("</FONT>");
					}
					((StringBuffer)DestinationObject).append("</th>");				
				}
			}
			
			((StringBuffer)DestinationObject).append("</tr>");

	        // The row-titles cells are followed by one empty cell per column from 1 to
	        // iColumnCount, shaded with the default inner colour and without top border to merge
	        // with the header above.
	        if(iHeaderColNum==0 && oRowTitles!=null && bDisplayRowTitlesLine){
	        	for(String rowTitle : ((String) oRowTitles).split("#_#")) {
	        		((StringBuffer)DestinationObject).append("<th class=\"nae\">"+rowTitle+"</th>");
	        	}
				for(iCol=1; iCol <= iColumnCount; iCol++) {				
		        	//Set the style for empty topline cell under the row titles
					((StringBuffer)DestinationObject).append("<th class=\"nae\" style=\"  background-color:#"+sGlobalInnerColor+"; " + " border-top: 0px solid transparent; "+"\"></th>");
				}				
	        }

	        //Additional header lines above the columns
			for(int iHeaderCol=1; iHeaderCol<=iHeaderColNum; iHeaderCol++) {
				((StringBuffer)DestinationObject).append("<tr>");
				// On the last extra header line the row titles replace the leading empty cells;
				// every other extra line gets empty cells for the line-name and header columns.
				if(oRowTitles!=null && bDisplayRowTitlesLine && iHeaderCol==iHeaderColNum) {
					for(String rowTitle : ((String) oRowTitles).split("#_#")) {
						((StringBuffer)DestinationObject).append("<th class=\"nae\">"+rowTitle+"</th>");
					}
				} else {
					((StringBuffer)DestinationObject).append("<th class=\"empty\"></th>");
					for(iRow=0; iRow < iHeaderRowNum; iRow++) ((StringBuffer)DestinationObject).append("<th class=\"empty\"></th>");
				}
				// Each extra header line walks the columns again, skipping hidden ones, and reads
				// headercol<n> from the column item.
				for(iCol=0; iCol < iColumnCount; iCol++) {
					if(aiUnwantedColumns.contains(iCol)) continue;
					Item oCurrentItem = oCol.getItem(iCol);
					boolean bVerticalHeaderText = true;
					if(oCurrentItem!=null) {
						// verticaltext<n> applies per header line; only "false" turns vertical
						// text off for that line.
						String sVerticalParam = oCurrentItem.getItemRenderer().getParameter("verticaltext"+iHeaderCol);
						if(sVerticalParam!=null && sVerticalParam.equals("false")) bVerticalHeaderText = false;
					}
					// A null column item yields null here, so it takes the empty-cell branch below
					// and later steps can read its parameters without a null check.
					String sHeaderColParam = (oCurrentItem!=null) ? oCurrentItem.getItemRenderer().getParameter("headercol"+iHeaderCol) : null;
					if(sHeaderColParam==null || sHeaderColParam.length()==0) {
						((StringBuffer)DestinationObject).append("<th class=\"empty\"></th>");
						continue;
					}
			        // The parameter must be "<text or ~id>#_#<span>"; for example "North#_#2"
			        // gives a text header spanning two columns and advances iCol by one. A value
			        // without "#_#" throws ArrayIndexOutOfBoundsException.
			        String[] asTmp = sHeaderColParam.split("#_#");
			        int iHeaderColSpan = Integer.valueOf(asTmp[1]);
			        iCol += iHeaderColSpan - 1;
					String sHeaderHTMLClick = "";
					String sHeaderStyleCursorClick = "";
			        Item oHeaderItem;
	        		// A leading "~" marks an object identifier shown by its short name, with a
	        		// properties onClick in anywhere deliverables; anything else is plain text.
	        		if(asTmp[0].startsWith("~")) {
	        			oHeaderItem = new MegaObjectProperty(asTmp[0], "~Z20000000D60[Short Name]");
	        	        if(iGenMode==AnalysisReportToolbox.cAnywhereDeliverable){
					    	MegaObject oItemObject = GlobalRoot.getObjectFromID( ((MegaObjectProperty)oHeaderItem).getObject());
					    	String sProperties = "";
					    	if(oItemObject.exists()) {
					    		sProperties = AnalysisRenderingToolbox.buildCurrentPropertiesScript(oItemObject.getProp("~310000000D00[Absolute Identifier]"));
					    	}
				    		if(!sProperties.equals("")) {
				    			sHeaderHTMLClick = " onClick=\"" + sProperties + "\"";
				    			sHeaderStyleCursorClick = " cursor:pointer; ";
				    		}
			    		}
					} else {
						oHeaderItem = new Text(asTmp[0], false);
					}

					String sHeaderCellHTMLValue;
					String sHeaderCellHTMLStyle = "";
					if((bVerticalTexts)&&(bVerticalHeaderText)) {
						if(((View)view).getParameterForRenderer("Icon before Text", "~WCgdfMQqBzc1[table]").equals("Yes")) {
							sHeaderCellHTMLValue = AnalysisRenderingToolbox.getVerticalItemHTML(oHeaderItem, GlobalRoot, oObjectDefinition, true);
							sHeaderCellHTMLStyle = "style=\"vertical-align:bottom;\"";
						} else {
							sHeaderCellHTMLValue = AnalysisRenderingToolbox.getVerticalItemHTML(oHeaderItem, GlobalRoot, oObjectDefinition, false);
						}
					} else {
						sHeaderCellHTMLValue = AnalysisRenderingToolbox.getItemHTML(oHeaderItem, GlobalRoot, oObjectDefinition);
					}

					String sHeaderThisColumnWidth = "";
					String sPadding = "";
					String sParamColumnWidth = oCurrentItem.getItemRenderer().getParameter("columnwidth");
					if(sParamColumnWidth==null || sParamColumnWidth.length()==0)
						sParamColumnWidth = sColumnWidth;
					// Here the width goes into an HTML width attribute, whereas the main header
					// row writes it as a CSS width.
					if(sParamColumnWidth!=null && sParamColumnWidth.length()>0)
						sHeaderThisColumnWidth = " width=\""+sParamColumnWidth+"\"";
		
					String sParamHeaderCellAlign = oCurrentItem.getItemRenderer().getParameter("colheaderalign");
					if(sParamHeaderCellAlign==null || sParamHeaderCellAlign.length()==0)
						sParamHeaderCellAlign = ((View)view).getParameterForRenderer("colheaderalign", "~WCgdfMQqBzc1[table]");
					if(sParamHeaderCellAlign==null || sParamHeaderCellAlign.length()==0)
						sParamHeaderCellAlign = "left";
		
					String sParamHeaderCellVAlign = oCurrentItem.getItemRenderer().getParameter("colheadervalign");
					if(sParamHeaderCellVAlign==null || sParamHeaderCellVAlign.length()==0)
						sParamHeaderCellVAlign = ((View)view).getParameterForRenderer("colheadervalign", "~WCgdfMQqBzc1[table]");
					if(sParamHeaderCellVAlign==null || sParamHeaderCellVAlign.length()==0)
						sParamHeaderCellVAlign = "top";
					
					// This chain has no backgroundcolor step: column colheadercolor, then view
					// colheadercolor, then the default inner colour.
					String sHeaderInnerColor;
					String sParamHeaderCellColor = oCurrentItem.getItemRenderer().getParameter("colheadercolor");
					if(sParamHeaderCellColor!=null && sParamHeaderCellColor.length()>0) 
						sHeaderInnerColor = " background-color:#"+sParamHeaderCellColor+"; ";
					else {
						sParamHeaderCellColor = ((View)view).getParameterForRenderer("colheadercolor", "~WCgdfMQqBzc1[table]");
						if(sParamHeaderCellColor!=null && sParamHeaderCellColor.length()>0) 
							sHeaderInnerColor = " background-color:#"+sParamHeaderCellColor+"; ";
						else
							sHeaderInnerColor = " background-color:#"+sGlobalInnerColor+"; ";
					}
					
					String sParamPadding = oCurrentItem.getItemRenderer().getParameter("padding");
					if(sParamPadding!=null && sParamPadding.length()>0)
						sPadding = " padding:"+sParamPadding+"; ";
					
					if(sHeaderCellHTMLValue.length()>=1) {
						String sReverseHeaderColor = getAutomaticTextColor(sHeaderInnerColor);
						((StringBuffer)DestinationObject).append("<th colspan=\""+iHeaderColSpan+"\" class=\"nae\" align=\""+sParamHeaderCellAlign+"\" valign=\""+sParamHeaderCellVAlign+"\""+sHeaderThisColumnWidth+sHeaderCellHTMLStyle+" style=\" "+sPadding+sHeaderBorder
								+sReverseHeaderColor+sHeaderInnerColor+sHeaderStyleCursorClick+"\" " 
								+sHeaderHTMLClick+">" + sTableFont + sHeaderCellHTMLValue);				
					} else {
						((StringBuffer)DestinationObject).append("<th class=\"empty\""+sHeaderThisColumnWidth+">");				
					}
					if(!sTableFont.equals("") && (sHeaderCellHTMLValue.length() >= 1)) {
						((StringBuffer)DestinationObject).append("</FONT>");
					}
					((StringBuffer)DestinationObject).append("</th>");				
				}
				// Each extra header line repeats one end-column label cell per function, without a
				// rowspan.
				if(asEndcolFunctions!=null) {
					for(String sFunction : asEndcolFunctions ) {
						String sTemplateID = null;
						switch( sFunction) {
							case "sum" :
								sTemplateID = "~ymfTyXtYIXL0[Table - Sum]"; break;
							case "avg" :
								sTemplateID = "~QpfT5ZtYIrQ0[Table - Average]";	break;
							case "max" :
								sTemplateID = "~cnfTzZtYI1W0[Table - Max]";	break;
							case "min" :
								sTemplateID = "~jpfTmatYIDb0[Table - Min] ";	break;
							default :
								break;
						}
						((StringBuffer)DestinationObject).append("<th class=\"nae\" id=\"endcol\" >");				
						((StringBuffer)DestinationObject).append(sTableFont);
						((StringBuffer)DestinationObject).append(AnalysisRenderingToolbox.getCodeTemplate(sTemplateID,GlobalRoot));
						if(!sTableFont.equals("")) {
							((StringBuffer)DestinationObject).append("</FONT>");
						}
						((StringBuffer)DestinationObject).append("</th>");				
					}
				}
				((StringBuffer)DestinationObject).append("</tr>");
			}
			((StringBuffer)DestinationObject).append("</thead>");
		} else {
			((StringBuffer)DestinationObject).append("</thead>");
		}

		((StringBuffer)DestinationObject).append("<tbody>");
		
		// Holds 1-based "line,col" references, in dataset order, of cells already covered by a
		// spanning cell; the body loop skips them when the current line has no row span.
		List<String> aCellProcessed = new ArrayList<String>();
        double[][] aadBottomlineFunctions = null; //store total per column for all elected functions
        // Bottom totals are kept per function and column: sum and avg start at 0, max at
        // -Double.MAX_VALUE, min at Double.MAX_VALUE. A column that never receives a value keeps
        // its start value, which the output check treats as empty.
        if(asBottomlineFunctions!=null) {
        	aadBottomlineFunctions = new double[asBottomlineFunctions.length][iColumnCount];
        	int i = 0;
        	for(String sFunction : asBottomlineFunctions ) {
        		for(iCol=0; iCol < iColumnCount; iCol++) {
        			if(aiUnwantedColumns.contains(iCol)) continue;
        			
        			switch( sFunction) {
        			case "sum" :
        			case "avg" :
        				aadBottomlineFunctions[i][iCol] = 0;	break;
					case "max" :
						aadBottomlineFunctions[i][iCol] = -Double.MAX_VALUE;
						break;
					case "min" :
						aadBottomlineFunctions[i][iCol] = Double.MAX_VALUE;
						break;
					default :
						break;
        			}
        		}
        		i++;
        	}
        }
        
		// y indexes line items; with extra header columns it jumps past lines covered by the
		// current line's row span at the end of each pass.
		for(int y=0; y < iLineCount; y++) {
	        // The end-column accumulators are reset for each line item with the same start values
	        // as the bottom totals.
	        double[] adEndlineFunctions = null; //total result per line for all elected functions
	        if(asEndcolFunctions!=null) {
	        	adEndlineFunctions = new double[asEndcolFunctions.length];
	        	int i = 0;
	        	for(String sFunction : asEndcolFunctions ) {
	        		switch( sFunction) {
	        			case "sum" :
	        			case "avg" :
	        				adEndlineFunctions[i] = 0;	break;
						case "max" :
							adEndlineFunctions[i] = -Double.MAX_VALUE;
							break;
						case "min" :
							adEndlineFunctions[i] = Double.MAX_VALUE;
							break;
						default :
							break;
	        		}
	        		i++;
	        	}
	        }

			// The line item supplies per-line defaults for colour, alignment, row height, header
			// colour, object display, picture, row span, bold and padding.
			Item oCurrentItem = oLine.getItem(y);
			int iRowSpan = 1;	//managing row spanning
			
			String sForeColor = null;
			String sRowHeightParam = null;
			String sContentAlign = null;
			String sHeaderInnerColor ="";
			String sHeaderContentAlign = "";
			String sHeaderCellVAlign = "";
			String sObjectDisplayThisLine = "";
			String sPadding = "";
			MegaObject oCellPicture = null;
			String sColors = "";
			String sHeaderCellStyle = "";
			boolean bBold = false;
			if(oCurrentItem!=null ){	
				sForeColor = oCurrentItem.getItemRenderer().getParameter("color");
				sContentAlign = oCurrentItem.getItemRenderer().getParameter("align");
				sRowHeightParam = oCurrentItem.getItemRenderer().getParameter("rowheight");
				sHeaderInnerColor = oCurrentItem.getItemRenderer().getParameter("rowheadercolor");
				sHeaderContentAlign = oCurrentItem.getItemRenderer().getParameter("rowheaderalign");
				sHeaderCellVAlign = oCurrentItem.getItemRenderer().getParameter("rowheadervalign");
				sObjectDisplayThisLine = oCurrentItem.getItemRenderer().getParameter("objectdisplay");

				// The line picture takes precedence over column, cell and view pictures when a
				// cell is drawn.
				String sCellpicture = oCurrentItem.getItemRenderer().getParameter("cellpicture");
				if(sCellpicture!=null && sCellpicture.length()>0){
					oCellPicture = GlobalRoot.getCollection("~VkKHULaDr400[MetaPicture]", new Object[0]).get("~"+sCellpicture );
				}

				// Row-header alignment falls back from the line item to the view and then to
				// "left"; vertical alignment ends at "top". With a null line item both stay empty
				// strings.
				if(sHeaderContentAlign==null || sHeaderContentAlign.length()==0)
					sHeaderContentAlign = ((View)view).getParameterForRenderer("rowheaderalign", "~WCgdfMQqBzc1[table]");
				if(sHeaderContentAlign==null || sHeaderContentAlign.length()==0)
					sHeaderContentAlign = "left";
				if(sHeaderCellVAlign==null || sHeaderCellVAlign.length()==0)
					sHeaderCellVAlign = ((View)view).getParameterForRenderer("rowheadervalign", "~WCgdfMQqBzc1[table]");
				if(sHeaderCellVAlign==null || sHeaderCellVAlign.length()==0)
					sHeaderCellVAlign = "top";
				
				// rowspan on a line item means this line item produces that many physical rows,
				// and its header cell spans all of them.
				String sRowspanParam = oCurrentItem.getItemRenderer().getParameter("rowspan");
				if(sRowspanParam!=null && sRowspanParam.length()>0){
					iRowSpan = Integer.parseInt(sRowspanParam);
				}

	        	String sBoldParam = oCurrentItem.getItemRenderer().getParameter("bold");
	        	if(sBoldParam!=null && sBoldParam.equals("yes")) bBold = true;
				
				String sParamPadding = oCurrentItem.getItemRenderer().getParameter("padding");
				if(sParamPadding!=null && sParamPadding.length()>0)
					sPadding = " padding:"+sParamPadding+"; ";
			    // Row headers for object items get the same properties onClick as column headers,
			    // only in anywhere deliverables.
			    if((oCurrentItem instanceof MegaObjectProperty) && (iGenMode==AnalysisReportToolbox.cAnywhereDeliverable)) {
			    	MegaObject oItemObject = GlobalRoot.getObjectFromID( ((MegaObjectProperty)oCurrentItem).getObject());
			    	String sProperties = "";
			    	if(oItemObject.exists()) {
			    		sProperties = AnalysisRenderingToolbox.buildCurrentPropertiesScript(oItemObject.getProp("~310000000D00[Absolute Identifier]"));
			    	}
		    		if(!sProperties.equals("")) {
		    			sColors = " onClick=\"" + sProperties + "\"";
					    sHeaderCellStyle = " cursor:pointer; ";
		    		}
		    	}
			}
			
			// Each pass builds one physical row in a temporary buffer; it reaches the destination
			// only if something marked it as having content.
			for(int iRowspan=1; iRowspan<=iRowSpan; iRowspan++) {
				String sLineItemHTMLValue = "";		//first cell content (line name)
				// Only the first physical row carries the line name; the header cell written there
				// has a rowspan covering the following rows.
				if(iRowspan==1) { //the text of the first cell is put only at first row
					sLineItemHTMLValue = AnalysisRenderingToolbox.getItemHTML(oCurrentItem, GlobalRoot, oObjectDefinition);
				}

				StringBuffer oTmpRowBuffer = new StringBuffer("");
				String sRowHeightAttribute = "";
				
				// Row height falls back from the line item to the view; the fallback is stored
				// back, so later rows of this line reuse it.
				if((sRowHeightParam==null) || (sRowHeightParam.length()==0)) sRowHeightParam = sRowHeight;
				if(sRowHeightParam!=null && sRowHeightParam.length()>0){
					sRowHeightAttribute = " height=\""+sRowHeightParam+"\"";
				}
				
				// Row-header background chain: line rowheadercolor, then view rowheadercolor, then
				// the default inner colour; the view value is written back and reused by later
				// rows of this line.
				String sHeaderColor;
				if(sHeaderInnerColor!=null && sHeaderInnerColor.length()>0) sHeaderColor = " background-color:#"+sHeaderInnerColor+"; ";
				else {
					sHeaderInnerColor = ((View)view).getParameterForRenderer("rowheadercolor", "~WCgdfMQqBzc1[table]");
					if(sHeaderInnerColor!=null && sHeaderInnerColor.length()>0) sHeaderColor = " background-color:#"+sHeaderInnerColor+"; ";
					else sHeaderColor = " background-color:#"+sGlobalInnerColor+"; ";
				}

				// A row is kept when the line header was written, it is a continuation row, a
				// nested view rendered, a cell produced more than one character, or a cell sets
				// displayemptycell "yes".
				boolean bCellContent = false;
				//FIRST CELL: LINE NAME
				if(sLineItemHTMLValue.length()>=1 ) {
					//For dark backgrounds, we use a white font
					String sReverseColor = getAutomaticTextColor(sHeaderColor);
					oTmpRowBuffer.append("<tr>");
					oTmpRowBuffer.append("<th class=\"nae\" align=\""+sHeaderContentAlign+"\" valign=\""+sHeaderCellVAlign+"\""+sRowHeightAttribute+" style=\" "+sPadding+sHeaderBorder
					       +sReverseColor+sHeaderColor+sHeaderCellStyle+"\" "+" rowspan=\""+iRowSpan+"\""+sColors+">");
					oTmpRowBuffer.append(sTableFont);
					oTmpRowBuffer.append(sLineItemHTMLValue);
					if(!sTableFont.equals("")) {
						oTmpRowBuffer.append("</FONT>");
					}
					oTmpRowBuffer.append("</th>");
					bCellContent = true;
				} else {
					//no content into the first cell then generate empty first cell
					oTmpRowBuffer.append("<tr>");
					// A first row without a line name gets an empty corner cell; continuation rows
					// write nothing here because the first row's header already spans them, and
					// they are marked as content so they are kept.
					if(iRowspan==1) {
						oTmpRowBuffer.append("<th class=\"empty\"></th>");
					} else {
						bCellContent = true;
					}
				}
			
				//Manage multi-col headers
				for(int iHeaderRow=1; iHeaderRow<=iHeaderRowNum; iHeaderRow++) {
					// The header item is the line of this physical row (y plus the row offset),
					// since with extra header columns y advances by the row span. headerrow<n>
					// uses "<text or ~id>#_#<span>", and a value starting with "skip" omits the
					// cell because an earlier row's rowspan covers it.
					Item oRowHeaderItem = oLine.getItem(y+iRowspan-1);
					if(oRowHeaderItem==null) continue;
					String sItem = oRowHeaderItem.getItemRenderer().getParameter("headerrow"+iHeaderRow);
					if(sItem==null || sItem.equals("") || sItem.startsWith("skip")) continue;
			        String[] asTmp = sItem.split("#_#");
			        // The span becomes a rowspan, so "Region#_#3" writes one header cell that
			        // covers three rows.
			        int iHeaderSpan = Integer.valueOf(asTmp[1]);
			        Item oHeaderItem;
					String sHeaderHTMLClick = "";
					String sHeaderStyleCursorClick = "";
	
	        		if(asTmp[0].startsWith("~")) {
	        			oHeaderItem = new MegaObjectProperty(asTmp[0], "~Z20000000D60[Short Name]");
	        	        if(iGenMode==AnalysisReportToolbox.cAnywhereDeliverable){
					    	MegaObject oItemObject = GlobalRoot.getObjectFromID( ((MegaObjectProperty)oHeaderItem).getObject());
					    	String sProperties = "";
					    	if(oItemObject.exists()) {
					    		sProperties = AnalysisRenderingToolbox.buildCurrentPropertiesScript(oItemObject.getProp("~310000000D00[Absolute Identifier]"));
					    	}
				    		if(!sProperties.equals("")) {
				    			sHeaderHTMLClick = " onClick=\"" + sProperties + "\"";
				    			sHeaderStyleCursorClick = " cursor:pointer; ";
				    		}
			    		}
					} else {
						oHeaderItem = new Text(asTmp[0], false);
					}
	
					String sReverseColor = getAutomaticTextColor(sHeaderColor);
					oTmpRowBuffer.append("<th class=\"nae\" align=\""+sHeaderContentAlign+"\" valign=\""+sHeaderCellVAlign+"\""+sRowHeightAttribute+" style=\" "+sPadding+sHeaderBorder+sReverseColor
							+sHeaderColor+sHeaderStyleCursorClick+"\""+" rowspan=\""+iHeaderSpan+"\" "+sHeaderHTMLClick+">");
					oTmpRowBuffer.append(sTableFont);
					oTmpRowBuffer.append(AnalysisRenderingToolbox.getItemHTML(oHeaderItem, GlobalRoot, oObjectDefinition));
					if(!sTableFont.equals("")) {
						oTmpRowBuffer.append("</FONT>");
					}
					oTmpRowBuffer.append("</th>");				
				}
		
				// Data cells are visited column by column for the current physical row, skipping
				// hidden columns.
				for(iCol=0; iCol < iColumnCount; iCol++) {
					if(aiUnwantedColumns.contains(iCol)) continue;
					
					// The reference is 1-based "line,col"; for y 0 and iCol 2 it is "1,3", and
					// with inverted axes "3,1", so lookups always match the dataset's own order.
					String sRefCell = (y+1)+","+(iCol+1);
					if(bInvertedAxes) sRefCell = (iCol+1)+","+(y+1);
					
					//cells already covered by a spanning cell are skipped (unless using row spanning)
					if(aCellProcessed.contains(sRefCell) && iRowSpan<=1) continue;

					int iSpannedRow = 1;
					int iSpannedCol = 1;
					// The dataset may return a single Item, an Item[] holding one item per
					// physical row, or something else for an empty cell.
					Object oItems = oDS.getItems(sRefCell);
					Item oItem = null;
					boolean bDisplayCell = true;
					// A single Item is shown in the first row spanning every row of the line
					// (iSpannedRow equals iRowSpan); later rows hide it unless extra header
					// columns exist, in which case the item is read from the next dataset line
					// instead.
					if(oItems instanceof Item) {
						if(iRowspan==1) {
							oItem = (Item)oItems;
							iSpannedRow = iRowSpan - iRowspan + 1;
						} else if(iHeaderRowNum==0) {
							bDisplayCell = false;
						} else {
							oItem = (Item)oDS.getItems((y+iRowspan)+","+(iCol+1));
						}
					} else if(oItems instanceof Item[]) {
						// With an Item[], row k shows element k-1 and the last element spans the
						// remaining rows. Example with two elements and iRowSpan 3: row 1 shows
						// element 0, row 2 shows element 1 with span 3-2+1 = 2, and row 3 writes
						// nothing.
						Item[] aoItems = (Item[])oItems;
						if(iRowspan < aoItems.length) {
							oItem = aoItems[iRowspan-1];
						} else if(iRowspan == aoItems.length) {
							oItem = aoItems[iRowspan-1];
							iSpannedRow = iRowSpan - iRowspan + 1;
						} else if(iRowspan > 1) {
							bDisplayCell = false;
						}
					} else if(iRowspan==1) {
						iSpannedRow = iRowSpan - iRowspan + 1;
					} else {
						bDisplayCell = false;
					}
					
					String sContentColor = null;
					String sAlign = null;
					String sContentVAlign = "";
					String sCallBackData = "";
					String sJavaScriptDrilldown = "";
					String sStyleCursor = "";
					String sClass = "nae";
					String sCellFont = "";
					String sContentFontColor = "";
					String sContentFontSize = "";
					String sCellPadding = "";
					String sBorderRadios = "";
					String sColumnObjectDisplay = "";
					String sCellObjectDisplay = "";
					String sCellDivID = "";
					MegaObject oColumnPicture = null;
					MegaObject oItemPicture = null;
					boolean bColumnBold = false;
					boolean bCellBold = false;
					Item oColumnItem = oCol.getItem(iCol);
					// The skip happens after the defaults are declared, so hidden cells add no
					// markup and no value to the totals.
					if(!bDisplayCell) continue;
					
					String sCellBorder;
					if(oItem!=null) {
						String sColumnColor = null;
						String sColumnAlign = null;
						String sColumnBorderColor = null;
						String sColumnFont = "";
						int iColumnFontSize = 0;
						String sColumnBorderStyle = "";
						// Column parameters override the table-wide ones for this cell: colour,
						// alignment, border colour, object display, picture, font, bold and border
						// style.
						if(oColumnItem!=null) {
							sColumnColor = oColumnItem.getItemRenderer().getParameter("color");
							sColumnAlign = oColumnItem.getItemRenderer().getParameter("align");
							sColumnBorderColor = oColumnItem.getItemRenderer().getParameter("columnbordercolor");
							oColumnItem.getItemRenderer().getParameter("columnbackgroundcolor");
							sColumnObjectDisplay = oColumnItem.getItemRenderer().getParameter("objectdisplay");
							String sColumnPicture = oColumnItem.getItemRenderer().getParameter("cellpicture");
							if(sColumnPicture!=null && sColumnPicture.length()>0) {
								oColumnPicture = GlobalRoot.getCollection("~VkKHULaDr400[MetaPicture]", new Object[0]).get("~"+sColumnPicture);
							}
							String sColumnFontParam = oColumnItem.getItemRenderer().getParameter("columnfont");
							String sColumnFontSizeParam = oColumnItem.getItemRenderer().getParameter("columnfontsize");
							if(sColumnFontParam!=null && sColumnFontParam.length()>1) sColumnFont = sColumnFontParam;
							if(sColumnFontSizeParam!=null && sColumnFontSizeParam.length()>0) iColumnFontSize = Integer.parseInt(sColumnFontSizeParam);
							String sColumnBold = oColumnItem.getItemRenderer().getParameter("bold");
							if(sColumnBold!=null && sColumnBold.equals("yes")) bColumnBold = true;
							String sColumnTableBorder = oColumnItem.getItemRenderer().getParameter("tableborder");
							if(sColumnTableBorder!=null && sColumnTableBorder.length()>0) {
								switch(sColumnTableBorder) {
									case "DA" :  sColumnBorderStyle = " border-style: dashed;"; break;
									case "DOT" :  sColumnBorderStyle = " border-style: dotted;"; break;
									case "DOU" :  sColumnBorderStyle = " border-style: double;"; break;
									case "SO" :
									default:
										sColumnBorderStyle = " border-style: solid;"; break;
								}
							}
						}
						// Border style falls back from the column's tableborder to the view's
						// tableborder and then to solid.
						String sThisBorderStyle = " border-style: solid;";
						if(!sColumnBorderStyle.equals("")) sThisBorderStyle = sColumnBorderStyle;
						else if(!sBorderStyleCom.equals("")) sThisBorderStyle = sBorderStyleCom;
						
						// A column border colour replaces the placeholder for this cell; when no
						// table border width exists, a 1px template is stored into sTableBorder
						// and stays in effect for every later cell.
						if(sColumnBorderColor!=null && sColumnBorderColor.length()>1) {
							String sThisBorderColor = " border-color:#"+sColumnBorderColor+";";
							if(sTableBorder.equals("")) {
								sTableBorder = sThisBorderStyle+" border-width:1px; "+"%ThisBorderColor%";
							}
							sCellBorder = sThisBorderStyle + sTableBorder.replace("%ThisBorderColor%", sThisBorderColor);
						} else {
							if(sTableBorder.equals("") && !sThisColor.equals("")) {
								sTableBorder = " border-width:1px; %ThisBorderColor%";
							}
							sCellBorder = sThisBorderStyle + sTableBorder.replace("%ThisBorderColor%", sThisColor);
						}
						// The column font and size take precedence over the table font and size;
						// the result opens the cell content and is closed after it.
						sCellFont = getFont(sFont, iSize, sColumnFont, iColumnFontSize, "");
						sCallBackData = oItem.getItemRenderer().getParameter("callbackdata");
						sContentColor = oItem.getItemRenderer().getParameter("color");
						String sParamPadding = oItem.getItemRenderer().getParameter("padding");
						if(sParamPadding!=null && sParamPadding.length()>0) sCellPadding = " padding:"+sParamPadding+"; ";
						sCellDivID = oItem.getItemRenderer().getParameter("tabledivid");
						String sItemPicture = oItem.getItemRenderer().getParameter("cellpicture");
						if(sItemPicture!=null && sItemPicture.length()>0) {
							oItemPicture = GlobalRoot.getCollection("~VkKHULaDr400[MetaPicture]", new Object[0]).get("~"+sItemPicture);
						}
						sCellObjectDisplay = oItem.getItemRenderer().getParameter("objectdisplay");
						// With colorfromobject "yes", the background comes from the object's
						// metaclass colour, then, when the property's value is itself an object,
						// from that value's colour; substring(1) drops the leading character, and
						// "#" is added again when the style is written.
						if(oItem instanceof MegaObjectProperty) {
							//background color taken from the object metaclass or attribute value
							String sColorFromObject = oItem.getItemRenderer().getParameter("colorfromobject");
							if(sColorFromObject!=null && sColorFromObject.equals("yes")) {
								MegaObject oItemObject = GlobalRoot.getObjectFromID(((MegaObjectProperty)oItem).getObject());
								if(oItemObject.exists()) {
									String sClassColor = (String)GlobalRoot.getCollection("~P20000000c10[MetaClass]", new Object[0]).get(oItemObject.getClassID()).getProp("~i30000000nA0[RGBColor]", "External");
									if(!sClassColor.equals("")) sContentColor = sClassColor.substring(1);
									String sProperty = ((MegaObjectProperty)oItem).getProperty();
									if(sProperty.length()>0) {
										MegaCOMObject oAttributeValue = oItemObject.getAttribute(sProperty).getAttributeValue(oItemObject.getProp(sProperty, "Internal"));
										if(oAttributeValue!=null && oAttributeValue instanceof MegaObject) {
											String sValueColor = (String)oMetaAttribColl.get(((MegaObject)oAttributeValue).megaUnnamedField()).getProp("~i30000000nA0[RGBColor]", "External");
											if(!sValueColor.equals("")) sContentColor = sValueColor.substring(1);
										}
									}
								}
							}
						}
						String sCellTextColor = oItem.getItemRenderer().getParameter("celltextcolor");
						if(sCellTextColor!=null && sCellTextColor.length()>0) sContentFontColor = "color:#"+sCellTextColor+"; ";
						sContentFontSize = "";
						String sCellFontSizeParam = oItem.getItemRenderer().getParameter("cellfontsize");
						if(sCellFontSizeParam!=null && sCellFontSizeParam.length()>0) sContentFontSize = "font-size:"+sCellFontSizeParam+"; ";
						
						// Cell background chain: cell colour, column colour, line colour, then,
						// only when the table has no border radius, backgroundcolor and finally
						// the view's "color" parameter.
						if(sContentColor==null || sContentColor.length()==0) {
							sContentColor = sColumnColor;
							if(sContentColor==null || sContentColor.length()==0) {
								sContentColor = sForeColor;
								if((sBorderRadius==null || sBorderRadius.length()==0) && (sContentColor==null || sContentColor.length()==0)) {
									sContentColor = sInnerColorParam;
									if(sContentColor==null || sContentColor.length()==0) {
										sContentColor = sTextColor;
									}
								}
							}
						}
						// Alignment chain: cell, column, line, then the table align value, which
						// defaults to "left".
						sAlign = oItem.getItemRenderer().getParameter("align");
						if(sAlign==null || sAlign.length()==0) {
							sAlign = sColumnAlign;
							if(sAlign==null || sAlign.length()==0) {
								sAlign = sContentAlign;
								if(sAlign==null || sAlign.length()==0) {
									sAlign = sTableAlignValue;
								}
							}
						}
						String sValign = oItem.getItemRenderer().getParameter("valign");
						if(sValign!=null && sValign.length()>0) sContentVAlign = " vertical-align:"+sValign+"; ";
						String sCellBold = oItem.getItemRenderer().getParameter("bold");
						if(sCellBold!=null && sCellBold.equals("yes")) bCellBold = true;
						
						String sSpanRow;
						String sSpanCol;
						// With inverted axes the item's colspan and rowspan are read swapped, so
						// spans follow the displayed orientation.
						if(bInvertedAxes==false) {
							sSpanRow = oItem.getItemRenderer().getParameter("rowspan");
							sSpanCol = oItem.getItemRenderer().getParameter("colspan");
						} else {
							sSpanRow = oItem.getItemRenderer().getParameter("colspan");
							sSpanCol = oItem.getItemRenderer().getParameter("rowspan");
						}
						// class, rowspan and colspan are used with length() without a null check,
						// so these parameters must be non-null strings here; an empty class falls
						// back to "nae".
						sClass = oItem.getItemRenderer().getParameter("class");
						// In anywhere deliverables a drilldown parameter longer than eight
						// characters yields a drill-down onClick; otherwise object cells open the
						// properties script when one is built.
						if(iGenMode==AnalysisReportToolbox.cAnywhereDeliverable) {
							String sDrillDownActionOnCell = oItem.getItemRenderer().getParameter("drilldown");
							if((sDrillDownActionOnCell!=null) && (sDrillDownActionOnCell.length()>8)) {
								sJavaScriptDrilldown = " onClick=\""+AnalysisRenderingToolbox.buildDrillDownJavascript(GlobalRoot,sDrillDownActionOnCell,sDrilldownAction,sDrilldownBehavior)+"\"";
								sStyleCursor = "cursor:pointer; ";
							} else if(oItem instanceof MegaObjectProperty) {
		                        // By default clicking on the object cell displays its properties
		                        MegaObject oItemObject = GlobalRoot.getObjectFromID( ((MegaObjectProperty)oItem).getObject());
		                        String sProperties = "";
		                        if(oItemObject.exists()) {
		                                sProperties = AnalysisRenderingToolbox.buildCurrentPropertiesScript(oItemObject.getProp("~310000000D00[Absolute Identifier]"));
		                        }
	                    		if(!sProperties.equals("")) {	
		                            sJavaScriptDrilldown = " onClick=\""+sProperties+"\"";
									sStyleCursor = "cursor:pointer; ";
	                    		}
	                        }							
						}
						// Per-cell radius, border shorthand and collapse fragments are collected
						// separately from the table-level ones.
						String sBorderRow = oItem.getItemRenderer().getParameter("borderradius");
						if(sBorderRow!=null && sBorderRow.length()>0){
							sBorderRadios = sBorderRadios + "border-radius: "+sBorderRow+";";
						}
						sBorderRow = oItem.getItemRenderer().getParameter("borderradiusstyle");
						if(sBorderRow!=null && sBorderRow.length()>0){
							sBorderRadios = sBorderRadios + "border: "+sBorderRow+";";
						}
						sBorderRow = oItem.getItemRenderer().getParameter("bordercollapse");
						if(sBorderRow!=null && sBorderRow.length()>0){
							sBorderRadios = sBorderRadios + "border-collapse: "+sBorderRow+";";
						}
						if(sClass.length()<1 ) sClass="nae";
						if(sSpanRow.length()>0) {
							iSpannedRow = Integer.parseInt(sSpanRow);
						}
						if(sSpanCol.length()>0) {
							iSpannedCol = Integer.parseInt(sSpanCol);
						}
						
						//mark the cells covered by this spanning cell
						if(iRowSpan<=1) {
							// Marks every cell covered by the span, including this one; at y 0 and
							// iCol 1 with rowspan 2 and colspan 2 it adds "1,2", "1,3", "2,2" and
							// "2,3". Marking happens only when the line has no row span.
							for(int iSpanRow=1; iSpanRow<=iSpannedRow; iSpanRow++) {
								for(int iSpanCol=1; iSpanCol<=iSpannedCol; iSpanCol++) {
									if(bInvertedAxes==false) aCellProcessed.add((y+iSpanRow)+","+(iCol+iSpanCol));
									else aCellProcessed.add((iCol+iSpanCol)+","+(y+iSpanRow));
								}
							}
						}
					} else {
						// Without an item, the cell takes only its column's colour and border
						// style, and its background falls back through the line colour,
						// backgroundcolor and the view colour.
						String sColumnBorderStyle = "";
						if(oColumnItem!=null) {
							sContentColor = oColumnItem.getItemRenderer().getParameter("color");
							String sColumnTableBorder = oColumnItem.getItemRenderer().getParameter("tableborder");
							if(sColumnTableBorder!=null && sColumnTableBorder.length()>0) {
								switch(sColumnTableBorder) {
									case "DA" :  sColumnBorderStyle = " border-style: dashed;"; break;
									case "DOT" :  sColumnBorderStyle = " border-style: dotted;"; break;
									case "DOU" :  sColumnBorderStyle = " border-style: double;"; break;
									case "SO" :
									default:
										sColumnBorderStyle = " border-style: solid;"; break;
								}
							}
						}
						if(sContentColor==null || sContentColor.length()==0) {
							sContentColor = sForeColor;
							if((sBorderRadius==null || sBorderRadius.length()==0) && (sContentColor==null || sContentColor.length()==0)) {
								sContentColor = sInnerColorParam;
								if(sContentColor==null || sContentColor.length()==0) {
									sContentColor = sTextColor;
								}
							}
						}
						// The 1px template is stored back into sTableBorder when only a border
						// colour is configured, affecting every later cell.
						if(sTableBorder.equals("") && !sThisColor.equals("")) {
							sTableBorder = " border-width:1px; %ThisBorderColor%";
						}
						String sThisBorderStyle = " border-style: solid;";
						if(!sColumnBorderStyle.equals("")) sThisBorderStyle = sColumnBorderStyle;
						else if(!sBorderStyleCom.equals("")) sThisBorderStyle = sBorderStyleCom;
						sCellBorder = sThisBorderStyle + sTableBorder.replace("%ThisBorderColor%", sThisColor);
					}
					
					// Colours shorter than six characters are discarded: they become empty when a
					// border radius is set and "ffffff" otherwise, so "fff" ends as "ffffff".
					if(sContentColor==null || sContentColor.length()<6) {
						if(sBorderRadius!=null && sBorderRadius.length()!=0) sContentColor = "";
						else sContentColor = "ffffff";
					}
					// With extra header columns each physical row is written separately and y
					// skips ahead, so data cells never get a rowspan greater than 1.
					int iDisplayedRowSpan = iSpannedRow;
					if(iHeaderRowNum>0) iDisplayedRowSpan = 1;
					
					// Callback cells always get a pointer cursor and an NAECallback onClick
					// passing the callback id, the cell id, the column and line object ids (empty
					// when not object items) and the cell's callbackdata.
					if(sCallBackID.length()>0 && iGenMode!=AnalysisReportToolbox.cAdvisorDeliverable && iGenMode!=AnalysisReportToolbox.cHtmlDeliverable && iGenMode!=AnalysisReportToolbox.cRtfDeliverable) {
						String sLineObjectID = "";
						String sColumnObjectID = "";
						if(oCurrentItem instanceof MegaObjectProperty) sLineObjectID = ((MegaObjectProperty)oCurrentItem).getObject();
						if(oColumnItem instanceof MegaObjectProperty) sColumnObjectID = ((MegaObjectProperty)oColumnItem).getObject();
						String sBackground = "";
						if(!sContentColor.equals("")) sBackground = " background-color:#"+sContentColor+"; ";
						// The automatic text colour is used only when the cell sets no
						// celltextcolor and a background colour exists.
						if(sContentFontColor.equals("") && !sContentColor.equals("")) sContentFontColor = getAutomaticTextColor("#"+sContentColor);
						oTmpRowBuffer.append("<td align=\""+sAlign+"\" "+sContentVAlign+"colspan="+iSpannedCol+" rowspan="+iDisplayedRowSpan+" class=\""+sClass+"\" id=\"C_"
								+sTableID+"_"+y+"_"+iCol+"\" style=\"cursor:pointer; "+sContentVAlign+sBackground+sContentFontColor+sContentFontSize+sCellPadding+sBorderRadios
								+sCellBorder+"\" onClick=\"NAECallback('"+sCallBackID+"', 'C_"+sTableID+"_"+y+"_"+iCol+"','"+sColumnObjectID+"','"+sLineObjectID
								+"','"+sCallBackData+"')\">");
					} else {
						String sBackground = "";
						if(!sContentColor.equals("")) sBackground = " background-color:#"+sContentColor+"; ";
						if(sContentFontColor.equals("") && !sContentColor.equals("")) sContentFontColor = getAutomaticTextColor("#"+sContentColor);
						String sCellID = "C_"+sTableID+"_"+y+"_"+iCol;
						// A cell-level tabledivid replaces the generated cell id.
						if(sCellDivID!=null && !sCellDivID.equals("")) sCellID = sCellDivID;
						oTmpRowBuffer.append("<td  align=\""+sAlign+"\" colspan="+iSpannedCol+" rowspan="+iDisplayedRowSpan+" class=\""+sClass+"\" id=\""+sCellID
								+"\" style=\""+sContentVAlign+sStyleCursor+sBorderRadios+sCellBorder+sBackground+sContentFontColor+sContentFontSize+sCellPadding+"\" "+sJavaScriptDrilldown+">");
					}
					
					// A View in a cell is rendered by a fresh document renderer obtained by class
					// name, trying the view's renderers in the order given for this generation
					// mode.
					if(oItem instanceof View) {
						boolean bOneInformationPresent = false;
						ArrayList aRenderers = ((View)oItem).getOrderedRenderers(iGenMode);
						int iRenderer = 0;
						StringBuffer oViewTmpBuffer = new StringBuffer("");
						try {
							DocumentRenderer oLocalRenderer = (DocumentRenderer)AnalysisSingleton.getNamedClass("com.pribenia.modeling.analysis.documentrenderers.HTMLDocumentRenderer").newInstance();
							oLocalRenderer.StartDocument(oObjectDefinition, oRenderOptions);
							boolean bRendered = false;
							int iCounter = 1;
							String sArborescenceSeparator = "";
							String sTabID = oToolkit.getStringFromID(oToolkit.generateID());
							// Outside RTF every renderer that succeeds gets its own div tabID_n,
							// and the first also gets the tab-menu div tabID_M. Two successful
							// renderers leave iCounter at 3, so NAEmanageTabs receives 2 and both
							// names joined with "|".
							if(iGenMode!=AnalysisReportToolbox.cRtfDeliverable) {
								//each renderer able to display the view gets its own tab
								for(; iRenderer<aRenderers.size(); iRenderer++) {
									String sRendererName = (String)aRenderers.get(iRenderer);
									ViewRenderer renderer = oLocalRenderer.getRenderer(sRendererName, GlobalRoot);
									if(renderer!=null) {
										String sChartIdentifier = ((View)oItem).getChartdentifier();
										if(bRendered) {
											oViewTmpBuffer.append("<div id=\"" + sTabID + "_" + iCounter + "\">");
											if(!sChartIdentifier.equals("")) {
												oViewTmpBuffer.append("<span id=\"" + sChartIdentifier + "\">");
												oViewTmpBuffer.append("</span>");
											}
										} else if(!bOneInformationPresent) {
											oViewTmpBuffer.append("<div id=\"" + sTabID + "_M\" class=\"NAEtabmenu\"></div><div id=\"" + sTabID + "_" + iCounter + "\">");
											if(!sChartIdentifier.equals("")) {
												oViewTmpBuffer.append("<span id=\"" + sChartIdentifier + "\">");
												oViewTmpBuffer.append("</span>");
											}
										}
										bRendered = renderer.Generate(oViewTmpBuffer, content, oItem, oObjectDefinition, oRenderOptions, GlobalRoot);
										if(bRendered) {
											oViewTmpBuffer.append("</div>");
											iCounter++;
											MegaCollection oRendererColl = GlobalRoot.getCollection("~Lw093IopB9A0[Type de representation graphique]", new Object[0]);
											MegaObject oRendererObj = oRendererColl.get(sRendererName);
											sArborescenceSeparator = sArborescenceSeparator + oRendererObj.getProp("~210000000900[Nom]") + "|";
											oRendererObj.release();
											oRendererColl.release();
										}
										bOneInformationPresent = bOneInformationPresent || bRendered;
									}
								}
								// Tabs are scripted only when more than one renderer succeeded;
								// anywhere deliverables may wrap the call in the toolbox's init
								// function.
								if(iCounter >2){
					                // ExtJS tabmenu only when using pure HTML/Javascript version
									if((iGenMode==AnalysisReportToolbox.cAnywhereDeliverable) && AnalysisRenderingToolbox.isUseExtJs(GlobalRoot)) {
										oViewTmpBuffer.append("<script type=\"text/javascript\">");
										oViewTmpBuffer.append(AnalysisRenderingToolbox.writeExtJsInitFunc("NAEmanageTabs('" + sTabID + "'," + (iCounter - 1) + ",'" + sArborescenceSeparator + "');"));
										oViewTmpBuffer.append("</script>");
					                } else {
					                	oViewTmpBuffer.append("<script type=\"text/javascript\">NAEmanageTabs('" + sTabID + "'," + (iCounter - 1) + ",'" + sArborescenceSeparator + "');</script>");
					                }
								}
								if(bOneInformationPresent) {
									bCellContent = true;
									oTmpRowBuffer.append(oViewTmpBuffer);
								}
							} else {
								//only the first renderer able to display the view
								for(; !bOneInformationPresent && iRenderer<aRenderers.size(); iRenderer++) {
									// In RTF only the first renderer that succeeds is used, and no
									// tab markup is written.
									ViewRenderer renderer = oLocalRenderer.getRenderer((String)aRenderers.get(iRenderer), GlobalRoot);
									if(renderer!=null) {
										bOneInformationPresent = renderer.Generate(oViewTmpBuffer, content, oItem, oObjectDefinition, oRenderOptions, GlobalRoot);
										if(bOneInformationPresent) {
											bCellContent = true;
											oTmpRowBuffer.append(oViewTmpBuffer);
										}
									}
								}
							}
						} catch(Exception e) {
							// Any exception from building or running the nested renderers is
							// logged in its own session and not rethrown; if nothing had rendered,
							// the cell shows the error text below.
							ErrorLogFormater oLogFormater = new ErrorLogFormater();
			    	        oLogFormater.openSession(GlobalRoot);
			    	        oLogFormater.addSessionInfo("Component","Report Engine: tableHTMLRenderer");
			    	        oLogFormater.logError(e);
			    	        oLogFormater.closeSession();
						}
						
						if(bOneInformationPresent==false) {
							oTmpRowBuffer.append("[ERROR: No renderer for this view in a view!]");
						}
						oTmpRowBuffer.append("</td>");
					} else {							
						// The cell font opened here is closed after the content.
						oTmpRowBuffer.append(sCellFont);
						String sCellContent = "";
						//picture: line, then column, then cell, then view
						MegaObject oCellObject = oCellPicture;
						if(oCellObject==null) {
							oCellObject = oColumnPicture;
							if(oCellObject==null) {
								oCellObject = oItemPicture;
								if(oCellObject==null) {
									oCellObject = oPicture;
								}
							}
						}
						//object display: cell, then line, then column, then view
						if(sCellObjectDisplay==null || sCellObjectDisplay.length()==0) {
							sCellObjectDisplay = sObjectDisplayThisLine;
							if(sCellObjectDisplay==null || sCellObjectDisplay.length()==0) {
								sCellObjectDisplay = sColumnObjectDisplay;
								if(sCellObjectDisplay==null || sCellObjectDisplay.length()==0) {
									sCellObjectDisplay = sObjectDisplay;
								}
							}
						}
						
						if(oItem instanceof MegaObjectProperty) {
						    boolean bObjectFound = true;
							// The object is resolved first through getObjectFromPath and then by
							// id; if both fail the cell stays empty.
							MegaObject oObj = (MegaObject) GlobalRoot.invokeFunction("getObjectFromPath",new Object[]{((MegaObjectProperty)oItem).getObject()});
	                    	if(oObj.exists()==false) {
	                    		oObj= GlobalRoot.getObjectFromID( ((MegaObjectProperty)oItem).getObject());
								if(oObj.exists()==false) bObjectFound = false;
	                    	}
							if(bObjectFound) {
								MegaObject oMetaClass = oObj.getType(null);
								// Display modes change the item before rendering it: TO shows text
								// without menu or icon, IO shows the chosen picture or the icon
								// with an empty name, and IT shows the picture before the text, or
								// the text with an icon unless the property's value is an object.
								switch( sCellObjectDisplay) {
									case "TO" :
										((MegaObjectProperty)oItem).hasMenu(false);
										((MegaObjectProperty)oItem).hasIcon(false);
										sCellContent = AnalysisRenderingToolbox.getItemHTML(oItem, GlobalRoot, oObjectDefinition);
										break;						
									case "IO" :
					                	if(oCellObject!=null && oCellObject.exists()) {
											String sIconURL = AnalysisRenderingToolbox.getObjectIconURL(oCellObject, oObjectDefinition);
											sCellContent = "<img src=\""+sIconURL+"\"/>";
											break;
										}
										((MegaObjectProperty)oItem).hasIcon(true);
										((MegaObjectProperty)oItem).setName("");
										sCellContent = AnalysisRenderingToolbox.getItemHTML(oItem, GlobalRoot, oObjectDefinition);
										break;
									case "IT" :
									default : {
										if(oCellObject!=null && oCellObject.exists()) {
											String sIconURL = AnalysisRenderingToolbox.getObjectIconURL(oCellObject, oObjectDefinition);
											((MegaObjectProperty)oItem).hasMenu(true);
											((MegaObjectProperty)oItem).hasIcon(false);
											String sItemHTML = AnalysisRenderingToolbox.getItemHTML(oItem, GlobalRoot, oObjectDefinition);
											sCellContent = "<img src=\""+sIconURL+"\"/>&nbsp;"+sItemHTML;
											break;
										}
										//no icon when the property value is an object
										boolean bHasIcon = true;
										// The attribute is resolved on the object's metaclass;
										// when its value is an object, the item is rendered
										// without an icon.
										MegaAttribute oAttribute = oMetaClass.getAttribute(((MegaObjectProperty)oItem).getProperty());
										MegaCOMObject oAttributeValue = oAttribute.getAttributeValue(oMetaClass.getProp(((MegaObjectProperty)oItem).getProperty(), "Internal"));
										if(oAttributeValue!=null && oAttributeValue instanceof MegaObject) {
											oAttribute.release();
											bHasIcon = false;
										}
										((MegaObjectProperty)oItem).hasIcon(bHasIcon);
										oMetaClass.release();
										sCellContent = AnalysisRenderingToolbox.getItemHTML(oItem, GlobalRoot, oObjectDefinition);
										break;
									}
								}
							} else {
								sCellContent = "";
							}
						} else if(view instanceof Image) {
							// When the rendered view itself is an Image, a non-object cell shows
							// only the chosen picture, or nothing if none exists.
							if(oCellObject!=null && oCellObject.exists()) {
								String sIconURL = AnalysisRenderingToolbox.getObjectIconURL(oCellObject, oObjectDefinition);
								sCellContent = "<img src=\""+sIconURL+"\"/>";
							}
						} else {
							// For other items, TO removes the first img tag and everything before
							// it, so "<img src=x/>Name" becomes "Name"; IO keeps only the picture
							// or the first img tag; IT replaces the item's img with the chosen
							// picture.
							switch( sCellObjectDisplay) {
							case "TO" : {
								sCellContent = AnalysisRenderingToolbox.getItemHTML(oItem, GlobalRoot, oObjectDefinition);
								if(sCellContent.contains("<img")) {
									int indexContentStart = sCellContent.indexOf("<img");
									int indexContentEnd = sCellContent.indexOf(">",indexContentStart);
									if(indexContentStart>-1 && indexContentEnd>-1) {
										sCellContent = sCellContent.substring(indexContentEnd+1);
									}
								}	
								break;
							}
							case "IO" : {
								if(oCellObject!=null && oCellObject.exists()) {
									String sIconURL = AnalysisRenderingToolbox.getObjectIconURL(oCellObject, oObjectDefinition);
									sCellContent = "<img src=\""+sIconURL+"\"/>";
									break;
								}
								sCellContent = AnalysisRenderingToolbox.getItemHTML(oItem, GlobalRoot, oObjectDefinition);
								if(sCellContent.contains("<img")) {
									int indexContentStart = sCellContent.indexOf("<img");
									int indexContentEnd = sCellContent.indexOf(">",indexContentStart);
									if(indexContentStart>-1 && indexContentEnd>-1) {
										sCellContent = sCellContent.substring(indexContentStart, indexContentEnd+1);
									}
								}							
								break;
							}
							case "IT" :
							default : {
								if(oCellObject!=null && oCellObject.exists()) {
									String sIconURL = AnalysisRenderingToolbox.getObjectIconURL(oCellObject, oObjectDefinition);
									String sItemHTML = AnalysisRenderingToolbox.getItemHTML(oItem, GlobalRoot, oObjectDefinition);
									//replace the item image by the picture
									if(sItemHTML.contains("<img")) {
										int indexContentStart = sItemHTML.indexOf("<img");
										String sTemplateImage = ">";
										int indexContentEnd = sItemHTML.indexOf(sTemplateImage,indexContentStart);
										if(indexContentStart>-1 && indexContentEnd>-1) {
											sItemHTML = sItemHTML.substring(0, indexContentStart) + sItemHTML.substring(indexContentEnd+sTemplateImage.length());
										}
									}
									// When the item HTML contains a div, the picture is inserted
									// just after the first ">", inside the first element, so
									// "<div>Name</div>" becomes "<div><img .../>&nbsp;Name</div>".
									if(sItemHTML.contains("<div")) {
										int indexContentEnd = sItemHTML.indexOf(">");
										if(indexContentEnd>-1) {
											sCellContent = sItemHTML.substring(0, indexContentEnd+1) + "<img src=\""+sIconURL+"\"/>&nbsp;" + sItemHTML.substring(indexContentEnd+1);
										}
										break;
									}
									sCellContent = "<img src=\""+sIconURL+"\"/>&nbsp;" + sItemHTML;
									break;
								}
								sCellContent = AnalysisRenderingToolbox.getItemHTML(oItem, GlobalRoot, oObjectDefinition);
								break;
							}
							}
						}
						
						// Content needs more than one character to keep the row, so a
						// single-character cell alone does not make a row visible.
						if(sCellContent!=null && sCellContent.length()>1)
							bCellContent = true;

						if(oItem!=null ){
							// displayemptycell "yes" keeps the row even when the cell content is
							// empty.
							String sDisplayEmptyCell = oItem.getItemRenderer().getParameter("displayemptycell");
							if(sDisplayEmptyCell!=null && sDisplayEmptyCell.equals("yes"))
								bCellContent = true;
						}
						
						// Bold applies when the line, the column or the cell asks for it.
						if(bBold || bColumnBold || bCellBold) oTmpRowBuffer.append("<b>");
						oTmpRowBuffer.append(sCellContent);
						if(bBold || bColumnBold || bCellBold) oTmpRowBuffer.append("</b>");
						
						if(!sCellFont.equals("")) {
							oTmpRowBuffer.append("</FONT>");
						}
						oTmpRowBuffer.append("</td>");
						
						// Only non-View cells reach this point, so nested views never contribute
						// to totals; the same numeric value feeds both the bottom and the
						// end-column accumulators.
						double dValue = AnalysisRenderingToolbox.getDoubleValueContent(oItem, oObjectDefinition, GlobalRoot);
						
						if(asBottomlineFunctions!=null) {
							int iFunction = 0;
							for(String sFunction : asBottomlineFunctions ) {
								switch( sFunction) {
									case "sum" :
									// sum and avg accumulate the same way; avg is divided only
									// when the total is written.
									case "avg" :	aadBottomlineFunctions[iFunction][iCol] += dValue;	
										break;
									case "max" :
										aadBottomlineFunctions[iFunction][iCol] = Math.max(dValue, aadBottomlineFunctions[iFunction][iCol]);
										break;
									case "min" :
										aadBottomlineFunctions[iFunction][iCol] = Math.min(dValue, aadBottomlineFunctions[iFunction][iCol]);
										break;
									default :
										break;
								}
								iFunction++;
							}
						}
						
						if(asEndcolFunctions!=null) {
							int iFunction = 0;
							for(String sFunction : asEndcolFunctions ) {
								switch( sFunction) {
									case "sum" :
									case "avg" :	adEndlineFunctions[iFunction] += dValue;	
										break;
									case "max" :
										adEndlineFunctions[iFunction] = Math.max(dValue, adEndlineFunctions[iFunction]);
										break;
									case "min" :
										adEndlineFunctions[iFunction] = Math.min(dValue, adEndlineFunctions[iFunction]);
										break;
									default :
										break;
								}
								iFunction++;
							}
						}
					}
				}
			
				//Total cells at the end of the line
				if(asEndcolFunctions != null ){				
					// The end-column font uses only the table-wide font and size.
					String sEndColFont = getFont(sFont, iSize, "", 0, "");
					int i = 0;
					for(String sFunction : asEndcolFunctions) {
						// The line average divides by the visible column count; 10 columns with 2
						// hidden and values summing to 40 give 40 / 8 = 5.
						if(sFunction.equals("avg")) adEndlineFunctions[i] /= (double)(iColumnCount - aiUnwantedColumns.size());
						// A max or min that never received a value is still at its start value and
						// fails this range check, producing an empty cell.
						if((-Double.MAX_VALUE < adEndlineFunctions[i]) && (adEndlineFunctions[i] < Double.MAX_VALUE)) {
						    String sColSizeWidth = "";
							if(sColumnWidth!=null && sColumnWidth.length()>0)
								sColSizeWidth = " width: "+sColumnWidth+";";
							oTmpRowBuffer.append("<th class=\"nae\" style=\"text-align:right;" + sColSizeWidth + "\">");
							oTmpRowBuffer.append(sEndColFont);
							Double dEndCol = adEndlineFunctions[i];
							//set number without decimal digit if not needed
							if(dEndCol.doubleValue()%1.0==0.0) {
								oTmpRowBuffer.append(dEndCol.intValue());
							} else
								oTmpRowBuffer.append(dEndCol);
							if(!sEndColFont.equals("")) {
								oTmpRowBuffer.append("</FONT>");
							}
							oTmpRowBuffer.append("</th>");
						} else {
							oTmpRowBuffer.append("<th class=\"nae\" style=\"text-align:right\"></th>");
						}
						i++;
					} 
			    } 

				// A row without any content is dropped entirely, including its end-column totals.
				if(bCellContent) {
					oTmpRowBuffer.append("</tr>");
					((StringBuffer)DestinationObject).append(oTmpRowBuffer);
				}
			}
			
			// With extra header columns, y jumps past the lines covered by the row span: y 0 with
			// rowspan 3 becomes 2, and the loop increment moves it to 3.
			if(iHeaderRowNum!=0){
				y = y + iRowSpan - 1;
			}
		}
		
		//If one or more function to apply on a "bottom line"
		if(asBottomlineFunctions!=null) {
			// One bottom row is written per function, with a label cell whose id is
			// endline_<index> and a cell per visible column.
			int j = 0;
			for(String sFunction : asBottomlineFunctions) {
				((StringBuffer)DestinationObject).append("<tr>");
				String sTemplateID = null;
				switch( sFunction) {
					case "sum" :
						sTemplateID = "~ymfTyXtYIXL0[Table - Sum]";	
						break;
					case "avg" :
						sTemplateID = "~QpfT5ZtYIrQ0[Table - Average]";									
						break;
					case "max" :
						sTemplateID = "~cnfTzZtYI1W0[Table - Max]";
						break;
					case "min" :
						sTemplateID = "~jpfTmatYIDb0[Table - Min] ";
						break;
					default :
						break;
				}

			    ((StringBuffer)DestinationObject).append("<th class=\"nae\" id=\"endline_"+j+"\">");
				((StringBuffer)DestinationObject).append(sTableFont);
				((StringBuffer)DestinationObject).append(AnalysisRenderingToolbox.getCodeTemplate(sTemplateID,GlobalRoot));
				if(!sTableFont.equals("")) {
					((StringBuffer)DestinationObject).append("</FONT>");
				}
				((StringBuffer)DestinationObject).append("</th>");

				//Generate a cell for each col
				for(iCol=0; iCol < iColumnCount; iCol++) {
					if(aiUnwantedColumns.contains(iCol)) continue;
					Item oCurrentItem = oCol.getItem(iCol);
					String sColumnFont = "";
					int iValue = 0;				
					if(oCurrentItem!=null ){
						// The total-row font comes from the view's columnfont and columnfontsize,
						// identical for every column, and is read only when the column has an
						// item.
						String sColumnFontParam = ((View)view).getParameterForRenderer("columnfont", "~WCgdfMQqBzc1[table]");
						String sColumnFontSizeParam = ((View)view).getParameterForRenderer("columnfontsize", "~WCgdfMQqBzc1[table]");
						if(sColumnFontParam!=null && sColumnFontParam.length()>1){
							sColumnFont = sColumnFontParam;
						}
						if(sColumnFontSizeParam!=null && sColumnFontSizeParam.length()>0){
				            iValue = Integer.parseInt(sColumnFontSizeParam);
				        }						
					}
					String sDefaultFont = getFont(sFont, iSize, sColumnFont, iValue, "");
					// The column average divides by iLineCount, the number of lines after the
					// volume cap and linelimit; a column sum of 30 over 6 lines gives 5.
					if(sFunction.equals("avg")) aadBottomlineFunctions[j][iCol] = aadBottomlineFunctions[j][iCol] / iLineCount;
					// As with end columns, a value still at a max or min start value is written as
					// an empty cell.
					if((-Double.MAX_VALUE < aadBottomlineFunctions[j][iCol]) && (aadBottomlineFunctions[j][iCol] < Double.MAX_VALUE)) {
						((StringBuffer)DestinationObject).append("<th class=\"nae\" style=\"text-align:right\">");
						((StringBuffer)DestinationObject).append(sDefaultFont);
						
						Double dEndCol = aadBottomlineFunctions[j][iCol];
						//set number without decimal digit if not needed
						if(dEndCol.doubleValue()%1.0==0.0) {
							int iEndCol = dEndCol.intValue();
							((StringBuffer)DestinationObject).append(iEndCol);
						} else
							((StringBuffer)DestinationObject).append(dEndCol);
						
						if(!sDefaultFont.equals("")) {
							((StringBuffer)DestinationObject).append("</FONT>");
						}
						((StringBuffer)DestinationObject).append("</th>");
					} else 
						((StringBuffer)DestinationObject).append("<th class=\"nae\" style=\"text-align:right\"></th>");	
				} 
				((StringBuffer)DestinationObject).append("</tr>");
				j++;
			}
		}
		
		((StringBuffer)DestinationObject).append("</tbody></table>");
		// Closes the wrapping div under the same condition that opened it.
		if(sTableDivID!=null && !sTableDivID.equals("")) {
			((StringBuffer)DestinationObject).append("</div>");
		}
		
		// The volume-limit notice is written after the table only when the cap reduced the table.
		if(sLimitedDisplay.equals("") == false) {
			((StringBuffer)DestinationObject).append("<span>");
			((StringBuffer)DestinationObject).append("<br/>");
			((StringBuffer)DestinationObject).append(sLimitedDisplay);
			((StringBuffer)DestinationObject).append("<br/>");
			((StringBuffer)DestinationObject).append("</span>\n");					
		}
		
		// Closes the show/hide wrapper opened before the table.
		AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)DestinationObject,(View)view);

		// Releases the meta-attribute collection, toolkit and environment obtained at the start of
		// Generate.
		oMetaAttribColl.release();
		oToolkit.release();
		oEnv.release();

		// Once the view and dimension checks pass the result is always true; parse errors from
		// numeric parameters propagate as exceptions.
		return true;
	}
	
	/**
	 * Picks black or white text for a background: it takes the six characters after the first "#"
	 * in the fragment, computes luminance 0.299R + 0.587G + 0.114B, and returns black above 186,
	 * else white. " background-color:#DCDCDC; " gives 220 and black; "#336699" gives 92.565 and
	 * white. Without "#" or six following characters it returns black.
	 */
	private String getAutomaticTextColor(String hexColor) {
		String RetVal = "#000000";
		if(!hexColor.equals("")) {
			String parsing = "";
			int indexColor = hexColor.indexOf("#");
			if(indexColor>-1){
				parsing = hexColor.substring(indexColor);
				if(parsing.length()>=7) {
					//RGB String
					String onlyColor = parsing.substring(0,7).replaceFirst("#", "");
					// The six characters are parsed as hexadecimal, so a non-hex colour value
					// throws NumberFormatException.
					int intColor = Integer.parseInt(onlyColor, 16);
					Color c = new Color(intColor);
	
					// Convert RGB to grayscale, using Luminance
					// Y = 0.299R + 0.587G + 0.114B
					double col = 0.299 * c.getRed() + (0.587 * c.getGreen() + 0.114 * c.getBlue());
					
					if(col>186) {
						RetVal = "#000000";
					}	else
						RetVal = "#FFFFFF";
				}
			}
		}
		// Returns a ready-to-append CSS fragment rather than a bare colour, so callers concatenate
		// it directly into style attributes.
		return " color:"+RetVal+"; ";
	}
	
	/**
	 * Builds a FONT opening tag in which the second face and size win over the first and the third
	 * value is a colour; getFont("Arial", 2, "", 0, "") gives <FONT FACE="Arial" SIZE=2>. When
	 * every argument is empty or zero it returns an empty string, and callers compare against ""
	 * to decide whether to write the closing tag.
	 */
	private String getFont(String sValue1, int iValue1,String sValue2, int iValue2, String sValue3) {
	    String sRetVal = "";
    	// All three strings are dereferenced with equals, so callers must pass empty strings
    	// rather than null.
    	if(!sValue1.equals("") || !sValue2.equals("") || iValue1!=0 || iValue2!=0 || !sValue3.equals("")) {
    		
    		sRetVal = sRetVal + "<FONT ";
			if(!sValue2.equals("")){
				sRetVal += "FACE=\""+sValue2+"\" ";
			} else if(!sValue1.equals("")){
				sRetVal += "FACE=\""+sValue1+"\" ";
			}
			// A size of 0 means unset, so a second size of 0 lets the first size through.
			if(iValue2!=0){
				sRetVal += "SIZE="+iValue2;}
			else if(iValue1!=0){
				sRetVal += "SIZE="+iValue1;}
			if(!sValue3.equals("")){
				sRetVal += " COLOR=\"#"+sValue3+"\"";
			}
			sRetVal += ">";
    	}

		return sRetVal;
	}
}
