/*
 * Gathers shared constants and static helpers for analysis reports: short codes for deliverable
 * kinds, fixed string identifiers for report kinds, a pass-through for code templates, and an XML
 * loader. The loader feeds a report XML string through a SAX parser into an
 * XmlReportContentHandler and returns the ReportContent that handler built. No state is kept
 * between calls, so each helper depends only on its arguments.
 */
package com.pribenia.modeling.analysis;

import com.pribenia.modeling.api.MegaRoot;

public class AnalysisReportToolbox {
    /**
     * Negative, so it can't collide with any other deliverable code here, all of which are zero or
     * positive.
     */
    public static final     short cNotSpecifiedDeliverable = -1;
    public static final     short cHtmlDeliverable = 0;
    /** @deprecated  Use AnalysisReportToolbox.cAdvisorDeliverable instead. */
    @Deprecated
    public static final     short cDynamicHtmlDeliverable = 1;
    /**
     * Shares the value 1 with the deprecated cDynamicHtmlDeliverable, so comparing against either
     * constant matches the same deliverables.
     */
    public static final     short cAdvisorDeliverable = 1;
    public static final     short cRtfDeliverable = 2;
    public static final     short cPropertyPageDeliverable = 3;
    public static final     short cAnywhereDeliverable = 4;
    public static final     short cStartingPageDeliverable = 3000;

    // Charts
    public static final String rAreaChart = "~9Cgd5)PqBX40[areachart]";
    public static final String rBarChart = "~)Cgd65QqBjF0[barchart]";
    public static final String rBubbleChart = "~cDgdSDQqBXW0[bubblechart]";
    
    public static final String rDiagrams = "~EFgd7GQqBHi0[diagrams]";
    public static final String rDynamicGantt = "~BCgdoRQqBv02[dynamicgantt]";
    public static final String rHTMLGantt = "~(7MbPUfbLHNU[HTMLgantt]";
    public static final String rGanttChart = "~6DgdqHQqBvy0[ganttchart]";
    public static final String rIllustratingDiagrams = "~8EgdxGQqBbq0[illustratingdiagrams]";
    public static final String rLineChart = "~vFgdPIQqBj51[linechart]";
    public static final String rList = "~YEgdzIQqB1E1[list]";
    public static final String rPieChart = "~pEgd7LQqBLM1[piechart]";
    public static final String rRadarChart = "~xDgdAMQqBfU1[radarchart]";
    public static final String rTable = "~WCgdfMQqBzc1[table]";
    public static final String rTree = "~IFgdENQqBnl1[tree]";
    public static final String rVerticalTextTable = "~1FgdsOQqB5u1[verticaltexttable]";
    public static final String rTableOfContents = "~Ch4WLE8fCXl0[toc]";
    public static final String rAnalysis = "~eh4WBG8fCnv0[analysis]";
    public static final String rExchangeBalance = "~HstyzmMmDbJC[exchangebalance]";
    public static final String rTab = "~nheZk(ugFLNB[tab]";
    public static final String rGauge = "~ZNVQgkMEIvx9[gauge]";
    public static final String rDendrogram = "~FsQuNJUXOXHK[dendrogram]";
    public static final String rWordcloud = "~olz5ZXHtOLnE[wordcloud]";
    public static final String rGeo = "~kywDaY31QjvS[geo]";
    public static final String rGraphChartEXTJSRenderer = "~AO7C4ApvQPnL[graphchart]";
    public static final String rBoxInBox = "~b0w37X1PSjER[boxinbox]";


    /**
     * Passes both arguments through unchanged; any lookup or null handling is done by
     * AnalysisRenderingToolbox.
     */
    public static String getCodeTemplate(java.lang.String szViewCategoryQualifier, com.pribenia.modeling.api.MegaRoot megaRoot) {
            return AnalysisRenderingToolbox.getCodeTemplate(szViewCategoryQualifier, megaRoot);

    }

    
    /**
     * Exceptions do not escape. On any failure, including a null or malformed XML string or a
     * factory that rejects one of the features below, the error is logged and a ReportContent
     * built from an empty string is returned instead of null.
     */
    public static com.pribenia.modeling.analysis.content.ReportContent loadReportContentFromXML(String szReportXML, MegaRoot megaRoot){
    	try{    		    			
			// A new handler per call means content from one import never mixes with another.
			XmlReportContentHandler rh = new XmlReportContentHandler();
	    	javax.xml.parsers.SAXParserFactory factoryImp = javax.xml.parsers.SAXParserFactory.newInstance();
	    	// Do not resolve external entities from the imported XML
	    	factoryImp.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    	factoryImp.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    	// This feature name is Apache-specific; a factory that doesn't recognise it throws
	    	// here, which lands in the catch and yields empty content.
	    	factoryImp.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    	javax.xml.parsers.SAXParser parserImport = factoryImp.newSAXParser();
	    	// Parsing is synchronous, so the handler has seen the whole document before
	    	// getReportContent is read.
	    	parserImport.parse(new org.xml.sax.InputSource(new java.io.StringReader(szReportXML)),rh);
	    	return rh.getReportContent();
    	}
    	catch(Exception objErim)
		{
		    com.pribenia.toolkit.errmngt.ErrorLogFormater objElf= new com.pribenia.toolkit.errmngt.ErrorLogFormater();
		    // The session must be opened before info and messages are added, and closed last; each
		    // failure opens its own session.
		    objElf.openSession(megaRoot);
		    objElf.addSessionInfo("Component","(Java) New Analysis Engine: AnalysisReportToolbox: loadReportContentFromXML");		    
		    objElf.logMessage("Failed to build ReportContent from XML import:");
		    objElf.logMessage(objErim.toString());
		    objElf.logError(objErim);
		    objElf.closeSession();
		}
		// Reached only after an exception, since the try block returns on success.
		return new com.pribenia.modeling.analysis.content.ReportContent("");
    }
}
