/*
 * Holds one server entry of a data source. The constructor reads every attribute of the server
 * node as an integer code, and a missing or non-integer value becomes 0. The getters turn each
 * code back into a string or number through Environment.envString, or substitute a default when
 * the code is 0. getUrl assembles a JDBC URL from type, host, port, database and charset.
 * DataSourceInstBase reads getUrl, getUser, getPassword and the pool sizes to configure a pool.
 */
package com.nx.commons.storage.core.datasource;

import com.nx.commons.lang.NxConsts;
import com.nx.commons.lang.configuration.Environment;
import com.nx.commons.lang.external.xml.XmlParser;
import com.nx.commons.lang.util.NumberUtil;
import com.nx.commons.lang.util.StringUtil;

import org.dom4j.Node;

/**
 * DataSourceConfig配套使用，表示配置文件中一条数据源server定义
 *   <server type="{@link DataSourceData#getType()}" host="{@link DataSourceData#getHost()}" 
 *           port="{@link DataSourceData#getPort()}" database="{@link DataSourceData#getDatabase()}" 
 *           wrflag="{@link DataSourceData#isWrite()}{@link DataSourceData#isRead()}" 
 *           user="{@link DataSourceData#getUser()}" password="{@link DataSourceData#getPassword()}" 
 *           initPoolSize="{@link DataSourceData#getInitPoolSize()}" maxPoolSize="{@link DataSourceData#getMaxPoolSize()}" 
 *           weight="{@link DataSourceData#getWeight()}" 
 *           charset="{@link DataSourceData#getCharset()}" />
 */
public class DataSourceData {
	private static final String DFT_TYPE = "mysql";
	private static final int DFT_PORT = 3306;
	private static final int DFT_INIT_POOL_SIZE = 0;
	private static final int DFT_MAX_POOL_SIZE = 500;	// 默认最大连接数500
	private static final int DFT_WEIGHT = 1;
	private static final String DFT_CHARSET = "utf8";
	
	/**
	 * Each field keeps the raw integer code from its attribute; 0 means absent or non-integer, and
	 * the getters map 0 to a default.
	 */
	private final int type;
	private final int host;
	private final int port;
	private final int database;
	private final int wrflag;
	private final int user;
	private final int password;
	private final int initPoolSize;
	private final int maxPoolSize;
	private final int weight;
	private final int charset;

	public DataSourceData(XmlParser xml, Node serverNode) {
		type = getInt(xml, serverNode, "type");
		host = getInt(xml, serverNode, "host");
		port = getInt(xml, serverNode, "port");
		database = getInt(xml, serverNode, "database");
		wrflag = getInt(xml, serverNode, "wrflag");
		user = getInt(xml, serverNode, "user");
		password = getInt(xml, serverNode, "password");
		initPoolSize = getInt(xml, serverNode, "initPoolSize");
		maxPoolSize = getInt(xml, serverNode, "maxPoolSize");
		weight = getInt(xml, serverNode, "weight");
		charset = getInt(xml, serverNode, "charset");
	}
	
	/**
	 * For example, port="17" stores 17, while port="abc" or a missing attribute stores 0, which
	 * getPort later turns into 3306.
	 */
	private int getInt(XmlParser parser, Node serverNode, String fieldName) {
		String value = StringUtil.getString(parser.attrValue(serverNode, fieldName));
		return (NumberUtil.isInteger(value) ? NumberUtil.getInteger(value) : 0);
	}

	@Override
	public String toString() {
		// Prints every decoded value, including user and password; wrflag is rebuilt from isWrite
		// and isRead, so a flag of "rw" prints as "wr".
		return "type=" + getType() + 
		   " host=" + getHost() + 
		   " port=" + getPort() + 
		   " database=" + getDatabase() + 
		   " wrflag=" + (this.isWrite() ? "w" : "") + (this.isRead() ? "r" : "") + 
		   " user=" + getUser() + 
		   " password=" + getPassword() + 
		   " initPoolSize=" + getInitPoolSize() + 
		   " maxPoolSize=" + getMaxPoolSize() + 
		   " weight=" + getWeight() + 
		   " charset=" + getCharset();
	}
	
	/**
	 * 获取URL
	 */
	public String getUrl() {
		return "jdbc:" + this.getType() + "://" + this.getHost() + ":" + this.getPort() + "/" + this.getDatabase() + "?useUnicode=true&characterEncoding=" + this.getCharset();
	}
	
	/**
	 * 判断是否可写
	 */
	private boolean isWrite() {
		// Decodes the flag on every call, and toString is the only place it is used.
		String sign = this.getString(this.wrflag, NxConsts.DFT_STRING_VAL);
		return (sign.indexOf("w") != -1);
	}

	/**
	 * 判断是否可读
	 */
	private boolean isRead() {
		String sign = this.getString(this.wrflag, NxConsts.DFT_STRING_VAL);
		return (sign.indexOf("r") != -1);
	}

	/**
	 * 获取权重
	 */
	private int getWeight() {
		return this.getInt(this.weight, DFT_WEIGHT);
	}

	/**
	 * 获取数据库采用的字符集，默认utf8
	 */
	private String getCharset() {
		return getString(this.charset, DFT_CHARSET);
	}

	/**
	 * 获取数据库名称
	 */
	private String getDatabase() {
		return this.getString(this.database, NxConsts.DFT_STRING_VAL);
	}

	/**
	 * 获取数据库端口
	 */
	private int getPort() {
		return this.getInt(this.port, DFT_PORT);
	}

	/**
	 * 获取数据库主机名
	 */
	private String getHost() {
		return this.getString(this.host, NxConsts.DFT_STRING_VAL);
	}

	/**
	 * 获取数据库类别
	 */
	private String getType() {
		return this.getString(this.type, DFT_TYPE);
	}

	/**
	 * 获取用户名
	 */
	public String getUser() {
		return this.getString(this.user, NxConsts.DFT_STRING_VAL);
	}

	/**
	 * 获取密码
	 */
	public String getPassword() {
		return this.getString(this.password, NxConsts.DFT_STRING_VAL);
	}

	/**
	 * 获取连接池初始连接数
	 */
	public int getInitPoolSize() {
		return this.getInt(this.initPoolSize, DFT_INIT_POOL_SIZE);
	}

	/**
	 * 获取连接池最大连接数
	 */
	public int getMaxPoolSize() {
		return this.getInt(this.maxPoolSize, DFT_MAX_POOL_SIZE);
	}

	/**
	 * A code of 0 selects dftVal, and any other code is decoded through Environment.envString; so
	 * an attribute written as 0 behaves exactly like a missing one.
	 */
	private String getString(int code, String dftVal) {
		return (code == 0 ? dftVal : Environment.envString(code));
	}
	
	/**
	 * This is the numeric twin of getString: port="5" does not mean port 5, but the string that
	 * code 5 decodes to, parsed by NumberUtil.getInteger.
	 */
	private int getInt(int code, int dftVal) {
		return (code == 0 ? dftVal : NumberUtil.getInteger(Environment.envString(code)));
	}
	
}
