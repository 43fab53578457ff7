package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A renderer that fills the TOC (Table of Contents).
 *
 */
public class tocHTMLRenderer implements ViewRenderer {

	/**
	 * Holds the current section number for each TOC level, where index 0 is level 2. It lives on
	 * the instance, so numbering continues across Generate calls on the same renderer.
	 */
	private List<Integer> liNumbering = new ArrayList<Integer>();

	/**
	 * This method must be implemented by renderers
	 * @param buffer The buffer of the previous renderer,so you get the output of the previous renderer.
	 * @param reportContent The ReportContent object which contains all the information about the analysis.
	 * @param item The Item, View, Chapter or Body object that needs to be rendered.
	 * @param chapterMegaCOMObject A MegaCOMObject on the Chapter that is currently generated.
	 * @param auxApi An auxiliary api if needed.
	 * @param root The MegaRoot.
	 */
	@Override
	public boolean Generate (Object buffer, ReportContent reportContent, Item item, MegaCOMObject chapterMegaCOMObject, Object auxApi, MegaRoot root) {
		int textCount = reportContent.getRenderItemCount();
		Item textItem;
		Text text;
		int level = 1, lastLevel = 1;
		String textContent;
		String fileName = "";
		// For a starting-page deliverable, links point into the HTML file in the user path;
		// otherwise the href is just "#uid" on the current page.
		if (AnalysisRenderingToolbox.getGenerationMode(chapterMegaCOMObject)==AnalysisReportToolbox.cStartingPageDeliverable) {
			fileName = root.currentEnvironment().userPath()+File.separator+"anls.mega.html.2.html";
		}
		for (int i=0; i<textCount; i++) {
			textItem = reportContent.getRenderItem(i);
			if (textItem instanceof Text) {
				// render text object
				text = (Text)textItem;
				level = text.getLevel();
				if (level > 1) { // the title is not included in the TOC (0)
					// Moving up closes one list per level left; for example, going from 4 to 2
					// closes two lists.
					if (level < lastLevel) {
						for (int j = 1; j<= lastLevel - level; j++) {
							((StringBuffer)buffer).append("</ul>");
						}
					}
					// lastLevel starts at 1, so the first level-2 entry opens exactly one list.
					if (level > lastLevel) {
						for (int j = 1; j<= level - lastLevel; j++) {
							((StringBuffer)buffer).append("<ul class=\"nae\">");
						}
					}
					textContent = getNumbering(level) + AnalysisRenderingToolbox.getText(text,root,false);
					((StringBuffer)buffer).append("<li class=\"nae\"><a href=\""+fileName+"#"+text.getUID(root)+"\">"+textContent+"</a></li>");
					lastLevel = level;
				}
			}
		}
		// Closes every list still open; ending at level 3 closes two.
		for (int j = 1; j < lastLevel; j++) {
			((StringBuffer)buffer).append("</ul>");
		}
		return true;
	}

	/**
	 * Returns the dotted number with a trailing space, for example "1.2. ". Returns empty text for
	 * level 1 or lower.
	 */
	private String getNumbering(int level) {
		if (level > 1) { // the title is not included in the TOC (0)
			int lCurrentLevel = level - 1;
			int size = liNumbering.size();
			if (lCurrentLevel == size) {
				// same level as before: increment the last number, e.g. 1.1.1 > 1.1.2
				liNumbering.set(lCurrentLevel-1,liNumbering.get(lCurrentLevel-1)+1);
			}
			else {
				// Starting from [2], level 4 appends two 1s to give "2.1.1. ".
				if (lCurrentLevel > size) {
					// deeper level: append a 1 for each new level, e.g. 1.1 > 1.1.1
					for (int i=1; i<=lCurrentLevel - size; i++) {
						liNumbering.add(1);
					}
				}
				else {
					// higher level: drop the deeper numbers and increment, e.g. 1.1.1 > 1.2
					for (int i=1; i<=size - lCurrentLevel; i++) {
						// Starting from [1, 2, 3], level 2 trims the list to [1] and then
						// increments it to give "2. ".
						liNumbering.remove(liNumbering.size()-1);
					}
					liNumbering.set(lCurrentLevel-1,liNumbering.get(lCurrentLevel-1)+1);
				}
			}
			StringBuffer list = new StringBuffer("");
			for (int i=0; i<liNumbering.size(); i++) {
				list.append(liNumbering.get(i) + ".");
			}
			return list.toString() + " ";
		}
		else {
			return "";
		}
	}
}
