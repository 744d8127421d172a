/*
 * Compiles INSERT statements: the head matches "insert into <table>" in any case, and the text
 * after StorageConstants.VALUES goes to the inherited compileRest.
 */
package com.nx.commons.storage.compiler;

import com.nx.commons.storage.core.StorageConstants;

import java.util.regex.Pattern;

@Deprecated
public class InsertSqlCompiler extends UnconditionalSqlCompiler {

	private final static Pattern insertPattern = Pattern.compile("(insert\\s+into)\\s+(\\w+)",
			Pattern.CASE_INSENSITIVE);

	@Override
	protected Pattern getHeadCompilePattern() {
		return insertPattern;
	}

	@Override
	protected String getSqlSplitKeyword() {
		return StorageConstants.VALUES;
	}

}
