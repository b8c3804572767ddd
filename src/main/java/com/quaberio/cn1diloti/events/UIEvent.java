/*
 * UI-side message holding a UIEventType code plus payload objects, read back by position through
 * an unchecked cast at the caller.
 */
package com.quaberio.cn1diloti.events;

import java.util.Arrays;

public class UIEvent {

	public final int eventType;
	public final Object[] payload;

	public UIEvent(int eventType, Object... payload) {
		this.eventType = eventType;
		this.payload = payload;
	}

	@SuppressWarnings("unchecked")
	public<T> T getPayload(int idx) {
		return (T) payload[idx];
	}

	@Override public String toString() {
		return "[UIEvent: eventType = " + eventType + ", payload = " + Arrays.toString(payload) + "]";
	}
}
