/*
 * Groups the links and diagrams defined for one metaclass id. Both lists are created where the
 * fields are declared, so addLink and addDiagram work right after construction.
 */
package com.pribenia.modeling.analysis.gat.hierarchy;

import java.util.ArrayList;

public class ObjectHierarchyDefinition {

	private String metaclassId;
	private ArrayList<HierarchyLink> links = new ArrayList<HierarchyLink>();
	private ArrayList<HierarchyDiagram> diagrams = new ArrayList<HierarchyDiagram>();
	
	public ObjectHierarchyDefinition(String _metaclassId) {
		metaclassId = _metaclassId;
	}
	
	public void setMetaclassId(String _metaclassId) {
		metaclassId = _metaclassId;
	}
	
	public String getMetaclassId() {
		return metaclassId;
	}
	
	/**
	 * Replaces the list reference, so later addLink calls go into the caller's list. Passing null
	 * makes the next addLink throw.
	 */
	public void setLinks(ArrayList<HierarchyLink> _links) {
		links = _links;
	}
	
	public ArrayList<HierarchyLink> getLinks() {
		return links;
	}
	
	public void addLink(HierarchyLink link) {
		links.add(link);
	}
	
	/**
	 * Same as setLinks. The held list becomes the caller's own, and null makes addDiagram throw.
	 */
	public void setDiagrams(ArrayList<HierarchyDiagram> _diagrams) {
		diagrams = _diagrams;
	}
	
	public ArrayList<HierarchyDiagram> getDiagrams() {
		return diagrams;
	}
	
	public void addDiagram(HierarchyDiagram diagram) {
		diagrams.add(diagram);
	}
}
