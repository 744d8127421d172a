/*
 * Builds a write list with one client per holder and a read list of the clients whose holder is
 * readable, then sends each read to a read client drawn uniformly at random. shutdown closes each
 * write client and clears both lists.
 */
package com.nx.commons.cache.redis.client.balance;

import com.nx.commons.cache.redis.NxRedis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

public class WeightBasedPollingLoadBalancer implements ILoadBalancer {

	private List<NxRedis> readClients = null;
	private List<NxRedis> writeClients = null;
	private Random random = new Random();
	private final int threshold;
	
	public WeightBasedPollingLoadBalancer(Collection<IRedisClientHolder> clientHolders) {
		writeClients = new ArrayList<NxRedis>( clientHolders.size() ) ;
		readClients = new ArrayList<NxRedis>();
		for(IRedisClientHolder holder : clientHolders) {
			// The client is fetched once per holder, so the same instance goes into both lists.
			NxRedis client = holder.getRedisClient();
			writeClients.add(client);
			if(!holder.isReadable())
				continue;
			readClients.add(client);
		}
		// The random bound is fixed here; with 3 readable clients, nextInt(3) picks index 0, 1 or
		// 2.
		threshold = readClients.size();
		if(threshold < 1)
			throw new IllegalArgumentException("read client size is less than 1 !!!");
	}

	@Override
	public void shutdown() {
		for (NxRedis client : writeClients) {
			client.shutdown();
		}
		
		// Read clients are not shut down separately because each one is also in the write list.
		readClients.clear();
		writeClients.clear();
	}

	@Override
	public NxRedis routeRead() {
		
		return readClients.get( random.nextInt(threshold) );
	}

	@Override
	public List<NxRedis> getAllReadClient() {
		return readClients;
	}

	@Override
	public List<NxRedis> getAllWriteClient() {
		return writeClients;
	}
}
