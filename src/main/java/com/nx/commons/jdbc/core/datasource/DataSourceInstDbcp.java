/*
 * Builds a DBCP connection pool for a MySQL server from one server's settings, for subclasses to
 * use.
 */
package com.nx.commons.jdbc.core.datasource;

import org.apache.commons.dbcp.BasicDataSource;

public abstract class DataSourceInstDbcp implements DataSourceInst {

	protected static javax.sql.DataSource createDataSource(DataSourceData data) {
		BasicDataSource bds = new BasicDataSource();
		bds.setDriverClassName("com.mysql.jdbc.Driver");
		bds.setUrl(data.getUrl());
		bds.setUsername(data.getUser());
		bds.setPassword(data.getPassword());
		bds.setInitialSize(data.getInitPoolSize());
		bds.setMaxActive(data.getMaxPoolSize());
		bds.setMinIdle(3);
		// Lets roughly a tenth of the pool stay idle: a maxPoolSize of 50 gives 50/10+1 = 6.
		bds.setMaxIdle(data.getMaxPoolSize() / 10 + 1);
		bds.setMaxWait(1000);

		bds.setTestOnReturn(false);
		bds.setTestOnBorrow(false);
		// Connections are checked with SELECT 1 only by the hourly evictor, not on borrow or
		// return, and those idle for over an hour are dropped.
		bds.setTestWhileIdle(true);
		bds.setMinEvictableIdleTimeMillis(3600000);
		bds.setNumTestsPerEvictionRun(50);
		bds.setValidationQuery("SELECT 1");
		bds.setValidationQueryTimeout(100);
		bds.setTimeBetweenEvictionRunsMillis(3600000);
		return bds;
	}

}
