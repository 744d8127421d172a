/*
 * Kinds of SQL fragment a token reports through getType.
 */
package com.nx.commons.storage.token;

public enum SqlTokenType {
    STATIC_TOKEN,
    DYNAMIC_TOKEN,
    TABLE_TOKEN
}
