/*
 * An image item of a report that holds a file reference and a title, and serializes to an <image>
 * XML element and to JSON. XML parsing creates it with an empty file and the title, and then
 * setContent replaces the file with the element text. Level, coords and the orderable flag are
 * stored for the Item contract, and the renderer is created on first request.
 */
package com.pribenia.modeling.analysis.content;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

public class Image implements Item {

	private int level;
	@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
	private String coords;
	@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
	private String file=null;
	@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
	private String title=null;
	private boolean isOrderable;
	private boolean isAbsoluteURL=false;
	private ItemRenderer oItemRenderer=null;
	@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
	private String field=null;
	

	/**
	 * Jackson constructor; the image starts as not orderable.
	 */
	public Image(@JsonProperty("file") String file,@JsonProperty("title") String title){
		this.file=file;
		this.title=title;
		this.isOrderable=false;

	}
	
	@JsonIgnore
	public Image( String field)
	{
		setField(field);
		this.isOrderable=false;
	}
		
	@JsonIgnore
	public void setIsAbsoluteURL(){
		this.isAbsoluteURL=true;
	}
	
	public boolean getIsAbsoluteURL(){
		return this.isAbsoluteURL;
	}

	@Override
	@JsonIgnore
	public String getXML() {
		StringBuffer buf=new StringBuffer("");
		buf.append("<image title=\""+StringEscapeUtils.escapeXml(title)+"\">");
		buf.append(StringEscapeUtils.escapeXml(file));		
		buf.append("</image>");
		
		return buf.toString();
		
	}

	@Override
	@JsonProperty("coords")
	public void setCoords(String coords) {
		this.coords=coords;
	}
	
	@Override
	@JsonProperty("level")
	public void setLevel(int level) {
		this.level=level;
	}
	
	@Override
	public int getLevel(){
		return level;
	}
	
	@Override
	public String getCoords() {
		return coords;
	}

	public String getFile() {
		return file;
	}

	public String getTitle() {
		return title;
	}

	@Override
	@JsonProperty("isOrderable")
	public boolean isOrderable() {
		return isOrderable;
	}
	
	@Override
	public void setOrderable(boolean isOrderable) {
		this.isOrderable=isOrderable;
	}

	@Override
	public void setContent(String content) {
		this.file=content;
	}
	
	@Override
	@JsonProperty("oItemRenderer")
	public ItemRenderer getItemRenderer() 
	{
		// Created lazily, so every later caller, Jackson included, gets the same instance.
		if(oItemRenderer==null)
		{
			oItemRenderer=new ItemRenderer();
		}
		return oItemRenderer;
	}
	
	public String getField()
	{
		return this.field;
	}
	
	@JsonProperty("field")
	public void  setField(String field)
	{
	   this.field=field;	
	}
}
