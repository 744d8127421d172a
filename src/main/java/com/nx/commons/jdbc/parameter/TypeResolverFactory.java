/*
 * Builds a class-to-resolver map once from every TypeResolver's related types, then serves lookups
 * from it and throws JdbcException when a class has no entry.
 */
package com.nx.commons.jdbc.parameter;

import com.nx.commons.jdbc.core.JdbcErrorCode;
import com.nx.commons.jdbc.core.JdbcException;
import com.nx.commons.lang.util.CollectionUtil;

import java.util.Map;

public class TypeResolverFactory {
	private static final Map<Class<?>, TypeResolver> cache = CollectionUtil.newHashMap();
	static {
		for (TypeResolver resolver : TypeResolver.values()) {
			for (Class<?> cls : resolver.getReleatedTypes()) {
				cache.put(cls, resolver);
			}
		}
	}

	public static final TypeResolver getResolver(Class<?> type) {
		// Matching is by exact class, so a subclass such as java.sql.Date finds no entry unless it
		// is listed itself.
		TypeResolver typeResolver = cache.get(type);
		if (typeResolver == null) {
			throw new JdbcException(JdbcErrorCode.RESOLVER_NOT_FOUND, "on resolver found for type : {0}", type);
		}
		return typeResolver;
	}
}
