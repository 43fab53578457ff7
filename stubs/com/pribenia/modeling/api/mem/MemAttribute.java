// Stand-in for the host program's API: a property of an object, as formatted text, typed value or INI-style profile.
package com.pribenia.modeling.api.mem;

import java.util.LinkedHashMap;
import java.util.Map;

import com.pribenia.modeling.api.MegaAttribute;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaPrivateProfile;

public class MemAttribute implements MegaAttribute {
	private final MemObject m_owner;
	private final String m_key;

	MemAttribute(MemObject pOwner, String pKey) {
		m_owner = pOwner;
		m_key = pKey;
	}

	public String getFormated(String pFormatId, String pOptions) {
		String lText = m_owner.getProp(m_key);
		return pOptions != null && pOptions.toUpperCase().contains("REMOVETAG") ? lText.replaceAll("<[^>]*>", "") : lText;
	}

	public Object getValue() {
		return m_owner.getProp(m_key, "Internal");
	}

	public Object getValue(String pFormat) {
		return m_owner.getProp(m_key, pFormat);
	}

	public MegaPrivateProfile getAsPrivateProfile() {
		Map<String, MegaPrivateProfile.Section> lSections = new LinkedHashMap<>();
		Map<String, String> lCurrent = null;
		for (String lLine : m_owner.getProp(m_key).split("\\r?\\n")) {
			String l = lLine.trim();
			if (l.startsWith("[") && l.endsWith("]")) {
				Map<String, String> lKeys = new LinkedHashMap<>();
				lSections.put(l.substring(1, l.length() - 1), k -> lKeys.getOrDefault(k, ""));
				lCurrent = lKeys;
			} else if (lCurrent != null && l.contains("=")) {
				lCurrent.put(l.substring(0, l.indexOf('=')).trim(), l.substring(l.indexOf('=') + 1).trim());
			}
		}
		return new MegaPrivateProfile() {
			public Map<String, Section> getSections() {
				return lSections;
			}

			public String getKeyValue(String pSection, String pKey) {
				Section lSection = lSections.get(pSection);
				return lSection == null ? "" : lSection.getKeyValue(pKey);
			}
		};
	}

	public MegaCOMObject getAttributeValue(Object pInternalValue) {
		return m_owner.m_repo.attributeValue(m_key, pInternalValue);
	}

	public void release() {
	}
}
