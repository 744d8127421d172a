/*
 * Declares how reads are routed to one NxRedis client and how all read and write clients are
 * listed, plus shutdown.
 */
package com.nx.commons.cache.redis.client.balance;

import com.nx.commons.cache.redis.NxRedis;
import com.nx.commons.cache.redis.Shutdownable;

import java.util.List;

public interface ILoadBalancer extends Shutdownable {

	public NxRedis  routeRead();
	
	public List<NxRedis > getAllReadClient();
	
	public List<NxRedis > getAllWriteClient();

}
