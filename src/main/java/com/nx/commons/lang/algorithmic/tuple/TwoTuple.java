/*
 * Immutable pair whose public final fields hold the given references, null included.
 */
package com.nx.commons.lang.algorithmic.tuple;

/**
 * 
 * 二元组
 * 
 */
public class TwoTuple<A, B> {

	public final A first;
	public final B second;

	public TwoTuple(A first, B second) {
		this.first = first;
		this.second = second;
	}

}
