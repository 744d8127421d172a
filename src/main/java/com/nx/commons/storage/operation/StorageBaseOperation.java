/*
 * Shared base for storage operations that holds the OperationResponse configuration and the
 * SqlBuilder. It provides connections, result parsing, auto-increment access and a cache layer
 * backed by the MEMCACHED client for the configured cache group. Subclasses implement beforeDb,
 * executeDb and afterDb, and their execute methods decide when each one runs. Cache keys are
 * strings built by joining a prefix and parameter values with the configured separator; index keys
 * use a longer prefix so they don't share space with plain keys.
 */
package com.nx.commons.storage.operation;

import com.nx.commons.storage.builder.SqlBuilder;
import com.nx.commons.storage.cache.INxExtCache;
import com.nx.commons.storage.cache.client.NxCacheClient;
import com.nx.commons.storage.config.ParamConfig;
import com.nx.commons.storage.core.OperationResponse;
import com.nx.commons.storage.core.datasource.ConnType;
import com.nx.commons.storage.core.datasource.DataSource;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public abstract class StorageBaseOperation implements IStorageOperation, ICacheOperation {

    protected OperationResponse response;
    protected SqlBuilder builder;

    /**
     * 缓存key前缀
     */
    private String cacheKeyPrefix;
    /**
     * 缓存索引key前缀
     */
    private String cacheIndexKeyPrefix;
    private String keySeparator;

    private boolean cacheEnabled;

    /**
     * Position in the call arguments that holds an OperationCallback; -1 means no callback is
     * expected.
     */
    private int callbackIndex = -1;


    protected abstract Object beforeDb(Object[] args);

    protected abstract Object executeDb(Connection con, Object[] args);

    protected abstract void afterDb(Object value, Object[] args);


    public StorageBaseOperation(OperationResponse response, SqlBuilder builder) {
        this.response = response;
        this.builder = builder;
        this.cacheKeyPrefix = response.getCacheConfig().getCacheKeyPrefix();
        this.keySeparator = response.getCacheConfig().getKeySeparator();
        // With prefix "user", separator ":" and index prefix "idx", index keys start with
        // "user:idx".
        this.cacheIndexKeyPrefix = cacheKeyPrefix + keySeparator
                + response.getCacheConfig().getCacheIndexPrefix();
        this.callbackIndex = response.getOperationCallbackIndex();

        // Caching needs three things: the global cache flag, either the builder's flag or a
        // callback slot, and a Serializable PO type. For example, a PO class that doesn't
        // implement Serializable turns caching off even when the config enables it.
        cacheEnabled = response.getCacheConfig().isCacheEnabled()
                && (builder.isCacheEnabled() || callbackIndex > -1)
                && Serializable.class.isAssignableFrom(getPoType());
    }

    @Override
    public <T> T getFromCache(String key) {
        Object object = getCacheClient().get(key);
        if (object == null)
            return null;
        // Unchecked cast: a stored value of another type only fails when the caller assigns it.
        return (T) object;
    }

    @Override
    public Map<String, Object> getBulkFromCache(Collection<String> keys) {
        return getCacheClient().getBulk(keys);
    }


    @Override
    public Future<Boolean> setToCache(String key, Object value) {
        // Returns null rather than a Future when there is nothing to store, so callers can't
        // assume a Future back.
        if (value == null)
            return null;
        return getCacheClient().set(key, value, response.getCacheConfig().getExpireTime());
    }

    @Override
    public Future<Boolean> deleteFromCache(String key) {
        return getCacheClient().delete(key);
    }


    private INxExtCache getCacheClient() {
        // Looked up on every call from the response's cache group rather than held in a field.
        return NxCacheClient.MEMCACHED.getCacheClient(response.getCacheConfig().getCacheGroup());
    }

    protected Object parseDbResult(Object returnValue) {
        return response.getReturnParser().parseValue(returnValue);
    }

    protected boolean isCacheEnabled() {
        return cacheEnabled;
    }

    protected Class<?> getPoType() {
        return response.getPoType();
    }

    protected Object getIncrement(Object obj) {
        return response.getAutoincrement().getValue(obj);
    }

    protected void setIncrement(Object obj, Object value) {
        response.getAutoincrement().setValue(obj, value);
    }

    protected Connection getConnection(ConnType connType) {
        return DataSource.connection(response.getDataSource(), connType);
    }

    /**
     * 获取本操作的缓存key
     *
     * @param params
     * @return 缓存key
     */
    protected String getCacheKey(Object ... params) {
        StringBuilder cacheKey = new StringBuilder(cacheKeyPrefix);
        List<ParamConfig> cacheKeyGetter = response.getCacheConfig().getCacheKeyParams();
        for (ParamConfig paramConfig : cacheKeyGetter) {
            cacheKey.append(keySeparator);
            // With exactly one argument, values are read from properties of that object; otherwise
            // they are taken from the argument array. For example, prefix "user", separator ":"
            // and key values 7 and "a" give "user:7:a". No key params gives just the prefix.
            if (params.length == 1) {
                cacheKey.append(paramConfig.getValueFromObject(params[0]));
            } else {
                cacheKey.append(paramConfig.getValueFromParam(params));
            }
        }
        return cacheKey.toString();
    }

    /**
     * 注意：beanlist getIndexKey默认只取List 第一个对象
     *
     * @param params
     * @return 缓存索引key
     */
    protected String getCacheIndexKey(Object... params) {
        StringBuilder cacheIndexKey = new StringBuilder(cacheIndexKeyPrefix);
        List<ParamConfig> cacheIndexGetter = response.getCacheConfig().getIndexKeyParams();
        for (ParamConfig paramConfig : cacheIndexGetter) {
            // The argument at the param's index must be non-null, since its class is inspected.
            Object param = params[paramConfig.getParamIndex()];
            if (List.class.isAssignableFrom(param.getClass())) {//如果是list
                // For a list argument, the list must be non-empty.
                param = paramConfig.getValueFromObject(((List) param).get(0));
            } else {
                param = paramConfig.getValueFromParam(params);
            }
            cacheIndexKey.append(keySeparator).append(param);
        }

        return cacheIndexKey.toString();
    }

    protected Object getCacheIndexValue(Object obj) {
        return response.getCacheConfig().getIndexValueParam().getValueFromObject(obj);
    }

    protected boolean hasCacheIndex() {
        // True for any non-null list, even an empty one.
        return response.getCacheConfig().getIndexKeyParams() != null;
    }

    protected OperationCallback getCallback(Object... params) {
        // A null argument in the callback slot yields null, so the subclass's own beforeDb and
        // afterDb are used.
        return callbackIndex > -1 ? (OperationCallback) params[callbackIndex] : null;
    }

    protected String getCacheKeyWithIndexValue(Object[] args, Object indexValue) {
        // Uses the plain key prefix, not the index prefix, and appends the index value last. For
        // example, index value 7 and id 42 give "user:7:42".
        StringBuilder cacheKey = new StringBuilder(cacheKeyPrefix);
        List<ParamConfig> indexKeyGetter = response.getCacheConfig().getIndexKeyParams();
        for (ParamConfig paramConfig : indexKeyGetter) {
            cacheKey.append(keySeparator).append(paramConfig.getValueFromParam(args));
        }
        cacheKey.append(keySeparator).append(indexValue);
        return cacheKey.toString();
    }

    @Override
    public String createCacheKey(Object... keyParams) {
        StringBuilder cacheKey = new StringBuilder(cacheKeyPrefix);
        // Raw values are joined in call order; with no values the result is the bare prefix.
        for (Object param : keyParams) {
            cacheKey.append(keySeparator).append(param);
        }
        return cacheKey.toString();
    }

    @Override
    public String createCacheIndexKey(Object... keyParams) {
        StringBuilder cacheIndexKey = new StringBuilder(cacheIndexKeyPrefix);
        for (Object param : keyParams) {
            cacheIndexKey.append(keySeparator).append(param);
        }
        return cacheIndexKey.toString();
    }

}
