// Stand-in for the host program's API (modeling repository), see stubs/com/pribenia/modeling/api/mem for the in-memory implementation.
package com.pribenia.modeling.api;

public class MegaException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public enum Mode { APPLICATIF }

	public MegaException(String pMessage, Mode pMode) {
		super(pMessage);
	}
}
