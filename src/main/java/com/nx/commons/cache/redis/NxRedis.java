package com.nx.commons.cache.redis;

import com.nx.commons.cache.redis.commands.HashCommand;
import com.nx.commons.cache.redis.commands.KeyCommand;
import com.nx.commons.cache.redis.commands.ListCommand;
import com.nx.commons.cache.redis.commands.SetCommand;
import com.nx.commons.cache.redis.commands.SortedSetCommand;
import com.nx.commons.cache.redis.commands.StringCommand;

/**
 * NxRedis命令总接口
 */
public interface NxRedis extends Shutdownable, HashCommand, KeyCommand, ListCommand, SetCommand, SortedSetCommand, StringCommand {
}
