/*
 * Keeps one lazily built pair of pooled read and write sources per data source name, and hands out
 * connections from whichever side is requested. The first request for a name builds both sides
 * under a lock. Later requests read the shared static map without locking.
 */
package com.nx.commons.storage.core.datasource;

import com.nx.commons.lang.throwable.NxCommonErrorCode;
import com.nx.commons.lang.util.ClassUtil;
import com.nx.commons.lang.util.CollectionUtil;
import com.nx.commons.storage.core.NxStorageException;

import java.sql.Connection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据源类
 * <ul>
 * <li>采用传统连接池DBCP</li>
 * <li>支持多数据源和读写分离</li>
 * <li>读连接在多个读server间随机选取</li>
 * </ul>
 * 
 */
public class DataSource {

    /**
     * Keyed by data source name; each value holds one READ and one WRITE entry and is stored
     * read-only.
     */
    private static Map<String, Map<ConnType, DataSourceInst>> dataSourceMap = null;

    static {
        // 加载MySQL驱动
        ClassUtil.forName("com.mysql.jdbc.Driver");
    
        dataSourceMap = new ConcurrentHashMap<String, Map<ConnType, DataSourceInst>>();
    }

    private DataSource() {
    }

    public static Connection connection(String dataSource, ConnType connType) {
        // Unlocked fast path: an unknown name falls through to createDataSource, which checks
        // again under a lock.
        Map<ConnType, DataSourceInst> dsMap = (dataSourceMap.containsKey(dataSource) ? dataSourceMap.get(dataSource)
                                                                                     : createDataSource(dataSource));
        return dsMap.get(connType).connection();
    }

    private static Map<ConnType, DataSourceInst> createDataSource(String dataSource) {
        // Locking on the interned name lets different names initialize in parallel, while two
        // threads racing on one name build its pools only once.
        synchronized (dataSource.intern()) {
            if (dataSourceMap.containsKey(dataSource)) {
                return dataSourceMap.get(dataSource);
            }

            Map<ConnType, DataSourceInst> ret = CollectionUtil.newHashMap();
            DataSourceConfig config = DataSourceConfig.getDataSourceConfig(dataSource);
            if (config == null) {
                // A missing config caches nothing, so each later request for this name repeats the
                // lookup and fails again.
                throw new NxStorageException(NxCommonErrorCode.NULL_ERROR, "no datasource config found for : {0}", dataSource);
            }
            ret.put(ConnType.READ, new ReadDataSourceInst(config.getReadConfig()));
            ret.put(ConnType.WRITE, new WriteDataSourceInst(config.getWriteConfig()));

            dataSourceMap.put(dataSource, Collections.unmodifiableMap(ret));
            return ret;
        }
    }

}
