// Stand-in for the host program's API (modeling repository), see stubs/com/pribenia/modeling/api/mem for the in-memory implementation.
package com.pribenia.modeling.api.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.pribenia.modeling.api.MegaCOMObject;

public class MegaTextStream {
	public MegaCOMObject basedObj;
	private final StringBuilder m_text = new StringBuilder();

	public MegaTextStream(MegaCOMObject pObject) {
		basedObj = pObject;
	}

	public void Write(String pText) {
		m_text.append(pText);
	}

	public void Close() {
		Object lPath = basedObj == null ? null : basedObj.invokePropertyGet("path");
		if (lPath == null)
			return;
		try {
			Files.write(Paths.get(lPath.toString()), m_text.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			System.err.println("[host text stream] " + e);
		}
	}
}
