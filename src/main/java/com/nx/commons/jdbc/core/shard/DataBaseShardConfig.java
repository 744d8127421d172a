/*
 * Loads the "db_shard" XML configuration into a static, unmodifiable map from upper-cased
 * datasource name to that datasource's shard tables. It then answers lookups by datasource and
 * table name. Each datasource node becomes one instance holding an unmodifiable map of
 * ShardTableData keyed by table name. Reload notifications do nothing, so lookups keep the map
 * built by the last initialize call.
 */
package com.nx.commons.jdbc.core.shard;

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

/**
 * 有分表配置的数据源，可能有多个分表
 *
 */
public class DataBaseShardConfig {

	/**
	 * Assigned only by the initialize callback, so the lookup methods need that callback to have
	 * run first.
	 */
	private static Map<String, DataBaseShardConfig> shardConfigMap;

	static {
		NxConfigProvider.initializeConfig("db_shard", new NxConfigObserver() {

			public void initialize(File localConfigFile) {
				XmlParser xml = XmlFactory.parseXmlFile(localConfigFile);
				// 构造xml到数据库结果缓存
				Map<String, DataBaseShardConfig> map = CollectionUtil.newHashMap();
				for (Node dbNode : xml.selectNodes("//datasources//datasource")) {
					// Keys are upper-cased, for example "order" is stored as "ORDER", but the
					// lookup methods do not convert their argument, so callers must pass the
					// upper-case name.
					String name = StringUtil.getString(xml.attrValue(dbNode, "name")).toUpperCase();
					if (StringUtil.isEmpty(name)) {
						throw new JdbcException(JdbcErrorCode.CONNECT_FAILD, "缺少数据源名称");
					}
					// If two datasource nodes share a name, the later node replaces the earlier
					// one.
					map.put(name, new DataBaseShardConfig(xml, dbNode));
				}
				// The map is assigned only after every node has parsed, so a nameless datasource
				// throws before any partial map is visible.
				shardConfigMap = Collections.unmodifiableMap(map);
			}

			public void reload(File localConfigFile) {
				// DO Nothing
			}
		});
	}

	private final Map<String, ShardTableData> shardTableMap;

	private DataBaseShardConfig(XmlParser xml, Node dbNode) {
		Map<String, ShardTableData> shardTableMap = CollectionUtil.newHashMap();
		for (Node tableNode : xml.selectNodes(dbNode, "shardTable")) {
			ShardTableData data = new ShardTableData(xml, tableNode);
			// Table names are kept exactly as returned by getTableName, and a repeated name keeps
			// the last node.
			shardTableMap.put(data.getTableName(), data);
		}
		this.shardTableMap = Collections.unmodifiableMap(shardTableMap);
	}

	public static boolean hasShardTable(String dataSource, String tableName) {
		DataBaseShardConfig dbShardConfig = shardConfigMap.get(dataSource);
		if (dbShardConfig == null) {
			return false;
		}
		return dbShardConfig.shardTableMap.containsKey(tableName);
	}

	public static ShardTableData getShardTableData(String dataSource, String tableName) {
		DataBaseShardConfig dbShardConfig = shardConfigMap.get(dataSource);
		if (dbShardConfig == null) {
			return null;
		}
		// Returns null when either the datasource or the table is not configured.
		return dbShardConfig.shardTableMap.get(tableName);

	}
}
