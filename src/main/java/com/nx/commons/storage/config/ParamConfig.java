package com.nx.commons.storage.config;

import com.nx.commons.storage.parser.ValueParser;

public class ParamConfig {
    protected Class<?> rawType;
    protected String paramName;
    protected int paramIndex = -1;
    private ValueParser valueParser;
    protected TypeResolver resolver;

    /**
     *
     * @param rawType create table type ,may be a collection type.
     * @param type the actual param type for this param config
     * @param paramName param name as in table definition sql.
     */
    public ParamConfig(Class<?> rawType,Class<?> type,String paramName, ValueParser valueParser,
                       int paramIndex) {
        this(valueParser);
        this.rawType = rawType;
        this.paramIndex = paramIndex;
        this.paramName = paramName;
        this.resolver = TypeResolverFactory.getResolver(type);
    }

    public ParamConfig(ValueParser valueParser) {
        this.valueParser = valueParser;
    }

    public ParamConfig() {

    }

    public Object getValueFromParam(Object... param) {
        return getValueFromObject(param[paramIndex]);
    }

    public Object getValueFromObject(Object object) {
        return valueParser.parseValue(object);
    }

    public int getParamIndex() {
        return paramIndex;
    }

    public final Class<?> getRawType() {
        return rawType;
    }

    public final String getParamName() {
        return paramName;
    }

    @Override
    public String toString() {
        return "[" + this.paramName + ":" + this.paramIndex + "]";
    }

	public TypeResolver getResolver() {
		return resolver;
	}
}
