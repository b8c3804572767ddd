package com.quaberio.cn1diloti.validation.util;

/**
 * Hands on to java.util.Observable: setChanged marks the object changed, and notifyObservers
 * tells each registered java.util.Observer once it has changed, then clears the mark. No
 * argument is passed on as null, a single argument as itself, and several as the Object[].
 */
public class Observable extends java.util.Observable {

	@Override
	public final void setChanged() {
		super.setChanged();
	}

	public final void notifyObservers(final Object... arg) {
		super.notifyObservers(arg == null || arg.length == 0 ? null : arg.length == 1 ? arg[0] : arg);
	}

}
