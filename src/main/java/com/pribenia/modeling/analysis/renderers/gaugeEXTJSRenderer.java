/*
 * Renders a single-dimension dataset view as a gauge drawn in the browser by the ExtJS charts
 * script. Generate reads the view's renderer parameters, falls back to defaults, and builds a
 * Jackson JSON tree holding sizing, one axis, one gauge series with colored sectors, the data
 * value and optional currency formatting. The tree is serialized, escaped and handed to
 * AnalysisRenderingToolbox.writeExtJsChartsJs inside a script tag that follows an empty span.
 * Sector colors come from the zones parameter, or from the toolbox's shared color palette when
 * zones is absent.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.json.CommonJson;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

public class gaugeEXTJSRenderer implements ViewRenderer {

	public gaugeEXTJSRenderer() {
	}


    /**
     * Returns false without writing anything when the item is not a View or its dataset does not
     * have exactly one dimension; otherwise it appends markup to output, which must be a
     * StringBuffer, and returns true. Every parameter lookup passes the same renderer key string.
     * Numeric parameters go through Integer.parseInt, so non-numeric text throws
     * NumberFormatException.
     */
    public boolean Generate(Object output, ReportContent report, Item item, MegaCOMObject mode, Object media, MegaRoot root) {

        if (item instanceof View) {
            Dataset dataset = report.getDataset(((View) item).getDatasetId());
            if (dataset.getDimensionCount() != 1) {
                return false;
            } else {

                // Add JS framework
                report.setUsesFramework(0);

                // Get parameters, set defaults values if not set
                int width = 600;
                String widthstring = ((View) item).getParameterForRenderer("width", "~ZNVQgkMEIvx9[gauge]");
                if (widthstring != null && widthstring.length() > 0) {
                    width = Integer.parseInt(widthstring);
                }
                
                int minWidth = 200;
                String minWidthstring = ((View) item).getParameterForRenderer("minWidth", "~ZNVQgkMEIvx9[gauge]");
                if (minWidthstring != null && minWidthstring.length() > 0) {
                    minWidth = Integer.parseInt(minWidthstring);
                }
                int maxWidth = 750;
                String maxWidthstring = ((View) item).getParameterForRenderer("maxWidth", "~ZNVQgkMEIvx9[gauge]");
                if (maxWidthstring != null && maxWidthstring.length() > 0) {
                    maxWidth = Integer.parseInt(maxWidthstring);
                }
                
				// Clamps width into [minWidth, maxWidth]: with the defaults, 900 becomes 750 and
				// 100 becomes 200. If minWidth exceeds maxWidth, maxWidth wins because the min is
				// applied last.
				width = Math.min(Math.max(minWidth, width), maxWidth);


                int donut = 50;
                String donutstring = ((View) item).getParameterForRenderer("donut", "~ZNVQgkMEIvx9[gauge]");
                String minimumstring = ((View) item).getParameterForRenderer("minimum", "~ZNVQgkMEIvx9[gauge]");
                String scalestring = ((View) item).getParameterForRenderer("scale", "~ZNVQgkMEIvx9[gauge]");
                String stepsstring = ((View) item).getParameterForRenderer("steps", "~ZNVQgkMEIvx9[gauge]");
                String marginstring = ((View) item).getParameterForRenderer("margin", "~ZNVQgkMEIvx9[gauge]");
                if (donutstring != null && donutstring.length() > 0) {
                    donut = Integer.parseInt(donutstring);
                }
                int minimum = 0; // 0
                if (minimumstring != null && minimumstring.length() > 0) {
                    minimum = Integer.parseInt(minimumstring);
                }
                int scale = 100; // 100
                if (scalestring != null && scalestring.length() > 0) {
                    scale = Integer.parseInt(scalestring);
                }
                Map<Integer, String> valuesName = new HashMap<Integer, String>();
                String valuesNameStr = ((View) item).getParameterForRenderer("valuesname", "~ZNVQgkMEIvx9[gauge]");
                if (valuesNameStr != null && valuesNameStr.length() > 0) {
                    // Entries are separated by "::" and each joins a value and a name with "#_#".
                    // For example, "0#_#Low::50#_#Mid::100#_#High" yields {0:Low, 50:Mid,
                    // 100:High}. A repeated value keeps the last name, and an entry without "#_#"
                    // throws ArrayIndexOutOfBoundsException.
                    String[] array = valuesNameStr.split("::");
                    for (String s : array) {
                        String[] data = s.split("#_#"); // value, name
                        valuesName.put(Integer.parseInt(data[0]), data[1]);
                    }
                }
                int steps = 10; // 10
                // Precedence for steps: an explicit steps parameter overrides everything.
                // Otherwise, named values give one step per gap (three names give 2 steps).
                // Without names, a scale of 10 or less gets one step per unit (scale 5 gives 5
                // steps), and any larger scale keeps 10.
                if (valuesName.size() > 0) {
                    steps = valuesName.size() - 1;
                } else if (scale <= 10) {
                    steps = scale;
                }
                if (stepsstring != null && stepsstring.length() > 0) {
                    steps = Integer.parseInt(stepsstring);
                }
                int margin = 10;
                if (marginstring != null && marginstring.length() > 0) {
                    margin = Integer.parseInt(marginstring);
                }

                int value = 0;// 0
                // Only positive values are kept, truncated toward zero (42.9 becomes 42); zero or
                // negative values leave the gauge at 0.
                Double i = AnalysisRenderingToolbox.getDoubleValueContent(dataset.getItem(0), mode, root);
                if (i > 0) {
                    value = (int) i.longValue();
                }

                String titleGauge = "";
                String text = ((View) item).getParameterForRenderer("title", "~ZNVQgkMEIvx9[gauge]");
                if (text != null) {
                    titleGauge = text;
                }

                String font = "Roboto";
                int fontSize = 12;
                String fontstring = ((View) item).getParameterForRenderer("font", "~ZNVQgkMEIvx9[gauge]");
                String fontsizestring = ((View) item).getParameterForRenderer("fontsize", "~ZNVQgkMEIvx9[gauge]");
                // A font name must be at least two characters long to replace the default.
                if (fontstring != null && fontstring.length() > 1) {
                    font = fontstring;
                }
                if (fontsizestring != null && fontsizestring.length() > 0) {
                    fontSize = Integer.parseInt(fontsizestring);
                }
                boolean currency = false;
                String currencystring = ((View) item).getParameterForRenderer("currency", "~ZNVQgkMEIvx9[gauge]");
                // Only the exact lowercase string "yes" enables currency formatting.
                if (currencystring != null) {
                    if (currencystring.equals("yes")) {
                        currency = true;
                    }
                }

                // JSON object mapper
                ObjectMapper mapper = com.pribenia.toolkit.json.CommonJson.getJSONObjectMapper();
                // Create root node
                ObjectNode rootNode = mapper.createObjectNode();
                // This one ID is used three times: as the span id, inside the script tag id, and
                // as ElementID in the JSON.
                String elementId = "chart_" + root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
                rootNode.put("ElementID", elementId);
                rootNode.put("width", width);
				String widthResizestring = ((View) item).getParameterForRenderer("widthResize", "~ZNVQgkMEIvx9[gauge]");
				// The resize keys appear in the JSON only as false, when the parameter is exactly
				// "no"; otherwise they are absent.
				if(widthResizestring != null && widthResizestring.equals("no")) rootNode.put("widthResize", false);
				String heightResizestring = ((View) item).getParameterForRenderer("heightResize", "~ZNVQgkMEIvx9[gauge]");
				if(heightResizestring != null && heightResizestring.equals("no")) rootNode.put("heightResize", false);
                rootNode.put("minWidth", minWidth);
                rootNode.put("maxWidth", maxWidth);
                rootNode.put("shadow", false);
                rootNode.put("insetPadding", 30);
                rootNode.put("animate", true);

                rootNode.put("donut", donut);

                String heightstring = ((View) item).getParameterForRenderer("height", "~ZNVQgkMEIvx9[gauge]");
                if (heightstring != null && heightstring.length() > 0) {
                    rootNode.put("height", Integer.parseInt(heightstring));
                } else {
                    // Without an explicit height, widths of 600 or more get two thirds of the
                    // width and smaller widths get four fifths, with integer division: 750 gives
                    // 500 and 400 gives 320.
                    int heightDefault = 0;
                    if (width >= 600) {
                        heightDefault = 2 * width / 3;
                    } else {
                        heightDefault = 4 * width / 5;
                    }
                    rootNode.put("height", heightDefault);
                }

                ArrayNode axes = mapper.createArrayNode();

                ObjectNode axe = mapper.createObjectNode();
                axe.put("title", titleGauge);
                axe.put("font", font);
                axe.put("fontSize", fontSize);				
                axe.put("steps", steps);
                axe.put("margin", margin);
                ObjectNode label = mapper.createObjectNode();
                label.put("font", font);
                label.put("fontSize", fontSize);
                axe.put("label", label);

                // When any named values exist, the axis gets no currency flag; the root-level
                // currency settings below are still added.
                if (valuesName.size() > 0) {		
					ArrayNode valuesNames = mapper.createArrayNode();
					// HashMap iteration order is not value order, so the names array may come out
					// unsorted.
					for (Map.Entry<Integer, String> entry : valuesName.entrySet()) {
						ObjectNode name = mapper.createObjectNode();
						name.put("value", entry.getKey());
						name.put("name", entry.getValue());
						valuesNames.add(name);
					}
					axe.put("valuesName", valuesNames);
				} else if (currency) {			
					axe.put("currency", true);
				}

                axes.add(axe);
                rootNode.put("axes", axes);

                ArrayNode data = mapper.createArrayNode();
                ArrayNode series = mapper.createArrayNode();
                ObjectNode serie = mapper.createObjectNode();

                ObjectNode dataElem = mapper.createObjectNode();
                serie.put("title", titleGauge);
                serie.put("font", font);
                serie.put("fontSize", fontSize);
                serie.put("minimum", minimum);
                serie.put("maximum", scale);
                serie.put("margin", margin);
                ObjectNode labelSerie = mapper.createObjectNode();
                labelSerie.put("font", font);
                labelSerie.put("fontSize", fontSize);
                serie.put("label", labelSerie);
                // The single data record stores the gauge value under the key "1".
                dataElem.put("1", value);
				serie.put("type", "gauge");
				serie.put("needle", true);				
				serie.put("donut", donut); // for Gauge				
                String zonesstr = ((View) item).getParameterForRenderer("zones", "~ZNVQgkMEIvx9[gauge]");
                if (zonesstr != null && !zonesstr.equals("")) {
                    String zones = "";
                    // A zones string without ":" is read as the short form
                    // "#color,limit%,#color,...,#color" and rewritten into "from:color:to"
                    // entries; a string containing ":" is used unchanged.
                    if (!zonesstr.contains(":")) {
                        // Convert "#color,limit%,#color,..." into "from:color:to,..."
                        String oldcolor = "0";
                        String t = "";
                        String[] fstr = zonesstr.split(",");                       
                        // When the element after a color is a limit (it has "%" or has no "#"),
                        // the loop emits "previous limit:color:limit" and advances it past that
                        // limit. The final color runs from the last limit to scale. With scale
                        // 100, "#00FF00,40%,#FFA700,70%,#FF0000" becomes
                        // "0:00FF00:40,40:FFA700:70,70:FF0000:100". oldcolor holds the previous
                        // limit, starting at "0", and substring(1) strips the "#".
                        for(int it = 0 ; it < fstr.length ; it++) {
                            t = fstr[it];
                            if( it != 0 ) {
                                zones = zones + ",";
                            }
                            if( it < ( fstr.length - 1 ) ) {
                                if( fstr[it+1].contains("%") || !fstr[it+1].contains("#") ) {
                                    String fstrit = fstr[it+1].replace("%","");
                                    zones = zones + oldcolor + ":" + t.substring(1) + ":" + fstrit;
                                    oldcolor = fstrit;
                                    it = it + 1;
                                }
                            } else {
                                zones = zones.concat(oldcolor).concat( ":" ).concat( t.substring(1) ) .concat( ":" ).concat( String.valueOf(scale) ); 
                            }
                        }
                    } else {
                        zones = zonesstr;
                    }
                    ArrayNode sectors = mapper.createArrayNode();
                    // Each sector is described only by its end value and color, so the "from"
                    // field of an entry is not used here; an entry with fewer than three fields
                    // throws.
                    for (String s : zones.split(",")) {
                        String[] fs = s.split(":");
                        Double d = Double.parseDouble(fs[2]);
                        String colorhex = fs[1];
                        ObjectNode sector = mapper.createObjectNode();
                        sector.put("end", d);
                        sector.put("color", "#" + colorhex);
                        sector.put("label", "");
                        sectors.add(sector);
                    }
					serie.put("sectors", sectors);
                } else {
                    // Color palette
                    if (AnalysisRenderingToolbox.currentColorPalette == null) { // Not initialized                    
                        AnalysisRenderingToolbox.checkColorPalette(AnalysisRenderingToolbox.getGenerationMode(mode), root);
                    }
                    ArrayNode sectors = null;
                    // With an empty palette, no sectors key is written.
                    if (AnalysisRenderingToolbox.currentColorPalette.length > 0) {
                        String colorstring = "";
                        // Pads the first palette color to six hex digits: 0xFF gives "000000ff",
                        // whose last six characters form "#0000ff".
                        colorstring = "000000" + Integer.toHexString(AnalysisRenderingToolbox.currentColorPalette[0]);
                        colorstring = "#" + colorstring.substring(colorstring.length() - 6);                    
                        sectors = mapper.createArrayNode();
                        ObjectNode sector = mapper.createObjectNode();
                        sector.put("end", scale);
                        sector.put("color", colorstring);
                        sector.put("label", "");
                        sectors.add(sector);
                        serie.put("sectors", sectors);
                    }
                }
                series.add(serie);
                data.add(dataElem);
                rootNode.put("series", series);
                rootNode.put("data", data);

                if (currency) {
                    // The locale's CurrencyPositivePattern is parsed as an integer and written as
                    // currencyPrecision. Values 1 and 3 set currencyAtEnd to false; all others set
                    // it to true. The group and decimal separators keep only their first
                    // character.
                    int precision = Integer.parseInt((String) root.currentEnvironment().toolkit().invokeFunction("getlocalestring", new Object[]{"CurrencyPositivePattern"}));
                    rootNode.put("currencyPrecision", precision);
                    boolean currencyatend = true;
                    if (precision == 1 || precision == 3) {
                        currencyatend = false;
                    }
                    rootNode.put("thousandSeparator", ((String) root.currentEnvironment().toolkit().invokeFunction("getlocalestring", new Object[]{"CurrencyGroupSeparator"})).substring(0, 1));
                    rootNode.put("decimalSeparator", ((String) root.currentEnvironment().toolkit().invokeFunction("getlocalestring", new Object[]{"CurrencyDecimalSeparator"})).substring(0, 1));
                    rootNode.put("currencySign", (String) root.currentEnvironment().toolkit().invokeFunction("getlocalestring", new Object[]{"CurrencySymbol"}));
                    rootNode.put("currencyAtEnd", currencyatend);
                    rootNode.put("currency", true);
                }

				// Output order is: the wrapper start, the empty span, the script carrying the
				// chart config, then the wrapper end.
				AnalysisRenderingToolbox.getShowHideStart(root, (StringBuffer)output, report, (View)item, dataset, mode);
                ((StringBuffer) output).append("<span id=\"" + elementId + "\"></span>");
                ((StringBuffer) output).append("\n<script id=\"extjs" + elementId + "_sprite\" type=\"text/javascript\">\n");
                // escapeJava escapes quotes, backslashes and control characters, so the JSON text
                // can sit inside a quoted string.
                String chartinfo = StringEscapeUtils.escapeJava(rootNode.toString());
                ((StringBuffer) output).append(AnalysisRenderingToolbox.writeExtJsChartsJs(chartinfo));
                ((StringBuffer) output).append("</script>\n");
				AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)output, (View)item);
                return true;
            }
        }
        return false;
    }

}
