/*
 * Supplies the current time as a parameter value: each call takes a fresh DateUtil.now(), writes
 * it into the argument's field when one is set, and returns that same date.
 */
package com.nx.commons.jdbc.parameter;

import com.nx.commons.jdbc.parser.ValueParser;
import com.nx.commons.lang.parser.FieldOperation;
import com.nx.commons.lang.util.DateUtil;

import java.util.Date;

public class NowParamConfig extends ParamConfig {
	FieldOperation field;

	public NowParamConfig(FieldOperation field, Class<?> rawType, Class<?> type, String value, ValueParser valueParser,
			int paramIndex) {
		super(rawType, type, value, valueParser, paramIndex);
		this.field = field;
	}

	@Override
	public Object getValueFromParam(Object... param) {
		Date now = DateUtil.now();
		if (this.field != null) {
			field.setValue(param[paramIndex], now);
		}
		return now;
	}

	@Override
	public Object getValueFromObject(Object object) {
		// Wraps the object as a one-element argument array, so it is read through paramIndex.
		return getValueFromParam(object);
	}
}
