/*
 * Describes one property in a hierarchy by its megaField. Its title and metaclassFilterField
 * default to empty strings, and the two Boolean flags default to false. The constructor sets only
 * megaField, and each other field is changed through its setter.
 */
package com.pribenia.modeling.analysis.gat.hierarchy;

public class HierarchyProperty {
    
	private String megaField = "";
    private String title = "";
    private String metaclassFilterField = "";
    /**
     * Boolean wrappers default to false. Their setters accept null, and unboxing a getter's null
     * result throws NullPointerException.
     */
    private Boolean isCollection = false;
    private Boolean isLinkProperty = false;
        
    public HierarchyProperty(String _megaField) {
        megaField = _megaField;
    }

    public void setMegaField(String _megaField) {
    	megaField = _megaField;
    }

    public String getMegaField() {
    	return megaField;
    }

    public void setTitle(String _title) {
    	title = _title;
    }

    public String getTitle() {
        return title;
    }

    public void setMetaclassFilterField(String _metaclassFilterField) {
    	metaclassFilterField = _metaclassFilterField;
    }

    public String getMetaclassFilterField() {
        return metaclassFilterField;
    }

    public void setIsCollection(Boolean _isCollection) {
    	isCollection = _isCollection;
    }

    public Boolean getIsCollection() {
        return isCollection;
    }
    
    public void setIsLinkProperty(Boolean _isLinkProperty) {
    	isLinkProperty = _isLinkProperty;
    }

    public Boolean getIsLinkProperty () {
        return isLinkProperty;
    }
}
