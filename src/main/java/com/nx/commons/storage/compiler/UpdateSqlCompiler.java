/*
 * Adapts ConditionalSqlCompiler to update statements by supplying a head pattern for UPDATE plus a
 * table name, with StorageConstants.SET as the split keyword.
 */
package com.nx.commons.storage.compiler;

import com.nx.commons.storage.core.StorageConstants;

import java.util.regex.Pattern;

@Deprecated
public class UpdateSqlCompiler  extends ConditionalSqlCompiler {
	

    /**
     * Case-insensitive; group 2 captures the table name, which must be followed by whitespace.
     */
    private final static Pattern updatePattern = Pattern.compile("(update)\\s+(\\w+)\\s+", Pattern.CASE_INSENSITIVE);

	@Override
	protected Pattern getHeadCompilePattern() {
		return updatePattern;
	}
	
	@Override
	protected String getSqlSplitKeyword()
	{
		return StorageConstants.SET;
	}

	
}
