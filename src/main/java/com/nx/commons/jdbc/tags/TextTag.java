/*
 * Holds a literal SQL fragment and appends it unchanged when rendering.
 */
package com.nx.commons.jdbc.tags;

import com.nx.commons.jdbc.builder.SqlBuilderContext;

public class TextTag extends BaseSqlTag {
    private String text;
    /**
     * 构造方法
     * @param text 文本
     */
    public TextTag(String text) {
        // A trailing space keeps adjacent fragments apart; for example "where" becomes "where ".
        this.text = text + " ";
    }
    
    @Override
    public String getRawText() {
        return text;
    }
    @Override
    public String getSqlText() {
        return text;
    }
    public void toSql(SqlBuilderContext context, Object[] methodArgs){
        context.appendSql(text);
    }
    
}
