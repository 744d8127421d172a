/*
 * Compiles SELECT statements. The lazy head takes the text up to the first "from" that is followed
 * by a table name, so "select a, b from t" gives "select a, b from" and "t"; the conditions follow
 * StorageConstants.WHERE.
 */
package com.nx.commons.storage.compiler;

import com.nx.commons.storage.core.StorageConstants;

import java.util.regex.Pattern;

@Deprecated
public class SelectSqlCompiler extends ConditionalSqlCompiler {

	private final static Pattern selectPattern = Pattern.compile("(select\\s+.+?\\s+from)\\s+(\\w+)",
			Pattern.CASE_INSENSITIVE);

	@Override
	protected Pattern getHeadCompilePattern() {
		return selectPattern;
	}

	@Override
	protected String getSqlSplitKeyword() {
		return StorageConstants.WHERE;
	}

}
