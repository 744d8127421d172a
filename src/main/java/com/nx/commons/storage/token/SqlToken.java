/*
 * Contract for an SQL fragment rendered from a call's parameter array.
 */
package com.nx.commons.storage.token;

public interface SqlToken {

    public String toRealSql(Object[] params);

    public SqlTokenType getType();
}
