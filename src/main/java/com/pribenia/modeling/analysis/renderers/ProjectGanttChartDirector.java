package com.pribenia.modeling.analysis.renderers;

import ChartDirector.BoxWhiskerLayer;
import ChartDirector.Chart;
import ChartDirector.TextBox;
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

public class ProjectGanttChartDirector {
	private final Document m_domXML;
	private final MegaRoot m_oRoot;
	private final MegaCOMObject m_oContext;
	
	private static class CDBarSet {
		private ArrayList <CDBar> m_lstBarSet = null;
		public CDBarSet() {
			m_lstBarSet = new ArrayList<CDBar>();
		}
		
		// Inserts the bar sorted by task label, then by start date
		public void addBar(CDBar bar) {
			int index = 0;
			
			String sNewM = bar.m_sTaskLabel;
			boolean bInsertedAt = false;
			Iterator <CDBar> iter = m_lstBarSet.iterator();
			while (iter.hasNext() && !bInsertedAt)
			{
				CDBar periodCourant = iter.next();
				String sCourantM = periodCourant.m_sTaskLabel;
				// Labels differing only in case count as the same task and are ordered by start
				// date. A bar with an equal label and equal start goes after the existing ones.
				int iDiff = sNewM.compareToIgnoreCase(sCourantM);
				if (iDiff <= 0) 
				{
					if (iDiff == 0) {
						// same task
						Date dNewPer = bar.m_dStartDate;
						Date dCouPer = periodCourant.m_dStartDate;
						
						if(dNewPer.before(dCouPer)){
							// here we just have to insert the new period
							bInsertedAt = true;
						}
					}
					else
					{
						// here we just have to insert the new period
						bInsertedAt = true;
					}
				}
				index++;
			}
			
			if (!bInsertedAt) {
				m_lstBarSet.add(bar);
			}
			else {
				// index has already moved one past the element that stopped the loop, so index-1
				// puts the new bar just before it.
				m_lstBarSet.add(index-1, bar);
			}
		}

		public List<CDBar> getPeriodList() {	
			return m_lstBarSet;
		}
	}
	private static class CDBar {
		public String m_sTaskLabel;
		public Date m_dStartDate;
		public Date m_dEndDate;
		public int m_iProgress;
		public int m_iColor;
		
		public CDBar(String p_sTaskLabel, Date p_dStartDate, 
				Date p_dEndDate, int p_iProgress, int p_iColor) {
			m_sTaskLabel = p_sTaskLabel;
			m_dStartDate = p_dStartDate;
			m_dEndDate = p_dEndDate;
			m_iProgress = p_iProgress;
			m_iColor = p_iColor;
		}
	}
	
	private String createBars(CDBarSet barData, Date p_dStartDate, Date p_dEndDate) 
	{
		AnalysisRenderingToolbox.setChartDirectorLicense(m_oRoot);

		// gather data to fill model in
		int iTotalBars = barData.getPeriodList().size();
		String sLabels[] = new String[iTotalBars + 1];
		String sDescriptions[] = new String[iTotalBars];
		double xTab[] = new double[iTotalBars];
		Date dStartTab[] = new Date[iTotalBars];
		Date dEndTab[] = new Date[iTotalBars];
		int iColorTab[] = new int[iTotalBars];
		int iIndex = 0;
		Iterator <CDBar> iter = barData.getPeriodList().iterator();
		// Slot 0 holds an empty label, so bar k sits at x = k and lines up with sLabels[k]. Three
		// bars give labels of length 4 and x values 1, 2 and 3.
		sLabels[iIndex++] = "";
		while(iter.hasNext()) {
			CDBar oCpt = iter.next();
			sLabels[iIndex] = "<*block,maxwidth=120,truncate=1*>" + oCpt.m_sTaskLabel + "<*/*>";
			sDescriptions[iIndex - 1] = oCpt.m_iProgress + "%";
			xTab[iIndex - 1] = iIndex;
			dStartTab[iIndex - 1] = oCpt.m_dStartDate;
			dEndTab[iIndex - 1] = oCpt.m_dEndDate;
	        iColorTab[iIndex - 1] = oCpt.m_iColor;
			iIndex++;
		}

        // The start and end dates of the tasks
        Date startDate[] = dStartTab;
        Date endDate[] = dEndTab;

        // The x-co-ordinates of the bars in the bar layer
        double xData[] = xTab;

        // The colors used by the bars and the percentage labels
        int colorData[] = iColorTab;

        //
        // 30 pixels per row plus a 40 pixel margin
        //
        int iHeight = 30 * (sLabels.length) + 40;

        // Create a XYChart object 640 pixels wide with a white background.
        XYChart c = new XYChart(640, iHeight, 0xffffff, 0xffffff, 0);

        // Set the plotarea at (150, 20), 445 pixels wide. Use alternate white (ffffff) /
        // grey (eeeeee) background color and light grey (c0c0c0) gridlines.
        c.setPlotArea(150, 20, 445, iHeight - 40, 0xffffff, 0xeeeeee, 0xffff0001, 0xc0c0c0, 0xc0c0c0).
            setGridWidth(2, 1, 1, 1);

        // Swap the axes so the tasks run vertically and the dates horizontally.
        c.swapXY();

        // Use a monthly date scale showing years and months.
        c.yAxis().setDateScale(p_dStartDate, p_dEndDate, 30 * 24 * 60 * 60);
        c.yAxis().setMultiFormat(Chart.StartOfYearFilter(), "<*font=Arial bold*>{value|yyyy}", 
            Chart.StartOfMonthFilter(), "<*font=Arial*>{value|mmm}");

        // Set the y-axis on the right
        c.setYAxisOnRight();

        // Set the x axis labels
        c.xAxis().setLabels(sLabels);

        // Reverse the x axis - so the tasks go from top to bottom
        c.xAxis().setReverse();

        // Set the tick offset to 0.5, so the tick is aligned with the bar when
        // drawing the protruding tick cap marks
        c.xAxis().setTickOffset(0.5);

        //
        // We now use a box-whisker layer to draw the floating bars. We only need
        // the use the box part of a box-whisker layer.
        //

        BoxWhiskerLayer boxLayer = c.addBoxWhiskerLayer2(Chart.CTime(startDate), Chart.CTime(endDate), null,
            null, null, colorData);
        boxLayer.setXData(xData);
        boxLayer.setBorderColor(0xffff0007);

        // Set the task % complete as an extra field to be displayed in the data labels
        boxLayer.addExtraField(sDescriptions);

        // Set the data label format {field0} is the extra field that shows the
        // task's the percentage complete
        boxLayer.setDataLabelFormat("{field0}");

        // Show the labels in 8pt Arial, centered on the bars
        TextBox textBox = boxLayer.setDataLabelStyle("Arial", 8);
        textBox.setAlignment(Chart.Center);

        // Set the bar thickness to 90% of the plot height per label
        boxLayer.setDataWidth((iHeight - 40) * 9 / 10 / sLabels.length);
        // A freshly generated ID names the image, so charts written to the same folder do not
        // overwrite each other.
        String sOutputImageName = m_oRoot.currentEnvironment().toolkit().getStringFromID(m_oRoot.currentEnvironment().toolkit().generateID()) + ".jpg";
				
		// The image is written through the write-folder path, while the caller receives the
		// matching read path for the same file name.
		c.makeChart(AnalysisRenderingToolbox.getGenerationFolderWrite(m_oContext, m_oRoot) + sOutputImageName);
		
		return AnalysisRenderingToolbox.getGenerationFolderRead(m_oContext,m_oRoot,sOutputImageName);
	}
	
	private Date convertStringToDate(String p_sDate) {
		// Expects a day, month and four-digit year at fixed positions, as in dd?mm?yyyy. A shorter
		// string throws StringIndexOutOfBoundsException, and non-digits throw
		// NumberFormatException.
		String sYear = p_sDate.substring(6,10);
		String sMonth = p_sDate.substring(3,5);
		String sDay = p_sDate.substring(0,2);
		// GregorianCalendar months are zero-based
		GregorianCalendar gc = new GregorianCalendar(Integer.parseInt(sYear), Integer.parseInt(sMonth) - 1, Integer.parseInt(sDay));
		return gc.getTime();
	}
	
	public  ProjectGanttChartDirector( Document p_domXML, MegaRoot p_oRoot, MegaCOMObject p_oContext ){
		m_domXML = p_domXML;
		m_oRoot = p_oRoot;
		m_oContext = p_oContext;
	}
	
	public String generateChart(){
		ErrorLogFormater err=new ErrorLogFormater();
		err.openSession(m_oRoot);
		err.addSessionInfo("Component", "(Java) New Analysis Engine: ProjectGanttChartDirector: generateChart");
		
		int iColor = 0x5AE65A;
		int iProgress = 0;
		
		CDBarSet barSet = new CDBarSet();
		Date dStartDate = null;
		Date dEndDate = null;
		Date dActualStart = null;
		Date dActualEnd = null;
		String sActualStart = "";
		String sActualEnd = "";
		
		
		CDBar oPer = null;
		String sTaskLabel = "";
		
		NodeList nlTasks = m_domXML.getElementsByTagName("task");
		int iCount = nlTasks.getLength();
		Element eTask = null;
		for (int y=0;y<iCount;y++)  {
			eTask = (Element) nlTasks.item(y);
			
			sActualStart = eTask.getAttribute("actual_start");
			sActualEnd = eTask.getAttribute("actual_end");
			sTaskLabel = eTask.getAttribute("name");
			String sProgress = eTask.getAttribute("progress");
			// getAttribute returns an empty string for a missing attribute. parseInt then throws,
			// which aborts the whole chart.
			iProgress = Integer.parseInt(sProgress);
			dActualStart = convertStringToDate(sActualStart);
			dActualEnd = convertStringToDate(sActualEnd);
			// Tracks the earliest start and the latest end over all tasks, so the date axis spans
			// every bar. With no task elements both dates stay null.
			if (dStartDate == null) 
				dStartDate = dActualStart;
			else {
				if (dStartDate.after(dActualStart))
					dStartDate = dActualStart;
			}
			if (dEndDate == null) 
				dEndDate = dActualEnd;
			else {
				if (dEndDate.before(dActualEnd))
					dEndDate = dActualEnd;
			}
			oPer = new CDBar(sTaskLabel,dActualStart,dActualEnd,iProgress,iColor);
			barSet.addBar(oPer);
		}
		
		return createBars(barSet, dStartDate, dEndDate);
	}
	
}
