/*
 * Collects a report's datasets, keyed by integer index, and an ordered list of render items, then
 * turns them into an exported document or into XML. saveAs loads a document renderer for the
 * requested format by reflection and renders each item in list order with a renderer chosen by
 * item type. For PDF it also adds page footers, and it finishes the document on a separate thread
 * while updating a progress dialog. saveXMLanalysis puts the dataset XML and the item XML under
 * one root. Items come in through addView, addText and addMegaObject; datasets come in through
 * addDataset, which returns the key each dataset is stored under.
 */
package com.pribenia.modeling.analysis.content;

import aspose.pdf.HeaderFooter;
import aspose.pdf.Pdf;
import aspose.pdf.Section;

import com.aspose.pdf.internal.p350.z15;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.DocumentRenderer;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.documentrenderers.AnalysisSingleton;
import com.pribenia.modeling.analysis.documentrenderers.PDFDocumentRenderer;
import com.pribenia.modeling.analysis.reportgantt.ExtractionPathItem;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaProgressControl;
import com.pribenia.modeling.api.util.MegaSupervisionEvent;
import com.pribenia.modeling.api.util.MegaSupervisionEventType;
import com.pribenia.modeling.api.util.MegaSupervisionManager;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import com.pribenia.toolkit.liblic.Licenses;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonTypeInfo;

public class ReportContent
{
	private String codeTemplateID;
	/**
	 * Datasets by key; saveXMLdata passes each key to that dataset's getXML and skips keys whose
	 * stored value is null.
	 */
	private final Map<Integer, Dataset> datasets;
	/**
	 * Jackson writes each item as a two-element array of its type name from the list below and its
	 * fields, and uses that name to pick the subclass when reading back.
	 */
	@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.WRAPPER_ARRAY, property = "renderItems")
	@JsonSubTypes({@JsonSubTypes.Type(value = View.class, name = "View"), 
		@JsonSubTypes.Type(value = Value.class, name = "Value"),
	   	@JsonSubTypes.Type(value = Text.class, name = "Text"),
	   	@JsonSubTypes.Type(value = MegaObjectProperty.class, name = "MegaObjectProperty"),
	   	@JsonSubTypes.Type(value = Image.class, name = "Image"),
	   	@JsonSubTypes.Type(value = BlankItem.class, name = "BlankItem"),
	   	@JsonSubTypes.Type(value = ExtractionPathItem.class, name = "ExtractionPathItem")}) 
	private final ArrayList<Item> renderItems;
	/**
	 * Key from which addDataset(Dataset) starts probing for a free slot; only that overload
	 * advances it.
	 */
	private int iCurDataset = 0;
	private Double generationTime = null;
	/**
	 * Per-framework flags raised through setUsesFramework; both constructors preset keys 0, 1 and
	 * 2 to false.
	 */
	private Map<Integer, Boolean> bUsesFrameworks = null;
	private boolean isNotClickable = false;
	private boolean isWidget = false;

	private boolean m_bDebug = false;
	/**
	 * Opaque payload kept for callers through setReportData and getReportData; nothing else in
	 * this class reads it.
	 */
	private Object oReportData = null;

	/**
	 * Jackson builds the instance through this constructor and then fills fields, so
	 * codeTemplateID stays null until it is set.
	 */
	@JsonCreator
	public ReportContent()
	{
		this.datasets = new HashMap<Integer, Dataset>();
		this.renderItems = new ArrayList<Item>();
		// Flags 0 to 2 start as explicit false entries; getUsesFramework also reports false for
		// any other index.
		bUsesFrameworks = new HashMap<Integer, Boolean>();
		bUsesFrameworks.put(0, false);
		bUsesFrameworks.put(1, false);
		bUsesFrameworks.put(2, false);
	}
	
	public ReportContent(String codeTemplateID)
	{
		this.datasets = new HashMap<Integer, Dataset>();
		this.renderItems = new ArrayList<Item>();
		// Store the code (needed for the XML Save)
		this.codeTemplateID = codeTemplateID;
		bUsesFrameworks = new HashMap<Integer, Boolean>();
		bUsesFrameworks.put(0, false);
		bUsesFrameworks.put(1, false);
		bUsesFrameworks.put(2, false);
	}

	public void setDebug(boolean bDebug)
	{
		m_bDebug = bDebug;
	}

	/*
	 * ----------- generation -----------
	 */

	public String saveAs(String sFormat, MegaCOMObject macroContext, MegaRoot oRoot)
	{
		// The supervision event is created up front but only published at the end of a complete
		// run; the abort, interrupt and renderer-error returns skip publishing.
		MegaSupervisionManager sm = new MegaSupervisionManager(oRoot);
		MegaSupervisionEvent event = sm.EventCreate("ReportGenerate", MegaSupervisionEventType.USER_ACTION, 4);
		MegaProgressControl oProgressControl = new MegaProgressControl(oRoot); 
		oProgressControl.text(sFormat + " Export");
		oProgressControl.status("...");
		
		int iViewCount = this.getRenderItemCount();
		// The range leaves 20 steps past the items for the save phase: with 8 items the range is 0
		// to 28, the items move the gauge through 0..7 and the save phase starts at 13.
		oProgressControl.setRange(0, iViewCount + 20);
		oProgressControl.create();
		DocumentRenderer documentRenderer = null;
		try
		{
			java.lang.reflect.Constructor<?> c = null;
			// The class is found by name, so sFormat must match a renderer class prefix exactly:
			// "PDF" gives PDFDocumentRenderer. Any failure, including a class that cannot be found
			// or built, returns an error string instead of a document.
			c = AnalysisSingleton.getNamedClass("com.pribenia.modeling.analysis.documentrenderers." + sFormat + "DocumentRenderer");
			documentRenderer = (DocumentRenderer) c.newInstance();
		}
		catch (Exception e)
		{
			ErrorLogFormater eflog = new ErrorLogFormater();
			eflog.openSession(oRoot);
			eflog.addSessionInfo("Component", "(Java) Report Engine: ReportContent: saveAs");
			eflog.logMessage("Renderer for " + sFormat + " could not be instanciated.");
			eflog.closeSession();
			return "Fatal " + sFormat + " Generation Error";
		}
		// Everything after this writes into the object returned here, and its type decides whether
		// the PDF page setup below runs.
		Object doc = documentRenderer.StartDocument(macroContext, "");
		// Set the page size, if Pdf document
		if (doc instanceof Pdf)
		{
			MegaCurrentEnvironment megaEnvironment = oRoot.currentEnvironment();
			// A4 is the default and stays in effect when the user option is missing, a single
			// character long, or a name the switch does not list.
			float w = 595f;
			float h = 842f;
			String paper = megaEnvironment.getUserOption("Report","Paper size");
			if (null!=paper && paper.length() > 1)
			{
				switch (paper)
				{
				case "A3":
					w = 842f; h = 1190f; break;
				case "A4":
					w = 595f; h = 842f; break;
				case "A5":
					w = 421f; h = 595f; break;
				case "B5":
					w = 501f; h = 709f; break;
				case "Letter":
					w = 612f; h = 792f; break;
				case "Legal":
					w = 612f; h = 1008f; break;
				case "Ledger":
					w = 1224f; h = 792f; break;
				}
			}
			((Pdf) doc).getPageSetup().setPageWidth(w);
			((Pdf) doc).getPageSetup().setPageHeight(h);
			// Retrieve the language
			GraphicsEnvironment e = GraphicsEnvironment.getLocalGraphicsEnvironment();
			// The UI language's ISO 639 name builds a Locale that is used both to list font
			// families and to produce the sample text checked below.
			Locale megaLocale = new Locale((String)(megaEnvironment.getCurrentLanguage().invokeFunction("getProp",new Object[]{"ISO639LANGNAME"})));
			String[] fonts = e.getAvailableFontFamilyNames(megaLocale);
			
			// Every family that can draw the language's name in that language becomes the renderer
			// font, so the last such family wins unless one of the three preferred families is
			// reached, which stops the scan. For French the sample is "français", and a family
			// lacking "ç" is passed over. If none qualifies, the renderer keeps the font it
			// already had.
			for (String fontfamily : fonts) 
			{
				Font f = Font.decode(fontfamily);
				if (f.canDisplayUpTo(megaLocale.getDisplayLanguage(megaLocale))==-1) 
				{
					((PDFDocumentRenderer)documentRenderer).font = fontfamily;
					if (fontfamily.equals("Times New Roman") 
							|| fontfamily.equals("Meiryo") 
							|| fontfamily.equals("Arial")) 
					{
						break;
					}
				}
			}
			// The chosen family is also stored in the static toolbox field, so any code reading
			// that field gets the same family as the document text.
			AnalysisRenderingToolbox.font = ((PDFDocumentRenderer)documentRenderer).font;
			((Pdf) doc).getTextInfo().setFontName(((PDFDocumentRenderer)documentRenderer).font);
			((Pdf) doc).getTextInfo().isUnicode(true);
		}
		// Activate the Aspose license depending on the generated format
		if (sFormat.equals("PDF"))
			Licenses.setAsposePdfLicense(oRoot);
		if (sFormat.equals("XLS"))
			Licenses.setAsposeCellsLicense(oRoot);
		
		String tryRendererName = "";
		
		// The generation mode taken from the macro context decides the order in which each View
		// offers its renderers.
		short macroMode = AnalysisRenderingToolbox.getGenerationMode(macroContext);
		boolean render = false;
		// Names of renderers that succeeded, each followed by "|", for example "A|B|" for two
		// views; the result goes into the supervision event.
		StringBuffer renderers = new StringBuffer("");
		// Process the items one by one
		for (int n = 0; n < iViewCount; ++n)
		{
			oProgressControl.setGauge(n);
			oProgressControl.status(n+"/"+iViewCount);
			render = false;
			// Only View, Text and MegaObjectProperty items are rendered; items of any other type
			// only move the progress gauge.
			Item oRenderItem = this.getRenderItem(n);
			if (oRenderItem instanceof View)
			{
				View currentView = (View) oRenderItem;
				List<String> orderedList = currentView.getOrderedRenderers(macroMode);
				// Renderers are tried in order until one reports success, and names the document
				// renderer cannot supply (null) are passed over. Only the name that succeeds is
				// recorded.
				for (int i = 0; !render && i < orderedList.size(); i++)
				{
					tryRendererName = orderedList.get(i);
					ViewRenderer r = documentRenderer.getRenderer(tryRendererName, oRoot);
					if (r != null)
					{
						render = r.Generate(doc, this, oRenderItem, macroContext, "", oRoot);
						if (render)
							renderers.append(tryRendererName+"|");
						
					}
				}
				// Logged only when every renderer failed or none was available; the message names
				// the last one tried.
				if (!render)
				{
					ErrorLogFormater eflog = new ErrorLogFormater();
					eflog.openSession(oRoot);
					eflog.addSessionInfo("Component", "(Java) New Analysis Engine: ReportContent: getPDF");
					eflog.logMessage("No view renderer for PDF worked with this dataset. Last renderer type tried was: " + tryRendererName);
					eflog.closeSession();
				}
			}
			else
			if (oRenderItem instanceof Text)
			{
				ViewRenderer currentRenderer = null;
				Object objCurrentRenderer = null;
				tryRendererName = "Text";
				try
				{
					java.lang.reflect.Constructor<?> c = null;
					// The class name is built from item type and format, for example
					// TextPDFRenderer or TextXLSRenderer. When lookup returns null the item is
					// skipped without a log entry.
					c = AnalysisSingleton.getNamedClass("com.pribenia.modeling.analysis.renderers." + tryRendererName + sFormat + "Renderer");
					if (c == null) continue;
					objCurrentRenderer = c.newInstance();
					currentRenderer = (ViewRenderer) objCurrentRenderer;
					// A false result is logged, but the loop still goes on to the next item.
					if (!currentRenderer.Generate(doc, this, oRenderItem, macroContext, "", oRoot))
					{
						ErrorLogFormater eflog = new ErrorLogFormater();
						eflog.openSession(oRoot);
						eflog.addSessionInfo("Component", "(Java) New Analysis Engine: ReportContent: getPDF");
						eflog.logMessage("The Text renderer for PDF failed.");
						eflog.closeSession();
					}
				}
				catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
				{
					// No renderer for the Text object type
				}
			}
			else
			if (oRenderItem instanceof MegaObjectProperty)
			{
				ViewRenderer currentRenderer = null;
				Object objCurrentRenderer = null;
				tryRendererName = "MegaObjectProperty";
				try
				{
					java.lang.reflect.Constructor<?> c = null;
					// Same lookup as for Text, here giving names such as
					// MegaObjectPropertyPDFRenderer.
					c = AnalysisSingleton.getNamedClass("com.pribenia.modeling.analysis.renderers." + tryRendererName + sFormat + "Renderer");
					if (c == null) continue;
					objCurrentRenderer = c.newInstance();
					currentRenderer = (ViewRenderer) objCurrentRenderer;
					if (!currentRenderer.Generate(doc, this, oRenderItem, macroContext, "", oRoot))
					{
						ErrorLogFormater eflog = new ErrorLogFormater();
						eflog.openSession(oRoot);
						eflog.addSessionInfo("Component", "(Java) New Analysis Engine: ReportContent: getPDF");
						eflog.logMessage("The MegaObject renderer for PDF failed.");
						eflog.closeSession();
					}
				}
				catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
				{
					// No renderer for the MegaObject object type
				}
			}
		}
		if (sFormat.equals("PDF"))
		{
			HeaderFooter footer = new HeaderFooter();
			// One footer object is attached to the even and odd pages of every section, so the
			// page-number text added to it after the loop shows on all pages.
			z15 sections = ((Pdf) doc).getSections().iterator();
			while (((Iterator) sections).hasNext())
			{
                Section s = (Section) ((Iterator) sections).next();
                s.setEvenFooter(footer);
                s.setOddFooter(footer);
			}
			aspose.pdf.Text fText = new aspose.pdf.Text(footer, "$p");
			fText.getTextInfo().setAlignment(2);
            fText.getTextInfo().setFontName(((PDFDocumentRenderer)documentRenderer).font);
            fText.getTextInfo().isUnicode(true);
			footer.getParagraphs().add(fText);
		}
		oProgressControl.setGauge(iViewCount+5);
		oProgressControl.status(sFormat+"...");
		// An abort before the save phase destroys the dialog and returns an empty string, as the
		// later abort and interrupt paths also do.
		if (oProgressControl.isAborted())
		{
			oProgressControl.destroy();
			return "";
		}
		
		StringBuffer msbFile = new StringBuffer("");
		// EndDocument runs on a worker thread so this thread can keep the dialog updated and watch
		// for abort. The output arrives in msbFile, which is read only after the worker has ended.
		SaveThread sThread = new SaveThread(msbFile, documentRenderer, macroContext, oRoot);
		sThread.start();
		int count=0;
		int wait=10;
		StringBuffer waiting = new StringBuffer("");
		// Poll intervals double from 10 ms up to a 2500 ms cap: 10, 20, 40 and so on up to 1280,
		// then 2500 for every later poll, with one more dot added to the status text each time.
		while (sThread.isAlive())
		{
			if (oProgressControl.isAborted())
			{
				oProgressControl.destroy();
				return "";
			}
			oProgressControl.setGauge(iViewCount+5+count);
			oProgressControl.status(sFormat+waiting.toString());
			
			try
			{
				Thread.sleep(wait);
			}
			catch (InterruptedException e)
			{
				oProgressControl.destroy();
				return "";
			}
			count++;
			wait = Math.min(2500, wait*2);
			waiting.append(".");
		}
		oProgressControl.destroy();
        // The event payload is a fixed JSON string in which only the format and the renderer list
        // change from call to call.
        String massage = "{\"report\":\"\"," 
				+ "\"template\":\"\","
				+ "\"chapters\":\"\","
				+ "\"format\":\"" + sFormat + "\","
				+ "\"spentInMacro\":" + 0 + ","
				+ "\"isFromCache\":" + false + ","
				+ "\"renderers\":\"" + renderers.toString() + "\","
				+ "\"isFromListView\":true}";
		event.Set(massage);
		event.Publish();
		sm.EventDestroy(event);
		// Holds whatever EndDocument produced, or an empty string when it returned null or threw,
		// because the worker then appends nothing.
		return msbFile.toString();
	}
	
	@Deprecated
	public byte[] saveAsPDF(MegaCOMObject macroContext, MegaRoot oRoot)
	{
		// Same as the three-argument form with a header text of one space.
		return saveAsPDF(macroContext, oRoot, " ");
	}
	
	@Deprecated
	public byte[] saveAsPDF(MegaCOMObject macroContext, MegaRoot oRoot, String sHeaderText)
	{
		// Always PDF: the renderer is created directly, with no paper size, font scan, progress
		// dialog or supervision event, and the renderer's own font field is used throughout.
		PDFDocumentRenderer documentRenderer = new PDFDocumentRenderer();
		Pdf doc = (Pdf) documentRenderer.StartDocument(macroContext, "");
		
		Licenses.setAsposePdfLicense(oRoot);
		
		String tryRendererName = "";
		
		short macroMode = AnalysisRenderingToolbox.getGenerationMode(macroContext);
		
		// Process the items one by one
		for (int n = 0; n < this.getRenderItemCount(); ++n)
		{
			// Item dispatch follows saveAs, but renderer class names always end in PDFRenderer and
			// no list of succeeding renderers is kept.
			boolean render = false;
			Item oRenderItem = this.getRenderItem(n);
			if (oRenderItem instanceof View)
			{
				View currentView = (View) oRenderItem;
				List<String> orderedList = currentView.getOrderedRenderers(macroMode);
				for (int i = 0; !render && i < orderedList.size(); i++)
				{
					tryRendererName = orderedList.get(i);
					ViewRenderer r = documentRenderer.getRenderer(tryRendererName, oRoot);
					if (r != null)
						render = r.Generate(doc, this, oRenderItem, macroContext, "", oRoot);
				}
				if (!render)
				{
					ErrorLogFormater eflog = new ErrorLogFormater();
					eflog.openSession(oRoot);
					eflog.addSessionInfo("Component", "(Java) New Analysis Engine: ReportContent: getPDF");
					eflog.logMessage("No view renderer for PDF worked with this dataset. Last renderer type tried was: " + tryRendererName);
					eflog.closeSession();
				}
			}
			else
			if (oRenderItem instanceof Text)
			{
				ViewRenderer currentRenderer = null;
				Object objCurrentRenderer = null;
				tryRendererName = "Text";
				try
				{
					java.lang.reflect.Constructor<?> c = null;
					c = AnalysisSingleton.getNamedClass("com.pribenia.modeling.analysis.renderers." + tryRendererName + "PDFRenderer");
					objCurrentRenderer = c.newInstance();
					currentRenderer = (ViewRenderer) objCurrentRenderer;
					if (!currentRenderer.Generate(doc, this, oRenderItem, macroContext, "", oRoot))
					{
						ErrorLogFormater eflog = new ErrorLogFormater();
						eflog.openSession(oRoot);
						eflog.addSessionInfo("Component", "(Java) New Analysis Engine: ReportContent: getPDF");
						eflog.logMessage("The Text renderer for PDF failed.");
						eflog.closeSession();
					}
				}
				catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
				{
					// No renderer for the Text object type
				}
			}
			else
			if (oRenderItem instanceof MegaObjectProperty)
			{
				ViewRenderer currentRenderer = null;
				Object objCurrentRenderer = null;
				tryRendererName = "MegaObjectProperty";
				try
				{
					java.lang.reflect.Constructor<?> c = null;
					c = AnalysisSingleton.getNamedClass("com.pribenia.modeling.analysis.renderers." + tryRendererName + "PDFRenderer");
					objCurrentRenderer = c.newInstance();
					currentRenderer = (ViewRenderer) objCurrentRenderer;
					if (!currentRenderer.Generate(doc, this, oRenderItem, macroContext, "", oRoot))
					{
						ErrorLogFormater eflog = new ErrorLogFormater();
						eflog.openSession(oRoot);
						eflog.addSessionInfo("Component", "(Java) New Analysis Engine: ReportContent: getPDF");
						eflog.logMessage("The MegaObject renderer for PDF failed.");
						eflog.closeSession();
					}
				}
				catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
				{
					// No renderer for the MegaObject object type
				}
			}
		}
		// Besides the page-number footer, every section gets one shared header holding a
		// non-breaking-space line followed by sHeaderText.
		HeaderFooter footer = new HeaderFooter();
		HeaderFooter header = new HeaderFooter();
		z15 sections = doc.getSections().iterator();
		while (((Iterator) sections).hasNext())
		{
            Section s = (Section) ((Iterator) sections).next();
            s.setEvenFooter(footer);
            s.setOddFooter(footer);
            s.setEvenHeader(header);
            s.setOddHeader(header);
		}
		aspose.pdf.Text fText = new aspose.pdf.Text(footer, "$p");
		fText.getTextInfo().setAlignment(2);
		fText.getTextInfo().setFontName(documentRenderer.font);
		fText.getTextInfo().isUnicode(true);
		
		// Concatenating "" turns a null sHeaderText into the text "null".
		aspose.pdf.Text hText = new aspose.pdf.Text(header, sHeaderText+"");
		hText.getTextInfo().setFontName(documentRenderer.font);
		hText.getTextInfo().isUnicode(true);
		
		footer.getParagraphs().add(fText);
		
		aspose.pdf.Text hSep = new aspose.pdf.Text("&nbsp;");
        hSep.getTextInfo().setFontName(documentRenderer.font);
        hSep.getTextInfo().isUnicode(true);
		hSep.isHtmlTagSupported(true);
		header.getParagraphs().add(hSep);
        header.getParagraphs().add(hText);
		// The document is finished on the calling thread and returned as bytes, without the worker
		// thread that saveAs uses.
		return documentRenderer.EndDocumentAsByte(macroContext, "");
	}
	
	/**
	 * Finishes the document away from the saveAs thread, which polls isAlive and then reads
	 * msbFile. Seeing the thread end through isAlive makes the appended text visible to that
	 * caller.
	 */
	private class SaveThread extends Thread
	{
		StringBuffer msbFile;
		MegaCOMObject mmc;
		DocumentRenderer mdr;
		MegaRoot mRoot;
		
		public SaveThread(StringBuffer msbFile, DocumentRenderer mdr, MegaCOMObject mmc, MegaRoot mRoot)
		{
			super();
	        // Acts on the thread running this constructor, that is the thread inside saveAs.
	        Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
			this.msbFile = msbFile;
			this.mdr = mdr;
			this.mmc = mmc;
			this.mRoot = mRoot;
		}
		
		@Override
		public void run()
		{
			// The current environment is made the context of this worker thread before the
			// document is finished, and the handle is released right after that.
			MegaCurrentEnvironment megaEnvironment = mRoot.currentEnvironment();
			megaEnvironment.setAsContext();
			megaEnvironment.release();
			try
			{
				String strFile = mdr.EndDocument(mmc, "");
				if (strFile != null)
					msbFile.append(strFile);
			}
			catch (Exception e)
			{
				// A failure is logged with its exception and leaves msbFile empty.
				ErrorLogFormater eflog = new ErrorLogFormater();
				eflog.openSession(mRoot);
				eflog.addSessionInfo("Component", "Report Engine: ReportContent: SaveThread");
				eflog.logMessage("An error occured in saving thread:");
				eflog.logError(e);
				eflog.closeSession();
			}
		}
	}
	
	/*
	 * ----------- ViewGenerator methods -----------
	 */

	public void addView(View oView)
	{
		// We do not control XML with schema
		this.renderItems.add(oView);
	}

	/*
	 * ----------- XML -----------
	 */
	public String saveXMLanalysis()
	{
		// The dataset section comes before the report section inside the single analysis root.
		StringBuffer sb = new StringBuffer("<analysis>");
		sb.append(saveXMLdata());
		sb.append(saveXMLreport());
		sb.append("</analysis>");
		return sb.toString();
	}

	public String saveXMLreport()
	{
		// The template code becomes the title attribute, and each item then appends its own XML in
		// list order.
		StringBuffer sb = new StringBuffer("<report title=\"" + this.codeTemplateID + "\">");
		for (Item currSect : this.renderItems)
			sb.append(currSect.getXML());
		sb.append("</report>");
		return sb.toString();
	}

	public String saveXMLdata()
	{
		StringBuffer sb = new StringBuffer("<data>");
		// Datasets follow the map's iteration order, which for a HashMap need not match key order,
		// so the key is passed to each dataset's getXML.
		for (int indexDstrs : this.datasets.keySet())
		{
			Dataset currDtstr = this.datasets.get(indexDstrs);
			if (currDtstr != null)
				sb.append(currDtstr.getXML(indexDstrs));
		}
		sb.append("</data>");
		return sb.toString();
	}

	/*
	 * ----------- getters and setters -----------
	 */
	public String getCodeTemplateID()
	{
		return this.codeTemplateID;
	}

	public void setCodeTemplateID(String codeTemplateID)
	{
		this.codeTemplateID = codeTemplateID;
	}

	public void addText(Text oText)
	{
		this.renderItems.add(oText);
	}

	public void addMegaObject(MegaObjectProperty oMegaObject)
	{
		this.renderItems.add(oMegaObject);
	}

	// Stores the dataset at the first free index from the current one
	public int addDataset(Dataset oDataset)
	{
        // Probes upward from iCurDataset for a free key. Example: with keys 0, 1 and 3 taken and
        // iCurDataset 0, the dataset gets 2 and iCurDataset becomes 3; the next call finds 3 taken
        // and uses 4.
        int iIndex = this.iCurDataset;
        while (this.datasets.containsKey(iIndex)) ++iIndex;
        this.datasets.put(iIndex, oDataset);
        this.iCurDataset = iIndex+1;
		return iIndex;
	}
	
	/**
	 * Starts at the requested key and moves up past taken ones, returning the key used.
	 * iCurDataset is left as it is, so later automatic numbering probes past this key. Example:
	 * with 5 and 6 taken, a request for 5 returns 7.
	 */
	public int addDataset(Dataset oDataset, int iIndex)
	{
        while (this.datasets.containsKey(iIndex)) ++iIndex;
        this.datasets.put(iIndex, oDataset);
        return iIndex;
	}
	
	// Getter for the time spent generating the report
	public Double getGenerationTime()
	{
		return this.generationTime;
	}

	public void setGenerationTime(Double generationTime)
	{
		this.generationTime = generationTime;
	}

	public Dataset getDataset(int iIndex)
	{
		// Returns null for a key never stored.
		return this.datasets.get(iIndex);
	}
	
	@JsonIgnore
	public int getDatasetItemCount()
	{
		return this.datasets.size();
	}

	public Item getRenderItem(int iIndex)
	{
		// ArrayList.get throws IndexOutOfBoundsException for an index outside 0 to
		// getRenderItemCount() - 1.
		return this.renderItems.get(iIndex);
	}

	@JsonIgnore
	public int getRenderItemCount()
	{
		return this.renderItems.size();
	}

	public void setUsesFramework(int iFramework)
	{
		// Only sets flags to true; no method here clears one once it is set.
		if (bUsesFrameworks != null)
			bUsesFrameworks.put(iFramework, true);
	}

	public boolean getUsesFramework(int iFramework)
	{
		// Indexes never set, including any beyond the preset 0 to 2, read as false.
		if (bUsesFrameworks != null)
		{
			Boolean bUseFram = bUsesFrameworks.get(iFramework);
			if (bUseFram != null)
				return bUseFram.booleanValue();
		}
		return false;
	}

	public boolean isNotClickable()
	{
		return isNotClickable;
	}

	public void setNotClickable(boolean isNotClickable)
	{
		this.isNotClickable = isNotClickable;
	}
	
	/**
	 * Both accessors use the JSON name isWidget, so Jackson reads and writes the same key.
	 */
	@JsonProperty("isWidget")
	public void setIsWidget(boolean isWidget)
	{
		this.isWidget = isWidget;
	}

	@JsonProperty("isWidget")
	public boolean getIsWidget()
	{
		return this.isWidget;
	}

	public void setReportData(Object oReportData)
	{
		this.oReportData = oReportData;
	}

	public Object getReportData()
	{
		return this.oReportData;
	}
}
