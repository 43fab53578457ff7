/*
 * Turns a one-dimensional dataset into an ExtJS word cloud written into an HTML buffer. Renderer
 * parameters and each item's text, importance and optional drilldown are gathered into a Jackson
 * JSON object. That object is escaped and passed through
 * AnalysisRenderingToolbox.writeExtJsChartsJs inside a script tag, next to a div that shares a
 * freshly generated element ID. The colour palette comes either from a named palette object in the
 * repository or from the toolkit's shared current palette. The output is framed by
 * getShowHideStart and getShowHideEnd, which are called before the div and after the script.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Data;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.json.CommonJson;

import java.util.Iterator;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * The renderer for a word cloud view using ExtJs.
 * 
 * 
 */
public class wordcloudEXTJSRenderer implements ViewRenderer {

    /**
     * Constructor.
     */
    public wordcloudEXTJSRenderer() {
        super();
    }

    /**
     * Returns true only for a View whose dataset has exactly one dimension. _relativeDestination
     * must be a StringBuffer, to which all markup is appended, and _detailDepth is not used.
     */
    @Override
    public boolean Generate(Object _relativeDestination, ReportContent _content, Item _view, MegaCOMObject _transformationObject, Object _detailDepth, MegaRoot _root) {

        if (_view instanceof View) {

            Dataset rawData = _content.getDataset(((View) _view).getDatasetId());

            // Only one-dimensional datasets are rendered
            if (rawData.getDimensionCount() != 1) {
                return false;
            }

            // The global framework flag is reset each time that a view is processed.
            _content.setUsesFramework(0);

            // The JSON tree is built node by node and serialized once, with toString, near the
            // end.
            ObjectNode tree;
            ObjectMapper writer = CommonJson.getJSONObjectMapper();

            // The generation mode decides both the fallback palette and whether drilldown links
            // are produced.
            short l_generationType = AnalysisRenderingToolbox.getGenerationMode(_transformationObject);
            String l_action = ((View) _view).getParameterForRenderer("drilldownaction", "~olz5ZXHtOLnE[wordcloud]");
            String l_behavior = ((View) _view).getParameterForRenderer("drilldownbehavior", "~olz5ZXHtOLnE[wordcloud]");

            // Main object.
            tree = writer.createObjectNode();
            // Zoom options are added only when the content allows clicking, and the reset label is
            // resolved through the environment resources.
            if (_content.isNotClickable() == false) {
                tree.put("zoom", true);
                // value localized with the session language
                tree.put("resetzoom",
                         _root.currentEnvironment().resources().name("~9LhuZNk0QrLC[Reset zoom]", "GuiShortName"));
            }
            
            // Width, height and surface are parsed as integers, and zero means the key is left out
            // of the JSON. Non-numeric text makes parseInt throw NumberFormatException, which this
            // method does not catch.
            int width = 0;
            String strWidthForRenderer = ((View) _view).getParameterForRenderer("width", "~olz5ZXHtOLnE[wordcloud]");
            if ((strWidthForRenderer != null) && (strWidthForRenderer.length() > 0)) {
                width = Integer.parseInt(strWidthForRenderer);
            }
            
            int height = 0;
            String strHeightForRenderer = ((View) _view).getParameterForRenderer("height", "~olz5ZXHtOLnE[wordcloud]");
            if ((strHeightForRenderer != null) && (strHeightForRenderer.length() > 0)) {
                height = Integer.parseInt(strHeightForRenderer);
            }
            
            String strHeightResize = ((View) _view).getParameterForRenderer("heightResize", "~olz5ZXHtOLnE[wordcloud]");
            // Only the exact value "no" turns resizing off; any other value leaves the key out.
            if ((strHeightResize != null) && (strHeightResize.equals("no"))) {
                tree.put("heightResize", false);
            }
            
            int WCSurface = 0;
            String strSurfaceForRenderer = ((View) _view).getParameterForRenderer("surface", "~olz5ZXHtOLnE[wordcloud]");
            if ((strSurfaceForRenderer != null) && (strSurfaceForRenderer.length() > 0)) {
                WCSurface = Integer.parseInt(strSurfaceForRenderer);
            }
            
            // The font sizes fall back to 8 and 20 when the parameter is absent or empty.
            String strFontMinSize = ((View) _view).getParameterForRenderer("fontminsize", "~olz5ZXHtOLnE[wordcloud]");
            if ((strFontMinSize != null) && (strFontMinSize.length() > 0)) {
                tree.put("fontminsize",Integer.parseInt(strFontMinSize));
            }
            else {
                tree.put("fontminsize",8); // default value
            }
            
            String strFontMaxSize = ((View) _view).getParameterForRenderer("fontmaxsize", "~olz5ZXHtOLnE[wordcloud]");
            if ((strFontMaxSize != null) && (strFontMaxSize.length() > 0)) {
                tree.put("fontmaxsize",Integer.parseInt(strFontMaxSize));
            } else {
                tree.put("fontmaxsize",20); // default value
            }
            
            int[] colors = null;
            int nbColors = 0;
            
            // Check whether a color palette is selected in the modeling view generation part
            MegaObject colorPalette = null;
            String strPaletteForRenderer = ((View) _view).getParameterForRenderer("palette", "~olz5ZXHtOLnE[wordcloud]");
            if ((strPaletteForRenderer != null) && (strPaletteForRenderer.length() > 0)) {
                // The parameter value, prefixed with "~", is used as the key for looking up the
                // palette in the repository collection.
                colorPalette = _root.getCollection("~eiLa7G9zKTXG[HOPEX Color Palette]", new Object[] {}).get("~" + strPaletteForRenderer);
            }
            // Use the selected color palette
            if ((colorPalette != null) && colorPalette.exists()) {
                // Colours are read sorted by their Order attribute, so the palette in the JSON
                // keeps that order.
                MegaCollection collColors = colorPalette.getCollection("~djLavR9zKn5I[Color]", new Object[] { "\u007E410000000H00[Order]" });
                colors = new int[collColors.size()];
                for (Iterator<MegaObject> iterColor = collColors.iterator(); iterColor.hasNext();) {
                    MegaObject color = iterColor.next();
                    // Internal is cast to Integer, so a value of another type fails here with
                    // ClassCastException.
                    int rgbcolor = (Integer) colorPalette.getProp(color.getID(), "Internal");
                    // swap the red and blue bytes
                    rgbcolor = ((rgbcolor & 255) << 16) + (rgbcolor & 65280) + ((rgbcolor & 16711680) >> 16);
                    // For example, a stored 0x0000FF (255) becomes 0xFF0000. Bits above the third
                    // byte are dropped by the masks.
                    colors[nbColors++] = rgbcolor;
                }
            }
            else {
                // The shared palette is initialized lazily on first use and then reused by later
                // views.
                if (AnalysisRenderingToolbox.currentColorPalette == null) {
                    AnalysisRenderingToolbox.checkColorPalette(l_generationType, _root);
                }
                nbColors = AnalysisRenderingToolbox.currentColorPalette.length;
                colors = AnalysisRenderingToolbox.currentColorPalette;
            }
            
            // An empty palette leaves the palette key out of the JSON.
            if (nbColors > 0) {
                String colorsString = "";
                for (int p = 0; p < nbColors; p++) {
                    if (p != 0) {
                        colorsString += ",";
                    }
                    // last six hex digits, zero padded
                    String hexColor = "000000" + Integer.toHexString(colors[p]);
                    // For example, 255 gives "000000ff", whose last six characters produce
                    // "#0000ff"; the colours are joined with commas.
                    colorsString += "#" + hexColor.substring(hexColor.length() - 6);
                }
                tree.put("palette", colorsString);
            }
            
            if (width != 0) {
                tree.put("width", width);
            }

            if (height != 0) {
                tree.put("height", height);
            }
            
            if (WCSurface != 0) {
                tree.put("surface", WCSurface);
            }

            Dimension dimWC = rawData.getDimension(0);
            tree.put("type", "wordcloud");

            // A new ID is generated on each call, so the div and script IDs differ between charts
            // rendered into the same output.
            String l_elementID = "chart_" + _root.currentEnvironment().toolkit()
                    .getStringFromID(_root.currentEnvironment().toolkit().generateID());
            tree.put("ElementID", l_elementID);

            // Data
            ArrayNode payload = writer.createArrayNode();

            for(int i =0; i< dimWC.getItemCount(); i ++){ // for each item of the dimension
                Item l_item = dimWC.getItem(i);

                ObjectNode l_wordcloudWord = writer.createObjectNode();
                // Display the value of an object attribute or a text as a word of the cloud.
                String wordStr = "";
                // Items that are neither object properties nor texts produce an empty word.
                if (l_item instanceof MegaObjectProperty) {
                    wordStr = AnalysisRenderingToolbox.getItemText(l_item, _root);
                } else if (l_item instanceof Text) {
                    wordStr = ((Text) l_item).getText();
                }
                l_wordcloudWord.put("word", wordStr);

                // Importance becomes an integer: a decimal such as "3.7" is truncated to 3, a
                // missing value gives 0, and other non-numeric text makes parseInt throw.
                String itemImportance = l_item.getItemRenderer().getParameter("importance");
                if ((itemImportance != null) && (itemImportance.length()>0)) {
                    // Importance of word can be a double value along with integer
                    if(StudioReportV2Data.isDoubleValue(itemImportance)) {
                        double itemImportance1 = Double.parseDouble(itemImportance);
                        int itemImportance2 = (int)itemImportance1;
                        l_wordcloudWord.put("importance",itemImportance2);
                    }else {
                        l_wordcloudWord.put("importance",Integer.parseInt(itemImportance));
                    }
                }
                else {
                    l_wordcloudWord.put("importance",0); // default value
                }
                
                String drilldown = "";
                
                // Drilldown is only calculated in generation mode 4
                if (l_generationType == AnalysisReportToolbox.cAnywhereDeliverable) {
                    String rendererParameterDrilldown = l_item.getItemRenderer().getParameter("drilldown");
    
                    // A drilldown value of eight characters or fewer is treated as having no
                    // drilldown.
                    if(rendererParameterDrilldown != null && rendererParameterDrilldown.length()>8) {
                        // Single quotes in the generated script become double quotes. The
                        // chart-level drilldown flag is set as soon as any one word has a link.
                        drilldown = AnalysisRenderingToolbox.buildDrillDownJavascript(_root, rendererParameterDrilldown, l_action, l_behavior).replace("'", "\"");
                        tree.put("drilldown", true);
                    } 
                }
                l_wordcloudWord.put("drilldown", drilldown); // empty string when there is no drilldown
                
                
                
                // Put word in cloud                 
                payload.add(l_wordcloudWord);
            }
            // The words array is attached after the loop and keeps the dimension's order.
            tree.put("data", payload);
            
            // Show/hide markup is opened before the chart container and closed after the script.
            AnalysisRenderingToolbox.getShowHideStart(_root, ((StringBuffer) _relativeDestination), _content, ((View) _view), rawData, _transformationObject);
            
            ((StringBuffer) _relativeDestination).append("<div id=\"" + l_elementID + "\"></div>");
            ((StringBuffer) _relativeDestination).append("\n<script id=\"extjs" + l_elementID + "\" type=\"text/javascript\">\n");
            
            // The JSON text is escaped using Java string rules (quotes, backslashes, control and
            // non-ASCII characters) before writeExtJsChartsJs wraps it into script code.
            String jsonstring = StringEscapeUtils.escapeJava(tree.toString());
            String phrases = AnalysisRenderingToolbox.writeExtJsChartsJs(jsonstring);
            
            ((StringBuffer) _relativeDestination).append(phrases);
            ((StringBuffer) _relativeDestination).append("</script>\n");
            
            AnalysisRenderingToolbox.getShowHideEnd(((StringBuffer) _relativeDestination), ((View) _view));
            
            return true;

        }

        return false;

    }

}
