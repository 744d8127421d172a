/*
 * Enum constants matching the type names Redis's TYPE command returns for a key.
 */
package com.nx.commons.cache.redis;

/**
 * Redis响应类型
 */
public enum DateType {
    NONE, STRING, LIST, SET, ZSET, HASH
}
