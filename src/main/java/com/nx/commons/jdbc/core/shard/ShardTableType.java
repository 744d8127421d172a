/*
 * Offers three rules that add a numeric suffix to a base table name, computed as the key value
 * modulo the shard count, plus a static name-to-rule lookup.
 */
package com.nx.commons.jdbc.core.shard;

import com.nx.commons.lang.util.CollectionUtil;

import java.util.Collections;
import java.util.Map;

/**
 * 所支持的分表类型
 *
 */
public enum ShardTableType {
	// long型数据拆表
	LONG(new ShardTable() {

		public String shard(String virtualTableName, int count, Object param) {
			StringBuilder realTableName = new StringBuilder(virtualTableName);
			// Java's % keeps the sign: 12345L with count 8 gives _1, while -5L with count 4 gives
			// _-1.
			realTableName.append("_").append((Long) param % count);
			return realTableName.toString();
		}
	}),
	// 16进制数据拆表
	HEX(new ShardTable() {

		public String shard(String virtualTableName, int count, Object param) {
			String deviceId = (String) param;
			// Only the last 10 hex digits are kept so the value fits a long: ABCDEF0123456789
			// becomes 0123456789, which mod 16 gives _9.
			deviceId = deviceId.length() > 10 ? deviceId.substring(deviceId.length() - 10) : deviceId;
			return virtualTableName + "_" + Long.parseLong(deviceId, 16) % count;
		}
	}),
	// 字符串型数据拆表，按最后一个字符
	STRING(new ShardTable() {
		@Override
		public String shard(String virtualTableName, int count, Object param) {
			String str = (String) param;
			char ch = str.charAt(str.length() -1);
			// Uses the last char's code: 'a' (97) with count 10 gives _7. An empty string throws
			// on charAt(-1).
			return virtualTableName + "_" + ch % count;
		}
	});

	// 分表类型与分表索引表
	private static final Map<String, ShardTable> shardMap;
	static {
		Map<String, ShardTable> map = CollectionUtil.newHashMap();
		for (ShardTableType type : values()) {
			map.put(type.toString(), type.shardTable);
		}
		shardMap = Collections.unmodifiableMap(map);
	}

	// 分表生成对象
	private final ShardTable shardTable;

	private ShardTableType(ShardTable shardTable) {
		this.shardTable = shardTable;
	}

	public static ShardTable getShardTable(String type) {
		return shardMap.get(type);
	}

}
