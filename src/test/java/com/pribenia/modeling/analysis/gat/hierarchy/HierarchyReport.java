/*
 * Describes an org-unit hierarchy and generates it from a single root, the company. A global
 * definition holds the texts, the diagram plugin and two property columns; a per-org-unit
 * definition holds three links and one diagram link. Both are built before the content is
 * generated.
 */
package com.pribenia.modeling.analysis.gat.hierarchy;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaRoot;

import java.util.List;
import java.util.Map;

/**
 * A report macro as a report author writes it on the hierarchy API: the org-unit tree under the company (sub-units, owned
 * applications only, the holders of the units' positions), with a level and the sites as columns, and the org-units'
 * organization diagrams.
 */
public class HierarchyReport implements AnalysisReportWithContext {
	static final String ORG_UNIT = "~MqUirAB5iqC1[Org-Unit]";

	@Override
	public ReportContent getReportContent(MegaRoot pRoot, Map<String, List<AnalysisParameter>> pParameters, Analysis pAnalysis, Object pContext) {
		GlobalHierarchyDefinition lDefinition = new GlobalHierarchyDefinition();
		lDefinition.setIntroTxt("~(HieIntro)01[X]");
		lDefinition.setNoObjectTxt("~(HieNone)001[X]");
		lDefinition.setIntroDiagramTxt("~(HieDgm1)001[X]");
		lDefinition.setIntroDiagramsTxt("~(HieDgmN)001[X]");
		lDefinition.setNoDiagramTxt("~(HieDgm0)001[X]");
		lDefinition.setDiagramPlugin(NoDraftDiagramPlugin.class.getName());
		// Level is a plain column; Sites, below, is a collection column filtered on the org-unit
		// metaclass.
		lDefinition.addProperties(new HierarchyProperty("~(AttLevel)01[Level]"));
		HierarchyProperty lSites = new HierarchyProperty("~(OrgSite)001[Sites]");
		lSites.setTitle("~(HieSites)01[X]");
		lSites.setIsCollection(true);
		lSites.setMetaclassFilterField(ORG_UNIT);
		lDefinition.addProperties(lSites);

		ObjectHierarchyDefinition lOrgUnits = new ObjectHierarchyDefinition(ORG_UNIT);
		lOrgUnits.addLink(new HierarchyLink("~(OrgSub)0001[Sub-units]"));
		HierarchyLink lOwned = new HierarchyLink("~(OrgOwns)001[Owned]");
		// Only applications are followed through the owned link.
		lOwned.setMetaclassFilterId("~MrUiM9B5iyM0[Application]");
		lOrgUnits.addLink(lOwned);
		// A nested link: the positions first, then the holders of each position.
		HierarchyLink lHolders = new HierarchyLink("~(OrgPos)0001[Positions]", new HierarchyLink("~(PosHold)001[Holders]"));
		lHolders.setTitleTxt("~(HieHeld)001[X]");
		lHolders.setIntroTxt("~(HieSame)001[X]");
		lOrgUnits.addLink(lHolders);
		// The org-units' diagrams, with "Organization" passed as second argument.
		lOrgUnits.addDiagram(new HierarchyDiagram("~(OrgDiag)001[Diagrams]", "Organization"));
		lDefinition.addHierarchyDefinition(lOrgUnits);

		// An empty selection gets the company inserted, which makes it the only top object of the
		// tree.
		MegaCollection lTop = pRoot.getSelection("");
		lTop.insert(pRoot.getObjectFromID("~(OrgComp)001[Company]"));
		// The two null arguments are passed unchanged, and the generated content is returned as it
		// is.
		return new HierarchyReportContent(pRoot, lDefinition, null, pAnalysis).generateReportContent(lTop, null);
	}
}
