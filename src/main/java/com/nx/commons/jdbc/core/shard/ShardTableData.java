/*
 * Holds one sharded-table rule parsed from an XML node and maps a key value to a physical table
 * name. getRealTableName passes the base name, count and value to the ShardTable picked by the
 * type attribute.
 */
package com.nx.commons.jdbc.core.shard;

import com.nx.commons.lang.configuration.Environment;
import com.nx.commons.lang.external.xml.XmlParser;
import com.nx.commons.lang.util.NumberUtil;
import com.nx.commons.lang.util.StringUtil;

import org.dom4j.Node;

/**
 * 表分表所依赖的数据对象
 *
 */
public class ShardTableData {

	// 分表名
	private final String tableName;
	// 分表所需key
	private final String key;
	// 分表数量
	private final int count;
	// 分表生成对象
	private final ShardTable shardTable;

	public ShardTableData(XmlParser xml, Node stNode) {
		tableName = StringUtil.getString(xml.attrValue(stNode, "tableName"));
		key = StringUtil.getString(xml.attrValue(stNode, "key"));
		count = NumberUtil.getInteger(xml.attrValue(stNode, "count"));
		// Upper-cased because ShardTableType keys its map by constant name; an unmatched name
		// leaves shardTable null.
		shardTable = ShardTableType.getShardTable(StringUtil.getString(xml.attrValue(stNode, "type").toUpperCase()));
	}

	public String getTableName() {
		return tableName;
	}

	public String getRealTableName(Object param) {
		return shardTable.shard(tableName, getCount(), param);
	}

	public String getKey() {
		return key;
	}

	public int getCount() {
		return NumberUtil.getInteger(Environment.envString(count));
	}

}
