package com.nx.commons.jdbc.core.shard;

/**
 * 分表对象接口
 *
 */
public interface ShardTable {

	/**
	 * 根据原表名，分表数获得对应的分表名
	 * 如：原表名userinfo,分表数为4,那分表为userinfo_0-3
	 * 
	 * @param virtualTableName 原表名
	 * @param count 分表数
	 * @param key 分表所依据的值
	 * @return 分表名
	 */
	public String shard(String virtualTableName, int count, Object key);
	

}
