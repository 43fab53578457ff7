package com.pribenia.modeling.analysis.gat.dictionary;

import java.util.ArrayList;
import java.util.List;

public class DictionaryLink {
	
	private String sLink;
	private DictionaryLink cLink;
	private boolean bIndirect;
	private String sMetaclassFilter;
	private List<String> ocProperties;
	private String sIntro;
	public String sTitle;
	private String sNoObj;

	public DictionaryLink(String sLink) {
		this.sLink = sLink;
		this.cLink = null;
		this.bIndirect = false;
		this.sMetaclassFilter = "";
		this.ocProperties = new ArrayList<String>();
		this.sIntro = "";
		this.sTitle = "";
		this.sNoObj = "";
	}
	
	public void addProperty(String sProperty) {
		this.ocProperties.add(sProperty);
	}
	
	/**
	 * @return the sLink
	 */
	public String getsLink() {
		return sLink;
	}
	/**
	 * @param sLink the sLink to set
	 */
	public void setsLink(String sLink) {
		this.sLink = sLink;
	}
	/**
	 * @return the cLink
	 */
	public DictionaryLink getcLink() {
		return cLink;
	}
	/**
	 * @param cLink the cLink to set
	 */
	public void setcLink(DictionaryLink cLink) {
		this.cLink = cLink;
	}
	/**
	 * @return the bIndirect
	 */
	public boolean isIndirect() {
		return bIndirect;
	}
	/**
	 * @param bIndirect the bIndirect to set
	 */
	public void setIndirect(boolean bIndirect) {
		this.bIndirect = bIndirect;
	}
	/**
	 * @return the sMetaclassFilter
	 */
	public String getMetaclassFilter() {
		return sMetaclassFilter;
	}
	/**
	 * @param sMetaclassFilter the sMetaclassFilter to set
	 */
	public void setMetaclassFilter(String sMetaclassFilter) {
		this.sMetaclassFilter = sMetaclassFilter;
	}
	/**
	 * @return the ocProperties
	 */
	public List<String> getProperties() {
		return ocProperties;
	}
	/**
	 * @param ocProperties the ocProperties to set
	 */
	public void setProperties(List<String> ocProperties) {
		this.ocProperties = ocProperties;
	}
	/**
	 * @return the sIntro
	 */
	public String getIntro() {
		return sIntro;
	}
	/**
	 * @param sIntro the sIntro to set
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
	 * @param sTitle the sTitle to set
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
	 * @param sNoObj the sNoObj to set
	 */
	public void setNoObj(String sNoObj) {
		this.sNoObj = sNoObj;
	}
	
}
