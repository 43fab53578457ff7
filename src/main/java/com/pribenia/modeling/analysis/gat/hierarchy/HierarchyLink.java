/*
 * Describes one link step, which can chain to a further step through subLink to form a multi-step
 * path. The one-argument constructor makes a direct link with no sub-link and isIndirect false.
 * The two-argument constructor makes an indirect link wrapping the given sub-link. Both start the
 * filter and text fields as empty strings.
 */
package com.pribenia.modeling.analysis.gat.hierarchy;

public class HierarchyLink {
    private String linkId;
    private HierarchyLink subLink;
    /**
     * A Boolean object rather than a primitive, so setIsIndirect(null) is accepted. Unboxing the
     * result of getIsIndirect would then throw NullPointerException.
     */
    private Boolean isIndirect;
    private String metaclassFilterId;
    private String introTxt;
    private String titleTxt;
    
    public HierarchyLink(String _linkId) {
        setLinkId(_linkId);
        setSubLink(null);
        setIsIndirect(false);
        setMetaclassFilterId("");
        setIntroTxt("");
        setTitleTxt("");
    }

    /**
     * Sets isIndirect to true even when _subLink is null. For example, new HierarchyLink("a", new
     * HierarchyLink("b")) gives a chain a then b in which only the outer link is indirect.
     */
    public HierarchyLink(String _linkId, HierarchyLink _subLink) {
        setLinkId(_linkId);
        setSubLink(_subLink);
        setIsIndirect(true);
        setMetaclassFilterId("");
        setIntroTxt("");
        setTitleTxt("");
    }
    
    public void setLinkId(String _linkId) {
    	linkId = _linkId;
    }

    public String getLinkId() {
        return linkId;
    }

    /**
     * Leaves isIndirect unchanged, so the flag and the presence of a sub-link can disagree after
     * this call.
     */
    public void setSubLink(HierarchyLink _subLink) {
    	subLink = _subLink;
    }

    public HierarchyLink getSubLink() {
        return subLink;
    }

    public void setIsIndirect(Boolean _isIndirect) {
    	isIndirect = _isIndirect;
    }

    public Boolean getIsIndirect() {
        return isIndirect;
    }

    public void setMetaclassFilterId(String _metaclassFilterId) {
    	metaclassFilterId = _metaclassFilterId;
    }

    public String getMetaclassFilterId() {
        return metaclassFilterId;
    }

    public void setIntroTxt(String _introTxt) {
    	introTxt = _introTxt;
    }

    public String getIntroTxt() {
        return introTxt;
    }

    public void setTitleTxt(String _titleTxt) {
    	titleTxt = _titleTxt;
    }

    public String getTitleTxt() {
        return titleTxt;
    }
}
