// Stand-in for the host program's API: a repository object (or a missing one), read from the in-memory repository.
package com.pribenia.modeling.api.mem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import com.pribenia.modeling.api.MegaAttribute;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.mem.MemRepository.Link;
import com.pribenia.modeling.api.mem.MemRepository.Node;

public class MemObject implements MegaObject {
	private static final String PROTECTION = "4p)tV1UQ)800";
	private static final String WFQUERY = "R2mHVReGFP46";

	final MemRepository m_repo;
	final Node m_node;
	private final Link m_via;
	private final String m_requested;

	MemObject(MemRepository pRepo, Node pNode, Link pVia) {
		m_repo = pRepo;
		m_node = pNode;
		m_via = pVia;
		m_requested = pNode == null ? null : pNode.id;
	}

	private MemObject(MemRepository pRepo, String pRequested) {
		m_repo = pRepo;
		m_node = null;
		m_via = null;
		m_requested = pRequested;
	}

	static MemObject missing(MemRepository pRepo, String pRequested) {
		return new MemObject(pRepo, pRequested);
	}

	String id() {
		return m_node == null ? null : m_node.id;
	}

	public boolean exists() {
		return m_node != null;
	}

	public Object getID() {
		return id();
	}

	Object value(String pKey) {
		if (m_node == null || pKey == null)
			return null;
		switch (pKey) {
		case MemRepository.HEXA_ID:
			return m_repo.hexOf(m_node.id);
		case "d20000000T60": // Object MetaClass IdAbs
			return m_repo.hexOf(m_node.classId);
		case MemRepository.ABS_ID:
			return m_node.props.getOrDefault(pKey, m_node.id);
		case MemRepository.NAME:
		case MemRepository.SHORT_NAME:
		case MemRepository.GUI_NAME:
		case MemRepository.GUI_TITLE:
			return m_node.props.getOrDefault(pKey, m_node.name);
		default:
			if (m_via != null && m_via.props.containsKey(pKey))
				return m_via.props.get(pKey);
			return m_node.props.get(pKey);
		}
	}

	static String display(Object pValue) {
		if (pValue == null)
			return "";
		if (pValue instanceof Boolean)
			return ((Boolean) pValue) ? "1" : "0";
		if (pValue instanceof Date)
			return new SimpleDateFormat("yyyy/MM/dd").format((Date) pValue);
		if (pValue instanceof Double && ((Double) pValue) == Math.rint((Double) pValue) && !((Double) pValue).isInfinite())
			return String.valueOf(((Double) pValue).longValue());
		return pValue.toString();
	}

	public String getProp(Object pPropId) {
		return display(value(m_repo.canon(pPropId)));
	}

	@SuppressWarnings("unchecked")
	public <T> T getProp(Object pPropId, String pFormat) {
		String lKey = m_repo.canon(pPropId);
		Object lValue = value(lKey);
		if (!"internal".equalsIgnoreCase(pFormat))
			return (T) display(lValue);
		return (T) typed(lValue, lKey == null ? null : m_repo.m_propTypes.get(lKey));
	}

	private static Object typed(Object pValue, String pType) {
		if (pType == null)
			return pValue == null ? "" : pValue;
		String s = pValue == null ? "" : display(pValue).trim();
		switch (pType) {
		case "boolean":
			return pValue instanceof Boolean ? pValue : Boolean.valueOf(s.equals("1") || s.equalsIgnoreCase("true"));
		case "short":
			return pValue instanceof Number ? ((Number) pValue).shortValue() : s.isEmpty() ? (short) 0 : Short.valueOf(s);
		case "int":
			return pValue instanceof Number ? ((Number) pValue).intValue() : s.isEmpty() ? 0 : Integer.valueOf(s);
		case "double":
			return pValue instanceof Number ? ((Number) pValue).doubleValue() : s.isEmpty() ? 0.0 : Double.valueOf(s);
		case "date":
			return pValue instanceof Date ? pValue : s.isEmpty() ? null : MemRepository.parseDate(s);
		default:
			return s;
		}
	}

	public void setProp(String pPropId, Object pValue) {
		setProp(pPropId, pValue, null);
	}

	public void setProp(String pPropId, Object pValue, String pFormat) {
		String lKey = m_repo.canon(pPropId);
		if (m_node == null || lKey == null)
			return;
		if (m_via != null && m_via.props.containsKey(lKey)) {
			m_via.props.put(lKey, pValue);
			return;
		}
		m_node.props.put(lKey, pValue);
		if (lKey.equals(MemRepository.NAME) || lKey.equals(MemRepository.SHORT_NAME))
			m_node.name = display(pValue);
	}

	public MegaCollection getCollection(Object pLinkId, Object... pSortKeysOrFlags) {
		String lRole = m_repo.canon(pLinkId);
		List<MemObject> lItems = new ArrayList<>();
		if (m_node != null && lRole != null)
			for (Link l : m_node.links.getOrDefault(lRole, Collections.emptyList()))
				lItems.add(new MemObject(m_repo, l.to, l));
		MemCollection lResult = new MemCollection(m_repo, lItems, this, lRole, null);
		lResult.sort(pSortKeysOrFlags);
		return lResult;
	}

	public String megaField() {
		if (m_node == null)
			return m_requested == null ? "" : "~" + m_requested + "[X]";
		return "~" + m_node.id + "[" + (m_node.name == null ? "" : m_node.name) + "]";
	}

	public String megaUnnamedField() {
		String lId = m_node == null ? m_requested : m_node.id;
		return lId == null ? "" : "~" + lId + "[X]";
	}

	public boolean sameID(Object pId) {
		return m_node != null && m_node.id.equals(m_repo.canon(pId));
	}

	public MegaObject getType() {
		return this;
	}

	public MegaObject getType(Object pMetaClassId) {
		if (pMetaClassId == null || "".equals(pMetaClassId) || (m_node != null && m_repo.isA(m_node.classId, m_repo.canon(pMetaClassId))))
			return this;
		return missing(m_repo, null);
	}

	public MegaObject getClassObject() {
		return m_node == null ? missing(m_repo, null) : m_repo.classObject(m_node.classId);
	}

	public String getClassID() {
		return m_node == null ? null : m_node.classId;
	}

	public MegaObject getTypeObject() {
		return getClassObject();
	}

	public MegaRoot getRoot() {
		return m_repo.root();
	}

	public MegaAttribute getAttribute(Object pPropId) {
		return new MemAttribute(this, m_repo.canon(pPropId));
	}

	public MegaObject getRelationship() {
		return m_via == null ? missing(m_repo, null) : new MemObject(m_repo, m_repo.linkNode(m_via), null);
	}

	public MegaObject getSource() {
		if (m_node != null && m_node.link != null)
			return new MemObject(m_repo, m_node.link.from, null);
		return m_via == null ? missing(m_repo, null) : new MemObject(m_repo, m_via.from, null);
	}

	public MegaObject getTarget() {
		if (m_node != null && m_node.link != null)
			return new MemObject(m_repo, m_node.link.to, null);
		return m_node == null ? this : new MemObject(m_repo, m_node, null);
	}

	/** The functions the host answers on any object; a macro object with a Java factory answers the others by reflection. */
	private Object answer(String pName, Object[] pArgs) {
		String lName = pName.startsWith("~") ? m_repo.canon(pName) : pName.toLowerCase();
		switch (lName == null ? "" : lName) {
		case "getpath":
			return getProp(MemRepository.NAME);
		case "isconfidential":
			return Boolean.FALSE;
		case "isavailable":
		case "testapply":
		case "conditionevaluate":
			return Boolean.TRUE;
		case "issubclassof":
			return m_node != null && pArgs.length > 0
					&& (m_repo.isA(m_node.id, m_repo.canon(pArgs[0])) || m_repo.isA(m_node.classId, m_repo.canon(pArgs[0])));
		case "getprop":
			return pArgs.length > 0 ? getProp(pArgs[0]) : "";
		case WFQUERY:
			return getProp(WFQUERY); // the rights the data gives the object ("RU": its properties may be updated), else read only
		case "getobjectpicture":
			return "";
		case PROTECTION:
			return MemCom.bag("Status", value(PROTECTION) instanceof Integer ? value(PROTECTION) : Integer.valueOf(0));
		default:
			return m_node == null ? null : m_repo.callMacro(m_node, pName, pArgs);
		}
	}

	public Object invokeFunction(String pName, Object... pArgs) {
		return answer(pName, pArgs);
	}

	public void invokeMethod(String pName, Object... pArgs) {
		answer(pName, pArgs);
	}

	public Object invokePropertyGet(String pName, Object... pArgs) {
		return answer(pName, pArgs);
	}

	public void invokePropertyPut(String pName, Object... pArgs) {
		answer(pName, pArgs);
	}

	public Object callFunction(String pMethodId, Object... pArgs) {
		return answer(pMethodId, pArgs);
	}

	public void callMethod(String pMethodId, Object... pArgs) {
		answer(pMethodId, pArgs);
	}

	public void delete(String pOptions) {
		if (m_node != null)
			m_repo.removeNode(m_node);
	}

	/** Removes the object from the collection it was read through: the link goes, the object stays. */
	public void remove() {
		if (m_via == null)
			return;
		for (List<Link> l : m_via.from.links.values())
			l.remove(m_via);
		for (List<Link> l : m_via.to.links.values())
			l.removeIf(k -> k.to == m_via.from && k.props == m_via.props); // its inverse
	}

	public boolean isEmpty() {
		return !exists();
	}

	public void release() {
	}

	@Override
	public boolean equals(Object pOther) {
		return pOther instanceof MemObject && java.util.Objects.equals(id(), ((MemObject) pOther).id());
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hashCode(id());
	}

	@Override
	public String toString() {
		return megaField();
	}
}
