package com.pribenia.modeling.analysis.content;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Report item referencing a MEGA object and one of its properties.
 */
public class MegaObjectProperty implements Item
{
	/**
	 * Report item pointing at an object and one of its properties; only the (String, String,
	 * String) constructor makes it editable, and nothing else sets isEditable later.
	 */
	private int level;
	private String coords;
	private String object;
	private String property;
	private String name;
	private boolean hasIcon = false;
	/**
	 * Menu is on unless the five-argument constructor turns it off or hasMenu(false) is called.
	 */
	private boolean hasMenu = true;
	private boolean isOrderable;
	private boolean isEditable = false;
	private boolean isInPlaceEditable = false;
	/**
	 * Never null: the editable constructor ignores a null page id, so the field stays "".
	 */
	private String sPropPageId = "";
	private ItemRenderer oItemRenderer = null;

	/**
	 * @return the level of this item
	 */
	@Override
	public int getLevel()
	{
		return this.level;
	}
	
	/**
	 * @return the coordinates of this item in its parent table.
	 */
	@Override
	public String getCoords()
	{
		return coords;
	}
	
	/**
	 * @return the mega object for this object
	 */
	public String getObject()
	{
		return this.object;
	}

	/**
	 * @return the property for this object
	 */
	public String getProperty()
	{
		return this.property;
	}

	/**
	 * @return the name for this cell
	 */
	public String getName()
	{
		return this.name;
	}

	@JsonProperty("hasIcon")
	public boolean isHasIcon()
	{
		return this.hasIcon;
	}

	@JsonProperty("hasMenu")
	public boolean isHasMenu()
	{
		return this.hasMenu;
	}

	public MegaObjectProperty()
	{
	}
	
	// Sets MegaObject name and property, with an icon.
	public MegaObjectProperty(String object, String property)
	{
		super();
		this.hasIcon = true;
		this.object = object;
		this.property = property;
		this.isOrderable = false;
	}

	public MegaObjectProperty(String object, String property, boolean hasIcon, String name)
	{
		super();
		this.hasIcon = hasIcon;
		this.object = object;
		this.name = name;
		this.isOrderable = false;
		this.property = property;
	}

	public MegaObjectProperty(String object, String property, boolean hasIcon, boolean hasMenu, String name)
	{
		super();
		this.hasIcon = hasIcon;
		this.hasMenu = hasMenu;
		this.object = object;
		this.name = name;
		this.isOrderable = false;
		this.property = property;
	}

	// Sets Mega Object name and property.
	// The item is editable, possibly with an associated property page
	public MegaObjectProperty(String object, String property, String sPropPageId)
	{
		super();
		this.hasIcon = false;
		this.object = object;
		this.property = property;
		this.isOrderable = false;
		this.isEditable = true;

		if (sPropPageId != null)
			this.sPropPageId = sPropPageId;
	}

	// Sets Mega Object name and property, optionally editable in place.
	public MegaObjectProperty(String object, String property, boolean isInPlaceEditable)
	{
		super();
		this.hasIcon = false;
		this.object = object;
		this.property = property;
		this.isOrderable = false;
		this.isInPlaceEditable = isInPlaceEditable;
	}
	
	// Sets Mega Object name and property, optionally editable in place.
	public MegaObjectProperty(String object, String property, boolean isInPlaceEditable, boolean hasIcon)
	{
		super();
		this.hasIcon = false;
		this.object = object;
		this.property = property;
		this.isOrderable = false;
		this.isInPlaceEditable = isInPlaceEditable;
		this.hasIcon = hasIcon;
	}	

	/**
	 * Extract the XML for this item.
	 * No XML Schema validation is implemented.
	 */
	@Override
	@JsonIgnore
	public String getXML()
	{
		String sTextPropertyPage = "";
		String sSubstituting = "";
		// The substitutingName attribute is written only when a name is set, and its value is
		// XML-escaped. With property "P", object "O", an icon and no name or page, the result is
		// <megaobject property="P" hasIcon="true">O</megaobject>.
		if (this.name != null)
			sSubstituting = " substitutingName=\"" + StringEscapeUtils.escapeXml(this.name) + "\"";
		// The propertypage attribute appears only for editable items, even when sPropPageId is
		// empty.
		if (this.isEditable)
			sTextPropertyPage = " propertypage=\"" + this.sPropPageId + "\"";

		return "<megaobject property=\"" + this.property + "\" hasIcon=\"" + this.hasIcon + "\"" + sSubstituting + sTextPropertyPage + ">" + this.object + "</megaobject>";
	}
	
	@Override
	public void setCoords(String coords)
	{
		this.coords = coords;
	}

	@Override
	public void setLevel(int level)
	{
		this.level = level;
	}

	@Override
	@JsonProperty("isOrderable")
	public boolean isOrderable()
	{
		return this.isOrderable;
	}

	@Override
	public void setOrderable(boolean isOrderable)
	{
		this.isOrderable = isOrderable;
	}
	
	@Override
	public void setContent(String object)
	{
		this.object=object;
	}
	/**
	 * Sets the substituting name
	 * @param name the name to display
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	public void hasIcon(boolean hasIcon)
	{
		this.hasIcon = hasIcon;
	}

	public void hasMenu(boolean hasMenu)
	{
		this.hasMenu = hasMenu;
	}

	@JsonProperty("isEditable")
	public boolean isEditable()
	{
		return isEditable;
	}

	@JsonProperty("isInPlaceEditable")
	public boolean isInPlaceEditable()
	{
		return isInPlaceEditable;
	}

	@JsonProperty("sPropPageId")
	public String getPropertyPageClsId()
	{
		// Non-editable items always report an empty page id, whatever sPropPageId holds.
		String sRetValue = "";
		if (this.isEditable == true)
		{
			sRetValue = this.sPropPageId;
		}
		return sRetValue;
	}

	@Override
	@JsonProperty("oItemRenderer")
	public ItemRenderer getItemRenderer()
	{
		// Created on first request and reused afterwards, so every caller gets the same renderer
		// instance.
		if (this.oItemRenderer == null)	this.oItemRenderer = new ItemRenderer();
		return this.oItemRenderer;
	}
}
