/*
 * Checks that RedisClientFactory picks up a rewritten redis-conf.xml without a restart. The file
 * lives in the directory named by the nx.config.dir system property. After the rewrite, the newly
 * named node becomes usable and the name it replaced is no longer served.
 */
package com.nx.commons.cache.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class RedisConfigReloadTest {

    private static void writeConfig(File file, String nodeName) throws IOException {
        String xml = "<cache-config app-name=\"nx-commons\">"
                + "<cache-node name=\"" + nodeName + "\" server=\"127.0.0.1\" port=\"6379\"/></cache-config>";
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void rewrittenConfigIsServedWithoutRestart() throws Exception {
        File dir = Files.createTempDirectory("rt-redis-conf").toFile();
        File config = new File(dir, "redis-conf.xml");
        writeConfig(config, "rt_before");
        System.setProperty("nx.config.dir", dir.getPath());
        try {
            RedisClientFactory factory = RedisClientFactory.getInstance();
            assertNotNull(factory.getRedisClient("rt_before"));

            long firstModified = config.lastModified();
            writeConfig(config, "rt_after");
            // Moves the modification time 2 s ahead, so the change shows up even if the rewrite
            // lands on the same file timestamp as the first write.
            config.setLastModified(firstModified + 2000);
            NxRedis client = null;
            // Polls up to 100 times at 200 ms intervals, about 20 s in all, and treats
            // IllegalArgumentException as not reloaded yet.
            for (int i = 0; i < 100 && client == null; i++) {
                try {
                    client = factory.getRedisClient("rt_after");
                } catch (IllegalArgumentException notYet) {
                    Thread.sleep(200);
                }
            }
            assertNotNull(client);
            client.set("rt_reload", "v");
            assertEquals("v", client.get("rt_reload"));
            client.del("rt_reload");
            try {
                factory.getRedisClient("rt_before");
                fail();
            } catch (IllegalArgumentException gone) {
                // the old name is no longer served
            }
        } finally {
            System.clearProperty("nx.config.dir");
            // The file is deleted first because File.delete removes only an empty directory.
            config.delete();
            dir.delete();
        }
    }
}
