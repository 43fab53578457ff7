/*
 * Turns a one-dimension dataset into diagram pictures inside a PDF. Each dimension item gives a
 * color, which goes into a map handed to the DiagramProcessor. The item's metaclass names a
 * relation, and the objects reached through it are gathered without duplicates. Each distinct
 * object's drawing is then saved as PNG files in the generation folder and placed as images in new
 * sections of the Pdf passed as obj. The "format" renderer parameter picks the layout: one full
 * page, page tiles, or an inline picture.
 */
package com.pribenia.modeling.analysis.renderers;

import aspose.pdf.Image;
import aspose.pdf.Pdf;
import aspose.pdf.Section;
import aspose.pdf.Text;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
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

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class illustratingdiagramsPDFRenderer implements ViewRenderer {
	
	
	/**
	 * Returns false and writes nothing unless caller is a View whose dataset has exactly one
	 * dimension; obj is cast to Pdf, so it must be one.
	 */
	@Override
	public boolean Generate(Object obj, ReportContent reportContent, Item caller, MegaCOMObject stockReport, Object runTimeData, MegaRoot root) {
		if (caller instanceof View) {
			int iddataset = ((View) caller).getDatasetId();
			Dataset dataset = reportContent.getDataset(iddataset);
			if (dataset.getDimensionCount() == 1) {
				// ---- récupérer objet du méta-modèle
				Dimension dimensionmm = dataset.getDimension(0);

				// matrice objets dimension -> type de diagramme
				// pour le un modèle une seule illustration sera faite

				Map<String, MegaObject> incidentMegaObject = new HashMap<String, MegaObject>();
				// Counts how many dimension items reach each related object, keyed by the same
				// megaField string as incidentMegaObject.
				Map<String, Integer> incidentQuantity = new HashMap<String, Integer>(); // nb
																						// de
																						// changement
																						// de
																						// couleur
																						// dans
																						// le
																						// modèle
				Map<String, short[]> colorConfiguration = new HashMap<String, short[]>();
				// The processor gets the map before the loop below fills it with colors.
				DiagramProcessor drawingprocessor = new DiagramProcessor(colorConfiguration);
				String type = "";
				// construction configuration couleur
				// ---------------------------------------
				for (int jj = 0; jj < dimensionmm.getItemCount(); jj++) {
					Item item = dimensionmm.getItem(jj);
					MegaObject mmobj = root.getObjectFromID(((MegaObjectProperty) item).getObject());
					// récupération de la couleur
					Value value = (Value) dataset.getItem("" + (jj + 1));
					if (value != null) {
						colorConfiguration.put(mmobj.getProp("~H20000000550[_HexaIdAbs]"), (short[]) value.getValue());
					}
					// récupération type de diagramme associé à l'objet du
					// méta-modèle
					MegaObject metamodelmegaobject = root.getObjectFromID(mmobj.getClassID());
					// The diagram type comes from the object's class, not from the object itself.
					MegaCollection colljtab = metamodelmegaobject.getCollection("~k100L1mwPHQC[DiagramTypeObject]", new Object[0]); 
					// Objects fils Classe-Collection d'objets "illustratingdiagrams"
					// nommage du diagramme illustratingdiagrams
					if (colljtab == null || colljtab.isEmpty()) {
						 // le rendu diagramme ne peut s'appliquer
					} else {
						// These collections are read from index 1, so get(1) is the first element.
						MegaObject mmobjillustratingdiagrams = colljtab.get(1);
						MegaCollection collmodelleg = mmobjillustratingdiagrams.getCollection("~E000L1WYQHQC[_ModelLeg]", new Object[0]); 
						// récupération objet relation du DG
						if (!collmodelleg.isEmpty()) {
							// The megaField of the first _ModelLeg element is used as the name of
							// the collection read on mmobj.
							MegaCollection collfacteur = mmobj.getCollection(collmodelleg.get(1).megaField(), new Object[0]); 

							for (int zz = 1; zz <= collfacteur.size(); zz++) {
								MegaObject objfacteur = collfacteur.get(zz);
								String idabsoluobjfactor = objfacteur.megaField();
								// incidence
								if (incidentMegaObject.containsKey(idabsoluobjfactor)) {
									// An object reached from two items gets a count of 2 but is
									// kept, and later drawn, once.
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
					// One drawing per distinct object; HashMap order decides section order, not
					// dimension order.
					MegaDrawing drawing = MegaServiceBuilder.getDrawingOf(object, drawingprocessor);
					// nom au hasard pour eviter des problèmes (par rapport aux
					// caractères)
					String filename = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
					filename = filename + ".png";
					// The file name is appended to the folder string with no separator added, so
					// the folder value must already end with one.
					File filenametosave = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(stockReport, root) + filename);
					// One section per object; in multipage all tiles of that object share this
					// section.
					Section section = ((Pdf) obj).getSections().add();
					
					// Récupérons le contenu des paramètres originaux
					String format = ((View) caller).getParameterForRenderer("format", "~8EgdxGQqBbq0[illustratingdiagrams]");
					// Any value other than "fullpage" or "multipage" falls to the inline layout in
					// the last branch.
					if (format.equals("fullpage")) {
						AnalysisRenderingToolbox.SaveAsPicture(drawing, filenametosave.getAbsolutePath());
						section.isNewPage(true);
						Image image = new Image(section);
						image.getImageInfo().setTitle(AnalysisRenderingToolbox.getMegaObjectText(object.megaField(), "~210000000900[Name]", null, root));
						
						// orientation paysage
						if (drawing.getOrientation() == 1) {
							// orientation section
							section.isLandscape(true);
							image.setImageHeight(400);
							image.getImageInfo().setFixWidth(700);
						}
						else {
							image.setImageHeight(700);
							image.getImageInfo().setFixWidth(400);
						}
						section.getParagraphs().add(image);
						
						image.getImageInfo().setFile(filenametosave.getAbsolutePath());
					}
					else if (format.equals("multipage")) {
						// Columns are the outer loop, so tiles go down one column before moving
						// right.
						for (int i = 1; i <= drawing.getNumberOfHorizontalPages(); i++) {
							for (int j = 1; j <= drawing.getNumberOfVerticalPages(); j++) {
								// Enregistrons, le contenu de la page en question.
								// Obtenons un nom de fichier de sauvegarde aléatoire.
								
								String newfilename = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
								newfilename = newfilename + ".png";
								
								// File to save the cropped page into.
								File newfilenametosave = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(stockReport, root) + newfilename);
								
								
								// With page width 800 and height 600, tile i=2, j=1 crops left
								// 800, top 0, right 1600, bottom 600.
								int left = (i - 1) * drawing.getPageWidth();
								int top = (j - 1) * drawing.getPageHeight();
								
								int right = i * drawing.getPageWidth();
								int bottom = j * drawing.getPageHeight();
								
								AnalysisRenderingToolbox.SaveAsPictureCropping(drawing, newfilenametosave.getAbsolutePath(), left, top, right, bottom);
								section.isNewPage(true);
								Image image = new Image(section);
								image.getImageInfo().setTitle(AnalysisRenderingToolbox.getMegaObjectText(object.megaField(), "~210000000900[Name]", null, root));
								
								// orientation paysage
								if (drawing.getOrientation() == 1) {
									// orientation section
									section.isLandscape(true);
									image.setImageHeight(400);
									image.getImageInfo().setFixWidth(700);
								}
								else {
									image.setImageHeight(700);
									image.getImageInfo().setFixWidth(400);
								}
								
								section.getParagraphs().add(image);
								image.getImageInfo().setFile(newfilenametosave.getAbsolutePath());
							}
						}
					}
					else {
						AnalysisRenderingToolbox.SaveAsPicture(drawing, filenametosave.getAbsolutePath());
						section.isNewPage(false);
						Image image = new Image(section);
						image.getImageInfo().setTitle(AnalysisRenderingToolbox.getMegaObjectText(object.megaField(), "~210000000900[Name]", null, root));
						
						// Height over width of the drawing bounds; for bounds 0..500 wide and
						// 0..900 high the ratio is 1.8.
						float ratio = ((float) (drawing.getBottom() - drawing.getTop()) / (float) (drawing.getRight() - drawing.getLeft()));
						
						// Tall drawings (ratio above 1.5) get a fixed height of 600 with alignment
						// 1; others get a fixed width of 400.
						if (ratio > 1.5) {
							image.getImageInfo().setFixHeight(600);
							image.getImageInfo().setAlignment(1);
						}
						else {
							image.getImageInfo().setFixWidth(400);
						}
						section.getParagraphs().add(image);
						// A non-breaking-space text paragraph follows each inline picture, since
						// these sections do not start a new page.
						section.getParagraphs().add(new Text("&nbsp;"));
						
						image.getImageInfo().setFile(filenametosave.getAbsolutePath());
					}
				}
				// Returns true even when no related object was found and no section was added.
				return true;
			}
			else return false;
		}
		return false;
	}
}
