/*
 * Marks whether a connection is wanted for reading or for writing.
 */
package com.nx.commons.jdbc.core.datasource;

public enum ConnType {
	READ, WRITE;
}
