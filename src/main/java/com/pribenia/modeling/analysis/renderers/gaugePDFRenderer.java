/*
 * Renders a single-value gauge view as a semicircular ChartDirector meter and places it as an
 * image in an Aspose PDF. Generate reads display options from the view's renderer parameters,
 * builds the meter, writes it to a temporary PNG file and adds that file as an image in a new
 * section of the target document. It renders only a View whose dataset has exactly one dimension,
 * and it reads only the dataset's first item as the gauge value.
 */
package com.pribenia.modeling.analysis.renderers;

import ChartDirector.AngularMeter;
import ChartDirector.Chart;

import aspose.pdf.Image;
import aspose.pdf.Pdf;
import aspose.pdf.Section;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

import java.io.File;

/**
* Renderer for the (aspose) PDF generation of ChartDirector Gauge report views 
*/
public class gaugePDFRenderer implements ViewRenderer {



	/**
	 * Returns true only when the item is a View whose dataset has one dimension; otherwise nothing
	 * is drawn and false is returned. In the rendering case, targetBuffer is cast to an Aspose
	 * Pdf.
	 */
	@Override
	public boolean Generate(Object targetBuffer, ReportContent content, Item item, MegaCOMObject reportObject, Object language, MegaRoot root) {
		
		if (item instanceof View) {
			View view = (View) item;
			Dataset ds = content.getDataset(view.getDatasetId());
			
			if (ds.getDimensionCount() == 1) {
				
				// The ChartDirector license is set before any chart object is created.
				AnalysisRenderingToolbox.setChartDirectorLicense(root);
				
				int width 		= 600;
				int scale 		= 100;
				
				String strScale = view.getParameterForRenderer("scale", "~ZNVQgkMEIvx9[gauge]");
				if (null != strScale && strScale.length() > 0) {
					// A value that is not numeric makes Integer.parseInt throw
					// NumberFormatException, and that exception leaves Generate.
					scale = Integer.parseInt(strScale);
				}
				
				int value 		= 0;
				Double dvalue 	= AnalysisRenderingToolbox.getDoubleValueContent(ds.getItem(0), reportObject, root);
				// Zero and negative values leave the pointer at 0, and fractions are truncated, so
				// 42.9 gives 42.
				if (dvalue > 0) {
					value 		= (int) dvalue.longValue(); 
				}
				
				String title 	= "";

				String strTitle = view.getParameterForRenderer("title", "~ZNVQgkMEIvx9[gauge]");
				if (null != strTitle) {
					title = strTitle;
				}
				
				String zonesString = view.getParameterForRenderer("zones", "~ZNVQgkMEIvx9[gauge]");
				
				String fontStr 	= "Arial Bold";
				int fontSize 	= 12;
				
				String font = view.getParameterForRenderer("font", "~ZNVQgkMEIvx9[gauge]");
				String fontsize = view.getParameterForRenderer("fontsize", "~ZNVQgkMEIvx9[gauge]");
				// A font parameter must have at least two characters to replace the "Arial Bold"
				// default.
				if (null != font && font.length() > 1) {
					fontStr = font;
				}
				if (null != fontsize && fontsize.length() > 0) {
					fontSize = Integer.parseInt(fontsize);
				}
				
				// The chart is 600 by 300, so the half-circle meter fills the upper half of a
				// square.
				AngularMeter gauge = new AngularMeter(width,width / 2);
				
				String currency = view.getParameterForRenderer("currency", "~ZNVQgkMEIvx9[gauge]");
				if (null != currency && currency.equals("yes")) {
					gauge.setLabelFormat(AnalysisRenderingToolbox.getChartDirectorCurrencyString(root, null));
				}
				
		        // The centre is at (300, 280) with radius 280, and the sweep runs from -90 to 90
		        // degrees, which draws a semicircle.
		        gauge.setMeter(width/2, width/2 -20, width/2 - 20, -90, 90);
		        gauge.setTransparentColor(0xFFFFFF);
		        // Tick spacing comes from the scale by integer division: scale 100 gives major 20,
		        // minor 10 and micro 5, while scale 30 gives 6, 3 and 1.
		        gauge.setScale(0, scale, scale / 5, scale / 10, scale / 20);
		       
		        // Draws the title and, on the next line, the integer value, centred at (300, 150).
		        gauge.addText(width / 2, width / 4, title + "\r\n" + value, fontStr, fontSize, Chart.TextColor, Chart.Center);
		        gauge.addPointer(value, 0x000000, 0); 
		        
		        if (null != zonesString && zonesString.length() > 0) {
		        	String zonesStr[] = zonesString.split(","); //these are comma separated
		        	for (String zStr : zonesStr) {
		        		String zone[] = zStr.split(":"); //the data separator inside each zone is ":"
		        		// Each zone is written "from:color:to" with a hex color in the middle, so
		        		// "0:FF0000:50" paints the band from 0 to 50 red across radius 0 to 280.
		        		Double from 	= Double.parseDouble(zone[0]);
		        		Double to 		= Double.parseDouble(zone[2]);
		        		long color 		= Long.parseLong(zone[1],16);
		                 gauge.addZone(from, to, 0, width/2 - 20, (int)color);
		        	}
		        } 
		        
				String valuesNameStr = view.getParameterForRenderer("valuesname", "~ZNVQgkMEIvx9[gauge]");
				if (null != valuesNameStr && valuesNameStr.length() > 0) {
					// Labels are written as "position#_#text" entries joined by "::", so
					// "50#_#Half" puts "Half" at scale value 50.
					String valuesNameLabel[] = valuesNameStr.split("::"); //these are separated by "::"
					for (String l : valuesNameLabel) {
						String label[] = l.split("#_#");
						gauge.addLabel(Integer.parseInt(label[0]),label[1]);
					}
				}
				
				// A generated ID gives the PNG file a unique name inside the report's generation
				// folder.
				String tmpFileName = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID()) + ".png";
				File tmpFile = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(reportObject, root) + tmpFileName);
				// The PNG is removed only when the JVM exits, because the PDF reads it from this
				// path later.
				tmpFile.deleteOnExit();
				gauge.makeChart(tmpFile.getAbsolutePath());

				Section sec = ((Pdf)targetBuffer).getSections().add();
		        // The new section continues on the current page instead of starting a new one.
		        sec.isNewPage(false);
		        
		        Image imageChart = new Image(sec);
		        
		        String codeCD = AnalysisRenderingToolbox.getCodeTemplate(ds.getCodeTemplateID(), root);
		        
		        // When the dataset has no code template text, the image title falls back to the
		        // text of the dataset's title item.
		        if (codeCD == null || codeCD.length() == 0) {
		        	codeCD = AnalysisRenderingToolbox.getItemText(ds.getTitleItem(), root);
		        }
		        
		        imageChart.getImageInfo().setTitle(codeCD);
		        imageChart.getImageInfo().setFixWidth(400f);
		        sec.getParagraphs().add(imageChart);
			    imageChart.getImageInfo().setFile(tmpFile.getAbsolutePath());
			    return true;
			
			}
		}
		return false;
	}
	


}
