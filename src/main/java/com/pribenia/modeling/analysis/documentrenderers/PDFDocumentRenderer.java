/*
 * Builds a PDF with the Aspose Pdf object model across the report engine's callbacks.
 * StartDocument creates an uncompressed, bookmarked document; StartAnalysis sets page size,
 * margins and font and can add a title page with a table of contents; StartReport adds one titled
 * section per chapter. EndDocument or EndDocumentAsByte then saves the result and deletes
 * temporary images held in the generation folder. The document, analysis and root live in shared
 * fields, so StartDocument must run before StartAnalysis, and StartAnalysis or getRenderer must
 * set the root before saving. getRenderer separately finds and instantiates the PDF view renderer
 * configured for a graphic representation type.
 */
package com.pribenia.modeling.analysis.documentrenderers;

import aspose.pdf.Color;
import aspose.pdf.FormatArray;
import aspose.pdf.Heading;
import aspose.pdf.Image;
import aspose.pdf.ListLevelFormat;
import aspose.pdf.ListSection;
import aspose.pdf.Pdf;
import aspose.pdf.Section;
import aspose.pdf.Segment;
import aspose.pdf.Text;
import aspose.pdf.TextInfo;

import com.aspose.pdf.internal.p350.z15;
import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.DocumentRenderer;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import com.pribenia.toolkit.liblic.Licenses;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.Locale;

/**
 * PDF Document Renderer.
 */
public class PDFDocumentRenderer implements DocumentRenderer {

  /**
   * Exists only between StartDocument and EndDocument, which sets it back to null.
   */
  private Pdf    m_odcDocument;

  private Analysis    m_analysis;
  private MegaRoot    m_moRoot;
  /**
   * Chosen in StartAnalysis and reused for every heading and text segment; it is also copied to
   * AnalysisRenderingToolbox.font.
   */
  public String font;

  @Override
  public Object StartDocument(Object i_ParentContext, Object i_Context) {
    // Instancie un nouveau document PDF
    m_odcDocument = new Pdf();
    m_odcDocument.isBookmarked(true);
    m_odcDocument.setCompressionLevel(0); // Sans compression.
    return m_odcDocument;
  }

  @Override
  public void StartAnalysis(Object i_ParentContext, Analysis i_Analysis, Object i_OChapter) {

    m_analysis = i_Analysis;
    m_moRoot = m_analysis.getRoot();
    MegaCurrentEnvironment currentEnvironment = m_moRoot.currentEnvironment();

    // A page format set on the repository report object takes precedence; the user's Report paper
    // size option applies only when that format is null or empty.
    String strPF = null;
    if (m_analysis.isFromRepository()) {
      strPF = (String) m_analysis.getAnalysisObject().getProp("~gtRfAXw8LDn2[Page format]", "Internal"); // report
                                                                                                         // object
                                                                                                         // supercedes
                                                                                                         // user
                                                                                                         // preference
    }

    if (strPF == null || strPF.length() == 0) {
      strPF = currentEnvironment.getUserOption("Report", "Paper size");
    }

    // Sizes are in PDF points (1/72 inch). A4 portrait is the default and is kept for null,
    // one-character or unknown formats; Letter, for example, gives 612 x 792.
    float fW = 595f;
    float fH = 842f;
    if (strPF != null && strPF.length() > 1) {
      switch (strPF) {
      case "A3":
        fW = 842f;
        fH = 1190f;
        break;
      case "A4":
        fW = 595f;
        fH = 842f;
        break;
      case "A5":
        fW = 421f;
        fH = 595f;
        break;
      case "B5":
        fW = 501f;
        fH = 709f;
        break;
      case "Letter":
        fW = 612f;
        fH = 792f;
        break;
      case "Ledger":
        fW = 1224f;
        fH = 792f;
        break;
      case "Legal":
        fW = 612f;
        fH = 1008f;
        break;
      default:
        break;
      }
    }

    // Paper holds width and height, and margins hold left, right, top and bottom, all in
    // millimetres. Any value above -1 overrides the default, so a 210 mm width becomes 210 *
    // 2.8346, about 595.3 points.
    float[] paper = m_analysis.getPaper();
    float[] margins = m_analysis.getMargins();

    if (paper[0] > -1)
      fW = (float) (paper[0] * dMMToPoints);
    if (paper[1] > -1)
      fH = (float) (paper[1] * dMMToPoints);
    if (margins[0] > -1)
      m_odcDocument.getPageSetup().getMargin().setLeft((float) (margins[0] * dMMToPoints));
    if (margins[1] > -1)
      m_odcDocument.getPageSetup().getMargin().setRight((float) (margins[1] * dMMToPoints));
    if (margins[2] > -1)
      m_odcDocument.getPageSetup().getMargin().setTop((float) (margins[2] * dMMToPoints));
    if (margins[3] > -1)
      m_odcDocument.getPageSetup().getMargin().setBottom((float) (margins[3] * dMMToPoints));

    m_odcDocument.getPageSetup().setPageWidth(fW);
    m_odcDocument.getPageSetup().setPageHeight(fH);

    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    // The language's ISO 639 name builds the Locale. The environment is released right after this,
    // once it is no longer needed.
    Locale locale = new Locale((String) currentEnvironment.getCurrentLanguage().invokeFunction("getProp", new Object[] {"ISO639LANGNAME"}));
    currentEnvironment.release();

    // pick a font able to display the current language's name, stopping at the first preferred one
    String[] fonts = ge.getAvailableFontFamilyNames(locale);
    // Keeps the last family that can display the language's own name in that language, but stops
    // at the first of the three preferred families. If no family qualifies, font keeps its
    // previous value.
    for (String s : fonts) {
      Font f = Font.decode(s);
      if (f.canDisplayUpTo(locale.getDisplayLanguage(locale)) == -1) {
        font = s;
        if (font.equals("Times New Roman") || font.equals("Meiryo") || font.equals("Arial")) {
          /*
           * Times New Roman : europeen Meiryo : japonais, chinois Arial: finois
           */
          break;
        }
      }
    }
    AnalysisRenderingToolbox.font = font;
    m_odcDocument.getTextInfo().setFontName(font);
    m_odcDocument.getTextInfo().isUnicode(true);
    Licenses.setAsposePdfLicense(m_moRoot);

    if (m_analysis.hasTitle()) {
      Section osTitle = m_odcDocument.getSections().add();
      osTitle.isNewPage(true);
      // The heading level comes from the analysis level. Font size is 24 minus 4 per level,
      // floored at 12: level 0 gives 24, level 2 gives 16, and level 3 or deeper gives 12.
      Heading oHeading = new Heading(m_odcDocument, osTitle, m_analysis.getLevel());
      oHeading.getTextInfo().setFontName(font);
      oHeading.getTextInfo().isUnicode(true);
      Segment oSegment1 = new Segment(AnalysisRenderingToolbox.getHtmlForPdf(m_analysis.getEscapedTitle()));
      oSegment1.getTextInfo().setFontName(font);
      oSegment1.getTextInfo().isUnicode(true);
      oHeading.getSegments().add(oSegment1);
      oHeading.isInList(true);
      oHeading.getTextInfo().setFontSize(Math.max(24 - (4 * m_analysis.getLevel()), 12));
      oHeading.getTextInfo().isTrueTypeFontBold(true);
      oHeading.getTextInfo().setColor(new Color(54, 95, 145));

      // A non-breaking-space paragraph placed above the heading; the same Text object is added
      // again as the blank line after the table of contents.
      Text oTextB = new Text("&nbsp;");
      oTextB.isHtmlTagSupported(true);
      osTitle.getParagraphs().add(oTextB);

      osTitle.getParagraphs().add(oHeading);

      String strComment = AnalysisRenderingToolbox.getHtmlForPdf(m_analysis.getComment());
      // An empty comment is replaced by a non-breaking space, so the Text is never empty when its
      // first segment is styled.
      if (strComment.length() == 0) {
        strComment = "&nbsp;";
      }
      Text oText = new Text(strComment);
      oText.isHtmlTagSupported(true);
      oText.getSegments().get_Item(0).getTextInfo().setFontName(font);
      oText.getSegments().get_Item(0).getTextInfo().isUnicode(true);
      osTitle.getParagraphs().add(oText);

      // Slave analyses, whose chapters are merged into another report, get no table of contents.
      if (!m_analysis.isSlave()) {
        /* ====== Add the TOC */
        // Create ListSection object for Table of Contents
        boolean tocObject = true;
        // The table is shown by default; a repository report object can turn it off through its
        // property.
        if (m_analysis.isFromRepository()) {
          tocObject = (boolean) m_analysis.getAnalysisObject().getProp("~NtRfzNy8LbY4[Display table of contents]", "Internal");
        }
        if (tocObject) {
          // if the template object does not explicitly prevent it, display TOC
          ListSection tocListSection = new ListSection(m_odcDocument);
          tocListSection.isNewPage(true);
          tocListSection.setListType(0);
          FormatArray toclistFormatArr = tocListSection.getListFormatArray();
          // Twenty list levels, each indented 7 points more than the one above it: level 0 sits at
          // 0 points and level 3 at 21.
          toclistFormatArr.setLength(20);
          TextInfo pdfTextInfo = new TextInfo();
          pdfTextInfo.setFontSize(12);
          pdfTextInfo.isUnicode(true);
          pdfTextInfo.setFontName(font);
          for (int i = 0; i < 20; i++) {
            // increase list indent for each sublevel
            ListLevelFormat listLevelFormat = new ListLevelFormat();
            listLevelFormat.setLeftMargin(i * 7);
            listLevelFormat.setTabLeaderType(2);
            listLevelFormat.setTextInfo(pdfTextInfo);
            toclistFormatArr.set_Item(i, listLevelFormat);
          }
          m_odcDocument.getSections().add(tocListSection);

          // The section after the table starts on the same page as the table.
          Section mainSection = m_odcDocument.getSections().add();
          mainSection.isNewPage(false);
          mainSection.getParagraphs().add(oTextB); // blank line after TOC
        }
      }
    }
  }

  /**
   * Conversion from mm to points
   */
  private static double dMMToPoints = 2.834645669291339;

  @Override
  public void StartReport(ReportContent i_StructuredContent, Object i_AnalysisContext, MegaObject i_Chapter, Object i_OTopicInfo) {

    // Does nothing unless the analysis shows report titles.
    if (m_analysis.hasReportTitle()) {
      // The title falls back in order: the chapter relationship's Name (repository analyses only),
      // then the chapter's code template if it has at least two characters, then its _GUIName,
      // then its Short Name.
      String objectTitle = "";
      if (m_analysis.isFromRepository()) {
        MegaObject relation = i_Chapter.getRelationship();
        if (relation.exists()) {
          objectTitle = (String) relation.getProp("~hXFYOdOKsC00[Name]");
        }
      }
      if (objectTitle.length() < 1) {
        objectTitle = AnalysisRenderingToolbox.getCodeTemplate(i_StructuredContent.getCodeTemplateID(), i_Chapter.getRoot());
        if (objectTitle.length() < 2) {
          objectTitle = i_Chapter.getProp("~hXFYOdOKsC00[_GUIName]");
          if (objectTitle.length() == 0)
            objectTitle = i_Chapter.getProp("~Z20000000D60[Short Name]");
        }
      }

      // The numbering for the next level goes in front of the title, and the heading uses that
      // level too: at analysis level 1 the heading is level 2 at 16 points.
      String strChapterTitle = m_analysis.getNumbering(m_analysis.getLevel() + 1) + objectTitle;

      Section osTitle = m_odcDocument.getSections().add();
      if (m_analysis.isSlave()) { // don't necessary add pagebreaks between chapters if we're merging reports
        osTitle.isNewPage(false);
      }
      else {
        osTitle.isNewPage(true);
      }
      Heading oHeading = new Heading(m_odcDocument, osTitle, m_analysis.getLevel() + 1);
      oHeading.getTextInfo().setFontName(font);
      oHeading.getTextInfo().isUnicode(true);

      Segment oSegment1 = new Segment(AnalysisRenderingToolbox.getHtmlForPdf(strChapterTitle));
      oSegment1.getTextInfo().setFontName(font);
      oSegment1.getTextInfo().isUnicode(true);
      oHeading.getSegments().add(oSegment1);

      oHeading.isInList(true);
      oHeading.getTextInfo().setFontSize(Math.max(24 - (4 * (m_analysis.getLevel() + 1)), 12));
      oHeading.getTextInfo().isTrueTypeFontBold(true);
      oHeading.getTextInfo().setColor(new Color(54, 95, 145));
      osTitle.getParagraphs().add(oHeading);

      // The chapter comment and the link comment each become their own 12-point HTML paragraph,
      // with a non-breaking space used when one is empty.
      String strComment = AnalysisRenderingToolbox.getHtmlForPdf(AnalysisRenderingToolbox.getFormatedComment(i_Chapter, m_analysis.getMegaContext()));
      if (strComment.length() == 0) {
        strComment = "&nbsp;";
      }
      Text oText = new Text(strComment);
      oText.isHtmlTagSupported(true);
      oText.getTextInfo().setFontSize(12);
      oText.getSegments().get_Item(0).getTextInfo().setFontName(font);
      oText.getSegments().get_Item(0).getTextInfo().isUnicode(true);
      osTitle.getParagraphs().add(oText);

      String strLinkComment = AnalysisRenderingToolbox.getHtmlForPdf(AnalysisRenderingToolbox.getFormatedLinkCommentWithEdit(i_Chapter, m_analysis.getMegaContext(), "PDF"));
      if (strLinkComment.length() == 0) {
        strLinkComment = "&nbsp;";
      }
      Text oTextLC = new Text(strLinkComment);
      oTextLC.isHtmlTagSupported(true);
      oTextLC.getTextInfo().setFontSize(12);
      oTextLC.getSegments().get_Item(0).getTextInfo().setFontName(font);
      oTextLC.getSegments().get_Item(0).getTextInfo().isUnicode(true);
      osTitle.getParagraphs().add(oTextLC);
    }

  }

  @Override
  public void EndReport(ReportContent i_StructuredContent, Object i_AnalysisContext, Object i_OTopicInfo) {

  }

  @Override
  public void EndAnalysis(Object i_AnalysisContext, Object i_OTopicInfo) {
  }

  @Override
  public String EndDocument(Object i_ParentContext, Object i_OTopicInfo) {

    m_odcDocument.setProducer("HOPEX");

    m_odcDocument.setUnicode();

    // The output folder is also used below to tell which image files are temporary.
    String outFolder = AnalysisRenderingToolbox.getGenerationFolderWrite((MegaCOMObject) i_ParentContext, m_moRoot);
    if (m_analysis != null && m_analysis.isFromRepository()) {
      // check if page orientation was set
      String pageOrientation = (String) m_analysis.getAnalysisObject().getProp("~7TRXYzu9LnbG[Page orientation]", "Internal");
      // Only a one-character orientation is applied: "L" makes the document and every existing
      // section landscape, and any other character makes them portrait. Null or longer values
      // leave the orientation unchanged.
      if (pageOrientation != null && pageOrientation.length() == 1) {
        boolean landscape = pageOrientation.equals("L");
        m_odcDocument.isLandscape(landscape);
        z15 sections = m_odcDocument.getSections().iterator();
        while (((Iterator) sections).hasNext()) {
          ((Section) ((Iterator) sections).next()).isLandscape(landscape);
        }
      }
    }

    // A freshly generated ID, turned into a string, gives each saved file its own name inside the
    // output folder.
    String randName = m_moRoot.currentEnvironment().toolkit().getStringFromID(m_moRoot.currentEnvironment().toolkit().generateID());
    String destPDF = outFolder + randName + ".pdf";
    m_odcDocument.save(destPDF);
    System.gc();

    //clear images
    z15 sections = m_odcDocument.getSections().iterator();
    while (((Iterator) sections).hasNext()) {
      z15 paragraphs = ((Section) ((Iterator) sections).next()).getParagraphs().iterator();
      while (((Iterator) paragraphs).hasNext()) {
        Object par = ((Iterator) paragraphs).next();
        if (par instanceof Image) {
          String imagePath = ((Image) par).getImageInfo().getFile();
          if (imagePath.contains(outFolder)) {
            try {
              Files.deleteIfExists(Paths.get(imagePath));
            } catch (IOException e) {
              final ErrorLogFormater aMoErrLogFormater = new ErrorLogFormater();
              aMoErrLogFormater.openSession(m_moRoot);
              aMoErrLogFormater.addSessionInfo("Component", "Report Engine: PDFDocumentRenderer: EndDocument");
              aMoErrLogFormater.logMessage("Could not delete temp file '"+imagePath+"' : "+e.getMessage());
              aMoErrLogFormater.logError(e);
              aMoErrLogFormater.closeSession();
            }
          }
        }
      }
    }

    // All shared state is dropped here, so the instance must go through StartDocument and
    // StartAnalysis again before another document.
    m_moRoot=null;
    m_analysis=null;
    m_odcDocument = null;

    return destPDF;
  }


  /*
   * Variant of EndDocument returning the PDF as a byte array
   */
  public byte[] EndDocumentAsByte(Object i_ParentContext, Object i_OTopicInfo) {

    m_odcDocument.setProducer("HOPEX");
    m_odcDocument.setUnicode();

    // Saves into memory instead of a file. On an IOException the failure is logged and whatever
    // bytes were written, possibly none, are returned. Unlike EndDocument, this leaves the fields
    // set.
    ByteArrayOutputStream oStream = new ByteArrayOutputStream();
    try {
      m_odcDocument.save(oStream);

      //clear images
      String outFolder = AnalysisRenderingToolbox.getGenerationFolderWrite((MegaCOMObject) i_ParentContext, m_moRoot);
      z15 sections = m_odcDocument.getSections().iterator();
      while (((Iterator) sections).hasNext()) {
        z15 paragraphs = ((Section) ((Iterator) sections).next()).getParagraphs().iterator();
        while (((Iterator) paragraphs).hasNext()) {
          Object par = ((Iterator) paragraphs).next();
          if (par instanceof Image) {
            String imagePath = ((Image) par).getImageInfo().getFile();
            if (imagePath.contains(outFolder)) {
              File file = new File(imagePath);
              // File.delete reports failure by returning false, so only a message is logged here,
              // with no exception to record.
              if (!file.delete()) {
                final ErrorLogFormater aMoErrLogFormater = new ErrorLogFormater();
                aMoErrLogFormater.openSession(m_moRoot);
                aMoErrLogFormater.addSessionInfo("Component", "Report Engine: PDFDocumentRenderer: EndDocumentAsByte");
                aMoErrLogFormater.logMessage("Could not delete temp file: "+file.getAbsolutePath());
                aMoErrLogFormater.closeSession();
              }
            }
          }
        }
      }
    } catch (IOException e) {
      final ErrorLogFormater aMoErrLogFormater = new ErrorLogFormater();
      aMoErrLogFormater.openSession(m_moRoot);
      aMoErrLogFormater.addSessionInfo("Component", "Report Engine: PDFDocumentRenderer: EndDocumentAsByte");
      aMoErrLogFormater.logMessage("Could not save PDF to output stream.");
      aMoErrLogFormater.logError(e);
      aMoErrLogFormater.closeSession();
    }


    return oStream.toByteArray();

  }


  @Override
  public ViewRenderer getRenderer(String strViewRenderer, MegaRoot moRoot) {
    // Stores the root for later use by EndDocument, even when no renderer is found.
    m_moRoot = moRoot;
    try {
      MegaCollection andGraphicRepType = m_moRoot.getCollection("~Lw093IopB9A0[Type de representation graphique]", new Object[] {});
      MegaObject renderer = (MegaObject) andGraphicRepType.get(strViewRenderer);
      andGraphicRepType.release();
      // Returns null when the representation type doesn't exist, has no PDF implementation, or
      // can't be instantiated.
      if (renderer.exists()) {
        MegaCollection moImplementations = renderer.getCollection("~(w09qTopBLj0[Renderer]", new Object[] {});
        // The collection is 1-based. The first implementation whose Output Format is "P" wins, and
        // only the first of its implementing objects is used.
        for (int i = 1; i <= moImplementations.size(); i++) {
          MegaObject moImplementation = (MegaObject) moImplementations.get(i);
          if (((String) moImplementation.getProp("~ou09XIopB1I0[Output Format]", "Internal")).equals("P")) {

            MegaCollection adRenderers = moImplementation.getCollection("~su09pMopB1X0[implemented by]", new Object[] {});
            MegaObject loRenderer = (MegaObject) adRenderers.get(1);
            // The _ObjectFactory value is split at colons, and its second part is turned from
            // slash form to dot form, so "a:pkg/sub/Cls" gives "pkg.sub.Cls".
            String lstrFQCN = ((String) loRenderer.getProp("~wQjFw3qYoyA0[_ObjectFactory]")).split(":")[1].replace('/', '.');
            loRenderer.release();
            adRenderers.release();

            // The constructor comes through the shared cache, so each class is resolved by
            // reflection only once.
            return (ViewRenderer) AnalysisSingleton.getNamedClass(lstrFQCN).newInstance();
          }
        }
        return null;
      }
      return null;
    } catch (InstantiationException | IllegalAccessException | SecurityException | IllegalArgumentException | InvocationTargetException e) {
      return null;
    }
  }


}
