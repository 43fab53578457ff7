/*
 * Generates the HTML and JavaScript for a Gantt chart from a one-dimension dataset whose items are
 * periods, milestones, empty rows and synthesis rows, each configured by its item-renderer
 * parameters, while the view's renderer parameters drive the chart as a whole. Generate walks the
 * items to build a `tasks` object literal, then writes the zoom controls, CSS, a locale script and
 * a script block that sets up templates, date limits, columns and event handlers. Every `gantt.`
 * reference written after the script start is then rewritten to the chart's own instance name. The
 * helper methods supply the CSS, the synthesis-row drawing script, the zoom-scale script, date
 * conversions and the date format. For RTF output the chart is instead drawn as a series of images
 * by HTMLGanttPDFRenderer.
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
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Renderer that generates the HTML output for Gantt chart.
 * The rendering is driven by the renderer parameters of the view.
 *
 */
public class HTMLGanttHTMLRenderer implements ViewRenderer{
	
	/**
	 * Each constant's name is matched, through toString, against the item's "type" renderer
	 * parameter to pick how that item is written into the task data.
	 */
	public enum Type {OneRowForAllPeriods, OneRowForAllMilestones, OneRowForAllElements, Period, Milestone, Link, EmptyRow};
	
	/**
	 * Zoom level from 1 (days) to 10 (five years) written into the chart's startup script. It is
	 * instance state: Generate overwrites it from the "startzoom" parameter and from the date-span
	 * rule, and the new value stays for later calls on the same renderer.
	 */
	private int iStartZoomValue = 8;
	
	public HTMLGanttHTMLRenderer() {
	}
	
	/**
	 * Returns true only when the item is a View whose dataset has exactly one dimension; any other
	 * input writes nothing and returns false. The output buffer must be a StringBuffer, because
	 * every write casts it to one.
	 */
	@Override
	public boolean Generate(Object oOutputBuffer, ReportContent currentReport, Item item, MegaCOMObject contextObject, Object oTargetFile, MegaRoot root) {
		// Retrieve the current view
		if (item instanceof View)
		{
			// The same item is cast to View again further down for each renderer parameter read;
			// both casts point at the same object.
			View view = (View)item;
			// Retrieve the current dataset
			Dataset dataset = currentReport.getDataset(view.getDatasetId());
			// Only single-dimension datasets are handled: the dimension's items are the chart
			// rows, and each row's dates sit in column 1 of the dataset.
			if(dataset.getDimensionCount() == 1){
				// The generation mode picks between the interactive HTML chart and the image path
				// for RTF, and later also the locale URL form, forced read-only and the edit-event
				// handlers.
				short mode = AnalysisRenderingToolbox.getGenerationMode(contextObject);
				Dimension dimension = dataset.getDimension(0);
				int itemCountTasks = dimension.getItemCount();
				if(mode != AnalysisReportToolbox.cRtfDeliverable){
					// Flags the report as needing the client framework, which the interactive
					// chart relies on.
					currentReport.setUsesFramework(1);
					// read chart ID or generate it
					String sChartID = ((View)item).getParameterForRenderer("chartID", "~(7MbPUfbLHNU[HTMLgantt]");
					// A missing or empty chartID gets a generated one with the "chart" prefix. The
					// ID becomes part of JavaScript identifiers (the instance variable,
					// setScaleConfig, setNewScale, getScaleConfigName) and of element IDs, so a
					// supplied value must be usable in both.
					if (sChartID==null || sChartID.length()==0) {
						sChartID = "chart" + root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
					}
					// The chart container's element ID; gantt.init later targets this same string.
					String sDivID = "chart_" + sChartID;
			
					// The locale short-date pattern is read once and reused for every date format
					// passed to the client, through getDateFormat.
					String sShortDate = (String) root.currentEnvironment().toolkit().invokeFunction("getlocalestring", new Object[] {"windate"});
					// The delimiter is the first of "/", "." or "-" found in the pattern, in that
					// order; when none is found it stays empty, and getDateFormat then falls back
					// to its default format.
					String sShortDateDelimiter = "";
					if (sShortDate.contains("/")) {
						sShortDateDelimiter ="/";
					} else if (sShortDate.contains(".")) {
						sShortDateDelimiter =".";
					} else if (sShortDate.contains("-")) {
						sShortDateDelimiter ="-";
					}				
					// Lower-casing lets getDateFormat look only for "m", "d" and "y", whatever
					// case the locale pattern used.
					sShortDate = sShortDate.toLowerCase();
					// Running minimum start and maximum end across all rows. They stay null when
					// no row carries a dated Value, and then no start_date or end_date config is
					// written unless the view gives one.
					Date dGlobalStart = null;
					Date dGlobalEnd = null;
					
					// set when a task shows a text on its right / left side, to widen the displayed range
					boolean eEndChange = false;
					// Both flags are only ever set to true. Once any period has side text, the
					// default date range is widened by one extra year on that side.
					boolean eStartChange= false;
					
					// sTasks builds the literal `var tasks = {data:[...], links:[...]};`. It is
					// written inside the script block after the custom task types are registered,
					// so the `gantt.config.types.*` values it refers to already exist when it
					// runs.
					String sTasks = "";
		
					sTasks = sTasks + "var " + "tasks = {\n";
					sTasks = sTasks + "data:[\n";
					// Task declaration
					for (int i=0; i<itemCountTasks; i++) {
						// Every dimension item must be a MegaObjectProperty, since the cast would
						// throw otherwise. Each one must also carry a "type" parameter, because
						// the branches below call equals on it directly.
						Item taskmarkerItem = (MegaObjectProperty)dimension.getItem(i);
						MegaObjectProperty megaTaskItem = (MegaObjectProperty)taskmarkerItem;
						// Dataset cells are addressed as "row,column" from 1, so item i reads row
						// i+1 of column 1; for i=0 the key is "1,1". The cell's Value holds a Date
						// array of start and end.
						Item valueitem = dataset.getItem((i+1)+","+1);
						// Only the exact value "no" for "objectmenu" turns the object menu off;
						// any other value, or none, leaves it on.
						boolean bDisplayMegaMenu = true;
						String displayMegaMenu = megaTaskItem.getItemRenderer().getParameter("objectmenu");
						if(displayMegaMenu!=null){
							if(displayMegaMenu.equals("no")) bDisplayMegaMenu = false;
						}
						// Period row. The object's absolute hexadecimal ID and short name are used
						// as defaults, and the "id" and "name" parameters override them when not
						// empty.
						if(megaTaskItem.getItemRenderer().getParameter("type").equals(Type.Period.toString())){ //Display period
							//Here we treat the period
							sTasks = sTasks + "{";
							String taskID = "";
							String taskName = "";
							MegaObject taskMO = null;
							// An empty object reference leaves taskMO null, so the row keeps empty
							// defaults and, through isUpdatable(null), is treated as updatable.
							if( !megaTaskItem.getObject().equals("") ){
								taskMO = root.getObjectFromID(megaTaskItem.getObject());
								if(taskMO.exists()){
									taskID = taskMO.getProp("~H20000000550[_HexaIdAbs]");
									taskName = taskMO.getProp("~Z20000000D60[Short Name]");
								}
							}
							// The row ID is what links ("source"/"target") and the "parent"
							// parameter of other rows point at, so an override has to stay unique
							// and match those references.
							String id = megaTaskItem.getItemRenderer().getParameter("id");
							if( ((id!=null) && (id.length()>0))){
								taskID = id;
							}
							sTasks = sTasks + "id:" + "\"" + taskID  + "\",\n";
							
							id = megaTaskItem.getItemRenderer().getParameter("name");
							if( ((id!=null) && (id.length()>0))){
								taskName = id;
							}
							// With a known object and the menu on, the name is wrapped with the
							// object menu and then escaped for a double-quoted JavaScript string.
							// Otherwise it is HTML-escaped before the JavaScript escape, so markup
							// in a plain name shows as text.
							if( (taskMO != null) && (taskMO.exists()) && (bDisplayMegaMenu) ){
								taskName = StringEscapeUtils.escapeJavaScript( AnalysisRenderingToolbox.wrapWithMenu(taskName, contextObject, taskMO) );
							} else {
								taskName = StringEscapeUtils.escapeJavaScript( StringEscapeUtils.escapeHtml(taskName) );
							}
							sTasks = sTasks + "text:" + "\"" + taskName  + "\",\n";
							
							// A non-empty "textingrid" parameter becomes the grid text, wrapped
							// with the object menu under the same conditions as the name.
							// Otherwise the grid shows the already escaped name.
							id = megaTaskItem.getItemRenderer().getParameter("textingrid");
							if( ((id!=null) && (id.length()>0))){
								if( (taskMO != null) && (taskMO.exists()) && (bDisplayMegaMenu) ){
									id = StringEscapeUtils.escapeJavaScript( AnalysisRenderingToolbox.wrapWithMenu(id, contextObject, taskMO) );
								}
								sTasks = sTasks + "textingrid:" + "\"" + id  + "\",\n";
							} else {
								sTasks = sTasks + "textingrid:" + "\"" + taskName  + "\",\n";
							}
							
							//progress
							id = megaTaskItem.getItemRenderer().getParameter("progress");
							if( ((id!=null) && (id.length()>0))){
								Double progress = Double.parseDouble(id);
								if(!((progress>=0)&&(progress<=100))){
									sTasks = sTasks + "progress:\"" + "0\",\n";
									sTasks = sTasks + "progressIn100:\"" + "0\",\n";
								} else {
									sTasks = sTasks + "progress:\"" + (progress/100)  + "\",\n";
									sTasks = sTasks + "progressIn100:\"" + (progress)  + "\",\n";
								}
							}
							//tooltipformat
							id = megaTaskItem.getItemRenderer().getParameter("tooltipformat");
							if( ((id!=null) && (id.length()>0))){
								sTasks = sTasks + "tooltipformat:" + "\"" + id  + "\",\n";
							}
							//tooltiptext
							id = megaTaskItem.getItemRenderer().getParameter("tooltiptext");
							if( ((id!=null) && (id.length()>0))){
								sTasks = sTasks + "tooltiptext:" + "\"" + id  + "\",\n";
							}
							// Rows without a Value cell get no dates at all. Otherwise element 0
							// is the start and element 1 the end. The end may be null, and then
							// the "duration" parameter, when given, sets the length instead.
							if (valueitem instanceof Value) {
								Date[] datesOfPeriod = (Date[])(((Value)valueitem).getValue());
								Date dStart = datesOfPeriod[0];
								Date dEnd = datesOfPeriod[1];
								// The global start takes the earliest period start, and the global
								// end the latest non-null end. They feed the default chart range
								// and the automatic zoom choice further down.
								if( (dGlobalStart == null) || (dStart.before(dGlobalStart)) ){
									dGlobalStart = dStart;
								}
								if( (dEnd != null) && ((dGlobalEnd == null) || (dGlobalEnd.before(dEnd))) ){
									dGlobalEnd = dEnd;
								}
								// Dates go to the client as dd/MM/yyyy text, which
								// convertDateToDDMMYYYYString produces.
								sTasks = sTasks + "start_date:" + "\"" + convertDateToDDMMYYYYString(dStart) + "\",\n";
								if(dEnd != null){
									sTasks = sTasks + "end_date:" + "\"" + convertDateToDDMMYYYYString(dEnd) + "\",\n";
								} else {
									id = megaTaskItem.getItemRenderer().getParameter("duration");
									if( ((id!=null) && (id.length()>0))){
										// Double.valueOf makes "5" appear as "duration:5.0"; a
										// value that is not a number throws.
										Double duration = Double.valueOf(id);
										sTasks = sTasks + "duration:" + duration + ",\n";
									}
								}
							}
							id = megaTaskItem.getItemRenderer().getParameter("open");
							if( ((id!=null) && (id.length()>0))){
								// "open" is written unquoted, so it has to be a JavaScript literal
								// such as true or false.
								sTasks = sTasks + "open:" + id + ",\n";
							}
							id = megaTaskItem.getItemRenderer().getParameter("readonly");
							// A row whose object lacks update rights is always read-only, whatever
							// the "readonly" parameter says. Rows with no object, or with update
							// rights, take the parameter as an unquoted literal when it is set.
							if( (!isUpdatable(taskMO))){
								sTasks = sTasks + "readonly:" + "true" + ",\n";
							} else if( ((id!=null) && (id.length()>0))){
								sTasks = sTasks + "readonly:" + id + ",\n";
							}
							id = megaTaskItem.getItemRenderer().getParameter("color");
							// The colour is given as hex digits without the hash; "FF0000" becomes
							// color:'#FF0000'.
							if( ((id!=null) && (id.length()>0) && !id.equals("") )){
								sTasks = sTasks + "color:'" + '#' + id + "',\n";
							}
							// "parent" must name the id of another row; that relation drives the
							// tree in the grid and the synthesis rows' drawing of their children.
							id = megaTaskItem.getItemRenderer().getParameter("parent");
							if( ((id!=null) && (id.length()>0) && !id.equals(""))){
								sTasks = sTasks + "parent:" + "\"" + id + "\"" +  ",\n";
							}
							// An empty style is still written, so that task_class, which returns
							// task.style, yields an empty string rather than undefined.
							String style = megaTaskItem.getItemRenderer().getParameter("style");
							if( ((style!=null) && (style.length()>0))){
								sTasks = sTasks + "style:" + "\"" + style  + "\"" +  ",\n";
							} else {
								style = "";
								sTasks = sTasks + "style:" + "\"" + style  + "\"" +  ",\n";
							}
							String sMegaType = megaTaskItem.getItemRenderer().getParameter("megatype");
							if( ((sMegaType!=null) && (sMegaType.length()>0))){
								sTasks = sTasks + "megatype:" + "\"" + sMegaType  + "\"" +  ",\n";
							} else {
								sMegaType = "";
								sTasks = sTasks + "megatype:" + "\"" + sMegaType  + "\"" +  ",\n";
							}
							// Only "no" excludes a row from its parent synthesis row; the drawing
							// layer in getJSToDisplayOneLine skips children whose insynthesis is
							// "no".
							String sInSynthesis = megaTaskItem.getItemRenderer().getParameter("insynthesis");
							if( ((sInSynthesis!=null) && (sInSynthesis.equals("no")))){
								sTasks = sTasks + "insynthesis:" + "\"no\"" +  ",\n";
							} else {
								sTasks = sTasks + "insynthesis:" + "\"\"" +  ",\n";
							}
							// leftside_text may contain {%PeriodStart}, which the leftside_text
							// template replaces with the formatted start date. Setting it also
							// widens the default range on the start side.
							String sLeftSideText = megaTaskItem.getItemRenderer().getParameter("leftside_text");
							if( ((sLeftSideText!=null) && (sLeftSideText.length()>0))){
								sTasks = sTasks + "leftside_text:" + "\"" + sLeftSideText  + "\"" +  ",\n";
								eStartChange = true;
							}
							// rightside_text may contain {%PeriodEnd}, which the rightside_text
							// template replaces with the formatted end date. Setting it also
							// widens the default range on the end side.
							String sRightSideText = megaTaskItem.getItemRenderer().getParameter("rightside_text");
							if( ((sRightSideText!=null) && (sRightSideText.length()>0))){
								sTasks = sTasks + "rightside_text:" + "\"" + sRightSideText  + "\"" +  ",\n";
								eEndChange = true;
							}
							// type is the last property, so it has no trailing comma.
							sTasks = sTasks + "type:" + "gantt.config.types.task";
							sTasks = sTasks + "}\n";
				
						} else if(megaTaskItem.getItemRenderer().getParameter("type").equals(Type.Milestone.toString())){ //Display milestone
				
							// Milestone row. Unlike a period, the object reference is always
							// looked up, so the item must name an existing or at least resolvable
							// object.
							MegaObject milestonemits = root.getObjectFromID(megaTaskItem.getObject());
							sTasks = sTasks + "{";
							String taskID = "";
							String taskName = "";
							// The same ID and name defaults and overrides apply as for periods,
							// keyed on the milestone object.
							if( milestonemits.exists() ){
								taskID = milestonemits.getProp("~H20000000550[_HexaIdAbs]");
								taskName = milestonemits.getProp("~Z20000000D60[Short Name]");
							}
							String id = megaTaskItem.getItemRenderer().getParameter("id");
							if( ((id!=null) && (id.length()>0))){
								taskID = id;
							}
							sTasks = sTasks + "id:" + "\"" + taskID  + "\",\n";
				
				
							id = megaTaskItem.getItemRenderer().getParameter("name");
							if( ((id!=null) && (id.length()>0))){
								taskName = id;
							}
							if( (milestonemits.exists()) && (bDisplayMegaMenu) ){
								taskName = StringEscapeUtils.escapeJavaScript( AnalysisRenderingToolbox.wrapWithMenu(taskName, contextObject, milestonemits) );
							} else {
								taskName = StringEscapeUtils.escapeJavaScript( StringEscapeUtils.escapeHtml(taskName) );
							}
							sTasks = sTasks + "text:" + "\"" + taskName  + "\",\n";
							
							id = megaTaskItem.getItemRenderer().getParameter("textingrid");
							if( ((id!=null) && (id.length()>0))){
								if( (milestonemits.exists()) && (bDisplayMegaMenu) ){
									id = StringEscapeUtils.escapeJavaScript( AnalysisRenderingToolbox.wrapWithMenu(id, contextObject, milestonemits) );
								}
								sTasks = sTasks + "textingrid:" + "\"" + id  + "\",\n";
							} else {
								sTasks = sTasks + "textingrid:" + "\"" + taskName  + "\",\n";
							}
							
							id = megaTaskItem.getItemRenderer().getParameter("tooltiptext");
							if( ((id!=null) && (id.length()>0))){
								sTasks = sTasks + "tooltiptext:" + "\"" + id  + "\",\n";
							}
							id = megaTaskItem.getItemRenderer().getParameter("tooltipformat");
							if( ((id!=null) && (id.length()>0))){
								sTasks = sTasks + "tooltipformat:" + "\"" + id  + "\",\n";
							}
				
							// A milestone has only a start date. It extends both the global start
							// and the global end, so a milestone later than every period end still
							// falls inside the default range.
							if (valueitem instanceof Value) {
								Date[] datesOfPeriod = (Date[])(((Value)valueitem).getValue());
								Date dStart = datesOfPeriod[0];
								if( (dGlobalStart == null) || (dStart.before(dGlobalStart)) ){
									dGlobalStart = dStart;
								}
								if( (dGlobalEnd == null) || ((dGlobalEnd.before(dStart))) ){
									dGlobalEnd = dStart;
								}
								sTasks = sTasks + "start_date:" + "\"" + convertDateToDDMMYYYYString(dStart) + "\",\n";
							}
							id = megaTaskItem.getItemRenderer().getParameter("parent");
							if( ((id!=null) && (id.length()>0) && !id.equals("") )){
								sTasks = sTasks + "parent:" + "\"" + id + "\"" +  ",\n";
							}
							String style = megaTaskItem.getItemRenderer().getParameter("style");
							if( ((style!=null) && (style.length()>0))){
								sTasks = sTasks + "style:" + "\"" + style  + "\"" +  ",\n";
							} else {
								style = "";
								sTasks = sTasks + "style:" + "\"" + style  + "\"" +  ",\n";
							}
							String sInSynthesis = megaTaskItem.getItemRenderer().getParameter("insynthesis");
							if( ((sInSynthesis!=null) && (sInSynthesis.equals("no")))){
								sTasks = sTasks + "insynthesis:" + "\"no\"" +  ",\n";
							} else {
								sTasks = sTasks + "insynthesis:" + "\"\"" +  ",\n";
							}
							id = megaTaskItem.getItemRenderer().getParameter("open");
							if( ((id!=null) && (id.length()>0))){
								sTasks = sTasks + "open:" + id + ",\n";
							}
							id = megaTaskItem.getItemRenderer().getParameter("readonly");
							// Same rule as for periods: missing update rights force read-only, and
							// otherwise the "readonly" parameter applies when set.
							if( (isUpdatable(milestonemits) == false)){
								sTasks = sTasks + "readonly:" + "true" + ",\n";
							} else if( ((id!=null) && (id.length()>0))){
								sTasks = sTasks + "readonly:" + id + ",\n";
							}
							String sMegaType = megaTaskItem.getItemRenderer().getParameter("megatype");
							if( ((sMegaType!=null) && (sMegaType.length()>0))){
								sTasks = sTasks + "megatype:" + "\"" + sMegaType  + "\"" +  ",\n";
							} else {
								sMegaType = "";
								sTasks = sTasks + "megatype:" + "\"" + sMegaType  + "\"" +  ",\n";
							}
							sTasks = sTasks + "type:" + "gantt.config.types.milestone" + "\n";
							sTasks = sTasks + "}\n";
				
						} else if(megaTaskItem.getItemRenderer().getParameter("type").equals(Type.EmptyRow.toString()) ||
								megaTaskItem.getItemRenderer().getParameter("type").equals(Type.OneRowForAllPeriods.toString()) ||
								megaTaskItem.getItemRenderer().getParameter("type").equals(Type.OneRowForAllMilestones.toString()) ||
								megaTaskItem.getItemRenderer().getParameter("type").equals(Type.OneRowForAllElements.toString())){
							//Here we treat the empty rows and the synthesis rows
							sTasks = sTasks + "{";
							// Empty and synthesis rows carry an ID, a name, a parent link and open
							// state, but no dates. The synthesis layer draws their content from
							// their children.
							String taskID = "";
							String taskName = "";
							MegaObject taskMO = null;
							if( !megaTaskItem.getObject().equals("") ){
								taskMO = root.getObjectFromID(megaTaskItem.getObject());
								if(taskMO.exists()){
									taskID = taskMO.getProp("~H20000000550[_HexaIdAbs]");
									taskName = taskMO.getProp("~Z20000000D60[Short Name]");
								}
							}
							String id = megaTaskItem.getItemRenderer().getParameter("id");
							if( ((id!=null) && (id.length()>0))){
								taskID = id;
							}
							sTasks = sTasks + "id:" + "\"" + taskID  + "\",\n";
							
							id = megaTaskItem.getItemRenderer().getParameter("name");
							if( ((id!=null) && (id.length()>0))){
								taskName = id;
							}
							if( (taskMO != null) && (taskMO.exists()) && (bDisplayMegaMenu) ){
								taskName = StringEscapeUtils.escapeJavaScript( AnalysisRenderingToolbox.wrapWithMenu(taskName, contextObject, taskMO) );
							} else {
								taskName = StringEscapeUtils.escapeJavaScript( StringEscapeUtils.escapeHtml(taskName) );
							}
							sTasks = sTasks + "text:" + "\"" + taskName  + "\",\n";
							
							// For these rows the grid text is always the name; there is no
							// "textingrid" override.
							sTasks = sTasks + "textingrid:" + "\"" + taskName  + "\",\n";
							
							id = megaTaskItem.getItemRenderer().getParameter("parent");
							if( ((id!=null) && (id.length()>0) && !id.equals("") )){
								sTasks = sTasks + "parent:" + "\"" + id + "\"" +  ",\n";
							}
							String sInSynthesis = megaTaskItem.getItemRenderer().getParameter("insynthesis");
							if( ((sInSynthesis!=null) && (sInSynthesis.equals("no")))){
								sTasks = sTasks + "insynthesis:" + "\"no\"" +  ",\n";
							} else {
								sTasks = sTasks + "insynthesis:" + "\"\"" +  ",\n";
							}
							id = megaTaskItem.getItemRenderer().getParameter("open");
							if( ((id!=null) && (id.length()>0))){
								sTasks = sTasks + "open:" + id + ",\n";
							}
							// Duration 0 gives these date-less rows a valid, zero-length task.
							// task_text also returns an empty string for them, so no bar label
							// shows.
							sTasks = sTasks + "duration:" + 0 + ",\n";
							// The type is re-read here to map each row kind to its client type:
							// emptyrow, onerow, or onerowformilestones for both remaining kinds.
							// These types are registered in the page before the tasks literal
							// runs.
							if(megaTaskItem.getItemRenderer().getParameter("type").equals(Type.EmptyRow.toString())){
								sTasks = sTasks + "type:" + "gantt.config.types.emptyrow" + "\n";
							} else if(megaTaskItem.getItemRenderer().getParameter("type").equals(Type.OneRowForAllPeriods.toString())){
								sTasks = sTasks + "type:" + "gantt.config.types.onerow" + "\n";
							} else if(megaTaskItem.getItemRenderer().getParameter("type").equals(Type.OneRowForAllMilestones.toString())){
								sTasks = sTasks + "type:" + "gantt.config.types.onerowformilestones" + "\n";
							} else if(megaTaskItem.getItemRenderer().getParameter("type").equals(Type.OneRowForAllElements.toString())){
								sTasks = sTasks + "type:" + "gantt.config.types.onerowformilestones" + "\n";
							}
							sTasks = sTasks + "}\n";
						}
						// A comma separates entries and the last one gets none, giving a valid
						// array literal. With no items at all, the data array is empty.
						if(i<itemCountTasks-1){
							sTasks = sTasks + ",\n";
						} else {
							sTasks = sTasks + "\n";
						}
					}
					sTasks = sTasks + "],\n";
					sTasks = sTasks + "links:[\n";
					// Links are given as "id,source,target,type" groups separated by ":", for
					// example "1,A,B,0:2,B,C,0". Groups that do not split into exactly four parts
					// are skipped. source and target must match row ids.
					String sLinks = ((View)item).getParameterForRenderer("links", "~(7MbPUfbLHNU[HTMLgantt]");
					if((sLinks !=null) && (!sLinks.equals("")) ){
						String[] arrLinks = sLinks.split(":");
						for (int i=0; i<arrLinks.length; i++) {
							String[] arrIndivLink = arrLinks[i].split(",");
							if(arrIndivLink.length == 4){
								sTasks = sTasks.concat("{\n");
								sTasks = sTasks.concat("id:'"+arrIndivLink[0]+"',\n");
								sTasks = sTasks.concat("source:'"+arrIndivLink[1]+"',\n");
								sTasks = sTasks.concat("target:'"+arrIndivLink[2]+"',\n");
								// The link type is written unquoted, so it has to be a JavaScript
								// value.
								sTasks = sTasks.concat("type:"+arrIndivLink[3]+"\n");
								if(i<arrLinks.length-1){
									sTasks = sTasks.concat("},\n");
								} else {
									sTasks = sTasks.concat("}\n");
								}
							}
						}
					}
					sTasks = sTasks + "]\n";
					sTasks = sTasks + "};\n";
		
					// Opens the show/hide wrapper; it is closed by getShowHideEnd after the
					// script, so everything written in between sits inside it.
					AnalysisRenderingToolbox.getShowHideStart(root, (StringBuffer) oOutputBuffer, currentReport, view, dataset, contextObject);
		
					// dataAboveGanttChart is appended as raw HTML before the zoom controls, with a
					// line break after it when not empty.
					String sBeforeChart = ((View)item).getParameterForRenderer("dataAboveGanttChart", "~(7MbPUfbLHNU[HTMLgantt]");
					if(sBeforeChart!=null) {
						if(sBeforeChart.length()>0){
							((StringBuffer) oOutputBuffer).append(sBeforeChart);					
							((StringBuffer) oOutputBuffer).append("<br/>");
						}
					}
					// add zoom in to output:
					String sZoomIn = "";
					// The tooltips come from GUI resources, so the zoom buttons follow the user's
					// language.
					String sToolTipZoomIn = root.currentEnvironment().resources().name("~qBs4ATXmLPQO[Zoom in]", "GuiShortName");
					String sToolTipZoomOut = root.currentEnvironment().resources().name("~f8s4LTXmL1TO[Zoom out]", "GuiShortName");
		
					sZoomIn = sZoomIn+ "<table align=\"left\">";
					sZoomIn = sZoomIn+ "<tr>";
					sZoomIn = sZoomIn+ "<td align=\"left\">";
					// The zoom-in image calls setNewScale<chartID>('-1'), which lowers the zoom
					// level toward days. The zoom-out image passes '+1' toward five years. Both
					// functions are defined in the injected script.
					sZoomIn = sZoomIn + "<img onclick=\"setNewScale" + sChartID + "('-1')\" src=\"" + AnalysisRenderingToolbox.getResourceURL("gantt_zoomin.png", contextObject, root) + "\"" + " title=\"" + sToolTipZoomIn + "\"" + " />";
					sZoomIn = sZoomIn + "</td>";
					sZoomIn = sZoomIn + "<td align=\"left\">";
					sZoomIn = sZoomIn + "<img onclick=\"setNewScale" + sChartID + "('+1')\" src=\"" + AnalysisRenderingToolbox.getResourceURL("gantt_zoomout.png", contextObject, root) + "\"" + " title=\"" + sToolTipZoomOut + "\"" + " />";
					sZoomIn = sZoomIn + "</td>";
					sZoomIn = sZoomIn + "</tr>";
					sZoomIn = sZoomIn + "</table>";
					((StringBuffer) oOutputBuffer).append(sZoomIn);
					((StringBuffer) oOutputBuffer).append("<br/>");
					((StringBuffer) oOutputBuffer).append("<div id=\"zoomdiv_" + sChartID + "\"></div>\n");
					((StringBuffer) oOutputBuffer).append("<br/>\n");
					((StringBuffer) oOutputBuffer).append("<div  id=\"" + sDivID + "\" style='width:100%; height:400px;'></div>\n");
		
		
					// dataUnderGanttChart is appended as raw HTML below the chart container.
					String sAfterChart = ((View)item).getParameterForRenderer("dataUnderGanttChart", "~(7MbPUfbLHNU[HTMLgantt]");
					if(sAfterChart!=null) {
						if(sAfterChart.length()>0){
							((StringBuffer) oOutputBuffer).append(sAfterChart);					
							((StringBuffer) oOutputBuffer).append("<br/>");
						}
					}
		
					((StringBuffer) oOutputBuffer).append("<style type=\"text/css\">\n");
					((StringBuffer) oOutputBuffer).append(getCSSStyle((View)item));
		
					// View-level CSS is appended after the generated rules inside the same style
					// block, so its rules can override them when specificity is equal.
					String styleOfView = ((View)item).getParameterForRenderer("style", "~(7MbPUfbLHNU[HTMLgantt]");
					if(styleOfView!=null) {
						if(styleOfView.length()>0){
							((StringBuffer) oOutputBuffer).append(styleOfView);					
						}
					}
					((StringBuffer) oOutputBuffer).append("</style>\n");
		
					// The locale script path starts from the library folder, and the current
					// language ID, turned into a string, picks the file. Any ID not listed falls
					// back to locale.js.
					String sLocale = "dhtmlxgantt/";
					Object languageObject = root.currentEnvironment().getCurrentLanguageID();
					switch (root.currentEnvironment().toolkit().getStringFromID(languageObject)) {
					case "1BE01BFA2EC10001":
						sLocale = sLocale.concat("locale.js");
						break;
					case "819E84423C3C0061":
						sLocale = sLocale.concat("locale_nl.js");
						break;
					case "496E4BF33D2C0211":
						sLocale = sLocale.concat("locale_de.js");
						break;
					case "C2E8C4023295001E":
						sLocale = sLocale.concat("locale_it.js");
						break;
					case "5DC05E192E990DA3":
						sLocale = sLocale.concat("locale_fr.js");
						break;
					case "60726098356C0006":
						sLocale = sLocale.concat("locale_es.js");
						break;
					default:
						sLocale = sLocale.concat("locale.js");
						break;
					}
					String sLocaleURL;
					// Advisor and Anywhere deliverables reference the locale script through a
					// relative ./script/ path. Every other mode asks the toolbox for a resource
					// URL.
					if (mode == AnalysisReportToolbox.cAdvisorDeliverable){
						sLocaleURL = "./script/" + sLocale;
					} else if (mode == AnalysisReportToolbox.cAnywhereDeliverable) {
						sLocaleURL = "./script/" + sLocale;
					} else {
						sLocaleURL = AnalysisRenderingToolbox.getResourceURL(sLocale, contextObject, root);
					}
					// add script to output:
					int iScriptStart = ((StringBuffer) oOutputBuffer).length();
					((StringBuffer) oOutputBuffer).append("<script src=\""+sLocaleURL+"\" charset=\"utf-8\" type=\"text/javascript\" ></script>\n");
					((StringBuffer) oOutputBuffer).append("<script type=\"text/javascript\" language=\"javascript\">\n");
		
					// sScript is not written directly: it is escaped and injected as the text of a
					// new script element appended to the page head.
					String sScript = "";
					// The capital-G Gantt is not matched by the later `gantt.` rewrite, so this
					// line still creates the chart's own instance, which every rewritten reference
					// then uses.
					sScript = sScript + "var " + sChartID + " = Gantt.getGanttInstance(); \n";
		
					// described object:
					String sDescribedObject = ((View)item).getParameterForRenderer("describedobjectID", "~(7MbPUfbLHNU[HTMLgantt]");
					if(sDescribedObject!=null) {
						if(sDescribedObject.length()>0){
							sScript = sScript + "var " + sChartID + "_Described_Object" + " = " + "'" +  sDescribedObject + "'; \n";
						}
					}
		
					// zoom if defined
					String sStartZoom = ((View)item).getParameterForRenderer("startzoom", "~(7MbPUfbLHNU[HTMLgantt]");
					// A non-empty "startzoom" must be an integer, or parseInt throws. The value
					// sets the instance field and therefore the scale applied at startup.
					if((sStartZoom!=null)&&(sStartZoom.length()>0)) {
						iStartZoomValue = Integer.parseInt(sStartZoom);
					}
					// setScaleConfig and getScaleConfigName are defined further down in the same
					// script, which works because JavaScript function declarations are hoisted.
					// currentZoomValue holds the level that setNewScale moves up and down.
					sScript = sScript + "setScaleConfig" + sChartID + "(" + iStartZoomValue + "); \n";
					sScript = sScript + "var currentZoomValue = " + iStartZoomValue + "; \n";
					sScript = sScript + "document.getElementById(\"zoomdiv_" + sChartID + "\").innerHTML = getScaleConfigName" + sChartID + "(currentZoomValue); \n";
		
					// Adds createBox, the grid row class and the task layer that draws synthesis
					// rows.
					sScript = sScript + getJSToDisplayOneLine();
		
					///script to modify the scale of days (with the date) and allows to change zoom level
					sScript = sScript + getJSForScaleChanges(root, sShortDate, sShortDateDelimiter, sChartID);
		
					// inject the generated script into the page head
					((StringBuffer) oOutputBuffer).append("var scrptVar = document.createElement('script');\n");
					((StringBuffer) oOutputBuffer).append("scrptVar.setAttribute('type', 'text/javascript');\n");
					((StringBuffer) oOutputBuffer).append("scrptVar.setAttribute('language', 'javascript');\n");
					((StringBuffer) oOutputBuffer).append("scrptVar.text = \"" + StringEscapeUtils.escapeJavaScript(sScript) + "\";\n");
					((StringBuffer) oOutputBuffer).append("document.getElementsByTagName('head')[0].appendChild(scrptVar);\n");
		
					((StringBuffer) oOutputBuffer).append("gantt.config.types[\"emptyrow\"] = \"emptyrow\";\n");
					((StringBuffer) oOutputBuffer).append("gantt.locale.labels[\"type_emptyrow\"] = \"Empty Row\";\n");
					((StringBuffer) oOutputBuffer).append("gantt.config.types[\"onerow\"] = \"onerow\";\n");
					((StringBuffer) oOutputBuffer).append("gantt.locale.labels[\"type_onerow\"] = \"One Row\";\n");
					((StringBuffer) oOutputBuffer).append("gantt.config.types[\"onerowformilestones\"] = \"onerowformilestones\";\n");
					((StringBuffer) oOutputBuffer).append("gantt.locale.labels[\"type_onerowformilestones\"] = \"One Row for Milestones\";\n");
					((StringBuffer) oOutputBuffer).append(sTasks);
					
					// Any non-empty "taskindentation" switches the grid indent to a div of class
					// gantt_tree_indent_parameter; getCSSStyle gives that class the value as its
					// width in pixels.
					String sTaskIndentation = ((View)item).getParameterForRenderer("taskindentation", "~(7MbPUfbLHNU[HTMLgantt]");
					if((sTaskIndentation!=null)&&(sTaskIndentation.length()>0)){
						((StringBuffer) oOutputBuffer).append("gantt.templates.grid_indent = function(item) {\n");
						((StringBuffer) oOutputBuffer).append("  return \"<div class= 'gantt_tree_indent gantt_tree_indent_parameter'></div>\";\n");
						((StringBuffer) oOutputBuffer).append("};\n");
					}
					
					// Template to display the start date on the left of each period
					((StringBuffer) oOutputBuffer).append("gantt.templates.leftside_text = function(start, end, task){\n");
					((StringBuffer) oOutputBuffer).append("  var formatFunc = gantt.date.date_to_str('" + getDateFormat(sShortDate, sShortDateDelimiter,"") + "'); \n");
					((StringBuffer) oOutputBuffer).append("  var result = \"\"; \n");
					((StringBuffer) oOutputBuffer).append("  if(task.type == gantt.config.types.task){ \n");
					((StringBuffer) oOutputBuffer).append("    if ((task.leftside_text != null) && (task.leftside_text != undefined) && (task.leftside_text != \"\")){ \n");
					((StringBuffer) oOutputBuffer).append("      result = task.leftside_text; \n");
					((StringBuffer) oOutputBuffer).append("      result = result.replace(\"{%PeriodStart}\",formatFunc(start)); \n");
					((StringBuffer) oOutputBuffer).append("    } \n");
					((StringBuffer) oOutputBuffer).append("  } \n");
					((StringBuffer) oOutputBuffer).append("  return result;\n");
					((StringBuffer) oOutputBuffer).append("};\n");				
		
					// Template to display the end date on the right of each period
					((StringBuffer) oOutputBuffer).append("gantt.templates.rightside_text = function(start, end, task){\n");
					((StringBuffer) oOutputBuffer).append("  var formatFunc = gantt.date.date_to_str('" + getDateFormat(sShortDate, sShortDateDelimiter,"") + "'); \n");
					((StringBuffer) oOutputBuffer).append("  var result = \"\"; \n");
					((StringBuffer) oOutputBuffer).append("  if(task.type == gantt.config.types.task){ \n");
					((StringBuffer) oOutputBuffer).append("    if ((task.rightside_text != null) && (task.rightside_text != undefined) && (task.rightside_text != \"\")){ \n");
					((StringBuffer) oOutputBuffer).append("      result = task.rightside_text; \n");
					((StringBuffer) oOutputBuffer).append("      result = result.replace(\"{%PeriodEnd}\",formatFunc(end)); \n");
					((StringBuffer) oOutputBuffer).append("    } \n");
					((StringBuffer) oOutputBuffer).append("  } \n");
					((StringBuffer) oOutputBuffer).append("  else if(task.type == gantt.config.types.milestone){ \n");
					((StringBuffer) oOutputBuffer).append("    result = task.text; \n");
					((StringBuffer) oOutputBuffer).append("  } \n");
					((StringBuffer) oOutputBuffer).append("  return result;\n");
					((StringBuffer) oOutputBuffer).append("};\n");
		
					//dates limit
					Calendar startDateCalendar = null;
					// The view's start_date must be exactly 10 characters in dd/mm/yyyy form.
					// Otherwise the default is one year before the earliest row start, or two
					// years before it when any period has left side text.
					String sStartDateCalendar = ((View)item).getParameterForRenderer("start_date", "~(7MbPUfbLHNU[HTMLgantt]");
					if( ((sStartDateCalendar!=null) && (sStartDateCalendar.length() == 10))){
						startDateCalendar = convertStringToCalendar(sStartDateCalendar);
						((StringBuffer) oOutputBuffer).append("gantt.config.start_date = new Date(" + startDateCalendar.get(Calendar.YEAR) + "," + startDateCalendar.get(Calendar.MONTH) + "," + startDateCalendar.get(Calendar.DAY_OF_MONTH) + ");\n");
					} else if(dGlobalStart != null){
						startDateCalendar = Calendar.getInstance();
						startDateCalendar.setTime(dGlobalStart);
						startDateCalendar.add(Calendar.YEAR, -1);
						if(eStartChange){
							startDateCalendar.add(Calendar.YEAR, -1);
						}
						((StringBuffer) oOutputBuffer).append("gantt.config.start_date = new Date(" + startDateCalendar.get(Calendar.YEAR) + "," + startDateCalendar.get(Calendar.MONTH) + "," + startDateCalendar.get(Calendar.DAY_OF_MONTH) + ");\n");
					}
					// Likewise end_date must be 10 characters. Otherwise the default is two years
					// after the latest end, or three years after when any period has right side
					// text. Java Calendar and JavaScript Date both count months from 0, so the
					// month is passed through unchanged.
					Calendar endDateCalendar = null;
					String sEndDateCalendar = ((View)item).getParameterForRenderer("end_date", "~(7MbPUfbLHNU[HTMLgantt]");
					if( ((sEndDateCalendar!=null) && (sEndDateCalendar.length() == 10))){
						endDateCalendar = convertStringToCalendar(sEndDateCalendar);
						((StringBuffer) oOutputBuffer).append("gantt.config.end_date = new Date(" + endDateCalendar.get(Calendar.YEAR) + "," + endDateCalendar.get(Calendar.MONTH) + "," + endDateCalendar.get(Calendar.DAY_OF_MONTH) + ");\n");
					} else if(dGlobalEnd != null){
						endDateCalendar = Calendar.getInstance();
						endDateCalendar.setTime(dGlobalEnd);
						endDateCalendar.add(Calendar.YEAR, 2);
						if(eEndChange){
							endDateCalendar.add(Calendar.YEAR, 1);
						}
						((StringBuffer) oOutputBuffer).append("gantt.config.end_date = new Date(" + endDateCalendar.get(Calendar.YEAR) + "," + endDateCalendar.get(Calendar.MONTH) + "," + endDateCalendar.get(Calendar.DAY_OF_MONTH) + ");\n");
					}
					// Picks a zoom level from the span in whole days. For example, 6000 days is 16
					// years and gives 10, 2200 days is 6 years and gives 9, 400 days is 1 year and
					// gives 8, and 200 days gives 4. Below 30 days, 20 days gives 4, 10 days gives
					// 2 and 5 days gives 1. The span is only measured when both a start and an end
					// calendar exist.
					if( (startDateCalendar != null) && (endDateCalendar != null) ){
						Long days = (endDateCalendar.getTimeInMillis() - startDateCalendar.getTimeInMillis())/(86400000);
						Long months = days / 30;
						Long years = days / 365;
						if(years>15){
							iStartZoomValue = 10;
						} else if(years>5){
							iStartZoomValue = 9;
						} else if(years>0){
							iStartZoomValue = 8;
						} else if(months>0){
							iStartZoomValue = 4;
						} else if(days>15){
							iStartZoomValue = 4;
						} else if(days>7){
							iStartZoomValue = 2;
						} else {
							iStartZoomValue = 1;
						}
					}
					// template giving the CSS class of a task
					((StringBuffer) oOutputBuffer).append("gantt.templates.task_class = function(start, end, task){ \n");
					((StringBuffer) oOutputBuffer).append("  if(task.type == gantt.config.types.emptyrow){ \n");
					((StringBuffer) oOutputBuffer).append("    return \"emptyrow_task\"; \n");
					((StringBuffer) oOutputBuffer).append("  } \n");
					((StringBuffer) oOutputBuffer).append("  else if (task.type == gantt.config.types.task){ \n");
					((StringBuffer) oOutputBuffer).append("    return task.style; \n");
					((StringBuffer) oOutputBuffer).append("  } \n");
					((StringBuffer) oOutputBuffer).append("  else if (task.type == gantt.config.types.milestone){ \n");
					((StringBuffer) oOutputBuffer).append("    return task.style; \n");
					((StringBuffer) oOutputBuffer).append("  } \n");
					((StringBuffer) oOutputBuffer).append("  return \"\"; \n");
					((StringBuffer) oOutputBuffer).append("}; \n");
		
					// template to display the text in a task
					((StringBuffer) oOutputBuffer).append("gantt.templates.task_text = function(start, end, task){ \n");
					((StringBuffer) oOutputBuffer).append("  if((task.type == gantt.config.types.emptyrow) || (task.type == gantt.config.types.onerowformilestones) || (task.type == gantt.config.types.onerow)){ \n");
					((StringBuffer) oOutputBuffer).append("    return \"\"; \n");
					((StringBuffer) oOutputBuffer).append("  } \n");
					((StringBuffer) oOutputBuffer).append("  return \"<span>\" + task.text + \"</span>\"; \n");
					((StringBuffer) oOutputBuffer).append("}; \n");
		
		
					// template to display the progress
					String sProgressText = "yes";
					// Progress labels are on by default; any non-empty value other than "yes"
					// leaves progress_text returning an empty string.
					String sProgressTxt = ((View)item).getParameterForRenderer("progressText", "~(7MbPUfbLHNU[HTMLgantt]");
					if(sProgressTxt!=null) {
						if(sProgressTxt.length()>0){
							sProgressText = sProgressTxt;
						}
					}
		
					((StringBuffer) oOutputBuffer).append("gantt.templates.progress_text = function(start, end, task){ \n");
					((StringBuffer) oOutputBuffer).append("  var sProgress = \"\"; \n");
		
					if(sProgressText.equals("yes")){
						((StringBuffer) oOutputBuffer).append("  if ((task.progress != null) && (task.progress != undefined)) \n");
						((StringBuffer) oOutputBuffer).append("  { \n");
						((StringBuffer) oOutputBuffer).append("    sProgress = \"<span style='text-align:left;'>\" + task.progressIn100 + \"% </span>\"; \n");
						((StringBuffer) oOutputBuffer).append("  } \n");
					}
		
					((StringBuffer) oOutputBuffer).append("  return sProgress; \n");
					((StringBuffer) oOutputBuffer).append("}; \n");
		
					// Highlights are given as "dd/mm/yyyy&_&cssClass" entries separated by "##".
					// Each one adds a check in getHighlightClass that returns the class for that
					// day, on both the scale cells and the task cells. Entries without exactly two
					// parts are skipped.
					String sDateHighlight = ((View)item).getParameterForRenderer("datehighlight", "~(7MbPUfbLHNU[HTMLgantt]");
					if(sDateHighlight!=null) {
						if(sDateHighlight.length()>0){
							((StringBuffer) oOutputBuffer).append("gantt.templates.scale_cell_class = function(date){\n");
							((StringBuffer) oOutputBuffer).append("  return getHighlightClass(date);\n");
							((StringBuffer) oOutputBuffer).append("}\n");
							((StringBuffer) oOutputBuffer).append("gantt.templates.task_cell_class = function(item,date){\n");
							((StringBuffer) oOutputBuffer).append("  return getHighlightClass(date);\n");
							((StringBuffer) oOutputBuffer).append("}\n");
							((StringBuffer) oOutputBuffer).append("function getHighlightClass(date){\n");
							String[] arrDates = sDateHighlight.split("##");
							for (int i=0; i<arrDates.length; i++) {
								String[] arrtemp2 = arrDates[i].split("&_&");
								if( arrtemp2.length == 2 ){
									// The month part is compared with getMonth()+1, so it is given
									// counting from 1. The parts are written unquoted and compared
									// numerically.
									String[] arrDates2 = arrtemp2[0].split("/");
									((StringBuffer) oOutputBuffer).append("  if((date.getDate() == " + arrDates2[0] + ") && ((date.getMonth()+1) == " + arrDates2[1] + ") && (date.getFullYear() == " + arrDates2[2] + ")){\n");
									((StringBuffer) oOutputBuffer).append("    return '" + arrtemp2[1] + "';\n");
									((StringBuffer) oOutputBuffer).append("  }\n");
								}
							}
							((StringBuffer) oOutputBuffer).append("};\n");
						}
					}
		
					// Markers are given as "dd/mm/yyyy&_&cssClass&_&text" entries separated by
					// "##". Entries without exactly three parts are skipped.
					String sMarkers = ((View)item).getParameterForRenderer("markers", "~(7MbPUfbLHNU[HTMLgantt]");
					if(sMarkers!=null) {
						if(sMarkers.length()>0){
							// iCurrent counts only the markers actually written, so their date
							// variables are numbered date0, date1 and so on without gaps.
							int iCurrent = 0;
							((StringBuffer) oOutputBuffer).append("  var formatmarkerDateFunc = gantt.date.date_to_str('" + getDateFormat(sShortDate, sShortDateDelimiter,"") + "'); \n");
							String[] arrDates = sMarkers.split("##");
							for (int i=0; i<arrDates.length; i++) {
								String[] arrtemp2 = arrDates[i].split("&_&");
								if( arrtemp2.length == 3 ){
									// JavaScript months count from 0, so the month is lowered by
									// one; a month part of 3 becomes index 2. A non-numeric month
									// throws NumberFormatException while generating.
									String[] arrDates2 = arrtemp2[0].split("/");
									((StringBuffer) oOutputBuffer).append("var date" + iCurrent + "= new Date("+ arrDates2[2] + "," + (Integer.valueOf(arrDates2[1])-1) + "," + arrDates2[0] +");\n");
									((StringBuffer) oOutputBuffer).append("gantt.addMarker({\n");
									((StringBuffer) oOutputBuffer).append("  start_date: date" + iCurrent + ",\n");
									((StringBuffer) oOutputBuffer).append("  css: '" + arrtemp2[1] + "',\n");
									((StringBuffer) oOutputBuffer).append("  text: '" + arrtemp2[2] + "',\n");
									((StringBuffer) oOutputBuffer).append("  title: '" + arrtemp2[2] + " '+" + "formatmarkerDateFunc(date" + iCurrent + ")\n");
									((StringBuffer) oOutputBuffer).append("});\n");
									iCurrent++;
								}
							}
						}
					}
		
					// Only a missing parameter falls back to the localized "Name" label; an empty
					// value gives an empty column heading.
					String sTreeColumnName = ((View)item).getParameterForRenderer("treecolumnname", "~(7MbPUfbLHNU[HTMLgantt]");
					if( ((sTreeColumnName ==null))) sTreeColumnName = AnalysisRenderingToolbox.getCodeTemplate("~TpUGh9ab6T20[Name]", root);
				
					
					((StringBuffer) oOutputBuffer).append("gantt.config.columns=[ \n");
					// The tree column shows either each row's text or its textingrid. textingrid
					// is used only when the view's "textingrid" parameter is exactly "yes".
					String sGridColumnName = "text";
					String sTextOnGrid = ((View)item).getParameterForRenderer("textingrid", "~(7MbPUfbLHNU[HTMLgantt]");
					if( ((sTextOnGrid!=null) && (sTextOnGrid.equals("yes")))){
						sGridColumnName = "textingrid";
					}
					boolean eDisplayNameColumn = true;
					String displayNameColumn = ((View)item).getParameterForRenderer("displaynamecolumn", "~(7MbPUfbLHNU[HTMLgantt]");
					if(displayNameColumn!=null) {
						if(displayNameColumn.equals("no")){
							eDisplayNameColumn = false;
						}
					}
					// Extra columns are written with a leading comma. When the name column is
					// hidden and extra columns exist, the array begins with a comma.
					if(eDisplayNameColumn){
						((StringBuffer) oOutputBuffer).append("  {name:\"" + sGridColumnName + "\", label:\"" + sTreeColumnName + "\",  tree:true, width:\"*\", resize:true} \n");
					}
					// Extra columns are given as "field,label" pairs separated by ":"; the field
					// names a task property such as tooltiptext. Pairs that do not split into
					// exactly two parts are skipped.
					String sColumns = ((View)item).getParameterForRenderer("columns", "~(7MbPUfbLHNU[HTMLgantt]");
					if(sColumns!=null) {
						if(sColumns.length()>0){
							String[] arrColumns = sColumns.split(":");
							for (int i=0; i<arrColumns.length; i++) {
								String[] arrIndivColumn = arrColumns[i].split(",");
								if(arrIndivColumn.length == 2){
									((StringBuffer) oOutputBuffer).append(",{name:\"" + arrIndivColumn[0] + "\", label:\"" + arrIndivColumn[1] + "\", resize:true} \n");
								}
							}
						}
					}
					((StringBuffer) oOutputBuffer).append("]; \n");
		
					((StringBuffer) oOutputBuffer).append("gantt.templates.tooltip_date_format=function (date){ \n");
					((StringBuffer) oOutputBuffer).append("var formatFunc = gantt.date.date_to_str('" + getDateFormat(sShortDate, sShortDateDelimiter,"") + "'); \n");
					((StringBuffer) oOutputBuffer).append("return formatFunc(date); \n");
					((StringBuffer) oOutputBuffer).append("}; \n");
		
					((StringBuffer) oOutputBuffer).append("gantt.templates.tooltip_text = function(start,end,task){ \n");
					((StringBuffer) oOutputBuffer).append("  var formatFunc = gantt.date.date_to_str('" + getDateFormat(sShortDate, sShortDateDelimiter,"") + "'); \n");
					((StringBuffer) oOutputBuffer).append("  if((task.type == gantt.config.types.milestone) || (task.type == gantt.config.types.task)){ \n");
					((StringBuffer) oOutputBuffer).append("    var result = \"\"; \n");
					((StringBuffer) oOutputBuffer).append("    if ((task.tooltipformat != null) && (task.tooltipformat != undefined) && (task.tooltipformat != \"\")){ \n");
					((StringBuffer) oOutputBuffer).append("      result = task.tooltipformat; \n");
					((StringBuffer) oOutputBuffer).append("      result = result.replace(\"{%Name}\",task.text); \n");
					((StringBuffer) oOutputBuffer).append("      result = result.replace(\"{%Textingrid}\",task.textingrid); \n");
					((StringBuffer) oOutputBuffer).append("      result = result.replace(\"{%StartDate}\",formatFunc(start)); \n");
					((StringBuffer) oOutputBuffer).append("      result = result.replace(\"{%EndDate}\",formatFunc(end)); \n");
					((StringBuffer) oOutputBuffer).append("      result = result.replace(\"{%Duration}\",task.duration); \n");
					((StringBuffer) oOutputBuffer).append("      result = result.replace(\"{%Progress}\",task.progressIn100); \n");
					((StringBuffer) oOutputBuffer).append("      if ((task.tooltiptext != null) && (task.tooltiptext != undefined) && (task.tooltiptext != \"\")) \n");
					((StringBuffer) oOutputBuffer).append("      { \n");
					((StringBuffer) oOutputBuffer).append("        result = result.replace(\"{%CustomText}\",task.tooltiptext); \n");
					((StringBuffer) oOutputBuffer).append("      } \n");
					((StringBuffer) oOutputBuffer).append("    } \n");
					((StringBuffer) oOutputBuffer).append("    return result; \n");
					((StringBuffer) oOutputBuffer).append("  } \n");
					((StringBuffer) oOutputBuffer).append("}; \n");
		
					// The view's "readonly" is written unquoted as a JavaScript literal. For the
					// HTML deliverable, the later assignment to true always replaces it.
					String sReadOnly = ((View)item).getParameterForRenderer("readonly", "~(7MbPUfbLHNU[HTMLgantt]");
					if( ((sReadOnly!=null) && (sReadOnly.length()>0))){
						((StringBuffer) oOutputBuffer).append("gantt.config.readonly = " + sReadOnly + "; \n");
					}
					if(mode == AnalysisReportToolbox.cHtmlDeliverable){
						((StringBuffer) oOutputBuffer).append("gantt.config.readonly = true; \n");
					}
		
					((StringBuffer) oOutputBuffer).append("gantt.config.show_errors = false; \n");
					((StringBuffer) oOutputBuffer).append("gantt.config.drag_links = false; \n");
					((StringBuffer) oOutputBuffer).append("gantt.config.autosize = \"y\"; \n");
					((StringBuffer) oOutputBuffer).append("gantt.config.drag_progress = false; \n");				
					((StringBuffer) oOutputBuffer).append("gantt.init(\"" + sDivID + "\"); \n");
					((StringBuffer) oOutputBuffer).append("gantt.parse (tasks); \n");				
					
					// Outside Windows mode, every render fires the hash-named "_rendered" event on
					// the parent window, and fires it again after two seconds.
					if(!root.currentEnvironment().isWindowsMode()){
						((StringBuffer) oOutputBuffer).append("function resizeGantt() {\n");
						((StringBuffer) oOutputBuffer).append("var hash = window.location.hash;\n");
						((StringBuffer) oOutputBuffer).append("parent.mega_global_fireevent(hash + '_rendered');\n");				
						((StringBuffer) oOutputBuffer).append("}\n");
						((StringBuffer) oOutputBuffer).append("gantt.attachEvent(\"onGanttRender\", function(){\n");				
						((StringBuffer) oOutputBuffer).append("resizeGantt();\n");
						((StringBuffer) oOutputBuffer).append("setTimeout(resizeGantt, 2000);\n");
						((StringBuffer) oOutputBuffer).append("});\n");				
					}
					
					((StringBuffer) oOutputBuffer).append("gantt.render(); \n");
					if(mode != AnalysisReportToolbox.cRtfDeliverable){					
						// For modes other than the HTML deliverable, the editing lightbox and link
						// add, delete and double-click are cancelled by handlers returning false.
						// Only the handlers configured below can react to edits.
						if(mode != AnalysisReportToolbox.cHtmlDeliverable){
							String sTooltipTimeFormat = "";
							((StringBuffer) oOutputBuffer).append("gantt.attachEvent(\"onBeforeLightbox\", function(id) { \n");
							((StringBuffer) oOutputBuffer).append("  return false; \n");
							((StringBuffer) oOutputBuffer).append("}); \n");
							((StringBuffer) oOutputBuffer).append("gantt.attachEvent(\"onBeforeLinkAdd\", function(id, link) { \n");
							((StringBuffer) oOutputBuffer).append("  return false; \n");
							((StringBuffer) oOutputBuffer).append("}); \n");
							((StringBuffer) oOutputBuffer).append("gantt.attachEvent(\"onBeforeLinkDelete\", function(id, item) { \n");
							((StringBuffer) oOutputBuffer).append("  return false; \n");
							((StringBuffer) oOutputBuffer).append("}); \n");
		
							((StringBuffer) oOutputBuffer).append("gantt.attachEvent(\"onLinkDblClick\", function(id, e) { \n");
							((StringBuffer) oOutputBuffer).append("  return false; \n");
							((StringBuffer) oOutputBuffer).append("}); \n");
		
							// The onTaskClick text is inserted verbatim as the body of
							// function(id, e). A null or empty value installs a handler that just
							// returns true, leaving the default click behaviour.
							String sOnTaskClick = ((View)item).getParameterForRenderer("onTaskClick", "~(7MbPUfbLHNU[HTMLgantt]");
							if(sOnTaskClick!=null){
								if(sOnTaskClick.length()>0){
									((StringBuffer) oOutputBuffer).append("gantt.attachEvent(\"onTaskClick\", function(id, e) { \n");
									// Outside Windows mode, each task click also schedules
									// resizeReport 100 ms later.
									if(!root.currentEnvironment().isWindowsMode()){
										((StringBuffer) oOutputBuffer).append("setTimeout(resizeReport, 100);\n");
									}						
									((StringBuffer) oOutputBuffer).append(sOnTaskClick);
									((StringBuffer) oOutputBuffer).append("}); \n");
								} else {
									((StringBuffer) oOutputBuffer).append("gantt.attachEvent(\"onTaskClick\", function(id, e) { \n");
									if(!root.currentEnvironment().isWindowsMode()){
										((StringBuffer) oOutputBuffer).append("setTimeout(resizeReport, 100);\n");
									}						
									((StringBuffer) oOutputBuffer).append("  return true;\n");
									((StringBuffer) oOutputBuffer).append("}); \n");
								}
							} else {
								((StringBuffer) oOutputBuffer).append("gantt.attachEvent(\"onTaskClick\", function(id, e) { \n");
								if(!root.currentEnvironment().isWindowsMode()){
									((StringBuffer) oOutputBuffer).append("setTimeout(resizeReport, 100);\n");
								}						
								((StringBuffer) oOutputBuffer).append("  return true;\n");
								((StringBuffer) oOutputBuffer).append("}); \n");
							}
		
							// The drag, move and update handler texts are likewise inserted
							// verbatim as function bodies, with the parameter names shown in each
							// signature.
							String sOnAfterTaskDrag = ((View)item).getParameterForRenderer("onAfterTaskDrag", "~(7MbPUfbLHNU[HTMLgantt]");
							if( ((sOnAfterTaskDrag!=null) && (sOnAfterTaskDrag.length()>0))){
								((StringBuffer) oOutputBuffer).append("gantt.attachEvent(\"onAfterTaskDrag\", function(id, mode, e) { \n");
								((StringBuffer) oOutputBuffer).append(sOnAfterTaskDrag);
								((StringBuffer) oOutputBuffer).append("}); \n");
							}
		
							String sOnBeforeTaskMove = ((View)item).getParameterForRenderer("onBeforeTaskMove", "~(7MbPUfbLHNU[HTMLgantt]");
							if( ((sOnBeforeTaskMove!=null) && (sOnBeforeTaskMove.length()>0))){
								((StringBuffer) oOutputBuffer).append("gantt.attachEvent(\"onBeforeTaskMove\", function(sid,tindex,parent) { \n");
								((StringBuffer) oOutputBuffer).append(sOnBeforeTaskMove);
								((StringBuffer) oOutputBuffer).append("}); \n");
							}
		
							String sOnAfterTaskMove = ((View)item).getParameterForRenderer("onAfterTaskMove", "~(7MbPUfbLHNU[HTMLgantt]");
							if( ((sOnAfterTaskMove!=null) && (sOnAfterTaskMove.length()>0))){
								((StringBuffer) oOutputBuffer).append("gantt.attachEvent(\"onAfterTaskMove\", function(sid,tindex,parent) { \n");
								((StringBuffer) oOutputBuffer).append(sOnAfterTaskMove);
								((StringBuffer) oOutputBuffer).append("}); \n");
							}
		
							String sOnBeforeTaskUpdate = ((View)item).getParameterForRenderer("onBeforeTaskUpdate", "~(7MbPUfbLHNU[HTMLgantt]");
							if( ((sOnBeforeTaskUpdate!=null) && (sOnBeforeTaskUpdate.length()>0))){
								((StringBuffer) oOutputBuffer).append("gantt.attachEvent(\"onBeforeTaskUpdate\", function(id, item) { \n");
								((StringBuffer) oOutputBuffer).append(sOnBeforeTaskUpdate);
								((StringBuffer) oOutputBuffer).append("}); \n");
							}
		
							String sOnAfterTaskUpdate = ((View)item).getParameterForRenderer("onAfterTaskUpdate", "~(7MbPUfbLHNU[HTMLgantt]");
							if( ((sOnAfterTaskUpdate!=null) && (sOnAfterTaskUpdate.length()>0))){
								((StringBuffer) oOutputBuffer).append("gantt.attachEvent(\"onAfterTaskUpdate\", function(id, item) { \n");
								((StringBuffer) oOutputBuffer).append(sOnAfterTaskUpdate);
								((StringBuffer) oOutputBuffer).append("}); \n");
							}
		
						}
		
					}
					((StringBuffer) oOutputBuffer).append("</script>\n");
					// bind every "gantt." reference to this chart's own instance
					String sOldSubString = "gantt.";
					// Every `gantt.` after the script start is replaced by the chart ID and a dot,
					// including inside the escaped injected script, the tasks literal and user
					// handler code. For example, "gantt.init(" with ID "chartA1" becomes
					// "chartA1.init(". This keeps several charts on one page on separate
					// instances.
					String sNewSubString = sChartID + ".";
		
					int iIndexOfOldSubString = ((StringBuffer) oOutputBuffer).indexOf(sOldSubString, iScriptStart);
					while(iIndexOfOldSubString != -1){
						((StringBuffer) oOutputBuffer).replace(iIndexOfOldSubString, iIndexOfOldSubString+sOldSubString.length(),sNewSubString);
						// The search resumes after the inserted text, so the new text is never
						// searched again.
						iIndexOfOldSubString = ((StringBuffer) oOutputBuffer).indexOf(sOldSubString,iIndexOfOldSubString+sNewSubString.length());
					}
		
					// Closes the wrapper opened by getShowHideStart.
					AnalysisRenderingToolbox.getShowHideEnd((StringBuffer) oOutputBuffer, view);
		
				} else {
					// render chart as images
					AnalysisRenderingToolbox.getShowHideStart(root, (StringBuffer) oOutputBuffer, currentReport, view, dataset, contextObject);
					// A one-element array lets buildChart pass the next unrendered row index back.
					// The loop ends only once that index reaches the row count, with each pass
					// adding one image for the next block of up to iNumOfLinesForEachPage rows.
					int[] tabCurrentIndexOfLine = new int[1];
					tabCurrentIndexOfLine[0] = 0;

					while(tabCurrentIndexOfLine[0] < itemCountTasks){
						String sImagePath = HTMLGanttPDFRenderer.buildChart(dataset, item, contextObject, root, tabCurrentIndexOfLine, HTMLGanttPDFRenderer.iNumOfLinesForEachPage);
						((StringBuffer) oOutputBuffer).append("<p><img src=\"" + sImagePath + "\"/></p>");
					}
					AnalysisRenderingToolbox.getShowHideEnd((StringBuffer) oOutputBuffer, view);
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the chart's CSS rules as text for the style block in Generate. When
	 * "taskindentation" is set, it starts with the width rule for the indent class that the
	 * grid_indent template uses. Empty rows are made invisible, bar content gets a 12px black
	 * font, collapsed bars are shrunk and faded, and synthesis parent rows are bold.
	 */
	private String getCSSStyle(View view){
		String toReturn="";
		String sTextAlignment;
		// "tasktextalignment" is inserted as raw CSS declarations, so it must include the property
		// name and semicolon, for example "text-align: left;". It applies to onerow_task and
		// gantt_task_content, but not to milestone synthesis boxes, which are always centered.
		String sTextAlignmentCSS = view.getParameterForRenderer("tasktextalignment", "~(7MbPUfbLHNU[HTMLgantt]");
		
		String taskIndentation = view.getParameterForRenderer("taskindentation", "~(7MbPUfbLHNU[HTMLgantt]");
		// The value is used as a number of pixels; "20" gives "width:20px".
		if((taskIndentation !=null)&&(taskIndentation.length()>0)){
			toReturn = toReturn + ".gantt_tree_indent_parameter{\n";
			toReturn = toReturn + "  width:" + taskIndentation + "px;\n";
			toReturn = toReturn + "}\n";
		}
		
		toReturn = toReturn + ".emptyrow_task{\n";
		toReturn = toReturn + "  border:0px;\n";
		toReturn = toReturn + "  opacity:0.0;\n";
		toReturn = toReturn + "  color:#FFFFFF;\n";
		toReturn = toReturn + "  background:#FFFFFF;\n";
		toReturn = toReturn + "}\n";
		toReturn = toReturn + ".emptyrow_task .gantt_task_progress{\n";
		toReturn = toReturn + "}\n";
		toReturn = toReturn + ".onerow_task{\n";
		toReturn = toReturn + "box-sizing: border-box;\n";
		toReturn = toReturn + "margin-top: 2px;\n";
		toReturn = toReturn + "position: absolute;\n";
		toReturn = toReturn + "z-index: 1;\n";
		toReturn = toReturn + "color:#000000;\n";
		if((sTextAlignmentCSS !=null)&&(sTextAlignmentCSS.length()>0)){
			sTextAlignment = sTextAlignmentCSS;
			toReturn = toReturn + sTextAlignment;
		} else {
			sTextAlignment = "text-align: center;\n";
			toReturn = toReturn + sTextAlignment;
		}
		toReturn = toReturn + "font-size: 12px;\n";
		toReturn = toReturn + "}\n";
		
		toReturn = toReturn + ".onerowformilestones_task{\n";
		toReturn = toReturn + "box-sizing: border-box;\n";
		toReturn = toReturn + "margin-top: 2px;\n";
		toReturn = toReturn + "position: absolute;\n";
		toReturn = toReturn + "z-index: 1;\n";
		toReturn = toReturn + "color:#000000;\n";
		sTextAlignment = "text-align: center;\n";
		toReturn = toReturn + sTextAlignment;
		toReturn = toReturn + "font-size: 12px;\n";
		toReturn = toReturn + "}\n";
		toReturn = toReturn + ".gantt_task_line{\n";
		toReturn = toReturn + "border:#FFFFFF;\n";
		toReturn = toReturn + "background-color:#FFFFFF;\n";
		toReturn = toReturn + "}\n";
		toReturn = toReturn + ".gantt_task_content {\n";
		toReturn = toReturn + "font-size: 12px;\n";
		toReturn = toReturn + "color: #000000;\n";
		toReturn = toReturn + "width: 100%;\n";
		toReturn = toReturn + "top: 0;\n";
		toReturn = toReturn + "position: absolute;\n";
		toReturn = toReturn + "white-space: nowrap;\n";
		if((sTextAlignmentCSS !=null)&&(sTextAlignmentCSS.length()>0)){
			sTextAlignment = sTextAlignmentCSS;
			toReturn = toReturn + sTextAlignment;
		} else {
			sTextAlignment = "text-align: center;\n";
			toReturn = toReturn + sTextAlignment;
		}
		toReturn = toReturn + "}\n";
		toReturn = toReturn + ".gantt_task_line.task-collapsed{\n";
		toReturn = toReturn + "height: 4px;\n";
		toReturn = toReturn + "opacity: 0.25;\n";
		toReturn = toReturn + "}\n";
		
		toReturn = toReturn + ".gantt_task_line.gantt_project.task-collapsed .gantt_task_content{\n";
		toReturn = toReturn + "display: none;\n";
		toReturn = toReturn + "}\n";
		
		toReturn = toReturn + ".gantt_row.task-parent{\n";
		toReturn = toReturn + "font-weight: bold;\n";
		toReturn = toReturn + "}\n";
		
		toReturn = toReturn + ".project .gantt_task_progress{\n";
		toReturn = toReturn + "  font-weight: bold;\n";
		toReturn = toReturn + "  font-size: 12px;\n";
		toReturn = toReturn + "  text-align: left;\n";
		toReturn = toReturn + "  padding-left: 10px;\n";
		toReturn = toReturn + "  color: #000000;\n";
		toReturn = toReturn + "}\n";
		
		return toReturn;
	}
	
	/**
	 * Returns the client script that draws synthesis rows. createBox builds an absolutely
	 * positioned div, and a task layer draws, inside each onerow or onerowformilestones row that
	 * has children, one box per child at the child's horizontal position and width. Other rows get
	 * false from the layer, so they draw nothing extra.
	 */
	private String getJSToDisplayOneLine(){
		String toReturn = "";

		toReturn = toReturn + "function createBox(sizes, class_name){\n";
		toReturn = toReturn + "  var box = document.createElement('div');\n";
		toReturn = toReturn + "  box.style.cssText = [\n";
		toReturn = toReturn + "    \"height:\" + sizes.height + \"px\",\n";
		toReturn = toReturn + "    \"line-height:\" + sizes.height + \"px\",\n";
		toReturn = toReturn + "    \"width:\" + sizes.width + \"px\",\n";
		toReturn = toReturn + "    \"top:\" + sizes.top + 'px',\n";
		toReturn = toReturn + "    \"left:\" + sizes.left + \"px\",\n";
		toReturn = toReturn + "    \"position:absolute\"\n";
		toReturn = toReturn + "  ].join(\";\");\n";
		toReturn = toReturn + "  box.className = class_name;\n";
		toReturn = toReturn + "  return box;\n";
		toReturn = toReturn + "}\n";

		// Synthesis rows with children get the task-parent class, which getCSSStyle sets to bold.
		// The outer script also assigns task_class again after this script has run.
		toReturn = toReturn + "gantt.templates.grid_row_class = gantt.templates.task_class = function(start, end, task){";
		toReturn = toReturn + "  var css = [];\n";
		toReturn = toReturn + "  if (((task.type == gantt.config.types.onerowformilestones) || (task.type == gantt.config.types.onerow)) && (gantt.hasChild(task.id))) {\n";
		toReturn = toReturn + "    css.push(\"task-parent\");\n";
		toReturn = toReturn + "  }\n";
		toReturn = toReturn + "  return css.join(\" \");\n";
		toReturn = toReturn + "};\n";

		String layer_render_string = "var layer_id_Synthesis = gantt.addTaskLayer(function show_hidden(task) {\n";
		layer_render_string = layer_render_string + "  if (((task.type == gantt.config.types.onerowformilestones) || (task.type == gantt.config.types.onerow)) && (gantt.hasChild(task.id))) {\n";
		// Each box is 5px shorter than a row and placed at the parent's top, so the children
		// appear on a single line. Period children are styled as bars and milestone children as
		// milestone marks, each with the child's own style class added.
		layer_render_string = layer_render_string + "    var sub_height = gantt.config.row_height - 5,\n";
		layer_render_string = layer_render_string + "    el = document.createElement('div'),\n";
		layer_render_string = layer_render_string + "    sizes = gantt.getTaskPosition(task);\n";
		layer_render_string = layer_render_string + "    var sub_tasks = gantt.getChildren(task.id);\n";
		layer_render_string = layer_render_string + "    var child_el;\n";
		layer_render_string = layer_render_string + "    for (var i = 0; i < sub_tasks.length; i++){\n";
		layer_render_string = layer_render_string + "      var child = gantt.getTask(sub_tasks[i]);\n";
		layer_render_string = layer_render_string + "      var child_sizes = gantt.getTaskPosition(child);\n";
		// Children marked insynthesis "no" are left out of the parent's line, even though they
		// stay in the tree.
		layer_render_string = layer_render_string + "      if(child.insynthesis != \"no\"){;\n";
		layer_render_string = layer_render_string + "      var strStyle = \"\";\n";
		layer_render_string = layer_render_string + "      if (task.type == gantt.config.types.onerow) {\n";
		layer_render_string = layer_render_string + "        strStyle = \"onerow_task gantt_task_line\" + \" \" + child.style;\n";
		layer_render_string = layer_render_string + "      }\n";
		layer_render_string = layer_render_string + "      else if (task.type == gantt.config.types.onerowformilestones)\n";
		layer_render_string = layer_render_string + "      {\n";
		layer_render_string = layer_render_string + "        strStyle = \"onerowformilestones_task \" + \"gantt_milestone\" + \" \" + child.style + \" \" ;\n";
		layer_render_string = layer_render_string + "      }\n";
		layer_render_string = layer_render_string + "      child_el = createBox({\n";
		layer_render_string = layer_render_string + "        height: sub_height,\n";
		layer_render_string = layer_render_string + "        top:sizes.top,\n";
		layer_render_string = layer_render_string + "        left:child_sizes.left,\n";
		layer_render_string = layer_render_string + "        width: child_sizes.width\n";
		layer_render_string = layer_render_string + "      }, strStyle);\n";
		// innerHTML receives child.text, which Generate has already escaped or wrapped with the
		// object menu.
		layer_render_string = layer_render_string + "      child_el.innerHTML =  child.text;\n";
		layer_render_string = layer_render_string + "      el.appendChild(child_el);\n";
		layer_render_string = layer_render_string + "    }\n";
		layer_render_string = layer_render_string + "    }\n";
		layer_render_string = layer_render_string + "    return el;\n";
		layer_render_string = layer_render_string + "  }\n";
		layer_render_string = layer_render_string + "  return false;\n";
		layer_render_string = layer_render_string + "});\n";
		toReturn = toReturn + layer_render_string;

		return toReturn;
	}
	
	/**
	 * Generate the javascript needed for scale change and display
	 * @param String sShortDate : the localized date format
	 * @param String sShortDateDelimiter : the localized data delimiter
	 */
	private String getJSForScaleChanges(MegaRoot root, String sShortDate, String sShortDateDelimiter, String sChartID){
			// Returns three client functions named with the chart ID. setScaleConfig maps levels 1
			// to 10 to day, week, 2 weeks, month, 2 months, 3 months, 6 months, year, 2 years and
			// 5 years. setNewScale steps the level within 1 to 10 and re-renders.
			// getScaleConfigName returns the localized label shown in the zoom div.
			String toReturn = "";

			toReturn = toReturn + "function setScaleConfig" + sChartID + "(value){ \n";
			toReturn = toReturn + "  switch (value) { \n";
			//Display each Day with date
			toReturn = toReturn + "    case 1: \n";
			toReturn = toReturn + "      gantt.config.scale_unit = \"day\"; \n";
			toReturn = toReturn + "      gantt.config.step = 1; \n";
			// For the day scale, the "day" form of getDateFormat is used, for example "%d %M %Y"
			// for a day-month-year locale.
			toReturn = toReturn + "      gantt.config.date_scale = \"" + getDateFormat(sShortDate, sShortDateDelimiter,"day") + "\"; \n";
			toReturn = toReturn + "      gantt.config.min_column_width = 80; \n";
			toReturn = toReturn + "      gantt.config.subscales = []; \n";
			toReturn = toReturn + "      gantt.config.scale_height = 30; \n";
			// Levels that use only a date_scale string reset the template to null. Otherwise the
			// template left by a range level such as week would keep taking effect after zooming
			// in.
			toReturn = toReturn + "      gantt.templates.date_scale = null; \n";
			toReturn = toReturn + "      break; \n";
			//one week
			toReturn = toReturn + "    case 2: \n";
			toReturn = toReturn + "      var weekScaleTemplate = function(date){ \n";
			toReturn = toReturn + "        var dateToStr = gantt.date.date_to_str(\"%d %M\"); \n";
			// Week labels show the first day and the day before the next step; a week starting on
			// day 3 is labelled from day 3 to day 9.
			toReturn = toReturn + "        var endDate = gantt.date.add(gantt.date.add(date, 1, \"week\"), -1, \"day\"); \n";
			toReturn = toReturn + "        return dateToStr(date) + ' - ' + dateToStr(endDate); \n";
			toReturn = toReturn + "      }; \n";
			toReturn = toReturn + "      gantt.config.scale_unit = \"week\"; \n";
			toReturn = toReturn + "      gantt.config.step = 1; \n";
			toReturn = toReturn + "      gantt.templates.date_scale = weekScaleTemplate; \n";
			toReturn = toReturn + "      gantt.config.subscales = [ \n";
			toReturn = toReturn + "      ]; \n";
			toReturn = toReturn + "      gantt.config.scale_height = 30; \n";
			toReturn = toReturn + "      break; \n";
			//two weeks
			toReturn = toReturn + "    case 3: \n";
			toReturn = toReturn + "      var weekScaleTemplate = function(date){ \n";
			toReturn = toReturn + "        var dateToStr = gantt.date.date_to_str(\"%d %M\"); \n";
			toReturn = toReturn + "        var endDate = gantt.date.add(gantt.date.add(date, 2, \"week\"), -1, \"day\"); \n";
			toReturn = toReturn + "        return dateToStr(date) + ' - ' + dateToStr(endDate); \n";
			toReturn = toReturn + "      }; \n";
			toReturn = toReturn + "      gantt.config.scale_unit = \"week\"; \n";
			toReturn = toReturn + "      gantt.config.step = 2; \n";
			toReturn = toReturn + "      gantt.templates.date_scale = weekScaleTemplate; \n";
			toReturn = toReturn + "      gantt.config.subscales = [ \n";
			toReturn = toReturn + "      ]; \n";
			toReturn = toReturn + "      gantt.config.scale_height = 30; \n";
			toReturn = toReturn + "      break; \n";
			//Display each month
			toReturn = toReturn + "    case 4: \n";
			toReturn = toReturn + "      gantt.config.scale_unit = \"month\"; \n";
			toReturn = toReturn + "      gantt.config.step = 1; \n";
			toReturn = toReturn + "      gantt.config.date_scale = \"" + getDateFormat(sShortDate, sShortDateDelimiter,"month") + "\"; \n";
			toReturn = toReturn + "      gantt.config.min_column_width = 90; \n";
			toReturn = toReturn + "      gantt.config.subscales = [ \n";
			toReturn = toReturn + "      ]; \n";
			toReturn = toReturn + "      gantt.config.scale_height = 30; \n";
			toReturn = toReturn + "      gantt.templates.date_scale = null; \n";
			toReturn = toReturn + "      break; \n";
			//Two months
			toReturn = toReturn + "    case 5: \n";
			// Multi-month labels show the first month and the last month with its year. The last
			// month is the start plus step minus one, so here step 2 adds 1 month, and 3 months
			// add 2.
			toReturn = toReturn + "      var monthScaleTemplate = function(date){ \n";
			toReturn = toReturn + "        var dateToStrS = gantt.date.date_to_str(\"%M\"); \n";
			toReturn = toReturn + "        var dateToStrE = gantt.date.date_to_str(\"%M %Y\"); \n";
			toReturn = toReturn + "        var endDate = gantt.date.add(date, 1, \"month\"); \n";
			toReturn = toReturn + "        return dateToStrS(date) + ' - ' + dateToStrE(endDate); \n";
			toReturn = toReturn + "      }; \n";
			toReturn = toReturn + "      gantt.config.scale_unit = \"month\"; \n";
			toReturn = toReturn + "      gantt.config.step = 2; \n";
			toReturn = toReturn + "      gantt.config.min_column_width = 90; \n";
			toReturn = toReturn + "      gantt.config.subscales = [ \n";
			toReturn = toReturn + "      ]; \n";
			toReturn = toReturn + "      gantt.config.scale_height = 30; \n";
			toReturn = toReturn + "      gantt.templates.date_scale = monthScaleTemplate; \n";
			toReturn = toReturn + "      break; \n";
			//Three months
			toReturn = toReturn + "    case 6: \n";
			toReturn = toReturn + "      var monthScaleTemplate = function(date){ \n";
			toReturn = toReturn + "        var dateToStrS = gantt.date.date_to_str(\"%M\"); \n";
			toReturn = toReturn + "        var dateToStrE = gantt.date.date_to_str(\"%M %Y\"); \n";
			toReturn = toReturn + "        var endDate = gantt.date.add(date, 2, \"month\"); \n";
			toReturn = toReturn + "        return dateToStrS(date) + ' - ' + dateToStrE(endDate); \n";
			toReturn = toReturn + "      }; \n";
			toReturn = toReturn + "      gantt.config.scale_unit = \"month\"; \n";
			toReturn = toReturn + "      gantt.config.step = 3; \n";
			toReturn = toReturn + "      gantt.config.min_column_width = 90; \n";
			toReturn = toReturn + "      gantt.config.subscales = [ \n";
			toReturn = toReturn + "      ]; \n";
			toReturn = toReturn + "      gantt.config.scale_height = 30; \n";
			toReturn = toReturn + "      gantt.templates.date_scale = monthScaleTemplate; \n";
			toReturn = toReturn + "      break; \n";
			//Six months
			toReturn = toReturn + "    case 7: \n";
			toReturn = toReturn + "      var monthScaleTemplate = function(date){ \n";
			toReturn = toReturn + "        var dateToStrS = gantt.date.date_to_str(\"%M\"); \n";
			toReturn = toReturn + "        var dateToStrE = gantt.date.date_to_str(\"%M %Y\"); \n";
			toReturn = toReturn + "        var endDate = gantt.date.add(date, 5, \"month\"); \n";
			toReturn = toReturn + "        return dateToStrS(date) + ' - ' + dateToStrE(endDate); \n";
			toReturn = toReturn + "      }; \n";
			toReturn = toReturn + "      gantt.config.scale_unit = \"month\"; \n";
			toReturn = toReturn + "      gantt.config.step = 6; \n";
			toReturn = toReturn + "      gantt.config.min_column_width = 90; \n";
			toReturn = toReturn + "      gantt.config.subscales = [ \n";
			toReturn = toReturn + "      ]; \n";
			toReturn = toReturn + "      gantt.config.scale_height = 30; \n";
			toReturn = toReturn + "      gantt.templates.date_scale = monthScaleTemplate; \n";
			toReturn = toReturn + "      break; \n";
			//Display each year
			toReturn = toReturn + "    case 8: \n";
			toReturn = toReturn + "      gantt.config.scale_unit = \"year\"; \n";
			toReturn = toReturn + "      gantt.config.step = 1; \n";
			toReturn = toReturn + "      gantt.config.date_scale = \"%Y\"; \n";
			toReturn = toReturn + "      gantt.config.scale_height = 30; \n";
			toReturn = toReturn + "      gantt.templates.date_scale = null; \n";
			toReturn = toReturn + "      gantt.config.subscales = [ \n";
			toReturn = toReturn + "      ]; \n";
			toReturn = toReturn + "      break; \n";
			//Two years
			toReturn = toReturn + "    case 9: \n";
			// The year-range labels follow the same rule: step 2 adds 1 year and step 5 adds 4, so
			// a five-year column starting in year N is labelled N to N+4.
			toReturn = toReturn + "      var yearScaleTemplate = function(date){ \n";
			toReturn = toReturn + "        var dateToStr = gantt.date.date_to_str(\"%Y\"); \n";
			toReturn = toReturn + "        var endDate = gantt.date.add(date, 1, \"year\"); \n";
			toReturn = toReturn + "        return dateToStr(date) + ' - ' + dateToStr(endDate); \n";
			toReturn = toReturn + "      }; \n";
			toReturn = toReturn + "      gantt.config.scale_unit = \"year\"; \n";
			toReturn = toReturn + "      gantt.config.step = 2; \n";
			toReturn = toReturn + "      gantt.config.date_scale = \"%Y\"; \n";
			toReturn = toReturn + "      gantt.config.scale_height = 30; \n";
			toReturn = toReturn + "      gantt.templates.date_scale = yearScaleTemplate; \n";
			toReturn = toReturn + "      gantt.config.subscales = [ \n";
			toReturn = toReturn + "      ]; \n";
			toReturn = toReturn + "      break; \n";
			//Five years
			toReturn = toReturn + "    case 10: \n";
			toReturn = toReturn + "      var yearScaleTemplate = function(date){ \n";
			toReturn = toReturn + "        var dateToStr = gantt.date.date_to_str(\"%Y\"); \n";
			toReturn = toReturn + "        var endDate = gantt.date.add(date, 4, \"year\"); \n";
			toReturn = toReturn + "        return dateToStr(date) + ' - ' + dateToStr(endDate); \n";
			toReturn = toReturn + "      }; \n";
			toReturn = toReturn + "      gantt.config.scale_unit = \"year\"; \n";
			toReturn = toReturn + "      gantt.config.step = 5; \n";
			toReturn = toReturn + "      gantt.config.date_scale = \"%Y\"; \n";
			toReturn = toReturn + "      gantt.config.scale_height = 30; \n";
			toReturn = toReturn + "      gantt.templates.date_scale = yearScaleTemplate; \n";
			toReturn = toReturn + "      gantt.config.subscales = [ \n";
			toReturn = toReturn + "      ]; \n";
			toReturn = toReturn + "      break; \n";
			toReturn = toReturn + "  } \n";
			toReturn = toReturn + "} \n";
			// '+1' raises the level up to 10 and '-1' lowers it down to 1; any other argument
			// changes nothing but still re-applies the scale, re-renders and refreshes the label.
			toReturn = toReturn + "var setNewScale" + sChartID + " = function(zoom) { \n";
			toReturn = toReturn + "  if((zoom == '+1') && (currentZoomValue<10)){currentZoomValue++;} \n";
			toReturn = toReturn + "  if((zoom == '-1') && (currentZoomValue>1)){currentZoomValue--;} \n";
			toReturn = toReturn + "  setScaleConfig" + sChartID + "(currentZoomValue); \n";
			toReturn = toReturn + "  gantt.render(); \n";
			toReturn = toReturn + "  document.getElementById(\"zoomdiv_" + sChartID + "\").innerHTML = getScaleConfigName" + sChartID + "(currentZoomValue); \n";
			toReturn = toReturn + "}; \n";
			toReturn = toReturn + "function getScaleConfigName" + sChartID + "(value){ \n";
			// Resource names are inserted as they are inside double-quoted JavaScript strings, and
			// the whole script is escaped afterward, when Generate injects it.
			toReturn = toReturn + "  var zoom = \"" + root.currentEnvironment().resources().name("~tCK7LA2tLLeQ[Zoom on:]", "GuiShortName") + "\"; \n";
			toReturn = toReturn + "  switch (value) { \n";
			toReturn = toReturn + "    case 1: \n";
			toReturn = toReturn + "      return zoom + \" " + root.currentEnvironment().resources().name("~WEK73B2tLzxQ[day]", "GuiShortName") + "\";\n";
			toReturn = toReturn + "      break; \n";
			toReturn = toReturn + "    case 2: \n";
			toReturn = toReturn + "      return zoom + \" " + root.currentEnvironment().resources().name("~9FK75B2tLP(Q[week]", "GuiShortName") + "\";\n";
			toReturn = toReturn + "      break; \n";
			toReturn = toReturn + "    case 3: \n";
			toReturn = toReturn + "      return zoom + \" " + root.currentEnvironment().resources().name("~pFK77B2tLr0R[2 weeks]", "GuiShortName") + "\";\n";
			toReturn = toReturn + "      break; \n";
			toReturn = toReturn + "    case 4: \n";
			toReturn = toReturn + "      return zoom + \" " + root.currentEnvironment().resources().name("~gDK7VA2tLvgQ[month]", "GuiShortName") + "\";\n";
			toReturn = toReturn + "      break; \n";
			toReturn = toReturn + "    case 5: \n";
			toReturn = toReturn + "      return zoom + \" " + root.currentEnvironment().resources().name("~MEK7aA2tLLjQ[2 months]", "GuiShortName") + "\";\n";
			toReturn = toReturn + "      break; \n";
			toReturn = toReturn + "    case 6: \n";
			toReturn = toReturn + "      return zoom + \" " + root.currentEnvironment().resources().name("~0FK7dA2tLnlQ[3 months]", "GuiShortName") + "\";\n";
			toReturn = toReturn + "      break; \n";
			toReturn = toReturn + "    case 7: \n";
			toReturn = toReturn + "      return zoom + \" " + root.currentEnvironment().resources().name("~hFK7gA2tLDoQ[6 months]", "GuiShortName") + "\";\n";
			toReturn = toReturn + "      break; \n";
			toReturn = toReturn + "    case 8: \n";
			toReturn = toReturn + "      return zoom + \" " + root.currentEnvironment().resources().name("~YCK7wA2tLfqQ[year]", "GuiShortName") + "\";\n";
			toReturn = toReturn + "      break; \n";
			toReturn = toReturn + "    case 9: \n";
			toReturn = toReturn + "      return zoom + \" " + root.currentEnvironment().resources().name("~DDK7(A2tL5tQ[2 years]", "GuiShortName") + "\";\n";
			toReturn = toReturn + "      break; \n";
			toReturn = toReturn + "    case 10: \n";
			toReturn = toReturn + "      return zoom + \" " + root.currentEnvironment().resources().name("~sDK70B2tLXvQ[5 years]", "GuiShortName") + "\";\n";
			toReturn = toReturn + "      break; \n";
			toReturn = toReturn + "  } \n";
			toReturn = toReturn + "} \n";

			return toReturn;
	}
	
	/**
	 * Convert a string with the format dd/mm/yyyy to a calendar
	 * @param String
	 * @return Calendar
	 */
	public Calendar convertStringToCalendar(String dateToConvert){
		// Expects day/month/year separated by "/"; Generate only calls it with 10-character
		// values. Fewer than three parts, or a part that is not a number, throws.
		String[] strDateArray = dateToConvert.split("/");
		// The calendar starts from the current instant, so the time of day comes from now.
		// Generate only reads the year, month and day.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(strDateArray[0]));
		// Calendar counts months from 0, so a month of 3 is stored as 2.
		cal.set(Calendar.MONTH, Integer.parseInt(strDateArray[1])-1);
		cal.set(Calendar.YEAR, Integer.parseInt(strDateArray[2]));
		return cal;
	}
	
	/**
	 * Convert a date to a string with the format dd/mm/yyyy
	 * @param Date
	 * @return String
	 */
	public String convertDateToDDMMYYYYString(Date dateToConvert){
		// The output always has two-digit day and month and a four-digit year, in the order that
		// convertStringToCalendar and the client's dd/mm/yyyy parsing expect.
		String convertedString = "";
		Calendar cal = Calendar.getInstance();
		cal.setTime(dateToConvert);
		// A new formatter is made for every call, in the default time zone of the Java runtime.
		SimpleDateFormat dateConvert = new SimpleDateFormat("dd/MM/yyyy");
		convertedString = dateConvert.format(cal.getTime());
		return convertedString;
	}
	
	/**
	 * Returns de date format to define
	 * @param String sShortDate : the localized date format
	 * @param String sShortDateDelimiter : the localized data delimiter
	 * @param String sMode : define if we want to return to format for a day, a month
	 */
	public static String getDateFormat(String sShortDate, String sShortDateDelimiter, String sMode){
		// Returns the client's date format. The first, second and third pattern segments are found
		// by the letter each contains (m, d or y), so only month-day-year, day-month-year and
		// year-month-day patterns are recognized. Any other pattern, or an unknown delimiter,
		// keeps this default.
		String sDateFormat = "%mm" + sShortDateDelimiter + "%dd" + sShortDateDelimiter +"%MMM";
		// m, d and y end up holding the letter found in the first, second and third segments. For
		// "dd/mm/yyyy" they become "d", "m" and "y", which selects the day-month-year branch.
		String m = "m";
		String d = "d";
		String y = "y";
		String[] arrSplit = null;
		//Get the separator
		String delimiter = sShortDateDelimiter;
		if(delimiter.equals("/"))
		{
			arrSplit = sShortDate.split("/");
		} else if(delimiter.equals(".")){
			// String.split takes a regular expression, so the dot is escaped to split on a literal
			// "." rather than on every character.
			arrSplit = sShortDate.split("\\.");
		} else if(delimiter.equals("-")){
			arrSplit = sShortDate.split("-");
		}
		// The pattern must have at least three segments once split; fewer would make the index
		// reads throw.
		if(arrSplit!=null){
			if(arrSplit[0].contains("m")) m = "m";
			else if(arrSplit[0].contains("d")) m = "d";
			else if(arrSplit[0].contains("y")) m = "y";
			if(arrSplit[1].contains("m")) d = "m";
			else if(arrSplit[1].contains("d")) d = "d";
			else if(arrSplit[1].contains("y")) d = "y";
			if(arrSplit[2].contains("m")) y = "m";
			else if(arrSplit[2].contains("d")) y = "d";
			else if(arrSplit[2].contains("y")) y = "y";
		
			if((m.equals("m")) && (d.equals("d")) && (y.equals("y"))){
				// sMode "" gives the full delimited date, "month" a month-name-and-year heading
				// and "day" a short day label. For example, day-month-year with "/" gives
				// "%d/%m/%Y", "%F %Y" and "%d %M %Y". Any other mode keeps the default.
				if(sMode.equals("")){
					sDateFormat = "%m" + delimiter + "%d" + delimiter +"%Y";
				}
				if(sMode.equals("month")){
					sDateFormat = "%F %Y";
				}
				if(sMode.equals("day")){
					sDateFormat = "%M %d %Y";
				}
			}
			else if((m.equals("d")) && (d.equals("m")) && (y.equals("y"))){
				if(sMode.equals("")){
					sDateFormat = "%d" + delimiter + "%m" + delimiter +"%Y";
				}
				if(sMode.equals("month")){
					sDateFormat = "%F %Y";
				}
				if(sMode.equals("day")){
					sDateFormat = "%d %M %Y";
				}
			}
			else if((m.equals("y")) && (d.equals("m")) && (y.equals("d"))){
				if(sMode.equals("")){
					sDateFormat = "%Y" + delimiter + "%m" + delimiter +"%d";
				}
				if(sMode.equals("month")){
					sDateFormat = "%Y %F";
				}
				if(sMode.equals("day")){
					sDateFormat = "%Y %M %d";
				}
			}
		}
		return sDateFormat;
	}
	
	/**
	 * Returns if the object is updatable or not
	 * @param MegaObject megaObject : The object that will be tested
	 * @return boolean : true is the object is updatable, else false
	 */
	static boolean isUpdatable(MegaObject megaObject)
	{
		// A null or nonexistent object counts as updatable, so rows without an object are not
		// forced read-only.
		boolean eIsUpdatable = true;
		if((megaObject!=null)&&(megaObject.exists()))
		{
			// The object's query function is called with "CRUD" and must return a String. An
			// answer without "U" marks the object as not updatable, and Generate then writes
			// readonly:true for that row.
			if( ((String) megaObject.callFunction("~R2mHVReGFP46[WFQuery]", new Object[] {"CRUD"})).indexOf("U")==-1)
				eIsUpdatable = false;
		}

		return eIsUpdatable;
	}
}
