/*
 * Holds the fragment text; toString prefixes it with the token's type.
 */
package com.nx.commons.storage.token;

public abstract class SqlTokenBase implements SqlToken {

    protected String content;

    @Override
    public String toString() {
        return this.getType() + ":" + content;
    }
}
