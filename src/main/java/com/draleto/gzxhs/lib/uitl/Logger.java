/*
 * Hands out one Logger per tag, cached in a static map and created on first request.
 */
package com.draleto.gzxhs.lib.uitl;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 按标签取得的日志对象，同一标签只有一个
 */
public class Logger {
	private static final Map<String, Logger> loggers = new HashMap<String, Logger>();
	private final String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	/**
	 * Synchronized so that two threads asking for a new tag at once still share one instance.
	 */
	public static synchronized Logger getLogger(String tag) {
		Logger logger = loggers.get(tag);
		if (logger == null) {
			logger = new Logger(tag);
			loggers.put(tag, logger);
		}
		return logger;
	}
}
