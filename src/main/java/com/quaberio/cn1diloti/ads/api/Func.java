package com.quaberio.cn1diloti.ads.api;

/**
 * A one-argument callback that returns a result.
 */
public interface Func<P, R> {

	R call(P p);
}
