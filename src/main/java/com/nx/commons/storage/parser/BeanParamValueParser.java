/*
 * Reads a value out of a parameter object by delegating to the field operation supplied at
 * construction.
 */
package com.nx.commons.storage.parser;

import com.nx.commons.lang.parser.FieldOperation;

public class BeanParamValueParser extends ParamValueParser {

    private final FieldOperation fieldBean;

    public BeanParamValueParser(FieldOperation fieldBean) {
        this.fieldBean = fieldBean;
    }

    @Override
    public Object parseValue(Object param) {
        return fieldBean.getValue(param);
    }

}
