/*
 * Decides whether an item may extend a partial combination.
 */
package com.quaberio.cn1diloti.validation.util;

import java.util.Collection;

public interface Filter<K> {
	public boolean accept(Collection<K> retval, K orig_val);
}
