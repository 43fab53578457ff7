/*
 * Holds a renderer type, an in-chart identifier and a string-to-string parameter map for one item.
 * Lookups give an empty string for absent keys, and parameters can be merged in from another
 * renderer, wholly or with exclusions.
 */
package com.pribenia.modeling.analysis.content;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonCreator;

public class  ItemRenderer
{
	private Map<String,String> oParameters;
	private String strItemInChartIdentifier="";
	private String strRendererType="";

	@JsonCreator
	public ItemRenderer()
	{
		oParameters=new HashMap<String,String>();
	}

	public void addParameter(String strParam,String strValue)
	{
		oParameters.put(strParam,strValue);
	}
	
	public void setItemInChartdentifier(String val)
	{
		strItemInChartIdentifier=val;
	}
	
	public void setRendererType(String val)
	{
		strRendererType=val;
	}
	
	public String getRendererType()
	{
		return strRendererType;
	}

	public String getItemInChartdentifier()
	{
		return strItemInChartIdentifier;
	}

	public String getSetInReportParameterForItemRenderer(String strParam)
	{
		String strRes="";
		// A key that is present but mapped to null still returns null.
		if(oParameters.containsKey(strParam))
		{
			strRes=oParameters.get(strParam);
		}
		return strRes;
	}
	
	public String getParameter(String strParam)
	{
		String strRes="";
		if(oParameters.containsKey(strParam))
		{
			strRes=oParameters.get(strParam);
		}
		return strRes;
	}
	public Map<String,String> getParameters()
	{
		// Returns the live map, so changes by callers alter this renderer.
		return oParameters;
	}
	
	public void copyParameters(ItemRenderer orItemRenderer)
	{
		for(Map.Entry<String, String> entry:orItemRenderer.getParameters().entrySet()){
			// Keys already present are overwritten by the source's values.
			oParameters.put(entry.getKey(),entry.getValue());
		}
	}
	
	public void copySomeParameters(ItemRenderer orItemRenderer,String strParamsToIgnore)
	{
		for(Map.Entry<String, String> entry:orItemRenderer.getParameters().entrySet())
		{
			// Exclusion is substring matching on one string: with "color,size", keys "size" and
			// "col" are both skipped.
			if(!strParamsToIgnore.contains(entry.getKey()))
			{
				oParameters.put(entry.getKey(),entry.getValue());
			}
		}
	}
}
