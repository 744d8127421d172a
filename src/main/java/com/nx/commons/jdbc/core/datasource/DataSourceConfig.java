/*
 * Holds named database sources from the db_source XML config, each with one write server and any
 * number of read servers. At class load it registers an observer whose initialize parses every
 * datasource element into a config keyed by upper-cased name, then publishes the whole map as
 * read-only. Its reload does nothing, so later config changes are not applied. Each server element
 * is placed by its wrflag into the single write slot, the read list, or both.
 */
package com.nx.commons.jdbc.core.datasource;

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

public class DataSourceConfig {

	private final DataSourceData writeData;
	private final Collection<DataSourceData> readDatas;
	private static Map<String, DataSourceConfig> dataSourceMap;

	static {
		NxConfigProvider.initializeConfig("db_source", new NxConfigObserver() {
			@Override
			public void reload(File localConfigFile) {}

			@Override
			public void initialize(File localConfigFile) {
				XmlParser xml = XmlFactory.parseXmlFile(localConfigFile);

				Map<String, DataSourceConfig> map = CollectionUtil.newHashMap();
				for (Node node : xml.selectNodes("//datasources/datasource")) {
					// Names are upper-cased before storage, so callers of getDataSourceConfig must
					// pass the upper-case form.
					String name = StringUtil.getString(xml.attrValue(node, "name")).toUpperCase();
					if (StringUtil.isEmpty(name)) {
						throw new NxException("未指定数据源名称");
					} else if (map.containsKey(name)) {
						throw new NxException("重复的数据源名称：" + name);
					}
					map.put(name, new DataSourceConfig(xml, node));
				}

				// The map is published only after every node has parsed, so a bad entry leaves
				// dataSourceMap as it was rather than half-filled.
				dataSourceMap = Collections.unmodifiableMap(map);
			}
		});
	}

	private DataSourceConfig(XmlParser xml, Node dsNode) {
		DataSourceData writeData = null;
		Collection<DataSourceData> readDatas = CollectionUtil.newArrayList();
		for (Node serverNode : xml.selectNodes(dsNode, "server")) {
			int wrflagInt = NumberUtil.getInteger(xml.attrValue(serverNode, "wrflag"));
			String wrflag = Environment.envString(wrflagInt).toLowerCase();
			// Accepts any non-empty mix of w and r, such as "r", "w" or "wr"; any other value
			// aborts loading.
			if (!wrflag.matches("^[wr]+$")) {
				throw new NxException("错误的数据源读写标识 : " + wrflag + "，只允许为w、r或wr");
			}

			DataSourceData data = new DataSourceData(xml, serverNode);

			// A wr server is both the write server and one of the readers; if no server carries w,
			// writeData stays null.
			if (wrflag.indexOf("w") != -1) {
				if (writeData != null)
					throw new NxException("每数据源值能有一个写server");
				writeData = data;
			}
			if (wrflag.indexOf("r") != -1) {
				readDatas.add(data);
			}
		}

		this.writeData = writeData;
		this.readDatas = Collections.unmodifiableCollection(readDatas);
	}

	public String toString() {
		String ret = "Write Server : " + SystemUtil.getLineSeparator() + "  " + writeData
				+ SystemUtil.getLineSeparator();
		ret += "Read Servers : " + SystemUtil.getLineSeparator();
		for (DataSourceData readData : readDatas) {
			ret += "  " + readData + SystemUtil.getLineSeparator();
		}
		return ret;
	}

	public DataSourceData getWriteConfig() {
		return writeData;
	}

	public Collection<DataSourceData> getReadConfig() {
		return readDatas;
	}

	/**
	 * Returns null for an unknown name, or for a name not given in upper case.
	 */
	public static DataSourceConfig getDataSourceConfig(String dataSourceName) {
		return dataSourceMap.get(dataSourceName);
	}
}
