/*
 * Compiles update statements, treating the text token after "update" (any case) as the table name.
 */
package com.nx.commons.jdbc.compiler;

public class UpdateCompiler extends ConditionalCompiler {

	@Override
	protected boolean tableNameWillDiscover(String text) {
		return "update".equalsIgnoreCase(text);
	}

}
