/*
 * Abstract DataSourceInst base offering subclasses a static createDataSource factory that takes
 * DataSourceData.
 */
package com.nx.commons.jdbc.core.datasource;

public abstract class DataSourceInstC3p0 implements DataSourceInst {

	protected static javax.sql.DataSource createDataSource(DataSourceData data) {
		return null;
	}

}
