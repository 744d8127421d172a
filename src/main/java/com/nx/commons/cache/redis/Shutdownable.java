package com.nx.commons.cache.redis;

/**
 * 可以关闭的接口
 */
public interface Shutdownable {

    /**
     * shutdown the node or connections
     */
    void shutdown();

}
