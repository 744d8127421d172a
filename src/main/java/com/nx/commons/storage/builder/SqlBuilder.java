package com.nx.commons.storage.builder;

import java.sql.PreparedStatement;

public interface SqlBuilder {

    /**
     * 构造sql语句
     *
     * @param params
     * @return
     */
    public String buildSql(Object[] params);

    /**
     * 构造PreparedStatement
     *
     * @param pstmt
     * @param params
     */
    public void buildStatement(PreparedStatement pstmt, Object[] params);

    public boolean isCacheEnabled();

}
