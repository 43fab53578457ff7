/*
 * Gathers the values of one analysis parameter, both as repository objects and as scalar values.
 * Some constructors resolve a parameter object through buildParamVals, which reads its value
 * collections, queries, a &Current default and tagged values. The others wrap values that are
 * already resolved: a list, one scalar or a COM object. Callers then read the two lists, the count
 * and the group-of-values flag.
 */
package com.pribenia.modeling.analysis;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AnalysisParameter {

	/**
	 * One scalar parameter value kept in two forms: Value holds the typed object and stringValue
	 * its text, alongside the owning parameter's name, attribute type code and id. Name, Type and
	 * stringValue start empty; Value and Id stay null until set.
	 */
	public static class AnalysisSimpleTypeValue{
		private Object Value;
		private String Name;
		private String Type;		
		private Object Id;
		private MegaRoot stvRoot;
		private String stringValue;
		
		public AnalysisSimpleTypeValue(MegaRoot mRoot){
			Name="";
			Type="";
			stringValue="";
			stvRoot=mRoot;
		}
		
		public AnalysisSimpleTypeValue(MegaRoot mRoot,Object oValue,String szType){
			Name="";
			Type="";
			stringValue="";
			stvRoot=mRoot;
			Value=oValue;
			Type=szType;
		}
		
		public Object getValue(){
			return Value;
		}
		
		public String getStringValue(){
			return stringValue;
		}
		
		public void setValue(Object oValue){
			Value=oValue;
		}
		
		public void setStringValue(String szVal){
			stringValue=szVal;
		}
		
		public String getName(){
			return Name;
		}
		
		public void setName(String szName){
			Name=szName;
		}
		
		public String getType(){
			return Type;
		}
		
		public void setType(String szType){
			Type=szType;
		}
		
		public Object getId(){
			return Id;
		}
		
		public void setId(Object oId){
			Id=oId;
		}
		
		public void setRoot(MegaRoot mRoot){
			stvRoot=mRoot;
		}
		
		public MegaRoot getRoot(){
			return stvRoot;
		}
	}
		
	/**
	 * Repository objects resolved for the parameter, in the order buildParamVals appends them.
	 */
	private ArrayList<MegaObject> vals;
	private ArrayList<AnalysisSimpleTypeValue> simpleVals;
 	private MegaObject value;
	private MegaCOMObject comObjectValue;
	private MegaRoot root;
	/**
	 * Group-of-values flag; only buildParamVals can set it true, when that property is exactly
	 * "Y".
	 */
	private boolean goV;
	
    /**
     * Root is taken before buildParamVals runs, because the query lookups there go through it.
     */
    public	AnalysisParameter(MegaObject mObject){
	    value=mObject;
	    root=mObject.getRoot();
        buildParamVals();
    }
    
    /**
     * With resolved true the object itself becomes the only value and no collection is read; with
     * false this matches the one-argument constructor.
     */
    public AnalysisParameter(MegaObject obj, boolean resolved){
        if (resolved){
    	    value=obj;
    	    root=obj.getRoot();
    	    goV=false;
    	    vals=new ArrayList<MegaObject>();
            simpleVals=new ArrayList<AnalysisSimpleTypeValue>();
    	
    	    vals.add(obj);
    	}else{
    		value=obj;
    		root=obj.getRoot();
    	    buildParamVals();
    	}
    }
    
    /**
     * The first list element supplies value and root; an empty list leaves both null with empty
     * lists.
     */
    public AnalysisParameter(List<MegaObject> lstVal){
    	vals=new ArrayList<MegaObject>();
        simpleVals=new ArrayList<AnalysisSimpleTypeValue>();
    	if (lstVal.size()>0){
	    	value=lstVal.get(0);
	    	root=lstVal.get(0).getRoot();
	    	goV=false;
	    	vals=new ArrayList<MegaObject>(lstVal);
    	}
    }
    
    /**
     * value stays null, so getParameterObject returns null and getCount gives 1.
     */
    public AnalysisParameter(AnalysisSimpleTypeValue objParVal){
        root=objParVal.getRoot(); 
        goV=false;
        vals=new ArrayList<MegaObject>();
        simpleVals=new ArrayList<AnalysisSimpleTypeValue>();
        simpleVals.add(objParVal);
    }

    /**
     * Both lists and root stay null here, so getCount returns 0.
     */
    public AnalysisParameter(MegaCOMObject mParamObject){
		comObjectValue=mParamObject;		
	}
	
	/**
	 * Rebuilds both lists from scratch. Objects are appended in this order: analysis values,
	 * system analysis values, each value query's results, each query instance's results, then at
	 * most one &Current default. Collections are indexed from 1 to size.
	 */
	private void buildParamVals(){
	    vals=new ArrayList<MegaObject>();
	    simpleVals=new ArrayList<AnalysisSimpleTypeValue>();
	    goV=false;
	    
	    // Is it a Group of Values?
	    String szGOV=(String)value.getProp("~Suo6X2or3XF0[Group of Values]");
	    if (szGOV.equals("Y"))
	    	goV=true;

	    // Analysis Value collection
	    com.pribenia.modeling.api.MegaCollection cA=(com.pribenia.modeling.api.MegaCollection)
	    		value.getCollection("~MM5O99cQ3b80[Analysis Value]",new Object[]{"~410000000H00[Order]","~Z20000000D60[Short Name]"});
	    for (int iVals=1;iVals<=cA.size();iVals++)
	    	vals.add(cA.get((Object)iVals).getType(null));
	    
	    // System Value Collection
	    com.pribenia.modeling.api.MegaCollection cV=(com.pribenia.modeling.api.MegaCollection)value.getCollection("~J50TYP7q9rE0[System Analysis Value]",new Object[]{"~410000000H00[Order]","~Z20000000D60[Short Name]"});
	    for (int iVals=1;iVals<=cV.size();iVals++)
		    vals.add(cV.get((Object)iVals).getType(null));
	    
	    // Analysis Value Query
	    com.pribenia.modeling.api.MegaCollection cAVQ=(com.pribenia.modeling.api.MegaCollection) value.getCollection("~9)vnDXCn4P40[Analysis Value Query]",new Object[]{});
	    for (int iQ=1;iQ<=cAVQ.size();iQ++){
		    // Each query item's field is handed to the root, and every object it returns is
		    // appended.
		    com.pribenia.modeling.api.MegaCollection cQval=(com.pribenia.modeling.api.MegaCollection) root.getCollection(cAVQ.get(iQ).megaField(),new Object[]{"~Z20000000D60[Short Name]"});
		    for (int iqVal=1;iqVal<=cQval.size();iqVal++)
			    vals.add(cQval.get((Object)iqVal).getType(null));
	    }
	    
	    // Analysis Value Query Instance
	    com.pribenia.modeling.api.MegaCollection cAVQI=(com.pribenia.modeling.api.MegaCollection) value.getCollection("~fHBf2MQD6z60[Analysis Value Query Instance]",new Object[]{});
	    for (int iQI=1;iQI<=cAVQI.size();iQI++){
		    String szSelect=(String)cAVQI.get(iQI).getProp("~ZIXaICfyheJ0[_Select]");
		    // A query instance keeps its select text in _Select, which the root evaluates as a
		    // selection.
		    com.pribenia.modeling.api.MegaCollection cQIval=(com.pribenia.modeling.api.MegaCollection)  root.getSelection(szSelect,new Object[]{"~Z20000000D60[Short Name]"});		    
		    for (int iqVal=1;iqVal<=cQIval.size();iqVal++)
			    vals.add(cQIval.get((Object)iqVal).getType(null));
	    }
	    
	    // Valuated analysis parameter collection
	    com.pribenia.modeling.api.MegaCollection cVAP=(com.pribenia.modeling.api.MegaCollection) value.getCollection("~d(HXXOuE3rT0[Valuated Analysis Parameter]",new Object[]{});
	    // Only the first valuated analysis parameter is read; when it does not exist, no default
	    // object and no simple values are produced.
	    com.pribenia.modeling.api.MegaObject oVAP=cVAP.get(1);
	    if (oVAP.exists()){
		    // A default object is added only when the collections above yielded nothing, so it
		    // never joins values already found.
		    if (getValues().size()==0){
		    	String szPDV=(String)oVAP.getProp("~MkWLAbrsKT53[ParameterDefaultValue]", "Internal");
			    // We need to check if we have some default values and if so
			    // we directly add them to the collection of Values
			    if ((szPDV!=null)&&(szPDV.length()>0)&&(szPDV.startsWith("&Current"))){
			    	// Only profile, user and language are resolved here, from the environment's
			    	// current ID; other &Current texts, such as &CurrentDate, add no object.
			    	switch(szPDV){
			    		case "&CurrentProfile":
			    		{
			    			vals.add((com.pribenia.modeling.api.MegaObject)root.getObjectFromID(root.currentEnvironment().getCurrentProfileID()));
			    			break;
			    		}
			    		case "&CurrentUser":
			    		{
			    			vals.add((com.pribenia.modeling.api.MegaObject)root.getObjectFromID(root.currentEnvironment().getCurrentUserID()));
			    			break;
			    		}
			    		case "&CurrentLanguage":
			    		{
			    			vals.add((com.pribenia.modeling.api.MegaObject)root.getObjectFromID(root.currentEnvironment().getCurrentLanguageID()));
			    			break;
			    		}		    		
			    	}
			    }
		    }
		    String szMult=(String)oVAP.getProp("~jG9g2Zwqo880[Multiplicity]", "INTERNAL");		   
		    com.pribenia.modeling.api.MegaCollection cAVPTV=(com.pribenia.modeling.api.MegaCollection) oVAP.getCollection("~2TZ9Znqv9HW0[TaggedValue]",new Object[0]);
		    for (int iTV=1;iTV<=cAVPTV.size();iTV++){		    	
		    	// Single-valued case: the tagged value's unnamed field is read on the parameter
		    	// object, in INTERNAL format for Value and in ASCII for the text.
		    	if ((szMult.equals("1"))||(szMult.equals("0..1"))){
		    		String szTVField=cAVPTV.get((Object)iTV).megaUnnamedField();
		    		AnalysisSimpleTypeValue objSTV=new AnalysisSimpleTypeValue(root);
		    		simpleVals.add(objSTV);
		    		objSTV.setValue(value.getProp(szTVField, "INTERNAL"));
		    		objSTV.setStringValue((String)value.getProp(szTVField, "ASCII"));
		    		objSTV.setName((String)value.getProp("~210000000900[Name]"));
		    		objSTV.setType((String)cAVPTV.get(iTV).getProp("~Q10000000f10[MetaAttribute Type]"));
		    		objSTV.setId(value.getID());		    		
		    		// A null value or empty text falls back to the parameter default; an empty
		    		// default leaves the entry as read.
		    		if ((objSTV.getValue()==null)||(objSTV.getStringValue()==null)||(objSTV.getStringValue().length()==0)){
				    	String szPDV=(String)oVAP.getProp("~MkWLAbrsKT53[ParameterDefaultValue]", "Internal");
				    	if ((szPDV!=null)&&(szPDV.length()>0)){
				    		// Stores the current time in the default time zone as the Date value,
				    		// and as text formatted by the toolkit with an empty format string.
				    		if (szPDV.equals("&CurrentDate")){
				    			java.util.TimeZone timeZone = java.util.TimeZone.getDefault();
				    			java.util.Calendar calendar = java.util.Calendar.getInstance(timeZone);
				    			java.util.Date dtNow = calendar.getTime();
				    			objSTV.setStringValue(root.currentEnvironment().toolkit().getDateFormat(dtNow,""));
				    			objSTV.setValue(dtNow);
				    		}
				    		else{
				    			// Other defaults are kept as text and converted by the _AtFormat
				    			// code; for example default "12" with code "S" gives Short 12.
				    			objSTV.setStringValue(szPDV);
				    			objSTV.setValue(getTypedValueFromString(szPDV,(String)cAVPTV.get(iTV).getProp("~Q10000000f10[_AtFormat]", "Internal")));
				    		}
				    	}				    	
		    		}
		    	}
		    	else{		    	
			    	// Multi-valued case: the query is the text after "Query=" up to the next
			    	// newline; "Query=abc\nX=1" yields "abc".
			    	String szQuery=cAVPTV.get(iTV).getProp("~eIXaJCfyhuJ0[_Parameterization]").split("Query=")[1].split("\n")[0];
			    	String szAttType=(String)cAVPTV.get(iTV).getProp("~Q10000000f10[MetaAttribute Type]");
			    	
			    	// Each returned object yields one simple value read from the tagged value's
			    	// field, while name and id come from the parameter object.
			    	com.pribenia.modeling.api.MegaCollection cAVPTVVal=(com.pribenia.modeling.api.MegaCollection) value.getCollection(szQuery,new Object[]{"~410000000H00[Order]",cAVPTV.get(iTV).megaUnnamedField()});
			    	for (int iVal=1;iVal<=cAVPTVVal.size();iVal++){
			    		AnalysisSimpleTypeValue asVal=new AnalysisSimpleTypeValue(root);
			    		com.pribenia.modeling.api.MegaObject oVal=cAVPTVVal.get(iVal);
			    		simpleVals.add(asVal);
			    		asVal.setValue(oVal.getProp(cAVPTV.get((Object)iTV).megaUnnamedField(), "INTERNAL"));
			    		asVal.setStringValue((String)oVal.getProp(cAVPTV.get((Object)iTV).megaUnnamedField(), "ASCII"));
			    		asVal.setName((String)value.getProp("~210000000900[Name]"));
			    		asVal.setType(szAttType);
			    		asVal.setId((Object)value.getID());
			    	}
		    	}			    	
		    }
	    }
	}
	
	/**
	 * X and unknown codes return the text unchanged, and 1 gives true only for "true" in any case.
	 * S, L and F throw NumberFormatException on non-numeric text, and D builds a Date from the
	 * string.
	 */
	private Object getTypedValueFromString(String szElement,String szType){
    	switch(szType){
			case "X":
				return szElement;
			case "1":
				return Boolean.parseBoolean(szElement);
			case "S":
				return Short.parseShort(szElement);
			case "L":
				return Long.parseLong(szElement);
			case "F":
				return Float.parseFloat(szElement);
			case "D":
				return new Date(szElement);
			default :
				return szElement;    		
    	}
	}
	
	public ArrayList<com.pribenia.modeling.api.MegaObject> getValues(){
		return vals;
	}
	
	public ArrayList<AnalysisSimpleTypeValue> getSimpleValues(){
        return simpleVals;		
	}
	
	/**
	 * Treats a null list as empty; for example 2 simple values and 3 objects give 5.
	 */
	public int getCount(){
		int iCount=0;
		if (simpleVals!=null)
		    iCount+=simpleVals.size();
		if (vals!=null)
			iCount+=vals.size();
		return iCount;
	}
	
	public boolean isGroupOfValues(){
		return goV;
	}
	
	public MegaObject getParameterObject(){
		return value;
	}
	
	public MegaCOMObject getParameterCOMObject(){
		return comObjectValue;
	}
}
