/*
 * Static registry that maps each group name to a seeker choosing one of that group's clients. init
 * builds a fresh map and publishes it, wrapped as unmodifiable, through a single write to a
 * volatile field, so readers see either the whole old map or the whole new one. getClient looks up
 * the group's seeker and asks it for a client. Groups holding exactly one client return it
 * directly; larger groups pick an index from the current nanoTime.
 */
package com.nx.commons.cache.redis;

import com.nx.commons.lang.util.CollectionUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * redis客户端holder
 */
public class RedisClientHolder {

    /**
     * Replaced wholesale by each init and never changed in place; it stays null until init has run
     * once.
     */
    private static volatile Map<String, ClientSeeker> redisGroup;

    /**
     * 初始化
     * 
     * @param clients
     */
    public static void init(Map<String, List<NxRedis>> clients) {
        final Map<String, ClientSeeker> map = CollectionUtil.newHashMap();
        for (Map.Entry<String, List<NxRedis>> entry : clients.entrySet()) {
            // The seeker type is chosen once per group when the map is built, so the seek call
            // itself does no size check.
            if (entry.getValue().size() == 1) {
                map.put(entry.getKey(), new SingleClientSeeker(entry.getValue()));
            } else {
                map.put(entry.getKey(), new RandomClientSeeker(entry.getValue()));
            }
        }
        redisGroup = Collections.unmodifiableMap(map);
    }

    /**
     * seek a intance of redis client by group
     * 
     * @param groupName
     *            the node group name
     * @return an instance of redis client
     */
    public static NxRedis getClient(String groupName) {
        final ClientSeeker clientSeeker = redisGroup.get(groupName);
        if (clientSeeker == null) {
            throw new IllegalArgumentException("no group found for : " + groupName);
        } else {
            return clientSeeker.seek();
        }
    }

    private interface ClientSeeker {
        NxRedis seek();
    }

    private static class RandomClientSeeker implements ClientSeeker {

        private final List<NxRedis> nodeClients;
        private final int clientCount;

        public RandomClientSeeker(List<NxRedis> nodeClients) {
            this.nodeClients = nodeClients;
            this.clientCount = nodeClients.size();
        }

        @Override
        public NxRedis seek() {
            return nodeClients.get(getIndex());
        }

        private int getIndex() {
            // The remainder is taken before abs because nanoTime can be negative and Java's
            // remainder keeps the sign: with 3 clients, -1007 % 3 is -2 and abs gives index 2.
            return ((int) Math.abs(System.nanoTime() % clientCount));
        }
    }

    private static class SingleClientSeeker implements ClientSeeker {

        private final NxRedis nodeClient;

        public SingleClientSeeker(List<NxRedis> nodeClients) {
            // Keeps only the first element; any further clients in the list are never returned.
            this.nodeClient = nodeClients.get(0);
        }

        @Override
        public NxRedis seek() {
            return nodeClient;
        }

    }

}
