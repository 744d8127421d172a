/*
 * Turns an executed statement's result into a method return value. A ResultSet is parsed, anything
 * else is returned unchanged, and SQLException is rethrown as JdbcException.
 */
package com.nx.commons.jdbc.parser;

import com.nx.commons.jdbc.core.JdbcErrorCode;
import com.nx.commons.jdbc.core.JdbcException;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 返回值解析器<br>
 * PS: 对于返回值的操作实际上运行是设置对象字段/方法返回值的操作<br>
 * 但是在jdbc的操作范围内，这两个操作的实际结果值是一样的<br>
 * 所以对于返回值有个假设，那就是对于ps.getObject返回的值，如果这个值能符合我们对于方法返回值的要求，就应该要能够赋值给这个对象<br>
 * 否则就应该自己使用ReturnValueParser进行转换
 */
public abstract class ReturnValueParser implements ValueParser {
	@Override
	public Object parseValue(Object param) {
		try {
			if (!(param instanceof ResultSet)) {
				return param;
			}
			return parseResult((ResultSet) param);
		} catch (SQLException e) {
			throw new JdbcException(JdbcErrorCode.SQL_EXECUTE_ERROR, e);
		}
	}

	protected Object parseResult(ResultSet rs) throws SQLException {
		// Only the first row is read and later rows are ignored; an empty result set gives null.
		if (rs.next()) {
			return parseCurrentResult(rs);
		}
		return null;
	}

	protected abstract Object parseCurrentResult(ResultSet rs) throws SQLException;

}
