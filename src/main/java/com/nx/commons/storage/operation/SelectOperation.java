/*
 * Caches each select result under the key that getCacheKey derives from the call arguments:
 * beforeDb reads that key, and after a miss afterDb stores the loaded value under the same key.
 */
package com.nx.commons.storage.operation;

import com.nx.commons.storage.builder.SqlBuilder;
import com.nx.commons.storage.core.OperationResponse;

public class SelectOperation extends ReadOperation {


    public SelectOperation(OperationResponse response, SqlBuilder builder) {
        super(response, builder);
    }

    @Override
    protected Object beforeDb(Object[] args) {
        return getFromCache(getCacheKey(args));
    }

    @Override
    protected void afterDb(Object value, Object[] args) {
        setToCache(getCacheKey(args), value);
    }

}
