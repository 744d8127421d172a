/*
 * Something that hands out a JDBC Connection on request.
 */
package com.nx.commons.jdbc.core.datasource;

import java.sql.Connection;

public interface DataSourceInst {

	Connection connection();

}
