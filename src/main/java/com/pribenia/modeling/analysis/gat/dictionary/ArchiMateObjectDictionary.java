package com.pribenia.modeling.analysis.gat.dictionary;

import com.pribenia.modeling.api.MegaCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * ArchiMate Object Dictionary
 *
 *
 */
public class ArchiMateObjectDictionary {

	private List<ArchiMateObject> ocObjects = new ArrayList<ArchiMateObject>();
	private MegaCollection ocDiagrams = null;
	private String sIntro;
	private String sTitle;
	private String sNoObj;
	private boolean bWriteTitle;

	/**
	 * Constructor 1
	 * 
	 * @param objects
	 *            The ArchiMate Objects
	 * @param intro
	 *            The intro for view which contains the dataset
	 * @param tableTitle
	 *            The title of the table
	 * @param noObjectText
	 *            The text if there is no object in the dataset
	 */
	public ArchiMateObjectDictionary(List<ArchiMateObject> objects, String intro, String tableTitle, String noObjectText) {
		this.ocObjects = objects;
		this.sIntro = intro;
		this.sTitle = tableTitle;
		this.sNoObj = noObjectText;
		this.bWriteTitle = false;
	}

	/**
	 * Constructor 2 (Report on Pictures)
	 * 
	 * @param objects
	 *            The ArchiMate Objects
	 * @param diagrams
	 *            The diagrams
	 */
	public ArchiMateObjectDictionary(List<ArchiMateObject> objects, MegaCollection diagrams) {
		this.ocObjects = objects;
		this.ocDiagrams = diagrams;
		this.sIntro = "";
		this.sTitle = "";
		this.sNoObj = "";
		this.bWriteTitle = false;
	}
	
	/**
	 * Get the ArchiMate Objects
	 * 
	 * @return The ArchiMate Objects
	 */
	public List<ArchiMateObject> getObjects() {
		return ocObjects;
	}

	/**
	 * Set the ArchiMate Objects
	 * 
	 * @param objects
	 *            The ArchiMate Objects
	 */
	public void setObjects(List<ArchiMateObject> objects) {
		this.ocObjects = objects;
	}
	/**
	 * Get the Diagrams
	 * 
	 * @return The Diagrams
	 */
	public MegaCollection getDiagrams() {
		return ocDiagrams;
	}

	/**
	 * Set the Diagrams
	 * 
	 * @param diagrams
	 *            The Diagrams
	 */
	public void setDiagrams(MegaCollection diagrams) {
		this.ocDiagrams = diagrams;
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
	public String getNoObjectText() {
		return sNoObj;
	}

	/**
	 * @param sNoObj the sNoObj to set
	 */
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

	
}
