/*
 * Maps each result row onto a new bean. On the first row it reads the column names from the result
 * set metadata and turns each one into a camel-case field name. It keeps a column-to-field entry
 * only where the bean has that field. Each row then creates an instance and sets every mapped
 * field through a resolver looked up by the field's declared type. The mapping is built once per
 * parser and reused for every later result set.
 */
package com.nx.commons.jdbc.parser;

import com.nx.commons.lang.parser.BeanOperation;
import com.nx.commons.lang.parser.FieldOperation;
import com.nx.commons.lang.util.CollectionUtil;
import com.nx.commons.storage.config.TypeResolver;
import com.nx.commons.storage.config.TypeResolverFactory;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class BeanReturnValueParser extends ReturnValueParser {
	/**
	 * Static, so every instance of this parser shares one lock while building its mapping.
	 */
	private static final Object lock = new Object();
	private final BeanOperation parser;
	private volatile Boolean mappingFlg = false;
	private List<BeanStruct> caches;

	public BeanReturnValueParser(BeanOperation parser) {
		this.parser = parser;
	}

	@Override
	protected Object parseCurrentResult(ResultSet rs) throws SQLException {
		if (!mappingFlg) {
			createMapping(rs, lock);
		}
		Object retValue = parser.newInstance();
		for (BeanStruct s : caches) {
			s.setValue(retValue, rs);
		}
		return retValue;
	}

	private void createMapping(ResultSet rs, Object lock) throws SQLException {
		synchronized (lock) {
			// Second check under the lock: another thread may have built the mapping while this
			// one waited.
			if (mappingFlg) {
				return;
			}
			ResultSetMetaData rsmd = rs.getMetaData();
			int count = rsmd.getColumnCount();
			List<BeanStruct> ret = CollectionUtil.newArrayList();
			for (int i = 1; i <= count; i++) {
				String columnName = rsmd.getColumnName(i);
				String fieldName = getFieldName(columnName);
				if (parser.hasField(fieldName)) {
					FieldOperation fieldBean = getFieldOperation(fieldName);
					ret.add(new BeanStruct(columnName, fieldBean));
				}
			}
			// caches is assigned before the volatile flag is set, so a thread that reads true also
			// sees the list.
			this.caches = Collections.unmodifiableList(ret);
			this.mappingFlg = true;
		}
	}

	/**
	 * 将db的字段全部转为java的字段(驼峰命名)
	 */
	private String getFieldName(String columnName) {
		// Each underscore is dropped and the next character is upper-cased, while other characters
		// are kept as they are. For example, user_name becomes userName, and a trailing underscore
		// is simply dropped.
		int length = columnName.length();
		boolean capitalFlg = false;
		StringBuilder ret = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			char ch = columnName.charAt(i);
			if (capitalFlg) {
				ret.append(Character.toUpperCase(ch));
				capitalFlg = false;
			} else {
				if (ch == '_') {
					capitalFlg = true;
				} else {
					ret.append(ch);
				}
			}
		}
		return ret.toString();
	}

	public FieldOperation getFieldOperation(String fieldName) {
		return parser.getFieldOperation(fieldName);
	}

	class BeanStruct {
		private TypeResolver resolver;
		private String columnName;
		private FieldOperation field;

		BeanStruct(String columnName, FieldOperation field) {
			this.resolver = TypeResolverFactory.getResolver(field.getField().getType());
			this.columnName = columnName;
			this.field = field;
		}

		public void setValue(Object instance, ResultSet rs) throws SQLException {
			this.field.setValue(instance, this.resolver.getRsResolver().resolve(rs, this.columnName));
		}
	}
}
