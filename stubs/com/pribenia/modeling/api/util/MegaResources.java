// Stand-in for the host program's API (modeling repository), see stubs/com/pribenia/modeling/api/mem for the in-memory implementation.
package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.mem.MemCom;
import com.pribenia.modeling.api.mem.MemRepository;

public class MegaResources {
	public MegaCOMObject basedObj = new MemCom();
	private final MemRepository m_repository;

	public MegaResources(MemRepository pRepository) {
		m_repository = pRepository;
	}

	public String name(Object pIdOrObject, String pNameKind) {
		return m_repository.resourceText(pIdOrObject);
	}

	public String codeTemplate(String pTemplateId, String pOption) {
		return m_repository.resourceText(pTemplateId);
	}
}
