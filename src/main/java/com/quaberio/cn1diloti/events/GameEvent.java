/*
 * Game-side message holding an integer type code plus payload objects. Callers read the payload
 * back by position through an unchecked cast, so a type mismatch surfaces as ClassCastException
 * where the result is assigned.
 */
package com.quaberio.cn1diloti.events;

import java.util.Arrays;

public class GameEvent {

	public final int eventType;
	public final Object[] payload;

	public GameEvent(int eventType, Object... payload) {
		this.eventType = eventType;
		this.payload = payload;
	}

	@SuppressWarnings("unchecked")
	public<T> T getPayload(int idx) {
		return (T) payload[idx];
	}

	@Override public String toString() {
		return "[GameEvent: eventType = " + eventType + ", payload = " + Arrays.toString(payload) + "]";
	}
}
