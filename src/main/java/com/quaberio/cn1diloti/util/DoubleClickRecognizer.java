/*
 * Callers feed touch actions, which are timestamped and queued. A daemon thread keeps a sliding
 * window of the last four actions. When the window matches the pattern, the thread posts a
 * notification to every listener on the main thread, passing the view from the final up action.
 * Listeners sit in a copy-on-write list, so registering or removing one during delivery does not
 * disturb the loop.
 */
package com.quaberio.cn1diloti.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Recognizes double-clicks from a sequence of down/up/down/up actions,
 * each following the previous one within 150 ms.
 * Views pass their touch actions and themselves to
 * {@link DoubleClickRecognizer#acceptMotionEventAction(int, View)}.
 */
public class DoubleClickRecognizer {

	private static final String TAG = DoubleClickRecognizer.class.getSimpleName();

	/**
	 * An unbounded queue lets the touch thread hand off actions without waiting for the reader.
	 */
	private final BlockingQueue<ClickTimestamp> timestamps = new LinkedBlockingQueue<>();
	private final List<DoubleClickListener> listeners = new CopyOnWriteArrayList<>();

	private final class ClickTimestamp {
		private final int eventType;
		private final View view;
		private final long timestamp;

		private ClickTimestamp(int eventType, View view) {
			this.eventType = eventType;
			this.view = view;
			// elapsedRealtime is monotonic since boot, so changes to the wall clock do not affect
			// gap checks.
			this.timestamp = SystemClock.elapsedRealtime();
		}
	}

	// Clicks are read on a separate thread; listeners are notified on the main thread.
	public DoubleClickRecognizer() {
		final Thread t = new Thread(
			new Runnable() {
				@Override
				public void run() {
					final ClickTimestamp[] lastFour = new ClickTimestamp[4];
					for (;;) {
						final ClickTimestamp latest;
						try {
							latest = timestamps.take();
							// Shifts the window left by one, dropping the oldest action.
							System.arraycopy(lastFour, 1, lastFour, 0, 3);
							lastFour[3] = latest;
							// The first three actions only fill the window; any other action type
							// inside it, such as a move, breaks the pattern.
							if (lastFour[0] == null) continue;
							if (lastFour[0].eventType != MotionEvent.ACTION_DOWN ||
									lastFour[1].eventType != MotionEvent.ACTION_UP ||
									lastFour[2].eventType != MotionEvent.ACTION_DOWN ||
									lastFour[3].eventType != MotionEvent.ACTION_UP) continue;
							boolean isDoubleClick = true;
							// Each action must follow the previous one within 150 ms.
							for (int i = 0; i < 3; ++i) {
								// For actions at 0, 100, 200 and 260 ms, the gaps are 100, 100 and
								// 60, so it counts; a single gap of 151 rejects it.
								if (lastFour[i+1].timestamp - lastFour[i].timestamp > 150) {
									isDoubleClick = false;
									break;
								}
							}
							if (!isDoubleClick) {
								continue;
							}
							// Only the last action's view is reported, and the earlier actions'
							// views are not compared.
							final View clickedView = lastFour[3].view;
							new Handler(Looper.getMainLooper()).post(
									new Runnable() {
										@Override
										public void run() {
											for (DoubleClickListener listener : listeners) {
												listener.onDoubleClick(clickedView);
											}
										}
									});
							// de-reference for reuse
							for (int i = 0; i < 4; ++i) {
								// Clearing the window means a third tap cannot pair with the
								// second click of a pair already reported.
								lastFour[i] = null;
							}
						} catch (InterruptedException e) {
							// An interrupt is logged and the loop keeps reading.
							e.printStackTrace();
						}
					}
				}
			}, "timestamps reader for doubleclick thread");
		// As a daemon, this thread does not keep the process alive.
		t.setDaemon(true);
		t.start();
	}

	public void addDoubleClickListener(DoubleClickListener listener) {
		// The contains check keeps a listener from being notified twice per double-click.
		if (!listeners.contains(listener)) listeners.add(listener);
	}

	public boolean removeDoubleClickListener(DoubleClickListener listener) {
		return listeners.remove(listener);
	}

	// Not synchronized, but this is OK.
	public void acceptMotionEventAction(int actionType, View view) {
		try {
			timestamps.put(new ClickTimestamp(actionType, view));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
