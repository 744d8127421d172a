/*
 * Looks up the TypeResolver for a Java class through a map that is filled once at class load from
 * each resolver's related types.
 */
package com.nx.commons.storage.config;

import com.nx.commons.lang.throwable.NxCommonErrorCode;
import com.nx.commons.lang.util.CollectionUtil;
import com.nx.commons.storage.core.NxStorageException;

import java.util.Map;

public class TypeResolverFactory {

	private static final Map<Class<?> , TypeResolver> cache = CollectionUtil.newHashMap();
	
	static {
		
		for(TypeResolver resolver : TypeResolver.values() )
		{
			// A class listed by several resolvers maps to the last one in TypeResolver.values()
			// order.
			for(Class<?> cls : resolver.getReleatedTypes())
				cache.put(cls, resolver);
		}
		
	}
	
	
	public static final TypeResolver getResolver(Class<?> type) {

		// Only an exact class match is found; a subclass of a registered type is not found and
		// raises NULL_ERROR.
		TypeResolver typeResolver = cache.get(type);
		if(typeResolver==null)
			throw new NxStorageException(NxCommonErrorCode.NULL_ERROR,"on resolver found for type : {0}",type);
		return typeResolver;
	}
		
}
