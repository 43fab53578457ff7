// Stand-in for the host program's API: the repository root (collections, selections, objects by id).
package com.pribenia.modeling.api.mem;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.mem.MemRepository.Node;

public class MemRoot implements MegaRoot {
	private static final String GENERATION_CONTEXT_CREATE = "nl84731DDzvN";

	private final MemRepository m_repo;

	MemRoot(MemRepository pRepo) {
		m_repo = pRepo;
	}

	public MegaCurrentEnvironment currentEnvironment() {
		return m_repo.env();
	}

	public MegaCollection getCollection(String pMetaClassId, Object... pSortKeys) {
		String lClassId = m_repo.canon(pMetaClassId);
		MemCollection lResult = MemCollection.of(m_repo, m_repo.instancesOf(lClassId), lClassId);
		lResult.sort(pSortKeys);
		return lResult;
	}

	public MegaCollection getSelection(String pQuery, Object... pSortKeys) {
		MemCollection lResult = MemCollection.of(m_repo, m_repo.select(pQuery), null);
		lResult.sort(pSortKeys);
		return lResult;
	}

	/** An object by id, or by the path that getPath gives (the callers hand either). */
	public MegaObject getObjectFromID(Object pId) {
		MegaObject lObject = m_repo.object(pId);
		if (!lObject.exists() && pId instanceof String && !((String) pId).trim().isEmpty())
			return (MegaObject) invokeFunction("getObjectFromPath", pId);
		return lObject;
	}

	public MegaObject getCollectionDescription(String pMetaClassId) {
		Node lDescription = new Node(m_repo.canon(pMetaClassId));
		lDescription.classId = MemRepository.METACLASS;
		lDescription.props.put("Permission", Short.valueOf((short) 1));
		return new MemObject(m_repo, lDescription, null);
	}

	public MegaCOMObject getContextObject(String pName) {
		return MemRepository.context();
	}

	public Object callFunction(String pMethodId, Object... pArgs) {
		if (GENERATION_CONTEXT_CREATE.equals(m_repo.canon(pMethodId)))
			return MemRepository.context() != null ? MemRepository.context() : MemCom.generationContext(3, m_repo.path("user"));
		return null;
	}

	/** A method of the root that a Java macro of the data implements: the host calls the macro's CallMethod(root, arguments...). */
	public void callMethod(String pMethodId, Object... pArgs) {
		MemObject lMacro = m_repo.object(pMethodId);
		if (!lMacro.exists())
			return;
		Object[] lArgs = new Object[pArgs.length + 1];
		lArgs[0] = this;
		System.arraycopy(pArgs, 0, lArgs, 1, pArgs.length);
		m_repo.callMacro(lMacro.m_node, "CallMethod", lArgs);
	}

	public Object invokeFunction(String pName, Object... pArgs) {
		Object lArg = pArgs.length > 0 ? pArgs[0] : null;
		switch (pName.toLowerCase()) {
		case "getobjectfrompath":
			MemObject lObject = m_repo.object(lArg);
			if (!lObject.exists() && lArg != null) {
				String lPath = lArg.toString();
				String lName = lPath.contains("::") ? lPath.substring(lPath.lastIndexOf("::") + 2) : lPath;
				for (Node n : m_repo.m_nodes.values())
					if (n.link == null && lName.equals(n.name))
						return new MemObject(m_repo, n, null);
			}
			return lObject;
		case "getpropertydescription":
			return m_repo.object(lArg);
		case "getimage":
			return MemCom.bag("Picture", MemCom.bag("InternalName", m_repo.hexOf(m_repo.canon(lArg)) + ".gif"));
		default:
			return null;
		}
	}

	public void invokeMethod(String pName, Object... pArgs) {
	}

	public Object invokePropertyGet(String pName, Object... pArgs) {
		return invokeFunction(pName, pArgs);
	}

	public void invokePropertyPut(String pName, Object... pArgs) {
	}

	public void release() {
	}
}
