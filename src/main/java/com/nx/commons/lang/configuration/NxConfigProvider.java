/*
 * Finds {name}.xml and passes it to the observer's initialize. It then polls the file's
 * modification time on a shared daemon timer and calls reload when that time changes. Initialize
 * runs in the caller's thread and its exceptions propagate. Reload runs on the timer thread, where
 * exceptions are logged and polling continues.
 */
package com.nx.commons.lang.configuration;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import com.nx.commons.lang.external.logger.NxLogger;
import com.nx.commons.lang.external.logger.NxLoggerFactory;
import com.nx.commons.lang.throwable.NxException;

/**
 * 
 * 配置文件的查找和监听: 在系统属性nx.config.dir指定的目录中, 未指定时在classpath中查找{name}.xml,
 * 加载后监听文件的修改时间, 变化时通知观察者重新加载
 * 
 */
public final class NxConfigProvider {

	private static final String CONFIG_DIR_PROPERTY = "nx.config.dir";

	/**
	 * In milliseconds, used both as the first delay and as the interval between checks.
	 */
	private static final long WATCH_PERIOD = 2000L;

	private static final NxLogger logger = NxLoggerFactory.getLogger(NxConfigProvider.class);

	/**
	 * A daemon thread, so it does not keep the JVM alive; one Timer thread serves every watched
	 * file, so a slow reload delays checks of the others.
	 */
	private static final Timer watcher = new Timer("nx-config-watcher", true);

	private NxConfigProvider() {}

	public static void initializeConfig(String name, final NxConfigObserver observer) {
		final File file = findConfigFile(name + ".xml");
		observer.initialize(file);
		watcher.schedule(new TimerTask() {
			private long lastModified = file.lastModified();

			@Override
			public void run() {
				long modified = file.lastModified();
				// Any difference triggers a reload, including an older time; a deleted file
				// reports 0, so it also triggers reload, whose failure is logged.
				if (modified == lastModified) {
					return;
				}
				// Recorded before reload, so a failed reload is not retried until the file changes
				// again.
				lastModified = modified;
				try {
					observer.reload(file);
				} catch (Exception e) {
					logger.error("reload config error : {0}", e, file);
				}
			}
		}, WATCH_PERIOD, WATCH_PERIOD);
	}

	private static File findConfigFile(String fileName) {
		String dir = System.getProperty(CONFIG_DIR_PROPERTY);
		// When the property is set, only that directory is used and the classpath is not searched.
		if (dir != null) {
			File file = new File(dir, fileName);
			if (!file.isFile()) {
				throw new NxException("config file not found : " + file.getAbsolutePath());
			}
			return file;
		}
		URL url = NxConfigProvider.class.getClassLoader().getResource(fileName);
		if (url == null) {
			throw new NxException("config file not found in classpath : " + fileName);
		}
		try {
			return new File(url.toURI());
		} catch (URISyntaxException e) {
			throw new NxException("config file not found : " + url, e);
		}
	}

}
