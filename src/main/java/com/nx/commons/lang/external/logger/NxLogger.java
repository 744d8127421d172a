/*
 * Wraps a java.util.logging Logger, mapping debug, info, warn and error to FINE, INFO, WARNING and
 * SEVERE. Messages are formatted only when the level is enabled.
 */
package com.nx.commons.lang.external.logger;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * 日志, 基于java.util.logging, 消息的占位符为{0}(MessageFormat)
 * 
 */
public class NxLogger {

	private final Logger logger;

	NxLogger(Logger logger) {
		this.logger = logger;
	}

	public boolean isDebugEnabled() {
		return logger.isLoggable(Level.FINE);
	}

	public void debug(String msg, Object... params) {
		log(Level.FINE, msg, null, params);
	}

	public void info(String msg, Object... params) {
		log(Level.INFO, msg, null, params);
	}

	public void warn(String msg, Object... params) {
		log(Level.WARNING, msg, null, params);
	}

	public void error(String msg, Object... params) {
		log(Level.SEVERE, msg, null, params);
	}

	/**
	 * With a Throwable as the second argument, Java picks this overload over the plain one, e.g.
	 * error("reload config error : {0}", e, file) logs e as the cause with file as {0}.
	 */
	public void error(String msg, Throwable e, Object... params) {
		log(Level.SEVERE, msg, e, params);
	}

	private void log(Level level, String msg, Throwable e, Object... params) {
		if (logger.isLoggable(level)) {
			// With no params the message is logged as written, braces and quotes included; with
			// params it goes through MessageFormat.
			logger.log(level, params == null || params.length == 0 ? msg : MessageFormat.format(msg, params), e);
		}
	}

}
