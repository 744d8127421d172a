/*
 * Stands for one configured cache node to the load balancer. It pairs the node's client with its
 * CacheNodeConfig, a readable flag copied from that config at construction, and an active flag
 * that shutdown clears. The nested adapter spreads INxCache calls over a pool of connections to
 * the node. Writes and counter updates pick a connection from the key's hash, so one key always
 * uses the same connection. get, getBulk, gets and cas pick a connection at random.
 */
package com.nx.commons.storage.cache.client.memcached;

import com.nx.commons.storage.cache.INxCache;
import com.nx.commons.storage.cache.client.CASResponse;
import com.nx.commons.storage.cache.client.CASValue;
import com.nx.commons.storage.cache.client.balance.ICacheClientHolder;
import com.nx.commons.storage.cache.client.config.CacheNodeConfig;
import com.nx.commons.storage.cache.client.memcached.spy.MemcachedClient;
import net.spy.memcached.internal.OperationFuture;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *
 * 代表一个memcached客户端的对象
 *
 */
public class MemcachedClientHolder implements ICacheClientHolder {
	
	/** 实际的客户端对象*/
	private final INxCache client;
	/** 缓存节点【必须有的】*/
	private final CacheNodeConfig cacheNodeConfig;
    /** 是否可用 */
	private final AtomicBoolean active = new AtomicBoolean(true);
    /** 是否可读取 */
	private boolean readable;

    /**
     * Creates a new <code>MemcachedClientHolder</code> with given client and cacheNodeConfig.
     * @param client
     * @param cacheNodeConfig
     * @throws IllegalArgumentException if client or cacheNodeConfig is null.
     */
    public MemcachedClientHolder(List<MemcachedClient> client, CacheNodeConfig cacheNodeConfig) {
        if (client == null || cacheNodeConfig == null) {
            throw new IllegalArgumentException("client or cacheNodeConfig should not be null");
        }
        // The adapter keeps this very list and fixes its connection count at this moment.
        this.client = new SpyMemcachedClientAdapter(client);
        this.cacheNodeConfig = cacheNodeConfig;
        this.readable = cacheNodeConfig.isReadable();
    }

    /**
     * Wraps an already built client, which lets several holders with different node configs share
     * one set of connections.
     */
    public  MemcachedClientHolder( INxCache client, CacheNodeConfig cacheNodeConfig) {
        if (client == null || cacheNodeConfig == null) {
            throw new IllegalArgumentException("client or cacheNodeConfig should not be null");
        }
        this.client = client;
        this.cacheNodeConfig = cacheNodeConfig;
        this.readable = cacheNodeConfig.isReadable();
    }

    public boolean isActive() {
        return this.active.get();
    }

    /**
     * @return the client
     */
    public INxCache getCacheClient() {
        return this.client;
    }

	/**
	 * @return the cacheNodeConfig
	 */
	public CacheNodeConfig getCacheNodeConfig() {
		return cacheNodeConfig;
	}

	/**
	 * @return the readable
	 */
	public boolean isReadable() {
		return readable;
	}

	/**
	 * 关闭
	 */
	public void shutdown() {
		// Only an adapter-backed holder closes connections, and it closes every one in its pool,
		// including a pool another holder shares. For any other client the holder is just marked
		// inactive.
		if (client instanceof SpyMemcachedClientAdapter) {
			SpyMemcachedClientAdapter spyMemcachedClientAdapter=(SpyMemcachedClientAdapter) client;
			for(MemcachedClient c :spyMemcachedClientAdapter.realClient){
				c.shutdown();
			}
		}
	
		this.active.set(false);
	}
    
    
   
     static  class SpyMemcachedClientAdapter implements INxCache {
    	 /**
    	  * Picks the connection for reads; writes are routed by key hash instead.
    	  */
    	 private final Random random;
         private final List<MemcachedClient> realClient;

         /**
          * Cached pool size used by both index functions; each index falls in 0 to count - 1.
          */
         private final int count;
         public SpyMemcachedClientAdapter(List<MemcachedClient> memcached) {
      
        	 	this.realClient=memcached;
        	 	this.random = new Random();
        	 	this.count=memcached.size();
         }
         
         
         private int nextIndex(){
        	return random.nextInt(count);
         }
         
         public boolean add(String key, Object o, int exp) {
      
        	 // add blocks until the server answers. Any exception, interruption included, is
        	 // reported as false, the same result as a key that already exists.
        	 OperationFuture<Boolean> add = realClient.get(nextWriteIndex(key)).add(key,
        				exp, o);
        	 try {
        		return add.get();	
			} catch (Exception e) {
				return false;
			}
		}

         
		public long decr(String key, int by) {
			return realClient.get(nextWriteIndex(key)).decr(key, by);
		}

		public Future<Boolean>   delete(String key) {
			return realClient.get(nextWriteIndex(key)).delete(key);
		}

		public Map<String, Object> getBulk(Collection<String> keys) {
			// The whole batch goes to one randomly chosen connection rather than being split by
			// key.
			return realClient.get(nextIndex()).getBulk(keys);
		}

		public Future<Boolean>  set(String key, Object o, int exp) {
			return realClient.get(nextWriteIndex(key)).set(key, exp, o);
		}

		

		public long decr(String key) {
			return realClient.get(nextWriteIndex(key)).decr(key, 1);
		}

		public Object get(String key) {
			return realClient.get(nextIndex()).get(key);
		}

		public long incr(String key, int inc) {
			return realClient.get(nextWriteIndex(key)).incr(key, inc);
		}

		public long incr(String key) {
			return realClient.get(nextWriteIndex(key)).incr(key, 1);
		}

		public Future<Boolean>  replace(String key, Object value, int expiry) {
			
			return realClient.get(nextWriteIndex(key)).replace(key,expiry,value);
		}

		private int nextWriteIndex(String key) {
			// The remainder lies between -(count - 1) and count - 1, so taking its absolute value
			// gives a valid index. For example, hashCode -7 with count 3 gives -7 % 3 = -1, which
			// becomes index 1.
			return Math.abs(key.hashCode()%count);
		}

		public CASValue<Object> gets(String key) {
			net.spy.memcached.CASValue<Object> cas = realClient.get( nextIndex()).gets(key);
			// A null result from the connection is passed through as null instead of being
			// wrapped.
			return cas==null?null:new CASValue<Object>(cas);
		}

		/* (non-Javadoc)
		 * @see com.nx.commons.storage.cache.INxCache#cas(java.lang.String, long, java.lang.Object)
		 */
		public CASResponse cas(String key, long casId, Object value) {
			// The compare-and-set goes to a random connection, not the key's hashed write
			// connection.
			net.spy.memcached.CASResponse cas = realClient.get(nextIndex()).cas(key, casId, value);
			return CASResponse.toCASResponse(cas);
		}

		/* (non-Javadoc)
		 * @see com.nx.commons.storage.cache.INxCache#incr(java.lang.String, int, long)
		 */
		public long incr(String key, int by, long def) {
			return realClient.get(nextWriteIndex(key)).incr(key, by, def);
		}

		/* (non-Javadoc)
		 * @see com.nx.commons.storage.cache.INxCache#decr(java.lang.String, int, long)
		 */
		public  long decr(String key, int by, long def) {
			return realClient.get(nextWriteIndex(key)).decr(key, by, def);
		}

		/* (non-Javadoc)
		 * @see com.nx.commons.storage.cache.INxCache#incr(java.lang.String, int, long, int)
		 */
		public  long incr(String key, int by, long def, int exp) {
			return realClient.get(nextWriteIndex(key)).incr(key, by, def,exp);
		}

		/* (non-Javadoc)
		 * @see com.nx.commons.storage.cache.INxCache#decr(java.lang.String, int, long, int)
		 */
		public  long decr(String key, int by, long def, int exp) {
			return realClient.get(nextWriteIndex(key)).decr(key, by, def,exp);
		}
         
     }
}
