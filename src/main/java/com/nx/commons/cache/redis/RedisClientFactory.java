/*
 * Builds named groups of Redis clients from an XML config file and rebuilds them whenever that
 * config is reloaded. The private constructor registers the singleton with NxConfigProvider under
 * "redis-conf", and initialize and reload are called back through NxConfigObserver. initialize
 * parses the file into a RedisConfig, validates it and hands it to init, and reload simply repeats
 * that path. init creates one NxBioRedisClient per cache node, publishes the new groups to
 * RedisClientHolder, then swaps its own map and shuts down the previous clients. Lookups by group
 * name go through RedisClientHolder, not through the clients field.
 */
package com.nx.commons.cache.redis;

import com.nx.commons.cache.redis.client.NxBioRedisClient;
import com.nx.commons.cache.redis.client.config.RedisConfig;
import com.nx.commons.cache.redis.client.config.RedisNodeConfig;
import com.nx.commons.lang.configuration.NxConfigObserver;
import com.nx.commons.lang.configuration.NxConfigProvider;
import com.nx.commons.lang.external.xml.XmlFactory;
import com.nx.commons.lang.external.xml.XmlParser;
import com.nx.commons.lang.util.CollectionUtil;
import com.nx.commons.lang.util.NumberUtil;
import com.nx.commons.lang.util.StringUtil;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;
import org.dom4j.Node;

/**
 * nx-redis工厂
 */
public class RedisClientFactory implements NxConfigObserver {

    /**
     * Eager singleton, so registering with the config provider happens as part of class
     * initialization, the first time the class is used.
     */
    private static final RedisClientFactory INS = new RedisClientFactory();

    /**
     * Groups built by the latest init; read only by the next init so that it can shut these
     * clients down after replacing them.
     */
    private Map<String, List<NxRedis>> clients;

    /**
     * get instance of factory
     * 
     * @return the factory singleton
     */
    public static final RedisClientFactory getInstance() {
        return INS;
    }

    private RedisClientFactory() {
        // Passing this as the observer is how initialize and reload get called when the
        // "redis-conf" configuration is provided or changes.
        NxConfigProvider.initializeConfig("redis-conf", this);
    }

    @Override
    public void initialize(File localConfigFile) {
        // init cache client
        final RedisConfig tempConfig = new RedisConfig();

        final XmlParser xml = XmlFactory.parseXmlFile(localConfigFile);

        final Node rootNode = xml.selectNode("//cache-config");
        // Missing attributes fall back to "false"; Boolean.valueOf is true only for "true" in any
        // letter case, so any other text also means false.
        tempConfig.setEnableLocalCache(Boolean.valueOf(StringUtil.getString(xml.attrValue(rootNode, "enableLocalCache"), "false")));
        tempConfig.setListenDb(Boolean.valueOf(StringUtil.getString(xml.attrValue(rootNode, "listenDb"), "false")));
        tempConfig.setApplicationName(StringUtil.getString(xml.attrValue(rootNode, "app-name")));

        final List<RedisNodeConfig> nodeConfigList = CollectionUtil.newArrayList();

        // Each cache-node child of the root becomes one RedisNodeConfig; connectionCount defaults
        // to 1 when absent, while port is read with no default value.
        for (Object obj : rootNode.selectNodes("cache-node")) {
            final Element node = (Element) obj;
            final RedisNodeConfig cacheNode = new RedisNodeConfig();
            cacheNode.setServer(node.attributeValue("server"));
            cacheNode.setConnectionCount(NumberUtil.getInteger(node.attributeValue("connectionCount"), 1));
            cacheNode.setPort(NumberUtil.getInteger(node.attributeValue("port")));
            cacheNode.setName(node.attributeValue("name"));
            nodeConfigList.add(cacheNode);
        }
        tempConfig.setCacheNodeList(Collections.unmodifiableList(nodeConfigList));

        // If validate throws, init is never reached and the clients from the previous load stay in
        // place.
        tempConfig.validate();

        init(tempConfig);
    }

    /**
     * Synchronized so that two reloads running at once cannot interleave the holder update, the
     * field swap and the shutdown of old clients.
     */
    protected synchronized void init(RedisConfig cacheConfig) {
        System.out.println("start init redis factory....");
        if (cacheConfig == null) {
            throw new IllegalArgumentException("cacheconfig should not be null");
        }
        final Map<String, List<NxRedis>> allClients = CollectionUtil.newHashMap();
        for (RedisNodeConfig nodeConfig : cacheConfig.getCacheNodeList()) {
            final String groupName = nodeConfig.getName();
            // Fixed at one client per node, so every group built here has a single-element list
            // and RedisClientHolder gives it a SingleClientSeeker.
            final int clientCount = 1;
            final List<NxRedis> clientList = CollectionUtil.newArrayList(clientCount);
            for (int i = 0; i < clientCount; i++) {
                clientList.add(new NxBioRedisClient(nodeConfig));
            }
            // Groups are keyed by node name; a second node with the same name replaces the earlier
            // entry in this map.
            allClients.put(groupName, clientList);
        }
        // The holder is switched before anything is shut down, so new lookups already return new
        // clients when the old ones close.
        RedisClientHolder.init(allClients);
        final Map<String, List<NxRedis>> oldClients = clients;
        clients = allClients;
        if (oldClients != null) {
            for (List<NxRedis> clientList : oldClients.values()) {
                for (NxRedis client : clientList) {
                    // Old clients close only after the swap; a caller that fetched a client before
                    // the swap may still hold one that is being shut down.
                    client.shutdown();
                }
            }
        }
    }

    /**
     * get redis client
     * 
     * @param groupName
     *            node group name
     * @return an instance of redis client
     */
    public NxRedis getRedisClient(String groupName) {
        // Delegates to the holder, which throws IllegalArgumentException when the name matches no
        // configured group.
        return RedisClientHolder.getClient(groupName);
    }

    @Override
    public void reload(File localConfigFile) {
        // A reload rebuilds every client from the file instead of comparing it with the current
        // setup.
        initialize(localConfigFile);
    }

}
