/*
 * Compiles select statements, treating the text token after "from" (any case) as the table name.
 */
package com.nx.commons.jdbc.compiler;

public class SelectCompiler extends ConditionalCompiler {

	@Override
	protected boolean tableNameWillDiscover(String text) {
		return "from".equalsIgnoreCase(text);
	}

}
