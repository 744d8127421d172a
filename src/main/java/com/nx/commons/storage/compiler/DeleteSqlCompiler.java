/*
 * Compiles DELETE statements: the head matches "delete from <table>" in any case, and the
 * conditions after StorageConstants.WHERE are compiled by ConditionalSqlCompiler.
 */
package com.nx.commons.storage.compiler;

import com.nx.commons.storage.core.StorageConstants;

import java.util.regex.Pattern;

@Deprecated
public class DeleteSqlCompiler extends ConditionalSqlCompiler {

	private final static Pattern deletePattern = Pattern.compile("(delete\\s+from)\\s+(\\w+)",
			Pattern.CASE_INSENSITIVE);

	@Override
	protected Pattern getHeadCompilePattern() {
		return deletePattern;
	}

	@Override
	protected String getSqlSplitKeyword() {
		return StorageConstants.WHERE;
	}

}
