/*
 * Spreads reads over the configured read servers by building one pool per server and picking one
 * at random for each connection request.
 */
package com.nx.commons.jdbc.core.datasource;

import com.nx.commons.jdbc.core.JdbcErrorCode;
import com.nx.commons.jdbc.core.JdbcException;
import com.nx.commons.lang.util.CollectionUtil;

import java.sql.Connection;
import java.util.Collection;
import java.util.List;
import java.util.Random;

public class ReadDataSourceInst extends DataSourceInstDbcp {

	private final Random random = new Random();
	private final javax.sql.DataSource[] dataSources;

	public ReadDataSourceInst(Collection<DataSourceData> datas) {
		List<javax.sql.DataSource> lstDataSource = CollectionUtil.newArrayList();
		for (DataSourceData data : datas) {
			lstDataSource.add(createDataSource(data));
		}
		dataSources = lstDataSource.toArray(new javax.sql.DataSource[0]);
	}

	@Override
	public Connection connection() {
		try {
			// Picks a pool uniformly. With no read servers, nextInt(0) throws
			// IllegalArgumentException, which surfaces as the same JdbcException as a failed
			// connect.
			return dataSources[random.nextInt(dataSources.length)].getConnection();
		} catch (Exception e) {
			throw new JdbcException(JdbcErrorCode.CONNECT_FAILD, e, "无法取得数据库链接");
		}
	}

}
