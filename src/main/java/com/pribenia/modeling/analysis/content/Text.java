/*
 * Holds one text item of report content, either plain text or a code template, and writes it as an
 * XML <text> element or as JSON through Jackson annotations. The constructors fix the link once.
 * Level, orderability and text can change later through the Item setters, and setContent turns the
 * item back into plain text. The renderer and the UID are each created on first request and then
 * reused.
 */
package com.pribenia.modeling.analysis.content;

import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaToolkit;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

public class Text implements Item {
	private int level;
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	private String text;
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	private final String link;
	private String coords;
	private boolean isOrderable;
	private boolean isCodeTemplate;
	private String sUID = "";
	
	
	/**
	 * Created on first call to getItemRenderer, so every later call returns the same instance.
	 */
	private ItemRenderer	oItemRenderer	= null;
	private boolean 		isHtml 			= false;

	@Override
	@JsonProperty("oItemRenderer")
	public ItemRenderer getItemRenderer() {
		// Lazy creation means a JSON-built or freshly constructed item gets its renderer only when
		// it is first asked for.
		if (oItemRenderer == null)
			oItemRenderer = new ItemRenderer();
		
		return oItemRenderer;
	}

	@JsonCreator
	public Text(	@JsonProperty("text") 			String text, 
					@JsonProperty("isCodeTemplate") boolean isCodeTemplate) {
		level = 0;
		isOrderable = false;
		// Items built from JSON never carry a link, so getXML writes no link attribute for them.
		this.link = "";
		this.text = text;
		this.isCodeTemplate = isCodeTemplate;
		// Code templates are flagged as HTML. Plain text keeps isHtml false unless isHtml(boolean)
		// sets it later.
		if (this.isCodeTemplate)
			isHtml = true;
	}

	@JsonProperty("isCodeTemplate")
	public boolean isCodeTemplate() {
		return isCodeTemplate;
	}
	
	public Text(String text, boolean isCodeTemplate, String link) {
		this.link = link;
		isOrderable = false;
		level = 0;
		this.text = text;
		this.isCodeTemplate = isCodeTemplate;
		if (this.isCodeTemplate)
			isHtml = true;
	}

	public Text(String text, boolean isCodeTemplate, int level) {
		this.level = level;
		isOrderable = false;
		link = "";
		this.text = text;
		this.isCodeTemplate = isCodeTemplate;
		if (this.isCodeTemplate)
			isHtml = true;
	}

	@Override
	@JsonIgnore
	public String getXML() {
		String strLevel = "";
		String strCT = "";
		String cData = ""; 
		String strLink = "";
		// A level of 0 or below leaves out the titlelevel attribute; level 2 gives `
		// titlelevel="2"`.
		if (level > 0)
			strLevel = " titlelevel=\"" + level + "\"";
		// A code template puts its escaped text in the CT attribute and leaves the element body
		// empty. Plain text goes into a CDATA body instead, where each "]]>" is split across two
		// CDATA sections so it cannot end the section early. String.valueOf writes a null text as
		// "null".
		if (isCodeTemplate) 
			strCT = " isCodeTemplate=\"true\" CT=\"" + StringEscapeUtils.escapeXml(text) + "\"";
		else
			cData = "<![CDATA[" + String.valueOf(text).replace("]]>", "]]]]><![CDATA[>") + "]]>"; 
		// An empty link leaves out the link attribute.
		if (link.length() > 0)
			strLink = " link=\"" + StringEscapeUtils.escapeXml(link) + "\"";
		return "<text" + strLevel + strCT + strLink  + ">" + cData + "</text>";
	}

	@Override
	public void setCoords(String coords) {
		this.coords = coords;
	}

	@Override
	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public int getLevel() {
		return level;
	}

	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}

	public String getLink() {
		return link;
	}

	@Override
	public String getCoords() {
		return coords;
	}

	@Override
	@JsonProperty("isOrderable")
	public boolean isOrderable() {
		return isOrderable;
	}

	@Override
	public void setOrderable(boolean isOrderable) {
		this.isOrderable = isOrderable;
	}

	@Override
	public void setContent(String content) {
		text = content;
		// Clears the code-template flag but leaves isHtml as it was.
		isCodeTemplate = false;
	}

	@JsonProperty("sUID")
	public String getUID(MegaRoot oMegaRoot) {
		// The UID is generated only while sUID is still empty. Later calls return the stored value
		// and ignore oMegaRoot. The toolkit and environment are released once the ID string has
		// been taken.
		if (sUID.length()<1){
			//generate a UID
			MegaCurrentEnvironment oCurrentEnvironement = oMegaRoot.currentEnvironment();
			MegaToolkit oToolkitDoc  = oCurrentEnvironement.toolkit();
			sUID = oToolkitDoc.getStringFromID(oToolkitDoc.generateID());
			oToolkitDoc.release(); 
			oCurrentEnvironement.release();
		}
		return sUID;
	}
	@JsonProperty("isHtml")
	public boolean isHtml() {
		return isHtml;
	}
	public void isHtml(boolean isHtml) {
		this.isHtml = isHtml;
	}
	

}
