/*
 * An Item with no content: getXML always yields an empty blankitem element and setContent discards
 * its argument, while level, coords and the orderable flag are plain stored fields.
 */
package com.pribenia.modeling.analysis.content;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class BlankItem implements Item {

	private int level;
	private String coords;
	private boolean isOrderable;
	private ItemRenderer oItemRenderer=null;

	@Override
	@JsonIgnore
	public String getXML() {
		StringBuffer buf=new StringBuffer("");
		buf.append("<blankitem >");
		buf.append("</blankitem>");
		return buf.toString();
	}

	@Override
	public void setCoords(String coords) {
		this.coords=coords;
	}
	
	@Override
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

	/**
	 * Named explicitly because Jackson's bean naming would otherwise expose isOrderable() as a
	 * property called orderable.
	 */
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
	}

	@Override
	@JsonProperty("oItemRenderer")
	public ItemRenderer getItemRenderer() 
	{
		// Created on first call and then reused, so parameters added through the returned renderer
		// stay on this item.
		if(oItemRenderer==null)
		{
			oItemRenderer=new ItemRenderer();
		}
		return oItemRenderer;
	}
}
