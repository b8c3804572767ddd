package com.quaberio.cn1diloti.events;

/**
 * Runs on Switchboard's UI-event reader thread, not the main thread.
 */
public interface UIEventResponder {
	/**
	 * Event responder for UIEvents.
	 * @return true to keep reading UIEvents; if false, the event reader thread
	 * for UIEvents will terminate.
	 */
	public abstract boolean consumeUIEvent(UIEvent uiEvent);
}
