/*
 * Runtime-retained annotation for types that names the data source a class uses, so it can be read
 * by reflection.
 */
package com.nx.commons.jdbc.annos;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface DAO {
	/** dataSource is like classPath.spring.xml */
	public abstract String dataSource();
}
