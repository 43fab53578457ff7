/*
 * Builds an Aspose.Cells workbook for an analysis report and writes it to a file, driven by the
 * DocumentRenderer callbacks. StartDocument must run first, because it creates the workbook that
 * StartAnalysis names and EndDocument saves. StartAnalysis stores the analysis and its root,
 * applies the license and sets the workbook name. getRenderer resolves the view renderer for a
 * representation type and records that it was called. EndDocument writes the file only if that
 * happened, then clears every reference. The sheet index and chapter fields it resets are static
 * on Analysis, so they are shared with other code.
 */
package com.pribenia.modeling.analysis.documentrenderers;

import com.aspose.cells.Workbook;
import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.DocumentRenderer;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import com.pribenia.toolkit.liblic.Licenses;

import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;

/**
 * Document renderer convert analysis report result to Excel format file.
 *
 *
 */
public class XLSDocumentRenderer implements DocumentRenderer {

    /**
     * Created in StartDocument, named in StartAnalysis, saved in EndDocument and set to null
     * afterwards.
     */
    private Workbook document;

    private Analysis analysis;

    /**
     * Set from the analysis in StartAnalysis and replaced by the argument of getRenderer;
     * EndDocument reads user options and the generation folder through it.
     */
    private MegaRoot root;
    /**
     * Only getRenderer sets this; when it is still false, EndDocument writes nothing and returns
     * null.
     */
    private Boolean getRendererIsCalled = false;


    /*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pribenia.modeling.analysis.DocumentRenderer#StartDocument(java.lang.Object
	 * , java.lang.Object)
     */
    public Object StartDocument(Object opotions, Object context) {
        // Reset here and again in EndDocument so a new workbook does not inherit the previous
        // document's index.
        Analysis.IndexActiveSheet = 0;

        document = new Workbook();
        return document;
    }

    /*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pribenia.modeling.analysis.DocumentRenderer#StartAnalysis(java.lang.Object
	 * , com.pribenia.modeling.analysis.Analysis, java.lang.Object)
     */
    public void StartAnalysis(Object options, Analysis analysis,
            Object context) {

        this.analysis = analysis;
        // The root is needed before the license call on the next line and is kept for EndDocument.
        this.root = this.analysis.getRoot();

        // Set the Aspose.Cells license
        Licenses.setAsposeCellsLicense(root);

        // Give a file name to the generated excel sheet
        // Set the title of the analysis as document name
        if (this.analysis.hasReportTitle()) {
            try {
                // A failure is printed and ignored; the workbook keeps its previous name, which
                // EndDocument still uses to build the output path.
                document.setFileName(this.analysis.getTitle());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else { // if the report has no title then set the report as document
            // name
            try {
                document.setFileName("report");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pribenia.modeling.analysis.DocumentRenderer#StartReport(com.pribenia.modeling
	 * .analysis.content.ReportContent, java.lang.Object,
	 * com.pribenia.modeling.api.MegaObject, java.lang.Object)
     */
    public void StartReport(ReportContent report, Object options,
            MegaObject rootObject, Object context) {
        // The chapter index is set back to 1 both when a report starts and when it ends.
        Analysis.chapterViewIndex = 1;
    }

    /*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pribenia.modeling.analysis.DocumentRenderer#EndReport(com.pribenia.modeling
	 * .analysis.content.ReportContent, java.lang.Object, java.lang.Object)
     */
    public void EndReport(ReportContent report, Object options, Object context) {
        Analysis.chapterViewIndex = 1;

    }

    /*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pribenia.modeling.analysis.DocumentRenderer#EndAnalysis(java.lang.Object,
	 * java.lang.Object)
     */
    public void EndAnalysis(Object options, Object context) {
    }

    /*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pribenia.modeling.analysis.DocumentRenderer#EndDocument(java.lang.Object,
	 * java.lang.Object)
     */
    public String EndDocument(Object options, Object context) {
        Analysis.IndexActiveSheet = 0;
        Analysis.chapterName = " ";
        String sReportFileName = "";

        if (getRendererIsCalled) {
            try {
                String generatedFileType = "";

                // A null or empty option falls back to XLS; the value becomes the file extension
                // and chooses which save call is used.
                String preferedFileType = root.currentEnvironment()
                        .getUserOption("Report", "ExcelFormat");
                if (preferedFileType == null
                        || preferedFileType.equalsIgnoreCase("")) {
                    preferedFileType = "XLS";
                }

                // An explicit destination file wins; otherwise the path is folder + cleaned name +
                // "_" + generated ID + "." + format, e.g. name "Sales Q1" with XLS gives
                // "Sales_Q1_<id>.XLS".
                if (analysis != null && analysis.getDestinationFile() != null) {
                    sReportFileName = analysis.getDestinationFile();
                } else {
                    // Non-word characters of the file name are replaced by '_'
                    sReportFileName = AnalysisRenderingToolbox .getGenerationFolderWrite((MegaCOMObject) options,
                                    root)
                            + document.getFileName().replaceAll("\\W", "_")
                            + "_"
                            + root.currentEnvironment()
                                    .toolkit()
                                    .getStringFromID(
                                            root.currentEnvironment().toolkit()
                                                    .generateID()) + "."
                            + preferedFileType;
                }

                // The comparison ignores case, so "xlsx" also takes the stream path with an
                // explicit format code; every other value saves by path.
                if (preferedFileType.equalsIgnoreCase("XLSX")) {
                    FileOutputStream outstream = new FileOutputStream(
                            sReportFileName);
                    document.save(outstream, 6);
                    outstream.close();
                } else {
                    document.save(sReportFileName);
                }

            } catch (Exception e) {
                // Any failure while building the path or saving is logged in its own error
                // session, and the method returns null instead of a file name.
                ErrorLogFormater failProcess = new ErrorLogFormater();
                failProcess.openSession(root);
                failProcess.addSessionInfo("Component",
                        "Java Report Engine: XLSDocumentRenderer: EndDocument");
                failProcess.logError(e);
                failProcess.closeSession();
                sReportFileName = null;
            }
            // After this the renderer holds no document, analysis or root, so reuse needs
            // StartDocument and StartAnalysis again.
            root = null;
            analysis = null;
            document = null;
        } else {
            root = null;
            analysis = null;
            document = null;

            return null;
        }
        return (sReportFileName);
    }

    @Override
    public ViewRenderer getRenderer(String rendererType, MegaRoot root)

    {
        this.root = root;
        // The flag is set before the lookup, so EndDocument saves even when this method returns
        // null.
        getRendererIsCalled = true;
        try {
            MegaCollection oc = this.root
                    .getCollection(
                            "~Lw093IopB9A0[Type de representation graphique]", new Object[0]);

            // The representation type is looked up by the given name; the exists check below tells
            // a match from an empty result.
            MegaObject oo = oc.get(rendererType);

            oc.release();
            oc = null;

            if (oo.exists()) {
                MegaCollection renderers = oo
                        .getCollection("~(w09qTopBLj0[Renderer]");
                // The loop is 1-based, and the first renderer whose output format is "X" is used.
                for (int i = 1; i <= renderers.size(); i++) {
                    MegaObject renderer = renderers.get(i);
                    if (((String) renderer.getProp(
                            "~ou09XIopB1I0[Output Format]", "Internal"))
                            .equals("X")) {
                        MegaCollection facobj = renderer
                                .getCollection("~su09pMopB1X0[implemented by]");
                        MegaObject impl = facobj.get(1);
                        // The class name is the segment after the first colon, with slashes turned
                        // into dots, e.g. "x:com/a/B" gives "com.a.B".
                        String rendererClass = impl
                                .getProp("~wQjFw3qYoyA0[_ObjectFactory]")
                                .split(":")[1].replace('/', '.');
                        impl.release();
                        facobj.release();

                        facobj = null;

                        impl = null;

                        oo.release();
                        oo = null;

                        return (ViewRenderer) AnalysisSingleton
                                .getNamedClass(rendererClass).newInstance();
                    }
                }

                // If no renderer has output format "X", the default table renderer class is
                // instantiated.
                return (ViewRenderer) AnalysisSingleton.getNamedClass(
                        "com.pribenia.modeling.analysis.renderers.tableXLSRenderer")
                        .newInstance();
            } else {
                oo.release();
                oo = null;
                // An unknown representation type returns null.
                return null;
            }
        } catch (InstantiationException e) {
            // Instantiation and reflection failures also return null, which looks the same to the
            // caller as an unknown type.
            return null;
        } catch (IllegalAccessException e) {
            return null;
        } catch (SecurityException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        } catch (InvocationTargetException e) {
            return null;
        }
    }

}
