/*
 * Describes a view item of report content: a dataset number plus the renderer IDs to try and the
 * parameters that configure them. It is written as an XML <view> element or as JSON. Renderers are
 * kept as one default list and as per-context lists keyed by an integer, and getOrderedRenderers
 * puts the context list ahead of the defaults. Parameters live in two maps, one global and one
 * keyed by normalized renderer ID. Lookups let a global value override a renderer-specific one.
 * showHide and visibleByDefault are fixed at construction.
 */
package com.pribenia.modeling.analysis.content;

import com.pribenia.modeling.api.MegaObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class View implements Item {

	private int dataset;
	private int level;
	private final boolean showHide;
	private final boolean visibleByDefault;
	private String coords;
	/**
	 * Renderer IDs used in every context, kept in insertion order with duplicates.
	 */
	private final ArrayList<String> defaultRenderers;
	/**
	 * Renderer IDs for one context key, placed ahead of the defaults by getOrderedRenderers.
	 */
	private final Map<Integer, ArrayList<String>> contextRenderers;
	private boolean isOrderable;	
	private Map<String,String>					oParameters;					//properties stored as is
	private Map<String,Map<String,String>> 		oParametersForRenderer;			//properties stored by item renderer id

	private ItemRenderer	oItemRenderer						= null;
	private MegaObject 		mgobjReportAnalysis 				= null;
	private String 			strChartIdentifier 					= "";
  

	@Override
	@JsonProperty("oItemRenderer")
	public ItemRenderer getItemRenderer() {
		if (oItemRenderer == null)
			oItemRenderer = new ItemRenderer();
		
		return oItemRenderer;
	}

	
	/**
	 * The JSON constructor fixes showHide and visibleByDefault to false.
	 */
	@JsonCreator
	public View(@JsonProperty("dataset") int dataset) {
		isOrderable	= false;
		this.dataset = dataset;
		this.showHide = false;
		visibleByDefault = false;
		defaultRenderers = new ArrayList<String>();
		contextRenderers = new HashMap<Integer, ArrayList<String>>();
		oParameters			= new HashMap<String, String>();
		oParametersForRenderer	= new HashMap<String, Map<String,String>>();
	}

	public View(int dataset, boolean showHide, boolean visibleByDefault) {
		this.dataset = dataset;
		isOrderable	= false;
		this.showHide = showHide;
		this.visibleByDefault = visibleByDefault;
		defaultRenderers = new ArrayList<String>();
		contextRenderers = new HashMap<Integer, ArrayList<String>>();
		oParameters			= new HashMap<String, String>();
		oParametersForRenderer	= new HashMap<String, Map<String,String>>();
	}
	
	public void setReportAnalysis(MegaObject mgobjReportAnalysis) {
		this.mgobjReportAnalysis = mgobjReportAnalysis;
	}
	
	public MegaObject getReportAnalysis() {
		return mgobjReportAnalysis;
	}

	public void setChartdentifier(String strChartIdentifier) {
		this.strChartIdentifier = strChartIdentifier;
	}

	@JsonProperty("strChartIdentifier")
	public String getChartdentifier() {
		return strChartIdentifier;
	}



	public void addParameter(String key, String value) {
		oParameters.put(key,value);
	}
	
	@JsonProperty("oParametersForRenderer")
	public void  addParameterForRenderer(String key, String value, String sRendererID) {
		// The ID is normalized first. IDs that normalize to null all share the null key, which
		// HashMap allows.
		sRendererID		= normalizeRenderer(sRendererID);
		
		// The inner map is created on the first parameter for a renderer, and later puts add to it
		// or overwrite the same key.
		if (oParametersForRenderer.containsKey(sRendererID)) {
			Map<String,String> oParameters = oParametersForRenderer.get(sRendererID); 
			oParameters.put(key,value);
			
		} else {
			Map<String,String> oProperties	= new HashMap<String, String>();
			oProperties.put(key, value);
			
			oParametersForRenderer.put(sRendererID, oProperties);
		}


	}

	@Deprecated
	public String getParameter(String key) {
		if (oParameters.containsKey(key)) {
			return oParameters.get(key);
		} else {
			return "";
		}
	}
	
	public String getSetInReportParameterForRenderer(String key, String sRendererID) {
		
		
		//increase priority with SET IN REPORT parameters
		String sResult = "";
		
		// Same lookup order as getParameterForRenderer: the renderer-specific value first, then a
		// global value with the same key replaces it.
		sRendererID = normalizeRenderer(sRendererID);
		if (oParametersForRenderer.containsKey(sRendererID)) {
			// This local shadows the field only inside the block. The check after it reads the
			// global parameter map.
			Map<String,String> oParameters = oParametersForRenderer.get(sRendererID); 
			
			//does the parameter exists ?
			if (oParameters.containsKey(key)) {
				sResult	= oParameters.get(key);
			}				
		} 

		
		//SET IN REPORT PARAMETERS
		if (oParameters.containsKey(key))
			sResult = oParameters.get(key);
		
		return sResult;
	
	}
	
	public String getParameterForRenderer(String key, String sRendererID) {
		
		String sResult = "";
		
		// Normalization makes "~"-prefixed and bare 12-character IDs find the same entry.
		sRendererID		= normalizeRenderer(sRendererID);
		
		// If key X is set globally to A and for this renderer to B, the result is A. The result is
		// "" when neither map holds X.
		if (oParametersForRenderer.containsKey(sRendererID)) {
			Map<String,String> oParameters = oParametersForRenderer.get(sRendererID); 
			
			//does the parameter exists ?
			if (oParameters.containsKey(key)) {
				sResult	= oParameters.get(key);
			}				
		} 

		
		//SET IN REPORT PARAMETERS
		if (oParameters.containsKey(key))
			sResult = oParameters.get(key);
		
		return sResult;
	}
	

	
	private String normalizeRenderer(String sRenderer) {
		// A "~"-prefixed ID longer than 12 characters keeps the 12 characters after the tilde, so
		// "~ABCDEFGHIJKLM" gives "ABCDEFGHIJKL". An ID of exactly 12 characters is kept as is. Any
		// other length gives null.
		if (sRenderer.length()>12 && sRenderer.startsWith("~")) {
			return sRenderer.substring(1,13);
		} else if (sRenderer.length()==12) {
			return sRenderer;
		} else
			return null;
	}
	
	
	/**
	 * Appends to the list for icn, creating it on first use; duplicates are kept.
	 */
	public void addRenderer(int icn, String rederer) {
		if (contextRenderers.containsKey(icn)) {
			ArrayList<String> oRendererIDs	= contextRenderers.get(icn);
			oRendererIDs.add(rederer);
			
		} else {
			ArrayList<String> oRendererIDs	= new ArrayList<String>();
			oRendererIDs.add(rederer);
			contextRenderers.put(icn, oRendererIDs);
		}

	}

	public void addRenderer(String rederer) {
		defaultRenderers.add(rederer);
	}

	@Override
	@JsonIgnore
	public String getXML() {	
		//rdrlr = Renderer
		StringBuffer sbRdrls	= new StringBuffer("");
		// Each ID is followed by a comma, so renderers A and B give "A,B,".
		for (String sRdrlUID : defaultRenderers) {
			sbRdrls.append(sRdrlUID	+ ",");
		}
		
		//renderers per specific context
		StringBuffer sbPerSpecificContext	= new StringBuffer("");
		// Each context is written as "key:ids;", for example "1:A,B,;2:C,;". The order follows
		// HashMap iteration, which is unspecified.
		for (Integer icnCurrent : contextRenderers.keySet()) {
			StringBuffer sbRdrlsTmp	= new StringBuffer("");
			for (String sRendrlUID : contextRenderers.get(icnCurrent)) {
				sbRdrlsTmp.append(sRendrlUID + ",");
			}
		
			sbPerSpecificContext.append(icnCurrent + ":" + sbRdrlsTmp + ";");
		}
		
		//parameters
		StringBuffer sbParameters	= new StringBuffer("");
		// Only the global parameters are written, as escaped "key:value," pairs. The per-renderer
		// map is not part of the XML.
		for (String sCurPar : oParameters.keySet()) {
			sbParameters.append(StringEscapeUtils.escapeXml(sCurPar) + ":" + StringEscapeUtils.escapeXml(oParameters.get(sCurPar)) + ",");
		}
		
		
		// The dataset number is the element body, which setContent parses back.
		return "<view type=\"" 			+ sbRdrls 
				+ "\" specifictype=\""	+ sbPerSpecificContext
				+ "\" isShowHide=\""	+ isShowHide()
				+ "\" isVisibleByDefault=\""	+ isVisibleByDefault()
				+ "\" parameters=\""	+ sbParameters
				+"\">" + dataset + "</view>";
	}

	@Override
	public void setCoords(String coords) {
		this.coords = coords;
	}

	@Override
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Context-specific renderers come first, then the defaults, with duplicates kept. The list is
	 * empty when neither holds any IDs.
	 */
	public ArrayList<String> getOrderedRenderers(int switchType) {
		ArrayList<String> orderedList = new ArrayList<String>();
		if (contextRenderers.containsKey(switchType)) {
			orderedList.addAll(contextRenderers.get(switchType));
		}
		if (defaultRenderers.size()>0) {
			orderedList.addAll(defaultRenderers);
		}
		return orderedList;
	}

	@JsonProperty("dataset")
	public int getDatasetId() {
		return dataset;
	}

	@Override
	public int getLevel() {
		return level;
	}

	@JsonProperty("showHide")
	public boolean isShowHide() {
		return showHide;
	}


	@JsonProperty("visibleByDefault")
	public boolean isVisibleByDefault() {
		return visibleByDefault;
	}

	@Override
	public String getCoords() {
		return coords;
	}

	@Override
	public boolean isOrderable() {
		return isOrderable;
	}

	@Override
	@JsonProperty("isOrderable")
	public void setOrderable(boolean isOrderable) {
		this.isOrderable = isOrderable;
	}

    public void setDataset(int dataset) {
        this.dataset = dataset;
    }

    @Override
    public void setContent(String content) {
        // Reads the dataset number from the XML body; non-numeric text throws
        // NumberFormatException.
        dataset = Integer.parseInt(content);

    }

    /**
     * Starts true and is not included in getXML.
     */
    private boolean isEditable = true;

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

}
