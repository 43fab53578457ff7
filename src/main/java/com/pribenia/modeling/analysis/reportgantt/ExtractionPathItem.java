/*
 * An ExtractionPath that can also be placed in analysis report content as an Item. It stores
 * layout values set through the Item interface: coordinates, level, orderable flag and a content
 * string. It also holds a renderer that is created on demand. The Jackson annotations control how
 * these values appear in JSON.
 */
package com.pribenia.modeling.analysis.reportgantt;

import com.pribenia.extraction.ExtractionPath;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ItemRenderer;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class ExtractionPathItem extends ExtractionPath implements Item{

	private ItemRenderer oItemRenderer = null;
	private String coords;
	private String object;
	private int level;
	private boolean isOrderable;
	
	/**
	 * Creates the renderer on the first call and reuses it afterwards, so callers and the JSON
	 * property oItemRenderer never get null.
	 */
	@Override
	@JsonProperty("oItemRenderer")
	public ItemRenderer getItemRenderer(){
		if (null == oItemRenderer){
			this.oItemRenderer = new ItemRenderer();
		}
		return this.oItemRenderer;
	}
	
	/**
	 * Always returns an empty string, and Jackson leaves it out of JSON output.
	 */
	@JsonIgnore
	@Override
	public String getXML() {
		return "";
	}

	@Override
	public void setCoords(String coords) {
		this.coords = coords;
	}
	
	@Override
	public void setLevel(int level){
		this.level =  level;
	}

	@Override
	public int getLevel() {
		return this.level;
	}
	
	@Override
	@JsonProperty("isOrderable")
	public boolean isOrderable() {
		return this.isOrderable;
	}
	
	@Override
	public void setOrderable(boolean isOrderable) {
		this.isOrderable = isOrderable;
	}
	
	@Override
	public String getCoords(){
		return this.coords;
	}

	@Override
	public void setContent(String object) {
		this.object = object;
	}

	public String getContent() {
		return this.object;
	}

}
