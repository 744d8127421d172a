/*
 * Loads the "db_shard" configuration into a static, read-only map from upper-cased datasource name
 * to that datasource's sharded tables, and answers lookups against it. The static block registers
 * an observer whose initialize callback parses every datasource element, builds one instance per
 * datasource, and publishes the finished map in one assignment. reload is empty, so later file
 * changes are ignored. Lookups do not upper-case their argument, so callers must pass the
 * upper-case datasource name.
 */
package com.nx.commons.storage.core.shard;

import com.nx.commons.jdbc.core.JdbcErrorCode;
import com.nx.commons.jdbc.core.JdbcException;
import com.nx.commons.lang.configuration.NxConfigObserver;
import com.nx.commons.lang.configuration.NxConfigProvider;
import com.nx.commons.lang.external.xml.XmlFactory;
import com.nx.commons.lang.external.xml.XmlParser;
import com.nx.commons.lang.util.CollectionUtil;
import com.nx.commons.lang.util.StringUtil;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import org.dom4j.Node;

public class DataBaseShardConfig {

  /**
   * Replaced as a whole by initialize; never modified in place.
   */
  private static Map<String, DataBaseShardConfig> shardConfigMap;

  static {
    NxConfigProvider.initializeConfig("db_shard", new NxConfigObserver() {

      @Override
      public void initialize(File localConfigFile) {
        XmlParser xml = XmlFactory.parseXmlFile(localConfigFile);
        Map<String, DataBaseShardConfig> map = CollectionUtil.newHashMap();
        for (Node dbNode : xml.selectNodes("//datasources//datasource")) {
          // Example: name="orders" is stored under "ORDERS", so hasShardTable("orders", t) finds
          // nothing.
          String dbName = StringUtil.getString(xml.attrValue(dbNode, "name")).toUpperCase();
          if (StringUtil.isEmpty(dbName)) {
            // One unnamed datasource aborts the whole load, and no map is published.
            throw new JdbcException(JdbcErrorCode.CONNECT_FAILD, "缺少数据源名称");
          }
          // If two datasources share a name after upper-casing, the later one replaces the
          // earlier.
          map.put(dbName, new DataBaseShardConfig(xml, dbNode));
        }
        shardConfigMap = Collections.unmodifiableMap(map);
      }

      @Override
      public void reload(File localConfigFile) {
      }

    });
  }

  /**
   * Keyed by the tableName attribute exactly as written; a repeated table name keeps the last
   * element.
   */
  private final Map<String, ShardTableData> shardTableMap;

  private DataBaseShardConfig(XmlParser xml, Node dbNode) {
    Map<String, ShardTableData> shardTableMap = CollectionUtil.newHashMap();
    for (Node tableNode : xml.selectNodes(dbNode, "shardTable")) {
      ShardTableData data = new ShardTableData(xml, tableNode);
      shardTableMap.put(data.getTableName(), data);
    }
    this.shardTableMap = Collections.unmodifiableMap(shardTableMap);
  }

  /**
   * An unknown datasource yields false rather than an exception.
   */
  public static boolean hasShardTable(String dataSource, String tableName) {
    DataBaseShardConfig dbShardConfig = shardConfigMap.get(dataSource);
    return dbShardConfig == null ? false : dbShardConfig.shardTableMap.containsKey(tableName);
  }

  public static ShardTableData getShardTableData(String dataSource, String tableName) {
    DataBaseShardConfig dbShardConfig = shardConfigMap.get(dataSource);
    return dbShardConfig == null ? null : dbShardConfig.shardTableMap.get(tableName);
  }

}
