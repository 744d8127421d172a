/*
 * Holds the cas id and value read once from a spymemcached CASValue at construction; both fields
 * are final.
 */
package com.nx.commons.storage.cache.client;

/**
 * gets的结果: cas id和值，cas时需要cas id
 */
public class CASValue<T> {

	private final long cas;

	private final T value;

	public CASValue(net.spy.memcached.CASValue<T> casValue) {
		this.cas = casValue.getCas();
		this.value = casValue.getValue();
	}

	public long getCas() {
		return cas;
	}

	public T getValue() {
		return value;
	}
}
