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

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Renders capability and resource time periods as horizontal bars, with a first row of milestones,
 * into a chart image, and returns the read path of that image.
 */
public class CapabilityPhasingChartDirector {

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
	public CapabilityPhasingChartDirector(Document p_domXML, MegaRoot p_oRoot, MegaCOMObject p_oContext) {
		super();
		this.m_domXML = p_domXML;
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
		private ArrayList<CDBar> m_lstBarSet = null;
		
		public CDBarSet() {
			super();
			m_lstBarSet = new ArrayList<CDBar>();
		}
		
		/**
		 * Inserts the bar so the list stays sorted by resource label, ignoring case, and then by
		 * start date. A bar with the same label and start goes after the ones already stored.
		 * Example: [A(Jan), B(Mar)] plus A(Feb): A is passed, B compares greater and i is 2 there,
		 * so the bar lands at index 1, giving [A(Jan), A(Feb), B(Mar)].
		 */
		public void addBar(CDBar p_oBar) {
			String sName = p_oBar.m_sResourceLabel;

			// store sorted array by: name, start date
			int i = 0;
			boolean bFound = false;
			Iterator<CDBar> iBars = m_lstBarSet.iterator();
			while (iBars.hasNext() && bFound == false) {
				CDBar oCDBarTemp = iBars.next();
				
				String sNameStored = oCDBarTemp.m_sResourceLabel;
				int iCompare = sName.compareToIgnoreCase(sNameStored);

				if (iCompare <= 0) {
					if (iCompare == 0) { // same capability = start date
						// Start dates are compared only when labels match, and then both must be
						// non-null.
						if (p_oBar.m_dStartDate.before(oCDBarTemp.m_dStartDate)) {
							bFound = true;
						}
					} else {
						bFound = true;
					}
				}
				
				++i;
			}

			if (bFound == false) {
				m_lstBarSet.add(p_oBar);
			} else {
				// i was already incremented past the element that stopped the loop, so i - 1 is
				// that element's index and the new bar goes just before it.
				m_lstBarSet.add(i - 1, p_oBar);
			}
			
		}
		
		public List<CDBar> getPeriodList() {
			return m_lstBarSet;
		}
		
	}

	/**
	 * 
	 * Milestones custom object
	 * holds a series of milestones
	 *
	 */
	private static class CDMilestoneSet {
		private ArrayList<CDMilestone> m_lstMlstSet = null;
		
		public CDMilestoneSet() {
			super();
			m_lstMlstSet = new ArrayList<CDMilestone>();
		}
		
		public void addMilestone(CDMilestone p_oMilestone) {
			m_lstMlstSet.add(p_oMilestone);
		}
		
		public List<CDMilestone> getMlstList() {
			return m_lstMlstSet;
		}
		
	}
	
	/**
	 * 
	 * CDBar and CDMilestone custom object
	 *
	 */
	private static class CDBar {
		public String m_sResourceLabel;
		public String m_sPeriodLabel;
		public Date m_dStartDate;
		public Date m_dEndDate;
		public int m_iColor;
		
		public CDBar(String p_sResourceLabel, String p_sPeriodLabel, Date p_dStartDate, Date p_dEndDate, int p_iColor) {
			super();
			this.m_sResourceLabel = p_sResourceLabel;
			this.m_sPeriodLabel = p_sPeriodLabel;
			this.m_dStartDate = p_dStartDate;
			this.m_dEndDate = p_dEndDate;
			this.m_iColor = p_iColor;
		}
		
	}
	
	private static class CDMilestone {
		public String m_sName;
		public double m_dTaskNo;
		public Date m_dDate;
		
		public CDMilestone(String p_sName, double p_dNo, Date p_dDate) {
			super();
			this.m_sName = p_sName;
			this.m_dTaskNo = p_dNo;
			this.m_dDate = p_dDate;
		}
		
	}
	
	/**
	 * 
	 * Create time period in the planning chart
	 * @param p_oCDBarSet
	 * @param p_oMilestoneSet
	 * @param p_dStart
	 * @param p_dEnd
	 * @param p_sTimeUnit
	 * @return chart file path
	 */
	private String createBars(CDBarSet p_oCDBarSet, CDMilestoneSet p_oMilestoneSet, Date p_dStart, Date p_dEnd, String p_sTimeUnit) {
		
		AnalysisRenderingToolbox.setChartDirectorLicense(m_oRoot);
		
		int iBarCount = p_oCDBarSet.getPeriodList().size();
		// Index 0 is the blank label of the milestone row. Bar k uses label k + 1 and sits at x =
		// k + 1, so milestones at x = 0 get a row of their own.
		String[] arrLabels = new String[iBarCount + 1];
		String[] arrPerLabels = new String[iBarCount];
		double[] arrData = new double[iBarCount];
		Date[] arrStarts = new Date[iBarCount];
		Date[] arrEnds = new Date[iBarCount];
		int[] arrColor = new int[iBarCount];
		
		Iterator<CDBar> iBars = p_oCDBarSet.getPeriodList().iterator();
		int i = 0;
		arrLabels[i] = "";
		
		while (iBars.hasNext()) {
			CDBar oCDBar = iBars.next();
			
			// box at the left : name of project or user
			arrLabels[i + 1] = "<*block,maxwidth=120,truncate=1*>" + oCDBar.m_sResourceLabel + "<*/*>";
			// name of the period, rendered in the box of the period
			arrPerLabels[i] = oCDBar.m_sPeriodLabel;
			// x axis
			arrData[i] = i + 1;
			arrStarts[i] = oCDBar.m_dStartDate;
			arrEnds[i] = oCDBar.m_dEndDate;
			arrColor[i] = oCDBar.m_iColor;

			++i;
		}
		
		// The chart is 640 pixels wide
		// 30 pixel for each project line
		// 20 px margin top and bottom
		int yLen = 30 * (iBarCount + 1) + 40;
		// TODO Increase the length of the axis left if you have many resources to display
		XYChart chart = new XYChart(640, yLen, 0xFFFFFF, 0xFFFFFF, 0); 
		chart.setPlotArea(150, 20, 445, yLen - 40, 0xFFFFFF, 0xEEEEEE, 0xFFFF0001,
	            0xc0c0c0, 0xc0c0c0).setGridWidth(2, 1, 1, 1);
		        
		// swapping the x - y axes to create a horizontal box-whisker chart
		chart.swapXY();
	        
		// date scale step depends on the time unit of the master plan
		if (!p_sTimeUnit.equals("")) {
	        	// Steps are in seconds: 2592000 is 30 days, 7776000 is 90 days and 31104000 is 360
	        	// days. "d", "w" and "m" all get the 30-day step. A non-empty unit other than d,
	        	// w, m, q or y sets no date scale at all.
	        	if (p_sTimeUnit.equals("d")) {
	        		chart.yAxis().setDateScale(p_dStart, p_dEnd, 2592000);
	        	}
	        	if (p_sTimeUnit.equals("w")) {
	        		chart.yAxis().setDateScale(p_dStart, p_dEnd, 2592000); 
	        	}
	        	if (p_sTimeUnit.equals("m")) {
	        		chart.yAxis().setDateScale(p_dStart, p_dEnd, 2592000); 
	        	}
	        	if (p_sTimeUnit.equals("q")) {
	        		chart.yAxis().setDateScale(p_dStart, p_dEnd, 7776000); 
	        	}
	        	if (p_sTimeUnit.equals("y")) {
	        		chart.yAxis().setDateScale(p_dStart, p_dEnd, 31104000); 
	        	}
        } else {
        		chart.yAxis().setDateScale(p_dStart, p_dEnd, 2592000);
        }	        	
	    chart.yAxis().setMultiFormat(Chart.StartOfYearFilter(),
	    		            "<*font=Arial bold*>{value|yyyy}", Chart.StartOfMonthFilter(),
	    		            "<*font=Arial*>{value|mmm}");	        
	    
	    // date axis on the opposite side
		chart.setYAxisOnRight();
		chart.xAxis().setLabels(arrLabels);
		chart.xAxis().setReverse();
		chart.xAxis().setTickOffset(0.5);	
	
		int iMlstCount = p_oMilestoneSet.getMlstList().size();
		int iMlst = 0;
		double[] arrMlstData = new double[iMlstCount];
		Date[] arrMlstDates = new Date[iMlstCount];
		String[] arrMlstLabel = new String[iMlstCount];
		
		Iterator<CDMilestone> iMlsts = p_oMilestoneSet.getMlstList().iterator();
		while (iMlsts.hasNext()) {
			CDMilestone oCDMlst = iMlsts.next();
			
			arrMlstData[iMlst] = oCDMlst.m_dTaskNo;
			arrMlstDates[iMlst] = oCDMlst.m_dDate;
			arrMlstLabel[iMlst] = oCDMlst.m_sName;

			++iMlst;
		}
		
		// Milestones are plotted at their row number, always 0 here, against their date, and each
		// is labelled with its name from extra field 0.
		ScatterLayer scatterLayer = chart.addScatterLayer(arrMlstData, Chart.CTime(arrMlstDates), "", 2, 15, 0xC5D3E2, 0x5883AD);
		scatterLayer.addExtraField(arrMlstLabel);
		scatterLayer.setDataLabelFormat("{field0}");
		scatterLayer.setDataLabelStyle("Arial", 8).setAlignment(Chart.Center);
			  
		BoxWhiskerLayer layer = chart.addBoxWhiskerLayer2(Chart.CTime(arrStarts), Chart.CTime(arrEnds), null, null,
		            null, arrColor);
		        
		// Set the center x position of each box to its row index
		layer.setXData(arrData);
		layer.setBorderColor(0xFFFF0007);
		layer.addExtraField(arrPerLabels);
		layer.setDataLabelFormat("{field0}");
		layer.setDataLabelStyle("Arial", 8).setAlignment(Chart.Center);
		// Boxes take 90% of the row pitch. Example: 150 px over 5 labels gives 150 * 9 / 10 / 5 =
		// 27 px. arrLabels always has at least one entry, so this never divides by zero.
		layer.setDataWidth(9 * (yLen - 40) / 10 / arrLabels.length);
	
		String sFileName = m_oRoot.currentEnvironment().toolkit().getStringFromID(m_oRoot.currentEnvironment().toolkit().generateID()) + ".jpg";
		chart.makeChart(AnalysisRenderingToolbox.getGenerationFolderWrite(m_oContext, m_oRoot) + sFileName);
		
		return AnalysisRenderingToolbox.getGenerationFolderRead(m_oContext, m_oRoot, sFileName);

	}
	
	/**
	 * Parses "dd?mm?yyyy" by fixed positions and does not check the separators. A shorter string
	 * or non-digits throw. The lenient calendar rolls an out-of-range day into the next month.
	 */
	private Date convertStringToDate(String p_sDate) {
		Date dResult = null;
		
		String sYear = p_sDate.substring(6, 10);
		String sMonth = p_sDate.substring(3, 5);
		String sDay = p_sDate.substring(0, 2);
		
		// Calendar months are zero-based
		GregorianCalendar cal = new GregorianCalendar(Integer.parseInt(sYear), Integer.parseInt(sMonth) - 1, Integer.parseInt(sDay));
		
		dResult = cal.getTime();
		
		return dResult;
	}

	public String generateChart() {
		ErrorLogFormater err = new ErrorLogFormater();
		err.openSession(m_oRoot);
		err.addSessionInfo("Component", "(Java) New Analysis Engine: GanttXmlToChartDirector: generateChart");

		CDBarSet oCDBarSet = new CDBarSet();
		CDMilestoneSet oMilestone = new CDMilestoneSet();
		Date dPeriodStart = null, dPeriodEnd = null;
		String sTimeUnit = "";		
		MegaObject t3Plan = null;
		
		// We visit all the nodes
		
		NodeList arrResources = m_domXML.getElementsByTagName("resource");
		int iResources = arrResources.getLength();
		
		for (int iResource = 0; iResource < iResources; ++iResource) {
			Element elResource = (Element) arrResources.item(iResource);			
			String sRsrcId = elResource.getAttribute("id");
		
			// collect milestones coming from the timeline above the planning
			if (sRsrcId.compareToIgnoreCase("R_MLST") == 0) {
				NodeList arrPeriods = m_domXML.getElementsByTagName("period");
				int iPeriods = arrPeriods.getLength();
				for (int iPeriod = 0; iPeriod < iPeriods; ++iPeriod) {
					Element elPeriod = (Element) arrPeriods.item(iPeriod);
					if (elPeriod.getAttribute("resource_id").equalsIgnoreCase("R_MLST")) {
						String id = elPeriod.getAttribute("id");
						// The period id loses a two-char prefix to give the object ID. The plan
						// read here sets the time unit unless a later period replaces it.
						t3Plan = m_oRoot.getObjectFromID(id.substring(2)).getCollection("~1mdl)LY)7nj0[Owning Master Plan]", new Object[0]).get(1);
						String sName = elPeriod.getAttribute("name");
						String sDate = "";
						String sLabel = "<*block,maxwidth=60,truncate=1*>" + sName + "<*/*>";
						
						// milestones on the first row
						double dTaskLabel = (double) 0;
						
						String sPeriodStart = elPeriod.getAttribute("start");
						Date dStartDate = convertStringToDate(sPeriodStart);
						
						// search the earliest/latest period
						if (dPeriodStart == null || dPeriodStart.after(dStartDate)) {
							dPeriodStart = dStartDate;
						}
						// A milestone has a single date, so it can move both ends of the range.
						if (dPeriodEnd == null || dPeriodEnd.before(dStartDate)) {
							dPeriodEnd = dStartDate;
						}
						
						// array of Milestone
						CDMilestone oCDMilestone = new CDMilestone(sLabel, dTaskLabel, dStartDate);
						oMilestone.addMilestone(oCDMilestone);
					}	
				}
			} else {
				String sParentId = elResource.getAttribute("parent");
				if (!sParentId.contentEquals("")) {
					
					MegaObject megaParent;
					// Parent ids longer than 18 chars keep what follows index 18, and shorter ones
					// drop a two-char prefix. Resource ids follow the same rule below.
					if (sParentId.length() > 18) {
						megaParent = m_oRoot.getObjectFromID(sParentId.substring(18));
					} else {
						megaParent = m_oRoot.getObjectFromID(sParentId.substring(2));
					}
					
					// Capability / Time Period line ?
					if (megaParent.getClassObject().sameID("~P20000000c10[MetaClass]") || megaParent.getClassObject().sameID("~IcfsZhjW9T90[Capability]")) {
						String sCapaId = sRsrcId.substring(2);
						String sRsrcParentId;

						if (sRsrcId.length() > 18) {
							sRsrcParentId = sRsrcId.substring(18);
						} else {
							sRsrcParentId = sRsrcId.substring(2);
						}
						// A row's period element has the id "P_" plus the resource id without its
						// two-char prefix.
						String sPeriodId = "P_" + sCapaId;
						
						// holding time period
						if (m_oRoot.getObjectFromID(sRsrcParentId).getClassObject().sameID("~7ChrtiDo4vb0[Time Period]")) {
							MegaObject oTimeP = m_oRoot.getObjectFromID(sRsrcParentId);
							t3Plan = oTimeP.getCollection("~iBkX7VOo5X20[Master Plan]", new Object[0]).get(1);
							
							// time period instance
							Element elPeriods = m_domXML.getElementById(sPeriodId);
							
							// we find the correct time span in the attributes of the time period
							String sTimeSpan = "";
							
							// getElementById finds only attributes declared as ID type. With no
							// match it returns null and this line throws NullPointerException.
							NodeList arrPeriod = elPeriods.getElementsByTagName("attributes");	
							int iPeriod = arrPeriod.getLength();
							if (iPeriod > 0) {
								Element elAttributes = (Element) arrPeriod.item(0);
								
								NodeList arrAttribute = elAttributes.getElementsByTagName("attribute");
								int iAttribute = arrAttribute.getLength();
								
								boolean bPeriodName = false;
								// Takes the first TimePeriod_Name attribute, matched ignoring
								// case, of the first attributes element. The span stays empty when
								// there is none.
								for (int iAttr = 0; bPeriodName == false && iAttr < iAttribute; ++iAttr) {
									Element elAttribute = (Element) arrAttribute.item(iAttr);
									String sTagName = elAttribute.getAttribute("name");
									if (sTagName.compareToIgnoreCase("TimePeriod_Name") == 0) {
										sTimeSpan = elAttribute.getTextContent();
										bPeriodName = true;
									}
								}
							}
							
							// style of the period, used for the color
							String sStyle = elPeriods.getAttribute("style");
							
							String sTpStart = elPeriods.getAttribute("start");
							String sTpEnd = elPeriods.getAttribute("end");
							
							Date dStartDate = convertStringToDate(sTpStart);
							Date dEndDate = convertStringToDate(sTpEnd);
							
							// search the earliest/latest period
							if (dPeriodStart == null || dPeriodStart.after(dStartDate)) {
								dPeriodStart = dStartDate;
							}
							if (dPeriodEnd == null || dPeriodEnd.before(dEndDate)) {
								dPeriodEnd = dEndDate;
							}
							
							// name of the capability as row in the planning axis
							String sRsrcValue = oTimeP.getCollection("~XChrYpDo4ni0[Object Valid Within The Period]", new Object[0]).get(1).getProp("~Z20000000D60[Short Name]");
							
							// name of the period
							// TODO consider the max-width="60" and truncate="1"
							String sPeriodValue = sTimeSpan;
							
							// color: get the value from the style attribute
							int iColor = 0x5AE65A;
							// The styles are tested in this order, so a style naming several
							// phases takes the first match. An unmatched style keeps the default
							// green.
							if (sStyle.contains("Preparation"))
								iColor = 0xA44805;
							else if (sStyle.contains("Production"))
								iColor = 0x5AE65A;
							else if (sStyle.contains("Retirement"))
								iColor = 0xE6675A;

							// array of planning bars
							CDBar oCDBar = new CDBar(sRsrcValue, sPeriodValue, dStartDate, dEndDate, iColor);
							oCDBarSet.addBar(oCDBar);
						}
					} else if (megaParent.getClassObject().sameID("~Y4zR017Y9560[Resource Architecture]")) {
						// resource line ?
						String sResourceId = sRsrcId.substring(2);

						String sPeriodId = "P_" + sResourceId;
						
						// time period instance
						Element elPeriods = m_domXML.getElementById(sPeriodId);
						
						// we find the correct time span in the attributes of the time period
						String sTimeSpan = "";
						NodeList arrPeriod = elPeriods.getElementsByTagName("attributes");	
						int iPeriod = arrPeriod.getLength();
						if (iPeriod > 0) {
							Element elAttributes = (Element) arrPeriod.item(0);
							
							NodeList arrAttribute = elAttributes.getElementsByTagName("attribute");
							int iAttribute = arrAttribute.getLength();
							
							boolean bPeriodName = false;
							for (int iAttr = 0; bPeriodName == false && iAttr < iAttribute; ++iAttr) {
								Element elAttribute = (Element) arrAttribute.item(iAttr);
								String sAttrName = elAttribute.getAttribute("name");
								if (sAttrName.compareToIgnoreCase("TimePeriod_Name") == 0) {
									sTimeSpan = elAttribute.getTextContent();
									bPeriodName = true;
								}
							}
						}
						
						// row = parent resource
						Element elResources = m_domXML.getElementById(sParentId);
						
						// style of the period, used for the color
						String sStyle = elPeriods.getAttribute("style");
						
						String sTpStart = elPeriods.getAttribute("start");
						String sTpEnd = elPeriods.getAttribute("end");
						
						Date dStartDate = convertStringToDate(sTpStart);
						Date dEndDate = convertStringToDate(sTpEnd);
						
						// search the earliest/latest period
						if (dPeriodStart == null || dPeriodStart.after(dStartDate)) {
							dPeriodStart = dStartDate;
						}
						if (dPeriodEnd == null || dPeriodEnd.before(dEndDate)) {
							dPeriodEnd = dEndDate;
						}
						
						// name of the resource as row in the planning axis
						String sRsrcValue = elResources.getAttribute("name");
						
						// name of the period
						// TODO consider the max-width="60" and truncate="1"
						String sPeriodValue = sTimeSpan;
						
						// color: get the value from the style attribute
						int iColor = 0x5AE65A;
						if (sStyle.contains("Preparation"))
							iColor = 0xA44805;
						else if (sStyle.contains("Production"))
							iColor = 0x5AE65A;
						else if (sStyle.contains("Retirement"))
							iColor = 0xE6675A;

						// array of planning bars
						CDBar oCDBar = new CDBar(sRsrcValue, sPeriodValue, dStartDate, dEndDate, iColor);
						oCDBarSet.addBar(oCDBar);
					}
				}
			}
		}
		
		// The time unit comes from the last master plan reached in the loop. With no plan the unit
		// stays empty and the 30-day step applies.
		if (t3Plan != null) {
			sTimeUnit = t3Plan.getProp("~20f0qDmT9b30[Master Plan Time Unit]");
		}
		
		return createBars(oCDBarSet, oMilestone, dPeriodStart, dPeriodEnd, sTimeUnit);
	}
}
