/*
 * Holds one report dataset: its dimensions plus items placed at coordinate strings, written to
 * report XML by getXML and to JSON through Jackson annotations. Each item, or each item array from
 * addItems, is stored twice. itemEntries keeps insertion order and duplicates, while the items map
 * is keyed by coords and a later entry replaces an earlier one. Position lookups and getXML use
 * the list, and coords lookups and getItemCount use the map, so duplicated coords make the two
 * counts differ.
 */
package com.pribenia.modeling.analysis.content;

import com.pribenia.modeling.analysis.documentrenderers.AnalysisSingleton;
import com.pribenia.modeling.analysis.reportgantt.ExtractionPathItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonSubTypes.Type;
import org.codehaus.jackson.annotate.JsonTypeInfo;
import org.codehaus.jackson.annotate.JsonTypeInfo.As;
import org.codehaus.jackson.map.annotate.JsonSerialize;

public class Dataset {


	/**
	 * Set by the string constructor and written as the XML title; it is null when the dataset is
	 * built from a title item.
	 */
	private final String codeTemplateID;
	private String callbackID;
	private final ArrayList<Dimension> dimensions=new ArrayList<Dimension>();
	/**
	 * Type info wraps each map value as a type-name-and-value array, so Jackson can restore the
	 * concrete subtype listed; null values are left out.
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
	@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
	private final Map<String,Object> items=new ConcurrentHashMap<String,Object>();

	
	/**
	 * Entries in insertion order, each either an Item or an Item[]; each single add or get is
	 * synchronized on the list.
	 */
	@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = As.WRAPPER_ARRAY, property="itemEntries")
	@JsonSubTypes({
		@Type(value = View.class, name = "View"), 
		@Type(value = Value.class, name = "Value"), 
		@Type(value = Text.class, name = "Text"),
		@Type(value = MegaObjectProperty.class, name = "MegaObjectProperty"),
		@Type(value = Image.class, name = "Image"),
		@Type(value = BlankItem.class, name = "BlankItem"),
		@Type(value = ExtractionPathItem.class, name = "ExtractionPathItem"),
		})
	private final List<Object> itemEntries=Collections.synchronizedList(new ArrayList<Object>());
	
	/**
	 * The title item from the Item constructor; WRAPPER_OBJECT writes it as an object keyed by its
	 * type name.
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
	private final Item titleItem;

	
	/**
	 * Used by Jackson and by the XML handler; the dataset starts with an empty callback and no
	 * title item.
	 */
	@JsonCreator
	public Dataset(@JsonProperty("codeTemplateID") String codeTemplateID){
		this.codeTemplateID=codeTemplateID;
		callbackID="";
		titleItem=null;
	}
	
	public Dataset(Item iTitle)
	{
		this.codeTemplateID=null;
		callbackID="";
		
		this.titleItem=iTitle;
	}

	public void addDimension(Dimension orDimension){
		dimensions.add(orDimension);
	}

	
	@JsonIgnore
	public String getXML(int index) {
		StringBuffer buf=new StringBuffer("");
		buf.append("<dataset title=\"" + getCodeTemplateID() + "\" id=\"" + index + "\"");
		
		if(getCallbackID().length() > 0)
		{
			buf.append(" callback=\"" + getCallbackID() + "\"");
		}
		buf.append(">");
		for(int i=0;i<getDimensionCount();i++){
			buf.append(getDimension(i).getXML());
		}
		for(int i=0;i<itemEntries.size();i++){
			Item oItem=getItem(i);
			if(oItem != null)
			{
				buf.append("<item coords=\"" + oItem.getCoords() + "\">");
				buf.append(oItem.getXML());
				buf.append("</item>");
			}
		}
		buf.append("</dataset>");
		return buf.toString();
	}

	/**
	 * A repeated coords keeps both entries in the list, but the map then points at the new item;
	 * the warning is logged only when an analysis is available.
	 */
	public void addItem(Item item, String coords){
		item.setCoords(coords);
		itemEntries.add(item);
		if(items.containsKey(coords))
		{
			if(AnalysisSingleton.getAnalysis() != null)
			{
				String sErr = "Warning : the item with coordinates '" + coords + "' is duplicated;";
				AnalysisSingleton.getAnalysis().getRoot().currentEnvironment().site().getDebug().invokeFunction("LogWrite", new Object[] { sErr });
			}
		}
		// coords must not be null, since ConcurrentHashMap rejects null keys.
		items.put(coords,item);
	}
	
	/**
	 * The whole array is one entry under one coords, and every element gets those coords. The
	 * array must be non-empty, because getItem reads element 0.
	 */
	public void addItems( Item[] aItems, String coords){
		for(Item item : aItems)
		{
			item.setCoords(coords);				
		}
		itemEntries.add(aItems);
		if(items.containsKey(coords))
		{
			if(AnalysisSingleton.getAnalysis() != null)
			{
				String sErr = "Warning : the set of items with coordinates '" + coords + "' is duplicated;";
				AnalysisSingleton.getAnalysis().getRoot().currentEnvironment().site().getDebug().invokeFunction("LogWrite", new Object[] { sErr });
			}
		}
		items.put(coords,aItems);
	}
	
	public void setCallback(String callback)
	{
		this.callbackID = callback;
	}
	

	public Dimension getDimension(int i){
		return dimensions.get(i);
	}

	@JsonIgnore
	public int getDimensionCount(){
		return dimensions.size();
	}

	@JsonIgnore
	public int getItemCount(){
		// Counts distinct coords rather than list entries, so it can be smaller than the range
		// that getItem(int) accepts.
		return items.size();
	}

	/**
	 * Positions at or past the end return null; a negative position still reaches List.get and
	 * throws.
	 */
	public Item getItem(int pos){
		Object oItem = null;
		if (pos < itemEntries.size()){
			oItem = itemEntries.get(pos);
		}
		if(oItem == null){
			return null;
		}else{
			if(oItem instanceof Item){
				return (Item)oItem;
			}else{
				return ((Item[])oItem)[0];//in order to handle the multi-select set of items we allow to get only the first item of the set
			}
		}

	}

	@JsonIgnore
	public Object getItems(int pos)
	{
		Object oItem=null;
		if(pos < itemEntries.size()){
			oItem=itemEntries.get(pos);
		}
		if(oItem==null){
			return null;
		}else{
			return oItem;
		}
	}

	/**
	 * Returns the latest entry for coords: null when the coords are unknown, or the first element
	 * when the entry is a set.
	 */
	public Item getItem(String coords){
		Object oItem = items.get(coords);
		if(oItem == null){
			return null;
		}else{
			if(oItem instanceof Item){
				return (Item)oItem;
			}else{
				return ((Item[])oItem)[0];//in order to handle the multi-select set of items we allow to get only the first item of the set
			}
		}	
	}

	@JsonIgnore
	public Object getItems(String coords){
		return items.get(coords);
	}

	public String getCodeTemplateID() {
		return codeTemplateID;
	}

	public Item getTitleItem() {
		return titleItem;
	}

	public String getCallbackID()
	{
		return callbackID;
	}
}
