/*
 * Exports the rows of the current list view, fetched from the view component as JSON, either
 * through the Excel export wizard or as a PDF or XLS table report. OnCommand reads the header
 * columns and matches each column id to an attribute control to get its display name and format
 * flags. It then collects the row ids and which rows are selected, and picks a path. The wizard
 * path builds worksheet descriptions per metaclass with the private helpers, writes a template
 * file and fills a new workbook one sheet at a time; the report path fills a Dataset cell by cell.
 * A single progress control serves every loop: an abort destroys it and returns, and any exception
 * destroys it and is logged.
 */
package com.pribenia.modeling.analysis.listview;

import com.aspose.cells.Workbook;
import com.pribenia.excel.export.ExportTemplate;
import com.pribenia.excel.export.ExportUtilities;
import com.pribenia.excel.export.gui.ExportWizard;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaToolkit;
import com.pribenia.modeling.api.util.MegaProgressControl;
import com.pribenia.modeling.api.util.MegaPropertyPageStandard;
import com.pribenia.modeling.api.util.MegaTextStream;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import com.pribenia.toolkit.json.CommonJson;
import com.pribenia.toolkit.liblic.Licenses;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class StandardExports {

	/**
	 * Limit on non-implicit columns for PDF export; the column loop shows a message and stops
	 * collecting once its counter passes this value.
	 */
	private static int MAXCOLUMNS = 12;

	/**
	 * One exported column: its display name, the column id taken from the JSON header, date flags
	 * from the attribute control format, whether its cells carry a picture, whether the attribute
	 * comes from a link, and whether any attribute control matched it at all.
	 */
	private static class MegaColumn {
		public String name;
		public String idabs;
		public boolean isDate;
		public boolean isFullDate;
		public boolean hasPicture;
		/**
		 * Decides which worksheet gets the column: link columns go only on the association-end
		 * sheet, the others only on the metaclass sheet.
		 */
		public boolean fromLink;
		/**
		 * Set only when an attribute control matched the column id; columns left false are skipped
		 * by every writer below.
		 */
		public boolean isVisible;

		public MegaColumn(String name, String idabs, boolean isDate, boolean isFullDate, boolean hasPicture,
				boolean fromLink, boolean isVisible) {
			this.name = name;
			this.idabs = idabs;
			this.isDate = isDate;
			this.isFullDate = isFullDate;
			this.hasPicture = hasPicture;
			this.fromLink = fromLink;
			this.isVisible = isVisible;
		}
	}

	public void OnCommand(MegaPropertyPageStandard megaStandardCaller, Integer command, Integer trigger) {
		MegaRoot root = megaStandardCaller.getRoot();
		MegaObject standard = megaStandardCaller.currentControl();
		MegaToolkit toolkit = root.currentEnvironment().toolkit();
		// The component behind the current control supplies the pushed button, the JSON rows and
		// the view collection, which is later filtered by metaclass and searched by id.
		MegaCOMObject component = (MegaCOMObject) standard.callFunction("Component");
		MegaCollection megaViewCollection = (MegaCollection) component.invokeFunction("GetCollection");

		boolean exportPDF = false;
		// PDF export happens only when the pushed button is the Export PDF one; otherwise the
		// Excel user option below decides the path.
		if (toolkit.sameID(component.invokeFunction("PushedButton"), "~dC3AXD3wFLCF[Export PDF]")) {
			exportPDF = true;
		}

		// Only the value "1" turns on the wizard-based Excel export; any other value sends Excel
		// export through the table report path.
		boolean exportExcelInListView = root.currentEnvironment()
				.getUserOption("ExcelImportExport", "ExcelExportInListViews").equals("1");

		MegaCollection attributeControls = standard.getCollection("AttributeControl");

		// The returned JSON is read below as "hdr" (with "total" and "columns") and "content" (one
		// node per row, holding "id", an optional "isSelected", an "image" moniker and one field
		// per column id).
		String sJSON = (String) component.invokeFunction("Fetch", new Object[] { "{\"currentView\":true}" });

		// When the debug option is "1", the raw JSON is written to a .txt file and opened before
		// parsing. The file name is the control name plus a freshly generated id. This makes the
		// data visible even when parsing later fails.
		if (root.currentEnvironment().getUserOption("ExcelImportExport", "ListViewExport_Debug").equals("1")) {
			MegaTextStream tw = new MegaTextStream((MegaCOMObject) toolkit.createMegaObject("MegaTextStream"));
			String sFileName = standard.getRoot().currentEnvironment().site().getUserPath() + "/"
					+ standard.getProp("Name") + toolkit.getStringFromID(toolkit.generateID()) + ".txt";
			tw.basedObj.invokeFunction("open", new Object[] { sFileName, "Write,Create,Temporary", "UTF8" });
			tw.Write(sJSON);
			tw.Close();
			toolkit.invokeMethod("execCmd", new Object[] { sFileName, "?Open" });
		}

		// Date cells are parsed with these patterns; text that does not match throws
		// ParseException, which the outer catch logs, ending the whole export.
		final SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy/MM/dd");
		final SimpleDateFormat sdf_full_date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

		// Stays null until a positive row total is seen, which is why the catch block checks it
		// before destroying.
		MegaProgressControl progProgress = null;

		try {
			JsonNode objNode = (JsonNode) CommonJson.getJSONObjectMapper().readValue(sJSON, JsonNode.class);

			// A missing or zero total skips all work, without creating a progress window.
			if (objNode.path("hdr").path("total").getIntValue() > 0) {

				progProgress = new MegaProgressControl(root);
				progProgress.text("Export");
				// The gauge range is the row total, but only the report path moves the gauge per
				// row; the wizard path moves it once per metaclass.
				progProgress.setRange(1, objNode.path("hdr").path("total").getIntValue());
				progProgress.create();

				JsonNode jnColumns = objNode.path("hdr").path("columns");

				// Holds one header Text per matched non-implicit column and becomes the column
				// dimension of the report dataset.
				Dimension dim_columns = new Dimension("");
				List<MegaColumn> liExcelColumns = new LinkedList<MegaColumn>();

				Iterator<JsonNode> itcolumns = jnColumns.getElements();
				// Counts only non-implicit columns, so implicit ones never use up the PDF limit.
				// With the limit at 12, the counter reaches 13 after twelve kept columns, and the
				// break fires only if yet another column remains.
				int iColumn = 1;
				while (itcolumns.hasNext()) {

					if (progProgress.isAborted()) {
						progProgress.destroy();
						return;
					}

					// The message text comes from a resource template, with the limit inserted by
					// String.format. Breaking keeps the columns collected so far, and the export
					// goes on with them.
					if ((exportPDF) && (iColumn > MAXCOLUMNS)) {
						String strTitle = megaStandardCaller.getRoot().currentEnvironment().resources()
								.name("~xK0hoXiXGf58[Too much columns]", "GuiShortName");
						String strText = megaStandardCaller.getRoot().currentEnvironment().resources()
								.codeTemplate("~xK0hoXiXGf58[Too much columns]", "Gui");
						megaStandardCaller.getRoot().callMethod("~U7afnoxbAPw0[MessageBox]", new Object[]{
								String.format(strText, String.valueOf(MAXCOLUMNS)), strTitle, Integer.valueOf(48)});
						break;
					}

					JsonNode columnNode = itcolumns.next();

					boolean isDate = false;
					boolean isFullDate = false;
					boolean isFromLink = false;
					boolean isVisible = false;
					boolean isImplicit = false;
					String columnName = "";
					// Every attribute control is compared with the column id. The flags can only
					// turn on, the name comes from the last match, and each non-implicit match
					// adds its own header.
					Iterator<MegaObject> itAttributeControls = attributeControls.iterator();
					while (itAttributeControls.hasNext()) {
						if (progProgress.isAborted()) {
							progProgress.destroy();
							return;
						}

						MegaObject attributeControl = itAttributeControls.next();
						if (toolkit.sameID(attributeControl.getProp("SourceID"),
								columnNode.path("id").getTextValue())) {
							columnName = attributeControl.getProp("Name");
							Text textColumnName = new Text(columnName, false);
							// Format flags: date, full date (with time), implicit column
							int format = new Integer(attributeControl.getProp("Format")).intValue();
							if ((format & 0x400) == 1024) {
								isDate = true;
							}
							if ((format & 0x800) == 2048) {
								isFullDate = true;
							}
							if ((format & 0x1000000) == 16777216) {
								isImplicit = true;
							}
							// The attribute is looked up among the view type's properties by its
							// "~id[X]" reference; a FromLink value of "1" routes the column to the
							// association-end worksheet.
							MegaObject oAttr = megaViewCollection.getTypeObject()
									.getCollection("Properties", new Object[0])
									.get(new StringBuilder().append("~").append(attributeControl.getProp("SourceID"))
											.append("[X]").toString());
							if (oAttr.exists()) {
								isFromLink = oAttr.getProp("FromLink").equals("1");
							}
							if (!isImplicit) {
								dim_columns.addItem(textColumnName);
							}
							isVisible = true;
						}
					}
					// Implicit columns are left out entirely. A column with no matching control is
					// still added, with an empty name and isVisible false.
					if (!isImplicit) {
						liExcelColumns.add(new MegaColumn(columnName, columnNode.path("id").getTextValue(), isDate,
								isFullDate, columnNode.path("image").getBooleanValue(), isFromLink, isVisible));

						iColumn++;
					}
				}

				// The view type's target metaclass; whether it exists is one of the three
				// conditions for the wizard path.
				MegaObject ocViewTargetMetaClass = root.getCollection("MetaClass", new Object[0])
						.get(new StringBuilder().append("~")
								.append(megaViewCollection.getTypeObject().getProp("TargetClassID")).append("[X]")
								.toString());

				// The first pass over the rows records every row id in JSON order, plus the ids
				// and count of rows flagged as selected.
				int iselected = 0;

				JsonNode jnContent = objNode.path("content");

				List<String> liSelection = new LinkedList<String>();
				List<String> liAll = new LinkedList<String>();
				Iterator<JsonNode> itremain = jnContent.getElements();
				while (itremain.hasNext()) {

					if (progProgress.isAborted()) {
						progProgress.destroy();
						return;
					}

					JsonNode jnValues = itremain.next();
					JsonNode isSelected = jnValues.get("isSelected");
					liAll.add(jnValues.get("id").asText());
					if ((isSelected != null) && (isSelected.getBooleanValue())) {
						iselected++;
						liSelection.add(jnValues.get("id").asText());
					}
				}

				// Export every row unless more than one row is selected
				boolean bAllRows = true;
				if (iselected > 1) {
					bAllRows = false;
				}

				// The wizard path runs only for a non-PDF export with the Excel list-view option
				// on and an existing target metaclass; every other case falls through to the table
				// report.
				if ((!exportPDF) && (exportExcelInListView) && (ocViewTargetMetaClass.exists())) {
					int iProgressIndex = 1;
					// The gauge moves once for template generation, then once per metaclass in the
					// loop below.
					progProgress.setGauge(iProgressIndex);
					progProgress.status("Generating template");
					iProgressIndex++;
					// An empty selection that collects the metaclasses that will each get a
					// worksheet.
					MegaCollection megaMCSelection = root.getSelection("", new Object[0]);

					MegaCollection megaViewConcreteCollection = megaViewCollection.getTypeObject()
							.getCollection("Concretes", new Object[0]);
					// A concrete metaclass of the view type is kept only if filtering the view
					// collection by it yields rows, so metaclasses with no rows in the view get no
					// sheet.
					Iterator itViewConcrete = megaViewConcreteCollection.iterator();
					while (itViewConcrete.hasNext()) {
						if (progProgress.isAborted()) {
							progProgress.destroy();
							return;
						}

						MegaObject ocViewConcrete = (MegaObject) itViewConcrete.next();
						MegaObject ocViewConcreteMetaClass = root.getCollection("MetaClass", new Object[0])
								.get(new StringBuilder().append("~")
										.append(ocViewConcrete.getProp("TargetClassID")).append("[X]").toString());
						if (megaViewCollection.filter(ocViewConcreteMetaClass.megaUnnamedField()).size() > 0) {
							megaMCSelection.insert(ocViewConcreteMetaClass);
						}
					}

					// If no concrete metaclass had rows, the view's own target metaclass is used,
					// so at least one worksheet is built.
					if (megaMCSelection.size() == 0) {
						megaMCSelection.insert(ocViewTargetMetaClass);
					}

					MegaObject ocViewSourcetype = null;
					MegaObject ocViewTargetType = null;
					// Association-end worksheets are built only when the view has an existing
					// source that is not the repository; otherwise both types stay null and that
					// step is skipped.
					if ((megaViewCollection.getSource().exists()) && (!megaViewCollection.getSource().getTypeObject()
							.sameID("~V20000000(10[Repository]"))) {
						ocViewSourcetype = megaViewCollection.getSource().getTypeObject();
						ocViewTargetType = megaViewCollection.getTypeObject();
					}

					MegaCollection megaWSCollection = root.getCollection(
							"~RlMg32RZFTKS[Excel Export Wizard Worksheets Collaboration]", new Object[0]);
					// Order numbers run across both kinds of sheet: with two metaclasses and a
					// source, the orders are 1 and 2 for the first metaclass and its
					// association-end sheet, then 3 and 4 for the second.
					int iRecurseOrder = 1;
					Iterator itMetaClasses = megaMCSelection.iterator();
					while (itMetaClasses.hasNext()) {
						MegaObject o_metaclass = (MegaObject) itMetaClasses.next();

						if (progProgress.isAborted()) {
							progProgress.destroy();
							return;
						}

						progProgress.setGauge(iProgressIndex);
						MegaObject ocWS = megaWSCollection.create();
						ocWS.setProp("Order", String.valueOf(iRecurseOrder));
						// With no template, the sheet is built from the view columns. With exactly
						// one template, its matching worksheet is used. With several, the user
						// picks; a single pick is used, and anything else falls back to the view
						// columns. A template with no matching worksheet also falls back.
						MegaCollection megaTemplateCollection = getMetaclassAvailableTemplates(o_metaclass);
						if (megaTemplateCollection.size() == 0) {
							createMetaClassWorksheet(ocWS, o_metaclass, liExcelColumns);
						} else if (megaTemplateCollection.size() == 1) {
							MegaObject oWS = getWorksheetFromTemplate(megaTemplateCollection.get(1), o_metaclass);
							if (oWS != null)
								createMetaClassWorksheet(ocWS, oWS);
							else
								createMetaClassWorksheet(ocWS, o_metaclass, liExcelColumns);
						} else {
							String strTitle = o_metaclass.getRoot().currentEnvironment().resources()
									.name("~3yE3VzWZI99A[Choose a template for metaclass]", "GuiShortName");
							megaTemplateCollection = (MegaCollection) megaTemplateCollection.callFunction(
									"~HyzIZmK9(K10[SelectQuery]",
									new Object[] { strTitle + " " + o_metaclass.getProp("~210000000900[Name]"),
											Boolean.valueOf(true) });
							if (megaTemplateCollection.size() == 1) {
								MegaObject oWS = getWorksheetFromTemplate(megaTemplateCollection.get(1),
										o_metaclass);
								if (oWS != null)
									createMetaClassWorksheet(ocWS, oWS);
								else
									createMetaClassWorksheet(ocWS, o_metaclass, liExcelColumns);
							} else {
								createMetaClassWorksheet(ocWS, o_metaclass, liExcelColumns);
							}
						}
						iRecurseOrder++;
						if ((ocViewSourcetype != null) && (ocViewTargetType != null)) {
							MegaObject ocWSMAE = megaWSCollection.create();
							ocWSMAE.setProp("~410000000H00[Order]", String.valueOf(iRecurseOrder));
							createMetaAssociationEndWorksheet(ocWSMAE, ocViewSourcetype, ocViewTargetType,
									o_metaclass, liExcelColumns);
							iRecurseOrder++;
						}

						iProgressIndex++;
					}

					// The Aspose Cells license is set before any workbook is created or saved.
					Licenses.setAsposeCellsLicense(root);
					String strOutFilename = AnalysisRenderingToolbox
							.getGenerationFolderWrite(
									(MegaCOMObject) standard.getRoot().callFunction(
											"~nl84731DDzvN[GenerationContextMethodCreate]",
											new Object[] { "" }),
									root);
					// The extension comes from the Report/ExcelFormat user option. Both files
					// share one generated id, and the template file adds "_t" before the
					// extension.
					String strExportedExtension = root.currentEnvironment().getUserOption("Report", "ExcelFormat")
							.toLowerCase();
					String strOutputID = toolkit.getStringFromID(toolkit.generateID());
					String strOutFilenameForTemplate = strOutFilename + strOutputID + "_t" + "." + strExportedExtension;
					String strOutFilenameForWS = strOutFilename + strOutputID + "." + strExportedExtension;

					ExportTemplate etTemplate = new ExportTemplate(root);
					// Writes the worksheet descriptions into the template file that each
					// ExcelExportJava call below reads.
					etTemplate.exportParam(megaWSCollection, strOutFilenameForTemplate);

					Workbook aw = new Workbook();
					// An empty workbook is saved first, and the sheets are written into it only if
					// that save succeeded.
					boolean bSaved = ExportUtilities.saveWorkbook(root, strOutFilenameForWS, aw);

					if (bSaved) {
						// The first worksheet is written with Replace, and every later one with
						// Append, so the file is rebuilt from the first sheet on.
						String sOperation = "Replace";
						Iterator itWS = megaWSCollection.iterator();
						while (itWS.hasNext()) {
							MegaObject o_ws = (MegaObject) itWS.next();

							if (progProgress.isAborted()) {
								progProgress.destroy();
								return;
							}

							MegaCollection megaExportColumnsCollection = root.getSelection("", new Object[0]);
							// An empty association-end property marks a metaclass sheet. Its rows
							// are the view objects of that metaclass, looked up by id from either
							// all rows or the selected ones. JSON order is kept, and ids of other
							// metaclasses are dropped by the exists check.
							if (o_ws.getProp("~il3obpzbFf0E[Excel Export Worksheet MetaAssociationEnd]").equals(""))
							{
								MegaCollection megaMetaClassElements = megaViewCollection
										.filter(new StringBuilder()
												.append("~")
												.append(o_ws.getProp(
														"~)cOM2DJaFX3K[Excel Export Worksheet MetaClass]"))
												.append("[X]").toString());
								if (bAllRows) {
									Iterator itAll = liAll.iterator();
									while (itAll.hasNext()) {
										String strOneElement = (String) itAll.next();

										if (progProgress.isAborted()) {
											progProgress.destroy();
											return;
										}

										MegaObject oOneElement = megaMetaClassElements
												.get(new StringBuilder().append("~").append(strOneElement)
														.append("[X]").toString());
										if (oOneElement.exists()) {
											megaExportColumnsCollection.insert(oOneElement);
										}
									}
								} else {
									Iterator itSelection = liSelection.iterator();
									while (itSelection.hasNext()) {
										String strOneElement = (String) itSelection.next();

										if (progProgress.isAborted()) {
											progProgress.destroy();
											return;
										}

										MegaObject oOneElement = megaMetaClassElements
												.get(new StringBuilder().append("~").append(strOneElement)
														.append("[X]").toString());
										if (oOneElement.exists()) {
											megaExportColumnsCollection.insert(oOneElement);
										}
									}
								}
							} else {
								// An association-end sheet exports just the view's source object.
								megaExportColumnsCollection.insert(megaViewCollection.getSource());
							}
							root.callMethod("~N81HprunFnqN[ExcelExportJava]", new Object[] { strOutFilenameForTemplate,
									strOutFilenameForWS, sOperation,
									o_ws.getProp("~210000000900[Name]"), megaExportColumnsCollection,
									new ExportWizard() });
							if (sOperation.equalsIgnoreCase("Replace")) {
								sOperation = "Append";
							}
						}
					}
					if (!progProgress.isAborted()) {
						toolkit.invokeMethod("execCmd", new Object[] { strOutFilenameForWS, "?Open" });
					}
				} else {
					// Table report path: used for PDF, or for Excel when the wizard path's
					// conditions are not all met.
					ReportContent rpcContent = new ReportContent("");

					Dataset ds_look = new Dataset("");

					Dimension dim_rows = new Dimension("");
					ds_look.addDimension(dim_rows);
					ds_look.addDimension(dim_columns);

					Iterator<JsonNode> itrows = jnContent.getElements();
					// Counts only exported rows, so cells are keyed "row,column" from 1 with no
					// gaps. With rows A unselected, B and C selected, and more than one selected,
					// B fills row 1 and C fills row 2.
					int irow = 0;

					while (itrows.hasNext()) {

						if (progProgress.isAborted()) {
							progProgress.destroy();
							return;
						}

						// The gauge moves only for rows that pass the selection filter below.
						progProgress.setGauge(irow + 1);

						JsonNode jnValues = itrows.next();

						// When only selected rows are exported, a row without an isSelected field
						// counts as unselected.
						boolean bIsSelected = bAllRows;
						if (!bAllRows) {
							JsonNode isSelected = jnValues.get("isSelected");
							if (isSelected != null) {
								bIsSelected = isSelected.getBooleanValue();
							}
						}

						if (bIsSelected) {
							// Every visible column adds exactly one cell, including empty ones, so
							// a column's position never shifts from row to row.
							int icolumn = 1;
							for (Iterator itColumms = liExcelColumns.iterator(); itColumms.hasNext();) {
								MegaColumn columnCursor = (MegaColumn) itColumms.next();
								if (!columnCursor.isVisible)
									continue;

								if (progProgress.isAborted()) {
									progProgress.destroy();
									return;
								}

								if (jnValues.get(columnCursor.idabs) != null) {
									if (!columnCursor.isDate) {
										if (!columnCursor.hasPicture) {
											// The first cell of a row, when it is plain text, gets
											// the row's own icon from its "image" moniker.
											if (icolumn == 1) {
												String strImage = getImageFromMoniker(megaStandardCaller
														.getRoot(), jnValues.get("image").getTextValue());

												Text te = new Text(jnValues.get(columnCursor.idabs).getTextValue(),
														false);
												te.getItemRenderer().addParameter("icon", strImage);

												ds_look.addItem(te,
														String.format("%d,%d", Integer.valueOf(irow + 1),
																Integer.valueOf(icolumn++)));
											} else {
												ds_look.addItem(new Text(
														jnValues.get(columnCursor.idabs).getTextValue(), false),
														String.format("%d,%d", Integer.valueOf(irow + 1),
																Integer.valueOf(icolumn++)));
											}
										} else {
											// Picture columns hold an object with "value" text and
											// an "image" moniker instead of plain text.
											String strImage = getImageFromMoniker(
													megaStandardCaller.getRoot(),
													jnValues.get(columnCursor.idabs).path("image").getTextValue());

											Text te = new Text(
													jnValues.get(columnCursor.idabs).path("value").getTextValue(),
													false);
											te.getItemRenderer().addParameter("icon", strImage);

											ds_look.addItem(te, String.format("%d,%d", Integer.valueOf(irow + 1),
													Integer.valueOf(icolumn++)));
										}
									} else if (columnCursor.isFullDate) {
										Date dDate = sdf_full_date
												.parse(jnValues.get(columnCursor.idabs).getTextValue());
										ds_look.addItem(new Value(dDate), String.format("%d,%d",
												Integer.valueOf(irow + 1), Integer.valueOf(icolumn++)));
									} else {
										Date dDate = sdf_date.parse(jnValues.get(columnCursor.idabs).getTextValue());
										ds_look.addItem(new Value(dDate), String.format("%d,%d",
												Integer.valueOf(irow + 1), Integer.valueOf(icolumn++)));
									}
								} else {
									// A missing value becomes an empty cell, keeping the following
									// columns in place.
									ds_look.addItem(new Text("", false), String.format("%d,%d",
											Integer.valueOf(irow + 1), Integer.valueOf(icolumn++)));
								}
							}
							irow++;
						}
					}
					// The row dimension is sized to the exported row count, not to the header
					// total.
					dim_rows.setSize(irow);

					// The dataset is registered with the content and shown through one landscape
					// table view.
					View v = new View(rpcContent.addDataset(ds_look));
					v.addParameter("orientation", "landscape");

					v.addRenderer("~WCgdfMQqBzc1[table]");

					rpcContent.addView(v);

					if (!progProgress.isAborted()) {
						String strOutFilename = "";
						MegaCOMObject megaGenContext = (MegaCOMObject) standard.getRoot().callFunction(
								"~nl84731DDzvN[GenerationContextMethodCreate]",
								new Object[] { "" });
						// Both formats come from the same content; an empty returned file name
						// means nothing is opened.
						if (exportPDF)
							strOutFilename = rpcContent.saveAs("PDF", megaGenContext, standard.getRoot());
						else {
							strOutFilename = rpcContent.saveAs("XLS", megaGenContext, standard.getRoot());
						}

						if ((strOutFilename.length() > 0) && (!progProgress.isAborted())) {
							toolkit.invokeMethod("execCmd", new Object[] { strOutFilename, "?Open" });
						}
					}
				}

				progProgress.destroy();
			}
		} catch (Exception e) {
			// Destroying the progress window here keeps it from staying open after a failure; the
			// error is then written through a logging session.
			if (progProgress != null) {
				progProgress.destroy();
			}
			ErrorLogFormater editor = new ErrorLogFormater();
			editor.openSession(standard.getRoot());
			editor.logError(e);
			editor.closeSession();
		}
	}

	/**
	 * Returns "" for a null moniker or one that names no existing object. Otherwise it returns the
	 * internal name of the image's GIF picture, used as the "icon" renderer parameter.
	 */
	private String getImageFromMoniker(MegaRoot root, String strMoniker) {
		String strReturn = "";
		if ((strMoniker != null) && (root.getObjectFromID(strMoniker).exists())) {
			MegaCOMObject megaImage = (MegaCOMObject) root.invokeFunction("GetImage", new Object[] { strMoniker });
			return (String) ((MegaCOMObject) megaImage
					.invokeFunction("Picture", new Object[] { "~emXIahqDrW20[Gif]" })).invokePropertyGet("InternalName");
		}
		return strReturn;
	}

	/**
	 * Collects business documents into a selection. Each Excel template linked to the metaclass
	 * adds its document only when exactly one document is linked to that template.
	 */
	private MegaCollection getMetaclassAvailableTemplates(MegaObject megaMetaClass) {
		MegaCollection megaReturn = megaMetaClass.getRoot()
				.getSelection("~aMRn)bUIGjX3[System Business Document]", new Object[0]);
		MegaCollection megaTemplates = megaMetaClass.getCollection("~mGFeh7wYITDN[Excel Template]",
				new Object[0]);
		Iterator itTemplates = megaTemplates.iterator();
		while (itTemplates.hasNext()) {
			MegaObject oXlsTemplate = (MegaObject) itTemplates.next();
			if (oXlsTemplate.getCollection("~9HFet5wYIH6N[System Business Document]", new Object[0])
					.size() == 1) {
				megaReturn.insert(oXlsTemplate.getCollection("~9HFet5wYIH6N[System Business Document]", new Object[0])
						.get(1));
			}
		}
		return megaReturn;
	}

	/**
	 * Finds the first template worksheet that has no association end and no slave metaclass, and
	 * whose metaclass is the given one, then takes its short name. It loads the template's saved
	 * wizard parameters into a fresh worksheet collection and returns the loaded sheet whose Name
	 * matches, ignoring case. It returns null if no such sheet is found. Exceptions propagate to
	 * OnCommand's catch.
	 */
	private MegaObject getWorksheetFromTemplate(MegaObject template, MegaObject metaclass) throws Exception {
		String strWorksheetShortName = "";
		MegaCollection megaWorksheets = template
				.getCollection("~8HFet5wYID6N[Excel Template]", new Object[0]).get(1)
				.getCollection("~YIFe55wYI1)M[Excel Worksheet]", new Object[0]);
		Iterator itWorksheets = megaWorksheets.iterator();
		while (itWorksheets.hasNext()) {
			MegaObject oWSCursor = (MegaObject) itWorksheets.next();
			if ((oWSCursor.getCollection("~EHFe(CwYIzPN[MetaAssociationEnd]", new Object[0]).size() == 0)
					&& (oWSCursor.getCollection("~WJFemDwYIzVN[Slave MetaClass]", new Object[0]).size() == 0)) {
				MegaObject oWorksheetMetaClass = oWSCursor
						.getCollection("~JJFeOCwYIfKN[MetaClass]", new Object[0]).get(1);
				if ((oWorksheetMetaClass.exists()) && (oWorksheetMetaClass.sameID(metaclass.getID()))) {
					strWorksheetShortName = oWSCursor.getProp("~Z20000000D60[ShortName]");
					break;
				}
			}
		}

		if (!strWorksheetShortName.equals("")) {
			String strFileName = (String) template.callFunction("~FFopcJjTGnIC[StaticDocumentFilePathGet]");
			MegaCollection megaWSCollection = template.getRoot()
					.getCollection("~RlMg32RZFTKS[Excel Export Wizard Worksheets Collaboration]", new Object[0]);
			ExportTemplate etParam = new ExportTemplate(template.getRoot());
			etParam.loadParam(strFileName, megaWSCollection);

			Iterator itWssheets = megaWSCollection.iterator();
			while (itWssheets.hasNext()) {
				MegaObject megaWorksheet = (MegaObject) itWssheets.next();
				if (megaWorksheet.getProp("~210000000900[Name]").equalsIgnoreCase(strWorksheetShortName)) {
					return megaWorksheet;
				}
			}
		}
		return null;
	}

	/**
	 * Names the sheet after the metaclass, via getValidWorksheetName, and stores the metaclass id.
	 * It adds one column per visible, non-link column, with Order numbered from 1. For columns A
	 * visible, B from link, C not visible and D visible, it writes A as order 1 and D as order 2.
	 */
	private void createMetaClassWorksheet(MegaObject ocWS, MegaObject o_metaclass, List<MegaColumn> liExcelColumns) {
		ocWS.setProp("Name",
				ExportUtilities.getValidWorksheetName(o_metaclass.getProp("~210000000900[Name]")));
		ocWS.setProp("~)cOM2DJaFX3K[Excel Export Worksheet MetaClass]", o_metaclass.getID(),
				"ASCII");
		int icounter = 1;
		for (Iterator itColumms = liExcelColumns.iterator(); itColumms.hasNext();) {
			MegaColumn oCurrentcolumn = (MegaColumn) itColumms.next();
			if ((!oCurrentcolumn.fromLink) && (oCurrentcolumn.isVisible)) {
				MegaObject oWSColumn = ocWS
						.getCollection("~fkMgcNRZFfAT[Excel Export Wizard Columns Collaboration]", new Object[0])
						.create();

				oWSColumn.setProp("~210000000900[Name]", oCurrentcolumn.name);
				oWSColumn.setProp("~410000000H00[Order]", String.valueOf(icounter));
				oWSColumn.setProp("~60O)BPWkFvH4[Column automatic name]", "0");
				oWSColumn.setProp("~xaOMEHJaFTAK[Excel Export Column MetaAttribute/LegAttribute]",
						new StringBuilder().append("~").append(oCurrentcolumn.idabs).append("[X]").toString(),
						"ASCII");
				icounter++;
			}
		}
	}

	/**
	 * The sheet name joins the slave metaclass name and the view type name with "_". The source
	 * type is stored as the sheet's metaclass, the view type as its association end, and the given
	 * metaclass as the slave. Only visible link columns are added, numbered from 1.
	 */
	private void createMetaAssociationEndWorksheet(MegaObject ocWS, MegaObject ocViewSourcetype,
			MegaObject ocViewTargetType, MegaObject o_slavemetaclass, List<MegaColumn> liExcelColumns) {
		ocWS.setProp("~210000000900[Name]", ExportUtilities.getValidWorksheetName(new StringBuilder()
				.append(o_slavemetaclass.getProp("Name")).append("_").append(ocViewTargetType.getProp("Name"))
				.toString()));
		ocWS.setProp("~)cOM2DJaFX3K[Excel Export Worksheet MetaClass]", ocViewSourcetype.getID(),
				"ASCII");
		ocWS.setProp("~il3obpzbFf0E[Excel Export Worksheet MetaAssociationEnd]", ocViewTargetType.getID(),
				"ASCII");
		ocWS.setProp("~Ei3ospzbFj1E[Excel Export Worksheet Slave MetaClass]", o_slavemetaclass.getID(),
				"ASCII");
		int icounter = 1;
		for (MegaColumn oCurrentcolumn : liExcelColumns) {
			if ((oCurrentcolumn.fromLink) && (oCurrentcolumn.isVisible)) {
				MegaObject oWSColumn = ocWS
						.getCollection("~fkMgcNRZFfAT[Excel Export Wizard Columns Collaboration]", new Object[0])
						.create();

				oWSColumn.setProp("~210000000900[Name]", oCurrentcolumn.name);
				oWSColumn.setProp("~410000000H00[Order]", String.valueOf(icounter));
				oWSColumn.setProp("~60O)BPWkFvH4[Column automatic name]", "0");
				oWSColumn.setProp("~xaOMEHJaFTAK[Excel Export Column MetaAttribute/LegAttribute]",
						new StringBuilder().append("~").append(oCurrentcolumn.idabs).append("[X]").toString(),
						"ASCII");
				icounter++;
			}
		}
	}

	/**
	 * Copies a loaded template worksheet: its name, its metaclass wrapped as a "~id[X]" reference,
	 * and each of its columns. The columns are renumbered from 1 in the order the collection
	 * yields them, with the automatic name set off.
	 */
	private void createMetaClassWorksheet(MegaObject ocWS, MegaObject oCursorWSTemplate) {
		ocWS.setProp("Name", oCursorWSTemplate.getProp("~210000000900[Name]"));
		ocWS.setProp("~)cOM2DJaFX3K[Excel Export Worksheet MetaClass]",
				new StringBuilder()
						.append("~")
						.append(oCursorWSTemplate.getProp("~)cOM2DJaFX3K[Excel Export Worksheet MetaClass]"))
						.append("[X]").toString(),
				"ASCII");
		int icounter = 1;
		for (Iterator itColumns = oCursorWSTemplate
				.getCollection("~fkMgcNRZFfAT[Excel Export Wizard Columns Collaboration]", new Object[] { 1, "Order" })
				.iterator(); itColumns.hasNext();) {
			MegaObject oWSColCursor = (MegaObject) itColumns.next();
			MegaObject oWSColumn = ocWS.getCollection("~fkMgcNRZFfAT[Excel Export Wizard Columns Collaboration]",
					new Object[0]).create();

			oWSColumn.setProp("~210000000900[Name]", oWSColCursor.getProp("~210000000900[Name]"));
			oWSColumn.setProp("~410000000H00[Order]", String.valueOf(icounter));
			oWSColumn.setProp("~60O)BPWkFvH4[Column automatic name]", "0");
			oWSColumn.setProp("~xaOMEHJaFTAK[Excel Export Column MetaAttribute/LegAttribute]",
					new StringBuilder()
							.append("~")
							.append(oWSColCursor
									.getProp("~xaOMEHJaFTAK[Excel Export Column MetaAttribute/LegAttribute]"))
							.append("[X]").toString(),
					"ASCII");
			icounter++;
		}
	}
}
