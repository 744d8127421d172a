/*
 * Builds the memcached client tree from a cache configuration. For every group, cluster and node
 * it opens node connections, puts each cluster's node holders behind a weight-based polling
 * balancer, and puts each group's clusters behind a Ketama locator. initialize parses an XML file
 * into a CacheConfig, validates it and passes it to init. init publishes a fresh unmodifiable map
 * from group name to client, and only then shuts down the clients from the previous build. reload
 * repeats the same parse and rebuild, and createCacheClient reads whichever map was published
 * last.
 */
package com.nx.commons.storage.cache.client.memcached;

import com.nx.commons.lang.configuration.NxConfigObserver;
import com.nx.commons.lang.configuration.NxConfigProvider;
import com.nx.commons.lang.external.xml.XmlFactory;
import com.nx.commons.lang.external.xml.XmlParser;
import com.nx.commons.lang.util.CollectionUtil;
import com.nx.commons.lang.util.NumberUtil;
import com.nx.commons.lang.util.StringUtil;
import com.nx.commons.storage.cache.INxExtCache;
import com.nx.commons.storage.cache.NxCacheException;
import com.nx.commons.storage.cache.client.BaseCacheClientFactory;
import com.nx.commons.storage.cache.client.CacheClusterLocator;
import com.nx.commons.storage.cache.client.ClosableCache;
import com.nx.commons.storage.cache.client.ClusterCacheClient;
import com.nx.commons.storage.cache.client.GroupCacheClient;
import com.nx.commons.storage.cache.client.KetamaCacheClusterLocator;
import com.nx.commons.storage.cache.client.LocalCachedGroupCacheClient;
import com.nx.commons.storage.cache.client.balance.ICacheClientHolder;
import com.nx.commons.storage.cache.client.balance.ILoadBalancer;
import com.nx.commons.storage.cache.client.balance.WeightBasedPollingLoadBalancer;
import com.nx.commons.storage.cache.client.config.CacheClusterConfig;
import com.nx.commons.storage.cache.client.config.CacheConfig;
import com.nx.commons.storage.cache.client.config.CacheGroupConfig;
import com.nx.commons.storage.cache.client.config.CacheNodeConfig;
import com.nx.commons.storage.cache.client.memcached.observer.DefaultCacheConnectionObserver;
import com.nx.commons.storage.cache.client.memcached.observer.ListenDbConnectionObserver;
import com.nx.commons.storage.cache.client.memcached.spy.MemcachedClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;
import org.dom4j.Node;

/**
 * Memcached Cache客户端的工厂实现
 */
public class MemcachedClientFactory extends BaseCacheClientFactory implements NxConfigObserver {
	
	/**
	 * 初始化环境，自动监听config配置变化
	 */
	public MemcachedClientFactory() {
        NxConfigProvider.initializeConfig("mem-cache-conf", this);
    }
	
	
    /**
     * Synchronized so two rebuilds cannot interleave their reads and writes of the shared
     * groupCacheclients field. A null config is rejected before any connection is opened.
     */
    @Override
    protected synchronized void init(CacheConfig cacheConfig) {
    	System.out.println("start init mem cache factory....");
        if (cacheConfig == null) {
            throw new IllegalArgumentException("cacheconfig should not be null");
        }

        
        // Keyed by node key across the whole config. A node listed in several clusters or groups
        // opens its connections once, and its later entries reuse them.
        Map<String, ICacheClientHolder> allCacheClients = CollectionUtil.newHashMap();
        Map<String, ClosableCache> groupCacheclients = CollectionUtil.newHashMap();
        for (CacheGroupConfig group : cacheConfig.getCacheGroups()) {
            Map<CacheClusterConfig, ClusterCacheClient> clusterCaches = CollectionUtil.newHashMap();
            for (CacheClusterConfig clusterConfig : group.getCacheClusters()) {
                Map<CacheNodeConfig, ICacheClientHolder> nodeCaches = CollectionUtil.newHashMap();

                for (CacheNodeConfig nodeConfig : clusterConfig.getCacheNodes()) {
                    String nodeKey = nodeConfig.getNodeKey();
                    if (!allCacheClients.containsKey(nodeKey)) {
                        MemcachedClientHolder cacheClient = createCacheClientForCacheNode(nodeConfig, cacheConfig);
                        nodeCaches.put(nodeConfig, cacheClient);
                        allCacheClients.put(nodeKey, cacheClient);
                    } else {
                        // Reuse case: a new holder wraps the existing client, so this entry keeps
                        // its own node config for balancing and readability while sharing the same
                        // connections.
                        nodeCaches.put(nodeConfig, new MemcachedClientHolder(allCacheClients.get(nodeKey).getCacheClient(), nodeConfig));
                    }
                }
                // Each cluster gets its own balancer over the holders collected for that cluster
                // alone.
                ClusterCacheClient clusterCache = new ClusterCacheClient(clusterConfig, createCacheLoadBalancer(
                    clusterConfig, nodeCaches));
                clusterCaches.put(clusterConfig, clusterCache);
            }
            ClosableCache groupCacheClient = null;
            // The local-cache flag decides which group client type wraps the same clusters and
            // locator.
            if (cacheConfig.isLocalCacheEnabled()) {
                groupCacheClient = new LocalCachedGroupCacheClient(group, clusterCaches, createCacheClusterLocator(group, clusterCaches.values()));
            } else {
                groupCacheClient = new GroupCacheClient(group, clusterCaches, createCacheClusterLocator(group,
                    clusterCaches.values()));
            }
            // A repeated group name overwrites the earlier entry, so the last group with that name
            // is the one published.
            groupCacheclients.put(group.getName(), groupCacheClient);
        }
        System.out.println("end init mem cache factory....");
        // The new map is swapped in before the old clients are shut down, so lookups made after
        // the swap get the new clients. Clients handed out earlier are the ones closed below.
        Map<String, ClosableCache> oldCacheclients = this.groupCacheclients;
        this.groupCacheclients = Collections.unmodifiableMap(groupCacheclients);
        if (oldCacheclients != null) {
            for (ClosableCache cache : oldCacheclients.values()) {
                cache.shutdown();
            }
        }
    }

    /**
     *	创建负载均衡实体类 
     * @param config
     * @param caches
     * @return
     */
    public ILoadBalancer createCacheLoadBalancer(CacheClusterConfig config,Map<CacheNodeConfig, ICacheClientHolder> caches) {
        // Balances over the holder values alone; the cluster config is not read here.
        return new WeightBasedPollingLoadBalancer(caches.values());
    }

    /**
     * 创建缓存定位器
     * @param group
     * @param values
     * @return
     */
    public CacheClusterLocator createCacheClusterLocator(CacheGroupConfig group,Collection<ClusterCacheClient> values) {
        // Copies the cluster clients into a new list, so the locator does not hold the map's live
        // values view.
        return new KetamaCacheClusterLocator(new ArrayList<ClusterCacheClient>(values));
    }

    /**
     * 根据配置文件的缓存节点信息，构建memcached缓存
     * @param node
     * @param cacheConfig
     * @return
     * @throws NxCacheException
     */
    private MemcachedClientHolder createCacheClientForCacheNode(CacheNodeConfig node, CacheConfig cacheConfig) throws NxCacheException {
        List<MemcachedClient> clients = new ArrayList<MemcachedClient>(node.getConnectionCount());
        // Post-decrement countdown: a connection count of 3 runs with 2, 1 and 0 and opens three
        // clients. A count of zero or less opens none and yields an empty list.
        for (int count = node.getConnectionCount(); count-->0;) {
            clients.add(createSpyMemcached(node, cacheConfig));
        }
        return new MemcachedClientHolder(clients, node);
    }

    /**
     * 初始化memcached对象 判断是否需要监听数据库
     * @param node
     * @param cacheConfig
     * @return
     */
    private MemcachedClient createSpyMemcached(CacheNodeConfig node, CacheConfig cacheConfig) {
        MemcachedClient client = null;
        try {
            // The IOException from opening a connection is rethrown as NxCacheException carrying
            // the node address, which aborts the whole init.
            client = new MemcachedClient(cacheConfig, node);
        } catch (IOException e) {
            String msg = "Failed to create MemcachedClient for address: " + node.getAddress();
            throw new NxCacheException(msg, e);
        }
        // With listenDb set, each client gets its own ListenDbConnectionObserver bound to it.
        // Otherwise every client shares the DefaultCacheConnectionObserver singleton.
        if (cacheConfig.isListenDb()) {
            client.addObserver(new ListenDbConnectionObserver(client));
        } else {
            client.addObserver(DefaultCacheConnectionObserver.getInstance());
        }

        return client;
    }
    
    @Override
    public INxExtCache createCacheClient(String groupName) {
    	// Returns null for a group name that the last build did not contain.
    	return groupCacheclients.get(groupName);
    }

	public void initialize(File localConfigFile) {
		CacheConfig tempConfig = new CacheConfig();
		XmlParser xml = XmlFactory.parseXmlFile(localConfigFile);
		@SuppressWarnings("rawtypes")
		Node rootNode = xml.selectNode("//cache-config");
		// Boolean.valueOf is true only for "true" in any case, so a missing attribute (defaulted
		// to "false") or any other text turns the flag off.
		tempConfig.setEnableLocalCache(Boolean.valueOf(StringUtil.getString(xml.attrValue(rootNode, "enableLocalCache"), "false")));
		tempConfig.setPrintObjectSize(Boolean.valueOf(StringUtil.getString(xml.attrValue(rootNode, "printObjectSize"), "false")));
		tempConfig.setListenDb(Boolean.valueOf(StringUtil.getString(xml.attrValue(rootNode, "listenDb"), "false")));
		// app-name has no default passed, unlike the flags above.
		tempConfig.setApplicationName(StringUtil.getString(xml.attrValue(rootNode, "app-name")));
		for (Iterator iterator = rootNode.selectNodes("cache-group").iterator(); iterator.hasNext();) {
			Element groupElement = (Element) iterator.next();
			CacheGroupConfig cacheGroupConfig = new CacheGroupConfig();
			cacheGroupConfig.setName(groupElement.attributeValue("name"));
			for (Iterator iterator2 = groupElement.selectNodes("cache-cluster").iterator(); iterator2.hasNext();) {
				Element clusterElement = (Element) iterator2.next();
				CacheClusterConfig clusterCache = new CacheClusterConfig();
				clusterCache.setName(clusterElement.attributeValue("name"));
				for (Iterator iterator3 = clusterElement.selectNodes("cache-node").iterator(); iterator3.hasNext();) {
					Element nodeElement = (Element) iterator3.next();
					CacheNodeConfig cacheNode = new CacheNodeConfig();
					cacheNode.setServer(nodeElement.attributeValue("server"));
					// Node defaults: readable and writable true, one connection, load factor 1.25,
					// chunk start 48, priority 1.
					cacheNode.setCanRead(getBoolean(nodeElement.attributeValue("canRead"), Boolean.TRUE));
					cacheNode.setCanWrite(getBoolean(nodeElement.attributeValue("canWrite"), Boolean.TRUE));
					cacheNode.setConnectionCount(NumberUtil.getInteger(nodeElement.attributeValue("connection-count"), 1));
					// Port is the one numeric attribute read without a default.
					cacheNode.setPort(NumberUtil.getInteger(nodeElement.attributeValue("port")));
					cacheNode.setLoadFactor(NumberUtil.getFloat(nodeElement.attributeValue("loadFactor"), 1.25F));
					cacheNode.setChunkStart(NumberUtil.getInteger(nodeElement.attributeValue("chunkStart"), 48));
					cacheNode.setPriority(NumberUtil.getInteger(nodeElement.attributeValue("priority"), 1));
					clusterCache.addNode(cacheNode);
				}
				cacheGroupConfig.addClusterCache(clusterCache);
			}
			tempConfig.addCacheGroup(cacheGroupConfig);
		}
		// Validation runs before init, so the live client map is rebuilt only from a config that
		// has gone through validate.
		tempConfig.validate();
		init(tempConfig);
	}

	public void reload(File localConfigFile) {
		initialize(localConfigFile);
	}



	/**
	 * A null attribute gives the default. Any other value goes through Boolean.valueOf, so "yes"
	 * reads as false even when the default is true.
	 */
	private static boolean getBoolean(String str, boolean def) {
		if (str == null) {
			return def;
		}
		return Boolean.valueOf(str);
	}   

}
