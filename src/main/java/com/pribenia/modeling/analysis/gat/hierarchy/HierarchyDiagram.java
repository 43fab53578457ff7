/*
 * Pairs a link string with a nature string for one diagram entry. The constructor sets both, and
 * setters may replace either later.
 */
package com.pribenia.modeling.analysis.gat.hierarchy;

public class HierarchyDiagram {
    private String link;
    private String nature;
    
    public HierarchyDiagram(String _link, String _nature) {
        link = _link;
        nature = _nature;
    }

    public void setLink(String _link) {
    	link = _link;
    }

    public String getLink() {
        return link;
    }

    public void setNature(String _nature) {
    	nature = _nature;
    }

    public String getNature() {
        return nature;
    }
}
