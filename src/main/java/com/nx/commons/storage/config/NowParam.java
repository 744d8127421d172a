/*
 * Parameter whose value is always the current time from DateUtil.now(), whatever argument or
 * object is passed; its resolver is fixed to TypeResolver.DATE.
 */
package com.nx.commons.storage.config;

import com.nx.commons.lang.util.DateUtil;

public class NowParam extends ParamConfig {
	public NowParam(Class<?> rawType, String paramName, int paramIndex) {
		super();
		this.paramIndex = paramIndex;
		this.paramName = paramName;
		this.rawType = rawType;
		this.resolver = TypeResolver.DATE;
	}

	@Override
	public Object getValueFromParam(Object... param) {
		return DateUtil.now();
	}

	@Override
	public Object getValueFromObject(Object object) {
		return DateUtil.now();
	}
}
