/*
 * A shared singleton identity parser that passes each parameter value through unchanged.
 */
package com.nx.commons.jdbc.parser;

public class PrimitiveValueParser extends ParamValueParser {
	private static final PrimitiveValueParser INS = new PrimitiveValueParser();

	/**
	 * Private, so getInstance is the only source.
	 */
	private PrimitiveValueParser() {
	}

	public static PrimitiveValueParser getInstance() {
		return INS;
	}

	@Override
	public Object parseValue(Object param) {
		return param;
	}
}
