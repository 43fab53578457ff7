// Stand-in for the maker's path-extraction library (com.pribenia.extraction): follows recorded (metaclass, association end) steps through the repository's links.
package com.pribenia.extraction;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

public class ExtractionPath {

	public static class PathItem {
		private String metaClassId;
		private String associationEndId;
		private boolean recursive;
		private boolean enabled;

		public PathItem() {
		}

		public PathItem(String pMetaClassId, String pAssociationEndId, boolean pRecursive, boolean pEnabled) {
			metaClassId = pMetaClassId;
			associationEndId = pAssociationEndId;
			recursive = pRecursive;
			enabled = pEnabled;
		}

		public String getMetaClassId() {
			return metaClassId;
		}

		public void setMetaClassId(String pMetaClassId) {
			metaClassId = pMetaClassId;
		}

		public String getAssociationEndId() {
			return associationEndId;
		}

		public void setAssociationEndId(String pAssociationEndId) {
			associationEndId = pAssociationEndId;
		}

		public boolean isRecursive() {
			return recursive;
		}

		public void setRecursive(boolean pRecursive) {
			recursive = pRecursive;
		}

		public boolean isEnabled() {
			return enabled;
		}

		public void setEnabled(boolean pEnabled) {
			enabled = pEnabled;
		}
	}

	private MegaRoot m_root;
	private List<PathItem> m_pathItems = new ArrayList<>();

	public void initExtractionPath(MegaRoot pRoot, Object pStart) {
		m_root = pRoot;
		m_pathItems = new ArrayList<>();
	}

	/** A step: from objects of the metaclass, follow the association end; a non-recursive step is not taken again from the objects it reached. */
	public void addPathItem(String pMetaClassId, String pAssociationEndId, boolean pRecursive, boolean pEnabled) {
		m_pathItems.add(new PathItem(pMetaClassId, pAssociationEndId, pRecursive, pEnabled));
	}

	public List<PathItem> getPathItems() {
		return m_pathItems;
	}

	public void setPathItems(List<PathItem> pPathItems) {
		m_pathItems = pPathItems;
	}

	/** The objects reached from the start collection by the steps, repeatedly; with pIncludeStart the start objects are part of the result. */
	public MegaCollection extractDataFromPath(MegaCollection pStart, boolean pIncludeStart) {
		MegaRoot lRoot = m_root != null ? m_root : pStart.getRoot();
		MegaCollection lResult = lRoot.getSelection("");
		Map<Object, PathItem> lReached = new LinkedHashMap<>();
		ArrayDeque<MegaObject> lTodo = new ArrayDeque<>();
		for (MegaObject o : pStart) {
			lReached.put(o.getID(), null);
			lTodo.add(o);
			if (pIncludeStart)
				lResult.insert(o);
		}
		while (!lTodo.isEmpty()) {
			MegaObject lObject = lTodo.poll();
			PathItem lArrival = lReached.get(lObject.getID());
			for (PathItem lItem : m_pathItems) {
				if (!lItem.enabled || (lItem == lArrival && !lItem.recursive) || !lObject.getType(lItem.metaClassId).exists())
					continue;
				for (MegaObject lNext : lObject.getCollection(lItem.associationEndId)) {
					if (lReached.containsKey(lNext.getID()))
						continue;
					lReached.put(lNext.getID(), lItem);
					lResult.insert(lNext);
					lTodo.add(lNext);
				}
			}
		}
		return lResult;
	}
}
