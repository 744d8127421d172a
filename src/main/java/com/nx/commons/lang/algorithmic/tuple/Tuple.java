/*
 * Static factory that builds a TwoTuple with both types inferred.
 */
package com.nx.commons.lang.algorithmic.tuple;

/**
 * 
 * 元组的创建
 * 
 */
public final class Tuple {

	private Tuple() {}

	public static <A, B> TwoTuple<A, B> tuple(A a, B b) {
		return new TwoTuple<A, B>(a, b);
	}

}
