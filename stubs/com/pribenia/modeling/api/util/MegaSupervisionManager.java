// Stand-in for the host program's API (modeling repository), see stubs/com/pribenia/modeling/api/mem for the in-memory implementation.
package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaRoot;

public class MegaSupervisionManager {
	public MegaSupervisionManager(MegaRoot pRoot) {
	}

	public MegaSupervisionEvent EventCreate(String pName, MegaSupervisionEventType pType, int pLevel) {
		return new MegaSupervisionEvent() {
			public void Set(String pText) {
			}

			public void Publish() {
			}
		};
	}

	public void EventDestroy(MegaSupervisionEvent pEvent) {
	}
}
