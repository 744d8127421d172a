/*
 * Base for serializable cache configuration objects, each of which checks itself in validate.
 */
package com.nx.commons.storage.cache.client.config;

import java.io.Serializable;

public abstract class AbstractCacheConfig implements Serializable {

	private static final long serialVersionUID = 3435170533219458754L;

	public abstract void validate() throws NxCacheConfigException;

}
