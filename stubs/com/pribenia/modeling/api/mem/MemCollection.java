// Stand-in for the host program's API: a collection of repository objects (1-based, looked up by index or id).
package com.pribenia.modeling.api.mem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.mem.MemRepository.Link;
import com.pribenia.modeling.api.mem.MemRepository.Node;

public class MemCollection implements MegaCollection {
	private static final String SELECT_QUERY = "HyzIZmK9(K10";

	private final MemRepository m_repo;
	private final List<MemObject> m_items;
	private final MemObject m_source;
	private final String m_role;
	private final String m_classId;

	MemCollection(MemRepository pRepo, List<MemObject> pItems, MemObject pSource, String pRole, String pClassId) {
		m_repo = pRepo;
		m_items = pItems;
		m_source = pSource;
		m_role = pRole;
		m_classId = pClassId;
	}

	static MemCollection of(MemRepository pRepo, List<Node> pNodes, String pClassId) {
		List<MemObject> lItems = new ArrayList<>();
		for (Node n : pNodes)
			lItems.add(new MemObject(pRepo, n, null));
		return new MemCollection(pRepo, lItems, null, null, pClassId);
	}

	/** Sort keys are property ids; a number before a key gives its direction (negative: descending); "@..." flags are ignored. */
	void sort(Object[] pOptions) {
		List<String> lKeys = new ArrayList<>();
		List<Integer> lDirections = new ArrayList<>();
		int lDirection = 1;
		for (Object o : pOptions == null ? new Object[0] : pOptions) {
			if (o instanceof Number)
				lDirection = ((Number) o).intValue() < 0 ? -1 : 1;
			else if (o instanceof String && !((String) o).startsWith("@") && m_repo.canon(o) != null) {
				lKeys.add(m_repo.canon(o));
				lDirections.add(lDirection);
				lDirection = 1;
			}
		}
		Comparator<MemObject> lOrder = (a, b) -> 0;
		for (int i = 0; i < lKeys.size(); i++) {
			String lKey = lKeys.get(i);
			int lSign = lDirections.get(i);
			lOrder = lOrder.thenComparing((a, b) -> lSign * compare(MemObject.display(a.value(lKey)), MemObject.display(b.value(lKey))));
		}
		m_items.sort(lOrder);
	}

	private static int compare(String pA, String pB) {
		try {
			return Double.compare(Double.parseDouble(pA), Double.parseDouble(pB));
		} catch (NumberFormatException e) {
			return pA.compareToIgnoreCase(pB);
		}
	}

	public int size() {
		return m_items.size();
	}

	public int count() {
		return m_items.size();
	}

	public boolean isEmpty() {
		return m_items.isEmpty();
	}

	public Iterator<MegaObject> iterator() {
		return new ArrayList<MegaObject>(m_items).iterator();
	}

	public MegaObject get(Object pIndexOrId) {
		if (pIndexOrId instanceof Number) {
			int i = ((Number) pIndexOrId).intValue();
			return i >= 1 && i <= m_items.size() ? m_items.get(i - 1) : MemObject.missing(m_repo, null);
		}
		String lId = m_repo.canon(pIndexOrId);
		for (MemObject o : m_items)
			if (o.id().equals(lId))
				return o;
		return MemObject.missing(m_repo, lId);
	}

	public MegaObject item(Object pIndexOrId) {
		return get(pIndexOrId);
	}

	public void insert(Object pObjectOrCollection) {
		if (pObjectOrCollection instanceof MegaCollection)
			for (MegaObject o : (MegaCollection) pObjectOrCollection)
				addItem(o);
		else if (pObjectOrCollection instanceof MegaObject)
			addItem((MegaObject) pObjectOrCollection);
	}

	/** Adds the object; in a collection read through a link, links it to the owner as the host does. */
	public void add(MegaObject pObject) {
		if (addItem(pObject) && m_source != null && m_source.exists() && m_role != null)
			m_repo.link(m_source.m_node, m_role, ((MemObject) pObject).m_node, new java.util.HashMap<>());
	}

	private boolean addItem(MegaObject pObject) {
		if (!(pObject instanceof MemObject) || !pObject.exists() || contains((MemObject) pObject))
			return false;
		m_items.add((MemObject) pObject);
		return true;
	}

	private boolean contains(MemObject pObject) {
		for (MemObject o : m_items)
			if (o.id().equals(pObject.id()))
				return true;
		return false;
	}

	public void remove(MegaObject pObject) {
		m_items.removeIf(o -> o.id().equals(m_repo.canon(pObject)));
	}

	public MegaCollection filter(String pMetaClassId) {
		List<MemObject> lItems = new ArrayList<>();
		for (MemObject o : m_items)
			if (m_repo.isA(o.m_node.classId, m_repo.canon(pMetaClassId)))
				lItems.add(o);
		return new MemCollection(m_repo, lItems, m_source, m_role, m_repo.canon(pMetaClassId));
	}

	/** A new object of the collection's metaclass; in a collection read through a link, linked to the owner. */
	public MegaObject create() {
		Node lNode = m_repo.newNode(m_classId);
		Link lLink = null;
		if (m_source != null && m_source.exists() && m_role != null)
			lLink = m_repo.link(m_source.m_node, m_role, lNode, new java.util.HashMap<>());
		MemObject lObject = new MemObject(m_repo, lNode, lLink);
		m_items.add(lObject);
		return lObject;
	}

	public MegaRoot getRoot() {
		return m_repo.root();
	}

	public MegaObject getSource() {
		return m_source != null ? m_source : MemObject.missing(m_repo, null);
	}

	public MegaObject getTypeObject() {
		return m_classId != null ? m_repo.classObject(m_classId) : MemObject.missing(m_repo, null);
	}

	public Object callFunction(String pMethodId, Object... pArgs) {
		return invokeFunction(pMethodId, pArgs);
	}

	public Object invokeFunction(String pName, Object... pArgs) {
		if (pName.equalsIgnoreCase("createTemplate"))
			return create();
		if (SELECT_QUERY.equals(m_repo.canon(pName)))
			return this;
		if (pName.equalsIgnoreCase("count"))
			return Integer.valueOf(size());
		if (pName.equalsIgnoreCase("item") && pArgs.length > 0)
			return get(pArgs[0]);
		return null;
	}

	public void invokeMethod(String pName, Object... pArgs) {
		invokeFunction(pName, pArgs);
	}

	public Object invokePropertyGet(String pName, Object... pArgs) {
		return invokeFunction(pName, pArgs);
	}

	public void invokePropertyPut(String pName, Object... pArgs) {
	}

	public void release() {
	}
}
