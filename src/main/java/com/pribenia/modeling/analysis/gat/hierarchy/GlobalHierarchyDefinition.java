/*
 * Holds the settings for one hierarchy output: five text fragments, a diagram plugin name, a write
 * mode, a list of HierarchyProperty entries and a list of ObjectHierarchyDefinition entries. Every
 * text field starts as an empty string, and the constructor creates both lists empty, so the add
 * methods work on a fresh instance. The list getters return the held list itself, so a caller who
 * changes it changes this object.
 */
package com.pribenia.modeling.analysis.gat.hierarchy;

import java.util.ArrayList;

public class GlobalHierarchyDefinition {

	private String introTxt = "";
	private String noObjectTxt = "";
	private String introDiagramTxt = "";
	private String introDiagramsTxt = "";
	private String noDiagramTxt = "";
	private String diagramPlugin = "";
	private ArrayList<HierarchyProperty> properties;
	private ArrayList<ObjectHierarchyDefinition> objectHierarchyDefinitions;

	// write mode
	private static final int cWriteIfSameLibAndAccessed = 2;
	/**
	 * Defaults to cWriteIfSameLibAndAccessed. setWriteMode checks nothing, so any int is stored as
	 * given.
	 */
	private int writeMode = cWriteIfSameLibAndAccessed;

	public GlobalHierarchyDefinition() {
		properties = new ArrayList<HierarchyProperty>();
		objectHierarchyDefinitions = new ArrayList<ObjectHierarchyDefinition>();
	}

	public void setIntroTxt(String introTxt) {
		this.introTxt = introTxt;
	}

	public String getIntroTxt() {
		return introTxt;
	}

	public void setNoObjectTxt(String noObjectTxt) {
		this.noObjectTxt = noObjectTxt;
	}

	public String getNoObjectTxt() {
		return noObjectTxt;
	}

	public void setIntroDiagramTxt(String introDiagramTxt) {
		this.introDiagramTxt = introDiagramTxt;
	}

	public String getIntroDiagramTxt() {
		return introDiagramTxt;
	}

	public void setIntroDiagramsTxt(String introDiagramsTxt) {
		this.introDiagramsTxt = introDiagramsTxt;
	}

	public String getIntroDiagramsTxt() {
		return introDiagramsTxt;
	}

	public void setNoDiagramTxt(String noDiagramTxt) {
		this.noDiagramTxt = noDiagramTxt;
	}

	public String getNoDiagramTxt() {
		return noDiagramTxt;
	}

	/**
	 * Replaces the held list reference rather than copying entries. Later addProperties calls then
	 * append to the caller's list, and passing null makes the next addProperties throw
	 * NullPointerException.
	 */
	public void setProperties(ArrayList<HierarchyProperty> properties) {
		this.properties = properties;
	}

	public ArrayList<HierarchyProperty> getProperties() {
		return this.properties;
	}

	/**
	 * Appends one property to whatever list is currently held, which may be a list supplied
	 * through setProperties.
	 */
	public void addProperties(HierarchyProperty property) {
		this.properties.add(property);
	}

	public void setObjectHierarchyDefinitions(ArrayList<ObjectHierarchyDefinition> objectHierarchyDefinitions) {
		this.objectHierarchyDefinitions = objectHierarchyDefinitions;
	}

	public ArrayList<ObjectHierarchyDefinition> getObjectHierarchyDefinitions() {
		return this.objectHierarchyDefinitions;
	}

	/**
	 * Appends to the current objectHierarchyDefinitions list. After setObjectHierarchyDefinitions,
	 * that is the caller's list.
	 */
	public void addHierarchyDefinition(ObjectHierarchyDefinition definition) {
		this.objectHierarchyDefinitions.add(definition);
	}

	public void setWriteMode(int writeMode) {
		this.writeMode = writeMode;
	}

	public int getWriteMode() {
		return this.writeMode;
	}

	public void setDiagramPlugin(String diagramPlugin) {
		this.diagramPlugin = diagramPlugin;
	}

	public String getDiagramPlugin() {
		return this.diagramPlugin;
	}

}
