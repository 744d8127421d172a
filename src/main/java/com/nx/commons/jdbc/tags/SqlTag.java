/*
 * Contract for parsed SQL pieces: each gives its text and appends SQL and bound values into a
 * build context.
 */
package com.nx.commons.jdbc.tags;

import com.nx.commons.jdbc.builder.SqlBuilderContext;

public interface SqlTag {
    /**
     * 获取标签SQL文本
     * @return 可直接形成的SQL文本
     */
    public String getSqlText();
    
    /**
     * 获取原始SQL文本
     * @return 能方便生成SQL文本的标记
     */
    public String getRawText();
    
    public void toSql(SqlBuilderContext context,Object[] methodArgs);
}
