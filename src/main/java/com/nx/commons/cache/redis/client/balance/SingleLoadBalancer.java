/*
 * Takes one client from each holder into the write list, and adds clients from readable holders to
 * the read list as well, then serves every read from the first write client. Construction fails
 * when no holder is readable, and shutdown closes each write client and empties the write list.
 */
package com.nx.commons.cache.redis.client.balance;

import com.nx.commons.cache.redis.NxRedis;
import com.nx.commons.cache.redis.Shutdownable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SingleLoadBalancer implements ILoadBalancer {

	private final NxRedis readClient;
	private final List<NxRedis> writeClients = new ArrayList<NxRedis>();
	private final List<NxRedis> readClients = new ArrayList<NxRedis>();

	public SingleLoadBalancer(Collection<IRedisClientHolder> clientHolders) {
		for(IRedisClientHolder holder : clientHolders) {
			writeClients.add(holder.getRedisClient());
			if(holder.isReadable()) {
				// getRedisClient is called a second time here, so for a holder with several
				// clients the read entry can differ from the write entry.
				readClients.add(holder.getRedisClient());
			}
		}
		// The read client comes from the write list whether or not its holder is readable.
		readClient = writeClients.get(0);
		if(readClients.isEmpty())
			throw new IllegalArgumentException("no read redis client found.");
	}
	
	@Override
	public void shutdown() {
		for (Shutdownable client : writeClients) {
			client.shutdown();
		}
		writeClients.clear();
	}

	@Override
	public NxRedis routeRead() {
		return readClient;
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
