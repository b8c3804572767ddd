package com.quaberio.cn1diloti.validation.util;

/**
 * Any call throws Error, so nothing here may be invoked at runtime.
 */
public class Observable {

	public final void setChanged() {
		throw new Error("not implemented");
	}

	public final void notifyObservers(final Object... arg) {
		throw new Error("not implemented");
	}

}
