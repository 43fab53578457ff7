/*
 * Holds an ordered list of Items plus an optional title item and renders them as a dimension XML
 * element, wrapping each item's own XML in an item element. Items are appended through addItem,
 * optionally setting their level first. Jackson creates instances through the codeTemplateID
 * constructor and uses the listed subtype names to pick each concrete Item class; that path leaves
 * the title null.
 */
package com.pribenia.modeling.analysis.content;

import com.pribenia.modeling.analysis.reportgantt.ExtractionPathItem;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonSubTypes.Type;
import org.codehaus.jackson.annotate.JsonTypeInfo;
import org.codehaus.jackson.annotate.JsonTypeInfo.As;

public class Dimension {

	private final String codeTemplateID;
	/**
	 * Each element is written as a two-element array of subtype name and value, and only the names
	 * listed here can be read back into a concrete class.
	 */
	@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = As.WRAPPER_ARRAY, property="items")
	@JsonSubTypes({
		@Type(value = View.class, name = "View"), 
		@Type(value = Value.class, name = "Value"), 
		@Type(value = Text.class, name = "Text"),
		@Type(value = MegaObjectProperty.class, name = "MegaObjectProperty"),
		@Type(value = Image.class, name = "Image"),
		@Type(value = BlankItem.class, name = "BlankItem"),
		@Type(value = ExtractionPathItem.class, name = "ExtractionPathItem"),
	})
	private final ArrayList<Item> items;
	/**
	 * Declared count, reported by getItemCount only while the list is empty and written as a size
	 * attribute when positive.
	 */
	private int size;
	
	/**
	 * Unlike items, the title is wrapped as an object keyed by its subtype name.
	 */
	@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = As.WRAPPER_OBJECT, property="iTitle")
	@JsonSubTypes({
		@Type(value = View.class, name = "View"), 
		@Type(value = Value.class, name = "Value"), 
		@Type(value = Text.class, name = "Text"),
		@Type(value = MegaObjectProperty.class, name = "MegaObjectProperty"),
		@Type(value = Image.class, name = "Image"),
		@Type(value = BlankItem.class, name = "BlankItem"),
		@Type(value = ExtractionPathItem.class, name = "ExtractionPathItem"),
		})
	private final Item iTitle;
	
	@JsonCreator
	public Dimension(@JsonProperty("codeTemplateID")String codeTemplateID){
		this.codeTemplateID=codeTemplateID;
		items=new ArrayList<Item>();
		size=0;
		iTitle=null;
	}

	public Dimension(Item iTitle)
	{
		this.codeTemplateID=null;
		items=new ArrayList<Item>();
		size=0;
		
		this.iTitle=iTitle;
	}
	
	public void addItem(Item oItem){
		items.add(oItem);
	}

	public void setSize(int size){
		this.size=size;
	}

	@JsonIgnore
	public String getXML() {
		String size="";
		// Zero or negative size emits no attribute; size 3 gives <dimension size="3" title=...>.
		if(this.size>0){
			size=" size=\""+this.size+"\"";
		}
		StringBuffer buf=new StringBuffer("<dimension"+size+" title=\""+codeTemplateID+"\">");
		for(Item i:items){
			String level="";
			// Level 0 or below omits the attribute; level 2 gives <item level="2">.
			if(i.getLevel()>0){
				level=" level=\""+i.getLevel()+"\"";
			}
			buf.append("<item"+level+">");
			buf.append(i.getXML());
			buf.append("</item>");
		}
		buf.append("</dimension>");
		return buf.toString();
	}

	public String getCodeTemplateID() {
		return codeTemplateID;
	}
	
	@JsonProperty("iTitle")
	public Item getTitleItem() {
		return iTitle;
	}

	public void addItem(Item oItem,int level) {
		// Changes the passed item's own level before storing it.
		oItem.setLevel(level);	
		items.add(oItem);
	}
	
	public Item getItem(int index)
	{
		// An index at or past the end returns null; a negative one reaches ArrayList.get, which
		// throws IndexOutOfBoundsException.
		if(index < items.size()){
			return items.get(index);
		}
		else{
			return null;
		}
	}

	@JsonIgnore
	public int getItemCount(){
		// Size 5 with no items gives 5, but any added item makes the real count win, so one item
		// gives 1.
		if(items.size() == 0){
			return size;	
		}
		else{
			return items.size();
		}	
	}

}
