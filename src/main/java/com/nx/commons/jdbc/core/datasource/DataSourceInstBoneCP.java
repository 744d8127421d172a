/*
 * Abstract DataSourceInst base offering subclasses a static createDataSource factory that takes
 * DataSourceData.
 */
package com.nx.commons.jdbc.core.datasource;

public abstract class DataSourceInstBoneCP implements DataSourceInst {

	protected static javax.sql.DataSource createDataSource(DataSourceData data) {
		return null;
	}

}
