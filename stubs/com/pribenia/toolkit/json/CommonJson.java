// Stand-in for the maker's toolkit (com.pribenia.toolkit.json): the shared Jackson 1.x mapper.
package com.pribenia.toolkit.json;

import org.codehaus.jackson.map.ObjectMapper;

public class CommonJson {

	private static final ObjectMapper m_mapper = new ObjectMapper();

	public static ObjectMapper getJSONObjectMapper() {
		return m_mapper;
	}
}
