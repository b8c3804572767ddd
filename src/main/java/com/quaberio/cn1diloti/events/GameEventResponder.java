package com.quaberio.cn1diloti.events;

/**
 * Receives game events from Switchboard, normally on the main thread.
 */
public interface GameEventResponder {
	/**
	 * callback invoked to allow clients to handle the event message.
	 */
	public abstract void consumeGameEvent(GameEvent gameEvent);
}
