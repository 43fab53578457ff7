package com.pribenia.modeling.analysis.renderers;

import ChartDirector.BoxWhiskerLayer;
import ChartDirector.Chart;
import ChartDirector.ScatterLayer;
import ChartDirector.XYChart;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Helper class to handle the transformation from a Gantt diagram XML description to the
 * corresponding CD Gantt chart
 */

public class GanttXmlToChartDirector
{
	// XML DOM Document
	private final Document m_domXML;

	// Mega root object
	private final MegaRoot m_oRoot;

	// Mega context
	private final MegaCOMObject m_oContext;

	/**
	 * GanttXmlToChartDirector Constructor
	 * 
	 * @param domXML
	 */
	public GanttXmlToChartDirector(Document domXML, MegaRoot oRoot, MegaCOMObject oContext)
	{
		m_domXML = domXML;
		m_oRoot = oRoot;
		m_oContext = oContext;
	}

	/*
	 * Helper class to build bar list
	 */
	private static class CDBarSet
	{
		// m_lstBarSet store the bar list
		private ArrayList<CDBar> m_lstBarSet;

		/*
		 * CDBarSet Constructor of Bar list
		 */
		public CDBarSet()
		{
			m_lstBarSet = new ArrayList<CDBar>();
		}

		/*
		 * addBar() Add a bar into the bar list
		 */
		public void addBar(CDBar oBar)
		{
			// Keeps the list ordered by resource label, ignoring case, then by start date. A new
			// bar goes before the first bar with a greater label, or with the same label and a
			// later start. Bars with equal starts go after the ones already present.
			String sActualResourceLabel = oBar.m_sResourceLabel;
			boolean bFound = false;
			int iPos = 0;
			int iPosToInsert = 0;

			for (CDBar oCurrentBar : m_lstBarSet)
			{
				if (bFound == false)
				{
					int iStringCompare = sActualResourceLabel.compareToIgnoreCase(oCurrentBar.m_sResourceLabel);

					if (iStringCompare <= 0)
					{
						if (iStringCompare == 0)
						{
							if (oBar.m_dStartDate.before(oCurrentBar.m_dStartDate))
							{
								bFound = true;
								iPosToInsert = iPos;
							}
						}
						else
						{
							bFound = true;
							iPosToInsert = iPos;
						}
					}
				}

				iPos++;
			}

			if (bFound == false)
			{
				m_lstBarSet.add(oBar);
			}
			else
			{
				m_lstBarSet.add(iPosToInsert, oBar);
			}
		}

		/*
		 * getPeriodList() Accessor of Period List
		 */
		public List<CDBar> getPeriodList()
		{
			return m_lstBarSet;
		}
	}

	/*
	 * Helper class to build milestone list
	 */
	private static class CDMilestoneSet
	{
		// m_lstMlstSet store the milestone list
		private ArrayList<CDMilestone> m_lstMlstSet;

		/*
		 * CDMilestoneSet Constructor of Milestone list
		 */
		public CDMilestoneSet()
		{
			m_lstMlstSet = new ArrayList<CDMilestone>();
		}

		/*
		 * addMilestone() Add a Milestone into the Milestone list
		 */
		public void addMilestone(CDMilestone oMilestone)
		{
			m_lstMlstSet.add(oMilestone);
		}

		/*
		 * getMlstList() Accessor of Milestone List
		 */
		public List<CDMilestone> getMlstList()
		{
			return m_lstMlstSet;
		}
	}

	/*
	 * Bar stored within CDBarSet
	 */
	private static class CDBar
	{
		public String m_sResourceLabel;
		public String m_sPeriodLabel;
		public Date m_dStartDate;
		public Date m_dEndDate;
		public int m_iColor;

		/*
		 * CDBar Constructor
		 */
		public CDBar(String sResourceLabel, String sPeriodLabel, Date dStartDate, Date dEndDate, int iColor)
		{
			this.m_sResourceLabel = sResourceLabel;
			this.m_sPeriodLabel = sPeriodLabel;
			this.m_dStartDate = dStartDate;
			this.m_dEndDate = dEndDate;
			this.m_iColor = iColor;
		}
	}

	/*
	 * Milestone stored within CDMilestoneSet
	 */
	private static class CDMilestone
	{
		public String m_sName;
		public Date m_dDate;

		/*
		 * CDMilestone Constructor
		 */
		public CDMilestone(String sName, Date dDate)
		{
			this.m_sName = sName;
			this.m_dDate = dDate;
		}
	}

	/*
	 * Reference TimeSpot stored within CDTimespotSet
	 */
	private static class CDTimespot
	{
		public int m_iLineNum;
		public String m_sResourceName;
		public String m_sTimespotName;
		public Date m_dteTimeSpotDate;
		public Date m_dteTimeSpotEarliestDate;
		public Date m_dteTimeSpotLatestDate;
		public int m_iTimespotColor;
		public String m_sTimespotShape;

		/*
		 * CDTimespot Constructor
		 */
		public CDTimespot(int iLineNum, String sResourceName, String sTimespotName, Date dteTimeSpotDate,
				Date dteTimeSpotEarliestDate, Date dteTimeSpotLatestDate, int iTimespotColor, String sTimespotShape)
		{
			this.m_iLineNum = iLineNum;
			this.m_sResourceName = sResourceName;
			this.m_sTimespotName = sTimespotName;
			this.m_dteTimeSpotDate = dteTimeSpotDate;
			this.m_dteTimeSpotEarliestDate = dteTimeSpotEarliestDate;
			this.m_dteTimeSpotLatestDate = dteTimeSpotLatestDate;
			this.m_iTimespotColor = iTimespotColor;
			this.m_sTimespotShape = sTimespotShape;
		}
	}

	/*
	 * Helper class to build Reference TimeSpot List
	 */
	private static class CDTimespotSet
	{
		// m_lstTimespotSet store the timespot list
		private ArrayList<CDTimespot> m_lstTimespotSet;

		/*
		 * CDTimespotSet Constructor of Timespot list
		 */
		public CDTimespotSet()
		{
			m_lstTimespotSet = new ArrayList<CDTimespot>();
		}

		/*
		 * addTimespot() Add a TimeSpot into the Timespot list
		 */
		public void addTimespot(CDTimespot oTimespot)
		{
			// Same ordering as addBar(): by resource name, ignoring case, then by date. A timespot
			// without an exact date is ranked by its earliest date. That earliest date must be
			// set, or the comparison fails.
			String sActualResourceName = oTimespot.m_sResourceName;
			boolean bFound = false;
			int iPos = 0;
			int iPosToInsert = 0;

			for (CDTimespot oCurrentTimespot : m_lstTimespotSet)
			{
				if (bFound == false)
				{
					int iStringCompare = sActualResourceName.compareToIgnoreCase(oCurrentTimespot.m_sResourceName);

					if (iStringCompare <= 0)
					{
						if (iStringCompare == 0)
						{
							if (oTimespot.m_dteTimeSpotDate != null)
							{
								if (oCurrentTimespot.m_dteTimeSpotDate != null)
								{
									if (oTimespot.m_dteTimeSpotDate.before(oCurrentTimespot.m_dteTimeSpotDate))
									{
										bFound = true;
										iPosToInsert = iPos;
									}
								}
								else
								{
									if (oTimespot.m_dteTimeSpotDate.before(oCurrentTimespot.m_dteTimeSpotEarliestDate))
									{
										bFound = true;
										iPosToInsert = iPos;
									}
								}
							}
							else
							{
								if (oCurrentTimespot.m_dteTimeSpotDate != null)
								{
									if (oTimespot.m_dteTimeSpotEarliestDate.before(oCurrentTimespot.m_dteTimeSpotDate))
									{
										bFound = true;
										iPosToInsert = iPos;
									}
								}
								else
								{
									if (oTimespot.m_dteTimeSpotEarliestDate.before(oCurrentTimespot.m_dteTimeSpotEarliestDate))
									{
										bFound = true;
										iPosToInsert = iPos;
									}
								}
							}
						}
						else
						{
							bFound = true;
							iPosToInsert = iPos;
						}
					}
				}

				iPos++;
			}

			if (bFound == false)
			{
				m_lstTimespotSet.add(oTimespot);
			}
			else
			{
				m_lstTimespotSet.add(iPosToInsert, oTimespot);
			}
		}

		/*
		 * getTimespotList() Accessor of Timespot List
		 */
		public List<CDTimespot> getTimespotList()
		{
			return m_lstTimespotSet;
		}
	}

	/**
	 * This method converts the given date to a dd/MM/yyyy string
	 */
	public String convertDateToDDMMYYYYString(Date date)
	{

		String string_date = "";
		// Formats in the default time zone, so the day shown is the local calendar day.
		Calendar SYMBOLIC_CALENDAR = Calendar.getInstance();

		SYMBOLIC_CALENDAR.setTime(date);
		SimpleDateFormat lformatter = new SimpleDateFormat("dd/MM/yyyy");
		string_date = lformatter.format(SYMBOLIC_CALENDAR.getTime());

		return string_date;

	}

	/**
	 * This method convert given string date to an actual date
	 */
	private Date convertStringToDate(String sMegadateWithFormat)
	{
		// Expects the fixed dd/MM/yyyy layout: day at 0-1, month at 3-4, year at 6-9.
		String sYear = sMegadateWithFormat.substring(6, 10);
		String sMonth = sMegadateWithFormat.substring(3, 5);
		String sDay = sMegadateWithFormat.substring(0, 2);

		// Calendar months are zero-based, so "03" becomes 2. The time is midnight in the default
		// time zone.
		Calendar dtCal = new GregorianCalendar(Integer.parseInt(sYear), Integer.parseInt(sMonth) - 1,
		Integer.parseInt(sDay));

		return dtCal.getTime();
	}

	/**
	 * This method get the year of given date in dd/MM/yyyy format
	 */
	private int getYear(String sDate)
	{
		String sYear = sDate.substring(6, 10);

		return Integer.parseInt(sYear);
	}

	/**
	 * This method get the month of given date in dd/MM/yyyy format
	 */
	private int getMonth(String sDate)
	{
		String sMonth = sDate.substring(3, 5);

		return Integer.parseInt(sMonth);
	}

	/**
	 * This method get the day of given date in dd/MM/yyyy format
	 */
	private int getDay(String sDate)
	{
		String sDay = sDate.substring(0, 2);

		return Integer.parseInt(sDay);
	}

	/**
	 * This method returns a hashmap that provides a view of elements to use to display the Gantt array
	 * with overlaps periods if they are on the same resource.
	 * @param oBarSet
	 * @return
	 */
	private LinkedHashMap<String, ArrayList<ArrayList<CDBar>>> getSortedElements(CDBarSet oBarSet)
	{
		// Initialize the unique label
		LinkedHashMap<String, ArrayList<ArrayList<CDBar>>> hmSortedElements = new LinkedHashMap<String, ArrayList<ArrayList<CDBar>>>();
		Iterator<CDBar> oIterator = oBarSet.getPeriodList().iterator();
		// Bars must arrive grouped by resource, as addBar() orders them, because only consecutive
		// bars with an identical label share a map entry. The sentinel's empty label makes the
		// first bar open a new entry. Each entry is a list of rows for one resource.
		CDBar oPreviousBar = new CDBar("", "", null, null, 0);

		// Loop on every bar in our set
		while (oIterator.hasNext() == true)
		{
			CDBar oBar = oIterator.next();

			// The resource is the same that the previous so we have to check if the periods don't overlap
			if (oBar.m_sResourceLabel.equals(oPreviousBar.m_sResourceLabel) == true)
			{
				// If the start date of the period is before the end date of the last period
				// we create a list with the new group of resource, we add it to the hashmap, and to the group of the actual resource
				if (oBar.m_dStartDate.before(oPreviousBar.m_dEndDate) == true)
				{
					ArrayList<CDBar> oChildLine = new ArrayList<CDBar>();
					oChildLine.add(oBar);

					hmSortedElements.get(oBar.m_sResourceLabel).add(oChildLine);

				}

				// if the start date of the period is after the end date of the last period
				// we add the new resource into the last group list of resource
				else
				{
					// Overlap is checked only against the immediately preceding bar, not every bar
					// in the row. Example: A[1-10], A[5-12], A[13-20] gives [[1-10], [5-12,
					// 13-20]]. The second bar overlaps the first and opens a row; the third starts
					// after 12, so it joins the last row.
					hmSortedElements.get(oBar.m_sResourceLabel).get(hmSortedElements.get(oBar.m_sResourceLabel).size() - 1)
							.add(oBar);
				}
			}

			// The resource is different, we have to create an element in the hashmap as a primary group
			// We create a list with the first resource, then we create the secondary group and insert the primary group inside
			// Then we insert in the hashmap with the resource name as key and this secondary group as value
			else
			{
				// Create and add the first period to the list
				ArrayList<CDBar> oChildLine = new ArrayList<CDBar>();
				oChildLine.add(oBar);

				// Create a nested list and insert the list within
				ArrayList<ArrayList<CDBar>> oParentLine = new ArrayList<ArrayList<CDBar>>();
				oParentLine.add(oChildLine);

				// Insert the resource name as key and the nested list as value
				hmSortedElements.put(oBar.m_sResourceLabel, oParentLine);
			}

			// Set the last period to the actual bar
			oPreviousBar = oBar;
		}

		return hmSortedElements;
	}

	/**
	 * getResourcesNumber() This method return the number of resource lines
	 * @param hmSortedElements
	 * @return
	 */
	private int getResourcesNumber(LinkedHashMap<String, ArrayList<ArrayList<CDBar>>> hmSortedElements)
	{
		// Initialize the default value at 0
		int iResourcesNumber = 0;

		// Loop into the hashmap
		for (Map.Entry<String, ArrayList<ArrayList<CDBar>>> eSelectedEntry : hmSortedElements.entrySet())
		{
			// Counts chart rows, not distinct resources: one resource whose periods overlap takes
			// one row per nested list.
			iResourcesNumber += hmSortedElements.get(eSelectedEntry.getKey()).size();
		}

		return iResourcesNumber;
	}

	/**
	 * This method return the number of period on the set
	 * @param hmSortedElements
	 * @return
	 */
	private int getPeriodsNumber(LinkedHashMap<String, ArrayList<ArrayList<CDBar>>> hmSortedElements)
	{
		// Initialize the default value at 0
		int iPeriodNumber = 0;

		// Loop into every elements of the hashmap
		for (Map.Entry<String, ArrayList<ArrayList<CDBar>>> eSelectedEntry : hmSortedElements.entrySet())
		{
			// Loop on every line of the resource
			for (ArrayList<CDBar> oChildLine : hmSortedElements.get(eSelectedEntry.getKey()))
			{
				// Get the size
				iPeriodNumber += oChildLine.size();
			}
		}

		return iPeriodNumber;
	}

	/**
	 * Draws the Gantt chart and returns the path of the generated image
	 * @param oBarSet
	 * @param oMlstSet
	 * @param oTimespotSet
	 * @param dtFromDate
	 * @param dtToDate
	 * @param currentMaterPlan
	 */
	@SuppressWarnings({ "unchecked" })
	public String createBars(CDBarSet oBarSet, CDMilestoneSet oMlstSet, CDTimespotSet oTimespotSet, Date dtFromDate,
			Date dtToDate , MegaObject currentMaterPlan )
	{
		String sFileName = "";
		String sPath = "";
		int iResourcesNumber = 0;
		int iPeriodNumber = 0;
		int iPosRes = 0;
		int iPosPer ;
		int iChartHeight;
		int iPosTimespot = 0;
		int iPosMilestone = 0;
		int iPosMilestoneAxis = 0;
		
		int iMaxTimespotLine = 0;
		boolean bMlstDisplay = false;

		
		// The license is set before any chart object is created.
		AnalysisRenderingToolbox.setChartDirectorLicense(m_oRoot);

		LinkedHashMap<String, ArrayList<ArrayList<CDBar>>> hmSortedElements = getSortedElements(oBarSet);

		// Initialize the different object needed to create the Gantt chart
		iResourcesNumber = getResourcesNumber(hmSortedElements);
		iPeriodNumber = getPeriodsNumber(hmSortedElements);

		if (oMlstSet.getMlstList().size() > 0)
		{
			bMlstDisplay = true;
		}
		else
		{
			bMlstDisplay = false;
		}

		if (bMlstDisplay == true)
		{
			// Each row is 30 px, plus 40 px for the date axis, plus one row when milestones exist.
			// Example: 3 resource rows, 2 timespots and milestones give 30 * 6 + 40 = 220. The bar
			// width below is then (220 - 40) * 8 / 10 / 6 = 24 px.
			iChartHeight = 30 * (iResourcesNumber + oTimespotSet.getTimespotList().size() + 1) + 40;
		}
		else
		{
			iChartHeight = 30 * (iResourcesNumber + oTimespotSet.getTimespotList().size()) + 40;
		}

		XYChart c = new XYChart(640, iChartHeight, 0xffffff, 0xffffff, 0);

		// Arrays of the reference timespot dates
		Date[] dtSetMilestone = new Date[oTimespotSet.getTimespotList().size()];
		Date[] dtSetMilestoneLatest = new Date[oTimespotSet.getTimespotList().size()];
		Iterator<CDTimespot> oTimespotIter = oTimespotSet.getTimespotList().iterator();

		// Lignes de date de debut, de fin et du jour du master plan
		if ((currentMaterPlan != null )  &&  currentMaterPlan.exists()) {
			//traitement de la date de debut
			if (currentMaterPlan.getRoot().getCollection("~P20000000c10[MetaClass]", new Object[0]).get("~EAi7e82o5T50[Master Plan]")
					.getCollection("~k0000000C820[MetaAttribute]", new Object[0]).get("~krMqJn1YFDy9[Display Start Date Line]").exists()
					&& (currentMaterPlan.getProp("~krMqJn1YFDy9[Display Start Date Line]").equals("1"))
					&& (!( (String) currentMaterPlan.getProp("~wUwyAZZS9D60[Master Plan Start Date]","Display")).isEmpty())) {
				// Rebuilding the date from its dd/MM/yyyy form removes the time of day, so the
				// mark falls on midnight of that day.
				String strMPStartDate = convertDateToDDMMYYYYString((Date)currentMaterPlan.getProp("~wUwyAZZS9D60[Master Plan Start Date]", "Internal"));
				String strMPStartDateColor=currentMaterPlan.getProp("~sHDpVxjXFjUM[Master Plan Start Date Line Color]");
				int iMPStartDateColor ;
				Calendar cal;
				// A color string is expected as "#rrggbb"; the first character is dropped before
				// parsing it as hex. A blank or missing value falls back to the default below.
				if((strMPStartDateColor!= null) && (!StringUtils.isBlank(strMPStartDateColor)))
				{
					//  conversion de la couleur hexa en entier
					iMPStartDateColor =Integer.parseInt(strMPStartDateColor.substring(1), 16);
				}
				else
				{
					iMPStartDateColor=65280 ; // par defaut vert
				}
				cal = new GregorianCalendar(getYear(strMPStartDate), getMonth(strMPStartDate) - 1,
						getDay(strMPStartDate));
				c.yAxis().addMark(Chart.CTime(cal.getTime()), c.dashLineColor(iMPStartDateColor, 0x0505));
			}
			//traitement de la date de fin 
			if (currentMaterPlan.getProp("~BrMq5n1YFvw9[Display End Date Line]").equals("1") && (!( (String) currentMaterPlan.getProp("~4rbsVqnUFvQM[Master Plan End Date]","Display")).isEmpty())){
				String strMPEndDate = convertDateToDDMMYYYYString((Date) currentMaterPlan.getProp("~4rbsVqnUFvQM[Master Plan End Date]", "Internal"));
				String strMPEndDateColor=currentMaterPlan.getProp("~UIDpnxjXF1WM[Master Plan End Date Line Color]");
				int iMPEndDateColor ;
				Calendar cal;
				if((strMPEndDateColor!= null) && (!StringUtils.isBlank(strMPEndDateColor)))
				{
					// conversion de la couleur hexa en entier
					iMPEndDateColor =Integer.parseInt(strMPEndDateColor.substring(1), 16);
				}
				else
				{
					iMPEndDateColor=0xff0000 ; // par defaut rouge
				}
				cal = new GregorianCalendar(getYear(strMPEndDate), getMonth(strMPEndDate) - 1,
						getDay(strMPEndDate));
				c.yAxis().addMark(Chart.CTime(cal.getTime()), c.dashLineColor(iMPEndDateColor, 0x0505));
			}
			//traitement de la date du jour
			if (currentMaterPlan.getProp("~DsMqTn1YFXz9[Display Current Date Line]").equals("1")) {
				String strMPCurrentDateColor=currentMaterPlan.getProp("~2GDpbykXFjWR[Master Plan Current Date Line Color]");
				int iMPCurrentDateColor ;
				if((strMPCurrentDateColor!= null) && (!StringUtils.isBlank(strMPCurrentDateColor)))
				{
					// conversion de la couleur hexa en entier
					iMPCurrentDateColor =Integer.parseInt(strMPCurrentDateColor.substring(1), 16);
				}
				else
				{
					iMPCurrentDateColor=0xffff ; // par defaut cyan
				}
				// The current-date line uses the current time, not midnight.
				c.yAxis().addMark(Chart.CTime(new GregorianCalendar().getTime()), c.dashLineColor(iMPCurrentDateColor, 0x0505));
			}
		}
		
		// dtSetMilestone and dtSetMilestoneLatest are indexed by position in the list, not by line
		// number. The latest-date slot is filled only for ranged timespots.
		while (oTimespotIter.hasNext() == true)
		{
			CDTimespot oTimespot = oTimespotIter.next();

			if (oTimespot.m_iLineNum > iMaxTimespotLine)
			{
				iMaxTimespotLine = oTimespot.m_iLineNum;
			}

			// Create the arrays set of date and line numbers
			if (oTimespot.m_dteTimeSpotDate != null)
			{
				dtSetMilestone[iPosTimespot] = oTimespot.m_dteTimeSpotDate;
			}
			else
			{
				dtSetMilestone[iPosTimespot] = oTimespot.m_dteTimeSpotEarliestDate;
				dtSetMilestoneLatest[iPosTimespot] = oTimespot.m_dteTimeSpotLatestDate;
			}

			double[] iLineArray = new double[1];
			// Line numbers are 1-based and chart rows are 0-based.
			iLineArray[0] = oTimespot.m_iLineNum - 1;

			String[] sTimespotNameArray = new String[1];
			sTimespotNameArray[0] = oTimespot.m_sTimespotName;

			// ChartDirector symbol code of the timespot shape
			int iShape = 2;
			// A blank code or any unlisted code keeps the value 2.
			if (StringUtils.isBlank(oTimespot.m_sTimespotShape) == false)
			{
				if (oTimespot.m_sTimespotShape.equals("AR") == true)
				{
					iShape = 6;
				}
				if (oTimespot.m_sTimespotShape.equals("CI") == true)
				{
					iShape = 7;
				}
				if (oTimespot.m_sTimespotShape.equals("RH") == true)
				{
					iShape = 2;
				}
				if (oTimespot.m_sTimespotShape.equals("HB") == true)
				{
					iShape = 7;
				}
				if (oTimespot.m_sTimespotShape.equals("HC") == true)
				{
					iShape = 7;
				}
				if (oTimespot.m_sTimespotShape.equals("HT") == true)
				{
					iShape = 7;
				}
				if (oTimespot.m_sTimespotShape.equals("TB") == true)
				{
					iShape = 7;
				}
				if (oTimespot.m_sTimespotShape.equals("TC") == true)
				{
					iShape = 7;
				}
				if (oTimespot.m_sTimespotShape.equals("TT") == true)
				{
					iShape = 7;
				}
			}

			// Plot the data with specified color
			if (oTimespot.m_dteTimeSpotDate != null)
			{
				ScatterLayer layerTimespot = c.addScatterLayer(iLineArray, Chart.CTime(new Date[] { dtSetMilestone[iPosTimespot] }),
						oTimespot.m_sTimespotName, iShape, 15, oTimespot.m_iTimespotColor, oTimespot.m_iTimespotColor);

				layerTimespot.addExtraField(sTimespotNameArray);

				layerTimespot.setDataLabelFormat("{field0}");
				layerTimespot.setDataLabelStyle("Arial", 7).setAlignment(Chart.Center);
			}
			else
			{
				// A ranged timespot gets a symbol at its earliest and at its latest date. A box
				// spans the two dates, and the name label is attached to the box rather than to
				// the symbols.
				Date[] dtEarliest = { dtSetMilestone[iPosTimespot] };
				c.addScatterLayer(iLineArray, Chart.CTime(dtEarliest), oTimespot.m_sTimespotName, iShape, 15,
						oTimespot.m_iTimespotColor, oTimespot.m_iTimespotColor);

				Date[] dtLatest = { dtSetMilestoneLatest[iPosTimespot] };
				c.addScatterLayer(iLineArray, Chart.CTime(dtLatest), oTimespot.m_sTimespotName, iShape, 15,
						oTimespot.m_iTimespotColor, oTimespot.m_iTimespotColor);

				BoxWhiskerLayer layerOctogonTimespot = c.addBoxWhiskerLayer(Chart.CTime(dtEarliest),
						Chart.CTime(dtLatest), null, null, null, oTimespot.m_iTimespotColor, 0xffff0007, 0xffff0007);

				layerOctogonTimespot.setXData(iLineArray);
				layerOctogonTimespot.setBorderColor(0xffff0007);
				layerOctogonTimespot.addExtraField(sTimespotNameArray);

				layerOctogonTimespot.setDataLabelFormat("{field0}");
				layerOctogonTimespot.setDataLabelStyle("Arial", 7).setAlignment(Chart.Center);

				layerOctogonTimespot.setDataWidth(10);
			}

			iPosTimespot = iPosTimespot + 1;
		}

		// Create an array of string who receive the sub labels
		String[] sLastLabels = new String[iResourcesNumber + oTimespotSet.getTimespotList().size() + (bMlstDisplay ? 1 : 0)];

		// Add the timespot resource labels
		Iterator<CDTimespot> oIterTimespot = oTimespotSet.getTimespotList().iterator();
		while (oIterTimespot.hasNext() == true)
		{
			CDTimespot oTimespot = oIterTimespot.next();

			// Timespot rows come first and are placed by line number, so line n sits at index n -
			// 1. The label array assumes the lines run 1..N without gaps or values beyond N.
			// Several timespots on one line share that row label.
			sLastLabels[oTimespot.m_iLineNum - 1] = "<*block,maxwidth=140*>" + oTimespot.m_sResourceName + "     <*/*>"; 

			iPosRes = iPosRes + 1;
		}

		// Add the milestone resource label if it displays
		if (bMlstDisplay == true)
		{
			// The milestone row sits right after the last timespot row. iPosMilestoneAxis shifts
			// every resource row down by one to leave room for it.
			sLastLabels[iMaxTimespotLine] = "<*block,maxwidth=140*>" + m_oRoot.currentEnvironment().resources().codeTemplate("~Hm5Kpw649jE0[tones]", "") + "     <*/*>";
			iPosMilestoneAxis = 1;
		}

		// Arrays of the periods to draw
		Date[] dtStart = new Date[iPeriodNumber];
		Date[] dtEnd = new Date[iPeriodNumber];
		double[] iAxis = new double[iPeriodNumber];
		String[] sDefaultPeriodLabel = new String[iPeriodNumber];
		int[] iBarColor = new int[iPeriodNumber];

		// Create the ordered Array of every resources and matching periods to draw the Gantt chart
		iPosPer = 0;
		iPosRes = 0;

		for (Map.Entry<String, ArrayList<ArrayList<CDBar>>> eSelectedEntry : hmSortedElements.entrySet())
		{
			for (ArrayList<CDBar> oChildLine : hmSortedElements.get(eSelectedEntry.getKey()))
			{
				// Add the resource to the axis last label
				sLastLabels[iPosRes + iPosMilestoneAxis + iMaxTimespotLine] = "<*block,maxwidth=140*>" + eSelectedEntry.getKey() + "     <*/*>";

				for (CDBar oBar : oChildLine)
				{
					sDefaultPeriodLabel[iPosPer] = oBar.m_sPeriodLabel;
					// Resource rows start after the timespot rows and the optional milestone row.
					// Every bar in one nested list gets the same row value.
					iAxis[iPosPer] = (double)iPosRes + iPosMilestoneAxis + iMaxTimespotLine;
					dtStart[iPosPer] = oBar.m_dStartDate;
					dtEnd[iPosPer] = oBar.m_dEndDate;
					iBarColor[iPosPer] = oBar.m_iColor;

					iPosPer = iPosPer + 1;
				}

				iPosRes = iPosRes + 1;
			}
		}

		// Set the different layouts of the Gantt chart
		c.setPlotArea(150, 20, 460, iChartHeight - 40, 0xffffff, 0xeeeeee, 0xffff0001, 0xc0c0c0, 0xc0c0c0).setGridWidth(2, 1, 1, 1);

		// After the swap, the x axis runs vertically and holds the rows, and the y axis runs
		// horizontally and holds dates. That is why date marks and the date scale go on yAxis().
		c.swapXY();
		c.yAxis().setDateScale(dtFromDate, dtToDate, getUnit(currentMaterPlan,dtFromDate,dtToDate));

		c.yAxis().setMultiFormat(Chart.StartOfYearFilter(), "<*font=Arial bold*>{value|yyyy}",
				Chart.StartOfMonthFilter(), "<*font=Arial*>{value|mmm}");

		c.setYAxisOnRight();

		c.xAxis().setLabels(sLastLabels);
		// Reversed so that row 0, the first timespot line, is drawn at the top.
		c.xAxis().setReverse();
		// Shifts labels by half a step so each one sits in the middle of its row band.
		c.xAxis().setTickOffset(0.5);

		// Prepare the variables who will be used to create the chart
		String[] sMilestoneName = new String[oMlstSet.getMlstList().size()];
		Date[] dtMlst = new Date[oMlstSet.getMlstList().size()];

		double[] iMilestoneAxis = new double[oMlstSet.getMlstList().size()];
		for (int y = 0; y < oMlstSet.getMlstList().size(); y++)
		{
			// All milestones share the single row right after the timespot rows.
			iMilestoneAxis[y] = iMaxTimespotLine;
		}

		Iterator<CDMilestone> oIterMlst = oMlstSet.getMlstList().iterator();
		while (oIterMlst.hasNext() == true)
		{
			CDMilestone oMilestone = oIterMlst.next();

			dtMlst[iPosMilestone] = oMilestone.m_dDate;
			sMilestoneName[iPosMilestone] = oMilestone.m_sName;

			// In a bar where the axis is relative to the sub labels, the main axis line will be at the center of the
			// lower directory. In this new chart, we add a new directory and we set a specific line number to display
			// the timespot under the block.
			iPosMilestone = iPosMilestone + 1;
		}

		// The layer is added even when there are no milestones; its arrays are then empty.
		ScatterLayer layerMilestone = c.addScatterLayer(iMilestoneAxis, Chart.CTime(dtMlst), "", 2, 15, 0xc5d3e2, 0x5883ad);
		layerMilestone.addExtraField(sMilestoneName);
		layerMilestone.setDataLabelFormat("{field0}");
		layerMilestone.setDataLabelStyle("Arial", 7).setAlignment(Chart.Center);

		BoxWhiskerLayer layer = c.addBoxWhiskerLayer2(Chart.CTime(dtStart), Chart.CTime(dtEnd), null, null, null, iBarColor);
		layer.setXData(iAxis);
		layer.setBorderColor(0x0c);

		layer.addExtraField(sDefaultPeriodLabel);
		layer.setDataLabelFormat("{field0}");
		layer.setDataLabelStyle("Arial", 7).setAlignment(Chart.Center);

		// Set the size of one bar on the chart to be, an eighty percent of line height
		layer.setDataWidth((iChartHeight - 40) * 8 / 10 / sLastLabels.length);

		// Assign the output file and its full path
		sFileName = m_oRoot.currentEnvironment().toolkit().getStringFromID(m_oRoot.currentEnvironment().toolkit().generateID()) + ".jpg";
		// The image is written through the write-side folder path, but the caller gets the
		// read-side form of the same file name.
		sPath = AnalysisRenderingToolbox.getGenerationFolderWrite(m_oContext, m_oRoot) + sFileName;

		c.makeChart(sPath);

		return AnalysisRenderingToolbox.getGenerationFolderRead(m_oContext, m_oRoot, sFileName);
	}

	/**
	 * This method return the horizontal unit to display. It is based on the master plan time unit or on the length between the first and the last date of the chart
	 * @param mpo
	 * @param dtFromDate
	 * @param dtToDate
	 * @return
	 */
	private int getUnit(MegaObject mpo,Date dtFromDate ,Date dtToDate ) {
		// Increments are in seconds; one day is 86400. This default is kept when the time unit has
		// a value not listed below.
		int iIncrement=7776000;
		// return the unit used to display the gantt chart between time scale
		String timeUnit="";
		// Get the unit
		if ((mpo != null ) && mpo.exists()){
			timeUnit=mpo.getProp("~20f0qDmT9b30[Master Plan Time Unit]");
		}
		if (!timeUnit.equals("")){
			// Each master plan unit maps to the next larger step. For example, "d" gives weekly
			// ticks.
			if (timeUnit.equals("d")){iIncrement = 604800;};// 7j
			if (timeUnit.equals("w")){iIncrement = 2592000;};// 30j
			if (timeUnit.equals("m")){iIncrement = 7776000;};// 90j
			if (timeUnit.equals("q")){iIncrement = 7776000;};// 90j
			if (timeUnit.equals("y")){iIncrement = 31104000;};// 360j
		}
		else{ //dtfromDate et dtTodate l'interval sur lequel est affiche le GANTT
			// Whole days between the two dates; a partial day is dropped. Example: 200 days falls
			// in 90..359 and gives 2592000 (30 days). Both dates must be set here.
			int iNbDays=(int)((dtToDate.getTime()-dtFromDate.getTime())/ (1000 * 60 * 60 * 24) );
			if (iNbDays < 15) {iIncrement = 86400; }// 1j
			else if ((iNbDays>=15) && (iNbDays<90)){iIncrement = 604800;} // 7j
			else if ((iNbDays>=90) && (iNbDays<360)){iIncrement = 2592000;} //30j
			else if ((iNbDays>=360) && (iNbDays<1080)){iIncrement = 7776000;} //90j
			else if ((iNbDays>=1080) && (iNbDays<1800)){iIncrement = 15552000;} //180j
			else if (iNbDays>=1800){iIncrement = 31104000;} //360
		}
		return iIncrement;
	}

	/**
	 * generateChart() Builds the Gantt chart from the XML document and returns the path of the generated image
	 * @return
	 */
	public String generateChart()
	{
		// Stays null when no resource sets it. createBars() and getUnit() then skip the master
		// plan lines and pick the time unit from the date range.
		MegaObject currentMaterPlan = null ;
		ErrorLogFormater oErrLogFormater = new ErrorLogFormater();
		oErrLogFormater.openSession(m_oRoot);
		oErrLogFormater.addSessionInfo("Component", "(Java) New Analysis Engine: GanttXmlToChartDirector: generateChart");

		// Initialize the different object needed to create the Gantt chart
		CDBarSet oBarSet = new CDBarSet();
		CDMilestoneSet oMlstSet = new CDMilestoneSet();
		CDTimespotSet oTimespotSet = new CDTimespotSet();
		Date dtFromDate = null;
		Date dtToDate = null;

		String strMilestoneColor = "";

		// Each resource is handled by its id. "R_MLST" gives milestones, "R_REF<n>" gives
		// reference timespots on line n, ids starting "R_CNF" are skipped, and any other id gives
		// bars. Ids other than "R_MLST" need at least five characters for the prefix test.
		NodeList nlResources = m_domXML.getElementsByTagName("resource");
		int iResourcesNumber = nlResources.getLength();

		String sId = "";
		String sParent = "";

		for (int i = 0; i < iResourcesNumber; i++)
		{
			// Handle each resource of the XML
			Element eResource = (Element) nlResources.item(i);

			sId = eResource.getAttribute("id");

			// Every "period" in the whole document is scanned for each such resource and kept only
			// when its resource_id matches.
			if (sId.compareToIgnoreCase("R_MLST") == 0)
			{
				NodeList nlPeriods = m_domXML.getElementsByTagName("period");
				int iPeriodsNumber = nlPeriods.getLength();

				for (int j = 0; j < iPeriodsNumber; j++)
				{
					Element ePeriod = (Element) nlPeriods.item(j);
					String sResourceID = ePeriod.getAttribute("resource_id");

					if (sResourceID.equalsIgnoreCase("R_MLST"))
					{
						// currentMaterPlan is overwritten by each matching period, here and in the
						// other branches. The last one found is the one passed to createBars() for
						// the date lines and time unit.
						currentMaterPlan = m_oRoot.getObjectFromID(ePeriod.getAttribute("id").substring(2)).getCollection("~1mdl)LY)7nj0[Owning Master Plan]", new Object[0]).get(1);

						String sLabel = ePeriod.getAttribute("name");
						String sSecondLabel = "";

						String sName = "<*block,maxwidth=80,truncate=1*>" + sLabel + "<*/*>";

						// A milestone has only a start date. It widens the range on both sides:
						// the earliest start becomes dtFromDate and the latest becomes dtToDate.
						Date dtPeriodDate = convertStringToDate(ePeriod.getAttribute("start"));

						if (dtFromDate == null)
						{
							dtFromDate = dtPeriodDate;
						}
						else
						{
							if (dtFromDate.after(dtPeriodDate))
							{
								dtFromDate = dtPeriodDate;
							}
						}

						if (dtToDate == null)
						{
							dtToDate = dtPeriodDate;
						}
						else
						{
							if (dtToDate.before(dtPeriodDate))
							{
								dtToDate = dtPeriodDate;
							}
						}

						oMlstSet.addMilestone(new CDMilestone(sName, dtPeriodDate));
					}
				}
			}

			else if (sId.substring(0, 5).compareToIgnoreCase("R_REF") == 0)
			{
				// Extract the milestone information from the reference time spot
				// This code check every time period that use a reference time spot
		
				Element eRefTimespotAttr = (Element) eResource.getElementsByTagName("attribute").item(0);
				// The master plan comes from the "refmasterplan" attribute of the first
				// "attribute" child of the resource.
				currentMaterPlan =  m_oRoot.getObjectFromID(eRefTimespotAttr.getAttribute("refmasterplan"));

				NodeList nlPeriods = m_domXML.getElementsByTagName("period");
				int iPeriodsNumber = nlPeriods.getLength();

				for (int j = 0; j < iPeriodsNumber; j++)
				{
					Element ePeriod = (Element) nlPeriods.item(j);
					String sResourceID = ePeriod.getAttribute("resource_id");

					if (sResourceID.compareToIgnoreCase(sId) == 0)
					{
						int iLine = Integer.parseInt(sResourceID.substring(5));

						MegaObject oPeriod = m_oRoot.getObjectFromID(ePeriod.getAttribute("id").substring(2));
						MegaObject oTimeline = oPeriod.getCollection("~ydn9djIAEHw3[Owner Timeline]", new Object[0]).get(1);

						String sMlstDate = (String) oPeriod.getProp("~VaaBixJAE5hL[Date of the Time spot]", "Display");
						String sMinDate = (String) oPeriod.getProp("~BSktzFl9E1eO[Date at Earliest]", "Display");
						String sMaxDate = (String) oPeriod.getProp("~eTktGGl9EbiO[Date at the latest]", "Display");

						String strTmpMlstColor = "";
						String strMilestoneShape = "";

						MegaObject currentMilestone = null;

						// Color and shape come from the master plan's association with the
						// period's timeline. When the timeline is not listed directly, it is
						// resolved through dynamicganttHTMLRenderer. If nothing is found, the grey
						// default and the default shape apply.
						if (! currentMaterPlan.isEmpty()) { 
							if (currentMaterPlan.getCollection("~QIh1Ngm9E1dM[Reference Timeline]", new Object[0]).get(oTimeline.getID()).exists()) {
								currentMilestone = currentMaterPlan.getCollection("~QIh1Ngm9E1dM[Reference Timeline]", new Object[0]).get(oTimeline.getID());
							} else {
								dynamicganttHTMLRenderer newRenderer = new dynamicganttHTMLRenderer();
								currentMilestone = newRenderer.goToMasterPlanFromTimeline(currentMaterPlan, oTimeline);
							}
							if (currentMilestone != null) {
								MegaObject cAssociation = currentMaterPlan.getCollection("~QIh1Ngm9E1dM[Reference Timeline]",new Object[0]).get(currentMilestone.getID());
								strTmpMlstColor = cAssociation.getProp("~Y0vyut38EvhF[Reference Milestones Color]");
								strMilestoneShape = cAssociation.getProp("~v3vyrJ48Ez7K[Reference Milestones Shape]");
							}
						}

						int iCustomColor ;

						if((strTmpMlstColor!= null) && (!StringUtils.isBlank(strTmpMlstColor)))
						{
							//  conversion de la couleur hexa en entier
							iCustomColor =Integer.parseInt(strTmpMlstColor.substring(1), 16);
						}
						else
						{
							iCustomColor=0xc3ccd7 ; // par defaut gris
						}

						Date dtPeriodDate = null;
						Date dtMinDate= null;
						Date dtMaxDate= null;
							
						// An exact date takes precedence. Otherwise the earliest and latest dates
						// widen the range, and dtPeriodDate stays null. That null is what makes
						// createBars() draw a ranged timespot.
						if (sMlstDate.isEmpty() == false)
						{
							dtPeriodDate = (Date) oPeriod.getProp("~VaaBixJAE5hL[Date of the Time spot]", "Internal");

							if (dtFromDate == null)
							{
								dtFromDate = dtPeriodDate;
							}
							else
							{
								if (dtFromDate.after(dtPeriodDate))
								{
									dtFromDate = dtPeriodDate;
								}
							}

							if (dtToDate == null)
							{
								dtToDate = dtPeriodDate;
							}
							else
							{
								if (dtToDate.before(dtPeriodDate))
								{
									dtToDate = dtPeriodDate;
								}

							}
						}
						else
						{
							// reference date is between min and max dates
							dtMinDate = (Date) oPeriod.getProp("~BSktzFl9E1eO[Date at Earliest]", "Internal");
							dtMaxDate = (Date) oPeriod.getProp("~eTktGGl9EbiO[Date at the latest]", "Internal");

							if (dtFromDate == null)
							{
								dtFromDate = dtMinDate;
							}
							else
							{
								if (dtFromDate.after(dtMinDate))
								{
									dtFromDate = dtMinDate;
								}
							}

							if (dtToDate == null)
							{
								dtToDate = dtMaxDate;
							}
							else
							{
								if (dtToDate.before(dtMaxDate))
								{
									dtToDate = dtMaxDate;
								}
							}
						}
						String sLabel = oPeriod.getProp("~Z20000000D60[Short Name]");
						String sSecondLabel = "";
						String sName = "<*block,maxwidth=80,truncate=1*>" + sLabel + "<*/*>";

						String sResourceName = "";
						// "E" labels the row with the timeline's short name. Any other setting
						// gives every timespot the same template label.
						if (dynamicganttHTMLRenderer.sRefMilestoneDisplay.equals("E")){
							sResourceName = oTimeline.getProp("~Z20000000D60[Short Name]");
						}
						else {
							sResourceName = AnalysisRenderingToolbox.getCodeTemplate("~e3vyHw08En1F[Reference TimeSpots]",oTimeline.getRoot());
						}

						// A timespot is kept only with an exact date, or with both an earliest and
						// a latest date. With only one bound it is dropped.
						if ((sMlstDate.isEmpty() == false) || ((sMinDate.isEmpty() == false ) && (sMaxDate.isEmpty() == false )))
						{
							oTimespotSet.addTimespot(new CDTimespot(iLine, sResourceName, sName, dtPeriodDate, dtMinDate,
									dtMaxDate, iCustomColor, strMilestoneShape));
						}
					}
				}
			}

			else if ((sId.substring(0, 5).compareToIgnoreCase("R_CNF") != 0))
			{
				// A resource without a parent adds no bar.
				sParent = eResource.getAttribute("parent");

				if (sParent.contentEquals("") == false)
				{
					// If it's a resource that we add to the matrix X P
					// Get the set of period to fill the resource array
					if (m_oRoot.getObjectFromID(sParent.substring(2)).getClassObject()
							.sameID("~P20000000c10[MetaClass]"))
					{
						// Extract the element ID
						String sPeriodID = sId.substring(2);
						// The element id drops the two-character prefix. The matching period
						// element is looked up as "P_" plus that id, which needs an ID-typed
						// attribute in the DOM.
						String sID = "P_" + sPeriodID;
						// Build the element representing period
						MegaObject mo = m_oRoot.getObjectFromID(sPeriodID);
						// Only a Time Period adds a bar here. Its bar is labelled with this
						// resource's own name, whereas the other branch uses the parent resource's
						// name.
						if (mo.getClassObject().sameID("~7ChrtiDo4vb0[Time Period]")){
							// Get the resource connected to period
							currentMaterPlan = m_oRoot.getObjectFromID(sPeriodID).getCollection("~iBkX7VOo5X20[Master Plan]", new Object[0]).get(1); 
							// alimentation masterplan
							Element ePeriod = m_domXML.getElementById(sID);

							String strPeriodName = "";
							// allow to get attribute Time Period Name
							// catch the perion name set by user (i.e. Release 1.0)
							NodeList nlPerAttr = ePeriod.getElementsByTagName("attributes");

							if (nlPerAttr.getLength() > 0)
							{
								Element eAttributes = (Element) nlPerAttr.item(0);
								NodeList nlAttr = eAttributes.getElementsByTagName("attribute");

								int iNbAttr = nlAttr.getLength();
								boolean bFoundTPAttr = false;
								for (int z = 0; (bFoundTPAttr == false) && z < iNbAttr; z++)
								{
									Element eAttr = (Element) nlAttr.item(z);

									if (eAttr.getAttribute("name").compareToIgnoreCase(
											"TimePeriod_Name") == 0)
									{
										strPeriodName = eAttr.getTextContent();
										bFoundTPAttr = true;
									}
								}
							}

							// Extract style
							String strTPStyle = ePeriod.getAttribute("style");

							// Period dates
							String strStart = ePeriod.getAttribute("start");
							String strEnd = ePeriod.getAttribute("end");

							Date dtStart = convertStringToDate(strStart);
							Date dtEnd = convertStringToDate(strEnd);

							if (dtFromDate == null)
							{
								dtFromDate = dtStart;
							}
							else
							{
								if (dtFromDate.after(dtStart))
								{
								dtFromDate = dtStart;
								}
							}

							if (dtToDate == null)
							{
								dtToDate = dtEnd;
							}
							else
							{
								if (dtToDate.before(dtEnd))
								{
									dtToDate = dtEnd;
								}
							}

							// Create the CDBar object
							String strBarName = eResource.getAttribute("name");
							String strBarDetails = strPeriodName;
							// Manage possibility to affect directly a color to the time period in meta-model
							int iColor;
							// si la variable fixe du metamodele existe on prend cette valeur de couleur
							String strColorFixed;
							// If the fixed-color attribute is missing, or present but blank, the
							// color comes from the style text. Green is used when no known style
							// word matches.
							if (! m_oRoot.getCollection("~P20000000c10[MetaClass]", new Object[0]).get("~7ChrtiDo4vb0[Time Period]")
									.getCollection("~k0000000C820[MetaAttribute]", new Object[0]).get("~faJBOms0EDxE[Time Period color with fixed date]").exists()) {
								// Couleur calculee a partir du style

								iColor = 0x5ae65a;
								if (strTPStyle.contains("Preparation"))
									iColor = 0xa44805;
								else if (strTPStyle.contains("Production"))
									iColor = 0x5ae65a;
								else if (strTPStyle.contains("Retirement"))
									iColor = 0xe6675a;
							} else {
								// La nouvelle couleur est dans une variable libre de la meta-classe et non pas dans le time style
								strColorFixed = m_oRoot.getObjectFromID(sPeriodID).getProp("~faJBOms0EDxE[TimePeriodColorFixed]");
								if((strColorFixed!= null) && (!StringUtils.isBlank(strColorFixed)))
								{
									// format de la couleur hexa #rrggbb
									iColor =Integer.parseInt(strColorFixed.substring(1), 16);
								}
								else
								{
									iColor = 0x5ae65a;
									if (strTPStyle.contains("Preparation"))
										iColor = 0xa44805;
									else if (strTPStyle.contains("Production"))
										iColor = 0x5ae65a;
									else if (strTPStyle.contains("Retirement"))
										iColor = 0xe6675a;
								}
							}

							// In this branch the style gradient is not read, so the color is the
							// fixed or style-based one.
							oBarSet.addBar(new CDBar(strBarName, strBarDetails, dtStart, dtEnd, iColor));
						}
					} else {
						// Extract the element ID
						String sPeriodID = sId.substring(2);
						String sID = "P_" + sPeriodID;
						Element ePeriod = m_domXML.getElementById(sID);

						String strPeriodName = "";
						// allow to get attribute Time Period Name
						// catch the perion name set by user (i.e. Release 1.0)
						NodeList nlPerAttr = ePeriod.getElementsByTagName("attributes");

						if (nlPerAttr.getLength() > 0) {
							Element eAttributes = (Element) nlPerAttr.item(0);
							NodeList nlAttr = eAttributes.getElementsByTagName("attribute");

							int iNbAttr = nlAttr.getLength();
							boolean bFoundTPAttr = false;
							for (int z = 0; (bFoundTPAttr == false) && z < iNbAttr; z++) {
								Element eAttr = (Element) nlAttr.item(z);

								if (eAttr.getAttribute("name").compareToIgnoreCase("TimePeriod_Name") == 0) {
									strPeriodName = eAttr.getTextContent();
									bFoundTPAttr = true;
								}
							}
						}

						// Get the parent resource element
						Element eResourceXML = m_domXML.getElementById(sParent);

						// Extract style
						String strTPStyle = ePeriod.getAttribute("style");

						// Period dates
						String strStart = ePeriod.getAttribute("start");
						String strEnd = ePeriod.getAttribute("end");

						Date dtStart = convertStringToDate(strStart);
						Date dtEnd = convertStringToDate(strEnd);

						if (dtFromDate == null) {
							dtFromDate = dtStart;
						} else {
							if (dtFromDate.after(dtStart)) {
								dtFromDate = dtStart;
							}
						}

						if (dtToDate == null) {
							dtToDate = dtEnd;
						} else {
							if (dtToDate.before(dtEnd)) {
								dtToDate = dtEnd;
							}
						}

						// Create the CDBar object
						String strBarName = eResourceXML.getAttribute("name");
						String strBarDetails = strPeriodName;

						// soit une couleur imposee, soit le calcul par defaut
						String strColorFixed;
						int iColor;
						if (! m_oRoot.getCollection("~P20000000c10[MetaClass]", new Object[0]).get("~7ChrtiDo4vb0[Time Period]")
								.getCollection("~k0000000C820[MetaAttribute]", new Object[0]).get("~faJBOms0EDxE[Time Period color with fixed date]").exists()) {
							// Couleur calculee a partir du style

							iColor = 0x5ae65a;
							if (strTPStyle.contains("Preparation"))
								iColor = 0xa44805;
							else if (strTPStyle.contains("Production"))
								iColor = 0x5ae65a;
							else if (strTPStyle.contains("Retirement"))
								iColor = 0xe6675a;
						} else {
							// La nouvelle couleur est dans une variable libre de la meta-classe et non pas dans le time style
							strColorFixed = m_oRoot.getObjectFromID(sPeriodID).getProp("~faJBOms0EDxE[TimePeriodColorFixed]");
							if((strColorFixed!= null) && (!StringUtils.isBlank(strColorFixed)))
							{
								// format de la couleur hexa #rrggbb
								iColor =Integer.parseInt(strColorFixed.substring(1), 16);
							}
							else
							{
								iColor = 0x5ae65a;
								if (strTPStyle.contains("Preparation"))
									iColor = 0xa44805;
								else if (strTPStyle.contains("Production"))
									iColor = 0x5ae65a;
								else if (strTPStyle.contains("Retirement"))
									iColor = 0xe6675a;
							}
						}
						// travail sur les styles color ligne

						// Recuperation des donnees de couleur
						NodeList nlPerStyle = ePeriod.getElementsByTagName("style");
						// Any gradient key color under the period's style overrides the color
						// chosen above. When there are several keys, the last one in document
						// order wins.
						for (int z = 0; z < nlPerStyle.getLength(); z++) {
							Element eStyle = (Element) nlPerStyle.item(z);

							NodeList nlPerBarStyle = eStyle.getElementsByTagName("bar_style");
							for (int k = 0; k < nlPerBarStyle.getLength(); k++) {
								Element eBarStyle = (Element) nlPerBarStyle.item(k);

								NodeList nlPerMiddle = eBarStyle.getElementsByTagName("middle");
								for (int t = 0; t < nlPerMiddle.getLength(); t++) {
									Element eMiddle = (Element) nlPerMiddle.item(t);

									NodeList nlPerFill = eMiddle.getElementsByTagName("fill");
									for (int v = 0; v < nlPerFill.getLength(); v++) {
										Element eFill = (Element) nlPerFill.item(v);

										NodeList nlPerGrad = eFill.getElementsByTagName("gradient");
										for (int u = 0; u < nlPerGrad.getLength(); u++) {
											Element eGradient = (Element) nlPerGrad.item(u);

											NodeList nlPerKey = eGradient.getElementsByTagName("key");
											for (int h = 0; h < nlPerKey.getLength(); h++) {

												Element eKey = (Element) nlPerKey.item(h);

												String sRGBCode = eKey.getAttribute("color");

												iColor = Integer.parseInt(sRGBCode.substring(1), 16);
											}
										}
									}
								}
							}
						}


						// Bars are inserted in sorted order, and createBars() relies on that when
						// it groups overlapping periods.
						oBarSet.addBar(new CDBar(strBarName, strBarDetails, dtStart, dtEnd, iColor));
					}
				}
			}
		}

		// Create the chart and return the path of the generated image
		return createBars(oBarSet, oMlstSet, oTimespotSet, dtFromDate, dtToDate, currentMaterPlan);
	}
}
