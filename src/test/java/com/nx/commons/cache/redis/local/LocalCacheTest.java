/*
 * Checks that LocalCache keeps values per thread and stores them only between init and destory.
 * Before init, sets are ignored and gets return null. A second thread that calls init starts with
 * empty storage. After destory, later sets are dropped again.
 */
package com.nx.commons.cache.redis.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class LocalCacheTest {

    @Test
    public void valuesStayOnTheirThread() throws InterruptedException {
        LocalCache.set("rt_local", "v");
        LocalCache.setMember("rt_local_h", "f", "m");
        // No init has run on this thread yet, so both sets above had no effect.
        assertNull(LocalCache.get("rt_local"));
        assertNull(LocalCache.getMember("rt_local_h", "f"));

        LocalCache.init();
        LocalCache.set("rt_local", "v");
        LocalCache.setMember("rt_local_h", "f", "m");
        assertEquals("v", LocalCache.get("rt_local"));
        assertEquals("m", LocalCache.getMember("rt_local_h", "f"));

        // A one-element array lets the lambda hand back its result. The "unset" marker tells a
        // thread that never ran apart from one that read null.
        final Object[] seen = { "unset" };
        Thread other = new Thread(() -> {
            LocalCache.init();
            seen[0] = LocalCache.get("rt_local");
        });
        other.start();
        other.join();
        // The other thread ran its own init, so it sees none of this thread's entries.
        assertNull(seen[0]);

        LocalCache.deleteMember("rt_local_h", "f");
        assertNull(LocalCache.getMember("rt_local_h", "f"));
        LocalCache.delete("rt_local");
        assertNull(LocalCache.get("rt_local"));

        LocalCache.set("rt_local", "v");
        // After destory, the cache stays off for this thread until init runs again.
        LocalCache.destory();
        assertNull(LocalCache.get("rt_local"));
        LocalCache.set("rt_local", "v");
        assertNull(LocalCache.get("rt_local"));
    }
}
