/*
 * SQL clause keywords in lower case, shared as plain string constants.
 */
package com.nx.commons.storage.core;

public interface StorageConstants {
	String WHERE = "where";
	String SET = "set";
	String VALUES = "values";
	
}
