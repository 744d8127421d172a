/*
 * Loads the "db_source" configuration through a static initializer registered with
 * NxConfigProvider. Each datasource element becomes one instance, keyed by its upper-cased name
 * attribute, and the finished map is published read-only. Each instance walks its server child
 * nodes, decodes the wrflag attribute through Environment.envString, and files the server as the
 * single writer, as a reader, or as both. Callers look instances up with getDataSourceConfig,
 * which reads the static map. The reload callback has an empty body, so only initialize ever fills
 * the map.
 */
package com.nx.commons.storage.core.datasource;

import com.nx.commons.lang.configuration.Environment;
import com.nx.commons.lang.configuration.NxConfigObserver;
import com.nx.commons.lang.configuration.NxConfigProvider;
import com.nx.commons.lang.external.xml.XmlFactory;
import com.nx.commons.lang.external.xml.XmlParser;
import com.nx.commons.lang.throwable.NxException;
import com.nx.commons.lang.util.CollectionUtil;
import com.nx.commons.lang.util.NumberUtil;
import com.nx.commons.lang.util.StringUtil;
import com.nx.commons.lang.util.SystemUtil;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.dom4j.Node;

/**
 * 数据源配置类
 * <ul>
 * <li>支持多数据源、读写分离</li>
 * <li>每个数据源最多一个写server，可以有多个读server</li>
 * </ul>
 * 
 */
public class DataSourceConfig {
	// 保存所有的配置实例
	private static Map<String, DataSourceConfig> dataSourceMap = null;
	
	// 写服务器配置信息（最多一台）
	private final DataSourceData writeData;
	// 所有读服务器配置信息（有可能多个服务器提供读）
	private final Collection<DataSourceData> readDatas;
	
	static {
		// 初始化
		NxConfigProvider.initializeConfig("db_source", new NxConfigObserver() {

			@Override
			public void initialize(File localConfigFile) {
				// 初始化配置
				XmlParser xml = XmlFactory.parseXmlFile(localConfigFile);
				// The map is built locally and assigned only after every node parses, so a thrown
				// NxException leaves dataSourceMap unchanged.
				Map<String, DataSourceConfig> map = CollectionUtil.newHashMap();
				for (Node node : xml.selectNodes("//datasources/datasource")) {
					// Names are upper-cased before the duplicate check, so "main" and "MAIN" count
					// as the same name and throw.
					String name = StringUtil.getString(xml.attrValue(node, "name")).toUpperCase();
					if (StringUtil.isEmpty(name)) 
						throw new NxException("未指定数据源名称");
					else if (map.containsKey(name))
						throw new NxException("重复的数据源名称：" + name);
					
					map.put(name, new DataSourceConfig(xml, node));
				}
				
				dataSourceMap = Collections.unmodifiableMap(map);
			}

			@Override
			public void reload(File localConfigFile) {
			}
			
		});
	}

	/**
	 * 构造函数，提供解析的XML文档、节点，前提是已经分析出为数据源节点
	 * @param xml XML解析器
	 * @param dsNode 数据源节点
	 */
	private DataSourceConfig(XmlParser xml, Node dsNode) {
		DataSourceData writeData = null;
		Collection<DataSourceData> readDatas = CollectionUtil.newArrayList();
		for (Node serverNode : xml.selectNodes(dsNode, "server")) {
			// The attribute holds an integer code, not letters; Environment.envString turns that
			// code into the flag string that is tested below.
			int wrflagInt = NumberUtil.getInteger(xml.attrValue(serverNode, "wrflag"));
			String wrflag = Environment.envString(wrflagInt).toLowerCase();
			// The decoded flag must be non-empty and contain only w and r, for example "w", "r",
			// "wr" or "rw"; anything else aborts the whole load.
			if (!wrflag.matches("^[wr]+$"))  
				throw new NxException("错误的数据源读写标识 : " + wrflag + "，只允许为w、r或wr");
			
			// A server flagged "wr" is one shared DataSourceData object held both as writer and in
			// the read list.
			DataSourceData data = new DataSourceData(xml, serverNode);
			if (wrflag.indexOf("w") != -1) {
				if (writeData == null)  
					writeData = data;
				else
					throw new NxException("每数据源值能有一个写server");
			}
			if (wrflag.indexOf("r") != -1)  
				readDatas.add(data);
		}
		
		// writeData stays null when no server carries w, and the read list may be empty.
		this.writeData = writeData;
		this.readDatas = Collections.unmodifiableCollection(readDatas);
	}
	
	@Override
	public String toString() {
		String ret = "Write Server : " + SystemUtil.getLineSeparator() + "  " + writeData + SystemUtil.getLineSeparator(); 
		ret += "Read Servers : " + SystemUtil.getLineSeparator();
		for (DataSourceData readData : readDatas) 
			ret += "  " + readData + SystemUtil.getLineSeparator();
		
		return ret;
	}
	
	/**
	 * 获取写服务器配置信息，最多一台
	 */
	public DataSourceData getWriteConfig() {
		return this.writeData;
	}

	/**
	 * 获取读服务器配置信息
	 */
	public Collection<DataSourceData> getReadConfig() {
		return this.readDatas;
	}

	/**
	 * 获取指定数据源值的配置实例
	 * @param dataSourceName 数据源名称
	 */
	public static DataSourceConfig getDataSourceConfig(String dataSourceName) {
		// The key must be the upper-cased name; calling this before initialize has assigned the
		// map throws NullPointerException.
		return DataSourceConfig.dataSourceMap.get(dataSourceName);
	}
	
}
