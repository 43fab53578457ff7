// Stand-in for the host program's API: a list view of a property page (standard control), as the host hands it to a toolbar command.
package com.pribenia.modeling.api.mem;

import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaPropertyPageStandard;

/**
 * The control is an object of the data whose "AttributeControl" links are its columns (props SourceID: the attribute shown,
 * Name: the title, Format: the host's format flags); it lists the instances of a metaclass.
 * Its component answers GetCollection, PushedButton and Fetch (the rows as the page holds them: one value per column, the
 * row's icon, its selection).
 */
public class MemListView implements MegaPropertyPageStandard {
	private final MemRepository m_repo;
	private final MemObject m_control;
	private final String m_listedClassId;
	private final String m_button;
	private final List<String> m_selected;

	public MemListView(MemRepository pRepo, String pControlId, String pListedClassId, String pButton, String... pSelectedIds) {
		m_repo = pRepo;
		m_control = new Control(pRepo, pRepo.object(pControlId).m_node);
		m_listedClassId = pListedClassId;
		m_button = pButton;
		m_selected = Arrays.asList(pSelectedIds);
	}

	public MegaRoot getRoot() {
		return m_repo.root();
	}

	public MegaObject currentControl() {
		return m_control;
	}

	private String fetch() {
		ObjectNode lPage = new ObjectMapper().createObjectNode();
		MegaCollection lRows = m_repo.root().getCollection(m_listedClassId);
		lPage.with("hdr").put("total", lRows.size());
		ArrayNode lColumns = lPage.with("hdr").putArray("columns");
		MegaCollection lControls = m_control.getCollection("AttributeControl", "~410000000H00[Order]");
		for (MegaObject lControl : lControls) {
			ObjectNode lColumn = lColumns.addObject();
			lColumn.put("id", m_repo.canon(lControl.getProp("SourceID")));
			lColumn.put("image", false);
		}
		ArrayNode lContent = lPage.putArray("content");
		for (MegaObject lRow : lRows) {
			ObjectNode lValues = lContent.addObject();
			lValues.put("id", (String) lRow.getID());
			lValues.put("image", lRow.getClassID());
			lValues.put("isSelected", m_selected.contains(lRow.getID()));
			for (MegaObject lControl : lControls)
				lValues.put(m_repo.canon(lControl.getProp("SourceID")), lRow.getProp(lControl.getProp("SourceID")));
		}
		return lPage.toString();
	}

	/** The control object of the data, which also hands its component. */
	private class Control extends MemObject {
		private final MegaCOMObject m_component = new MegaCOMObject() {
			public Object invokeFunction(String pName, Object... pArgs) {
				switch (pName.toLowerCase()) {
				case "getcollection":
					return m_repo.root().getCollection(m_listedClassId);
				case "pushedbutton":
					return m_button;
				case "fetch":
					return fetch();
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
		};

		Control(MemRepository pRepo, MemRepository.Node pNode) {
			super(pRepo, pNode, null);
		}

		@Override
		public Object callFunction(String pMethodId, Object... pArgs) {
			return "Component".equalsIgnoreCase(pMethodId) ? m_component : super.callFunction(pMethodId, pArgs);
		}
	}
}
