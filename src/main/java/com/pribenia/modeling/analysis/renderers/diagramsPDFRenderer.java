/*
 * Turns each object listed in a view's first dataset dimension into a diagram image and adds it to
 * an Aspose PDF document, one or more sections per object. With a second dimension, each row's
 * cell values are gathered into a map keyed by the column objects and handed to a DiagramProcessor
 * to build the drawing; otherwise DiagramRendererUtils builds it from the view. The view's
 * "format" parameter then picks one of four layouts: one fitted full page, page-based tiles, tiles
 * bounded by the drawing's extent, or an inline image with an optional HTML comment. Each drawing
 * is closed before the next object is handled.
 */
package com.pribenia.modeling.analysis.renderers;

import aspose.pdf.Image;
import aspose.pdf.PageSetup;
import aspose.pdf.Pdf;
import aspose.pdf.Section;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.DiagramProcessor;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaServiceBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class diagramsPDFRenderer implements ViewRenderer {
    /**
     * Multiplies the usable page width and height in fullpage mode before they are set on the
     * image.
     */
    public static float PtToPx = 1.3333333333f;
	/**
	 * Added before Math.ceil so that a tile count that is a whole number, or a tiny float error
	 * above one, is not rounded up by a whole extra row or column; for example 2 pages × coeff 1.0
	 * gives ceil(1.999) = 2, not 3.
	 */
	public static float EPSILON = -0.001f;
	@Override
	public boolean Generate(Object output, ReportContent document, Item element, MegaCOMObject target, Object options, MegaRoot root) {
		if (!(element instanceof View)) {
			return false;
		}
		Dataset data = document.getDataset(((View)element).getDatasetId());
		int dimCount = data.getDimensionCount();
		if (dimCount != 1 && dimCount != 2) {
			return false;
		}
		boolean useCommentMode = false;
		// Only the exact value "true" turns comment mode on; null and values of two characters or
		// fewer leave it off. The flag is read only by the default inline layout.
		String strComment = ((View)element).getParameterForRenderer("showComment", "~EFgd7GQqBHi0[diagrams]");
		if (strComment != null && strComment.length() > 2) {
			useCommentMode = (strComment.equals("true") ? true : false);
		}
                
                
		// Each row of the first dimension gives at most one diagram; rows that are not
		// MegaObjectProperty items are skipped.
		Dimension objectDimension = data.getDimension(0);
		for(int i=0; i < objectDimension.getItemCount(); i++) {
			Item item = objectDimension.getItem(i);
			if (! (item instanceof MegaObjectProperty)) {
				continue;
			}
			MegaObject object = (MegaObject)root.getObjectFromID(((MegaObjectProperty)item).getObject());
			MegaDrawing drawing = null;
			if (dimCount == 2) {
				 
                                // The map is filled after the processor is constructed with it and
                                // before getDrawingOf is called. Its keys are the column objects'
                                // _HexaIdAbs values and its values are the short[] cells of the
                                // current row.
                                Map<String, short[]> options_map = new HashMap<String, short[]>();
				 
                                DiagramProcessor objectComputing = new DiagramProcessor(options_map );
				 
                                Dimension colDim = data.getDimension(1);
				for (int c=0; c < colDim.getItemCount(); c++) {
					MegaObject o = (MegaObject)root.getObjectFromID(((MegaObjectProperty)colDim.getItem(c)).getObject());
					// Dataset cells are addressed by 1-based "row,column" strings, so row i = 0
					// and column c = 2 read cell "1,3".
					options_map .put((String)o.getProp("~H20000000550[_HexaIdAbs]") , (short[])((Value)data.getItem((i+1)+","+(c+1))).getValue() );
				}
				 
				drawing = MegaServiceBuilder.getDrawingOf(object, objectComputing);
                                
			} else  {
                              
                               drawing = com.pribenia.modeling.analysis.renderers.DiagramRendererUtils.getDrawing(object, (View)element) ;
                                
                                
			}
                        
                        
                           
                      
			// A freshly generated ID makes the PNG name unique within the generation folder;
			// deleteOnExit removes the file when the JVM exits.
			String imgName = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID())+".png";
			File dimages = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(target, root)+imgName); 
			dimages.deleteOnExit(); 
                        
                        // "fullpage", "multipage" and "boundmultipage" pick those layouts; any
                        // other value falls to the default inline layout.
                        String vmode = ((View)element).getParameterForRenderer("format", "~EFgd7GQqBHi0[diagrams]");
                        if (vmode.equals("fullpage")) {
                            Section section = ((Pdf)output).getSections().add();
                            AnalysisRenderingToolbox.SaveAsPicture(drawing, dimages.getAbsolutePath()); 

                            section.isNewPage(true);
                            Image image = new Image(section); 
                            // The image area is the page size minus both margins, scaled by
                            // PtToPx; for example a 595-point width with 36-point left and right
                            // margins gives 523 × 1.3333 ≈ 697.3.
                            PageSetup pageSetup = ((Pdf) output).getPageSetup();
                            //Image Paper size
                            float Width =  (pageSetup.getPageWidth() -
                                    (pageSetup.getMargin().getLeft() + pageSetup.getMargin().getRight())) * PtToPx;
                            float Height = (pageSetup.getPageHeight() -
                                    (pageSetup.getMargin().getTop() + pageSetup.getMargin().getBottom())) * PtToPx;

                            // orientation 1 = landscape
                            if (drawing.getOrientation() == 1) {
                                section.isLandscape(true);
                            }
                            image.setImageHeight(Height);
                            image.getImageInfo().setFixWidth(Width);
                            section.getParagraphs().add(image);
                            // A non-breaking-space text paragraph follows the image in the
                            // section.
                            section.getParagraphs().add(new aspose.pdf.Text("&nbsp;"));
                            image.getImageInfo().setFile(dimages.getAbsolutePath());   

                        }
                        else if (vmode.equals("multipage")) {
                          
                            // Null, empty or unparsable coeff values fall back to 1, so the tiling
                            // below never divides by a parsed zero from a bad string.
                            String Coef = ((View)element).getParameterForRenderer("coeff", "~EFgd7GQqBHi0[diagrams]");
                            double coeff = 1;
                             if (Coef != null && Coef.length()>0) {
				try {
				        coeff = Double.parseDouble(Coef);
				} catch (NumberFormatException e) {
					coeff = 1;
				}
			    }
                            // Rows and columns come from the drawing's page counts times coeff; 3
                            // vertical pages with coeff 1.5 give 4.5, and ceil(4.499) = 5 rows.
                            int h = (int)Math.ceil( EPSILON + (drawing.getNumberOfVerticalPages() * coeff));
                            int w = (int)Math.ceil( EPSILON + (drawing.getNumberOfHorizontalPages() * coeff)) ;
                            for (int line=1; line<= h; line++) {
                                for (int col=1; col<= w; col++) {
                                    String imgNamecrop = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID())+".png";
                                    File cimages = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(target, root)+imgNamecrop); 
                                    
				    // Each tile spans one drawing page divided by coeff; with page width 1000 and
				    // coeff 2, column 1 covers 0–500 and column 2 covers 500–1000. Tiles here are
				    // not clipped to the drawing's bounds.
				    int x1 = (int)((((col - 1)) * drawing.getPageWidth()) / coeff) ;
				    int y1 = (int)((((line - 1)) * drawing.getPageHeight()) / coeff) ;
				    int x2 = (int)((((col)) * drawing.getPageWidth()) / coeff) ;
				    int y2 = (int)((((line)) * drawing.getPageHeight()) / coeff) ;
                                            AnalysisRenderingToolbox.SaveAsPictureCropping(drawing, cimages.getAbsolutePath(),x1,y1,x2,y2); 
                                          
                                            Section section = ((Pdf)output).getSections().add();
                                            section.isNewPage(true);
                                            
                                            Image image = new Image(section);
                                            if (drawing.getOrientation() == 1) {
                                                section.isLandscape(true);
                                            }
                                            
                                            // Each cropped tile is placed in its own new-page
                                            // section and scaled by the same coeff used to size
                                            // the crop.
                                            image.setImageScale((float)coeff);
                                            section.getParagraphs().add(image);
                                            
                                            image.getImageInfo().setFile(cimages.getAbsolutePath());   

				}
			    }
                        } 
                        else if (vmode.equals("boundmultipage")) {
                            
                            String Coef = ((View)element).getParameterForRenderer("coeff", "~EFgd7GQqBHi0[diagrams]");
                            double coeff = 1;
                             if (Coef != null && Coef.length()>0) {
				try {
				        coeff = Double.parseDouble(Coef);
				} catch (NumberFormatException e) {
					coeff = 1;
				}
			    }
                            // Counts come from the drawing's bounds rather than its page counts:
                            // h, from the horizontal extent, drives the inner column loop, and w,
                            // from the vertical extent, drives the outer row loop. With left 100,
                            // right 2600, page width 1000 and coeff 1, 2.5 rounds up to 3 columns.
                            int h = (int)Math.ceil( EPSILON + ((drawing.getRight()-drawing.getLeft()) * coeff / drawing.getPageWidth())) ;
                            int w = (int)Math.ceil( EPSILON + ((drawing.getBottom()-drawing.getTop()) * coeff / drawing.getPageHeight())) ;
                            for (int line=1; line<= w; line++) {
                                for (int col=1; col<= h; col++) {
                                    String imgNamecrop = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID())+".png";
                                    File cimages = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(target, root)+imgNamecrop); 
                                    
				    // Tiles start at the drawing's left and top edges, and Math.min clips the last
				    // tile to its right and bottom edges; in the example above the columns span
				    // 100–1100, 1100–2100 and 2100–2600.
				    int x1 = drawing.getLeft() + (int)((((col - 1)) * drawing.getPageWidth()) / coeff) ;
				    int y1 = drawing.getTop() + (int)((((line - 1)) * drawing.getPageHeight()) / coeff) ;
				    int x2 = Math.min(drawing.getRight(), drawing.getLeft() + (int)((((col)) * drawing.getPageWidth()) / coeff)) ;
				    int y2 = Math.min(drawing.getBottom(), drawing.getTop() + (int)((((line)) * drawing.getPageHeight()) / coeff)) ;
                                    AnalysisRenderingToolbox.SaveAsPictureCropping(drawing, cimages.getAbsolutePath(),x1,y1,x2,y2); 
                                          
                                    Section section = ((Pdf)output).getSections().add();
                                    section.isNewPage(true);
                                            
                                    Image image = new Image(section);
                                    if (drawing.getOrientation() == 1) {
                                        section.isLandscape(true);
                                    }
                                    
                                    image.setImageScale((float)coeff);
                                    section.getParagraphs().add(image);
                                    
                                    image.getImageInfo().setFile(cimages.getAbsolutePath());   

				}
			    }
                        }
                        else {
                        
                        	// The default layout saves the whole drawing and adds a section
                        	// without a forced page break, titled with the object's name.
                        	AnalysisRenderingToolbox.SaveAsPicture(drawing, dimages.getAbsolutePath()); 

                            Section section = ((Pdf)output).getSections().add();
                            section.isNewPage(false);

                            aspose.pdf.Image image = new aspose.pdf.Image(section);

                            image.getImageInfo().setTitle(AnalysisRenderingToolbox.getMegaObjectText(object.megaField(), "~210000000900[Name]", null, root));

                            // Height holds the height-to-width ratio of the drawing's bounds; a
                            // zero width leaves it 0, which selects the fixed-width branch.
                            float Height = 0f;
                            float Width = (drawing.getRight()-drawing.getLeft());
                            if (Width != 0f)
                            Height = (drawing.getBottom()-drawing.getTop()) / (Width);

                            // A ratio above 1.5, such as 800 wide by 1400 tall (1.75), fixes the
                            // height at 600 and sets alignment 1; any other ratio fixes the width
                            // at 400.
                            if (Height > 1.5)
                            {
                                    image.getImageInfo().setFixHeight(600);
                                        image.getImageInfo().setAlignment(1);
                            }
                            else
                            image.getImageInfo().setFixWidth(400);

                            // Without comment mode an empty paragraph is added; with it, the
                            // Comment attribute is formatted as HTML without fonts, and
                            // isHtmlTagSupported lets the text render those tags.
                            String commentHTML = "<p></p>";
                            if (useCommentMode) {
                                    commentHTML = "<p>" + object.getAttribute("~f10000000b20[Comment]").getFormated("~LQDYO58M6tmC[HTML]", "NOFONT") + "</p>";
                            }
                            section.getParagraphs().add(image);
                            aspose.pdf.Text text = new aspose.pdf.Text(commentHTML);
                            text.isHtmlTagSupported(true);
                            section.getParagraphs().add(text);
                            image.getImageInfo().setFile(dimages.getAbsolutePath());                           
                        }
			// Closing drawing
			drawing.close();

		}
		return true;
	}
}
