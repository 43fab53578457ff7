package com.pribenia.modeling.analysis.renderers;

import ChartDirector.BoxWhiskerLayer;
import ChartDirector.Chart;
import ChartDirector.LegendBox;
import ChartDirector.ScatterLayer;
import ChartDirector.XYChart;

import aspose.pdf.Image;
import aspose.pdf.Pdf;
import aspose.pdf.Section;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Renders a Gantt chart view as images added to a PDF document, one image per page of rows.
 */
public class HTMLGanttPDFRenderer implements ViewRenderer {
    public enum Stereotype {
        Preparation, Production, Retirement, NoStereotype
    }

    /**
     * Lines per page image. This must stay above zero, or buildChart consumes no row and Generate
     * never leaves its loop.
     */
    static int iNumOfLinesForEachPage = 35;

    public boolean Generate(Object oWorkDocument, ReportContent oReportContent, Item oStartingPoint,
                            MegaCOMObject oClearboxObject, Object oMSWORDApp, MegaRoot oRoot) {

        // START GANTT INITIALIZATION
        if (oStartingPoint instanceof View) {

            Dataset oDataset = oReportContent.getDataset(((View) oStartingPoint).getDatasetId());

            // Avoid multiple dimension: it would make the processing really intricate
            if (oDataset.getDimensionCount() == 1) {
                Dimension oDim0 = oDataset.getDimension(0);
                int iNbLine0 = oDim0.getItemCount();

                // A single-element array, so buildChart can hand back the advanced cursor.
                int[] iCursorPosition = new int[1];
                iCursorPosition[0] = 0;

                // Quit when the next line to write is out of a line. In this case, we have done all the lines
                while (iCursorPosition[0] < iNbLine0) {
                    String sImagePath = buildChart(oDataset, oStartingPoint, oClearboxObject, oRoot,
                            iCursorPosition, iNumOfLinesForEachPage);

                    // The image file is removed when the JVM exits
                    File oTempFile = new File(sImagePath);
                    oTempFile.deleteOnExit();

                    // The section does not force a page break, so successive chart images can
                    // share a page.
                    Section oSection = ((Pdf) oWorkDocument).getSections().add();
                    oSection.isNewPage(false);
                    Image oImage = new Image(oSection);
                    // The code template title wins; the dataset title item is used only when the
                    // template is null or empty.
                    String sTitle = AnalysisRenderingToolbox.getCodeTemplate(oDataset.getCodeTemplateID(), oRoot);
                    if (sTitle == null || sTitle.length() == 0)
                        sTitle = AnalysisRenderingToolbox.getItemText(oDataset.getTitleItem(), oRoot);
                    oImage.getImageInfo().setTitle(sTitle);
                    oImage.getImageInfo().setFixWidth((float) 400);
                    oSection.getParagraphs().add(oImage);
                    oImage.getImageInfo().setFile(oTempFile.getAbsolutePath());
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    // Create a bar chart instance
    public static String buildChart(Dataset oDataset, Item oStartingPoint, MegaCOMObject oMegaObject,
                                    MegaRoot oRoot, int[] iCursorPosition, int iMaxNumOfElementsToDisplay) {

        Dimension oDim0 = oDataset.getDimension(0);
        int iNbLine0 = oDim0.getItemCount();
        int iChartDefaultWidth = 640;
        // The width replaces the 640 px default only when it has at least two characters, and it
        // must parse as an integer.
        String sParam = ((View) oStartingPoint).getParameterForRenderer("width", "~(7MbPUfbLHNU[HTMLgantt]");
        if (sParam != null && sParam.length() > 1)
            iChartDefaultWidth = Integer.parseInt(sParam);

        Date beginDate = null;
        Date endDate = null;
        CDBarSet aCDBarSet = new CDBarSet();
        CDMilestoneSet aCDMilestoneSet = new CDMilestoneSet();
        // Resource ID to line kind. Its size is the number of lines on this page, and new keys
        // drive the page line count.
        java.util.HashMap rowsIndex = new java.util.HashMap();
        String sChartStyle = "";
        sParam = ((View) oStartingPoint).getParameterForRenderer("style", "~(7MbPUfbLHNU[HTMLgantt]");
        if (sParam != null && sParam.length() > 0)
            sChartStyle = sParam;

        int iThisIterationTotalLines = 0;
        int iThisIterationTotalItems = 0;
        boolean theItemContentInANewPage = false;

        // Each pass takes one dataset row. The page stops once it holds iMaxNumOfElementsToDisplay
        // distinct resource lines, unless theItemContentInANewPage was set at the end of the
        // previous pass; that lets one more row in because it lands on a line already on this
        // page.
        for (int i = iCursorPosition[0]; (iThisIterationTotalLines < iMaxNumOfElementsToDisplay || theItemContentInANewPage) && i < iNbLine0; i++) {
            theItemContentInANewPage = false;
            iThisIterationTotalItems++;
            MegaObjectProperty cro = (MegaObjectProperty) oDim0.getItem(i);
            // The dataset key is the 1-based row and column 1. The int sum is done before
            // concatenation, so i = 4 gives "5,1".
            Item oValue0element = oDataset.getItem(i + 1 + "," + 1);
            String sParam2;
            // Empty-row and one-row types still count as consumed items, but they add no bar, no
            // milestone and no line.
            if (cro.getItemRenderer().getParameter("type").equals(HTMLGanttHTMLRenderer.Type.Period.toString())) {
                String sPeriodLabel = ""; // Short name of period
                String sResourceLabel = "";
                MegaObject oMegaObject2 = oRoot.getObjectFromID(cro.getObject());
                String sResourceID = oMegaObject2.getProp("~H20000000550[_HexaIdAbs]");
                sParam = cro.getItemRenderer().getParameter("id");
                if (sParam != null && sParam.length() > 0)
                    sResourceID = sParam;
                sPeriodLabel = oMegaObject2.getProp("~Z20000000D60[Short Name]");
                sParam = cro.getItemRenderer().getParameter("name");
                if (sParam != null && sParam.length() > 0) {
                    sPeriodLabel = sParam;
                }
                sResourceLabel = sPeriodLabel;
                sParam2 = cro.getItemRenderer().getParameter("parent");
                // With a parent, the bar is keyed by the parent ID and labelled with the parent's
                // name, so all periods of one parent share a line. If no row carries that ID, the
                // label is "".
                if (sParam2 != null && sParam2.length() > 0 && !sParam2.equals("")) {
                    sResourceID = sParam2;
                    // Get name of parent resource to display it on parenting row
                    sResourceLabel = getParentResourceName(oRoot, sResourceID, oDim0, iNbLine0);
                }
                // The value records the line kind: true for a period, false for a milestone.
                // createBars counts the false entries as milestone rows. The first kind seen for
                // an ID is kept.
                if (rowsIndex.get(sResourceID) == null) {
                    rowsIndex.put(sResourceID, true);
                    iThisIterationTotalLines++;
                }
                Date theItemBeginDate = null;
                Date theItemEndDate = null;
                if (oValue0element instanceof Value) {
                    // The value is a Date[] with the begin date at index 0 and the end date at
                    // index 1. A null end date is skipped when widening the date range.
                    Date[] dates = (Date[]) ((Value) oValue0element).getValue();
                    theItemBeginDate = dates[0];
                    theItemEndDate = dates[1];
                    if (beginDate == null || theItemBeginDate.before(beginDate))
                        beginDate = theItemBeginDate;
                    if (theItemEndDate != null && (endDate == null || endDate.before(theItemEndDate)))
                        endDate = theItemEndDate;
                }
                String sColor = "";
                sParam = cro.getItemRenderer().getParameter("color");
                if (sParam != null && sParam.length() > 0 && !sParam.equals(""))
                    sColor = sParam;
                sColor = sColor.replaceAll("#", "");

                if (sColor.equals("") && !sChartStyle.equals("")) {
                    sParam2 = cro.getItemRenderer().getParameter("style");
                    if (sParam2 != null && sParam2.length() > 0) {
                        // Periods read "background" while milestones read "background-color".
                        // findColorInStyle matches the property followed by ":", so "background"
                        // does not find "background-color".
                        sColor = findColorInStyle(sParam2, sChartStyle, "background");
                        sColor.replaceAll("#", "");

                    }
                }
                if (sColor.equals(""))
                    sColor = "5ae65a";  // default green color
                // Left-pads to six hex digits. For example, "ff" becomes "0000ff".
                while (sColor.length() < 6) // count format of the string
                    sColor = "0" + sColor;

                // The value is parsed as a long and then narrowed, so eight-digit values still
                // parse. For example, "5ae65a" becomes 0x5ae65a. A non-hex value throws
                // NumberFormatException.
                int theColor = (int) Long.parseLong(sColor, 16);
                aCDBarSet.addBar(new CDBar(sResourceID, sResourceLabel, sPeriodLabel, theItemBeginDate, theItemEndDate, theColor));
            } else if (cro.getItemRenderer().getParameter("type").equals(HTMLGanttHTMLRenderer.Type.Milestone.toString())) {
                String sEventLabel = "";
                String sResourceLabel = "";
                MegaObject oMegaObject2 = oRoot.getObjectFromID(cro.getObject());
                String sResourceID = oMegaObject2.getProp("~H20000000550[_HexaIdAbs]");
                sParam = cro.getItemRenderer().getParameter("id");
                if (sParam != null && sParam.length() > 0)
                    sResourceID = sParam;
                sEventLabel = oMegaObject2.getProp("~Z20000000D60[Short Name]");
                sParam = cro.getItemRenderer().getParameter("name");
                if (sParam != null && sParam.length() > 0)
                    sEventLabel = sParam;
                sResourceLabel = cro.getItemRenderer().getParameter("textingrid");
                if (sResourceLabel != null && sResourceLabel.length() > 0) {

                } else
                    sResourceLabel = sEventLabel;

                if (rowsIndex.get(sResourceID) == null) {
                    rowsIndex.put(sResourceID, false);
                    iThisIterationTotalLines++;
                }

                Date theItemDate = null;
                if (oValue0element instanceof Value) {
                    theItemDate = ((Date[]) ((Value) oValue0element).getValue())[0];
                    if (beginDate == null || theItemDate.before(beginDate))
                        beginDate = theItemDate;
                    if (endDate == null || endDate.before(theItemDate))
                        endDate = theItemDate;
                }

                String sColor = "";
                // ChartDirector block markup caps the milestone label at 80 px and truncates
                // anything longer.
                sEventLabel = "<*block,maxwidth=80,truncate=1*>" + sEventLabel + "<*/*>";
                if (sResourceLabel.equals(""))
                    sResourceLabel = "<*block,maxwidth=140*>" + oRoot.currentEnvironment().resources().codeTemplate("~Hm5Kpw649jE0[Milestones]", "") + "     <*/*>";
                else
                    sResourceLabel = "<*block,maxwidth=140*>" + sResourceLabel + "     <*/*>";
                sColor = "";
                sParam = cro.getItemRenderer().getParameter("color");
                if (sParam != null && sParam.length() > 0 && !sParam.equals(""))
                    sColor = sParam;
                sColor = sColor.replaceAll("#", "");

                if (sColor.equals("") && !sChartStyle.equals("")) {
                    sParam2 = cro.getItemRenderer().getParameter("style");
                    if (sParam2 != null && sParam2.length() > 0) {
                        sColor = findColorInStyle(sParam2, sChartStyle, "background-color");
                        sColor.replaceAll("#", "");
                    }
                }
                if (sColor.equals(""))
                    sColor = "5883AD";  // default blue color
                while (sColor.length() < 6)// count format of the string
                    sColor = "0" + sColor;

                int theColor = (int) Long.parseLong(sColor, 16);
                aCDMilestoneSet.addMilestone(new CDMilestone(sResourceID, sResourceLabel, sEventLabel, theItemDate, theColor));
            } else if (cro.getItemRenderer().getParameter("type").equals(HTMLGanttHTMLRenderer.Type.EmptyRow.toString())) {

            } else if (cro.getItemRenderer().getParameter("type").equals(HTMLGanttHTMLRenderer.Type.OneRowForAllPeriods.toString())) {

            } else if (cro.getItemRenderer().getParameter("type").equals(HTMLGanttHTMLRenderer.Type.OneRowForAllMilestones.toString())) {

            } else if (cro.getItemRenderer().getParameter("type").equals(HTMLGanttHTMLRenderer.Type.OneRowForAllElements.toString())) {

            }

            /* Check if it is time to switch to a new page */
            if (iThisIterationTotalLines == iMaxNumOfElementsToDisplay && i + 1 < iNbLine0) {
                // This is reached only when the current row has just filled the page and another
                // row follows. The next row's resource ID is resolved as in the main loop: object
                // ID, then the "id" parameter, then "parent". Row types other than Period and
                // Milestone never set the flag.
                MegaObjectProperty crdummy = (MegaObjectProperty) oDim0.getItem(i + 1);
                MegaObject oMegaObject2;
                if (crdummy.getItemRenderer().getParameter("type").equals(HTMLGanttHTMLRenderer.Type.Period.toString()) ||
                        crdummy.getItemRenderer().getParameter("type").equals(HTMLGanttHTMLRenderer.Type.Milestone.toString())) {
                    String sResourceID = "";
                    oMegaObject2 = oRoot.getObjectFromID(crdummy.getObject());
                    sResourceID = oMegaObject2.getProp("~H20000000550[_HexaIdAbs]");
                    sParam = crdummy.getItemRenderer().getParameter("id");
                    if (sParam != null && sParam.length() > 0)
                        sResourceID = sParam;
                    sParam2 = crdummy.getItemRenderer().getParameter("parent");
                    if (sParam2 != null && sParam2.length() > 0 && !sParam2.equals("")) {
                        sResourceID = sParam2;
                    }
                    // The next row belongs to a resource already on this page: keep it on this page
                    if (rowsIndex.get(sResourceID) != null)
                        theItemContentInANewPage = true;
                }
            }
        }

        XYChart colChart = createBars(oRoot, oStartingPoint, aCDBarSet, aCDMilestoneSet, rowsIndex, beginDate, endDate, sChartStyle, iChartDefaultWidth);
        // A freshly generated ID names each image, so page images never overwrite each other.
        String sImageFileName = oRoot.currentEnvironment().toolkit().getStringFromID(oRoot.currentEnvironment().toolkit().generateID()) + ".png";

        // Written under the write folder; Generate opens the read-folder path returned below.
        colChart.makeChart(AnalysisRenderingToolbox.getGenerationFolderWrite(oMegaObject, oRoot) + sImageFileName);
        // The cursor moves by dataset rows consumed, not by chart lines, since several rows can
        // share one line through a common ID or parent. For example, 40 rows folded into 35 lines
        // advance the cursor by 40.
        iCursorPosition[0] = iCursorPosition[0] + iThisIterationTotalItems; // at next line
        return AnalysisRenderingToolbox.getGenerationFolderRead(oMegaObject, oRoot, sImageFileName);
    }

    /*
    * Read style sheet to find the value of the property associated to selector
    * Ex of styleSheet: font-size=12px, font-name, ...
    * Selector is the list of label/value date/skill/resource (one of them is always present and only one)
    * Property is the style parameter, typically color
    */
    private static String findColorInStyle(String sSelector, String sStyleSheet, String sProperty) {
        String sPropertyValue = "";
        // Spaces are removed first, so "date {" matches "date{". The selector is found by
        // substring, so "xdate{" also matches "date".
        String sTmpStyleSheet = sStyleSheet.replaceAll(" ", "");
        Integer pos0 = sTmpStyleSheet.indexOf(sSelector + "{");
        Integer pos1 = sTmpStyleSheet.indexOf("}", pos0);
        if (pos0 != -1 && pos1 != -1) {
            String sStyle = sTmpStyleSheet.substring(pos0, pos1);
            // For example, "date{background-color:#ff0000;}" with "background-color" yields
            // "ff0000". A property with no ";" after it inside the rule yields "".
            Integer pos2 = sStyle.indexOf(sProperty + ":");
            Integer pos3 = sStyle.indexOf(";", pos2);
            if (pos2 != -1 && pos3 != -1) {
                sPropertyValue = sStyle.substring(pos2, pos3);
                sPropertyValue = sPropertyValue.replaceAll(sProperty + ":", "");
                sPropertyValue = sPropertyValue.replaceAll(";", "");
                sPropertyValue = sPropertyValue.replaceAll("#", "");
                // Only six characters are kept, and any longer value is cut.
                if (sPropertyValue.length() > 6)
                    sPropertyValue = sPropertyValue.substring(0, 6);
            }
        }
        return sPropertyValue;
    }

    /*
    * Get the name of the parent resource for the row where an element is attached, not considering the id of the resource itself
    * It works in 2 steps: get id of parent resource for the current row, get name of resource whose id is equal to parent.
    *
    */
    private static String getParentResourceName(MegaRoot oRoot, String sParentID, Dimension oRowDimension, int iNbLine0) {
        String sResourceName = "";
        // Scans every row of the dimension, not just the current page. The first row whose ID
        // matches wins.
        for (int i = 0; i < iNbLine0; i++) {
            MegaObjectProperty cro = (MegaObjectProperty) oRowDimension.getItem(i);
            Item oValueElement = null;
            String sId = "";
            String sName = "";
            String sParam;
            // Rows without an object rely only on their "id" and "name" parameters.
            if (!cro.getObject().equals("")) {
                MegaObject oMegaObject = oRoot.getObjectFromID(cro.getObject());
                sId = oMegaObject.getProp("~H20000000550[_HexaIdAbs]");
                sName = oMegaObject.getProp("~Z20000000D60[Short Name]");
            }
            sParam = cro.getItemRenderer().getParameter("id");
            if (sParam != null && sParam.length() > 0)
                sId = sParam;

            if (sId.equals(sParentID)) {
                sParam = cro.getItemRenderer().getParameter("name");
                if (sParam != null && sParam.length() > 0)
                    sName = sParam;
                sResourceName = sName;
                break;
            }
        }
        return sResourceName;
    }

    /*
    * Count all the resources in a list (hashmap<ResourceLabel, Vector<Vector<Periods>>> but take into account that the number of periods varies
    * with a resource. That's why we have to write a loop on all the resources.
    */
    private static int getResourcesNumber(LinkedHashMap<String, ArrayList<ArrayList<CDBar>>> oSortedElements) {
        // Counts groups, one per chart row, so a resource with overlapping periods is counted more
        // than once.
        int iResult = 0;
        for (Map.Entry org : oSortedElements.entrySet()) {
            String key = (String) org.getKey();
            iResult = iResult + oSortedElements.get(key).size();
        }
        return iResult;
    }

    /*
    * Count all the periods in a list (hashmap<ResourceLabel, Vector<Vector<Periods>>> but take into account that the number of periods varies
    * with a resource. That's why we have to write a double loop on the first dimension (resources) and the second dimention (periods)
    */
    private static int getPeriodsNumber(LinkedHashMap<String, ArrayList<ArrayList<CDBar>>> oSortedElements) {
        // The total number of bars across all groups, which sizes the per-bar arrays.
        int iResult = 0;
        for (Map.Entry org : oSortedElements.entrySet()) {
            String key = (String) org.getKey();
            for (ArrayList<CDBar> ogr : oSortedElements.get(key))
                iResult = iResult + ogr.size();
        }
        return iResult;
    }

    /*
    * Gather periods in a hashmap per resource. Second dimension is another vector of period, in allmost every case the resource
    * has only one element, in this case the vector dimension does not have any interest, except for resources whose periods overlap
    */
    private static LinkedHashMap<String, ArrayList<ArrayList<CDBar>>> getSortedElements(CDBarSet aCDBarSet) {
        LinkedHashMap<String, ArrayList<ArrayList<CDBar>>> oSortedElements = new LinkedHashMap<String, ArrayList<ArrayList<CDBar>>>();
        Iterator i = aCDBarSet.getPeriodList().iterator();
        /* Dummy previous element, so that the first loop needs no special code. */
        CDBar oPreviousElement = new CDBar("", "", "", null, null, 0);
        CDBar oCurrentElement;
        while (i.hasNext()) {
            oCurrentElement = (CDBar) i.next();
            // This relies on addBar's order (label, then start date), so bars with the same label
            // arrive together. A bar that starts before the previous bar ends opens a new group,
            // which becomes its own chart row; otherwise the bar joins the last group. For
            // example, A 1-5, A 3-8, A 9-10 gives [1-5] and [3-8, 9-10]. Only the directly
            // preceding bar is compared.
            if (oCurrentElement.m_sResourceLabel.equals(oPreviousElement.m_sResourceLabel)) {
                if (oCurrentElement.m_dStartDate != null && oPreviousElement.m_dEndDate != null
                        && oCurrentElement.m_dStartDate.before(oPreviousElement.m_dEndDate)) {
                    ArrayList<CDBar> oEventArray = new ArrayList<CDBar>();
                    oEventArray.add(oCurrentElement);
                    oSortedElements.get(oCurrentElement.m_sResourceLabel).add(oEventArray);
                } else
                    oSortedElements.get(oCurrentElement.m_sResourceLabel).get(oSortedElements.get(oCurrentElement.m_sResourceLabel).size() - 1).add(oCurrentElement);
            } else {
                ArrayList<CDBar> oEventArray = new ArrayList<CDBar>();
                oEventArray.add(oCurrentElement);
                ArrayList<ArrayList<CDBar>> oEventArrayArray = new ArrayList<ArrayList<CDBar>>();
                oEventArrayArray.add(oEventArray);
                oSortedElements.put(oCurrentElement.m_sResourceLabel, oEventArrayArray);
            }
            oPreviousElement = oCurrentElement;
        }
        return oSortedElements;
    }

    public static XYChart createBars(MegaRoot oRoot, Item oStartingPoint, CDBarSet aCDBarSet, CDMilestoneSet aCDMilestoneSet, HashMap<String, Boolean> rowsIndex, Date beginDate, Date endDate, String sChartStyle, int iChartDefaultWidth) {
        AnalysisRenderingToolbox.setChartDirectorLicense(oRoot);
        LinkedHashMap<String, ArrayList<ArrayList<CDBar>>> oSortedElements = getSortedElements(aCDBarSet);
        int iNbResources = getResourcesNumber(oSortedElements); // Compter les resources
        int iNbPeriods = getPeriodsNumber(oSortedElements); // Compter les périodes
        // Resource ID to row position, stored as a Double because ChartDirector takes row data as
        // doubles.
        HashMap rowsIndexElement = new HashMap();
        Double dYindex = 0.0D;

        int iNbMilestoneResources = 0;
        Set<Map.Entry<String, Boolean>> setOfRowsIndex = rowsIndex.entrySet();
        Iterator<Map.Entry<String, Boolean>> it = setOfRowsIndex.iterator();
        while (it.hasNext()) {
            Map.Entry<String, Boolean> m = it.next();
            if (!m.getValue())
                iNbMilestoneResources++;
        }
        // 30 px per distinct resource line plus a 40 px margin. For example, 10 lines give 340 px,
        // or 440 px with a legend.
        int iChartDefaultHeight = 30 * rowsIndex.size() + 40;
        LegendBox cdLegend = null;
        String sLegend = ((View) oStartingPoint).getParameterForRenderer("pdflegendkey", "~(7MbPUfbLHNU[HTMLgantt]");
        if (sLegend != null && sLegend.length() > 0) {
            iChartDefaultHeight += 100;
        }
        XYChart autoChart;
        String sParam = ((View) oStartingPoint).getParameterForRenderer("pdfchartbgcolor", "~(7MbPUfbLHNU[HTMLgantt]");
        if (sParam != null && sParam.length() > 0) {
            // Hex without "#". A chart background also gets a 1 px black border.
            int theChartbgColor = (int) Long.parseLong(sParam, 16);
            autoChart = new XYChart(iChartDefaultWidth, iChartDefaultHeight, theChartbgColor, 0x000000, 1);
        } else
            autoChart = new XYChart(iChartDefaultWidth, iChartDefaultHeight, 0xffffff, 0xffffff, 0);

        // Add markers. Markers are separated by a ## sign.
        // A marker has three fields separated with "&_&": its date as day/month/year, the style selector of its color, and a third field
        sParam = ((View) oStartingPoint).getParameterForRenderer("markers", "~(7MbPUfbLHNU[HTMLgantt]");
        if (sParam != null && sParam.length() > 0) {
            String[] markers = sParam.split("##");
            for (String marker : markers) {
                // Markers without exactly three fields are ignored, and the third field is not
                // read here.
                String[] parameters = marker.split("&_&");
                if (parameters.length == 3) {
                    String[] dateFields = parameters[0].split("/");
                    //Color
                    String sColor = "";
                    if (!sChartStyle.equals(""))
                        sColor = findColorInStyle(parameters[1], sChartStyle, "background-color");
                    sColor.replaceAll("#", "");
                    if (sColor.equals(""))
                        sColor = "00FFFF";  // default cyan color
                    while (sColor.length() < 6)// count format of the string
                        sColor = "0" + sColor;
                    int theColors = (int) Long.parseLong(sColor, 16);

                    // The date fields are day, month and year; the month is reduced by one because
                    // calendar months count from zero. A malformed date throws.
                    autoChart.yAxis().addMark(
                            Chart.CTime(new GregorianCalendar(Integer.parseInt(dateFields[2]), Integer.parseInt(dateFields[1]) - 1, Integer.parseInt(dateFields[0])).getTime()),
                            autoChart.dashLineColor(theColors, 0x505));
                }
            }
        }

        // Build the row labels: milestone rows first, then resource rows
        String[] labels = new String[iNbResources + iNbMilestoneResources];

        // i is the milestone count and is reused for the milestone arrays below.
        int i = aCDMilestoneSet.getMlstList().size();
        int iMlstRow = 0;
        for (int j = 0; j < i; j++) {
            if (rowsIndexElement.containsKey(aCDMilestoneSet.getMlstList().get(j).m_sResourceID))
                continue;
            labels[iMlstRow++] = aCDMilestoneSet.getMlstList().get(j).m_sResourceLabel;
            // Milestones arrive sorted by date, so milestone rows follow each resource's earliest
            // milestone. A repeated resource ID reuses its row.
            rowsIndexElement.put(aCDMilestoneSet.getMlstList().get(j).m_sResourceID, dYindex);
            dYindex = dYindex + 1.0;
        }

        // Initialize of events
        String[] periods = new String[iNbPeriods];
        double[] resources = new double[iNbPeriods];
        Date[] rStartDate = new Date[iNbPeriods];
        Date[] rEndDate = new Date[iNbPeriods];
        int[] rColor = new int[iNbPeriods];
        int k = 0;
        int l = 0;
        Iterator<Map.Entry<String, ArrayList<ArrayList<CDBar>>>> it2 = oSortedElements.entrySet().iterator();
        while (it2.hasNext()) {
            Map.Entry<String, ArrayList<ArrayList<CDBar>>> pairs = it2.next();
            String elt = pairs.getKey();
            // Each group of periods of a resource gets its own row
            for (ArrayList<CDBar> oSimpleVector : oSortedElements.get(elt)) {
                labels[k + iNbMilestoneResources] = "<*block,maxwidth=140*>" + elt + "     <*/*>";
                // A later put for the same ID overwrites the earlier one, and milestones are
                // placed from this map afterwards.
                rowsIndexElement.put(oSimpleVector.get(0).m_sResourceID, dYindex);
                dYindex = dYindex + 1.0;
                for (CDBar piCDBar : oSimpleVector) {
                    periods[l] = piCDBar.m_sPeriodLabel;
                    // Bar rows follow the milestone rows, so the first group sits at
                    // iNbMilestoneResources.
                    resources[l] = iNbMilestoneResources + k;
                    rStartDate[l] = piCDBar.m_dStartDate;
                    rEndDate[l] = piCDBar.m_dEndDate;
                    rColor[l] = piCDBar.m_iColor;
                    l++;
                }
                k++; // Increment only once the k counter to pass to next dimension 0 of array
            }
        }

        // Set the size of the plot area and set the y axis on the right of the chart
        // Register space necessary for a legend at bottom if load page in PDF mode : 100px
        int iChartDefaultHeightLocal = iChartDefaultHeight - 40;
        // The plot height is the total minus the 40 px margin and minus 100 px for a legend. For
        // example, 340 gives 300.
        if (sLegend != null && sLegend.length() > 0) {
            iChartDefaultHeightLocal -= 100;
        }

        // The plot starts 150 px in, leaving room for row labels capped at 140 px. Its 460 px
        // width does not follow iChartDefaultWidth; with the 640 default it leaves 30 px on the
        // right for the date axis.
        autoChart.setPlotArea(150, 20, 460, iChartDefaultHeightLocal, 0xffffff, 0xeeeeee, -65535, 0xc0c0c0, 0xc0c0c0).setGridWidth(2, 1, 1, 1);
        // After the swap, rows run vertically and dates horizontally, so yAxis() is the date axis.
        autoChart.swapXY();

        // Set the labels on the y axis & the scale (step 2)

        autoChart.yAxis().setDateScale(
                beginDate, // lower limit (note: datetime type)
                endDate, // upper limit (note: datetime type)
                getUnit(beginDate, endDate));
        // labels on the major tick
        autoChart.yAxis().setMultiFormat(Chart.StartOfYearFilter(),
                "<*font=Arial bold*>{value|yyyy}", Chart.StartOfMonthFilter(),
                "<*font=Arial*>{value|mmm}");
        // Move the y axis to the right of the plot area (step 3)
        autoChart.setYAxisOnRight();

        // Set resources labels on the x-axis (step 4)
        autoChart.xAxis().setLabels(labels);
        // Reverse the x-axis so the first data is shown on top (step 6)
        autoChart.xAxis().setReverse();
        // Set the x-axis tick offset so there is a small blank band between the bar
        // and the top and bottom of plot area (step 7)
        autoChart.xAxis().setTickOffset(0.5);

        Date[] mlstDate = new Date[i];
        String[] mlstLabel = new String[i];
        double[] mlstResource = new double[i];
        int m = 0;
        for (CDMilestone oCDMilestone : aCDMilestoneSet.getMlstList()) {
            mlstDate[m] = oCDMilestone.m_dDate;
            mlstLabel[m] = oCDMilestone.m_sName;
            m++;
        }

        for (int j = 0; j < i; j++) {
            // The cast never meets null here, because every milestone resource ID was entered by
            // the label loop above.
            mlstResource[j] = (Double) rowsIndexElement.get(aCDMilestoneSet.getMlstList().get(j).m_sResourceID);
            // One layer per milestone, so each milestone keeps its own color and name.
            ScatterLayer layer = autoChart.addScatterLayer(new double[]{mlstResource[j]},
                    Chart.CTime(new Date[]{mlstDate[j]}), mlstLabel[j], 2, 15,
                    aCDMilestoneSet.getMlstList().get(j).m_iColor, aCDMilestoneSet.getMlstList().get(j).m_iColor);

            layer.addExtraField(new String[]{mlstLabel[j]});
            layer.setDataLabelFormat("{field0}");
            layer.setDataLabelStyle("Arial", 7).setAlignment(Chart.Center);

        }

        // Add a box-whisker layer drawing the periods from their start and end dates
        BoxWhiskerLayer layer = autoChart.addBoxWhiskerLayer2(
                Chart.CTime(rStartDate), Chart.CTime(rEndDate), null, null, null, rColor);
        // Each box sits on its row index. The width below is 80% of the plot height per label with
        // integer division; for example, 300 * 8 / 10 / 10 = 24 px for ten labels.
        layer.setXData(resources);
        layer.setBorderColor(12);
        layer.addExtraField(periods);
        layer.setDataLabelFormat("{field0}");
        layer.setDataLabelStyle("Arial", 7).setAlignment(Chart.Center);

        // Set the width of the bars as 80% of the x-axis space (step 7)
        if (labels.length != 0)
            layer.setDataWidth(iChartDefaultHeightLocal * 8 / 10 / labels.length);
        else
            layer.setDataWidth(iChartDefaultHeightLocal * 8 / 10);

        // Read keys for legend
        if (sLegend != null && sLegend.length() > 0) {
            // The legend is placed under the plot, aligned with its left edge at 150 px.
            cdLegend = autoChart.addLegend2(150, iChartDefaultHeightLocal + 40, -2, "Arial Bold", 10);
            String sParamWidth = ((View) oStartingPoint).getParameterForRenderer("pdflegendwidth", "~(7MbPUfbLHNU[HTMLgantt]");
            if (sParamWidth != null && sParamWidth.length() > 0)
                cdLegend.setWidth(Integer.valueOf(sParamWidth));
            else
                cdLegend.setWidth(Integer.valueOf("460"));

            String sParamBgColor = ((View) oStartingPoint).getParameterForRenderer("pdflegendbgcolor", "~(7MbPUfbLHNU[HTMLgantt]");
            if (sParamBgColor != null && sParamBgColor.length() > 0) {
                int theCddLegendBgColor = (int) Long.parseLong(sParamBgColor, 16);
                cdLegend.setBackground(theCddLegendBgColor);
            } else
                cdLegend.setBackground(0xdddddd);

            // Structure of the legend parameter: key1##color1&_&key2##color2&_&... with colors in hexadecimal
            String delims = "&_&";
            String subdelims = "##";
            // For example, "Done##00ff00&_&Late##ff0000" yields two keys. A token without exactly
            // one "##" is skipped, and a non-hex color throws.
            String[] tokens = sLegend.split(delims);
            for (String token : tokens) {
                String[] legendKeyAndIdColor = token.split(subdelims);
                if (legendKeyAndIdColor.length == 2)
                    cdLegend.addKey(legendKeyAndIdColor[0], (int) Long.parseLong(legendKeyAndIdColor[1], 16));
            }

        }

        return autoChart;
    }

    private static class CDBarSet {
        private ArrayList<CDBar> m_lstBarSet;

        public CDBarSet() {
            m_lstBarSet = new ArrayList<CDBar>();
        }

        public void addBar(CDBar cdBar) {
            Iterator i = m_lstBarSet.iterator();
            int iCompareValue;
            int j = 0;
            boolean bInserted = false;
            String sResourceLabel = cdBar.m_sResourceLabel;

            // Keeps the list ordered by resource label, ignoring case, and then by start date. A
            // bar with the same label and an equal, later or null start date goes after the
            // existing ones, so equal bars keep their arrival order.
            while (i.hasNext() && !bInserted) {
                CDBar oTempCDBar = (CDBar) i.next();
                iCompareValue = sResourceLabel.compareToIgnoreCase(oTempCDBar.m_sResourceLabel);
                if (iCompareValue <= 0) { // if true, element to add is before in ordered list
                    if (iCompareValue == 0) { // is true if label are equal. In this case check the date
                        if (cdBar.m_dStartDate != null && oTempCDBar.m_dStartDate != null
                                && cdBar.m_dStartDate.before(oTempCDBar.m_dStartDate))
                            bInserted = true;
                    } else // add before sElem in the list. Expected behaviour
                        bInserted = true;
                }
                j++;
            }

            // Add to the end if not inserted yet
            if (!bInserted) {
                m_lstBarSet.add(cdBar);
            } else {
                // Add in the middle at index j. Right index to add is a vector has one element less considering the element to add.
                // As we progress to check element, j is already equal to index to add + 1 and the condition to exit from loop
                // will end when bInserted is true. At the end j value the good insertion index in the vector.
                // With the add method of vector, index to add is starting with 0
                m_lstBarSet.add(j - 1, cdBar);
            }
        }

        public List<CDBar> getPeriodList() {
            return m_lstBarSet;
        }
    }

    private static class CDMilestoneSet {
        private ArrayList<CDMilestone> m_lstMlstSet;

        public CDMilestoneSet() {
            m_lstMlstSet = new ArrayList<CDMilestone>();
        }

        public void addMilestone(CDMilestone cdMlt) {
            Iterator i = m_lstMlstSet.iterator();
            int j = 0;
            boolean bInserted = false;

            while (i.hasNext() && !bInserted) {
                CDMilestone oTempCDMlt = (CDMilestone) i.next();
                // Orders by date, and ties go after existing milestones. Every milestone added
                // here needs a non-null date, because before() is called on it.
                if (cdMlt.m_dDate.before(oTempCDMlt.m_dDate))
                    bInserted = true; // Expected behaviour
                j++;
            }

            // Add to the end if not inserted yet
            if (!bInserted) {
                m_lstMlstSet.add(cdMlt);
            } else {
                // Add in the middle at index j. Right index to add is a vector has one element less considering the element to add.
                // As we progress to check element, j is already equal to index to add + 1 and the condition to exit from loop
                // will end when bInserted is true. At the end j value the good insertion index in the vector.
                // With the add method of vector, index to add is starting with 0
                m_lstMlstSet.add(j - 1, cdMlt);
            }
        }

        public List<CDMilestone> getMlstList() {
            return m_lstMlstSet;
        }
    }

    private static class CDBar {
        public String m_sResourceID;
        public String m_sResourceLabel;
        public String m_sPeriodLabel;
        public Date m_dStartDate;
        public Date m_dEndDate;
        public int m_iColor;

        public CDBar(String sResourceID, String sResourceLabel, String sPeriodLabel, Date dStartDate, Date dEndDate, int iColor) {
            m_sResourceID = sResourceID;
            m_sResourceLabel = sResourceLabel;
            m_sPeriodLabel = sPeriodLabel;
            m_dStartDate = dStartDate;
            m_dEndDate = dEndDate;
            m_iColor = iColor;
        }
    }

    private static class CDMilestone {
        public String m_sResourceID;
        public String m_sResourceLabel;
        public String m_sName;
        public Date m_dDate;
        public int m_iColor;

        public CDMilestone(String sResourceID, String sResourceLabel, String sName, Date dDate, int iColor) {
            m_sResourceID = sResourceID;
            m_sResourceLabel = sResourceLabel;
            m_sName = sName;
            m_dDate = dDate;
            m_iColor = iColor;
        }
    }

    private static int getUnit(Date rBeginDate, Date rEndDate) {
        long lNbOfDays;
        // The tick step is in seconds: 86400 is a day, 604800 a week and 2592000 thirty days. The
        // default of 7776000, ninety days, is kept when a date is missing or no branch matches.
        // For example, a 200-day span gives monthly ticks.
        int iUnit = 7776000;
        if (rBeginDate != null && rEndDate != null) {
            // Whole days, truncated.
            lNbOfDays = (rEndDate.getTime() - rBeginDate.getTime()) / (24 * 3600 * 1000);
            if (lNbOfDays < 15) {
                iUnit = 86400;
            } else if (lNbOfDays > 16 && lNbOfDays < 90) {
                iUnit = 604800;
            } else if (lNbOfDays > 91 && lNbOfDays < 360) {
                iUnit = 2592000;
            } else if (lNbOfDays > 361 && lNbOfDays < 1080) {
                iUnit = 2592000 * 3;
            } else if (lNbOfDays > 1081 && lNbOfDays < 1800) {
                iUnit = 2592000 * 6;
            } else if (lNbOfDays > 1801) {
                iUnit = 2592000 * 12;
            }
        }
        return iUnit;
    }

}
