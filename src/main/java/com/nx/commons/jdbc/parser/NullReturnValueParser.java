/*
 * A shared singleton return parser whose result for the current row of a ResultSet is always null,
 * whatever the row holds.
 */
package com.nx.commons.jdbc.parser;

import java.sql.ResultSet;
import java.sql.SQLException;

public class NullReturnValueParser extends ReturnValueParser {

	private static final NullReturnValueParser instance = new NullReturnValueParser();

	public static NullReturnValueParser instance() {
		return instance;
	}

	@Override
	protected Object parseCurrentResult(ResultSet rs) throws SQLException {
		return null;
	}

}
