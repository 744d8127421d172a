/*
 * Leaves connection() abstract and offers createDataSource, which configures a Commons DBCP
 * BasicDataSource from one DataSourceData entry.
 */
package com.nx.commons.storage.core.datasource;

import org.apache.commons.dbcp.BasicDataSource;

public abstract class DataSourceInstBase implements DataSourceInst {

	protected static javax.sql.DataSource createDataSource(DataSourceData data) {
		BasicDataSource bds = new BasicDataSource();
		// The MySQL driver class is fixed here, whatever the server's type attribute says.
		bds.setDriverClassName("com.mysql.jdbc.Driver");
		bds.setUrl(data.getUrl());
		bds.setUsername(data.getUser());
		bds.setPassword(data.getPassword());
		bds.setInitialSize(data.getInitPoolSize());  // 启动时的初始化连接数
		bds.setMaxActive(data.getMaxPoolSize());  // 连接池允许的最大连接数
		bds.setMinIdle(3);  // 连接池中最小的空闲的连接数
		// For example, the default maximum of 500 gives 51 idle connections, and a maximum of 5
		// gives 1.
		bds.setMaxIdle(data.getMaxPoolSize() / 10 + 1);  // 连接池中最大的空闲的连接数
		bds.setMaxWait(1000);  // 连接池最大等待时间，等待数据库连接的最大时间，在抛出异常之前
		bds.setTestOnReturn(false);  // 连接返回到连接池时不进行验证
		bds.setTestWhileIdle(true); // 空闲时进行验证，查看连接池中的连接是否可用
		// This works out to 18,000,000 ms, which is five hours.
		bds.setMinEvictableIdleTimeMillis(1000 * 60 * 30 * 10);    // 逐出连接的最小空闲时间，1 / 1000 秒
		bds.setNumTestsPerEvictionRun(50);   // 每次空闲连接回收器线程（如果有）运行时检查的连接数量
		// This is 3,600,000 ms, one hour between eviction runs.
		bds.setTimeBetweenEvictionRunsMillis(1000 * 60 * 60);  // 空闲连接回收器线程启动的时间间隔（以毫秒为单位）
		bds.setValidationQuery("SELECT 1"); // 验证连接时使用的SQL
		
		return bds;
	}

}
