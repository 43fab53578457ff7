/*
 * Renders one View of an analysis report as a worksheet in a shared Aspose Cells workbook, which
 * is passed in as the buffer. Generate picks the layout from the dataset's dimension count. Two
 * dimensions give a cross table with an optional title row, optional row and column headers, and
 * rowspans. One dimension gives a two-column list of labels and values. Every cell is written
 * through AnalysisRenderingToolbox.getItemXLS and then gets a grey header fill or a per-item hex
 * color. The static counters Analysis.IndexActiveSheet and Analysis.chapterViewIndex are shared
 * across calls; they choose the sheet that is written and its name suffix, and both advance for
 * each one- or two-dimensional view, whether it succeeds or fails.
 */
package com.pribenia.modeling.analysis.renderers;

import com.aspose.cells.BackgroundType;
import com.aspose.cells.Cell;
import com.aspose.cells.Cells;
import com.aspose.cells.Color;
import com.aspose.cells.Range;
import com.aspose.cells.Style;
import com.aspose.cells.TextAlignmentType;
import com.aspose.cells.Workbook;
import com.aspose.cells.Worksheet;
import com.aspose.cells.WorksheetCollection;
import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import org.apache.commons.lang.StringEscapeUtils;

public class tableXLSRenderer implements ViewRenderer {
  /**
   * Returns true once a sheet is filled. Returns false for items that are not a View, for datasets
   * with neither one nor two dimensions, and when a step inside either try fails, after the
   * exception is logged through an ErrorLogFormater session.
   */
  @Override
public boolean Generate (Object buffer, ReportContent reportContent, Item item, MegaCOMObject chapterMegaCOMObject, Object auxApi, MegaRoot root) {
    if (item instanceof View) {
      // we want to render a dataset - get the dataset object
      Dataset dataset = reportContent.getDataset(((View)item).getDatasetId());
   //2D
      if ((dataset.getDimensionCount() == 2)){
    	  try {
    		  // While IndexActiveSheet is 0, the sheet already at index 0 is used. Otherwise a
    		  // sheet is added and fetched by index, which relies on the workbook holding exactly
    		  // IndexActiveSheet sheets beforehand. Example: with index 2 and two sheets, add
    		  // makes a third sheet and get(2) returns it.
    		  WorksheetCollection worksheetCollection = ((Workbook) buffer).getWorksheets();
    		  if (Analysis.IndexActiveSheet != 0)
    		  {
    		  worksheetCollection.add();
    		  }
    		  Worksheet worksheet = worksheetCollection.get(Analysis.IndexActiveSheet);
    		  Cells cells = worksheet.getCells();

	        /* we start by retrieving the dimensions */
	        Dimension dim0 = dataset.getDimension(0);
	        Dimension dim1 = dataset.getDimension(1);

	        /* then their respectives sizes */
	        int dim0Size = dim0.getItemCount();
	        int dim1Size = dim1.getItemCount();

	        // The sheet name comes from the dataset's code template, and falls back to the text of
	        // its title item when there is none.
	        String titleCodeSheet = AnalysisRenderingToolbox.getCodeTemplate(dataset.getCodeTemplateID(), root);
	        if (titleCodeSheet == null) {
	        	titleCodeSheet = AnalysisRenderingToolbox.getItemText(dataset.getTitleItem(), root);
	        }


	         int RangeoffsetX = 0;
	         int RangeoffsetY = 0;
	         boolean isDim0VoidHeader = false;
	         boolean isDim1VoidHeader = false;

		      
    		  Style style = new Style();
    		  style.getFont().setName("Times New Roman");
    		  style.setTextWrapped(true);

		      // A null first item marks a dimension without a header. isDim0VoidHeader drops the
		      // label column 0 from the layout, and isDim1VoidHeader drops the header row 0.
		      if (dim0.getItem(0) == null) // no header item
			      { 
			    	  isDim0VoidHeader = true;
			      }
		      if (dim1.getItem(0) == null) // no header item
			      { 
			    	isDim1VoidHeader = true;
			      }


       String viewTitle;
       viewTitle =  ((View) item).getParameterForRenderer ("tabletitle","~WCgdfMQqBzc1[table]");
       if ((viewTitle != null ) && (viewTitle.length() > 0) )
       {
    	   // Setting RangeoffsetX moves the whole table range down one row, so the title keeps row
    	   // 0.
    	   RangeoffsetX = 1; // the first row holds the title
    	   int MergeY = 1;
    	   if (isDim0VoidHeader )
    		   {
    		   MergeY = 0;
    		   }
 
    	   // merge(firstRow, firstColumn, rows, columns) joins one row of dim1Size cells placed
    	   // above the data columns. These start at column 1 when a label column exists and at
    	   // column 0 otherwise.
    	   cells.merge(0, MergeY, 1, dim1Size);
    	   style.setForegroundColor(Color.fromArgb(186, 186, 186));
    	   style.setPattern(BackgroundType.SOLID);
    	   Cell cell = worksheet.getCells().get(0, MergeY);
    	   cell.setValue(StringEscapeUtils.unescapeHtml (viewTitle));
    	   // style2 is the same object as style, so the centering and the 186 grey fill also stay
    	   // on style.
    	   Style style2 = style;
    	   style2.setHorizontalAlignment(TextAlignmentType.CENTER);
    	   cell.setStyle(style2);
       }	   


	        // here we compute the real size of the sizes because we need to consider rowspans.
	        // for every row that has a rowspan set > 1 we will need to span its
	        // rowspan number of cells
	        int rowvoidsize = dim0Size;
			// Counts the table rows once rowspans are applied. Example: three row items with
			// rowspans 1, 2 and 3 give 3 + 0 + 1 + 2 = 6 rows. A rowspan that is not an integer
			// makes parseInt throw, which reaches the outer catch and a false return.
			for (int i = 0; i < dim0Size; i++) {
				Item item0 = dim0.getItem(i);
				String rowspanstring;
	            if (item0 != null) {
	            	rowspanstring = item0.getItemRenderer().getParameter("rowspan");
	            	if (rowspanstring != null && rowspanstring.length() > 0) {
	            		int rowspan = Integer.parseInt(rowspanstring);
	            		rowvoidsize += (rowspan - 1);
	            	}
	            } 
	          }
			
 		   // Range coordinates are relative to its top-left cell, so range.get(0, c) is the header
 		   // row just below any title. The extra row and column leave room for the headers.
 		   Range range = cells.createRange(RangeoffsetX , RangeoffsetY , rowvoidsize + 1, dim1Size + 1);
	        // first column: the dim0 header items, repeated for each row of their rowspan
	        if (isDim0VoidHeader != true)
	        { 

	        // yAxisCheck is the running range row. It starts below the column header row when
	        // there is one and advances once per spanned row.
	        int yAxisCheck = 0;
	       
	        if (isDim1VoidHeader != true)
	        { 
	        	yAxisCheck = 1; // skip the dim1 header row
	        }
	      
	        for (int i = 0; i < dim0Size; i++) {
	        	Item rowItem = dim0.getItem(i);
	            int rowspan = 1;
	            if (rowItem != null) {
	              String rowspanString = rowItem.getItemRenderer().getParameter("rowspan");
	              if (rowspanString != null && rowspanString.length() > 0) {
	                rowspan = Integer.parseInt(rowspanString);
	              }
	            }
	            
		        // A row item with rowspan n is written into n consecutive cells of column 0, each
		        // with a light grey fill.
		        for (int j = 1; j <= rowspan; j++) {
			            Cell cell = AnalysisRenderingToolbox.getItemXLS(worksheet, range.get(yAxisCheck,0), rowItem, root, chapterMegaCOMObject);
				        Style style2 = cell.getStyle();
				        style2.setForegroundColor(Color.fromArgb(220,220,220));
				        style2.setPattern(BackgroundType.SOLID);
				        cell.setStyle(style2);
				        yAxisCheck ++;
		        }
	        }
	        }



// first row: the dim1 header items, then the cells of each column below them

	        int xAxisCheck;
	        for (int i =0; i<dim1Size; i++){
	        	// xAxisCheck shifts the data columns right by one when column 0 holds the row
	        	// labels.
	        	xAxisCheck = 0;
		        if (isDim0VoidHeader != true)
		        { 
		        	xAxisCheck++;
		        }	        	
	        	int rowspan = 1;
	        	Item itemRowspan0 = dim1.getItem(i);
	        	if (isDim1VoidHeader != true)
	        	{ 
	        	Cell cell = AnalysisRenderingToolbox.getItemXLS(worksheet, range.get(0, i + xAxisCheck), itemRowspan0, root, chapterMegaCOMObject);
		        Style style2 = cell.getStyle();
		        style2.setForegroundColor(Color.fromArgb(220,220,220));
		        style2.setPattern(BackgroundType.SOLID);
		        cell.setStyle(style2);
	        	}
	        	// Each column restarts at the first data row. The inner loops repeat the label
	        	// column's rowspan walk, so the values line up with their labels.
	        	int yAxisCheck = 0;
		        if (isDim1VoidHeader != true)
		        { 
		        	yAxisCheck++;
		        }
		        
		        for (int inando =0; inando<dim0Size; inando++){
		        Item itemRowSpan2 = dim0.getItem(inando);
		        rowspan = 1;

		        if (itemRowSpan2 != null) {
		            String rowspanString = itemRowSpan2.getItemRenderer().getParameter("rowspan");
		            if (rowspanString != null && rowspanString.length() > 0) {
		              rowspan = Integer.parseInt(rowspanString);
		            }
		            else
		            {
		            	rowspan = 1;
		            }
		          }

			        for (int j = 1; j <= rowspan; j++) {
			            
			    	    Item itemCell = null;

				        // Dataset items are keyed by the 1-based "row,column". Example: the third
				        // row item in the second column is "3,2".
				        Object object = dataset.getItems((inando + 1) + "," + (i + 1));
				       // A single Item fills only the first of its spanned rows, and the other
				       // rows get a null item. An array places element j-1 in spanned row j, and
				       // rows past its length get null.
				       if ((object instanceof Item)) {
				            if (j == 1)
				        // only our cell matters
				              itemCell = (Item)object;
				          }
				       else if ((object instanceof Item[])) {
				            // otherwise we need to select the right cell
				            Item[] itemArray = (Item[])object;
	            
				            if (j < itemArray.length) {
				              // new inner item -> display it
				            	itemCell = itemArray[j-1];
	            
				            } else if (j == itemArray.length) {
					              // if there are mulitple items on the same "cell" there will be only one on the last occurence
					            	itemCell = itemArray[j-1];
				            }
				          }
				       
				       // A cell is written even when itemCell is null, so every table position
				       // goes through getItemXLS.
				       Cell cell = AnalysisRenderingToolbox.getItemXLS(worksheet, 
				    		   range.get(yAxisCheck, i + xAxisCheck), itemCell,root, chapterMegaCOMObject);
				       
					        style = cell.getStyle();
		            	   String cellColor ="";
		            	   if (itemCell !=null)
		            	   {
		            		   cellColor = itemCell.getItemRenderer().getParameter("color");
		            	   }

		            	    // A 6-character color is read as three hex pairs; for example "FF8000"
		            	    // gives RGB 255, 128, 0. Any other length keeps the style set by
		            	    // getItemXLS. Non-hex characters make parseShort throw into the outer
		            	    // catch.
		            	    if (cellColor != null && cellColor.length() == 6) // RGBCode OK
		              	  {
		            	    	style.setForegroundColor(Color.fromArgb(Short.parseShort(cellColor.substring(0, 2),16),Short.parseShort(cellColor.substring(2,4),16),Short.parseShort(cellColor.substring(4,6),16)));
		          	    	
		            	    	style.setPattern(BackgroundType.SOLID);
		          	    	    cell.setStyle(style);
		              	  }
						  
				          yAxisCheck ++;
				          

					}

		        }

		          }
			
			try
			{
			// Autofit failures are only printed, so a filled sheet is still named and counted.
			worksheet.autoFitColumns();
			worksheet.autoFitRows();
			
			}
			catch (Exception e)
			{
			  e.printStackTrace();
			}
		          
		          // The chapterViewIndex suffix differs for each view, so views with the same
		          // title get different sheet names.
		          String feuilleName = AnalysisRenderingToolbox.getFeuilleName (titleCodeSheet);
		          worksheet.setName(feuilleName + "_" + Analysis.chapterViewIndex );
		          // Advancing the counters makes the next Generate call add a new sheet instead of
		          // writing over this one.
		          Analysis.IndexActiveSheet++;
		          Analysis.chapterViewIndex++;
		          return true;
      }
      catch(Exception e) {
	      ErrorLogFormater logger = new ErrorLogFormater();
	      logger.openSession(root);
	      logger.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Generate");
	      logger.logMessage("XLS Errors");
	      logger.logMessage("Analysis generation failed:");
	      logger.logError(e);
	      logger.closeSession();
          // The counters also advance on failure, so the next view does not reuse this view's
          // sheet index or name suffix.
          Analysis.IndexActiveSheet++;
          Analysis.chapterViewIndex++;
	      
	      return false;
	
      }
    //FIN 2D 
      }	   
      
      else if ((dataset.getDimensionCount() == 1))
      {
      
     //1D
  	  try {
	        /* we start by retrieving the dimensions */
	        Dimension dim0 = dataset.getDimension(0);


	        /* then their respectives sizes */
	        int dim0Size = dim0.getItemCount();

	  	  // Sheet selection follows the same rule as the two-dimensional path.
	  	  WorksheetCollection worksheetCollection = ((Workbook) buffer).getWorksheets();
		  if (Analysis.IndexActiveSheet != 0)
		  {
		  worksheetCollection.add();
		  }
		  Worksheet worksheet = worksheetCollection.get(Analysis.IndexActiveSheet);
		  Cells cells = worksheet.getCells();

	        String titleCodeSheet = AnalysisRenderingToolbox.getCodeTemplate(dataset.getCodeTemplateID(), root);
	        if (titleCodeSheet == null) {
	        	titleCodeSheet = AnalysisRenderingToolbox.getItemText(dataset.getTitleItem(), root);
	        }

		  Style style = new Style();
		  style.getFont().setName("Times New Roman");
		  style.setTextWrapped(true);
		  

		  
        // Labels go down column 0 from row 0 with a grey fill. A valid 6-character color parameter
        // replaces the grey.
        for (int i =0; i<dim0Size; i++){
        	  
        	Item itemRowSpan2 = dim0.getItem(i);
        	Cell cell = AnalysisRenderingToolbox.getItemXLS(worksheet, cells.get(i,0), itemRowSpan2, root,chapterMegaCOMObject);
		    Style style2 = cell.getStyle();
		    style2.setForegroundColor(Color.fromArgb(220,220,220));
		    style2.setPattern(BackgroundType.SOLID);
		    cell.setStyle(style2);
		    String cellColor ="";
      	   if (itemRowSpan2 !=null)
      	   {
      		   cellColor = itemRowSpan2.getItemRenderer().getParameter("color");
      	   }

      	  if (cellColor != null && cellColor.length() == 6) // RGBCode OK
    	  {
      	    	style2.setForegroundColor(Color.fromArgb(Short.parseShort(cellColor.substring(0, 2),16),Short.parseShort(cellColor.substring(2,4),16),Short.parseShort(cellColor.substring(4,6),16)));

      	    	style2.setPattern(BackgroundType.SOLID);
    	    cell.setStyle(style2);
    	  }			  

        }
        // Values go into column 1 and are looked up by the keys "1", "2" and so on. The loop bound
        // is the dataset's item count rather than dim0Size, so the two columns line up only when
        // these counts match.
        for (int i =0; i<dataset.getItemCount(); i++){
        	  
        	Item itemRowSpan2 = dataset.getItem((i+1)+"");
        	Cell cell = AnalysisRenderingToolbox.getItemXLS(worksheet,cells.get(i,1), itemRowSpan2, root,chapterMegaCOMObject);
		    Style style2 = cell.getStyle();

		    String cellColor ="";
      	   if (itemRowSpan2 !=null)
      	   {
      		   cellColor = itemRowSpan2.getItemRenderer().getParameter("color");
      	   }

      	  if (cellColor != null && cellColor.length() == 6) // RGBCode OK
    	  {
      	    	style2.setForegroundColor(Color.fromArgb(Short.parseShort(cellColor.substring(0, 2),16),Short.parseShort(cellColor.substring(2,4),16),Short.parseShort(cellColor.substring(4,6),16)));

      	    	style2.setPattern(BackgroundType.SOLID);
    	    cell.setStyle(style2);
    	  }			  

        }
		try
		{
		worksheet.autoFitColumns();
		worksheet.autoFitRows();
		
		}
		catch (Exception e)
		{
		  e.printStackTrace();
		}

	          // Naming and the counter updates match the two-dimensional path.
	          String feuilleName = AnalysisRenderingToolbox.getFeuilleName (titleCodeSheet);
	          worksheet.setName(feuilleName + "_" + Analysis.chapterViewIndex );
	          Analysis.IndexActiveSheet++;
    Analysis.chapterViewIndex++;
         return true;
	  }
      catch(Exception e) {
	      ErrorLogFormater logger = new ErrorLogFormater();
	      logger.openSession(root);
	      logger.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Generate");
	      logger.logMessage("XLS Errors");
	      logger.logMessage("Analysis generation failed:");
	      logger.logError(e);
	      logger.closeSession();

	          Analysis.IndexActiveSheet++;
	          Analysis.chapterViewIndex++;
	      return false;
	
      }
  	  
      
    //FIN 1D 
      }	   
      
    }
   
    // Reached for non-View items and for datasets whose dimension count is neither 1 nor 2.
    return false;
  }
}
