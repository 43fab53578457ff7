package com.pribenia.modeling.analysis.reportgantt;

import ChartDirector.BoxWhiskerLayer;
import ChartDirector.Chart;
import ChartDirector.XYChart;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 
 * Generate a ChartDirector diagram for the Gantt Chart ! The DOM in memory, contains the data to be reported ! Use it !
 * 
 */
public class ReportGanttChartDirector {
	
	private static class CDBarSet {
		
		private ArrayList<CDBar> m_lstBarSet = new ArrayList<CDBar>(); 	// The set of CDBar;
		
		/**
		 * 
		 * Initialization constructor;
		 * 
		 */
		public CDBarSet() { }
		
		/**
		 * 
		 * Add a row;
		 * 
		 * @param row The row;
		 */
		public void addBar(CDBar row) {
			
			String sTPName = row.m_sResourceLabel;
			boolean bAdd = false;
			
			int i = 0;
			for (Iterator it = m_lstBarSet.iterator(); it.hasNext() && !bAdd; i++) {
			
				CDBar compareRow = (CDBar)it.next();
				
				int nCompare = sTPName.compareToIgnoreCase(compareRow.m_sResourceLabel);
				bAdd = (nCompare <= 0);
				
				if (nCompare == 0) {
					
					//same time period ? take the earliest first !
					bAdd = row.m_dStartDate.before(compareRow.m_dStartDate);
				}
			}
			
			if (!bAdd) m_lstBarSet.add(row);
			else m_lstBarSet.add(i - 1, row);
		}
		
		/**
		 * 
		 * Get the CDBar list;
		 * 
		 * @return The CDBar list;
		 */
		public List<CDBar> getPeriodList() {
			
			return m_lstBarSet;
		}
	}
	
	private static class CDBar {
		
		public String m_sResourceLabel;		// Row label;
		public String m_sPeriodLabel;
		public Date m_dStartDate;			// Bar start date;
		public Date m_dEndDate;				// Bar end date;
		public int m_iColor;				// Bar colour;
		
		/**
		 * 
		 * Initialization constructor;
		 * 
		 * @param resourceLabel Row label;
		 * @param periodLabel Time period name;
		 * @param startDate Bar start date;
		 * @param endDate Bar end date;
		 * @param color Bar colour;
		 */
		public CDBar(String resourceLabel, String periodLabel, Date startDate, Date endDate, int color) {
			
			m_sResourceLabel = resourceLabel;
			m_sPeriodLabel = periodLabel;
			m_dStartDate = startDate;
			m_dEndDate = endDate;
			m_iColor = color;
		}
	}
	
	private final Document m_domXML;
	private final MegaRoot m_oRoot;
	private final MegaCOMObject m_oContext;
	
	/**
	 * 
	 * Initialization constructor;
	 * 
	 * @param domXML The XML/DOM, containing the Gantt anaylsis, we will use to create the chart;
	 * @param oRoot The root, to invoke some statics methods or scripts;
	 * @param oContext The context;
	 */
	public ReportGanttChartDirector(Document domXML, MegaRoot oRoot, MegaCOMObject oContext) {
		
		//first, store values;
		m_domXML = domXML;
		m_oRoot = oRoot;
		m_oContext = oContext;
	}
	
	/**
	 * 
	 * Create the bar set to build the chart;
	 * 
	 * @param barSet The bar set with all bars;
	 * @param barScaleStartDate The bar start date;
	 * @param barScaleEndDate The bar end date;
	 * 
	 * @return The path to the chart;
	 */
	private String createBars(CDBarSet barSet, Date barScaleStartDate, Date barScaleEndDate) {
		
		AnalysisRenderingToolbox.setChartDirectorLicense(m_oRoot);
		
		int nNbRows = barSet.getPeriodList().size();
		
    	String[] alabels = new String[nNbRows + 1];
    	String[] blabels = new String[nNbRows];
    	double[] data = new double[nNbRows];
    	Date[] startDate = new Date[nNbRows];
    	Date[] endDate = new Date[nNbRows];
    	int[] period = new int[nNbRows];
    	
    	int nCounter = 0;
    	
    	alabels[nCounter] = "";
    	
    	for (Iterator it = barSet.getPeriodList().iterator(); it.hasNext(); nCounter++) {
    		
    		CDBar scope = (CDBar)it.next();
    		
    		alabels[nCounter + 1] = "<*block,maxwidth=120,truncate=1*>" + scope.m_sResourceLabel + "<*/*>";
    		blabels[nCounter] = scope.m_sPeriodLabel;
    		data[nCounter] = nCounter + 1;
    		startDate[nCounter] = scope.m_dStartDate;
    		endDate[nCounter] = scope.m_dEndDate;
    		period[nCounter] = scope.m_iColor;
    	}
    	
    	// Compute the initial height of the chart in pixels (get the number of rows and compute the height).
    	int nChartH = (nNbRows + 1) * 30 + 40;
    	
    	// The gantt chart with size 640 x nChartH pixels
    	XYChart gcdBarChart = new XYChart(640, nChartH, 0xffffff, 0xffffff, 0);
    	
    	// Set plot area at (150, 20) and of size 445 x (nChartH - 40) pixels, with white and light grey (0xeeeeee)
    	// alternating background and grey (0xc0c0c0) grid lines
    	gcdBarChart.setPlotArea(150, 20, 445, nChartH - 40, 0xffffff, 0xeeeeee, 0xffff0001, 0xc0c0c0, 0xc0c0c0)
    		.setGridWidth(2, 1, 1, 1);
    	
    	// As we use gantt chart to draw the bars, we swap the x and y axes to display horizontal bars.
    	gcdBarChart.swapXY();
    	
    	// Set the date scale of the y-axis, with a step of one month (30 days)
    	gcdBarChart.yAxis().setDateScale(barScaleStartDate, barScaleEndDate, 30 * 24 * 3600.0);
    	
    	// Set multi-format axis label to show "yyyy" at the start of a year, and "mmm" at the start of a month.
    	gcdBarChart.yAxis().setMultiFormat(
    	Chart.StartOfYearFilter(), "<*font=Arial bold*>{value|yyyy}",
    	Chart.StartOfMonthFilter(), "<*font=Arial*>{value|mmm}");
    	gcdBarChart.setYAxisOnRight();
    	// Set the x-axis labels
    	gcdBarChart.xAxis().setLabels(alabels);
    	
    	// Reverse the x-axis scale so that it points upwards.
    	gcdBarChart.xAxis().setReverse();
    	
        gcdBarChart.xAxis().setTickOffset(0.5);
		
        // Add a box whisker layer to represent the bars
		BoxWhiskerLayer gcdBarResult = gcdBarChart.addBoxWhiskerLayer2(Chart.CTime(startDate), Chart.CTime(endDate), null, null, null, period);
		gcdBarResult.setXData(data);
		gcdBarResult.setBorderColor(0xffff0007);
		
		gcdBarResult.addExtraField(blabels);
		
		gcdBarResult.setDataLabelFormat("{field0}");
		gcdBarResult.setDataLabelStyle("Arial", 8.0).setAlignment(Chart.Center);
		
		gcdBarResult.setDataWidth(9 * (nChartH - 40) / 10 / alabels.length);
    	
    	
		
		
		
		String chartName = m_oRoot.currentEnvironment().toolkit().getStringFromID(m_oRoot.currentEnvironment().toolkit().generateID()) + ".jpg";
		
		// Output the chart
		gcdBarChart.makeChart(AnalysisRenderingToolbox.getGenerationFolderWrite(m_oContext, m_oRoot) + chartName);
		
		return AnalysisRenderingToolbox.getGenerationFolderRead(m_oContext, m_oRoot, chartName);
	}
	
	/**
	 * 
	 * Convert string dates to Date object;
	 * 
	 * @param value The string date;
	 * 
	 * @return The converted date;
	 */
	private Date convertStringToDate(String value) {
		
		String year = value.substring(6, 10);
		String month = value.substring(3, 5);
		String day = value.substring(0, 2);
		// GregorianCalendar months are zero-based
		GregorianCalendar gcDate = new GregorianCalendar(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
		return gcDate.getTime();
	}
	
	/**
	 * 
	 * Generate chart data from content of the XML/DOM and prepare them for CD;
	 * 
	 * @return The path to the generated chart;
	 */
	public String generateChart(){
        
		ErrorLogFormater FrgLogFormat = new ErrorLogFormater();
    	FrgLogFormat.openSession(m_oRoot);
    	FrgLogFormat.addSessionInfo("Component", "(Java) New Analysis Engine: ReportGanttChartDirector: generateChart");
		
		CDBarSet barSetCD = new CDBarSet();
		
		//we will register the min and max dates !
		Date dMinDate = null;
		Date dMaxDate = null;
		
		String sdtStartDate = "";
		String sdEndDate = "";
		String sTP = "";
		String spidresource_id = "";
		String sResourceLabel = "";
		
		// We extract the resources in the XML/DOM;
		Element elem = null;
		NodeList nodes = m_domXML.getElementsByTagName("resource");
		for(int i = 0; i < nodes.getLength(); ++i){
			
			elem = (Element)nodes.item(i);
			
			if (!elem.getAttribute("parent").contentEquals("")) {
				
				MegaObject oMO = m_oRoot.getObjectFromID(elem.getAttribute("id").substring(2));
				
				//skip resources which are MetaClasses;
				if (!oMO.getClassObject().sameID("~P20000000c10[MetaClass]")) {
					
					//get the time periods from the XML;
					NodeList meta = m_domXML.getElementsByTagName("period");
					int nCount = meta.getLength();
					
					boolean bFound = false;
					
					for (int j = 0; j < nCount; j++) {
						
						Element elemPeriod = (Element)meta.item(j);
						
						bFound = (elemPeriod.getAttribute("resource_id").substring(2).compareToIgnoreCase(elem.getAttribute("id").substring(2)) == 0);
						
						if (bFound) {
							
							sdtStartDate = elemPeriod.getAttribute("start");
							sdEndDate = elemPeriod.getAttribute("end");
							
							Date dSD = convertStringToDate(sdtStartDate);
							Date dED = convertStringToDate(sdEndDate);
							
							if (dMinDate == null || dMinDate.after(dSD)) dMinDate = dSD;
							if (dMaxDate == null || dMaxDate.before(dED)) dMaxDate = dED;
							
							//interval in plan !
							sResourceLabel = oMO.getProp("~Z20000000D60[Short Name]");
							sTP = elemPeriod.getAttribute("name");
							
							//compute the color;
							int nColor = 0x5ae65a;
							
							String sColor = ((MegaObject)oMO.getRoot().getObjectFromID("~FrZxkvJH9D(1[Production]")).getProp("~faJBOms0EDxE[TimePeriodColorFixed]");
							
							//is the color empty ?
					        if (!StringUtils.isBlank(sColor)) { nColor = Integer.parseInt(sColor.substring(1), 16); }
			
					        barSetCD.addBar(new CDBar(sResourceLabel, sTP, dSD, dED, nColor));
						}
					}
				}
			}
		}
		
        return createBars(barSetCD, dMinDate, dMaxDate);
	}
}
