/*
 * Describes one bound parameter: its argument position, name and converter. getValueFromParam
 * picks the argument at paramIndex and passes it to getValueFromObject, which delegates to the
 * ValueParser; subclasses may override either step.
 */
package com.nx.commons.jdbc.parameter;

import com.nx.commons.jdbc.parser.ValueParser;

/**
 * 参数配置信息，每个对象的每个属性虽然有很多注解去注解他，但是都可以用这个对象来代替
 */
public class ParamConfig {
	protected Class<?> rawType; // 原始class
	protected String paramName; // 参数名称
	/**
	 * Stays -1 unless the full constructor sets it, and must be a valid index into the argument
	 * array.
	 */
	protected int paramIndex = -1;// 如果是参数，改成对应的参数
	private ValueParser valueParser;// 转换器
	protected TypeResolver resolver;

	public ParamConfig(Class<?> rawType, Class<?> type, String paramName, ValueParser valueParser, int paramIndex) {
		this(valueParser);
		this.rawType = rawType;
		this.paramIndex = paramIndex;
		this.paramName = paramName;
		// The type argument is used only to pick the resolver and is not stored.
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
		return this.valueParser.parseValue(object);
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
		// For example, name id at index 0 prints as [id:0].
		return "[" + paramName + ":" + paramIndex + "]";
	}

	public TypeResolver getResolver() {
		return resolver;
	}

}
