/*
 * Checks two load balancers built over two holders that both point at one local Redis server. The
 * single balancer always reads from the first holder and lists every holder's client for reads and
 * writes. The weighted balancer runs a write, read and delete cycle against the live server. After
 * shutdown its write list is empty and any client taken from it fails on use.
 */
package com.nx.commons.cache.redis.client.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nx.commons.cache.redis.NxRedis;
import com.nx.commons.cache.redis.client.NxBioRedisClient;
import com.nx.commons.cache.redis.client.config.RedisNodeConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import redis.clients.jedis.exceptions.JedisConnectionException;

public class LoadBalancerTest {

    private static IRedisClientHolder holder(String name) {
        RedisNodeConfig node = new RedisNodeConfig();
        node.setServer("127.0.0.1");
        node.setPort(6379);
        node.setName(name);
        node.setApplicationName("nx-commons");
        List<NxRedis> clients = Collections.<NxRedis> singletonList(new NxBioRedisClient(node));
        return new RedisClientHolder(clients, node);
    }

    @Test
    public void singleReadsFromTheFirstHolder() {
        IRedisClientHolder first = holder("rt_lb_a");
        IRedisClientHolder second = holder("rt_lb_b");
        ILoadBalancer balancer = new SingleLoadBalancer(Arrays.asList(first, second));
        // The client must be the very instance the first holder owns, not an equal copy.
        assertSame(first.getRedisClient(), balancer.routeRead());
        assertEquals(2, balancer.getAllReadClient().size());
        assertEquals(Arrays.asList(first.getRedisClient(), second.getRedisClient()), balancer.getAllWriteClient());
        balancer.shutdown();
    }

    @Test
    public void weightedRoutesReadsAndShutsDown() {
        IRedisClientHolder first = holder("rt_lb_a");
        IRedisClientHolder second = holder("rt_lb_b");
        ILoadBalancer balancer = new WeightBasedPollingLoadBalancer(Arrays.asList(first, second));
        assertEquals(2, balancer.getAllReadClient().size());
        // Writing through every write client means the value is present whichever client routeRead
        // later picks.
        for (NxRedis writer : balancer.getAllWriteClient()) {
            writer.set("rt_lb", "v");
        }
        NxRedis reader = balancer.routeRead();
        assertEquals("v", reader.get("rt_lb"));
        for (NxRedis writer : balancer.getAllWriteClient()) {
            writer.del("rt_lb");
        }

        // Shutting down the balancer clears its write list and closes the pools behind the clients
        // it handed out.
        balancer.shutdown();
        assertTrue(balancer.getAllWriteClient().isEmpty());
        // The reader was obtained before shutdown, so using it now must raise a connection error
        // instead of returning a value.
        try {
            reader.get("rt_lb");
            fail();
        } catch (JedisConnectionException closed) {
            // the pool is closed
        }
        // The holder has its own shutdown, and it reports inactive afterwards.
        first.shutdown();
        assertFalse(first.isActive());
    }
}
