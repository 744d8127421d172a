/*
 * Maps integer codes to string values read from environment.xml through NxConfigProvider. The
 * static initializer loads the file the first time the class is used. The provider's watcher then
 * calls reload when the file changes, which rebuilds the map.
 */
package com.nx.commons.lang.configuration;

import java.io.File;
import java.util.Map;

import org.dom4j.Node;

import com.nx.commons.lang.external.xml.XmlFactory;
import com.nx.commons.lang.external.xml.XmlParser;
import com.nx.commons.lang.throwable.NxException;
import com.nx.commons.lang.util.CollectionUtil;
import com.nx.commons.lang.util.NumberUtil;

/**
 * 
 * 环境变量: 配置中以整数编码表示的值, 从environment.xml中读取
 * {@code <environment><env code="1" value="127.0.0.1"/></environment>}
 * 
 */
public final class Environment {

	/**
	 * Volatile and replaced as a whole, so readers see either the old map or the complete new one.
	 */
	private static volatile Map<Integer, String> envMap;

	static {
		// Runs once during class initialization; a missing or unparsable file throws here, so the
		// class fails to initialize.
		NxConfigProvider.initializeConfig("environment", new NxConfigObserver() {

			public void initialize(File localConfigFile) {
				XmlParser xml = XmlFactory.parseXmlFile(localConfigFile);
				Map<Integer, String> map = CollectionUtil.newHashMap();
				for (Node node : xml.selectNodes("//environment/env")) {
					// A repeated code keeps the last value read.
					map.put(NumberUtil.getInteger(xml.attrValue(node, "code")), xml.attrValue(node, "value"));
				}
				envMap = map;
			}

			public void reload(File localConfigFile) {
				initialize(localConfigFile);
			}
		});
	}

	private Environment() {}

	public static String envString(int code) {
		// An unknown code throws NxException instead of returning null.
		String value = envMap.get(code);
		if (value == null) {
			throw new NxException("unknown environment code : " + code);
		}
		return value;
	}

}
