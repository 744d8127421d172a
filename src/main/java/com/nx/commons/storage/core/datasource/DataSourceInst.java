/*
 * Defines a single data source as something that hands out a java.sql.Connection.
 * DataSourceInstBase implements it and adds a factory that builds a pooled javax.sql.DataSource
 * from one DataSourceData entry.
 */
package com.nx.commons.storage.core.datasource;

import java.sql.Connection;

/**
 * 单数据源配置
 *   DataSourceConfig             1 (每个名称的数据源由n个server组成)
 *         ^                      |
 *         |                      V
 *   DataSourceInst  *     DataSourceInstBase(createDataSource)
 *         ^                      ^
 *         |                      |
 *     +-------------------------------------+
 *     |                                     |
 * WriteDataSourceInst(ReadDataSourceInst)     
 * @see DataSourceInstBase
 * @see DataSourceConfig
 *
 */
public interface DataSourceInst {

	public abstract Connection connection();

}
