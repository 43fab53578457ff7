/*
 * Renders each object in a view's first dataset dimension as a diagram picture on its own
 * worksheet of an Aspose Cells workbook. Drawings are built the same way as in the PDF renderer:
 * from per-row short[] values through a DiagramProcessor when there are two dimensions, or from
 * the view itself when there is one. Placement relies on two static counters in Analysis,
 * IndexActiveSheet and chapterViewIndex, that are shared across views and must advance in step
 * with the sheets created. Any exception is logged to an error session and ends the view with
 * false.
 */
package com.pribenia.modeling.analysis.renderers;

import com.aspose.cells.WorksheetCollection;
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
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class diagramsXLSRenderer implements ViewRenderer {

    /**
     * Returns false for a non-View item, for a dimension count other than one or two, and after
     * any exception in the row loop; otherwise it returns true.
     */
    @Override
    public boolean Generate(Object target, ReportContent document, Item view, MegaCOMObject m,Object options, MegaRoot root) {
        Dataset data  ;
        if (view instanceof com.pribenia.modeling.analysis.content.View) {
            data = document.getDataset(((View) view).getDatasetId());
        } else {
            return false;
        }
        int dimensionNumber = data.getDimensionCount();
        if (dimensionNumber != 1 && dimensionNumber != 2) {
            return false;
        }

        try {
            Dimension d = data.getDimension(0);
            // Sheet names are built from the code template text, or from the dataset's title item
            // when there is no template.
            String title = AnalysisRenderingToolbox.getCodeTemplate(data.getCodeTemplateID(), root);

            if (title == null)
                title = AnalysisRenderingToolbox.getItemText(data.getTitleItem(), root);
            for (int i = 0; i < d.getItemCount(); i++) {
                Item di = d.getItem(i);
                if (!(di instanceof MegaObjectProperty)) {
                    continue;

                }
                MegaObject object = (MegaObject) root.getObjectFromID(((MegaObjectProperty) di).getObject());
                MegaDrawing drawing = null;
                if (dimensionNumber == 2) {
                    Map<String, short[]> options_map = new HashMap<String, short[]>();

                    DiagramProcessor objectComputing = new DiagramProcessor(options_map);

                    Dimension colDim = data.getDimension(1);
                    for (int c = 0; c < colDim.getItemCount(); c++) {

                        MegaObject o = (MegaObject) root.getObjectFromID(((MegaObjectProperty) colDim.getItem(c)).getObject());
                        // Cells use 1-based "row,column" keys, so row i = 1 and column c = 0 read
                        // "2,1".
                        options_map.put((String) o.getProp("~H20000000550[_HexaIdAbs]"), (short[]) ((Value) data.getItem((i + 1) + "," + (c + 1)))
                                .getValue());

                    }

                    drawing = MegaServiceBuilder.getDrawingOf(object, objectComputing);

                } else {

                    drawing = DiagramRendererUtils.getDrawing(object, (View) view);

                }
                
                // A generated ID makes the PNG name unique; the file is removed when the JVM
                // exits.
                String imgName = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID()) + ".png";
                File dimages = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(m, root) + imgName);
                dimages.deleteOnExit();


                AnalysisRenderingToolbox.SaveAsPicture(drawing, dimages.getAbsolutePath());
                WorksheetCollection sheets = ((com.aspose.cells.Workbook)target).getWorksheets();
                // While the counter is 0 the workbook's existing first sheet is reused; after that
                // a sheet is appended and taken by the counter's value as its index.
                if (com.pribenia.modeling.analysis.Analysis.IndexActiveSheet != 0)
                    sheets.add();
                com.aspose.cells.Worksheet dataSheet = sheets.get(com.pribenia.modeling.analysis.Analysis.IndexActiveSheet);
                try {
                    
                    // The picture is anchored at row 0, column 0; a failure here is only printed,
                    // so the sheet is still named and the counters still advance.
                    dataSheet.getPictures().add(0, 0, dimages.getAbsolutePath());
                } catch (Exception e) {

                 e.printStackTrace();


                }
                String feuilleName = AnalysisRenderingToolbox.getFeuilleName(title);

                // The chapterViewIndex suffix keeps sheet names distinct when titles repeat, for
                // example "Title_3".
                dataSheet.setName(feuilleName + "_" + com.pribenia.modeling.analysis.Analysis.chapterViewIndex);
                com.pribenia.modeling.analysis.Analysis.IndexActiveSheet++;
                com.pribenia.modeling.analysis.Analysis.chapterViewIndex++;

            }

        } catch (Exception e) {
            
            
            // The error session is opened, written to and closed before returning, so each failure
            // is logged on its own.
            ErrorLogFormater formater = new ErrorLogFormater();
            formater.openSession(root);
            formater.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Generate");
            formater.logMessage("XLS Errors");
            formater.logMessage("Analysis generation failed:");
            formater.logError(e);
            formater.closeSession();
            
            
            
            // The counters advance on failure too, so the next view does not reuse the failed
            // sheet's index or name suffix.
            com.pribenia.modeling.analysis.Analysis.IndexActiveSheet++;
            com.pribenia.modeling.analysis.Analysis.chapterViewIndex++;
            return false;

        }
        return true;
    }
}
