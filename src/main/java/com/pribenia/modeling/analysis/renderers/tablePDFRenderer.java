/*
 * Renders a two-dimensional dataset view as a bordered PDF table, placed either in a new document
 * section or inside a parent table cell. Generate reads the view's renderer parameters for
 * orientation, fonts, colors, alignment and totals, may cap the row and column counts, and then
 * writes an optional title row, an optional column-header row, one or more body rows per row item,
 * and optional summary rows and columns. Each body cell is looked up in the dataset by a one-based
 * "row,column" key and styled through a cascade of cell, column, row and view parameters. A cell
 * is filled with an item paragraph or, for a nested view, with the paragraphs another renderer
 * draws into a scratch document. Numeric cell values feed per-row and per-column accumulators that
 * are printed once the body is complete.
 */
package com.pribenia.modeling.analysis.renderers;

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

import com.aspose.pdf.internal.p350.z15;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.DocumentRenderer;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.BlankItem;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.documentrenderers.AnalysisSingleton;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * View renderer whose only field is the display cap; each Generate call builds its own table and
 * keeps everything else in locals.
 */
public class tablePDFRenderer implements ViewRenderer
	{
	/**
	 * Upper bound on rendered body cells (rows times columns) used only when the repository limits
	 * displayed data volume. Its integer square root, 70, is the per-axis cap when both axes are
	 * too large.
	 */
	private int iMaxDisplayedtemsTotal = 5000;
	
	/**
	 * Returns false without changing the document when the item is not a View or its dataset is
	 * not two-dimensional, so the caller can try another renderer; otherwise it appends the table
	 * and returns true. oDocument must be a Pdf, and when oParent is a Cell the table goes into
	 * that cell instead of the new section.
	 */
	@Override
	public boolean Generate(Object oDocument, ReportContent reportcontent, Item item, MegaCOMObject generationUniverse,
			Object oParent, MegaRoot connectedroot)
		{
		// this renderer is able to generate only views
		if ((item instanceof View) == false)
			return false;
		View v = (View)item;
		Dataset d = reportcontent.getDataset(v.getDatasetId());
		// this renderer is able to generate only views having a dataset of dimension 2
		if (d.getDimensionCount() != 2)
			return false;

		// cross dimension dataset		
		short originalModeling = AnalysisReportToolbox.cHtmlDeliverable;
		
		// determine the generation mode
		originalModeling = AnalysisRenderingToolbox.getGenerationMode(generationUniverse);

		// define the two colors used in the generation of table
		Color lightgray = new Color (220,220,220);
		// Light gray is the fallback for header and summary cells; dark gray is used only behind
		// the table title.
		Color darkgray = new Color (186,186,186);
		
		// insert result in a new section of the document
		Section oSection;
		// A section is added even when the table is nested in a cell, so the trailing blank line
		// and any limit notice land in this section.
		oSection = ((Pdf)oDocument).getSections().add();
       		    
       	// define the page orientation
       	if (((View)item).getParameterForRenderer("orientation", "~WCgdfMQqBzc1[table]").equals("landscape"))
       		{
    		// Only the exact value "landscape" starts a new landscape page; any other value keeps
    		// the table on the current page.
    		oSection.isNewPage(true);
    		oSection.isLandscape(true);
       		}
    	else
    		oSection.isNewPage(false);
       	
       	// define the table that will contain the view lines
		Table oTable;
		// For a nested view, oParent is a cell of an enclosing table, so the new table becomes a
		// paragraph of that cell rather than of the section.
		if (oParent instanceof Cell)
			{
			oTable = new Table((Cell)oParent);
			((Cell)oParent).getParagraphs().add(oTable);
			oTable.setColumnAdjustment(1);
			}
		else
			{
			oTable = new Table(oSection);
			oSection.getParagraphs().add(oTable);
			oTable.setColumnAdjustment(1);
			}
       	
		// the default borders are all around the cell
      	BorderInfo oCellBorderDefaultInfo = new BorderInfo(15, 1F, new Color("Black"));
      	// This black border is provisional and is overwritten further down once the bordercolor
      	// parameter has been read.
      	oTable.setDefaultCellBorder(oCellBorderDefaultInfo);
      	// allows the table to be displayed over several pages 
      	oTable.isFirstRowRepeated(true);
       	// With the first row repeated, the top row (the title if shown, otherwise the column
       	// headers) reappears on each page when the table breaks across pages.
       	oTable.isVerticalBroken(true); 
       	
		boolean bShowTableTitle = true;
		String sShowTableTitle = ((View)item).getParameterForRenderer("showtitle", "~WCgdfMQqBzc1[table]");
		// Only the exact value "no" hides the title; null, empty or any other text keeps it.
		if ((sShowTableTitle != null) && (sShowTableTitle.length() > 0) && (sShowTableTitle.equals("no")))
			bShowTableTitle = false;

		// this table has a header for columns
		boolean bShowHeader = true;
		String sShowHeader = ((View)item).getParameterForRenderer("showcolumntitles", "~WCgdfMQqBzc1[table]");
		// Same rule as for the title: only "no" removes the column-header row.
		if ((sShowHeader != null) && (sShowHeader.length() > 0) && (sShowHeader.equals("no")))
			bShowHeader = false;
		
		// the texts on the columns titles are displayed vertically
		boolean bShowHeaderVertical = false;
		String sShowHeaderVertical = ((View)item).getParameterForRenderer("verticaltext", "~WCgdfMQqBzc1[table]");
		// Vertical headers need the exact value "true", unlike the yes/no parameters around it.
		if ((sShowHeaderVertical != null) && (sShowHeaderVertical.equals("true")))
			bShowHeaderVertical = true;
		
		Paragraph oParagraph;

		// define the border width 
       	float borderWidth = 1;
		String borderWidthParameter = ((View)item).getParameterForRenderer("borderWidth", "~WCgdfMQqBzc1[table]");
		if((borderWidthParameter != null) && (borderWidthParameter.length() > 0))
			{
			borderWidth = 0;
			}

		// define texts alignment
		String sHorizontalAlignment = "left";
		String sHorizontalAlignmentParameter = ((View)item).getParameterForRenderer("align", "~WCgdfMQqBzc1[table]");
		// The view-wide alignment is the last fallback for body cells, after the cell, column and
		// row item alignments; "left" applies when it is empty too.
		if ((sHorizontalAlignmentParameter != null) && (sHorizontalAlignmentParameter.length() > 0))
			sHorizontalAlignment = sHorizontalAlignmentParameter;

		// define publication mode for objects
		String objectModeRendererParam = "IT";
		String objectModeRendererParameter = ((View) item).getParameterForRenderer("objectdisplay", "~WCgdfMQqBzc1[table]");
		// Object display mode for object property cells; the cell, row and column item settings
		// are checked first, and "IT" is used when none of them is set.
		if((objectModeRendererParameter != null) && (objectModeRendererParameter.length() > 0))
			objectModeRendererParam = objectModeRendererParameter;
		
		// define color for attribute values having a metaclass
		MegaCollection megaRGBColorValues = connectedroot.getCollection("~a20000000I20[MetaAttributeValue]");
		
		// define lines with specific final row
		String bottomLineParameter = ((View)item).getParameterForRenderer("bottomline", "~WCgdfMQqBzc1[table]");
		String endColParameter = ((View)item).getParameterForRenderer("endcol", "~WCgdfMQqBzc1[table]");
		// define columns with specific final column
		String bottomline[] = null;
		String endcol[] = null;
		// Each list must be longer than two characters before it is split on commas without
		// trimming, so "sum,avg" gives two entries while "sum, avg" gives " avg", which matches no
		// keyword. Each endcol entry adds one column and each bottomline entry adds one row; the
		// keywords handled are sum, avg, max and min.
		if ((bottomLineParameter != null) && (bottomLineParameter.length() > 2))
			bottomline = bottomLineParameter.split(",");
		if ((endColParameter != null) && (endColParameter.length() > 2))
			endcol = endColParameter.split(",");

		// the background color applies to the whole table
		String sColorRenderer = ((View)item).getParameterForRenderer("backgroundcolor", "~WCgdfMQqBzc1[table]");
		// Colors are six hex digits with no prefix, read as red, green and blue pairs; for example
		// "FF8000" gives 255, 128, 0. Any other length is ignored, and six non-hex characters make
		// parseShort throw. The later color parameters follow the same rule.
		if ((sColorRenderer != null) && (sColorRenderer.length() == 6))
			{
			// this table has a specific background color
			short nRed = Short.parseShort(sColorRenderer.substring(0, 2),16);
			short nGreen = Short.parseShort(sColorRenderer.substring(2, 4),16);
			short nBlue = Short.parseShort(sColorRenderer.substring(4, 6),16);
			Color backgroundcolor = new Color(nRed, nGreen, nBlue);				
			oTable.setBackgroundColor(backgroundcolor);				
			}

		// the font name applies to the whole table
		String sTableFontName = "";
		int nTableFontSize = 0;
		String sFontNameRenderer = ((View)item).getParameterForRenderer("tablefont", "~WCgdfMQqBzc1[table]");
		String sFontSizeRenderer = ((View)item).getParameterForRenderer("tablefontsize", "~WCgdfMQqBzc1[table]");
		// A table font name needs at least two characters, and the size must parse as an integer,
		// where 0 means no table-wide size. sTableFontName and nTableFontSize are consulted only
		// for the title text.
		if ((sFontNameRenderer != null) && (sFontNameRenderer.length() > 1))
			sTableFontName = sFontNameRenderer;
		if ((sFontSizeRenderer != null) && (sFontSizeRenderer.length() > 0))
			nTableFontSize = Integer.parseInt(sFontSizeRenderer);
		
		// default text color 
		Object textColor= null;

		// determine whether we use a specific border color
		String borderColorParameter = ((View)item).getParameterForRenderer("bordercolor", "~WCgdfMQqBzc1[table]");
		// With a six-digit bordercolor the border gets that color and borderWidth; otherwise only
		// the width is given.
		if((borderColorParameter != null) && (borderColorParameter.length() == 6))
			{
			// this table has a specific border color
			short nRed = Short.parseShort(borderColorParameter.substring(0, 2),16);
			short nGreen = Short.parseShort(borderColorParameter.substring(2, 4),16);
			short nBlue = Short.parseShort(borderColorParameter.substring(4, 6),16);
			Color bordercolor = new Color(nRed, nGreen, nBlue);				
			oCellBorderDefaultInfo = new BorderInfo(15, borderWidth, bordercolor);
			}
		else
			{
			// this table has no specific border color
			oCellBorderDefaultInfo = new BorderInfo(15, borderWidth);
			}
      	// Replaces the black default set earlier, so the border parameters read above decide the
      	// final table border.
      	oTable.setDefaultCellBorder(oCellBorderDefaultInfo);
      	// allows the table to be displayed over several pages 
      	oTable.isFirstRowRepeated(true);
      	
   	    // Specify the margin for the cells
   	    MarginInfo oMarginCells = new MarginInfo();
		// Set the bottom margin		    
   	    oMarginCells.setBottom(5);
		// Set the top margin		    
   	    oMarginCells.setTop(5);
		// Set the left margin		    
   	    oMarginCells.setLeft(5);
		// Set the right margin		    
   	    oMarginCells.setRight(5);
	    		    
	    // Set the default cell padding		    
   		oTable.setDefaultCellPadding(oMarginCells);
				
   		
   		// The dataset's code template becomes the table title when it resolves to non-empty text;
   		// otherwise the text of the dataset's title item is used.
   		String sTemplate = AnalysisRenderingToolbox.getCodeTemplate(d.getCodeTemplateID(), connectedroot);
		if ((sTemplate != null) && (sTemplate.length() > 0))
			{
			oTable.setTitle(sTemplate);
       		}
       	else
       		{
       		oTable.setTitle(AnalysisRenderingToolbox.getItemText(d.getTitleItem(), connectedroot));
       		}
		
		// true when the table has no header for the rows
		boolean bNoRowHeader = false;

		// this dataset has two dimension
		Dimension rowDimension = d.getDimension(0);
		Dimension columnDimension = d.getDimension(1);
		String sInvertAxis = ((View)item).getParameterForRenderer("invertaxes", "~WCgdfMQqBzc1[table]");
		boolean bInvertAxis = false;
		// With invertaxes "yes" the table is transposed, so dimension 1 supplies the rows and
		// dimension 0 the columns. Dataset lookups below swap the key back so they still address
		// the dataset in its own order.
		if ((sInvertAxis != null) && sInvertAxis.equals("yes"))
			{
			// transpose
			bInvertAxis = true;
			rowDimension = d.getDimension(1);
			columnDimension = d.getDimension(0);
			}
		// The display limit below may reduce these counts, and every later loop uses the reduced
		// values. The title cell span is the exception: it uses the full column item count.
		int nRowCount = rowDimension.getItemCount();
		int nColumnCount = columnDimension.getItemCount();
		
		// n1 x n2 items dimension with n1 = nRowCount and n2 = nColumnCount 
		// number of items to be displayed is n1 x n2
		// target maximum is iMaxDisplayedtemsTotal
		
		// Resize
	    String stextContent = "";
		// Applied only when the repository limits displayed volume and rows times columns exceeds
		// the cap. With the cap of 5000 the per-axis cap is 70, so 100 x 100 becomes 70 x 70. 300
		// rows x 20 columns becomes 250 x 20 (5000/20), and 10 rows x 600 columns becomes 10 x
		// 500, keeping the smaller axis whole.
		if(AnalysisRenderingToolbox.isDataVolumeLimitedForDisplay(connectedroot))
			{
			if (nRowCount*nColumnCount > iMaxDisplayedtemsTotal)
				{
				int nMaxHalf = (int)Math.sqrt(iMaxDisplayedtemsTotal);
				// we want to maximize the number of displayed columns
				if ((nRowCount > nMaxHalf) && (nColumnCount > nMaxHalf))
					{
					nRowCount = nMaxHalf;
					nColumnCount = nMaxHalf;
		   			}
				else if (nRowCount > nMaxHalf)
					{
					// maximize the number of column
					nRowCount = iMaxDisplayedtemsTotal/nColumnCount;
					}
				else
					{
					// maximize the number of columns
					nColumnCount = iMaxDisplayedtemsTotal/nRowCount;
					}
				// The notice text is printed after the table, framed by blank lines, when rows or
				// columns were cut.
				stextContent = AnalysisRenderingToolbox.getLimitedDisplayText(connectedroot, iMaxDisplayedtemsTotal);
				}
			}
		// Indexes of columns whose header item has hiddencolumn "yes". The header row, body cells,
		// bottom-line values and accumulators skip them, and the end-column average divides by the
		// number of visible columns only.
		List<Integer> hiddenColumns = new ArrayList<Integer>();
		for (int nIndexColumn=0 ; nIndexColumn<nColumnCount ; nIndexColumn++)
			{
			Item itemHeader = columnDimension.getItem(nIndexColumn);
			if(itemHeader!=null){
				String paramHiddenColumn = itemHeader.getItemRenderer().getParameter("hiddencolumn");
				if(paramHiddenColumn!=null && paramHiddenColumn.equals("yes")){
					hiddenColumns.add(nIndexColumn);
				}
			}
		}
		// The row-header column is omitted when the first row item is missing or blank. The title
		// and header rows then also omit their empty leading corner cell, so the columns stay
		// aligned with the body.
		if ((rowDimension.getItem(0) == null) || rowDimension.getItem(0) instanceof BlankItem)
			bNoRowHeader = true;

		int nColumnSpan, nRowSpan;
		
		// The view-wide color parameter is the last fallback for body cell backgrounds, after the
		// cell, column and row item colors.
		String sRGBRenderer = ((View)item).getParameterForRenderer("color", "~WCgdfMQqBzc1[table]");
		String sTextRenderer = ((View)item).getParameterForRenderer("tabletitle", "~WCgdfMQqBzc1[table]");

		Cell oCell;
		// if table must be displayed with a title
		if ((bShowTableTitle == true) && (sTextRenderer != null) && (sTextRenderer.length() > 0))
			{
			// The title row is kept unbroken across pages. After an empty borderless corner cell
			// (when there is a row-header column) it holds one dark-gray cell spanning the title.
			Row oRowHeader = oTable.getRows().add();
			oRowHeader.isBroken(false);
			if (bNoRowHeader == false)
				{
				oCell = oRowHeader.getCells().add();
				// Empty borderless corner cell above the row-header column.
				oCell.setBorder(new BorderInfo(0, 0F));
			    }
			oCell = oRowHeader.getCells().add();
			
			String sTitleFontNameRenderer = ((View)item).getParameterForRenderer("titlefont", "~WCgdfMQqBzc1[table]");
			String sTitleFontSizeRenderer = ((View)item).getParameterForRenderer("titlefontsize", "~WCgdfMQqBzc1[table]");
			String sTitleTextColorRenderer = ((View)item).getParameterForRenderer("titletextcolor", "~WCgdfMQqBzc1[table]");
			Text text = new Text(sTextRenderer);
			text.getTextInfo().isTrueTypeFontBold(true);
			
			// The title font falls back from titlefont to tablefont, and its size from
			// titlefontsize to tablefontsize; with neither, no font name or size is set on the
			// text.
			if ((sTitleFontNameRenderer != null) && (sTitleFontNameRenderer.length() > 0))
				text.getTextInfo().setFontName(sTitleFontNameRenderer);
			else if (sTableFontName.equals("") == false)
				text.getTextInfo().setFontName(sTableFontName);
			if ((sTitleFontSizeRenderer != null) && (sTitleFontSizeRenderer.length() > 0))
				text.getTextInfo().setFontSize(Integer.parseInt(sTitleFontSizeRenderer));
			else if (nTableFontSize != 0)
				text.getTextInfo().setFontSize(nTableFontSize);
			
			// The title text color is set only for a six-digit hex value.
			if ((sTitleTextColorRenderer != null) && (sTitleTextColorRenderer.length() == 6))
				{
				short nRed = Short.parseShort(sTitleTextColorRenderer.substring(0, 2),16);
				short nGreen = Short.parseShort(sTitleTextColorRenderer.substring(2, 4),16);
				short nBlue = Short.parseShort(sTitleTextColorRenderer.substring(4, 6),16);
				text.getTextInfo().setColor(new Color(nRed, nGreen, nBlue));
				}
			
			oParagraph = text;

			oCell.getParagraphs().add(oParagraph);
			oCell.setBackgroundColor(darkgray);
				
			// Spans the full column item count, not the limited or hidden-reduced count used for
			// the body.
			nColumnSpan = columnDimension.getItemCount();

			oCell.setColumnsSpan(nColumnSpan);
			}
			
		if (bShowHeader == true)
			{
			// display column titles
			String sRGBRendererHeaderFullLine = ((View)item).getParameterForRenderer("borderheadercolor", "~WCgdfMQqBzc1[table]");
			
			// The column-header row is kept unbroken across pages; a six-digit borderheadercolor
			// sets a colored border on the whole row.
			Row oRowHeader = oTable.getRows().add();
			if((sRGBRendererHeaderFullLine != null) && (sRGBRendererHeaderFullLine.length() == 6))
				{
				// this column header line has a specific border color
				short nRed = Short.parseShort(sRGBRendererHeaderFullLine.substring(0, 2),16);
				short nGreen = Short.parseShort(sRGBRendererHeaderFullLine.substring(2, 4),16);
				short nBlue = Short.parseShort(sRGBRendererHeaderFullLine.substring(4, 6),16);
				BorderInfo cellborder = new BorderInfo(15, new Color(nRed, nGreen, nBlue)); 				
				oRowHeader.setBorder(cellborder);
				}
			
			oRowHeader.isBroken(false);
			if (bNoRowHeader == false)
				{
				// Empty borderless corner cell so that the headers sit above the body columns
				// rather than above the row headers.
				Cell headerCell = (Cell)oRowHeader.getCells().add();
				BorderInfo cellborder = new BorderInfo(0, 0F); 
				headerCell.setBorder(cellborder);
				}
    	    
			// One header cell per visible column up to the possibly limited count. Hidden columns
			// are skipped entirely, so the body cells below line up with these headers.
			for (int nIndexColumn=0 ; nIndexColumn<nColumnCount ; nIndexColumn++)
				{
				if(hiddenColumns.contains(nIndexColumn))
					continue;
				Item itemHeader = columnDimension.getItem(nIndexColumn);
				oCell = oRowHeader.getCells().add();
				Paragraph pdfparagraph = null;
				/*
				 * Say if the icon is displayed after or before the texte
				 */
				if (bShowHeaderVertical == true){
					// in vertical mode, the icon is displayed before or after the text
					if (((View)item).getParameterForRenderer("Icon before Text", "~WCgdfMQqBzc1[table]").equals("Yes")){
						// In vertical mode the "Icon before Text" parameter, compared exactly with
						// "Yes", decides whether the icon precedes the text in the built
						// paragraph.
						pdfparagraph = AnalysisRenderingToolbox.getVerticalItemPDFParagraph(itemHeader, connectedroot, generationUniverse, true);
					} else {
						pdfparagraph = AnalysisRenderingToolbox.getVerticalItemPDFParagraph(itemHeader, connectedroot, generationUniverse, false);
					}
					/*
					 * the text is rotated
					 */
					if (itemHeader instanceof MegaObjectProperty){
						// ensures that the column header is vertically displayed
						oCell.setVerticalTextRotationAngle(2);
					}
				}
				else {
					pdfparagraph = AnalysisRenderingToolbox.getItemPDFParagraph(itemHeader, connectedroot, generationUniverse);
				}
				/*
				 * a paragraph exists. It is added to the cell
				 */
				if (pdfparagraph != null){
					// A null paragraph leaves an empty borderless cell (see the else branch),
					// which still keeps one cell per visible column.
					oCell.getParagraphs().add(pdfparagraph);
					/*
					 * vertical alignment of the column headers is added to the cell
					 */
					if (((View)item).getParameterForRenderer("Icon before Text", "~WCgdfMQqBzc1[table]").equals("Yes")){
						// The same "Icon before Text" flag also sets the header cell's vertical
						// alignment.
						oCell.setVerticalAlignment(2);
					}
					/*
					 * default background is light gray
					 */
					Color backgroundColor = lightgray;
					/*
					 * get the background color for the column. It has a priority on the background
					 */
					String sBackGroundColorRenderer = "";
					if (itemHeader != null){
						// Background precedence is the column item's colheadercolor, then the
						// view's colheadercolor, else light gray; only a six-digit value replaces
						// the default.
						sBackGroundColorRenderer = itemHeader.getItemRenderer().getParameter("colheadercolor");
					}
					if ((sBackGroundColorRenderer == null) || (sBackGroundColorRenderer.length() == 0)){
						sBackGroundColorRenderer = ((View)item).getParameterForRenderer("colheadercolor", "~WCgdfMQqBzc1[table]");
					}
					/*
					 * background color is complete
					 */
					if (sBackGroundColorRenderer.length() == 6){
						short nRed = Short.parseShort(sBackGroundColorRenderer.substring(0, 2),16);
						short nGreen = Short.parseShort(sBackGroundColorRenderer.substring(2, 4),16);
						short nBlue = Short.parseShort(sBackGroundColorRenderer.substring(4, 6),16);
						backgroundColor = new Color(nRed, nGreen, nBlue);				
					}

					oCell.setBackgroundColor(backgroundColor);
					
					String colheaderAlign = "";

					// Header alignment comes from the column item, then the view. "left", "center"
					// and "right" map to 0, 1 and 2, any other non-empty value falls back to 0,
					// and an empty value sets nothing.
					colheaderAlign = itemHeader.getItemRenderer().getParameter("colheaderalign");
					if ((colheaderAlign == null) || (colheaderAlign.length() == 0)){
						colheaderAlign = ((View)item).getParameterForRenderer("colheaderalign", "~WCgdfMQqBzc1[table]");
					}
					if(colheaderAlign.length() > 0){
						switch(colheaderAlign){
						case "left":
							oCell.setAlignment(0);
							break;
						case "center":
							oCell.setAlignment(1);
							break;
						case "right":
							oCell.setAlignment(2);
							break;
						default:
							oCell.setAlignment(0);
							break;
						}
					}
				} else {
					BorderInfo cellborder = new BorderInfo(0, 0F); 
					oCell.setBorder(cellborder);
				}
			}
				
			// One extra header cell per endcol entry, titled by resolving the matching code
			// template key. These cells line up with the per-row totals appended at the end of
			// each body row.
			if (endcol != null){
				for (String str : endcol){
					String title = null;
					switch(str){
					case "sum":
						title = "~ymfTyXtYIXL0[Table - Sum]";
						break;
					case "avg":
						title = "~QpfT5ZtYIrQ0[Table - Average]";
						break;
					case "max":
						title = "~cnfTzZtYI1W0[Table - Max]";
						break;
					case "min":
						title = "~jpfTmatYIDb0[Table - Min] ";
						break;
					}
					oCell = oRowHeader.getCells().add();
					oCell.getParagraphs().add(new Text(AnalysisRenderingToolbox.getCodeTemplate(title, connectedroot)));  
					oCell.setBackgroundColor(lightgray);
				}
			}	
		}

		// coordinates of the cells already covered by a spanned cell
		List<String> spannedCells = new ArrayList<String>();

		double[][] blValues = null;
		// Bottom-line accumulators, one row per bottomline entry and one slot per column. Sum and
		// avg start at 0, max at -Double.MAX_VALUE and min at Double.MAX_VALUE, so a column that
		// never receives a value keeps its sentinel and prints blank later. Hidden columns keep
		// the array default and are never printed.
		if(bottomline!=null){
			blValues = new double[bottomline.length][nColumnCount];
			int index = 0;
			for (String str :  bottomline){
				for (int i = 0; i < nColumnCount ; i++){
					if(hiddenColumns.contains(i))
						continue;
					switch(str){
					case "sum":
					case "avg":
						blValues[index][i] = 0; 
						break;
					case "max":
						blValues[index][i] = -Double.MAX_VALUE;
						break;
					case "min":
						blValues[index][i] = Double.MAX_VALUE;
						break;
					}
				}	
				index++;
			}
		}
	  	
		// Per-row end-column accumulators. They are reallocated for each row item with the same
		// starting values as the bottom-line ones, so totals do not carry from one row item to the
		// next.
		double[] ecValues = null;
	  	
		// Each row item yields nRowSpan table rows; the row header appears once, spanning them,
		// and body cells are distributed across these sub-rows as described below.
		for (int nIndexRow=0 ; nIndexRow<nRowCount ; nIndexRow++){
			if(endcol!=null){
				ecValues = new double[endcol.length];
				int index = 0;
				for (String str :  endcol){
					switch(str){
					case "avg":
					case "sum":
						ecValues[index] = 0; 
						break;
					case "max":
						ecValues[index] = -Double.MAX_VALUE;
						break;
					case "min":
						ecValues[index] = Double.MAX_VALUE;
						break;
					}
					index++;
				}
			}
			
			String sRowObjectMode = "";
			// row header -- Paragraph
			Item rowHeaderItem = rowDimension.getItem(nIndexRow);
			String Bold = "";
			nRowSpan = 1;
			Boolean isBold = false;
				
			if (rowHeaderItem != null)
				{
				// The row item's rowspan parameter sets how many table rows it occupies (default
				// 1); a non-numeric value makes parseInt throw. The variable Bold is then reused
				// for the bold flag, where only "yes" makes the whole row bold.
				Bold = rowHeaderItem.getItemRenderer().getParameter("rowspan");
				sRowObjectMode = rowHeaderItem.getItemRenderer().getParameter("objectdisplay");
	
				if ((Bold != null) && (Bold.length() > 0))
					nRowSpan = Integer.parseInt(Bold);
				Bold = rowHeaderItem.getItemRenderer().getParameter("bold");
				if (Bold != null){
					if (Bold.equals("yes")){
						isBold = true;
					}
				}
				}
				
			// nRowSpanCount runs from 1 to nRowSpan. Only the first pass builds the row header
			// paragraph, so later passes add no header cell, because the first one already spans
			// them.
			for (int nRowSpanCount=1 ; nRowSpanCount <= nRowSpan ; nRowSpanCount++)
				{
				Paragraph rowHeaderParagraph = null;
				if (nRowSpanCount == 1)
					{
					rowHeaderParagraph = AnalysisRenderingToolbox.getItemPDFParagraph(rowHeaderItem, connectedroot, generationUniverse);
					}
				// add the row
				Row oRowBody = oTable.getRows().add();
				oRowBody.isBroken(false);
				// Row header background is the row item's rowheadercolor, then the view's
				// rowheadercolor, else light gray. Its alignment follows the same
				// left/center/right mapping as the column headers.
				if (bNoRowHeader == false)
					{
					if (rowHeaderParagraph != null)
						{
						oCell = oRowBody.getCells().add();
						oCell.getParagraphs().add(rowHeaderParagraph);
						oCell.setRowSpan(nRowSpan);
						String sBackGroundColorRenderer = "";
						Color backgroundColor = lightgray;
						if (rowHeaderItem != null)
							{
							sBackGroundColorRenderer = rowHeaderItem.getItemRenderer().getParameter("rowheadercolor");
							}
						if ((sBackGroundColorRenderer == null) || (sBackGroundColorRenderer.length() == 0))
							{
							sBackGroundColorRenderer = ((View)item).getParameterForRenderer("rowheadercolor", "~WCgdfMQqBzc1[table]");
							}
						if (sBackGroundColorRenderer.length() == 6)
							{
							short nRed = Short.parseShort(sBackGroundColorRenderer.substring(0, 2),16);
							short nGreen = Short.parseShort(sBackGroundColorRenderer.substring(2, 4),16);
							short nBlue = Short.parseShort(sBackGroundColorRenderer.substring(4, 6),16);
							backgroundColor = new Color(nRed, nGreen, nBlue);				
							}
						oCell.setBackgroundColor(backgroundColor);
						
						String rowheaderAlign = "";
						rowheaderAlign = rowHeaderItem.getItemRenderer().getParameter("rowheaderalign");			
						if ((rowheaderAlign == null) || (rowheaderAlign.length() == 0)){
							rowheaderAlign = ((View)item).getParameterForRenderer("rowheaderalign", "~WCgdfMQqBzc1[table]");
						}
						if(rowheaderAlign.length() > 0){
							switch(rowheaderAlign){
							case "left":
								oCell.setAlignment(0);
								break;
							case "center":
								oCell.setAlignment(1);
								break;
							case "right":
								oCell.setAlignment(2);
								break;
							default:
								oCell.setAlignment(0);
								break;
							}
						}
						}
					else
						{
						// A row item without a header paragraph gets one empty borderless
						// placeholder on its first pass, so its body cells stay under the right
						// column headers.
						if (nRowSpanCount == 1)
							{
							BorderInfo cellborder = new BorderInfo(0, 0F); 
							oRowBody.getCells().add().setBorder(cellborder);
							}
						}
					}

				Item itemContent;
				String sRowRGB = null;
				String sRowAlignment = null;
				// Row-level color and alignment are fallbacks for every cell of this row,
				// consulted after the cell and column values.
				if (rowHeaderItem != null)
					{
					sRowRGB = rowHeaderItem.getItemRenderer().getParameter("color");
					sRowAlignment = rowHeaderItem.getItemRenderer().getParameter("align");
					}
				
				for (int nIndexColumn=0 ; nIndexColumn<nColumnCount ; nIndexColumn++)
					{
					// Dataset cells are keyed "row,column" with one-based indexes. For example,
					// row index 0 and column index 2 give "1,3", and with inverted axes the key
					// becomes "3,1", so the lookup still follows the dataset's own dimension
					// order.
					int coordx = nIndexRow + 1;
					int coordy = nIndexColumn + 1;
					String celcoord = coordx + "," + coordy;
					if (bInvertAxis == true)
		    	   		{
						celcoord = coordy + "," + coordx;
		    	   		}
					if(hiddenColumns.contains(nIndexColumn))
						continue;

					// this cell is already covered by a spanned cell
					if (spannedCells.contains(celcoord) && nRowSpan <= 1 ){
						continue;
					}
						
					// For a key the dataset returns a single Item, an Item array or anything else
					// (such as no content). Each case below decides whether this sub-row gets a
					// cell and how many rows that cell spans.
					Object oItemContent = d.getItems(celcoord);
					
					itemContent = null;
					boolean bCreateCell = true;
					int nCellRowSpan = 1;
					nColumnSpan = 1;
					
					// A single item is shown on the first sub-row and spans all sub-rows of the
					// row item, for example 3 when nRowSpan is 3; later sub-rows create no cell.
					if (oItemContent instanceof Item)
						{
						// one item
						if (nRowSpanCount == 1)
							{
							// only first row can display it
							itemContent = (Item)oItemContent;
							nCellRowSpan = nRowSpan - nRowSpanCount + 1;
							}
						else
							{
							bCreateCell = false;
							}
						}
					else if (oItemContent instanceof Item[])
						{
						// An array is spread one item per sub-row, the last shown item spans the
						// remaining sub-rows, and sub-rows beyond the array get no cell. With
						// nRowSpan 3 and two items, sub-row 1 shows items[0] spanning 1, sub-row 2
						// shows items[1] spanning 2, and sub-row 3 adds nothing. Items beyond
						// nRowSpan are not shown.
						Item[] items = (Item[])oItemContent;
						// several Items
						if (nRowSpanCount < items.length)
							{
							itemContent = items[nRowSpanCount - 1];
							bCreateCell = true;
							}
						else if (nRowSpanCount == items.length)
							{
							itemContent = items[nRowSpanCount - 1];
							nCellRowSpan = nRowSpan - nRowSpanCount + 1;
							bCreateCell = true;
							}
						else if (nRowSpanCount > 1)
							{
							bCreateCell = false;
							}
						}
					else
						{
						// Without an item the first sub-row still gets an empty cell spanning all
						// sub-rows, which keeps the grid aligned.
						if (nRowSpanCount == 1)
							{
							nCellRowSpan = nRowSpan - nRowSpanCount + 1;
							}
						else
							{
							bCreateCell = false;
							}
						}
		    	      
					// column header -- Paragraph
					Paragraph paragraph = null;
					String sRGB = "";
					String sColumnRGB = null;
					String sColumnObjectMode = "";
					String sRowSpan;
					String sCellsize = "";
					String hasIcon = "";
					String colspan;
					String align = null;
					String sColumnAlignment = null;
					String sRGBColumnBorder = "";
					String sColorFromObject = "";
					String sBold = "";
					String celltxtcolor = null;

					int bColumnBold = 0;
					int bBold = 0;
					
					// Styling values start empty and are filled only when there is content; a
					// contentless cell gets no color, alignment or bold setting of its own.
					Item itemHeader = columnDimension.getItem(nIndexColumn);
					Color backgroundColor = lightgray;
					if (bCreateCell == true)
					{
						if (itemContent != null)
						{
							// there is an itemContent to display
							if (itemHeader != null)
							{
								sColumnRGB = itemHeader.getItemRenderer().getParameter("color");
								sColumnAlignment = itemHeader.getItemRenderer().getParameter("align");
								sRGBColumnBorder = itemHeader.getItemRenderer().getParameter("columnbordercolor");
								sColumnObjectMode = itemHeader.getItemRenderer().getParameter("objectdisplay");
								String sColumnBold = itemHeader.getItemRenderer().getParameter("bold");
								if(sColumnBold != null){
									if(sColumnBold.equals("yes")){
										bColumnBold = 1;
									}
								}
							}
							
							sRGB = itemContent.getItemRenderer().getParameter("color");
							sBold = itemContent.getItemRenderer().getParameter("bold");
							if(sBold != null){
								if(sBold.equals("yes")){
									bBold = 1;
								}
							}
							// With colorfromobject "yes" on an object property cell, the color
							// comes from the referenced repository object. The metaclass RGBColor
							// is used first, then the RGBColor of the attribute value object the
							// property's stored value maps to, which wins if present. The first
							// character of the stored color is dropped before the rest is used as
							// a six-digit hex code.
							sColorFromObject = itemContent.getItemRenderer().getParameter("colorfromobject");
							if ((sColorFromObject != null) && (sColorFromObject.equals("yes")) && (itemContent instanceof MegaObjectProperty)){
								MegaRoot root = connectedroot;
								MegaObject object = root.getObjectFromID(((MegaObjectProperty) itemContent).getObject());
								if(object.exists()){
									String sClassID = object.getClassID();
									MegaCollection classes = root.getCollection("~P20000000c10[MetaClass]");
									MegaObject class_ = (MegaObject)classes.get(sClassID);
									String rgbColor = (String)class_.getProp("~i30000000nA0[RGBColor]","External");
									if (!rgbColor.equals("")){
										sRGB = rgbColor.substring(1);
									}
									String propName = ((MegaObjectProperty) itemContent).getProperty();
									if (propName.length() > 0){
										MegaCOMObject attributeValue = object.getAttribute(propName).getAttributeValue(object.getProp(propName, "Internal"));
										if ((attributeValue != null) && (attributeValue instanceof MegaObject)){
											rgbColor = (String)megaRGBColorValues.get(((MegaObject)attributeValue).megaUnnamedField()).getProp("~i30000000nA0[RGBColor]","External");
											if (!rgbColor.equals("")){
												sRGB = rgbColor.substring(1);
											}
										}
									}
								}
							}
							
							// Color precedence is the cell (or object-derived) color, then the
							// column, then the row, then the view's color parameter.
							if((sRGB == null) || (sRGB.length() == 0)){
								sRGB = sColumnRGB;
								if((sRGB == null) || (sRGB.length() == 0)){
									sRGB = sRowRGB;
									if((sRGB == null) || (sRGB.length() == 0)){
										sRGB = sRGBRenderer;
									}
								}
							}
							// Alignment precedence is the cell, then the column, then the row,
							// then the view's align parameter, whose fallback is "left".
							align = itemContent.getItemRenderer().getParameter("align");
							if ((align == null) || (align.length() == 0))
							{
								align = sColumnAlignment;
								if ((align == null) || (align.length() == 0))
								{
									align = sRowAlignment;
									if ((align == null) || (align.length() == 0))
										{
										align = sHorizontalAlignment;
										}
								}
							}
							// row span is more complex
							if (bInvertAxis == false)
								{
								sRowSpan = itemContent.getItemRenderer().getParameter("rowspan");
								colspan = itemContent.getItemRenderer().getParameter("colspan");
								}
							else
								{
								sRowSpan = itemContent.getItemRenderer().getParameter("colspan");
								colspan = itemContent.getItemRenderer().getParameter("rowspan");
								}
							
							if (sRowSpan.length() > 0)
								nCellRowSpan = Integer.parseInt(sRowSpan);
							if (colspan.length() > 0)
								nColumnSpan = Integer.parseInt(colspan);
							
							// When the row item does not span, every grid position covered by this
							// cell, its own included, is recorded in the same key form used for
							// lookups. For a cell at row index 0, column index 1 with rowspan 2
							// and colspan 1, the keys are "1,2" and "2,2", so the next row skips
							// column index 1.
							if (nRowSpan<=1)
								{
								for (int nRowSpanCounting = 1; nRowSpanCounting<=nCellRowSpan ; nRowSpanCounting++)
									for (int nColumnSpanCounting = 1; nColumnSpanCounting<=nColumnSpan ; nColumnSpanCounting++)
									{
									if (bInvertAxis == false)
										{
										spannedCells.add((nIndexRow+nRowSpanCounting) + "," + (nIndexColumn+nColumnSpanCounting));
										}
									else
										{
										spannedCells.add((nIndexColumn+nColumnSpanCounting) + "," + (nIndexRow+nRowSpanCounting));
										}
									}
								}
							celltxtcolor = itemContent.getItemRenderer().getParameter("celltextcolor");
							// Replaces the table-wide size string read near the top; the same
							// variable feeds the font size applied to the cell below.
							sFontSizeRenderer = itemContent.getItemRenderer().getParameter("columnfontsize");
						}
						
						// define style for the cell
							
						oCell = oRowBody.getCells().add();
						oCell.setRowSpan(nCellRowSpan);
						oCell.setColumnsSpan(nColumnSpan);
						// A non-empty celltextcolor sets the cell's text color and must be six hex
						// digits like the other colors.
						if(celltxtcolor != null)
							{
							if(celltxtcolor.length() > 0)
							{
							short nRed = Short.parseShort(celltxtcolor.substring(0, 2),16);
							short nGreen = Short.parseShort(celltxtcolor.substring(2, 4),16);
							short nBlue = Short.parseShort(celltxtcolor.substring(4, 6),16);
							oCell.getDefaultCellTextInfo().setColor(new Color(nRed,nGreen,nBlue));
							}
							}
						if(sFontSizeRenderer != null)
						{
						if(sFontSizeRenderer.length() > 0){
							oCell.getDefaultCellTextInfo().setFontSize(Integer.parseInt(sFontSizeRenderer));
							}
						}
						// Same alignment mapping as the headers; a null or empty value sets
						// nothing.
						if (align!= null && align.length() > 0){
							switch(align){
							case "left":
								oCell.setAlignment(0);
								break;
							case "center":
								oCell.setAlignment(1);
								break;
							case "right":
								oCell.setAlignment(2);
								break;
							default:
								oCell.setAlignment(0);
								break;
							}
						}
					
						// A six-digit columnbordercolor on the column item draws a border of that
						// color around each body cell of the column.
						if((sRGBColumnBorder != null) && (sRGBColumnBorder.length() == 6)){
							short nRed = Short.parseShort(sRGBColumnBorder.substring(0, 2),16);
							short nGreen = Short.parseShort(sRGBColumnBorder.substring(2, 4),16);
							short nBlue = Short.parseShort(sRGBColumnBorder.substring(4, 6),16);
							BorderInfo cellborder = new BorderInfo(15, new Color(nRed, nGreen, nBlue)); 
							oCell.setBorder(cellborder);
							} 
						// Only a six-character resolved color sets the cell background; otherwise
						// no background is set on the cell.
						if(sRGB.length() == 6){
							short nRed = Short.parseShort(sRGB.substring(0, 2),16);
							short nGreen = Short.parseShort(sRGB.substring(2, 4),16);
							short nBlue = Short.parseShort(sRGB.substring(4, 6),16);
							backgroundColor = new Color(nRed, nGreen, nBlue);				
							oCell.setBackgroundColor(backgroundColor);
						}
						// Bold applies when the row item, the column item or the cell item says
						// "yes".
						if(isBold || bColumnBold == 1 || bBold == 1)
						{
						oCell.getDefaultCellTextInfo().isTrueTypeFontBold(true);
						}
							
						
						// A nested view is rendered by trying its renderers in the order given for
						// the current generation mode, stopping at the first that returns true.
						// Each attempt draws into a fresh scratch Pdf with this cell as parent.
						// The paragraphs of the scratch document's first section are then copied
						// into the cell.
						if (itemContent instanceof View)
							{
							// the view is generated by the first renderer able to handle it
							boolean bGenerated = false;
							ArrayList<String> ordering = ((View)itemContent).getOrderedRenderers(originalModeling);
							int nIndex = 0;
							try
								{
								DocumentRenderer translatingRenderer;
			
								// The PDF document renderer is created by name through
								// AnalysisSingleton and is used here only to resolve renderer
								// names to ViewRenderer instances.
								translatingRenderer = (DocumentRenderer)AnalysisSingleton.getNamedClass("com.pribenia.modeling.analysis.documentrenderers.PDFDocumentRenderer").newInstance(); 
								while ((bGenerated == false) && (nIndex < ordering.size()))
									{
									ViewRenderer analysisrenderer = translatingRenderer.getRenderer(ordering.get(nIndex), connectedroot);
									if (analysisrenderer != null)
										{
										// renderer found 
										Pdf oCellDocument = new Pdf();
							
										// When the nested renderer is this class, its table goes
										// straight into this cell, and the scratch section holds
										// only its trailing blank line and any limit notice, which
										// are then copied in.
										bGenerated = analysisrenderer.Generate(oCellDocument, reportcontent, itemContent, generationUniverse, oCell, connectedroot);
										z15 paragraphEnumerator = oCellDocument.getSections().get_Item(0).getParagraphs().iterator();
										while (((Iterator)paragraphEnumerator).hasNext())
											{
											paragraph = (Paragraph)((Iterator)paragraphEnumerator).next();
											oCell.getParagraphs().add(paragraph);
											}
										}
									nIndex++;
									}
								}
							catch(Exception e){
								// Any failure in the nested rendering is logged through an
								// error-log session. The cell keeps whatever was already added,
								// and the rest of the table is still rendered.
								ErrorLogFormater form = new ErrorLogFormater();
								form.openSession(connectedroot);
								form.addSessionInfo("Component","Report Engine: tablePDFRenderer");
								form.logError(e);
								form.closeSession();
							}
							}
						else
							{
							String cellObjMode="";
							Paragraph partemp = null;
							// Object property cells take a display mode from the cell, then the
							// row item, then the column item, then the view (default "IT"). "TO"
							// turns the icon off, "IO" turns it on and clears the name, and "IT"
							// or any other value turns it on. This changes the item itself before
							// its paragraph is built.
							if (itemContent instanceof MegaObjectProperty){
								cellObjMode = itemContent.getItemRenderer().getParameter("objectdisplay");
								if ((cellObjMode == null) || (cellObjMode.length()==0)){
									cellObjMode = sRowObjectMode;
									if ((cellObjMode == null) || (cellObjMode.length()==0)){
										cellObjMode = sColumnObjectMode;
										if ((cellObjMode == null) || (cellObjMode.length()==0)){
											cellObjMode = objectModeRendererParam;
										} 
									}
								}
								
								
								switch(cellObjMode){
								case "TO":
									((MegaObjectProperty)itemContent).hasIcon(false);
									break;
								case "IO":
									((MegaObjectProperty)itemContent).hasIcon(true);
									((MegaObjectProperty)itemContent).setName("");
									break;
								case "IT":
									((MegaObjectProperty)itemContent).hasIcon(true);
									break;
								default:
									((MegaObjectProperty)itemContent).hasIcon(true);
									break;
								}
								partemp = AnalysisRenderingToolbox.getItemPDFParagraph(itemContent, connectedroot, generationUniverse);
							}
							else{
								partemp = AnalysisRenderingToolbox.getItemPDFParagraph(itemContent, connectedroot, generationUniverse);
							}
							if (partemp != null){
								oCell.getParagraphs().add(partemp);
								// Only cells that produced a paragraph feed the totals. The value
								// from getDoubleValueContent is added to, or compared with, the
								// column's bottom-line slot and this row's end-column slot.
								double dValue = AnalysisRenderingToolbox.getDoubleValueContent(itemContent, generationUniverse, connectedroot);
								if(bottomline != null){
									int index = 0;
									for (String str : bottomline){
										switch(str){
										case "sum":
										case "avg":
											blValues[index][nIndexColumn] += dValue;
											break;
										case "max":
											blValues[index][nIndexColumn] = Math.max(dValue, blValues[index][nIndexColumn]);
											break;
										case "min":
											blValues[index][nIndexColumn] = Math.min(dValue, blValues[index][nIndexColumn]);
											break;
										}
										index++;
									}		
								}
								if(endcol != null){
									int index = 0;
									for (String str : endcol){
										switch(str){
										case "sum":
										case "avg":
											ecValues[index] += dValue;
											break;
										case "max":
											ecValues[index] = Math.max(dValue, ecValues[index]);
											break;
										case "min":
											ecValues[index] = Math.min(dValue, ecValues[index]);
											break;
										}
										index++;
									}		
								}
							}
						}
					}
				}
				// At the end of each sub-row, one right-aligned cell per endcol entry shows its
				// total. avg divides the sum by the visible column count, so 12 over 4 visible
				// columns prints 3.0. A max or min still at its sentinel (no value arrived) prints
				// a non-breaking space through HTML-enabled text.
				if(endcol!=null){
					int index = 0;
					for (String str : endcol){
						if(str.equals("avg")){
							ecValues[index] /= (nColumnCount - hiddenColumns.size());
						}
						oCell = oRowBody.getCells().add();
						Text el;
						if(-(Double.MAX_VALUE) < ecValues[index] && ecValues[index] < (Double.MAX_VALUE)){
							el = new Text(ecValues[index]+"");
						} 
						else
							el = new Text("&nbsp;");
						
						el.isHtmlTagSupported(true);
						el.getTextInfo().setAlignment(2);
		
						oCell.getParagraphs().add(el);
						oCell.setBackgroundColor(lightgray);
						index++;
					}
				}
				}
	    }
		
		// Summary rows come after all body rows. Each has a title cell from the code template key,
		// then one right-aligned value per visible column, then borderless filler cells under the
		// end columns. avg divides by the possibly limited nRowCount, so a column summing 30 over
		// 10 rows prints 3.0.
		if(bottomline!=null){
			int index = 0;
			for (String str : bottomline){
				Row blRow = oTable.getRows().add();
				blRow.isBroken(false);
				String title = null;
				switch(str){
				case "sum":
					title = "~ymfTyXtYIXL0[Table - Sum]";
					break;
				case "avg":
					title = "~QpfT5ZtYIrQ0[Table - Average]";
					break;
				case "max":
					title = "~cnfTzZtYI1W0[Table - Max]";
					break;
				case "min":
					title = "~jpfTmatYIDb0[Table - Min] ";
					break;
				}
				oCell = blRow.getCells().add();
				oCell.getParagraphs().add(new Text(AnalysisRenderingToolbox.getCodeTemplate(title, connectedroot)));  
				oCell.setBackgroundColor(lightgray);
				for (int i = 0; i < nColumnCount; i++){
					if(hiddenColumns.contains(i))
						continue;
					if(str.equals("avg")){
						blValues[index][i] /= nRowCount;
					}
					oCell = blRow.getCells().add();
					Text el;
					if(-(Double.MAX_VALUE) < blValues[index][i] && blValues[index][i] < (Double.MAX_VALUE))
						el = new Text(blValues[index][i]+"");
					else
						el = new Text("&nbsp;");
	
					el.isHtmlTagSupported(true);
					el.getTextInfo().setAlignment(2);
	
					oCell.getParagraphs().add(el);
					oCell.setBackgroundColor(lightgray);
				}
				if (endcol != null){
					for (int f = 0; f < endcol.length; f++){
						oCell = blRow.getCells().add();
						oCell.setBorder(new BorderInfo(0, 0F));
					}
				}
				index++;
			}		
		}

		// The blank line after the table is added to the section even when the table sits in a
		// parent cell. The display-limit notice follows, framed by blank lines, only when the data
		// was cut.
		Text emptyLine =  new Text("&nbsp;");
		emptyLine.isHtmlTagSupported(true);
		oSection.getParagraphs().add(emptyLine);
		if (stextContent.equals("") == false)
			{
			Text text = new Text();
			text = new Text(stextContent);
			oSection.getParagraphs().add(emptyLine);
			oSection.getParagraphs().add(text);
			oSection.getParagraphs().add(emptyLine);
			}

		// Releases the attribute-value collection fetched for the colorfromobject lookups before
		// reporting success.
		megaRGBColorValues.release();
		return true;
		}				
	}
