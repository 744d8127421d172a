/*
 * Holds one server entry read from XML, storing each attribute as an integer code that is turned
 * into text through Environment.envString only when a getter runs. A code of zero, which is also
 * what missing or non-integer attributes become, makes the getter return a fixed default instead.
 * getUrl combines type, host, port, database and charset into a JDBC URL. The pool sizes, user and
 * password are exposed for pool setup.
 */
package com.nx.commons.jdbc.core.datasource;

import com.nx.commons.lang.NxConsts;
import com.nx.commons.lang.configuration.Environment;
import com.nx.commons.lang.external.xml.XmlParser;
import com.nx.commons.lang.util.NumberUtil;
import com.nx.commons.lang.util.StringUtil;

import org.dom4j.Node;

public class DataSourceData {
	private static final String DFT_TYPE = "mysql";
	private static final int DFT_PORT = 3306;
	private static final int DFT_INIT_POOL_SIZE = 0;
	private static final int DFT_MAX_POOL_SIZE = 500;
	private static final int DFT_WEIGHT = 1;
	private static final String DFT_CHARSET = "utf8";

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
	 * Returns 0 when the attribute is absent or is not an integer, so "abc" gives 0, and the
	 * matching getter then falls back to its default.
	 */
	private int getInt(XmlParser parser, Node serverNode, String fieldName) {
		String value = StringUtil.getString(parser.attrValue(serverNode, fieldName));
		return NumberUtil.isInteger(value) ? NumberUtil.getInteger(value) : 0;
	}

	public String toString() {
		return "type=" + getType() + " host=" + getHost() + " port=" + getPort() + " database=" + getDatabase()
				+ " wrflag=" + (isWrite() ? "w" : "") + (isRead() ? "r" : "") + " user=" + getUser() + " password="
				+ getPassword() + " initPoolSize=" + getInitPoolSize() + " maxPoolSize=" + getMaxPoolSize() + " weight="
				+ getWeight() + " charset=" + getCharset();
	}

	public String getUrl() {
		return "jdbc:" + getType() + "://" + getHost() + ":" + getPort() + "/" + getDatabase()
				+ "?useUnicode=true&characterEncoding=" + getCharset();
	}

	private boolean isWrite() {
		// The wrflag text may hold both letters, so one entry can be readable and writable at the
		// same time.
		return getString(wrflag, NxConsts.DFT_STRING_VAL).indexOf("w") != -1;
	}

	private boolean isRead() {
		return getString(wrflag, NxConsts.DFT_STRING_VAL).indexOf("r") != -1;
	}

	private int getWeight() {
		return getInt(weight, DFT_WEIGHT);
	}

	private String getCharset() {
		return getString(charset, DFT_CHARSET);
	}

	private String getDatabase() {
		return getString(database, NxConsts.DFT_STRING_VAL);
	}

	private int getPort() {
		return getInt(port, DFT_PORT);
	}

	private String getHost() {
		return getString(host, NxConsts.DFT_STRING_VAL);
	}

	private String getType() {
		return getString(type, DFT_TYPE);
	}

	public String getUser() {
		return getString(user, NxConsts.DFT_STRING_VAL);
	}

	public String getPassword() {
		return getString(password, NxConsts.DFT_STRING_VAL);
	}

	public int getInitPoolSize() {
		return getInt(initPoolSize, DFT_INIT_POOL_SIZE);
	}
	
	public int getMaxPoolSize() {
		return getInt(maxPoolSize, DFT_MAX_POOL_SIZE);
	}

	private String getString(int code, String dftVal) {
		return code == 0 ? dftVal : Environment.envString(code);
	}

	private int getInt(int code, int dftVal) {
		// A non-zero code is looked up and then parsed as an integer; for example, code 7 whose
		// text is "20" gives 20.
		return code == 0 ? dftVal : NumberUtil.getInteger(Environment.envString(code));
	}
}
