/*
 * Renders a two-dimensional dataset view as a PDF table, either as a table in a new section of the
 * Pdf passed in or nested inside a parent Cell. Generate adds an optional title row and a column
 * header row from the inner dimension. It then adds one row per outer item, indenting the row
 * header by the item's level and colouring data cells from their color parameter. generateSubView
 * fills each cell: a nested View is rendered into a scratch Pdf and the paragraphs of its first
 * section are moved into the cell, while other items become a paragraph with the indentation in
 * front. Generate returns false when the item is not a View or the dataset does not have exactly
 * two dimensions.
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
import aspose.pdf.Segment;
import aspose.pdf.Table;
import aspose.pdf.Text;

import com.aspose.pdf.internal.p350.z15;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.DocumentRenderer;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.documentrenderers.AnalysisSingleton;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Iterator;

/** <b>Tree View Renderer (PDF format)</b><br>
 *  @see com.pribenia.modeling.analysis.DocumentRenderer
 **/
public class treePDFRenderer implements ViewRenderer {

  /** <b>Generates the document</b><br>
    *  @param outputObject Document object
    *  @param content Report content
    *  @param view Analysis view
    *  @param reportTemplate Report template
    *  @param outputContainerParent Output container parent
    *  @param megaRoot MEGA root
    *  @return True if successful
    **/
  public boolean Generate(Object outputObject, ReportContent content, Item view, MegaCOMObject reportTemplate, Object outputContainerParent, MegaRoot megaRoot) {
    if (view instanceof View) {
      Dataset dataset = content.getDataset(((View)view).getDatasetId());
      if (dataset.getDimensionCount()==2) {

        // Get template parameters
        short mode=AnalysisRenderingToolbox.getGenerationMode(reportTemplate);
        // The same light grey fills column headers and row headers.
        Color groupColor=new Color(0xdc,0xdc,0xdc);
        
        Pdf aoPdf= (Pdf)outputObject;
        // A section is added in both cases; when nesting in a Cell the table goes into the cell
        // and this section only receives the trailing spacer text.
        Section sect = aoPdf.getSections().add();
        Table t;
        if (outputContainerParent instanceof Cell) {
  	      t= new Table((Cell)outputContainerParent);
		  ((Cell)outputContainerParent).getParagraphs().add(t);
  	      t.setColumnAdjustment(1);
        } else {
  	      t= new Table(sect);
		  sect.getParagraphs().add(t);
		  t.setColumnAdjustment(1);
        }

        // Page orientation
  	    String orientation=((View)view).getParameterForRenderer("orientation","~IFgdENQqBnl1[tree]"); 
    	// Only "landscape" starts a new landscape page; any other value keeps the table on the
    	// current page.
    	if (orientation.equals("landscape")) {
      	  sect.isNewPage(true);
          sect.isLandscape(true);
    	}
        else sect.isNewPage(false);
      
        // Set defaults
        t.setColumnAdjustment(0);
        t.setDefaultCellBorder(new BorderInfo(15,1.0f));
        // The repeated first row is the title row when a table title is set, otherwise the column
        // header row.
        t.isFirstRowRepeated(true);
        MarginInfo info= new MarginInfo();
        info.setBottom(5f);
        info.setTop(5f); 
        info.setLeft(5f); 
        info.setRight(5f);
        t.setDefaultCellPadding(info);
        // The table title comes from the dataset's code template, or from its title item text when
        // that is empty.
        String tempString= AnalysisRenderingToolbox.getCodeTemplate(dataset.getCodeTemplateID(),megaRoot);
        if ((tempString==null) || (tempString.length()==0)) tempString= AnalysisRenderingToolbox.getItemText(dataset.getTitleItem(),megaRoot);
        t.setTitle(tempString);
        
        // Print the table itself
        Dimension outer=dataset.getDimension(0);
        Dimension inner=dataset.getDimension(1);

        Color headerColor=new Color(186,186,186);
        tempString=((View)view).getParameterForRenderer("tabletitle","~IFgdENQqBnl1[tree]");
        // The title row has a borderless corner cell, then one bold cell spanning every inner
        // column.
        if ((tempString!=null) && (tempString.length()>0)) {
          Row r =t.getRows().add();
          r.isBroken(false);
          Cell c=r.getCells().add();
          c.setBorder(new BorderInfo(0,0.0f));            
          c=r.getCells().add();
          Text txt = new Text(tempString);
          txt.getTextInfo().isTrueTypeFontBold(true);
          c.getParagraphs().add(txt);
          c.setBackgroundColor(headerColor);
          c.setColumnsSpan(inner.getItemCount());
        }
        
        // The header row starts with a borderless corner cell above the row headers, holding two
        // &nbsp; entities that are shown as spaces because HTML tags are enabled.
        Row currentRow = t.getRows().add();
        Cell cur=currentRow.getCells().add();
        Text txt= new Text("&nbsp;&nbsp;");
        txt.isHtmlTagSupported(true);
        cur.getParagraphs().add(txt);
        cur.setBorder(new BorderInfo(0,0.0f));            
      
        // Column headers
        for (int i=0;i<inner.getItemCount();i++) {
          Paragraph p=AnalysisRenderingToolbox.getItemPDFParagraph(inner.getItem(i),megaRoot,reportTemplate);
          // A column with no paragraph still gets a borderless cell, so data columns stay aligned.
          if (p!=null) {
            cur=currentRow.getCells().add();
            cur.getParagraphs().add(p);
            cur.setBackgroundColor(groupColor);
          } else {
            cur=currentRow.getCells().add();
            cur.setBorder(new BorderInfo(0,0.0f));            
          }
        }

        // Process the outer dimension
        for (int k=0;k<outer.getItemCount();k++) {

          Item o=outer.getItem(k);
          int depth= o.getLevel();
          currentRow = t.getRows().add();
          cur=currentRow.getCells().add();
          cur.setBackgroundColor(groupColor);
          StringBuffer txt2=new StringBuffer("");
          // Indentation text: level 1 gets none, level 2 gets three spaces, level 3 gets 4+3=7,
          // and each further level adds four more.
          if (depth>0) {
            for (int i=2;i<depth;i++) txt2.append("    ");
            if (depth>1) txt2.append("   ");
          }
          generateSubView(content,o,reportTemplate,outputContainerParent,megaRoot,mode,cur,txt2.toString());

          for (int kIn=0;kIn<inner.getItemCount();kIn++) {
            cur=currentRow.getCells().add();
            // Data cells use the same 1-based "row,column" key, e.g. k=1 and kIn=0 give "2,1".
            Item io=dataset.getItem((k+1)+","+(kIn+1));
            String rgb="";
            if (io!=null) rgb=io.getItemRenderer().getParameter("color");
            // Only a colour of exactly six hex digits is applied, e.g. "FF8000" gives 255,128,0;
            // any other length leaves the default background.
            if (rgb.length()==6) {
              short r=Short.parseShort(rgb.substring(0,2),16);
              short g=Short.parseShort(rgb.substring(2,4),16);
              short b=Short.parseShort(rgb.substring(4,6),16);
              cur.setBackgroundColor(new Color(r,g,b));
            }
            generateSubView(content,io,reportTemplate,outputContainerParent,megaRoot,mode,cur,"");
          }
        }
      
	    // A spacer paragraph is added to the section after the table.
	    txt=new Text("&nbsp;");
		txt.isHtmlTagSupported(true);
	    sect.getParagraphs().add(txt);
      
      } else return false;
    } else return false;
	return true;
  }

	// Generates content for a given item.
	private void generateSubView(ReportContent content,Item view,MegaCOMObject reportTemplate, Object outputContainerParent,MegaRoot megaRoot,short mode,Cell cur,String extraText) {

		// distinguish the 2 cases
		if (view instanceof View) {

			boolean narrowDown=false;
			ArrayList subList=((View)view).getOrderedRenderers(mode);
			int count=0;

			// Create the PDF document renderer
		  	DocumentRenderer docuRenderer=null;
		 	try {
		    	// The PDF document renderer is created by class name; any exception is logged
		    	// under this component and the cell keeps whatever it held so far.
		    	docuRenderer=(DocumentRenderer)AnalysisSingleton.getNamedClass("com.pribenia.modeling.analysis.documentrenderers.PDFDocumentRenderer").newInstance();
		    	while ((narrowDown==false)&&(count<subList.size())) {
      				ViewRenderer vr=docuRenderer.getRenderer((String)subList.get(count),megaRoot);
      				if (vr!=null) {
				      	// Each attempt renders into its own scratch Pdf with this cell as the
				      	// parent container; the loop stops at the first renderer that returns
				      	// true.
				      	Pdf pdoc = new Pdf();
      					narrowDown=vr.Generate( pdoc,content,view,reportTemplate,cur,megaRoot); // This will generate into a pdoc
                        // copy this doc to the parent
                        z15 iter=pdoc.getSections().get_Item(0).getParagraphs().iterator();
                        // The paragraphs of the scratch document's first section are moved into
                        // the target cell.
                        while (((Iterator)iter).hasNext()) {
                          Paragraph p=(Paragraph)((Iterator)iter).next();
                          cur.getParagraphs().add(p);
                        }
                        
      				}
				    count++;
			    }
		
		  	} catch(Exception e) {
		  		ErrorLogFormater form = new ErrorLogFormater();
		  		form.openSession(megaRoot);
		  		form.addSessionInfo("Component","Report Engine: treePDFRenderer");
		  		form.logError(e);
		  		form.closeSession();
		  	}


		} else {
    		// no subview : just print text
      		Paragraph txt= AnalysisRenderingToolbox.getItemPDFParagraph(view,megaRoot,reportTemplate);
      		if (txt!=null) {
      	  		// Only Text paragraphs get the indentation added as their first segment; other
      	  		// paragraph types are added without it.
      	  		if (txt instanceof Text)
      	  			((Text)txt).getSegments().insert(0,new Segment(extraText));
      	  		cur.getParagraphs().add(txt);	
      		}
     	}
	}
}
