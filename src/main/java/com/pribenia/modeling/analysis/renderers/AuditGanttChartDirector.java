/*
 * Turns an XML task plan into a horizontal Gantt chart image and returns where that image can be
 * read. generateChart walks every task element, parses its start and end dates and its fill color
 * into CDBar records, and tracks the earliest start and latest end across all tasks. It then hands
 * the collected CDBarSet and that date span to createBars. createBars lays the bars out one row
 * each on a swapped-axis box-whisker layer, adds a fixed four-key legend, and writes a JPEG under
 * a freshly generated file name.
 */
package com.pribenia.modeling.analysis.renderers;

import ChartDirector.BoxWhiskerLayer;
import ChartDirector.Chart;
import ChartDirector.LegendBox;
import ChartDirector.XYChart;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AuditGanttChartDirector {

	/**
	 * XML document
	 */
	private final Document m_domXML;
	
	/**
	 * MEGA root
	 */
	private final MegaRoot m_oRoot;

	/**
	 * context MEGA Object
	 */
	private final MegaCOMObject m_oContext;

	/**
	 * Constructor: Gantt Chart from XML Document
	 * @param p_domXML : XML Document
	 * @param p_oRoot : MEGA root
	 * @param p_oContext : context MEGA Object
	 */
	public AuditGanttChartDirector(Document p_domXML, MegaRoot p_oRoot, MegaCOMObject p_oContext) {
		super();
		this.m_domXML = p_domXML;
		m_domXML.getTextContent();
		m_oRoot = p_oRoot;
		m_oContext = p_oContext;
	}

	/**
	 * 
	 * Time period custom object
	 * holds a series of time period
	 *
	 */
	private static class CDBarSet {
		/**
		 * Keeps bars in insertion order, which is the XML document order of the task elements;
		 * that order becomes the top-to-bottom row order of the chart.
		 */
		private ArrayList<CDBar> m_lstBarSet = null;
		
		public CDBarSet() {
			super();
			m_lstBarSet = new ArrayList<CDBar>();
		}
		
		public void addBar(CDBar p_oBar) {
			m_lstBarSet.add(p_oBar);
		}
		
		public List<CDBar> getPeriodList() {
			return m_lstBarSet;
		}
		
	}
	
	/**
	 * 
	 * CDBar custom object
	 *
	 */
	private static class CDBar {
		/**
		 * One chart row: label, start and end of the bar, and an RGB fill color.
		 */
		public String m_sTaskLabel;
		public Date m_dStartDate;
		public Date m_dEndDate;
		public int m_iColor;
		
		public CDBar(String p_sTaskLabel, Date p_dStartDate, Date p_dEndDate, int p_iColor) {
			super();
			this.m_sTaskLabel = p_sTaskLabel;
			this.m_dStartDate = p_dStartDate;
			this.m_dEndDate = p_dEndDate;
			this.m_iColor = p_iColor;
		}
		
	}
	
	/**
	 * 
	 * Create time period in the planning chart
	 * @param p_oCDBarSet
	 * @param p_dStart
	 * @param p_dEnd
	 * @return chart file path
	 */
	private String createBars(CDBarSet p_oCDBarSet, Date p_dStart, Date p_dEnd) {
		
		AnalysisRenderingToolbox.setChartDirectorLicense(m_oRoot);
		
		// All five arrays share this length, so index i describes the same bar in each of them.
		int iBarCount = p_oCDBarSet.getPeriodList().size();
		String[] arrLabels = new String[iBarCount];
		double[] arrData = new double[iBarCount];
		Date[] arrStarts = new Date[iBarCount];
		Date[] arrEnds = new Date[iBarCount];
		int[] arrColor = new int[iBarCount];
		
		Iterator<CDBar> iBars = p_oCDBarSet.getPeriodList().iterator();
		int i = 0;
		if (iBarCount > 0) {
			arrLabels[i] = "";
		}
		
		while (iBars.hasNext()) {
			CDBar oCDBar = iBars.next();
			
			// box at the left : name of project or user
			arrLabels[i] = "<*block,maxwidth=140*>" + oCDBar.m_sTaskLabel + "<*/*>";
			// x axis position
			arrData[i] = i;
			arrStarts[i] = oCDBar.m_dStartDate;
			arrEnds[i] = oCDBar.m_dEndDate;
			arrColor[i] = oCDBar.m_iColor;

			++i;
		}
		
		// The chart is 640 pixels wide
		// 30 pixel for each auditor line
		// extra space for first and last line
		int yLen = 30 * iBarCount + 100;
		
        // The height grows with the row count; with 4 bars it is 30*4+100 = 220 pixels, leaving
        // 120 pixels for the plot area.
        XYChart chart = new XYChart(640, yLen, 0xF8F8F8, 0x000000, 1); 
        // The plot area height is yLen - 100, which is 30 pixels per row, so the fixed 100 pixels
        // cover the top offset of 30 plus the legend below.
        chart.setPlotArea(150, 30, 460, yLen - 100, 0xFFFFFF, 0xEEEEEE, 0xFFFF0001,
            0xc0c0c0, 0xc0c0c0).setGridWidth(2, 1, 1, 1);
		        
        // swapping the x - y axes to create a horizontal box-whisker chart
        chart.swapXY();
        
        // monthly date scale
        chart.yAxis().setDateScale(p_dStart, p_dEnd, 2592000); 
        // Year boundaries are labeled with the year in bold and other month starts with the month
        // name.
        chart.yAxis().setMultiFormat(Chart.StartOfYearFilter(),
            "<*font=Arial bold*>{value|yyyy}", Chart.StartOfMonthFilter(),
            "<*font=Arial*>{value|mmm}");
        
     		 // date axis on the opposite side
		chart.setYAxisOnRight(); 
		      
		// Row i gets label arrLabels[i], and setXData later places bar i at position i, so labels
		// and bars stay aligned.
		chart.xAxis().setLabels(arrLabels);
		// Reversing the row axis shows the first task at the top.
		chart.xAxis().setReverse();
		chart.xAxis().setTickOffset(0.5);
		BoxWhiskerLayer layer = chart.addBoxWhiskerLayer2(Chart.CTime(arrStarts), Chart.CTime(arrEnds), null, null,
		            null, arrColor);
		      
		        // Set the center x position of each box to its row index
		layer.setXData(arrData);
		layer.setBorderColor(0xFFFF0007);  
		// Bars use four fifths of each row; with 4 bars, 120*4/5/4 = 24 pixels. Math.max keeps the
		// divisor at least 1 when there are no bars.
		layer.setDataWidth((yLen - 100) * 4 / 5 / Math.max(arrLabels.length, 1));
		        
		        // Legend below the plot area
		 LegendBox legendBox = chart.addLegend2(150, 30 + (yLen - 100) + 10, -2, "Arial Bold", 10);
		 legendBox.setWidth(460);
		 legendBox.setBackground(0xDDDDDD);
			        
		// The legend keys are fixed texts and colors, independent of the colors actually read from
		// the tasks.
		legendBox.addKey(m_oRoot.currentEnvironment().resources().codeTemplate("~MoBDSN3MG57V[Audit staffing complete]", ""), 0x1FD911);
		legendBox.addKey(m_oRoot.currentEnvironment().resources().codeTemplate("~NnBD2Q3MGj8V[Audit staffing partial]", ""), 0xFFC425);
		legendBox.addKey(m_oRoot.currentEnvironment().resources().codeTemplate("~qpBD(R3MGnAV[No Auditor staffed]", ""), 0xFF3601);
		legendBox.addKey(m_oRoot.currentEnvironment().resources().codeTemplate("~6pBDrU3MGPCV[No Begin or End date]", ""), 0x140A0F);
			        
		// A newly generated ID makes the JPEG name distinct for each call, so charts do not
		// overwrite one another.
		String sFileName = m_oRoot.currentEnvironment().toolkit().getStringFromID(m_oRoot.currentEnvironment().toolkit().generateID()) + ".jpg";
		chart.makeChart(AnalysisRenderingToolbox.getGenerationFolderWrite(m_oContext, m_oRoot) + sFileName);

		// The image is written through the write-folder path but returned as the matching read
		// path.
		return AnalysisRenderingToolbox.getGenerationFolderRead(m_oContext, m_oRoot, sFileName);
	}
	
	/**
	 * Reads fixed positions: characters 0-1 are the day, 3-4 the month and 6-9 the year, with any
	 * separators between them. A string shorter than 10 characters or with non-digits there
	 * throws.
	 */
	private Date convertStringToDate(String p_sDate) {
		Date dResult = null;
		
		String sYear = p_sDate.substring(6, 10);
		String sMonth = p_sDate.substring(3, 5);
		String sDay = p_sDate.substring(0, 2);
		
		// Calendar months start at zero, hence the minus one.
		GregorianCalendar cal = new GregorianCalendar(Integer.parseInt(sYear), Integer.parseInt(sMonth) - 1, Integer.parseInt(sDay));
		
		dResult = cal.getTime();
		
		return dResult;
	}

	public String generateChart() {
		ErrorLogFormater err = new ErrorLogFormater();
		// The log session is opened with the root before any parsing starts.
		err.openSession(m_oRoot);
		err.addSessionInfo("Component", "(Java) New Analysis Engine: ProjectGanttChartDirector: generateChart");

		CDBarSet oCDBarSet = new CDBarSet();
		
		// We visit all the nodes
		
		int iColor = 0;
		Date dStart = null;
		Date dEnd = null;
		
		// Searches the whole document, so task elements at any depth are included.
		NodeList arrTasks = m_domXML.getElementsByTagName("task");
		int iTasks = arrTasks.getLength();
		for (int iTask = 0; iTask < iTasks; ++iTask) {
			Element elTask = (Element) arrTasks.item(iTask);
			// Reset for each task so that a task without a fill element falls back to this green
			// instead of inheriting the previous task's color.
			iColor = 0x5AE65A;
			
			String sActualStart = elTask.getAttribute("actual_start");
			String sActualEnd = elTask.getAttribute("actual_end");
			String sTaskName = elTask.getAttribute("name");
			
			// Both attributes must hold dates in the fixed day-month-year layout.
			Date dActualStart = convertStringToDate(sActualStart);
			Date dActualEnd = convertStringToDate(sActualEnd);
			
			// search the earliest/latest period
			if (dStart == null || dStart.after(dActualStart)) {
				dStart = dActualStart;
			}
			if (dEnd == null || dEnd.before(dActualEnd)) {
				dEnd = dActualEnd;
			}
			
			// Descends style, actual, bar_style, middle and fill. If several fill elements are
			// present, the last one visited sets the color.
			int iStyle = elTask.getElementsByTagName("style").getLength();
			for (int indexStyle = 0; indexStyle < iStyle; indexStyle++) {
				Element elStyle = (Element) elTask.getElementsByTagName("style").item(indexStyle);
				
				int iActual = elStyle.getElementsByTagName("actual").getLength();
				for (int indexActual = 0; indexActual < iActual; indexActual++) {
					Element elActual = (Element) elStyle.getElementsByTagName("actual").item(indexActual);
					
					int iBarStyle = elActual.getElementsByTagName("bar_style").getLength();
					for (int indexBarStyle = 0; indexBarStyle < iBarStyle; indexBarStyle++) {
						Element elBarStyle = (Element) elActual.getElementsByTagName("bar_style").item(indexBarStyle);
						
						int iMiddle = elBarStyle.getElementsByTagName("middle").getLength();
						for (int indexMiddle = 0; indexMiddle < iMiddle; indexMiddle++) {
							Element elMiddle = (Element) elBarStyle.getElementsByTagName("middle").item(indexMiddle);
							
							int iFill = elMiddle.getElementsByTagName("fill").getLength();
							for (int indexFill = 0; indexFill < iFill; indexFill++) {
								Element elFill = (Element) elMiddle.getElementsByTagName("fill").item(indexFill);
								
								String sColor = elFill.getAttribute("color");
								
								// Drops the first character and reads the rest as hex, so a color
								// written as #1FD911 becomes 0x1FD911.
								iColor = Integer.parseInt(sColor.substring(1), 16);
							}	
						}
					}
				}
			}
			
			// A bar is added for every task, in document order.
			CDBar oCDBar = new CDBar(sTaskName, dActualStart, dActualEnd, iColor);
			oCDBarSet.addBar(oCDBar);
		}
				
		// Both stay null only when there were no task elements.
		if (dStart == null || dEnd == null) {
			// no task: the plan's period, as the scale of the XML gives it
			Element elScale = (Element) m_domXML.getElementsByTagName("scale").item(0);
			// The fallback span comes from the first scale element and uses the same date layout.
			dStart = convertStringToDate(elScale.getAttribute("start"));
			dEnd = convertStringToDate(elScale.getAttribute("end"));
		}
		// The start and end bound the date axis of the chart.
		return createBars(oCDBarSet, dStart, dEnd);
	}
}
