/*
 * Names the two connection roles, READ and WRITE, that a data source server can serve.
 */
package com.nx.commons.storage.core.datasource;

public enum ConnType {
	READ, WRITE
}
