/*
 * Hands out JDBC connections per named data source, building each source's read and write
 * instances on first use from DataSourceConfig and caching them in a static map. connection reads
 * the cache and falls back to createDataSource, which locks per name so that concurrent first
 * calls build only one set. testDataSource checks only sources that are already cached.
 */
package com.nx.commons.jdbc.core.datasource;

import com.nx.commons.jdbc.core.JdbcErrorCode;
import com.nx.commons.jdbc.core.JdbcException;
import com.nx.commons.lang.util.ClassUtil;
import com.nx.commons.lang.util.CloseUtil;
import com.nx.commons.lang.util.CollectionUtil;

import java.sql.Connection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataSource {

	static {
		// Loads the MySQL JDBC driver class once, when this class initializes, so it is present
		// before any connection is opened.
		ClassUtil.forName("com.mysql.jdbc.Driver");
	}

	private static Map<String, Map<ConnType, DataSourceInst>> dataSourceMap = new ConcurrentHashMap<String, Map<ConnType, DataSourceInst>>();

	private DataSource() {}

	public static Connection connection(String dataSource, ConnType connType) {
		Map<ConnType, DataSourceInst> dsMap = dataSourceMap.containsKey(dataSource) ? dataSourceMap.get(dataSource)
				: createDataSource(dataSource);
		return dsMap.get(connType).connection();
	}

	private static Map<ConnType, DataSourceInst> createDataSource(String dataSource) {
		// Locking on the interned name gives one monitor per name, so different sources can be
		// built in parallel, and the repeated check below stops a second build for the same name.
		synchronized (dataSource.intern()) {
			if (dataSourceMap.containsKey(dataSource)) {
				return dataSourceMap.get(dataSource);
			}
			Map<ConnType, DataSourceInst> ret = CollectionUtil.newHashMap();
			DataSourceConfig config = DataSourceConfig.getDataSourceConfig(dataSource);
			if (config == null) {
				// A name with no config fails here and nothing is cached, so every later call for
				// that name repeats the config lookup.
				throw new JdbcException(JdbcErrorCode.CONNECT_FAILD, "no datasource config found for : {0}", dataSource);
			}
			ret.put(ConnType.READ, new ReadDataSourceInst(config.getReadConfig()));
			ret.put(ConnType.WRITE, new WriteDataSourceInst(config.getWriteConfig()));
			dataSourceMap.put(dataSource, Collections.unmodifiableMap(ret));
			return ret;
		}
	}

	public static boolean testDataSource() {
		boolean ok = true;
		for (Map<ConnType, DataSourceInst> allDataSource : dataSourceMap.values()) {
			for (DataSourceInst dataSource : allDataSource.values()) {
				Connection conn = null;
				try {
					conn = dataSource.connection();
					ok |= true;
				} catch (Exception e) {
					ok |= false;
					// Stops at the first instance that cannot open a connection, so later
					// instances are not tried.
					return false;
				} finally {
					CloseUtil.close(conn);
				}
			}
		}
		return ok;
	}

}
