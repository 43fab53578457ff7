/*
 * Builds a bubble chart image with ChartDirector from the dataset a View points to, and appends
 * HTML that shows the image to the output StringBuffer. Generate reads its settings from renderer
 * parameters and then branches on the dataset's dimension count. With two dimensions, each item of
 * the first dimension becomes one bubble whose X, Y, size and colour come from cells "k,1" to
 * "k,4". With three dimensions, each first-dimension item becomes one series whose points come
 * from cells "i,j,k". Both branches write a PNG under a freshly generated name and wrap the img
 * tag in the toolbox's show/hide markup. getColor supplies the green-to-red ramp used for bubbles
 * and the colour legend.
 */
package com.pribenia.modeling.analysis.renderers;

import ChartDirector.Chart;
import ChartDirector.DrawArea;
import ChartDirector.LegendBox;
import ChartDirector.LineLayer;
import ChartDirector.Mark;
import ChartDirector.ScatterLayer;
import ChartDirector.TextBox;
import ChartDirector.XYChart;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields, so every chart setting lives in locals of Generate and nothing is shared between
 * calls.
 */
public class bubblechartHTMLRenderer implements ViewRenderer {

	/**
	 * @param output : buffer to which the HTML code will be returned
	 * @param content : ReportContent that includes all content to generate
	 * @param toplevelElement : the view to generate
	 * @param dataSet : the object the report is generated for
	 * @param specificElement : not used
	 * @param root : the MEGA root
	 */
	@Override
	public boolean Generate(Object output, ReportContent content, Item toplevelElement, MegaCOMObject dataSet, Object specificElement, MegaRoot root) {
		// Input must always be a View
		// Look for related Dataset
		if (toplevelElement instanceof View) {
			// The chart data comes only from this Dataset, found by the View's dataset ID; the
			// dataSet argument is passed on to toolbox calls for generation mode, folders,
			// resources and markup.
			Dataset m_DataSet = content.getDataset(((View)toplevelElement).getDatasetId());
			
			// Generation Mode
			short generationMode = AnalysisRenderingToolbox.getGenerationMode(dataSet);
			
			// Parameters
			String theShapeParameter = ((View)toplevelElement).getParameterForRenderer("shape", "~cDgdSDQqBXW0[bubblechart]");
			// Shape 7 is the default ChartDirector symbol shape for every scatter layer in both
			// branches; a non-numeric parameter makes Integer.parseInt throw NumberFormatException
			// out of Generate.
			int shapePar = 7;
			if (theShapeParameter != null && theShapeParameter.length()>0)
				shapePar = Integer.parseInt(theShapeParameter);
			// "axes" switches on the crossing-lines mode handled after the bubbles are added, and
			// "axesvalues" gives the crossing point as "x,y".
			String theAxesAtValue = ((View)toplevelElement).getParameterForRenderer("axes", "~cDgdSDQqBXW0[bubblechart]");
			String theAxesValues = ((View)toplevelElement).getParameterForRenderer("axesvalues", "~cDgdSDQqBXW0[bubblechart]");
			boolean axesat = false;
			// Only the exact string "yes" enables the crossing lines; anything else, including
			// null, leaves them off.
			if (theAxesAtValue != null && theAxesAtValue.length()>1) {
				if (theAxesAtValue.equals("yes"))
					axesat = true;
			}
			// The hand-drawn legend is on by default, and only the exact value "no" turns it off.
			boolean showlegend = true;
			String theShowLegendValue = ((View)toplevelElement).getParameterForRenderer("showlegend", "~cDgdSDQqBXW0[bubblechart]");
			if (theShowLegendValue != null) {
				if (theShowLegendValue.equals("no"))
					showlegend = false;
			}
			
			// A value of 0 means the maximum was not given; later code only lets a positive
			// maximum replace the range computed from the data.
			double theXmax = 0.0;
			String theXmaxStr = ((View)toplevelElement).getParameterForRenderer("maximumX", "~cDgdSDQqBXW0[bubblechart]");
			if (theXmaxStr != null && theXmaxStr.length()>0)
				theXmax = Double.parseDouble(theXmaxStr);
			
			double theYmax = 0.0;
			String theYmaxStr = ((View)toplevelElement).getParameterForRenderer("maximumY", "~cDgdSDQqBXW0[bubblechart]");
			if (theYmaxStr != null && theYmaxStr.length()>0)
				theYmax = Double.parseDouble(theYmaxStr);

			// The minima default to 0 and become the lower bound whenever a linear scale is set on
			// that axis.
			double theXmin = 0.0;
			String theXminStr = ((View)toplevelElement).getParameterForRenderer("minimumX", "~cDgdSDQqBXW0[bubblechart]");
			if (theXminStr != null && theXminStr.length()>0)
				theXmin = Double.parseDouble(theXminStr);
			
			double theYmin = 0.0;
			String theYminStr = ((View)toplevelElement).getParameterForRenderer("minimumY", "~cDgdSDQqBXW0[bubblechart]");
			if (theYminStr != null && theYminStr.length()>0)
				theYmin = Double.parseDouble(theYminStr);
			
			// An empty string means no override; otherwise the hex text is parsed for each bubble
			// and replaces the default blue.
			String bubblescolorStr = "";
			String bubblescolor = ((View)toplevelElement).getParameterForRenderer("bubblescolor", "~cDgdSDQqBXW0[bubblechart]");
			if (bubblescolor != null && bubblescolor.length()>0)
				bubblescolorStr = bubblescolor;

			// Zero keeps the minimum tick step of 1 set on the axis below; any other value
			// replaces it.
			long hgridlinesspacingL = 0L;
			String hgridlinesspacing = ((View)toplevelElement).getParameterForRenderer("hgridlinesspacing", "~cDgdSDQqBXW0[bubblechart]");
			if (hgridlinesspacing != null && hgridlinesspacing.length()>0)
				hgridlinesspacingL = Long.valueOf(hgridlinesspacing);
			
			long vgridlinesspacingL = 0L;
			String vgridlinesspacing = ((View)toplevelElement).getParameterForRenderer("vgridlinesspacing", "~cDgdSDQqBXW0[bubblechart]");
			if (vgridlinesspacing != null && vgridlinesspacing.length()>0)
				vgridlinesspacingL = Long.valueOf(vgridlinesspacing);
			
			// A font name needs more than one character to replace the default.
			String thefontstr = "Arial Bold";
			int thefontsizeL = 10;
			int thefontsmallsizeL = 8;
			String thefont = ((View)toplevelElement).getParameterForRenderer("font", "~cDgdSDQqBXW0[bubblechart]");
			String thefontsize = ((View)toplevelElement).getParameterForRenderer("fontsize", "~cDgdSDQqBXW0[bubblechart]");
			if (thefont != null && thefont.length()>1)
				thefontstr = thefont;
			// The size parameter sets both the legend font size and the bubble label size.
			if (thefontsize != null && thefontsize.length()>0) {
				thefontsizeL = Integer.parseInt(thefontsize);
				thefontsmallsizeL = Integer.parseInt(thefontsize);
			}
			// Bubble Chart = 2 dimensions
			if ((m_DataSet.getDimensionCount()==2) || (m_DataSet.getDimensionCount()==2)) {
				// Requires Chart Director
				AnalysisRenderingToolbox.setChartDirectorLicense(root);
				
				// Chart width
				String theWidth = ((View)toplevelElement).getParameterForRenderer("width", "~cDgdSDQqBXW0[bubblechart]");
				// Width defaults to 600 pixels, and a value needs at least two characters to be
				// used; the plot area and every legend position below are derived from it.
				int chartWidth = 600;
				if (theWidth != null && theWidth.length()>1)
					chartWidth = Integer.parseInt(theWidth);
				
				// Drill-down parameters
				String drilldownaction = ((View)toplevelElement).getParameterForRenderer("drilldownaction", "~cDgdSDQqBXW0[bubblechart]");
				// Both drill-down values are used only when building the onclick JavaScript for
				// the image map.
				String drilldownbehavior = ((View)toplevelElement).getParameterForRenderer("drilldownbehavior", "~cDgdSDQqBXW0[bubblechart]");
				
				// Get dimensions
				Dimension m_Tabs = m_DataSet.getDimension(0);
				// Items of dimension 0 are the bubbles; items of dimension 1 are the columns,
				// whose texts title X (0), Y (1), size (2) and colour (3).
				Dimension m_Titles = m_DataSet.getDimension(1);
				
				int nbTabs = m_Tabs.getItemCount();
				int nbTitles = m_Titles.getItemCount();
				// Without at least X and Y columns no chart is drawn and nothing is written to the
				// output.
				if (nbTitles<2)
					return false;
				
	    		// The chart is 100 pixels higher than wide to leave room for the legend below
	    		XYChart c = new XYChart(chartWidth, chartWidth+100);
	    		// Optional chart title
	    		String charttitle = ((View)toplevelElement).getParameterForRenderer("charttitle", "~cDgdSDQqBXW0[bubblechart]");
	    		if (charttitle != null && charttitle.length() > 0)
	    			c.addTitle(charttitle);
	    		
	    		// White in the image becomes transparent.
	    		c.setTransparentColor(0xffffff);
	    		c.setAxisAtOrigin();
	    		
		        // Calc the axes titles
		        String theXAxisTitle = AnalysisRenderingToolbox.getItemText(m_Titles.getItem(0), root);
		        // A non-empty xaxistitle parameter replaces the title taken from the first column
		        // item; yaxistitle works the same for the Y axis.
		        String theXAxisTitlePar = ((View)toplevelElement).getParameterForRenderer("xaxistitle", "~cDgdSDQqBXW0[bubblechart]");
		        if (theXAxisTitlePar != null && theXAxisTitlePar.length()>0)
		        	theXAxisTitle = theXAxisTitlePar;
		        String theYAxisTitle = AnalysisRenderingToolbox.getItemText(m_Titles.getItem(1), root);
		        String theYAxisTitlePar = ((View)toplevelElement).getParameterForRenderer("yaxistitle", "~cDgdSDQqBXW0[bubblechart]");
		        if (theYAxisTitlePar != null && theYAxisTitlePar.length()>0)
		        	theYAxisTitle = theYAxisTitlePar;
		        		        
		        c.yAxis().setTitle(theYAxisTitle);
		        // A minimum step of 1 keeps ticks on whole numbers, which matches the integer
		        // positions given to text values below.
		        c.yAxis().setMinTickInc(1);
		        if (hgridlinesspacingL!=0L)
		        	c.yAxis().setMinTickInc(hgridlinesspacingL);
		        
			    c.xAxis().setTitle(theXAxisTitle);
			    
			    c.xAxis().setMinTickInc(1);
			    if (vgridlinesspacingL!=0L)
			    	c.xAxis().setMinTickInc(vgridlinesspacingL);
		        
	    		// Horizontal grid lines are shown by default and hidden only by "no"; vertical
	    		// lines are hidden by default and shown only by "yes".
	    		int gridColor =  (int)Long.parseLong("C0C0C0", 16); // light grey
    			int gridHColorInt = gridColor;
    			int gridVColorInt = Chart.Transparent; // transparent
    			
    			String thehgridlines = ((View)toplevelElement).getParameterForRenderer("hgridlines", "~cDgdSDQqBXW0[bubblechart]");
    			if (thehgridlines != null && thehgridlines.equals("no"))
    				gridHColorInt = Chart.Transparent;
    			String thevgridlines = ((View)toplevelElement).getParameterForRenderer("vgridlines", "~cDgdSDQqBXW0[bubblechart]");
    			if (thevgridlines != null && thevgridlines.equals("yes"))
    				gridVColorInt = gridColor;
    			
    	        // The plot starts at (80,40) and is chartWidth-120 wide and chartWidth-100 high;
    	        // for a width of 600 that is 480 by 500 pixels in a 600 by 700 image, leaving the
    	        // bottom rows for the hand-drawn legend.
    	        c.setPlotArea(80 ,40, chartWidth-120, chartWidth-100, Chart.Transparent, -1, -1, gridHColorInt, gridVColorInt);
    	        
    			// Add a line layer with 2 pixel wide lines
		        LineLayer lineLayer = c.addLineLayer2();
		        lineLayer.setLineWidth(2);
	    		
	            // Scans the size column (column 3) before any bubble is added, because each bubble
	            // is scaled against the largest size. For sizes 4, 0 and 20 the maximum is 20 and
	            // the minimum is 4, since zero and negative sizes are ignored for the minimum; if
	            // no size is positive the minimum stays Double.MAX_VALUE.
	            double theMaxHeightWidth = 0;
	            double theMinHeightWidth = Double.MAX_VALUE;
	            boolean hasDrillDownValue = false;
	    		for (int j=1; j<=nbTabs;j++) {
	    			String myKey = j + ",3";
	    			Item myVal = m_DataSet.getItem(myKey);
	    			if (myVal != null && myVal instanceof Value) {
	    				// Parsing the toString form accepts any numeric object held by the Value;
	    				// non-numeric text throws NumberFormatException.
	    				double theValue = Double.parseDouble(((Value)myVal).getValue().toString());
	    				theMaxHeightWidth = Math.max(theMaxHeightWidth, theValue);
	    				if (theValue>0)
	    					theMinHeightWidth = Math.min(theMinHeightWidth, theValue);
	    			}
	    		}
	    		
	    		// Upper bounds for the axes: the largest numeric value, or the number of distinct
	    		// text values placed on that axis.
	    		double maxXvalueR = 0;
	        	double maxYvalueR = 0;
	        	// These flags decide whether the size and colour parts of the legend are drawn.
	        	boolean hasHeight = false;
	        	boolean hasColor = false;
	        	
	        	// Without an order parameter, each distinct text value gets the next integer
	        	// position in order of first appearance.
	        	Map theUniqueXTextvalues = new HashMap();
	        	Map theUniqueYTextvalues = new HashMap();
	        	
	        	// Look for the XValuesOrder and YValuesOrder parameters
	        	HashMap theUniqueXValuesTexts = null;
	            // "XValuesOrder" fixes the text positions, e.g. "Low::Mid::High" places Low at 1,
	            // Mid at 2 and High at 3, each with a vertical axis label; a text value not in the
	            // list keeps position 0.
	            String xthevaluesorder = ((View)toplevelElement).getParameterForRenderer("XValuesOrder", "~cDgdSDQqBXW0[bubblechart]");
	            if (xthevaluesorder != null && xthevaluesorder.length()>0)
	            {
	            	theUniqueXValuesTexts = new HashMap();
	            	String[] theStr = xthevaluesorder.split("::");
	            	int localval = 1;
	            	for (String aStr : theStr) {
	            		theUniqueXValuesTexts.put(aStr, localval);
	            		maxXvalueR = Math.max(maxXvalueR, localval);
	                	Mark xaxisMark = c.xAxis().addMark(localval, 0, aStr);
	                	xaxisMark.setFontAngle(90);
	                	xaxisMark.setMaxWidth(60);
	                	c.xAxis().setAutoScale(0,0,0);
	                	localval++;
	            	}
	            }
	        	HashMap theUniqueYValuesTexts = null;
	            // The same ordering for the Y axis, with its labels also rotated by 90 degrees.
	            String ythevaluesorder = ((View)toplevelElement).getParameterForRenderer("YValuesOrder", "~cDgdSDQqBXW0[bubblechart]");
	            if (ythevaluesorder != null && ythevaluesorder.length()>0)
	            {
	            	theUniqueYValuesTexts = new HashMap();
	            	String[] theStr = ythevaluesorder.split("::");
	            	int localval = 1;
	            	for (String aStr : theStr) {
	            		theUniqueYValuesTexts.put(aStr, localval);
	            		maxYvalueR = Math.max(maxYvalueR, localval);
	                	Mark xaxisMark = c.yAxis().addMark(localval, 0, aStr);
	                	xaxisMark.setFontAngle(90);
	                	xaxisMark.setMaxWidth(60);
	                	c.yAxis().setAutoScale(0,0,0);
	                	localval++;
	            	}
	            }
	            
	            // Loop on items
	    		for (int k=1; k<=nbTabs;k++) {
	    			// Each bubble is drawn as its own one-point scatter layer, so it gets its own
	    			// colour, size, label and drill-down field.
	    			double chartdata0[] = new double[1]; chartdata0[0] = 0;
	    			double chartdata1[] = new double[1]; chartdata1[0] = 0  ;
	    			double chartdata2[] = new double[1]; // Bubble size
	    			// Used when the row has no numeric size cell.
	    			chartdata2[0] = 10; // Default value
	    			
	    			// Colour precedence for each bubble: default blue, then the bubblescolor
	    			// parameter, then the value in column 4.
	    			int myColor = (int)Long.parseLong("3399FF", 16); // Bright Blue (Default)
	    			if (bubblescolorStr.length()>0)
	    				myColor = (int)Long.parseLong(bubblescolorStr, 16);
	    			
	    			String key1 = "x";
	    			// Take values for X and Y
	    			String theVal = k + "," + 1;
	    			String theVal2 = k + "," + 2;
	    			String theVal3 = k + "," + 3;
	    			String theVal4 = k + "," + 4;
	    			Item myVal = m_DataSet.getItem(theVal);
	    			Item myVal2 = m_DataSet.getItem(theVal2);
	    			Item myVal3 = m_DataSet.getItem(theVal3);
	    			Item myVal4 = m_DataSet.getItem(theVal4);

	    			Item myColItem = m_Tabs.getItem(k-1);

	    			// Check if values are Text or numbers
	    			if (myVal != null) {
		    			if (myVal instanceof Value) {
		    				chartdata0[0] = Double.parseDouble(((Value)myVal).getValue().toString());
		    				maxXvalueR = Math.max(maxXvalueR, ((Double)((Value)myVal).getValue()).doubleValue());
		    			} else if (myVal instanceof Text) {
		    				// X Value is Text
		    				String thevalueForXAxis = AnalysisRenderingToolbox.getText((Text)myVal,  root, false);
		    				// Without XValuesOrder, texts "Low", "High", "Low" on three rows get
		    				// positions 1, 2 and 1, and labels are added at 1 and 2 only the first
		    				// time each text is seen.
		    				if (theUniqueXValuesTexts == null) {
			    				if (theUniqueXTextvalues.containsKey(thevalueForXAxis)) {
			    					chartdata0[0] = (Integer)theUniqueXTextvalues.get(thevalueForXAxis);
			    				}
			    				else {
			    					maxXvalueR++;
			    					// The position is taken as size()+1 before the put, so after
			    					// the put size() equals it and the label lands on the same
			    					// position.
			    					chartdata0[0] = theUniqueXTextvalues.size()+1;
			    					theUniqueXTextvalues.put(thevalueForXAxis, theUniqueXTextvalues.size()+1);
			                    	Mark xaxisMark = c.xAxis().addMark((Integer)theUniqueXTextvalues.size(), 0, thevalueForXAxis);
			                    	xaxisMark.setFontAngle(90);
			                    	xaxisMark.setMaxWidth(60);
			                    	c.xAxis().setAutoScale(0,0,0);
			    				}
		    				}
		    				else if (theUniqueXValuesTexts.containsKey(thevalueForXAxis))
		    					chartdata0[0] = (Integer)theUniqueXValuesTexts.get(thevalueForXAxis);
		    			}
	    			}
	    			if (myVal2 != null) {
		    			if (myVal2 instanceof Value) {
		    				chartdata1[0] = Double.parseDouble(((Value)myVal2).getValue().toString());
		    				maxYvalueR = Math.max(maxYvalueR, ((Double)((Value)myVal2).getValue()).doubleValue());
		    			} else if (myVal2 instanceof Text) {
		    				// Y Value is Text
		    				String thevalueForYAxis = AnalysisRenderingToolbox.getText((Text)myVal2,  root, false);
		    				// Same text-to-position mapping for the Y axis; these labels are not
		    				// rotated.
		    				if (theUniqueYValuesTexts == null) {
			    				if (theUniqueYTextvalues.containsKey(thevalueForYAxis)) {
			    					chartdata1[0] = (Integer)theUniqueYTextvalues.get(thevalueForYAxis);
			    				}
			    				else {
			    					maxYvalueR++;
			    					chartdata1[0] = theUniqueYTextvalues.size()+1;
			    					theUniqueYTextvalues.put(thevalueForYAxis, theUniqueYTextvalues.size()+1);
			                    	Mark yaxisMark = c.yAxis().addMark((Integer)theUniqueYTextvalues.size(), 0, thevalueForYAxis);
			                    	yaxisMark.setMaxWidth(60);
			                    	c.yAxis().setAutoScale(0,0,0);
			    				}
		    				}
		    				else if (theUniqueYValuesTexts.containsKey(thevalueForYAxis))
		    					chartdata1[0] = (Integer)theUniqueYValuesTexts.get(thevalueForYAxis);
		    			}
	    			}
	    			
	    			// hasHeight is set even when the size value is 0, so the size legend is drawn
	    			// as soon as any row has a numeric size.
	    			if (myVal3 != null && myVal3 instanceof Value) {	    				
	    				hasHeight = true;
	    				chartdata2[0] = Double.parseDouble(((Value)myVal3).getValue().toString());
	    			}
	    			if (myVal4 != null && myVal4 instanceof Value) {
	    				// Try to check if number or (r,g,b)
	    				boolean wasRGB = false;
	    				// The colour cell may hold an RGB triple as a short[]; if the cast or
	    				// indexing fails, the value is read as a ratio instead.
	    				try {
		    				short[] theRGB = (short[])((Value)myVal4).getValue();
		    				// For example {255, 128, 0} packs to 0xFF8000.
		    				myColor = (theRGB[0] << 16) + (theRGB[1] << 8) + theRGB[2];
		    				wasRGB = true;
	    				} catch(Exception ex) {
	    				}
	    				if (!wasRGB) {
	    					// The ratio colour from getColor replaces both the default and the
	    					// bubblescolor parameter.
	    					double theRatio = Double.parseDouble(((Value)myVal4).getValue().toString());
	    					// Only colour bubbles that have a size
		    				if (chartdata2[0]>0) {
		    					// Ratio 0 is green, 1 is red
			    				myColor = getColor(theRatio);
			    				hasColor = true;
		    				}
		    			}
	    			}
		    				    	        
	    			String thearrkey = AnalysisRenderingToolbox.getItemText(myColItem,  root);
	    			// Because size defaults to 10, a row is skipped only when its size cell is an
	    			// explicit 0 and both X and Y are 0.
	    			if ((chartdata2[0] != 0) || (chartdata0[0] != 0) || (chartdata1[0] != 0)) {
	    				ScatterLayer scatterLayer = c.addScatterLayer(chartdata0, chartdata1, thearrkey, shapePar, 10, myColor);
	    				// Symbol scale is 5 + 50 × size / largest size: with a largest size of 20,
	    				// a size of 4 gives 15 and the largest bubble gives 55; if no size is
	    				// positive, every bubble gets 5.
	    				scatterLayer.setSymbolScale(new double[] { 5 + (theMaxHeightWidth > 0 ? 50*(chartdata2[0]/theMaxHeightWidth) : 0)
	    						});
	    				
	    				// Add an extra field
	    				scatterLayer.addExtraField(new String[] {thearrkey});
	    				// field0 is the item name added just above, so each bubble is labelled
	    				// with its own name.
	    				scatterLayer.setDataLabelFormat("{field0}");
	    				
	    				// Label each bubble with its name
	    				TextBox textBox = scatterLayer.setDataLabelStyle(thefontstr, thefontsmallsizeL);
	    				textBox.setAlignment(Chart.BottomCenter);
	    				textBox.setMaxWidth(120);

	    				// The drill-down value becomes the layer's field1 only in this generation
	    				// mode and only when it is longer than eight characters; the image map
	    				// refers to it as {dsdiField1}.
	    				if (generationMode == AnalysisReportToolbox.cAnywhereDeliverable) {
	    					String thedrilldown = myColItem.getItemRenderer().getParameter("drilldown");
	    					if (thedrilldown != null && thedrilldown.length()>8) {
	    						hasDrillDownValue = true;
	    						// Extra field used by the drill-down image map
	    						scatterLayer.addExtraField(new String[] {thedrilldown});
	    					}
	    				}
	    			}
	    		}

	    		// Axes
	    		if (axesat) {
	    			// Crossing mode draws red marks on both axes, either at the "x,y" pair from
	    			// axesvalues or at the middle of each axis.
	    			boolean axesatValues = false;
	    			if (theAxesValues != null && theAxesValues.length()>0) {
	    				String[] theStrAxes = theAxesValues.split(",");
	    				if (theStrAxes.length==2) {
	    					axesatValues = true;
	    					c.xAxis().addMark(Double.parseDouble(theStrAxes[0]), 0xFF0000, "");
	    		        	c.yAxis().addMark(Double.parseDouble(theStrAxes[1]), 0xFF0000, "");
	    		        	// The custom range is applied only when min and max are both positive
	    		        	// and lie on either side of the crossing value, e.g. axesvalues "5,5"
	    		        	// with minimumY 1 and maximumY 10 gives a Y range of 1 to 10.
	    		        	if (theYmin>0 && theYmin<Double.parseDouble(theStrAxes[1]) && theYmax>0 && theYmax>Double.parseDouble(theStrAxes[1]))
	    		        		c.yAxis().setLinearScale(theYmin, theYmax);
	    		        	if (theXmin>0 && theXmin<Double.parseDouble(theStrAxes[0]) && theXmax>0 && theXmax>Double.parseDouble(theStrAxes[0]))
	    		        		c.xAxis().setLinearScale(theXmin, theXmax);
	    				}
	    			}
	    			// Without a valid pair, a positive maximum parameter replaces the data maximum
	    			// and the mark goes at half of it, e.g. a maximum X of 8 puts the mark at 4 on
	    			// an axis from minimumX to 8.
	    			if (axesatValues == false) {
	    				if (theYmax>0)
	    					maxYvalueR = theYmax;
	    				if (theXmax>0)
	    					maxXvalueR = theXmax;
	    					
	    	        	// Red mark at the middle of the axis
	    	        	c.xAxis().addMark(maxXvalueR/2, 0xFF0000, "");
	    	        	c.xAxis().setLinearScale(theXmin, maxXvalueR);
	    	        	
	    	        	// Red mark at the middle of the axis
	    	        	c.yAxis().addMark(maxYvalueR/2, 0xFF0000, "");
	    	        	c.yAxis().setLinearScale(theYmin, maxYvalueR);
	    			}
	    		} else {
	    			// Without crossing lines, a scale is set only when there is a positive bound;
	    			// otherwise ChartDirector picks the range itself.
	    			if (theYmax>0)
	    				maxYvalueR = theYmax;
	    			if (theXmax>0)
	    				maxXvalueR = theXmax;
	    			if (maxYvalueR>0 || theYmin>0) {
	    				c.yAxis().setLinearScale(theYmin, maxYvalueR);
	    			}
	    			if (maxXvalueR>0 || theXmin>0) {
	    				c.xAxis().setLinearScale(theXmin, maxXvalueR);
	    			}
	    		}
	    		
	    		// No ChartDirector legend box is used in this branch; captions and sample circles
	    		// are drawn directly into the space below the plot.
	    		if (showlegend) {
	    			DrawArea drawArea = c.getDrawArea();
	    			if (hasHeight) {
	    				// The size legend uses the third column's text as caption and prints the
	    				// smallest, middle and largest sizes at 1/8, 2/8 and 3/8 of the width; at
	    				// width 600 these sit at x = 75, 150 and 225, y = 630.
	    				c.addText(chartWidth/4, chartWidth-10, AnalysisRenderingToolbox.getItemText(m_Titles.getItem(2),  root)); // Center
	    				c.addText((int)Math.round((1.0*chartWidth)/8), chartWidth+30, "" + theMinHeightWidth);
	    				c.addText((int)Math.round((2.0*chartWidth)/8), chartWidth+30, "" + (theMinHeightWidth + theMaxHeightWidth)/2);
	    				c.addText((int)Math.round((3.0*chartWidth)/8), chartWidth+30, "" + theMaxHeightWidth);
	    				
	    				// Circle radii grow from 5 + min × 25 / max through a middle value to a
	    				// fixed 30; with min 4 and max 20 the first two radii are 10 and 20.
	    				drawArea.circle((int)Math.round((1.0*chartWidth)/8), chartWidth+20, 5+(int)Math.round((theMinHeightWidth*(25/theMaxHeightWidth))), 5+(int)Math.round((theMinHeightWidth*(25/theMaxHeightWidth))), 0xCCCCCC, 0xCCCCCC);
	    				drawArea.circle((int)Math.round((2.0*chartWidth)/8), chartWidth+20, 5+(int)Math.round((theMinHeightWidth*(12.5/theMaxHeightWidth)+12.5)), 5+(int)Math.round((theMinHeightWidth*(12.5/theMaxHeightWidth)+12.5)), 0xCCCCCC, 0xCCCCCC); // CCCCCC: grey
	    				drawArea.circle((int)Math.round((3.0*chartWidth)/8), chartWidth+20, 30, 30, 0xCCCCCC, 0xCCCCCC);
	    				
	    			}
	    			// The colour legend shows the fourth column's caption and dots from ratio 0 to
	    			// 1 in steps of 0.1, spread over the quarter of the width from 5/8 to 7/8.
	    			if (hasColor) {
	    				c.addText((int)Math.round((3.0*chartWidth)/4) - 20, chartWidth-10, AnalysisRenderingToolbox.getItemText(m_Titles.getItem(3),  root));
	    				c.addText((int)Math.round((5.0*chartWidth)/8), chartWidth+30, "0");
	    				c.addText((int)Math.round((7.0*chartWidth)/8), chartWidth+30, "1");
	    				for (double i=0;i<=1;i+=0.1) {
	    					int theRealColor = getColor(i);
	    					drawArea.circle((int)Math.round((5.0*chartWidth)/8 + i*(chartWidth/4.0)), chartWidth+20, 10, 10, theRealColor, theRealColor);
	    				}
	    			}
	    		}
    					    	      
    	    	// The background parameter names a resource that the toolbox turns into a URL and
    	    	// embeds as an image at the plot's top-left corner.
    	    	String backColor = ((View)toplevelElement).getParameterForRenderer("background", "~cDgdSDQqBXW0[bubblechart]");
    	    			    	        
    	    	if (backColor != null && backColor.length()>1) {
    	    		String backgroundURL = AnalysisRenderingToolbox.getResourceURL(backColor, dataSet, root);
    	    		// An empty URL means the resource was not found, and no background is added.
    	    		if (backgroundURL.equals("") == false)
    	    		{
    	    			backgroundURL = AnalysisRenderingToolbox.getResourceURL(backColor, dataSet, root);
    					c.addText(80, 40 , "<*img=" + backgroundURL + ",width="+(chartWidth-120)+",height="+(chartWidth-120)+"*>", "", 8, 0, Chart.TopLeft).setZOrder(256);
    	    		}
    	        }
    	        
    	        // A newly generated ID names both the PNG file and the HTML map, so charts
    	        // generated into the same folder and page do not collide.
    	        String thename = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
    			String viewgeneratedName = thename + ".png";
    			
    			String mapHtml = "";
    			// The image map is requested only after makeChart has laid out the chart, so its
    			// areas match the written image.
    			c.makeChart(AnalysisRenderingToolbox.getGenerationFolderWrite(dataSet, root) + viewgeneratedName);
    			if (hasDrillDownValue)
    				mapHtml = c.getHTMLImageMap("", " ", "onclick=\"" + AnalysisRenderingToolbox.buildDrillDownJavascript(root, "{dsdiField1}", drilldownaction, drilldownbehavior) + "\" style=\"cursor:pointer;\"");
    			// output must be a StringBuffer; the img tag and its map are placed between the
    			// toolbox's show/hide start and end markup.
    			AnalysisRenderingToolbox.getShowHideStart(root, (StringBuffer)output, content, (View)toplevelElement, m_DataSet, dataSet);
    			((StringBuffer)output).append("<p><img src=\""+AnalysisRenderingToolbox.getGenerationFolderRead(dataSet, root, viewgeneratedName)+"\" usemap=\"#map"+thename+"\"/></p>");
    			((StringBuffer)output).append("<map name=\"map"+thename+"\">" + mapHtml + "</map>");
    			AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)output, (View)toplevelElement);
    			
	    		return true;
			}  else if ((m_DataSet.getDimensionCount()==3) || (m_DataSet.getDimensionCount()==3)) {
				// Requires Chart Director
				AnalysisRenderingToolbox.setChartDirectorLicense(root);
				
				// Chart width
				String theWidth = ((View)toplevelElement).getParameterForRenderer("width", "~cDgdSDQqBXW0[bubblechart]");
				// Same width rules as the two-dimension branch.
				int chartWidth = 600;
				if (theWidth != null && theWidth.length()>1)
					chartWidth = Integer.parseInt(theWidth);
				
				// Get dimensions
				Dimension m_Tabs = m_DataSet.getDimension(0);
				Dimension m_Titles = m_DataSet.getDimension(1);
				// Dimension 0 gives the series, dimension 1 the points of each series, and
				// dimension 2 the three values of a point: X, Y and size.
				Dimension m_Values = m_DataSet.getDimension(2);
				
				int nbTabs = m_Tabs.getItemCount();
				int nbTitles = m_Titles.getItemCount();
				int nbValues = m_Values.getItemCount(); // Should be 3
				// Any other number of value items means no chart and no output.
				if (nbValues!=3)
					return false;
				
				// Series names, indexed from 0, used as legend entries for each scatter layer.
				String titlesarray[] = new String[nbTabs];
				
				int i;
				for (i=0;i<nbTabs;i++) {
					Item myRowItem = m_Tabs.getItem(i);
					String thearrkey = AnalysisRenderingToolbox.getItemText(myRowItem,  root);
					titlesarray[i] = thearrkey;
				}
				
	    		// The image is two thirds as high as it is wide, e.g. 600 by 400.
	    		XYChart c = new XYChart(chartWidth, (int)(chartWidth /1.5));
	    		c.setTransparentColor(0xffffff);
	    		
	    		// Calc the axes titles
		        String theXAxisTitle = AnalysisRenderingToolbox.getCodeTemplate(m_Tabs.getCodeTemplateID(), root);
		        if (theXAxisTitle == null || theXAxisTitle.length()==0)
		        	theXAxisTitle = AnalysisRenderingToolbox.getItemText(m_Tabs.getTitleItem(), root);
		        String theYAxisTitle = AnalysisRenderingToolbox.getCodeTemplate(m_Titles.getCodeTemplateID(), root);
		        if (theYAxisTitle == null || theYAxisTitle.length()==0)
		        	theYAxisTitle = AnalysisRenderingToolbox.getItemText(m_Titles.getTitleItem(), root);
		        		        
		        c.yAxis().setTitle(AnalysisRenderingToolbox.getCodeTemplate(theYAxisTitle, root));
		        c.yAxis().setMinTickInc(1);
		        
			    c.xAxis().setTitle(AnalysisRenderingToolbox.getCodeTemplate(theXAxisTitle, root));
			    
			    c.xAxis().setMinTickInc(1);
    			
    	        // At width 600 the plot area is 360 by 200 pixels, leaving the right side for the
    	        // legend.
    	        c.setPlotArea(40 ,30, (int)(chartWidth/1.5)-40, (int)(chartWidth/2.3)-60);
    	        
			    // Anchored at the top right with a maximum width of chartWidth/3 - 40, which is
			    // 160 at width 600.
			    LegendBox legend = c.addLegend(chartWidth-30,30,true,thefontstr,thefontsizeL);
			    legend.setMaxWidth((chartWidth/3)-40);
			    legend.setAlignment(Chart.TopRight);
			    legend.setBackground(Chart.silverColor(), Chart.Transparent, 1);
    			
    			// Add a line layer with 2 pixel wide lines
		        LineLayer lineLayer = c.addLineLayer2();
		        lineLayer.setLineWidth(2);
	    		
				// Parameter: Colors
				String[] thecolors = null;
				// A comma-separated list of hex colours; entry i applies to series i, and series
				// past the end of the list use the toolbox palette.
				String colors = ((View)toplevelElement).getParameterForRenderer("colors", "~cDgdSDQqBXW0[bubblechart]");
	            if (colors != null && colors.length()>1)
	            {
	            	thecolors = colors.split(",");
	            }
				
	    		for(i=1; i<=nbTabs;i++) {
	    			// One X, Y and size array per series, with one slot per point of dimension 1.
	    			double[][] chartdata = new double[3][];
	    			double[] chartdata0 = new double[nbTitles]; // X
	    			double[] chartdata1 = new double[nbTitles]; // Y
	    			double[] chartdata2 = new double[nbTitles]; // Bubble, Symbol, Square Size

	    			int j = 1;
	    			while (j<=nbTitles) {
	    				int k = 1;
	    				while (k<=3) {
	    					// The key "i,j,k" is 1-based, e.g. "2,3,1" is the X value of point 3
	    					// in series 2.
	    					String theVal = i + "," + j + "," + k;
	    	    			Item myVal = m_DataSet.getItem(theVal);
	    	    			double myValValue = AnalysisRenderingToolbox.getDoubleValueContent(myVal,  dataSet,  root);
	    	    			if (k==1)
	    	    				chartdata0[j-1] = myValValue;
	    	    			else if (k==2)
	    	    				chartdata1[j-1] = myValValue;
	    	    			else if (k==3)
	    	    				chartdata2[j-1] = myValValue;
	    	    			
		    				k++;
	    	    		}
		    			j++;
	    	    	}	    			    	        
	    			
	    			chartdata[0] = chartdata0;
	    			chartdata[1] = chartdata1;
	    			chartdata[2] = chartdata2;

	    			if (thecolors != null && i <= thecolors.length) {
	    				ScatterLayer scatterlayer1 = c.addScatterLayer(chartdata[0], chartdata[1], titlesarray[i-1], shapePar, 9, (int)Long.parseLong(thecolors[i-1], 16), (int)Long.parseLong(thecolors[i-1], 16));
	    				// Unlike the two-dimension branch, the raw third values are passed as the
	    				// symbol scale without being scaled to the largest size.
	    				scatterlayer1.setSymbolScale(chartdata[2]);
	    			}
	    			else {
    					ScatterLayer scatterlayer1 = c.addScatterLayer(chartdata[0], chartdata[1], titlesarray[i-1], shapePar, 9, AnalysisRenderingToolbox.getHexaColor(i-1, false,  generationMode,  root), AnalysisRenderingToolbox.getHexaColor(i-1, false,  generationMode,  root));
	    				scatterlayer1.setSymbolScale(chartdata[2]);
	    			}
	    		}
    	   
    			// The file name comes from a fresh ID, as in the other branch, but no image map is
    			// produced here.
    			String thename = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
    			String viewgeneratedName = thename + ".png";
    	        
    			c.makeChart(AnalysisRenderingToolbox.getGenerationFolderWrite(dataSet, root) + viewgeneratedName);
    			AnalysisRenderingToolbox.getShowHideStart(root, (StringBuffer)output, content, (View)toplevelElement, m_DataSet, dataSet);
    			((StringBuffer)output).append("<p><img src=\""+AnalysisRenderingToolbox.getGenerationFolderRead(dataSet, root, viewgeneratedName)+"\"/></p>");
    			AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)output, (View)toplevelElement);
    			
	    		return true;
	    	}
    		else
    			return false;
		} else
			return false;
	}
	
	/**
	 * Maps a ratio to a colour running from green through yellow to red with no blue: 0 gives
	 * 0x00FF00, 0.25 gives red 128 and green 255, 0.5 gives 0xFFFF00, and 1 gives 0xFF0000. The
	 * top byte 0x80 makes the colour semi-transparent in ChartDirector.
	 */
	private int getColor(double theRatio) {
		int theR = (short)Math.round(255*Math.min(((theRatio)*2),1));
		int theG = (short)Math.round(255*Math.min(((1-theRatio)*2),1));
		return 0x80000000 + (theR << 16) + (theG << 8);
	}
	
}
