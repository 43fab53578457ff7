/*
 * Contract for Dimension entries: each renders its own XML fragment and carries a level,
 * coordinates, an orderable flag, content and an ItemRenderer.
 */
package com.pribenia.modeling.analysis.content;

public interface Item
{
	abstract String getXML();
	public abstract void setCoords(String strCoords);
	public abstract void setLevel(int iLevel);
	public abstract int getLevel();
	public abstract boolean isOrderable();
	public abstract void setOrderable(boolean isOrderable);
	public abstract String getCoords();
	public abstract void setContent(String content);
	public abstract ItemRenderer getItemRenderer();
}
