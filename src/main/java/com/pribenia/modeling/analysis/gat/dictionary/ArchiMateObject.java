package com.pribenia.modeling.analysis.gat.dictionary;

import com.pribenia.modeling.api.MegaObject;

import java.util.ArrayList;
import java.util.List;

/**
 * ArchiMate Object
 *
 * 
 */
public class ArchiMateObject {

	private MegaObject archiMateObject;
	private List<String> links = new ArrayList<String>();
	private List<String[]> indirectLinks = new ArrayList<String[]>();
	private String sIntro;
	public String sTitle;
	private String sNoObj;

	public ArchiMateObject(MegaObject archiMateObject) {
		this.archiMateObject = archiMateObject;
		this.sIntro = "";
		this.sTitle = "";
		this.sNoObj = "";
	}

	/**
	 * Get the AchiMate object
	 * 
	 * @return The AchiMate object
	 */
	public MegaObject getObject() {
		return archiMateObject;
	}

	/**
	 * Set the AchiMate object
	 * 
	 * @param object
	 *            The AchiMate object
	 */
	public void setObject(MegaObject object) {
		this.archiMateObject = object;
	}

	/**
	 * Add an direct link
	 * 
	 * @param linkCode
	 *            The code of the direct link
	 */
	public void addLink(String linkCode) {
		links.add(linkCode);
	}

	/**
	 * Get direct links
	 * 
	 * @return The direct links
	 */
	public List<String> getLinks() {
		return links;
	}

	/**
	 * Add an indirect link
	 * 
	 * @param linkCodes
	 *            The code of the indirect link
	 */
	public void addIndirectLink(String[] linkCodes) {
		indirectLinks.add(linkCodes);
	}

	/**
	 * Get indirect links
	 * 
	 * @return The indirect link table
	 */
	public List<String[]> getIndirectLinks() {
		return indirectLinks;
	}

	/**
	 * @return the sIntro
	 */
	public String getIntro() {
		return sIntro;
	}

	/**
	 * @param sIntro
	 *            the sIntro to set
	 */
	public void setIntro(String sIntro) {
		this.sIntro = sIntro;
	}

	/**
	 * @return the sTitle
	 */
	public String getTitle() {
		return sTitle;
	}

	/**
	 * @param sTitle
	 *            the sTitle to set
	 */
	public void setTitle(String sTitle) {
		this.sTitle = sTitle;
	}

	/**
	 * @return the sNoObj
	 */
	public String getNoObj() {
		return sNoObj;
	}

	/**
	 * @param sNoObj
	 *            the sNoObj to set
	 */
	public void setNoObj(String sNoObj) {
		this.sNoObj = sNoObj;
	}
}
