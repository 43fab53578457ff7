/*
 * Builds an interactive line chart for a two-dimensional analysis dataset by reading renderer
 * parameters from the View, turning them and the dataset cells into one JSON chart description,
 * and writing HTML into the StringBuffer document. The first dimension supplies categories and the
 * second supplies series, and invertaxes swaps the two. Generate scans the cells in several passes
 * that share state. One pass finds right-axis (Y2), currency and drilldown series, one finds the
 * left-axis maximum, and one emits rows whose numbered fields must match the series order built
 * earlier. The JSON is escaped and passed to writeExtJsChartsJs, and the returned text becomes the
 * body of a script tag placed after a span carrying the same generated element ID.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCurrency;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.json.CommonJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * EXTJS HTML5 line chart renderer class
 */
public class linechartEXTJSRenderer implements ViewRenderer {

    /**
     * Highest number of categories kept when the platform limits data volume for display. It
     * applies to a single-series chart and also caps the category count of a multi-series chart.
     */
    private int iMaxDisplayedtemsDim1 = 7000;
    /**
     * Highest number of cells (categories times series) kept for a multi-series chart when display
     * volume is limited.
     */
    private int iMaxDisplayedtemsTotal = 20000;

    /**
     * Returns false, without writing anything, when the item is not a View or its dataset does not
     * have exactly two dimensions. Otherwise it appends the chart markup to documentContent, which
     * must be a StringBuffer, and returns true. Non-numeric width, height, font size, scale,
     * minimum, maximum or font angle parameters make the Integer, Long or Double parsing calls
     * throw NumberFormatException.
     */
    @Override
    public boolean Generate(Object documentContent, ReportContent pGlbls, Item item, MegaCOMObject pView, Object pError, MegaRoot pRoot) {
        boolean linechartEXTJS = false;
        if (item instanceof View) {
            // The dataset is looked up by the View's dataset ID. The dimension count check just
            // below is the only validation performed on it.
            Dataset dataset = pGlbls.getDataset(((View) item).getDatasetId());
            if (dataset.getDimensionCount() != 2) {
                return false;
            }
            AnalysisRenderingToolbox.setChartDirectorLicense(pRoot);
            // The generation mode is compared with AnalysisReportToolbox.cAnywhereDeliverable
            // further down to decide whether per-cell drilldown links are collected. It is also
            // passed to getHTMLColor for default series colours.
            short bmodereport = AnalysisRenderingToolbox.getGenerationMode(pView);
            pGlbls.setUsesFramework(0);
            String strAbsWidth = ((View)item).getParameterForRenderer("width", "~vFgdPIQqBj51[linechart]");
            String pszheight = ((View)item).getParameterForRenderer("height", "~vFgdPIQqBj51[linechart]");
            String pszfontAngle = ((View)item).getParameterForRenderer("fontangle", "~vFgdPIQqBj51[linechart]");

            String pszChartTitle = ((View)item).getParameterForRenderer("charttitle", "~vFgdPIQqBj51[linechart]");
            String pszmarkers = ((View)item).getParameterForRenderer("markers", "~vFgdPIQqBj51[linechart]");
            boolean bmarkers = false;
            // Global markers are switched on only by the exact string "true". Any other value
            // leaves them off unless a series enables them with its own markers parameter.
            if (pszmarkers != null && pszmarkers.equals("true")) {
                bmarkers = true;
            }
            String pDataLabelFormat = ((View)item).getParameterForRenderer("DataLabelFormat", "~vFgdPIQqBj51[linechart]");
            // Set when a chart-wide data label format is given. It turns chart animation off
            // below, and series that define their own DataLabelFormat also set it again.
            boolean isMrkerlablField = false;
            if (pDataLabelFormat != null && pDataLabelFormat.length() > 0) {
                isMrkerlablField = true;
            }

            int Wdth = 600;
            // A width parameter needs at least two characters to be used, so a one-character value
            // keeps the 600 default. The width also drives the default height.
            if (strAbsWidth != null && strAbsWidth.length() > 1) {
                Wdth = Integer.parseInt(strAbsWidth);
            }

            String pszfnt = "Roboto";

            int fontsize = 12;
            String pszfontFnt = ((View)item).getParameterForRenderer("font", "~vFgdPIQqBj51[linechart]");
            String pszfntSze = ((View)item).getParameterForRenderer("fontsize", "~vFgdPIQqBj51[linechart]");
            // A font name needs at least two characters to replace Roboto, while any non-empty
            // font size is parsed as an integer.
            if (pszfontFnt != null && pszfontFnt.length() > 1) {
                pszfnt = pszfontFnt;
            }
            if (pszfntSze != null && pszfntSze.length() > 0) {
                fontsize = Integer.parseInt(pszfntSze);
            }

            String fontcolor = "";
            String pszfontcolor = "";
            String fontcolor_only = ((View)item).getParameterForRenderer("fontcolor", "~vFgdPIQqBj51[linechart]");
            // The colour parameter is stored without a hash sign, so it is prefixed here. For
            // example, "336699" becomes "#336699", and that value is reused for the title, axis,
            // series and legend labels.
            if (fontcolor_only != null && fontcolor_only.length() > 0) {
                fontcolor = "#" + fontcolor_only;
                pszfontcolor = fontcolor;
            }

            if (pszChartTitle != null && pszChartTitle.length() > 0) {

                // The colour is wrapped as a CSS declaration only for the title paragraph. The
                // plain fontcolor value stays unwrapped for the JSON labels.
                if (pszfontcolor.equals("") == false) {
                    pszfontcolor = "color:" + pszfontcolor + "; ";
                }
                // The title paragraph is written before the chart element, with colour, font and
                // text HTML-escaped. It uses a font two pixels larger than the labels, so fontsize
                // 12 gives 14px.
                String strTitleStyle = "<p style=\"text-align:center; " + StringEscapeUtils.escapeHtml(pszfontcolor) + "font-family:" + StringEscapeUtils.escapeHtml(pszfnt) + "; font-size:" + (fontsize+2) + "px; \">" + StringEscapeUtils.escapeHtml(pszChartTitle)+"</p>";
                ((StringBuffer)documentContent).append(strTitleStyle);
            }

            double scale = 1;
            //  0 = No scale set -> same as *1
            //  1 = Divide by 10
            //  2 = Divide by 100
            //  3 = Divide by 1000
            //  6 = Divide by 1000000
            String pscale = ((View)item).getParameterForRenderer("scale", "~vFgdPIQqBj51[linechart]");
            if (pscale != null && pscale.length() > 0) {
                // The parameter is an exponent of ten: "3" gives scale 1000, and every left-axis
                // value and the left-axis maximum are divided by it. A scale of 1 also means no
                // unit suffix is added to the Y title.
                scale = Math.pow(10, Integer.parseInt(pscale));
            }

            double scaleY2 = 1;
            //  0 = No scale set -> same as *1
            //  1 = Divide by 10
            //  2 = Divide by 100
            //  3 = Divide by 1000
            //  6 = Divide by 1000000
            String pscaleY2 = ((View)item).getParameterForRenderer("scaleY2", "~vFgdPIQqBj51[linechart]");
            if (pscaleY2 != null && pscaleY2.length() > 0) {
                // Same exponent rule as the left scale, but applied only to series that carry an
                // AxisY2 parameter and to the maximumY2 setting.
                scaleY2 = Math.pow(10, Integer.parseInt(pscaleY2));
            }

            // Get color array
            String pColorsValuesCommaSep = ((View)item).getParameterForRenderer("colors", "~vFgdPIQqBj51[linechart]");
            String[] colorsValues = null;
            // A comma-separated list of hex colours without hash signs. It is used, cycling by
            // series index, when a series has neither its own colour nor a palette colour.
            if (pColorsValuesCommaSep != null && pColorsValuesCommaSep.length() > 1) {
                colorsValues = pColorsValuesCommaSep.split(",");
            }

            boolean zoomable = true;	//Default value
            String selectzoom = ((View)item).getParameterForRenderer("selectzoom", "~vFgdPIQqBj51[linechart]");
            // Selection zoom is on unless the parameter is exactly "no", while pan zoom is off
            // unless it is exactly "yes".
            if (selectzoom != null && selectzoom.equals("no")) {
                zoomable = false;
            }

            boolean panzoom = false;	//Default value
            String pszpanzoom = ((View)item).getParameterForRenderer("panzoom", "~vFgdPIQqBj51[linechart]");
            if (pszpanzoom != null && pszpanzoom.equals("yes")) {
                panzoom = true;
            }


            String drilldownaction = ((View)item).getParameterForRenderer("drilldownaction", "~vFgdPIQqBj51[linechart]");
            String drilldownbehavior = ((View)item).getParameterForRenderer("drilldownbehavior", "~vFgdPIQqBj51[linechart]");

            Dimension dimension1 = dataset.getDimension(0);
            Dimension dimension2 = dataset.getDimension(1);

            //select invertAxes 
            boolean invertAxes = false;
            String invertaxes = ((View)item).getParameterForRenderer("invertaxes", "~vFgdPIQqBj51[linechart]");
            // Inverting swaps which dimension gives categories and which gives series. Every later
            // cell lookup also swaps its row and column keys, so cell (category i, series j) is
            // still read correctly.
            if ((invertaxes != null) && (invertaxes.equals("yes"))){
                invertAxes = true;
                dimension1 = dataset.getDimension(1);
                dimension2 = dataset.getDimension(0);
            }

            //HorizontalGridLines
            boolean HorizontalGridLines = true;
            String hgridlines = ((View)item).getParameterForRenderer("hgridlines", "~vFgdPIQqBj51[linechart]");
            // Horizontal grid lines default to on and vertical ones to off. The horizontal setting
            // is also combined with the displaygrid parameter on the Y axis.
            if (hgridlines != null && hgridlines.equals("no")) {
                HorizontalGridLines = false;
            }

            //VerticalGridLines
            boolean VerticalGridLines = false;	//Default value
            String vgridlines = ((View)item).getParameterForRenderer("vgridlines", "~vFgdPIQqBj51[linechart]");
            if (vgridlines != null && vgridlines.equals("yes")) {
                VerticalGridLines = true;
            }

            //Horizontal grid line interval
            long yAxisNumberInterval = 0;
            String hgridlinesinterval = ((View)item).getParameterForRenderer("hgridlinesspacing", "~vFgdPIQqBj51[linechart]");
            if (hgridlinesinterval != null && hgridlinesinterval.length() > 0) {
                // A non-zero spacing is used to compute major tick steps from the scaled maximum.
                yAxisNumberInterval = Long.valueOf(hgridlinesinterval);
            }

            // These counts bound every loop over the dataset, so reducing them below trims
            // categories and series from the chart, its data rows and its milestone matching.
            int nLine = dimension1.getItemCount();
            int numSeries = dimension2.getItemCount();

            String textLimitedMaxItm  = "";
            boolean bLimited = AnalysisRenderingToolbox.isDataVolumeLimitedForDisplay(pRoot);
            if (bLimited) {
                // With one series only, the category count is capped. For example, 9000 categories
                // become 7000 and a notice is prepared for display below the chart.
                if (numSeries == 1) {
                    if (nLine > iMaxDisplayedtemsDim1) {
                        nLine = iMaxDisplayedtemsDim1;
                        textLimitedMaxItm = AnalysisRenderingToolbox.getLimitedDisplayText(pRoot, iMaxDisplayedtemsDim1);
                    }
                } else {
                    // With several series, categories are capped first and the series count
                    // becomes the integer quotient of the cell cap. For example, 5 series by 8000
                    // categories (40000 cells) become 7000 categories and 20000/7000 = 2 series.
                    if (numSeries * nLine > iMaxDisplayedtemsTotal) {
                        nLine = Math.min(nLine, iMaxDisplayedtemsDim1);
                        numSeries = iMaxDisplayedtemsTotal / nLine;
                        textLimitedMaxItm = AnalysisRenderingToolbox.getLimitedDisplayText(pRoot, iMaxDisplayedtemsTotal);
                    }
                }
            }

            boolean showLegend = true;
            String szshowlegend = ((View)item).getParameterForRenderer("showlegend", "~vFgdPIQqBj51[linechart]");
            if (szshowlegend != null && szshowlegend.equals("no")) {
                showLegend = false;
            }

            boolean isBottom = false;
            String legendPos = ((View)item).getParameterForRenderer("legend", "~vFgdPIQqBj51[linechart]");
            // A null legend parameter leaves legendPos null and isBottom false. An empty value
            // becomes "right". Any other value except "bottom" is passed on unchanged.
            if (legendPos != null) {
                if (legendPos.equals("bottom")) {
                    isBottom = true;
                } else if (legendPos.equals("")) {
                    isBottom = false;
                    legendPos = "right";
                }
            }

            MegaObject colorPalette = null;
            String ppalettename = ((View)item).getParameterForRenderer("seriescolorpalette", "~vFgdPIQqBj51[linechart]");
            if (ppalettename != null && ppalettename.length() > 0) {
                // The palette is fetched by the parameter value prefixed with a tilde. It is
                // consulted per series only when that series has no seriescolor of its own.
                colorPalette = pRoot.getCollection("~eiLa7G9zKTXG[HOPEX Color Palette]", new Object[0]).get("~" + ppalettename);
            }

            // Set in the cell scan when a cell carries a drilldown parameter in deliverable mode.
            // It then adds drilldown handlers to every series and an extra field per series to
            // every data row.
            boolean buildDrilldown = false;


            ObjectMapper mapper = CommonJson.getJSONObjectMapper();           

            ObjectNode jsonDataAsString = mapper.createObjectNode();
            // This generated ID ties together the JSON ElementID, the span the chart is drawn into
            // and the script tag's ID, so all three must keep using the same value.
            String elID = "chart_" + pRoot.currentEnvironment().toolkit().getStringFromID(pRoot.currentEnvironment().toolkit().generateID());
            jsonDataAsString.put("ElementID", elID);
            jsonDataAsString.put("width", Wdth);

            String widthResize = ((View)item).getParameterForRenderer("widthResize", "~vFgdPIQqBj51[linechart]");

            // The resize flags are written only to turn resizing off. When they are absent from
            // the JSON, the chart script's own default applies.
            if (widthResize != null && widthResize.equals("no")) {
                jsonDataAsString.put("widthResize", false);
            }
           
            String heightResize = ((View)item).getParameterForRenderer("heightResize", "~vFgdPIQqBj51[linechart]");

            if (heightResize != null && heightResize.equals("no")) {
                jsonDataAsString.put("heightResize", false);
            }
         
            if (panzoom){
                jsonDataAsString.put("panzoom", true);
            }

      
            // Selection zoom and its localised reset-zoom label are emitted only when the report
            // is clickable.
            if (zoomable && !pGlbls.isNotClickable()){
                jsonDataAsString.put("selectzoom", true);
                String resetZoom = pRoot.currentEnvironment().resources().name("~9LhuZNk0QrLC[Reset zoom]", "GuiShortName");
                jsonDataAsString.put("resetzoom", resetZoom);
            }
            // Animation is disabled whenever a chart-wide data label format is set. The per-series
            // overrides in the series loop do not change this value.
            if (isMrkerlablField) {
                jsonDataAsString.put("animate", false);
            } else {
                jsonDataAsString.put("animate", true);
            }

            //X Axis Label
            String codeTemplate1 = AnalysisRenderingToolbox.getCodeTemplate(dimension1.getCodeTemplateID(), pRoot);
            // Axis titles fall back in three steps: the dimension's code template, then the text
            // of its title item, and finally an explicit xaxistitle or yaxistitle parameter that
            // replaces both.
            if (codeTemplate1 == null || codeTemplate1.length() == 0) {
                codeTemplate1 = AnalysisRenderingToolbox.getItemText(dimension1.getTitleItem(), pRoot);
            }
            String xaxistitle = ((View)item).getParameterForRenderer("xaxistitle", "~vFgdPIQqBj51[linechart]");
            if (xaxistitle != null && xaxistitle.length() > 0){
                codeTemplate1 = xaxistitle;
            }
            //Y Axis Label
            String codeTemplate2 = AnalysisRenderingToolbox.getCodeTemplate(dimension2.getCodeTemplateID(), pRoot);
            if (codeTemplate2 == null || codeTemplate2.length() == 0) {
                codeTemplate2 = AnalysisRenderingToolbox.getItemText(dimension2.getTitleItem(), pRoot);
            }
            String yaxistitle = ((View)item).getParameterForRenderer("yaxistitle", "~vFgdPIQqBj51[linechart]");
            if (yaxistitle != null && yaxistitle.length() > 0){
                codeTemplate2 = yaxistitle;
            }
            //Scale on title
            if (scale != 1) {
                if (codeTemplate2 == null || codeTemplate2.length() == 0) {
                    codeTemplate2 = "%scale%";
                } else {
                    codeTemplate2 += " (%scale%)";
                }
                // When the left scale is active, its unit is appended to the Y title, or becomes
                // the whole title if none exists. For example, "Cost" with scale "3" becomes "Cost
                // (" plus the unit text from getScaleUnit plus ")".
                codeTemplate2 = codeTemplate2.replace("%scale%", AnalysisRenderingToolbox.getScaleUnit(pRoot, pscale));
            }

            // milestones
            String pmilestones = ((View)item).getParameterForRenderer("milestones", "~vFgdPIQqBj51[linechart]");

            boolean milestoneApp = false;	
            Map<String, String> linesNameAndPos = new HashMap<String, String>();
            // Milestones are written as comma-separated entries of the form "category:label". For
            // example, "Q1:Launch" marks category Q1 with the label Launch, and "Q2" alone gives
            // an empty label.
            if (pmilestones != null && pmilestones.length() > 0) {
                milestoneApp = true;
                String[] colorsValues3 = pmilestones.split(",");
                for (String onecolorString : colorsValues3) {
                    // Entries shorter than three characters are ignored. The text before the first
                    // colon must equal a category's display text exactly, and only the first nLine
                    // categories are searched.
                    if (onecolorString.length() >= 3) {
                        String[] linePos = onecolorString.split(":");
                        boolean isFound = false;
                        for (int j = 0; j < nLine && isFound == false; j++) {
                            String itemText = AnalysisRenderingToolbox.getItemText(dimension1.getItem(j), pRoot);
                            if (itemText == null || itemText.length() == 0) {
                                continue;
                            }
                            // The search stops at the first category with matching text. A later
                            // entry naming the same category overwrites the earlier label in the
                            // map.
                            if (linePos[0].equals(itemText)) {
                                isFound = true;
                                if (linePos.length == 2) {
                                    linesNameAndPos.put(itemText, linePos[1]);
                                } else {
                                    linesNameAndPos.put(itemText, "");
                                }
                            }
                        }
                    }
                }
            }
            
            ArrayNode milestonesArrayNode;
            // Add milestones
            if (milestoneApp == true) {               
            milestonesArrayNode = mapper.createArrayNode();
                // The milestones are copied from a HashMap, so their order in the JSON follows
                // hash iteration rather than the order given in the parameter.
                Iterator it = linesNameAndPos.entrySet().iterator();
                while (it.hasNext()) {
                    
                    ObjectNode milestoneItem = mapper.createObjectNode();
                    Map.Entry pair = (Map.Entry) it.next();
                    milestoneItem.put("XValueName", (String) pair.getKey());
                    milestoneItem.put("milestoneName", (String) pair.getValue());
                    
                    milestonesArrayNode.add(milestoneItem);
                }
                jsonDataAsString.put("milestones", milestonesArrayNode);                
            }
           
            List<Integer> currencySeries = new ArrayList<Integer>();

            List<Integer> listY2 = new ArrayList<Integer>();
            boolean isY1Currency = false;
            boolean isY2Currency = false;
            boolean listy2isExist = false;
            String y2Label = "";
            Object currencyID = null;
            MegaCurrency defCurrency = null;

            // This first pass over every cell collects chart-wide facts: which series go on the
            // right axis, whether values are currencies, which currency ID to use, and whether any
            // drilldown exists. The axis, series and data passes below depend on these results.
            for (int i = 0; i < nLine; i++) {
                for (int j = 0; j < numSeries; j++) {
                    //get values from data
                    boolean currencyNumber = false;
                    Object oitm = null;
                    Item val;
                    if (invertAxes == false) {
                        // Cells are keyed by one-based "row,column" strings. Row 0 and series 2
                        // are looked up as "1,3", or as "3,1" when axes are inverted.
                        val = dataset.getItem(i + 1 + "," + (j + 1));
                    } else {
                        val = dataset.getItem((j + 1) + "," + (i + 1));
                    }
                    if (val != null) {
                        // check for series on Y2
                        boolean isY2 = false;
                        Item dimObj = dimension2.getItem(j);
                        if (dimObj != null) {
                            // A series goes on the right axis when its dimension item has a
                            // non-empty AxisY2 parameter. The last such value seen becomes the Y2
                            // axis title, and series numbers are kept one-based and without
                            // duplicates.
                            String axisY2 = dimObj.getItemRenderer().getParameter("AxisY2");
                            if (axisY2 != null && axisY2.length() > 0) {
                                y2Label = axisY2;
                                isY2 = true;
                                listy2isExist = true;
                                jsonDataAsString.put("Y2", true);
                                if (!listY2.contains(j+1)) {
                                    listY2.add(j + 1);
                                }
                            }
                        }
                        if (val instanceof Value) { // check for values
                            if (!currencyNumber) {
                                Class t = ((Value) val).getType(); // check if is currency format and get the currency ID
                                // A currency cell holds an Object array whose third element is a
                                // boolean flag. Only the first currency ID found, taken from a
                                // fourth element when present, is kept for the whole chart.
                                if (t.equals(Object[].class)) {
                                    Object[] objs = (Object[]) ((Value) val).getValue();
                                    if ((boolean) objs[2]) {
                                        currencyNumber = true;
                                        if (currencyID == null) {
                                            if (objs.length == 4) {
                                                currencyID = objs[3];
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (bmodereport == AnalysisReportToolbox.cAnywhereDeliverable) {
                            String szdrilldown = val.getItemRenderer().getParameter("drilldown");
                            // Only drilldown parameters longer than eight characters count as real
                            // links, and only in deliverable mode.
                            if (szdrilldown != null && szdrilldown.length() > 8) {
                                buildDrilldown = true;
                                jsonDataAsString.put("drilldown", true);
                            }
                        }

                        // Currency series on the right axis are recorded by one-based number so
                        // that the series loop can flag them.
                        if (isY2 && currencyNumber) {
                            isY2Currency = true;
                            currencySeries.add(j + 1);
                        }

                        if (currencyNumber && !isY2Currency) {
                            isY1Currency = true;
                        }
                    }
                }
            }

            // The series display order puts left-axis series first in their original order,
            // followed by right-axis series in the order they were discovered. For example, 4
            // series with series 2 on Y2 give [1, 3, 4, 2]. The series array and each data row's
            // numbered fields both follow this order.
            List<Integer> listOrdredDimensions = new ArrayList<Integer>();

            for (int j = 0; j < numSeries; j++) {
                if (!(listY2.contains(j + 1))) {
                    listOrdredDimensions.add(j + 1);
                }
            }

            for (int j = 0; j < listY2.size(); j++) {
                listOrdredDimensions.add(listY2.get(j));
            }

            ArrayNode axesArray = mapper.createArrayNode();

            ObjectNode axesObject = mapper.createObjectNode();
            axesObject.put("axe", "Y");
            if (codeTemplate2 != null) {
            axesObject.put("title", codeTemplate2);
            }
      
            boolean displayGrid = true;
            String szDisplayGridStyle = ((View)item).getParameterForRenderer("displaygrid", "~vFgdPIQqBj51[linechart]");
            if (szDisplayGridStyle != null && szDisplayGridStyle.equals("no")) {
                displayGrid = false;
            }
            // The left-axis grid appears only if both displaygrid and hgridlines allow it.
            if (displayGrid && HorizontalGridLines) {
                axesObject.put("grid", true);
            } else {
                axesObject.put("grid", false);
            }
            boolean hasMinVal = false;

            double maximum = 0;
            for (int i = 0; i < nLine; i++) {
                // Only the left-axis series are scanned here, because they occupy the first size
                // minus listY2.size() slots of the display order.
                for (int ss = 0; ss < listOrdredDimensions.size() - listY2.size(); ss++) {
                    int j = listOrdredDimensions.get(ss) - 1;
                    //get values from data
                    Object oitm = null;
                    Item val;
                    if (invertAxes == false) {
                       val = dataset.getItem(i + 1 + "," + (j + 1));                     
                    } else {
                       val = dataset.getItem((j + 1) + "," + (i + 1));
                    }

                    // The maximum starts at 0, so an all-negative chart keeps maximum 0. Any
                    // negative value marks the data as having negatives, which stops the zero
                    // floor from being forced on the axes.
                    double dval = AnalysisRenderingToolbox.getDoubleValueContent(val, pView, pRoot);
                    if (dval < 0) {
                        hasMinVal = true;
                    }
                    maximum = Math.max(maximum, dval);
                }
            }

            // The computed maximum is only stored in the JSON when a maximum parameter is present.
            // Otherwise its scaled value is used just for tick spacing.
            maximum = maximum / scale;

            String maxY = ((View)item).getParameterForRenderer("maximum", "~vFgdPIQqBj51[linechart]");
            if (maxY != null && maxY.length() > 0) {
                double dMaxY = Double.parseDouble(maxY);
                // An explicit maximum is given in raw units and scaled like the data. For example,
                // "5000" with scale 1000 becomes 5. Constrain is turned off alongside it.
                maximum = dMaxY	/ scale;
                axesObject.put("maximum", maximum);
                axesObject.put("constrain", false);
            }

      
            // Without negative values the Y axis starts at 0. An explicit minimum parameter,
            // parsed as an integer and not scaled, replaces that floor.
            if (hasMinVal == false) {
                axesObject.put("minimum", 0);
            }
            String minY = ((View)item).getParameterForRenderer("minimum", "~vFgdPIQqBj51[linechart]");

            if (minY != null && minY.length() > 0) {
                int dMinY = Integer.parseInt(minY);
                axesObject.put("minimum", dMinY);
            }

       
            if (yAxisNumberInterval != 0) {
               
                // Tick steps are set only when they do not exceed 100. For example, a maximum of
                // 50 with spacing 10 gives 5 major steps and no minor steps.
                if (maximum / yAxisNumberInterval <= 100) {
                    axesObject.put("majorTickSteps", maximum / yAxisNumberInterval);
                    axesObject.put("minorTickSteps", 0);
                }
            }

            ObjectNode titleObject = mapper.createObjectNode();
            titleObject.put("font", pszfnt);
            titleObject.put("fontSize", fontsize);
            if (fontcolor.equals("") == false) {
                titleObject.put("color", fontcolor);
            }
            
          
            axesObject.put("label", titleObject);

            // The left axis is marked as a currency axis exactly when the cell scan found a
            // left-axis currency value.
            if (isY1Currency) {
                if (isY1Currency) {
                   axesObject.put("isCurrencyAxe", true);
                } else {
                   axesObject.put("isCurrencyAxe", false);
                }
            } else {
                axesObject.put("isCurrencyAxe", false);
            }


            axesArray.add(axesObject);          
            ObjectNode axesObject1 = mapper.createObjectNode();
            // The X axis carries the category title. Its labels take the shared font settings plus
            // an optional rotation.
            axesObject1.put("axe", "X");
            if (VerticalGridLines == false) {
                axesObject1.put("grid", false);
            } else {
                axesObject1.put("grid", true);
            }

            if (codeTemplate1 != null) {
                axesObject1.put("title", codeTemplate1);
            }

            ObjectNode titleObject1 = mapper.createObjectNode();
            titleObject1.put("font", pszfnt);
            titleObject1.put("fontSize", fontsize);
            if (fontcolor.equals("") == false) {
                titleObject1.put("color", fontcolor);
            }
            if (pszfontAngle != null && pszfontAngle.length() > 0) {
                 // The rotation parameter is negated before output, so "45" is written as
                 // fontAngle -45.
                 titleObject1.put("fontAngle", (-1) * Integer.parseInt(pszfontAngle));
            }
            
            axesObject1.put("label", titleObject1);     
            axesArray.add(axesObject1);
            
            // A right axis is added only when at least one series carries AxisY2. Its title is the
            // last AxisY2 value found in the cell scan, with the Y2 scale unit appended when
            // scaleY2 is not 1.
            if (listy2isExist) {
                ObjectNode axesObject2 = mapper.createObjectNode();
                axesObject2.put("axe", "Y2");
                if (isY2Currency) {            
                    axesObject2.put("isCurrencyAxe", true);
                } else {
                   
                    axesObject2.put("isCurrencyAxe", false);
                }
                if (scaleY2 != 1) {
                    y2Label += " (%scale%)";
                    y2Label = y2Label.replace("%scale%", AnalysisRenderingToolbox.getScaleUnit(pRoot, pscaleY2));
                }
               
                axesObject2.put("title", y2Label);
                axesObject2.put("grid", false);
               
                // The zero floor on the right axis depends on the same negative-value flag, which
                // was computed from left-axis series only.
                if (hasMinVal == false) {
                    axesObject2.put("minimum", 0);
                }
                String maxYy2 = ((View)item).getParameterForRenderer("maximumY2", "~vFgdPIQqBj51[linechart]");

                if (maxYy2 != null && maxYy2.length() > 0) {

                    // The right-axis maximum is given in raw units and divided by the Y2 scale.
                    // For example, "200" with scaleY2 100 becomes 2.
                    double dmaxYy2 = Double.parseDouble(maxYy2);
                    dmaxYy2 = dmaxYy2 / scaleY2;
                    axesObject2.put("maximum", dmaxYy2);
                    axesObject2.put("constrain", false);
                }               
                

                ObjectNode titleObject2 = mapper.createObjectNode();
                titleObject2.put("font", pszfnt);
                titleObject2.put("fontSize", fontsize);
                if (fontcolor.equals("") == false) {
                    titleObject2.put("color", fontcolor);
                }
                 
                axesObject2.put("label", titleObject2);              

                axesArray.add(axesObject2);

            }
         

            // add the axes to the chart
            
            jsonDataAsString.put("axes", axesArray);
            
            //////////////////////////////////////////////////////
            // series
            //////////////////////////////////////////////////////
          
            ArrayNode seriesArray = mapper.createArrayNode();
         
            // Series are emitted in display order. Here j is the one-based series number, so the
            // dimension item, palette index and marker index all use j - 1.
            for (int i = 0; i < listOrdredDimensions.size(); i++) {
                int j = listOrdredDimensions.get(i);
                Item titleObj1 = dimension2.getItem(j - 1);
                String mrclabl = pDataLabelFormat;
                String serieLabelFormat = "";
                if (titleObj1 != null) {               
                    serieLabelFormat = titleObj1.getItemRenderer().getParameter("DataLabelFormat");

                }
                // A series' own DataLabelFormat replaces the chart-wide format for that series
                // only.
                if (serieLabelFormat != null && serieLabelFormat.length() > 0) {
                    mrclabl = serieLabelFormat;
                    isMrkerlablField = true;
                }
                String color = "";
                Boolean isColourExist = false;
                if (titleObj1 != null) {
                    //search if the object has a background color
                    String seriescolor = titleObj1.getItemRenderer().getParameter("seriescolor");
                    if (seriescolor != null && seriescolor.length() > 0) {

                        color = "#" + seriescolor;
                     
                        isColourExist = true;
                    }
                }

                // Series colour precedence runs from the item's seriescolor parameter, to the
                // palette colour at the series index, to the colors list, and finally to the
                // toolkit's default HTML colour.
                if (isColourExist == false) {
                    if (colorPalette != null) {
                        if (colorPalette.exists()) {
                            String hexcovert = AnalysisRenderingToolbox.getHexaColorStringFromPalette(j - 1, colorPalette);
                            if (hexcovert != null && hexcovert.length() > 1) {
                                color = hexcovert;
                                isColourExist = true;
                            }
                        }
                    }
                }

                if (isColourExist == false) {
                    if (colorsValues != null) {
                        // The colors list cycles by series index. For example, with two colours,
                        // series 3 takes index 2 % 2 = 0. Values longer than six characters keep
                        // only their last six, so "0xFF0000" becomes "FF0000".
                        String strColor = colorsValues[(j - 1) % (colorsValues.length)];
                        if (strColor.length() > 6) {
                            int startIndex = strColor.length() - 6;
                            strColor = strColor.substring(startIndex, strColor.length());
                        }
                        color = "#" + strColor;
                    } 
                    else {
                        color = AnalysisRenderingToolbox.getHTMLColor(j - 1, false, bmodereport, pRoot);
                    }
                }

                String pszlinewidth ="2";
                boolean markersExistOnSerie = false;
                
                ObjectNode seriesObject1 = mapper.createObjectNode();
                seriesObject1.put("type", "line");
                
                // Each series is tagged with its axis and currency status using the same one-based
                // numbers collected in the cell scan.
                if (!(listY2.contains(j))) {
                    seriesObject1.put("axe", "Y");
                } else {
                    seriesObject1.put("axe", "Y2");
                }

                if (!(currencySeries.contains(j))) {                   
                    seriesObject1.put("isCurrencySeries", false);
                } else {
                    seriesObject1.put("isCurrencySeries", true);
                }

                if (titleObj1 != null) {

                    String linewidth = titleObj1.getItemRenderer().getParameter("linewidth");
                    if (linewidth != null && linewidth.length() > 0) {
                        pszlinewidth = linewidth;
                    }

                    String szmarkers = titleObj1.getItemRenderer().getParameter("markers");
                    if (szmarkers != null && szmarkers.equals("true")) {
                        markersExistOnSerie = true;
                    }
                }
                   
                if (color.equals("") == false) {
                    seriesObject1.put("color", color);
                }
               
                seriesObject1.put("lineWidth", pszlinewidth);
                
                       
                seriesObject1.put("showInLegend", true);

                // Markers are always shown. setMarkers distinguishes explicit marker shapes, which
                // are requested by the global or per-series markers flag.
                if (bmarkers == false && markersExistOnSerie == false) {
                    seriesObject1.put("showMarkers", true);
                    seriesObject1.put("setMarkers", false);
                } else {                 
                   
                    seriesObject1.put("showMarkers", true);
                    seriesObject1.put("setMarkers", true);
                    String[] markerTablet = {"circle", "cross", "diamond", "square", "triangle"};
                    // Default shapes cycle through five names by series index. For example, series
                    // 7 uses index 6 % 5 = 1, which is cross.
                    String pszmark = markerTablet[(j - 1) % markerTablet.length];
                    if (titleObj1 != null) {
                        String markersStyle = titleObj1.getItemRenderer().getParameter("markersstyle");
                        if (markersStyle != null && markersStyle.length() > 0) {

                            // A markersstyle code overrides the cycled shape, and unknown codes
                            // fall back to circle. The shape is only written when the series has a
                            // dimension item.
                            switch (markersStyle) {
                                case "CI":
                                    pszmark = "circle";
                                    break;
                                case "CR":
                                    pszmark = "cross";
                                    break;
                                case "DI":
                                    pszmark = "diamond";
                                    break;
                                case "SQ":
                                    pszmark = "square";
                                    break;
                                case "TR":
                                    pszmark = "triangle";
                                    break;
                                default:
                                    pszmark = "circle";
                                    break;
                            }
                        }
                        
                        seriesObject1.put("markerStyle", pszmark);
                    }
                }
               

                if (mrclabl != null && mrclabl.length() > 0) {
                    
                   seriesObject1.put("dataLabelFormat", mrclabl);
                }
                

                ObjectNode titleObject3 = mapper.createObjectNode();
                titleObject3.put("font", pszfnt);
                titleObject3.put("fontSize", fontsize);
                if (fontcolor.equals("") == false) {
                    titleObject3.put("color", fontcolor);
                }
                
                seriesObject1.put("label", titleObject3);

                // The series title is the display text of its dimension item and is omitted when
                // that text is empty.
                String totItm = AnalysisRenderingToolbox.getItemText(dimension2.getItem(j - 1), pRoot);
                if (totItm != null && totItm.length() > 0) {
                   
                    seriesObject1.put("title", totItm);
                }
                
                if (buildDrilldown) {
                    // The drilldown handler reads the record field named "idabs" followed by the
                    // series number.
                    String drill = AnalysisRenderingToolbox.buildDrillDownJavascriptExt(pRoot, "item.record.data[\"idabs" + j + "\"]", drilldownaction, drilldownbehavior);                    
                     seriesObject1.put("drilldown", drill);
                }
                seriesArray.add(seriesObject1);
               
            }

            jsonDataAsString.put("series", seriesArray);        

          
            //////////////////////////////////////////////////////
            // data
            //////////////////////////////////////////////////////
    
            boolean hasCategory = false;
            boolean currencyDisplayFormat = true;   
            Double minY2 = 0.;
            Double maxY2 = 0.;
            ArrayNode dataArray = mapper.createArrayNode();
            // One data row is built per category. Each row has a "name" field and numbered fields
            // "1", "2" and so on that hold series values in display order, each followed by a
            // drilldown field when drilldown is active.
            for (int i = 0; i < nLine; i++) {
                //Build JSON data line by fields
                ObjectNode dataObject = mapper.createObjectNode();
                // The hasCategory flag becomes true if any category has non-empty text. It gates
                // the legend and the height adjustment further down.
                String catEl = AnalysisRenderingToolbox.getItemText(dimension1.getItem(i), pRoot);
                if (catEl != null && catEl.length() > 0) {
                    hasCategory = true;
                    dataObject.put("name", catEl);
                } else {
                    dataObject.put("name", "");
                }
           
                 int numField = 1;
                for (int j = 0; j < listOrdredDimensions.size(); j++) {
                    int idimY1 = listOrdredDimensions.get(j) - 1;
                    // Loop Value column for a row
                    //get values from data
                    boolean currencyNumber = false;
                    Object oitm = null;
                    Item val;
                    
                    if (invertAxes == false) {
                        val = dataset.getItem(i + 1 + "," + (idimY1 + 1));
                    } else {
                        val = dataset.getItem((idimY1 + 1) + "," + (i + 1));  
                    }
                
                    if (val != null) {
                        Double dval = AnalysisRenderingToolbox.getDoubleValueContent(val, pView, pRoot);
                        Item dimObj = dimension2.getItem(idimY1);
                        boolean isY2 = false;
                        String y2Label1 = "";
                        if (dimObj != null) {
                            y2Label1 = dimObj.getItemRenderer().getParameter("AxisY2");
                            // Right-axis values are divided by the Y2 scale and left-axis values
                            // by the left scale. For example, 1500 with scale "3" is written as
                            // 1.5.
                            if (y2Label1 != null && y2Label1.length() > 0) {
                                isY2 = true;
                                dval = dval / scaleY2;
                                minY2 = Double.min(dval, minY2);
                                maxY2 = Double.max(dval, maxY2);

                                dataObject.put(""+numField, dval);  
                                numField++;
                            }
                        }
       
                        if (!isY2) {
                            dval = dval / scale;
                      
                            dataObject.put(""+numField, dval);
                            numField++;
                        }
              
                        // Currency detection is repeated per cell here, and still keeps only the
                        // first currency ID found.
                        if (val instanceof Value) { // check for values
                            if (!currencyNumber) {
                                Class t = ((Value) val).getType();  
                                if (t.equals(Object[].class)) {
                                    Object[] objs = (Object[]) ((Value) val).getValue();
                                    if ((boolean) objs[2]) {
                                        currencyNumber = true;
                                        if (currencyID == null) {
                                            if (objs.length == 4) {
                                                currencyID = objs[3];
                                            }
                                        }
                                    }
                                }
                            }
                        }
                  
                        if (buildDrilldown) {
                            if ((val != null) && (bmodereport == AnalysisReportToolbox.cAnywhereDeliverable)) {
                                // In deliverable mode, every series adds a link field to each row,
                                // holding either the drilldown text or an empty string. This keeps
                                // the positions the same from one row to the next.
                                String pdrillDown = val.getItemRenderer().getParameter("drilldown");
                                if (pdrillDown != null && pdrillDown.length() > 8) {
                                    dataObject.put(""+numField, pdrillDown);                                    
                                } else {
                                      dataObject.put(""+numField, "");    
                                }
                                 numField++;
                            }
                        }
                    } else {
                        // An empty cell still consumes its value slot, plus its drilldown slot in
                        // deliverable mode, so the following series fields keep the same numbers
                        // in every row. For example, with drilldown on, series 2 stays in fields 3
                        // and 4 even when series 1 is empty.
                        numField++;
                        if (buildDrilldown && bmodereport == AnalysisReportToolbox.cAnywhereDeliverable) {
                            numField++;
                        }
                    }
                  
                }
                dataArray.add(dataObject);
            }
            
            jsonDataAsString.put("data", dataArray);
     
                            
            //////////////////////////////////////////////////////
            // chart
            //////////////////////////////////////////////////////              
            if (listy2isExist == true) {
                // The left and right scale captions are resolved through code templates and sent
                // only for charts that have a right axis.
                String s3 = AnalysisRenderingToolbox.getCodeTemplate("~gwMn21GYSzJ4[Left scale:]", pRoot);               
                jsonDataAsString.put("Y1Text", s3);
                
                String s4 = AnalysisRenderingToolbox.getCodeTemplate("~tvMnv0GYSLH4[Right scale:]", pRoot);
                
                jsonDataAsString.put("Y2Text", s4);
            } 
          
            int nDecimalPlaces = 2;
            if (isY1Currency || isY2Currency) {
                // For currency charts, the locale's CurrencyPositivePattern is sent as
                // currencyPrecision. It is replaced by the chart currency's own pattern when a
                // currency ID was found, and defCurrency is only set in that case.
                String LCLeftCreateCurrency = (String) pRoot.currentEnvironment().toolkit().invokeFunction("getlocalestring", new Object[]{"CurrencyPositivePattern"});
                nDecimalPlaces = Integer.parseInt(LCLeftCreateCurrency);
                jsonDataAsString.put("currencyPrecision", nDecimalPlaces);
                if (currencyID != null) {
                    defCurrency = pRoot.currentEnvironment().getCurrency();
                    nDecimalPlaces = defCurrency.getCurrencyPositivePattern(currencyID).shortValue();
                    jsonDataAsString.put("currencyPrecision", nDecimalPlaces);
                }
                // Pattern values 1 and 3 set currencyAtEnd to false, and any other value sets it
                // to true. Charts without currency keep true.
                if ((nDecimalPlaces == 1) || (nDecimalPlaces == 3)) {
                    currencyDisplayFormat = false;
                } else {
                    currencyDisplayFormat = true;                 
                }
            }
            jsonDataAsString.put("currencyAtEnd", currencyDisplayFormat);           

            int height;
            if (pszheight != null && pszheight.length() > 0) {
                
                height = Integer.parseInt(pszheight);
                jsonDataAsString.put("height", height);
            } else {
                // Without an explicit height, the height is the width divided by 1.5, so 600 gives
                // 400. When categories exist and the legend is not at the bottom, the height grows
                // to at least (int)(fontsize × 2.1) × numSeries. For example, font 12 with 20
                // series gives 25 × 20 = 500.
                height = (int) (Wdth / 1.5);
                if (hasCategory && !isBottom) {
                
                     double dwdth = fontsize * 2.1;
                     int dd = (int) dwdth * numSeries;
                     height = Math.max(dd, height);
                 }
                
                 jsonDataAsString.put("height", height);
            }

            //Show / hide axes
            String showAxesOption = ((View)item).getParameterForRenderer("showaxes", "~vFgdPIQqBj51[linechart]");
            // Axes are hidden only by the exact value "no". Otherwise no showAxes entry is
            // written.
            if (showAxesOption != null && showAxesOption.equals("no")) {
                
                 jsonDataAsString.put("showAxes", false);
            }
            
            //////////////////////////////////////////////////////
            // colors

            String color = "";
            // The colors string lists every series in original numbering, not display order,
            // separated by commas. It uses the seriescolor, then the colors list entry with a hash
            // added and its full text kept, then the default colour. The palette is not consulted
            // here.
            for (int j = 1; j <= numSeries; j++) {
                if (j != 1) {
                    color += (",");
                }
                Item titlObj1 = dimension2.getItem(j - 1);
                boolean canChange = false;
                if (titlObj1 != null) {
                    // series color
                    String seriescolor = titlObj1.getItemRenderer().getParameter(
                            "seriescolor");
                    if (seriescolor != null && seriescolor.length() > 0) {
                        canChange = true;
                        color += "#";
                        color += seriescolor;
                    }
                }

                if (canChange == false) {
                    if (colorsValues != null) {
                        color += "#";
                        color += colorsValues[(j - 1) % colorsValues.length];

                    } else {
                        int digit = j - 1;
                        String szColor = AnalysisRenderingToolbox.getHTMLColor(digit, false, bmodereport, pRoot);

                        color += (szColor);

                    }
                }
            }
            if (color.equals("") == false) {
                
                 jsonDataAsString.put("colors", color);
            }

            /////////////////////////////////////// 
            // show the legend
       
            String legendframeOption = null;
            // The legend is shown only when allowed and at least one category has text. The
            // legendframe parameter is read only in this branch, so the frameless legend style
            // below is only written when a legend is displayed.
            if (showLegend == true && hasCategory == true) {
                
                jsonDataAsString.put("showLegend", true);
                ObjectNode titleObject4 = mapper.createObjectNode();
                titleObject4.put("position", legendPos);               
                titleObject4.put("font", pszfnt);
                titleObject4.put("fontSize", fontsize);
                if (fontcolor.equals("") == false) {
                    titleObject4.put("color", fontcolor);
                }
                 legendframeOption = ((View)item).getParameterForRenderer("legendframe", "~vFgdPIQqBj51[linechart]");
                if (legendframeOption != null && legendframeOption.equals("no")) {
                    titleObject4.put("legendFrame", false);                   
                } else {
                    titleObject4.put("legendFrame", true);                   
                }               
                jsonDataAsString.put("legend", titleObject4);
            }
            else {
                 jsonDataAsString.put("showLegend", false);
            }
           
            /////////////////////////////////////// 
            //thousandSeparator
            String LCLeftCreateSeparatorStr = (String) pRoot.currentEnvironment().toolkit().invokeFunction("getlocalestring", new Object[]{"CurrencyGroupSeparator"});    
            // Only the first character of the locale's group and decimal separators is sent to the
            // chart.
            String thousandSeparator = LCLeftCreateSeparatorStr.substring(0, 1);            
            jsonDataAsString.put("thousandSeparator", thousandSeparator);

            /////////////////////////////////////// 
            //decimalSeparator
            LCLeftCreateSeparatorStr = (String) pRoot.currentEnvironment().toolkit().invokeFunction("getlocalestring", new Object[]{"CurrencyDecimalSeparator"});    
            String decimalSeparator = LCLeftCreateSeparatorStr.substring(0, 1);            
            jsonDataAsString.put("decimalSeparator", decimalSeparator);

            //Get currency symbol
            if (currencyID != null && defCurrency != null) {
                String pszCurrencySign = defCurrency.getCurrencySymbol(currencyID);               
                jsonDataAsString.put("currencySign", pszCurrencySign);               
            } else {
                LCLeftCreateSeparatorStr = (String) pRoot.currentEnvironment().toolkit().invokeFunction("getlocalestring", new Object[]{"CurrencySymbol"});                
                String currencysymbol = LCLeftCreateSeparatorStr;
                jsonDataAsString.put("currencySign", currencysymbol);
            }

            jsonDataAsString.put("currencyAtEnd", currencyDisplayFormat);



            /////////////////////////////////
            // Show / hide start
            AnalysisRenderingToolbox.getShowHideStart(pRoot, (StringBuffer)documentContent, pGlbls, (View)item, dataset, pView);
            (( StringBuffer ) documentContent).append( "<span id=\""+elID + "\"></span>" );                        
           
            // With the legend frame off, item borders are removed using the vertical legend
            // classes for side legends and the horizontal ones for a bottom legend.
            if (legendframeOption != null && legendframeOption.equals("no")) {               
                 
                ((StringBuffer)documentContent).append("<style>");
                if (isBottom ==false){
                    ((StringBuffer)documentContent).append(".x-legend-vertical .x-legend-item:first-child {");
                    ((StringBuffer)documentContent).append("    border-top: 0;");
                    ((StringBuffer)documentContent).append("    border-left: 0;");
                    ((StringBuffer)documentContent).append("    border-right: 0;");
                    ((StringBuffer)documentContent).append("    border-bottom: 0;");
                    ((StringBuffer)documentContent).append("}");
                    
                    ((StringBuffer)documentContent).append(".x-legend-vertical .x-legend-item {");
                    ((StringBuffer)documentContent).append("    border-top: 0;");
                    ((StringBuffer)documentContent).append("    border-left: 0;");
                    ((StringBuffer)documentContent).append("    border-right: 0;");
                    ((StringBuffer)documentContent).append("    border-bottom: 0;");
                    ((StringBuffer)documentContent).append("}");
                }
                else{
                   
                    ((StringBuffer)documentContent).append(".x-legend-horizontal .x-legend-item:first-child {");                    
                    ((StringBuffer)documentContent).append("    border-top: 0;");
                    ((StringBuffer)documentContent).append("    border-left: 0;");
                    ((StringBuffer)documentContent).append("    border-right: 0;");
                    ((StringBuffer)documentContent).append("    border-bottom: 0;");
                    ((StringBuffer)documentContent).append("}");
                    
                    ((StringBuffer)documentContent).append(".x-legend-horizontal .x-legend-item {");
                    ((StringBuffer)documentContent).append("    border-top: 0;");
                    ((StringBuffer)documentContent).append("    border-left: 0;");
                    ((StringBuffer)documentContent).append("    border-right: 0;");
                    ((StringBuffer)documentContent).append("    border-bottom: 0;");
                    ((StringBuffer)documentContent).append("}");                    
                }                
                ((StringBuffer)documentContent).append("</style>");
                
            }
      
            ((StringBuffer)documentContent).append("\n<script id=\"extjs" + elID + "\" type=\"text/javascript\">\n");
                   
            String strPMFormat = jsonDataAsString.toString();
            // The JSON text is escaped with Java string rules before it is handed to
            // writeExtJsChartsJs, and the returned text becomes the script body.
            strPMFormat = StringEscapeUtils.escapeJava(strPMFormat);
            String templateid = AnalysisRenderingToolbox.writeExtJsChartsJs(strPMFormat);

            ((StringBuffer)documentContent).append(templateid);

            ((StringBuffer)documentContent).append("</script>\n");

            // The volume-limit notice prepared earlier is shown under the chart only when
            // categories or series were trimmed.
            if (!textLimitedMaxItm.equals("")) {
                ((StringBuffer) documentContent).append(
                        "<span>");
                ((StringBuffer) documentContent).append("<br/>");
                ((StringBuffer) documentContent).append(textLimitedMaxItm);
                ((StringBuffer) documentContent).append("<br/>");
                ((StringBuffer) documentContent).append("</span>\n");
            }
            // Closes the show/hide wrapper opened before the chart span, so the span, style,
            // script and notice all sit inside it.
            AnalysisRenderingToolbox.getShowHideEnd((( StringBuffer )documentContent), (( View )item));


            // Reaching this point means the chart markup was fully appended. The caller receives
            // true only on this path.
            linechartEXTJS = true;
        }
        return linechartEXTJS;
    }
}
