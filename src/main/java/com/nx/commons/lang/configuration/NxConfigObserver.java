package com.nx.commons.lang.configuration;

import java.io.File;

/**
 * 
 * 配置文件的观察者
 * 
 */
public interface NxConfigObserver {

	/**
	 * 首次加载配置文件
	 */
	void initialize(File localConfigFile);

	/**
	 * 配置文件变化后重新加载
	 */
	void reload(File localConfigFile);

}
