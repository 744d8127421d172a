/*
 * Abstract base for parameter-value parsers that adds nothing to ValueParser.
 */
package com.nx.commons.storage.parser;

public abstract class ParamValueParser implements ValueParser {

}
