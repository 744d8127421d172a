/*
 * Holds one shardTable element's settings and turns a shard key into a concrete table name. The
 * ShardTable strategy is picked once, from the upper-cased type attribute. getRealTableName hands
 * it the base name, the current count and the key.
 */
package com.nx.commons.storage.core.shard;

import com.nx.commons.lang.configuration.Environment;
import com.nx.commons.lang.external.xml.XmlParser;
import com.nx.commons.lang.util.NumberUtil;
import com.nx.commons.lang.util.StringUtil;

import org.dom4j.Node;

public class ShardTableData {

  private final String tableName;
  private final String key;
  private final int count;
  private final ShardTable shardTable;

  public ShardTableData(XmlParser xml, Node stNode) {
    this.tableName = StringUtil.getString(xml.attrValue(stNode, "tableName"));
    this.key = StringUtil.getString(xml.attrValue(stNode, "key"));
    this.count = NumberUtil.getInteger(xml.attrValue(stNode, "count"));
    this.shardTable =
        ShardTableType.getShardTable(StringUtil.getString(xml.attrValue(stNode, "type")
            .toUpperCase()));
  }

  public String getTableName() {
    return this.tableName;
  }

  public String getRealTableName(Object shardKey) {
    return shardTable.shard(this.tableName, getCount(), shardKey);
  }

  public String getKey() {
    return this.key;
  }

  public int getCount() {
    // Count is passed through Environment.envString and parsed again on every call, never cached.
    return NumberUtil.getInteger(Environment.envString(this.count));
  }
}
