package com.nx.commons.cache.redis;

/**
 * 返回类型
 */
public enum ReturnType {
    /**
     * needReturn
     */
    NEED_RETURN,
    /**
     * don't need return
     */
    IGNORE_RETURN
}
