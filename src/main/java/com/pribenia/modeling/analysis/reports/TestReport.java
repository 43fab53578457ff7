/*
 * Builds a demo report that exercises many renderers, mostly on fixed data, and lists the analysis
 * parameters passed in. Each dataset is registered with addDataset, and each view is bound to a
 * dataset by the index that call returns, so a dataset must be added before its view is made. The
 * parameter map is walked twice in the same key order: once to emit texts and a one-column table
 * per parameter, and once to build a tree dataset. Any exception stops the build and is logged
 * through the error formatter, and the content filled so far is still returned. Callback answers
 * with a fixed string that echoes its data.
 */
package com.pribenia.modeling.analysis.reports;

import com.pribenia.modeling.analysis.AnalysisCallback;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TestReport implements AnalysisReport, AnalysisCallback {

	@Override
	public ReportContent getReportContent(MegaRoot mroot, Map<String, List<AnalysisParameter>> parameterMap, Object oCallback) {
		
		// The error formatter session is opened against the model root up front so that the catch
		// block can log to it; the component label identifies where a logged failure came from.
		ErrorLogFormater ef = new ErrorLogFormater();
		ef.openSession(mroot);
		ef.addSessionInfo("Component", "(Java) New Analysis Engine: TestReport: getReportContent");

		
		// Create report content object
		ReportContent content = new ReportContent("");
		
		try {
		
	        // ------------------------------------------------------------------------------------------------------
			// Add the Area Chart renderer
			// ------------------------------------------------------------------------------------------------------
			
			// Populate the content of this report
			Dataset dataSet1 = new Dataset("~LshNx7Mw6zE0[No Data To Display]");
			Dimension dimension1 = new Dimension("~LshNx7Mw6zE0[No Data To Display]");
			Dimension dimension2 = new Dimension("~LshNx7Mw6zE0[No Data To Display]");
			dimension1.setSize(4);
			dimension2.setSize(5);
			
			dataSet1.addDimension(dimension1);
			dataSet1.addDimension(dimension2);
			
			// Add 4 dimension1 elements and 5 dimension2 elements
			for (int i = 1; i <= 4; i++) {
				dimension1.addItem(new Text("Title " + i + "/4", false));
				for (int j = 1; j <= 5; j++) {
					// Same grid as the basic report: key "i,j" holds i*j, for example "4,5" holds
					// 20, giving 20 cells over a 4 by 5 layout.
					dataSet1.addItem(new Value(i*j), "" + i + "," + j );
				}
			}
			for (int i = 1; i <= 5; i++) {
				dimension2.addItem(new Text("Title " + i + "/5", false));
			}
			
			int index1 = content.addDataset(dataSet1);
			
			// Add the default dataset renderer
			View view1 = new View(index1, true, false);
			// This dataset index is shared by this view and by the line, bar and radar views
			// below, so the four charts draw the same 20 values.
			view1.addRenderer("~9Cgd5)PqBX40[areachart]");
			content.addView(view1);
	
	
	        // ------------------------------------------------------------------------------------------------------
			// Add the LineChart renderer
			// ------------------------------------------------------------------------------------------------------
			
			View view1b = new View(index1);
			view1b.addRenderer("~vFgdPIQqBj51[linechart]");
			content.addView(view1b);
			
	
	        // ------------------------------------------------------------------------------------------------------
			// Add the Bar Chart renderer
			// ------------------------------------------------------------------------------------------------------
			
			View view2 = new View(index1);
			view2.addRenderer("~)Cgd65QqBjF0[barchart]");
			content.addView(view2);
	
	
	        // ------------------------------------------------------------------------------------------------------
			// Add the Radar Chart renderer
			// ------------------------------------------------------------------------------------------------------
			
			View view3 = new View(index1);
			view3.addRenderer("~xDgdAMQqBfU1[radarchart]");
			content.addView(view3);
			
			
	        // ------------------------------------------------------------------------------------------------------
			// Render all analysis parameters (MEGA GUI parameters)
			// ------------------------------------------------------------------------------------------------------
	
			Set<String> param1Ids = parameterMap.keySet();
			// Each key of the parameter map is an object id. Its short name, formatted as HTML,
			// becomes a text with third argument 3, followed by the entries of that key's
			// parameter list.
			for (String param1Id : param1Ids) {
				Text text1 = new Text("" + mroot.getObjectFromID(param1Id).getAttribute("~Z20000000D60[Short Name]").getFormated("~LQDYO58M6tmC[HTML]", ""), false, 3);
				content.addText(text1);
				
				List<AnalysisParameter> param2List = parameterMap.get(param1Id);
				
				for (AnalysisParameter param2 : param2List) {
					MegaObject param3MO = param2.getParameterObject();
					
					// A parameter may carry no object; then no text is written for it, but its
					// table below is still built.
					if (param3MO != null) {
						Text text2 = new Text(param3MO.getAttribute("~Z20000000D60[Short Name]").getFormated("~LQDYO58M6tmC[HTML]", ""), false, 4);
						content.addText(text2);
					}
					
					// Create the related dataset matrix (MANY)
					Dataset dataset = new Dataset("");
					Dimension dimRow = new Dimension("");
					Dimension dimColumn = new Dimension("");
					// The table has one column with an orderable header, while its rows grow with
					// the values, so the row dimension's size is only known after both loops.
					dimColumn.setSize(1);
					Item iHeader1 = new Text("Column Title", false);
					iHeader1.setOrderable(true);
					dimColumn.addItem(iHeader1);
					// rowCount is the next 1-based row number and is shared by both loops, so
					// simple values continue numbering after the object values.
					int rowCount = 1;

					for (MegaObject megaObject : param2.getValues()) {
						// Add the row item (MANY)
						dataset.addItem(new MegaObjectProperty(megaObject.megaField(), "~Z20000000D60[Short Name]"), "" + rowCount + "," + 1);
						
						rowCount++;
					}
					
					// Add the row items (ONE)
					for (AnalysisParameter.AnalysisSimpleTypeValue simpleTypeValue : param2.getSimpleValues()) {
						// Simple values are shown as "name:value" text in the single column.
						dataset.addItem(new Text(simpleTypeValue.getName() + ":" + simpleTypeValue.getValue(), false), "" + rowCount + "," + 1);

						rowCount++;
					}
					
					// rowCount ends one past the last row, so the size equals the number of rows
					// written. Two objects and one simple value give keys "1,1" to "3,1" and size
					// 3, and a parameter with no values gives size 0.
					dimRow.setSize(rowCount - 1);
					dataset.addDimension(dimRow);
					dataset.addDimension(dimColumn);
					
					// One dataset and one view are added per parameter, so the number of views
					// grows with the parameter lists.
					int indexTmpSet = content.addDataset(dataset);
					
					// Add a vertical table renderer
					View viewTPT = new View(indexTmpSet, true, false);
					viewTPT.addRenderer("~1FgdsOQqB5u1[verticaltexttable]");
					content.addView(viewTPT);
				}
			}
			
	        // ------------------------------------------------------------------------------------------------------
			// Add the Pie Chart renderer
			// ------------------------------------------------------------------------------------------------------
	
			// Populate the content of this report
			Dataset dataSet2 = new Dataset("");
			Dimension dimension3 = new Dimension("");
			dimension3.setSize(5);
			dataSet2.addDimension(dimension3);
	
			// Add 5 dimension3 elements
			for (int i = 1; i <= 5; i++) {
				// A single dimension of 5, keyed "1" to "5", with values 1 to 5.
				dataSet2.addItem(new Value(i), "" + i );
			}
			
			int index2 = content.addDataset(dataSet2);
			View view4 = new View(index2);
			view4.addRenderer("~pEgd7LQqBLM1[piechart]");
			content.addView(view4);
	
	
	        // ------------------------------------------------------------------------------------------------------
			// Add the Bubble Chart renderer
			// ------------------------------------------------------------------------------------------------------
			
			// Populate the content of this report
			Dataset dataSet3 = new Dataset("");
			Dimension dimension6 = new Dimension("");
			Dimension dimension7 = new Dimension("");
			Dimension dimension8 = new Dimension("");
			dimension6.setSize(5);
			dimension7.setSize(4);
			dimension8.setSize(3);
			
			dataSet3.addDimension(dimension6);
			dataSet3.addDimension(dimension7);
			dataSet3.addDimension(dimension8);
	
			// Add 5/4/3 elements
			for (int i = 1; i <= 5; i++) {
				for (int j = 1; j <= 4; j++) {
					for (int k = 1; k <= 3; k++) {
						// Three dimensions of 5, 4 and 3 give 60 cells keyed "i,j,k" with value
						// i*j*k; for example "2,3,2" holds 12.
						dataSet3.addItem(new Value(i*j*k), "" + i + "," + j + "," + k);
					}
				}
			}
			
			int index3 = content.addDataset(dataSet3);
			View view5 = new View(index3);
			view5.addRenderer("~cDgdSDQqBXW0[bubblechart]");
			content.addView(view5);
			
	
	        // ------------------------------------------------------------------------------------------------------
			// Add the Gantt Chart renderer
			// ------------------------------------------------------------------------------------------------------
	
			// Populate the content of this report
			Dataset dataSet4 = new Dataset("");
			Dimension dimension11 = new Dimension("");
			dimension11.setSize(5);
			dataSet4.addDimension(dimension11);
			
			// Add 5 dimension11 elements
			for (int i = 1; i <= 5; i++) {
				// Each item is a start and end date built with the deprecated Date constructor,
				// where the year is an offset from 1900 and the month is zero-based. Item i starts
				// on day i of month index i and ends on day i of month index i+1, a month later.
				dataSet4.addItem(new Value(new Date(2010 - 1900, i, i), new Date(2010 - 1900, i + 1, i)), "" + i );
			}
			
			int index4 = content.addDataset(dataSet4);
			View view6 = new View(index4);
			view6.addRenderer("~6DgdqHQqBvy0[ganttchart]");
			content.addView(view6);
			
	
	        // ------------------------------------------------------------------------------------------------------
			// Add the Tree renderer
			// ------------------------------------------------------------------------------------------------------
	
			// Populate the content of this report
			Dataset dataSet5 = new Dataset("");
			
			// Adding a reference to the callback macro
			dataSet5.setCallback("~Jq(Ipv4W4P50[Analysis - Set of Parameters]");
			
			// The callback reference set just above names a macro. The rows reuse param1Ids, the
			// key set read earlier, so the tree follows the same key order as the texts above.
			Dimension treeDim = new Dimension("");
			Dimension treeColDim = new Dimension("");
			treeColDim.setSize(1);
			// treeId counts every node added across all three levels, which gives each node its
			// own row key "treeId,1" in dataSet5.
			int treeId = 0;
			
			for (String param1Id : param1Ids) {
				// Nodes are added depth first, with second argument 1 for a key object, 2 for a
				// parameter object and 3 for each value object. One key whose single parameter has
				// an object and two values yields rows "1,1" to "4,1".
				treeDim.addItem(new MegaObjectProperty(mroot.getObjectFromID(param1Id).megaField(), "~Z20000000D60[Short Name]"), 1);
				treeId++;
				dataSet5.addItem(new MegaObjectProperty(mroot.getObjectFromID(param1Id).megaField(), "~210000000900[Name]"), treeId + "," + 1);
				
				List<AnalysisParameter> param2List = parameterMap.get(param1Id);
				
				for (AnalysisParameter param2 : param2List) {
					
					MegaObject param3MO = param2.getParameterObject();
					if (param3MO != null) {
						treeDim.addItem(new MegaObjectProperty(param3MO.megaField(), "~Z20000000D60[Short Name]"), 2);
						treeId++;
						dataSet5.addItem(new MegaObjectProperty(param3MO.megaField(), "~210000000900[Name]"), treeId + "," + 1);
					}
					
					// Only object values are listed in the tree; simple values are left out.
					for (MegaObject megaObject : param2.getValues()) {
						treeDim.addItem(new MegaObjectProperty(megaObject.megaField(), "~Z20000000D60[Short Name]"), 3);
						treeId++;
						dataSet5.addItem(new MegaObjectProperty(megaObject.megaField(), "~210000000900[Name]"), treeId + "," + 1);
					}
				}
			}
			
			dataSet5.addDimension(treeDim);
			dataSet5.addDimension(treeColDim);
			
			int index5 = content.addDataset(dataSet5);
			View view7 = new View(index5);
			view7.addRenderer("~IFgdENQqBnl1[tree]");
			view7.addRenderer("~WCgdfMQqBzc1[table]");
			content.addView(view7);
			
			
	        // ------------------------------------------------------------------------------------------------------
			// Add the Diagram renderer
			// ------------------------------------------------------------------------------------------------------
	
			// Populate the content of this report with some diagrams
			Dataset dataSet6 = new Dataset("~LshNx7Mw6zE0[No Data To Display]");
			// The dimension holds diagrams named only by identifier, each with an empty property
			// id; no cell items are added to this dataset.
			Dimension diagDim = new Dimension("");
			dataSet6.addDimension(diagDim);
	
			diagDim.addItem( new MegaObjectProperty("~uGEJcPMZ4fM0[Account Payable - Cause-and-Effect Diagram]", "") );
			diagDim.addItem( new MegaObjectProperty("~B9QnnNye9940[Add 1 Product to Cart - DM - Data Diagram]", "") );
			diagDim.addItem( new MegaObjectProperty("~vU3v8M(a9L50[New APPCO.com - Project Objective and Requirement Diagram]", "") );
			
			int index6 = content.addDataset(dataSet6);
			View view8 = new View(index6);
			view8.addRenderer("~EFgd7GQqBHi0[diagrams]");
			content.addView(view8);
			
			
	        // ------------------------------------------------------------------------------------------------------
			// Add the Illustrating Diagram renderer
			// ------------------------------------------------------------------------------------------------------
	
			// Populate the content of this report with some diagrams
			Dataset dataSet7 = new Dataset("");
			Dimension diagDim2 = new Dimension("");
			dataSet7.addDimension(diagDim2);
	
			diagDim2.addItem( new MegaObjectProperty("~4YRLwW5V49o0[Creation of an imaginary supplier]", "") );
			
			int index7 = content.addDataset(dataSet7);
			// This cell item is added after the dataset has been registered and its index taken;
			// its key "1" matches the single diagram item.
			dataSet7.addItem(new Value( (short) 200, (short) 0, (short) 0), "1" );
			
			View view9 = new View(index7);
			view9.addRenderer("~8EgdxGQqBbq0[illustratingdiagrams]");
			content.addView(view9);
			
		} catch (Exception e) {
			
			// On failure the message and the exception are logged and the session is closed. The
			// method then falls through and returns the partly filled content instead of throwing.
			ef.logMessage("Report generation failed:");
			ef.logError(e);
			ef.closeSession();
			
		}
		
		return content;
	}
	
	
	@Override
	public String Callback(MegaRoot mroot, String callbackData, MegaCollection input, MegaCollection output, Object oCallback) {
		// Ignores the root and both collections and returns a fixed string that echoes
		// callbackData.
		return "[TEST] Was called back successfully, was[" + callbackData + "]";
	}
}
