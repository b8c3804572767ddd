/*
 * Links UI and game code through two unbounded queues, each drained by its own thread. Game events
 * go to the GameEventResponder on the Android main thread, or inline when JUnit is on the
 * classpath. The game reader starts in the constructor, while the UI reader starts only when
 * registerUIEventResponder is called. When the UI responder returns false, the UI reader sets the
 * shared done flag and enqueues a NOP, so the game reader wakes, drops the NOP, sees done and
 * exits.
 */
package com.quaberio.cn1diloti.events;

import android.os.Handler;
import android.os.Looper;

import com.quaberio.cn1diloti.util.ClasspathInspector;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class Switchboard {
	private Thread uiEventsReaderThread;

	private final BlockingQueue<UIEvent> uiEventsQueue = new LinkedBlockingQueue<UIEvent>();
	private final BlockingQueue<GameEvent> gameEventsQueue = new LinkedBlockingQueue<GameEvent>();
	private final AtomicBoolean done = new AtomicBoolean(false);
	private final Thread gameEventsReaderThread;

	/** 
	 * Starts the game event reader thread.
	 */
	public Switchboard(final GameEventResponder gameEventResponder) {
		gameEventsReaderThread = new Thread(
			new Runnable() {
				public void run() {
					try {
						// done is checked only between takes, so events queued before the shutdown
						// NOP are still delivered.
						while (!done.get()) {
							final GameEvent gameEvent = gameEventsQueue.take();
							if (gameEvent == null) break;
							if (gameEvent.eventType != GameEventType.NOP) {
								postGameEvent(gameEvent, gameEventResponder);
							}
						}
					} catch (InterruptedException ie) {
						// Interruption ends the reader by rethrowing it unchecked on that thread.
						throw new IllegalStateException(ie);
					}
				}
			});
		gameEventsReaderThread.start();
	}

	private void postGameEvent(final GameEvent gameEvent,
		final GameEventResponder gameEventResponder) {
		if (ClasspathInspector.IS_JUNIT_IN_CLASSPATH) {
			// Run in the same thread if still in a unit test.
			gameEventResponder.consumeGameEvent(gameEvent);
		} else {
			// Posts to the main looper run in posting order, so the responder sees game events in
			// queue order.
			new Handler(Looper.getMainLooper()).post(
				new Runnable() {
					public void run() {
						gameEventResponder.consumeGameEvent(gameEvent);
					}
				});
		}
	}

	/**
	 * Each call starts a new reader thread that takes from the same UI queue.
	 */
	public void registerUIEventResponder(final UIEventResponder uiEventResponder) {
		uiEventsReaderThread = new Thread(new Runnable() {
			public void run() {
				try {
					for (;;) {
						final UIEvent uiEvent = uiEventsQueue.take();
						if (uiEvent == null) break;
						if (!uiEventResponder.consumeUIEvent(uiEvent)) break;
					}
					done.set(true);
					// done is set before the NOP is queued, so the game reader sees done as soon
					// as the NOP wakes it.
					gameEventsQueue.put(new GameEvent(GameEventType.NOP));
				} catch (InterruptedException ie) {
					throw new IllegalStateException(ie);
				}
			}
		});
		uiEventsReaderThread.start();
	}

	public void sendUIEvent(UIEvent uiEvent) {
		try {
			// The queue has no fixed capacity, so events sent before a responder is registered
			// wait here.
			uiEventsQueue.put(uiEvent);
		} catch (InterruptedException ie) {
			throw new IllegalStateException(ie);
		}
	}

	public void sendGameEvent(GameEvent gameEvent) {
		try {
			gameEventsQueue.put(gameEvent);
		} catch (InterruptedException ie) {
			throw new IllegalStateException(ie);
		}
	}
}
