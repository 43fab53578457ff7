/*
 * Builds one report content from two dictionaries over the same applications. The first is a
 * generic object dictionary with property columns, a direct users link, performers reached through
 * processes, a per-object diagram list and a global diagram list. The second is an ArchiMate
 * dictionary that is generated against one notation object. The generic one is generated first, so
 * its datasets come first in the content.
 */
package com.pribenia.modeling.analysis.gat.dictionary;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.gat.hierarchy.NoDraftDiagramPlugin;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A report macro as a report author writes it on the dictionary API: a generic dictionary of the applications
 * (a property, a property read through a link, users, org-units reached through the processes, diagrams), then an
 * ArchiMate dictionary of the same applications in the notation (DgmType)001.
 */
public class DictionaryReport implements AnalysisReportWithContext {
	static final String APPLICATION = "~MrUiM9B5iyM0[Application]";
	static final String SHORT_NAME = "~Z20000000D60[Short Name]";
	static final String USERS = "~(AppUser)001[Users]";
	static final String PROCESSES = "~(AppProc)001[Processes]";
	static final String PERFORMERS = "~(ProcOrg)001[Performers]";
	static final String DIAGRAMS = "~(AppDiag)001[Diagrams]";

	@Override
	public ReportContent getReportContent(MegaRoot pRoot, Map<String, List<AnalysisParameter>> pParameters, Analysis pAnalysis, Object pContext) {
		ReportContent lContent = new ReportContent("");

		// The applications are queried with SHORT_NAME as the second argument; the ArchiMate part
		// below queries them again the same way.
		ObjectDictionary lDictionary = new ObjectDictionary(pRoot.getCollection(APPLICATION, SHORT_NAME));
		lDictionary.setTitle("~(DicTitle)01[X]");
		lDictionary.setWriteTitle(true);
		lDictionary.setIntro("~(DicIntro)01[X]");
		lDictionary.setNoObjectText("~(DicNone)001[X]");
		lDictionary.addProperty("~(AttCrit)001[Criticality]");
		// USERS is both a property column here and a linked section through lUsers below.
		lDictionary.addProperty(USERS);
		DictionaryLink lUsers = new DictionaryLink(USERS);
		lUsers.setTitle("~(UsrTitle)01[X]");
		lUsers.setIntro("~(UsrIntro)01[X]");
		lUsers.setNoObj("~(UsrNone)001[X]");
		lDictionary.addLink(lUsers);
		DictionaryLink lPerformers = new DictionaryLink(PERFORMERS);
		lPerformers.setTitle("~(OrgTitle)01[X]");
		lPerformers.setIntro("~(OrgIntro)01[X]");
		lPerformers.setMetaclassFilter("~MqUirAB5iqC1[Org-Unit]");
		// Performers are reached from each application through its processes, and only org-units
		// are kept.
		lDictionary.addIndirectLink(PROCESSES, lPerformers);
		// The per-object diagram list; the separate link set as global diagram link gives the list
		// of all diagrams with its own intro.
		lDictionary.addLink(new DictionaryLink(DIAGRAMS));
		DictionaryLink lAllDiagrams = new DictionaryLink(DIAGRAMS);
		lAllDiagrams.setIntro("~(DgmIntro)01[X]");
		lDictionary.setGlobalDiagramLink(lAllDiagrams);
		// The plugin is passed by class name; the dictionary test expects it to leave the draft
		// diagram out of the global list.
		lDictionary.setPlugin(NoDraftDiagramPlugin.class.getName());
		// Writes into lContent, so everything configured above must be set before this call.
		new DictionaryDataSet(pRoot, lDictionary, lContent, pAnalysis).generateDataset();

		List<ArchiMateObject> lElements = new ArrayList<>();
		for (MegaObject lApplication : pRoot.getCollection(APPLICATION, SHORT_NAME)) {
			ArchiMateObject lElement = new ArchiMateObject(lApplication);
			lElement.addLink(USERS);
			lElement.addLink(DIAGRAMS);
			// The path is followed in order: first processes, then their performers.
			lElement.addIndirectLink(new String[] { PROCESSES, PERFORMERS });
			lElements.add(lElement);
		}
		// The two empty strings and the notation object passed to generateDataset complete the
		// ArchiMate dictionary.
		new ArchiMateDictionaryDataSet(pRoot, new ArchiMateObjectDictionary(lElements, "~(AmtIntro)01[X]", "", ""), lContent)
				.generateDataset(pRoot.getObjectFromID("~(DgmType)001[Application notation]"));
		return lContent;
	}
}
