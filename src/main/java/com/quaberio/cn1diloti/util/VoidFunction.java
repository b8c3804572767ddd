/*
 * Callback that takes one value and returns nothing.
 */
package com.quaberio.cn1diloti.util;

public interface VoidFunction<T> {

	void call(T t);
}
