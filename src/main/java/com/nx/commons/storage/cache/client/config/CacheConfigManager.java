/*
 * Empty class: it declares no fields or methods.
 */
package com.nx.commons.storage.cache.client.config;

public class CacheConfigManager {
}
