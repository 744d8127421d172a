package com.nx.commons.storage.core.shard;

public interface ShardTable {

  /**
   * Returns the real table name for the given shard key.
   *
   * @param count 所占总表个数
   */
  String shard(String virtualTableName, int count, Object shardKey);

}
