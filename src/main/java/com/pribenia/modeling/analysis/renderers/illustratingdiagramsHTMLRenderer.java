package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.DiagramProcessor;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaServiceBuilder;

import java.util.HashMap;
import java.util.Map;

public class illustratingdiagramsHTMLRenderer implements ViewRenderer {
	
	
	/**
	 * Renders the illustrating diagrams of the view's dataset as HTML
	 * 
	 * @param obj
	 *            : StringBuffer receiving the HTML output
	 * @param reportContent
	 *            : All datas & information to be stored for post-generation
	 * @param caller
	 *            : Current item for running generation
	 * @param stockReport
	 *            : Report object being generated
	 * @param runTimeData
	 *            : Runtime data (unused)
	 * @param root
	 *            : Mega Root & Database Environment
	 * @return boolean : True : the view was rendered
	 *         False : the caller is not a view with a single-dimension dataset
	 */
	@Override
	public boolean Generate(Object obj, ReportContent reportContent, Item caller, MegaCOMObject stockReport, Object runTimeData, MegaRoot root) {
		if (caller instanceof View) {
			
			int iddataset = ((View) caller).getDatasetId();
			Dataset dataset = reportContent.getDataset(iddataset);
			// With any other dimension count nothing is written and false is returned.
			if (dataset.getDimensionCount() == 1) {
				// Header
				StringBuffer st = (StringBuffer) obj;
				AnalysisRenderingToolbox.getShowHideStart(root, st, reportContent, (View) caller, dataset, stockReport);
				
				// ---- récupérer les paramètres de rendu
				String	showByDefault = ((View) caller).getParameterForRenderer("showByDefault", "~8EgdxGQqBbq0[illustratingdiagrams]");
				boolean showDefaultVal = false;
				// Only a value longer than two characters is compared with "true", so null, empty
				// or short values leave the diagrams collapsed; "true" (four characters) expands
				// them.
				if (showByDefault!=null && showByDefault.length()>2) 
					showDefaultVal = showByDefault.equals("true");

				// ---- récupérer objet du méta-modèle
				Dimension dimensionmm = dataset.getDimension(0);

				// matrice objets dimension -> type de diagramme
				// pour le un modèle une seule illustration sera faite

				Map<String, MegaObject> incidentMegaObject = new HashMap<String, MegaObject>();
				Map<String, Integer> incidentQuantity = new HashMap<String, Integer>(); // nb
																						// de
																						// changement
																						// de
																						// couleur
																						// dans
																						// le
																						// modèle
				Map<String, short[]> colorConfiguration = new HashMap<String, short[]>();
				DiagramProcessor drawingprocessor = new DiagramProcessor(colorConfiguration);
				String type = "";
				short mode = AnalysisRenderingToolbox.getGenerationMode(stockReport);
				// construction configuration couleur
				// ---------------------------------------
				for (int jj = 0; jj < dimensionmm.getItemCount(); jj++) {
					Item item = dimensionmm.getItem(jj);
					MegaObject mmobj = root.getObjectFromID(((MegaObjectProperty) item).getObject());
					// récupération de la couleur
					Value value = (Value) dataset.getItem("" + (jj + 1));
					if (value != null) {
						// This map was handed to the drawing processor above and is filled only
						// afterwards, keyed by the object's absolute hex id.
						colorConfiguration.put(mmobj.getProp("~H20000000550[_HexaIdAbs]"), (short[]) value.getValue());
					}
					// récupération type de diagramme associé à l'objet du
					// méta-modèle
					MegaObject metamodelmegaobject = root.getObjectFromID(mmobj.getClassID());
					MegaCollection colljtab = metamodelmegaobject.getCollection("~k100L1mwPHQC[DiagramTypeObject]", new Object[0]); 
					// Objects fils Classe-Collection d'objets "illustratingdiagrams"
					// nommage du diagramme illustratingdiagrams
					if (colljtab == null || colljtab.isEmpty()) {
						 // le rendu diagramme ne peut s'appliquer
					} else {
						// Collections here are 1-based, and only the first diagram type of the
						// object's class is used.
						MegaObject mmobjillustratingdiagrams = colljtab.item(1);
						MegaCollection collmodelleg = mmobjillustratingdiagrams.getCollection("~E000L1WYQHQC[_ModelLeg]", new Object[0]); 
						// récupération objet relation du DG
						if (!collmodelleg.isEmpty()) {
							// Only the first model leg is read; its field names the collection of
							// related objects on the dimension object.
							MegaCollection collfacteur = mmobj.getCollection(collmodelleg.item(1).megaField(), new Object[0]); 

							for (int zz = 1; zz <= collfacteur.count(); zz++) {
								MegaObject objfacteur = collfacteur.item(zz);
								String idabsoluobjfactor = objfacteur.megaField();
								// incidence
								if (incidentMegaObject.containsKey(idabsoluobjfactor)) {
									incidentQuantity.put(idabsoluobjfactor, (int) incidentQuantity.get(idabsoluobjfactor) + 1);
								} else {
									// ajout de l'incidence
									incidentQuantity.put(idabsoluobjfactor, 1);
									incidentMegaObject.put(idabsoluobjfactor, objfacteur);
								}
							}
						}
					}
				}
				// illustration des facteurs détectés
				for (MegaObject object : incidentMegaObject.values()) {
					MegaDrawing drawing = MegaServiceBuilder.getDrawingOf(object, drawingprocessor);
					// nom au hasard pour eviter des problèmes (par rapport aux
					// caractères)
					String filename = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
					filename = filename + ".png";
					
					AnalysisRenderingToolbox.SaveAsPicture(drawing, AnalysisRenderingToolbox.getGenerationFolderWrite(stockReport,root) + filename);

					// RTF output gets a static image sized for A4, without an image map or
					// show/hide toggle.
					if(mode==AnalysisReportToolbox.cRtfDeliverable){
						// taille en pixels adaptée au format A4
						long[] size = AnalysisRenderingToolbox.GetPixelDiagramSizeForA4(drawing);
						long sizepixelwidth=size[0];
						long sizepixelheight=size[1];
						
						st.append("<p>" + AnalysisRenderingToolbox.getMegaObjectHTML(object.megaField(), "~210000000900[Name]", null, root, true, stockReport) + "</p><p align=\"center\"><img width=\"" + sizepixelwidth + "px\" height=\"" + sizepixelheight + "px\" src=\"" + AnalysisRenderingToolbox.getGenerationFolderRead(stockReport, root, filename) + "\"/></p>");
						continue;
					} else {
						
						String mapname = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
						String map = AnalysisRenderingToolbox.getDiagramMap(drawing, stockReport, mapname);

						// Element ids join the file name and the dataset id; the NAEShow/NAEHide
						// argument must match the RC_ id written below.
						st.append("<p><span id=\"SH_" + filename + "_" + iddataset + "\" style=\"cursor:pointer\" onClick=\"");
						if (showDefaultVal) {
							st.append("NAEHide('" + filename + "_" + iddataset + "')\"><img src=\"" + AnalysisRenderingToolbox.getResourceURL("analysis_closereport.gif", stockReport, root) + "\"/></span>&nbsp;" + AnalysisRenderingToolbox.getMegaObjectHTML(object.megaField(), "~210000000900[Name]", null, root, true,	stockReport));
							// The div tag stays open until the shared id is appended next.
							st.append("<div style=\"visibility:visible;display:block;\"");
						} else {
							st.append("NAEShow('" + filename + "_" + iddataset + "')\"><img src=\"" + AnalysisRenderingToolbox.getResourceURL("analysis_openreport.gif", stockReport, root) + "\"/></span>&nbsp;" + AnalysisRenderingToolbox.getMegaObjectHTML(object.megaField(), "~210000000900[Name]", null, root, true, stockReport));
							st.append("<div style=\"visibility:hidden;display:none;\"");
						}
						st.append(" id=\"RC_" + filename + "_" + iddataset + "\"><br/>");
						// The usemap reference must match the map name generated above.
						st.append(map + "<img usemap=\"#" + mapname + "\" src=\"" + AnalysisRenderingToolbox.getGenerationFolderRead(stockReport, root, filename) + "\"/></div></p>");
					}
				}
				// Footer
				AnalysisRenderingToolbox.getShowHideEnd((StringBuffer) obj, (View) caller);
				return true;
			}
			else
				return false;
		}
		return false;
	}
}
