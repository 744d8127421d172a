/*
 * Builds a physical table name of the form virtualTableName_N, where N is a remainder of the shard
 * key modulo count. The three constants handle Long keys, hex strings and plain strings, and
 * getShardTable picks one by the constant's name.
 */
package com.nx.commons.storage.core.shard;

import com.nx.commons.lang.util.CollectionUtil;

import java.util.Collections;
import java.util.Map;

public enum ShardTableType {

  LONG(new ShardTable() {
    @Override
    public String shard(String virtualTableName, int count, Object param) {
      StringBuilder realTableName = new StringBuilder(virtualTableName);
      realTableName.append("_").append(((Long) param) % count);
      return realTableName.toString();
    }
  }),

  HEX(new ShardTable() {
    @Override
    public String shard(String virtualTableName, int count, Object param) {
      String deviceId = (String) param;
      // Keeping only the last ten hex digits caps the value at 40 bits, so Long.parseLong cannot
      // overflow.
      deviceId = deviceId.length() > 10 ? deviceId.substring(deviceId.length() - 10) : deviceId;
      return new StringBuilder(virtualTableName).append("_")
          .append(Long.parseLong(deviceId, 16) % count).toString();
    }
  }),

  STRING(new ShardTable() {
    @Override
    public String shard(String virtualTableName, int count, Object param) {
      String str = (String) param;
      // Only the last character's code is used: for key "ab7" the code of '7' is 55, so with count
      // 4 the table is name_3.
      char ch = str.charAt(str.length() - 1);
      return new StringBuilder(virtualTableName).append("_").append(ch % count).toString();
    }
  });

  private final ShardTable shardTable;

  private ShardTableType(ShardTable shardTable) {
    this.shardTable = shardTable;
  }

  private static final Map<String, ShardTable> shardMap;
  static {
    Map<String, ShardTable> map = CollectionUtil.newHashMap();
    for (ShardTableType type : ShardTableType.values()) {
      // The keys are the constant names, so lookups take "LONG", "HEX" or "STRING"; any other
      // string returns null.
      map.put(type.toString(), type.shardTable);
    }
    shardMap = Collections.unmodifiableMap(map);
  }

  public static ShardTable getShardTable(String type) {
    return shardMap.get(type);
  }

}
