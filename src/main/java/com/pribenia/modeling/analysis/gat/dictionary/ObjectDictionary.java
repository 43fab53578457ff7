/*
 * Holds a collection of objects together with the settings used to present them: the links to
 * follow, the property names to show, intro, title and no-object texts, a write-title flag, a
 * separate global diagram link and a plugin name. Links are appended directly or through
 * addIndirectLink, which wraps an existing DictionaryLink. Getters hand back the stored lists and
 * references themselves.
 */
package com.pribenia.modeling.analysis.gat.dictionary;

import com.pribenia.modeling.api.MegaCollection;

import java.util.ArrayList;
import java.util.List;

public class ObjectDictionary {

	private MegaCollection ocObjects;
	private List<DictionaryLink>  ocLinks;
	private List<String>  ocProperties;
	private String sIntro;
	private String sTitle;
	private String sNoObj;
	private boolean bWriteTitle;
	private DictionaryLink cGlobalDiagramLink;
	private String dictionaryDiagramPlugin;

	/**
	 * The given defLinks list is kept as is, so later addLink or addIndirectLink calls append to
	 * the caller's list; a null list makes those calls throw NullPointerException.
	 */
	public ObjectDictionary(MegaCollection defObjects, List<DictionaryLink>  defLinks, String defIntro, String defTitle, String defNoObj) {
		this.ocObjects = defObjects;
		this.ocLinks = defLinks;
		this.ocProperties = new ArrayList<String>();
		this.sIntro = defIntro;
		this.sTitle = defTitle;
		this.sNoObj = defNoObj;
		this.bWriteTitle = false;
		this.cGlobalDiagramLink = null;
		this.dictionaryDiagramPlugin = null;
	}	

	/**
	 * Starts with a new empty link list and empty texts, so links and properties can be added
	 * right away.
	 */
	public ObjectDictionary(MegaCollection defObjects) {
		this.ocObjects = defObjects;
		this.ocLinks = new ArrayList<DictionaryLink>();
		this.ocProperties = new ArrayList<String>();
		this.sIntro = "";
		this.sTitle = "";
		this.sNoObj = "";
		this.bWriteTitle = false;
		this.cGlobalDiagramLink = null;
		this.dictionaryDiagramPlugin = null;
	}	
	
	public void addLink(DictionaryLink cLink) {
		this.ocLinks.add(cLink);
	}
	
	/**
	 * Builds a link named sLink that points to cLink and is flagged indirect, appends it to
	 * ocLinks and returns it, so the caller can go on to set its properties or metaclass filter.
	 */
	public DictionaryLink addIndirectLink(String sLink, DictionaryLink cLink) {
		DictionaryLink cRtnLink = new DictionaryLink(sLink);
		cRtnLink.setcLink(cLink);
		cRtnLink.setIndirect(true);
		cRtnLink.setIntro("");
		cRtnLink.setTitle("");
		cRtnLink.setNoObj("");
		this.ocLinks.add(cRtnLink);
		return cRtnLink;
	}
	
	public void addProperty(String sProperty) {
		this.ocProperties.add(sProperty);
	}

		
	public MegaCollection getObjects() {
		return ocObjects;
	}
	public void setObjects(MegaCollection ocObjects) {
		this.ocObjects = ocObjects;
	}
	/**
	 * Returns the stored list, so edits through it change this dictionary.
	 */
	public List<DictionaryLink> getLinks() {
		return ocLinks;
	}
	public void setLinks(List<DictionaryLink> ocLinks) {
		this.ocLinks = ocLinks;
	}
	public List<String> getProperties() {
		return ocProperties;
	}
	public void setProperties(List<String> ocProperties) {
		this.ocProperties = ocProperties;
	}
	public String getIntro() {
		return sIntro;
	}
	public void setIntro(String sIntro) {
		this.sIntro = sIntro;
	}
	public String getTitle() {
		return sTitle;
	}
	public void setTitle(String sTitle) {
		this.sTitle = sTitle;
	}
	public String getNoObjectText() {
		return sNoObj;
	}
	public void setNoObjectText(String sNoObj) {
		this.sNoObj = sNoObj;
	}

	/**
	 * @return the bWriteTitle
	 */
	public boolean isWriteTitle() {
		return bWriteTitle;
	}

	/**
	 * @param bWriteTitle the bWriteTitle to set
	 */
	public void setWriteTitle(boolean bWriteTitle) {
		this.bWriteTitle = bWriteTitle;
	}

	/**
	 * @return the cGlobalDiagramLink
	 */
	public DictionaryLink getGlobalDiagramLink() {
		return cGlobalDiagramLink;
	}

	/**
	 * @param cGlobalDiagramLink the cGlobalDiagramLink to set
	 */
	public void setGlobalDiagramLink(DictionaryLink cGlobalDiagramLink) {
		// Kept apart from ocLinks, so it is not among the links returned by getLinks.
		this.cGlobalDiagramLink = cGlobalDiagramLink;
	}

	/**
	 * @return the Plugin
	 */
	public String getPlugin() {
		// Stays null until setPlugin is called.
		return dictionaryDiagramPlugin;
	}

	/**
	 * @param dictionaryDiagramPlugin the Plugin to set
	 */
	public void setPlugin(String dictionaryDiagramPlugin) {
		this.dictionaryDiagramPlugin = dictionaryDiagramPlugin;
	}

	
}
