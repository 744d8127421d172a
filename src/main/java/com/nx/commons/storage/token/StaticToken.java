/*
 * Fixed SQL text that toRealSql returns unchanged, ignoring the parameters.
 */
package com.nx.commons.storage.token;

public class StaticToken extends SqlTokenBase {

    private static final String TOKEN_SEP = " ";

    public StaticToken(String token, boolean hasSeperator) {
        content = hasSeperator ? TOKEN_SEP + token : token;
    }

    /**
     * Unlike the two-argument form, this always prepends a space so concatenated tokens stay
     * separated.
     */
    public StaticToken(String content) {
        this.content = TOKEN_SEP + content;
    }

    @Override
    public String toRealSql(Object[] params) {
        return this.content ;
    }

    @Override
    public SqlTokenType getType() {
        return SqlTokenType.STATIC_TOKEN;
    }
}
