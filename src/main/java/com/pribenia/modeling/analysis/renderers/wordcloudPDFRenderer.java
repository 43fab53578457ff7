/*
 * Renders a view over a one-dimension dataset as a word cloud placed in a new section of an Aspose
 * PDF document. Colors come from the palette named by the view's "palette" parameter, or from the
 * shared toolbox palette, and are kept as six hex digits so they can be split into red, green and
 * blue. A first pass over the dimension's items finds the importance range, and a second pass
 * sizes and colors each word. The "orientation" parameter decides whether the section starts a
 * landscape page, and each word is then added as its own text paragraph.
 */
package com.pribenia.modeling.analysis.renderers;

import aspose.pdf.Color;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Renderer for a wordcloud.
 *
 */
public class wordcloudPDFRenderer implements ViewRenderer {

    /**
     * Wordcloud entry.
     */
    public static class Word {
        /**
         * Plain text of the entry; it is passed to the PDF Text unescaped.
         */
        String strWord;
        /**
         * Font size given to the PDF text.
         */
        int iFontSize;
        /**
         * Six hex digits "rrggbb" with no "#", or empty when no colors exist.
         */
        String strFontColor;

        public Word(String w, int s, String c) {
            strWord = w;
            iFontSize = s;
            strFontColor = c;
        }
    }
    
    /**
     * @see com.pribenia.modeling.analysis.ViewRenderer#Generate
     */
    @Override
    public boolean Generate(Object oOutput,
            ReportContent oReportContent,
            Item oItem,
            MegaCOMObject oCurrentObject,
            Object parentOutput,
            MegaRoot root) {

        // Becomes true only for a View whose dataset has exactly one dimension; otherwise the
        // document is left untouched.
        boolean bGenerated = false;


        if (oItem instanceof View) {
            int iColor[] = null;
            Dataset ds = oReportContent.getDataset(((View) oItem).getDatasetId());
            if (ds.getDimensionCount() == 1) {
                bGenerated = true;

                short iGenMode = AnalysisRenderingToolbox.getGenerationMode(oCurrentObject);

                int iNumberOfColors = 0;
                MegaObject palette = null;
                String idPalette = ((View) oItem).getParameterForRenderer("palette", "~olz5ZXHtOLnE[wordcloud]");
                if (idPalette != null && idPalette.length() > 0) {
                    // The view parameter is a bare id, so "~" is prepended before the lookup.
                    palette = root.getCollection("~eiLa7G9zKTXG[HOPEX Color Palette]").get("~" + idPalette);
                }

                String colorText[] = null;
                if (palette != null && palette.exists()) {
                    // Ordering by the order attribute fixes which color each item position
                    // receives.
                    MegaCollection colors = palette.getCollection("~djLavR9zKn5I[Color]",
                            new Object[]{"~410000000H00[Order]"});

                    colorText = new String[colors.size()];
                    for (Iterator it = colors.iterator(); it.hasNext();) {
                        MegaObject oColor = (MegaObject) it.next();

                        // Red and blue are swapped as in the HTML renderer: 0xAABBCC becomes
                        // 0xCCBBAA.
                        int iInternalColorValue = (Integer) palette.getProp(oColor.getID(), "Internal");
                        // swap the red and blue bytes
                        int iRGBColorValue = ((iInternalColorValue & 0x0ff) << 16) + (iInternalColorValue & 0x00ff00) + ((iInternalColorValue & 0x0ff0000) >> 16);

                        String strColor = "000000" + Integer.toHexString(iRGBColorValue);
                        // No "#" prefix here, because the digits are later cut into pairs at
                        // offsets 0, 2 and 4.
                        strColor = strColor.substring(strColor.length() - 6);

                        // After the loop this counter equals the number of palette colors.
                        colorText[iNumberOfColors++] = strColor;
                    }
                } else {
                    // checkColorPalette runs only while the shared currentColorPalette is null;
                    // that shared array is then used.
                    if (AnalysisRenderingToolbox.currentColorPalette == null) {
                        AnalysisRenderingToolbox.checkColorPalette(iGenMode, root);
                    }
                    iColor = AnalysisRenderingToolbox.currentColorPalette;
                    iNumberOfColors = iColor.length;

                    colorText = new String[iNumberOfColors];
                    for (int currentColor = 0; currentColor < iNumberOfColors; currentColor++) {
                        String strColor = "000000" + Integer.toHexString(iColor[currentColor]);
                        strColor = strColor.substring(strColor.length() - 6);

                        colorText[currentColor] = strColor;
                    }
                }

                // The MAX_VALUE start lets the first importance replace it; items without
                // importance do not change the range.
                int minImportance = Integer.MAX_VALUE;
                int maxImportance = 0;
                List<Word> words = new ArrayList<Word>();
                Dimension dim = ds.getDimension(0);

                Item tmpItem = null;
                int iItem = 0;
                // Defaults kept unless the view sets "fontminsize" or "fontmaxsize".
                int fontMinSize = 8;
                int fontMaxSize = 20;
                
                // compute the maximum and minium importance values
                for (iItem = 0; iItem < dim.getItemCount(); iItem++) {
                    tmpItem = dim.getItem(iItem);

                    int iSize = 0;
                    String strImportance = tmpItem.getItemRenderer().getParameter("importance");
                    if (strImportance != null && strImportance.length() > 0) {
                        // A non-numeric importance makes Integer.valueOf throw
                        // NumberFormatException, which stops rendering.
                        int iImportance = Integer.valueOf(strImportance);
                        minImportance = Math.min(minImportance, iImportance);
                        maxImportance = Math.max(maxImportance, iImportance);
                    }
                }
                
                // Sizing needs the full min and max range, so it runs as a second pass.
                for (iItem = 0; iItem < dim.getItemCount(); iItem++) {
                    tmpItem = dim.getItem(iItem);

                    // text 
                    String strWord = "";
                    if (tmpItem instanceof MegaObjectProperty) {
                        strWord = AnalysisRenderingToolbox.getItemText(tmpItem, root);
                    } else if (tmpItem instanceof Text) {
                        strWord = ((Text) tmpItem).getText();
                    }

                    // color
                    String strColor = "";
                    if (iNumberOfColors > 0) {
                        // Colors repeat by item position: with four colors, item 6 takes
                        // colorText[2].
                        strColor = colorText[iItem % iNumberOfColors];
                    }
                    // font min and max size
                    String strFontMinSize = ((View) oItem).getParameterForRenderer("fontminsize", "~olz5ZXHtOLnE[wordcloud]");
                    if (strFontMinSize != null && strFontMinSize.length() > 0) {
                        fontMinSize = Integer.parseInt(strFontMinSize);
                    }
                    
                    String strFontMaxSize = ((View) oItem).getParameterForRenderer("fontmaxsize", "~olz5ZXHtOLnE[wordcloud]");
                    if (strFontMaxSize != null && strFontMaxSize.length() > 0) {
                        fontMaxSize = Integer.parseInt(strFontMaxSize);
                    }
                    
                    // importance of the text
                    int iSize = 8;
                    String strImportance = tmpItem.getItemRenderer().getParameter("importance");
                    int iImportance = 0;
                    if (strImportance != null && strImportance.length() > 0) {
                        iImportance = Integer.valueOf(strImportance);
                    }
                    
                    // if no importance has been set, the size of the word will be set randomly.
                    // otherwise the size of the word will be set according to its importance
                    // and according to the min and the max fint size;
                    if (iImportance == 0) {
                        // Importance 0 means unset; with sizes 8 and 20, truncation gives a random
                        // size from 8 to 19.
                        iSize = new Double(fontMinSize + Math.random() * (fontMaxSize - fontMinSize)).intValue();
                    } else if (maxImportance == minImportance) {
                        // All set importances are equal, so there is no range to scale by and the
                        // largest size is used.
                        iSize = fontMaxSize;
                    } else {
                        // Integer arithmetic truncates before the Double is built: importance 7 in
                        // a range of 2 to 12 gives 8 + 5*12/10 = 14.
                        iSize = new Double(fontMinSize + (iImportance - minImportance) * (fontMaxSize - fontMinSize) / (maxImportance - minImportance)).intValue();
                    }
                    
                    words.add(new Word(strWord, iSize, strColor));
                }

                // new section in the PDF
                Pdf pdfDoc = (Pdf) oOutput;
                // Each call adds a new section to the document, which holds all the words of this
                // view.
                Section pdfSection = pdfDoc.getSections().add();
                
                String orientation = ((View) oItem).getParameterForRenderer("orientation", "~olz5ZXHtOLnE[wordcloud]");
                // Calls equals on the parameter value; only the exact string "landscape" selects
                // the landscape branch.
                if (orientation.equals("landscape")) {
                    // new page
                    pdfSection.isNewPage(true);

                    // orientation paysage
                    pdfSection.isLandscape(true);
                } else {
                    // same page
                    pdfSection.isNewPage(false);
              }
                    
                
                // HTML enabled space text (it is not added to the section)
                aspose.pdf.Text space = new aspose.pdf.Text( "&nbsp;" );
                space.isHtmlTagSupported(true);
                
                for (Word word : words) {
                    // The same Text object is reused for size and color before being added.
                    aspose.pdf.Text wordText = new aspose.pdf.Text( word.strWord );

                    // size and color of the text
                    wordText.getTextInfo().setFontSize(word.iFontSize);
                    // An empty color leaves the text color unset on the TextInfo.
                    if (word.strFontColor.length() > 0) {
                    // Each pair is read as base 16, so "ccbbaa" gives r=204, g=187, b=170.
                    short r = Short.parseShort(word.strFontColor.substring(0, 2), 16);
                    short g = Short.parseShort(word.strFontColor.substring(2, 4), 16);
                    short b = Short.parseShort(word.strFontColor.substring(4, 6), 16);
                    wordText.getTextInfo().setColor(new Color(r, g, b));
                    }

                    
                    // Words are appended as consecutive paragraphs in item order.
                    pdfSection.getParagraphs().add(wordText);
                }
  
            }
        }

        // The return value only reports whether the view was handled, not whether any words were
        // produced.
        return bGenerated;
    }
}
